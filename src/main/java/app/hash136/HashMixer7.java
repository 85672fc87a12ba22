/*
 * Derives deterministic integers, longs, bytes, doubles, bucket maps and string chunks from its
 * inputs by running small mixing loops over local state. Every method starts from the seed field
 * and fixed constants, keeps its running values in locals, and writes no field, so calls are
 * independent and the same arguments with the same seed always give the same result. Inside each
 * per-element loop, the values carried from one element to the next make each output depend on
 * every element processed before it and on their order. The bucket methods group transformed
 * values into maps, the split methods cut text into consecutive chunks with a per-character bit
 * test, and the match methods report the last index whose mixed value equals a target.
 */
package app.hash136;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash105.HashMixer3;

/**
 * Deterministic mixing routines for ints, longs, bytes, doubles, strings and maps,
 * all keyed by {@link #seed}. Inputs are capped (32 array elements, 16x16 matrix
 * cells, 64 characters) and null inputs are treated as empty.
 */
public final class HashMixer7 {

    /**
     * Public and mutable, and read at call time by every method, often again inside loops. Setting
     * it between calls changes every later output, while a fixed value keeps results reproducible.
     */
    public int seed = 336902;

    public final long salt;

    /**
     * Sets salt once; seed keeps its field initializer value until a caller assigns it.
     */
    public HashMixer7() {
        salt = 166127575L;
    }

    /**
     * int[] -> Map<Integer, List<Integer>>
     * - Walks the values back to front and sorts them into 9 hash buckets (sorted by bucket).
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
        // The state, mix and acc locals are rebuilt from seed on each call, so nothing carries
        // over between calls.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 166128519;
        int acc = bitCount ^ 0x9e6eb87;

        // Only the first 32 values are used, and a null array counts as empty, which returns an
        // empty map.
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        // A TreeMap, so iterating the result visits buckets in ascending key order whatever the
        // insertion order.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int k = 0; k < n; k++) {
            // Reads back to front within the capped prefix: for a 40-element array n is 32, so k =
            // 0 reads values[31] and elements 32 to 39 are never read.
            int v = values[n - 1 - k];
            int current = seed;
            int t = (acc & 0x318 ^ (acc | current) ^ (state ^ current))
                - ((mix >>> (current & 0x1f)) + ((state | mix) ^ state & 0x39f));
            // The + binds tighter than &, so this is (t + t) & 3; with t = 5 that gives 10 & 3 = 2
            // and takes the branch that updates mix.
            int pick = t + t & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick != 2) {
                        state += Integer.rotateRight(state, mix & 0x1f) - state * state;
                    } else {
                        mix -= (mix + current) * 397 - current * state;
                    }
                } else {
                    t ^= t + state - (t - v);
                }
            } else {
                // Subtracting mix + state from state leaves state equal to -mix.
                state -= mix + state;
            }
            mix -= (state ^ mix) - (state + t) * 749;
            acc = t ^ (seed + state) * 425 + (mix + state) * 117;
            // The element's low 5 bits pick the shift, so v changes the state the next element
            // starts from.
            state ^= state << (v & 0x1f);

            // Clearing the sign bit keeps the remainder in 0..8; without the mask a negative int
            // would give a negative bucket key.
            int bucket = ((Integer.rotateLeft(mix, 7) - acc ^ state) & 0x7fffffff) % 9;

            // Bucket lists are created on first use, so only buckets that receive a value appear
            // as keys.
            List<Integer> bin = out.get(bucket);
            if (bin == null) {
                bin = new ArrayList<Integer>();
                out.put(bucket, bin);
            }

            // Stores v XORed with this element's acc rather than v itself, so equal inputs at
            // different positions can be stored as different numbers.
            bin.add(v ^ acc);
        }

        return out;
    }

    /**
     * int[] -> long[] (cumulative-64 hashing)
     */
    public long[] cumulativeXorLongs(int[] values) {
        // The byte-reversed seed feeds the starting acc.
        int reverseBytes = Integer.reverseBytes(seed);
        int mix = 166128037;
        int acc = reverseBytes ^ 0x9e6e9a5;

        // Caps at 32 elements; null gives a zero-length result array.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // Running XOR of every packed long produced so far.
        long total = 0L;

        for (int k = 0; k < n; k++) {
            int v = values[k];
            int t = acc & 0x1a2 ^ (seed | acc);
            int rounds = 3;
            // The do-while runs three times, because rounds is decremented before each test (3, 2,
            // 1, then stop at 0).
            do {
                Integer.rotateLeft(t, t & 0x1f);
                acc = mix + mix;
            } while (--rounds > 0);
            // The element enters here only through its low 5 bits, as a shift amount.
            mix += acc >>> (v & 0x1f) ^ (mix + t) * 821;
            // Shift binds tighter than ^ and & tighter than ^, so the high word comes from the
            // left expression and the low word is mix masked to 32 bits; the mask keeps a negative
            // mix from sign-extending over the high word.
            total ^= (long) (t ^ v ^ Integer.rotateLeft(mix, 15) - acc) << 32 ^ mix & 0xffffffffL;
            // Each slot holds the cumulative XOR, so out[k] ^ out[k - 1] recovers element k's own
            // packed long.
            out[k] = total;
        }
        return out;
    }

    /**
     * byte[] -> byte[] (scramble/stream-ish; not crypto)
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        // The caller's key and the seed are combined once; keyState then evolves per byte.
        int keyState = key ^ seed;
        int reverseBytes = Integer.reverseBytes(keyState);
        int mix = 166128430;
        int acc = reverseBytes ^ 0x9e6eb2e;

        // Output length is the input length capped at 32, so longer input is truncated and null
        // gives an empty array.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int k = 0; k < n; k++) {
            byte value = data[k];
            int current = seed;
            // keyState changes on every byte, so the same byte value at different positions
            // scrambles differently.
            keyState -= (keyState ^ current) - current * acc;
            int t = mix - (mix + mix) * 961;
            for (int r = 0; r < 3; r++) {
                // True when t is zero or negative, and also when doubling a large positive t
                // overflows: t = 0x60000000 doubles to a negative number and takes this branch,
                // while t = -0x60000000 doubles to a positive one and takes the else branch.
                if (t + t <= t) {
                    // Because & binds tighter than ^, this adds keyState with the bits in 0x375
                    // cleared.
                    t += (keyState | keyState) ^ keyState & 0x375;
                } else {
                    acc += t * acc;
                }
            }
            // The two t terms cancel, so u equals acc.
            int u = t ^ (acc ^ t);
            int w = u - (seed + acc + (u >>> (u & 0x1f)));
            // The byte is sign-extended before reversal: -128 becomes 0xFFFFFF80, which reverses
            // to 0x01FFFFFF.
            mix = w ^ (Integer.reverse(value) ^ acc) + (keyState - w);
            int rounds = 3;
            // Runs exactly three rounds; next takes the values 2, 1 and 0, and each one is folded
            // into acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Each round overwrites mix, so after the loop mix is the popcount of the byte
                // XORed with acc as it stood before the last acc update. A negative byte counts
                // its sign-extension bits, so -1 gives 32.
                mix = Integer.bitCount(value) ^ acc;
                acc += (acc ^ next) - (acc + keyState);
                rounds = next;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[k] = (byte) (Integer.rotateLeft(mix, 23) ^ keyState ^ acc);
        }

        return out;
    }

    /**
     * int[] -> Map<Integer, List<Integer>>
     * - 12 hash buckets kept in first-insert order.
     */
    public Map<Integer, List<Integer>> groupIntsInLinkedBuckets(int[] data) {
        // Same seed-derived start as the other methods, with a different mix constant.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 166127762;
        int acc = reverseBytes ^ 0x9e6e892;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        // A LinkedHashMap, so buckets iterate in the order they were first filled, not by key.
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

        for (int k = 0; k < n; k++) {
            int v = data[k];

            for (int r = 0; r < 3; r++) {
                // Three rounds that depend only on state and acc, run before this element is read.
                state -= acc * state - Integer.rotateLeft(state, state & 0x1f);
            }
            // Because & binds tighter than ^, the last term is mix with the bits in 0x26 cleared.
            mix -= acc - seed - ((mix | mix) ^ mix & 0x26);
            int shift = v & 0x1f;
            int t = state - Integer.rotateLeft(state, shift);
            // With a zero shift, for example v = 64, mix >>> 0 equals mix and the else branch
            // runs; a zero mix also takes it.
            if (mix >>> shift != mix) {
                acc = t * t ^ ((t | mix) ^ t & 0xa9) ^ t << shift;
            } else {
                mix ^= mix * acc ^ Integer.rotateRight(acc, acc & 0x1f);
            }
            state = t ^ (acc * acc ^ seed * mix);

            // The sign mask keeps the key in 0..11.
            int bucket = ((Integer.rotateLeft(mix, 31) - acc ^ state) & 0x7fffffff) % 12;

            List<Integer> bin = map.get(bucket);
            if (bin == null) {
                bin = new ArrayList<Integer>();
                map.put(bucket, bin);
            }

            // As in the other bucket methods, the stored number is v XOR acc, not v.
            bin.add(v ^ acc);
        }

        return map;
    }

    /**
     * double[] -> double[]
     * - Multiplies each value by a derived factor (1..128) and divides by |acc| + 1.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 166128364;
        int acc = reverse ^ 0x9e6eaec;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int k = 0; k < n; k++) {
            // Only the low 32 bits of the double's bit pattern are used, so 1.0
            // (0x3FF0000000000000) and 2.0 (0x4000000000000000) both give 0 here.
            int bits = (int) Double.doubleToLongBits(values[k]);

            for (int r = 0; r < 4; r++) {
                // Four logical-shift rounds run before the value's bits are used.
                state -= state >>> (acc & 0x1f);
            }
            int shift = mix & 0x1f;
            // Adding the same rotation twice doubles it.
            mix = Integer.rotateLeft(mix, shift) + Integer.rotateLeft(mix, shift);
            int t = state & 0x23 ^ (state | bits);
            // The value's bits enter acc both directly and through t.
            acc += (bits + t) * 939 + (Integer.reverse(t) ^ mix);
            state = t ^ acc >> (t & 0x1f);
            for (int r = 0; r < 3; r++) {
                state -= acc + mix + (state >>> (mix & 0x1f));
                mix = (seed | state) ^ state & 0x2ff;
            }

            // The multiplier is 1 to 128 and the divisor is at least 1, so finite outputs keep the
            // input's sign and 0.0 stays 0.0. Converting acc to double before abs keeps
            // Integer.MIN_VALUE positive (2147483648.0).
            out[k] = values[k] * (((Integer.rotateLeft(mix, 21) + acc ^ state) & 0x7f) + 1.0)
                / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    /**
     * Map<String,String> -> Map<String,String>
     * - Rewrites keys as prefix + key + hex(hash); values copied as strings.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 166127800;
        int acc = reverse ^ 0x9e6e8b8;

        // Output keeps the input map's iteration order; state carries across entries, so the same
        // key can be rewritten differently if entry order changes.
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map; a null prefix is treated as "".
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> en : input.entrySet()) {
            // String.valueOf turns a null key into "null", so the hashCode call below cannot hit a
            // null key.
            String k = String.valueOf(en.getKey());

            int h = k.hashCode();
            int diff = mix - acc;
            // The + is evaluated before the outer ^, so this is diff ^ ((diff ^ state) + (mix with
            // the bits in 0x304 cleared)).
            int t = diff ^ (diff ^ state) + ((mix | mix) ^ mix & 0x304);

            // Three rounds with r = 2, 1, 0, where r is both the shift and part of the state
            // update.
            for (int r = 2; r >= 0; r--) {
                if (mix >> (r & 0x1f) > state) {
                    mix ^= (t | mix) ^ t & 0x110;
                } else {
                    state += Integer.rotateRight(state, t & 0x1f) + (mix - r);
                }
            }

            // The key's hashCode and its highest one bit feed state, so the suffix depends on key
            // content.
            state ^= mix + h ^ (Integer.highestOneBit(h) ^ t);
            mix = Integer.rotateRight(t, state & 0x1f);
            acc = t ^ ((h | t) ^ t & 0x8b ^ state - h);
            // acc receives mix - state four times, since neither changes inside this loop.
            for (int r = 0; r < 4; r++) {
                acc += mix - state;
            }

            // The suffix is lowercase hex without leading zeros, so its length varies from 1 to 8
            // characters.
            String kk = prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 7) ^ state ^ acc);
            // If two entries produce the same rewritten key, put keeps only the later value and
            // the result has fewer entries. Null values become "null".
            out.put(kk, String.valueOf(en.getValue()));
        }

        return out;
    }

    /**
     * int[] -> int (last index whose mixed value equals the target, or -1)
     */
    public int indexOfMatchingValue(int[] values, int target) {
        // The target is folded into the starting keyState, so each target leads the loop along its
        // own path.
        int keyState = seed ^ target;
        int reverse = Integer.reverse(keyState);
        int mix = 166128147;
        int acc = reverse ^ 0x9e6ea13;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // Stays -1 for a null or empty array, and when nothing matches.
        int matched = -1;

        for (int k = 0; k < n; k++) {
            int v = values[k];
            keyState -= (keyState | v) ^ keyState & 0x13f;
            // mix + mix can overflow, so a large positive mix may test as negative and take the
            // else branch.
            if (mix + mix >= 3) {
                acc -= acc + keyState + (seed + keyState);
            } else {
                keyState ^= Integer.rotateRight(mix, keyState & 0x1f) + acc * keyState;
            }
            if (acc << (keyState & 0x1f) < keyState) {
                int u = (mix ^ keyState) - (Integer.reverseBytes(seed) ^ keyState);
                mix = u + (acc * u + v * keyState);
            } else {
                keyState ^= Integer.rotateRight(acc, v & 0x1f);
            }
            int t = mix - mix * acc;
            mix = t + ((Integer.bitCount(acc) ^ t) - (keyState + acc));
            // A match does not stop the loop, so later matches overwrite earlier ones and the last
            // matching index is returned.
            if ((Integer.rotateLeft(mix, 6) - acc ^ keyState) == target) {
                matched = k;
            }
        }

        return matched;
    }

    /**
     * int -> int
     */
    public int mixInt(int x) {
        // The input and seed are combined once; every later step works from this keyState.
        int keyState = seed ^ x;
        int reverseBytes = Integer.reverseBytes(keyState);
        int mix = 166128075;
        int acc = reverseBytes ^ 0x9e6e9cb;
        // acc ^ acc cancels, so t is acc + (166128075 + acc) * 947.
        int t = acc + (acc ^ acc ^ (166128075 + acc) * 947);
        // Two bits of the reversed keyState pick the branch: 0 rewrites mix from seed, 1 rotates
        // t, 2 rewrites mix from t, and 3 updates keyState.
        int pick = (Integer.reverse(keyState) ^ 0x9e6e9cb) & 3;
        if (pick != 0) {
            if (pick != 1) {
                if (pick != 2) {
                    if (pick != 3) {
                        t -= (t | t) ^ t & 0x242;
                    } else {
                        keyState ^= keyState + t + (166128075 << (seed & 0x1f));
                    }
                } else {
                    mix = (t + t) * 591;
                }
            } else {
                int rotateRight = Integer.rotateRight(166128075, t & 0x1f);
                t = Integer.rotateRight(t, seed & 0x1f) + rotateRight;
            }
        } else {
            mix = 166128075 - (seed + keyState) * 607;
        }
        // The shift amounts come from keyState's and t's own low 5 bits.
        int u = t - ((keyState >>> (keyState & 0x1f)) - (t << (t & 0x1f)));
        // mix - mix is 0, and * and + bind tighter than ^, so the result is the XOR of three
        // terms: (mix + mix) * 721, (keyState + x + keyState) * u, and rotateLeft(mix, 14) + u.
        return (mix + mix) * 721 ^ (keyState + (x + keyState - (mix - mix))) * u ^ Integer.rotateLeft(mix, 14) + u;
    }

    /**
     * long[] -> long (folds the values back to front)
     */
    public long foldLongs(long[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 166128131;
        int acc = reverse ^ 0x9e6ea03;

        // Caps at 32 longs; null or empty input returns a value built only from the starting
        // state.
        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int k = 0; k < n; k++) {
            // Back to front over the first 32 elements, as in the other reversed walks.
            long v = data[n - 1 - k];
            // Folds the high word into the low one: 0x0000000100000001 gives 0x100000000 before
            // the cast, which is 0 afterwards.
            int folded = (int) (v ^ v >>> 32);
            int t = acc - ((acc >> (mix & 0x1f)) - acc * state);
            int current = seed;
            acc = (t << (t & 0x1f)) - ((state | current) ^ state & 0x29d) ^ mix;
            // The branch depends only on seed and mix, not on the element.
            int pick = current * mix & 3;
            int step;
            if (pick != 0) {
                if (pick != 1) {
                    mix ^= mix + state;
                    // For picks 2 and 3 the continue skips the acc update, so this element's bits
                    // are not added.
                    continue;
                }
                step = mix - state;
            } else {
                step = (folded | acc) ^ acc & 0x22c;
            }
            acc += step;
        }

        // Packs one mixed int into the high word and mix into the low word; the mask keeps mix
        // from sign-extending.
        return (long) (Integer.rotateLeft(mix, 16) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * String -> String[] (token splitting with hash-based boundaries)
     */
    public String[] splitWordsWithHash(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 166128418;
        int acc = reverse ^ 0x9e6eb22;

        // Null becomes "", which gives an empty array.
        String s = (text == null) ? "" : text;
        // Only the first 64 chars are read and the rest are dropped. charAt works on UTF-16 units,
        // so a surrogate pair can be split between chunks.
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);

            int t = state - (mix ^ state ^ acc - mix);
            acc ^= t >> (t & 0x1f) ^ ((acc | t) ^ acc & 0x4f);
            state = t - (mix + t);
            for (int r = 0; r < 2; r++) {
                state = state ^ acc ^ (Integer.highestOneBit(seed) ^ acc);
            }
            // The character itself enters here, so the chunk boundaries depend on the text.
            mix ^= (state ^ c) + Integer.rotateLeft(state, seed & 0x1f);

            // The character is appended before the boundary test, so a boundary closes the chunk
            // right after it; joining the chunks gives back the first 64 chars.
            cur.append(c);

            // A boundary falls wherever bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(mix, 7) + acc ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the unfinished tail; this check keeps any empty string out of the result.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * (int,int) -> int
     */
    public int combineInts(int a, int b) {
        // a and b enter keyState symmetrically, but a is used again in the return, so swapping
        // them can change the result.
        int keyState = b ^ a ^ seed;
        int acc = 0x9e6e956 ^ Integer.reverse(keyState);
        int t = (seed | keyState) ^ keyState & 0x225;
        for (int r = 0; r < 2; r++) {
            // keyState ^ keyState is 0, so these rounds subtract nothing.
            t -= keyState ^ keyState;
        }
        int u = acc + (Integer.reverseBytes(seed) ^ acc);
        // u - u is 0, and - binds tighter than ^, so the middle term is keyState - ((a | t) ^ (t &
        // 0x3d1)).
        return Integer.rotateLeft(t, 29) ^ keyState - ((a | t) ^ t & 0x3d1 ^ u - u) ^ u;
    }

    /**
     * String -> List<String> (chunking over the reversed string)
     */
    public List<String> splitChunksReversed(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 166127633;
        int acc = reverse ^ 0x9e6e811;

        String s = (text == null) ? "" : text;
        // Capped at 64 chars; the reversed walk covers only those first 64.
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int k = 0; k < n; k++) {
            // Reads from the end of the capped prefix: for a 100-char string it reads s[63] down
            // to s[0], so chunks hold reversed text.
            char c = s.charAt(n - 1 - k);

            int stateShift = state & 0x1f;
            int t = mix + Integer.rotateLeft(mix, stateShift);
            int accShift = acc & 0x1f;
            int rotateRight = Integer.rotateRight(state, accShift);
            acc = Integer.rotateRight(acc, accShift) ^ rotateRight;
            int u = t - (t + state ^ t * t);
            // Holds when state is not negative and state + c does not overflow; state = -1, or
            // state = Integer.MAX_VALUE with c = 'a', takes the else branch.
            if (state + c >= c) {
                acc = state + state ^ (state ^ u);
                mix = u - (acc ^ acc);
            } else {
                mix = acc * state ^ Integer.rotateLeft(acc, stateShift);
            }

            buf.append(c);

            // A boundary falls wherever bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(mix, 9) ^ state ^ acc) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * String -> List<String> (chunking; boundary on two low bits)
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 166127922;
        int acc = reverse ^ 0x9e6e932;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);

            // mix grows from its product with acc, so a zero acc leaves only the shift term.
            mix = mix + mix * acc - (acc >> (state & 0x1f));
            // - binds tighter than ^, so this is (state - ((mix + c) * 263 + state * mix)) ^ (acc
            // << (mix & 0x1f)).
            state = state - ((mix + c) * 263 + state * mix) ^ acc << (mix & 0x1f);
            for (int r = 0; r < 2; r++) {
                // Two rounds, each ending with the multiply by 973.
                acc = (acc + ((mix | state) ^ mix & 0x6e ^ seed * acc) + state) * 973;
            }

            buf.append(c);

            // Both low bits must be clear, so a boundary needs a stricter condition than the
            // single-bit tests in the other split methods.
            if (((Integer.rotateLeft(mix, 31) ^ state ^ acc) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * int[] -> int[] (hash per element, then selection sort: descending if requested, else ascending)
     */
    public int[] sortIntsAscOrDesc(int[] data, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 166128031;
        int acc = bitCount ^ 0x9e6e99f;

        // Caps at 32 elements; null gives an empty array.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int k = 0; k < n; k++) {
            int v = data[k];

            int rounds = 3;
            do {
                // Because & binds tighter than ^, the test compares (state | acc) ^ (state &
                // 0x19a) against 1; three rounds run.
                if (((state | acc) ^ state & 0x19a) <= 1) {
                    acc += (state + acc) * 213;
                } else {
                    acc -= (state | mix) ^ state & 0x259;
                }
            } while (--rounds > 0);

            int t = mix - (Integer.rotateLeft(mix, mix & 0x1f) - acc * state);
            int u = acc - (state ^ acc ^ Integer.rotateLeft(state, t & 0x1f));
            // state - state is 0, so this tests v != 0: v = 0 takes the else branch and leaves t
            // and state unchanged.
            if (state - state != v) {
                t ^= t + v;
                state ^= seed + u;
            } else {
                u -= t * t;
            }
            acc = (u + t) * 605 ^ state * u;
            state -= Integer.rotateLeft(t, acc & 0x1f) - Integer.rotateRight(state, v & 0x1f);
            mix = t ^ state;

            // Each slot first holds the element's hash; the sort below then reorders the hashes,
            // so positions no longer match input positions.
            out[k] = Integer.rotateLeft(mix, 9) - acc ^ state;
        }

        // Selection sort over at most 32 ints; each pass finds the largest (descending) or
        // smallest (ascending) remaining value and swaps it into slot i.
        for (int i = 0; i < n; i++) {
            int bestIdx = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the earliest of equal values as the pick; for ints this
                // does not change the result.
                if (descending ? out[j] > out[bestIdx] : out[j] < out[bestIdx]) bestIdx = j;
            }
            int sw = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = sw;
        }

        return out;
    }

    /**
     * int[] -> int[] (transform/hash per element)
     */
    public int[] transformInts(int[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 166127724;
        int acc = bitCount ^ 0x9e6e86c;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int k = 0; k < n; k++) {
            int v = data[k];

            // The shifts bind tighter than ^, so this is mix ^ ((state >> a) ^ (state >>> b)),
            // with a from mix and b from acc.
            int t = mix ^ (state >> (mix & 0x1f) ^ state >>> (acc & 0x1f));
            int current = seed;
            int shift = v & 0x1f;
            state = (state ^ t * state + (acc + current) * 735) + (acc >>> shift);
            // The branch depends on seed and acc: 0 rewrites t, 1 rebuilds acc from state and v, 2
            // and 3 set state to -acc.
            int pick = current * acc & 3;
            if (pick != 0) {
                if (pick != 1) {
                    state -= acc + state;
                } else {
                    acc = state * v + Integer.rotateLeft(state, shift);
                }
            } else {
                t = (t & 0xd2 ^ (t | state)) - Integer.rotateRight(acc, shift);
            }
            // The product can overflow, so the comparison is between wrapped ints.
            if ((acc + v) * 573 >= t) {
                int u = t >>> shift;
                state = u - (acc ^ t ^ t >>> (u & 0x1f));
            } else {
                acc = (Integer.bitCount(v) ^ t) - seed * t;
            }
            // - binds tighter than ^, so this is (t - ((t << shift) + t + t)) ^ (acc - v).
            mix = t - ((t << shift) + (t + t)) ^ acc - v;

            out[k] = Integer.rotateLeft(mix, 13) - acc ^ state;
        }

        return out;
    }

    /**
     * (int,int) -> int
     */
    public int mixPair(int first, int second) {
        // first and second enter keyState symmetrically; first is used again below, so the pair is
        // ordered.
        int keyState = second ^ first ^ seed;
        int acc = Integer.reverse(keyState) ^ 0x9e6e7f1;
        int t;
        // seed plus the constant can overflow, which can flip this comparison.
        if (seed + 166127601 > acc) {
            t = 166127601 + (Integer.lowestOneBit(166127601) ^ 0x9e6e7f1);
            acc -= Integer.rotateRight(keyState, keyState & 0x1f);
        } else {
            // keyState ^ keyState is 0, so t is the constant.
            t = 166127601 - (keyState ^ keyState);
        }
        // The acc terms cancel, so u starts as the popcount of seed.
        int u = acc ^ (Integer.bitCount(seed) ^ acc);
        for (int r = 0; r < 2; r++) {
            // u - u is 0, so each round subtracts (t | u) ^ (t & 0x2d8).
            t -= (t | u) ^ t & 0x2d8 ^ u - u;
            u = Integer.rotateRight(t, u & 0x1f) - (u ^ t);
        }
        // first is used again here, after the symmetric keyState, which makes argument order
        // matter.
        int w = (t + first) * 85;
        int current = seed;
        int mixed = keyState ^ w - current - (Integer.bitCount(current) ^ keyState);
        int folded = (w ^ ((w | t) ^ w & 0xf3)) - ((first + mixed) * 615 ^ (Integer.bitCount(first) ^ t));
        return Integer.rotateLeft(t, 18) ^ mixed ^ folded;
    }

    /**
     * int -> int
     */
    public int scrambleInt(int x) {
        // The input and seed are combined once at the start.
        int keyState = seed ^ x;
        int acc = Integer.reverse(keyState) ^ 0x9e6e8b1;
        // << binds tighter than ^, so the constant is XORed with acc shifted left by 17.
        int t = 0x9e6e8b1 ^ acc << 17;
        // Two rounds with r = 1, then 0; r is the shift applied to t when acc is rebuilt.
        for (int r = 1; r >= 0; r--) {
            if ((acc ^ keyState) == t) {
                t += acc - t - (acc >>> (x & 0x1f));
            } else {
                acc = (t << (r & 0x1f)) + (seed ^ t);
            }
        }
        Integer.rotateRight(keyState, t & 0x1f);
        for (int r = 0; r < 4; r++) {
            keyState ^= t * t;
        }
        // u is keyState less seed.
        int u = keyState - seed;
        // - binds tighter than ^, so the rotated term has u subtracted before it is XORed with
        // keyState.
        return keyState ^ Integer.rotateLeft(t + (t >>> (x & 0x1f)), 23) - u;
    }

    /**
     * int[] -> Map<Integer, List<Integer>>
     * - 16 hash buckets, sorted by bucket.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
        int state = seed;
        // The seed's popcount is the only input to the starting mix.
        int mix = 0x9e6e9bd ^ Integer.bitCount(state);

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int k = 0; k < n; k++) {
            int v = values[k];
            int t = seed + mix;
            int shift = v & 0x1f;
            mix += t - Integer.rotateLeft(mix, shift);
            // * and - bind tighter than ^, so u is ((mix + v) * 561) ^ (mix - seed).
            int u = (mix + v) * 561 ^ mix - seed;
            int w = u + (state << (u & 0x1f));
            int rounds = 2;
            // Two rounds, both shifted by the element's low 5 bits.
            do {
                state = Integer.rotateLeft(w, shift) - (w + v) * 297;
                w -= state - seed - Integer.rotateRight(mix, w & 0x1f);
            } while (--rounds > 0);

            // The key stays in 0..15; with the sign bit cleared, % 16 equals the low 4 bits.
            int bucket = ((Integer.rotateLeft(w, 19) - mix ^ state) & 0x7fffffff) % 16;

            List<Integer> bin = out.get(bucket);
            if (bin == null) {
                bin = new ArrayList<Integer>();
                out.put(bucket, bin);
            }

            // Stored as v XOR mix, the mix value after this element's update.
            bin.add(v ^ mix);
        }

        return out;
    }

    /**
     * int[] -> int (last index whose mixed value equals the target, or -1)
     */
    public int findMatchingIndex(int[] values, int target) {
        // The target's popcount-derived acc and keyState make the path depend on the target.
        int keyState = seed ^ target;
        int bitCount = Integer.bitCount(keyState);
        int mix = 166127908;
        int acc = bitCount ^ 0x9e6e924;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int matched = -1;

        for (int k = 0; k < n; k++) {
            int v = values[k];
            // + binds tighter than ^, so this is mix - ((seed + mix) ^ rotateLeft(keyState, v &
            // 0x1f)).
            int t = mix - (seed + mix ^ Integer.rotateLeft(keyState, v & 0x1f));
            int u = t - ((acc ^ t) + (acc + keyState) * 409);
            for (int r = 0; r < 2; r++) {
                // The threshold r is 0 on the first round and 1 on the second; the comparison is
                // signed, so any negative value passes.
                if (((u | keyState) ^ u & 0x3a3) <= r) {
                    u ^= Integer.reverseBytes(acc) ^ acc;
                } else {
                    acc -= (seed + u) * 183;
                }
            }
            // u - u is 0, so this tests u != 0; only u = 0 skips the keyState update.
            if (u - u != u) {
                keyState += Integer.rotateRight(keyState, acc & 0x1f) - Integer.rotateLeft(u, u & 0x1f);
            } else {
                Integer.bitCount(acc);
                Integer.highestOneBit(acc);
            }
            int w = u + (keyState + u);
            // & binds tighter than ^, so acc is keyState with the bits in 0xaa cleared, XORed with
            // v + w.
            acc = (keyState | keyState) ^ keyState & 0xaa ^ v + w;
            mix = (keyState + acc) * 35 - w * acc;
            // Later matches overwrite earlier ones, so the last matching index wins.
            if ((Integer.rotateLeft(mix, 17) + acc ^ keyState) == target) {
                matched = k;
            }
        }

        return matched;
    }

    /**
     * int -> List<Long> (up to 64 derived longs)
     */
    public List<Long> generateLongs(int count) {
        // The requested count is mixed in, so the list for count 5 is not the first five entries
        // of the list for count 6.
        int keyState = seed ^ count;
        int bitCount = Integer.bitCount(keyState);
        int mix = 166127579;
        int acc = bitCount ^ 0x9e6e7db;

        List<Long> out = new ArrayList<Long>();
        // Negative counts give an empty list and counts above 64 give 64 entries, though keyState
        // still uses the unclamped count: count = 100 yields 64 longs derived from 100.
        int n = Math.min(64, Math.max(0, count));

        for (int k = 0; k < n; k++) {
            // The index counted from the end sets the rotation in the rounds below.
            int reversed = n - 1 - k;
            int t = mix + (mix ^ acc);
            int current = seed;
            int u = keyState + (acc * current - acc * t);
            keyState = u ^ (current + acc ^ (u ^ current));
            int w = t ^ acc * keyState;
            int rounds = 3;
            do {
                // Each of the three rounds either rotates keyState or subtracts from it.
                if (acc - w != 15) {
                    keyState ^= Integer.rotateLeft(keyState, reversed & 0x1f);
                } else {
                    keyState -= Integer.rotateRight(acc, seed & 0x1f) - (seed + w);
                }
            } while (--rounds > 0);
            mix = w ^ keyState + keyState + ((seed | acc) ^ acc & 0x2ed);
            // Packs one mixed int into the high word and mix into the low word.
            out.add((long) (Integer.rotateLeft(mix, 16) - acc ^ keyState) << 32 ^ mix & 0xffffffffL);
        }

        return out;
    }

    /**
     * String -> List<String> (chunking; boundary on two low bits)
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 166128232;
        int acc = reverse ^ 0x9e6ea68;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);

            // The character enters only through its popcount, so characters with the same number
            // of set bits affect mix the same way here.
            mix = mix + (Integer.rotateLeft(state, mix & 0x1f) ^ (state + mix) * 489)
                - (state - acc ^ (Integer.bitCount(c) ^ acc));
            int t = acc - Integer.rotateRight(state, acc & 0x1f);
            for (int r = 0; r < 3; r++) {
                // Clearing the top set bit lowers a positive t, so the test holds; for t = 0, or
                // for any negative t (the top bit is the sign), it fails.
                if ((Integer.highestOneBit(t) ^ t) < t) {
                    int current = seed;
                    t = ((current | mix) ^ mix & 0xb3) + (mix + current) * 557;
                } else {
                    mix += Integer.rotateRight(mix, mix & 0x1f);
                }
            }
            // >>> binds tighter than ^, so this is (mix >>> (seed & 0x1f)) ^ (state with the bits
            // in 0x110 cleared).
            acc = mix >>> (seed & 0x1f) ^ ((state | mix) ^ state & 0x110);

            cur.append(c);

            // Both low bits must be clear to close a chunk.
            if (((Integer.rotateLeft(mix, 2) + acc ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * String -> String[] (splitWords with mask rule)
     */
    public String[] splitWordsMask(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 166128325;
        int acc = reverseBytes ^ 0x9e6eac5;

        // Null text becomes "", which yields an empty array.
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);

            // Branches on whether acc + state equals mix; equality takes the else path and updates
            // mix.
            if (acc + state != mix) {
                int t = state - (mix >> (mix & 0x1f) ^ (Integer.reverse(mix) ^ state));
                // & binds tighter than ^, so this is (t & 0xe4) ^ (t | mix).
                state = t & 0xe4 ^ (t | mix);
            } else {
                mix ^= Integer.rotateLeft(state, mix & 0x1f) ^ (state ^ mix);
            }
            int u = acc ^ (mix ^ state);
            int current = seed;
            acc = u - (mix + current + (mix - current));
            // The character enters mix through mix | c.
            mix = Integer.rotateRight(acc, acc & 0x1f) - (mix & 0x217 ^ (mix | c));
            for (int r = 0; r < 2; r++) {
                // Two rounds, each scaled by seed.
                state -= seed * state - (mix - acc);
            }
            int w = state ^ acc + acc;
            state = w - ((acc | w) ^ acc & 0x28c);

            cur.append(c); // 検出した文字をバッファに蓄積する

            if (((Integer.rotateLeft(mix, 15) + acc ^ state) & 4) == 0) { // 境界条件を満たした場合、現在の文字列を確定してリストに追加する
                out.add(cur.toString()); // 蓄積した文字列をリストに追加する
                cur = new StringBuilder(); // 次のバッファを新しく初期化する
            }
        }

        if (cur.length() > 0) { // 最後に取り残された文字があれば、リストに確定させる
            out.add(cur.toString());
        }

        // Converts to an array sized to the list.
        return out.toArray(new String[out.size()]);
    }

    /**
     * String -> List<String> (chunking; boundary on bit 1)
     */
    public List<String> splitCodes(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 166127774;
        int acc = reverseBytes ^ 0x9e6e89e;

        String s = (text == null) ? "" : text;
        // Capped at 64 chars, as in the other split methods.
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);

            // acc ^ acc is 0, so acc grows by state rotated by the seed's low 5 bits.
            acc += Integer.rotateLeft(state, seed & 0x1f) + (acc ^ acc);
            for (int r = 0; r < 2; r++) {
                // The logical shift runs twice by the same amount, so a shift of 20 moves mix 40
                // bits and leaves 0.
                mix >>>= state & 0x1f;
            }
            // - binds tighter than ^, so this is mix ^ ((state without its top bit) - (mix + c)).
            int t = mix ^ (Integer.highestOneBit(state) ^ state) - (mix + c);
            for (int r = 2; r >= 0; r--) {
                // With r = 2, 1, 0, the last round tests 0 > 0, so that round always shifts t.
                if (state * r > r) {
                    state += state - acc;
                } else {
                    t >>>= acc & 0x1f;
                }
            }
            // The character enters again through acc * c.
            mix = t - ((t << (seed & 0x1f)) + acc * c);

            cur.append(c);

            if (((Integer.rotateLeft(mix, 7) + acc ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * int[] -> int[] (per-position hash; the element values themselves are not mixed in)
     */
    public int[] transformIntsAlt(int[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 166128212;
        int acc = bitCount ^ 0x9e6ea54;

        // Caps at 32 elements; null gives an empty array.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int k = 0; k < n; k++) {
            int v = data[k];

            // acc ^ acc is 0, so t is mix less acc shifted right by mix's low 5 bits.
            int t = mix + ((acc ^ acc) - (acc >>> (mix & 0x1f)));
            // Two low bits of state ^ t pick the branch: 0 adds to t, 1 rotates acc into state, 2
            // and 3 subtract from t.
            int pick = (state ^ t) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    t -= (acc + acc) * 601;
                } else {
                    state ^= Integer.rotateRight(acc, acc & 0x1f);
                }
            } else {
                t += (acc | t) ^ acc & 0x2ee;
            }
            Integer.rotateLeft(state, acc & 0x1f);
            Integer.reverse(state);
            for (int r = 0; r < 4; r++) {
                acc ^= (state | t) ^ state & 0x19e;
            }
            // The rotation comes from seed, so for a given seed it is the same at every position.
            mix = t + Integer.rotateLeft(t, seed & 0x1f);
            int u = state ^ (Integer.bitCount(state) ^ mix ^ Integer.rotateLeft(state, seed & 0x1f));
            int w = Integer.reverse(seed) ^ mix;
            acc = acc ^ Integer.lowestOneBit(seed) ^ w;
            state = u - (Integer.bitCount(mix) ^ acc);

            // The output depends on the position through the carried state, mix and acc.
            out[k] = Integer.rotateLeft(mix, 20) - acc ^ state;
        }

        return out;
    }

    /**
     * int[][] -> long (folds up to 16x16 cells row by row)
     */
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 166128203;
        int acc = bitCount ^ 0x9e6ea4b;

        // At most 16 rows and at most 16 cells per row; null rows are skipped and ragged rows are
        // allowed.
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int c = 0; c < len; c++) {
                    // The same cell as row[c].
                    int v = rows[r][c];
                    // The inner XOR cancels, so t starts equal to mix.
                    int t = mix ^ (mix ^ mix);
                    int u = t ^ acc;
                    // Signed comparison: the cell value feeds acc only on this branch.
                    if (u >= state) {
                        acc ^= ((state | v) ^ state & 0x11e) - (t + v) * 569;
                    } else {
                        t += u + Integer.rotateLeft(acc, t & 0x1f);
                    }
                    int w = state ^ acc + acc;
                    int rounds = 3;
                    // Three rounds that fold t, acc and seed's lowest one bit into w.
                    do {
                        int z = w + (t - acc - (Integer.lowestOneBit(seed) ^ acc));
                        w = z - ((t + z) * 211 - (Integer.highestOneBit(t) ^ t));
                    } while (--rounds > 0);
                    // t - t is 0, so mix becomes t + acc * t.
                    mix = t - (t - t - acc * t);
                    state = w ^ w >>> (w & 0x1f);
                    // acc is rebuilt from state alone, so the next cell starts from this cell's
                    // state.
                    acc = (state + state) * 875;
                }
            }
        }

        // Packs one mixed int into the high word and mix into the low word; a null or empty matrix
        // gives the value of the starting state.
        return (long) (Integer.rotateLeft(mix, 15) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * int -> int
     */
    public int foldInt(int x) {
        // The input and seed are combined once at the start.
        int keyState = seed ^ x;
        int acc = Integer.reverseBytes(keyState) ^ 0x9e6eabc;
        int rounds = 2;
        // Two rounds, each reading seed again.
        do {
            int current = seed;
            // - binds tighter than ^, so the new acc is (acc - (keyState * seed - (acc + seed))) ^
            // ((seed | 0x9e6eabc) ^ 0x20).
            acc = acc - (keyState * current - (acc + current)) ^ ((current | 0x9e6eabc) ^ 0x20);
        } while (--rounds > 0);
        // The input's low 5 bits choose how far keyState shifts before it is added.
        int t = acc + (keyState << (x & 0x1f));
        int u = 166128316 + (t >>> 28 ^ (Integer.reverse(166128316) ^ t));
        // keyState ^ keyState cancels, and + binds tighter than ^, so the result is bitCount(t) ^
        // (rotated sum + t).
        return Integer.bitCount(t) ^ keyState ^ keyState
                ^ Integer.rotateLeft(u + (t + u ^ (Integer.reverse(seed) ^ t)), 7) + t;
    }

    /**
     * String -> String[] (splitting; boundary on bit 2)
     */
    public String[] splitSegments(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 166127933;
        int acc = reverse ^ 0x9e6e93d;

        String s = (text == null) ? "" : text;
        // Only the first 64 chars are split.
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);

            int rounds = 2;
            do {
                // Two rounds in which the round number, 2 then 1, offsets state in the comparison.
                if (state + rounds < acc) {
                    state ^= Integer.rotateRight(acc, mix & 0x1f) + (mix >> (state & 0x1f));
                } else {
                    mix = (mix + seed) * 133 - Integer.rotateRight(state, acc & 0x1f);
                }
            } while (--rounds > 0);
            // Holds the two values folded into acc by the loop below; a new array is made for each
            // character.
            int[] parts = new int[2];
            parts[0] = state >>> (acc & 0x1f);
            int shift = state & 0x1f;
            parts[1] = Integer.rotateRight(mix, shift);
            for (int r = 0; r < 2; r++) {
                acc += (parts[r] ^ acc) + (acc + acc);
            }
            // + binds tighter than ^ only outside the parentheses, so this is (state ^ c) + ((acc
            // >> shift) ^ mix).
            mix = (state ^ c) + (acc >> shift ^ mix);
            // The character enters acc a second time, together with state * seed.
            acc = mix + c + state * seed;
            state = Integer.rotateRight(acc, mix & 0x1f);

            cur.append(c);

            // A boundary falls wherever bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(mix, 12) ^ state ^ acc) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * byte[] -> byte[] (scramble/stream-ish; not crypto)
     */
    public byte[] scrambleBytesAlt(byte[] data, int key) {
        int keyState = key ^ seed;
        int reverse = Integer.reverse(keyState);
        int mix = 166128226;
        int acc = reverse ^ 0x9e6ea62;

        // Caps at 32 bytes; null gives an empty array.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int k = 0; k < n; k++) {
            byte value = data[k];
            // The byte is sign-extended, but & 0x1f keeps the rotation in 0..31: -1 rotates by 31.
            int t = keyState + (Integer.rotateLeft(mix, value & 0x1f) - acc * keyState);
            keyState = t ^ (Integer.rotateRight(acc, seed & 0x1f) ^ t - mix);
            int u = mix ^ value;
            // Reversing a sign-extended negative byte sets its low bits, so negative bytes change
            // acc more widely.
            acc -= Integer.reverse(value) ^ u;
            // Four rounds with r = 3..0; r enters only the else branch.
            for (int r = 3; r >= 0; r--) {
                if (Integer.rotateRight(keyState, keyState & 0x1f) != acc) {
                    keyState -= (keyState + acc) * 79 + (keyState - acc);
                } else {
                    acc -= (acc ^ u) - (keyState + r) * 813;
                }
            }
            mix = u ^ (Integer.rotateRight(u, seed & 0x1f) ^ Integer.rotateLeft(keyState, seed & 0x1f));
            // Only the low 8 bits survive the cast.
            out[k] = (byte) (Integer.rotateLeft(mix, 15) + acc ^ keyState);
        }

        return out;
    }

    /**
     * int[][] -> long (walks up to 16x16 cells; the cell values themselves are not mixed in)
     */
    public long foldMatrixReversed(int[][] rows) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x9e6e8d4;

        // At most 16 rows; null rows are skipped.
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int c = 0; c < len; c++) {
                    // Within each row, cells are read right to left over the first 16: c = 0 reads
                    // row[len - 1].
                    int v = rows[r][len - 1 - c];
                    // Two rounds that update either state or mix, depending on how mix compares
                    // with state.
                    for (int round = 0; round < 2; round++) {
                        if ((0x9e6e8d4 ^ mix) != state) {
                            state ^= (166127828 + state) * 879;
                        } else {
                            mix -= (166127828 + state) * 419;
                        }
                    }
                    int t = mix - ((0x9e6e8d4 | state) ^ 0x80);
                    mix = t + Integer.rotateRight(state, t & 0x1f);
                    // The shift amount comes from state's own low 5 bits.
                    state -= mix << (state & 0x1f);
                }
            }
        }

        // & binds tighter than ^, so the high word is the rotated constant XOR state XOR mix and
        // the low word is the masked constant.
        return (long) (Integer.rotateLeft(166127828, 16) ^ state ^ mix) << 32 ^ 166127828 & 0xffffffffL;
    }

    /**
     * String -> String[] (splitting; boundary on bit 1)
     */
    public String[] splitPieces(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 166127933;
        int acc = reverseBytes ^ 0x9e6e93d;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);

            // Compares seed + state with the char's code, with overflow possible in the sum.
            if (seed + state >= c) {
                acc = Integer.rotateRight(mix + (mix + mix), acc & 0x1f) ^ (state ^ acc);
            }
            // * binds first, so acc has (seed + acc) * 719 subtracted.
            int t = acc - (seed + acc) * 719;
            for (int r = 0; r < 4; r++) {
                Integer.reverse(state);
            }
            // & binds tighter than ^, so mix is t with the bits in 0x26f cleared.
            mix = (t | t) ^ t & 0x26f;
            // The character enters through mix + c.
            int u = t - ((Integer.reverse(state) ^ state) - (mix + c));
            acc = u ^ (Integer.rotateRight(mix, seed & 0x1f) ^ (mix ^ u));

            cur.append(c);

            // A boundary falls wherever bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(mix, 19) - acc ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * byte[] -> byte[] (scramble/stream-ish; not crypto)
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int keyState = key ^ seed;
        int reverse = Integer.reverse(keyState);
        int mix = 166127941;
        int acc = reverse ^ 0x9e6e945;

        // Caps at 32 bytes; null gives an empty array.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int k = 0; k < n; k++) {
            byte value = data[k];
            // Two rounds with r = 1, then 0; r is used only on the else branch.
            for (int r = 1; r >= 0; r--) {
                if (mix >> (acc & 0x1f) != acc) {
                    // acc ^ acc is 0, so mix becomes (mix + acc) * 921.
                    mix = (mix + acc) * 921 ^ (acc ^ acc);
                } else {
                    mix = Integer.lowestOneBit(acc) ^ acc ^ (Integer.lowestOneBit(r) ^ acc);
                }
            }
            // The byte is sign-extended, so -1 enters as -1, not 255.
            int t = acc - ((value + acc) * 375 - (acc + keyState) * 941);
            // + and - bind tighter than ^, so acc is t ^ ((keyState + keyState) - (t + t)).
            acc = t ^ keyState + keyState - (t + t);
            int current = seed;
            // The mix terms cancel, so mix becomes (seed + keyState) ^ seed.
            mix ^= current + keyState ^ (mix ^ current);
            // Only the low 8 bits survive the cast.
            out[k] = (byte) (Integer.rotateLeft(mix, 14) - acc ^ keyState);
        }

        return out;
    }

    /**
     * int -> int (pre-mixes the input with {@link HashMixer3})
     */
    public int chainMixInt(int x) {
        // A new HashMixer3 is made on each call, so the pre-mix uses that newly built instance and
        // nothing from this one.
        int base = new HashMixer3().mixInt(x);
        int keyState = seed ^ base;
        int bitCount = Integer.bitCount(keyState);
        int mix = 166128431;
        int acc = bitCount ^ 0x9e6eb2f;
        // & binds tighter than ^, so the pick is two low bits of (keyState | base) ^ (keyState &
        // 0x1e5).
        int pick = ((keyState | base) ^ keyState & 0x1e5) & 3;
        if (pick != 0) {
            if (pick != 1) {
                if (pick != 2) {
                    if (pick != 3) {
                        acc += acc + base;
                    } else {
                        keyState ^= Integer.lowestOneBit(acc) ^ keyState;
                    }
                } else {
                    mix = 0x9e6eb2f ^ keyState * base;
                }
            } else {
                acc ^= (0x9e6eb2f ^ base) - (166128431 >>> (seed & 0x1f));
            }
        } else {
            // keyState ^ keyState is 0, so this subtracts seed from acc.
            acc = acc - seed ^ (keyState ^ keyState);
        }
        // Two rounds that carry mix into keyState and back.
        for (int r = 0; r < 2; r++) {
            keyState -= (mix >> (keyState & 0x1f)) + (mix + mix) * 177;
            mix -= ((seed | mix) ^ mix & 0x10c) + mix * keyState;
        }
        int current = seed;
        int t = acc + keyState * current;
        int u = keyState ^ (t + keyState) * 269;
        // Uses base's popcount, so the HashMixer3 result enters again at the end.
        return Integer.rotateLeft(mix - ((Integer.reverse(current) ^ t) + (Integer.bitCount(base) ^ u)), 9) - t ^ u;
    }

    /**
     * int[] -> int (last index whose mixed value equals the target, or -1)
     */
    public int locateMatch(int[] values, int target) {
        int keyState = seed ^ target;
        int reverseBytes = Integer.reverseBytes(keyState);
        int mix = 166127969;
        int acc = reverseBytes ^ 0x9e6e961;

        // Caps at 32 elements; stays -1 when nothing matches.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int matched = -1;

        for (int k = 0; k < n; k++) {
            int v = values[k];
            // keyState advances by mix rotated by its own low 5 bits before each element.
            keyState += Integer.rotateLeft(mix, mix & 0x1f);
            int pick = ((keyState | keyState) ^ keyState & 0x18b) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick != 2) {
                        if (pick != 3) {
                            acc -= mix * acc + Integer.rotateRight(acc, v & 0x1f);
                        } else {
                            keyState ^= mix * keyState;
                        }
                    } else {
                        acc ^= v;
                    }
                } else {
                    acc += (mix >> (acc & 0x1f)) + (keyState ^ keyState);
                }
            } else {
                mix = (mix + keyState) * 391;
            }
            int t = acc + ((keyState | acc) ^ keyState & 0x285);
            // Shift and rotation amounts come from mix and keyState.
            acc = (t >>> (mix & 0x1f)) + Integer.rotateLeft(mix, keyState & 0x1f);
            // A match does not stop the loop, so the last matching index is returned.
            if ((Integer.rotateLeft(mix, 26) + acc ^ keyState) == target) {
                matched = k;
            }
        }

        return matched;
    }

    /**
     * int[] -> Map<Integer, List<Integer>>
     * - Walks the values back to front into 13 hash buckets kept in first-insert order.
     */
    public Map<Integer, List<Integer>> groupIntsReversed(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 166127628;
        int acc = reverseBytes ^ 0x9e6e80c;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // Buckets keep first-fill order; with the reversed walk the first key is the bucket of the
        // last capped element.
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

        for (int k = 0; k < n; k++) {
            // Back to front over the first 32 elements.
            int v = values[n - 1 - k];
            // - binds tighter than ^, so t is acc ^ (acc - mix).
            int t = acc ^ acc - mix;
            // Each round sets state to 2 * state + t; with state = 1 and t = 0 the three rounds
            // give 2, 4 and 8.
            for (int r = 0; r < 3; r++) {
                state += t + state;
            }
            int u = t + (Integer.lowestOneBit(state) ^ t);
            int w = mix - ((Integer.reverseBytes(u) ^ u) - (mix - v));
            if ((u ^ state) < v) {
                // w - w is 0, so acc becomes u ^ (u + u).
                acc = u ^ u + u + (w - w);
                w ^= Integer.rotateRight(state, v & 0x1f);
            } else {
                acc = u + state * state;
            }
            int current = seed;
            mix = w ^ (acc ^ current);
            // The shift comes from seed, so it is the same for every element.
            state -= state >>> (current & 0x1f);

            // The sign mask keeps the key in 0..12.
            int bucket = ((Integer.rotateLeft(mix, 21) - acc ^ state) & 0x7fffffff) % 13;

            List<Integer> bin = map.get(bucket);
            if (bin == null) {
                bin = new ArrayList<Integer>();
                map.put(bucket, bin);
            }

            // Stores v XOR acc, as in the other bucket methods.
            bin.add(v ^ acc);
        }

        return map;
    }

    /**
     * double[] -> double[]
     * - Multiplies each value by a derived factor (1..128) and divides by |acc| + 1.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 166127727;
        int acc = reverse ^ 0x9e6e86f;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int k = 0; k < n; k++) {
            // Only the low 32 bits of the double's bit pattern are used, as in scaleDoubles.
            int bits = (int) Double.doubleToLongBits(values[k]);
            // Combines the lowest set bit of those bits with acc: 0 and 1 XOR mix with two derived
            // terms, 2 mixes in mix's popcount, 3 adds acc squared.
            int pick = (Integer.lowestOneBit(bits) ^ acc) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    mix += pick != 2 ? acc * acc : Integer.bitCount(mix) ^ mix;
                } else {
                    int low = Integer.lowestOneBit(state) ^ state;
                    int high = Integer.lowestOneBit(seed) ^ acc;
                    mix ^= low ^ high;
                }
            } else {
                int low = mix - state;
                int high = seed * mix;
                mix ^= low ^ high;
            }
            int t = state + (acc - bits);
            state = t + ((mix + t) * 213 ^ ((mix | t) ^ mix & 0x28));
            // Holds unless state equals 2 * bits in 32-bit arithmetic.
            if (state - bits != bits) {
                state -= acc + state ^ mix + state;
                acc ^= acc >>> (acc & 0x1f);
            } else {
                mix -= ((acc | acc) ^ acc & 0x372) - (acc + state);
            }
            // state is rotated by its own low 5 bits before it enters acc.
            acc ^= Integer.rotateRight(state, state & 0x1f);

            // The multiplier is 1 to 128 and the divisor is at least 1, so finite outputs keep the
            // input's sign.
            out[k] = values[k] * (((Integer.rotateLeft(mix, 4) + acc ^ state) & 0x7f) + 1.0)
                / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }
}
