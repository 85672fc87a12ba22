/*
 * Scrambles ints, longs, strings, byte, int, long and double arrays, and string maps through short
 * fixed rounds of add, xor, shift, rotate and multiply. Each method seeds its locals from the
 * public seed field plus constants of its own. No method writes a field, so calls may come in any
 * order, and a result depends only on the arguments, the seed at call time and, for mixInt,
 * HashMixer14's rotateMix. Arrays are read up to 32 elements and strings up to 64 characters.
 * Outputs are mixed values, packed longs, bucket maps, sorted arrays, text pieces cut at
 * hash-chosen points, and gcds xored with leftover state.
 */
package app.hash136;

import app.hash122.HashMixer14;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Carries no state besides its two fields. Each call builds fresh local accumulators and writes
 * only the arrays, lists and maps it creates itself, so one instance can serve any sequence of
 * calls.
 */
public final class HashMixer6 {
    public final long baseKey = 561212809L;
    /**
     * Every method reads this as its starting state. It is public and non-final, so reassigning it
     * changes the starting point of every later call.
     */
    public int seed = 942039;

    /**
     * Passes value through HashMixer14's rotateMix first and derives everything else from that
     * result and seed. The popcount of seed ^ rotated (0..32) is the only input to x, y and w.
     * Inputs whose rotated forms differ from seed in the same number of bits therefore start
     * alike, and they separate only through rotated's popcount and its low five bits used as a
     * rotation distance.
     */
    public int mixInt(int value) {
        int rotated = new HashMixer14().rotateMix(value);
        int bits = Integer.bitCount(seed ^ rotated);
        int x = bits ^ 0x21736fbf;
        // x << 31 keeps only x's lowest bit and moves it to the sign position, so the subtracted
        // term is either 0 or Integer.MIN_VALUE.
        int y = (Integer.reverseBytes(x) ^ x) - (x << 31);
        // Multiplication binds tighter than ^, so this is bits ^ (seed * y) ^ x.
        int z = bits ^ seed * y ^ x;
        // (y + y) * 479 is y * 958. Int arithmetic wraps modulo 2^32 with no exception, and every
        // step in this class works under that wraparound.
        int w = y - (y + y) * 479;
        int sum = z + (Integer.rotateLeft(561213375, 31) ^ (Integer.bitCount(rotated) ^ w));
        // A signed comparison of w ^ seed against 8 picks the formula. The first arm rotates w by
        // rotated's low five bits; the second rotates w by sum's low five bits and adds sum's
        // highest set bit.
        int h = (w ^ seed) >= 8
            ? (seed + 561213375) * 465 - (Integer.rotateLeft(w, rotated & 0x1f) ^ ((seed | 0x21736fbf) ^ 0xb))
            : (Integer.highestOneBit(sum) ^ w) + Integer.rotateLeft(w, sum & 0x1f);
        // Addition binds tighter than ^, so the result is (rotateLeft(constant, 13) + h) ^ w.
        return Integer.rotateLeft(561213375, 13) + h ^ w;
    }

    /**
     * Derives h, k and b from left ^ right ^ seed. It then takes the gcd of two positive longs
     * built from each argument's absolute value plus a state byte, and returns that gcd xored with
     * h, a rotation of b, and k. Unlike foldInts, left and right also enter separately through num
     * and den, so swapping them can change the result.
     */
    public long combineLong(int left, int right) {
        int h = Integer.reverseBytes(left ^ right ^ seed) ^ 0x21736f78;
        // h - h is zero, so k starts at 0 and the first loop round rotates h by 0.
        int k = 0 - (h - h);
        int n = 561213304 - (Integer.rotateRight(h, 24) ^ h - 561213304);
        int round = 4;
        // Four rounds run. Each folds a rotation of h by k's low five bits into n, then rebuilds k
        // from itself and seed, so every round's rotation distance follows from the previous k.
        do {
            n ^= n - seed + Integer.rotateLeft(h, k & 0x1f);
            k = k & 0x335 ^ (seed | k);
        } while (--round > 0);
        int m = n - n * k;
        int b = m ^ (Integer.highestOneBit(h) ^ m ^ ((h | h) ^ h & 0xfc));
        // Widening to long before Math.abs avoids the int overflow of abs(Integer.MIN_VALUE); left
        // = -2147483648 gives 2147483648 here. Adding k's low byte plus 1 puts num in |left| + 1
        // to |left| + 256, so it is never zero.
        long num = Math.abs((long) left) + (k & 0xff) + 1L;
        long den = Math.abs((long) right) + (b & 0xff) + 1L;
        // Euclid's algorithm, the gcd is mixed with the state
        while (true) {
            // Each pass turns (num, den) into (den, num % den). With num 12 and den 18 the pairs
            // run (18, 12), (12, 6), (6, 0), and prev is 6, the gcd, when num hits zero. The zero
            // check comes before the %, so the loop never divides by zero.
            long prev = num;
            num = den;
            if (num == 0L) {
                // Parses as prev ^ (h ^ (rotateLeft(b, 27) ^ k)).
                return prev ^ (h ^ (Integer.rotateLeft(b, 27) ^ k));
            }
            den = prev % num;
        }
    }

    /**
     * Groups up to the first 32 values into buckets 0..15 chosen by a running hash. Each value is
     * stored xored with the mix current at its step, so list entries are not the raw inputs. A
     * null or empty array yields an empty map. The TreeMap iterates buckets in ascending key
     * order, and each list keeps input order.
     */
    public Map<java.lang.Integer, java.util.List<java.lang.Integer>> bucketByHash(int[] array) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 561213181;
        int mix = reverse ^ 0x21736efd;
        // A 40-element array is read only through index 31, and null counts as zero elements.
        int count = array == null ? 0 : Math.min(array.length, 32);
        Map<java.lang.Integer, java.util.List<java.lang.Integer>> result = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = array[idx];
            // acc, mix and state carry over from element to element, so a bucket is computed from
            // everything seen so far and the same value can land in different buckets at different
            // positions.
            acc += (acc + mix) * 553;
            int p = state - (state ^ value ^ (Integer.reverseBytes(acc) ^ mix));
            int q = mix - (p - acc ^ acc + mix);
            mix = q ^ q - seed + (acc >>> (p & 0x1f));
            state = p - ((mix ^ acc) - ((p | acc) ^ p & 0x175));
            // Masking with 0x7fffffff clears the sign bit before % 16, so the bucket is 0..15. In
            // Java -5 % 16 is -5, which would otherwise become a negative key.
            int bucket = ((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x7fffffff) % 16;
            // The list for a bucket is created the first time a value lands there, so an absent
            // key means an empty bucket.
            List<java.lang.Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                result.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return result;
    }

    /**
     * Produces min(64, max(0, init)) longs. A zero or negative init gives an empty list, and init
     * 100 gives 64 entries. init sets both the length and, through m = seed ^ init, the starting
     * state, so different init values change both the length and the content.
     */
    public List<java.lang.Long> expandLongs(int init) {
        int m = seed ^ init;
        int reverse = Integer.reverse(m);
        int acc = 561212859;
        int mix = reverse ^ 0x21736dbb;
        List<java.lang.Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, init));
        for (int j = 0; j < count; j++) {
            // t is the number of elements still to come after this one; with count 3 it takes 2,
            // 1, 0. Its low five bits become the shift used below.
            int t = count - 1 - j;
            int x = m - ((m | acc) ^ m & 0x29d);
            int rot = Integer.rotateLeft(acc, seed & 0x1f);
            int shift = t & 0x1f;
            mix += rot - (acc << shift);
            acc = Integer.rotateLeft(mix, x & 0x1f) + Integer.rotateRight(x, acc & 0x1f);
            m = x + mix * mix;
            // mix is arithmetically shifted by m's low five bits and compared with 30. Only an
            // exact 30 rebuilds acc from m and mix; every other value folds acc, t's popcount and
            // m into mix.
            if (mix >> (m & 0x1f) == 30) {
                int y = acc >> (seed & 0x1f) ^ m - m ^ acc;
                acc = (m + mix) * 351 + y * mix + y;
            } else {
                mix ^= mix - acc - (Integer.bitCount(t) ^ m);
            }
            // Three more rounds stir acc with t and the shift. On the last element t and shift are
            // both 0, so each round reduces to acc ^= -acc.
            for (int k = 0; k < 3; k++) {
                acc ^= acc * t - (acc << shift);
                mix += acc - mix + (acc + k) * 423;
            }
            // << binds tighter than ^, and & tighter than ^, so this is (high << 32) ^ (acc &
            // 0xffffffffL). The mask stops sign extension: acc = -1 contributes
            // 0x00000000ffffffff, not all ones, so the high word stays as computed.
            out.add((long) (Integer.rotateLeft(acc, 28) - mix ^ m) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns one int per input element, with at most 32. acc, mix and state carry from element to
     * element, so an output depends on the element and everything before it. A null or empty array
     * returns a zero-length array.
     */
    public int[] mixArray(int[] array) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 561212843;
        int mix = reverseBytes ^ 0x21736dab;
        int count = array == null ? 0 : Math.min(array.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = array[idx];
            // acc is shifted unsigned by seed's low five bits. When those bits are 0 the shift
            // leaves acc whole, so this step doubles it.
            acc += acc >>> (seed & 0x1f);
            int p = mix - (Integer.rotateLeft(acc, acc & 0x1f) ^ (mix + value) * 833);
            // Two rounds each compare a signed blend of state and p with the round number, 0 then
            // 1. The result picks between xoring in the raw value and folding in an acc/p blend.
            for (int round = 0; round < 2; round++) {
                if (((state | p) ^ state & 0x146) <= round) {
                    acc ^= value;
                } else {
                    acc ^= (acc | p) ^ acc & 0x2ee;
                }
            }
            mix = p ^ seed * state + (Integer.lowestOneBit(acc) ^ state);
            state += (value + state) * 21 ^ ((mix | state) ^ mix & 0x3d4);
            // Parses as (rotateLeft(acc, 4) - mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 4) - mix ^ state;
        }
        return out;
    }

    /**
     * left and right enter only through left ^ right, so swapping them, or passing (left ^ right,
     * 0), gives the same result. A four-round phase either reloads acc from an unsigned shift of x
     * or subtracts a seed/mix term from x. A three-round phase then grows x or y, and the three
     * values are folded together.
     */
    public int foldInts(int left, int right) {
        int x = left ^ right ^ seed;
        int reverse = Integer.reverse(x);
        int acc = 561213211;
        int mix = reverse ^ 0x21736f1b;
        for (int j = 0; j < 4; j++) {
            // acc is shifted left by mix's low five bits and compared signed with mix. After the
            // first branch runs, acc becomes an unsigned shift of x, so later rounds may take the
            // other branch.
            if (acc << (mix & 0x1f) >= mix) {
                acc = x >>> (acc & 0x1f);
            } else {
                x -= Integer.reverseBytes(seed) ^ mix;
            }
        }
        int p = mix ^ Integer.rotateLeft(x, seed & 0x1f);
        int q = p + (((acc | seed) ^ acc & 0x1f2) - (seed + p) * 721);
        int y = q - ((x | q) ^ x & 0x1b0);
        int count = 3;
        do {
            // The test is signed, with count taking 3, 2, 1. Only the first branch writes x; the
            // second grows y from a rotation of x and a multiple of x + y.
            if (x - count < 14) {
                x ^= acc - seed + (y + x);
            } else {
                y += Integer.rotateLeft(x, acc & 0x1f) ^ (x + y) * 315;
            }
        } while (--count > 0);
        return x ^ Integer.rotateLeft(acc, 17) ^ y;
    }

    /**
     * Buckets up to 32 values under keys 0..8 in an ascending TreeMap, storing value ^ acc. A null
     * or empty array gives an empty map.
     */
    public Map<java.lang.Integer, java.util.List<java.lang.Integer>> bucketByNine(int[] array) {
        int state = seed;
        int acc = 0x21736eb1 ^ Integer.bitCount(state);
        int count = array == null ? 0 : Math.min(array.length, 32);
        Map<java.lang.Integer, java.util.List<java.lang.Integer>> result = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = array[idx];
            int k = acc + value;
            for (int round = 2; round > 0; round--) {
                k -= (seed | k) ^ k & 0x15f ^ Integer.rotateLeft(state, acc & 0x1f);
                state -= acc + acc;
            }
            // acc absorbs each value here, and the next bucket is read from acc, so later buckets
            // depend on earlier values.
            acc ^= acc - value;
            int w = k ^ ((state | k) ^ state & 0x348) + (seed + state) * 131;
            for (int round = 0; round < 4; round++) {
                state += Integer.rotateRight(acc, state & 0x1f);
                w -= Integer.rotateRight(state, w & 0x1f);
            }
            // The bucket is taken from seed, acc and state after the rounds. Clearing the sign bit
            // before % 9 keeps it in 0..8.
            int bucket = ((Integer.rotateLeft((seed + acc) * 217, 9) - acc ^ state) & 0x7fffffff) % 9;
            List<java.lang.Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                result.put(bucket, list);
            }
            list.add(value ^ acc);
        }
        return result;
    }

    /**
     * Fills an array of min(length, 32) ints in a per-element pass, then orders it with insertion
     * sort. A null array gives an empty result.
     */
    public int[] sortInts(int[] values, boolean ascending) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x21736dda;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int value = values[i];
            for (int k = 0; k < 3; k++) {
                if (acc >> (k & 0x1f) == state) {
                    acc -= Integer.rotateLeft(state, value & 0x1f) ^ seed * state;
                } else {
                    acc = (acc + k) * 5 ^ seed * acc;
                }
            }
            out[i] = Integer.rotateLeft(561212890, 18) - 132222508 ^ state;
            i++;
            acc = -132222508;
        }
        // 挿入ソート
        for (i = 1; i < n; i++) {
            // Each pass lifts out[i] and shifts earlier entries one slot right while the
            // comparison holds, then drops the value into the gap. The flag only chooses whether
            // that comparison is < or >. Equal entries are never shifted past, so their relative
            // order is kept.
            int v = out[i];
            int k;
            for (k = i - 1; k >= 0 && (ascending ? out[k] < v : out[k] > v); k--) {
                out[k + 1] = out[k];
            }
            // If the scan runs off the front, k is -1 and v lands at index 0.
            out[k + 1] = v;
        }
        return out;
    }

    /**
     * Reads the first min(length, 32) values from last to first; with 40 elements that is index 31
     * down to 0. Each value goes into a bucket 0..15. The LinkedHashMap keeps buckets in the order
     * they were first hit, not numeric order, and each list holds entries in visiting order.
     */
    public Map<java.lang.Integer, java.util.List<java.lang.Integer>> bucketReversed(int[] array) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 561213391;
        // mix is set once and not reassigned in the loop, so every stored j ^ mix turns back into
        // its input when xored with the same mix.
        int mix = reverseBytes ^ 0x21736fcf;
        int n = array == null ? 0 : Math.min(array.length, 32);
        Map<java.lang.Integer, java.util.List<java.lang.Integer>> result = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int j = array[n - 1 - i];
            // Only acc advances per element, and it takes in each visited value, so a bucket
            // depends on the values visited before it.
            acc -= (mix + j) * 293 + mix + (Integer.bitCount(mix) ^ acc);
            int bucket = (((mix + mix) * 617 ^ Integer.rotateLeft(acc, 12) - mix) & 0x7fffffff) % 16;
            List<java.lang.Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                result.put(bucket, list);
            }
            list.add(j ^ mix);
        }
        return result;
    }

    /**
     * Produces min(64, max(0, init)) packed longs, so init 0 or below gives an empty list. acc
     * takes in the step index j and m on every step.
     */
    public List<java.lang.Long> expandLongsAlt(int init) {
        int m = seed ^ init;
        int reverseBytes = Integer.reverseBytes(m);
        int acc = 561213288;
        int mix = reverseBytes ^ 0x21736f68;
        List<java.lang.Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, init));
        for (int j = 0; j < count; j++) {
            int p = acc ^ (Integer.reverse(acc) ^ mix) - ((acc | mix) ^ acc & 0x1da);
            acc = p + (m + j - (mix ^ p));
            for (int k = 0; k < 3; k++) {
                m = Integer.reverseBytes(mix) ^ mix;
            }
            int q = m + (m >> (mix & 0x1f));
            int prod = mix * q;
            mix += prod - prod;
            // m is shifted left by seed's low five bits; when those bits are 0 it equals q.
            m = q << (seed & 0x1f);
            // Packs as in expandLongs: the high word is (rotateLeft(acc, 31) - mix) ^ m, and the
            // low word is acc's unsigned 32 bits.
            out.add((long) (Integer.rotateLeft(acc, 31) - mix ^ m) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Combines two ints through x = right ^ left ^ seed, but left is also used alone in the final
     * expression, so swapping the arguments can change the result. Two rounds compare a rotation
     * of h with x, then either fold a multiple of x into h or pull k down by a shifted copy and a
     * multiple of h + k.
     */
    public int rotateMix(int left, int right) {
        int x = right ^ left ^ seed;
        int reverse = Integer.reverse(x);
        int mix = reverse ^ 0x217370d6;
        int k = 561213654 - reverse;
        int p = mix + (Integer.reverseBytes(k) ^ mix);
        int h = p - (p >> (p & 0x1f));
        for (int j = 0; j < 2; ++j) {
            // The rotation distance is k's low five bits, and the comparison with x is signed.
            if (Integer.rotateLeft(h, k & 0x1f) < x) {
                h ^= (x + x) * 703;
            } else {
                k -= (k << (j & 0x1f)) + (h + k) * 457;
            }
        }
        // The rotated sum parses as k + ((left | k) ^ (k & 0x13c) ^ ((k + h) * 791)) +
        // (reverseBytes(seed) ^ x). It is rotated by 20, and the result is (that - h) ^ x.
        return Integer.rotateLeft(k + ((left | k) ^ k & 0x13c ^ (k + h) * 791) + (Integer.reverseBytes(seed) ^ x), 20)
                - h ^ x;
    }

    /**
     * Cuts the first 64 characters of text into consecutive pieces. Each character is appended to
     * the current piece, and the piece closes when the bit worth 4 of a running hash is clear.
     * Null or empty text yields an empty array. Joining the pieces gives back the first 64
     * characters, and no piece is empty because a character is appended before each cut test.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 561213476;
        int mix = bitCount ^ 0x21737024;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // When the masked blend of mix and state equals state, acc and mix are stirred.
            // Otherwise the character itself is multiplied into state, which is how the text
            // steers later cuts.
            if (((mix | state) ^ mix & 0x81) == state) {
                acc ^= state - mix - (acc ^ mix);
                mix ^= mix - state;
            } else {
                state += mix * c;
            }
            int p = mix >> (acc & 0x1f) ^ mix + seed;
            int q = p + (p - state - (acc + acc));
            // Parses as (acc * state) & 3, a value 0..3, so the default arm handles 3.
            switch (acc * state & 3) {
                case 0:
                    q += acc - seed;
                    break;
                case 1:
                    acc ^= q - state;
                    break;
                case 2:
                    q -= q ^ state;
                    break;
                default:
                    state -= state ^ c;
            }
            acc += Integer.bitCount(state) ^ q;
            state -= acc >>> (acc & 0x1f);
            mix = q ^ ((state | acc) ^ state & 0x256) - (q + c) * 705;
            cur.append(c);
            if (((Integer.rotateLeft(acc, 31) - mix ^ state) & 4) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece. The length check keeps an empty string out when the last
        // character already closed a piece.
        if (cur.length() > 0) list.add(cur.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Uses the same append-then-test cutting as splitWords but walks backwards from index n-1, so
     * the pieces together read the text reversed: for "abc" they read "cba". With more than 64
     * characters it reverses the first 64, not the last 64.
     */
    public String[] splitWordsReversed(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 561213269;
        int mix = reverse ^ 0x21736f55;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            Integer.rotateRight(mix, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                acc ^= state * state;
            }
            acc ^= (state << (seed & 0x1f)) - (acc - c);
            int p = state - (mix << (mix & 0x1f));
            // Compares mix + c with acc, signed. The lower case xors in an unsigned shift of acc
            // (acc ^ acc is zero); otherwise acc is rotated by c's low five bits and blended with
            // seed and mix.
            mix = mix + c < acc ? mix ^ (acc ^ acc) + (acc >>> (p + (mix + p - (p + acc)) & 0x1f))
                    : Integer.rotateLeft(acc, c & 0x1f) - (seed ^ mix) ^ mix;
            // state is rebuilt each step from the bit-reversed character and acc, so it keeps no
            // history except what acc holds.
            state = Integer.reverse(c) ^ acc;
            cur.append(c);
            // 5 has the bits worth 1 and 4, so a piece closes only when both are clear in the
            // hash.
            if ((5 & (Integer.rotateLeft(acc, 5) - mix ^ state)) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Derives q, r, s and t from left ^ right ^ seed. The low two bits of s * left pick one of
     * four updates, so left steers the state beyond its part in x. It then runs the same Euclid
     * loop as combineLong and xors the gcd with q and t.
     */
    public long gcdCombine(int left, int right) {
        int x = left ^ right ^ seed;
        int mix = Integer.reverseBytes(x) ^ 0x21736f05;
        int p = 561213189 - (x - 561213189 ^ 0x21736c01);
        int q = x - (Integer.highestOneBit(x) ^ x);
        int r = p ^ (Integer.lowestOneBit(q) ^ p);
        int rot = Integer.rotateRight(q, mix & 0x1f);
        int s = mix + (rot + (r ^ seed));
        switch (s * left & 3) {
            case 0: s += ((s | seed) ^ s & 0x1c6) + (s + s) * 917; break;
            case 1: r += r - s; break;
            case 2: r = s + seed; break;
            case 3: q -= s - q; break;
            default: q = r >>> (seed & 0x1f);
        }
        int t = r - ((s << (seed & 0x1f)) - (seed ^ r));
        // q's low byte plus 1 puts num in |left| + 1 to |left| + 256; den is built the same way
        // from right and t.
        long num = Math.abs((long) left) + (q & 0xff) + 1L;
        long den = Math.abs((long) right) + (t & 0xff) + 1L;
        // Euclid's algorithm, the gcd is mixed with the state
        while (true) {
            long prev = num;
            num = den;
            if (num == 0L) {
                // Parses as prev ^ (q ^ (rotateLeft(t, 5) - s)).
                return prev ^ (q ^ Integer.rotateLeft(t, 5) - s);
            }
            den = prev % num;
        }
    }

    /**
     * Builds one mixed int per input element, at most 32, with state, acc and mix carried forward,
     * then orders them with selection sort. A null array gives an empty result.
     */
    public int[] selectSortInts(int[] values, boolean ascending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 561213191;
        int mix = reverseBytes ^ 0x21736f07;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] tmp = new int[n];
        for (int j = 0; j < n; j++) {
            int[] parts = new int[2];
            int value = values[j];
            // Precedence makes each (a | b) ^ a & mask read as (a | b) ^ (a & mask); the same
            // pattern recurs through the class.
            int p = ((mix ^ ((acc | mix) ^ acc & 0x24)) + state) * 573 ^ ((acc | state) ^ acc & 0x1ff);
            int q = acc ^ Integer.rotateRight(state, value & 0x1f);
            parts[0] = q - value;
            parts[1] = (state | q) ^ q & 0x9a;
            for (int k = 0; k < 2; k++) {
                p = parts[k] * q;
            }
            state = p - value;
            acc = q - (Integer.bitCount(p) ^ q ^ p - p);
            int shift = p & 0x1f;
            mix = p << shift ^ Integer.rotateRight(acc, shift);
            tmp[j] = Integer.rotateLeft(acc, 9) + mix ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass scans i+1..n-1 for the entry that wins the flag-chosen strict comparison
            // and swaps it into slot i. Because the comparison is strict, the first of several
            // equal winners stays best, and a pass with best equal to i leaves the array
            // unchanged.
            int best = i;
            for (int idx = i + 1; idx < n; idx++) {
                if (ascending ? tmp[idx] > tmp[best] : tmp[idx] < tmp[best]) best = idx;
            }
            int tmpVal = tmp[i];
            tmp[i] = tmp[best];
            tmp[best] = tmpVal;
        }
        return tmp;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result is as long as
     * the capped input, and null becomes the empty string. state and acc carry forward, so each
     * output character depends on every earlier input character.
     */
    public String hashString(String text) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x21736e9f;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < n; ++j) {
            char c = text.charAt(j);
            // Parses as state - (seed * acc - ((acc | state) ^ (acc & 0x117))).
            int p = state - (seed * acc - ((acc | state) ^ acc & 0x117));
            state = p + (p - c);
            int q = acc + (state + state) * 695 ^ 0x21736c1a;
            for (int k = 1; k >= 0; k--) {
                // k runs 1 then 0. The constant's rotation by state's low bits takes the first
                // branch only when it comes out at most k, which includes every negative rotation.
                if (Integer.rotateRight(561213087, state & 0x1f) <= k) {
                    q = 561213087 - state ^ (state ^ c);
                } else {
                    state += seed + state;
                }
            }
            acc = q + (Integer.reverseBytes(q) ^ 0x21736e9f);
            // Six masked bits plus 32 give 32..95: a masked 0 appends a space, and 63 appends '_'.
            sb.append((char) (((Integer.rotateLeft(561213087, 11) ^ state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs into one packed long. A null or empty array skips the loop and returns
     * the packing of the starting acc, mix and state.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 561212960;
        int mix = bitCount ^ 0x21736e20;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int j = 0; j < n; ++j) {
            long v = values[j];
            // Parses as v ^ (v >>> 32), and the int cast keeps the low word, so folded is low ^
            // high; for 0x0000000100000002L it is 3.
            int folded = (int) (v ^ v >>> 32);
            for (int k = 0; k < 2; ++k) {
                // (acc ^ seed) == acc holds only when seed is 0, so with any other seed both
                // rounds take the mix branch, which sets mix to 2 * mix - seed.
                if ((acc ^ seed) == acc) {
                    acc ^= Integer.rotateRight(state, seed & 0x1f) ^ (acc + state) * 303;
                } else {
                    mix += mix - seed;
                }
            }
            int p = Integer.rotateRight(acc, mix & 0x1f) - Integer.rotateLeft(state, folded & 0x1f);
            int round = 2;
            do {
                acc += seed + p;
                p ^= p + state ^ (p + acc) * 245;
            } while (--round > 0);
            // Only the highest set bit of p enters state each step.
            state ^= Integer.highestOneBit(p);
            mix = p ^ (acc + acc) * 693;
        }
        // High word (rotateLeft(acc, 14) - mix) ^ state, low word acc's unsigned 32 bits.
        return (long) (Integer.rotateLeft(acc, 14) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks the first 64 characters and, for each one, adds a weight (mix & 3) + 1, so 1 to 4, to
     * one of 16 slots. The array always has 16 entries: null or empty text leaves all zeros, and
     * the slots sum to between n and 4n.
     */
    public int[] splitTokens(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 561213393;
        int mix = reverseBytes ^ 0x21736fd1;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] counts = new int[16];
        for (int j = 0; j < n; j++) {
            char c = text.charAt(j);
            for (int k = 0; k < 4; k++) {
                // acc * acc wraps, so it can be negative, and the test against k (0..3) is signed.
                if (acc * acc < k) {
                    mix = (mix | acc) ^ acc & 0x22c ^ acc >>> (acc & 0x1f);
                } else {
                    state ^= state - state - Integer.rotateLeft(acc, k & 0x1f);
                }
            }
            int[] parts = new int[4];
            acc -= Integer.reverse(seed) ^ acc;
            parts[0] = Integer.reverseBytes(state) ^ mix;
            parts[1] = mix - acc;
            parts[2] = (seed | state) ^ state & 0xc0;
            parts[3] = (mix + acc) * 631;
            for (int k = 0; k < 4; k++) {
                state = parts[k] + acc;
            }
            mix = mix + (Integer.rotateLeft(acc, acc & 0x1f) - mix * mix) ^ (Integer.lowestOneBit(seed) ^ state);
            state -= c;
            // The slot is the sign-cleared hash % 16, so 0..15.
            counts[((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Walks the first 64 characters from the last one back, appending each to the current piece. A
     * piece closes when the low three bits of a hash are all zero. Null or empty text yields an
     * empty list, and the trailing piece is flushed after the loop.
     */
    public List<String> splitTokens2(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 561212861;
        int mix = bitCount ^ 0x21736dbd;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int p = acc + (acc + state) * 203;
            int q = Integer.reverseBytes(seed) ^ state;
            int shift = c & 0x1f;
            state += q ^ mix << shift;
            // branch is 0..3, and only branch 0 alters mix before acc is reset to mix - state.
            int branch = ((mix | p) ^ mix & 0x26b) & 3;
            int round = 2;
            if (branch != 0) {
                if (branch == 2) {
                    Integer.rotateRight(state, p & 0x1f);
                }
            } else {
                mix -= ((p | state) ^ state & 0x3b8) + Integer.rotateLeft(state, mix & 0x1f);
            }
            acc = mix - state;
            do {
                // round runs 2 then 1, and lowestOneBit(round) equals round for both.
                if ((Integer.lowestOneBit(round) ^ mix) > round) {
                    state ^= Integer.rotateRight(state, shift) ^ (Integer.highestOneBit(seed) ^ state);
                } else {
                    state = state << (state & 0x1f) ^ (Integer.bitCount(seed) ^ acc);
                }
            } while (--round > 0);
            cur.append(c);
            // & 7 tests the three low bits, so a cut needs all three clear.
            if (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 7) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    /**
     * Produces min(64, max(0, init)) packed longs, with t counting down from count - 1 to 0 and
     * feeding p, acc and mix.
     */
    public List<java.lang.Long> expandLongsBeta(int init) {
        int m = seed ^ init;
        int reverse = Integer.reverse(m);
        int acc = 561213491;
        int mix = reverse ^ 0x21737033;
        List<java.lang.Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, init));
        for (int j = 0; j < count; j++) {
            int t = count - 1 - j;
            for (int ki = 0; ki < 2; ++ki) {
                // (acc + acc) * 777 is acc * 1554 with wraparound, compared signed with mix.
                if ((acc + acc) * 777 > mix) {
                    m += Integer.rotateRight(m, m & 0x1f);
                } else {
                    acc ^= acc >> (mix & 0x1f);
                }
            }
            int p = mix + (mix * mix ^ acc + t) - (acc << (acc & 0x1f));
            int shift = m & 0x1f;
            acc = acc + ((acc >> shift) + Integer.rotateRight(m, shift)) + Integer.rotateRight(m, t & 0x1f);
            mix = p + ((t | acc) ^ acc & 0x12f);
            // High word (rotateLeft(acc, 5) + mix) ^ m, low word acc's unsigned 32 bits.
            out.add((long) (Integer.rotateLeft(acc, 5) + mix ^ m) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns one byte per input byte, for up to 32 bytes, starting from seedLocal ^ seed. A null
     * array returns an empty one.
     */
    public byte[] mixBytes(byte[] input, int seedLocal) {
        int m = seedLocal ^ seed;
        int reverseBytes = Integer.reverseBytes(m);
        int acc = 561213115;
        int mix = reverseBytes ^ 0x21736ebb;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int j = 0; j < n; j++) {
            byte b = input[j];
            // b & 0x1f takes the low five bits of the sign-extended byte, so the byte -1 rotates
            // by 31.
            int p = acc + Integer.rotateLeft(m, b & 0x1f);
            switch (m - m & 3) {
                case 0:
                    m = (seed | p) ^ p & 0x152;
                    break;
                case 1:
                    mix ^= (mix + p) * 321 + ((b | mix) ^ mix & 0x1e6);
                    break;
                case 2:
                    m -= m - seed + (mix - b);
                    break;
                case 3:
                    mix ^= p << (mix & 0x1f);
                    break;
                default:
                    mix ^= m ^ mix;
            }
            int q = p ^ p + mix;
            mix ^= mix >>> (seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                mix ^= Integer.rotateRight(q, m & 0x1f);
            }
            m -= Integer.rotateRight(m, seed & 0x1f) - (q & 0x29f ^ (q | q));
            acc = (m | m) ^ m & 0x278;
            // The cast keeps only the low 8 bits of the int.
            out[j] = (byte) (Integer.rotateLeft(acc, 2) - mix ^ m);
        }
        return out;
    }

    /**
     * Builds a new LinkedHashMap in the source map's iteration order. Each key becomes prefix +
     * key + a hex suffix from the running hash, and each value is turned into a string. A null map
     * gives an empty map, a null prefix counts as empty, and String.valueOf turns a null key or
     * value into "null". If two entries map to the same new key, the later put replaces the value
     * but keeps the first position.
     */
    public Map<java.lang.String, java.lang.String> prefixKeys(Map<java.lang.String, java.lang.String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 561213271;
        int mix = reverseBytes ^ 0x21736f57;
        Map<java.lang.String, java.lang.String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<java.lang.String, java.lang.String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The key's hashCode steers the rotation distance and carries into state, so each
            // suffix depends on every earlier key.
            int hash = key.hashCode();
            int p = state + (Integer.rotateRight(state, hash & 0x1f) + mix * state);
            int q = (mix ^ acc) + Integer.rotateLeft(acc, mix & 0x1f);
            int r = q + (Integer.reverseBytes(p) ^ q);
            // For a positive seed this holds only when seed + r wraps past Integer.MAX_VALUE. For
            // a negative seed it holds unless the sum wraps below Integer.MIN_VALUE, and for seed
            // 0 it never holds.
            if (seed + r < r) {
                p ^= Integer.rotateRight(p, r & 0x1f) - ((acc | p) ^ p & 0x212);
                acc = r - hash;
            } else {
                r += (hash + acc) * 807;
            }
            state = p + r * acc;
            mix = (acc ^ state) - (Integer.highestOneBit(state) ^ state);
            // toHexString prints the int as unsigned lower-case hex without leading zeros, so the
            // suffix is 1 to 8 characters.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 26) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from running
     * state. The same string can therefore be counted under different keys at different positions.
     * A null element counts as the empty string with hash 0, a null array gives an empty map, and
     * keys keep first-seen order.
     */
    public Map<java.lang.String, java.lang.Integer> countStrings(String[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 561213789;
        int mix = reverseBytes ^ 0x2173715d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<java.lang.String, java.lang.Integer> map = new LinkedHashMap<>();
        for (int j = 0; j < n; ++j) {
            String s = values[j];
            int hash = s == null ? 0 : s.hashCode();
            int p;
            // state is shifted unsigned by the hash's low five bits and compared with the whole
            // hash. Only on equality is acc updated.
            if (state >>> (hash & 0x1f) == hash) {
                p = mix ^ ((acc + mix) * 347 ^ mix * acc);
                acc -= seed + acc + (Integer.reverseBytes(acc) ^ acc);
            } else {
                p = mix + (mix << (mix & 0x1f));
            }
            mix = (p + (state + state ^ state * state)) * hash - state * seed;
            state = Integer.rotateRight(mix, mix & 0x1f) + (Integer.reverse(mix) ^ acc);
            // & 0x1f limits the suffix to 0..31, printed as "0" through "1f", so "a" becomes one
            // of 32 keys from "a0" to "a1f".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x1f);
            java.lang.Integer ci = map.get(key);
            // A missing key starts at 1, and a present one goes up by one.
            map.put(key, ci == null ? 1 : ci + 1);
        }
        return map;
    }

    /**
     * Produces one int per input element, at most 32, from the value plus acc and state carried
     * over from earlier elements. A null array gives an empty result.
     */
    public int[] scrambleInts(int[] array) {
        int state = seed;
        Integer.reverse(state);
        int n = array == null ? 0 : Math.min(array.length, 32);
        int[] result = new int[n];
        int acc = 561212832;
        for (int j = 0; j < n; j++) {
            int value = array[j];
            int shift = state & 0x1f;
            int p = acc + ((acc << shift) + Integer.rotateLeft(state, shift));
            int q = state * value;
            // Each round adds a multiple of q + p to state, then clears p's lowest set bit. For p
            // = 0b1011 the rounds see 0b1011, 0b1010, 0b1000, 0.
            for (int k = 0; k < 4; k++) {
                state += (q + p) * 437;
                p = (Integer.lowestOneBit(p) ^ p) - (p - p);
            }
            // (state * seed) & 3 picks one of the four numbered cases.
            switch (state * seed & 3) {
                case 0:
                    p ^= q + p + (value + p) * 101;
                    break;
                case 1:
                    q += q - value - (seed ^ p);
                    break;
                case 2:
                    q += (state + p) * 179;
                    break;
                case 3:
                    q = p ^ value;
                    break;
                default:
                    p ^= (p + p) * 953 ^ ((p | state) ^ p & 0x266);
            }
            int r = q - (Integer.rotateRight(p, p & 0x1f) ^ ((state | q) ^ state & 0x61));
            acc = p - r * state;
            // Parses as (rotateLeft(acc, 1) + r) ^ state.
            result[j] = Integer.rotateLeft(acc, 1) + r ^ state;
        }
        return result;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1 to 128 and divides by |mix| + 1. Both are
     * positive, so signs are kept and 0, NaN and infinities come out as 0, NaN and infinities. The
     * mixing only decides the scale.
     */
    public double[] scrambleDoubles(double[] array) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 561213281;
        int mix = bitCount ^ 0x21736f61;
        int n = array == null ? 0 : Math.min(array.length, 32);
        double[] result = new double[n];
        for (int j = 0; j < n; j++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0
            // (0x3ff0000000000000) that is 0.
            int bits = (int) Double.doubleToLongBits(array[j]);
            state += Integer.rotateLeft(state, seed & 0x1f);
            int doubled = mix + mix;
            int p;
            // (mix + mix) * 593 wraps, so the sign test depends on the wrapped product.
            if (doubled * 593 < 0) {
                p = acc - state + Integer.rotateLeft(acc, bits & 0x1f);
            } else {
                p = acc - (doubled * 95 - ((mix | mix) ^ mix & 0x1b0));
            }
            int q = mix ^ bits ^ p + p;
            // mix ^= q ^ mix leaves mix equal to q.
            mix ^= q ^ mix;
            acc = q ^ bits + mix ^ state >> (state & 0x1f);
            // The 7 masked bits plus 1.0 give 1.0..128.0. Casting mix to double before abs avoids
            // int overflow: mix = Integer.MIN_VALUE gives 2147483648.0, and the divisor is at
            // least 1.
            result[j] = array[j] * (((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Derives p from left ^ right ^ seed and runs three acc rounds. r takes mix shifted by left's
     * low bits. It returns the gcd from combineLong's Euclid loop, xored with q, r and a rotation
     * of acc.
     */
    public long combineMod(int left, int right) {
        int x = left ^ right ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 561213760;
        int mix = reverseBytes ^ 0x21737140;
        int p = x - (x * seed + (mix << (seed & 0x1f))) - mix * mix;
        for (int j = 0; j < 3; ++j) {
            acc = (acc ^ acc + p) - ((mix | mix) ^ mix & 0x10f);
        }
        int q = p + (acc >>> (mix & 0x1f));
        int r = mix + (mix >>> (left & 0x1f));
        long num = Math.abs((long) left) + (q & 0xff) + 1L;
        // acc's low byte plus 1 puts den in |right| + 1 to |right| + 256.
        long den = Math.abs((long) right) + (acc & 0xff) + 1L;
        // Euclid's algorithm, the gcd is mixed with the state
        while (true) {
            long prev = num;
            num = den;
            if (num == 0L) {
                return prev ^ (q ^ Integer.rotateLeft(acc, 21) ^ r);
            }
            den = prev % num;
        }
    }

    /**
     * Returns one byte per input byte, for up to 32 bytes, starting from seedLocal ^ seed. m, acc
     * and mix carry forward, so each output byte depends on earlier ones. A null array returns an
     * empty one.
     */
    public byte[] scrambleBytes(byte[] data, int seedLocal) {
        int m = seedLocal ^ seed;
        int reverse = Integer.reverse(m);
        int acc = 561213367;
        int mix = reverse ^ 0x21736fb7;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[n];
        for (int j = 0; j < n; j++) {
            byte b = data[j];
            int[] parts = new int[2];
            int p = mix - ((seed | mix) ^ mix & 0x335);
            int q = m + (Integer.bitCount(acc) ^ acc);
            int shift = p & 0x1f;
            parts[0] = q >>> shift;
            parts[1] = seed ^ acc;
            for (int k = 0; k < 2; k++) {
                int part = parts[k];
                q ^= part + p ^ (q ^ part);
            }
            mix = p - (Integer.bitCount(b) ^ p ^ acc >> shift);
            m = q ^ acc;
            acc -= (mix + mix) * 333;
            int round = 3;
            do {
                // round runs 3, 2, 1. m is shifted arithmetically by round and compared signed
                // with it to choose between growing mix and growing m.
                if (m >> (round & 0x1f) < round) {
                    mix += (seed | m) ^ m & 0x394;
                } else {
                    m += (acc + acc) * 283;
                }
            } while (--round > 0);
            // The cast keeps the low 8 bits of rotateLeft(acc, 28) ^ m ^ mix.
            result[j] = (byte) (Integer.rotateLeft(acc, 28) ^ m ^ mix);
        }
        return result;
    }

    /**
     * Builds up to 32 mixed ints with state, acc and mix carried forward, then selection-sorts
     * them the same way as selectSortInts. A null array gives an empty result.
     */
    public int[] selectSortInts2(int[] values, boolean ascending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 561213795;
        int mix = reverse ^ 0x21737163;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int j = values[i];
            mix -= seed;
            // State is unchanged by the rotation, for example, when seed's low five bits are 0 or
            // when state is 0 or -1.
            if (Integer.rotateRight(state, seed & 0x1f) == state) {
                Integer.reverseBytes(acc);
                mix = seed * acc - (Integer.highestOneBit(mix) ^ mix) ^ mix;
            }
            state = acc >> (seed & 0x1f);
            // acc is shifted arithmetically by the input's low five bits; a value whose low bits
            // are 31, such as -1, leaves only 0 or -1.
            acc = (acc ^ mix + acc - (seed + mix)) >> (j & 0x1f);
            tmp[i] = Integer.rotateLeft(acc, 11) - mix ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int idx = i + 1; idx < n; idx++) {
                if (ascending ? tmp[idx] > tmp[best] : tmp[idx] < tmp[best]) best = idx;
            }
            int tmpVal = tmp[i];
            tmp[i] = tmp[best];
            tmp[best] = tmpVal;
        }
        return tmp;
    }

    /**
     * Reads the first 32 values from last to first and buckets them under keys 0..13 in an
     * ascending TreeMap, storing v ^ mix. A null or empty array gives an empty map.
     */
    public Map<java.lang.Integer, java.util.List<java.lang.Integer>> bucketByMod(int[] array) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 561213262;
        int mix = bitCount ^ 0x21736f4e;
        int n = array == null ? 0 : Math.min(array.length, 32);
        Map<java.lang.Integer, java.util.List<java.lang.Integer>> result = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = array[n - 1 - i];
            acc += Integer.rotateLeft(acc, seed & 0x1f) ^ (Integer.bitCount(v) ^ acc);
            Integer.bitCount(mix);
            for (int k = 0; k < 3; k++) {
                acc ^= ((mix | state) ^ mix & 0x153) - (state ^ state);
            }
            int rot = Integer.rotateRight(mix, state & 0x1f);
            // mix and seed are both fixed for this call, so this wrapped signed test goes the same
            // way for every element.
            if (mix * seed >= 30) {
                rot ^= mix - seed ^ mix + rot;
            } else {
                acc += rot ^ mix;
            }
            state = rot + (acc + acc);
            // Clearing the sign bit before % 14 keeps the bucket in 0..13.
            int bucket = ((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x7fffffff) % 14;
            List<java.lang.Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                result.put(bucket, list);
            }
            list.add(v ^ mix);
        }
        return result;
    }

    /**
     * Cuts the first 64 characters, in order, into pieces that close when the bit worth 2 of a
     * running hash is clear. Null or empty text yields an empty array, and the trailing piece is
     * flushed after the loop.
     */
    public String[] splitBoundaries(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 561213650;
        int mix = reverse ^ 0x217370d2;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            mix = mix ^ state ^ state * seed;
            state ^= (seed | state) ^ state & 0x2e5 ^ acc + state;
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(acc, k & 0x1f) == k) {
                    acc += (seed + mix) * 165;
                } else {
                    acc ^= mix + mix;
                }
            }
            acc = mix ^ state;
            // Parses as ((acc | 1) ^ (acc & 0x223)) > state, a signed comparison choosing between
            // rotating acc by its own low bits and folding a rotation into state.
            if (((acc | 1) ^ acc & 0x223) > state) {
                acc = Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                state ^= state - mix - Integer.rotateRight(acc, state & 0x1f);
            }
            cur.append(c);
            if (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 2) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Hashes up to 64 characters in order into one int, starting from seedLocal ^ seed. Null or
     * empty text skips the loop, so the result then comes only from the initial acc, mix and m.
     */
    public int hashStringSeeded(String text, int seedLocal) {
        int m = seedLocal ^ seed;
        int reverse = Integer.reverse(m);
        int acc = 561213234;
        int mix = reverse ^ 0x21736f32;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int p = acc + (acc ^ mix);
            int q = p + mix - (m + m) * 699 + m;
            int round = 4;
            // round counts 4 down to 1. In the else branch it is bit-reversed into p, which moves
            // its bits to the top of the word.
            do {
                int shift = p & 0x1f;
                if (Integer.rotateRight(mix, shift) > 20) {
                    mix ^= Integer.rotateLeft(mix, shift) ^ (p + c) * 481;
                } else {
                    p = (Integer.reverse(round) ^ q) - ((seed | q) ^ q & 0x311);
                }
            } while (--round > 0);
            m = q + (q - p - (Integer.reverse(seed) ^ q));
            // Three rounds fold p into m with masks; mix - mix and p ^ p add zero.
            for (int k = 0; k < 3; k++) {
                int r = m - (((p | m) ^ p & 0x2f7) + (mix - mix));
                m = r + (((p | r) ^ p & 0x29) - (p ^ p));
            }
            mix += p ^ c;
            acc = p + (mix - seed ^ mix + p);
        }
        // Parses as (rotateLeft(acc, 9) + mix) ^ m.
        return Integer.rotateLeft(acc, 9) + mix ^ m;
    }

    /**
     * Scrambles one int with seed in straight-line steps, with no loops or branches. x = v ^ seed
     * gives p from its popcount and square. q adds seed's highest bit, and r, t, s and u follow
     * through shifts and rotations by the low five bits of q, t and r.
     */
    public int mixSingle(int v) {
        int x = v ^ seed;
        int p = (Integer.bitCount(x) ^ 0x2173712f) - x * x;
        int q = Integer.highestOneBit(seed) ^ p;
        int r = 561213743 - ((q ^ 0x2173712f) + seed * p);
        int t = p ^ (r << (q & 0x1f)) + (p - p);
        p = t + (r >>> (t & 0x1f));
        int s = p ^ ((q | r) ^ q & 0x74);
        int u = s + (Integer.rotateLeft(s, r & 0x1f) ^ (q + r) * 391);
        // Parses as q ^ (rotateLeft(r, 31) + u).
        return q ^ Integer.rotateLeft(r, 31) + u;
    }

    /**
     * Mixes two ints. x uses both, and left also appears alone in case 0 and in r, so argument
     * order matters.
     */
    public int mixPair(int left, int right) {
        int x = right ^ left ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 561213388;
        int mix = reverseBytes ^ 0x21736fcc;
        int p = x + ((x ^ seed) + (mix >>> (x & 0x1f)));
        // (p * seed) & 3 picks case 0, case 1, or the default for 2 and 3.
        switch (p * seed & 3) {
            case 0:
                p ^= (seed + 561213388) * 287 ^ mix - left;
                break;
            case 1:
                mix = (p | seed) ^ p & 0x227;
                break;
            default:
                acc = 561213388 * seed - Integer.rotateLeft(mix, mix & 0x1f);
        }
        int q = p - (Integer.reverse(p) ^ acc);
        int r = acc - (acc * acc + (left + mix) * 201);
        int round = 2;
        // shift lives outside the loop because the return uses its value from the second and last
        // round.
        int shift;
        do {
            shift = q & 0x1f;
            int t = mix + (q >>> shift);
            mix = t + ((q + q) * 231 ^ t + round);
        } while (--round > 0);
        return Integer.rotateLeft(r, 8) + mix ^ q - (r << shift);
    }

    /**
     * Cuts the first 64 characters, in order, into pieces that close when the bit worth 4 of a
     * running hash is clear. Null or empty text yields an empty array, and each piece holds at
     * least one character.
     */
    public String[] splitSegments(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 561213375;
        int mix = bitCount ^ 0x21736fbf;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int k = 2;
            do {
                // k runs 2 then 1. (mix + k) * 975 wraps and is compared signed with mix.
                if ((mix + k) * 975 < mix) {
                    mix = Integer.rotateRight(mix, acc & 0x1f) + (acc + c);
                } else {
                    state -= seed ^ acc;
                }
            } while (--k > 0);
            acc += state * acc ^ state * mix;
            int p = state - (acc + state - (mix - c));
            mix = p ^ acc;
            state = p + (acc * c - (p - c));
            cur.append(c);
            if (((Integer.rotateLeft(acc, 9) + mix ^ state) & 4) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Mixes two ints in straight-line code, with one switch picking how acc, q or p change before
     * the final fold.
     */
    public int mixTriple(int left, int right) {
        int x = right ^ left ^ seed;
        int bitCount = Integer.bitCount(x);
        int acc = 561213682;
        int mix = bitCount ^ 0x217370f2;
        // mix ^ mix is 0, so p is x minus the constant times seed, with wraparound.
        int p = x - ((mix ^ mix) + 561213682 * seed);
        int q = mix ^ p * 561213682;
        // (p | p) is p, and the mask 0x27c has its two low bits clear, so the selector reduces to
        // p & 3; p = 6 picks case 2.
        switch (((p | p) ^ p & 0x27c) & 3) {
            case 0:
                acc = 0x217370f2 ^ 561213682 - left;
                break;
            case 1:
                q -= left + p + (q - 561213682);
                break;
            case 2:
                q += q * seed;
                break;
            case 3:
                acc = (0x217370f2 ^ p) - 561213682;
                break;
            default:
                p ^= left * p;
        }
        int r = ((q | q) ^ q & 0x19d) - (seed + q) * 309 ^ q;
        // Parses as p ^ (rotateLeft(acc, 14) - r).
        return p ^ Integer.rotateLeft(acc, 14) - r;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix 0..1f from
     * running state, in first-seen order. A null element counts as "" with hash 0, and a null
     * array gives an empty map.
     */
    public Map<java.lang.String, java.lang.Integer> tallyStrings(String[] list) {
        int reverse = Integer.reverse(seed);
        int acc = 561213271;
        int mix = reverse ^ 0x21736f57;
        int count = list == null ? 0 : Math.min(list.length, 32);
        Map<java.lang.String, java.lang.Integer> map = new LinkedHashMap<>();
        for (int j = 0; j < count; ++j) {
            String s = list[j];
            int hash = s == null ? 0 : s.hashCode();
            int p = acc + ((seed | acc) ^ acc & 0x377);
            int round = 2;
            int q;
            do {
                int sum = mix + hash;
                int total = sum + p;
                q = sum - (total + total * 107);
            } while (--round > 0);
            // q is shifted left by p's low five bits, so that many low bits of the added term are
            // zero.
            mix += q << (p & 0x1f);
            acc = p - (p ^ mix);
            int r = (Integer.reverseBytes(seed) ^ q) - acc * mix;
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((r ^ Integer.rotateLeft(acc, 21) - mix) & 0x1f);
            java.lang.Integer ci = map.get(key);
            map.put(key, ci == null ? 1 : ci + 1);
        }
        return map;
    }

    /**
     * Builds up to 32 mixed ints with acc, state and mix carried forward, then orders them with
     * insertion sort. A null array gives an empty result.
     */
    public int[] insertSortInts(int[] values, boolean ascending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 561213718;
        int mix = reverse ^ 0x21737116;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int doubled = acc + acc;
            switch (doubled * 937 & 3) {
                case 0:
                    acc += state + seed + (mix - seed);
                    break;
                case 1:
                    state -= (state << (acc & 0x1f)) - doubled;
                    break;
                default:
                    state += acc ^ state;
            }
            int p = acc ^ acc * state + (acc - state);
            for (int k = 0; k < 2; k++) {
                // state is rotated by seed's low bits and compared signed with k, which runs 0
                // then 1.
                if (Integer.rotateRight(state, seed & 0x1f) >= k) {
                    state ^= (state ^ mix) + Integer.rotateRight(p, state & 0x1f);
                } else {
                    state ^= state * seed + (Integer.reverse(seed) ^ mix);
                }
            }
            acc = p - (state * p + (mix - seed));
            state += state + acc;
            tmp[i] = Integer.rotateLeft(acc, 6) ^ state ^ mix;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Uses the same shifting insertion as sortInts: entries move right while the
            // flag-chosen comparison holds, so equal values keep their order.
            int v = tmp[i];
            int k;
            for (k = i - 1; k >= 0 && (ascending ? tmp[k] < v : tmp[k] > v); k--) {
                tmp[k + 1] = tmp[k];
            }
            tmp[k + 1] = v;
        }
        return tmp;
    }

    /**
     * Scrambles one int with seed. A single test on a masked blend of v and p picks how s is
     * formed before the final fold.
     */
    public int mixOne(int v) {
        int x = seed ^ v;
        int p = Integer.bitCount(x) ^ 0x21736f1f;
        // x >>> 31 is x's sign bit as 0 or 1.
        int q = 561213215 - (x >>> 31 ^ (0x21736f1f ^ x));
        int r = q + (q * x - (p - v));
        int s;
        // Parses as ((v | p) ^ (p & 0x21d)) != 7.
        if (((v | p) ^ p & 0x21d) != 7) {
            s = (Integer.lowestOneBit(r) ^ r) + ((seed | p) ^ p & 0x348) ^ x;
            p -= Integer.bitCount(p) ^ s;
        } else {
            s = p + p + x;
        }
        // Parses as (s - (seed + s) * 441 + (r + p) * 539) ^ (rotateLeft(r, 5) - p).
        return s - (seed + s) * 441 + (r + p) * 539 ^ Integer.rotateLeft(r, 5) - p;
    }

    /**
     * Hashes up to 64 characters from last to first into one int, starting from seedLocal ^ seed.
     * With more than 64 characters it reads index 63 down to 0. Null text is treated as empty, so
     * only the initial state is folded.
     */
    public int digestString(String text, int seedLocal) {
        int m = seedLocal ^ seed;
        int reverseBytes = Integer.reverseBytes(m);
        int acc = 561213604;
        int mix = reverseBytes ^ 0x217370a4;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            char c = text.charAt(n - 1 - i);
            parts[0] = mix * c;
            parts[1] = m ^ mix;
            parts[2] = (seed | acc) ^ acc & 0xf;
            for (int k = 0; k < 3; k++) {
                // Each of the three parts is bit-reversed into m and also sets a rotation distance
                // for mix.
                m += (Integer.reverse(parts[k]) ^ m) + Integer.rotateLeft(mix, parts[k] & 0x1f);
            }
            int p = acc - (Integer.highestOneBit(acc) ^ m ^ (seed ^ m));
            acc = p - ((p + p) * 807 ^ m * p);
            int shift = c & 0x1f;
            int q = mix + (m << (mix & 0x1f) ^ Integer.rotateLeft(m, shift));
            mix = q - (q * q - Integer.rotateRight(acc, shift));
            for (int k = 0; k < 3; k++) {
                // Three rounds subtract acc ^ c from acc, so the character enters again each
                // round, and m is stirred with rotations of itself and acc.
                acc -= acc ^ c;
                m -= Integer.rotateRight(m, m & 0x1f) ^ Integer.rotateRight(acc, acc & 0x1f);
            }
        }
        return Integer.rotateLeft(acc, 24) + mix ^ m;
    }

    /**
     * Walks the first 64 characters from last to first, closing a piece when the bits worth 1 and
     * 4 of a running hash are both clear. Null or empty text yields an empty list.
     */
    public List<String> splitAtBoundaries(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 561213158;
        int mix = reverse ^ 0x21736ee6;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int p = acc ^ c;
            mix ^= ((p | state) ^ p & 0x355) + state * c;
            if (mix - c != mix) {
                p ^= (Integer.lowestOneBit(c) ^ state) - ((state | c) ^ state & 0x284);
                state -= p * mix + (seed + state) * 943;
            } else {
                mix = (seed | p) ^ p & 0x6e;
            }
            state -= (Integer.bitCount(p) ^ mix) + (mix >>> (mix & 0x1f));
            // acc is rebuilt from p and mix each step and feeds the next character's p.
            acc = p ^ mix;
            cur.append(c);
            if (((Integer.rotateLeft(acc, 7) - mix ^ state) & 5) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    /**
     * Cuts the first 64 characters, in order, into pieces that close when the bits worth 2 and 4
     * of a hash are both clear. Null or empty text yields an empty list.
     */
    public List<String> splitFlags(String text) {
        int state = seed;
        int acc = 0x21736e9e ^ Integer.bitCount(state);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int j = 0; j < n; ++j) {
            char c = text.charAt(j);
            int p = (state | acc) ^ state & 0x3ab;
            acc = (acc + p) * 699;
            state <<= seed & 0x1f;
            // The low two bits of state, rotated by p's low bits, pick one of the four numbered
            // cases.
            switch (Integer.rotateRight(state, p & 0x1f) & 3) {
                case 0:
                    p = p * c + Integer.rotateRight(p, state & 0x1f);
                    break;
                case 1:
                    p -= acc + acc;
                    break;
                case 2:
                    acc = Integer.rotateLeft(state, seed & 0x1f) + ((p | state) ^ p & 0xa);
                    break;
                case 3:
                    p += (p + state) * 449 - (p + p) * 887;
                    break;
                default:
                    state ^= seed ^ acc ^ (Integer.bitCount(c) ^ acc);
            }
            cur.append(c);
            // & 6 tests the bits worth 2 and 4, and both must be clear to close a piece.
            if (((Integer.rotateLeft(p, 8) + acc ^ state) & 6) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    /**
     * Walks the first 64 characters from last to first, closing a piece when the bits worth 1 and
     * 4 of a running hash are both clear. Null or empty text yields an empty list.
     */
    public List<String> splitMarks(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 561213477;
        int mix = reverseBytes ^ 0x21737025;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int j = 0; j < n; ++j) {
            char c = text.charAt(n - 1 - j);
            // (acc - state) & 3 is 0..3; cases 2 and 3 both take the default arm.
            switch (acc - state & 3) {
                case 0:
                    state += state ^ c ^ Integer.rotateLeft(mix, mix & 0x1f);
                    break;
                case 1:
                    state ^= Integer.reverseBytes(seed) ^ acc ^ mix - seed;
                    break;
                default:
                    state += mix ^ state;
            }
            int p = mix ^ acc << (seed & 0x1f);
            int q = p - ((acc + c) * 689 + (p + seed));
            int shift = state & 0x1f;
            int r = acc ^ seed * q - (q << shift);
            // popcount of c xored with q is compared with 17, and that choice sets how acc is
            // rebuilt from r.
            if ((Integer.bitCount(c) ^ q) != 17) {
                acc = r << shift ^ q * q;
                q += Integer.lowestOneBit(c) ^ q;
            } else {
                acc = r + ((state ^ state) + (state ^ c));
            }
            mix = q - ((Integer.highestOneBit(q) ^ acc) + (state + q));
            cur.append(c);
            if (((Integer.rotateLeft(acc, 9) + mix ^ state) & 5) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    /**
     * Emits a running total. l starts at 0 and each element subtracts a packed long, so result[i]
     * is minus the sum of the first i + 1 packed terms, with long wraparound. The output has
     * min(length, 32) entries, and a null array gives an empty one.
     */
    public long[] toLongs(int[] array) {
        int reverse = Integer.reverse(seed);
        int acc = 561213591;
        int mix = reverse ^ 0x21737097;
        int n = array == null ? 0 : Math.min(array.length, 32);
        long[] result = new long[n];
        long l = 0L;
        for (int i = 0; i < n; i++) {
            int v = array[i];
            int p = Integer.reverse(v) ^ mix;
            for (int k = 0; k < 4; k++) {
                // This is a signed comparison with wraparound. k = 0 gives 0 > p, true only for
                // negative p, and k = 1 gives p > p, which is never true.
                if (p * k > p) {
                    mix += (p + v) * 893;
                } else {
                    acc ^= mix ^ mix;
                }
            }
            int round = 2;
            do {
                p ^= Integer.rotateLeft(p, v & 0x1f) + (p & 0x3cc ^ (p | v));
                mix += acc ^ mix;
            } while (--round > 0);
            int q = p - ((acc | acc) ^ acc & 0x233);
            // Adds a copy of acc shifted left by its own low five bits.
            acc += acc << (acc & 0x1f);
            int r = mix + (mix + mix);
            mix = r - seed * r;
            // The packed term has high word (rotateLeft(acc, 19) + mix) ^ q and low word acc's
            // unsigned 32 bits.
            l -= (long) (Integer.rotateLeft(acc, 19) + mix ^ q) << 32 ^ acc & 0xffffffffL;
            result[i] = l;
        }
        return result;
    }

    /**
     * Derives p, q, r and acc from left ^ right ^ seed, with left entering q and acc on its own as
     * well. It returns the gcd from combineLong's Euclid loop, xored with p and a rotation of acc
     * minus r.
     */
    public long gcdFold(int left, int right) {
        int x = left ^ right ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 561213732;
        int mix = reverseBytes ^ 0x21737124;
        int p = x ^ (mix >>> (seed & 0x1f)) + (mix ^ x);
        int q = mix + (mix + left);
        for (int j = 0; j < 4; j++) {
            acc += (p + q) * 405 ^ ((acc | left) ^ acc & 0x36d);
            // p -= seed * p multiplies p by 1 - seed each round, with wraparound.
            p -= seed * p;
        }
        int r = q ^ acc + q;
        p ^= r ^ acc ^ ((r | acc) ^ r & 0x278);
        acc = (Integer.reverseBytes(acc) ^ r) - (r + r) * 691;
        long num = Math.abs((long) left) + (p & 0xff) + 1L;
        long den = Math.abs((long) right) + (acc & 0xff) + 1L;
        // Euclid's algorithm, the gcd is mixed with the state
        while (true) {
            long prev = num;
            num = den;
            if (num == 0L) {
                // Parses as prev ^ (p ^ (rotateLeft(acc, 16) - r)).
                return prev ^ (p ^ Integer.rotateLeft(acc, 16) - r);
            }
            den = prev % num;
        }
    }

    /**
     * Derives p, q and r from x and left, then builds s along one of two paths picked by a signed
     * test. num and den are padded with low bytes of t and u, and the gcd is returned from the
     * same Euclid loop as combineLong.
     */
    public long gcdWithShift(int left, int right) {
        int x = left ^ right ^ seed;
        int mix = Integer.reverseBytes(x) ^ 0x21736dcf;
        int p = 561212879 - (((0x21736dcf | mix) ^ 0x49) + (561212879 + mix) * 761);
        int q = mix + (mix + p);
        int r = q - q * left;
        for (int j = 0; j < 3; j++) {
            // Three rounds fold a multiple of r + p and x ^ p into p.
            p ^= (r + p) * 811 - (x ^ p);
        }
        int s;
        // p is shifted left by r's low bits and compared signed with left. That chooses whether x
        // is re-masked before s is formed.
        if (p << (r & 0x1f) > left) {
            x = x & 0x350 ^ (seed | x);
            s = p + ((r >> (left & 0x1f)) - (r - x));
        } else {
            s = p - ((x >>> (seed & 0x1f)) - (p + left));
        }
        int t = x + (x - r);
        int u = s + (Integer.rotateRight(s, left & 0x1f) ^ (Integer.bitCount(seed) ^ s));
        long num = Math.abs((long) left) + (t & 0xff) + 1L;
        long den = Math.abs((long) right) + (u & 0xff) + 1L;
        // Euclid's algorithm, the gcd is mixed with the state
        while (true) {
            long prev = num;
            num = den;
            if (num == 0L) {
                // Parses as prev ^ (t ^ (rotateLeft(u, 30) - r)).
                return prev ^ (t ^ Integer.rotateLeft(u, 30) - r);
            }
            den = prev % num;
        }
    }

    /**
     * Scrambles one int with seed. A four-way switch on a blend of mix and v, followed by two
     * rounds that update acc or p, feeds the final fold.
     */
    public int mixTwo(int v) {
        int x = seed ^ v;
        int bitCount = Integer.bitCount(x);
        int acc = 561213055;
        int mix = bitCount ^ 0x21736e7f;
        int round = 2;
        switch (((mix | v) ^ mix & 0x143) & 3) {
            case 0:
                acc = 0x21736e7f ^ (x - x);
                break;
            case 1:
                x -= mix + 561213055;
                break;
            case 2:
                acc = 0x21736e7f ^ (Integer.rotateLeft(561213055, seed & 0x1f) ^ (Integer.reverseBytes(seed) ^ mix));
                break;
            case 3:
                mix -= mix - x ^ ((x | 0x21736e7f) ^ x & 0x323);
                break;
            default:
                x += Integer.rotateRight(mix, mix & 0x1f);
        }
        int p = x - (Integer.reverseBytes(v) ^ x);
        int q = mix - (mix + mix) * 31;
        // round runs 2 then 1. Each round compares q - acc with p, signed, to choose which of acc
        // and p changes.
        do {
            if (q - acc > p) {
                acc = (q ^ q) - (Integer.lowestOneBit(seed) ^ acc) ^ acc;
            } else {
                p = ((q | round) ^ q & 0x3ca) - (acc - round) ^ p;
            }
        } while (--round > 0);
        int r = q + ((p ^ q) - (Integer.highestOneBit(seed) ^ p));
        // Parses as (rotateLeft(acc, 28) - r) ^ p.
        return Integer.rotateLeft(acc, 28) - r ^ p;
    }

    /**
     * Hashes up to 64 characters from last to first into one int, starting from seedLocal ^ seed.
     * Null or empty text returns a fold of the initial acc, m and mix.
     */
    public int hashSeeded(String text, int seedLocal) {
        int m = seedLocal ^ seed;
        int reverseBytes = Integer.reverseBytes(m);
        int acc = 561212912;
        int mix = reverseBytes ^ 0x21736df0;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            acc -= m;
            int p = Integer.reverseBytes(seed) ^ acc;
            // highestOneBit(c) is 0 or a power of two up to 32768. Xored with acc, the low two
            // bits pick a case 0..3.
            switch ((Integer.highestOneBit(c) ^ acc) & 3) {
                case 0:
                    m += Integer.rotateLeft(acc, m & 0x1f) - (acc + m) * 525;
                    break;
                case 1:
                    p = m + acc;
                    break;
                case 2:
                    p -= m ^ m;
                    break;
                case 3:
                    m = (m ^ c) - (m ^ acc);
                    break;
                default:
                    m = p - p;
            }
            for (int k = 0; k < 4; k++) {
                // Four rounds of p = (p + m) * 15 + m * c, with acc stepping down by a rotation of
                // m each time.
                p = (p + m) * 15 + m * c;
                acc -= Integer.rotateRight(m, acc & 0x1f);
            }
            mix = p - m + p;
        }
        // Parses as rotateLeft(acc, 1) ^ m ^ mix.
        return Integer.rotateLeft(acc, 1) ^ m ^ mix;
    }

    /**
     * Mixes two ints. left also appears alone in q and s, so argument order matters.
     */
    public int mixTwist(int left, int right) {
        int x = right ^ left ^ seed;
        int p = Integer.reverseBytes(x) ^ 0x217370c4;
        int q = p + (x + left - p * left);
        int r = 561213636 - seed * q;
        int s = x - ((left + r) * 873 ^ r >> (q & 0x1f));
        for (int k = 3; k >= 0; k--) {
            // (r ^ k) != r is false only when k is 0, so rounds 3, 2 and 1 take the q branch and
            // the last round takes the r branch.
            if ((r ^ k) != r) {
                q -= r >>> (seed & 0x1f) ^ q + r;
            } else {
                r -= Integer.rotateRight(r, s & 0x1f) ^ r << (k & 0x1f);
            }
        }
        int t = (q + s) * 389 ^ s;
        // The rotation by 17 applies to (seed * q - (r ^ t)) ^ r before the result is xored with t
        // and q.
        return t ^ Integer.rotateLeft(seed * q - (r ^ t) ^ r, 17) ^ q;
    }

    /**
     * Scrambles one int with seed. One signed test picks whether q is rebuilt or x is offset by a
     * constant plus seed.
     */
    public int mixShift(int v) {
        int x = seed ^ v;
        int p = Integer.reverse(x) ^ 0x21736e03;
        int q = p - Integer.rotateRight(p, v & 0x1f);
        if (Integer.rotateRight(561212931, q & 0x1f) <= v) {
            q = (q + q) * 311 + (x + v);
        } else {
            x += 561212931 + seed;
        }
        // q is shifted unsigned by its own low five bits; q = 33, with low bits 1, gives 16.
        int r = q >>> (q & 0x1f);
        int s = x * r;
        // Parses as rotateLeft(r - ((r - v) ^ (seed ^ s)), 3) ^ x ^ s.
        return Integer.rotateLeft(r - (r - v ^ (seed ^ s)), 3) ^ x ^ s;
    }
}
