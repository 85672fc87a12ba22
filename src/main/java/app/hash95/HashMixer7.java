/*
 * Turns ints, int pairs, arrays, strings, string maps and int grids into deterministic scrambled
 * results: single ints and longs, per-element int, long and byte arrays, printable-character
 * strings, bucket counts, chunk lists, relabeled map copies and search indexes. Each method builds
 * local state, mix and key words from the public seed field. It then walks a capped prefix of its
 * input (at most 32 array elements, 64 chars, 64 generated items or 16 by 16 grid cells; map
 * entries are not capped) and steps those words once per element with shifts, rotations, bit
 * reversals and wrapping multiplications, so a result can depend on every earlier element as well
 * as on the seed. No method assigns a field, so calls share only seed and need no ordering. Equal
 * inputs, presented in the same order, repeat their results, apart from mixWithHasher, which also
 * depends on an external hasher. Null inputs are treated as empty rather than rejected.
 */
package app.hash95;

import app.hash69.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds only the seed and salt fields; everything each method computes lives in its own locals, so
 * one instance can serve many calls.
 */
public final class HashMixer7 {
    /**
     * Starting word for every method; because it is public and not final, assigning it between
     * calls changes every later result, and the many shift and rotate amounts written as seed &
     * 0x1f use only its low five bits, which are 6 for the default 393382.
     */
    public int seed = 393382;
    public final long salt;

    public HashMixer7() {
        salt = 899284490L;
    }

    /**
     * Counts bucket labels built from the first 32 keys. Each label is the trimmed key (empty for
     * null) followed by a hex digit from 0 to 1f, so distinct keys can share a label, e.g. "a1"
     * with digit 0 and "a" with digit 10 both give "a10", and a repeated key can fall into
     * different labels at different positions.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x359a003f;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        // Insertion order is kept, so labels come back in the order of their first occurrence.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String key = keys[idx];
            if (key != null) {
                key.hashCode();
            }
            // Neither mix nor state reads the key, so the hex digit appended at each position
            // depends only on seed and the index within the loop.
            int t = mix - (Integer.lowestOneBit(899285055) ^ mix);
            mix = t - (Integer.reverseBytes(899285055) ^ t);
            int rounds = 2;
            // Two rounds, because the while test sees rounds drop from 2 to 1 and then to 0.
            do {
                int u = state ^ state + 899285055 + (Integer.lowestOneBit(899285055) ^ 0x359a003f);
                state = u + (u + mix ^ ((0x359a003f | mix) ^ 0x1b));
            } while (--rounds > 0);
            // The unsigned shift uses seed's low five bits; with the default seed it adds state
            // >>> 6.
            state = (state ^ 0x359a003f) + (state >>> (seed & 0x1f));
            String raw = keys[idx];
            String bucket = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(899285055, 31) ^ state ^ mix) & 0x1f);
            // A missing label starts at 1 and an existing one is incremented, so every count is at
            // least 1 and all counts add up to the number of keys processed.
            Integer previous = counts.get(bucket);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(bucket, total);
        }
        return counts;
    }

    /**
     * Maps each of the first 32 values to one int. key, mix, state and t carry over between
     * positions, so out[i] can change when any earlier value changes, and an equal value at two
     * positions can give different outputs.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 899285077;
        int key = reverseBytes ^ 0x359a0055;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // A null input gives a zero-length array rather than null.
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            key = key - ((mix | value) ^ mix & 0x9d ^ (state + key) * 45) - (mix + mix) * 223;
            int t = state - (Integer.highestOneBit(mix) ^ key ^ ((key | state) ^ key & 0xeb));
            // Only the low five bits of value set the rotation, so values 1 and 33 rotate by the
            // same amount here, although the full value still enters key and state.
            mix ^= Integer.rotateRight(key, value & 0x1f) + (t >>> (seed & 0x1f));
            // Starting at 1, the loop body runs exactly once per position before rounds reaches 0
            // and breaks.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key += seed * key - Integer.rotateLeft(key, mix & 0x1f);
                t ^= ((mix | t) ^ mix & 0x2b3) + (Integer.highestOneBit(mix) ^ key);
                rounds = next;
            }
            state = Integer.rotateRight(key, seed & 0x1f) - (t + value);
            // Combines the rotated mix, key and the new state into the output word for this
            // position.
            out[idx] = Integer.rotateLeft(mix, 14) - key ^ state;
        }
        return out;
    }

    /**
     * Returns a running XOR: acc starts at 0 and takes in one derived long per position, so out[0]
     * is the first long itself and out[i] ^ out[i-1] recovers the long added at position i.
     */
    public long[] mixLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 899284996;
        int key = reverseBytes ^ 0x359a0004;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long acc = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            state += key - seed ^ Integer.rotateRight(state, key & 0x1f);
            int shift = value & 0x1f;
            // The value's low five bits pick how far mix is shifted left before XOR into key; bits
            // shifted past bit 31 are lost.
            key ^= mix << shift;
            int rounds = 3;
            // Three rounds (rounds 3, 2, 1); each one either byte-reverses state into itself or,
            // when state + rounds equals key, pulls key toward state.
            do {
                if (state + rounds != key) {
                    state ^= Integer.reverseBytes(state);
                } else {
                    key = key - state + (mix >> (mix & 0x1f));
                }
            } while (--rounds > 0);
            int t = (mix ^ key) - Integer.rotateRight(mix, shift);
            int u = t + state ^ t;
            mix = u + (seed + u) * 655;
            // Builds the long with the rotated mix, key and state word in the high 32 bits and mix
            // zero-extended in the low 32 bits, so a negative mix does not smear sign bits into
            // the upper half.
            acc ^= (long) (Integer.rotateLeft(mix, 8) + key ^ state) << 32 ^ mix & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Hashes one int from seed ^ x: it derives r from the bit-reversed word and t from the plain
     * word, forms u and v from them, then runs two rounds that grow either w or v depending on how
     * w compares with a fixed threshold.
     */
    public int mixInt(int x) {
        int k = seed ^ x;
        int r = Integer.reverse(k) ^ 0x3599fe73;
        int t = k ^ 0x6b33fce6;
        // Unsigned shift by x's low five bits; when those bits are 0, t >>> 0 is t and u becomes
        // 0.
        int u = t - (t >>> (x & 0x1f));
        int v = r + (r * 899284595 + u * r);
        int w = ((0x3599fe73 | u) ^ 0x202) + (v + v);
        for (int round = 0; round < 2; round++) {
            // The comparison is signed, so any negative w takes the first branch.
            if (1798569190 >= w) {
                w += w >> (seed & 0x1f);
            } else {
                v += w >> (w & 0x1f) ^ w - w;
            }
        }
        // Addition binds tighter than XOR, so this returns w XOR (rotated constant + v).
        return w ^ Integer.rotateLeft(899284595, 9) + v;
    }

    /**
     * Emits one printable char per position for the first 64 chars. Only the length of s and seed
     * drive state, mix and key, so any two inputs of equal length, capped at 64, produce the same
     * string.
     */
    public String mixText(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 899285205;
        int key = reverseBytes ^ 0x359a00d5;
        // A null input is treated as "" and yields "".
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            s.charAt(idx);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The test holds exactly when mix is 0, since mix ^ key equals key only then.
                if ((mix ^ key) == key) {
                    state += Integer.rotateLeft(mix, mix & 0x1f) ^ (mix ^ state);
                } else {
                    mix -= (key + state) * 271 - ((state | mix) ^ state & 0x19a);
                }
                rounds = next;
            }
            state -= (mix + state) * 451;
            key ^= state * state;
            mix = Integer.rotateRight(mix, mix & 0x1f) - Integer.rotateLeft(mix, state & 0x1f);
            // Four rounds with step 4, 3, 2, 1; step doubles as the unsigned shift applied to key
            // in the test.
            int step = 4;
            do {
                if (key >>> (step & 0x1f) >= step) {
                    key = Integer.rotateRight(key, key & 0x1f) ^ (seed + state) * 469;
                } else {
                    mix -= Integer.reverseBytes(step) ^ key;
                }
            } while (--step > 0);
            // Masking to six bits and adding 32 keeps every char in 32 to 95, from a space to an
            // underscore, so the result is always printable ASCII.
            sb.append((char) (((Integer.rotateLeft(mix, 29) ^ state ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes one int: t is built from k = seed ^ x and its bit count, u mixes x and t with seed,
     * and the result folds u, v and w with a rotated constant.
     */
    public int foldInt(int x) {
        int k = seed ^ x;
        int bits = Integer.bitCount(k) ^ 0x3599fea5;
        int t = (k + k) * 367 + Integer.rotateRight(bits, bits & 0x1f);
        int u = x + t + seed * t;
        // XOR cancels t, so v starts equal to u.
        int v = t ^ (t ^ u);
        for (int round = 0; round < 2; round++) {
            // round is only 0 or 1, both below the threshold, so the first branch runs each time
            // and leaves v equal to u.
            if (552294698 > round) {
                v ^= v ^ u;
            } else {
                v -= (v << (seed & 0x1f)) + (v + round);
            }
        }
        int w = u ^ (v + seed) * 121 - (u ^ seed);
        // The multiplier is odd and therefore invertible modulo 2^32, so the product equals the
        // constant only when seed is 1; any other seed takes w ^ v.
        return v ^ (899284645 * seed == 899284645 ? seed ^ w : w ^ v) ^ Integer.rotateLeft(899284645, 8) + w;
    }

    /**
     * Folds up to 16 rows by 16 columns into one long in row-major order. Null rows are skipped,
     * and short rows contribute only the cells they have, so ragged grids are accepted; an empty
     * or null grid returns a long built from the seed-derived starting words alone.
     */
    public long digestMatrix(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 899284983;
        int key = reverse ^ 0x3599fff7;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // cells and grid[row] are the same array, so col stays within the bound taken
                    // from cells.length.
                    int value = grid[row][col];
                    int rounds = 2;
                    // Two rounds per cell; each one either resets mix from key or subtracts seed
                    // from state, chosen by a signed comparison of a key and state blend against
                    // mix.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if (((key | state) ^ key & 0x10b) >= mix) {
                            mix = (key + key) * 731;
                        } else {
                            state -= seed;
                        }
                        rounds = next;
                    }
                    int t = mix + (mix + key - (Integer.highestOneBit(seed) ^ key));
                    int u = key - seed - (t << (t & 0x1f));
                    key ^= u + u ^ Integer.rotateRight(key, seed & 0x1f);
                    // Three rounds, each scaling state by a wrapping multiply and pulling key by u
                    // times the new state, so state and key stay coupled across cells.
                    for (int r = 0; r < 3; r++) {
                        state -= (state + state) * 637;
                        key -= u * state + (u - r);
                    }
                    mix = Integer.rotateLeft(key, key & 0x1f) + u;
                }
            }
        }
        // High 32 bits carry the rotated mix minus key, XOR state; low 32 bits carry mix
        // zero-extended.
        return (long) (Integer.rotateLeft(mix, 25) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns the index of the last of the first 32 values whose derived word equals target, or -1
     * when none does; the loop never breaks, so a later match overwrites an earlier one.
     */
    public int indexOfMatch(int[] wanted, int target) {
        int key = seed ^ target;
        Integer.reverse(key);
        int max = wanted == null ? 0 : Math.min(wanted.length, 32);
        int mix = 899285028;
        int result = -1;
        for (int idx = 0; idx < max; idx++) {
            int value = wanted[idx];
            int t = mix ^ ((key | seed) ^ key & 0x36c);
            // t ^ t is always 0, so u is 0, w equals seed and mix is reset each pass from seed
            // alone; the branch then reduces to (-value) & 3, e.g. value 4 gives 0, value 3 gives
            // 1, value 2 gives 2 and value 1 gives 3.
            int u = t ^ t;
            int w = u + seed;
            mix = w ^ ((w + w) * 821 ^ u * seed);
            int branch = u - value & 3;
            // Branches 2 and 3 both grow key; branch 1 subtracts lowestOneBit(0) ^ 0, which is 0,
            // so mix stays as reset; branch 0 sets mix to value + key.
            if (branch != 0) {
                if (branch != 1) {
                    key += key << (value & 0x1f) ^ seed + key;
                } else {
                    mix -= Integer.lowestOneBit(u) ^ u;
                }
            } else {
                mix = value + key;
            }
            // Addition binds before XOR, so the test is key ^ (rotateLeft(mix, 24) + u) against
            // target.
            if ((key ^ Integer.rotateLeft(mix, 24) + u) == target) {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Copies every entry of source into a new insertion-ordered map under the key prefix + name +
     * hex suffix, with the value turned into a string. The suffix depends on the name's hashCode
     * and on all entries before it in source's iteration order; when two output keys collide, the
     * later value replaces the earlier one while the key keeps its first position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 899284541;
        int key = reverse ^ 0x3599fe3d;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source returns an empty map before prefix is looked at; a null prefix then
        // becomes "".
        if (source == null) { return out; }
        if (prefix == null) { prefix = ""; }
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys still get a label and
            // hashCode is never called on null.
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            int rounds = 4;
            do {
                // The multiplier is odd, so the product equals 9 for just one value of mix + key
                // modulo 2^32; every other pass subtracts key + hash from mix.
                if ((mix + key) * 827 != 9) {
                    mix -= key + hash;
                } else {
                    key -= ((mix | state) ^ mix & 0x38a) - ((mix | mix) ^ mix & 0x3d0);
                }
            } while (--rounds > 0);
            int t = key - ((key | hash) ^ key & 0x199);
            key = t + state + (t - t);
            int u = state ^ (Integer.lowestOneBit(hash) ^ mix ^ ((state | mix) ^ state & 0x1a9));
            state = u - (u ^ key);
            mix -= (key | mix) ^ key & 0x26f;
            // toHexString prints the int as unsigned, 1 to 8 lowercase digits, so a negative word
            // such as -1 appears as "ffffffff"; a null value becomes the string "null".
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 3) ^ state ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * The list length comes from x itself: cap = min(64, max(0, x)), so x of 0 or less gives an
     * empty list, x = 5 gives 5 longs and x = 1000 gives 64.
     */
    public List<Long> expandToLongs(int x) {
        int k = seed ^ x;
        int reverse = Integer.reverse(k);
        int mix = 899284933;
        int key = reverse ^ 0x3599ffc5;
        List<Long> list = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, x));
        for (int idx = 0; idx < cap; idx++) {
            // cap - 1 - idx counts down from cap - 1 to 0 and is ORed into k, so the countdown
            // position enters k at every step.
            k = k & 0x143 ^ (cap - 1 - idx | k);
            int t = key + (Integer.rotateRight(k, k & 0x1f) ^ ((seed | k) ^ k & 0x9b));
            // Signed comparison: the first branch runs when the lowest set bit of k XOR mix
            // exceeds 22, otherwise mix shifted left by its own low five bits is XORed into k.
            if ((Integer.lowestOneBit(k) ^ mix) > 22) {
                t -= k ^ mix;
                mix += Integer.rotateLeft(mix, mix & 0x1f);
            } else {
                k ^= mix << (mix & 0x1f);
            }
            int u = (t ^ mix) + ((mix | k) ^ mix & 0x130);
            int w = u + (seed + u);
            key = w + ((k + k) * 841 - (w + mix));
            // High 32 bits hold rotated mix ^ k ^ key; low 32 bits hold mix zero-extended; each
            // long is boxed into the list.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 4) ^ k ^ key) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Hashes the first 32 values in input order, then sorts the hashes, so the positional link is
     * lost: the result is the set of per-position hashes, ascending unless descending is true.
     */
    public int[] sortMixed(int[] xs, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 899285012;
        int key = bitCount ^ 0x359a0014;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = xs[idx];
            int t = mix ^ Integer.bitCount(state) ^ ((mix | value) ^ mix & 0xea);
            int rounds = 4;
            do {
                // Four rounds (rounds 4 down to 1) that mix t with its own unsigned shift and with
                // state scaled by the round number and by a key-dependent term.
                t = t ^ (t >>> (state & 0x1f)) + (state ^ state) ^ state * rounds + (state + key) * 427;
            } while (--rounds > 0);
            mix = t ^ Integer.rotateRight(key, key & 0x1f);
            Integer.reverse(value);
            for (int r = 0; r < 2; r++) {
                mix -= mix - state;
            }
            int u = state + (Integer.bitCount(value) ^ mix);
            key += mix + key;
            state = u - ((mix >> (u & 0x1f)) + (seed + key));
            // out holds hashes, not the inputs; the sort below reorders these words.
            out[idx] = Integer.rotateLeft(mix, 24) + key ^ state;
        }
        // selection sort
        for (int start = 0; start < count; start++) {
            // Each pass finds the smallest (or largest) of out[start..count-1] and swaps it into
            // start; with at most 32 entries that is at most 496 comparisons, and strict
            // comparison keeps the first of equal values as best.
            int best = start;
            for (int j = start + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns running sums: acc starts at 0 and adds one derived long per position with wrapping
     * long arithmetic, so out[i] - out[i-1] gives the long added at position i.
     */
    public long[] accumulateLongs(int[] nums) {
        int state = seed;
        int mix = 0x359a01d0 ^ Integer.reverseBytes(state);
        int len;
        if (nums == null) {
            len = 0;
        } else {
            len = Math.min(nums.length, 32);
        }
        long[] out = new long[len];
        long acc = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = nums[idx];
            // Arithmetic shift by value's low five bits, so a negative state keeps its sign in t.
            int t = state >> (value & 0x1f);
            state -= seed * state + Integer.rotateRight(state, mix & 0x1f);
            Integer.reverse(state);
            // Three rounds, each adding state shifted by t's current low five bits, so the shift
            // amount changes as t grows.
            for (int r = 0; r < 3; r++) {
                t += state >> (t & 0x1f);
            }
            int u;
            // Signed comparison picks between growing state with seed and building u from its bit
            // reversal, or building u from state's self-shift; only the first path changes state
            // here.
            if (((t | mix) ^ t & 0x1b) > mix) {
                state += state + seed;
                u = mix ^ seed + t + (Integer.reverse(state) ^ t);
            } else {
                u = (state >> (state & 0x1f)) - ((seed | t) ^ t & 0x2a1);
            }
            int w = t & 0x2f7 ^ (t | state);
            mix = u + ((u >> (state & 0x1f)) + (value ^ u));
            // The low 32 bits come from w zero-extended and the high 32 bits from rotated w plus
            // mix, XOR state; the pair is added, not XORed, into acc.
            acc += w & 0xffffffffL ^ (long) (Integer.rotateLeft(w, 26) + mix ^ state) << 32;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Reads the first 64 chars from index cap - 1 backward to 0 and emits one printable char for
     * each, so for a 100-char string it starts at index 63 and never reads indexes 64 to 99.
     */
    public String mixTextReversed(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 899285094;
        int key = reverse ^ 0x359a0066;
        if (s == null) { s = ""; }
        int cap = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < cap; idx++) {
            char c = s.charAt(cap - 1 - idx);
            // The char's low five bits set the rotation of mix, which is how each character enters
            // the chain.
            int t = mix ^ (key + state) * 845 + Integer.rotateLeft(mix, c & 0x1f);
            key ^= t + key;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three rounds with next equal to 2, 1, 0; a signed test of key ^ next against 21
                // chooses between rotating state by key and doubling key.
                if ((key ^ next) < 21) {
                    state += key - key + Integer.rotateRight(state, key & 0x1f);
                } else {
                    key += key;
                }
                rounds = next;
            }
            // Four inputs gathered before the loop below so that each one is folded into key with
            // a shift by seed's low five bits.
            int[] parts = {Integer.bitCount(seed) ^ state, Integer.highestOneBit(c) ^ state,
                    Integer.rotateRight(t, t & 0x1f), Integer.bitCount(seed) ^ key};
            for (int p = 0; p < 4; p++) {
                key += parts[p] + state ^ key << (seed & 0x1f);
            }
            int u = t + (t << (state & 0x1f) ^ ((state | state) ^ state & 0x3f));
            mix = u ^ (u + key) * 403;
            // Six masked bits plus 32 keep each output char within 32 to 95.
            sb.append((char) (((Integer.rotateLeft(mix, 12) + key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scrambles a, b and seed into key, t and w, then returns the greatest common divisor of two
     * positive longs built from |a| and |b|, XORed with a mix of those words.
     */
    public long combinePairs(int a, int b) {
        int k = a ^ b ^ seed;
        int reverse = Integer.reverse(k);
        int mix = 899284957;
        int key = reverse ^ 0x3599ffdd;
        int branch = k - k & 3;
        int rounds = 2;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        k += (k + 899284957) * 469 + (seed ^ k);
                    } else {
                        key += seed ^ key;
                    }
                } else {
                    k -= key - seed;
                }
            } else {
                mix = 899284957 + key * k;
            }
        } else {
            mix = 899284957 - Integer.rotateLeft(key, k & 0x1f);
        }
        int t = k ^ (key + k) * 783 + (k >> (a & 0x1f));
        int u = t * a;
        int v = ((mix ^ k - key - mix * mix) + key) * seed ^ u;
        int w = v ^ t + t + (t + v) * 299;
        // Two rounds (rounds 2 then 1); each one either subtracts a key and a blend from t or adds
        // w times the round number.
        do {
            if (key >>> (rounds & 0x1f) == w) {
                t -= (key | a) ^ key & 0x161;
            } else {
                t += w * rounds;
            }
        } while (--rounds > 0);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, e.g. a =
        // Integer.MIN_VALUE gives 2147483648 plus 1 to 256; both operands are therefore at least
        // 1.
        long left = Math.abs((long) a) + (t & 0xff) + 1L;
        long right = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // With left 12 and right 8 the pairs become (8, 4), then (4, 0), and 4 is returned as
            // prev; since both start positive, each step shrinks the remainder and the loop ends.
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int term is sign-extended before XOR, so a negative mix flips all 32 upper
                // bits of the gcd.
                return prev ^ (t ^ Integer.rotateLeft(w, 12) ^ key);
            }
            right = prev % left;
        }
    }

    /**
     * Adds a weight from 1 to 4 into one of 14 buckets per position for the first 64 positions, so
     * the bucket sum lies between len and 4 times len. The bucket sequence is driven by seed and
     * the number of positions alone, so texts of equal length, capped at 64, give the same counts.
     */
    public int[] bucketCounts(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 899284594;
        int key = reverse ^ 0x3599fe72;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int idx = 0; idx < max; idx++) {
            text.charAt(idx);
            Integer.rotateLeft(key, mix & 0x1f);
            for (int r = 0; r < 3; r++) {
                key = mix + mix - (key ^ key);
            }
            int t = state ^ (Integer.rotateLeft(state, state & 0x1f) ^ (Integer.highestOneBit(seed) ^ mix));
            mix -= (t | key) ^ t & 0x1bc;
            state = t + ((key ^ mix) + (t + key));
            // Clearing the sign bit makes the remainder non-negative, so the index is always 0 to
            // 13, e.g. a word of -1 becomes 2147483647 and lands in bucket 1.
            buckets[((Integer.rotateLeft(mix, 1) - key ^ state) & 0x7fffffff) % 14] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 chars into pieces while reading from index max - 1 down to 0, so each
     * piece is reversed relative to the input and joining the list gives the reversed prefix, e.g.
     * "abc" splits into pieces of "cba".
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 899284645;
        int key = reverse ^ 0x3599fea5;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int idx = 0; idx < max; idx++) {
            char c = text.charAt(max - 1 - idx);
            int t = state + (((seed | key) ^ key & 0x2bb) + (Integer.reverse(mix) ^ key));
            // c is promoted to int and the sum is compared signed; the first branch shifts a blend
            // left by seed's low five bits before XOR with t * t.
            if (t + c > 1) {
                mix += key + (mix ^ t) << (seed & 0x1f) ^ t * t;
            } else {
                t -= (mix | t) ^ mix & 0x1dd;
            }
            int u = (mix ^ seed) + (t >> (c & 0x1f));
            int w = t + (u + seed + (u >> (t & 0x1f)));
            state = w ^ ((seed | w) ^ w & 0xcd) - (mix + w) * 617;
            key = u - (u + state) * 271;
            b = b.append(c);
            // The char has already been appended, so when bit 2 of the derived word is clear the
            // current piece ends with this char and a new one starts.
            if (((Integer.rotateLeft(mix, 5) ^ state ^ key) & 4) == 0) {
                parts.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Keeps a trailing partial piece; an empty or null input yields an empty list, and no
        // piece is ever empty.
        if (b.length() > 0) {
            parts.add(b.toString());
        }
        return parts;
    }

    /**
     * Relabels every entry of source as prefix + name + hex suffix with the value stringified,
     * like the other map copiers but with its own mixing: the key's hashCode rotates mix and its
     * bit count feeds state. A null source gives an empty map, a null key or value becomes "null",
     * and colliding output keys keep the later value.
     */
    public Map<String, String> hashPrefixKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 899285052;
        int key = reverse ^ 0x359a003c;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) { return out; }
        if (prefix == null) { prefix = ""; }
        for (Map.Entry<String, String> e : source.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            int t = state - (Integer.rotateLeft(key, key & 0x1f) - (key << (state & 0x1f)));
            mix += Integer.rotateLeft(mix, hash & 0x1f) ^ (Integer.bitCount(mix) ^ key);
            int u = Integer.bitCount(hash) ^ t;
            state = t ^ u + (t + seed);
            // Signed comparison of the doubled, scaled mix against state chooses whether the hash
            // adjusts state or mix adjusts key.
            if ((mix + mix) * 957 >= state) {
                state ^= Integer.bitCount(hash) ^ mix ^ state + hash;
            } else {
                key ^= mix - 1 + (state - seed);
            }
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 10) ^ state ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes one int from k = seed ^ x, the bit reversal of k, and the bit reversal of x; t, u and
     * w are folded together with a final rotation of t.
     */
    public int scrambleInt(int x) {
        int k = seed ^ x;
        int r = Integer.reverse(k) ^ 0x359a00fb;
        int t = 899285243 - (Integer.reverse(x) ^ r ^ (k + x) * 243);
        Integer.lowestOneBit(x);
        Integer.lowestOneBit(t);
        // r and k do not change inside the loop, so the same term is XORed three times, which
        // leaves t XORed with it once.
        for (int round = 0; round < 3; round++) {
            t ^= Integer.rotateRight(r, k & 0x1f) + (r + r);
        }
        int u = r - ((Integer.highestOneBit(x) ^ k) + (r << (r & 0x1f))) - (seed * k + k * t);
        int w = u + ((Integer.highestOneBit(x) ^ k) + (Integer.reverse(seed) ^ u));
        return Integer.rotateLeft(t, 23) ^ k ^ w;
    }

    /**
     * Counts bucket labels for the first 32 keys, like countHashedKeys, but the key's hashCode (0
     * for null) sets the rotation of state, so the appended hex digit depends on the key's content
     * and on earlier keys as well as on position.
     */
    public Map<String, Integer> tallyTrimmedKeys(String[] keys) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 899284592;
        int key = reverse ^ 0x3599fe70;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String name = keys[idx];
            int rotated = Integer.rotateRight(state, (name == null ? 0 : name.hashCode()) & 0x1f);
            int t = key + (rotated - (mix - seed));
            key = t + (t << (seed & 0x1f));
            for (int r = 0; r < 2; r++) {
                key -= state + state;
            }
            mix ^= state >> (key & 0x1f);
            state = key >>> (mix & 0x1f);
            String raw = keys[idx];
            // The label is the trimmed key, or "" for null, plus one or two hex digits from 0 to
            // 1f.
            String bucket = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 11) - key ^ state) & 0x1f);
            Integer previous = counts.get(bucket);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(bucket, total);
        }
        return counts;
    }

    /**
     * Relabels every entry of source as prefix + name + hex suffix with stringified values; the
     * name's hashCode multiplied by mix drives key, so the suffix depends on the name and all
     * earlier entries in source order. A null source gives an empty map, and colliding output keys
     * keep the later value.
     */
    public Map<String, String> tagMapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 899285068;
        int key = reverseBytes ^ 0x359a004c;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) { return out; }
        if (prefix == null) { prefix = ""; }
        for (Map.Entry<String, String> e : source.entrySet()) {
            String name = String.valueOf(e.getKey());
            int t = key + name.hashCode() * mix;
            key = t + (t - state - ((t | seed) ^ t & 0x264));
            mix += ((mix | seed) ^ mix & 0x368) - (Integer.highestOneBit(key) ^ mix);
            for (int r = 0; r < 3; r++) {
                // Three rounds; each signed test either resets mix from the bit-reversed seed and
                // key or XORs in a scaled state + key.
                if ((mix + seed) * 675 > mix) {
                    mix = Integer.reverse(seed) ^ key;
                } else {
                    mix ^= (state + key) * 61;
                }
            }
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 22) - key ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 values whose derived word equals target, or
     * -1; the loop keeps scanning after a match.
     */
    public int findIndex(int[] nums, int target) {
        int k = seed ^ target;
        int reverse = Integer.reverse(k);
        int mix = 899285020;
        int key = reverse ^ 0x359a001c;
        int cnt = nums == null ? 0 : Math.min(nums.length, 32);
        int answer = -1;
        for (int idx = 0; idx < cnt; idx++) {
            int v = nums[idx];
            int t = mix + (Integer.rotateRight(k, k & 0x1f) ^ (k ^ v));
            // reverseBytes(k) ^ t equals t exactly when reverseBytes(k) is 0, that is when k is 0;
            // only then are k and key re-derived from key by rotation.
            if ((Integer.reverseBytes(k) ^ t) == t) {
                k = Integer.rotateLeft(key, key & 0x1f);
                key = Integer.rotateLeft(key, t & 0x1f);
            } else {
                t -= seed + key;
            }
            key = (key ^ Integer.rotateRight(t, k & 0x1f)) - (k ^ k);
            mix = t - (k - v + (t + k));
            if ((Integer.rotateLeft(mix, 4) - key ^ k) == target) {
                answer = idx;
            }
        }
        return answer;
    }

    /**
     * Groups the first 32 values into up to nine buckets numbered 0 to 8 in a TreeMap, so
     * iteration runs in ascending bucket order. Each list holds v ^ key rather than v, in input
     * order, and buckets that receive nothing are absent.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] nums) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 899285018;
        int key = reverseBytes ^ 0x359a001a;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int v = nums[idx];
            int t = mix ^ (key + v) * 879;
            int u = t + ((t << (t & 0x1f)) + (Integer.lowestOneBit(t) ^ key));
            int w = u - ((state + v) * 791 ^ ((u | v) ^ u & 0xec));
            state ^= (key | w) ^ key & 0xc1 ^ Integer.rotateLeft(state, state & 0x1f);
            Integer.rotateLeft(key, v & 0x1f);
            for (int r = 0; r < 4; r++) {
                key = (seed ^ key) - key * state;
            }
            mix = w ^ (state ^ v) + (w + w);
            // The sign bit is cleared before the remainder, so the bucket is always 0 to 8, e.g. a
            // word of -1 becomes 2147483647 and lands in bucket 1.
            int bucket = ((Integer.rotateLeft(mix, 7) + key ^ state) & 0x7fffffff) % 9;
            List<Integer> bucketList = buckets.get(bucket);
            // The list is created on first use, so the map holds no empty lists.
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(v ^ key));
        }
        return buckets;
    }

    /**
     * Returns a running difference: total starts at 0 and subtracts one derived long per position
     * with wrapping arithmetic, so out[i-1] - out[i] gives the long taken at position i.
     */
    public long[] cumulativeLongs(int[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 899284977;
        int key = bitCount ^ 0x3599fff1;
        int cnt;
        if (xs == null) {
            cnt = 0;
        } else {
            cnt = Math.min(xs.length, 32);
        }
        long[] out = new long[cnt];
        long total = 0L;
        for (int idx = 0; idx < cnt; idx++) {
            int v = xs[idx];
            // highestOneBit(state) ^ state clears state's top set bit; when that equals mix, key
            // and state are updated, otherwise only mix changes.
            if ((Integer.highestOneBit(state) ^ state) == mix) {
                key >>= state & 0x1f;
                state -= (state + key) * 89;
            } else {
                mix ^= (mix >> (seed & 0x1f)) - (seed + state) * 39;
            }
            int shift = state & 0x1f;
            int t = mix + Integer.rotateRight(state, shift);
            key -= key >> (key & 0x1f);
            mix = t ^ Integer.rotateLeft(state, shift);
            Integer.reverseBytes(key);
            Integer.rotateRight(state, mix & 0x1f);
            Integer.highestOneBit(seed);
            // Four rounds, each subtracting key shifted unsigned by its own low five bits; key
            // does not change here, so the same amount is subtracted four times.
            for (int r = 0; r < 4; r++) {
                state -= key >>> (key & 0x1f);
            }
            // High 32 bits hold rotated mix minus key, XOR state; low 32 bits hold mix
            // zero-extended.
            total -= (long) (Integer.rotateLeft(mix, 16) - key ^ state) << 32 ^ mix & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Returns a running XOR chain: total starts at 0 and takes in one derived long per position,
     * so out[i] ^ out[i-1] recovers the long at position i.
     */
    public long[] prefixSumLongs(int[] nums) {
        int state = seed;
        Integer.bitCount(state);
        int idx = 0;
        int len;
        if (nums == null) {
            len = 0;
        } else {
            len = Math.min(nums.length, 32);
        }
        long[] out = new long[len];
        int mix = 899284580;
        long total = 0L;
        for (; idx < len; idx++) {
            int value = nums[idx];
            int rounds = 2;
            int t;
            // mix, state and seed do not change inside this loop, so both rounds compute the same
            // t.
            do {
                int diff = mix - state;
                t = diff - (mix ^ seed ^ state + mix);
            } while (--rounds > 0);
            int u = mix * seed + (Integer.reverse(seed) ^ t) ^ t;
            // Equivalent to state = state * (1 - mix) with wrapping, so state becomes 0 whenever
            // mix is 1.
            state -= state * mix;
            int w = mix ^ (Integer.lowestOneBit(mix) ^ mix) - mix * state;
            int y = u - (value * state ^ (Integer.lowestOneBit(u) ^ state));
            mix = w - (Integer.rotateRight(state, seed & 0x1f) + (seed + y) * 441);
            // High 32 bits hold rotated mix plus y, XOR state; low 32 bits hold mix zero-extended.
            total ^= (long) (Integer.rotateLeft(mix, 25) + y ^ state) << 32 ^ mix & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Splits the first 64 chars, in forward order, into pieces and returns them as an array;
     * joining the pieces gives that prefix back, and an empty or null input gives an empty array.
     */
    public String[] splitToArray(String s) {
        int state = seed;
        int mix = 0x359a01be ^ Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            int t = (mix + c) * 751;
            int u = (state << (state & 0x1f)) - (t - t);
            // A two-bit branch from mix and state selects one of four updates to state, u or mix.
            int branch = ((mix | state) ^ mix & 0xf5) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // This line is reached only when branch is 3, so the second alternative is
                        // taken: state drops by mix shifted by seed's low bits plus the char's top
                        // bit XOR mix.
                        state -= branch != 3 ? u << (c & 0x1f)
                                : (mix >> (seed & 0x1f)) + (Integer.highestOneBit(c) ^ mix);
                    } else {
                        u ^= Integer.reverseBytes(state) ^ mix;
                    }
                } else {
                    state ^= Integer.bitCount(state) ^ u;
                }
            } else {
                mix = mix + mix ^ state * c;
            }
            int w = state + (mix * state + Integer.rotateLeft(u, seed & 0x1f));
            state = w ^ w * c;
            mix += ((u | mix) ^ u & 0x1c6) - Integer.rotateLeft(state, mix & 0x1f);
            builder = builder.append(c);
            // When the low three bits of the derived word are zero, the piece is closed after the
            // current char.
            if (((Integer.rotateLeft(u, 15) ^ state ^ mix) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Folds the first 32 longs, read from index count - 1 down to 0, into one long. Each value is
     * reduced to an int as its low half XOR its high half, e.g. 0x0000000100000002L gives 1 ^ 2 =
     * 3.
     */
    public long digestLongsReversed(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 899284899;
        int key = reverseBytes ^ 0x3599ffa3;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            Integer.reverseBytes(folded);
            Integer.rotateLeft(mix, key & 0x1f);
            // Four rounds with unchanged state, key and seed, so mix drops by the same amount four
            // times.
            for (int r = 0; r < 4; r++) {
                mix -= state ^ key ^ seed * key;
            }
            int t = key + (state - key);
            int u = state + (state + t) * 687;
            for (int r = 0; r < 3; r++) {
                t ^= t;
                mix += t * u;
            }
            mix = mix * t - (mix ^ folded);
            key = t + (mix + mix);
            state = u ^ (mix ^ mix);
        }
        // High 32 bits hold rotated mix plus key, XOR state; low 32 bits hold mix zero-extended.
        return (long) (Integer.rotateLeft(mix, 25) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns running sums: acc starts at 0 and adds one derived long per position with wrapping
     * arithmetic, so out[i] - out[i-1] gives the long added at position i.
     */
    public long[] runningSumLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 899285077;
        int key = bitCount ^ 0x359a0055;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = state + (((key | key) ^ key & 0x228) - (mix + state) * 343);
            key += (t ^ value) - (Integer.reverse(value) ^ key);
            mix ^= key + value;
            int u = (seed + key) * 691 + (t + value);
            state = u + ((mix ^ u) - (Integer.highestOneBit(mix) ^ key));
            int rounds = 4;
            // Four rounds (rounds 4 down to 1) that rebuild mix from itself, state's lowest bit
            // and bit reversal, and key scaled by the round number.
            do {
                mix = (mix & 0x142 ^ (mix | mix) ^ (Integer.lowestOneBit(state) ^ key))
                        - ((Integer.reverse(state) ^ state) + (key + rounds) * 295);
            } while (--rounds > 0);
            // Three rotation amounts taken before state changes; each contributes only its low
            // five bits.
            int[] shifts = {state >>> (state & 0x1f), mix ^ state, (value | state) ^ state & 0x2e7};
            for (int r = 0; r < 3; r++) {
                state -= Integer.rotateLeft(mix, shifts[r] & 0x1f);
            }
            // The low 32 bits come from mix zero-extended and the high 32 bits from rotated mix
            // minus key, XOR state; the pair is added into acc.
            acc += mix & 0xffffffffL ^ (long) (Integer.rotateLeft(mix, 24) - key ^ state) << 32;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 values whose derived word equals target, or
     * -1; matches later in the array replace earlier ones.
     */
    public int locateMatch(int[] values, int target) {
        int k = seed ^ target;
        int bitCount = Integer.bitCount(k);
        int mix = 899284819;
        int key = bitCount ^ 0x3599ff53;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            mix ^= (k + value) * 833 + (key >> (k & 0x1f));
            // Multiplication comes before the mask, so the branch is the low two bits of (key +
            // seed) * 595.
            int branch = (key + seed) * 595 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += mix - seed;
                    } else {
                        k -= Integer.rotateLeft(mix, key & 0x1f);
                    }
                } else {
                    key -= k + key + ((seed | key) ^ key & 0x18b);
                }
            } else {
                key -= k * key;
            }
            // Four words gathered and then folded into k one by one; parts[2] and parts[3] both
            // use mix's state at this point.
            int[] parts = new int[4];
            k += (key << (key & 0x1f)) + (Integer.lowestOneBit(seed) ^ k);
            int t = key ^ ((mix | mix) ^ mix & 0x203 ^ key >>> (k & 0x1f));
            parts[0] = seed * t;
            parts[1] = (mix | value) ^ mix & 0x38c;
            int shift = mix & 0x1f;
            parts[2] = mix >>> shift;
            parts[3] = Integer.rotateLeft(mix, value & 0x1f);
            for (int r = 0; r < 4; r++) {
                k = k + k ^ ((parts[r] | mix) ^ mix & 0x274);
            }
            key = t + (t << shift);
            if ((Integer.rotateLeft(mix, 17) ^ k ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Folds up to 16 rows by 16 columns into one long in row-major order; null rows are skipped
     * and short rows contribute only their cells.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 899285398;
        int key = reverseBytes ^ 0x359a0196;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    for (int r = 0; r < 2; r++) {
                        key += Integer.rotateRight(state, seed & 0x1f);
                    }
                    // Doubling clears bit 0, so (key + key) & 3 is 0 when key is even and 2 when
                    // key is odd, e.g. key 3 doubles to 6 and 6 & 3 is 2.
                    int branch = key + key & 3;
                    int t;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    state += state - state;
                                } else {
                                    state ^= (Integer.reverse(seed) ^ state) + ((state | mix) ^ state & 0xc8);
                                }
                            } else {
                                key = Integer.rotateRight(mix, state & 0x1f);
                                t = mix + mix;
                                key ^= t;
                            }
                        } else {
                            t = mix - value ^ (seed + mix) * 855;
                            key ^= t;
                        }
                    } else {
                        t = (Integer.lowestOneBit(mix) ^ state) + (mix >>> (key & 0x1f));
                        key ^= t;
                    }
                    key -= (key >> (state & 0x1f)) + (Integer.lowestOneBit(seed) ^ state);
                    mix ^= (state ^ mix) - (state ^ state);
                    int u = (seed | key) ^ key & 0x277;
                    state = u ^ Integer.rotateLeft(key, u & 0x1f);
                }
            }
        }
        // High 32 bits hold rotated mix minus key, XOR state; low 32 bits hold mix zero-extended.
        return (long) (Integer.rotateLeft(mix, 26) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, with tweak XORed into the seed-derived
     * start so that equal data under different tweaks can differ.
     */
    public byte[] mixBytes(byte[] data, int tweak) {
        int k = tweak ^ seed;
        int bitCount = Integer.bitCount(k);
        int mix = 899284778;
        int key = bitCount ^ 0x3599ff2a;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            int t = key - (((k | k) ^ k & 0x8f) - (k ^ Integer.reverse(mix)));
            // The byte is sign-extended to int but masked to five bits, so the shift is always 0
            // to 31, e.g. -1 gives 31.
            int shift = b & 0x1f;
            int u = t << shift;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Four rounds with next equal to 3, 2, 1, 0; a signed test decides between
                // resetting mix from t and reducing u.
                if ((Integer.bitCount(next) ^ t) < next) {
                    mix = (t + t) * 271 ^ seed + t;
                } else {
                    u -= t >> (next & 0x1f) ^ ((t | u) ^ t & 0x211);
                }
                rounds = next;
            }
            key = t - (Integer.reverseBytes(u) ^ t);
            Integer.rotateRight(key, key & 0x1f);
            Integer.rotateLeft(u, shift);
            for (int r = 0; r < 3; r++) {
                mix -= (key + key) * 801 - ((mix | key) ^ mix & 0x354);
            }
            k = (Integer.lowestOneBit(u) ^ mix) - (Integer.reverseBytes(seed) ^ mix) ^ u;
            // The cast keeps only the low 8 bits of the mixed word.
            out[idx] = (byte) (Integer.rotateLeft(mix, 24) - key ^ k);
        }
        return out;
    }

    /**
     * Hashes x with the length of s: the loop steps key, mix and k once per position up to 64, and
     * those words take no character data, so strings of equal length, capped at 64, give the same
     * result for a given x.
     */
    public int hashTextReversed(String s, int x) {
        int k = x ^ seed;
        int bitCount = Integer.bitCount(k);
        int mix = 899284891;
        int key = bitCount ^ 0x3599ff9b;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            s.charAt(len - 1 - idx);
            key = (((mix | mix) ^ mix & 0x38f) + seed) * 43 ^ (k ^ mix);
            Integer.rotateRight(mix - Integer.rotateRight(key, key & 0x1f), seed & 0x1f);
            mix = k - key + (key + key) * 805;
            for (int r = 0; r < 3; r++) {
                k = (k & 0x28d ^ (k | k)) + ((seed | mix) ^ mix & 0x299);
            }
        }
        // Addition binds before XOR, so the result is (rotated mix + key) ^ k.
        return Integer.rotateLeft(mix, 18) + key ^ k;
    }

    /**
     * Maps each of the first 32 values to one int, with state and mix carried between positions,
     * so out[i] can change when any earlier value changes.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x3599ff92;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Arithmetic shift by value's low five bits; the next line clears the top set bit
                // of the shifted word, e.g. 12 (binary 1100) becomes 4, and a negative word loses
                // its sign bit.
                int shifted = state >> (value & 0x1f);
                int bits = Integer.bitCount(next) ^ 0x3599ff92;
                state = (shifted ^ Integer.highestOneBit(shifted)) + bits;
                rounds = next;
            }
            int t = state ^ 0xd66;
            Integer.rotateRight(t, value & 0x1f);
            for (int r = 0; r < 3; r++) {
                // Three rounds of a wrapping affine step on mix that does not read value.
                mix -= (899284882 + mix) * 589;
            }
            int u = t ^ seed * mix + (t + t);
            int w = mix - (Integer.bitCount(value) ^ 0x3599ff92 ^ 899284882 - u);
            state = u - (0x3599ff92 ^ u);
            mix = w ^ Integer.rotateLeft(899284882, state & 0x1f);
            // The output combines a fixed rotated constant with mix and state.
            out[idx] = Integer.rotateLeft(899284882, 16) - mix ^ state;
        }
        return out;
    }

    /**
     * Relabels every entry of source as prefix + name + hex suffix with stringified values; the
     * name's hashCode picks the branch and feeds state and mix, so the suffix depends on the name
     * and on earlier entries. A null source gives an empty map, a null prefix becomes "", and
     * colliding output keys keep the later value.
     */
    public Map<String, String> relabelMapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 899285433;
        int key = bitCount ^ 0x359a01b9;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) { return out; }
        if (prefix == null) { prefix = ""; }
        for (Map.Entry<String, String> e : source.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            // The low two bits of the rotated mix choose the branch; branches 2 and 3 both set
            // state to key ^ key, which is 0.
            int branch = Integer.rotateLeft(mix, hash & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = key ^ key;
                } else {
                    mix = key * key;
                }
            } else {
                mix ^= Integer.rotateLeft(mix, mix & 0x1f);
            }
            // Four words taken from the current mix, key, state and hash before the loop below
            // subtracts them from mix one at a time.
            int[] parts = {(mix + key) * 825, state ^ mix, Integer.highestOneBit(hash) ^ key, (mix + hash) * 531};
            for (int r = 0; r < 4; r++) {
                mix -= (state | state) ^ state & 0x1f1 ^ (parts[r] ^ state);
            }
            int t = state + (key + hash ^ key + state);
            mix ^= t - hash;
            state = t - (key + mix) * 539;
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 23) ^ state ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Adds a weight from 1 to 4 into one of four buckets per position, reading the first 64 chars
     * from index len - 1 backward; the bucket sum lies between len and 4 times len.
     */
    public int[] quarterCounts(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 899285349;
        int key = bitCount ^ 0x359a0165;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[4];
        for (int idx = 0; idx < len; idx++) {
            char c = text.charAt(len - 1 - idx);
            int t = mix ^ (Integer.highestOneBit(state) ^ mix);
            int u = state ^ (t << (c & 0x1f) ^ ((t | seed) ^ t & 0x337));
            int w;
            // When the char XORed into u differs from t, w comes from t, c and seed + u; otherwise
            // from key, u and c.
            if ((u ^ c) != t) {
                w = (t & 0x108 ^ (t | c)) + (seed + u) * 331;
            } else {
                w = t + (key - u - ((u | c) ^ u & 0x1d8));
            }
            int y = Integer.reverseBytes(w) ^ key;
            state = u ^ (y ^ ((key | seed) ^ key & 0x171));
            int z = w + (Integer.highestOneBit(seed) ^ w);
            // Four rounds: state changes only when its XOR with the bit-reversed seed equals the
            // round number, otherwise z gains a seed and key term.
            for (int r = 0; r < 4; r++) {
                if ((Integer.reverse(seed) ^ state) == r) {
                    state ^= (state >> (key & 0x1f)) + (seed ^ state);
                } else {
                    z += (seed + key) * 457 ^ state + seed;
                }
            }
            mix = z ^ c + key + (z ^ z);
            // Clearing the sign bit and taking % 4 keeps the index in 0 to 3; it equals the low
            // two bits of the derived word.
            counts[((Integer.rotateLeft(mix, 12) ^ state ^ key) & 0x7fffffff) % 4] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes x through a new MixHasher instance first, so the result also depends on what its
     * hashInt returns; the rest combines that word with seed.
     */
    public int mixWithHasher(int x) {
        int k = new MixHasher().hashInt(x) ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int mix = 899285143;
        int key = reverseBytes ^ 0x359a0097;
        for (int r = 0; r < 2; r++) {
            // key - r <= key holds when r is 0, and when r is 1 it holds unless key is
            // Integer.MIN_VALUE, where key - 1 wraps to Integer.MAX_VALUE.
            if (key - r <= key) {
                key += key ^ key;
            } else {
                mix = key >>> (seed & 0x1f);
            }
        }
        int t = key + ((mix | k) ^ k & 0x164);
        int u = (k | t) ^ k & 0x349;
        int w = u + (u + seed) * 321;
        int y = w + ((w + seed) * 581 + ((t | t) ^ t & 0x152));
        // XOR binds loosest, so the result is k ^ (rotated y + t minus a masked blend of seed and
        // y).
        return k ^ Integer.rotateLeft(y, 11) + (t - (((seed | y) ^ y & 0x3c3) - (y - y)));
    }

    /**
     * Hashes the first 32 values in input order and then sorts the hashes, so only the set of
     * per-position hashes survives, ascending unless descending is true.
     */
    public int[] sortTransformed(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 899285256;
        int key = bitCount ^ 0x359a0108;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = mix + state;
            int u = state - (t * 943 + t * 771);
            int[] parts = {seed + key, mix + key};
            // Two rounds that each rebuild mix from one part, u and mix's byte reversal; the
            // second pass reads the mix left by the first.
            for (int r = 0; r < 2; r++) {
                mix = (parts[r] ^ u) - (Integer.reverseBytes(mix) ^ u);
            }
            int w = u + (((mix | mix) ^ mix & 0x33b) - (mix - value));
            int y = Integer.highestOneBit(w) ^ mix;
            int shift = key & 0x1f;
            state = w - (y - (key << shift));
            mix = mix - seed - Integer.rotateRight(mix, shift);
            out[idx] = Integer.rotateLeft(mix, 15) + key ^ state;
        }
        // selection sort
        for (int start = 0; start < count; start++) {
            // Each pass moves the smallest (or largest) of out[start..count-1] to start by one
            // swap; equal values keep the first found as best.
            int best = start;
            for (int j = start + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 chars, in forward order, into pieces that end when the low two bits of a
     * derived word are zero; joining the list gives the prefix back, and no piece is empty.
     */
    public List<String> chunkText(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 899285446;
        int key = reverseBytes ^ 0x359a01c6;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            key ^= (key + key) * 721;
            // Extra step taken only when the low two bits of state rotated by itself equal 1.
            if ((Integer.rotateLeft(state, state & 0x1f) & 3) == 1) {
                key -= (mix + seed) * 339;
            }
            int t = state + key;
            // t ^ t is 0, so the first branch runs whenever state is nonzero, resetting key from
            // state rotated by seed's low bits.
            if ((t ^ t) != state) {
                key = Integer.rotateLeft(state, seed & 0x1f);
            } else {
                t ^= (key | state) ^ key & 0x62;
            }
            mix = t ^ (Integer.lowestOneBit(t) ^ state);
            builder = builder.append(c);
            if (((Integer.rotateLeft(mix, 9) + key ^ state) & 3) == 0) {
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
     * Encodes the first 64 chars from index len - 1 backward into one printable char each (32 to
     * 95), so the output has the same length as the capped input.
     */
    public String encodeReversed(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 899284679;
        int key = reverseBytes ^ 0x3599fec7;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(len - 1 - idx);
            int shift = c & 0x1f;
            int t = key ^ mix >>> shift;
            int u = state ^ ((mix + mix) * 609 ^ seed + t);
            // Addition binds before the mask, so the branch is (u + c) & 3 and each char steers
            // which of four words changes.
            int branch = u + c & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t -= (mix | c) ^ mix & 0x7a ^ t - t;
                    } else {
                        mix -= mix + c;
                    }
                } else {
                    u += t * u;
                }
            } else {
                mix = mix + t + Integer.rotateRight(t, t & 0x1f);
            }
            state = u + (c + mix);
            mix ^= t * t - (state - state);
            key = t ^ (seed + mix) * 661 - Integer.rotateRight(t, shift);
            sb.append((char) (((Integer.rotateLeft(mix, 23) - key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds the first 32 longs, read from the last toward the first, into one long; each value
     * enters as its low half XOR its high half.
     */
    public long foldLongsReversed(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 899284829;
        int key = bitCount ^ 0x3599ff5d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int t = ((key | mix) ^ key & 0x29d) - (state - mix) ^ state;
            key += t - folded + (key + mix) * 453;
            int rounds = 3;
            // Three rounds: key is shifted left by t's low five bits, plus a masked t, and each
            // new key is added into mix through XOR.
            do {
                key = (key << (t & 0x1f)) + ((t | t) ^ t & 0x13);
                mix ^= key + mix;
            } while (--rounds > 0);
            int u = t - (mix + t) * 633;
            mix += Integer.bitCount(u) ^ key;
            int branch = u - u & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        key = (u | u) ^ u & 0x60;
                    } else if (branch != 3) {
                        u ^= mix - seed - ((key | u) ^ key & 0x34c);
                    } else {
                        delta = (Integer.reverse(u) ^ mix) + (u + folded) * 157;
                        key += delta;
                    }
                } else {
                    delta = u - seed;
                    key += delta;
                }
            } else {
                int w = mix - folded;
                key = w + w ^ key;
            }
            state = mix >>> (mix & 0x1f) ^ folded * u ^ u;
        }
        // High 32 bits hold rotated mix ^ state ^ key; low 32 bits hold mix zero-extended.
        return (long) (Integer.rotateLeft(mix, 15) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes one int from k = seed ^ x and k's bit count, running two rounds that shrink t by a
     * blend with u and step u down by a round-dependent constant.
     */
    public int twistInt(int x) {
        int k = seed ^ x;
        int bits = Integer.bitCount(k) ^ 0x3599ff63;
        int t = k - Integer.rotateLeft(bits, x & 0x1f);
        Integer.rotateRight(t, bits & 0x1f);
        int u = Integer.rotateLeft(t, seed & 0x1f) ^ (Integer.lowestOneBit(899284835) ^ 0x3599ff63);
        for (int r = 0; r < 2; r++) {
            t -= (seed | t) ^ t & 0x2ff ^ u - 899284835;
            u -= 1092378697 + (0x3599ff63 ^ r);
        }
        return t ^ Integer.rotateLeft(899284835, 1) - u;
    }

    /**
     * Folds up to 16 rows into one long, rows in order but each row's cells from its last capped
     * column back to the first, e.g. a 20-wide row is read from index 15 down to 0; null rows are
     * skipped.
     */
    public long digestRowsReversed(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 899285152;
        int key = bitCount ^ 0x359a00a0;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][cols - 1 - col];
                    int t;
                    // state ^ state is 0, so the first branch runs when key is positive and the
                    // second when key is zero or negative.
                    if ((state ^ state) < key) {
                        key += state - seed + ((seed | key) ^ key & 0x32b);
                        int joined = key | mix;
                        t = state ^ (key & 0x29e ^ joined) - (joined ^ mix & 0xf);
                    } else {
                        t = mix * mix;
                    }
                    key ^= Integer.bitCount(t) ^ mix;
                    int u = (key ^ mix ^ (seed ^ key)) - (Integer.reverseBytes(key) ^ mix);
                    state = u - ((mix | u) ^ mix & 0x3dc) + (seed + mix) * 281;
                    // Each cell enters the chain here, multiplied by the updated state.
                    mix += value * state ^ ((state | state) ^ state & 0x32e);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 21) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Folds up to 16 rows into one long, each row read from its last capped column back to the
     * first; null rows are skipped.
     */
    public long hashGridReversed(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 899284565;
        int key = reverse ^ 0x3599fe55;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][cols - 1 - col];
                    mix ^= mix - key ^ Integer.rotateLeft(mix, state & 0x1f);
                    for (int r = 0; r < 2; r++) {
                        // Signed test; doubling plus one more add triples state, otherwise mix
                        // moves by key.
                        if ((mix ^ state) >= 29) {
                            state += state + state;
                        } else {
                            mix -= (key >>> (r & 0x1f)) - (key ^ mix);
                        }
                    }
                    key -= key ^ state;
                    // The low two bits choose the update; branch 0 leaves key and mix as they are,
                    // and the innermost test finds branch equal to 3, so that path adds seed + key
                    // XOR a masked key to mix.
                    int branch = (Integer.reverseBytes(state) ^ mix) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    mix *= key;
                                } else {
                                    mix += seed + key ^ ((key | seed) ^ key & 0x2ca);
                                }
                            } else {
                                key += seed * mix;
                            }
                        } else {
                            key = (seed | key) ^ key & 0x1be ^ key;
                        }
                    }
                    state = mix + mix;
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 7) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scrambles a, b and seed into u, t and w, then returns the gcd of two positive longs built
     * from |a| and |b|, XORed with a mix of those words.
     */
    public long pairGcdMix(int a, int b) {
        int k = a ^ b ^ seed;
        int r = Integer.reverse(k) ^ 0x3599ff82;
        // The branch is chosen from a's population count, so inputs with the same number of set
        // bits in a take the same path here.
        int branch = (Integer.bitCount(a) ^ 0x3599ff82) & 3;
        if (branch != 0) {
            if (branch != 1) {
                // Only branches 2 and 3 reach this line: branch 3 adds a seed-based word, branch 2
                // adds r ^ k ^ k * r.
                r += branch != 2 ? seed ^ 0x3599ff82 : r ^ k ^ k * r;
            } else {
                r ^= seed * k - (r >> (k & 0x1f));
            }
        } else {
            k -= (k | k) ^ k & 0x7d;
        }
        int t = 899284866 + (0x7699c60c ^ r + 899284866);
        int u = (k + seed) * 537;
        int w = r - t * r;
        int diff = t - w;
        // Signed comparison: a difference of 22 or more adjusts w and t, a smaller or negative one
        // adjusts u.
        if (diff >= 22) {
            w ^= (seed | u) ^ u & 0x387 ^ diff;
            t += (u | t) ^ u & 0xce;
        } else {
            u += t * w - (Integer.lowestOneBit(a) ^ u);
        }
        // Both operands are at least 1, and widening before Math.abs keeps Integer.MIN_VALUE
        // positive, so the loop below always ends.
        long left = Math.abs((long) a) + (u & 0xff) + 1L;
        long right = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // Subtraction binds before XOR, so the gcd is XORed with u ^ (rotated t - w),
                // sign-extended to long.
                return prev ^ (u ^ Integer.rotateLeft(t, 19) - w);
            }
            right = prev % left;
        }
    }

    /**
     * Returns the index of the last of the first 32 values whose derived word equals target, or
     * -1.
     */
    public int searchMatch(int[] values, int target) {
        int k = seed ^ target;
        int bitCount = Integer.bitCount(k);
        int mix = 899284903;
        int key = bitCount ^ 0x3599ffa7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            k = (Integer.lowestOneBit(k) ^ key) - (k ^ key);
            int t = mix * value ^ mix << (value & 0x1f) ^ mix;
            int u = t + ((key | t) ^ key & 0x3cc);
            mix = u - (Integer.rotateRight(key, seed & 0x1f) - ((u | u) ^ u & 0x28));
            int rounds = 3;
            // Three rounds per value that move k by the value and key by its own rotation plus
            // seed ^ mix.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                k ^= k - value - ((key | key) ^ key & 0x65);
                key += Integer.rotateRight(key, mix & 0x1f) + (seed ^ mix);
                rounds = next;
            }
            if ((Integer.rotateLeft(mix, 1) - key ^ k) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Scrambles a, b and seed into u, t and mixed, then returns the gcd of two positive longs
     * built from |a| and |b|, XORed with a mix of those words.
     */
    public long combineGcd(int a, int b) {
        int k = a ^ b ^ seed;
        int r = Integer.reverse(k) ^ 0x3599fe67;
        int t = r ^ k + seed;
        int u = k + (Integer.rotateRight(899284583, seed & 0x1f) + (Integer.lowestOneBit(a) ^ k));
        int w = Integer.reverse(u) ^ t;
        int y = w + (899284583 - seed);
        int z = (Integer.bitCount(seed) ^ y) - (y ^ y);
        for (int round = 0; round < 3; round++) {
            u ^= Integer.rotateLeft(u, seed & 0x1f);
        }
        // The branch is the low two bits of t * seed.
        int branch = t * seed & 3;
        if (branch != 0) {
            if (branch != 1) {
                int delta;
                if (branch != 2) {
                    if (branch != 3) {
                        t = (t + seed) * 293;
                    } else {
                        int shift = z & 0x1f;
                        delta = Integer.rotateLeft(t, shift) ^ t << shift;
                        t -= delta;
                    }
                } else {
                    delta = (seed + u) * 223 ^ u + u;
                    t -= delta;
                }
            } else {
                // XORing t with lowestOneBit(t) ^ t leaves t equal to its lowest set bit, e.g. 12
                // becomes 4 and 0 stays 0.
                t ^= Integer.lowestOneBit(t) ^ t;
            }
        } else {
            u += u + z - Integer.rotateLeft(z, u & 0x1f);
        }
        // Precedence gives (z + t) ^ (u * a).
        int mixed = z + t ^ u * a;
        long left = Math.abs((long) a) + (u & 0xff) + 1L;
        long right = Math.abs((long) b) + (mixed & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (u ^ Integer.rotateLeft(mixed, 24) ^ t);
            }
            right = prev % left;
        }
    }

    /**
     * Generates min(64, max(0, x)) longs, so x of 0 or less gives an empty list; k and key carry
     * between steps, each step also reading the loop index.
     */
    public List<Long> generateLongs(int x) {
        int k = seed ^ x;
        int key = 0x359a014d ^ Integer.reverse(k);
        List<Long> list = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, x));
        for (int idx = 0; idx < cap; idx++) {
            key -= key + idx - ((k | seed) ^ k & 0x2ef) - k ^ k * seed;
            int t = (k + k) * 475 - ((key | key) ^ key & 0x233);
            k ^= key;
            // The low two bits of key * k select which of four updates to key or t applies.
            int branch = key * k & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key ^= t + idx;
                    } else {
                        key -= (k | idx) ^ k & 0x1e;
                    }
                } else {
                    t = (key | seed) ^ key & 0x330;
                }
            } else {
                key += key ^ k;
            }
            // High 32 bits hold rotated t plus key, XOR k; low 32 bits hold t zero-extended.
            list.add(Long.valueOf((long) (Integer.rotateLeft(t, 26) + key ^ k) << 32 ^ t & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns a running XOR chain: acc starts at 0, so out[0] is the first derived long and out[i]
     * ^ out[i-1] recovers the long at position i.
     */
    public long[] xorChainLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 899284522;
        int key = bitCount ^ 0x3599fe2a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // key is unchanged in this loop, so three XORs of the same word equal a single XOR.
            for (int r = 0; r < 3; r++) {
                state ^= key + key;
            }
            // mix - (mix + value) is -value, so mix at this point depends only on the current
            // value.
            mix -= mix + value;
            key ^= (value + state) * 331;
            state -= (state | mix) ^ state & 0x2a2 ^ (key + key) * 961;
            acc ^= (long) (Integer.rotateLeft(mix, 9) + key ^ state) << 32 ^ mix & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Hashes a, b and seed into one int; the single-round loop rotates k by a's low five bits and
     * XORs in the byte-reversed seed and mix.
     */
    public int mixPair(int a, int b) {
        int k = b ^ a ^ seed;
        int reverse = Integer.reverse(k);
        int mix = 899284935;
        int key = (reverse ^ 0x3599ffc7) + (Integer.bitCount(seed) ^ 0x3599ffc7);
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (key - key < 4) {
                int t = Integer.reverseBytes(seed) ^ mix;
                k = Integer.rotateRight(k, a & 0x1f) ^ t;
            } else {
                mix += Integer.rotateLeft(mix, next & 0x1f);
            }
            rounds = next;
        }
        int u = k - (k - k);
        // XOR binds loosest, so the result is (mix + u) ^ u ^ (mix + key) ^ rotated mix ^ key.
        return mix + u ^ u ^ mix + key ^ Integer.rotateLeft(mix, 19) ^ key;
    }

    /**
     * Splits the first 64 chars, in forward order, into pieces that end when the low three bits of
     * a derived word are zero; joining the list gives the prefix back, and no piece is empty.
     */
    public List<String> splitOnMix(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 899284844;
        int key = reverse ^ 0x3599ff6c;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            int[] parts = {(state + state) * 859, seed ^ key};
            // Each pass overwrites mix, so after the loop mix comes from parts[1], that is seed ^
            // key, XOR key XOR (key - seed).
            for (int r = 0; r < 2; r++) {
                mix = parts[r] ^ key ^ key - seed;
            }
            int t = state + ((seed | key) ^ key & 0x4e);
            // The rotated mix is compared signed with the char code, so a negative rotated mix
            // always takes the second branch.
            if (Integer.rotateLeft(mix, mix & 0x1f) >= c) {
                state = t - (key + c) * 753;
                key -= seed ^ state;
            } else {
                state = t ^ (Integer.lowestOneBit(seed) ^ t) - (seed + key);
            }
            int u = (key + c) * 61;
            int w = key + (u ^ (mix ^ seed));
            int shift = c & 0x1f;
            int y = w - ((w >>> shift) - seed * mix);
            key = y ^ Integer.rotateLeft(mix, y & 0x1f) + (mix >> shift);
            builder = builder.append(c);
            if (((Integer.rotateLeft(mix, 10) - key ^ state) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }
}
