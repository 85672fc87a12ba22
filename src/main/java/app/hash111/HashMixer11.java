/*
 * Deterministic mixing routines that turn ints, strings, arrays of ints, longs and doubles, and
 * int matrices into hashes, split points, weighted bucket counts, groupings, scaled copies, sorted
 * mixes and generated sequences of longs. Each routine seeds a few local int accumulators from the
 * public state field and folds every input element through fixed arithmetic, shifts and rotations.
 * It then reads the final accumulators to build its result. No method writes state, so calls share
 * nothing through it. Null inputs count as empty, and inputs are capped at 64 characters, 32 array
 * elements or a 16 by 16 matrix before processing.
 */
package app.hash111;

import app.hash37.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic mixing, splitting and bucketing routines keyed by {@link #state}. */
public final class HashMixer11 {
    /**
     * Seed read by every routine, both when locals are initialised and again inside loops; it is
     * public and mutable, so a change made during a call would mix old and new values in that
     * call's result.
     */
    public int state = 960353;
    public final long salt;

    public HashMixer11() {
        salt = 788274473L;
    }

    /**
     * Walks the first up to 64 characters from last to first and appends each to the current
     * segment. A segment closes after a character whenever bits 1 and 2 of the mixed value are
     * both zero. Because the append comes before the test, no segment is empty, and the joined
     * parts give the scanned prefix reversed: for "abc" they join to "cba".
     */
    public String[] splitByHash(String input) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 788275287;
        int h = reverseBytes ^ 0x2efc2057;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            // Indexes back from n, not from s.length(), so a 100-character input is read from its
            // 64th character down to its first, and the last 36 characters are never seen.
            char ch = s.charAt(n - 1 - pos);
            // Because & binds tighter than ^, this is ((h | ch) ^ (h & 0x120)) & 3, a selector
            // from 0 to 3. The same (a | b) ^ a & m shape recurs throughout the class with that
            // grouping. Selectors 1 and 2 leave mix and acc unchanged here.
            int path = ((h | ch) ^ h & 0x120) & 3;
            if (path != 0) {
                if (path != 1 && path != 2) {
                    acc = (mix + mix) * 509;
                }
            } else {
                mix ^= ((h | h) ^ h & 0x16) - (h + acc);
            }
            int step = (mix + mix) * 197;
            h = step + (((acc | step) ^ acc & 0x37b) - (step + ch));
            acc += Integer.reverse(state) ^ mix ^ Integer.rotateLeft(acc, state & 0x1f);
            current.append(ch);
            // Mask 6 tests bits 1 and 2, so a cut happens when the value modulo 8 is 0 or 1. For
            // example, 9 (binary 1001) cuts and 10 (binary 1010) does not.
            if (((Integer.rotateLeft(acc, 8) ^ mix ^ h) & 6) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the unfinished segment. The length check keeps an empty trailing string out, so
        // empty or null input returns a zero-length array.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns a copy of at most 32 elements, each multiplied by a factor from 1 to 128 and divided
     * by |h| + 1, using the mix state after that element. Zero stays zero, and the sign of every
     * value is kept because both factor and divisor are positive.
     */
    public double[] scaleValues(double[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 788275275;
        int h = bitCount ^ 0x2efc204b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Keeps only the low 32 bits of the IEEE bit pattern, so values whose patterns differ
            // only in the high word, such as 1.0 and 2.0, feed the same bits into the mix.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            for (int round = 0; round < 2; round++) {
                // The product can overflow to a negative int, and negative or overflowing products
                // are what send a round to the else branch.
                if ((h + round) * 905 > round) {
                    acc -= mix ^ acc ^ (mix + mix) * 769;
                } else {
                    mix += (Integer.bitCount(round) ^ mix) + (h - mix);
                }
            }
            int path = h + acc & 3;
            if (path != 0) {
                if (path != 1) {
                    acc += Integer.rotateLeft(h, state & 0x1f) + (h - h);
                } else {
                    h = Integer.rotateLeft(h, bits & 0x1f);
                    int delta = Integer.highestOneBit(mix) ^ acc;
                    h -= delta;
                }
            } else {
                int delta = (acc | acc) ^ acc & 0x388;
                h -= delta;
            }
            int t = mix - (Integer.reverse(state) ^ h) ^ (acc ^ bits);
            // Parses as h ^ rotateLeft(t, h & 0x1f) ^ ((t ^ acc) - (t >> (acc & 0x1f))), because
            // additive operators bind tighter than shifts and both bind tighter than ^.
            h = h ^ Integer.rotateLeft(t, h & 0x1f) ^ (t ^ acc) - (t >> (acc & 0x1f));
            mix = t - (t >> (bits & 0x1f));
            // The factor is 1 to 128, taken from the low 7 bits. Casting h to double before
            // Math.abs keeps Integer.MIN_VALUE positive, so the divisor is at least 1. Example:
            // masked bits 9 give factor 10 and h = -4 gives divisor 5, so 3.0 becomes 3.0 * 10 / 5
            // = 6.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 9) + h ^ mix) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same cut-after-append segmentation as the array-returning splitters, but scans the
     * first 64 characters in order and tests a single bit, bit 2, of the combined value. It
     * returns a mutable ArrayList whose parts join back to the scanned prefix.
     */
    public List<String> splitToList(String input) {
        int bitCount = Integer.bitCount(state);
        int acc = 788274608;
        int h = bitCount ^ 0x2efc1db0;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            for (int round = 0; round < 1; round++) {
                if (acc - h > round) {
                    acc = (acc + acc) * 167 + h * ch;
                } else {
                    h ^= Integer.rotateLeft(acc, acc & 0x1f);
                }
            }
            int shift = ch & 0x1f;
            int rot = Integer.rotateRight(h, shift);
            h = (h - (state * h ^ rot - ch) + acc) * 449 - (acc + rot);
            for (int round = 0; round < 2; round++) {
                if ((acc ^ round) <= 14) {
                    // Parses as h += (rot - rot) ^ (acc << (h & 0x1f)). The subtraction is zero,
                    // so this adds acc shifted by the low five bits of h.
                    h += rot - rot ^ acc << (h & 0x1f);
                } else {
                    acc += (state + h) * 599;
                }
            }
            int mix = state;
            current.append(ch);
            // The cut test uses the rot and shift computed for this character, with mix freshly
            // reset to state at the top of each iteration.
            if (((Integer.rotateLeft(acc, 18) ^ rot + (rot + mix + ((mix | rot) ^ rot & 0xc5))
                    - ((acc >>> (acc & 0x1f)) + (acc >> shift)) ^ h) & 4) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result;
    }

    /**
     * Tallies 16 weighted buckets over the first up to 64 characters, read from last to first.
     * Each character adds 1 to 4 to one bucket, so the total lies between n and 4n, and an empty
     * string yields 16 zeros.
     */
    public int[] countBuckets(String input) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 788275060;
        int h = reverse ^ 0x2efc1f74;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(n - 1 - pos);
            mix = (mix | acc) ^ acc & 0x15d;
            for (int round = 0; round < 2; round++) {
                // Compares acc - state with the round number, 0 then 1. The else branch runs only
                // when that difference equals the current round.
                if (acc - state != round) {
                    h += (acc + mix) * 567;
                } else {
                    acc = h + mix;
                }
            }
            int t = h - Integer.rotateLeft(acc, acc & 0x1f);
            int u = (state + mix) * 659;
            h = t ^ t - ch;
            acc = (u + h) * 917;
            // Clearing the sign bit keeps the index in 0..15. For instance, -5 & 0x7fffffff is
            // 2147483643, whose remainder by 16 is 11. The weight (h & 3) + 1 is 1 to 4, so h = 6
            // adds 3.
            buckets[((Integer.rotateLeft(acc, 23) - h ^ mix) & 0x7fffffff) % 16] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces min(64, max(0, length)) longs, so a negative length gives an empty list and 100
     * gives 64. The unclamped length is still xored into the seed, so lengths 64 and 100 start
     * from different k.
     */
    public List<Long> generateLongs(int length) {
        int k = state ^ length;
        int reverseBytes = Integer.reverseBytes(k);
        int d = 788275300;
        int e = reverseBytes ^ 0x2efc2064;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < max; idx++) {
            int t = e + (e - k);
            // Parses as d -= ((d | idx) ^ (d & 0x2a3)) - (t << (d & 0x1f)).
            d -= ((d | idx) ^ d & 0x2a3) - (t << (d & 0x1f));
            k ^= d - k;
            e = Integer.rotateRight(t, t & 0x1f) ^ (k ^ idx);
            for (int round = 0; round < 2; round++) {
                d -= k + e ^ Integer.rotateRight(k, k & 0x1f);
                e -= e << (state & 0x1f);
            }
            // Packs two ints into one long: the high word from the rotated mix and the low word
            // from d. Masking d to 32 unsigned bits stops a negative d from sign-extending into
            // the high word. Example: high int 1 and d = -1 give 0x00000001FFFFFFFF.
            out.add((long) (Integer.rotateLeft(d, 24) - e ^ k) << 32 ^ d & 0xffffffffL);
        }
        return out;
    }

    /**
     * Derives int mixers from x, y and state, builds two positive longs from |x| and |y|, and
     * returns their greatest common divisor xored with a final mix.
     */
    public long gcdMix(int x, int y) {
        int p = x ^ y ^ state;
        int q = Integer.reverseBytes(p) ^ 0x2efc2086;
        // Parses as q ^ (1018459956 + (lowestOneBit(q) ^ p)).
        int r = q ^ 1018459956 + (Integer.lowestOneBit(q) ^ p);
        int s = p - (0x2efc2086 ^ p) ^ 0xbbf082;
        for (int round = 4; round > 0; round--) {
            // r is not changed inside this loop, so each round xors in the same shifted r plus a
            // term that varies only with round.
            s = s ^ r >> (r & 0x1f) ^ (0x2efc2086 ^ round) + 12316802;
        }
        int t = r - (788275334 + x) * 907;
        for (int round = 0; round < 3; round++) {
            s ^= t * 788275334 ^ s - t;
        }
        int u = s ^ t + x;
        // Taking abs of the long keeps Integer.MIN_VALUE at 2147483648 instead of leaving it
        // negative. Adding (u & 0xff) + 1 makes mx at least 1, and my is |y| + 135, so neither
        // operand starts at zero.
        long mx = Math.abs((long) x) + (u & 0xff) + 1L;
        long my = Math.abs((long) y) + 134 + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // The loop ends when the divisor reaches 0, leaving the divisor in prev. Trace for 12
            // and 18: (12,18) then (18,12) then (12,6) then (6,0), so prev = 6. Both operands stay
            // below about 2^31 + 256, so long arithmetic cannot overflow.
            long prev = mx;
            mx = my;
            if (mx == 0L) {
                // The int mask is sign-extended to long before the xor, so a negative mask also
                // flips all 32 high bits of the result.
                return prev ^ (u ^ Integer.rotateLeft(788275334, 1) ^ t);
            }
            my = prev % mx;
        }
    }

    /**
     * Uses the same factor and divisor shape as scaleValues, with a different mixing schedule
     * driven by the low 32 bits of each value's bit pattern.
     */
    public double[] scaleSamples(double[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 788274508;
        int h = reverseBytes ^ 0x2efc1d4c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int step = (acc + h) * 227;
            int diff = step - bits;
            mix ^= step ^ bits ^ diff;
            // diff is step - bits, so step - diff equals bits in wrapping int arithmetic. acc
            // therefore carries this value's low bits into the rounds below and into the next
            // element.
            acc = step - diff;
            for (int round = 0; round < 2; round++) {
                mix ^= acc - mix + mix * acc;
                h ^= h - state;
            }
            h ^= Integer.rotateRight(mix, h & 0x1f);
            for (int round = 0; round < 4; round++) {
                h ^= h * mix - (mix ^ h);
            }
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 23) + h ^ mix) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Hashes one int with state over three rounds. mix stays equal to state throughout, so the
     * branch depends only on whether state ^ h equals the round index, and the final rotate term
     * is fixed for a given state.
     */
    public int mixInt(int value) {
        int k = value ^ state;
        int h = Integer.reverseBytes(k) ^ 0x2efc1d6d;
        // Parses as k - ((0x2efc1d6d | h) ^ (h & 0x3bd)).
        int t = k - ((0x2efc1d6d | h) ^ h & 0x3bd);
        int mix = state;
        int acc = t + t * t;
        for (int round = 0; round < 3; round++) {
            if ((mix ^ h) != round) {
                acc -= h + h - (state + mix);
            } else {
                acc += mix - acc ^ (mix ^ round);
            }
        }
        return acc ^ Integer.rotateLeft(mix, 11) ^ h;
    }

    /**
     * Assigns each of the first up to 32 values to a bucket 0..3 and stores v ^ h in that bucket's
     * list. The TreeMap returns buckets in ascending key order, each list keeps input order, and
     * only buckets that received a value appear; null input yields an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int carry = 788275006;
        int h = reverseBytes ^ 0x2efc1f3e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int base = state;
            // (h ^ h) is 0, so this is carry ^= -(mix + base).
            carry ^= (h ^ h) - (mix + base);
            int t = mix + (Integer.bitCount(base) ^ carry);
            mix = t + ((h << (t & 0x1f)) - h * t);
            for (int round = 0; round < 1; round++) {
                int u = mix + (Integer.rotateRight(carry, carry & 0x1f) - ((mix | v) ^ mix & 0x1ef));
                mix = Integer.rotateRight(u, u & 0x1f);
            }
            Integer.rotateRight(carry, h & 0x1f);
            for (int round = 0; round < 2; round++) {
                carry += mix ^ carry;
            }
            int bucket = ((Integer.rotateLeft(carry, 30) ^ mix ^ h) & 0x7fffffff) % 4;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // h is never reassigned in this method, so every stored value is xored with the same h
            // derived from state alone. Xoring a stored entry with that h again gives back the
            // input.
            list.add(v ^ h);
        }
        return map;
    }

    /**
     * Six-bucket variant that reads characters forward. Each character adds 1 to 4 to bucket
     * ((...) & 0x7fffffff) % 6, so the bucket total lies between n and 4n.
     */
    public int[] countBuckets6(String input) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 788275085;
        int h = bitCount ^ 0x2efc1f8d;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            int step;
            // Compares a signed int with a char promoted to the range 0..65535, so a negative left
            // side always takes the first branch.
            if ((Integer.reverse(state) ^ h) < ch) {
                h ^= (h + mix) * 135 + (h ^ acc);
                step = (state + acc) * 655;
            } else {
                step = (h | ch) ^ h & 0x375;
            }
            int t = h + step ^ (acc + ch) * 701;
            int u = t - (mix >>> (t & 0x1f));
            acc -= u * mix;
            // (mix ^ mix) is 0, so h becomes u.
            h = u - (mix ^ mix);
            // Parses as (mix & 0x255) ^ (ch | mix).
            mix = mix & 0x255 ^ (ch | mix);
            buckets[((Integer.rotateLeft(acc, 9) - h ^ mix) & 0x7fffffff) % 6] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds mixers from x, y and state, then returns the gcd of |x| + (w & 0xff) + 1 and |y| + (r
     * & 0xff) + 1, xored with a final mix. Both operands are at least 1.
     */
    public long hashPair(int x, int y) {
        int p = x ^ y ^ state;
        Integer.bitCount(p);
        int q = state + 788274736 - (788274736 + x) * 619;
        int r = 788274736 - (p - x);
        for (int round = 0; round < 2; round++) {
            int mix = state;
            // Parses as r += (q << (mix & 0x1f)) ^ (p - p). Since p - p is 0, this adds q shifted
            // by the low five bits of state.
            r += q << (mix & 0x1f) ^ p - p;
            q ^= (mix | r) ^ r & 0x1c5;
        }
        int s = q + (r >>> (r & 0x1f));
        int t = p + (r - p + (p + x) * 555);
        int doubled = s + s;
        // doubled is even, so path is 0 or 2. Path 2 selects s + (t >>> (state & 0x1f)), and path
        // 0 selects the expression after the final colon.
        int path = doubled & 3;
        int u = path != 0 ? path != 1 ? s + (t >>> (state & 0x1f)) : (state ^ t) - ((t | r) ^ t & 0xe)
                : ((s | t) ^ t & 0x32b) + doubled;
        int w = t + (t - r);
        long mx = Math.abs((long) x) + (w & 0xff) + 1L;
        long my = Math.abs((long) y) + (r & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = mx;
            mx = my;
            if (mx == 0L) {
                // Parses as prev ^ (w ^ (rotateLeft(r, 26) - u)), with the int sign-extended
                // before the xor.
                return prev ^ (w ^ Integer.rotateLeft(r, 26) - u);
            }
            my = prev % mx;
        }
    }

    /**
     * Uses the same length clamp and long packing as generateLongs, but a different update in
     * which k depends on whether k * k, a wrapping product, is at least u.
     */
    public List<Long> generateMixedLongs(int length) {
        int k = state ^ length;
        int reverseBytes = Integer.reverseBytes(k);
        int d = 788274501;
        int e = reverseBytes ^ 0x2efc1d45;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < max; idx++) {
            int t = d + k * d;
            int mix = state;
            int u = t ^ ((e | mix) ^ e & 0x2bb ^ (t + k) * 545);
            // Parses as e -= (e - mix) + rotateRight(u, u & 0x1f). The old e cancels, leaving e =
            // mix - rotateRight(u, u & 0x1f).
            e -= e - mix + Integer.rotateRight(u, u & 0x1f);
            if (k * k >= u) {
                k ^= e * e;
            } else {
                k = k + e + (Integer.reverse(u) ^ e);
            }
            d = Integer.rotateRight(k, k & 0x1f) ^ (e ^ k);
            out.add((long) (Integer.rotateLeft(d, 6) + e ^ k) << 32 ^ d & 0xffffffffL);
        }
        return out;
    }

    /**
     * Places up to 32 values into TreeMap keys 0..13 in ascending order. Each value is stored as v
     * ^ h with h updated before the store, so equal inputs at different positions generally store
     * different numbers.
     */
    public Map<Integer, List<Integer>> groupByModulo14(int[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 788275140;
        int h = reverseBytes ^ 0x2efc1fc4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            Integer.rotateLeft(acc, acc & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Four rounds of multiply-by-383, with mix re-added each time; int overflow wraps.
                acc = (acc + mix) * 383;
            }
            acc -= (mix ^ h) - h * v;
            mix -= ((h | mix) ^ h & 0x300) - (Integer.lowestOneBit(h) ^ acc);
            h ^= mix * v;
            int bucket = ((Integer.rotateLeft(acc, 20) + h ^ mix) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ h);
        }
        return map;
    }

    /**
     * Reads the first up to 32 values from last to first into buckets 0..7. It uses a
     * LinkedHashMap, so keys come back in the order each bucket was first hit rather than sorted.
     */
    public Map<Integer, List<Integer>> groupReversed(int[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 788275389;
        int h = bitCount ^ 0x2efc20bd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            for (int round = 2; round >= 0; round--) {
                // Rounds run with 2, 1, 0. If acc - state is outside 0..2, every round takes the
                // else branch and h ends as mix * 21 from the final round-0 pass, discarding the
                // earlier h.
                if (acc - state == round) {
                    h += Integer.bitCount(v) ^ mix ^ state * h;
                } else {
                    h = (mix + round) * 21;
                }
            }
            int t = mix + (Integer.lowestOneBit(state) ^ mix);
            int u = acc - (t - h + ((acc | v) ^ acc & 0x39c));
            mix = t ^ (h * v ^ t - u);
            acc = u + (u - mix);
            int bucket = ((Integer.rotateLeft(acc, 18) - h ^ mix) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ h);
        }
        return map;
    }

    /**
     * Hashes one int. It derives u and acc from value and state, folds the bit counts of three
     * u-based table entries into acc, then finishes with a multiply and an xor by fixed constants.
     */
    public int mixWithTable(int value) {
        int[] table = new int[3];
        int k = value ^ state;
        int h = Integer.reverseBytes(k) ^ 0x2efc1d3a;
        // Parses as k ^ (h >>> 26), so only the top six bits of h reach t.
        int t = k ^ h >>> 26;
        // (t | t) is t, and the whole line parses as t ^ ((t ^ (t & 0x54)) + (h ^ (h & 0x2e3))); a
        // ^ (a & m) is a with the bits of m cleared.
        int u = t ^ ((t | t) ^ t & 0x54) + ((h | h) ^ h & 0x2e3);
        int acc = h + (((h | 0x2efc1d3a) ^ h & 0x23b) - (Integer.bitCount(h) ^ u));
        table[0] = (u + u) * 127;
        table[1] = state * u;
        table[2] = u * 788274490;
        for (int j = 0; j < 3; j++) {
            // Each entry contributes only its bit count, 0 to 32, so entries with equal popcount
            // affect acc alike.
            acc ^= (Integer.bitCount(table[j]) ^ 0x2efc1d3a) + (acc >>> (acc & 0x1f));
        }
        return 788274490 * acc ^ Integer.rotateLeft(788274490, 8) ^ acc;
    }

    /**
     * One-int hash whose branch compares w * mix, a wrapping product, with value. The branch taken
     * decides whether acc is rebuilt from u or w becomes -u.
     */
    public int mixBranch(int value) {
        int k = state ^ value;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 788275002;
        int h = reverseBytes ^ 0x2efc1f3a;
        int t = k ^ ((k | h) ^ k & 0x2b4);
        int u = t + ((788275002 + value) * 603 ^ ((h | t) ^ h & 0x2e8));
        int w = h + ((u | value) ^ u & 0x245);
        int mix = state;
        if (w * mix < value) {
            u -= (u ^ value) - (u ^ w);
            acc = 0x2efc1f3a ^ mix + u;
        } else {
            // w - (w + u) is -u.
            w -= w + u;
        }
        int r = w - ((acc >> (w & 0x1f)) - u * w);
        return Integer.rotateLeft(acc - ((value | u) ^ u & 0x125), 6) + r ^ u;
    }

    /**
     * Forward scan over up to 64 characters that cuts when bits 1 and 2 of the combined value are
     * zero. It returns a List whose parts join back to the scanned prefix.
     */
    public List<String> splitByMarker(String input) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 788275316;
        int h = reverse ^ 0x2efc2074;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            // ch widens to an int with a zero high half, so Integer.reverse(ch) places the
            // character's bits in the high half.
            int t = mix ^ (Integer.reverse(ch) ^ h ^ (mix + h) * 375);
            int u = h + (Integer.reverse(t) ^ acc ^ ((t | t) ^ t & 0x22f));
            int w = t - (u ^ ch);
            acc = (acc ^ u) + (w + w) * 759;
            for (int round = 4; round > 0; round--) {
                // Parses as u -= (acc >>> (u & 0x1f)) ^ (u - state).
                u -= acc >>> (u & 0x1f) ^ u - state;
                acc = Integer.rotateRight(u, round & 0x1f) + (u ^ w);
            }
            // rotateLeft keeps every bit, so this is a signed test: any rotation with the top bit
            // set is negative and takes the else branch.
            if (Integer.rotateLeft(u, u & 0x1f) > 11) {
                u += (acc >>> (w & 0x1f)) + Integer.rotateLeft(acc, acc & 0x1f);
                mix = w ^ (acc ^ u) + (acc - w);
            } else {
                mix = w + ((Integer.lowestOneBit(ch) ^ w) - w * u);
            }
            h = u + (((u | mix) ^ u & 0xae) + (state ^ u));
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 20) - h ^ mix) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns each, skipping null rows and reading each row right
     * to left. It packs the final accumulators into one long; a null or empty matrix returns the
     * packed starting values.
     */
    public long hashMatrix(int[][] matrix) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 788274606;
        int h = reverseBytes ^ 0x2efc1dae;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // matrix[r] is row, and cols - 1 - c walks from index cols - 1 (the 16th
                    // element, or the last if the row is shorter) back to index 0.
                    int v = matrix[r][cols - 1 - c];
                    int shift = mix & 0x1f;
                    int t = acc + (acc - h + (acc >> shift));
                    int tShift = t & 0x1f;
                    acc = t - (Integer.rotateRight(t, tShift) ^ t >> tShift);
                    int u = Integer.reverseBytes(mix) ^ acc;
                    int base = state;
                    h ^= u - (mix + base) * 753;
                    // Parses as ((acc | h) ^ (acc & 0x1b2)) & 3. Op 0 subtracts 2h from acc, 1
                    // changes mix, 2 folds v into acc, and 3 subtracts h ^ mix from h. Only op 2
                    // reads the element v.
                    int op = ((acc | h) ^ acc & 0x1b2) & 3;
                    if (op != 0) {
                        if (op != 1) {
                            if (op != 2) {
                                if (op != 3) {
                                    h ^= h * h ^ ((mix | h) ^ mix & 0x335);
                                } else {
                                    h -= h ^ mix;
                                }
                            } else {
                                // Parses as acc ^= (acc << shift) ^ (acc - v).
                                acc ^= acc << shift ^ acc - v;
                            }
                        } else {
                            mix ^= (mix | base) ^ mix & 0x36e;
                        }
                    } else {
                        acc -= h + h;
                    }
                    Integer.rotateRight(acc, acc & 0x1f);
                    for (int j = 0; j < 2; j++) {
                        acc ^= Integer.bitCount(h);
                    }
                }
            }
        }
        // The high word mixes rotated acc, h and mix; the low word is acc, masked so it does not
        // sign-extend.
        return (long) (Integer.rotateLeft(acc, 19) + h ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Starts from y ^ x, which is symmetric, but then uses x alone for shift amounts and a
     * comparison, so swapping x and y can change the result.
     */
    public int combinePair(int x, int y) {
        int p = y ^ x ^ state;
        int q = Integer.reverse(p) ^ 0x2efc1d79;
        int r = 788274553 - (0x2efc1d79 ^ p);
        // (r ^ p) & 3 is 0 to 3. Path 3 shifts q by x into p, 2 adjusts q, 1 adjusts r, and 0
        // rotates p by x.
        int path = (r ^ p) & 3;
        if (path != 0) {
            if (path != 1) {
                if (path != 2) {
                    if (path != 3) {
                        q -= (state + p) * 479;
                    } else {
                        // Parses as p ^ state ^ (q << (x & 0x1f)).
                        p = p ^ state ^ q << (x & 0x1f);
                    }
                } else {
                    q += ((q | r) ^ q & 0x13) + (r >> (r & 0x1f));
                }
            } else {
                r -= (r | x) ^ r & 0x3b ^ Integer.rotateRight(q, x & 0x1f);
            }
        } else {
            p ^= Integer.rotateRight(p, x & 0x1f);
        }
        // Signed comparison of the rotated p with x.
        if (Integer.rotateRight(p, r & 0x1f) > x) {
            r = p * p;
            p ^= r - state ^ (p ^ r);
        } else {
            q += r << (x & 0x1f);
        }
        int rot = Integer.rotateLeft(r, r & 0x1f);
        int mix = state;
        int s = p - (rot + ((r | mix) ^ r & 0x2a8));
        int t = (s ^ r) - (s ^ q);
        int u = (Integer.bitCount(mix) ^ t) + r * r ^ q;
        return t ^ Integer.rotateLeft(r, 19) + u;
    }

    /**
     * Maps up to 32 values to mixed ints and returns them sorted, ascending or descending. The
     * output holds the mixed numbers, not the inputs, and has min(length, 32) entries.
     */
    public int[] insertionSortMixed(int[] values, boolean descending) {
        int mix = state;
        int h = 0x2efc1ecc ^ Integer.bitCount(mix);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = (mix + v) * 147 ^ Integer.rotateRight(mix, h & 0x1f);
            for (int round = 0; round < 2; round++) {
                // The first branch sets mix from t, so the second round compares against the new
                // mix.
                if ((h ^ mix) >= mix) {
                    mix = Integer.rotateLeft(t, state & 0x1f);
                } else {
                    mix += h * round;
                }
            }
            int base = state;
            mix += mix ^ base;
            int u = h - (base + mix) * 101;
            Integer.rotateLeft(mix, v & 0x1f);
            Integer.reverse(u);
            for (int round = 0; round < 4; round++) {
                // Each pass stores the same value, so mix leaves the loop as t - state; the
                // earlier mix only reaches the result through u.
                mix = t - state;
            }
            h = u ^ t + u;
            out[idx] = Integer.rotateLeft(t, 22) + h ^ mix;
        }
        // Insertion sort. The strict comparison stops at equal keys, so equal values keep their
        // order. Example, ascending on [3, 1, 2]: inserting 1 gives [1, 3, 2], then inserting 2
        // gives [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * One-int hash that branches on t >>> (state & 0x1f) > 8. The first path rebuilds t from a
     * rotated square-and-multiply of t; the other folds a rotated u into k.
     */
    public int mixBits(int value) {
        int k = state ^ value;
        int h = Integer.reverseBytes(k) ^ 0x2efc1e23;
        // Parses as (788274723 + k) ^ (788274723 >> (k & 0x1f)).
        int t = 788274723 + k ^ 788274723 >> (k & 0x1f);
        int mix = state;
        int u = h ^ (k + t) * 771 ^ k - mix;
        // For a nonzero shift, >>> gives a nonnegative value, but a shift of 0 leaves t unchanged
        // and possibly negative, in which case the test fails.
        if (t >>> (mix & 0x1f) > 8) {
            int w = t ^ (t * t ^ (t + value) * 355);
            int shift = value & 0x1f;
            int rot = Integer.rotateLeft(w, shift);
            t = w - (Integer.rotateLeft(k, shift) ^ rot);
        } else {
            k -= Integer.rotateLeft(u, value & 0x1f) - t * u;
        }
        int r = t ^ k ^ u;
        return k ^ Integer.rotateLeft(t, 29) - r;
    }

    /**
     * Gcd-based pair hash: the gcd of |x| + (u & 0xff) + 1 and |y| + (w & 0xff) + 1, xored with a
     * final mix of w, h and u.
     */
    public long gcdFold(int x, int y) {
        int p = x ^ y ^ state;
        int reverse = Integer.reverse(p);
        int acc = 788274526;
        int h = reverse ^ 0x2efc1d5e;
        Integer.reverse(h);
        for (int round = 0; round < 3; round++) {
            // Three rounds of acc -= (p + acc) * 871; int overflow wraps.
            acc -= (p + acc) * 871;
        }
        // (h | h) ^ h & 0x3b2 is h ^ (h & 0x3b2), which is h with the bits of 0x3b2 cleared.
        int s = acc + (Integer.rotateRight(p, acc & 0x1f) + ((h | h) ^ h & 0x3b2))
                - (Integer.reverse(h) ^ p ^ h - x);
        int t = p ^ Integer.rotateLeft(h, x & 0x1f) + (h << (state & 0x1f));
        int u = Integer.rotateRight(h, h & 0x1f) + (t >>> (state & 0x1f));
        int w = s * u;
        long mx = Math.abs((long) x) + (u & 0xff) + 1L;
        long my = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = mx;
            mx = my;
            if (mx == 0L) {
                return prev ^ (Integer.rotateLeft(w, 4) + h ^ u);
            }
            my = prev % mx;
        }
    }

    /**
     * One-int hash with a two-round branching loop. A final branch fires only when a masked mix of
     * state and u equals value exactly.
     */
    public int mixShift(int value) {
        int k = state ^ value;
        int h = Integer.reverseBytes(k) ^ 0x2efc1f4b;
        int t = k - (k + value) * 315;
        // h - h is 0 and xor with 0 changes nothing, so this is reverse(h) ^ t ^ (0x2efc1f4b ^ ((h
        // | value) ^ (h & 0x8b) ^ (h * value))).
        int u = Integer.reverse(h) ^ t ^ h - h ^ (0x2efc1f4b ^ ((h | value) ^ h & 0x8b ^ h * value));
        int w = u - value;
        for (int round = 1; round >= 0; round--) {
            // Rounds run 1 then 0. The first branch replaces t, so the second comparison uses the
            // new t.
            if ((w ^ round) < t) {
                t = (state | u) ^ u & 0x211;
            } else {
                w -= Integer.rotateLeft(t, u & 0x1f);
            }
        }
        int r;
        if (((state | u) ^ u & 0x3c0) == value) {
            r = t >> (u & 0x1f) ^ t;
            u += Integer.rotateLeft(w, w & 0x1f);
        } else {
            r = t - u;
        }
        int z = w - (Integer.highestOneBit(w) ^ r);
        return r ^ Integer.rotateLeft(u, 22) - z;
    }

    /**
     * Returns one output byte per input byte for up to 32 bytes, each taken from the low 8 bits of
     * a mixed int. key enters only through k = key ^ state, while state is also read directly.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int k = key ^ state;
        int h = 0x2efc1f11 ^ Integer.bitCount(k);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            int diff = h - k;
            int t;
            // b is a signed byte, -128 to 127, promoted to int, and the left shift of h can wrap
            // negative.
            if (h << (k & 0x1f) < b) {
                t = ((state | h) ^ h & 0x10c) + diff;
                h += diff;
            } else {
                t = ((k | k) ^ k & 0x3cd) + diff;
            }
            int u = k + t;
            h ^= u * 537 + (k >> (t & 0x1f));
            int w = h * h ^ u;
            Integer.rotateRight(k, w & 0x1f);
            for (int round = 0; round < 2; round++) {
                w ^= (state | w) ^ w & 0x1a3;
            }
            // The byte cast keeps the low 8 bits, so an int of 0x1FF becomes (byte) -1.
            out[idx] = (byte) (Integer.rotateLeft(w, 30) - h ^ k);
        }
        return out;
    }

    /**
     * Scans up to 32 values and returns the index of the last position whose running mix equals
     * key, or -1. It does not stop at a match, and the test never compares values[idx] with key
     * directly.
     */
    public int indexOfMatch(int[] values, int key) {
        int k = state ^ key;
        int bitCount = Integer.bitCount(k);
        int acc = 788275444;
        int h = bitCount ^ 0x2efc20f4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            // A new four-entry table is built per element, and its entries act only through their
            // low five bits as rotation amounts.
            int[] table = new int[4];
            int v = values[idx];
            int t = k + (h * acc - (Integer.bitCount(h) ^ acc));
            int u = acc - (h ^ h ^ ((h | v) ^ h & 0x209));
            int w = u - (t * t + (h + u));
            int r = ((w | t) ^ w & 0x204) + (t - t);
            acc = w ^ Integer.rotateRight(h, h & 0x1f);
            table[0] = Integer.rotateRight(acc, state & 0x1f);
            table[1] = acc - state;
            table[2] = acc - r;
            table[3] = (v | acc) ^ acc & 0x14d;
            for (int j = 0; j < 4; j++) {
                h -= Integer.rotateLeft(h, table[j] & 0x1f) + Integer.rotateRight(r, state & 0x1f);
            }
            h = r + r;
            k = acc ^ h;
            // k was just set to acc ^ h, so this compares (rotateLeft(acc, 18) - h) ^ acc ^ h with
            // key.
            if ((Integer.rotateLeft(acc, 18) - h ^ k) == key) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Folds each of up to 32 longs into 32 bits and packs the final accumulators into a long; null
     * or empty input returns the packed starting values.
     */
    public long hashLongs(long[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 788275167;
        int h = reverse ^ 0x2efc1fdf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[idx];
            // Xors the high and low halves: 0x0000000100000002 folds to 3, and -1L folds to 0.
            int folded = (int) (v ^ v >>> 32);
            if ((acc + folded) * 421 <= h) {
                // The two h terms cancel, so mix gains lowestOneBit(folded) ^ lowestOneBit(h).
                mix += Integer.lowestOneBit(folded) ^ h ^ (Integer.lowestOneBit(h) ^ h);
                acc = (h | mix) ^ h & 0x34d;
            } else {
                h = h >> (h & 0x1f) ^ Integer.rotateRight(h, mix & 0x1f);
            }
            for (int round = 0; round < 3; round++) {
                mix -= (mix + h) * 209;
            }
            int t = acc - (acc + acc - (Integer.reverseBytes(mix) ^ h));
            h ^= (Integer.lowestOneBit(folded) ^ h) - (Integer.reverse(mix) ^ h);
            acc = t + (state + mix) * 363;
        }
        return (long) (Integer.rotateLeft(acc, 2) + h ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles with the same factor-over-divisor shape as the other scalers: a
     * factor from 1 to 128 over |h| + 1.
     */
    public double[] expAdjust(double[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 788274933;
        int h = bitCount ^ 0x2efc1ef5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = acc + (h + mix) * 467;
            mix += Integer.rotateLeft(t, state & 0x1f);
            h = Integer.bitCount(mix) ^ mix;
            int u = t ^ (t - bits ^ ((t | bits) ^ t & 0x1d6));
            for (int round = 0; round < 3; round++) {
                // u * u <= u holds for u = 0 or 1 and when the square wraps to a smaller value. u
                // is fixed inside the loop, so all three rounds take the same branch.
                if (u * u <= u) {
                    h += u - h + (mix << (bits & 0x1f));
                } else {
                    mix += h ^ mix;
                }
            }
            acc = u ^ Integer.rotateRight(u, bits & 0x1f);
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 6) ^ mix ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first up to 64 characters in order together with key and state; empty input
     * returns the finish applied to the starting values.
     */
    public int hashString(String input, int key) {
        int k = key ^ state;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 788275248;
        int h = reverseBytes ^ 0x2efc2030;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            // k - (k - acc) equals acc in wrapping arithmetic, so t restarts from acc for each
            // character.
            int t = k - (k - acc);
            for (int round = 0; round < 3; round++) {
                t ^= (t >>> (t & 0x1f)) - (h - acc);
            }
            acc = (acc + ch) * 289 + (Integer.reverse(t) ^ t);
            int u = t + ((acc | ch) ^ acc & 0x22d);
            // A char fills only the low 16 bits, so the low two bits of Integer.reverse(ch) are
            // zero and path is simply h & 3.
            int path = (Integer.reverse(ch) ^ h) & 3;
            if (path != 0) {
                if (path != 1) {
                    k = u + (acc + u) * 39;
                } else {
                    k = u ^ acc >>> (h & 0x1f);
                }
            } else {
                k = h - ch - state * h;
            }
        }
        return Integer.rotateLeft(acc, 22) ^ k ^ h;
    }

    /**
     * Same shape as hashString, but reads the first up to 64 characters from last to first and
     * uses its own schedule.
     */
    public int hashStringReversed(String input, int key) {
        int k = key ^ state;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 788274581;
        int h = reverseBytes ^ 0x2efc1d95;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(n - 1 - pos);
            for (int round = 0; round < 4; round++) {
                // k - k is 0, so each of the four rounds adds -(reverseBytes(k) ^ k).
                acc += k - k - (Integer.reverseBytes(k) ^ k);
            }
            int t = acc - (Integer.rotateLeft(acc, acc & 0x1f) + (acc + ch));
            for (int round = 0; round < 2; round++) {
                // (h ^ round) == round holds only when h is 0.
                if ((h ^ round) == round) {
                    h += (k + h) * 131 + (t + h) * 193;
                } else {
                    k -= (k << (h & 0x1f)) + (k ^ t);
                }
            }
            int u = h ^ Integer.rotateLeft(t, ch & 0x1f);
            // u - u is 0, so acc becomes t.
            acc = t + (u - u);
            k += (u + k) * 995 + (Integer.highestOneBit(state) ^ k);
            // Parses as u ^ (u + k).
            h = u ^ u + k;
        }
        return Integer.rotateLeft(acc, 28) ^ k ^ h;
    }

    /**
     * Splits the reversed first 64 characters, closing a segment after any character where bits 1
     * and 2 of the combined value are zero; "xy" joins back as "yx".
     */
    public String[] splitReversed(String input) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 788275228;
        int h = reverse ^ 0x2efc201c;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(n - 1 - pos);
            acc += h * mix - ((state | h) ^ h & 0xe8);
            for (int round = 4; round > 0; round--) {
                mix -= mix * h;
                acc -= (Integer.reverseBytes(round) ^ mix) - (mix + h);
            }
            // Two-entry table rebuilt per character; its entries drive the two mix updates below
            // in order.
            int[] table = new int[2];
            int base = state;
            table[0] = h - ((h ^ base) + (mix ^ acc)) ^ Integer.reverse(base);
            table[1] = (mix + mix) * 127;
            for (int j = 0; j < 2; j++) {
                int w = table[j];
                // Parses as mix = (mix * w) ^ (acc - w).
                mix = mix * w ^ acc - w;
            }
            h = mix - ch;
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 30) + h ^ mix) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Forward splitter over up to 64 characters that cuts on bits 1 and 2 of the combined value
     * and returns an array.
     */
    public String[] splitByBoundary(String input) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 788275242;
        int h = reverseBytes ^ 0x2efc202a;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            for (int round = 0; round < 2; round++) {
                if (acc + h > round) {
                    // Parses as mix -= mix + h + (acc >>> (ch & 0x1f)), which leaves mix = -(h +
                    // (acc >>> (ch & 0x1f))).
                    mix -= mix + h + (acc >>> (ch & 0x1f));
                } else {
                    h = ((state | acc) ^ acc & 0x278) - (mix << (round & 0x1f));
                }
            }
            h = h + (Integer.reverseBytes(mix) ^ mix) + ((acc | mix) ^ acc & 0x1b9);
            mix ^= acc << (h & 0x1f) ^ ((acc | ch) ^ acc & 0x21c);
            int base = state;
            // Only a difference of exactly 4 from state resets acc; otherwise acc is added to mix.
            if (mix - base == 4) {
                acc = h >> (base & 0x1f);
            } else {
                mix += acc;
            }
            acc -= (base + mix) * 799;
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 19) ^ mix ^ h) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * One-int hash in which w is reassigned from u on each table pass without reading its old
     * value, so only table[3] shapes the final w.
     */
    public int mixRotate(int value) {
        int[] table = new int[4];
        int k = state ^ value;
        int h = Integer.reverse(k) ^ 0x2efc1ec3;
        int mix = state;
        int t = h + (h << (mix & 0x1f));
        int u = k - (k * t - (Integer.bitCount(mix) ^ k));
        int w = t - (t ^ u);
        table[0] = Integer.rotateRight(w, value & 0x1f);
        table[1] = value * 788274883;
        table[2] = Integer.reverse(w) ^ w;
        table[3] = Integer.rotateRight(788274883, w & 0x1f);
        for (int j = 0; j < 4; j++) {
            w = Integer.rotateRight(u, state & 0x1f) - (788274883 << (table[j] & 0x1f));
        }
        return Integer.rotateLeft(788274883, 16) + w ^ u;
    }

    /**
     * Uses the same clamp and packing as the other generators. back counts down from max - 1 to 0,
     * so per-index terms depend on the clamped length.
     */
    public List<Long> generateSequence(int length) {
        int k = state ^ length;
        int reverseBytes = Integer.reverseBytes(k);
        int d = 788274638;
        int e = reverseBytes ^ 0x2efc1dce;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < max; idx++) {
            int back = max - 1 - idx;
            int t = d + k;
            for (int round = 0; round < 4; round++) {
                // e - (e - state) is state, so e equals state after every round.
                e -= e - state;
                k -= (k | t) ^ k & 0xd;
            }
            // Parses as ((e + t) * 891) & 3. Path 1 rebuilds k, 2 adds back + k to t, 3 adds back
            // * k to k, and 0 adds reverse(back) ^ e to t.
            int path = (e + t) * 891 & 3;
            if (path != 0) {
                if (path == 1) {
                    k = back * e + (t + t) * 835;
                } else if (path != 2) {
                    k += back * k;
                } else {
                    int delta = back + k;
                    t += delta;
                }
            } else {
                int delta = Integer.reverse(back) ^ e;
                t += delta;
            }
            e += (e >> (k & 0x1f)) - Integer.rotateLeft(t, e & 0x1f);
            d = t - Integer.rotateRight(e, state & 0x1f);
            out.add((long) (Integer.rotateLeft(d, 3) - e ^ k) << 32 ^ d & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reads up to 32 values from last to first into TreeMap buckets 0..10, storing v ^ h with h
     * recomputed from t for each element.
     */
    public Map<Integer, List<Integer>> groupByBucket11(int[] values) {
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 788274778;
        int h = reverseBytes ^ 0x2efc1e5a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            int t = (acc | v) ^ acc & 0x375;
            int shift = v & 0x1f;
            int u;
            if (Integer.rotateLeft(h, shift) <= acc) {
                u = h + (state + h) * 391;
                acc ^= t - v;
            } else {
                u = h + ((h >>> shift) - (t + acc) * 249);
            }
            // t - u != u fails only when t equals 2u in wrapping arithmetic, and only that case
            // changes acc here.
            if (t - u != u) {
                Integer.rotateLeft(u, shift);
                Integer.lowestOneBit(u);
            } else {
                acc += Integer.rotateLeft(acc, acc & 0x1f) ^ ((state | t) ^ t & 0x83);
            }
            // h depends only on state and t, so earlier h values do not carry over.
            h = (state | t) ^ t & 0x1c2;
            // Parses as (t ^ (rotateLeft(acc, 12) + h)) & 0x7fffffff, and the remainder by 11
            // gives 0..10.
            int bucket = ((t ^ Integer.rotateLeft(acc, 12) + h) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ h);
        }
        return map;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 over |h| + 1, using a three-round branch
     * loop per element.
     */
    public double[] scaleRatios(double[] values) {
        int reverse = Integer.reverse(state);
        int acc = 788274991;
        int h = reverse ^ 0x2efc1f2f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = h * acc;
            for (int round = 0; round < 3; round++) {
                if ((acc ^ t) < h) {
                    h += Integer.rotateLeft(acc, t & 0x1f);
                } else {
                    acc -= Integer.rotateLeft(acc, round & 0x1f) + (h + h) * 821;
                }
            }
            int rot = Integer.rotateRight(acc, h & 0x1f);
            // The test reduces to (t & 0x3c7) != 0. Only the else branch, taken when t has none of
            // those bits, mixes in the value's bits.
            if (((t | t) ^ t & 0x3c7) != t) {
                t = (Integer.reverseBytes(rot) ^ rot) + (t ^ h ^ t);
            } else {
                rot ^= bits ^ h;
            }
            // Parses as rot ^ (rot - h - t * t).
            acc = rot ^ rot - h - t * t;
            h += t;
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 20) ^ t ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters and returns an array.
     */
    public String[] splitOnLimit(String input) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 788274846;
        int h = reverse ^ 0x2efc1e9e;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(n - 1 - pos);
            int t = acc + ((acc | mix) ^ acc & 0x128);
            int u = t ^ (Integer.bitCount(t) ^ mix);
            h += u ^ ch;
            mix -= Integer.rotateLeft(mix, u & 0x1f);
            acc = u ^ (Integer.reverse(mix) ^ h);
            for (int round = 2; round >= 0; round--) {
                // The wrapping product can be negative, which also takes the first branch.
                if ((acc + round) * 155 < 14) {
                    mix -= (acc + mix) * 961;
                } else {
                    acc += h ^ mix;
                }
            }
            for (int round = 0; round < 4; round++) {
                if ((mix + acc) * 763 <= acc) {
                    mix ^= (h | acc) ^ h & 0x3b4 ^ (acc ^ h);
                } else {
                    h ^= (mix + mix) * 795 + (acc - acc);
                }
            }
            cur.append(ch);
            // Mask 3 tests bits 0 and 1, so a cut fires when the value is a multiple of 4.
            if (((Integer.rotateLeft(acc, 5) ^ mix ^ h) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps up to 32 values to mixed ints and returns them sorted by selection sort, ascending or
     * descending.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 788274825;
        int h = reverseBytes ^ 0x2efc1e89;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = h - Integer.rotateLeft(h, h & 0x1f);
            int u = t - ((Integer.lowestOneBit(v) ^ acc) + (t + v) * 393);
            mix = (mix | acc) ^ acc & 0x253;
            h = u - (Integer.bitCount(mix) ^ mix ^ Integer.rotateLeft(mix, acc & 0x1f));
            acc -= mix - h ^ h + mix;
            for (int round = 0; round < 2; round++) {
                int shift = h & 0x1f;
                if (mix >>> shift == h) {
                    mix ^= h + v + Integer.rotateLeft(mix, shift);
                } else {
                    acc ^= Integer.lowestOneBit(mix) ^ h;
                }
            }
            out[idx] = Integer.rotateLeft(acc, 14) - h ^ mix;
        }

        // Each pass finds the smallest (largest when descending) remaining entry and swaps it into
        // place. The strict comparison keeps the first of equal entries, and best == i swaps with
        // itself. Example on [3, 1, 2]: [1, 3, 2], then [1, 2, 3].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * out[i] is the running long sum of the first i + 1 packed mixes. The sum wraps on overflow,
     * and packed values can be negative, so 5 then -2 give 5, 3.
     */
    public long[] prefixSums(int[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 788275314;
        int h = reverse ^ 0x2efc2072;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = mix + (mix + acc + (mix - v));
            acc ^= (state + t) * 83;
            // Path 0 rebuilds acc from t and v, 1 makes t = 2t + h, 2 updates h from acc, and 3
            // adds t * h to acc.
            int path = (Integer.reverseBytes(acc) ^ t) & 3;
            if (path != 0) {
                if (path != 1) {
                    if (path != 2) {
                        if (path != 3) {
                            h ^= Integer.rotateLeft(h, state & 0x1f) - state * t;
                        } else {
                            acc += t * h - (Integer.lowestOneBit(acc) ^ h);
                        }
                    } else {
                        h -= (h + acc) * 121 + Integer.rotateRight(h, h & 0x1f);
                    }
                } else {
                    t += t + h;
                }
            } else {
                acc = (t + t) * 963 ^ v + t;
            }
            // Parses as t ^ (t + t + (t + acc) * 609).
            int u = t ^ t + t + (t + acc) * 609;
            mix = u ^ (h + acc) * 121 - (u >>> (acc & 0x1f));
            // Casting to long before the shift keeps the high word; the accumulated sum wraps on
            // overflow.
            sum += (long) (Integer.rotateLeft(acc, 16) ^ mix ^ h) << 32 ^ acc & 0xffffffffL;
            out[idx] = sum;
        }
        return out;
    }

    /**
     * Hashes value after passing it through scramble on a new HashMixer10 for each call, so the
     * result also depends on what that call returns.
     */
    public int mixWithHelper(int value) {
        int helper = new HashMixer10().scramble(value);
        int k = state ^ helper;
        int reverse = Integer.reverse(k);
        int acc = 788275010;
        int h = (reverse ^ 0x2efc1f42) - (788275010 - helper + (k ^ helper));
        // k * k == k only for k = 0 or 1: k and k - 1 are coprime, so one of them must carry the
        // whole factor 2^32.
        if (k * k != k) {
            k = k + (Integer.reverse(k) ^ 0x2efc1f42) + Integer.rotateLeft(h, helper & 0x1f);
        } else {
            acc = 788275010 + ((state | h) ^ h & 0x110 ^ 0xdb3e74fc);
        }
        int t = h ^ (k + h ^ ((state | acc) ^ acc & 0x100));
        int u = acc - ((acc + acc) * 993 ^ (k ^ acc));
        int w = k - ((u | t) ^ u & 0x2c0 ^ (Integer.reverseBytes(k) ^ k));
        return Integer.rotateLeft(u, 27) - (t - helper) ^ w;
    }

    /**
     * x and y enter only as x ^ y, so the result is symmetric in x and y and equal for any pairs
     * with the same xor.
     */
    public int combineSeeded(int x, int y) {
        int h = (Integer.reverseBytes(x ^ y ^ state) ^ 0x2efc20ed) + (Integer.highestOneBit(788275437) ^ 0x2efc20ed);
        int mix = state;
        // (h ^ mix) - (h ^ mix) is 0, so t is 0.
        int t = (h ^ mix) - (h ^ mix);
        int u;
        // The shifted constant depends only on h & 0x1f, so the branch is chosen by those five
        // bits.
        if (788275437 << (h & 0x1f) != 2) {
            u = t + ((t + 788275437) * 473 + (Integer.reverseBytes(mix) ^ 0x2efc20ed));
        } else {
            u = t ^ (h + h) * 909 + ((mix | h) ^ h & 0x276);
        }
        // u - u is 0, so acc starts at u.
        int acc = u - (u - u);
        for (int round = 0; round < 3; round++) {
            acc = (acc ^ h * h) + (state + h);
        }
        return h ^ (Integer.rotateLeft(788275437, 6) ^ acc);
    }

    /**
     * One-int hash that folds four table entries into h; table[2] is h - h, which is 0.
     */
    public int mixCount(int value) {
        int[] table = new int[4];
        int k = state ^ value;
        int h = Integer.bitCount(k) ^ 0x2efc1fe2;
        int t = k - (h - state);
        table[0] = (0x2efc1fe2 | t) ^ 0x300;
        table[1] = h >> (value & 0x1f);
        table[2] = h - h;
        table[3] = h * h;
        for (int j = 0; j < 4; j++) {
            // Parses as h -= ((h | t) ^ (h & 0x25a)) - (table[j] + t) * 585.
            h -= ((h | t) ^ h & 0x25a) - (table[j] + t) * 585;
        }
        int u = h - (h + h ^ (Integer.bitCount(h) ^ t));
        // Parses as (rotateLeft(788275170, 4) - u) ^ t.
        return Integer.rotateLeft(788275170, 4) - u ^ t;
    }

    /**
     * Reads up to 32 values from last to first into TreeMap buckets 0..7, storing v ^ h.
     */
    public Map<Integer, List<Integer>> groupByRemainder8(int[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 788275345;
        int h = reverse ^ 0x2efc2091;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            h = h - ((acc ^ mix) - (mix >> (acc & 0x1f))) - (mix - acc + (acc + acc) * 301);
            for (int round = 0; round < 2; round++) {
                // The wrapping test checks that mix + acc did not fall below acc.
                if (mix + acc >= acc) {
                    mix -= state + acc;
                } else {
                    acc = ((h | round) ^ h & 0x9b) + (h - round);
                }
            }
            acc += h >>> (state & 0x1f) ^ ((h | v) ^ h & 0x3c4);
            // The initializer evaluates its three entries in order from the current mix and h,
            // before the loop changes h.
            int[] table = {mix + mix, Integer.rotateLeft(h, v & 0x1f), (state + mix) * 285};
            for (int j = 0; j < 3; j++) {
                h += (table[j] + mix) * 457;
            }
            int bucket = ((Integer.rotateLeft(acc, 23) + h ^ mix) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ h);
        }
        return map;
    }

    /**
     * One-int hash: a single round folds acc into t, then the result mixes t, u and u * u.
     */
    public int mixSquare(int value) {
        int k = state ^ value;
        int h = Integer.bitCount(k) ^ 0x2efc2046 ^ ((state | k) ^ k & 0x218);
        int acc = 788275270 + k;
        int t = value * k ^ k;
        // h - h is 0, so u equals h.
        int u = h - (h - h);
        for (int round = 0; round < 1; round++) {
            t += (u + acc) * 775;
            acc += (t + acc) * 769;
        }
        // Parses as t ^ rotateLeft((t - u) ^ (u * u), 17) ^ u.
        return t ^ Integer.rotateLeft(t - u ^ u * u, 17) ^ u;
    }
}
