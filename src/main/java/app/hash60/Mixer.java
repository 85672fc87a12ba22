/*
 * Deterministic scrambling routines that turn their arguments plus the seed field into mixed ints,
 * longs, scaled doubles, sorted arrays, bucket maps, histograms, split strings and tagged map
 * copies. Each method copies seed and a method-specific constant into local accumulators, then
 * runs one loop in which every element updates those accumulators, so earlier elements shape the
 * outputs for later ones. No method assigns seed or any other field, and all working state is
 * local, so calls can come in any order without affecting each other. Array and string inputs are
 * capped at 32, 16x16 or 64 elements, and null inputs are handled like empty ones.
 */
package app.hash60;

import app.hash76.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, doubles, strings and maps.
 */
public final class Mixer {

    /**
     * Every routine starts from this value, either copying it into a local s or reading it
     * directly inside its loops. No method here assigns it, so a change made from outside alters
     * every later result from this instance.
     */
    public int seed;
    /**
     * Set once in the constructor; the methods below declare their own local named salt, which
     * hides this field inside those methods.
     */
    public final long salt;

    /**
     * Both fields are fixed constants, so two new instances give identical outputs until seed is
     * reassigned on one of them.
     */
    public Mixer() {
        this.seed = 891026;
        this.salt = 710882734L;
    }

    /*
     * Mixes up to 32 ints, then selection-sorts the result.
     */
    public int[] mixSortInts(int[] in, boolean descending) {
        // s is the evolving working copy of seed, while seed itself is read unchanged inside the
        // loop and serves as a fixed reference.
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 710883714;
        int key = reversed ^ 0x2a5f3982;
        // Only the first 32 elements are used; a null or empty array gives n = 0, so both loops
        // are skipped and an empty array is returned.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int raw = in[idx];
            // s advances on every element, so each output depends on the position and on all
            // earlier inputs as well as the current one.
            s += (acc + s) * 985 - (acc - acc);

            // raw reaches the state only in this branch; on the other path the element's value
            // does not change s, acc or key.
            if ((Integer.lowestOneBit(seed) ^ s) > key) {
                int mixed = s + (Integer.reverseBytes(key) ^ acc);
                s = mixed & 0x377 ^ (raw | mixed);
            } else {
                acc ^= Integer.rotateLeft(key, acc & 0x1f) ^ Integer.rotateRight(s, key & 0x1f);
            }

            acc -= key;
            // Three fixed rounds fold acc with rotations of itself and of key; the & 0x1f masks
            // keep the distances within the 0..31 range rotation uses.
            for (int round = 0; round < 3; round++) {
                acc ^= Integer.rotateRight(acc, seed & 0x1f) + Integer.rotateRight(key, s & 0x1f);
            }

            key = s - seed;
            // Integer overflow wraps silently throughout, which the mixing relies on; the output
            // is the rotated acc XORed with the new s and key.
            out[idx] = Integer.rotateLeft(acc, 6) ^ s ^ key;
        }

        // Selection sort using the requested order.
        for (int pos = 0; pos < n; pos++) {
            // Selection sort: each pass finds the smallest remaining value (the largest when
            // descending) and swaps it into pos. At most 32 elements keep the quadratic scan
            // cheap. Ascending example with [5, 2, 9]: pos 0 picks 2 giving [2, 5, 9], then 5 and
            // 9 stay put.
            int best = pos;
            for (int scan = pos + 1; scan < n; scan++) {
                // The strict comparison keeps the first of several equal values as best, so ties
                // cause no extra swaps.
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            // The swap also runs when best equals pos, which leaves the array as it was.
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /*
     * Scales up to 32 doubles by a mixed factor.
     */
    public double[] scaleDoublesFirst(double[] in) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 710883270;
        int key = reversed ^ 0x2a5f37c6;

        // Same cap as elsewhere: at most 32 elements, and null gives an empty result.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] r = new double[n];

        for (int idx = 0; idx < n; idx++) {
            // Casting the long bit pattern to int keeps only its low 32 bits; for 1.0 those bits
            // are all zero, so only values with low mantissa bits set contribute anything here.
            int bits = (int) Double.doubleToLongBits(in[idx]);
            int left = s + (key ^ acc);
            int right = acc - left ^ key + key;

            // The do-while runs its body exactly twice, with k = 2 and then k = 1, because --k > 0
            // is tested after each pass.
            int k = 2;
            do {
                if (left - left <= k) {
                    left = Integer.rotateRight(right, left & 0x1f) - (right ^ right);
                } else {
                    right += ((left | left) ^ left & 0x1ec) + (left ^ right);
                }
            } while (--k > 0);

            int current = seed;
            int fold = ((right | key) ^ right & 0x42) + (right ^ current);
            // The input's bits enter s only here; s then feeds acc and key, which carry this
            // element's influence into the following ones.
            s = left & 0xc0 ^ (left | bits);
            acc = fold - ((key + fold) * 943 + (s - current));
            key = key + (Integer.bitCount(s) ^ s) + (Integer.rotateRight(s, seed & 0x1f) + ((seed | acc) ^ acc & 0x32d));
            // Each element is multiplied by (m + 1) / (|key| + 1), where m is seven mixed bits, so
            // the numerator is 1..128 and the divisor is at least 1. Converting key to double
            // before Math.abs keeps Integer.MIN_VALUE positive as 2147483648.0. Example: in = 2.0,
            // m = 3, key = -1 gives 2.0 * 4 / 2 = 4.0. NaN stays NaN and an infinity keeps its
            // sign.
            r[idx] = in[idx] * (((Integer.rotateLeft(acc, 26) ^ s ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return r;
    }

    /**
     * Single-int mixer: XORs the argument with seed, spreads it through bit-count, reverse and
     * rotate steps, and returns one int with no loop over any state.
     */
    public int mixInt(int x) {
        int t1 = x ^ this.seed;
        // bitCount yields 0..32, so bits takes only 33 possible values before the XOR with the
        // constant.
        int bits = Integer.bitCount(t1) ^ 0x2a5f35f8;
        int spread = (710882808 + bits) * 669 + (t1 + t1);
        int folded = spread + ((bits ^ spread) - (spread >>> 24));
        int twisted = (Integer.highestOneBit(bits) ^ bits) - (Integer.reverse(bits) ^ 0x2a5f35f8) ^ 0x2a5f35f8;
        // Precedence matters here: the rotated value has bits subtracted first, and the XOR with
        // folded is applied last, because - binds tighter than ^.
        return Integer.rotateLeft(folded + bits <= 1 ? twisted - (Integer.lowestOneBit(folded) ^ twisted) : twisted - twisted, 10) - bits ^ folded;
    }

    /*
     * Groups up to 32 ints (read from the end) into 5 buckets.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] in) {
        int reversed = Integer.reverseBytes(seed);
        int probe = 710882952;
        int key = reversed ^ 0x2a5f3688;

        // Caps the input at 32 elements; null or empty input returns an empty map.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        // LinkedHashMap lists buckets in the order they are first used, and only buckets that
        // received at least one value appear.
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int idx = 0; idx < n; idx++) {
            // Reads the capped prefix backwards: with 40 elements, n is 32 and indices 31 down to
            // 0 are visited, so elements 32 to 39 are never read.
            int val = in[n - 1 - idx];
            int base = probe + val - (Integer.reverseBytes(key) ^ probe);
            // probe advances once per element before the rounds, so the same value at a different
            // position gets a different bucket.
            probe += Integer.rotateLeft(probe, key & 0x1f) + (seed ^ probe);

            for (int round = 0; round < 2; round++) {
                if (((probe | key) ^ probe & 0x344) < probe) {
                    probe += base + probe + (Integer.lowestOneBit(probe) ^ key);
                } else {
                    key += key ^ round;
                }
            }

            // hp combines the element with base, which already includes val, so the value enters
            // the state twice.
            int hp = (base + val) * 365;

            for (int round = 0; round < 2; round++) {
                if ((hp + probe) * 543 <= probe) {
                    key -= hp + val;
                } else {
                    key += (seed ^ key) + (probe ^ key);
                }
            }

            key += (hp + probe) * 987;
            // + binds tighter than ^, so key is added to the rotated probe before the XOR.
            // Clearing the sign bit with 0x7fffffff keeps % 5 in 0..4: a mixed value of -7 becomes
            // 2147483641, giving bucket 1.
            int bucket = ((hp ^ Integer.rotateLeft(probe, 29) + key) & 0x7fffffff) % 5;

            // Each bucket list is created on first use and put into the map, so later values for
            // the same bucket append to it.
            List<Integer> bin = out.get(bucket);
            if (bin == null) {
                bin = new ArrayList<Integer>();
                out.put(bucket, bin);
            }
            // The stored value is val XORed with the current key, so bucket contents are mixed
            // values rather than the original inputs.
            bin.add(val ^ key);
        }
        return out;
    }

    /*
     * Mixes up to 32 ints, then insertion-sorts the result.
     */
    public int[] sortIntsInsertion(int[] in, boolean descending) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int acc = 710883369;
        int key = reversed ^ 0x2a5f3829;

        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final int[] out = new int[n];

        for (int p = 0; p < n; p++) {
            int v = in[p];
            // u starts from acc, seed and key only; the element v enters the state later, through
            // acc and s.
            int u = acc - (seed + acc) * 255;
            for (int k = 0; k < 3; k++) {
                u = ((u ^ key - key) + seed) * 795 ^ key + key;
            }
            key = s - s;
            // - binds tighter than ^, so v is subtracted from key before the XOR with u.
            acc = u ^ key - v;
            // v * acc can overflow; it wraps like every other int step here, and s carries the
            // result into the next element.
            s += key + acc + v * acc;
            out[p] = Integer.rotateLeft(acc, 14) - key ^ s;
        }

        // Insertion sort using the requested order.
        for (int p = 1; p < n; p++) {
            // Insertion sort: hinge is lifted out, predecessors that are larger (smaller when
            // descending) shift one slot right, and hinge drops into the gap. Equal values stop
            // the shift, so equal elements keep their order. Ascending example with [3, 1, 2]: p =
            // 1 gives [1, 3, 2], then p = 2 gives [1, 2, 3].
            int hinge = out[p];
            int q;
            // q >= 0 is tested first, so the loop stops at the front before any out[-1] access.
            for (q = p - 1; q >= 0 && (descending ? out[q] < hinge : out[q] > hinge); q--) {
                out[q + 1] = out[q];
            }
            // When the loop ends, q + 1 is the insertion point; if nothing shifted, that is p
            // itself and the element stays where it was.
            out[q + 1] = hinge;
        }

        return out;
    }

    /*
     * Counts up to 32 strings, keyed by trimmed text plus a mixed hex suffix.
     */
    public Map<String, Integer> countStrings(String[] in) {
        int s = this.seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 710883351;
        int probe = reversed ^ 0x2a5f3817;

        // At most 32 tokens are counted; a null array returns an empty map.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int cursor = 0; cursor < n; cursor++) {
            String token = in[cursor];
            // A null token hashes as 0 and is later keyed as the empty string plus the suffix, so
            // null and blank tokens can share a key.
            int payload = (token == null) ? 0 : token.hashCode();

            // acc is recomputed from the previous acc, s and probe on every token, so the suffix
            // for a token depends on its position in the array.
            int seedNudge = acc + (s * acc + (s + probe) * 855);
            acc = (seedNudge + (seedNudge + seedNudge) * 55) * probe;

            // branch takes two bits of probe at a shift chosen by the token hash; values 2 and 3
            // both take the first inner arm.
            int branch = probe >>> (payload & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    s += s - acc + (payload + acc) * 161;
                } else {
                    probe ^= acc - seed;
                }
            } else {
                probe = seed + s;
            }

            // Four rounds, each comparing probe with highestOneBit removed against acc to pick
            // which of the two is adjusted.
            for (int esc = 0; esc < 4; esc++) {
                if ((Integer.highestOneBit(probe) ^ probe) != acc) {
                    probe += s ^ s;
                } else {
                    s += s - acc + (probe - probe);
                }
            }

            probe += probe - probe ^ (seed + s) * 51;

            // The key is the trimmed token followed by one or two lowercase hex digits of a 0..31
            // value. Because the suffix comes from running state, the same token can land under
            // different keys, and different tokens can share a key: "a" with suffix 1f and "a1"
            // with suffix f both give "a1f".
            String digest = ((token == null) ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 17) + probe ^ s) & 0x1f);
            // A key not yet present starts at 1, and an existing key's count grows by one; the
            // LinkedHashMap keeps keys in first-seen order.
            Integer prior = out.get(digest);
            int mass = 1;
            if (prior != null) {
                mass = 1 + prior.intValue();
            }
            out.put(digest, mass);
        }
        return out;
    }

    /*
     * Digests up to 16x16 cells of an int matrix into a long.
     */
    public long digestMatrix(int[][] in) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int omega = 710883071;
        int saltA = reversed ^ 0x2a5f36ff;

        // At most 16 rows are read, each capped at 16 columns; a null matrix skips the loop and
        // returns the digest of the initial state.
        final int rows = (in == null) ? 0 : Math.min(in.length, 16);

        for (int idx = 0; idx < rows; idx++) {
            final int[] row = in[idx];
            // A null row is skipped without touching the state, so it has the same effect as an
            // empty row.
            if (row == null) {
                continue;
            }

            // Rows may have different lengths; each uses its own capped length.
            int cols = Math.min(row.length, 16);
            for (int cursor = 0; cursor < cols; cursor++) {
                // Columns of the capped prefix are read right to left: a 20-element row visits
                // indices 15 down to 0.
                int cell = in[idx][cols - 1 - cursor];
                omega = omega + (Integer.highestOneBit(s) ^ saltA) + saltA * cell;

                // A single-pass loop: the branch runs once per cell.
                for (int t = 0; t < 1; t++) {
                    if ((Integer.lowestOneBit(omega) ^ saltA) >= 11) {
                        omega = Integer.lowestOneBit(cell) ^ saltA ^ (saltA + s) * 383;
                    } else {
                        s = saltA + saltA + (omega >>> (omega & 0x1f));
                    }
                }

                int current = seed;
                int core = saltA - ((s << (saltA & 0x1f)) + (omega + current) * 797);
                // branch is the low two bits of a mix of s and seed; 2 and 3 share the first inner
                // arm.
                int branch = ((s | current) ^ s & 0x3a0) & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        omega -= core * cell - ((s | core) ^ s & 0x1ab);
                    } else {
                        core = (core + cell) * 271 ^ (s + s) * 775;
                    }
                } else {
                    omega = core - s;
                }
                // saltA and s are rewritten from core, omega and the cell, so every cell affects
                // the next cell's mixing.
                saltA = core + (omega + cell) * 195;
                s -= (Integer.reverseBytes(current) ^ omega) + (cell + s) * 417;
            }
        }

        // The high 32 bits come from the mixed expression and the low 32 bits are omega. Masking
        // with 0xffffffffL stops a negative omega from sign-extending over the high half. Example:
        // a high part of 1 and omega = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(omega, 7) - saltA ^ s) << 32 ^ omega & 0xffffffffL;
    }

    /*
     * Scales up to 32 doubles by a mixed factor.
     */
    public double[] scaleDoublesSecond(double[] in) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int big = 710883434;
        // This local salt hides the field of the same name for the rest of the method.
        int salt = reversed ^ 0x2a5f386a;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] r = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Only the low 32 bits of the double's bit pattern are kept.
            int lb = (int) Double.doubleToLongBits(in[idx]);
            int l1 = big + ((s | s) ^ s & 0x333);

            // Only the else branch folds the input's bits into s; when the test holds, this
            // element is still scaled but does not alter s.
            if ((Integer.lowestOneBit(s) ^ s) > s) {
                Integer.bitCount(this.seed);
            } else {
                s = s + lb ^ (l1 ^ Integer.reverse(lb));
            }

            // Applied on every element, after either branch, so s changes even when the input was
            // not folded in.
            s ^= Integer.reverse(this.seed) ^ salt;
            big = (s + salt) * 383 + Integer.rotateLeft(salt, salt & 0x1f);
            // Same scaling rule as scaleDoublesFirst: the factor is (seven mixed bits + 1) /
            // (|salt| + 1), with salt converted to double before Math.abs.
            r[idx] = in[idx] * (((Integer.rotateLeft(big, 5) + salt ^ s) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return r;
    }

    /*
     * Character histogram over 5 buckets, reading the input backwards.
     */
    public int[] charHistogramMod5(String input) {
        int s = this.seed;
        int reversed = Integer.reverseBytes(s);
        int big = 710883463;
        int salt = reversed ^ 0x2a5f3887;
        final String src = (input == null) ? "" : input;
        // Only the first 64 characters are used; null is handled as the empty string, which
        // returns five zero counts.
        final int len = Math.min(src.length(), 64);
        final int[] localArray = new int[5];

        for (int i = 0; i < len; i++) {
            // c1 collects three derived values that the next loop folds into big, one per round.
            int[] c1 = new int[3];
            // The capped prefix is read from its last character to its first.
            char ch = src.charAt(len - 1 - i);
            // The char is widened to int, so its UTF-16 code unit value is multiplied by salt.
            c1[0] = salt * ch;
            c1[1] = big >>> (seed & 0x1f);
            c1[2] = (salt | big) ^ salt & 0x14d;

            for (int k = 0; k < 3; k++) {
                big -= ((c1[k] | s) ^ s & 0xb5) - (Integer.lowestOneBit(big) ^ big);
            }
            int rotated = Integer.rotateRight(s, salt & 0x1f) - (salt + this.seed);

            big = Integer.bitCount(rotated) ^ s ^ rotated - ch ^ big;
            salt = (rotated | rotated) ^ rotated & 0x1c3 ^ ch * s;

            // A single pass with left = 0.
            for (int l1 = 1; l1 > 0; l1--) {
                int left = l1 - 1;
                if (((s | salt) ^ s & 0x1f1) < s) {
                    s += (salt | big) ^ salt & 0x2cf;
                } else {
                    big -= Integer.reverse(s) ^ big ^ (big + left) * 403;
                }
            }

            // Clearing the sign bit keeps the bucket in 0..4. Each character adds a weight of 1..4
            // from the low two bits of salt, so the counts sum to between len and 4 * len.
            // Example: salt ending in binary 10 adds 3.
            int v = ((Integer.rotateLeft(big, 1) - salt ^ s) & 0x7fffffff) % 5;
            localArray[v] += (salt & 3) + 1;
        }
        return localArray;
    }

    /*
     * Scales up to 32 doubles by a mixed factor.
     */
    public double[] scaleDoublesThird(double[] in) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int big = 710883610;
        int salt = bitCount ^ 0x2a5f391a;

        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final double[] out = new double[n];

        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(in[idx]);
            // >> is an arithmetic shift, so a negative s keeps its sign bits; the & 0x1f mask
            // matches the 0..31 range an int shift uses.
            big += s >> (this.seed & 0x1f) ^ (big ^ salt);

            // Two rounds rewrite salt from s and seed.
            for (int k = 0; k < 2; k++) {
                salt = ((s | salt) ^ s & 0x58) - (salt ^ this.seed);
            }

            int aux = salt ^ (big + s) * 415 - big * salt;
            // - binds tighter than ^, so the subtractions are evaluated before the XORs.
            salt = aux ^ ((s | aux) ^ s & 0x21f) - (big + big) ^ s - this.seed;

            // In this method the factor for position idx comes only from seed and idx, not from
            // any input value, so two arrays of the same length are scaled by the same sequence of
            // factors. The divisor is |salt| + 1 as a double, so it is at least 1.
            out[idx] = in[idx] * (((Integer.rotateLeft(big, 21) - salt ^ s) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a sequence of factors of the form (m + 1) / (|salt| + 1), with m
     * seven mixed bits.
     */
    public double[] scaleDoublesFourth(double[] in) {
        int s = this.seed;
        // This local salt hides the salt field inside this method.
        int salt = Integer.reverseBytes(s) ^ 0x2a5f38eb;

        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final double[] out = new double[n];

        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(in[idx]);
            int current = this.seed;
            // s >>> (current & 0x1f) is a logical shift, so zeros fill from the top regardless of
            // sign.
            int l1 = s + ((s >>> (current & 0x1f)) + (salt - current));
            int l2 = salt ^ l1 + 710883563 + (Integer.reverse(current) ^ 0x2a5f38eb);
            salt = l1 - l2 ^ (Integer.reverse(l1) ^ l2);
            s = l1 + ((710883563 + salt) * 479 + this.seed * salt);
            // The factor for each position comes only from seed and the loop state, never from
            // in[idx], so equal-length inputs get the same factor sequence.
            out[idx] = in[idx] * (((Integer.rotateLeft(710883563, 9) + salt ^ s) & 0x7f) + 1.0)
                    / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, in array order, into one long digest; null or empty input returns the
     * digest of the initial state.
     */
    public long digestLongsFirst(long[] in) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int acc = 710883186;
        int salt = reversed ^ 0x2a5f3772;

        final int n = (in == null) ? 0 : Math.min(in.length, 32);

        for (int iter = 0; iter < n; iter++) {
            long v = in[iter];
            // Folds the two halves of the long by XOR: v = 0x0000000100000002 gives 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            acc = acc - salt ^ (acc ^ folded);
            int shift = acc & 0x1f;
            // Precedence makes this (acc >>> shift) & 3, a two-bit selector; 2 and 3 share the
            // first inner arm.
            int branch = acc >>> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= acc ^ s;
                } else {
                    salt = ((acc | folded) ^ acc & 0x175) + (acc >> shift);
                }
            } else {
                acc *= s;
            }
            int a = s + ((Integer.reverseBytes(folded) ^ salt) + (s + acc));
            int b = salt - acc * salt;
            // Three rounds feed acc, folded and seed into a and then a back into acc, so the
            // element is mixed into both.
            for (int round = 0; round < 3; round++) {
                a ^= acc ^ folded ^ this.seed * a;
                acc += (a + acc) * 425;
            }
            // s and salt carry this element's effect into the next iteration.
            s = a ^ (Integer.reverse(acc) ^ b);
            salt = b + (b ^ s);
        }
        // The high 32 bits come from the rotated acc XORed with s and salt; the low 32 bits are
        // acc, masked so it cannot sign-extend.
        return (long) (Integer.rotateLeft(acc, 7) ^ s ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, read from the end of the capped prefix back to its start, into one
     * long digest.
     */
    public long digestLongsSecond(long[] in) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int force = 710883318;
        int salt = bitCount ^ 0x2a5f37f6;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int iter = 0; iter < n; iter++) {
            // With 40 longs, n is 32 and indices 31 down to 0 are read.
            long m = in[n - 1 - iter];
            int folded = (int) (m ^ m >>> 32);
            Integer.rotateLeft(s, this.seed & 0x1f);
            // These three rounds use only salt, s and seed, so force advances the same way
            // whatever the element is.
            for (int i = 0; i < 3; i++) {
                force += (salt + s) * 429 - (Integer.lowestOneBit(this.seed) ^ s);
            }
            int current = this.seed;
            int scaled = force * current;
            // folded is used only here, as the shift distance through its low five bits when salt
            // < scaled; otherwise the element does not change the state.
            if (salt < scaled) {
                salt = scaled >> (folded & 0x1f);
            } else {
                scaled ^= salt * scaled;
            }
            force = scaled - force + scaled * salt;
            s = current * scaled ^ scaled;
        }
        // The high 32 bits come from the rotated force plus salt XORed with s; the low 32 bits are
        // force, masked so it cannot sign-extend.
        return (long) (Integer.rotateLeft(force, 14) + salt ^ s) << 32 ^ force & 0xffffffffL;
    }

    /**
     * Digests up to 32 longs, read in reverse order, into one long.
     */
    public long digestLongsThird(long[] in) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int x = 710883157;
        int salt = reversed ^ 0x2a5f3755;

        int n = (in == null) ? 0 : Math.min(in.length, 32);

        for (int y = 0; y < n; y++) {
            // With the reverse read, the final iteration handles in[0].
            long v = in[n - 1 - y];
            int folded = (int) (v ^ v >>> 32);
            Integer.reverseBytes(s);
            for (int round = 0; round < 3; round++) {
            }
            // x is reassigned from salt and folded on every element rather than accumulated; salt
            // does not change inside the loop, so the final x reflects only in[0] when n > 0.
            x = Integer.rotateLeft(salt, folded & 0x1f);
            // s accumulates across all elements, so every element affects the high half of the
            // result through s.
            s ^= (Integer.reverse(this.seed) ^ salt) - (folded + salt) * 965;
        }
        // The high 32 bits mix the rotated x with s and salt, and the low 32 bits are x, masked so
        // it cannot sign-extend.
        return (long) (Integer.rotateLeft(x, 15) ^ s ^ salt) << 32 ^ x & 0xffffffffL;
    }

    /*
     * Splits up to 64 characters into chunks at mixed boundaries.
     */
    public List<String> splitChunks(String input) {
        int s = this.seed;
        int x = Integer.reverseBytes(s) ^ 0x2a5f3968;
        String src = (input == null) ? "" : input;
        // Only the first 64 characters are split; anything after them is not part of any chunk.
        int len = Math.min(src.length(), 64);

        List<String> result = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            // Low two bits of a product pick the step formula; 2 and 3 share the first inner arm.
            int branch = x * 710883688 & 3;
            int step;
            if (branch != 0) {
                if (branch != 1) {
                    x = (x + s) * 539;
                    step = s << (this.seed & 0x1f);
                } else {
                    step = (s - 710883688) ^ Integer.rotateRight(x, ch & 0x1f);
                }
            } else {
                step = Integer.rotateLeft(x, 8) ^ (710883688 - x);
            }

            int y = x - step;
            // A single round that mixes the character's low five bits into y.
            for (int round = 0; round < 1; round++) {
                int twisted = Integer.rotateLeft(710883688, ch & 0x1f) - (y & 0x96 ^ (y | y));
                y = twisted - (Integer.rotateRight(710883688, twisted & 0x1f) ^ s - twisted);
            }

            // ch & 0x1f sets the shift distance, so the character itself steers the next state.
            int shifted = s - (y << (ch & 0x1f));
            x = (0x2a5f3968 | shifted) ^ 0x20;
            s = shifted ^ 0x2988ec30;
            // The character is appended before the boundary test, so every chunk added at a
            // boundary holds at least one character.
            chunk.append(ch);

            // A boundary falls when bits 0 and 2 of the mixed value are both zero: a value of 8
            // splits (8 & 5 = 0), while 4 does not (4 & 5 = 4).
            if (((Integer.rotateLeft(710883688, 18) + x ^ s) & 5) == 0) {
                result.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        // Flushes the last partial chunk; the length test avoids adding an empty string when the
        // final character closed a chunk. Joining the list gives back the capped input, and null
        // or empty input gives an empty list.
        if (chunk.length() > 0) {
            result.add(chunk.toString());
        }

        return result;
    }

    /*
     * Splits up to 64 characters into chunks at mixed boundaries.
     */
    public String[] splitStrings(String input) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int y = 710882803;
        int x = reversed ^ 0x2a5f35f3;

        String src = (input == null) ? "" : input;
        // At most 64 characters are split; null is handled as the empty string.
        int len = Math.min(src.length(), 64);
        List<String> a = new ArrayList<String>();
        StringBuilder b = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char ch = src.charAt(idx);
            if ((s ^ 1) < x) {
                x ^= (s | x) ^ s & 0xc0;
            } else {
                x -= y ^ s ^ ((y | x) ^ y & 0x317);
            }
            // - binds tighter than ^, so x - y is computed before the XORs.
            s -= Integer.bitCount(x) ^ y ^ x - y;
            int r = y + (x ^ s) + Integer.rotateLeft(x, this.seed & 0x1f);
            // Two rounds with left = 1 and then 0; the rotated r must equal left for the first arm
            // to run.
            for (int control = 2; control > 0; control--) {
                int left = control - 1;
                if (Integer.rotateLeft(r, left & 0x1f) == left) {
                    int shift = r & 0x1f;
                    r += Integer.rotateLeft(x, shift) + (r >> shift);
                } else {
                    s -= Integer.bitCount(left) ^ s;
                }
            }
            y = (r ^ (Integer.bitCount(r) ^ s) + ((s | x) ^ s & 0x3a8)) - x * x;

            b.append(ch);
            // A boundary falls when the low three bits of the mixed value are zero: 8 splits, 12
            // does not.
            if (((Integer.rotateLeft(y, 28) + x ^ s) & 7) == 0) {
                a.add(b.toString());
                b = new StringBuilder();
            }
        }

        // Adds the trailing characters when the last one did not end a chunk, so no empty string
        // is ever added.
        if (b.length() > 0) {
            a.add(b.toString());
        }
        // Passing a sized array lets toArray fill it directly; an empty list gives a zero-length
        // array.
        return a.toArray(new String[a.size()]);
    }

    /*
     * Generates up to 64 mixed longs.
     */
    public List<Long> generateLongs(int count) {
        // count is XORed into the starting state, so the values depend on count as well as on
        // position.
        int m = this.seed ^ count;
        int reversed = Integer.reverse(m);
        int hi = 710883513;
        int lo = reversed ^ 0x2a5f38b9;
        List<Long> values = new ArrayList<Long>();

        // count is clamped to 0..64: 100 gives 64 values and -3 gives none.
        int n = Math.min(64, Math.max(0, count));

        for (int offset = 0; offset < n; offset++) {
            int j = hi - (seed + hi);
            // Four rounds, each picking one of two updates for j by comparing j + j with lo;
            // overflow in j + j wraps.
            for (int t = 0; t < 4; t++) {
                if (j + j < lo) {
                    j = (lo ^ lo) + j * seed;
                } else {
                    j += (m ^ m) + m * lo;
                }
            }

            // Precedence makes this (m << (lo & 0x1f)) & 3, a two-bit selector for four arms.
            int branch = m << (lo & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        m -= m - j - (j + lo) * 63;
                    } else {
                        lo += m + j;
                    }
                } else {
                    m += seed ^ j;
                }
            } else {
                j -= lo + m + ((lo | lo) ^ lo & 0x36a);
            }

            int day = lo ^ (m ^ m);
            m ^= j - seed;
            // offset enters here, so the same state at different positions yields different hi
            // values.
            hi = j - ((j + offset) * 677 - ((j | m) ^ j & 0x35b));
            lo = day + m * day;

            // The high 32 bits are the rotated hi plus lo XORed with m; the low 32 bits are hi,
            // masked so it cannot sign-extend. The value is boxed into a Long.
            values.add((long) (Integer.rotateLeft(hi, 5) + lo ^ m) << 32 ^ hi & 0xffffffffL);
        }
        return values;
    }

    /**
     * Mixes two ints with seed into one int. The opening XOR is symmetric, but s1 is used again
     * later, so swapping the arguments can change the result.
     */
    public int combineInts(int s1, int s2) {
        int mix = s2 ^ s1 ^ this.seed;
        int reversed = Integer.reverseBytes(mix);
        int gate = 710882740;
        int s3 = reversed ^ 0x2a5f35b4;

        for (int sniffing = 0; sniffing < 3; sniffing++) {
            // Shift distances are 0, 1 and 2 here, and the shifted mix is compared with s3 before
            // the ternary chooses which constant sum is added.
            mix += mix >> (sniffing & 0x1f) < s3 ? (710882740 + s3) * 135 - ((s3 | s3) ^ s3 & 0x37f) : 710882484 + reversed;
        }

        // (mix + mix) * 303 can overflow and wrap, so the test is not the same as comparing mix
        // itself.
        if ((mix + mix) * 303 <= s3) {
            s3 = s3 + (mix + s1) - mix;
        } else {
            gate = 710882740 + (s3 - mix);
        }

        int a = Integer.highestOneBit(s1) ^ s3 ^ gate;
        int s = mix ^ Integer.bitCount(this.seed);
        // Combines a rotated a with s and a second use of a and s3 through XOR.
        return Integer.rotateLeft(a, 27) ^ s ^ (a ^ s3);
    }

    /*
     * Groups up to 32 ints (read from the end) into 14 buckets.
     */
    public Map<Integer, List<Integer>> groupIntsByBucketMod14(int[] source) {
        int ref = this.seed;
        int bitCount = Integer.bitCount(ref);
        int stress = 710882757;
        int chain = bitCount ^ 0x2a5f35c5;

        // At most 32 elements; null input returns an empty map.
        final int count = (source == null) ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> group = new LinkedHashMap<Integer, List<Integer>>();

        for (int x = 0; x < count; x++) {
            // The capped prefix is read from its end, so with 40 elements indices 31 down to 0 are
            // visited.
            final int score = source[count - 1 - x];

            // store, ins, h and the following stress and chain updates use only seed and running
            // state; score enters only the value stored below, so the bucket sequence depends on
            // seed and position alone.
            int store = chain + (ref + ref) * 261;
            int current = this.seed;
            int ins = store - ((stress + store) * 489 ^ stress - current);
            int h = ins + ((ref ^ ins) + (ref ^ current));
            Integer.reverse(current);
            Integer.lowestOneBit(stress);
            for (int j = 0; j < 3; j++) {
                stress = stress ^ Integer.reverseBytes(this.seed) ^ (ref + h) * 547;
            }
            chain = h - Integer.rotateLeft(stress, this.seed & 0x1f);

            // Clearing the sign bit keeps % 14 in 0..13; a mixed value of -7 becomes 2147483641,
            // giving bucket 9.
            final int bucket = ((Integer.rotateLeft(stress, 19) - chain ^ ref) & 0x7fffffff) % 14;

            List<Integer> keep = group.get(bucket);
            if (keep == null) {
                keep = new ArrayList<Integer>();
                group.put(bucket, keep);
            }
            // Stores score XORed with chain, so bucket contents are mixed values.
            keep.add(score ^ chain);
        }

        return group;
    }

    /*
     * Mixes two ints and folds them into a Euclid-style remainder chain.
     */
    public long mixGcdFirst(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 710883201;
        int key = bitCount ^ 0x2a5f3781;
        // Three rounds, with left = 2, 1 and 0.
        for (int round = 3; round > 0; round--) {
            int left = round - 1;
            if (seed * key != left) {
                mixed ^= (acc | first) ^ acc & 0x21d;
            } else {
                acc -= (acc | acc) ^ acc & 0x149;
            }
        }
        // + binds tighter than ^, and >>> tighter than ^, so seed + key is XORed with the shifted
        // mixed.
        int spread = seed + key ^ mixed >>> (first & 0x1f);
        int twisted = mixed ^ (mixed - mixed ^ (Integer.highestOneBit(spread) ^ mixed));
        if (Integer.rotateRight(spread, seed & 0x1f) > spread) {
            twisted = seed ^ key;
            spread = Integer.rotateRight(twisted, spread & 0x1f);
        } else {
            key ^= (twisted >> (seed & 0x1f)) + (key + spread);
        }
        int carry = spread - (spread - seed + (Integer.reverseBytes(key) ^ twisted));
        // Widening to long before Math.abs avoids the int overflow at Integer.MIN_VALUE. Adding
        // 0..255 plus 1 makes both operands at least 1, so the first step never takes a remainder
        // by zero.
        long dividend = Math.abs((long) first) + (twisted & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (carry & 0xff) + 1L;
        // Euclid's remainder chain: dividend 20 and divisor 8 go to (8, 4), then (4, 0), and 4 is
        // returned mixed. Each remainder is smaller than the previous divisor, so the loop ends.
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The int expression is widened to long before the XOR; a negative value is
                // sign-extended and flips the high 32 bits of the gcd as well.
                return previous ^ (twisted ^ Integer.rotateLeft(carry, 4) - key);
            }
            divisor = previous % dividend;
        }
    }

    /*
     * Returns the last index whose mixed value equals the target, or -1.
     */
    public int findLastMatchFirst(int[] in, int target) {
        int mixed = seed ^ target;
        int reversed = Integer.reverse(mixed);
        int acc = 710883072;
        int key = reversed ^ 0x2a5f3700;
        // At most 32 elements are scanned; null or empty input returns -1.
        int n = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = in[idx];
            mixed = Integer.rotateRight(acc, value & 0x1f) - Integer.rotateLeft(key, mixed & 0x1f);
            int rotated = Integer.rotateRight(key, acc & 0x1f);
            int current = seed;
            // rotated * current can overflow and wrap, so the branch choice does not follow from
            // the sizes of the factors.
            if (rotated * current > acc) {
                int spread = acc + ((current + acc) * 703 + mixed * mixed);
                acc = spread + (Integer.rotateRight(mixed, mixed & 0x1f) ^ Integer.rotateLeft(mixed, spread & 0x1f));
            } else {
                rotated += value + mixed;
            }
            key = rotated * acc;
            int carry = acc - (key + mixed - (key + acc));
            acc = ((carry | key) ^ carry & 0x27a) - (carry + seed);
            // Four rounds fold acc into mixed, each using a shift by acc's low five bits.
            for (int round = 0; round < 4; round++) {
                mixed = acc - mixed - (mixed << (acc & 0x1f));
            }
            // Every match overwrites found, so the last matching index wins and -1 remains when
            // none matches. The scan never stops early, since each element also updates the state
            // used for later comparisons.
            if ((Integer.rotateLeft(acc, 6) + key ^ mixed) == target) {
                found = idx;
            }
        }
        return found;
    }

    /*
     * Maps up to 64 characters to printable characters in the range 32..95.
     */
    public String maskString(String input) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 710883652;
        int key = reversed ^ 0x2a5f3944;
        String src = (input == null) ? "" : input;
        // At most 64 characters are masked; null is handled as the empty string, which returns an
        // empty string.
        int len = Math.min(src.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = src.charAt(pos);
            // parts holds two values that the next loop folds into mixed, one per round.
            int[] parts = new int[2];
            int mixed = key + (acc >> (acc & 0x1f));
            parts[0] = acc - seed;
            parts[1] = acc - mixed;
            for (int k = 0; k < 2; k++) {
                mixed += (parts[k] + mixed) * 499 + (Integer.bitCount(seed) ^ s);
            }
            acc ^= s * acc + (acc - seed);
            int spread = s + (Integer.reverse(acc) ^ acc);
            key = mixed >> (acc & 0x1f) ^ (spread ^ acc);
            // The character enters only through ch ^ key, which then feeds s and the next
            // character's state.
            s = spread + ((key ^ key) - (ch ^ key));
            // Six mixed bits plus 32 give codes 32..95, from space through underscore, so the
            // output has exactly min(length, 64) printable ASCII characters. Example: a masked
            // value of 33 becomes 65, 'A'.
            builder.append((char) (((Integer.rotateLeft(acc, 31) + key ^ s) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /*
     * Returns the last index whose mixed value equals the target, or -1.
     */
    public int findLastMatchSecond(int[] in, int target) {
        int mixed = seed ^ target;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 710883482;
        int key = reversed ^ 0x2a5f389a;
        // At most 32 elements are scanned; null or empty input returns -1.
        int n = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = in[idx];
            int current = seed;
            int spread = key ^ acc * current;
            // + binds tighter than |, so mixed + current * spread is computed before the OR with
            // spread.
            mixed = spread + value + ((mixed + current * spread | spread) ^ spread & 0x2b8);
            int scaled = spread + (spread + mixed) * 413;
            // acc is replaced only when this test holds; otherwise it carries over unchanged into
            // the next element.
            if ((Integer.reverse(scaled) ^ mixed) <= acc) {
                int carry = scaled * value + (Integer.highestOneBit(mixed) ^ mixed);
                acc = Integer.lowestOneBit(value) ^ carry;
            }
            key = acc ^ acc;
            // Two rounds, with left = 1 and then 0; (seed + mixed) * 193 can wrap negative, which
            // selects the second arm.
            for (int round = 2; round > 0; round--) {
                int left = round - 1;
                if ((seed + mixed) * 193 >= left) {
                    mixed -= (Integer.reverseBytes(mixed) ^ key) - (acc + mixed) * 663;
                } else {
                    mixed = Integer.rotateRight(acc, acc & 0x1f) ^ (key ^ acc);
                }
            }
            // Every match overwrites found, so the result is the last matching index, or -1.
            if ((Integer.rotateLeft(acc, 3) + key ^ mixed) == target) {
                found = idx;
            }
        }
        return found;
    }

    /*
     * Copies the map, appending a mixed hex suffix to each prefixed key.
     */
    public Map<String, String> tagKeysFirst(Map<String, String> map, String prefix) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int acc = 710883489;
        int key = bitCount ^ 0x2a5f38a1;
        // A fresh LinkedHashMap is returned even for a null map, so callers always get a non-null,
        // modifiable map.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        // A null prefix is treated as the empty string.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null".
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            key = (key | acc) ^ acc & 0x132;
            int shift = key & 0x1f;
            Integer.rotateLeft(s, shift);
            Integer.reverseBytes(s);
            // Three rounds fold a shifted acc with s and key; the shift is fixed for all rounds of
            // this entry.
            for (int round = 0; round < 3; round++) {
                acc ^= (acc >>> shift) + (s + key);
            }
            s = (Integer.bitCount(seed) ^ acc) - Integer.rotateRight(acc, acc & 0x1f);
            acc += Integer.rotateLeft(acc, hash & 0x1f) ^ (Integer.reverseBytes(seed) ^ key);
            // The output key is prefix + name + the unsigned hex of a mixed int, 1 to 8 lowercase
            // digits, for example "ffffffff" for -1. If two generated keys coincide, the later put
            // replaces the earlier, so the result can be smaller than the input. A null value
            // becomes "null", and the order follows the input map's iteration order.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 28) ^ s ^ key), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints, one output per input in the same order; null gives an
     * empty array.
     */
    public int[] mixIntsFirst(int[] in) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 710883131;
        int key = reversed ^ 0x2a5f373b;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = in[idx];
            // The do-while runs twice, updating s or key depending on the test.
            int rounds = 2;
            do {
                if ((acc ^ acc) <= 31) {
                    s -= acc + key;
                } else {
                    key ^= (key >>> (acc & 0x1f)) + acc * key;
                }
            } while (--rounds > 0);
            int mixed = s ^ key + key;
            int carry = key ^ (acc ^ value);
            // A single round with left = 0; carry brings value into mixed and then into acc.
            for (int round = 1; round > 0; round--) {
                int left = round - 1;
                mixed = (mixed ^ Integer.lowestOneBit(seed)) + ((carry | value) ^ carry & 0x16c);
                acc += ((mixed | left) ^ mixed & 0x2ab) - (acc + left) * 843;
            }
            Integer.bitCount(mixed);
            s = acc + acc;
            key = carry ^ carry * s;
            // s is doubled acc and key comes from carry and s, so the output and the next
            // element's state both depend on this value.
            out[idx] = Integer.rotateLeft(acc, 3) ^ s ^ key;
        }
        return out;
    }

    /*
     * Copies the map, appending a mixed hex suffix to each prefixed key.
     */
    public Map<String, String> tagKeysSecond(Map<String, String> map, String prefix) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int acc = 710882750;
        int key = bitCount ^ 0x2a5f35be;
        // A null map yields a new empty map; a null prefix is treated as the empty string.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // The key's hash enters the running acc, so later entries depend on earlier keys.
            acc -= (name.hashCode() ^ s) - (Integer.bitCount(s) ^ acc);
            for (int round = 0; round < 3; round++) {
                // Three rounds, each comparing a rotation of s with key to pick which one changes.
                if (Integer.rotateRight(s, acc & 0x1f) != key) {
                    int sum = key + s;
                    s ^= sum - sum;
                } else {
                    key ^= s * s;
                }
            }
            int current = seed;
            key -= current + key ^ s >>> (current & 0x1f);
            s = (Integer.lowestOneBit(acc) ^ key) + Integer.rotateRight(s, key & 0x1f);
            // Two bits of a rotated key pick one of four arms.
            int branch = Integer.rotateRight(key, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        key = seed ^ s ^ (acc ^ acc) ^ key;
                    } else {
                        int mixed = (seed | s) ^ s & 0xb1;
                        s = mixed ^ s;
                    }
                } else {
                    int mixed = acc * s;
                    s = mixed ^ s;
                }
            } else {
                acc += seed ^ acc;
            }
            // Keys are prefix + name + unsigned hex of a mixed int, and values pass through
            // String.valueOf. Coinciding generated keys overwrite, and order follows the input
            // map.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 8) + key ^ s), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Single-int mixer: XORs value with seed, takes one of two setup branches, and folds the
     * results into one int.
     */
    public int mixIntSecond(int value) {
        int mixed = seed ^ value;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 710882918;
        int key = reversed ^ 0x2a5f3666;
        int current = seed;
        if (key + current != mixed) {
            mixed -= (key | current) ^ key & 0xfe;
            key -= Integer.reverse(current) ^ mixed ^ 710882918 + key;
        } else {
            acc = 710882918 - (mixed ^ value);
        }
        // << binds tighter than ^, and * tighter still, so acc * mixed is XORed with acc shifted
        // by mixed's low five bits.
        int spread = key - (acc * mixed ^ acc << (mixed & 0x1f));
        int scaled = mixed - (mixed + value) * 721;
        int carry = scaled + (scaled - spread ^ (acc ^ value));
        int folded = acc + ((value | carry) ^ carry & 0x177 ^ Integer.rotateLeft(spread, spread & 0x1f));
        // Two rounds that update carry from seed.
        for (int round = 0; round < 2; round++) {
            carry = carry - (seed + carry) * 25 - (folded ^ folded);
        }
        // The rotated folded plus spread is computed before the final XOR with carry, because +
        // binds tighter than ^.
        return Integer.rotateLeft(folded, 25) + spread ^ carry;
    }

    /*
     * Copies the map, appending a mixed hex suffix to each prefixed key.
     */
    public Map<String, String> tagKeysThird(Map<String, String> map, String prefix) {
        int s = seed;
        Integer.reverse(s);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // acc is declared after the null checks and carries across entries, so each key's suffix
        // depends on the entries before it.
        int acc = 710882755;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // << (acc & 0x1f) shifts s by 0..31, with bits shifted past the top lost.
            int mixed = s + hash + (s << (acc & 0x1f));
            int current = seed;
            acc ^= hash * acc ^ acc * current;
            s = s * s ^ (Integer.reverse(current) ^ mixed);
            int spread = mixed >>> (s & 0x1f) ^ (s ^ mixed) ^ mixed;
            // Three rounds, each adding a different mix of s and seed to spread depending on the
            // comparison with 13.
            for (int round = 0; round < 3; round++) {
                if ((spread ^ round) < 13) {
                    spread += s;
                } else {
                    spread += spread ^ s ^ seed + s;
                }
            }
            // Keys are prefix + name + unsigned hex of a mixed int; coinciding keys overwrite, and
            // a null value becomes "null".
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 23) + spread ^ s), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /*
     * Character histogram over 15 buckets, reading the input backwards.
     */
    public int[] charHistogramMod15(String input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int acc = 710883397;
        int key = bitCount ^ 0x2a5f3845;
        String src = (input == null) ? "" : input;
        // At most 64 characters are counted; null or empty input returns fifteen zero counts.
        int len = Math.min(src.length(), 64);
        int[] counts = new int[15];
        for (int pos = 0; pos < len; pos++) {
            // The capped prefix is read from its last character to its first.
            char ch = src.charAt(len - 1 - pos);
            if (Integer.rotateRight(s, key & 0x1f) == 23) {
                s += key ^ s ^ (Integer.reverse(seed) ^ s);
                key = s * s + (s << (ch & 0x1f));
            } else {
                s = ((key | s) ^ key & 0xfe) - (s ^ Integer.reverseBytes(s));
            }
            // Three rounds, each shifting acc right by 0, 1 and 2 and subtracting a rotated mix.
            for (int round = 0; round < 3; round++) {
                int mixed = s ^ (seed ^ s ^ s + key);
                s = (acc >> (round & 0x1f)) - Integer.rotateRight(mixed, mixed & 0x1f);
            }
            int spread = key - (Integer.rotateLeft(s, acc & 0x1f) - (s - s));
            key = spread - (Integer.rotateLeft(spread, ch & 0x1f) ^ (spread + acc) * 769) - acc * s;
            acc = (key | key) ^ key & 0x2ac;
            // Clearing the sign bit keeps % 15 in 0..14; a mixed value of -7 becomes 2147483641,
            // giving bucket 1. Each character adds a weight of 1..4 from key's low two bits.
            counts[((Integer.rotateLeft(acc, 8) - key ^ s) & 0x7fffffff) % 15] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Single-int mixer: XORs value with seed, spreads it, conditionally adjusts spread, and
     * returns one int.
     */
    public int mixIntThird(int value) {
        int mixed = seed ^ value;
        int spread = (Integer.reverse(mixed) ^ 0x2a5f3783) - ((mixed | value) ^ mixed & 0x1b);
        // The subtraction can wrap, so this is not the same as spread < 710883217: spread =
        // Integer.MIN_VALUE gives a large positive difference and fails the test.
        if (spread - 710883203 < 14) {
            int carry = spread & 0x26 ^ (spread | mixed);
            spread = seed + carry - (carry ^ value);
        }
        int current = seed;
        int sum = mixed + (spread + current);
        // Evaluated as rotateLeft(...) - spread, then XORed with sum, since - binds tighter than
        // ^.
        return Integer.rotateLeft(Integer.rotateLeft(spread, value & 0x1f) ^ sum >> (current & 0x1f), 17) - spread ^ sum;
    }

    /*
     * Character histogram over 10 buckets.
     */
    public int[] charHistogramMod10(String input) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 710883228;
        int key = reversed ^ 0x2a5f379c;
        String src = (input == null) ? "" : input;
        // At most 64 characters are counted, in forward order; null or empty input returns ten
        // zero counts.
        int len = Math.min(src.length(), 64);
        int[] counts = new int[10];
        for (int pos = 0; pos < len; pos++) {
            char ch = src.charAt(pos);
            for (int round = 0; round < 2; round++) {
                Integer.reverse(ch);
                key = acc + acc;
            }
            // Precedence makes this (key + key) & 3.
            int branch = key + key & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            s -= acc >> (acc & 0x1f) ^ (Integer.bitCount(key) ^ key);
                        } else {
                            acc += s * acc + (s << (s & 0x1f));
                        }
                    } else {
                        key ^= key - s ^ s - seed;
                    }
                } else {
                    key -= (acc + ch) * 521;
                }
            } else {
                acc -= (s | key) ^ s & 0x223;
            }
            // >>> fills with zeros, so the shift of key does not depend on its sign.
            int mixed = s - (key >>> (acc & 0x1f));
            s = mixed ^ ((seed | mixed) ^ mixed & 0x51);
            key = Integer.rotateLeft(acc, ch & 0x1f) - (key ^ s);
            // Clearing the sign bit keeps % 10 in 0..9; a mixed value of -7 gives bucket 1. Each
            // character adds 1..4 from key's low two bits.
            counts[((Integer.rotateLeft(acc, 27) ^ s ^ key) & 0x7fffffff) % 10] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps up to 32 ints to mixed ints in the same order; null gives an empty array.
     */
    public int[] mixIntsSecond(int[] in) {
        int s = seed;
        int key = 0x2a5f36d6 ^ Integer.reverseBytes(s);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = in[idx];
            int mixed = s * key;
            // Precedence makes this (key + value) & 3, so each element chooses one of four arms by
            // its own value.
            int branch = key + value & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixed -= (Integer.bitCount(s) ^ s) + Integer.rotateRight(mixed, s & 0x1f);
                    } else {
                        s ^= seed * key - (key << (value & 0x1f));
                    }
                } else {
                    mixed += key * value - Integer.rotateRight(s, key & 0x1f);
                }
            } else {
                key += s * s ^ Integer.rotateRight(mixed, value & 0x1f);
            }
            // value enters s on every element, whichever arm ran.
            s ^= (s + value) * 421 - (key ^ key);
            key = (key ^ Integer.bitCount(value)) - (mixed - s);
            // The rotated mixed is XORed with the new s and key to form the output.
            out[idx] = Integer.rotateLeft(mixed, 20) ^ s ^ key;
        }
        return out;
    }

    /*
     * Returns the last index whose mixed value equals the target, or -1.
     */
    public int findLastMatchThird(int[] in, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int acc = 710883184;
        int key = bitCount ^ 0x2a5f3770;
        // At most 32 elements are scanned; null or empty input returns -1.
        int n = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = in[idx];
            // key >> (mixed & 0x1f) is an arithmetic shift, so a negative key always fails this
            // test.
            if (key >> (mixed & 0x1f) >= 12) {
                int current = seed;
                acc ^= (acc ^ current) + acc * current;
                mixed -= current + acc;
            } else {
                key ^= Integer.rotateLeft(key, seed & 0x1f);
            }
            int spread = key ^ (acc ^ value);
            // A single round with left = 0.
            for (int round = 1; round > 0; round--) {
                int left = round - 1;
                mixed = spread >> (mixed * mixed & 0x1f) ^ (spread + left) * 945;
            }
            int carry = spread + (acc + value - Integer.rotateLeft(acc, value & 0x1f));
            key = carry - (value + carry) * 373;
            // Every match overwrites found, so the last matching index is returned, or -1.
            if ((Integer.rotateLeft(acc, 23) - key ^ mixed) == target) {
                found = idx;
            }
        }
        return found;
    }

    /*
     * Returns the last index whose mixed value equals the target, or -1.
     */
    public int findLastMatchFourth(int[] in, int target) {
        int reversed = Integer.reverseBytes(seed ^ target);
        int acc = 710883103;
        int key = reversed ^ 0x2a5f371f;
        // At most 32 elements are scanned; null or empty input returns -1.
        int n = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = in[idx];
            // parts holds two values derived from acc and mixed, subtracted from mixed in the next
            // loop.
            int[] parts = new int[2];
            int mixed = seed * key;
            parts[0] = (acc | mixed) ^ acc & 0x39f;
            parts[1] = mixed * acc;
            for (int k = 0; k < 2; k++) {
                mixed -= parts[k] * acc;
            }
            int spread = acc ^ ((mixed | key) ^ mixed & 0x3b1) - Integer.rotateRight(key, value & 0x1f);
            acc = spread - (mixed - spread - Integer.rotateRight(key, seed & 0x1f));
            // Every match overwrites found, so the last matching index wins.
            if ((Integer.rotateLeft(acc, 7) + key ^ mixed) == target) {
                found = idx;
            }
        }
        return found;
    }

    /*
     * Mixes two ints and folds them into a Euclid-style remainder chain.
     */
    public long mixGcdSecond(int first, int second) {
        int mixed = first ^ second ^ seed;
        int key = Integer.bitCount(mixed) ^ 0x2a5f3645;
        int current = seed;
        // This selector uses only seed and constants, so the branch taken is fixed for a given
        // seed, whatever first and second are.
        int branch = ((0x2a5f3645 | current) ^ 0x244) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mixed = Integer.reverseBytes(key) ^ 0x2a5f3645;
                } else {
                    mixed ^= current + key + (mixed ^ mixed);
                }
            } else {
                key ^= mixed + first;
            }
        } else {
            key += Integer.reverse(current) ^ key;
        }
        int spread = mixed - Integer.rotateRight(mixed, mixed & 0x1f) ^ Integer.reverse(first);
        int twisted = 0x2a5f3645 ^ (spread ^ first) + Integer.rotateRight(spread, spread & 0x1f);
        int carry = twisted + ((twisted >> (seed & 0x1f)) - ((spread | spread) ^ spread & 0x1b7));
        int scaled = key + (spread + first) * 835;
        // Widening before Math.abs avoids the int overflow at Integer.MIN_VALUE; adding 0..255
        // plus 1 keeps both operands at least 1.
        long dividend = Math.abs((long) first) + (spread & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (carry & 0xff) + 1L;
        // Euclid's remainder chain, as in mixGcdFirst: each remainder is smaller than the divisor,
        // so the loop ends once a remainder of zero is reached.
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative value
                // also flips the high 32 bits of the gcd.
                return previous ^ (spread ^ Integer.rotateLeft(carry, 19) ^ scaled);
            }
            divisor = previous % dividend;
        }
    }

    /*
     * Mixes up to 32 ints, then insertion-sorts the result.
     */
    public int[] sortIntsInsertionSecond(int[] in, boolean descending) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 710883683;
        int key = reversed ^ 0x2a5f3963;
        // At most 32 elements; null gives an empty array.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = in[idx];
            int mixed = key ^ Integer.rotateRight(s, seed & 0x1f) + ((seed | key) ^ key & 0x227);
            // The do-while runs four times, each pass folding mixed and acc into s.
            int rounds = 4;
            do {
                int step = s - (acc - acc ^ (mixed ^ acc));
                s = step - (step + mixed) * 145;
            } while (--rounds > 0);
            int spread = mixed + acc * value;
            int carry = s ^ (spread ^ s) + (spread + s);
            key = spread + ((Integer.reverse(value) ^ spread) + carry * acc);
            // With wrapping subtraction, carry - key equals carry only when key is zero, so the
            // first arm runs whenever key is non-zero.
            if (carry - key != carry) {
                int sum = acc + ((acc ^ value) + (Integer.lowestOneBit(value) ^ acc));
                acc = sum ^ (sum ^ carry);
            } else {
                carry -= seed ^ key;
            }
            s = carry ^ (key - acc ^ ((acc | carry) ^ acc & 0x30c));
            out[idx] = Integer.rotateLeft(acc, 5) - key ^ s;
        }

        // Insertion sort using the requested order.
        for (int p = 1; p < n; p++) {
            // Same stable insertion sort as in sortIntsInsertion: larger (smaller when descending)
            // predecessors shift right and hinge fills the gap.
            int hinge = out[p];
            int q;
            for (q = p - 1; q >= 0 && (descending ? out[q] < hinge : out[q] > hinge); q--) {
                out[q + 1] = out[q];
            }
            out[q + 1] = hinge;
        }
        return out;
    }

    /*
     * Character histogram over 8 buckets, reading the input backwards.
     */
    public int[] charHistogramMod8(String input) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 710883068;
        int key = reversed ^ 0x2a5f36fc;
        String src = (input == null) ? "" : input;
        // At most 64 characters are counted; null or empty input returns eight zero counts.
        int len = Math.min(src.length(), 64);
        int[] counts = new int[8];
        for (int pos = 0; pos < len; pos++) {
            // The capped prefix is read from its last character to its first.
            char ch = src.charAt(len - 1 - pos);
            int mixed = acc ^ key - seed + (s + key) * 639;
            s -= Integer.lowestOneBit(key) ^ key;
            // The character enters through s - ch and then flows into key, acc and s.
            int spread = (mixed ^ s) + (s - ch);
            Integer.rotateLeft(key, seed & 0x1f);
            int rounds = 4;
            do {
                Integer.bitCount(spread);
                key = spread - spread ^ ((seed | spread) ^ spread & 0x212);
            } while (--rounds > 0);
            acc = spread + (spread - s);
            // Three rounds feed acc and key into s and s back into acc.
            for (int round = 0; round < 3; round++) {
                s += (acc + key) * 207 + Integer.rotateRight(s, key & 0x1f);
                acc += (acc + s) * 59;
            }
            // With the sign bit cleared, % 8 keeps the low three bits: -7 gives bucket 1. Each
            // character adds 1..4 from key's low two bits.
            counts[((Integer.rotateLeft(acc, 2) + key ^ s) & 0x7fffffff) % 8] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Single-int mixer that first passes value through IntHasher.hash and mixes that result with
     * seed.
     */
    public int mixIntFourth(int value) {
        // A new IntHasher is created on every call; its hash, not value itself, is the input for
        // all the mixing below.
        int hashed = new IntHasher().hash(value);
        int mixed = seed ^ hashed;
        int bits = Integer.bitCount(mixed) ^ 0x2a5f38a0;
        int acc = 710883488 - ((mixed | 0x2a5f38a0) ^ mixed & 0x1a1);
        int current = seed;
        int spread;
        // >> is arithmetic, so a negative bits stays negative after the shift.
        if (bits >> (current & 0x1f) > acc) {
            mixed -= bits * mixed + (bits << (mixed & 0x1f));
            spread = bits + bits * mixed;
        } else {
            spread = bits - (mixed << (acc & 0x1f));
        }
        int shifted = spread + (mixed << (current & 0x1f));
        int carry = (Integer.lowestOneBit(mixed) ^ shifted) + (mixed + seed) * 931;
        for (int round = 0; round < 3; round++) {
            // The square wraps: shifted = 0 gives 0, and shifted = 65536 gives 2^32, which wraps
            // to 0, so both take the first arm.
            if (shifted * shifted < 1) {
                shifted = (acc + acc) * 357;
            } else {
                acc ^= (shifted | carry) ^ shifted & 0x230;
            }
        }
        int folded = acc - (shifted >> (hashed & 0x1f));
        // * and + are evaluated before the XORs, so the product plus carry + folded is XORed with
        // shifted and the rotated term.
        return shifted * carry + (carry + folded) ^ shifted ^ (Integer.rotateLeft(folded, 12) ^ carry);
    }

    /*
     * Groups up to 32 ints into 16 sorted buckets.
     */
    public Map<Integer, List<Integer>> groupIntsByBucketMod16(int[] in) {
        int s = seed;
        int key = Integer.reverseBytes(s) ^ 0x2a5f383c;
        int n = in == null ? 0 : Math.min(in.length, 32);
        // TreeMap keeps the buckets in ascending order 0..15, with only non-empty buckets present.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = in[idx];
            // value enters here through s * value, which can overflow and wrap.
            int mixed = (key + key) * 119 + ((Integer.highestOneBit(s) ^ 0x2a5f383c) - s * value);
            int combined = s | mixed;
            int spread = mixed + (combined ^ s & 0x20a ^ (s & 0x2dc ^ combined));
            key = spread + spread + 2028097040;
            s -= key ^ key;
            // With the sign bit cleared, % 16 keeps the low four bits: -7 gives bucket 9.
            int bucket = ((Integer.rotateLeft(710883388, 10) - key ^ s) & 0x7fffffff) % 16;
            List<Integer> group = out.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                out.put(bucket, group);
            }
            // Stores value XORed with the current key, so bucket contents are mixed values.
            group.add(value ^ key);
        }
        return out;
    }
}
