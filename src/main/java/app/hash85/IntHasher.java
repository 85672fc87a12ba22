/*
 * Provides a set of independent, deterministic mixing routines that all start from the instance's
 * seed. Each routine sets up its own words from a constant and the seed, or from the seed XOR a
 * caller key. It then walks a bounded slice of its input: at most 64 characters, 32 array
 * elements, or 16 rows of 16 entries. Its result may be an int, a packed long, bytes, bucket
 * counters, string pieces, renamed map keys or a sorted array. No method writes seed or salt, so
 * calls may come in any order, and equal seed and input always give equal output.
 */
package app.hash85;

import app.hash.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the shared key. Every routine copies seed into local words and works only on locals and
 * fresh outputs, so the caller's arrays, strings and maps are only read.
 */
public final class IntHasher {
    /**
     * Public and mutable. Every method reads it at entry, and most read it again inside their
     * loops, so assigning a new value changes every later result of every routine.
     */
    public int seed = 724376;
    public final long salt;

    /**
     * Sets only salt. seed keeps its field initializer, so each new instance starts from the same
     * seed until a caller reassigns it.
     */
    public IntHasher() {
        salt = 382847005L;
    }

    /**
     * Folds up to 64 characters, last to first, into h, mix and acc, and returns h rotated left by
     * 7 combined with the other two. mix starts as key ^ seed and acc as its byte-reversed form
     * XOR a constant. A null string becomes empty, so null and "" hash the same for a given key.
     */
    public int hashString(String s, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 382847118;
        int acc = reverseBytes ^ 0x16d1c88e;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are kept, so two strings that share that prefix always hash
        // alike. Reading at min - 1 - idx walks that prefix backwards: for "abc" the order is c,
        // b, a.
        int min = Math.min(s.length(), 64);
        // characters are read from the end
        for (int idx = 0; idx < min; idx++) {
            char c = s.charAt(min - 1 - idx);
            // & binds tighter than ^, and every shift distance is masked to 0..31; for example mix
            // & 0x1f with mix of 37 gives 5.
            h ^= (mix | h) ^ h & 0x18c ^ mix >>> (mix & 0x1f);
            int t = acc ^ c ^ h >>> (h & 0x1f);
            int u = (t + h) * 753;
            mix = t - t;
            acc = u - (Integer.reverse(seed) ^ u ^ u - h);
        }
        // Precedence groups this as rotateLeft(h, 7) ^ mix ^ acc. Because XOR is order-free, all
        // three words weigh equally in the result.
        return Integer.rotateLeft(h, 7) ^ mix ^ acc;
    }

    /**
     * Starts mix from key ^ seed and h from mix's bit count and a shifted copy. It then runs the
     * do-while twice, with round 2 and then 1, since the decrement comes before the test. Finally
     * it mixes in t, built from h and its byte reversal.
     */
    public int mixInt(int key) {
        int mix = key ^ seed;
        // bitCount gives 0..32 and the shift uses mix's own low five bits, so h depends on both
        // how many bits mix has set and where they sit.
        int h = Integer.bitCount(mix) ^ 0x16d1cb25 ^ mix << (mix & 0x1f);
        int round = 2;
        do {
            if (382847781 + round < 382847781) {
                mix -= Integer.rotateLeft(382847781, h & 0x1f) - ((0x16d1cb25 | mix) ^ 4);
            } else {
                mix ^= (mix + round) * 391 ^ (Integer.bitCount(382847781) ^ 0x16d1cb25);
            }
        } while (--round > 0);
        int t = Integer.reverseBytes(h) ^ h ^ 0xcce8af85;
        // + binds before ^, so the result is mix ^ (rotateLeft(t, 2) + (h - h * t)). Overflow
        // wraps silently, as everywhere in this class.
        return mix ^ Integer.rotateLeft(t, 2) + (h - h * t);
    }

    /**
     * Returns a new LinkedHashMap, so the input is untouched and the output follows the input's
     * iteration order. Each key becomes prefix + key + hex suffix. The suffix depends on the key's
     * String.hashCode and on the state left by earlier entries, so an equal key gets a different
     * suffix at a different position. A null map returns an empty map; a null prefix counts as
     * empty.
     */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 382847666;
        int mix = bitCount ^ 0x16d1cab2;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf on a null key yields the text null, so a null key is hashed and
            // emitted as those four letters instead of throwing. The value goes through the same
            // conversion.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int t = state - (h + hashCode) * 861;
            int u = t - hashCode;
            // The mask leaves 0..3 even for a negative u; for example -5 & 3 is 3, because the
            // mask clears the sign bit.
            int branch = u & 3;
            if (branch == 0) {
                h = (mix - t) ^ (seed + mix);
            } else if (branch == 1) {
                mix += mix >> (h & 0x1f) ^ (Integer.reverseBytes(mix) ^ mix);
            } else if (branch == 2) {
                h = (h * mix) ^ (mix - hashCode);
            } else if (branch == 3) {
                mix = u;
            } else {
                t ^= mix - h - (Integer.reverseBytes(seed) ^ t);
            }
            // mix and state carry over to the next entry, which links each suffix to every entry
            // before it.
            mix -= h + mix + (hashCode + t) * 793;
            state = t - (Integer.rotateRight(t, mix & 0x1f) ^ (t + h) * 423);
            // toHexString prints the unsigned value with no leading zeros, so the suffix has 1 to
            // 8 lowercase digits: -1 gives ffffffff and 255 gives ff. If two entries build the
            // same output key, put keeps the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 16) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Derives one int for each of the first 32 elements, then sorts those derived values. After
     * the sort, out[i] no longer lines up with values[i]. A null array yields an empty result.
     */
    public int[] mixAndInsertionSort(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 382847095;
        int mix = reverseBytes ^ 0x16d1c877;
        // Caps work at 32 elements. A longer array contributes only its prefix, and out has
        // exactly n slots.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // Grouped as ((state | v) ^ (state & 0x1c0)) & 3. Branch 0 leaves both state and mix
            // alone for this element.
            int branch = ((state | v) ^ state & 0x1c0) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = mix + state + (v + mix) * 189;
                } else {
                    state ^= (h << (mix & 0x1f)) - (mix + mix) * 867;
                }
            }
            int t = Integer.bitCount(mix) ^ mix;
            // Runs twice. Each pass either mixes t with seed or clears mix, depending on a signed
            // comparison of the wrapped product t * seed with state.
            for (int round = 0; round < 2; round++) {
                int base = seed;
                if (t * base > state) {
                    t ^= (base + t) * 183;
                } else {
                    mix -= mix;
                }
            }
            h = t + (t >> (seed & 0x1f));
            mix = (h + mix) * 401 - (state - mix);
            // + binds before ^, so this stores (rotateLeft(h, 21) + mix) ^ state.
            out[idx] = Integer.rotateLeft(h, 21) + mix ^ state;
        }
        // insertion sort, descending when requested
        for (int idx = 1; idx < n; idx++) {
            int current = out[idx];
            int pos;
            // The comparisons are strict, so equal values are never moved past each other.
            // Ascending shifts larger values right; descending shifts smaller ones right. Tracing
            // ascending [3, 1, 2]: idx 1 gives [1, 3, 2], then idx 2 gives [1, 2, 3].
            for (pos = idx - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            // The scan stops one slot before the insertion point, so pos + 1 is where current
            // belongs. pos is -1 when current is the new smallest, or the new largest when
            // descending.
            out[pos + 1] = current;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by an integer factor in 1..128 and divides by |mix| + 1.
     * Both numbers come from state driven by the low 32 bits of the value's bit pattern. A zero
     * stays zero with its sign, and NaN or infinite inputs pass through unchanged by the positive
     * factors.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 382847516;
        int mix = bitCount ^ 0x16d1ca1c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The int cast keeps only the low 32 bits of the IEEE pattern. Values that differ only
            // in sign, exponent or the top mantissa bits therefore feed the same bits into the
            // state.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = state & 0x314 ^ (state | bits) ^ (h ^ h);
            int u = mix >>> (seed & 0x1f);
            // The rotate distance comes from h, so the same u can select different branches at
            // different steps.
            int branch = Integer.rotateRight(u, h & 0x1f) & 3;
            if (branch == 1) {
                h = Integer.rotateRight(u, t & 0x1f);
            } else if (branch == 2) {
                h = u ^ Integer.highestOneBit(t);
            } else if (branch == 3) {
                h ^= (Integer.lowestOneBit(h) ^ u) - Integer.rotateRight(h, bits & 0x1f);
            } else if (branch != 0) {
                Integer.rotateRight(h, bits & 0x1f);
            }
            // This rebuilds state from h each step, so earlier state survives only through h and
            // u.
            state = Integer.rotateLeft(h, h & 0x1f) - ((u | u) ^ u & 0x274);
            if ((Integer.reverse(state) ^ h) <= state) {
                u = (u + state) * 65 ^ (Integer.reverseBytes(bits) ^ u);
            } else {
                h ^= Integer.lowestOneBit(h) ^ u;
            }
            int w = u ^ (bits ^ h);
            mix = w ^ (w ^ w);
            // The factor is (masked value) + 1.0, in 1..128. mix becomes a double before Math.abs,
            // so Integer.MIN_VALUE gives 2147483649.0 instead of overflowing. Example: a masked
            // value of 3 and a mix of -4 give values[idx] * 4.0 / 5.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 25) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, taken last to first, into pieces. Each character is appended
     * before the cut test, so no piece is empty, and the pieces joined in order spell the reversed
     * prefix: "abc" can only yield pieces of "cba". Null or empty input returns an empty list.
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 382847264;
        int mix = reverse ^ 0x16d1c920;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char c = s.charAt(min - 1 - idx);
            mix += state + c;
            // Runs four times, with remaining from 3 down to 0. The comparison uses the wrapped
            // product (state + h) * 439, so its outcome can change from pass to pass.
            for (int remaining = 3; remaining >= 0; remaining--) {
                int t;
                int rotateLeft;
                if ((state + h) * 439 <= remaining) {
                    t = (h + mix) * 251;
                    rotateLeft = Integer.rotateLeft(h, h & 0x1f);
                } else {
                    t = h ^ h;
                    rotateLeft = mix - h;
                }
                state = t + rotateLeft;
            }
            // The shift distance comes from the character's low five bits, so characters differing
            // only above bit 4 shift by the same amount.
            h -= (state & 0x377 ^ (state | mix)) + (mix << (c & 0x1f));
            state = mix + c ^ Integer.rotateRight(h, h & 0x1f);
            if ((mix + state) * 411 != h) {
                state -= mix - c;
            } else {
                mix ^= (state + state) * 429 ^ seed * h;
            }
            builder.append(c);
            // A cut falls after this character when the low three bits of the combined word are
            // all zero.
            if (((Integer.rotateLeft(h, 13) ^ state ^ mix) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the trailing characters after the last cut. This check prevents an empty final
        // piece when the very last character triggered a cut.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Returns 15 counters. For each of the first 64 characters, read forward, it adds 1..4 to one
     * counter chosen from the mixed state. A null or empty string leaves every counter at zero,
     * and the total across all counters lies between the number of processed characters and four
     * times that.
     */
    public int[] countBuckets(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 382847379;
        int mix = reverseBytes ^ 0x16d1c993;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] counts = new int[15];
        for (int idx = 0; idx < min; idx++) {
            // A fresh array is made for every character, so no part values leak between steps.
            int[] parts = new int[3];
            // The character's low five bits choose how far mix shifts before it enters state.
            state -= state - h - (mix << (s.charAt(idx) & 0x1f));
            int t = ((mix | mix) ^ mix & 0x74) + (state + mix);
            parts[0] = (seed + t) * 943;
            parts[1] = mix - mix;
            parts[2] = state ^ t;
            for (int k = 0; k < 3; k++) {
                state -= mix - parts[k];
            }
            h = t ^ ((state | t) ^ state & 0xd1) + seed * t;
            // Clearing the sign bit keeps the remainder in 0..14, since % on a negative int would
            // give a negative index. For example -1 becomes 2147483647, and 2147483647 % 15 is 7.
            // The weight (mix & 3) + 1 is 1..4.
            counts[((Integer.rotateLeft(h, 5) + mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Emits one byte for each of up to 32 input bytes, driven by h, acc and mix that start from
     * seed and key ^ seed. The output length always equals the number of bytes processed, and a
     * null array gives an empty one.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int h = 382847616;
        int acc = bitCount ^ 0x16d1ca80;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = bytes[idx];
            h ^= acc >>> (seed & 0x1f);
            acc ^= (acc + mix) * 439;
            mix ^= mix + acc + (acc - mix);
            // Four rounds per byte. Each round feeds the previous mix and the byte-reversed seed
            // back into mix.
            for (int round = 0; round < 4; round++) {
                mix = mix - ((Integer.reverseBytes(seed) ^ mix) - (mix - acc)) ^ acc;
            }
            // The byte cast keeps the low eight bits of the combination; for example 0x1ff becomes
            // -1.
            out[idx] = (byte) (Integer.rotateLeft(h, 5) - acc ^ mix);
        }
        return out;
    }

    /**
     * Reduces up to 32 longs, last processed element first, to one long. The high half mixes h,
     * mix and state; the low half is h.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 382847099;
        int mix = reverse ^ 0x16d1c87b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            // n - 1 - idx walks indices n-1 down to 0. With a 40-element array only indices 31
            // down to 0 are read.
            long l = values[n - 1 - idx];
            // XORs the high half into the low half before the cast, so both halves count. For
            // example 0x0000000100000002L folds to 3.
            int folded = (int) (l ^ l >>> 32);
            int t;
            // This is a signed comparison of a possibly wrapped sum. When it fails, h is left for
            // the later steps to update.
            if (state + folded <= h) {
                t = mix - (state & 0x6a ^ (state | folded));
                h = t - seed;
            } else {
                t = mix ^ (state ^ mix);
            }
            int[] parts = new int[3];
            state = (h | folded) ^ h & 0x4b ^ h + folded;
            int u = h - h * t;
            int w = t + (u * folded + t * state);
            h = u ^ state - u - (state + state);
            parts[0] = Integer.highestOneBit(state) ^ w;
            parts[1] = state ^ w;
            parts[2] = (h + folded) * 709;
            // The three parts are added into h in order 0, 1, 2. Each term also depends on w,
            // which stays fixed during this loop.
            for (int k = 0; k < 3; k++) {
                h += w >> (w & 0x1f) ^ (parts[k] + w) * 139;
            }
            mix = w - (Integer.lowestOneBit(folded) ^ state);
        }
        // & binds tighter than ^, and the mask is a long, so h is zero-extended into the low half
        // and its sign cannot spill into the high half. For h of -1 the low contribution is
        // 0x00000000ffffffffL. The cast int, shifted by 32, fills the high half.
        return (long) (Integer.rotateLeft(h, 9) - mix ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces one byte for each of up to 32 input bytes. Each input byte enters both the first
     * temporary and the branch choice, then mix and h move on for the next byte. A null array
     * gives an empty result.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int mix = key ^ seed;
        int h = Integer.reverse(mix) ^ 0x16d1c934;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = bytes[idx];
            int t = (h ^ (mix ^ b) + (382847284 + mix) * 471) + (mix - 382847284);
            // b is sign-extended before the multiply, so byte -1 acts as -1. The mask still yields
            // 0..3.
            int branch = b * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int base = seed;
                    mix -= mix * base + (base ^ mix);
                } else {
                    t += Integer.bitCount(seed) ^ mix ^ mix - t;
                }
            } else {
                mix ^= 0x2da39268;
            }
            int u = t - ((mix | 0x16d1c934) ^ mix & 0x3bd ^ 382847284 + mix);
            // The product can wrap, so this signed test does not follow the sign of mix alone.
            if (382847284 * mix > mix) {
                mix += seed * 382847284 + (u >> (u & 0x1f));
                h = u + (u ^ 0x16d1c934);
            } else {
                h = Integer.rotateRight(mix, seed & 0x1f);
            }
            // Only the low eight bits of the combined word survive the byte cast.
            out[idx] = (byte) (Integer.rotateLeft(382847284, 23) - h ^ mix);
        }
        return out;
    }

    /**
     * Combines key and seed into t and u and picks one of three adjustments from the low two bits
     * of (t + t) * 997. It then folds w and z into the result with rotations whose distances come
     * from their own low bits.
     */
    public int scrambleInt(int key) {
        int mix = seed ^ key;
        int bitCount = Integer.bitCount(mix);
        int h = 382847848;
        int acc = bitCount ^ 0x16d1cb68;
        // lowestOneBit isolates key's lowest set bit: 12 gives 4, and 0 gives 0.
        int t = mix ^ (Integer.lowestOneBit(key) ^ acc);
        int u = acc & 0x236 ^ (acc | key);
        int branch = (t + t) * 997 & 3;
        if (branch != 0) {
            if (branch != 1) {
                t -= (seed + t) * 563;
            } else {
                t ^= ((t | u) ^ t & 0x61) - (Integer.bitCount(seed) ^ t);
            }
        } else {
            int v = t + 382847848;
            h = 0x16d1cb68 ^ v * 909 - v;
        }
        // >> is arithmetic, so a negative u keeps its sign bits when shifted by key's low five
        // bits.
        int w = h - (seed + t + (u >> (key & 0x1f)));
        int z = t + t + ((u | u) ^ u & 0x1dd);
        // The rotate distance for z is z's own low five bits, so it depends on the value being
        // rotated.
        return Integer.rotateRight(z, z & 0x1f) - (u >> (w & 0x1f)) ^ Integer.rotateLeft(w, 25) ^ u;
    }

    /**
     * Returns one printable character for each of the first 64 input characters, so the result
     * length is min(length, 64). Each output character reflects state, h and mix after that step.
     * A null string gives an empty result.
     */
    public String mixStringChars(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 382847015;
        int mix = bitCount ^ 0x16d1c827;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            s.charAt(min - 1 - idx);
            int t = h - (mix >>> (seed & 0x1f));
            Integer.rotateRight(state, state & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Subtracts the same product three times, because mix and state do not change
                // inside this loop.
                t -= (mix + state) * 123;
            }
            // XOR with the bit reversal mirrors bits across the word: bit 0 and bit 31 each end up
            // holding their XOR.
            mix ^= Integer.reverse(mix);
            h = t + ((t + mix) * 515 ^ t - mix);
            for (int k = 0; k < 3; k++) {
                // Each pass recomputes state from mix and h, which this loop never changes, so the
                // last pass decides state.
                state = Integer.rotateLeft(mix, mix & 0x1f) + (Integer.reverse(h) ^ h);
            }
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(h, 24) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Visits at most 16 rows and each row's first 16 entries in row-major order, skipping null
     * rows, and packs h, mix and state into one long as foldLongs does. Rows may differ in length;
     * a short row adds only its own entries.
     */
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 382847489;
        int mix = reverseBytes ^ 0x16d1ca01;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int c = 0; c < min; c++) {
                    int v = row[c];
                    // >> is arithmetic, so a negative state keeps its sign. The distance is v's
                    // low five bits, 0..31.
                    int t = state >> (v & 0x1f);
                    int u = state - (mix - t);
                    // The same distance serves both rotations and the shift of t, so they move
                    // together.
                    int shift = u & 0x1f;
                    int rotateLeft = Integer.rotateLeft((mix ^ u) + (Integer.rotateRight(u, shift) + (t >> shift)), shift);
                    h = (v + u) * 709 + t;
                    mix = rotateLeft + (h - h);
                    // state takes both a product and the square of mix, which wrap silently on
                    // overflow.
                    state = (u ^ (mix + h) * 237) + mix * mix;
                }
            }
        }
        // Packed like foldLongs, with h zero-extended into the low half.
        return (long) (Integer.rotateLeft(h, 4) - mix ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Walks rows in order and each row's first 16 entries right to left, skipping null rows. After
     * every entry, a four-way branch on mix and the bit-reversed seed adjusts state, mix or h.
     */
    public long foldMatrixReversed(int[][] rows) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 382847230;
        int mix = reverseBytes ^ 0x16d1c8fe;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int c = 0; c < min; c++) {
                    // min - 1 - c walks the kept prefix backwards. A 20-entry row reads indices 15
                    // down to 0 and never 16..19.
                    int v = row[min - 1 - c];
                    state ^= mix + v - state * h;
                    int t = mix + Integer.rotateLeft(mix, seed & 0x1f) + (h ^ state);
                    for (int k = 0; k < 2; k++) {
                        // Two arithmetic right-shift additions. With seed's low five bits at 0,
                        // each pass doubles state.
                        state += state >> (seed & 0x1f);
                    }
                    mix = (t ^ (h + state) * 745) + (state - v);
                    // The mask keeps 0..3 for any sign of the reversed seed XOR mix.
                    int branch = (Integer.reverse(seed) ^ mix) & 3;
                    if (branch == 0) {
                        mix = h >>> (seed & 0x1f);
                    } else if (branch == 1) {
                        state ^= (mix + h) * 939 - (v + h);
                    } else if (branch == 2) {
                        state += (mix << (h & 0x1f)) + (seed + state);
                    } else if (branch == 3) {
                        h = seed ^ mix;
                    } else {
                        h += h * h;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 15) + mix ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Processes up to 32 longs, last to first, folding each to 32 bits as foldLongs does. After
     * the fixed update, a four-pass loop and a branch on (mix + mix) * 785 decide how state and h
     * move before the next element.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 382847714;
        int mix = bitCount ^ 0x16d1cae2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long l = values[n - 1 - idx];
            int folded = (int) (l ^ l >>> 32);
            int t = mix - (state - state);
            h = (h + state) * 551 ^ state - h;
            state += Integer.rotateLeft(h, state & 0x1f);
            mix = t - (t + state) * 367;
            // Four passes, with remaining from 3 down to 0. The else arm runs only when seed ^ h
            // equals that pass's counter.
            for (int remaining = 3; remaining >= 0; remaining--) {
                if ((seed ^ h) != remaining) {
                    state += mix * state;
                } else {
                    mix ^= (state | h) ^ state & 0x1c4;
                }
            }
            int branch = (mix + mix) * 785 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // folded enters the state only on this arm. Elements whose step takes another
                    // arm leave folded unused.
                    state = Integer.rotateLeft(h, mix & 0x1f) ^ h - folded;
                } else {
                    h = mix ^ mix;
                }
            } else {
                int base = seed;
                state ^= (mix + base) * 83 - base * h;
            }
        }
        // Packed with h zero-extended into the low half, as in foldLongs.
        return (long) (Integer.rotateLeft(h, 10) + mix ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Works like countBuckets with 13 counters. Characters are read forward, and each adds 1..4 to
     * one counter.
     */
    public int[] countBuckets13(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 382847905;
        int mix = bitCount ^ 0x16d1cba1;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] counts = new int[13];
        for (int idx = 0; idx < min; idx++) {
            char c = s.charAt(idx);
            int base = seed;
            int t = h ^ state * base;
            // The shift comes from the character's low five bits; for example 'A' (65) gives 1.
            int shift = c & 0x1f;
            int u = mix + (t << shift ^ (state + t) * 867);
            // The arithmetic shift keeps u's sign, and a char is never negative, so a negative u
            // always takes the else arm.
            if (u >> shift >= c) {
                int w = t ^ (Integer.reverse(c) ^ t ^ ((t | u) ^ t & 0x382));
                h = w - (Integer.bitCount(seed) ^ state ^ w - state);
            } else {
                h = state - u + Integer.rotateRight(state, base & 0x1f);
            }
            mix = u - ((state + u) * 949 + ((seed | h) ^ h & 0x2ef));
            // Same sign clearing as countBuckets. For -1 the index is 2147483647 % 13, which is
            // 10.
            counts[((Integer.rotateLeft(h, 15) - mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Puts each of the first 32 values into one of ten buckets keyed 0..9, making each list the
     * first time its bucket is used. Keys follow first-seen order, and a bucket that gets nothing
     * has no key at all. Each list holds v ^ mix in input order, not v itself.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 382847366;
        int mix = reverse ^ 0x16d1c986;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = state - Integer.rotateRight(mix, state & 0x1f);
            // Four rounds per element move h and mix before the bucket is chosen.
            for (int round = 0; round < 4; round++) {
                h += (mix | mix) ^ mix & 0x3c7;
                mix ^= t - t ^ ((mix | t) ^ mix & 0x3d3);
            }
            int u = t - h;
            mix += (u | u) ^ u & 0x28;
            state = u ^ mix >>> (h & 0x1f);
            // The sign bit is cleared before the remainder, so the key is 0..9. For example -1
            // lands in bucket 7, since 2147483647 % 10 is 7.
            int bucket = ((Integer.rotateLeft(h, 26) ^ state ^ mix) & 0x7fffffff) % 10;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // mix has just been updated for this element, so equal inputs at different positions
            // usually store different numbers.
            list.add(v ^ mix);
        }
        return map;
    }

    /**
     * Walks the first 32 values, updating h, acc and mix from each, and compares a derived word
     * with target. target also seeds mix, so the same array follows a different path for each
     * target. Returns -1 when nothing matches or the array is null or empty.
     */
    public int findMatchIndex(int[] values, int target) {
        int mix = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 382847472;
        int acc = reverseBytes ^ 0x16d1c9f0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int shift = v & 0x1f;
            // >> binds tighter than ^, so this is mix ^ (acc >> shift), with the shift set by v's
            // low five bits.
            int t = mix ^ acc >> shift;
            if (((seed | t) ^ t & 0x3ae) < acc) {
                Integer.rotateLeft(acc, shift);
                h ^= t;
            } else {
                t -= h ^ h;
            }
            acc = t ^ h;
            int u = t - ((Integer.reverse(acc) ^ acc) + acc);
            mix = u ^ (acc >> (u & 0x1f)) - (acc + u);
            for (int k = 0; k < 3; k++) {
                int step;
                // h - acc may overflow, and the test then uses the wrapped result.
                if (h - acc >= 23) {
                    step = (h << (mix & 0x1f)) + Integer.rotateRight(h, acc & 0x1f);
                } else {
                    int base = seed;
                    step = base ^ h ^ h - base;
                }
                acc ^= step;
            }
            // v enters h through the OR with acc, so every value affects the steps after it.
            h = (acc | v) ^ acc & 0x226 ^ Integer.rotateRight(acc, mix & 0x1f);
            // the last matching position wins
            if ((Integer.rotateLeft(h, 6) ^ mix ^ acc) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters, taken last to first, into pieces like splitWords does. Here
     * a cut follows a character whenever bit 1 of the combined word is clear, so the test checks
     * one bit instead of three. Null or empty input returns an empty list.
     */
    public List<String> splitSegments(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 382847712;
        int mix = bitCount ^ 0x16d1cae0;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char c = s.charAt(min - 1 - idx);
            if ((mix ^ mix) != 19) {
                state += (h ^ mix) - (mix + mix);
                h -= state + c ^ (Integer.reverseBytes(seed) ^ state);
            } else {
                mix += Integer.rotateRight(h, mix & 0x1f);
            }
            int t = (state + seed) * 165;
            int u = h + (t + mix) * 379;
            int w = t - ((u << (u & 0x1f)) - (Integer.lowestOneBit(mix) ^ t));
            // Three passes. Each applies one of two updates to w, chosen by a signed comparison
            // involving seed and mix.
            for (int k = 0; k < 3; k++) {
                if (((seed | mix) ^ mix & 0x23b) >= mix) {
                    w += mix * w;
                } else {
                    w ^= Integer.rotateRight(u, k & 0x1f) ^ (seed ^ u);
                }
            }
            h = (u + w) * 785;
            state = (w >> (w & 0x1f)) + (w - seed);
            builder.append(c);
            // + binds before ^, so the tested word is (rotateLeft(h, 23) + mix) ^ state, and only
            // its bit 1 counts.
            if (((Integer.rotateLeft(h, 23) + mix ^ state) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Keeps the contract of hashKeys: a new insertion-ordered map, an empty result for a null map,
     * an empty prefix for null, and null keys or values turned into the text null. The update
     * differs: hashCode enters through its highest set bit and as a rotate distance, and h gets
     * two rounds per entry.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 382847125;
        int mix = bitCount ^ 0x16d1c895;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int t = state - (state + h) * 75;
            // highestOneBit keeps only the top set bit: 100 gives 64, 0 gives 0, and any negative
            // hashCode gives Integer.MIN_VALUE.
            int u = mix - ((Integer.highestOneBit(hashCode) ^ h) + Integer.rotateLeft(t, seed & 0x1f));
            mix = u ^ h + u - Integer.rotateLeft(h, hashCode & 0x1f);
            state = t + Integer.rotateRight(mix, h & 0x1f) - (seed ^ mix);
            // Two rounds. Each reuses the current h with hashCode, so the suffix depends on the
            // key even when the earlier state is equal.
            for (int k = 0; k < 2; k++) {
                int w = h ^ h - hashCode;
                h = w - (seed + w) * 895;
            }
            // - binds before ^, so the suffix is the hex of (rotateLeft(h, 28) - mix) ^ state, 1
            // to 8 lowercase digits.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 28) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order, so the pieces joined back spell that prefix
     * of s, and returns them as an array. Null or empty input gives a zero-length array.
     */
    public String[] splitToArray(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 382847327;
        int mix = reverse ^ 0x16d1c95f;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char c = s.charAt(idx);
            // Grouped as (mix >> (h & 0x1f)) & 3. Even after an arithmetic shift of a negative
            // mix, the mask leaves 0..3.
            int branch = mix >> (h & 0x1f) & 3;
            if (branch == 0) {
                state += Integer.rotateLeft(h, seed & 0x1f) + ((h | state) ^ h & 0x38f);
            } else if (branch == 1) {
                state ^= (mix | mix) ^ mix & 0x3e;
            } else if (branch == 2) {
                state -= (mix ^ state) + ((seed | h) ^ h & 0x3ba);
            } else if (branch == 3) {
                h -= mix - c;
            } else {
                mix -= Integer.rotateLeft(h, seed & 0x1f) ^ mix - state;
            }
            h -= mix - state ^ Integer.rotateRight(mix, seed & 0x1f);
            int t = mix - (state >>> (state & 0x1f));
            mix = t ^ (seed + t) * 811 - (t ^ t);
            builder.append(c);
            // A cut follows the character when bit 1 of (rotateLeft(h, 11) - mix) ^ state is
            // clear.
            if (((Integer.rotateLeft(h, 11) - mix ^ state) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // An array of exactly the list's size is filled and returned directly.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Derives one int for each of up to 32 positions, then orders the results with the same stable
     * insertion sort as mixAndInsertionSort. The sorted order replaces the input's positions.
     */
    public int[] scrambleAndInsertionSort(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 382847874;
        int mix = reverseBytes ^ 0x16d1cb82;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int round = 3;
            // Runs three times per element, with round 3, 2 and 1, because the decrement comes
            // before the test.
            do {
                mix += mix ^ h;
                state -= mix ^ round;
            } while (--round > 0);
            int t = mix ^ (state + state) * 305;
            int u = h + (t - h);
            int base = seed;
            state += u + base;
            int w = t + state;
            // Under wrapping arithmetic this equals w * 1008.
            mix = w * 901 + w * 107;
            h = u - (base * mix - Integer.rotateLeft(mix, state & 0x1f));
            // - binds before ^, so this stores (rotateLeft(h, 2) - mix) ^ state.
            out[idx] = Integer.rotateLeft(h, 2) - mix ^ state;
        }
        // insertion sort, descending when requested
        for (int idx = 1; idx < n; idx++) {
            int current = out[idx];
            int pos;
            for (pos = idx - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            out[pos + 1] = current;
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to one mixed int, with no sort: out[i] belongs to
     * values[i]. A null array gives an empty result.
     */
    public int[] mixIntsPass(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 382847514;
        int mix = reverse ^ 0x16d1ca1a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            mix = mix + seed + (h + h);
            int t = h + (h ^ state);
            for (int k = 0; k < 2; k++) {
                int base = seed;
                // The product wraps, so the else arm runs only when mix * seed is exactly 16 after
                // overflow.
                if (mix * base != 16) {
                    t += Integer.rotateRight(state, state & 0x1f) ^ (Integer.highestOneBit(seed) ^ t);
                } else {
                    state -= (base + state) * 637;
                }
            }
            h = t - (state - t);
            // The byte reversal folds the top byte of h into the low bits before the mask picks
            // one of four arms.
            int branch = (Integer.reverseBytes(h) ^ h) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += Integer.rotateRight(state, mix & 0x1f);
                    } else {
                        h ^= mix ^ mix;
                    }
                } else {
                    h ^= (state | h) ^ state & 0x34;
                }
            } else {
                int base = seed;
                state += base * state ^ state * base;
            }
            // Combines the rotated h with state and mix by XOR only, so each word affects every
            // output bit it reaches.
            out[idx] = Integer.rotateLeft(h, 22) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Walks up to 16 rows and each row's first 16 entries, right to left, skipping null rows. Each
     * entry's low five bits set the rotation that rebuilds mix from state. The final long carries
     * h in its low half.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 382847030;
        int mix = bitCount ^ 0x16d1c836;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int c = 0; c < min; c++) {
                    int v = row[min - 1 - c];
                    Integer.lowestOneBit(v);
                    Integer.rotateLeft(mix, seed & 0x1f);
                    h -= state;
                    // Only v's low five bits enter here, so entries that agree in those bits move
                    // mix the same way.
                    mix = Integer.rotateLeft(state, v & 0x1f);
                    int t = state | mix;
                    int u = (state & 0x184 ^ t) - (t ^ mix & 0x3de);
                    state = u ^ ((h | u) ^ h & 0x121 ^ u * mix);
                }
            }
        }
        // Packed with h zero-extended into the low half.
        return (long) (Integer.rotateLeft(h, 4) + mix ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces one byte for each of up to 32 input bytes. Each input byte enters acc through h * b
     * and through the conditional rounds, and the output byte is the low eight bits of the final
     * combination.
     */
    public byte[] hashBytes(byte[] bytes, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int h = 382847953;
        int acc = reverse ^ 0x16d1cbd1;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = bytes[idx];
            mix = Integer.rotateRight(acc, mix & 0x1f);
            h = (Integer.reverse(acc) ^ acc) + (h + mix);
            // b is sign-extended, so byte 0xff multiplies h by -1.
            acc ^= h * b;
            int round = 3;
            // Three passes, with round 3, 2 and 1. Each pass updates either acc or h, never both.
            do {
                // XOR with highestOneBit clears acc's top set bit; for example 13 becomes 5.
                if ((Integer.highestOneBit(acc) ^ acc) >= h) {
                    acc = h - b ^ (Integer.reverseBytes(mix) ^ h);
                } else {
                    h = acc ^ mix;
                }
            } while (--round > 0);
            out[idx] = (byte) (Integer.rotateLeft(h, 13) - acc ^ mix);
        }
        return out;
    }

    /**
     * Uses the same traversal as hashMatrix: rows in order, entries right to left, null rows
     * skipped, capped at 16 by 16. Each entry runs one conditional update chosen by whether h
     * shifted right by mix's low five bits equals 5.
     */
    public long hashMatrixReversed(int[][] rows) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 382847912;
        int mix = reverseBytes ^ 0x16d1cba8;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int c = 0; c < min; c++) {
                    int v = row[min - 1 - c];
                    int base = seed;
                    state += mix >>> (base & 0x1f);
                    // The conditional sits inside the parentheses, so h is added to whichever arm
                    // is chosen. >> binds tighter than ==.
                    int t = h + (h >> (mix & 0x1f) == 5 ? mix - mix ^ h + state : h - mix + (state + h));
                    mix += (t | t) ^ t & 0x33e;
                    h = t ^ (mix << (base & 0x1f)) - Integer.rotateRight(state, base & 0x1f);
                }
            }
        }
        // Packed with h zero-extended into the low half.
        return (long) (Integer.rotateLeft(h, 22) + mix ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Walks up to 16 rows and their first 16 entries in forward order, skipping null rows. For
     * each entry it picks one of four updates from the low bits of state ^ v, then applies a zero
     * test on mix * h, then folds v into state. Packed like the other matrix folds.
     */
    public long scrambleMatrix(int[][] rows) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 382847388;
        int mix = reverseBytes ^ 0x16d1c99c;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int c = 0; c < min; c++) {
                    int v = row[c];
                    h ^= (seed | state) ^ state & 0x2cd;
                    int branch = (state ^ v) & 3;
                    if (branch == 0) {
                        mix ^= (state + mix) * 527 ^ h * h;
                    } else if (branch == 1) {
                        mix = (mix | state) ^ state & 0x28d ^ (h + h) * 843;
                    } else if (branch == 2) {
                        h -= Integer.bitCount(h) ^ state;
                    } else {
                        state += (state | state) ^ state & 6;
                    }
                    // mix * h is zero when either factor is zero, and also when the product wraps
                    // to zero, as with 65536 * 65536.
                    if (mix * h == 0) {
                        mix -= state + h ^ state - h;
                    } else {
                        state ^= state * h;
                    }
                    mix -= Integer.reverse(h) ^ h ^ state + state;
                    // v enters here through a wrapped product, after the branch it already chose.
                    state -= (v + h) * 985 ^ (h + h) * 645;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 6) - mix ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns one character in 32..95 for each of the first 64 input characters, so the output
     * length is min(length, 64). Each character reflects h, mix and state after that step. A null
     * string gives an empty string.
     */
    public String toPrintableHash(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 382847928;
        int mix = bitCount ^ 0x16d1cbb8;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            s.charAt(min - 1 - idx);
            int[] parts = {state ^ state, state - state};
            for (int k = 0; k < 2; k++) {
                mix ^= (Integer.reverseBytes(parts[k]) ^ mix) + (Integer.lowestOneBit(mix) ^ state);
            }
            state += h >>> (mix & 0x1f);
            // h feeds back on itself through the wrapped product with 739, so small differences
            // spread to high bits.
            h += (mix + h) * 739 - (seed ^ mix);
            mix += mix - mix ^ (Integer.highestOneBit(h) ^ h);
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(h, 27) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Derives one int for each of up to 32 positions, then orders them with selection sort.
     * Selection sort can move equal elements past each other, but equal ints are
     * indistinguishable, so the array ends up in the same order an insertion sort would give.
     */
    public int[] mixAndSelectSortInts(int[] values, boolean descending) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x16d1ca37;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // The constant is positive, so this holds only when the sum wraps: when h is at least
            // 1764636105, that is Integer.MAX_VALUE - 382847543 + 1.
            if (h + 382847543 <= h) {
                state -= state ^ state;
            } else {
                state += (0x16d1ca37 | h) ^ 0x217;
            }
            int t = h - state;
            int base = seed;
            h -= (t + base) * 395 + ((0x16d1ca37 | h) ^ 0x222);
            // The shift distance is seed's low five bits. With those bits at 0, h is added
            // unshifted.
            state = t + (h << (base & 0x1f));
            out[idx] = Integer.rotateLeft(382847543, 29) - h ^ state;
        }
        // selection sort, descending when requested
        for (int idx = 0; idx < n; idx++) {
            int pick = idx;
            for (int j = idx + 1; j < n; j++) {
                // A later equal value does not replace pick, so pick ends at the first minimum (or
                // maximum when descending) among idx..n-1.
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            // The swap also runs when pick equals idx, which leaves the array unchanged.
            int tmp = out[idx];
            out[idx] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Returns three counters. Each of the first 64 characters adds 1..4 to the counter chosen by
     * the mixed state, so a null or empty string leaves all three at zero.
     */
    public int[] countTriBuckets(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 382847412;
        int mix = reverseBytes ^ 0x16d1c9b4;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] counts = new int[3];
        for (int idx = 0; idx < min; idx++) {
            s.charAt(min - 1 - idx);
            for (int round = 0; round < 1; round++) {
                int t = h ^ h - state + ((h | mix) ^ h & 0x5f);
                h = t - (Integer.highestOneBit(round) ^ mix ^ t << (state & 0x1f));
            }
            int u = state ^ mix * state;
            // Rotates h by seed's low five bits, so changing seed changes how far h turns at every
            // step.
            mix = h - u - Integer.rotateLeft(h, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                Integer.rotateRight(u, k & 0x1f);
            }
            h = Integer.bitCount(seed) ^ u;
            state = u - (u - mix);
            // The sign bit is cleared before % 3; for 2147483647 the index is 1.
            counts[((Integer.rotateLeft(h, 21) ^ state ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits the first 64 characters in forward order; the pieces joined back spell that prefix. A
     * cut follows a character when the low three bits of (rotateLeft(h, 14) - mix) ^ state are
     * zero. Null or empty input gives an empty list.
     */
    public List<String> splitByRotation(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 382847072;
        int mix = bitCount ^ 0x16d1c860;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            int[] parts = new int[3];
            char c = s.charAt(idx);
            parts[0] = Integer.rotateLeft(h, h & 0x1f);
            // The shift uses the character's low five bits; for example 'A' (65) shifts h left by
            // 1.
            parts[1] = h << (c & 0x1f);
            parts[2] = Integer.bitCount(mix) ^ h;
            // The three parts are applied in order 0, 1, 2, and each XOR uses the h just changed,
            // so reordering them would change the result.
            for (int k = 0; k < 3; k++) {
                h -= parts[k] ^ h ^ (Integer.bitCount(seed) ^ state);
            }
            state += (mix << (mix & 0x1f)) + (mix - mix);
            mix -= h + c;
            int t = Integer.rotateRight(state, seed & 0x1f) + (Integer.highestOneBit(c) ^ mix);
            h = t ^ (t >> (seed & 0x1f)) - Integer.rotateLeft(mix, mix & 0x1f);
            builder.append(c);
            if (((Integer.rotateLeft(h, 14) - mix ^ state) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the trailing characters after the last cut, so no character is dropped.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Returns a running XOR. out[i] is the XOR of the packed longs made for elements 0..i, so
     * out[0] is the first element's own long, and each later entry differs from the one before by
     * exactly that element's long.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 382847508;
        int mix = bitCount ^ 0x16d1ca14;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // Starting at zero, the XOR identity, makes out[0] equal the first packed long.
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            mix += (mix + v) * 841;
            int t = state - (mix + mix ^ (Integer.reverseBytes(mix) ^ state));
            // The shift can flip mix's sign, and the comparison with v is signed.
            if (mix << (t & 0x1f) < v) {
                t = t - (Integer.reverseBytes(t) ^ h) ^ (h & 0x3b ^ (h | h));
            } else {
                mix += (mix >>> (seed & 0x1f)) + (h & 0x141 ^ (h | mix));
            }
            Integer.lowestOneBit(v);
            // Four passes, with remaining 3, 2, 1, 0. highestOneBit of those gives 2, 2, 1, 0.
            for (int remaining = 3; remaining >= 0; remaining--) {
                if ((Integer.highestOneBit(remaining) ^ mix) > t) {
                    t -= mix + v ^ mix + mix;
                } else {
                    mix += (mix >> (remaining & 0x1f)) + (mix - seed);
                }
            }
            h = (mix + mix) * 353 ^ Integer.rotateLeft(mix, t & 0x1f);
            state = t - (t ^ mix);
            // Packed with h zero-extended into the low half, then XORed into the running total.
            acc ^= (long) (Integer.rotateLeft(h, 13) ^ state ^ mix) << 32 ^ h & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Produces one byte for each of up to 32 input bytes. b enters h directly and acc through the
     * conditional rounds. A null array gives an empty result.
     */
    public byte[] scrambleBytesRound(byte[] bytes, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 382847388;
        int acc = reverseBytes ^ 0x16d1c99c;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = bytes[idx];
            int base = seed;
            int t = h ^ h - base + (mix ^ mix);
            int u = mix & 0x234 ^ (mix | acc) ^ Integer.rotateRight(acc, base & 0x1f);
            // & binds tighter than ^ and |, so each masked term groups with its nearest operand
            // before the XORs.
            h = t + (t - b + ((u | base) ^ u & 0x1b1)) ^ ((acc | acc) ^ acc & 0x3c5);
            mix = u + ((base + u) * 393 + (acc ^ acc));
            // Four passes, with round 4, 3, 2 and 1.
            int round = 4;
            do {
                // The doubled value can wrap. For positive mix the test fails only when doubling
                // overflows; for negative mix it passes only when doubling wraps; zero always
                // passes.
                if (mix + mix >= mix) {
                    acc ^= (mix | b) ^ mix & 0x115;
                } else {
                    mix += Integer.rotateLeft(mix, acc & 0x1f) - (h - h);
                }
            } while (--round > 0);
            for (int k = 0; k < 3; k++) {
                h = mix * mix;
            }
            // Only the low eight bits of the three-way XOR reach the output.
            out[idx] = (byte) (Integer.rotateLeft(h, 29) ^ mix ^ acc);
        }
        return out;
    }

    /**
     * Starts from HashMixer's avalanche of key, XORed with seed. It runs four rounds that couple h and
     * acc, then mixes through an arithmetic shift and a bit reversal into one int.
     */
    public int rehashInt(int key) {
        int mix = new HashMixer().avalanche(key) ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 382847583;
        int acc = reverseBytes ^ 0x16d1ca5f;
        // Each round uses the h just computed to update acc, so the two words must be updated in
        // this order.
        for (int round = 0; round < 4; round++) {
            h += (seed + acc) * 979 + (mix + mix) * 487;
            acc -= (mix + h) * 485;
        }
        int t = acc - (acc + mix) * 763;
        int base = seed;
        // The shift distance is the low five bits of a mix of h, t and seed. >> keeps t's sign.
        int u = t >> ((h ^ ((t + base) * 851 ^ h - base)) & 0x1f) ^ (base ^ mix);
        int w = t + (Integer.reverse(t) ^ mix ^ t - t);
        return mix + (mix - u ^ (w ^ u)) ^ Integer.rotateLeft(u, 29) ^ w;
    }

    /**
     * Maps each of the first 32 values to one int with no sort, so out[i] belongs to values[i]. A
     * null array gives an empty result.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 382847422;
        int mix = reverse ^ 0x16d1c9be;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            h ^= h ^ mix;
            int t = state - ((mix | v) ^ mix & 0x235);
            // highestOneBit keeps v's top set bit: 100 gives 64, 0 gives 0, and a negative v gives
            // Integer.MIN_VALUE.
            int u = t + (Integer.highestOneBit(v) ^ t);
            int doubled = h + h;
            mix -= doubled * 671 ^ doubled * 711;
            state = u & 0x105 ^ (u | mix);
            // The mask yields 0..3 for any sign, so one of the four numbered arms applies.
            int branch = ((v | state) ^ state & 0x360) & 3;
            if (branch == 0) {
                state = state & 0x2e6 ^ (state | state);
            } else if (branch == 1) {
                state += Integer.reverse(state) ^ h;
            } else if (branch == 2) {
                state -= mix + state - (mix + h) * 619;
            } else if (branch == 3) {
                mix -= Integer.bitCount(seed) ^ state;
            } else {
                mix += (mix + mix) * 125 - (Integer.reverseBytes(seed) ^ h);
            }
            out[idx] = Integer.rotateLeft(h, 3) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs. A zero or negative count gives an empty list
     * and counts above 64 are capped, but the raw count still enters mix through seed ^ count. So
     * counts of 64 and 100 give different sequences of 64 values.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 382847361;
        int acc = reverseBytes ^ 0x16d1c981;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < min; idx++) {
            // The multiplier counts down; for count 3 the steps use 2, 1 and 0.
            int t = h ^ (min - 1 - idx) * mix;
            int base = seed;
            acc ^= mix + base;
            mix = mix - (mix - base ^ acc * acc) + t * acc;
            h = t ^ acc ^ (Integer.lowestOneBit(acc) ^ mix);
            // Packed with h zero-extended into the low half.
            list.add((long) (Integer.rotateLeft(h, 20) - acc ^ mix) << 32 ^ h & 0xffffffffL);
        }
        return list;
    }

    /**
     * Mixes x, y and seed into left, right and acc. It offsets |x| and |y| by the low bytes of
     * left and right plus one. It returns the greatest common divisor of those two operands, XORed
     * with a word built from left, right and acc.
     */
    public long gcdHash(int x, int y) {
        int mix = x ^ y ^ seed;
        int acc = Integer.reverse(mix) ^ 0x16d1ca9e;
        int h = 382847646 - (mix * mix + ((seed | mix) ^ mix & 0x25c));
        // Three passes, with remaining 2, 1, 0. Each feeds the squared wrapped t back into acc.
        for (int remaining = 2; remaining >= 0; remaining--) {
            int t = acc + (mix >>> (mix & 0x1f));
            acc = t ^ ((mix | remaining) ^ mix & 0x1a) - t * t;
        }
        int u = mix - (seed ^ h);
        int shift = h & 0x1f;
        int left = u ^ (h >> shift) + ((u | h) ^ u & 0x144);
        int right = h ^ (acc + h) * 951 - Integer.rotateRight(acc, shift);
        if (left - seed != 27) {
            right ^= left ^ right;
            acc += Integer.rotateRight(right, left & 0x1f);
        } else {
            left = right - acc - left * x;
        }
        // In long arithmetic Math.abs of Integer.MIN_VALUE is 2147483648 rather than a negative
        // int. Adding 1 plus a byte in 0..255 makes both operands at least 1, so the loop always
        // ends and never divides by zero.
        long a = Math.abs((long) x) + (left & 0xff) + 1L;
        long b = Math.abs((long) y) + (right & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                // Grouped as prev ^ (left ^ (rotateLeft(right, 28) + acc)). The int part is
                // sign-extended to long before the XOR, so a negative word flips prev's upper 32
                // bits.
                return prev ^ (left ^ Integer.rotateLeft(right, 28) + acc);
            }
            b = prev % a;
        }
    }

    /**
     * Produces the same shape as groupByBucket: keys 0..9 in first-seen order, and lists in input
     * order holding v ^ mix. The update differs: v sets two rotation distances and multiplies into
     * h.
     */
    public Map<Integer, List<Integer>> groupByBucketVariant(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 382847896;
        int mix = bitCount ^ 0x16d1cb98;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = state ^ h + mix;
            int u = h ^ t - mix;
            h = u + ((mix | u) ^ mix & 0x1fc);
            // Three passes. The signed test on mix + seed can wrap, and its outcome cannot change
            // within this loop because neither operand changes here.
            for (int k = 0; k < 3; k++) {
                int base = seed;
                if (mix + base > 14) {
                    h += h >>> (v & 0x1f) ^ (mix ^ t);
                } else {
                    t = t * base ^ h << (k & 0x1f);
                }
            }
            state = t + (((h | h) ^ h & 0xc1) + Integer.rotateRight(mix, v & 0x1f));
            h ^= state * v ^ Integer.rotateLeft(h, seed & 0x1f);
            // The sign bit is cleared before % 10, so the key is always 0..9.
            int bucket = ((Integer.rotateLeft(h, 18) - mix ^ state) & 0x7fffffff) % 10;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ mix);
        }
        return map;
    }

    /**
     * Produces one byte for each of up to 32 input bytes. A four-way branch on t + acc and four
     * closing rounds decide how acc and h move before each byte is written. A null array gives an
     * empty result.
     */
    public byte[] mixBytesRound(byte[] bytes, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int h = 382847897;
        int acc = reverse ^ 0x16d1cb99;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = bytes[idx];
            // b is sign-extended, so a negative byte sets every high bit in the OR.
            acc -= (acc | b) ^ acc & 0x14b;
            int t = h ^ (mix >>> (acc & 0x1f) ^ acc - mix);
            int u = t + acc;
            int branch = u & 3;
            if (branch == 0) {
                acc -= seed ^ mix;
            } else if (branch == 1) {
                t ^= Integer.bitCount(t) ^ acc;
            } else if (branch == 2) {
                acc = u + (seed + t);
            } else if (branch == 3) {
                acc -= seed * t ^ (Integer.highestOneBit(mix) ^ mix);
            } else {
                acc ^= t * t ^ Integer.rotateRight(mix, t & 0x1f);
            }
            // lowestOneBit works on the sign-extended byte: 6 gives 2, and -128 gives 128.
            mix -= Integer.lowestOneBit(b) ^ t;
            int w = t ^ (t + mix ^ (t ^ t));
            h = w ^ (w ^ acc) - (mix - seed);
            int round = 4;
            // Four passes, with round 4, 3, 2 and 1. Each reuses the same acc and mix, so only h
            // changes.
            do {
                int sum = acc + h;
                int base = seed;
                int z = h ^ sum - (h + base);
                h = z + (Integer.highestOneBit(base) ^ z ^ (mix ^ z));
            } while (--round > 0);
            // Rotating left by 31 equals rotating right by 1.
            out[idx] = (byte) (Integer.rotateLeft(h, 31) ^ mix ^ acc);
        }
        return out;
    }

    /**
     * Keeps the contract of hashKeys: a new insertion-ordered map, an empty result for a null map,
     * an empty prefix for null, and null keys or values turned into the text null. The suffix
     * comes from four rounds over hashCode and then one branch comparing mix ^ state with state.
     */
    public Map<String, String> hashKeysVariant(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 382847542;
        int mix = reverse ^ 0x16d1ca36;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int round = 4;
            // Four passes, with round 4, 3, 2 and 1.
            do {
                if (h - h != 18) {
                    h = (Integer.bitCount(mix) ^ mix) - (h + hashCode);
                } else {
                    mix += mix >> (h & 0x1f);
                }
            } while (--round > 0);
            // This is a signed comparison. Which arm runs depends on where mix and state differ in
            // bits.
            if ((mix ^ state) <= state) {
                mix += state ^ hashCode;
                h ^= (mix | mix) ^ mix & 0x5a ^ (mix + hashCode) * 719;
            } else {
                mix ^= mix + mix - (state ^ h);
            }
            int t = h ^ mix + mix;
            h = t + (t + t) + (hashCode ^ state);
            // + binds before ^, so the suffix is the hex of (rotateLeft(h, 26) + mix) ^ state.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 26) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Combines x, y and seed into one int. x and y enter only through x ^ y, so swapping them
     * gives the same result, and pairs with equal XOR collide, such as (1, 2) and (0, 3).
     */
    public int pairHash(int x, int y) {
        int mix = x ^ y ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = bitCount ^ 0x16d1c975;
        int h = 382847349 + (bitCount ^ seed * mix);
        int base = seed;
        // The equality compares a wrapped product with h, so it holds only for particular seed and
        // XOR values.
        if ((acc + base) * 159 == h) {
            mix -= mix - base;
        } else {
            h -= acc >>> (h & 0x1f) ^ mix - mix;
        }
        int[] parts = new int[3];
        int t = mix + (mix * acc - (acc + base));
        parts[0] = h + acc;
        parts[1] = t - base;
        parts[2] = Integer.rotateRight(acc, acc & 0x1f);
        // Adds three terms into t, in order 0, 1, 2. Each term ORs a part with the current t, so
        // the order matters.
        for (int k = 0; k < 3; k++) {
            t += (acc + acc) * 963 + ((parts[k] | t) ^ t & 0x37f);
        }
        return t + ((t ^ h) + (seed ^ h)) ^ Integer.rotateLeft(h, 28) - acc;
    }

    /**
     * Works like gcdHash, but x also enters on its own through t and shifted, so x and y are not
     * treated symmetrically. The gcd operands are offset by the low bytes of mix and left, and
     * both are at least 1.
     */
    public long gcdHashVariant(int x, int y) {
        int mix = x ^ y ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x16d1ca17;
        for (int k = 0; k < 3; k++) {
            // Three passes. Each ORs acc with a constant before the XOR and add.
            acc += (0x16d1ca17 | acc) ^ 0x202;
        }
        int t = acc ^ ((acc | x) ^ acc & 0xd0);
        int shifted = 382847511 + x;
        // Under wrapping arithmetic the second term equals shifted * 2.
        int u = (t ^ t * mix) + (shifted * 731 - shifted * 729);
        int w = Integer.reverseBytes(seed) ^ u;
        int base = seed;
        int left = 0x16d1ca17 ^ (w ^ mix * base);
        int right = u + (base + u);
        // In long arithmetic Math.abs gives 2147483648 for Integer.MIN_VALUE, and the + 1 keeps
        // both operands positive, so Euclid's loop ends.
        long a = Math.abs((long) x) + (mix & 0xff) + 1L;
        long b = Math.abs((long) y) + (left & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                // The int word is sign-extended before it is XORed with the long gcd.
                return prev ^ (mix ^ Integer.rotateLeft(left, 1) - right);
            }
            b = prev % a;
        }
    }

    /**
     * Uses the same count clamp as generateLongs: at most 64 values, none for zero or negative
     * counts, with the raw count still mixed into mix. pos counts down from min - 1 to 0.
     */
    public List<Long> generateLongsVariant(int count) {
        int mix = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 382847609;
        int acc = reverseBytes ^ 0x16d1ca79;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < min; idx++) {
            int[] parts = new int[2];
            int pos = min - 1 - idx;
            // lowestOneBit(pos) is 0 at the last step, when pos is 0; for pos 6 it gives 2.
            int t = h - ((h + h) * 813 + (Integer.lowestOneBit(pos) ^ h));
            int u = acc ^ acc + mix;
            h = t - t + ((u | pos) ^ u & 0xd);
            parts[0] = h * pos;
            parts[1] = seed * u;
            // Two passes. The first uses h * pos and the second seed * u.
            for (int k = 0; k < 2; k++) {
                mix ^= h - parts[k] + (u + h);
            }
            if ((h + u) * 235 <= mix) {
                acc = Integer.rotateLeft(h, pos & 0x1f) - (Integer.lowestOneBit(h) ^ mix);
            } else {
                acc = u + (h - h);
            }
            // Packed with h zero-extended into the low half.
            list.add((long) (Integer.rotateLeft(h, 25) ^ mix ^ acc) << 32 ^ h & 0xffffffffL);
        }
        return list;
    }

    /**
     * Scales each of the first 32 values the same way as scaleDoubles: a factor of 1..128 over
     * |mix| + 1, with mix made a double before abs so Integer.MIN_VALUE cannot overflow. The state
     * update uses the low 32 bits of each value's bit pattern.
     */
    public double[] scaleDoublesVariant(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 382847528;
        int mix = reverseBytes ^ 0x16d1ca28;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[2];
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // The rotate distance is the low five bits of the value's lower bit pattern.
            mix -= h ^ mix ^ Integer.rotateRight(state, bits & 0x1f);
            h = h - (h * mix + h * bits) + ((mix ^ state) - (mix - seed));
            int t = state ^ (state + state ^ h + state);
            parts[0] = (h + t) * 887;
            parts[1] = t - bits;
            for (int k = 0; k < 2; k++) {
                t -= (parts[k] + mix) * 903 + (h - seed);
            }
            state = t ^ t;
            if (state + state > 28) {
                h ^= h * h;
            } else {
                mix -= (state + h) * 727;
            }
            // The factor is masked to 0..127 and then gets 1.0 added, so it is never zero, and the
            // divisor is at least 1.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 9) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same count clamp as generateLongs. Each list element comes from the h, mix and acc
     * left by the previous element, so the sequence depends on the seed and the count.
     */
    public List<Long> generateLongsMixed(int count) {
        int mix = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 382847303;
        int acc = reverseBytes ^ 0x16d1c947;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < min; idx++) {
            for (int round = 0; round < 1; round++) {
                acc ^= h;
                h -= (mix | round) ^ mix & 0x3e3;
            }
            // acc * acc wraps; squaring makes t depend on acc in every bit position.
            int t = acc * acc ^ h;
            mix = (acc ^ acc) - seed * t;
            h = t - (mix + mix ^ (mix + t) * 891);
            // Packed with h zero-extended into the low half.
            list.add((long) (Integer.rotateLeft(h, 2) ^ mix ^ acc) << 32 ^ h & 0xffffffffL);
        }
        return list;
    }

    /**
     * Splits the first 64 characters in forward order; the pieces joined back spell that prefix. A
     * cut follows a character when bits 0 and 2 of the combined word are both clear. Null or empty
     * input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 382847979;
        int mix = reverse ^ 0x16d1cbeb;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char c = s.charAt(idx);
            int base = seed;
            // Adds mix shifted by seed's low five bits. With those bits at 0 this doubles mix.
            mix += mix << (base & 0x1f);
            int doubled = mix + mix;
            // Under wrapping arithmetic this adds doubled * 1626 to state.
            int t = state + (doubled * 919 + doubled * 707);
            if ((mix ^ t) == 11) {
                t = t * t ^ (Integer.bitCount(h) ^ h);
                h -= mix - t;
            } else {
                h = mix ^ base;
            }
            state = t ^ ((t | t) ^ t & 0x56) - Integer.rotateRight(h, t & 0x1f);
            builder.append(c);
            // The mask 5 tests bits 0 and 2 only.
            if (((Integer.rotateLeft(h, 27) ^ state ^ mix) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Maps each of the first 32 values to one int with no sort, so out[i] belongs to values[i]. A
     * null array gives an empty result.
     */
    public int[] mixIntsRare(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 382847877;
        int mix = reverse ^ 0x16d1cb85;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int base = seed;
            int t;
            // & binds tighter than ^, so the left side is (state | seed) ^ (state & 0xa2),
            // compared signed with mix.
            if (((state | base) ^ state & 0xa2) <= mix) {
                t = h << (state & 0x1f);
                h -= Integer.reverse(mix) ^ mix;
            } else {
                t = state + ((mix >> (mix & 0x1f)) + ((base | mix) ^ mix & 0x96));
            }
            int u = t - h;
            int w = (t & 0x42 ^ (t | base) ^ u) + (base + mix) * 823;
            h -= w * w;
            // Three passes, each subtracting a wrapped product of w + h from h.
            for (int k = 0; k < 3; k++) {
                h -= (w + h) * 791;
            }
            state = w + ((h | mix) ^ h & 0x1bd);
            // The shift distance is mix's low five bits, taken before mix changes.
            mix -= h << (mix & 0x1f);
            out[idx] = Integer.rotateLeft(h, 4) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Returns nine counters. Each of the first 64 characters, read forward, adds 1..4 to the
     * counter chosen by the mixed state, so a null or empty string leaves all nine at zero.
     */
    public int[] countBuckets9(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 382847880;
        int mix = reverseBytes ^ 0x16d1cb88;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] counts = new int[9];
        for (int idx = 0; idx < min; idx++) {
            char c = s.charAt(idx);
            mix ^= (Integer.highestOneBit(c) ^ mix) + (mix + state);
            int t = state + (mix - h - Integer.rotateRight(state, mix & 0x1f));
            int u = t ^ (h - c ^ (seed + t) * 433);
            // Two passes, with remaining 1 then 0. Each either rebuilds mix or folds mix into u.
            for (int remaining = 1; remaining >= 0; remaining--) {
                if (h - remaining > mix) {
                    mix = (mix & 0x9b ^ (mix | c)) + Integer.rotateRight(h, seed & 0x1f);
                } else {
                    u ^= Integer.rotateLeft(mix, h & 0x1f) ^ u * h;
                }
            }
            h -= mix - c;
            state = u - (h - h);
            // Grouped as (mix + mix) & 3.
            int branch = mix + mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = Integer.reverseBytes(state) ^ h;
                } else {
                    h += (mix + state) * 563 + (c ^ h);
                }
            } else {
                mix -= (h + state) * 891;
            }
            // The sign bit is cleared before % 9; for 2147483647 the index is 1.
            counts[((Integer.rotateLeft(h, 19) - mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Derives one int for each of up to 32 positions, then orders them with the same selection
     * sort as mixAndSelectSortInts. Descending picks the largest remaining value each time.
     */
    public int[] mixAndSelectSortVariant(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 382847176;
        int mix = reverse ^ 0x16d1c8c8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            mix += (state ^ state) - (state + mix) * 61;
            int round = 2;
            // Two passes, with round 2 then 1. The signed test can change between passes because
            // either arm may change h or mix.
            do {
                if (h + round < mix) {
                    mix += Integer.bitCount(h) ^ state;
                } else {
                    h -= (h + h) * 859 ^ (mix + mix) * 731;
                }
            } while (--round > 0);
            int t = state - (((state | v) ^ state & 0x58) - (h - mix));
            h = Integer.lowestOneBit(h) ^ t ^ (v ^ t ^ (Integer.reverse(t) ^ mix));
            // The shift distance is h's low five bits. Shift binds tighter than ^, so t is shifted
            // before the XORs.
            state = t + (h ^ h ^ t << (h & 0x1f));
            out[idx] = Integer.rotateLeft(h, 5) - mix ^ state;
        }
        // selection sort, descending when requested
        for (int idx = 0; idx < n; idx++) {
            int pick = idx;
            for (int j = idx + 1; j < n; j++) {
                // Strict comparison keeps the first of equal extremes as pick.
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int tmp = out[idx];
            out[idx] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }
}
