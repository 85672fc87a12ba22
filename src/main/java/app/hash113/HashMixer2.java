/*
 * Derives repeatable scrambled values from many input shapes (strings, int, long, double and byte
 * arrays, maps and single ints) by running each input through short chains of int rotations,
 * shifts, multiplies and xors seeded from the shared state field. Every method starts again from
 * state and local constants, so a result depends only on its arguments and the current state, and
 * no call order between methods matters. No method here assigns state, so outputs repeat until
 * outside code changes that public field. Most array and string inputs are clamped to a fixed
 * prefix, and null is treated as empty. One method also consults a HashMixer9 instance.
 */
package app.hash113;

import app.hash91.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer2 {
    /**
     * Read by every method, both to set up locals and inside their loops; it is public and
     * mutable, so assigning it changes all later outputs, though no method here writes it.
     */
    public int state = 965324;
    public final long seed = 864862401L;

    /**
     * Spreads the first 64 characters over four counters. Each character picks one of three update
     * paths from a rotation of rot, then a bucket index from the mixed values, and adds a weight
     * of 1 to 4 to that bucket. The counters therefore sum to between n and 4n: for a 10-character
     * string the total lies in 10..40. Null or empty input returns four zeros.
     */
    public int[] stringBuckets(String input) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mix = 864863157;
        int rot = bitCount ^ 0x338cc3b5;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int sh = mix & 0x1f;
            // m is a two-bit selector (0..3): 0 rotates acc by its own low five bits, 1 folds in
            // the character and a rotation, and both 2 and 3 fall to the else branch that shrinks
            // mix.
            int m = Integer.rotateLeft(rot, sh) & 3;
            if (m == 0) {
                acc = Integer.rotateLeft(acc, acc & 0x1f) + (mix + mix) * 983;
            } else if (m == 1) {
                acc += rot - ch + Integer.rotateLeft(acc, sh);
            } else {
                mix -= mix >>> (ch & 0x1f);
            }
            rot ^= acc - ch;
            // acc is rebuilt each round from byte-reversed state and byte-reversed acc, so the
            // value set in the branch above carries on only in byte-reversed form.
            acc = (Integer.reverseBytes(state) ^ mix) - (Integer.reverseBytes(acc) ^ mix);
            mix -= rot - ch;
            // Masking with 0x7fffffff clears the sign bit, so the remainder is 0..3 even when the
            // mixed value is negative; 0x80000005 masks to 5 and lands in bucket 1. The weight
            // (rot & 3) + 1 is between 1 and 4.
            buckets[((Integer.rotateLeft(mix, 11) - rot ^ acc) & 0x7fffffff) % 4] += (rot & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds at most a 16 by 16 corner of the matrix into one long. Rows are visited top to bottom
     * and null rows are skipped, while each row's first len entries are read from right to left. A
     * null or empty matrix skips the loop and returns the packed starting values.
     */
    public long digestMatrix(int[][] matrix) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int mix = 864862496;
        int t = reverseBytes ^ 0x338cc120;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    // j counts up while len - 1 - j counts down, so for len 3 the entries are read
                    // as row[2], row[1], row[0].
                    int v = row[len - 1 - j];
                    // Precedence groups this as mix ^ (rotateRight(h, v & 31) + v * mix), because
                    // + binds tighter than ^; the multiply wraps silently on overflow.
                    int p = mix ^ Integer.rotateRight(h, v & 0x1f) + v * mix;
                    int q = t - (p << (t & 0x1f));
                    // The same update runs three times, and because h feeds back into itself, each
                    // pass changes the result rather than repeating it.
                    for (int k = 0; k < 3; k++) {
                        h = h ^ state * q - (p + q) * 895 ^ (q ^ p);
                    }
                    mix = p + ((p ^ p) + ((p | q) ^ p & 0x20e));
                    t = q - (Integer.reverse(mix) ^ q);
                }
            }
        }
        // The cast widens the left value before << 32, so it fills the high 32 bits, and mix &
        // 0xffffffffL supplies the unsigned low 32 bits; a high value of 1 with mix -1 yields
        // 0x1FFFFFFFF.
        return (long) (Integer.rotateLeft(mix, 17) ^ h ^ t) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Combines two ints into a long. It builds key and mask from a, b and state and runs a
     * four-round sum loop and a four-round rotation loop. It then takes the greatest common
     * divisor of two positive longs derived from |a|, |b| and the low bytes of key and p, and xors
     * that gcd with a final int mix.
     */
    public long combinePair(int a, int b) {
        int key = a ^ b ^ state;
        int mask = Integer.reverse(key) ^ 0x338cc449;
        int sum = 864863305;
        for (int round = 0; round < 4; round++) {
            int left;
            int right;
            // Compares the bit-reversal of sum, xored with mask, against sum itself; whichever
            // path runs, left ^ right is added, so sum moves each round.
            if ((Integer.reverse(sum) ^ mask) == sum) {
                // & binds tighter than ^, so this is (key | mask) ^ (key & 0x212).
                left = (key | mask) ^ key & 0x212;
                right = mask - a;
            } else {
                left = state * mask;
                right = mask << (mask & 0x1f);
            }
            sum += left ^ right;
        }
        int x = sum ^ key * sum;
        for (int i = 0; i < 4; i++) {
            // x * x is a wrapping int product. While it differs from 31, x becomes mask rotated by
            // x's low five bits; otherwise key is adjusted instead.
            if (x * x != 31) {
                x = Integer.rotateRight(mask, x & 0x1f);
            } else {
                key += x - state;
            }
        }
        int p = x + (key << (mask & 0x1f));
        int q = mask + (p >>> (p & 0x1f));
        // Math.abs on the widened long cannot overflow, so a = Integer.MIN_VALUE gives 2147483648.
        // Adding (key & 0xff) + 1 makes r at least 1, and the same holds for s, so the gcd below
        // is always positive.
        long r = Math.abs((long) a) + (key & 0xff) + 1L;
        long s = Math.abs((long) b) + (p & 0xff) + 1L;
        // Euclid's algorithm
        while (s != 0L) {
            // Each step replaces (r, s) with (s, r mod s) until s is zero, leaving the gcd in r; r
            // 12, s 18 goes to (18, 12), then (12, 6), then (6, 0), and ends with 6.
            long t = r;
            r = s;
            s = t % s;
        }
        // The int expression is sign-extended to long before the xor, so a negative int flips the
        // upper 32 bits of the gcd.
        return r ^ (key ^ Integer.rotateLeft(p, 29) ^ q);
    }

    /**
     * Produces one printable character per input character, up to 64, so the output length equals
     * min(length, 64) and null gives an empty string. Each character comes from acc and salt after
     * a three-step inner loop, is masked to 0..63 and is offset by 32, so every output char lies
     * between ' ' (32) and '_' (95).
     */
    public String mixString(String input) {
        int acc = state;
        int salt = 0x338cc422 ^ Integer.reverse(acc);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            Integer.lowestOneBit(salt);
            // acc * acc wraps on overflow. The square is also stored in sq before the inner loop,
            // so all three inner steps use the same sq while acc and salt change.
            acc += acc * acc + (salt ^ acc);
            int sq = acc * acc;
            for (int k = 0; k < 3; k++) {
                acc = (acc + sq) * 547 ^ (Integer.lowestOneBit(salt) ^ salt);
                salt -= (sq | salt) ^ sq & 0x2f3;
            }
            // Precedence groups this as ((rotateLeft(sq, 29) + salt) ^ acc) & 0x3f; a masked value
            // of 33 becomes character 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(sq, 29) + salt ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a list whose length is seed clamped to 0..64, so a negative seed gives an empty list
     * and 100 gives 64 entries. mix starts from state ^ seed, and each element packs a mixed high
     * word with h in the low word.
     */
    public List<Long> longSequence(int seed) {
        int mix = state ^ seed;
        int reverse = Integer.reverse(mix);
        int h = 864862776;
        int acc = reverse ^ 0x338cc238;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            // step counts down from n - 1 to 0 and sets the shift distances below, so later
            // elements use smaller shifts.
            int step = n - 1 - i;
            Integer.rotateLeft(acc, h & 0x1f);
            for (int r = 0; r < 4; r++) {
                h ^= acc - state + ((h | mix) ^ h & 0x314);
            }
            int delta;
            // Tests the wrapping sum h + step. When no overflow occurs it holds for h zero or
            // negative, and then mix is also rescaled and delta gets an extra shifted acc term.
            if (h + step <= step) {
                mix = (mix + h) * 73;
                delta = (acc << (step & 0x1f)) + (Integer.highestOneBit(h) ^ h);
            } else {
                delta = Integer.highestOneBit(h) ^ h;
            }
            acc -= delta;
            mix += (h >>> (step & 0x1f)) - (acc >>> (acc & 0x1f));
            int bits = Integer.bitCount(acc) ^ h;
            int sum = acc + mix;
            int t = h ^ bits + sum;
            h = t ^ (t ^ t) + sum;
            // The high 32 bits come from (rotateLeft(h, 20) + acc) ^ mix, and the low 32 bits are
            // h read as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 20) + acc ^ mix) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes two ints with state into one int through a three-pass conditional add on h and a final
     * combination with rotations of d; the result is a pure function of x, y and state.
     */
    public int mixPair(int x, int y) {
        int h = y ^ x ^ state;
        Integer.reverse(h);
        int d = h - x;
        for (int i = 0; i < 3; i++) {
            // The condition reads only d, which the loop never changes, so the three passes either
            // all add or all skip.
            if ((Integer.reverse(d) ^ d) < d) {
                h += h >> (state & 0x1f) ^ (d ^ d);
            }
        }
        // Only the low five bits of x set the shift and rotation distance, so x values that differ
        // by 32 use the same shift.
        int shift = x & 0x1f;
        int r = Integer.rotateLeft(d, shift) ^ d - d;
        int w = r + (state + r) * 693;
        // Precedence reads this as h ^ (h >> shift) ^ (rotateLeft(d, 10) - w); >> is arithmetic,
        // so a negative h shifts in ones.
        return h ^ h >> shift ^ Integer.rotateLeft(d, 10) - w;
    }

    /**
     * Counts up to 32 words under derived keys. Each key is the trimmed word (empty for null)
     * followed by one or two lowercase hex digits from a 0..31 mixed value, so " cat " with mixed
     * value 26 becomes "cat1a". The LinkedHashMap keeps keys in first-seen order, and equal keys
     * add to one count.
     */
    public Map<String, Integer> tallyStrings(String[] words) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int k = 864863356;
        int h = reverse ^ 0x338cc47c;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String w = words[i];
            // A null word contributes hash 0. lowestOneBit keeps only the lowest set bit of the
            // hash, so 12 gives 4.
            int t = k ^ (Integer.lowestOneBit(w == null ? 0 : w.hashCode()) ^ h) - (acc ^ k);
            // Runs r = 3, 2, 1, 0. Each pass either lowers t by a shifted acc or lowers acc,
            // depending on how acc ^ r compares with t.
            for (int r = 3; r >= 0; r--) {
                if ((acc ^ r) > t) {
                    t -= acc >> (t & 0x1f);
                } else {
                    acc -= h + r + h * t;
                }
            }
            k = t ^ Integer.rotateLeft(h, h & 0x1f);
            int u = h - (((acc | state) ^ acc & 0x105) - (state + k) * 961);
            h = u + ((acc | u) ^ acc & 0x69);

            String raw = words[i];
            // & 0x1f limits the suffix to 0..31, so toHexString yields "0" to "1f" with no
            // padding. Because suffix widths vary, "a" with suffix 31 and "a1" with suffix 15 both
            // give "a1f" and share one count.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(k, 5) + h ^ acc) & 0x1f);

            Integer prev = counts.get(key);
            // A missing key starts from 0, so the first sighting stores 1.
            counts.put(key, (prev == null ? 0 : prev.intValue()) + 1);
        }

        return counts;
    }

    /**
     * Returns running sums over up to 32 positions. Each iteration packs one long from k, h and
     * acc and adds it to total, so ramp[i] is the wrapping sum of the first i + 1 packed values. A
     * null array gives an empty result.
     */
    public long[] cumulativeLongs(int[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int k = 864862412;
        int h = reverseBytes ^ 0x338cc0cc;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] ramp = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int doubled = acc + acc;
            // acc + acc wraps, so this test reads bit 30 and the sign together rather than acc's
            // own sign. acc 0x40000000 doubles to a negative value and takes the else path, as
            // does acc 0.
            if (doubled > 0) {
                acc = Integer.rotateRight(acc, h & 0x1f) - state * k;
            } else {
                h = doubled - (Integer.reverseBytes(acc) ^ k);
            }
            k ^= (acc | k) ^ acc & 0x32d;
            acc = (acc ^ state + acc) - h * k - ((k | h) ^ k & 0x7b);
            // Long addition wraps on overflow, so total keeps only its low 64 bits.
            total += (long) (Integer.rotateLeft(k, 3) + h ^ acc) << 32 ^ k & 0xffffffffL;
            ramp[i] = total;
        }

        return ramp;
    }

    /**
     * Builds a list of length seed clamped to 0..64. Each element comes from s after a two-step
     * conditional loop and packs rotateLeft(s, 19) ^ h ^ k in the high word with s in the low
     * word.
     */
    public List<Long> longList(int seed) {
        int h = state ^ seed;
        int k = 0x338cc23e ^ Integer.bitCount(h);

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < n; i++) {
            Integer.rotateLeft(h, state & 0x1f);
            int rotated = Integer.rotateRight(k, k & 0x1f);
            k ^= h - state;
            int s = rotated + rotated * h;

            for (int j = 0; j < 2; j++) {
                // The shift discards high bits and can flip the sign, so this is not a plain sign
                // test; s 1 shifted by 31 becomes Integer.MIN_VALUE, which is smaller.
                if (s << (h & 0x1f) > s) {
                    k -= (state | k) ^ k & 0x30e;
                } else {
                    s -= (k >>> (state & 0x1f)) + (state + h) * 545;
                }
            }

            out.add(Long.valueOf((long) (Integer.rotateLeft(s, 19) ^ h ^ k) << 32 ^ s & 0xffffffffL));
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int in the same position. The output at i
     * depends on every earlier element through h, acc and k, so changing data[0] can change all
     * later outputs.
     */
    public int[] mapInts(int[] data) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int k = 864863167;
        int h = bitCount ^ 0x338cc3bf;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] output = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = k - (state ^ k);
            int u = h ^ Integer.reverseBytes(acc);
            // u - acc is computed first, then xored with v and t, and that result is subtracted
            // from u.
            h = u - (v ^ t ^ u - acc);
            for (int j = 0; j < 3; j++) {
                // Holds when t is 0 and otherwise depends on the wrapping product. The else
                // branch, acc -= acc + t, leaves acc equal to -t.
                if (state * t == t) {
                    h = (acc >>> (acc & 0x1f)) + (t >>> (t & 0x1f));
                } else {
                    acc -= acc + t;
                }
            }
            k = t - (t + state + (state + acc)) - (Integer.highestOneBit(acc) ^ h);
            // Precedence makes this (rotateLeft(k, 23) + h) ^ acc.
            output[i] = Integer.rotateLeft(k, 23) + h ^ acc;
        }

        return output;
    }

    /**
     * Distributes up to 64 characters, read from the last toward the first, over 16 counters, each
     * hit adding a weight of 1 to 4; null or empty input gives all zeros.
     */
    public int[] charBuckets16(String s) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int k = 864862463;
        int h = reverseBytes ^ 0x338cc0ff;

        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[16];

        for (int i = 0; i < len; i++) {
            // A fresh three-slot array per character holds the rotation sources for the inner loop
            // below.
            int[] rnd = new int[3];
            char c = str.charAt(len - 1 - i);
            // The low five bits of the character choose the shift; 'A' (65) and 'a' (97) both give
            // 1, so they shift alike.
            int shift = c & 0x1f;
            int t = acc - ((acc >>> shift) + (c ^ k));
            int u = t - ((t ^ h) + (t ^ k));
            int rotated = Integer.rotateLeft(h, k & 0x1f);
            h -= rotated ^ ((k | state) ^ k & 0x14d);

            rnd[0] = Integer.lowestOneBit(state) ^ h;
            rnd[1] = (k | u) ^ k & 0x96;
            rnd[2] = (u + h) * 393;

            for (int r = 0; r < 3; r++) {
                // Each pass rotates h right by the low five bits of the next rnd entry and adds k,
                // so rnd[0], rnd[1] and rnd[2] are used in order.
                h = h + k + Integer.rotateRight(h, rnd[r] & 0x1f);
            }

            k -= Integer.rotateRight(h, shift);
            // Doubles k and adds h, wrapping on overflow.
            k += k + h;
            acc = u + (h + k);
            // The index is the masked value mod 16, so 0..15, and the weight comes from h's low
            // two bits.
            buckets[((Integer.rotateLeft(k, 13) + h ^ acc) & 0x7fffffff) % 16] += (h & 3) + 1;
        }

        return buckets;
    }

    /**
     * Mixes two ints with state into one int. The low five bits of a give a shift used both for h
     * << shift and for rotating m, and a two-round multiply loop then mixes h and w together.
     */
    public int mixInts(int a, int b) {
        int h = b ^ a ^ state;
        int k = 0x338cc2cb ^ Integer.reverse(h);
        Integer.rotateLeft(k, state & 0x1f);
        int low = Integer.lowestOneBit(k) ^ h;
        int shift = a & 0x1f;
        int m = low + (h << shift);
        Integer.rotateLeft(h, shift);
        int w = Integer.rotateLeft(m, shift) - a * h;

        for (int i = 0; i < 2; i++) {
            // h and w update each other in turn, so the second round sees both first-round
            // results.
            h ^= (h + w) * 565;
            w = (w + h) * 323;
        }

        return Integer.rotateLeft(m, 3) ^ h ^ w;
    }

    /**
     * Derives one int per input element, up to 32, from the element and the running acc, h and k,
     * then sorts those derived ints in place; the returned array holds the sorted derived values,
     * not the inputs.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int k = 864863206;
        int h = reverseBytes ^ 0x338cc3e6;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = acc ^ (h ^ v) + (state ^ k);
            int u = h + ((t ^ t) + (Integer.bitCount(k) ^ t));
            h = u + t * u;
            // Compares t rotated by k's low bits with k as signed ints. Only the taken branch
            // advances k, so later elements may see a different k.
            if (Integer.rotateLeft(t, k & 0x1f) < k) {
                k += Integer.reverse(t) ^ h;
                acc = t + ((h | h) ^ h & 0x325);
            } else {
                acc = t ^ (Integer.highestOneBit(v) ^ h);
            }
            Integer.rotateLeft(acc, k & 0x1f);
            for (int r = 0; r < 3; r++) {
                // Each pass subtracts acc * k + acc * h, which equals acc * (k + h) under wrapping
                // arithmetic.
                acc -= acc * k + acc * h;
            }
            out[i] = Integer.rotateLeft(k, 23) ^ acc ^ h;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Each outer pass finds the extreme value from i onward and swaps it into position i.
            // Strict comparison keeps the first of equal values as best. Ascending [3, 1, 2]
            // becomes [1, 3, 2], then [1, 2, 3].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            // When best == i the element swaps with itself and the array is unchanged.
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Builds running totals by subtracting one packed long per element from total, so out[i] is
     * the wrapping negation of the sum of the first i + 1 packed values.
     */
    public long[] accumulateLongs(int[] data) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int k = 864862841;
        int h = reverse ^ 0x338cc279;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int[] r = new int[2];
            int t = data[i];
            int u = k + Integer.rotateRight(h, h & 0x1f);
            // Precedence groups this as (acc - acc) ^ (u ^ h) ^ u, which reduces to h.
            k = acc - acc ^ (u ^ h) ^ u;
            acc = k - k;
            r[0] = acc;
            // The element enters only through its low five bits as a shift of k, so t and t + 32
            // give identical results.
            r[1] = k << (t & 0x1f);

            // k is xored with (r[m] + acc) * 21 for both slots, r[0] first, then r[1].
            for (int m = 0; m < 2; m++) {
                k ^= (r[m] + acc) * 21;
            }

            // The high word is (rotateLeft(k, 4) + h) ^ acc and the low word is k as unsigned; the
            // packed value is subtracted from total.
            total -= (long) (Integer.rotateLeft(k, 4) + h ^ acc) << 32 ^ k & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Produces running totals like the other accumulators. Each element's low five bits steer
     * shifts and rotations, and a four-pass loop updates h. A two-bit mode then chooses whether h
     * or k takes a final term before the packed value is subtracted from total.
     */
    public long[] mixLongs(int[] data) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int k = 864863043;
        int h = bitCount ^ 0x338cc343;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int t = data[i];
            int lo = t & 0x1f;

            int u = acc ^ (k << lo ^ Integer.rotateLeft(h, k & 0x1f));
            k ^= k - state + (u + k);
            acc = Integer.bitCount(h) ^ k;
            h ^= Integer.rotateLeft(k, state & 0x1f);
            for (int r = 0; r < 4; r++) {
                if (Integer.rotateLeft(h, h & 0x1f) > acc) {
                    h = h * acc ^ Integer.rotateLeft(k, lo);
                } else {
                    h -= acc >> (state & 0x1f) ^ acc - state;
                }
            }

            // mode is 0..3: 1 subtracts a masked h | acc term from h, 2 and 3 subtract k - state
            // from h, and 0 instead adjusts k using the raw element t.
            int mode = (Integer.bitCount(h) ^ k) & 3;
            if (mode != 0) {
                h -= mode != 1 ? k - state : (h | acc) ^ h & 0x105;
            } else {
                k -= (t + acc) * 217 - Integer.rotateLeft(h, state & 0x1f);
            }

            total -= (long) (Integer.rotateLeft(k, 19) - h ^ acc) << 32 ^ k & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order. Each key becomes
     * prefix + key + a hex suffix and each value String.valueOf(value). A null input yields an
     * empty map, and a null key or value becomes the text "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int acc = state;
        int h = Integer.reverseBytes(acc) ^ 0x338cc215;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf on an Object turns a null key into "null", so hashCode is never
            // called on a null reference.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            // h and acc carry across entries, so each suffix depends on all earlier keys in
            // iteration order, and reordering the input map changes the suffixes.
            h -= 941348281 + acc * acc;
            acc = acc - ((Integer.reverseBytes(864862741) ^ 0x338cc215) + (864862741 - kh)) - (state ^ 0x338cc215);

            for (int j = 0; j < 4; j++) {
                // (h + h) * 747 wraps, so this is not a sign check on h. Each pass either mixes
                // kh's lowest set bit into acc or adds a constant to h.
                if ((h + h) * 747 <= h) {
                    acc += Integer.lowestOneBit(kh) ^ h;
                } else {
                    h += 864862741;
                }
            }

            // toHexString of a full int gives 1 to 8 lowercase digits, with negatives shown as
            // two's-complement bits, so -1 gives "ffffffff". If two entries build the same key,
            // only the later value remains.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(864862741, 7) - h ^ acc), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Maps one int and state to an int. A three-pass loop either rebuilds d from state and
     * constants or reshapes m, depending on a wrapping product compared against the pass number.
     */
    public int mixValue(int x) {
        int h = x ^ state;
        int k = Integer.bitCount(h) ^ 0x338cc2ce;
        // h - (h + k) equals -k under wrapping arithmetic.
        int d = h - (h + k);
        int m = k ^ (Integer.rotateRight(k, state & 0x1f) ^ (k + k) * 805);

        for (int i = 0; i < 3; i++) {
            // The product (m + d) * 695 is compared with i, which is 0, 1 and 2 across the passes,
            // so the threshold rises by one each pass.
            if ((m + d) * 695 > i) {
                d = (d ^ 0x338cc2ce) - (state + 864862926);
            } else {
                m -= 864862926 - m + Integer.rotateLeft(m, i & 0x1f);
            }
        }

        // The inner term is (d | m) ^ (d & 0x365). The rotation result minus m is then xored with
        // d.
        return d ^ Integer.rotateLeft(864862926 - ((d | m) ^ d & 0x365), 15) - m;
    }

    /**
     * Counts up to 32 items by key: the trimmed item (empty for null) plus a 0..31 hex suffix from
     * mixing the item's hashCode with the running acc, k and h. The same text can therefore land
     * under different keys at different positions.
     */
    public Map<String, Integer> tallyMixedKeys(String[] items) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int k = 864863261;
        int h = bitCount ^ 0x338cc41d;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            // The empty string also hashes to 0, so a null item and "" at the same position, after
            // the same earlier items, produce the same key.
            int sh = (s == null) ? 0 : s.hashCode();

            h ^= h * acc - (h ^ k);

            for (int r = 0; r < 3; r++) {
                if (((acc | k) ^ acc & 0x204) >= k) {
                    acc -= (acc | acc) ^ acc & 0x250;
                } else {
                    h += Integer.reverse(state) ^ k ^ k << (state & 0x1f);
                }
            }

            int t = k - (((k | state) ^ k & 0x29) - (k - h));
            // The hash enters only here, through (sh + t) * 279. Because the product is taken with
            // t, t = 0 sets acc to 0.
            acc = (acc ^ ((sh + t) * 279 ^ t + t)) * t;
            k = t + ((acc + t) * 953 ^ state * acc);

            for (int r = 0; r < 2; r++) {
                if ((Integer.reverseBytes(k) ^ h) >= h) {
                    h = ((h | k) ^ k & 0x310) - (k + k) * 203;
                } else {
                    acc ^= (acc >>> (state & 0x1f)) + h * k;
                }
            }

            String raw = items[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(k, 18) ^ acc ^ h) & 0x1f);
            Integer prev = out.get(key);
            // prev is unboxed when present, so the stored count is one more than the previous
            // count, or 1 for a new key.
            out.put(key, 1 + (prev != null ? prev : 0));
        }

        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after a character
     * whenever bit 2 of a mixed value is clear. Joining the pieces gives back that prefix, no
     * piece is empty, and null or empty text gives an empty list.
     */
    public List<String> splitByHash(String text) {
        int reverse = Integer.reverse(state);
        int k = 864862705;
        int h = reverse ^ 0x338cc1f1;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int a = k ^ h - k;
            // highestOneBit keeps the top set bit of the character code, so 'a' (97) gives 64, and
            // characters sharing that top bit mix the same here.
            int b = (Integer.highestOneBit(c) ^ h) + (Integer.reverseBytes(state) ^ h);
            int m = b ^ (a ^ b);

            // r runs 3 down to 0. Each pass compares m ^ r with h and updates h one of two ways,
            // so h changes up to four times per character.
            for (int r = 3; r >= 0; r--) {
                if ((m ^ r) > h) {
                    h ^= a >> (state & 0x1f) ^ (a + h) * 471;
                } else {
                    h += a + h - (state + a) * 195;
                }
            }

            k = a + (Integer.rotateRight(a, m & 0x1f) - (Integer.reverse(m) ^ m));
            h ^= (m | h) ^ m & 0x3da;
            sb.append(c);

            // & 4 reads only bit 2. When it is clear, the piece built so far, including c, is
            // stored and a new builder starts the next piece.
            if (((Integer.rotateLeft(k, 30) ^ m ^ h) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // The trailing partial piece is kept, so no input character within the 64-character limit
        // is dropped.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts;
    }

    /**
     * Derives one int per element, up to 32, then sorts those derived ints in place with an
     * insertion sort and returns them.
     */
    public int[] insertionSort(int[] data, boolean descending) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int k = 864862868;
        int h = reverse ^ 0x338cc294;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int value = data[i];
            int mode = k - k & 3;
            if (mode == 0) {
                h ^= k + h ^ Integer.rotateLeft(k, acc & 0x1f);
            } else if (mode == 1) {
                acc += (k + value) * 57;
            } else if (mode == 2) {
                h = k - value;
            } else if (mode == 3) {
                h ^= Integer.rotateRight(acc, state & 0x1f) ^ acc + k;
            } else {
                acc += h * acc;
            }

            int sum = acc + k;
            for (int r = 0; r < 3; r++) {
                // sum and h stay fixed during this loop, so all three passes take the same branch
                // and compute the same k.
                if ((Integer.reverseBytes(sum) ^ sum) == 11) {
                    k = h >>> (sum & 0x1f);
                } else {
                    k = (h + h) * 91 ^ (Integer.reverseBytes(state) ^ h);
                }
            }

            h ^= (state + sum) * 997;
            // sum - sum is zero, so acc becomes -((value + h) * 551), with wraparound.
            acc = sum - sum - (value + h) * 551;
            out[i] = Integer.rotateLeft(k, 7) - h ^ acc;
        }

        for (int i = 0; i < n; i++) {
            // Each key is shifted left past larger earlier values (smaller ones when descending)
            // and dropped into the gap. Strict comparisons keep equal values in their original
            // order. Ascending [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
            int key = out[i];
            int j = i - 1;

            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // When the while loop runs off the front, j is -1, so the key lands at index 0.
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Running totals like cumulativeLongs, except that each element t feeds acc directly, so
     * out[i] is the wrapping sum of i + 1 packed values that each depend on data[0..i].
     */
    public long[] accumulateMix(int[] data) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int k = 864863102;
        int h = reverse ^ 0x338cc37e;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int t = data[i];
            k += Integer.rotateLeft(h, acc & 0x1f) - (acc ^ Integer.reverse(acc));
            acc = h + t + (Integer.reverse(h) ^ k);
            int u = h ^ (acc ^ k) + (t + acc);

            // Runs with r = 2, then r = 1. The shift u << (k & 31) uses k's current low bits, so
            // the second pass can shift by a different amount.
            for (int r = 2; r > 0; r--) {
                k = k + (u << (k & 0x1f)) ^ (u + r) * 823;
            }

            // k >>> (state & 31) is taken first, then xored with u, and the masked acc term is
            // added.
            h = (u ^ k >>> (state & 0x1f)) + ((state | acc) ^ acc & 0x261);

            total += (long) (Integer.rotateLeft(k, 23) + h ^ acc) << 32 ^ k & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int. h and k carry between elements, while acc
     * keeps its starting value, state, throughout.
     */
    public int[] mixArray(int[] data) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int k = 864862781;
        int h = reverse ^ 0x338cc23d;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int value = data[i];
            int t = k + h ^ h - k;
            // The rotation distance is t's own low five bits. The signed result is compared with
            // 18, so negative rotations take the else path.
            if (Integer.rotateRight(t, t & 0x1f) >= 18) {
                h -= Integer.rotateLeft(h, value & 0x1f) + (Integer.reverseBytes(h) ^ t);
            } else {
                t += t ^ acc;
            }

            // reverseBytes swaps the four bytes of h, turning 0x11223344 into 0x44332211, before t
            // is xored in.
            h = Integer.reverseBytes(h) ^ t;
            int u = t - ((Integer.lowestOneBit(value) ^ acc) + (Integer.bitCount(t) ^ t));
            k = u + ((state | u) ^ u & 0x333);

            out[i] = Integer.rotateLeft(k, 30) - h ^ acc;
        }

        return out;
    }

    /**
     * Keeps a running sum that drops by one packed long per element. pivot, drift and acc evolve
     * from each value v, so out[i] depends on data[0..i].
     */
    public long[] cumulativeDiff(int[] data) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int pivot = 864863157;
        int drift = reverseBytes ^ 0x338cc3b5;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int v = data[i];
            int m = drift + drift & 3;

            if (m == 0) {
                drift -= pivot ^ drift;
            } else if (m == 1) {
                drift ^= (drift | drift) ^ drift & 0x23b;
            } else if (m != 2) {
                drift ^= acc + pivot;
            }

            // v enters through pivot * v, so a zero element leaves acc depending only on drift and
            // state.
            acc = (drift + state) * 449 + pivot * v;
            int t = pivot - (pivot - acc);
            pivot = t - (v * t + (state + acc));
            drift = drift * acc ^ ((pivot | pivot) ^ pivot & 0x3e2);

            // Precedence makes this (pivot & 0xffffffffL) ^ ((long)(...) << 32): pivot fills the
            // low word unsigned and the rotated mix fills the high word.
            sum -= pivot & 0xffffffffL ^ (long) (Integer.rotateLeft(pivot, 8) ^ acc ^ drift) << 32;
            out[i] = sum;
        }

        return out;
    }

    /**
     * Returns seed clamped to 0..64 packed longs. Each step ors the index into mix to get t,
     * updates wave and pivot, then runs three mix and pivot rounds before packing wave into the
     * low word.
     */
    public List<Long> longSeries(int seed) {
        int mix = state ^ seed;
        int bitCount = Integer.bitCount(mix);
        int wave = 864863133;
        int pivot = bitCount ^ 0x338cc39d;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < n; i++) {
            int t = mix | i;
            wave += mix & 0x3db ^ t;
            pivot = pivot + pivot + (t ^ mix & 0x26b);

            for (int j = 0; j < 3; j++) {
                mix ^= (mix + pivot) * 299;
                // Precedence gives (mix | mix) ^ (mix & 0x278), and mix | mix is just mix.
                pivot ^= (mix | mix) ^ mix & 0x278;
            }

            out.add(Long.valueOf((long) (Integer.rotateLeft(wave, 21) + pivot ^ mix) << 32 ^ wave & 0xffffffffL));
        }

        return out;
    }

    /**
     * Turns up to 32 bytes into the same number of output bytes, keyed by salt ^ state. mix, ctr
     * and key carry forward, so each output byte depends on all earlier input bytes.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int mix = salt ^ state;
        int bitCount = Integer.bitCount(mix);
        int ctr = 864863248;
        int key = bitCount ^ 0x338cc410;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // b is a signed byte, so 0x80..0xFF arrive as -128..-1 and are sign-extended in the
            // arithmetic below.
            byte b = data[i];
            int u = mix + key * mix;
            int t = key - (u - u);
            int w = t ^ ((ctr | state) ^ ctr & 0x258) + (ctr >>> (t & 0x1f));
            mix = u - (ctr - w ^ ctr - b);

            int z;
            // w * w wraps and can be negative; it is compared with the signed byte b.
            if (w * w < b) {
                z = (ctr ^ mix) + ((ctr | ctr) ^ ctr & 0x1a);
                ctr -= (state ^ ctr) + (ctr ^ z);
            } else {
                z = w - (ctr << (ctr & 0x1f));
            }

            key = z + (Integer.reverse(b) ^ mix);
            // The cast keeps only the low 8 bits of the int, so 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(ctr, 31) + key ^ mix);
        }

        return out;
    }

    /**
     * Walks the first 64 characters from last to first and groups them into pieces, closing a
     * piece when the low two bits of a mixed value are both clear. The pieces hold the text
     * reversed, so "abc" yields pieces that join to "cba".
     */
    public List<String> chunkString(String text) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mix = 864862805;
        int ctx = bitCount ^ 0x338cc255;

        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // (len - 1) - i reads backward: for len 3 the order is 2, 1, 0.
            char c = src.charAt((len - 1) - i);

            // Shifts mix arithmetically by its own low bits; only when the result equals ctx does
            // ctx take in the character directly.
            if (mix >> (mix & 0x1f) != ctx) {
                int t = (mix >> (acc & 0x1f)) - ((ctx | ctx) ^ ctx & 0x29b);
                acc = t ^ ((state + mix) * 309 ^ (t ^ ctx));
            } else {
                ctx += (acc + c) * 541;
            }

            int d = (mix + mix) * 213;
            mix = d - (mix + state);
            int sum = ctx + (acc * c + (mix - state));
            acc -= acc >>> (c & 0x1f);
            ctx = (sum ^ sum * mix) + ((state + acc) * 419 + (acc >>> (acc & 0x1f)));

            sb.append(c);

            if (((Integer.rotateLeft(mix, 17) - ctx ^ acc) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Characters left after the last cut form a final piece.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Counts up to 32 keys under the trimmed text plus a 0..31 hex suffix. Each key's hash feeds
     * acc, and step, acc and mix carry forward, so a key's suffix depends on its position and the
     * keys before it.
     */
    public Map<String, Integer> tallyHexKeys(String[] keys) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int step = 864862565;
        int mix = bitCount ^ 0x338cc165;

        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int h = (k == null) ? 0 : k.hashCode();

            // step adds its own rotation by its low bits each time, so its sequence is the same
            // whatever the keys are.
            step += Integer.rotateLeft(step, step & 0x1f);
            acc ^= Integer.rotateRight(acc, h & 0x1f) - (Integer.lowestOneBit(mix) ^ step);
            mix -= Integer.rotateRight(acc, step & 0x1f) ^ (Integer.reverse(mix) ^ acc);

            for (int j = 0; j < 2; j++) {
                // Inside the loop mix is replaced by a shift of step, so the second pass uses the
                // first pass's result.
                acc -= step - h - (step - mix);
                mix = step >>> (acc & 0x1f);
            }

            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(step, 12) + mix ^ acc) & 0x1f);
            Integer prev = tally.get(key);
            // A new key stores 1 and a repeated key adds 1 to its stored count.
            tally.put(key, (prev == null ? 1 : prev + 1));
        }

        return tally;
    }

    /**
     * Scales each of up to 32 doubles by (m + 1) / (|h| + 1), where m is a 0..127 mask of the
     * mixed values. Only the low 32 bits of each double's bit pattern enter the mix.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int k = 864862882;
        int h = reverseBytes ^ 0x338cc2a2;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The long-to-int cast keeps the low 32 bits of the IEEE 754 pattern, so 1.0 and 2.0,
            // whose low words are both zero, contribute the same bits.
            int val = (int) Double.doubleToLongBits(values[i]);
            int[] coef = new int[4];
            int t = acc - (acc + k) * 853;
            coef[0] = k * h;
            coef[1] = h * h;
            coef[2] = state ^ t;
            // coef is rebuilt per element from the current k and h, and the loop below adds each
            // coef[j] * t to k in order.
            coef[3] = (k + h) * 407;

            for (int j = 0; j < 4; j++) {
                k += coef[j] * t;
            }

            // h ^ state ^ h leaves h equal to state.
            h ^= state ^ h;
            acc = (h | val) ^ h & 0x210;

            for (int r = 2; r >= 0; r--) {
                acc -= (h + h) * 803;
                k -= Integer.bitCount(r) ^ acc;
            }

            // The divisor |h| + 1.0 is at least 1, and h is widened to double before abs, so
            // Integer.MIN_VALUE gives 2147483648.0. NaN stays NaN, zero stays zero and infinities
            // keep their sign.
            out[i] = values[i] * (((Integer.rotateLeft(k, 21) ^ acc ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }

        return out;
    }

    /**
     * Places the transformed values val ^ h into 13 buckets keyed 0..12. The TreeMap iterates
     * buckets in ascending key order, only non-empty buckets appear, and each list keeps input
     * order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int k = 864862790;
        int h = reverse ^ 0x338cc246;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int val = values[i];
            int y = k - (h * acc ^ acc * k);
            h = (acc + val) * 783 + (h + y) * 251;
            // Xors acc with itself shifted left by val's low five bits; with shift 0 that is acc ^
            // acc, which clears acc to 0.
            acc ^= acc << (val & 0x1f);

            for (int j = 0; j < 2; j++) {
                // Runs twice, and the second pass uses the updated h.
                h -= (h ^ state) + (state + h);
            }

            if (((acc | y) ^ acc & 0x382) == h) {
                int u = y + (acc ^ val ^ acc + acc);
                y = u - acc ^ u - h;
            } else {
                h += Integer.rotateRight(h, state & 0x1f);
            }

            k = y ^ ((acc | acc) ^ acc & 0x1f4 ^ acc * acc);
            // The mask then % 13 gives 0..12; a mixed value of 0xFFFFFFFF masks to 2147483647, and
            // 2147483647 % 13 is 10.
            int bucket = ((Integer.rotateLeft(k, 4) + h ^ acc) & 0x7fffffff) % 13;
            List<Integer> list = out.get(bucket);

            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }

            // The stored value is val ^ h, so xoring it again with the same h recovers val.
            list.add(Integer.valueOf(val ^ h));
        }

        return out;
    }

    /**
     * Like prefixKeys, copies entries in iteration order into a new map keyed prefix + key + hex
     * suffix, with values passed through String.valueOf. Here the suffix mixes each key's hashCode
     * with the running num and acc.
     */
    public Map<String, String> prefixValues(Map<String, String> input, String prefix) {
        int acc = state;
        int num = 0x338cc273 ^ Integer.reverse(acc);

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;

        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int x = num + kh ^ (num + acc) * 919;
            // acc ^ kh ^ acc is kh, so from here on acc holds the current key's hash.
            acc ^= kh ^ acc;
            for (int r = 2; r >= 0; r--) {
                x -= acc ^ state;
                // Precedence gives (state | acc) ^ (acc & 0x162); x ^ r uses r = 2, 1, 0.
                num -= (x ^ r) + ((state | acc) ^ acc & 0x162);
            }
            num = num - ((Integer.bitCount(state) ^ num) - (Integer.highestOneBit(state) ^ x)) ^ (acc + x) * 445;

            out.put(p + k + Integer.toHexString(Integer.rotateLeft(x, 7) ^ acc ^ num), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Maps one int through a two-bit selector m taken from the reversed delta and wave. 0
     * multiplies state by delta, 1 replaces wave with reversed state ^ delta, and 2 or 3 use a
     * formula built from delta, state and a constant.
     */
    public int mixSingle(int x) {
        int wave = state ^ x;
        int delta = Integer.reverseBytes(wave) ^ 0x338cc279;
        // m is 0..3; values 2 and 3 share the final else branch.
        int m = (Integer.reverse(delta) ^ wave) & 3;
        int mixed;

        if (m == 0) {
            mixed = wave ^ ((wave ^ wave) + state * delta);
        } else if (m == 1) {
            wave = Integer.reverse(state) ^ delta;
            mixed = wave ^ delta * x;
        } else {
            mixed = (delta + delta) * 47 + ((state | 0x338cc279) ^ 0x78);
        }

        int q = 864862841 - (delta - 864862841 ^ mixed * mixed);
        int r = mixed - ((mixed | q) ^ mixed & 0x5f);
        // The large expression is rotated left by 24, delta is subtracted, and the difference is
        // xored with r.
        return Integer.rotateLeft(delta - x ^ (r >>> (q & 0x1f)) - (delta + delta) * 329, 24) - delta ^ r;
    }

    /**
     * Combines two ints with state. A four-pass loop either rescales q or grows p, then a final
     * branch on z adjusts p, q or r before they are mixed into the result.
     */
    public int combineMix(int a, int b) {
        int p = b ^ a ^ state;
        int q = Integer.bitCount(p) ^ 0x338cc237 ^ p * a;

        int t = 864862775 - (864862775 << (q & 0x1f));
        for (int i = 0; i < 4; i++) {
            // The test is rechecked each pass, because either branch changes p or q.
            if (p - state == q) {
                q = q * p ^ p * a;
            } else {
                p += t + q - ((t | q) ^ t & 0x221);
            }
        }

        // Only a's low five bits set the shift and rotation used below.
        int shift = a & 0x1f;
        int r = t ^ (q ^ a ^ Integer.rotateLeft(t, shift));

        int z = r + r & 3;
        if (z == 0) {
            p = p + a + (r >>> shift);
        } else if (z == 1) {
            q += a * q + Integer.rotateLeft(r, state & 0x1f);
        } else {
            r = q - r + (p >> (state & 0x1f));
        }

        return (Integer.bitCount(r) ^ q) - state * p ^ q ^ (p ^ Integer.rotateLeft(r, 16));
    }

    /**
     * Scrambles one int with state. h1 and its bit-reversal seed mix and inner, a three-pass loop
     * advances h1 and mix, and the result combines rotated mix, w and inner.
     */
    public int scrambleInt(int x) {
        int h1 = state ^ x;
        int reverse = Integer.reverse(h1);
        int h2 = reverse ^ 0x338cc46e;

        int mix = 864863342 + ((h1 + h2) * 809 + reverse);
        int prod = h2 * h1;
        int inner = prod + ((Integer.highestOneBit(state) ^ mix) + Integer.rotateLeft(prod, state & 0x1f));

        for (int i = 0; i < 3; i++) {
            h1 += state * mix;
            // inner stays fixed during the loop, so only mix's self-rotation differs between
            // passes, while h1 grows by state * mix each pass.
            mix = (inner + inner) * 495 + Integer.rotateRight(mix, mix & 0x1f);
        }

        int w = h1 + (Integer.lowestOneBit(inner) ^ mix);
        return Integer.rotateLeft(mix, 9) ^ w - ((x + w) * 165 - (mix + w)) ^ inner;
    }

    /**
     * Passes x through the mixValue method of a newly created HashMixer9, then mixes that value
     * with state and fixed constants into an int; a new helper is built on every call.
     */
    public int mixWithHelper(int x) {
        HashMixer9 helper = new HashMixer9();
        int per = helper.mixValue(x);

        int h = state ^ per;
        int h2 = Integer.reverseBytes(h) ^ 0x338cc2b0;
        int h3k = h2 + (Integer.lowestOneBit(h) ^ h2);

        for (int l = 0; l < 3; l++) {
            // Each pass xors h3k with its own product by a constant, wrapping on overflow.
            h3k ^= h3k * 864862896;
        }

        int t = h3k ^ (Integer.lowestOneBit(h) ^ h3k);
        int u = h - 864862896 * t;
        int w = (u ^ t - per - (u - state)) - ((per + t) * 907 ^ t + 864862896);
        // Precedence gives (rotateLeft(constant, 6) - t) ^ w.
        return Integer.rotateLeft(864862896, 6) - t ^ w;
    }

    /**
     * Puts the transformed values v ^ chain into three buckets keyed 0..2. Unlike the TreeMap
     * versions, the LinkedHashMap lists buckets in the order each first received a value.
     */
    public Map<Integer, List<Integer>> bucketModulo3(int[] data) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int later = 864862465;
        int chain = reverseBytes ^ 0x338cc101;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = data[i];
            acc = (acc + (chain ^ v)) * chain - chain * chain;
            chain += acc - later;
            later ^= acc + chain;

            for (int count = 0; count < 3; count++) {
                // acc ^ later ^ acc is later, so after this loop acc equals later.
                acc ^= later ^ acc;
                chain += Integer.rotateLeft(chain, later & 0x1f);
            }

            // & 0x7fffffff, then % 3, yields 0, 1 or 2 even for negative mixed values.
            int bucketIndex = ((Integer.rotateLeft(later, 23) + chain ^ acc) & 0x7fffffff) % 3;
            List<Integer> bucket = out.get(bucketIndex);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(bucketIndex, bucket);
            }
            bucket.add(Integer.valueOf(v ^ chain));
        }

        return out;
    }

    /**
     * Scales up to 32 doubles by (m + 1) / (|preset| + 1) with m in 0..127. preset is set once
     * from state and never changes, so the divisor is the same for every element.
     */
    public double[] scaleBits(double[] data) {
        int blend = state;
        int preset = 0x338cc0cd ^ Integer.reverse(blend);

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of each value's bit pattern feed the mix.
            int m = (int) Double.doubleToLongBits(data[i]);
            int p = blend * m;
            int q = p ^ p >> (p & 0x1f);
            Integer.rotateRight(preset, blend & 0x1f);
            Integer.lowestOneBit(q);

            for (int r = 0; r < 3; r++) {
                // The xored term uses only state and preset, so the three passes xor the same
                // value into blend three times.
                blend ^= Integer.reverse(state) ^ preset ^ (preset + preset) * 69;
            }

            blend ^= (m | blend) ^ blend & 0x253 ^ (Integer.reverseBytes(blend) ^ preset);

            // |preset| + 1.0 is at least 1, so the division never divides by zero; NaN carries
            // through and a zero input gives zero.
            out[i] = data[i] * (((Integer.rotateLeft(q, 18) ^ blend ^ preset) & 0x7f) + 1.0) / (Math.abs((double) preset) + 1.0);
        }

        return out;
    }

    /**
     * Counts up to 32 words under keys made of the trimmed word (empty for null) plus a 0..31 hex
     * suffix, keeping case as given. A two-bit mode derived from the hash chooses how tmp
     * advances.
     */
    public Map<String, Integer> tallyWithCase(String[] words) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int activeMask = 864863226;
        int tmp = reverseBytes ^ 0x338cc3fa;

        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int hash = (words[i] == null) ? 0 : words[i].hashCode();
            int t = tmp - (Integer.lowestOneBit(state) ^ tmp ^ (Integer.bitCount(activeMask) ^ acc));
            // Precedence gives ((t | hash) ^ (t & 0xa4)) & 3, which is 0..3; modes 2 and 3 share
            // the else branch.
            int mode = ((t | hash) ^ t & 0xa4) & 3;

            if (mode == 0) {
                tmp = t + (t ^ activeMask);
            } else if (mode == 1) {
                tmp = t * hash;
            } else {
                tmp = t - ((t ^ acc) - (t ^ activeMask));
            }

            acc += (activeMask | activeMask) ^ activeMask & 0x319;
            activeMask += (tmp | acc) ^ tmp & 0x15a ^ state * activeMask;

            for (int r = 0; r < 3; r++) {
                // Subtracts both a right rotation by activeMask's low bits and a left rotation by
                // state's low bits, so acc changes three times per word.
                acc -= Integer.rotateRight(acc, activeMask & 0x1f) + Integer.rotateLeft(acc, state & 0x1f);
                tmp = acc - state - tmp * state;
            }

            String label = (words[i] == null ? "" : words[i].trim());
            // The suffix goes after trimming, so "Go " and "Go" can share a key, while "go" and
            // "Go" cannot.
            label += Integer.toHexString((Integer.rotateLeft(activeMask, 11) - tmp ^ acc) & 0x1f);

            Integer obj = out.get(label);
            out.put(label, (obj == null ? 1 : obj + 1));
        }

        return out;
    }

    /**
     * Spreads up to 64 characters, read in order, over nine counters with weights 1 to 4. A mode
     * taken from an unsigned shift of acc picks one of three updates for acc or k.
     */
    public int[] charBuckets9(String s) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int k = 864862733;
        int h = reverse ^ 0x338cc20d;

        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[9];

        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int t = h - ((h | acc) ^ h & 0x381 ^ (acc + h) * 719);
            // acc >>> (state & 31) is taken first, then & 3 gives 0..3; 2 and 3 share the else
            // branch.
            int mode = acc >>> (state & 0x1f) & 3;

            if (mode == 0) {
                acc ^= (t | acc) ^ acc & 0x34;
            } else if (mode == 1) {
                k ^= k - k + (t << (acc & 0x1f));
            } else {
                // lowestOneBit gives the lowest set bit of the character code, so 'l' (108) gives
                // 4.
                acc = (t >> (k & 0x1f)) + (t ^ Integer.lowestOneBit(c));
            }

            int u = (state + acc) * 71 - (k - c);
            h = (u ^ acc + u) - (Integer.reverse(acc) ^ k);
            // % 9 of a non-negative value gives 0..8, matching the nine counters.
            buckets[((Integer.rotateLeft(k, 17) - h ^ acc) & 0x7fffffff) % 9] += (h & 3) + 1;
        }

        return buckets;
    }

    /**
     * Same shape as the other double scalers: each value's low 32 bits update acc, h and k, and
     * the value is multiplied by a 1..128 factor and divided by |h| + 1.
     */
    public double[] scaleValues(double[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int k = 864863362;
        int h = bitCount ^ 0x338cc482;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);

            // Runs r = 3, 2, 1, for which lowestOneBit(r) is 1, 2, 1.
            for (int r = 3; r > 0; r--) {
                acc ^= (state + k) * 33;
                k ^= (Integer.lowestOneBit(r) ^ h) + ((k | k) ^ k & 0x10a);
            }

            acc += bits + h;
            int t = h ^ acc * state;
            h = t - (t >> (k & 0x1f));
            int u = k - (k + acc) * 503;
            k = u + (Integer.rotateRight(h, state & 0x1f) + (Integer.reverse(u) ^ u));

            out[i] = values[i] * (((Integer.rotateLeft(k, 14) + h ^ acc) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }

        return out;
    }

    /**
     * Encodes up to 32 bytes keyed by salt ^ state. Each input byte only sets a shift distance
     * through its low five bits, and ctr, mix and key carry over, so outputs depend on earlier
     * bytes.
     */
    public byte[] mixBytesKeyed(byte[] data, int salt) {
        int mix = salt ^ state;
        int reverse = Integer.reverse(mix);
        int ctr = 864863343;
        int key = reverse ^ 0x338cc46f;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // ctr * ctr wraps on overflow; ctr 3 gives 3 ^ 9 = 10.
            ctr ^= ctr * ctr;
            mix ^= key >>> (key & 0x1f);

            for (int r = 0; r < 2; r++) {
                ctr += (state + ctr) * 763 - (key + ctr) * 151;
            }

            int t = key + (mix << (b & 0x1f));
            // Precedence gives (t & 0x19) ^ (t | t), and t | t is t.
            key = (t & 0x19 ^ (t | t)) + Integer.rotateRight(mix, state & 0x1f);

            out[i] = (byte) (Integer.rotateLeft(ctr, 4) - key ^ mix);
        }

        return out;
    }

    /**
     * Folds up to 32 longs into one packed long. Each value is reduced to an int by xoring its
     * halves, and a two-bit mode from aux and that int decides whether t or acc is adjusted before
     * base and acc advance. aux keeps its starting value throughout.
     */
    public long foldLongs(long[] arr) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int base = 864863078;
        int aux = bitCount ^ 0x338cc366;

        int size = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < size; i++) {
            long v = arr[i];
            // Xors the two halves, so 0x0000000100000002L gives 1 ^ 2 = 3, and values whose halves
            // xor to the same int fold alike.
            int low = (int) (v ^ v >>> 32);

            int t = base + (base + low) * 941;
            int mod = (aux + low) * 69 & 3;
            if (mod == 0) {
                t ^= (t | t) ^ t & 0x26a ^ acc * aux;
            } else if (mod == 1) {
                acc ^= t << (low & 0x1f);
            } else {
                t -= Integer.highestOneBit(state) ^ acc;
            }

            base = t + Integer.rotateLeft(aux, aux & 0x1f) ^ (acc ^ acc);
            acc ^= Integer.rotateLeft(aux, base & 0x1f);
        }

        // For a null or empty array the loop is skipped and the packed starting values are
        // returned.
        return (long) (Integer.rotateLeft(base, 18) - aux ^ acc) << 32 ^ base & 0xffffffffL;
    }

    /**
     * Returns seed clamped to 0..64 packed longs, derived from m = state ^ seed, p and cnt, which
     * all carry from one step to the next.
     */
    public List<Long> hashSequence(int seed) {
        int m = state ^ seed;
        int bitCount = Integer.bitCount(m);
        int p = 864862573;
        int cnt = bitCount ^ 0x338cc16d;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < n; i++) {
            int t = cnt + (m * p - (m + m));
            int u = m ^ state * p - (t + t) * 645;
            p += Integer.lowestOneBit(t) ^ p ^ u + p;
            // cnt is rebuilt from p alone each step, so its earlier value matters only through t
            // and u.
            cnt = (p + p) * 467;
            m = u - (u + p - (cnt >>> (cnt & 0x1f)));

            out.add(Long.valueOf((long) (Integer.rotateLeft(p, 12) + cnt ^ m) << 32 ^ p & 0xffffffffL));
        }

        return out;
    }

    /**
     * Encodes up to 32 bytes keyed by salt ^ state. Each signed byte enters both arithmetically
     * through (q + b) * 83 and as the shift distance b & 31.
     */
    public byte[] mixBytesAlt(byte[] data, int salt) {
        int q = salt ^ state;
        int reverseBytes = Integer.reverseBytes(q);
        int k = 864862803;
        int acc = reverseBytes ^ 0x338cc253;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = data[i];

            int t = acc + ((q + b) * 83 + state * q);
            acc = t ^ (q << (t & 0x1f)) - Integer.rotateLeft(q, q & 0x1f);

            for (int j = 0; j < 2; j++) {
                // b & 0x1f of a negative byte still gives 0..31; -1 gives 31.
                q -= acc >>> (b & 0x1f);
                k += Integer.bitCount(k) ^ acc;
            }

            q -= (Integer.reverseBytes(k) ^ k) - q * k;

            out[i] = (byte) (Integer.rotateLeft(k, 18) + acc ^ q);
        }

        return out;
    }

    /**
     * Combines two ints with state. Four precomputed step values each drive one round of salt
     * updates, then d, m, p and q are derived from salt and a.
     */
    public int mixPairAlt(int a, int b) {
        int[] steps = new int[4];
        int val = b ^ a ^ state;
        int salt = Integer.reverse(val) ^ 0x338cc3b2;
        steps[0] = (salt + val) * 929;
        steps[1] = salt + salt;
        steps[2] = (864863154 + salt) * 977;
        // Shifts salt by a's low five bits; bits moved past bit 31 are lost.
        steps[3] = salt << (a & 0x1f);

        for (int i = 0; i < 4; i++) {
            // The rounds use steps[0] to steps[3] in order, and each also rotates salt by its own
            // low bits.
            salt -= (steps[i] + salt) * 825 ^ Integer.rotateRight(salt, salt & 0x1f);
        }

        int d = val - salt;
        int m = salt ^ (state + salt) * 511;
        int p = 864863154 - (m - a - (m << (d & 0x1f)));
        int q = d - (d + d) * 375;
        int tmp = q - (a + p + (Integer.reverseBytes(q) ^ p));

        return Integer.rotateLeft(p, 30) - m ^ tmp;
    }

    /**
     * Mixes one int with state in two three-pass loops. The first grows t from either masked or
     * squared terms, and the second changes s or v depending on how v compares with s.
     */
    public int mixOne(int x) {
        int h = state ^ x;
        int t = (Integer.bitCount(h) ^ 0x338cc306) - ((0x338cc306 ^ x) + (Integer.lowestOneBit(h) ^ 0x338cc306));
        // h - h is zero, so s starts at the constant.
        int s = 864862982 + (h - h);
        int v = t << (h & 0x1f);

        for (int i = 0; i < 3; i++) {
            int left;
            int right;
            if (s + v > t) {
                left = (state | v) ^ v & 0x235;
                right = (t | x) ^ t & 0x1c0;
            } else {
                left = s * s;
                right = (t + s) * 121;
            }
            t ^= left + right;
        }

        for (int i = 0; i < 3; i++) {
            // highestOneBit(i) is 0, 1, 2 for i = 0, 1, 2.
            if ((Integer.highestOneBit(i) ^ v) != s) {
                s ^= (v ^ x) - (t ^ s);
            } else {
                v += (t + i) * 675;
            }
        }

        return Integer.rotateLeft(s, 15) + t ^ v - s * v;
    }

    /**
     * Scales up to 32 doubles by a 1..128 factor divided by |h| + 1. Each value's low 32 bits
     * enter k, acc and p, and h carries between elements.
     */
    public double[] scaleRatios(double[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 864862542;
        int h = reverseBytes ^ 0x338cc14e;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);

            int k = p + (Integer.rotateLeft(acc, acc & 0x1f) ^ ((h | bits) ^ h & 0x1fb));
            h = (acc & 0x28e ^ (state | acc)) - (k - h);

            for (int r = 0; r < 4; r++) {
                // k, bits and state do not change inside this loop, so every pass sets acc to the
                // same value, while h takes in all four updates.
                acc = k + bits + (state + k);
                int rotated = Integer.rotateRight(k, h & 0x1f);
                h -= rotated - ((acc | state) ^ acc & 0xa2);
            }

            p = (bits + acc) * 927 - (state + acc);
            out[i] = values[i] * (((Integer.rotateLeft(p, 22) ^ acc ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }

        return out;
    }

    /**
     * Copies entries into a new LinkedHashMap in iteration order, with keys prefix + key + hex
     * suffix. An entry's hash enters only through the branch taken when acc ^ k is non-negative,
     * and v, k and acc carry between entries.
     */
    public Map<String, String> prefixPairs(Map<String, String> input, String prefix) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int v = 864863151;
        int k = reverse ^ 0x338cc3af;

        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            int t = v ^ ((acc | k) ^ acc & 0x23e);
            acc += acc ^ t;
            v = t ^ (Integer.rotateLeft(t, state & 0x1f) ^ t * k);

            // Holds when acc and k have the same sign bit.
            if ((acc ^ k) >= 0) {
                v -= (acc | kh) ^ acc & 0x34e;
            } else {
                k += k ^ v >>> (state & 0x1f);
            }

            result.put(p + key + Integer.toHexString(Integer.rotateLeft(v, 17) - k ^ acc), String.valueOf(e.getValue()));
        }

        return result;
    }

    /**
     * Scans up to 32 elements, updating first, later and second from each value. It returns the
     * last index whose mixed value equals target, or -1 if none matches, which is also the result
     * for null or empty input.
     */
    public int locateMatch(int[] series, int target) {
        int first = state ^ target;
        int reverse = Integer.reverse(first);
        int later = 864862911;
        int second = reverse ^ 0x338cc2bf;

        int len = (series == null) ? 0 : Math.min(series.length, 32);
        int chosen = -1;

        for (int i = 0; i < len; i++) {
            int value = series[i];
            later += second - value ^ (Integer.bitCount(second) ^ later);
            first -= later + first;
            second = first + value;

            for (int r = 0; r < 3; r++) {
                // Compares later shifted by its own low bits with later itself; the shift can push
                // bits out or flip the sign, while later 1 shifts to 2, which is not smaller.
                if (later << (later & 0x1f) < later) {
                    first -= (second | first) ^ second & 0x271;
                } else {
                    later += first * second ^ later * first;
                }
            }

            if ((Integer.rotateLeft(later, 24) ^ first ^ second) == target) {
                // Overwritten on every match, so a later match replaces an earlier one.
                chosen = i;
            }
        }

        return chosen;
    }

    /**
     * Folds up to a 16 by 16 block of a ragged int array into one packed long, reading each row
     * right to left and skipping null rows; h, k and acc carry through every element.
     */
    public long digestNested(int[][] pairs) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int k = 864862502;
        int h = reverseBytes ^ 0x338cc126;

        int rows = (pairs == null) ? 0 : Math.min(pairs.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] cols = pairs[i];
            if (cols != null) {
                int maxCols = Math.min(cols.length, 16);
                for (int j = 0; j < maxCols; j++) {
                    int val = cols[(maxCols - 1) - j];

                    h = (h ^ Integer.bitCount(val)) - (acc << (acc & 0x1f));
                    int d = k + k;
                    k -= (d + val) * 617;
                    // mode comes from byte-reversed state xored with d, masked to 0..3, one branch
                    // each.
                    int mode = (Integer.reverseBytes(state) ^ d) & 3;
                    if (mode == 0) {
                        d ^= (val | k) ^ k & 0xfd;
                    } else if (mode == 1) {
                        k = k * k ^ h - h;
                    } else if (mode == 2) {
                        h += (d | h) ^ d & 0x24e ^ k * d;
                    } else {
                        d ^= Integer.rotateLeft(h, d & 0x1f);
                    }

                    int mixed = d ^ d + k;
                    acc = mixed ^ mixed - state;

                    int rotated = Integer.rotateLeft(acc, k & 0x1f);
                    acc -= rotated - (h + state);
                    k += state * acc;
                }
            }
        }

        // The high word is (rotateLeft(k, 19) + h) ^ acc and the low word is k as unsigned.
        return (long) (Integer.rotateLeft(k, 19) + h ^ acc) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Derives one int per element from a four-way mode on h + acc and a four-pass loop, then
     * selection-sorts the derived ints ascending or descending.
     */
    public int[] sortMixed(int[] data, boolean descending) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int k = 864863153;
        int h = reverse ^ 0x338cc3b1;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];
            // Precedence gives (h + acc) & 3, which is 0..3.
            int mode = h + acc & 3;
            if (mode == 0) {
                k = (state + acc) * 307;
            } else if (mode == 1) {
                h += Integer.bitCount(v) ^ k;
            } else if (mode == 2) {
                h += Integer.rotateLeft(h, k & 0x1f) - state * h;
            } else {
                h += Integer.highestOneBit(h) ^ acc;
            }

            h ^= ((h | v) ^ h & 0x3b7) - Integer.rotateRight(k, acc & 0x1f);
            int t = h - v - Integer.rotateLeft(k, k & 0x1f);
            int w = h + h + (t & 0x3aa ^ (t | k));
            k ^= k + v;

            for (int r = 3; r >= 0; r--) {
                h -= w - k;
                // w += w + r doubles w and adds r = 3, 2, 1, 0 across the passes; before each
                // doubling, h drops by w - k.
                w += w + r;
            }

            acc = w - ((Integer.highestOneBit(k) ^ w) - (v ^ w));
            out[i] = Integer.rotateLeft(k, 3) - h ^ acc;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Same selection sort as in sortInts: strict comparisons keep the earliest of equal
            // values as best.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into pieces, closing a piece when bits 0 and 2 of a
     * mixed value are both clear; the pieces rejoin to that prefix and none is empty.
     */
    public List<String> splitChunks(String input) {
        int current = state;
        int reverseBytes = Integer.reverseBytes(current);
        int k = 864863046;
        int h = reverseBytes ^ 0x338cc346;
        // Reassigning the parameter turns null into an empty string, so the length call below
        // always has a string.
        input = input == null ? "" : input;

        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder bucket = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);

            int t = h ^ (k ^ ch ^ (Integer.reverseBytes(k) ^ h));
            int u = Integer.rotateRight(k, k & 0x1f) ^ (k + t) * 961;
            // current is the threshold here, and the else branch changes it, so later characters
            // face a moving threshold.
            if ((Integer.reverseBytes(t) ^ u) < current) {
                t = t ^ ch ^ current * u;
                u ^= u * u;
            } else {
                current += (u | u) ^ u & 0x9f;
            }

            int[] terms = new int[2];
            int w = t + ((current ^ u) + (u - state));
            terms[0] = (current | ch) ^ current & 0x2fb;
            terms[1] = (u + w) * 543;
            for (int r = 0; r < 2; r++) {
                // Precedence gives u ^ u ^ (terms[r] + current), and u ^ u is 0, so w gains
                // terms[0] + current, then terms[1] + current.
                w += u ^ u ^ terms[r] + current;
            }

            k = Integer.rotateRight(w, current & 0x1f) - (Integer.lowestOneBit(ch) ^ current);
            h = w - current;

            bucket = bucket.append(ch);
            // & 5 tests bits 0 and 2 together: a mixed value of 8 closes a piece, while 1 or 4
            // does not.
            if (((Integer.rotateLeft(k, 15) - h ^ current) & 5) == 0) {
                chunks.add(bucket.toString());
                bucket = new StringBuilder();
            }
        }

        if (bucket.length() > 0) {
            chunks.add(bucket.toString());
        }

        return chunks;
    }

    /**
     * Like locateMatch, returns the last index among the first 32 whose mixed value equals target,
     * or -1; the value compared here is (rotateLeft(later, 16) - second) ^ first.
     */
    public int findMatchIndex(int[] series, int target) {
        int first = state ^ target;
        int reverseBytes = Integer.reverseBytes(first);
        int later = 864862502;
        int second = reverseBytes ^ 0x338cc126;

        int len = (series == null) ? 0 : Math.min(series.length, 32);
        int chosen = -1;

        for (int i = 0; i < len; i++) {
            int value = series[i];
            // first - first is zero, so second becomes -((second + later) * 53).
            second = first - first - (second + later) * 53;
            int t = first - ((first >>> (second & 0x1f)) + (second ^ second));
            later = (second + t) * 15 - (later - second) ^ later;
            first = t + ((later + later) * 487 ^ Integer.rotateLeft(second, later & 0x1f)) ^ (later ^ value);

            for (int r = 2; r >= 0; r--) {
                if ((state ^ later) == second) {
                    second ^= Integer.reverse(later);
                } else {
                    second += Integer.lowestOneBit(r) ^ second;
                }
            }

            // mode is 0..3; 2 and 3 share the else branch.
            int mode = 3 & (later ^ second);
            if (mode == 0) {
                later ^= ((first | state) ^ first & 0x189) + state * second;
            } else if (mode == 1) {
                first = later - later - (first ^ second);
            } else {
                second += first - value ^ (state ^ second);
            }

            // A later match overwrites chosen.
            if ((Integer.rotateLeft(later, 16) - second ^ first) == target) {
                chosen = i;
            }
        }

        return chosen;
    }

    /**
     * Maps up to 32 ints to outputs, with first, second and h carried across elements, so each
     * output depends on its element and all elements before it.
     */
    public int[] mixAccumulate2(int[] data) {
        int first = state;
        int reverseBytes = Integer.reverseBytes(first);
        int second = 864863030;
        int h = reverseBytes ^ 0x338cc336;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            // Adds (data[i] | h) ^ (h & 0x34b) to first.
            first += (data[i] | h) ^ h & 0x34b;
            int sq = first * first;
            second -= Integer.rotateRight(first, h & 0x1f) + sq;
            h ^= first + first - sq;

            for (int r = 0; r < 3; r++) {
                first += Integer.rotateRight(first, second & 0x1f);
                second ^= (state ^ first) + (Integer.reverse(first) ^ second);
            }

            out[i] = Integer.rotateLeft(second, 4) - h ^ first;
        }

        return out;
    }

    /**
     * Folds up to 32 longs into one packed long. Each value's halves are xored into hash, which
     * sets q, and current and t advance from q.
     */
    public long foldLongArray(long[] values) {
        int t = state;
        int reverse = Integer.reverse(t);
        int current = 864862733;
        int q = reverse ^ 0x338cc20d;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long wide = values[i];
            // wide >>> 32 brings the high half down unsigned, so the cast keeps low ^ high.
            int hash = (int) (wide ^ (wide >>> 32));

            for (int r = 0; r < 3; r++) {
                Integer.bitCount(t);
            }

            q = current & 0x117 ^ (current | hash);
            t = current + current;
            current ^= (Integer.lowestOneBit(state) ^ q) + (state + q) * 119;
        }

        // A null or empty array returns the packed starting values.
        return (long) (Integer.rotateLeft(current, 4) - q ^ t) << 32 ^ current & 0xffffffffL;
    }

    /**
     * Places the values x ^ n into six buckets keyed 0..5 in a TreeMap, iterated in ascending key
     * order; acc, p and n carry between elements, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketByMod6(int[] vals) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int p = 864862704;
        int n = bitCount ^ 0x338cc1f0;

        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int x = vals[i];
            int mod = n - (p ^ state);
            int m = (acc ^ ((acc + mod) * 569 ^ p + acc)) - mod * state;
            acc = m + (((m | m) ^ m & 0x112) - (p << (state & 0x1f)));
            int r = Integer.reverse(p) ^ p;
            p -= r ^ ((acc | state) ^ acc & 0x329);

            // Uses wrapping addition, so the result differs from acc > 0 when mod + acc overflows.
            if (mod + acc > mod) {
                int shift = p & 0x1f;
                n = (p >>> shift) - (p - state);
                acc = Integer.rotateRight(acc, shift) ^ p >> (n & 0x1f);
            } else {
                n = mod - (Integer.lowestOneBit(state) ^ acc);
            }

            // & 0x7fffffff keeps the value non-negative, so % 6 gives 0..5.
            int b = ((Integer.rotateLeft(p, 24) - n ^ acc) & 0x7fffffff) % 6;
            List<Integer> bucket = out.get(b);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(b, bucket);
            }
            bucket.add(Integer.valueOf(x ^ n));
        }

        return out;
    }
}
