/*
 * Seeded integer mixing over ints, arrays, strings, maps and matrices, producing hashes, index
 * searches, histograms, printable encodings and chunk splits. Each method keeps its working values
 * (key, state, mix, h) in locals, starts them from the public seed, fixed constants and its
 * arguments, and threads them through every element it reads, so later outputs depend on earlier
 * inputs. Inputs are capped (32 array elements, 64 string characters, 16 by 16 matrix cells, 64
 * generated longs), and a null input is treated as empty. Methods re-read seed at several steps,
 * so a value written to it during a call would mix into that call. Apart from seed, results depend
 * only on the arguments, and finalizeHash also on HashMixer6.scramble.
 */
package app.hash87;

import app.hash76.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing routines over integers, arrays, strings and maps.
 */
public final class HashMixer10 {
    /**
     * Public and mutable; methods read it on every call, so assigning a new value changes all
     * later outputs for the same arguments.
     */
    public int seed = 623099;
    /**
     * Fixed once by the constructor and immutable afterwards.
     */
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer.
     */
    public HashMixer10() {
        salt = 389698530L;
    }

    /**
     * Mixes x with seed through byte and bit reversals, then takes one of three paths chosen by
     * two low bits. All arithmetic wraps modulo 2^32, so any int input, including
     * Integer.MIN_VALUE, gives a result without exceptions.
     */
    public int scramble(int x) {
        int key = seed ^ x;
        int mix = Integer.reverseBytes(key) ^ 0x173a541b;
        // Multiplication by 937 wraps on overflow; state depends on x only through key.
        int state = (Integer.reverse(389698587) ^ 0x173a541b) - (389698587 + key) * 937;
        // Multiplication binds tighter than &, so this is (mix * state) & 3, giving 0 to 3; values
        // 2 and 3 both take the first inner arm.
        int branch = mix * state & 3;
        if (branch != 0) {
            if (branch != 1) {
                // Shift binds tighter than ^, so the right operand is state shifted by x's low
                // five bits (0 to 31); the left is (state + mix) * 809.
                key ^= (state + mix) * 809 ^ state << (x & 0x1f);
            } else {
                int rotateRight = Integer.rotateRight(state, state & 0x1f);
                // & binds tighter than ^, so this is (state & 0x289) ^ (seed | state), plus the
                // rotation computed above from the old state.
                state = (state & 0x289 ^ (seed | state)) + rotateRight;
            }
        } else {
            key += state * state;
        }
        // Reads as mix ^ rotated mix ^ ((key | mix) ^ (key & 0x3e)), using key as left by
        // whichever branch ran.
        int t = mix ^ (Integer.rotateLeft(mix, mix & 0x1f) ^ ((key | mix) ^ key & 0x3e));
        // Subtraction binds tighter than ^, so the rotated sum has t subtracted first and the
        // difference is then xored with key.
        return Integer.rotateLeft(state + (Integer.rotateLeft(key, x & 0x1f) - key * t), 1) - t ^ key;
    }

    /**
     * Returns a new array of min(length, 32) ints, empty for null. h, state and mix carry from one
     * element to the next, so changing data[k] changes out[k] and every later output but never an
     * earlier one.
     */
    public int[] mixArray(int[] data) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 389699043;
        int mix = reverseBytes ^ 0x173a55e3;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int value = data[pos];
            state += (state << (mix & 0x1f)) + Integer.rotateLeft(h, seed & 0x1f);
            // Reads as h ^ ((h - value) - ((mix | state) ^ (state & 0x161))), since - binds
            // tighter than ^ and & tighter than ^.
            int t = h ^ h - value - ((mix | state) ^ state & 0x161);
            int u = t + ((Integer.bitCount(seed) ^ state) - value * t);
            int v = u - state;
            int seedNow = seed;
            // v is combined with seed both by xor and by addition, and the sum is subtracted from
            // v to give the mix carried to the next element.
            mix = v - ((v ^ seedNow) + (seedNow + v));
            h = (u + mix) * 595 - Integer.rotateLeft(state, mix & 0x1f);
            // Output word folds the rotated state with the h and mix that also feed the next
            // element.
            out[pos] = Integer.rotateLeft(state, 14) ^ h ^ mix;
        }
        return out;
    }

    /**
     * Scans up to 32 entries, computing a value from running state at each position and comparing
     * it, not arr[pos] itself, with target. The loop never breaks, so a later match overwrites an
     * earlier one: the result is the highest matching position, or -1 when none matches or arr is
     * null or empty.
     */
    public int findIndex(int[] arr, int target) {
        int key = seed ^ target;
        int reverse = Integer.reverse(key);
        int state = 389698747;
        int mix = reverse ^ 0x173a54bb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int pos = 0; pos < n; pos++) {
            int value = arr[pos];
            int t = (mix + state) * 953 ^ Integer.rotateRight(state, value & 0x1f);
            // Masked to 0..3; key changes each iteration, so the arm can differ per element.
            int branch = (Integer.reverseBytes(seed) ^ key) & 3;
            int u;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // Reached only when branch is 3, so the conditional evaluates to (t +
                        // value) * 733 and that is subtracted from key.
                        key -= branch != 3 ? key << (t & 0x1f) ^ ((key | key) ^ key & 0x3df) : (t + value) * 733;
                    } else {
                        int seedNow = seed;
                        // Branch 2 alters t rather than key; t then feeds w below.
                        t ^= (state >>> (seedNow & 0x1f)) + ((seedNow | state) ^ state & 0x388);
                    }
                } else {
                    u = (key + state) * 405;
                    key ^= u;
                }
            } else {
                // key is shifted by its own low five bits before u is xored in.
                key <<= key & 0x1f;
                u = (state + state) * 387;
                key ^= u;
            }
            int w = t - Integer.rotateLeft(key, seed & 0x1f);
            // w stays fixed across the three rounds. When the test fails, key becomes state - w,
            // which repeats with the same result; when it succeeds, state changes and the test is
            // re-run with the new state.
            for (int round = 0; round < 3; round++) {
                if (Integer.rotateLeft(w, seed & 0x1f) == state) {
                    state ^= (w ^ value) - Integer.rotateRight(key, key & 0x1f);
                } else {
                    key = state - w;
                }
            }
            // Reads as w ^ reverse(key) ^ (key + state), because + binds tighter than ^.
            mix = w ^ Integer.reverse(key) ^ key + state;
            // A match requires the derived word to equal target exactly; found is overwritten, not
            // appended.
            if ((Integer.rotateLeft(state, 26) ^ key ^ mix) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Derives key, mix and state from x and seed, runs four masking rounds, then folds in
     * constants and seed to give the result.
     */
    public int foldKey(int x) {
        int key = x ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0x173a5545;
        int state = key - (seed + 389698885) * 613;
        int rounds = 4;
        do {
            // & binds tighter than ^, so the inner term is (state | mix) ^ (state & 0x3a9).
            int u = state ^ ((state | mix) ^ state & 0x3a9);
            // u | u is u, and (u & 0x73) ^ u clears exactly the bits of 0x73; for u = 0xFF the new
            // state is 0x8C.
            state = u & 0x73 ^ (u | u);
        } while (--rounds > 0);
        // The subtraction is evaluated before ^, so state is xored with a single value built only
        // from constants.
        int result = state ^ 631956633 - (Integer.reverseBytes(389698885) ^ 0x173a5545);
        int masked = seed ^ 0x173a5545;
        // The rotated constant and masked are added first, then xored into result.
        return result ^ Integer.rotateLeft(389698885, 20) + masked;
    }

    /**
     * Returns min(length, 32) longs, empty for null. Each packed word is xored into acc, so out[k]
     * is the xor of packed words 0..k: out[0] = p0, out[1] = p0 ^ p1.
     */
    public long[] hashToLongs(int[] arr) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int state = 389699490;
        int mix = bitCount ^ 0x173a57a2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int pos = 0; pos < n; pos++) {
            int value = arr[pos];
            // Uses seed, state and mix but not value; the element enters on the mix update below.
            int t = mix + (seed * state - Integer.rotateRight(mix, state & 0x1f));
            int seedNow = seed;
            state += Integer.reverse(seedNow) ^ h ^ (h + seedNow) * 367;
            mix = t + (t - value ^ (Integer.reverse(value) ^ h));
            h -= (state | mix) ^ state & 0x25f;
            int seedLater = seed;
            // Multiplication before &, so this is ((h + seed) * 627) & 3, one of four arms.
            int branch = (h + seedLater) * 627 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // In this innermost arm branch can only be 3.
                    if (branch != 2) {
                        state = Integer.rotateLeft(state, value & 0x1f) - (h + h) * 183;
                    } else {
                        state ^= Integer.reverseBytes(value) ^ mix;
                    }
                } else {
                    mix -= (mix + h) * 953 ^ seedLater * mix;
                }
            } else {
                mix = Integer.rotateLeft(h, seedLater & 0x1f) ^ (Integer.bitCount(value) ^ h);
            }
            // The int (rotated state - mix) ^ h is widened and shifted into the high 32 bits, and
            // state & 0xffffffffL supplies the low 32 bits unsigned, so sign extension of state
            // cannot spill into the high word.
            acc ^= (long) (Integer.rotateLeft(state, 31) - mix ^ h) << 32 ^ state & 0xffffffffL;
            out[pos] = acc;
        }
        return out;
    }

    /**
     * Computes mixing words u, t and v from a, b and seed, offsets |a| and |b| by the low bytes of
     * u and t, and returns the greatest common divisor of the two offset values xored with a mix
     * of u, t and v.
     */
    public long gcdMix(int a, int b) {
        int key = a ^ b ^ seed;
        int mix = Integer.reverse(key) ^ 0x173a57b2;
        int h = seed;
        // Reads as 0x173a57b2 ^ (mix * h + h * mix), since arithmetic binds tighter than ^.
        int t = 0x173a57b2 ^ mix * h + h * mix;
        int u = Integer.rotateRight(key, key & 0x1f) ^ mix * a;
        int v = seed * u - (t + a) * 141 - (Integer.lowestOneBit(a) ^ t ^ Integer.rotateLeft(t, t & 0x1f));
        Integer.reverseBytes(a);
        for (int round = 0; round < 2; round++) {
            // Two rounds, each subtracting 2u * 681 - (t - v) from u with wrapping.
            u -= (u + u) * 681 - (t - v);
        }
        // The long cast lets Math.abs handle Integer.MIN_VALUE (giving 2147483648); adding (u &
        // 0xff) + 1 makes x at least 1 and at most |a| + 256.
        long x = Math.abs((long) a) + (u & 0xff) + 1L;
        // y is likewise at least 1, so the first prev % x in the loop never divides by zero.
        long y = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            // Example with x = 13, y = 20: pairs go (20, 13), (13, 7), (7, 6), (6, 1), (1, 0), so
            // prev is 1 when x reaches 0.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix is sign-extended to long before the xor, so a negative mix sets all
                // 32 high bits of the result.
                return prev ^ (u ^ Integer.rotateLeft(t, 30) ^ v);
            }
            y = prev % x;
        }
    }

    /**
     * Scans up to 32 entries and returns the last position whose derived word equals target, or -1
     * if none does or arr is null or empty.
     */
    public int searchIndex(int[] arr, int target) {
        int key = seed ^ target;
        int reverse = Integer.reverse(key);
        int state = 389699121;
        int mix = reverse ^ 0x173a5631;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int pos = 0; pos < n; pos++) {
            int value = arr[pos];
            // Wrapping arithmetic makes mix - (mix - state) equal to state, so mix becomes state ^
            // (seed * key ^ (highestOneBit(state) ^ state)).
            mix = mix - (mix - state) ^ (seed * key ^ (Integer.highestOneBit(state) ^ state));
            // Signed comparison; it chooses between updating state and mix, or resetting key from
            // seed and state.
            if (Integer.rotateLeft(state, state & 0x1f) <= key) {
                state += Integer.rotateRight(key, seed & 0x1f) ^ state + key;
                mix ^= (seed + key) * 363;
            } else {
                key = (seed + state) * 983;
            }
            // Both words are built from key and state as they stand before the loop below changes
            // state.
            int[] parts = {Integer.reverseBytes(mix) ^ state, key * state};
            for (int j = 0; j < 2; j++) {
                // Each pass shifts key by its own low five bits, and key is fixed within the loop,
                // so both passes subtract the same shifted key plus a different product.
                state -= (key << (key & 0x1f)) + parts[j] * key;
            }
            int t = state - ((state | value) ^ state & 0x36f);
            // (t & 0x3d4) ^ (t | t) is t with the 0x3d4 bits cleared, and (mix | mix) ^ (mix &
            // 0x31d) is mix with the 0x31d bits cleared.
            state = (t & 0x3d4 ^ (t | t) ^ ((mix | mix) ^ mix & 0x31d))
                    - ((Integer.bitCount(key) ^ mix) - (Integer.reverse(value) ^ mix));
            if ((Integer.rotateLeft(state, 23) + mix ^ key) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Builds a new LinkedHashMap in the input's iteration order, with each key rewritten as prefix
     * + key + hex signature and each value passed through String.valueOf. A null input gives an
     * empty map and a null prefix acts as "". If two rewritten keys coincide, the later put
     * replaces the earlier, so the output can hold fewer entries than the input.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int state = 389698612;
        int mix = bitCount ^ 0x173a5434;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            // A null key becomes the text "null" through String.valueOf.
            String k = String.valueOf(e.getKey());
            // The signature state advances once per entry, whatever the key or value, so it
            // depends on the seed and the entry's position in iteration order.
            h += state * state ^ state + h;
            for (int round = 0; round < 4; round++) {
                int shift = state & 0x1f;
                // >> is an arithmetic shift and the comparison is signed, so a negative h usually
                // stays negative and passes the test.
                if (h >> shift <= state) {
                    state += Integer.rotateLeft(mix, shift) ^ h << (h & 0x1f);
                } else {
                    mix -= (state | mix) ^ state & 0x1f2;
                }
            }
            int t = state ^ (state + h) * 669;
            // Signed test on the wrapped product picks the branch; the bitCount(seed) ^ h term is
            // then subtracted from either branch's result.
            state = ((t + t) * 395 >= 12 ? mix * mix - (Integer.reverseBytes(t - Integer.rotateLeft(t, t & 0x1f)) ^ h)
                    : t - t * h) - (Integer.bitCount(seed) ^ h);
            // Integer.toHexString gives 1 to 8 lowercase digits with no leading zeros, treating
            // the int as unsigned.
            String keySig = prefix + k + Integer.toHexString(Integer.rotateLeft(state, 11) ^ h ^ mix);
            out.put(keySig, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters of s, visiting them from the last of those back to
     * the first, with mask folded into the starting key; null acts as "".
     */
    public int hashString(String s, int mask) {
        int key = mask ^ seed;
        int bitCount = Integer.bitCount(key);
        int state = 389699423;
        int mix = bitCount ^ 0x173a575f;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            // Index n - 1 - i walks the kept prefix backwards, so for "abc" the order is c, b, a.
            char ch = s.charAt(n - 1 - i);
            // Unsigned shift by the character's low five bits, xored with 2 * state.
            int t = key >>> (ch & 0x1f) ^ state + state;
            int u = t + (((mix | state) ^ mix & 0x35d) - (Integer.reverseBytes(t) ^ state));
            parts[0] = Integer.rotateLeft(state, seed & 0x1f);
            parts[1] = Integer.reverse(mix) ^ u;
            for (int j = 0; j < 2; j++) {
                // Two passes, one per part, each subtracting a rotated state less a masked
                // combination with that part.
                state -= Integer.rotateLeft(state, mix & 0x1f) - ((parts[j] | state) ^ state & 0x228);
            }
            for (int round = 0; round < 3; round++) {
                // mix ^ mix is zero, so each round adds only ch to u; over the three rounds u
                // grows by 3 * ch.
                u = u + ch + (mix ^ mix);
                state += state ^ mix ^ ((u | u) ^ u & 0x3d7);
            }
            state += (u | state) ^ u & 0x3ca;
            // The new key depends on u, state and seed and feeds the next character's t.
            key = u + ((Integer.reverseBytes(state) ^ mix) + ((seed | u) ^ u & 0x242));
        }

        // Final word mixes the rotated state with key and mix; an empty string returns the
        // starting values combined this way.
        return Integer.rotateLeft(state, 25) ^ key ^ mix;
    }

    /**
     * Derives key, mix and state from val and seed, runs two rounds updating mix and state, and
     * folds them into one int.
     */
    public int mixValue(int val) {
        int key = val ^ seed;
        // (key | key) ^ (key & 0x165) is key with the 0x165 bits cleared, xored with seed, key and
        // the reversed key.
        int mix = Integer.reverse(key) ^ 0x173a557a ^ (seed ^ key ^ ((key | key) ^ key & 0x165));
        // key ^ key is zero, so state starts equal to key.
        int state = key - (key ^ key);
        for (int i = 0; i < 2; i++) {
            mix ^= (Integer.bitCount(seed) ^ mix) + (state << (state & 0x1f));
            // Each of the two rounds multiplies (state + constant) by 693 and subtracts it, with
            // wrapping.
            state -= (state + 389698938) * 693;
        }
        // The rotated sum is built from mix, state, seed and constants; state is xored with it and
        // mix subtracted from the result.
        return state ^ Integer.rotateLeft(389698938 - (mix + mix ^ (0x173a557a ^ state))
                + (Integer.rotateRight(mix, seed & 0x1f) - (seed + mix) * 891), 12) - mix;
    }

    /**
     * Returns a string of min(length, 64) characters, each in the code point range 32 to 95; a
     * null input gives "".
     */
    public String encodeChars(String s) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int state = 389698644;
        int mix = reverse ^ 0x173a5454;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            // Unsigned shift, so t is mix xored with its upper bits shifted down by seed's low
            // five bits.
            int t = mix ^ mix >>> (seed & 0x1f);
            int shift = h & 0x1f;
            Integer.rotateLeft(state, shift);
            // state is rebuilt from h and the bit count of t rather than from its previous value.
            state = h ^ Integer.bitCount(t);
            mix = seed * state - Integer.rotateLeft(h, shift);
            int u;
            int v;
            // Signed comparison against 14 selects a product pair or a masked and shifted pair for
            // u and v.
            if ((Integer.bitCount(h) ^ state) <= 14) {
                u = h * state;
                v = seed ^ mix;
            } else {
                u = (mix | state) ^ mix & 0x137;
                v = mix >>> (seed & 0x1f);
            }
            // The chosen pair is xored into h, which feeds the next character and the emitted
            // value.
            h ^= u ^ v;
            Integer.reverse(h);
            Integer.reverseBytes(mix);
            for (int j = 0; j < 4; j++) {
                // Four rounds, each subtracting bitCount(h) ^ mix ^ h * h from mix.
                mix -= Integer.bitCount(h) ^ mix ^ h * h;
            }
            // The low six bits (0 to 63) plus 32 give printable ASCII from space through
            // underscore.
            sb.append((char) (((Integer.rotateLeft(state, 12) ^ h ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds state by three additions, then derives t, u, v, w and z from state, key, mix and seed
     * and folds them into one int.
     */
    public int foldValue(int val) {
        int key = seed ^ val;
        int bitCount = Integer.bitCount(key);
        int state = 389699390;
        int mix = bitCount ^ 0x173a573e;

        for (int i = 0; i < 3; i++) {
            // Three identical additions, so state ends as the starting constant plus 3 * (mix -
            // seed), wrapping.
            state += mix - seed;
        }

        int rot = Integer.rotateRight(state, key & 0x1f);
        int h = seed;
        int t = state ^ (rot ^ (key ^ h));
        // & binds tighter than ^, so u is t ^ ((t | h) ^ (t & 0x3c8)).
        int u = t ^ ((t | h) ^ t & 0x3c8);
        // Subtraction binds tighter than ^, so key - (mix + u - (...)) is computed first and then
        // xored with lowestOneBit(mix) ^ mix.
        int v = key - (mix + u - (Integer.lowestOneBit(mix) ^ key)) ^ (Integer.lowestOneBit(mix) ^ mix);
        int w = u - val;
        // Integer.bitCount(1) is 1, so the middle term is w with its lowest bit flipped.
        int z = seed * mix ^ (Integer.bitCount(1) ^ w) ^ v;
        // The rotated sum is added to mix before the xor with z, since + binds tighter than ^.
        return z ^ Integer.rotateLeft(w + (w + w + Integer.rotateLeft(z, mix & 0x1f)), 5) + mix;
    }

    /**
     * First passes val through a newly constructed HashMixer6's scramble, then runs four rounds
     * over its result and combines t, state and a derived u into the returned int.
     */
    public int finalizeHash(int val) {
        int scrambled = new HashMixer6().scramble(val);

        int key = seed ^ scrambled;
        int reverse = Integer.reverse(key);
        int state = 389699232;
        int mix = reverse ^ 0x173a56a0;
        int t = key ^ mix >>> (key & 0x1f);
        int rounds = 4;
        int h;
        do {
            h = seed;
            // Shift binds tighter than ^, so t gains (t * h) ^ (state << (t & 0x1f)).
            t += t * h ^ state << (t & 0x1f);
            // Reads as state += (mix - state) ^ (t - t); t - t is zero, so each round sets state
            // to mix, and after the loop state equals mix.
            state += mix - state ^ t - t;
        } while (--rounds > 0);

        int u;
        // With state equal to mix, the test compares (mix | t) ^ (mix & 0xc8) with mix as signed
        // ints.
        if (((state | t) ^ state & 0xc8) >= mix) {
            // mix - mix is zero, so u is mix.
            u = mix - (mix - mix);
            // The arithmetic right shift uses the scrambled value's low five bits, tying the
            // result to HashMixer6's output once more.
            t -= state * state + (u >> (scrambled & 0x1f));
        } else {
            u = mix + ((state | h) ^ state & 0x20a);
        }
        int v = (t + h) * 453 - (t - u);
        // The final word combines v, t and state; h holds seed here, set in the last loop round.
        return v ^ (t - ((t + t) * 281 + Integer.rotateRight(v, h & 0x1f)) ^ Integer.rotateLeft(state, 19));
    }

    /**
     * Scans up to 32 values and returns the last position whose derived word equals target, or -1
     * when none does or values is null or empty.
     */
    public int scrambleForBucket(int[] values, int target) {
        int key = seed ^ target;
        int reverse = Integer.reverse(key);
        int state = 389699207;
        int mix = reverse ^ 0x173a5687;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < n; pos++) {
            int value = values[pos];
            // Reads as lowestOneBit(seed) ^ state ^ (seed * state) added to key.
            key += Integer.lowestOneBit(seed) ^ state ^ seed * state;
            // Rotation by mix's low five bits then & 3 picks an arm; arms 2 and 3 share the first
            // branch.
            int branch = Integer.rotateRight(key, mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // state - state - (key ^ state) is -(key ^ state), so mix grows by key ^
                    // state.
                    mix -= state - state - (key ^ state);
                } else {
                    // Uses the old state on both sides: the new state is -key - ((state | key) ^
                    // (state & 0x1d8)).
                    state -= state + key + ((state | key) ^ state & 0x1d8);
                }
            } else {
                key = Integer.rotateLeft(state, key & 0x1f) ^ seed + state;
            }
            int t = mix ^ ((mix | key) ^ mix & 0x16c);
            // The shift amount is the whole subtraction masked by & 0x1f, and >>> fills with
            // zeros.
            mix = t + (key >>> (state - ((Integer.lowestOneBit(value) ^ key) - (key ^ t)) & 0x1f));
            int u = key ^ mix;
            // & binds tighter than ^, so state is u - ((value | u) ^ (u & 0x217)).
            state = u - ((value | u) ^ u & 0x217);
            if ((Integer.rotateLeft(state, 4) + mix ^ key) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Takes at most the first 64 characters, visits them last to first, and cuts the stream into
     * chunks where a derived bit is zero. No chunk is ever empty, since a character is appended
     * before each cut test, and joining the chunks gives the kept prefix reversed; a null or empty
     * input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int state = 389698973;
        int mix = reverse ^ 0x173a559d;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // state ^ state is zero, so t is (mix + state) * 683.
            int t = ((mix ^ (state ^ state)) + state) * 683;
            // state ^ (state & 0x261) is state with the 0x261 bits cleared, and that is xored into
            // h.
            h ^= state ^ state & 0x261;
            int rotated = Integer.rotateLeft(h, seed & 0x1f);
            int seedNow = seed;
            int u = rotated - (((h | seedNow) ^ h & 0x35) + ((t | rotated) ^ t & 0x3dd));
            state = u - (u - seedNow ^ h - u);
            for (int round = 0; round < 4; round++) {
                // t and seed do not change in the loop, so while the test fails h is rewritten and
                // the test is rerun with the new h.
                if (t - seed == h) {
                    state -= (Integer.lowestOneBit(state) ^ t) + t * h;
                } else {
                    h = (h | t) ^ t & 0xf0 ^ (state + t) * 89;
                }
            }
            mix = (seed + state) * 455;

            cur.append(c);
            // Tests bit 1 of ((rotated state + mix) ^ h); when it is zero the current chunk closes
            // after this character.
            if (((Integer.rotateLeft(state, 11) + mix ^ h) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Characters left after the last cut form a final chunk.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Splits like splitChunks, reading at most 64 characters from the end backwards, but with its
     * own mixing and a mutable ArrayList as the result.
     */
    public List<String> splitToList(String s) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int state = 389699405;
        int mix = reverse ^ 0x173a574d;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int seedNow = seed;
            int t = h ^ state ^ h * seedNow;
            int u = mix ^ state * t;
            // mix depends on both the previous mix and the t built from h, state and seed.
            mix = (u - seedNow * u) * state + (t ^ state);
            int rounds = 2;
            do {
                state += Integer.rotateRight(mix, mix & 0x1f) - ((mix | state) ^ mix & 0x14a);
                // rounds is 2 on the first pass and 1 on the second, so h is rebuilt with a
                // different low bit each time.
                h = (state | rounds) ^ state & 0x247;
            } while (--rounds > 0);

            cur.append(c);
            // A chunk closes when bit 1 of ((rotated state - mix) ^ h) is zero.
            if ((2 & (Integer.rotateLeft(state, 12) - mix ^ h)) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());

        return chunks;
    }

    /**
     * Derives t, u, v, w and z from a, b and seed, runs Euclid on |a| and |b| offset by the low
     * bytes of w and t, and returns the divisor xored with a mix of w, t and z.
     */
    public long gcdLong(int a, int b) {
        int key = a ^ b ^ seed;
        int mix = 0x173a5662 ^ Integer.reverse(key);
        int t = seed + key;
        // key ^ (reverse(a) ^ key) cancels key, so u starts as reverse(a).
        int u = key ^ (Integer.reverse(a) ^ key);
        int v = mix ^ mix + mix - ((seed | mix) ^ mix & 0x10a);
        for (int rounds = 3; rounds > 0; rounds--) {
            int next = rounds - 1;
            // lowestOneBit(u) ^ u clears u's lowest set bit; for u = 12 (binary 1100) t becomes 8.
            t = Integer.lowestOneBit(u) ^ u;
            int rotated = Integer.rotateLeft(t, u & 0x1f);
            // next runs 2, 1, 0 across the three rounds and sets the rotation applied to u.
            u = Integer.rotateLeft(u, next & 0x1f) + rotated;
        }
        int w = u + (v >> (v & 0x1f));
        for (int j = 0; j < 4; j++) {
            // t and w do not change in this loop, so all four rounds take the same branch; the
            // else branch leaves v = 2 * w.
            if ((t + w) * 401 <= t) {
                v = (v | t) ^ t & 0x35f;
            } else {
                v = w + w;
            }
        }
        int z = v ^ (w + a) * 689;

        // As in gcdMix, both operands are at least 1 and the long cast covers Integer.MIN_VALUE.
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // + binds tighter than ^, so this is prev ^ (w ^ (rotated t + z)), with the int
                // sign-extended to long.
                return prev ^ (w ^ Integer.rotateLeft(t, 4) + z);
            }
            y = prev % x;
        }
    }

    /**
     * Mixes val, askedComb and seed into key and mix, builds u and v, and picks a final w
     * depending on whether shifting mix changes it.
     */
    public int combineValues(int val, int askedComb) {
        int key = askedComb ^ val ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0x173a5742;
        int t = key - (mix ^ val);
        int h = seed;
        int u = 389699394 + (389699394 + mix - (t - h));
        // mix ^ mix is zero, so v is t ^ ((t + mix) * 925).
        int v = (t ^ (t + mix) * 925) + (mix ^ mix);
        int w;
        // Equal only when the shift is zero (h's low five bits zero) or when the shifted value
        // happens to match, for example mix = 0.
        if (mix << (h & 0x1f) != mix) {
            mix = mix - h - (mix >> (val & 0x1f));
            w = val ^ v ^ ((v | mix) ^ v & 0x245) ^ u;
        } else {
            w = u - (mix + mix) * 765;
        }
        // Reads as (rotated w + mix) ^ v, with mix as updated in the first branch if that branch
        // ran.
        return Integer.rotateLeft(w, 10) + mix ^ v;
    }

    /**
     * Reads at most 16 rows and 16 columns per row, skipping null rows and allowing rows of
     * different lengths; each row is read from its last kept column to its first. Returns a long
     * whose high word mixes state, h and mix and whose low word is state.
     */
    public long hashMatrix(int[][] grid) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 389699263;
        int mix = reverseBytes ^ 0x173a56bf;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // h is rebuilt from the current cell each step; earlier cells reach later
                    // steps only through state and mix.
                    h = (grid[i][cols - 1 - j] | state) ^ state & 0x174;
                    int t = state ^ (seed ^ h);
                    for (int k = 0; k < 2; k++) {
                        int seedNow = seed;
                        // Two rounds, each with a snapshot of seed, fold h, mix and t together.
                        h = (h ^ mix + seedNow - (h + seedNow) * 519) + (t - mix - (seedNow + mix));
                    }
                    mix -= Integer.bitCount(t) ^ t;
                    state = (t ^ mix - seed) + mix * h;
                }
            }
        }

        // The high word is (rotated state) ^ h ^ mix shifted left 32; the low word is state masked
        // to 32 unsigned bits.
        return (long) (Integer.rotateLeft(state, 7) ^ h ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Hashes at most the first 64 characters in forward order, starting from askedComb ^ seed; a
     * null s acts as "".
     */
    public int hashStringSeeded(String s, int askedComb) {
        int key = askedComb ^ seed;
        int bitCount = Integer.bitCount(key);
        int state = 389698676;
        int mix = bitCount ^ 0x173a5474;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rounds = 3;
            int shift;
            do {
                // shift is kept after the loop and reused below, so it holds the low five bits of
                // state from the last round.
                shift = state & 0x1f;
                key -= mix << shift;
                mix = Integer.rotateLeft(state, seed & 0x1f);
            } while (--rounds > 0);
            mix = Integer.rotateLeft(state, shift) - (state ^ key);
            // Reads as (state - c) ^ (key - key); key - key is zero, so state simply drops by c.
            state = state - c ^ key - key;
            int h = seed;
            key += (state + h) * 481;
            // Signed test on the wrapped double: mix = 5 gives 10 >= 5 (true), mix = -3 gives -6
            // >= -3 (false), and a large positive mix whose double wraps negative also fails.
            if (mix + mix >= mix) {
                state -= key + state - (c + mix);
                mix += state >>> (h & 0x1f);
            } else {
                // >> is arithmetic, so a negative mix shifts in ones.
                key -= (mix >> (state & 0x1f)) + (Integer.reverse(h) ^ key);
            }
        }

        return Integer.rotateLeft(state, 8) + mix ^ key;
    }

    /**
     * Computes up to 32 derived ints, one per input element, then sorts them in place with an
     * insertion sort; the returned array holds derived values, not the inputs.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int state = 389698759;
        int mix = reverse ^ 0x173a54c7;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            // Each element enters only through its low five bits, which set the rotation amount
            // for h.
            mix = mix + ((h << (state & 0x1f)) - (state - h)) - Integer.rotateRight(h, arr[i] & 0x1f);
            int t = h + (h - mix);
            state -= (t + t) * 915;
            for (int j = 0; j < 4; j++) {
                int seedNow = seed;
                if (t * seedNow < j) {
                    // mix - mix is zero, so this arm sets state to 0.
                    state = mix - mix;
                } else {
                    // Rebuilds mix from a masked copy, seed and mix shifted by its own low five
                    // bits.
                    mix = (mix & 0x3b2 ^ (seedNow | mix)) + (mix << (mix & 0x1f));
                }
            }
            h = t + ((t << (state & 0x1f)) - (state - mix));
            int rounds = 3;
            do {
                // Signed comparison: a positive h gives h >>> rounds < h (true), while a negative
                // or zero h fails because the unsigned shift is not smaller.
                if (h >>> (rounds & 0x1f) < h) {
                    state = (state ^ Integer.reverseBytes(seed)) + (h + h) * 391;
                } else {
                    h = h + h + (mix ^ state);
                }
            } while (--rounds > 0);
            out[i] = Integer.rotateLeft(state, 26) - mix ^ h;
        }

        // insertion sort, ascending unless descending is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The test flips to out[j] < key when descending, shifting smaller values right
            // instead.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns eight counters filled from at most 64 characters read last to first. Each character
     * adds 1 to 4 to one bin, so the counts sum to between n and 4n; null or empty text gives all
     * zeros.
     */
    public int[] histogramEight(String text) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int state = 389698729;
        int mix = reverse ^ 0x173a54a9;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] out = new int[8];

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // & binds tighter than ^, so the inner part is (mix | mix) ^ (mix & 0x2cd), which is
            // mix with the 0x2cd bits cleared.
            int t = h ^ ((mix | mix) ^ mix & 0x2cd ^ (Integer.reverseBytes(seed) ^ mix));
            int seedNow = seed;
            state -= t + seedNow + (t + t) * 533;
            int u = t + (t >> (seedNow & 0x1f));
            mix += u + u - (mix << (u & 0x1f));
            h = u - u * state;
            // Reads as ((c | h) ^ (h & 0x2ed)) <= mix, compared as signed ints.
            if (((c | h) ^ h & 0x2ed) <= mix) {
                int v = h + (state + h ^ mix >>> (h & 0x1f));
                h = v + ((state | v) ^ state & 0x66);
            } else {
                state += state * h;
            }
            // Clearing the sign bit makes the operand non-negative, so % 8 gives 0 to 7; for
            // example -1 becomes 0x7fffffff and lands in bin 7.
            out[((Integer.rotateLeft(state, 24) ^ h ^ mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }

        return out;
    }

    /**
     * Uses key and mix only, with no separate state word; returns the last position among up to 32
     * whose derived word equals target, or -1.
     */
    public int locateMatch(int[] data, int target) {
        int key = seed ^ target;
        int mix = Integer.bitCount(key) ^ 0x173a568c;

        int n = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;

        for (int i = 0; i < n; ++i) {
            int x = data[i];
            for (int round = 0; round < 4; round++) {
                // Signed test on the wrapped sum; each of the four rounds rechecks it with the
                // updated key or mix.
                if (mix + key >= 16) {
                    key -= key - 389699212 + (seed + mix) * 813;
                } else {
                    mix += Integer.lowestOneBit(389699212) ^ 0x173a568c;
                }
            }
            int t = key - (Integer.rotateLeft(389699212, mix & 0x1f) ^ 389699212 * mix);
            int u = t + (t ^ 0x173a568c);
            int v = (Integer.bitCount(389699212) ^ u) + mix * mix;
            key = u + (seed + 389699212) * 541;
            // (0x173a568c | x) ^ 0x208 brings the element in, and v is added after.
            mix = ((0x173a568c | x) ^ 0x208) + v;

            // The comparison uses a fixed rotated constant with the current key and mix.
            if ((Integer.rotateLeft(389699212, 3) ^ key ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns the last position among up to 32 whose derived word equals target, or -1 for none,
     * null or empty data.
     */
    public int probeIndex(int[] data, int target) {
        int key = seed ^ target;
        int reverse = Integer.reverse(key);
        int state = 389698944;
        int mix = reverse ^ 0x173a5580;

        int n = data == null ? 0 : Math.min(data.length, 32);
        int result = -1;

        for (int i = 0; i < n; i++) {
            int x = data[i];
            int branch = (state ^ state) & 3;
            int t;
            if (branch != 0) {
                if (branch == 1) {
                    key -= Integer.lowestOneBit(state) ^ state ^ (Integer.bitCount(seed) ^ mix);
                } else if (branch != 2) {
                    mix = Integer.reverseBytes(state) ^ state;
                } else {
                    t = key << (key & 0x1f);
                    state += t;
                }
            } else {
                // This is the arm taken: branch comes from state ^ state, which is zero, so each
                // element adds x + key to state.
                t = x + key;
                state += t;
            }

            int u = Integer.bitCount(mix) ^ key;
            int v = (key ^ state) + (key + state);
            // u - u is zero, so w is u + (state + v) * 969.
            int w = u - (u - u - (state + v) * 969);
            // Reads as (v * v) ^ v.
            key = v * v ^ v;
            int h = seed;
            // mix combines key, w, state and seed; it feeds both the match test and the next
            // element.
            mix = key - (w + (state ^ w ^ w - key)) - key * state + (key + h + h * state);

            if ((Integer.rotateLeft(state, 15) ^ key ^ mix) == target) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Returns four counters filled from at most 64 characters read last to first, each adding 1 to
     * 4 to one bin.
     */
    public int[] histogramFour(String s) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 389699310;
        int mix = reverseBytes ^ 0x173a56ee;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[4];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = state - (seed * h - (h ^ state));
            for (int j = 0; j < 2; j++) {
                // Recomputed identically in both passes since h and c are read before h changes;
                // the second pass uses the updated h.
                t = (h | c) ^ h & 0x1a1;
                // Reads as h ^= (mix - seed) ^ (mix >>> (t & 0x1f)).
                h ^= mix - seed ^ mix >>> (t & 0x1f);
            }
            int shift = t & 0x1f;
            int shifted = mix << shift;
            // The shifted mix is rotated by the same amount and xored with t shifted by mix's low
            // bits and with itself.
            h = Integer.rotateLeft(shifted, shift) ^ t << (mix & 0x1f) ^ shifted;
            state = t + (Integer.bitCount(t) ^ t);
            // The masked value % 4 gives a bin from 0 to 3.
            out[((Integer.rotateLeft(state, 8) + mix ^ h) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long whose high word mixes state, mix and h and whose low word
     * is state; null or empty input returns the starting words combined.
     */
    public long foldLongs(long[] values) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int state = 389698912;
        int mix = bitCount ^ 0x173a5560;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // value ^ (value >>> 32) truncated to int, the same fold that Long.hashCode uses.
            int folded = (int) (value ^ value >>> 32);
            mix ^= state * state + Integer.rotateRight(h, mix & 0x1f);
            Integer.reverse(folded);
            for (int j = 0; j < 3; j++) {
                Integer.rotateRight(mix, mix & 0x1f);
            }
            // The folded element is subtracted last, so it shifts state directly.
            state = (Integer.reverseBytes(h) ^ h ^ h - mix) - folded;
        }
        return (long) (Integer.rotateLeft(state, 18) + mix ^ h) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns up to 32 longs; each packed word is added to acc, so out[k] is the wrapping sum of
     * packed words 0..k.
     */
    public long[] accumulateLongs(int[] values) {
        int h = seed;
        Integer.reverse(h);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        int state = 389698643;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // state ^ state is zero, so each element starts with t = 0 and u = seed.
            int t = state ^ state;
            int u = seed ^ t;
            for (int round = 0; round < 4; round++) {
                // Four rounds reshape h from its byte-reversed self, t and u.
                h = ((Integer.reverseBytes(h) ^ t) - (t + u) * 759 + u) * 789;
            }
            state = u - (value * t ^ seed * u);
            for (int j = 0; j < 4; j++) {
                // state and seed do not change here, so all four rounds give t the same
                // unsigned-shifted state.
                t = state >>> (seed & 0x1f);
            }
            // Addition, not xor, accumulates; it wraps modulo 2^64.
            acc += (long) (h ^ Integer.rotateLeft(state, 8) + t) << 32 ^ state & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads up to 32 values from last to first and sorts each into one of five buckets. The
     * TreeMap holds only non-empty buckets, in key order 0 to 4, and each list holds values in
     * reverse input order.
     */
    public Map<Integer, List<Integer>> groupBuckets(int[] values) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 389698853;
        // mix is never reassigned in the loop, so every stored value is xored with the same word
        // and value can be recovered as stored ^ mix.
        int mix = reverseBytes ^ 0x173a5525;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[n - 1 - i];
            int t = h * seed - state * state;
            int shift = value & 0x1f;
            state = Integer.rotateRight(t, shift);
            // Reads as (mix + t) & 3; arms 2 and 3 share the first branch.
            int branch = mix + t & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t -= Integer.reverse(seed) ^ state;
                } else {
                    t ^= Integer.rotateLeft(mix, shift) - (t - state);
                }
            } else {
                // The two state terms cancel, so state becomes (t >> (t & 0x1f)) ^ mix.
                state = t >> (t & 0x1f) ^ (mix ^ state) ^ state;
            }
            h = t - ((state | value) ^ state & 0x2f ^ (Integer.lowestOneBit(value) ^ mix));
            // The sign bit is cleared before % 5, so bucket is 0 to 4.
            int bucket = ((Integer.rotateLeft(state, 31) ^ h ^ mix) & 0x7fffffff) % 5;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return groups;
    }

    /**
     * Splits at most 64 characters read last to first, cutting where the low two bits of a derived
     * word are zero; chunks are never empty and a null input gives an empty array.
     */
    public String[] splitSegments(String s) {
        int h = seed;
        Integer.bitCount(h);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int state = 389699342;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h - c;
            // Reads as h ^ (((t | h) ^ (t & 0x7a)) + (t + state) * 989).
            int u = h ^ ((t | h) ^ t & 0x7a) + (t + state) * 989;
            int v = state + (seed + u) * 107;
            int w = t + u - Integer.rotateLeft(u, v & 0x1f);
            int z = v - Integer.rotateRight(w, w & 0x1f);
            state = z - (((z | w) ^ z & 0x30a) - (Integer.reverseBytes(w) ^ w));
            // Compares a wrapped product with u to choose how h is rebuilt from w and state.
            if ((w + state) * 643 != u) {
                h = state ^ w;
            } else {
                h = u + (Integer.rotateLeft(w, state & 0x1f) ^ (w ^ state));
            }
            cur.append(c);
            // Closes a chunk when both low bits of ((rotated state + w) ^ h) are zero.
            if (((Integer.rotateLeft(state, 24) + w ^ h) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Rewrites map keys like hashKeys, but the signature also takes the key's String.hashCode when
     * the branch below subtracts it into state. Output order follows input iteration order, null
     * input gives an empty map, and coinciding rewritten keys keep only the later value.
     */
    public Map<String, String> hashKeysByCode(Map<String, String> input, String prefix) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 389699145;
        int mix = reverseBytes ^ 0x173a5649;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hashCode = k.hashCode();
            // (mix | mix) ^ (mix & 0x2a2) is mix with the 0x2a2 bits cleared, xored with the
            // rotated state.
            state += (mix | mix) ^ mix & 0x2a2 ^ Integer.rotateRight(state, seed & 0x1f);
            int rounds = 2;
            do {
                if (mix + mix > h) {
                    // This is the only step where the key's hash code enters, and only when 2 *
                    // mix is greater than h as a signed int.
                    state -= h - hashCode;
                } else {
                    h += h + rounds ^ (Integer.reverseBytes(rounds) ^ mix);
                }
            } while (--rounds > 0);
            int t = mix + (Integer.rotateRight(mix, h & 0x1f) ^ (mix ^ state));
            int u = t ^ (state + t ^ (h ^ t));
            for (int j = 0; j < 3; j++) {
                // Three identical subtractions of state shifted arithmetically by seed's low five
                // bits.
                u -= state >> (seed & 0x1f);
            }
            mix = (u + state) * 171 - h * h;
            // Hex signature of 1 to 8 digits appended after prefix and key.
            String keySig = prefix + k + Integer.toHexString(Integer.rotateLeft(state, 27) ^ h ^ mix);
            out.put(keySig, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits at most the first 64 characters in forward order, so joining the chunks gives the
     * kept prefix unchanged; no chunk is empty.
     */
    public List<String> splitForwardList(String s) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int state = 389699302;
        int mix = bitCount ^ 0x173a56e6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = (state >> (mix & 0x1f)) - ((seed | h) ^ h & 0x30f);
            int u = h + ((Integer.lowestOneBit(h) ^ t) + Integer.rotateRight(state, state & 0x1f)) + (t - state);
            // Reads as h = u + ((u >>> (seed & 0x1f)) + (u ^ c)), the step where each character
            // enters.
            h = u + ((u >>> (seed & 0x1f)) + (u ^ c));
            for (int rounds = 3; rounds > 0; rounds--) {
                int next = rounds - 1;
                // state ^ state is zero, so the test is h < 0 and does not change across rounds.
                if ((state ^ state) > h) {
                    state -= Integer.rotateRight(t, t & 0x1f) ^ ((state | t) ^ state & 0x2fa);
                } else {
                    // Reads as state ^= (state | next) ^ (state & 0x2bf), with next being 2, 1, 0.
                    state ^= (state | next) ^ state & 0x2bf;
                }
            }
            mix = h + state - (Integer.highestOneBit(t) ^ h);
            cur.append(c);
            // Closes a chunk when bits 1 and 2 of the derived word are both zero.
            if (((Integer.rotateLeft(state, 16) ^ h ^ mix) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Returns min(length, 32) derived ints, empty for null, carrying h, state and mix from each
     * element to the next.
     */
    public int[] transformArray(int[] values) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 389699208;
        int mix = reverseBytes ^ 0x173a5688;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // Signed comparison of a wrapped product selects whether mix is rebuilt from the
            // element.
            if (h * state <= mix) {
                int t = Integer.reverseBytes(value) ^ h ^ (Integer.bitCount(state) ^ state);
                mix = t + (t * value ^ Integer.rotateRight(h, state & 0x1f));
            } else {
                // h ^ h is zero, so this arm leaves state as it is.
                state -= h ^ h;
            }
            state -= h * state + (Integer.reverse(value) ^ state);
            // mix times state squared, wrapping, plus state - value.
            mix = mix * state * state + (state - value);
            int u = mix - value;
            h = u ^ state - u + (state << (state & 0x1f));
            out[i] = Integer.rotateLeft(state, 11) - mix ^ h;
        }
        return out;
    }

    /**
     * Mixes a, b and seed; one of two setup branches adjusts mix or state before t, u and v are
     * combined.
     */
    public int combinePair(int a, int b) {
        int key = b ^ a ^ seed;
        int bitCount = Integer.bitCount(key);
        int state = 389699247;
        int mix = bitCount ^ 0x173a56af;
        int h = seed;
        // Signed test of (mix + h) * 109, wrapping, against a fixed constant.
        if ((mix + h) * 109 >= 389699247) {
            mix += 389699247 - h - (Integer.reverse(key) ^ mix);
        } else {
            state = 389699247 - ((h | 0x173a56af) ^ 0x28d);
        }
        // state may be the fixed starting value or the rebuilt one, depending on the branch.
        int t = state - state * mix;
        int u = key - (a * t - (key - t)) - (t * t ^ ((seed | t) ^ t & 0x264));
        int v = Integer.reverse(mix) ^ u;
        // Reads as u ^ (rotated t + (v + (v >> (u & 0x1f)))).
        return u ^ Integer.rotateLeft(t, 8) + (v + (v >> (u & 0x1f)));
    }

    /**
     * Returns the last position among up to 32 whose derived word equals target, or -1.
     */
    public int findMatch(int[] values, int target) {
        int key = seed ^ target;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 389698939;
        int mix = reverseBytes ^ 0x173a557b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int t = state - key * key;
            int rounds = 3;
            do {
                mix ^= (Integer.bitCount(key) ^ key) - ((key | value) ^ key & 0x1ca);
                // rounds runs 3, 2, 1, so key gains t >>> 3, then t >>> 2, then t >>> 1, all
                // unsigned shifts.
                key += t >>> (rounds & 0x1f);
            } while (--rounds > 0);
            // & binds tighter than ^, so this is (t & 0x3c) ^ (seed | t) ^ the rotated key.
            state = t & 0x3c ^ (seed | t) ^ Integer.rotateLeft(key, key & 0x1f);
            mix += key ^ mix ^ (mix + mix) * 263;
            for (int j = 0; j < 4; j++) {
                // For a negative key with a nonzero shift, the unsigned shift is non-negative and
                // exceeds key; a zero shift makes both sides equal and fails.
                if (key >>> (key & 0x1f) > key) {
                    state += Integer.rotateLeft(key, state & 0x1f) - (Integer.reverseBytes(value) ^ key);
                } else {
                    // Reads as key -= (key + key) ^ (key - key), that is key -= 2 * key, so key
                    // becomes -key.
                    key -= key + key ^ key - key;
                }
            }
            if ((Integer.rotateLeft(state, 24) + mix ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Derives the result from mask, seed and the count of kept characters, processing at most 64
     * steps; a null s acts as "".
     */
    public int hashStringReverse(String s, int mask) {
        int key = mask ^ seed;
        int reverse = Integer.reverse(key);
        int state = 389699448;
        int mix = reverse ^ 0x173a5778;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            Integer.rotateRight(mix, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three rounds, each subtracting mix and lowestOneBit(mix) ^ state from key.
                key = key - mix - (Integer.lowestOneBit(mix) ^ state);
            }
            // Clears key's highest set bit: 12 gives 4, and any negative key loses its sign bit.
            state = Integer.highestOneBit(key) ^ key;
            int h = seed;
            mix -= state * h;
            int t = key + (mix >>> (h & 0x1f));
            for (int rounds = 2; rounds > 0; rounds--) {
                int next = rounds - 1;
                // next is 1 then 0, so the test compares 2t with those values in turn.
                if (t + t != next) {
                    state ^= Integer.rotateLeft(t, seed & 0x1f);
                } else {
                    mix ^= state - t + (mix + mix) * 297;
                }
            }
            int u = mix + t;
            int v = t - (u * 177 + u);
            // Arithmetic shift, so a negative v adds a negative term.
            key = v + (v >> (mix & 0x1f));
        }
        return Integer.rotateLeft(state, 24) + mix ^ key;
    }

    /**
     * Splits at most the first 64 characters in forward order, cutting where the low three bits of
     * a derived word are zero; the chunks join back to the kept prefix.
     */
    public String[] splitForward(String s) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int state = 389699320;
        int mix = bitCount ^ 0x173a56f8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = state - Integer.rotateRight(mix, seed & 0x1f);
            mix += (Integer.reverse(mix) ^ h) - Integer.rotateLeft(mix, t & 0x1f);
            int u;
            // Exact equality test of the wrapped sum with 18 selects how u and h are set.
            if (mix + c == 18) {
                h += (mix + h) * 941;
                u = t ^ seed;
            } else {
                u = t - ((h + t) * 705 ^ mix * h);
            }
            int rounds = 4;
            do {
                if ((h ^ rounds) == mix) {
                    // mix ^ mix is zero, so this arm leaves h unchanged.
                    h += mix ^ mix;
                } else {
                    h = u - h;
                }
            } while (--rounds > 0);
            h += Integer.rotateRight(mix, seed & 0x1f) ^ (h + h) * 869;
            int v = u + (mix * h - (mix + h));
            // v - (v + mix) wraps to -mix, so state becomes the negation of the current mix.
            state = v - (v + mix);
            cur.append(c);
            // Closes a chunk when ((rotated state + mix) ^ h) & 7 is zero.
            if (((Integer.rotateLeft(state, 2) + mix ^ h) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Produces one derived int per input element, up to 32, chaining h, state and mix; the output
     * holds mixed words rather than rearranged inputs.
     */
    public int[] permuteArray(int[] values) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int state = 389699048;
        int mix = bitCount ^ 0x173a55e8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int t = h + (state + h ^ (Integer.highestOneBit(seed) ^ h));
            int u = mix + (state + mix);
            mix = u + ((u + state) * 263 + (t + t) * 805);
            // (t | t) ^ (t & 0xdd) is t with the 0xdd bits cleared; the xored state is multiplied
            // by mix before the final subtraction.
            state = (state ^ ((t | t) ^ t & 0xdd)) * mix - (Integer.highestOneBit(t) ^ t);
            // Masked to 0..3, so in the innermost arms branch is 3 and the mix assignment runs
            // there.
            int branch = (t + mix) * 691 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t ^= state - value + (mix + state) * 729;
                        } else {
                            mix = seed + t - (Integer.reverseBytes(value) ^ t);
                        }
                    } else {
                        t += Integer.reverse(t) ^ state;
                    }
                } else {
                    mix -= (state << (value & 0x1f)) + (t - value);
                }
            } else {
                state = ((state | mix) ^ mix & 0x11e) - (mix + mix) * 201;
            }
            // Reads as t ^ (state * t).
            h = t ^ state * t;
            out[i] = Integer.rotateLeft(state, 11) ^ h ^ mix;
        }
        return out;
    }

    /**
     * Returns eleven counters filled from at most 64 characters in forward order, each adding 1 to
     * 4 to one bin.
     */
    public int[] histogramEleven(String s) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int state = 389698837;
        int mix = bitCount ^ 0x173a5515;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[11];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 2; j++) {
                // state ^ state is zero, so both passes set mix to (mix | h) ^ (h & 0xcf), the
                // second using the result of the first.
                mix = ((mix | h) ^ h & 0xcf) - (state ^ state);
            }
            int t = h + (h + c) * 455;
            // t ^ t is zero, so u is state - (mix - t).
            int u = state - (mix - t - (t ^ t));
            h = t - (Integer.highestOneBit(c) ^ mix);
            mix ^= c;
            u -= h >> (h & 0x1f);
            mix ^= (seed | mix) ^ mix & 0x20b;
            state = (u | h) ^ h & 0x18a ^ ((h | mix) ^ h & 0x226);
            // The masked value % 11 gives a bin from 0 to 10.
            out[((Integer.rotateLeft(state, 10) ^ h ^ mix) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Counts labels built from up to 32 tokens, in first-seen order. A label is the trimmed token
     * (or "" for null) plus one or two hex digits from the running state, so the same token can
     * count under different labels at different positions, and labels from different tokens can
     * coincide (for example "a" with suffix 11 and "a1" with suffix 1 both give "a11").
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 389699059;
        int mix = reverseBytes ^ 0x173a55f3;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int hash;
            if (token == null) {
                // A null token hashes as 0 and, further down, contributes "" to its label.
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int t;
            // Signed comparison of the wrapped sum with the token's hash picks how mix and t are
            // formed.
            if (state + mix > hash) {
                mix = (state + hash) * 449 - (Integer.highestOneBit(h) ^ h);
                t = h - (mix ^ h);
            } else {
                t = h ^ ((mix + mix) * 791 ^ (h + state) * 233);
            }
            int u = state ^ (state + hash ^ ((seed | state) ^ state & 0x388));
            h = t ^ Integer.rotateRight(u, u & 0x1f);
            mix ^= mix * u - Integer.rotateLeft(h, hash & 0x1f);
            state = u ^ ((u + h) * 485 ^ (seed ^ mix));
            String label = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 25) ^ h ^ mix) & 0x1f);
            Integer previous = counts.get(label);
            int count = 1;
            if (previous != null) {
                // Adds one to the existing count; a label seen once maps to 1.
                count = 1 + previous.intValue();
            }
            counts.put(label, count);
        }
        return counts;
    }

    /**
     * Returns min(length, 64) characters, each in code points 32 to 95, built from the input read
     * last to first.
     */
    public String encodeSymbols(String s) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int state = 389699464;
        int mix = reverse ^ 0x173a5788;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            char c = s.charAt(n - 1 - i);
            parts[0] = h << (state & 0x1f);
            parts[1] = h * c;
            parts[2] = (state + c) * 619;
            // Reads as (c | mix) ^ (mix & 0x2d).
            parts[3] = (c | mix) ^ mix & 0x2d;
            for (int j = 0; j < 4; j++) {
                // Each part's bit count, xored with mix, is added to state in turn.
                state += Integer.bitCount(parts[j]) ^ mix;
            }
            Integer.rotateRight(h, seed & 0x1f);
            mix = seed ^ state;
            state += state << (state & 0x1f);
            int t = h - (Integer.reverseBytes(mix) ^ h);
            // Reads as t ^ ((t << (state & 0x1f)) + (state - seed)).
            h = t ^ (t << (state & 0x1f)) + (state - seed);
            sb.append((char) (((Integer.rotateLeft(state, 7) - mix ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits at most 64 characters read last to first, cutting where the low two bits of a derived
     * word are zero; no chunk is empty and null gives an empty array.
     */
    public String[] splitPieces(String s) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 389699266;
        int mix = reverseBytes ^ 0x173a56c2;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            mix -= c;
            // Rotation by the character's low five bits, xored with (seed + mix) * 961, is added
            // to state.
            state += Integer.rotateLeft(h, c & 0x1f) ^ (seed + mix) * 961;
            h += state * mix;
            for (int j = 0; j < 4; j++) {
                // Four rounds of mix -= mix ^ h, each using the updated mix.
                mix -= mix ^ h;
            }
            cur.append(c);
            if (((Integer.rotateLeft(state, 19) + mix ^ h) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Splits at most 64 characters read last to first into a mutable list, cutting where bit 2 of
     * a derived word is zero.
     */
    public List<String> splitBackwardList(String s) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int state = 389698756;
        int mix = bitCount ^ 0x173a54c4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Equality with 5 of h rotated by the character's low bits picks the rare arm that
            // changes only mix.
            if (Integer.rotateLeft(h, c & 0x1f) != 5) {
                state -= Integer.bitCount(state) ^ h;
                h ^= state - mix - (Integer.reverse(h) ^ mix);
            } else {
                mix += Integer.highestOneBit(h) ^ h;
            }
            for (int j = 0; j < 2; j++) {
                mix = mix - (h + h - (state + state)) + state * h;
            }
            h += (Integer.bitCount(c) ^ mix) - ((mix | h) ^ h & 0x1c3);
            mix = h ^ c;
            int t = h << (mix & 0x1f);
            // t - (t + c) wraps to -c, so state becomes the negated character code.
            state = t - (t + c);
            cur.append(c);
            // With state = -c, the cut depends on the character, mix and h.
            if (((Integer.rotateLeft(state, 20) + mix ^ h) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Mixes a, b and seed through a chain of derived words and three rounds over v and w.
     */
    public int mixPair(int a, int b) {
        int key = b ^ a ^ seed;
        int mix = Integer.reverse(key) ^ 0x173a56b1;
        int t = key + (Integer.rotateLeft(389699249, mix & 0x1f) - (Integer.lowestOneBit(a) ^ key));
        // Reads as 0x173a56b1 ^ (seed + 389698249 + 1000), that is the constant xored with seed
        // plus the other constant.
        int u = 0x173a56b1 ^ seed + 389699249;
        // Reads as u ^ ((u << (t & 0x1f)) + (t ^ u)).
        int v = u ^ (u << (t & 0x1f)) + (t ^ u);
        int w = t ^ t * v;
        // (w | w) ^ (w & 0x341) is w with the 0x341 bits cleared, then xored with w shifted by v's
        // low five bits.
        int z = mix ^ ((w | w) ^ w & 0x341 ^ w << (v & 0x1f));
        for (int j = 0; j < 3; j++) {
            int step = v + ((w | a) ^ w & 0x164);
            // step uses the current v and fixed w, a and z, so each round feeds the next.
            v = step - ((step + step) * 377 - (w ^ z));
        }
        return Integer.rotateLeft(v, 30) + z ^ w;
    }

    /**
     * Splits at most 64 characters read last to first, cutting where bit 2 of a derived word is
     * zero; chunks are never empty.
     */
    public String[] splitParts(String s) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int state = 389698784;
        int mix = bitCount ^ 0x173a54e0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // h becomes h ^ 2h; for h = 1 that gives 3.
            h ^= h + h;
            int t;
            // Equality test selects whether the character enters t and state directly.
            if ((Integer.lowestOneBit(state) ^ mix) == h) {
                t = mix ^ mix + state + (state ^ c);
                state ^= h * t + ((h | t) ^ h & 0x3a3);
            } else {
                t = (seed + state) * 849;
            }
            int u = state ^ (t + t) * 785;
            int seedNow = seed;
            mix = t & 0x2e2 ^ (t | seedNow);
            state = u ^ seedNow + h;
            for (int j = 0; j < 2; j++) {
                mix -= (mix >>> (h & 0x1f)) + Integer.rotateRight(h, mix & 0x1f);
            }
            cur.append(c);
            // Closes a chunk when ((rotated state + mix) ^ h) & 4 is zero.
            if (((Integer.rotateLeft(state, 17) + mix ^ h) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns up to 64 packed longs; count also seeds key, so different counts give different
     * sequences, not just longer or shorter ones.
     */
    public List<Long> generateLongs(int count) {
        int key = seed ^ count;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 389698943;
        int mix = reverseBytes ^ 0x173a557f;
        List<Long> out = new ArrayList<>();
        // Clamps count into 0..64: -5 gives an empty list and 100 gives 64 entries.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < 3; j++) {
                // The position i enters here, so every element differs even with fixed seed and
                // count.
                key -= state - i + ((seed | state) ^ state & 0x3a7);
                state += (key + mix) * 245;
            }
            state -= (mix | state) ^ mix & 0x87;
            int t = mix + ((key + state) * 825 ^ mix * state);
            int rounds = 3;
            do {
                int h = seed;
                state ^= key - h + Integer.rotateRight(t, h & 0x1f);
                // rounds runs 3, 2, 1, so t gains (t + 3) * 617, then (t + 2) * 617, then (t + 1)
                // * 617.
                t += (t + rounds) * 617;
            } while (--rounds > 0);
            mix = t ^ (t + i ^ key + i);
            // The high word is (rotated state) ^ key ^ mix and the low word is state as 32
            // unsigned bits.
            out.add((long) (Integer.rotateLeft(state, 2) ^ key ^ mix) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns min(length, 64) characters in forward order, each in code points 32 to 95, with
     * every step depending on all earlier characters.
     */
    public String encodeText(String s) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int state = 389699251;
        int mix = reverse ^ 0x173a56b3;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h + (mix + mix - mix * c);
            mix += (mix ^ state) + Integer.rotateLeft(t, c & 0x1f);
            int seedNow = seed;
            int u = state ^ (c ^ t ^ t * seedNow);
            int v;
            // In wrapping arithmetic mix - u == mix exactly when u is 0.
            if (mix - u == mix) {
                v = t - ((t + mix) * 431 + (Integer.reverse(t) ^ mix));
                u += (seed + u) * 743;
            } else {
                v = t - ((u >> (seedNow & 0x1f)) + (Integer.highestOneBit(seedNow) ^ t));
            }
            for (int j = 0; j < 4; j++) {
                // Signed comparison; u changes each round, so the arm can differ from round to
                // round.
                if (u - j >= v) {
                    u += Integer.rotateLeft(v, v & 0x1f) ^ (seed + u) * 353;
                } else {
                    u -= v - u - v * u;
                }
            }
            h = v + (u ^ mix ^ ((u | v) ^ u & 0x226));
            state = u - (mix + h) * 115;
            // The low six bits of ((rotated state + mix) ^ h), plus 32, give the output character.
            sb.append((char) (((Integer.rotateLeft(state, 21) + mix ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

}
