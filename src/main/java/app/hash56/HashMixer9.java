/*
 * Provides seeded, deterministic integer-mixing routines that turn numbers, arrays, matrices,
 * strings, byte arrays and string maps into hashed ints, packed longs, sorted or bucketed arrays,
 * histograms, printable strings, split pieces and re-keyed maps. Each routine builds its working
 * registers (local, base, r and similar) from the public seed field, a routine-specific constant
 * and its arguments, so seed is the only state shared between calls, and no method writes it.
 * Inputs are capped before processing: 32 array elements, 16 by 16 matrix cells, 64 characters or
 * 64 sequence entries. Null array, string and map arguments count as empty. Results go into newly
 * built arrays, lists, maps or strings, and the methods do not call one another, so any call order
 * gives the same results; only mixInt reaches outside the class, starting from HashMixer6.mixInt.
 */
package app.hash56;

import app.hash141.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer9:
 * Generic utilities for mixing numbers, strings, and collections using a seed.
 * Broad helpers: matrices, checksums, aggregations.
 */
public final class HashMixer9 {
    /**
     * Public and mutable; every method reads it at the start of each call, so assigning a new
     * value changes all later results while leaving earlier ones untouched.
     */
    public int seed = 200507;
    /**
     * Assigned exactly once, in the constructor, to a fixed constant.
     */
    public final long baseKey;

    public HashMixer9() {
        baseKey = 46065230L;
    }

    /**
     * Folds at most the first 32 longs into one packed long, visiting them from index len - 1 down
     * to 0. With 40 inputs, indices 31 to 0 are read and 32 to 39 never are. A null or empty array
     * skips the loop and returns the packing of the starting registers.
     */
    public long mixLongs(long[] values) {
        int local = seed;
        int base = 46066062;
        int r = Integer.reverseBytes(local) ^ 0x2bee98e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int mix = r + (seed * r ^ ((base | r) ^ base & 0x1b0));
            // (local ^ local) is zero and (int) (v ^ v >>> 32) is the low half of v XOR its high
            // half, so t becomes local minus that 32-bit fold times local, wrapping on overflow.
            int t = local + ((local ^ local) - (int) (v ^ v >>> 32) * local);
            t = t - ((t | mix) ^ t & 0x1a);
            // Runs twice, k = 1 then 0; base is updated from t before t is updated from base, so
            // swapping the two statements changes the result.
            for (int k = 2 - 1; k >= 0; k--) {
                base -= Integer.rotateLeft(t, seed & 31) ^ (mix ^ base);
                t += (base >> (t & 31)) + (Integer.reverse(k) ^ mix);
            }
            local = t - Integer.rotateLeft(t, seed & 31);
            r = (mix ^ seed) + (local - base);
        }
        // Parses as ((long) (...) << 32) ^ (base & 0xFFFFFFFFL): the mixed int fills the high 32
        // bits and base, zero-extended by the mask, fills the low 32 bits; base = -1 contributes
        // 0x00000000FFFFFFFF, not all ones.
        return (long) (Integer.rotateLeft(base, 4) + r ^ local) << 32 ^ base & 0xFFFFFFFFL;
    }

    /**
     * Produces up to 32 mixed ints, one per input position, then sorts those mixed ints (not the
     * inputs) in the new array, leaving the caller's array unchanged; desc selects descending
     * order.
     */
    public int[] sortMixed(int[] values, boolean desc) {
        int local = seed;
        int base = 46066220;
        int r = Integer.reverseBytes(local) ^ 0x2beea2c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] copy = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = base - seed;
            Integer.rotateRight(r, t & 31);
            for (int k = 0; k < 4; k++) {
                t += r >>> (local & 31);
            }
            int mix = t + r ^ t + t;
            local = mix - r + (mix >> (mix & 31));
            for (int k = 0; k < 2; k++) {
                r ^= Integer.rotateRight(r, seed & 31) ^ (local + mix) * 607;
                local += (r + seed) * 385;
            }
            base = mix + seed * local;
            r ^= local * local + (r + r) * 913;
            copy[i] = Integer.rotateLeft(base, 23) + r ^ local;
        }
        // Insertion sort: each key shifts the earlier elements that are larger (smaller when desc)
        // one slot right and drops into the gap, so mixed values [5, 2, 9] become [2, 5, 9]. The
        // comparison is strict, so equal values keep their order. The cost is quadratic, bounded
        // by the 32-element cap.
        for (int i = 1; i < len; i++) {
            int key = copy[i];
            int j = i - 1;
            while (j >= 0 && (desc ? copy[j] < key : copy[j] > key)) {
                copy[j + 1] = copy[j];
                j--;
            }
            copy[j + 1] = key;
        }
        return copy;
    }

    /**
     * Distributes up to 32 values, read from the last capped index to the first, into buckets
     * keyed 0 to 3, storing each value XORed with the current r rather than the value itself. The
     * LinkedHashMap lists buckets in first-use order, and a bucket that is never hit is absent, so
     * an empty input returns an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int local = seed;
        int base = 46065913;
        int r = Integer.bitCount(local) ^ 0x2bee8f9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            // Runs exactly once with k = 0, so the rotation by k & 31 leaves base unchanged.
            for (int k = 1 - 1; k >= 0; k--) {
                base -= (r + base) * 107;
                r ^= Integer.rotateLeft(base, k & 31);
            }
            int mix = local + base + Integer.rotateRight(base, base & 31) ^ r;
            int t = (mix | base) ^ mix & 0x2ef;
            // When mix + seed differs from base, the value's bit count adjusts mix. In the equal
            // case, v is folded into base instead.
            if (mix + seed != base) {
                t ^= Integer.rotateLeft(t, t & 31) - (t + t);
                mix = mix + base - (Integer.bitCount(v) ^ t);
            } else {
                base ^= base - seed ^ (mix ^ v);
            }
            int shift = base & 31;
            local = t + (mix + t - Integer.rotateLeft(mix, shift));
            // The two identical rotations cancel under the subtraction, which binds before ^, so r
            // becomes mix.
            r = mix ^ Integer.rotateLeft(mix, shift) - Integer.rotateLeft(mix, shift);
            base += Integer.rotateLeft(local, seed & 31);
            // Clearing the sign bit before % 4 keeps the index in 0..3. For a mixed value of -5,
            // the mask gives 2147483643, whose remainder is 3.
            int bucketIdx = ((Integer.rotateLeft(base, 3) + r ^ local) & 0x7fffffff) % 4;
            // Creates a bucket on its first use and reuses it afterwards, so values in a bucket
            // stay in visiting order.
            List<Integer> bucket = buckets.get(bucketIdx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bucketIdx, bucket);
            }
            // The stored value is v ^ r with r as just updated; recovering v needs that same r.
            bucket.add(v ^ r);
        }
        return buckets;
    }

    /**
     * Hashes a possibly ragged matrix into a packed long, reading at most 16 rows and 16 columns
     * per row. Null rows are skipped, and each row is read from its last capped column back to the
     * first, so a row of 20 reads columns 15 down to 0.
     */
    public long mixMatrix(int[][] matrix) {
        int local = seed;
        int base = 46066044;
        int r = Integer.bitCount(local) ^ 0x2bee97c;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                base -= local ^ v ^ ((r | base) ^ r & 0x8b);
                // Three rounds. When seed & 31 is nonzero, r >>> (seed & 31) is non-negative, so a
                // negative local always takes the else branch.
                for (int k = 3 - 1; k >= 0; k--) {
                    if (r >>> (seed & 31) < local) {
                        local = (r | r) ^ r & 0x359;
                    } else {
                        local ^= (base + local) * 391 + (base & 0x1d1 ^ (base | r));
                    }
                }
                Integer.lowestOneBit(v);
                Integer.rotateRight(local, local & 31);
                for (int k = 0; k < 3; k++) {
                    r ^= base + r + (r ^ r);
                }
                local = local - (Integer.lowestOneBit(seed) ^ base) ^ (Integer.lowestOneBit(base) ^ base);
                r -= (Integer.reverse(r) ^ base) + ((v | local) ^ local & 0x371);
            }
        }
        // Packs as in mixLongs: the high word is (rotateLeft(base, 10) - r) ^ local and the low
        // word is base read as unsigned.
        return (long) (Integer.rotateLeft(base, 10) - r ^ local) << 32 ^ base & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int. The value is first hashed by a new HashMixer6 instance, and that result is
     * XORed with seed to start local. The returned value is mix XOR (base rotated left by 9 minus
     * u).
     */
    public int mixInt(int value) {
        int[] buffer = new int[2];
        int hashed = new HashMixer6().mixInt(value);
        int local = seed ^ hashed;
        int r = Integer.reverseBytes(local) ^ 0x2bee71e;
        int base = 0x2bee71e ^ (r * 46065438 ^ (r ^ local));
        int mix = local ^ (Integer.rotateLeft(local, r & 31) ^ r >> (base & 31));
        int t = r ^ r - mix - (hashed + base) * 695;
        buffer[0] = Integer.highestOneBit(seed) ^ t;
        buffer[1] = (t + base) * 269;
        for (int k = 0; k < 2; k++) {
            t += Integer.rotateLeft(t, buffer[k] & 31);
        }
        // u depends only on seed and base, so after mix and base are fixed the argument has no
        // further effect.
        int u = (seed + base) * 571;
        return mix ^ Integer.rotateLeft(base, 9) - u;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a lowercase hex suffix from
     * 0 to 1f. A null entry counts as empty text, and its hash 0 still drives the mixing. The
     * suffix comes from state that advances at every position, so equal strings at different
     * positions can land under different keys. A count rises only when the whole key string
     * repeats.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int local = seed;
        int base = 46066042;
        int r = Integer.bitCount(local) ^ 0x2bee97a;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int h = items[i] == null ? 0 : items[i].hashCode();
            int mix = base ^ (r ^ local) - ((base | h) ^ base & 0xe6);
            // The low two bits of bitCount(mix) ^ local pick one of four updates; the value 3 goes
            // to default.
            switch ((Integer.bitCount(mix) ^ local) & 3) {
                case 0:
                    local -= local * local;
                    break;
                case 1:
                    local -= Integer.rotateRight(r, r & 31);
                    break;
                case 2:
                    r -= ((r | mix) ^ r & 0x14c) - (r << (local & 31));
                    break;
                default:
                    r += local - r ^ local * r;
                    break;
            }
            base = mix + local * seed;
            local = Integer.rotateLeft(r, r & 31);
            // (r ^ h) == r holds exactly when h is 0, which covers a null item, an empty string
            // and any string whose hashCode is 0.
            if ((r ^ h) == r) {
                base -= base - base + (r + base);
                r = base ^ h;
            } else {
                local ^= (local + base) * 991;
            }
            r -= local ^ base;
            // For the item "  ab " with a suffix value of 26, the key is "ab1a"; a suffix value of
            // 5 gives "ab5".
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(base, 13) - r ^ local) & 31);
            int count = 1;
            // First sighting of a key stores 1; each later identical key stores the previous count
            // plus one, and the key stays at its first-insertion position.
            Integer existing = map.get(key);
            if (existing != null) {
                count = existing + 1;
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Mixes each of up to 32 values with the running state and then insertion-sorts the mixed
     * results in the new array, ascending or, when desc is true, descending.
     */
    public int[] sortIntsWithOrder(int[] values, boolean desc) {
        int local = seed;
        int base = 46066009;
        int r = Integer.reverse(local) ^ 0x2bee959;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            r += base;
            // Compares (local + seed) * 909, with wrapping multiplication, against the value. Only
            // when they are equal is base changed; otherwise r absorbs v and local is rotated into
            // itself.
            if ((local + seed) * 909 != v) {
                r += v;
                local += Integer.rotateLeft(local, base & 31);
            } else {
                base ^= (local >> (seed & 31)) - (local + local) * 775;
            }
            int mix = base + (seed * local + (Integer.bitCount(v) ^ r));
            // local -= local + r leaves local equal to -r.
            local -= local + r;
            // Parses as mix ^ (v + local - 0), which, with local = -r, is mix ^ (v - r).
            int t = mix ^ v + local - (local ^ local);
            base = t + (t + t ^ r * r);
            out[i] = Integer.rotateLeft(base, 18) + r ^ local;
        }
        // Same stable insertion sort as in sortMixed, applied to the mixed values.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns a running difference. Each slot holds the accumulator after subtracting that step's
     * packed long, so out[0] is the negated first packing and out[i] depends on every earlier
     * step.
     */
    public long[] longsFromInts(int[] values) {
        int base = 46065769;
        int r = Integer.bitCount(seed) ^ 0x2bee869;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int mix = ((r | seed) ^ r & 0x233) + (r >>> (base & 31));
            int t = base + (base * base + (r << (v & 31)));
            // r + t > 10 is a signed test on wrapped ints, so a sum that overflows to a negative
            // number takes the else branch.
            if (r + t > 10) {
                t = (t ^ (r + seed ^ (Integer.reverseBytes(seed) ^ t))) - (r + mix);
            } else {
                r ^= r * t;
            }
            base = t + Integer.rotateRight(t, seed & 31);
            // r -= seed + r leaves r equal to -seed at the end of every iteration, whatever
            // happened above.
            r -= seed + r;
            // Parses as acc - (((long) X << 32) ^ (base & 0xFFFFFFFFL)), subtracting with wrapping
            // on the long accumulator.
            acc -= (long) (Integer.rotateLeft(base, 14) + r ^ mix) << 32 ^ base & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns one mixed int per position, up to 32, in input order. base and local chain from step
     * to step, so each output depends on every earlier step.
     */
    public int[] reverseMix(int[] values) {
        int local = seed;
        Integer.reverse(local);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int base = 46066147;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int r = Integer.rotateRight(base, local & 31);
            int mask = (seed | base) ^ base & 0x24d;
            int mix = local ^ (base ^ Integer.reverse(local) ^ mask);
            base = r - (Integer.bitCount(seed) ^ mix) - (mix << (r & 31));
            int t = (r >>> (mix & 31)) + r * 821;
            local = mix - (t << (base & 31));
            // Two rounds with the same shift, since t does not change inside the loop. u is
            // rebuilt from base shifted by local & 31, and local becomes u XOR u shifted left by
            // that shift.
            for (int k = 0; k < 2; k++) {
                int shift = t & 31;
                int u = (base << (local & 31)) - Integer.rotateRight(t, shift);
                local = u ^ u << shift;
            }
            out[i] = Integer.rotateLeft(base, 18) + t ^ local;
        }
        return out;
    }

    /**
     * Combines two ints with seed in fixed steps. a, b and seed are XORed into r, one of two
     * adjustments is chosen, and the low five bits of a set the left shift applied to the constant
     * inside local.
     */
    public int combinePair(int a, int b) {
        int r = b ^ a ^ seed;
        int t = Integer.bitCount(r) ^ 0x2bee9bf;
        // t is a constant XOR a bit count between 0 and 32, so a and b affect this comparison only
        // through the bit count of b ^ a ^ seed.
        if ((Integer.reverse(seed) ^ 0x2bee9bf) > t) {
            t = t - (r * 46066111 + (Integer.reverse(t) ^ t)) + ((seed | 0x2bee9bf) ^ 0x137);
        } else {
            r -= (seed | r) ^ r & 0x27f ^ r << (r & 31);
        }
        int local = t + (46066111 - seed + (46066111 << (a & 31)));
        int base = 46066111 + ((local | seed) ^ local & 0x1aa);
        // Subtraction binds before ^, so the result is (A - B - C) ^ (rotateLeft(base, 8) -
        // local), where A is (local | r) ^ (local & 0x46).
        return ((local | r) ^ local & 0x46) - (local >>> (local & 31)) - (base * seed ^ (seed + base) * 595)
                ^ Integer.rotateLeft(base, 8) - local;
    }

    /**
     * Traverses the matrix by the same rules as mixMatrix: a 16 by 16 cap, null rows skipped,
     * columns right to left. Each cell recomputes base from local and the cell value, so earlier
     * cells reach the result only through local and r.
     */
    public long mixMatrixLong(int[][] matrix) {
        int local = seed;
        int base = 46065869;
        int r = Integer.bitCount(local) ^ 0x2bee8cd;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                int mix = (local + r) * 217;
                if ((mix ^ local) < local) {
                    base = local ^ local;
                } else {
                    base = mix ^ (seed ^ mix ^ local * r);
                }
                for (int k = 0; k < 3; k++) {
                    base = (local + v) * 49;
                    r = local ^ local;
                }
                // The loop leaves r at zero, so this line sets r to -base; for base = 98, r
                // becomes -98.
                r -= (r >>> (seed & 31)) + (base + r);
                local ^= base * base;
            }
        }
        // Packs (rotateLeft(base, 13) ^ local ^ r) into the high word and the unsigned base into
        // the low word.
        return (long) (Integer.rotateLeft(base, 13) ^ local ^ r) << 32 ^ base & 0xFFFFFFFFL;
    }

    /**
     * Builds a printable string with one character per input character, for at most 64. Characters
     * are read from the end of the capped prefix back to its start, so output character i is
     * derived from input character n-1-i and all characters read before it.
     */
    public String hashString(String input) {
        int local = seed;
        int base = 46065684;
        int r = Integer.reverse(local) ^ 0x2bee814;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = Integer.rotateRight(r, ch & 31) + (seed + local);
            // Runs once with k = 0; local takes t shifted right by seed & 31 before base is
            // doubled, scaled and XORed with it.
            for (int k = 1 - 1; k >= 0; k--) {
                local = t >> (seed & 31);
                base = (base + base) * 421 ^ local >> (seed & 31);
            }
            r = t ^ ch * base;
            base += (local + seed) * 929 - (seed + r) * 25;
            local ^= (r | local) ^ r & 0x398;
            // Masking to six bits and adding 32 keeps every output character between space (32)
            // and underscore (95); a low six bits of 0x3f gives '_'.
            sb.append((char) (((Integer.rotateLeft(base, 13) - r ^ local) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 64 characters, last to first, under the key seed2 ^ seed, so one text gives
     * different hashes for different keys. An empty or null string skips the loop and returns
     * rotateLeft(base, 10) - r ^ local from the starting registers.
     */
    public int hashStringSeeded(String input, int seed2) {
        int local = seed2 ^ seed;
        int base = 46065371;
        int r = Integer.reverse(local) ^ 0x2bee6db;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int mix = local ^ seed * base;
            int shift = ch & 31;
            int t = base - (Integer.rotateLeft(r, shift) - (seed + mix) * 745);
            Integer.reverse(mix);
            Integer.rotateLeft(t, shift);
            // Four rounds with the same mixShift, because mix and t stay fixed inside the loop;
            // only r changes.
            for (int k = 0; k < 4; k++) {
                int mixShift = mix & 31;
                r ^= Integer.rotateRight(r, mixShift) ^ t << mixShift;
            }
            local = mix * mix;
            base = Integer.rotateRight(local, shift) - ((seed | local) ^ local & 0x31b);
        }
        return Integer.rotateLeft(base, 10) - r ^ local;
    }

    /**
     * Copies a map into a new LinkedHashMap keyed by prefix + original key + an unsigned lowercase
     * hex suffix of one to eight digits, in the source's iteration order. A null map returns an
     * empty map, and a null prefix counts as empty. Null keys and values become the text "null"
     * through String.valueOf. If two entries produce the same new key, the later value replaces
     * the earlier one.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> src, String prefix) {
        int local = seed;
        int base = 46065552;
        int r = Integer.reverse(local) ^ 0x2bee790;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            for (int k = 0; k < 3; k++) {
                if (base * r < r) {
                    base ^= base - local;
                } else {
                    local ^= ((r | r) ^ r & 0x2e1) - (base + local) * 85;
                }
            }
            // t depends on r and this key's hash. r is replaced at the end of each entry, so every
            // suffix also depends on all earlier keys in iteration order.
            int t = r + (r - h);
            Integer.lowestOneBit(seed);
            for (int k = 0; k < 2; k++) {
                local = (seed | t) ^ t & 0x2e9;
            }
            int mix = base ^ t * t + (local + base);
            int u = t + local ^ local >> (h & 31);
            r = u + (mix - mix + (seed + u));
            base = mix ^ (Integer.reverse(local) ^ r);
            String key2 = p + key + Integer.toHexString(Integer.rotateLeft(base, 17) - r ^ local);
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, in forward order, into a packed long, reducing each long to its low
     * half XOR its high half.
     */
    public long foldLongs(long[] values) {
        int local = seed;
        int base = 46066096;
        int r = Integer.reverse(local) ^ 0x2bee9b0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int val32 = (int) (v ^ v >>> 32);
            // base - (base - base) equals base, so mix starts each step as the current base.
            int mix = base - (base - base);
            int t = local + ((local + mix) * 37 ^ (Integer.lowestOneBit(local) ^ local));
            // Parses as ((mix + t) * 691) & 3. Values 2 and 3 share the default, and only case 1
            // brings the folded long into t.
            switch ((mix + t) * 691 & 3) {
                case 0:
                    r += ((r | seed) ^ r & 0x343) + (seed + mix);
                    break;
                case 1:
                    t = Integer.reverse(seed) ^ r;
                    t ^= (val32 + mix) * 525;
                    break;
                default:
                    t ^= mix << (t & 31);
                    break;
            }
            local = t - (r - seed - (t >>> (r & 31)));
            r -= Integer.rotateRight(r, mix & 31) + (r ^ local);
            base = Integer.rotateRight(mix, r & 31);
        }
        // Packs (rotateLeft(base, 22) ^ local ^ r) into the high word and the unsigned base into
        // the low word.
        return (long) (Integer.rotateLeft(base, 22) ^ local ^ r) << 32 ^ base & 0xFFFFFFFFL;
    }

    /**
     * Encodes up to 64 characters, last to first, into an equally long string of printable
     * characters between space and underscore. The low two bits of each character XOR local choose
     * which register absorbs that step.
     */
    public String encodeString(String s) {
        int local = seed;
        int r = 0x2bee926 ^ Integer.reverseBytes(local);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // ch widens to int; the OR, XOR and product mix the character code into local's bits
            // before mix is rotated into r.
            int mix = ((local | ch) ^ local & 0x2d2) - local * ch;
            r ^= Integer.rotateLeft(mix, ch & 31) - Integer.rotateRight(mix, r & 31);
            switch ((ch ^ local) & 3) {
                case 0:
                    local ^= (r + local) * 521 - seed * mix;
                    break;
                case 1:
                    local = mix - r - (r - seed);
                    break;
                case 2:
                    local ^= r >>> (local & 31);
                    break;
                case 3:
                    r += Integer.rotateRight(local, r & 31);
                    break;
                default:
                    r -= seed + r;
                    break;
            }
            // A left rotation by 31 equals a right rotation by one; masking to six bits and adding
            // 32 maps the result into 32..95.
            sb.append((char) (((Integer.rotateLeft(mix
                    + (Integer.rotateRight(local, local & 31) ^ (Integer.bitCount(local) ^ mix)), 31) - r ^ local) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Buckets up to 32 values, read in forward order, into keys 0 to 3 in first-use order. Like
     * bucketByHash, it stores v ^ r rather than v.
     */
    public Map<Integer, List<Integer>> bucketMod4(int[] values) {
        int local = seed;
        int base = 46065743;
        int r = Integer.reverse(local) ^ 0x2bee84f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Parses as (base - r) & 3; the first update subtracts the value's lowest set bit from
            // local.
            switch (base - r & 3) {
                case 0:
                    local -= (Integer.lowestOneBit(v) ^ base) + (local - base);
                    break;
                case 1:
                    r ^= base * r;
                    break;
                case 2:
                    r ^= (local + r) * 323 - Integer.rotateRight(local, local & 31);
                    break;
                case 3:
                    r ^= (seed | base) ^ base & 0x3af;
                    break;
                default:
                    r += (r | base) ^ r & 0x14b ^ base * local;
                    break;
            }
            // Four rounds, k = 3 down to 0; k enters only through (local | k) in the else branch.
            for (int k = 4 - 1; k >= 0; k--) {
                if (local * base > r) {
                    r += seed + r ^ Integer.rotateLeft(local, base & 31);
                } else {
                    base ^= (local | k) ^ local & 0x34b;
                }
            }
            int t = base - (Integer.reverseBytes(seed) ^ local);
            base = t + (r + t);
            r -= Integer.rotateLeft(local, local & 31);
            // The sign bit is cleared before % 4, so the bucket key stays in 0..3.
            int mix = ((Integer.rotateLeft(base, 27) - r ^ local) & 0x7fffffff) % 4;
            List<Integer> bucket = buckets.get(mix);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(mix, bucket);
            }
            bucket.add(v ^ r);
        }
        return buckets;
    }

    /**
     * Counts up to 64 characters, last to first, into eight bins. Each character adds between 1
     * and 4 to one bin, so the bin totals sum to between n and 4n, for example 5 to 20 for a
     * five-character string.
     */
    public int[] histogramEight(String text) {
        int local = seed;
        int base = 46065954;
        int r = Integer.bitCount(local) ^ 0x2bee922;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Parses as ((base | ch) ^ (base & 0x299)) & 3, so the character's low bits help
            // choose the round.
            switch (((base | ch) ^ base & 0x299) & 3) {
                case 0:
                    Integer.reverseBytes(base);
                    break;
                case 1:
                    base += (r >> (seed & 31)) - (Integer.highestOneBit(ch) ^ r);
                    break;
                case 2:
                    r -= local >> (local & 31);
                    break;
                default:
                    base -= local - ch;
                    break;
            }
            int t = (base + r) * 183 - (r - ch);
            local = t ^ (ch ^ r ^ (r ^ t));
            // Two rounds, k = 2 then 1; base + base may wrap, so the <= k test can succeed for
            // large positive base.
            for (int k = 2; k > 0; k--) {
                if (base + base <= k) {
                    r ^= (local | base) ^ local & 0x16;
                } else {
                    base -= (r | k) ^ r & 0x102 ^ (Integer.lowestOneBit(k) ^ base);
                }
            }
            // The masked remainder picks a bin in 0..7, and (r & 3) + 1 is the weight added,
            // between 1 and 4.
            bins[((Integer.rotateLeft(base, 19) + r ^ local) & 0x7fffffff) % 8] += (r & 3) + 1;
        }
        return bins;
    }

    /**
     * Emits one printable character (32..95) per position, for at most 64 positions, computed from
     * the chained base, local and r registers.
     */
    public String scrambleString(String source) {
        int local = seed;
        int base = 46065856;
        int r = Integer.reverse(local) ^ 0x2bee8c0;
        String s = source == null ? "" : source;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            // Runs once with j = 0, so the added term is t * 591.
            for (int j = 1 - 1; j >= 0; j--) {
                int t = r ^ base >>> (seed & 31);
                r = t + (t + j) * 591;
            }
            base -= r >> (seed & 31);
            local -= r ^ local;
            // r -= local + r leaves r equal to -local.
            r -= local + r;
            out.append((char) (((Integer.rotateLeft(base, 23) - r ^ local) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 when none
     * matches or the array is null or empty. The loop does not stop at a match, so later matches
     * overwrite earlier ones. target is XORed into the starting local, so the whole sequence
     * depends on it.
     */
    public int findIndex(int[] arr, int target) {
        int local = seed ^ target;
        int base = 46065306;
        int r = Integer.reverse(local) ^ 0x2bee69a;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int mix = r + (base + r);
            // (local | local) ^ local & 0x38d is local with the bits of 0x38d cleared, compared as
            // a signed int; for local = 16, bit 4 lies outside the mask, so the value is 16 and
            // the test passes.
            if (((local | local) ^ local & 0x38d) < 31) {
                base = local ^ base ^ ((base | mix) ^ base & 0x2e4);
                local = (base + mix) * 553 + (mix + mix);
            } else {
                base -= Integer.reverseBytes(local) ^ mix;
            }
            r = (mix ^ local >> (base & 31)) - (v + local);
            // Overwrites idx on every match, which is what makes the result the last matching
            // index.
            if ((Integer.rotateLeft(base, 17) - r ^ local) == target) idx = i;
        }
        return idx;
    }

    /**
     * Derives two positive longs from a, b and the mixed registers, then runs Euclid's remainder
     * loop on them. The result is their greatest common divisor XORed with a sign-extended int
     * built from u, shifted and w.
     */
    public long gcdMix(int a, int b) {
        int local = a ^ b ^ seed;
        int base = 46065472;
        int r = Integer.bitCount(local) ^ 0x2bee740;
        int t = r - seed - (r - 46065472);
        int mix = t + (local - local + Integer.rotateLeft(t, local & 31));
        int u = local - (Integer.bitCount(46065472) ^ 0x2bee740);
        // Two rounds, k = 2 then 1; the signed comparison (mix ^ u) < u chooses between rebuilding
        // u and adjusting base.
        for (int k = 2; k > 0; k--) {
            if ((mix ^ u) < u) {
                int shift = mix & 31;
                u = Integer.rotateLeft(base, shift) + Integer.rotateLeft(mix, shift);
            } else {
                base += Integer.bitCount(k) ^ mix;
            }
        }
        int w = mix + (((base | base) ^ base & 0x270) - (u ^ base));
        switch ((u ^ u) & 3) {
            case 0:
                base += w - seed;
                break;
            case 1:
                u += Integer.rotateLeft(u, base & 31);
                break;
            default:
                u ^= base * base - (w - u);
                break;
        }
        int shifted = seed * base + (base >>> (a & 31));
        // Math.abs on the long form cannot overflow, even for Integer.MIN_VALUE. Adding (u & 0xff)
        // + 1 makes x1 at least 1, and the same holds for x2, so the first pass never returns.
        long x1 = Math.abs((long) a) + (u & 0xff) + 1L;
        long x2 = Math.abs((long) b) + (shifted & 0xff) + 1L;
        // Euclid's loop: with x1 = 12 and x2 = 8, the pairs go (8, 4) and (4, 0), then x1 becomes
        // 0 and prev = 4, the gcd, is returned combined with the mix term.
        while (true) {
            long prev = x1;
            x1 = x2;
            if (x1 == 0L) return prev ^ (u ^ Integer.rotateLeft(shifted, 2) + w);
            x2 = prev % x1;
        }
    }

    /**
     * Folds up to 32 longs in forward order. Each long is cut to the XOR of its halves and reaches
     * the state through its lowest set bit, added into local, and through r | packed in base.
     */
    public long mixLongPairs(long[] pairs) {
        int local = seed;
        int base = 46065517;
        int r = Integer.reverse(local) ^ 0x2bee76d;
        int len = pairs == null ? 0 : Math.min(pairs.length, 32);
        for (int i = 0; i < len; i++) {
            int[] temp = new int[2];
            long combined = pairs[i];
            int packed = (int) (combined ^ combined >>> 32);
            local += Integer.lowestOneBit(packed) ^ base;
            base += ((r | packed) ^ r & 0x48) - base * local;
            // temp keeps base XOR seed and base rotated right by seed & 31, both taken before the
            // loop below rewrites base.
            temp[0] = base ^ seed;
            temp[1] = Integer.rotateRight(base, seed & 31);
            for (int k = 0; k < 2; k++) {
                base = ((temp[k] | r) ^ r & 0x22f) - (seed + r) * 931;
            }
            if (Integer.rotateRight(r, local & 31) < local) {
                Integer.rotateRight(r, packed & 31);
            } else {
                local ^= r * seed;
            }
            // (local | local) ^ local & 0x2f is local with the bits of 0x2f cleared; local = 0x3f
            // gives 0x10.
            r = (local | local) ^ local & 0x2f;
        }
        return (long) (Integer.rotateLeft(base, 1) + r ^ local) << 32 ^ base & 0xFFFFFFFFL;
    }

    /**
     * Seven-bin histogram over up to 64 characters read forward. Each character adds 1 to 4 to one
     * bin, so the totals sum to between n and 4n.
     */
    public int[] histogramSeven(String str) {
        int local = seed;
        int base = 46065819;
        int r = Integer.bitCount(local) ^ 0x2bee89b;
        String s = str == null ? "" : str;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            base -= (local | seed) ^ local & 0x243;
            int t = r + ((local << (r & 31)) + seed * base);
            // The low two bits of t rotated by local & 31 select the update; only case 3 uses the
            // character, as a shift amount.
            switch (Integer.rotateLeft(t, local & 31) & 3) {
                case 0:
                    base += Integer.rotateRight(base, t & 31);
                    break;
                case 1:
                    t = (t << (t & 31)) + ((base | local) ^ base & 0x2e);
                    break;
                case 2:
                    base -= local * t;
                    break;
                case 3:
                    t ^= local >> (ch & 31);
                    break;
                default:
                    local -= t * t;
                    break;
            }
            // Four rounds, k = 3 down to 0; base loses local rotated right by k each time, so
            // rotations 3, 2, 1 and 0 are applied in that order.
            for (int k = 4 - 1; k >= 0; k--) {
                t -= t * base;
                base -= Integer.rotateRight(local, k & 31);
            }
            r = t ^ (seed + local) * 531 - Integer.rotateLeft(local, t & 31);
            // Masking then % 7 gives a bin in 0..6, never negative.
            int idx = ((Integer.rotateLeft(base, 17) - r ^ local) & 0x7fffffff) % 7;
            counts[idx] += (r & 3) + 1;
        }
        return counts;
    }

    /**
     * Sorts up to 32 values into at most 15 buckets keyed 0 to 14. The TreeMap returns the buckets
     * in ascending key order regardless of arrival, unlike the first-use order of bucketByHash and
     * bucketMod4. Within a bucket, values stay in input order, stored as v ^ r.
     */
    public Map<Integer, List<Integer>> treeBucket(int[] values) {
        int local = seed;
        int base = 46065757;
        int r = Integer.bitCount(local) ^ 0x2bee85d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int mix = r * r ^ r + base;
            int shift = mix & 31;
            int t = base - (Integer.rotateRight(mix, shift) - ((mix | local) ^ mix & 0x259)) - (local - local - Integer.rotateRight(mix, shift));
            r = mix ^ mix >> (seed & 31);
            // Four rounds; each compares Integer.reverse(r) ^ r with r as signed ints, either
            // growing local from t or resetting r to seed + local.
            for (int k = 0; k < 4; k++) {
                if ((Integer.reverse(r) ^ r) < r) {
                    local += local >>> (t & 31);
                } else {
                    r = seed + local;
                }
            }
            base = t + ((local + r) * 573 ^ (Integer.reverseBytes(t) ^ local));
            // Masking before % 15 keeps the bucket key in 0..14.
            int bucketIdx = ((Integer.rotateLeft(base, 25) ^ local ^ r) & 0x7fffffff) % 15;
            List<Integer> bucket = buckets.get(bucketIdx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bucketIdx, bucket);
            }
            bucket.add(v ^ r);
        }
        return buckets;
    }

    /**
     * Fixed-step mix of two ints. The low five bits of a set both shifts, while b enters only
     * through the XOR that forms local.
     */
    public int mixPair(int a, int b) {
        int local = b ^ a ^ seed;
        int r = Integer.reverse(local) ^ 0x2bee92c;
        int shift = a & 31;
        int t = r - (46065964 >> shift ^ seed * local);
        int base = 46065964 + Integer.rotateRight(local, shift);
        int u = t + (t + base);
        // Reduces to highestOneBit(base) ^ base ^ u, because two of the u terms cancel; for base =
        // 0b1010 and u = 0 this gives 0b1000 ^ 0b1010 = 0b0010.
        int mix = Integer.highestOneBit(base) ^ u ^ (u ^ base) ^ u;
        int w = mix ^ Integer.rotateRight(base, base & 31) + ((mix | base) ^ mix & 0xd3);
        return w - seed ^ Integer.rotateLeft(base, 3) - w;
    }

    /**
     * Mixes one int. Four rounds rewrite r from itself and a constant, the value's low five bits
     * set the arithmetic shift of t, and the low two bits of mix - seed choose how w is formed
     * before the final fold.
     */
    public int mixSingle(int v) {
        int local = seed ^ v;
        int r = Integer.reverseBytes(local) ^ 0x2bee7ca;
        for (int k = 0; k < 4; k++) {
            // Each round depends only on the previous r, so the four rounds apply the same
            // function four times to the starting r.
            r = (r + (46065610 >> (r & 31) ^ 0x9b62b64) + 46065610) * 33;
        }
        int t = r + ((r ^ r) + seed * 46065610);
        int mix = t >> (v & 31) ^ local;
        int shift = mix & 31;
        int u = t - Integer.rotateRight(t, shift);
        int w;
        // Parses as (mix - seed) & 3.
        switch (mix - seed & 3) {
            case 0:
                w = (mix + 46065610) * 201;
                break;
            case 1:
                w = u ^ u - 46065610 + Integer.rotateLeft(mix, shift);
                break;
            case 2:
                w = 46065610 * u ^ mix << (u & 31);
                break;
            case 3:
                w = u - (Integer.reverse(seed) ^ mix);
                break;
            default:
                w = u * 46065610 ^ u;
                break;
        }
        int folded = w ^ (46065610 + w ^ (0x2bee7ca ^ Integer.reverse(w)));
        return mix ^ Integer.rotateLeft(folded * mix, 2) + folded;
    }

    /**
     * Seven-bin histogram over up to 64 positions. The bin and its 1-to-4 weight come from
     * registers advanced once per position, so the totals sum to between n and 4n.
     */
    public int[] histogramFold(String input) {
        int local = seed;
        int base = 46065966;
        int r = Integer.reverse(local) ^ 0x2bee92e;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            r -= seed ^ local;
            for (int k = 0; k < 2; k++) {
                r ^= (base | r) ^ base & 0x33d;
                local ^= (local + local) * 433;
            }
            for (int k = 0; k < 3; k++) {
                // Three rounds; each compares (r + local) * 25, with wrapping multiplication,
                // against local to choose how base changes.
                if ((r + local) * 25 == local) {
                    base -= (local ^ seed) - (seed + local) * 855;
                } else {
                    base ^= Integer.highestOneBit(base) ^ local;
                }
            }
            int t = base + (local >> (local & 31));
            int mix = t ^ Integer.rotateRight(t, r & 31);
            base = Integer.rotateRight(mix, mix & 31);
            local ^= r - seed + (base + r);
            // Masking and % 7 give a bin in 0..6, and the weight (r & 3) + 1 lies in 1..4.
            buckets[((Integer.rotateLeft(base, 28) - r ^ local) & 0x7fffffff) % 7] += (r & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int. r is built once from a long sum of value, seed and constant terms and then
     * stays fixed, while four rounds feed base and local into each other.
     */
    public int mixTwice(int v) {
        int local = seed ^ v;
        int base = 46066140;
        int r = (Integer.bitCount(local) ^ 0x2bee9dc) + (seed + 46066140) * 357 + (Integer.reverseBytes(46066140) ^ local)
                + (local * v + (local + local)) + (v + 46066140) * 367;
        for (int k = 0; k < 4; k++) {
            base = base ^ local ^ r * local;
            local += Integer.rotateLeft(base, local & 31) + Integer.rotateLeft(base, r & 31);
        }
        return Integer.rotateLeft(base, 11) + r ^ local;
    }

    /**
     * Same contract as findIndex: the last index among the first 32 whose mixed value equals
     * target, or -1. target is folded into the starting local.
     */
    public int indexOfMixed(int[] values, int target) {
        int local = seed ^ target;
        int base = 46065807;
        int r = Integer.bitCount(local) ^ 0x2bee88f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = r - local * seed;
            // Parses as (base << (local & 31)) & 3. A shift of two or more clears both low bits
            // and sends the step to case 0, which leaves t and local as they are.
            switch (base << (local & 31) & 3) {
                case 0:
                    break;
                case 1:
                    local = base - seed;
                    break;
                default:
                    t -= t ^ v;
                    break;
            }
            local ^= ((local | t) ^ local & 0xfd) - (v + local) * 61;
            r = t ^ local + t;
            for (int k = 0; k < 2; k++) {
            }
            base = Integer.lowestOneBit(local) ^ local ^ ((r | local) ^ r & 0xd9);
            // Assigns idx on every match, so the last match wins.
            if ((Integer.rotateLeft(base, 30) - r ^ local) == target) idx = i;
        }
        return idx;
    }

    /**
     * Fixed-step mix of two ints. The signed test mix - seed >= a decides whether r is rebuilt
     * from a's reversed bytes and local, or mix absorbs seed and r.
     */
    public int combineShifted(int a, int b) {
        int r = b ^ a ^ seed;
        Integer.reverse(r);
        int base = 46065470 + seed;
        int t = r + r;
        // base is shifted unsigned by seed & 31, and r is shifted left by base & 31, so local
        // depends on a and b only through r.
        int local = base + ((base >>> (seed & 31)) + (r << (base & 31)));
        int mix = t ^ ((t + r) * 329 ^ r * r);
        if (mix - seed >= a) {
            r = (Integer.reverseBytes(a) ^ local) - (local >>> (mix & 31));
        } else {
            mix -= seed + r;
        }
        return Integer.rotateLeft(local, 11) + mix ^ r;
    }

    /**
     * Returns a new array of up to 32 bytes, each the low eight bits of a mixed int. An input byte
     * reaches the mixing only through its low five bits, used as the rotation of r, so bytes 5, 37
     * and -27 drive the same step.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int local = key ^ seed;
        int base = 46065785;
        int r = Integer.bitCount(local) ^ 0x2bee879;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int t = r ^ Integer.rotateLeft(r, data[i] & 31);
            int mix = t - (t - t);
            local -= local ^ local;
            base = Integer.rotateLeft(base, base & 31) ^ base - mix;
            // Three rounds; local and base each feed the other's next update, so the order of the
            // two statements matters.
            for (int k = 0; k < 3; k++) {
                local += (local + base) * 911;
                base += Integer.rotateRight(base, mix & 31) ^ local >>> (local & 31);
            }
            r = mix >> (seed & 31) ^ (base ^ local);
            // The cast keeps the low eight bits; a mixed value of 0x1FF becomes -1.
            out[i] = (byte) (Integer.rotateLeft(base, 11) + r ^ local);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1. The
     * compared value is a fixed rotated constant XOR local XOR r.
     */
    public int findLastMatch(int[] values, int target) {
        int local = seed ^ target;
        int r = Integer.bitCount(local) ^ 0x2bee7bf;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int[] shifts = new int[4];
            int v = values[i];
            int t = local + Integer.rotateLeft(local, r & 31);
            r += v ^ t ^ (Integer.bitCount(t) ^ t);
            int shift = t & 31;
            shifts[0] = r << shift;
            shifts[1] = r >> shift;
            shifts[2] = seed ^ r;
            shifts[3] = 46065599 + t;
            // Applies four arithmetic right shifts, each by the low five bits of one entry; the
            // entries were captured before the loop, so they reflect r as it was then.
            for (int k = 0; k < 4; k++) {
                r >>= shifts[k] & 31;
            }
            int mix = t + seed * r;
            local = mix + ((mix | r) ^ mix & 0x336);
            for (int k = 0; k < 2; k++) {
                // The test involves only seed and constants, so for a given seed both passes take
                // the same branch.
                if ((0x2bee7bf ^ seed) < 46065599) {
                    r ^= 46065599 - r;
                } else {
                    r -= 46065599 - seed ^ local >>> (seed & 31);
                }
            }
            if ((Integer.rotateLeft(46065599, 5) ^ local ^ r) == target) found = i;
        }
        return found;
    }

    /**
     * Fixed-step combination of x, y and seed; the result is local XOR base rotated left by 26 XOR
     * r.
     */
    public int combineRotated(int x, int y) {
        int local = x ^ y ^ seed;
        int base = 46066025;
        // t is the negated right rotation, by seed & 31, of a bit count XOR a constant.
        int t = 0 - Integer.rotateRight(Integer.bitCount(local) ^ 0x2bee969, seed & 31);
        int mix = t ^ (Integer.bitCount(t) ^ 0x2bee969) + Integer.rotateLeft(local, seed & 31);
        int u = mix - (((0x2bee969 | seed) ^ 0x149) + 257143535);
        int r = u ^ (Integer.bitCount(seed) ^ u);
        for (int k = 1 - 1; k >= 0; k--) {
            if (r << (k & 31) != r) {
                base += base * base + ((base | r) ^ base & 0x310);
            } else {
                r ^= local - k;
            }
        }
        return local ^ Integer.rotateLeft(base, 26) ^ r;
    }

    /**
     * Builds count = n clamped to 0..64 packed longs, so a negative n gives an empty list and n =
     * 100 gives 64 entries. idx counts down from count - 1 to 0 and enters the mix, and n is XORed
     * into the starting state, so the sequences for different n need not share prefixes.
     */
    public List<Long> longSequence(int n) {
        int local = seed ^ n;
        int base = 46065638;
        int r = Integer.reverse(local) ^ 0x2bee7e6;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int idx = count - 1 - i;
            int t = local * r;
            int mix = t - (t + base - Integer.rotateLeft(t, seed & 31));
            // Three rounds, each adding r to base, so base ends 3 * r larger with wrapping; mix
            // keeps only the last round's value.
            for (int k = 0; k < 3; k++) {
                int next = r + base;
                mix = next * 61 - (base + seed);
                base = next;
            }
            local = mix + ((mix >> (r & 31)) - Integer.rotateLeft(mix, idx & 31)) + (base + idx) * 519;
            for (int k = 0; k < 3; k++) {
                base = base + (Integer.lowestOneBit(r) ^ local ^ ((local | idx) ^ local & 0x308)) - (local >> (local & 31));
            }
            // Packs (rotateLeft(base, 12) - r) ^ local into the high word and the unsigned base
            // into the low word.
            out.add((long) (Integer.rotateLeft(base, 12) - r ^ local) << 32 ^ base & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Second byte mixer over up to 32 bytes. Each output is the low byte of rotateLeft(base, 8) ^
     * local ^ r. The input byte is sign-extended when widened, so a negative byte sets every upper
     * bit in (local | b).
     */
    public byte[] mixBytesAlt(byte[] input, int key) {
        int local = key ^ seed;
        int base = 46066215;
        int r = Integer.bitCount(local) ^ 0x2beea27;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            // local * seed < 12 is a signed test after wrapping, so any negative product takes the
            // first branch.
            if (local * seed < 12) {
                int t = local - ((base | r) ^ base & 0x205);
                local = t + (((base | t) ^ base & 0x36b) + (base ^ r));
            } else {
                r ^= ((local | b) ^ local & 0x35d) + (seed ^ local);
            }
            int mix = r - ((r + base) * 297 + (base >> (local & 31)));
            // Both passes compute the same mix, because seed and local stay fixed, so base drops
            // twice by rotateLeft(mix, mix & 31).
            for (int k = 0; k < 2; k++) {
                mix = seed * local;
                base -= Integer.rotateLeft(mix, mix & 31);
            }
            r = mix + (Integer.lowestOneBit(local) ^ local ^ (base + local) * 57)
                    + (((b | local) ^ local & 0x2b2) - (Integer.highestOneBit(base) ^ base));
            out[i] = (byte) (Integer.rotateLeft(base, 8) ^ local ^ r);
        }
        return out;
    }

    /**
     * Running sum: out[i] is the wrapping long total of the packed values of steps 0 through i.
     */
    public long[] longsFromArray(int[] values) {
        int local = seed;
        int base = 46066076;
        int r = Integer.reverseBytes(local) ^ 0x2bee99c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            base -= Integer.reverseBytes(base) ^ base;
            r -= Integer.rotateRight(r, base & 31) + (local >>> (r & 31));
            // Four rounds, k = 4 down to 1, each rebuilding local from local ^ base minus r ^ k.
            for (int k = 4; k > 0; k--) {
                local = (local ^ base) - (r ^ k);
            }
            for (int k = 0; k < 4; k++) {
                int t = r ^ ((base | base) ^ base & 0x373) - (base >> (local & 31));
                r = t + (base + local - (t - base));
            }
            local ^= base >> (seed & 31) ^ base - r;
            acc += (long) (Integer.rotateLeft(base, 7) - r ^ local) << 32 ^ base & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int in fixed steps; the result combines t, base rotated right by the value's low
     * five bits, and mix.
     */
    public int mixOne(int v) {
        int[] temp = new int[4];
        int local = seed ^ v;
        int r = Integer.bitCount(local) ^ 0x2bee661;
        temp[0] = seed + local;
        temp[1] = 23032624;
        temp[2] = (0x2bee661 | local) ^ 0x21;
        temp[3] = 46065249 - r;
        for (int k = 0; k < 4; k++) {
            int entry = temp[k];
        }
        int t = local - v;
        int base;
        // (609 + local) * 881 < 19 is signed after wrapping, so it holds for every negative
        // product as well as small positive ones.
        if ((609 + local) * 881 < 19) {
            base = 609 - ((seed | local) ^ local & 0x33 ^ (local ^ seed));
            local += base + local;
        } else {
            base = 609 - (t - local ^ (Integer.lowestOneBit(local) ^ 0x261));
        }
        int mix = local ^ Integer.rotateLeft(local, seed & 31);
        // t >>> (t & 31) shifts t by its own low bits, and the whole difference is rotated left by
        // 28 before t is subtracted and mix XORed in.
        return Integer.rotateLeft((t >>> (t & 31)) - Integer.rotateRight(base, v & 31), 28) - t ^ mix;
    }

    /**
     * Emits one printable character (32..95) per position, for at most 64 positions, from the
     * chained t, r and local registers.
     */
    public String hashStringRound(String s) {
        int local = seed;
        int r = Integer.bitCount(local) ^ 0x2bee6f3;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            Integer.bitCount(local);
            for (int k = 0; k < 4; k++) {
                r = Integer.reverseBytes(local) ^ 0x2bee6f3;
            }
            int t = local - ((Integer.reverseBytes(r) ^ local) - (Integer.lowestOneBit(seed) ^ 0x2bee6f3));
            Integer.rotateRight(r + (r + 46065395), t & 31);
            Integer.rotateLeft(t, 19);
            // r is replaced by a constant plus t, and local is then built from t and r rotated
            // right by 19, carrying the state to the next position.
            r = 46065395 + t;
            local = t + Integer.rotateRight(r, 19);
            out.append((char) (((Integer.rotateLeft(46065395, 6) - r ^ local) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Running difference as in longsFromInts: out[i] is minus the wrapping sum of the packed
     * values of steps 0 through i.
     */
    public long[] longsNegated(int[] values) {
        int local = seed;
        int base = 46065492;
        int r = Integer.reverseBytes(local) ^ 0x2bee754;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Signed test: a rotated r of 3 or more subtracts the scaled value from base;
            // otherwise local absorbs r, base and v.
            if (Integer.rotateRight(r, local & 31) > 2) {
                base -= (r + v) * 637;
                r += r - base;
            } else {
                local = local + r ^ base + v;
            }
            int t = r - ((seed | r) ^ r & 0x249);
            local ^= (t | base) ^ t & 0x1c0;
            // Three rounds, k = 2 down to 0, each XORing t with terms from v, base and local
            // rotated right by k.
            for (int k = 3 - 1; k >= 0; k--) {
                t = t ^ (Integer.lowestOneBit(v) ^ base ^ local * t)
                        ^ Integer.rotateRight(local, k & 31) + (Integer.lowestOneBit(local) ^ base);
            }
            base += t + base;
            int mix = t - ((v + base) * 597 - (seed ^ base));
            r = mix + (local + mix) * 779;
            acc -= (long) (Integer.rotateLeft(base, 9) ^ local ^ r) << 32 ^ base & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys of trimmed text plus a hex suffix from 0 to 1f; a null
     * entry counts as empty text. The suffix comes from registers advanced once per position, so
     * equal strings at different positions may be counted under different keys.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int local = seed;
        int base = 46065822;
        int r = Integer.reverse(local) ^ 0x2bee89e;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            if (items[i] != null) {
                items[i].hashCode();
            }
            int t = r * r - local * local;
            switch ((local ^ t) & 3) {
                case 0:
                    t = ((base | local) ^ base & 0x38d) + (local ^ base);
                    break;
                case 1:
                    local -= local - base;
                    break;
                default:
                    base ^= (base >> (t & 31)) - base * t;
                    break;
            }
            r = t + base * t;
            // base becomes local XOR its own bit count, which changes at most the low six bits of
            // local.
            base = Integer.bitCount(local) ^ local;
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(base, 17) - r ^ local) & 31);
            int count = 1;
            Integer existing = map.get(key);
            if (existing != null) {
                count = existing + 1;
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Fixed-step mix of a, b and seed. The low two bits of local rotated by itself pick one of
     * four updates, and case 2 folds a in a second time.
     */
    public int combineXor(int a, int b) {
        int local = b ^ a ^ seed;
        int r = Integer.reverse(local) ^ 0x2bee661;
        int base = 0x2bee661 ^ (r + 46065249) * 685 + ((r | local) ^ r & 0x1b1);
        int t = base - (base ^ local);
        switch (Integer.rotateLeft(local, local & 31) & 3) {
            case 0:
                t += r + local - (seed + local) * 197;
                break;
            case 1:
                r ^= r ^ r;
                break;
            case 2:
                local ^= a + r;
                break;
            default:
                r += (r ^ t) + t * t;
                break;
        }
        int mix = seed ^ local ^ r;
        // Parses as local ^ (rotateLeft(t, 23) + mix).
        return local ^ Integer.rotateLeft(t, 23) + mix;
    }

    /**
     * Folds up to 64 characters, first to last, under key ^ seed into one int. Each character is
     * subtracted into local, and the low two bits of r rotated by base & 31 choose one of four
     * finishing updates.
     */
    public int foldString(String input, int key) {
        int local = key ^ seed;
        int base = 46066198;
        int r = Integer.reverse(local) ^ 0x2beea16;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            base ^= Integer.bitCount(seed);
            local -= Integer.rotateRight(r, ch & 31) + (local + ch);
            Integer.lowestOneBit(base);
            // Three rounds; r mixes doubled base with local - r each time, while base and local
            // stay fixed.
            for (int k = 0; k < 3; k++) {
                r ^= (base + base) * 121 + (local - r);
            }
            int baseShift = base & 31;
            int localShift = local & 31;
            // Both shifts are unsigned and use the other register's low five bits, so negative
            // values contribute large positive terms.
            r += (local >>> baseShift) + (base >>> localShift);
            switch (3 & Integer.rotateLeft(r, baseShift)) {
                case 0:
                    r += local ^ base;
                    break;
                case 1:
                    local ^= local >> baseShift ^ r + r;
                    break;
                case 2:
                    local ^= Integer.rotateLeft(r, localShift);
                    break;
                default:
                    base -= ch + base + (Integer.bitCount(seed) ^ base);
                    break;
            }
        }
        return Integer.rotateLeft(base, 17) - r ^ local;
    }

    /**
     * Folds up to 64 positions under key ^ seed. Each step advances r through three rounds and
     * resets local to a constant shifted right by r & 31.
     */
    public int foldStringSeeded(String input, int key) {
        int local = key ^ seed;
        int r = Integer.bitCount(local) ^ 0x2bee973;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = local - ((r >>> 19) - (r + 46066035));
            for (int k = 0; k < 3; k++) {
                r += (r + k) * 135 - ((0x2bee973 | k) ^ 0x21);
            }
            int mix = t ^ t >> (t & 31);
            r += 46066035 - mix ^ mix - seed;
            // local is reset at every step, so its value entering the next step depends only on r
            // at the end of this one.
            local = 46066035 >> (r & 31);
        }
        return Integer.rotateLeft(46066035, 6) - r ^ local;
    }

    /**
     * Mixes up to 32 positions, then insertion-sorts the mixed ints, ascending or, with desc,
     * descending.
     */
    public int[] mixAndSortAlt(int[] values, boolean desc) {
        int local = seed;
        int base = 46065700;
        int r = Integer.reverseBytes(local) ^ 0x2bee824;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int k = 0; k < 3; k++) {
                // Each of the three rounds subtracts the same (seed + local) * 983, because
                // neither operand changes inside the loop.
                base -= (seed + local) * 983;
            }
            switch ((seed ^ r) & 3) {
                case 0:
                    break;
                case 1:
                    r ^= Integer.rotateRight(local, base & 31) ^ (base + r) * 459;
                    break;
                default:
                    r ^= r - r;
                    break;
            }
            // t is r shifted left by seed & 31, so for seed & 31 = 0 it equals r.
            int t = r << (seed & 31);
            base = t - (Integer.rotateRight(r, t & 31) ^ r * t) - (r - local + r * r);
            out[i] = Integer.rotateLeft(base, 27) + r ^ local;
        }
        // Stable insertion sort of the mixed values, as in sortMixed.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes up to 32 values, then orders the mixed results with selection sort: for each position
     * it finds the smallest (largest when desc) remaining value and swaps it in. Unlike the
     * insertion sorts, the swaps can reorder equal values, and a position that already holds the
     * best value swaps with itself.
     */
    public int[] selectionSortMixed(int[] arr, boolean desc) {
        int local = seed;
        int base = 46065365;
        int r = Integer.bitCount(local) ^ 0x2bee6d5;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Parses as ((local + v) * 715) & 3.
            switch ((local + v) * 715 & 3) {
                case 0:
                    local += r * r;
                    break;
                case 1:
                    local += (r ^ base) + (Integer.highestOneBit(r) ^ local);
                    break;
                case 2:
                    r ^= (base >> (base & 31)) - (base + local);
                    break;
                case 3:
                    r += base ^ base;
                    break;
                default:
                    local += local * v;
                    break;
            }
            int[] temp = new int[4];
            int mix = local + ((base | r) ^ base & 0x3d5);
            temp[0] = Integer.rotateLeft(r, base & 31);
            temp[1] = r - base;
            temp[2] = (r + v) * 739;
            temp[3] = base ^ mix;
            // Folds the four temp entries into mix in order; each round XORs r * t minus (t +
            // base).
            for (int k = 0; k < 4; k++) {
                int t = temp[k];
                mix ^= r * t - (t + base);
            }
            r = (r ^ r + mix - (base >> (mix & 31))) + (mix + v) * 803;
            int rot = Integer.rotateRight(mix, v & 31);
            base += Integer.reverseBytes(v) ^ r ^ rot;
            local = mix - (((seed | mix) ^ mix & 0x393) + (base + r) * 989);
            out[i] = Integer.rotateLeft(base, 19) ^ local ^ r;
        }
        // Selection pass: the strict comparison keeps the first best index found, and the swap
        // moves it to position i.
        int i = 0;
        while (i < len) {
            int pos = i;
            for (int j = i + 1; j < len; j++) {
                boolean better = desc ? out[j] > out[pos] : out[j] < out[pos];
                if (better) pos = j;
            }
            int tmp = out[i];
            out[i] = out[pos];
            out[pos] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Runs the same Euclid scheme as gcdMix with different start offsets: the operands are |a| and
     * |b| each plus 1 to 256, so both are positive and the loop ends with their gcd. The gcd is
     * returned XORed with a sign-extended mixed int.
     */
    public long gcdPair(int a, int b) {
        int local = a ^ b ^ seed;
        int r = 0x2bee7fe ^ Integer.bitCount(local);
        int t = Integer.reverseBytes(r) ^ local;
        int base = r - (r ^ t);
        int rot = Integer.rotateRight(local, t & 31);
        int mix;
        // The left side is local with the bits of 0x36d cleared, compared as a signed int with
        // local itself.
        if (((local | local) ^ local & 0x36d) <= local) {
            local += rot * base ^ ((base | a) ^ base & 0xed);
            mix = Integer.reverse(a) ^ local;
        } else {
            mix = (rot & 0x248 ^ (rot | a)) + (base + base) * 767;
        }
        int u = mix + (base - local);

        long ac = Math.abs((long) a) + (local & 0xff) + 1L;
        long bc = Math.abs((long) b) + (u & 0xff) + 1L;

        // With ac = 9 and bc = 6, the pairs go (6, 3) and (3, 0), then ac becomes 0 and prev = 3
        // is returned combined with the mix term.
        while (true) {
            long prev = ac;
            ac = bc;
            if (ac == 0L) return prev ^ (local ^ Integer.rotateLeft(u, 28) + base);
            bc = prev % ac;
        }
    }

    /**
     * Running XOR: out[i] is the XOR of the packed values of steps 0 through i, so out[i] ^ out[i
     * - 1] recovers step i's packed value.
     */
    public long[] accumulateLongs(int[] values) {
        int local = seed;
        int base = 46065521;
        int r = Integer.reverse(local) ^ 0x2bee771;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            r -= local * r ^ ((r | local) ^ r & 0x2d1);
            // Two rounds; r += r + base doubles r and adds base, and local then absorbs the new r.
            for (int k = 0; k < 2; k++) {
                r += r + base;
                local = (local + base) * 123 + local * r;
            }
            for (int k = 0; k < 3; k++) {
                r ^= (base << (seed & 31)) + ((seed | r) ^ r & 0x2c);
            }
            local ^= r * base;
            base += (seed + base) * 427 + ((local | local) ^ local & 0xfb);
            acc ^= (long) (Integer.rotateLeft(base, 5) ^ local ^ r) << 32 ^ base & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes up to 32 values with the running state, then insertion-sorts the mixed results,
     * ascending or, with desc, descending.
     */
    public int[] sortMixedBoth(int[] values, boolean desc) {
        int local = seed;
        int base = 46066103;
        int r = Integer.reverseBytes(local) ^ 0x2bee9b7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = base - (Integer.lowestOneBit(base) ^ r);
            int mix = t ^ t >>> (local & 31);
            int u = mix ^ (Integer.lowestOneBit(mix) ^ r);
            // u * local >= 28 is a signed test after wrapping; passing it rewrites local from v
            // and resets r to seed * u.
            if (u * local >= 28) {
                local = local - v + (local - seed);
                r = seed * u;
            } else {
                u ^= local ^ r ^ local + local;
            }
            base = u - (Integer.reverse(seed) ^ r);
            local = local ^ base ^ ((local | v) ^ local & 0x17f);
            // Two rounds, each building w from local, r, seed, base and v, then rebuilding local
            // from w.
            for (int k = 0; k < 2; k++) {
                int w = local + ((r + seed) * 401 ^ base - v);
                local = w + ((r << (w & 31)) - seed * base);
            }
            out[i] = Integer.rotateLeft(base, 5) + r ^ local;
        }
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes one int. The low two bits of local * r pick one of three ways to start base (2 and 3
     * share the default), then a single round adjusts r.
     */
    public int mixLoop(int v) {
        int local = seed ^ v;
        int r = Integer.bitCount(local) ^ 0x2bee784;
        int base;
        switch (local * r & 3) {
            case 0: {
                int t = Integer.reverseBytes(v) ^ local;
                base = (seed + r) * 121 ^ t;
                break;
            }
            case 1:
                base = 46065540 - ((v | 0x2bee784) ^ 0x84);
                break;
            default:
                base = 46065540 + Integer.rotateRight(local, 4);
                break;
        }
        int mix = local + ((Integer.bitCount(seed) ^ base) + (r ^ base));
        // Runs once with k = 0, so mix * k <= mix holds exactly when mix is non-negative.
        for (int k = 1 - 1; k >= 0; k--) {
            if (mix * k <= mix) {
                r = mix + r - (r >>> (seed & 31));
            } else {
                r += base >>> (mix & 31) ^ (r + r) * 297;
            }
        }
        int u = base + (seed + mix) * 473;
        // (r ^ r) is zero, so the rotated operand is (u - r) ^ u; the rotation result plus r is
        // then XORed with mix.
        return Integer.rotateLeft((r ^ r) - (r - u) ^ u, 4) + r ^ mix;
    }

    /**
     * Mixes one int in fixed steps; the signed test against a decides whether local is replaced
     * before t and mix are formed.
     */
    public int mixFold(int a) {
        int local = seed ^ a;
        int r = Integer.reverse(local) ^ 0x2bee8bf;
        int base = 46065855 - (Integer.reverse(seed) ^ r);
        if ((Integer.highestOneBit(base) ^ r) > a) {
            // local ^= bitCount(base) ^ local sets local to bitCount(base), a value from 0 to 32.
            local ^= Integer.bitCount(base) ^ local;
            Integer.bitCount(base);
        }
        int t = (local + a) * 241;
        int mix = r ^ t * local - ((seed | t) ^ t & 0x161);
        int u = t - (((a | mix) ^ mix & 0x1b0) + (mix + mix));
        return local ^ Integer.rotateLeft(u, 29) + (local - u);
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, closing a piece after a
     * character whenever bits 1 and 2 of the mixed value are both zero. Joining the pieces gives
     * back exactly that prefix, and an empty or null input yields an empty list.
     */
    public List<String> splitOnHash(String input) {
        int local = seed;
        int base = 46065847;
        int r = Integer.bitCount(local) ^ 0x2bee8b7;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = base - (base - r ^ Integer.rotateRight(base, r & 31)) - (r + local);
            if (local - local < 1) {
                r = (r & 0x3bd ^ (r | r)) + (r ^ t);
            } else {
                t = Integer.rotateLeft(r, r & 31);
            }
            base = t ^ (t ^ local);
            Integer.highestOneBit(local);
            for (int k = 0; k < 2; k++) {
                r -= Integer.reverseBytes(base) ^ r ^ base * base;
            }
            sb.append(ch);
            // & 6 tests bits 1 and 2: a mixed value of 9 (0b1001) closes the piece, while 10
            // (0b1010) keeps it open.
            if (((Integer.rotateLeft(base, 3) + r ^ local) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds any trailing characters that never met a cut, so no input character is dropped.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Same splitting contract as splitOnHash, returned as an array, with each cut decided by bit 2
     * of a different mixed value.
     */
    public String[] splitChunks(String input) {
        int local = seed;
        int r = 0x2beea1f ^ Integer.reverseBytes(local);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int mix = local * ch;
            r -= local - seed - Integer.rotateRight(mix, local & 31);
            int t = local + mix;
            int sel = t * 963 & 3;
            // Nested conditional: sel 0 uses the expression after the last colon, sel 1 reduces to
            // mix because r - r is zero, and sel 2 or 3 uses (t * 201) ^ mix.
            int u = sel != 0 ? sel != 1 ? t * 201 ^ mix : r - r + mix
                    : (Integer.reverseBytes(local) ^ r) - (mix & 0x33d ^ (mix | ch));
            sb.append(ch);
            // & 4 tests bit 2: a mixed value of 3 closes the piece, while 4 keeps it open.
            if (((Integer.rotateLeft(u, 19) - r ^ local) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds a new map keyed by pfx + original key + an unsigned hex suffix, copying each value as
     * its string form without prefixing it. A null map gives an empty map, entries follow the
     * source's iteration order, and a later entry replaces an earlier one with the same new key.
     */
    public Map<String, String> prefixMapValues(Map<String, String> src, String pfx) {
        int local = seed;
        int base = 46065878;
        int r = Integer.bitCount(local) ^ 0x2bee8d6;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String pre = pfx == null ? "" : pfx;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = local ^ base ^ (local + h) * 127;
            int mix = base + ((t >>> (seed & 31)) + Integer.rotateRight(t, h & 31));
            // Two rounds; each compares bitCount(t) ^ r with mix and changes either t or r.
            for (int i = 0; i < 2; i++) {
                if ((Integer.bitCount(t) ^ r) == mix) {
                    t -= (mix + t) * 247 + (mix ^ r);
                } else {
                    r += mix + r + (mix + t);
                }
            }
            // t ^ (lowestOneBit(t) ^ t) equals lowestOneBit(t), so local becomes t's lowest set
            // bit, or 0 when t is 0.
            local = t ^ (Integer.lowestOneBit(t) ^ t);
            base = mix - r * mix;
            String key2 = pre + k + Integer.toHexString(Integer.rotateLeft(base, 20) ^ local ^ r);
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a and b with seed through four rounds that compare base * r with r, then two more that
     * compare mix, rotated by seed & 31, with k.
     */
    public int mixPairRounds(int a, int b) {
        int local = b ^ a ^ seed;
        int r = (Integer.bitCount(local) ^ 0x2bee663) + Integer.rotateRight(local, a & 31);
        int base = 46065251 - (r >> (seed & 31));
        for (int k = 0; k < 4; k++) {
            int t = base * r;
            if (t > r) {
                // local is shifted left by its own low five bits, so only those bits decide how
                // much of local reaches base.
                base += local << (local & 31);
            } else {
                local = t + (base + r) * 23;
            }
        }
        int mix = r + base * r;
        for (int k = 0; k < 2; k++) {
            if (Integer.rotateLeft(mix, seed & 31) == k) {
                local = Integer.reverse(seed) ^ base;
            } else {
                base += Integer.reverseBytes(mix) ^ base ^ local >> (seed & 31);
            }
        }
        return Integer.rotateLeft(base, 30) + mix ^ local;
    }

    /**
     * Third key-rewriting copy: pfx + key + an unsigned hex suffix from base, local and r, with
     * values copied as strings. local is never reassigned in the loop, so it equals seed for every
     * entry, and each key's suffix chains through base and r.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String pfx) {
        int local = seed;
        int base = 46065716;
        int r = Integer.reverseBytes(local) ^ 0x2bee834;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String pre = pfx == null ? "" : pfx;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int ko = k.hashCode();
            int t = (local ^ ko) - (base >>> (r & 31));
            int mix = r + ko ^ (Integer.bitCount(ko) ^ t);
            int u = mix + Integer.rotateLeft(mix, local & 31);
            base = t * u + ((t | u) ^ u & 0x3c6);
            int w;
            // Signed comparison of (local | u) ^ (local & 0x9c) against u; passing it reshapes
            // base and derives w from it, otherwise w is u rotated by the key hash's low bits.
            if (((local | u) ^ local & 0x9c) >= u) {
                base = base & 0xf8 ^ (base | local);
                w = (base | u) ^ base & 0x12;
            } else {
                w = Integer.rotateRight(u, ko & 31);
            }
            r = u - w;
            String key2 = pre + k + Integer.toHexString(Integer.rotateLeft(base, 22) ^ local ^ r);
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }
}
