/*
 * Provides deterministic scrambling routines over ints, longs, doubles, bytes, strings, int grids
 * and string maps, all keyed by the public mutable seed field. Methods over arrays, strings, grids
 * and maps walk a bounded prefix of the input and update a few local int registers at each step,
 * so every output depends on the steps before it. The registers are then folded into the returned
 * value, array, list or map. No method writes seed or any other field, so calls can come in any
 * order, and results change only with seed or the arguments. Long digests and sequence entries,
 * apart from the two Euclid methods, put one mixed int in the high 32 bits and the final h
 * register, taken unsigned, in the low 32 bits.
 */
package app.hash83;

import app.hash62.MixHasher4;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing helpers driven by {@link #seed}. Inputs are clamped to small
 * lengths; methods never modify their arguments.
 */
public final class Mixer2 {

    /**
     * Every method reads this value and none assigns it, so assigning a new value changes all
     * later outputs. For the same seed and arguments the results repeat, apart from whatever
     * MixHasher4 contributes to mixWithPeer.
     */
    public int seed = 77516;
    public final long baseKey;

    /**
     * Only baseKey is set here; seed keeps its field initializer until a caller assigns it.
     */
    public Mixer2() {
        baseKey = 883182190L;
    }

    /**
     * Produces a running accumulator: each step subtracts one packed 64-bit word from acc, so
     * out[i] reflects every earlier step. Values enter only as a rotation distance (value & 0x1f)
     * on the first branch at 39, so inputs that agree in their low five bits give the same
     * outputs.
     */
    public long[] chainLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 883182727;
        int k = reversed ^ 0x34a44c87;
        // Caps the work at 32 elements and sizes out to match, so 40 inputs give 32 outputs and a
        // null or empty array gives a zero-length one.
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = Integer.reverse(state) ^ h;
            int current = seed;
            // Parses as ((state & 0x117) ^ (state | current)) ^ t, because & binds tighter than ^
            // and ^ tighter than |.
            state = state & 0x117 ^ (state | current) ^ t;
            int shifted = h >> (k & 0x1f);
            k = shifted - ((state ^ h) + (shifted ^ current));
            // (k + h) * 879 wraps in 32-bit arithmetic, so the signed comparison is against the
            // wrapped product and either branch can follow whatever the operand sizes.
            if ((k + h) * 879 > state) {
                h = h + Integer.rotateRight(state, current & 0x1f)
                        ^ Integer.rotateLeft(k, value & 0x1f) + (Integer.bitCount(state) ^ k);
            } else {
                k -= (state + k) * 391;
            }
            // Reads as acc = acc - ((long) mix << 32 ^ (h & 0xffffffffL)). Widening before the
            // shift puts the int's bits exactly in the high word, and masking h stops its sign
            // from spilling into the high word.
            acc -= (long) (Integer.rotateLeft(h, 24) + k ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Emits one packed long per step, chaining h, w and key from step to step, so entry i depends
     * on n, seed and all earlier steps.
     */
    public List<Long> longSequence(int n) {
        int w = seed ^ n;
        int bits = Integer.bitCount(w);
        int h = 883182515;
        int key = bits ^ 0x34a44bb3;
        List<Long> out = new ArrayList<>();
        // Clamps n into 0..64: n = -5 gives an empty list, n = 10 gives ten entries and n = 100
        // gives 64.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            h += w - i;
            int mix = w ^ ((h + h) * 797 ^ h - key);
            // Two rounds with k = 2 then 1, so the rotation distances are 2 and 1 and
            // lowestOneBit(k) contributes 2 and then 1 to mix.
            for (int k = 2; k > 0; k--) {
                h -= seed ^ h;
                int rotated = Integer.rotateRight(h, k & 0x1f);
                mix = mix ^ Integer.lowestOneBit(k) ^ rotated;
            }
            key ^= h - h;
            w = mix + (mix - i);
            // High word is (rotateLeft(h, 25) + key) ^ w, since + binds before ^; low word is h
            // read as unsigned.
            out.add((long) (Integer.rotateLeft(h, 25) + key ^ w) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Multiplies each input by a positive factor: a numerator of 1..128 over a denominator of at
     * least 1. The sign of each input is kept, magnitudes grow at most 128-fold, NaN stays NaN,
     * zero stays zero and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 883182497;
        int k = reversed ^ 0x34a44ba1;
        int count = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern. For example 1.0 and 2.0 both
            // have a zero low word, so they feed the same bits into the mix even though their
            // outputs still differ through in[i].
            int bits = (int) Double.doubleToLongBits(in[i]);
            for (int r = 0; r < 4; r++) {
                // Parses as (state ^ (k * bits)) + ((k >>> (h & 0x1f)) ^ (h ^ k)); multiplication
                // and shifts bind before ^.
                state = (state ^ k * bits) + (k >>> (h & 0x1f) ^ (h ^ k));
            }
            int t = h + (state + k);
            int u = t ^ (Integer.bitCount(state) ^ t);
            for (int r = 0; r < 2; r++) {
                state -= u - k;
                k -= u;
            }
            state <<= state & 0x1f;
            k ^= bits * k - (state - k);
            h = u - (u - k);
            // Widening k to double before Math.abs keeps k = Integer.MIN_VALUE positive
            // (2147483648.0). For example, a masked mix of 127 and k = -3 give the factor 128 / 4
            // = 32.
            out[i] = in[i] * (((Integer.rotateLeft(h, 18) + k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    // Rows are visited in order, each row's cells from last to first.
    public long digestMatrix(int[][] grid) {
        // Caps the walk at 16 rows and 16 cells per row and skips null rows. The state, h and k
        // registers carry across rows, and each row adds min(length, 16) mixing steps.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 883182426;
        int k = reversed ^ 0x34a44b5a;
        // A null grid gives zero rows, so the digest then comes from the starting registers alone.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][cols - 1 - col];
                    int t = state - (k >>> (state & 0x1f));
                    state = (Integer.reverseBytes(h) ^ k) - (h - t) + t;
                    // Four rounds. highestOneBit(h) is 0 only when h is 0; otherwise it keeps only
                    // h's top set bit, which is the sign bit when h is negative.
                    for (int r = 0; r < 4; r++) {
                        k -= (k + k) * 435 - (Integer.highestOneBit(h) ^ k);
                        h -= (seed | h) ^ h & 0x1de;
                    }
                    // Compares the wrapped sum k + state with the pass number, 0 and then 1, so
                    // the else branch runs only when the sum equals that exact pass.
                    for (int pass = 0; pass < 2; pass++) {
                        if (k + state != pass) {
                            state ^= state ^ h;
                        } else {
                            h -= seed * k;
                        }
                    }
                    h += (k + state) * 401 ^ k - state;
                }
            }
        }
        // High word is (rotateLeft(h, 7) - k) ^ state; low word is h as unsigned.
        return (long) (Integer.rotateLeft(h, 7) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Groups transformed values into at most 14 buckets keyed 0..13. Keys appear in the
     * LinkedHashMap in order of first use, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        // h starts from the seed's set-bit count, so seeds with equal popcount share a starting h
        // but still differ through state.
        int h = 0x34a44d29 ^ Integer.bitCount(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = state * h + (state >>> (h & 0x1f));
            for (int r = 0; r < 3; r++) {
                // Parses as (t | state) ^ (t & 0x3cb).
                h = (t | state) ^ t & 0x3cb;
                state ^= h + state + (state + r) * 993;
            }
            h -= Integer.rotateRight(t, t & 0x1f) ^ state * t;
            for (int r = 0; r < 4; r++) {
                t += Integer.bitCount(t) ^ t;
            }
            // Masking with 0x7fffffff clears the sign bit before %, so the index is never
            // negative: a mix of -1 becomes 2147483647, and 2147483647 % 14 = 1.
            int index = ((Integer.rotateLeft(t - ((state | t) ^ state & 0x2f6), 19) - h ^ state) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(index);
            // A bucket list is created on the first element that hits its index, so only indices
            // actually hit become keys; a null or empty input yields an empty map.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(index, list);
            }
            // Stores value ^ h, using the h computed for this element, rather than the value
            // itself.
            list.add(value ^ h);
        }
        return buckets;
    }

    /**
     * Returns one mixed int per element, up to 32. state, h and k carry between elements, and
     * value feeds both branches and the new k, so each output depends on every earlier input.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 883182472;
        int k = reversed ^ 0x34a44b88;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // k ^ (k ^ h) cancels to h, so t starts each step equal to the current h.
            int t = k ^ (k ^ h);
            state = seed * state + (state + state) * 995;
            // bitCount(t) is at most 32, so XORing it alters only t's low six bits before the
            // signed comparison with h.
            if ((Integer.bitCount(t) ^ t) >= h) {
                int rotated = Integer.rotateLeft(h, t & 0x1f);
                t = Integer.highestOneBit(value) ^ state ^ rotated;
                h -= (seed + t) * 733;
            } else {
                h += state - t + (t - h);
            }
            int current = seed;
            int u = t ^ state * current - (current + t) * 283;
            // state - h can wrap, so this is a signed test of the wrapped difference, not of state
            // against 2 * h.
            if (state - h <= h) {
                h = (state | value) ^ state & 0x208;
            } else {
                // Parses as ((state | state) ^ (state & 0x39e)) ^ rotateRight(state, ...), and the
                // whole term is subtracted from state.
                state -= (state | state) ^ state & 0x39e ^ Integer.rotateRight(state, state & 0x1f);
            }
            int product = (u + value) * 173;
            k = Integer.rotateLeft(state, value & 0x1f) ^ product;
            // Reads as (rotateLeft(h, 25) + k) ^ state, since + binds before ^.
            out[i] = Integer.rotateLeft(h, 25) + k ^ state;
        }
        return out;
    }

    /**
     * Mixes two ints with seed in straight-line steps plus a short loop. first also enters t, v
     * and u directly, so swapping the arguments generally changes the result even though w is
     * symmetric.
     */
    public int combine(int first, int second) {
        int w = second ^ first ^ seed;
        int h = Integer.reverseBytes(w) ^ 0x34a44ad5;
        int r = 2;
        // Runs exactly two rounds, first with r = 2 and next = 1, then with r = 1 and next = 0;
        // the r <= 0 check ends it on the third pass.
        while (true) {
            int next = r - 1;
            if (r <= 0) {
                break;
            }
            h += 883182293 + w + (w ^ 0x34a44ad5);
            w -= h - next;
            r = next;
        }
        int t = 883182293 + h + h * first;
        // Integer.highestOneBit(421) is 256, and << binds before ^, so this adds 256 ^ t ^ (t <<
        // 5) to t.
        int u = t + (Integer.highestOneBit(421) ^ t ^ t << 5);
        int v = 421 + first - (h ^ h) ^ h;
        int z = u - u;
        // Signed comparison; a negative XOR result always takes the else branch.
        if ((v ^ u) > 2) {
            v ^= seed * u;
            z -= (u + v) * 47 - Integer.rotateRight(z, v & 0x1f);
        } else {
            u -= first ^ u;
        }
        // Computes (rotateLeft(u, 8) - v) ^ z.
        return Integer.rotateLeft(u, 8) - v ^ z;
    }

    /**
     * Returns one byte per input byte, up to 32, chaining w, k and h. salt enters only through the
     * starting w and, through its set-bit count, the starting k.
     */
    public byte[] mixBytes(byte[] in, int salt) {
        int w = salt ^ seed;
        int bits = Integer.bitCount(w);
        int h = 883182497;
        int k = bits ^ 0x34a44ba1;
        int count = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            // Bytes are signed, so b & 0x1f and reverseBytes(b) see the sign-extended int: b = -1
            // becomes 0xffffffff, which gives shift 31.
            byte b = in[i];
            int shift = b & 0x1f;
            int rotated = Integer.rotateLeft(k, shift);
            k += Integer.reverseBytes(b) ^ w ^ rotated;
            int current = seed;
            w += k - current + (h >>> (h & 0x1f));
            h = h & 0x188 ^ (h | h);
            // Multiplies before masking and keeps the low two bits of the wrapped product as a
            // selector 0..3; selectors 2 and 3 share the first inner branch.
            int sel = (w + k) * 113 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k -= (h ^ h) - (h - w);
                } else {
                    k ^= ((w | w) ^ w & 0x111) - (w >> (current & 0x1f));
                }
            } else {
                h -= k << shift;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 7) ^ w ^ k);
        }
        return out;
    }

    // Mixes the inputs, then runs Euclid's algorithm on the offset absolute values.
    public long euclidMix(int first, int second) {
        // Returns the gcd of the two offset magnitudes XORed with a mix word. Both operands start
        // at 1 or more, so the loop always ends.
        int w = first ^ second ^ seed;
        int h = Integer.reverse(w) ^ 0x34a44dcf;
        int k = h + ((0x34a44dcf | first) ^ 0x10c ^ seed * h);
        int m = 0x34a44dcf ^ k * first + Integer.rotateLeft(w, 15);
        // A selector 0..3 taken from rotated w picks one of four single-register tweaks before t
        // and u are derived.
        int sel = Integer.rotateRight(w, k & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel == 2) {
                    k ^= (m + w) * 225;
                } else {
                    m += m ^ m;
                }
            } else {
                m += Integer.rotateRight(k, m & 0x1f);
            }
        } else {
            k = m * m;
        }
        int t = k - (m >>> (k & 0x1f));
        int u = m ^ m << (seed & 0x1f);
        // Widening to long before Math.abs keeps first = Integer.MIN_VALUE positive (2147483648).
        // Adding (w & 0xff) + 1 keeps x within 1..2147483904, so neither operand is ever 0.
        long x = Math.abs((long) first) + (w & 0xff) + 1L;
        long y = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's loop. With x = 12 and y = 18 the pairs go (18, 12), (12, 6), (6, 0), and prev =
        // 6, the gcd, is returned once x reaches 0.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix word is sign-extended to long before the XOR, so a negative word
                // also flips the high 32 bits of the gcd.
                return prev ^ (w ^ Integer.rotateLeft(u, 7) + t);
            }
            y = prev % x;
        }
    }

    /**
     * Uses the same gcd tail as euclidMix, with offsets taken from u and d. The final XOR also
     * folds in m after four square-and-rotate rounds driven by steps.
     */
    public long euclidMixWide(int first, int second) {
        int[] steps = new int[4];
        int w = first ^ second ^ seed;
        int h = Integer.bitCount(w) ^ 0x34a44d19;
        int state = seed;
        int t = w ^ (h ^ h ^ h - state);
        int u = t ^ (t ^ t);
        int m = u * h + (883182873 + ((w + 883182873) * 475 + ((0x34a44d19 | first) ^ 0x11)) - h);
        int d = m + m;
        // Each steps entry supplies one round's rotation distance, and only its low five bits are
        // used.
        steps[0] = (d + first) * 663;
        steps[1] = (u + d) * 157;
        steps[2] = d - d;
        steps[3] = (state + d) * 35;
        for (int r = 0; r < 4; r++) {
            m = m * m ^ Integer.rotateLeft(m, steps[r] & 0x1f);
        }
        // Same widening and offset as euclidMix: both operands are at least 1 and at most
        // 2147483904.
        long x = Math.abs((long) first) + (u & 0xff) + 1L;
        long y = Math.abs((long) second) + (d & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (u ^ Integer.rotateLeft(d, 1) ^ m);
            }
            y = prev % x;
        }
    }

    // Copies the entries, re-keying each as prefix + key + hex hash; values are kept.
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        // A null map yields an empty result and a null prefix is treated as empty. Output follows
        // the input map's iteration order, and the registers carry across entries, so each suffix
        // depends on every earlier key.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 883182979;
        int k = reversed ^ 0x34a44d83;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so even a null key has a
            // hashCode.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = h + (k << (h & 0x1f));
            int current = seed;
            int u = k - (state - state + (k - current));
            // current & 0x1f keeps the shift distance within 0..31.
            k = u - (u << (current & 0x1f));
            h = (hash ^ k) - (t ^ state);
            for (int r = 0; r < 3; r++) {
                h += k * k;
            }
            // toHexString prints the unsigned value in lowercase without leading zeros, so the
            // suffix has 1 to 8 characters. Values pass through String.valueOf, so null becomes
            // "null". If two built keys coincide, the later entry replaces the earlier one.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 22) + k ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Follows the same contract as rekeyMap with a different per-entry mix: null map, null prefix
     * and null keys or values are handled the same way, and entries keep the input order.
     */
    public Map<String, String> rekeyMapRotated(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 883183128;
        int k = reversed ^ 0x34a44e18;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Parses as k -= (seed | h) ^ (h & 0x134).
            k -= (seed | h) ^ h & 0x134;
            int t = Integer.bitCount(hash) ^ h;
            int shift = h & 0x1f;
            int u = state + (state + state) * 13 - (t ^ h >>> shift);
            // Shifts u right by h's low five bits and compares it with the key's hashCode; the
            // first branch runs only on an exact match.
            if (u >> shift == hash) {
                h >>= u & 0x1f;
                state = u * k - Integer.rotateRight(k, hash & 0x1f);
            } else {
                state = u + ((k + h) * 533 - (hash ^ u));
            }
            // Two rounds, each recomputing v from the updated state.
            for (int r = 0; r < 2; r++) {
                int v = state + h * k;
                state = v + (k + v) * 563;
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 31) + k ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Straight-line mix of value with seed, with no loop or branch.
     */
    public int mixScalar(int value) {
        int w = seed ^ value;
        // Subtraction binds before ^, so the last term is reverseBytes(value) ^ 0x34a44dbd ^
        // (883183037 - value).
        int h = (Integer.bitCount(w) ^ 0x34a44dbd) + (Integer.reverseBytes(value) ^ 0x34a44dbd ^ 883183037 - value);
        int t = h ^ (Integer.reverseBytes(w) ^ h);
        int u = w + (t - value);
        // lowestOneBit(u) is 0 when u is 0 and otherwise a single power of two.
        int v = t + (Integer.lowestOneBit(u) ^ 0x34a44dbd);
        // rotateLeft(883183037, 22) is a constant, so the result is (that constant + v) ^ u.
        return Integer.rotateLeft(883183037, 22) + v ^ u;
    }

    // Tallies the first 64 characters into 6 hashed buckets.
    public int[] bucketChars(String text) {
        // Returns six counters. Each processed character adds (k & 3) + 1, which is 1..4, so the
        // total lies between count and 4 * count; a 10-character string totals 10 to 40.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 883182238;
        int k = reversed ^ 0x34a44a9e;
        if (text == null) {
            text = "";
        }
        // Characters past the 64th are ignored; a null text counts as empty and gives all-zero
        // tallies.
        int count = Math.min(text.length(), 64);
        int[] tally = new int[6];
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            state = h + (state ^ (h + h) * 763);
            h = (ch + k) * 663;
            // A rotation keeps every bit, so rotateLeft(k, ...) is zero only when k itself is
            // zero.
            if (Integer.rotateLeft(k, seed & 0x1f) != 0) {
                k ^= (k << (state & 0x1f)) + Integer.rotateRight(h, h & 0x1f);
            } else {
                state += (state + state) * 299;
            }
            k -= Integer.rotateRight(state, k & 0x1f);
            // The index is the masked mix modulo 6, so it falls in 0..5.
            tally[((Integer.rotateLeft(h, 29) ^ state ^ k) & 0x7fffffff) % 6] += (k & 3) + 1;
        }
        return tally;
    }

    // Splits the first 64 characters into chunks at hash-chosen boundaries.
    public List<String> splitChunks(String text) {
        // Every processed character lands in exactly one chunk, in order, so joining the chunks
        // gives back the first min(length, 64) characters. A null or empty text gives an empty
        // list.
        int state = seed;
        Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        int h = 883182458;
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            int t = h + ch;
            // Parses as h ^= (state | h) ^ (state & 0x2ea).
            h ^= (state | h) ^ state & 0x2ea;
            for (int r = 0; r < 4; r++) {
                h += (t + t) * 845;
            }
            int u = (Integer.lowestOneBit(t) ^ h) + Integer.rotateRight(h, ch & 0x1f);
            // Selector 0..3 from ((h | state) ^ (h & 0x185)) & 3, each value picking a different
            // way to set u.
            int sel = ((h | state) ^ h & 0x185) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h -= u + u ^ ((seed | u) ^ u & 0x5d);
                    } else {
                        int v = Integer.reverse(h) ^ state;
                        u ^= Integer.rotateRight(h, state & 0x1f) ^ v;
                    }
                } else {
                    u = h * state;
                }
            } else {
                u = u * h + (state + ch) * 847;
            }
            // state for the next character is h - u, so the chosen branch shapes every later
            // boundary.
            state = h - u;
            chunk.append(ch);
            // Closes the chunk after the current character when bits 1 and 2 of the mix are both
            // clear (mask 6).
            if (((Integer.rotateLeft(h, 26) - u ^ state) & 6) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk, so no returned chunk is ever empty.
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    /**
     * Runs one mixing step per position, up to 32, walking the array from the last position to the
     * first and carrying state, h and k across steps.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 883182641;
        int k = reversed ^ 0x34a44c31;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            int t = state - (h << (k & 0x1f));
            int r = 4;
            // The do-while runs four rounds with r = 4, 3, 2, 1, so k leaves the loop as t - 1.
            do {
                t += k - seed ^ (Integer.reverseBytes(t) ^ h);
                k = t - r;
            } while (--r > 0);
            h = k ^ Integer.reverse(h);
            int u = k - (h - h);
            state = seed * u;
            k = u - (((u | state) ^ u & 0x24d) + (h + u) * 175);
        }
        // High word is (rotateLeft(h, 25) + k) ^ state; low word is h as unsigned.
        return (long) (Integer.rotateLeft(h, 25) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes two ints with seed: three rounds update t and k, then u is rotated into itself three
     * times. first also enters m and t directly, so argument order generally matters.
     */
    public int mixPair(int first, int second) {
        int w = second ^ first ^ seed;
        int h = Integer.reverseBytes(w) ^ 0x34a44d5b;
        int k = 883182939 + (Integer.reverse(h) ^ h) + ((seed | w) ^ w & 0x22b);
        int m = h ^ (w + w) * 647 + ((w | first) ^ w & 0x199);
        int t = w ^ k * first + Integer.rotateLeft(k, m & 0x1f);
        for (int r = 0; r < 3; r++) {
            t = (t ^ Integer.reverseBytes(t)) + k * m;
            k -= Integer.lowestOneBit(k) ^ t;
        }
        // shift is fixed once here and is used to build u and in all three rounds below.
        int shift = t & 0x1f;
        int u = m ^ Integer.rotateRight(m, shift) + ((m | t) ^ m & 0x116);
        Integer.rotateLeft(t, first & 0x1f);
        Integer.bitCount(u);
        // Each round adds u rotated by the same distance; with shift = 0 each round doubles u.
        for (int r = 0; r < 3; r++) {
            u += Integer.rotateLeft(u, shift);
        }
        // Result is rotateLeft(k, 5) ^ t ^ u, all XOR.
        return Integer.rotateLeft(k, 5) ^ t ^ u;
    }

    /**
     * Uses the same scaling scheme as scaleDoubles (a factor of 1..128 over |k| + 1) with a
     * different mix driven by the low 32 bits of each input's bit pattern.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 883182516;
        int k = bits ^ 0x34a44bb4;
        int count = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int low = (int) Double.doubleToLongBits(in[i]);
            for (int r = 0; r < 2; r++) {
                // Parses as h += (k >> (low & 0x1f)) ^ (h - state).
                h += k >> (low & 0x1f) ^ h - state;
                k += Integer.reverse(k) ^ state ^ state - r;
            }
            // A fresh steps array per element supplies four rotation distances derived from this
            // element's registers.
            int[] steps = new int[4];
            int t = k + (state - state);
            k = t ^ Integer.rotateRight(h, h & 0x1f) + ((t | t) ^ t & 0x86);
            state += (state >> (k & 0x1f)) + ((h | k) ^ k & 0x26d);
            h = ((state | k) ^ state & 0x33c) + (k >>> (low & 0x1f));
            steps[0] = h + k;
            steps[1] = (state + h) * 301;
            steps[2] = low + k;
            steps[3] = Integer.bitCount(state) ^ state;
            for (int r = 0; r < 4; r++) {
                // Subtracts (reverse(h) ^ state) - rotateLeft(k, ...) from k, using the previous
                // round's k in the rotation.
                k -= (Integer.reverse(h) ^ state) - Integer.rotateLeft(k, steps[r] & 0x1f);
            }
            out[i] = in[i] * (((Integer.rotateLeft(h, 28) - k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Returns one mixed int per element, up to 32, with state, h and k carried between elements.
     */
    public int[] mixIntsAlt(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 883182233;
        int k = reversed ^ 0x34a44a99;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            state -= Integer.bitCount(value) ^ h ^ (Integer.lowestOneBit(seed) ^ k);
            // The unsigned shift turns any negative state into a large value, so this branch runs
            // only when state is in 0..41.
            if (state >>> 1 < 21) {
                h += (Integer.bitCount(k) ^ k) + k * k;
            } else {
                k ^= h - 1;
            }
            int t = h + (state + state) * 111;
            h = t ^ (Integer.reverseBytes(seed) ^ state) - (t ^ t);
            int u = (k + h) * 663;
            // lowestOneBit(value) ^ u differs from u in at most one bit; for value = 0 it equals
            // u, so k becomes 0.
            k = u - (Integer.lowestOneBit(value) ^ u);
            out[i] = Integer.rotateLeft(h, 27) ^ state ^ k;
        }
        return out;
    }

    // Tallies the first 64 characters into 9 hashed buckets.
    public int[] bucketChars9(String text) {
        // Nine counters, each processed character adding 1..4; the registers carry over the whole
        // text.
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 883183155;
        int k = bits ^ 0x34a44e33;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] tally = new int[9];
        for (int i = 0; i < count; i++) {
            // Subtracts lowestOneBit(ch) ^ h ^ (k - state) from h.
            h -= Integer.lowestOneBit(text.charAt(i)) ^ h ^ k - state;
            int t = state - (seed ^ state);
            int r = 2;
            // Two rounds with r = 2 then 1, so k >> 2 and then k >> 1 feed into h.
            do {
                int u = k + h;
                t -= u ^ u * 105;
                h -= h - t - (k >> (r & 0x1f));
            } while (--r > 0);
            int current = seed;
            state = current * k + (h << (current & 0x1f));
            // The index is the masked mix modulo 9, so it falls in 0..8.
            tally[((Integer.rotateLeft(h, 4) + k ^ state) & 0x7fffffff) % 9] += (k & 3) + 1;
        }
        return tally;
    }

    /**
     * Like digestMatrix, caps at 16 by 16, skips null rows and reads each row back to front; here
     * the cell value enters h on the first branch at 591.
     */
    public long digestMatrixAlt(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 883182691;
        int k = bits ^ 0x34a44c63;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][cols - 1 - col];
                    h -= (k + state) * 333;
                    int t = k ^ (Integer.bitCount(k) ^ h ^ ((seed | state) ^ state & 0x399));
                    // A rotation is compared signed with the unrotated t. When t is 0 or -1, or h
                    // & 0x1f is 0, the two are equal and the else branch runs.
                    if (Integer.rotateRight(t, h & 0x1f) > t) {
                        h += h + value - Integer.rotateRight(t, value & 0x1f);
                    } else {
                        state -= state * h;
                    }
                    int u = Integer.bitCount(state) ^ h;
                    k = u + ((state + state) * 671 - (u ^ state));
                }
            }
        }
        // High word is rotateLeft(h, 1) ^ state ^ k; low word is h as unsigned.
        return (long) (Integer.rotateLeft(h, 1) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    // Splits the first 64 characters, read back to front, into chunks.
    public String[] splitReversedArray(String text) {
        // Concatenating the returned parts gives the first min(length, 64) characters in reverse
        // order; "abc" is read as c, b, a.
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 883182406;
        int k = bits ^ 0x34a44b46;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(count - 1 - i);
            int t = (k + h) * 553 - (k - state);
            // Selector 0..3 from ((t | k) ^ (t & 0x360)) & 3; the value 3 falls into the sel != 2
            // branch.
            int sel = ((t | k) ^ t & 0x360) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    h ^= h - k;
                } else if (sel != 2) {
                    k += Integer.lowestOneBit(ch) ^ t;
                } else {
                    int v = Integer.rotateLeft(h, ch & 0x1f) + (Integer.reverse(h) ^ t);
                    k = v ^ k;
                }
            } else {
                int v = t - ch;
                k = v ^ k;
            }
            // A signed test picks between k - ch and a rotation of k XORed with h.
            int u = (h ^ ch) < ch ? k - ch : Integer.rotateLeft(k, h & 0x1f) ^ h;
            state = (t >>> (ch & 0x1f)) - ((k | k) ^ k & 0x378);
            h = u ^ state;
            chunk.append(ch);
            // Closes a part when the two low bits of the mix are both zero.
            if (((Integer.rotateLeft(h, 16) + k ^ state) & 3) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        // toArray with a right-sized array fills it in list order; an empty or null text gives a
        // zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Passes value through a newly created MixHasher4 and then mixes that result with seed. value
     * reaches nothing else, so the outcome depends on value only through mixValue's return.
     */
    public int mixWithPeer(int value) {
        int peer = new MixHasher4().mixValue(value);
        int w = seed ^ peer;
        int h = Integer.reverseBytes(w) ^ 0x34a44cfc;
        int t = 883182844 + (h - peer);
        int k = t + (Integer.rotateLeft(w, seed & 0x1f) - t * h);
        int u = h - (seed + k);
        int r = 4;
        // Four rounds with r = 4, 3, 2, 1; bitCount(r) gives 1, 2, 1, 1 and r & 0x1f sets the
        // rotate distance.
        do {
            int v = k + (Integer.rotateLeft(k, peer & 0x1f) + (k ^ peer));
            k = v + (Integer.rotateRight(v, r & 0x1f) - (Integer.bitCount(r) ^ v));
        } while (--r > 0);
        return Integer.rotateLeft(k, 22) - u ^ w;
    }

    /**
     * Straight-line mix of value with seed whose middle term m comes from one of two formulas.
     */
    public int mixSingle(int value) {
        int w = seed ^ value;
        int h = Integer.reverse(w) ^ 0x34a44d2e;
        int t = w ^ ((h | h) ^ h & 0x3a5);
        int k = h ^ (883182894 + t) * 763;
        int m;
        // Since >> is arithmetic, k >> 14 < k holds only for positive k. 0 and -1 map to
        // themselves, and other negative k move toward -1; for example, -100000 >> 14 is -7.
        if (k >> 14 < k) {
            int bits = Integer.bitCount(value) ^ 0x34a44d2e;
            int rotated = Integer.rotateLeft(883182894, t & 0x1f) ^ bits;
            m = rotated ^ (rotated << (k & 0x1f)) - (k >> (value & 0x1f));
        } else {
            // Both addends are identical, so m is twice (lowestOneBit(value) ^ 0x34a44d2e),
            // wrapping on overflow.
            m = (Integer.lowestOneBit(value) ^ 0x34a44d2e) + (Integer.lowestOneBit(value) ^ 0x34a44d2e);
        }
        int state = seed;
        int u = 0x34a44d2e ^ 883182894 + state - (m + state) * 577;
        int v = m + ((value | u) ^ u & 0x89);
        // The ternary picks state * v unless u is 0; the chosen value is rotated left by 21 before
        // the two XORs.
        return Integer.rotateLeft(u != 0 ? state * v : u + ((u | k) ^ u & 0x17e), 21) ^ v ^ k;
    }

    /**
     * Caps at 16 by 16, skips null rows and reads cells front to back; each cell's low five bits
     * set the rotation applied to h.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 883183082;
        int k = bits ^ 0x34a44dea;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int rotated = Integer.rotateRight(h, grid[row][col] & 0x1f);
                    state = (Integer.reverseBytes(seed) ^ h) + rotated;
                    int current = seed;
                    int t = (k - (k ^ current) ^ state - state) + ((h + state) * 905 - (current + h) * 531);
                    for (int r = 0; r < 2; r++) {
                        t += h + state;
                        h += (state + t) * 425;
                    }
                    // Selector 0..3: 0 and 1 set k = t - u with different u, while 2 and 3 set k
                    // directly and move on to the next cell.
                    int sel = (t ^ state) & 3;
                    int u;
                    if (sel != 0) {
                        if (sel != 1) {
                            k = t + (h ^ state);
                            // continue skips k = t - u below, so the k set here carries into the
                            // next cell.
                            continue;
                        }
                        u = (seed | t) ^ t & 0x38c;
                    } else {
                        u = h * t;
                    }
                    k = t - u;
                }
            }
        }
        // High word is (rotateLeft(h, 21) - k) ^ state; low word is h as unsigned.
        return (long) (Integer.rotateLeft(h, 21) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Front-to-back walk with the same 16 by 16 cap and null-row skip; each cell value enters only
     * through the final update of h.
     */
    public long digestGridAlt(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 883182548;
        int k = reversed ^ 0x34a44bd4;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    int current = seed;
                    int t = k + ((h ^ current) - ((state | current) ^ state & 0x8f));
                    // Parses as (t & 0x225) ^ (current | t) ^ (state + h), since + binds before &
                    // and & before ^.
                    k = t & 0x225 ^ (current | t) ^ state + h;
                    state -= ((state | h) ^ state & 0x110) - (h - state);
                    Integer.rotateLeft(state, state & 0x1f);
                    for (int r = 0; r < 3; r++) {
                        k ^= (Integer.lowestOneBit(h) ^ state) + (Integer.reverse(k) ^ state);
                    }
                    // The value enters as (value | h) ^ (h & 0x1f9), plus h rotated by seed's low
                    // five bits.
                    h += ((value | h) ^ h & 0x1f9) + Integer.rotateLeft(h, seed & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 23) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same 0..64 clamp of n as longSequence, but each step's key also depends on how many steps
     * remain (limit - 1 - i).
     */
    public List<Long> longSequenceAlt(int n) {
        int w = seed ^ n;
        int bits = Integer.bitCount(w);
        int h = 883183023;
        int key = bits ^ 0x34a44daf;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            h += w << (w & 0x1f) ^ seed + h;
            key = (key ^ key - w + (h + w)) + ((limit - 1 - i | h) ^ h & 0x2d0);
            int r = 3;
            // Three rounds with next = 2, 1, 0, so the key * next term takes 2 * key, then key,
            // then 0.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                int t = h ^ key;
                h = t - (t ^ t ^ key * next);
                r = next;
            }
            w ^= Integer.rotateRight(key, key & 0x1f) - ((seed | h) ^ h & 0x249);
            // High word is (rotateLeft(h, 27) + key) ^ w; low word is h as unsigned.
            out.add((long) (Integer.rotateLeft(h, 27) + key ^ w) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    // Mixes each value, then selection-sorts the results.
    public int[] sortMixed(int[] values, boolean descending) {
        // The sort compares signed ints; descending = false puts the smallest first.
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 883182432;
        int k = reversed ^ 0x34a44b60;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            h ^= Integer.rotateLeft(k, seed & 0x1f);
            int t = k - (seed + state) * 689;
            int r = 1;
            // Runs exactly once, with next = 0.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                if ((t ^ state) < next) {
                    h -= (t + state) * 373;
                } else {
                    t += t + next - (seed ^ state);
                }
                r = next;
            }
            state -= seed * t;
            Integer.reverseBytes(value);
            Integer.rotateLeft(h, state & 0x1f);
            for (int j = 0; j < 4; j++) {
                h -= t >> (t & 0x1f);
            }
            k = t + (value ^ t);
            out[i] = Integer.rotateLeft(h, 17) - k ^ state;
        }
        // Selection sort: each pass finds the smallest (or largest) remaining value and swaps it
        // into slot i. For [3, 1, 2] ascending this gives [1, 3, 2] and then [1, 2, 3]. With at
        // most 32 elements there are at most 496 comparisons.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best == i, which leaves the element in place.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Same shape as bucketByHash, with 8 buckets keyed 0..7, a different per-element mix and the
     * stored values likewise XORed with h.
     */
    public Map<Integer, List<Integer>> bucketByHashAlt(int[] values) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x34a44c5f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int current = seed;
            int t = h + ((h >>> (current & 0x1f)) - (883182687 << (state & 0x1f)));
            if (t >> 31 >= 11) {
                t = 883182687 + current;
            } else {
                state -= 2004841663;
            }
            int[] steps = new int[4];
            // state << 31 keeps only state's bit 0, moved to the sign bit, so this flips the sign
            // bit exactly when state is odd.
            state ^= state << 31;
            steps[0] = state - current;
            steps[1] = state - t;
            steps[2] = (state + t) * 779;
            steps[3] = (t + t) * 877;
            for (int r = 0; r < 4; r++) {
                t += (steps[r] + 883182687) * 629;
            }
            h = t - 976077386;
            // Sign bit masked off before % 8, so the index falls in 0..7.
            int index = ((Integer.rotateLeft(883182687, 21) - h ^ state) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(index);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(index, list);
            }
            list.add(value ^ h);
        }
        return buckets;
    }

    /**
     * Hashes up to the first 64 characters, with salt folded into the starting w and k. Later
     * characters do not change the result, and null hashes the same as "".
     */
    public int hashString(String text, int salt) {
        int w = salt ^ seed;
        int reversed = Integer.reverse(w);
        int h = 883182586;
        int k = reversed ^ 0x34a44bfa;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            // Parses as k ^ ((k * w) ^ (w ^ k)).
            int t = k ^ (k * w ^ (w ^ k));
            // Parses as h - ((k | w) ^ (k & 0x1a2)) + (((w | ch) ^ (w & 0x291)) - (t + ch) * 963).
            h = h - ((k | w) ^ k & 0x1a2) + (((w | ch) ^ w & 0x291) - (t + ch) * 963);
            int u = w + (t + h);
            k = (Integer.reverseBytes(seed) ^ u) + ((u ^ ch) - ((ch | h) ^ h & 0x21d));
            w = u + ((h ^ k) - (u ^ k));
        }
        // Result is (rotateLeft(h, 23) - k) ^ w.
        return Integer.rotateLeft(h, 23) - k ^ w;
    }

    // Mixes each value, then insertion-sorts the results.
    public int[] insertionSortMixed(int[] values, boolean descending) {
        // The mix and the sort both use signed ints; descending = false gives ascending order.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 883182966;
        int k = reversed ^ 0x34a44d76;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t;
            // Signed test of a small mix of k and state against the input value.
            if (((k | state) ^ k & 0x3e) <= value) {
                k -= (state + value) * 505;
                t = (h | value) ^ h & 0x39 ^ (seed ^ k);
            } else {
                t = (state << (k & 0x1f)) + k * state;
            }
            Integer.lowestOneBit(k - t);
            for (int r = 0; r < 2; r++) {
                h += (h + h) * 311 + (h - h);
            }
            k = (seed + state) * 989;
            h -= value + h + (state + k) * 423;
            state += Integer.reverse(state) ^ k;
            out[i] = Integer.rotateLeft(h, 4) ^ state ^ k;
        }
        // Insertion sort: out[i] is held in key while larger earlier entries (smaller when
        // descending) shift right one slot. For [3, 1, 2] ascending this gives [1, 3, 2] and then
        // [1, 2, 3].
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // j + 1 is the slot just after the last entry that did not move, or 0 if every earlier
            // entry moved.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * As in splitReversedArray, the parts joined give the first min(length, 64) characters
     * reversed; here a part closes when bit 0 of the mix is clear.
     */
    public String[] splitReversedArrayAlt(String text) {
        int state = seed;
        int h = 0x34a44c4a ^ Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(count - 1 - i);
            int w = h ^ state;
            int current = seed;
            int t = w ^ ((h | current) ^ h & 0x1f6) - w * ch;
            int u = h + (t >> (current & 0x1f));
            h = (u ^ t * t - (state + u)) - (current * state ^ (Integer.reverse(state) ^ t));
            // Four rounds, each either XORing h with a right shift of itself by the character's
            // low five bits or resetting h from seed and state.
            for (int r = 0; r < 4; r++) {
                if ((Integer.reverseBytes(seed) ^ t) >= h) {
                    h ^= (h >>> (ch & 0x1f)) - (state - state);
                } else {
                    h = (seed + state) * 621;
                }
            }
            // Two rounds; the second sees t as the first may have rewritten it.
            for (int j = 0; j < 2; j++) {
                if ((t + seed) * 297 >= h) {
                    t = Integer.reverseBytes(h) ^ h;
                } else {
                    t = (state | j) ^ state & 0x1ee;
                }
            }
            chunk.append(ch);
            if (((Integer.rotateLeft(t, 13) ^ state ^ h) & 1) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same contract as rekeyMap: a null map gives an empty result, a null prefix is treated as
     * empty, null keys and values become "null", and output follows input order.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> in, String prefix) {
        int state = seed;
        int h = 0x34a44ab1 ^ Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // k restarts for each entry from the key's popcount and the carried state, while h and
            // state carry over from earlier entries.
            int k = Integer.bitCount(hash) ^ state;
            for (int r = 0; r < 3; r++) {
                int t = h + (k - state);
                int u = k - t;
                h = Integer.rotateLeft(t, t & 0x1f) + u;
            }
            int r = 2;
            // Two rounds with next = 1 then 0; next only sets the rotation distance in the else
            // branch.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                int current = seed;
                if (k * current <= state) {
                    k -= ((current | h) ^ h & 0x2f9) - k * k;
                } else {
                    state -= Integer.rotateRight(k, next & 0x1f) ^ (Integer.reverse(h) ^ state);
                }
                r = next;
            }
            int mixed = h - ((h + k) * 511 - ((h | h) ^ h & 0x2f9));
            h = mixed + ((mixed + hash) * 399 + Integer.rotateLeft(k, hash & 0x1f));
            // The suffix is toHexString of the final mix: 1 to 8 lowercase hex characters with no
            // leading zeros.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hash ^ h ^ (k ^ state) ^ k, 18) ^ state ^ h),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Front-to-back walk with the 16 by 16 cap; cell values feed h and k every step and one
     * selector branch.
     */
    public long digestGridWide(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 883182584;
        int k = bits ^ 0x34a44bf8;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    h ^= ((k | k) ^ k & 0x28) + (state + value) * 139;
                    // The selector is the low two bits of seed * state; seed is fixed during the
                    // call, so the changing state alone varies the choice across cells.
                    int sel = seed * state & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                k += (state | h) ^ state & 0x197;
                            } else {
                                k ^= (h | value) ^ h & 0x284;
                            }
                        } else {
                            h += k * k;
                        }
                    } else {
                        state ^= ((state | state) ^ state & 0x39c) + (Integer.reverseBytes(state) ^ k);
                    }
                    k -= state - value - h * state;
                    state += h - h;
                }
            }
        }
        // High word is (rotateLeft(h, 3) + k) ^ state; low word is h as unsigned.
        return (long) (Integer.rotateLeft(h, 3) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes two ints with seed through four rounds on w and h and a four-way branch. first also
     * enters two branches directly, so swapping the arguments can change the result.
     */
    public int mixPairAlt(int first, int second) {
        int w = second ^ first ^ seed;
        int bits = Integer.bitCount(w);
        int h = 883182226;
        int k = bits ^ 0x34a44a92;
        for (int r = 0; r < 4; r++) {
            w -= (h | k) ^ h & 0xd7;
            // Parses as h += (w - k) ^ (h << (w & 0x1f)).
            h += w - k ^ h << (w & 0x1f);
        }
        int t = h * w;
        int u = t + Integer.rotateRight(h, t & 0x1f);
        // Selector 0..3 from the low two bits of the wrapped (h + u) * 127.
        int sel = (h + u) * 127 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    u += Integer.bitCount(first) ^ h;
                } else {
                    h = (u >> (u & 0x1f)) - (w >> (seed & 0x1f));
                }
            } else {
                h += w - h + first * w;
            }
        } else {
            h = w & 0x4b ^ (seed | w);
        }
        int v = w + (w - seed);
        return Integer.rotateLeft(h, 24) ^ v ^ u;
    }

    // Counts trimmed tokens, each suffixed with a hashed hex digit.
    public Map<String, Integer> countTokens(String[] tokens) {
        // Counts up to 32 tokens under a key made of the trimmed token plus the mix masked to
        // 0..31, printed as one or two hex characters ("0" to "1f"). The same token can land on
        // different keys at different positions, and a null token counts as an empty string with
        // hash 0.
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 883182949;
        int k = bits ^ 0x34a44d65;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String token = tokens[i];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int current = seed;
            h = h - current + ((state | hash) ^ state & 0x2e5);
            // Parses as (k & 0x24d) ^ (k | state) ^ (k - current) ^ (highestOneBit(h) ^ h).
            k = k & 0x24d ^ (k | state) ^ k - current ^ (Integer.highestOneBit(h) ^ h);
            // Subtraction binds before &, so this is (h - k) & 3, a selector 0..3.
            int sel = h - k & 3;
            int occurrences = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state += (state >> (k & 0x1f)) - ((h | hash) ^ h & 0x2d);
                    } else {
                        k -= state + k - (Integer.reverseBytes(k) ^ state);
                    }
                } else {
                    state ^= (Integer.reverseBytes(h) ^ k) - (h >> (seed & 0x1f));
                }
            } else {
                state -= Integer.reverse(k) ^ k;
            }
            state += (hash | k) ^ k & 0x2ee;
            String raw = tokens[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 26) - k ^ state) & 0x1f);
            // A key seen before has its count incremented; re-putting it keeps its first insertion
            // position in the LinkedHashMap.
            Integer previous = counts.get(key);
            if (previous != null) {
                occurrences = 1 + previous;
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Hashes up to the first 64 characters, with salt folded into w; null text counts as empty.
     */
    public int hashStringAlt(String text, int salt) {
        int w = salt ^ seed;
        int reversed = Integer.reverseBytes(w);
        int h = 883182892;
        int k = reversed ^ 0x34a44d2c;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            Integer.reverse(seed);
            Integer.rotateRight(w, k & 0x1f);
            for (int r = 0; r < 4; r++) {
                k ^= Integer.reverse(seed) ^ k;
            }
            int t = (h | ch) ^ h & 0x8c;
            int shift = t & 0x1f;
            // Subtraction binds before ^: t ^ (rotateLeft(k, shift) - rotateRight(k, shift)). With
            // shift 0 the difference is 0 and u equals t.
            int u = t ^ Integer.rotateLeft(k, shift) - Integer.rotateRight(k, shift);
            int current = seed;
            h = (k ^ ch) + (u - current);
            k -= Integer.reverseBytes(current) ^ u;
            w = u + ((u >>> (ch & 0x1f)) - (h - seed));
        }
        // Result is rotateLeft(h, 4) ^ w ^ k.
        return Integer.rotateLeft(h, 4) ^ w ^ k;
    }

    /**
     * Walks the first min(length, 64) characters from last to first and uses only each character's
     * low five bits, as a shift distance; 'a' (97) and 'A' (65) both give shift 1.
     */
    public int hashStringReversed(String text, int salt) {
        int w = salt ^ seed;
        int bits = Integer.bitCount(w);
        int h = 883182208;
        int k = bits ^ 0x34a44a80;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int i = 0; i < count; i++) {
            int shift = text.charAt(count - 1 - i) & 0x1f;
            w ^= ((k | k) ^ k & 0x244) + (k >> shift);
            for (int r = 0; r < 4; r++) {
                w ^= h - h;
            }
            h -= h ^ h;
            k ^= k >>> (seed & 0x1f);
            for (int r = 0; r < 3; r++) {
                // Compares the wrapped difference w - seed; each of the three rounds picks one of
                // the two updates afresh.
                if (w - seed > 3) {
                    h -= w << shift ^ ((w | w) ^ w & 0x1be);
                } else {
                    w += ((h | h) ^ h & 0x84) - ((k | k) ^ k & 0x3ba);
                }
            }
        }
        return Integer.rotateLeft(h, 6) + k ^ w;
    }

    /**
     * Returns one mixed int per element, up to 32, with state, h and k carried between elements.
     */
    public int[] mixIntsWide(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 883182546;
        int k = reversed ^ 0x34a44bd2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = h ^ (Integer.bitCount(h) ^ state);
            int u = state + ((t ^ t) + (seed + t) * 325);
            for (int r = 0; r < 3; r++) {
                // Three rounds, each subtracting bitCount(k) ^ t from t.
                t -= Integer.bitCount(k) ^ t;
            }
            state = u + (t << (u & 0x1f));
            int v = k ^ k * state;
            // Parses as v - (rotateRight(v, value & 0x1f) ^ (state + value)).
            k = v - (Integer.rotateRight(v, value & 0x1f) ^ state + value);
            h = t - value ^ ((state | k) ^ state & 0x2f3);
            // Output is rotateLeft(h, 31) ^ state ^ k.
            out[i] = Integer.rotateLeft(h, 31) ^ state ^ k;
        }
        return out;
    }

    /**
     * Front-to-back walk with the 16 by 16 cap and null-row skip; each cell value enters t through
     * its lowest set bit, and t feeds h.
     */
    public long digestGridNarrow(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 883182953;
        int k = reversed ^ 0x34a44d69;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    // Parses as ((seed + state) * 269 - (lowestOneBit(value) ^ state)) ^ ((k |
                    // state) ^ (k & 0x140)).
                    int t = (seed + state) * 269 - (Integer.lowestOneBit(value) ^ state) ^ ((k | state) ^ k & 0x140);
                    int sel = k - k & 3;
                    if (sel != 0) {
                        if (sel == 1) {
                            k -= (value | state) ^ state & 0x114;
                        } else if (sel == 2) {
                            state -= Integer.rotateRight(k, seed & 0x1f) - Integer.rotateRight(state, k & 0x1f);
                        } else {
                            int u = k - state;
                            k ^= u;
                        }
                    } else {
                        int u = k << (k & 0x1f) ^ k + k;
                        k ^= u;
                    }
                    k -= state + k;
                    // Parses as ((seed + k) * 907) ^ (state - t).
                    h = (seed + k) * 907 ^ state - t;
                }
            }
        }
        // High word is (rotateLeft(h, 23) - k) ^ state; low word is h as unsigned.
        return (long) (Integer.rotateLeft(h, 23) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Uses the same positive 1..128 over |k| + 1 factor as scaleDoubles, driven by the low 32 bits
     * of each input's bit pattern.
     */
    public double[] scaleDoublesWide(double[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 883182531;
        int k = bits ^ 0x34a44bc3;
        int count = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int low = (int) Double.doubleToLongBits(in[i]);
            for (int r = 0; r < 4; r++) {
                // Four rounds, each either doubling h or XORing a shifted h into k, chosen by a
                // signed comparison.
                if ((Integer.bitCount(h) ^ k) >= k) {
                    h += h;
                } else {
                    k ^= h << (state & 0x1f) ^ (state ^ state);
                }
            }
            int t = h - ((low | state) ^ state & 0x167 ^ (state ^ state));
            h = t + ((k ^ k) - ((k | t) ^ t & 0x38c));
            k = state + h + Integer.rotateLeft(h, state & 0x1f);
            // The factor is ((rotateLeft(h, 28) + k) ^ state) masked to 0..127, plus 1, over |k| +
            // 1.
            out[i] = in[i] * (((Integer.rotateLeft(h, 28) + k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Joining the chunks gives back the first min(length, 64) characters in order; a chunk closes
     * when bit 0 of the mix is clear.
     */
    public List<String> splitChunksAlt(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 883182232;
        int k = reversed ^ 0x34a44a98;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            int current = seed;
            // (k + current) * 927 wraps and is then compared signed with the char code, which is
            // 0..65535.
            if ((k + current) * 927 < ch) {
                int t = (k + state) * 479;
                h = t ^ (t + ch) * 383;
            } else {
                state = state * current ^ k << (state & 0x1f);
            }
            h += k * state ^ h >>> (state & 0x1f);
            int u;
            for (int r = 0; r < 2; r++) {
                int product = seed * state;
                u = (product ^ product) + Integer.rotateRight(state, h & 0x1f);
            }
            u = (seed * state ^ seed * state) + Integer.rotateRight(state, h & 0x1f);
            state = (h | u) ^ h & 0x343;
            int v = Integer.reverse(h) ^ h;
            // Builds k from u, v and h * current, minus a rotation of state and two right shifts
            // of h and state.
            k = u + (v + h * current) - Integer.rotateLeft(state, current & 0x1f) - ((h >>> (ch & 0x1f)) + (state >> (state & 0x1f)));
            chunk.append(ch);
            if (((Integer.rotateLeft(h, 7) + k ^ state) & 1) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    /**
     * Reads the first min(length, 64) characters back to front, so the joined chunks give them
     * reversed; a chunk closes when bit 1 of the mix is clear.
     */
    public List<String> splitChunksReversed(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 883182379;
        int k = reversed ^ 0x34a44b2b;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(count - 1 - i);
            h ^= Integer.reverse(state) ^ state;
            k ^= (state | ch) ^ state & 0x165;
            state ^= state * ch ^ Integer.rotateRight(k, ch & 0x1f);
            for (int r = 0; r < 2; r++) {
                // state * k wraps, so this signed test can go either way whatever the operands'
                // signs.
                if (state * k >= state) {
                    state += k + state;
                } else {
                    h += state + k;
                }
            }
            chunk.append(ch);
            if (((Integer.rotateLeft(h, 29) - k ^ state) & 2) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    /**
     * Reads the first min(length, 64) characters back to front; a chunk closes only when the low
     * three bits of the mix are all zero.
     */
    public List<String> splitChunksReversedAlt(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 883183101;
        int k = reversed ^ 0x34a44dfd;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(count - 1 - i);
            int t = h - (seed ^ state);
            for (int r = 0; r < 2; r++) {
                t ^= Integer.reverseBytes(seed) ^ state;
            }
            state = state - (state + k) * 847 + (t + k) * 899;
            h = t ^ state - k - Integer.rotateLeft(state, state & 0x1f);
            // An arithmetic shift by the character's low five bits; repeated shifts drive k toward
            // 0 or -1 according to its sign, and both values stay fixed under further shifts.
            k >>= ch & 0x1f;
            chunk.append(ch);
            if (((Integer.rotateLeft(h, 6) ^ state ^ k) & 7) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    // Tallies the first 64 characters into 16 hashed buckets.
    public int[] bucketChars16(String text) {
        // Sixteen counters, each processed character adding 1..4.
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 883182976;
        int k = bits ^ 0x34a44d80;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] tally = new int[16];
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            // Three rounds, each XORing one of two left ^ right pairs into k, chosen by comparing
            // state with highestOneBit(state) ^ h.
            for (int r = 0; r < 3; r++) {
                int left;
                int right;
                if ((Integer.highestOneBit(state) ^ h) == state) {
                    left = state | ch;
                    right = state & 0x3c2;
                } else {
                    left = seed | h;
                    right = h & 0x3bb;
                }
                k ^= left ^ right;
            }
            int t = h - (k - state);
            state ^= (state ^ state) - ((seed | state) ^ state & 0x24);
            int shift = state & 0x1f;
            k ^= (t + t) * 365 ^ state << shift;
            h = t ^ (t << shift) + ((k | k) ^ k & 0x200);
            // The index is the masked mix modulo 16, so it falls in 0..15.
            tally[((Integer.rotateLeft(h, 5) - k ^ state) & 0x7fffffff) % 16] += (k & 3) + 1;
        }
        return tally;
    }

    /**
     * Produces one int per position, up to 32, from state and h carried across positions.
     */
    public int[] mixIntsShifted(int[] values) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x34a44b8c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = h - state * 883182476;
            int current = seed;
            // t >> 12 is an arithmetic shift, so it keeps t's sign.
            int u = state + ((t >> 12) + (state - current));
            h = Integer.rotateLeft(u, current & 0x1f) + (t ^ Integer.highestOneBit(u))
                    - (Integer.reverseBytes(u) ^ 0x34a44b8c);
            state = (u ^ (h ^ h)) - (h >>> (seed & 0x1f));
            // rotateLeft(883182476, 20) is a constant, XORed with the carried state and h.
            out[i] = Integer.rotateLeft(883182476, 20) ^ state ^ h;
        }
        return out;
    }

    /**
     * Walks the first min(length, 64) characters from last to first, with salt folded into the
     * starting w and k.
     */
    public int hashStringReversedAlt(String text, int salt) {
        int w = salt ^ seed;
        int reversed = Integer.reverseBytes(w);
        int h = 883183097;
        int k = reversed ^ 0x34a44df9;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(count - 1 - i);
            int zero = h - h;
            w += zero - Integer.rotateRight(k, w & 0x1f);
            int r = 2;
            // Two rounds with next = 1 then 0, so the k * next term adds k and then 0.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                int t = w - (seed + w ^ w - h);
                w = t - (k * next + (t - h));
                r = next;
            }
            // zero holds h - h, which is 0, so this branch runs exactly when h is non-negative.
            if (zero <= h) {
                k = (w ^ ch) - (seed + w) * 289;
            } else {
                h -= Integer.rotateRight(k, seed & 0x1f);
            }
            int u = k + (Integer.highestOneBit(h) ^ w);
            h -= u - u;
            k = u - (h * h + (Integer.bitCount(u) ^ u));
        }
        // Result is (rotateLeft(h, 22) + k) ^ w.
        return Integer.rotateLeft(h, 22) + k ^ w;
    }

    /**
     * Returns one byte per input byte, up to 32, chaining w, k and h across bytes.
     */
    public byte[] mixBytesAlt(byte[] in, int salt) {
        int w = salt ^ seed;
        int bits = Integer.bitCount(w);
        int h = 883182821;
        int k = bits ^ 0x34a44ce5;
        int count = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = in[i];
            int shift = b & 0x1f;
            // For shift > 0, w >> shift equals w only when w is 0 or -1, and for shift 0 it always
            // does. So the else branch runs when the byte's low five bits are zero (e.g. b = 0 or
            // 32) or w is 0 or -1.
            if (w >> shift != w) {
                int mixed = k + ((seed ^ w) + Integer.rotateLeft(k, w & 0x1f));
                k = mixed + (Integer.highestOneBit(seed) ^ mixed);
            } else {
                w = (w + b) * 793;
            }
            int t = k + (w - k) + Integer.rotateLeft(h, w & 0x1f);
            h += (w ^ b) - (t >>> shift);
            int current = seed;
            // Selector 0..3 from the wrapped (t + current) * 293; 2 and 3 share the first inner
            // branch.
            int sel = (t + current) * 293 & 3;
            int m;
            if (sel != 0) {
                if (sel != 1) {
                    m = w ^ (Integer.reverseBytes(h) ^ t ^ current * h);
                } else {
                    m = t - w;
                }
            } else {
                m = w ^ (t ^ h) + (b + w);
            }
            int mixShift = m & 0x1f;
            k = t + (h >>> mixShift ^ ((seed | m) ^ m & 0x3ac));
            w = m + (Integer.rotateLeft(h, mixShift) ^ (seed + m) * 523);
            // The cast keeps only the low 8 bits of rotateLeft(h, 10) ^ w ^ k.
            out[i] = (byte) (Integer.rotateLeft(h, 10) ^ w ^ k);
        }
        return out;
    }

    /**
     * Mixes up to 32 longs front to back into one packed long, each folded to an int first.
     */
    public long digestLongsAlt(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 883183151;
        int k = bits ^ 0x34a44e2f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            // Folds the long to an int by XORing its halves, the fold Long.hashCode uses;
            // 0x0000000100000001L folds to 0.
            int folded = (int) (value ^ value >>> 32);
            for (int r = 0; r < 2; r++) {
                h = state * state;
            }
            state += state ^ k;
            h ^= (h + state) * 709;
            // Selector 0..3 from the low two bits of state - h.
            int sel = state - h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        k = k & 0x29a ^ (seed | k) ^ ((h | folded) ^ h & 0xfd);
                    } else {
                        int d = k + k;
                        state -= d ^ d * 801;
                    }
                } else {
                    state ^= seed + k;
                }
            } else {
                k -= (Integer.highestOneBit(h) ^ h) - (h - state);
            }
            // folded * h wraps in 32 bits; a folded value of 0 leaves k unchanged here.
            k += folded * h;
        }
        // High word is (rotateLeft(h, 9) - k) ^ state; low word is h as unsigned.
        return (long) (Integer.rotateLeft(h, 9) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same counting contract as countTokens: keys are trimmed tokens plus the mix masked to 0..31
     * in hex, null tokens count as empty strings, and repeated keys get incremented counts in
     * first-seen order.
     */
    public Map<String, Integer> countTokensAlt(String[] tokens) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 883182529;
        int k = bits ^ 0x34a44bc1;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String token = tokens[i];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int rotated = Integer.rotateLeft(state - (k >> (seed & 0x1f)), k & 0x1f);
            int t = Integer.reverse(seed) ^ rotated;
            int shift = hash & 0x1f;
            k ^= t - Integer.rotateLeft(rotated, shift);
            // h * hash wraps; its low two bits choose the update, and 2 and 3 share the first
            // inner branch.
            int sel = h * hash & 3;
            int occurrences = 1;
            if (sel != 0) {
                if (sel != 1) {
                    k ^= k >>> (k & 0x1f);
                } else {
                    rotated ^= rotated - seed - Integer.rotateRight(k, shift);
                }
            } else {
                h ^= Integer.bitCount(hash);
            }
            state = rotated - (hash ^ k ^ h * h);
            String raw = tokens[i];
            // The suffix is ((rotateLeft(h, 20) + k) ^ state) & 0x1f, printed as one or two
            // lowercase hex characters.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 20) + k ^ state) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                occurrences = 1 + previous;
            }
            counts.put(key, occurrences);
        }
        return counts;
    }
}
