/*
 * Deterministic integer mixing over bytes, ints, longs, doubles, strings, string maps and int
 * matrices, all keyed by the public seed field. Each method builds a few local int accumulators
 * from seed and a fixed constant, then walks a bounded prefix of its input: 32 array elements, 64
 * chars, or 16 rows by 16 columns. It updates the accumulators with wrapping arithmetic, rotations
 * and bit reversals, and either emits one value per element or folds everything into a single
 * result. Null inputs act as empty input, and the methods share no state except reading seed, so
 * for fixed arguments and seed the results repeat. Changing seed between calls changes every
 * result; no method here assigns it.
 */
package app.hash13;

import app.hash41.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic bit-mixing routines keyed by {@link #seed}. */
public final class HashMixer13 {
    /**
     * Read by every method, often as this.seed next to a same-named parameter or local; because it
     * is public and mutable, all outputs depend on its value at call time.
     */
    public int seed = 614872;
    public final long salt = 398872973L;

    /**
     * Mixes up to the first 32 bytes of {@code data} into a new array.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        // The seed parameter shadows the field, so word mixes the caller's key with the instance
        // seed, while this.seed below always means the field.
        int word = seed ^ this.seed;
        int reversed = Integer.reverseBytes(word);
        int count = 398873828;
        int acc = reversed ^ 0x17c654e4;
        // Null input gives an empty array, and only the first 32 bytes are read, so the output
        // length is min(length, 32); for example, 40 input bytes yield 32 output bytes.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // A Java byte is signed, so values 0x80..0xFF enter the int arithmetic below as
            // -128..-1.
            byte b = data[i];
            // Masking with 0x1f keeps the rotation distance in 0..31; word changes on every byte,
            // so equal bytes at different positions produce different outputs.
            word += Integer.rotateLeft(word, this.seed & 0x1f);
            int t = acc - b - acc * this.seed;
            int k = 4;
            // The do-while runs exactly four times, with k taking the values 4, 3, 2 and 1.
            do {
                // & binds tighter than ^, so the middle term is (count | word) ^ (count & 0x36d).
                t -= ((count | word) ^ count & 0x36d) - (word >>> (this.seed & 0x1f));
                count += count * count - t * k;
            } while (--k > 0);
            // acc carries the current byte into the next iteration, so every output byte depends
            // on all earlier input bytes.
            acc = t + (b + t);
            // Only the low 8 bits of the mixed int survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(count, 31) ^ word ^ acc);
        }
        return out;
    }

    /**
     * Euclid-style remainder reduction of two derived values, folded into a 64-bit result.
     */
    public long euclidMix(int a, int b) {
        // Both arguments and the seed enter t, so swapping a and b gives the same t; the rest of
        // the method treats them differently.
        int t = a ^ b ^ seed;
        int ta = Integer.reverseBytes(t) ^ 0x17c652fa;
        int u = t + (t << (a & 0x1f));
        int v = ta & 0x201 ^ (ta | 0x17c652fa);
        // Under wrapping int arithmetic this evaluates to -u.
        int u2 = 398873338 - (398873338 + u);
        int v2 = u + ((v | a) ^ v & 0x28e);
        // v ^ v and Integer.reverse(0) are both zero, so the subtracted value is seed + v when the
        // comparison holds and v otherwise.
        int result = v2 - (((v2 | u2) ^ v2 & 0x1e8) > v ? seed + v - (v ^ v) : Integer.reverse(0) ^ v);
        // The widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // the +1 keeps r at 1 or more; result & 0xff adds 0..255.
        long r = Math.abs((long) a) + (result & 0xff) + 1L;
        // d gets the same treatment, so both Euclid operands are positive and the loop cannot
        // divide by zero.
        long d = Math.abs((long) b) + (u2 & 0xff) + 1L;
        // This is Euclid's remainder loop. For r = 12 and d = 8 it steps to (8, 4), then (4, 0),
        // and returns 4 XOR the mixed int.
        while (true) {
            long prev = r;
            r = d;
            if (r == 0L) {
                // prev holds the gcd of the two derived operands; the int expression is
                // sign-extended to long before the XOR, so a negative mix also flips the high 32
                // bits.
                return prev ^ (result ^ Integer.rotateLeft(u2, 8) ^ v);
            }
            d = prev % r;
        }
    }

    /**
     * Folds up to 32 longs, last first, into a 64-bit value.
     */
    public long foldLongs(long[] values) {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 398873275;
        int base = reversed ^ 0x17c652bb;
        // At most 32 values are read; null or empty input skips the loop, and the fold of the
        // seed-only state is returned.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are visited from index n - 1 down to 0, so reordering the first 32 values
            // changes the result.
            long v = values[n - 1 - i];
            // XOR of the high and low halves compresses the long into one int, so values that
            // differ only in ways that cancel there fold the same.
            int l = (int) (v ^ v >>> 32);
            acc -= mix + l + this.seed * acc;
            for (int t = 0; t < 4; t++) {
                // The product can overflow, so the branch taken depends on the wrapped value, not
                // on the mathematical product.
                if ((mix + acc) * 577 <= base) {
                    mix -= ((base | mix) ^ base & 0x14c) + (base >>> (mix & 0x1f));
                } else {
                    // base ^ base is zero, so only the reverse-XOR term is added.
                    acc += (Integer.reverse(acc) ^ acc) + (base ^ base);
                }
            }
            base -= Integer.highestOneBit(acc) ^ acc;
            mix -= Integer.rotateLeft(mix, this.seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                mix += Integer.rotateRight(base, l & 0x1f) ^ base + l;
                acc -= this.seed * mix;
            }
        }
        // + binds tighter than ^, and << and ^ bind tighter than the final ^, so the high word is
        // (rotl(acc,3) + base) ^ mix. The 0xffffffffL mask stops acc's sign from spreading into
        // the high word.
        return (long) (Integer.rotateLeft(acc, 3) + base ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Histogram of the first 64 chars over 11 buckets.
     */
    public int[] charHistogram(String s) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 398873357;
        int tmp = bits ^ 0x17c6530d;
        // A null string counts as empty, so the method returns eleven zero counts.
        if (s == null) {
            s = "";
        }
        // Characters past index 63 never reach the histogram.
        int n = Math.min(s.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int shift = acc & 0x1f;
            // c is widened to int, so each UTF-16 code unit (0..65535) enters the multiplication.
            mix = mix * c + tmp * c + (tmp - c + (tmp >> shift));
            int step;
            // The product wraps, so which branch runs depends on the overflowed sign and size of
            // acc * tmp.
            if (acc * tmp > 6) {
                step = tmp + (Integer.rotateLeft(tmp, tmp & 0x1f) ^ Integer.rotateRight(mix, this.seed & 0x1f));
                acc -= Integer.rotateLeft(mix, shift);
            } else {
                step = mix >> (c & 0x1f);
            }
            int t = step - (Integer.reverse(acc) ^ acc ^ step - mix);
            switch (mix - mix & 3) {
                case 0:
                    acc = t - t;
                    break;
                case 1:
                    t *= acc;
                    break;
                case 2:
                    t += c * mix ^ (t ^ t);
                    break;
                default:
                    mix += acc * t - (t << (mix & 0x1f));
                    break;
            }
            tmp = t - (acc * acc + (this.seed + mix) * 791);
            // Clearing the sign bit keeps the modulo non-negative, so the bucket index is 0..10;
            // each char adds 1..4, so the counts sum to between n and 4n.
            counts[((Integer.rotateLeft(acc, 29) + tmp ^ mix) & 0x7fffffff) % 11] += (tmp & 3) + 1;
        }
        return counts;
    }

    /**
     * Copies the map with each key prefixed by {@code tag} and suffixed by a mixed hex code.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String tag) {
        int mix = this.seed;
        Integer.bitCount(mix);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a fresh empty map rather than null.
        if (in == null) {
            return out;
        }
        // A null tag acts as no prefix.
        if (tag == null) {
            tag = "";
        }
        // state is carried across entries, so an entry's suffix depends on every entry before it
        // in the input map's iteration order.
        int state = 398873479;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key and a literal "null" key
            // can map to the same new key.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int current = this.seed;
            int base = (state + current) * 419 - (current + mix);
            // Three rounds with r = 2, 1, 0; in the else branch r scales mix, so the last round
            // adds 0 to step.
            for (int r = 2; r >= 0; r--) {
                int step;
                // The rotation leaves base unchanged only when its bits repeat with that period,
                // for example base 0 or -1, or a rotation distance of 0.
                if (Integer.rotateLeft(base, state & 0x1f) == base) {
                    step = base - h;
                } else {
                    state += this.seed;
                    step = mix * r;
                }
                state ^= step;
            }
            state -= ((h | state) ^ state & 0x102) - Integer.rotateRight(mix, mix & 0x1f);
            mix = (base | state) ^ base & 0x1c0;
            int e2 = mix * mix - (Integer.highestOneBit(this.seed) ^ mix);
            // The suffix is lowercase hex without leading zeros, 1 to 8 characters; with tag "x",
            // key "a" and code 0x1f the new key is "xa1f".
            String newKey = tag + k + Integer.toHexString(Integer.rotateLeft(state, 2) ^ mix ^ e2);
            // If two entries produce the same new key, the later put replaces the earlier value;
            // LinkedHashMap keeps first-insertion order.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups up to 32 mixed values into shards 0..3.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] xs) {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int key = 398873477;
        int acc = reversed ^ 0x17c65385;
        // Null gives an empty map; only the first 32 ints are grouped.
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int t = acc + (mix + v - (Integer.reverseBytes(v) ^ mix));
            Integer.rotateRight(mix, mix & 0x1f);
            for (int g = 0; g < 2; g++) {
                t -= key ^ mix;
            }
            for (int g = 0; g < 4; g++) {
                int current = this.seed;
                // With a positive seed this holds unless key + seed overflows, and with a negative
                // seed it fails unless the sum wraps upward.
                if (key + current >= key) {
                    t = (t + v) * 839 + (current + mix);
                } else {
                    mix ^= Integer.rotateRight(t, t & 0x1f);
                }
            }
            key = key - mix ^ (Integer.reverse(v) ^ mix);
            acc = t - (((t | v) ^ t & 0x181) - (mix + mix));
            // The sign bit is cleared before % 4, so the shard is always 0..3.
            int shard = ((Integer.rotateLeft(key, 3) ^ mix ^ acc) & 0x7fffffff) % 4;
            // Shards appear in the map in order of first use, shards that receive nothing are
            // absent, and each list stores v ^ acc in input order, not the raw value.
            buckets.computeIfAbsent(shard, k -> new ArrayList<>()).add(v ^ acc);
        }
        return buckets;
    }

    /**
     * Maps up to 32 ints to mixed ints.
     */
    public int[] transformInts(int[] input) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int state = 398873816;
        int sum = reversed ^ 0x17c654d8;
        // The output has min(length, 32) ints; null yields an empty array.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // sum and state persist between elements, so each output depends on every earlier
            // input.
            mix += sum;
            int x = (sum >> (this.seed & 0x1f)) - (state + sum) * 683;
            int y = (x | v) ^ x & 0x2cd ^ x;
            int z = y + (y ^ mix);
            for (int p = 0; p < 2; p++) {
                int rotated = Integer.rotateLeft(z, this.seed & 0x1f);
                int current = this.seed;
                mix = rotated - (sum + current) * 853;
                sum ^= mix - current;
            }
            for (int q = 0; q < 2; q++) {
                // Subtraction binds tighter than &, so the shift distance is (mix - (sum + v -
                // (sum ^ mix))) & 0x1f.
                mix = (z >>> (mix - (sum + v - (sum ^ mix)) & 0x1f)) - (Integer.reverse(z) ^ sum);
            }
            state = z ^ (mix + sum) * 617;
            // Each output takes its final value from state, mix and sum after the element is
            // processed.
            out[i] = Integer.rotateLeft(state, 15) ^ mix ^ sum;
        }
        return out;
    }

    /**
     * Produces up to 64 mixed longs.
     */
    public List<Long> sequenceLongs(int count) {
        // count feeds the starting mask, so sequences for different counts are not prefixes of one
        // another in general.
        int mask = seed ^ count;
        int reversed = Integer.reverseBytes(mask);
        int a = 398873375;
        int s = reversed ^ 0x17c6531f;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64; a negative count gives an empty list and anything above 64
        // gives 64 values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // The selector is (s - a) & 3, which picks one of the four update rules.
            switch (s - a & 3) {
                case 0:
                    a ^= a - i + (s + seed);
                    break;
                case 1:
                    a ^= (seed + a) * 257 - (s ^ Integer.reverse(mask));
                    break;
                case 2:
                    a += (seed ^ mask) + s * a;
                    break;
                default:
                    a -= s + seed;
                    break;
            }
            Integer.reverseBytes(a);
            int shifted = mask << (seed & 0x1f);
            int rotated = Integer.rotateRight(shifted, shifted & 0x1f);
            // a ^ a is zero, so zero adds nothing here or in t1.
            int zero = a ^ a;
            mask = rotated + zero;
            // + binds tighter than ^, so t1 is shifted ^ ((mask | a) ^ (mask & 0x361)).
            int t1 = shifted ^ zero + ((mask | a) ^ mask & 0x361);
            // The product wraps, so the first branch depends on the overflowed value of seed * t1.
            if (seed * t1 > t1) {
                s = t1 + (a + i);
                mask ^= (mask ^ a) + (mask >> (mask & 0x1f));
            } else {
                s = t1 + (a - mask);
            }
            // Packs a 64-bit value: the high word is (rotl(a,29) - s) ^ mask, and the low word is
            // a, masked so that its sign does not reach the high word.
            out.add((long) (Integer.rotateLeft(a, 29) - s ^ mask) << 32 ^ a & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scrambles a single int.
     */
    public int scrambleInt(int v) {
        int u = seed ^ v;
        int w = Integer.reverseBytes(u) ^ 0x17c652c2;
        // The selector is (w * v) & 3, so one of cases 0 through 3 runs.
        switch (w * v & 3) {
            case 0:
                // + binds tighter than ^ and >>>, so this adds (u >>> (v & 0x1f)) ^ (w +
                // 398873282).
                u += u >>> (v & 0x1f) ^ w + 398873282;
                break;
            case 1:
                w -= (398873282 + w) * 373;
                break;
            case 2:
                w += (Integer.highestOneBit(u) ^ w) + (398873282 + u);
                break;
            case 3:
                w ^= u << (v & 0x1f) ^ (Integer.reverse(398873282) ^ u);
                break;
            default:
                w += 398873282 - v;
                break;
        }
        // w ^ w cancels, so x depends only on the constant's lowest set bit.
        int x = Integer.lowestOneBit(398873282) ^ w ^ w;
        int y = u - (Integer.highestOneBit(seed) ^ 0x17c652c2);
        // Four rounds; the comparison uses a wrapped product, so the branch taken can change from
        // round to round as y changes.
        for (int k = 0; k < 4; k++) {
            if ((y + x) * 933 >= 398873282) {
                y = 398873282 - y + (y & 0x14 ^ (y | x));
            } else {
                y += y - seed ^ (x ^ x);
            }
        }
        // Two left rotations by different distances and the XOR with y spread each bit of y across
        // the result.
        return x ^ (y ^ Integer.rotateLeft(Integer.rotateLeft(y, 2) ^ 0x17c652c2, 7));
    }

    /**
     * Mixes up to 32 ints and insertion-sorts the result.
     */
    public int[] sortMixed(int[] a, boolean descending) {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int tmp = 398873408;
        int acc = reversed ^ 0x17c65340;
        // At most 32 values are mixed; null or empty input returns an empty array.
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = acc + (acc * v + (tmp + acc) * 231);
            acc = t ^ (mix >> (this.seed & 0x1f)) + ((t | tmp) ^ t & 0x396);
            // Uses the popcount of the input value and tmp to choose one of four ways to derive
            // the next mix.
            int sel = (Integer.bitCount(v) ^ tmp) & 3;
            int next;
            switch (sel) {
                case 0:
                    next = mix + (mix >> (v & 0x1f));
                    break;
                case 1:
                    next = mix ^ ((Integer.highestOneBit(tmp) ^ tmp) - (Integer.bitCount(this.seed) ^ mix));
                    break;
                case 2:
                    next = mix ^ (mix + tmp);
                    break;
                default:
                    // Only sel 3 reaches this branch, so next is mix + tmp - v.
                    next = mix + (sel != 3 ? tmp * tmp : tmp - v);
                    break;
            }
            mix = next - (acc - v - Integer.rotateRight(tmp, next & 0x1f));
            int rotated = Integer.rotateRight(mix, this.seed & 0x1f);
            tmp = (tmp ^ Integer.bitCount(mix)) + rotated;
            // Outputs are produced in input order here and reordered by the sort below.
            out[i] = Integer.rotateLeft(tmp, 25) + acc ^ mix;
        }

        // Insertion sort; with descending false [5, 1, 3] becomes [1, 3, 5], and with true it
        // becomes [5, 3, 1]. n is at most 32, so the quadratic cost stays small.
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so the sort is stable and the loop ends
            // at j = -1 or at the first element that does not need to move.
            while (j >= 0 && (descending
                    ? out[j] < v
                    : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot freed by the shifting above, where v belongs.
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Groups up to 32 mixed values into shards 0..8.
     */
    public Map<Integer, List<Integer>> bucketByIndex(int[] nums) {
        int mix = this.seed;
        // parity starts from the bit-reversed seed and is updated once per element, so it links
        // each element to all earlier ones.
        int parity = Integer.reverse(mix) ^ 0x17c65559;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int rotated = Integer.rotateLeft(parity, 25);
            int current = this.seed;
            int t = parity ^ (rotated ^ (parity ^ current));
            parity = t ^ ((mix | t) ^ mix & 0xdd ^ mix - 398873945);
            mix = (mix + (parity + parity) * 373 + current) * 65;
            for (int j = 2; j > 0; j--) {
                // The unsigned shift is compared to j, which is 2 and then 1 over the two rounds.
                if (parity >>> (this.seed & 0x1f) == j) {
                    mix ^= mix - v;
                } else {
                    parity -= Integer.reverseBytes(398873945) ^ mix ^ parity >> (parity & 0x1f);
                }
            }
            // The sign bit is cleared before % 9, so shards fall in 0..8.
            int shard = ((Integer.rotateLeft(398873945, 20) + parity ^ mix) & 0x7fffffff) % 9;
            // Lists keep input order and hold v ^ parity; empty shards are absent.
            buckets.computeIfAbsent(shard, k -> new ArrayList<>()).add(v ^ parity);
        }
        return buckets;
    }

    /**
     * Produces one mixed value per input slot and insertion-sorts them.
     */
    public int[] mixAndSort(int[] in, boolean descending) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int b = 398873598;
        int z = reversed ^ 0x17c653fe;
        // The array has min(length, 32) slots; null input gives an empty array.
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int shift = mix & 0x1f;
            // The rotation amount comes from mix, which is b * b from the previous element, so z
            // changes only when b rotated by that amount differs from it.
            if (Integer.rotateRight(b, shift) != z) {
                z = Integer.rotateRight(mix, shift);
            }
            mix = b * b;
            int t = b + (Integer.reverse(this.seed) ^ b);
            // t >>> (z & 0x1f) shifts by 0..31 bits, so at distance 0 b becomes t + t.
            b = t + (t >>> (z & 0x1f));
            arr[i] = Integer.rotateLeft(b, 15) - z ^ mix;
        }

        // simple insertion sort
        for (int i = 1; i < n; i++) {
            // key is the value being inserted; elements larger than it (or smaller, when
            // descending) move one slot right.
            int key = arr[i], j = i - 1;
            while (j >= 0 && (descending
                    ? arr[j] < key
                    : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Mixes a single int.
     */
    public int mixIntTwo(int v) {
        int z = seed ^ v;
        int b = Integer.reverseBytes(z) ^ 0x17c652b7;
        // The subtraction binds after both XORs, so p is (0x17c652b7 ^ (398873271 * v)) - (v ^ z).
        int p = (0x17c652b7 ^ 398873271 * v) - (v ^ z);
        int q = b + p ^ seed * b;
        for (int i = 0; i < 4; i++) {
            // Compares the top set bit of b XOR q with 9; otherwise p is updated from b alone.
            if ((Integer.highestOneBit(b) ^ q) == 9) {
                p -= q - seed + (Integer.bitCount(b) ^ q);
            } else {
                p ^= b - p;
            }
        }
        // + and - bind before ^, so the last term is b - (q - b).
        return q ^ Integer.rotateLeft(p, 10) ^ b - (q - b);
    }

    /**
     * Folds up to 16x16 matrix cells into a 64-bit fingerprint.
     */
    public long foldMatrix(int[][] m) {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 398873230;
        int base = reversed ^ 0x17c6528e;
        // Up to 16 rows are read; a null matrix folds to the seed-only state.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // Null rows are skipped, and rows may differ in length; each contributes at most 16
            // cells.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                // The XOR is negative exactly when base and acc differ in sign.
                if ((base ^ acc) < 0) {
                    acc += Integer.rotateRight(acc, this.seed & 0x1f);
                } else {
                    base -= this.seed ^ acc;
                }
                // The cell value chooses the rotation distance, so v and v + 32 rotate acc
                // equally; v enters in full later through rev.
                base = (base ^ mix) - Integer.rotateRight(acc, v & 0x1f);
                Integer.rotateLeft(acc, base & 0x1f);
                for (int i = 0; i < 3; i++) {
                    mix = mix & 0x4c ^ (mix | acc);
                }
                int current = this.seed;
                int t = acc ^ acc * current;
                mix -= current * t ^ mix + mix;
                int rev = Integer.reverseBytes(v) ^ base;
                // acc takes in the cell's popcount and its byte-reversed value, so both bit count
                // and byte order affect the fingerprint.
                acc = t - (Integer.bitCount(v) ^ base ^ rev);
            }
        }
        // Packs two words: the high word is (rotl(acc,1) - base) ^ mix and the low word is acc.
        return (long) (Integer.rotateLeft(acc, 1) - base ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces up to 64 mixed longs.
     */
    public List<Long> buildLongList(int count) {
        int reversed = Integer.reverse(seed ^ count);
        int acc = 398873668;
        int note = reversed ^ 0x17c65444;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64; count also seeds note through reversed, so it shapes every
        // value.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // back counts down from n - 1 to 0 and enters the split test below.
            int back = n - 1 - i;
            for (int j = 0; j < 3; j++) {
                if ((Integer.reverse(seed) ^ acc) != acc) {
                    Integer.rotateRight(acc, j & 0x1f);
                }
            }
            int mixed = (acc >>> (seed & 0x1f)) + (note + acc);
            // Removes acc's highest set bit, so low is acc with its top set bit cleared, or 0 when
            // acc is 0.
            int low = acc - (Integer.highestOneBit(acc) ^ acc);
            int t = note - (Integer.bitCount(note) ^ mixed ^ seed * note);
            note = t + Integer.rotateLeft(t, mixed & 0x1f);
            int k;
            // A left shift by low & 0x1f is compared with back; the branch chosen decides how k is
            // built.
            if (low << (low & 0x1f) != back) {
                mixed -= ((note | note) ^ note & 0x2d2) + (back ^ low);
                k = seed ^ low;
            } else {
                k = (seed | mixed) ^ mixed & 0x1da ^ note >>> (note & 0x1f);
            }
            // acc is rebuilt from low and k each step, so each value depends on all earlier steps.
            acc = low ^ k;
            // The high word mixes acc, mixed and note; the low word is acc.
            out.add((long) (Integer.rotateLeft(acc, 13) ^ mixed ^ note) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes up to 32 ints and selection-sorts the result.
     */
    public int[] selectionSort(int[] a, boolean descending) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int tag = 398873367;
        int mask = bits ^ 0x17c65317;
        // At most 32 inputs; the result array matches that length.
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            mask = (tag + v) * 503 + (tag - mask);
            int d = this.seed * mask + Integer.rotateRight(mix, mask & 0x1f) + (this.seed ^ mix);
            // The wrapped product decides whether mix absorbs v and d here or mask loses d's
            // popcount.
            if ((mask + v) * 175 < mask) {
                d ^= Integer.reverseBytes(mix) ^ mix;
                mix = mix + v + d * mix;
            } else {
                mask -= Integer.bitCount(d) ^ mask;
            }
            tag = d + mask;
            // mix is squared each step, so small differences in earlier state spread quickly.
            mix = mix * mix + (mask + tag) * 809;
            r[i] = Integer.rotateLeft(tag, 18) ^ mix ^ mask;
        }

        // Selection sort: for each i, m ends at the index of the smallest remaining value, or the
        // largest when descending, which is then swapped into slot i.
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (descending
                        ? r[j] > r[m]
                        : r[j] < r[m]) {
                    m = j;
                }
            }
            // When m equals i the swap leaves the array unchanged.
            int t = r[i];
            r[i] = r[m];
            r[m] = t;
        }
        return r;
    }

    /**
     * Alternative fold of up to 16x16 matrix cells into a 64-bit fingerprint.
     */
    public long foldMatrixAlt(int[][] m) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int base = 398873663;
        int acc = bits ^ 0x17c6543f;
        // A null matrix or null rows are skipped; at most 16 by 16 cells are read.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                // Two rounds with i = 1 then 0; when the else branch runs with i = 0, mix becomes
                // zero.
                for (int i = 1; i >= 0; i--) {
                    if (mix >>> (acc & 0x1f) > acc) {
                        acc ^= Integer.rotateRight(base, base & 0x1f) - (this.seed ^ base);
                    } else {
                        mix *= i;
                    }
                }
                int u = base ^ (base ^ acc) - (mix + mix) * 253;
                mix += (acc << (mix & 0x1f)) + this.seed * acc;
                // A rotation by 0 returns acc unchanged, so this tests acc == u.
                if (Integer.rotateRight(acc, 0) == u) {
                    int current = this.seed;
                    base = (mix ^ current) + (u + current);
                } else {
                    base = u - (mix - acc);
                }
                // The cell value enters only through (v | base) ^ (base & 0x342), so v bits
                // already set in base have no effect.
                acc -= (base + base) * 35 + ((v | base) ^ base & 0x342);
            }
        }
        // The high word is (rotl(base,21) + acc) ^ mix and the low word is base, not acc as in the
        // other folds.
        return (long) (Integer.rotateLeft(base, 21) + acc ^ mix) << 32 ^ base & 0xffffffffL;
    }

    /**
     * Running (subtractive) scan of mixed values into longs.
     */
    public long[] cumulateLongs(int[] in) {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int base = 398873769;
        int d = reversed ^ 0x17c654a9;
        // At most 32 inputs; the output has one running value per input.
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each input are used, as the rotation distance of mix.
            base ^= Integer.rotateLeft(mix, in[i] & 0x1f);
            switch (base - base & 3) {
                case 0:
                    base -= this.seed ^ mix;
                    break;
                case 1:
                    mix ^= base - mix - this.seed * d;
                    break;
                case 2:
                    mix = Integer.rotateRight(base, mix & 0x1f);
                    break;
                default:
                    mix -= mix - d ^ (this.seed ^ d);
                    break;
            }
            int t = d ^ (Integer.rotateRight(base, mix & 0x1f) ^ (this.seed ^ d));
            d = t + (Integer.reverseBytes(t) ^ t);
            for (int j = 0; j < 3; j++) {
                int u = base + (base - this.seed - (Integer.reverseBytes(this.seed) ^ d));
                // Subtraction binds before the outer minus, so base becomes u - (u + seed - (seed
                // ^ d)).
                base = u - (u + this.seed - (this.seed ^ d));
            }
            mix = (mix + mix) * 85;
            // running falls by each packed value, so out[i] is the negative sum of the first i + 1
            // packed values; for values p0 and p1 the output is [-p0, -p0 - p1], wrapping in long
            // arithmetic.
            running -= (long) (Integer.rotateLeft(base, 4) - d ^ mix) << 32 ^ base & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Hashes up to 16x16 matrix cells, each row read backwards.
     */
    public long hashMatrix(int[][] m) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 398873304;
        int q = reversed ^ 0x17c652d8;
        // Up to 16 rows; null rows are skipped and each row contributes at most 16 cells.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells are taken from the end of the row backwards, so within a row the first
                // cell is mixed last.
                int p = acc + m[i][cols - 1 - j] * acc;
                int t = mix + (Integer.reverse(q) ^ q);
                int current = this.seed;
                acc = p + (p + q - (q - current));
                // The selector is ((q + seed) * 333) & 3; values 2 and 3 both take the last
                // branch.
                int sel = (q + current) * 333 & 3;
                if (sel == 0) {
                    q += ((t | acc) ^ t & 0x12f) + (q >>> (current & 0x1f));
                } else if (sel == 1) {
                    int w = acc | q;
                    q ^= (acc & 0x127 ^ w) - (w ^ q & 0x3ae);
                } else {
                    q ^= (q | acc) ^ q & 0x4c;
                }
                mix = t ^ ((q | q) ^ q & 0x239);
            }
        }
        // High word (rotl(acc,22) - q) ^ mix, low word acc.
        return (long) (Integer.rotateLeft(acc, 22) - q ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Cuts the first 64 chars into pieces at points chosen by the mixing state.
     */
    public String[] splitWords(String s) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int curr = 398873744;
        int acc = bits ^ 0x17c65490;
        // Null input yields an empty array.
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            acc += Integer.highestOneBit(acc) ^ acc ^ ((acc | mix) ^ acc & 0x8c);
            curr = (curr + ((this.seed ^ curr) + (acc ^ mix)) ^ Integer.reverse(acc)) - ((mix | mix) ^ mix & 0x2c7);
            for (int j = 0; j < 2; j++) {
                if ((curr ^ mix) < j) {
                    mix -= mix + curr;
                } else {
                    mix ^= acc - acc - (mix - this.seed);
                }
            }
            // Each char is appended before the cut test, so every piece is non-empty and the
            // pieces joined in order equal the first 64 chars.
            buf.append(c);
            // Tests bit 2 of the mixed value; a clear bit ends the current piece after this char.
            if (((Integer.rotateLeft(curr, 11) - acc ^ mix) & 4) == 0) {
                words.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Any trailing chars left after the last cut form the final piece.
        if (buf.length() > 0) {
            words.add(buf.toString());
        }
        return words.toArray(new String[0]);
    }

    /**
     * Combines two ints.
     */
    public int combineInts(int v, int b) {
        // The three inputs combine by XOR, so swapping v and b leaves base the same; later terms
        // use v again and can differ.
        int base = b ^ v ^ seed;
        int bits = Integer.bitCount(base);
        int acc = 398873611;
        int p = bits ^ 0x17c6540b;
        for (int i = 0; i < 3; i++) {
            acc = Integer.rotateLeft(p, seed * base & 0x1f) ^ p * base;
        }
        // p is built from base's popcount, and + binds before ^, so t is p ^ ((base + v) * 701 +
        // (bitCount(base) ^ base)).
        int t = p ^ (base + v) * 701 + (Integer.bitCount(base) ^ base);
        // The return groups as (((v | base) ^ (base & 0x14b)) - (lowestOneBit(t) ^ base)) ^ base ^
        // (rotl(...) + t).
        return ((v | base) ^ base & 0x14b) - (Integer.lowestOneBit(t) ^ base) ^ base
                ^ Integer.rotateLeft(acc - (seed ^ acc ^ Integer.rotateLeft(t, acc & 0x1f)), 4) + t;
    }

    /**
     * Alternate rekeyer: prefixes keys with {@code tag} and appends a mixed hex code.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> in, String tag) {
        int mix = this.seed;
        Integer.reverse(mix);
        // A null map returns an empty map; a null tag acts as an empty prefix.
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (tag == null) {
            tag = "";
        }
        int base = 398873612;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Each pass overwrites base, so after the loop base is mix rotated right by 1, and mix
            // stays at the seed throughout.
            for (int i = 0; i < 2; i++) {
                base = Integer.rotateRight(mix, i & 0x1f);
            }
            int p = base + (base + base);
            int m = mix << (p & 0x1f);
            base = p - (m ^ mix);
            // The suffix depends only on seed, so in one call every key gets the same hex suffix
            // and distinct keys stay distinct; a null key still becomes "null".
            String nk = tag + k + Integer.toHexString(Integer.rotateLeft(base, 10) - m ^ mix);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Histogram of the first 64 chars, read backwards, over 7 buckets.
     */
    public int[] charBuckets(String s) {
        // This local copy shadows the field and is changed per char, while this.seed keeps reading
        // the field.
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int acc = 398873255;
        int tmp = bits ^ 0x17c652a7;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        int[] cnt = new int[7];
        for (int i = 0; i < n; i++) {
            // Characters are read from index n - 1 down to 0, so only the first 64 chars count,
            // taken in reverse.
            char c = str.charAt(n - 1 - i);
            tmp ^= acc - this.seed - ((seed | seed) ^ seed & 0x53);
            int diff = acc - tmp;
            seed += (tmp ^ acc) + diff;
            for (int j = 0; j < 3; j++) {
                int t = seed + this.seed * seed;
                seed = t + (t + t) * 657;
            }
            // A fresh three-entry array of shift sources per char; each entry is masked to 0..31
            // when used as a rotation distance.
            int[] shifts = new int[3];
            acc -= diff ^ (Integer.reverseBytes(tmp) ^ tmp);
            shifts[0] = tmp >>> (tmp & 0x1f);
            shifts[1] = acc - c;
            shifts[2] = tmp >>> (acc & 0x1f);
            for (int j = 0; j < 3; j++) {
                seed -= Integer.rotateLeft(tmp, shifts[j] & 0x1f) + (this.seed ^ seed);
            }
            // The sign bit is cleared before % 7, giving buckets 0..6; each char adds 1..4.
            cnt[((Integer.rotateLeft(acc, 28) + tmp ^ seed) & 0x7fffffff) % 7] += (tmp & 3) + 1;
        }
        return cnt;
    }

    /**
     * Mixes a single int.
     */
    public int mixSingle(int v) {
        int x = this.seed ^ v;
        // x - x is zero, so y is the bit-reversed x XOR the constant.
        int y = (Integer.reverse(x) ^ 0x17c651f2) + (x - x);
        int w = 0x17c651f2 ^ Integer.lowestOneBit(398873074);
        for (int k = 0; k < 3; k++) {
            // w ^ w is zero, so only the k = 0 round takes the first branch; rounds 1 and 2 update
            // w.
            if ((w ^ w) == k) {
                x -= y + v;
            } else {
                w += x * k ^ (seed ^ x);
            }
        }
        // (y ^ v) == y holds exactly when v is 0, so v = 0 takes the first branch and any other v
        // sets x to y + v.
        if ((y ^ v) == y) {
            int z = w >>> (x & 0x1f) ^ y;
            y = z - (w * w + Integer.rotateRight(z, w & 0x1f));
        } else {
            x = y + v;
        }
        int t = x - y * y;
        int u = t * w;
        // - binds before ^, so the result is t ^ (rotl(w,23) - u).
        return t ^ Integer.rotateLeft(w, 23) - u;
    }

    /**
     * Maps the first 64 chars to printable chars in the range 32..95.
     */
    public String encodeText(String s) {
        int m = seed;
        // acc starts from the bit-reversed seed, and m starts at the seed and absorbs each char.
        int acc = Integer.reverse(m) ^ 0x17c6534d;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            // The product wraps; when it equals m, m absorbs a seed multiple instead of acc
            // stepping down.
            if (398873421 * acc != m) {
                acc -= 868809431;
            } else {
                m += seed * 398873421;
            }
            int x = acc ^ (acc ^ m) + (0x17c6534d ^ acc);
            int y = m - (x >>> (c & 0x1f));
            m = y ^ y - c + (y >> (y & 0x1f));
            // Three rounds with j = 2, 1, 0; the comparison x + j >= m decides which of the two
            // updates runs.
            for (int j = 2; j >= 0; j--) {
                if (x + j >= m) {
                    x += 398873421 << (m & 0x1f);
                } else {
                    m += 398873421 >> (m & 0x1f) ^ 398873421 * j;
                }
            }
            acc = (m >> (x & 0x1f)) - (x & 0x2b2 ^ (x | x));
            // (value & 0x3f) + 32 keeps every output char in 32..95, ASCII space to underscore,
            // and output length equals min(length, 64).
            sb.append((char) (((Integer.rotateLeft(398873421, 8) ^ m ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts up to 32 trimmed tokens, each suffixed with a mixed hex digit pair.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 398873937;
        int h = reversed ^ 0x17c65551;
        // At most 32 tokens are counted; a null array gives an empty map.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null token hashes to 0 and is later keyed as the empty string plus a suffix.
            int th = (t == null ? 0 : t.hashCode());
            for (int j = 3; j > 0; j--) {
                // & binds before ^, so the test compares (seed | h) ^ (h & 0x19d) with a.
                if (((seed | h) ^ h & 0x19d) != a) {
                    h ^= a - th;
                } else {
                    h += h + b - (Integer.reverse(h) ^ h);
                }
            }
            a += b * a ^ b * th;
            b = Integer.rotateRight(b, h & 0x1f);
            int current = seed;
            if (a * current != h) {
                int u = h + current * h;
                h = u + (u + b);
            } else {
                b ^= b - b;
            }
            h += th ^ h;
            // Trimming happens only for the key; the hash above used the untrimmed token.
            String base = (tokens[i] == null ? "" : tokens[i].trim());
            // The suffix is value & 0x1f in lowercase hex, so it is "0" through "1f"; the same
            // trimmed text can land under different keys depending on position.
            String key = base + Integer.toHexString((Integer.rotateLeft(b, 5) ^ a ^ h) & 0x1f);
            Integer cur = map.get(key);
            // Equal keys add to one count, and LinkedHashMap keeps first-seen order.
            map.put(key, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    /**
     * Running sum of mixed values over up to 32 ints.
     */
    public long[] accumulateLongs(int[] in) {
        int mix = this.seed;
        int acc = Integer.bitCount(mix) ^ 0x17c653e1;
        // At most 32 inputs; one running value per input.
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int j = 0; j < 2; j++) {
                // The left side depends only on the seed, so the choice moves only as mix changes.
                if ((Integer.bitCount(seed) ^ 0x17c653e1) < mix) {
                    mix *= acc;
                } else {
                    mix -= Integer.lowestOneBit(acc) ^ 0x17c653e1;
                }
            }
            int t = mix * mix;
            int current = seed;
            acc = (mix ^ (t ^ t)) + current;
            // Under wrapping arithmetic, the next line leaves mix equal to minus the seed.
            int w = v + 398873569;
            mix = w - (current + w);
            for (int k = 0; k < 4; k++) {
                acc += mix - acc - (mix ^ 0x17c653e1);
            }
            // The low word of each added term is the constant masked to 32 bits and the high word
            // carries acc and mix; running adds it, wrapping in long arithmetic.
            running += (long) (Integer.rotateLeft(398873569, 21) + acc ^ mix) << 32 ^ 398873569 & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Counts up to 32 trimmed tokens, each suffixed with a mixed hex code.
     */
    public Map<String, Integer> countTokensHex(String[] tokens) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int state = 398873777;
        int sigBit = reversed ^ 0x17c654b1;
        // At most 32 tokens; a null array gives an empty map.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            // The untrimmed token's hash feeds the mix; null counts as 0.
            int h = (tok == null ? 0 : tok.hashCode());
            for (int r = 2; r > 0; r--) {
                sigBit -= a - a ^ sigBit * sigBit;
                int high = Integer.highestOneBit(seed) ^ state;
                state -= high + ((state | seed) ^ state & 0xcf);
            }
            int tmp = (state ^ seed) - (state - h);
            // tmp - tmp is zero, so a becomes tmp + seed * tmp.
            a = tmp + (tmp - tmp + seed * tmp);
            for (int r = 1; r >= 0; r--) {
                if ((a ^ a) < 28) {
                    a += Integer.rotateLeft(a, state & 0x1f);
                } else {
                    a = a + r ^ ((sigBit | state) ^ sigBit & 0x98);
                }
            }
            state += Integer.rotateRight(a, seed & 0x1f) ^ a * sigBit;

            String base = tokens[i] == null ? "" : tokens[i].trim();
            // Suffix is 0..31 in lowercase hex, one or two characters.
            String key = base + Integer.toHexString(
                    (Integer.rotateLeft(state, 26) ^ a ^ sigBit) & 0x1f);

            Integer cur = m.get(key);
            // Repeated keys add to their count; first-seen order is kept.
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Maps the first 64 chars, read backwards, to printable chars in the range 32..95.
     */
    public String scrambleText(String s) {
        int reversed = Integer.reverseBytes(seed);
        int state = 398873750;
        int acc = reversed ^ 0x17c65496;
        String str = s == null ? "" : s;
        // Only the first 64 chars are used, read from the end backwards.
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int low = Integer.lowestOneBit(state) ^ acc;
            int d = state - seed * state;
            int score = (low + d) * 213 + (Integer.reverse(acc) ^ acc);
            // Precedence groups this as acc += (acc + c) ^ (score + d).
            acc += acc + c ^ score + d;
            state = d + ((score << (c & 0x1f)) + (Integer.highestOneBit(score) ^ score));
            // The mask and +32 keep each output char in 32..95; output length equals min(length,
            // 64).
            out.append((char) (((Integer.reverseBytes(score) ^ score ^ Integer.rotateLeft(state, 15) ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Alternate generator of up to 64 mixed longs.
     */
    public List<Long> sequenceLongsAlt(int count) {
        int m = seed ^ count;
        int reversed = Integer.reverse(m);
        int b = 398873830;
        int a = reversed ^ 0x17c654e6;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, and count also seeds m.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // back runs from n - 1 down to 0 and takes part in both the branch test and t2.
            int back = n - 1 - i;
            int c;
            if (Integer.rotateRight(b, m & 0x1f) <= back) {
                // a ^ a is zero, so t equals m.
                int t = m ^ (a ^ a);
                c = t ^ (seed + t) * 81;
            } else {
                c = (m + seed) * 969;
            }
            int t2 = back + a;
            int u = c - ((b >>> (back & 0x1f)) - t2);
            int w = (b ^ (Integer.highestOneBit(seed) ^ b) + Integer.rotateRight(u, b & 0x1f)) - (a + a) * 581;
            m = Integer.rotateLeft(w, a & 0x1f) + (u + a) * 581;
            b = w + (seed + w);
            // This loop body runs once, with j = 0.
            for (int j = 0; j < 1; j++) {
                if ((m + j) * 819 == 26) {
                    m = t2 + (a >>> (b & 0x1f));
                } else {
                    b += m - j - (a ^ m);
                }
            }
            // High word (rotl(b,20) + a) ^ m, low word b.
            out.add((long) (Integer.rotateLeft(b, 20) + a ^ m) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into a 64-bit code.
     */
    public long foldLongArray(long[] in) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int p = 398872979;
        int m = reversed ^ 0x17c65193;
        // At most 32 longs, read in index order, unlike foldLongs.
        int n = (in == null ? 0 : Math.min(in.length, 32));
        for (int i = 0; i < n; i++) {
            long v = in[i];
            // The high and low halves are XOR-folded into one int before mixing.
            int l = (int) (v ^ v >>> 32);
            for (int j = 0; j < 4; j++) {
                if ((mix ^ mix) == 12) {
                    m ^= (Integer.bitCount(m) ^ mix) + (seed + mix) * 553;
                } else {
                    p ^= m + m;
                }
            }
            int shift = p & 0x1f;
            int rot = mix ^ Integer.rotateLeft(p, shift) + Integer.rotateRight(m, shift);
            mix = rot - (m - rot);
            // Precedence makes the second term ((l | mix) ^ (mix & 0x69)) ^ (m - mix).
            p = (p ^ p + p) + ((l | mix) ^ mix & 0x69 ^ m - mix);
        }
        // High word rotl(p,10) ^ mix ^ m, low word p.
        return (long) (Integer.rotateLeft(p, 10) ^ mix ^ m) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Cuts the first 64 chars, read backwards, into pieces at points chosen by the mixing state.
     */
    public List<String> splitTokens(String s) {
        int parity = this.seed;
        int reversed = Integer.reverseBytes(parity);
        int p = 398873937;
        int mask = reversed ^ 0x17c65551;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first 64 chars backwards, so each token holds chars in reverse order and
            // the tokens joined in order spell the reversed prefix.
            char c = str.charAt(n - 1 - i);
            parity -= seed + p + (Integer.highestOneBit(c) ^ mask);
            int t = p ^ Integer.rotateLeft(parity, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Subtracting parity + t from parity leaves -t, which replaces parity in each of
                // the three rounds.
                parity -= parity + t;
                mask ^= parity ^ parity;
            }
            int u = t ^ Integer.rotateRight(mask, c & 0x1f);
            p = u - (parity + parity - (Integer.reverseBytes(u) ^ mask));
            sb.append(c);
            // Tests the low bit of the mixed value; when it is 0 the token ends after this char,
            // so every token is non-empty.
            if (((Integer.rotateLeft(p, 10) - mask ^ parity) & 1) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Leftover chars after the last cut form the final token.
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens;
    }

    /**
     * Mixes an int after passing it through {@link IntMixer}.
     */
    public int mixViaHelper(int in) {
        // A new IntMixer is created on every call; its mixIntTertiary result, not the raw input,
        // is mixed with the seed.
        IntMixer fmx = new IntMixer();
        int base = fmx.mixIntTertiary(in);
        int mask = seed ^ base;
        int reversed = Integer.reverseBytes(mask);
        int acc = 398873201;
        int mostSig = reversed ^ 0x17c65271;
        // mask does not change inside this loop, so acc drops by the same amount three times.
        for (int i = 0; i < 3; i++) {
            acc -= Integer.reverseBytes(mask) ^ mask;
        }
        // Runs once; the wrapped product (acc * 423) decides whether mostSig or mask is updated.
        for (int j = 0; j < 1; j++) {
            if ((acc + j) * 423 > mask) {
                mostSig = seed ^ acc;
            } else {
                mask += acc - mostSig;
            }
        }
        int current = seed;
        int t = base + mostSig;
        int u = mask + (((mostSig | current) ^ mostSig & 0x125) + t * 537);
        int w = mostSig + ((acc + u) * 967 - t * 465);
        int x = u - (acc - w ^ Integer.rotateRight(u, current & 0x1f));
        int y = x ^ (acc + seed) * 101 - ((w | acc) ^ w & 0x10e);
        // & binds before ^ and - before the outer ^, so the rotated value is (((seed | w) ^ (w &
        // 5)) - (y ^ w)) ^ acc.
        return Integer.rotateLeft(((seed | w) ^ w & 5) - (y ^ w) ^ acc, 7) ^ y ^ w;
    }

    /**
     * Maps up to 32 ints to mixed ints.
     */
    public int[] scrambleInts(int[] input) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 398873839;
        int tmp = bits ^ 0x17c654ef;
        // Null gives an empty array; at most 32 ints are mapped.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // tmp takes in v each step and persists, so outputs depend on all earlier inputs.
            tmp = (tmp + v) * 455 - (mix ^ acc);
            int t = acc ^ acc * acc;
            acc = t + (t - tmp);
            // Two rounds, r = 1 then 0; the unsigned shift result is compared with r.
            for (int r = 1; r >= 0; r--) {
                if (tmp >>> (acc & 0x1f) >= r) {
                    mix += (acc >> (this.seed & 0x1f)) - (Integer.bitCount(v) ^ tmp);
                } else {
                    tmp -= mix + r - tmp * mix;
                }
            }
            // - binds before ^, so the output is (rotl(acc,1) - tmp) ^ mix.
            out[i] = Integer.rotateLeft(acc, 1) - tmp ^ mix;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last first, into a 64-bit value.
     */
    public long foldLongsReversed(long[] values) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 398873080;
        int base = reversed ^ 0x17c651f8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Only the first n values are read, last index first.
            long v = values[n - 1 - i];
            int l = (int) (v ^ v >>> 32);
            int t = base + mix;
            mix ^= (acc ^ t) + Integer.rotateLeft(t, l & 0x1f);
            int current = this.seed;
            base = t ^ mix * current;
            // Tests whether base shifted left by mix & 0x1f equals 27; otherwise base grows by
            // base ^ acc.
            if (base << (mix & 0x1f) == 27) {
                mix = mix + mix * l ^ (l + base ^ acc * acc);
            } else {
                base += base ^ acc;
            }
            // acc moves each step by an amount derived only from acc and the seed, not from the
            // input value.
            acc += (acc | current) ^ acc & 0xea;
        }
        // High word (rotl(acc,21) - base) ^ mix, low word acc.
        return (long) (Integer.rotateLeft(acc, 21) - base ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Alternate combiner of two ints.
     */
    public int combineIntsAlt(int v, int w) {
        // XOR makes base the same for (v, w) and (w, v); the rotation distance below uses v alone.
        int base = w ^ v ^ seed;
        int bits = Integer.bitCount(base);
        int acc = 398873469;
        int p = bits ^ 0x17c6537d;
        // Three rounds; the shift is fixed by v, but p and acc build up across rounds.
        for (int i = 0; i < 3; i++) {
            int shift = v & 0x1f;
            int rotated = Integer.rotateLeft(p, shift);
            p += Integer.rotateRight(base, shift) ^ rotated;
            acc += Integer.rotateLeft(base, base & 0x1f);
        }
        int t = (p * base ^ acc * p ^ base) + (p + p) * 555;
        int u = p + (((t | acc) ^ t & 0x377) - ((seed | t) ^ t & 0x57));
        // Integer.bitCount(1) is 1, so the last term is 1 ^ u.
        int x = acc - ((t ^ u) - (Integer.bitCount(1) ^ u));
        // x ^ x is zero, so the result is the XOR of the nested rotation, rotl(x,22) and u.
        return Integer.rotateLeft(Integer.rotateLeft(x, u & 0x1f) + (x + x), x & 0x1f) ^ (x ^ x)
                ^ Integer.rotateLeft(x, 22) ^ u;
    }

    /**
     * Alternate mixing of up to the first 32 bytes of {@code data} into a new array.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        // key plays the role the seed parameter plays in mixBytes, combined with the field seed.
        int word = key ^ this.seed;
        int reversed = Integer.reverse(word);
        int count = 398873022;
        int acc = reversed ^ 0x17c651be;
        // At most 32 bytes; null gives an empty array.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = acc ^ Integer.reverseBytes(acc);
            int current = this.seed;
            // + binds tighter than <<, so the whole sum is shifted by count & 0x1f.
            int shifted = t + ((word | current) ^ word & 0x38) << (count & 0x1f);
            // b is sign-extended, so bytes 0x80..0xFF enter as negative ints.
            acc = word + b + word * current;
            int x = word ^ current + word + Integer.rotateRight(acc, shifted & 0x1f);
            int y = x ^ (this.seed + x) * 331;
            count = shifted ^ shifted * b + (y ^ y);
            int z = y & 0x191 ^ (y | y);
            int u = z + (acc ^ z);
            word = u + (Integer.rotateLeft(acc, b & 0x1f) + (acc ^ u));
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(count, 6) ^ word ^ acc);
        }
        return out;
    }

    /**
     * Mixes up to 32 ints and insertion-sorts the result.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 398873458;
        int tmp = bits ^ 0x17c65372;
        // At most 32 ints; null gives an empty array.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Three rounds folding acc into mix; v is not used until acc is rebuilt.
            for (int r = 0; r < 3; r++) {
                int t = Integer.reverse(mix) ^ acc;
                mix = t + (acc << (t & 0x1f));
            }
            int u = (this.seed + mix) * 291;
            mix ^= Integer.rotateLeft(tmp, acc & 0x1f) ^ u;
            // >> is arithmetic, so a negative tmp shifted by seed & 0x1f stays negative; the
            // byte-reversed v enters here.
            acc = (tmp >> (this.seed & 0x1f)) + (Integer.reverseBytes(v) ^ tmp);
            out[i] = Integer.rotateLeft(acc, 13) + tmp ^ mix;
        }

        // Stable insertion sort, ascending unless descending is true; at most 32 elements.
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (descending
                    ? out[j] < v
                    : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Alternate mixing of up to 32 ints followed by an insertion sort.
     */
    public int[] sortIntsAlt(int[] input, boolean descending) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 398873239;
        int tmp = reversed ^ 0x17c65297;
        // At most 32 ints; null gives an empty array.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // >>> binds tighter than ^, so t is (acc >>> (tmp & 0x1f)) ^ (mix ^ tmp) ^ acc.
            int t = acc >>> (tmp & 0x1f) ^ (mix ^ tmp) ^ acc;
            // mix is unchanged inside this loop, so the same rotation is added twice.
            for (int r = 0; r < 2; r++) {
                t += Integer.rotateLeft(mix, mix & 0x1f);
            }
            // t - t is zero, so tmp is (mix | t) ^ (t & 0xed).
            tmp = ((mix | t) ^ t & 0xed) - (t - t);
            int low = Integer.lowestOneBit(this.seed) ^ t;
            acc = (t + low) * 117;
            // The comparison uses wrapped values, so the branch depends on how tmp - low and acc
            // overflowed.
            if (tmp - low <= acc) {
                mix = (tmp + tmp) * 955 + (v + acc) * 517;
            } else {
                mix = Integer.reverseBytes(this.seed) ^ acc ^ acc - v;
            }
            out[i] = Integer.rotateLeft(acc, 5) + tmp ^ mix;
        }

        // Stable insertion sort in the requested direction.
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (descending
                    ? out[j] < v
                    : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by mixed factors.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 398873240;
        int tmp = bits ^ 0x17c65298;
        // At most 32 doubles; null gives an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the raw IEEE-754 bit pattern feed the mix, so two doubles
            // that differ only in their high bits mix the same.
            int v = (int) Double.doubleToLongBits(values[i]);
            // sel is 0..3; sel 2 and 3 both reach the default branch, where the ternary separates
            // them.
            int sel = (Integer.reverseBytes(acc) ^ tmp) & 3;
            switch (sel) {
                case 0:
                    mix = (acc | tmp) ^ acc & 0x1e6;
                    break;
                case 1:
                    mix = this.seed + acc;
                    break;
                default:
                    tmp -= sel != 2 ? Integer.rotateLeft(acc, mix & 0x1f) : v + mix + ((this.seed | tmp) ^ tmp & 0x203);
                    break;
            }
            acc += mix - (tmp - (tmp + mix + Integer.rotateLeft(acc, mix & 0x1f)));
            tmp = acc + acc ^ ((mix | acc) ^ mix & 0x338);
            for (int r = 0; r < 2; r++) {
                tmp -= mix << (acc & 0x1f);
                acc ^= ((mix | mix) ^ mix & 0x164) - (acc ^ acc);
            }
            // The factor is 1..128 and the divisor at least 1, both positive, so each output keeps
            // its input's sign; zero stays zero, NaN stays NaN and infinities stay infinite. For
            // example, a masked value of 63 with tmp = -3 scales the input by 64 / 4 = 16.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 24) ^ mix ^ tmp) & 0x7f) + 1.0) / (Math.abs((double) tmp) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into pieces at points chosen by the mixing state.
     */
    public List<String> splitChunks(String s) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 398873213;
        int tmp = bits ^ 0x17c6527d;
        // Null input is empty and gives an empty list.
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            for (int r = 1; r >= 0; r--) {
                // acc ^ acc is zero, so the first branch runs whenever tmp is non-zero.
                if ((acc ^ acc) != tmp) {
                    tmp ^= this.seed + tmp ^ (acc ^ c);
                } else {
                    mix = (mix ^ r) + (mix << (tmp & 0x1f));
                }
            }
            int t = acc - (Integer.rotateRight(acc, this.seed & 0x1f) - mix * c);
            int shift = tmp & 0x1f;
            // << binds tighter than ^, and the last term groups as (mix << shift) ^ (mix - c).
            acc = t ^ (mix << shift ^ mix - c);
            mix ^= Integer.rotateRight(acc, mix & 0x1f) - (this.seed + mix) * 847;
            tmp += (tmp >>> shift) + (Integer.highestOneBit(acc) ^ tmp);
            // The char is appended before the cut test, so no chunk is empty and the chunks joined
            // in order equal the first 64 chars.
            sb.append(c);
            // The chunk ends after this char when the low two bits of the mixed value are both 0.
            if (((Integer.rotateLeft(acc, 28) ^ mix ^ tmp) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Trailing chars after the last cut form the last chunk.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Groups up to 32 mixed values into shards 0..12, ordered by shard.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] xs) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 398873436;
        int tmp = bits ^ 0x17c6535c;
        // At most 32 values; null gives an empty map.
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        // TreeMap orders shard keys ascending, unlike the LinkedHashMap used by the other grouping
        // methods.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            for (int r = 0; r < 2; r++) {
                // The doubled and multiplied tmp wraps, so the branch depends on the overflowed
                // value.
                if ((tmp + tmp) * 497 < 17) {
                    mix += (this.seed ^ tmp) + Integer.rotateLeft(acc, v & 0x1f);
                } else {
                    tmp -= (mix | tmp) ^ mix & 0x2f5;
                }
            }
            int shift = acc & 0x1f;
            int t = mix - (tmp + tmp - Integer.rotateRight(acc, shift));
            int shifted = acc << (this.seed & 0x1f);
            for (int r = 0; r < 2; r++) {
                t = t - (acc + t) - Integer.rotateRight(shifted, shift);
            }
            // t ^ t is zero, so tmp becomes shifted.
            tmp = shifted ^ (t ^ t);
            acc -= t << (v & 0x1f);
            mix = t + ((Integer.highestOneBit(t) ^ tmp) - Integer.rotateLeft(acc, t & 0x1f));
            // The sign bit is cleared before % 13, so shards are 0..12.
            int shard = ((Integer.rotateLeft(acc, 6) + tmp ^ mix) & 0x7fffffff) % 13;
            // Each list holds v ^ tmp in input order; empty shards are absent.
            buckets.computeIfAbsent(shard, k -> new ArrayList<>()).add(v ^ tmp);
        }
        return buckets;
    }

    /**
     * Alternate grouping of up to 32 mixed values into shards 0..8.
     */
    public Map<Integer, List<Integer>> groupByShard(int[] xs) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 398873755;
        int tmp = reversed ^ 0x17c6549b;
        // At most 32 values; null gives an empty map.
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            tmp ^= Integer.rotateLeft(mix, this.seed & 0x1f);
            // The selector is (lowestOneBit(mix) ^ acc) & 3, choosing one of four updates.
            switch ((Integer.lowestOneBit(mix) ^ acc) & 3) {
                case 0:
                    mix -= mix * mix - (tmp >>> (acc & 0x1f));
                    break;
                case 1:
                    acc ^= acc - mix;
                    break;
                case 2:
                    mix -= v;
                    break;
                default:
                    acc ^= this.seed ^ tmp;
                    break;
            }
            // mix - tmp can wrap, so a large positive difference may appear negative and take the
            // else branch.
            if (mix - tmp > 17) {
                mix -= acc << (mix & 0x1f);
                acc ^= acc + mix + (this.seed + acc) * 275;
            } else {
                tmp -= mix * v;
            }
            // & binds before ^, so t is (mix & 0x2f4) ^ (mix | mix), that is (mix & 0x2f4) ^ mix.
            int t = mix & 0x2f4 ^ (mix | mix);
            int u = t ^ (t + v) * 915;
            mix = u - (tmp - v - Integer.rotateLeft(tmp, u & 0x1f));
            // Sign bit cleared before % 9, so shards are 0..8.
            int shard = ((Integer.rotateLeft(acc, 26) ^ mix ^ tmp) & 0x7fffffff) % 9;
            buckets.computeIfAbsent(shard, k -> new ArrayList<>()).add(v ^ tmp);
        }
        return buckets;
    }

    /**
     * Alternate running sum of mixed values over up to 32 ints.
     */
    public long[] cumulateLongsAlt(int[] in) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 398873159;
        int tmp = reversed ^ 0x17c65247;
        // At most 32 inputs; one running value per input.
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Under wrapping arithmetic t equals -mix.
            int t = acc - (mix + acc);
            int u = (Integer.rotateLeft(tmp, this.seed & 0x1f) ^ mix * mix) + t - (Integer.highestOneBit(t) ^ t)
                    ^ (Integer.reverse(mix) ^ mix);
            acc = t + ((mix + v) * 519 ^ (mix ^ mix));
            // Two rounds with r = 2 then 1; Integer.reverse(r) puts r's bits at the top of the
            // word.
            for (int r = 2; r > 0; r--) {
                acc ^= (u + v) * 63;
                mix += Integer.reverse(r) ^ mix;
            }
            int shift = u & 0x1f;
            mix += Integer.rotateLeft(mix, shift);
            // u ^ u is zero, so tmp becomes u + (acc << shift).
            tmp = u - ((u ^ u) - (acc << shift));
            // Adds the packed value, high word (rotl(acc,25) + tmp) ^ mix and low word acc, so
            // out[i] is the wrapped sum of the first i + 1 values.
            running += (long) (Integer.rotateLeft(acc, 25) + tmp ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Alternate cutting of the first 64 chars into pieces.
     */
    public String[] splitPieces(String s) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 398873755;
        int tmp = bits ^ 0x17c6549b;
        String str = s == null ? "" : s;
        // Null input is empty; only the first 64 chars are read.
        int n = Math.min(str.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // tmp and mix do not change inside this loop, so acc grows by 3 * tmp * mix, wrapping.
            for (int r = 0; r < 3; r++) {
                acc += tmp * mix;
            }
            int t = tmp + (mix - c);
            acc += (Integer.lowestOneBit(c) ^ t) - (Integer.reverse(c) ^ t);
            int u = t ^ acc >> (mix & 0x1f);
            tmp = u - (u ^ mix);
            // The char is added before the cut test, so every piece is non-empty and the pieces
            // joined in order equal the first 64 chars.
            sb.append(c);
            // The low two bits of the mixed value decide a cut, as in splitChunks but from
            // different state.
            if (((Integer.rotateLeft(acc, 10) ^ mix ^ tmp) & 3) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Trailing chars after the last cut form the final piece.
        if (sb.length() > 0) {
            pieces.add(sb.toString());
        }
        return pieces.toArray(new String[0]);
    }
}
