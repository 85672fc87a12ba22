/*
 * Scrambles strings, ints, bytes, longs, doubles, maps and matrices into derived values keyed by
 * the seed field. Each method folds its input element by element through a few local int words,
 * usually named work or x, k and h, which start from seed, a method-specific constant and
 * sometimes a salt, key or count. Inputs are capped at 32 elements, 64 characters or 16 by 16
 * cells, and null arrays, strings and maps act as empty. Several methods then sort, bucket or
 * split the scrambled values, and most packed long results put k's bits in the low half. No method
 * assigns a field, so calls need no particular order, but changing seed alters later results.
 */
package app.hash54;

import app.hash102.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher2 {
    public final long stamp = 461510518L;
    /**
     * Public and mutable; methods read it at entry and again inside their loops, and none assigns
     * it. With the initial value 680023, seed & 0x1f is 23, a shift or rotation count that many
     * methods reuse.
     */
    public int seed = 680023;

    /** Maps up to 64 characters of the input, read backwards, to printable characters. */
    public String mixString(String input) {
        // Takes characters from index n - 1 down to 0, so only the first 64 matter and they are
        // processed last first; for "abc" the loop sees 'c', 'b', 'a'. One output char is appended
        // per input char, so the result has n characters, and a null or empty input yields an
        // empty string.
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int k = 461511494;
        int h = reversed ^ 0x1b821b46;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int mix = h ^ k ^ (h ^ work);
            for (int left = 2; left >= 0; left--) {
                // The product may wrap negative, which makes the test true; the true branch leaves
                // mix equal to bitCount(work) because mix is XORed in twice.
                if ((mix + mix) * 565 < left) mix ^= Integer.bitCount(work) ^ mix;
                else work += k << (work & 0x1f);
            }
            // Uses k before this character's update below, so a character reaches h only on the
            // next iteration.
            h = k - seed;
            for (int t = 0; t < 2; t++) {
                work ^= (Integer.reverseBytes(seed) ^ h) + Integer.rotateRight(work, seed & 0x1f);
            }
            // k - (c + k) is -c, so k becomes the negated char code, for example -97 for 'a', and
            // its previous value is dropped.
            k -= c + k;
            // Six low bits plus 32 keep every output char in the printable range 32 to 95, space
            // through underscore.
            sb.append((char) (((Integer.rotateLeft(k, 6) ^ work ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Groups up to 32 masked values into four buckets. */
    public Map<Integer, List<Integer>> groupByBucket(int[] ints) {
        // The map contains only buckets that received a value, keyed 0 to 3 in the order each key
        // was first hit. Each list holds the input XOR the updated h, not the input itself, in
        // input order. Null or empty input gives an empty map, and elements past index 31 are
        // ignored.
        int work = seed;
        int bits = Integer.bitCount(work);
        int k = 461510649;
        int h = bits ^ 0x1b8217f9;
        int len = (ints == null) ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = ints[i];
            int rotated;
            // work is never reassigned in this loop, so seed alone decides this test and every
            // element takes the same branch.
            if ((Integer.reverseBytes(work) ^ work) >= 5) {
                rotated = Integer.rotateLeft(k, (k + k) * 281 + (h + k) * 59 & 0x1f);
            } else {
                rotated = h + (Integer.rotateLeft(work, work & 0x1f) + (k + v));
            }
            // k ^ k is zero, so mix is rotated + (work ^ rotated).
            int mix = rotated + ((k ^ k) + (work ^ rotated));
            // Only case 0 reads v here; case 1 changes k, and results 2 and 3 fall to the default,
            // which replaces mix.
            switch (Integer.rotateRight(work, mix & 0x1f) & 3) {
                case 0: mix -= ((mix | v) ^ mix & 0x2c7) - (work << (k & 0x1f)); break;
                case 1: k ^= mix + mix; break;
                default: mix = k - seed;
            }
            h = mix ^ ((seed | work) ^ work & 0x391) - (mix ^ mix);
            // & binds before ^ and k | k equals k, so this leaves k equal to k & 0x366.
            k ^= (k | k) ^ k & 0x366;

            // Clearing the sign bit before % 4 keeps the key in 0 to 3; a negative left operand
            // would give a negative remainder.
            int bucket = ((Integer.rotateLeft(k, 8) - h ^ work) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bucket);
            // Creates each bucket's list lazily on first use, which is what fixes the map's key
            // order.
            if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
            list.add(v ^ h);
        }
        return buckets;
    }

    /** Hashes up to 64 characters of the message together with a salt. */
    public int hashStringSeeded(String msg, int salt) {
        // Reads characters forward with x starting from salt XOR seed. An empty or null message
        // returns the packing of the initial state.
        int x = salt ^ seed;
        int reversed = Integer.reverseBytes(x);
        int k = 461511085;
        int h = reversed ^ 0x1b8219ad;
        if (msg == null) msg = "";
        int n = Math.min(msg.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = msg.charAt(i);
            // Compares h rotated by k's low five bits with x; the first branch mixes c into h, the
            // else branch mixes it into k.
            if (Integer.rotateLeft(h, k & 0x1f) == x) {
                x -= x ^ k;
                h ^= Integer.rotateLeft(h, c & 0x1f);
            } else {
                k ^= c + x ^ seed * k;
            }
            // Since h - h is 0, the inner term is x + (h + k). The last term k ^ (k & 0x2a5) is k
            // with the 0x2a5 bits cleared, because & binds before ^ and ^ binds before |.
            int mix = ((x + (h + k ^ h - h) | h) ^ h & 0x2f0) + ((k | k) ^ k & 0x2a5);
            k += mix ^ seed;
            // Shift binds before ^, so this is mix ^ (h >>> (seed & 0x1f)).
            x = mix ^ h >>> (seed & 0x1f);
        }
        // Subtraction binds before ^, giving (rotateLeft(k, 18) - h) ^ x; the similar return
        // expressions elsewhere read the same way.
        return Integer.rotateLeft(k, 18) - h ^ x;
    }

    /** Masks up to 32 values and sorts them, descending if requested. */
    public int[] sortInts(int[] data, boolean descending) {
        // Returns the masked values in sorted order, not the inputs, with length min(length, 32).
        // Because k, h and work carry across elements, each masked value depends on all earlier
        // inputs, so reordering the input can change which values come out.
        int work = seed;
        int reversed = Integer.reverse(work);
        int k = 461511092;
        int h = reversed ^ 0x1b8219b4;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] z = new int[n];
        for (int i = 0; i < n; i++) {
            int val = data[i];
            k -= h * k ^ work * k;
            // diff is the only place the input value enters; it then steers the rotation counts in
            // the loop below.
            int diff = k - val;
            for (int t = 0; t < 4; t++) {
                k ^= (seed | work) ^ work & 0x2b9;
                work -= Integer.rotateLeft(k, diff & 0x1f) - (k ^ diff);
            }
            h = diff + work;
            z[i] = Integer.rotateLeft(k, 29) ^ work ^ h;
        }
        // Plain insertion sort over at most 32 values, and the strict comparison stops at equal
        // keys, so duplicates keep their order. For ascending [3, 1, 2], key 1 shifts 3 right to
        // give [1, 3, 2], then key 2 shifts 3 to give [1, 2, 3].
        for (int i = 1; i < z.length; i++) {
            int key = z[i], j = i - 1;
            while (j >= 0) {
                // Descending swaps the comparison to <, so larger values move left.
                boolean cond = descending ? (z[j] < key) : (z[j] > key);
                if (!cond) break;
                z[j + 1] = z[j];
                j--;
            }
            z[j + 1] = key;
        }
        return z;
    }

    /** Mixes a single int with the seed. */
    public int mixIntA(int x) {
        // Folds x with seed through a branch chosen by a wrapped sum, then four derived words and
        // a final mix.
        int y = seed ^ x;
        int reversed = Integer.reverse(y);
        int k = 461511099;
        int h = reversed ^ 0x1b8219bb;
        // h + y can wrap, so large positive sums may test as small or negative and take this
        // branch.
        if (h + y <= 461511099) {
            k = 461511099 + Integer.rotateRight(h, 27);
            h ^= (y >>> (y & 0x1f)) - Integer.rotateRight(h, h & 0x1f);
        } else {
            y += y * h + (h + h);
        }
        int[] z = new int[4];
        int p = h - ((y + h) * 527 - Integer.rotateRight(k, k & 0x1f));
        int q = k + y - x * y;
        int acc = q + q ^ (Integer.reverseBytes(seed) ^ p) ^ y;
        z[0] = (acc + p) * 663;
        z[1] = Integer.highestOneBit(acc) ^ p;
        z[2] = (acc + seed) * 845;
        z[3] = (seed + p) * 89;
        // q is XORed in four times and cancels, so this loop leaves acc XORed with z[0] ^ z[1] ^
        // z[2] ^ z[3].
        for (int t = 0; t < 4; t++) acc ^= z[t] ^ q;
        // + binds before ^, so acc is XORed with the sum of the rotated term and the bracketed
        // term, whose own last step is an XOR with p.
        return acc ^ Integer.rotateLeft(q + (p - q - (q ^ acc)), 24) + (p - acc - (acc + acc) * 883 ^ p);
    }

    /** Copies the map with each key prefixed and suffixed by a hex mask. */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        // Visits entries in src's iteration order and keeps that order in a LinkedHashMap. A null
        // src yields an empty map, and a null prefix acts as empty.
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int k = 461511327;
        int h = reversed ^ 0x1b821a9f;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null" before hashing; values get the
            // same treatment below.
            String key = String.valueOf(e.getKey());
            int ms = key.hashCode();
            int sum = h + ms;
            work ^= sum;
            // k, h and work carry over from earlier entries, so a key's suffix depends on every
            // entry before it, and the same key can receive another suffix at another position.
            k ^= ms + k ^ sum * 511;
            int mix = h ^ k + work;
            for (int t = 0; t < 3; t++) k -= (mix + work) * 469;
            // mix - mix is 0, so h simply becomes mix.
            h = mix - (mix - mix);
            // toHexString gives lowercase hex without leading zeros, so the suffix is 1 to 8
            // characters long.
            String masked = Integer.toHexString(Integer.rotateLeft(k, 19) + h ^ work);
            // If two entries produce the same new key, the later put replaces the value while the
            // key keeps its first insertion position.
            out.put(prefix + key + masked, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Scales up to 32 doubles by factors derived from their bits. */
    public double[] scaleDoublesA(double[] xs) {
        // Produces one scaled double per input, at most 32, keeping each input's sign and sending
        // zero to zero; NaN stays NaN and infinities stay infinite.
        int work = seed;
        int reversed = Integer.reverse(work);
        int k = 461511420;
        int h = reversed ^ 0x1b821afc;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] ys = new double[n];
        for (int i = 0; i < n; i++) {
            double d = xs[i];
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, the low mantissa bits,
            // so values such as 1.0 or 0.5, whose low bits are zero, all give bits 0.
            int bits = (int) Double.doubleToLongBits(d);
            for (int step = 4; step > 0; step--) {
                if ((k ^ step) >= step) {
                    h += Integer.reverse(k) ^ work ^ (Integer.bitCount(bits) ^ work);
                } else {
                    work ^= Integer.highestOneBit(work) ^ h ^ seed * k;
                }
            }
            for (int t = 0; t < 1; t++) {
                if (Integer.rotateLeft(h, h & 0x1f) == k) {
                    h ^= seed * k;
                } else {
                    k ^= k - k;
                }
            }
            k = k + (k << (seed & 0x1f)) + ((bits | work) ^ work & 0x234);
            h ^= k * k;

            // Masking to seven bits and adding one gives a factor from 1 to 128.
            double jitter = ((Integer.rotateLeft(k, 11) ^ work ^ h) & 0x7f) + 1.0;
            // The divisor is at least 1, so there is no division by zero; converting h to double
            // before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE).
            ys[i] = d * jitter / (Math.abs((double) h) + 1.0);
        }
        return ys;
    }

    /** Copies the map with each key prefixed and suffixed by a hex mask. */
    public Map<String, String> hashMapKeys(Map<String, String> src, String prefix) {
        // Same contract as prefixMapKeys: src order is kept, null keys and values become "null", a
        // null src gives an empty map, and later duplicate keys replace earlier values. Only the
        // suffix mixing differs.
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int k = 461511341;
        int h = reversed ^ 0x1b821aad;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hashCode = key.hashCode();
            k += work - hashCode;
            // Reads as (work + work) ^ (work + h), since + binds before ^.
            work = work + work ^ work + h;
            int mix = h + (Integer.reverseBytes(hashCode) ^ h) - ((seed | k) ^ k & 0x302);
            Integer.highestOneBit(k);
            Integer.rotateLeft(mix, seed & 0x1f);
            Integer.bitCount(mix);
            for (int t = 0; t < 4; t++) {
                // seed and k do not change inside the loop, so this adds highestOneBit(seed) ^ k
                // to mix four times.
                mix += Integer.highestOneBit(seed) ^ k;
            }
            h = mix - (((mix | work) ^ mix & 0x34b) + hashCode * work);
            // Lowercase hex of (rotateLeft(k, 4) - h) ^ work, 1 to 8 characters.
            String masked = Integer.toHexString(Integer.rotateLeft(k, 4) - h ^ work);
            out.put(prefix + key + masked, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Returns the last index whose running hash equals the target, or -1. */
    public int indexOfMatch(int[] data, int target) {
        // Runs the hash over at most 32 elements and overwrites idx on each hit, so the last
        // matching index wins. No match, null data and empty data all return -1. target starts x
        // through seed ^ target and is also the value compared against.
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int k = 461511440;
        int h = bits ^ 0x1b821b10;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int val = data[i];
            int mix = x + (x + x - Integer.rotateRight(x, k & 0x1f));
            // The element enters only here, as a left-shift count taken from its low five bits,
            // and through k afterwards.
            k -= (k >>> (mix & 0x1f)) + (mix << (val & 0x1f));
            x = mix ^ ((mix + mix) * 67 ^ h - k);
            for (int t = 0; t < 3; t++) {
                int step = h - (k + x) * 307;
                h = step - ((k >> (k & 0x1f)) + (x << (step & 0x1f)));
            }
            for (int t = 0; t < 2; t++) {
                h = k - h - x * k;
            }
            int meta = Integer.rotateLeft(k, 3) - h ^ x;
            // Tested after each element's full update, so a hit at i reflects elements 0 to i.
            if (meta == target) idx = i;
        }
        return idx;
    }

    /** Counts up to 64 characters, read backwards, into 14 hashed buckets. */
    public int[] charHistogram(String s) {
        // Reads characters from the end backwards and adds 1 to 4 to one of 14 buckets per
        // character, so the bucket total lies between n and 4n. Null or empty input returns all
        // zeros.
        int work = seed;
        int bits = Integer.bitCount(work);
        int k = 461511507;
        int h = bits ^ 0x1b821b53;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Both shift sources are recomputed for each character from the state before the k
            // update.
            int[] shifts = {(k + h) * 829, (work | work) ^ work & 0x86};
            for (int t = 0; t < 2; t++) {
                k -= work + h ^ work >> (shifts[t] & 0x1f);
            }
            int mix = h + (work + c ^ h + c);
            h = mix ^ mix - work + (k + k) * 549;
            // zero is 0, so the next line adds the char code to k.
            int zero = k - k;
            k -= zero - c;
            work = zero + (Integer.rotateRight(h, c & 0x1f) - (h + h) * 193);
            // The sign-bit mask followed by % 14 keeps the index in 0 to 13.
            int idx = ((Integer.rotateLeft(k, 9) + h ^ work) & 0x7fffffff) % 14;
            // h & 3 is 0 to 3, so each character adds 1 to 4.
            buckets[idx] += (h & 3) + 1;
        }
        return buckets;
    }

    /** Returns running totals of hashed longs for up to 32 values. */
    public long[] cumulativeLongs(int[] data) {
        // Each slot holds acc after that element, so outs[i] reflects elements 0 to i, and the
        // array has min(length, 32) slots. The subtraction wraps silently on long overflow.
        int work = seed;
        int bits = Integer.bitCount(work);
        int k = 461511044;
        int h = bits ^ 0x1b821984;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] outs = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = h + k;
            // Shift binds before &, so the low two bits of t << (seed & 0x1f) pick the case. With
            // the initial seed 680023 the shift is 23, those bits are zero, and case 0 runs.
            switch (t << (seed & 0x1f) & 3) {
                case 0: k = (t + v) * 603 - (Integer.reverse(seed) ^ t); break;
                case 1: k += (t >> (v & 0x1f)) + k * work; break;
                case 2: k ^= work - k + (Integer.reverseBytes(k) ^ k); break;
                case 3: t += t * work ^ t + work; break;
                default: work += k - work ^ ((seed | t) ^ t & 0x305);
            }
            int u = t ^ (t + work) * 369;
            int w = u & 0x2c7 ^ (seed | u) ^ k - v;
            h = w - (((work | v) ^ work & 0x280) - (w ^ w));
            for (int r = 0; r < 3; r++) {
                h -= (k ^ v) - ((h | work) ^ h & 0x2dc);
                work -= Integer.bitCount(r) ^ h;
            }
            k -= h - seed ^ (k + work) * 175;
            // Parses as ((long) X << 32) ^ (k & 0xffffffffL). X fills the high word, and k fills
            // the low word, masked so its sign does not spread.
            acc -= (long) (Integer.rotateLeft(k, 21) - h ^ work) << 32 ^ k & 0xffffffffL;
            outs[i] = acc;
        }
        return outs;
    }

    /** Scales up to 32 doubles by factors derived from their bits. */
    public double[] normalizeDoubles(double[] xs) {
        // Same scaling contract as scaleDoublesA, a factor of 1 to 128 over |h| + 1, with its own
        // state update.
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int k = 461510533;
        int h = reversed ^ 0x1b821785;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] ys = new double[n];
        for (int i = 0; i < n; i++) {
            double d = xs[i];
            // Only the low 32 bits of the double's bit pattern reach the state.
            int bits = (int) Double.doubleToLongBits(d);
            for (int t = 0; t < 1; t++) {
                k -= (h >> (k & 0x1f)) - ((h | bits) ^ h & 0x239);
                work += k;
            }
            // Each pass adds h ^ k to h with k fixed, three times in all.
            for (int t = 0; t < 3; t++) h += h ^ k;
            int mix = work - (((h | h) ^ h & 0x3d1) + work * h);
            h += (Integer.lowestOneBit(mix) ^ k) - (mix << (seed & 0x1f));
            work = mix - (bits * mix + (k ^ mix));
            double jitter = ((Integer.rotateLeft(k, 31) - h ^ work) & 0x7f) + 1.0;
            ys[i] = d * jitter / (Math.abs((double) h) + 1.0);
        }
        return ys;
    }

    /** Mixes a single int, first passing it through {@link HashMixer4}. */
    public int mixIntWithHelper(int x) {
        // x first goes through HashMixer4.mixInt on a fresh instance before the seed XOR; the rest
        // is fixed arithmetic on that result and seed.
        int y = new HashMixer4().mixInt(x) ^ seed;
        int reversed = Integer.reverseBytes(y);
        int k = 461511215;
        int h = reversed ^ 0x1b821a2f;
        int p = y - (y * h + seed * y);
        int q = Integer.highestOneBit(p) ^ 0x1b821a2f;
        int acc = p + (q ^ (p + seed) * 129) ^ Integer.bitCount(seed);
        for (int t = 0; t < 2; t++) {
            h += (Integer.bitCount(h) ^ k) + (k ^ acc);
            k ^= k * k;
        }
        for (int t = 0; t < 3; t++) {
            // acc does not change in this loop, and XOR with a nonzero word always alters a value.
            // The test is therefore true on every pass exactly when reverseBytes(seed), and so
            // seed, is nonzero.
            if ((Integer.reverseBytes(seed) ^ acc) != acc) {
                k -= k << (acc & 0x1f);
            } else {
                h -= acc;
            }
        }
        int sum = acc + h;
        return acc ^ Integer.rotateLeft(k, 10) + (h ^ (sum ^ sum * 331));
    }

    /** Hashes up to 64 characters, read backwards, together with a salt. */
    public int hashStringWith(String msg, int salt) {
        // Reads characters from the end backwards with x starting from salt XOR seed; an empty or
        // null message returns the packing of the initial state.
        int x = salt ^ seed;
        int bits = Integer.bitCount(x);
        int k = 461510665;
        int h = bits ^ 0x1b821809;
        if (msg == null) msg = "";
        int n = Math.min(msg.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = msg.charAt(n - 1 - i);
            int p = ((seed | k) ^ k & 0x30f) - (k ^ x);
            int q = k + (Integer.lowestOneBit(p) ^ k ^ (p + x) * 275);
            h = p + (Integer.rotateRight(q, q & 0x1f) + (x + q));
            x -= ((h | x) ^ h & 0x2aa) + (q + seed);
            Integer.reverseBytes(seed);
            for (int r = 0; r < 3; r++) {
                h = ((seed | x) ^ x & 0xb6) - (x - q);
            }
            k = x + q + q * h;
            // Four rounds in which the character's low five bits set k's rotation, the only place
            // c enters.
            for (int left = 3; left >= 0; left--) {
                x -= Integer.rotateLeft(k, c & 0x1f);
                k ^= x - left + (h >>> (k & 0x1f));
            }
        }
        return Integer.rotateLeft(k, 24) - h ^ x;
    }

    /** Returns the last index whose running hash equals the target, or -1. */
    public int findMatchIndex(int[] data, int target) {
        // Same last-match contract as indexOfMatch, returning -1 when nothing matches, but with
        // its own state update and a reverseBytes start.
        int x = seed ^ target;
        int reversed = Integer.reverseBytes(x);
        int k = 461510606;
        int h = reversed ^ 0x1b8217ce;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            h -= x ^ k;
            int mix = k + ((seed | x) ^ x & 0x31 ^ (x + k) * 187);
            // x - x is 0, so this is x -= h ^ x.
            x -= (h ^ x) - (x - x);
            for (int r = 0; r < 3; r++) {
                x ^= h - v;
                // lowestOneBit(r) is 0, 1 and 2 for r = 0, 1 and 2.
                h = h * x ^ (Integer.lowestOneBit(r) ^ x);
            }
            k = mix + (Integer.reverse(seed) ^ x ^ (h + mix) * 303);
            // Compares (rotateLeft(k, 15) + h) ^ x against target.
            if ((Integer.rotateLeft(k, 15) + h ^ x) == target) idx = i;
        }
        return idx;
    }

    /** Splits up to 64 characters into chunks at hash-chosen positions. */
    public List<String> chunkString(String s) {
        // Appends each character to the current chunk and closes the chunk when the low three bits
        // of tag are zero. The chunks rejoin to the first 64 characters in order, and none is
        // empty. Null or empty input gives an empty list.
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int k = 461510570;
        int h = reversed ^ 0x1b8217aa;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int left = 1; left >= 0; left--) {
                // & binds first, so this compares (k | left) ^ (k & 0x1bc) with k.
                if (((k | left) ^ k & 0x1bc) == k) {
                    h = h * work ^ ((work | k) ^ work & 0x2cc);
                } else {
                    work += h;
                }
            }
            int mix = h - (Integer.reverseBytes(k) ^ h);
            h = mix & 0x3a9 ^ (mix | work) ^ (k ^ work);
            for (int t = 0; t < 4; t++) {
                if ((k + k) * 371 < work) {
                    work -= (work + c) * 473 + (h + work) * 851;
                } else {
                    k += h >>> (work & 0x1f);
                }
            }
            work = ((h + k) * 471 ^ k - h) - (k ^ c);
            cur.append(c);
            int tag = Integer.rotateLeft(k, 18) ^ work ^ h;
            if ((tag & 7) == 0) { chunks.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Keeps the trailing partial chunk; without it the characters after the last cut would be
        // lost.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /** Masks up to 32 values and sorts them, descending if requested. */
    public int[] sortIntsCopy(int[] values, boolean desc) {
        // Same output contract as sortInts: the masked values are sorted rather than the inputs,
        // and the length is min(length, 32).
        int work = seed;
        int reversed = Integer.reverse(work);
        int k = 461511300;
        int h = reversed ^ 0x1b821a84;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] outs = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = k + (work ^ h);
            int q = work + (p << (p & 0x1f));
            int mix = p ^ ((h | seed) ^ h & 0x86) - ((h | q) ^ h & 0xb0);
            k = mix - (seed + mix ^ h * mix);
            // v enters only here, as a shift count from its low five bits, so 3 and 35 in the same
            // position give the same masked value.
            work = q << (v & 0x1f) ^ ((k | h) ^ k & 0x1f7);
            Integer.bitCount(k);
            for (int t = 0; t < 2; t++) k -= k * work;
            outs[i] = Integer.rotateLeft(k, 4) + h ^ work;
        }
        // Insertion sort with strict comparisons, so equal values stay in place and desc only
        // flips the direction.
        for (int i = 1; i < outs.length; i++) {
            int key = outs[i], j = i - 1;
            while (j >= 0) {
                boolean cond = desc ? (outs[j] < key) : (outs[j] > key);
                if (!cond) break;
                outs[j + 1] = outs[j];
                j--;
            }
            outs[j + 1] = key;
        }
        return outs;
    }

    /** Masks up to 32 values and insertion-sorts them, descending if requested. */
    public int[] insertionSortCopy(int[] values, boolean desc) {
        // Masks each value, then insertion-sorts the masked values. v enters through the else
        // branch below, the k update and the output.
        int work = seed;
        int reversed = Integer.reverse(work);
        int k = 461511457;
        int h = reversed ^ 0x1b821b21;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] outs = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = h + Integer.rotateRight(work, h & 0x1f);
            int q = k - (p + work);
            // The product wraps, so this compares modulo 2^32; when it equals q, the else branch
            // mixes v into work directly.
            if ((q + p) * 983 != q) {
                work += Integer.bitCount(p) ^ work;
                p ^= p * p - (work >>> (work & 0x1f));
            } else {
                work -= p + v + (work + q);
            }
            k = q ^ (p - v ^ work * work);
            h = p + (p * work - (k + work) * 477);
            if (seed * h == 1) {
                work = work + h ^ (h ^ work);
            } else {
                h -= work + 1 + (work >>> (k & 0x1f));
            }
            outs[i] = Integer.rotateLeft(k, 31) + h ^ work;
        }
        for (int i = 1; i < outs.length; i++) {
            int key = outs[i], j = i - 1;
            // Same stable insertion sort as sortIntsCopy, with the comparison inlined into the
            // while test.
            while (j >= 0 && (desc ? (outs[j] < key) : (outs[j] > key))) { outs[j + 1] = outs[j]; j--; }
            outs[j + 1] = key;
        }
        return outs;
    }

    /** Splits up to 64 characters into chunks at hash-chosen positions. */
    public List<String> splitByHash(String s) {
        // Reading forward, cuts after a character when the low three bits of tag are zero; the
        // chunks rejoin to the first 64 characters, and none is empty.
        int work = seed;
        int reversed = Integer.reverse(work);
        int k = 461511391;
        int h = reversed ^ 0x1b821adf;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The low two bits of h ^ c pick the update: 1 changes h, 2 changes k, and 0 or 3
            // leave both.
            int branch = (h ^ c) & 3;
            if (branch == 1) {
                h ^= work * k - (work >>> (h & 0x1f));
            } else if (branch == 2) {
                k -= h * c;
            }
            // Three rounds of k = (k << s) + k * seed, where s = seed & 0x1f is 23 for the initial
            // seed.
            for (int t = 0; t < 3; t++) k = (k << (seed & 0x1f)) + k * seed;
            int rotated = Integer.rotateRight(k, c & 0x1f);
            int mix = k - c - ((h | k) ^ k & 0xdc);
            work = rotated - (rotated + k ^ Integer.rotateRight(mix, rotated & 0x1f));
            h = (work - c ^ mix) + (((work | work) ^ work & 0xab) + (k - seed));
            cur.append(c);
            int tag = Integer.rotateLeft(k, 8) + h ^ work;
            // + binds before ^, so tag is (rotateLeft(k, 8) + h) ^ work.
            if ((tag & 7) == 0) { chunks.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /** Returns running totals of hashed longs for up to 32 values. */
    public long[] cumulativeLongsB(int[] data) {
        // Carries only h across elements, since work is never reassigned and stays equal to seed.
        // Each slot holds the running sum after that element, and the sum wraps on long overflow.
        int work = seed;
        int h = Integer.bitCount(work) ^ 0x1b8217e4;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] outs = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int mix = h ^ ((work | h) ^ work & 0x2e9) + Integer.rotateLeft(work, seed & 0x1f);
            int t = mix ^ 461510628 * mix + (461510628 + work) * 343;
            for (int r = 0; r < 3; r++) {
                // The product may wrap; in each of three rounds, the ternary picks which term is
                // subtracted from t.
                t -= (t + r) * 97 < r ? seed + t : 461510628 + r + Integer.rotateRight(t, seed & 0x1f);
            }
            h = t + (v + 461510628 - (seed + 461510628) * 49);
            // The low word of each addend is 461510628 itself, since that literal is positive, and
            // the high word is rotateLeft(461510628, 30) ^ work ^ h.
            acc += (long) (Integer.rotateLeft(461510628, 30) ^ work ^ h) << 32 ^ 461510628 & 0xffffffffL;
            outs[i] = acc;
        }
        return outs;
    }

    /** Combines two ints through a gcd of derived values. */
    public long combineLongs(int a, int b) {
        // Derives acc, g and h from a, b and seed, takes the gcd of two positive longs built from
        // |a|, |b| and the low bytes of acc and g, and returns that gcd XORed with a final mix.
        int mixed = a ^ b ^ seed;
        int h = Integer.reverseBytes(mixed) ^ 0x1b8218df;
        int shift = h & 0x1f;
        int p = 461510879 - (Integer.rotateRight(mixed, shift) + (seed ^ 0x1b8218df));
        int acc = h - mixed + (p - a) - Integer.rotateLeft(p, shift);
        int q = p ^ ((p | p) ^ p & 0x177);
        int qShift = q & 0x1f;
        Integer.rotateLeft(q, qShift);
        for (int r = 0; r < 3; r++) acc += (acc | acc) ^ acc & 0x380;
        switch ((h ^ seed) & 3) {
            case 0: acc += h; break;
            case 1:
                h = Integer.reverse(h) ^ q;
                h ^= q - a;
                break;
            case 2: h ^= q - seed; break;
            case 3: Integer.rotateLeft(acc, qShift); break;
            default: acc -= q + h;
        }
        // & binds before ^ and h | h is h, so g is h with the 0xf3 bits cleared.
        int g = (h | h) ^ h & 0xf3;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // 1 to 256 makes both operands at least 1, so the loop below runs and never divides by
        // zero.
        long x = Math.abs((long) a) + (acc & 0xff) + 1L, y = Math.abs((long) b) + (g & 0xff) + 1L;
        // Euclid's algorithm: for x = 12 and y = 18 it steps to (18, 12), (12, 6) and (6, 0),
        // leaving gcd 6 in x.
        while (y != 0L) { long mg = x % y; x = y; y = mg; }
        // + binds before ^, so the int acc ^ (rotateLeft(g, 31) + h) is sign-extended to long
        // before the XOR with the gcd.
        return x ^ (acc ^ Integer.rotateLeft(g, 31) + h);
    }

    /** Splits up to 64 characters into tokens at hash-chosen positions. */
    public String[] splitTokens(String s) {
        // Reading forward, cuts after a character whenever bit 1 of tag is clear. The tokens
        // rejoin to the first 64 characters, none is empty, and null or empty input yields an
        // empty array.
        int work = seed;
        int reversed = Integer.reverse(work);
        int k = 461511411;
        int h = reversed ^ 0x1b821af3;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int mix;
            // k | k is k, so this compares k ^ (k & 0x22a), which is k with those bits cleared,
            // against k.
            if (((k | k) ^ k & 0x22a) >= k) {
                mix = work - (work - c - (seed ^ work));
                h <<= c & 0x1f;
            } else {
                mix = work + (work >> (k & 0x1f) ^ work << (work & 0x1f));
            }
            k ^= Integer.rotateLeft(k, k & 0x1f) - h * k;
            h += h * mix - (k - c);
            for (int left = 1; left >= 0; left--) {
                if (k * mix == k) {
                    mix += h - k + (k ^ c);
                } else {
                    k += k * left + Integer.rotateLeft(mix, seed & 0x1f);
                }
            }
            work = mix - (h + mix) * 925;
            cur.append(c);
            int tag = Integer.rotateLeft(k, 18) ^ work ^ h;
            // Tests only the bit with value 2, unlike the three-bit cuts in chunkString and
            // splitByHash.
            if ((tag & 2) == 0) { tokens.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[0]);
    }

    /** Generates up to 64 hashed longs. */
    public List<Long> generateLongsA(int n) {
        // n starts y through seed ^ n and also sets the count, clamped to 0 to 64, so a negative n
        // yields an empty list.
        int y = seed ^ n;
        int reversed = Integer.reverse(y);
        int k = 461510974;
        int h = reversed ^ 0x1b82193e;
        List<Long> v = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            // x counts down from len - 1 to 0 and reaches h only through highestOneBit(x).
            int x = (len - 1 - i);
            for (int left = 3; left >= 0; left--) {
                if (k >> (y & 0x1f) >= y) {
                    h -= (Integer.highestOneBit(x) ^ k) + (k >>> (k & 0x1f));
                } else {
                    k = y + left;
                }
            }
            int mix = (y >>> (h & 0x1f)) - y * h;
            k = mix - ((y + h) * 783 + (Integer.reverse(mix) ^ h));
            y ^= Integer.rotateRight(k, y & 0x1f);
            h = h & 0x262 ^ (h | k) ^ ((k | k) ^ k & 0x28a);
            // Packs (rotateLeft(k, 16) - h) ^ y into the high word and k into the low word.
            v.add((long) (Integer.rotateLeft(k, 16) - h ^ y) << 32 ^ k & 0xffffffffL);
        }
        return v;
    }

    /** Groups up to 32 masked values into four buckets. */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
        // Same bucket contract as groupByBucket: keys 0 to 3 in first-use order, only buckets that
        // received values, and each list holding v ^ h in input order.
        int work = seed;
        int h = Integer.reverse(work) ^ 0x1b821ab3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> b = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mix = h ^ (work ^ seed) + ((work | v) ^ work & 0x393);
            h = mix ^ work * v + (mix ^ 0x1b821ab3) ^ (seed + work) * 337;
            Integer.rotateLeft(work, v & 0x1f);
            for (int t = 0; t < 4; t++) {
                // (work | work) ^ work & 0x250 is work with the 0x250 bits cleared, so each of the
                // four rounds subtracts (work >> 19) minus that value.
                work -= (work >> 19) - ((work | work) ^ work & 0x250);
            }
            // The rotated literal is the same for every element; only work and h vary the bucket.
            int idx = ((Integer.rotateLeft(461511347, 21) ^ work ^ h) & 0x7fffffff) % 4;
            List<Integer> l = b.get(idx);
            if (l == null) { l = new ArrayList<>(); b.put(idx, l); }
            l.add(v ^ h);
        }
        return b;
    }

    /** Mixes a single int with the seed. */
    public int mixIntB(int x) {
        // Chooses mix by testing a shifted literal, derives p, q and r, applies an update chosen
        // from r, and returns a rotated combination.
        int y = seed ^ x;
        int h = Integer.reverseBytes(y) ^ 0x1b8217a8;
        int mix;
        // The literal lies between 2^28 and 2^29, so the shift leaves at least 1 for counts up to
        // 28 and 0 for counts 29 to 31. The initial seed's count of 23 takes the first branch.
        if (461510568 >> (seed & 0x1f) >= 1) {
            mix = (0x1b8217a8 | seed) ^ 0xa8;
            h += (y + mix) * 735 ^ h >>> (x & 0x1f);
        } else {
            mix = 461510568 - ((y + 461510568) * 959 ^ (y + x) * 877);
        }
        int p = mix ^ h;
        int q = p ^ mix + p;
        int r = h - (h - h + (Integer.lowestOneBit(h) ^ mix));
        int branch = r * r & 3;
        if (branch == 0) {
            q ^= q << (seed & 0x1f);
        } else if (branch == 1) {
            q ^= r * mix - (mix ^ mix);
        } else if (branch == 2) {
            mix -= (r + q) * 45;
        }
        int shifted = mix << (q & 0x1f);
        return Integer.rotateLeft(mix - ((Integer.bitCount(x) ^ q) - Integer.rotateLeft(shifted, seed & 0x1f)), 2) ^ q
                ^ shifted;
    }

    /** Transforms up to 32 bytes with a salt. */
    public byte[] transformBytes(byte[] data, int salt) {
        // Produces one byte per input byte, at most 32, starting x from salt XOR seed. State
        // carries across bytes, so each output depends on all earlier bytes.
        int x = salt ^ seed;
        int reversed = Integer.reverseBytes(x);
        int k = 461511114;
        int h = reversed ^ 0x1b8219ca;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int rotated = Integer.rotateRight(k, h & 0x1f);
            // b is sign-extended before reverseBytes, so 1 becomes 0x01000000 while -1 stays -1.
            int mix = k - (Integer.reverseBytes(b) ^ k ^ rotated);
            x += (h + h) * 975;
            Integer.bitCount(seed);
            for (int t = 0; t < 4; t++) x ^= mix + mix;
            h = mix + x;
            if (((h | mix) ^ h & 0x12) != x) {
                k = mix + (x ^ mix ^ (seed + x) * 345);
                x = Integer.rotateLeft(h, k & 0x1f);
            } else {
                k = mix + (mix - seed ^ Integer.rotateRight(mix, h & 0x1f));
            }
            // The cast keeps only the low eight bits of (rotateLeft(k, 12) - h) ^ x.
            out[i] = (byte) (Integer.rotateLeft(k, 12) - h ^ x);
        }
        return out;
    }

    /** Generates up to 64 hashed longs. */
    public List<Long> generateLongsB(int n) {
        // Count is clamped to 0 to 64 as in generateLongsA, and the index i is mixed into h and k
        // at each step.
        int x = seed ^ n;
        int reversed = Integer.reverse(x);
        int k = 461511315;
        int h = reversed ^ 0x1b821a93;
        List<Long> v = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            x += h ^ k;
            h ^= x ^ i;
            int mix = k * h ^ (Integer.highestOneBit(h) ^ h);
            for (int t = 0; t < 2; t++) {
                if ((mix + mix) * 575 <= h) {
                    h += h - i ^ (Integer.highestOneBit(h) ^ h);
                } else {
                    mix = Integer.lowestOneBit(h) ^ h;
                }
            }
            k = h + i;
            // The high word is rotateLeft(k, 2) ^ x ^ h, and the low word is k, which here equals
            // h + i.
            v.add((long) (Integer.rotateLeft(k, 2) ^ x ^ h) << 32 ^ k & 0xffffffffL);
        }
        return v;
    }

    /** Returns running differences of hashed longs for up to 32 values. */
    public long[] cumulativeLongsC(int[] data) {
        // Like cumulativeLongs, but subtracts each packed word, so outs[i] is the negated running
        // sum after element i, wrapping on overflow.
        int work = seed;
        int bits = Integer.bitCount(work);
        int k = 461511400;
        int h = bits ^ 0x1b821ae8;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] outs = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int mix = (work << (work & 0x1f)) + (k - work);
            for (int t = 0; t < 3; t++) {
                if (h >> (mix & 0x1f) < k) {
                    k ^= (k + h) * 825;
                } else {
                    h -= (seed | h) ^ h & 0x1a0 ^ mix + mix;
                }
            }
            work = mix + ((mix | h) ^ mix & 0x2b3 ^ (seed ^ mix));
            h = (k >> (h & 0x1f)) - (h + v) * 719;
            // The product wraps; the branch decides whether v reaches k directly or only through
            // the earlier h update.
            if ((k + k) * 301 >= h) {
                work += Integer.bitCount(k) ^ k;
                h = (h + work) * 791;
            } else {
                k = h ^ v ^ k;
            }
            acc -= (long) (Integer.rotateLeft(k, 31) - h ^ work) << 32 ^ k & 0xffffffffL;
            outs[i] = acc;
        }
        return outs;
    }

    /** Generates up to 64 hashed longs. */
    public List<Long> generateLongsC(int n) {
        // Clamped count as in the other generators, with x starting from seed ^ n and h from its
        // reverseBytes.
        int x = seed ^ n;
        int reversed = Integer.reverseBytes(x);
        int k = 461510751;
        int h = reversed ^ 0x1b82185f;
        List<Long> v = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            for (int left = 0; left >= 0; left--) {
                if (Integer.rotateRight(k, left & 0x1f) != h) {
                    k += Integer.highestOneBit(x) ^ k;
                } else {
                    x -= k >> (seed & 0x1f) ^ h + x;
                }
            }
            int p = h ^ x >> (k & 0x1f);
            int q = k ^ Integer.lowestOneBit(p) ^ x - i;
            Integer.highestOneBit(q);
            // The first pass sets x to q because x cancels, and the second pass leaves it at q.
            for (int t = 0; t < 2; t++) x ^= q ^ x;
            // i enters as a multiplier, so at i = 0, k is just q.
            k = q ^ q * i;
            h = p + ((Integer.highestOneBit(k) ^ p) - Integer.rotateLeft(p, x & 0x1f));
            v.add((long) (Integer.rotateLeft(k, 28) + h ^ x) << 32 ^ k & 0xffffffffL);
        }
        return v;
    }

    /** Mixes a single int with the seed. */
    public int mixIntC(int x) {
        // Folds x through seed, p, q and two accumulation loops; x also enters directly through
        // lowestOneBit(x).
        int y = seed ^ x;
        int h = Integer.bitCount(y) ^ 0x1b8218e3;
        int k = 461510883 - (Integer.lowestOneBit(y) ^ h);
        // y - (y + h) is -h in wrapped arithmetic, so p is -h.
        int p = y - (y + h);
        Integer.reverseBytes(h);
        // seed and p are fixed here, so k grows by 4 * (seed + p) in wrapped arithmetic.
        for (int t = 0; t < 4; t++) k += seed + p;
        int q = p - (k >>> (k & 0x1f));
        int acc = q + (q - q - (Integer.lowestOneBit(x) ^ h));
        for (int t = 0; t < 2; t++) {
            acc -= k >>> (acc & 0x1f);
            k += Integer.rotateRight(h, seed & 0x1f) + (h >>> (seed & 0x1f));
        }
        return Integer.rotateLeft(k, 30) + h ^ acc;
    }

    /** Counts up to 64 characters into 9 hashed buckets. */
    public int[] charHistogramB(String s) {
        // Reads forward and adds 1 to 4 into one of 9 buckets per character, so the bucket totals
        // sum to between n and 4n.
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int k = 461510956;
        int h = reversed ^ 0x1b82192c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int mix = h - (h >> (work & 0x1f) ^ (work + k) * 515);
            for (int left = 1; left >= 0; left--) {
                k += mix * work;
                // With left = 1, work doubles; with left = 0, it is unchanged.
                work += work * left;
            }
            h = mix ^ k + c;
            k += Integer.reverseBytes(c) ^ k;
            work += work - seed;
            for (int t = 0; t < 2; t++) {
                h = (seed | work) ^ work & 0xe4 ^ ((k | c) ^ k & 0x1a3);
                k -= h ^ work ^ h * work;
            }
            // The sign-bit mask followed by % 9 keeps the index in 0 to 8.
            int idx = ((Integer.rotateLeft(k, 13) ^ work ^ h) & 0x7fffffff) % 9;
            buckets[idx] += (h & 3) + 1;
        }
        return buckets;
    }

    /** Hashes up to 64 characters of the message together with a salt. */
    public int hashStringB(String msg, int salt) {
        // Reads forward with x starting from salt XOR seed. h is never reassigned inside the loop,
        // so it keeps its start value while the characters act on k and x.
        int x = salt ^ seed;
        int reversed = Integer.reverse(x);
        int k = 461510809;
        int h = reversed ^ 0x1b821899;
        if (msg == null) msg = "";
        int n = Math.min(msg.length(), 64);
        for (int i = 0; i < n; i++) {
            // step is rebuilt for each character; its three entries give the rotation counts for
            // the rounds below, and only step[1] depends on c.
            int[] step = new int[3];
            char c = msg.charAt(i);
            int mix = k ^ x - h + Integer.rotateLeft(k, seed & 0x1f);
            int twice = h + h;
            k = mix - (twice * 247 ^ h >> (h & 0x1f));
            step[0] = twice * 415;
            step[1] = (c + h) * 715;
            step[2] = Integer.reverseBytes(k) ^ x;
            for (int r = 0; r < 3; r++) {
                k -= Integer.rotateLeft(h, step[r] & 0x1f) + (x ^ k);
            }
            int prod = x * k;
            x = prod ^ (prod + prod) * 759;
        }
        return Integer.rotateLeft(k, 1) + h ^ x;
    }

    /** Splits up to 64 characters, read backwards, into chunks at hash-chosen positions. */
    public String[] splitChunksB(String s) {
        // Reads characters from the end, so chunk text is reversed: "abc" is split as "cba", and
        // the chunks rejoin to the reversed first 64 characters. A chunk closes when bits 1 and 2
        // of tag are both clear.
        int work = seed;
        int reversed = Integer.reverse(work);
        int k = 461511256;
        int h = reversed ^ 0x1b821a58;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shift = h & 0x1f;
            work ^= (work >>> shift) - (k - seed);
            k = k + (work - work + (work - h)) - ((h | work) ^ h & 0x75);
            // Shift binds before &, so this is the low two bits of work >> shift; 1 updates h, and
            // 2 or 3 update k.
            int branch = work >> shift & 3;
            if (branch != 0) {
                if (branch == 1) {
                    h -= work >> (k & 0x1f) ^ h * c;
                } else {
                    k += Integer.rotateRight(k, shift) ^ k >> (c & 0x1f);
                }
            } else {
                k += k - k;
            }
            cur.append(c);
            int tag = Integer.rotateLeft(k, 13) + h ^ work;
            if ((tag & 6) == 0) { chunks.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    /** Mixes a single int with the seed. */
    public int mixIntD(int x) {
        int y = seed ^ x;
        int h = Integer.bitCount(y) ^ 0x1b821937;
        // Additive terms bind first, so p is (y - (...)) ^ 0x1b821937 ^ ((h + 461510967) * 783).
        int p = y - ((0x1b821937 ^ seed) - (y + y) * 301) ^ 0x1b821937 ^ (h + 461510967) * 783;
        int q = 0x1b821937 ^ 461510967 * p;
        int mix = (Integer.rotateLeft(p, seed & 0x1f) ^ q + seed) + (seed ^ h);
        int acc = q - ((Integer.reverseBytes(q) ^ q) + (h + q) * 215) + (h + h);
        for (int t = 0; t < 3; t++) {
            // The product wraps; when it differs from acc, acc takes the update built from mix *
            // mix, otherwise mix is reset from h.
            if ((acc + acc) * 741 != acc) {
                acc -= (h >> (x & 0x1f)) - mix * mix;
            } else {
                mix = (h | h) ^ h & 0x38c;
            }
        }
        return Integer.rotateLeft(acc, 30) ^ mix ^ h;
    }

    /** Hashes up to 64 characters, read backwards, together with a salt. */
    public int hashStringC(String msg, int salt) {
        // Reads characters from the end backwards with x from salt XOR seed; the character enters
        // case 0 of the switch and the final h update.
        int x = salt ^ seed;
        int bits = Integer.bitCount(x);
        int k = 461510720;
        int h = bits ^ 0x1b821840;
        if (msg == null) msg = "";
        int n = Math.min(msg.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = msg.charAt(n - 1 - i);
            int mix = (h + h) * 641 + seed * k - k * k;
            // Rotation by the low five bits of x, then & 3, picks one of four cases.
            switch (Integer.rotateLeft(mix, x & 0x1f) & 3) {
                case 0: x += x * k - (x - c); break;
                case 1: mix += (k | mix) ^ k & 0x21f; break;
                case 2: mix -= Integer.lowestOneBit(k) ^ k; break;
                case 3: k ^= seed ^ k; break;
                default: mix = (mix | x) ^ x & 0xea;
            }
            for (int r = 0; r < 2; r++) {
                // The rotation leaves k unchanged only for bit patterns such as 0 or -1, or when
                // seed & 0x1f is 0; otherwise the multiply-by-151 update runs.
                if (Integer.rotateLeft(k, seed & 0x1f) != k) {
                    mix = (mix + k) * 151 - (mix ^ k);
                } else {
                    mix += (k + mix) * 615 - (seed + mix);
                }
            }
            h = mix ^ ((mix | c) ^ mix & 0x6b) + (x - c);
        }
        return Integer.rotateLeft(k, 8) - h ^ x;
    }

    /** Transforms up to 32 bytes with a salt. */
    public byte[] mixBytes(byte[] data, int salt) {
        // One output byte per input byte, at most 32, with h starting from the bit-reversed salt
        // XOR seed and carrying across bytes.
        int reversed = Integer.reverse(salt ^ seed);
        int k = 461510828;
        int h = reversed ^ 0x1b8218ac;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int shift = k & 0x1f;
            int p = k >>> shift ^ Integer.rotateRight(k, b & 0x1f);
            int q = Integer.rotateRight(p, shift) ^ ((h | b) ^ h & 0x2c5) ^ p;
            // - binds before &, so the case is the low two bits of h - seed.
            switch (h - seed & 3) {
                case 0: k -= (b + h) * 375 + h * h; break;
                // Arithmetic shift, so a negative h stays negative; with the initial seed it moves
                // h right by 23.
                case 1: h >>= seed & 0x1f; break;
                case 2: q = k ^ Integer.highestOneBit(q); break;
                case 3: h ^= k - h ^ (q ^ h); break;
                default: k = ((k | k) ^ k & 0x1fa) - (k - k);
            }
            int m = q ^ (k >> (seed & 0x1f)) - (seed ^ k);
            h += Integer.highestOneBit(k) ^ m;
            // Only the low eight bits of m ^ rotateLeft(k, 24) ^ h survive the cast.
            out[i] = (byte) (m ^ Integer.rotateLeft(k, 24) ^ h);
        }
        return out;
    }

    /** Transforms up to 32 bytes with a key. */
    public byte[] scrambleBytes(byte[] data, int key) {
        // Carries one word, h, started from key XOR seed, across at most 32 bytes.
        int h = key ^ seed;
        Integer.bitCount(h);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte c = data[i];
            int p = Integer.reverseBytes(h) ^ h;
            int v = Integer.lowestOneBit(seed) ^ h;
            // c is a signed byte that sign-extends, so -1 has bitCount 32; the test compares
            // bitCount(c) ^ h with c itself.
            if ((Integer.bitCount(c) ^ h) <= c) {
                h += v * p;
                v += (Integer.reverse(h) ^ p) - (h - v);
            } else {
                h = Integer.lowestOneBit(seed) ^ v;
            }
            int u = p - (p + h) * 565;
            int w = (c | v) ^ v & 0x145 ^ (seed + h) * 129;
            // - binds before ^, so the byte is the low eight bits of h ^ (rotateLeft(u, 16) - w).
            out[i] = (byte) (h ^ Integer.rotateLeft(u, 16) - w);
        }
        return out;
    }

    /** Mixes a single int with the seed. */
    public int mixIntE(int x) {
        // Picks one of four acc or h updates from (seed ^ h) & 3, runs three rounds chosen by a
        // wrapped comparison, and returns a mix of p, acc and h.
        int y = seed ^ x;
        int h = 0x1b821a77 ^ Integer.bitCount(y);
        // y ^ y is 0, so p starts at zero and changes only in the loop below.
        int p = y ^ y;
        int acc = y + p ^ ((h | h) ^ h & 0x3d5);
        switch ((seed ^ h) & 3) {
            case 0: acc = (acc + h) * 449 + (h >> (h & 0x1f)); break;
            case 1: h ^= p + acc; break;
            case 2: acc ^= x; break;
            case 3: acc ^= Integer.highestOneBit(x) ^ acc; break;
            default: acc = (acc >> (x & 0x1f)) + (h + h) * 741;
        }
        for (int r = 0; r < 3; r++) {
            // The product wraps; the test is re-evaluated each round because acc and p change.
            if ((h + seed) * 617 <= acc) {
                p -= h ^ x;
            } else {
                acc ^= acc + acc - (Integer.bitCount(seed) ^ h);
            }
        }
        int tail = acc - x - Integer.rotateLeft(p, x & 0x1f);
        return Integer.rotateLeft(p, 4) ^ tail ^ h;
    }

    /** Mixes a single int with the seed. */
    public int mixIntF(int x) {
        // Derives y from h using two rotation counts held in z, picks p by a wrapped test on y,
        // then combines p, q and k.
        int[] z = new int[2];
        int y = seed ^ x;
        int reversed = Integer.reverse(y);
        int k = 461510912;
        int h = reversed ^ 0x1b821900;
        z[0] = Integer.rotateRight(y, seed & 0x1f);
        z[1] = 461510912 - seed;
        for (int r = 0; r < 2; r++) {
            y = (h + h) * 653 + (h >> (z[r] & 0x1f));
        }
        int p;
        if (y + y < 20) {
            p = y ^ h - seed;
            k = 461510912 + (x + h) * 907;
        } else {
            p = y - (h + h + y);
        }
        int q = h - (p - seed);
        int mix = k ^ (k + q ^ q + q);
        // zero is 0, so u reduces to ((p + q) * 107) ^ p, and the return value to u ^ w.
        int zero = mix ^ mix;
        int u = zero >>> (seed & 0x1f) ^ (p + q) * 107 ^ p;
        int w = q + Integer.rotateLeft(u, u & 0x1f);
        return u ^ Integer.rotateLeft(zero, 16) + w;
    }

    /** Hashes up to 16x16 values of a matrix, rows read backwards. */
    public long hashMatrixA(int[][] m) {
        // Visits at most 16 rows and 16 columns per row, skipping null rows, and reads each row
        // from its last kept column back to the first. An empty or null matrix returns the packing
        // of the initial state.
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int k = 461510633;
        int h = reversed ^ 0x1b8217e9;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // The cell enters only as this shift count, its low five bits, so cells that agree
                // in those bits hash alike.
                int shift = m[i][cols - 1 - j] & 0x1f;
                int mix = work - ((work >>> shift) - (k - h));
                for (int r = 0; r < 2; r++) {
                    k = ((mix | mix) ^ mix & 0x6f) - (mix + h) * 657;
                    h += k << (k & 0x1f);
                }
                int next;
                if (((mix | h) ^ mix & 0x388) > k) {
                    next = h + (k ^ k ^ Integer.rotateRight(mix, k & 0x1f));
                } else {
                    next = (seed + h) * 485 - Integer.rotateLeft(h, 1);
                }
                k += (mix + k) * 887 - Integer.rotateLeft(mix, seed & 0x1f);
                work = (next << shift) - (mix & 0x386 ^ (mix | k));
                int t = next - ((seed + next) * 815 + Integer.rotateLeft(work, work & 0x1f));
                h = t ^ (seed ^ t ^ (k + work) * 857);
            }
        }
        // High word (rotateLeft(k, 4) ^ work ^ h), low word k masked to 32 bits.
        return (long) (Integer.rotateLeft(k, 4) ^ work ^ h) << 32 ^ k & 0xffffffffL;
    }

    /** Hashes up to 16x16 values of a matrix. */
    public long hashMatrixB(int[][] m) {
        // Walks forward in row-major order over at most 16 by 16 cells, skipping null rows;
        // shorter rows simply contribute fewer cells.
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int k = 461510606;
        int h = reversed ^ 0x1b8217ce;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // Parses as h ^ (k - v), the subtraction binding first.
                int mix = h ^ k - v;
                if ((Integer.reverseBytes(mix) ^ work) < mix) {
                    k = work - work;
                } else {
                    mix ^= work * v + (work + k);
                }
                work = (mix | mix) ^ mix & 0x27f ^ (mix + mix) * 423;
                h = mix ^ work - v;
                // Multiplying by 695 and masking keeps two low bits, which select one of four
                // updates.
                switch ((h + work) * 695 & 3) {
                    case 0: h += (work + k) * 213; break;
                    case 1: work ^= h + k ^ k * work; break;
                    case 2: h -= Integer.bitCount(k) ^ h; break;
                    case 3: k ^= (seed + h) * 489; break;
                    default: k >>>= seed & 0x1f;
                }
                k -= Integer.rotateRight(h, seed & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(k, 17) - h ^ work) << 32 ^ k & 0xffffffffL;
    }

    /** Mixes a single int with the seed. */
    public int mixIntG(int x) {
        // Derives p and q from seed ^ x, applies one of four updates picked by (reverse(q) ^ q) &
        // 3, and returns a rotation of the mix; x also sets one rotation count.
        int y = seed ^ x;
        int h = Integer.bitCount(y) ^ 0x1b821874;
        int p = y - h;
        int q = 0x1b821874 ^ (461510772 + p) * 833;
        switch ((Integer.reverse(q) ^ q) & 3) {
            case 0: q += q ^ p; break;
            case 1: q += (seed ^ h) - (q ^ q); break;
            case 2: p = h - seed; break;
            default: h += (p << (seed & 0x1f)) + (p + q);
        }
        int mix = q + (Integer.rotateLeft(q, x & 0x1f) - Integer.rotateRight(q, p & 0x1f));
        Integer.highestOneBit(x);
        // p -= h + p sets p to -h on each pass, so after the loop p is -h.
        for (int r = 0; r < 3; r++) p -= h + p;
        return Integer.rotateLeft(mix + ((h ^ p) - seed * mix), 7) - h ^ p;
    }

    /** Hashes up to 16x16 values of a matrix, rows read backwards. */
    public long hashMatrixC(int[][] m) {
        // Same traversal as hashMatrixA, reading rows from the last kept column, but each cell is
        // multiplied by work in the k update.
        int work = seed;
        int bits = Integer.bitCount(work);
        int k = 461510985;
        int h = bits ^ 0x1b821949;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int dx = m[i][cols - 1 - j];
                // Four rounds that depend only on the state, not on the cell.
                for (int r = 0; r < 4; r++) {
                    int mix = work ^ (k + work ^ k << (h & 0x1f));
                    work = mix - (Integer.reverse(mix) ^ mix);
                }
                int rotated = k + Integer.rotateRight(k, k & 0x1f);
                k = rotated - (dx * work ^ (Integer.bitCount(rotated) ^ h));
                h ^= h * h ^ h >> (k & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(k, 30) + h ^ work) << 32 ^ k & 0xffffffffL;
    }

    /** Hashes up to 32 longs, read backwards. */
    public long hashLongs(long[] xs) {
        // Reads at most 32 longs from the last kept one back to the first and packs the final
        // state into one long.
        int work = seed;
        int bits = Integer.bitCount(work);
        int k = 461511484;
        int h = bits ^ 0x1b821b3c;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long w = xs[n - 1 - i];
            k = (k + seed * k + work) * 57;
            int sq = k * k;
            // (int) (w ^ w >>> 32) folds the high and low halves of w into 32 bits, so both halves
            // affect the hash.
            work = sq - ((int) (w ^ w >>> 32) ^ sq);
            for (int r = 0; r < 2; r++) {
                k = (h + work) * 137;
                h += k ^ r;
            }
        }
        return (long) (Integer.rotateLeft(k, 31) ^ work ^ h) << 32 ^ k & 0xffffffffL;
    }

    /** Scales up to 32 doubles by factors derived from their bits. */
    public double[] scaleDoublesB(double[] xs) {
        // Same scaling contract as the other double methods: a factor of 1 to 128, a divisor of
        // |h| + 1, and each input's sign and zero preserved.
        int work = seed;
        int reversed = Integer.reverse(work);
        int k = 461511265;
        int h = reversed ^ 0x1b821a61;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] ys = new double[n];
        for (int i = 0; i < n; i++) {
            double d = xs[i];
            int bits = (int) Double.doubleToLongBits(d);
            // (h | h) ^ h & 0x1ee is h with the 0x1ee bits cleared.
            work -= (h | h) ^ h & 0x1ee;
            int mix = k ^ (k * bits ^ (work + h) * 881);
            for (int r = 0; r < 4; r++) {
                if (work + h == 20) {
                    work = work - mix ^ (work ^ work);
                } else {
                    work ^= mix * h - (Integer.reverse(seed) ^ h);
                }
            }
            h = mix ^ bits;
            k = mix + (h ^ seed);
            switch (((k | k) ^ k & 0x2be) & 3) {
                case 0: h ^= (h | h) ^ h & 0x135; break;
                case 1: work = h << (k & 0x1f); break;
                case 2: work -= Integer.rotateLeft(work, seed & 0x1f) ^ work - k; break;
                case 3: h -= (work + h) * 507; break;
                default: work -= h >>> (seed & 0x1f);
            }
            double hv = ((Integer.rotateLeft(k, 6) - h ^ work) & 0x7f) + 1.0;
            ys[i] = d * hv / (Math.abs((double) h) + 1.0);
        }
        return ys;
    }

    /** Scales up to 32 doubles by factors derived from their bits. */
    public double[] scaleDoublesC(double[] xs) {
        // Same scaling contract, with p and q derived from work, k and the double's low 32 bits
        // before the factor is formed.
        int work = seed;
        int reversed = Integer.reverse(work);
        int k = 461510965;
        int h = reversed ^ 0x1b821935;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] ys = new double[n];
        for (int i = 0; i < n; i++) {
            double d = xs[i];
            int bits = (int) Double.doubleToLongBits(d);
            int p = work - ((seed ^ h) + Integer.rotateRight(work, k & 0x1f));
            int q = k + ((p + bits) * 197 - Integer.rotateLeft(k, seed & 0x1f));
            work = p - ((h + h) * 65 + (Integer.reverseBytes(bits) ^ p));
            k = (q ^ (p + h ^ p * q)) - ((seed | work) ^ work & 0x1c5);
            // k is fixed in this loop, so the test k - r != 4 fails on at most one of the three
            // rounds.
            for (int r = 0; r < 3; r++) {
                if (k - r != 4) {
                    work -= work * h;
                } else {
                    work += h ^ k;
                }
            }
            int branch = h * h & 3;
            if (branch != 0) {
                work += branch != 1 ? (bits + h) * 853 : ((seed | work) ^ work & 0xbe) - work * work;
            } else {
                h ^= Integer.lowestOneBit(work) ^ work ^ Integer.rotateLeft(h, work & 0x1f);
            }
            double hv = ((Integer.rotateLeft(k, 29) ^ work ^ h) & 0x7f) + 1.0;
            ys[i] = d * hv / (Math.abs((double) h) + 1.0);
        }
        return ys;
    }
}
