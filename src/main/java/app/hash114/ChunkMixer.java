/*
 * Turns strings, int, long, double and byte arrays, and int pairs into deterministic derived
 * values. Every method starts its own local state from the public seed field and a fixed constant,
 * then walks its input while feeding each element into that state. Strings are capped at their
 * first 64 chars and arrays at their first 32 elements, and null input is treated as empty. The
 * methods fall into families: chunk splitters, bucket groupers, string counters, sorters, text and
 * byte encoders, folders that pack two ints into a long, and pair mixers that finish with a gcd
 * loop. No method calls another or keeps state between calls, so call order never matters; only
 * scrambleInt reaches outside the class, through Mixer.
 */
package app.hash114;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash117.Mixer;

/**
 * Deterministic mixing helpers driven by {@link #seed}. Inputs are capped at
 * 64 chars for strings and 32 elements for arrays.
 */
public final class ChunkMixer {

    /**
     * Every method reads this field while it runs and none writes it. Each result therefore
     * depends only on the arguments and the value seed holds at that moment, and assigning a new
     * seed changes every later output.
     */
    public int seed = 707213;
    public final long salt = 952291711L;

    /**
     * Splits the first 64 chars of s, read in reverse, into chunks whose
     * boundaries come from a mixed state.
     *
     * @param s input string
     * @return list of chunk strings
     */
    public List<String> splitChunksReversed(String s) {
        // This starting state can only affect the first character handled, because h is set to 0
        // at the end of every pass.
        int h = Integer.reverse(this.seed) ^ 0x38c2d2c9;
        if (s == null) s = "";
        // Only indexes 0..n-1 take part. For a 100-char string the walk runs from index 63 down to
        // 0, so chars past the 64th never appear in any chunk.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int pos = 0; pos < n; pos++) {
            char c = s.charAt(n - 1 - pos); // iterate in reverse
            // Precedence makes this (h * h) ^ (h >>> (c & 31)). Once h is 0, t is 0 as well.
            int t = h * h ^ h >>> (c & 0x1f);
            // Compares (t >> 9) with h. With h and t both 0, 0 < 0 is false, so the extra term can
            // only be added for the first char.
            if (t >> 9 < h) {
                t += ((h - (h + c) | 0x38c2d2c9) ^ 0x241) + ((0x38c2d2c9 | c) ^ 0x248);
            }
            int base = this.seed;
            // Parsed as t ^ (t - base). For every char after the first, t is 0, so u equals -seed.
            int u = t ^ t - base;
            cur.append(c);

            // Closes the chunk when the low three bits are zero. From the second char on, the
            // tested value depends only on seed. So either every later char forms its own one-char
            // chunk, or all later chars gather into one chunk.
            if (((((base | u) ^ u & 0x269) - 2052746752 ^ u ^ Integer.rotateLeft(952292041, 12)) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            // only the first char sees the initial state
            h = 0;
        }
        // Flushes the trailing partial chunk. No chunk is ever empty, because the char is appended
        // before the test. Joining the list in order rebuilds the first n chars reversed.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Finds the last index whose mixed state equals key.
     *
     * @param arr array of ints
     * @param key target value
     * @return matching index or -1
     */
    public int findMatchIndex(int[] arr, int key) {
        // Folding key into the starting state means the same array gives different match positions
        // for different keys.
        int mixed = this.seed ^ key;
        int reverse = Integer.reverse(mixed);
        int h = 952292129;
        // mask is fixed for the whole call and drives the branch test, the else-branch mask and a
        // bit count below.
        int mask = reverse ^ 0x38c2d321;
        // A null or empty array skips the loop and returns -1. Elements past index 31 are never
        // inspected.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int pos = 0; pos < n; pos++) {
            int v = arr[pos];
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(mask, mask & 0x1f) <= h) {
                    // Simplifies to h = 2h - seed in wrapping int arithmetic.
                    h += mixed + h - (this.seed + mixed);
                } else {
                    // A value XORed with itself is 0, so h is reset.
                    h = mixed ^ mixed;
                }
            }
            // (mixed | mixed) ^ (mixed & 0x23a) is mixed with the 0x23a bits cleared, and that
            // value is added to h.
            int w = h + ((mixed | mixed) ^ mixed & 0x23a);
            if (Integer.rotateLeft(w, mixed & 0x1f) > 3) {
                // The element value enters the state only here. When the rotated w is 3 or less, v
                // is ignored for this position.
                mixed ^= w * v;
                // (mixed - mixed) is 0, so w becomes bitCount(mixed) ^ mask.
                w = (Integer.bitCount(mixed) ^ mask) - (mixed - mixed);
            } else {
                // mask - mask is 0 and the rest is mask with the 0x389 bits cleared, so mixed is
                // XORed with a value that is fixed for the call.
                mixed ^= mask - mask + ((mask | mask) ^ mask & 0x389);
            }
            // Parsed as w + ((mixed + mask) ^ (bitCount(mask) ^ mixed)).
            int t = w + (mixed + mask ^ (Integer.bitCount(mask) ^ mixed));
            h = t ^ t >>> (mixed & 0x1f);
            // idx is overwritten on every match, so the result is the last matching position. For
            // example, matches at 2 and 5 return 5.
            if ((Integer.rotateLeft(h, 6) + mask ^ mixed) == key) {
                idx = pos;
            }
        }
        return idx;
    }

    /**
     * Groups ints, read in reverse, into 11 buckets. Uses LinkedHashMap.
     *
     * @param values input ints
     * @return map bucket -> list of mixed values
     */
    public Map<Integer, List<Integer>> groupIntsLinked11(int[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 952292387;
        // k is never reassigned in this method, so every stored value below is v XORed with the
        // same seed-derived mask. XORing a stored value with k again gives back v.
        int k = reverseBytes ^ 0x38c2d423;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order they were first used, not in bucket-number
        // order.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            // Elements are read from index n-1 down to 0, so each bucket list holds its values in
            // reverse input order.
            int v = values[n - 1 - pos];
            for (int r = 0; r < 1; r++) {
                if ((Integer.reverseBytes(k) ^ h) >= h) {
                    // Runs exactly once per element, since the enclosing loop has a single pass.
                    acc -= k * acc;
                } else {
                    h -= k - acc;
                }
            }
            for (int r = 0; r < 3; r++) {
                if (h << (k & 0x1f) >= acc) {
                    // Parsed as (h | acc) ^ (acc & 0x238).
                    h = (h | acc) ^ acc & 0x238;
                } else {
                    // Equals acc * -1509 in wrapping arithmetic.
                    acc -= (acc + acc) * 755;
                }
            }
            h -= Integer.reverseBytes(h) ^ acc;
            acc = acc + (Integer.lowestOneBit(this.seed) ^ k) + h * h;
            // Masking with 0x7fffffff clears the sign bit, so % 11 yields 0..10. For example, a
            // mixed value of -1 becomes 2147483647, which leaves remainder 1.
            int bucket = ((Integer.rotateLeft(h, 8) - k ^ acc) & 0x7fffffff) % 11;
            // The list is created on a bucket's first hit. What gets stored is v ^ k, not the raw
            // input.
            map.computeIfAbsent(bucket, bucketKey -> new ArrayList<>()).add(v ^ k);
        }
        return map;
    }

    /**
     * Groups ints into 13 buckets in a TreeMap (sorted by bucket).
     *
     * @param values input ints
     * @return map bucket -> list of mixed values
     */
    public Map<Integer, List<Integer>> groupIntsSorted13(int[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 952291990;
        int k = reverseBytes ^ 0x38c2d296;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap returns buckets in ascending key order within 0..12. Buckets that no element
        // reached are absent rather than empty.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int pos = 0; pos < n; pos++) {
            int v = values[pos];
            // Equals acc * (1 - v). For example, v = 1 gives t = 0.
            int t = acc - acc * v;
            for (int r = 0; r < 3; r++) {
                h += k * h + (h - this.seed);
                // Each round subtracts the round number r, so the three rounds differ even if
                // everything else repeats.
                k = k - r - (Integer.bitCount(k) ^ t);
            }
            // Parsed as (k ^ v) + (((seed | t) ^ (t & 0x1e)) + 2h).
            k = (k ^ v) + (((this.seed | t) ^ t & 0x1e) + (h + h));
            acc = t + (Integer.highestOneBit(v) ^ k);
            for (int r = 0; r < 2; r++) {
                // Parsed as k ^ ((acc + v) * 543 - (lowestOneBit(h) ^ k)).
                int u = k ^ (acc + v) * 543 - (Integer.lowestOneBit(h) ^ k);
                k = u + (Integer.reverseBytes(this.seed) ^ u);
            }
            int bucket = ((Integer.rotateLeft(h, 3) - k ^ acc) & 0x7fffffff) % 13;
            // Here k changes per element, so each stored v ^ k uses a different mask, unlike the
            // 11-bucket grouping.
            map.computeIfAbsent(bucket, bucketKey -> new ArrayList<>()).add(v ^ k);
        }
        return map;
    }

    /**
     * Mixes two ints into a long.
     *
     * @param x first
     * @param y second
     * @return mixed long
     */
    public long mixIntPair(int x, int y) {
        // mixed is the same for (x, y) and (y, x), but later steps use x alone, so swapping the
        // arguments changes the result.
        int mixed = x ^ y ^ this.seed;
        int t = Integer.reverse(mixed) ^ 0x38c2d47f;
        int u = t ^ (Integer.lowestOneBit(t) ^ 0x38c2d47f);
        // Parsed as 0x38c2d47f ^ ((mixed | u) ^ (mixed & 0x1df)).
        int w = 0x38c2d47f ^ ((mixed | u) ^ mixed & 0x1df);
        for (int r = 1; r >= 0; r--) {
            // Runs with r = 1 and then r = 0. The product can wrap, so the comparison is on the
            // wrapped int.
            if ((u + r) * 241 < mixed) {
                // Parsed as w ^= (w << (w & 31)) ^ (u >> (u & 31)).
                w ^= w << (w & 0x1f) ^ u >> (u & 0x1f);
            } else {
                u = (w | r) ^ w & 0xb0;
            }
        }
        if ((mixed + x) * 413 >= w) {
            w ^= u * w;
            // mixed minus twice itself negates mixed. Integer.MIN_VALUE stays MIN_VALUE under
            // wrapping.
            mixed -= mixed + mixed;
        } else {
            u += Integer.highestOneBit(u) ^ u;
        }
        // The two mixed terms cancel, so p is bitCount(seed), a value from 0 to 32.
        int p = mixed ^ (Integer.bitCount(this.seed) ^ mixed);
        // Parsed as w ^ ((bitCount(x) ^ w) - (w + u)).
        int q = w ^ (Integer.bitCount(x) ^ w) - (w + u);
        // q ^ q is 0, so z equals p, and z & 0xff below is z itself.
        int z = p - (q ^ q);
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648). Adding at
        // least 1 makes both operands positive, so the gcd loop always ends.
        long first = Math.abs((long) x) + (z & 0xff) + 1L;
        long second = Math.abs((long) y) + (q & 0xff) + 1L;
        // Euclid's algorithm
        while (second != 0L) {
            // Leaves first holding the gcd of the two adjusted operands. For first 13 and second
            // 19 the pairs go (19, 13), (13, 6), (6, 1), (1, 0), giving 1.
            long rest = first % second;
            first = second;
            second = rest;
        }
        // Parsed as first ^ (z ^ (rotateLeft(q, 4) - u)). The int is sign-extended to long, so a
        // negative mix sets all upper 32 bits.
        return first ^ (z ^ Integer.rotateLeft(q, 4) - u);
    }

    /**
     * Splits the first 64 chars of s into chunks whose boundaries come from
     * a per-char state.
     *
     * @param s input string
     * @return tokens array
     */
    public String[] splitTokens(String s) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int h = 952291863;
        // k starts from the bit count of seed, so seeds with equal bit counts share this starting
        // k.
        int k = bitCount ^ 0x38c2d217;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int pos = 0; pos < n; pos++) {
            char c = s.charAt(pos);
            // (h | h) ^ (h & 0x12c) is h with the 0x12c bits cleared.
            int t = h + ((h >> (h & 0x1f)) - ((h | h) ^ h & 0x12c));
            int shift = k & 0x1f;
            // Parsed as t ^ ((acc >>> shift) - t * acc).
            int u = t ^ (acc >>> shift) - t * acc;
            for (int r = 0; r < 3; r++) {
                int w;
                // u and shift do not change inside this loop, so all three rounds take the same
                // branch. acc still changes in every round.
                if (u >> shift != 28) {
                    w = (Integer.lowestOneBit(k) ^ acc) + (acc + c) * 941;
                } else {
                    acc ^= Integer.bitCount(u);
                    w = u ^ k;
                }
                acc ^= w;
            }
            // k ^= u * k feeds the per-char state into the next char's shift amount.
            k ^= u * k;
            h = Integer.bitCount(k) ^ acc;
            cur.append(c);

            // chunk boundary choice
            if (((Integer.rotateLeft(h, 8) - k ^ acc) & 4) == 0) {
                // Reached when bit 2 of (rotateLeft(h, 8) - k) ^ acc is clear. The char just
                // appended then ends its chunk.
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // A null or empty string gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales doubles by a deterministic factor.
     *
     * @param d array of doubles
     * @return scaled array
     */
    public double[] scaleDoubles(double[] d) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 952292421;
        int k = reverseBytes ^ 0x38c2d445;
        int n = d == null ? 0 : Math.min(d.length, 32);
        // The output length is min(length, 32), so elements past index 31 are dropped, not copied
        // through.
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            // Doubles that differ only in their upper 32 bits (sign, exponent and top mantissa
            // bits) therefore feed identical bits into the state.
            int bits = (int) Double.doubleToLongBits(d[pos]); // keeps the low 32 bits
            int base = this.seed;
            // Parsed as (h | acc) ^ (h & 0xa6) ^ (h << (base & 31)).
            acc += (h | acc) ^ h & 0xa6 ^ h << (base & 0x1f);
            int t = k - (acc ^ 1);
            // Parsed as h ^ ((t << (bits & 31)) ^ (acc + base)).
            int u = h ^ (t << (bits & 0x1f) ^ acc + base);
            // Parsed as t ^ ((bits + acc) * 345).
            k = t ^ (bits + acc) * 345;
            int w = u + (((u | acc) ^ u & 0x8a) + (u >>> (u & 0x1f)));
            h = w ^ base + w;
            // The multiplier is 1..128 and the divisor is at least 1, evaluated as (d * m) / (|k|
            // + 1). With m = 128 and k = 0, an input of 2.0 becomes 256.0. NaN stays NaN, and zero
            // stays zero.
            out[pos] = d[pos] * (((Integer.rotateLeft(h, 7) ^ acc ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Counts trimmed strings, each suffixed with a hash-derived hex digit.
     *
     * @param strings strings
     * @return counts map
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int h = 952292296;
        int k = bitCount ^ 0x38c2d3c8;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            String str = strings[pos];
            // A null element hashes to 0 and is counted under "" plus its suffix.
            int hash = str == null ? 0 : str.hashCode();
            // Parsed as k ^ (h << (acc & 31)).
            int t = k ^ h << (acc & 0x1f);
            if (t + acc > hash) {
                // h ^ h is 0, so this is acc -= seed * h.
                acc += (h ^ h) - this.seed * h;
                // Parsed as h += ((hash | t) ^ (t & 0x3bb)) ^ (acc + acc).
                h += (hash | t) ^ t & 0x3bb ^ acc + acc;
            } else {
                t = Integer.reverseBytes(hash) ^ h;
            }
            h -= t * h + acc * t;
            k = t ^ (Integer.lowestOneBit(this.seed) ^ h);
            // trim drops leading and trailing chars up to U+0020. The suffix is the hex form of
            // 0..31, so it is one or two chars, "0" to "1f". The hash comes from the untrimmed
            // string, so " a" and "a" can receive different suffixes.
            String key = (strings[pos] == null ? "" : strings[pos].trim()) + Integer.toHexString((Integer.rotateLeft(h, 5) + k ^ acc) & 0x1f);
            Integer prev = m.get(key);
            // The first sighting stores 1 and later ones add 1. Re-putting an existing key keeps
            // its first insertion position.
            int count = prev == null ? 1 : prev + 1;
            m.put(key, count);
        }
        return m;
    }

    /**
     * Variant of mixIntPair with a different mixing order.
     *
     * @param x first int
     * @param y second int
     * @return mixed long
     */
    public long mixIntPairB(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int h = 952292002;
        // reverseBytes distributes over XOR and the constant appears twice, so k equals
        // reverseBytes(y ^ seed) ^ lowestOneBit(mixed).
        int k = reverseBytes ^ 0x38c2d2a2 ^ (Integer.reverseBytes(x) ^ 0x38c2d2a2) ^ Integer.lowestOneBit(mixed);
        // Parsed as (mixed << (seed & 31)) ^ (mixed * mixed).
        int t = mixed << (this.seed & 0x1f) ^ mixed * mixed;
        int u = k ^ (Integer.reverseBytes(t) ^ t);
        int w;
        // t - t is 0, so this branch is taken exactly when x is negative.
        if (t - t > x) {
            // u ^ u is 0, so w = -(u + x).
            w = (u ^ u) - (u + x);
            h = Integer.reverseBytes(x) ^ w;
        } else {
            // For x >= 0, h keeps its starting constant, so only t's low byte varies the first gcd
            // operand.
            w = t ^ 0x38c2d2a2;
        }
        long first = Math.abs((long) x) + (t & 0xff) + 1L;
        long second = Math.abs((long) y) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (second != 0L) {
            long rest = first % second;
            first = second;
            second = rest;
        }
        // Parsed as first ^ (t ^ (rotateLeft(h, 27) - w)), with the int sign-extended to long.
        return first ^ (t ^ Integer.rotateLeft(h, 27) - w);
    }

    /**
     * Variant of mixIntPair with a different mixing order.
     *
     * @param x first int
     * @param y second int
     * @return mixed long
     */
    public long mixIntPairC(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int t = Integer.bitCount(mixed) ^ 0x38c2d53e;
        int u = mixed - 952292668;
        int base = this.seed;
        // Parsed as 952292670 + ((t + base) * 231 + ((base | t) ^ (t & 0x31d))).
        int w = 952292670 + ((t + base) * 231 + ((base | t) ^ t & 0x31d));
        for (int r = 0; r < 2; r++) {
            // Rotates w by the low five bits of u, which stay fixed across both rounds.
            t += Integer.rotateLeft(w, u & 0x1f) ^ (Integer.bitCount(w) ^ w);
            // Subtracts (t with the 0x30b bits cleared) XORed with 2t.
            w -= (t | t) ^ t & 0x30b ^ t + t;
        }
        int p = u ^ (t ^ w);
        int q = w - p;
        // p and q contribute only their low bytes to the gcd operands, so each operand grows by
        // 1..256 over the input's absolute value.
        long first = Math.abs((long) x) + (p & 0xff) + 1L;
        long second = Math.abs((long) y) + (q & 0xff) + 1L;
        // Euclid's algorithm
        while (second != 0L) {
            long rest = first % second;
            first = second;
            second = rest;
        }
        // Parsed as first ^ (p ^ (rotateLeft(q, 11) + t)).
        return first ^ (p ^ Integer.rotateLeft(q, 11) + t);
    }

    /**
     * Counts trimmed strings, each suffixed with a hash-derived hex digit.
     *
     * @param strings strings
     * @return counts map
     */
    public Map<String, Integer> countTrimmedStrings(String[] strings) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 952292495;
        int k = reverseBytes ^ 0x38c2d48f;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            String str = strings[pos];
            int hash = str == null ? 0 : str.hashCode();
            // Built from h and k before the loop changes h. pulse[2] is always 0.
            int[] pulse = {(h + k) * 593, h << (k & 0x1f), k ^ k};
            for (int j = 0; j < 3; j++) {
                // Parsed as h -= (h - acc) ^ (k - pulse[j]).
                h -= h - acc ^ k - pulse[j];
            }
            int t = h ^ (Integer.highestOneBit(hash) ^ k);
            int u = t + (t ^ k);
            // Parsed as acc - ((acc + hash) ^ (lowestOneBit(acc) ^ k)).
            int w = acc - (acc + hash ^ (Integer.lowestOneBit(acc) ^ k));
            // The string's hash enters k here, so later keys depend on every earlier string in the
            // array.
            k -= (k + hash) * 265 + (k + w) * 235;
            // k * w can wrap, so the branch depends on the wrapped product.
            if (k * w >= hash) {
                h = u - u * hash;
                w ^= h - h;
            } else {
                h = (w + hash) * 125;
            }
            acc = w - ((Integer.reverseBytes(hash) ^ h) - (k ^ h));
            // The suffix ranges from "0" to "1f", as in countStrings. The trimmed text is used
            // only for the key, never for the state.
            String key = (strings[pos] == null ? "" : strings[pos].trim()) + Integer.toHexString((Integer.rotateLeft(h, 27) - k ^ acc) & 0x1f);
            Integer prev = m.get(key);
            int count = prev == null ? 1 : prev + 1;
            m.put(key, count);
        }
        return m;
    }

    /**
     * Splits the first 64 chars of s, read in reverse, into chunks whose
     * boundaries come from a mixed state.
     *
     * @param s input string
     * @return tokens array
     */
    public String[] splitBySequence(String s) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 952292025;
        int k = reverseBytes ^ 0x38c2d2b9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int pos = 0; pos < n; pos++) {
            // Walks the first n chars backwards, starting at index n-1.
            char c = s.charAt(n - 1 - pos);
            for (int r = 2; r > 0; r--) {
                int base = this.seed;
                // Parsed as ((h | base) ^ (h & 0xdb)) <= r, tested with r = 2 and then r = 1.
                if (((h | base) ^ h & 0xdb) <= r) {
                    k -= acc * c - (Integer.reverse(h) ^ k);
                } else {
                    acc -= base + h;
                }
            }
            // Parsed as k * c - (k ^ c).
            int t = k * c - (k ^ c);
            int shift = c & 0x1f;
            int u = Integer.rotateLeft(t, shift) + (acc + c) * 687;
            // The low two bits select cases 0..3. The default arm handles 3 and changes only t, so
            // h is left as is for the boundary test.
            switch ((Integer.reverseBytes(this.seed) ^ t) & 3) {
                case 0:
                    u ^= (Integer.reverseBytes(c) ^ t) - (Integer.lowestOneBit(c) ^ t);
                    break;
                case 1:
                    h = Integer.rotateRight(h, shift) ^ (u + u) * 275;
                    break;
                case 2:
                    h = Integer.rotateLeft(t, h & 0x1f);
                    break;
                default:
                    t += h << (u & 0x1f);
            }
            // c widens to int, so Integer.reverse moves the char's bits into the top 16 bits.
            acc = (Integer.reverse(c) ^ u) + u;
            int rot = acc & 0x1f;
            // Parsed as (h >> rot) ^ rotateLeft(t, rot) ^ t.
            k = h >> rot ^ Integer.rotateLeft(t, rot) ^ t;
            cur.append(c);
            // Tests only bit 0, so a chunk ends whenever (rotateLeft(h, 14) + k) ^ acc is even.
            if (((Integer.rotateLeft(h, 14) + k ^ acc) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives ints from a mixed state and sorts them by selection sort.
     *
     * @param values     input ints
     * @param descending true to sort descending, false to sort ascending
     * @return sorted array
     */
    public int[] sortIntsAscDesc(int[] values, boolean descending) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 952292466;
        int k = reverseBytes ^ 0x38c2d472;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int v = values[pos];
            // Parsed as (acc * acc) ^ k.
            int t = acc * acc ^ k;
            k = t + (Integer.lowestOneBit(t) ^ t);
            Integer.highestOneBit(v);
            // h with the 0x155 bits cleared.
            acc = (h | h) ^ h & 0x155;
            for (int r = 4; r > 0; r--) {
                if ((acc + h) * 57 >= r) {
                    // acc ^ acc is 0, so h += acc * h.
                    h += acc ^ acc ^ acc * h;
                } else {
                    k ^= (h >> (acc & 0x1f)) - (acc + acc);
                }
            }
            int rot = acc & 0x1f;
            for (int r = 0; r < 4; r++) {
                k ^= Integer.rotateRight(acc, rot);
            }
            // k - k is 0, so h ^= (seed | acc) ^ (acc & 0x339).
            h ^= k - k + ((this.seed | acc) ^ acc & 0x339);
            out[pos] = Integer.rotateLeft(h, 15) - k ^ acc;
        }

        // Selection sort, O(n²) with n at most 32. Each pass finds the extreme of out[i..n-1] and
        // swaps it into i; strict comparisons keep the first of equal values. Ascending [5, 2, 9]
        // becomes [2, 5, 9] on pass 0.
        for (int i = 0; i < n; i++) {
            int p = i;
            for (int j = i + 1; j < n; j++) {
                // Descending picks the larger value and ascending the smaller.
                if (descending ? out[j] > out[p] : out[j] < out[p]) p = j;
            }
            int tmp = out[i];
            out[i] = out[p];
            out[p] = tmp;
        }
        return out;
    }

    /**
     * Encodes the first 64 chars of s into printable chars (32..95) with
     * stateful mixing.
     *
     * @param s input string
     * @return encoded string
     */
    public String encodeUpper(String s) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int h = 952292448;
        int k = bitCount ^ 0x38c2d460;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char c = s.charAt(pos);
            // Parsed as h ^ ((h + acc) * 205 - (seed ^ k)) ^ (k * c).
            int t = h ^ (h + acc) * 205 - (this.seed ^ k) ^ k * c;
            // Parsed as t + ((t | acc) ^ (t & 0x11a)).
            int u = t + ((t | acc) ^ t & 0x11a);
            k ^= k - acc;
            h = u + (u ^ acc);
            switch ((Integer.reverseBytes(h) ^ acc) & 3) {
                case 0:
                    h = acc >>> (k & 0x1f);
                    break;
                case 1:
                    // h ^= k ^ h leaves h equal to k.
                    h ^= k ^ h;
                    break;
                case 2:
                    h += acc - c + k * acc;
                    break;
                case 3:
                    // (h | h) ^ (h & 0x1be) is h with those bits cleared.
                    acc = k ^ c ^ ((h | h) ^ h & 0x1be);
                    break;
                default:
                    h ^= this.seed ^ h ^ (k ^ k);
            }
            // Six low bits plus 32 give 32..95: 0 maps to a space and 63 to '_'. Each input char
            // yields exactly one output char, so the output length is n.
            out.append((char) (((Integer.rotateLeft(h, 18) ^ acc ^ k) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Groups ints, read in reverse, into 8 buckets in a TreeMap.
     *
     * @param values input ints
     * @return map bucket -> list of mixed values
     */
    public Map<Integer, List<Integer>> groupIntsSorted8(int[] values) {
        int acc = this.seed;
        int k = 0x38c2d24c ^ Integer.reverseBytes(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int pos = 0; pos < n; pos++) {
            // Elements are read from the end, so bucket lists hold values in reverse input order.
            int v = values[n - 1 - pos];
            for (int r = 0; r < 4; r++) {
                if ((this.seed ^ acc) >= acc) {
                    // Parsed as (acc >> (k & 31)) ^ rotateLeft(k, v & 31).
                    acc = acc >> (k & 0x1f) ^ Integer.rotateLeft(k, v & 0x1f);
                }
            }
            Integer.reverse(acc);
            int t = acc - v;
            int base = this.seed;
            // Parsed as (t - base) + (base ^ t).
            k = t - base + (base ^ t);
            for (int r = 0; r < 3; r++) {
                // Parsed as k += (reverse(acc) ^ k) - (k >> (v & 31)).
                k += (Integer.reverse(acc) ^ k) - (k >> (v & 0x1f));
                acc -= t + k;
            }
            // 8 is a power of two, so after the sign mask the bucket is just the low three bits,
            // 0..7.
            int bucket = ((Integer.rotateLeft(t, 29) - k ^ acc) & 0x7fffffff) % 8;
            map.computeIfAbsent(bucket, bucketKey -> new ArrayList<>()).add(v ^ k);
        }
        return map;
    }

    /**
     * Finds the last index whose mixed state equals key.
     *
     * @param values array of ints
     * @param key    target value
     * @return matching index or -1
     */
    public int findIndexMix(int[] values, int key) {
        int mixed = this.seed ^ key;
        int bitCount = Integer.bitCount(mixed);
        int h = 952292654;
        int k = bitCount ^ 0x38c2d52e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int pos = 0; pos < n; pos++) {
            int v = values[pos];
            // Parsed as k += k ^ mixed ^ ((seed | h) ^ (h & 0x10)).
            k += k ^ mixed ^ ((this.seed | h) ^ h & 0x10);
            // Parsed as (h + (h + v)) ^ (mixed * mixed).
            h = h + (h + v) ^ mixed * mixed;
            // The low two bits of reverse(v) are v's bits 31 and 30, so the case depends on v's
            // sign and next bit XORed with mixed's low bits.
            switch ((Integer.reverse(v) ^ mixed) & 3) {
                case 0:
                    h -= Integer.bitCount(mixed) ^ h;
                    break;
                case 1:
                    mixed += Integer.rotateRight(k, v & 0x1f) ^ (Integer.reverse(h) ^ k);
                    break;
                case 2:
                    k = v * mixed + mixed * h;
                    break;
                default:
                    mixed -= Integer.highestOneBit(mixed) ^ h;
            }
            // idx is overwritten on every match, so the last matching position wins. A null array
            // returns -1.
            if ((Integer.rotateLeft(h, 4) ^ mixed ^ k) == key) idx = pos;
        }
        return idx;
    }

    /**
     * Splits the first 64 chars of s into chunks whose boundaries come from
     * a mixed state.
     *
     * @param s input string
     * @return tokens array
     */
    public String[] splitMixedTokens(String s) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int h = 952292623;
        int k = reverse ^ 0x38c2d50f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int pos = 0; pos < n; pos++) {
            char c = s.charAt(pos);
            int t;
            // seed & 31 is fixed for the call, so only acc and k decide this branch.
            if (Integer.rotateRight(acc, this.seed & 0x1f) != k) {
                t = Integer.lowestOneBit(c) ^ k;
            } else {
                // (k | k) ^ (k & 0x190) is k with those bits cleared.
                t = acc + (Integer.rotateLeft(k, this.seed & 0x1f) - ((k | k) ^ k & 0x190));
            }
            int[] steps = new int[4];
            // Rotates by the low five bits of the previous char's h.
            h = Integer.rotateLeft(t, h & 0x1f);
            steps[0] = t * h;
            // steps[1] is always 0.
            steps[1] = h - h;
            steps[2] = (h | c) ^ h & 0x31c;
            steps[3] = h + t;
            for (int j = 0; j < 4; j++) {
                int step = steps[j];
                // Parsed as t -= (step + k) ^ (h << (step & 31)).
                t -= step + k ^ h << (step & 0x1f);
            }
            // Parsed as t ^ (((k | c) ^ (k & 0x296)) - (h + t)).
            int u = t ^ ((k | c) ^ k & 0x296) - (h + t);
            acc = u + (Integer.rotateLeft(u, h & 0x1f) + (h - u));

            cur.append(c);

            // & 5 tests bits 0 and 2. A chunk ends only when both are clear.
            if (((Integer.rotateLeft(h, 21) - k ^ acc) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 chars of s into chunks whose boundaries come from
     * a mixed state.
     *
     * @param s input string
     * @return array of chunk strings
     */
    public String[] splitChunksG(String s) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 952292304;
        int k = reverseBytes ^ 0x38c2d3d0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char c = s.charAt(pos);
            int base = this.seed;
            // Parsed as k ^= rotateRight(k, base & 31) ^ (h - base).
            k ^= Integer.rotateRight(k, base & 0x1f) ^ h - base;
            acc += acc ^ c;
            int t = h ^ (Integer.rotateRight(k, h & 0x1f) ^ h - c);
            // 393 leaves remainder 1 when divided by 4, so this selector equals (k + c) & 3.
            switch ((k + c) * 393 & 3) {
                case 0:
                    t = Integer.rotateRight(t, t & 0x1f);
                    break;
                case 1:
                    k -= k >>> (c & 0x1f) ^ acc << (acc & 0x1f);
                    break;
                case 2:
                    // Parsed as t -= ((seed | acc) ^ (acc & 0x10f)) ^ ((t | seed) ^ (t & 0x362)).
                    t -= (this.seed | acc) ^ acc & 0x10f ^ ((t | this.seed) ^ t & 0x362);
                    break;
                case 3:
                    acc -= (t ^ acc) - Integer.rotateLeft(t, k & 0x1f);
                    break;
                default:
                    t = k ^ k;
            }
            // seed * acc can wrap, so the test is on the wrapped product.
            if (this.seed * acc <= 12) {
                k -= (k ^ t) + Integer.rotateRight(k, k & 0x1f);
            } else {
                acc -= (Integer.lowestOneBit(k) ^ acc) - Integer.rotateRight(t, 1);
            }
            // Parsed as t - (((t + c) * 901) ^ (k >> (t & 31))).
            h = t - ((t + c) * 901 ^ k >> (t & 0x1f));
            cur.append(c);

            // A chunk ends when bit 2 of (rotateLeft(h, 1) - k) ^ acc is clear.
            if (((Integer.rotateLeft(h, 1) - k ^ acc) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts trimmed strings, each suffixed with a hash-derived hex digit.
     *
     * @param strings strings
     * @return counts map
     */
    public Map<String, Integer> countStringsSorted(String[] strings) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 952292264;
        int k = reverseBytes ^ 0x38c2d3a8;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        // A LinkedHashMap, so keys come back in first-seen order, not sorted.
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            String str = strings[pos];
            int hash = str == null ? 0 : str.hashCode();
            // Parsed as k ^ ((k | hash) ^ (k & 0x1c9)).
            int t = k ^ ((k | hash) ^ k & 0x1c9);
            h -= Integer.rotateLeft(h, h & 0x1f) + (acc + acc) * 637;
            int u = t + (((acc | h) ^ acc & 0xb1) + (Integer.bitCount(t) ^ t));
            int base = this.seed;
            acc += (h + base) * 407 ^ (acc ^ u);
            k = u ^ (Integer.lowestOneBit(base) ^ h);
            // Without wraparound this means h > 0, but a wrap in h + hash can flip the outcome.
            if (h + hash > hash) {
                // (acc & 0x2b5) ^ acc is acc with those bits cleared, and that is added to h.
                h += acc & 0x2b5 ^ (acc | acc);
                // The h terms cancel, so acc becomes seed - hash.
                acc = this.seed + h - (hash + h);
            } else {
                k = h - acc + (Integer.highestOneBit(k) ^ acc);
            }
            // The suffix ranges from "0" to "1f".
            String key = (strings[pos] == null ? "" : strings[pos].trim()) + Integer.toHexString((Integer.rotateLeft(h, 4) + k ^ acc) & 0x1f);
            Integer prev = m.get(key);
            int count = prev == null ? 1 : prev + 1;
            m.put(key, count);
        }
        return m;
    }

    /**
     * Derives ints from a mixed state and sorts them by selection sort.
     *
     * @param values     ints
     * @param descending true to sort descending, false to sort ascending
     * @return sorted array
     */
    public int[] sortIntsB(int[] values, boolean descending) {
        int reverseBytes = Integer.reverseBytes(this.seed);
        int h = 952291833;
        int k = reverseBytes ^ 0x38c2d1f9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            // highestOneBit keeps only the top set bit: any negative input gives Integer.MIN_VALUE
            // and 0 gives 0. Many inputs therefore produce the same t.
            int t = Integer.highestOneBit(values[pos]) ^ k;
            // Parsed as k ^ ((h >>> (h & 31)) + rotateRight(t, t & 31)).
            int u = k ^ (h >>> (h & 0x1f)) + Integer.rotateRight(t, t & 0x1f);
            h -= (h << (this.seed & 0x1f)) + Integer.rotateLeft(u, u & 0x1f);
            k = u + (u - this.seed);
            for (int r = 0; r < 3; r++) {
                // t shifts left by its own low five bits, so a t whose low five bits are 0 is left
                // unchanged.
                t <<= t & 0x1f;
                k = Integer.lowestOneBit(k) ^ t;
            }
            int[] steps = {t - k, (h | t) ^ h & 0x2df};
            for (int j = 0; j < 2; j++) {
                // Parsed as t ^= ((seed | k) ^ (k & 0x135)) + steps[j] * t.
                t ^= ((this.seed | k) ^ k & 0x135) + steps[j] * t;
            }
            // Parsed as t ^ (seed * t ^ (2h * 85)) ^ rotateLeft(h, 19) ^ k.
            out[pos] = t ^ (this.seed * t ^ (h + h) * 85) ^ Integer.rotateLeft(h, 19) ^ k;
        }
        // The same strict selection sort as sortIntsAscDesc, over at most 32 values.
        for (int i = 0; i < n; i++) {
            int p = i;
            for (int j = i + 1; j < n; j++) {
                boolean swap = descending ? out[j] > out[p] : out[j] < out[p];
                if (swap) p = j;
            }
            int tmp = out[i];
            out[i] = out[p];
            out[p] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 chars of s, read in reverse, into chunks whose
     * boundaries come from a mixed state.
     *
     * @param s input string
     * @return array of chunk strings
     */
    public String[] splitChunksC(String s) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 952292345;
        int k = reverseBytes ^ 0x38c2d3f9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            int[] steps = new int[3];
            char c = s.charAt(n - 1 - pos);
            // acc becomes 2 * acc + h.
            acc += h + acc;
            k ^= (this.seed | h) ^ h & 0x27a;
            // The steps are recomputed for each char from the current h, acc and c.
            steps[0] = h << (acc & 0x1f);
            steps[1] = h >> (c & 0x1f);
            steps[2] = Integer.bitCount(c) ^ acc;
            for (int j = 0; j < 3; j++) k = (steps[j] | h) ^ h & 0xe5;
            int t = h + (acc + acc) * 595 + (k + acc);
            // t ^ t is 0, so h becomes 2t + acc.
            h = t + (t + acc ^ (t ^ t));
            cur.append(c);
            // A chunk ends when bit 1 is clear.
            if (((Integer.rotateLeft(h, 29) ^ acc ^ k) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives ints from a mixed state and sorts them by insertion sort.
     *
     * @param values     ints
     * @param descending true to sort descending, false to sort ascending
     * @return sorted array
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int h = 952292261;
        int k = reverse ^ 0x38c2d3a5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int v = values[pos];
            // Equals k * 1539 in wrapping arithmetic.
            k += (k + k) * 769;
            // k - k is 0, and h ^ (h ^ acc) is acc, so h simply becomes acc.
            h ^= k - k ^ (h ^ acc);
            for (int r = 0; r < 2; r++) {
                int base = this.seed;
                acc -= h - base;
                // With base being seed, h becomes 2h + seed on each of the two rounds.
                h += base + h;
            }
            // Parsed as (acc + ((acc with 0xc3 bits cleared) + k * h)) ^ (k + k).
            acc = acc + (((acc | acc) ^ acc & 0xc3) + k * h) ^ k + k;
            out[pos] = Integer.rotateLeft(h, 24) ^ acc ^ k;
        }
        // Insertion sort: larger values (smaller when descending) shift right until x fits. Strict
        // comparisons leave equal values in their original order.
        for (int i = 1; i < n; i++) {
            int x = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < x : out[j] > x)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = x;
        }
        return out;
    }

    /**
     * Groups ints into 3 buckets. Uses LinkedHashMap.
     *
     * @param values input ints
     * @return map bucket -> list of mixed values
     */
    public Map<Integer, List<Integer>> groupIntsLinked3(int[] values) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int h = 952292383;
        int k = bitCount ^ 0x38c2d41f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            int v = values[pos];
            // Parsed as k - (2 * acc + (h ^ k)).
            int t = k - (acc + acc + (h ^ k));
            for (int r = 2; r >= 0; r--) {
                // The acc and h terms cancel, so every round sets acc to -v.
                acc += h - v - (acc + h);
                // h stays the same in this loop, so over r = 2, 1, 0 the net effect is t ^= h ^ 3.
                t ^= h ^ r;
            }
            h ^= Integer.reverse(this.seed) ^ acc;
            // t * acc can wrap, so the branch follows the wrapped product.
            if (t * acc >= 15) {
                acc = Integer.rotateRight(acc, acc & 0x1f) ^ Integer.rotateRight(t, h & 0x1f)
                        ^ t - this.seed - (t & 0x289 ^ (t | v));
            } else {
                h -= (acc >>> (v & 0x1f)) + (Integer.reverseBytes(v) ^ acc);
            }
            int u = Integer.reverse(this.seed) ^ h;
            k = u - ((u | acc) ^ u & 0x4c) + (Integer.lowestOneBit(h) ^ h);
            // Masks the sign bit and takes % 3, giving buckets 0..2.
            int bucket = ((Integer.rotateLeft(h, 22) ^ acc ^ k) & 0x7fffffff) % 3;
            // A LinkedHashMap, so buckets appear in the order first used.
            map.computeIfAbsent(bucket, bucketKey -> new ArrayList<>()).add(v ^ k);
        }
        return map;
    }

    /**
     * Groups ints into 6 buckets in a TreeMap (sorted by bucket).
     *
     * @param values input ints
     * @return map bucket -> list of mixed values
     */
    public Map<Integer, List<Integer>> groupIntsSorted6(int[] values) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int h = 952291875;
        int k = bitCount ^ 0x38c2d223;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int pos = 0; pos < n; pos++) {
            int v = values[pos];
            for (int r = 0; r < 3; r++) {
                int rot = acc & 0x1f;
                // acc is not changed in this loop, so rot is the same for all three rounds while k
                // keeps changing.
                k = Integer.rotateLeft(k, rot) ^ Integer.rotateRight(acc, rot);
            }
            for (int r = 0; r < 4; r++) {
                int t = h >> (k & 0x1f);
                if (t > k) {
                    h = (Integer.reverseBytes(k) ^ acc) + (Integer.bitCount(k) ^ k);
                } else {
                    // Parsed as acc -= t ^ (acc - h).
                    acc -= t ^ acc - h;
                }
            }
            int rotateRight = Integer.rotateRight(k, acc & 0x1f);
            int base = this.seed;
            // Parsed as h += rotateRight ^ (h * base).
            h += rotateRight ^ h * base;
            // k - k is 0, so acc -= (base + acc) * 719.
            acc -= k - k + (base + acc) * 719;
            // Sets k to k - h + v.
            k -= h - v;
            // rotateLeft by 31 is a right rotation by one bit. The bucket range is 0..5.
            int bucket = ((Integer.rotateLeft(h, 31) - k ^ acc) & 0x7fffffff) % 6;
            map.computeIfAbsent(bucket, bucketKey -> new ArrayList<>()).add(v ^ k);
        }
        return map;
    }

    /**
     * Variant of mixIntPair with a different mixing order.
     *
     * @param x first int
     * @param y second int
     * @return mixed long
     */
    public long mixIntPairD(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int t = Integer.reverse(mixed) ^ 0x38c2d252;
        // Depends only on seed and x, not on y.
        int u = 0x38c2d252 ^ ((this.seed + 952291922) * 713 ^ ((0x38c2d252 | x) ^ 0x10));
        // Sets w to -mixed.
        int w = mixed - (mixed + mixed);
        // Parsed as u ^ ((u | x) ^ (u & 0xb7)).
        int p = u ^ ((u | x) ^ u & 0xb7);
        int q = t ^ ((p | w) ^ p & 0x3d7);
        int rot = x & 0x1f;
        Integer.rotateLeft(w, rot);
        Integer.highestOneBit(x);
        for (int r = 0; r < 3; r++) {
            // q and seed do not change in this loop, so w gets the same value each round: seed + q
            // + rotateRight(q, q & 31).
            w = this.seed + q + Integer.rotateRight(q, q & 0x1f);
        }
        // Uses the updated w and rot = x & 31.
        int z = q + ((Integer.highestOneBit(p) ^ w) - (w << rot));
        long first = Math.abs((long) x) + (w & 0xff) + 1L;
        long second = Math.abs((long) y) + (p & 0xff) + 1L;
        // Euclid's algorithm
        while (second != 0L) {
            long rest = first % second;
            first = second;
            second = rest;
        }
        // Parsed as first ^ (w ^ rotateLeft(p, 19) ^ z), with the int sign-extended to long.
        return first ^ (w ^ Integer.rotateLeft(p, 19) ^ z);
    }

    /**
     * Folds longs, read in reverse, into one long.
     *
     * @param values longs
     * @return folded long
     */
    public long foldLongs(long[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 952292694;
        int k = reverseBytes ^ 0x38c2d556;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < n; pos++) {
            // Folds from the last element to the first.
            long v = values[n - 1 - pos];
            // XOR of the high and low 32-bit halves. For (1L << 32) | 1 the halves cancel to 0.
            int folded = (int) (v ^ v >>> 32);
            // Equals k - h + acc - 2 * folded.
            int t = k - (h + folded - (acc - folded));
            int u = acc - (t + h) * 475;
            // Parsed as h += (folded + t) ^ ((u | folded) ^ (u & 0x18)).
            h += folded + t ^ ((u | folded) ^ u & 0x18);
            // Clearing the top set bit of u is the same as subtracting it, so acc becomes
            // highestOneBit(u), or 0 when u is 0.
            acc = u - (Integer.highestOneBit(u) ^ u);
            // The t terms cancel, so k becomes seed after every element.
            k = t + (this.seed + t - (t + t));
        }
        // The high half is rotateLeft(h, 11) ^ acc ^ k and the low half is h taken unsigned. An
        // empty array returns the starting values.
        return (long) (Integer.rotateLeft(h, 11) ^ acc ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes an int, first passed through {@link Mixer}.
     *
     * @param value input
     * @return mixed int
     */
    public int scrambleInt(int value) {
        // A new Mixer is made per call and only its mixIntAlt result is used.
        int mixedIn = new Mixer().mixIntAlt(value);
        int t = this.seed ^ mixedIn;
        int reverseBytes = Integer.reverseBytes(t);
        int h = 952292386;
        int k = reverseBytes ^ 0x38c2d422;
        // Yields 0..3. Selector 0 keeps the starting h, 1 uses the shifted constant, and 2 or 3
        // use the XOR form.
        int sel = ((k | 0x38c2d422) ^ k & 0x266) & 3;
        if (sel != 0) {
            if (sel != 1) {
                h = 0x38c2d422 ^ ((mixedIn | t) ^ t & 0x163 ^ (0x38c2d422 ^ t));
            } else {
                h = 952292386 + (952292386 >> (k & 0x1f));
            }
        }
        // Parsed as 2h * 119 + (t - h).
        int p = (h + h) * 119 + (t - h);
        int q = t ^ (Integer.lowestOneBit(p) ^ h);
        // A rotation by 0 is h itself, so r = h - q * h.
        int r = Integer.rotateLeft(h, 0) - q * h;
        int z = h - (r ^ p);
        // Parsed as ((seed + z) * 807) ^ r ^ (rotateLeft(z, 9) + p).
        return (this.seed + z) * 807 ^ r ^ Integer.rotateLeft(z, 9) + p;
    }

    /**
     * Folds a state over as many rounds as there are longs; the values
     * themselves are not used.
     *
     * @param values longs
     * @return folded long
     */
    public long foldLongsB(long[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 952291720;
        int k = reverseBytes ^ 0x38c2d188;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < n; pos++) {
            long v = values[pos];
            // Parsed as (rotateLeft(h, seed & 31) - (k + h) * 717) ^ (((acc | k) ^ (acc & 0xab)) -
            // (acc ^ h)).
            int t = Integer.rotateLeft(h, this.seed & 0x1f) - (k + h) * 717 ^ ((acc | k) ^ acc & 0xab) - (acc ^ h);
            h ^= (Integer.reverseBytes(t) ^ h) + (t ^ h);
            for (int r = 1; r > 0; r--) {
            }
            int base = this.seed;
            int u = h ^ base;
            // h - h is 0, so acc is reset to 0 on every pass. From the second pass on, acc is 0 in
            // the line above.
            acc = h - h;
            // Parsed as u - ((base + u) * 71 ^ h * h) ^ (acc + h) * 607, with acc already 0.
            k = u - ((base + u) * 71 ^ h * h) ^ (acc + h) * 607;
        }
        // The high half is rotateLeft(h, 18) ^ acc ^ k and the low half is h unsigned.
        return (long) (Integer.rotateLeft(h, 18) ^ acc ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Folds longs into one long.
     *
     * @param values longs
     * @return folded long
     */
    public long foldLongsC(long[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 952292319;
        int k = reverseBytes ^ 0x38c2d3df;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < n; pos++) {
            long v = values[pos];
            // Low half XOR high half of the long.
            int folded = (int) (v ^ v >>> 32);
            Integer.lowestOneBit(this.seed);
            for (int r = 0; r < 2; r++) {
                // Parsed as acc ^= (h | acc) ^ (h & 0xac) ^ (k >> (acc & 31)).
                acc ^= (h | acc) ^ h & 0xac ^ k >> (acc & 0x1f);
            }
            // Parsed as h ^ ((seed ^ h) - (h >> (h & 31))).
            int t = h ^ (this.seed ^ h) - (h >> (h & 0x1f));
            k = (k >> (t & 0x1f)) + (Integer.bitCount(acc) ^ k);
            int base = this.seed;
            // Parsed as t ^ ((t - folded) ^ (k + base)) ^ (highestOneBit(base) ^ acc).
            h = t ^ (t - folded ^ k + base) ^ (Integer.highestOneBit(base) ^ acc);
        }
        // The high half is (rotateLeft(h, 14) - k) ^ acc and the low half is h unsigned.
        return (long) (Integer.rotateLeft(h, 14) - k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes an int pair into a long.
     *
     * @param x first int
     * @param y second int
     * @return mixed long
     */
    public long mixIntPairE(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        // Parsed as (reverseBytes(mixed) ^ 0x38c2d3e4) - (952292324 + mixed).
        int t = (Integer.reverseBytes(mixed) ^ 0x38c2d3e4) - (952292324 + mixed);
        for (int r = 3; r > 0; r--) {
            // r runs 3, 2, 1 and adding a nonzero int always changes mixed. So each pass sets t to
            // 952292324 - mixed and leaves mixed as it was.
            if (mixed + r != mixed) {
                t = 952292324 - mixed;
            } else {
                mixed = Integer.rotateLeft(t, mixed & 0x1f);
            }
        }
        // Parsed as t ^ (t - mixed).
        int u = t ^ t - mixed;
        // Parsed as mixed + ((mixed | u) ^ (mixed & 0x1f3) ^ (0x38c2d3e4 ^ x)).
        int w = mixed + ((mixed | u) ^ mixed & 0x1f3 ^ (0x38c2d3e4 ^ x));
        int p;
        if ((Integer.highestOneBit(this.seed) ^ u) >= 952292324) {
            w ^= Integer.rotateRight(u, this.seed & 0x1f) - (u + x) * 61;
            p = u + ((0x38c2d3e4 | x) ^ 0x384);
        } else {
            // The product wraps in int arithmetic.
            p = 952292324 * x;
        }
        long first = Math.abs((long) x) + (w & 0xff) + 1L;
        // Always |y| + 229, so unlike the other pair mixers no state reaches the second gcd
        // operand.
        long second = Math.abs((long) y) + 228 + 1L;
        // Euclid's algorithm
        while (second != 0L) {
            long rest = first % second;
            first = second;
            second = rest;
        }
        // The rotated constant is the same on every call, so the result varies only through first,
        // w and p.
        return first ^ (w ^ Integer.rotateLeft(952292324, 19) ^ p);
    }

    /**
     * Splits the first 64 chars of s, read in reverse, into chunks whose
     * boundaries come from a mixed state.
     *
     * @param s input string
     * @return array of chunk strings
     */
    public String[] splitChunksD(String s) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 952292623;
        int k = reverseBytes ^ 0x38c2d50f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            // Walks the capped string from its last char to its first.
            char c = s.charAt(n - 1 - pos);
            h -= k + acc;
            // Parsed as acc ^= (acc + c) * 15.
            acc ^= (acc + c) * 15;
            // Parsed as k - ((acc - k) ^ (reverse(acc) ^ acc)).
            int t = k - (acc - k ^ (Integer.reverse(acc) ^ acc));
            // Parsed as t - ((reverseBytes(c) ^ t) - (h + t)).
            k = t - ((Integer.reverseBytes(c) ^ t) - (h + t));
            for (int j = 0; j < 4; j++) {
                int u = k ^ (Integer.reverseBytes(this.seed) ^ acc);
                // Each round reads the new k from the previous round, so the four rounds chain.
                k = u ^ Integer.rotateRight(h, u & 0x1f);
            }
            cur.append(c);
            // A chunk ends when the low two bits are both clear.
            if (((Integer.rotateLeft(h, 16) ^ acc ^ k) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Generates up to 64 deterministic longs.
     *
     * @param count number of longs, clamped to 0..64
     * @return list of longs
     */
    public List<Long> generateLongs(int count) {
        // The unclamped count seeds the state. So count 100 and count 64 both yield 64 values, but
        // from different starting states.
        int t = this.seed ^ count;
        int reverse = Integer.reverse(t);
        int h = 952292457;
        int k = reverse ^ 0x38c2d469;
        List<Long> out = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 give 64 values.
        int n = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < n; pos++) {
            // Parsed as t ^ (t << (t & 31)).
            int u = t ^ t << (t & 0x1f);
            // Parsed as u - (bitCount(u) ^ h ^ (h * k)).
            t = u - (Integer.bitCount(u) ^ h ^ h * k);
            int base = this.seed;
            // Parsed as (k >> (base & 31)) & 3, giving cases 0..3.
            switch (k >> (base & 0x1f) & 3) {
                case 0:
                    t ^= k ^ h;
                    break;
                case 1:
                    h ^= t >>> (h & 0x1f);
                    break;
                case 2:
                    k += (h + k) * 421;
                    break;
                case 3:
                    // The only place the loop index feeds into the state besides the shift below.
                    k ^= t - pos;
                    break;
                default:
                    t -= base + t ^ (h + h) * 857;
            }
            // pos & 31 repeats from 32 on, and at pos 0 and 32 the shift is 0, so k doubles.
            k += k >>> (pos & 0x1f);
            // The high half is (rotateLeft(h, 4) + k) ^ t and the low half is h unsigned.
            out.add((long) (Integer.rotateLeft(h, 4) + k ^ t) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Builds a 16-bin histogram from the first 64 chars of s, read in reverse.
     *
     * @param s input string
     * @return histogram counts
     */
    public int[] charHistogram(String s) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int h = 952292393;
        int k = bitCount ^ 0x38c2d429;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        // Always 16 bins, so a null or empty string returns 16 zeros.
        int[] hist = new int[16];
        for (int pos = 0; pos < n; pos++) {
            char c = s.charAt(n - 1 - pos);
            for (int r = 0; r < 2; r++) {
                // Compares k rotated right by 0 and then by 1 with acc.
                if (Integer.rotateRight(k, r & 0x1f) > acc) {
                    k += Integer.rotateRight(h, c & 0x1f);
                } else {
                    acc ^= h * h + Integer.rotateRight(acc, h & 0x1f);
                }
            }
            int t = this.seed + h;
            for (int r = 2; r > 0; r--) {
                // Parsed as t ^= t - seed when h * h < t, using the wrapped square.
                if (h * h < t) t ^= t - this.seed;
                else t -= this.seed * h;
            }
            // Parsed as k += t ^ lowestOneBit(seed) ^ (c * h).
            k += t ^ Integer.lowestOneBit(this.seed) ^ c * h;
            acc = h - this.seed;
            // Parsed as h ^= (reverseBytes(h) ^ h) - (seed + acc) * 685.
            h ^= (Integer.reverseBytes(h) ^ h) - (this.seed + acc) * 685;
            // The bin is 0..15 after the sign mask. Each char adds (k & 3) + 1, i.e. 1..4, so 10
            // chars give bin totals summing to between 10 and 40.
            hist[((Integer.rotateLeft(h, 15) - k ^ acc) & 0x7fffffff) % 16] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Mixes an int pair into a long.
     *
     * @param x first int
     * @param y second int
     * @return mixed long
     */
    public long mixIntPairF(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int h = 952292363;
        int k = bitCount ^ 0x38c2d40b;
        // An arithmetic shift of a positive constant, so t is never negative.
        int t = 952292363 >> (mixed & 0x1f);
        Integer.rotateLeft(952292363, x & 0x1f);
        Integer.bitCount(952292363);
        Integer.reverseBytes(x);
        for (int r = 0; r < 4; r++) {
            // Parsed as k += (t * t) ^ ((0x38c2d40b | k) ^ 8), with t fixed for all four rounds.
            k += t * t ^ ((0x38c2d40b | k) ^ 8);
        }
        // Parsed as (t ^ ((k + t) * 269)) - rotateLeft(k, 11).
        int u = (t ^ (k + t) * 269) - Integer.rotateLeft(k, 11);
        for (int r = 2; r >= 0; r--) {
            // Tests u >>> r against r itself for r = 2, 1, 0.
            if (u >>> (r & 0x1f) != r) {
                // Simplifies to h = x - u * h.
                h -= h - x + u * h;
            } else {
                u = u - h - (h + h) * 337;
            }
        }
        long first = Math.abs((long) x) + (u & 0xff) + 1L;
        long second = Math.abs((long) y) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (second != 0L) {
            long rest = first % second;
            first = second;
            second = rest;
        }
        // Parsed as first ^ (u ^ (rotateLeft(h, 17) + k)).
        return first ^ (u ^ Integer.rotateLeft(h, 17) + k);
    }

    /**
     * Groups ints into 4 buckets. Uses LinkedHashMap.
     *
     * @param values input ints
     * @return map bucket -> list of mixed values
     */
    public Map<Integer, List<Integer>> groupIntsLinked4(int[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 952291971;
        int k = reverseBytes ^ 0x38c2d283;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            int v = values[pos];
            for (int r = 4; r > 0; r--) {
                // Parsed as h -= (acc * acc) ^ ((k + v) * 551).
                h -= acc * acc ^ (k + v) * 551;
                // Shifts h right by the round number, 4 down to 1.
                k -= (Integer.bitCount(this.seed) ^ k) - (h >> (r & 0x1f));
            }
            // Shifts by the low five bits of v, so v = 32 and v = 0 both shift by 0.
            acc += h << (v & 0x1f);
            k ^= h << (this.seed & 0x1f);
            // Parsed as h ^= rotateRight(acc, h & 31) ^ ((acc | k) ^ (acc & 0x3d7)).
            h ^= Integer.rotateRight(acc, h & 0x1f) ^ ((acc | k) ^ acc & 0x3d7);
            // The bucket range is 0..3, and buckets appear in first-used order.
            int bucket = ((Integer.rotateLeft(h, 2) - k ^ acc) & 0x7fffffff) % 4;
            map.computeIfAbsent(bucket, bucketKey -> new ArrayList<>()).add(v ^ k);
        }
        return map;
    }

    /**
     * Folds longs into one long.
     *
     * @param values longs
     * @return folded long
     */
    public long foldLongsD(long[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 952292660;
        int k = reverseBytes ^ 0x38c2d534;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < n; pos++) {
            long v = values[pos];
            // Parsed as rotateRight(acc, seed & 31) ^ (k - (low half XOR high half of v)).
            acc = Integer.rotateRight(acc, this.seed & 0x1f) ^ k - (int) (v ^ v >>> 32);
            if ((h ^ k) <= acc) {
                h ^= Integer.rotateLeft(h, acc & 0x1f) + (k - h);
                k = (k + acc) * 215 ^ h - acc;
            } else {
                // The long's contribution to acc is discarded on this branch and replaced by a
                // shift of k.
                acc = k >>> (acc & 0x1f);
            }
            h -= Integer.reverse(acc) ^ k;
            // Parsed as k ^ acc ^ (k * h).
            k = k ^ acc ^ k * h;
        }
        // The high half is (rotateLeft(h, 26) + k) ^ acc and the low half is h unsigned.
        return (long) (Integer.rotateLeft(h, 26) + k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes an int through several transform steps.
     *
     * @param value input
     * @return mixed output
     */
    public int mixIntA(int value) {
        int[] steps = new int[2];
        int t = this.seed ^ value;
        Integer.bitCount(t);
        // diff is always 0, so every use below adds, subtracts or XORs nothing.
        int diff = t - t;
        int base = this.seed;
        // Parsed as (((t - value) ^ 0x38c2d26a) + t) * 23 ^ ((t | base) ^ (t & 0xfb)).
        int u = ((t - value ^ 0x38c2d26a) + t) * 23 ^ ((t | base) ^ t & 0xfb);
        steps[0] = base ^ diff;
        steps[1] = diff - t;
        for (int j = 0; j < 2; j++) {
            // Each pass overwrites t, leaving lowestOneBit(-t). Negation keeps the lowest set bit,
            // so t becomes the lowest set bit of seed ^ value, or 0 when they are equal.
            t = Integer.lowestOneBit(steps[j]) ^ diff;
        }
        // Parsed as u + ((value + u) * 309 + ((seed | u) ^ (u & 0x3d0))).
        int w = u + ((value + u) * 309 + ((this.seed | u) ^ u & 0x3d0));
        // With diff 0 this is rotateLeft(1059 * w, 14) ^ t, because w + 2w * 529 equals 1059w.
        return Integer.rotateLeft(w + ((w + w) * 529 - diff * w), 14) - diff ^ t;
    }

    /**
     * Derives up to 32 bytes from a mixed state and the input bytes.
     *
     * @param bytes input bytes
     * @param key   extra key
     * @return derived bytes
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        // key enters the state only through t, so two keys that agree after XOR with seed give the
        // same bytes.
        int t = key ^ this.seed;
        int bitCount = Integer.bitCount(t);
        int h = 952292590;
        int k = bitCount ^ 0x38c2d4ee;
        // Input past 32 bytes is ignored, and null gives an empty array.
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int pos = 0; pos < n; pos++) {
            int[] steps = new int[4];
            byte b = bytes[pos];
            int u = h + (t ^ Integer.lowestOneBit(h));
            // k ^ k cancels, so t = rotateRight(k, k & 31).
            t = k ^ k ^ Integer.rotateRight(k, k & 0x1f);
            // t with the 0x2fc bits cleared.
            steps[0] = (t | t) ^ t & 0x2fc;
            steps[1] = k * u;
            // steps[2] is 0 and so is its highestOneBit.
            steps[2] = u ^ u;
            // b is signed, and b & 31 reads the low five bits of its two's complement, so -1
            // shifts by 31.
            steps[3] = t >> (b & 0x1f);
            for (int j = 0; j < 4; j++) {
                // t ^ t is 0, so k -= highestOneBit(steps[j]) ^ t.
                k -= (Integer.highestOneBit(steps[j]) ^ t) + (t ^ t);
            }
            k += (k + u) * 895;
            // Parsed as u - (seed * t - ((k | u) ^ (k & 0x6f))).
            h = u - (this.seed * t - ((k | u) ^ k & 0x6f));
            // The byte cast keeps only the low eight bits.
            out[pos] = (byte) (Integer.rotateLeft(h, 20) - k ^ t);
        }
        return out;
    }

    /**
     * Derives up to 32 bytes from a mixed state and the input bytes.
     *
     * @param bytes input bytes
     * @param key   extra key
     * @return derived bytes
     */
    public byte[] mixBytesB(byte[] bytes, int key) {
        int t = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(t);
        int h = 952292686;
        int k = reverseBytes ^ 0x38c2d54e;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int pos = 0; pos < n; pos++) {
            byte b = bytes[pos];
            // Additive binds before the shift: h becomes 2t + (rotateLeft(k, b & 31) >>> (t &
            // 31)).
            h = t + t + (h - h + Integer.rotateLeft(k, b & 0x1f) >>> (t & 0x1f));
            int base = this.seed;
            int u = t ^ (k ^ base);
            int w = k + h;
            // b is a signed byte, -128..127, and is compared with the int w.
            if (w >= b) {
                // (h | h) ^ (h & 0x3ba) is h with those bits cleared.
                k = ((h | h) ^ h & 0x3ba) + w;
                h -= Integer.rotateRight(h, h & 0x1f) + (k + k);
            } else {
                u -= (base + u) * 433 + (h + h);
            }
            // k ^ seed ^ k is seed, so k ends every pass equal to seed.
            k ^= this.seed ^ k;
            t = u + h;
            // The low eight bits of rotateLeft(h, 25) ^ t ^ k, where k is now seed.
            out[pos] = (byte) (Integer.rotateLeft(h, 25) ^ t ^ k);
        }
        return out;
    }

    /**
     * Splits the first 64 chars of s into chunks whose boundaries come from
     * a mixed state.
     *
     * @param s input string
     * @return list of chunk strings
     */
    public List<String> splitChunksE(String s) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int h = 952292584;
        int k = reverse ^ 0x38c2d4e8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int pos = 0; pos < n; pos++) {
            char c = s.charAt(pos);
            // Parsed as (k - h) ^ ((k + c) * 533).
            k = k - h ^ (k + c) * 533;
            int base = this.seed;
            h = (k + acc) * 597;
            // Parsed as (h - k) & 3. The default arm handles 3.
            switch (h - k & 3) {
                case 0:
                    // Parsed as k ^ highestOneBit(c) ^ (seed ^ h).
                    k = k ^ Integer.highestOneBit(c) ^ (this.seed ^ h);
                    break;
                case 1:
                    acc -= acc >> (h & 0x1f);
                    break;
                case 2:
                    h += k - c;
                    break;
                default:
                    // Parsed as acc -= ((h | k) ^ (h & 0x97)) + (acc - base).
                    acc -= ((h | k) ^ h & 0x97) + (acc - base);
            }
            for (int j = 0; j < 2; j++) h ^= Integer.rotateRight(acc, this.seed & 0x1f);
            cur.append(c);

            // & 6 tests bits 1 and 2. A chunk ends only when both are clear.
            if (((Integer.rotateLeft(h, 5) - k ^ acc) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Folds longs into one long.
     *
     * @param values longs
     * @return folded long
     */
    public long foldLongsE(long[] values) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int h = 952291840;
        int k = bitCount ^ 0x38c2d200;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < n; pos++) {
            long v = values[pos];
            int folded = (int) (v ^ v >>> 32);
            // Subtracts from h a rotation of h by the fixed amount seed & 31.
            int t = h - Integer.rotateRight(h, this.seed & 0x1f);
            // The t terms cancel, so u is always seed.
            int u = t ^ (this.seed ^ t);
            for (int r = 0; r < 4; r++) {
                if (acc - k >= k) {
                    // With u equal to seed, acc becomes seed rotated by acc's low five bits.
                    acc = Integer.rotateLeft(u, acc & 0x1f);
                } else {
                    k ^= ((acc | u) ^ acc & 0x3c0) - this.seed * u;
                }
            }
            // k ^ (k ^ u) cancels, so k becomes (k >> (folded & 31)) ^ seed.
            k ^= k >> (folded & 0x1f) ^ (k ^ u);
            // A square is 0 mod 4 for even acc and 1 mod 4 for odd acc, so even acc takes case 0
            // and odd acc takes case 1.
            switch (acc * acc & 3) {
                case 0:
                    acc ^= (k + acc) * 873;
                    break;
                case 1:
                    k -= folded * acc;
                    break;
                default:
                    acc += Integer.bitCount(k) ^ acc;
            }
            int w = u ^ k ^ Integer.rotateLeft(acc, acc & 0x1f);
            // w - (w - seed) is seed, so h is seed after every element and the low half of the
            // result is seed.
            h = w - (w - this.seed);
        }
        // The high half is (rotateLeft(h, 19) - k) ^ acc.
        return (long) (Integer.rotateLeft(h, 19) - k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Groups ints into 5 buckets. Uses LinkedHashMap.
     *
     * @param values input ints
     * @return map bucket -> list of mixed values
     */
    public Map<Integer, List<Integer>> groupIntsLinked5(int[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 952292436;
        int k = reverseBytes ^ 0x38c2d454;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            int v = values[pos];
            // Parsed as h - (bitCount(v) ^ k).
            int t = h - (Integer.bitCount(v) ^ k);
            h = t + Integer.rotateLeft(t, k & 0x1f);
            // Parsed as acc -= (h | k) ^ (h & 0x240).
            acc -= (h | k) ^ h & 0x240;
            // acc * v can wrap, so the branch follows the wrapped product.
            if (acc * v <= h) {
                k = k + Integer.rotateLeft(h, this.seed & 0x1f) + Integer.rotateLeft(acc, this.seed & 0x1f);
            } else {
                // Parsed as k ^= (h ^ v) + rotateRight(k, v & 31).
                k ^= (h ^ v) + Integer.rotateRight(k, v & 0x1f);
            }
            // The bucket range is 0..4, and buckets appear in first-used order.
            int bucket = ((Integer.rotateLeft(h, 15) + k ^ acc) & 0x7fffffff) % 5;
            map.computeIfAbsent(bucket, bucketKey -> new ArrayList<>()).add(v ^ k);
        }
        return map;
    }

    /**
     * Mixes an int through several rotate/transform steps.
     *
     * @param value input
     * @return mixed output
     */
    public int mixIntB(int value) {
        int t = this.seed ^ value;
        int bitCount = Integer.bitCount(t);
        int h = 952292568;
        int k = bitCount ^ 0x38c2d4d8;
        // k and t are fixed here, so each round sets h = (h + t) ^ (2k * 871).
        for (int r = 0; r < 3; r++) {
            h = h + t ^ (k + k) * 871;
        }
        int u = Integer.reverseBytes(value) ^ t;
        // reverseBytes(value) ^ u equals t, and the trailing t ^ u equals reverseBytes(value). The
        // result is the rotated mix XORed with reverseBytes(value).
        return Integer.rotateLeft(Integer.reverseBytes(value) ^ u
                ^ ((k + h * value + t) * 759 - ((h | t) ^ h & 0x3c1) ^ h), 24) ^ t ^ u;
    }

    /**
     * Scales doubles by a deterministic factor.
     *
     * @param d array of doubles
     * @return scaled array
     */
    public double[] scaleDoublesB(double[] d) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int h = 952292223;
        int k = bitCount ^ 0x38c2d37f;
        int n = d == null ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            int bits = (int) Double.doubleToLongBits(d[pos]); // keeps the low 32 bits
            // h ^ h is 0, so this is k ^= k - bits.
            k ^= k - bits - (h ^ h);
            int t = acc + k - (h - bits);
            for (int r = 0; r < 1; r++) {
                // Runs once with r = 0. The test holds when k > 0 and the sum does not wrap, or
                // when k < 0 and it wraps.
                if (h + k > h) {
                    k ^= (h + h) * 785;
                } else {
                    // With r = 0 this sets k to h.
                    k = h * r + (h - r);
                }
            }
            // k * bits can wrap, so the branch follows the wrapped product.
            if (k * bits > bits) {
                h -= t - this.seed;
                int rot = k & 0x1f;
                k += Integer.rotateRight(h, rot) ^ k << rot;
            } else {
                h -= this.seed + k;
            }
            // Parsed as t ^ (h * t + (reverse(h) ^ h)).
            acc = t ^ h * t + (Integer.reverse(h) ^ h);
            // The multiplier is 1..128 over |k| + 1, so a result is at most 128 times the input's
            // magnitude. NaN stays NaN.
            out[pos] = d[pos] * (((Integer.rotateLeft(h, 21) ^ acc ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Encodes the first 64 chars of s into printable chars (32..95) with
     * stateful mixing.
     *
     * @param s input string
     * @return encoded string
     */
    public String encodeUpperB(String s) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 952292220;
        int k = reverseBytes ^ 0x38c2d37c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char c = s.charAt(pos);
            int base = this.seed;
            int t = (acc + base) * 707;
            h += k ^ base;
            // base * k can wrap. It is compared with the char's numeric value.
            if (base * k != c) {
                h += t * k + (Integer.reverse(h) ^ k);
                t -= (t | k) ^ t & 0x20d;
            } else {
                // t ^ t is 0, so k becomes k * c.
                k = k * c ^ (t ^ t);
            }
            for (int r = 0; r < 3; r++) {
                // Adds a product mix to h until the rotated h equals k; the other branch instead
                // changes t.
                if (Integer.rotateLeft(h, h & 0x1f) != k) {
                    h += (this.seed + t) * 711 ^ (t + c) * 617;
                } else {
                    t -= Integer.rotateRight(h, t & 0x1f);
                }
            }
            // k ^ k is 0, so acc = t ^ ((c + h) * 825).
            acc = t ^ ((c + h) * 825 ^ (k ^ k));
            k ^= h * acc;
            // Six low bits plus 32 give chars 32..95, one per input char.
            out.append((char) (((Integer.rotateLeft(h, 17) - k ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 chars of s, read in reverse, into chunks whose
     * boundaries come from a mixed state.
     *
     * @param s input string
     * @return list of chunk strings
     */
    public List<String> splitChunksReversedB(String s) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int h = 952292614;
        int k = reverse ^ 0x38c2d506;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int pos = 0; pos < n; pos++) {
            char c = s.charAt(n - 1 - pos);
            // 269 leaves remainder 1 when divided by 4, so the selector equals (acc + c) & 3.
            switch ((acc + c) * 269 & 3) {
                case 0:
                    // Parsed as acc ^= ((h + k) * 131) ^ ((seed | k) ^ (k & 0x1c3)).
                    acc ^= (h + k) * 131 ^ ((this.seed | k) ^ k & 0x1c3);
                    break;
                case 1:
                    acc = Integer.lowestOneBit(acc) ^ k;
                    break;
                case 2:
                    acc = h * c;
                    break;
                case 3:
                    acc ^= acc - h ^ Integer.rotateRight(k, k & 0x1f);
                    break;
                default:
                    h -= k + h;
            }
            if ((Integer.reverse(c) ^ acc) == acc) {
                int t = h + c - (Integer.reverseBytes(c) ^ k);
                // (k | k) ^ (k & 0x281) is k with those bits cleared.
                acc = t - ((t << (k & 0x1f)) - ((k | k) ^ k & 0x281));
            } else {
                h ^= acc * acc - (Integer.lowestOneBit(c) ^ h);
            }
            // h - h is 0 and k - k is 0, so u = ((acc - seed * k) | h) ^ (h & 0x167).
            int u = h - h + ((acc - (this.seed * k - (k - k)) | h) ^ h & 0x167);
            int w = Integer.reverse(h) ^ h;
            int base = this.seed;
            // Parsed as u + (w ^ ((h + base) * 775)).
            int p = u + (w ^ (h + base) * 775);
            // Parsed as (rotateLeft(p, base & 31) + (k + p)) ^ p.
            acc = Integer.rotateLeft(p, base & 0x1f) + (k + p) ^ p;
            k -= Integer.rotateLeft(h, k & 0x1f);
            cur.append(c);

            // A chunk ends when the low three bits of (rotateLeft(h, 13) - k) ^ acc are all clear.
            if (((Integer.rotateLeft(h, 13) - k ^ acc) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Chunks come in reverse reading order, and joining them rebuilds the first n chars
        // reversed.
        return out;
    }
}
