/*
 * Provides seed-keyed mixing functions that turn ints, longs, doubles, bytes, strings and string
 * maps into scrambled but repeatable outputs: hashes, chunk splits, histograms, buckets, running
 * sums, sorted arrays and tagged keys. Each method copies seed and some fixed starting constants
 * into locals, walks its input one element or character at a time while those locals evolve, and
 * derives each output piece from the current locals. Because the locals carry over, each output
 * element depends on every element processed before it. The methods never call one another and
 * none of them writes a field, so they can be called in any order; only the seed value and the
 * arguments shape a result, with mixInt also depending on MixHasher. Arrays are read up to 32
 * elements and strings up to 64 characters, but the four map methods walk every entry.
 */
package app.hash139;

import hashing12.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing helpers keyed by {@link #seed}.
 * Array inputs are capped at 32 elements and string inputs at 64 characters.
 */
public final class HashMixer5 {
    /**
     * Every method reads this as its starting key, and no method assigns it. Because it is public
     * and not final, a caller can change it between calls, and every later result changes with it.
     */
    public int seed = 814595;

    public final long stamp;

    /**
     * Only stamp is set here; seed keeps its field initializer.
     */
    public HashMixer5() {
        stamp = 233840778L;
    }

    /** Copies the map, appending a mixed hex tag to every key. */
    public Map<String, String> rekeyMap(Map<String, String> source, String prefix) {
        // state, acc and mix carry from one entry to the next, so each key's tag depends on every
        // entry before it in the source map's iteration order. The LinkedHashMap result keeps that
        // same order.
        int state = seed;
        int seedFlip = Integer.reverseBytes(state);
        int acc = 233841341;
        int mix = seedFlip ^ 0xdf022bd;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map yields an empty map and a null prefix acts as "". String.valueOf turns a null
        // key or a null value into the text "null".
        if (source == null) return result;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // & binds tighter than ^, and ^ tighter than |, so this reads (acc | state) ^ (acc &
            // 0x27b). The same precedence applies to the similar masks throughout the class.
            int step = state - ((acc | state) ^ acc & 0x27b);
            acc += ((step | seed) ^ step & 0x4c) - (mix + h);
            int blend = mix + seed * step;
            state = step - (step + step) * 839;
            // The low two bits choose the update. With 0, state and acc stay as they are. With 1,
            // only acc changes. With 2 or 3, only state changes.
            int branch = (blend ^ h) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= blend + acc - (acc - h);
                } else {
                    acc -= blend * acc - acc * acc;
                }
            }
            int rounds = 4;
            do {
                // shift is acc's low five bits, in the range 0..31. Because state >> shift is an
                // arithmetic shift, it copies the sign bit of a negative state.
                int shift = acc & 0x1f;
                int shifted = state >> shift;
                mix = shifted - Integer.rotateRight(shifted, shift);
            } while (--rounds > 0);
            // Addition binds before ^, so the tag is (rotateLeft(acc, 8) + mix) ^ state.
            // toHexString prints it as unsigned hex with no leading zeros, giving 1 to 8
            // characters; 255 prints as "ff".
            String hh = Integer.toHexString(Integer.rotateLeft(acc, 8) + mix ^ state);
            // The tag's length varies, so two source keys can build the same output key: key "a"
            // with tag "1f" and key "a1" with tag "f" both give "a1f". In that case the later put
            // replaces the earlier value.
            result.put(pre + key + hh, String.valueOf(e.getValue()));
        }
        return result;
    }

    /** Groups the values (walked from the end) into four buckets. */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        // The cap keeps reads within the first 32 elements. A null array gives len 0 and an empty
        // map.
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int accum = 233841767;
        for (int i = 0; i < len; i++) {
            // Elements are read backwards from index len-1. With len 3 the order is 2, 1, 0; with
            // a 40-element array it runs from index 31 down to 0.
            int v = values[len - 1 - i];
            int salt = state - accum;
            // salt was just set to state - accum, so salt + accum wraps back to state. The
            // selector therefore depends only on state * 355, and masking with 3 yields 0..3.
            switch ((salt + accum) * 355 & 3) {
                case 0: accum += state * salt ^ accum - salt; break;
                case 1: salt -= (seed ^ salt) - (salt ^ v); break;
                case 2: state ^= state + salt - (Integer.reverseBytes(v) ^ state); break;
                case 3: state ^= (Integer.lowestOneBit(v) ^ salt) + (salt ^ salt); break;
                default: salt ^= salt ^ v ^ seed + accum;
            }
            int mixed = state + ((state + salt) * 619 + (accum - accum));
            int spread = accum - ((salt << (accum & 0x1f)) - (salt >>> (mixed & 0x1f)));
            // The signed comparison decides which value changes. On one path salt is remixed. On
            // the other, mixed is rebuilt from the reversed element.
            if ((spread ^ seed) <= salt) {
                int t = salt - (salt * spread ^ (spread + mixed) * 601);
                salt = t + (mixed - seed + (Integer.reverse(t) ^ t));
            } else {
                mixed = (Integer.reverse(v) ^ spread) + (seed + salt);
            }
            int rot = Integer.rotateRight(mixed, seed & 0x1f);
            accum = (spread ^ Integer.reverse(seed)) + rot;
            state = ((seed | accum) ^ accum & 0x3c5) - ((accum | salt) ^ accum & 0x2d6);
            // Clearing the sign bit keeps the remainder in 0..3. Without it a negative value would
            // give a negative bucket key, since -5 % 4 is -1 in Java.
            int bucket = ((Integer.rotateLeft(accum, 4) - salt ^ state) & 0x7fffffff) % 4;
            // Buckets are created only when first hit. The LinkedHashMap lists them in first-hit
            // order and leaves out buckets that received nothing.
            List<Integer> slot = buckets.get(bucket);
            if (slot == null) {
                slot = new ArrayList<>();
                buckets.put(bucket, slot);
            }
            // The bucket stores v ^ salt rather than v. Equal inputs at different positions can
            // therefore land in different buckets with different stored values.
            slot.add(Integer.valueOf(v ^ salt));
        }
        return buckets;
    }

    /** Hashes the string, read backwards, into an int. */
    public int hashString(String text, int salt) {
        // x starts from salt ^ seed. For null or empty text the loop is skipped, so the result
        // depends only on salt and seed.
        int x = salt ^ seed;
        int bits = Integer.bitCount(x);
        int t = 233840946;
        int h = bits ^ 0xdf02132;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Only the first 64 characters count, and they are read from index len-1 down to 0.
            // For a 100-character string the first character read is at index 63.
            char c = s.charAt(len - 1 - i);
            // + binds tighter than ^, so step is x ^ ((h ^ t) + (t + x)).
            int step = x ^ (h ^ t) + (t + x);
            // The shift binds tighter than ^, so the first term is h ^ (step << (h & 0x1f)).
            int mixed = (h ^ step << (h & 0x1f)) - Integer.rotateRight(step, step & 0x1f);
            x = step - (step + mixed) * 557;
            h = mixed - (Integer.rotateLeft(t, c & 0x1f) - (t - c));
            t = (x ^ h) + (Integer.reverse(1) ^ h);
            int k = 2;
            // The body runs twice, seeing k as 1 and then 0. The branch test compares (x + x) *
            // 947 with that k.
            while (k-- > 0) {
                if ((x + x) * 947 >= k) {
                    x = (x >>> (h & 0x1f)) - (h + c);
                } else {
                    h += h - h ^ (Integer.reverseBytes(seed) ^ x);
                }
            }
        }
        // The result is (rotateLeft(t, 13) - h) ^ x, because the subtraction binds first.
        return Integer.rotateLeft(t, 13) - h ^ x;
    }

    /** Splits the string into chunks at hash-selected positions. */
    public List<String> splitChunks(String text) {
        // x and noise evolve per character, and a chunk boundary is decided right after each
        // character is appended.
        int x = seed;
        int noise = Integer.reverseBytes(x) ^ 0xdf020f8;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int k = 2;
            // The body runs twice, with k equal to 1 and then 0. The shift branch uses that k as
            // its shift amount.
            while (k-- > 0) {
                x ^= (noise + noise) * 731 >= 14
                    ? Integer.lowestOneBit(noise) ^ noise
                    : noise << (k & 0x1f);
            }
            int mixed = noise ^ ((x + c) * 273 ^ x * c);
            for (int j = 0; j < 2; j++) {
                x += (mixed >> (x & 0x1f)) - (x ^ x);
            }
            noise = mixed - (mixed ^ c);
            int t = x - (noise + 233840888 ^ Integer.rotateRight(x, 24));
            x = t + (233840888 >>> (t & 0x1f));
            sb.append(c);
            // A chunk ends after c when the low two bits of the mixed value are both zero. Chunks
            // keep the text's order, so joining them gives back the first 64 characters.
            if (((Integer.rotateLeft(233840888, 22) ^ x ^ noise) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The unfinished tail becomes the last chunk, so no chunk is empty. Null or empty text
        // gives an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /** Builds a 13-bin histogram from the string, read backwards. */
    public int[] histogram(String text) {
        int state = seed;
        int flip = Integer.reverseBytes(state);
        int t = 233841156;
        int salt = flip ^ 0xdf02204;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        // All 13 bins start at zero, so null or empty text returns thirteen zeros.
        int[] bins = new int[13];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int mix = state ^ Integer.rotateRight(salt, seed & 0x1f) + (salt >>> (t & 0x1f));
            t += (mix + seed) * 185;
            int acc = mix + ((seed | salt) ^ salt & 0x221 ^ (mix + c) * 773);
            int k = 3;
            // The body runs three times. Each pass changes either t or salt, depending on whether
            // acc + t equals 16.
            while (k-- > 0) {
                if (acc + t == 16) t ^= salt >> (c & 0x1f);
                else salt ^= Integer.lowestOneBit(t) ^ acc;
            }
            state = seed + salt - acc * salt;
            // The masked value modulo 13 picks a bin in 0..12. Each character adds (salt & 3) + 1,
            // which is 1 to 4 (a salt ending in binary 10 adds 3), so the bins total between len
            // and 4 * len.
            bins[((Integer.rotateLeft(t, 18) + salt ^ state) & 0x7fffffff) % 13] += (salt & 3) + 1;
        }
        return bins;
    }

    /** Produces up to 64 mixed longs. */
    public List<Long> expandSequence(int length) {
        // length enters twice: it feeds the starting x, and it sets the count.
        int x = seed ^ length;
        int bits = Integer.bitCount(x);
        int z = 233841356;
        int y = bits ^ 0xdf022cc;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64. A negative length gives an empty list and a length of 100
        // gives 64 values.
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            // idx counts down from n-1 to 0 and is mixed in through Integer.reverse(idx). The same
            // index value therefore contributes differently depending on n.
            int idx = n - 1 - i;
            int step = x - (Integer.rotateLeft(y, x & 0x1f) + (Integer.reverse(idx) ^ z));
            int spread = step + (idx ^ step);
            int folded = spread + y - (spread & 0x12 ^ (spread | spread));
            x = ((folded + z) * 67 ^ (z ^ 1) ^ folded) + (z + z) * 387;
            // The rotation amount is fixed by seed's low five bits, so z changes by the same kind
            // of step on every pass.
            z ^= Integer.rotateRight(z, seed & 0x1f);
            // Shift binds before &, and & before ^. The high 32 bits are rotateLeft(z, 31) ^ x ^
            // y, and the low 32 bits are z read as unsigned, since the mask drops its sign
            // extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(z, 31) ^ x ^ y) << 32 ^ z & 0xffffffffL));
        }
        return out;
    }

    /** Folds the longs into a single long. */
    public long foldLongs(long[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0xdf022b7;
        // At most the first 32 longs are read. A null or empty array leaves state at seed and acc
        // at its starting value.
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int zero = state - state;
            int sum = zero + state;
            int mixed = state ^ sum - sum * 487;
            // v ^ v >>> 32 folds the high half of v onto the low half, and the cast plus & 0x1f
            // turns that into a shift amount in 0..31.
            state = mixed ^ (zero >>> ((int) (v ^ v >>> 32) & 0x1f) ^ Integer.rotateLeft(zero, mixed & 0x1f));
            acc = zero + 233841335;
            Integer.rotateRight(acc, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc ^= (state | 0xdf022b7) ^ state & 0x230 ^ 0x7cc754b6;
            }
        }
        // The high 32 bits are (rotateLeft(const, 12) + acc) ^ state. The low 32 bits are the
        // fixed constant, because & applies before ^.
        return (long) (Integer.rotateLeft(233841335, 12) + acc ^ state) << 32 ^ 233841335 & 0xffffffffL;
    }

    /** Scales each double by a hash-derived factor. */
    public double[] scaleDoubles(double[] source) {
        int state = seed;
        int rev = Integer.reverse(state);
        int l = 233841537;
        int h = rev ^ 0xdf02381;
        // The output has the same length as the capped input, and a null input gives an empty
        // array.
        int len = source == null ? 0 : Math.min(source.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(source[i]);
            int mix = h ^ (Integer.reverse(seed) ^ state);
            int t = mix - (mix - state);
            // t - l can overflow, and the comparison is signed. Which branch runs therefore
            // follows the wrapped value.
            if (t - l <= l) {
                state -= (t >> (seed & 0x1f)) + (t ^ Integer.reverseBytes(l));
                h = Integer.bitCount(state) ^ l;
            } else {
                h = t + (t + l) * 209;
            }
            l = h * l + (l + h) * 829 - ((Integer.reverse(seed) ^ h) + ((h | state) ^ h & 0x10e));
            // The multiplier is in 1..128 and the divisor is |h| + 1, which is at least 1. For
            // example, multiplier 3 and h = -5 give source[i] * 3 / 6. h is cast to double before
            // abs, so Integer.MIN_VALUE yields 2147483648.0. NaN and infinities pass through, and
            // zero stays zero.
            out[i] = source[i] * (((Integer.rotateLeft(l, 16) - h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /** Mixes the values, then insertion-sorts them. */
    public int[] mixAndSort(int[] array, boolean asc) {
        int state = seed;
        Integer.reverseBytes(state);
        int len = array == null ? 0 : Math.min(array.length, 32);
        int[] temp = new int[len];
        int acc = 233841053;
        for (int i = 0; i < len; i++) {
            int v = array[i];
            int sq = acc * acc;
            int k = 2;
            // Two rounds run, each feeding the new sq back into acc.
            while (k-- > 0) {
                sq += Integer.rotateRight(state, acc & 0x1f);
                acc ^= (sq + state) * 457;
            }
            for (int j = 0; j < 3; j++) {
                sq += Integer.rotateLeft(state, state & 0x1f);
            }
            int p = Integer.rotateRight(acc, seed & 0x1f) + Integer.rotateLeft(acc, sq & 0x1f);
            state = (p >>> (state & 0x1f)) + (p + p);
            acc = seed * p;
            // The input value enters only here; the earlier steps depend on position and seed. By
            // precedence this is state ^ (rotateLeft(acc, 16) + ((v + state) ^ ((acc + state) *
            // 237))).
            temp[i] = state ^ Integer.rotateLeft(acc, 16) + (v + state ^ (acc + state) * 237);
        }
        // The insertion sort runs in place on the mixed values, not on the inputs. With asc true,
        // {5, -2, 9} becomes {-2, 5, 9}; with asc false it becomes {9, 5, -2}. Comparisons are
        // signed.
        for (int i = 1; i < len; i++) {
            int key = temp[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal values keep their arrival
            // order.
            while (j >= 0 && (asc ? temp[j] > key : temp[j] < key)) {
                temp[j + 1] = temp[j];
                j--;
            }
            temp[j + 1] = key;
        }
        return temp;
    }

    /** Mixes the values, then insertion-sorts them. */
    public int[] sortInts(int[] values, boolean ascending) {
        int flip = Integer.reverseBytes(seed);
        int acc = 233841734;
        int v0 = flip ^ 0xdf02446;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sum = acc + v0;
            // acc is updated before the input is used, so its sequence depends only on seed and
            // position. v enters through mix on the next line.
            acc -= (Integer.lowestOneBit(seed) ^ acc) + v0 * sum;
            int mix = sum + (v * acc - (acc >> (sum & 0x1f)));
            int k = 2;
            // The body runs twice, with k equal to 2 and then 1. Each pass either flips acc's
            // lowest seed bit or subtracts v0 from mix.
            do {
                if ((acc ^ mix) > k) {
                    acc ^= Integer.lowestOneBit(seed);
                } else {
                    mix -= v0;
                }
            } while (--k > 0);
            out[i] = Integer.rotateLeft(acc, 18) ^ mix ^ v0;
        }
        // This is the same stable insertion sort as in mixAndSort: ascending when ascending is
        // true, descending otherwise, and it orders the mixed values.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Splits the reversed string into chunks at hash-selected positions. */
    public String[] splitChunkArray(String text) {
        int flip = Integer.reverseBytes(seed);
        int acc = 233841508;
        int salt = flip ^ 0xdf02364;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are taken in reverse order, so the chunks hold reversed text. For "abc",
            // joining the chunks gives "cba".
            char c = s.charAt(len - 1 - i);
            int tmp = salt - (acc - acc + (salt ^ c));
            int cs = c & 0x1f;
            int spread = tmp + (tmp + c - (acc >> cs));
            int mix = (spread >> (seed & 0x1f)) - Integer.rotateRight(spread, spread >>> cs & 0x1f);
            switch ((acc ^ acc) & 3) {
                case 0: mix ^= (acc + acc) * 467; break;
                case 1: acc -= (seed + mix) * 297; break;
                case 2: acc -= acc + c; break;
                default: mix = Integer.rotateLeft(mix, seed & 0x1f) - ((acc | c) ^ acc & 0x28);
            }
            salt = acc;
            acc = mix - seed;
            sb.append(c);
            // A chunk ends when the low three bits of the mixed value are all zero.
            if ((7 & (Integer.rotateLeft(acc, 7) ^ mix ^ salt)) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // The list is copied into an array of exactly its size.
        return out.toArray(new String[out.size()]);
    }

    /** Maps each int to a mixed int. */
    public int[] mixInts(int[] source) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 233841154;
        int salt = bits ^ 0xdf02202;
        int len = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            // The element enters only through its low five bits, used as a rotation amount. Inputs
            // 3 and 35 therefore give the same output when the earlier elements match.
            int combined = Integer.rotateLeft(acc, source[i] & 0x1f) - (state & 0x179 ^ (state | state));
            int x = 1;
            // The body runs once and sees x as 0, so the rotation by x & 0x1f is a rotation by
            // zero.
            while (x-- > 0) {
                int swapped = Integer.reverseBytes(combined) ^ combined;
                salt = Integer.rotateRight(combined, x & 0x1f) ^ swapped;
            }
            state = (combined | salt) ^ combined & 0x3d1 ^ combined;
            int t = salt + (Integer.highestOneBit(salt) ^ state ^ ((state | state) ^ state & 0x2fc));
            salt = t ^ ((t | 1) ^ t & 0x287 ^ t);
            acc = seed + salt;
            // The output is (rotateLeft(acc, 20) + salt) ^ state. acc was just set to seed + salt.
            out[i] = Integer.rotateLeft(acc, 20) + salt ^ state;
        }
        return out;
    }

    /** Running sums of mixed longs. */
    public long[] cumulativeSums(int[] input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 233841000;
        int salt = rev ^ 0xdf02168;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] prefix = new long[len];
        // sum is a long and wraps silently if it overflows.
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int h = state ^ seed + salt - Integer.rotateLeft(salt, salt & 0x1f);
            if (((acc | acc) ^ acc & 0x3d4) > acc) {
                h ^= (Integer.bitCount(h) ^ h) + (acc ^ acc);
            } else {
                acc += (seed | salt) ^ salt & 0x19f;
            }
            int t = h - (Integer.reverseBytes(seed) ^ acc ^ ((acc | acc) ^ acc & 0x335));
            state = t ^ t * salt - (Integer.bitCount(v) ^ acc);
            int step;
            // The signed comparison sends large elements down the first branch, which remixes
            // salt, and others down the second, which resets acc from seed | salt.
            if ((Integer.bitCount(seed) ^ salt) < v) {
                salt = (Integer.bitCount(acc) ^ state) + ((state | state) ^ state & 0x307);
                step = salt + acc ^ acc >> (seed & 0x1f);
            } else {
                acc = seed | salt;
                step = salt & 0x23;
            }
            acc = acc ^ step ^ (seed + state) * 463;
            // Each step adds a long whose high word is mixed and whose low word is acc read as
            // unsigned. prefix[i] is the total of steps 0..i, so steps 5 and 7 give 5 and 12.
            sum += (long) (Integer.rotateLeft(acc, 10) + salt ^ state) << 32 ^ acc & 0xffffffffL;
            prefix[i] = sum;
        }
        return prefix;
    }

    /** Running XOR of mixed longs. */
    public long[] xorRunningValues(int[] array) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 233841115;
        int salt = rev ^ 0xdf021db;
        int len = array == null ? 0 : Math.min(array.length, 32);
        long[] running = new long[len];
        long acc2 = 0L;
        for (int i = 0; i < len; i++) {
            // This is the element's only use: it decides whether array[i] equals acc ^ 12. Apart
            // from that test, the outputs depend only on seed and position.
            if ((array[i] ^ acc) != 12) {
                state = state & 0x28e ^ (state | state);
                acc ^= salt * acc - ((state | acc) ^ state & 0xfc);
            } else {
                acc += state + acc;
            }
            state ^= seed + state;
            salt = salt - (Integer.rotateRight(state, acc & 0x1f) + Integer.rotateLeft(acc, state & 0x1f)) - ((acc | acc) ^ acc & 0x30f);
            int z = 2;
            // The body runs twice, with z equal to 2 and then 1, adjusting either salt or state on
            // each pass.
            do {
                if (acc - state <= acc) {
                    salt += Integer.bitCount(state) ^ acc;
                } else {
                    state -= state - state ^ (Integer.reverse(acc) ^ state);
                }
            } while (--z > 0);
            // running[i] is the XOR of every word so far, so running[0] is the first word. XORing
            // the same word twice cancels it.
            acc2 ^= (long) (Integer.rotateLeft(acc, 18) - salt ^ state) << 32 ^ acc & 0xffffffffL;
            running[i] = acc2;
        }
        return running;
    }

    /**
     * Passes x through a fresh MixHasher's mixSingle, then combines that result with seed through
     * fixed steps.
     */
    public int mixInt(int x) {
        int mixed = new MixHasher().mixSingle(x);
        int t1 = Integer.bitCount(seed ^ mixed) ^ 0xdf0212c;
        int t2 = (t1 | mixed) ^ t1 & 0x2aa;
        int t3 = t2 + (t2 * 233840940 ^ (Integer.bitCount(t1) ^ t2));
        int t4 = 233840940 - mixed ^ (Integer.reverseBytes(t1) ^ t3) ^ t1;
        // The subtraction binds first, so this is t3 ^ (rotateLeft(const, 3) - t4).
        return t3 ^ Integer.rotateLeft(233840940, 3) - t4;
    }

    /** GCD of two hash-adjusted magnitudes, XORed with a mixed value. */
    public long gcdOfPair(int a, int b) {
        int s = a ^ b ^ seed;
        int rev = Integer.reverse(s);
        int z = 233841316;
        int x = rev ^ 0xdf022a4;
        // Shifting the constant right by s's low five bits and masking with 3 chooses the case.
        // The default branch covers selector 3.
        switch (233841316 >> (s & 0x1f) & 3) {
            case 0: s += Integer.highestOneBit(233841316) ^ s; break;
            case 1: z = 233841316 - (233841316 - seed - rev); break;
            case 2: s ^= s - seed + (Integer.reverseBytes(233841316) ^ s); break;
            default: z = Integer.rotateLeft(x, a & 0x1f);
        }
        // z is the only value that differs between the switch cases, and it enters t here.
        int t = z - ((Integer.highestOneBit(s) ^ z) + (seed + z));
        int k = 2;
        while (k-- > 0) {
            x = (x + s) * 351;
            s -= Integer.bitCount(k) ^ t;
        }
        int zero = s - s;
        int y = x + (zero ^ a) + (s + s);

        // Casting to long before abs turns Integer.MIN_VALUE into 2147483648 instead of a negative
        // value. Adding at least 1 keeps both operands positive, so the Euclid loop ends. With
        // zero being s - s, gb is |b| + 1.
        long ga = Math.abs((long) a) + (s & 0xff) + 1L;
        long gb = Math.abs((long) b) + (zero & 0xff) + 1L;
        long tmp;
        // This is Euclid's algorithm: when gb becomes 0, ga holds the gcd, which is at least 1.
        // For ga 6 and gb 10 the steps give 2.
        while (gb != 0L) {
            tmp = ga % gb; ga = gb; gb = tmp;
        }
        // The int term is sign-extended to long before the XOR, so a negative value also flips
        // ga's upper 32 bits.
        return ga ^ (s ^ Integer.rotateLeft(zero, 8) - y);
    }

    /**
     * Mixes each byte with evolving acc, t and salt, starting from start ^ seed. The output has
     * one byte per input byte, up to 32.
     */
    public byte[] mixBytes(byte[] data, int start) {
        int t = start ^ seed;
        int bits = Integer.bitCount(t);
        int acc = 233841328;
        int salt = bits ^ 0xdf022b0;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Bytes are signed, so 0xFF arrives here as -1 and enters the arithmetic as -1.
            byte b = data[i];
            int v = acc ^ t - b;
            for (int k = 0; k < 3; k++) {
                int step = v - ((salt | b) ^ salt & 0x1a3);
                v = step + (Integer.rotateLeft(salt, t & 0x1f) ^ t + step);
            }
            acc = v ^ salt + v;
            t += (salt << (b & 0x1f)) - (Integer.bitCount(b) ^ salt);
            salt ^= b ^ acc;
            int rounds = 4;
            // Four rounds run, with rounds equal to 4, 3, 2 and then 1, each rotating salt into t
            // and then scaling salt.
            do {
                t += Integer.rotateLeft(salt, acc & 0x1f);
                salt ^= salt * rounds;
            } while (--rounds > 0);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 1) ^ t ^ salt);
        }
        return out;
    }

    /** Running differences of mixed longs. */
    public long[] negateRunning(int[] input) {
        int state = seed;
        int salt = Integer.reverseBytes(state) ^ 0xdf023fc;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long acc2 = 0L;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int vs = v & 0x1f;
            int r = salt ^ Integer.rotateRight(233841660, vs) - (Integer.lowestOneBit(state) ^ salt);
            for (int k = 0; k < 3; k++) {
                // Three rounds run, with k equal to 0, 1 and 2. k scales the constant term added
                // on each round.
                state = state - ((r + r) * 195 + (state - v)) + 233841660 * k;
            }
            int t;
            // A signed comparison between r and r rotated chooses whether state is remixed with v
            // or t is just doubled.
            if (Integer.rotateLeft(r, 28) <= r) {
                state += 233841660 - v ^ (Integer.reverseBytes(state) ^ state);
                t = r - seed * state;
            } else {
                t = r + r;
            }
            state -= seed ^ 0xdf023fc;
            salt = t + Integer.rotateRight(233841660, vs) - ((Integer.reverse(state) ^ state) - ((seed | state) ^ state & 0x62));
            // Each step subtracts a long whose high word is mixed and whose low word is the fixed
            // constant. out[i] is minus the total of steps 0..i, with wraparound, so steps 3 and 4
            // give -3 and -7.
            acc2 -= (long) (Integer.rotateLeft(233841660, 2) + salt ^ state) << 32 ^ 233841660 & 0xffffffffL;
            out[i] = acc2;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long through evolving state, acc and salt.
     */
    public long mixLongs(long[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 233841408;
        int salt = rev ^ 0xdf02300;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            // This XORs the high half of v onto the low half, keeping 32 bits. 0x0000000100000002L
            // gives 3.
            int w = (int) (v ^ v >>> 32);
            int sum = state + (salt + w);
            int rot = salt + Integer.rotateLeft(salt, w & 0x1f);
            int diff = sum - seed;
            int shift = rot & 0x1f;
            state = sum + (diff - Integer.rotateLeft(sum, shift));
            int k = 1;
            while (k-- > 0) {
                int t = state + (seed + acc ^ state - w);
                state = t + (acc + t) * 9;
            }
            int j = 4;
            // Four rounds run. shift stays fixed inside the loop, so state is shifted right by the
            // same amount each time.
            do {
                acc += seed + acc;
                state ^= state >> shift;
            } while (--j > 0);
            salt = (w + state) * 413 - (state + state) * 625;
            acc -= state - state;
        }
        // The packed result has (rotateLeft(acc, 9) - salt) ^ state in the high word and acc, read
        // as unsigned, in the low word.
        return (long) (Integer.rotateLeft(acc, 9) - salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scrambles one int with seed.
     */
    public int scramble(int x) {
        int seedFlip = seed ^ x;
        int salt = Integer.bitCount(seedFlip) ^ 0xdf023c4;
        int acc = salt + (seedFlip * x + (salt + x) * 951);
        int k = 3;
        int w = 3;
        // Three rounds run. Each one feeds the byte-reversed acc into seedFlip, then sets acc to
        // seedFlip with its highest set bit cleared.
        while (w-- > 0) {
            seedFlip ^= 233841604 + seedFlip - (acc ^ Integer.reverseBytes(acc));
            acc = Integer.highestOneBit(seedFlip) ^ seedFlip;
        }
        int mixed = acc ^ (seed ^ seedFlip) - Integer.rotateLeft(acc, 4);
        int sum = x + seedFlip;
        int t = 233841604 + sum;
        int diff = mixed - ((seedFlip & 0x231 ^ (seedFlip | t)) - sum);
        int rot = Integer.rotateRight(t, t & 0x1f);
        // The do-while runs three times, with k equal to 3, 2 and then 1.
        do {
            int u = (rot | t) ^ rot & 0x2c6 ^ (t ^ Integer.highestOneBit(seed));
            t = ((diff | rot) ^ diff & 0x23a) + (u ^ u);
        } while (--k > 0);
        // The subtraction binds first, so this is rot ^ (rotateLeft(t, 28) - diff).
        return rot ^ Integer.rotateLeft(t, 28) - diff;
    }

    /** Scales each double by a hash-derived factor. */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 233841086;
        int salt = rev ^ 0xdf021be;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the double's bit pattern enter the mix. 1.0, 2.0 and 0.5 all
            // have a zero low word, so they give c = 0.
            int c = (int) Double.doubleToLongBits(values[i]);
            int x = state ^ state + salt + (seed + salt);
            int y = salt - salt;
            int z = acc ^ acc + salt - y;
            // Case 0 adjusts salt, case 1 adjusts z, and selectors 2 and 3 both take the default.
            switch ((x ^ salt) & 3) {
                case 0: salt -= z >>> (c & 0x1f); break;
                case 1: z -= Integer.reverse(c) ^ salt; break;
                default: x ^= x + x ^ y;
            }
            int t = (salt - (salt + c) + z) * 301 + Integer.rotateRight(x, x & 0x1f);
            state = x - (t + c) * 995;
            acc = z + (state - c ^ z << (z & 0x1f));
            salt = t - (Integer.lowestOneBit(seed) ^ state);
            // The multiplier is in 1..128 and the divisor is |salt| + 1, so zero stays zero and
            // NaN stays NaN.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 30) - salt ^ state) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /** Running differences of mixed longs. */
    public long[] accumulateNegated(int[] values) {
        int state = seed;
        int flip = Integer.reverseBytes(state);
        int acc = 233841155;
        int salt = flip ^ 0xdf02203;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc2 = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Three rounds update salt and acc together, with the element mixed in through state *
            // v.
            for (int k = 0; k < 3; k++) {
                salt ^= state * v ^ Integer.rotateRight(acc, acc & 0x1f);
                acc = acc ^ state ^ (state + salt) * 825;
            }
            int prod = seed * state;
            int temp = salt + (Integer.rotateRight(salt, v & 0x1f) ^ prod);
            int rounds = 3;
            // The body runs three times. Each pass updates either temp or state, depending on a
            // signed test of the rotated temp.
            do {
                if (Integer.rotateLeft(temp, acc & 0x1f) < 9) {
                    temp ^= seed * state + ((acc | acc) ^ acc & 0x3e);
                } else {
                    state = state * seed - (temp - seed);
                }
            } while (--rounds > 0);
            acc += state * acc;
            state -= temp - state;
            salt = temp - (seed ^ acc);
            // Each step subtracts a packed long. out[i] holds minus the sum of all steps so far,
            // with wraparound.
            acc2 -= (long) (Integer.rotateLeft(acc, 2) ^ state ^ salt) << 32 ^ acc & 0xffffffffL;
            out[i] = acc2;
        }
        return out;
    }

    /**
     * Digests one int against seed.
     */
    public int digest(int x) {
        int salt = seed ^ x;
        int t0 = Integer.reverse(salt) ^ 0xdf022d0;
        int t1 = t0 - ((Integer.reverse(x) ^ t0) + ((salt | salt) ^ salt & 0x146)) - ((seed | 0xdf022d0) ^ 0xc0);
        int v = salt - salt * salt;
        int k = 4;
        do {
            // The body runs four times, with k equal to 4, 3, 2 and then 1. The test checks
            // whether the masked form of t1 equals k, and the result chooses which value v is
            // XORed with.
            v ^= ((t1 | k) ^ t1 & 0x82) == k ? t1 + v : Integer.reverseBytes(233841360) ^ t1;
        } while (--k > 0);
        int j = 3;
        while (j-- > 0) {
            // The signed test chooses between XORing v with shifted t1 and altering t1 itself.
            if (Integer.rotateRight(v, t1 & 0x1f) < 233841360) v ^= t1 << (seed & 0x1f);
            else t1 ^= (seed | v) ^ v & 0x32d;
        }
        // The subtraction binds first, so this is (rotateLeft(const, 11) - t1) ^ v.
        return Integer.rotateLeft(233841360, 11) - t1 ^ v;
    }

    /** Splits the string into chunks at hash-selected positions. */
    public String[] splitTokens(String text) {
        int state = seed;
        int flip = Integer.reverseBytes(state);
        int acc = 233841014;
        int salt = flip ^ 0xdf02176;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // A new four-entry array is built for each character, holding the four rotation
            // amounts applied to state below.
            int[] shifts = new int[4];
            char c = s.charAt(i);
            int t = salt + c - acc * acc;
            int tt = t - ((Integer.reverseBytes(state) ^ state) + (t >>> (salt & 0x1f)));
            shifts[0] = tt - tt;
            shifts[1] = Integer.reverse(c) ^ salt;
            shifts[2] = Integer.reverseBytes(c) ^ salt;
            shifts[3] = (seed | salt) ^ salt & 0x193;
            for (int k = 0; k < 4; k++) {
                state -= Integer.rotateRight(state, shifts[k] & 0x1f) + (salt ^ tt);
            }
            int m = tt + salt * tt;
            int n;
            // (m ^ c) == c holds exactly when m is zero.
            if ((m ^ c) == c) {
                state -= (state >> (state & 0x1f)) - (seed ^ salt);
                n = m - state * salt;
            } else {
                n = m + (Integer.rotateRight(state, c & 0x1f) - (seed + salt) * 475);
            }
            acc = ((state | state) ^ state & 0x262) + (salt ^ n) + n;
            sb.append(c);
            // The mask 6 tests bits 1 and 2. The chunk ends when both are zero.
            if (((Integer.rotateLeft(acc, 16) - salt ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Returns the last index whose mixed signature equals the target, or -1. */
    public int findIndex(int[] array, int target) {
        int t = seed ^ target;
        int u = Integer.reverse(t) ^ 0xdf023e5;
        int len = array == null ? 0 : Math.min(array.length, 32);
        // idx is overwritten on every match, so the last match wins. If nothing matches, or the
        // array is null or empty, -1 is returned. Indices from 32 up are not examined.
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = array[i];
            int k = 2;
            do {
                // The body runs once, because --k moves k from 2 to 1 and the loop then ends.
                int w = u + (t + u - u * 233841637);
                u = w ^ w + w;
            } while (--k > 0);
            int p = u - (t >>> (t & 0x1f) ^ 233841637 - v);
            int q = t + ((Integer.highestOneBit(t) ^ p) - (Integer.reverseBytes(t) ^ p));
            u = p ^ (p + q) * 489 + (p + p) * 219 ^ 233841637 + q - ((v | q) ^ q & 0x388);
            int rot = Integer.rotateRight(u, 5);
            t = q + (Integer.rotateLeft(q, 5) ^ rot);
            // The target is compared with a mixed signature, not with v itself, so an element
            // equal to target does not by that alone match.
            if ((Integer.rotateLeft(233841637, 10) ^ t ^ u) == target) idx = i;
        }
        return idx;
    }

    /** Returns the last index whose mixed signature equals the target, or -1. */
    public int findLastIndex(int[] array, int target) {
        int t = seed ^ target;
        int bits = Integer.bitCount(t);
        int acc = 233841472;
        int u = bits ^ 0xdf02340;
        int len = array == null ? 0 : Math.min(array.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = array[i];
            int rot = Integer.rotateLeft(u, acc & 0x1f);
            int k = 3;
            do {
                // The body runs three times. Unless (rot + u) * 875 equals u, each pass rewrites
                // rot from k and its own double.
                if ((rot + u) * 875 == u) {
                    t += Integer.reverseBytes(t) ^ t ^ ((rot | v) ^ rot & 0x3d4);
                } else {
                    rot = (Integer.bitCount(k) ^ rot) - (rot + rot);
                }
            } while (--k > 0);
            t -= rot - v;
            acc = rot ^ (rot + rot) * 99;
            // idx records each match, so the final value is the last index whose signature equals
            // target.
            if ((Integer.rotateLeft(acc, 16) + u ^ t) == target) idx = i;
        }
        return idx;
    }

    /** Copies the map, appending a mixed hex tag to every key. */
    public Map<String, String> prefixKeys(Map<String, String> data, String prefix) {
        int state = seed;
        int flip = Integer.reverseBytes(state);
        int acc = 233841126;
        int salt = flip ^ 0xdf021e6;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int sum = salt + (salt + acc);
            int mix = sum ^ state * sum + (acc ^ acc);
            // Three rounds run. The k added to state differs each round (0, 1, 2).
            for (int k = 0; k < 3; k++) {
                acc += state * acc ^ mix >>> (mix & 0x1f);
                state ^= state + k;
            }
            salt = (mix ^ Integer.highestOneBit(h)) + (state >> (mix & 0x1f));
            // The tag is the unsigned hex of rotateLeft(acc, 28) ^ state ^ salt, 1 to 8 characters
            // long.
            String tag = Integer.toHexString(Integer.rotateLeft(acc, 28) ^ state ^ salt);
            out.put(pre + key + tag, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Scales each double by a hash-derived factor. */
    public double[] scaleDoublesByHash(double[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        int acc = 233841692;
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the value's bit pattern enter the mix.
            int m = (int) Double.doubleToLongBits(values[i]);
            int n = acc >>> (seed & 0x1f);
            int t = acc - (state + m) * 267;
            int u = t + (seed + t) * 185;
            int k = 1;
            while (k-- > 0) {
                if ((seed ^ u) >= n) {
                    state -= Integer.highestOneBit(n) ^ n;
                } else {
                    u -= n - n;
                }
            }
            int j = 3;
            // The body runs three times, with j equal to 3, 2 and 1. j is byte-reversed into
            // swapped.
            do {
                int d = state - (seed + n);
                int swapped = Integer.reverseBytes(j) ^ d;
                state = d - (swapped ^ u + seed);
            } while (--j > 0);
            int w = u - (state - m ^ ((state | state) ^ state & 0x3d4));
            acc = w + (((w | n) ^ w & 0xfd) - seed * w);
            // The divisor is |n| + 1, where n is acc shifted right without sign, so it is at least
            // 1. The multiplier is in 1..128.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 4) - n ^ state) & 0x7f) + 1.0) / (Math.abs((double) n) + 1.0);
        }
        return out;
    }

    /** Copies the map, appending a mixed hex tag to every key. */
    public Map<String, String> hashKeys(Map<String, String> data, String prefix) {
        int state = seed;
        int flip = Integer.reverseBytes(state);
        int acc = 233840863;
        int salt = flip ^ 0xdf020df;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int mix = (salt + acc) * 677 + (acc ^ acc);
            int twice = salt + salt;
            switch (twice * 391 & 3) {
                case 0: salt += twice; break;
                case 1: mix ^= seed * mix; break;
                case 2: salt -= state << (mix & 0x1f); break;
                default: mix -= Integer.rotateLeft(salt, seed & 0x1f);
            }
            int t = Integer.rotateRight(salt, salt & 0x1f) ^ mix;
            for (int k = 0; k < 3; k++) {
                salt -= (state + salt) * 559;
                t -= (salt + state) * 39 + (seed ^ state);
            }
            int shift = salt & 0x1f;
            // The key's hash enters only here, through t - h. Everything before depends only on
            // seed and how many entries came first.
            int u = t + (Integer.rotateRight(t, shift) + (t - h));
            state += seed;
            acc = Integer.rotateLeft(u, seed & 0x1f) + Integer.rotateRight(salt, shift);
            // As in the other map methods, equal combined keys keep only the later value.
            String tag = Integer.toHexString(Integer.rotateLeft(acc, 4) ^ state ^ salt);
            out.put(pre + key + tag, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Returns the last index whose mixed signature equals the target, or -1. */
    public int findIndexMix(int[] values, int target) {
        int t = seed ^ target;
        int bits = Integer.bitCount(t);
        int acc = 233841361;
        int u = bits ^ 0xdf022d1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int noise = u & 0x1f;
            int p = acc + (t + v - (t >> noise));
            int q = t ^ Integer.rotateLeft(p, p & 0x1f) - (t << noise);
            int r = q - ((u >>> (q & 0x1f)) - (Integer.reverseBytes(v) ^ p));
            if (p + seed <= r) {
                int w = (p | seed) ^ p & 0x15d;
                u = w - ((r >> (v & 0x1f)) + (w - r));
            } else {
                r += u - p;
            }
            for (int k = 0; k < 2; k++) {
                p = p - seed * u - ((u + k) * 383 ^ u * u);
            }
            acc = p - (u >>> (r & 0x1f));
            t = r + (Integer.rotateLeft(u, u & 0x1f) ^ (Integer.highestOneBit(acc) ^ u));
            if ((Integer.rotateLeft(acc, 15) ^ t ^ u) == target) idx = i;
        }
        return idx;
    }

    /** Copies the map, appending a mixed hex tag to every key. */
    public Map<String, String> tagKeys(Map<String, String> data, String tag) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 233841141;
        int salt = bits ^ 0xdf021f5;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) return out;
        String z = tag == null ? "" : tag;
        for (Map.Entry<String, String> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            acc = acc - (salt - state) + (state + state) * 863;
            salt += h + state;
            int sum = salt + state;
            // Without overflow, sum >= salt holds exactly when state is zero or positive. If the
            // addition wraps, the test follows the wrapped value.
            if (sum >= salt) {
                acc -= Integer.rotateLeft(salt, salt & 0x1f) + (salt + salt);
                state ^= sum ^ seed * salt;
            } else {
                state -= Integer.bitCount(state) ^ salt;
            }
            // The tag is (rotateLeft(acc, 5) + salt) ^ state in hex. A null tag argument acts as
            // "".
            out.put(z + key + Integer.toHexString(Integer.rotateLeft(acc, 5) + salt ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int rev = Integer.reverse(x);
        int ab = 233840921;
        Integer.rotateLeft(rev ^ 0xdf02119 ^ (0xdf02119 ^ x), x & 0x1f);
        int y = Integer.rotateRight(x, seed & 0x1f) - (x << (a & 0x1f));
        int z = y - y + (Integer.bitCount(seed) ^ 0xdf02119) ^ y;
        int w = x ^ (Integer.lowestOneBit(1) ^ x ^ (seed + 233840921) * 517);
        // The shift binds before the comparison, so w is shifted left by its own low five bits and
        // then compared, signed, with 28.
        if (w << (w & 0x1f) > 28) {
            ab = w - z + (w - w) ^ (0xdf02119 ^ 233840648 - (w << (z & 0x1f)));
        } else {
            w -= 0xdf02119 ^ z;
        }
        int t = w + ((z | w) ^ w & 0x244);
        int p = (ab + t) * 193;
        // This returns t ^ (rotateLeft(ab, 26) - p).
        return t ^ Integer.rotateLeft(ab, 26) - p;
    }

    /** Groups the values (walked from the end) into up to 14 sorted buckets. */
    public Map<Integer, List<Integer>> bucketByMod(int[] ints) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 233841755;
        int mask = rev ^ 0xdf0245b;
        int len = ints == null ? 0 : Math.min(ints.length, 32);
        // The TreeMap lists buckets in ascending key order. Each list keeps the order in which
        // values were added, which is reverse input order.
        Map<Integer, List<Integer>> res = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = ints[len - 1 - i];
            int t = mask ^ ((acc | state) ^ acc & 0x6c);
            mask = t - (t + acc);
            // The selector comes from state and seed's top bit. Case 0 mixes v into mask; case 1
            // and selectors 2 and 3 replace mask or acc with a rotated state.
            switch ((Integer.highestOneBit(seed) ^ state) & 3) {
                case 0: mask += mask - state ^ mask - v; break;
                case 1: mask = Integer.rotateRight(state, acc & 0x1f); break;
                default: acc = Integer.rotateRight(state, acc & 0x1f);
            }
            acc ^= Integer.lowestOneBit(acc) ^ mask ^ mask * acc;
            state += state * mask;
            for (int k = 0; k < 3; k++) {
                if (mask + state <= acc) state -= (state ^ state) - (seed + mask) * 199;
                else mask = state - state;
            }
            // Clearing the sign bit and taking the result modulo 14 gives a key in 0..13.
            int bucket = ((Integer.rotateLeft(acc, 26) ^ state ^ mask) & 0x7fffffff) % 14;
            List<Integer> slot = res.get(bucket);
            if (slot == null) { slot = new ArrayList<>(); res.put(bucket, slot); }
            // The stored value is v ^ mask, not v.
            slot.add(Integer.valueOf(v ^ mask));
        }
        return res;
    }

    public int hashStringMix(String s, int start) {
        int acc = start ^ seed;
        int bits = Integer.bitCount(acc);
        int ks = 233841515;
        int salt = bits ^ 0xdf0236b;
        String s2 = s == null ? "" : s;
        int n = Math.min(s2.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s2.charAt(i);
            // Characters are read forwards here, unlike hashString, so the same text produces
            // unrelated results in the two methods.
            int t = salt - ((Integer.reverseBytes(ks) ^ ks) - Integer.rotateLeft(salt, acc & 0x1f));
            int u = acc - (t * ks + t * t);
            int w = Integer.highestOneBit(u) ^ ks;
            Integer.rotateRight(u, u & 0x1f);
            for (int k = 0; k < 4; k++) {
                ks = w >>> (seed & 0x1f);
            }
            ks ^= ks >> (w & 0x1f);
            // The char is widened to int before the byte reversal, so 'A' (0x41) becomes
            // 0x41000000.
            salt = u ^ Integer.reverseBytes(c);
            int rounds = 4;
            do {
                // The body runs four times on the same salt and ks, so each round recomputes acc
                // from sum alone.
                int sum = salt + ks;
                acc = sum - (ks * ks ^ (Integer.lowestOneBit(sum) ^ ks));
            } while (--rounds > 0);
        }
        // This returns (rotateLeft(ks, 6) - salt) ^ acc.
        return Integer.rotateLeft(ks, 6) - salt ^ acc;
    }

    public int[] shiftInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 233841476;
        int salt = bits ^ 0xdf02344;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            Integer.rotateLeft(salt, state & 0x1f);
            int vs = v & 0x1f;
            Integer.rotateRight(acc, vs);
            Integer.rotateRight(salt, vs);
            for (int k = 0; k < 4; k++) {
                state ^= salt + salt;
            }
            // lowestOneBit yields a single set bit, or 0 when state * v is 0. For example, state *
            // v = 12 gives 4.
            state = Integer.lowestOneBit(state * v) ^ salt;
            salt = salt - (v * state + (salt + state) * 745) + seed ^ state >> (state & 0x1f);
            acc -= (Integer.reverse(acc) ^ salt) - (acc + acc) * 135;
            // This is (rotateLeft(acc, 12) - salt) ^ state.
            out[i] = Integer.rotateLeft(acc, 12) - salt ^ state;
        }
        return out;
    }

    /** Splits the string into chunks at hash-selected positions. */
    public String[] splitSegments(String text) {
        int state = seed;
        int flip = Integer.reverseBytes(state);
        int acc = 233841772;
        int salt = flip ^ 0xdf0246c;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            salt += seed ^ state;
            acc = (acc | salt) ^ salt & 0x47;
            int k = 4;
            while (k-- > 0) {
                // The ternary chooses between the two subtraction amounts based on a signed test
                // of salt - seed. The loop runs four times.
                salt -= salt - seed >= 5 ? Integer.rotateRight(acc, state & 0x1f) + (seed + acc) * 69
                        : (state ^ state) - Integer.rotateRight(salt, salt & 0x1f);
            }
            Integer.reverseBytes(acc);
            Integer.reverse(salt);
            Integer.reverse(c);
            for (int j = 0; j < 4; j++) {
                state -= (acc + acc) * 351;
            }
            int t = state + Integer.rotateLeft(state, acc & 0x1f);
            state = t + ((t + salt) * 371 + ((t | salt) ^ t & 0x2d4));
            sb.append(c);
            // The mask 5 tests bits 0 and 2. The chunk ends when both are zero.
            if (((Integer.rotateLeft(acc, 24) ^ state ^ salt) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /** GCD of two hash-adjusted magnitudes, XORed with a mixed value. */
    public long gcdOfPairMixed(int a, int b) {
        int x = a ^ b ^ seed;
        int m = Integer.reverse(x) ^ 0xdf02127;
        int n = 233840935 + (m >>> (seed & 0x1f));
        int o = m + (m * m - (m - x));
        // Squaring n and masking with 3 chooses how n or x is adjusted before the gcd.
        switch (n * n & 3) {
            case 0: x += x + n; break;
            case 1: n = o - seed ^ (Integer.lowestOneBit(x) ^ o); break;
            default: n -= (n + a) * 669;
        }
        int p = x - (n - x + (Integer.reverseBytes(o) ^ o));
        // The low byte of p and of n, plus 1, is added to each magnitude, so both operands are at
        // least 1 and the loop below ends.
        long ga = Math.abs((long) a) + (p & 0xff) + 1L;
        long gb = Math.abs((long) b) + (n & 0xff) + 1L;
        while (gb != 0L) {
            long tmp = ga % gb; ga = gb; gb = tmp;
        }
        // Addition binds before ^, so the gcd is XORed with p ^ (rotateLeft(n, 4) + o),
        // sign-extended to long.
        return ga ^ (p ^ Integer.rotateLeft(n, 4) + o);
    }

    /** Encodes each character as a printable character in the range 32..95. */
    public String encodeChars(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 233841559;
        int salt = bits ^ 0xdf02397;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = salt ^ Integer.rotateLeft(state, acc & 0x1f);
            state -= (Integer.reverseBytes(state) ^ t) + (seed + acc);
            // The character enters the mix only through (c | acc) ^ (acc & 0x35d).
            salt = t - ((state ^ state) + ((c | acc) ^ acc & 0x35d));
            acc += (acc + salt) * 665;
            for (int k = 0; k < 3; k++) {
                state ^= Integer.rotateLeft(acc, salt & 0x1f);
                acc += (acc | acc) ^ acc & 0x2ac ^ seed * state;
            }
            // Masking with 0x3f gives 0..63, and adding 32 gives 32..95. There is one output
            // character per input character, up to 64.
            sb.append((char) (((Integer.rotateLeft(acc, 20) ^ state ^ salt) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Counts trimmed items, each tagged with a mixed hex suffix. */
    public Map<String, Integer> countOccurrences(String[] items) {
        int state = seed;
        int flip = Integer.reverseBytes(state);
        int acc = 233841222;
        int salt = flip ^ 0xdf02246;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = items[i];
            // A null item hashes as 0.
            int h = s == null ? 0 : s.hashCode();
            int t = salt - (acc ^ salt ^ state * salt);
            acc = acc - acc + (acc ^ Integer.reverseBytes(acc));
            Integer.rotateRight(state, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                state = state * seed + (t + acc);
            }
            int rounds = 2;
            while (rounds-- > 0) {
                acc = t - h - (Integer.highestOneBit(state) ^ state);
                t ^= Integer.reverseBytes(t) ^ state;
            }
            salt = t + (Integer.rotateRight(acc, acc & 0x1f) ^ Integer.rotateRight(t, t & 0x1f));
            // The suffix is a value in 0..31 written as "0" to "1f". A null item is keyed by the
            // suffix alone.
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) ^ state ^ salt) & 0x1f);
            Integer cnt = out.get(key);
            // Counting is by the full key. The same trimmed text can get different suffixes at
            // different positions and then be counted separately.
            out.put(key, cnt == null ? 1 : cnt + 1);
        }
        return out;
    }

    /** Encodes the reversed string as printable characters in the range 32..95. */
    public String scrambleString(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 233841445;
        int salt = rev ^ 0xdf02325;
        String s2 = s == null ? "" : s;
        int len = Math.min(s2.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] shifts = new int[4];
            char c = s2.charAt(len - 1 - i);
            acc ^= (Integer.reverseBytes(state) ^ state) + (acc ^ acc);
            state ^= (state + state) * 907;
            shifts[0] = state - state;
            shifts[1] = salt << (c & 0x1f);
            shifts[2] = acc + seed;
            shifts[3] = seed ^ state;
            for (int k = 0; k < 4; k++) {
                // acc is shifted left four times, by each entry's low five bits in turn. The zeros
                // brought in from the right stay in its low bits.
                acc <<= shifts[k] & 0x1f;
            }
            salt += state - seed;
            // The output character is in 32..95. Because the input is read backwards, output
            // position 0 corresponds to the last character read.
            char out = (char) (((Integer.rotateLeft(acc, 31) ^ state ^ salt) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /** Returns the last index whose mixed signature equals the target, or -1. */
    public int indexOfValue(int[] values, int target) {
        int t = seed ^ target;
        int rev = Integer.reverse(t);
        int acc = 233840860;
        int u = rev ^ 0xdf020dc;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int shifted = t << (v & 0x1f);
            int w = acc + (u << (shifted & 0x1f));
            // An exact product match between u * shifted and v takes the first branch, which
            // resets acc from u; every other value takes the second branch.
            if (u * shifted == v) {
                shifted -= w * seed ^ u * w;
                acc = u - seed;
            } else {
                acc = (w ^ Integer.reverse(u)) + (shifted + v);
            }
            u += u + shifted - (shifted >>> (acc & 0x1f));
            t = u + u ^ v * u;
            // idx records each match, so the last index whose signature equals target is returned.
            if ((Integer.rotateLeft(acc, 25) + u ^ t) == target) idx = i;
        }
        return idx;
    }

    /**
     * Maps each int to a mixed int, with state and salt carried across elements.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int salt = 0xdf0217f ^ Integer.bitCount(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            // The element is offset by salt and multiplied by 205, wrapping on overflow.
            int v = (values[i] + salt) * 205;
            Integer.reverseBytes(seed);
            for (int k = 0; k < 4; k++) {
                // Four rounds fold v's lowest set bit and salt * salt into state.
                state = (state ^ Integer.lowestOneBit(v)) + salt * salt;
            }
            int acc = v + (Integer.highestOneBit(salt) ^ state);
            int n = 4;
            do {
                salt ^= state ^ state;
                acc -= salt << (acc & 0x1f);
            } while (--n > 0);
            // The rotation by 11 is applied to the full sum, and the result is then XORed with
            // state and salt.
            out[i] = Integer.rotateLeft(acc + ((salt >>> (state & 0x1f)) + (seed ^ state)), 11) ^ state ^ salt;
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int.
     */
    public int combineIntPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0xdf022ba;
        int t = 233841338 + ((y ^ seed) + (x - seed));
        int salt = t - (t >>> (y & 0x1f));
        int accum = x - ((y | y) ^ y & 0x56);
        for (int k = 0; k < 3; k++) {
            // Three rounds run. y and accum feed each other, along with salt.
            y = (y >>> (y & 0x1f)) + y * accum;
            accum = accum + seed ^ (Integer.reverse(y) ^ salt);
        }
        int z;
        // The signed comparison chooses either a y remix with z taken from salt, or z built from
        // accum.
        if (accum - y <= y) {
            y -= Integer.reverse(y) ^ y ^ y * salt;
            z = salt >> (seed & 0x1f);
        } else {
            z = accum ^ (y + salt) * 175;
        }
        // z, rotated salt and y are XORed together.
        return z ^ Integer.rotateLeft(salt, 13) ^ y;
    }
}
