/*
 * Deterministic mixing routines that turn ints, longs, doubles, bytes, strings, string arrays and
 * an int matrix into hashed values, packed-long sequences, sorted copies, bucket maps, count maps,
 * match indexes and gcd-based longs. Every method starts its local state from seed and fixed
 * constants. For array or text input it threads that state (h, k, q, mix) from one element to the
 * next, so each output depends on its element and on everything processed before it. No method
 * assigns seed, so calls share no changing state and may run in any order. Null arrays and strings
 * act as empty, and array and text inputs are read only up to a fixed cap.
 */
package app.hash149;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Integer mixing routines keyed by seed; inputs are capped at 32 or 64 elements.
public final class HashMixer10 {
    /**
     * Starting state read by every method; none assigns it, but it is public and not final, so
     * code that reassigns it changes all later results of this instance.
     */
    public int seed = 928686;
    /**
     * Set once in the constructor; being final, it cannot change afterward.
     */
    public final long tag;

    /**
     * Only tag is set here; seed keeps its field initializer until a caller reassigns it.
     */
    public HashMixer10() {
        tag = 315227520L;
    }

    /**
     * Spreads weights over six counters: at each of the first 64 positions the running state picks
     * a bucket and adds a weight of 1 to 4, so for n positions the six totals sum to between n and
     * 4n. Null or empty text gives six zeros.
     */
    public int[] bucketCounts(String text) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h = 315227838;
        int k = bitCount ^ 0x12c9febe;
        if (text == null) {
            text = "";
        }
        // Capping at 64 bounds the work; characters past the cap have no effect on the counts.
        int n = Math.min(text.length(), 64);
        int[] cnt = new int[6];
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            int x = h ^ h;
            int y = k + (k ^ x);
            int z = x - ((x ^ y) - (y + mix));
            // Two rounds, each either folding seed into z or moving z into mix; mix is not reset
            // per position, so a change made here carries into every later bucket choice.
            for (int r = 0; r < 2; r++) {
                if ((Integer.highestOneBit(r) ^ mix) != z) {
                    z = ((seed | z) ^ z & 0x104) + z * y;
                } else {
                    mix = z >>> (seed & 0x1f) ^ (y + y) * 555;
                }
            }
            // h and k are rebuilt from z and carry the chain into the next position.
            h = z ^ Integer.rotateRight(z, z & 0x1f);
            k = Integer.reverseBytes(h) ^ h;
            // Masking with 0x7fffffff clears the sign bit so % 6 lands in 0..5 rather than a
            // negative index; e.g. a masked value of 13 goes to bucket 1, and with k & 3 equal to
            // 2 that bucket gains 3.
            cnt[((Integer.rotateLeft(h, 4) ^ mix ^ k) & 0x7fffffff) % 6] += (k & 3) + 1;
        }
        return cnt;
    }

    /**
     * Produces min(64, max(0, count)) longs, so zero or negative counts give an empty list and
     * counts above 64 are capped. count also enters the start state through k, so the sequence for
     * 5 need not match the first five entries of the one for 6.
     */
    public List<Long> sequenceFromCount(int count) {
        int k = seed ^ count;
        int bitCount = Integer.bitCount(k);
        int h = 315228314;
        int q = bitCount ^ 0x12ca009a;
        List<Long> seq = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // rev counts down from n - 1 to 0 and is mixed into q, so distance from the end also
            // shapes each value.
            int rev = n - 1 - i;
            h ^= (seed + k) * 997 + (h - k);
            q = (q ^ Integer.rotateLeft(h, q & 0x1f) + (q + rev) * 809)
                    + ((Integer.reverseBytes(k) ^ h) - (h >>> (seed & 0x1f)));
            Integer.rotateLeft(h, rev & 0x1f);
            for (int r = 0; r < 2; r++) {
                q = (q + seed) * 289 + (q ^ q);
            }
            k = seed ^ h;
            // Four rounds alternate between shifting h into k and resetting h from q; q is fixed
            // inside the loop, so h ends as q - seed.
            for (int r = 0; r < 4; r++) {
                k ^= h << (k & 0x1f);
                h = q - seed;
            }
            // Packs two ints into one long: the first int goes to the high 32 bits, and h &
            // 0xffffffffL zero-extends h into the low 32 bits so a negative h cannot flip the high
            // half. Shift binds tighter than &, which binds tighter than ^; for high word 1 and h
            // = 5 the value is 0x0000000100000005.
            seq.add((long) (Integer.rotateLeft(h, 16) ^ k ^ q) << 32 ^ h & 0xffffffffL);
        }
        return seq;
    }

    /**
     * Hashes one int through a sign test and a three-way choice; value is mixed in through k,
     * through its bit-reversal, and as the shift that picks the branch.
     */
    public int mixInt(int value) {
        int k = seed ^ value;
        int x = Integer.reverseBytes(k) ^ 0x12c9ffae;
        int q = x ^ (Integer.reverse(value) ^ k ^ Integer.rotateRight(x, 14));
        int h = 315228078 + (((k | k) ^ k & 0x138) - (k - seed));
        // k + q wraps on overflow, so a large positive sum can test as below 1 and take this
        // branch.
        if (k + q < 1) {
            q -= ((k | q) ^ k & 0x149) - (k ^ value);
            k -= (h + h) * 971 - k * h;
        } else {
            h ^= (h + k) * 13;
        }
        int m = h ^ k * h;
        // The shift applies before & 3, so only the two low bits after shifting matter: when value
        // & 0x1f is 2 or more those bits are zero and sel is 0; a shift of 1 allows only 0 or 2,
        // and only a shift of 0 can give 1 or 3.
        int sel = q << (value & 0x1f) & 3;
        if (sel != 0) {
            // Both sel 2 and sel 3 take this branch.
            if (sel != 1) {
                q += m - q;
            } else {
                m -= (value | k) ^ k & 0x2af;
            }
        } else {
            m += Integer.rotateLeft(m, k & 0x1f) - (value ^ q);
        }
        // Subtraction binds tighter than ^, so q is subtracted from the rotated value before k is
        // xored in.
        return Integer.rotateLeft(m - (m ^ k), 23) - q ^ k;
    }

    /**
     * Cuts text into pieces by walking the first 64 characters from last to first and closing the
     * current piece whenever bits 1 and 2 of the mixed state are both zero. Pieces hold characters
     * in reverse order, so joining them gives the reversed 64-character prefix; e.g. "abc" is read
     * as c, b, a and could yield ["cb", "a"]. Null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h = 315227841;
        int k = bitCount ^ 0x12c9fec1;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // n - 1 - i reads backwards within the capped prefix, so for a 100-character text the
            // walk starts at index 63, not 99.
            char ch = text.charAt(n - 1 - i);
            int shift = ch & 0x1f;
            int x = h + (seed + h - (h ^ mix));
            k = k + (h >>> shift) - (Integer.reverseBytes(x) ^ x);
            mix += (Integer.highestOneBit(ch) ^ x) - (mix >>> shift);
            for (int r = 0; r < 2; r++) {
                // k * x can overflow, so the branch follows the wrapped product rather than the
                // true one.
                if (k * x >= 5) {
                    mix -= (Integer.bitCount(ch) ^ x) + (x >> (x & 0x1f));
                } else {
                    x += x * x;
                }
            }
            // The test sees r as 2 and 1, so the body runs twice with r equal to 1 and then 0.
            for (int r = 2; r-- > 0;) {
                int y = k - ((mix | k) ^ mix & 0x3a7);
                k = y ^ (y ^ r);
            }
            h = x + (Integer.highestOneBit(ch) ^ k);
            cur.append(ch);
            // Mask 6 keeps bits 1 and 2; the cut happens only after the current character is
            // appended, so a piece is never empty.
            if (((Integer.rotateLeft(h, 28) - k ^ mix) & 6) == 0) {
                out.add(cur.toString());
                // A fresh builder makes the next piece start empty while the finished one stays in
                // out.
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece that ended without a cut; the length check keeps an empty
        // final string out of the result.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Emits a running xor: out[i] is the xor of the packed words for elements 0 through i, so
     * out[i] ^ out[i - 1] recovers the word for element i alone. Output length is
     * min(values.length, 32), and null gives an empty array.
     */
    public long[] prefixHashes(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h = 315228134;
        int k = bitCount ^ 0x12c9ffe6;
        int L = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[L];
        long acc = 0L;
        for (int i = 0; i < L; i++) {
            int v = values[i];
            mix ^= mix >> (seed & 0x1f) ^ h - h;
            int x = h ^ Integer.rotateLeft(h, seed & 0x1f);
            // highestOneBit(v) has a low bit set only for v equal to 1, 2 or 3, so for any other v
            // the choice rests on k & 3 alone.
            int sel = (Integer.highestOneBit(v) ^ k) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    Integer.bitCount(seed);
                } else {
                    k = (k + seed) * 767 ^ (x & 0x116 ^ (x | seed));
                }
            } else {
                mix = (x ^ k) + (mix ^ k);
            }
            // The rotation comes from the low five bits of v; e.g. v = 37 rotates by 5.
            h = Integer.rotateLeft(mix, v & 0x1f);
            // The packed word is xored into acc before storing, so each entry folds in every
            // earlier element.
            acc ^= (long) (Integer.rotateLeft(h, 31) + k ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, in order, into one packed long, each long first reduced to an int by
     * xoring its halves. Null or empty input returns the packed start state, which depends only on
     * seed.
     */
    public long foldLongs(long[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h = 315228023;
        int k = reverse ^ 0x12c9ff77;
        int L = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < L; i++) {
            long v = values[i];
            // Xoring the high half into the low half keeps both in play; e.g. 0x0000000100000002
            // folds to 3, and a long with its halves swapped folds to the same int.
            int folded = (int) (v ^ v >>> 32);
            k += (h ^ k) + (mix + h);
            int x = mix ^ (Integer.highestOneBit(folded) ^ k) - mix * h;
            for (int r = 0; r < 3; r++) {
                // For r = 0 this tests x < 0; for r = 1 or 2 it is also true when x lies within r
                // of Integer.MAX_VALUE, because x + r then wraps negative.
                if (x + r < r) {
                    k = k + x + seed * x;
                } else {
                    x = h + x - Integer.rotateLeft(x, r & 0x1f);
                }
            }
            h ^= (seed ^ k) - (k + x);
            // mix carries a product of the folded value into the next element's k and x.
            mix = x ^ (folded + x) * 609;
        }
        // Same packing as elsewhere: the combined word fills the high half and h, zero-extended,
        // the low half.
        return (long) (Integer.rotateLeft(h, 7) + k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts strings under derived keys: each of the first 32 elements is trimmed (null becomes
     * "") and given a suffix of one or two lowercase hex digits, 0 to 1f, from the running state,
     * then tallied in a LinkedHashMap that keeps first-seen key order. Equal strings can get
     * different suffixes at different positions, and different strings can meet, e.g. "a1" with
     * suffix 0 and "a" with suffix 16 both give "a10".
     */
    public Map<String, Integer> countStrings(String[] keys) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 315228237;
        int k = reverseBytes ^ 0x12ca004d;
        int L = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            String s = keys[i];
            // Null elements hash as 0 so they still advance the state.
            int code = s == null ? 0 : s.hashCode();
            int x;
            // h * code can overflow, so the branch follows the wrapped product; for code 0 the
            // test is 0 > 0 and the else branch runs.
            if (h * code > code) {
                k += k - h;
                x = h + mix;
            } else {
                x = h + ((seed ^ h) - mix * h);
            }
            int y = x + k * k;
            int z = k + Integer.rotateRight(k, seed & 0x1f);
            int shift = code & 0x1f;
            h = y ^ mix >>> shift;
            mix -= (h << (mix & 0x1f)) + (z + h);
            k = z ^ (z ^ z) + (h >> shift);
            // Trimming affects only the key text; the state above used the hash code of the
            // untrimmed string.
            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 27) - k ^ mix) & 0x1f);
            // get returns null for an absent key, which starts the tally at 0, so a first sighting
            // stores 1.
            m.put(key, (m.get(key) == null ? 0 : m.get(key)) + 1);
        }
        return m;
    }

    /**
     * Maps up to 32 values through the running state and returns those mapped values sorted,
     * ascending or, when descending is true, descending; which input produced which output is not
     * kept. Null input gives an empty array.
     */
    public int[] transformAndSort(int[] values, boolean descending) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h = 315227607;
        int k = bitCount ^ 0x12c9fdd7;
        int L = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[L];
        for (int i = 0; i < L; i++) {
            int v = values[i];
            mix -= Integer.rotateLeft(mix, h & 0x1f);
            // The body runs exactly once, with r = 0, because r-- > 0 compares 1 and then
            // decrements.
            for (int r = 1; r-- > 0;) {
                // & binds tighter than ^, so the left side is (h | h) ^ (h & 0x2c5).
                if (((h | h) ^ h & 0x2c5) > k) {
                    mix -= (k + v) * 449;
                } else {
                    k ^= (Integer.reverseBytes(seed) ^ h) + (mix << (r & 0x1f));
                }
            }
            h = (h ^ seed + mix ^ (Integer.highestOneBit(k) ^ mix) | mix) ^ mix & 0x16;
            k -= (mix ^ mix) - (mix - mix);
            out[i] = Integer.rotateLeft(h, 10) + k ^ mix;
        }
        // Each pass finds the smallest (or largest) remaining entry from i onward and swaps it
        // into place; at the 32-element cap that is 496 comparisons, all in place on out.
        for (int i = 0; i < L; i++) { // selection sort
            int j = i, bestIdx = i;
            // ++j starts the scan at i + 1 and stops at L.
            while (++j < L) {
                if (descending ? out[j] > out[bestIdx] : out[j] < out[bestIdx]) {
                    bestIdx = j;
                }
            }
            // When bestIdx equals i the swap leaves out unchanged.
            int tmp = out[i]; out[i] = out[bestIdx]; out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one output in the same position; h and k run across elements,
     * so equal inputs at different positions can map differently. Null gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 315228436;
        int k = reverseBytes ^ 0x12ca0114;
        int L = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[L];
        for (int i = 0; i < L; i++) {
            int v = values[i];
            h -= k - seed;
            int x = Integer.reverseBytes(seed) ^ h;
            // Runs once, with r = 0.
            for (int r = 1; r-- > 0;) {
                if ((Integer.highestOneBit(r) ^ k) == k) {
                    k -= x << (v & 0x1f);
                } else {
                    k = (k + x) * 547 ^ (k + r) * 425;
                }
            }
            k += h - x;
            int y = x - (x >>> (seed & 0x1f));
            // This is (y | k) ^ (y & 0x24d) compared with 3; any negative result also passes.
            if (((y | k) ^ y & 0x24d) < 3) {
                k ^= (v | k) ^ k & 0x333;
                y += y + y;
            } else {
                h += Integer.bitCount(h) ^ y ^ (h + h) * 307;
            }
            // Rotating by 10 moves the top ten bits of h to the bottom before the final xors.
            out[i] = Integer.rotateLeft(h, 10) ^ y ^ k;
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes into an equal-length byte array, with salt xored into seed to start k;
     * each output byte depends on the state built from all earlier bytes. Null gives an empty
     * array.
     */
    public byte[] mixBytes(byte[] bytes, int salt) {
        int k = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 315228421;
        int q = reverseBytes ^ 0x12ca0105;
        int L = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[L];
        for (int i = 0; i < L; i++) {
            // Bytes are signed, so 0xFF arrives as c = -1 and enters h * c as a negative factor;
            // its shift becomes -1 & 0x1f = 31.
            byte c = bytes[i];
            // Three rounds stir q and h from the state alone; the byte enters only after them.
            for (int r = 0; r < 3; r++) {
                q -= Integer.rotateRight(h, seed & 0x1f) - ((k | h) ^ k & 0x18f);
                h -= (q | k) ^ q & 0x201;
            }
            // A new four-entry array per byte; the entries are subtracted into q in index order
            // below.
            int[] step = new int[4];
            h ^= h * c + (Integer.bitCount(seed) ^ k);
            int shift = c & 0x1f;
            k = k ^ (k >>> (h & 0x1f)) + (q ^ k) ^ Integer.rotateRight(h, shift);
            step[0] = h + h;
            step[1] = Integer.bitCount(c) ^ k;
            step[2] = Integer.rotateLeft(q, shift);
            step[3] = (k | k) ^ k & 0x379;
            for (int r = 0; r < 4; r++) {
                q -= k - step[r];
            }
            // The cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(h, 3) + q ^ k);
        }
        return out;
    }

    /**
     * Byte mixer with a four-way choice per byte: salt ^ seed starts k and the bit count of k
     * starts q.
     */
    public byte[] scrambleBytes(byte[] bytes, int salt) {
        int k = salt ^ seed;
        int bitCount = Integer.bitCount(k);
        int h = 315228057;
        int q = bitCount ^ 0x12c9ff99;
        int L = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[L];
        for (int i = 0; i < L; i++) {
            byte c = bytes[i];
            // x, k and q update in this order, each using the values just written before it.
            int x = k + ((h + k) * 525 ^ k - q);
            k = x - ((h ^ seed) - ((seed | x) ^ x & 0x11d));
            q = q ^ (q * c ^ Integer.rotateRight(q, h & 0x1f)) ^ (h + h) * 149;
            // sel is bits 31 and 30 of h, moved low by the reversal, xored with bits 0 and 1 of q.
            int sel = (Integer.reverse(h) ^ q) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    // sel 3 replaces h, sel 2 and 1 stir q, and sel 0 adds a shifted k into q.
                    if (sel != 2) {
                        h = Integer.rotateRight(q, seed & 0x1f);
                    } else {
                        q ^= (q << (k & 0x1f)) + (q + q);
                    }
                } else {
                    q ^= h << (k & 0x1f) ^ q * h;
                }
            } else {
                q += k >> (c & 0x1f) ^ ((seed | q) ^ q & 0x392);
            }
            out[i] = (byte) (Integer.rotateLeft(h, 1) + q ^ k);
        }
        return out;
    }

    /**
     * Like transformAndSort: maps each of up to 32 values, then sorts the mapped results in place
     * by selection sort, with descending choosing the order.
     */
    public int[] mapAndSort(int[] values, boolean descending) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h = 315227566;
        int k = bitCount ^ 0x12c9fdae;
        int L = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[L];
        for (int i = 0; i < L; i++) {
            int v = values[i];
            int x = k - mix;
            // mix rotates by the same seed-fixed amount for every element; when seed & 0x1f is 0
            // the rotation leaves it unchanged.
            mix = Integer.rotateRight(mix, seed & 0x1f);
            k = (x ^ (x ^ mix ^ (Integer.reverse(v) ^ x))) + (v + h) + (Integer.highestOneBit(mix) ^ h);
            // Expands to h = seed - k - h under wrapping arithmetic.
            h -= h - seed + (k + h);
            out[i] = Integer.rotateLeft(h, 8) - k ^ mix;
        }
        // Only a strictly better entry replaces bestIdx, so among equal values the first found
        // stays chosen.
        for (int i = 0; i < L; i++) { // selection sort
            int j = i, bestIdx = i;
            while (++j < L) {
                if (descending ? out[j] > out[bestIdx] : out[j] < out[bestIdx]) {
                    bestIdx = j;
                }
            }
            int tmp = out[i]; out[i] = out[bestIdx]; out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles: each value is multiplied by a factor from 1 to 128 and divided by
     * |k| + 1, both taken from running state that absorbs the low 32 bits of each value's bit
     * pattern. Both factors are positive, so signs, zeros, infinities and NaN keep their kind;
     * null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h = 315227748;
        int k = bitCount ^ 0x12c9fe64;
        int L = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[L];
        for (int i = 0; i < L; i++) {
            // The long-to-int cast keeps the low 32 bits of the IEEE 754 pattern; for 1.0
            // (0x3FF0000000000000) that is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int x = h - mix;
            int y = k + x;
            k = y + (seed + y ^ h + mix);
            // sel is the two low bits of h - mix; 2 and 3 both reach the h update.
            int sel = x & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h ^= Integer.rotateRight(k, k & 0x1f) + ((seed | k) ^ k & 0x336);
                } else {
                    k ^= h >> (bits & 0x1f);
                }
            } else {
                mix += k + mix;
            }
            mix -= bits * h + seed * k;
            // & 0x7f gives 0..127, so the multiplier is 1 to 128; converting k to double before
            // Math.abs keeps Integer.MIN_VALUE positive, and the divisor is at least 1. E.g.
            // masked 3 and k = -1 give values[i] * 4 / 2.
            out[i] = values[i] * (((Integer.rotateLeft(h, 15) + k ^ mix) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Sorts up to 32 values into buckets keyed 0..3, walking from the last value to the first;
     * each bucket lists v ^ k, not v, in that reverse walk order. TreeMap returns keys ascending
     * and holds only buckets that received something; null gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int bitCount = Integer.bitCount(seed);
        int h = 315228101;
        int k = bitCount ^ 0x12c9ffc5;
        int L = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> by = new TreeMap<>();
        for (int i = 0; i < L; i++) {
            // L - 1 - i reads the capped prefix backwards, so with 40 values the walk starts at
            // index 31.
            int v = values[L - 1 - i];
            int x = Integer.bitCount(k) ^ h;
            int shift = h & 0x1f;
            int y = x ^ Integer.rotateLeft(k, shift) - (x + v);
            h ^= Integer.rotateRight(h, shift) - ((seed | y) ^ y & 0x23c);
            for (int r = 0; r < 4; r++) {
                k = h - k ^ Integer.rotateRight(h, seed & 0x1f);
                y = y * h - (y + h) * 929;
            }
            // This is (y * v) & 3; for even v the product is even, so sel is 0 or 2.
            int sel = y * v & 3;
            if (sel != 0) {
                if (sel != 1) {
                    y ^= Integer.rotateLeft(y, v & 0x1f) ^ h + y;
                } else {
                    k ^= (h >> (y & 0x1f)) - (Integer.lowestOneBit(k) ^ y);
                }
            } else {
                k = k ^ v ^ (seed + y) * 13;
            }
            // Clearing the sign bit before % 4 keeps the key in 0..3.
            int hash = ((y - (Integer.reverse(seed) ^ k) ^ Integer.rotateLeft(h, 3) ^ k) & 0x7fffffff) % 4;
            List<Integer> bucket = by.get(hash);
            // A bucket list is created on first use so later values append to the same list.
            if (bucket == null) { bucket = new ArrayList<>(); by.put(hash, bucket); }
            // k here is the value after the sel branch, so the stored number includes this
            // element's own update.
            bucket.add(v ^ k);
        }
        return by;
    }

    /**
     * Byte mixer: salt ^ seed starts k and its bit-reversal starts q. Each byte is subtracted into
     * h before a branch on (h - q) & 3 adjusts one of q, h or k.
     */
    public byte[] mixBytesWith(byte[] bytes, int salt) {
        int k = salt ^ seed;
        int reverse = Integer.reverse(k);
        int h = 315227648;
        int q = reverse ^ 0x12c9fe00;
        int L = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[L];
        for (int i = 0; i < L; i++) {
            byte c = bytes[i];
            // ^ binds looser than +, so this is k ^ (seed + h).
            int x = k ^ seed + h;
            h = (Integer.reverseBytes(x) ^ x) + (h - c);
            int y = x - (q ^ seed);
            q = y ^ y;
            k = y ^ h * q;
            // Subtraction binds tighter than &, so sel is (h - q) & 3, in 0..3.
            int sel = h - q & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            q -= h >>> (c & 0x1f);
                        } else {
                            k += h >> (h & 0x1f);
                        }
                    } else {
                        k ^= (Integer.reverse(seed) ^ h) + ((seed | k) ^ k & 0x2d9);
                    }
                } else {
                    h += q;
                }
            } else {
                q += (c + k) * 787 + (h + q) * 313;
            }
            out[i] = (byte) (Integer.rotateLeft(h, 2) - q ^ k);
        }
        return out;
    }

    /**
     * Returns the gcd of two positive longs derived from a and b, xored with leftover mixing
     * state. Each operand is |a| or |b| widened to long, plus a state byte 0..255, plus 1, so both
     * are at least 1 and the loop never divides by zero; e.g. a = 4, b = 6 with bytes 0 and 1
     * gives gcd(5, 8) = 1.
     */
    public long gcdMixLong(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x12c9feff;
        int z = 0x12c9feff ^ ((0x12c9feff | x) ^ 0x2bb ^ 315227903 - x);
        // Shift binds tighter than &, so sel is (z >>> (z & 0x1f)) & 3.
        int sel = z >>> (z & 0x1f) & 3;
        if (sel != 0) {
            if (sel == 1) {
                z += x * z - y * a;
            } else if (sel != 2) {
                y = Integer.rotateRight(x, a & 0x1f) + (z ^ x);
            } else {
                x -= ((seed | z) ^ z & 0x50) + (x - x);
            }
        } else {
            x -= seed * z ^ x << (a & 0x1f);
        }
        int u = x - ((z | y) ^ z & 0x62);
        int w = y - (u ^ u);
        int t = z ^ (w >> (z & 0x1f) ^ ((w | w) ^ w & 0x374));
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative.
        long r1 = Math.abs((long) a) + (u & 0xff) + 1L, r2 = Math.abs((long) b) + (t & 0xff) + 1L, temp;
        // Euclid's algorithm
        while (r2 != 0) { temp = r2; r2 = r1 % r2; r1 = temp; }
        // The int on the right is sign-extended to long before the xor, so a negative value flips
        // all high 32 bits of the gcd.
        return r1 ^ (u ^ Integer.rotateLeft(t, 26) + w);
    }

    /**
     * Tallies up to 32 trimmed strings (null as "") under keys with a hex suffix 0 to 1f, keeping
     * first-seen order in a LinkedHashMap; the suffix comes from seed-driven state that advances
     * once per element.
     */
    public Map<String, Integer> countHexKeys(String[] keys) {
        int mix = seed;
        int h = Integer.bitCount(mix) ^ 0x12c9fe44;
        int L = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            String s = keys[i];
            if (s != null) {
                s.hashCode();
            }
            int x = mix - (Integer.reverseBytes(seed) ^ 0x12c9fe44);
            mix = x - (x - seed);
            for (int r = 0; r < 3; r++) {
                Integer.reverse(mix);
                h = mix * 315227716;
            }
            h += 0xfdb93368 ^ 315227716 * h;
            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(315227716, 4) + h ^ mix) & 0x1f);
            // Same counting step as countStrings: absent keys start at 0.
            m.put(key, (m.get(key) == null ? 0 : m.get(key)) + 1);
        }
        return m;
    }

    /**
     * Scans up to 32 values and returns the index of the last position whose computed code equals
     * target, or -1 if none does or the input is null or empty. A match does not stop the loop, so
     * later matches overwrite earlier ones; target also seeds k, so the codes compared depend on
     * it.
     */
    public int matchIndex(int[] values, int target) {
        int k = seed ^ target;
        int bitCount = Integer.bitCount(k);
        int h = 315228371;
        int q = bitCount ^ 0x12ca00d3;
        int L = values == null ? 0 : Math.min(values.length, 32);
        int matched = -1;
        for (int i = 0; i < L; i++) {
            int v = values[i];
            int x = (k >> (v & 0x1f)) + seed * q;
            int y = x - (v * x ^ (Integer.reverse(q) ^ x));
            int z = y + (h + y) * 477;
            k = (Integer.highestOneBit(z) ^ q) + (z ^ h);
            // Runs once.
            for (int r = 0; r < 1; r++) {
                h -= (k | h) ^ k & 0x272;
                k += (k | q) ^ k & 0x379 ^ ((seed | h) ^ h & 0x12b);
            }
            // Compared with target itself, not with seed ^ target.
            if ((Integer.rotateLeft(h, 22) ^ k ^ q) == target) matched = i;
        }
        return matched;
    }

    /**
     * Same search contract as matchIndex with different mixing: scans all of the first 32 values
     * and returns the last matching index, or -1.
     */
    public int lastIndexOfHit(int[] values, int target) {
        int k = seed ^ target;
        Integer.reverseBytes(k);
        int L = values == null ? 0 : Math.min(values.length, 32);
        int matched = -1;
        int h = 315227538;
        for (int i = 0; i < L; i++) {
            // step holds three values built from this element, subtracted into x in index order.
            int[] step = new int[3];
            int v = values[i];
            int x = h - v;
            h += Integer.rotateRight(h, seed & 0x1f);
            k ^= (k ^ v) - (h - h);
            step[0] = k + v;
            step[1] = Integer.bitCount(v) ^ x;
            step[2] = seed * k;
            for (int r = 0; r < 3; r++) {
                x -= (Integer.reverse(k) ^ h) - (h - step[r]);
            }
            // The body sees r as 2, 1, 0; k - seed != k holds exactly when seed is nonzero, so the
            // branch depends on seed alone.
            for (int r = 3; r-- > 0;) {
                if (k - seed != k) {
                    k += h >>> (h & 0x1f);
                } else {
                    x -= (x | r) ^ x & 0xde;
                }
            }
            if ((Integer.rotateLeft(h, 27) ^ k ^ x) == target) matched = i;
        }
        return matched;
    }

    /**
     * Like prefixHashes but accumulates by subtraction: acc starts at 0 and each packed word is
     * subtracted, so out[i] is the negated wrapped sum of words 0..i and out[i - 1] - out[i] gives
     * word i. Long overflow wraps without error.
     */
    public long[] negativePrefix(int[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 315228385;
        int k = reverseBytes ^ 0x12ca00e1;
        int L = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[L];
        long acc = 0L;
        for (int i = 0; i < L; i++) {
            int v = values[i];
            // & binds before ^, so this subtracts (mix | v) ^ (mix & 0x1f0).
            k -= (mix | v) ^ mix & 0x1f0;
            int x = mix - (Integer.rotateRight(h, h & 0x1f) - seed * h);
            int y = h - (x ^ h);
            mix = x ^ (Integer.highestOneBit(y) ^ x);
            // highestOneBit(y) is 0, a single power of two, or Integer.MIN_VALUE for negative y;
            // xored with k and compared with 17 it picks a shift-and-rotate h or a product h.
            if ((Integer.highestOneBit(y) ^ k) > 17) {
                int z = y << (seed & 0x1f);
                h = z ^ Integer.rotateLeft(z, v & 0x1f);
            } else {
                h = y * k ^ k - seed;
            }
            acc -= (long) (Integer.rotateLeft(h, 21) + k ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to same-position outputs; v enters through x = k + v and through z = k |
     * v, which drives the choice below.
     */
    public int[] mixInts(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h = 315228093;
        int k = bitCount ^ 0x12c9ffbd;
        int L = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[L];
        for (int i = 0; i < L; i++) {
            int v = values[i];
            k ^= k - k;
            int x = k + v;
            int y = x * 715 + (h & 0x10e ^ (h | h));
            // r runs 4, 3, 2, 1; the xor branch runs only when k + mix equals the current r.
            for (int r = 4; r > 0; r--) {
                if (k + mix == r) {
                    y ^= Integer.highestOneBit(mix);
                } else {
                    y += mix * y;
                }
            }
            h = y + x * 169;
            mix += x * 849;
            int z = k | v;
            // This is ((k & 6) ^ z) & 3, so only the two low bits matter.
            int sel = (k & 6 ^ z) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        mix -= (mix + k) * 753;
                    } else if (sel != 3) {
                        mix ^= seed + mix ^ (mix + h) * 701;
                    } else {
                        h = (mix ^ h) ^ k * mix ^ h;
                    }
                } else {
                    h = z ^ k & 0x328 ^ h;
                }
            } else {
                mix = Integer.lowestOneBit(mix) ^ k;
            }
            out[i] = Integer.rotateLeft(h, 24) - k ^ mix;
        }
        return out;
    }

    /**
     * Hashes one int: seed ^ value starts k and its byte-reversal starts q; two rounds build x,
     * four rounds feed q and h, and y is folded back twice in the return.
     */
    public int mixSeed(int value) {
        int k = seed ^ value;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 315228204;
        int q = reverseBytes ^ 0x12ca002c;
        // Equals k + q + value under wrapping arithmetic.
        int x = k - (0 - (q + value));
        for (int r = 0; r < 2; r++) {
            x += seed ^ x ^ (Integer.lowestOneBit(315228204) ^ q);
        }
        int y = x ^ 0x12ca002c ^ Integer.rotateLeft(q, q & 0x1f);
        for (int r = 0; r < 4; r++) {
            q = (q ^ y) - (Integer.bitCount(y) ^ y);
            h += Integer.reverseBytes(q) ^ y;
        }
        // value & 0x1f sets the inner rotation, so values 32 apart share the rotation amount while
        // k still differs.
        return Integer.rotateLeft(Integer.rotateLeft(y, value & 0x1f) ^ h, 23) + q ^ y;
    }

    /**
     * gcd mixer: operands are |a| + (w & 0xff) + 1 and |b| + (rotated & 0xff) + 1, both at least
     * 1, and the gcd is xored with state on return.
     */
    public long gcdMixSeeded(int a, int b) {
        int[] pair = new int[2];
        int x = a ^ b ^ seed;
        int bitCount = Integer.bitCount(x);
        int h = bitCount ^ 0x12c9fdf9;
        // Reduces to the constant minus bitCount, so y depends only on the bit count of x.
        int y = x - (x - 315227641 + bitCount);
        int z = y + (y * h - (y + 315227641) * 341);
        int u = 315227641 + ((h | h) ^ h & 0x340);
        pair[0] = (z + h) * 823;
        pair[1] = u & 0xc1 ^ (u | a);
        // Each round computes z = z * (pair[r] + 1) with wrapping.
        for (int r = 0; r < 2; r++) z += pair[r] * z;
        int rotated = Integer.rotateLeft(z, h & 0x1f);
        int w = (z | rotated) ^ rotated & 0x3e5 ^ rotated - rotated;
        long r1 = Math.abs((long) a) + (w & 0xff) + 1L, r2 = Math.abs((long) b) + (rotated & 0xff) + 1L, temp;
        // Euclid's algorithm
        while (r2 != 0) { temp = r2; r2 = r1 % r2; r1 = temp; }
        return r1 ^ (w ^ Integer.rotateLeft(rotated, 30) - h);
    }

    /**
     * Byte mixer where k changes only when q shifted by seed & 0x1f equals the signed byte value;
     * q is recomputed from h for the next byte.
     */
    public byte[] mixBytesAdd(byte[] bytes, int salt) {
        int k = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 315227722;
        int q = reverseBytes ^ 0x12c9fe4a;
        int L = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[L];
        for (int i = 0; i < L; i++) {
            byte c = bytes[i];
            h += k - k;
            // c is signed, so only shifted values in -128..127 can match.
            if (q << (seed & 0x1f) == c) {
                k -= (q & 0x1bf ^ (q | seed)) + k * h;
            }
            q = (h | h) ^ h & 0x2cb;
            out[i] = (byte) (Integer.rotateLeft(h, 13) + q ^ k);
        }
        return out;
    }

    /**
     * Tallies up to 32 trimmed strings with a hex suffix 0 to 1f, like countStrings but with
     * different state updates; suffixes can differ by position and by earlier strings.
     */
    public Map<String, Integer> countLinearKeys(String[] keys) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 315227791;
        int k = reverseBytes ^ 0x12c9fe8f;
        int L = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            String s = keys[i];
            int code = s == null ? 0 : s.hashCode();
            int x = k ^ h - code - k * h;
            // highestOneBit(code) has low bits set only for code 1, 2 or 3, so otherwise sel is x
            // & 3.
            int sel = (Integer.highestOneBit(code) ^ x) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h += h - x;
                } else {
                    h -= (x >>> (h & 0x1f)) + ((seed | h) ^ h & 0x118);
                }
            } else {
                mix = (x + x) * 813;
            }
            // Four rounds; mix is adjusted unless h rotated by its own low five bits equals x.
            for (int r = 4; r > 0; r--) {
                if (Integer.rotateLeft(h, h & 0x1f) != x) {
                    mix -= Integer.highestOneBit(mix) ^ h ^ (seed ^ h);
                } else {
                    x -= (mix ^ mix) + (x - seed);
                }
            }
            k = x ^ seed * h - (mix ^ x);
            mix += Integer.bitCount(code) ^ k;
            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 29) - k ^ mix) & 0x1f);
            m.put(key, (m.get(key) == null ? 0 : m.get(key)) + 1);
        }
        return m;
    }

    /**
     * Two-stage hash: value is first replaced by mixInt of a newly built app.hash99.HashMixer7,
     * and that result, not value, is combined with this object's seed.
     */
    public int rehashWithHasher(int value) {
        int hashed = new app.hash99.HashMixer7().mixInt(value);
        int k = seed ^ hashed;
        int x = Integer.reverse(k) ^ 0x12c9ffcc;
        int y = 315228108 * k;
        int z = x ^ y - (315228108 + seed) * 669;
        int w = 0x12c9ffcc ^ (y ^ k >> (seed & 0x1f));
        Integer.rotateLeft(z, w & 0x1f);
        Integer.rotateLeft(k, seed & 0x1f);
        // Two rounds, each rotating z right by w's current low five bits.
        for (int r = 0; r < 2; r++) {
            w -= Integer.rotateRight(z, w & 0x1f) + (w ^ w);
        }
        int u = w - (Integer.lowestOneBit(hashed) ^ k ^ (z + k) * 205);
        // Three rounds alternate: k absorbs z shifted by seed & 0x1f, then z is rebuilt from u
        // rotated by the new k.
        for (int r = 0; r < 3; r++) {
            k ^= z >>> (seed & 0x1f);
            z = Integer.rotateRight(u, k & 0x1f) - (z + z);
        }
        return Integer.rotateLeft(u, 20) ^ k ^ z;
    }

    /**
     * gcd mixer: four rounds move x unless its self-rotation equals k, a three-way choice adjusts
     * h, y or x, and the gcd of |a| + (w & 0xff) + 1 and |b| + (h & 0xff) + 1 is xored with the
     * remaining state.
     */
    public long gcdCombine(int a, int b) {
        int x = a ^ b ^ seed;
        int reverse = Integer.reverse(x);
        int h = 315227884;
        int k = reverse ^ 0x12c9feec;
        for (int r = 0; r < 4; r++) {
            if (Integer.rotateLeft(x, x & 0x1f) != k) {
                x += (k + 315227884) * 445 ^ 0x2593fdd8;
            } else {
                x = x + seed - 315227884 * k;
            }
        }
        int shift = x & 0x1f;
        int y = k + Integer.rotateLeft(x, shift);
        // sel is the low two bits of y ^ a; 2 and 3 both rebuild h from constants and y.
        int sel = (y ^ a) & 3;
        if (sel != 0) {
            if (sel != 1) {
                h = 315227884 - (Integer.rotateLeft(315227884, y & 0x1f) - ((0x12c9feec | y) ^ 0x68));
            } else {
                y = y + x - 1611743232;
            }
        } else {
            x = x >> shift ^ Integer.rotateRight(315227884, y & 0x1f);
        }
        int z = y - ((seed + x) * 593 ^ Integer.rotateRight(x, h & 0x1f));
        int w = x ^ h - seed;
        long r1 = Math.abs((long) a) + (w & 0xff) + 1L, r2 = Math.abs((long) b) + (h & 0xff) + 1L, temp;
        // Euclid's algorithm
        while (r2 != 0) { temp = r2; r2 = r1 % r2; r1 = temp; }
        return r1 ^ (w ^ Integer.rotateLeft(h, 30) - z);
    }

    /**
     * Hashes one int from seed ^ value through its bit-reversal and a seed-dependent shift of a
     * constant.
     */
    public int hashWord(int value) {
        int k = seed ^ value;
        int x = Integer.reverse(k) ^ 0x12c9ff1c;
        Integer.rotateRight(k, 28);
        // The constant shifted left by seed & 0x1f loses its top bits; with a shift of 31 only its
        // lowest bit survives, in the sign position.
        int y = x + value + (315227932 << (seed & 0x1f));
        int z = 315227932 + y;
        int w = y - (z ^ z);
        Integer.lowestOneBit(315227932);
        Integer.highestOneBit(315227932);
        for (int r = 0; r < 3; r++) {
            z = 315227932 - seed;
        }
        return z ^ Integer.rotateLeft(315227932, 24) ^ w;
    }

    /**
     * Encodes the first 64 characters, read last to first, as one output character each, so the
     * output length is min(text.length(), 64) and null or empty text gives "". Each output
     * character is six bits of state plus 32; e.g. a masked value of 33 yields 'A'.
     */
    public String encodeChars(String text) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h = 315228490;
        int k = reverse ^ 0x12ca014a;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reading backwards means the last character of the capped prefix shapes the first
            // output character.
            char ch = text.charAt(n - 1 - i);
            h ^= (Integer.reverseBytes(mix) ^ h) - (k - h);
            int x = mix - (h - h ^ mix + k);
            mix = x ^ x * h - Integer.rotateLeft(x, h & 0x1f);
            for (int r = 2; r > 0; r--) {
                mix ^= Integer.rotateRight(h, h & 0x1f);
                h -= Integer.rotateRight(mix, k & 0x1f) ^ h * r;
            }
            k += k ^ h;
            for (int r = 4; r-- > 0;) {
                // seed * k can wrap; when the product is at most 31, k is reset from mix and r,
                // otherwise the character is subtracted into mix.
                if (seed * k > 31) {
                    mix -= k ^ ch;
                } else {
                    k = mix + r;
                }
            }
            // printable ASCII in the range 32..95
            out.append((char) (((Integer.rotateLeft(h, 15) + k ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes one int: three rounds rework x from k and value, then y, z and w chain into u, and
     * the result mixes u, w and y with rotations by u's and seed's low five bits.
     */
    public int mixValue(int value) {
        int k = seed ^ value;
        int x = Integer.reverse(k) ^ 0x12ca0031;
        for (int r = 3; r > 0; r--) {
            int t = x - ((k | value) ^ k & 0x1c7);
            x = t + (Integer.reverse(r) ^ t);
        }
        // Shift binds tighter than ^, so this is x ^ (constant >> (seed & 0x1f)).
        int y = x ^ 315228209 >> (seed & 0x1f);
        int z = 315228209 - (y + y) * 335;
        int w = z - (seed * z + ((y | k) ^ y & 0x26e));
        for (int r = 0; r < 4; r++) {
            // w is fixed inside this loop, so each round adds the same w * w term.
            y += w * w - (Integer.reverseBytes(seed) ^ y);
        }
        int u = k * y - (k + y);
        return u ^ Integer.rotateLeft(w + (Integer.rotateLeft(u, u & 0x1f) + Integer.rotateLeft(y, seed & 0x1f)),
                5) ^ y;
    }

    /**
     * Hashes one int through a two-round branch on a wrapped product, then a choice between two
     * ways of building w from a rotated term.
     */
    public int chainValue(int value) {
        int k = seed ^ value;
        int x = Integer.bitCount(k) ^ 0x12c9ff0e;
        int q = k + x + (315227918 - value);
        for (int r = 0; r < 2; r++) {
            // (x + seed) * 283 can wrap, so a large positive x can test as smaller than itself.
            if ((x + seed) * 283 < x) {
                q += q - seed;
            } else {
                x += x * x;
            }
        }
        int y = x - (315227918 + q);
        int z = 315227918 + (Integer.highestOneBit(y) ^ 0x12c9ff0e);
        int rotated = Integer.rotateRight((z | y) ^ z & 0x1fc, seed & 0x1f);
        int w;
        // For seed 0 highestOneBit gives 0, the test becomes rotated <= rotated, and this first
        // branch runs.
        if ((Integer.highestOneBit(seed) ^ rotated) <= rotated) {
            w = rotated ^ Integer.rotateRight(rotated, q & 0x1f);
            q -= w * q;
        } else {
            w = rotated - ((rotated | y) ^ rotated & 0x364);
        }
        return Integer.rotateLeft(w, 13) - y ^ q;
    }

    /**
     * Byte mixer with a three-way step: sel from y shifted right by h & 0x1f picks how step is
     * built, and step then feeds k, q and h for the next byte.
     */
    public byte[] mixBytesChain(byte[] bytes, int salt) {
        int k = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 315228211;
        int q = reverseBytes ^ 0x12ca0033;
        int L = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[L];
        for (int i = 0; i < L; i++) {
            byte c = bytes[i];
            int shift = h & 0x1f;
            int x = q + (Integer.rotateLeft(q, shift) - Integer.rotateLeft(q, shift));
            int y = x - (h + seed) * 957;
            // Arithmetic right shift, then & 3; sel 2 and 3 share the byte-dependent branch.
            int sel = y >> shift & 3;
            int step;
            if (sel != 0) {
                if (sel == 1) {
                    step = Integer.rotateLeft(h, y & 0x1f);
                } else {
                    step = h - ((k ^ c) - (seed ^ h));
                }
            } else {
                step = h - (y * h - (k - k));
            }
            // After these rounds y equals seed * step.
            for (int r = 0; r < 4; r++) {
                y = seed * step;
            }
            k ^= step - y ^ (Integer.highestOneBit(seed) ^ k);
            q = y + (((y | y) ^ y & 0x113) - (c + step) * 569);
            h = step + Integer.rotateRight(k, seed & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(h, 11) - q ^ k);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, reading each row right to left; null rows are
     * skipped, and null or empty input leaves the seed-derived start state. mix and h carry state
     * across cells and rows and form the high word of the result.
     */
    public long hashMatrix(int[][] matrix) {
        int mix = seed;
        int h = Integer.reverseBytes(mix) ^ 0x12c9ff3e;
        int L = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < L; r++) {
            int[] row = matrix[r];
            if (row != null) {
                // Each row is capped on its own, so a 20-cell row contributes cells 15 down to 0.
                int rowLen = Math.min(row.length, 16);
                for (int c = 0; c < rowLen; c++) {
                    int cell = row[rowLen - 1 - c];
                    // sel depends only on seed, so every cell takes the same branch for a given
                    // seed.
                    int sel = 315227966 >> (seed & 0x1f) & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            mix = mix << (h & 0x1f) ^ (mix ^ mix);
                        } else {
                            h += Integer.reverseBytes(h) ^ mix;
                        }
                    } else {
                        mix += h * mix - Integer.rotateRight(315227966, cell & 0x1f);
                    }
                    int x = Integer.lowestOneBit(seed) ^ h;
                    // The cell's low five bits set how far mix rotates before x and the constant
                    // terms are folded in.
                    mix = mix + (Integer.rotateRight(mix, cell & 0x1f) ^ x) - (315227966 << (seed & 0x1f))
                            - ((h + 315227966) * 95 + (h - 315227966));
                }
            }
        }
        return (long) (Integer.rotateLeft(315227966, 1) ^ mix ^ h) << 32 ^ 315227966 & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose computed code equals target, or -1; the scan
     * never stops early.
     */
    public int indexOfCode(int[] values, int target) {
        int k = seed ^ target;
        int reverse = Integer.reverse(k);
        int h = 315227800;
        int q = reverse ^ 0x12c9fe98;
        int L = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < L; i++) {
            int v = values[i];
            k += (h + k) * 347 ^ seed + q;
            for (int r = 2; r > 0; r--) {
                // q shifted by r (2, then 1) is compared with k; on a match q is remixed,
                // otherwise h absorbs h - seed.
                if (q << (r & 0x1f) == k) {
                    q ^= h + k + (q + k) * 223;
                } else {
                    h ^= h - seed;
                }
            }
            int x = q - (h + v) * 927;
            q = x - ((v | k) ^ k & 0x8a ^ (h ^ x));
            if ((Integer.rotateLeft(h, 11) ^ k ^ q) == target) found = i;
        }
        return found;
    }

    /**
     * Generates min(64, max(0, count)) packed longs; count seeds k, and the index i sets a shift
     * in the first branch.
     */
    public List<Long> longSequence(int count) {
        int k = seed ^ count;
        int bitCount = Integer.bitCount(k);
        int h = 315228061;
        int q = bitCount ^ 0x12c9ff9d;
        List<Long> out = new ArrayList<>();
        int L = Math.min(64, Math.max(0, count));
        for (int i = 0; i < L; i++) {
            int x = q - (k >> (k & 0x1f));
            for (int r = 0; r < 4; r++) {
                // Four rounds: h grows while k ^ h is below x; otherwise the update works out to k
                // -= 2 * h.
                if ((k ^ h) < x) {
                    h += h << (seed & 0x1f) ^ x << (i & 0x1f);
                } else {
                    k -= h + k - (k - h);
                }
            }
            k = k - seed * h - (h - x ^ h + i);
            q = (h + h) * 309 - (h + k);
            out.add((long) (Integer.rotateLeft(h, 25) - q ^ k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long, reading from the last capped element to the
     * first; each long is reduced by xoring its 32-bit halves, as in foldLongs.
     */
    public long foldLongArray(long[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h = 315227740;
        int k = bitCount ^ 0x12c9fe5c;
        int L = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < L; i++) {
            long v = values[L - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int x = k + (k ^ k);
            int shift = folded & 0x1f;
            k = x + Integer.rotateRight(x, shift) + ((h + folded) * 563 ^ mix << (h & 0x1f));
            mix += (k | k) ^ k & 0x218;
            h = (mix | folded) ^ mix & 0x1bc;
            Integer.rotateLeft(mix, shift);
            Integer.highestOneBit(seed);
            // Three rounds subtract a mix-based term from k.
            for (int r = 0; r < 3; r++) {
                k -= k ^ mix ^ ((mix | mix) ^ mix & 0x4d);
            }
        }
        return (long) (Integer.rotateLeft(h, 18) + k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs in order into one packed long, with a four-way choice per element on
     * (mix ^ h) & 3.
     */
    public long foldLongsAlt(long[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 315227866;
        int k = reverseBytes ^ 0x12c9feda;
        int L = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < L; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            int x = Integer.reverseBytes(k) ^ k;
            int y = mix ^ folded;
            // Additive operators group first, so this is (h - (x + y)) ^ (rotateRight(k, ...) -
            // y).
            h = h - (x + y) ^ Integer.rotateRight(k, seed & 0x1f) - y;
            k += (h + seed) * 821 - (h ^ seed);
            int sel = (mix ^ h) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix = h >>> (mix & 0x1f) ^ h - mix;
                        } else {
                            h = k << (h & 0x1f) ^ mix - k;
                        }
                    } else {
                        mix -= mix * seed + ((seed | k) ^ k & 0x103);
                    }
                } else {
                    k += Integer.rotateLeft(h, folded & 0x1f) ^ (mix + h) * 57;
                }
            } else {
                h ^= (h >> (seed & 0x1f)) + Integer.rotateRight(mix, h & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(h, 18) - k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * gcd mixer whose do-while runs exactly three times, leaving shift at its last value for use
     * after the loop; the gcd of |a| + (t & 0xff) + 1 and |b| + (rotated & 0xff) + 1 is xored with
     * state on return.
     */
    public long gcdOfPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x12c9fedd;
        int z = x - 315227869;
        int q = y + z;
        int w = x ^ x + q + z;
        int rotated = Integer.rotateRight(315227869, w & 0x1f);
        int shift;
        int rounds = 3;
        do {
            q += (w >> (q & 0x1f)) + ((rotated | rotated) ^ rotated & 0x208);
            int t = Integer.lowestOneBit(q) ^ rotated;
            shift = rotated & 0x1f;
            w += t - (w << shift);
        } while (--rounds > 0);
        int u = q ^ (q >> shift) - (w ^ a);
        // Branches on whether u equals bitCount(a) ^ rotated: the first path changes rotated, the
        // second folds a's bit-reversal into u.
        if ((Integer.bitCount(a) ^ rotated) == u) {
            rotated ^= (u | rotated) ^ u & 0x389;
            Integer.rotateLeft(w, a & 0x1f);
        } else {
            u += w ^ Integer.reverse(a);
        }
        int t = (u | rotated) ^ u & 0x259;
        long r1 = Math.abs((long) a) + (t & 0xff) + 1L, r2 = Math.abs((long) b) + (rotated & 0xff) + 1L, temp;
        // Euclid's algorithm
        while (r2 != 0) { temp = r2; r2 = r1 % r2; r1 = temp; }
        return r1 ^ (t ^ Integer.rotateLeft(rotated, 5) ^ u);
    }

    /**
     * Generates min(64, max(0, count)) packed longs; ci counts down from L - 1 to 0 and joins the
     * branch choice, so the list length shapes each element.
     */
    public List<Long> generateSequence(int count) {
        int k = seed ^ count;
        int reverse = Integer.reverse(k);
        int h = 315228060;
        int q = reverse ^ 0x12c9ff9c;
        List<Long> out = new ArrayList<>();
        int L = Math.min(64, Math.max(0, count));
        for (int i = 0; i < L; i++) {
            int ci = L - 1 - i;
            int[] pre = new int[3];
            pre[0] = k - k;
            int shift = h & 0x1f;
            pre[1] = Integer.rotateLeft(q, shift);
            pre[2] = q ^ q;
            // pre is rebuilt per element and xored, with h, into q over three rounds.
            for (int r = 0; r < 3; r++) {
                q ^= ((h | h) ^ h & 0x2a4) + (pre[r] ^ h);
            }
            int x = Integer.reverseBytes(q) ^ k ^ (k ^ h);
            // sel 0 adjusts k; each of 1, 2 and 3 adjusts h in its own way.
            int sel = (x ^ ci) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        h -= x - seed - (x ^ Integer.reverse(k));
                    } else if (sel == 3) {
                        h += (Integer.highestOneBit(ci) ^ h) + seed * h;
                    } else {
                        h -= seed + h;
                    }
                } else {
                    h -= seed + k;
                }
            } else {
                k -= x - h + Integer.rotateLeft(x, shift);
            }
            h += (h ^ h) - (seed ^ h);
            int y = (h + k) * 81 ^ (Integer.highestOneBit(k) ^ k);
            q = y - (Integer.rotateRight(k, y & 0x1f) + (Integer.reverse(seed) ^ k));
            out.add((long) (Integer.rotateLeft(h, 31) - q ^ k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, last to first, with salt ^ seed starting k; null or empty
     * text returns a value from the start state alone.
     */
    public int hashString(String text, int salt) {
        int k = salt ^ seed;
        int bitCount = Integer.bitCount(k);
        int h = 315227917;
        int q = bitCount ^ 0x12c9ff0d;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int x = h - (q + h) * 779;
            q = (x + seed) * 735 + k * k;
            k += k >>> (seed & 0x1f);
            // seed * q can wrap; it is compared with the character code, 0 to 65535.
            if (seed * q <= ch) {
                h = x - (k << (ch & 0x1f));
                k = Integer.rotateLeft(h, h & 0x1f) - (q - q);
            } else {
                h = x ^ k * q - (k + k) * 167;
            }
            // Four rounds feed byte-reversed k and h into each other after each character.
            for (int r = 0; r < 4; r++) {
                k -= (Integer.reverseBytes(k) ^ q) - (Integer.reverseBytes(h) ^ k);
                h -= k ^ h;
            }
        }
        return Integer.rotateLeft(h, 14) ^ k ^ q;
    }

    /**
     * Splits up to 32 values into buckets 0..9 by the running state; each bucket keeps v ^ k in
     * input order. LinkedHashMap lists keys in the order buckets first receive a value, not
     * numerically; null gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h = 315228157;
        int k = bitCount ^ 0x12c9fffd;
        int L = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            int v = values[i];
            h ^= h << (v & 0x1f);
            for (int r = 0; r < 4; r++) {
                // (mix + h) * 877 can wrap, so the branch follows the wrapped product.
                if ((mix + h) * 877 < mix) {
                    mix -= (seed | k) ^ k & 0x16a;
                } else {
                    h += (h | h) ^ h & 0x16;
                }
            }
            int x = Integer.reverseBytes(v) ^ k;
            int y = h + h;
            k ^= x - y;
            mix = mix + (Integer.reverseBytes(v) ^ mix) + y * 511;
            // Clearing the sign bit keeps the remainder in 0..9; e.g. masked 27 goes to bucket 7.
            int bucket = ((Integer.rotateLeft(h, 27) ^ mix ^ k) & 0x7fffffff) % 10;
            List<Integer> vec = m.get(bucket);
            if (vec == null) { vec = new ArrayList<>(); m.put(bucket, vec); }
            vec.add(v ^ k);
        }
        return m;
    }

    /**
     * Folds up to 32 longs from last to first into a packed long; each folded value enters through
     * k's product and through the shift of h into mix.
     */
    public long hashLongs(long[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h = 315228144;
        int k = bitCount ^ 0x12c9fff0;
        int L = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < L; i++) {
            long v = values[L - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int x = k ^ ((h | k) ^ h & 0x308 ^ k * folded);
            k = (x + Integer.rotateLeft(x, seed & 0x1f) + mix) * 481;
            // Runs once.
            for (int r = 0; r < 1; r++) {
                mix += Integer.rotateLeft(mix, k & 0x1f) ^ h >> (folded & 0x1f);
                h = h * h - (h ^ Integer.highestOneBit(h));
            }
            h += (mix >>> (mix & 0x1f)) - (k ^ k);
        }
        return (long) (Integer.rotateLeft(h, 18) - k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps up to 32 values and returns the mapped results sorted by selection sort, ascending or
     * descending; input positions are not kept.
     */
    public int[] sortedCopy(int[] values, boolean descending) {
        int mix = seed;
        Integer.bitCount(mix);
        int L = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[L];
        int h = 315228289;
        for (int i = 0; i < L; i++) {
            int v = values[i];
            int x = (mix + mix) * 167;
            mix = h - x + (h - v);
            // Signed comparison; on success x and mix are reworked, otherwise only h changes.
            if (Integer.rotateLeft(x, h & 0x1f) >= v) {
                x -= (x + h) * 35;
                // mix ^ (mix ^ h) leaves mix equal to h.
                mix ^= mix ^ h;
            } else {
                h += (mix + h) * 939;
            }
            h ^= (v + x) * 745 ^ x - mix;
            out[i] = x ^ (Integer.rotateLeft(h, 25) ^ mix);
        }
        for (int i = 0; i < L; i++) { // selection sort
            int j = i, bestI = i;
            while (++j < L) {
                if (descending ? out[j] > out[bestI] : out[j] < out[bestI]) bestI = j;
            }
            int tmp = out[i]; out[i] = out[bestI]; out[bestI] = tmp;
        }
        return out;
    }

    /**
     * Last-match search like matchIndex: returns the final index among the first 32 whose code
     * equals target, else -1.
     */
    public int lastMatchIndex(int[] values, int target) {
        int k = seed ^ target;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 315228198;
        int q = reverseBytes ^ 0x12ca0026;
        int L = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < L; i++) {
            int v = values[i];
            int x = k ^ k >> (h & 0x1f);
            // Three rounds of x += x - seed turn x into 8x - 7seed, wrapping.
            for (int r = 0; r < 3; r++) {
                x += x - seed;
            }
            int rotated = Integer.rotateRight(h, x & 0x1f);
            h ^= rotated ^ q << (seed & 0x1f);
            k = x ^ h + q;
            q = q + (((k | h) ^ k & 0x17a) - (seed + q) * 351) ^ ((h + h) * 777 ^ (h ^ h));
            for (int r = 3; r > 0; r--) {
                // q + q can wrap; r runs 3, 2, 1.
                if (q + q >= r) {
                    h = ((q | h) ^ q & 0x38b) - Integer.rotateRight(h, h & 0x1f);
                } else {
                    k -= Integer.rotateRight(h, q & 0x1f) - (h - seed);
                }
            }
            if ((Integer.rotateLeft(h, 25) + q ^ k) == target) found = i;
        }
        return found;
    }

    /**
     * Generates min(64, max(0, count)) packed longs; ci counts down from L - 1 and sets both a
     * rotation of q and a shift of x.
     */
    public List<Long> sequenceOf(int count) {
        int k = seed ^ count;
        int bitCount = Integer.bitCount(k);
        int h = 315227668;
        int q = bitCount ^ 0x12c9fe14;
        List<Long> out = new ArrayList<>();
        int L = Math.min(64, Math.max(0, count));
        for (int i = 0; i < L; i++) {
            int ci = L - 1 - i;
            int x = h + q * seed;
            k = (k + x) * 245;
            // & binds before ^: (seed | q) ^ (q & 0x17f) is compared with the just-updated k.
            if (((seed | q) ^ q & 0x17f) > k) {
                q = Integer.rotateLeft(q, ci & 0x1f);
            } else {
                q += q >> (k & 0x1f);
            }
            h = x - (x << (ci & 0x1f) ^ (k + x) * 771);
            out.add((long) (Integer.rotateLeft(h, 24) + q ^ k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Tallies up to 32 trimmed strings with a 0..1f hex suffix in first-seen order; each string's
     * hash code sets the rotations of y and k.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h = 315228329;
        int k = reverse ^ 0x12ca00a9;
        int L = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            String s = keys[i];
            int v = s == null ? 0 : s.hashCode();
            int x = h + (h + k);
            Integer.rotateLeft(mix, mix & 0x1f);
            Integer.highestOneBit(k);
            for (int r = 0; r < 3; r++) {
                k += (Integer.reverse(k) ^ mix) - ((seed | x) ^ x & 0x31c);
            }
            int y = x - ((mix >>> (x & 0x1f)) + ((seed | x) ^ x & 0x387));
            // Runs once, with r = 0.
            for (int r = 1; r-- > 0;) {
                mix -= Integer.rotateRight(y, v & 0x1f);
                k ^= mix >> (k & 0x1f) ^ (k + r) * 43;
            }
            h = y - (Integer.rotateRight(k, v & 0x1f) + (Integer.lowestOneBit(k) ^ k));
            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 30) - k ^ mix) & 0x1f);
            m.put(key, (m.get(key) == null ? 0 : m.get(key)) + 1);
        }
        return m;
    }

    /**
     * Same tallying contract as countStrings; each string's hash code enters through a four-entry
     * array xored into h.
     */
    public Map<String, Integer> countTokens(String[] keys) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h = 315227561;
        int k = reverse ^ 0x12c9fda9;
        int L = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            String s = keys[i];
            int v = s == null ? 0 : s.hashCode();
            h += h - k;
            // r runs 3, 2, 1; depending on h shifted by mix & 0x1f versus r, either mix is remixed
            // or k is reset to h - r.
            for (int r = 3; r > 0; r--) {
                if (h >>> (mix & 0x1f) <= r) {
                    mix ^= (h | mix) ^ h & 0x64;
                } else {
                    k = h - r;
                }
            }
            // The entries are fixed before the loop, so updating h inside it does not change them;
            // the first shifts mix by the hash code's low five bits.
            int[] st4 = {mix << (v & 0x1f), v ^ k, (seed + h) * 183, k - h};
            for (int r = 0; r < 4; r++) {
                h ^= st4[r];
            }
            int x = k + Integer.rotateRight(k, seed & 0x1f);
            k = x ^ x >>> (seed & 0x1f);
            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 16) - k ^ mix) & 0x1f);
            m.put(key, (m.get(key) == null ? 0 : m.get(key)) + 1);
        }
        return m;
    }

    /**
     * gcd mixer: operands are |a| + (x & 0xff) + 1 and |b| + (u & 0xff) + 1, held in x1 and r2,
     * and the gcd is xored with state on return.
     */
    public long gcdWithSeedPair(int a, int b) {
        int[] st2 = new int[2];
        int x = a ^ b ^ seed;
        int y = 0x12ca00fe ^ Integer.bitCount(x);
        int z = (630456756 + y) * 89;
        int w = z ^ z + a - (z - seed);
        st2[0] = w + x;
        st2[1] = y * w;
        for (int r = 0; r < 2; r++) {
            y ^= x - y - (st2[r] + w) * 173;
        }
        // + binds before &, so sel is (x + x) & 3.
        int sel = x + x & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    y = x + a;
                } else {
                    w ^= x >> (x & 0x1f);
                }
            } else {
                x += (Integer.highestOneBit(x) ^ y) - (Integer.highestOneBit(a) ^ y);
            }
        } else {
            w += Integer.rotateRight(w, a & 0x1f);
        }
        int u = w ^ ((w | y) ^ w & 0x3c1 ^ x * w);
        long x1 = Math.abs((long) a) + (x & 0xff) + 1L, r2 = Math.abs((long) b) + (u & 0xff) + 1L, temp;
        // Euclid's algorithm
        while (r2 != 0) { temp = r2; r2 = x1 % r2; x1 = temp; }
        return x1 ^ (x ^ Integer.rotateLeft(u, 24) + y);
    }

    /**
     * Hashes one int: three rounds branch on (y ^ z) >= z to rework y or x, then four rounds
     * subtract a step from w, first resetting w when reverse(x) ^ x is below r.
     */
    public int mixCounter(int value) {
        int k = seed ^ value;
        int x = Integer.reverse(k) ^ 0x12c9ff64;
        int y = k - (x << (value & 0x1f));
        // The constant shifted right by y & 0x1f; a shift of 0 keeps it whole.
        int z = 315228004 - (x * 315228004 - (315228004 >> (y & 0x1f)));
        for (int r = 0; r < 3; r++) {
            if ((y ^ z) >= z) {
                y -= Integer.highestOneBit(y) ^ x;
            } else {
                x = (y | y) ^ y & 0x38b ^ (Integer.reverse(seed) ^ z);
            }
        }
        int w = x * x + seed * z;
        for (int r = 4; r > 0; r--) {
            int step;
            if ((Integer.reverse(x) ^ x) < r) {
                w = z ^ x;
                step = (x + value) * 669;
            } else {
                step = (w + w) * 251;
            }
            w -= step;
        }
        return Integer.rotateLeft(z, 6) + x ^ w;
    }

    /**
     * Cuts the first 64 characters into pieces like splitChunks but reads front to back, so
     * joining the pieces gives the prefix itself; pieces are non-empty, and null or empty text
     * gives an empty array.
     */
    public String[] splitWords(String text) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h = 315227645;
        int k = reverse ^ 0x12c9fdfd;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int shift = k & 0x1f;
            int x = h - (((k | mix) ^ k & 0x3d9) + (mix >>> shift));
            // seed * x can wrap; on the first branch the character enters k through mix * ch.
            if (seed * x > mix) {
                Integer.rotateLeft(mix, shift);
                k = (x << (mix & 0x1f)) + mix * ch;
            } else {
                mix ^= (Integer.bitCount(k) ^ x) + (x << (mix & 0x1f));
            }
            // Reversing the 16-bit character code places its bits in the top half of h.
            h = Integer.reverse(ch) ^ k;
            k = (h + mix) * 593;
            cur.append(ch);
            // Same cut test as splitChunks: bits 1 and 2 both zero.
            if (((Integer.rotateLeft(h, 9) ^ mix ^ k) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 over |k| + 1, like scaleDoubles; here h is
     * rebuilt from k and the low 32 bits of each value's bit pattern.
     */
    public double[] weightDoubles(double[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h = 315227967;
        int k = bitCount ^ 0x12c9ff3f;
        int L = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[L];
        for (int i = 0; i < L; i++) {
            int z = (int) Double.doubleToLongBits(values[i]);
            int x = h - (h + k);
            Integer.rotateRight(mix, k & 0x1f);
            // Four rounds multiply mix by k and add a seed term, wrapping silently.
            for (int r = 0; r < 4; r++) {
                mix -= mix * k + (seed + mix) * 997;
            }
            int y = (x | mix) ^ x & 0x2e3;
            k = y - ((Integer.bitCount(mix) ^ y) + (mix >>> (y & 0x1f)));
            for (int r = 4; r > 0; r--) {
                // no work per round
            }
            // h = k - z, so the value's low word enters h directly.
            h = k - z;
            out[i] = values[i] * (((Integer.rotateLeft(h, 14) - k ^ mix) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles, each by a factor from 1 to 128 over |h| + 1; the byte-reversed low
     * 32 bits of each value start x.
     */
    public double[] mixDoubles(double[] values) {
        int mix = seed;
        int h = Integer.reverse(mix) ^ 0x12c9ff92;
        int L = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[L];
        for (int i = 0; i < L; i++) {
            int x = (Integer.reverseBytes((int) Double.doubleToLongBits(values[i])) ^ h) - (h & 0x1fb ^ (h | h));
            int y = x - ((x | x) ^ x & 0x23d);
            h = y + (seed ^ y);
            for (int r = 0; r < 2; r++) {
                mix = h ^ mix ^ (h + mix) * 211;
                // Arithmetic shift by mix's low five bits, so a negative mix gives a negative h.
                h = mix >> (mix & 0x1f);
            }
            mix ^= mix * seed + Integer.rotateLeft(315228050, seed & 0x1f);
            // The divisor |h| + 1 is at least 1, so h = 0 divides by 1.
            out[i] = values[i] * (((Integer.rotateLeft(315228050, 3) + h ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }
}
