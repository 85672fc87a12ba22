/*
 * Deterministic scramblers that turn ints, bytes, longs, strings, int arrays, small matrices, word
 * arrays and string maps into mixed ints, arrays, histograms, chunk lists, counts, bucket maps or
 * maps with rewritten keys. Each method copies seed, often xored with a caller value, into local
 * mix, state and acc registers. It then folds the input into those registers with rotations,
 * shifts, multiplications and xors, and reads its output off them either per element or once at
 * the end. No method writes a field, so calls do not affect each other and can come in any order,
 * but reassigning the public seed changes every later result. Inputs are capped at 32 array
 * elements or words, 64 characters and 16 by 16 matrix cells, null inputs act as empty, and only
 * scrambleInt also calls another mixer, a fresh HashMixer2.
 */
package app.hash76;

import app.hash45.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines; every method derives its state from {@link #seed}.
 */
public final class HashMixer5 {
    /**
     * Every method reads this at call time and none assigns it, so giving it a new value shifts
     * all later results.
     */
    public int seed = 635706;
    public final long salt;

    public HashMixer5() {
        salt = 59923630L;
    }

    /**
     * Cuts the first 64 characters of s into consecutive chunks whose concatenation is exactly
     * that prefix. A chunk ends after a character when the mixed state passes the bit test, and
     * whatever is left in the builder becomes the last chunk. Null or empty input yields an empty
     * array. No chunk is empty, because a character is appended before each test.
     */
    public String[] splitChunks(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 59923944;
        int acc = reversed ^ 0x3925de8;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int pos = 0; pos < n; pos++) {
            char ch = text.charAt(pos);
            // Arithmetic binds tighter than ^ here, so this reads state ^ ((state ^ acc) - ((seed
            // | acc) ^ (acc & 0xb7))), with the mask applying to acc alone.
            int t = state ^ (state ^ acc) - ((seed | acc) ^ acc & 0xb7);
            // Groups as (t + (...) - acc) ^ (acc + ch), which is where the current character
            // enters state; t >> (t & 0x1f) is a sign-preserving shift of 0 to 31 places.
            state = t + (mix + acc + (t >> (t & 0x1f))) - acc ^ acc + ch;
            int rounds = 4;
            do {
                // mix ^ mix cancels, so each of the four rounds adds mix ^ acc to acc, then
                // doubles mix and adds acc shifted right by the low five bits of seed.
                acc += mix ^ mix ^ (mix ^ acc);
                mix = mix + mix + (acc >> (seed & 0x1f));
            } while (--rounds > 0);
            // The shift count is mix & 0x1f, so acc moves left 0 to 31 places and the bits pushed
            // out are lost.
            mix = acc << (mix & 0x1f);
            sb.append(ch);
            // close the current chunk when the mixed state has the selected bits clear
            if (((Integer.rotateLeft(state, 28) - acc ^ mix) & 6) == 0) {
                // Mask 6 selects bits 1 and 2. When both are clear, the builder's text is emitted
                // and a fresh builder starts the next chunk.
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the characters after the last split; it is skipped when the final character
        // itself closed a chunk, which keeps empty strings out of the result.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scans at most the first 32 elements, evolving the registers from seed ^ target and each
     * element, and records i whenever the derived value equals target. Because idx is overwritten,
     * the last match wins, and -1 means no match. The value for element i depends on elements 0
     * through i, so arrays sharing a prefix agree on matches within it.
     */
    public int findMatchIndex(int[] arr, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int state = 59924501;
        int acc = reversed ^ 0x3926015;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Precedence groups this as (state + acc * state) ^ ((acc | mix) ^ (acc & 0x2fd) ^
            // ((mix + mix) * 719)).
            int t = state + acc * state ^ ((acc | mix) ^ acc & 0x2fd ^ (mix + mix) * 719);
            int u = mix + ((Integer.lowestOneBit(mix) ^ t) - (Integer.reverseBytes(t) ^ t));
            // A signed comparison picks how mix is refreshed: the subtract-and-xor chain when acc
            // exceeds t, otherwise acc rotated left by the low five bits of t.
            if (acc > t) {
                mix = u - (((u | acc) ^ u & 0x1fb) - (Integer.lowestOneBit(t) ^ u));
            } else {
                mix = Integer.rotateLeft(acc, t & 0x1f);
            }
            // The element chooses the branch, because only the low two bits of (acc + v) * 557 are
            // kept. For example, acc + v = 1 gives 557, and 557 & 3 = 1, so acc is reduced by a
            // rotation of mix.
            int sel = (acc + v) * 557 & 3;
            if (sel != 0) {
                if (sel == 1) {
                    acc -= Integer.rotateLeft(mix, t & 0x1f) - (t - t);
                } else if (sel != 2) {
                    if (sel != 3) {
                        t = (t + acc) * 523 ^ mix + acc;
                    } else {
                        // Reached for sel 3: the element enters acc byte-reversed and xored with
                        // mix.
                        acc += Integer.reverseBytes(v) ^ mix;
                    }
                } else {
                    t += Integer.rotateLeft(t, mix & 0x1f) ^ Integer.rotateRight(t, seed & 0x1f);
                }
            } else {
                t += Integer.rotateLeft(t, acc & 0x1f);
            }
            // Precedence makes this t ^ (rotateRight(acc, t & 0x1f) ^ (seed + acc)).
            state = t ^ (Integer.rotateRight(acc, t & 0x1f) ^ seed + acc);
            // Signed 32-bit equality, so only an exact match with target records the index.
            if ((Integer.rotateLeft(state, 25) - acc ^ mix) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Returns one mixed int per input element for at most the first 32, in input order; null gives
     * an empty array. Each output depends on its element and, through the carried registers, on
     * all earlier ones, so reordering the input changes every later output.
     */
    public int[] mixInts(int[] arr) {
        int mix = seed;
        // The starting acc comes from the population count of seed, so seeds with the same number
        // of set bits share it.
        int bits = Integer.bitCount(mix);
        int state = 59923947;
        int acc = bits ^ 0x3925deb;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = ((acc | state) ^ acc & 0x1d7) + (state >> (mix & 0x1f));
            // The element enters here, bit-reversed, after acc has been advanced and scaled by
            // 377.
            acc = (acc + mix) * 377 ^ (Integer.reverse(v) ^ mix);
            for (int k = 0; k < 3; k++) {
                // Groups as mix -= (acc - mix) ^ (t >>> (mix & 0x1f)); the unsigned shift fills
                // with zeros.
                mix -= acc - mix ^ t >>> (mix & 0x1f);
                acc += (t ^ mix) + (acc - k);
            }
            state = Integer.rotateRight(t + ((acc | v) ^ acc & 0xbd), acc & 0x1f) - (v + acc);
            // mix ^ mix cancels, so this sets mix to state.
            mix ^= mix ^ state;
            // With mix equal to state, the output is rotateLeft(state, 2) ^ state ^ acc.
            out[i] = Integer.rotateLeft(state, 2) ^ mix ^ acc;
        }
        return out;
    }

    /**
     * Produces one byte per input byte for the first 32, with x folded into the starting mix, so
     * the same bytes under a different x give a different stream. Bytes are sign-extended when
     * they enter int arithmetic: (byte) 0x80 becomes -128, that is 0xffffff80.
     */
    public byte[] mixBytes(byte[] arr, int x) {
        int mix = x ^ seed;
        int reversed = Integer.reverse(mix);
        int state = 59923974;
        int acc = reversed ^ 0x3925e06;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = arr[i];
            // state * acc & 3 picks one of four updates: 0 changes mix, 1 feeds the byte into acc,
            // 2 adds to state, and 3 adds seed * state to acc.
            int sel = state * acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc += seed * state;
                    } else {
                        state += (seed | mix) ^ mix & 0x248;
                    }
                } else {
                    acc = (acc + v) * 421;
                }
            } else {
                mix += (acc | acc) ^ acc & 0x84 ^ (Integer.highestOneBit(seed) ^ state);
            }
            // Runs after every branch, so each byte reaches acc through (v | state) even when the
            // chosen branch did not use it.
            acc ^= ((state | state) ^ state & 0x265) - ((v | state) ^ state & 0x40);
            mix = (mix ^ (mix + mix) * 499) - (state - acc ^ ((state | acc) ^ state & 0x1d));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(state, 7) ^ mix ^ acc);
        }
        return out;
    }

    /**
     * Builds a new map in the input map's iteration order and leaves the input unchanged. Each key
     * is rewritten as prefix + key + a hex token from the evolving registers, and each value is
     * turned into a string. Null keys and values become the text null, and a null prefix acts as
     * empty. If two rewritten keys coincide, the later put replaces the earlier value, so the
     * result can hold fewer entries than the input.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int mix = seed;
        int state = Integer.reverse(mix) ^ 0x3925f53;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;

        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // Only the key's hashCode feeds the mixing, so keys with equal hash codes at the same
            // position get the same token.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = state ^ (mix + state) * 921;
            // rotated and u depend only on seed and the carried mix; the entry itself enters later
            // through h.
            int rotated = Integer.rotateLeft(59924307, seed & 0x1f);
            int u = mix + (rotated ^ (0x3925f53 ^ seed));
            int w = u + Integer.rotateRight(u, seed & 0x1f);
            int r;
            // (w | w) ^ (w & 0x1ed) is w with those mask bits cleared; a signed comparison with t
            // chooses between the xor path and the multiply path.
            if (((w | w) ^ w & 0x1ed) > t) {
                w ^= Integer.reverseBytes(t);
                r = t ^ (w ^ h);
            } else {
                r = t + ((t + w) * 245 ^ (t + h) * 921);
            }
            state = r - ((r + 59924307) * 101 + (r + h) * 409);
            mix = w - (w << (h & 0x1f));
            // toHexString reads the int as unsigned and drops leading zeros, so the token has 1 to
            // 8 lowercase hex digits, and any negative value gives 8.
            String tok = Integer.toHexString(Integer.rotateLeft(59924307, 28) ^ mix ^ state);
            out.put(p + key + tok, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 inputs to a mixed int and then sorts those mixed values, so the
     * result is ordered by mixed value and no longer lines up with input positions.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0x3925d25;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = mix + (state - mix);
            int u = t & 0xb0 ^ (t | seed);
            mix = Integer.rotateLeft(u, seed & 0x1f);
            int r;
            // Taken only when u - v equals the constant exactly; otherwise mix is rotated by the
            // element's low five bits and added to a fixed term.
            if (u - v == 59923749) {
                mix += u * 59923749 + (59923749 << (seed & 0x1f));
                r = u + (mix * v + (u ^ v));
            } else {
                int rotated = Integer.rotateLeft(mix, v & 0x1f);
                r = (u ^ Integer.reverse(59923749)) + rotated;
            }
            state = r ^ ((v + 59923749) * 983 ^ ((seed | r) ^ r & 0xed));
            out[i] = Integer.rotateLeft(59923749, 26) ^ mix ^ state;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the extreme of out[i..n-1] and swaps it into slot i. For ascending
            // [5, 2, 9], the first pass picks index 1 and yields [2, 5, 9], and the later passes
            // swap elements with themselves.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of several equal values as best;
                // descending flips only the comparison.
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Folds a and b with seed into one int. Both enter first as b ^ a, but a also sets the
     * rotation of mix and the branch, so swapping the arguments can change the result.
     */
    public int combine(int a, int b) {
        int mix = b ^ a ^ seed;
        int bits = Integer.bitCount(mix);
        int state = 59923636;
        int acc = (bits ^ 0x3925cb4) - Integer.rotateRight(mix, a & 0x1f);
        int sum = 59923636 + a;
        // The constant's low two bits are zero, so sel equals a & 3. For example, a = 5 gives 1
        // and pins state to a fixed value, while a = 4 gives 0 and changes acc instead.
        int sel = sum & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    state = 59923636 - ((Integer.reverse(mix) ^ 0x3925cb4) - a * acc);
                } else {
                    mix = Integer.rotateLeft(acc, acc & 0x1f) - (mix + 59923636) * 137;
                }
            } else {
                state = 238374437;
            }
        } else {
            acc ^= seed ^ 0x3925cb4 ^ sum;
        }
        int t = state + Integer.rotateRight(mix, state & 0x1f);
        // Precedence: rotateLeft(t - ((mix >>> (acc & 0x1f)) - (t + mix) * 473), 23) ^ mix ^ acc.
        return Integer.rotateLeft(t - ((mix >>> (acc & 0x1f)) - (t + mix) * 473), 23) ^ mix ^ acc;
    }

    /**
     * Follows the chunking contract of splitChunks but returns a List and uses mask 7, so the
     * three low bits of the mixed value must all be clear to close a chunk.
     */
    public List<String> splitTokens(String s) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 59924170;
        int acc = reversed ^ 0x3925eca;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            state ^= ((state | mix) ^ state & 0x2b4) + ((mix | mix) ^ mix & 0x350);
            // Two right rotations by amounts taken from acc and state; rotations keep every bit,
            // unlike the shifts elsewhere.
            acc = Integer.rotateRight(Integer.rotateRight(acc, acc & 0x1f), state & 0x1f);
            mix = mix + (((mix | acc) ^ mix & 0x2ca) + Integer.rotateLeft(acc, ch & 0x1f)) + acc ^ acc >>> (acc & 0x1f);
            // The sum is signed and can wrap, so two large positive values can take the
            // non-positive path.
            if (state + acc <= 0) {
                state = (mix + state) * 197 - (state - ch);
            } else {
                // The shift is mix & 0x1f; with a shift of 0, acc becomes state unchanged.
                acc = state << (mix & 0x1f);
            }
            sb.append(ch);
            if (((Integer.rotateLeft(state, 13) ^ mix ^ acc) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes the first 32 inputs as sortInts does, then orders the mixed values with insertion
     * sort, which keeps equal values in their mixed-output order.
     */
    public int[] sortIntsInsertion(int[] arr, boolean descending) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 59924098;
        int acc = reversed ^ 0x3925e82;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 2; k++) {
                mix = state - acc;
            }
            // Precedence: the subtracted amount is ((acc | v) ^ (acc & 0x75)) + (acc + seed) * 99.
            mix -= ((acc | v) ^ acc & 0x75) + (acc + seed) * 99;
            int q = mix << (seed & 0x1f);
            int r = q + (q ^ state);
            int t;
            // Signed comparison in which r - seed can wrap.
            if (r - seed <= mix) {
                mix -= (mix + mix) * 649;
                t = state - (Integer.rotateLeft(mix, state & 0x1f) + (r + v));
            } else {
                t = state + (mix + state + Integer.rotateLeft(state, v & 0x1f));
            }
            state = t + (Integer.lowestOneBit(mix) ^ mix);
            acc = r + ((state ^ v) + (v + state));
            out[i] = Integer.rotateLeft(state, 22) ^ mix ^ acc;
        }
        // Each key shifts the larger earlier values (smaller when descending) one slot right. For
        // [4, 1, 3] ascending, key 1 moves 4 right to give [1, 4, 3], then key 3 moves 4 right to
        // give [1, 3, 4].
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            while (j >= 0) {
                // The strict comparison stops at equal values, so equal keys are never moved past
                // each other.
                boolean cmp = descending ? (out[j] < key) : (out[j] > key);
                if (!cmp) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Turns the first 32 bytes into mixed bytes keyed by xorKey ^ seed. Each byte is sign-extended
     * before Integer.reverseBytes: -128 is 0xffffff80 and reverses to 0x80ffffff.
     */
    public byte[] mixBytesKeyed(byte[] arr, int xorKey) {
        int mix = xorKey ^ seed;
        int bits = Integer.bitCount(mix);
        int state = 59924111;
        int acc = bits ^ 0x3925e8f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = arr[i];
            // Precedence: mix + ((state - acc) ^ ((acc + mix) * 959)).
            int t = mix + (state - acc ^ (acc + mix) * 959);
            for (int k = 0; k < 3; k++) {
                // t - t is zero, so this tests t < 0. Once the else branch sets t to seed ^ state,
                // the later passes test that new value.
                if (t - t > t) {
                    state = state - seed ^ acc >> (acc & 0x1f);
                } else {
                    t = seed ^ state;
                }
            }
            // mix restarts from the bit count of t, which is 0 to 32, xored with acc.
            mix = Integer.bitCount(t) ^ acc;
            state = mix * mix + (Integer.reverseBytes(v) ^ acc);
            out[i] = (byte) (Integer.rotateLeft(state, 5) - acc ^ mix);
        }
        return out;
    }

    /**
     * Passes x through a fresh HashMixer2 on every call and scrambles that result with seed, so
     * the output depends on what mixInt returns. That result is used as the starting mix and again
     * in the final shift and bit count.
     */
    public int scrambleInt(int x) {
        int other = new HashMixer2().mixInt(x);
        int mix = seed ^ other;
        // mix - mix is zero, so acc starts as the bit count of seed ^ other xored with the
        // constant.
        int acc = (Integer.bitCount(mix) ^ 0x3925f04) - (mix - mix);
        for (int k = 0; k < 3; k++) {
            int t = mix - ((acc >> (mix & 0x1f)) + (59924228 >> (acc & 0x1f)));
            mix = t ^ t - acc + ((seed | 0x3925f04) ^ 4);
        }
        // sel 0 rewrites mix, sel 2 and 3 adjust acc, and sel 1 leaves both unchanged.
        int sel = mix * acc & 3;
        if (sel != 0) {
            if (sel != 1) {
                acc ^= Integer.rotateLeft(59924228, seed & 0x1f) - ((mix | acc) ^ mix & 0x24b);
            }
        } else {
            mix = (acc >> 4) - (seed + acc);
        }
        int u = mix + mix - (acc >> (other & 0x1f));
        int r = (Integer.bitCount(other) ^ mix) - (mix & 0x20c ^ (mix | u));
        // Precedence: r ^ (rotateLeft(u + (seed + r) * 75, 13) - acc).
        return r ^ Integer.rotateLeft(u + (seed + r) * 75, 13) - acc;
    }

    public int scrambleValue(int value) {
        int mix = seed ^ value;
        int reversed = Integer.reverse(mix);
        int state = 59923808;
        int acc = reversed ^ 0x3925d60;
        // acc - (acc - value) is exactly value under wrapping arithmetic, and mix ^ mix cancels on
        // the next line. So a is the input, b is the constant rotated right by value & 0x1f, and
        // seed enters only through the state loop and w.
        int a = acc - (acc - value);
        int b = mix ^ mix ^ Integer.rotateRight(59923808, a & 0x1f);
        for (int k = 0; k < 3; k++) {
            // Groups as (state ^ (b + b - seed * b)) - rotateRight(a, b & 0x1f); a and b stay
            // fixed, so the three rounds only iterate state.
            state = (state ^ b + b - seed * b) - Integer.rotateRight(a, b & 0x1f);
        }
        int w = a * state - (state - seed);
        // Precedence makes this (b - value) & 3.
        int sel = b - value & 3;
        if (sel != 0) {
            if (sel != 1) {
                a = b + b + ((w | b) ^ w & 0xd1);
            } else {
                b += (a ^ b) - Integer.rotateLeft(w, b & 0x1f);
            }
        } else {
            b ^= a ^ a;
        }
        int p = (w + b) * 295;
        int q = b + Integer.rotateLeft(p, b & 0x1f);
        return Integer.rotateLeft(p, 7) ^ q ^ a;
    }

    /**
     * Returns running XOR totals: out[i] is the xor of the packed 64-bit values of elements 0
     * through i. So out[0] is the first packed value alone, and the last entry covers the whole
     * capped input.
     */
    public long[] mixToLongs(int[] arr) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 59923760;
        int acc = reversed ^ 0x3925d30;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.reverseBytes(v);
            Integer.rotateRight(state, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Precedence: state ^= (state - acc) - (lowestOneBit(acc) ^ state).
                state ^= state - acc - (Integer.lowestOneBit(acc) ^ state);
            }
            mix ^= (acc + state) * 901;
            int t = state ^ state - seed - acc * mix;
            state = t - (t << (v & 0x1f));
            // acc - acc is zero, so acc becomes bitCount(state) ^ acc.
            acc = (Integer.bitCount(state) ^ acc) - (acc - acc);
            // Low two bits: 0 adjusts acc with the element, 1 and 3 adjust mix, and 2 subtracts
            // from state.
            int sel = (Integer.highestOneBit(mix) ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        state -= mix ^ acc ^ mix >> (seed & 0x1f);
                    } else if (sel != 3) {
                        state = Integer.rotateLeft(state, seed & 0x1f) ^ state;
                    } else {
                        mix += Integer.rotateLeft(mix, state & 0x1f) + (mix ^ state);
                    }
                } else {
                    mix += Integer.rotateRight(state, seed & 0x1f) ^ (state ^ mix);
                }
            } else {
                acc += ((mix | mix) ^ mix & 0x167) - (acc - v);
            }
            // Shift binds tighter than ^, and & tighter than ^, so the high word is the mixed int
            // and the low word is state zero-extended by the mask. Without the mask, state = -1
            // would sign-extend and flip all 32 high bits.
            total ^= (long) (Integer.rotateLeft(state, 24) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Combines a and b through b ^ a ^ seed; a also enters alone in the branch test and in one acc
     * update, so the arguments are not interchangeable.
     */
    public int combineBits(int a, int b) {
        int mix = b ^ a ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x3925ef5;
        int t;
        // Precedence: ((acc | a) ^ (acc & 0x16a)) >= 14, a signed test that any value with the top
        // bit set fails.
        if (((acc | a) ^ acc & 0x16a) >= 14) {
            acc += Integer.rotateRight(acc, seed & 0x1f);
            t = Integer.reverse(mix) ^ mix;
        } else {
            t = 59924213 + (mix + acc);
        }
        int u = mix ^ Integer.rotateLeft(t, mix & 0x1f);
        int w = Integer.bitCount(u) ^ u;
        int sel = (acc ^ w) & 3;
        if (sel != 0) {
            if (sel != 1) {
                w -= w ^ u;
            } else {
                // acc - (a + acc) leaves acc equal to -a under wrapping arithmetic.
                acc -= a + acc;
            }
        } else {
            u ^= (Integer.bitCount(w) ^ acc) + (u >>> (acc & 0x1f));
        }
        int p = u - (u + u) * 823;
        // Precedence: rotateLeft(((acc + w) * 859 + (u ^ w)) ^ w, 30) ^ p ^ acc.
        return Integer.rotateLeft((acc + w) * 859 + (u ^ w) ^ w, 30) ^ p ^ acc;
    }

    /**
     * Scrambles one int with seed in a fixed number of steps, with no loop.
     */
    public int mixOne(int x) {
        int mix = seed ^ x;
        int bits = Integer.bitCount(mix);
        int state = 59923779;
        int acc = bits ^ 0x3925d43;
        // mix - (mix - x + r) simplifies to x - r, where r is the constant rotated right by mix &
        // 0x1f.
        int t = mix - (mix - x + Integer.rotateRight(59923779, mix & 0x1f));
        // The branch depends only on seed and on bitCount(seed ^ x) through acc, not on which bits
        // of x are set.
        int sel = (acc + seed) * 985 & 3;
        if (sel != 0) {
            if (sel != 1) {
                // t - t is zero, so state becomes the constant xored with -(acc + acc) * 675.
                state = 0x3925d43 ^ t - t - (acc + acc) * 675;
            } else {
                t += ((t | acc) ^ t & 0x3cd) - (acc >>> (t & 0x1f));
            }
        } else {
            t = (acc | seed) ^ acc & 0x348 ^ bits;
        }
        int u = acc - (Integer.reverseBytes(seed) ^ acc);
        int w = t + ((t + u) * 89 ^ (Integer.bitCount(u) ^ state));
        // Precedence: (rotateLeft(state, 7) + u) ^ w.
        return Integer.rotateLeft(state, 7) + u ^ w;
    }

    /**
     * Counts the first 64 characters into 13 bins. Each character adds 1 to 4 to one bin, so the
     * total lies between n and 4n: 10 to 40 for a 10-character string. Null or empty input returns
     * all zeros.
     */
    public int[] hashHistogram(String s) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 59924449;
        int acc = reversed ^ 0x3925fe1;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] bins = new int[13];

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // The mode comes from mix rotated by seed's low five bits, so it is chosen before the
            // current character is mixed in.
            int mode = Integer.rotateRight(mix, seed & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            acc = acc - mix ^ (seed ^ state);
                        } else {
                            state ^= mix + mix + (seed ^ state);
                        }
                    } else {
                        state -= mix * acc ^ (mix ^ acc);
                    }
                } else {
                    mix ^= (seed + acc) * 121;
                }
            } else {
                state = state + seed + acc * seed;
            }
            // Precedence: state ^= ((mix | ch) ^ (mix & 0xd8)) + (state - ch).
            state ^= ((mix | ch) ^ mix & 0xd8) + (state - ch);
            // Precedence: mix ^ ((state << (state & 0x1f)) + (ch + mix) * 861).
            int t = mix ^ (state << (state & 0x1f)) + (ch + mix) * 861;
            Integer.reverseBytes(acc);
            acc = seed + state;
            mix = t ^ state + acc;
            // & 0x7fffffff clears the sign bit, so % 13 gives 0 to 12 rather than a negative
            // index. The weight (acc & 3) + 1 is 1 to 4; for example, acc = 6 adds 3.
            bins[((Integer.rotateLeft(state, 22) - acc ^ mix) & 0x7fffffff) % 13] += (acc & 3) + 1;
        }

        return bins;
    }

    /**
     * Computes the greatest common divisor of two offset magnitudes and returns it xored with a
     * mask from the same mixing. Each operand is widened to long and raised by 1 to 256, which
     * keeps both at least 1 and lets Math.abs take Integer.MIN_VALUE, giving 2147483648 without
     * overflow.
     */
    public long gcd(int a, int b) {
        int mix = a ^ b ^ seed;
        int reversed = Integer.reverse(mix);
        int state = 59923749;
        int acc = reversed ^ 0x3925d25;
        int t = (mix ^ (59923749 + seed) * 389) + (acc + acc);
        // acc ^ acc is zero, so u equals acc.
        int u = acc + (acc ^ acc);
        int w = t + (t + t - (u + t) * 959);
        // sel 0 leaves state at its start value, 1 zeroes it, and 2 and 3 set it to the constant
        // plus u * w.
        int sel = (w ^ 0x3925d25) & 3;
        if (sel != 0) {
            if (sel != 1) {
                state = 59923749 + u * w;
            } else {
                state = u ^ u;
            }
        } else {
            Integer.highestOneBit(seed);
        }
        int p = (seed | w) ^ w & 0x230;
        int q;
        // w - w is zero, so the first branch runs whenever a is nonzero, and only a = 0 takes the
        // rotation path.
        if (w - w != a) {
            q = w - ((Integer.bitCount(p) ^ p) + (p >>> (w & 0x1f)));
            p -= state >>> (p & 0x1f);
        } else {
            q = w + (Integer.rotateLeft(state, a & 0x1f) ^ w * p);
        }
        // For example, a = 12 with q & 0xff = 0 gives x = 13.
        long x = Math.abs((long) a) + (q & 0xff) + 1L;
        long y = Math.abs((long) b) + (state & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            // Each pass turns (x, y) into (y, x mod y). From x = 12, y = 8 it goes to (8, 4), then
            // (4, 0), and the zero check then returns prev = 4 xored with the mask. Both start at
            // 1 or more, so the loop ends.
            long prev = x;
            x = y;
            if (x == 0L) {
                // Precedence: q ^ (rotateLeft(state, 11) + p). This int mask is sign-extended to
                // long before the xor, so a negative mask sets all 32 high bits of the result.
                return prev ^ (q ^ Integer.rotateLeft(state, 11) + p);
            }
            y = prev % x;
        }
    }

    /**
     * Hashes at most the 16 by 16 top-left corner of m, row by row, into one long. Null rows are
     * skipped and rows may differ in length, so a ragged matrix contributes only its present
     * cells. Only acc, mix and state carry between cells.
     */
    public long hashMatrix(int[][] m) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 59923798;
        int acc = bits ^ 0x3925d56;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int[] t = new int[4];
                int v = m[r][c];
                t[0] = acc >>> (seed & 0x1f);
                t[1] = acc << (mix & 0x1f);
                // The cell's low five bits set both the rotation of state and the later arithmetic
                // shift of acc.
                int shift = v & 0x1f;
                t[2] = Integer.rotateRight(state, shift);
                t[3] = state + acc;
                for (int k = 0; k < 4; k++) {
                    Integer.lowestOneBit(t[k]);
                }
                int u = acc - ((acc | mix) ^ acc & 0x3c3);
                // The cell value enters acc only through (u | v) ^ (u & 0x3c9).
                acc = u - ((u | v) ^ u & 0x3c9);
                // acc - acc is zero, so mix grows by acc >> shift, which is a sign-extending
                // shift.
                mix += acc >> shift ^ acc - acc;
                state = mix + acc;
            }
        }

        // The high word is the mixed combination and the low word is state without sign extension,
        // as in mixToLongs.
        return (long) (Integer.rotateLeft(state, 19) + acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Rewrites each key as tag + key + hex suffix in iteration order, with its own mixing. The
     * registers carry across entries, so a key's suffix depends on every entry before it, and
     * reordering the input map changes the keys.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String tag) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 59923902;
        int acc = reversed ^ 0x3925dbe;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;

        String t = (tag == null) ? "" : tag;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            int a = state - (acc + acc ^ (state ^ h));
            int b = mix ^ (a + seed) * 375;
            // Precedence: (b - a) & 3. 0 takes the rotation update, 1 adds to acc, 2 mixes the key
            // hash into b, and 3 folds acc * acc into acc.
            int sel = b - a & 3;
            if (sel != 0) {
                if (sel == 1) {
                    acc += (a << (seed & 0x1f)) + (b + b);
                } else if (sel == 2) {
                    b ^= (acc + h) * 973;
                } else if (sel != 3) {
                    acc -= (b << (seed & 0x1f)) - (a - seed);
                } else {
                    acc ^= acc * acc + (acc + b) * 967;
                }
            } else {
                acc ^= acc - seed - Integer.rotateLeft(acc, seed & 0x1f);
            }

            int c = b - (acc - h);
            // Signed comparison of c - acc with the key hash; the rotation amount in the first
            // branch is built from several registers but masked to 0 to 31.
            if (c - acc >= h) {
                acc = Integer.rotateRight(c, seed & 0x1f)
                        - Integer.rotateLeft(c, (acc >>> (acc & 0x1f) ^ ((c | c) ^ c & 0x3b1)) & 0x1f);
            } else {
                Integer.highestOneBit(seed);
            }
            state = Integer.rotateLeft(c, c & 0x1f) + Integer.rotateRight(acc, seed & 0x1f);
            mix = c - (acc >> (h & 0x1f));

            // Same hex rule as prefixKeys: 1 to 8 digits, with no leading zeros.
            String suff = Integer.toHexString(Integer.rotateLeft(state, 12) ^ mix ^ acc);
            out.put(t + key + suff, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 64 characters into 5 buckets. acc is zeroed in every iteration right after
     * its first uses, so the weight (acc & 3) + 1 is always 1. The bucket totals therefore sum to
     * the number of characters counted, 7 for a 7-character string.
     */
    public int[] hashHistogram5(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 59924234;
        int acc = reversed ^ 0x3925f0a;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] out = new int[5];

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            state ^= acc + seed - seed * mix;
            int a = acc ^ Integer.rotateRight(acc, ch & 0x1f);
            if (Integer.rotateRight(a, seed & 0x1f) <= state) {
                mix ^= (a & 0x88 ^ (a | seed)) - Integer.rotateRight(mix, seed & 0x1f);
            }
            acc = state ^ state;
            for (int k = 0; k < 3; k++) {
                // Three rounds multiply the character into mix and rebuild state from mix alone,
                // since acc is zero at this point.
                mix = (mix + ch) * 987;
                state = (mix + acc) * 325 + ((acc | mix) ^ acc & 0x93);
            }
            mix += (acc + acc) * 545;
            int bucket = ((Integer.rotateLeft(state, 9) - acc ^ mix) & 0x7fffffff) % 5;
            out[bucket] += (acc & 3) + 1;
        }

        return out;
    }

    /**
     * Follows the contract of findMatchIndex (last match, -1 if none, first 32 elements), with
     * needle folded into the starting mix and a different update chain.
     */
    public int findIndexAlt(int[] arr, int needle) {
        int mix = seed ^ needle;
        int reversed = Integer.reverse(mix);
        int state = 59924133;
        int acc = reversed ^ 0x3925ea5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            state -= ((acc | state) ^ acc & 0x24b) + ((state | mix) ^ state & 0x1e3);
            acc += (acc | state) ^ acc & 0x2cd;

            for (int k = 0; k < 4; k++) {
                // mix ^ mix is zero, so each round subtracts state >>> (mix & 0x1f) from mix and
                // then seed * mix from acc.
                mix -= state >>> (mix & 0x1f) ^ (mix ^ mix);
                acc -= seed * mix;
            }

            // The element enters only through its highest set bit, so values with the same top
            // bit, such as 5 and 6, drive the registers identically.
            mix = Integer.highestOneBit(v) ^ state ^ acc >>> (seed & 0x1f);

            for (int k = 0; k < 2; k++) {
                mix ^= mix + state + (state ^ mix);
            }

            if ((Integer.rotateLeft(state, 12) - acc ^ mix) == needle) idx = i;
        }

        return idx;
    }

    /**
     * Hashes the first 64 characters read from the last of them back to the first, so ab and ba
     * take different paths; seedIn ^ seed starts mix. Null or empty input returns the starting
     * registers combined.
     */
    public int hashString(String s, int seedIn) {
        int mix = seedIn ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 59924086;
        int acc = reversed ^ 0x3925e76;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);

            // Equals state * (1 - ch) under wrapping arithmetic.
            state -= state * ch;
            int rounds = 3;
            int y;
            do {
                y = ((state | state) ^ state & 0x1fd) + (acc << (state & 0x1f));
            } while (--rounds > 0);

            int q = acc + (Integer.rotateRight(acc, acc & 0x1f) - ((state | acc) ^ state & 0x2c6));
            acc = q + (q ^ state);
            Integer.rotateLeft(y, acc & 0x1f);

            for (int k = 0; k < 2; k++) {
                // Adds y * y twice, that is 2 * y * y in total.
                state += y * y;
            }

            // Precedence: rotateLeft(acc, seed & 0x1f) ^ (y - ch) ^ y.
            mix = Integer.rotateLeft(acc, seed & 0x1f) ^ y - ch ^ y;
        }

        return Integer.rotateLeft(state, 1) + acc ^ mix;
    }

    /**
     * Counts the first 32 words under keys made of the trimmed word plus a hex suffix from 0 to
     * 1f; LinkedHashMap keeps first-seen order. The suffix follows the running registers, so equal
     * words merge only when their suffixes agree. With no separator, word a with suffix 1f and
     * word a1 with suffix f share the key a1f and are counted together. A null word counts under
     * an empty word.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 59924598;
        int acc = reversed ^ 0x3926076;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String w = words[i];
            int h = (w == null) ? 0 : w.hashCode();

            // Three self-additions multiply acc by 8, so 5 becomes 40.
            for (int k = 0; k < 3; k++) acc += acc;

            // Only the hash's low five bits act here, as a shift count; the whole hash enters
            // later through t.
            int y = state + (mix << (h & 0x1f));

            // Runs with k = 1, then k = 0. For k = 0 the shift is by zero, so the test always
            // holds and mix is updated. For k = 1 it holds only when y << 1 equals y, which
            // happens only for y = 0.
            for (int k = 1; k >= 0; k--) {
                if (y << (k & 0x1f) == y) {
                    // Precedence: mix += y ^ acc ^ (seed + acc).
                    mix += y ^ acc ^ seed + acc;
                } else {
                    acc = acc + y + (seed + y);
                }
            }

            int t = y - (h + mix);
            int u = Integer.bitCount(acc) ^ t;
            int p = t ^ Integer.bitCount(mix) ^ u;
            mix = Integer.rotateLeft(mix, p & 0x1f);
            state = p ^ ((acc | acc) ^ acc & 0x96);

            // & 0x1f keeps five bits, so toHexString gives one or two digits, from 0 to 1f.
            String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(state, 3) + acc ^ mix) & 0x1f);

            Integer c = counts.get(key);
            counts.put(key, c == null ? 1 : c + 1);
        }

        return counts;
    }

    /**
     * Hashes the first 64 characters in order, starting from seedIn ^ seed. Each character enters
     * state at the end of its step, and state feeds mix on the next step.
     */
    public int hashStringMixed(String s, int seedIn) {
        int mix = seedIn ^ seed;
        int reversed = Integer.reverse(mix);
        int state = 59924017;
        int acc = reversed ^ 0x3925e31;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);

            int a = mix ^ (Integer.highestOneBit(acc) ^ state);
            int b = a ^ ((a | a) ^ a & 0x12f) - Integer.rotateRight(acc, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four rounds of state ^= (state + acc) * 201, with acc held fixed.
                state ^= (state + acc) * 201;
            }
            mix = b ^ ((acc | state) ^ acc & 0x1cf) - (acc - b);
            int x = state + (state + ch);
            // x + ch * x is x * (ch + 1).
            state = x + ch * x;
        }

        return Integer.rotateLeft(state, 22) + acc ^ mix;
    }

    /**
     * Last-match search like findMatchIndex, keyed by key ^ seed. The element enters only as the
     * shift count v & 0x1f, so arrays whose elements agree in their low five bits give the same
     * result.
     */
    public int indexOfPattern(int[] arr, int key) {
        int mix = seed ^ key;
        int reversed = Integer.reverseBytes(mix);
        int state = 59923864;
        int acc = reversed ^ 0x3925d98;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            if (state + mix > acc) {
                acc ^= (mix >>> (v & 0x1f)) - ((seed | mix) ^ mix & 0x22d);
                mix += state ^ state;
            } else {
                mix = mix + acc - state * acc;
            }

            state -= mix >>> (seed & 0x1f);
            // state - state is zero, so m is acc ^ ((mix | acc) ^ (mix & 0x37f)).
            int m = acc ^ ((mix | acc) ^ mix & 0x37f) - (state - state);
            acc = m + ((m | state) ^ m & 0x2d7);

            if ((Integer.rotateLeft(state, 19) ^ mix ^ acc) == key) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Walks the first 64 characters from the last back to the first and chunks them in that order.
     * Each chunk holds reversed text, and the chunks run from the end of the prefix to its start:
     * when every test closes a chunk, abc gives c, b, a. Mask 2 tests a single bit.
     */
    public List<String> splitByMask(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 59924568;
        int acc = reversed ^ 0x3926058;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);

            Integer.rotateLeft(mix, acc & 0x1f);
            Integer.reverseBytes(ch);
            for (int k = 0; k < 3; k++) {
                // Three rounds each add acc rotated by the low five bits of the already updated
                // state.
                state += Integer.rotateLeft(acc, state & 0x1f);
            }
            mix = Integer.highestOneBit(state) ^ acc;
            acc += (seed + mix) * 93 + (Integer.reverseBytes(mix) ^ state);
            // Precedence: state += (state - seed) - (state << (mix & 0x1f)).
            state += state - seed - (state << (mix & 0x1f));

            sb.append(ch);
            if (((Integer.rotateLeft(state, 20) ^ mix ^ acc) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Hashes the capped 16 by 16 corner row by row like hashMatrix, with a different per-cell mix;
     * null rows are skipped.
     */
    public long hashMatrixRows(int[][] m) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 59924145;
        int acc = reversed ^ 0x3925eb1;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int v = m[r][c];

                int a;
                // A signed test that wraps. For example, acc = 0 and acc = 1 both fail it and take
                // the reversal path.
                if (acc * acc > acc) {
                    int rotated = Integer.rotateLeft(acc, v & 0x1f);
                    a = state + (rotated ^ (state + seed) * 63) - (seed + mix) * 415;
                } else {
                    a = state ^ (Integer.reverse(v) ^ acc);
                }

                // Precedence: (a & 0x3b) ^ (v | a) ^ (mix << (a & 0x1f)).
                int b = a & 0x3b ^ (v | a) ^ mix << (a & 0x1f);
                mix -= b + seed + acc * b;
                int h = b - ((seed | acc) ^ acc & 0x2a8);

                // Each round shifts acc by the current mix and then resets mix from h, so after
                // the first round mix is rotateRight(h, h & 0x1f).
                for (int k = 0; k < 3; k++) {
                    acc -= mix << (acc & 0x1f);
                    mix = Integer.rotateRight(h, h & 0x1f);
                }

                state = h ^ Integer.rotateLeft(acc, mix & 0x1f);
            }
        }

        return (long) (Integer.rotateLeft(state, 13) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Rows are read forward, but each row's first 16 cells are read from the rightmost down to
     * index 0, so mirroring a row changes the hash and cells past 16 are ignored.
     */
    public long hashMatrixReverse(int[][] m) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 59924610;
        int acc = reversed ^ 0x3926082;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];

                // acc cancels, so e is -seed - (mix ^ state).
                int e = acc - (seed + acc + (mix ^ state));
                int rounds = 2;
                do {
                    int u = mix + (Integer.rotateRight(e, v & 0x1f) + mix * e);
                    mix = u - ((Integer.reverse(u) ^ state) + (seed + e) * 627);
                } while (--rounds > 0);
                state -= e - mix;
                acc = (Integer.lowestOneBit(e) ^ mix) + e;
            }
        }

        return (long) (Integer.rotateLeft(state, 20) + acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Array-returning chunker over the first 64 characters in order, using mask 3, so two bits
     * must be clear to end a segment; otherwise it matches splitChunks.
     */
    public String[] splitSegments(String s) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 59924077;
        int acc = reversed ^ 0x3925e6d;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // mix ^ mix cancels, so a starts as state.
            int a = state ^ (mix ^ mix);
            // Precedence: acc - (seed ^ acc ^ (acc + a)).
            int b = acc - (seed ^ acc ^ acc + a);
            int rounds = 3;
            do {
                a -= Integer.rotateLeft(b, mix & 0x1f);
                b += (Integer.highestOneBit(b) ^ mix) + a * b;
            } while (--rounds > 0);
            state = a ^ ((mix | mix) ^ mix & 0x1e8) ^ (mix ^ b);
            acc = b + ((Integer.lowestOneBit(b) ^ state) - (mix - state));
            sb.append(ch);
            if (((Integer.rotateLeft(state, 2) - acc ^ mix) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Last-match search over the first 32 elements, keyed by target ^ seed; returns -1 when no
     * derived value equals target.
     */
    public int findIndexMasked(int[] arr, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverseBytes(mix);
        int state = 59924421;
        int acc = reversed ^ 0x3925fc5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = state - (state >>> (v & 0x1f) ^ (state ^ acc));
            // Precedence: ((mix | v) ^ (mix & 0x5b)) == v, a test of how the bits of mix overlap
            // the element.
            if (((mix | v) ^ mix & 0x5b) == v) {
                mix -= t * acc;
                t -= seed ^ t;
            } else {
                // Precedence: (mix & 0x340) ^ (mix | acc).
                mix = mix & 0x340 ^ (mix | acc);
            }
            int u = (t | mix) ^ mix & 0x32a;
            state = u + (Integer.reverseBytes(u) ^ acc);
            if ((Integer.rotateLeft(state, 13) + acc ^ mix) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Groups the first 32 values into buckets 0 to 12 in a TreeMap, so keys iterate in ascending
     * order and only buckets that received a value exist. Each list keeps input order and stores v
     * ^ state, using state after the bucket step, rather than v.
     */
    public Map<Integer, List<Integer>> bucketIntsMod13(int[] arr) {
        int mix = seed;
        int state = 0x3925fcf ^ Integer.reverseBytes(mix);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (mix + state) * 709;
            // seed * t is the same on all four passes, and four equal xors cancel, so mix ends
            // unchanged. state is multiplied by 4, 3, 2 and 1 in turn, 24 in all, so 1 becomes 24.
            for (int k = 3; k >= 0; k--) {
                mix ^= seed * t;
                state += state * k;
            }
            int rounds = 3;
            do {
                if (((t | mix) ^ t & 0x1ab) == state) {
                    t += (state + t) * 429;
                } else {
                    // Rounds 3, 2 and 1 shift state right by that many places, unsigned.
                    state = state >>> (rounds & 0x1f) ^ (Integer.highestOneBit(seed) ^ mix);
                }
            } while (--rounds > 0);
            int u = t - (state - v);
            mix = (mix ^ seed) + (mix ^ u);
            // state - (state - seed) is exactly seed, so the new state is seed ^ (seed >> (mix &
            // 0x1f)) and depends only on seed and mix.
            int w = state - (state - seed);
            state = w ^ w >> (mix & 0x1f);
            // Clearing the sign bit before % 13 gives a bucket from 0 to 12.
            int bucket = ((Integer.rotateLeft(u, 26) - state ^ mix) & 0x7fffffff) % 13;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ state));
        }

        return buckets;
    }

    /**
     * Rewrites keys as prefix + key + hex token, like prefixKeys, with a token driven by state and
     * acc. A null prefix is empty, and colliding rewritten keys keep the later value.
     */
    public Map<String, String> prefixKeysRotated(Map<String, String> map, String prefix) {
        int reversed = Integer.reverseBytes(seed);
        int state = 59924340;
        int acc = reversed ^ 0x3925f74;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;

        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // rotated uses acc from the previous entry, before acc is refreshed at the end of this
            // one.
            int rotated = Integer.rotateRight(acc, seed & 0x1f);
            Integer.rotateLeft(state, h & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Each pass sets state to 2 * state - seed + state * acc.
                state += state - seed + state * acc;
            }
            int a = Integer.highestOneBit(acc) ^ state;
            int b = state ^ rotated;
            int c = acc - (a + b);
            // The key hash enters state only here, as state - rotated + h + b.
            state -= rotated - h - b;
            acc = c ^ ((seed | c) ^ c & 0x385) + (Integer.highestOneBit(c) ^ state);
            String tok = Integer.toHexString(Integer.rotateLeft(state, 1) - acc ^ rotated);
            out.put(p + key + tok, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order from seedIn ^ seed. mix is never reassigned in the
     * loop, so seedIn acts through it on every step while state and acc evolve.
     */
    public int hashStringSeeded(String s, int seedIn) {
        int mix = seedIn ^ seed;
        int bits = Integer.bitCount(mix);
        int state = 59924107;
        int acc = bits ^ 0x3925e8b;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);

            // Precedence: state + ((state | ch) ^ (state & 0x343) ^ (state + mix)).
            int a = state + ((state | ch) ^ state & 0x343 ^ state + mix);
            // sel 0 replaces a, sel 1 subtracts (ch + mix) * 277 from a, and sel 2 and 3 rewrite
            // acc.
            int sel = Integer.rotateRight(acc, acc & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc = (acc ^ mix) + (a ^ a);
                } else {
                    a += a - a - (ch + mix) * 277;
                }
            } else {
                a = (mix | acc) ^ mix & 0x297;
            }

            state = a + Integer.rotateRight(a, a & 0x1f);
            for (int k = 0; k < 2; k++) {
                // acc += acc * state - (mix << (state & 0x1f)), twice, with state fixed.
                acc += acc * state - (mix << (state & 0x1f));
            }
            acc ^= acc + mix;
        }

        return Integer.rotateLeft(state, 21) ^ mix ^ acc;
    }

    /**
     * Hashes the first 32 longs, taken from the last of them back to the first, into one packed
     * long.
     */
    public long hashLongs(long[] in) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 59924514;
        int acc = reversed ^ 0x3926022;
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long v = in[n - 1 - i];

            state = ((mix | mix) ^ mix & 0x212) + state;
            int t = mix - (state << (acc & 0x1f));
            // Folds the long into an int by xoring its halves: 0x100000002 gives 1 ^ 2 = 3.
            acc = state ^ (int) (v ^ v >>> 32);

            for (int k = 0; k < 2; k++) {
                t = t ^ Integer.lowestOneBit(acc) ^ (t + acc) * 205;
                acc -= (Integer.reverse(acc) ^ t) - state * state;
            }

            int rounds = 3;
            do {
                acc ^= state * state;
                // acc cancels in this xor, so t loses rounds ^ state on rounds 3, 2 and 1, while
                // acc absorbs state * state each time.
                t -= acc ^ rounds ^ (state ^ acc);
            } while (--rounds > 0);

            mix = t ^ acc * state;
        }

        return (long) (Integer.rotateLeft(state, 16) + acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 inputs to a mixed int in order, carrying the registers between
     * elements.
     */
    public int[] scrambleInts(int[] in) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 59924112;
        int acc = bits ^ 0x3925e90;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            mix -= Integer.reverse(v) ^ state;
            int a = acc + (acc + seed - ((mix | state) ^ mix & 0x390));
            acc = a - ((mix >> (v & 0x1f)) + Integer.rotateRight(a, seed & 0x1f));

            // rounds is first used by the do-while below, which runs with rounds 4, 3, 2 and 1.
            int rounds = 4;
            for (int k = 3; k >= 0; k--) {
                // The left side is state with the mask bits cleared, compared in turn against k =
                // 3, 2, 1 and 0.
                if (((state | state) ^ state & 0x10d) > k) {
                    state = (state + state) * 105 - (acc - seed);
                } else {
                    acc ^= (mix + mix) * 307 - (Integer.reverse(state) ^ mix);
                }
            }
            // acc changes only through these four xors with v, which cancel, so acc leaves the
            // loop as it entered while mix absorbs acc and acc ^ v alternately.
            do {
                acc ^= v;
                mix = (mix + acc) * 677 ^ Integer.rotateRight(acc, rounds & 0x1f);
            } while (--rounds > 0);

            out[i] = Integer.rotateLeft(state, 13) ^ mix ^ acc;
        }

        return out;
    }

    /**
     * Counts the first 64 characters, read from the last back to the first, into 8 bins with a
     * weight of 1 to 4 each.
     */
    public int[] hashHistogram8(String s) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 59924182;
        int acc = bits ^ 0x3925ed6;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] h = new int[8];

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);

            int a = mix + ((state << (ch & 0x1f)) + (seed + state));
            acc += state + acc + (state ^ acc);
            // sel 0 sets acc to state, sel 1 sets it to state with its lowest set bit cleared, sel
            // 2 adds bits of the character and a, and sel 3 xors state with a term of acc and a.
            int sel = (state ^ ch) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state ^= sel != 3 ? ((ch | state) ^ state & 0xc4) + (acc + acc) : ((acc | a) ^ acc & 0x37c) - (acc ^ acc);
                    } else {
                        acc += Integer.bitCount(ch) ^ a;
                    }
                } else {
                    acc = Integer.lowestOneBit(state) ^ state;
                }
            } else {
                acc ^= acc ^ state;
            }
            mix = a + (acc - state ^ acc * state);

            // Clearing the sign bit before % 8 gives a bin from 0 to 7.
            h[((Integer.rotateLeft(state, 10) - acc ^ mix) & 0x7fffffff) % 8] += (acc & 3) + 1;
        }

        return h;
    }

    /**
     * Returns running sums of the packed per-element longs; addition wraps on long overflow, so
     * out[i] is the sum, modulo 2^64, of the first i + 1 packed values.
     */
    public long[] mixToLongArray(int[] arr) {
        int reversed = Integer.reverseBytes(seed);
        int state = 59923653;
        int acc = reversed ^ 0x3925cc5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long total = 0L;
        long[] out = new long[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Precedence: (reverse(v) ^ state) + (acc + state) + state.
            int a = (Integer.reverse(v) ^ state) + (acc + state) + state;
            int b = a ^ v;
            acc = a - (a + state) * 269 + (b * v - ((state | seed) ^ state & 0x2a2));
            if (b << (b & 0x1f) != 1) {
                acc += acc ^ seed;
            } else {
                state -= (state | state) ^ state & 0x3a3;
            }

            int sel = Integer.rotateRight(acc, acc & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc += b >>> (v & 0x1f) ^ (b ^ acc);
                        } else {
                            acc = (b << (v & 0x1f)) + (b + b);
                        }
                    } else {
                        b += ((seed | state) ^ state & 0x37c) - (Integer.bitCount(v) ^ b);
                    }
                } else {
                    b += b << (v & 0x1f);
                }
            } else {
                state ^= Integer.bitCount(b) ^ state;
            }

            // Same packing as mixToLongs: the mixed int in the high word, state zero-extended in
            // the low word.
            total += (long) (b ^ Integer.rotateLeft(state, 10) ^ acc) << 32 ^ state & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Same key scheme as countStrings, the trimmed word plus a 0 to 1f hex suffix, with its own
     * register updates.
     */
    public Map<String, Integer> countTrimmed(String[] words) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 59923732;
        int acc = reversed ^ 0x3925d14;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String w = words[i];
            int h = (w == null) ? 0 : w.hashCode();

            int rounds = 2;
            do {
                state -= acc * acc;
                // Subtraction binds first, so mix grows by acc ^ mix ^ 0, that is acc ^ mix.
                mix += acc ^ mix ^ mix - mix;
            } while (--rounds > 0);

            // The word reaches the registers only through post = mix * h; a null word has h = 0,
            // so post is 0 as well.
            int post = mix * h;
            acc += Integer.reverse(acc) ^ acc;
            state += seed * post + Integer.rotateRight(acc, post & 0x1f);
            mix = post + (acc + state - (acc >> (state & 0x1f)));

            String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(state, 10) - acc ^ mix) & 0x1f);

            Integer c = counts.get(key);
            counts.put(key, c == null ? 1 : c + 1);
        }

        return counts;
    }

    /**
     * One-shot scramble of x with seed, with no loops.
     */
    public int scrambleOne(int x) {
        int mix = seed ^ x;
        int bits = Integer.bitCount(mix);
        int state = 59924143;
        int acc = bits ^ 0x3925eaf;

        // The test depends only on bitCount(seed ^ x) through acc.
        if ((Integer.reverse(acc) ^ 0x3925eaf) < 22) {
            state = 59924143 + ((0x3925eaf | acc + ((x | mix) ^ mix & 0x1a5)) ^ 0x28a);
        } else {
            mix ^= (acc ^ mix) - (x ^ mix);
        }

        int a = Integer.bitCount(mix) ^ mix;
        // a ^ (state ^ a) equals state, so b is state.
        int b = a ^ (state ^ a);
        int c = mix ^ (b + state) * 755 + b * mix;
        int d = seed + b;
        int t = c >> (b & 0x1f);

        // Precedence: c ^ (rotateLeft((d + t) ^ state ^ t, 22) + b).
        return c ^ Integer.rotateLeft(d + t ^ state ^ t, 22) + b;
    }

    /**
     * Same key scheme as countStrings, with its own register updates.
     */
    public Map<String, Integer> countTrimmedMasked(String[] words) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 59924570;
        int acc = reversed ^ 0x392605a;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String w = words[i];
            int h = (w == null) ? 0 : w.hashCode();

            int a = acc + ((seed + state) * 379 + (state - mix));
            state -= Integer.rotateRight(a, mix & 0x1f);
            int sel = (Integer.highestOneBit(a) ^ state) & 3;

            if (sel != 0) {
                // sel 2 and 3 take the first arm and sel 1 the second.
                a ^= sel != 1 ? (Integer.reverse(state) ^ mix) + (a - a) : (Integer.reverse(state) ^ state) - (seed + state) * 959;
            } else {
                mix ^= (mix | state) ^ mix & 0x205;
            }

            int b = a - (Integer.highestOneBit(seed) ^ mix);
            // The word's hash enters mix just before the suffix is computed, so it affects its own
            // suffix as well as later ones.
            mix -= (h + b) * 695;
            acc = b ^ Integer.bitCount(b);

            String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(state, 13) - acc ^ mix) & 0x1f);
            Integer c = counts.get(key);
            counts.put(key, c == null ? 1 : c + 1);
        }

        return counts;
    }

    /**
     * Returns running differences: each packed long is subtracted from a total that starts at 0,
     * so out[0] is the negation of the first packed value, and long arithmetic wraps.
     */
    public long[] cumulativeLongs(int[] arr) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 59924414;
        int acc = reversed ^ 0x3925fbe;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long sum = 0L;
        long[] out = new long[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // The loop body runs exactly once.
            for (int k = 0; k < 1; k++) {
                if ((Integer.reverse(mix) ^ state) != acc) {
                    mix = acc - seed;
                } else {
                    state >>= acc & 0x1f;
                }
            }

            int p = mix + mix;
            int[] shifts = {Integer.bitCount(seed) ^ mix, (seed + acc) * 495};
            // Each pass overwrites p, so p ends as mix >>> (shifts[1] & 0x1f).
            for (int k = 0; k < 2; k++) {
                p = mix >>> (shifts[k] & 0x1f);
            }

            // Precedence: p ^ ((seed + p) * 927 - (acc + acc) * 253).
            state = p ^ (seed + p) * 927 - (acc + acc) * 253;
            mix = mix - (acc + state - (mix - v)) + ((v | state) ^ state & 0xfb);

            sum -= (long) (Integer.rotateLeft(state, 16) - acc ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = sum;
        }

        return out;
    }

    /**
     * Turns the first 32 bytes into mixed bytes from seedIn ^ seed, with the registers carried
     * between bytes; bytes are sign-extended as in mixBytes.
     */
    public byte[] mixBytesSeeded(byte[] arr, int seedIn) {
        int mix = seedIn ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 59924172;
        int acc = reversed ^ 0x3925ecc;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = arr[i];

            int a = acc ^ (acc + seed) * 71;
            int b = seed * a + (a ^ Integer.bitCount(state));
            acc = Integer.rotateRight(mix, seed & 0x1f) ^ (b ^ mix) ^ b;
            mix += (state | v) ^ state & 0x47;
            for (int k = 0; k < 2; k++) {
                acc += state ^ v;
                // lowestOneBit(seed) is 0 when seed is 0, and otherwise its lowest set bit.
                mix -= Integer.lowestOneBit(seed) ^ mix;
            }
            state = (mix >>> (seed & 0x1f)) - (acc - seed);

            out[i] = (byte) (Integer.rotateLeft(state, 21) ^ mix ^ acc);
        }

        return out;
    }

    /**
     * Reads the first 32 values from the last back to the first and appends v ^ 0x724bf to one of
     * buckets 0 to 2. Each list therefore holds its values in reverse input order, and the stored
     * value does not depend on the bucket.
     */
    public Map<Integer, List<Integer>> bucketIntsMod3(int[] arr) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];

            // state changes only by xor with the constant rotated by v's low five bits, so each
            // bucket depends on seed and on the low five bits of this value and every value read
            // before it.
            state ^= Integer.rotateRight(59924423, v & 0x1f);
            int bucket = ((Integer.rotateLeft(59924423, 18) - 468159 ^ state) & 0x7fffffff) % 3;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ 0x724bf));
        }

        return buckets;
    }

    /**
     * Counts the first 64 characters in order into 13 bins, with a weight of 1 to 4 each.
     */
    public int[] hashHistogram13(String s) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 59923729;
        int acc = bits ^ 0x3925d11;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] h = new int[13];

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);

            // sel 0 adds to state, sel 1 xors the character into mix, and sel 2 and 3 rewrite acc.
            int sel = (Integer.reverseBytes(seed) ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc ^= ((acc | seed) ^ acc & 0x2e4) + (Integer.bitCount(seed) ^ mix);
                } else {
                    mix ^= (acc + ch) * 147;
                }
            } else {
                state += mix + ch ^ Integer.rotateLeft(acc, seed & 0x1f);
            }

            int x = mix + state - (acc - ch);
            acc ^= state >>> (x & 0x1f) ^ acc * acc;
            int y;
            // An unsigned shift on the left side, compared with state as a signed int.
            if (x >>> (seed & 0x1f) <= state) {
                int t = x ^ acc;
                y = t + (state - acc ^ (Integer.lowestOneBit(t) ^ t));
            } else {
                y = x ^ ((x | acc) ^ x & 0x109) + (acc + x) * 869;
            }
            mix = y + ((y + y) * 523 + (acc + state) * 521) - (state - state);

            h[((Integer.rotateLeft(state, 23) ^ mix ^ acc) & 0x7fffffff) % 13] += (acc & 3) + 1;
        }

        return h;
    }

    /**
     * Rewrites keys as tag + key + hex id in iteration order. The key's hash enters only through
     * the rotation of acc, so keys whose hash codes share their low five bits get the same id at
     * the same position.
     */
    public Map<String, String> tagKeysSeeded(Map<String, String> map, String tag) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 59924476;
        int acc = reversed ^ 0x3925ffc;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;

        String t = (tag == null) ? "" : tag;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());

            int a = mix ^ Integer.rotateLeft(acc, key.hashCode() & 0x1f) - (state ^ mix);
            int b = a ^ seed ^ ((a | acc) ^ a & 0x233);

            for (int k = 0; k < 3; k++) {
                // Each of three passes either clears state's lowest set bit or adds to b, chosen
                // by a signed comparison.
                if ((Integer.reverse(seed) ^ state) >= b) {
                    state ^= Integer.lowestOneBit(state);
                } else {
                    b += state ^ acc ^ Integer.rotateRight(state, acc & 0x1f);
                }
            }

            mix = b + (seed + acc - b * state);

            String id = Integer.toHexString(Integer.rotateLeft(state, 4) + acc ^ mix);
            out.put(t + key + id, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same key scheme as countStrings, with its own register updates.
     */
    public Map<String, Integer> countTrimmedShifted(String[] words) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 59924164;
        int acc = bits ^ 0x3925ec4;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String w = words[i];
            int h = (w == null) ? 0 : w.hashCode();

            Integer.rotateLeft(acc, state & 0x1f);
            int a = mix + acc;
            int b = (Integer.highestOneBit(mix) ^ a) + a;
            if ((acc + seed) * 63 == mix) {
                b = Integer.lowestOneBit(h) ^ acc;
                mix += a - (b + b) * 317;
            } else {
                mix += (seed + mix) * 337;
            }
            state = b - (acc ^ h ^ mix - mix);

            int rounds = 3;
            do {
                // mix << (mix & 0x1f) is compared with rounds 3, 2 and 1; otherwise acc grows by
                // the round number, adding at most 6 over the loop.
                if (mix << (mix & 0x1f) == rounds) {
                    state = ((acc | mix) ^ acc & 0x326) + (seed + acc) ^ state;
                } else {
                    acc += rounds;
                }
            } while (--rounds > 0);

            // state ^ state is zero, so acc is xored with reverseBytes(state) ^ state.
            acc ^= Integer.reverseBytes(state) ^ state ^ (state ^ state);

            String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(state, 29) + acc ^ mix) & 0x1f);
            Integer c = counts.get(key);
            counts.put(key, c == null ? 1 : c + 1);
        }

        return counts;
    }

    /**
     * One-shot scramble of x with seed.
     */
    public int scrambleMixed(int x) {
        int mix = seed ^ x;
        int state = Integer.reverseBytes(mix) ^ 0x3925d88;
        int t = 0x3925d88 ^ (state ^ x);
        int acc = mix - (Integer.reverse(mix) ^ t ^ (Integer.reverseBytes(seed) ^ state));
        int u = t ^ (state ^ acc);
        if ((Integer.highestOneBit(seed) ^ u) < acc) {
            u = Integer.rotateRight(u, state & 0x1f) + (state ^ state) - (state + acc - (acc >> (acc & 0x1f)));
        } else {
            // state + x - (state + acc) is x - acc.
            state = state + x - (state + acc);
        }
        int w = state ^ acc * acc;
        // Precedence: (acc + x) & 3. 0 shifts u left, 1 subtracts from w, and 2 and 3 replace acc.
        int sel = acc + x & 3;
        if (sel != 0) {
            if (sel != 1) {
                // w - w is zero, so acc becomes the negation of acc with bits 0x127 cleared.
                acc = w - w - (acc & 0x127 ^ (acc | acc));
            } else {
                w -= x ^ acc;
            }
        } else {
            u <<= seed & 0x1f;
        }
        return Integer.rotateLeft(u, 18) ^ acc ^ w;
    }
}
