/*
 * Derives ints, longs, byte arrays, scrambled strings, string splits, bucket tallies, groupings,
 * sorted arrays and re-keyed maps from the seed field and each method's arguments. Each method
 * keeps its own local integer state, usually named acc, prev and mask or mix, carry and state.
 * That state starts from seed and a fixed constant and is updated once per input element, so an
 * element's result depends on how many elements came before it and often on their values too. No
 * method assigns a field, so calls can come in any order and results change only when seed or the
 * arguments change; hashViaHelper also depends on what SeededMixer.mixSingle returns. Array inputs
 * are cut to their first 32 elements, strings to their first 64 characters and counts to the range
 * 0 to 64, while maps are walked in full and null inputs are treated as empty.
 */
package app.hash84;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash107.SeededMixer;

/** Deterministic bit-mixing routines keyed by {@link #seed}. */
public final class HashMixer10 {

    /**
     * Public and mutable, and read afresh by the methods on every call, so assigning it between
     * calls changes every later result; none of the methods below writes to it.
     */
    public int seed = 448164;

    public final long baseKey = 86665737L;

    /**
     * Returns one byte per input byte. Output byte i is built from input byte i and from mixing
     * state carried over from bytes 0 to i-1, so changing a byte alters its own output and later
     * outputs but never earlier ones. The result also depends on salt through mix.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int mix = salt ^ this.seed;
        int carry = 86666130;
        int state = Integer.bitCount(mix) ^ 0x52a6b92;
        // A null array gives a zero-length result, and bytes past index 31 are ignored, so a
        // 40-byte input yields 32 bytes.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Java gives + higher precedence than ^, so this reads as state ^ ((reverseBytes(mix)
            // ^ state) + seed * mix) ^ ((carry & 0x111 ^ carry) + mix).
            state = state ^ (Integer.reverseBytes(mix) ^ state) + this.seed * mix ^ (carry & 0x111 ^ (carry | carry)) + mix;
            int rounds = 2;
            // Two passes; each subtracts seed * state from state and folds in the popcount of the
            // difference.
            do {
                int t = state - this.seed * state;
                state = t ^ Integer.bitCount(t);
            } while (--rounds > 0);
            int t = (mix | state) ^ mix & 0x88;
            // The b & 0x1f and t & 0x1f masks keep the shift and rotate distances within 0 to 31
            // even when the signed byte b is negative.
            mix ^= (state >> (t & 0x1f)) + Integer.rotateRight(t, b & 0x1f);
            // Parsed as t ^ (b + t); b is sign-extended, so a byte of -1 adds -1 rather than 255.
            carry = t ^ b + t;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(carry, 8) ^ mix ^ state);
        }
        return out;
    }

    /**
     * Produces a list of packed longs whose length is count clamped to 0 to 64. Because count also
     * seeds mix, the list for a smaller count is not guaranteed to be a prefix of the list for a
     * larger one.
     */
    public List<Long> buildLongSeq(int count) {
        int mix = this.seed ^ count;
        int carry = 86666292;
        int state = Integer.reverseBytes(mix) ^ 0x52a6c34;
        List<Long> out = new ArrayList<>();
        // Clamping example: count -3 gives an empty list, 10 gives 10 elements and 100 gives 64.
        int len = Math.min(64, Math.max(0, count));
        for (int k = 0; k < len; k++) {
            int t = state >>> (carry & 0x1f);
            carry ^= (t << (k & 0x1f)) + (t - t);
            // The product is masked to its low two bits, so the switch picks one of four updates
            // from t and the step index k.
            switch ((t + k) * 745 & 3) {
                case 0:
                    carry += Integer.reverseBytes(t) ^ carry;
                    break;
                case 1:
                    t = Integer.reverseBytes(carry) ^ mix;
                    break;
                case 2:
                    t += (mix + k) * 65;
                    break;
                case 3:
                    t ^= mix + k;
                    break;
                default:
                    mix = (t | k) ^ t & 0x114;
            }
            state = t + (mix ^ k);
            // The high 32 bits are (rotateLeft(carry, 21) - state) ^ mix and the low 32 bits are
            // carry. The & 0xffffffffL mask stops a negative carry from sign-extending over the
            // high half: carry = -1 contributes 0x00000000FFFFFFFF, not all ones.
            out.add((long) (Integer.rotateLeft(carry, 21) - state ^ mix) << 32 ^ carry & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts the characters of the string into 11 buckets. The first 64 characters are walked from
     * last to first, and each character adds between 1 and 4 to exactly one bucket, so the bucket
     * total lies between len and 4 * len. For example, "ab" totals between 2 and 8, and a null or
     * empty string leaves all buckets at zero.
     */
    public int[] tallyEleven(String s) {
        int acc = this.seed;
        int prev = 86665974;
        int mask = Integer.reverseBytes(acc) ^ 0x52a6af6;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i walks backwards over the capped prefix, so for a 100-character
            // string it visits characters 63 down to 0.
            char ch = str.charAt(len - 1 - i);
            int rounds = 1;
            // A single pass. The post-decrement makes rounds equal 0 inside the body, so the
            // condition tests whether (mask + mask) * 719 wraps to exactly 0.
            while (rounds-- > 0) {
                mask ^= (mask + mask) * 719 == rounds ? Integer.rotateLeft(mask, ch & 0x1f) + (mask + prev) : prev << (mask & 0x1f);
            }
            int h = 3;
            int low;
            // h runs 3, 2, 1. mask does not change inside the loop, so low is the same on each
            // pass and acc is XORed with low * 3, low * 2 and low * 1 in turn.
            do {
                // XOR with the highest set bit clears that bit, so 0b1011 becomes 0b0011, a
                // negative mask loses its sign bit and 0 stays 0.
                low = Integer.highestOneBit(mask) ^ mask;
                acc ^= low * h;
            } while (--h > 0);
            int sum = acc + low;
            mask += low - ch - sum * 301;
            prev = Integer.rotateLeft(acc, acc & 0x1f) - sum * 67 + low;
            acc += mask + acc;
            // Masking off the sign bit keeps the value non-negative, so % 11 lands in 0 to 10; a
            // negative dividend would give a negative remainder and an invalid index. The
            // increment (mask & 3) + 1 lies in 1 to 4.
            buckets[((Integer.rotateLeft(prev, 21) - mask ^ acc) & 0x7fffffff) % 11] += (mask & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces up to 64 packed longs, with count clamped as in buildLongSeq. Each element runs
     * four state rounds, then advances mix and carry, so every element depends on all the steps
     * before it.
     */
    public List<Long> expandLongs(int count) {
        int mix = this.seed ^ count;
        int carry = 86665857;
        int state = Integer.reverse(mix) ^ 0x52a6a81;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int k = 0; k < len; k++) {
            int rounds = 4;
            // Inside the body rounds takes the values 3, 2, 1 and 0, and each value serves as that
            // round's rotate distance.
            while (rounds-- > 0) {
                int t = state + (carry ^ state);
                state = t - (Integer.rotateLeft(t, rounds & 0x1f) ^ this.seed + carry);
            }
            // next captures carry before carry is replaced below, so the new carry is derived from
            // the previous element's carry.
            int next = carry ^ (Integer.reverseBytes(this.seed) ^ mix);
            mix ^= (state + mix) * 657;
            state ^= (mix | state) ^ mix & 0x3cd;
            carry = next ^ this.seed * next;
            // Same packing as buildLongSeq: the high half comes from the rotated carry, state and
            // mix, and the low half is carry without sign extension.
            out.add((long) (Integer.rotateLeft(carry, 23) - state ^ mix) << 32 ^ carry & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scrambles x, y and seed into the ints k, scaled and low. It then takes the greatest common
     * divisor of two positive longs built from |x| and |y| and folds the scrambled ints into that
     * divisor.
     */
    public long mixPair(int x, int y) {
        int h = x ^ y ^ this.seed;
        int rev = Integer.reverse(h) ^ 0x52a6b1b;
        int shifted = rev ^ (h << (h & 0x1f) ^ rev << (this.seed & 0x1f));
        int scaled = 0x52a6b1b ^ (h + this.seed) * 859;
        int diff = h - ((Integer.bitCount(this.seed) ^ shifted) + (h + x) * 895);
        int low = shifted + (Integer.lowestOneBit(x) ^ shifted);
        // The square can overflow and turn negative, in which case this branch is skipped even for
        // large scaled.
        if (scaled * scaled >= 13) {
            int t = low - x - (low + low);
            scaled = t * t - (diff + t) * 913;
        }
        int k = (scaled + x) * 781;

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, since its absolute
        // value is 2147483648. The added low byte and the 1 make both operands at least 1, so the
        // loop below ends and never divides by zero.
        long a = Math.abs((long) x) + (k & 0xff) + 1L;
        long b = Math.abs((long) y) + (scaled & 0xff) + 1L;
        // Euclid's algorithm, for example (12, 18) -> (18, 12) -> (12, 6) -> (6, 0), which leaves
        // a = 6.
        while (b != 0) {
            long tmp = a;
            a = b;
            b = tmp % b;
        }
        // Parsed as a ^ (k ^ (rotateLeft(scaled, 27) + low)); the int part is sign-extended to
        // long, so a negative value sets all of the high 32 bits.
        return a ^ (k ^ Integer.rotateLeft(scaled, 27) + low);
    }

    /**
     * Returns running totals. total starts at 0 and has each step's packed long subtracted from
     * it, so out[i] = out[i-1] - packed(i), wrapping silently on overflow. Each input value enters
     * acc only after that step's mask and prev updates.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = this.seed;
        int prev = 86666597;
        int mask = Integer.bitCount(acc) ^ 0x52a6d65;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc ^ mask + acc;
            for (int r = 0; r < 2; r++) {
                if ((mask + t) * 771 > mask) {
                    t -= Integer.rotateRight(mask, mask & 0x1f);
                } else {
                    prev ^= Integer.rotateRight(prev, this.seed & 0x1f) + (t << (prev & 0x1f));
                }
            }
            mask = (mask & 0x216 ^ (mask | prev)) + (prev + t) * 351;
            Integer.reverseBytes(prev);
            for (int r = 0; r < 2; r++) {
                prev += t & 0x382 ^ (this.seed | t) ^ (t ^ mask);
            }
            prev += t >> (prev & 0x1f);
            acc = t - ((this.seed ^ mask) + (v + prev));
            // The high half is rotateLeft(prev, 8) ^ acc ^ mask and the low half is prev, masked
            // so that its sign does not spread into the high bits.
            total -= (long) (Integer.rotateLeft(prev, 8) ^ acc ^ mask) << 32 ^ prev & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into consecutive pieces. Each
     * character is appended before the cut test, so every piece is non-empty and the pieces joined
     * in order equal the reversed prefix. A null or empty string gives an empty array.
     */
    public String[] splitChunks(String s) {
        int acc = this.seed;
        int prev = 86666252;
        int mask = Integer.bitCount(acc) ^ 0x52a6c0c;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            acc ^= acc - ch - (prev ^ acc);
            int rounds = 4;
            // Four rounds with rounds taking 3 down to 0 inside the body; each round either XORs
            // mask with seed ^ prev or zeroes acc.
            while (rounds-- > 0) {
                if (mask + rounds != prev) {
                    mask ^= this.seed ^ prev;
                } else {
                    acc = prev ^ prev;
                }
            }
            int t = prev ^ (acc ^ prev) + (Integer.reverseBytes(mask) ^ mask);
            int u = mask - (mask + t ^ ((t | this.seed) ^ t & 0x260));
            prev = t - ((acc | ch) ^ acc & 0x192);
            int w = u + (prev + u + prev * acc) - ((acc + this.seed) * 587 - acc * ch);
            mask = w ^ Integer.rotateLeft(w, this.seed & 0x1f);
            sb.append(ch);
            // A piece is closed after the current character whenever the low bit of the mixed
            // value is 0.
            if (((Integer.rotateLeft(prev, 31) + mask ^ acc) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any characters left after the last cut become the final piece; nothing is added when the
        // last character closed a piece.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps one int to another through a single input-dependent branch and one round of popcount
     * and rotate mixing.
     */
    public int finalizeInt(int v) {
        int m = this.seed ^ v;
        int rev = Integer.reverseBytes(m) ^ 0x52a6c0f;
        int t = m & 0x265 ^ (m | this.seed);
        int hi = 86666255 - t * rev;
        if (rev - t >= v) {
            hi = hi - (Integer.lowestOneBit(rev) ^ t) + (this.seed + t) * 393;
        } else {
            t = hi + this.seed;
        }
        // Shifts bind tighter than & and & tighter than ^, so this is (hi | rev) ^ (rev & 0x15f) ^
        // (rev >> (v & 0x1f)).
        int lo = (hi | rev) ^ rev & 0x15f ^ rev >> (v & 0x1f);
        int acc = v + rev ^ (Integer.highestOneBit(t) ^ rev);
        int k = 1;
        // One pass, with k already 0 inside the body.
        while (k-- > 0) {
            acc -= Integer.bitCount(acc) ^ rev;
            lo ^= Integer.rotateLeft(acc, lo & 0x1f) ^ this.seed * lo;
        }
        // Parsed as acc ^ (rotateLeft(lo + 2 * rev, 13) - rev), with the doubling wrapping on
        // overflow.
        return acc ^ Integer.rotateLeft(lo + (rev + rev), 13) - rev;
    }

    /**
     * Produces up to 64 packed longs. state is fixed before the loop, and carry and mix evolve
     * through three inner rounds per element.
     */
    public List<Long> chainLongs(int count) {
        int mix = this.seed ^ count;
        int carry = 86666166;
        int state = Integer.reverseBytes(mix) ^ 0x52a6bb6;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int k = 0; k < len; k++) {
            carry = carry - state * carry - (this.seed + state);
            mix ^= carry ^ carry;
            int rounds = 3;
            // rounds is 2, 1 and 0 inside the body; each carry update reads the mix left by the
            // previous round, and the first round reads the mix carried over from the previous
            // element.
            while (rounds-- > 0) {
                carry += carry - mix + (Integer.bitCount(carry) ^ carry);
                mix = state ^ rounds;
            }
            // Packs (rotateLeft(carry, 28) ^ mix ^ state) into the high half and carry into the
            // low half.
            out.add((long) (Integer.rotateLeft(carry, 28) ^ mix ^ state) << 32 ^ carry & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns an array whose length is the input length capped at 32, filled from the acc, prev
     * and mask state as it evolves once per index.
     */
    public int[] transformInts(int[] values) {
        int acc = this.seed;
        int prev = 86665859;
        int mask = Integer.reverseBytes(acc) ^ 0x52a6a83;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            for (int r = 0; r < 2; r++) {
                // The left shift by acc & 0x1f can move bits into the sign position, so the signed
                // comparison with mask may go either way for similar acc values.
                if (acc << (acc & 0x1f) > mask) {
                    mask ^= (mask | prev) ^ mask & 0x1bc ^ this.seed * prev;
                } else {
                    prev -= acc - mask;
                }
            }
            // Both rotations are taken by masked distances, so any int value gives a valid rotate.
            int t = Integer.rotateRight(prev, acc & 0x1f) ^ Integer.rotateRight(acc, this.seed & 0x1f);
            int u = (acc ^ Integer.reverse(this.seed)) + this.seed * t;
            prev = t - (u - u);
            mask += Integer.rotateRight(prev, mask & 0x1f);
            acc = u + (u * prev ^ (Integer.bitCount(u) ^ mask));
            out[i] = Integer.rotateLeft(prev, 8) ^ acc ^ mask;
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by a positive finite factor, numerator / (|mask| +
     * 1), where the numerator lies in 1 to 128. Signs are kept, a zero stays zero, infinities stay
     * infinite and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] v) {
        int acc = this.seed;
        int prev = 86666251;
        int mask = Integer.reverse(acc) ^ 0x52a6c0b;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The long-to-int cast keeps the low 32 bits of the IEEE 754 bit pattern, so doubles
            // that differ only in their high bits give the same bits value.
            int bits = (int) Double.doubleToLongBits(v[i]);
            int t = Integer.reverseBytes(this.seed) ^ mask;
            int u = mask + (Integer.rotateRight(mask, prev & 0x1f) ^ t);
            prev = Integer.rotateLeft(acc, this.seed & 0x1f);
            int w = bits + prev;
            mask = u + (prev ^ acc ^ w) ^ w;
            for (int r = 0; r < 4; r++) {
                prev ^= mask - acc;
                acc += prev - this.seed - (Integer.bitCount(prev) ^ acc);
            }
            // The numerator is the low 7 bits plus 1. The denominator casts to double before
            // Math.abs, so mask = Integer.MIN_VALUE gives 2147483649 rather than a negative value.
            // For example, selector bits 0x7f and mask = 0 scale v[i] by 128.
            out[i] = v[i] * (((Integer.rotateLeft(prev, 27) + mask ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Groups derived values under keys 0 to 13. The first 32 values are walked from last to first,
     * and each stored entry is x ^ mask for that step. The LinkedHashMap keeps keys in the order
     * they first appear, and keys that receive no value are absent, so an empty or null input
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByFourteen(int[] values) {
        int acc = this.seed;
        int mask = 0x52a6a94 ^ Integer.bitCount(acc);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reading index n - 1 - i processes the capped prefix in reverse, so values[31] is
            // handled first when 32 or more are given.
            int x = values[n - 1 - i];
            int sum = acc + mask;
            int t = mask - (sum + x);
            int u = sum + (acc ^ x);
            mask = t + (t - t - (u - this.seed));
            // Each pass overwrites mask, so after the loop mask equals (seed + u) ^ (u * 2) from
            // the j = 2 pass, while acc accumulates across all three passes.
            for (int j = 0; j < 3; j++) {
                acc = (acc + u) * 943 ^ ((acc | x) ^ acc & 0x37b);
                mask = this.seed + u ^ u * j;
            }
            // Clearing the sign bit keeps the remainder in 0 to 13.
            int key = ((Integer.rotateLeft(u ^ mask - acc, 29) ^ acc ^ mask) & 0x7fffffff) % 14;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            // The stored number is the input XORed with the mask from the same step, not the raw
            // input.
            list.add(x ^ mask);
        }
        return out;
    }

    /**
     * Combines two ints into one. The inputs enter only through h = x1 ^ x2 ^ seed, so swapping x1
     * and x2 changes only the rotate distance taken from x1 in case 1.
     */
    public int combineInts(int x1, int x2) {
        int h = x2 ^ x1 ^ this.seed;
        int carry = 86666595;
        // Parsed as reverseBytes(h) ^ 0x52a6d63 ^ ((86666595 + h) * 493).
        int m = Integer.reverseBytes(h) ^ 0x52a6d63 ^ (86666595 + h) * 493;
        int t = h ^ (m * m ^ m << 3);
        int u = m ^ ((t | t) ^ t & 0xa0 ^ (t ^ t));
        int d = t - (u + t);
        // The selector depends only on seed, so for a given seed every call takes the same branch;
        // selector values 2 and 3 both go to default.
        switch (86666595 + this.seed & 3) {
            case 0:
                u ^= u >> (this.seed & 0x1f);
                break;
            case 1: {
                int rotated = Integer.rotateLeft(d, u & 0x1f);
                u -= Integer.rotateLeft(d, x1 & 0x1f) ^ rotated;
                break;
            }
            default:
                carry = (0x52a6d63 | d) ^ 0x23;
        }
        // Two passes, so u grows by 2 * carry * d with wrapping arithmetic.
        for (int j = 0; j < 2; j++) {
            u += carry * d;
        }
        // Parsed as (rotateLeft(carry, 19) - u) ^ d.
        return Integer.rotateLeft(carry, 19) - u ^ d;
    }

    /**
     * Counts composed keys for the first 32 strings. Each key is the trimmed string, or "" for
     * null, followed by a hex suffix of 1 or 2 characters taken from the low 5 bits of the state.
     * Because the suffix changes from step to step, one string at two positions can be counted
     * under two keys, and different strings can merge: "a" with suffix 0x11 and "a1" with suffix
     * 0x1 both give "a11".
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int acc = this.seed;
        int prev = 86666677;
        int mask = Integer.bitCount(acc) ^ 0x52a6db5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int k = 1;
            // A single pass; k is 0 in the body, so the shift in the else branch is a shift by 0.
            while (k-- > 0) {
                if (Integer.rotateLeft(acc, acc & 0x1f) < mask) {
                    acc += acc ^ mask;
                } else {
                    prev += this.seed + prev - (mask << (k & 0x1f));
                }
            }
            acc -= Integer.rotateLeft(prev, prev & 0x1f);
            Integer.rotateRight(prev, h & 0x1f);
            mask = Integer.rotateLeft(acc, this.seed & 0x1f) + (Integer.lowestOneBit(acc) ^ prev);
            String t = arr[i];
            // The masked value lies in 0 to 31, so toHexString yields "0" through "1f".
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(prev, 12) + mask ^ acc) & 0x1f);
            Integer count = map.get(key);
            // A missing key starts at 1; an existing key is incremented, so the map values sum to
            // the number of strings processed.
            map.put(key, (count == null) ? 1 : (count + 1));
        }
        return map;
    }

    /**
     * Produces up to 64 packed longs. r counts down from len - 1 to 0, so each step also depends
     * on how many elements remain.
     */
    public List<Long> trailLongs(int count) {
        int mix = this.seed ^ count;
        int carry = 86666288;
        int state = Integer.bitCount(mix) ^ 0x52a6c30;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int k = 0; k < len; k++) {
            // For len = 5, r takes the values 4, 3, 2, 1 and 0.
            int r = len - 1 - k;
            int t = state << (mix & 0x1f);
            carry -= (t + t) * 913 ^ (state ^ t);
            int u = t ^ ((t | carry) ^ t & 0x3c3);
            int w;
            // An arithmetic shift of u by its own low 5 bits, compared signed against r, chooses
            // between two ways of building w.
            if (u >> (u & 0x1f) >= r) {
                carry -= (u + u) * 567 ^ u >> (state & 0x1f);
                w = state - (u + r) * 635;
            } else {
                w = state + (u - r ^ state + state);
            }
            mix = u + (w + u) * 139;
            state = w + r;
            out.add((long) (Integer.rotateLeft(carry, 19) ^ mix ^ state) << 32 ^ carry & 0xffffffffL);
        }
        return out;
    }

    /**
     * Groups derived values under keys 0 to 9. The first 32 inputs are walked in reverse, each
     * stored as x ^ mask, and keys appear in first-use order.
     */
    public Map<Integer, List<Integer>> groupByTen(int[] values) {
        int acc = this.seed;
        int prev = 86666499;
        int mask = Integer.reverse(acc) ^ 0x52a6d03;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[n - 1 - i];
            int t = prev ^ acc - prev - (prev << (acc & 0x1f));
            int u = t - (Integer.rotateRight(mask, t & 0x1f) - ((acc | x) ^ acc & 0x283));
            int rounds = 4;
            // Four passes of a do-while, each folding a rotation of mask and the lowest set bit of
            // seed ^ u into mask.
            do {
                mask = mask - (Integer.rotateLeft(mask, mask & 0x1f) - (mask ^ mask)) + (Integer.lowestOneBit(this.seed) ^ u);
            } while (--rounds > 0);
            // The low two bits choose the branch, and values 2 and 3 both take default.
            switch ((u + u) * 39 & 3) {
                case 0:
                    mask = (mask << (x & 0x1f)) - (Integer.reverse(u) ^ acc);
                    break;
                case 1:
                    u ^= (this.seed | mask) ^ mask & 0x163;
                    break;
                default:
                    acc ^= (acc ^ acc) - Integer.rotateRight(u, mask & 0x1f);
            }
            prev = u ^ (Integer.reverse(acc) ^ acc) - (this.seed + acc) * 483;
            // Clearing the sign bit keeps the key in 0 to 9.
            int h = ((Integer.rotateLeft(prev, 12) - mask ^ acc) & 0x7fffffff) % 10;
            List<Integer> list = result.get(h);
            if (list == null) {
                list = new ArrayList<>();
                result.put(h, list);
            }
            list.add(x ^ mask);
        }
        return result;
    }

    /**
     * Splits the reversed first 64 characters into non-empty pieces that rejoin to that reversed
     * prefix. A cut is made when bits 0 and 2 of the mixed value are both clear.
     */
    public String[] splitHashed(String s) {
        int acc = this.seed;
        int prev = 86666186;
        int mask = Integer.bitCount(acc) ^ 0x52a6bca;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = mask - (mask - prev - (this.seed + prev) * 433);
            int u = (prev + acc) * 453 + (t ^ acc);
            int k = 1;
            // A single pass with k = 0, so (t | k) is simply t.
            while (k-- > 0) {
                u ^= ((acc | t) ^ acc & 0x7c) - (acc + t) * 957;
                t += ((t | k) ^ t & 0x14b) + Integer.rotateRight(t, this.seed & 0x1f);
            }
            int w = u ^ (t ^ t) - ((u | u) ^ u & 0xc4);
            mask = t - acc * t;
            prev = w + (w + acc) * 101;
            sb.append(ch);
            // & 5 tests bits 0 and 2 together, so a value such as 0b1010 closes a piece while
            // 0b0001 or 0b0100 does not.
            if (((Integer.rotateLeft(prev, 8) - mask ^ acc) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Tallies the first 64 characters, read in reverse, into 13 buckets, adding 1 to 4 per
     * character.
     */
    public int[] tallyThirteen(String s) {
        int acc = this.seed;
        int prev = 86666034;
        int mask = Integer.reverseBytes(acc) ^ 0x52a6b32;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = prev + (Integer.reverseBytes(acc) ^ prev) - ch;
            prev = t + (t << (this.seed & 0x1f));
            acc = (acc ^ acc << (mask & 0x1f)) + (mask + prev);
            int h = 3;
            // Three passes with h = 3, 2, 1; prev is squared each time with wraparound, and acc is
            // remixed with mask * h.
            do {
                prev *= prev;
                acc = acc * mask ^ mask * h;
            } while (--h > 0);
            // The masked value is non-negative, so the index lies in 0 to 12.
            buckets[((Integer.rotateLeft(prev, 4) + mask ^ acc) & 0x7fffffff) % 13] += (mask & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies the map with every key rewritten as prefix + key + hex suffix, in the input's
     * iteration order. Both keys and values go through String.valueOf, so a null key or value
     * becomes "null". The suffix comes from state that advances with each entry, so it depends on
     * the entry's position as well as on its key. Distinct input entries can produce the same
     * output key, in which case the later put replaces the earlier one and the result has fewer
     * entries.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String pfx) {
        int acc = this.seed;
        int prev = 86666621;
        int mask = Integer.bitCount(acc) ^ 0x52a6d7d;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String prefix = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf maps a null key to "null" instead of failing on hashCode.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int low = Integer.lowestOneBit(acc) ^ acc;
            prev += low - (mask - this.seed);
            mask = (acc << (mask & 0x1f)) + mask * this.seed;
            int t = acc + (mask + h) * 891;
            // The low two bits choose the branch, and values 2 and 3 share default.
            switch ((Integer.highestOneBit(h) ^ mask) & 3) {
                case 0:
                    mask += mask * t;
                    break;
                case 1:
                    prev += Integer.rotateLeft(prev, h & 0x1f);
                    break;
                default:
                    mask ^= (this.seed + mask) * 297;
            }
            int r = 4;
            // r runs 4, 3, 2, 1, and each value enters the mask update in the else branch.
            do {
                if (prev >> (prev & 0x1f) == t) {
                    mask ^= mask << (mask & 0x1f);
                } else {
                    mask += prev + r + Integer.rotateRight(mask, t & 0x1f);
                }
            } while (--r > 0);
            acc = t - (t ^ mask ^ (h + mask) * 519);
            // toHexString prints the int as unsigned with no leading zeros: 0 gives "0" and any
            // negative value gives 8 digits.
            String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(prev, 2) - mask ^ acc);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds the first 64 characters, read from last to first, together with v and seed into one
     * int. The switch on state * ch & 3 selects one of four state updates per character.
     */
    public int foldString(String s, int v) {
        int h = v ^ this.seed;
        int h0 = 86666506;
        int state = Integer.reverse(h) ^ 0x52a6d0a;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            h0 -= h0 << (ch & 0x1f) ^ (state + state) * 267;
            // Case 3 is handled by default, which XORs state with its own rotation.
            switch (state * ch & 3) {
                case 0:
                    h += (this.seed + h) * 269;
                    break;
                case 1:
                    state = (Integer.reverse(state) ^ h0) - (h0 + h) * 481;
                    break;
                case 2:
                    state = Integer.rotateLeft(state, this.seed & 0x1f);
                    break;
                default:
                    state ^= Integer.rotateLeft(state, this.seed & 0x1f);
            }
            state -= Integer.rotateLeft(state, state & 0x1f);
            h += (Integer.lowestOneBit(ch) ^ h) - (ch ^ state);
        }
        // Parsed as (rotateLeft(h0, 1) - state) ^ h.
        return Integer.rotateLeft(h0, 1) - state ^ h;
    }

    /**
     * Tallies the first 64 characters, read in reverse, into 4 buckets, adding 1 to 4 per
     * character.
     */
    public int[] tallyFour(String s) {
        int acc = this.seed;
        int prev = 86666181;
        int mask = Integer.reverseBytes(acc) ^ 0x52a6bc5;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = mask - (acc - acc);
            mask = t - t * t - ch - (this.seed ^ acc);
            // j = 0, 1, 2 rotates acc by 0, 1 and 2 bits before the signed comparison with 25, so
            // each pass can take a different branch.
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(acc, j & 0x1f) >= 25) {
                    acc ^= Integer.bitCount(acc) ^ acc;
                } else {
                    acc -= (prev | mask) ^ prev & 0x3cd;
                }
            }
            // The low two bits choose the branch, and values 2 and 3 share default.
            switch (((this.seed | acc) ^ acc & 0x353) & 3) {
                case 0:
                    prev = mask ^ mask;
                    break;
                case 1:
                    acc += (prev | prev) ^ prev & 0x2b0;
                    break;
                default:
                    prev ^= Integer.rotateLeft(mask, ch & 0x1f);
            }
            prev = prev - ch - (Integer.highestOneBit(this.seed) ^ acc);
            // The masked value is non-negative, so the index lies in 0 to 3.
            buckets[((Integer.rotateLeft(prev, 18) + mask ^ acc) & 0x7fffffff) % 4] += (mask & 3) + 1;
        }
        return buckets;
    }

    /**
     * Tallies the first 64 characters, read in reverse, into 8 buckets, adding (w & 3) + 1 per
     * character.
     */
    public int[] tallyEight(String str2) {
        int acc = this.seed;
        Integer.reverse(acc);
        String s = (str2 == null) ? "" : str2;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
            }
            int t = (acc + this.seed) * 103;
            int u = Integer.rotateRight(acc, this.seed & 0x1f) - (t & 0x2de ^ (t | ch));
            int w = u - (u - ch ^ (acc + 86666093) * 739);
            // The amount subtracted is the same constant every time, so acc falls by a fixed step
            // per character, wrapping on overflow.
            acc -= Integer.rotateRight(86666093, 13);
            // The masked value modulo 8 gives an index in 0 to 7.
            buckets[((Integer.rotateLeft(86666093, 31) ^ acc ^ w) & 0x7fffffff) % 8] += (w & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns up to 32 bytes mixed from the input bytes. v enters only through bitCount(v ^ seed),
     * so two v values whose XOR with seed has the same popcount give identical output.
     */
    public byte[] mixBytes(byte[] arr, int v) {
        int h0 = 86666448;
        // Only the popcount, which lies in 0 to 32, reaches h.
        int h = Integer.bitCount(v ^ this.seed) ^ 0x52a6cd0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b0 = arr[i];
            int t = (h | h0) ^ h & 0x19e;
            int r = 3;
            do {
                if (t + h0 < h) {
                    h -= h - t + (this.seed + h0);
                } else {
                    h0 += this.seed + h ^ h + h;
                }
            } while (--r > 0);
            int u;
            // The product can overflow, so the branch depends on the wrapped value rather than the
            // true product.
            if ((h + b0) * 607 < h0) {
                t -= Integer.reverseBytes(b0) ^ t;
                u = h0 + ((h >>> (h0 & 0x1f)) - (Integer.reverseBytes(t) ^ t));
            } else {
                u = h0 - (t + b0 + (t - h));
            }
            int w = t ^ t << (t & 0x1f);
            h0 = u - (Integer.rotateLeft(u, b0 & 0x1f) - (this.seed ^ u));
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h0, 2) ^ w ^ h);
        }
        return out;
    }

    /**
     * Emits one character for each of the first 64 input characters, processed in reverse order.
     * Each output character is in the range 32 to 95, space through underscore.
     */
    public String scrambleString(String s) {
        int acc = this.seed;
        int prev = 86666434;
        int mask = Integer.reverseBytes(acc) ^ 0x52a6cc2;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int term = acc - (acc + mask);
            Integer.reverseBytes(prev);
            Integer.highestOneBit(this.seed);
            for (int j = 0; j < 4; j++) {
                term += Integer.rotateLeft(mask, this.seed & 0x1f) ^ (term ^ prev);
            }
            int rounds = 4;
            int upper = prev ^ (mask + prev) * 307;
            mask = (mask + mask) * 407;
            prev = upper ^ ((mask | upper) ^ mask & 0x3ae) - (Integer.bitCount(term) ^ upper);
            acc = term ^ (prev + term ^ ((term | prev) ^ term & 0x3d5));
            // rounds runs 4, 3, 2, 1; in most outcomes prev gains acc + ch, and otherwise it loses
            // (acc + rounds) * 435.
            do {
                if (mask << (prev & 0x1f) != rounds) {
                    prev += acc + ch;
                } else {
                    prev -= (acc + rounds) * 435;
                }
            } while (--rounds > 0);
            // (x & 0x3f) + 32 maps any int into 32 to 95; for example, low bits 0x21 give 65,
            // which is 'A'.
            sb.append((char) (((Integer.rotateLeft(prev, 3) ^ acc ^ mask) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters into non-empty pieces. Unlike the other splitters it reads
     * them front to back, so the pieces rejoin to the original prefix in its original order.
     */
    public String[] splitFlag(String s) {
        int acc = this.seed;
        int prev = 86666420;
        int mask = Integer.reverse(acc) ^ 0x52a6cb4;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Forward indexing, so the first character of s is handled first.
            char ch = str.charAt(i);
            int t;
            if (Integer.rotateRight(mask, prev & 0x1f) >= acc) {
                int shift = mask & 0x1f;
                prev += ((mask | acc) ^ mask & 0x2e8) + (prev << shift);
                t = mask - (prev * mask ^ prev >>> shift);
            } else {
                t = mask + prev * prev;
            }
            int u = acc - (prev ^ t);
            int w = u - ((this.seed + u) * 927 + u * t);
            mask = t + (w + w) * 987;
            acc = w ^ mask >> (ch & 0x1f);
            sb.append(ch);
            // A piece is closed when the low two bits of the mixed value are both 0.
            if (((Integer.rotateLeft(prev, 11) ^ acc ^ mask) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds the first 32 longs into a single packed long. With a null or empty array the loop does
     * not run and the result is built from the starting state alone.
     */
    public long foldLongs(long[] values) {
        int acc = this.seed;
        int prev = 86665878;
        int mask = Integer.reverseBytes(acc) ^ 0x52a6a96;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long val = values[i];
            // XORs the high 32 bits onto the low 32, so 0x0000000100000002 folds to 3.
            int lo = (int) (val ^ (val >>> 32));
            // Parsed as ((prev | seed) ^ (prev & 0x17)) == 4.
            if (((prev | this.seed) ^ prev & 0x17) == 4) {
                prev = prev ^ (prev >>> (this.seed & 0x1f)) + (prev - this.seed) ^ Integer.rotateRight(mask, lo & 0x1f);
            } else {
                mask -= Integer.rotateLeft(mask, prev & 0x1f);
            }
            int t = mask ^ (Integer.lowestOneBit(prev) ^ acc);
            mask = (t ^ t) + (acc + t);
            prev += this.seed ^ acc;
        }
        // The high half is rotateLeft(prev, 16) ^ acc ^ mask and the low half is prev, masked so
        // that its sign does not spread.
        return (long) (Integer.rotateLeft(prev, 16) ^ acc ^ mask) << 32 ^ prev & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through a byte swap, a multiply and two rotate-XOR steps.
     */
    public int mixInt(int v) {
        int m = this.seed ^ v;
        int rev = Integer.reverseBytes(m) ^ 0x52a6ba5;
        int t = m + ((0x52a6ba5 ^ m) - (rev - 86666149));
        Integer.lowestOneBit(86666149);
        // t += t + t triples t, so three passes multiply it by 27 modulo 2^32: 1 becomes 3, then
        // 9, then 27.
        for (int j = 0; j < 3; j++) {
            t += t + t;
        }
        int r = Integer.rotateLeft(t, v & 0x1f) ^ t;
        // Parsed as r ^ (rotateLeft(r >> 5, 7) - rev); the shift is arithmetic, so a negative r
        // keeps its sign bits.
        return r ^ Integer.rotateLeft(r >> 5, 7) - rev;
    }

    /**
     * Emits one character per input character for the first 64, in reverse order, each in the
     * range 32 to 95.
     */
    public String scrambleChars(String s) {
        int acc = this.seed;
        int prev = 86666233;
        int mask = Integer.reverse(acc) ^ 0x52a6bf9;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            prev -= Integer.bitCount(prev) ^ prev ^ Integer.rotateLeft(prev, acc & 0x1f);
            Integer.reverseBytes(this.seed);
            // Three passes, each subtracting a self-rotation of mask from mask.
            for (int j = 0; j < 3; j++) {
                mask -= Integer.rotateLeft(mask, mask & 0x1f);
            }
            int t = prev * ch + (acc + mask) * 255;
            int u;
            if (t + this.seed < 23) {
                mask += ch ^ prev ^ mask + ch;
                u = t + ((prev ^ this.seed) - ((mask | this.seed) ^ mask & 0x19c));
            } else {
                u = t - ((prev | mask) ^ prev & 0x7e);
            }
            acc = u - this.seed * prev;
            mask += (prev | prev) ^ prev & 0x10e;
            // Masking to 6 bits and adding 32 keeps every emitted character printable.
            sb.append((char) (((Integer.rotateLeft(prev, 25) - mask ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Groups the first 32 values in forward order under keys 0 to 10, storing each as val ^ mask
     * for its step.
     */
    public Map<Integer, List<Integer>> groupByElevenRaw(int[] values) {
        int acc = this.seed;
        int prev = 86665982;
        int mask = Integer.reverse(acc) ^ 0x52a6afe;
        int n = (values != null) ? Math.min(values.length, 32) : 0;
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int t = acc ^ prev + val + ((acc | acc) ^ acc & 0x211);
            int u = (prev << (t & 0x1f)) - (t + mask);
            // Three passes rebuild prev from w = (mask - val) ^ prev; mask stays fixed during
            // them.
            for (int r = 0; r < 3; r++) {
                int w = mask - val ^ prev;
                prev = w + w ^ w * w ^ w;
            }
            mask = (mask + u) * 587 + (Integer.highestOneBit(prev) ^ prev);
            int d = u - (u + u);
            for (int j = 0; j < 4; j++) {
                if (((mask | prev) ^ mask & 0x8f) < prev) {
                    d += mask + prev - Integer.rotateLeft(d, this.seed & 0x1f);
                } else {
                    prev -= prev - d;
                }
            }
            acc = (mask | prev) ^ mask & 0x397;
            // Clearing the sign bit keeps the key in 0 to 10.
            int key = ((Integer.rotateLeft(prev, 30) ^ acc ^ mask) & 0x7fffffff) % 11;
            List<Integer> bucket = result.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                result.put(key, bucket);
            }
            bucket.add(val ^ mask);
        }
        return result;
    }

    /**
     * Derives one int per input value for the first 32 values, then insertion-sorts the derived
     * ints ascending, or descending when the flag is set. The returned array holds the sorted
     * derived values, not the inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = this.seed;
        int prev = 86666012;
        int mask = Integer.bitCount(acc) ^ 0x52a6b1c;
        int n = (values != null) ? Math.min(values.length, 32) : 0;
        int[] out = new int[n];
        // Each step reads the acc, prev and mask left by the previous value, so reordering the
        // input changes the derived numbers, not only their order.
        for (int i = 0; i < n; i++) {
            int[] keys = new int[4];
            int v = values[i];
            keys[0] = Integer.lowestOneBit(v) ^ acc;
            keys[1] = Integer.rotateRight(mask, mask & 0x1f);
            keys[2] = (mask | v) ^ mask & 0x2f5;
            keys[3] = prev - prev;
            for (int j = 0; j < 4; j++) {
                acc += keys[j] * prev - Integer.rotateRight(prev, acc & 0x1f);
            }
            int t = mask + (mask - v - Integer.rotateRight(prev, this.seed & 0x1f));
            acc = (t + prev) * 453 + (v + t) * 955;
            int k = 2;
            while (k-- > 0) {
                if ((acc + k) * 669 != k) {
                    t ^= (t + t) * 305;
                } else {
                    t = ((t | prev) ^ t & 0x2c5) - (t ^ t);
                }
            }
            prev += Integer.reverse(this.seed) ^ prev ^ prev * this.seed;
            mask = t - (t - t);
            out[i] = Integer.rotateLeft(prev, 28) ^ acc ^ mask;
        }
        // Insertion sort, ascending example: [5, 2, 9] gives key 2 at i = 1, shifts 5 right and
        // places 2 at index 0, giving [2, 5, 9]; 9 then stays in place.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal keys are not moved past one
            // another.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns running totals, each step subtracting a packed long from accumulated starting at 0.
     * mix is set once and never changes, so t and u are the same at every step.
     */
    public long[] accumulateIntLongs(int[] values) {
        int mix = Integer.reverse(this.seed) ^ 0x52a6ca0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long accumulated = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // An unsigned shift by the low 5 bits of seed.
            int t = mix >>> (this.seed & 0x1f);
            int u = mix ^ t;
            int w;
            // This branch runs only when v equals (u + u) * 737. Otherwise w is t + seed * t, the
            // same at every step, and so is the subtracted term.
            if ((u + u) * 737 == v) {
                u += t + v ^ (Integer.reverse(v) ^ t);
                w = t - (((u | u) ^ u & 0x38e) + Integer.rotateLeft(u, v & 0x1f));
            } else {
                w = t + this.seed * t;
            }
            int lowPart = u + ((mix | u) ^ mix & 0x4c) + (mix ^ mix);
            int highPart = w - (lowPart ^ mix);
            // The high half is (rotateLeft(lowPart, 1) - mix) ^ highPart and the low half is
            // lowPart, masked against sign extension.
            accumulated -= (long) (Integer.rotateLeft(lowPart, 1) - mix ^ highPart) << 32 ^ lowPart & 0xffffffffL;
            out[i] = accumulated;
        }
        return out;
    }

    /**
     * Combines a and b with seed into one int. The inputs meet first as key = a ^ b ^ seed, and a
     * enters again on its own in the final adjustment of x.
     */
    public int chainPair(int a, int b) {
        int[] parts = new int[2];
        int key = b ^ a ^ this.seed;
        int r = 86666554;
        int t = (Integer.reverse(key) ^ 0x52a6d3a) + key * this.seed;
        int u = t & 0x24a ^ (this.seed | t);
        int w = u ^ (Integer.lowestOneBit(key) ^ u ^ (u ^ 0x52a6d3a));
        parts[0] = w >>> (key & 0x1f);
        parts[1] = Integer.reverse(key) ^ w;
        for (int j = 0; j < 2; j++) {
            r = r - this.seed ^ (Integer.reverse(parts[j]) ^ w);
        }
        int x = r ^ Integer.reverse(r);
        int k = 1;
        while (k-- > 0) {
            // Parsed as x += (rotateRight(x, w & 0x1f) <= x) ? ((w + a) ^ (key * x)) : (w + w), in
            // a single pass.
            x += Integer.rotateRight(x, w & 0x1f) <= x ? w + a ^ key * x : w + w;
        }
        // Parsed as (rotateLeft(x, 13) - w) ^ key.
        return Integer.rotateLeft(x, 13) - w ^ key;
    }

    /**
     * Passes raw through SeededMixer.mixSingle, then mixes that result with seed through one of
     * four branches.
     */
    public int hashViaHelper(int raw) {
        // A new helper is built on every call, so nothing carries over between calls here.
        SeededMixer helper = new SeededMixer();
        int mixed = helper.mixSingle(raw);
        int state = this.seed ^ mixed;
        int t = Integer.reverse(state) ^ 0x52a6c2b;
        int base = ((0x52a6c2b | t) ^ 9) - (86666283 << (t & 0x1f));
        int u = base - ((base | base) ^ base & 0xf3);
        // The low two bits of bitCount(state) ^ state choose the branch, and value 3 takes
        // default.
        switch ((Integer.bitCount(state) ^ state) & 3) {
            case 0:
                state += (u + t) * 351;
                break;
            case 1:
                u ^= (t + state) * 907;
                break;
            case 2:
                t = (t ^ mixed) - (t ^ Integer.highestOneBit(u));
                break;
            default:
                t += u ^ t;
        }
        return Integer.rotateLeft((Integer.lowestOneBit(mixed) ^ u) - ((mixed | u) ^ u & 0x13d), 12) ^ state ^ t;
    }

    /**
     * Mixes the argument with the field through one branch chosen by bitCount(this.seed) ^ w.
     */
    public int mixShifted(int seed) {
        // The parameter named seed shadows the field: this.seed is the field and a bare seed is
        // the argument, including in the shift and in reverseBytes below.
        int key = this.seed ^ seed;
        int acc = Integer.bitCount(key) ^ 0x52a6ae7;
        int t = acc - (acc + 86665959) * 783;
        int shift = seed & 0x1f;
        int u = 86665959 - ((key << 7) - Integer.rotateRight(key, shift));
        int w = key ^ (u + u) * 765;
        if ((Integer.bitCount(this.seed) ^ w) >= 3) {
            int d = Integer.reverseBytes(seed) ^ w ^ Integer.rotateLeft(t, shift) ^ w;
            w = this.seed * u + d;
        } else {
            t = t * this.seed + (seed + u);
        }
        return Integer.rotateLeft(u, 16) + t ^ w;
    }

    /**
     * Splits the reversed first 64 characters into non-empty pieces that rejoin to that reversed
     * prefix.
     */
    public String[] splitOnParity(String s) {
        int acc = this.seed;
        int prev = 86666304;
        int m = Integer.bitCount(acc) ^ 0x52a6c40;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = m + (acc - ch);
            m = t ^ ((acc | t) ^ acc & 0x215);
            int rot = prev - Integer.rotateRight(m, prev & 0x1f);
            if (m + this.seed > rot) {
                Integer.reverse(this.seed);
            } else {
                m ^= rot * this.seed;
            }
            prev = m - this.seed + (((acc | acc) ^ acc & 0x11f) - (Integer.reverseBytes(ch) ^ m));
            sb.append(ch);
            // A piece is closed when the low two bits of (rotateLeft(prev, 22) - m) ^ acc are 0.
            if (((Integer.rotateLeft(prev, 22) - m ^ acc) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns up to 32 bytes mixed from the input bytes and valueSalt, with state carried from
     * byte to byte.
     */
    public byte[] transformBytes(byte[] arr, int valueSalt) {
        int mix = valueSalt ^ this.seed;
        int h = 86665825;
        int acc = Integer.reverse(mix) ^ 0x52a6a61;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = arr[i];
            int t = (h ^ h - acc) + (mix ^ mix);
            h = t - ((mix ^ acc) + ((this.seed | t) ^ t & 0x138));
            for (int j = 0; j < 3; j++) {
                // An arithmetic shift of h, compared signed against 5, chooses per pass whether to
                // fold the byte into h or remix mix.
                if (h >> (mix & 0x1f) < 5) {
                    // Parsed as (h & 0x1b9) ^ (h | b); b is sign-extended, so a negative byte sets
                    // every high bit of the OR.
                    h = h & 0x1b9 ^ (h | b);
                } else {
                    mix ^= (Integer.reverseBytes(acc) ^ acc) - (acc - this.seed);
                }
            }
            acc = (acc + mix) * 835 + this.seed * h;
            // Parsed as (rotateLeft(h, 3) - acc) ^ mix, then cut to 8 bits.
            out[i] = (byte) (Integer.rotateLeft(h, 3) - acc ^ mix);
        }
        return out;
    }

    /**
     * Like prefixKeys, rewrites every key as prefix + key + hex suffix while keeping the values as
     * strings, with the suffix driven by state that advances per entry. Colliding output keys keep
     * the last value.
     */
    public Map<String, String> prefixValues(Map<String, String> input, String pfx) {
        int acc = this.seed;
        int prev = 86666222;
        int mask = Integer.bitCount(acc) ^ 0x52a6bee;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String prefix = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Parsed as prev ^ ((prev >>> (prev & 0x1f)) + seed * acc).
            int t = prev ^ (prev >>> (prev & 0x1f)) + this.seed * acc;
            int shift = t & 0x1f;
            acc ^= (mask >> shift) + mask * h;
            int rotated = Integer.rotateRight(acc, shift);
            prev = Integer.rotateLeft(t, this.seed & 0x1f) ^ rotated;
            int r = 3;
            do {
                acc = (acc ^ ((prev | h) ^ prev & 0xa5)) + this.seed * prev;
            } while (--r > 0);
            // The three rotate distances come from prev and mask after the acc rounds, so they
            // change from entry to entry.
            int[] rots = new int[3];
            rots[0] = Integer.rotateLeft(mask, acc & 0x1f);
            int both = prev | mask;
            rots[1] = prev & 0xd5 ^ both;
            rots[2] = both ^ mask & 0x22f;
            for (int j = 0; j < 3; j++) {
                acc ^= Integer.rotateRight(prev, rots[j] & 0x1f) + (mask - this.seed);
            }
            mask -= (h + mask) * 111;
            // toHexString prints the suffix as unsigned hex of 1 to 8 digits.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(prev, 30) ^ acc ^ mask), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits one character per input character for the first 64, reading forward, each in the range
     * 32 to 95.
     */
    public String scrambleText(String raw) {
        int acc = this.seed;
        int prev = 86666102;
        int mask = Integer.reverseBytes(acc) ^ 0x52a6b76;
        String str = (raw == null) ? "" : raw;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int k = 3;
            // Three passes; d is recomputed from acc and mask each time, so after prev = d, the
            // next pass finds d == prev unless mask has changed.
            do {
                int d = acc - mask;
                if (d == prev) {
                    // prev - mask added to mask makes mask equal to prev.
                    mask += prev - mask;
                } else {
                    prev = d;
                }
            } while (--k > 0);
            int val = acc + (acc << (ch & 0x1f));
            prev += prev - val - ((ch | prev) ^ prev & 0xb8);
            acc = val * prev;
            if (((mask | mask) ^ mask & 0x138) > 14) {
                mask += Integer.rotateLeft(acc, acc & 0x1f) - ((mask | acc) ^ mask & 0x262);
                // acc minus (acc + prev) leaves acc equal to -prev.
                acc -= acc + prev;
            } else {
                prev += (acc | prev) ^ acc & 0x19b;
            }
            // Maps the low 6 bits of (rotateLeft(prev, 9) - mask) ^ acc onto 32 to 95.
            sb.append((char) (((Integer.rotateLeft(prev, 9) - mask ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Rewrites keys as prefix + key + hex suffix like prefixKeys, with values kept as strings and
     * later colliding keys replacing earlier ones.
     */
    public Map<String, String> prefixEntries(Map<String, String> input, String pfx) {
        int acc = this.seed;
        int prev = 86666611;
        int mask = Integer.bitCount(acc) ^ 0x52a6d73;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String prefix = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The four rotate distances are fixed from the state at the start of this entry,
            // before acc changes in the loop.
            int[] rots = {(this.seed + acc) * 927, acc * acc, prev * prev, Integer.rotateLeft(prev, mask & 0x1f)};
            for (int j = 0; j < 4; j++) {
                acc += prev ^ mask ^ Integer.rotateRight(prev, rots[j] & 0x1f);
            }
            int t = (acc - Integer.rotateLeft(mask, h & 0x1f) ^ (Integer.lowestOneBit(mask) ^ prev)) - mask * h;
            acc = t ^ (h + t) * 831 - Integer.rotateRight(mask, t & 0x1f);
            mask ^= (acc + acc) * 437;
            if (((mask | prev) ^ mask & 0x16e) <= mask) {
                // Since acc - (acc - seed + X) = seed - X, this sets acc to seed -
                // (reverseBytes(acc) ^ acc).
                acc -= acc - this.seed + (Integer.reverseBytes(acc) ^ acc);
                // Since prev - (prev - acc + 2 * mask) = acc - 2 * mask, prev takes that value,
                // using the acc just assigned.
                prev -= prev - acc + (mask + mask);
            } else {
                mask = mask & 0x197 ^ (mask | mask) ^ ((acc | prev) ^ acc & 0x3cd);
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(prev, 21) ^ acc ^ mask), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like mixPair, scrambles p, q and seed into lo, hi and c, takes the gcd of two positive longs
     * built from |p| and |q|, and folds the scrambled ints into it.
     */
    public long mixGcd(int p, int q) {
        int t = p ^ q ^ this.seed;
        int rev = 0x52a6d43 ^ Integer.reverseBytes(t);
        int lo = (rev | p) ^ rev & 0x37c;
        int hi = rev ^ Integer.rotateLeft(rev, t & 0x1f) + ((rev | t) ^ rev & 0xce);
        int k = 4;
        while (k-- > 0) {
            if (t - k >= lo) {
                // The inner lo ^ lo cancels to 0, so this is lo ^= hi + hi.
                lo ^= lo ^ lo ^ hi + hi;
            } else {
                hi -= Integer.reverse(t) ^ lo;
            }
        }
        for (int j = 0; j < 4; j++) {
            lo += Integer.rotateLeft(lo, hi & 0x1f) ^ Integer.rotateLeft(hi, this.seed & 0x1f);
        }
        int c = lo - (lo - lo);

        // Both operands are at least 1 and widened before abs, so Integer.MIN_VALUE stays positive
        // and the loop below never divides by zero.
        long ga = Math.abs((long) p) + (t & 0xff) + 1L;
        long gb = Math.abs((long) q) + (c & 0xff) + 1L;

        // Euclid's algorithm; for example (8, 20) -> (20, 8) -> (8, 4) -> (4, 0) gives 4.
        while (gb != 0) {
            long temp = ga;
            ga = gb;
            gb = temp % gb;
        }
        return ga ^ (t ^ Integer.rotateLeft(c, 22) - hi);
    }

    /**
     * Splits the reversed first 64 characters into non-empty pieces that rejoin to that reversed
     * prefix.
     */
    public String[] splitOnBit(String s) {
        int acc = this.seed;
        int prev = 86666092;
        int mask = Integer.reverse(acc) ^ 0x52a6b6c;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int k = 4;
            // Four passes; while acc - seed differs from mask, mask is XORed with seed, so seed is
            // toggled in and out of mask from pass to pass.
            do {
                if (acc - this.seed != mask) {
                    mask ^= this.seed;
                } else {
                    acc -= Integer.rotateLeft(prev, mask & 0x1f);
                }
            } while (--k > 0);
            int shift = ch & 0x1f;
            mask = prev >>> (prev & 0x1f) ^ prev >> shift;
            int t;
            if (Integer.rotateRight(prev, shift) < 13) {
                prev = prev * acc - (prev + this.seed);
                t = Integer.lowestOneBit(acc) ^ prev ^ (Integer.bitCount(this.seed) ^ mask);
            } else {
                t = (prev | mask) ^ prev & 0x392;
            }
            acc = t - (this.seed + prev + (prev + prev));
            sb.append(ch);
            // A piece is closed when the low bit of the mixed value is 0.
            if (((Integer.rotateLeft(prev, 29) ^ acc ^ mask) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the reversed first 64 characters into non-empty pieces like the array-returning
     * splitters, but returns the ArrayList itself.
     */
    public List<String> splitWordList(String s) {
        int acc = this.seed;
        int prev = 86666387;
        int m = Integer.reverse(acc) ^ 0x52a6c93;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = m - ch - (prev - prev);
            if (acc != t) {
                prev ^= prev + acc - (t ^ t);
            } else {
                prev -= t >>> (this.seed & 0x1f);
            }
            int u = acc + ((prev << (prev & 0x1f)) - this.seed * acc);
            acc = u - u * ch;
            m = (t ^ Integer.lowestOneBit(ch)) + t * ch;
            sb.append(ch);
            // & 6 tests bits 1 and 2, so 0b1001 closes a piece while 0b0010 does not.
            if (((Integer.rotateLeft(prev, 19) - m ^ acc) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        // Returns the mutable working list, so callers can add to it or remove from it.
        return parts;
    }

    /**
     * Scales each of the first 32 doubles by a positive finite factor, (1 to 128) / (|h| + 1),
     * preserving sign, zero, infinity and NaN like scaleDoubles.
     */
    public double[] warpDoubles(double[] v) {
        int acc = this.seed;
        int prev = 86666512;
        int h = Integer.reverseBytes(acc) ^ 0x52a6d10;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int dbl = (int) Double.doubleToLongBits(v[i]);
            int t = h - (acc * prev - (Integer.bitCount(acc) ^ h));
            prev -= prev - prev + Integer.rotateLeft(acc, dbl & 0x1f);
            for (int j = 0; j < 3; j++) {
                // t ^ (t ^ dbl) equals dbl, so t holds the low 32 bits of the double from the
                // first pass on.
                t ^= t ^ dbl;
                prev = (t | j) ^ t & 0x1e9;
            }
            h = t + dbl * prev;
            // acc - (acc - prev) leaves acc equal to prev.
            acc -= acc - prev;
            // The denominator is cast to double before abs, so h = Integer.MIN_VALUE still gives a
            // positive divisor.
            out[i] = v[i] * (((Integer.rotateLeft(prev, 26) ^ acc ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Returns the index, among the first 32, of the last step whose derived value equals target,
     * or -1 when no step matches or the array is null or empty. The elements themselves are never
     * compared with target; they only feed the state.
     */
    public int findIndex(int[] values, int target) {
        int u = this.seed ^ target;
        int w = 86666479;
        int v = Integer.reverseBytes(u) ^ 0x52a6cef;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            v = ((v ^ w - w - u * v) + w) * 479 + (u ^ this.seed);
            u += v >> (w & 0x1f);
            w ^= (val | v) ^ v & 0x2f3 ^ (this.seed + w) * 139;
            for (int j = 0; j < 3; j++) {
                w += Integer.bitCount(u) ^ v;
            }
            if (Integer.rotateLeft(w, v & 0x1f) < u) {
                w -= w + u;
                u -= u + v - (w ^ u);
            } else {
                v ^= (u << (this.seed & 0x1f)) + u * u;
            }
            // A later match overwrites idx, so the highest matching index is the one returned.
            if ((Integer.rotateLeft(w, 21) ^ u ^ v) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Derives one int per input value for the first 32 values, then sorts the derived ints by
     * selection, ascending or descending.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int acc = this.seed;
        int prev = 86666391;
        int mask = Integer.reverseBytes(acc) ^ 0x52a6c97;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            prev += this.seed ^ acc ^ acc + mask;
            mask = (mask | acc) ^ acc & 0x2d0;
            int k = 2;
            while (k-- > 0) {
                if (((mask | prev) ^ mask & 0x377) > k) {
                    prev = acc >>> (v & 0x1f) ^ mask + v;
                } else {
                    mask = prev - k + this.seed * acc;
                }
            }
            acc += (mask + mask) * 71 + (v ^ acc);
            for (int j = 0; j < 3; j++) {
                prev -= (mask + prev) * 987;
                acc -= mask * j;
            }
            out[i] = Integer.rotateLeft(prev, 15) + mask ^ acc;
        }

        // Selection example, ascending: [3, 1, 2] swaps 1 into index 0 to give [1, 3, 2], then
        // swaps 2 into index 1 to give [1, 2, 3].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int m = i + 1; m < n; m++) {
                // The strict comparison keeps the earliest of equal values as best.
                if (descending ? out[m] > out[best] : out[m] < out[best]) best = m;
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Rewrites keys as prefix + key + hex suffix and keeps the values as strings. The key text
     * never enters the state, so the suffix depends only on seed and on the entry's position in
     * iteration order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String pfx) {
        int acc = this.seed;
        int state = Integer.reverseBytes(acc) ^ 0x52a6d23;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String prefix = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = acc >> 3 ^ state;
            int u = 173333062 - (t ^ t);
            int w = t - (t - t);
            int low = w ^ (Integer.lowestOneBit(u) ^ w);
            state = low + (low - 86666531);
            acc = u - (state + u - (this.seed + state) * 595);
            // Four passes, each setting acc to acc ^ ((acc >> 3) + (acc + acc) * 313).
            for (int j = 0; j < 4; j++) {
                int d = acc ^ (acc >> 3) + (acc + acc) * 313;
                acc = d - (d - d);
            }
            // Parsed as (rotateLeft(86666531, 31) + state) ^ acc, printed as unsigned hex of 1 to
            // 8 digits.
            String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(86666531, 31) + state ^ acc);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }
}
