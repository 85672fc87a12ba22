/*
 * Scrambles ints, arrays, strings, maps and matrices into deterministic mixed values using
 * wrapping int arithmetic, shifts, rotations, bit reversals and xors, with the public seed field
 * folded into every method. No method writes seed, so a result depends only on the arguments and
 * the seed at call time, and calls need no particular order. Most array and string methods carry a
 * rolling state from element to element, so the same input value at a different position gives a
 * different output. Inputs are read up to 32 array elements, 64 characters or 16 by 16 matrix
 * cells, and null arguments are read as empty. Some methods then sort, bucket, split or reduce the
 * mixed values with Euclid's algorithm.
 */
package app.hash120;

import app.hash41.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashScrambler {
    /**
     * Read by every method and written by none, so changing it between calls changes every later
     * result while calls made with the same seed repeat exactly.
     */
    public int seed = 489633;
    public final long baseKey = 984168118L;

    /**
     * Folds value, multiplier and seed into h, then picks one of two carry formulas from a bit
     * test before a fixed three-round subtraction.
     */
    public int mixInts(int value, int multiplier) {
        int h = multiplier ^ value ^ seed;
        int flip = Integer.reverseBytes(h) ^ 0x3aa93a1f;
        int carry;
        // Java gives & higher precedence than ^, so this compares (flip | value) ^ (flip & 0x199)
        // with value.
        if (((flip | value) ^ flip & 0x199) != value) {
            carry = h * 984168991 - Integer.rotateLeft(984168991, flip & 0x1f);
            flip = flip + carry - Integer.rotateRight(flip, seed & 0x1f);
        } else {
            carry = h - ((984168991 + flip) * 793 + (flip >> (flip & 0x1f)));
        }
        int bitScore = flip + carry;
        // Shift counts use only the low five bits, matching how Java masks int shift distances, so
        // bitScore & 0x1f keeps the shift in 0..31.
        int orbit = carry - ((984168991 + value) * 347 + (bitScore >> (bitScore & 0x1f)));
        int salt = seed ^ orbit;
        int tmp = salt - value;
        // tmp and salt do not change inside the loop, so orbit loses the same amount three times,
        // with int overflow wrapping.
        for (int i = 0; i < 3; i++) {
            orbit -= Integer.rotateRight(tmp, tmp & 0x1f) ^ (tmp + salt) * 805;
        }
        int tail = tmp + ((Integer.bitCount(seed) ^ orbit) + (seed + salt) * 505);
        // Subtraction binds tighter than ^, so the result is orbit ^ (rotateLeft(salt, 16) -
        // tail).
        return orbit ^ Integer.rotateLeft(salt, 16) - tail;
    }

    /**
     * Mixes a, b and seed into y, theta and eta, offsets the magnitudes of a and b by low bytes of
     * those values, takes their gcd and xors the gcd with the mixed ints.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int reversed = Integer.reverse(x);
        int y = 984169022;
        int flip = reversed ^ 0x3aa93a3e;
        // The product wraps on overflow, so the test is not a plain sign check: x = 0 gives 0 <= 0
        // and takes this branch, while x = 1 gives 984169022 <= 1 and takes the else.
        if (x * 984169022 <= x) {
            y = 984169022 + ((x ^ a) - Integer.rotateRight(x, x & 0x1f));
        } else {
            flip -= (984169022 + flip) * 695;
        }
        int[] snapshot = new int[3];
        int acc = ((x ^ seed * x - (flip + a)) + flip) * 933 ^ (y ^ y);
        snapshot[0] = Integer.rotateLeft(acc, a & 0x1f);
        snapshot[1] = flip >> (acc & 0x1f);
        int yShift = y & 0x1f;
        snapshot[2] = acc >> yShift;
        for (int i = 0; i < 3; i++) {
            flip -= (snapshot[i] + acc) * 327 - flip * flip;
        }
        int folded = y - seed - (flip >>> (seed & 0x1f));
        int theta = flip - Integer.rotateLeft(folded, yShift);
        int eta = folded - (((theta | a) ^ theta & 0x31e) - (y - a));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding a byte
        // plus one keeps both operands at least 1, so the loop below ends and the gcd is at least
        // 1.
        long alpha = Math.abs((long) a) + (eta & 0xff) + 1L;
        long beta = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        long u = alpha;
        long v = beta;
        // Worked trace: alpha 16 and beta 24 give (16, 24), then (24, 16), (16, 8), (8, 0),
        // leaving u = 8.
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }
        // The int expression (rotateLeft(y, 15) + theta) ^ eta is sign-extended to long, so a
        // negative value sets all upper 32 bits of the result.
        return u ^ (Integer.rotateLeft(y, 15) + theta ^ eta);
    }

    /**
     * Builds up to 32 mixed values from the input with a rolling state, then orders them with the
     * selection sort below, so output positions do not follow input positions.
     */
    public int[] transformSorted(int[] input, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int drift = 984168645;
        int marker = reversed ^ 0x3aa938c5;
        // A null input or empty array gives m = 0 and an empty result array, and elements past
        // index 31 are never read.
        int m = input == null ? 0 : Math.min(input.length, 32);
        int[] temp = new int[m];
        for (int i = 0; i < m; i++) {
            int v = input[i];
            Integer.reverseBytes(marker);
            // state stays fixed inside this loop, so drift loses (state + state) * 897 three
            // times.
            for (int j = 0; j < 3; j++) {
                drift -= (state + state) * 897;
            }
            marker = (state ^ (marker + v) * 313) - drift;
            state = marker - marker;
            temp[i] = Integer.rotateLeft(drift, 30) ^ state ^ marker;
        }
        // selection sort
        for (int i = 0; i < m; i++) {
            // k ends at the smallest value in i..m-1, or the largest when descending; the strict
            // comparison keeps the first of equal values. Example ascending on [5, 2, 9]: i = 0
            // picks k = 1 and gives [2, 5, 9], and later passes pick k = i.
            int k = i, p = i + 1;
            while (p < m) {
                boolean swap = descending ? (temp[p] > temp[k]) : (temp[p] < temp[k]);
                if (swap) k = p;
                p++;
            }
            // When k equals i the swap writes the same value back, so no separate check is needed.
            int t = temp[i];
            temp[i] = temp[k];
            temp[k] = t;
        }
        return temp;
    }

    /**
     * Same shape as transformSorted but with a two-way branch per element and bit-reversed
     * starting state, followed by the same selection sort.
     */
    public int[] transformSortedAlt(int[] input, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int drift = 984168641;
        int marker = reversed ^ 0x3aa938c1;
        int m = input == null ? 0 : Math.min(input.length, 32);
        int[] temp = new int[m];
        for (int i = 0; i < m; i++) {
            int v = input[i];
            int guard = state + ((Integer.highestOneBit(marker) ^ state) + (state - drift));
            state = guard ^ marker - guard + (marker - v);
            marker ^= (drift + v) * 521;
            int sum = marker + drift;
            // The product wraps, so sum = 0 passes (0 <= 5) while sum = 1 fails (585 > 5).
            if (sum * 585 <= 5) {
                int spin = drift + Integer.rotateLeft(marker, v & 0x1f);
                // Shifts bind tighter than ^ and & tighter than ^, so this xors state with three
                // terms: spin >>> (state & 0x1f), spin | v, and spin & 0x9d.
                state ^= spin >>> (state & 0x1f) ^ ((spin | v) ^ spin & 0x9d);
            } else {
                marker ^= sum - (drift & 0x193 ^ (drift | state));
            }
            // The shift count comes from the low five bits of v, so v = 33 shifts by 1.
            drift = marker >>> (v & 0x1f);
            Integer.rotateRight(state, marker & 0x1f);
            // seed and marker do not change in the loop, so state is xored with one fixed value
            // three times, which nets one xor.
            for (int k = 0; k < 3; k++) {
                state ^= Integer.highestOneBit(seed) ^ marker;
            }
            temp[i] = Integer.rotateLeft(drift, 11) ^ state ^ marker;
        }
        // selection sort
        for (int i = 0; i < m; i++) {
            int k = i, p = i + 1;
            while (p < m) {
                boolean swap = descending ? (temp[p] > temp[k]) : (temp[p] < temp[k]);
                if (swap) k = p;
                p++;
            }
            int t = temp[i];
            temp[i] = temp[k];
            temp[k] = t;
        }
        return temp;
    }

    /**
     * Derives two values from seed and value, changes one of them in one of four branches picked
     * by two low bits, and combines them with a rotated offset.
     */
    public int mixSingle(int value) {
        int phrase = seed ^ value;
        int piece = Integer.bitCount(phrase) ^ 0x3aa939be;
        // Subtraction binds tighter than ^, so piece - piece is taken first and chunk depends on
        // seed only, not on value.
        int chunk = piece - piece ^ (0x3aa939be ^ Integer.lowestOneBit(seed));
        // phrase already holds seed ^ value, so xoring value again gives echo equal to seed.
        int echo = phrase ^ value;
        int offset = (seed ^ chunk) + 56;
        int chunkA = chunk - Integer.rotateRight(chunk, chunk & 0x1f);
        int chunkB = echo - (offset - echo - ((echo | offset) ^ echo & 0x19e));
        // The & 3 applies to the whole product, giving a branch in 0..3; example chunkA + value =
        // 1 gives 461 & 3 = 1 and the chunkB xor below.
        int branch = (chunkA + value) * 461 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    chunkA -= (Integer.reverseBytes(value) ^ chunkA) + (offset - chunkB);
                } else {
                    chunkB += seed ^ chunkB ^ (chunkA ^ chunkA);
                }
            } else {
                chunkB ^= (value | offset) ^ offset & 0x11a;
            }
        } else {
            chunkA ^= (chunkB + chunkB) * 909 + Integer.rotateRight(offset, chunkB & 0x1f);
        }
        return Integer.rotateLeft(offset, 22) - chunkA ^ chunkB;
    }

    /**
     * Maps each of up to 32 inputs to one output at the same index, with probe, spin and gap
     * rebuilt per element from state, drift and marker carried from the previous element.
     */
    public int[] foldEach(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int drift = 984168641;
        int marker = reversed ^ 0x3aa938c1;
        int m = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[m];
        for (int i = 0; i < m; i++) {
            int v = input[i];
            int probe = marker - (seed + drift);
            // The xor of probe and its bit reverse must exactly equal drift to take the folding
            // branch; otherwise probe gets a rotated-state term.
            if ((Integer.reverse(probe) ^ probe) == drift) {
                int folded = state ^ ((state | state) ^ state & 0x19f);
                state = folded ^ Integer.rotateRight(probe, probe & 0x1f) + ((folded | folded) ^ folded & 0x108);
            } else {
                // << binds tighter than ^, so this adds rotateRight(state, seed & 0x1f) ^ (probe
                // << (probe & 0x1f)).
                probe += Integer.rotateRight(state, seed & 0x1f) ^ probe << (probe & 0x1f);
            }
            int spin = state + (Integer.rotateLeft(probe, v & 0x1f) - (probe + probe));
            // One shift count serves both lines below: the plain left shift drops the high bits of
            // drift, while the rotation keeps them, and gap measures from the shifted form.
            int shift = drift & 0x1f;
            marker = drift << shift;
            int rotated = Integer.rotateLeft(drift, shift);
            int gap = marker - spin;
            drift -= rotated ^ gap;
            state = spin - (gap - (spin - seed));
            // Runs two passes; each subtracts from state a value depending on the current state
            // and v, so the passes differ.
            for (int n = 2; n > 0; n--) {
                state -= (state ^ v) - ((state | v) ^ state & 0x7d);
                marker = drift * drift ^ ((drift | marker) ^ drift & 0x293);
            }
            // Additive binds tighter than ^, giving (rotateLeft(drift, 19) - marker) ^ state.
            output[i] = Integer.rotateLeft(drift, 19) - marker ^ state;
        }
        return output;
    }

    /**
     * Mixes value with seed through a bit reverse and, separately, uses the low five bits of value
     * as a rotate count near the end.
     */
    public int mixValue(int value) {
        int reversed = Integer.reverse(seed ^ value);
        int counterReverse = 984168979;
        int stash = reversed ^ 0x3aa93a13;
        int overlap = stash * 984168979 - (Integer.reverseBytes(984168979) ^ stash);
        int twist = stash ^ Integer.rotateLeft(stash, seed & 0x1f) + (stash >> (stash & 0x1f));
        int swirl = twist ^ overlap + twist - Integer.rotateRight(twist, seed & 0x1f);
        for (int i = 0; i < 4; i++) {
            swirl ^= Integer.rotateRight(overlap, 19) - (seed ^ 0x3aa93a13);
        }
        int spiral = overlap ^ (overlap * 984168979 ^ (0x3aa93a13 ^ swirl));
        // The rotate count uses value & 0x1f, so values equal in their low five bits rotate spiral
        // by the same amount.
        int result = Integer.rotateRight(spiral, value & 0x1f) + (swirl - swirl) ^ spiral;
        for (int n = 2; n > 0; n--) {
            result ^= (swirl | swirl) ^ swirl & 0x1f6;
            // n is 2 then 1, so counterReverse gains twice the first result and once the second.
            counterReverse += result * n;
        }
        return result ^ Integer.rotateLeft(counterReverse, 17) - swirl;
    }

    /**
     * Scatters the first 64 characters of word into 16 counters, read from index len - 1 down to
     * 0, adding 1 to 4 per character; null or empty text leaves all counters at zero.
     */
    public int[] charHistogram(String word) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 984168671;
        int counterReverse = reversed ^ 0x3aa938df;
        String text = word == null ? "" : word;
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < len; i++) {
            // This reads the first 64 characters in reverse: for "abc" the order is c, b, a, and
            // for a 100-character string the first read is index 63.
            char ch = text.charAt(len - 1 - i);
            int step = acc + (((state | ch) ^ state & 0x277) - (acc ^ ch));
            acc = step ^ (Integer.reverseBytes(state) ^ step);
            counterReverse -= counterReverse >>> (ch & 0x1f);
            // n - 1 is 1 then 0, so Integer.reverse gives 0x80000000 on the first pass and 0 on
            // the second.
            for (int n = 2; n > 0; n--) {
                state ^= Integer.rotateLeft(acc, acc & 0x1f) - (seed ^ acc);
                counterReverse ^= Integer.reverse(n - 1) ^ acc;
            }
            int sum = state + acc;
            state = sum + sum * 249;
            // Clearing the sign bit keeps the remainder in 0..15, and (counterReverse & 3) + 1
            // adds 1 to 4, so the counters total between len and 4 * len.
            buckets[((Integer.rotateLeft(acc, 17) + counterReverse ^ state) & 0x7fffffff) % 16] += (counterReverse & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks up to 16 rows and 16 columns in row order, evolving state, salt and core per cell, and
     * packs the final values into one long.
     */
    public long mixMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int core = 984169039;
        int salt = reversed ^ 0x3aa93a4f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] vec = matrix[i];
            // A null row is skipped, and rows may differ in length because each row gets its own
            // column limit.
            if (vec != null) {
                int cols = Math.min(vec.length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = matrix[i][j];
                    int shift = seed & 0x1f;
                    int pivot = core ^ (salt >> shift) - (core << shift);
                    // k runs 3, 2, 1; the else branch runs only when state ^ salt equals the
                    // current k.
                    for (int k = 3; k > 0; k--) {
                        if ((state ^ salt) != k) {
                            // state ^ state cancels and + binds tighter than ^, so this is salt ^=
                            // seed + salt.
                            salt ^= state ^ state ^ seed + salt;
                        } else {
                            state -= (pivot + k) * 173 - (state + salt);
                        }
                    }
                    for (int r = 0; r < 3; r++) {
                        // (salt | salt) ^ (salt & 0x260) equals salt with the bits of 0x260
                        // cleared, compared signed with r.
                        if (((salt | salt) ^ salt & 0x260) <= r) {
                            pivot -= seed ^ salt;
                        } else {
                            salt -= (pivot ^ r) + (state + state);
                        }
                    }
                    salt -= (salt | state) ^ salt & 0x225;
                    state += salt * pivot;
                    core = pivot - ((pivot | state) ^ pivot & 0x187 ^ state << (state & 0x1f));
                }
            }
        }
        // The high half is rotateLeft(core, 17) ^ state ^ salt; masking core with 0xffffffffL
        // stops sign extension, so core = -1 adds 0x00000000ffffffff rather than all ones, which
        // would flip the high half.
        return (long) (Integer.rotateLeft(core, 17) ^ state ^ salt) << 32 ^ core & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 inputs to one output at the same index, with anchor, drift and state
     * carried between elements and drift seeded from the bit count of seed.
     */
    public int[] mixArray(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int anchor = 984168350;
        int drift = bits ^ 0x3aa9379e;
        int m = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[m];
        for (int i = 0; i < m; i++) {
            int raw = input[i];
            int shift = anchor & 0x1f;
            int t = drift + (state >> shift);
            // & binds tighter than ^, so mix is (t & 0x1dc) ^ (t | raw).
            int mix = t & 0x1dc ^ (t | raw);
            Integer.reverseBytes(raw);
            // Two passes; precedence gives ((seed + state) * 365) ^ (mix + anchor), and mix
            // changes between passes.
            for (int j = 0; j < 2; j++) {
                mix -= (seed + state) * 365 ^ mix + anchor;
            }
            int swirl = mix ^ (anchor >>> shift ^ state + mix);
            drift = swirl - Integer.rotateRight(swirl, state & 0x1f);
            // The loop runs exactly once, with k = 1.
            for (int k = 1; k > 0; k--) {
                anchor = (anchor ^ Integer.lowestOneBit(state)) + (drift - raw) - (drift - state);
            }
            output[i] = Integer.rotateLeft(anchor, 11) - drift ^ state;
        }
        return output;
    }

    /**
     * Returns the index of the last element whose derived check value equals target, or -1 when
     * none matches or the array is null or empty.
     */
    public int indexOfMatch(int[] data, int target) {
        int fingerprint = seed ^ target;
        int reversed = Integer.reverseBytes(fingerprint);
        int token = 984168377;
        int mixed = reversed ^ 0x3aa937b9;
        int m = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < m; i++) {
            int value = data[i];
            int set = Integer.rotateLeft(token, fingerprint & 0x1f) ^ fingerprint * mixed;
            Integer.rotateRight(set, set & 0x1f);
            // set is assigned the same product on every pass, so after the loop it holds (mixed +
            // fingerprint) * 715 for the current fingerprint.
            for (int j = 0; j < 3; j++) {
                set = (mixed + fingerprint) * 715;
            }
            token = set + (fingerprint - seed) - (fingerprint - seed);
            // fingerprint absorbs each element, so whether index i matches depends on all elements
            // before it.
            fingerprint -= value ^ token;
            // found is overwritten on each match, which is why a later match replaces an earlier
            // one.
            if ((Integer.rotateLeft(token, 15) - mixed ^ fingerprint) == target) found = i;
        }
        return found;
    }

    /**
     * Returns running 64-bit sums: out[i] is the wrapping sum of one packed word per element for
     * indices 0..i.
     */
    public long[] cumulativeLongs(int[] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int glow = 984168260;
        int spin = reversed ^ 0x3aa93744;
        int m = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[m];
        long carry = 0L;
        for (int i = 0; i < m; i++) {
            int value = data[i];
            if (((state | glow) ^ state & 0x281) <= spin) {
                glow -= state - spin;
            } else {
                spin = Integer.highestOneBit(glow) ^ state;
            }
            int mid = spin + (state + glow - (spin + value));
            int blend = mid ^ Integer.rotateRight(glow, state & 0x1f) - ((glow | mid) ^ glow & 0x4e);
            int branch = state - state & 3;
            if (branch != 0) {
                if (branch == 1) {
                    state += (Integer.lowestOneBit(value) ^ glow) + (seed + glow);
                } else {
                    blend += state * blend - state * value;
                }
            } else {
                blend = Integer.rotateLeft(blend, seed & 0x1f);
                blend += (glow | state) ^ glow & 0x287;
            }
            int mask = (seed | glow) ^ glow & 0x284;
            // Both the unsigned shift here and the rotation below use the low five bits of value.
            int shift = value & 0x1f;
            spin = blend - (mask ^ state >>> shift);
            state ^= Integer.rotateRight(glow, shift) ^ ((spin | spin) ^ spin & 0x27);
            // Packs rotateLeft(glow, 28) - spin ^ state into the high half and glow,
            // zero-extended, into the low half before adding to carry.
            carry += (long) (Integer.rotateLeft(glow, 28) - spin ^ state) << 32 ^ glow & 0xffffffffL;
            out[i] = carry;
        }
        return out;
    }

    /**
     * Copies source into a new insertion-ordered map whose keys are prefix, key and a hex suffix
     * from a rolling mix of the key hash codes; a null source gives an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int anchor = 984168571;
        int probe = reversed ^ 0x3aa9387b;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) return result;
        // A null prefix is read as empty, and String.valueOf turns null keys and values into the
        // text "null".
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int mix = probe ^ seed;
            // The subtracted term does not involve mix, so mix loses (seed | anchor) ^ (anchor &
            // 0x174) ^ (state + state) four times.
            for (int i = 0; i < 4; i++) {
                mix -= (seed | anchor) ^ anchor & 0x174 ^ state + state;
            }
            state = Integer.rotateLeft(mix, mix & 0x1f);
            probe = mix ^ (h + mix ^ anchor - mix);
            // The product wraps on overflow, so the comparison depends on the wrapped signed
            // value.
            if ((probe + seed) * 105 > state) {
                int t = (state ^ seed) - (seed + state) * 219;
                anchor = t - (Integer.rotateRight(state, t & 0x1f) - (state - probe));
            } else {
                probe += (anchor | anchor) ^ anchor & 0x35e;
            }
            // toHexString prints unsigned hex without leading zeros: 255 gives "ff", -1 gives
            // "ffffffff". If two entries build the same key, put keeps the later value.
            result.put(p + key + Integer.toHexString(Integer.rotateLeft(anchor, 26) ^ state ^ probe),
                    String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Maps each of up to 32 inputs to one output at the same index; the bit count and highest set
     * bit of each value drive the update.
     */
    public int[] transformEach(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int anchor = 984168928;
        int drift = reversed ^ 0x3aa939e0;
        int m = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[m];
        for (int i = 0; i < m; i++) {
            int value = input[i];
            int seen = anchor ^ Integer.rotateLeft(state, anchor & 0x1f) + (drift ^ anchor);
            int zero = seen - seen;
            drift = zero ^ zero - state + (Integer.bitCount(value) ^ state);
            // Wrapping squares decide the branch: drift 0 and 1 pass (0 <= 0, 1 <= 1), drift 2
            // fails (4 > 2), and drift -1 fails (1 > -1).
            if (drift * drift <= drift) {
                anchor = seen ^ ((state + state) * 213 ^ (Integer.highestOneBit(value) ^ seen));
                state ^= anchor * state;
            } else {
                anchor = seen - ((seen | state) ^ seen & 0x24d);
            }
            state += state - state + (Integer.bitCount(seed) ^ state);
            // Four rounds that update state and anchor in turn, each round seeing the other's new
            // value.
            for (int n = 0; n < 4; n++) {
                state -= anchor ^ drift ^ (state + value) * 507;
                anchor += (state + drift) * 745 ^ (state + state) * 17;
            }
            // Combines rotateLeft(anchor, 9), state and drift by xor, so each output depends on
            // all earlier inputs.
            output[i] = Integer.rotateLeft(anchor, 9) ^ state ^ drift;
        }
        return output;
    }

    /**
     * Mixes value and seed into folded, runs four passes of one fixed branch, then multiplies
     * folded by an intermediate.
     */
    public int mixOne(int value) {
        int folded = seed ^ value;
        int spin = Integer.reverseBytes(folded) ^ 0x3aa936fd;
        int shift = folded & 0x1f;
        int acc = spin - ((folded + spin) * 327 ^ spin >>> shift);
        for (int i = 0; i < 4; i++) {
            // folded and shift stay fixed in the loop, so every pass takes the same branch: the
            // first when the low five bits of folded are nonzero, since a shift of 0 leaves folded
            // unchanged.
            if (folded >>> shift != folded) {
                acc ^= Integer.rotateRight(984168189, 29) ^ ((seed | folded) ^ folded & 0x2ff);
            } else {
                acc += folded ^ 0x3aa936fd;
            }
        }
        int mid = acc - (folded - value - (folded ^ folded));
        int result = folded * mid - (seed ^ mid);
        return Integer.rotateLeft(984168189, 18) ^ result ^ mid;
    }

    /**
     * Walks up to 32 inputs from last to first, sorts each into one of 13 bins, and stores value ^
     * drift, so each bin list holds values in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int anchor = 984168910;
        int drift = bits ^ 0x3aa939ce;
        int m = input == null ? 0 : Math.min(input.length, 32);
        // TreeMap iterates bins in ascending order 0..12, and only bins that received a value
        // appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < m; i++) {
            int value = input[m - 1 - i];
            state ^= anchor - state;
            int gamma = drift ^ ((state | state) ^ state & 0x396);
            if (Integer.rotateRight(anchor, state & 0x1f) > 23) {
                state = (Integer.bitCount(anchor) ^ anchor) - (anchor >>> (value & 0x1f));
                drift = gamma - (state << (seed & 0x1f));
            } else {
                drift = gamma ^ gamma + state - (anchor - seed);
            }
            // drift is fixed in the loop, so each pass multiplies state by (1 + drift); drift = 1
            // multiplies state by 8 overall.
            for (int k = 0; k < 3; k++) {
                state += drift * state;
            }
            anchor ^= (state + state) * 83;
            // Clearing the sign bit keeps the remainder in 0..12.
            int bin = ((Integer.rotateLeft(anchor, 20) ^ state ^ drift) & 0x7fffffff) % 13;
            buckets.computeIfAbsent(bin, k -> new ArrayList<>()).add(value ^ drift);
        }
        return buckets;
    }

    /**
     * Scatters the first 64 characters in forward order into 12 counters, adding 1 to 4 per
     * character; null text gives all zeros.
     */
    public int[] stringBuckets(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int anchor = 984168426;
        int drift = reversed ^ 0x3aa937ea;
        String s = text == null ? "" : text;
        int m = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int gamma = anchor + (Integer.lowestOneBit(seed) ^ drift);
            for (int j = 4; j > 0; j--) {
                // highestOneBit(state) ^ gamma is compared signed with state, and gamma changes
                // each pass, so passes may take different branches.
                if ((Integer.highestOneBit(state) ^ gamma) > state) {
                    gamma = state - gamma + (seed + state);
                } else {
                    gamma ^= (gamma + j) * 951 ^ (state ^ drift);
                }
            }
            drift = (drift ^ (gamma ^ state ^ (seed + gamma) * 769)) + (state - state);
            state ^= gamma + ch;
            anchor = gamma + (ch + drift);
            // Clearing the sign bit keeps the index in 0..11, and (drift & 3) + 1 adds 1 to 4.
            buckets[((Integer.rotateLeft(anchor, 30) - drift ^ state) & 0x7fffffff) % 12] += (drift & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, closing a piece after a character when
     * a mixed value is even; joined in order, the pieces give back those characters.
     */
    public List<String> splitWords(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int anchor = 984168907;
        int drift = reversed ^ 0x3aa939cb;
        String s = text == null ? "" : text;
        int m = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            drift = drift + ((anchor | drift) ^ anchor & 0x19c) ^ anchor + anchor;
            Integer.rotateRight(anchor, drift & 0x1f);
            Integer.reverseBytes(state);
            int k = 0;
            int rounds;
            // The loop counts k up to 3 and leaves rounds at 3 when it exits.
            while (true) {
                rounds = 3;
                if (k >= 3) {
                    break;
                }
                k++;
            }
            // Runs with rounds 3, 2 and 1; delta ^ delta cancels, so anchor becomes delta ^ (state
            // - rounds).
            do {
                int delta = drift - ch + Integer.rotateLeft(state, state & 0x1f);
                anchor = delta ^ (delta ^ delta ^ state - rounds);
            } while (--rounds > 0);
            state += (seed | drift) ^ drift & 0x262;
            current.append(ch);
            // Only the lowest bit of (rotateLeft(anchor, 4) - drift) ^ state decides the cut, and
            // a piece holds at least one character.
            if (((Integer.rotateLeft(anchor, 4) - drift ^ state) & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the last, unclosed piece; empty text gives an empty list, never an empty piece.
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Sorts up to 32 inputs, in forward order, into six bins held in a TreeMap, storing value ^
     * drift in bin lists that keep input order.
     */
    public Map<Integer, List<Integer>> bucketByMod6(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int anchor = 984168356;
        int drift = reversed ^ 0x3aa937a4;
        int m = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < m; i++) {
            int value = input[i];
            for (int j = 4; j > 0; j--) {
                // Wrapping product compared signed with j, which counts 4 down to 1.
                if ((drift + anchor) * 207 <= j) {
                    state += ((anchor | drift) ^ anchor & 0x36) + drift * state;
                } else {
                    state ^= (state + j) * 803;
                }
            }
            int gamma = state - (state + value) * 773;
            drift -= (drift + drift) * 933 ^ gamma - seed;
            // gamma stays fixed in these four passes while drift and anchor change.
            for (int n = 4; n > 0; n--) {
                if (Integer.rotateLeft(gamma, gamma & 0x1f) < anchor) {
                    drift += drift ^ value;
                } else {
                    anchor += (gamma + anchor) * 915;
                }
            }
            state = gamma + ((gamma | drift) ^ gamma & 0xf7);
            // Clearing the sign bit keeps the remainder in 0..5.
            int bin = ((Integer.rotateLeft(anchor, 17) - drift ^ state) & 0x7fffffff) % 6;
            buckets.computeIfAbsent(bin, k -> new ArrayList<>()).add(value ^ drift);
        }
        return buckets;
    }

    /**
     * Mixes x, y and seed into offset, halfB and temp, adds their low bytes plus one to the
     * magnitudes of x and y, and returns the gcd xored with a mixed int.
     */
    public long mixPair(int x, int y) {
        int base = x ^ y ^ seed;
        int reversed = Integer.reverse(base) ^ 0x3aa93871;
        int halfA = base ^ (reversed + 984168561) * 331 - (reversed + reversed) * 139;
        int temp = ((Integer.bitCount(984168561) ^ halfA) + halfA) * 637 - (984168561 - halfA);
        int halfB = 984168561 * seed ^ (0x3aa93871 ^ temp);
        int offset = (halfA ^ halfB >> (temp & 0x1f)) - (seed + temp) * 67;
        // Example: x = -12 with offset & 0xff = 3 gives 16, and y = 18 with halfB & 0xff = 5 gives
        // 24, so the loop returns 8.
        long a = Math.abs((long) x) + (offset & 0xff) + 1L;
        long b = Math.abs((long) y) + (halfB & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        long u = a;
        long v = b;
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }
        // Precedence gives offset ^ (rotateLeft(halfB, 24) - temp), sign-extended to long before
        // the xor with u.
        return u ^ (offset ^ Integer.rotateLeft(halfB, 24) - temp);
    }

    /**
     * Returns the index of the last element whose derived check equals target, or -1; mixed and
     * weight start from target and seed.
     */
    public int indexOfHash(int[] input, int target) {
        int mixed = seed ^ target;
        int bits = Integer.bitCount(mixed);
        int counter = 984168285;
        int weight = bits ^ 0x3aa9375d;
        int m = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int i = 0; i < m; i++) {
            int val = input[i];
            // Wrapping multiply, so a large weight can make the product smaller than counter.
            if (weight * counter < counter) {
                counter = Integer.reverse(mixed) ^ mixed;
                mixed ^= weight >> (weight & 0x1f) ^ seed * weight;
            } else {
                weight ^= (seed | mixed) ^ mixed & 0x3c5;
            }
            weight += Integer.rotateLeft(counter, seed & 0x1f);
            // mixed - mixed cancels, so this subtracts counter shifted left by the low five bits
            // of seed.
            mixed -= mixed - mixed + (counter << (seed & 0x1f));
            int step = counter + (val * mixed ^ counter + counter);
            counter = step + (step >>> (mixed & 0x1f));
            // Because counter absorbs each val through step, a match at index i depends on all
            // earlier elements.
            if ((Integer.rotateLeft(counter, 30) ^ mixed ^ weight) == target) found = i;
        }
        return found;
    }

    /**
     * Picks one of four tweaks from two bits of a rotated mix, then combines spin, mix and twist
     * into one int.
     */
    public int mixSingleAlt(int value) {
        int folded = seed ^ value;
        int bits = Integer.bitCount(folded);
        int twist = 984168468;
        int spin = bits ^ 0x3aa93814;
        int mix = folded + 649118096;
        int shift = value & 0x1f;
        // The rotation count comes from value & 0x1f, and the & 3 keeps the branch in 0..3.
        int branch = Integer.rotateRight(mix, shift) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    spin ^= spin + spin - (mix << shift);
                } else {
                    twist = 984168468 + Integer.rotateLeft(984168468, mix & 0x1f);
                }
            } else {
                mix -= mix >> shift;
            }
        } else {
            mix ^= spin >>> 20;
        }
        int seg = mix - (spin - value);
        int comp = spin + seg ^ seg;
        // (twist | twist) ^ (twist & 0x57) equals twist with the bits of 0x57 cleared.
        int tail = ((twist | twist) ^ twist & 0x57) + spin * comp;
        return comp ^ Integer.rotateLeft((comp + tail) * 355 ^ twist, 9) + tail;
    }

    /**
     * Builds up to 32 mixed values with anchor, drift and state carried between elements, then
     * orders them with the selection sort below.
     */
    public int[] sortMixed(int[] input, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int anchor = 984168279;
        int drift = reversed ^ 0x3aa93757;
        int m = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[m];
        for (int i = 0; i < m; i++) {
            int value = input[i];
            anchor -= ((anchor | value) ^ anchor & 0x183) - state * state;
            int anchorShift = anchor & 0x1f;
            // & binds tighter than ^ and |, so gamma is (state & 0x32) ^ (state | drift) ^
            // rotateRight(drift, anchorShift).
            int gamma = state & 0x32 ^ (state | drift) ^ Integer.rotateRight(drift, anchorShift);
            if (gamma + seed > drift) {
                drift -= gamma + drift + (drift - value);
            } else {
                gamma -= (drift << (seed & 0x1f)) + (drift + gamma) * 919;
            }
            int valueShift = value & 0x1f;
            drift += gamma + anchor ^ Integer.rotateRight(gamma, valueShift);
            // anchorShift and valueShift both keep shift counts in 0..31.
            state = gamma - ((gamma << anchorShift) + (anchor << valueShift)) ^ (Integer.bitCount(seed) ^ drift);
            output[i] = Integer.rotateLeft(anchor, 28) + drift ^ state;
        }
        // selection sort
        for (int i = 0; i < m; i++) {
            int k = i, p = i + 1;
            while (p < m) {
                // Strict comparison keeps the first of equal values as the pick, as in
                // transformSorted.
                boolean swap = descending ? (output[p] > output[k]) : (output[p] < output[k]);
                if (swap) k = p;
                p++;
            }
            int t = output[i];
            output[i] = output[k];
            output[k] = t;
        }
        return output;
    }

    /**
     * Counts up to 32 keys under names built from each trimmed key plus a hex suffix in 0..1f from
     * a rolling mix; the map keeps first-insertion order of names.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int anchor = 984168513;
        int drift = reversed ^ 0x3aa93841;
        int m = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> table = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String key = keys[i];
            // A null key hashes as 0 here and becomes the empty string in the name.
            int value = key == null ? 0 : key.hashCode();
            int gamma = state - (drift - drift);
            int sum = drift + gamma;
            // The & 3 applies to the whole product, so branch is in 0..3.
            int branch = sum * 379 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            drift ^= (Integer.bitCount(seed) ^ drift) - ((gamma | value) ^ gamma & 0x1b9);
                        } else {
                            gamma += anchor + gamma;
                        }
                    } else {
                        gamma ^= sum ^ (Integer.reverse(gamma) ^ gamma);
                    }
                } else {
                    gamma = anchor ^ anchor;
                    gamma ^= Integer.rotateLeft(anchor, value & 0x1f);
                }
            } else {
                gamma += anchor + anchor ^ (anchor ^ value);
            }
            int delta = anchor + (value + drift ^ gamma + drift);
            drift += (delta + drift) * 257;
            for (int n = 3; n > 0; n--) {
                // Shift binds tighter than ==; gamma is fixed in the loop while n - 1 runs 2, 1,
                // 0.
                if (gamma >>> (seed & 0x1f) == n - 1) {
                    delta ^= Integer.bitCount(gamma) ^ drift;
                } else {
                    drift += drift + gamma;
                }
            }
            int shift = delta & 0x1f;
            state = gamma + (delta >>> shift ^ delta >>> (gamma & 0x1f));
            anchor = (state ^ state) - Integer.rotateRight(drift, shift);
            String prefix = keys[i];
            // The suffix is one or two hex digits: 26 gives "1a", so " ab " becomes "ab1a".
            String name = (prefix == null ? "" : prefix.trim())
                    + Integer.toHexString((Integer.rotateLeft(anchor, 27) - drift ^ state) & 0x1f);
            Integer prev = table.get(name);
            // A repeated name adds 1 to its count, so the counts sum to the number of keys read.
            table.put(name, (prev == null ? 0 : prev) + 1);
        }
        return table;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into pieces, closing a piece
     * when three low bits of a mixed value are zero; joined, the pieces give those characters
     * reversed.
     */
    public String[] splitByMask(String word) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int anchor = 984168996;
        int drift = bits ^ 0x3aa93a24;
        String s = word == null ? "" : word;
        int m = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            int t = drift - seed * anchor;
            int gap = state - ch;
            anchor += gap;
            drift = t - (anchor + t) * 93;
            // Runs once with next = 0, so the test is whether (anchor + state) * 241 wraps to a
            // value at most 0.
            for (int j = 1; j > 0; j--) {
                int next = j - 1;
                anchor -= (anchor + state) * 241 <= next
                        ? seed ^ state ^ gap
                        : drift - next - Integer.rotateLeft(drift, seed & 0x1f);
            }
            current.append(ch);
            // Three low bits must all be zero for a cut, so pieces are usually longer than in
            // splitWords.
            if (((Integer.rotateLeft(anchor, 23) - drift ^ state) & 7) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Sorts up to 32 inputs into 13 bins storing value ^ drift, but in a LinkedHashMap, so bins
     * appear in the order first used rather than sorted.
     */
    public Map<Integer, List<Integer>> bucketByMod13(int[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int anchor = 984168728;
        int drift = reversed ^ 0x3aa93918;
        int m = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            int value = input[i];
            int shift = state & 0x1f;
            int t = anchor + (Integer.rotateRight(anchor, shift) ^ state >> (drift & 0x1f));
            drift = state + value - (drift >>> shift);
            int gamma = t + (t + t) * 803 + state - (Integer.highestOneBit(value) ^ state);
            // Wrapping product compared signed with state.
            if ((gamma + gamma) * 741 >= state) {
                state = Integer.rotateLeft(state, value & 0x1f);
                anchor = gamma - (drift >> (gamma & 0x1f));
            } else {
                anchor = seed ^ drift ^ gamma;
            }
            state ^= (anchor + value) * 677 + ((state | anchor) ^ state & 0x97);
            for (int j = 3; j > 0; j--) {
                if ((Integer.bitCount(drift) ^ anchor) >= state) {
                    state = (state | anchor) ^ anchor & 0x2ad;
                } else {
                    drift += (state ^ state) - (state + drift);
                }
            }
            // Clearing the sign bit keeps the remainder in 0..12.
            int link = ((Integer.rotateLeft(anchor, 26) ^ state ^ drift) & 0x7fffffff) % 13;
            buckets.computeIfAbsent(link, k -> new ArrayList<>()).add(value ^ drift);
        }
        return buckets;
    }

    /**
     * Runs value through a new HashMixer4's mixIntB, then mixes that result with seed through a
     * branch and three conditional rounds.
     */
    public int mixViaHelper(int value) {
        int first = new HashMixer4().mixIntB(value);
        int second = Integer.reverseBytes(seed ^ first);
        int twist = 984168417;
        int third = second ^ 0x3aa937e1;
        int fourth = Integer.bitCount(first) ^ 0x3aa937e1;
        // Precedence gives (fourth >> (third & 0x1f)) & 3, and both 2 and 3 take the twist branch.
        int branch = fourth >> (third & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                twist = 0x3aa937e1 ^ Integer.rotateRight(984168417, seed & 0x1f);
            } else {
                fourth += Integer.lowestOneBit(first) ^ third;
            }
        } else {
            third += (984168417 + first) * 229;
        }
        int cfg = (fourth - first ^ third - seed ^ third)
                - ((fourth + twist) * 839 - (Integer.lowestOneBit(twist) ^ fourth));
        for (int i = 0; i < 3; i++) {
            // (twist | fourth) ^ (twist & 0x2c4) is compared signed with i, which runs 0, 1, 2.
            if (((twist | fourth) ^ twist & 0x2c4) >= i) {
                cfg ^= fourth + fourth;
            } else {
                twist ^= twist - i;
            }
        }
        return fourth ^ Integer.rotateLeft(((cfg | cfg) ^ cfg & 0x97) + (twist + fourth), 4) - cfg;
    }

    /**
     * Returns running totals where each step subtracts one packed 64-bit word, so out[i] is minus
     * the wrapping sum of words 0..i.
     */
    public long[] runningDiffs(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int anchor = 984168552;
        int drift = reversed ^ 0x3aa93868;
        int m = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[m];
        long total = 0L;
        for (int i = 0; i < m; i++) {
            int value = values[i];
            // The switch sends 2 and 3 to default, which multiplies anchor by value.
            switch (Integer.rotateRight(drift, seed & 0x1f) & 3) {
                case 0 -> state += Integer.highestOneBit(state) ^ anchor;
                case 1 -> anchor += Integer.rotateRight(state, value & 0x1f);
                default -> anchor = anchor * value - (anchor & 0xd1 ^ (anchor | anchor));
            }
            anchor += Integer.rotateRight(state, value & 0x1f);
            int t = state ^ (Integer.bitCount(value) ^ anchor ^ state - value);
            state = t - ((drift ^ t) + Integer.rotateRight(t, seed & 0x1f));
            // drift becomes drift * (1 + drift): 3 becomes 12.
            drift += drift * drift;
            // Same packing as elsewhere: mixed int in the high half, anchor zero-extended in the
            // low half.
            total -= (long) (Integer.rotateLeft(anchor, 30) - drift ^ state) << 32 ^ anchor & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Like runningDiffs, subtracts one packed word per element into a running total, with drift
     * seeded from the bit count of seed.
     */
    public long[] cumulativeDiffs(int[] values) {
        int bits = Integer.bitCount(seed);
        int anchor = 984168967;
        int drift = bits ^ 0x3aa93a07;
        int m = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[m];
        long total = 0L;
        for (int i = 0; i < m; i++) {
            int value = values[i];
            drift = (anchor >> (value & 0x1f)) + (drift + anchor);
            int gamma = anchor * anchor + (Integer.bitCount(value) ^ drift);
            Integer.rotateRight(drift, anchor & 0x1f);
            for (int k = 0; k < 4; k++) {
                anchor ^= gamma * seed - Integer.rotateLeft(drift, seed & 0x1f);
            }
            anchor = anchor + gamma ^ (drift + anchor) * 361;
            // Only the exact difference 7 between gamma and value takes the first branch.
            if (gamma - value == 7) {
                int t = anchor - (anchor + value) * 699;
                anchor = t + ((value ^ gamma) + (Integer.bitCount(seed) ^ t));
            } else {
                drift -= Integer.bitCount(drift) ^ anchor;
            }
            // The low half is anchor masked to 32 bits and the high half the shifted xor; ^ is
            // commutative, so operand order does not matter.
            total -= anchor & 0xffffffffL ^ (long) (gamma ^ Integer.rotateLeft(anchor, 7) ^ drift) << 32;
            out[i] = total;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts after a character when bits 1 and
     * 2 of a mixed value are both zero.
     */
    public String[] splitByBitPair(String word) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int anchor = 984168518;
        int drift = reversed ^ 0x3aa93846;
        String s = word == null ? "" : word;
        int m = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            for (int j = 0; j < 2; j++) {
                // j = 0 compares state with itself and takes the first branch; j = 1 compares
                // state << 1, so state 5 passes (10 >= 5) and -1 fails (-2 < -1).
                if (state << (j & 0x1f) >= state) {
                    anchor += Integer.rotateLeft(drift, anchor & 0x1f);
                } else {
                    // state cancels against itself, leaving state equal to the bit count of seed.
                    state ^= Integer.bitCount(seed) ^ state;
                }
            }
            int gamma = state - (state - ch - (drift + anchor) * 111);
            int gammaShift = gamma & 0x1f;
            drift += (anchor >> gammaShift) - (seed + anchor) * 265;
            int t = anchor - (Integer.rotateRight(gamma, gammaShift) ^ (Integer.reverse(drift) ^ drift));
            int driftShift = drift & 0x1f;
            anchor = t + (((gamma | ch) ^ gamma & 0x155) - Integer.rotateRight(drift, driftShift));
            int branch = Integer.rotateRight(anchor, driftShift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            anchor += (anchor + gamma) * 5 - (anchor - seed);
                        } else {
                            drift -= ((drift | gamma) ^ drift & 0x3d7) - (gamma + drift);
                        }
                    } else {
                        gamma -= anchor * drift;
                    }
                } else {
                    drift += (anchor + ch) * 897;
                }
            } else {
                gamma ^= gamma >>> driftShift ^ gamma * gamma;
            }
            state = gamma ^ gamma - anchor;
            current.append(ch);
            // The mask 6 tests bits 1 and 2 together.
            if (((Integer.rotateLeft(anchor, 22) ^ state ^ drift) & 6) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns running sums of packed words whose low half is a fixed constant and whose high half
     * mixes state and drift.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int drift = Integer.bitCount(state) ^ 0x3aa93738;
        int m = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[m];
        long total = 0L;
        for (int i = 0; i < m; i++) {
            int value = values[i];
            int lead = state + Integer.rotateRight(drift, value & 0x1f);
            int product = drift ^ drift * value;
            state = lead + (product - seed - (lead - product));
            int t = product + (product - 984168248);
            // The left side wraps for large value, so a large positive value can compare as
            // negative.
            if (984168248 + value < t) {
                drift = t + (value * state + (state >>> (state & 0x1f)));
                state ^= ((state | seed) ^ state & 0x1c1) + 1406737472;
            } else {
                drift = (t + seed) * 69 ^ state >>> 24;
            }
            // Low halves add on their own modulo 2^32, so after two elements the low half of total
            // is 2 * 984168248 = 1968336496.
            total += (long) (Integer.rotateLeft(984168248, 22) ^ state ^ drift) << 32 ^ 984168248 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes x, y and seed into tail, anchor and gamma, adds their low bytes plus one to the
     * magnitudes of x and y, and returns the gcd xored with a mixed int.
     */
    public long pairGcdMix(int x, int y) {
        int base = x ^ y ^ seed;
        int bits = Integer.bitCount(base);
        int anchor = 984169052;
        int drift = bits ^ 0x3aa93a5c;
        int lead = base - (drift >> 28);
        int gamma = drift ^ (Integer.highestOneBit(984169052) ^ 0x3aa93a5c) + lead * 984169052;
        for (int n = 2; n > 0; n--) {
            // seed * anchor wraps, and anchor can change between the two passes.
            if (seed * anchor >= 17) {
                gamma -= gamma >> (gamma & 0x1f);
            } else {
                anchor -= gamma * lead;
            }
        }
        int tail = lead + gamma - (Integer.rotateRight(anchor, gamma & 0x1f) ^ (seed ^ gamma));
        // As in gcdMix, both operands are at least 1, so Euclid's loop ends.
        long a = Math.abs((long) x) + (tail & 0xff) + 1L;
        long b = Math.abs((long) y) + (anchor & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        long u = a;
        long v = b;
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }
        return u ^ (tail ^ Integer.rotateLeft(anchor, 10) ^ gamma);
    }

    /**
     * Visits up to 16 rows, each from its last column back to the first, skipping null rows, and
     * packs drift and state into a long whose low half is a fixed constant.
     */
    public long mixMatrixReverse(int[][] matrix) {
        int state = seed;
        int drift = Integer.reverse(state) ^ 0x3aa9395b;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] vec = matrix[i];
            if (vec != null) {
                int cols = Math.min(vec.length, 16);
                int j = 0;
                while (j < cols) {
                    int value = matrix[i][cols - 1 - j];
                    // lowestOneBit(2) is 2 and lowestOneBit(1) is 1, so drift loses (2 ^
                    // 0x3aa9395b) + (1 ^ 0x3aa9395b).
                    for (int k = 2; k > 0; k--) {
                        drift -= Integer.lowestOneBit(k) ^ 0x3aa9395b;
                    }
                    Integer.reverse(drift);
                    for (int r = 0; r < 2; r++) {}
                    int t = drift ^ 0x3aa9395b;
                    drift = t ^ Integer.rotateLeft(984168795, seed & 0x1f);
                    j++;
                    state = 984168795 + t;
                }
            }
        }
        return (long) (Integer.rotateLeft(984168795, 9) - drift ^ state) << 32 ^ 984168795 & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte, up to 32, from key, seed and a rolling anchor, drift and
     * gamma.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int drift = key ^ seed;
        int reversed = Integer.reverse(drift);
        int anchor = 984168535;
        int gamma = reversed ^ 0x3aa93857;
        int m = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[m];
        for (int i = 0; i < m; i++) {
            byte b = data[i];
            int lead = drift + (gamma >>> (seed & 0x1f));
            // b is sign-extended to int, but & 0x1f still yields 0..31: b = -1 gives 31.
            anchor -= (seed ^ lead) + Integer.rotateLeft(lead, b & 0x1f);
            for (int n = 4; n > 0; n--) {
                if ((lead + anchor) * 919 == anchor) {
                    gamma ^= (lead >>> (anchor & 0x1f)) - (gamma + b) * 485;
                } else {
                    gamma = lead ^ anchor;
                }
            }
            gamma ^= gamma * anchor;
            drift = lead - (seed + gamma) * 185;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(anchor, 23) - gamma ^ drift);
        }
        return out;
    }

    /**
     * Builds tail and anchor through a four-way branch chosen from seed and a constant, offsets
     * the magnitudes of x and y by their low bytes plus one, and xors the gcd with a mixed int.
     */
    public long branchGcdMix(int x, int y) {
        int base = x ^ y ^ seed;
        int bits = Integer.bitCount(base);
        int anchor = 984168581;
        int drift = bits ^ 0x3aa93885;
        // 0 - (base - x) equals x - base, with wrapping.
        int lead = 0 - (base - x);
        int gamma = drift - (drift - x + lead * x);
        int tail = lead + ((lead >>> 5) + (gamma + lead) * 291) ^ (Integer.reverse(gamma) ^ gamma) + (0x3aa93885 ^ gamma);
        // Addition binds tighter than &, so the branch is (984168581 + seed) & 3.
        int branch = 984168581 + seed & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch == 2) {
                    anchor = 0x3aa93885 ^ (984168581 - x);
                } else if (branch != 3) {
                    tail += (tail ^ gamma) - (tail - x);
                } else {
                    anchor = 984168581 + (984168581 - tail - ((tail | tail) ^ tail & 0x207));
                }
            } else {
                anchor = 984168581 + ((seed + gamma) * 851 + (Integer.reverse(gamma) ^ tail));
            }
        } else {
            anchor = 0x3aa93885 ^ (Integer.lowestOneBit(seed) ^ tail);
        }
        int spin = gamma - ((gamma + gamma) * 873 - (seed ^ tail));
        // spin and tail update in turn, each pass using the other's latest value.
        for (int i = 0; i < 3; i++) {
            spin ^= Integer.rotateRight(spin, seed & 0x1f) + (anchor ^ tail);
            tail = tail - tail - ((seed | anchor) ^ anchor & 0x15);
        }
        long a = Math.abs((long) x) + (tail & 0xff) + 1L;
        long b = Math.abs((long) y) + (anchor & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        long u = a;
        long v = b;
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }
        return u ^ (tail ^ Integer.rotateLeft(anchor, 26) + spin);
    }

    /**
     * Cuts the first 64 characters in forward order into pieces, closing a piece when bit 2 of a
     * mixed value is zero.
     */
    public List<String> splitWordsAlt(String word) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int anchor = 984168637;
        int drift = reversed ^ 0x3aa938bd;
        String s = word == null ? "" : word;
        int m = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            anchor += state * state - (Integer.highestOneBit(ch) ^ anchor);
            int t = drift - (state + drift ^ anchor * ch);
            drift = t - ((Integer.bitCount(anchor) ^ state) + t * ch);
            state = state - ((state ^ ch) + (seed + anchor)) + drift + (drift >> (drift & 0x1f));
            for (int j = 4; j > 0; j--) {
                // The ternary picks the addend, which differs from pass to pass because drift and
                // the test change.
                drift += anchor * drift != anchor
                        ? seed * state ^ state >> (drift & 0x1f)
                        : Integer.lowestOneBit(drift) ^ state;
            }
            current.append(ch);
            if (((Integer.rotateLeft(anchor, 10) - drift ^ state) & 4) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Returns a string of min(length, 64) characters, each from a rolling mix of anchor, drift and
     * state.
     */
    public String encodePrintable(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int anchor = 984168607;
        int drift = reversed ^ 0x3aa9389f;
        String s = text == null ? "" : text;
        int m = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < m; i++) {
            s.charAt(i);
            int t = drift + state * state;
            int gamma = anchor * seed - (anchor & 0x269 ^ (seed | anchor)) - (t * t + ((t | state) ^ state & 0x2b0));
            for (int n = 2; n > 0; n--) {
                gamma += Integer.rotateRight(gamma, state & 0x1f);
                drift = seed ^ state;
            }
            anchor = gamma - (state ^ gamma);
            // printable ASCII range 32..95
            builder.append((char) (((Integer.rotateLeft(anchor, 9) - drift ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns the index of the last element whose derived check equals target, or -1.
     */
    public int indexOfMix(int[] data, int target) {
        int mixed = seed ^ target;
        int reversed = Integer.reverse(mixed);
        int counter = 984168613;
        int weight = reversed ^ 0x3aa938a5;
        int m = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < m; i++) {
            int val = data[i];
            int t = weight + (Integer.lowestOneBit(mixed) ^ mixed);
            // mixed cancels against itself, leaving the lowest set bit of val: 12 gives 4 and 0
            // gives 0.
            mixed ^= Integer.lowestOneBit(val) ^ mixed;
            // branch is in 0..3 from two low bits of mixed ^ val.
            int branch = (mixed ^ val) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t += (t << (counter & 0x1f)) + (val ^ t);
                    } else {
                        counter += t ^ t;
                    }
                } else {
                    t -= mixed - mixed + (mixed + mixed) * 45;
                }
            } else {
                mixed = mixed + counter + ((counter | counter) ^ counter & 0x244);
            }
            weight = t + (Integer.reverse(counter) ^ counter ^ t + t);
            if ((Integer.rotateLeft(counter, 5) - weight ^ mixed) == target) found = i;
        }
        return found;
    }

    /**
     * Walks up to 16 rows and 16 columns in row order, skipping null rows, and packs anchor, state
     * and drift into a long.
     */
    public long mixMatrixRows(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int anchor = 984168328;
        int drift = reversed ^ 0x3aa93788;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] vec = matrix[i];
            if (vec != null) {
                int cols = Math.min(vec.length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = matrix[i][j];
                    for (int k = 0; k < 2; k++) {
                        anchor -= Integer.rotateRight(anchor, seed & 0x1f);
                    }
                    int shift = value & 0x1f;
                    drift = (anchor >> shift) + (state + state) * 261;
                    int gamma = state + (state >> (seed & 0x1f));
                    // Only when bitCount(anchor) ^ drift equals 19 exactly does anchor take the
                    // squaring branch.
                    if ((Integer.bitCount(anchor) ^ drift) != 19) {
                        gamma -= (anchor + anchor) * 207;
                        anchor += Integer.rotateLeft(anchor, anchor & 0x1f) ^ gamma + anchor;
                    } else {
                        anchor -= (anchor ^ anchor) - anchor * anchor;
                    }
                    state = anchor - gamma + Integer.rotateLeft(drift, shift);
                }
            }
        }
        return (long) (Integer.rotateLeft(anchor, 10) ^ state ^ drift) << 32 ^ anchor & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, so a negative count gives an empty list; rev
     * runs from m - 1 down to 0.
     */
    public List<Long> sequence(int count) {
        int mixed = seed ^ count;
        int reversed = Integer.reverseBytes(mixed);
        int anchor = 984168840;
        int drift = reversed ^ 0x3aa93988;
        List<Long> list = new ArrayList<>();
        int m = Math.min(64, Math.max(0, count));
        for (int i = 0; i < m; i++) {
            int rev = m - 1 - i;
            anchor -= anchor ^ mixed;
            // Subtraction binds tighter than &, so branch is (anchor - mixed) & 3.
            int branch = anchor - mixed & 3;
            if (branch != 0) {
                if (branch == 1) {
                    drift -= seed * anchor - (drift - anchor);
                } else if (branch == 2) {
                    drift ^= seed + anchor + (Integer.reverse(rev) ^ mixed);
                } else if (branch == 3) {
                    mixed -= mixed - anchor - ((seed | anchor) ^ anchor & 0x383);
                } else {
                    mixed ^= (drift >> (rev & 0x1f)) + (anchor ^ rev);
                }
            } else {
                mixed ^= drift + mixed;
            }
            mixed -= drift * seed + (drift & 0x9c ^ (seed | drift));
            drift = ((mixed | rev) ^ mixed & 0x31d) - Integer.rotateLeft(mixed, mixed & 0x1f);
            // The high half is rotateLeft(anchor, 6) ^ mixed ^ drift and the low half is anchor
            // zero-extended.
            list.add(Long.valueOf((long) (Integer.rotateLeft(anchor, 6) ^ mixed ^ drift) << 32 ^ anchor & 0xffffffffL));
        }
        return list;
    }

    /**
     * Mixes x, y and seed through three rounds where spin and acc update in turn, with x's low
     * five bits as a shift count.
     */
    public int mixIntsAlt(int x, int y) {
        int base = y ^ x ^ seed;
        int spin = Integer.bitCount(base) ^ 0x3aa9380c;
        int lead = base - (Integer.lowestOneBit(base) ^ spin);
        int twist = 984168460 + (Integer.rotateLeft(984168460, spin & 0x1f) + Integer.rotateRight(lead, 12));
        int acc = lead + (twist ^ lead);
        int tail = twist - (twist + spin);
        for (int i = 0; i < 3; i++) {
            spin -= tail << (x & 0x1f) ^ (spin + x) * 213;
            // acc ^= acc * spin makes acc depend on its own product with the latest spin.
            acc ^= acc * spin;
        }
        return Integer.rotateLeft(tail, 22) - spin ^ acc;
    }

    /**
     * Walks up to 16 rows and 16 columns, choosing a branch per cell from state shifted by the
     * value's low five bits.
     */
    public long mixMatrixBranch(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int anchor = 984169045;
        int drift = reversed ^ 0x3aa93a55;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] vec = matrix[i];
            if (vec != null) {
                int cols = Math.min(vec.length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = matrix[i][j];
                    int branch = state >>> (value & 0x1f) & 3;
                    // branch 3 matches neither inner test and leaves anchor as it is.
                    if (branch != 0) {
                        if (branch == 1) {
                            anchor = anchor + anchor - (anchor & 0x2e4 ^ (anchor | value));
                        } else if (branch == 2) {
                            anchor ^= drift >>> (drift & 0x1f);
                        }
                    } else {
                        anchor ^= (state & 0x64 ^ (state | value)) + anchor * drift;
                    }
                    drift -= drift * drift - (Integer.reverseBytes(drift) ^ drift);
                    int t = Integer.reverse(value) ^ drift;
                    for (int k = 0; k < 2; k++) {
                        anchor += Integer.rotateRight(drift, drift & 0x1f);
                    }
                    state = t + (anchor + drift) * 347;
                }
            }
        }
        return (long) (Integer.rotateLeft(anchor, 29) ^ state ^ drift) << 32 ^ anchor & 0xffffffffL;
    }

    /**
     * Builds up to 32 mixed values with a rolling state and drift, then orders them with insertion
     * sort.
     */
    public int[] insertionSorted(int[] input, boolean descending) {
        int state = seed;
        int drift = 0x3aa938e7 ^ Integer.reverseBytes(state);
        int m = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[m];
        for (int i = 0; i < m; i++) {
            int v = input[i];
            int gap = state - v;
            int lead = state + ((gap ^ seed) + (state << (seed & 0x1f)));
            drift += drift - v;
            for (int n = 2; n > 0; n--) {
                int next = n - 1;
                // Additive binds tighter than >>>, so the sum is shifted unsigned by next, which
                // is 1 on the first pass and 0 on the second.
                gap = lead + drift - (gap + (seed + drift ^ gap - drift) >>> (next & 0x1f));
            }
            state = lead + (lead * gap + (gap + drift) * 443);
            output[i] = Integer.rotateLeft(gap, 3) + drift ^ state;
        }
        // insertion sort
        for (int i = 1; i < m; i++) {
            int key = output[i];
            int j;
            // Strict comparisons stop at equal values, so equal values keep their order. Example
            // ascending [3, 1, 2]: key 1 moves 3 right giving [1, 3, 2], then key 2 moves 3 right
            // giving [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? output[j] < key : output[j] > key); j--) {
                output[j + 1] = output[j];
            }
            // The loop stops one slot below the free gap, so j moves up one before key is stored.
            j++;
            output[j] = key;
        }
        return output;
    }

    /**
     * Mixes value with seed, picks one of two updates from a sign test, and combines base, drift
     * and a rotated lead into one int.
     */
    public int foldSingle(int value) {
        int base = value ^ seed;
        int reversed = Integer.reverseBytes(base);
        int anchor = 984168960;
        int drift = reversed ^ 0x3aa93a00;
        // The xor is negative only when the top bits of reverseBytes(seed) and base differ.
        if ((Integer.reverseBytes(seed) ^ base) < 0) {
            anchor = 0x3aa93a00 ^ seed + drift;
        } else {
            drift ^= ((drift | drift) ^ drift & 0x143) - (984168960 - seed);
        }
        int lead = anchor + (drift >>> (seed & 0x1f));
        // Precedence gives base ^ ((base + base) - base * base) ^ (rotateLeft(lead, 24) - (drift +
        // (lead ^ drift))).
        return base ^ base + base - base * base ^ Integer.rotateLeft(lead, 24) - (drift + (lead ^ drift));
    }

    /**
     * Mixes x, y and seed through a branch chosen from a constant, then combines gap, mid and tail
     * with x as multiplier and shift count.
     */
    public int mixBranchPair(int x, int y) {
        int base = y ^ x ^ seed;
        int reversed = Integer.reverse(base);
        int anchor = 984168534;
        int drift = reversed ^ 0x3aa93856;
        int branch = Integer.rotateRight(984168534, 22) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        drift -= 0x3aa93856 ^ x;
                    } else {
                        drift += drift - 984168534 ^ base - drift;
                    }
                } else {
                    base = drift + drift;
                }
            } else {
                anchor = 984168534 - ((base | 0x3aa93856) ^ base & 0xdc);
            }
        } else {
            base ^= (984168534 + drift) * 747;
        }
        // anchor cancels, so gap equals -drift with wrapping.
        int gap = anchor - (drift + anchor);
        int lead = base - ((base | x) ^ base & 0x9b);
        int mid = lead ^ (Integer.rotateLeft(gap, seed & 0x1f) ^ drift + lead);
        int tail = drift - (drift ^ drift ^ ((gap | x) ^ gap & 0xa8));
        // The shift uses the low five bits of x, and additive binds tighter than ^, so mid is
        // xored last.
        return Integer.rotateLeft(gap, 17) + (tail + ((mid + x) * 921 - (tail << (x & 0x1f)))) ^ mid;
    }
}
