/*
 * Deterministic scrambling routines over ints, longs, doubles, strings, byte arrays, string maps
 * and int matrices, all keyed by the public field seed. Each method copies seed into locals, runs
 * a small set of int registers (typically state, mix and a working seed or mixed value) through a
 * per-element update, and builds its output from those registers. Every element therefore depends
 * on the elements before it. Collection inputs are capped (16 per matrix dimension, 32 array
 * elements, 64 characters or generated values), and null inputs are treated as empty. No method
 * writes seed, so calls share no state beyond reading it.
 */
package app.hash8;

import app.hash29.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash128.HashMixer7;

/**
 * Deterministic integer mixing routines driven by {@link #seed}. Inputs are
 * capped (16, 32 or 64 elements) before they are processed.
 */
public final class BitMixer {
    public final long baseKey;
    /**
     * Key for every routine. Methods copy it once into a local and also re-read this.seed inside
     * their loops, so it must not be reassigned while a call is running. Reassigning it between
     * calls changes every later output.
     */
    public int seed = 717488;

    public BitMixer() {
        this.baseKey = 386598041L;
    }

    /**
     * Returns a new map whose keys are prefix + original key + a hex tag. The tag comes from a
     * chain that runs over the entries in iteration order, so the same key can get a different tag
     * depending on its position. Keys and values pass through String.valueOf, so nulls become
     * "null". A null map gives an empty map, and a null prefix counts as empty. If two derived
     * keys collide, the later entry overwrites the earlier one in the LinkedHashMap.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String key) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int state = 386598235;
        int mix = reverse ^ 0x170b055b;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String prefix = key == null ? "" : key;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            // The local seed is never reassigned in this method, so the variation between entries
            // comes from hash, state and mix. The rotation amount is the low five bits of the
            // key's hash.
            if (Integer.rotateRight(seed, hash & 0x1f) >= state) {
                int t = mix & 0x381 ^ (this.seed | mix);
                state = t - (Integer.rotateLeft(seed, seed & 0x1f) - (t - seed));
            }
            // The four terms feed four subtraction rounds into acc. acc starts as seed shifted
            // right by seed's own low five bits.
            int[] terms = new int[4];
            int shift = seed & 0x1f;
            int acc = seed >>> shift;
            terms[0] = Integer.highestOneBit(hash) ^ seed;
            terms[1] = Integer.lowestOneBit(seed) ^ acc;
            terms[2] = acc + hash;
            terms[3] = (this.seed + acc) * 129;
            for (int r = 0; r < 4; r++) {
                // & binds tighter than ^, so each round subtracts (terms[r] | state) ^ (state &
                // 0x22) ^ (acc * seed).
                acc -= (terms[r] | state) ^ state & 0x22 ^ acc * seed;
            }
            int diff = seed - hash;
            mix = seed + diff + acc;
            state = diff ^ (this.seed ^ diff ^ diff) << shift;
            // Additive operators bind before ^, so the tag is ((rotateLeft(state, 20) - mix) ^
            // seed) in unpadded lowercase hex of 1 to 8 digits. It is appended directly to the key
            // with no separator.
            String key2 = prefix + k + Integer.toHexString(Integer.rotateLeft(state, 20) - mix ^ seed);
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive pieces and returns them. Joining
     * the pieces gives back the truncated input. A null or empty string yields an empty list.
     * Where a cut falls depends on the evolving registers, so the same character can end a piece
     * in one position and not in another.
     */
    public List<String> chunkString(String s) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int state = 386598566;
        int mix = bitCount ^ 0x170b06a6;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int sel = (mix + mix) * 597 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    // The addition binds first, so seed is XORed with lowestOneBit(seed), mix and
                    // (mix + state).
                    seed ^= Integer.lowestOneBit(seed) ^ mix ^ mix + state;
                } else {
                    state += mix - seed;
                }
            } else {
                state += mix;
            }
            state ^= seed - state ^ (state + mix) * 509;
            // The character enters twice: ((seed - state - state * state) ^ c) minus (mix ^ c).
            seed = (seed - state - state * state ^ c) - (mix ^ c);
            cur.append(c);
            // a chunk ends where the low bits of the mixed state are zero
            if (((Integer.rotateLeft(state, 13) - mix ^ seed) & 7) == 0) {
                // The finished piece is stored, and a fresh builder starts the next one.
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last cut become the final piece, so none are dropped. A string with
        // no cuts comes back as a single piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Walks the first 64 characters from last to first, so each piece holds characters in reverse
     * order. Joining the pieces gives the reversed prefix; for example, "abc" can yield ["cb",
     * "a"] or ["cba"]. A cut follows each character where bit 1 of the mixed value is clear.
     */
    public List<String> chunkStringReversed(String s) {
        int seed = this.seed;
        int state = 0x170b058b ^ Integer.reverseBytes(seed);
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] terms = new int[4];
            char c = input.charAt((n - 1) - i);
            int t = (state + c) * 151 - seed * seed;
            terms[0] = t - this.seed;
            terms[1] = state * c;
            // t - t is zero, so in round r = 2 the multiply term vanishes and seed only gains
            // ((state | seed) ^ (state & 0x1cc)).
            terms[2] = t - t;
            terms[3] = Integer.reverseBytes(seed) ^ state;
            for (int r = 0; r < 4; r++) {
                // Each round multiplies seed by one term and adds (state | seed) ^ (state &
                // 0x1cc). & binds before ^.
                seed += terms[r] * seed + ((state | seed) ^ state & 0x1cc);
            }
            int u = seed ^ (Integer.lowestOneBit(c) ^ seed) + (t - state);
            int w = u ^ (this.seed + u) * 569;
            seed = w - (Integer.lowestOneBit(w) ^ t);
            cur.append(c);
            // The mask 2 tests only bit 1, so on average about half the characters end a piece.
            if (((Integer.rotateLeft(t, 30) + state ^ seed) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Visits at most the first 16 rows and the first 16 cells of each row, skipping null rows.
     * Each visited cell runs one register update plus three extra rounds. A null matrix, or one
     * with only null or empty rows, returns the packed initial registers.
     */
    public long hashMatrix(int[][] m) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int state = 386598290;
        int mix = bitCount ^ 0x170b0592;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = m[r][c];
                seed ^= (mix & 0x1dc ^ (mix | state)) - seed * state;
                state += seed;
                mix = (Integer.reverse(state) ^ state) + (seed - this.seed);
                for (int k = 0; k < 3; k++) {
                    seed = (seed + seed) * 891 ^ (seed ^ state);
                    state ^= mix + state ^ (state ^ seed);
                }
            }
        }
        // << binds before ^, and & binds before ^. The int high word is sign-extended to long, and
        // the shift by 32 discards that extension. state & 0xffffffffL zero-extends the low word
        // so its sign bit cannot spill into the high half.
        return (long) (Integer.rotateLeft(state, 27) - mix ^ seed) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns a new array of up to 32 values, each the input times a factor that the register
     * chain picks. NaN and infinities propagate under the usual double rules, and zeros stay zero.
     */
    public double[] scaleDoubles(double[] in) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int state = 386598862;
        int mix = bitCount ^ 0x170b07ce;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            int t = (mix << (seed & 0x1f)) - ((this.seed | seed) ^ seed & 0x1fc);
            Integer.rotateLeft(t, t & 0x1f);
            Integer.rotateLeft(t, this.seed & 0x1f);
            for (int r = 0; r < 2; r++) {
                // Two rounds, each XORing t with ((this.seed + t) * 825 - (t + seed) * 125).
                t ^= (this.seed + t) * 825 - (t + seed) * 125;
            }
            mix = t + (Integer.rotateRight(state, t & 0x1f) ^ t + t);
            int rotateRight = Integer.rotateRight(state, this.seed & 0x1f);
            int base = this.seed;
            int u = seed - (rotateRight ^ state >> (base & 0x1f));
            // sel is the low two bits of ((mix | state) ^ (mix & 0x271)) and selects one of the
            // updates below.
            int sel = ((mix | state) ^ mix & 0x271) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state -= (u >> (u & 0x1f)) - (state - u);
                        } else {
                            u = mix * mix;
                        }
                    } else {
                        u ^= mix * state;
                    }
                } else {
                    state ^= (mix | mix) ^ mix & 0x2d6;
                }
            } else {
                mix -= base + state - (state ^ mix);
            }
            // Since u | u is u, this is (u & 0x1fb) ^ u, which is u with the bits of 0x1fb
            // cleared.
            seed = u & 0x1fb ^ (u | u);
            // The numerator ((bits) & 0x7f) + 1.0 lies in 1..128. The denominator |mix| + 1 is at
            // least 1 and is computed in double, so mix = Integer.MIN_VALUE does not overflow. For
            // example, mix = 0 with masked bits 5 gives a factor of 6.0.
            out[i] = in[i] * (((Integer.rotateLeft(state, 28) ^ seed ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns running XORs of per-element 64-bit words, so out[i] is word 0 ^ ... ^ word i. XORing
     * adjacent outputs recovers a single word: out[1] ^ out[0] is word 1. The output length is
     * min(length, 32), and null gives an empty array.
     */
    public long[] cumulativeHashes(int[] values) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int state = 386598355;
        int mix = bitCount ^ 0x170b05d3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long x = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix - state * mix;
            seed ^= this.seed * state;
            int u = state - (t - v);
            for (int r = 0; r < 4; r++) {
                // & binds before ^, so seed gains (seed | v) ^ (seed & 0x173).
                seed += (seed | v) ^ seed & 0x173;
                u -= (Integer.highestOneBit(u) ^ u) + (t - t);
            }
            state = u - Integer.rotateLeft(seed, u & 0x1f);
            mix = t + (t >> (seed & 0x1f) ^ (t + seed) * 701);
            // Packs the high word (rotateLeft(state, 12) - mix) ^ seed with the zero-extended
            // state as the low word, then folds the result into the running accumulator x.
            x ^= (long) (Integer.rotateLeft(state, 12) - mix ^ seed) << 32 ^ state & 0xffffffffL;
            out[i] = x;
        }
        return out;
    }

    /**
     * Same output shape as hashMapKeys: prefix + key + hex tag, values stringified, and later
     * collisions overwriting earlier ones. Here the working seed is reassigned per entry, so seed,
     * state and mix all carry over from one entry to the next.
     */
    public Map<String, String> digestMapKeys(Map<String, String> map, String key) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int state = 386598845;
        int mix = bitCount ^ 0x170b07bd;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String prefix = key == null ? "" : key;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            // Mixes the byte-reversed key hash with seed and (2 * state) * 29.
            int t = seed ^ Integer.reverseBytes(hash) ^ (state + state) * 29;
            for (int r = 0; r < 3; r++) {
                state += state + t - (this.seed ^ state);
                mix -= state >>> (t & 0x1f);
            }
            int u = state ^ hash + state;
            seed = t ^ (Integer.reverseBytes(this.seed) ^ u);
            // sel 2 and 3 both take the first inner branch, so only 0 and 1 have branches of their
            // own.
            int sel = ((mix | mix) ^ mix & 0x3b4) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix = (mix & 0x274 ^ (this.seed | mix)) - (u - u);
                } else {
                    u -= this.seed * u;
                }
            } else {
                // seed - seed is zero, so this branch resets mix to 0.
                mix = seed - seed;
            }
            state = u ^ seed - mix;
            mix += state - this.seed;
            // The tag is (rotateLeft(state, 16) ^ seed ^ mix) in unpadded hex.
            String key2 = prefix + k + Integer.toHexString(Integer.rotateLeft(state, 16) ^ seed ^ mix);
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like hashMatrix, it caps at 16 x 16 and skips null rows. Within each row it reads cells from
     * right to left. A cell value only steers which formula produces t, through a signed
     * comparison against a masked register.
     */
    public long hashMatrixOrdered(int[][] m) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int state = 386598132;
        int mix = bitCount ^ 0x170b04f4;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int t;
                // Reads as ((state | mix) ^ (state & 0x208)) < cell. Cells larger than that
                // register take the byte-reverse branch.
                if (((state | mix) ^ state & 0x208) < m[r][(cols - 1) - c]) {
                    int u = state ^ (Integer.reverseBytes(mix) ^ mix) + (state ^ seed);
                    t = u - ((u ^ seed) - (Integer.reverseBytes(u) ^ seed));
                } else {
                    t = state ^ ((mix + state) * 759 ^ seed * mix);
                }
                seed = (mix + seed) * 913 + (seed - seed) - (mix - this.seed);
                // (t - t) is zero, so state becomes (seed + t) * 621.
                state = (seed + t) * 621 - (t - t);
            }
        }
        return (long) (Integer.rotateLeft(state, 12) ^ seed ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Transforms each of the first 32 values through the register chain, then sorts the
     * transformed values. It returns the sorted scrambled values, not the inputs, so the link to
     * input positions is lost. For descending, the largest value comes first.
     */
    public int[] sortIntsTransformed(int[] in, boolean descending) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int state = 386598445;
        int mix = reverseBytes ^ 0x170b062d;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int r = 0; r < 2; r++) {
                // Two rounds. Shift binds before ^, so seed = (seed - mix + (state + v) * 539) ^
                // (mix >> (mix & 0x1f)).
                seed = seed - mix + (state + v) * 539 ^ mix >> (mix & 0x1f);
            }
            // The two XORs with state cancel, so t equals v.
            int t = state ^ (state ^ v);
            int u = t & 0xf6 ^ (t | t) ^ (v ^ mix);
            state = u + (u - seed);
            out[i] = Integer.rotateLeft(state, 30) - mix ^ seed;
        }
        // selection sort
        for (int i2 = 0; i2 < n; i2++) {
            // Selection sort: each pass scans the remaining suffix for the extreme value and swaps
            // it into position i2. When best is i2 the swap changes nothing. n is at most 32, so
            // the quadratic cost stays small.
            int best = i2;
            for (int j = i2 + 1; j < n; j++) {
                if (descending) {
                    if (out[j] > out[best]) {
                        best = j;
                    }
                } else if (out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i2];
            out[i2] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Consumes up to the first 32 longs from the last one to the first, so reversing the array
     * changes the hash. Each long is folded to 32 bits by XORing its halves; 0x0000000100000002L
     * folds to 3. Null or empty input returns the packed initial registers.
     */
    public long hashLongs(long[] vals) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int state = 386598783;
        int mix = reverseBytes ^ 0x170b077f;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[(n - 1) - i];
            int folded = (int) (v ^ v >>> 32);
            int t = seed | folded;
            mix -= (seed & 0x266 ^ t) + (t ^ seed & 0x347);
            // Two passes, k = 2 then 1, each comparing state ^ k with mix.
            for (int k = 2; k > 0; k--) {
                if ((state ^ k) != mix) {
                    mix ^= (this.seed + mix) * 763;
                } else {
                    // Adds 2 * state to state, which triples it with wrap-around.
                    state += state + state;
                }
            }
            int u = state ^ seed ^ Integer.rotateRight(mix, folded & 0x1f);
            // state = u + (folded + u) * 847 with int overflow wrapping.
            state = u + (folded + u) * 847;
        }
        return (long) (Integer.rotateLeft(state, 5) ^ seed ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Same contract as sortIntsTransformed: up to 32 values are scrambled through a register chain
     * and returned sorted, with descending choosing largest-first. Only the mixing formulas
     * differ.
     */
    public int[] sortIntsScrambled(int[] in, boolean descending) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int state = 386598907;
        int mix = reverseBytes ^ 0x170b07fb;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = seed * this.seed - Integer.rotateRight(state, state & 0x1f);
            int u = Integer.rotateLeft(mix, t & 0x1f) ^ state * t;
            mix = u - state - (u ^ Integer.bitCount(this.seed));
            // The input value enters only here, as -(t + v) * 653, so it reaches mix and state
            // through seed.
            seed = (t + state) * 547 - (t + v) * 653;
            // The low two bits of this.seed * seed choose the branch.
            int sel = this.seed * seed & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix = (seed + mix) * 7 ^ mix;
                } else {
                    mix -= state - state;
                }
            } else {
                // Subtracts (highestOneBit(state) ^ seed) - seed * mix from state.
                state -= (Integer.highestOneBit(state) ^ seed) - seed * mix;
            }
            // (rotateLeft(state, 12) + mix) ^ seed becomes the output before sorting.
            out[i] = Integer.rotateLeft(state, 12) + mix ^ seed;
        }
        // selection sort
        for (int i2 = 0; i2 < n; i2++) {
            int best = i2;
            for (int j = i2 + 1; j < n; j++) {
                if (descending) {
                    if (out[j] > out[best]) {
                        best = j;
                    }
                } else if (out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i2];
            out[i2] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Counts derived keys over the first 32 strings. Each key is the trimmed string plus a one- or
     * two-digit hex tag (0 to 1f) taken from the chain, so equal strings at different positions
     * can land under different keys. A null element counts under its bare tag. LinkedHashMap keeps
     * keys in order of first appearance.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int seed = this.seed;
        int state = Integer.bitCount(seed) ^ 0x170b0744;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and still advances the registers.
            int h = s == null ? 0 : s.hashCode();
            int t = seed ^ seed * seed;
            int u = t + (state * t - (state - h));
            int w = u ^ (state ^ 0x170b0744 ^ ((u | 0x170b0744) ^ u & 0x2ec));
            seed = w - (state + w);
            Integer.reverse(seed);
            for (int r = 0; r < 3; r++) {
                int rotateRight = Integer.rotateRight(386598724, 4);
                // Three rounds, each XORing seed with its bit reversal and adding a fixed rotated
                // constant.
                seed = (seed ^ Integer.reverse(seed)) + rotateRight;
            }
            // << binds before +. The shift amount comes from the string's hash.
            state += (Integer.lowestOneBit(this.seed) ^ seed) + (seed << (h & 0x1f));
            String str = arr[i];
            String key2 = (str == null ? "" : str.trim())
                    + Integer.toHexString((Integer.rotateLeft(386598724, 18) ^ seed ^ state) & 0x1f);
            Integer prev = out.get(key2);
            // Reads the previous count or 0, then stores it plus one.
            out.put(key2, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    /**
     * Maps the first 32 bytes one-for-one to new bytes. salt enters only through mixed, XORed with
     * seed. Bytes are signed in Java, so -1 takes part in the arithmetic as -1, not 255. Null
     * input gives an empty array.
     */
    public byte[] mixBytes(byte[] bytes, int salt) {
        int mixed = salt ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int state = 386598468;
        int mix = reverse ^ 0x170b0644;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            // mix + (mixed * b - state * mix), using the sign-extended byte.
            int t = mix + (mixed * b - state * mix);
            state -= mixed * mixed + (this.seed + state);
            mixed += state ^ t;
            int u = (t ^ mixed) - (state - this.seed);
            // (u | u) ^ (u & 0x2b9) is u with the bits of 0x2b9 cleared. It is XORed with (state -
            // mixed), which binds first.
            state += state - mixed ^ ((u | u) ^ u & 0x2b9);
            mix = u + b;
            // The cast keeps only the low 8 bits of ((rotateLeft(state, 25) - mix) ^ mixed).
            out[i] = (byte) (Integer.rotateLeft(state, 25) - mix ^ mixed);
        }
        return out;
    }

    /**
     * Produces min(max(count, 0), 64) longs; a negative count gives an empty list. The uncapped
     * count also perturbs the starting value through mixed, so count 100 and count 64 both yield
     * 64 values but generally different ones.
     */
    public List<Long> generateLongs(int count) {
        int mixed = this.seed ^ count;
        Integer.reverseBytes(mixed);
        List<Long> out = new ArrayList<>();
        int c = Math.min(64, Math.max(0, count));
        int state = 386598207;
        for (int step = 0; step < c; step++) {
            int[] shifts = new int[3];
            int sq = mixed * mixed;
            shifts[0] = Integer.rotateLeft(state, sq & 0x1f);
            shifts[1] = Integer.highestOneBit(this.seed) ^ sq;
            shifts[2] = state - step;
            for (int r = 0; r < 3; r++) {
                // Three unsigned right shifts by amounts of 0 to 31, taken from the shifts array,
                // so state can lose up to 93 high-order bit positions before the next loop.
                state >>>= shifts[r] & 0x1f;
            }
            for (int r = 0; r < 4; r++) {
                // Four rounds. Subtraction binds before ^, so the left operand is state - (mixed -
                // step - (reverse(step) ^ state)) and the right is (this.seed | mixed) ^ (mixed &
                // 0x31f).
                state = state - (mixed - step - (Integer.reverse(step) ^ state)) ^ ((this.seed | mixed) ^ mixed & 0x31f);
            }
            int t = mixed ^ ((sq | step) ^ sq & 0x275 ^ mixed + state);
            mixed = t + (Integer.bitCount(state) ^ t);
            // The high word is mixed ^ (rotateLeft(state, 18) - sq), and the low word is the
            // zero-extended state. The result is boxed into the list.
            out.add(Long.valueOf((long) (mixed ^ Integer.rotateLeft(state, 18) - sq) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output at the same index. Each output also depends on
     * all earlier inputs through the registers. Null gives an empty array.
     */
    public int[] mixInts(int[] in) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int state = 386598176;
        int mix = reverseBytes ^ 0x170b0520;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int base = this.seed;
            int t = mix ^ ((mix | base) ^ mix & 0xbc) - (state << (state & 0x1f));
            int u = state - ((state | base) ^ state & 0x2e0);
            mix = ((t | seed) ^ seed & 0x1e9) + ((u | t) ^ u & 0x3d2);
            // An arithmetic shift returns the same value only when the shift is 0, or when mix is
            // 0 or -1. This branch is therefore taken when seed's low five bits are zero or mix is
            // 0 or -1.
            if (mix >> (seed & 0x1f) == mix) {
                state = (u ^ Integer.rotateLeft(seed, mix & 0x1f) - (this.seed + mix) * 361) - (((v | mix) ^ mix & 0x2e3) - seed * mix);
            } else {
                state = u ^ (Integer.lowestOneBit(base) ^ mix ^ (mix + u) * 983);
            }
            seed -= this.seed ^ state ^ mix * state;
            // (rotateLeft(state, 14) - mix) ^ seed is stored at the input's index.
            out[i] = Integer.rotateLeft(state, 14) - mix ^ seed;
        }
        return out;
    }

    /**
     * Emits one character per input character for the first 64 characters, taken from last to
     * first. The output length equals min(length, 64), and a null input gives "".
     */
    public String mixString(String s) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int state = 386598402;
        int mix = bitCount ^ 0x170b0602;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt((n - 1) - i);
            int t = mix + seed;
            // t * 971 can overflow and change sign, so this signed comparison does not follow the
            // unscaled t.
            if (t * 971 >= seed) {
                int u = t * 933 + Integer.rotateLeft(seed, seed & 0x1f);
                // seed + c + ((u | seed) ^ (u & 0x1ef)) + u, with the character added in directly.
                mix = seed + c + ((u | seed) ^ u & 0x1ef) + u;
            } else {
                seed ^= (this.seed + state) * 579;
            }
            int w = state - (((seed | state) ^ seed & 0x316) - (Integer.reverse(this.seed) ^ state));
            // Shift and + bind before ^, so mix = rotateRight(mix, w & 0x1f) ^ (c + w).
            mix = Integer.rotateRight(mix, w & 0x1f) ^ c + w;
            Integer.highestOneBit(w);
            state = seed ^ mix;
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(state, 30) + mix ^ seed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives two positive operands from |a| and |b|, each plus a mixed low byte plus 1, takes
     * their greatest common divisor, and XORs it with a mixed word. Widening to long before
     * Math.abs keeps Integer.MIN_VALUE positive at 2147483648. For example, a = 6 and b = 9 with
     * low bytes 0 and 2 give aa = 7 and bb = 12, whose gcd is 1.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 386598827;
        int mix = reverseBytes ^ 0x170b07ab;
        int t;
        // This is a signed comparison. Without overflow, it is true exactly when a is positive.
        if (mixed - a < mixed) {
            state = 0x170b07ab ^ (386598827 + mixed) * 41 - 188768;
            // mix - mix binds first and is zero, so t equals mixed.
            t = mixed ^ mix - mix;
        } else {
            t = mixed + mix * 386598827;
        }
        int twice = state + state;
        // << binds before &, so sel is the low two bits of t shifted left by its own low five
        // bits.
        int sel = t << (t & 0x1f) & 3;
        int u;
        if (sel != 0) {
            if (sel != 1) {
                u = (Integer.bitCount(t) ^ state) + state * twice;
            } else {
                u = t ^ (Integer.highestOneBit(twice) ^ state);
            }
        } else {
            u = t - (twice * state - Integer.rotateRight(t, this.seed & 0x1f));
        }
        int w = u + ((state ^ u) + (state >>> (twice & 0x1f)));
        int z = state - (((w | state) ^ w & 0x220) + (w ^ a));
        // Both operands are at least 1, so Euclid's loop starts with a nonzero divisor and ends.
        long aa = Math.abs((long) a) + (w & 0xff) + 1L;
        long bb = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm
        while (bb != 0) {
            long tmp = bb;
            bb = aa % bb;
            aa = tmp;
        }
        // The int expression w ^ (rotateLeft(z, 3) + twice) is sign-extended to long. A negative
        // value therefore flips all 32 high bits of the gcd.
        return aa ^ (w ^ Integer.rotateLeft(z, 3) + twice);
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived value equals target, or
     * -1. The comparison uses a value scrambled from the registers, not arr[i] itself. target also
     * seeds mixed. Null or empty input returns -1.
     */
    public int findLastIndex(int[] arr, int target) {
        int mixed = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 386598266;
        int mix = reverseBytes ^ 0x170b057a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Subtracts (mix * v) ^ (reverse(v) ^ mix) from mixed.
            mixed -= mix * v ^ (Integer.reverse(v) ^ mix);
            state += v + state;
            mix -= state >> (mix & 0x1f);
            for (int r = 0; r < 2; r++) {
                // Two passes choose between a masked rebuild of state and subtracting mix ^ mixed.
                // 2 * mix can wrap, so the comparison is signed.
                if (mix + mix >= mixed) {
                    state = (state | mixed) ^ mixed & 0x31 ^ Integer.rotateRight(mix, this.seed & 0x1f);
                } else {
                    state -= mix ^ mixed;
                }
            }
            // Later matches overwrite last, so the highest matching index wins.
            if ((Integer.rotateLeft(state, 31) ^ mixed ^ mix) == target) last = i;
        }
        return last;
    }

    /**
     * Same output shape as the other map methods: prefix + key + hex tag, values via
     * String.valueOf, later collisions overwriting earlier ones. The tag chain carries seed, state
     * and mix across entries in iteration order.
     */
    public Map<String, String> hashMapEntries(Map<String, String> map, String key) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int state = 386598068;
        int mix = bitCount ^ 0x170b04b4;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String prefix = key == null ? "" : key;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int x = state - (Integer.bitCount(h) ^ state);
            int u = mix + (this.seed * x ^ x + h);
            int shift;
            int rounds = 4;
            // The do-while body runs exactly four times, with rounds going 4, 3, 2, 1. shift keeps
            // its value from the last pass for use below.
            do {
                seed = (seed + u) * 481 + (x ^ h);
                shift = u & 0x1f;
                x += x * seed ^ x >> shift;
            } while (--rounds > 0);
            int w = x - ((h | x) ^ x & 0xb2);
            mix = u ^ seed >> shift;
            state = w ^ ((w | w) ^ w & 0x22d) + ((seed | mix) ^ seed & 0x199);
            for (int j = 3; j >= 0; j--) {
                // For j = 0 this is always true. For j > 0 it is true only when seed - j wraps,
                // meaning seed is within j of Integer.MIN_VALUE.
                if (seed - j >= seed) {
                    mix = (seed + seed) * 679 + (state + state) * 7;
                } else {
                    state = (state ^ j) + Integer.rotateRight(seed, this.seed & 0x1f);
                }
            }
            // The tag is (rotateLeft(state, 17) + mix) ^ seed in unpadded hex.
            String key2 = prefix + k + Integer.toHexString(Integer.rotateLeft(state, 17) + mix ^ seed);
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles up to 32 values through the register chain, then sorts them with insertion sort.
     * It returns sorted transformed values, largest-first when descending is set.
     */
    public int[] insertionSortInts(int[] in, boolean descending) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int state = 386598270;
        int mix = reverse ^ 0x170b057e;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = seed ^ (mix >> (v & 0x1f) ^ mix >> (this.seed & 0x1f));
            // t - t binds before ^ and is zero, so seed becomes state ^ mix.
            seed = t - t ^ (state ^ mix);
            int u = mix - (seed * mix - (seed >>> (mix & 0x1f)));
            int w = seed + u;
            // w * 885 can wrap, so the comparison is signed on the scaled value.
            if (w * 885 > seed) {
                seed ^= Integer.lowestOneBit(v);
                state = w;
            } else {
                state += Integer.reverseBytes(u) ^ state;
            }
            mix = u ^ state * u - (Integer.lowestOneBit(u) ^ seed);
            for (int r = 0; r < 3; r++) {
                seed -= state - mix ^ state + seed;
            }
            out[i] = Integer.rotateLeft(state, 19) + mix ^ seed;
        }
        // Insertion sort: elements that order after key are shifted one slot right, then key drops
        // into the gap. The strict comparisons leave equal values where they are.
        for (int i3 = 1; i3 < n; i3++) {
            int key = out[i3];
            int j = i3 - 1;
            while (j >= 0) {
                boolean shouldMove = descending ? out[j] < key : out[j] > key;
                if (!shouldMove) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps the first 32 bytes one-for-one. salt enters through mixed, and bytes act as signed
     * values in shift amounts and arithmetic.
     */
    public byte[] mixBytesKeyed(byte[] bytes, int salt) {
        int mixed = salt ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int state = 386598389;
        int mix = reverse ^ 0x170b05f5;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int t = mix + ((mixed >> (mixed & 0x1f)) - (Integer.lowestOneBit(this.seed) ^ mixed));
            // Taken only when highestOneBit(mixed) ^ state equals exactly 8.
            if ((Integer.highestOneBit(mixed) ^ state) == 8) {
                state ^= (state >> (this.seed & 0x1f)) - (Integer.highestOneBit(state) ^ state);
                // The byte's low five bits choose the left shift of state.
                t = state << (b & 0x1f) ^ ((this.seed | t) ^ t & 0x15a);
            } else {
                Integer.reverse(mixed);
            }
            int u = Integer.rotateLeft(state, b & 0x1f) - this.seed * t;
            mix = t ^ Integer.highestOneBit(u);
            int w = u - (b ^ state);
            mixed = w + Integer.rotateRight(w, state & 0x1f);
            for (int r = 0; r < 3; r++) {
                // Each round computes state - (mixed + state), which is -mixed. After the loop
                // state is -mixed, whatever it held before (with wrap-around).
                state -= mixed + state;
            }
            // The cast keeps the low 8 bits of rotateLeft(state, 12) ^ mixed ^ mix.
            out[i] = (byte) (Integer.rotateLeft(state, 12) ^ mixed ^ mix);
        }
        return out;
    }

    /**
     * Maps the first 32 bytes one-for-one, with the byte entering mix before the state update.
     */
    public byte[] mixBytesChained(byte[] bytes, int salt) {
        int mixed = salt ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int state = 386598085;
        int mix = reverse ^ 0x170b04c5;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            if (mix - mixed <= mixed) {
                mix -= state ^ state;
            } else {
                // Adds rotateLeft(mix, mix's low bits) ^ rotateRight(state, mixed's low bits) to
                // state.
                state += Integer.rotateLeft(mix, mix & 0x1f) ^ Integer.rotateRight(state, mixed & 0x1f);
            }
            int t = mix << (this.seed & 0x1f);
            // + binds before ^, so mix = t ^ (b + t), with b sign-extended.
            mix = t ^ b + t;
            state -= mixed * state - Integer.rotateRight(mix, mix & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(state, 26) - mix ^ mixed);
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first, so each piece is reversed. A cut follows
     * each character where bits 0 and 2 of the mixed value (mask 5) are both clear.
     */
    public List<String> chunkStringMasked(String s) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int state = 386598425;
        int mix = bitCount ^ 0x170b0619;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt((n - 1) - i);
            seed ^= Integer.reverse(state) ^ mix;
            Integer.rotateLeft(mix, state & 0x1f);
            for (int r = 0; r < 4; r++) {
                // Each round sets seed to seed - (mix + seed), which is -mix. After the loop seed
                // equals -mix.
                seed -= mix + seed;
            }
            // An arithmetic shift of mix by its own low five bits, so sign bits fill from the left
            // when mix is negative.
            mix >>= mix & 0x1f;
            state ^= (state ^ mix) - (mix ^ c);
            cur.append(c);
            if (((Integer.rotateLeft(state, 13) - mix ^ seed) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns four counters. Each of the first 64 characters, read last to first, adds a weight of
     * 1 to 4 to one counter, so the total lies between n and 4n. Empty or null input returns four
     * zeros.
     */
    public int[] bucketCounts(String s) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int state = 386598333;
        int mix = reverseBytes ^ 0x170b05bd;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            char c = input.charAt((n - 1) - i);
            for (int r = 0; r < 3; r++) {
                seed += mix * mix + (seed + state) * 707;
                mix += Integer.rotateRight(state, this.seed & 0x1f) - state * seed;
            }
            for (int r = 0; r < 3; r++) {
                // For r = 0 the product is 0, which never exceeds 23, so the first pass always
                // recomputes mix.
                if (mix * r > 23) {
                    state = seed - this.seed;
                } else {
                    mix = (seed + r) * 663 - (seed ^ state);
                }
            }
            int q = (mix ^ this.seed) - this.seed * seed;
            int u = (seed ^ Integer.reverseBytes(q)) + state;
            int w = q - (u + (state + this.seed));
            seed = w ^ this.seed;
            mix = w - (c + state);
            // Masking with 0x7fffffff clears the sign, so % 4 gives an index of 0 to 3. A negative
            // dividend would give a negative index. The weight (mix & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(state, 11) - mix ^ seed) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales up to 32 doubles as scaleDoubles does, but here each value's bits feed the registers.
     * Only the low 32 bits of the bit pattern are used: 1.0 and 2.0 both have zero low words, so
     * they mix the same way.
     */
    public double[] scaleDoublesHashed(double[] in) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int state = 386598598;
        int mix = reverseBytes ^ 0x170b06c6;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int h = (int) Double.doubleToLongBits(in[i]);
            for (int r = 0; r < 3; r++) {
                state -= (seed + h) * 783;
                // mix ^ mix is zero, so each round leaves seed at 0. The following round then adds
                // h * 783 from a zero seed.
                seed = mix ^ mix;
            }
            int t = seed + (state >> (this.seed & 0x1f));
            seed = t - (state + t - (Integer.lowestOneBit(mix) ^ t));
            for (int r = 0; r < 4; r++) {
                state ^= (state ^ h) - (this.seed + mix);
                mix -= (state << (state & 0x1f)) - (Integer.reverse(seed) ^ state);
            }
            int u = mix - (mix * this.seed - (this.seed ^ seed));
            mix = u ^ (seed * u ^ seed + seed);
            // Factor from 1 to 128, divided by |mix| + 1 in double arithmetic.
            out[i] = in[i] * (((Integer.rotateLeft(state, 27) + mix ^ seed) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Consumes up to 32 longs from last to first, each folded by XORing its halves. The packed
     * result is (rotateLeft(state, 10) - mix) ^ seed over the zero-extended state.
     */
    public long hashLongsChained(long[] vals) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int state = 386598849;
        int mix = reverse ^ 0x170b07c1;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[(n - 1) - i];
            int base = this.seed;
            seed = ((int) (v ^ v >>> 32) + mix) * 541 ^ ((state | base) ^ state & 0x23f);
            int sel = (seed ^ mix) & 3;
            if (sel != 0) {
                // sel 1 and 2 leave seed unchanged; only sel 3 subtracts.
                if (sel != 1 && sel != 2) {
                    seed -= mix * base + (state & 0x3b8 ^ (state | mix));
                }
            } else {
                // Shifts mix left by its own low five bits.
                mix <<= mix & 0x1f;
            }
            state = (seed + base) * 449;
            mix = ((base | seed) ^ seed & 0xd3) - (mix ^ state);
        }
        return (long) (Integer.rotateLeft(state, 10) - mix ^ seed) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Order matters: a also enters through mix | a and reverse(a), so swapping a and b generally
     * changes the result.
     */
    public int mixIntPair(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int mix = Integer.bitCount(mixed) ^ 0x170b06a8;
        // Additive operators bind before ^: (386598568 + mixed * mixed) ^ ((mix | a) ^ (mix &
        // 0x18c)).
        int state = 386598568 + mixed * mixed ^ ((mix | a) ^ mix & 0x18c);
        int t = mixed + (mix + mix) * 965;
        for (int r = 0; r < 2; r++) {
            // Each round sets t to t * (1 - mix), with wrap-around.
            t -= t * mix;
        }
        int q = Integer.reverse(a) ^ t ^ state >> (t & 0x1f);
        // Reads as t ^ (state + state) ^ (rotateLeft(state, 27) - q).
        return t ^ state + state ^ Integer.rotateLeft(state, 27) - q;
    }

    /**
     * Caps at 16 x 16, skips null rows and reads each row from right to left. Here the cell value
     * enters both t and the final seed multiply, and four inner rounds fold rotated terms into
     * seed.
     */
    public long hashMatrixChained(int[][] m) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int state = 386598086;
        int mix = bitCount ^ 0x170b04c6;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int[] terms = new int[4];
                int v = m[r][(cols - 1) - c];
                int t = state + v;
                mix -= t * 153 + (mix >>> (v & 0x1f));
                terms[0] = t * 965;
                terms[1] = this.seed ^ mix;
                int shift = mix & 0x1f;
                terms[2] = Integer.rotateRight(state, shift);
                terms[3] = Integer.rotateRight(seed, shift);
                for (int k = 0; k < 4; k++) {
                    int rot = Integer.rotateLeft(state, terms[k] & 0x1f);
                    // Each round sets seed to seed * terms[k] + rotateLeft(state, terms[k] &
                    // 0x1f).
                    seed = seed * terms[k] + rot;
                }
                for (int k = 0; k < 4; k++) {
                    if (Integer.rotateRight(mix, seed & 0x1f) > state) {
                        mix ^= mix - this.seed ^ ((mix | mix) ^ mix & 0x210);
                    } else {
                        mix -= mix ^ state ^ (mix + mix) * 253;
                    }
                }
                // The cell value multiplies seed here. With v = 0, seed becomes just (state |
                // seed) ^ (state & 0x34a).
                seed = ((state | seed) ^ state & 0x34a) - seed * v;
                state ^= this.seed * seed;
            }
        }
        return (long) (Integer.rotateLeft(state, 4) - mix ^ seed) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Maps the first 32 bytes one-for-one. The byte's low five bits rotate mixed, and the byte is
     * compared with a rotated mix below.
     */
    public byte[] mixBytesRotated(byte[] bytes, int salt) {
        int mixed = salt ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int state = 386598833;
        int mix = reverse ^ 0x170b07b1;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            mixed += this.seed * mix - Integer.rotateLeft(mixed, b & 0x1f);
            int t = mix ^ (mixed - mix ^ ((mixed | b) ^ mixed & 0x3d7));
            // The two XORs with t cancel, so mix is the bit reversal of t.
            mix = t ^ (Integer.reverse(t) ^ t);
            // The byte is sign-extended before the comparison, so a rotation equal to a negative
            // byte must be negative.
            if (Integer.rotateRight(mix, state & 0x1f) != b) {
                state = (state + mix) * 605;
                mixed = this.seed * mix ^ b * state;
            } else {
                // (state | state) ^ (state & 0x123) is state with the 0x123 bits cleared, so
                // subtracting it leaves state & 0x123.
                state -= (state | state) ^ state & 0x123;
            }
            out[i] = (byte) (Integer.rotateLeft(state, 19) ^ mixed ^ mix);
        }
        return out;
    }

    /**
     * Emits one character from 32 to 95 per input character, for the first 64 characters read last
     * to first. Output length is min(length, 64).
     */
    public String mixStringHex(String s) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int state = 386598638;
        int mix = bitCount ^ 0x170b06ee;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt((n - 1) - i);
            int[] terms = new int[4];
            terms[0] = mix - state;
            terms[1] = mix * this.seed;
            terms[2] = this.seed ^ mix;
            terms[3] = mix >>> (mix & 0x1f);
            for (int r = 0; r < 4; r++) {
                // The two seed terms cancel, so state = highestOneBit(terms[r]) ^
                // highestOneBit(mix). Each round overwrites state, so only terms[3] affects the
                // value after the loop.
                state = Integer.highestOneBit(terms[r]) ^ seed ^ (Integer.highestOneBit(mix) ^ seed);
            }
            mix -= Integer.highestOneBit(mix) ^ state ^ seed * c;
            state -= Integer.rotateLeft(state, this.seed & 0x1f) - (mix + mix) * 899;
            for (int r = 0; r < 2; r++) {
                // For r = 0 this is false. For r = 1 it is true unless seed is Integer.MIN_VALUE,
                // where seed - 1 wraps.
                if (seed - r < seed) {
                    seed -= (mix + state) * 563 ^ state >>> (c & 0x1f);
                } else {
                    mix -= this.seed ^ mix;
                }
            }
            // Adds seed rotated right by its own low five bits.
            seed += Integer.rotateRight(seed, seed & 0x1f);
            sb.append((char) (((Integer.rotateLeft(state, 12) ^ seed ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds a, b and seed into one int. a also enters the final loop directly, so swapping a and b
     * generally changes the result.
     */
    public int mixIntsPair(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int t = Integer.reverse(mixed) ^ 0x170b083a;
        int u = t ^ (this.seed ^ 0x170b083a) + (Integer.lowestOneBit(t) ^ mixed);
        for (int r = 0; r < 4; r++) {
            // + binds before ^, and u - u is 0, so w = mixed ^ ((mixed | this.seed) ^ (mixed &
            // 0x2cb)).
            int w = mixed ^ u - u + ((mixed | this.seed) ^ mixed & 0x2cb);
            // w ^ w is 0, so every round sets mixed to reverse(this.seed) ^ 0x170b083a. After the
            // loop mixed depends only on this.seed.
            mixed = w ^ w ^ (Integer.reverse(this.seed) ^ 0x170b083a);
        }
        int x = 386598970 + (u << (u & 0x1f));
        int base = this.seed;
        int y = u - (u * base - (x + u));
        int z = mixed ^ (386598970 + mixed) * 569 ^ (base + y) * 427;
        for (int k = 3; k >= 0; k--) {
            // Reads as z += (x + a) ^ (z << (a & 0x1f)).
            z += x + a ^ z << (a & 0x1f);
            // x -= (z - k) + (x >>> (this.seed & 0x1f)), over four passes with k going from 3 to
            // 0.
            x -= z - k + (x >>> (this.seed & 0x1f));
        }
        return Integer.rotateLeft(x, 23) - y ^ z;
    }

    /**
     * Scrambles a single int keyed by seed.
     */
    public int mixIntSingle(int a) {
        int mixed = this.seed ^ a;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 386598469;
        int mix = (reverseBytes ^ 0x170b0645) + Integer.rotateRight(386598469, 5);
        Integer.rotateRight(mix, this.seed & 0x1f);
        for (int r = 0; r < 3; r++) {
            // Every round computes the same value, so mix ends as (this.seed ^ mixed) + (mixed -
            // this.seed).
            mix = (this.seed ^ mixed) + (mixed - this.seed);
        }
        if (mix + mix == 386598469) {
            mix += this.seed + 386598469;
            mixed += ((a | mixed) ^ mixed & 0x102) - (Integer.reverseBytes(mixed) ^ 0x170b0645);
        } else {
            // & binds before ^, so state = (mix & 0x394) ^ (mix | 0x170b0645).
            state = mix & 0x394 ^ (mix | 0x170b0645);
        }
        int t = mixed + (mixed >>> (mix & 0x1f));
        // The inner expression is state - ((this.seed + mix) * 613 + (state + mix) * 757). It is
        // rotated left by 12, has mix subtracted, and is XORed with t.
        return Integer.rotateLeft(state - ((this.seed + mix) * 613 + (state + mix) * 757), 12) - mix ^ t;
    }

    /**
     * Scales up to 32 doubles. The local seed advances as (seed + this.seed) * 787 no matter what
     * the data is, while the low 32 bits of each value's bit pattern feed state and, through it,
     * rot.
     */
    public double[] scaleDoublesRotated(double[] in) {
        int seed = this.seed;
        Integer.bitCount(seed);
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        int state = 386598281;
        for (int i = 0; i < n; i++) {
            // state ^ (2 * state - ((bits | state) ^ (state & 0x106))), where bits is the
            // truncated low word of the double.
            int t = state ^ state + state - (((int) Double.doubleToLongBits(in[i]) | state) ^ state & 0x106);
            int rot = Integer.rotateLeft(seed, this.seed & 0x1f);
            state = t ^ rot + t;
            for (int k = 0; k < 2; k++) {
                // (rot & 0x1ae) ^ rot clears the 0x1ae bits of rot. Each pass then subtracts
                // rotateRight(seed, state & 0x1f).
                rot = (rot & 0x1ae ^ (rot | rot)) - Integer.rotateRight(seed, state & 0x1f);
            }
            seed = (seed + this.seed) * 787;
            // Factor from 1 to 128, divided by |rot| + 1 in double.
            out[i] = in[i] * (((Integer.rotateLeft(state, 11) ^ seed ^ rot) & 0x7f) + 1.0)
                    / (Math.abs((double) rot) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first with salt XORed into seed. A null string
     * hashes like "".
     */
    public int hashStringMixed(String s, int salt) {
        int mixed = salt ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 386598568;
        int mix = bitCount ^ 0x170b06a8;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt((n - 1) - i);
            int t = state + mixed;
            int u = mix + t;
            int sq = state * state;
            mix = u ^ u + c + sq;
            // + binds before &, so sel is the low two bits of mixed + mix.
            int sel = mixed + mix & 3;
            if (sel != 0) {
                if (sel == 1) {
                    mix += Integer.rotateLeft(state, mix & 0x1f);
                } else if (sel == 2) {
                    state = sq + t;
                } else if (sel != 3) {
                    state -= mix - mix;
                } else {
                    // state ^ state is 0, so with the next line mix ends as state - c.
                    mix = state ^ state;
                    mix ^= state - c;
                }
            } else {
                // mix ^= (this.seed + state) * 353 + (mix + mix) * 665.
                mix ^= (this.seed + state) * 353 + (mix + mix) * 665;
            }
            int w = state + (mixed - this.seed + ((mixed | c) ^ mixed & 0x254));
            int x = w ^ Integer.lowestOneBit(w) ^ mix - c;
            // The difference of two left rotations of x, by x's own low bits and by mix's low
            // bits.
            state = Integer.rotateLeft(x, x & 0x1f) - Integer.rotateLeft(x, mix & 0x1f);
        }
        return Integer.rotateLeft(state, 26) ^ mixed ^ mix;
    }

    /**
     * Combines a, b and seed. a also enters alone through reverse(a) and w, so the argument order
     * matters.
     */
    public int scrambleIntPair(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int t = Integer.reverse(mixed) ^ 0x170b053d;
        int u = mixed + ((this.seed + mixed) * 997 + (t ^ Integer.reverse(a)));
        int w = a ^ u ^ 0x170b053d;
        int acc = -1610612736;
        for (int r = 0; r < 4; r++) {
            // Expanding gives acc = this.seed - (highestOneBit(w) ^ acc), so each round depends on
            // acc only through that XOR.
            acc -= acc - this.seed + (Integer.highestOneBit(w) ^ acc);
        }
        // Reads as (rotateLeft(w, 25) + acc) ^ u.
        return Integer.rotateLeft(w, 25) + acc ^ u;
    }

    /**
     * Scales up to 32 doubles. The truncated low 32 bits of each value choose the rotations inside
     * the four-round loop.
     */
    public double[] scaleDoublesMixed(double[] in) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int state = 386598104;
        int mix = reverseBytes ^ 0x170b04d8;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            for (int r = 0; r < 4; r++) {
                // (seed | seed) ^ (seed & 0x3d9) is seed with the 0x3d9 bits cleared, and it is
                // XORed with seed rotated by the value's low bits.
                state -= (seed | seed) ^ seed & 0x3d9 ^ Integer.rotateLeft(seed, bits & 0x1f);
                mix ^= Integer.rotateLeft(seed, mix & 0x1f);
            }
            seed ^= seed * mix;
            mix = Integer.rotateRight(mix, state & 0x1f) - (mix + seed);
            int t = seed - ((state | this.seed) ^ state & 0x1cb) - (state - this.seed + (mix ^ state));
            seed = t - (state + t);
            // Factor from 1 to 128, divided by |mix| + 1.
            out[i] = in[i] * (((Integer.rotateLeft(state, 16) + mix ^ seed) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Groups the first 32 values into up to eight buckets, keyed 0 to 7, in order of first use.
     * Each list stores v ^ mix, where mix is the value in effect at that step, not v itself. Empty
     * buckets do not appear.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] in) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int state = 386598107;
        int mix = reverseBytes ^ 0x170b04db;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int base = this.seed;
            int t = mix + (seed - base);
            // (t + v) * 905 can wrap, so the comparison is signed on the scaled value.
            if ((t + v) * 905 > t) {
                seed = state - v;
            } else {
                state = ((state | base) ^ state & 0x11f) + (state & 0x78 ^ (base | state));
            }
            Integer.rotateLeft(seed, seed & 0x1f);
            mix = state - seed ^ seed * v;
            for (int k = 3; k > 0; k--) {
                // Three passes, k = 3, 2, 1, choose between updating mix and growing seed to 2 *
                // seed + this.seed.
                if (seed + k > mix) {
                    mix ^= (seed >> (this.seed & 0x1f)) + (state + state) * 667;
                } else {
                    seed += this.seed + seed;
                }
            }
            // Clearing the sign bit keeps % 8 in the range 0 to 7.
            int key = ((Integer.rotateLeft(state, 22) ^ seed ^ mix) & 0x7fffffff) % 8;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(key, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in forward order, with salt XORed into seed. Null hashes like
     * "".
     */
    public int hashStringSeeded(String s, int salt) {
        int mixed = salt ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 386598207;
        int mix = bitCount ^ 0x170b053f;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // mixed ^ mixed is 0, so the rotated operand is just mix. The character is subtracted
            // last as mixed * c.
            state = (state ^ (mixed + mixed) * 843 - Integer.rotateLeft(mix ^ (mixed ^ mixed), state & 0x1f)) - mixed * c;
            int t = mixed - (state + mixed) * 309;
            int u = t + ((t + c) * 943 - (state + state));
            mix = u + c;
            // The character's bit count is XORed with state before it is added to u.
            mixed = u + (Integer.bitCount(c) ^ state);
        }
        return Integer.rotateLeft(state, 1) + mix ^ mixed;
    }

    /**
     * Same splitting contract as chunkString, but returns an array. A cut follows each character
     * where bit 0 of the mixed value is clear, so roughly half the characters end a piece.
     */
    public String[] splitStringArray(String s) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int state = 386598484;
        int mix = reverse ^ 0x170b0654;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            for (int r = 0; r < 4; r++) {
                state ^= (mix << (seed & 0x1f)) - seed * c;
                mix ^= (mix + mix) * 389;
            }
            state += Integer.rotateRight(mix, state & 0x1f);
            int t = seed ^ (state ^ mix);
            for (int r = 0; r < 3; r++) {
                // Compared with wrap-around. While this.seed * t differs from state, mix moves by
                // state - t. Otherwise t is rebuilt from mix.
                if (this.seed * t != state) {
                    mix -= t - state;
                } else {
                    t = (mix | mix) ^ mix & 0x2d3;
                }
            }
            seed = t - (mix + c) * 971;
            // seed ^ (seed & 0x3de) is seed with the 0x3de bits cleared.
            mix = (seed | seed) ^ seed & 0x3de;
            cur.append(c);
            if (((Integer.rotateLeft(state, 15) ^ seed ^ mix) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same shape as gcdMix: two operands of at least 1 built from |a| and |b| plus mixed low
     * bytes, then a gcd XORed with a sign-extended mixing word.
     */
    public long gcdMixPair(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int t = mixed * 386598222 - (Integer.reverseBytes(mixed) ^ 0x170b054e) * mixed;
        int u = t - (((0x170b054e | t) ^ 0x144) - (mixed >>> (this.seed & 0x1f)));
        int w = mixed - (Integer.rotateRight(mixed, u & 0x1f) - (u + 386598222));
        int shift = a & 0x1f;
        int x = w + (u >> shift);
        // The sign of x picks the adjustment. For positive x the amount depends on a's low five
        // bits through shift.
        if (x > 0) {
            x -= (0x170b054e ^ a) + (386598222 << shift);
        } else {
            // Precedence gives (u + u) ^ (u - u), which is 2 * u.
            x = u + u ^ u - u;
        }
        int y = u + a ^ 0x170b054e;
        long aa = Math.abs((long) a) + (x & 0xff) + 1L;
        long bb = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm
        while (bb != 0) {
            long tmp = bb;
            bb = aa % bb;
            aa = tmp;
        }
        // The int x ^ rotateLeft(y, 3) ^ u is sign-extended before the XOR with the long gcd.
        return aa ^ (x ^ Integer.rotateLeft(y, 3) ^ u);
    }

    /**
     * Splits the first 64 characters in forward order, cutting after characters where the low
     * three bits of the mixed value are zero. Pieces rejoin to the truncated input.
     */
    public List<String> splitText(String text) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int state = 386598859;
        int mix = reverse ^ 0x170b07cb;
        String input = text == null ? "" : text;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // seed - seed is 0, so t equals state.
            int t = state + (seed - seed);
            int u = t - (t + seed) * 413;
            state = u + (u + seed);
            seed -= (Integer.bitCount(this.seed) ^ state) + (state ^ mix);
            for (int r = 0; r < 3; r++) {
                // Signed comparison against the round index r, with overflow possible in the
                // product.
                if ((mix + this.seed) * 615 >= r) {
                    // state - state is 0, so this adds seed >> (this.seed & 0x1f) to seed.
                    seed += seed >> (this.seed & 0x1f) ^ state - state;
                } else {
                    seed = (state | r) ^ state & 6;
                }
            }
            cur.append(c);
            if (((Integer.rotateLeft(state, 13) - mix ^ seed) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Consumes up to 32 longs in forward order, folding each by XORing its halves. It returns the
     * packed (rotateLeft(state, 2) - mix) ^ seed over the zero-extended state.
     */
    public long hashLongsMixed(long[] vals) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int state = 386598843;
        int mix = bitCount ^ 0x170b07bb;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[i];
            int lo = (int) (v ^ (v >>> 32));
            // - binds before ^, so t = seed ^ (seed - mix).
            int t = seed ^ seed - mix;
            int shift = lo & 0x1f;
            int y = t ^ Integer.rotateLeft(state, shift) + (t << shift);
            mix -= state * lo;
            state -= Integer.lowestOneBit(this.seed) ^ state;
            for (int k = 0; k < 4; k++) {
                // Four rounds. Precedence groups this as y ^ ((mix ^ y) - (state + lo) * 475) ^
                // (((mix | this.seed) ^ (mix & 0x89)) + this.seed * mix).
                y = y ^ (mix ^ y) - (state + lo) * 475 ^ ((mix | this.seed) ^ mix & 0x89) + this.seed * mix;
            }
            seed = y ^ mix - lo;
        }
        return (long) (Integer.rotateLeft(state, 2) - mix ^ seed) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Produces min(max(n, 0), 64) longs. The uncapped n also seeds mixed, so n = 100 gives 64
     * values that differ from those for n = 64.
     */
    public List<Long> generateLongList(int n) {
        int mixed = this.seed ^ n;
        int bitCount = Integer.bitCount(mixed);
        int state = 386598460;
        int mix = bitCount ^ 0x170b063c;
        List<Long> out = new ArrayList<>();
        int c = Math.min(64, Math.max(0, n));
        for (int i = 0; i < c; i++) {
            int base = this.seed;
            mix += mixed + i + (state ^ base);
            int t = mixed ^ ((state | i) ^ state & 0x23) - (mix - base);
            int u = (state + base) * 5 + (mix ^ base);
            // ^ binds after +, so mix ^ mix ^ (t + t) is 2 * t and mixed becomes 3 * t.
            mixed = t + (mix ^ mix ^ t + t);
            // Compares u, unsigned-shifted by this.seed's low five bits, with the loop index i.
            if (u >>> (base & 0x1f) != i) {
                mix += mix ^ base;
                state = u ^ (u ^ mix) - ((mix | mixed) ^ mix & 0x33d);
            } else {
                state = u + ((Integer.lowestOneBit(mixed) ^ u) - ((mixed | mix) ^ mixed & 0xa0));
            }
            for (int r = 0; r < 4; r++) {
                // Four rounds. Each overwrites state from mix and mixed only, so the state before
                // the loop matters only through the earlier mix updates.
                state = Integer.rotateRight(mix, state & 0x1f) + (mix >> (mixed & 0x1f));
                mix ^= mix * mix - mixed * mix;
            }
            // Packs (rotateLeft(state, 10) - mix) ^ mixed as the high word over the zero-extended
            // state.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 10) - mix ^ mixed) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * First passes x through a newly created Mixer's mixValueAlt on every call. The result becomes
     * base, which is XORed with seed and also sets the shift used for m.
     */
    public int mixWithLookup(int x) {
        int base = new Mixer().mixValueAlt(x);
        int mixed = this.seed ^ base;
        int s = Integer.reverse(mixed) ^ 0x170b0578;
        int t = -1369447024 + s;
        // The scaled value can wrap, so this signed comparison decides whether mixed is updated or
        // t is replaced.
        if ((-1369447023 + s) * 957 < mixed) {
            mixed += (0x170b0578 ^ mixed) - 386598264 * mixed;
        } else {
            t = -982848761 + s;
        }
        int m = mixed * t - (mixed >> (base & 0x1f));
        int u = (t + t) * 89 ^ t;
        int r;
        // With wrap-around addition, m + u equals m exactly when u is 0.
        if (m + u == m) {
            int shift = m & 0x1f;
            u = (u ^ Integer.reverseBytes(m)) + (m >>> shift);
            r = (Integer.lowestOneBit(u) ^ m) - Integer.rotateRight(m, shift);
        } else {
            r = (386598264 + this.seed) * 889;
        }
        // Reads as m ^ (rotateLeft(r, 1) - u).
        return m ^ Integer.rotateLeft(r, 1) - u;
    }

    /**
     * Like bucketIntsByHash but with 14 buckets, keyed 0 to 13, in a TreeMap. Iteration order is
     * therefore ascending by bucket key rather than order of first use. Each list stores v ^ mix.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] in) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int state = 386598248;
        int mix = bitCount ^ 0x170b0568;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Reads as seed ^ (seed + seed - (seed ^ v)).
            int t = seed ^ seed + seed - (seed ^ v);
            for (int r = 0; r < 2; r++) {
                int u = state + ((state | mix) ^ state & 0x3f);
                // Two rounds. Each sets state to u ^ (u + u - (highestOneBit(t) ^ mix)).
                state = u ^ u + u - (Integer.highestOneBit(t) ^ mix);
            }
            for (int r = 0; r < 3; r++) {
                t -= state * state;
            }
            int w = (t + state) * 357 + (mix + v) * 179;
            mix = w ^ (w << (t & 0x1f) ^ t * state);
            state += state - mix - mix * mix;
            seed = mix >> (state & 0x1f) ^ (Integer.highestOneBit(mix) ^ state);
            // Clearing the sign bit keeps % 14 in the range 0 to 13.
            int key2 = ((Integer.rotateLeft(state, 14) + mix ^ seed) & 0x7fffffff) % 14;
            List<Integer> list = out.get(key2);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key2, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /**
     * Groups up to 32 values into as many as nine buckets, keyed 0 to 8, reading the array from
     * last to first. LinkedHashMap keeps buckets in order of first use. Each list stores v ^ h1,
     * not v.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] numbers) {
        int t = seed;
        int h1 = Integer.reverse(t) ^ 0x0A42BB73;
        int h2 = 172145523;
        int n = numbers == null ? 0 : Math.min(numbers.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = numbers[n - 1 - i];

            int base = h1 + (t >> (t & 31));
            // Reads as base ^ (h2 + base + t * base).
            int y = base ^ h2 + base + t * base;
            int rr = y & 31;
            t = Integer.rotateLeft(y, rr);
            Integer.reverseBytes(seed);
            Integer.rotateLeft(h2, rr);

            // Multiplies y by t three times, giving y * t^3 with wrap-around.
            for (int r = 0; r < 3; r++) y *= t;
            // (t | t) ^ (t & 0x2E5) is t with the 0x2E5 bits cleared, subtracted from the rotation
            // and then XORed with y.
            h1 = Integer.rotateRight(t, seed & 31) - ((t | t) ^ t & 0x2E5) ^ y;

            int guard = 4;
            while (guard-- > 0) {
                // Four passes. While h1 + h2 exceeds 30, t is recomputed from h1 alone. Otherwise
                // h2 grows by a masked copy of itself.
                if (h1 + h2 > 30) t = Integer.rotateLeft(h1, h1 & 31);
                else h2 += (h2 | h2) ^ h2 & 0x290 ^ (Integer.highestOneBit(h2) ^ h2);
            }

            int key = ((Integer.rotateLeft(h2, 22) - h1) ^ t) & 0x7fffffff;
            // The key already has its sign bit cleared, so the bucket lies in 0 to 8.
            int bucket = key % 9;

            List<Integer> lane = out.get(bucket);
            if (lane == null) {
                lane = new ArrayList<>();
                out.put(bucket, lane);
            }

            lane.add(v ^ h1);
        }

        return out;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|h1| + 1), where k from 0 to 127 comes from the
     * registers. Each value's truncated low 32 bits feed t.
     */
    public double[] mixDoubles(double[] values) {
        int t = seed;
        int h1 = Integer.bitCount(t) ^ 0x0A42BC32;
        int h2 = 172145714;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            t = t - (h1 + t) * 293;
            h2 += (h1 >>> (h2 & 31) ^ h2 + h1);
            h1 ^= t - h1;
            // h2 | h2 is h2. It is kept as both for the two masked expressions below.
            int both = h2 | h2;
            t = t ^ (h2 & 0x378 ^ both) - (v + h2) * 613;
            t -= Integer.bitCount(h2) ^ h2;

            // True when seed ^ h2 is zero or negative, which includes every case where exactly one
            // of them is negative.
            if ((seed ^ h2) < 1) {
                t = (h1 | h1) ^ h1 & 0x87;
            } else {
                h1 -= h2 & 0x35E ^ both;
            }

            int guard = 2;
            while (guard-- > 0) {
                // Both passes set h2 to h1 - seed, so only t changes between them.
                h2 = h1 - seed;
                t = (h2 >> (t & 31)) - (h1 - t);
            }

            int core = ((Integer.rotateLeft(h2, 10) + h1) ^ t) & 0x7f;
            out[i] = values[i] * (core + 1.0) / (Math.abs((double) h1) + 1.0);
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints one-for-one, with the registers carried across elements. Null
     * gives an empty array.
     */
    public int[] scrambleInts(int[] nums) {
        int t = seed;
        int h1 = Integer.bitCount(t) ^ 0x0A42BB69;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            h1 = h1 - v + (t + v) * 967;
            t = t - t * h1;
            int h2 = t + (h1 - seed + Integer.rotateLeft(t, v & 31));
            // Reads as h2 ^ (h2 * h2 - 0), which is h2 ^ h2 squared.
            t = h2 ^ h2 * h2 - (h1 - h1);
            // (rotateLeft(t, 1) ^ 0) rotated by 4 is rotateLeft(t, 5), so the output is
            // (rotateLeft(t, 5) + h1) ^ t.
            out[i] = Integer.rotateLeft(Integer.rotateLeft(t, 1) ^ (t ^ t), 4) + h1 ^ t;
        }

        return out;
    }

    /**
     * Folds up to 32 longs in forward order into one long, each folded to 32 bits by XORing its
     * halves. Unlike most methods, the low word of the result is h2.
     */
    public long foldLongs(long[] longs) {
        int t = seed;
        int h1 = Integer.reverse(t) ^ 0x0A42BB17;
        int h2 = 172145431;
        int n = longs == null ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < n; i++) {
            long raw = longs[i];
            int v = (int) (raw ^ (raw >>> 32));
            int k = (h1 + h2) * 291 ^ h2;
            h1 = k + v + (k - t);

            int move = 2;
            while (move-- > 0) {
                // Two passes. While t - k is at least h1, t is rebuilt from h1. Otherwise k is
                // scaled.
                if (t - k >= h1) {
                    t = (seed + h1) * 413;
                } else {
                    k = (k + h1) * 255;
                }
            }

            t -= k - seed - (k + h1);

            move = 3;
            while (move-- > 0) {
                // Three rounds, each setting t to 2 * t + k and mixing k into h1.
                t += t + k;
                h1 += (k | h1) ^ k & 0x1D5;
            }

            h2 = h1 >> (h1 & 31) ^ (k + v) * 735;
        }

        // The high word is (rotateLeft(h2, 23) - h1) ^ t, and h2 is zero-extended into the low
        // word.
        return (((long) (Integer.rotateLeft(h2, 23) - h1 ^ t)) << 32) ^ (h2 & 0xffffffffL);
    }

    /**
     * Scrambles up to 32 values, then insertion-sorts the scrambled values, largest-first when
     * desc is set.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int t = seed;
        int h1 = Integer.bitCount(t) ^ 0x0A42BE9F;
        int h2 = 172146335;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // t ^ (t ^ h1) equals h1, so pivot is h1 when the test holds and t - h1 otherwise.
            int pivot = (h2 ^ Integer.highestOneBit(h2)) == t ? t ^ (t ^ h1) : t - h1;
            int w = h1 - (Integer.lowestOneBit(v) ^ pivot);
            int m = pivot - (pivot * seed + Integer.rotateRight(w, seed & 31));
            t = m ^ ((seed | m) ^ m & 0xB7);
            h1 = v * w - (t << (w & 31));
            h2 = Integer.reverseBytes(t) ^ t;
            out[i] = Integer.rotateLeft(h2, 28) - h1 ^ t;
        }

        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = desc ? out[j] < key : out[j] > key;
                if (!swap) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Hashes the first 64 characters in forward order, with s XORed into seed. Null hashes like
     * "".
     */
    public int hashStringWithSeed(String input, int s) {
        int t = s ^ seed;
        int h1 = Integer.reverse(t) ^ 0x0A42BCF2;
        int h2 = 172145906;
        if (input == null) input = "";

        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            t += (h2 >>> (t & 31)) ^ c;
            // Reads as (h2 & 0xB2) ^ (h2 | h1) ^ (h1 + h1).
            int m = h2 & 0xB2 ^ (h2 | h1) ^ h1 + h1;
            h1 = (h1 ^ t) - ((seed | h1) ^ h1 & 0x1CD) + h1;

            int guard = 4;
            while (guard-- > 0) {
                m += seed ^ m;
                // t ^ t is zero, so each of the four rounds adds (h1 + m) * 267 to t.
                t += (h1 + m) * 267 + (t ^ t);
            }

            h2 = m + m * h1;
        }

        return Integer.rotateLeft(h2, 21) + h1 ^ t;
    }

    /**
     * Scrambles a single int. n enters both the starting t and each of the four h2 rounds.
     */
    public int mixInt(int n) {
        int t = seed ^ n;
        int h1 = Integer.bitCount(t) ^ 0x0A42BEA0;
        int h2 = 172146336;

        for (int i = 0; i < 4; i++) {
            // highestOneBit(i) takes the values 0, 1, 2 and 2 for i = 0 to 3.
            h2 = h2 - (h2 - n ^ (Integer.bitCount(h1) ^ h2)) + (Integer.highestOneBit(i) ^ t);
        }

        int w = h2 - t;
        // The rotated sum is h2 + (n * h2 - h2 * h2) + (h1 >>> (seed & 31)). Subtracting h1 is
        // XORed with (w & 0x28F) ^ (w | seed).
        return Integer.rotateLeft(h2 + (n * h2 - h2 * h2) + (h1 >>> (seed & 31)), 11) - h1 ^ (w & 0x28F ^ (w | seed));
    }

    /**
     * Emits one character from 32 to 95 per input character, for the first 64 characters read last
     * to first.
     */
    public String encodeString(String input) {
        int t = seed;
        int h1 = Integer.bitCount(t) ^ 0x0A42BC6B;
        if (input == null) input = "";

        int n = Math.min(input.length(), 64);
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int guard = 4;
            do {
                int m = h1 - Integer.rotateLeft(172145771, t & 31);
                // m cancels, so each pass sets h1 to Integer.reverse(guard). The loop always
                // leaves h1 = Integer.reverse(1), which is Integer.MIN_VALUE, and t is then
                // rebuilt from c and seed alone. As a result, each output character depends only
                // on its input character and seed.
                h1 = m ^ (Integer.reverse(guard) ^ m);
            } while (--guard > 0);

            t = (0x0A42BC6B ^ c) + seed * 172145771;
            h1 ^= (172145771 + t) * 955;
            b.append((char) (((Integer.rotateLeft(172145771, 13) + h1 ^ t) & 0x3f) + 32));
        }

        return b.toString();
    }

    /**
     * Splits the first 64 characters in forward order, cutting after characters where the low
     * three bits of the tag are zero. Returns the pieces as an array.
     */
    public String[] splitByParity(String text) {
        int t = seed;
        int h1 = Integer.reverseBytes(t) ^ 0x0A42BB23;
        int h2 = 172145443;
        if (text == null) text = "";

        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int rr = c & 31;

            // Shifting left by rr zeroes the low rr bits, so any rr of 2 or more gives mode 0.
            // Only characters with c & 31 equal to 0 or 1 (for example 'a', 97) can reach modes 1
            // to 3.
            int mode = (t << rr) & 3;
            if (mode == 0) {
                h2 = Integer.rotateLeft(h2, h2 & 31);
                h2 += t ^ t;
            } else if (mode == 1) {
                h2 += h1 - h2 ^ h1 - c;
            } else {
                // t -= t - h1 sets t to h1.
                t -= t - h1;
            }

            int w = h2 + h2;
            // & binds before ^: ((t | h1) ^ (t & 0x270)) is compared, signed, with h1.
            if (((t | h1) ^ t & 0x270) > h1) {
                w ^= (t + c) * 323 - (seed ^ h1);
                t = h1 - t;
            } else {
                h1 -= t >>> rr;
            }

            t += Integer.bitCount(w) ^ h1;
            h2 = w + (Integer.lowestOneBit(seed) ^ w ^ (t ^ c));

            chunk.append(c);
            int tag = Integer.rotateLeft(h2, 4) - h1 ^ t;
            if ((tag & 7) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) out.add(chunk.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters in forward order, cutting after each character where bit 0 of
     * the gate value is clear.
     */
    public String[] splitByBit(String text) {
        int t = seed;
        int h1 = Integer.reverseBytes(t) ^ 0x0A42BBA4;
        int h2 = 172145572;
        if (text == null) text = "";

        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            int w = h2 - t;
            int m = (h2 + w) * 575;
            // h2 = m ^ (h1 >> (m & 31)) ^ ((seed | h1) ^ (h1 & 0x2D2)).
            h2 = m ^ (h1 >> (m & 31) ^ ((seed | h1) ^ h1 & 0x2D2));
            int k = w - ((w | h1) ^ w & 0x115);

            // The character is widened to int before reverseBytes, so its bits move into the top
            // two bytes.
            if ((Integer.reverseBytes(c) ^ h2) == k) {
                t = k - ((h1 >>> (c & 31)) + (h1 ^ seed)) - (h1 ^ seed);
            } else {
                t = ((k | h1) ^ k & 0x2B9) + (k << (h1 & 31));
            }

            chunk.append(c);
            int gate = (Integer.rotateLeft(h2, 14) ^ t ^ h1) & 1;
            if (gate == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) out.add(chunk.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Emits one character from 32 to 95 per input character, for the first 64 characters read last
     * to first. The low two bits of highestOneBit(h1) ^ t choose one of four h1 or h2 updates.
     */
    public String mixStringReversed(String source) {
        int t = seed;
        int h1 = Integer.reverse(t) ^ 0x0A42BE5F;
        int h2 = 172146271;
        if (source == null) source = "";

        int n = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = source.charAt(n - 1 - i);
            int m = t + ((h2 + t) * 69 ^ ((h1 | h1) ^ h1 & 0x2F2));
            // t = m - h2 * m, which is m * (1 - h2) with wrap-around.
            t = m - h2 * m;
            h2 ^= t ^ c;

            int branch = (Integer.highestOneBit(h1) ^ t) & 3;
            if (branch == 0) {
                // h2 += t - h2 sets h2 to t.
                h2 += t - h2;
            } else if (branch == 1) {
                h1 += c + t + (h1 >>> (t & 31));
            } else if (branch == 2) {
                h1 ^= h2 - c ^ t >>> (seed & 31);
            } else {
                h1 ^= h1 + t ^ ((h1 | h2) ^ h1 & 0x3DC);
            }

            out.append((char) (((Integer.rotateLeft(h2, 15) + h1 ^ t) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Returns ten counters. Each of the first 64 characters, read last to first, adds a weight of
     * 1 to 4 to one counter.
     */
    public int[] histogramString(String text) {
        int t = seed;
        int h1 = Integer.reverse(t) ^ 0x0A42BEE4;
        int h2 = 172146404;
        if (text == null) text = "";

        int n = Math.min(text.length(), 64);
        int[] buckets = new int[10];

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            Integer.highestOneBit(h2);
            for (int r = 0; r < 2; r++) {
                // Both passes compute the same value from h1, seed and h2.
                t = h1 * h1 ^ ((seed | h2) ^ h2 & 0xA7);
            }

            int w = t + (t - h2);
            int m = w - (h1 ^ w) + (h1 + h2) * 31;
            // The two h2 terms cancel, so h2 becomes highestOneBit(seed).
            h2 ^= Integer.highestOneBit(seed) ^ h2;
            // The two h1 terms cancel, so h1 becomes the character code c.
            h1 ^= c ^ h1;
            t = m - (h2 - h1 + (h1 - m));

            int bucket = ((Integer.rotateLeft(h2, 11) - h1 ^ t) & 0x7fffffff) % 10;
            // Because h1 is c here, the weight is (c & 3) + 1. For 'a' (97) that is 2.
            buckets[bucket] += (h1 & 3) + 1;
        }

        return buckets;
    }

    /**
     * Scrambles a single int keyed by seed. value enters through t and also sets the shift used
     * for h2.
     */
    public int scrambleInt(int value) {
        int t = seed ^ value;
        int w = (Integer.reverseBytes(t) ^ 0x0A42BC08) - (Integer.reverse(172145672) ^ 0x0A42BC08);
        int u = t - (Integer.bitCount(w) ^ t);

        int h1;
        // Arithmetic shift of u by w's low five bits, compared signed with 26.
        if (u >> (w & 31) < 26) {
            w += (0x0A42BC08 ^ u) - (u >>> (seed & 31));
            h1 = 172145672 - (w - seed ^ (w + w) * 937);
        } else {
            h1 = u * u;
        }

        int h2 = w - ((u >> (value & 31)) - w * u);

        // Three passes. While h1 - seed differs from u, u moves by h2 - seed. Otherwise h2 takes a
        // masked copy of u.
        for (int n = 0; n < 3; n++) {
            if (h1 - seed != u) {
                u += h2 - seed;
            } else {
                h2 += (u | n) ^ u & 0x14F;
            }
        }

        // Reads as rotateLeft((h1 * h2) ^ h1, 13) ^ u ^ h2.
        return Integer.rotateLeft(h1 * h2 ^ h1, 13) ^ u ^ h2;
    }

    /**
     * Combines a, b and seed into one int. a is also subtracted directly, so the argument order
     * matters.
     */
    public int combineInts(int a, int b) {
        int t = b ^ a ^ seed;
        int h1 = Integer.reverseBytes(t) ^ 0x0A42BC14;
        int h2 = t * 172145684;
        int m;
        if (h2 == h1) {
            m = h1 - (seed + 172145684) - (172145684 + t);
        } else {
            // Shift binds before ^, so the added term is (172145684 * seed) ^ (t >> 20).
            m = h1 + (172145684 * seed ^ t >> 20);
        }
        int x = m - a + h2;
        // t ^ t is zero, so y equals m.
        int y = m ^ (t ^ t);
        int z = y + ((y >> (y & 31)) + (x - a));

        return Integer.rotateLeft(x, 20) ^ t ^ z;
    }

    /**
     * Like gcdMix: two operands of at least 1 built from |a| and |b| plus mixed low bytes, reduced
     * by Euclid's algorithm and XORed with a sign-extended mixing word.
     */
    public long mixPair(int a, int b) {
        int t = a ^ b ^ seed;
        int h1 = Integer.reverse(t) ^ 0x0A42BD4D;
        int h2 = t ^ (h1 ^ a);
        h2 = h2 + (h2 + a) - h1 * 172145997;
        for (int i = 0; i < 2; i++) {
            if (172145997 + i < i) {
                h2 ^= (seed + h2) * 119;
            }
        }

        // h2 ^ (((h2 + h1) * 995) ^ 0x57A9A000).
        int u = h2 ^ ((h2 + h1) * 995 ^ 0x57A9A000);
        int x;
        // A signed comparison that wraps on overflow. It separates h1 values whose doubling stays
        // below h1 from the rest.
        if (h1 + h1 < h1) {
            x = u - (Integer.reverse(seed) ^ h1) + 172145997 * a;
        } else {
            x = u - ((h1 | 0x0A42BD4D) ^ h1 & 0x30 ^ 0x57A9A000);
        }
        int y = 172145997 - seed * 172145997;

        long gx = Math.abs((long) a) + (x & 255) + 1;
        long gy = Math.abs((long) b) + (y & 255) + 1;

        // Euclid's algorithm
        long g = gx;
        long r = gy;
        while (r != 0) {
            long q = g % r;
            g = r;
            r = q;
        }

        // The int x ^ (rotateLeft(y, 31) + h1) is sign-extended before the XOR with the long gcd.
        return g ^ ((long) (x ^ Integer.rotateLeft(y, 31) + h1));
    }

    public int mixTwo(int a, int b) {
        int t = a ^ b ^ seed;
        int h1 = Integer.reverse(t) ^ 0x0A42BD3B;
        int h2 = 172145979 + (t ^ 0x0A42BD3B);
        int m = t ^ t + seed;
        int u = m ^ (h2 ^ seed) + ((seed | m) ^ m & 0x151);
        int rr = u & 31;
        int x = h1 + (Integer.rotateRight(h1, rr) + (h2 + h1));
        int y = h2 + h2 - u * a;

        // & binds before ^, so the switch uses the low two bits of (x | a) ^ (x & 0x378). Case 1
        // sets u to zero, because d is y - y.
        switch ((((x | a) ^ x & 0x378) & 3)) {
            case 0:
                u -= (y + u) * 255;
                break;
            case 1: {
                int d = y - y;
                u = d + d;
                break;
            }
            case 2:
                u ^= a + y - (x << rr);
                break;
            case 3:
                u ^= (y | u) ^ y & 0x2F3;
                break;
            default:
                y = (x << (a & 31)) - ((u | u) ^ u & 0xB1);
                break;
        }

        return Integer.rotateLeft(y, 18) - x ^ u;
    }

    /**
     * Scrambles up to 32 values, then insertion-sorts the scrambled values, largest-first when
     * desc is set. The input array is never written.
     */
    public int[] sortIntsCopy(int[] arr, boolean desc) {
        int t = seed;
        int h1 = Integer.reverse(t) ^ 0x0A42BD53;
        int h2 = 172146003;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Reads as t += (h1 - v) ^ (t * t).
            t += h1 - v ^ t * t;
            for (int k = 0; k < 2; k++) {
                // Two passes, each XORing t with 2 * t and folding t squared into h2.
                t ^= t + t;
                h2 ^= t * t ^ (Integer.lowestOneBit(k) ^ h1);
            }

            int loops = 2;
            while (loops-- > 0) {
                // Two passes, each subtracting (h2 >>> (h1 & 31)) ^ (h2 * t).
                t -= h2 >>> (h1 & 31) ^ h2 * t;
            }

            h1 = h1 ^ ((h2 | h2) ^ h2 & 0x2DD) - (Integer.highestOneBit(h2) ^ h1) ^ t + t;
            out[i] = Integer.rotateLeft(h2, 23) - h1 ^ t;
        }

        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = desc ? out[j] < key : out[j] > key;
                if (!swap) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Produces min(max(size, 0), 64) longs, and the uncapped size also seeds t. Each value packs
     * (rotateLeft(h2, 31) ^ t ^ h1) over the zero-extended h2.
     */
    public List<Long> expandSeed(int size) {
        int t = seed ^ size;
        int h1 = Integer.reverse(t) ^ 0x0A42BE1E;
        int h2 = 172146206;
        List<Long> out = new ArrayList<>();
        int limit = Math.max(0, size);
        int n = Math.min(64, limit);

        for (int i = 0; i < n; i++) {
            // v counts down from n - 1 to 0 and is folded into h2 as a position term.
            int v = n - 1 - i;
            int guard = 3;

            int mode = h2 ^ h2;
            mode = mode & 3;

            if (mode == 0) {
                h1 ^= Integer.rotateLeft(t, t & 31);
            } else if (mode == 1) {
                h2 ^= h1 + t;
            } else {
                t += Integer.rotateLeft(t, h2 & 31);
            }

            int w = t + Integer.rotateLeft(h1, seed & 31);
            t = w + (w + h1);
            h2 ^= h1 + v;

            do {
                // Three passes. The test compares h1 - h2 with h2, and each pass XORs h2 with one
                // of two masked expressions.
                h2 ^= h1 - h2 <= h2 ? ((h1 | v) ^ h1 & 0x8B) + (h1 >> (seed & 31)) : (t | guard) ^ t & 0xCC;
            } while (--guard > 0);

            long high = (((long) (Integer.rotateLeft(h2, 31) ^ t ^ h1)) << 32);
            long low = h2 & 0xFFFFFFFFL;
            out.add(high ^ low);
        }

        return out;
    }

    /**
     * Returns running differences: out[i] = -(word 0 + ... + word i) with wrap-around. For
     * example, out[1] is -word0 - word1. Null gives an empty array.
     */
    public long[] deriveLongs(int[] nums) {
        int t = seed;
        int h1 = Integer.reverse(t) ^ 0x0A42BD19;
        int h2 = 172145945;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            Integer.rotateLeft(t, h1 & 31);

            int step = 4;
            // Four rounds. Each sets h1 to h2 ^ seed and then scales h2, so h1 ends as (h2 after
            // three updates) ^ seed.
            while (step-- > 0) {
                h1 = h2 ^ seed;
                h2 = h2 - (seed + h2) * 39;
            }

            int w = t - (h2 - t);
            step = 3;
            while (step-- > 0) {
                // Three rounds, each adding w rotated left by its own low bits XOR w rotated right
                // by h2's low bits.
                w = w + (Integer.rotateLeft(w, w & 31) ^ Integer.rotateRight(w, h2 & 31));
            }

            h2 ^= ((h2 | h1) ^ h2 & 0x65) + (Integer.lowestOneBit(seed) ^ h2);
            // Reads as w ^ ((h2 + w) ^ (v + w)).
            t = w ^ (h2 + w ^ v + w);

            long high = (((long) (Integer.rotateLeft(h2, 16) - h1 ^ t)) << 32);
            long low = h2 & 0xFFFFFFFFL;
            acc = acc - (high ^ low);
            out[i] = acc;
        }

        return out;
    }

    /**
     * Hashes the first 64 characters in forward order, with salt XORed into seed. Null hashes like
     * "".
     */
    public int hashWithSeed(String text, int salt) {
        int t = salt ^ seed;
        int h1 = Integer.reverseBytes(t) ^ 0x0A42BE50;
        int h2 = 172146256;
        if (text == null) text = "";

        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int m = t ^ t >>> (h2 & 31);

            // The low two bits of (m + c) * 35 pick the update, so every value lands on cases 0 to
            // 3.
            switch ((((m + c) * 35) & 3)) {
                case 0:
                    h1 = (seed + h2) * 855;
                    break;
                case 1:
                    h2 += Integer.rotateLeft(m, seed & 31);
                    break;
                case 2:
                    h2 += m;
                    break;
                case 3:
                    m ^= Integer.rotateLeft(m, seed & 31) + (h2 + h2);
                    break;
                default:
                    h1 += (c ^ m) + (Integer.bitCount(m) ^ h2);
                    break;
            }

            int guard = 2;
            while (guard-- > 0) {
                h1 ^= (h2 ^ m) - seed * h1;
                // h1 ^ h1 is zero, so h2 gains (m + h1) * 415.
                h2 += h1 ^ h1 ^ (m + h1) * 415;
            }

            h1 += h2 - m;
            // Reads as m - (m + m - (h2 + h1)), which is h2 + h1 - m.
            t = m - (m + m - (h2 + h1));
        }

        return (Integer.rotateLeft(h2, 10) + h1) ^ t;
    }

    /**
     * Returns 13 counters. Each of the first 64 characters adds a weight of (h1 & 3) + 1, from 1
     * to 4, to one counter.
     */
    public int[] histogramChars(String text) {
        int t = seed;
        int h1 = Integer.bitCount(t) ^ 0x0A42BD4D;
        int h2 = 172145997;
        if (text == null) text = "";

        int n = Math.min(text.length(), 64);
        int[] counts = new int[13];

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            int guard = 1;
            while (guard-- > 0) {
                // Runs once and sets t to h1 - seed.
                t = h1 - seed;
            }

            int m = (h1 + t) * 637 ^ t >>> (h2 & 31);
            h1 = m - Integer.rotateRight(t, m & 31);
            h2 -= (h2 + h1) * 157;
            Integer.rotateLeft(h1, c & 31);
            for (int r = 0; r < 3; r++) {
                // Three rounds, each shifting h2 left by its own low five bits.
                h2 <<= h2 & 31;
            }

            int core = ((Integer.rotateLeft(h2, 25) + h1) ^ t) & 0x7fffffff;
            // The core has its sign bit cleared, so the bucket lies in 0 to 12.
            int bucket = core % 13;
            counts[bucket] += (h1 & 3) + 1;
        }

        return counts;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived value equals target, or
     * -1. The element itself is never compared with target; it only feeds the derivation. Null
     * returns -1.
     */
    public int indexOfMatch(int[] values, int target) {
        int t = seed ^ target;
        int h1 = Integer.reverseBytes(t) ^ 0x0A42BBC2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rr = v & 31;
            // Shift binds before ^, so m = h1 ^ (172145602 >>> rr).
            int m = h1 ^ 172145602 >>> rr;

            int w;
            if ((t + 172145602) * 397 > 20) {
                w = m + ((t | 0x0A42BBC2) ^ t & 0x270);
            } else {
                w = m - (seed * m + Integer.rotateRight(m, 2));
            }

            int k = t ^ ((v + w) * 7 ^ (Integer.highestOneBit(t) ^ t));
            t = k + (172145602 >> rr ^ ((seed | k) ^ k & 0xE8));
            // h1 = (w - (rotateLeft(t, t & 31) + (w >> (seed & 31)))) ^ t.
            h1 = w - (Integer.rotateLeft(t, t & 31) + (w >> (seed & 31))) ^ t;

            int out = Integer.rotateLeft(172145602, 22) + h1 ^ t;
            // Later matches overwrite found, so the highest matching index wins.
            if (out == target) found = i;
        }

        return found;
    }

    /**
     * Same contract as indexOfMatch: the last index among the first 32 whose derived value equals
     * target, else -1.
     */
    public int findIndex(int[] values, int target) {
        int t = target ^ seed;
        int h1 = Integer.reverseBytes(t) ^ 0x0A42BCED;
        int h2 = 172145901;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Expanding gives t = (h2 ^ (h1 >>> (t & 31))) - (reverseBytes(seed) ^ h1). The shift
            // uses t's value from before this line.
            t -= t - (h2 ^ h1 >>> (t & 31)) + (Integer.reverseBytes(seed) ^ h1);
            int m = (h1 | seed) ^ h1 & 0x3AD;
            int w = h1 ^ t + seed;
            int k = w - (t >>> (w & 31) ^ ((t | v) ^ t & 0x1D8));

            int x;
            // m ^ m is 0, so this tests v <= 0.
            if ((m ^ m) >= v) {
                x = (t | seed) ^ t & 0x217 ^ m;
            } else {
                x = m - (k * k - (t + t));
            }

            h1 = (t + seed) * 129 - x * t;
            // The two x terms cancel, so h2 becomes seed.
            h2 = seed ^ x ^ x;

            int out = Integer.rotateLeft(h2, 6) ^ t ^ h1;
            if (out == target) found = i;
        }

        return found;
    }

    /**
     * First passes value through a newly created HashMixer7's mixSingle. The result is XORed with
     * seed and compared, byte-reversed, against mix below.
     */
    public int mixWithHelper(int value) {
        HashMixer7 helper = new HashMixer7();
        int mixed = helper.mixSingle(value);

        int t = seed ^ mixed;
        int h1 = Integer.reverse(t) ^ 0x0A42BBE1;
        int h2 = 0x0A42BBE1 ^ (t ^ seed);
        // h1 = (h1 - (t ^ h2 ^ (h2 - t))) ^ ((t | seed) ^ (t & 0x1AA)).
        h1 = h1 - (t ^ h2 ^ h2 - t) ^ ((t | seed) ^ t & 0x1AA);
        // t ^ t is zero, so w is -(seed + h2).
        int w = (t ^ t) - (seed + h2);

        // The w terms cancel, so mix is lowestOneBit(h1).
        int mix = w ^ (Integer.lowestOneBit(h1) ^ w);
        if ((Integer.reverseBytes(mixed) ^ h1) >= mix) {
            h1 = h2 << (seed & 31);
            mix -= mix + mix - ((mix | h2) ^ mix & 0x337);
        } else {
            h2 -= (mixed | h2) ^ h2 & 0x2BE;
        }

        return Integer.rotateLeft(h2, 23) + h1 ^ mix;
    }

    /**
     * Maps each of the first 32 ints one-for-one. h1, h2 and t carry across elements, so each
     * output depends on all earlier inputs.
     */
    public int[] mixIntsWithState(int[] values) {
        int t = seed;
        int h1 = Integer.reverse(t) ^ 0x0A42BD30;
        int h2 = 172145968;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // A signed test: rotated h2 at or below zero takes the h2 update, otherwise t is
            // remixed.
            if (Integer.rotateRight(h2, t & 31) <= 0) {
                h2 -= Integer.rotateRight(h2, seed & 31) - (h1 - v);
            } else {
                t ^= (h1 | t) ^ h1 & 0x151;
            }

            t ^= t - v + (Integer.highestOneBit(v) ^ h1);
            h1 ^= h1 * h2 ^ (Integer.lowestOneBit(h1) ^ h1);
            int w = h2 - (h2 * h1 ^ h1 * t);
            // h2 = v * h1 + w * w - (t - seed), with wrap-around.
            h2 = v * h1 + w * w - (t - seed);

            out[i] = Integer.rotateLeft(h2, 4) - h1 ^ t;
        }

        return out;
    }

    /**
     * Returns running XORs of per-element words, so out[i] ^ out[i - 1] recovers word i. Unlike
     * deriveLongs, the low word here is key, zero-extended.
     */
    public long[] deriveLongsFromInts(int[] values) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x0A42BB81;
        int key = 172145537;

        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            // h1 starts as seed, so shift is 0 for the first element.
            int shift = h1 - seed;
            key = (key ^ Integer.reverseBytes(v)) + shift;
            int mix = h2 - (key - seed);
            h1 ^= key - seed;

            int guard = 4;
            while (guard-- > 0) {
                mix += Integer.reverseBytes(mix) ^ h1;
                // Four rounds. Each subtracts 2 * key plus h1 rotated by seed's low five bits from
                // h1, while mix absorbs its byte-reversed self XOR h1.
                h1 -= key + key + Integer.rotateLeft(h1, seed & 31);
            }

            h2 = mix - (h1 * mix ^ (Integer.highestOneBit(h1) ^ key));

            // Packs rotateLeft(key, 5) ^ h1 ^ h2 as the high word over the zero-extended key and
            // XORs it into acc.
            acc = acc ^ ((((long) (Integer.rotateLeft(key, 5) ^ h1 ^ h2)) << 32) ^ (key & 0xFFFFFFFFL));
            out[i] = acc;
        }

        return out;
    }
}
