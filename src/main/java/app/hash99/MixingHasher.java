/*
 * Computes keyed, repeatable mixes of ints, longs, byte arrays, strings, string arrays, a string
 * map and a 2-D int array, and each result depends on its input and on the public seed field. The
 * methods share no state except seed, and none of them writes it, so calls can come in any order;
 * finishHash also depends on Scrambler.mixBits. Most methods derive acc, state and key from seed
 * and a fixed constant, then update them per element with rotations, shifts and multiplications
 * that wrap modulo 2^32. At the end they combine these values, packing two ints into a long or
 * reducing to a byte, bucket, bin or hex suffix where needed. Null inputs act as empty, and
 * arrays, strings, matrix rows and columns, and generated sequences are cut to 32, 64, 16 and 64
 * items, so anything past the cap has no effect.
 */
package app.hash99;

import app.hash18.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixingHasher {
    /**
     * Mixed into every method's starting state and usually again inside its loop; it is public and
     * mutable, so assigning a new value changes the output of all later calls on this instance.
     */
    public int seed = 432036;
    public final long fixedKey;

    public MixingHasher() {
        fixedKey = 848059995L;
    }

    /**
     * Combines x, y and seed into one int. x and y first meet only as x ^ y ^ seed, but x alone
     * later sets a rotation count and the OR step, so swapping x and y generally changes the
     * result.
     */
    public int mixIntPairA(int x, int y) {
        int mixed = y ^ x ^ seed;
        int reversed = Integer.reverse(mixed);
        int result = 848060516;
        int acc = reversed ^ 0x328c6064;
        int sum = mixed + ((mixed >>> 4) + ((acc | acc) ^ acc & 0x12f));
        for (int round = 0; round < 2; round++) {
            acc = sum - sum;
        }
        int folded = sum & 0x74 ^ (acc | sum) ^ Integer.rotateRight(acc, x & 0x1f);
        int ored = x | 0x328c6064;
        // Java masks an int shift count to its low five bits anyway; the explicit & 0x1f keeps the
        // count visibly in 0..31, so folded = 37 gives a shift of 5. Shift binds tighter than XOR
        // here.
        int shifted = ored ^ 0x24 ^ folded << (folded & 0x1f);
        int tail;
        // The special path is taken only when shifted equals 848060516 - seed exactly; on every
        // other input result keeps its starting value 848060516 and tail comes from the else
        // branch.
        if (848060516 - seed == shifted) {
            tail = (ored ^ 0x20) - Integer.rotateRight(folded, shifted & 0x1f) ^ shifted;
            result = 848060516 - (folded - tail + (tail >>> (tail & 0x1f)));
        } else {
            tail = shifted - folded ^ shifted;
        }
        // Addition binds tighter than XOR, so this is folded ^ (rotateLeft(result, 26) + tail).
        return folded ^ Integer.rotateLeft(result, 26) + tail;
    }

    /**
     * Returns an int mix of v and seed. The bit count of seed ^ v (0 to 32) sets key, and key's
     * low five bits fix one shift used by both rounds below, so inputs with the same popcount
     * after the XOR reach the same state after the loop.
     */
    public int scrambleBits(int v) {
        int mixed = seed ^ v;
        int bitCount = Integer.bitCount(mixed);
        int state = 848060749;
        int key = bitCount ^ 0x328c614d;
        for (int round = 0; round < 2; round++) {
            int shift = key & 0x1f;
            // The arithmetic >> copies the sign bit, so a negative state fills the vacated high
            // bits with ones, unlike the >>> used elsewhere in this class.
            state = Integer.rotateLeft(state, shift) ^ state >> shift;
        }
        int acc = (state << (state & 0x1f)) - (mixed ^ v);
        int result;
        // The product wraps on overflow, so the branch can flip for large key + v; for example key
        // + v = 0 gives 0, which takes the else branch.
        if ((key + v) * 951 >= 23) {
            int high = key >>> (v & 0x1f);
            result = high + (((high | mixed) ^ high & 0x3be) + Integer.rotateLeft(mixed, acc & 0x1f));
        } else {
            result = key - (acc + mixed) * 835;
        }
        int folded = mixed ^ (seed ^ result);
        return Integer.rotateLeft(acc + (acc - v), 13) ^ folded ^ result;
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes; null gives an empty
     * array. k, acc and state carry across bytes, so each output byte depends on every earlier
     * byte as well as the current one.
     */
    public byte[] transformBytesA(byte[] data, int key) {
        int k = key ^ seed;
        int bitCount = Integer.bitCount(k);
        int acc = 848060181;
        int state = bitCount ^ 0x328c5f15;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] o = new byte[n];

        for (int i = 0; i < n; i++) {
            // The byte is sign-extended wherever it is used as an int, so 0xF0 takes part as -16,
            // not 240.
            byte b = data[i];
            k ^= k + acc - Integer.rotateRight(acc, state & 0x1f);
            int next = state + (state ^ acc);
            // Selects one of four updates from the low two bits of k * b; a zero byte always gives
            // branch 0, and b = 1 gives branch k & 3.
            int branch = k * b & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        k += k * acc + (Integer.bitCount(b) ^ acc);
                    } else {
                        delta = Integer.reverse(b) ^ k;
                        next -= delta;
                    }
                } else {
                    delta = k - acc;
                    next -= delta;
                }
            } else {
                k = (k ^ acc) - (k + seed) * 613;
            }
            acc ^= (acc ^ k) - (k - next);
            state = next - seed * next;
            // Runs four times with q = 4, 3, 2, 1; in the else case k += k << (q - 1) multiplies k
            // by 9, 5, 3 and 2 in turn, modulo 2^32.
            for (int q = 4; q > 0; q--) {
                if (k + state > acc) {
                    acc = (state + b) * 21 ^ state + state;
                } else {
                    k += k << ((q - 1) & 0x1f);
                }
            }
            // The cast keeps only the low eight bits of (rotateLeft(acc, 7) - state) ^ k.
            o[i] = (byte) (Integer.rotateLeft(acc, 7) - state ^ k);
        }
        return o;
    }

    /**
     * Returns an int mix in which x and y appear only as x ^ y, so mixIntPairB(x, y) equals
     * mixIntPairB(y, x).
     */
    public int mixIntPairB(int x, int y) {
        int mixed = x ^ y ^ seed;
        int state = 0x328c60c8 ^ Integer.reverse(mixed);
        int sum = seed + state;
        // XOR with highestOneBit clears the top set bit: sum = 12 (binary 1100) gives 4; for a
        // negative sum the top bit is the sign bit, so high comes out non-negative.
        int high = sum ^ Integer.highestOneBit(sum);
        for (int i = 0; i < 2; i++) {
            // Precedence makes this state -= seed ^ state ^ (state + state), done twice.
            state -= seed ^ state ^ state + state;
        }
        return mixed ^ Integer.rotateLeft(high, 15) + (state + mixed) * 639;
    }

    /**
     * Returns a long built around a gcd: x and y are mixed into rotated and folded, then turned
     * into two positive longs whose greatest common divisor is XORed with a final int mix.
     */
    public long mixToLong(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x328c6041;
        int acc = bits - (Integer.rotateLeft(848060481, bits & 0x1f) + (mixed >> 1));
        // The repeated constant and the two x terms cancel in pairs, so folded holds the same
        // value as mixed at this point.
        int folded = 0x328c6041 ^ (0x328c6041 ^ x ^ (mixed ^ x));
        int state = acc ^ (Integer.bitCount(seed) ^ folded) + ((mixed | acc) ^ mixed & 0x3b3);
        int branch = (folded + mixed) * 231 & 3;
        if (branch != 0) {
            if (branch != 1) {
                state ^= Integer.rotateLeft(folded, folded & 0x1f);
            } else {
                state += Integer.reverse(seed) ^ mixed ^ ((seed | mixed) ^ mixed & 0x322);
            }
        } else {
            mixed += Integer.reverse(x) ^ folded;
        }
        int rotated = mixed ^ Integer.rotateLeft(mixed, state & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648 rather
        // than a negative int). Adding a low byte plus 1 makes a and b at least 1, so the loop
        // below never starts with a zero divisor.
        long a = Math.abs((long) x) + (rotated & 0xff) + 1L;
        long b = Math.abs((long) y) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace with a = 12, b = 18: the pairs (a, b) go to (18, 12), (12, 6), (6, 0), and on
            // the next pass previous holds 6, the gcd. b strictly shrinks after the first pass, so
            // the loop ends.
            long previous = a;
            a = b;
            if (a == 0L) {
                // The int term rotated ^ (rotateLeft(folded, 31) - state) is sign-extended to long
                // before the XOR, so a negative term flips all upper 32 bits of the gcd.
                return previous ^ (rotated ^ Integer.rotateLeft(folded, 31) - state);
            }
            b = previous % a;
        }
    }

    /**
     * Folds up to the first 32 longs, in array order, into one long; null or empty input skips the
     * loop and gives a value that depends only on seed.
     */
    public long foldLongsA(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 848060280;
        int key = reverseBytes ^ 0x328c5f78;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Casting v ^ (v >>> 32) to int XORs the high and low halves: 0x0000000100000002L
            // gives 3.
            int folded = (int) (v ^ v >>> 32);
            int mix = (Integer.highestOneBit(acc) ^ acc) + state * state;
            int tries = 3;
            // Three rounds; acc += acc + (rounds - 1) doubles acc and adds 2, then 1, then 0.
            for (int rounds = 3; rounds > 0; rounds--) {
                state ^= (mix + folded) * 715 + mix * acc;
                acc += acc + (rounds - 1);
            }
            key = mix - (acc * folded + (mix - this.seed));
            state = (acc | key) ^ acc & 0x24b ^ state;
            // The do-while runs exactly three times, with tries at 3, 2 and 1 when the condition
            // is tested.
            do {
                if (key - acc < tries) {
                    acc += (state | folded) ^ state & 0x18b;
                } else {
                    key = key * key + (Integer.bitCount(state) ^ state) ^ key;
                }
            } while (--tries > 0);
        }
        // Packs two ints. The shift by 32 drops the sign extension of rotateLeft(acc, 6) ^ state ^
        // key and makes it the upper half. acc & 0xffffffffL fills the lower half without
        // sign-extended ones that would flip the upper half.
        return (long) (Integer.rotateLeft(acc, 6) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns min(max(size, 0), 64) longs: a negative size gives an empty list and 100 gives 64
     * elements. size also enters the starting mix, so the first elements of size-5 and size-6
     * sequences differ.
     */
    public List<Long> generateLongSequence(int size) {
        int mixed = seed ^ size;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 848060047;
        int state = reverseBytes ^ 0x328c5e8f;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, size));
        for (int i = 0; i < limit; i++) {
            for (int j = 0; j < 3; j++) {
                // Each pass sets state to 2 * state - seed, so three passes give 8 * state - 7 *
                // seed modulo 2^32.
                state += state - seed;
            }

            int step = acc + ((acc + mixed) * 877 + (Integer.bitCount(acc) ^ mixed));
            mixed -= step - mixed;
            for (int k = 0; k < 2; k++) {
                // The product wraps, so its sign, and with it the branch, does not follow the sign
                // of mixed.
                if ((mixed + mixed) * 827 > 23)
                    mixed = Integer.rotateLeft(step, state & 0x1f);
                else
                    state ^= Integer.rotateLeft(step, mixed & 0x1f);
            }

            acc = step + ((state + i) * 649 + (mixed + i));
            // Packed like foldLongsA: the shifted int forms the upper half and acc, masked to 32
            // bits, the lower half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 16) - state ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Groups up to the first 32 values into buckets 0 to 12, storing each value XORed with that
     * iteration's key rather than the value itself. key and state carry from one element to the
     * next, so equal values can land in different buckets; the LinkedHashMap lists buckets in the
     * order they were first used.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 848060436;
        int key = reverseBytes ^ 0x328c6014;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int mix = state ^ (key * key ^ Integer.rotateLeft(acc, key & 0x1f));
            int rounds = 3;
            // Runs three times. mix and key stay fixed inside the loop, so every pass takes the
            // same path: either it sets acc to the same rotation, or it adds the same amount
            // again.
            do {
                if ((key ^ mix) > key) {
                    acc = Integer.rotateRight(key, mix & 0x1f);
                } else {
                    acc += mix + mix - (this.seed ^ mix);
                }
            } while (--rounds > 0);
            int shift = value & 0x1f;
            int folded = mix - ((key >> shift) + Integer.rotateLeft(acc, shift));
            int diff = key ^ acc - this.seed;
            for (int j = 0; j < 2; j++) {
                // lowestOneBit(j) is 0 for j = 0 and 1 for j = 1, so the two passes test diff and
                // diff ^ 1 against 14.
                if ((Integer.lowestOneBit(j) ^ diff) != 14) {
                    folded ^= acc - value;
                } else {
                    acc = (this.seed | diff) ^ diff & 0x153;
                }
            }
            state = folded - (folded >>> (folded & 0x1f));
            key = acc >>> (state & 0x1f);
            // Masking with 0x7fffffff clears the sign bit, so % 13 yields 0..12; a masked value of
            // 40 goes to bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 24) - key ^ state) & 0x7fffffff) % 13;
            // Creates a bucket's list on first use; later values in the same bucket append in
            // input order.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /**
     * Returns an int mix of v and seed through three rounds that feed k and q into each other.
     */
    public int scrambleInt(int v) {
        int bitCount = Integer.bitCount(seed ^ v);
        int k = (bitCount ^ 0x328c5f3b ^ Integer.reverseBytes(seed)) - bitCount;
        // Rotating 0 leaves 0 and the constant cancels against itself, so q begins equal to v.
        int q = (0x328c5f3b ^ v) - Integer.rotateLeft(0, v & 0x1f) ^ 0x328c5f3b;
        int mixed = (v | k) ^ k & 4 ^ q;
        int t = 3;
        do {
            k ^= (q + mixed) * 51;
            q += Integer.bitCount(mixed) ^ k;
        } while (--t > 0);
        // Evaluates as k ^ (rotateLeft(...) - mixed), since subtraction binds tighter than XOR.
        return k ^ Integer.rotateLeft(q + ((seed | k) ^ k & 0x13e), 10) - mixed;
    }

    /**
     * Returns an int mix of x, y and seed where x also drives the branch test and the final
     * rotation, so swapping x and y generally changes the result.
     */
    public int mixWithBound(int x, int y) {
        int mixed = y ^ x ^ this.seed;
        int start = (Integer.reverse(mixed) ^ 0x328c6193) + (mixed + mixed);
        int state = this.seed;
        int acc = start + (848060819 * start ^ 848060819 >> (state & 0x1f));
        Integer.lowestOneBit(state);
        for (int i = 0; i < 2; i++) {
            acc ^= this.seed ^ mixed;
        }
        int sum = mixed + acc;
        int tail;
        // sum * 859 wraps, so this signed comparison with x can go either way even for large
        // positive sums.
        if (sum * 859 < x) {
            mixed += sum * 617;
            tail = acc - (0x328c6193 ^ acc);
        } else {
            tail = acc + 171801638;
        }
        int rotated = Integer.rotateRight(mixed, x & 0x1f);
        return Integer.rotateLeft((rotated >>> (rotated & 0x1f)) - (x ^ mixed), 5) ^ mixed ^ tail;
    }

    /**
     * Returns the index of the last element among the first 32 whose derived value equals target,
     * or -1 when none matches or arr is null. Only the low five bits of each element enter the
     * computation, as shift, so elements 1 and 33 lead to the same state.
     */
    public int indexOfMatchA(int[] arr, int target) {
        int key = seed ^ target;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 848060209;
        int state = reverseBytes ^ 0x328c5f31;
        int n = arr == null ? 0 : Math.min(arr.length, 32), idx = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int rounds = 4;
            int shift;
            do {
                int low = Integer.lowestOneBit(seed) ^ acc;
                shift = value & 0x1f;
                state ^= low ^ Integer.rotateRight(key, shift);
                acc -= state ^ state;
            } while (--rounds > 0);

            Integer.reverseBytes(key);
            for (int j = 0; j < 4; j++) {
                acc -= (acc + state) * 307 + Integer.rotateLeft(acc, key & 0x1f);
            }
            int mix = (seed ^ state) + (state ^ Integer.reverse(acc));
            int product = acc * mix - Integer.rotateLeft(key, shift) ^ mix;
            state = product - (Integer.reverseBytes(acc) ^ product ^ Integer.rotateLeft(key, shift));
            key = key * acc ^ (acc ^ acc);
            // idx is overwritten on every match, so the last matching position wins.
            if ((Integer.rotateLeft(acc, 21) - state ^ key) == target) idx = i;
        }
        return idx;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, with k, acc and state carried between
     * bytes; null gives an empty array.
     */
    public byte[] transformBytesB(byte[] data, int key) {
        int k = key ^ seed;
        int reverse = Integer.reverse(k);
        int acc = 848060943;
        int state = reverse ^ 0x328c620f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] o = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            acc += (Integer.bitCount(seed) ^ k) + ((k | b) ^ k & 0x2d8);
            // Four rounds chain k through t; the shift counts come from acc and t, and >> keeps
            // the sign.
            for (int j = 0; j < 4; j++) {
                int t = k - ((Integer.bitCount(seed) ^ state) + (k >> (acc & 0x1f)));
                k = t - (state >> (t & 0x1f));
            }
            int rounds = 4;
            int mix = k + (k + k + (k ^ acc)) ^ seed * state - acc * acc;
            k = mix - (Integer.lowestOneBit(acc) ^ mix);
            do {
                // Four passes; the condition reads acc and state, so a pass on the if path that
                // changes acc can switch later passes to the else path.
                if (((acc | state) ^ acc & 0x357) <= 20) {
                    acc -= (acc + acc) * 405 + (k + b) * 885;
                } else {
                    k += (Integer.highestOneBit(state) ^ k) + (k + state);
                }
            } while (--rounds > 0);
            // Only the low byte of the combined word is stored.
            o[i] = (byte) (Integer.rotateLeft(acc, 27) ^ k ^ state);
        }
        return o;
    }

    /**
     * Hashes the first 64 characters of s together with key, reading them from last to first; null
     * acts as the empty string, whose result depends only on key and seed.
     */
    public int hashStringA(String s, int key) {
        int k = key ^ seed;
        int reverse = Integer.reverse(k);
        int acc = 848060644;
        int state = reverse ^ 0x328c60e4;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // For "abc", i = 0, 1, 2 reads 'c', 'b', 'a'; characters past index 63 never affect
            // the result.
            char q = s.charAt(n - 1 - i);
            if ((state + acc) * 733 < k) {
                state ^= acc & 0x301 ^ (acc | seed) ^ ((seed | k) ^ k & 0x59);
            }
            int rounds = 4;
            int t;
            do {
                // Each pass recomputes t from k and state, which the loop does not change, so t
                // ends as the value from the last pass, where bitCount(1) is 1.
                t = ((k | state) ^ k & 0x21f) - (Integer.bitCount(rounds) ^ k);
            } while (--rounds > 0);
            int sum = seed + t;
            // The character's low five bits set both rotations of this step.
            int shift = q & 0x1f;
            int mix = state + (sum ^ Integer.rotateRight(t, shift));
            k += Integer.rotateLeft(t, seed & 0x1f);
            acc = t ^ Integer.rotateLeft(mix, shift) + (t + q);
            state = (acc * mix ^ (q + acc) * 791) + mix;
        }
        return Integer.rotateLeft(acc, 9) ^ k ^ state;
    }

    /**
     * Spreads weighted counts over ten bins, one step per character for up to 64 characters. Each
     * step adds 1 to 4 to one bin, so for n characters the bins sum to between n and 4n.
     */
    public int[] hashHistogram(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 848060953;
        int key = reverseBytes ^ 0x328c6219;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[10];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int mix = acc - (seed + key) * 641 + state * state;
            key ^= Integer.rotateLeft(mix, state & 0x1f);
            acc = ((state | mix) ^ state & 0x3b1) + (mix + state) * 27;
            int rounds = 3;
            do {
                // (state + seed) * 701 wraps before the comparison, and rounds falls from 3 to 1
                // across the passes.
                if ((state + seed) * 701 < rounds) {
                    acc ^= (state + acc) * 833;
                } else {
                    state += seed + key ^ state - key;
                }
            } while (--rounds > 0);
            // The bin index is the masked value modulo 10, so 0..9; the weight (key & 3) + 1 is 1,
            // 2, 3 or 4.
            hist[((Integer.rotateLeft(acc, 8) ^ state ^ key) & 0x7fffffff) % 10] += (key & 3) + 1;
        }
        return hist;
    }

    /**
     * Encodes the first 64 characters, taken from last to first, into a string of the same length
     * whose characters all lie between ' ' (32) and '_' (95).
     */
    public String encodeStringA(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 848060099;
        int key = reverse ^ 0x328c5ec3;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char q = s.charAt(n - 1 - i);
            int rounds = 1;
            // rounds-- > 0 lets the body run exactly once.
            while (rounds-- > 0) {
                if (acc * state >= key) {
                    key ^= key - key;
                } else {
                    state -= seed + acc - (state ^ acc);
                }
            }
            int mix = state & 0x89 ^ (state | key) ^ acc << (key & 0x1f);
            key = mix - mix - (mix >>> (acc & 0x1f));
            int t = (mix + acc) * 165 ^ mix * q;
            // The product wraps; the else path is taken only when (acc + t) * 637 is exactly 7
            // modulo 2^32.
            if ((acc + t) * 637 != 7) {
                acc -= (Integer.highestOneBit(t) ^ t) + (acc - seed);
            } else {
                acc = Integer.rotateRight(t, key & 0x1f);
            }
            state = t - (t - q);
            // The low six bits (0..63) plus 32 give one printable ASCII character: 0 maps to space
            // and 63 to '_'.
            str.append((char) (((Integer.rotateLeft(acc, 4) + key ^ state) & 0x3f) + 32));
        }
        return str.toString();
    }

    /**
     * Passes key through Scrambler.mixBits, creating a new Scrambler on every call, then mixes the
     * returned value with seed through two branch points before combining result, acc and tail.
     */
    public int finishHash(int key) {
        int scrambled = new Scrambler().mixBits(key);
        int mixed = seed ^ scrambled;
        int bits = Integer.bitCount(mixed) ^ 0x328c600e;
        int product = (seed + mixed) * 551;
        // The highest one bit of a fixed positive constant is itself constant, so only bits and
        // product vary in high.
        int high = Integer.highestOneBit(848060430) ^ bits ^ product;
        int shift = high & 0x1f;
        int rotated = bits + Integer.rotateLeft(high, shift);
        int state = seed;
        int acc = mixed ^ high + state - (mixed + state) * 675;
        // Evaluates as high ^ ((high << ...) - (high >> shift)); the left shift count comes from
        // scrambled and the right one from high.
        int shifted = high ^ (high << (scrambled & 0x1f)) - (high >> shift);
        int tail = rotated ^ rotated - state;
        int result;
        if ((Integer.reverseBytes(acc) ^ acc) == 29) {
            result = shifted ^ Integer.lowestOneBit(seed) ^ acc * shifted;
            tail ^= Integer.highestOneBit(acc);
        } else {
            result = shifted - ((acc ^ shifted) - (Integer.bitCount(tail) ^ shifted));
        }
        int branch = acc - acc & 3;
        int delta;
        if (branch != 0) {
            if (branch == 1) {
                int sum = acc + tail;
                tail -= sum ^ sum * 133;
            } else if (branch != 2) {
                tail = acc * scrambled;
            } else {
                delta = acc - result;
                acc += delta;
            }
        } else {
            delta = scrambled * acc;
            acc += delta;
        }
        return Integer.rotateLeft(result, 24) ^ acc ^ tail;
    }

    /**
     * Hashes the first 64 characters of s, last to first, with key and seed.
     */
    public int hashStringB(String s, int key) {
        int k = key ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 848060806;
        int state = reverseBytes ^ 0x328c6186;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char q = s.charAt(n - 1 - i);
            int mix = (acc << (seed & 0x1f)) - (k + (acc - seed) + q) * 891;
            state = acc - acc - seed * mix;
            int t = mix + (acc << (state & 0x1f) ^ state * mix);
            int shift = acc & 0x1f;
            // op takes the low two bits of acc rotated by its own low five bits. 0 updates acc, 1
            // folds the character into state, and 2 or 3 adds the rotation to state.
            int op = Integer.rotateRight(acc, shift) & 3;
            if (op != 0) {
                if (op != 1) {
                    state += Integer.rotateRight(acc, shift);
                } else {
                    state = state * q ^ state - q;
                }
            } else {
                acc += state ^ t;
            }
            k = (state + state ^ state - state) + t;
        }
        // Evaluates as (rotateLeft(acc, 31) - state) ^ k.
        return Integer.rotateLeft(acc, 31) - state ^ k;
    }

    /**
     * Hashes the first 32 elements into o and then sorts o, so positions in the result do not line
     * up with positions in arr; null gives an empty array.
     */
    public int[] sortHashedInts(int[] arr, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 848060158;
        int key = reverse ^ 0x328c5efe;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] o = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int mix = state + ((key ^ seed) - Integer.rotateLeft(acc, seed & 0x1f));
            key -= key - seed;
            acc = key - key;
            int rounds = 4;
            do {
                // Four passes chain mix and key, with the element value entering each pass.
                mix -= Integer.lowestOneBit(seed) ^ key ^ key - value;
                key -= key - mix;
            } while (--rounds > 0);
            state = mix + (((seed | key) ^ key & 0xa1) + (mix << (key & 0x1f)));
            o[i] = Integer.rotateLeft(acc, 24) ^ state ^ key;
        }
        // selection sort, largest first when descending
        int i = 0;
        // Each pass finds the smallest, or when descending the largest, of o[i..n-1] and swaps it
        // into o[i]. m starts at i, so an element already in place swaps with itself, and the
        // strict comparison keeps the first of equal values; n = 32 takes 496 comparisons.
        while (i < n) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? o[j] > o[m] : o[j] < o[m])
                    m = j;
            }
            int tmp = o[i];
            o[i] = o[m];
            o[m] = tmp;
            i++;
        }
        return o;
    }

    /**
     * Splits the first 64 characters, visited from last to first, wherever the running mix allows.
     * Each piece holds its characters in reverse order, and joining the pieces gives the reversed
     * prefix: "abc" can yield ["cb", "a"]. Null or empty input gives an empty array.
     */
    public String[] splitHashedWords(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 848060062;
        int key = reverseBytes ^ 0x328c5e9e;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder curr = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char q = s.charAt(n - 1 - i);
            key ^= (Integer.reverse(seed) ^ acc) - ((key | q) ^ key & 0x282);

            // Runs once, with rounds - 1 equal to 0.
            for (int rounds = 1; rounds > 0; rounds--) {
                state ^= acc * key;
                key += state - (rounds - 1);
            }

            int mix = acc - ((Integer.reverse(q) ^ acc) + (key + key));
            int square = mix * mix - mix * q;
            acc = mix ^ ((key | key) ^ key & 0x1e5);
            int shift = square & 0x1f;
            int rotated = Integer.rotateLeft(key, shift);
            state = Integer.rotateLeft(square, shift) + rotated;
            curr = curr.append(q);
            // A piece ends after this character when bits 0 and 2 of the mix are both zero (mask
            // 5); the character is appended first, so no piece is empty.
            if (((Integer.rotateLeft(acc, 2) ^ state ^ key) & 5) == 0) {
                parts.add(curr.toString());
                curr = new StringBuilder();
            }
        }
        // Keeps the trailing characters that did not reach a split point.
        if (curr.length() > 0)
            parts.add(curr.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces one character from ' ' to '_' for each of the first 64 input characters, through
     * its own state updates.
     */
    public String encodeStringB(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 848060974;
        int key = reverseBytes ^ 0x328c622e;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            key -= state ^ state;
            int mix = acc + (acc - seed) - (key >> (seed & 0x1f)) + key ^ state >>> (state & 0x1f);
            int delta;
            // key * key wraps, so the test holds when the square is 0 or has wrapped negative, not
            // only when key is 0: key = 65536 squares to 2^32, which wraps to 0.
            if (key * key < 1) {
                state += (key + state) * 215;
                delta = state * mix;
            } else {
                delta = state - key;
            }
            state ^= delta;
            acc = mix - ((mix | key) ^ mix & 0x2d8);
            // Masking to six bits and adding 32 keeps the character in 32..95.
            str.append((char) (((Integer.rotateLeft(acc, 12) - key ^ state) & 0x3f) + 32));
        }
        return str.toString();
    }

    /**
     * Folds up to 32 longs into one long, taking them from values[n - 1] down to values[0]; for a
     * longer array only the first 32 count, in reverse order.
     */
    public long foldLongsB(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 848060123;
        int key = bitCount ^ 0x328c5edb;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long raw = values[n - 1 - i];
            // XORs the long's low half with its high half.
            int fold = (int) (raw ^ (raw >>> 32));
            int diff = acc - fold;
            int mix = key ^ diff - (Integer.reverseBytes(acc) ^ key);
            int t;
            if (state << (fold & 0x1f) == acc) {
                t = diff + state * acc;
            } else {
                t = ((acc | fold) ^ acc & 0x1fe) + mix;
            }
            for (int rounds = 2; rounds > 0; rounds--) {
                // rounds - 1 is 1 and then 0, and seed * state wraps before the comparison.
                t ^= seed * state <= rounds - 1 ? Integer.reverseBytes(state) ^ t : acc ^ state;
            }
            state -= (Integer.bitCount(state) ^ t) + (acc ^ fold);
            key = ((acc | fold) ^ acc & 0x3e3 ^ (fold + state) * 877) + t;
            acc += (acc | key) ^ acc & 0xaa;
        }

        // Same two-half packing as the other long results, with (rotateLeft(acc, 21) - key) ^
        // state in the upper half.
        return (long) (Integer.rotateLeft(acc, 21) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes a matrix row by row, using at most 16 rows and 16 columns per row. Null rows are
     * skipped and rows may differ in length; a null matrix returns a value that depends only on
     * seed.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 848060562;
        int key = reverse ^ 0x328c6092;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int q = m[i][j];
                // Multiplies acc + q by 439 and keeps the two low bits to choose the update for
                // this cell.
                int branch = (acc + q) * 439 & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        if (branch != 2) {
                            if (branch != 3) {
                                state ^= state + seed - seed * key;
                            } else {
                                acc = (key + key) * 719;
                            }
                        } else {
                            key = (key + q) * 107;
                        }
                    } else {
                        state -= (state | q) ^ state & 0x381;
                    }
                } else {
                    state += key - acc + ((key | acc) ^ key & 0x13);
                }
                key ^= seed + state;
                int rotated = state + (Integer.rotateLeft(state, key & 0x1f) - (state ^ state));
                // Four passes; rotated and key stay fixed, so only acc evolves.
                for (int k = 0; k < 4; k++) {
                    acc ^= (acc | rotated) ^ acc & 0x219 ^ ((key | acc) ^ key & 0x2ff);
                }
                state = rotated ^ ((q | key) ^ key & 0x50) + acc * rotated ^ (key ^ acc);
            }
        }
        return (long) (Integer.rotateLeft(acc, 7) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters of s, last to first, with key and seed; each character goes
     * through four shift rounds and three mixing rounds.
     */
    public int hashStringC(String s, int key) {
        int k = key ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 848060490;
        int state = reverseBytes ^ 0x328c604a;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char q = s.charAt(n - 1 - i);
            int mix = k + (Integer.lowestOneBit(acc) ^ state);
            state = (state - ((acc + acc) * 931 + (Integer.bitCount(state) ^ state))) * acc;
            Integer.rotateLeft(mix, q & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Adds state shifted right by acc's low five bits, four times; >>> fills with
                // zeros, so a negative state is treated as unsigned here.
                state += state >>> (acc & 0x1f);
            }
            for (int j = 0; j < 3; j++) {
                acc -= (acc + state) * 849 ^ (mix + q) * 37;
                state ^= Integer.lowestOneBit(mix) ^ acc;
            }
            int t = mix + (seed ^ state);
            k = t - ((acc | t) ^ acc & 0x2d1 ^ state - q);
        }
        return Integer.rotateLeft(acc, 3) - state ^ k;
    }

    /**
     * Maps the first 32 bytes to output bytes one for one; a fresh three-slot parts array collects
     * per-byte terms that are each added into k.
     */
    public byte[] transformBytesC(byte[] data, int key) {
        int k = key ^ seed;
        int state = Integer.reverseBytes(k) ^ 0x328c5e80;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            byte b = data[i];
            // The byte's low five bits choose the rotation of the constant subtracted here.
            int mix = (state ^ k * 848060032 - (state ^ k)) - Integer.rotateRight(848060032, b & 0x1f);
            parts[0] = k - b;
            parts[1] = (seed | k) ^ k & 0x298;
            parts[2] = Integer.highestOneBit(b) ^ mix;
            for (int j = 0; j < 3; j++) {
                // Adds (parts[j] + mix) ^ constant, since + binds tighter than ^.
                k += parts[j] + mix ^ 0x328c5e80;
            }
            k += 848060032 - k + (k - k);
            state = mix ^ Integer.rotateLeft(848060032, mix & 0x1f) + (k ^ 0x328c5e80);
            out[i] = (byte) (Integer.rotateLeft(848060032, 19) ^ k ^ state);
        }
        return out;
    }

    /**
     * Copies m into a new insertion-ordered map. Each key becomes prefix + the original key + a
     * hex suffix derived from that key's hashCode and the running state, and each value becomes
     * its String.valueOf text. A null map returns an empty map, a null prefix acts as empty, and
     * every entry is used in m's iteration order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 848060300;
        int key = reverse ^ 0x328c5f8c;
        Map<String, String> o = new LinkedHashMap<>();
        if (m == null)
            return o;
        if (prefix == null)
            prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so it is hashed and emitted as that
            // text.
            String keyStr = String.valueOf(e.getKey());
            int hash = keyStr.hashCode();
            key += (acc | state) ^ acc & 0x396;
            int t = acc ^ ((hash | key) ^ key & 0x155 ^ ((key | key) ^ key & 0x12));
            int rounds = 2;
            do {
                if ((t + t) * 159 > rounds) {
                    key += (state + t) * 127;
                } else {
                    t = key - state;
                }
            } while (--rounds > 0);
            acc = t - (t + t);
            Integer.rotateLeft(acc, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                key ^= key * acc ^ Integer.rotateLeft(key, acc & 0x1f);
            }
            // toHexString prints the int as unsigned hex without leading zeros, 1 to 8 characters;
            // if two entries build the same key, the later put replaces the earlier value.
            String newKey = prefix + keyStr +
                    Integer.toHexString(Integer.rotateLeft(acc, 27) ^ state ^ key);
            o.put(newKey, String.valueOf(e.getValue()));
        }
        return o;
    }

    /**
     * Maps the first 32 bytes to output bytes, carrying k, acc and state from byte to byte; null
     * gives an empty array.
     */
    public byte[] transformBytesD(byte[] data, int key) {
        int k = key ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 848060798;
        int state = reverseBytes ^ 0x328c617e;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] o = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int mix = (seed ^ acc) + Integer.rotateRight(state, state & 0x1f) - k;
            // reverseBytes moves the sign-extended byte into the top eight bits: b = 1 becomes
            // 0x01000000.
            state = Integer.reverseBytes(b) ^ k ^ mix;
            k ^= state ^ state;
            acc ^= (k | state) ^ k & 0x221 ^ Integer.rotateLeft(state, b & 0x1f);
            // The special path needs acc to equal exactly twice state modulo 2^32.
            if (state + state == acc) {
                acc = acc - (((state | seed) ^ state & 0x3d8) - (seed + k)) + (Integer.reverse(state) ^ k);
            } else {
                k = state * k - (k - b);
            }
            o[i] = (byte) (Integer.rotateLeft(acc, 19) ^ k ^ state);
        }
        return o;
    }

    /**
     * Maps the first 32 bytes to output bytes one for one, with acc and state carried between
     * bytes; null gives an empty array.
     */
    public byte[] transformBytesE(byte[] data, int key) {
        int reverse = Integer.reverse(key ^ seed);
        int acc = 848060728;
        int state = reverse ^ 0x328c6138;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] o = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            byte b = data[i];
            int shift = b & 0x1f;
            // shift is the byte's low five bits, so a negative byte such as -1 shifts by 31, while
            // acc * b uses the signed byte value.
            acc = (acc << shift) - acc * b;
            int shifted = state << (seed & 0x1f);
            int mix = state ^ ((shifted | shifted) ^ shifted & 0x100) - (state << shift);
            state = mix - ((shifted | mix) ^ shifted & 0x3a);
            parts[0] = (shifted | state) ^ shifted & 0x315;
            parts[1] = (b + shifted) * 659;
            for (int j = 0; j < 2; j++) {
                // Adds one term per parts slot; + binds tighter than ^, so each term is (acc -
                // parts[j]) ^ (seed ^ shifted).
                state += acc - parts[j] ^ (seed ^ shifted);
            }
            int tail = shifted - (seed + state ^ (acc + state) * 345);
            o[i] = (byte) (Integer.rotateLeft(acc, 31) - state ^ tail);
        }
        return o;
    }

    /**
     * Returns an int mix of x, y and seed; x also chooses the branch through its low five bits.
     */
    public int mixIntPairC(int x, int y) {
        int mixed = y ^ x ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x328c60c5;
        int acc = 848060613 - (((mixed | x) ^ mixed & 0x363) - (seed + bits) * 315);
        int low = mixed - ((mixed | bits) ^ mixed & 0x2c4);
        int rounds = 4;
        do {
            acc += (bits + bits) * 193;
            low ^= Integer.lowestOneBit(seed);
        } while (--rounds > 0);
        int state = seed;
        int sum = acc + (low - state - (bits + low));
        // Shift binds tighter than &, so this shifts bits right by x's low five bits and keeps the
        // low two bits; binary ...1100 shifted by 2 leaves ...11, branch 3.
        int branch = bits >> (x & 0x1f) & 3;
        int t;
        int shifted;
        if (branch != 0) {
            if (branch == 1) {
                low ^= low * low - (x ^ bits);
            } else if (branch != 2) {
                if (branch != 3) {
                    bits += x ^ bits ^ ((sum | bits) ^ sum & 0x379);
                } else {
                    low += state;
                }
            } else {
                t = bits * low;
                shifted = Integer.rotateRight(sum, sum & 0x1f);
                sum += t ^ shifted;
            }
        } else {
            t = Integer.bitCount(state) ^ low;
            shifted = low >> (bits & 0x1f);
            sum += t ^ shifted;
        }
        return Integer.rotateLeft(sum, 4) ^ low ^ bits;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix from 0
     * to 1f taken from the running state. Null elements count as the empty string, and since the
     * suffix depends on earlier elements, equal strings can be counted under different keys. The
     * counts always sum to n.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 848060331;
        int key = reverseBytes ^ 0x328c5fab;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null ? 0 : s.hashCode());
            // Because 97 leaves remainder 1 modulo 4, this equals (key + h) & 3 even after
            // wrapping.
            int branch = (key + h) * 97 & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    key -= state + key + Integer.rotateLeft(key, key & 0x1f);
                } else if (branch == 2) {
                    state += acc >> (acc & 0x1f);
                } else {
                    delta = state + state - (key >> (state & 0x1f));
                    key += delta;
                }
            } else {
                key = acc ^ h;
                delta = state - acc;
                key += delta;
            }
            if (((state | key) ^ state & 0x388) < state) {
                int t = state - (Integer.highestOneBit(seed) ^ state);
                state = t - Integer.rotateLeft(key, t & 0x1f);
            } else {
                acc -= state ^ state;
            }
            int bits = Integer.bitCount(seed) ^ key;
            int rotated = Integer.rotateLeft(state, seed & 0x1f) ^ bits;
            state = rotated - (acc - acc + (rotated >>> (h & 0x1f)));
            key += Integer.rotateRight(acc, key & 0x1f) ^ seed * key;
            acc ^= key >>> (state & 0x1f);
            // Concatenation can merge distinct inputs: "a" with suffix 11 and "a1" with suffix 1
            // both give "a11" and share one count.
            String k = (s == null ? "" : s.trim()) + Integer.toHexString(
                    (Integer.rotateLeft(acc, 23) - key ^ state) & 0x1f);
            Integer prev = counts.get(k);
            int next = prev == null ? 1 : (prev + 1);
            counts.put(k, next);
        }
        return counts;
    }

    /**
     * Counts the first 32 strings under the trimmed string plus a hex suffix from 0 to 1f, with t,
     * mix and state as the running values; null elements count as the empty string.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int state = seed;
        Integer.bitCount(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        int t = 848060302;
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null ? 0 : s.hashCode());
            int shiftedAcc = t >> (seed & 0x1f);
            int shift = t & 0x1f;
            int mix = shiftedAcc - ((state | h) ^ state & 0xe9 ^ t << shift);
            state ^= (mix << (h & 0x1f)) + (Integer.highestOneBit(mix) ^ mix);
            // Compares state with itself rotated by t's low five bits, signed; the path taken
            // decides whether state or t changes for later elements.
            if (Integer.rotateLeft(state, shift) > state) {
                int diff = state - (seed + t);
                state = diff ^ (mix ^ mix) + (diff - diff);
            } else {
                t ^= (t + mix) * 25;
            }
            String k = (s == null ? "" : s.trim()) + Integer.toHexString(
                    (Integer.rotateLeft(t, 12) - mix ^ state) & 0x1f);
            Integer prev = m.get(k);
            int next = prev == null ? 1 : (prev + 1);
            m.put(k, next);
        }
        return m;
    }

    /**
     * Returns an int mix of x and seed; x enters through mixed and again through the shift count
     * and tail.
     */
    public int mixIntSingle(int x) {
        int mixed = seed ^ x;
        int start = 0x328c6162 ^ Integer.reverseBytes(mixed);
        int state = seed;
        int acc = start + (Integer.reverseBytes(state) ^ state ^ start + mixed);
        for (int i = 0; i < 4; i++) {
            acc ^= mixed;
        }
        int folded = mixed - (acc >>> (x & 0x1f) ^ Integer.rotateLeft(acc, seed & 0x1f));
        int result;
        // Compares folded with a masked, ORed copy of itself; both paths build result from state
        // and acc.
        if (((seed | folded) ^ folded & 0x1a8) != folded) {
            result = state + ((Integer.reverse(acc) ^ state) - (acc >>> (seed & 0x1f)));
        } else {
            result = state - (state - state ^ acc + state);
        }
        int tail = x ^ acc ^ (Integer.reverse(acc) ^ result);
        // Addition binds tighter than XOR: folded ^ (rotateLeft(result, 13) + tail).
        return folded ^ Integer.rotateLeft(result, 13) + tail;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals target, or -1;
     * unlike indexOfMatchA, the full element value feeds the state updates.
     */
    public int indexOfMatchB(int[] arr, int target) {
        int key = seed ^ target;
        int reverse = Integer.reverse(key);
        int acc = 848060540;
        int state = reverse ^ 0x328c607c;
        int n = arr == null ? 0 : Math.min(arr.length, 32), idx = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            Integer.rotateLeft(key, value & 0x1f);
            for (int j = 0; j < 2; j++) {
                state ^= seed + acc;
            }
            // The two low bits of highestOneBit(key) ^ state choose the update; branch 0 leaves
            // acc and state unchanged here.
            int branch = (Integer.highestOneBit(key) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += key >>> (acc & 0x1f) ^ (Integer.lowestOneBit(acc) ^ key);
                    } else {
                        acc ^= ((state | acc) ^ state & 0x2a4) - ((seed | acc) ^ acc & 0x27a);
                    }
                } else {
                    state ^= seed;
                }
            }
            acc -= ((acc | value) ^ acc & 0x399) - ((state | state) ^ state & 0x6d);
            int product = (seed + state) * 219;
            int shift = acc & 0x1f;
            int mix = product - (state >> shift);
            state += acc + mix;
            key = (mix ^ ((acc | value) ^ acc & 0x344) - (value ^ state)) - Integer.rotateLeft(state, shift);
            // Later matches overwrite idx, so the last one is returned.
            if ((Integer.rotateLeft(acc, 27) - state ^ key) == target) idx = i;
        }
        return idx;
    }

    /**
     * Builds a 16-bin histogram from the first 64 characters, read last to first; each character
     * adds 1 to 4 to one bin, so the bins total between n and 4n.
     */
    public int[] hashHistogramOfString(String s) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x328c60e1;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[16];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            char q = s.charAt(n - 1 - i);
            int mix = state + (((acc | state) ^ acc & 0x129) - (acc ^ state));
            // parts[0] and parts[1] hold the same value, and parts[3] is the only slot that
            // depends on the character.
            parts[1] = parts[0] = acc - 848060641;
            parts[2] = 848060545;
            parts[3] = mix + q;
            for (int j = 0; j < 4; j++) {
                acc -= (parts[j] + acc) * 539;
            }
            for (int j = 0; j < 4; j++) {
                mix ^= 848060641 + q;
                acc ^= mix + mix;
            }
            state = mix ^ Integer.rotateLeft(mix, acc & 0x1f);
            acc += state - acc;
            // Masking clears the sign bit so % 16 picks a bin in 0..15.
            hist[((Integer.rotateLeft(848060641, 22) + acc ^ state) & 0x7fffffff) % 16] += (acc & 3) + 1;
        }
        return hist;
    }

    /**
     * Splits the first 64 characters, in their original order, into pieces; joining the returned
     * pieces gives back that prefix, whereas splitHashedWords visits characters from last to
     * first.
     */
    public List<String> splitHashChunks(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 848060314;
        int key = bitCount ^ 0x328c5f9a;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder curr = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            acc = ((state ^ Integer.bitCount(state)) - (Integer.reverseBytes(seed) ^ key) >>> (acc & 0x1f))
                    - Integer.rotateLeft(key, seed & 0x1f);
            int current = seed;
            key += (key + current) * 477;
            state = key * current;
            if (state << (acc & 0x1f) >= acc) {
                acc ^= acc * state;
                key ^= Integer.rotateRight(acc, key & 0x1f) ^ (state ^ state);
            } else {
                state = Integer.rotateLeft(state, current & 0x1f);
            }
            curr = curr.append(ch);
            // A piece closes when bit 2 of the mix is zero; the character is appended first, so
            // pieces are never empty.
            if (((Integer.rotateLeft(acc, 21) + key ^ state) & 4) == 0) {
                parts.add(curr.toString());
                curr = new StringBuilder();
            }
        }
        // Adds the unfinished last piece.
        if (curr.length() > 0)
            parts.add(curr.toString());
        return parts;
    }

    /**
     * Counts the first 32 strings under the trimmed string plus a hex suffix from 0 to 1f. The raw
     * hashCode, not the trimmed one, drives the running key, so " a" and "a" share a base but can
     * get different suffixes.
     */
    public Map<String, Integer> countKeyedStrings(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 848060159;
        int key = bitCount ^ 0x328c5eff;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            key += ((s == null ? 0 : s.hashCode()) ^ key) + Integer.rotateRight(acc, state & 0x1f);
            int shift = key & 0x1f;
            int rotated = Integer.rotateLeft(state, shift);
            acc -= Integer.rotateLeft(state, seed & 0x1f) ^ rotated;
            state = key - key - Integer.rotateRight(key, shift);
            int rounds = 2;
            do {
                // acc * state wraps before the signed comparison.
                if (acc * state <= key) {
                    key += (state + key) * 321 - Integer.rotateLeft(acc, seed & 0x1f);
                } else {
                    key -= (acc + acc) * 415;
                }
            } while (--rounds > 0);
            String k = (s == null ? "" : s.trim()) +
                    Integer.toHexString((Integer.rotateLeft(acc, 9) ^ state ^ key) & 0x1f);
            Integer p = m.get(k);
            int c = p == null ? 1 : p + 1;
            m.put(k, c);
        }
        return m;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals target, or -1
     * when arr is null or nothing matches.
     */
    public int indexOfMatchC(int[] arr, int target) {
        int key = seed ^ target;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 848060605;
        int state = reverseBytes ^ 0x328c60bd;
        int n = arr == null ? 0 : Math.min(arr.length, 32), idx = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            // mix depends on the current element through (state + value) * 939.
            int mix = acc + (state + value) * 939;
            key -= (state >>> (value & 0x1f)) - (state - value);
            int branch = ((state | key) ^ state & 0x128) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix = (state + key) * 527;
                        } else {
                            state ^= (mix << (state & 0x1f)) + (seed ^ state);
                        }
                    } else {
                        key += seed + mix + (value ^ key);
                    }
                } else {
                    mix -= (mix >>> (seed & 0x1f)) + (key ^ key);
                }
            } else {
                state = key - state ^ (Integer.lowestOneBit(seed) ^ state);
            }
            state += ((seed | key) ^ key & 0x83) + (key - mix);
            for (int rounds = 1; rounds > 0; rounds--) {
                // The single pass compares the signed sum key + state, which can wrap, with 25.
                if (key + state >= 25) {
                    key -= (key | state) ^ key & 0xcd;
                } else {
                    state += key ^ state;
                }
            }
            int tail = mix ^ Integer.rotateLeft(key, seed & 0x1f);
            acc = tail - (state - key ^ ((key | tail) ^ key & 0x3cd));
            // Later matches overwrite idx, so the last one is returned.
            if ((Integer.rotateLeft(acc, 21) - state ^ key) == target) idx = i;
        }
        return idx;
    }
}
