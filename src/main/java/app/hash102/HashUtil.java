/*
 * Turns strings, int, long, byte and double arrays, int grids and single ints into hashes, packed
 * longs, weighted histograms, counted fingerprints, chunk lists, index lookups and sorted or
 * transformed arrays. Each method works on its own local registers, such as state, mix and carry.
 * It starts them from the public seed field and a per-method constant, then folds each element it
 * reads through wrapping 32-bit arithmetic, shifts and rotations. The only state shared between
 * calls is seed, which the methods read but never assign. No method writes to the arrays passed
 * in: every array, list or map returned is newly allocated. Apart from mixWithHelper, which also
 * depends on HashMixer2, a result depends only on seed and the arguments.
 */
package app.hash102;

import app.hash50.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hashing and mixing routines over strings and arrays, driven by {@link #seed}.
 * Inputs are capped at a fixed number of elements (16, 32 or 64 depending on the method).
 */
public final class HashUtil {

    /**
     * Every method reads this field to key its registers, and no method assigns it. Changing it
     * between calls means later calls compute from the new value.
     */
    public int seed = 742009;
    public final long baseKey;

    public HashUtil() {
        baseKey = 984793499L;
    }

    /**
     * Counts fingerprints of the first 32 items. Each item is trimmed and given a lower-case hex
     * suffix built from the running registers, and the map records how often each fingerprint
     * occurs. The suffix depends on registers carried over from earlier items, so two equal
     * strings can land under different keys. Strings that differ only in surrounding blanks can
     * land under the same key. A null array or an empty one yields an empty map.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 984794489;
        int carry = bitCount ^ 0x3ab2c579;
        // Only the first 32 items are read. A null array gives limit 0, so the loop is skipped.
        int limit = items == null ? 0 : Math.min(items.length, 32);
        // LinkedHashMap keeps keys in the order each fingerprint first appears, so iterating the
        // result shows first-seen order.
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String key = items[i];
            // A null element hashes as 0 here. It is treated as the empty string when the
            // fingerprint is built below.
            int keyHash = key == null ? 0 : key.hashCode();
            // & binds tighter than ^ and |, so the bracket is (mix | keyHash) ^ (mix & 0x285). All
            // int arithmetic here wraps modulo 2^32 and never throws.
            int step = carry - ((mix | keyHash) ^ mix & 0x285);
            int branch = (step ^ step) & 3;
            int next = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        step = Integer.bitCount(step) ^ mix ^ step - mix;
                    } else {
                        state ^= step;
                    }
                }
            } else {
                state = state + state + (mix ^ Integer.bitCount(this.seed));
            }
            int folded = step ^ step * state;
            // The seed's low five bits pick the unsigned shift distance, so seeds that differ only
            // above bit 4 shift by the same amount here.
            state += (Integer.lowestOneBit(folded) ^ state) - (folded >>> (this.seed & 0x1f));
            // mix and carry are rebuilt from this item's hash and folded value. This chains each
            // item's suffix to every earlier item in the array.
            mix = state ^ keyHash;
            carry = folded + (folded << (mix & 0x1f));
            String raw = items[i];
            // The suffix is five register bits printed by Integer.toHexString, so it runs from 0
            // to 1f. For example, bits worth 26 give "1a", so "  apple " becomes "apple1a", and a
            // null item with bits worth 3 becomes "3".
            String fp = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 13) ^ state ^ carry) & 0x1f);
            // A fingerprint seen before gets its stored count plus one. A first sighting keeps
            // next at 1.
            Integer prior = counts.get(fp);
            if (prior != null) {
                next = 1 + prior.intValue();
            }
            counts.put(fp, next);
        }
        return counts;
    }

    /**
     * Spreads the first 64 characters, front to back, over 12 buckets. Each character advances
     * state and mix, the pair picks a bucket, and mix's low two bits add a weight of 1 to 4. The
     * bucket total therefore lies between limit and 4 * limit. A null or empty string returns
     * twelve zeros.
     */
    public int[] charBuckets(String text) {
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x3ab2c57a;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            // The state-dependent unsigned shift pulls a varying part of the constant into the
            // step. The character enters twice, once xored and once through mix + c below.
            int step1 = state + ((0x3ab2c57a ^ c) - (984794490 >>> (state & 0x1f)));
            int step2 = step1 + ((mix + c) * 109 ^ step1 + 984794490);
            int step3 = step2 + (mix * c ^ (0x3ab2c57a ^ step2));
            mix = (step3 | c) ^ step3 & 0x7d;
            state = step3 ^ 984794490 >>> (mix & 0x1f);
            // Masking with 0x7fffffff clears the sign bit, so the remainder is 0 to 11 and never
            // negative. For example, -1 masks to 2147483647, and 2147483647 % 12 = 7, because 12 *
            // 178956970 = 2147483640.
            buckets[((Integer.rotateLeft(984794490, 6) ^ state ^ mix) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces a list of packed longs driven only by n and seed. The count is n clamped to 0..64,
     * while the unclamped n is xored into the starting state. So n = 100 and n = 64 both give 64
     * values, but from different starting states.
     */
    public List<Long> longSequence(int n) {
        int state = seed ^ n;
        int bitCount = Integer.bitCount(state);
        int mix = 984794470;
        int carry = bitCount ^ 0x3ab2c566;
        List<Long> out = new ArrayList<Long>();
        // For example, n = -5 gives an empty list and n = 100 gives 64 entries.
        int cnt = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cnt; i++) {
            // rev counts down from cnt - 1 to 0, so the branch selector uses the bit count of the
            // remaining positions rather than of i.
            int rev = cnt - 1 - i;
            // Masking with 3 gives 0 to 3. Branch 0 xors a shifted copy into mix, 1 doubles mix
            // and adds carry, 2 rewrites state from seed and a rotated mix, and 3 sets mix to
            // carry squared.
            int branch = (Integer.bitCount(rev) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += (state + mix) * 519 ^ state - carry;
                        } else {
                            mix = carry * carry;
                        }
                    } else {
                        state = (seed ^ state) - Integer.rotateRight(mix, state & 0x1f);
                    }
                } else {
                    mix += carry + mix;
                }
            } else {
                mix ^= (mix << (carry & 0x1f)) + (carry >> (seed & 0x1f));
            }
            mix = carry - mix ^ (Integer.reverse(mix) ^ mix);
            int step = carry - (rev ^ state ^ Integer.rotateRight(carry, mix & 0x1f));
            // The do-while body runs exactly four times, because rounds is decremented before each
            // test: 3, 2, 1, then 0 stops it.
            int rounds = 4;
            do {
                step += (state >>> (seed & 0x1f)) - (state << (step & 0x1f));
                mix = mix ^ Integer.reverse(mix) ^ (step ^ state);
            } while (--rounds > 0);
            carry = step ^ (mix ^ state ^ state + state);
            // Packs two ints into one long. (long) x << 32 moves x into the high word and drops
            // its sign-extension bits, and mix & 0xffffffffL supplies the low word without sign
            // extension. For example, a high word of 1 and mix = -1 give 0x00000001FFFFFFFFL.
            // Shifts bind tighter than &, which binds tighter than ^.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 5) + carry ^ state) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Derives one int per input slot from the registers and returns those derived ints sorted. The
     * order is ascending by default, or descending when desc is true. The result holds mixed
     * values, not the inputs, has at most 32 entries, and the input array is left untouched.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int state = this.seed;
        int mix = 0x3ab2c40b ^ Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        // sorted has exactly n slots, so a null or empty input returns an empty array.
        int[] sorted = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int step = mix * state;
            for (int r = 0; r < 2; r++) {
                // In each of the two passes, step is compared with r after a rotation by its own
                // low bits. The comparison then either adds a seed-dependent term to step or
                // replaces mix with mix - mix * mix.
                if (Integer.rotateRight(step, step & 0x1f) < r) {
                    step += (mix + mix) * 137 ^ ((this.seed | step) ^ step & 0x1ca);
                } else {
                    mix -= mix * mix;
                }
            }
            int blend = mix ^ ((state | state) ^ state & 0x1bc);
            int low = step ^ Integer.lowestOneBit(this.seed);
            // The product wraps modulo 2^32, so this compares the wrapped value with 17, not the
            // true product. The first arm is the only place the input value enters, as a shift
            // distance for blend.
            if ((low + blend) * 443 < 17) {
                state += blend << (value & 0x1f);
                mix = Integer.rotateRight(low, blend & 0x1f);
            } else {
                mix = blend ^ low + low;
            }
            sorted[i] = Integer.rotateLeft(low, 21) - mix ^ state;
        }
        // selection sort
        for (int a = 0; a < sorted.length; a++) {
            // Selection sort: idx tracks the best candidate in sorted[a..], and the swap after the
            // inner scan fixes slot a for good. For example, ascending [3, 1, 2] becomes [1, 3, 2]
            // after a = 0 and [1, 2, 3] after a = 1. The strict comparisons keep the first of
            // several equal candidates.
            int idx = a;
            for (int b = a + 1; b < sorted.length; b++) {
                boolean better = desc
                    ? sorted[b] > sorted[idx]
                    : sorted[b] < sorted[idx];
                if (better) idx = b;
            }
            // When idx is still a, the swap writes the same value back, so no special case is
            // needed.
            int tmp = sorted[a];
            sorted[a] = sorted[idx];
            sorted[idx] = tmp;
        }
        return sorted;
    }

    /**
     * Counts fingerprints of the first 32 items, like countStrings, but with a different register
     * schedule. Carry starts from the bit-reversed seed, and the suffix comes from mix rotated by
     * 11 plus carry, xored with state. Counts start at 1 and rise on each repeat, and keys keep
     * first-seen order.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 984793854;
        int carry = reverse ^ 0x3ab2c2fe;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String key = items[i];
            int keyHash = key == null ? 0 : key.hashCode();
            // - and * bind tighter than ^, so step is state ^ ((mix >> shift) - (state + state) *
            // 295). The arithmetic right shift copies mix's sign bit into the vacated bits.
            int step = state ^ (mix >> (carry & 0x1f)) - (state + state) * 295;
            int doubled = step + step;
            int blend = step ^ doubled * 29 + doubled;
            // highestOneBit(carry) ^ carry clears carry's top set bit. For carry = 5 that gives 4
            // ^ 5 = 1, which is not above 5. For carry = -3, clearing the sign bit gives
            // 2147483645, which is above -3. Zero gives 0, which is not above 0. So the first arm
            // runs exactly when carry is negative.
            if ((Integer.highestOneBit(carry) ^ carry) > carry) {
                mix ^= (blend >> (keyHash & 0x1f)) - (blend + mix);
                state = ((mix | mix) ^ mix & 0xb8) - (mix + carry) * 421;
            } else {
                state = blend ^ mix + blend;
            }
            int folded = mix + ((state + mix) * 601 - (keyHash ^ mix));
            int zero = folded - folded;
            mix = (folded ^ Integer.lowestOneBit(this.seed)) + zero;
            String raw = items[i];
            String fp = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 11) + carry ^ state) & 0x1f);
            Integer prior = counts.get(fp);
            int next = 1;
            if (prior != null) {
                next = 1 + prior.intValue();
            }
            counts.put(fp, next);
        }
        return counts;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|carry| + 1), where k is seven bits of
     * register output. The numerator therefore lies in 1..128 and the denominator is at least 1.
     * The registers advance per element, so equal input values at different positions generally
     * get different factors.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 984794249;
        int carry = reverseBytes ^ 0x3ab2c489;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            for (int r = 0; r < 3; r++) {
                int current = this.seed;
                // Three rounds, each reading seed afresh, fold seed into mix and then fold the new
                // mix and state into carry.
                mix ^= carry ^ carry ^ (mix + current) * 543;
                carry ^= (state ^ mix) + (current + state);
            }
            int step = state - (Integer.bitCount(state) ^ mix);
            state = (step + step) * 49;
            mix ^= (carry ^ state) - Integer.rotateLeft(mix, mix & 0x1f);
            // Example: value 2.0 with k = 3 and carry = -7 gives 2.0 * 4 / 8 = 1.0. carry is
            // widened to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0 rather
            // than staying negative as int Math.abs would leave it. NaN stays NaN, infinities keep
            // their sign, and zeros stay zero.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 19) - carry ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a and b with seed in straight-line code. a is also the unsigned shift distance through
     * its low five bits, so mixInts(a, b) and mixInts(b, a) can differ even though the first line
     * is symmetric.
     */
    public int mixInts(int a, int b) {
        int mix = b ^ a ^ seed;
        int carry = Integer.bitCount(mix) ^ 0x3ab2c1a7;
        int shifted = mix >>> (a & 0x1f);
        Integer.reverse(carry);
        int state = seed ^ shifted;
        int rotated = Integer.rotateRight(state, 7) + (shifted ^ state) ^ 0x3ab2c1a7;
        int blend = rotated ^ rotated - shifted;
        // The seed's low five bits choose the rotation. The comparison is signed, so a rotation
        // that lands a 1 in the top bit makes the left side negative.
        if (Integer.rotateLeft(blend, seed & 0x1f) < state) {
            state -= shifted * shifted;
            blend -= shifted + blend;
        } else {
            shifted ^= blend >> (state & 0x1f);
        }
        return shifted ^ Integer.rotateLeft(blend, 5) + state;
    }

    /**
     * Cuts the first 64 characters, taken last to first, into chunks. A chunk closes whenever
     * three low bits of a mixed register value are all zero, and any remainder becomes a final
     * chunk. Joining the chunks gives the reversed prefix: "abc" might yield ["cb", "a"], but the
     * pieces always join to "cba". Null or empty text yields an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x3ab2c3af;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // limit - 1 - i walks back from the end of the 64-character prefix, not from the end
            // of a longer string. For a 100-character string, reading starts at index 63.
            char ch = safe.charAt(limit - 1 - i);
            int step = mix ^ Integer.rotateLeft(mix, this.seed & 0x1f);
            int current = this.seed;
            if (state - current == step) {
                int blend = state + ((state ^ ch) - (step + ch) * 983);
                state = blend - (Integer.rotateLeft(step, current & 0x1f) ^ (blend ^ current));
            } else {
                step += state ^ state;
            }
            mix = step + ((state ^ step) - Integer.rotateRight(state, 15));
            state ^= 984794031 - ch;
            // append returns the same builder, so the assignment only rebinds cur to itself.
            cur = cur.append(ch);
            // The chunk is copied out by toString before cur is replaced. Each chunk gets the
            // current character as its last one, so no chunk is empty.
            if (((Integer.rotateLeft(984794031, 24) ^ state ^ mix) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes a trailing partial chunk. An empty builder is not added, so the list never holds
        // an empty string.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Returns the last index among the first 32 items where the derived value equals target, or -1
     * if there is none. Later matches overwrite idx, so the scan always runs to limit. target is
     * also xored into the starting state, so each target produces its own sequence of derived
     * values.
     */
    public int indexOfMixed(int[] items, int target) {
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 984793774;
        int carry = reverseBytes ^ 0x3ab2c2ae;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int value = items[i];
            // In each of the four rounds, the comparison is re-evaluated. It either folds mix into
            // state with a wrapping multiply, or grows carry with the byte-reversed round number.
            for (int r = 0; r < 4; r++) {
                if ((Integer.bitCount(mix) ^ carry) >= carry) {
                    state -= (state + mix) * 647;
                } else {
                    carry += ((carry | mix) ^ carry & 0x192) + (Integer.reverseBytes(r) ^ carry);
                }
            }
            Integer.rotateLeft(state, state & 0x1f);
            mix += carry * mix;
            state = carry ^ mix;
            carry ^= seed + mix + (Integer.bitCount(carry) ^ carry);
            // + binds tighter than ^, so the candidate is (rotateLeft(mix, 31) + carry) ^ state,
            // compared exactly with target.
            if ((Integer.rotateLeft(mix, 31) + carry ^ state) == target) idx = i;
        }
        return idx;
    }

    /**
     * Chunks the first 64 characters, read last to first, like splitChunks, but with different
     * registers and a one-bit cut test: a chunk closes when bit 0 of the mixed value is zero.
     * Returns an array instead of a list, and its entries still join to the reversed prefix.
     */
    public String[] splitToArray(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 984793955;
        int carry = reverse ^ 0x3ab2c363;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int step = mix ^ (Integer.lowestOneBit(state) ^ carry);
            // The body runs exactly once. carry absorbs the step, the character and state, then
            // state is updated from the new carry.
            for (int r = 0; r < 1; r++) {
                carry += step + ch + (state + carry);
                state -= step - step ^ state + carry;
            }
            int blend = state ^ (carry + step) * 619;
            state = blend - (blend + ch - (carry + blend) * 89);
            int rounds = 3;
            do {
                // (state | state) ^ (state & 0x111) is state with bits 0, 4 and 8 cleared. It
                // equals state only when those three bits are already zero, and only then does the
                // first arm run.
                if (((state | state) ^ state & 0x111) == state) {
                    step += this.seed + step + (state ^ carry);
                } else {
                    state -= state - step + (state + rounds) * 805;
                }
            } while (--rounds > 0);
            // ch & 0x1f shifts step by the character's low five bits. For example, 'a' (97) shifts
            // by 1.
            mix = carry * state - (step << (ch & 0x1f));
            cur = cur.append(ch);
            if (((Integer.rotateLeft(mix, 15) - carry ^ state) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        // toArray with a presized array fills and returns that same array, so the result length
        // equals the chunk count.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Folds the first 32 longs, last to first, into one packed long. Each long is first reduced to
     * 32 bits by xoring its halves. Longs whose halves xor to the same value, such as 0L and
     * 0x0000000100000001L, therefore enter identically.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 984794421;
        int carry = bitCount ^ 0x3ab2c535;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // v ^ v >>> 32 puts high ^ low in the lower word, and the int cast keeps that word.
            // For example, 0x0000000100000003L gives 1 ^ 3 = 2.
            int slice = (int) (v ^ v >>> 32);
            int step = carry ^ carry + slice;
            int blend = mix + (Integer.reverseBytes(state) ^ step) ^ state;
            int current = this.seed;
            state ^= (blend | current) ^ blend & 0x1ce;
            if (((blend | blend) ^ blend & 0xbf) > state) {
                step ^= state * blend - (step >> (slice & 0x1f));
                mix = blend ^ ((step + state) * 769 ^ current + step);
            } else {
                mix = blend + (state ^ blend);
            }
            carry = step ^ step - step - Integer.rotateRight(mix, state & 0x1f);
        }
        // With n = 0 the loop is skipped and the result comes from the starting registers. A null
        // array and an empty one therefore return the same value.
        return (long) (Integer.rotateLeft(mix, 18) + carry ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, keyed by salt ^ seed. Registers carry
     * over between bytes, so each output depends on all bytes before it.
     */
    public byte[] mixBytes(byte[] values, int salt) {
        int keyed = salt ^ seed;
        int bitCount = Integer.bitCount(keyed);
        int mix = 984794007;
        int carry = bitCount ^ 0x3ab2c397;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = values[i];
            int step = carry ^ (mix + carry) * 269;
            int blend = step ^ step + mix;
            // b is a signed byte, so stored values 0x80 to 0xFF enter the sum as -128 to -1. + and
            // - bind tighter than ^, so this is mix ^ (keyed + b - blend * blend).
            int folded = mix ^ keyed + b - blend * blend;
            mix = folded + (b ^ blend ^ folded >> (folded & 0x1f));
            for (int r = 0; r < 2; r++) {
                Integer.reverse(mix);
                mix = blend - r;
            }
            Integer.reverse(seed);
            for (int r = 0; r < 2; r++) {
                // Each of the two rounds xors mix with its wrapping product by keyed.
                mix ^= keyed * mix;
            }
            carry = blend ^ Integer.rotateLeft(mix, keyed & 0x1f) - (blend + keyed) * 427;
            // The byte cast keeps only the low eight bits. For example, an int of 0x1234 becomes
            // 0x34, and 0xFF becomes -1.
            out[i] = (byte) (Integer.rotateLeft(mix, 24) + carry ^ keyed);
        }
        return out;
    }

    /**
     * Returns running totals. acc starts at 0 and each element subtracts one packed long built
     * from the registers, so out[i] is the negated sum of the first i + 1 packed values, wrapping
     * on overflow. The output has as many slots as the capped input.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 984793795;
        int carry = reverseBytes ^ 0x3ab2c2c3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int step = state - (this.seed ^ state);
            int rounds = 3;
            do {
                // The bit counts of rounds 3, 2 and 1 are 2, 1 and 1, so each pass compares carry
                // xored with a small number against mix.
                if ((Integer.bitCount(rounds) ^ carry) == mix) {
                    carry -= (Integer.reverse(step) ^ mix) - (carry + step) * 933;
                } else {
                    mix += carry - carry;
                }
            } while (--rounds > 0);
            int blend = step + (Integer.rotateRight(mix, carry & 0x1f) ^ (mix + step) * 211);
            state = blend ^ (blend >> (blend & 0x1f)) - (value + mix);
            // seed * carry wraps, so this signed test is on the wrapped product. Only the else arm
            // changes carry.
            if (this.seed * carry <= carry) {
                int folded = state ^ mix;
                state = folded + (mix ^ folded);
            } else {
                carry ^= (carry + mix) * 893 - (state + mix) * 231;
            }
            // long subtraction wraps silently, so a large run never throws. The packing follows
            // the same high-word and low-word layout as elsewhere in the class.
            acc -= (long) (Integer.rotateLeft(mix, 29) ^ state ^ carry) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, last to first, with salt ^ seed as the key. A null or
     * empty string skips the loop, so the result comes from the initial key and mix alone.
     */
    public int hashString(String text, int salt) {
        int keyed = salt ^ this.seed;
        int mix = Integer.reverse(keyed) ^ 0x3ab2c497;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(limit - 1 - i);
            // c is the character's UTF-16 code, so 'A' adds 65. Multiplication binds tighter, so
            // mix * mix is squared before the sums.
            int step = mix - this.seed + mix * mix + c;
            int shift = step & 0x1f;
            Integer.rotateLeft(step, shift);
            // step does not change inside this loop, so the same increment is added to mix three
            // times.
            for (int r = 0; r < 3; r++) {
                mix += (0x3ab2c497 ^ step) + Integer.rotateLeft(step, 23);
            }
            int current = this.seed;
            // + and & bind tighter than ^, so the whole sum up to current is computed first. It is
            // then xored with (current | mix) ^ (mix & 0x1ec).
            keyed = step + ((step << shift) + ((mix | 0x3ab2c497) ^ mix & 0x26f)) + current
                    ^ ((current | mix) ^ mix & 0x1ec);
        }
        return Integer.rotateLeft(984794263, 8) - mix ^ keyed;
    }

    /**
     * Digests the first 32 longs into a packed long, reading them front to back, unlike foldLongs.
     * Each long is reduced to the xor of its halves, then mixed through four inner rounds per
     * element.
     */
    public long digestLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 984793548;
        int carry = bitCount ^ 0x3ab2c1cc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int slice = (int) (v ^ v >>> 32);
            // The wrapping multiply by 729 ties step to both carry and mix before the inner
            // rounds.
            int step = (carry + mix) * 729;
            int blend = state ^ Integer.rotateRight(state, state & 0x1f);
            // Each of the four rounds reads seed afresh, grows blend and subtracts blend - seed
            // from mix.
            for (int r = 0; r < 4; r++) {
                int live = this.seed;
                blend += step ^ live ^ ((step | blend) ^ step & 0x2b4);
                mix -= blend - live;
            }
            int current = this.seed;
            // slice * step is where the element enters. A slice of 0, such as from a long with
            // equal halves, leaves folded at mix ^ seed.
            int folded = (mix ^ current) + slice * step;
            carry = step ^ ((current | mix) ^ mix & 0x1b6);
            state = (folded ^ mix) + folded;
        }
        return (long) (Integer.rotateLeft(mix, 11) + carry ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 items whose derived value equals target, or -1.
     * Each item's value sets a rotation of mix, and its bit count feeds carry in the inner rounds.
     */
    public int findIndex(int[] items, int target) {
        int state = this.seed ^ target;
        int bitCount = Integer.bitCount(state);
        int mix = 984794334;
        int carry = bitCount ^ 0x3ab2c4de;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        int best = -1;
        for (int i = 0; i < limit; i++) {
            int value = items[i];
            int step = state ^ (carry + state) * 759;
            if (mix + carry != 9) {
                mix ^= (carry + step) * 449 - (Integer.reverseBytes(carry) ^ mix);
            } else {
                mix += step << (carry & 0x1f);
            }
            carry = step & 0x391 ^ (step | step) ^ carry;
            // value & 0x1f picks the rotation, so value 37 rotates mix left by 5, the same as
            // value 5.
            state = Integer.rotateLeft(mix, value & 0x1f) - ((carry | carry) ^ carry & 0x219);
            // Each of the three rounds subtracts the value's bit count xored with mix from carry.
            // It then reshapes state with a seed-keyed left shift.
            for (int r = 0; r < 3; r++) {
                carry -= Integer.bitCount(value) ^ mix;
                int current = this.seed;
                state ^= (state << (current & 0x1f)) - (Integer.reverseBytes(current) ^ carry);
            }
            if ((Integer.rotateLeft(mix, 26) - carry ^ state) == target) best = i;
        }
        return best;
    }

    /**
     * Counts fingerprints of the first 32 items, like countStrings. Here each item's hash chooses
     * which register update runs, so the item contents steer the suffix as well as the trimmed
     * text.
     */
    public Map<String, Integer> countSuffixedStrings(String[] items) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 984794163;
        int carry = bitCount ^ 0x3ab2c433;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String key = items[i];
            int keyHash = key == null ? 0 : key.hashCode();
            int current = this.seed;
            int step = mix - (Integer.lowestOneBit(current) ^ state ^ carry - current);
            int latest = this.seed;
            mix = Integer.rotateLeft(step + step * latest, latest & 0x1f);
            // 309 is odd, and multiplying by an odd number keeps the value modulo 4. So branch
            // equals (state + keyHash) & 3: a sum of 1 gives 309 & 3 = 1. Branch 0 squares mix, 1
            // reshapes mix, and 2 and 3 update state.
            int branch = (state + keyHash) * 309 & 3;
            int next = 1;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= mix - mix - (keyHash + mix) * 429;
                } else {
                    mix ^= (Integer.highestOneBit(mix) ^ carry) - this.seed * state;
                }
            } else {
                mix *= mix;
            }
            // left runs 1 then 0. Each pass either reshapes carry, when carry ^ left is above mix,
            // or sets carry to 0.
            for (int left = 1; left >= 0; left--) {
                if ((carry ^ left) > mix) {
                    carry ^= (this.seed | mix) ^ mix & 0xd5 ^ carry >> (carry & 0x1f);
                } else {
                    carry = mix - mix;
                }
            }
            String raw = items[i];
            String fp = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 28) ^ state ^ carry) & 0x1f);
            Integer prior = counts.get(fp);
            if (prior != null) {
                next = 1 + prior.intValue();
            }
            counts.put(fp, next);
        }
        return counts;
    }

    /**
     * Maps each of the first 32 ints to one output int at the same position. Each value rotates
     * mix by its low five bits, and mix and carry carry over, so each output depends on all
     * earlier values.
     */
    public int[] mixIntsArray(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 984793849;
        int carry = bitCount ^ 0x3ab2c2f9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // Values equal modulo 32 rotate mix by the same amount here.
            mix += Integer.rotateLeft(mix, value & 0x1f);
            Integer.rotateRight(state, state & 0x1f);
            Integer.lowestOneBit(value);
            // Each of the four rounds recomputes the shift from carry's low five bits and xors a
            // difference of rotations into mix.
            for (int r = 0; r < 4; r++) {
                int shift = carry & 0x1f;
                mix ^= Integer.rotateRight(state, shift) - Integer.rotateLeft(carry, shift);
            }
            Integer.bitCount(this.seed);
            int current = this.seed;
            carry = mix >> (current & 0x1f) ^ state * current;
            // + binds tighter than ^, so the output is (rotateLeft(mix, 18) + carry) ^ state.
            out[i] = Integer.rotateLeft(mix, 18) + carry ^ state;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, last to first, keyed by salt ^ seed. For each
     * character, keyed is updated first, then two per-character terms are subtracted from carry,
     * then two rounds tie step and carry to the character.
     */
    public int hashStringWithSeed(String text, int salt) {
        int keyed = salt ^ seed;
        int reverse = Integer.reverse(keyed);
        int mix = 984793511;
        int carry = reverse ^ 0x3ab2c1a7;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            // A fresh two-element array is made per character. It only holds the two terms
            // consumed by the loop below.
            int[] parts = new int[2];
            char ch = safe.charAt(limit - 1 - i);
            keyed -= (carry + keyed) * 187 ^ Integer.rotateRight(carry, keyed & 0x1f);
            int step = ((keyed | keyed) ^ keyed & 0x1af) - (mix ^ mix);
            parts[0] = Integer.highestOneBit(seed) ^ step;
            // ch is the UTF-16 code of the character, and the product wraps modulo 2^32.
            parts[1] = (carry + ch) * 825;
            for (int p = 0; p < 2; p++) {
                // The terms are applied in order 0 then 1, each xored with step before being
                // subtracted from carry.
                carry -= parts[p] ^ step;
            }
            for (int r = 0; r < 2; r++) {
                step += (carry | ch) ^ carry & 0x189 ^ step + ch;
                carry -= carry + keyed + ((carry | step) ^ carry & 0x3f);
            }
            mix = step - (ch + keyed) * 971;
        }
        return Integer.rotateLeft(mix, 5) ^ keyed ^ carry;
    }

    /**
     * Returns the last index among the first 32 items whose derived value equals target, or -1.
     * target is xored into the starting state, and each item enters through two products with
     * value and once more through folded.
     */
    public int lastMatchIndex(int[] items, int target) {
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 984793601;
        int carry = reverseBytes ^ 0x3ab2c201;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        int best = -1;
        for (int i = 0; i < limit; i++) {
            int value = items[i];
            // + and - bind tighter than ^, so the middle term is (state + mix) ^ (state - mix).
            state = state + (state + mix ^ state - mix) - seed + (mix + mix) * 57;
            int step = state >> (mix & 0x1f) ^ carry * carry;
            int blend = carry - (carry * value + step * value);
            Integer.lowestOneBit(state);
            for (int r = 0; r < 3; r++) {
                blend ^= Integer.highestOneBit(state) ^ state;
            }
            // value enters a second time here, xored with blend, so the items influence mix and
            // carry in later iterations.
            int folded = step + ((value ^ blend) - (Integer.lowestOneBit(blend) ^ step));
            carry = blend + Integer.rotateLeft(state, state & 0x1f);
            mix = folded + ((folded | state) ^ folded & 0x103);
            if ((Integer.rotateLeft(mix, 13) + carry ^ state) == target) best = i;
        }
        return best;
    }

    /**
     * Builds one mixed int per slot, with the input value feeding mix and carry. It returns them
     * sorted by insertion sort, ascending unless desc is true. At most 32 slots are produced, and
     * a null or empty input returns an empty array.
     */
    public int[] sortIntsInsertion(int[] values, boolean desc) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 984793692;
        int carry = bitCount ^ 0x3ab2c25c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int current = this.seed;
            int step = (mix + current) * 517 ^ state >> (mix & 0x1f);
            mix = step - (step - value ^ current + carry);
            carry -= (mix | mix) ^ mix & 0x57;
            for (int r = 0; r < 1; r++) {
                if (((carry | state) ^ carry & 0x114) <= mix) {
                    mix += Integer.reverseBytes(value) ^ state;
                } else {
                    carry -= Integer.reverseBytes(carry) ^ state ^ Integer.rotateLeft(mix, carry & 0x1f);
                }
            }
            // - binds tighter than &, so this is (state - mix) & 3. Branch 0 xors into mix, 1 adds
            // to state, 2 subtracts from carry, and 3 xors into carry.
            int branch = state - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        carry ^= mix + mix ^ state >> (state & 0x1f);
                    } else {
                        carry -= this.seed ^ carry;
                    }
                } else {
                    state += carry + state - ((this.seed | state) ^ state & 0xec);
                }
            } else {
                mix ^= carry + mix;
            }
            sorted[i] = Integer.rotateLeft(mix, 22) ^ state ^ carry;
        }
        // insertion sort
        for (int a = 1; a < sorted.length; a++) {
            // Insertion sort: key is lifted out, and larger entries (smaller when desc) shift
            // right one slot. For ascending [3, 1, 2], a = 1 moves 3 right to give [1, 3, 2], and
            // a = 2 moves 3 again to give [1, 2, 3]. An equal entry stops the shift.
            int key = sorted[a];
            int b = a - 1;
            while (b >= 0) {
                boolean move = desc
                    ? sorted[b] < key
                    : sorted[b] > key;
                if (!move) break;
                sorted[b + 1] = sorted[b];
                b--;
            }
            // If the scan ran off the front, b is -1 and key lands in slot 0.
            sorted[b + 1] = key;
        }
        return sorted;
    }

    /**
     * Mixes one int with seed in straight-line code. The only branch picks one of two ways to form
     * blend, and only the first arm also replaces mix.
     */
    public int mixValue(int value) {
        int keyed = this.seed ^ value;
        int reverse = Integer.reverse(keyed);
        int mix = 984794091;
        int carry = reverse ^ 0x3ab2c3eb;
        int step = keyed - Integer.rotateRight(carry, this.seed & 0x1f);
        int current = this.seed;
        int blend;
        // The signed comparison uses the same constant as mix's starting value. & binds tighter
        // than ^, so the left side is (carry | seed) ^ (carry & 0x20c).
        if (((carry | current) ^ carry & 0x20c) > 984794091) {
            blend = carry ^ (step + 984794091) * 833;
            mix = 984794091 + (blend >> (value & 0x1f));
        } else {
            blend = carry ^ step * current + (step ^ step);
        }
        int folded = mix - ((current + step) * 215 + mix * step);
        int last = ((step | folded) ^ step & 0x2d4) + Integer.rotateLeft(folded, step & 0x1f);
        // + binds tighter than ^, so the right operand is rotateLeft(folded, 25) + (blend ^ folded
        // ^ (last + last) ^ blend).
        return last ^ Integer.rotateLeft(folded, 25) + (blend ^ folded ^ last + last ^ blend);
    }

    /**
     * Digests at most a 16 by 16 corner of a possibly ragged grid into a packed long. Rows are
     * visited top to bottom, and each row's first 16 columns right to left. A null row is skipped
     * without touching the registers, and shorter rows contribute fewer cells.
     */
    public long digest2d(int[][] grid) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x3ab2c3ec;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // grid[r] is row here. With a 20-column row, cols is 16, so reading starts at
                // column 15.
                int v = grid[r][cols - 1 - c];
                state *= mix;
                // step is built only from constants, so it is the same for every cell.
                int step = Integer.reverse(984794092) ^ 0x3ab2c3ec;
                // Two rounds rotate state right by the seed's low five bits and subtract the same
                // constant as step.
                for (int k = 0; k < 2; k++) {
                    state = Integer.rotateRight(state, this.seed & 0x1f) - (Integer.reverse(984794092) ^ 0x3ab2c3ec);
                }
                int blend = step + ((Integer.reverseBytes(state) ^ state) + 1969588184);
                int rounds = 3;
                do {
                    // The test compares blend - state with the round counter 3, 2, 1. In the first
                    // arm the cell value sets the rotation.
                    if (blend - state != rounds) {
                        state += Integer.rotateLeft(984794092, v & 0x1f) ^ state >>> (this.seed & 0x1f);
                    } else {
                        int current = this.seed;
                        blend ^= 984794092 - current + (current ^ blend);
                    }
                } while (--rounds > 0);
                mix = (blend ^ (blend ^ 0x3ab2c3ec)) - (((this.seed | state) ^ state & 0x302) - (v + 984794092));
            }
        }
        return (long) (Integer.rotateLeft(984794092, 18) - mix ^ state) << 32 ^ 984794092 & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 items whose derived value equals target, or -1.
     * keyed starts as seed ^ target and is rebuilt from shifted after each item, so each item
     * depends on all earlier ones.
     */
    public int lastIndexOfMatch(int[] items, int target) {
        int keyed = this.seed ^ target;
        Integer.reverse(keyed);
        int limit = items == null ? 0 : Math.min(items.length, 32);
        int mix = 984794142;
        int best = -1;
        for (int i = 0; i < limit; i++) {
            int value = items[i];
            // >>> fills with zeros, so shifted is non-negative unless the seed's low five bits are
            // 0, which leaves keyed unshifted.
            int shifted = keyed >>> (this.seed & 0x1f);
            int step = shifted >> (mix & 0x1f);
            // In each of the three rounds, the test either multiplies step by the item value or
            // xors a seed-shifted mix into shifted.
            for (int r = 0; r < 3; r++) {
                int current = this.seed;
                if (((shifted | current) ^ shifted & 0x3da) == 5) {
                    step *= value;
                } else {
                    shifted ^= (mix << (current & 0x1f)) - (step >>> (shifted & 0x1f));
                }
            }
            keyed = shifted + Integer.rotateRight(shifted, shifted & 0x1f);
            // The body runs twice, with rounds 2 then 1, so step is subtracted twice and then
            // once.
            int rounds = 2;
            do {
                mix = mix + ((step >> (step & 0x1f)) + (keyed >>> (this.seed & 0x1f))) - step * rounds;
            } while (--rounds > 0);
            if ((Integer.rotateLeft(mix, 5) - step ^ keyed) == target) best = i;
        }
        return best;
    }

    /**
     * Scrambles one int with seed in straight-line code. It picks one of two formulas for step,
     * then one of four register updates chosen by two bits of step shifted by carry.
     */
    public int scrambleInt(int value) {
        int keyed = seed ^ value;
        int reverseBytes = Integer.reverseBytes(keyed);
        int mix = 984794178;
        // ^ has the lowest precedence here, so carry is ((reverseBytes ^ constant) + keyed) ^
        // (984794178 * keyed), with the product wrapping.
        int carry = (reverseBytes ^ 0x3ab2c442) + keyed ^ 984794178 * keyed;
        int step;
        if (Integer.rotateRight(keyed, seed & 0x1f) < keyed) {
            int blend = keyed ^ (Integer.lowestOneBit(value) ^ carry ^ (Integer.reverse(keyed) ^ carry));
            step = blend ^ 984794178 - blend + (blend + value) * 215;
        } else {
            step = (984794178 >> (keyed & 0x1f)) - (carry >> 2);
        }
        // Shift binds tighter than &, so this keeps bits 0 and 1 of step << (carry & 0x1f). Any
        // shift of 2 or more clears both bits, giving branch 0, and a shift of 1 gives 0 or 2.
        int branch = step << (carry & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mix = 0;
                } else {
                    carry -= Integer.rotateLeft(step, step & 0x1f);
                }
            } else {
                int delta = seed + carry + (step ^ carry);
                mix = 984794178 + delta;
            }
        } else {
            int delta = step ^ carry ^ (984794178 + value) * 469;
            mix = 984794178 + delta;
        }
        // mix's low five bits rotate step both ways, and the two rotations are combined with carry
        // and value.
        int shift = mix & 0x1f;
        int folded = carry - Integer.rotateRight(step, shift) - (Integer.rotateLeft(step, shift) + (mix - value));
        return Integer.rotateLeft(mix, 9) + folded ^ step;
    }

    /**
     * Folds the first 32 longs, last to first, into a packed long, each reduced to the xor of its
     * halves. The slice only enters through the else arm's mix update.
     */
    public long blendLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 984793992;
        int carry = reverse ^ 0x3ab2c388;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int slice = (int) (v ^ v >>> 32);
            int step = mix ^ (this.seed ^ state ^ carry - state);
            int shift = state & 0x1f;
            int blend = step + (Integer.rotateLeft(step, shift) + carry * step);
            int folded = carry ^ Integer.rotateLeft(blend, shift);
            state += (blend | state) ^ blend & 0x385;
            // blend ^ blend is 0, so the first arm runs when state is zero or negative.
            if ((blend ^ blend) >= state) {
                Integer.highestOneBit(folded);
                mix = Integer.lowestOneBit(this.seed) ^ folded;
            } else {
                mix = blend ^ folded * folded - (slice ^ folded);
            }
            // carry is rebuilt from folded alone plus state. Earlier carry reaches it only through
            // folded.
            carry = folded - (Integer.rotateRight(folded, state & 0x1f) + (folded + state) * 127);
        }
        return (long) (Integer.rotateLeft(mix, 26) - carry ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Distributes the first 32 values, last to first, into buckets 0 to 7. Each value is stored as
     * value ^ carry, using the carry computed for that element. TreeMap keeps bucket keys in
     * ascending order, and each list holds its entries in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int bitCount = Integer.bitCount(seed);
        int mix = 984793975;
        int carry = bitCount ^ 0x3ab2c377;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int value = values[n - 1 - i];
            int step = (seed | mix) ^ mix & 0x109;
            // Taken only when value equals mix ^ reverseBytes(mix). Then mix becomes the negated
            // bit reversal of carry, since zero is 0.
            if ((Integer.reverseBytes(mix) ^ mix) == value) {
                int zero = mix - mix;
                mix = zero - (Integer.reverse(carry) ^ zero);
            } else {
                step += (carry >>> (seed & 0x1f)) + (carry + carry);
            }
            mix += (Integer.reverse(value) ^ mix) - ((mix | value) ^ mix & 0x1a7);
            int blend = step - (mix + step) * 169 - (mix >> (carry & 0x1f) ^ ((carry | value) ^ carry & 0x2f4));
            carry = mix + value - (carry + blend);
            // The sign bit is cleared before % 8, so the bucket is 0 to 7. For example, a masked
            // value of 13 gives bucket 5.
            int bucket = ((blend ^ Integer.rotateLeft(mix, 15) - carry) & 0x7fffffff) % 8;
            // A list is created the first time a bucket is hit. Buckets never hit are absent from
            // the map rather than mapped to empty lists.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ carry));
        }
        return buckets;
    }

    /**
     * Like charBuckets, but with 14 buckets, characters read last to first, and a weight of 1 to 4
     * taken from carry's low two bits.
     */
    public int[] charHistogram14(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 984793519;
        int carry = reverse ^ 0x3ab2c1af;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(limit - 1 - i);
            int step = state ^ (mix ^ mix);
            int blend = carry + (carry - c - (step + carry) * 543) - (step ^ c);
            int folded = mix ^ step * mix;
            state = step ^ (this.seed + folded) * 45 - (step + c);
            mix = Integer.rotateLeft(folded, state & 0x1f) + state * state;
            // Each of the three rounds compares the wrapped mix + mix with state. It then either
            // subtracts a seed rotation of mix or adds a wrapped multiple of blend + state.
            for (int r = 0; r < 3; r++) {
                if (mix + mix <= state) {
                    state -= Integer.rotateLeft(mix, this.seed & 0x1f) - (blend >>> (this.seed & 0x1f));
                } else {
                    state += (blend + state) * 579;
                }
            }
            carry = state ^ c ^ mix * state;
            // The mask keeps the index non-negative, so it runs from 0 to 13. The weight comes
            // from carry, which was just rebuilt from this character.
            buckets[((Integer.rotateLeft(mix, 1) ^ state ^ carry) & 0x7fffffff) % 14] += (carry & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mirrors cumulativeLongs with acc += instead of -=. out[i] is the wrapped sum of the first i
     * + 1 packed values, and the output length equals the capped input length.
     */
    public long[] runningLongs(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 984793701;
        int carry = reverseBytes ^ 0x3ab2c265;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int rounds = 2;
            do {
                // Two rounds with rounds 2 then 1. The else arm shifts carry left by the round
                // number and adds state ^ rounds.
                if ((carry ^ rounds) > state) {
                    mix -= Integer.rotateLeft(state, state & 0x1f) + (mix ^ value);
                } else {
                    carry = (carry << (rounds & 0x1f)) + (state ^ rounds);
                }
            } while (--rounds > 0);
            for (int left = 3; left >= 0; left--) {
                // left runs 3, 2, 1, 0. The signed test is true when mix is non-negative and the
                // sum does not wrap, or when mix is negative and it does wrap.
                if (carry + mix >= carry) {
                    mix ^= state + carry;
                } else {
                    state += (mix >> (mix & 0x1f)) - (Integer.reverse(left) ^ state);
                }
            }
            int blend = mix + (state ^ carry);
            // The value enters only here, or-ed into carry through blend, and in the first rounds'
            // mix update.
            carry += (value | blend) ^ blend & 0x70;
            mix = blend - ((blend + state) * 839 + Integer.rotateLeft(carry, carry & 0x1f));
            acc += (long) (Integer.rotateLeft(mix, 13) + carry ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Like charBuckets, but with 15 buckets, characters read front to back, and a weight from
     * carry's low two bits. A null or empty string returns fifteen zeros.
     */
    public int[] charHistogram15(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 984794394;
        int carry = bitCount ^ 0x3ab2c51a;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            for (int r = 0; r < 3; r++) {
                int doubled = state + state;
                if (doubled * 563 >= state) {
                    state -= Integer.rotateRight(state, c & 0x1f);
                } else {
                    state = (carry + mix) * 45 + doubled * 163;
                }
            }
            for (int r = 0; r < 2; r++) {
                // For r = 0 this asks whether mix <= 0. For r = 1 it asks whether mix shifted left
                // by one, wrapping, is at most 1.
                if (mix << (r & 0x1f) <= r) {
                    mix = (mix + r) * 911 + (state << (mix & 0x1f));
                }
            }
            carry = (mix << (state & 0x1f)) + (((mix | mix) ^ mix & 0x2f9) - c * state);
            // After masking, % 15 gives an index from 0 to 14.
            buckets[((Integer.rotateLeft(mix, 16) + carry ^ state) & 0x7fffffff) % 15] += (carry & 3) + 1;
        }
        return buckets;
    }

    /**
     * Passes value through mixRounds on a newly created HashMixer2, then mixes the result with
     * seed. Both the keyed value and the raw helper output feed the final terms. A fresh helper
     * instance is made on every call.
     */
    public int mixWithHelper(int value) {
        HashMixer2 helper = new HashMixer2();
        int helped = helper.mixRounds(value);
        int keyed = seed ^ helped;
        int reverseBytes = Integer.reverseBytes(keyed);
        int mix = 984793970;
        int carry = reverseBytes ^ 0x3ab2c372;
        // Each of the three rounds folds mix's bits into carry, then xors a wrapped multiple of
        // the new carry into mix.
        for (int r = 0; r < 3; r++) {
            carry += (mix | mix) ^ mix & 0x121;
            mix ^= (carry + carry) * 737;
        }
        int step = carry - (keyed - mix - keyed * carry);
        int blend = step - ((keyed + keyed) * 105 - (Integer.reverseBytes(step) ^ step));
        int folded = keyed + blend ^ mix - seed;
        int last = folded + (helped * mix ^ ((folded | blend) ^ folded & 0x135));
        return Integer.rotateLeft(mix, 19) + blend ^ last - ((mix | last) ^ mix & 0x2d8);
    }

    /**
     * Encodes the first 64 characters, read last to first, as one printable character each, so the
     * output length is min(length, 64). Output character i is derived from input character limit -
     * 1 - i and the registers left by earlier characters.
     */
    public String encodeChars(String text) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x3ab2c43c;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(limit - 1 - i);
            // Every round resets state to the constant plus c, so only the last round's state
            // matters. mix rotates by its own low five bits and drops by 3, three times.
            for (int r = 0; r < 3; r++) {
                state = 984794172 + c;
                mix = Integer.rotateLeft(mix, mix & 0x1f) - 3;
            }
            int step = mix + c;
            for (int r = 0; r < 2; r++) {
                state -= (mix | state) ^ mix & 0x199 ^ state << (this.seed & 0x1f);
            }
            int blend = state ^ mix >> (c & 0x1f);
            state = blend + (mix << (blend & 0x1f));
            mix += step + Integer.rotateLeft(state, mix & 0x1f);
            // (x & 0x3f) + 32 gives codes 32 to 95, from space to underscore. For example, masked
            // bits worth 33 give 65, which is 'A'.
            out.append((char) (((Integer.rotateLeft(984794172, 24) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Chunks the first 64 characters, read last to first, into an array. A chunk closes when bit 1
     * of the mixed value is zero, and any remainder becomes the last entry. The entries join to
     * the reversed prefix, with no empty strings.
     */
    public String[] splitWords(String text) {
        int state = this.seed;
        Integer.reverseBytes(state);
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int mix = 984793756;
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(limit - 1 - i);
            // state is shifted by its own low five bits, with zero fill.
            int shifted = state >>> (state & 0x1f);
            state ^= Integer.lowestOneBit(state) ^ mix;
            int step = shifted ^ ((state | mix) ^ state & 0x2f8) + (shifted + mix) * 363;
            int rounds = 3;
            int current;
            do {
                current = this.seed;
                // current holds seed after the loop and feeds the mix update below. Each round
                // compares step ^ seed with the counter 3, 2, 1.
                if ((step ^ current) > rounds) {
                    mix += mix + mix ^ step >>> (current & 0x1f);
                } else {
                    state = (state + mix) * 525 ^ (step ^ rounds);
                }
            } while (--rounds > 0);
            mix = Integer.rotateRight(mix, step & 0x1f) ^ current + state;
            cur = cur.append(c);
            // & 2 tests bit 1 only. Minus binds tighter than ^, so the value is (rotateLeft(mix,
            // 5) - step) ^ state.
            if (((Integer.rotateLeft(mix, 5) - step ^ state) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes one int with seed in straight-line code apart from two squaring rounds. The value
     * enters through keyed, the left-shift distance and the final product value * blend.
     */
    public int mixIntValue(int value) {
        int keyed = seed ^ value;
        int carry = Integer.bitCount(keyed) ^ 0x3ab2c4ac;
        int step = keyed + (984794284 - seed - Integer.rotateLeft(carry, carry & 0x1f));
        int blend = (Integer.reverseBytes(step) ^ step) - ((step | step) ^ step & 0x359);
        int shift = value & 0x1f;
        Integer.rotateLeft(step, shift);
        for (int r = 0; r < 2; r++) {
            // blend * blend wraps. Each round adds the square and a rotation keyed by the seed's
            // low five bits.
            blend += blend * blend + Integer.rotateLeft(blend, seed & 0x1f);
        }
        // Both sides of ^ are full sums, because - and + bind tighter. The left is value * blend
        // minus (step | blend) ^ (blend & 0x297).
        return value * blend - ((step | blend) ^ blend & 0x297)
                ^ Integer.rotateLeft(blend, 6) + (carry + ((step << shift) + blend * step));
    }

    /**
     * Mixes one int with seed. It builds step, blend and last from the keyed value, then runs two
     * rounds that either replace mix from folded + value or shrink folded.
     */
    public int mixIntAlt(int value) {
        int keyed = seed ^ value;
        int reverse = Integer.reverse(keyed);
        int mix = 984794254;
        int carry = reverse ^ 0x3ab2c48e;
        int step = keyed ^ Integer.rotateRight(carry, 14);
        int blend = step - (Integer.rotateRight(step, step & 0x1f) ^ 984794254 >>> (value & 0x1f));
        int folded = carry ^ Integer.reverseBytes(carry);
        int last = blend + Integer.rotateRight(blend, 14) + (Integer.bitCount(folded) ^ folded);
        int rounds = 2;
        // Runs with rounds 2 then 1. The first arm overwrites mix entirely, so only the last such
        // round's folded and value matter.
        do {
            if ((mix ^ folded) < mix) {
                mix = (folded + value) * 593;
            } else {
                folded -= folded + folded ^ folded * rounds;
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(mix, 2) - folded ^ last;
    }

    /**
     * a and b enter only as a ^ b ^ seed. So combineInts(a, b) equals combineInts(b, a), and
     * combineInts(x, x) equals combineInts(0, 0).
     */
    public int combineInts(int a, int b) {
        int keyed = a ^ b ^ seed;
        int carry = Integer.reverse(keyed) ^ 0x3ab2c239;
        int step;
        // The constant's top hex digit is 3, so its sign bit is clear, and carry's sign comes from
        // reverse(keyed). reverse moves bit 0 to the sign bit, so the first arm runs exactly when
        // keyed is odd.
        if (carry < 0) {
            step = keyed ^ (carry + 984793657 ^ (carry ^ keyed));
        } else {
            step = keyed + (984793657 + keyed) * 741;
        }
        // The four shift sources are computed once before the loop, so later changes to carry
        // inside the loop do not alter them.
        int[] shifts = {Integer.rotateRight(step, step & 0x1f), carry - step, Integer.rotateRight(step, carry & 0x1f), step + step};
        for (int r = 0; r < 4; r++) {
            carry -= (step << (shifts[r] & 0x1f)) - (carry - carry);
        }
        int blend = carry ^ step >> (seed & 0x1f);
        int folded = blend - ((0x3ab2c239 | step) - (step << (blend & 0x1f))) ^ (Integer.lowestOneBit(step) ^ step);
        return step ^ Integer.rotateLeft(984793657, 5) - folded;
    }

    /**
     * Counts fingerprints of the first 32 items, like countStrings, but with only state and mix as
     * registers. The suffix comes from a rotated constant xored with state and mix.
     */
    public Map<String, Integer> countHashedAlt(String[] items) {
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x3ab2c262;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String key = items[i];
            int keyHash = key == null ? 0 : key.hashCode();
            int step = state ^ mix ^ 984793698 + state;
            // & binds tighter than ^, so mix is xored with (mix | keyHash) ^ (mix & 0x366).
            mix ^= (mix | keyHash) ^ mix & 0x366;
            int shift = mix & 0x1f;
            int blend = step ^ step * step + Integer.rotateLeft(step, shift);
            int current = this.seed;
            state = blend + ((keyHash + mix) * 411 ^ (blend + current) * 553) ^ current;
            Integer.rotateLeft(state, shift);
            for (int r = 0; r < 3; r++) {
                // Each round sets state to mix - (mix & ~0x8e), which is mix & 0x8e. So state ends
                // up holding only bits 1, 2, 3 and 7 of mix, the same after every round.
                state -= state - mix + ((mix | mix) ^ mix & 0x8e);
            }
            String raw = items[i];
            String fp = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(984793698, 3) ^ state ^ mix) & 0x1f);
            Integer prior = counts.get(fp);
            int next = 1;
            if (prior != null) {
                next = 1 + prior.intValue();
            }
            counts.put(fp, next);
        }
        return counts;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, keyed by key ^ seed. keyed is rebuilt
     * from each byte, so every output depends on all bytes before it.
     */
    public byte[] xorBytes(byte[] values, int key) {
        int keyed = key ^ this.seed;
        Integer.reverse(keyed);
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        int mix = 984794075;
        for (int i = 0; i < n; i++) {
            byte b = values[i];
            // b is sign-extended, so a byte of -1 flips all 32 bits of keyed.
            int step = keyed ^ b;
            int current = this.seed;
            int blend = keyed + step ^ mix + current;
            // Arithmetic shift by the seed's low five bits. A negative blend stays negative.
            keyed = blend >> (current & 0x1f);
            // Runs exactly once.
            for (int r = 0; r < 1; r++) {
                int folded = keyed ^ step - b;
                keyed = folded - Integer.rotateLeft(folded, blend & 0x1f);
            }
            mix = (keyed | b) ^ keyed & 0x8a;
            // Only the low eight bits survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(mix, 10) + step ^ keyed);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|carry| + 1), with k from seven register
     * bits. The numerator is 1 to 128 and the denominator at least 1, and NaN, infinities and
     * zeros keep their kind.
     */
    public double[] scaleByHash(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 984794244;
        int carry = reverse ^ 0x3ab2c484;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of the IEEE 754 pattern. For 1.0, whose pattern
            // is 0x3FF0000000000000, bits is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Each of the four rounds adds seed ^ carry to carry and sets state to carry * mix. So
            // state reflects only the last round's carry.
            for (int r = 0; r < 4; r++) {
                carry += this.seed ^ carry;
                state = carry * mix;
            }
            // highestOneBit(bits) is 0 for bits 0 and Integer.MIN_VALUE for any negative bits.
            mix = mix ^ state - carry + (mix + mix) * 981 ^ Integer.highestOneBit(bits);
            carry -= (bits ^ carry) + this.seed * mix;
            out[i] = values[i] * (((Integer.rotateLeft(mix, 25) + carry ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, keyed by key ^ seed. The byte sets a
     * shift distance and its bit count feeds keyed, and all registers carry over between bytes.
     */
    public byte[] mixBytesAlt(byte[] values, int key) {
        int keyed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int mix = 984794324;
        int carry = reverseBytes ^ 0x3ab2c4d4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = values[i];
            // The low five bits of the signed byte set the shift. For example, -1 gives 31 and 5
            // gives 5.
            int shift = b & 0x1f;
            keyed ^= mix << shift;
            int step = mix - ((keyed | keyed) ^ keyed & 0x21c);
            int blend = carry - ((step | carry) ^ step & 0x72);
            if (((step | keyed) ^ step & 0x18e) >= keyed) {
                keyed ^= blend << (step & 0x1f) ^ (Integer.bitCount(b) ^ step);
                carry = Integer.rotateLeft(keyed, shift) - keyed * keyed;
            } else {
                carry = blend ^ ((seed | keyed) ^ keyed & 0xca);
            }
            // The body runs three times. Each round adds seed ^ carry to step and then folds carry
            // and step into keyed.
            int rounds = 3;
            do {
                step += seed ^ carry;
                keyed += ((carry | rounds) ^ carry & 0x3cb) - carry * step;
            } while (--rounds > 0);
            mix = step + (keyed ^ keyed);
            out[i] = (byte) (Integer.rotateLeft(mix, 12) ^ keyed ^ carry);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|mix| + 1), with k from seven bits of
     * register output. The low 32 bits of each value's IEEE 754 pattern feed mix and state.
     */
    public double[] scaleDoublesWeighted(double[] values) {
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x3ab2c33f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = mix ^ (state + 984793919) * 129;
            mix = step ^ 984793919 - bits + (Integer.bitCount(step) ^ state);
            Integer.lowestOneBit(this.seed);
            for (int r = 0; r < 2; r++) {
                mix = (Integer.highestOneBit(mix) ^ mix) - (state - mix);
            }
            // << binds tighter than ^, so the right operand is the constant shifted by the seed's
            // low five bits.
            state ^= (984793919 + bits) * 937 ^ 984793919 << (this.seed & 0x1f);
            for (int r = 0; r < 1; r++) {
                if (state * 984793919 != state) {
                    mix += Integer.rotateLeft(mix, 31) - (state >>> (bits & 0x1f));
                } else {
                    mix ^= 984793919 - state;
                }
            }
            // mix is widened to double before Math.abs, so Integer.MIN_VALUE gives a divisor of
            // 2147483649.0 rather than a negative one.
            out[i] = values[i] * (((Integer.rotateLeft(984793919, 2) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Chunks the first 64 characters, read front to back, so joining the list gives the prefix
     * itself. A chunk closes when bits 1 and 2 of the mixed value are both zero.
     */
    public List<String> splitOnMix(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 984794178;
        int carry = reverseBytes ^ 0x3ab2c442;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            int current = this.seed;
            // * and - bind tighter than ^. state is xored with mix * seed - (state - seed), then
            // with (carry >> shift) ^ (mix + carry).
            state = state ^ mix * current - (state - current) ^ (carry >> (current & 0x1f) ^ mix + carry);
            int step = state - state + (mix ^ Integer.reverse(state));
            for (int r = 0; r < 2; r++) {
                int latest = this.seed;
                if (step << (latest & 0x1f) == 6) {
                    state -= carry * step;
                } else {
                    step += latest ^ carry;
                }
            }
            // mix is the wrapped square of step, so it carries step's influence into the cut test
            // and the next character.
            mix = step * step;
            cur = cur.append(c);
            // & 6 tests bits 1 and 2, and both must be zero to close a chunk.
            if (((Integer.rotateLeft(mix, 21) - carry ^ state) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Chunks the first 64 characters front to back, so the pieces join to the prefix. A chunk
     * closes when bits 0 and 2 of the mixed value are both zero, and any remainder is added last.
     */
    public List<String> splitOnMixAlt(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 984793991;
        int carry = reverseBytes ^ 0x3ab2c387;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int step = (state + mix) * 287;
            // mix * mix wraps, so the square can be negative and fail this test.
            if (mix * mix > 27) {
                carry += mix + step ^ (Integer.highestOneBit(mix) ^ step);
                mix ^= (step ^ carry) - (carry - this.seed);
            } else {
                carry += (carry + carry) * 479 + Integer.rotateLeft(step, mix & 0x1f);
            }
            int current = this.seed;
            mix += current * carry ^ ((carry | current) ^ carry & 0x1ca);
            state = carry ^ carry;
            cur = cur.append(ch);
            // & 5 tests bits 0 and 2 only.
            if (((Integer.rotateLeft(mix, 11) ^ state ^ carry) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Returns the last index among the first 32 items whose derived value equals target, or -1.
     * keyed starts as seed ^ target and absorbs each item's byte-reversed value and lowest set
     * bit.
     */
    public int findIndexMix(int[] items, int target) {
        int keyed = seed ^ target;
        int reverseBytes = Integer.reverseBytes(keyed);
        int mix = 984793808;
        int carry = reverseBytes ^ 0x3ab2c2d0;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        int best = -1;
        for (int i = 0; i < limit; i++) {
            int v = items[i];
            // For v = 0, lowestOneBit gives 0, so only the byte-reversed term carries the item.
            keyed ^= (Integer.reverseBytes(v) ^ carry) - (Integer.lowestOneBit(v) ^ keyed);
            if (mix + mix != keyed) {
                mix -= (keyed | keyed) ^ keyed & 0x357;
                carry -= Integer.rotateRight(mix, carry & 0x1f) + Integer.rotateRight(keyed, keyed & 0x1f);
            } else {
                keyed -= (carry | keyed) ^ carry & 0x32b ^ keyed * v;
            }
            int step = carry + (((keyed | mix) ^ keyed & 0x37e) + keyed * carry);
            carry = step + (keyed + step - Integer.rotateRight(step, v & 0x1f));
            // Each of the four rounds xors keyed with 2 * keyed - (mix - seed), wrapping.
            for (int r = 0; r < 4; r++) {
                keyed ^= keyed + keyed - (mix - seed);
            }
            int blend = mix + (carry * mix + carry * keyed);
            mix = blend - (blend - keyed ^ blend * carry);
            if ((Integer.rotateLeft(mix, 24) ^ keyed ^ carry) == target) best = i;
        }
        return best;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, keyed by key ^ seed. The registers keep
     * evolving from byte to byte, so each output depends on its position as well as on key and
     * seed.
     */
    public byte[] scrambleBytes(byte[] values, int key) {
        int keyed = key ^ this.seed;
        int bitCount = Integer.bitCount(keyed);
        int mix = 984793558;
        int carry = bitCount ^ 0x3ab2c1d6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = values[i];
            int step = keyed - mix ^ (mix ^ carry);
            int current = this.seed;
            keyed += carry * current - (keyed ^ current);
            mix = (step ^ carry) - (carry >> (current & 0x1f));
            carry ^= (carry << (carry & 0x1f)) - Integer.rotateLeft(carry, keyed & 0x1f);
            int rounds = 4;
            do {
                if (((carry | mix) ^ carry & 0x1db) == carry) {
                    carry ^= (mix >> (carry & 0x1f)) - carry * carry;
                } else {
                    // In this arm the round number 4, 3, 2 or 1 sets the rotation of carry.
                    mix = Integer.rotateLeft(carry, rounds & 0x1f) - (Integer.reverseBytes(this.seed) ^ carry);
                }
            } while (--rounds > 0);
            // - binds tighter than ^, so the value is (rotateLeft(mix, 12) - carry) ^ keyed, cut
            // to its low eight bits.
            out[i] = (byte) (Integer.rotateLeft(mix, 12) - carry ^ keyed);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, front to back, keyed by key ^ seed. Each character
     * builds three terms from the registers, folds them into mix, and then enters keyed.
     */
    public int hashStringMix(String text, int key) {
        int keyed = key ^ this.seed;
        int bitCount = Integer.bitCount(keyed);
        int mix = 984793873;
        int carry = bitCount ^ 0x3ab2c311;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            int[] parts = new int[3];
            int current = this.seed;
            parts[0] = keyed + current;
            parts[1] = keyed + mix;
            parts[2] = current ^ carry;
            // The terms are applied in order 0, 1, 2, each or-ed with keyed and xored into mix
            // together with keyed & 0x1c6.
            for (int p = 0; p < 3; p++) {
                mix ^= (parts[p] | keyed) ^ keyed & 0x1c6;
            }
            int step = mix ^ (carry >> (mix & 0x1f)) - (keyed + this.seed) * 749;
            int blend = ((step | carry) ^ step & 0x235) - carry * step;
            mix = step + (step - blend);
            // The character enters only here: keyed becomes 2 * blend - c.
            keyed = blend + (blend - c);
        }
        return Integer.rotateLeft(mix, 19) + carry ^ keyed;
    }

    /**
     * Groups the first 32 values into groups 0 to 12, each stored as value ^ rotated.
     * LinkedHashMap keeps groups in order of first appearance, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int state = this.seed;
        Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        int mix = 984794483;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            for (int r = 0; r < 4; r++) {
                if (state - this.seed == mix) {
                    state -= (mix + state) * 401 + ((state | state) ^ state & 0x178);
                } else {
                    Integer.bitCount(state);
                }
            }
            // The value's low five bits set both the rotation of state and the left shift of the
            // rotated value.
            int shift = value & 0x1f;
            int rotated = Integer.rotateLeft(state, shift);
            mix = (rotated << shift) + (Integer.highestOneBit(rotated) ^ state);
            // Clearing the sign bit keeps the remainder 0 to 12. For example, a masked value of 27
            // gives group 1.
            int group = ((Integer.rotateLeft(mix, 12) - rotated ^ state) & 0x7fffffff) % 13;
            List<Integer> list = groups.get(group);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(group, list);
            }
            list.add(Integer.valueOf(value ^ rotated));
        }
        return groups;
    }

    /**
     * Maps each of the first 32 ints to one output int at the same position. Each value enters
     * step and carry, and state, mix and carry carry over, so each output depends on all earlier
     * values.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 984793508;
        int carry = reverseBytes ^ 0x3ab2c1a4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            state += mix * carry;
            int step = (carry + value) * 755 - (Integer.reverse(mix) ^ state);
            for (int r = 0; r < 2; r++) {
                // Each of the two rounds compares step with carry xored with the seed's lowest set
                // bit. It either subtracts a wrapped term from carry or reshapes state with an
                // unsigned shift by step.
                if ((Integer.lowestOneBit(this.seed) ^ carry) < step) {
                    carry -= (step + state) * 209 - Integer.rotateRight(state, this.seed & 0x1f);
                } else {
                    state ^= carry - state ^ state >>> (step & 0x1f);
                }
            }
            mix = step + carry ^ state >> (step & 0x1f) ^ step;
            carry = carry << (mix & 0x1f) ^ (value + state) * 917;
            // Combines the three registers after this value's update, so the output reflects both
            // this value and all earlier ones.
            out[i] = Integer.rotateLeft(mix, 6) ^ state ^ carry;
        }
        return out;
    }
}
