/*
 * Derives pseudo-random values from ints, longs, bytes, doubles, strings, string arrays, matrices
 * and string maps, using arithmetic, bit rotation and bit counting keyed by the public seed. The
 * methods share no state with one another: each copies seed into local variables, carries its own
 * running state across the elements of its input, and many read seed again inside their loops. A
 * result therefore depends on the arguments and on seed at call time, so changing seed between
 * calls changes every later result. Arrays are cut to 32 elements, strings to 64 characters and
 * matrices to 16 by 16, and a null input is handled as an empty one. scrambleInt also relies on
 * MixHasher7.
 */
package app.hash115;

import app.hash47.MixHasher7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all keyed by {@link #seed}.
 */
public final class IntMixer2 {
    /**
     * Key for every routine below. It is public and not final, so callers can rekey an instance at
     * any time, and the outputs of the next call follow the new value.
     */
    public int seed;
    /**
     * Fixed when the object is built and cannot be reassigned, unlike seed.
     */
    public final long salt;

    /**
     * Sets fixed starting values, so two instances built this way produce identical outputs until
     * a caller changes seed on one of them.
     */
    public IntMixer2() {
        this.seed = 0x00010491;
        this.salt = 0x1F44B394L;
    }

    /**
     * Folds x with seed into k, builds b and c from k, and combines them into e. Four rounds of
     * subtraction then update b, and the result joins e, a rotated c and g. Output depends on both
     * x and seed.
     */
    public int mixInt(int x) {
        int k = seed ^ x;
        Integer.reverseBytes(k);
        // Masking with 31 keeps the shift distance in 0..31; for example k = 37 gives a shift of
        // 5.
        int b = 524596496 << (k & 31);
        int c = 524596496 - k * k;
        int e = ((x | c) ^ c & 0x19E) + (Integer.reverseBytes(c) ^ b) ^ k;
        // Runs exactly four times. Each round feeds the updated b back into the next one, so the
        // rounds cannot be reordered or merged.
        for (int i = 0; i < 4; i++) {
            b -= (b + e) * 501 + (Integer.bitCount(c) ^ e);
        }
        int g = b - (Integer.rotateRight(c, e & 31) ^ b * c);
        // Because ^ binds more loosely than -, this is e ^ (rotateLeft(c, 14) - g), not (e ^
        // rotateLeft(c, 14)) - g.
        return e ^ Integer.rotateLeft(c, 14) - g;
    }

    /**
     * Scans at most the first 32 elements and returns the highest index whose derived value equals
     * x, or -1 when nothing matches or arr is null or empty. The comparison is against a value
     * mixed from arr[i], k, b and c, not against arr[i] itself. State carried from earlier
     * elements feeds each test, so the same element can match at one position and not at another.
     */
    public int lastMatchIndex(final int[] arr, final int x) {
        int k = seed ^ x;
        int rev = Integer.reverseBytes(k);
        int c = 524597033;
        int b = rev ^ 0x1F44B729;
        // Caps the scan: an array of 40 elements gives n = 32, and null gives 0, so the loop is
        // skipped and -1 is returned.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int d = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int q = b - (Integer.lowestOneBit(b) ^ c);
            // k | k equals k, so r starts each element as k.
            int r = k | k;
            int u = c - ((k & 0x248 ^ r) - (c ^ v));
            int w = 1;
            // Starting with w = 1, the body runs once with j = 0 and then w becomes 0 and the loop
            // exits. The else branch therefore rotates u by 0, which leaves q equal to u.
            while (true) {
                int j = w - 1;
                if (w <= 0) {
                    break;
                }
                if (q + seed > u) {
                    q -= k << (seed & 31);
                } else {
                    q = Integer.rotateLeft(u, j & 31);
                }
                w = j;
            }
            c = u + (r ^ k & 0x320);
            if ((Integer.lowestOneBit(c) ^ q) >= q) {
                b = q ^ (k ^ q);
                c += (k ^ k) - (k + b);
            } else {
                b = q + ((c << (q & 31)) - (Integer.bitCount(v) ^ q));
            }
            // d is overwritten on every match instead of the loop stopping, which is why the last
            // matching index wins: matches at 2 and 7 give 7.
            if ((Integer.rotateLeft(c, 21) ^ k ^ b) == x) {
                d = i;
            }
        }
        return d;
    }

    /**
     * Hashes up to the first 64 characters of s, visiting them from the last of those characters
     * back to the first, together with z and seed. Null is treated as the empty string. For "abc"
     * the loop reads c, b, a; an empty string skips the loop and returns the value mixed from the
     * starting constants.
     */
    public int hashString(String s, int z) {
        int t = z ^ seed;
        int rot = Integer.bitCount(t);
        int id = 524596549;
        int acc = rot ^ 0x1F44B545;
        if (s == null) {
            s = "";
        }
        int sLen = Math.min(s.length(), 64);
        for (int i = 0; i < sLen; i++) {
            // Reads the first sLen characters in reverse order, so a 100-character string
            // contributes characters 63 down to 0.
            char ch = s.charAt(sLen - 1 - i);
            int gap = id - (t + id + (acc - ch));
            // t - t is zero, so v is 0 and rotating it adds nothing; acc changes only through the
            // (acc + 1) * 911 term.
            int v = t - t;
            acc -= Integer.rotateRight(v, acc & 31) + (acc + 1) * 911;
            t = (v + acc) * 707;
            id = gap + ((ch | t) ^ t & 0x3F);
        }
        // Evaluates as (rotateLeft(id, 16) - acc) ^ t, because subtraction binds tighter than xor.
        return Integer.rotateLeft(id, 16) - acc ^ t;
    }

    /**
     * Mixes p, q and seed into low and high words, then runs Euclid's algorithm on two positive
     * values built from |p|, |q| and the low bytes of low and high. The greatest common divisor is
     * xored with a final mix before being returned. p and q enter the first step symmetrically
     * through p ^ q ^ seed, but later steps use p alone, so swapping the arguments can change the
     * result.
     */
    public long mixLongPair(int p, int q) {
        int x = p ^ q ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1F44B3A3;
        int z = x ^ (Integer.reverseBytes(y) ^ 0x1F44B3A3) - ((x | 0x1F44B3A3) ^ x & 0x28E);
        int mixed = z ^ z + y;
        // The two low bits pick one of four paths: 0 shifts and xors with y and p, 1 xors with a
        // p-dependent product, and 2 or 3 leave mixed as it is.
        int mode = (y ^ mixed) & 3;
        int adj;
        if (mode != 0) {
            if (mode != 1) {
                Integer.reverse(mixed);
            } else {
                adj = (524596131 + p) * 125;
                mixed ^= adj;
            }
        } else {
            mixed >>= 3;
            adj = (y | p) ^ y & 0x13;
            mixed ^= adj;
        }
        int round = 2;
        int fold;
        // The body runs with round = 2 and then round = 1. Since y ^ y is 0, fold ends as (y ^ 1).
        do {
            fold = (y ^ round) - (y ^ y);
        } while (--round > 0);
        int low = mixed - Integer.rotateLeft(y, seed & 31) + fold ^ (Integer.reverseBytes(p) ^ fold);
        int high = fold + (Integer.reverseBytes(p) ^ fold ^ y + low);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: abs(-2147483648L) is
        // 2147483648. Adding the low byte and 1 makes both operands at least 1, so the loop below
        // never starts from zero.
        long first = Math.abs((long) p) + (low & 0xFF) + 1L;
        long second = Math.abs((long) q) + (high & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace with first = 12 and second = 8: (12,8) becomes (8,4), then (4,0), and the next
            // pass sees first == 0 and returns prev = 4 mixed with low, high and y. Each pass
            // lowers second, so the loop ends.
            long prev = first;
            first = second;
            if (first == 0L) {
                // Parses as prev ^ (low ^ (rotateLeft(high, 3) - y)); the gcd sits in prev and the
                // mix alters it bit by bit.
                return prev ^ (low ^ Integer.rotateLeft(high, 3) - y);
            }
            second = prev % first;
        }
    }

    /**
     * Combines a, b and seed through reversal, masking and three data-dependent rounds into one
     * int. x is symmetric in a and b, but the step v - a uses a alone, so mixIntPair(a, b) and
     * mixIntPair(b, a) can differ.
     */
    public int mixIntPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x1F44B563;
        int z = ((x | 0x1F44B563) ^ x & 0x1F6) - (y - 524596579);
        int w = x ^ ((z | z) ^ z & 0x3B2);
        int v = w + (Integer.reverse(w) ^ z);
        int q = (v >> (z & 31)) + (v + v) * 131 ^ z;
        int j = 3;
        // Runs three times. Each round compares a scaled (y + q) with v to choose between
        // multiplying q by a seed-dependent factor and adding a seed-derived step.
        do {
            int step;
            if ((y + q) * 295 > v) {
                q = (q + seed) * 983;
                step = v - a;
            } else {
                step = Integer.lowestOneBit(seed) ^ y;
            }
            q += step;
        } while (--j > 0);
        return Integer.rotateLeft(q, 19) ^ v ^ y;
    }

    /**
     * Builds up to 32 values mixed from src and seed, then sorts them with an insertion sort,
     * ascending or descending. The returned array holds the derived values, not the inputs, and
     * src itself is never written. Null gives an empty array.
     */
    public int[] sortInts(final int[] src, boolean desc) {
        int k = seed;
        Integer.bitCount(k);
        // Caps the output length: null gives 0, and a 50-element array gives 32.
        final int len = (src == null) ? 0 : Math.min(src.length, 32);
        int[] dst = new int[len];
        int x = 524596383;
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int mul = x * k;
            int mix = x - k + mul;
            // The low two bits of k ^ mix choose how x, k or mix change before this element's
            // output is computed. State carried from earlier elements makes the same input value
            // map differently at different positions.
            int mode = (k ^ mix) & 3;
            if (mode != 0) {
                if (mode == 1) {
                    x += mul;
                } else if (mode == 2) {
                    k -= mix + x;
                } else {
                    mix += (x | v) ^ x & 0x243;
                }
            } else {
                mix += k * mix ^ x >>> (mix & 31);
            }
            int t = mix + ((v + x) * 581 - (x - x));
            // Evaluates as (rotateLeft(x, 17) - t) ^ k, using the state after this element's
            // update.
            dst[i] = Integer.rotateLeft(x, 17) - t ^ k;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < len; i++) {
            // Shifts larger entries (or smaller ones when descending) one slot right until key
            // fits. For derived values [3, 1, 2] in ascending order, i = 1 gives [1, 3, 2] and i =
            // 2 gives [1, 2, 3].
            int key = dst[i];
            int j = i - 1;
            while (j >= 0) {
                if (desc) {
                    // Stopping on equality keeps an equal key after the entries already placed, so
                    // equal values are never moved past each other.
                    if (dst[j] >= key) {
                        break;
                    }
                } else {
                    if (dst[j] <= key) {
                        break;
                    }
                }
                dst[j + 1] = dst[j];
                j--;
            }
            dst[j + 1] = key;
        }
        return dst;
    }

    /**
     * Spreads up to the first 64 characters of s over 12 counters, one counter per character. Each
     * character adds between 1 and 4 to the counter its mixed state selects, so the counters sum
     * to between n and 4n, where n is the number of characters read. Null or empty input gives
     * twelve zeros.
     */
    public int[] charBuckets12(String s) {
        int base = seed;
        int state = Integer.reverseBytes(base) ^ 0x1F44B59A;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            int acc = state + (524596634 - base - (seed + base) * 671);
            int round = 2;
            // Two rounds that fold the character into acc and base; the changed base carries into
            // the next character.
            do {
                acc += base - ch;
                base -= ((acc | round) ^ acc & 0x3C0) + (base + base);
            } while (--round > 0);
            base -= (acc + acc) * 515 ^ acc * 524596634;
            state = acc - (524596634 >>> (base & 31));
            // Masking with 0x7FFFFFFF clears the sign bit before % 12, keeping the index in 0..11.
            // For example -1 becomes 2147483647, and 2147483647 % 12 is 7. The increment (state &
            // 3) + 1 lies in 1..4.
            buckets[((Integer.rotateLeft(524596634, 6) + state ^ base) & 0x7FFFFFFF) % 12] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts up to the first 32 words under keys made from the trimmed word plus a one- or
     * two-digit hex tag taken from running mixed state. Null words count as the empty string. The
     * LinkedHashMap keeps keys in the order they first appear, and a repeated key adds one to its
     * count. Because the tag depends on state carried from earlier words, the same word at two
     * positions can land under two keys.
     */
    public Map<String, Integer> countTrimmedKeys(final String[] words) {
        int base = seed;
        int state = Integer.reverseBytes(base) ^ 0x1F44B547;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = words[i];
            // Null words contribute hash 0 to the mixing, although they still produce a key below.
            int h = (raw == null) ? 0 : raw.hashCode();
            state -= Integer.rotateLeft(524596551, state & 31);
            int mix = base + (((state | seed) ^ state & 0x265) + (524596551 - state));
            // Derived only from seed, so every word in one call follows the same branch.
            int mode = 524596551 >>> (seed & 31) & 3;
            if (mode == 0) {
                state = Integer.rotateRight(state, mix & 31);
            } else if (mode == 1) {
                state -= 524596551 + h ^ (mix + h) * 353;
            } else if (mode == 2) {
                state ^= (state ^ 0x1F44B547) + (mix ^ h);
            } else if (mode == 3) {
                mix += (seed ^ 0x1F44B547) - Integer.rotateLeft(mix, 7);
            } else {
                mix -= (524596551 + state) * 833;
            }
            base = (mix ^ (state ^ state) + state * h) + (524596551 << (h & 31))
                    - ((state | 0x1F44B547) ^ state & 0x8C);
            // The tag is (value & 31) in hex, so it is "0" to "1f". For example " ab " with tag 26
            // gives the key "ab1a". Different words can meet under one key, such as "a1" with tag
            // 1 and "a" with tag 17, both giving "a11".
            String key = (words[i] == null ? "" : words[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(524596551, 1) + state ^ base) & 31);
            // A missing key counts as 1, and an existing count n becomes n + 1.
            Integer prev = out.get(key);
            int count = (prev == null) ? 1 : (1 + prev);
            out.put(key, count);
        }
        return out;
    }

    /**
     * Mixes up to 16 rows and 16 columns of mat in row-major order into one long. Null rows are
     * skipped, rows of different lengths are allowed, and h, q and k carry across every cell, so
     * changing the order of cells changes the result. Null or empty input returns the packing of
     * the starting state.
     */
    public long mixMatrixToLong(int[][] mat) {
        int k = seed;
        int ones = Integer.bitCount(k);
        int h = 524596885;
        int q = ones ^ 0x1F44B695;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            // A null row contributes nothing and leaves the state unchanged before the next row.
            if (row != null) {
                int colsCount = Math.min(row.length, 16);
                for (int j = 0; j < colsCount; j++) {
                    int v = mat[i][j];
                    int m;
                    if (h + q <= k) {
                        q ^= Integer.lowestOneBit(v) ^ h;
                        m = k - (h + h + (h ^ k));
                    } else {
                        m = k - seed + (q - seed);
                    }
                    int b = Integer.reverse(v) ^ m;
                    h = b ^ (q - seed ^ (m ^ b));
                    k = m ^ Integer.rotateRight(h, seed & 31) - (Integer.lowestOneBit(v) ^ q);
                    // Two rounds that shrink or perturb q depending on how q * q compares with k.
                    // Overflowing products wrap, which is part of the mixing.
                    for (int t = 0; t < 2; t++) {
                        if (q * q < k) {
                            q ^= k + h - (k >>> (k & 31));
                        } else {
                            q -= k * q;
                        }
                    }
                }
            }
        }

        // Packs the high word into bits 32..63 and h into bits 0..31. The mask stops a negative h
        // from sign-extending over the high half: a high word of 1 with h = -1 gives 0x1FFFFFFFF.
        return (long) (Integer.rotateLeft(h, 10) ^ k ^ q) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes, mixing each with key, seed
     * and state carried from earlier bytes. Null gives an empty array. Only the low 8 bits of each
     * final int survive the cast to byte.
     */
    public byte[] mixBytes(final byte[] in, int key) {
        int base = key ^ seed;
        int rev = Integer.reverse(base);
        int m = 524596292;
        int t = rev ^ 0x1F44B444;
        int length = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte mix = in[i];
            int r = t ^ (t ^ t) + (m + t);
            // Parses as (m << (seed & 31)) & 3, so only the two lowest bits after the shift choose
            // the branch.
            int sh = m << (seed & 31) & 3;
            int p;
            if (sh != 0) {
                if (sh != 1) {
                    Integer.reverse(r);
                } else {
                    p = base - base;
                    m += p;
                }
            } else {
                // The byte is signed, so a value of -1 masked with 31 gives a shift of 31.
                p = base << (mix & 31);
                m += p;
            }
            t = base * m;
            Integer.reverseBytes(m);
            m = (seed | base) ^ base & 0x15E;
            // The cast keeps the low 8 bits: an int of 0x1234 becomes the byte 0x34.
            out[i] = (byte) (Integer.rotateLeft(m, 12) + t ^ base);
        }
        return out;
    }

    /**
     * Spreads up to the first 64 characters of s over 5 counters, each character adding 1 to 4 to
     * the counter chosen by its mixed state. Null or empty input gives five zeros.
     */
    public int[] charBuckets5(String s) {
        int t = seed;
        int k = Integer.reverse(t);
        int p = 524597093;
        int state = k ^ 0x1F44B765;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Parses as (seed + p) & 3, since + binds tighter than &; a mode of 2 leaves t
            // unchanged in this step.
            int mod = seed + p & 3;
            if (mod != 0) {
                if (mod != 1) {
                    if (mod != 2) {
                        t -= p << (c & 31);
                    }
                } else {
                    p += state ^ state;
                }
            } else {
                p += t - state - Integer.rotateLeft(p, state & 31);
            }
            for (int j = 0; j < 2; j++) {
                t += Integer.rotateLeft(t, t & 31) - (t << (p & 31));
            }
            t += t - p;
            state = t - seed - (((p | p) ^ p & 0x75) - (Integer.lowestOneBit(t) ^ p));
            // The sign bit is cleared before % 5, so the index lies in 0..4.
            buckets[((Integer.rotateLeft(p, 2) - state ^ t) & 0x7FFFFFFF) % 5] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of the first 64 characters of s to one character in the printable range from space
     * to underscore, carrying state from character to character. The output has the same length as
     * the part of s that is read, and null gives the empty string.
     */
    public String toAsciiText(String s) {
        int k = seed;
        int accum = Integer.bitCount(k);
        int code = 524596245;
        int state = accum ^ 0x1F44B415;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = s.charAt(i);
            int j = 4;
            // Runs four times. Each pass recomputes code from k, seed and state.
            do {
                if (state * k <= state) {
                    code = (code >> (k & 31)) - (Integer.lowestOneBit(seed) ^ state);
                } else {
                    code = k >> (code & 31);
                }
            } while (--j > 0);
            state = state - ((k | k) ^ k & 0x31F) + (ch + code) * 203;
            k += code ^ k;
            code -= (code + state) * 665 ^ Integer.rotateLeft(code, code & 31);
            // The six low bits give 0..63, and adding 32 moves them to 32..95. For example 0x3F
            // becomes 95.
            sb.append((char) (((Integer.rotateLeft(code, 23) - state ^ k) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts up to the first 64 characters of s into pieces, walking them from the last to the
     * first. A piece ends after a character whenever bit 2 of the mixed state is clear. Characters
     * are appended in the order they are visited, so the pieces joined together give those
     * characters reversed: "abc" produces pieces that concatenate to "cba". Null or empty input
     * gives an empty list.
     */
    public List<String> splitByMask(String s) {
        int k = seed;
        int acc = Integer.reverse(k);
        int step = 524596713;
        int m = acc ^ 0x1F44B5E9;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reversed walk: index n - 1 first, index 0 last.
            char ch = s.charAt(n - 1 - i);
            int y = (step ^ k) - (step ^ m);
            int w = 1;
            // Runs once, with j = 0, so the rotation below is by zero and tests m itself against
            // 11.
            while (true) {
                int j = w - 1;
                if (w <= 0) {
                    break;
                }
                if (Integer.rotateLeft(m, j & 31) >= 11) {
                    m = m << (y & 31) ^ y * k;
                } else {
                    k = k * m + (m + y) * 871;
                }
                w = j;
            }
            m -= (m >> (m & 31)) - (Integer.reverse(ch) ^ m);
            int d = y - (Integer.bitCount(y) ^ y);
            step = Integer.rotateRight(m, seed & 31) - d * m;
            // Four rounds. The first branch applies only when (m + q) * 943 equals m; otherwise m
            // becomes k rotated by m's low five bits.
            for (int q = 0; q < 4; q++) {
                if ((m + q) * 943 == m) {
                    m -= (k + ch) * 195 + (Integer.bitCount(ch) ^ k);
                } else {
                    m = Integer.rotateLeft(k, m & 31);
                }
            }
            cur.append(ch);
            // Splits after this character when bit 2 of the combined value is zero.
            if (((Integer.rotateLeft(step, 31) - m ^ k) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps trailing characters that no split closed, so no character is dropped. An empty
        // remainder is not added.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Starts from the value a new MixHasher7 returns from mixSeed for x, xors in seed, and runs
     * two conditional rounds over t3 and h2 before combining them with h1. The return happens
     * inside the loop once iter reaches zero.
     */
    public int scrambleInt(int x) {
        // A fresh MixHasher7 is created on each call, so no MixHasher7 state is kept between
        // calls.
        int key = new MixHasher7().mixSeed(x) ^ seed;
        int rev = Integer.reverseBytes(key);
        int h2 = 524596953;
        int t2 = (rev ^ 0x1F44B6D9) - Integer.rotateRight(key, 25);
        int t3 = Integer.reverse(key) ^ 0x1F44B6D9 ^ Integer.rotateLeft(t2, seed & 31);
        int h1 = t2 * t3;

        int iter = 2;
        // The body updates state with iter = 2 and then iter = 1; on the third pass iter is 0 and
        // the method returns.
        while (true) {
            int next = iter - 1;
            if (iter <= 0) {
                return t3 ^ Integer.rotateLeft(h2 - ((t3 | h1) ^ t3 & 0x290), 19) + h1;
            }
            if (h2 + h2 < t3) {
                t3 ^= h1 + h2;
            } else {
                h2 += t3 + h1 ^ t3 << (t3 & 31);
            }
            iter = next;
        }
    }

    /**
     * Folds up to 32 longs into one long. Each element is first reduced to an int by xoring its
     * two halves, then mixed with mixA, mixB and state, all of which carry across elements, so
     * order matters. Null or empty input returns the packing of the starting values.
     */
    public long mixLongArray(long[] arr) {
        int state = seed;
        int round = Integer.reverse(state);
        int mixB = 524596269;
        int mixA = round ^ 0x1F44B42D;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Xors the high 32 bits into the low 32 bits. For v = -1L this gives 0, and for
            // 0x0000000100000002L it gives 3.
            int folded = (int) (v ^ v >>> 32);
            int steps = 4;
            int j = 4;
            // Four passes that adjust mixB or state depending on how the rotated mixB compares
            // with mixA.
            do {
                if (Integer.rotateRight(mixB, state & 31) > mixA) {
                    mixB -= Integer.highestOneBit(mixA) ^ mixB;
                } else {
                    state ^= (Integer.lowestOneBit(seed) ^ mixB) - (Integer.bitCount(mixB) ^ state);
                }
            } while (--j > 0);
            state = mixA + seed ^ (mixB + seed) * 835;
            int rawIdx = (Integer.reverse(seed) ^ mixB) - (mixA - folded);
            // Runs four times, with next taking the values 3, 2, 1 and 0.
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                if ((seed ^ state) > 28) {
                    state += mixB;
                } else {
                    rawIdx -= (rawIdx >> (state & 31)) + Integer.rotateLeft(mixB, rawIdx & 31);
                }
                steps = next;
            }
            mixA = (Integer.reverse(mixB) ^ rawIdx) - (state + rawIdx) * 449 ^ rawIdx;
        }

        // Same packing as the other long results: a high word shifted up 32 bits, xored with mixB
        // masked to its unsigned low 32 bits.
        return (long) (Integer.rotateLeft(mixB, 1) ^ state ^ mixA) << 32 ^ mixB & 0xFFFFFFFFL;
    }

    /**
     * Turns up to 32 ints into a running total of mixed 64-bit values, so out[i] is the sum of the
     * first i + 1 mixed values. The sum wraps on overflow. Null gives an empty array.
     */
    public long[] cumulativeLongs(int[] arr) {
        int baseKeys = seed;
        int rev = Integer.reverseBytes(baseKeys);
        int p = 524596879;
        int total = rev ^ 0x1F44B68F;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int rounds = 3;
            // Three rounds. Because total ^= baseKeys runs an odd number of times, total ends
            // xored with baseKeys once.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                p += p >> (seed & 31);
                total ^= baseKeys;
                rounds = next;
            }

            int xv = p ^ (Integer.reverseBytes(p) ^ baseKeys ^ Integer.rotateRight(p, baseKeys & 31));
            int k = xv - (baseKeys + xv + ((seed | xv) ^ xv & 0x19F));
            p = k - (val ^ k);

            // Two rounds. The second uses the baseKeys produced by the first.
            for (int cnt = 0; cnt < 2; cnt++) {
                baseKeys = total - baseKeys + Integer.rotateLeft(total, seed & 31);
            }

            // Adds the packed value, with p masked so it fills only the low 32 bits, to the
            // running sum, and stores the new total.
            sum += (long) (Integer.rotateLeft(p, 24) + total ^ baseKeys) << 32 ^ p & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Encodes up to 32 bytes. For each byte it builds a four-entry key schedule from rot, keys and
     * seed and folds the schedule into keys, so each output byte depends on every earlier byte
     * through keys and rot. Null gives an empty array.
     */
    public byte[] mixBytesWithKey(final byte[] in, int key) {
        int keys = key ^ seed;
        int rot = Integer.reverseBytes(keys) ^ 0x1F44B425;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // A new schedule is built for each byte from the current rot and keys, so no schedule
            // entry carries over between bytes.
            int[] schedule = new int[4];
            byte value = in[i];
            rot -= Integer.lowestOneBit(524596261) ^ rot;
            keys = keys - 524596261 * value - 524596261 * rot;
            schedule[0] = (rot + seed) * 919;
            schedule[1] = (seed | keys) ^ keys & 0x3B4;
            schedule[2] = Integer.reverse(keys) ^ 0x1F44B425;
            schedule[3] = keys - 524596261;

            for (int t = 0; t < 4; t++) {
                keys += (Integer.highestOneBit(schedule[t]) ^ keys) + Integer.rotateLeft(rot, rot & 31);
            }

            int j = 2;
            // Runs twice, with next taking the values 1 and 0. Each pass adds either a product of
            // rot and the byte or a masked keys term, depending on whether a mask of rot equals
            // 31.
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                keys += ((rot | rot) ^ rot & 0x33E) == 31 ? (rot + value) * 963 : (keys | next) ^ keys & 0xE8;
                j = next;
            }

            // Only the low 8 bits of this xor survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(524596261, 8) ^ keys ^ rot);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters of s to a printable character between space and
     * underscore, with acc and t2 carried across characters. The output length equals the number
     * of characters read, and null gives the empty string.
     */
    public String mixString(String s) {
        int acc = seed;
        int t2 = Integer.reverse(acc) ^ 0x1F44B414;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int k = (acc + acc) * 145 ^ Integer.rotateLeft(acc, seed & 31);
            acc = k + Integer.rotateLeft(k, 20);
            // Undoes the constant offset applied on the previous step, but only up to the
            // subtraction; t2 is then rebuilt from restored, ch and acc.
            int restored = t2 - (524596244 - seed);
            t2 = restored - ((restored ^ restored) + restored * ch) - (524596244 + acc + (ch + acc));

            for (int j = 0; j < 4; j++) {
                // Four rounds. The comparison of a masked t2 against t2 chooses between shifting
                // acc right and adding a term scaled by j.
                if (((0x1F44B414 | t2) ^ 0x14) <= t2) {
                    acc ^= acc >>> (t2 & 31);
                } else {
                    acc += 524596244 >> (j & 31) ^ (t2 ^ j);
                }
            }

            // The six low bits plus 32 give a character code in 32..95.
            sb.append((char) (((Integer.rotateLeft(524596244, 12) ^ acc ^ t2) & 0x3F) + 32));
        }

        return sb.toString();
    }

    /**
     * Maps up to 32 ints to an array of the same length, carrying acc, state and seedLocal across
     * elements. seedLocal starts as a copy of seed and can drift during the loop, while seed
     * itself is read unchanged. Null gives an empty array.
     */
    public int[] mixIntArray(int[] arr) {
        int seedLocal = seed;
        int rev = Integer.reverse(seedLocal);
        int acc = 524596400;
        int state = rev ^ 0x1F44B4B0;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            int baseX;
            // Chooses between a square-and-shift path and a simple shift path for baseX, from how
            // seed * acc compares with state.
            if (seed * acc <= state) {
                int shift = seedLocal & 31;
                int sq = state ^ state * state + (seedLocal << shift);
                baseX = sq ^ Integer.rotateRight(acc, sq & 31) - (sq >> shift);
            } else {
                baseX = state - (seedLocal >>> (state & 31));
            }

            int rounds = 3;
            // Three rounds, with idx taking 2, 1 and 0, so the shifts are 2, 1 and 0.
            while (true) {
                int idx = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shift = idx & 31;
                if (baseX << shift < acc) {
                    seedLocal ^= acc >>> (acc & 31);
                } else {
                    acc -= Integer.rotateLeft(baseX, shift) ^ baseX * idx;
                }
                rounds = idx;
            }

            // baseX + (acc - baseX) equals acc under wrapping arithmetic, so base takes acc's
            // value.
            int base = baseX + (acc - baseX);
            int mixed = base ^ seed + base;
            acc -= acc ^ mixed;
            state = (Integer.lowestOneBit(mixed) ^ acc) + mixed * mixed;
            // Each output depends on state carried from every earlier element, so equal inputs at
            // different positions usually give different outputs.
            out[i] = Integer.rotateLeft(acc, 12) ^ seedLocal ^ state;
        }

        return out;
    }

    /**
     * Cuts up to the first 64 characters of s, in order, into pieces, ending a piece whenever the
     * two low bits of a mixed value are zero. The pieces joined together give back those
     * characters unchanged. Null or empty input gives an empty list.
     */
    public List<String> splitOnBits(String s) {
        int accSeed = seed;
        int state = Integer.reverse(accSeed);
        int acc = 524596432;
        int stateXor = state ^ 0x1F44B4D0;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int tmp = stateXor - (stateXor >> (accSeed & 31));
            int sum = acc - (tmp + tmp - (accSeed - accSeed));
            stateXor = tmp ^ (tmp + accSeed) * 475;
            int mode = ((stateXor | stateXor) ^ stateXor & 0x87) & 3;
            // The two low bits of stateXor pick one of four updates. Only cases 2 and 3 involve
            // the character directly.
            switch (mode) {
                case 0:
                    stateXor -= Integer.reverse(accSeed) ^ sum;
                    break;
                case 1:
                    accSeed += stateXor + sum;
                    break;
                case 2:
                    sum ^= stateXor * ch;
                    break;
                default:
                    accSeed = stateXor + sum - Integer.rotateLeft(stateXor, ch & 31);
                    break;
            }
            acc = sum ^ (sum + stateXor) * 339 ^ (seed + accSeed) * 273;
            int k = 4;
            // Four passes. The first branch runs only when (stateXor * 2) * 985 exactly equals
            // acc.
            do {
                if ((stateXor + stateXor) * 985 == acc) {
                    accSeed ^= accSeed - stateXor + stateXor * accSeed;
                } else {
                    acc ^= accSeed >> (stateXor & 31);
                }
            } while (--k > 0);
            cur.append(ch);
            // A piece ends after this character when (value & 3) == 0.
            if (((Integer.rotateLeft(acc, 4) - stateXor ^ accSeed) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Cuts up to the first 64 characters into pieces in their original order. A piece ends
     * whenever bit 1 of a value mixed from b, t2 and acc is clear, and any leftover characters
     * form the last piece.
     */
    public List<String> splitOnSpan(String s) {
        int acc = seed;
        int ones = Integer.bitCount(acc);
        int b = 524596203;
        int t2 = ones ^ 0x1F44B3EB;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Two shift amounts are derived per character; only their low five bits matter for the
            // shifts below.
            int[] shifts = new int[2];
            char ch = s.charAt(i);
            shifts[0] = (acc + ch) * 77;
            shifts[1] = (t2 + acc) * 417;
            for (int j = 0; j < 2; j++) {
                t2 -= t2 << (shifts[j] & 31);
            }
            t2 += acc * ch;
            // Four rounds that grow acc or change b, depending on whether (t2 * 2) * 665 exceeds
            // acc.
            for (int j = 0; j < 4; j++) {
                if ((t2 + t2) * 665 > acc) {
                    acc += b + t2;
                } else {
                    b ^= (acc | b) ^ acc & 0x1BC;
                }
            }
            int mixed = acc + (acc + ch) * 295;
            b = b + (seed * b - Integer.rotateRight(mixed, t2 & 31)) ^ ((t2 | ch) ^ t2 & 0xC8);
            acc = mixed - (b ^ b);
            cur.append(ch);
            // Tests bit 1 only, that is the value 2.
            if (((Integer.rotateLeft(b, 9) + t2 ^ acc) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Copies src into a new insertion-ordered map, renaming each key to prefix + key + a hex tag
     * from running state and turning each value into text with String.valueOf. Entries are visited
     * in src's iteration order, and the state carries between entries, so each tag depends on the
     * keys that came before. Null src gives an empty map, and src is not modified.
     */
    public Map<String, String> keyedMapCopy(final Map<String, String> src, String prefix) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int state = 524597009;
        int mix = rev ^ 0x1F44B711;

        Map<String, String> out = new LinkedHashMap<>();
        // A null src returns the empty map before the prefix is looked at; a null prefix counts as
        // "".
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            // A null key becomes "null" through String.valueOf, and its hash then feeds the mixing
            // like any other key.
            String name = String.valueOf(e.getKey());
            int hk = name.hashCode();
            int t = mix >> (state & 31);

            int step;
            if ((Integer.lowestOneBit(t) ^ mix) >= mix) {
                t += acc - seed - (t >>> (hk & 31));
                acc = Integer.reverse(hk) ^ t;
                step = Integer.rotateRight(t, t & 31);
            } else {
                step = (seed + acc) * 239 - (mix >>> (hk & 31));
            }

            acc += step;
            int y = t + ((Integer.bitCount(mix) ^ acc) + hk * acc);
            int z = mix ^ Integer.rotateRight(mix, seed & 31);
            state = y + (acc & 0x67 ^ acc);
            mix = z - (state + state ^ acc * acc);

            // The tag is the full int in lowercase hex without leading zeros: 0 gives "0" and -1
            // gives "ffffffff". If two entries produce the same output key, put keeps the first
            // position and the later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 18) + mix ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Copies src like keyedMapCopy, with its own starting state and mixing steps, so the same
     * entries get different tags. Values become text through String.valueOf, and a null src or
     * prefix is handled as in the other copies.
     */
    public Map<String, String> keyedMapCopyRotated(final Map<String, String> src, String prefix) {
        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int state = 524596340;
        int mix = rev ^ 0x1F44B474;

        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hk = name.hashCode();

            int x = state ^ (acc << (hk & 31)) + (Integer.highestOneBit(acc) ^ mix);
            int y;
            // acc shifted right without sign, by seed's low five bits, is compared with mix to
            // choose how x and y are derived.
            if (acc >>> (seed & 31) >= mix) {
                x ^= (mix + x) * 399 + (seed + x) * 487;
                y = mix + (Integer.rotateRight(acc, x & 31) + (seed ^ acc));
            } else {
                y = mix - (Integer.rotateRight(x, x & 31) + (Integer.reverseBytes(acc) ^ x));
            }
            int z = acc + (y + hk - (Integer.highestOneBit(x) ^ x));
            int both = x | y;
            acc = z - (x & 0x218 ^ both) + (y & 0x245 ^ both);
            mix = Integer.bitCount(x) ^ x;
            state = x + (hk ^ x);

            // The tag is rotateLeft(state, 22) + mix, xored with acc and written in hex.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 22) + mix ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1/(|y| + 1) up to 128/(|y| + 1), where y is
     * mixed state that also takes in the low 32 bits of each input's bit pattern. Zero stays zero
     * (with its sign), and NaN stays NaN. Null gives an empty array.
     */
    public double[] scaleDoubles(final double[] in) {
        int k = seed;
        int x = Integer.reverseBytes(k);
        int z = 524596876;
        int y = x ^ 0x1F44B68C;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the IEEE bit pattern. For 1.0, whose pattern is
            // 0x3FF0000000000000, this is 0, so shift becomes 0.
            int bits = (int) Double.doubleToLongBits(in[i]);

            // Four passes that lower y or change z, depending on a masked mix of k and the pass
            // number.
            for (int j = 0; j < 4; j++) {
                if (((k | j) ^ k & 0x181) < z) {
                    y -= (z | z) ^ z & 0x42;
                } else {
                    z ^= k >> (k & 31);
                }
            }

            int shift = bits & 31;
            y += Integer.rotateRight(z, shift) - (Integer.lowestOneBit(z) ^ z);
            int t = k ^ (Integer.rotateRight(k, k & 31) ^ k >> (seed & 31));

            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (t - z <= z) {
                    y += z ^ y;
                } else {
                    y -= t * y + ((y | z) ^ y & 0xB8);
                }
                rounds = next;
            }

            z = y ^ Integer.highestOneBit(seed);
            k = Integer.rotateLeft(y, shift);
            // The numerator factor lies in 1..128. Casting y to double before Math.abs makes
            // Integer.MIN_VALUE give 2147483648.0, so the denominator is at least 1 and never
            // zero.
            out[i] = in[i] * (((Integer.rotateLeft(z, 14) ^ k ^ y) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Copies src into a new map like the other keyed copies, with a four-way branch on bits of the
     * key hash and mix. Each output key is prefix, the original key and a hex tag, and the state
     * carries across entries in src's iteration order.
     */
    public Map<String, String> keyedMapCopyMixed(final Map<String, String> src, String prefix) {
        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int state = 524596140;
        int mix = rev ^ 0x1F44B3AC;

        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hk = name.hashCode();

            int m = mix ^ state * seed + (Integer.reverse(seed) ^ mix);
            // Two bits of a mask of m and the key hash choose whether acc or state is changed for
            // this entry.
            int mode = ((m | hk) ^ m & 0x38F) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    int diff = seed ^ acc;
                    acc = (acc ^ Integer.lowestOneBit(acc)) + diff;
                } else {
                    state -= (m | state) ^ m & 0x277 ^ seed + state;
                }
            } else {
                acc = (Integer.reverseBytes(state) ^ acc) - ((acc | m) ^ m & 0x208);
            }
            acc -= acc >> (hk & 31);
            state += acc - hk + (acc + m);
            mix = m - ((seed ^ state) + (state - hk));

            // A later entry whose renamed key matches an earlier one replaces that entry's value
            // but keeps its place in the map.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 4) ^ acc ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines a0, b0 and seed into one int. The mode is picked from q's rotated low two bits, and
     * then two fixed terms are folded in. a0 is also used alone in several places, so swapping the
     * arguments can change the result.
     */
    public int combineInts(int a0, int b0) {
        int x = b0 ^ a0 ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1F44B43E;
        int p = y ^ Integer.rotateRight(524596286, y & 31);
        int q = (0x1F44B43E ^ (Integer.lowestOneBit(a0) ^ 0x1F44B43E ^ Integer.rotateLeft(524596286, seed & 31)))
                >>> (x & 31);
        int mode = Integer.rotateRight(q, q & 31) & 3;
        if (mode != 0) {
            if (mode != 1) {
                q += (q + x) * 189 + p * a0;
            } else {
                q -= p - q - (x - x);
            }
        } else {
            p -= x - x;
        }
        // The second term, x ^ x, is always 0, so the loop's second round subtracts only the (x +
        // p) * 221 - q part.
        int[] terms = {(a0 | x) ^ x & 0x2F1, x ^ x};
        for (int i = 0; i < 2; i++) {
            q -= (x + p) * 221 - (q - terms[i]);
        }
        int diff = p ^ q;
        int folded = Integer.reverse(q) ^ q ^ diff;
        // Evaluates as ((p * q - diff) ^ x ^ rotateLeft(q, 31) ^ folded), with multiplication and
        // subtraction done before the xors.
        return p * q - diff ^ x ^ Integer.rotateLeft(q, 31) ^ folded;
    }

    /**
     * Generates a list of up to 64 longs from count and seed. count is clamped to 0..64 for the
     * length and also mixed into the starting key, so different counts give different sequences,
     * not just longer or shorter ones. A negative count gives an empty list.
     */
    public List<Long> longSequence(int count) {
        int key = seed ^ count;
        int ones = Integer.bitCount(key);
        int low = 524596195;
        int state = ones ^ 0x1F44B3E3;
        List<Long> out = new ArrayList<>();
        // Clamps count: -5 gives 0, 10 gives 10, and 100 gives 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            low -= (low ^ low) - (key >> (state & 31));
            // key ^ key is 0, so this branch runs when key is non-negative. Otherwise key is reset
            // to state + i.
            if ((key ^ key) <= key) {
                low += key - (state + (low >> (low & 31)));
            } else {
                key = state + i;
            }
            // Three rounds, with next taking 2, 1 and 0; next feeds both the reversal and the
            // shift.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                low = ((key | seed) ^ key & 0x38E) + (Integer.highestOneBit(seed) ^ low);
                key -= (Integer.reverse(next) ^ key) + (low >>> (next & 31));
                rounds = next;
            }
            int mix = (seed + key) * 217 - (low + key) * 873;
            state = mix + (mix + low) * 909;
            // Packs a mixed high word above low, with low masked so it fills only the low 32 bits.
            out.add((long) (Integer.rotateLeft(low, 5) - state ^ key) << 32 ^ low & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Combines first, second and seed into one int. A single comparison chooses whether y or z is
     * reshaped, and then z goes through two rounds with v and w. first also appears alone, so the
     * arguments are not interchangeable.
     */
    public int blendInts(int first, int second) {
        int x = Integer.reverse(second ^ first ^ seed) ^ 0x1F44B3DB;
        int y = (x + first) * 693 ^ 524596187 + x;
        int z = 524596187 + ((y | first) ^ y & 0xEB);
        int w = z - seed;
        if (z >>> (first & 31) < w) {
            y = Integer.reverseBytes(first) ^ z ^ Integer.lowestOneBit(seed);
        } else {
            z ^= (w >> (z & 31)) + y * w;
        }
        int v = y - ((first | y) ^ y & 0x234 ^ (y + w) * 357);
        int rounds = 2;
        // Two rounds, each pulling z down by terms built from v, w and seed.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            z = z - ((z + v) * 665 + Integer.rotateRight(w, w & 31)) - (seed + w);
            rounds = next;
        }
        int last = v + (seed + z) * 655;
        // Combines the rotated z with last and w.
        return Integer.rotateLeft(z, 24) ^ last ^ w;
    }

    /**
     * Spreads up to the first 64 characters of s, taken from the last to the first, over 13
     * counters. Each character adds 1 to 4 to the counter selected by its mixed state. Null or
     * empty input gives thirteen zeros.
     */
    public int[] charBuckets13(String s) {
        int t1 = seed;
        int rev = Integer.reverse(t1);
        int k1 = 524596924;
        int state = rev ^ 0x1F44B6BC;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[13];

        for (int i = 0; i < len; i++) {
            // Reversed walk, so the character at index len - 1 is mixed first.
            char ch = s.charAt(len - 1 - i);
            Integer.bitCount(state);
            Integer.rotateRight(t1, state & 31);
            // Multiplies state by k1 three times, that is by k1 cubed under wrapping arithmetic.
            for (int c = 0; c < 3; c++) {
                state *= k1;
            }
            int d = t1 - (seed ^ k1);
            state = state + (state - ch - (d >> (state & 31)))
                    + ((Integer.reverse(ch) ^ d) + Integer.rotateLeft(k1, ch & 31)) ^ k1 << (k1 & 31);
            // Two low bits of state * k1 choose the branch. Modes 1 to 3 lower d by different
            // steps, and mode 0 rebuilds k1 from state and the character.
            int mode = state * k1 & 3;
            if (mode != 0) {
                int step;
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            state = state - d + (state & 0x22C ^ (seed | state));
                        } else {
                            step = d >> (d & 31);
                            d -= step;
                        }
                    } else {
                        step = k1 >> (seed & 31);
                        d -= step;
                    }
                } else {
                    step = ch ^ state;
                    d -= step;
                }
            } else {
                k1 = (state | ch) ^ state & 0x31A;
            }
            t1 = d ^ (Integer.lowestOneBit(k1) ^ state);
            // The sign bit is cleared before % 13, so the index lies in 0..12, and the increment
            // (state & 3) + 1 lies in 1..4.
            buckets[((Integer.rotateLeft(k1, 13) + state ^ t1) & 0x7FFFFFFF) % 13] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies src into a new map with renamed keys like the other keyed copies. For each entry, mix
     * is first set from acc squared and then folded with acc and state over three rounds; the key
     * hash enters only at the last step, in mix.
     */
    public Map<String, String> keyedMapCopyFolded(final Map<String, String> src, String prefix) {
        int acc = seed;
        int bc = Integer.bitCount(acc);
        int state = 524596815;
        int mix = bc ^ 0x1F44B64F;

        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String name = String.valueOf(e.getKey());
            int h = name.hashCode();

            // Each of the four passes assigns the same acc * acc, so mix ends as acc squared.
            for (int j = 0; j < 4; j++) {
                mix = acc * acc;
            }
            // Three rounds, each reading the acc produced by the previous one.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = mix - acc ^ (Integer.bitCount(acc) ^ acc);
                state += state - acc + (mix + mix);
                rounds = next;
            }
            int sum = state + mix;
            state = state - (sum * 227 - sum * 157)
                    - (Integer.rotateLeft(mix, mix & 31) ^ Integer.rotateRight(mix, acc & 31));
            acc += (mix + acc) * 981;
            mix ^= (h + acc) * 201 + (mix ^ state);

            // The tag xors the rotated state with acc and mix and writes the result in hex.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 10) ^ acc ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts up to the first 64 characters into pieces in order, ending a piece whenever bit 2 of a
     * mixed value is clear. Joined together, the pieces give back those characters, and null or
     * empty input gives an empty list.
     */
    public List<String> splitOnMask(String s) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int state = 524596374;
        int mix = rev ^ 0x1F44B496;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int step = state - ((mix << (seed & 31)) + state * mix);
            mix ^= seed;
            state = step + (mix >> (step & 31));
            // Two low bits of (seed + mix) * 675 choose how acc or state is updated.
            int mode = (seed + mix) * 675 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    acc ^= acc - mix;
                } else {
                    state += state >> (ch & 31) ^ acc << (acc & 31);
                }
            } else {
                state = (acc ^ ch) + (state + mix);
            }
            cur.append(ch);
            // Any characters left after the last split are added as a final piece below.
            if (((Integer.rotateLeft(state, 2) - mix ^ acc) & 4) == 0) {
                String tok = cur.toString();
                out.add(tok);
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            String tok = cur.toString();
            out.add(tok);
        }
        return out;
    }

    /**
     * Mixes val with seed through reversal, a squared term and two rounds over a small term array
     * into one int. Each call builds its own terms, so no state is kept between calls.
     */
    public int mixIntTwo(int val) {
        int[] terms = new int[2];
        int x = seed ^ val;
        int y = Integer.reverse(x) ^ 0x1F44B3D2;
        int p = 0x1F44B3D2 ^ (Integer.bitCount(524596178) ^ x);
        int q = x - val ^ (y ^ p * p + y * y);
        terms[0] = (seed | x) ^ x & 0x221;
        terms[1] = x ^ q;

        // Two rounds. terms[1] depends on q, so the second round feeds q back into p.
        for (int i = 0; i < 2; i++) {
            p -= ((terms[i] | q) ^ q & 0x1B) + (seed + q);
        }

        // Parses as x ^ (x >>> (x & 31)) ^ (rotateLeft(p, 26) - q).
        return x ^ x >>> (x & 31) ^ Integer.rotateLeft(p, 26) - q;
    }

    /**
     * Like lastMatchIndex, but with its own mixing: it scans up to 32 elements and returns the
     * last index whose derived value equals x, or -1. The test compares a value built from bound,
     * k and acc with x, and those three carry across elements.
     */
    public int findMatchIndex(final int[] arr, final int x) {
        int k = seed ^ x;
        int ones = Integer.bitCount(k);
        int bound = 524596695;
        int acc = ones ^ 0x1F44B5D7;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int tmp = acc + (bound - seed + Integer.rotateRight(k, k & 31));
            // Parses as (k - v) & 3, so the difference between k and the element picks one of four
            // updates.
            int mode = k - v & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        tmp -= ((bound | bound) ^ bound & 0x2C2) + tmp * v;
                    } else {
                        bound -= tmp * tmp;
                    }
                } else {
                    bound ^= Integer.rotateRight(bound, v & 31) ^ (bound ^ tmp);
                }
            } else {
                k ^= tmp - seed ^ (k ^ tmp);
            }
            int mixed = tmp + ((k >> (v & 31)) - ((tmp | v) ^ tmp & 0x37E));
            int rot;
            if ((Integer.bitCount(bound) ^ bound) >= k) {
                int shift = mixed & 31;
                k ^= mixed >>> shift;
                rot = Integer.rotateLeft(mixed, shift);
            } else {
                rot = mixed ^ (bound ^ k) + ((v | mixed) ^ mixed & 0x22F);
            }
            acc = Integer.rotateRight(rot, bound & 31);
            bound -= acc * bound + (acc + k) * 801;
            // Later matches overwrite idx, so the highest matching index is returned.
            if ((Integer.rotateLeft(bound, 21) ^ k ^ acc) == x) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Builds a running difference: each of up to 32 ints is mixed into a packed long, which is
     * subtracted from a total that starts at 0, and result[i] holds the total after element i. The
     * subtraction wraps on overflow. Null gives an empty array.
     */
    public long[] diffLongs(final int[] arr) {
        int keyA = seed;
        int rev = Integer.reverse(keyA);
        int keyB = 524596251;
        int mixed = rev ^ 0x1F44B41B;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] result = new long[n];
        long out = 0L;
        for (int i = 0; i < n; i++) {
            int cur0 = arr[i];
            keyA += keyB ^ Integer.reverse(keyB);
            int mask = (mixed | keyA) ^ mixed & 0x387;
            mixed ^= mixed * mask + keyA * keyA;
            if (Integer.rotateLeft(mask, seed & 31) <= mixed) {
                keyA += mask - keyA ^ (Integer.lowestOneBit(seed) ^ keyA);
            } else {
                mixed -= (keyA + mask) * 633 ^ Integer.rotateLeft(keyA, mixed & 31);
            }
            keyB = mask + ((cur0 + mixed) * 237 - (mask << (seed & 31)));
            // The first result is the negated first packed value, because out starts at 0.
            out -= (long) (Integer.rotateLeft(keyB, 6) ^ keyA ^ mixed) << 32 ^ keyB & 0xFFFFFFFFL;
            result[i] = out;
        }

        return result;
    }

    /**
     * Mixes up to a 16 by 16 corner of mat into one long, visiting rows in order and each row from
     * its last kept column to its first. Null rows are skipped. key, acc and state carry across
     * every cell.
     */
    public long mixMatrixRows(final int[][] mat) {
        int key = seed;
        int rev = Integer.reverse(key);
        int acc = 524596359;
        int state = rev ^ 0x1F44B487;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int[] mods = new int[3];
                    // With a row of 20 elements, cols is 16 and this reads indices 15 down to 0,
                    // so elements beyond the 16th are ignored.
                    int v = mat[r][cols - 1 - c];

                    int t = key - ((acc + key) * 909 - (key - v));
                    state ^= acc;
                    mods[0] = state + seed;
                    mods[1] = (v | t) ^ t & 0x105;
                    mods[2] = seed * acc;

                    // Three rounds that subtract each modifier, mixed with acc, from state in
                    // turn.
                    for (int z = 0; z < 3; z++) {
                        state -= (mods[z] ^ acc) - ((state | state) ^ state & 0xCA);
                    }

                    key = t - Integer.rotateLeft(acc, acc & 31);
                    acc -= Integer.rotateRight(key, seed & 31);
                }
            }
        }

        // Packs (rotateLeft(acc, 17) - state) ^ key into the high half and acc, masked, into the
        // low half.
        return (long) (Integer.rotateLeft(acc, 17) - state ^ key) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Like splitByMask, this walks up to the first 64 characters from the last to the first, so
     * the pieces joined together give those characters reversed. Here a piece ends whenever bit 0
     * of the mixed value is zero, and the pieces come back as an array.
     */
    public String[] splitReversedChunks(String s) {
        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int state = 524596510;
        int x = rev ^ 0x1F44B51E;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            // Reverse order: for "xy" the first character appended is 'y'.
            char ch = s.charAt(n - 1 - idx);
            // Two rounds comparing the rotated x with j. acc changes only when they are equal;
            // otherwise x takes in the character.
            for (int j = 0; j < 2; j++) {
                int m = acc & 31;
                if (Integer.rotateRight(x, m) != j) {
                    x += state * ch ^ acc * ch;
                } else {
                    acc = Integer.rotateRight(acc, m) + (x >> m);
                }
            }

            int mixed = state - ((x ^ acc) - (state + state));
            acc ^= Integer.bitCount(x);
            state = mixed & 0x397 ^ (mixed | ch) ^ ((seed | acc) ^ acc & 0x2A4);
            int k = 3;
            do {
                x ^= (state | state) ^ state & 0x113;
                state += (state + x) * 115;
            } while (--k > 0);

            cur.append(ch);
            // Bit 0 decides, so on average about half the characters close a piece.
            if (((Integer.rotateLeft(state, 22) + x ^ acc) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            String last = cur.toString();
            parts.add(last);
        }
        // Converts the list into an exactly sized array, which is empty for null or empty input.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts up to 32 trimmed words under keys with a hex tag from 0 to 1f, like countTrimmedKeys,
     * with its own mixing: a four-way branch on the lowest set bit of the word's hash. Keys keep
     * their first-seen order, and repeated keys add one. Null words count under the empty string
     * plus a tag.
     */
    public Map<String, Integer> countTrimmedKeysMixed(final String[] words) {
        int acc = seed;
        int ones = Integer.bitCount(acc);
        int state = 524596817;
        int k = ones ^ 0x1F44B651;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = words[i];
            int h = (s == null) ? 0 : s.hashCode();
            int x = state ^ ((state | k) ^ state & 0x2DB);
            acc += k * acc;
            for (int j = 0; j < 3; j++) {
                x = ((seed | x) ^ x & 0x19) - (acc - x);
            }
            // For an empty or null word h is 0, so lowestOneBit(h) is 0 and the mode comes from k
            // alone.
            int mode = (Integer.lowestOneBit(h) ^ k) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            acc = Integer.lowestOneBit(k) ^ k;
                        } else {
                            acc ^= (acc + x) * 227;
                        }
                    } else {
                        x += acc - x ^ (x ^ acc);
                    }
                } else {
                    k -= k ^ k ^ x * x;
                }
            } else {
                acc -= (k | k) ^ k & 0x29B;
            }
            state = x ^ (h ^ k);

            String t = words[i];
            // For example a word " x" with tag 5 gives the key "x5"; the tag is the low five bits
            // of the mixed value, in hex.
            String key = (t == null ? "" : t.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 28) + k ^ acc) & 31);

            Integer prev = out.get(key);
            int val = (prev == null) ? 1 : (1 + prev);
            out.put(key, val);
        }

        return out;
    }

    /**
     * Folds up to 32 longs into one long, reducing each element to an int by xoring its two halves
     * and mixing that fold with acc, key and x1. guard doubles as the element index and the loop
     * counter. Null or empty input returns the packing of the starting values.
     */
    public long mixLongsFolded(final long[] arr) {
        int key = seed;
        int pos = Integer.reverseBytes(key);
        int acc = 524597040;
        int x1 = pos ^ 0x1F44B730;
        int rounds = (arr == null) ? 0 : Math.min(arr.length, 32);

        int guard = 0;
        // guard goes up once per pass, and x1 is reassigned after that.
        while (guard < rounds) {
            long v = arr[guard];
            int fold = (int) (v ^ v >>> 32);
            int r = acc ^ acc << (seed & 31);
            int u = r + fold;
            int sh = fold & 31;
            int d = key - (u * 817 + Integer.rotateRight(key, sh));
            // Two rounds that lower x1 or grow d, depending on how the rotated d compares with r.
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(d, x1 & 31) >= r) {
                    x1 -= (d ^ r) + u * 437;
                } else {
                    d += (d + x1) * 95;
                }
            }
            acc = r ^ (x1 >>> (d & 31)) - (seed ^ r);
            int rot = Integer.rotateLeft(x1, sh);
            key = seed + rot ^ acc << (rot & 31);
            int extra;
            if (key * rot < fold) {
                rot = acc >> (acc & 31);
                extra = key - key;
            } else {
                extra = fold * acc;
            }
            guard++;
            x1 = rot ^ extra;
        }

        // Packs (rotateLeft(acc, 23) - x1) ^ key into the high half and acc, masked, into the low
        // half.
        return (long) (Integer.rotateLeft(acc, 23) - x1 ^ key) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Sorts up to 32 derived values into 11 buckets keyed 0..10. The array is walked from its last
     * kept element to its first, and each stored entry is v ^ z, a transformed value, not the
     * element itself. Buckets that receive nothing are absent from the map, and null input gives
     * an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(final int[] arr) {
        int x = seed;
        int y = Integer.reverse(x);
        int acc = 524596271;
        int z = y ^ 0x1F44B42F;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap returns the bucket keys in ascending order, whatever order they were created in.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // Reverse walk over the kept elements: for n = 3 the reads are arr[2], arr[1], arr[0].
            int v = arr[n - 1 - i];
            int m = v & 31;
            int mix = acc << m ^ (Integer.rotateRight(z, m) ^ Integer.rotateLeft(z, x & 31));
            int h = x ^ (z ^ v ^ z - seed);
            for (int j = 0; j < 2; j++) {
                if ((z + j) * 969 == h) {
                    z -= mix + z + (seed + mix);
                } else {
                    h ^= mix - seed;
                }
            }
            x = h - (h + mix) * 741;

            int rounds = 3;
            do {
                mix ^= x >> m;
                z = (z + x) * 441 ^ x - z;
            } while (--rounds > 0);
            acc = mix + ((x | x) ^ x & 0x171);

            // The sign bit is cleared before % 11, so the bucket is 0..10. For example a value of
            // -1 gives 2147483647 % 11 = 1.
            int bucket = ((Integer.rotateLeft(acc, 1) - z ^ x) & 0x7FFFFFFF) % 11;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Entries within a bucket follow processing order, that is reverse array order.
            list.add(v ^ z);
        }

        return buckets;
    }

    /**
     * Scales each of up to 32 doubles by ((mix & 0x7F) + 1) / (|z| + 1), with a four-way branch on
     * state and the low 32 bits of each input's bit pattern feeding z. Zero inputs stay zero, and
     * null gives an empty array.
     */
    public double[] scaleDoublesByBits(final double[] in) {
        int t = seed;
        int x = Integer.reverse(t);
        int y = 524596499;
        int z = x ^ 0x1F44B513;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int q = (z ^ Integer.lowestOneBit(seed)) - t * t;
            int low5 = bits & 31;
            int s = q + (Integer.rotateLeft(q, low5) ^ (t + t) * 787)
                    - (Integer.rotateLeft(y, low5) + Integer.rotateRight(t, t & 31));
            // Two low bits of bitCount(s) ^ y choose the update. Mode 1 changes s, mode 3
            // multiplies y by t, and modes 0 and 2 subtract different products from s.
            int mode = (Integer.bitCount(s) ^ y) & 3;
            int adj;
            if (mode != 0) {
                if (mode == 1) {
                    s += Integer.reverse(t) ^ y;
                } else if (mode != 2) {
                    if (mode != 3) {
                        y ^= y + y;
                    } else {
                        y *= t;
                    }
                } else {
                    adj = (y + s) * 763 + (seed ^ y);
                    s -= adj;
                }
            } else {
                adj = (y + s) * 959 ^ (y ^ t);
                s -= adj;
            }
            y ^= t ^ y ^ t + bits;
            z = s ^ (Integer.reverse(s) ^ t) + (s >> (seed & 31)) ^ (Integer.highestOneBit(bits) ^ t);
            // Math.abs on the double-widened z keeps the denominator at least 1.0, even for
            // Integer.MIN_VALUE.
            out[i] = in[i] * (((Integer.rotateLeft(y, 29) + z ^ t) & 0x7F) + 1.0) / (Math.abs((double) z) + 1.0);
        }

        return out;
    }

    /**
     * Copies src into a new insertion-ordered map with renamed keys, like the other keyed copies.
     * Each renamed key is prefix, the original key as text and a hex tag from q, z and x, which
     * carry between entries in src's iteration order.
     */
    public Map<String, String> keyedMapCopyXor(final Map<String, String> src, String prefix) {
        int x = seed;
        int y = Integer.reverse(x);
        int q = 524596797;
        int z = y ^ 0x1F44B63D;

        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String name = String.valueOf(e.getKey());
            int h = name.hashCode();

            q = q & 0x184 ^ (q | z);
            // q is zeroed only when a mask of q and x equals exactly 1; otherwise z takes in 2x.
            if (((q | x) ^ q & 0x298) != 1) {
                z ^= x + x;
            } else {
                q -= q;
            }
            int d = x - (((q | h) ^ q & 0x2E3) - (h + z) * 361);
            z += z + d - (d ^ d);
            int t = d ^ q;
            x = t - (((q | t) ^ q & 0x23E) + t * t);

            // The tag is (rotateLeft(q, 15) + z) ^ x in lowercase hex, up to eight digits.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(q, 15) + z ^ x),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Counts up to 32 trimmed words under keys tagged "0" to "1f", like countTrimmedKeys, with its
     * own mixing driven by seq, acc and k. Keys keep their first-seen order, and a repeated key
     * adds one to its count.
     */
    public Map<String, Integer> countTrimmedKeysRotated(final String[] words) {
        int acc = seed;
        int k0 = Integer.reverse(acc);
        int seq = 524596971;
        int k = k0 ^ 0x1F44B6EB;

        int max = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < max; i++) {
            String token = words[i];
            int h = (token == null) ? 0 : token.hashCode();

            int x = seq + seq * h;
            int y = x - (k >> (x & 31));
            int r;
            // Compares a mask of acc and k with 9 to choose whether r comes from the word's hash
            // or only from acc shifted by seed.
            if (((acc | k) ^ acc & 0x297) <= 9) {
                acc += acc ^ acc;
                r = y - (h + acc + Integer.rotateLeft(acc, acc & 31));
            } else {
                r = acc << (seed & 31);
            }

            seq = r + (r + seed - (r + r));
            acc += seq << (seed & 31);
            for (int j = 0; j < 2; j++) {
                acc = seq - k;
            }
            k = Integer.highestOneBit(seed) ^ acc;

            // Null words turn into "" plus the tag; other words are trimmed first.
            String key = (words[i] == null ? "" : words[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(seq, 8) ^ acc ^ k) & 31);
            Integer prev = out.get(key);
            int count = (prev == null) ? 1 : (1 + prev);
            out.put(key, count);
        }
        return out;
    }

    /**
     * Mixes seedIn with seed into one int. Three rounds over x lower it or shift it left by 7, and
     * then one comparison chooses how base and z are built before they are combined.
     */
    public int mixIntRotate(int seedIn) {
        int k = seed ^ seedIn;
        int bc = Integer.bitCount(k);
        int base = 524596935;
        int mix = bc ^ 0x1F44B6C7;
        int x = k + (524596935 + seedIn) * 623;

        // Three rounds. A left shift by 7 drops the top seven bits of x.
        for (int i = 0; i < 3; i++) {
            if (((mix | x) ^ mix & 0x32F) <= mix) {
                x -= mix + 524596935 + (mix >>> 7);
            } else {
                x <<= 7;
            }
        }

        int y = x - (mix + 524596935 ^ (Integer.bitCount(mix) ^ x));
        int z;
        if (mix * y > seedIn) {
            base = 524596935 - y * 524596935;
            z = mix - mix * mix;
        } else {
            z = mix ^ Integer.rotateRight(524596935, seed & 31) + y * 524596935;
        }
        int w = y - (Integer.reverseBytes(y) ^ base ^ (Integer.reverse(base) ^ z));
        // Combines base rotated by 13 with w and z.
        return Integer.rotateLeft(base, 13) ^ w ^ z;
    }

    /**
     * Produces up to 32 longs by xoring each newly packed value into a running total, so out[i] is
     * the xor of the first i + 1 packed values. key and state carry across elements. Null gives an
     * empty array.
     */
    public long[] longsFromInts(final int[] arr) {
        int key = seed;
        int state = Integer.reverse(key) ^ 0x1F44B562;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long running = 0L;

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // Fresh per element: mods holds a key-derived value and two seed-offset constants,
            // whose low five bits set the shifts of x below.
            int[] mods = new int[3];
            int x = state - (Integer.rotateLeft(state, key & 31) - (Integer.highestOneBit(key) ^ 0x1F44B562));
            int y = key + ((524596578 + x) * 895 + (Integer.reverse(key) ^ x));
            key = y + ((Integer.lowestOneBit(seed) ^ x) + (524596578 << (y & 31)));
            mods[0] = key ^ 0x1F44B562;
            mods[1] = 524596578 - seed;
            mods[2] = seed + 524596578;
            for (int j = 0; j < 3; j++) {
                key += (x >> (31 & mods[j])) - (key & 0x3D8 ^ (key | key));
            }
            int z = x ^ x * x - (524596578 - seed);
            state = z - (z ^ 0x1F44B562);
            // Shifting places the mixed high word in bits 32..63, and the masked constant fills
            // bits 0..31.
            running ^= (long) (Integer.rotateLeft(524596578, 31) - state ^ key) << 32 ^ 524596578 & 0xFFFFFFFFL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Cuts up to the first 64 characters into pieces in order, ending a piece whenever the two low
     * bits of a mixed value are zero. Joined together, the pieces give back the characters read,
     * and null or empty input gives an empty list.
     */
    public List<String> splitByRunLength(String s) {
        int p = seed;
        int acc = 0x1F44B43C ^ Integer.reverseBytes(p);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            acc ^= (Integer.reverse(seed) ^ acc) - Integer.rotateRight(p, ch & 31);
            p += (p + seed) * 667;
            int mix = acc ^ ch ^ ((p | ch) ^ p & 0x228);
            // The branch that changes p again is taken only when p ^ seed is at most 20.
            if ((p ^ seed) <= 20) {
                p ^= (acc + acc) * 249;
                mix -= Integer.rotateRight(p, seed & 31);
            } else {
                acc -= ch;
            }
            cur.append(ch);
            // Ends a piece after this character when ((rotateLeft(mix, 26) - acc) ^ p) & 3 is 0.
            if (((Integer.rotateLeft(mix, 26) - acc ^ p) & 3) == 0) {
                String tv = cur.toString();
                out.add(tv);
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            String tv2 = cur.toString();
            out.add(tv2);
        }
        return out;
    }

    /**
     * Produces up to 32 longs as a running xor of packed values. h and x carry across elements,
     * and each element affects x and the rotation of h. Null gives an empty array.
     */
    public long[] accumulateLongs(final int[] arr) {
        final int key = Integer.reverse(seed);
        int h = 524596962;
        int x = key ^ 0x1F44B6E2;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long running = 0L;

        for (int i = 0; i < n; i++) {
            // mods[0] is x ^ x, that is 0, and mods[1] is z rotated by seed's low five bits.
            final int[] mods = new int[2];
            int val = arr[i];
            x += x ^ val;
            int z = Integer.bitCount(h) ^ h ^ x * h;
            mods[0] = x ^ x;
            mods[1] = Integer.rotateRight(z, seed & 31);

            for (int j = 0; j < 2; j++) {
                z = z & 0x11A ^ (mods[j] | z);
            }

            h -= Integer.rotateRight(h, h & 31) + Integer.rotateRight(h, val & 31);
            // The high half combines the rotated h with x and z, the low half is h masked, and the
            // result is xored into the total.
            running ^= (long) (Integer.rotateLeft(h, 18) - x ^ z) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = running;
        }

        return out;
    }

    /**
     * Cuts up to the first 64 characters into pieces in order, ending a piece whenever bit 2 of
     * the mixed value is zero, and returns them as an array. Joined together, the pieces give back
     * the characters read.
     */
    public String[] splitChunksArray(String s) {
        int x = seed;
        int q = Integer.reverse(x);
        int y = 524596412;
        int z = q ^ 0x1F44B4BC;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);

            z = z + x + (x + seed);
            y ^= (z + y) * 955 ^ x + ch;

            // Parses as (z + x) & 3. The four cases change x, y or z, and mode 3 also subtracts
            // seed ^ x from z.
            int mod = z + x & 3;
            int k;
            if (mod != 0) {
                if (mod == 1) {
                    x = (y >>> (y & 31)) - y * z;
                } else if (mod == 2) {
                    y ^= Integer.reverse(ch) ^ z;
                } else {
                    z = (z | y) ^ y & 0x73;
                    k = seed ^ x;
                    z -= k;
                }
            } else {
                k = (z + ch) * 799 + (y + x) * 593;
                z -= k;
            }

            x = x * ch ^ (Integer.lowestOneBit(y) ^ y);
            for (int n = 0; n < 4; n++) {
                x -= z - z ^ (seed + y) * 451;
            }

            cur.append(ch);
            // A piece closes when ((rotateLeft(y, 5) ^ x ^ z) & 4) == 0.
            if (((Integer.rotateLeft(y, 5) ^ x ^ z) & 4) == 0) {
                String p = cur.toString();
                out.add(p);
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            String r = cur.toString();
            out.add(r);
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Cuts up to the first 64 characters into pieces in order, ending a piece whenever the three
     * low bits of a mixed value are zero. Joined together, the pieces give back the characters
     * read, and null or empty input gives an empty list.
     */
    public List<String> splitByThreshold(String s) {
        int key = seed;
        int tmp = Integer.reverseBytes(key);
        int r = 524596572;
        int p = tmp ^ 0x1F44B55C;
        if (s == null) {
            s = "";
        }

        List<String> out = new ArrayList<>();
        int len = Math.min(s.length(), 64);
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            r = r ^ key + p ^ (p + ch) * 889;
            for (int j = 0; j < 2; j++) {
                r += (Integer.highestOneBit(key) ^ key) + (seed + p) * 49;
            }
            key -= (Integer.reverse(seed) ^ p) - ((key | r) ^ key & 0x6C);
            cur.append(ch);

            // Bits 0..2 must all be clear to close a piece, which makes pieces longer on average
            // than in the splitters that test a single bit.
            if (((Integer.rotateLeft(r, 19) - p ^ key) & 7) == 0) {
                String tok = cur.toString();
                out.add(tok);
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            String tok2 = cur.toString();
            out.add(tok2);
        }
        return out;
    }

    /**
     * Encodes up to 32 bytes. Each byte changes mu through r * op, the low two bits of q * seed
     * choose how r is rebuilt, and h takes in the byte's lowest set bit. Null gives an empty
     * array.
     */
    public byte[] mixBytesRotated(final byte[] in, int k) {
        int h = k ^ seed;
        int rev = Integer.reverseBytes(h);
        int mu = 524596312;
        int r = rev ^ 0x1F44B458;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int j = 0; j < len; j++) {
            byte op = in[j];
            mu -= r * op;
            int q = h + ((mu | h) ^ mu & 0x320);
            int w = r ^ (Integer.lowestOneBit(q) ^ q) + ((q | r) ^ q & 0x2FB);
            // Modes 2 and 3 share one branch. Mode 1 shifts w, and mode 0 adds w ^ mu.
            int mode = q * seed & 3;
            int v;
            if (mode != 0) {
                if (mode == 1) {
                    r = w - (w >>> (q & 31));
                } else {
                    v = mu * q - q * seed;
                    r = w + v;
                }
            } else {
                v = w ^ mu;
                r = w + v;
            }
            int t = (seed + mu) * 569;
            h = q ^ (Integer.lowestOneBit(op) ^ q ^ t);

            // Parses as (rotateLeft(mu, 30) + r) ^ h, keeping the low 8 bits.
            out[j] = (byte) (Integer.rotateLeft(mu, 30) + r ^ h);
        }
        return out;
    }
}
