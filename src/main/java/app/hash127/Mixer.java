/*
 * Turns ints, strings, byte, int, long and double arrays, grids and string maps into derived ints,
 * longs, strings, arrays, sorted arrays, index lookups, label counts and buckets. Most methods
 * keep three local ints (state, mix, acc) started from seed and a method-specific constant, and
 * update them once per element with shifts, rotations, wrapping multiplications and data-dependent
 * branches. Each then emits a value built from a rotation of acc folded with mix and state.
 * Because these locals carry over between elements, each output depends on element order and on
 * everything processed before it. The only shared state is seed, which no method writes; scramble
 * also relies on MixHasher4.finalizeMix. Inputs are cut to fixed sizes (64 characters, 32
 * elements, 16 by 16 cells, at most 64 generated items).
 */
package app.hash127;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.hash45.MixHasher4;

/**
 * Bit-mixing routines over ints, strings, arrays and maps, all derived from {@link #seed}.
 */
public final class Mixer {
    /**
     * Every method reads this as its starting point, so reassigning it changes all later results;
     * nothing in this class assigns it after construction.
     */
    public int seed = 306743;
    public final long salt;

    public Mixer() {
        salt = 175911809L;
    }

    /**
     * Cuts the first 64 characters, visited last to first, into consecutive pieces, ending a piece
     * after a character whenever bit 0 of the test value is zero. Joining the returned pieces
     * gives those characters reversed: "abc" is visited as c, b, a and the pieces join to "cba".
     * Null or empty input yields an empty array, and no piece is ever empty.
     */
    public String[] splitText(String s) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0xa7c342c;
        int acc = 175911980;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i walks the truncated prefix backwards, so text beyond 64 characters
            // never takes part.
            char ch = s.charAt(len - 1 - i);
            // Runs exactly once; the character enters acc here as a left-shift count taken from
            // its low five bits.
            for (int k = 1; k > 0; k--) {
                int twice = state + state;
                acc = acc - (state << (ch & 0x1f) ^ acc >>> (mix & 0x1f)) ^ twice * 837 - twice;
            }
            // Java uses only the low five bits of an int shift count, so masking with 0x1f keeps
            // every shift and rotation amount in 0 to 31; the same pattern recurs throughout the
            // class.
            state = acc >> (state & 0x1f);
            acc += Integer.rotateLeft(mix, seed & 0x1f) + ((acc | ch) ^ acc & 0x17d);
            mix = (mix ^ seed) - (seed ^ state);
            cur.append(ch);
            // Addition binds tighter than XOR, so this tests ((rotateLeft(acc, 2) + mix) ^ state)
            // & 1; a zero low bit closes the current piece.
            if (((Integer.rotateLeft(acc, 2) + mix ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the characters left after the last cut so the pieces cover every visited
        // character.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Reads at most 16 rows, and at most 16 columns in each row, top to bottom and left to right,
     * skipping null rows. Each row uses its own length, so ragged grids are accepted. The locals
     * carry across rows, so the same value at another position generally changes the digest.
     */
    public long digestMatrix(int[][] grid) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0xa7c33d3;
        int acc = 175911891;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Each cell reaches the state only as the shift count in the mix update below, so
                // only its low five bits matter: cells equal modulo 32 give the same digest.
                int v = grid[r][c];
                int[] parts = new int[2];
                acc = acc + ((mix + mix) * 651 + seed * acc)
                        + (Integer.rotateRight(state, state & 0x1f) - (Integer.highestOneBit(seed) ^ state));
                int t = mix ^ state + seed - (acc - seed);
                parts[0] = Integer.rotateLeft(t, acc & 0x1f);
                parts[1] = t * acc;
                // Two rounds subtract a rotation of t from state, using each derived part's low
                // five bits as the rotation amount.
                for (int k = 0; k < 2; k++) {
                    state -= Integer.rotateLeft(t, parts[k] & 0x1f);
                }
                mix = t - (acc << (v & 0x1f) ^ state >> (state & 0x1f));
            }
        }
        // The high 32 bits are (rotateLeft(acc, 25) + mix) ^ state and the low 32 bits are acc.
        // Masking with 0xffffffffL stops acc from being sign-extended, so the two halves never
        // overlap and the XOR acts as an OR.
        return (long) (Integer.rotateLeft(acc, 25) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Passes x through a fresh MixHasher4's finalizeMix, then blends the hashed value with seed
     * and a fixed constant, using seed's low five bits and the hash's low five bits as shift and
     * rotation amounts.
     */
    public int scramble(int x) {
        int hashed = new MixHasher4().finalizeMix(x);
        int t = seed ^ hashed;
        Integer.bitCount(t);
        int shifted = t << (seed & 0x1f) ^ Integer.rotateLeft(175912805, hashed & 0x1f);
        int result = shifted - hashed;
        Integer.lowestOneBit(seed);
        // Neither the constant nor shifted changes inside the loop, so all four rounds take the
        // same arm. The first arm subtracts shifted ^ hashed four times in total. The second XORs
        // one word four times, which cancels and leaves result as it was.
        for (int i = 4; i > 0; i--) {
            if ((175912805 + shifted) * 997 != shifted) {
                result -= shifted ^ hashed;
            } else {
                result ^= Integer.rotateRight(175912805, seed & 0x1f) ^ (seed ^ shifted);
            }
        }
        return Integer.rotateLeft(175912805, 20) ^ result ^ shifted;
    }

    /**
     * Returns one long per element, at most 32, as a running XOR: h gathers each element's packed
     * word. So out[i] covers elements 0 to i, and out[i] ^ out[i - 1] recovers element i's own
     * word. Null input gives an empty array.
     */
    public long[] digestLongs(int[] values) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0xa7c3760;
        int acc = 175912800;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long h = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Three rounds either subtract from or add into acc, choosing from acc and mix alone;
            // the element is not used until the steps below.
            for (int k = 3; k > 0; k--) {
                if (((acc | mix) ^ acc & 0x1cd) == acc) {
                    acc -= (Integer.highestOneBit(acc) ^ mix) - (state - acc);
                } else {
                    acc += mix * state;
                }
            }
            int t = mix + acc ^ ((state | acc) ^ state & 0x2b5);
            // The element enters here, added to state and scaled by 853 with int wraparound.
            acc = acc + (v + state) * 853 - (state - t);
            mix = t - ((state | t) ^ state & 0x347);
            state ^= (acc + state) * 699 ^ Integer.rotateRight(acc, seed & 0x1f);
            // Packs (rotateLeft(acc, 6) + mix) ^ state into the high half and the unsigned acc
            // into the low half before folding into the running XOR.
            h ^= (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = h;
        }
        return out;
    }

    /**
     * Produces one int per element, at most 32. Because state, mix and acc carry over, equal
     * inputs at different positions generally map to different outputs.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0xa7c349d;
        int acc = 175912093;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix + acc * acc;
            // Uses the unsigned shift, so the else arm runs only when acc shifted right by state's
            // low five bits is exactly 1.
            if (acc >>> (state & 0x1f) != 1) {
                acc = (seed + acc) * 199 - (state >>> (acc & 0x1f));
            } else {
                acc = (state >>> (acc & 0x1f)) + (acc + t);
            }
            // The element enters only through its popcount here and its low five bits in the
            // rotation below. Two values with equal popcount that are equal modulo 32 give the
            // same output at the same position.
            int u = t + (Integer.bitCount(v) ^ state);
            if ((Integer.lowestOneBit(seed) ^ u) >= u) {
                // state cancels inside the parentheses, so the net effect is state = state ^ acc ^
                // seed.
                state ^= state ^ acc ^ (seed ^ state);
                acc = u >> (acc & 0x1f) ^ acc;
            } else {
                u = (state >> (u & 0x1f)) - (u ^ state);
            }
            int rotated = Integer.rotateLeft(u, v & 0x1f);
            mix = Integer.bitCount(u) ^ state ^ rotated;
            // Subtraction binds tighter than XOR: (rotateLeft(acc, 27) - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 27) - mix ^ state;
        }
        return out;
    }

    /**
     * Uses x and y only through key = x ^ y ^ seed. So combine(x, y) equals combine(y, x), and
     * pairs with the same XOR collide: (1, 2), (0, 3) and (3, 0) all give key 3 ^ seed.
     */
    public int combine(int x, int y) {
        int key = x ^ y ^ seed;
        int mix = Integer.reverse(key) ^ 0xa7c3435;
        int acc = 175911989;
        int t;
        // Reads as ((mix | key) ^ (mix & 0x137)) <= 16, a signed comparison, so any negative value
        // also takes this arm.
        if (((mix | key) ^ mix & 0x137) <= 16) {
            acc = 175911989 - (key >>> (seed & 0x1f));
            t = mix + (key - acc);
        } else {
            t = mix >>> (mix & 0x1f);
        }
        int u = t + (acc ^ key ^ (key + key) * 907);
        // sel is 0 to 3. Values 2 and 3 both fall to the final arm, which adds the wrapping square
        // of key.
        int sel = (Integer.bitCount(key) ^ acc) & 3;
        if (sel == 0) acc = u - acc ^ key >>> (seed & 0x1f);
        else if (sel == 1) key ^= key >>> (key & 0x1f);
        else acc += key * key;
        int w = acc + (u >>> (acc & 0x1f));
        int z = u ^ w * w;
        // Subtraction binds tighter than XOR, giving key ^ (rotateLeft(w, 19) - z).
        return key ^ Integer.rotateLeft(w, 19) - z;
    }

    /**
     * Returns the last index among the first 32 elements at which the running fingerprint equals
     * target, or -1. This does not look for target among the values. The fingerprint at i depends
     * on every element up to i and, through the starting state, on target itself.
     */
    public int findIndex(int[] values, int target) {
        int state = seed ^ target;
        int mix = Integer.reverseBytes(state) ^ 0xa7c3432;
        int acc = 175911986;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The element is folded into state before the branch, so it affects both the
            // comparison and the arm that runs.
            state ^= (mix + v) * 11;
            int t;
            if (mix >> (state & 0x1f) < acc) {
                int u = acc ^ (acc + mix) * 43;
                t = mix + ((u + mix) * 135 ^ (Integer.reverseBytes(state) ^ u));
            } else {
                t = mix + (state + state - (acc + acc));
            }
            acc = state >> (v & 0x1f);
            int shift = acc & 0x1f;
            mix = t + ((acc << shift) - Integer.rotateRight(state, shift));
            // Later matches overwrite found, so the highest matching index is returned.
            if ((Integer.rotateLeft(acc, 25) + mix ^ state) == target) found = i;
        }
        return found;
    }

    /**
     * Maps each of at most 32 bytes to one output byte under key and seed; a null array gives an
     * empty one.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int state = key ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0xa7c3703;
        int acc = 175912707;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed, so c lies in -128 to 127 after widening.
            int c = data[i];
            int t = mix + (Integer.reverse(mix) ^ acc);
            state ^= acc - seed;
            int u = (t | acc) ^ acc & 0x223;
            // Reads as (acc - seed) & 3, with 3 going to the default arm. Only arms 0 and 2 use
            // the data byte directly; the others reach it only through later elements' state.
            switch (acc - seed & 3) {
                case 0:
                    u ^= (c + state) * 709 - (seed + acc);
                    break;
                case 1:
                    acc ^= ((u | state) ^ u & 0x312) - (u - state);
                    break;
                case 2:
                    state += acc - c + (Integer.highestOneBit(seed) ^ u);
                    break;
                default:
                    acc = u - seed;
                    break;
            }
            mix = u + ((u >> (seed & 0x1f)) + (u + acc) * 505);
            // The cast keeps only the low eight bits of (rotateLeft(acc, 13) + mix) ^ state.
            out[i] = (byte) (Integer.rotateLeft(acc, 13) + mix ^ state);
        }
        return out;
    }

    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0xa7c351f;
        int acc = 175912223;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc - (acc + acc);
            int u = t + ((t + mix) * 833 ^ seed + t);
            // The old mix cancels: mix - (mix - u - (u ^ state)) equals u + (u ^ state).
            mix -= mix - u - (u ^ state);
            state -= Integer.rotateLeft(mix, state & 0x1f);
            // Left-shifts state by mix's low five bits and compares with the raw element. Only an
            // exact match takes the first arm, which mixes v into state.
            if (state << (mix & 0x1f) == v) {
                state = state + (Integer.reverseBytes(u) ^ state ^ mix >>> (state & 0x1f)) ^ ((v | mix) ^ mix & 0x27e ^ u + mix);
            } else {
                u -= u * u + ((u | u) ^ u & 0x1c4);
            }
            acc = u ^ (u + mix) * 809;
            out[i] = Integer.rotateLeft(acc, 6) - mix ^ state;
        }
        // Selection sort over at most 32 entries. Each pass finds the smallest entry of the
        // remaining tail (the largest when descending) and swaps it into position i. The strict
        // comparison keeps the first of equal candidates.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Scales each of at most 32 doubles by a factor between 1 and 128, divided by |mix| + 1. For
     * example, 2.0 with a masked value of 4 (factor 5) and mix 9 gives 2.0 * 5 / 10 = 1.0. Null
     * input gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0xa7c33b6;
        int acc = 175911862;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Narrowing to int keeps the low 32 bits of the IEEE 754 pattern, so the sign, the
            // exponent and the top of the fraction never reach the mixing.
            int vBits = (int) Double.doubleToLongBits(values[i]);
            int t1 = acc ^ seed + acc;
            // mix ^ mix is zero, so t2 is t1 * vBits with wraparound.
            int t2 = (mix ^ mix) + t1 * vBits;
            if (Integer.rotateLeft(state, t1 & 0x1f) > t2) {
                Integer.reverse(t1);
                t1 = state - vBits;
            } else {
                state += state * t1 + ((t1 | vBits) ^ t1 & 0x339);
            }
            acc = t1 + (t2 * state ^ t1 + vBits);
            mix = acc * vBits;
            state += Integer.rotateLeft(mix, mix & 0x1f) - (vBits + state);
            // Both factors are positive and finite, so zero, NaN and infinities keep their kind
            // and sign. Casting mix to double before Math.abs makes Integer.MIN_VALUE give
            // 2147483648.0 rather than a negative value.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, visited last to first, as one output character each. The
     * result has the length of the visited part, and output position i reflects input position len
     * - 1 - i plus everything visited before it.
     */
    public String encodeAscii(String s) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0xa7c3578;
        int acc = 175912312;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            for (int j = 3; j > 0; j--) {
                // Parsed as ((state + (acc + state + (mix - seed))) >> j) ^ ((acc + mix) * 389),
                // so j = 3, 2, 1 gives arithmetic right shifts of 3, 2 and 1 bits.
                state = state + (acc + state + (mix - seed)) >> (j & 0x1f) ^ (acc + mix) * 389;
            }
            mix -= Integer.rotateRight(state, acc & 0x1f);
            acc ^= (acc | state) ^ acc & 0x6f ^ (seed + mix) * 229;
            for (int k = 3; k > 0; k--) {
                // Three rounds. The branch compares the wrapping product acc * state with state,
                // and only the first arm uses the character.
                state += acc * state > state ? mix * c ^ mix * acc : mix - seed + (mix + state);
            }
            state -= Integer.highestOneBit(c) ^ mix;
            // Masking to six bits and adding 32 maps each step to a printable ASCII character from
            // space (32) to underscore (95).
            sb.append((char) (((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one int per element, at most 32, with state, mix and acc carried between elements
     * so outputs depend on order.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0xa7c3573;
        int acc = 175912307;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t1 = (acc + seed) * 115;
            int rotated = Integer.rotateLeft(mix, t1 & 0x1f);
            acc = t1 - (rotated - ((state | seed) ^ state & 0x124));
            state += acc - v ^ (seed + mix) * 911;
            // The inner mix terms cancel, so this sets mix to mix ^ reverseBytes(mix) ^ acc.
            mix ^= Integer.reverseBytes(mix) ^ mix ^ (acc ^ mix);
            // Three rounds each add a step to acc. The else arm first rebuilds acc from state, and
            // its step comes from state shifted by mix's low five bits.
            for (int t = 0; t < 3; t++) {
                int step;
                if (acc >> (acc & 0x1f) > t) {
                    step = mix - acc ^ seed * state;
                } else {
                    acc = (acc | state) ^ state & 0x198;
                    step = state >> (mix & 0x1f);
                }
                acc += step;
            }
            out[i] = Integer.rotateLeft(acc, 30) + mix ^ state;
        }
        return out;
    }

    /**
     * There is no loop over data: base and the initial acc depend only on seed, so for a fixed
     * seed they are constants and v enters only through key.
     */
    public int mixValue(int v) {
        int key = v ^ seed;
        int rev = Integer.reverse(key) ^ 0xa7c34c2;
        int base = 175912130 + ((0xa7c34c2 | seed) ^ 0x82);
        int acc = base + ((seed ^ base) + ((base | base) ^ base & 0x39c));
        int t = rev + ((rev >> (rev & 0x1f)) + (Integer.highestOneBit(acc) ^ acc));
        int u = t + (t >> (key & 0x1f));
        int m = u - (Integer.rotateLeft(u, seed & 0x1f) + (Integer.bitCount(key) ^ acc));
        // Two rounds, i = 1 then 0. m absorbs the current key each time, then key drops by acc >>>
        // 1 and then by acc itself, since acc is not changed in the loop.
        for (int i = 1; i >= 0; i--) {
            m -= (seed + key) * 799 ^ acc + seed;
            key -= acc >>> (i & 0x1f);
        }
        // Combines the reduced key, a rotation of the seed-only acc and m by XOR.
        return key ^ Integer.rotateLeft(acc, 14) ^ m;
    }

    /**
     * Cuts the first 64 characters, visited last to first, into pieces like splitText, but with
     * another mixer and a cut whenever bit 1 of the test value is zero. Joined pieces give those
     * characters reversed, and null input yields an empty array.
     */
    public String[] splitAlt(String s) {
        int state = seed;
        int mix = 0xa7c360f ^ Integer.reverse(state);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = mix & 0xf5 ^ (mix | ch);
            int u = t + (t >>> (t & 0x1f) ^ ((t | ch) ^ t & 0x3ca));
            int w = u >>> (seed & 0x1f) ^ state + ch;
            // sel is 0 to 3. Arm 0 rewrites state, arm 1 rewrites w, and arms 2 and 3 rewrite u,
            // which then feeds mix.
            int sel = ((seed | w) ^ w & 0x182) & 3;
            if (sel == 0) state = state & 0x112 ^ (state | w);
            else if (sel == 1) w = (Integer.highestOneBit(ch) ^ u) - (state ^ ch);
            else if (sel == 2) u += (state | w) ^ state & 0x1e3;
            else u = (u + state) * 249 - Integer.rotateLeft(state, ch & 0x1f);
            mix = u ^ u >>> (ch & 0x1f);
            cur.append(ch);
            // Reads as ((rotateLeft(w, 27) - mix) ^ state) & 2, testing bit 1 rather than bit 0.
            if (((Integer.rotateLeft(w, 27) - mix ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns the last of the first 32 indexes whose fingerprint equals target, or -1. The
     * starting mix depends on target only through the popcount of seed ^ target, one of 33 values,
     * but target is also the compared value.
     */
    public int indexOfValue(int[] values, int target) {
        int mix = Integer.bitCount(seed ^ target) ^ 0xa7c3581;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix & 0x1e1 ^ mix ^ mix * 175912321;
            int u = t + Integer.rotateRight(mix, t & 0x1f);
            mix += u + u ^ (Integer.reverseBytes(v) ^ 0xa7c3581);
            // Reads as rotateLeft(175912321, 1) ^ (u + (v + 527736963)) ^ mix, since addition
            // binds tighter than XOR.
            if ((Integer.rotateLeft(175912321, 1) ^ u + (v + 527736963) ^ mix) == target) found = i;
        }
        return found;
    }

    /**
     * Builds a LinkedHashMap in the source map's iteration order. Each new key is prefix + key
     * text + a hex suffix from the running state, so the same key gets different suffixes at
     * different positions. Null data gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> rekeyMap(Map<String, String> data, String prefix) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0xa7c35ce;
        int acc = 175912398;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : data.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys still get a prefix and
            // suffix; values are converted the same way below.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int t = acc - state * hash;
            for (int r = 1; r > 0; r--) {
                // The test uses only state and seed, not the key. It decides whether t is doubled
                // and scaled or folded into mix.
                if ((state + seed) * 757 <= 16) {
                    t = (t + t) * 497;
                } else {
                    mix ^= (seed | t) ^ t & 0x358;
                }
            }
            // The key's hash reaches state here through t, which carries acc - state * hash.
            state = state ^ Integer.reverseBytes(t) ^ t - state;
            int shift = state & 0x1f;
            for (int r = 0; r < 4; r++) {
                mix ^= seed * state - ((t | mix) ^ t & 0x61);
            }
            mix ^= Integer.rotateLeft(mix, t & 0x1f);
            int u = t + (Integer.rotateLeft(state, hash & 0x1f) ^ (state + mix) * 899);
            // state - state is zero, so acc = u - (u << shift).
            acc = u - (state - state + (u << shift));
            // Integer.toHexString writes the unsigned value in lowercase without leading zeros,
            // one to eight digits.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 11) + mix ^ state);
            // If two generated keys coincide, the later value replaces the earlier one, and the
            // key keeps its first insertion position in the LinkedHashMap.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Tallies weights into three buckets over min(length, 64) steps. Each step adds 1 to 4 to one
     * bucket, so for 10 characters the three totals sum to between 10 and 40. Null counts as empty
     * and returns all zeros.
     */
    public int[] countBuckets(String s) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0xa7c347e;
        int acc = 175912062;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int t = state - state * state;
            int u = mix - Integer.rotateLeft(t, mix & 0x1f);
            acc ^= ((seed | t) ^ t & 0x32e) - (t ^ t);
            mix = u - (u - t);
            int sq = mix * mix;
            for (int i2 = 0; i2 < 3; i2++) {
                t -= t + t ^ acc * t;
            }
            state = t - seed * t;
            if ((Integer.lowestOneBit(acc) ^ mix) <= 23) {
                mix = (mix ^ state - mix) - (Integer.reverseBytes(acc) ^ acc ^ (Integer.reverse(acc) ^ state));
            } else {
                acc = sq;
            }
            // Masking with 0x7fffffff clears the sign bit, so % 3 gives 0, 1 or 2; the weight (mix
            // & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives one int per element, then returns those values in ascending or descending order.
     * Original inputs and their positions do not appear in the result.
     */
    public int[] sortWithOrder(int[] values, boolean descending) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0xa7c343b;
        int acc = 175911995;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state - (acc + state + Integer.rotateLeft(acc, state & 0x1f));
            // Reads as (mix * acc) & 3; modes 2 and 3 share the last arm.
            int mode = mix * acc & 3;
            if (mode == 0) acc = (t | v) ^ t & 0x14f;
            else if (mode == 1) t -= mix ^ t;
            else mix = (mix ^ Integer.bitCount(acc)) - t * t;
            acc += Integer.bitCount(acc) ^ acc;
            // Reads as ((mix | t) ^ (mix & 0x3df)) != t. The first arm folds the element into mix,
            // the second reshapes acc from t.
            if (((mix | t) ^ mix & 0x3df) != t) mix -= (acc >> (seed & 0x1f)) + v * mix;
            else acc += (t >> (t & 0x1f)) + (seed ^ t);
            state = t ^ mix * t;
            out[i] = Integer.rotateLeft(acc, 8) ^ state ^ mix;
        }
        // Insertion sort. Each key moves left past entries strictly greater (strictly smaller when
        // descending), so equal values keep their relative order.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps each of at most 32 bytes to one output byte under key and seed, carrying state and acc
     * across bytes.
     */
    public byte[] transformBytesKeyed(byte[] data, int key) {
        int state = key ^ seed;
        Integer.reverse(state);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int acc = 175912292;
        for (int i = 0; i < n; i++) {
            int c = data[i];
            int t2 = ((acc | acc) ^ acc & 0x202) + (acc - seed);
            // Compares against the sign-extended byte. Only on an exact match does t2 absorb the
            // byte here; otherwise acc and state are rebuilt from t2.
            if (state - t2 != c) {
                acc = (state | acc) ^ acc & 0x3b0 ^ Integer.rotateRight(state, acc & 0x1f) ^ acc;
                state = (t2 >> (seed & 0x1f)) + t2 * acc;
            } else {
                t2 -= (acc + c) * 743 ^ acc - state;
            }
            int shift = acc & 0x1f;
            // Three parts fold into state below. The middle part carries the byte, the outer two
            // are rotations of acc by the same amount in opposite directions.
            int[] arr = new int[]{Integer.rotateRight(acc, shift), (c + t2) * 849, Integer.rotateLeft(acc, shift)};
            for (int j = 0; j < 3; j++) {
                int part = arr[j];
                state -= ((state | part) ^ state & 0x181) - Integer.rotateLeft(state, part & 0x1f);
            }
            int w = state + seed - (acc << (seed & 0x1f));
            // Squaring wraps modulo 2^32, like every int product in this class.
            state = w * w;
            // The cast keeps the low eight bits of rotateLeft(acc, 23) ^ state ^ t2.
            out[i] = (byte) (Integer.rotateLeft(acc, 23) ^ state ^ t2);
        }
        return out;
    }

    /**
     * Counts labels made from the trimmed item (null gives "") followed by the hex of a value from
     * 0 to 1f; for example, "  a " with suffix 26 becomes "a1a". Because the suffix follows the
     * running state, equal items can land under different labels. The counts always sum to the
     * number of items read, at most 32.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0xa7c3470;
        int acc = 175912048;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            int t = acc - (((state | state) ^ state & 0x34d) - (mix - state));
            mix -= mix * mix ^ seed * mix;
            Integer.reverseBytes(h);
            // Four additions of seed, so t grows by 4 * seed with wraparound.
            for (int j = 0; j < 4; j++) {
                t += seed;
            }
            // Reads as (state * mix) & 3, giving 0 to 3 to pick one of the numbered arms.
            int mod = state * mix & 3;
            if (mod == 0) mix += state;
            else if (mod == 1) mix += state - seed ^ mix + mix;
            else if (mod == 2) state -= (t + mix) * 91;
            else if (mod == 3) mix ^= (t + mix) * 305;
            else mix += t * state;
            int u = (h + mix) * 301;
            acc = state - seed ^ u;
            s = items[i];
            String out = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x1f);
            Integer prev = counts.get(out);
            // A label seen for the first time starts at 1 and later hits increment it;
            // LinkedHashMap keeps first-seen order.
            counts.put(out, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Returns the last of the first 32 indexes whose fingerprint equals target, or -1. target
     * seeds both state and, through its popcount, mix.
     */
    public int locateIndex(int[] values, int target) {
        int state = seed ^ target;
        int mix = Integer.bitCount(state) ^ 0xa7c35e8;
        int acc = 175912424;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Four rounds compare state ^ mix with acc; when it is smaller, acc drops by j and by
            // reverse(state) ^ state.
            for (int j = 0; j < 4; j++) {
                if ((state ^ mix) >= acc) {
                    state -= acc - acc;
                } else {
                    acc = acc - j - (Integer.reverse(state) ^ state);
                }
            }
            state += (seed + mix) * 993;
            acc = (mix | acc) ^ acc & 0x218;
            mix = acc >> (acc & 0x1f);
            // sel is 0 to 3, taken from state rotated by mix's low five bits.
            int sel = Integer.rotateRight(state, mix & 0x1f) & 3;
            if (sel == 0) acc -= Integer.rotateLeft(state, seed & 0x1f);
            else if (sel == 1) mix *= acc;
            else if (sel == 2) state -= Integer.lowestOneBit(mix) ^ acc;
            else if (sel == 3) acc += acc + mix;
            else mix ^= state;
            // Later matches overwrite found, so the highest matching index wins.
            if ((Integer.rotateLeft(acc, 16) + mix ^ state) == target) found = i;
        }
        return found;
    }

    /**
     * Maps each of at most 32 bytes to one output byte, with key and seed setting the starting
     * state.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int state = key ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0xa7c3464;
        int acc = 175912036;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = acc + (acc ^ mix);
            state = state - (t ^ seed ^ (mix + state) * 427) + t;
            // reverseBytes moves the sign-extended byte into the top byte: 5 becomes 0x05000000,
            // while -1 stays all ones.
            acc = t ^ (Integer.reverseBytes(v) ^ state);
            mix = mix + (seed + mix) * 343 + ((acc | acc) ^ acc & 0x278) + ((seed + state) * 927 ^ acc - acc);
            // The cast keeps the low eight bits of rotateLeft(acc, 25) ^ state ^ mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 25) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in forward order under hashSeed ^ seed. A null or empty
     * string returns a value computed from the starting state alone.
     */
    public int hashString(String s, int hashSeed) {
        int state = hashSeed ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0xa7c3694;
        int acc = 175912596;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            acc = (mix ^ state) + (mix ^ ch);
            int t = 4;
            int shift;
            // The body runs four times (t = 4 down to 1), and at least once in every case. That
            // keeps shift assigned for arm 3 below, where it equals the current state & 0x1f.
            do {
                int u = (state | mix) ^ state & 0x2c3;
                mix = mix - seed ^ u;
                shift = state & 0x1f;
                acc ^= Integer.rotateRight(acc, shift);
            } while (--t > 0);
            int w = Integer.rotateRight(acc, acc & 0x1f) + (mix + state);
            // Reads as (w - ch) & 3; arm 3 is the final else.
            int sel = w - ch & 3;
            if (sel == 0) {
                acc = ((state | ch) ^ state & 0xf6) + (acc ^ Integer.reverse(state));
            } else if (sel == 1) {
                state -= seed * w;
            } else if (sel == 2) {
                w ^= (state << (ch & 0x1f)) + ((w | acc) ^ w & 0x35b);
            } else {
                int rotated = Integer.rotateLeft(state, shift);
                // reverseBytes moves the character into the top bytes: 'A' (0x41) becomes
                // 0x41000000.
                state = (state ^ Integer.reverseBytes(ch)) + rotated;
            }
            int z = state ^ (acc + ch) * 149;
            mix = Integer.rotateRight(z, ch & 0x1f) + w;
            state = z ^ (ch + mix ^ z - seed);
        }
        // Reads as (rotateLeft(acc, 27) - mix) ^ state.
        return Integer.rotateLeft(acc, 27) - mix ^ state;
    }

    /**
     * Returns min(count, 64) packed longs, none when count is zero or negative. count is XORed
     * into the starting state, so a shorter sequence is generally not a prefix of a longer one,
     * and counts above 64 still give 64 items whose values depend on the full count.
     */
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int mix = Integer.bitCount(state) ^ 0xa7c33e6;
        int acc = 175911910;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // The wrapping product acc * state decides whether acc and state are rebuilt or only
            // mix is.
            if (acc * state != acc) {
                acc *= mix;
                state ^= Integer.rotateLeft(mix, acc & 0x1f) - (Integer.reverse(i) ^ acc);
            } else {
                mix = mix * state + Integer.rotateRight(acc, acc & 0x1f);
            }
            for (int j = 1; j > 0; j--) {
                acc = Integer.rotateLeft(state, mix & 0x1f);
                int t = state | mix;
                state -= t ^ mix & 0x49 ^ (state & 0x29e ^ t);
            }
            int u = state + (state * acc - (seed + mix));
            // acc ^ acc is zero, so acc becomes reverse(u) ^ mix.
            acc = (acc ^ acc) + (Integer.reverse(u) ^ mix);
            state = u + (mix - i ^ acc >>> (i & 0x1f));
            // Packs (rotateLeft(acc, 2) + mix) ^ state into the high half and the unsigned acc
            // into the low half, then boxes the result.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 2) + mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * key depends on x ^ y, but x is also used directly in the loop and the final term, so
     * swapping the arguments generally changes the result.
     */
    public int mixPair(int x, int y) {
        int key = Integer.reverseBytes(y ^ x ^ seed);
        int acc = 175912628;
        int mix = key ^ 0xa7c36b4;
        // Three rounds: acc gains mix ^ x, then mix loses a rotation of acc and a scaled sum of
        // seed and acc.
        for (int i = 0; i < 3; i++) {
            acc += mix ^ x;
            mix -= Integer.rotateRight(acc, acc & 0x1f) - (seed + acc) * 645;
        }
        Integer.bitCount(x);
        int rotated = Integer.rotateRight(mix, mix & 0x1f);
        int t = (rotated ^ seed) + Integer.rotateLeft(acc, seed & 0x1f);
        int u = rotated - ((t | t) ^ t & 0x3c2);
        return (Integer.bitCount(t) ^ t) + (t + u) * 335 ^ u ^ Integer.rotateLeft(t, 9)
                ^ mix - ((acc | 1) ^ acc & 0x1b9 ^ mix + 1) - (rotated - x);
    }

    /**
     * Mixes the pair into folded, diff and w, then XORs the greatest common divisor of two offset
     * absolute values with those words.
     */
    public long mixLongs(int x, int y) {
        int key = x ^ y ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0xa7c3509;
        int acc = 0xa7c3509 ^ key + 175912201;
        // Three rounds either feed t into acc or scale t, depending on t shifted by seed's low
        // five bits compared with key.
        int t = mix - (seed ^ mix);
        for (int i = 0; i < 3; i++) {
            if (t << (seed & 0x1f) <= key) {
                acc += (t >>> (t & 0x1f)) - Integer.rotateRight(t, seed & 0x1f);
            } else {
                t ^= (t + t) * 891;
            }
        }
        int folded = acc ^ Integer.rotateRight(acc, t & 0x1f);
        int diff = key - x;
        int w = t + (diff * t ^ diff << (seed & 0x1f));
        // Both operands are at least 1. abs is taken on the long value, so Integer.MIN_VALUE gives
        // 2147483648, and the masked byte plus 1 is added. This keeps the Euclid loop from taking
        // a remainder by zero.
        long g1 = Math.abs((long) x) + (diff & 0xff) + 1L;
        long g2 = Math.abs((long) y) + (folded & 0xff) + 1L;
        // Euclid's algorithm: g1 = 12 and g2 = 18 step through (18, 12), (12, 6) and (6, 0),
        // ending with g1 = 6.
        while (g2 != 0) {
            long next = g1 % g2;
            g1 = g2;
            g2 = next;
        }
        // The int expression is sign-extended to long before the XOR, so when it is negative all
        // upper 32 bits of the gcd are inverted.
        return g1 ^ (diff ^ Integer.rotateLeft(folded, 29) ^ w);
    }

    /**
     * Counts labels made from the trimmed item (null gives "") plus a hex suffix from 0 to 1f. It
     * uses a different mixer than countOccurrences, keeps first-seen order and reads at most 32
     * items.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0xa7c34e0;
        int acc = 175912160;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            // Four rounds. The item's hash enters mix only when mix - state is at least the round
            // number j; otherwise acc is reduced.
            for (int j = 4; j > 0; j--) {
                if (mix - state >= j) {
                    mix = state - acc - (state + h) * 947;
                } else {
                    acc -= acc ^ mix;
                }
            }
            mix -= acc - state - (mix + acc);
            int shift = h & 0x1f;
            acc ^= Integer.rotateLeft(state, shift);
            int r = Integer.rotateRight(mix, shift);
            // r ^ r is zero, so state becomes r.
            state = r - (r ^ r);
            s = items[i];
            String out = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x1f);
            Integer prev = counts.get(out);
            counts.put(out, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Mixes the pair into w, z and u, then XORs the greatest common divisor of two offset absolute
     * values with a word folded from them. key is symmetric in x and y, but z also adds x
     * directly.
     */
    public long combineLongs(int x, int y) {
        int key = x ^ y ^ seed;
        int mix = Integer.bitCount(key) ^ 0xa7c3571;
        int acc = 175912305 + ((Integer.bitCount(key) ^ mix) - ((0xa7c3571 | key) ^ 0x131));
        int t = key ^ (mix >> (acc & 0x1f) ^ mix - mix);
        int u = mix + ((acc + mix) * 915 + ((mix | acc) ^ mix & 0x301));
        int w = t ^ t - acc - (acc >>> (u & 0x1f));
        int z = acc ^ u - seed;
        // Three rounds scale z with x added and stir u with w.
        for (int i = 3; i > 0; i--) {
            z += (z + x) * 701;
            u ^= w * u + (u >> (w & 0x1f));
        }
        for (int j = 1; j >= 0; j--) {
            z = z - (w << (seed & 0x1f)) - (u >> (j & 0x1f) ^ (u ^ u));
        }
        // Both operands are at least 1, taken on long values, so the Euclid loop ends with a
        // positive divisor.
        long g1 = Math.abs((long) x) + (w & 0xff) + 1L;
        long g2 = Math.abs((long) y) + (z & 0xff) + 1L;
        while (g2 != 0) {
            long next = g1 % g2;
            g1 = g2;
            g2 = next;
        }
        // The int term is sign-extended before the XOR with the long gcd.
        return g1 ^ (w ^ Integer.rotateLeft(z, 8) - u);
    }

    /**
     * Produces one int per element, at most 32, with state, mix and acc carried between elements.
     */
    public int[] mapInts(int[] values) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0xa7c3627;
        int acc = 175912487;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc ^ acc - mix + (acc ^ v);
            state += seed * t;
            mix -= t << (v & 0x1f);
            acc = t + (mix ^ state) ^ mix + v + ((v | mix) ^ mix & 0x164);
            int shift = mix & 0x1f;
            // Four rounds use a fixed rotation amount taken from mix before the loop, each adding
            // the rotation and a seed multiple of state.
            for (int j = 0; j < 4; j++) {
                state += Integer.rotateRight(mix, shift) + seed * state;
            }
            out[i] = Integer.rotateLeft(acc, 26) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Groups at most 32 values, visited from the last of them down to the first, into buckets 0 to
     * 13. Each list stores v ^ mix, not the original value, and bucket keys appear in the order
     * they are first hit.
     */
    public Map<Integer, List<Integer>> groupByResidue(int[] values) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0xa7c3620;
        int acc = 175912480;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            if (acc + seed == state) {
                mix -= ((acc | seed) ^ acc & 0x173) + mix * state;
                state -= Integer.rotateLeft(state, seed & 0x1f);
            } else {
                acc += (Integer.reverseBytes(acc) ^ acc) - (acc - state);
            }
            int t = acc + ((mix | v) ^ mix & 0x95);
            int shift = v & 0x1f;
            Integer.rotateRight(state, shift);
            state = Integer.rotateRight(mix, shift) ^ (t ^ t);
            int stateShift = state & 0x1f;
            Integer.rotateRight(state, stateShift);
            for (int j = 0; j < 2; j++) {
                t ^= Integer.reverse(t) ^ t;
            }
            mix += state ^ seed ^ ((t | v) ^ t & 0xe4);
            acc = Integer.rotateRight(state, seed & 0x1f) - (t >> stateShift);
            // Clearing the sign bit before % 14 keeps the bucket in 0 to 13.
            int bucket = ((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x7fffffff) % 14;
            List<Integer> list = groups.get(bucket);
            // A bucket's list is created on its first hit, so only buckets that receive a value
            // appear in the map.
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return groups;
    }

    /**
     * Mixes x, y and seed into one int; key is symmetric in the two arguments.
     */
    public int mixTwo(int x, int y) {
        int key = y ^ x ^ seed;
        int mix = 0xa7c36a3 ^ Integer.reverse(key);
        // Three rounds; a round changes mix only when mix - key differs from key.
        for (int i = 3; i > 0; i--) {
            if (mix - key == key) {
                Integer.rotateRight(mix, key & 0x1f);
            } else {
                mix -= (mix + key) * 705 ^ (seed + key) * 73;
            }
        }
        int sum = key + mix;
        int diff = sum - sum;
        // x also enters directly here, so the result is not symmetric in x and y.
        int t1 = x + mix;
        int t2 = key - (mix - seed ^ t1);
        int t3 = t1 * 287 ^ mix * mix;
        return Integer.reverse(t3) ^ diff ^ ((diff | t3) ^ diff & 0x123) ^ (t2 ^ Integer.rotateLeft(diff, 14));
    }

    /**
     * Mixes x with seed into one int; the loop's three rounds feed the bit-reversed x into mix.
     */
    public int mixSingle(int x) {
        int key = seed ^ x;
        int mix = Integer.reverse(key) ^ 0xa7c33b7;
        for (int i = 0; i < 3; i++) {
            mix = mix + (Integer.reverse(x) ^ mix) ^ (seed ^ key);
        }
        int t = mix - (mix ^ 0xa7c33b7);
        Integer.rotateRight(175911863, seed & 0x1f);
        return Integer.rotateLeft((x | t) ^ t & 0x137, 6) ^ (key ^ ((key | key) ^ key & 0x3cb)) ^ t;
    }

    /**
     * Puts at most 32 values into buckets 0 to 11 keyed by a mixed index, storing v ^ mix in
     * insertion order per bucket.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0xa7c3720;
        int acc = 175912736;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc + (acc * v + acc * state);
            int[] parts = {mix ^ mix, mix - mix};
            for (int j = 0; j < 2; j++) {
                t -= parts[j] * mix;
            }
            // The t terms cancel, so u is Integer.bitCount(v), 0 to 32, and acc depends on v only
            // through its popcount and low five bits.
            int u = t ^ (Integer.bitCount(v) ^ t);
            acc = u + Integer.rotateLeft(u, v & 0x1f);
            // state is never reassigned in this method, so it stays equal to seed here.
            mix = (state << (acc & 0x1f)) + (state + state);
            // Clearing the sign bit before % 12 keeps the index in 0 to 11.
            int idx = ((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x7fffffff) % 12;
            List<Integer> list = groups.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(idx, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return groups;
    }

    /**
     * Reads at most 16 rows top to bottom, each row's first 16 columns right to left, skipping
     * null rows. The result is packed like digestMatrix.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0xa7c343e;
        int acc = 175911998;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                int t = acc + v;
                // Three rounds add a seed-and-acc multiple to state and fold i into t.
                for (int i = 3; i > 0; i--) {
                    state += (seed + acc) * 601;
                    t ^= t - i;
                }
                int u = t ^ acc + t - (state + state) * 363 ^ v;
                if ((Integer.bitCount(u) ^ state) > u) {
                    acc += u >> (u & 0x1f);
                    state -= (acc + acc) * 559;
                } else {
                    state ^= state - state;
                }
                acc += u & 0x1b1 ^ (u | acc);
                // mix is the wrapping square of acc, so it is overwritten each cell rather than
                // accumulated.
                mix = acc * acc;
            }
        }
        // High half (rotateLeft(acc, 30) ^ state ^ mix), low half the unsigned acc.
        return (long) (Integer.rotateLeft(acc, 30) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters in forward order as one printable character each, from 32 to
     * 95.
     */
    public String encodeText(String s) {
        int state = seed;
        int acc = 0xa7c3474 ^ Integer.reverse(state);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // lowestOneBit of a char is zero for the NUL character and otherwise its lowest set
            // bit.
            int t1 = acc ^ (Integer.lowestOneBit(ch) ^ acc ^ acc - state);
            int t = (t1 | seed) ^ t1 & 0x15f;
            int t2 = t1 - Integer.rotateLeft(t, seed & 0x1f);
            int t3 = t + (state >> (seed & 0x1f) ^ t2 * t2);
            int mix = t3 + (state >> (t3 & 0x1f));
            int shift = state & 0x1f;
            // Compares state shifted left by its own low five bits with the character code, which
            // is 0 to 65535.
            if (state << shift > ch) {
                int p = t2 + (Integer.rotateLeft(t2, shift) + Integer.rotateLeft(state, seed & 0x1f));
                acc = p ^ (Integer.reverse(p) ^ state) + Integer.rotateLeft(p, seed & 0x1f);
            } else {
                acc = t2 - (state - ch - state * mix);
            }
            int u = acc + acc & 3;
            if (u == 0) {
                mix += seed + mix + (acc + state);
            } else if (u == 1) {
                int q = mix + acc;
                mix -= q * 663 ^ q * 683;
            } else if (u == 2) {
                state ^= state >> (seed & 0x1f);
            } else {
                mix ^= (Integer.reverseBytes(ch) ^ state) - Integer.rotateLeft(mix, shift);
            }
            // Six bits plus 32 keeps every output character between space and underscore.
            sb.append((char) (((Integer.rotateLeft(mix, 1) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int per element, then insertion-sorts the derived values ascending or
     * descending, keeping equal values in their original relative order.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0xa7c33cc;
        int acc = 175911884;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix + (state + state ^ seed + mix);
            // Reads as (t + state) & 3, so one of the four numbered arms runs.
            int mode = t + state & 3;
            if (mode == 0) acc = t & 0x285 ^ (acc | t);
            else if (mode == 1) state -= Integer.reverse(state) ^ state;
            else if (mode == 2) state ^= t ^ v ^ state >>> (state & 0x1f);
            else if (mode == 3) state += (acc + state) * 937;
            else Integer.lowestOneBit(v);
            int u = state ^ acc;
            for (int j = 4; j > 0; j--) {
                u = seed ^ state ^ state + state;
            }
            // Reads as (u - v) ^ (acc - u); the element enters only here.
            mix = u - v ^ acc - u;
            out[i] = Integer.rotateLeft(acc, 24) ^ state ^ mix;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Builds a LinkedHashMap whose keys are prefix + key text + a hex suffix. The suffix comes
     * only from seed and the running state, not from the key or value, so it depends solely on the
     * entry's position in the map's iteration order. Null data gives an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> data, String prefix) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0xa7c3618;
        int acc = 175912472;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : data.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = acc - (Integer.lowestOneBit(acc) ^ acc);
            acc = t + (t + mix) * 919;
            state = Integer.bitCount(state) ^ acc;
            // Four rounds each fold acc, mix and state into u and subtract a rotation of u by its
            // own low five bits.
            for (int r = 4; r > 0; r--) {
                int u = acc + (acc ^ mix ^ (Integer.reverseBytes(acc) ^ state));
                acc = u - Integer.rotateRight(u, u & 0x1f);
            }
            String pk = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 25) + mix ^ state);
            // Colliding generated keys keep their first position, with the later value replacing
            // the earlier.
            out.put(pk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Encodes the first 64 characters in forward order as one output character each, from 32 to
     * 95.
     */
    public String encodeChars(String s) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0xa7c3632;
        int acc = 175912498;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = state + (Integer.bitCount(state) ^ mix);
            mix = (mix + seed) * 729;
            int u = acc + (t + ch);
            state = (u ^ mix) - (t + seed);
            acc = u + (Integer.reverse(u) ^ u ^ mix + u);
            switch (mix + mix & 3) {
                case 0:
                    mix += mix ^ acc ^ mix + state;
                    break;
                case 1:
                    mix ^= (acc << (acc & 0x1f)) + (mix - state);
                    break;
                default:
                    state = (acc << (ch & 0x1f)) - (acc ^ state) ^ state;
                    break;
            }
            // The wrapping product decides the arm. The first mixes the character back into mix,
            // the second only reshapes acc from state and seed.
            if (mix * state <= state) {
                int w = state + acc + (mix + state);
                mix = seed + w ^ (ch ^ acc) ^ w;
            } else {
                acc = (acc ^ state) - (seed ^ state);
            }
            sb.append((char) (((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one output character from 32 to 95 per input character, for the first 64 characters
     * in forward order.
     */
    public String hashChars(String s) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0xa7c33ac;
        int acc = 175911852;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Each character enters only here, as a shift count from its low five bits. So
            // characters equal modulo 32, such as 'A' (65) and 'a' (97), give the same output at
            // the same position.
            acc -= mix >> (s.charAt(i) & 0x1f) ^ (Integer.reverse(seed) ^ mix);
            int t = state & 0x163 ^ (state | mix);
            // t2 is 0 to 3; values 2 and 3 share the last arm.
            int t2 = (t ^ acc) & 3;
            if (t2 == 0) {
                t ^= t ^ t ^ Integer.rotateRight(t, mix & 0x1f);
            } else if (t2 == 1) {
                mix = mix + t ^ ((seed | t) ^ t & 0x6a);
            } else {
                mix ^= mix - t ^ t * acc;
            }
            int u = t + t * mix;
            mix ^= mix ^ mix;
            for (int k = 4; k > 0; k--) {
                // Four rounds subtract either acc - mix or seed ^ acc, depending on whether mix
                // rotated by its own low five bits equals 24.
                mix -= Integer.rotateRight(mix, mix & 0x1f) != 24 ? acc - mix : seed ^ acc;
            }
            state = u + (Integer.rotateRight(acc, mix & 0x1f) - (seed ^ u));
            sb.append((char) (((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last of the first 32 indexes whose fingerprint equals target, or -1. target
     * seeds state and, bit-reversed, mix.
     */
    public int findIndexOf(int[] values, int target) {
        int state = seed ^ target;
        int mix = Integer.reverse(state) ^ 0xa7c3400;
        int acc = 175911936;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int t = (state ^ acc) + (mix + values[i]);
            state = t >>> (t & 0x1f);
            // Three rounds (k = 2, 1, 0) either rewrite acc from state and t or adjust t with k.
            for (int k = 2; k >= 0; k--) {
                if (state >> (t & 0x1f) <= state) {
                    acc ^= ((state | t) ^ state & 0x9c) - (acc - seed);
                } else {
                    t -= (acc + k) * 645 - (t + acc) * 805;
                }
            }
            mix = t - ((acc + seed) * 579 + t * state);
            acc = (state + mix) * 831;
            // Later matches overwrite found, so the highest matching index wins.
            if ((Integer.rotateLeft(acc, 15) + mix ^ state) == target) found = i;
        }
        return found;
    }

    /**
     * Returns min(count, 64) packed longs, none for count at or below zero. As in generateLongs,
     * count seeds the state, so different counts generally give different early items.
     */
    public List<Long> generateSequence(int count) {
        int state = seed ^ count;
        int mix = Integer.bitCount(state) ^ 0xa7c3694;
        int acc = 175912596;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t = mix ^ (mix ^ mix ^ ((state | acc) ^ state & 0x2dc));
            int u = state - (Integer.lowestOneBit(acc) ^ state);
            int w;
            if (t >>> (t & 0x1f) <= u) {
                acc -= (u | acc) ^ u & 0xfc;
                w = t - ((seed | u) ^ u & 0x2ea);
            } else {
                w = t ^ Integer.rotateLeft(t, u & 0x1f);
            }
            // Four rounds. w ^ w is zero, so each round sets acc to u shifted right by acc's low
            // five bits.
            for (int j = 4; j > 0; j--) {
                w -= ((acc | w) ^ acc & 0x2f1) - (acc - seed);
                acc = (u >> (acc & 0x1f)) - (w ^ w);
            }
            int z = w + (Integer.rotateLeft(u, seed & 0x1f) ^ u + seed);
            state = z + acc;
            mix = z ^ z << (seed & 0x1f);
            // High half (rotateLeft(acc, 1) - mix) ^ state, low half the unsigned acc.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Emits one derived int per input, at most 32; the result holds mixed values, not a reordering
     * of the inputs.
     */
    public int[] shuffleInts(int[] values) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0xa7c3510;
        int acc = 175912208;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mix += (acc + acc) * 833;
            // Selects on rotateLeft(mix, state & 0x1f) & 3; values 2 and 3 share the default arm.
            switch (Integer.rotateLeft(mix, state & 0x1f) & 3) {
                case 0:
                    acc -= (state + mix) * 5 - seed * state;
                    break;
                case 1:
                    mix = Integer.rotateLeft(acc, v & 0x1f);
                    break;
                default:
                    mix -= (mix | v) ^ mix & 0x2f5;
                    break;
            }
            int t = acc - (mix - v);
            for (int j = 1; j > 0; j--) {
                state -= ((t | mix) ^ t & 0x87) - Integer.rotateLeft(t, v & 0x1f);
                mix -= (t + mix) * 89;
            }
            // t - t is zero, so acc = mix >> (state & 0x1f).
            acc = t - t + (mix >> (state & 0x1f));
            out[i] = Integer.rotateLeft(acc, 1) - mix ^ state;
        }
        return out;
    }

    /**
     * Maps each of at most 32 bytes to one output byte under key and seed, with state and mix
     * carried between bytes.
     */
    public byte[] mixBytesKeyed(byte[] data, int key) {
        int state = key ^ seed;
        int mix = 0xa7c3519 ^ Integer.reverse(state);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int c = data[i];
            int t = (mix | seed) ^ mix & 0x179;
            int u = t - (state << (t & 0x1f));
            // Reads as (u >> (c & 0x1f)) & 3. The signed byte acts as a shift amount through its
            // low five bits, and values 2 and 3 share the last arm.
            int sel = u >> (c & 0x1f) & 3;
            if (sel == 0) {
                mix -= state * state;
            } else if (sel == 1) {
                state += (state ^ mix) + (seed + state) * 623;
            } else {
                u = mix ^ state ^ mix + mix;
            }
            state += (u | u) ^ u & 0x178;
            mix += u - u ^ state * u;
            // The cast keeps the low eight bits of (rotateLeft(u, 26) - mix) ^ state.
            out[i] = (byte) (Integer.rotateLeft(u, 26) - mix ^ state);
        }
        return out;
    }

    /**
     * Mixes x, y and seed into one int. x is also added into t directly, so swapping the arguments
     * generally changes the result.
     */
    public int mixIntPair(int x, int y) {
        int key = y ^ x ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0xa7c3742;
        int acc = 175912770;
        int t = x + mix + mix * 175912770;
        int u = key - (t + 175912770);
        // Two rounds (e = 2, 1) scale u and add it into t with e folded in.
        for (int e = 2; e > 0; e--) {
            u = (u + 175912770) * 669;
            t += u + 175912770 - (u ^ e);
        }
        for (int e = 0; e < 3; e++) {
            // Three rounds. When the wrapping product seed * t exceeds the round number, u is
            // scaled and XORed with a rotation of itself.
            if (seed * t > e) {
                int rotated = Integer.rotateLeft(u, acc & 0x1f);
                u = (u + seed) * 783 ^ rotated;
            } else {
                int w = u + acc;
                acc ^= w - w;
            }
        }
        int z = t - Integer.rotateRight(u, t & 0x1f);
        return z + (z ^ z) ^ (u ^ Integer.rotateLeft(acc, 11));
    }

    /**
     * Runs min(length, 64) rounds under hashSeed ^ seed and returns (rotateLeft(acc, 7) + mix) ^
     * state.
     */
    public int hashStringSeed(String s, int hashSeed) {
        int state = hashSeed ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0xa7c35c0;
        int acc = 175912384;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int t = (mix + mix) * 27 - (state ^ state);
            mix ^= (acc + t) * 197 - (t << (t & 0x1f));
            acc = mix ^ acc ^ acc;
            // Two rounds fold seed and a rotation of t into acc, multiplying by t each time.
            for (int j = 0; j < 2; j++) {
                int u = acc + ((seed ^ acc) - Integer.rotateRight(t, acc & 0x1f));
                acc = (u & 0x2cd ^ (u | u)) + u * t;
            }
            state = (t | acc) ^ t & 0x190;
        }
        return Integer.rotateLeft(acc, 7) + mix ^ state;
    }

    /**
     * Counts labels made from the trimmed item (null gives "") plus a hex suffix from 0 to 1f, for
     * at most 32 items, in first-seen order.
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0xa7c34ba;
        int acc = 175912122;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            int t = acc - mix + acc * seed;
            // Four rounds either lower state or rebuild mix from the round number j, by comparing
            // state ^ j with t.
            for (int j = 4; j > 0; j--) {
                if ((state ^ j) > t) {
                    state -= t - seed + Integer.rotateRight(mix, mix & 0x1f);
                } else {
                    mix = mix * j + (mix - state);
                }
            }
            int u = state + (((t | seed) ^ t & 0x14a) - t * t);
            mix = t - mix + (Integer.reverseBytes(seed) ^ u);
            state = u ^ u - mix;
            // (mix + h) * 851 wraps. The first arm folds the item's hash into acc; the second sets
            // acc to t + state.
            if ((mix + h) * 851 >= h) {
                state = (state + t) * 145 ^ (state ^ mix);
                acc = t - t - (mix ^ h);
            } else {
                acc = t + state;
            }
            s = items[i];
            String out = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 14) + mix ^ state) & 0x1f);
            Integer prev = counts.get(out);
            counts.put(out, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * out[i] is derived from v, state and acc, and those values are then selection-sorted. state
     * is never reassigned here, so it stays equal to seed.
     */
    public int[] sortByKey(int[] values, boolean descending) {
        int state = seed;
        int acc = 0xa7c33b7 ^ Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc - v;
            // Four rounds subtract lowestOneBit(t) ^ acc from t and XOR a shifted t into acc.
            for (int j = 4; j > 0; j--) {
                t -= Integer.lowestOneBit(t) ^ acc;
                acc ^= t << (t & 0x1f);
            }
            out[i] = Integer.rotateLeft((v | state) ^ state & 0x45, 5) ^ state ^ acc;
        }
        // Selection sort, as in sortInts: each position receives the smallest remaining value (the
        // largest when descending).
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes the pair into t2, acc and w, then XORs the greatest common divisor of two offset
     * absolute values with them.
     */
    public long gcdMix(int x, int y) {
        int key = x ^ y ^ seed;
        int mix = Integer.reverse(key) ^ 0xa7c33ac;
        int acc = 175911852;
        int shift = x & 0x1f;
        int t = key ^ (175911852 >>> shift) + (Integer.highestOneBit(seed) ^ mix);
        // The conditional is evaluated first, and 175911852 >> shift is then subtracted from
        // whichever arm was chosen.
        int t2 = (mix >> (mix & 0x1f) <= t ? t - (Integer.lowestOneBit(t) ^ 0xa7c33ac)
                : t + (t * mix + (Integer.lowestOneBit(t) ^ mix))) - (175911852 >> shift);
        for (int i = 0; i < 3; i++) {
            t2 -= acc - x;
            acc += Integer.rotateLeft(acc, seed & 0x1f) - (Integer.bitCount(seed) ^ t2);
        }
        int w = mix ^ t2 * x;
        // Both operands are at least 1, taken on long values, so Integer.MIN_VALUE causes no
        // overflow and the loop never takes a remainder by zero.
        long g1 = Math.abs((long) x) + (t2 & 0xff) + 1L;
        long g2 = Math.abs((long) y) + (acc & 0xff) + 1L;
        while (g2 != 0) {
            long next = g1 % g2;
            g1 = g2;
            g2 = next;
        }
        // The int term is sign-extended to long before the XOR with the gcd.
        return g1 ^ (t2 ^ Integer.rotateLeft(acc, 1) + w);
    }

    /**
     * Digests at most 32 longs into one packed long; a null or empty array returns the packed
     * starting state.
     */
    public long digestLongArray(long[] values) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0xa7c36f2;
        int acc = 175912690;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds both halves of the long as Long.hashCode does. The result is used only as a
            // rotation amount, so just its low five bits matter.
            int vBits = (int) (v ^ v >>> 32);
            int t = acc - (((state | mix) ^ state & 0x354) - (seed + mix) * 435);
            // Four rounds rebuild state from t shifted both ways by state's low five bits, with k
            // folded in.
            for (int k = 0; k < 4; k++) {
                int shift = state & 0x1f;
                int u = state - (t >>> shift ^ t << shift);
                state = u ^ mix - u - (u + k);
            }
            int tripled = t + (t + t);
            int w = ((tripled ^ tripled * tripled - (Integer.reverseBytes(mix) ^ mix)) + state) * 329;
            int mixShift = mix & 0x1f;
            acc = w ^ Integer.rotateLeft(mix, mixShift);
            int rotated = Integer.rotateLeft(state, mixShift);
            mix -= Integer.rotateRight(state, vBits & 0x1f) ^ rotated;
        }
        // High half rotateLeft(acc, 2) ^ state ^ mix, low half the unsigned acc.
        return (long) (Integer.rotateLeft(acc, 2) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }
}
