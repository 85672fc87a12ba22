/*
 * Turns ints, longs, doubles, bytes, strings, string arrays, a matrix and string maps into
 * scrambled but repeatable results: single hashes, arrays of the input's length, printable
 * strings, chunk lists, count maps, bucket histograms and sorted arrays. Each method starts its
 * own local words from the public seed field plus a per-method constant. It feeds the input
 * through rounds of rotations, xors and wrapping multiplications and reads out a final word. No
 * method writes seed or keeps anything between calls, so a result depends only on seed and the
 * arguments. Most methods cap input at 32 elements or 64 chars and read null as empty.
 */
package app.hash47;

import app.hash49.Hasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Java precedence decides most expressions below: & binds tighter than ^, which binds tighter than
 * |, so (a | b) ^ a & K means (a | b) ^ (a & K); + and - bind tighter than shifts, and shifts
 * tighter than & and ^. Int arithmetic wraps modulo 2^32, and shift and rotate distances use only
 * their low five bits, so a distance of 33 acts as 1.
 */
public final class MixHasher10 {
    public final long salt = 238450017L;
    /**
     * The methods read it at the start of each call and never assign it; any caller may change it,
     * and that changes the results of later calls.
     */
    public int seed = 334495;

    // Mixes a pair of ints into one int.
    public int mixPair(int x, int y) {
        // y enters only through this key, while x also enters every round's product and the final
        // fold.
        int key = y ^ x ^ seed;
        int acc = Integer.bitCount(key) ^ 0xe36768d;
        int state = seed;
        // The two 238450317 terms cancel under wrapping arithmetic, leaving bias = -(state +
        // rotateRight(238450317, state & 31)).
        int bias = 238450317 - (238450317 + state + Integer.rotateRight(238450317, state & 0x1f));
        int current;
        // A do-while on false runs its body exactly once, so together with the loop below the
        // accumulator round runs three times.
        do {
            acc += key * x + (acc - bias);
            // Assigning current inside a body that always runs lets the compiler treat it as
            // definitely assigned for the fold below; it always equals seed.
            current = seed;
            key -= key ^ current;
        } while (false);
        for (int round = 1; round < 3; round++) {
            acc += key * x + (acc - bias);
            current = seed;
            key -= key ^ current;
        }
        int folded = key ^ x ^ (Integer.reverseBytes(current) ^ bias) ^ acc;
        // folded ^ folded is always zero, so the return reduces to (rotateLeft(bias, 31) + folded
        // + ((x | bias) ^ (bias & 0x2c9))), and the trailing ^ zero changes nothing.
        int zero = folded ^ folded;
        return Integer.rotateLeft(bias, 31) + (folded - (zero * x - ((x | bias) ^ bias & 0x2c9))) ^ zero;
    }

    // Expands a number into up to 64 longs, walking the index backwards.
    public List<Long> expandBits(int n) {
        int key = seed ^ n;
        int mix = Integer.reverse(key) ^ 0xe36767d;
        List<Long> outs = new ArrayList<>();
        // n is clamped to 0..64: a negative n gives an empty list and n = 100 gives 64 entries.
        int size = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < size; idx++) {
            // rev counts down, so with n = 3 the passes see rev 2, 1, 0.
            int rev = size - 1 - idx;
            // Addition binds first: lane = mix ^ (((seed | 0xe36767d) ^ 0x75) + (238450301 +
            // key)).
            int lane = mix ^ ((seed | 0xe36767d) ^ 0x75) + (238450301 + key);
            int spin = key ^ Integer.rotateLeft(key, lane & 0x1f);
            // Minus binds tighter than &, so this is (lane - spin) & 3, a value 0 to 3 choosing
            // one adjustment: 0 lowers spin by a constant, 1 lowers lane by 238450301, 2 adds a
            // seed-rotated constant to lane, 3 xors lane with spin + rev.
            int which = lane - spin & 3;
            if (which != 0) {
                if (which != 1) {
                    int step;
                    if (which != 2) {
                        if (which == 3) {
                            lane ^= spin + rev;
                        } else {
                            step = spin + lane;
                            lane += step;
                        }
                    } else {
                        step = Integer.rotateLeft(238450301, seed & 0x1f);
                        lane += step;
                    }
                } else {
                    lane -= 238450301;
                }
            } else {
                spin -= 1610612736;
            }
            // rev & 31 makes shifts repeat once rev reaches 32, so rev 33 shifts lane by 1; the
            // new mix carries into the next pass.
            mix = (lane << (rev & 0x1f)) - (seed + spin) * 191;
            // key is rebuilt from spin and rev, so the previous key reaches the next pass through
            // spin.
            key = spin + ((rev | 0xe36767d) ^ 0x274);
            // The value is (high << 32) ^ (238450301 & 0xffffffffL): the shifted int leaves the
            // low half zero, so the upper 32 bits carry the mixed word and the lower 32 bits
            // always equal 238450301.
            outs.add(Long.valueOf((long) (Integer.rotateLeft(238450301, 16) + mix ^ key) << 32 ^ 238450301 & 0xffffffffL));
        }
        return outs;
    }

    // Mixes up to 32 ints into a new array.
    public int[] mixInts(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 238450564;
        int mix = reverseBytes ^ 0xe367784;
        int len;
        // A null array gives an empty result; arrays longer than 32 contribute only their first 32
        // values.
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = arr[idx];
            // state, mix and acc carry across iterations, so out[i] depends on arr[0] through
            // arr[i], not on arr[i] alone.
            int t = mix + (Integer.rotateRight(state, v & 0x1f) - (state + mix) * 559);
            // Parsed as state + ((acc - seed) ^ (bitCount(v) ^ t)).
            int u = state + (acc - seed ^ (Integer.bitCount(v) ^ t));
            mix = t + seed ^ u - v;
            // The loop runs once with next = 0, so (rotated | next) is rotated; the earlier u has
            // already fed mix and is replaced here.
            for (int next = 0; next >= 0; next--) {
                int rotated = Integer.rotateRight(acc, seed & 0x1f);
                u = rotated ^ mix - acc - ((rotated | next) ^ rotated & 0xd0);
            }
            // acc ^ acc is zero, so this is acc ^= (mix + v) * 591.
            acc ^= (mix + v) * 591 + (acc ^ acc);
            state = u ^ ((v | acc) ^ acc & 0xb9);
            for (int k = 0; k < 3; k++) {
                acc ^= mix * mix - (mix - acc);
            }
            // Rotation and subtraction bind before ^, so the output is (rotateLeft(acc, 22) - mix)
            // ^ state.
            out[idx] = Integer.rotateLeft(acc, 22) - mix ^ state;
        }
        return out;
    }

    // Maps up to 64 chars of a string to printable chars.
    public String mixString(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 238450552;
        int mix = reverse ^ 0xe367778;
        // null reads as "", which gives an empty result.
        if (s == null) {
            s = "";
        }
        // The result has one char per consumed input char, so its length is min(s.length(), 64).
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            // state | state is state, so which = (state ^ (state & 0x141)) & 3.
            int which = ((state | state) ^ state & 0x141) & 3;
            int step;
            if (which != 0) {
                if (which == 1) {
                    acc ^= acc * acc;
                } else if (which != 2) {
                    if (which != 3) {
                        state += mix * ch;
                    } else {
                        // Parsed as (mix ^ lowestOneBit(seed)) ^ (mix << (ch & 31)).
                        mix = mix ^ Integer.lowestOneBit(seed) ^ mix << (ch & 0x1f);
                    }
                } else {
                    step = Integer.rotateRight(mix, acc & 0x1f) + (mix >> (ch & 0x1f));
                    acc -= step;
                }
            } else {
                step = mix ^ ch;
                acc -= step;
            }
            // lowestOneBit(ch) is 0 for the NUL char and otherwise the lowest set bit of the code,
            // e.g. 'a' (97) gives 1.
            mix += (acc << (mix & 0x1f)) - (Integer.lowestOneBit(ch) ^ state);
            int current = seed;
            // state ^ state is zero, so spin = (state << (seed & 31)) + reverse(seed).
            int spin = (state << (current & 0x1f)) + (state ^ state ^ Integer.reverse(current));
            // The product wraps, so the equality depends on the low bits of state + mix; when it
            // fails spin is folded with seed instead.
            if ((state + mix) * 657 == 10) {
                state ^= state * state + (seed ^ mix);
            } else {
                spin += seed ^ spin;
            }
            acc = spin - (Integer.lowestOneBit(state) ^ mix);
            state ^= state >>> (state & 0x1f);
            // Six masked bits plus 32 give codes 32 to 95, so every output char lies from space to
            // underscore: a masked 0 gives ' ' and 33 gives 'A'.
            builder.append((char) (((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // Mixes up to 32 ints into running xor-accumulated longs.
    public long[] mixIntsToLongs(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 238450814;
        int mix = reverseBytes ^ 0xe36787e;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        long[] outs = new long[len];
        // total starts at zero and is xored with each new word, so outs[i] is the xor of the words
        // for elements 0 through i and outs[0] is the first word itself.
        long total = 0L;
        for (int idx = 0; idx < len; idx++) {
            int v = arr[idx];
            // Parsed as state ^ ((acc + mix) * 187 + (bitCount(seed) ^ mix)).
            int t = state ^ (acc + mix) * 187 + (Integer.bitCount(seed) ^ mix);
            state = t ^ ((mix | t) ^ mix & 0x27c);
            // state - state is zero, so u = mix + rotateLeft(mix, mix & 31).
            int u = mix - (state - state - Integer.rotateLeft(mix, mix & 0x1f));
            // u and acc stay fixed across these three passes; only state changes.
            for (int k = 0; k < 3; k++) {
                state = state - (Integer.rotateLeft(acc, seed & 0x1f) + (seed + u)) ^ u * u;
            }
            int high = Integer.highestOneBit(seed) ^ acc;
            int current = seed;
            mix = high - (high - current ^ high + acc);
            // Parsed as acc -= (v + acc) ^ ((current | acc) ^ (acc & 0xb1)).
            acc -= v + acc ^ ((current | acc) ^ acc & 0xb1);
            // Masking acc to its unsigned 32 bits keeps a negative acc from sign-extending into
            // the upper half, which holds rotateLeft(acc, 13) ^ state ^ mix.
            total ^= (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            outs[idx] = total;
        }
        return outs;
    }

    // Scales up to 32 doubles by factors derived from their bits.
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 238450032;
        int mix = reverse ^ 0xe367570;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so values with zero low
            // mantissa bits, such as 1.0 or 0.5, give bits = 0.
            int bits = (int) Double.doubleToLongBits(arr[idx]);
            // state is fixed inside this loop, so the three xors leave acc xored with state once
            // while mix absorbs three rounds.
            for (int k = 0; k < 3; k++) {
                mix += state * state ^ mix * state;
                acc ^= state;
            }
            int t = acc + (acc + bits);
            int current = seed;
            // Parsed as state -= ((mix | seed) ^ (mix & 0x14e)) - (t + mix).
            state -= ((mix | current) ^ mix & 0x14e) - (t + mix);
            // The shift binds before ^: acc = (t << (bits & 31)) ^ rotateRight(state, seed & 31).
            acc = t << (bits & 0x1f) ^ Integer.rotateRight(state, current & 0x1f);
            // The multiplier is 1 to 128 and the divisor at least 1, so each output keeps its
            // input's sign and is at most 128 times its size; zero stays zero and NaN stays NaN.
            // Taking abs after the cast to double keeps Integer.MIN_VALUE positive.
            out[idx] = arr[idx] * (((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // Hashes a string's length (up to 64) with the given seed; the chars themselves are read but not mixed in.
    public int hashWithSeed(String str, int xSeed) {
        // xSeed enters only here, through the starting key.
        int key = xSeed ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 238450059;
        int mix = bitCount ^ 0xe36758b;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        // The pass count is min(length, 64) and the chars never change the words, so for fixed
        // seeds "abc" and "xyz" give the same hash, and any two strings of 64 or more chars do
        // too.
        for (int idx = 0; idx < len; idx++) {
            str.charAt(idx);
            int t = mix ^ acc;
            int u = (seed + t) * 981 + Integer.rotateRight(t, acc & 0x1f);
            key ^= u;
            // Parsed as t - ((t * t) ^ (u ^ (u & 0x14b))).
            int w = t - (t * t ^ (u ^ u & 0x14b));
            acc = (key + w) * 337;
            mix = w + (key * w + ((seed | acc) ^ acc & 0xbe));
        }
        return Integer.rotateLeft(acc, 17) + mix ^ key;
    }

    // Hashes up to 64 chars of a string, read from the end, with the given seed.
    public int hashStringSeeded(String str, int xSeed) {
        int key = xSeed ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 238450942;
        int mix = reverse ^ 0xe3678fe;
        if (str == null) {
            str = "";
        }
        // Only the first 64 chars are read, walked from the last of them back to index 0; "abc" is
        // consumed as c, b, a.
        int len = Math.min(str.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = str.charAt(len - 1 - idx);
            acc += Integer.rotateRight(acc, key & 0x1f);
            Integer.rotateLeft(acc, seed & 0x1f);
            int shift = acc & 0x1f;
            // key and shift do not change inside this loop, so every pass stores the same value,
            // mix = (key >> shift) - key * key.
            for (int k = 0; k < 4; k++) {
                mix = (key >> shift) - key * key;
            }
            int t;
            // When mix << shift differs from key, t is built from key, mix, acc and seed;
            // otherwise t is the bit-reversed char code xored with acc. Either way the char also
            // enters the rotation and key update below.
            if (mix << shift != key) {
                t = key - ((Integer.highestOneBit(acc) ^ mix) + (mix ^ acc)) ^ Integer.rotateLeft(mix, mix & 0x1f) - (acc - seed);
            } else {
                t = Integer.reverse(ch) ^ acc;
            }
            // Parsed as rotateRight(t, ch & 31) - ((mix | t) ^ (t & 0x32f)).
            mix = Integer.rotateRight(t, ch & 0x1f) - ((mix | t) ^ t & 0x32f);
            key = (t ^ ch) + (t - mix);
        }
        return Integer.rotateLeft(acc, 15) + mix ^ key;
    }

    // Maps up to 64 chars of a string to printable chars.
    public String encodeString(String in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 238450892;
        int mix = bitCount ^ 0xe3678cc;
        if (in == null) {
            in = "";
        }
        int len = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = in.charAt(idx);
            // mix | mix is mix, so t = acc - (mix ^ (mix & 0x377)), acc minus mix with the mask
            // bits cleared.
            int t = acc - ((mix | mix) ^ mix & 0x377);
            for (int k = 0; k < 2; k++) {
                mix ^= state;
            }
            // The do-while runs twice, with rounds 2 then 1.
            int rounds = 2;
            int u = mix - (t * state - (mix >>> (mix & 0x1f)));
            do {
                // t * t wraps and can be negative, so the comparison uses the wrapped product.
                if (t * t <= u) {
                    // state ^ state is zero, so t just loses state >>> (ch & 31).
                    t -= state >>> (ch & 0x1f) ^ (state ^ state);
                } else {
                    state ^= (Integer.reverseBytes(seed) ^ state) + (u - seed);
                }
            } while (--rounds > 0);
            state ^= (state + state) * 353;
            mix = u - u * state;
            acc = t + state + ((state | state) ^ state & 0x25);
            // Same printable range as the other encoders: codes 32 to 95.
            out.append((char) (((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    // Mixes two ints, then folds the result with a Euclid-style remainder loop.
    public long gcdMixA(int p1, int p2) {
        // Both inputs share this key, but p1 and p2 are also used separately below, so swapping
        // them can change the result.
        int key = p1 ^ p2 ^ seed;
        int rev = Integer.reverse(key) ^ 0xe3677a7;
        int t = key - ((0xe3677a7 | key) ^ 0x183 ^ (238450599 + rev) * 831);
        int u = 238450599 + p1;
        int w;
        // The else branch needs the wrapped square of u to be 4, for instance u = 2, reached when
        // p1 = 2 - 238450599.
        if (u * u != 4) {
            w = rev ^ (u ^ Integer.lowestOneBit(seed));
            u = seed ^ t ^ (t + p1) * 223;
        } else {
            w = t * u;
        }
        int v = u ^ Integer.rotateRight(t, seed & 0x1f);
        int m = v + (v + t) * 361;
        // w - w is zero, so z = w + m * w.
        int z = w + (m * w + (w - w));
        // Widening to long before Math.abs keeps abs(Integer.MIN_VALUE) positive, and adding a low
        // byte plus 1 makes x at least 1; y is built the same way.
        long x = Math.abs((long) p1) + (t & 0xff) + 1L;
        long y = Math.abs((long) p2) + (m & 0xff) + 1L;
        // Euclid's remainder loop: (x, y) becomes (y, x % y) until the new x is zero, leaving prev
        // as the gcd of the starting pair. With x = 12, y = 18 the pairs go (18, 12), (12, 6), (6,
        // 0) and prev = 6 is returned.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int term, t ^ (rotateLeft(m, 21) - z), is sign-extended before the xor, so a
                // negative term flips all upper 32 bits of the gcd.
                return prev ^ (t ^ Integer.rotateLeft(m, 21) - z);
            }
            // The divisor x is positive here, so each remainder is smaller than x and the loop
            // ends.
            y = prev % x;
        }
    }

    // Mixes up to 32 ints into running sum-accumulated longs.
    public long[] mixIntsWide(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 238450624;
        int mix = bitCount ^ 0xe3677c0;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        long[] out = new long[len];
        // total is a wrapping long sum, so out[i] is the sum of the words for elements 0 through i
        // modulo 2^64.
        long total = 0L;
        for (int idx = 0; idx < len; idx++) {
            int v = arr[idx];
            // state is never reassigned in this method, so it stays equal to seed in every pass.
            mix = (state + acc) * 197 + (mix + acc) * 341;
            // Three rounds with next = 2, 1, 0.
            for (int next = 2; next >= 0; next--) {
                mix += (acc | mix) ^ acc & 0x189;
                acc = (mix ^ next) - Integer.rotateRight(state, state & 0x1f);
            }
            // Only the lowest set bit of each lane reaches acc below.
            int[] lanes = new int[4];
            int current = seed;
            lanes[0] = state + current;
            lanes[1] = mix - v;
            // An arithmetic shift, so a negative acc stays negative.
            lanes[2] = acc >> (current & 0x1f);
            lanes[3] = v * state;
            for (int k = 0; k < 4; k++) {
                acc -= ((seed | acc) ^ acc & 0x25d) - (Integer.lowestOneBit(lanes[k]) ^ mix);
            }
            int t = acc * state;
            // t | t is t, so acc = t + (t ^ (t & 0x22b) ^ rotateRight(state, state & 31)).
            acc = t + ((t | t) ^ t & 0x22b ^ Integer.rotateRight(state, state & 0x1f));
            // The unsigned acc in the low half and (rotateLeft(acc, 15) - mix) ^ state in the
            // upper half are xored, not added, before joining the sum.
            total += acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 15) - mix ^ state) << 32;
            out[idx] = total;
        }
        return out;
    }

    // Hashes up to 64 chars of a string, read from the end, with the given seed.
    public int hashStringReverse(String input, int outerSeed) {
        int key = outerSeed ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 238450140;
        int mix = bitCount ^ 0xe3675dc;
        if (input == null) {
            input = "";
        }
        // As in the other reverse readers, only the first 64 chars are read, from the last of them
        // down to index 0.
        int len = Math.min(input.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            // Clears the lowest set bit of mix; a zero mix stays zero.
            int t = mix ^ Integer.lowestOneBit(mix);
            int shift = acc & 0x1f;
            mix = t + Integer.rotateLeft(t, shift) - ((Integer.bitCount(acc) ^ acc) - Integer.rotateRight(acc, shift));
            // Parsed as key + ((key ^ ch) ^ (mix + mix)).
            int u = key + (key ^ ch ^ mix + mix);
            key = u + (ch * u + (mix ^ u));
            for (int k = 0; k < 3; k++) {
                // Parsed as ((mix | acc) ^ (mix & 0x3c1)) != acc and retested on each of the three
                // passes, since each branch changes acc or mix.
                if (((mix | acc) ^ mix & 0x3c1) != acc) {
                    acc += mix ^ acc ^ (Integer.reverseBytes(mix) ^ acc);
                } else {
                    mix -= acc - k ^ ((key | k) ^ key & 0x145);
                }
            }
        }
        // A null or empty input skips the loop and returns this fold of the starting words.
        return Integer.rotateLeft(acc, 29) + mix ^ key;
    }

    // Counts trimmed tokens, each keyed with a hex suffix derived from the mix state.
    public Map<String, Integer> countTokens(String[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 238450931;
        int mix = reverse ^ 0xe3678f3;
        // A null array gives an empty map; only the first 32 items are counted.
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String raw = items[idx];
            int code;
            // A null item hashes as 0 and is keyed as "" plus the suffix.
            if (raw == null) {
                code = 0;
            } else {
                code = raw.hashCode();
            }
            // state - state is zero, so mix is unchanged here.
            mix += state - state;
            int t = acc + state;
            int u;
            int w;
            // t * 715 wraps, so the branch depends on the wrapped product.
            if (t * 715 > mix) {
                mix = (state ^ acc) - t;
                u = state + mix;
                w = Integer.highestOneBit(state) ^ mix;
            } else {
                u = acc * code;
                w = (state | acc) ^ state & 0x2f8;
            }
            // mix ^ mix is zero, so z equals state.
            int z = state - (mix ^ mix);
            // Parsed as ((acc + (u - w)) >> (mix & 31)) ^ rotateRight(mix, z & 31).
            acc = acc + (u - w) >> (mix & 0x1f) ^ Integer.rotateRight(mix, z & 0x1f);
            // state moves by the item's hash code, so later suffixes depend on earlier items.
            state = z - code;
            String item = items[idx];
            // The suffix is lowercase hex of a value 0 to 31, "0" to "1f", e.g. 26 gives "1a".
            // Because the words evolve, the same item at two positions can get different suffixes
            // and count under two keys.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x1f);
            Integer prev = counts.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            // LinkedHashMap keeps keys in first-seen order; a repeated key keeps its place and
            // gains 1.
            counts.put(key, count);
        }
        return counts;
    }

    // Expands a number into up to 64 longs.
    public List<Long> expandBitsReverse(int num) {
        int key = seed ^ num;
        int reverse = Integer.reverse(key);
        int acc = 238450889;
        int mix = reverse ^ 0xe3678c9;
        List<Long> outs = new ArrayList<>();
        // Same clamp as the other expanders: 0 to 64 entries, empty for a negative num.
        int size = Math.min(64, Math.max(0, num));
        for (int idx = 0; idx < size; idx++) {
            for (int k = 0; k < 3; k++) {
                // Parsed as key ^ (seed * key); these three rounds use only key and seed.
                int t = key ^ seed * key;
                key = t + ((t | t) ^ t & 0x2d8);
            }
            // The zero terms acc - acc and mix ^ mix drop out and the two acc xors cancel, leaving
            // t = bitCount(idx) + key * mix; idx = 5 contributes 2.
            int t = (acc ^ (Integer.bitCount(idx) ^ acc) + (acc - acc)) + ((mix ^ mix) + key * mix);
            int u = mix - (t - idx);
            Integer.reverseBytes(seed);
            key = Integer.reverse(t) ^ t;
            // Parsed as t - (lowestOneBit(key) ^ key ^ (key >>> (idx & 31))).
            acc = t - (Integer.lowestOneBit(key) ^ key ^ key >>> (idx & 0x1f));
            mix = u ^ (seed + u) * 51 + Integer.rotateRight(key, 1);
            // Upper half (rotateLeft(acc, 17) - mix) ^ key, lower half acc as unsigned 32 bits.
            outs.add(Long.valueOf((long) (Integer.rotateLeft(acc, 17) - mix ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return outs;
    }

    // Counts trimmed tokens, each keyed with a hex suffix derived from the mix state.
    public Map<String, Integer> countTokensTrimmed(String[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 238450197;
        int mix = bitCount ^ 0xe367615;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String raw = items[idx];
            int code;
            if (raw == null) {
                code = 0;
            } else {
                code = raw.hashCode();
            }
            // The low five bits of the hash code set shift, reused below for acc >> shift.
            int shift = code & 0x1f;
            int rotated = Integer.rotateLeft(acc, shift);
            int stateShift = state & 0x1f;
            acc ^= rotated ^ acc >> stateShift;
            // Wraps to -(seed + rotateRight(state, stateShift)), since state cancels.
            int t = state - (seed + state + Integer.rotateRight(state, stateShift));
            int u = mix + ((t | acc) ^ t & 0x318);
            // The wrapped product is compared, so any negative product takes the first branch.
            if (t * u < 27) {
                acc -= acc + code ^ (acc ^ t);
            } else {
                u = u * acc + ((t | acc) ^ t & 0x34b);
            }
            state = t + ((acc >> shift) + u * acc);
            // state cancels, so mix = -code - acc.
            mix = state - code - (state + acc);
            String item = items[idx];
            // Suffix 0 to 31 in lowercase hex, counted as in countTokens.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x1f);
            Integer prev = map.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    // Maps up to 64 chars of a string, read from the end, to printable chars.
    public String encodeReverse(String str) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 238450272;
        int mix = reverse ^ 0xe367660;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = str.charAt(len - 1 - idx);
            // Four passes, rounds 4 down to 1; acc is fixed inside them.
            int rounds = 4;
            do {
                // A negative acc makes acc ^ rounds negative, so every pass then takes the else
                // branch.
                if ((acc ^ rounds) >= rounds) {
                    // Equals (2 * state) * 247 + 2 * mix.
                    mix = (state + state) * 247 + (mix + mix);
                } else {
                    state = acc * acc ^ ((mix | mix) ^ mix & 0xbe);
                }
            } while (--rounds > 0);
            int[] shifts = new int[4];
            int t = mix - (Integer.rotateRight(acc, mix & 0x1f) - (state - ch));
            mix = t ^ ((t + t) * 11 ^ acc + acc);
            acc ^= (Integer.reverse(state) ^ acc) - seed * acc;
            // mix | mix is mix, so this is mix with the bits of 0x390 cleared.
            shifts[0] = (mix | mix) ^ mix & 0x390;
            shifts[1] = (acc + acc) * 417;
            shifts[2] = Integer.rotateLeft(state, ch & 0x1f);
            shifts[3] = seed ^ mix;
            for (int k = 0; k < 4; k++) {
                // Four unsigned shifts of the same mix by the low five bits of each amount, xored
                // into acc.
                acc ^= mix >>> (shifts[k] & 0x1f);
            }
            sb.append((char) (((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Splits up to 64 chars into chunks at points chosen by the mix state.
    public List<String> splitChunks(String str) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 238450851;
        int mix = reverse ^ 0xe3678a3;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = str.charAt(idx);
            // mix and acc are updated before the cut test; acc absorbs (state + ch) * 533.
            mix *= acc;
            acc += (state + ch) * 533;
            int t = state ^ (state << (mix & 0x1f)) - Integer.rotateRight(mix, state & 0x1f);
            int rounds = 4;
            do {
                if (mix >>> (t & 0x1f) == rounds) {
                    t = Integer.bitCount(t) ^ mix;
                } else {
                    // Parsed as acc += (acc - mix) - (mix + t) * 147.
                    acc += acc - mix - (mix + t) * 147;
                }
            } while (--rounds > 0);
            // acc - acc is zero, so state = t.
            state = t + (acc - acc);
            // The char is appended before the cut test, so a cut closes a chunk after this char
            // and no chunk is empty.
            buf.append(ch);
            // A zero bit 1 closes the chunk: a mixed word ending in binary 01 cuts, one ending in
            // 10 does not.
            if (((Integer.rotateLeft(acc, 7) + mix ^ state) & 2) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Leftover chars form the last chunk; joining the list gives back the first min(length,
        // 64) chars, and null or "" gives an empty list.
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    // Splits up to 64 chars, read from the end, into parts at points chosen by the mix state.
    public String[] splitToArray(String str) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 238450061;
        int mix = reverse ^ 0xe36758d;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = str.charAt(len - 1 - idx);
            int t = mix ^ acc >> (acc & 0x1f);
            // state * ch wraps; for the NUL char the product is 0, so the first branch runs.
            if (state * ch <= ch) {
                // state -= state + t leaves state = -t.
                state -= state + t;
                acc = Integer.rotateLeft(acc, state & 0x1f);
            } else {
                // Parsed as ((state & 0x62) ^ (state | acc)) + (reverse(seed) ^ acc).
                state = (state & 0x62 ^ (state | acc)) + (Integer.reverse(seed) ^ acc);
            }
            int[] shifts = new int[2];
            mix = t + (((acc | state) ^ acc & 0x31c) - state * ch) - ((state >> (state & 0x1f)) - ((seed | acc) ^ acc & 0x3d0));
            // mix - mix is zero, so the first pass below rotates mix by 0.
            shifts[0] = mix - mix;
            shifts[1] = Integer.rotateRight(mix, acc & 0x1f);
            for (int k = 0; k < 2; k++) {
                state -= ((seed | acc) ^ acc & 0x31f) - Integer.rotateLeft(mix, shifts[k] & 0x1f);
            }
            cur.append(ch);
            // A zero bit 2 (value 4) of the mixed word closes the current part after this char.
            if (((Integer.rotateLeft(acc, 2) + mix ^ state) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Joined, the parts give the first min(length, 64) chars reversed: "abc" yields parts that
        // concatenate to "cba".
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        // An empty list gives a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    // Mixes two ints, then folds the result with a Euclid-style remainder loop.
    public long gcdMixB(int x, int y) {
        int key = x ^ y ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 238450973;
        int mix = reverse ^ 0xe36791d;
        // Equals key * (1 - 238450973) modulo 2^32.
        int t = key - key * 238450973;
        int rounds = 3;
        do {
            // When seed ^ mix equals 8 the else branch scales acc by t, since mix - mix is zero;
            // three passes, rounds 3 to 1.
            if ((seed ^ mix) != 8) {
                int u = Integer.reverseBytes(t) ^ mix;
                mix = mix ^ Integer.lowestOneBit(seed) ^ u;
            } else {
                acc = acc * t - (mix - mix);
            }
        } while (--rounds > 0);
        int u = mix ^ (Integer.lowestOneBit(acc) ^ t);
        int state = seed;
        // Parsed as (u - ((t + state) * 207 - ((acc | x) ^ (acc & 0x69)))) ^ (t >> (x & 31)).
        int v = u - ((t + state) * 207 - ((acc | x) ^ acc & 0x69)) ^ t >> (x & 0x1f);
        int w = acc ^ v * x - Integer.rotateLeft(acc, state & 0x1f);
        // Both operands start at 1 or more, so the Euclid loop below ends with their gcd, as in
        // gcdMixA.
        long p = Math.abs((long) x) + (t & 0xff) + 1L;
        long q = Math.abs((long) y) + (w & 0xff) + 1L;
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (t ^ Integer.rotateLeft(w, 27) ^ v);
            }
            q = prev % p;
        }
    }

    // Mixes up to 32 ints, then insertion-sorts the result.
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 238450208;
        int mix = reverseBytes ^ 0xe367620;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = arr[idx];
            int t = mix + (acc + acc);
            // These rounds read only state, so the state sequence depends on seed and position,
            // not on the array values.
            for (int k = 0; k < 4; k++) {
                int u = state - ((state >> (state & 0x1f)) + state * state);
                state = u - u * u;
            }
            int rotated = Integer.rotateLeft(acc, t & 0x1f);
            acc = acc ^ Integer.reverseBytes(acc) ^ rotated;
            // v enters the words only here, through mix.
            mix = (Integer.reverse(state) ^ state) + v;
            out[idx] = Integer.rotateLeft(acc, 1) - mix ^ state;
        }
        // Insertion sort of the mixed values, not the inputs; equal values keep their order.
        // Ascending [3, 1, 2] becomes [1, 3, 2] at pos 1 and [1, 2, 3] at pos 2.
        for (int pos = 1; pos < len; pos++) {
            int v = out[pos];
            int j;
            // With descending set, smaller values are shifted right, so larger ones come first.
            for (j = pos - 1; j >= 0 && (descending ? out[j] < v : out[j] > v); j--) {
                out[j + 1] = out[j];
            }
            // The scan stops one slot left of the insertion point (or at -1), so j steps back up.
            j++;
            out[j] = v;
        }
        return out;
    }

    // Expands a number into up to 64 longs, walking the index backwards.
    public List<Long> expandBitsAlt(int num) {
        int key = seed ^ num;
        int reverse = Integer.reverse(key);
        int acc = 238450476;
        int mix = reverse ^ 0xe36772c;
        List<Long> arr = new ArrayList<>();
        int size = Math.min(64, Math.max(0, num));
        for (int idx = 0; idx < size; idx++) {
            // key is never reassigned in this method, so it stays seed ^ num in every pass while
            // rev counts down.
            int rev = size - 1 - idx;
            int t = mix + mix * acc;
            int u = acc - (Integer.reverse(key) ^ t);
            // Addition binds first: pick = (key + key) & 3.
            int pick = key + key & 3;
            if (pick != 0) {
                // key - key is zero, so the non-1 case adds u + key to u.
                u += pick != 1 ? u + key + (key - key) : (t + rev) * 549;
            } else {
                t ^= (key + u) * 495 - (seed + u);
            }
            int w = u + (t + rev) * 739;
            // Parsed as t ^ (rotateRight(key, t & 31) - (highestOneBit(w) ^ w)).
            mix = t ^ Integer.rotateRight(key, t & 0x1f) - (Integer.highestOneBit(w) ^ w);
            acc = w - (((key | key) ^ key & 0x72) + (rev + mix) * 621);
            // Upper half rotateLeft(acc, 16) ^ key ^ mix, lower half acc as unsigned 32 bits.
            arr.add(Long.valueOf((long) (Integer.rotateLeft(acc, 16) ^ key ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return arr;
    }

    /**
     * Hashes up to 32 longs into one long; null counts as empty. Each element is folded to 32 bits
     * and run through one mixing round whose words carry to the next element, and the final state,
     * acc and mix are packed with acc in the low half.
     */
    public long hashLongs(long[] longs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 238450657;
        int mix = reverse ^ 0xe3677e1;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = longs[idx];
            // Xors the two halves into 32 bits, so (1L << 32) | 1 folds to 0 and at the same
            // position acts exactly like 0L.
            int folded = (int) (v ^ v >>> 32);
            int t = state + mix - (mix ^ folded);
            mix = seed + acc - t * acc;
            // pick 0 leaves mix unchanged, 1 sets mix = (t + mix) ^ mix, and 2 or 3 xor in acc
            // with the bits of 0x13f cleared.
            int pick = (Integer.lowestOneBit(acc) ^ t) & 3;
            if (pick != 0) {
                mix = (pick != 1 ? (acc | acc) ^ acc & 0x13f : t + mix) ^ mix;
            }
            Integer.rotateLeft(mix, folded & 0x1f);
            // Parsed as (mix + acc) ^ ((seed | acc) ^ (acc & 0xab)).
            state = mix + acc ^ ((seed | acc) ^ acc & 0xab);
            acc += folded ^ mix;
        }
        return (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Mixes up to 32 bytes into a new byte array.
    public byte[] mixBytes(byte[] in, int seedOverride) {
        // seedOverride enters only through key.
        int key = seedOverride ^ seed;
        int mix = Integer.bitCount(key) ^ 0xe3677f8;
        int len;
        if (in == null) {
            len = 0;
        } else {
            len = Math.min(in.length, 32);
        }
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            // The byte is sign-extended, so a byte of value -1 enters as -1, not 255.
            int t = key + ((in[idx] + 238450680) * 491 ^ ((key | 0xe3677f8) ^ key & 0x1e7));
            for (int k = 0; k < 3; k++) {
                // mix ^ lowestOneBit(mix) is mix with its lowest set bit cleared; unless that
                // equals 238450680, t absorbs t + 238450680, otherwise mix is scaled by t.
                if ((Integer.lowestOneBit(mix) ^ mix) != 238450680) {
                    t ^= t + 238450680;
                } else {
                    mix *= t;
                }
            }
            // Equals mix * (1 - 1646) modulo 2^32.
            mix -= (mix + mix) * 823;
            int u = mix + t;
            // Parsed as (t - (u - u * 627)) ^ (mix * 238450680).
            key = t - (u - u * 627) ^ mix * 238450680;
            // The narrowing cast keeps the low 8 bits.
            out[idx] = (byte) (Integer.rotateLeft(238450680, 1) ^ key ^ mix);
        }
        return out;
    }

    // Scales up to 32 doubles by factors derived from the mix state.
    public double[] scaleDoublesAlt(double[] arr) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0xe36793d;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        double[] res = new double[len];
        for (int idx = 0; idx < len; idx++) {
            Double.doubleToLongBits(arr[idx]);
            Integer.rotateRight(state, (mix ^ (mix - mix ^ state - seed)) & 0x1f);
            int current = seed;
            // state is never reassigned in this method, so mix gets the same value on every pass
            // and every element is multiplied by the same factor; as in scaleDoubles the factor is
            // positive, so signs, zeros and NaN carry through.
            mix = state * state ^ state - current + (current + 238451005) * 543;
            res[idx] = arr[idx] * (((Integer.rotateLeft(238451005, 11) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    // Mixes two ints, then folds the result with a Euclid-style remainder loop.
    public long gcdMixC(int aRaw, int bRaw) {
        int key = aRaw ^ bRaw ^ seed;
        int rev = Integer.reverse(key) ^ 0xe3678e1;
        int state = seed;
        // pick = (rev * state) & 3; each of the four values builds t differently.
        int pick = rev * state & 3;
        int t;
        if (pick != 0) {
            if (pick != 1) {
                if (pick != 2) {
                    t = Integer.rotateLeft(key, 1) ^ (state + rev) * 305;
                } else {
                    t = (238450913 + rev) * 187;
                }
            } else {
                t = 238450913 + ((key | aRaw) ^ key & 0x182);
            }
        } else {
            t = 238450913 - (state ^ key);
        }
        int u = (rev + rev) * 367;
        int acc = key + ((t | aRaw) ^ t & 0x281 ^ u) + (u - seed * t);
        // rev, seed and t are fixed here, so acc drops twice by (rev + seed) * 11 + (seed ^ t).
        for (int k = 0; k < 2; k++) {
            int current = seed;
            acc -= (rev + current) * 11 + (current ^ t);
        }
        int w = acc - Integer.rotateLeft(rev, aRaw & 0x1f);
        // x and y start at 1 or more, so the Euclid loop ends.
        long x = Math.abs((long) aRaw) + (w & 0xff) + 1L;
        long y = Math.abs((long) bRaw) + (t & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(t, 25) ^ rev);
            }
            y = prev % x;
        }
    }

    // Spreads up to 64 chars of a string over 14 weighted buckets.
    public int[] bucketChars(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        // A fresh set of 14 bins on each call.
        int[] bins = new int[14];
        int acc = 238450822;
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            if ((state + acc) * 223 <= acc) {
                Integer.highestOneBit(ch);
            }
            int[] lanes = new int[4];
            // Equals acc * 1411 modulo 2^32.
            int t = acc + (acc + acc) * 705;
            state = Integer.rotateRight(state, t & 0x1f);
            int u = (seed + t) * 219;
            acc = t ^ u;
            lanes[0] = state - u;
            lanes[1] = state >>> (acc & 0x1f);
            lanes[2] = acc ^ u;
            lanes[3] = u * u;
            for (int k = 0; k < 4; k++) {
                // Four passes over the lanes, each byte-reversed before mixing into state.
                state ^= u - seed + (Integer.reverseBytes(lanes[k]) ^ acc);
            }
            // Clearing the sign bit keeps % 14 within 0..13. Each pass adds (u & 3) + 1, 1 to 4,
            // so the bins total between len and 4 * len: 10 to 40 for a 10-char string.
            bins[((Integer.rotateLeft(acc, 23) - u ^ state) & 0x7fffffff) % 14] += (u & 3) + 1;
        }
        return bins;
    }

    // Groups up to 32 mixed ints into five sorted buckets.
    public Map<Integer, List<Integer>> groupInts(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 238450410;
        int mix = bitCount ^ 0xe3676ea;
        // A null array gives an empty map; only the first 32 values are grouped.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap returns the group numbers in ascending order; a group appears only if it
        // receives a value, so fewer than five keys are possible.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            int v = arr[idx];
            int t = acc ^ ((mix | acc) ^ mix & 0x2e7) - state * v;
            // state ^= state ^ t leaves state = t.
            state ^= state ^ t;
            mix ^= state * state - (seed + t);
            int u = mix - t - t * v;
            acc = u - state * u;
            for (int next = 3; next >= 0; next--) {
                // Compared after wrapping: state = 0 makes it false, so mix changes; a small
                // positive state makes it true unless acc - state overflows.
                if (acc - state < acc) {
                    acc += (acc + state) * 901 + Integer.rotateLeft(acc, seed & 0x1f);
                } else {
                    mix ^= (acc >> (seed & 0x1f)) - (state ^ next);
                }
            }
            // The cleared sign bit keeps the group in 0..4.
            int group = ((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x7fffffff) % 5;
            List<Integer> list = groups.get(group);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(group, list);
            }
            // Stores v ^ mix, not v; each list keeps input order.
            list.add(Integer.valueOf(v ^ mix));
        }
        return groups;
    }

    // Mixes one int into another.
    public int mixInt(int x) {
        int key = seed ^ x;
        int bitCount = Integer.bitCount(key);
        int acc = 238450337;
        int mix = bitCount ^ 0xe3676a1;
        int sum = key + mix;
        // mix is fixed inside this loop, so every pass sets acc = mix >>> (mix & 31).
        for (int k = 0; k < 4; k++) {
            acc = mix >>> (mix & 0x1f);
        }
        int t = mix + (acc + x + sum * 555);
        int state = seed;
        int u = (key ^ (key + acc) * 867) + state;
        // The product wraps, so the branch depends on the wrapped value.
        if ((state + acc) * 125 >= u) {
            acc += (u | t) ^ u & 0x301;
            t -= Integer.rotateLeft(u, t & 0x1f) + (x ^ u);
        } else {
            u += t + t;
        }
        int w = acc + (u + t) * 733;
        // Parsed as rotateLeft(((seed | u) ^ (u & 0x2c4)) ^ w, 14) ^ u ^ t.
        return Integer.rotateLeft((seed | u) ^ u & 0x2c4 ^ w, 14) ^ u ^ t;
    }

    // Spreads the length of a string (up to 64) over 3 weighted buckets.
    public int[] histogramWide(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 238450239;
        int mix = reverseBytes ^ 0xe36763f;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] bins = new int[3];
        for (int idx = 0; idx < len; idx++) {
            s.charAt(len - 1 - idx);
            // mix - mix is zero, so t = state ^ rotateRight(mix, mix & 31).
            int t = state ^ mix - mix + Integer.rotateRight(mix, mix & 0x1f);
            int rounds = 2;
            do {
                // Parsed as ((mix | t) ^ (mix & 0x135)) != rounds, over two passes.
                if (((mix | t) ^ mix & 0x135) != rounds) {
                    acc ^= t - seed;
                } else {
                    int u = mix + mix;
                    t ^= u ^ u * 341;
                }
            } while (--rounds > 0);
            for (int k = 0; k < 4; k++) {
                acc ^= mix * mix - (t + mix) * 363;
            }
            // t ^ (seed ^ t) is seed, so state is reset to seed on every pass.
            state = t ^ (seed ^ t);
            int u = mix + state;
            // u * 517 - u * 521 equals -4 * u modulo 2^32.
            mix ^= u * 517 - u * 521;
            // Same bin rule as bucketChars with three bins; weights 1 to 4 make the total between
            // len and 4 * len.
            bins[((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return bins;
    }

    // Mixes two ints, then folds the result with a Euclid-style remainder loop.
    public long gcdMixD(int x, int y) {
        int key = x ^ y ^ seed;
        int rev = Integer.reverseBytes(key) ^ 0xe36783a;
        int state = seed;
        // Equals rev - (rev + seed) * 339.
        int acc = rev - (rev + state) * 339;
        int t = key ^ acc - state;
        int u = 238450746 - (Integer.reverseBytes(238450746) ^ acc);
        // t and u are fixed across these three passes; only acc changes.
        for (int k = 0; k < 3; k++) {
            acc += (seed | t) ^ t & 0x3ad ^ Integer.rotateRight(acc, u & 0x1f);
        }
        // Parsed as t + (((acc | t) ^ (acc & 0xdd)) + (acc ^ (acc & 0x3c3))).
        int w = t + (((acc | t) ^ acc & 0xdd) + ((acc | acc) ^ acc & 0x3c3));
        for (int k = 0; k < 2; k++) {
            // The product wraps before the comparison with 5.
            if ((acc + w) * 949 > 5) {
                acc ^= w - u;
            } else {
                acc += u * w - (seed ^ w);
            }
        }
        int z = w + ((acc + acc) * 157 + (w ^ u));
        // p and q start at 1 or more, so the remainder loop ends with their gcd.
        long p = Math.abs((long) x) + (z & 0xff) + 1L;
        long q = Math.abs((long) y) + (u & 0xff) + 1L;
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (z ^ Integer.rotateLeft(u, 2) ^ acc);
            }
            q = prev % p;
        }
    }

    // Mixes up to 32 ints, then insertion-sorts the result.
    public int[] sortIntsAlt(int[] arr, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 238450520;
        int mix = reverseBytes ^ 0xe367758;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = arr[idx];
            int t = mix ^ acc >> (acc & 0x1f);
            mix = t - (acc + t);
            for (int k = 0; k < 2; k++) {
                // mix and v are fixed here, so state grows by 2 * (mix - v) in total.
                state += mix - v;
                acc ^= Integer.lowestOneBit(mix);
            }
            int[] lanes = new int[4];
            int current = seed;
            lanes[0] = state << (current & 0x1f);
            lanes[1] = (state | mix) ^ state & 0x185;
            lanes[2] = acc * current;
            lanes[3] = mix - current;
            for (int k = 0; k < 4; k++) {
                // Four passes, each adding a byte-reversed lane xored with acc.
                state += Integer.reverseBytes(lanes[k]) ^ acc;
            }
            // Parsed as state -= reverse(v) ^ state.
            state -= Integer.reverse(v) ^ state;
            out[idx] = Integer.rotateLeft(acc, 1) ^ state ^ mix;
        }
        // Same insertion sort as sortInts over the mixed values.
        for (int pos = 1; pos < len; pos++) {
            int v = out[pos];
            int j;
            for (j = pos - 1; j >= 0 && (descending ? out[j] < v : out[j] > v); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = v;
        }
        return out;
    }

    // Maps up to 64 chars of a string, read from the end, to printable chars.
    public String encodeStringAlt(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 238450339;
        int mix = reverse ^ 0xe3676a3;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            acc ^= Integer.rotateLeft(state, acc & 0x1f);
            // Equals state + (seed + mix) * 595.
            int t = state + (seed + mix) * 595;
            int u = mix - ((mix + t) * 113 ^ (acc ^ mix));
            // The mask 0x1e0 has no bits in positions 0 or 1, so pick = (u | acc) & 3.
            int pick = ((u | acc) ^ u & 0x1e0) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick != 2) {
                        if (pick != 3) {
                            t += ch;
                        } else {
                            u += Integer.rotateLeft(acc, t & 0x1f) - (acc << (ch & 0x1f));
                        }
                    } else {
                        int shift = ch & 0x1f;
                        t -= Integer.rotateRight(t, shift) ^ t >> shift;
                    }
                } else {
                    acc = ((u | ch) ^ u & 0x2d1) + (t ^ ch);
                }
            } else {
                acc ^= u >> (ch & 0x1f) ^ Integer.rotateRight(t, u & 0x1f);
            }
            // Parsed as t - ((ch ^ t) ^ ((acc | t) ^ (acc & 0x3d2))).
            state = t - (ch ^ t ^ ((acc | t) ^ acc & 0x3d2));
            // u does not change in this loop, so acc ends as reverseBytes(seed) ^ u.
            for (int k = 0; k < 4; k++) {
                acc = Integer.reverseBytes(seed) ^ u;
            }
            mix = u + (acc - state);
            sb.append((char) (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Mixes two ints, then folds the result with a Euclid-style remainder loop.
    public long gcdMixE(int x, int y) {
        int key = x ^ y ^ seed;
        int mix = Integer.bitCount(key) ^ 0xe36762d;
        // 238450221 * key wraps, so the comparison can go either way for any sign of key.
        if (238450221 * key > key) {
            int t = key ^ Integer.bitCount(key) ^ mix - key;
            key = t + ((t + 238450221) * 315 - (mix >>> (x & 0x1f)));
        } else {
            mix += 238450221 >> (key & 0x1f) ^ (Integer.bitCount(x) ^ key);
        }
        // key >> 13 is an arithmetic shift, keeping key's sign.
        int acc = -41319447 - (key >> 13);
        int state = seed;
        int u = ((state | acc) ^ acc & 0x229) - ((mix | acc) ^ mix & 0x27f) ^ (0xe36762d ^ (mix + state) * 243);
        // mix, u and x are fixed here, so acc ends with the k = 3 value, (2 * u * x) * 293 ^ ((mix
        // | 3) ^ (mix & 0x1fe)).
        for (int k = 0; k < 4; k++) {
            int w = u * x - (mix - mix);
            acc = (w + w) * 293 ^ ((mix | k) ^ mix & 0x1fe);
        }
        int z = (mix >>> (mix & 0x1f)) + (Integer.lowestOneBit(u) ^ mix) ^ acc;
        // p and q start at 1 or more, so the remainder loop ends with their gcd.
        long p = Math.abs((long) x) + (z & 0xff) + 1L;
        long q = Math.abs((long) y) + (u & 0xff) + 1L;
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // Parsed as prev ^ ((rotateLeft(u, 18) + mix) ^ z), the int sign-extended.
                return prev ^ (Integer.rotateLeft(u, 18) + mix ^ z);
            }
            q = prev % p;
        }
    }

    // Expands a number into up to 64 longs, walking the index backwards.
    public List<Long> expandBitsWide(int num) {
        int key = seed ^ num;
        int mix = Integer.bitCount(key) ^ 0xe3675a5;
        List<Long> list = new ArrayList<>();
        int size = Math.min(64, Math.max(0, num));
        for (int idx = 0; idx < size; idx++) {
            int rev = size - 1 - idx;
            // Parsed as key += ((key | rev) ^ (key & 0x3c6)) - (key + 238450085) * 961.
            key += ((key | rev) ^ key & 0x3c6) - (key + 238450085) * 961;
            int t = mix ^ Integer.rotateRight(key, key & 0x1f);
            int state = seed;
            // state equals seed, so pick = (t ^ seed) & 3.
            int pick = (t ^ state) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick != 2) {
                        t = 238450085 * key;
                    } else {
                        key ^= state * 238450085 + (0xe3675a5 ^ key);
                    }
                } else {
                    key += Integer.reverse(t) ^ 0xe3675a5;
                }
            } else {
                t += 238450085 * key + ((key | key) ^ key & 0x280);
            }
            mix = Integer.rotateRight(t, rev & 0x1f) + (238450085 - key);
            // As in expandBits, the low 32 bits are always 238450085 and only the upper half
            // varies.
            list.add(Long.valueOf((long) (Integer.rotateLeft(238450085, 30) - mix ^ key) << 32 ^ 238450085 & 0xffffffffL));
        }
        return list;
    }

    // Mixes up to 32 bytes into a new byte array.
    public byte[] mixBytesAlt(byte[] in, int seedOverride) {
        int key = seedOverride ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 238450575;
        int mix = bitCount ^ 0xe36778f;
        int len;
        if (in == null) {
            len = 0;
        } else {
            len = Math.min(in.length, 32);
        }
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            // v is signed and widens with sign extension in the arithmetic below.
            byte v = in[idx];
            // Parsed as key ^ ((reverse(acc) ^ acc) + ((mix | v) ^ (mix & 0x2fd))).
            int t = key ^ (Integer.reverse(acc) ^ acc) + ((mix | v) ^ mix & 0x2fd);
            int u = t - (t >> (acc & 0x1f) ^ seed + t);
            acc = Integer.rotateRight(mix, u & 0x1f);
            int state = seed;
            key = u + (((mix | state) ^ mix & 0x16c) + (acc ^ mix));
            // 0x183 has bits 0 and 1 set, so ((acc | key) ^ (acc & 0x183)) & 3 reduces to key &
            // ~acc & 3.
            int pick = ((acc | key) ^ acc & 0x183) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick != 2) {
                        if (pick != 3) {
                            key -= (acc + key) * 733 ^ key << (key & 0x1f);
                        } else {
                            acc = acc ^ Integer.bitCount(v) ^ (Integer.reverseBytes(seed) ^ key);
                        }
                    } else {
                        mix += Integer.rotateRight(mix, v & 0x1f);
                    }
                } else {
                    key ^= v * key ^ (state + mix) * 685;
                }
            } else {
                mix -= (v + mix) * 917;
            }
            mix -= seed * acc;
            // The narrowing cast keeps the low 8 bits.
            out[idx] = (byte) (Integer.rotateLeft(acc, 19) + mix ^ key);
        }
        return out;
    }

    // Mixes up to 32 ints, then selection-sorts the result.
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 238450640;
        int mix = reverseBytes ^ 0xe3677d0;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = arr[idx];
            // mix cancels, leaving mix = (-v) ^ acc.
            mix = mix - (mix + v) ^ acc;
            for (int k = 0; k < 4; k++) {
                mix += state + state - (Integer.reverse(seed) ^ mix);
                state = (state | acc) ^ acc & 0x114 ^ (Integer.reverse(seed) ^ mix);
            }
            // Shift and rotate amounts come from v and mix, so acc takes a different path for each
            // value.
            acc = acc - (state << (v & 0x1f)) - Integer.rotateLeft(state, mix & 0x1f);
            out[idx] = Integer.rotateLeft(acc, 18) - mix ^ state;
        }
        // Selection sort: each pass swaps the best remaining value into slot i. Ascending [3, 1,
        // 2] becomes [1, 3, 2], then [1, 2, 3]. Equal values can change order.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // The strict comparison keeps the earliest of equal candidates as best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // Mixes an int that was first passed through Hasher4.
    public int mixHashedInt(int x) {
        // A new Hasher4 is made on each call; x reaches the rest of the method only through
        // hashed.
        int hashed = new Hasher4().mixInt(x);
        int key = seed ^ hashed;
        int mix = Integer.reverse(key) ^ 0xe36780e;
        int t = key + (0xe36780e ^ key);
        int acc = 0xe36780e ^ mix * t + Integer.rotateRight(238450702, seed & 0x1f);
        int rounds = 4;
        do {
            // Parsed as (t & 0x381) ^ (t | hashed); four passes, rounds 4 down to 1.
            t = t & 0x381 ^ (t | hashed);
            // acc is fixed here, so only rounds changes what is added: (acc | rounds) ^ (acc &
            // 0x2c3).
            mix += (acc | rounds) ^ acc & 0x2c3;
        } while (--rounds > 0);
        int u = mix - (Integer.rotateLeft(acc, hashed & 0x1f) ^ Integer.rotateLeft(t, seed & 0x1f));
        return Integer.rotateLeft(acc, 9) + u ^ t;
    }

    // Spreads the length of a string (up to 64) over 14 weighted buckets.
    public int[] bucketCharsAlt(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 238450267;
        int mix = reverseBytes ^ 0xe36765b;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] bins = new int[14];
        for (int idx = 0; idx < len; idx++) {
            s.charAt(idx);
            int rounds = 3;
            // Three passes, rounds 3 down to 1.
            do {
                int current = seed;
                mix = (mix ^ current) + (state >> (acc & 0x1f));
                acc -= (Integer.lowestOneBit(current) ^ acc) - Integer.rotateLeft(mix, rounds & 0x1f);
            } while (--rounds > 0);
            int current = seed;
            int t = state + (((acc | current) ^ acc & 0x151) - mix * acc);
            acc ^= acc + t;
            state = (Integer.lowestOneBit(current) ^ acc) - (t + t);
            // Same bin rule as bucketChars: 14 bins, weight (mix & 3) + 1, total between len and 4
            // * len.
            bins[((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return bins;
    }

    // Maps up to 64 chars of a string to printable chars.
    public String encodeStringMixed(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 238450334;
        int mix = reverse ^ 0xe36769e;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            // Parsed as acc + ((mix | acc) ^ (mix & 0x374)).
            int t = acc + ((mix | acc) ^ mix & 0x374);
            int u = t - ((state + mix) * 521 + (state >>> (t & 0x1f)));
            int current = seed;
            // The first branch runs only when state + seed equals the char code.
            if (state + current == ch) {
                int w = mix + (Integer.reverseBytes(state) ^ u);
                mix = w - (Integer.rotateLeft(w, ch & 0x1f) + u * ch);
            } else {
                mix += (current + mix) * 203;
            }
            Integer.rotateLeft(mix, state & 0x1f);
            // Three passes of mix = (mix + u) * 161 with u fixed.
            for (int k = 0; k < 3; k++) {
                mix = (mix + u) * 161;
            }
            state += mix;
            // Parsed as u ^ (ch + mix + (u + mix)) ^ (state + state).
            acc = u ^ ch + mix + (u + mix) ^ state + state;
            sb.append((char) (((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Copies a map, prefixing each key and appending a hex suffix derived from the mix state.
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 238450067;
        int mix = bitCount ^ 0xe367593;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty map; a null prefix reads as "".
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        // The words evolve in the map's iteration order, so the same key can get a different
        // suffix when entries come in another order.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null"; values are converted the same way
            // below.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int t = mix - hashCode;
            int pick = t & 3;
            if (pick != 0) {
                if (pick != 1) {
                    mix ^= ((seed | state) ^ state & 0x52) + (acc ^ state);
                } else {
                    // mix ^ mix is zero, so acc ends as -t with t = (seed | mix) ^ (mix & 0x9c).
                    acc = mix ^ mix;
                    t = (seed | mix) ^ mix & 0x9c;
                    acc -= t;
                }
            } else {
                acc -= t;
            }
            int u = state ^ Integer.rotateLeft(acc, seed & 0x1f) - (acc + hashCode) * 765;
            int w = mix + acc;
            state = u + ((Integer.lowestOneBit(hashCode) ^ w) + Integer.rotateLeft(acc, w & 0x1f));
            mix = w - ((w >>> (acc & 0x1f)) + (acc - seed));
            // The suffix is the unsigned hex of the mixed int, 1 to 8 lowercase digits without
            // leading zeros (255 gives "ff"); if two entries build the same key, the later value
            // replaces the earlier one in its first position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 8) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    // Folds up to 16x16 cells of a matrix into one long; null rows are skipped.
    public long hashMatrix(int[][] m) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 238450641;
        int mix = reverse ^ 0xe3677d1;
        // Only the first 16 rows and 16 columns are read; rows may differ in length.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // A null row is skipped and leaves the words unchanged.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = m[r][c];
                    // pick = ((mix + state) * 233) & 3; the cell value v enters only in the pick-3
                    // case and in the equality branch below.
                    int pick = (mix + state) * 233 & 3;
                    if (pick != 0) {
                        if (pick != 1) {
                            if (pick != 2) {
                                state = acc << (seed & 0x1f) ^ Integer.rotateLeft(mix, v & 0x1f);
                            } else {
                                mix ^= state - seed;
                            }
                        } else {
                            mix = seed * acc;
                        }
                    } else {
                        mix += (acc ^ acc) + acc * mix;
                    }
                    int rotated = Integer.rotateLeft(acc, state & 0x1f);
                    // rotated cancels under wrapping, so acc = -state.
                    acc = rotated - (rotated + state);
                    int t;
                    if (Integer.rotateLeft(mix, mix & 0x1f) == acc) {
                        t = mix + (acc + state) * 715;
                        // acc ^ acc is zero, so state ^= v ^ t.
                        state ^= (v ^ t) - (acc ^ acc);
                    } else {
                        t = mix + (acc ^ state);
                    }
                    // Parsed as t ^ (acc + state).
                    int u = t ^ acc + state - (state - state);
                    // Parsed as u ^ (u - acc).
                    mix = u ^ u - acc;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 3) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Mixes one int into another.
    public int mixIntAlt(int x) {
        int key = seed ^ x;
        int mix = Integer.reverse(key) ^ 0xe3677e1;
        // The sum wraps: key = 5 takes the first branch, key = -1 the second, and so does any key
        // large enough to overflow the sum.
        if (238450657 + key > 238450657) {
            key -= ((mix | mix) ^ mix & 0x202) - (seed ^ 0xe3677e1);
        } else {
            mix ^= (mix + key) * 101 + (key - key);
        }
        int t = key ^ Integer.rotateLeft(key, 1);
        int state = seed;
        int u = mix ^ Integer.rotateLeft(mix, state & 0x1f);
        // Parsed as rotateLeft((x * t) ^ 0xe3677e1, 10) ^ (t + (mix >> (seed & 31))) ^ u.
        return Integer.rotateLeft(x * t ^ 0xe3677e1, 10) ^ t + (mix >> (state & 0x1f)) ^ u;
    }

    /**
     * Hashes up to 32 longs into one long; null counts as empty. Each long is folded to 32 bits,
     * but the folded value is used only as a shift distance for acc, so only its low five bits
     * affect the result.
     */
    public long hashLongsAlt(long[] longs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 238450548;
        int mix = reverse ^ 0xe367774;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = longs[idx];
            int folded = (int) (v ^ v >>> 32);
            int shift = acc & 0x1f;
            mix -= (acc >>> shift) + (Integer.reverse(seed) ^ mix);
            // seed and shift are fixed here, so state gains 3 * (acc >> (seed & 31)) and mix
            // absorbs three of its own shifts.
            for (int k = 0; k < 3; k++) {
                state += acc >> (seed & 0x1f);
                mix += mix >> shift;
            }
            acc -= (acc >> (folded & 0x1f)) - Integer.rotateLeft(acc, state & 0x1f);
            int current = seed;
            // Parsed as state -= ((seed | acc) ^ (acc & 0x335)) ^ (mix * seed).
            state -= (current | acc) ^ acc & 0x335 ^ mix * current;
        }
        return (long) (Integer.rotateLeft(acc, 1) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // Mixes two ints, then folds the result with a Euclid-style remainder loop.
    public long gcdMixF(int x, int y) {
        int key = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 238450467;
        int mix = (Integer.highestOneBit(reverseBytes ^ 0xe367723) ^ 0xe367723) + (key ^ x);
        // The rotation keeps all bits, so the test holds exactly when the rotated key is positive.
        if (Integer.rotateRight(key, mix & 0x1f) >= 1) {
            key += (mix ^ 0xe367723) + (Integer.bitCount(x) ^ key);
        } else {
            mix -= key;
        }
        // pick depends only on the low five bits of x.
        int pick = 238450467 >>> (x & 0x1f) & 3;
        if (pick != 0) {
            if (pick != 1) {
                mix -= Integer.rotateRight(238450467, mix & 0x1f) ^ (seed + 238450467) * 753;
            } else {
                acc = 238450467 + (seed * 238450467 - (238450467 - key));
            }
        } else {
            mix ^= Integer.rotateLeft(mix, seed & 0x1f) - seed * 238450467;
        }
        int t = acc * mix;
        int u = key + (t - Integer.rotateRight(acc, mix & 0x1f));
        int w = u ^ t + (u ^ x);
        int z = acc + (w + w) * 129;
        // p and q start at 1 or more, so the remainder loop ends with their gcd.
        long p = Math.abs((long) x) + (w & 0xff) + 1L;
        long q = Math.abs((long) y) + (z & 0xff) + 1L;
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // Parsed as prev ^ (w ^ (rotateLeft(z, 1) - mix)), the int sign-extended.
                return prev ^ (w ^ Integer.rotateLeft(z, 1) - mix);
            }
            q = prev % p;
        }
    }

    // Maps up to 64 chars of a string, read from the end, to printable chars.
    public String encodeReverseAlt(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 238450272;
        int mix = reverse ^ 0xe367660;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            int shift = mix & 0x1f;
            Integer.rotateRight(acc, shift);
            // Parsed as (state | mix) ^ (state & 0x4b).
            int t = (state | mix) ^ state & 0x4b;
            // A signed comparison after the shift, so the branch depends on the sign and size of
            // the shifted state.
            if (state << shift >= state) {
                state = Integer.rotateLeft(t, state & 0x1f) - (state ^ Integer.bitCount(ch));
                mix += (seed ^ t) + mix * state;
            } else {
                t += seed ^ t;
            }
            // Parsed as mix ^= (mix << (ch & 31)) ^ ((mix | t) ^ (mix & 0x18d)).
            mix ^= mix << (ch & 0x1f) ^ ((mix | t) ^ mix & 0x18d);
            state ^= (Integer.bitCount(mix) ^ state) - t * state;
            // state - state is zero, so acc = t ^ state.
            acc = (t ^ state) + (state - state);
            int pick = (Integer.reverseBytes(mix) ^ acc) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    mix ^= (acc | state) ^ acc & 0x272 ^ acc + state;
                } else {
                    // Equals state with the bits of 0x6f cleared.
                    state = state & 0x6f ^ (state | state);
                }
            } else {
                mix = Integer.reverse(acc) ^ acc;
            }
            sb.append((char) (((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Mixes one int into another.
    public int foldInt(int x) {
        int key = seed ^ x;
        int mix = Integer.reverse(key) ^ 0xe36767b;
        // Four rounds alternating updates of mix and key; x has no further effect until the fold
        // below.
        for (int round = 0; round < 4; round++) {
            mix ^= key - 238450299;
            key = ((mix | 0xe36767b) ^ mix & 0x388) + (238450299 + mix);
        }
        Integer.bitCount(key + 238450299);
        int t = (x ^ key) - ((seed | key) ^ key & 0x34c);
        // t cancels, so acc = (t ^ key) + 238450299.
        int acc = t + ((t ^ key) + (238450299 - t));
        int shift = key & 0x1f;
        Integer.rotateLeft(238450299, shift);
        Integer.rotateRight(acc, shift);
        // Four passes of acc -= seed ^ acc.
        for (int round = 0; round < 4; round++) {
            acc -= seed ^ acc;
        }
        return acc ^ (key ^ Integer.rotateLeft(238450299 + ((0xe36767b | key) ^ 0x21b), 16));
    }

    // Mixes up to 32 ints into a new array.
    public int[] mixIntsAlt(int[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 238450484;
        int mix = reverseBytes ^ 0xe367734;
        int len;
        if (xs == null) {
            len = 0;
        } else {
            len = Math.min(xs.length, 32);
        }
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = xs[idx];
            // Parsed as mix += (state ^ mix) ^ (state - mix).
            mix += state ^ mix ^ state - mix;
            int t = acc - (v + mix ^ (Integer.bitCount(state) ^ mix));
            int u = t ^ t + t;
            acc = u ^ mix - u;
            for (int k = 0; k < 2; k++) {
                // Parsed as state ^= (state + state) ^ (acc >> (mix & 31)).
                state ^= state + state ^ acc >> (mix & 0x1f);
            }
            // Parsed as (state + mix) ^ (acc << (seed & 31)).
            state = state + mix ^ acc << (seed & 0x1f);
            int w = state ^ acc;
            int pick = w & 3;
            if (pick != 0) {
                // Since w = state ^ acc, pick 1 adds mix + state to acc and picks 2 and 3 add acc
                // ^ mix.
                acc += pick != 1 ? w ^ (mix ^ state) : mix + mix - (mix - state);
            } else {
                mix -= Integer.rotateRight(state, acc & 0x1f);
            }
            out[idx] = Integer.rotateLeft(acc, 11) - mix ^ state;
        }
        return out;
    }
}
