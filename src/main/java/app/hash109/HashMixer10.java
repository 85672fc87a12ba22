/*
 * Turns ints, arrays, matrices, strings, doubles, bytes and string maps into scrambled ints,
 * longs, counters, grouped values, renamed keys or split pieces. Every method copies the public
 * seed into local words, usually called state, acc and mix. It steps those words once per element
 * it reads, using rotations, wrapping multiplications and XORs, and builds its output from them.
 * No method writes a field, so calls never affect each other, and results depend only on the seed
 * and the arguments. Each input is cut to its cap before work starts, and null arrays, strings and
 * maps act as empty.
 */
package app.hash109;

import app.hash46.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines over numbers, arrays, strings and maps.
 * Every routine caps its input (32 elements, 16x16 matrices or 64 characters).
 */
public final class HashMixer10 {

    /**
     * Public and mutable, and read at call time by every routine, so assigning a new seed changes
     * all later results. No method assigns it, so a call leaves it as it found it.
     */
    public int seed = 909008;
    public final long baseKey;

    public HashMixer10() {
        baseKey = 984057559L;
    }

    /**
     * Returns one int for each of the first 32 elements; a null or empty array gives an empty
     * array. The three words carry over from position to position, so out[i] depends on every step
     * before it.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int acc = 984057986;
        int mix = Integer.bitCount(state) ^ 0x3aa78882;
        int n0 = (values == null) ? 0 : Math.min(values.length, 32);
        int[] res = new int[n0];
        for (int i = 0; i < n0; i++) {
            int value = values[i];
            int step = acc + (acc ^ acc);
            int next = mix - this.seed * step;
            // & binds tighter than ^, and ^ tighter than |, so each bracket reads (a | b) ^ (a &
            // mask). Adding parentheses differently would change every output.
            mix = next - (((step | next) ^ step & 0x107) + ((next | state) ^ next & 0x218));
            // Masking with 0x1f keeps rotate and shift counts in 0..31, the same range Java uses
            // for int shifts.
            int rot = step ^ Integer.rotateLeft(step, mix & 0x1f);
            for (int j = 0; j < 2; j++) {
                mix -= Integer.rotateLeft(mix, rot & 0x1f);
                // Adds a right-shifted copy of state to itself. When the low five bits are zero
                // the shift is zero and state doubles; for example, 32 becomes 64.
                state += state >>> (state & 0x1f);
            }
            acc = state >>> (rot & 0x1f);
            res[i] = Integer.rotateLeft(acc, 23) ^ state ^ mix;
        }
        return res;
    }

    /**
     * Mixes one int with the seed through a fixed sequence with a single branch, so a given seed
     * and value always give the same result.
     */
    public int mixInt(int value) {
        int mixed = this.seed ^ value;
        int rev = Integer.reverse(mixed) ^ 0x3aa78844;
        // Additive operators bind tighter than ^, so this is mixed ^ (984057924 + value), with the
        // sum wrapping on overflow.
        int folded = mixed ^ 984057924 + value;
        // >> is arithmetic, so a negative folded keeps its sign bits after the shift and before
        // the XOR.
        int shifted = 0x3aa78844 ^ folded >> 4;
        int sum = shifted + value;
        int combined = rev - (shifted - folded) ^ (folded + folded) * 915 ^ (sum >>> (this.seed & 0x1f)) + (sum - sum);
        // One branch rewrites sum and combined, the other only folded. Both paths then feed the
        // shared tail, so the branch taken changes the final value.
        if (Integer.rotateLeft(combined, sum & 0x1f) != folded) {
            sum -= combined - sum - (combined ^ sum);
            combined -= value * sum;
        } else {
            folded ^= combined - sum - (folded + sum);
        }
        int tail = combined + (folded ^ sum ^ folded - combined);
        // + binds tighter than ^, so the result is (rotateLeft(sum, 19) + tail) ^ folded.
        return Integer.rotateLeft(sum, 19) + tail ^ folded;
    }

    /**
     * Spreads the first 64 characters over four counters; a null string counts as empty and yields
     * all zeros. Each character adds 1 to 4 to exactly one counter. So the counters sum to between
     * n and 4n, where n is the number of characters read.
     */
    public int[] mixCharsToBuckets(String s) {
        int state = this.seed;
        int acc = 984057811;
        int mix = Integer.reverseBytes(state) ^ 0x3aa787d3;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        final int BUCKETS = 4;
        int[] buckets = new int[BUCKETS];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int shift = ch & 0x1f;
            // Two bits of the rotated state give mode, so only 0..3 can come out.
            int mode = Integer.rotateRight(state, shift) & 3;

            switch (mode) {
                case 0:
                    state ^= state - ch;
                    break;
                case 1:
                    acc -= (acc + state) * 347 - (mix ^ acc);
                    break;
                case 2:
                    acc ^= Integer.lowestOneBit(acc) ^ state;
                    break;
                case 3:
                    state ^= state ^ mix;
                    break;
                default:
                    state -= acc - mix - (state << shift);
                    break;
            }
            int w = mix - ((mix + acc) * 21 ^ ((this.seed | mix) ^ mix & 0xd4));
            int d = state - (state + state);
            state = d - (Integer.rotateRight(w, d & 0x1f) + (d + d) * 227);

            for (int k = 0; k < 2; k++) {
                acc += acc ^ ch;
                w ^= w + w;
            }
            acc -= Integer.rotateRight(w, state & 0x1f);
            mix = w + (this.seed * acc ^ w >>> (w & 0x1f));

            // Clearing the sign bit before % keeps the index non-negative. A raw value of -1
            // becomes 0x7fffffff, and 2147483647 % 4 is 3.
            int idx = ((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 0x7fffffff) % BUCKETS;
            // mix & 3 is 0..3, so a character never adds zero.
            buckets[idx] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Builds a new map whose keys are prefix, then the original key, then a hex suffix, and whose
     * values are the original values as strings. A null map gives an empty map, and a null prefix
     * counts as empty. Entries are visited in m's iteration order and the words carry across
     * entries. So a key's suffix depends on the entries before it, and the LinkedHashMap keeps
     * that order.
     */
    public Map<String, String> hashMapKeys(Map<String, String> m, String prefix) {
        int state = this.seed;
        int acc = 984057602;
        int mix = Integer.bitCount(state) ^ 0x3aa78702;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys still yield an
            // output key; values are converted the same way when stored.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int cur = this.seed;
            int t = mix + ((state | cur) ^ state & 0x1cb);
            state ^= acc >>> (cur & 0x1f) ^ (t ^ state);
            Integer.rotateRight(state, kh & 0x1f);

            for (int j = 0; j < 2; j++) {
                acc ^= (state + t) * 395 ^ ((state | state) ^ state & 0xf9);
            }

            int u = (acc + t) * 565 ^ acc * state;
            for (int k = 0; k < 4; k++) {
                u ^= state * u ^ (t ^ u);
                state = Integer.reverseBytes(t) ^ t;
            }
            acc = u - ((t >>> (this.seed & 0x1f)) + (t + u));
            mix = t - ((t | t) ^ t & 0x316);

            // put overwrites, so if two entries produce the same output key the later value wins
            // and the result has fewer entries than m. toHexString prints the unsigned form in 1
            // to 8 lowercase digits; for example, -1 prints as ffffffff.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 27) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles one int with the seed through three rounds of acc updates and a final product; the
     * same seed and value always give the same result.
     */
    public int scrambleInt(int value) {
        int mixed = this.seed ^ value;
        int acc = 984058497;
        int mix = Integer.reverseBytes(mixed) ^ 0x3aa78a81;
        int base = (mixed + mix) * 21 + ((mix | 0x3aa78a81) ^ mix & 0xba);

        for (int i = 0; i < 3; i++) {
            // Each round takes its rotate count from acc's own low five bits, so the rounds depend
            // on their order.
            acc ^= Integer.rotateLeft(mix, acc & 0x1f) - (Integer.highestOneBit(acc) ^ base);
        }
        int t = base - Integer.rotateLeft(mix, this.seed & 0x1f);
        int prod = (mix + acc) * 585;
        int u = t + (Integer.rotateRight(prod, prod & 0x1f) + acc * prod);
        int w = u + (u - this.seed);

        // Parses as ((value * w) ^ w) ^ (rotateLeft(acc, 3) + prod), since + binds tighter than ^.
        // Products wrap silently on overflow.
        return value * w ^ w ^ Integer.rotateLeft(acc, 3) + prod;
    }

    /**
     * Digests at most a 16 by 16 corner of a possibly jagged matrix into one long, reading rows
     * top to bottom and cells left to right. Null rows are skipped, and short rows give only their
     * own cells. A null or empty matrix still returns a value built from the starting words.
     */
    public long digestMatrix(int[][] m) {
        int state = this.seed;
        int acc = 984058437;
        int mix = Integer.reverseBytes(state) ^ 0x3aa78a45;

        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int mm = Math.min(row.length, 16);
            for (int j = 0; j < mm; j++) {
                // A fresh three-slot array per cell holds the cell mixed with state, a shifted acc
                // and a product. The loop below folds all three into acc in slot order.
                int[] arr = new int[3];
                int v = m[i][j];

                int t = mix + (Integer.rotateRight(mix, state & 0x1f) - (mix << (mix & 0x1f)));
                int u = t ^ acc + t - acc * t;
                mix = u ^ (u + u) * 541;
                arr[0] = v ^ state;
                // shift comes from the freshly updated mix and is reused both for the acc shift
                // here and for the state shifts in the two rounds below.
                int shift = mix & 0x1f;
                arr[1] = acc << shift;
                arr[2] = (state + acc) * 343;

                for (int k = 0; k < arr.length; k++) {
                    acc -= acc - mix ^ (arr[k] ^ state);
                }
                state -= Integer.bitCount(this.seed) ^ state;

                for (int k = 0; k < 2; k++) {
                    int cur = this.seed;
                    acc = state >>> shift ^ state * cur;
                    state ^= Integer.rotateRight(acc, cur & 0x1f) + (state + k) * 627;
                }
            }
        }

        int r = Integer.rotateLeft(acc, 28) - mix ^ state;
        // Packs r in the high 32 bits and acc in the low 32. The 0xFFFFFFFFL mask stops sign
        // extension, which would otherwise flip every high bit for a negative acc. For example, r
        // = 1 and acc = -1 give 0x00000001FFFFFFFF.
        return ((long) r << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Folds up to 32 longs into one long, walking the kept prefix backwards. For a 40-element
     * array it reads arr[31] down to arr[0] and never reads arr[32] onward.
     */
    public long digestLongs(long[] arr) {
        int state = this.seed;
        int acc = 984058376;
        int mix = Integer.reverseBytes(state) ^ 0x3aa78a08;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int cur = this.seed;
            int t = acc + ((acc ^ acc) + ((acc | cur) ^ acc & 0x1ed));
            // The cast covers v ^ (v >>> 32), so the high half of the long is XORed onto the low
            // half and both halves reach u.
            int u = t - (mix - (int) (v ^ v >>> 32) - (mix & 0x148 ^ (mix | t)));
            mix = cur + state;

            for (int k = 0; k < 3; k++) {
                // Parses as (state >>> (mix & 0x1f)) ^ (state + u); each of the three rounds takes
                // its shift from the mix left by the round before.
                mix = state >>> (mix & 0x1f) ^ state + u;
            }

            acc = u - ((mix ^ u) + (state + u));
        }

        int r = Integer.rotateLeft(acc, 4) - mix ^ state;
        return ((long) r << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Maps each of the first 32 ints to a mixed int. The words carry between positions, so the
     * branch an element takes depends on what earlier elements left behind.
     */
    public int[] transformInts(int[] arr) {
        int state = this.seed;
        int acc = 984058009;
        int mix = Integer.reverseBytes(state) ^ 0x3aa78899;

        int n0 = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n0];
        for (int i = 0; i < n0; i++) {
            int v = arr[i];
            int t;
            // The doubled and scaled acc wraps on overflow, so the test compares wrapped signed
            // values. Only this branch multiplies the element v into acc.
            if ((acc + acc) * 157 <= mix) {
                acc = (acc ^ mix) + acc * v;
                t = mix - ((this.seed ^ state) - (acc + mix) * 863);
            } else {
                t = mix - Integer.rotateLeft(state, acc & 0x1f);
            }

            int u = t - (acc >>> (state & 0x1f));
            for (int j = 0; j < 2; j++) {
                // u + u can overflow to a negative number and so take the first branch. Each of
                // the two rounds re-tests using the u and state left by the round before.
                if (u + u < acc) {
                    u = Integer.rotateRight(u, u & 0x1f);
                } else {
                    state += (acc | acc) ^ acc & 0x205 ^ acc >>> (acc & 0x1f);
                }
            }

            mix = u ^ (Integer.rotateRight(u, state & 0x1f) ^ (Integer.highestOneBit(acc) ^ state));
            int cur = this.seed;
            state += Integer.rotateLeft(state, cur & 0x1f) ^ mix >>> (cur & 0x1f);
            out[i] = Integer.rotateLeft(acc, 27) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Scans the first 32 elements and returns the index of the last one whose check value equals
     * target. It returns -1 when nothing matches or the array is null or empty. The scan never
     * stops early, because later matches overwrite best. The words carry over, so whether a
     * position matches depends on the elements before it.
     */
    public int indexOfHashed(int[] arr, int target) {
        int mixed = this.seed ^ target;
        int acc = 984057637;
        int mix = Integer.bitCount(mixed) ^ 0x3aa78725;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.rotateRight(mix, this.seed & 0x1f);
            Integer.rotateRight(mix, this.seed & 0x1f);

            for (int j = 0; j < 4; j++) {
                // Four multiply-and-add rounds, each starting from the previous mix, so changing
                // the round count changes every result.
                mix += (mix + mixed) * 899 + (Integer.lowestOneBit(mixed) ^ acc);
            }
            int t = mix ^ (Integer.bitCount(mix) ^ mix) - (mixed << (acc & 0x1f));
            int low = Integer.lowestOneBit(v) ^ mixed;
            int u = t + (Integer.lowestOneBit(acc) ^ t ^ low);
            acc = u * u;
            mix = u - (acc ^ u);

            // Inside the parentheses - binds tighter than ^, so the check value is
            // (rotateLeft(acc, 11) - mix) ^ mixed.
            if ((Integer.rotateLeft(acc, 11) - mix ^ mixed) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Groups the first 32 values into at most six buckets keyed 0..5. Each value is stored XORed
     * with that step's mix, not as given. Only buckets that receive a value appear, in the order
     * of their first hit. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = this.seed;
        int acc = 984057638;
        int mix = Integer.reverseBytes(state) ^ 0x3aa78726;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        final int BUCKETS = 6;
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            acc ^= (acc + state) * 251 - (Integer.reverse(state) ^ acc);

            for (int k = 2; k >= 0; k--) {
                // With k = 0 the left side is state with the 0x154 bits cleared. So in that round
                // the test holds exactly when state & 0x154 is zero.
                if (((state | k) ^ state & 0x154) == state) {
                    acc -= acc >>> (v & 0x1f);
                } else {
                    acc += (this.seed ^ state) + Integer.rotateLeft(mix, state & 0x1f);
                }
            }
            int t = state - state * acc;
            int cur = this.seed;
            // mode is 0..3, and values 2 and 3 share the last branch.
            int mode = 3 & (mix ^ cur);
            if (mode == 0) {
                t ^= mix - v ^ mix >> (v & 0x1f);
            } else if (mode == 1) {
                acc -= acc * v;
            } else {
                mix *= cur;
            }
            // Parses as t + ((t | v) ^ (t & 0x33)), so v enters state here as well as through acc.
            state = t + ((t | v) ^ t & 0x33);

            int idx = ((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x7fffffff) % BUCKETS;
            // computeIfAbsent creates a bucket's list on its first hit. Later hits append, so
            // values keep their input order within each bucket.
            m.computeIfAbsent(idx, bucket -> new ArrayList<>()).add(v ^ mix);
        }
        return m;
    }

    /**
     * Digests at most 16 rows by 16 columns, skipping null rows, but reads the kept columns of
     * each row right to left. For a 20-cell row it reads indices 15 down to 0. The result packs r
     * high and acc low, as in the other matrix digests.
     */
    public long digestMatrixReverse(int[][] m) {
        int state = this.seed;
        int acc = 984058220;
        int mix = Integer.bitCount(state) ^ 0x3aa7896c;

        int n0 = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < n0; i++) {
            int[] row = m[i];
            if (row == null) continue;

            int nm = Math.min(row.length, 16);
            for (int j = 0; j < nm; j++) {
                int v = m[i][nm - 1 - j];

                int t = state ^ (mix >>> (acc & 0x1f) ^ ((mix | acc) ^ mix & 0x87));
                state = t + (t + acc) * 785;
                acc += (mix + mix) * 663 + ((v | mix) ^ mix & 0x23b);
                Integer.rotateRight(state, this.seed & 0x1f);

                for (int k = 0; k < 4; k++) {
                    // acc is fixed during these four rounds, so only mix changes, each round
                    // subtracting a term built from the mix the round before left.
                    mix -= ((this.seed | mix) ^ mix & 0x2dd) + (Integer.lowestOneBit(acc) ^ acc);
                }
            }
        }

        int r = Integer.rotateLeft(acc, 4) ^ state ^ mix;
        return ((long) r << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Derives two positive longs from a, b and the mixed words, runs Euclid's algorithm on them,
     * and XORs the resulting divisor with a mixed int. Both operands are at least 1. Math.abs on
     * the widened long cannot overflow, because Integer.MIN_VALUE becomes 2147483648, and the
     * added byte plus one lies in 1..256.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int acc = 984058274;
        int mix = Integer.reverse(mixed) ^ 0x3aa789a2;
        int t = mixed ^ 984058274 - mixed;

        // mode is the low two bits of a wrapping product with a, so it is 0..3; values 2 and 3
        // both take the last branch.
        int mode = 984058274 * a & 3;
        if (mode == 0) {
            acc = t - this.seed;
        } else if (mode == 1) {
            mix += (mix >> (a & 0x1f)) + mix * 984058274;
        } else {
            t += (0x3aa789a2 | t) ^ 0x82;
        }
        Integer.lowestOneBit(mix);
        int u = Integer.bitCount(a) ^ acc;
        int w = t + (acc ^ acc);
        int tail = u + ((Integer.highestOneBit(w) ^ acc) - (acc >> (a & 0x1f)));

        // Example: with a = 10, b = 4, w & 255 of 5 and acc & 255 of 1, x is 16 and y is 6. The
        // loop goes 16,6 then 6,4 then 4,2 then 2,0, and ends with x = 2.
        long x = Math.abs((long) a) + (w & 255) + 1L;
        long y = Math.abs((long) b) + (acc & 255) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The right-hand int is sign-extended to long before the XOR, so a negative value flips
        // all upper 32 bits of the divisor. Inside it, - binds tighter than ^.
        return x ^ (w ^ Integer.rotateLeft(acc, 17) - tail);
    }

    /**
     * Fills eight counters over the first 64 positions of s, treating null as empty. Each position
     * adds 1 to 4 to one counter, so the total lies between n and 4n.
     */
    public int[] countCharHashes(String s) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x3aa788cd;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        final int BUCKETS = 8;
        int[] buckets = new int[BUCKETS];

        for (int i = 0; i < n; i++) {
            s.charAt(i);
            for (int k = 0; k < 3; k++) {
                // Parses as seed ^ acc ^ (984058061 * acc); the product wraps, and each of the
                // three rounds uses the acc left by the one before.
                acc -= this.seed ^ acc ^ 984058061 * acc;
            }
            int t = acc - ((Integer.reverseBytes(this.seed) ^ 0x3aa788cd) + (acc + acc) * 647);
            int cur = this.seed;
            acc = t - (984058061 + cur + (state ^ cur));
            state = (state - (((acc | acc) ^ acc & 9) - (state ^ cur))) * 984058061 ^ (Integer.reverse(cur) ^ acc);

            // Masking with 3 gives 0..3, so values 2 and 3 both take the default branch.
            int mode = ((0x3aa788cd | acc) ^ 0xc4) & 3;

            switch (mode) {
                case 0:
                    state = Integer.rotateLeft(984058061, state & 0x1f) ^ (Integer.lowestOneBit(this.seed) ^ 0x3aa788cd);
                    break;
                case 1:
                    state = state >>> 13 ^ this.seed * state;
                    break;
                default:
                    acc ^= 984058061 - state;
                    break;
            }

            // The rotated constant is the same at every step, so the bucket changes only through
            // state and acc. Clearing the sign bit keeps idx in 0..7.
            int idx = ((Integer.rotateLeft(984058061, 6) ^ state ^ acc) & 0x7fffffff) % BUCKETS;
            buckets[idx] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns min(64, max(0, seedVal)) longs, so a zero or negative seedVal gives an empty list
     * and anything above 64 gives 64. seedVal also enters the starting words through the XOR with
     * the seed, so it sets both the length and the values. Each long packs a mixed int high and
     * acc low.
     */
    public List<Long> generateLongs(int seedVal) {
        int mixed = this.seed ^ seedVal;
        int acc = 984058231;
        int mix = Integer.reverseBytes(mixed) ^ 0x3aa78977;
        List<Long> out = new ArrayList<>();

        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            // Both slots are built before the loop changes acc, so each uses acc as it stood at
            // the start of this step.
            int[] arr = new int[]{acc - mixed, acc >>> (mixed & 0x1f)};
            for (int j = 0; j < 2; j++) {
                acc ^= arr[j] ^ mix;
            }

            // Rotating mix by the seed's low five bits and keeping two bits gives 0..3; values 2
            // and 3 share the default.
            int mode = Integer.rotateRight(mix, this.seed & 0x1f) & 3;
            switch (mode) {
                case 0:
                    mixed ^= mixed - mixed;
                    break;
                case 1:
                    mix ^= mixed * i ^ this.seed * mix;
                    break;
                default:
                    mixed += (acc + i) * 891 + (Integer.reverseBytes(mixed) ^ mix);
                    break;
            }

            int t = mixed + (((acc | mix) ^ acc & 0x1bd) + (acc - i));
            acc ^= (acc + i) * 459;
            mixed = t + ((acc | t) ^ acc & 0x3c1);
            int cur = this.seed;
            mix = mix + cur + ((cur | mixed) ^ mixed & 0x3b3);
            long val = ((long) (Integer.rotateLeft(acc, 4) - mix ^ mixed) << 32)
                    ^ (acc & 0xFFFFFFFFL);
            out.add(val);
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor. The numerator lies in 1..128 and the
     * denominator |mix| + 1 is at least 1. So every result keeps its input's sign, with zero, NaN
     * and infinities staying as they are, and its magnitude never exceeds 128 times the input's.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = this.seed;
        int acc = 984057785;
        int mix = Integer.reverse(state) ^ 0x3aa787b9;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] res = new double[n];

        for (int i = 0; i < n; i++) {
            double d = arr[i];
            // Only the low 32 bits of the IEEE 754 pattern survive the cast. For 1.0, whose bits
            // are 0x3FF0000000000000, b is 0.
            int b = (int) Double.doubleToLongBits(d);

            int sq = acc * acc;
            int t = mix * this.seed;
            int u = Integer.reverse(sq) ^ sq;
            int cur = this.seed;
            int w = state - (u + sq * cur);
            state = w + b * w;
            acc = sq + Integer.rotateLeft(t, cur & 0x1f);

            int K = 4;
            do {
                mix = state ^ Integer.bitCount(state);
                state = Integer.bitCount(this.seed) ^ mix;
            } while (--K > 0);

            // Casting mix to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative; here it gives 2147483648.0.
            res[i] = d * (((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    /**
     * Follows gcdMix with different pre-mixing. Four derived words in arr are folded into t, then
     * z and w supply the bytes added to |a| and |b|. So each Euclid operand lies in 1..2147483904.
     */
    public long gcdMixBits(int a, int b) {
        int[] arr = new int[4];
        int mixed = a ^ b ^ this.seed;
        int bits = Integer.bitCount(mixed) ^ 0x3aa789e6;
        int t = mixed + (Integer.reverseBytes(a) ^ mixed);
        int u = 984058342 - ((t | bits) ^ t & 0xf);

        arr[0] = (u | t) ^ u & 0x3e3;
        arr[1] = bits >> (u & 0x1f);
        arr[2] = t + a;
        arr[3] = Integer.lowestOneBit(t) ^ t;
        for (int i = 0; i < arr.length; i++) {
            t -= ((u | u) ^ u & 0x8b) + ((arr[i] | bits) ^ bits & 0x23c);
        }

        // & binds tightest, so this reads (u & 0x221) ^ (u | t) ^ ((t + a) * 551).
        int w = u & 0x221 ^ (u | t) ^ (t + a) * 551;
        int z = t + (t - bits);

        long x = Math.abs((long) a) + (z & 255) + 1L;
        long y = Math.abs((long) b) + (w & 255) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        return x ^ (z ^ Integer.rotateLeft(w, 1) + bits);
    }

    /**
     * Counts derived keys among the first 32 words. A key is the trimmed word, or "" for null,
     * followed by a hex suffix of "0" to "1f". The same word can land under different keys at
     * different positions. Distinct words can also meet: "a" with suffix 1f and "a1" with suffix f
     * both give "a1f".
     */
    public Map<String, Integer> countStrings(String[] words) {
        int state = this.seed;
        int acc = 984057813;
        int mix = Integer.bitCount(state) ^ 0x3aa787d5;

        int n0 = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n0; i++) {
            String w = words[i];
            if (w != null) {
                w.hashCode();
            }

            state ^= mix;
            acc ^= Integer.bitCount(this.seed) ^ state;
            mix *= acc;
            int K = 4;
            do {
                // The shift applies before the comparison, so this tests (mix << (state & 0x1f))
                // >= 2 as a signed value.
                if (mix << (state & 0x1f) >= 2) {
                    state = this.seed ^ mix;
                } else {
                    state += (acc + state) * 281;
                }
            } while (--K > 0);

            String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x1f);
            // merge stores 1 on a key's first sight and adds 1 after that, so the counts over all
            // keys add up to the number of words read.
            m.merge(key, 1, Integer::sum);
        }
        return m;
    }

    /**
     * Uses the same bounded scaling as scaleDoubles, a factor of 1..128 divided by |mix| + 1, with
     * a different per-element update. Results keep each input's sign and never exceed 128 times
     * its magnitude.
     */
    public double[] rescaleDoublesAlt(double[] arr) {
        int state = this.seed;
        int acc = 984057924;
        int mix = Integer.reverseBytes(state) ^ 0x3aa78844;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] res = new double[n];

        for (int i = 0; i < n; i++) {
            double d = arr[i];
            int b = (int) Double.doubleToLongBits(d);

            // Parses as acc ^ ((acc << (seed & 0x1f)) + mix * b), bringing the low 32 bits of the
            // double into acc.
            acc ^= (acc << (this.seed & 0x1f)) + mix * b;
            Integer.bitCount(b);
            int mode = acc - acc & 3;
            switch (mode) {
                case 0:
                    state -= acc * acc;
                    break;
                case 1:
                    break;
                default:
                    state += (this.seed + state) * 555 - (acc + state) * 803;
                    break;
            }
            mix = state - acc;
            res[i] = d * (((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    /**
     * Counts derived keys as countStrings does, but mixes each word's String.hashCode into the
     * words, using 0 for null. The suffix chosen depends on the word's text as well as on earlier
     * words.
     */
    public Map<String, Integer> countHashedStrings(String[] words) {
        int state = this.seed;
        int acc = 984057782;
        int mix = Integer.reverseBytes(state) ^ 0x3aa787b6;

        int n0 = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n0; i++) {
            String s = words[i];
            int wh = (s == null) ? 0 : s.hashCode();

            int t = acc - ((acc | state) ^ acc & 0x257 ^ state * acc);
            int shift = wh & 0x1f;
            int rotateRight = Integer.rotateRight(mix, shift);
            mix += Integer.bitCount(wh) ^ t ^ rotateRight;

            for (int j = 0; j < 3; j++) {
                // Rotating by 0 leaves state unchanged, so the j = 0 round always takes the first
                // branch. For j = 1 and 2 the test holds only for patterns equal to their own
                // rotation, such as 0 and -1.
                if (Integer.rotateLeft(state, j & 0x1f) == state) {
                    state = Integer.rotateRight(state, mix & 0x1f);
                } else {
                    mix ^= mix >>> (t & 0x1f);
                }
            }

            int u = mix + state;
            acc = t + u * 475;
            state = state + ((acc >>> shift) - u * 31) - (acc - mix);

            // Masking with 0x1f keeps the suffix in "0" to "1f" before it is appended to the
            // trimmed word.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x1f);
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Combines a, b and the seed, runs three rounds on u with k = 2, 1, 0, and returns a GCD of
     * two derived positive longs XORed with a mixed int.
     */
    public long mixPair(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int t = 0x3aa78ab0 ^ Integer.reverseBytes(mixed);
        int reverse = Integer.reverse(this.seed);
        int u = t ^ (this.seed ^ reverse);
        int w = reverse ^ (mixed * mixed ^ ((u | reverse) ^ u & 0x14f));

        for (int k = 2; k >= 0; k--) {
            int z = u - (mixed + u) * 889;
            u = z - w - (z + k);
        }

        // Each operand is |value| plus a byte plus one, so both are at least 1 and the loop always
        // ends with a divisor of at least 1.
        long x = Math.abs((long) a) + (mixed & 255) + 1L;
        long y = Math.abs((long) b) + (w & 255) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long r = x % y;
            x = y;
            y = r;
        }
        return x ^ (mixed ^ Integer.rotateLeft(w, 18) ^ u);
    }

    /**
     * Returns min(64, max(0, seedVal)) longs like generateLongs. rev counts down from n - 1 to 0
     * and enters only the first branch of the switch.
     */
    public List<Long> generateMixed(int seedVal) {
        int mixed = this.seed ^ seedVal;
        int acc = 0x3aa7872f ^ Integer.bitCount(mixed);

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedVal));

        for (int i = 0; i < n; i++) {
            int rev = n - 1 - i;
            int rotateLeft = Integer.rotateLeft(acc, this.seed & 0x1f);

            int cur = this.seed;
            // mode is (acc * seed) & 3, so it is 0..3 and values 2 and 3 share the default branch.
            int mode = acc * cur & 3;
            switch (mode) {
                case 0:
                    mixed -= rev + mixed;
                    break;
                case 1:
                    acc ^= rotateLeft * rotateLeft;
                    break;
                default:
                    mixed ^= Integer.rotateRight(acc, cur & 0x1f) - Integer.rotateRight(rotateLeft, acc & 0x1f);
                    break;
            }

            int dbl = mixed + mixed;
            acc -= acc << (rotateLeft & 0x1f) ^ dbl;
            int t = Integer.rotateLeft(rotateLeft, mixed & 0x1f) ^ dbl * 409 ^ rotateLeft;
            // In wrapping int arithmetic mixed + (acc - mixed) is exactly acc, so mixed now equals
            // acc when the long below is packed.
            mixed += acc - mixed;
            long l = ((long) (Integer.rotateLeft(t, 21) + acc ^ mixed) << 32)
                    ^ (t & 0xFFFFFFFFL);
            out.add(l);
        }
        return out;
    }

    /**
     * Passes value through mixInt on a new IntHasher, then mixes that result with the seed
     * over three rounds. Because a fresh IntHasher is made on each call, this object holds no
     * reference to it, and the result follows whatever that call returns.
     */
    public int hashWithHelper(int value) {
        int helped = new IntHasher().mixInt(value);
        int mixed = this.seed ^ helped;
        Integer.bitCount(mixed);
        int acc = 984058503;
        for (int i = 0; i < 3; i++) {
            mixed ^= (acc + helped) * 645;
            acc ^= acc - mixed;
        }
        int t = (acc + acc) * 633 + acc * acc ^ acc;
        int u = t + (mixed - t);
        int rotateRight = Integer.rotateRight(mixed, mixed & 0x1f);
        int w = (this.seed | u) ^ u & 0xf7;
        // Unary shifts and rotations are evaluated first; the three parts are then XORed, with w
        // built from (seed | u) ^ (u & 0xf7).
        return Integer.rotateLeft(u, 31) ^ rotateRight ^ w;
    }

    /**
     * Keeps the contract of hashMapKeys: a new insertion-ordered map, keys made of prefix, key and
     * hex suffix, values as strings, empty for a null map, and later colliding keys overwriting.
     * Only the lowest set bit of each key's hashCode enters the mixing. So two keys with the same
     * lowest bit, reached from the same words, get the same suffix.
     */
    public Map<String, String> transformMapKeys(Map<String, String> m, String prefix) {
        int state = this.seed;
        int acc = 984057854;
        int mix = Integer.reverseBytes(state) ^ 0x3aa787fe;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = acc ^ Integer.lowestOneBit(this.seed);
            state ^= state * mix;
            acc = t ^ Integer.rotateLeft(mix, state & 0x1f) - (Integer.lowestOneBit(kh) ^ t);
            mix -= mix ^ state;

            int rounds = 3;
            do {
                state += (mix ^ state) - (acc - state);
                acc = (acc + state) * 781;
            } while (--rounds > 0);

            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 23) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups the first 32 values into at most four buckets keyed 0..3, storing each value XORed
     * with the updated mix. Buckets appear in first-hit order.
     */
    public Map<Integer, List<Integer>> bucketModFour(int[] arr) {
        int state = this.seed;
        int acc = 984058524;
        int mix = Integer.reverse(state) ^ 0x3aa78a9c;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 3; k >= 0; k--) {
                // Four rounds with k from 3 down to 0. The test compares the wrapping square of
                // state with acc, so most rounds take the second branch.
                if (state * state == acc) {
                    mix -= ((acc | acc) ^ acc & 0x19) + Integer.rotateLeft(acc, v & 0x1f);
                } else {
                    state ^= acc - state + (acc + k) * 339;
                }
            }
            int t = acc ^ (Integer.rotateRight(mix, mix & 0x1f) ^ Integer.rotateRight(mix, v & 0x1f));
            mix += t ^ v;
            acc = t & 0x3aa ^ (t | v);

            int bucket = ((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x7fffffff) % 4;
            m.computeIfAbsent(bucket, kk -> new ArrayList<Integer>()).add(v ^ mix);
        }
        return m;
    }

    /**
     * Groups up to 32 values into buckets 0..11, reading the kept prefix backwards from arr[n -
     * 1]. The TreeMap iterates bucket keys in ascending numeric order rather than first-hit order.
     * Within a bucket, values appear in that reversed reading order.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] arr) {
        int state = this.seed;
        int acc = 984057582;
        int mix = Integer.reverseBytes(state) ^ 0x3aa786ee;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int t = state + (mix ^ state);
            acc ^= t + mix - (t + acc) * 481;
            int u = t + (Integer.rotateLeft(acc, this.seed & 0x1f) - (this.seed + acc) * 443);
            if (((mix | acc) ^ mix & 0x16a) >= u) {
                mix -= acc + u;
            } else {
                u += Integer.rotateRight(u, mix & 0x1f) + mix;
            }
            state = u + Integer.rotateLeft(acc, u & 0x1f);

            int bucket = ((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x7fffffff) % 12;
            buckets.computeIfAbsent(bucket, ee -> new ArrayList<Integer>()).add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result has min(length,
     * 64) characters and is empty for null. Each output char is 32 plus six mixed bits, so it lies
     * between space (32) and underscore (95).
     */
    public String mixString(String s) {
        int state = this.seed;
        int acc = 984057877;
        int mix = Integer.bitCount(state) ^ 0x3aa78815;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int shift = acc & 0x1f;
            state ^= (mix << shift) + Integer.rotateLeft(mix, state & 0x1f) + state;
            // & binds tighter than ^, so t is (acc | 1) ^ (acc & 0x30d) ^ rotateRight(acc, shift).
            int t = (acc | 1) ^ acc & 0x30d ^ Integer.rotateRight(acc, shift);
            int low = Integer.lowestOneBit(t) ^ acc;
            int chShift = ch & 0x1f;
            int u = Integer.rotateRight(acc, chShift) ^ low;
            mix = t + (state + state - Integer.rotateRight(state, chShift));
            int sum = state + mix;
            acc = u + (sum * 295 - sum);
            int out = Integer.rotateLeft(acc, 11) ^ state ^ mix;
            // Example: out & 63 equal to 33 gives char 65, which is 'A'.
            char outCh = (char) (32 + (out & 63));
            sb.append(outCh);
        }
        return sb.toString();
    }

    /**
     * Returns min(64, max(0, seedVal)) longs. Each step first picks one of two mix updates twice,
     * then couples mix and mixed for two rounds, then packs a mixed int high and acc low.
     */
    public List<Long> generateLongsAlt(int seedVal) {
        int mixed = this.seed ^ seedVal;
        int acc = 984058040;
        int mix = Integer.reverseBytes(mixed) ^ 0x3aa788b8;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedVal));

        for (int i = 0; i < n; i++) {
            for (int k = 2; k > 0; k--) {
                if (((mix | k) ^ mix & 0x268) <= mixed) {
                    // Parses as (mix & 0xb7) ^ mix, which clears exactly those bits of 0xb7 that
                    // were set in mix.
                    mix = mix & 0xb7 ^ (mix | mix);
                } else {
                    mix = (acc + mixed) * 385;
                }
            }
            for (int k = 2; k > 0; k--) {
                mix += mix - mixed;
                mixed ^= Integer.reverseBytes(mixed) ^ mix ^ (mix + mix) * 49;
            }

            acc += ((mix | mix) ^ mix & 0xa4) + (acc - i);
            mixed ^= Integer.reverse(mixed) ^ acc;
            mix ^= (acc + mixed) * 315;
            long l = ((long) (Integer.rotateLeft(acc, 12) ^ mixed ^ mix) << 32) ^ (acc & 0xFFFFFFFFL);
            out.add(l);
        }
        return out;
    }

    /**
     * Combines two ints and the seed into one int, choosing one of four adjustments from the low
     * two bits of mixed ^ a, then running three wrapping rounds on outer and mixed.
     */
    public int combinePair(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int acc = 984058452;
        int mix = (Integer.bitCount(mixed) ^ 0x3aa78a54) + mixed * a;

        int mode = (mixed ^ a) & 3;
        switch (mode) {
            case 0:
                mix -= Integer.lowestOneBit(a) ^ mixed ^ (mix ^ 0x3aa78a54);
                break;
            case 1:
                acc = 984058452 + ((this.seed | mix) ^ mix & 0x157);
                break;
            case 2:
                acc = 0x3aa78a54 ^ (Integer.reverse(mixed) ^ mixed);
                break;
            default:
                mixed -= 984058452 * mixed;
                break;
        }

        int outer = (mix + mixed) * 443 + (this.seed + acc) * 851;
        for (int t = 0; t < 3; t++) {
            // outer * outer wraps on overflow; each round uses the mixed left by the round before.
            outer -= (mixed << (mixed & 0x1f)) - outer * outer;
            mixed = mixed & 0x183 ^ (mixed | mixed) ^ acc - this.seed;
        }

        int res = Integer.rotateLeft(acc, acc & 0x1f) ^ outer;
        // - binds tighter than ^, and mixed ^ mixed is zero, so the returned value equals
        // rotateLeft(acc, 8) - res.
        return mixed ^ mixed ^ Integer.rotateLeft(acc, 8) - res;
    }

    /**
     * Produces one byte per input byte for at most 32 bytes, with seedVal XOR the seed setting the
     * start. Each input byte is sign-extended, so 0xFF enters as -1. Each output keeps only the
     * low 8 bits of its final int.
     */
    public byte[] mixBytes(byte[] arr, int seedVal) {
        int mixed = seedVal ^ this.seed;
        int acc = 984057925;
        int mix = Integer.reverseBytes(mixed) ^ 0x3aa78845;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = mix ^ mixed;
            int cur = this.seed;
            acc = (acc + cur) * 209 ^ t;
            mixed -= t + (mixed + cur) * 735;

            // The wrapping product masked with 3 gives mode 0..3, one for each listed case.
            int mode = (mix + cur) * 933 & 3;
            switch (mode) {
                case 0:
                    acc ^= mixed ^ mix;
                    break;
                case 1:
                    mixed ^= (mix + mixed) * 105 ^ acc - cur;
                    break;
                case 2:
                    acc ^= (mixed + acc) * 341 ^ acc * acc;
                    break;
                case 3:
                    acc += (mixed ^ v) + (mix >> (v & 0x1f));
                    break;
                default:
                    mix ^= mix + acc;
                    break;
            }

            // All three parts are computed from mixed before the loop rewrites it, so they reflect
            // this step's values.
            int[] parts = new int[]{mixed << (mixed & 0x1f), (mixed + acc) * 665, mix + acc};
            for (int k = 0, K = parts.length; k < K; k++) {
                // XORing mixed into itself cancels, so each round sets mixed to one part's bit
                // count. After the loop mixed equals bitCount(parts[2]), a number from 0 to 32.
                mixed ^= Integer.bitCount(parts[k]) ^ mixed;
            }
            mix = acc + v;
            out[i] = (byte) (Integer.rotateLeft(acc, 20) - mix ^ mixed);
        }
        return out;
    }

    /**
     * Folds one int with the seed. A switch on (acc + seed) & 3 adjusts one word, then two rounds,
     * with rounds at 2 and then 1, rebuild folded or mixed before the final combination.
     */
    public int foldInt(int value) {
        int mixed = this.seed ^ value;
        int acc = Integer.reverseBytes(mixed) ^ 0x3aa789af;
        int cur = this.seed;

        int t = 984058287 - ((acc ^ acc) + (acc + cur) * 845);
        int folded = t & 0x313 ^ (t | value) ^ t - cur;
        int mode = acc + cur & 3;
        int rounds = 2;
        switch (mode) {
            case 0:
                acc += (acc + folded) * 275;
                break;
            case 1:
                folded += folded * value;
                break;
            case 2:
                // >>= is arithmetic, so a negative acc fills its top bits with ones.
                acc >>= cur & 0x1f;
                break;
            case 3:
                mixed -= mixed + folded + Integer.rotateLeft(acc, cur & 0x1f);
                break;
            default:
                mixed -= (Integer.lowestOneBit(acc) ^ acc) + Integer.rotateRight(folded, folded & 0x1f);
                break;
        }
        do {
            if (((acc | acc) ^ acc & 0xda) == 26) {
                folded ^= this.seed + acc;
            } else {
                mixed = ((folded | mixed) ^ folded & 0x91) + (mixed & 0x359 ^ (mixed | rounds));
            }
        } while (--rounds > 0);
        // Parses as (value | folded) ^ (folded & 0x6e) ^ mixed ^ (rotateLeft(folded, 28) - acc).
        return (value | folded) ^ folded & 0x6e ^ mixed ^ Integer.rotateLeft(folded, 28) - acc;
    }

    /**
     * Returns the last index among the first 32 whose check value equals target, or -1 if none
     * does or the array is null or empty. The words carry over between positions, so a match
     * depends on the elements before it.
     */
    public int findMatchIndex(int[] arr, int target) {
        int mixed = this.seed ^ target;
        int acc = 984057563;
        int mix = Integer.reverse(mixed) ^ 0x3aa786db;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = mix ^ Integer.bitCount(mixed);

            int k = 4;
            do {
                int cur = this.seed;
                if (acc * cur <= k) {
                    t -= Integer.rotateRight(t, cur & 0x1f) ^ mixed - cur;
                } else {
                    t ^= acc + acc ^ acc >>> (t & 0x1f);
                }
            } while (--k > 0);

            mixed = mixed * acc + (mixed + t) * 31;
            acc ^= t - this.seed ^ Integer.rotateLeft(acc, acc & 0x1f);
            mix = t * acc;

            // The shift comes before & 3, so whenever mix & 0x1f is 2 or more both low bits are
            // shifted out and mode is 0.
            int mode = acc << (mix & 0x1f) & 3;
            switch (mode) {
                case 0:
                    mix += Integer.lowestOneBit(acc) ^ mix;
                    break;
                case 1:
                    acc += Integer.reverseBytes(acc) ^ mix ^ acc + mix;
                    break;
                case 2:
                    acc -= acc << (mixed & 0x1f);
                    break;
                default:
                    mix ^= acc * acc ^ acc - acc;
                    break;
            }

            if ((Integer.rotateLeft(acc, 17) - mix ^ mixed) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Returns the last index among the first 32 whose check value equals target, or -1. Each
     * element's low five bits set the left shifts of mix and acc.
     */
    public int findIndexAlt(int[] arr, int target) {
        int acc = 984058101;
        int mix = Integer.reverseBytes(this.seed ^ target) ^ 0x3aa788f5;

        int n0 = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n0; i++) {
            int v = arr[i];
            int t = (acc | acc) ^ acc & 0x191;
            Integer.rotateRight(mix, mix & 0x1f);

            for (int k = 0; k < 3; k++) {
                acc += (acc | t) ^ acc & 0x129;
            }

            int shift = v & 0x1f;
            mix -= (mix >> (acc & 0x1f)) + (mix << shift);
            // + binds tighter than ^, so this tests rotateLeft(acc, 7) ^ (t + (acc << shift)) ^
            // mix against target.
            if ((Integer.rotateLeft(acc, 7) ^ t + (acc << shift) ^ mix) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Digests at most 16 by 16 cells, left to right and skipping null rows, into a long with r
     * high and acc low. Each cell's low five bits set the shift applied to acc.
     */
    public long digestMatrixAlt(int[][] m) {
        int state = this.seed;
        int acc = 984057798;
        int mix = Integer.reverseBytes(state) ^ 0x3aa787c6;

        int n0 = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n0; i++) {
            int[] row = m[i];
            if (row == null) continue;

            int nm = Math.min(row.length, 16);
            for (int j = 0; j < nm; j++) {
                int x = m[i][j];
                int rot = Integer.rotateLeft(acc, state & 0x1f);

                // Three rounds with k = 2, 1, 0; acc and rot alternately update each other, so the
                // order of the two lines matters.
                for (int k = 2; k >= 0; k--) {
                    acc -= Integer.reverseBytes(rot) ^ acc;
                    rot -= (acc ^ k) + (rot >>> (this.seed & 0x1f));
                }
                acc += acc - x;
                int shift = x & 0x1f;
                state -= (acc << shift) - Integer.rotateLeft(acc, shift);
                mix = Integer.reverseBytes(acc) ^ state ^ rot;
            }
        }
        int r = Integer.rotateLeft(acc, 14) ^ state ^ mix;
        return ((long) r << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Two rounds of seed-dependent branching and two more rounds on t and mixed set up the bytes
     * added to |a| and |b|. Euclid's algorithm then runs on those positive operands, and the
     * result is XORed with a mixed int.
     */
    public long gcdMixAlt(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int acc = 984058213;
        int mix = Integer.bitCount(mixed) ^ 0x3aa78965;

        for (int i = 0; i < 2; i++) {
            if ((Integer.highestOneBit(this.seed) ^ mixed) > mix) {
                mixed += this.seed ^ mix ^ mixed - a;
            } else {
                acc ^= Integer.rotateLeft(acc, this.seed & 0x1f);
            }
        }

        int t = acc - (acc - mix - (mix ^ mix));
        int rounds = 2;
        do {
            // The shift comes before the comparison, so this tests (mix >>> rounds) > mixed as
            // signed ints.
            if (mix >>> (rounds & 0x1f) > mixed) {
                mixed = (mixed ^ mixed) - (t - mixed);
            } else {
                int shift = mixed & 0x1f;
                t -= (mix >> shift) + Integer.rotateRight(t, shift);
            }
        } while (--rounds > 0);

        int u = t - (mix ^ mixed);
        int w = mix - (mixed - mix);
        int z = w + (w - this.seed);

        long x = Math.abs((long) a) + (mixed & 255) + 1L;
        long y = Math.abs((long) b) + (u & 255) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        return x ^ (mixed ^ Integer.rotateLeft(u, 10) + z);
    }

    /**
     * Computes a mixed int for each of the first 32 elements, then sorts those outputs. The
     * returned array holds mixed values, not the inputs, and its order no longer follows the input
     * positions.
     */
    public int[] sortMixed(int[] arr, boolean asc) {
        int state = this.seed;
        int acc = 984058449;
        int mix = Integer.reverse(state) ^ 0x3aa78a51;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = acc ^ (mix ^ acc) - (acc + acc) * 195;
            int w = t | t;
            int mode = (t & 0x2c3 ^ w) & 3;
            switch (mode) {
                case 0: {
                    int shift = state & 0x1f;
                    state += Integer.rotateLeft(mix, shift) ^ mix << shift;
                    break;
                }
                case 1:
                    state = t << (t & 0x1f) ^ (mix ^ v);
                    break;
                case 2:
                    break;
                default:
                    mix ^= (t >> (this.seed & 0x1f)) + (t & 0x38f ^ w);
                    break;
            }

            mix -= Integer.rotateRight(mix, mix & 0x1f);
            acc = Integer.rotateLeft(mix, mix & 0x1f) - (state + mix) * 233;

            int rounds = 3;
            do {
                // Two rounds, with rounds at 3 and then 2 before the decrement ends the loop. The
                // element's low five bits pick acc's rotation each time.
                acc ^= Integer.rotateRight(acc, v & 0x1f) ^ (acc + acc) * 415;
                mix += state >> (acc & 0x1f);
            } while (--rounds > 0);
            out[i] = Integer.rotateLeft(acc, 18) ^ state ^ mix;
        }

        // Insertion sort, descending when asc is true and ascending otherwise.
        for (int i = 1; i < n; i++) {
            // Values equal to key are never moved past it, so equal outputs keep their relative
            // order. For at most 32 values the quadratic cost stays small.
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces one byte per input byte for at most 32 bytes, starting from seedVal XOR the seed.
     * Two rounds either rebuild acc or reduce mix, depending on a signed comparison. Each output
     * keeps the low 8 bits.
     */
    public byte[] mixBytesAlt(byte[] arr, int seedVal) {
        int mixed = seedVal ^ this.seed;
        int acc = 984057902;
        int mix = Integer.bitCount(mixed) ^ 0x3aa7882e;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = acc ^ ((mixed | acc) ^ mixed & 0x7c ^ (this.seed ^ mix));
            int u = mix ^ Integer.rotateRight(t, t & 0x1f) - (mixed ^ v);
            mix = u - ((u | t) ^ u & 0x55);
            int w = t + (((t | mixed) ^ t & 0x100) + ((this.seed | mixed) ^ mixed & 0x37c));
            acc = w - (mix * mixed - (w >> (v & 0x1f)));

            int rounds = 2;
            do {
                int cur = this.seed;
                if ((mix ^ cur) < acc) {
                    acc = ((mix | cur) ^ mix & 0x27f) - (mixed + mixed);
                } else {
                    mix -= (mixed >> (acc & 0x1f)) + (acc + mixed) * 305;
                }
            } while (--rounds > 0);
            out[i] = (byte) (Integer.rotateLeft(acc, 24) ^ mixed ^ mix);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose check value equals target, or -1. Each
     * element takes part only through the comparison that picks the branch, so elements shape the
     * words for later positions.
     */
    public int indexOfValue(int[] arr, int target) {
        int mixed = this.seed ^ target;
        int acc = Integer.reverse(mixed) ^ 0x3aa78820;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int amt = acc & 0x1f;
            int t = mixed + (0 - (mixed >>> amt));
            // Compares as signed ints, so negative elements take the second branch unless
            // 0x3aa78820 ^ acc is even smaller.
            if ((0x3aa78820 ^ acc) <= v) {
                mixed = t - (acc >>> amt ^ Integer.rotateRight(t, this.seed & 0x1f));
                acc = mixed >> amt;
            } else {
                mixed = t - (Integer.bitCount(this.seed) ^ acc);
            }

            for (int j = 3; j > 0; j--) {
                acc += mixed - this.seed;
            }
            int u = acc ^ Integer.rotateRight(acc, this.seed & 0x1f);
            acc = u ^ ((this.seed | u) ^ u & 0x34b ^ ((mixed | 0x3aa78820) ^ mixed & 0x387));

            if ((Integer.rotateLeft(984057888, 3) + acc ^ mixed) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Maps each of the first 64 characters to one output character in the range 32..95, so the
     * output has min(length, 64) characters and is empty for null.
     */
    public String mixStringChars(String s) {
        int state = this.seed;
        Integer.reverseBytes(state);

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 984058443;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = Integer.rotateLeft(acc, state & 0x1f) - (acc & 0x2d8 ^ (acc | state));
            int diff = state - ch;
            int cur = this.seed;
            int u = diff ^ diff + ch + (diff - cur);
            acc = t + (t + state);
            // Holds when the wrapping product leaves u unchanged, for example when u is 0.
            // Otherwise acc is rebuilt from the character and state.
            if (u * cur == u) {
                int w = (Integer.reverseBytes(state) ^ acc) - (state ^ Integer.lowestOneBit(ch));
                state = w - (this.seed * u - w * w);
            } else {
                acc = (ch ^ state) - ((state | cur) ^ state & 0x356);
            }

            int code = (u + state) * 627 - (acc + state) ^ (Integer.rotateLeft(acc, 10) ^ state);
            char out = (char) (32 + (code & 63));
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters into pieces, walking them from last to first. So joining the
     * pieces gives that prefix reversed; "abc" can come back as ["cb", "a"]. A piece ends after a
     * character whenever bit 1 of the check value is clear. Null or empty input gives an empty
     * list.
     */
    public List<String> splitByHash(String s) {
        int state = this.seed;
        int acc = 984058169;
        int mix = Integer.bitCount(state) ^ 0x3aa78939;

        int N = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < N; i++) {
            char ch = s.charAt(N - 1 - i);
            int t = state ^ acc - state + (mix & 0x2ec ^ (mix | state));
            int u = ((t | ch) ^ t & 0x33f) + t * t;
            state = t + ((this.seed + t) * 531 - Integer.rotateRight(t, acc & 0x1f));
            mix = u + (Integer.highestOneBit(u) ^ acc);

            // The sum (acc + ch) masked with 3 gives 0..3, so each case is reachable by value.
            switch (acc + ch & 3) {
                case 0:
                    mix ^= state;
                    break;
                case 1:
                    mix ^= acc ^ mix;
                    break;
                case 2:
                    state = (state + mix) * 817 ^ (this.seed + state) * 859;
                    break;
                default:
                    mix ^= Integer.highestOneBit(this.seed);
                    break;
            }

            for (int k = 1; k >= 0; k--) {
                if ((Integer.highestOneBit(k) ^ state) == acc) {
                    acc += Integer.rotateRight(acc, ch & 0x1f) + (mix << (this.seed & 0x1f));
                } else {
                    acc = (state ^ k) - (Integer.highestOneBit(acc) ^ state);
                }
            }
            acc = state ^ ch;

            sb.append(ch);
            int outCode = Integer.rotateLeft(acc, 16) ^ state ^ mix;
            // MASK is bit 1, value 2, so only the second-lowest bit of outCode decides where a
            // piece ends.
            final int MASK = 1 << 1;
            if ((outCode & MASK) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps any characters left after the last cut, so no character read is lost.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Groups the first 32 values into at most seven buckets keyed 0..6, in first-hit order. The
     * bucket depends on state, which carries across elements.
     */
    public Map<Integer, List<Integer>> bucketByMixed(int[] arr) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x3aa78974;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int[] parts = {(state | state) ^ state & 0x264, 1968116456, state + state, acc * 984058228};
            for (int k = 0; k < 4; k++) {
                // Each round overwrites acc, and parts were all computed first, so after the loop
                // acc is 984058228 - parts[3].
                acc = 984058228 - parts[k];
            }
            int t = acc + (Integer.rotateLeft(acc, acc & 0x1f) - 938);
            for (int k = 1; k > 0; k--) {
                t = (t ^ this.seed) + (state & 0x13d ^ (state | state));
                state = t + t;
            }
            int cur = this.seed;
            state = (state + ((state + state >>> (cur & 0x1f)) + ((0x3aa78974 | state) ^ 0x130)) ^ cur)
                    + Integer.rotateLeft(984058228, cur & 0x1f);
            // acc depends only on the seed here, so every stored v ^ acc uses the same mask.
            // XORing a stored value with seed ^ 0x3aa78974 gives back the original v.
            acc = this.seed ^ 0x3aa78974;

            int bucket = ((Integer.rotateLeft(984058228, 22) - acc ^ state) & 0x7fffffff) % 7;
            m.computeIfAbsent(bucket, kk -> new ArrayList<Integer>()).add(v ^ acc);
        }
        return m;
    }

    /**
     * Applies the same bounded scaling as scaleDoubles, a factor of 1..128 over |mix| + 1. Results
     * keep each input's sign and stay within 128 times its magnitude.
     */
    public double[] rescaleDoublesOther(double[] arr) {
        int state = this.seed;
        int acc = 984058443;
        int mix = Integer.bitCount(state) ^ 0x3aa78a4b;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] res = new double[n];

        for (int i = 0; i < n; i++) {
            double d = arr[i];
            int b = (int) Double.doubleToLongBits(d);

            int t = state - this.seed * state;
            for (int k = 0; k < 4; k++) {
                acc += ((acc | acc) ^ acc & 0x51) + (mix ^ acc);
                // t is overwritten each round, so after the loop it holds acc >> (mix & 0x1f) from
                // the fourth round.
                t = acc >> (mix & 0x1f);
            }

            int K = 2;
            do {
                // Two rounds, with K at 2 and then 1; the rotated t is compared with that K as a
                // signed int.
                if (Integer.rotateLeft(t, acc & 0x1f) <= K) {
                    t -= (mix >> (b & 0x1f)) - mix * mix;
                } else {
                    mix ^= (this.seed | mix) ^ mix & 0x173 ^ (t + mix) * 355;
                }
            } while (--K > 0);

            int u = Integer.reverseBytes(t) ^ acc;
            mix = mix ^ Integer.reverseBytes(acc) ^ u;
            state = t + (mix - this.seed);

            res[i] = d * (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    /**
     * Returns running totals for the first 32 elements. out[i] is the sum of the first i + 1
     * per-element longs, so the array is a prefix sum. Long addition wraps on overflow without
     * error.
     */
    public long[] accumulateLongs(int[] arr) {
        int acc = Integer.reverse(this.seed) ^ 0x3aa78709;

        int n0 = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n0];
        long total = 0L;

        for (int i = 0; i < n0; i++) {
            int v = arr[i];

            int K = 3;
            int s;
            do {
                int u = Integer.highestOneBit(v) ^ acc;
                s = u - ((984057609 + u) * 551 + Integer.rotateRight(u, acc & 0x1f));
            } while (--K > 0);

            int w = this.seed * acc ^ s;
            int shift = v & 0x1f;
            int mode = 3 & Integer.rotateRight(acc, shift);
            switch (mode) {
                case 0:
                    acc += (v | 0x3aa78709) ^ 0x309;
                    break;
                case 1:
                    w ^= w - v;
                    break;
                default:
                    break;
            }

            // acc keeps its rotated value into the next element, so each addend depends on all
            // earlier elements.
            acc = Integer.rotateLeft(acc, shift);
            // The low 32 bits of every addend are the same constant; the high half changes with w
            // and acc.
            total += ((long) (Integer.rotateLeft(984057609, 30) ^ w ^ acc) << 32) ^ (984057609 & 0xffffffffL);
            out[i] = total;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a 1..128 factor over |acc| + 1, so results keep their
     * sign and stay within 128 times the input's magnitude.
     */
    public double[] rescaleDoublesAltOther(double[] arr) {
        int state = this.seed;
        int acc = 0x3aa7872f ^ Integer.bitCount(state);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] res = new double[n];

        for (int i = 0; i < n; i++) {
            double d = arr[i];
            int b = (int) Double.doubleToLongBits(d);

            int k = 3;
            int t;
            do {
                int u = Integer.lowestOneBit(this.seed) ^ acc;
                t = u ^ state * state - (Integer.reverseBytes(u) ^ u);
            } while (--k > 0);

            int w = acc ^ acc + state + (state ^ Integer.reverse(b));
            int cur = this.seed;
            int shifted = w >> (cur & 0x1f);
            // >>> binds tighter than ^ and + tighter than >>>, so this is shifted - ((shifted + w)
            // ^ (t >>> (w & 0x1f))).
            state = shifted - (shifted + w ^ t >>> (w & 0x1f));
            acc = w - ((cur + t) * 305 ^ b * state);
            res[i] = d * (((Integer.rotateLeft(t, 27) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return res;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in their original order, ending a piece
     * when the low three bits of the check value are zero. Joining the pieces gives that prefix
     * back. Null or empty input gives an empty array.
     */
    public String[] splitWords(String s) {
        int state = this.seed;
        int acc = 984058330;
        int mix = Integer.bitCount(state) ^ 0x3aa789da;

        int N = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < N; i++) {
            char ch = s.charAt(i);
            int rounds = 2;
            int cur;
            do {
                int t = (acc + state) * 141;
                cur = this.seed;
                acc += t + (state - cur);
                mix = (mix ^ state) - (mix + mix) * 665;
            } while (--rounds > 0);
            acc = mix << (acc & 0x1f);
            state += mix ^ cur ^ Integer.rotateRight(mix, cur & 0x1f);
            mix -= mix + state ^ state - state;
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 10) + mix ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the remaining characters as a last piece, so every character read ends up in the
        // output.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns the last index among the first 32 whose check value equals target, or -1 for no
     * match or a null or empty array.
     */
    public int findIndexMixed(int[] arr, int target) {
        int mixed = this.seed ^ target;
        int acc = 984057634;
        int mix = Integer.bitCount(mixed) ^ 0x3aa78722;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = mixed ^ (acc ^ mix ^ ((acc | mixed) ^ acc & 0x120));
            acc = t << (mix & 0x1f);

            for (int k = 2; k > 0; k--) {
                mix ^= acc >>> (this.seed & 0x1f);
                acc ^= (t + mix) * 341;
            }
            mixed = t ^ (mix >> (acc & 0x1f)) + (t ^ acc);

            if ((Integer.rotateLeft(acc, 8) + mix ^ mixed) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Hashes the first 64 characters of s into one int, starting from seedVal XOR the seed. A null
     * or empty string returns the value built from the starting words alone.
     */
    public int hashStringWithSeed(String s, int seedVal) {
        int mixed = seedVal ^ this.seed;
        int acc = 984058280;
        int mix = Integer.reverse(mixed) ^ 0x3aa789a8;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int cur = this.seed;
            int t = mix + (((mix | cur) ^ mix & 0x1da) - (acc ^ acc));
            int u = t - (Integer.bitCount(cur) ^ t);
            mixed ^= mixed * cur + (acc - mixed);
            acc += (acc ^ cur) + (u + mixed);

            // The character enters here: ((u | ch) ^ (u & 0x32)) & 3 picks which of the four
            // rebuilds sets mix.
            int mode = ((u | ch) ^ u & 0x32) & 3;
            switch (mode) {
                case 0:
                    mix = acc - u;
                    break;
                case 1:
                    mix = u + (Integer.highestOneBit(cur) ^ mixed);
                    break;
                case 2:
                    mix = u - (mixed - cur + (mixed ^ acc));
                    break;
                case 3:
                    mix = u + ((mixed | acc) ^ mixed & 0x20);
                    break;
                default:
                    mix = u ^ (ch + acc) * 829 + (Integer.reverseBytes(u) ^ acc);
                    break;
            }
        }
        // - binds tighter than ^, so the result is (rotateLeft(acc, 20) - mix) ^ mixed.
        return Integer.rotateLeft(acc, 20) - mix ^ mixed;
    }

    /**
     * Maps the first 32 ints, read front to back, to mixed ints. Each step's branch and four
     * derived words depend on the state left by earlier elements.
     */
    public int[] mixIntsReverse(int[] arr) {
        int state = this.seed;
        int acc = 984058356;
        int mix = Integer.reverseBytes(state) ^ 0x3aa789f4;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t0;
            // state * v wraps. An element of 0 makes the product 0, which is below state only when
            // state is positive.
            if (state * v < state) {
                int either = mix | acc;
                state ^= mix & 0x384 ^ either ^ acc - this.seed;
                t0 = mix + ((acc + acc) * 267 + (either ^ acc & 0x2cb));
            } else {
                t0 = mix - ((state | state) ^ state & 0x310);
            }

            int[] ts = new int[4];
            int dbl = t0 + t0;
            mix = t0 - (dbl ^ dbl);
            ts[0] = acc >>> (mix & 0x1f);
            ts[1] = mix - this.seed;
            ts[2] = Integer.bitCount(mix) ^ state;
            ts[3] = acc - mix;
            for (int k = 0; k < ts.length; k++) {
                // Folds the four derived words into state in slot order, adding acc * mix each
                // time.
                state ^= ((ts[k] | acc) ^ acc & 0x34) + acc * mix;
            }
            state -= Integer.rotateRight(mix, this.seed & 0x1f) + (Integer.reverse(state) ^ mix);
            int t1 = acc - (mix + mix) * 221;
            acc = t1 ^ ((t1 | mix) ^ t1 & 0x114) + (v + mix) * 355;

            out[i] = Integer.rotateLeft(acc, 11) - mix ^ state;
        }

        return out;
    }

    /**
     * Keeps the contract of hashMapKeys: a new insertion-ordered map, keys made of prefix, key and
     * hex suffix, values as strings, empty for a null map, and later colliding keys overwriting.
     * The starting branch comes from ((mix + acc) * 13) & 3, and values 2 and 3 share the default.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> m, String prefix) {
        int state = this.seed;
        int acc = 984058206;
        int mix = Integer.reverseBytes(state) ^ 0x3aa7895e;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            int mode = (mix + acc) * 13 & 3;
            switch (mode) {
                case 0:
                    mix = (mix << (state & 0x1f)) - (mix ^ kh);
                    break;
                case 1:
                    acc += state + acc;
                    break;
                default:
                    state -= Integer.bitCount(state) ^ mix;
                    break;
            }

            // & binds looser than +, so the shift amount is (mix + (rotated term)) & 0x1f, masked
            // only after the sum.
            int t = acc - ((acc >> (mix + (Integer.rotateLeft(mix, mix & 0x1f) ^ ((this.seed | state) ^ state & 0x32)) & 0x1f))
                    - (acc + kh));
            acc = t - ((t | state) ^ t & 0x3af);
            int u = (acc + acc) * 727 + (Integer.bitCount(kh) ^ acc);
            mix = u * u ^ (kh + state) * 341;

            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) - mix ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one byte per input byte for at most 32 bytes, reading front to back from seedVal
     * XOR the seed. Each byte is sign-extended on entry, and only the low 8 bits are kept on
     * output.
     */
    public byte[] mixBytesReverse(byte[] arr, int seedVal) {
        int mixed = seedVal ^ this.seed;
        int acc = 984057892;
        int mix = Integer.bitCount(mixed) ^ 0x3aa78824;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int k = 3; k > 0; k--) {
                int cur = this.seed;
                acc -= (mix | cur) ^ mix & 0x383;
                mixed ^= cur ^ acc ^ mixed >> (acc & 0x1f);
            }

            int t = mixed - (mix >> (mix & 0x1f));
            mix = t - mix + (acc - v);
            int cur = this.seed;
            mixed = t - ((mix | cur) ^ mix & 0xa5) + (acc + mix) * 131;

            // mixed - mix wraps before it is compared with the sign-extended input byte, which
            // lies in -128..127.
            if (mixed - mix >= v) {
                mix = (mixed | mixed) ^ mixed & 0x25f ^ (Integer.reverseBytes(cur) ^ mixed);
                mixed -= (this.seed | acc) ^ acc & 0x10c ^ mix * acc;
            } else {
                acc += mixed - v;
            }

            out[i] = (byte) (Integer.rotateLeft(acc, 5) + mix ^ mixed);
        }
        return out;
    }
}
