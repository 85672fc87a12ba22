/*
 * Scrambles ints, longs, doubles, bytes, strings and string-keyed maps in a fixed, repeatable way.
 * Each routine starts a few local int registers (usually named state, acc and mix or mixed) from
 * constants and the public seed field, walks its capped input once in a fixed direction, and folds
 * each element into those registers with shifts, rotations, bit reversals, multiplications and
 * branches. Each output element, bucket increment, chunk boundary, map key or match test is then
 * read from a combination of the registers. No routine assigns seed or epoch, and all working
 * values are locals, so a result depends only on the arguments and the current seed, and the
 * routines can be called in any order.
 */
package app.hash36;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash83.HashMixer9;

/**
 * Deterministic mixing routines over ints, longs, doubles, bytes and strings.
 * Every routine caps its input (32 array elements, 64 characters).
 */
public final class ScrambleMixer {
    /**
     * Starting key read by the routines; it is public and mutable, so assigning it between calls
     * changes every later result, while results for a fixed seed and fixed arguments repeat
     * exactly.
     */
    public int seed = 614793;
    /**
     * Final, so it keeps the value given in the constructor for the life of the instance.
     */
    public final long epoch;

    /**
     * Only epoch is set here; seed keeps its field initializer, so every new instance starts with
     * the same seed until a caller assigns the field.
     */
    public ScrambleMixer() {
        epoch = 518276700L;
    }

    /**
     * Scales each of the first 32 values by a positive factor, so a result keeps the sign of its
     * input, zero stays zero, and NaN or infinity pass through unchanged; null input gives an
     * empty array.
     */
    public double[] scrambleDoubles(final double[] values) {
        int state = 518277139;
        int acc = Integer.bitCount(seed) ^ 0x1ee44813;

        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        final double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Narrowing the long bit pattern to int keeps only its low 32 bits, which for IEEE
            // doubles lie in the mantissa; 1.0, 2.0 and -1.0 all have zero low bits and feed the
            // same value here.
            final int bits = (int) Double.doubleToLongBits(values[i]);
            final int shift = bits & 0x1f;
            int mixed = acc - (acc >> shift ^ state >> shift);
            // Subtraction binds tighter than XOR, so state - state is zero and t reduces to
            // Integer.lowestOneBit(seed) ^ state.
            int t = state - state ^ (Integer.lowestOneBit(seed) ^ state);
            // (t | t) is t and & binds before ^, so this compares t with the bits in 0x97 cleared
            // against 19; one branch changes mixed, the other replaces state.
            if (((t | t) ^ t & 0x97) >= 19) {
                t = (t + bits) * 373;
                mixed ^= mixed - bits;
            } else {
                state = Integer.rotateLeft(t, seed & 0x1f) + bits * t;
            }
            final int u = mixed - Integer.rotateRight(state, seed & 0x1f);
            // State is updated on every element whichever branch ran, so each output depends on
            // all earlier elements.
            state -= (t ^ state) + state * state;
            acc = u ^ state >> (u & 0x1f);

            // The numerator is a 7-bit value plus one, so 1..128, and the denominator is at least
            // 1; converting acc to double before Math.abs keeps Integer.MIN_VALUE from staying
            // negative. For example a masked value of 5 and acc = -3 give 6 / 4, so an input of
            // 2.0 becomes 3.0.
            out[i] = values[i] * (((Integer.rotateLeft(state, 3) ^ t ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * XORs salt into seed once, so the same data with the same salt and seed gives the same bytes;
     * up to 32 bytes are processed and null gives an empty array.
     */
    public byte[] scrambleBytes(final byte[] data, final int salt) {
        int mixed = salt ^ this.seed;
        int state = 518277608;
        int acc = Integer.reverseBytes(mixed) ^ 0x1ee449e8;

        final int n = (data == null) ? 0 : Math.min(data.length, 32);
        final byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            final byte cur = data[i];
            acc ^= state << (mixed & 0x1f);
            int rounds = 2;
            // A do-while tests after decrementing, so starting at 2 the body runs exactly twice
            // per byte.
            do {
                if (Integer.rotateRight(acc, state & 0x1f) < mixed) {
                    // (state | state) is state and & binds first, so acc becomes state with the
                    // bits of 0x207 cleared.
                    acc = (state | state) ^ state & 0x207;
                } else {
                    acc += acc ^ mixed;
                }
            } while (--rounds > 0);

            // The byte is sign-extended when added, so a byte of -1 contributes 0xffffffff rather
            // than 255.
            final int t = (state + cur) * 821 + (mixed + seed);
            state = t + ((t >> (acc & 0x1f)) - (seed ^ acc));
            final int shift = state & 0x1f;
            mixed += state - acc - Integer.rotateLeft(state, shift);

            // Subtraction binds before &, so the case is (acc - seed) & 3, one of four values.
            switch (acc - seed & 3) {
                case 0:
                    mixed >>= cur & 0x1f;
                    mixed -= acc >> shift;
                    break;
                case 1: {
                    final int doubled = state + state;
                    state = doubled - doubled * 235;
                    break;
                }
                case 2:
                    state ^= mixed + state;
                    break;
                case 3:
                    mixed ^= state * state;
                    break;
                default:
                    mixed -= (acc | seed) ^ acc & 0x1f5 ^ ((acc | seed) ^ acc & 0x208);
                    break;
            }

            // Addition binds before XOR, and the byte cast keeps only the low 8 bits of the
            // combined value.
            out[i] = (byte) (Integer.rotateLeft(state, 1) + acc ^ mixed);
        }

        return out;
    }

    /**
     * Produces one int per input element (at most 32) from a running chain, so equal inputs at
     * different positions generally give different outputs; null gives an empty array.
     */
    public int[] scrambleInts(final int[] data) {
        int state = 518277528;
        int acc = Integer.reverse(seed) ^ 0x1ee44998;
        final int n = (data == null) ? 0 : Math.min(data.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int x = data[i];
            int mixed = acc - Integer.rotateLeft(seed, state & 0x1f);
            int t;
            // Chooses between folding the element through seed and a shifted state, or a
            // multiply-and-add of element and state.
            if ((mixed ^ state) != 8) {
                mixed ^= seed - x - (state >> (mixed & 0x1f));
                t = mixed - seed;
            } else {
                t = (x + state) * 369 + (seed >>> (seed & 0x1f));
            }
            final int u = state - t;
            acc = mixed ^ mixed >> (u & 0x1f);
            state = u ^ acc * seed - (u >>> (acc & 0x1f));
            // Addition and subtraction bind before XOR, so this is (rotateLeft(state, 11) - acc) ^
            // seed.
            out[i] = Integer.rotateLeft(state, 11) - acc ^ seed;
        }

        return out;
    }

    /**
     * Distributes up to 32 values into buckets 0..13 keyed by a running hash; the LinkedHashMap
     * keeps buckets in the order they first receive a value, and each list holds v ^ state rather
     * than the original value.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(final int[] data) {
        int mix = seed;
        int state = Integer.reverse(mix) ^ 0x1ee44758;

        final int n = (data == null) ? 0 : Math.min(data.length, 32);
        final Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            final int v = data[i];

            // Neither state nor seed changes inside this loop, so the two passes add 2 * (state -
            // seed) to mix.
            for (int r = 0; r < 2; r++) {
                mix += state - seed;
            }

            state ^= (state + v) * 137;
            final int t = mix + (518276952 - state);
            mix = (t ^ (Integer.reverseBytes(v) ^ 0x1ee44758) - (t << 24)) - (Integer.reverseBytes(seed) ^ state);

            // Clearing the sign bit before % keeps the bucket in 0..13; Java's remainder keeps the
            // dividend's sign, so -5 % 14 would be -5.
            final int bucket = ((Integer.rotateLeft(518276952, 19) - state ^ mix) & 0x7fffffff) % 14;

            // A bucket's list is created on the first value that lands in it, so every list in the
            // result holds at least one value.
            List<Integer> list = out.get(Integer.valueOf(bucket));
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(Integer.valueOf(bucket), list);
            }

            list.add(Integer.valueOf(v ^ state));
        }

        return out;
    }

    /**
     * Turns up to 32 ints into the same number of mixed ints; each output depends on the element,
     * its position in the chain and seed.
     */
    public int[] permuteInts(final int[] data) {
        int mix = seed;
        int state = 518277298;
        int acc = Integer.reverseBytes(mix) ^ 0x1ee448b2;

        final int n = (data == null) ? 0 : Math.min(data.length, 32);
        final int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            final int v = data[i];
            int t;

            // The element itself is compared with a mix of acc and state; only an exact match
            // takes the first branch, which also rewrites acc.
            if (((acc | state) ^ acc & 0x161) == v) {
                t = mix - ((Integer.reverseBytes(state) ^ mix) - (state + v));
                acc -= (seed + acc) * 701;
            } else {
                t = mix + (state >> (acc & 0x1f));
            }

            final int[] parts = new int[2];
            // t - t is zero and multiplication binds before XOR, so this is state ^= state * v.
            state ^= state * v ^ t - t;
            parts[0] = Integer.reverse(t) ^ t;
            parts[1] = (state + state) * 251;
            // Both parts are folded into acc in order, the first from t's bit reversal and the
            // second from state.
            for (int j = 0; j < 2; j++) {
                acc -= (Integer.reverseBytes(parts[j]) ^ acc) - (t + acc);
            }

            mix = acc << (state & 0x1f);
            acc -= (v + state) * 889 + (mix >>> (acc & 0x1f));

            // The output combines the rotated state, mix and acc, so a change in any earlier
            // element alters later outputs through these registers.
            out[i] = Integer.rotateLeft(state, 26) ^ mix ^ acc;
        }

        return out;
    }

    /**
     * Mixes two ints under seed; b enters only through mixed, while a also sets the rotation k and
     * base, so swapping the arguments keeps mixed but can change the result.
     */
    public int mixPair(final int a, final int b) {
        final int[] parts = new int[3];
        final int mixed = b ^ a ^ seed;
        final int t = Integer.reverse(mixed) ^ 0x1ee446c9;
        final int k = a & 0x1f;
        final int base = 518276809 + (Integer.rotateRight(518276809, k) - (mixed - a));
        int acc = t - (t + mixed ^ ((t | base) ^ t & 0x191));
        // acc - acc is always zero, so the first part contributes only reverseBytes(0) ^ base and
        // 0 ^ mixed in the loop below.
        parts[0] = acc - acc;
        parts[1] = (seed | base) ^ base & 0x30;
        parts[2] = base * mixed;

        for (int j = 0; j < 3; j++) {
            acc += (Integer.reverseBytes(parts[j]) ^ base) + (parts[j] ^ mixed);
        }

        // Addition binds before XOR, so the last term is seed + base, not seed alone.
        final int res = base - (Integer.reverseBytes(acc) ^ base ^ seed + base);
        // Each of three passes sets acc to 2 * (mixed >>> k ^ acc) + mixed, feeding the previous
        // acc into the next.
        for (int j = 0; j < 3; j++) {
            final int w = mixed >>> k ^ acc;
            acc = w + mixed + w;
        }
        return Integer.rotateLeft(res, 2) ^ mixed ^ acc;
    }

    /**
     * Maps up to 32 ints to mixed ints through a chain where each element sets the rotation of
     * state via its low 5 bits; null gives an empty array.
     */
    public int[] accumulateInts(final int[] nums) {
        int mix = seed;
        int state = 518277523;
        int acc = Integer.reverse(mix) ^ 0x1ee44993;

        final int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        final int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            final int v = nums[i];

            final int t = acc ^ mix << (state & 0x1f);
            final int u = mix ^ (Integer.lowestOneBit(mix) ^ t) - (t ^ state);
            final int shift = v & 0x1f;
            // t - t is zero, so w reduces to u ^ rotateLeft(state, shift), with the shift chosen
            // by the current element.
            final int w = u ^ t - t + Integer.rotateLeft(state, shift);
            // & binds before ^, so state grows by (seed | t) with t's bits in 0x28d cleared.
            state += (seed | t) ^ t & 0x28d;
            mix = w - (v ^ t);
            acc = t + ((state >>> shift) + Integer.rotateLeft(mix, mix & 0x1f));

            out[i] = Integer.rotateLeft(state, 23) - acc ^ mix;
        }

        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + hex suffix; null
     * input gives an empty map, null prefix acts as "", and null keys or values become the text
     * "null" through String.valueOf.
     */
    public Map<String, String> prefixMapKeys(final Map<String, String> input, final String prefix) {
        int state = 518277116;
        int acc = Integer.reverseBytes(seed) ^ 0x1ee447fc;

        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;

        final String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            final String k = String.valueOf(e.getKey());
            final int hc = k.hashCode();

            // acc ^ acc is zero and & binds first, so t = acc + ((acc | state) ^ (acc & 0x1e4)).
            final int t = acc + ((acc ^ acc) + ((acc | state) ^ acc & 0x1e4));
            // Integer.lowestOneBit(0) is zero, so the first term is just seed.
            state -= (Integer.lowestOneBit(0) ^ seed) - ((t | state) ^ t & 0x70);
            Integer.rotateRight(t, seed & 0x1f);
            // The key's hashCode enters the chain here, so the suffix depends on the key text as
            // well as on every earlier entry.
            final int u = (hc + state) * 403;
            acc = (seed + u) * 453 - Integer.rotateRight(u, seed & 0x1f) ^ u;

            // The suffix is unsigned lowercase hex with no leading zeros, 1 to 8 characters; if
            // two entries end up with the same new key, the later put replaces the earlier value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(state, 18) + acc ^ seed), String.valueOf(e.getValue()));
        }

        return out;
    }

    /** Splits the text at positions chosen by the running hash. */
    public String[] splitStringChunks(final String s) {
        // Up to 64 characters are read front to back; null gives an empty array, and concatenating
        // the chunks rebuilds the processed prefix.
        int mix = seed;
        int state = 518277431;
        int acc = Integer.reverse(mix) ^ 0x1ee44937;

        final String str = (s == null) ? "" : s;
        final int len = Math.min(str.length(), 64);

        final List<String> results = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            final char c = str.charAt(i);

            final int low = Integer.lowestOneBit(seed) ^ mix;
            final int c5 = c & 31;
            int term = acc - (low + (state >> c5));
            state ^= Integer.bitCount(seed) ^ mix ^ (Integer.reverse(state) ^ mix);
            // highestOneBit is 0, a single bit or Integer.MIN_VALUE, and the & 3 picks one of four
            // cases.
            final int mode = (Integer.highestOneBit(state) ^ term) & 3;

            switch (mode) {
                case 0:
                    mix ^= Integer.rotateLeft(mix, seed & 0x1f);
                    break;
                case 1:
                    // mix - mix is zero, so this sets mix to mix ^ state.
                    mix = (mix ^ state) + (mix - mix);
                    break;
                case 2:
                    term -= state + term - (Integer.reverse(c) ^ mix);
                    break;
                case 3:
                    term ^= Integer.highestOneBit(state) ^ state;
                    break;
                default:
                    state ^= mix - c;
                    break;
            }

            // term ^ (highestOneBit(term) ^ term) leaves only highestOneBit(term): term = 12
            // (binary 1100) gives acc = 8, zero gives 0 and any negative term gives
            // Integer.MIN_VALUE.
            acc = term ^ (Integer.highestOneBit(term) ^ term);
            mix ^= acc + state + Integer.rotateLeft(acc, c5);

            // The character is appended before the boundary test, so no chunk is empty.
            sb.append(c);

            // A chunk closes after this character when bit 2 of the combined hash is zero.
            if (((Integer.rotateLeft(state, 1) ^ mix ^ acc) & 4) == 0) {
                results.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Characters after the last boundary form the final chunk, so none are dropped.
        if (sb.length() > 0) {
            results.add(sb.toString());
        }

        return results.toArray(new String[results.size()]);
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key + hex of a running hash; null
     * input gives an empty map and null prefix acts as "".
     */
    public Map<String, String> prefixKeysWithHash(final Map<String, String> in, final String prefix) {
        int mix = seed;
        int state = 518277048;
        // acc is fixed for the whole call, so per-entry variation comes from state, mix and the
        // key's hashCode.
        final int acc = Integer.reverseBytes(mix) ^ 0x1ee447b8;

        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;

        final String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            final String k = String.valueOf(e.getKey());
            final int hc = k.hashCode();

            // state ^ state is zero, so t = state ^ -(bitCount(mix) ^ state).
            final int t = state ^ (state ^ state) - (Integer.bitCount(mix) ^ state);
            state = t - (t * acc + (mix + seed));
            mix = ((acc | hc) ^ acc & 0x38) - state * hc;

            // u ^ (u ^ acc) reduces to acc, so after this loop state equals acc and the suffix
            // below is rotateLeft(acc, 11) ^ mix ^ acc.
            for (int j = 0; j < 2; j++) {
                final int u = state + (mix * hc + (acc ^ acc));
                state = u ^ (u ^ acc);
            }

            final String hex = Integer.toHexString(Integer.rotateLeft(state, 11) ^ mix ^ acc);
            // Values become text through String.valueOf, so a null value is stored as "null"; a
            // later entry with the same new key replaces the earlier one.
            out.put(p + k + hex, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Mixes one int with seed through a fixed number of steps and no loop over input.
     */
    public int finalizeInt(int x) {
        int mixed = this.seed ^ x;
        final int t = Integer.bitCount(mixed) ^ 0x1ee44932;
        final int base = 518277426 - (Integer.rotateRight(t, mixed & 0x1f) + (Integer.highestOneBit(mixed) ^ mixed));
        Integer.rotateRight(t, x & 0x1f);

        int sq = base * base;

        // prod depends only on base and seed, so after this loop mixed depends on x only through
        // base.
        for (int r = 0; r < 3; r++) {
            final int prod = base * seed;
            mixed = (seed | prod) ^ prod & 0x1e1 ^ prod;
        }

        final int bits = Integer.bitCount(seed) ^ mixed;
        int res = base + (Integer.highestOneBit(x) ^ mixed ^ bits);

        // The case is picked from rotateRight(sq, sq & 0x1f) & 3; case 0 rewrites res, the others
        // rewrite sq.
        switch (Integer.rotateRight(sq, sq & 0x1f) & 3) {
            case 0:
                res = res * sq ^ mixed * res;
                break;
            case 1:
                sq -= mixed + sq;
                break;
            case 2:
                sq += mixed >>> (mixed & 0x1f);
                break;
            case 3:
                sq = res * seed;
                break;
        }

        // XORing sq twice cancels it, so the returned value is Integer.reverse(res) ^
        // Integer.rotateLeft(res, 16).
        return Integer.reverse(res) ^ sq ^ Integer.rotateLeft(res, 16) ^ sq;
    }

    /**
     * Reads the first 64 characters (fewer if shorter) from last to first, so a longer string
     * yields its first 64 characters reversed, never its last 64; null gives an empty list.
     */
    public List<String> reverseChunks(final String s) {
        int mix = seed;
        int state = 518277070;
        final int acc = Integer.bitCount(mix) ^ 0x1ee447ce;

        final String input = (s == null) ? "" : s;
        final int len = Math.min(input.length(), 64);

        final List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            final char c = input.charAt(len - 1 - idx);

            // Subtraction and multiplication bind before XOR, so t = state ^ ((mix - acc) ^ ((mix
            // + mix) * 59)).
            final int t = state ^ (mix - acc ^ (mix + mix) * 59);
            state = t + (mix + t);
            final int u = mix - seed * mix;
            mix = u ^ (u ^ state) + (u ^ c);

            // Four rounds square state into mix and subtract bitCount(seed) ^ acc each time.
            for (int r = 0; r < 4; r++) {
                mix = (mix ^ state * state + (mix >>> (acc & 0x1f))) - (Integer.bitCount(seed) ^ acc);
            }

            for (int j = 0; j < 3; j++) {
                if (mix * j == acc) {
                    mix = ((acc | mix) ^ acc & 0x1b9) - (mix + state) * 323;
                } else {
                    mix ^= Integer.bitCount(state) ^ state;
                }
            }

            sb.append(c);

            // The mask 6 tests bits 1 and 2 together, so a chunk closes only when both are zero.
            if (((Integer.rotateLeft(state, 21) ^ mix ^ acc) & 6) == 0) {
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
     * Spreads characters over 13 buckets, adding a weight of 1 to 4 per character, so the counts
     * sum to between len and 4 * len; for "abc" that is 3..12.
     */
    public int[] countCharBuckets13(final String s) {
        int mix = seed;
        int state = 518276759;
        int acc = Integer.reverse(mix) ^ 0x1ee44697;

        final String str = (s == null) ? "" : s;
        final int len = Math.min(str.length(), 64);
        final int[] out = new int[13];

        for (int i = 0; i < len; i++) {
            final char c = str.charAt(i);

            int t = acc ^ (mix + state) * 199;
            int u = mix + ((c | mix) ^ mix & 0x10e);

            for (int r = 0; r < 4; r++) {
                // (u ^ state) == u holds exactly when state is zero.
                if ((u ^ state) == u) {
                    state += u;
                } else {
                    t >>>= seed & 0x1f;
                }
            }

            for (int j = 0; j < 3; j++) {
                // u ^ u is zero, so this tests whether state is negative.
                if ((u ^ u) > state) {
                    t ^= state - t - Integer.rotateLeft(t, state & 0x1f);
                } else {
                    u += (state + j) * 207;
                }
            }

            mix = t >> (u & 0x1f);
            acc = t + (state >>> (state & 0x1f));

            // Clearing the sign bit before % 13 keeps the index in 0..12.
            out[((Integer.rotateLeft(state, 16) - acc ^ mix) & 0x7fffffff) % 13] += (acc & 3) + 1;
        }

        return out;
    }

    /**
     * Hashes the text read from its 64th (or last) character back to the first, keyed by salt ^
     * seed; null hashes as "".
     */
    public int hashStringSeeded(final String text, final int salt) {
        final int mixed = salt ^ seed;
        int state = 518276797;
        int acc = Integer.reverseBytes(mixed) ^ 0x1ee446bd;

        final String s = (text == null) ? "" : text;
        final int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            final char ch = s.charAt(len - 1 - i);

            final int t = acc - ((Integer.highestOneBit(acc) ^ state) - (acc ^ state));
            int u = t - ((state >> (mixed & 0x1f)) + (t + ch));

            // Four rounds, j from 3 down to 0, multiply state by u and fold mixed, state and j
            // back into u.
            for (int j = 3; j >= 0; j--) {
                state = state * u ^ mixed * mixed;
                u += mixed ^ state ^ ((mixed | j) ^ mixed & 0x130);
            }

            final int w = u ^ seed;
            acc = w + (mixed + w) ^ ((state | state) ^ state & 0x37f);

            // >>> binds before &, so mode = (state >>> (ch & 0x1f)) & 3, in 0..3; the default
            // branch handles 3.
            final int mode = state >>> (ch & 0x1f) & 3;
            switch (mode) {
                case 0: {
                    state ^= state + acc;
                    break;
                }
                case 1: {
                    state ^= (state | acc) ^ state & 0x2ea;
                    break;
                }
                case 2: {
                    acc += (mixed | mixed) ^ mixed & 0x3c1;
                    break;
                }
                default: {
                    acc = (state + state) * 679;
                    break;
                }
            }
        }

        return Integer.rotateLeft(state, 4) ^ mixed ^ acc;
    }

    /**
     * Returns min(max(n, 0), 64) longs, so a negative n gives an empty list; n also enters mixed,
     * so different counts need not share their first elements.
     */
    public List<Long> generateLongSequence(final int n) {
        int mixed = seed ^ n;
        int state = 518277547;
        int acc = Integer.reverse(mixed) ^ 0x1ee449ab;

        final List<Long> out = new ArrayList<Long>();
        final int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            final int t = state + (acc - seed + (state >>> (mixed & 0x1f)));
            // t - 2t * 273 equals t * (1 - 546), computed with int wrap-around.
            final int u = t - (t + t) * 273;
            final int w = mixed - (acc * acc ^ acc * mixed);
            Integer.reverse(w);
            Integer.reverseBytes(acc);

            // Four rounds subtract rotations of acc and u from acc, with rotation amounts from u
            // and seed.
            for (int k = 0; k < 4; k++) {
                acc -= Integer.rotateRight(acc, u & 0x1f) - Integer.rotateLeft(u, seed & 0x1f);
            }

            // The XORs cancel to w ^ i ^ Integer.highestOneBit(w), so the element index enters the
            // chain here.
            mixed = w ^ (w ^ i ^ (Integer.highestOneBit(w) ^ w));
            acc -= (u | mixed) ^ u & 0xab;
            final int z = u ^ (mixed ^ 1);
            state = z ^ Integer.rotateLeft(acc, z & 0x1f);

            // The shift binds before ^, so the high word is the widened hash; masking state with
            // 0xffffffffL stops sign extension, so state = -1 fills only the low 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 22) - acc ^ mixed) << 32 ^ state & 0xffffffffL));
        }

        return out;
    }

    /**
     * Mixes one int with seed; the low 5 bits of x pick the rotation of the constant, and the low
     * 5 bits of mixed pick the final rotation.
     */
    public int mixInt(final int x) {
        final int mixed = this.seed ^ x;
        final int t = Integer.reverse(mixed) ^ 0x1ee448e0;
        final int k0 = x & 0x1f;
        int rotated = Integer.rotateLeft(518277344, k0);
        final int u = t - Integer.rotateLeft(rotated, k0);
        final int w = u ^ ((u | seed) ^ u & 0x24) + u * rotated;
        Integer.reverse(seed);
        final int k1 = mixed & 0x1f;

        // Four rounds grow rotated by (w + rotated) * 773 each time, with int wrap-around.
        for (int i = 0; i < 4; i++) {
            rotated += (w + rotated) * 773;
        }

        // Addition binds before XOR, so the last term is rotateLeft(rotated, 9) + w.
        return Integer.rotateRight(mixed, k1) ^ mixed ^ Integer.rotateLeft(rotated, 9) + w;
    }

    /**
     * Scales up to 32 doubles by positive factors as in scrambleDoubles, but with a chain driven
     * by the low 32 bits of each value's bit pattern.
     */
    public double[] scrambleDoublesRotated(final double[] values) {
        int state = 518277218;
        int acc = Integer.reverseBytes(seed) ^ 0x1ee44862;

        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        final double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            final int v = (int) Double.doubleToLongBits(values[i]);

            final int k = seed & 0x1f;
            // & binds before ^, so t = ((state | acc) with bits 0x114 of acc) minus a seed-chosen
            // rotation of acc.
            final int t = ((state | acc) ^ acc & 0x114) - Integer.rotateRight(acc, k);
            final int u = acc + ((v | t) ^ t & 0x169 ^ seed - t);
            state = t - u * t;
            acc = u + (seed >> (seed & 0x1f));

            int rounds = 3;
            do {
                // state + acc != state holds exactly when acc is nonzero; the do-while runs three
                // times.
                if (state + acc != state) {
                    acc ^= (seed + seed) * 845 - (seed << (state & 0x1f));
                } else {
                    state += state * state + (acc << k);
                }
            } while (--rounds > 0);

            // The numerator is 1..128 and the denominator at least 1, so signs, zeros, NaN and
            // infinities are kept.
            out[i] = values[i] * (((Integer.rotateLeft(state, 17) + acc ^ seed) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    /**
     * Counts up to 32 strings under keys of trimmed text plus a hex suffix; null elements hash as
     * 0 and use "" as text, and the counts sum to the number of elements read.
     */
    public Map<String, Integer> countStringKeys(final String[] input) {
        int mix = seed;
        int state = 518277519;
        int acc = Integer.reverseBytes(mix) ^ 0x1ee4498f;

        final int n = (input == null) ? 0 : Math.min(input.length, 32);
        final Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            final String s = input[i];
            final int code = (s == null) ? 0 : s.hashCode();

            // Addition binds before XOR, so t = acc ^ (state + code).
            final int t = acc ^ state + code;
            acc = t + (t - state ^ state * t);
            mix ^= ((state | state) ^ state & 0x359) - (acc ^ code);
            final int u = (state | acc) ^ state & 0x285;
            state ^= u - (mix - seed);

            // (state | state) is state and & binds before ^, so this is state with the bits of
            // 0xae cleared, then & 3.
            final int mode = ((state | state) ^ state & 0xae) & 3;
            switch (mode) {
                case 0:
                    state += state * state ^ (seed + acc) * 747;
                    break;
                case 1:
                    acc ^= (Integer.reverse(mix) ^ state) + (Integer.lowestOneBit(seed) ^ acc);
                    break;
                default:
                    mix += (acc ^ mix) + (code ^ mix);
                    break;
            }

            final String raw = (s == null) ? "" : s.trim();
            // The suffix is & 0x1f, so 0..31 printed as "0" to "1f"; since it comes from the
            // running chain, the same string at two positions can be counted under different keys.
            final String key = raw + Integer.toHexString((Integer.rotateLeft(state, 11) - acc ^ mix) & 0x1f);

            // A key seen for the first time starts at 1; each repeat adds one.
            Integer prev = out.get(key);
            out.put(key, Integer.valueOf(prev == null ? 1 : prev.intValue() + 1));
        }

        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints; null gives an empty array.
     */
    public int[] mixIntArray(final int[] data) {
        int mix = seed;
        int state = 518276950;
        int acc = Integer.reverseBytes(mix) ^ 0x1ee44756;

        final int n = (data == null) ? 0 : Math.min(data.length, 32);
        final int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            final int x = data[i];

            final int t = mix ^ ((state | state) ^ state & 0x343);
            final int u = (Integer.lowestOneBit(t) ^ t) - (acc >> (state & 0x1f));
            mix = t ^ Integer.bitCount(t);
            acc = u - u * u;

            // seed is unchanged in this loop, so state drops by 4 * seed with wrap-around.
            for (int j = 0; j < 4; j++) {
                state -= seed;
            }

            // >>> binds before &, so sw = (mix >>> (mix & 0x1f)) & 3; the default branch handles 2
            // and 3.
            final int sw = mix >>> (mix & 0x1f) & 3;
            switch (sw) {
                case 0:
                    acc = state << (state & 0x1f);
                    break;
                case 1:
                    state = (state + x) * 655;
                    break;
                default:
                    // Addition binds before XOR, so mix drops by reverseBytes(x) ^ mix ^ (state +
                    // mix).
                    mix -= Integer.reverseBytes(x) ^ mix ^ state + mix;
                    break;
            }

            out[i] = Integer.rotateLeft(state, 7) + acc ^ mix;
        }

        return out;
    }

    /**
     * Reads the first 64 characters (fewer if shorter) back to front and cuts them into chunks;
     * null gives an empty list.
     */
    public List<String> reverseSplitChunks(final String s) {
        int mix = seed;
        Integer.bitCount(mix);

        final String input = (s == null) ? "" : s;
        final int len = Math.min(input.length(), 64);

        final List<String> out = new ArrayList<String>();
        final StringBuilder sb = new StringBuilder();

        int state = 518277497;
        for (int i = 0; i < len; i++) {
            final int[] parts = new int[3];
            final char c = input.charAt(len - 1 - i);

            final int t = (state | mix) ^ state & 0x18;
            final int u = mix ^ Integer.rotateLeft(state, seed & 0x1f);
            // state is rebuilt from t for each character before the three parts are subtracted
            // from it.
            state = (t + t) * 195;
            parts[0] = t + c;
            parts[1] = (t + seed) * 427;
            parts[2] = seed + t;

            for (int j = 0; j < 3; j++) {
                final int p = parts[j];
                state -= Integer.reverseBytes(p) ^ u ^ ((t | p) ^ t & 0x3d4);
            }

            // t ^ (bitCount(state) ^ t) is bitCount(state), so w is 0..32.
            final int w = t ^ (Integer.bitCount(state) ^ t);
            mix = u + (Integer.reverseBytes(u) ^ u);

            sb.append(c);

            // A chunk closes when bit 1 of the combined hash is zero; setLength(0) clears the
            // builder after toString has copied its contents, so earlier chunks keep their text.
            if (((Integer.rotateLeft(state, 16) + w ^ mix) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Runs one round per character position over at most 64 positions, keyed by salt ^ seed; null
     * text runs no rounds.
     */
    public int digestString(final String s, final int salt) {
        int mixed = salt ^ this.seed;
        int state = 518276762;
        int acc = Integer.bitCount(mixed) ^ 0x1ee4469a;

        final String input = (s == null) ? "" : s;
        final int len = Math.min(input.length(), 64);

        for (int i = 0; i < len; i++) {
            input.charAt(i);

            // Subtraction binds before >>, which binds before ^, so t = ((acc - (...)) >> (state &
            // 0x1f)) ^ (state * seed).
            final int t = acc - (state - seed - ((mixed | mixed) ^ mixed & 0x186)) >> (state & 0x1f) ^ state * seed;
            acc = t ^ Integer.rotateRight(state ^ seed + t, t & 0x1f);
            // state is reset from seed and mixed each round, so its previous value enters only
            // through t and acc.
            state = Integer.lowestOneBit(seed) ^ mixed;
            mixed = mixed + acc - (mixed ^ acc) + (acc - acc);

            for (int j = 0; j < 3; j++) {
                // acc and state are fixed in this loop, so the three passes add 3 * (acc - state *
                // state) to mixed.
                mixed = mixed + acc - state * state;
            }
        }

        return Integer.rotateLeft(state, 1) - acc ^ mixed;
    }

    /**
     * Reads up to 64 characters last to first and adds a weight of 1 to 4 per character into 16
     * buckets; null gives all zeros.
     */
    public int[] countCharBuckets16(final String text) {
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0x1ee449b0;

        final String s = (text == null) ? "" : text;
        final int len = Math.min(s.length(), 64);

        final int[] buckets = new int[16];

        for (int i = 0; i < len; i++) {
            final char ch = s.charAt(len - 1 - i);

            final int[] mixes = new int[3];
            final int t = state + (state - seed);
            mixes[0] = (t | t) ^ t & 0x48;
            // The three mixes are taken from t and mix before the loop changes mix, so all three
            // see the same starting values.
            mixes[1] = mix * 518277552;
            mixes[2] = Integer.reverseBytes(t) ^ mix;

            for (int j = 0; j < 3; j++) {
                final int m = mixes[j];
                mix -= 518277552 * m - (Integer.highestOneBit(m) ^ 0x1ee449b0);
            }

            // The character enters as reverseBytes(ch), moving its low byte to the top 8 bits.
            state = (mix >> (seed & 0x1f)) + (Integer.reverseBytes(ch) ^ mix);
            mix *= mix;

            // With the sign bit cleared, % 16 equals taking the low 4 bits, so the index is 0..15.
            buckets[((Integer.rotateLeft(518277552, 14) + state ^ mix) & 0x7fffffff) % 16] += (state & 3) + 1;
        }

        return buckets;
    }

    /**
     * Returns the last index, among the first 32 values, at which the running hash equals target,
     * or -1 if none does; target also enters mixed, so the chain differs per target.
     */
    public int mixWithSeed(final int[] values, final int target) {
        int mixed = this.seed ^ target;
        int state = 518277222;
        int acc = Integer.reverseBytes(mixed) ^ 0x1ee44866;

        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            final int v = values[i];

            // Multiplication binds before &, so the case is (acc * seed) & 3.
            switch (acc * seed & 3) {
                case 0:
                    // mixed - mixed is zero, so mixed becomes acc >> (v & 0x1f).
                    mixed = mixed - mixed + (acc >> (v & 0x1f));
                    break;
                case 1:
                    mixed ^= mixed - acc;
                    break;
                case 2:
                    acc -= (state ^ seed) - (state + state) * 253;
                    break;
                default:
                    // state - state is zero, so state drops by state ^ v.
                    state -= (state ^ v) + (state - state);
                    break;
            }

            // Addition binds before XOR, so t = acc ^ ((acc >> (seed & 0x1f)) + rotateLeft(mixed,
            // acc & 0x1f)).
            final int t = acc ^ (acc >> (seed & 0x1f)) + Integer.rotateLeft(mixed, acc & 0x1f);
            mixed -= Integer.reverse(seed) ^ state;
            acc = t + (mixed - seed - v * mixed);

            // The scan continues after a match, so a later match replaces an earlier index.
            if ((Integer.rotateLeft(state, 16) + acc ^ mixed) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Reads up to 64 characters front to back and adds a weight of 1 to 4 per character into 16
     * buckets; null gives all zeros.
     */
    public int[] countCharBuckets16Alt(final String s) {
        int mix = seed;
        int state = 518277464;
        int acc = Integer.reverseBytes(mix) ^ 0x1ee44958;

        final String str = (s == null) ? "" : s;
        final int len = Math.min(str.length(), 64);
        final int[] buckets = new int[16];

        for (int i = 0; i < len; i++) {
            final char c = str.charAt(i);

            // & binds before ^, so state grows by (acc | c) with acc's bits in 0x333 cleared.
            state += (acc | c) ^ acc & 0x333;
            int t = acc + (Integer.rotateRight(state, state & 0x1f) + (Integer.bitCount(c) ^ acc));
            final int k = t & 0x1f;

            for (int j = 0; j < 2; j++) {
                state += (state + mix) * 943 + (state + state) * 77;
            }

            final int mode = ((seed | state) ^ state & 0x1f8) & 3;
            switch (mode) {
                case 0:
                    state += (t | state) ^ t & 0x8f;
                    break;
                case 1:
                    t = t * c + (Integer.reverse(state) ^ t);
                    break;
                default:
                    mix += Integer.rotateRight(t, k) + (state + t);
                    break;
            }

            // >>> binds before ^, so acc = t ^ (mix >>> (state & 0x1f)).
            acc = t ^ mix >>> (state & 0x1f);
            final int u = mix - acc + (acc + c);
            // u cancels out, so mix becomes Integer.reverseBytes(c); 'A' (0x41) gives 0x41000000.
            mix = u ^ (Integer.reverseBytes(c) ^ u);

            buckets[((Integer.rotateLeft(state, 30) + acc ^ mix) & 0x7fffffff) % 16] += (acc & 3) + 1;
        }

        return buckets;
    }

    /** Maps each character to a printable ASCII character in the range 32..95. */
    public String encodeAsciiString(final String text) {
        // Produces one output character per input character for up to 64 characters; null gives
        // "".
        int mix = seed;
        int state = 518277187;
        int acc = Integer.reverse(mix) ^ 0x1ee44843;

        final String s = (text == null) ? "" : text;
        final int len = Math.min(s.length(), 64);
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            final char c = s.charAt(i);
            final int stirred = acc + ((mix | state) ^ mix & 0x29f ^ (acc + mix) * 417);

            // Both passes assign the same value, so state is mix - seed here and its previous
            // value reaches the output only through stirred.
            for (int r = 0; r < 2; r++) {
                state = mix - seed;
            }

            state += stirred * stirred;
            // The character's low 5 bits choose the shift of state, and the character is also
            // subtracted.
            acc = (state >> (c & 0x1f)) - (stirred + c);
            mix = (seed + state) * 49;

            sb.append((char) (((Integer.rotateLeft(state, 19) ^ mix ^ acc) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Scales up to 32 doubles by positive factors, with the chain driven by the low 32 bits of
     * each value's bit pattern.
     */
    public double[] scrambleDoublesLoop(final double[] data) {
        int mix = this.seed;
        int state = 518277115;
        int acc = Integer.reverseBytes(mix) ^ 0x1ee447fb;

        final int n = (data == null) ? 0 : Math.min(data.length, 32);
        final double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            final int bits = (int) Double.doubleToLongBits(data[i]);

            final int t = acc - (mix >>> (seed & 0x1f) ^ (Integer.lowestOneBit(bits) ^ mix));
            // The product seed * state wraps on overflow, so the test is on the wrapped int, not
            // the mathematical product.
            if (seed * state > 15) {
                state -= Integer.reverseBytes(bits) ^ t;
            } else {
                mix -= Integer.rotateRight(mix, state & 0x1f);
            }

            final int shift = state & 0x1f;
            mix -= Integer.rotateLeft(state, shift) - t * state;
            acc = t + Integer.rotateRight(mix, shift);

            // The numerator is 1..128 and the denominator at least 1, so signs, zeros, NaN and
            // infinities are kept.
            out[i] = data[i] * (((Integer.rotateLeft(state, 25) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    /**
     * Returns the last index, among the first 32 values, whose running hash equals target, or -1;
     * target also enters mixed.
     */
    public int findIndexMatch(final int[] source, final int target) {
        int mixed = seed ^ target;
        int state = 518277141;
        final int acc = Integer.reverse(mixed) ^ 0x1ee44815;

        final int n = (source == null) ? 0 : Math.min(source.length, 32);
        int res = -1;

        for (int i = 0; i < n; i++) {
            final int v = source[i];

            // state - state is zero, so t = 2 * state + mixed.
            int t = state + (mixed + state - (state - state));
            mixed = acc - v - ((Integer.reverseBytes(v) ^ t) + ((t | acc) ^ t & 0x30e));

            int rounds = 3;
            // The do-while runs with rounds 3, 2 and 1, so Integer.lowestOneBit(rounds)
            // contributes 1, 2 and 1.
            do {
                t ^= (acc + acc) * 311 ^ ((mixed | acc) ^ mixed & 0xe2);
                mixed += Integer.rotateLeft(acc, seed & 0x1f) - (Integer.lowestOneBit(rounds) ^ acc);
            } while (--rounds > 0);

            for (int k = 1; k >= 0; k--) {
                // k runs 1 then 0; (acc + k) * 761 wraps on overflow before being compared with t.
                if ((acc + k) * 761 > t) {
                    mixed -= (t | v) ^ t & 0x3c2 ^ ((mixed | mixed) ^ mixed & 0x3dc);
                } else {
                    final int w = t + k;
                    mixed ^= w - w * 93;
                }
            }

            final int u = mixed - seed - (Integer.bitCount(t) ^ mixed);
            state = u - ((acc ^ v) + Integer.rotateRight(u, v & 0x1f));

            // The scan continues after a match, so the last matching index is kept.
            if ((Integer.rotateLeft(state, 14) - acc ^ mixed) == target) {
                res = i;
            }
        }

        return res;
    }

    /**
     * Returns the last index, among the first 32 values, whose running hash equals target, or -1.
     */
    public int findIndexMatchLinear(final int[] source, final int target) {
        int mixed = seed ^ target;
        int state = 518276762;
        int acc = Integer.reverse(mixed) ^ 0x1ee4469a;

        final int n = (source == null) ? 0 : Math.min(source.length, 32);
        int res = -1;

        for (int i = 0; i < n; i++) {
            final int v = source[i];

            // The sum mixed + acc wraps on overflow before the comparison.
            if (mixed + acc >= state) {
                state = mixed - state + (state - v);
                acc -= seed ^ state;
            } else {
                state = (state | acc) ^ acc & 0x2f7;
            }

            // acc - (acc - state) is state, so t starts as state.
            int t = acc - (acc - state);
            mixed += (t | mixed) ^ t & 0x3ca;

            // The do-while runs with k = 4, 3, 2, 1; the first branch reduces to mixed = t.
            int k = 4;
            do {
                if (((state | k) ^ state & 0x30) != mixed) {
                    mixed ^= t ^ mixed;
                } else {
                    t += (mixed + state) * 275;
                }
            } while (--k > 0);

            acc = state - t;

            // A later match replaces an earlier index.
            if ((Integer.rotateLeft(state, 9) - acc ^ mixed) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Reads up to 64 characters last to first and returns chunks in that reversed order; null
     * gives an empty array.
     */
    public String[] splitChunksReversed(final String s) {
        int mix = seed;
        int state = 518277055;
        int acc = Integer.reverse(mix) ^ 0x1ee447bf;

        final String str = (s == null) ? "" : s;
        final int len = Math.min(str.length(), 64);

        final List<String> out = new ArrayList<String>();
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            final char c = str.charAt(len - 1 - i);

            // Addition and multiplication bind before XOR, so the term is (acc + acc) ^ (acc *
            // acc).
            int base = mix - (acc + acc ^ acc * acc);
            final int t = state + (state ^ base);
            acc = acc - (acc - acc) - ((Integer.lowestOneBit(base) ^ base) - ((t | c) ^ t & 0x366));

            // t + base < t holds when base is negative and the sum does not wrap, or base is
            // positive and it does: t = 5, base = -1 gives 4 < 5, and t = Integer.MAX_VALUE, base
            // = 1 gives Integer.MIN_VALUE < t.
            if (t + base < t) {
                base ^= seed * t;
                state = t + ((acc | c) ^ acc & 0x344 ^ (t + c) * 439);
            } else {
                state = t - ((seed ^ base) + Integer.rotateLeft(t, acc & 0x1f));
            }

            mix = base ^ Integer.rotateLeft(acc, state & 0x1f) + (state + acc);

            sb.append(c);

            // A chunk closes only when the low three bits of the hash are all zero.
            if (((Integer.rotateLeft(state, 26) - acc ^ mix) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps up to 32 bytes to new bytes keyed by salt ^ seed; null gives an empty array.
     */
    public byte[] mixBytesSeeded(final byte[] data, final int salt) {
        int mixed = salt ^ seed;
        int state = 518277470;
        int acc = Integer.reverse(mixed) ^ 0x1ee4495e;

        final int n = (data == null) ? 0 : Math.min(data.length, 32);
        final byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // The byte is sign-extended to int before XOR with mixed, so a byte of -1 acts as
            // 0xffffffff.
            acc += data[i] ^ mixed;

            int t = mixed ^ ((state | mixed) ^ state & 0x9b);
            for (int j = 0; j < 3; j++) {
                // (state + j) * 643 wraps before the test, so large states can give negative
                // products that pass.
                if ((state + j) * 643 <= 12) {
                    t *= acc;
                } else {
                    state += acc;
                }
            }

            // state is replaced by a seed-chosen rotation of acc, so the three-pass loop affects
            // the output only through t and the earlier acc.
            state = Integer.rotateRight(acc, seed & 0x1f);
            mixed = t ^ ((state | t) ^ state & 0x35e);

            // Only the low 8 bits of the combined hash survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(state, 5) ^ mixed ^ acc);
        }

        return out;
    }

    /**
     * Returns running totals: out[i] is the sum of the packed per-element values for elements
     * 0..i, added as longs with wrap-around on overflow.
     */
    public long[] cumulativeLongs(final int[] nums) {
        int mix = seed;
        int state = 518277094;
        int acc = Integer.reverseBytes(mix) ^ 0x1ee447e6;

        final int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        final long[] out = new long[n];
        long prefix = 0L;

        for (int i = 0; i < n; i++) {
            final int x = nums[i];

            // Multiplication binds before XOR, so the term is highestOneBit(mix) ^ acc ^ (mix *
            // mix).
            state += Integer.highestOneBit(mix) ^ acc ^ mix * mix;

            final int k = mix & 0x1f;
            final int mix1 = acc + state + Integer.rotateLeft(state, k);
            acc = mix1 + (seed * mix1 - state * x);

            // The do-while runs twice; the first branch sets state to -mix.
            int rounds = 2;
            do {
                if (acc - mix > mix) {
                    state -= state + mix;
                } else {
                    state = Integer.rotateLeft(mix, k);
                }
            } while (--rounds > 0);

            // The three parts are taken from the values before the loop, which then rewrites mix
            // three times, each pass using the mix from the previous one.
            final int[] parts = {state + x, Integer.rotateRight(mix, x & 0x1f), Integer.rotateLeft(acc, state & 0x1f)};
            for (int j = 0; j < 3; j++) {
                mix = parts[j] + acc - (mix ^ state);
            }

            // The high word is the widened hash shifted left 32; masking state with 0xffffffffL
            // keeps it to the low word without sign extension.
            prefix += (long) (Integer.rotateLeft(state, 20) + acc ^ mix) << 32 ^ state & 0xffffffffL;

            out[i] = prefix;
        }

        return out;
    }

    /** Maps each character to a printable ASCII character in the range 32..95. */
    public String scrambleString(final String text) {
        // Produces one output character per input character for up to 64 characters; null gives
        // "".
        int mix = seed;
        int state = 518276763;
        int acc = Integer.reverse(mix) ^ 0x1ee4469b;

        final String s = (text == null) ? "" : text;
        final int len = Math.min(s.length(), 64);
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            final char c = s.charAt(i);

            // acc - acc cancels, so acc becomes -(state + (state with bits 0x103 cleared)) and its
            // old value is dropped.
            acc -= acc + state + ((state | state) ^ state & 0x103);
            final int mod = acc + mix;

            switch (mod & 3) {
                case 0:
                    acc = (seed | state) ^ state & 0x144;
                    break;
                case 1:
                    mix += mod * 267 - (mix + c) * 863;
                    break;
                case 2:
                    mix += (Integer.highestOneBit(c) ^ mix) + state * state;
                    break;
                default:
                    // (mix | mix) is mix, so this clears the bits of 0x2b8 in mix.
                    mix = mix & 0x2b8 ^ (mix | mix);
                    break;
            }

            mix = mix - acc - Integer.rotateLeft(mix, seed & 0x1f);
            state += (Integer.bitCount(c) ^ acc) - Integer.rotateRight(mix, acc & 0x1f);

            sb.append((char) (((Integer.rotateLeft(state, 8) + acc ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Reads up to 64 characters last to first and returns chunks in that reversed order; null
     * gives an empty array.
     */
    public String[] splitChunksAlt(final String s) {
        int mix = seed;
        int state = 518276969;
        int acc = Integer.reverseBytes(mix) ^ 0x1ee44769;

        final String str = (s == null) ? "" : s;
        final int len = Math.min(str.length(), 64);

        final List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            final char c = str.charAt(len - 1 - i);

            // Multiplication and addition bind before XOR, so term = state ^ ((mix * seed) +
            // rotateLeft(mix, seed & 0x1f)).
            final int term = state ^ mix * seed + Integer.rotateLeft(mix, seed & 0x1f);
            int b = mix + (seed + mix ^ (mix + seed) * 177);
            state = term - (((term | acc) ^ term & 0x33c) - Integer.rotateRight(b, term & 0x1f));

            // Addition binds before &, so mode = (acc + state) & 3.
            final int mode = acc + state & 3;
            switch (mode) {
                case 0:
                    acc += acc + b + (acc + acc) * 721;
                    break;
                case 1:
                    b = acc ^ acc;
                    break;
                case 2:
                    b ^= b >> (seed & 0x1f);
                    break;
                case 3:
                    state = state & 0x203 ^ (state | state);
                    break;
                default:
                    state = (acc | c) ^ acc & 0x29e;
                    break;
            }

            // acc - acc is zero, so mix = b + (acc + c).
            mix = b + (acc - acc ^ acc + c);
            acc = mix << (acc & 0x1f);

            sb.append(c);

            // A chunk closes when bit 2 of the combined hash is zero.
            if (((Integer.rotateLeft(state, 20) - acc ^ mix) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Passes value through a fresh HashMixer9's mixBits first, then mixes the result with seed.
     */
    public int mixIntWithHelper(final int value) {
        final HashMixer9 help = new HashMixer9();
        final int x = help.mixBits(value);

        final int mixed = this.seed ^ x;
        int t = Integer.bitCount(mixed) ^ 0x1ee4485b;
        // Shift binds before XOR, so h = 0x1ee4485b ^ (518277211 << (t & 0x1f)).
        int h = 0x1ee4485b ^ 518277211 << (t & 0x1f);

        for (int j = 0; j < 3; j++) {
            h ^= mixed + h ^ (t + seed) * 415;
            t += t ^ seed;
        }

        // The bracketed term does not change in the loop, so the passes with j = 4, 3, 2, 1 add
        // four times that term and subtract 10 * mixed.
        int j = 4;
        do {
            h = h + ((mixed >> (seed & 0x1f)) - (seed + mixed)) - mixed * j;
        } while (--j > 0);

        // h ^ h is zero, so rot is just rotateRight(mixed, x & 0x1f).
        final int rot = Integer.rotateRight(mixed, x & 0x1f) + (h ^ h);
        // Addition and subtraction bind before XOR, so the result is (mixed + ((seed | h) ^ h &
        // 0xbc)) ^ (rotateLeft(h, 6) - rot).
        return mixed + ((seed | h) ^ h & 0xbc) ^ Integer.rotateLeft(h, 6) - rot;
    }

    /**
     * Returns the last index, among the first 32 values, whose running hash equals q, or -1.
     */
    public int findIndexMatchThird(final int[] v, final int q) {
        int mixed = seed ^ q;
        int state = 518277426;
        int acc = Integer.bitCount(mixed) ^ 0x1ee44932;

        final int n = (v == null) ? 0 : Math.min(v.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            final int x = v[i];

            // Three rounds with rotation amounts 0, 1 and 2; with k = 0 the rotation returns t
            // unchanged.
            for (int k = 0; k < 3; k++) {
                final int t = state + (acc - x);
                state = t - (Integer.rotateRight(t, k & 0x1f) - ((acc | acc) ^ acc & 0x243));
            }

            // state - x != state holds exactly when x is nonzero.
            if (state - x != state) {
                state += Integer.rotateRight(state, state & 0x1f);
                Integer.highestOneBit(seed);
            }

            state = (state + mixed) * 107 ^ (mixed ^ state);
            acc = ((state | x) ^ state & 0x3cb) + state * x;
            // (mixed - mixed) is zero and 0 ^ y is y, so mixed simply drops by x each element.
            mixed = mixed - mixed ^ mixed - x;

            if ((Integer.rotateLeft(state, 9) + acc ^ mixed) == q) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Spreads up to 64 characters over 7 buckets; acc is fixed for the call, so every character
     * adds the same weight (acc & 3) + 1 and the counts sum to len times that weight.
     */
    public int[] bucketCharCodes(final String text) {
        int mix = seed;
        int state = 518277140;
        final int acc = Integer.reverseBytes(mix) ^ 0x1ee44814;

        final String s = (text == null) ? "" : text;
        final int len = Math.min(s.length(), 64);
        final int[] buckets = new int[7];

        for (int i = 0; i < len; i++) {
            final char c = s.charAt(i);

            int t = (state + acc) * 289;
            Integer.reverse(mix);

            // Four rounds each add t ^ mix to t.
            for (int j = 0; j < 4; j++) {
                t += t ^ mix;
            }

            // Subtraction binds before XOR, so the term is acc ^ seed ^ (mix - c).
            final int term = t + (acc ^ seed ^ mix - c);
            state = term - ((seed | mix) ^ mix & 0x238 ^ term * mix);
            mix ^= (Integer.bitCount(state) ^ state) - Integer.rotateLeft(state, c & 0x1f);

            // Clearing the sign bit keeps the bucket in 0..6.
            final int bucket = ((Integer.rotateLeft(state, 16) + acc ^ mix) & 0x7fffffff) % 7;
            buckets[bucket] += (acc & 3) + 1;
        }

        return buckets;
    }

    /** Mixes the values, then selection-sorts them (largest first when descending). */
    public int[] mixSortedInts(final int[] data, boolean descending) {
        // Up to 32 values are mixed into out first; the sort below then reorders only those
        // results.
        int mix = seed;
        int state = 518277289;
        int acc = Integer.reverse(mix) ^ 0x1ee448a9;

        final int n = (data == null) ? 0 : Math.min(data.length, 32);
        final int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            final int v = data[i];

            final int t = state - (state + acc);
            // XOR binds after highestOneBit is computed, so acc drops by highestOneBit(acc) ^ mix.
            acc -= Integer.highestOneBit(acc) ^ mix;
            int u = t - (t ^ acc);

            // Four passes compare mix ^ k with u for k = 0..3 and fold mix and seed into u either
            // way.
            for (int k = 0; k < 4; k++) {
                if ((mix ^ k) != u) {
                    u ^= Integer.rotateLeft(mix, v & 0x1f) + seed * mix;
                } else {
                    u += (seed | mix) ^ mix & 0x1e3 ^ ((acc | acc) ^ acc & 0x1f9);
                }
            }

            mix = Integer.rotateRight(acc, seed & 0x1f);
            state = u + (mix * acc + Integer.rotateRight(mix, u & 0x1f));
            out[i] = Integer.rotateLeft(state, 15) - acc ^ mix;
        }

        // Selection sort over at most 32 entries; the strict comparison keeps the first of equal
        // values as best, and when bestIdx equals i the swap leaves the array unchanged.
        int i = 0;
        while (i < n) {
            int bestIdx = i;
            int scan = i + 1;

            while (scan < n) {
                if (descending ? out[scan] > out[bestIdx] : out[scan] < out[bestIdx]) {
                    bestIdx = scan;
                }
                scan = scan + 1;
            }

            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;

            i = i + 1;
        }

        return out;
    }

    /**
     * Reads up to 64 characters last to first and returns chunks in that reversed order; null
     * gives an empty array.
     */
    public String[] splitChunksByMask(final String s) {
        int mix = seed;
        int state = 518277310;
        int acc = Integer.reverseBytes(mix) ^ 0x1ee448be;

        final String str = (s == null) ? "" : s;
        final int len = Math.min(str.length(), 64);

        final List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < len) {
            final char c = str.charAt(len - 1 - i);

            final int t = (acc + acc) * 593 - (mix ^ Integer.highestOneBit(acc));
            // The XOR with state cancels, so state becomes Integer.lowestOneBit(t): zero or a
            // single set bit.
            state ^= Integer.lowestOneBit(t) ^ state;
            Integer.rotateLeft(t, c & 0x1f);

            int j = 0;
            while (j < 4) {
                j = j + 1;
            }

            // acc and mix are rebuilt from state and t each character, so their previous values
            // reach the output only through t.
            acc = state * seed;
            mix = (state << (seed & 0x1f)) + t;

            sb.append(c);

            final int outHash = Integer.rotateLeft(state, 31) ^ mix ^ acc;
            final int bit = 4;
            // A chunk closes when bit 2 of the combined hash is zero.
            if ((bit & outHash) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }

            i = i + 1;
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Reads up to 64 characters front to back; null gives an empty array.
     */
    public String[] splitChunksShifted(final String s) {
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0x1ee44800;

        final String str = (s == null) ? "" : s;
        final int len = Math.min(str.length(), 64);

        final List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        int i = 0;

        while (i < len) {
            final char c = str.charAt(i);

            // The mix terms cancel, so acc starts each character as state + 518277120.
            int acc = state + (mix - (mix - 518277120));

            int j = 1;
            // j starts at 1, so this body runs once per character.
            while (j > 0) {
                if ((Integer.highestOneBit(mix) ^ 0x1ee44800) != acc) {
                    acc ^= acc + acc - (Integer.reverse(518277120) ^ 0x1ee44800);
                } else {
                    // Addition binds before XOR, so mix = (mix + seed) ^ (acc + seed).
                    mix = mix + seed ^ acc + seed;
                }
                j = j - 1;
            }

            state = acc ^ 518277120 * mix;
            mix ^= mix * mix - (0x1ee44800 | mix);

            sb.append(c);

            // A chunk closes when bit 2 of the combined hash is zero.
            if (((Integer.rotateLeft(518277120, 10) - state ^ mix) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }

            i = i + 1;
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns running totals where each packed per-element value is subtracted, so out[i] is minus
     * the sum for elements 0..i, with long wrap-around on overflow.
     */
    public long[] cumulativeNegLongs(final int[] v) {
        int mix = seed;
        int state = 518277007;
        int acc = Integer.reverse(mix) ^ 0x1ee4478f;

        final int n = (v == null) ? 0 : Math.min(v.length, 32);
        final long[] out = new long[n];

        long total = 0L;

        for (int i = 0; i < n; i++) {
            final int[] parts = new int[3];
            final int x = v[i];

            state -= mix + acc;
            int t = mix + (Integer.highestOneBit(state) ^ mix);
            acc += t + x;
            parts[0] = Integer.bitCount(x) ^ acc;
            parts[1] = acc - seed;
            parts[2] = x * t;

            // Each of the three parts is multiplied by the current state and subtracted from t.
            for (int j = 0; j < 3; j++) {
                t -= parts[j] * state;
            }

            mix = t - (t >> (state & 0x1f)) + (acc + acc);
            // The shift binds before ^, and masking state with 0xffffffffL keeps it in the low
            // word; the combined long is subtracted from the total.
            total -= (long) (Integer.rotateLeft(state, 27) - acc ^ mix) << 32 ^ state & 0xffffffffL;

            out[i] = total;
        }

        return out;
    }

    /**
     * Returns the last index, among the first 32 values, whose running hash equals target, or -1;
     * it keeps only two registers, mixed and acc.
     */
    public int findLastMatchIndex(final int[] values, final int target) {
        int mixed = seed ^ target;
        int acc = Integer.bitCount(mixed) ^ 0x1ee44682;

        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            final int item = values[i];
            // k depends on seed's top bit and mixed, and picks one of three updates below.
            final int k = (Integer.highestOneBit(seed) ^ mixed) & 3;

            if (k != 0) {
                if (k != 1) {
                    mixed -= (acc | item) ^ acc & 0x126;
                } else {
                    acc += (acc + acc) * 681;
                }
            } else {
                final int doubled = mixed + mixed;
                acc ^= doubled - doubled * 251;
            }

            // Subtraction binds before XOR and acc - acc is zero, so t = mixed ^ -((acc + mixed) *
            // 961).
            final int t = mixed ^ acc - acc - (acc + mixed) * 961;
            final int u = acc - (518276738 * item + (518276738 >>> (t & 0x1f)));
            acc = u ^ u * 518276738;
            mixed = (Integer.bitCount(t - ((seed + 518276738) * 69 - (item + t) * 983)) ^ 0x1ee44682) + (acc + 518276738) * 101;

            // Three passes feed the top bit of mixed into acc, adding (w + j) * 569 each time.
            for (int j = 0; j < 3; j++) {
                final int w = acc ^ Integer.highestOneBit(mixed);
                acc = w + (w + j) * 569;
            }

            if ((Integer.rotateLeft(518276738, 12) ^ mixed ^ acc) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Returns the last index, among the first 32 values, whose running hash equals target, or -1.
     */
    public int findMatchPosition(final int[] values, final int target) {
        int mixed = this.seed ^ target;
        int state = 518277604;
        int acc = Integer.reverse(mixed) ^ 0x1ee449e4;

        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            final int v = values[i];

            acc -= Integer.rotateLeft(acc, seed & 0x1f);
            // mixed + acc wraps on overflow before the sign test.
            if (mixed + acc > 0) {
                acc ^= mixed >> (acc & 0x1f);
            } else {
                state -= state * mixed;
            }

            // (state | state) is state and & binds first, so this clears the bits of 0x145 in
            // state.
            state = state & 0x145 ^ (state | state);
            final int t = mixed ^ ((mixed | seed) ^ mixed & 0x169);
            int u;

            // The unsigned shift gives a value that is then compared with v as a signed int.
            if (acc >>> (v & 0x1f) > v) {
                state -= (t + acc) * 915;
                u = state * acc ^ Integer.rotateLeft(state, t & 0x1f);
            } else {
                u = ((state | acc) ^ state & 0x64) + (seed + state) * 935;
            }

            mixed = t ^ u;
            if ((Integer.rotateLeft(state, 6) - acc ^ mixed) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Reads up to 64 characters front to back; null gives an empty array.
     */
    public String[] splitChunksMixed(final String s) {
        int mix = seed;
        int state = 0x1ee448f7 ^ Integer.reverseBytes(mix);

        final String str = (s == null) ? "" : s;
        final int len = Math.min(str.length(), 64);

        final List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            final char c = str.charAt(i);

            int t = (mix | state) ^ mix & 0x2aa;
            final int diff = mix - state;

            // diff & 3 is 0..3, so one of the four numbered cases runs.
            switch (diff & 3) {
                case 0:
                    state -= diff - (Integer.reverse(c) ^ mix);
                    break;
                case 1:
                    mix -= state >> (state & 0x1f);
                    break;
                case 2:
                    t = state >> (t & 0x1f) ^ (seed + state) * 655;
                    break;
                case 3:
                    state ^= t ^ mix;
                    break;
                default:
                    state += Integer.rotateRight(mix, t & 0x1f) + (t - state);
                    break;
            }

            // The four parts are taken once from the current values; only their low 5 bits matter,
            // as shift amounts in the loop.
            final int[] parts = {state * t, (state + state) * 309, (seed + mix) * 895, t & 0x86 ^ (t | mix)};
            for (int j = 0; j < 4; j++) {
                t -= state - t - (mix << (parts[j] & 0x1f));
            }

            state += (mix | t) ^ mix & 0x354;

            sb.append(c);

            // The boundary test folds the character itself in through (state ^ c) - (state + c); a
            // chunk closes when bit 2 is zero.
            if (((Integer.rotateLeft((state ^ c) - (state + c), 3) + state ^ mix) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /** Maps each character to a printable ASCII character in the range 32..95. */
    public String scrambleStringBits(final String text) {
        // Produces one output character per input character for up to 64 characters; null gives
        // "".
        int state = 518277429;
        int acc = Integer.bitCount(this.seed) ^ 0x1ee44935;

        final String s = (text == null) ? "" : text;
        final int len = Math.min(s.length(), 64);
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            final char c = s.charAt(i);

            int b = (acc + acc) * 763;
            acc -= acc ^ seed ^ (b ^ acc);

            // 165 leaves a remainder of 1 when divided by 4, so phase equals (state + seed) & 3;
            // for state + seed = 6, 990 & 3 = 2 = 6 & 3.
            final int phase = (state + seed) * 165 & 3;

            if (phase == 0) {
                acc = b + b - (acc + seed) * 807;
            } else if (phase == 1) {
                b = b + b ^ ((seed | acc) ^ acc & 0x385);
            } else if (phase == 2) {
                acc = Integer.reverse(acc) ^ b;
            } else {
                acc = Integer.rotateRight(state, seed & 0x1f);
            }

            // Compares the byte-reversed b, XORed with state, against b to choose between shifting
            // state and rewriting acc.
            if ((Integer.reverseBytes(b) ^ state) != b) {
                state ^= b >>> (c & 0x1f) ^ state >>> (state & 0x1f);
            } else {
                acc ^= (b + b) * 829;
            }

            // The character enters three times: subtracted, multiplied by state and added to b.
            state = state + (acc - c + state * c) + ((b + c) * 239 - (c + acc));

            sb.append((char) (((Integer.rotateLeft(state, 2) - acc ^ b) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Scales up to 32 doubles by positive factors, with the chain driven by the low 32 bits of
     * each value's bit pattern.
     */
    public double[] scrambleDoublesMixed(final double[] values) {
        int mix = seed;
        int state = 518276881;
        int acc = Integer.bitCount(mix) ^ 0x1ee44711;

        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        final double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            final int v = (int) Double.doubleToLongBits(values[i]);

            // Addition binds before XOR, so state = (state + (acc + acc) * 409) ^ ((acc + mix) *
            // 403 + (acc << (acc & 0x1f))).
            state = state + (acc + acc) * 409 ^ (acc + mix) * 403 + (acc << (acc & 0x1f));
            acc ^= (state + v) * 669;

            for (int j = 0; j < 4; j++) {
                // Four passes; the branch depends on whether seed ^ state is at most state as
                // signed ints.
                if ((seed ^ state) <= state) {
                    acc -= Integer.rotateLeft(state, acc & 0x1f) ^ Integer.rotateRight(state, seed & 0x1f);
                } else {
                    acc ^= Integer.rotateRight(state, state & 0x1f);
                }
            }

            mix -= v ^ state;

            // The numerator is 1..128 and the denominator at least 1, so the sign of each value is
            // kept.
            final double num = ((Integer.rotateLeft(state, 30) + acc ^ mix) & 0x7f) + 1.0;
            final double den = Math.abs((double) acc) + 1.0;
            out[i] = values[i] * num / den;
        }

        return out;
    }

    /**
     * Reads up to 64 characters front to back; null gives an empty list.
     */
    public List<String> splitChunksByParity(final String s) {
        int mix = seed;
        int state = 518277461;
        int acc = Integer.reverseBytes(mix) ^ 0x1ee44955;

        final String str = (s == null) ? "" : s;
        final int len = Math.min(str.length(), 64);

        final List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            final char c = str.charAt(i);

            final int t = acc - ((mix << (acc & 0x1f)) - (Integer.bitCount(seed) ^ state));
            final int u = (t << (seed & 0x1f)) + (t ^ mix);
            final int w = state + u - (Integer.reverseBytes(state) ^ state) ^ u;

            // w does not change in this loop, so each of the four passes sets state to w - seed or
            // mix to w + seed, depending on whether the shifted w equals k.
            for (int k = 3; k >= 0; k--) {
                if (w << (seed & 0x1f) == k) {
                    state = w - seed;
                } else {
                    mix = w + seed;
                }
            }

            // acc is rebuilt from state and the character, so its previous value reaches the
            // output only through t.
            acc = state + c;

            sb.append(c);

            // A chunk closes when bit 0 of the combined hash is zero, so only the parity of the
            // hash decides.
            if (((Integer.rotateLeft(state, 3) + acc ^ mix) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /** Mixes the values, then selection-sorts them (largest first when descending). */
    public int[] sortIntsCopy(final int[] data, final boolean descending) {
        // Up to 32 values are mixed into out first; the sort below then reorders only those
        // results.
        int mix = seed;
        int state = 518277144;
        int acc = Integer.bitCount(mix) ^ 0x1ee44818;

        final int n = (data == null) ? 0 : Math.min(data.length, 32);
        final int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            final int x = data[i];

            state = (seed ^ state) + (Integer.lowestOneBit(state) ^ mix);

            // r is 0..3; the default branch handles 3 and rewrites state.
            final int r = (mix ^ state) & 3;
            switch (r) {
                case 0:
                    acc ^= (seed ^ state) + (state + acc);
                    break;
                case 1:
                    acc -= (seed + state) * 647;
                    break;
                case 2:
                    acc -= seed + acc;
                    break;
                default:
                    state = mix - state ^ state;
                    break;
            }

            final int t = mix + Integer.rotateLeft(mix, seed & 0x1f);
            // state - state is zero, so mix = t - (t + acc) * 35 - acc * state.
            mix = t - (state - state ^ (t + acc) * 35) - acc * state;
            acc ^= state + state;

            out[i] = Integer.rotateLeft(state, 7) - acc ^ mix;
        }

        // Selection sort; strict comparisons keep the first of equal values, and swapping an entry
        // with itself is harmless.
        int idx = 0;
        while (idx < n) {
            int best = idx;
            int j = idx + 1;

            while (j < n) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
                j = j + 1;
            }

            final int t = out[idx];
            out[idx] = out[best];
            out[best] = t;

            idx = idx + 1;
        }

        return out;
    }

    /**
     * Folds up to 32 longs into one long; null or empty input returns the packed starting
     * registers.
     */
    public long foldLongs(final long[] values) {
        int mix = seed;
        int state = 518277047;
        int acc = Integer.reverse(mix) ^ 0x1ee447b7;

        final int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            final long v = values[i];
            // XORs the high word into the low word, so 1L << 32 gives x = 1.
            final int x = (int) (v ^ v >>> 32);

            final int t = acc + (Integer.rotateLeft(state, acc & 0x1f) - (state ^ state));
            mix -= Integer.reverse(seed) ^ t;
            final int u = t - state * 423 + (((mix | x) ^ mix & 0x273) + (mix + x) * 773);

            // state * u wraps before the comparison with u.
            if (state * u <= u) {
                state = Integer.rotateLeft(mix, mix & 0x1f);
            } else {
                mix = Integer.bitCount(state) ^ u;
            }

            acc = u ^ (Integer.lowestOneBit(x) ^ mix) + (x + u) * 969 ^ state * mix;
        }

        // The shift binds before ^; masking state with 0xffffffffL keeps it to the low word
        // without sign extension.
        return (long) (Integer.rotateLeft(state, 27) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /** Maps each character to a printable ASCII character in the range 32..95. */
    public String scrambleStringShift(final String text) {
        // Produces one output character per input character for up to 64 characters; null gives
        // "".
        int mix = seed;
        int state = 518276884;
        final int acc = Integer.reverseBytes(mix) ^ 0x1ee44714;

        final String s = (text == null) ? "" : text;
        final int len = Math.min(s.length(), 64);
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            final char c = s.charAt(i);

            // >>> binds before ^, and acc is fixed for the call, so each character uses the same
            // shift of state.
            int t = state ^ state >>> (acc & 0x1f);

            int j = 0;
            // Two rounds add the character-driven term to t and subtract 2t * 417 from mix.
            while (j < 2) {
                t += (acc + c) * 615 - ((mix | mix) ^ mix & 0x3a6);
                mix -= (t + t) * 417;
                j = j + 1;
            }

            final int u = t + t * acc;
            // & binds before ^, so the character enters as (c | mix) with mix's bits in 0x1b9
            // cleared.
            state = u - ((c | mix) ^ mix & 0x1b9 ^ (Integer.highestOneBit(u) ^ acc));

            sb.append((char) (((Integer.rotateLeft(state, 7) + acc ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Scales up to 32 doubles by positive factors; null gives an empty array.
     */
    public double[] scrambleDoublesSeeded(final double[] values) {
        int mix = seed;
        int state = 518277082;
        int acc = Integer.reverse(mix) ^ 0x1ee447da;

        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        final double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            final int v = (int) Double.doubleToLongBits(values[i]);

            acc *= state;
            Integer.lowestOneBit(v);

            for (int j = 0; j < 2; j++) {
                mix ^= (state >>> (state & 0x1f)) + (state >> (seed & 0x1f));
            }

            // Multiplication and addition bind first, so t = state - (bitCount(v) ^ acc ^ ((state
            // + state) * 573)).
            final int t = state - (Integer.bitCount(v) ^ acc ^ (state + state) * 573);
            state = t - (mix - t);

            // This loop body runs once per element.
            for (int r = 0; r < 1; r++) {
                mix = (Integer.lowestOneBit(state) ^ state) - (mix ^ v);
                state = (state + seed) * 465;
            }

            // The numerator is 1..128 and the denominator at least 1, so signs, zeros, NaN and
            // infinities are kept.
            out[i] = values[i] * (((Integer.rotateLeft(state, 1) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

}
