/*
 * Collects integer, string, array, map and matrix mixing routines that all start from the mutable
 * field seed plus fixed literals and evolve a few local int variables per input element. Most
 * methods cap their input at 16, 32 or 64 items and then read from that truncated prefix or row.
 * Search methods report the last position whose derived value equals the query. Histogram and
 * grouping methods mask the state non-negative and reduce it modulo a bucket count. Long-returning
 * methods pack two 32-bit words. No method assigns seed or salt, so results depend only on the
 * arguments and the current seed value.
 */
package app.hash4;

import app.hash137.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of integer mixing routines driven by {@link #seed}.
 */
public final class HashMixer3 {

    /**
     * Public and mutable; the methods read it at call time, so changing it between calls changes
     * their outputs. Methods that take a parameter also named seed shadow it and reach the field
     * through this.seed.
     */
    public int seed = 978755;

    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer value.
     */
    public HashMixer3() {
        salt = 9200509L;
    }

    /**
     * Folds at most the first 64 characters, read from position n-1 back to 0, into three evolving
     * ints. Strings that agree in their first 64 characters hash alike for the same seeds. A null
     * input is treated as empty, and an empty input returns the fold of the initial state.
     */
    public int hashStringSeeded(String input, int seed) {
        // Xoring the argument with the field means equal seeds cancel: if seed equals this.seed,
        // acc starts at 0, bitCount is 0 and state starts at 0x8c6662.
        int acc = seed ^ this.seed;
        int bitCount = Integer.bitCount(acc);
        int base = 9201250;
        int state = bitCount ^ 0x8c6662;

        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);

        for (int i = 0; i < n; i++) {
            // Reads the prefix backwards: for "abc" the loop sees 'c', then 'b', then 'a'.
            char c = input.charAt(n - 1 - i);
            int mix = acc + (Integer.bitCount(base) ^ base);

            // The shift binds tighter than the mask, so this is (mix >> (c & 31)) & 3, giving
            // 0..3; for 'a' (97) the shift is 1, so mode is bits 1 and 2 of mix. The arithmetic
            // shift copies the sign bit in for negative mix.
            int mode = mix >> (c & 0x1f) & 3;
            if (mode == 0) {
                mix ^= base >> (state & 0x1f);
            } else if (mode == 1) {
                int key = this.seed;
                // Under int wraparound, state + key - (key + mix) equals state - mix, so the
                // field's value cancels in this branch.
                mix ^= state + key - (key + mix);
            } else if (mode != 2) {
                Integer.rotateLeft(mix, base & 0x1f);
            }

            int rotated = Integer.rotateLeft(state, state & 0x1f);

            // Compares the wrapped sum with the character code; in the equal case the subtraction
            // below is rotated - rotated, which is zero and leaves state as it is.
            if (state + mix != c) {
                // Multiplication binds before xor: t = state ^ (rotated * state).
                int t = state ^ rotated * state;
                state = t * c ^ this.seed * t;
            } else {
                state -= rotated - rotated;
            }

            // acc = mix ^ ((this.seed + mix) * 429); the product may overflow and wraps.
            acc = mix ^ (this.seed + mix) * 429;
            base = acc - rotated + (Integer.highestOneBit(c) ^ state);
        }

        return Integer.rotateLeft(base, 7) ^ acc ^ state;
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int findMatchingIndex(int[] data, int target) {
        // Seeding k with target makes the per-element values depend on the query, so the same
        // array can match at different positions for different targets.
        int k = this.seed ^ target;
        int reversed = Integer.reverseBytes(k);
        int h = 9201442;
        int acc = reversed ^ 0x8c6722;
        // A null array gives zero iterations and the result -1; elements from index 32 on are not
        // read, so no index above 31 is returned.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int foundIndex = -1;

        for (int i = 0; i < n; i++) {
            int v = data[i];
            int key = this.seed;
            // Precedence gives k ^ ((h + h * key - acc) ^ (k ^ v)); the array value enters only
            // through the inner xor.
            int mixed = k ^ (h + h * key - acc ^ (k ^ v));
            int folded = mixed - ((mixed + acc) * 127 - (mixed - acc));
            // The mask binds before xor, so the tail is (v | acc) ^ (acc & 0x3df).
            h = Integer.rotateRight(folded, key & 0x1f) ^ ((v | acc) ^ acc & 0x3df);
            int shift = acc & 0x1f;
            k = folded + (h << shift);

            // Runs four rounds with r = 3, 2, 1, 0; k and h are updated in place, so each round
            // sees the previous round's values.
            for (int r = 3; r >= 0; r--) {
                // Parsed as ((k | r) ^ (k & 0x2e3)) != r.
                if (((k | r) ^ k & 0x2e3) != r) {
                    k = h * acc - Integer.rotateRight(k, shift);
                } else {
                    h = h - acc + (Integer.lowestOneBit(this.seed) ^ acc);
                }
            }

            // There is no break, so a later match overwrites foundIndex and the last matching
            // index wins; because h and k carry over, a match at i depends on every earlier
            // element too.
            if ((Integer.rotateLeft(h, 16) - acc ^ k) == target) {
                foundIndex = i;
            }
        }

        return foundIndex;
    }

    public int scrambleInt(int value) {
        // Works on one value with no loop: a single state-dependent branch followed by a closing
        // fold.
        int acc = this.seed ^ value;
        int key = Integer.reverseBytes(acc);
        int mult = 9201179;
        // Parsed as key ^ 0x8c661b ^ (9201179 - acc), since subtraction binds before xor.
        int phase = key ^ 0x8c661b ^ 9201179 - acc;

        // (acc - phase) & 3 selects 0..3: mode 0 changes acc, modes 2 and 3 rebuild mult, and mode
        // 1 leaves both as they are.
        int mode = acc - phase & 3;
        if (mode == 0) {
            acc -= (acc + phase) * 459 - Integer.rotateRight(9201179, phase & 0x1f);
        } else if (mode != 1) {
            mult = 9201179 + (acc + 9201179 + (Integer.reverse(value) ^ 0x8c661b));
        }

        int product = acc * mult;
        int s = this.seed;
        // Inside the rotation, product - s - (product - value) reduces to value - s under
        // wraparound, so the rotated term is mult - (value - s).
        return Integer.rotateLeft(mult - (product - s - (product - value)), 20)
                ^ acc - ((product ^ s) - mult * value) ^ product;
    }

    /** Maps each character, read backwards, to a printable character in the range 32..95. */
    public String toPrintableString(String text) {
        int k = this.seed;
        int h = Integer.reverseBytes(k) ^ 0x8c65f6;

        // Null becomes empty, which yields an empty result; otherwise the output has one character
        // per input character up to 64.
        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the 64-character prefix backwards, and k and h
            // carry state from one character to the next.
            int x = k + (h ^ t.charAt(n - 1 - i));
            int doubled = x + x;
            // Equals -(0x8c65f6 ^ doubled) under wraparound.
            int folded = doubled - ((0x8c65f6 ^ doubled) + doubled);
            int mix = folded + (Integer.reverse(x) ^ folded);

            Integer.reverseBytes(x);
            int s = x & 0x1f;
            Integer.rotateRight(9201142, s);

            // s stays fixed inside the loop, so mix is shifted left by s four times, each time
            // xored with the same bit-count term.
            for (int j = 0; j < 4; j++) {
                mix = mix << s ^ (Integer.bitCount(x) ^ 0x8c65f6);
            }

            k = x + Integer.rotateRight(9201142, 22);
            // The condition uses only literals, so every character takes the same branch.
            if ((Integer.highestOneBit(9201142) ^ 0x8c65f6) == 9201142) {
                k -= mix + 9201142;
                h = mix + ((9201142 + k) * 677 ^ (this.seed ^ 0x8c65f6));
            } else {
                h = mix - (mix * mix ^ k - mix);
            }

            // The output length equals min(length, 64), and the characters come out in reversed
            // input order.
            out.append((char) (((Integer.rotateLeft(9201142, 30) ^ k ^ h) & 0x3f) + 32));
        }

        return out.toString();
    }

    /** Returns the last index whose mixed value equals {@code query}, or -1. */
    public int findLastMatchIndex(int[] arr, int query) {
        // h and acc both start from query, so the comparison target also steers the mixing.
        int h = this.seed ^ query;
        int acc = 0x8c63b7 ^ Integer.reverseBytes(h);
        // Null gives -1; at most 32 elements are examined.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Precedence gives acc + ((h >> (acc & 31)) ^ (h * v)).
            int mix = acc + (h >> (acc & 0x1f) ^ h * v);
            int scaled = (mix + mix) * 65;
            int s = this.seed;
            // Each masked pair parses as (x | y) ^ (x & mask); the element also enters through its
            // byte-reversed form.
            h = h - (((h | s) ^ h & 0x1ce) - ((s | mix) ^ mix & 0x308)) ^ Integer.reverseBytes(v);
            int t = mix + (Integer.reverseBytes(h) ^ scaled);
            acc = t + ((this.seed | t) ^ t & 0x372);
            int look = Integer.rotateLeft(scaled, 23) ^ h ^ acc;
            // A later match overwrites idx, so the result is the last matching position.
            if (look == query) idx = i;
        }

        return idx;
    }

    /**
     * Produces one output per input element up to 32; s, phase and hash carry over, so out[i]
     * depends on all elements before it. A null or empty source gives an empty array.
     */
    public int[] mixArray(int[] source) {
        int s = this.seed;
        int base = Integer.reverseBytes(s);
        int phase = 9201240;
        int hash = base ^ 0x8c6658;

        int length = (source == null) ? 0 : Math.min(source.length, 32);
        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            int val = source[i];

            // Parsed as phase ^ ((phase | hash) ^ (phase & 0x373) ^ (s >>> (hash & 31))).
            int t = phase ^ ((phase | hash) ^ phase & 0x373 ^ s >>> (hash & 0x1f));
            int u = t ^ (Integer.lowestOneBit(s) ^ t) - (Integer.highestOneBit(val) ^ hash);
            int w = hash ^ u * u;
            phase = (u + s) * 143;

            int rounds = 4;
            int current;
            // Runs four passes; phase is xored with the field four times, which cancels, so only w
            // is changed by the loop and current ends equal to seed.
            do {
                w ^= w * val ^ ((w | s) ^ w & 0x2d2);
                current = this.seed;
                phase ^= current;
            } while (--rounds > 0);

            int left;
            int right;
            // Parsed as ((s | current) ^ (s & 0xdc)) < 19; the comparison is signed, so a negative
            // value also takes the first branch.
            if (((s | current) ^ s & 0xdc) < 19) {
                // phase ^ w ^ phase equals w, so this sets phase to w.
                phase ^= w ^ phase;
                left = Integer.highestOneBit(s) ^ phase;
                right = Integer.reverseBytes(phase) ^ w;
            } else {
                left = val * phase;
                right = (w + phase) * 579;
            }

            // Folding left and right into the local s changes the mixing for the following
            // elements.
            s ^= left ^ right;
            hash = w ^ s - phase;
            out[i] = Integer.rotateLeft(phase, 9) + hash ^ s;
        }

        return out;
    }

    /** Mixes the values and returns them sorted, largest first when {@code descending} is set. */
    public int[] sortArrayOrdered(int[] arr, boolean descending) {
        int s = this.seed;
        // s only feeds the key and mixes below; h carries state between elements.
        int h = 0x8c65db ^ Integer.reverse(s);
        // Null gives an empty array; only the first 32 values are mixed and sorted.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = v & 0x1f;
            // Addition binds before xor: the rotated h is xored with the sum of the two masked
            // terms.
            int key = Integer.rotateRight(h, shift) ^ ((this.seed | s) ^ s & 0x10d) + ((h | h) ^ h & 0x116);
            // Masking with 3 yields 0..3 even for negative ints.
            int mode = (Integer.reverse(v) ^ key) & 3;

            switch (mode) {
                case 0:
                    h -= this.seed * s + key * v;
                    break;
                case 1:
                    h -= (h >> shift) ^ (key + h);
                    break;
                case 2:
                    h -= (key + h) ^ ((key + this.seed) * 191);
                    break;
                case 3:
                    h += Integer.bitCount(key) ^ s;
                    break;
                default:
                    s -= s * s - Integer.rotateRight(h, shift);
            }

            // Mixed values are written before sorting, so the sort orders derived values, not the
            // inputs.
            res[i] = Integer.rotateLeft(this.seed ^ h, 17) + h ^ s;
        }

        // Selection sort, O(n²) with n at most 32; strict comparisons keep the first-found extreme
        // among equal values. Example ascending: {5, -2, 9} becomes {-2, 5, 9}.
        for (int i = 0; i < n - 1; i++) {
            int sel = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? res[j] > res[sel] : res[j] < res[sel])
                    sel = j;
            }
            int tmp = res[i];
            res[i] = res[sel];
            res[sel] = tmp;
        }

        return res;
    }

    /**
     * Returns a TreeMap, so buckets iterate in numeric order 0..3. Only buckets that received a
     * value appear, each list keeps input order, and the stored values are v ^ h rather than the
     * raw elements.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] data) {
        int s = this.seed;
        int reversed = Integer.reverseBytes(s);
        int k = 9200882;
        int h = reversed ^ 0x8c64f2;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = data[i];
            h ^= k - s;

            for (int r = 0; r < 4; r++) {
                // The product may overflow, so the comparison is on the wrapped signed value.
                if (k * h > s) {
                    // Parsed as k += (s << (this.seed & 31)) ^ (h + k).
                    k += s << (this.seed & 0x1f) ^ h + k;
                } else {
                    k = (s ^ h) + Integer.rotateRight(k, s & 0x1f);
                }
            }

            k ^= Integer.rotateLeft(k, this.seed & 0x1f);

            // Modes 2 and 3 share the last branch.
            int mode = (Integer.reverse(k) ^ h) & 3;
            if (mode == 0) {
                s = Integer.highestOneBit(v) ^ h;
            } else if (mode == 1) {
                h += (Integer.lowestOneBit(this.seed) ^ h) - s * v;
            } else {
                s -= (Integer.reverse(v) ^ k) - (k ^ v);
            }

            int key = this.seed;
            int margin = s - (h - key + (Integer.lowestOneBit(key) ^ s));
            int shift = k & 0x1f;
            s = margin + ((margin << shift) + (k << shift));

            // Clearing the sign bit keeps % 4 non-negative: -5 & 0x7fffffff is 2147483643, and
            // 2147483643 % 4 is 3.
            int bucket = ((Integer.rotateLeft(k, 8) - h ^ s) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ h);
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters in forward order into 11 bins; each character adds 1 to 4 to
     * one bin, so the bin total lies between n and 4n.
     */
    public int[] charHistogram11(String text) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int key = 9201310;
        int phase = reversed ^ 0x8c669e;

        String str = (text == null) ? "" : text;
        int n = Math.min(str.length(), 64);
        int[] bins = new int[11];

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);

            // Parsed as key + ((this.seed | s) ^ (s & 0x1fc) ^ (s - c)).
            int t = key + ((this.seed | s) ^ s & 0x1fc ^ s - c);
            for (int tw = 0; tw < 4; tw++) {
                // s and phase do not change inside this loop, so t loses the same amount four
                // times.
                t = t - (this.seed + s) * 971 - s * phase;
            }

            key = Integer.rotateRight(t, this.seed & 0x1f);
            phase += phase >>> (s & 0x1f);
            s -= Integer.rotateLeft(key, c & 0x1f) ^ s * key;

            // The masked value modulo 11 gives a bin index 0..10.
            int idx = ((Integer.rotateLeft(key, 21) + phase ^ s) & 0x7fffffff) % 11;
            bins[idx] += (phase & 3) + 1;
        }

        return bins;
    }

    public int mixBits(int v) {
        // Takes one value and no loop over data; s1, the low five bits of v, feeds a shift.
        int hidden = seed ^ v;

        int h3 = Integer.reverse(hidden) ^ 0x8c65e8;
        int s1 = v & 0x1f;
        // The shift binds first: 0x8c65e8 ^ (9201128 >> s1).
        int h2 = 0x8c65e8 ^ 9201128 >> s1;
        int h1 = hidden ^ h2 >>> (hidden & 0x1f);

        Integer.rotateLeft(h1, s1);
        Integer.bitCount(h2);

        // Two rounds of the same update, each multiplying by 23 with wraparound.
        for (int i = 0; i < 2; i++) {
            h1 ^= (h3 + h1) * 23;
        }

        // The subtraction binds before xor: (rotated h2 - (h3 + (h3 >> (h3 & 31)))) ^ h1.
        return Integer.rotateLeft(h2, 4) - (h3 + (h3 >> (h3 & 0x1f))) ^ h1;
    }

    public int finalizeInt(int v) {
        int h = this.seed ^ v;
        int reversed = Integer.reverseBytes(h);
        int k2 = 9201119;
        int k1 = reversed ^ 0x8c65df;
        int acc;
        // Signed comparison, so the branch depends on whether the xor lowers h as a signed int.
        if ((h ^ k1) < h) {
            k2 = 18402238 - h;
            // Parsed as h - ((k2 | h) ^ (k2 & 0x399)).
            acc = h - ((k2 | h) ^ k2 & 0x399);
        } else {
            acc = h + k1 * h;
        }

        int s = this.seed;
        int mixed = acc + ((k1 ^ s) - Integer.rotateLeft(k2, s & 0x1f));
        int shift = k1 & 0x1f;
        int y = mixed ^ Integer.rotateRight(mixed, shift);
        int x = k2 + (k2 + k1 ^ ((this.seed | k1) ^ k1 & 0x3a4));
        int z = k1 - ((k1 << shift) + (k1 ^ v));

        // Rotating y by the low five bits of z and masking with 3 picks one of four updates to y,
        // x or z.
        int mode = Integer.rotateRight(y, z & 0x1f) & 3;
        if (mode == 0) {
            y += v ^ x ^ x >>> (this.seed & 0x1f);
        } else if (mode == 1) {
            x = (z | v) ^ z & 0x29f ^ (v ^ y);
        } else if (mode == 2) {
            y -= (Integer.lowestOneBit(z) ^ x) + (this.seed + x);
        } else if (mode == 3) {
            z = z + v ^ (z + x) * 363;
        } else {
            y += z ^ z ^ (z ^ y);
        }

        // Each of x, y and z feeds the result, so the mode branch changes the output.
        return Integer.rotateLeft(x, 21) ^ y ^ z;
    }

    /**
     * Walks at most 16 rows and 16 columns per row in row-major order, skipping null rows. acc and
     * key carry across cells, and a null or empty matrix returns the fold of the initial state.
     */
    public long hashIntMatrix(int[][] matrix) {
        int acc = this.seed;
        int key = Integer.reverseBytes(acc) ^ 0x8c661b;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];

                // Both terms derive from key and acc, which makes each cell's step depend on all
                // previous cells.
                int t = key ^ (Integer.rotateLeft(key, acc & 0x1f) ^ (this.seed ^ acc));
                int u = acc - (t + 9201179);
                Integer.rotateRight(u, v & 0x1f);

                for (int r = 0; r < 4; r++) {
                    u ^= u ^ 0x8c661b;
                }

                key = t ^ (u ^ this.seed);
                acc = Integer.rotateRight(key, 27);
            }
        }

        // The high word holds the rotated fold; the low word is the literal zero-extended.
        return ((long) (Integer.rotateLeft(9201179, 12) ^ acc ^ key) << 32) ^ (9201179 & 0xFFFFFFFFL);
    }

    /**
     * Like the other matrix hashes it visits at most 16×16 cells, but columns are read from right
     * to left within each row.
     */
    public long hashIntMatrixAlt(int[][] m) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 9200937;
        int c = bitCount ^ 0x8c6529;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];

                int t = a + this.seed * a;
                int u = c - (c ^ b ^ c * c);
                // (u ^ u) is zero, so this sets c to u - u * v.
                c = u - ((u ^ u) + u * v);

                for (int k = 0; k < 3; k++) {
                    // On the first round k is 0, so the test is 0 < t; later rounds compare c,
                    // then 2c, against the possibly updated t.
                    if (c * k < t) {
                        b -= c + t + this.seed * c;
                    } else {
                        t = t + c ^ t * b;
                    }
                }

                int s = this.seed;
                int w = t + ((v + c) * 435 ^ (c ^ s));
                // Parsed as w ^ ((w | s) ^ (w & 0x30d)).
                a = w ^ ((w | s) ^ w & 0x30d);
            }
        }

        // The low word is b zero-extended, and the high word mixes b, a and c.
        return ((long) (Integer.rotateLeft(b, 13) ^ a ^ c) << 32)
               ^ (b & 0xFFFFFFFFL);
    }

    /** Returns the last index whose mixed value equals {@code query}, or -1. */
    public int findMatchIndexAlt(int[] arr, int query) {
        int phase = this.seed ^ query;
        Integer.reverseBytes(phase);

        // Null gives -1; only the first 32 positions are examined.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int accKey = 9200736;
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int square = accKey * accKey;
            // Subtracting the square from itself makes phase2 zero.
            int phase2 = square - square;
            for (int k = 0; k < 3; k++) {
                phase += Integer.rotateRight(phase2, phase2 & 0x1f) + (accKey >> (this.seed & 0x1f));
                accKey += phase + phase2;
            }
            accKey = phase2 - phase2;
            // With accKey and phase2 both zero here, the compared value reduces to phase, which
            // advances by the inner loop for each position.
            if ((phase ^ Integer.rotateLeft(accKey, 9) + phase2) == query) {
                idx = i;
            }
        }

        return idx;
    }

    /** Mixes the inputs, takes the gcd of the two derived moduli and folds it with the mixed state. */
    public long gcdHash(int a, int b) {
        // Xoring both inputs with the field means swapping a and b gives the same x.
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x8c6715;
        // Parsed as (y & 0x3b5) ^ (y | 0x8c6715).
        int k2 = y & 0x3b5 ^ (y | 0x8c6715);
        int k1 = 9201429 - ((x | 0x8c6715) ^ x & 0x248);
        int acc = (x ^ ((x | x) ^ x & 0x25) + (Integer.lowestOneBit(k1) ^ k2)) - (k1 >>> (seed & 0x1f));

        for (int i = 0; i < 3; i++) {
            k2 -= acc * k2;
            k1 ^= seed + k1;
        }

        // Widening before abs keeps Integer.MIN_VALUE positive (2147483648), and adding 1 plus a
        // byte of state makes both operands at least 1, so the Euclid loop ends.
        long da = Math.abs((long) a) + (acc & 0xFF) + 1;
        long db = Math.abs((long) b) + (k1 & 0xFF) + 1;

        // Euclid's algorithm; for da = 4 and db = 6 the pairs go (6,4), (4,2), (2,0) and da ends
        // as 2.
        while (db != 0) {
            long tmp = da % db;
            da = db;
            db = tmp;
        }

        // The int term is sign-extended when xored into the long, so a negative term flips the
        // high 32 bits of the gcd.
        return da ^ (acc ^ Integer.rotateLeft(k1, 9) - k2);
    }

    /** Copies the map, turning each key into prefix + key + a hex suffix. */
    public Map<String, String> rehashMapKeys(Map<String, String> in, String prefix) {
        int k = this.seed;
        int reversed = Integer.reverseBytes(k);
        int mix = 9200720;
        int h = reversed ^ 0x8c6450;
        // LinkedHashMap keeps the input map's iteration order; a null map returns this empty map.
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        prefix = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so the hash code below exists for null
            // keys too.
            String key = String.valueOf(e.getKey());
            int hashCode = key.hashCode();
            // Parsed as (h | k) ^ (k & 0x1ae).
            int mask = (h | k) ^ k & 0x1ae;
            int t = mask + (k + hashCode - ((mask | hashCode) ^ mask & 0x29d));
            h = t ^ (Integer.reverseBytes(t) ^ mix ^ (this.seed ^ t));

            int shift = h & 0x1f;
            Integer.rotateRight(k, shift);
            for (int r = 0; r < 3; r++) {
                k ^= k + k ^ Integer.rotateRight(mix, mix & 0x1f);
            }

            // The low two bits choose one of four updates; h, k and mix carry over to the next
            // entry.
            switch (((this.seed | h) ^ h & 0x248) & 3) {
                case 0 -> h = (k | mix) ^ k & 0x251 ^ mix * mix;
                case 1 -> h += mix >> shift;
                case 2 -> k *= hashCode;
                case 3 -> mix ^= k - hashCode;
                default -> mix = Integer.rotateRight(mix, mix & 0x1f) + h * k;
            }

            // The hex suffix has no separator and varies from 1 to 8 characters; if two entries
            // produce the same new key, the later put replaces the earlier value.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 2) ^ k ^ h);
            // A null value becomes the string "null".
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /** Splits the reversed text into pieces at positions chosen by the mixed state. */
    public String[] splitByHashBit(String s) {
        int k = this.seed;
        int reversed = Integer.reverse(k);
        int hash = 9200525;
        int state = reversed ^ 0x8c638d;
        // Null becomes empty, which produces an empty array.
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are taken from the end of the 64-character prefix backwards, so joining
            // the pieces gives that prefix reversed: "ab" yields pieces that join to "ba".
            char c = s.charAt(n - 1 - i);
            Integer.reverseBytes(c);

            for (int t = 0; t < 4; t++) {
                // Parsed as hash += rotateRight(hash, hash & 31) ^ (state - k).
                hash += Integer.rotateRight(hash, hash & 0x1f) ^ state - k;
            }

            int t1 = state ^ (hash + hash) * 47;
            int mix = t1 + (hash * c + (t1 << (k & 0x1f)));
            int t2 = hash ^ mix - this.seed;
            int rotated = Integer.rotateLeft(k, t2 & 0x1f);
            int shift = c & 0x1f;
            hash = t2 + (rotated ^ Integer.rotateLeft(t2, shift));

            // Parsed as ((hash | k) ^ (hash & 0xf)) & 3, giving 0..3.
            int mod = ((hash | k) ^ hash & 0xf) & 3;
            if (mod == 0) {
                hash -= (mix >> shift) - ((mix | mix) ^ mix & 0x35c);
            } else if (mod == 1) {
                mix = Integer.rotateLeft(k, this.seed & 0x1f);
            } else if (mod == 2) {
                hash -= k >> (mix & 0x1f);
            } else if (mod == 3) {
                // Sets k to zero, which then feeds the state and the split test.
                k -= k;
            } else {
                mix ^= k >> (this.seed & 0x1f);
            }

            state = (Integer.reverseBytes(k) ^ mix) - (mix ^ Integer.lowestOneBit(c));
            cur.append(c);

            // The character has already been appended, so a piece closes after it whenever bit 1
            // of the mixed value is clear.
            if (((Integer.rotateLeft(hash, 5) ^ k ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Keeps the trailing piece if the last character did not close one; no piece is empty.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[0]);
    }

    /**
     * Reads the first 64 characters in reverse into 15 bins, adding 1 to 4 per character.
     */
    public int[] histogram15(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 9201212;
        int phase = bitCount ^ 0x8c663c;

        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);

        int[] hist = new int[15];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int t = hash - (Integer.rotateRight(hash, this.seed & 0x1f) ^ hash * phase);
            int shift = c & 0x1f;

            for (int j = 0; j < 2; j++) {
                // The body does not read state, so both passes assign the same value.
                state = Integer.rotateRight(phase, phase & 0x1f) - (this.seed ^ t);
            }

            hash = t + (t - c);
            phase += (phase << (hash & 0x1f)) - (c ^ phase);

            for (int j = 0; j < 2; j++) {
                // True when rotating hash by the low five bits of state leaves it unchanged, for
                // example when that shift is 0.
                if (Integer.rotateLeft(hash, state & 0x1f) == hash) {
                    hash += Integer.rotateLeft(hash, shift) ^ (state + state) * 697;
                } else {
                    state ^= phase >> (j & 0x1f);
                }
            }

            // The non-negative value modulo 15 selects a bin 0..14.
            int idx = ((Integer.rotateLeft(hash, 22) + phase ^ state) & 0x7fffffff) % 15;
            hist[idx] += (phase & 3) + 1;
        }

        return hist;
    }

    /**
     * Returns a TreeMap keyed 0..9 in numeric order, with values stored as v ^ hash in input order
     * within each list.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket10(int[] data) {
        int s = this.seed;
        int reversed = Integer.reverseBytes(s);
        int state = 9200694;
        int hash = reversed ^ 0x8c6436;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[i];

            // Parsed as s ^ (hash >>> (v & 31)).
            int t = s ^ hash >>> (v & 0x1f);
            int u = hash + (this.seed ^ t);
            hash = u + Integer.rotateLeft(u, state & 0x1f);
            int shift = hash & 0x1f;

            // Parsed as (t >> shift) & 3, giving 0..3.
            int mode = t >> shift & 3;
            if (mode == 0) {
                t += state;
            } else if (mode == 1) {
                t += Integer.rotateRight(hash, shift);
            } else if (mode == 2) {
                state -= (state ^ t) + (t << shift);
            } else if (mode == 3) {
                t -= Integer.reverseBytes(state) ^ t;
            } else {
                hash -= (hash | state) ^ hash & 0x98 ^ state - this.seed;
            }

            int w = t + ((Integer.reverse(this.seed) ^ state) - (state ^ hash));
            s = w - (w + v) * 755;
            // Clearing the sign bit before % 10 keeps the bucket in 0..9.
            int bucket = ((Integer.rotateLeft(state, 28) - hash ^ s) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ hash);
        }
        return buckets;
    }

    /** Mixes the inputs, takes the gcd of the two derived moduli and folds it with the mixed state. */
    public long gcdHashAlt(int m, int n) {
        // val only feeds the two loop rounds below.
        int[] val = new int[2];
        int hiddenPhase = m ^ n ^ seed;
        int shadowKey = 0x8c657a ^ Integer.bitCount(hiddenPhase);
        int fold = shadowKey + m + (Integer.highestOneBit(hiddenPhase) ^ shadowKey);
        int scramble = shadowKey + (shadowKey - seed) ^ (Integer.lowestOneBit(fold) ^ fold);

        // Always zero, so the first round adds only scramble to the product.
        val[0] = hiddenPhase ^ hiddenPhase;
        val[1] = seed ^ fold;

        for (int t = 0; t < 2; t++) {
            hiddenPhase -= (val[t] + scramble) * 193 - (seed ^ hiddenPhase);
        }

        // Same guard as in gcdHash: the widened absolute value plus 1 to 256 keeps both operands
        // positive for the Euclid loop.
        long resA = Math.abs((long) m) + (hiddenPhase & 0xFF) + 1;
        long resB = Math.abs((long) n) + (fold & 0xFF) + 1;

        while (resB != 0) {
            long mod = resA % resB;
            resA = resB;
            resB = mod;
        }

        // The int term is sign-extended before being xored into the long gcd.
        return resA ^ (hiddenPhase ^ Integer.rotateLeft(fold, 25) - scramble);
    }

    public long hashLongs(long[] data) {
        int k = this.seed;
        int reversed = Integer.reverseBytes(k);
        int h = 9200901;
        int state = reversed ^ 0x8c6505;

        // Null gives zero rounds and returns the fold of the initial state; only the first 32
        // longs are read.
        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long v = data[i];
            // Folds 64 bits into 32 the way Long.hashCode does; for v = 1L << 32, lo is 1.
            int lo = (int) (v ^ v >>> 32);

            int mix = Integer.rotateLeft(h, state & 0x1f) ^ (k ^ state);
            h = mix - lo ^ h;

            for (int t = 0; t < 3; t++) {
                // (mix - mix) is zero, so this is mix ^ (mix - k).
                int t2 = mix ^ mix - k - (mix - mix);
                mix = t2 - (Integer.highestOneBit(t2) ^ t2 ^ (h + h) * 625);
            }

            k -= h - lo - (mix + mix);
            state = mix - (lo + mix) * 139;
        }

        // The high word mixes h, k and state, and the low word is h zero-extended.
        return ((long) (Integer.rotateLeft(h, 11) ^ k ^ state) << 32) ^ (h & 0xFFFFFFFFL);
    }

    public int mixWithScrambler(int val) {
        int[] terms = new int[4];
        // Pre-mixes the value with HashMixer.mixInt from another package; a new instance is
        // created on each call.
        int k = new HashMixer().mixInt(val) ^ this.seed;
        int reversed = Integer.reverseBytes(k);
        int acc = 9201196;
        int q = reversed ^ 0x8c662c;

        int p = k - ((Integer.bitCount(this.seed) ^ k) - (9201196 + k) * 251);
        int s = this.seed;

        // Parsed as (p | s) ^ (p & 0x1e7); the four terms are folded into acc in index order.
        terms[0] = (p | s) ^ p & 0x1e7;
        terms[1] = (q + p) * 721;
        terms[2] = (s | q) ^ q & 0xa4;
        terms[3] = p + 9201196;

        for (int i = 0; i < 4; i++) {
            acc ^= p * p - ((terms[i] | acc) ^ acc & 0x1f2);
        }

        // Parsed as rotateLeft(p, this.seed & 31) ^ (p >> (q & 31)).
        int r = Integer.rotateLeft(p, this.seed & 0x1f) ^ p >> (q & 0x1f);
        int t = (acc ^ q) + (this.seed + r);
        int w = t + (Integer.reverseBytes(r) ^ r ^ t + q);

        // Xoring r with its byte-reversed form and masking with 3 picks one of four updates to w,
        // r or q.
        int shufflerSwitch = (Integer.reverseBytes(r) ^ r) & 3;
        if (shufflerSwitch == 0) {
            w = ((this.seed | q) ^ q & 0xd8) - (w ^ Integer.bitCount(q));
        } else if (shufflerSwitch == 1) {
            r += (Integer.highestOneBit(q) ^ r) - Integer.rotateRight(w, this.seed & 0x1f);
        } else if (shufflerSwitch == 2) {
            w ^= Integer.rotateLeft(w, this.seed & 0x1f);
        } else if (shufflerSwitch == 3) {
            r += w - q;
        } else {
            q += w ^ w ^ (this.seed + w) * 529;
        }

        // Subtraction binds before xor: r ^ (rotateLeft(w, 19) - q).
        return r ^ Integer.rotateLeft(w, 19) - q;
    }

    public int mixIntAlt(int val) {
        int h1 = this.seed ^ val;
        // Bit-reversing spreads the low bits of h1 into the high half of h2.
        int h2 = Integer.reverse(h1) ^ 0x8c64bf;
        int base = h1 - h2 - (Integer.highestOneBit(val) ^ 0x8c64bf);
        int s = this.seed;
        int probe = h2 + h2;
        int decision = 9200831 - (base >> (s & 0x1f) ^ probe * 259);

        int flag;
        // h2 + h2 equals h2 only when h2 is 0, so the first branch runs only in that case.
        if (probe == h2) {
            int t = h2 * decision ^ ((h2 | h2) ^ h2 & 0x97);
            flag = t - (((decision | decision) ^ decision & 0x2b5) - Integer.rotateRight(t, s & 0x1f));
        } else {
            flag = h2 + Integer.rotateLeft(h2, h2 & 0x1f);
        }

        // base, decision and flag all feed the final rotation.
        int merkle = decision + (Integer.reverse(decision) ^ base);
        int s2 = this.seed;
        return Integer.rotateLeft(merkle - (((merkle | s2) ^ merkle & 0x4e) + Integer.rotateRight(flag, s2 & 0x1f)), 12)
                + flag ^ base;
    }

    /** Produces up to 64 values; {@code seed} is both the mixing input and the count. */
    public List<Long> generateLongSequence(int seed) {
        int initSeed = this.seed ^ seed;
        int modSeed = 0x8c653f ^ Integer.reverseBytes(initSeed);

        List<Long> out = new ArrayList<>();
        // The count is the argument clamped to 0..64: a negative argument gives an empty list, and
        // 100 gives 64 values.
        int max = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < max; i++) {
            int r = Integer.bitCount(i) ^ modSeed;
            int mix = (r ^ r >> (r & 0x1f)) + modSeed * i;
            modSeed = (mix + i) * 547;

            for (int j = 0; j < 4; j++) {
                // initSeed - initSeed is zero, so only the round with j == 0 takes the else
                // branch, and the other three rounds each set mix to 2 * mix + i.
                if (initSeed - initSeed != j) {
                    mix += mix + i;
                } else {
                    initSeed ^= Integer.reverse(initSeed) ^ initSeed ^ ((modSeed | j) ^ modSeed & 0x1a7);
                }
            }

            // Parsed as ((modSeed + i) * 331) & 3; values 2 and 3 share the last branch.
            int complexity = (modSeed + i) * 331 & 3;
            if (complexity == 0) {
                mix -= (this.seed + initSeed) * 563 - ((modSeed | initSeed) ^ modSeed & 0x223);
            } else if (complexity == 1) {
                modSeed -= Integer.bitCount(mix) ^ modSeed ^ (mix + modSeed) * 191;
            } else {
                modSeed = modSeed + modSeed ^ (this.seed ^ mix);
            }

            // The high word is the rotated fold, and the low word is mix zero-extended.
            long val = ((long) (Integer.rotateLeft(mix, 10) + modSeed ^ initSeed) << 32) ^ (mix & 0xFFFFFFFFL);
            out.add(val);
        }

        return out;
    }

    /** Returns the last index whose mixed value equals {@code query}, or -1. */
    public int findIndexWithRounds(int[] arr, int query) {
        int hash = this.seed ^ query;
        int reversed = Integer.reverseBytes(hash);
        int alt = 9200909;
        int state = reversed ^ 0x8c650d;
        // Null gives -1; at most 32 elements are examined.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int r = 0; r < 3; r++) {
                // Each of the three rounds adds 2v + alt to hash, wrapping on overflow.
                hash = hash + v + (alt + v);
                state = (Integer.bitCount(this.seed) ^ hash) - ((alt | hash) ^ alt & 0xad);
            }

            // The else branch runs only when hash ^ v equals 27.
            if ((hash ^ v) != 27) {
                Integer.rotateLeft(state, hash & 0x1f);
                alt = Integer.rotateLeft(state, state & 0x1f);
            } else {
                hash -= (state + hash) * 615;
            }

            int t = hash + (Integer.highestOneBit(alt) ^ state);
            int u = state + (t + alt) * 169;
            hash = t + (u - v ^ t - this.seed);
            state = u - (alt - hash - (v ^ alt));

            // A later match overwrites idx, so the last matching position is returned.
            int look = Integer.rotateLeft(alt, 26) ^ hash ^ state;
            if (look == query) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Reads the first 64 characters in forward order into 12 bins, adding 1 to 4 per character.
     */
    public int[] charHistogram12(String text) {
        int s = this.seed;
        int reversed = Integer.reverseBytes(s);
        int hash = 9201026;
        int state = reversed ^ 0x8c6582;
        text = (text == null) ? "" : text;
        int n = Math.min(text.length(), 64);
        int[] bins = new int[12];

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            int mix = state ^ ((s + hash) * 633 ^ hash - c);
            int t = mix ^ s;
            hash ^= t - (s - this.seed);

            // Parsed as ((mix | s) ^ (mix & 0xe9)) > s, a signed comparison.
            if (((mix | s) ^ mix & 0xe9) > s) {
                // (mix ^ mix) is zero, so hash becomes (hash + c) * 599.
                hash = (hash + c) * 599 ^ (mix ^ mix);
                // s ^ s cancels, so this is mix ^= mix * s.
                mix ^= s ^ s ^ mix * s;
            } else {
                s ^= t + (s << (hash & 0x1f));
            }

            state = mix + ((s >> (c & 0x1f)) + (hash >>> (mix & 0x1f)));
            // The non-negative value modulo 12 selects a bin 0..11.
            int bucket = ((Integer.rotateLeft(hash, 26) - state ^ s) & 0x7fffffff) % 12;
            bins[bucket] += (state & 3) + 1;
        }

        return bins;
    }

    /** Counts occurrences of each trimmed string extended by a hex suffix. */
    public Map<String, Integer> countStrings(String[] array) {
        int k = this.seed;
        int reversed = Integer.reverse(k);
        int shadow = 9200513;
        int h = reversed ^ 0x8c6381;
        // Null gives an empty map; only the first 32 entries are counted.
        int n = (array == null) ? 0 : Math.min(array.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = array[i];
            // A null entry uses code 0 and an empty base, so it counts under a key made of the hex
            // suffix alone.
            int code = (str == null) ? 0 : str.hashCode();

            int t = h + (h >> (this.seed & 0x1f));
            h = t ^ (shadow + t) * 463;

            // Parsed as ((k | shadow) ^ (k & 0x5d)) & 3, giving 0..3.
            switch (((k | shadow) ^ k & 0x5d) & 3) {
                case 0 -> h ^= h + shadow;
                case 1 -> h -= Integer.rotateLeft(shadow, shadow & 0x1f) - (k + k) * 33;
                case 2 -> h -= h >> (shadow & 0x1f);
                case 3 -> h += (Integer.bitCount(shadow) ^ shadow) + (k << (shadow & 0x1f));
                default -> k -= shadow - code;
            }
            shadow += (k | h) ^ k & 0x263;

            for (int r = 0; r < 2; r++) {
                k += k * code;
                h ^= (shadow | k) ^ shadow & 0x7a;
            }

            String base = (str == null) ? "" : str.trim();
            int finalKey = Integer.rotateLeft(shadow, 15) - h ^ k;
            // The suffix is one or two lowercase hex digits (0 to 1f), for example "ab" with 26
            // becomes "ab1a". The state moves with position, so equal strings at different
            // positions may land under different keys.
            String key = base + Integer.toHexString(finalKey & 0x1F);

            Integer prev = counts.get(key);
            // LinkedHashMap keeps keys in order of first occurrence.
            counts.put(key, (prev == null) ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Visits at most 16×16 cells, reading each row from its last column back to its first.
     */
    public long hashIntMatrixB(int[][] matrix) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int key = 9201093;
        int mix = reversed ^ 0x8c65c5;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];

                int t = acc + (acc << (mix & 0x1f));

                // The low two bits of lowestOneBit(v) ^ t pick the update; the value 3 falls to
                // default and changes nothing.
                switch ((Integer.lowestOneBit(v) ^ t) & 3) {
                    case 0:
                        mix += this.seed * t;
                        break;
                    case 1:
                        t = (key ^ t) - (key + t);
                        break;
                    case 2:
                        t -= (mix >>> (t & 0x1f)) - (t + t);
                        break;
                    default:
                        break;
                }

                acc = mix << (t & 0x1f);
                for (int r = 0; r < 3; r++) {
                    acc = Integer.lowestOneBit(this.seed) ^ mix ^ (this.seed + mix) * 291;
                }

                key = mix << (mix & 0x1f);
            }
        }

        // The high word mixes key, acc and mix, and the low word is key zero-extended.
        return ((long) (Integer.rotateLeft(key, 21) ^ acc ^ mix) << 32)
               ^ (key & 0xFFFFFFFFL);
    }

    public int combineInts(int a, int b) {
        int s0 = b ^ a ^ this.seed;
        // Rotating by 0 leaves the value unchanged, so alt is bitCount(s0) ^ 0x8c6420.
        int alt = Integer.rotateLeft(Integer.bitCount(s0) ^ 0x8c6420, 0);

        int m1 = s0 + alt * 9200672 - (a + alt);
        int m2 = (alt + alt) * 269 + ((m1 | m1) ^ m1 & 0x184) ^ m1;

        int s = this.seed;
        // The unsigned shift makes the test true whenever a set bit of m2 remains after shifting
        // right by the low five bits of the seed.
        if ((m2 >>> (s & 0x1f)) >= 1) {
            alt ^= Integer.bitCount(s);
        }

        // Shift binds before xor: the rotated term is 9200672 - ((m2 << (alt & 31)) ^
        // (highestOneBit(seed) ^ 0x8c6420)).
        return m2 ^ Integer.rotateLeft(9200672
                - (m2 << (alt & 0x1f) ^ (Integer.highestOneBit(this.seed) ^ 0x8c6420)), 14) ^ alt;
    }

    public int mixIntTwo(int c) {
        // The parameter c is reused below as a working variable.
        int a = c ^ seed;

        int b = Integer.bitCount(a);
        int h = 0x8C65C7;

        // Parsed as a ^ ((0x8c65c7 ^ a) - a * a * a), with the cube wrapping on overflow.
        b = a ^ (0x8c65c7 ^ a) - a * a * a;
        c = Integer.rotateRight(b, seed & 31) ^ (b * h);

        for (int i = 0; i < 2; i++) {
            // Two rounds that update h from b and c; b and c stay fixed during the loop.
            h = (h ^ ((b | h) ^ (b & 0x1FB)) - ((c | c) ^ (c & 0x2B0))) - (((c | b) ^ (c & 0x30E)) + Integer.rotateLeft(b, b & 31));
        }
        return b ^ (Integer.rotateLeft(h, 24) - c);
    }

    /** Returns the running xor of the mixed values. */
    public long[] prefixSumLongs(int[] input) {
        int s = this.seed;
        int reversed = Integer.reverseBytes(s);
        int hash = 9201075;
        int state = reversed ^ 0x8c65b3;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        // Starting from 0, out[i] holds the xor of the packed words for elements 0..i.
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = input[i];

            int high = Integer.highestOneBit(state) ^ s;
            int key = this.seed;
            int mix = hash + (high ^ ((hash | key) ^ hash & 0x39d));
            // Parsed as (s << (mix & 31)) ^ (mix << (key & 31)).
            int shifted = s << (mix & 0x1f) ^ mix << (key & 0x1f);
            int t = state ^ shifted >>> (state & 0x1f);
            s += t * t;
            // Addition binds before xor: t ^ (key + shifted + (reverseBytes(t) ^ shifted)).
            int u = t ^ key + shifted + (Integer.reverseBytes(t) ^ shifted);
            state = u ^ (this.seed + u) * 961;
            hash = shifted - (s ^ shifted);

            acc ^= ((long) (Integer.rotateLeft(hash, 8) - state ^ s) << 32) ^ (hash & 0xFFFFFFFFL);
            out[i] = acc;
        }

        return out;
    }

    public byte[] transformBytes(byte[] data, int seed) {
        // Xors the call's seed with the field, so equal seeds cancel to 0.
        int k = seed ^ this.seed;
        int reversed = Integer.reverse(k);
        int acc = 9201215;
        int h = reversed ^ 0x8c663f;
        // Null gives an empty array; only the first 32 bytes are transformed.
        int n = (data == null) ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];

            // k ^ k is zero, so h restarts at 0 for each byte.
            h = k ^ k;

            // The byte is sign-extended, so values 0x80..0xFF enter as -128..-1.
            acc -= acc ^ v;
            int t = Integer.rotateLeft(k, h & 0x1f) - (k + h) * 61;
            int mix = t * h ^ t;
            h ^= acc ^ acc;
            k = mix + (Integer.highestOneBit(v) ^ h);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 3) + h ^ k);
        }

        return out;
    }

    public long hashIntMatrixC(int[][] matrix) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int key = 9201420;
        int mix = bitCount ^ 0x8c670c;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];

                // Parsed as (mix + v) ^ (mix ^ key).
                acc = mix + v ^ (mix ^ key);
                // The subtraction can wrap, so this is a signed comparison of the wrapped
                // difference.
                if (acc - this.seed > 13) {
                    key -= mix * mix;
                    mix += acc * key + Integer.rotateRight(key, acc & 0x1f);
                } else {
                    acc += key - key;
                }

                // key + (key + key) * 457 equals key * 915 under wraparound.
                key += (key + key) * 457;
                mix = mix - ((this.seed + key) * 387 - (acc - key)) - (v + acc) * 129;
            }
        }

        // The high word mixes key, mix and acc, and the low word is key zero-extended.
        return ((long) (Integer.rotateLeft(key, 29) + mix ^ acc) << 32)
               ^ (key & 0xFFFFFFFFL);
    }

    /** Mixes the values and insertion-sorts them, largest first when {@code descending} is set. */
    public int[] sortInsertionOrdered(int[] arr, boolean descending) {
        int s = this.seed;
        int reversed = Integer.reverseBytes(s);
        int h = 9201304;
        int acc = reversed ^ 0x8c6698;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int t = 0; t < 3; t++) {
                // Shift binds tightest, then subtraction, then xor: (h - h) is zero, so u is h +
                // (s << (this.seed & 31)).
                int u = h + (h - h ^ s << (this.seed & 0x1f));
                h = u + s * u;
            }

            for (int t = 0; t < 3; t++) {
                s ^= (acc ^ h) + (acc - s);
            }

            acc += s + acc;
            int shift = v & 0x1f;
            // An arithmetic shift, so negative acc stays negative.
            s = acc >> shift;
            h ^= Integer.rotateLeft(acc, shift) - (v + s) * 293;
            // The mixed values, not the inputs, are what the insertion sort orders.
            res[i] = Integer.rotateLeft(h, 5) ^ s ^ acc;
        }

        // Insertion sort with strict comparisons, so equal values keep their relative order; n is
        // at most 32.
        for (int i = 1; i < n; i++) {
            int key = res[i];
            int j = i - 1;
            while (j >= 0) {
                boolean mustShift = descending ? (res[j] < key) : (res[j] > key);
                if (!mustShift) break;
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = key;
        }

        return res;
    }

    public int[] mixArrayAlt(int[] arr) {
        int h = Integer.reverseBytes(this.seed) ^ 0x8c63a3;

        // Null gives an empty array; only the first 32 values are mapped.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Parsed as h - (this.seed * h + (Integer.reverse(v) ^ h)).
            int t = h - (this.seed * h + (Integer.reverse(v) ^ h));
            int alt = this.seed;
            int product = t * v;
            h = product ^ (product ^ alt);
            // Parsed as (rotateLeft(9200547, 4) - h) ^ ((9200547 + alt) * 101).
            out[i] = Integer.rotateLeft(9200547, 4) - h ^ (9200547 + alt) * 101;
        }

        return out;
    }

    /** Splits the reversed text into pieces at positions chosen by the mixed state. */
    public String[] splitWords(String text) {
        int prev = this.seed;
        int phase2 = Integer.reverseBytes(prev) ^ 0x8c6659;

        text = (text == null) ? "" : text;
        // Reads at most 64 characters, from the end of that prefix backwards, so the pieces join
        // to the reversed prefix.
        int n = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // The shift binds first: phase2 ^ ((9201241 >> (c & 31)) ^ 0x8c6641).
            int innerPhase = phase2 ^ (9201241 >> (c & 0x1f) ^ 0x8c6641);

            for (int k = 0; k < 2; k++) {
                // Both rounds test the same prev unless the first branch changes it.
                if ((prev ^ 0x8c6659) == 9201241) {
                    prev = Integer.rotateRight(9201241, prev & 0x1f)
                            + Integer.rotateRight(prev, this.seed & 0x1f);
                } else {
                    // Parsed as innerPhase ^= (innerPhase + prev) ^ ((innerPhase | 0x8c6659) ^
                    // (innerPhase & 0x138)).
                    innerPhase ^= innerPhase + prev ^ ((innerPhase | 0x8c6659) ^ innerPhase & 0x138);
                }
            }

            prev = innerPhase - 9201241;
            int mask = prev & 0x1f;
            phase2 = Integer.rotateLeft(9201241 + c, mask) ^ prev >>> mask;

            cur.append(c);

            // Masking with 6 tests bits 1 and 2; the piece closes, after including c, only when
            // both are clear.
            int flag = (Integer.rotateLeft(9201241, 11) ^ prev ^ phase2) & 6;
            if (flag == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Keeps the trailing piece; empty input returns an empty array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /** Buckets by position only; the characters themselves do not affect the result. */
    public int[] charHistogram4(String text) {
        int s = this.seed;
        int reversed = Integer.reverseBytes(s);
        int phase = 9200787;
        int state = reversed ^ 0x8c6493;

        text = (text == null) ? "" : text;
        // The length still sets how many positions are bucketed, up to 64.
        int n = Math.min(text.length(), 64);

        int[] bins = new int[4];
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            int shadow = s + (state * s + (state << (state & 0x1f)));

            for (int k = 0; k < 2; k++) {
                phase += this.seed ^ phase ^ phase << (shadow & 0x1f);
            }

            int r2 = (state + phase) * 201;
            for (int k = 0; k < 2; k++) {
                int t = phase + (r2 + phase);
                phase = t - (r2 >>> (r2 & 0x1f) ^ t - t);
            }

            s = r2 + (phase >>> (this.seed & 0x1f));
            state ^= Integer.rotateRight(s, phase & 0x1f) + ((phase | state) ^ phase & 0x2bc);

            // The non-negative value modulo 4 picks the bin, which receives 1 to 4.
            bins[((Integer.rotateLeft(phase, 18) - state ^ s) & 0x7fffffff) % 4] += (state & 3) + 1;
        }

        return bins;
    }

    /** Returns the last index whose mixed value equals {@code query}, or -1. */
    public int findIndexAlt(int[] source, int query) {
        int flow = this.seed ^ query;
        int bitCount = Integer.bitCount(flow);
        int speed = 9200865;
        int key = bitCount ^ 0x8c64e1;

        // Null gives -1; at most 32 elements are examined.
        int n = (source == null) ? 0 : Math.min(source.length, 32);
        int out = -1;

        for (int i = 0; i < n; i++) {
            int v = source[i];

            // Parsed as (flow & 0x27a) ^ (this.seed | flow).
            flow = flow & 0x27a ^ (this.seed | flow);
            // The product may overflow; the branch depends on the wrapped signed result.
            if (key * flow >= key) {
                flow = flow ^ key ^ flow * speed;
                key = Integer.reverse(flow) ^ flow;
            } else {
                speed ^= Integer.lowestOneBit(speed) ^ key;
            }

            speed += Integer.highestOneBit(key) ^ key;
            int t = key - (key - v ^ flow * speed);
            int highSpeed = Integer.highestOneBit(speed) ^ speed;
            key = (t ^ Integer.lowestOneBit(t)) + highSpeed;

            // Parsed as (rotateLeft(speed, 31) + key) ^ flow; a later match overwrites out.
            int look = Integer.rotateLeft(speed, 31) + key ^ flow;
            if (look == query) {
                out = i;
            }
        }

        return out;
    }

    /**
     * Visits at most 16×16 cells, reading columns right to left within each row.
     */
    public long hashIntMatrixD(int[][] matrix) {
        int acc = this.seed;
        int key = Integer.bitCount(acc) ^ 0x8c6384;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];

                for (int r = 0; r < 4; r++) {
                    // Each of the four rounds adds either (acc + key) * 185 or key - r - 9199616,
                    // depending on whether key rotated right by 4 equals 19.
                    acc += (Integer.rotateRight(key, 4) == 19)
                            ? (acc + key) * 185
                            : key - r - 9199616;
                }

                acc = acc ^ (key + v) * 565 ^ (Integer.lowestOneBit(v) ^ key);

                // Parsed as ((acc | acc) ^ (acc & 0x217)) - (reverseBytes(...) ^ 0x8c6384).
                key = ((acc | acc) ^ acc & 0x217)
                        - (Integer.reverseBytes(key ^ (Integer.reverse(v) ^ key)) ^ 0x8c6384);
            }
        }

        // The low word is the literal zero-extended; only the high word carries the mixed state.
        return ((long) (Integer.rotateLeft(9200516, 28) + key ^ acc) << 32)
                ^ (9200516 & 0xFFFFFFFFL);
    }

    /** Scales each value by a factor derived from the mixed state. */
    public double[] scaleDoubles(double[] input) {
        int hash = this.seed;
        int reversed = Integer.reverse(hash);
        int phase = 9201215;
        int state = reversed ^ 0x8c663f;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double d = input[i];
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern, so values that differ
            // only in high bits feed the same bits value.
            int bits = (int) Double.doubleToLongBits(d);

            int t = phase - (phase ^ hash);
            int cycle;
            if (t + t > state) {
                cycle = Integer.rotateLeft(state, this.seed & 0x1f) - (t + this.seed) + (hash + bits) * 267;
            } else {
                cycle = t * t;
            }

            int square = hash * hash;
            phase = square - ((square >>> (square & 0x1f)) - Integer.rotateLeft(cycle, cycle & 0x1f));
            state = cycle ^ Integer.rotateRight(cycle, this.seed & 0x1f) + (Integer.bitCount(bits) ^ hash);
            hash ^= state >>> (phase & 0x1f);

            // The numerator factor is 1 to 128 and the divisor is at least 1, so each value is
            // multiplied by a positive amount up to 128: signs are kept, zero stays zero and NaN
            // stays NaN.
            out[i] = d * (((Integer.rotateLeft(phase, 23) ^ hash ^ state) & 0x7F) + 1.0) / (Math.abs((double) state) + 1.0);
        }

        return out;
    }

    /** Returns the running difference of the mixed values. */
    public long[] prefixDiffLongs(int[] input) {
        int hash = this.seed;
        int bitCount = Integer.bitCount(hash);
        int alt = 9200960;
        int state = bitCount ^ 0x8c6540;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        // Starting at 0, out[i] is the negated wrapped sum of the packed words for elements 0..i.
        long last = 0L;

        for (int i = 0; i < n; i++) {
            int v = input[i];

            int t = hash - this.seed * state;
            // Parsed as (state >>> (t & 31)) != 6.
            if (state >>> (t & 0x1f) != 6) {
                alt = t + state - (alt ^ Integer.highestOneBit(v));
            } else {
                // t += alt - t sets t to alt.
                t += alt - t;
            }

            int u = Integer.reverseBytes(this.seed) ^ state;
            int w = alt ^ Integer.bitCount(t) ^ u;
            alt = w - (Integer.rotateLeft(t, w & 0x1f) - (state + state));
            hash = t + (t ^ alt);

            // The long subtraction wraps on overflow; the high word mixes alt, state and hash, and
            // the low word is alt zero-extended.
            last -= ((long) (Integer.rotateLeft(alt, 14) - state ^ hash) << 32) ^ (alt & 0xFFFFFFFFL);

            out[i] = last;
        }

        return out;
    }

    /** Mixes the values and selection-sorts them, largest first when {@code desc} is set. */
    public int[] sortSelectionOrdered(int[] arr, boolean desc) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int acc = 9200929;
        int mod = reversed ^ 0x8c6521;

        // Null gives an empty array; only the first 32 values are mixed and sorted.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // acc - (base + acc) is -base under wraparound.
            int s = acc - (base + acc);
            base = base * s + ((mod | mod) ^ mod & 0x1d8);

            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(base, mod & 0x1f) == s) {
                    base -= s - base;
                } else {
                    // (mod ^ mod) is zero, so this is base ^= 2 * base.
                    base ^= base + base + (mod ^ mod);
                }
            }

            acc = s + (Integer.reverse(v) ^ mod);
            // Each of the three rounds sets mod to 2 * mod + base.
            for (int k = 0; k < 3; k++) mod += mod + base;

            out[i] = Integer.rotateLeft(acc, 13) + mod ^ base;
        }

        // Selection sort over the mixed values; strict comparisons keep the first-found extreme,
        // and the swap is skipped when it is already in place.
        for (int i = 0; i < n - 1; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = desc ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            if (best != i) {
                int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
            }
        }

        return out;
    }

    /** Counts occurrences of each trimmed string extended by a hex suffix. */
    public Map<String, Integer> countTrimmedStrings(String[] array) {
        int k = this.seed;
        int bitCount = Integer.bitCount(k);
        int s = 9201237;
        int h = bitCount ^ 0x8c6655;

        // Null gives an empty map; only the first 32 entries are counted.
        int n = (array == null) ? 0 : Math.min(array.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String str = array[i];
            int code = (str == null) ? 0 : str.hashCode();

            // Parsed as ((h + rotateLeft(k, s & 31)) ^ lowestOneBit(this.seed)) - (k - s).
            h = (h + Integer.rotateLeft(k, s & 0x1f) ^ Integer.lowestOneBit(this.seed)) - (k - s);
            Integer.bitCount(k);
            // An arithmetic shift of s by the low five bits of the string's hash code.
            int flow = s >> (code & 0x1f);

            for (int t = 0; t < 4; t++) {
                int temp = h - (s + s);
                h = temp - (Integer.lowestOneBit(flow) ^ flow ^ (flow + temp) * 899);
            }

            s = s + code ^ Integer.rotateLeft(flow, h & 0x1f);

            int left;
            int right;
            // The branch depends on the hash code, so strings with different codes can take
            // different paths.
            if ((Integer.highestOneBit(s) ^ h) != code) {
                s += ((code | h) ^ h & 0x1c6) - (flow - this.seed);
                left = s + flow;
                right = Integer.rotateRight(h, s & 0x1f);
            } else {
                left = (flow | flow) ^ flow & 0xfb;
                right = h ^ s;
            }
            k = flow + (left ^ right);

            String base = (str == null) ? "" : str.trim();
            // Masking to 0..1f gives a one- or two-digit lowercase hex suffix.
            int finalKey = (Integer.rotateLeft(s, 25) + h ^ k) & 0x1F;
            String key = base + Integer.toHexString(finalKey);

            // A missing key counts from 0, so the first occurrence stores 1; LinkedHashMap keeps
            // keys in order of first occurrence.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }

        return counts;
    }

    public long hashIntMatrixE(int[][] matrix) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int key = 9200646;
        int h = bitCount ^ 0x8c6406;

        // Visits at most 16 rows of up to 16 cells, reading columns right to left and skipping
        // null rows.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];

                // Parsed as h - ((acc << (acc & 31)) - (acc + key) * 617).
                int t = h - ((acc << (acc & 0x1f)) - (acc + key) * 617);
                acc ^= Integer.rotateLeft(acc, key & 0x1f) ^ (Integer.reverseBytes(v) ^ acc);
                int s = this.seed;
                key = key * s - (t >>> (acc & 0x1f));

                int val = t - (key ^ v);

                // Parsed as ((key | val) ^ (key & 0x173)) <= v, comparing the masked value to the
                // raw cell as signed ints.
                if (((key | val) ^ key & 0x173) <= v) {
                    h = val + (v * val - (s ^ val));
                    key -= (key + key) * 331;
                } else {
                    h = (val | acc) ^ acc & 0x11 ^ ((acc | s) ^ acc & 0x3b1);
                }

                // Two rounds with r = 2 then 1; the else branch rotates h by r into acc.
                for (int r = 2; r > 0; r--) {
                    if (((h | h) ^ h & 0x20e) > 24) {
                        h ^= (acc >> (acc & 0x1f)) - Integer.rotateLeft(key, this.seed & 0x1f);
                    } else {
                        acc ^= Integer.rotateLeft(h, r & 0x1f);
                    }
                }
            }
        }

        // The high word mixes key, h and acc, and the low word is key zero-extended.
        return ((long) (Integer.rotateLeft(key, 16) + h ^ acc) << 32)
                ^ (key & 0xFFFFFFFFL);
    }

    public int[] charHistogram6(String text) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int phase = 9200781;
        int state = reversed ^ 0x8c648d;
        text = (text == null) ? "" : text;
        // Reads at most 64 characters, from the end of the prefix backwards, into 6 bins.
        int n = Math.min(text.length(), 64);
        int[] bins = new int[6];

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);

            int t = state ^ state * phase;
            int amp = (s + this.seed) * 305;

            int shadow;
            // Signed comparison: when phase has only its lowest set bit, the xor gives 0 and the
            // first branch runs.
            if ((Integer.lowestOneBit(phase) ^ phase) < 27) {
                shadow = amp - phase;
            } else {
                shadow = amp + phase ^ this.seed * t;
            }

            state = t - ((t + shadow) * 873 + Integer.rotateLeft(t, phase & 0x1f));
            phase -= Integer.rotateLeft(shadow, this.seed & 0x1f) ^ phase - c;
            s = state - phase;

            // The non-negative value modulo 6 picks the bin, and (state & 3) + 1 adds 1 to 4.
            int bucket = ((Integer.rotateLeft(phase, 12) ^ s ^ state) & 0x7fffffff) % 6;
            bins[bucket] += (state & 3) + 1;
        }

        return bins;
    }

    public Map<Integer, List<Integer>> groupIntsByBucket11(int[] data) {
        int k = this.seed;
        int reversed = Integer.reverseBytes(k);
        int ref2 = 9201254;
        int m = reversed ^ 0x8c6666;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        // A LinkedHashMap, so buckets appear in order of first use rather than numerically.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int t = ref2 - ((ref2 + ref2) * 835 - ((k | ref2) ^ k & 0x88));
            // ref2 becomes t - t² under wraparound, and feeds the next element's t.
            ref2 = t - t * t;
            // Parsed as (m >> (m & 31)) ^ ((k | ref2) ^ (k & 0x1c)).
            m = m >> (m & 0x1f) ^ ((k | ref2) ^ k & 0x1c);
            k -= m ^ v;

            for (int r = 0; r < 3; r++) {
                m -= Integer.lowestOneBit(m) ^ ref2 ^ (Integer.highestOneBit(ref2) ^ k);
            }

            // The non-negative value modulo 11 gives a bucket 0..10, and the stored value is v ^
            // m.
            int pivot = ((Integer.rotateLeft(ref2, 21) - m ^ k) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(pivot);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(pivot, list);
            }
            list.add(v ^ m);
        }

        return buckets;
    }
}
