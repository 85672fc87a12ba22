/*
 * Scrambles ints, longs, doubles, bytes, strings and arrays using the public seed field as the
 * key. Each method copies seed and fixed constants into local state, threads that state through
 * its input and builds a new result. No method writes seed or any other field, so calls do not
 * affect one another, but assigning seed changes every later result. Array and string inputs are
 * capped at 32 elements, 64 characters, or 16 matrix rows and cells, and null inputs count as
 * empty. The mixed values drive sorting, bucket counts, grouping maps, string splitting or 64-bit
 * packing, and mixWithChecksum first runs its value through a ChecksumMixer.
 */
package app.hash32;

import app.hash137.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}.
 */
public final class MixingHasher {

    /**
     * Read at the start of every method to seed its local mixing state; it is public and writable
     * and no method here assigns it, so changing it changes all later results.
     */
    public int seed = 982180;
    public final long baseKey;

    /**
     * Sets the constant baseKey; seed keeps the value from its field initializer.
     */
    public MixingHasher() {
        baseKey = 380614892L;
    }

    /**
     * Returns an int scrambled from value and seed in three stages. A single-round key schedule
     * builds acc from the byte-reversed seed ^ value. A rotation of seed ^ value by the low five
     * bits of value yields left and right. A branch on two mixed bits then adjusts one of left,
     * right or acc before they are combined.
     */
    public int mixInt(int value) {
        int mixed = this.seed ^ value;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 380615062;
        int key = swapped ^ 0x16afb996;
        // Counts from 1 down to 0, so the body runs exactly once.
        for (int rounds = 1; rounds > 0; rounds--) {
            int tmp = Integer.reverseBytes(acc) ^ key;
            int state = this.seed;
            key = tmp - (key ^ state);
            acc += key * acc - (state ^ acc);
        }
        // Only the low five bits of value pick the rotation, so value 37 and value 5 both rotate
        // by 5.
        int shift = value & 0x1f;
        int rotated = Integer.rotateLeft(mixed, shift);
        int base = rotated - (mixed * this.seed ^ rotated * rotated);
        int square = base * base;
        int left = base + (square + square);
        int right = square - value * left;
        // Masking with 3 limits branch to 0..3, and each of the four values routes to a different
        // adjustment of left, right or acc.
        int branch = (Integer.bitCount(left) ^ right) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        left += Integer.rotateRight(left, acc & 0x1f);
                    } else {
                        right += (acc + acc) * 531;
                    }
                } else {
                    right ^= ((right | left) ^ right & 0x349) - (right + left);
                }
            } else {
                left ^= (left ^ acc) + (acc << shift);
            }
        } else {
            acc += left + acc;
        }
        // Java binds minus tighter than XOR, so the rotated acc minus left is computed first and
        // then XORed with right.
        return Integer.rotateLeft(acc, 28) - left ^ right;
    }

    /**
     * Turns the first 32 inputs into mixed values, one per position, and returns them sorted. The
     * output holds the mixed values, not the inputs, so a position in the result does not point
     * back to a position in values. Mixing state carries from element to element, so the same
     * number at two positions can mix differently.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 380614983;
        int mix = bits ^ 0x16afb947;
        // A null array gives count 0 and an empty result; longer arrays are cut to their first 32
        // elements.
        int count = (values == null) ? 0 : Math.min(values.length, 32);

        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int term = state + (values[idx] + mix) * 333;
            Integer.rotateRight(acc, this.seed & 0x1f);
            // term and acc do not change inside this loop, so it subtracts the same rotation of
            // term twice.
            for (int round = 0; round < 2; round++) {
                mix -= Integer.rotateLeft(term, acc & 0x1f);
            }
            int current = this.seed;
            int folded = mix - (acc ^ current);
            state = (current + acc) * 453 - (Integer.reverse(folded) ^ acc);
            mix = folded ^ Integer.rotateRight(folded, acc & 0x1f);
            acc -= Integer.lowestOneBit(state) ^ state;
            out[idx] = Integer.rotateLeft(acc, 26) ^ state ^ mix;
        }

        // Insertion sort over out: each key is shifted left past larger entries, or past smaller
        // ones when descending. Ascending example, [5, 3, 4]: key 3 moves 5 right, giving [3, 5,
        // 4]; key 4 moves 5 right and stops at 3, giving [3, 4, 5].
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0) {
                boolean stop;
                if (descending) {
                    stop = (out[j] >= key);
                } else {
                    stop = (out[j] <= key);
                }
                // The stop test includes equality, so no element moves past an equal one and equal
                // values keep their relative order.
                if (stop) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Counts each element of arr under a key made of its trimmed text plus a hex suffix from 0 to
     * 1f, so the same text can land under several keys. The suffix comes from state that carries
     * across elements and takes in the hash of the untrimmed string. Texts differing only in
     * surrounding spaces therefore share a prefix but mix different hashes. The LinkedHashMap
     * keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 380615540;
        int mix = reversed ^ 0x16afbb74;
        // Null arr counts as empty; only the first 32 elements are read.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null element is counted as the empty string and contributes hash 0.
            String s0 = (arr[i] == null ? "" : arr[i].trim());
            int h = (arr[i] == null) ? 0 : arr[i].hashCode();
            int rounds = 4;
            // The do-while runs four passes, each changing either mix or acc depending on how acc
            // ^ mix compares with mix.
            do {
                int tmp = acc ^ mix;
                if (tmp >= mix) {
                    mix ^= state - acc;
                } else {
                    acc = tmp + Integer.rotateRight(mix, state & 0x1f);
                }
            } while (--rounds > 0);
            int[] parts = new int[3];
            int current = this.seed;
            int folded = acc ^ (mix + current ^ acc >>> (state & 0x1f));
            int sum = mix + ((folded + mix) * 589 + (mix ^ h));
            // sum - sum is 0, so diff equals sum, and the next line sets mix to sum minus (sum +
            // acc), which is -acc under wraparound.
            int diff = sum - (sum - sum);
            acc = folded + (folded - state + (state - h));
            mix = diff - (diff + acc);
            parts[0] = acc + current;
            parts[1] = (current + acc) * 81;
            parts[2] = (acc + mix) * 547;
            for (int part = 0; part < 3; part++) {
                // The XOR with state cancels the old state, so each pass sets state to acc ^
                // parts[part] * acc and only the last part survives the loop.
                state ^= acc ^ state ^ parts[part] * acc;
            }
            // Masking with 0x1f keeps 0..31, so toHexString adds one or two characters: 9 gives
            // suffix 9 and 26 gives 1a. Text a1 with suffix a and text a with suffix 1a therefore
            // build the same key a1a.
            String key = s0 + Integer.toHexString((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x1f);
            // getOrDefault starts unseen keys at 0, so the first occurrence stores 1.
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
     * Derives salt, high and mid from a, b and seed, then offsets |a| and |b| by a byte of salt
     * and of high. It runs Euclid's algorithm on the two offset values and folds the resulting
     * greatest common divisor with the mixing words into a long.
     */
    public long gcdHash(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 380615132;
        int key = reversed ^ 0x16afb9dc;
        // rounds starts at 1, so this body runs once with next equal to 0.
        for (int rounds = 1; rounds > 0; rounds--) {
            int next = rounds - 1;
            key += Integer.rotateRight(mixed, acc & 0x1f);
            acc -= Integer.reverseBytes(next) ^ mixed ^ ((key | key) ^ key & 0x136);
        }
        int low = acc - (acc + key);
        int mid = key ^ (mixed ^ a) + ((key | a) ^ key & 0x264);
        int shiftBase = mixed - ((Integer.bitCount(mixed) ^ mixed) + (mixed + a));
        for (int round = 0; round < 4; round++) {
            mid -= (mid >> (shiftBase & 0x1f)) + (low ^ low);
            low ^= (low | mid) ^ low & 0x1d4;
        }
        int salt = low ^ a;
        int high = low - ((salt >>> (low & 0x1f)) - ((salt | mid) ^ salt & 0x2f4));
        // The long cast before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // low byte plus 1 puts both operands at 1 or more, so Euclid starts from positive values
        // even when a or b is 0 or negative.
        long first = Math.abs((long) a) + (salt & 0xff) + 1L;
        long second = Math.abs((long) b) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Worked example, first 12 and second 18: the pairs become (18, 12), (12, 6), (6, 0),
            // and the next pass returns 6 mixed with the salt terms.
            long previous = first;
            first = second;
            if (first == 0L) {
                // The bracketed int term is sign-extended when XORed with the long previous, so a
                // negative term also flips the upper 32 bits of the result.
                return previous ^ (salt ^ Integer.rotateLeft(high, 21) - mid);
            }
            second = previous % first;
        }
    }

    /**
     * Walks the first 64 characters of txt from the last back to the first and adds a weight from
     * 1 to 4 to one of four buckets per character. For n characters the bucket total lies between
     * n and 4n, and null txt gives four zero buckets.
     */
    public int[] charBuckets4(String txt) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 380615662;
        int mix = bits ^ 0x16afbbee;

        String t2 = (txt == null) ? "" : txt;
        int n = Math.min(t2.length(), 64);

        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i reads the capped prefix backwards, so characters past index 63 are
            // not read even though the walk runs in reverse.
            char c = t2.charAt(n - 1 - i);
            int folded = mix - ((acc | acc) ^ acc & 0x352 ^ Integer.rotateRight(acc, c & 0x1f));
            int next = state - (Integer.highestOneBit(state) ^ acc);
            int rounds = 4;
            // tmp - (tmp - next) reduces to next under wraparound, so folded leaves this loop
            // equal to next whatever tmp was.
            do {
                int current = this.seed;
                int tmp = folded & 0x33f ^ (folded | current) ^ (current + acc) * 755;
                folded = tmp - (tmp - next);
            } while (--rounds > 0);
            acc = Integer.rotateRight(next, acc & 0x1f);
            state = next + (this.seed + acc);
            mix = folded - (((c | state) ^ state & 0x1c2) + (acc ^ folded));
            // Clearing the sign bit makes the remainder 0..3, and (mix & 3) + 1 gives the weight
            // 1..4.
            buckets[((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Works like gcdHash, but takes low and high from a different mixing path that branches on how
     * base * key compares with a. low and high supply the byte offsets for Euclid's algorithm, and
     * mid joins the final fold.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int key = swapped ^ 0x16afbc64;
        // Subtraction and addition bind tighter than XOR, so mixed is XORed with the whole sum
        // that follows it.
        int base = mixed ^ 380615780 - key + (Integer.lowestOneBit(380615780) ^ key);
        int low;
        // base * key can overflow, so the branch depends on the wrapped product, not the true one.
        if (base * key <= a) {
            low = base + (swapped - Integer.rotateLeft(380615780, key & 0x1f));
            key = key + low ^ ((seed | 0x16afbc64) ^ 0x44);
        } else {
            low = base - (base * 380615780 ^ key * key);
        }
        int mid = 380615780 + low ^ key + (low ^ 0x16afbc64) + low;
        int high = 0x16afbc64 ^ Integer.rotateRight(low, low & 0x1f) + (Integer.lowestOneBit(mid) ^ low);
        // Same offsets as in gcdHash: both operands end at 1 or more, and Math.abs runs on long so
        // Integer.MIN_VALUE stays positive.
        long first = Math.abs((long) a) + (low & 0xff) + 1L;
        long second = Math.abs((long) b) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int fold is sign-extended before the XOR with the long gcd.
                return previous ^ (low ^ Integer.rotateLeft(high, 21) ^ mid);
            }
            second = previous % first;
        }
    }

    /**
     * Returns, for each of the first 32 entries, a[i] times a scale from 1 to 128 divided by |w| +
     * 1. w and the scale come from mixing state fed by the low 32 bits of each double's bit
     * pattern. The scale is positive and the divisor is at least 1, so each output keeps its
     * input's sign, 0.0 stays 0.0 and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] a) {
        int s = this.seed;
        Integer.reverse(s);

        int n = (a == null) ? 0 : Math.min(a.length, 32);

        double[] out = new double[n];
        int sum = 380615230;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            // The cast keeps only the low 32 bits of the raw IEEE bits. Doubles differing only in
            // the high word (sign, exponent, top mantissa bits) therefore give the same u.
            int u = (int) (Double.doubleToLongBits(a[i]));
            int base = (Integer.bitCount(s) ^ s) + (s + s);
            int first = sum + (sum + base) * 423;
            int second = s - (first + base) * 177;
            int w = base + (second - u - ((first | second) ^ first & 0x3b8));
            sum = first ^ second - first - this.seed * second;
            s = second - (second + w + u * second);
            parts[0] = (sum | w) ^ sum & 0x187;
            parts[1] = sum + sum;
            for (int part = 0; part < 2; part++) {
                // Each pass folds the next part into s, so s after the loop depends on both parts
                // in order.
                s = s & 0x2b3 ^ (s | sum) ^ parts[part] + w;
            }

            double val = a[i];
            // Masking with 127 gives 0..127 and adding 1.0 makes the scale 1..128, so it is never
            // zero.
            double scale = ((Integer.rotateLeft(sum, 17) + w ^ s) & 127) + 1.0;
            // Math.abs on the double avoids the int overflow of Math.abs(Integer.MIN_VALUE): w =
            // -2147483648 gives a divisor of 2147483649.0.
            double ratio = val * scale / (Math.abs((double) w) + 1.0);
            out[i] = ratio;
        }
        return out;
    }

    /**
     * Same shape as sortMixedInts with a different mixing chain. Each of the first 32 inputs
     * becomes a mixed int, and those mixed ints, not the inputs, are returned sorted ascending, or
     * descending when descending is true.
     */
    public int[] sortIntArrayMixed(int[] a, boolean descending) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int w = 380615404;
        int t = swapped ^ 0x16afbaec;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int ai = a[i];
            int step = w - ((s | t) ^ s & 0x367);
            s += step * ai;
            // t ^ t is 0, so the first pass XORs in just s and the second XORs in seed + t + s.
            int[] parts = {t ^ t, this.seed + t};
            for (int r = 0; r < 2; r++) {
                t ^= parts[r] + s;
            }

            for (int r = 2; r > 0; r--) {
                int next = r - 1;
                int current = this.seed;
                // The test depends on wraparound: with a positive seed it holds unless s + seed
                // overflows past Integer.MAX_VALUE, and with a zero seed it is false, so the else
                // branch runs.
                if (s + current > s) {
                    step ^= current + t ^ s - s;
                } else {
                    t -= (s + step) * 945 ^ (s + next) * 211;
                }
            }

            int folded = step >>> (step & 0x1f) ^ (step + s) * 875;
            // The rotation distance comes from the input's low five bits, so each input affects w
            // here as well as through s.
            w = folded - Integer.rotateLeft(folded, ai & 0x1f);

            out[i] = Integer.rotateLeft(w, 21) ^ s ^ t;
        }

        // Stable insertion sort, the same as the one in sortMixedInts.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0) {
                boolean stop;
                if (descending) {
                    stop = (out[j] >= key);
                } else {
                    stop = (out[j] <= key);
                }
                if (stop) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Scrambles v with seed through d = seed ^ v. A two-bit test can XOR the popcount of d into r,
     * and then h and r are combined with a rotation.
     */
    public int mixValue(int v) {
        int d = seed ^ v;

        // Shifting left by 26 keeps only the low six bits of d, placed in the top six bits.
        int r = (0x16afbc5a ^ Integer.bitCount(d)) + (d << 26);

        int branches = (r + r) * 37 + d;
        // Only case 1 changes r; cases 0, 2 and 3 leave it as is.
        switch (branches & 3) {
            case 0:
                break;
            case 1:
                r ^= Integer.bitCount(d);
                break;
            default:
                break;
        }

        int zero = r ^ r;
        int h;
        if (d * zero <= zero) {
            // h mixes v, d and seed, and r gains d shifted right by its own low five bits; d = 40,
            // for instance, shifts by 8.
            h = ((v | d) ^ d & 0x14d) + (seed ^ d);
            r += d >>> (d & 0x1f);
        } else {
            h = zero + zero + zero;
        }

        // Inside the rotation, h is XORed with (r + h) * 589; the rotated value minus r is then
        // XORed with d.
        return Integer.rotateLeft(h ^ (r + h) * 589, 10) - r ^ d;
    }

    /**
     * Sorts the first 32 elements of a into buckets keyed 0..11, storing ai ^ w rather than ai,
     * where w is the running mix at that element. The LinkedHashMap lists buckets in the order
     * they first receive an element, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByHashBucket12(int[] a) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int sum = 380614932;
        int w = bits ^ 0x16afb914;

        int n = (a == null) ? 0 : Math.min(a.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int ai = a[i];
            // w shifts left by the low five bits of seed at each element; when those bits are 0,
            // the shift leaves w unchanged.
            w <<= s & 0x1f;
            int step = s - (Integer.bitCount(ai) ^ s ^ w + w);
            for (int r = 0; r < 3; r++) {
                // For r = 0, 1 and 2, highestOneBit(r) is r itself, so the test is (r ^ sum) >= r.
                if ((Integer.highestOneBit(r) ^ sum) >= r) {
                    sum = Integer.rotateLeft(w, ai & 0x1f) - (step >>> (w & 0x1f));
                } else {
                    step = w >>> (w & 0x1f);
                }
            }
            sum -= (step + sum) * 5 + (w ^ step);
            // The subtraction wraps, so a very negative sum minus a large positive ai can still
            // come out at 22 or more.
            if (sum - ai >= 22) {
                w -= Integer.rotateLeft(sum, step & 0x1f);
                s = step - sum * w;
            } else {
                s = step ^ step - sum;
            }
            // Clearing the sign bit before % 12 keeps the key in 0..11.
            int h = ((Integer.rotateLeft(sum, 18) + w ^ s) & 0x7fffffff) % 12;
            // computeIfAbsent creates a bucket's list on first use. The stored value is ai ^ w, so
            // equal inputs at different positions can be stored as different numbers.
            buckets.computeIfAbsent(h, k -> new ArrayList<>()).add(ai ^ w);
        }
        return buckets;
    }

    /**
     * Folds the first 32 longs into one 64-bit result. Each long is reduced to an int by XORing
     * its halves and pushed through state, mix and acc. The high word of the result is
     * rotateLeft(acc, 27) - mix ^ state, and the low word is acc.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 380615639;
        int mix = swapped ^ 0x16afbbd7;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // XOR of the high and low halves: 0x0000000100000002L gives 1 ^ 2 = 3, so longs whose
            // halves XOR alike feed the same folded int.
            int folded = (int) (value ^ value >>> 32);
            int tmp = mix ^ (Integer.reverseBytes(folded) ^ state) - (state >> (this.seed & 0x1f));
            int shift = state & 0x1f;
            mix = tmp ^ (state + state ^ Integer.rotateLeft(state, shift));
            for (int r = 0; r < 3; r++) {
                // mix - mix is 0, so each pass subtracts rotateRight(state, shift) and the loop
                // removes three times that rotation from mix.
                mix -= Integer.rotateRight(state, shift) ^ mix - mix;
            }
            int next;
            // The product can overflow, so the branch follows the wrapped value.
            if ((acc + folded) * 549 > folded) {
                next = state - (mix + acc);
                mix ^= acc >> (folded & 0x1f) ^ (Integer.reverse(this.seed) ^ mix);
            } else {
                next = state - (Integer.rotateRight(mix, mix & 0x1f) ^ ((mix | mix) ^ mix & 0x2f1));
            }
            int current = this.seed;
            state = next ^ ((acc + current) * 313 ^ ((next | current) ^ next & 0x54));
            acc = (mix | current) ^ mix & 0x49;
        }
        // Shift binds tighter than XOR, and acc & 0xffffffffL zero-extends acc, so acc fills the
        // low word and the folded int fills the high word. Without the mask, a negative acc would
        // invert the high word.
        return (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same input folding and 64-bit packing as foldLongs. Here each element first takes one of
     * four updates chosen by two bits of popcount(seed) ^ mix, then mix, acc and state are
     * remixed, and the high word uses a rotation by 23.
     */
    public long foldLongsBranching(long[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 380615884;
        int mix = swapped ^ 0x16afbccc;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Same half-XOR as foldLongs; its low five bits set the rotation or shift used in the
            // chosen branch.
            int folded = (int) (value ^ value >>> 32);
            // Masking with 3 gives 0..3: 0 shifts mix, 1 XORs into state, 2 replaces state, and 3
            // adjusts acc.
            int branch = (Integer.bitCount(this.seed) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= (acc | mix) ^ acc & 0x271;
                    } else {
                        state = Integer.rotateLeft(acc, folded & 0x1f);
                    }
                } else {
                    state ^= Integer.rotateLeft(acc, folded & 0x1f) - (acc - acc);
                }
            } else {
                mix -= mix >> (folded & 0x1f);
            }
            mix -= Integer.rotateRight(mix, this.seed & 0x1f) + (mix >> (mix & 0x1f));
            acc ^= (mix ^ state) + Integer.rotateRight(state, state & 0x1f);
            state ^= (this.seed | acc) ^ acc & 0x24a;
        }
        return (long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Distributes the first 32 elements of a, taken from last to first, into buckets 0..13 of a
     * TreeMap, so keys iterate in ascending order and each list holds elements in reverse input
     * order. sum and pivot never read ai and w stays fixed for the call, so bucket choice depends
     * only on seed and position. ai only shapes the stored value ai ^ w.
     */
    public Map<Integer, List<Integer>> groupByTreeBucket14(int[] a) {
        int bits = Integer.bitCount(this.seed);
        int sum = 380615140;
        int w = bits ^ 0x16afb9e4;

        int n = (a == null) ? 0 : Math.min(a.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reverse traversal of the capped prefix: with five elements, a[4] is handled first
            // and a[0] last.
            int ai = a[n - 1 - i];
            int s = this.seed;
            int tmp = s + sum ^ ((sum | s) ^ sum & 0x2ed);
            int pivot = Integer.rotateLeft(tmp, tmp & 0x1f) ^ w - sum;
            // Four passes, with next running from 3 down to 0; each moves sum by one of two
            // updates, chosen by comparing a rotation of w with pivot.
            for (int r = 4; r > 0; r--) {
                int next = r - 1;
                if (Integer.rotateRight(w, next & 0x1f) >= pivot) {
                    sum -= w ^ sum;
                } else {
                    sum += Integer.reverse(sum) ^ pivot;
                }
            }
            sum -= (sum + sum) * 463;
            // Clearing the sign bit keeps the remainder in 0..13.
            int h = ((pivot ^ Integer.rotateLeft(sum, 6) + w) & 0x7fffffff) % 14;
            buckets.computeIfAbsent(h, k -> new ArrayList<>()).add(ai ^ w);
        }
        return buckets;
    }

    /**
     * Returns, for each of the first 32 entries, a[i] times a factor: a scale of 1 to 128 over |w|
     * + 1. state, acc and w never read a[i], so each position's factor depends only on seed and
     * the index, and the input only multiplies it; outputs keep their input's sign.
     */
    public double[] scaleDoublesWithRatio(double[] a) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 380615741;
        int w = swapped ^ 0x16afbc3d;
        int m = (a == null) ? 0 : Math.min(a.length, 32);

        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            Double.doubleToLongBits(a[i]);
            int tmp = w - ((state | w) ^ state & 0x22 ^ (Integer.highestOneBit(w) ^ w));

            for (int j = 3; j > 0; j--) {
                // XOR binds looser than &, so the left side is state ^ (state & 0x2fb); it differs
                // from state exactly when state has any bit of 0x2fb set.
                if (((state | state) ^ state & 0x2fb) != state) {
                    state = (acc ^ tmp) - (state & 0x110 ^ (state | tmp));
                } else {
                    // Otherwise state is scaled using the loop counter j, which runs 3, 2, 1.
                    state = (state + j) * 465;
                }
            }

            acc -= Integer.reverse(state) ^ tmp;

            w = tmp ^ ((this.seed + acc) * 753 ^ Integer.rotateRight(state, acc & 0x1f));

            // The scale is in 1..128, so it is never zero, and the divisor below is at least 1.0.
            double scale = ((Integer.rotateLeft(acc, 21) + w ^ state) & 0x7f) + 1.0;
            double ratio = a[i] * scale / (Math.abs((double) w) + 1.0);
            out[i] = ratio;
        }
        return out;
    }

    /**
     * Walks the first 64 characters of txt in reverse and adds a weight of 1 to 4 to one of 14
     * buckets per character; null txt yields all zeros.
     */
    public int[] charBuckets14(String txt) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int sum = 380615641;
        int w = swapped ^ 0x16afbbd9;

        String t2 = (txt == null) ? "" : txt;
        int n = Math.min(t2.length(), 64);

        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            char c = t2.charAt(n - 1 - i);

            int tmp = sum ^ (w >>> (s & 0x1f)) - (s << (w & 0x1f));
            // w is rebuilt at each step from s, shifted by the character's low five bits, so
            // characters equal mod 32 shift alike: 'A' (65) and 'a' (97) both shift by 1.
            w = s << (c & 0x1f);

            int shift = tmp & 0x1f;
            // When s shifted right by shift equals the new w, tmp and s are remixed; otherwise s
            // becomes w rotated right by shift.
            if (s >>> shift == w) {
                tmp ^= (w ^ s) + (Integer.highestOneBit(s) ^ tmp);
                s -= (c | w) ^ w & 0x90;
            } else {
                s = Integer.rotateRight(w, shift);
            }

            sum = tmp + Integer.rotateLeft(tmp, w & 0x1f);

            // The sign bit is cleared, so h % 14 falls in 0..13; the weight added is (w & 3) + 1.
            int h = ((Integer.rotateLeft(sum, 1) - w ^ s) & 0x7fffffff);
            int bIndex = h % 14;
            buckets[bIndex] += (w & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts strings under keys of trimmed text plus a hex suffix 0..1f, like countStrings but
     * with a different update chain. Two equality tests, a rotation of tmp against acc and against
     * the string's hash, choose between pairs of updates before state and mix are remixed. Null
     * elements count as empty text with hash 0, and keys stay in first-seen order.
     */
    public Map<String, Integer> countTaggedStrings(String[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 380615772;
        int mix = swapped ^ 0x16afbc5c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s0 = (arr[i] == null ? "" : arr[i].trim());
            int h = (arr[i] == null) ? 0 : arr[i].hashCode();
            // XOR binds looser than &, so this is mix ^ (acc ^ (acc & 0x38c)), that is mix XOR acc
            // with the 0x38c bits cleared.
            int tmp = mix ^ ((acc | acc) ^ acc & 0x38c);
            if (Integer.rotateRight(tmp, acc & 0x1f) == acc) {
                state += acc - h + (acc >>> (h & 0x1f));
            } else {
                // acc - (acc - state) equals state, so this sets acc to state.
                acc -= acc - state;
            }
            // Compares against h, the hash of the untrimmed string, so leading or trailing spaces
            // change which branch runs.
            if (Integer.rotateRight(tmp, acc & 0x1f) == h) {
                acc += Integer.reverseBytes(acc) ^ tmp ^ ((state | state) ^ state & 0x1ee);
                tmp -= (acc + state) * 209;
            } else {
                acc = (tmp << (h & 0x1f)) + (acc + this.seed);
            }
            state ^= Integer.lowestOneBit(acc) ^ tmp;
            mix = (tmp + acc) * 687 ^ (state + acc) * 219;
            // The suffix is in 0..1f and toHexString writes it as one or two characters.
            String key = s0 + Integer.toHexString((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x1f);
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
     * Produces one output character per input character, reading the first 64 characters of txt
     * from last to first. Each output char is 32 plus six mixed bits, so it lies between space
     * (32) and underscore (95). Output length equals min(length, 64), and null txt gives the empty
     * string.
     */
    public String mixStringReversed(String txt) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 380615005;
        int mix = swapped ^ 0x16afb95d;

        String t2 = (txt == null) ? "" : txt;
        int n = Math.min(t2.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t2.charAt(n - 1 - i);
            int rotated = Integer.rotateRight(state, state & 0x1f);
            int shift = c & 0x1f;
            // The character enters through its low five bits, as the shift applied to rotated, and
            // through its highest set bit.
            int tmp = acc - ((acc + acc) * 519 - (mix >> (mix & 0x1f)))
                    ^ (rotated << shift) + (Integer.highestOneBit(c) ^ mix);
            // Shift binds tighter than &, so branch is (tmp << s) & 3; any shift of 2 or more
            // clears both low bits and selects branch 0.
            int branch = tmp << (rotated & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        tmp ^= (c | rotated) ^ rotated & 0x132;
                    } else {
                        mix -= c + mix;
                    }
                } else {
                    rotated = mix ^ tmp ^ (this.seed + mix) * 729;
                }
            } else {
                mix = tmp * rotated;
            }
            // XOR binds looser than &, so the left side is (tmp | mix) ^ (tmp & 0x3dc).
            if (((tmp | mix) ^ tmp & 0x3dc) != rotated) {
                acc = mix - tmp - (tmp >>> shift);
            } else {
                acc = tmp - (Integer.reverseBytes(rotated) ^ rotated);
            }
            state = rotated ^ Integer.rotateRight(mix, mix & 0x1f) - (rotated ^ mix);
            // Masking with 0x3f gives 0..63, so the appended char is in 32..95.
            out.append((char) (((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts strings under trimmed text plus a hex suffix 0..1f, with mixing driven by each
     * string's hash. state, acc and mix carry from one element to the next, and keys keep
     * first-seen order.
     */
    public Map<String, Integer> countSuffixedStrings(String[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 380615187;
        int mix = bits ^ 0x16afba13;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s0 = (arr[i] == null ? "" : arr[i].trim());
            int h = (arr[i] == null) ? 0 : arr[i].hashCode();
            for (int r = 0; r < 2; r++) {
                // For r = 0 the rotation leaves acc unchanged, so the first branch runs. For r =
                // 1, a rotation by one equals acc only when all its bits match, that is when acc
                // is 0 or -1.
                if (Integer.rotateLeft(acc, r & 0x1f) == acc) {
                    acc += Integer.rotateLeft(state, h & 0x1f) - acc * state;
                } else {
                    state = mix - state;
                }
            }
            acc -= (acc + acc) * 805 ^ (Integer.reverseBytes(h) ^ acc);
            // acc - acc is 0, so state becomes acc ^ h.
            state = (acc ^ h) - (acc - acc);
            mix += (mix >> (mix & 0x1f)) + ((this.seed | acc) ^ acc & 0x3e0);
            String key = s0 + Integer.toHexString((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x1f);
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
     * Counts strings under trimmed text plus a hex suffix 0..1f using only acc and state; each
     * state update rotates acc by the low five bits of the string's hash.
     */
    public Map<String, Integer> countStringsSimple(String[] arr) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x16afbb19;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s0 = (arr[i] == null ? "" : arr[i].trim());
            int h = (arr[i] == null) ? 0 : arr[i].hashCode();
            // One pass with next = 0: the test reduces to 0 > state, and reverse(0) is 0, so a
            // non-negative state gives acc ^= state.
            for (int r = 1; r > 0; r--) {
                int next = r - 1;
                if (acc * next > state) {
                    acc -= Integer.reverse(380615449) ^ state;
                } else {
                    acc ^= Integer.reverse(next) ^ state;
                }
            }
            state = Integer.rotateRight(acc, h & 0x1f) + ((acc | 0x16afbb19) ^ acc & 0x1d);
            // The suffix depends on acc and the new state, so it varies with the string's hash and
            // with every earlier element.
            String key = s0 + Integer.toHexString((Integer.rotateLeft(380615449, 19) + acc ^ state) & 0x1f);
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
     * Scales the first 32 entries of a by 1..128 over |u| + 1, as scaleDoubles does. Here each
     * double's low 32 bits only choose which of two formulas gives t, and w starts from seed and
     * carries across entries.
     */
    public double[] scaleDoublesMixed(double[] a) {
        int w = this.seed;
        int swapped = Integer.reverseBytes(w);
        int acc = 380615211;
        int u = swapped ^ 0x16afba2b;
        int m = (a == null) ? 0 : Math.min(a.length, 32);

        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            int bitsLow = (int) (Double.doubleToLongBits(a[i]));

            Integer.rotateRight(acc, acc & 0x1f);
            for (int r = 0; r < 2; r++) {
                w ^= acc - u ^ (Integer.lowestOneBit(w) ^ acc);
            }

            int t;
            // Signed comparison of a wrapped product with the low word of the double's bits;
            // doubles with equal low words take the same branch.
            if ((w + acc) * 395 < bitsLow) {
                t = u + (Integer.reverse(u) ^ acc) - (w + w) * 799;
            } else {
                int current = this.seed;
                t = Integer.rotateLeft(w, current & 0x1f) + (w + current) * 35;
            }
            u = t ^ acc + t;
            // acc becomes twice w, wrapping on overflow, and feeds both the scale and the next
            // entry.
            acc = w + w;

            double scale = ((Integer.rotateLeft(acc, 25) + u ^ w) & 0x7f) + 1.0;
            double ratio = a[i] * scale / (Math.abs((double) u) + 1.0);
            out[i] = ratio;
        }
        return out;
    }

    /**
     * Returns, for each of the first 32 inputs, the running total of 64-bit words packed from acc,
     * mix and state after that input, so out[i] is out[i - 1] plus one new word. Null or empty
     * input gives an empty array.
     */
    public long[] cumulativeMix(int[] a) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 380615194;
        int mix = swapped ^ 0x16afba1a;
        int n = (a == null) ? 0 : Math.min(a.length, 32);

        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int value = a[i];
            int tmp = mix - Integer.rotateRight(state, state & 0x1f);
            int scaled = state - this.seed * tmp;
            // XOR binds looser than &, so the left side is (tmp | value) ^ (tmp & 0x3ca), compared
            // as a signed int with scaled.
            if (((tmp | value) ^ tmp & 0x3ca) >= scaled) {
                mix = tmp - ((Integer.reverse(acc) ^ acc) + (scaled - acc));
                acc -= (Integer.bitCount(this.seed) ^ scaled) - (acc << (this.seed & 0x1f));
            } else {
                mix = Integer.rotateLeft(tmp, value & 0x1f) + (tmp ^ Integer.reverse(tmp));
            }
            int masked = scaled - ((scaled | value) ^ scaled & 0x1a5);
            // acc ^ acc is 0, so folded is masked & 0x2ad ^ (masked | acc).
            int folded = (masked & 0x2ad ^ (masked | acc)) + (acc ^ acc);
            acc = Integer.rotateRight(folded, mix & 0x1f) + (mix - folded);
            state = folded - (acc + acc ^ acc * mix) + (mix - value);
            // Packs rotateLeft(acc, 18) - mix ^ state into the high word and zero-extended acc
            // into the low word; total wraps on long overflow.
            total += (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Counts strings under trimmed text plus a hex suffix 0..1f. state is pulled down by a
     * four-pass loop before the string hash enters through folded, and keys keep first-seen order.
     */
    public Map<String, Integer> countStringsMixed(String[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 380615805;
        int mix = reversed ^ 0x16afbc7d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s0 = (arr[i] == null ? "" : arr[i].trim());
            int h = (arr[i] == null) ? 0 : arr[i].hashCode();
            // & binds tighter than ^, so tmp is (acc | state) ^ (state & 0xce).
            int tmp = (acc | state) ^ state & 0xce;
            state -= tmp + tmp;
            Integer.rotateRight(tmp, tmp & 0x1f);
            Integer.rotateRight(tmp, state & 0x1f);
            for (int r = 0; r < 4; r++) {
                state -= ((mix | state) ^ mix & 0x79) - (Integer.bitCount(this.seed) ^ state);
            }
            // Minus binds tighter than XOR: tmp is XORed with state - h - 2 * mix.
            int folded = tmp ^ state - h - (mix + mix);
            acc = folded + ((mix + folded) * 537 - (folded ^ mix));
            String key = s0 + Integer.toHexString((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x1f);
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
     * Distributes the first 32 elements of a into buckets 0, 1 and 2 of a TreeMap, storing ai ^ w.
     * The map iterates keys in ascending order, each list keeps input order, and null a gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> groupByTreeBucket(int[] a) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int sum = 380615857;
        int w = reversed ^ 0x16afbcb1;

        int n = (a == null) ? 0 : Math.min(a.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int ai = a[i];
            int tmp = sum - (Integer.reverseBytes(w) ^ sum);
            parts[0] = (this.seed | tmp) ^ tmp & 0x298;
            parts[1] = w - ai;
            for (int r = 0; r < 2; r++) {
                // Each pass adds (part + w) ^ (reverseBytes(w) ^ s) to s; the second part brings
                // ai in.
                s += parts[r] + w ^ (Integer.reverseBytes(w) ^ s);
            }

            // Two bits of w ^ tmp pick the update: 0 rotates s into w, 1 subtracts a masked mix of
            // tmp and ai from s, 2 XORs s with s - ai, and 3 XORs s with a mix of tmp and w.
            int sel = (w ^ tmp) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    s ^= sel != 2 ? (Integer.highestOneBit(tmp) ^ w) - ((w | tmp) ^ w & 0x2fd) : s - ai;
                } else {
                    s -= (tmp | ai) ^ tmp & 0xe7;
                }
            } else {
                w ^= Integer.rotateRight(s, s & 0x1f);
            }
            int folded = tmp ^ (s - s ^ (Integer.reverseBytes(s) ^ w));
            sum = folded + (folded << (w & 0x1f));

            // The sign bit is cleared, then % 3 keeps keys in 0..2.
            int h = ((Integer.rotateLeft(sum, 11) - w ^ s) & 0x7fffffff) % 3;
            buckets.computeIfAbsent(h, k -> new ArrayList<>()).add(ai ^ w);
        }
        return buckets;
    }

    /**
     * Maps the first 64 characters of txt, in order, to the same number of characters in the range
     * 32..95. Each output character depends on its input character and on all earlier ones through
     * s and w.
     */
    public String mixStringAlt(String txt) {
        int s = this.seed;
        int w = Integer.reverse(s) ^ 0x16afba45;

        String t2 = (txt == null) ? "" : txt;
        int n = Math.min(t2.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t2.charAt(i);
            int tmp = w ^ Integer.rotateRight(380615237, w & 0x1f);
            int spread = tmp + (Integer.rotateLeft(tmp, s & 0x1f) + Integer.rotateRight(tmp, 5));
            // Multiplication binds tighter than XOR, so s is XORed with c * spread.
            int product = s ^ c * spread;
            int folded = spread ^ (this.seed | 0x16afba45) + product * 380615237;
            s = product - (Integer.reverse(folded) ^ 0x16afba45);
            w = folded ^ (this.seed + 380615237) * 893 + (380615237 + folded);
            // Six bits of the mix plus 32 give a char from space to underscore.
            out.append((char) (((Integer.rotateLeft(380615237, 10) ^ s ^ w) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Walks the first 64 characters of txt in reverse and adds a weight of 1 to 4 to one of seven
     * buckets per character.
     */
    public int[] charBuckets7(String txt) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int sum = 380615526;
        int w = swapped ^ 0x16afbb66;

        String t2 = (txt == null) ? "" : txt;
        int n = Math.min(t2.length(), 64);

        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            char c = t2.charAt(n - 1 - i);

            // s - s * s wraps on overflow; for s = 3 it is -6.
            int tmp = s - s * s;
            sum -= tmp - c + w * sum;
            int shift = tmp & 0x1f;
            int folded = w ^ tmp - tmp + (tmp >>> shift);
            // Signed comparison of a rotated sum with the char code, which is 0..65535.
            if (Integer.rotateRight(sum, shift) < c) {
                folded += Integer.bitCount(sum) ^ folded;
                sum += this.seed + sum + (folded ^ folded);
            } else {
                tmp += Integer.reverseBytes(this.seed) ^ folded ^ ((sum | folded) ^ sum & 0x390);
            }
            for (int r = 0; r < 4; r++) {
                // (tmp + sum) * 545 wraps and is compared with r, which counts 0..3.
                if ((tmp + sum) * 545 <= r) {
                    sum += sum >>> (c & 0x1f);
                } else {
                    tmp += this.seed + folded;
                }
            }

            s = tmp - ((this.seed ^ folded) + (Integer.reverse(tmp) ^ sum));

            w = folded ^ s + sum + (sum + sum);

            // Clearing the sign bit makes h % 7 land in 0..6; the weight added is (w & 3) + 1.
            int h = ((Integer.rotateLeft(sum, 31) + w ^ s) & 0x7fffffff);
            int bIndex = h % 7;
            buckets[bIndex] += (w & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines a, b and seed into one int. A masked test of acc against key picks whether key or
     * acc is updated. Both then feed step, and one loop pass folds step into acc and moves step by
     * a constant.
     */
    public int mixPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int key = Integer.bitCount(mixed) ^ 0x16afbb28;
        // Multiplication binds tighter than XOR: mixed is XORed with the constant times mixed.
        int acc = mixed ^ 380615464 * mixed;
        if (((acc | acc) ^ acc & 0x18f) > key) {
            key ^= Integer.rotateRight(acc, key & 0x1f) - acc * acc;
        } else {
            acc += ((seed | acc) ^ acc & 0x353) + acc;
        }
        int step = (key + acc) * 277 ^ (seed + 380615464) * 521;
        for (int r = 1; r > 0; r--) {
            acc ^= step * step + (seed + 380615464) * 719;
            // Subtracting a negative constant adds its magnitude to step.
            step -= -1290665136;
        }
        // acc - (380615464 + acc) is -380615464 under wraparound, so the inputs reach the result
        // only through step in the right-hand term.
        return acc - (380615464 + acc) ^ Integer.rotateLeft(380615464, 13) - step;
    }

    /**
     * Returns one byte for each of the first 32 bytes of data, mixed with salt and seed. Each
     * output byte also depends on all earlier input bytes through mixed, w and acc.
     */
    public byte[] mixBytes(byte[] data, int salt) {

        int mixed = salt ^ this.seed;
        int bits = Integer.bitCount(mixed);
        int acc = 380615048;
        int w = bits ^ 0x16afb988;

        int n = (data == null) ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so values 0x80..0xff enter the arithmetic as -128..-1.
            byte b = data[i];

            // Arithmetic shift right by w's own low five bits; once w is 0 or -1, this shift no
            // longer changes it.
            w >>= w & 0x1f;

            mixed -= ((w | b) ^ w & 0x2c8) - mixed * b;

            // Shift binds tighter than &, so branch is (acc >> (b & 31)) & 3, in 0..3.
            int branch = acc >> (b & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixed ^= (acc ^ w) + Integer.rotateRight(acc, acc & 0x1f);
                    } else {
                        mixed -= acc ^ Integer.lowestOneBit(b) ^ acc * w;
                    }
                } else {
                    w += acc - b;
                }
            } else {
                w = w ^ mixed ^ acc * this.seed;
            }

            acc = mixed - b;

            int mix = Integer.rotateLeft(acc, 6) ^ mixed ^ w;
            // The cast keeps the low eight bits of mix.
            out[i] = (byte) (mix);
        }
        return out;
    }

    /**
     * Distributes the first 32 elements of a, taken from last to first, into buckets keyed 0..4 of
     * a LinkedHashMap, with keys in first-use order.
     */
    public Map<Integer, List<Integer>> groupByHashBucket(int[] a) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int sum = 380615453;
        int w = bits ^ 0x16afbb1d;

        int n = (a == null) ? 0 : Math.min(a.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int ai = a[n - 1 - i];
            int shift = ai & 0x1f;

            // Additions bind tighter than XOR, so s is XORed with (s >>> shift) + (sum << shift)
            // and with the seed-rotated sum plus (w + w) * 95.
            s = s ^ (s >>> shift) + (sum << shift) ^ Integer.rotateLeft(sum, this.seed & 0x1f) + (w + w) * 95;

            int tmp = sum ^ (w ^ sum) + (s + ai) * 285;

            for (int r = 0; r < 2; r++) {
                // w + tmp wraps, so the test follows the wrapped sum.
                if (w + tmp > 6) {
                    int current = this.seed;
                    w += (s + current) * 223 - (current ^ tmp);
                } else {
                    tmp ^= Integer.rotateLeft(w, r & 0x1f);
                }
            }

            // One pass with next = 0: bitCount(0) is 0 and tmp >> 0 is tmp, so w becomes tmp ^
            // tmp, which is 0. This happens after s has taken in reverseBytes of the earlier w.
            for (int r = 1; r > 0; r--) {
                int next = r - 1;
                s += Integer.reverseBytes(w) ^ s;
                w = Integer.bitCount(next) ^ tmp ^ tmp >> (next & 0x1f);
            }

            sum = tmp ^ (Integer.reverse(s) ^ s);

            // With w at 0 here, h comes from the rotated sum and s, and each stored value ai ^ w
            // equals ai.
            int h = ((Integer.rotateLeft(sum, 3) + w ^ s) & 0x7fffffff) % 5;
            buckets.computeIfAbsent(h, k -> new ArrayList<>()).add(ai ^ w);
        }
        return buckets;
    }

    /**
     * Mixes the ChecksumMixer result with seed; checked also enters the branch test and the final
     * head term.
     */
    public int mixWithChecksum(int value) {
        // A new ChecksumMixer is created on every call. The result depends on its mixInt of value as
        // well as on seed.
        int checked = new ChecksumMixer().mixInt(value);
        int mixed = this.seed ^ checked;
        int key = Integer.reverseBytes(mixed) ^ 0x16afbc18;
        int folded = Integer.reverse(key) ^ mixed;
        int state = this.seed;
        int acc = (mixed ^ folded - (key >> (state & 0x1f))) - (state + key) * 723;
        int step;
        // & binds tighter than ^, so the left side is acc with the 0x205 bits cleared, compared
        // with checked.
        if (((acc | acc) ^ acc & 0x205) != checked) {
            acc -= (key + checked) * 21 ^ (Integer.bitCount(acc) ^ key);
            step = key - checked ^ acc >>> (this.seed & 0x1f);
        } else {
            step = (acc ^ key) - key * acc;
        }
        int spread = 380615704 + step;
        // key - key is 0, so each of the four passes sets spread to spread ^ (spread - acc).
        for (int r = 4; r > 0; r--) {
            spread = spread ^ spread - acc ^ key - key;
        }
        int tail = spread - key * acc;
        int head = (checked ^ acc) - (tail + key) * 363 ^ key;
        // Folds head, tail, acc and seed; the subtractions and the rotation are evaluated before
        // the XORs around them.
        return head ^ (acc ^ (head ^ tail) - (this.seed ^ tail) ^ Integer.rotateLeft(tail, 20));
    }

    /**
     * Cuts the first 64 characters of txt, in order, into consecutive non-empty pieces. A cut
     * falls after a character when two bits of the mix are zero, so joining the pieces gives back
     * the capped prefix. Null or empty txt gives an empty list.
     */
    public List<String> splitIntoList(String txt) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 380614999;
        int mix = bits ^ 0x16afb957;

        String t2 = (txt == null) ? "" : txt;
        int n = Math.min(t2.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] terms = new int[4];
            char ch = t2.charAt(i);
            terms[0] = Integer.rotateRight(state, acc & 0x1f);
            terms[1] = (state + acc) * 419;
            terms[2] = mix + ch;
            terms[3] = (state + mix) * 217;
            // acc is assigned without reading its old value, so after the loop it comes from
            // terms[3] alone.
            for (int r = 0; r < 4; r++) {
                acc = (terms[r] + mix) * 715 + (state ^ mix);
            }
            for (int r = 3; r > 0; r--) {
                int next = r - 1;
                // state - seed wraps and is compared with next, which runs 2, 1, 0.
                if (state - this.seed > next) {
                    acc += mix >> (ch & 0x1f);
                } else {
                    acc -= Integer.rotateRight(acc, acc & 0x1f);
                }
            }
            int tmp = state ^ ((mix | mix) ^ mix & 0x24d) + (state ^ mix);
            state = tmp - ((acc + tmp) * 257 - (mix ^ mix));
            acc += acc ^ mix;
            cur.append(ch);
            // Mask 6 tests bits 1 and 2; when both are zero, the current piece ending with ch is
            // closed.
            if (((Integer.rotateLeft(acc, 21) - mix ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing piece that no cut closed.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Folds salt, seed and up to 64 characters of s, in order, into one int, carrying t, w and
     * mixed from character to character. A character enters only through its popcount in the
     * update of w, so characters with equal bit counts, such as 'a' and 'b', act alike.
     */
    public int mixStringInt(String s, int salt) {

        int mixed = salt ^ this.seed;
        int swapped = Integer.reverseBytes(mixed);
        int w = 380615549;
        int t = swapped ^ 0x16afbb7d;

        String s2 = (s == null) ? "" : s;
        int n = Math.min(s2.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s2.charAt(i);

            {
                int _r = 2;
                do {
                    // _r runs 2 then 1. When reverseBytes(_r) ^ mixed differs from _r, mixed takes
                    // in t; otherwise t is reduced by rotations of itself and of mixed.
                    if ((Integer.reverseBytes(_r) ^ mixed) != _r) {
                        mixed += Integer.reverseBytes(t) ^ t;
                    } else {
                        int shift = _r & 0x1f;
                        int rotated = Integer.rotateLeft(mixed, shift);
                        t -= Integer.rotateLeft(t, shift) ^ rotated;
                    }
                } while (--_r > 0);
            }

            int tmp = t - (Integer.reverseBytes(w) ^ t);

            w ^= (tmp >> (w & 0x1f)) + (Integer.bitCount(c) ^ w);

            {
                int _r2 = 2;
                while (_r2 > 0) {
                    tmp += tmp >> (w & 0x1f);
                    mixed += (this.seed + mixed) * 171 + (Integer.reverseBytes(tmp) ^ mixed);
                    _r2--;
                }
            }
            t = tmp + (w - mixed ^ Integer.rotateRight(tmp, mixed & 0x1f));
        }

        // Combines the rotated w with mixed and t into the result.
        return Integer.rotateLeft(w, 23) ^ mixed ^ t;
    }

    /**
     * Walks the first 64 characters of txt from last to first and cuts that reversed sequence into
     * non-empty pieces. Each piece holds characters in reverse order, and joining all pieces gives
     * the capped prefix reversed.
     */
    public String[] splitTokensFixed(String txt) {
        int s = this.seed;
        Integer.reverseBytes(s);

        String t2 = (txt == null) ? "" : txt;
        int n = Math.min(t2.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t2.charAt(n - 1 - i);

            int r = 4;
            int rotated;
            // Each pass overwrites rotated, so after the loop it holds the constant rotated right
            // by 1, from the last pass with r = 1.
            do {
                rotated = Integer.rotateRight(380615746, r & 0x1f);
            } while (--r > 0);
            if (380615746 - ch == rotated) {
                rotated -= s * this.seed - Integer.rotateLeft(rotated, ch & 0x1f);
            }
            // s is rebuilt from the constant and rotated, so the earlier s carries over only
            // through the adjustment above.
            s = 380615746 - rotated;
            int tmp = rotated + (Integer.bitCount(ch) ^ 0x16afbc42);
            int w = tmp + (Integer.rotateLeft(s, tmp & 0x1f) + (s >> (this.seed & 0x1f)));
            cur.append(ch);
            // Cuts after ch when bit 1 of the mix is zero.
            if (((Integer.rotateLeft(380615746, 25) + w ^ s) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Walks the first 64 characters of txt from last to first and adds a weight of 1 to 4 to one
     * of ten buckets. w is set to next = w - c at the end of each step, so each character feeds
     * the branch choice for the next one.
     */
    public int[] charBuckets10(String txt) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int sum = 380615474;
        int w = swapped ^ 0x16afbb32;

        String t2 = (txt == null) ? "" : txt;
        int n = Math.min(t2.length(), 64);

        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            char c = t2.charAt(n - 1 - i);

            // Two bits of w, rotated by the low five bits of seed, choose the update of sum or w.
            int branch = Integer.rotateLeft(w, this.seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            sum += Integer.rotateRight(w, sum & 0x1f) + (sum ^ s);
                        } else {
                            sum ^= w ^ c;
                        }
                    } else {
                        sum ^= w + w ^ sum >>> (s & 0x1f);
                    }
                } else {
                    w -= (sum + s) * 707;
                }
            } else {
                sum = (w >> (s & 0x1f)) - sum * w;
            }

            int shift = s & 0x1f;
            sum ^= Integer.rotateLeft(s, shift);
            int tmp = s - (Integer.rotateRight(sum, shift) ^ (w ^ w));
            int next = w - c;
            s = tmp + next;
            for (int r = 0; r < 3; r++) {
                // w ^ r is compared with r as signed ints, so a negative w ^ r takes the else
                // branch.
                if ((w ^ r) >= r) {
                    s -= (s & 0x1df ^ (s | w)) - (sum + c) * 549;
                } else {
                    sum -= (sum | sum) ^ sum & 0x3cd;
                }
            }

            // The sign bit is cleared, so h % 10 is 0..9; the weight is (next & 3) + 1.
            int h = ((Integer.rotateLeft(sum, 14) - next ^ s) & 0x7fffffff);
            int bIndex = h % 10;
            buckets[bIndex] += (next & 3) + 1;
            w = next;
        }
        return buckets;
    }

    /**
     * Scrambles a with seed through key, the popcount of a ^ seed XORed with a constant, and
     * spread, which depends only on key. The result combines folded with a rotated mix.
     */
    public int mixSmall(int a) {
        int mixed = a ^ this.seed;
        int key = Integer.bitCount(mixed) ^ 0x16afbcbc;
        int state = this.seed;
        int tmp = mixed - (key * state - (key + key));
        // Unsigned shift by 28 brings the top four bits down, so folded is tmp with its top nibble
        // XORed into its low nibble.
        int folded = tmp ^ tmp >>> 28;
        int spread = 380615868 + key * 380615868;
        int mix;
        if ((state + key) * 149 == 26) {
            mix = (key + folded) * 867;
        } else {
            mix = (key + spread) * 589 - key * spread;
        }
        int combined = folded ^ mix;

        // folded is XORed with rotateLeft(mix, 25) - combined, since minus binds tighter than XOR.
        return folded ^ Integer.rotateLeft(mix, 25) - combined;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into one 64-bit value, visiting rows in order and
     * cells left to right. Rows may differ in length, and a null or empty matrix returns the
     * packing of the starting sum, w and s.
     */
    public long foldMatrix(int[][] m) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int sum = 380615037;
        int w = bits ^ 0x16afb97d;

        int r2 = (m == null) ? 0 : Math.min(m.length, 16);
        {
            int _ri = 0;
            while (_ri < r2) {
                int[] row2 = m[_ri];
                // Null rows are skipped without touching the mixing state.
                if (row2 == null) {
                    _ri++;
                    continue;
                }

                int len = Math.min(row2.length, 16);
                {
                    int _rj = 0;
                    while (_rj < len) {
                        int cell = m[_ri][_rj];
                        w ^= (w + s) * 731;
                        Integer.rotateLeft(w, s & 0x1f);

                        {
                            int _r = 0;
                            // Four passes each subtract (s + s) * 67, so sum drops by 536 * s per
                            // cell, with wraparound.
                            while (_r < 4) {
                                sum = sum - ((s + s) * 67);
                                _r++;
                            }
                        }

                        // Minus and plus bind tighter than XOR: s = (sum - cell) ^ (seed + w).
                        s = sum - cell ^ this.seed + w;
                        _rj++;
                    }
                }
                _ri++;
            }
        }

        // The high word comes from rotateLeft(sum, 21) + w ^ s; the low word is sum, zero-extended
        // by the mask.
        return (long) (Integer.rotateLeft(sum, 21) + w ^ s) << 32 ^ sum & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters of t, read from last to first, into non-empty pieces holding
     * characters in reverse order; joining them gives the capped prefix reversed.
     */
    public String[] splitTokens(String t) {
        int s = this.seed;
        Integer.reverse(s);
        t = (t == null) ? "" : t;
        int n = Math.min(t.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 380615632;

        {
            int _r = 0;
            while (_r < n) {
                char c = t.charAt(n - 1 - _r);
                // Subtraction binds tighter than XOR: (acc - s) ^ (s ^ c).
                int w = acc - s ^ (s ^ c);
                // Arithmetic shift by acc's own low five bits.
                acc = acc - (acc >> (acc & 31));

                {
                    int _r5 = 3;
                    // Three passes; each sets s to -w under wraparound, since s - (w + s) is -w,
                    // and then grows w.
                    do {
                        s -= w + s;
                        w += (acc + w) * 267;
                    } while (--_r5 > 0);
                }
                int h1 = (this.seed + acc) * 453;
                cur.append(c);
                // Mask 5 tests bits 0 and 2; both zero closes the piece ending with c.
                if (((Integer.rotateLeft(acc, 17) - h1 ^ s) & 5) == 0) {
                    parts.add(cur.toString());
                    cur = new StringBuilder();
                }
                _r++;
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Cuts the first 64 characters of txt, read from last to first, into non-empty pieces in
     * reverse order. The characters never enter the mixing, so cut positions depend only on seed
     * and the character count, and strings of equal length are cut at the same places.
     */
    public String[] splitTokensShifting(String txt) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int sum = 380615646;
        int w = bits ^ 0x16afbbde;

        String t2 = (txt == null) ? "" : txt;
        int n = Math.min(t2.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t2.charAt(n - 1 - i);
            // s - s is 0, so tmp equals w.
            int tmp = w ^ s - s;
            w = tmp - (tmp << (tmp & 0x1f));
            for (int r = 0; r < 2; r++) {
                s -= s >>> (w & 0x1f);
            }
            sum += w << (sum & 0x1f);
            cur.append(ch);
            // A zero in bit 1 of the mix closes the piece.
            if (((Integer.rotateLeft(sum, 30) + w ^ s) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps each of the first 32 inputs to one output int. s, w and acc carry across elements, so
     * each output depends on the input at its index and on all earlier ones.
     */
    public int[] mixIntArray(int[] a) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int acc = 380615412;
        int w = swapped ^ 0x16afbaf4;
        int n = (a == null) ? 0 : Math.min(a.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = a[i];
            Integer.reverse(acc);
            for (int r = 0; r < 2; r++) {
                s -= (acc + acc) * 167 ^ s * w;
            }
            s += s - w ^ w - w;
            for (int r = 3; r > 0; r--) {
                int next = r - 1;
                // The product wraps. When it is below next, the amount subtracted shifts s by the
                // input's low five bits; otherwise it is w - next.
                acc -= w * s < next ? (s << (value & 0x1f)) - (Integer.lowestOneBit(s) ^ acc) : w - next;
            }
            // w - (w - value) is value under wraparound, so y is the input itself.
            int y = w - (w - value);
            w = y + (acc + y);
            acc ^= (w | s) ^ w & 0x169;
            // Minus binds tighter than XOR: (rotateLeft(acc, 6) - w) ^ s.
            out[i] = Integer.rotateLeft(acc, 6) - w ^ s;
        }
        return out;
    }

}
