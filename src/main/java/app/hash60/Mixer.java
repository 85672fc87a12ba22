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
     * Every method reads this field several times during a call rather than copying it once, so it
     * must not change while a call is running. Changing it between calls changes every result. No
     * method writes to it or to any other field. All int and long arithmetic below wraps in two's
     * complement without error, so results repeat for equal arguments and key.
     */
    public int mixKey = 723462;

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
     * Single-int mixer that first passes value through IntHasher.mixIntValue and mixes that result with
     * seed.
     */
    public int mixIntFourth(int value) {
        // A new IntHasher is created on every call; its mixIntValue, not value itself, is the input for
        // all the mixing below.
        int hashed = new IntHasher().mixIntValue(value);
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

    /**
     * Returns min(64, max(0, limit)) values, so a negative limit gives an empty list and anything
     * above 64 gives 64. The raw limit still seeds the state, so limits 64 and 100 give lists of
     * the same length with different values.
     */
    public List<Long> sequenceLongs(int limit) {
        int state = mixKey ^ limit;
        int bitCount = Integer.bitCount(state);
        int gamma = 759518264;
        int delta = bitCount ^ 0x2d455438;
        List<Long> out = new ArrayList<Long>();
        int bound = Math.min(64, Math.max(0, limit));
        for (int idx = 0; idx < bound; idx++) {
            int step = gamma - (gamma + state);
            int mixed = state ^ step - step;
            state = mixed + ((mixed | mixed) ^ mixed & 0x315);
            gamma = delta >> (step & 0x1f);
            for (int round = 0; round < 3; round++) {
                if (((state | state) ^ state & 0x314) < 27) {
                    state += gamma << (gamma & 0x1f);
                } else {
                    state = Integer.rotateRight(state, round & 0x1f) ^ delta - delta;
                }
            }
            // The cast applies before the shift, so the left part fills the high 32 bits. Masking
            // gamma as a long stops a negative gamma from sign-extending into those bits: gamma =
            // -1 contributes 0x00000000ffffffff, not all ones.
            out.add((long) (Integer.rotateLeft(gamma, 9) + delta ^ state) << 32 ^ gamma & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns an insertion-ordered map with one entry per distinct derived key. When two derived
     * keys coincide, the later entry overwrites the earlier one, so the result can be smaller than
     * the input. A null map gives an empty result, and a null salt means no prefix.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String salt) {
        int s = mixKey;
        int bitCount = Integer.bitCount(s);
        int delta = 759518127;
        int gamma = bitCount ^ 0x2d4553af;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String prefix = salt == null ? "" : salt;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key. A null value is stored as "null" the same way.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // The state carries from entry to entry, so each suffix depends on every earlier entry
            // in the input's iteration order. Two maps with equal content but different iteration
            // order can produce different keys.
            s += delta ^ gamma;
            int beta = gamma + (gamma >>> (mixKey & 0x1f));
            for (int round = 0; round < 4; round++) {
                s ^= delta + s ^ (Integer.lowestOneBit(delta) ^ beta);
            }
            int probe = delta ^ s;
            if (probe == delta) {
                beta -= hashCode + beta ^ Integer.rotateRight(beta, mixKey & 0x1f);
                delta ^= probe - (s + beta);
            } else {
                s = delta >> (hashCode & 0x1f);
            }
            int omega = beta + (delta ^ beta ^ (Integer.reverseBytes(beta) ^ beta));
            delta = delta * s ^ delta * mixKey;
            gamma = omega + (mixKey * s - (delta - delta));
            // The derived key is the salt, then the original key, then an unsigned lowercase hex
            // number of one to eight digits with no padding.
            String mixed = prefix + key + Integer.toHexString(Integer.rotateLeft(delta, 15) - gamma ^ s);
            out.put(mixed, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns a new array holding at most the first 32 inputs, each scaled. A null input gives an
     * empty array, and the input array is not modified.
     */
    public double[] scaleDoubles(double[] input) {
        int s = mixKey;
        int reverse = Integer.reverse(s);
        int delta = 759518202;
        int gamma = reverse ^ 0x2d4553fa;
        double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            // The narrowing cast keeps only the low 32 bits of the IEEE bit pattern, dropping the
            // sign, the exponent and the high mantissa bits. For example, 1.0 is
            // 0x3ff0000000000000 and 2.0 is 0x4000000000000000; both have a low word of 0 and feed
            // the same bits into the mix.
            int bits = (int) Double.doubleToLongBits(input[idx]);
            int epsilon = gamma - (mixKey ^ gamma ^ s * gamma);
            if (((delta | 1) ^ delta & 0x26c) > 1) {
                s = epsilon - epsilon;
            } else {
                epsilon -= epsilon ^ delta;
            }
            gamma = epsilon - delta * bits;
            delta = gamma << (delta & 0x1f);
            for (int round = 3; round > 0; round--) {
                gamma -= Integer.rotateRight(delta, bits & 0x1f) - (gamma - mixKey);
                s -= delta - s ^ s * delta;
            }
            // The multiplier is 1 to 128 (seven masked bits plus one) and the divisor is at least
            // 1, so nothing divides by zero. gamma is widened to double before Math.abs because
            // the int form of Math.abs(Integer.MIN_VALUE) stays negative. NaN inputs stay NaN and
            // infinite inputs stay infinite.
            out[idx] = input[idx] * (((Integer.rotateLeft(delta, 4) + gamma ^ s) & 0x7f) + 1.0) / (Math.abs((double) gamma) + 1.0);
        }
        return out;
    }

    /**
     * Returns a new array of derived values for the first 32 inputs. The state chains across
     * elements, so each output depends on every earlier element.
     */
    public int[] transformInts(int[] input) {
        int s = mixKey;
        int rho = Integer.reverseBytes(s) ^ 0x2d4553cb;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            int value = input[idx];
            Integer.bitCount(s);
            Integer.rotateRight(759518155, rho & 0x1f);
            for (int round = 0; round < 3; round++) {
                s ^= mixKey + s;
            }
            int mixed = s & 0x32b ^ (mixKey | s) ^ rho;
            s = (value + mixed) * 735;
            rho = -1986129350 + mixed;
            for (int round = 1; round > 0; round--) {
                int t = Integer.rotateRight(759518155, 11) ^ (Integer.highestOneBit(rho) ^ s) ^ s;
                s = (mixKey + 759518155 ^ (rho ^ rho)) + t;
            }
            out[idx] = Integer.rotateLeft(759518155, 26) + rho ^ s;
        }
        return out;
    }

    /**
     * Builds up to 32 derived values and sorts those. The result is the sorted derived values, not
     * the sorted input, and the input array is neither reordered nor written.
     */
    public int[] selectionSortInts(int[] input, boolean descending) {
        int s = mixKey;
        int reverse = Integer.reverse(s);
        int lambda = 759517872;
        int gamma = reverse ^ 0x2d4552b0;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            int key = input[idx];
            lambda += s ^ lambda;
            int delta = lambda * lambda ^ gamma;
            int omega = delta + delta ^ (Integer.reverse(key) ^ lambda);
            s = omega + ((Integer.reverse(lambda) ^ lambda) + (delta + omega) * 393);
            int shift = 4;
            do {
                gamma = (lambda << (shift & 0x1f)) + Integer.rotateRight(s, lambda & 0x1f);
            } while (--shift > 0);
            out[idx] = Integer.rotateLeft(lambda, 15) ^ s ^ gamma;
        }
        // selection sort, largest first when descending
        int idx = 0;
        while (idx < out.length) {
            // When descending is true, minIdx tracks the largest remaining value despite its name.
            int minIdx = idx;
            int j = idx + 1;
            while (j < out.length) {
                if (descending) {
                    // The strict comparison keeps the earliest of equal values as the pick. Equal
                    // ints cannot be told apart, so order among ties makes no difference.
                    if (out[j] > out[minIdx]) {
                        minIdx = j;
                    }
                } else {
                    if (out[j] < out[minIdx]) {
                        minIdx = j;
                    }
                }
                j++;
            }
            // When minIdx equals idx, the element is swapped with itself and stays in place. With
            // at most 32 elements the nested scan makes at most 496 comparisons.
            int tmp = out[idx];
            out[idx] = out[minIdx];
            out[minIdx] = tmp;
            idx++;
        }
        return out;
    }

    public int mixValue(int x) {
        int s = Integer.bitCount(mixKey ^ x) ^ 0x2d4554c0;
        int t = (x | s) ^ s & 0x3e4 ^ s;
        return 759518400 - t ^ Integer.rotateLeft(759518400, 17) - t;
    }

    /**
     * The output always has exactly min(length, 64) chars, each taken from the printable ASCII
     * range 32..95.
     */
    public String scrambleString(String input) {
        int s = mixKey;
        int reverse = Integer.reverse(s);
        int nu = 759517983;
        int omega = reverse ^ 0x2d45531f;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            text.charAt(limit - 1 - idx);
            int round = 4;
            do {
                nu -= s + nu;
                omega += s * round;
            } while (--round > 0);
            s -= omega + nu;
            int alpha = omega - ((mixKey ^ omega) + (nu + s));
            omega = alpha - ((nu | alpha) ^ nu & 0x152 ^ nu - nu);
            // Six masked bits plus 32 give codes 32..95: masked 0 gives a space and masked 63
            // gives '_'.
            sb.append((char) (((Integer.rotateLeft(nu, 31) - omega ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads up to the first 32 elements from last to first. Bucket keys appear in the order they
     * are first hit. Each group keeps the processing order and stores the element xored with the
     * current omega, not the element itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] input) {
        int s = mixKey;
        int reverse = Integer.reverse(s);
        int psi = 759517801;
        int omega = reverse ^ 0x2d455269;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int idx = 0; idx < count; idx++) {
            int v = input[count - 1 - idx];
            int delta = s ^ psi - psi;
            for (int round = 4; round > 0; round--) {
                if (delta >>> (psi & 0x1f) <= psi) {
                    omega = psi ^ psi ^ (delta ^ psi);
                } else {
                    psi += ((mixKey | delta) ^ delta & 0x30e) - delta * delta;
                }
            }
            int round = 3;
            do {
                if ((Integer.reverse(mixKey) ^ psi) <= omega) {
                    omega = Integer.rotateLeft(psi, mixKey & 0x1f);
                } else {
                    psi = (psi ^ psi) + psi * delta;
                }
            } while (--round > 0);
            int t = Integer.highestOneBit(mixKey) ^ psi;
            s = delta ^ t + (psi >> (mixKey & 0x1f));
            psi ^= omega * psi + (mixKey + s);
            // Clearing the sign bit before the remainder keeps the bucket in 0..7. Java's % keeps
            // the sign of the dividend, so -9 % 8 would be -1.
            int bucket = ((Integer.rotateLeft(psi, 15) - omega ^ s) & 0x7fffffff) % 8;
            List<Integer> group = out.get(bucket);
            // A group list is created only when its bucket is first hit, so empty buckets have no
            // key at all.
            if (group == null) {
                group = new ArrayList<Integer>();
                out.put(bucket, group);
            }
            group.add(v ^ omega);
        }
        return out;
    }

    public int foldValue(int x) {
        int s = mixKey ^ x;
        int reverse = Integer.reverse(s);
        int tau = 759518214;
        int theta = reverse ^ 0x2d455406;
        int omega = theta + (theta - s - (theta + 759518214));
        int round = 2;
        do {
            tau = (tau - (tau ^ x)) * omega + (Integer.bitCount(s) ^ omega);
        } while (--round > 0);
        int nu = (omega + (Integer.rotateLeft(s, x & 0x1f) - ((tau | tau) ^ tau & 0x101)) << (s & 0x1f))
                + ((tau | s) ^ tau & 0x2b2);
        return s
                ^ Integer.rotateLeft((s ^ nu ^ (Integer.reverse(s) ^ s)) - Integer.rotateLeft(nu, mixKey & 0x1f), 29) - nu;
    }

    /**
     * Returns the index of the last position among the first 32 whose derived value equals target,
     * or -1. The scan never stops early, so a later match replaces an earlier one. The comparison
     * is against the derived value, not against the element itself.
     */
    public int findIndex(int[] input, int target) {
        int s = mixKey ^ target;
        int delta = 0x2d455463 ^ Integer.bitCount(s);
        int count = input == null ? 0 : Math.min(input.length, 32);
        int out = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = input[idx];
            int alpha = delta + (delta ^ mixKey);
            int rotated = Integer.rotateRight(s, mixKey & 0x1f);
            int beta = (rotated ^ Integer.highestOneBit(rotated)) + mixKey * s;
            if (((beta | alpha) ^ beta & 0x1cc) <= 31) {
                beta += ((beta | s) ^ beta & 0x39a) - (beta - v);
            } else {
                s += alpha + s - (s + s);
            }
            delta = (beta >>> (beta & 0x1f)) - (Integer.reverseBytes(s) ^ beta);
            // The state keeps advancing after a match, so whether an index matches depends on
            // every element before it.
            if ((Integer.rotateLeft(beta, 19) + delta ^ s) == target) {
                out = idx;
            }
        }
        return out;
    }

    /**
     * Reads the first 64 chars from last to first, so each piece holds reversed text and the
     * pieces joined give that prefix reversed: "abc" rejoins as "cba". A cut follows a char when
     * the low two bits of the derived value are zero.
     */
    public String[] splitTokens(String input) {
        int s = mixKey;
        int reverse = Integer.reverse(s);
        int gamma = 759518421;
        int alpha = reverse ^ 0x2d4554d5;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            for (int round = 0; round < 3; round++) {
                s += (gamma | alpha) ^ gamma & 6;
                alpha ^= s ^ gamma;
            }
            int beta = gamma ^ (gamma ^ alpha);
            int shift = s & 0x1f;
            alpha ^= alpha - ch ^ alpha >> shift;
            gamma = beta ^ beta - mixKey - ((beta | s) ^ beta & 0xdc);
            s += Integer.rotateLeft(gamma, shift) - (Integer.highestOneBit(mixKey) ^ gamma);
            sb.append(ch);
            if (((Integer.rotateLeft(gamma, 7) + alpha ^ s) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the final piece so no char is lost.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same length, null and scaling rules as scaleDoubles, with a different state chain.
     */
    public double[] weightDoubles(double[] input) {
        int s = mixKey;
        int reverse = Integer.reverse(s);
        int delta = 759518262;
        int gamma = reverse ^ 0x2d455436;
        double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            int alpha = (int) Double.doubleToLongBits(input[idx]);
            int beta = gamma * s;
            int omega = Integer.reverse(delta) ^ beta ^ s;
            s = (s >>> (beta & 0x1f)) + (Integer.lowestOneBit(alpha) ^ s);
            delta = omega - (omega * omega - alpha * s);
            gamma = beta - ((Integer.reverseBytes(beta) ^ delta) - (Integer.lowestOneBit(delta) ^ beta));
            // The multiplier is 1 to 128 and the divisor at least 1, as in scaleDoubles.
            out[idx] = input[idx] * (((Integer.rotateLeft(delta, 26) - gamma ^ s) & 0x7f) + 1.0) / (Math.abs((double) gamma) + 1.0);
        }
        return out;
    }

    /**
     * out[i] is the running total of the first i + 1 derived terms. Each term can use all 64 bits,
     * and long addition wraps without error, so totals can wrap.
     */
    public long[] cumulativeSums(int[] input) {
        int s = mixKey;
        int reverse = Integer.reverse(s);
        int beta = 759518341;
        int alpha = reverse ^ 0x2d455485;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        long sum = 0L;
        for (int idx = 0; idx < count; idx++) {
            int v = input[idx];
            int pass = 1;
            // The post-decrement test runs the body exactly once per element.
            while (pass-- > 0) {
                if (Integer.rotateRight(beta, s & 0x1f) <= alpha) {
                    alpha ^= (s | alpha) ^ s & 0x32d;
                } else {
                    alpha += s * pass;
                }
            }
            int gamma = alpha ^ Integer.rotateLeft(alpha, v & 0x1f) + Integer.rotateRight(alpha, beta & 0x1f);
            alpha = gamma - (gamma * mixKey + Integer.rotateRight(beta, mixKey & 0x1f));
            int t = (s ^ v) & 3;
            if (t == 0) {
                alpha -= alpha + beta;
            } else if (t == 1) {
                beta = Integer.rotateLeft(s, mixKey & 0x1f);
                beta -= Integer.lowestOneBit(mixKey) ^ s;
            } else if (t == 2) {
                s += s + beta;
            } else if (t == 3) {
                beta -= beta << (s & 0x1f);
            } else {
                int low = Integer.lowestOneBit(mixKey) ^ beta;
                beta = beta - mixKey + low;
            }
            s -= alpha - mixKey;
            beta += s + alpha + (v + alpha);
            // The high 32 bits come from the mixed expression and the low 32 bits from beta
            // zero-extended, as in sequenceLongs.
            sum += (long) (Integer.rotateLeft(beta, 21) + alpha ^ s) << 32 ^ beta & 0xffffffffL;
            out[idx] = sum;
        }
        return out;
    }

    /**
     * Reads back to front like splitTokens but returns a List. A cut follows a char when bits 1
     * and 2 of the derived value are both zero.
     */
    public List<String> chunkString(String input) {
        int s = mixKey;
        Integer.reverse(s);
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int beta = 759518364;
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            Integer.rotateLeft(beta, ch & 0x1f);
            beta -= (s ^ beta) + (beta ^ beta);
            int omega = (mixKey | s) ^ s & 0x323;
            if (omega >> (omega & 0x1f) > omega) {
                beta = Integer.reverseBytes(omega) ^ s;
                omega -= s ^ ch;
            }
            s = (Integer.bitCount(omega) ^ beta) - (beta + ch);
            sb.append(ch);
            if (((Integer.rotateLeft(beta, 20) + (omega ^ (omega ^ omega)) ^ s) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    public int mixSeed(int x) {
        int s = Integer.reverse(mixKey ^ x) ^ 0x2d455519;
        int alpha = s & 0xb1 ^ (s | s) ^ s >> (mixKey & 0x1f);
        Integer.reverse(alpha);
        Integer.reverseBytes(alpha);
        for (int round = 0; round < 4; round++) {
        }
        int beta = alpha - Integer.rotateRight(759518489, alpha & 0x1f);
        int gamma = x + 759518489;
        return gamma ^ (beta + (gamma + gamma) * 289 ^ Integer.rotateLeft(759518489, 20));
    }

    /**
     * Same last-match rule as findIndex: the first 32 elements only, no early exit, -1 when
     * nothing matches.
     */
    public int lastMatchIndex(int[] input, int target) {
        int s = mixKey ^ target;
        int reverse = Integer.reverse(s);
        int delta = 759517759;
        int gamma = reverse ^ 0x2d45523f;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int out = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = input[idx];
            int beta = (gamma ^ delta >> (v & 0x1f)) - ((mixKey ^ delta) + (Integer.reverseBytes(v) ^ s));
            int rounds = 4;
            for (int round = 4; round > 0; round--) {
                delta -= Integer.reverse(delta) ^ s;
                beta = s << (mixKey & 0x1f);
            }
            delta = beta + (delta + v) - s - (s + delta) ^ delta;
            gamma = Integer.lowestOneBit(mixKey) ^ s;
            do {
                delta += delta - v;
                gamma += gamma + mixKey + ((mixKey | s) ^ s & 0x24b);
            } while (--rounds > 0);
            if ((Integer.rotateLeft(delta, 8) + gamma ^ s) == target) {
                out = idx;
            }
        }
        return out;
    }

    /**
     * Reads the first 64 chars back to front, so output char i is mixed from input char limit - 1
     * - i. Each output char lies in 32..95.
     */
    public String encodeText(String input) {
        int s = mixKey;
        int reverse = Integer.reverse(s);
        int alpha = 759517868;
        int gamma = reverse ^ 0x2d4552ac;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            for (int i = 0; i < 4; i++) {
                gamma -= (s + gamma) * 475;
            }
            alpha = ((alpha ^ ((alpha | gamma) ^ alpha & 0x3d6)) + mixKey) * 55;
            if ((s ^ s) < s) {
                int t = mixKey * alpha;
                gamma = t - (alpha * ch - (t + alpha) * 431);
            } else {
                s -= Integer.rotateLeft(alpha, ch & 0x1f) ^ Integer.rotateRight(alpha, gamma & 0x1f);
            }
            s ^= gamma >>> (ch & 0x1f) ^ gamma * gamma;
            char mapped = (char) (((Integer.rotateLeft(alpha, 24) - gamma ^ s) & 0x3f) + 32);
            sb.append(mapped);
        }
        return sb.toString();
    }

    /**
     * The result is not gcd(a, b). It is the gcd of two values derived from a and b, xored with a
     * mix of the intermediate state.
     */
    public long gcdLong(int a, int b) {
        int s = a ^ b ^ mixKey;
        int delta = Integer.bitCount(s) ^ 0x2d4554a6;
        int lambda = s ^ delta << (mixKey & 0x1f);
        int psi = delta - (((0x2d4554a6 | lambda) ^ 0xa6) + ((0x2d4554a6 | delta) ^ 2)) ^ a;
        int omega = 759518374 - (psi + a);
        int nu = lambda ^ omega + omega;
        int sigma = nu - (Integer.rotateRight(nu, mixKey & 0x1f) + mixKey * psi);
        // Widening to long before Math.abs matters: Math.abs(Integer.MIN_VALUE) on an int stays
        // negative, but after widening it gives 2147483648. Adding a masked byte plus one makes
        // both operands at least 1, so the first pass never reaches the return.
        long lambdaL = Math.abs((long) a) + (sigma & 0xff) + 1L;
        long delta2 = Math.abs((long) b) + (omega & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Euclid on 12 and 18 runs (12, 18) then (18, 12) then (12, 6) then (6, 0), and the
            // return fires with tmp = 6. The remainder is always smaller than the divisor and
            // never negative, so the loop ends.
            long tmp = lambdaL;
            lambdaL = delta2;
            if (lambdaL == 0L) {
                // At this point tmp holds the gcd of the two derived operands.
                return tmp ^ (sigma ^ Integer.rotateLeft(omega, 20) + psi);
            }
            delta2 = tmp % lambdaL;
        }
    }

    /**
     * Same shape as selectionSortInts: derive up to 32 values, then sort the derived array, never
     * the input.
     */
    public int[] selectionSortValues(int[] input, boolean descending) {
        int s = mixKey;
        int bitCount = Integer.bitCount(s);
        int tau = 759517789;
        int arg = bitCount ^ 0x2d45525d;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            int v = input[idx];
            for (int gate = 0; gate < 3; gate++) {
                if ((arg ^ s) <= gate) {
                    tau -= s + tau;
                } else {
                    arg -= tau - arg - (mixKey + tau) * 567;
                }
            }
            s = (tau | tau) ^ tau & 0x2e4 ^ tau * mixKey;
            int omega = tau ^ s >> (mixKey & 0x1f) ^ Integer.rotateRight(arg, s & 0x1f);
            tau = omega ^ (Integer.reverseBytes(v) ^ arg) - (omega - s);
            int gate = 4;
            do {
                if (((s | tau) ^ s & 0x1a9) == gate) {
                    s += (s >> (tau & 0x1f)) + (tau << (mixKey & 0x1f));
                } else {
                    s = (tau << (arg & 0x1f)) - (s + mixKey);
                }
            } while (--gate > 0);
            out[idx] = Integer.rotateLeft(tau, 20) ^ s ^ arg;
        }
        // selection sort, largest first when descending
        for (int p = 0; p < out.length; p++) {
            // When descending is true, target tracks the largest remaining value.
            int target = p;
            for (int q = p + 1; q < out.length; q++) {
                if (descending) {
                    if (out[q] > out[target]) {
                        target = q;
                    }
                } else {
                    if (out[q] < out[target]) {
                        target = q;
                    }
                }
            }
            int t = out[p];
            out[p] = out[target];
            out[target] = t;
        }
        return out;
    }

    /**
     * Derives up to 32 values, then insertion-sorts them in place in the new array. The input
     * array is not written.
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int s = mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int gamma = 759517973;
        int beta = reverseBytes ^ 0x2d455315;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            int v = input[idx];
            int omega = beta + (s + beta ^ (beta ^ gamma));
            for (int i = 0; i < 3; i++) {
                gamma -= s * s <= gamma ? gamma >>> (mixKey & 0x1f) : Integer.rotateLeft(s, omega & 0x1f);
            }
            int cycle = 3;
            do {
                s += s >>> (mixKey & 0x1f) ^ ((s | mixKey) ^ s & 0x307);
                gamma ^= omega * cycle;
            } while (--cycle > 0);
            int t = s + omega;
            s -= t * 23 + t * 315;
            beta = omega ^ gamma << (v & 0x1f);
            out[idx] = Integer.rotateLeft(gamma, 9) - beta ^ s;
        }
        // insertion sort, largest first when descending
        int idx = 1;
        while (idx < out.length) {
            int value = out[idx];
            int j = idx - 1;
            // j >= 0 is tested first, so out[j] is never read at -1. Strict comparisons stop the
            // shift at the first element that is not out of order, so equal values keep their
            // relative order.
            while (j >= 0 && (descending ? out[j] < value : out[j] > value)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot the shifts left open, or 0 when every earlier element moved up.
            out[j + 1] = value;
            idx++;
        }
        return out;
    }

    public int hashInt(int x) {
        int s = mixKey ^ x;
        int alpha = Integer.bitCount(s) ^ 0x2d45553d;
        int beta = 0x2d45553d ^ Integer.rotateLeft(759518525, mixKey & 0x1f);
        int gamma = alpha & 0x202 ^ (alpha | alpha);
        int delta = s ^ Integer.rotateRight(gamma, mixKey & 0x1f);
        int route = (Integer.lowestOneBit(beta) ^ gamma) & 3;
        if (route == 0) {
            gamma += x;
        } else if (route == 1) {
            delta = (beta | mixKey) ^ beta & 0x6e ^ mixKey * gamma;
        } else if (route == 2) {
            gamma = delta - beta;
        } else {
            gamma ^= Integer.rotateLeft(gamma, mixKey & 0x1f);
        }
        int out = Integer.reverseBytes(delta) ^ gamma ^ (beta ^ delta) ^ delta;
        return out ^ Integer.rotateLeft((beta + out) * 873 + (beta >>> (mixKey & 0x1f)) ^ beta, 21) - gamma;
    }

    /**
     * Same length, null and scaling rules as scaleDoubles.
     */
    public double[] weightDoubles2(double[] input) {
        int s = mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int phi = 759517732;
        int omega = reverseBytes ^ 0x2d455224;
        double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            int[] rotations = new int[2];
            int alpha = (int) Double.doubleToLongBits(input[idx]);
            int beta = omega ^ Integer.reverse(phi) ^ ((mixKey | s) ^ s & 0x333);
            omega = beta - ((phi ^ Integer.reverse(s)) + (beta + beta));
            phi = (s + alpha) * 949;
            rotations[0] = Integer.rotateRight(omega, s & 0x1f);
            rotations[1] = phi ^ omega;
            for (int k = 0; k < 2; k++) {
                omega = Integer.rotateRight(phi, rotations[k] & 0x1f);
            }
            if (omega * phi <= 15) {
                s ^= alpha ^ omega ^ omega * omega;
                phi ^= (s + s) * 833 + (omega + s);
            } else {
                omega ^= mixKey + s;
            }
            // omega is widened before Math.abs for the same reason as in scaleDoubles, so the
            // divisor stays at least 1.
            out[idx] = input[idx] * (((Integer.rotateLeft(phi, 17) + omega ^ s) & 0x7f) + 1.0) / (Math.abs((double) omega) + 1.0);
        }
        return out;
    }

    /**
     * Returns a new array of up to 32 derived values. The state chains from element to element, so
     * reordering the input changes later outputs.
     */
    public int[] transformArray(int[] input) {
        int s = mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int lambda = 759518139;
        int omega = reverseBytes ^ 0x2d4553bb;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            int v = input[idx];
            int pass = 4;
            while (pass-- > 0) {
                if (s * lambda <= pass) {
                    lambda += (lambda + s) * 647;
                } else {
                    lambda = (lambda | s) ^ s & 0x28f;
                }
            }
            s += Integer.rotateLeft(omega, omega & 0x1f) ^ omega >>> (lambda & 0x1f);
            omega ^= lambda + omega;
            lambda ^= mixKey * omega ^ (omega + omega) * 879;
            out[idx] = Integer.rotateLeft(lambda, 29) - omega ^ s;
        }
        return out;
    }

    public int combineBits(int a, int b) {
        int s = b ^ a ^ mixKey;
        int reverse = Integer.reverse(s);
        int tau = reverse ^ 0x2d455243;
        int alpha = s - (reverse + (s ^ s));
        int beta = alpha ^ alpha ^ (759517763 + a) * 823;
        int gamma = beta + (((alpha | a) ^ alpha & 0xa7) + (Integer.highestOneBit(a) ^ beta));
        int route = alpha + tau & 3;
        if (route == 0) {
            gamma += gamma - a;
        } else if (route == 1) {
            alpha ^= mixKey;
        } else if (route == 2) {
            tau += gamma >> (alpha & 0x1f);
        } else {
            tau -= alpha + a + (Integer.bitCount(gamma) ^ alpha);
        }
        if (((gamma | a) ^ gamma & 0x107) <= gamma) {
            int t = a + gamma ^ tau * tau;
            tau = t - ((t >>> (t & 0x1f)) - ((gamma | gamma) ^ gamma & 0x15f));
        } else {
            gamma += mixKey * tau;
        }
        return Integer.rotateLeft(gamma, 2) ^ alpha ^ tau;
    }

    /**
     * Same keying and counting as countStrings. A null token contributes hash 0 to the state and
     * is shown as the empty string.
     */
    public Map<String, Integer> countTrimmed(String[] input) {
        int s = mixKey;
        int reverse = Integer.reverse(s);
        int gamma = 759518538;
        int delta = reverse ^ 0x2d45554a;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int p = 0; p < count; p++) {
            String token = input[p];
            int code = token == null ? 0 : token.hashCode();
            gamma += (gamma + delta) * 829 ^ Integer.rotateRight(gamma, code & 0x1f);
            int round = 3;
            do {
                s += gamma << (mixKey & 0x1f);
                delta -= (delta ^ delta) - (Integer.lowestOneBit(mixKey) ^ delta);
            } while (--round > 0);
            int phi = delta + (Integer.lowestOneBit(s) ^ s ^ delta * s);
            for (int i = 0; i < 3; i++) {
                phi ^= s * phi + (mixKey ^ phi);
                gamma -= ((s | i) ^ s & 0xc2) - (gamma >>> (gamma & 0x1f));
            }
            delta = phi + (gamma >>> (mixKey & 0x1f));
            s ^= delta - code ^ (mixKey ^ delta);
            String shown = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(gamma, 2) - delta ^ s) & 0x1f);
            Integer seen = out.get(shown);
            out.put(shown, (seen == null ? 1 : seen + 1));
        }
        return out;
    }

    /**
     * Same last-match rule as findIndex, with a different state chain.
     */
    public int findIndexMixed(int[] input, int target) {
        int beta = mixKey ^ target;
        int reverseBytes = Integer.reverseBytes(beta);
        int delta = 759518552;
        int gamma = reverseBytes ^ 0x2d455558;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int out = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = input[idx];
            gamma = mixKey + delta - (gamma << (beta & 0x1f));
            delta = Integer.rotateRight(delta, delta & 0x1f) + (gamma + v) * 207;
            int pass = 3;
            while (pass-- > 0) {
                if (Integer.rotateLeft(gamma, pass & 0x1f) > beta) {
                    gamma -= gamma - mixKey;
                } else {
                    beta = (gamma | gamma) ^ gamma & 0x3cc;
                }
            }
            int omega = beta ^ (beta ^ beta) + (delta + delta) * 837;
            int mu = 3 & (delta + gamma) * 821;
            if (mu == 0) {
                omega -= (delta ^ omega) - (gamma << (omega & 0x1f));
            } else if (mu == 1) {
                gamma += (omega ^ delta) + (omega + v);
            } else if (mu == 2) {
                omega -= omega >>> (omega & 0x1f);
            } else {
                delta = delta ^ delta ^ (delta + v) * 401;
            }
            beta = omega + (delta - v - (Integer.bitCount(v) ^ gamma));
            if ((Integer.rotateLeft(delta, 25) ^ beta ^ gamma) == target) {
                out = idx;
            }
        }
        return out;
    }

    /**
     * Only the first 64 chars are read, last to first, so strings that share a 64-char prefix hash
     * equally. Null is treated as the empty string.
     */
    public int hashString(String input, int seed) {
        int s = seed ^ mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int psi = 759518498;
        int omega = reverseBytes ^ 0x2d455522;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int alpha = Integer.lowestOneBit(mixKey) ^ s;
            int beta = alpha - (psi >>> (mixKey & 0x1f));
            int gamma = s - omega * s;
            int delta = ch + omega;
            int route = delta & 3;
            if (route != 0) {
                psi = (route != 1 ? (omega + mixKey) * 623 : (omega & 0x17d ^ (omega | beta)) + Integer.rotateRight(gamma, gamma & 0x1f)) ^ beta;
            } else {
                psi = beta - (omega + omega);
            }
            omega = (psi + psi) * 585 + (Integer.reverseBytes(psi) ^ psi) ^ delta;
            int t = mixKey ^ gamma;
            s = (Integer.bitCount(gamma) ^ omega) + t;
        }
        return Integer.rotateLeft(psi, 23) ^ s ^ omega;
    }

    /**
     * Reads at most 16 rows and the first 16 columns of each row, with each row visited last
     * column to first. Null rows are skipped. A null or empty matrix returns a value built from
     * the initial state alone.
     */
    public long hashMatrix(int[][] input) {
        int s = mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int gamma = 759517848;
        int delta = reverseBytes ^ 0x2d455298;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = input[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols is capped at 16, so in a longer row the index runs from 15 down to 0
                    // and later columns are never read.
                    int v = input[r][cols - 1 - c];
                    int omega = s - Integer.rotateRight(s, delta & 0x1f);
                    int round = 3;
                    do {
                        if ((gamma ^ gamma) < gamma) {
                            gamma += (delta ^ v) + ((mixKey | delta) ^ delta & 0x174);
                        } else {
                            delta ^= Integer.bitCount(round) ^ delta ^ (omega ^ omega);
                        }
                    } while (--round > 0);
                    int tau = delta + Integer.rotateRight(gamma, v & 0x1f);
                    delta = tau + omega - (tau << (omega & 0x1f));
                    s = (Integer.reverseBytes(delta) ^ omega) + ((v | gamma) ^ gamma & 0x2ce) ^ omega;
                    gamma += (mixKey + s) * 445;
                }
            }
        }
        // The high word comes from the mixed expression and the low word from gamma zero-extended.
        return (long) (Integer.rotateLeft(gamma, 5) - delta ^ s) << 32 ^ gamma & 0xffffffffL;
    }

    /**
     * Reads the first 64 chars front to back. The output length equals min(length, 64), and every
     * char lies in 32..95.
     */
    public String encodeChars(String input) {
        int s = mixKey;
        int reverse = Integer.reverse(s);
        int delta = 759518428;
        int gamma = reverse ^ 0x2d4554dc;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int epsilon = s + ((delta ^ ch) + (s + s));
            int alpha = gamma + (gamma - delta + (delta - gamma));
            int beta = alpha - ((mixKey + alpha) * 797 - (alpha << (alpha & 0x1f)));
            int route = Integer.rotateLeft(epsilon, epsilon & 0x1f) & 3;
            if (route == 0) {
                epsilon += (beta + epsilon) * 853 ^ epsilon * epsilon;
            } else if (route == 1) {
                epsilon ^= Integer.rotateLeft(beta, beta & 0x1f);
            } else if (route == 2) {
                delta = beta + beta + (mixKey ^ epsilon) ^ delta;
            } else {
                epsilon -= delta >>> (mixKey & 0x1f);
            }
            gamma = (epsilon ^ delta) + (epsilon - epsilon);
            s = gamma + ch;
            char mapped = (char) (((Integer.rotateLeft(delta, 28) - gamma ^ s) & 0x3f) + 32);
            sb.append(mapped);
        }
        return sb.toString();
    }

    /**
     * Nine buckets. Each of up to 64 chars adds 1 to 4 to one bucket, so the bucket totals sum to
     * between n and 4n for n chars: "ab" sums to 2..8.
     */
    public int[] histogramBuckets(String input) {
        int s = mixKey;
        int reverse = Integer.reverse(s);
        int psi = 759517681;
        int omega = reverse ^ 0x2d4551f1;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] out = new int[9];
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            Integer.rotateLeft(omega, ch & 0x1f);
            for (int i = 0; i < 3; i++) {
                psi -= mixKey ^ omega;
            }
            int cycle = 4;
            do {
                omega -= (Integer.highestOneBit(mixKey) ^ psi) + (Integer.highestOneBit(omega) ^ omega);
                s += Integer.reverse(psi) ^ s ^ s * s;
            } while (--cycle > 0);
            psi ^= ((omega | omega) ^ omega & 0x29f) - (psi << (psi & 0x1f));
            int t = s + ((psi | omega) ^ psi & 0x2f0);
            s = t ^ (ch + t) * 461 + (psi + t);
            // Clearing the sign bit keeps the index in 0..8 despite Java's signed remainder.
            out[((Integer.rotateLeft(psi, 17) + omega ^ s) & 0x7fffffff) % 9] += (omega & 3) + 1;
        }
        return out;
    }

    /**
     * Same derive-then-insertion-sort shape as insertionSortInts.
     */
    public int[] insertionSortValues(int[] input, boolean descending) {
        int s = mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int alpha = 759517991;
        int gamma = reverseBytes ^ 0x2d455327;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        int idx = 0;
        while (idx < out.length) {
            int v = input[idx];
            int beta = s ^ (Integer.bitCount(s) ^ gamma);
            int cycle = 0;
            while (cycle < 4) {
                gamma = gamma + Integer.rotateLeft(gamma, alpha & 31);
                cycle++;
            }
            int tau = alpha ^ Integer.rotateRight(gamma, mixKey & 0x1f);
            gamma = (Integer.highestOneBit(v) ^ tau) - (gamma + v) * 573;
            alpha = (tau | beta) ^ beta & 0x378;
            s = beta ^ beta + alpha;
            out[idx] = Integer.rotateLeft(alpha, 15) + gamma ^ s;
            idx++;
        }
        // insertion sort, largest first when descending
        for (idx = 1; idx < out.length; idx++) {
            int value = out[idx];
            int j = idx - 1;
            // The order of the tests matters as in insertionSortInts: the bound check must stay
            // first.
            while (j >= 0 && (descending ? out[j] < value : out[j] > value)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = value;
        }
        return out;
    }

    /**
     * Reads the first 64 chars front to back. Strings sharing that prefix hash equally, and null
     * hashes like the empty string.
     */
    public int hashStringSeeded(String input, int seed) {
        int s = seed ^ mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int psi = 759518492;
        int omega = reverseBytes ^ 0x2d45551c;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int alpha = (omega ^ omega) - (omega + omega) * 823;
            omega -= (s + omega) * 657;
            int rotated = Integer.rotateRight(s, alpha & 0x1f);
            int round = 4;
            do {
                if ((rotated ^ omega) != rotated) {
                    alpha += ((mixKey | alpha) ^ alpha & 0x16d) + Integer.rotateRight(alpha, ch & 0x1f);
                } else {
                    omega ^= (Integer.highestOneBit(omega) ^ omega) - ((alpha | rotated) ^ alpha & 0x23d);
                }
            } while (--round > 0);
            Integer.rotateRight(alpha, mixKey & 0x1f);
            for (int i = 0; i < 2; i++) {
                rotated ^= Integer.rotateRight(omega, omega & 0x1f);
            }
            s = (omega >> (mixKey & 0x1f)) + rotated;
            psi = alpha + (alpha - ch);
        }
        return Integer.rotateLeft(psi, 17) ^ s ^ omega;
    }

    /**
     * Same length rule as sequenceLongs: min(64, max(0, limit)) values, seeded with the raw limit.
     */
    public List<Long> sequenceLongsAlt(int limit) {
        int s = mixKey ^ limit;
        int reverse = Integer.reverse(s);
        int delta = 759517698;
        int gamma = reverse ^ 0x2d455202;
        List<Long> out = new ArrayList<Long>();
        int bound = Math.min(64, Math.max(0, limit));
        for (int idx = 0; idx < bound; idx++) {
            int omega = s + gamma * gamma - delta;
            gamma = omega - delta - (delta + delta) * 869;
            int psi = omega - (mixKey ^ omega);
            int rho;
            // bound - 1 - idx counts down to 0 on the last pass, where Integer.lowestOneBit
            // returns 0.
            if ((Integer.lowestOneBit(bound - 1 - idx) ^ psi) < 29) {
                delta = psi - psi - Integer.rotateRight(delta, psi & 0x1f);
                rho = (psi | gamma) ^ psi & 0xc3;
            } else {
                rho = Integer.lowestOneBit(mixKey) ^ delta;
            }
            s = psi - rho;
            delta ^= delta;
            out.add((long) (Integer.rotateLeft(delta, 26) - gamma ^ s) << 32 ^ delta & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reads the first 64 chars back to front under the same prefix rule as hashString. route is
     * masked to 0..3.
     */
    public int mixStringWith(String input, int seed) {
        int s = seed ^ mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int beta = 759518072;
        int gamma = reverseBytes ^ 0x2d455378;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int route = s * mixKey & 3;
            if (route == 0) {
                s -= gamma * s + Integer.rotateRight(beta, mixKey & 0x1f);
            } else if (route == 1) {
                gamma += gamma >>> (gamma & 0x1f);
            } else if (route == 2) {
                gamma += (s ^ ch) - Integer.rotateRight(gamma, mixKey & 0x1f);
            } else if (route == 3) {
                beta ^= s >>> (gamma & 0x1f);
            } else {
                gamma -= (s + ch) * 145;
            }
            if (gamma + ch != ch) {
                gamma = (s >>> (beta & 0x1f) ^ beta << (mixKey & 0x1f)) + Integer.rotateRight(s, ch & 0x1f);
            } else {
                beta = s * ch;
            }
            s ^= ch * s + ((gamma | gamma) ^ gamma & 0x350);
            beta ^= (beta | s) ^ beta & 0x2aa;
            gamma -= (beta << (beta & 0x1f)) - (s + gamma) * 165;
        }
        return Integer.rotateLeft(beta, 9) + gamma ^ s;
    }

    /**
     * Same keying and counting as countStrings. The state is seeded and advanced differently, so
     * suffixes differ from the other two counting methods.
     */
    public Map<String, Integer> countTokens(String[] input) {
        int s = mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int gamma = 759517795;
        int delta = reverseBytes ^ 0x2d455263;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int p = 0; p < count; p++) {
            String token = input[p];
            int code = token == null ? 0 : token.hashCode();
            if (gamma - mixKey != delta) {
                delta ^= delta * gamma + (code + gamma);
                s -= s ^ gamma ^ gamma * delta;
            } else {
                s ^= gamma * mixKey + (delta ^ delta);
            }
            gamma += s ^ mixKey;
            int phi = delta ^ Integer.rotateLeft(s, s & 0x1f);
            int route = Integer.rotateRight(phi, gamma & 0x1f) & 3;
            if (route == 0) {
                gamma -= phi + gamma + (gamma + gamma) * 67;
            } else if (route == 1) {
                gamma += phi * phi;
            } else if (route == 2) {
                gamma -= gamma * gamma - (gamma + gamma);
            } else {
                s -= (Integer.reverse(phi) ^ s) - (Integer.bitCount(s) ^ gamma);
            }
            delta = (gamma >> (s & 0x1f)) - (Integer.reverseBytes(phi) ^ s);
            String shown = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(gamma, 5) + delta ^ s) & 0x1f);
            Integer seen = out.get(shown);
            out.put(shown, (seen == null ? 1 : seen + 1));
        }
        return out;
    }

    /**
     * Reads front to back like splitChunks, with a cut when the low bit of the derived value is
     * zero. The pieces rejoin to the first 64 chars.
     */
    public String[] splitWords(String input) {
        int s = mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int gamma = 759518420;
        int delta = reverseBytes ^ 0x2d4554d4;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int epsilon = (gamma << (mixKey & 0x1f)) - (gamma - delta);
            int route = (Integer.highestOneBit(s) ^ gamma) & 3;
            if (route == 0) {
                gamma = s << (s & 0x1f);
            } else if (route == 1) {
                gamma += Integer.rotateRight(s, s & 0x1f);
            } else {
                epsilon -= epsilon + ch + (epsilon ^ ch);
            }
            int rho = gamma - epsilon ^ epsilon;
            delta = rho - (gamma + mixKey) * 499;
            if (s >>> (mixKey & 0x1f) <= gamma) {
                int omega = delta + ((gamma >> (delta & 0x1f)) - ((s | ch) ^ s & 0x39b));
                delta = omega ^ Integer.rotateLeft(s, s & 0x1f) - (omega + omega);
            } else {
                s += Integer.highestOneBit(ch) ^ gamma;
            }
            s = (delta + ch) * 199 - s * gamma;
            sb.append(ch);
            if (((Integer.rotateLeft(gamma, 27) + delta ^ s) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Reads back to front, so the pieces rejoin to the reversed prefix. A cut follows a char when
     * bits 1 and 2 of the derived value are zero.
     */
    public String[] splitSegments(String input) {
        int s = mixKey;
        int bitCount = Integer.bitCount(s);
        int psi = 759518123;
        int omega = bitCount ^ 0x2d4553ab;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int rotated;
            if ((Integer.lowestOneBit(omega) ^ psi) > ch) {
                psi = psi ^ Integer.reverseBytes(psi) ^ (omega ^ s);
                rotated = Integer.rotateRight(psi, ch & 0x1f);
            } else {
                rotated = Integer.rotateLeft(s, ch & 0x1f) ^ ((psi | omega) ^ psi & 0x8f);
            }
            int alpha = omega ^ rotated;
            omega = alpha + ((psi ^ alpha) - (alpha + mixKey));
            Integer.rotateLeft(omega, mixKey & 0x1f);
            Integer.rotateRight(omega, s & 0x1f);
            for (int siCycle = 0; siCycle < 3; siCycle++) {
                s += Integer.rotateLeft(s, mixKey & 0x1f);
            }
            psi -= omega + s;
            s -= Integer.bitCount(ch) ^ omega;
            sb.append(ch);
            if (((Integer.rotateLeft(psi, 25) ^ s ^ omega) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same rules as rekeyMap: null input gives an empty map, a null salt adds no prefix, null keys
     * and values become "null", and colliding derived keys keep the later entry.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> input, String salt) {
        int s = mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int beta = 759518443;
        int gamma = reverseBytes ^ 0x2d4554eb;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String prefix = salt == null ? "" : salt;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing.
            String key = String.valueOf(entry.getKey());
            int h1 = key.hashCode();
            int h2 = s ^ Integer.rotateRight(beta, h1 & 0x1f) - (Integer.reverse(beta) ^ s) ^ h1 * gamma;
            int j = 3;
            while (j-- > 0) {
                gamma += ((mixKey | beta) ^ beta & 0x369) - (Integer.highestOneBit(beta) ^ gamma);
                beta -= mixKey * h2 - beta * j;
            }
            if (beta * beta < beta) {
                h2 -= (gamma | h2) ^ gamma & 0x222 ^ gamma * gamma;
            } else {
                gamma += gamma + beta;
            }
            // gamma carries to the next entry, so suffixes depend on the input's iteration order.
            gamma += h2 + gamma ^ (gamma ^ gamma);
            s = (beta ^ beta) - ((beta | beta) ^ beta & 0x186);
            String mixed = prefix + key + Integer.toHexString(Integer.rotateLeft(beta, 3) + gamma ^ s);
            out.put(mixed, String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int mixBits(int x) {
        int[] parts = new int[2];
        int s = mixKey ^ x;
        int omega = 0x2d455390 ^ Integer.reverseBytes(s);
        int beta = 1519036192 + mixKey;
        int alpha = s - ((mixKey | s) ^ s & 0x16 ^ omega >>> (omega & 0x1f));
        parts[0] = (alpha + beta) * 961;
        int shift = x & 0x1f;
        parts[1] = alpha >> shift;
        for (int i = 0; i < 2; i++) {
            beta += (alpha | alpha) ^ alpha & 0x1d2 ^ parts[i] + alpha;
        }
        int rotated = Integer.rotateLeft(beta, shift);
        return Integer.rotateLeft(beta, 28) ^ rotated - (rotated * x - (x ^ rotated)) ^ omega;
    }

    /**
     * Four buckets under the same rule as histogramBuckets: each char adds 1 to 4 to one bucket.
     */
    public int[] bucketCounts(String input) {
        int s = mixKey;
        int reverse = Integer.reverse(s);
        int gamma = 759517936;
        int omega = reverse ^ 0x2d4552f0;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] out = new int[4];
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int[] terms = new int[]{Integer.lowestOneBit(s) ^ s, omega ^ omega, omega - omega, (omega + ch) * 737};
            for (int i = 0; i < terms.length; i++) {
                omega ^= (mixKey ^ omega) + terms[i] * gamma;
            }
            int shift = ch & 0x1f;
            s -= Integer.rotateRight(s, shift) ^ gamma - ch;
            int probe = omega - ((s | s) ^ s & 0x30c);
            int next;
            if ((Integer.lowestOneBit(ch) ^ gamma) < probe) {
                next = probe ^ (mixKey + probe) * 13;
                gamma = (Integer.bitCount(s) ^ gamma) - (gamma << shift);
            } else {
                next = probe + ((gamma ^ gamma) - gamma * probe);
            }
            omega = next - (Integer.rotateRight(gamma, gamma & 0x1f) - (next ^ next));
            // The sign bit is cleared before % 4 so the index stays in 0..3.
            out[((Integer.rotateLeft(gamma, 26) ^ s ^ omega) & 0x7fffffff) % 4] += (omega & 3) + 1;
        }
        return out;
    }

    /**
     * Same shape as selectionSortInts: derive up to 32 values, then sort the derived array.
     */
    public int[] selectionSortAlt(int[] input, boolean descending) {
        int s = mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int tau = 759517858;
        int beta = reverseBytes ^ 0x2d4552a2;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            int v = input[idx];
            int gamma = tau - ((s ^ s) - (Integer.lowestOneBit(tau) ^ tau));
            int alpha = beta + s;
            int delta = gamma ^ alpha * 871 - alpha * 569;
            if (Integer.rotateLeft(beta, delta & 0x1f) >= v) {
                beta = alpha - (s - mixKey);
            } else {
                beta += s * delta;
            }
            for (int i = 0; i < 4; i++) {
                if (beta - s >= 26) {
                    delta -= s + s - (Integer.reverse(v) ^ beta);
                } else {
                    s -= (s | s) ^ s & 0x1df;
                }
            }
            int omega = s ^ delta * beta - (mixKey + s);
            tau = delta + (Integer.reverseBytes(omega) ^ delta ^ ((delta | delta) ^ delta & 0x2b6));
            s = omega - (tau >> (tau & 0x1f));
            out[idx] = Integer.rotateLeft(tau, 18) - beta ^ s;
        }
        // selection sort, largest first when descending
        for (int p = 0; p < out.length; p++) {
            int target = p;
            for (int q = p + 1; q < out.length; q++) {
                if (descending) {
                    if (out[q] > out[target]) {
                        target = q;
                    }
                } else {
                    if (out[q] < out[target]) {
                        target = q;
                    }
                }
            }
            int t = out[p];
            out[p] = out[target];
            out[target] = t;
        }
        return out;
    }

    /**
     * A new app.hash6.HashMixer7 is built on every call, and its result is folded in, so the
     * output depends on that class as well as on mixKey.
     */
    public int delegateMix(int x) {
        int base = new app.hash6.HashMixer7().foldInt(x);
        int s = mixKey ^ base;
        int gamma = Integer.reverse(s) ^ 0x2d455476;
        int delta = 759518326 + (((gamma | 0x2d455476) ^ gamma & 0x123) + ((0x2d455476 | base) ^ 0x66));
        int beta = (delta >>> (delta & 0x1f)) - (s - mixKey);
        int psi = (Integer.lowestOneBit(gamma) ^ s) - (s ^ Integer.highestOneBit(gamma));
        for (int r = 2; r > 0; r--) {
            gamma ^= beta - beta + (gamma + gamma);
            psi += beta >> (beta & 0x1f) ^ (beta + gamma) * 423;
        }
        int omega = gamma & 0x1d6 ^ (gamma | gamma) ^ Integer.rotateLeft(beta, beta & 0x1f);
        for (int r = 0; r < 2; r++) {
            psi += ((psi | base) ^ psi & 0xfa) + (psi << (base & 0x1f));
            beta -= psi - psi ^ ((mixKey | psi) ^ psi & 0xf4);
        }
        return Integer.rotateLeft(beta, 1) + omega ^ psi;
    }

    /**
     * a alone chooses the shift, so mixPair is not symmetric in its arguments.
     */
    public int mixPair(int a, int b) {
        int s = b ^ a ^ mixKey;
        int bitCount = Integer.bitCount(s);
        int gamma = 759518179;
        int delta = bitCount ^ 0x2d4553e3 ^ (Integer.highestOneBit(759518179) ^ s);
        int shift = a & 0x1f;
        // Masking with 3 limits route to 0..3.
        int route = Integer.rotateLeft(s, shift) & 3;
        if (route == 0) {
            gamma = 0x2d4553e3 ^ (Integer.rotateLeft(s, shift) ^ s * a);
        } else if (route == 1) {
            delta = s - mixKey + (s - 759518179);
        } else if (route == 2) {
            s = (s + 759518179) * 365 + (delta + s);
        } else {
            gamma = route != 3 ? 759518179 + ((759518179 + a) * 939 - Integer.rotateRight(759518179, 3))
                    : 0x2d4553e3 ^ 567999305 - (Integer.reverseBytes(delta) ^ s);
        }
        int alpha = (gamma >>> (delta & 0x1f)) - (delta - delta);
        int beta = alpha + (s * s ^ alpha - alpha);
        int omega = s + ((s + beta) * 927 + (beta + beta));
        int result;
        if (omega * beta != beta) {
            result = delta + delta + ((beta | omega) ^ beta & 0x50) ^ delta;
            omega += (mixKey + beta) * 301;
        } else {
            result = (Integer.reverse(a) ^ omega ^ (Integer.reverse(mixKey) ^ omega)) + delta;
        }
        return result ^ (omega ^ Integer.rotateLeft(beta - (Integer.bitCount(mixKey) ^ result), 27));
    }

    /**
     * Same length rule as sequenceLongs. Each value packs the mixed word high and delta
     * zero-extended low.
     */
    public List<Long> sequenceLongsB(int limit) {
        int s = mixKey ^ limit;
        int gamma = 0x2d4554ac ^ Integer.reverseBytes(s);
        List<Long> out = new ArrayList<Long>();
        int bound = Math.min(64, Math.max(0, limit));
        for (int idx = 0; idx < bound; idx++) {
            int delta = (gamma | s) ^ s & 0x1b3 ^ (Integer.reverseBytes(s) ^ s);
            int round = 2;
            do {
                gamma = (s + delta) * 887 ^ (mixKey + delta) * 551;
                s += gamma + delta ^ s * gamma;
            } while (--round > 0);
            out.add((long) (Integer.rotateLeft(delta, 11) ^ s ^ gamma) << 32 ^ delta & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns at most the first 32 bytes. Each output byte keeps only the low 8 bits of the mixed
     * int, and both seed and mixKey change every byte.
     */
    public byte[] transformBytes(byte[] input, int seed) {
        int s = seed ^ mixKey;
        int reverseBytes = Integer.reverseBytes(s);
        int psi = 759517805;
        int omega = reverseBytes ^ 0x2d45526d;
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            byte v = input[idx];
            s = Integer.rotateRight(s, mixKey & 0x1f);
            int sigma = psi - (((omega | s) ^ omega & 0x2b8) - (psi + mixKey));
            int tau;
            // v is a signed byte, so it enters this sum as -128..127.
            if (sigma + v <= omega) {
                tau = ((s | mixKey) ^ s & 0x25) - (sigma + s) * 955;
            } else {
                tau = omega ^ (omega >>> (s & 0x1f) ^ s >>> (omega & 0x1f));
            }
            for (int i = 0; i < 2; i++) {
                int t = tau + (Integer.rotateLeft(s, tau & 0x1f) + Integer.rotateRight(tau, sigma & 0x1f));
                tau = t ^ (s + s) * 19 + ((t | t) ^ t & 0x34);
            }
            omega = tau - ((v + s) * 531 + (s + tau));
            psi = sigma - (omega - omega);
            // The narrowing cast keeps the low 8 bits, so the output byte is signed.
            out[idx] = (byte) (Integer.rotateLeft(psi, 24) + omega ^ s);
        }
        return out;
    }

    /**
     * Same last-match rule as findIndex.
     */
    public int findIndexAlt(int[] input, int target) {
        int s = mixKey ^ target;
        int bitCount = Integer.bitCount(s);
        int alpha = 759517805;
        int delta = bitCount ^ 0x2d45526d;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int out = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = input[idx];
            s += s + mixKey;
            // With wraparound this holds for negative v unless the sum underflows, and also for
            // positive v when the sum overflows past Integer.MAX_VALUE.
            if (delta + v < delta) {
                delta += Integer.rotateRight(s, mixKey & 0x1f) + (alpha >>> (alpha & 0x1f));
                s -= s + s;
            } else {
                alpha ^= mixKey + s;
            }
            int product = mixKey * alpha;
            int shift = s & 0x1f;
            delta -= product - Integer.rotateLeft(s, shift);
            alpha ^= v + alpha ^ (Integer.reverse(s) ^ s);
            for (int i = 0; i < 4; i++) {
                if (Integer.rotateRight(alpha, shift) == i) {
                    delta += alpha - mixKey;
                } else {
                    delta = delta & 0xa9 ^ (mixKey | delta);
                }
            }
            if ((Integer.rotateLeft(alpha, 22) + delta ^ s) == target) {
                out = idx;
            }
        }
        return out;
    }

    public int mixValueAlt(int x) {
        int s = mixKey ^ x;
        int alpha = Integer.reverseBytes(s) ^ 0x2d45521d;
        int delta = 759517725 - (mixKey + s) * 211;
        int phi = alpha ^ (Integer.lowestOneBit(alpha) ^ alpha) - (alpha + delta);
        int psi = delta - (mixKey + delta - (phi + phi));
        int omega = s ^ (Integer.reverseBytes(x) ^ phi);
        int round = 3;
        do {
            psi ^= ((psi | phi) ^ psi & 0xfd) + (Integer.reverseBytes(x) ^ omega);
            omega ^= Integer.rotateLeft(phi, psi & 0x1f) + (mixKey + phi);
        } while (--round > 0);
        return Integer.rotateLeft(psi, 13) - phi ^ omega;
    }

    /**
     * Same length rule as sequenceLongs. The loop index itself is folded into s.
     */
    public List<Long> sequenceLongsC(int limit) {
        int s = mixKey ^ limit;
        int reverseBytes = Integer.reverseBytes(s);
        int delta = 759518525;
        int gamma = reverseBytes ^ 0x2d45553d;
        List<Long> out = new ArrayList<Long>();
        int bound = Math.min(64, Math.max(0, limit));
        for (int idx = 0; idx < bound; idx++) {
            if (delta >>> (delta & 0x1f) == gamma) {
                int t = Integer.rotateLeft(delta, s & 0x1f) ^ delta + s;
                delta ^= Integer.highestOneBit(t) ^ gamma ^ (t + t) * 507;
            } else {
                gamma = (gamma | gamma) ^ gamma & 0x120 ^ gamma;
            }
            delta -= Integer.rotateLeft(gamma, mixKey & 0x1f);
            s = (mixKey ^ delta ^ gamma - gamma) + (delta + gamma - (gamma + idx) * 141);
            out.add((long) (Integer.rotateLeft(delta, 14) + gamma ^ s) << 32 ^ delta & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same length and narrowing rules as transformBytes.
     */
    public byte[] transformBytesAlt(byte[] input, int seed) {
        int s = seed ^ mixKey;
        int reverse = Integer.reverse(s);
        int gamma = 759518457;
        int delta = reverse ^ 0x2d4554f9;
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            // input[idx] & 0x1f uses the low five bits of the sign-extended byte, so a byte of -1
            // gives a shift of 31.
            int beta = gamma - ((delta >> (input[idx] & 0x1f)) + (gamma + delta) * 909)
                    + (s ^ Integer.highestOneBit(mixKey) ^ ((delta | delta) ^ delta & 0x335));
            gamma = beta + ((delta | beta) ^ delta & 0x2ee);
            int round = 2;
            int sum;
            do {
                sum = gamma + delta;
                delta -= sum ^ delta;
            } while (--round > 0);
            delta += sum ^ gamma;
            s = sum + ((gamma ^ mixKey) - Integer.rotateLeft(gamma, mixKey & 0x1f));
            out[idx] = (byte) (Integer.rotateLeft(gamma, 5) + delta ^ s);
        }
        return out;
    }
}
