/*
 * Turns ints, longs, doubles, byte arrays, strings, string maps and int grids into hashes,
 * transformed copies, string chunks or buckets, using deterministic bit mixing that is not meant
 * to be cryptographically secure. Each method starts from the public state field plus its own
 * starting constants. It carries a few int registers such as h, k and cur from one input element
 * to the next, using shifts, rotations, bit counts and multiplications, so later outputs in a
 * result depend on earlier elements. No method assigns state or salt, so calls need no particular
 * order. Inputs are bounded before mixing: arrays to 32 elements, strings to 64 characters, grids
 * to 16 by 16 and seeded sequences to 64 entries, with null treated as empty.
 */
package hashing19;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing helpers (hashing, folding, chunking, bucketing,
 * string encoding, etc.) driven by an instance state value. Not
 * cryptographically secure.
 */
public final class Mixer {
    /**
     * Every method below reads this as its starting value, and none of them assigns it. Changing
     * this public field between calls therefore changes every later result, while the calls
     * themselves leave it untouched.
     */
    public int state = 727010;
    /**
     * Set once by the constructor and, being final, fixed for the life of the instance.
     */
    public final long salt;

    /** Constructor using the default salt. */
    public Mixer() {
        salt = 383274365L;
    }

    /** Simple forward mix of a single int. */
    public int mix(int input) {
        int x = state ^ input;
        int h = Integer.reverse(x) ^ 0x16d84dca;
        int cur = state;
        // Because - and * bind tighter than ^, this is x ^ ((x - input) ^ (383274442 * cur)). Keep
        // the parentheses as written when editing.
        int t = x ^ (x - input ^ 383274442 * cur);
        // The trailing XOR with the rotated constant applies to the whole three-term sum, since +
        // is evaluated before ^.
        int u = t + ((t | h) ^ t & 0x3ce) + ((383274442 >> (cur & 0x1f)) - (h >> (input & 0x1f)))
                ^ Integer.rotateRight(383274442, 10);
        Integer.reverseBytes(state);
        // u does not change inside this loop, so the three rounds add the same rotation of the
        // constant three times, growing h by three times that value modulo 2^32.
        for (int r = 0; r < 3; r++) {
            h += Integer.rotateRight(383274442, u & 0x1f);
        }
        // Groups as h ^ (((h | C) ^ (h & 0x27b)) - (383274442 - input)) ^ (u ^ rotl(383274442,
        // 16)): the subtraction first, then the two XORs from left to right.
        return h ^ ((h | 0x16d84dca) ^ h & 0x27b) - (383274442 - input) ^ (u ^ Integer.rotateLeft(383274442, 16));
    }

    /** Scale and return a copy of the provided double array. */
    public double[] scaleDoubles(double[] values) {
        int cur = state;
        int rev = Integer.reverse(cur);
        int h = 383274850;
        int k = rev ^ 0x16d84f62;
        // At most 32 values are scaled, so out.length is min(length, 32). A null or empty array
        // gives an empty result, and longer arrays are truncated.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int[] shifts = new int[2];
            // The int cast keeps only the low 32 bits of the IEEE bit pattern, so the sign,
            // exponent and top mantissa bits never reach shifts[1].
            int bits = (int) Double.doubleToLongBits(values[i]);
            // h and k carry over between elements, so the scale applied to a value depends on
            // every earlier value in the array.
            h ^= (k >> (k & 0x1f)) + (cur + h);
            k = (k + ((k ^ cur) + ((cur | h) ^ cur & 0x2f8)) ^ cur * h + h * h) - cur;
            shifts[0] = (h | h) ^ h & 0x2c;
            shifts[1] = (bits | cur) ^ cur & 0x60;
            // Each pass computes k from the previous k, so the second shift amount acts on the
            // result of the first pass.
            for (int j = 0; j < 2; j++) {
                k = (h + cur) * 695 - (k >>> (shifts[j] & 0x1f));
            }
            // The multiplier is (m + 1) / (|k| + 1) with m in 0..127, so it is always positive. It
            // runs from 128 (m = 127, k = 0) down to about 1/2^31. Signs, zeros, NaN and
            // infinities of the input carry into the output. The product is formed before the
            // division, so a finite value near Double.MAX_VALUE can become infinite.
            out[i] = values[i] * (((Integer.rotateLeft(h, 22) - k ^ cur) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /** Fold ints into a sequence of longs. */
    public long[] foldToLongs(int[] arr) {
        int cur = state;
        int rev = Integer.reverse(cur);
        int h = 383274453;
        int k = rev ^ 0x16d84dd5;
        // Caps work at 32 elements. A null array gives an empty result.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        // Running total. Each out[i] is acc after the packed values of elements 0 through i have
        // been subtracted, so entries are cumulative rather than independent per-element hashes.
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int value = arr[i];
            Integer.highestOneBit(value);
            Integer.rotateRight(cur, h & 0x1f);

            // Three rounds feed k and cur back into h before a branch is chosen from h.
            for (int r = 0; r < 3; r++) {
                h += Integer.rotateLeft(k, h & 0x1f) ^ (Integer.reverse(cur) ^ k);
            }

            // The low two bits of h ^ reverse(h) pick one of the four updates. For example, a
            // result ending in binary 10 takes case 2 and changes k instead of h.
            int sel = (Integer.reverse(h) ^ h) & 3;
            switch (sel) {
                case 0:
                    h ^= cur + k;
                    break;
                case 1:
                    h += cur + cur;
                    break;
                case 2:
                    k -= cur ^ k;
                    break;
                default:
                    h = (h & 0x33e ^ (h | h)) - ((cur | cur) ^ cur & 0x330);
                    break;
            }

            // t mixes the live state field with the rolling cur. cur then advances by (state + t)
            // * 117, so it drifts from the state it started at.
            int t = Integer.rotateRight(k, state & 0x1f) + h - (cur << (cur & 0x1f));
            cur += (state + t) * 117;
            // This is where the input value enters the registers, through k, which the next
            // element's rounds then mix.
            k = value + h - (t - h);
            // Packs (rotl(h, 4) + k) ^ cur into the high 32 bits and h, masked to an unsigned
            // word, into the low 32 bits. The whole packed long is subtracted from acc, wrapping
            // on overflow.
            acc -= (long) (Integer.rotateLeft(h, 4) + k ^ cur) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Lightly transform and return a transformed copy. */
    public int[] transformInts(int[] array) {
        int cur = state;
        int rev = Integer.reverseBytes(cur);
        int h = 383274653;
        int k = rev ^ 0x16d84e9d;
        // Caps work at 32 elements. A null array gives an empty result.
        int n = array == null ? 0 : Math.min(array.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = array[i];
            int rounds = 4;
            int base;
            // The do-while body runs exactly four times (rounds 4, 3, 2, 1). base is reloaded from
            // state on each pass, so base equals state after the loop.
            do {
                k += cur ^ h ^ cur + v;
                base = state;
                cur ^= k + base ^ h + base;
            } while (--rounds > 0);
            // With base equal to state, this makes h equal to h * (1 - state) modulo 2^32.
            h -= h * base;

            int t = cur - (Integer.rotateRight(k, base & 0x1f) ^ state * cur);
            // Since t + k + (t - k) is 2t, this sets cur to -t. Integer.MIN_VALUE maps to itself.
            cur = t - (t + k + (t - k));
            // v enters k a second time here, through (v | h), after already feeding the rounds
            // above.
            k = (k ^ (cur + k) * 141) + ((v | h) ^ h & 0x23c);
            // Groups as (rotl(h, 30) + k) ^ cur. Each output depends on all earlier elements
            // through the carried cur, h and k.
            out[i] = Integer.rotateLeft(h, 30) + k ^ cur;
        }
        return out;
    }

    /** Mix bits by popcount heuristic. */
    public int mixBits(int value) {
        int x = state ^ value;
        // Only the popcount of x reaches h, so any two values whose state ^ value has the same
        // number of set bits start from the same h.
        int h = Integer.bitCount(x) ^ 0x16d8513b;
        int t = h ^ 383275323 - x + h * value;

        for (int i = 0; i < 4; i++) {
            if ((x ^ i) >= 24) {
                Integer.rotateLeft(x, x & 0x1f);
            } else {
                Integer.rotateRight(x, t & 0x1f);
            }
        }

        int u = x + value - (Integer.bitCount(state) ^ x);
        int w = x + ((t | u) ^ t & 0x1fc ^ state * t);
        // Evaluates as rotl(u, 27) ^ w ^ (t - (t - value - (w >> (w & 31)))). The subtraction
        // chain binds before either XOR.
        return Integer.rotateLeft(u, 27) ^ w ^ t - (t - value - (w >> (w & 0x1f)));
    }

    /** Hash a single int value. */
    public int mixValue(int value) {
        int[] parts = new int[2];
        int x = state ^ value;
        int bits = Integer.bitCount(x);
        int h = 383274691;
        int k = bits ^ 0x16d84ec3;
        // parts[0] depends only on value. parts[1] is (state ^ value) - state. Both are folded
        // into h by the next loop.
        parts[0] = (value | 0x16d84ec3) ^ 0x203;
        parts[1] = x - state;

        for (int i = 0; i < 2; i++) {
            // Each round sets h to 2h - parts[i] + (x - state). After both rounds h is 4h -
            // 2*parts[0] - parts[1] + 3(x - state), so parts[0] carries twice the weight of
            // parts[1].
            h += h - parts[i] + (x - state);
        }

        int t = k - (Integer.reverse(state) ^ x);
        for (int i = 0; i < 3; i++) {
            // The shift amount comes from t's low five bits, and t is rewritten every round, so
            // the amount can change between the three rounds.
            h += x >>> (t & 0x1f);
            t ^= t + h ^ (Integer.reverse(i) ^ t);
        }

        int cur = state;
        int u = x - (x * cur - ((t | x) ^ t & 0x2e6));
        int w = (cur + h) * 713 - (Integer.highestOneBit(u) ^ t) ^ h;
        int base = state;
        int z = w + (t + w ^ t + base);
        // Groups as rotl(z, 1) ^ (u - base * z) ^ t.
        return Integer.rotateLeft(z, 1) ^ u - base * z ^ t;
    }

    /** Mix a single int through several rotation rounds. */
    public int mixRounds(int value) {
        int u = state ^ value;
        Integer.reverse(u);
        int t = 383275097;
        Integer.lowestOneBit(383275097 >> (value & 0x1f));

        for (int i = 0; i < 4; i++) {
            // With i = 0 the rotation is by zero, so the update always runs at least once. Later
            // indices run it only when t equals its own rotation.
            if (Integer.rotateRight(t, i & 0x1f) == t) {
                t ^= (t + u) * 447 ^ t << (state & 0x1f);
            }
        }

        int rot = Integer.rotateRight(t, u & 0x1f);
        for (int i = 4; i > 0; i--) {
            // rot ^ rot is zero, so this branches on whether t is positive. Positive t folds state
            // ^ t into u; otherwise t itself is remixed with u and rot.
            if ((rot ^ rot) < t) {
                u ^= state ^ t;
            } else {
                t = (t + state) * 655 ^ u + rot;
            }
        }

        // rot is fixed before the second loop and not updated in it, so it enters the result as
        // computed from the first loop's t.
        return rot ^ (u ^ Integer.rotateLeft(t, 31));
    }

    /** Bucket integers by a small hash; returns an ordered map of bucket -> list. */
    public Map<Integer, List<Integer>> bucketByHash(int[] input) {
        int cur = state;
        int bits = Integer.bitCount(cur);
        int h = 383274648;
        int k = bits ^ 0x16d84e98;
        // Only the first 32 entries are bucketed. A null array gives an empty map.
        int n = input == null ? 0 : Math.min(input.length, 32);
        // LinkedHashMap keeps buckets in the order they first receive a value, not in numeric
        // order.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = input[i];
            // state is read directly while cur is the rolling copy. The input enters through its
            // byte-reversed form.
            int t = h + ((cur >> (state & 0x1f)) + (Integer.reverseBytes(v) ^ cur));
            int sh = cur & 0x1f;
            // sh is taken from cur before cur is overwritten, so both the shift of k and the
            // rotation of t use the old cur's low bits.
            cur = k << sh ^ Integer.rotateRight(t, sh);
            for (int r = 0; r < 2; r++) {
                t += cur;
                cur -= (cur + r) * 779;
            }
            k = Integer.rotateRight(cur, k & 0x1f);
            h = (cur + cur) * 765 + (cur ^ k) + (Integer.rotateRight(t, k & 0x1f) + t * v);
            // Clearing the sign bit before % 13 keeps bucket in 0..12. A negative dividend would
            // give a negative remainder and so a negative key.
            int bucket = ((Integer.rotateLeft(h, 3) - k ^ cur) & 0x7fffffff) % 13;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            // The stored number is v ^ k for the k current at this element, not the input itself.
            // XOR with that same k gives v back.
            bucketList.add(v ^ k);
        }
        return map;
    }

    /** Split a string, read from its end, into short chunks derived from a rolling value. */
    public String[] splitChunks(String input) {
        int cur = state;
        int rev = Integer.reverseBytes(cur);
        int h = 383274735;
        int k = rev ^ 0x16d84eef;
        // null is treated as empty, which produces an empty array.
        String s = input == null ? "" : input;
        // Only the first 64 characters are considered. Anything beyond is dropped before chunking.
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // limit - 1 - i walks the kept prefix backwards. For a 100-character string, indices
            // 63 down to 0 are read and chunks come out in that reversed order.
            char c = s.charAt(limit - 1 - i);
            int base = state;
            int t = cur ^ h + base;
            // k is updated for every character before the branch. The character enters k through
            // (h | c).
            k -= (h | c) ^ h & 0x341 ^ t * h;
            cur = t + ((base ^ h) - Integer.rotateRight(h, t & 0x1f));
            // A signed comparison of cur against its rotation by its own low five bits decides
            // whether cur and h are refreshed or k is remixed further.
            if (Integer.rotateRight(cur, cur & 0x1f) >= cur) {
                cur ^= (k | k) ^ k & 0x214;
                h = k + cur;
            } else {
                k ^= Integer.reverseBytes(h) ^ h ^ (k + cur) * 609;
            }

            sb.append(c);
            int metric = Integer.rotateLeft(h, 31) ^ cur ^ k;
            // A chunk closes after the current character whenever bits 1 and 2 of metric are both
            // zero, so the boundary depends on every character read so far.
            if ((metric & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. No chunk is empty, and joining all chunks gives back
        // exactly the characters read, in reading order.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Produce a sequence of 64-bit longs deterministic to the input seed. */
    public List<Long> hashSequence(int seed) {
        // The seed both enters k here and sizes the sequence below.
        int rev = Integer.reverseBytes(state ^ seed);
        int h = 383274982;
        int k = rev ^ 0x16d84fe6;
        List<Long> out = new ArrayList<>();
        int limit = Math.max(0, seed);
        // The length is min(64, max(0, seed)). A seed of -5 or 0 gives an empty list, 10 gives 10
        // values and 1000 gives 64.
        int n = Math.min(64, limit);

        for (int i = 0; i < n; i++) {
            // h - h is zero, so t is h ^ (k >>> (i & 31)): the index changes the shift on every
            // step.
            int t = h ^ (k >>> (i & 0x1f) ^ h - h);
            int u = k >>> (state & 0x1f);
            h = t ^ Integer.rotateLeft(t, k & 0x1f) - (u >>> (state & 0x1f));

            switch ((Integer.lowestOneBit(k) ^ k) & 3) {
                case 0:
                    h -= Integer.rotateRight(k, state & 0x1f) ^ (h + u) * 43;
                    break;
                case 1:
                    u = u * state ^ h * h;
                    break;
                default:
                    k += state * u;
                    break;
            }
            // The high word is u ^ (rotl(h, 19) + k), and the low word is h read as an unsigned
            // 32-bit value.
            out.add((long) (u ^ Integer.rotateLeft(h, 19) + k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /** Derive a byte array from the input bytes and a seed. */
    public byte[] xorBytes(byte[] input, int salt2) {
        // salt2 and state combine into x. Only their popcount seeds key, while x itself drives the
        // first t.
        int x = salt2 ^ state;
        int bits = Integer.bitCount(x);
        int h = 383274393;
        int key = bits ^ 0x16d84d99;
        // At most 32 bytes are produced. A null array gives an empty result.
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so a byte 0xF0 enters key * c as -16, not 240.
            byte c = input[i];
            int t = (x ^ (state + x ^ key * x)) + Integer.rotateRight(h, key & 0x1f);
            key ^= (state + h) * 589;
            // h - h is zero, so u equals t.
            int u = t - (h - h);
            h = Integer.highestOneBit(h) ^ u ^ key * c;
            // The branch decides how x is carried to the next byte: either from u and key, or from
            // key and the current byte.
            if ((Integer.highestOneBit(u) ^ key) <= h) {
                x = u ^ key - u;
                h ^= (key + key) * 601 + ((c | x) ^ x & 0x17a);
            } else {
                x = (key | c) ^ key & 0x37b;
            }
            // Only the low 8 bits of (rotl(h, 22) + key) ^ x survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(h, 22) + key ^ x);
        }
        return out;
    }

    /** Fold a set of ints into longs using multiple small transforms. */
    public long[] foldIntsToLongs(int[] values) {
        int cur = state;
        int bits = Integer.bitCount(cur);
        int h = 383274930;
        int k = bits ^ 0x16d84fb2;
        // Caps work at 32 elements. A null array gives an empty result.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // acc is XOR-accumulated, so out[i] is the XOR of the packed values of elements 0 through
        // i. out[i] ^ out[i - 1] recovers element i's own packed value.
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Groups as cur ^ ((h + h) * 505).
            int t = cur ^ (h + h) * 505;
            k += k << (t & 0x1f);

            for (int r = 0; r < 3; r++) {
                // (k ^ r) != r holds exactly when k is nonzero, so the else branch runs only while
                // k is zero.
                if ((k ^ r) != r) {
                    k ^= h - state + (k - h);
                } else {
                    t ^= state * h;
                }
            }
            // t ^ (v ^ t) cancels to v, so cur restarts from the element itself on every
            // iteration.
            cur = t ^ (v ^ t);

            int loops = 2;
            while (loops-- > 0) {
                // Compares popcount(cur) ^ k against 15. When they differ, cur is remixed with h;
                // otherwise h is adjusted.
                if ((Integer.bitCount(cur) ^ k) != 15) {
                    cur = (h >> (k & 0x1f)) + (cur + cur) * 579;
                } else {
                    h -= (h | h) ^ h & 0x1bb;
                }
            }

            // Packs (rotl(h, 26) - k) ^ cur high and unsigned h low, then XORs the pair into acc.
            acc ^= (long) (Integer.rotateLeft(h, 26) - k ^ cur) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Mix two ints with the instance state. */
    public int mixFinal(int a, int b) {
        // a and b enter v symmetrically, but a is used again on its own below, so swapping the
        // arguments can change the result.
        int v = b ^ a ^ state;
        int t = Integer.bitCount(v) ^ 0x16d84eae;
        int rev = Integer.reverse(v) ^ 0x16d84eae;
        int cur = state;
        // Groups as 383274670 - (rev - (v + cur) * 651), with all arithmetic wrapping in 32 bits.
        int s = 383274670 - (rev - (v + cur) * 651);
        int q = t + ((v | a) ^ v & 0x2cc);
        int u;
        // v - q wraps before the signed comparison, so large values can fall into either branch.
        if (v - q >= q) {
            s += q + q ^ q - s;
            u = Integer.rotateRight(q, cur & 0x1f) - Integer.rotateLeft(q, state & 0x1f);
        } else {
            u = q - (Integer.bitCount(v) ^ v);
        }
        // s >> (u & 31) is an arithmetic shift, so a negative s fills with ones from the left.
        int w = Integer.bitCount(s) ^ v ^ s >> (u & 0x1f);
        int p = w ^ Integer.bitCount(w);
        for (int i = 0; i < 4; i++) {
            // Precedence makes this (v >> (v & 31)) >= 22. The shift amount comes from v itself.
            if (v >> (v & 0x1f) >= 22) {
                v ^= v - p - Integer.rotateLeft(v, s & 0x1f);
            } else {
                s -= p - s;
            }
        }
        // Groups as (rotl(s, 6) - (p + (((a | s) ^ (s & 0x31d)) - p * v))) ^ v.
        return Integer.rotateLeft(s, 6) - (p + (((a | s) ^ s & 0x31d) - p * v)) ^ v;
    }

    public String[] splitWords(String input) {
        int cur = state;
        int rev = Integer.reverse(cur);
        int h = 383275346;
        int k = rev ^ 0x16d85152;
        String s = input == null ? "" : input;
        // Only the first 64 characters are considered, and null acts as an empty string.
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Walks the kept prefix from its last character back to its first.
            char c = s.charAt(limit - 1 - i);
            k ^= Integer.highestOneBit(state) ^ h;
            // sh comes from the character's low five bits, so characters 32 apart, such as 'A' and
            // 'a', rotate h by the same amount.
            int sh = c & 0x1f;
            int t = h - (k + h - Integer.rotateRight(h, sh));
            int base = state;
            cur += t + base;
            // The selector is (t >> (cur & 31)) & 3. Values 2 and 3 both take the default branch.
            switch (t >> (cur & 0x1f) & 3) {
                case 0:
                    cur += k ^ c;
                    break;
                case 1:
                    cur += k >>> (base & 0x1f) ^ k >>> sh;
                    break;
                default:
                    k -= t - c - Integer.rotateLeft(k, k & 0x1f);
                    break;
            }
            int[] shifts = new int[2];
            h = t + ((t + cur) * 681 - state * k);
            shifts[0] = (h + k) * 231;
            shifts[1] = h * k;
            for (int r = 0; r < 2; r++) {
                // Both rounds subtract the same rotation of h but a different rotation of k,
                // picked by shifts[r].
                cur -= Integer.rotateLeft(h, k & 0x1f) - Integer.rotateLeft(k, shifts[r] & 0x1f);
            }

            sb.append(c);
            int metric = Integer.rotateLeft(h, 25) + k ^ cur;
            // A chunk closes whenever bit 1 of metric is zero. Otherwise the character stays in
            // the open chunk.
            if ((metric & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    public int[] countBuckets(String txt) {
        int cur = state;
        int rev = Integer.reverse(cur);
        int h = 383274772;
        int k = rev ^ 0x16d84f14;
        // null or empty text leaves all three counts at zero.
        String s = txt == null ? "" : txt;
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[3];

        for (int i = 0; i < limit; i++) {
            // Reads forward through at most the first 64 characters.
            char c = s.charAt(i);
            int t = h + h ^ (k ^ c);
            for (int r = 0; r < 2; r++) {
                // cur is never reassigned in this method, so it stays equal to state throughout.
                k += (state ^ k) + ((cur | cur) ^ cur & 0x1c3);
            }
            // t - t is zero, so u equals t.
            int u = t - (t - t);
            k += k - c ^ (Integer.reverse(state) ^ u);
            h = u + (Integer.reverseBytes(k) ^ k);
            int metric = Integer.rotateLeft(h, 31) ^ cur ^ k;
            // Masking the sign bit keeps the index in 0..2.
            int bucket = (metric & 0x7fffffff) % buckets.length;
            // Each character adds 1 to 4 to a single bucket, so the three totals sum to between
            // limit and 4 * limit. A 10-character string gives a sum from 10 to 40.
            buckets[bucket] += (k & 3) + 1;
        }
        return buckets;
    }

    public int mixTwo(int a, int b) {
        // a and b enter symmetrically here, but a is used alone in q and in the return, so
        // argument order matters.
        int v = b ^ a ^ state;
        int x = Integer.bitCount(v) ^ 0x16d85066;
        int sh = v & 0x1f;
        int t;

        // Compares the rotated bit count against v as signed ints to choose how t is built.
        if (Integer.rotateLeft(x, sh) <= v) {
            int cur = state;
            // x - x is zero, so this lowers x by 383275110 + state.
            x += x - x - (383275110 + cur);
            t = (Integer.reverseBytes(cur) ^ 0x16d85066) - (state + x);
        } else {
            t = Integer.rotateRight(383275110, sh);
        }

        int w = 383275110 + t;
        for (int i = 0; i < 2; i++) {
            // Each round subtracts the shifted v plus popcount(w) ^ x and adds v + x, so the two
            // rounds differ only through popcount(w).
            w = w - ((v >>> sh) + (Integer.bitCount(w) ^ x)) + (v + x);
        }

        int cur = state;
        int p = w + (w * v - (w >> (cur & 0x1f)));
        int q = x + ((x ^ cur) - (x >> (a & 0x1f)));
        // Groups as rotl(p, 14) ^ (v ^ (v * v ^ q * v)) ^ (q - p - q * a).
        return Integer.rotateLeft(p, 14) ^ (v ^ (v * v ^ q * v)) ^ q - p - q * a;
    }

    public long combineLongs(int a, int b) {
        int v = a ^ b ^ state;
        int rev = Integer.reverse(v);
        int t = 383275261;
        int y = rev ^ 0x16d850fd;

        for (int i = 4; i > 0; i--) {
            // y and state do not change in this loop, so t is XORed with the same value four times
            // and ends at its starting constant. v therefore gains t * (4 + 3 + 2 + 1) = 10t.
            t ^= y * y - (y >> (state & 0x1f));
            v += t * i;
        }

        int[] parts = new int[2];
        int u = v - ((v | y) ^ v & 0x3a4);
        parts[0] = t ^ u;
        parts[1] = u - y;
        for (int i = 0; i < 2; i++) {
            // Each round updates y from itself, u and one of the two parts, so parts[0] affects
            // the second round through y.
            y -= u * y + (parts[i] ^ t);
        }
        int sh = y & 0x1f;
        int w = u ^ u << sh;
        int s = (w & 0x26 ^ (w | a)) - Integer.rotateLeft(t, sh);

        // greatest common divisor of the two derived values
        long ba = Math.abs((long) a) + (s & 0xff) + 1L;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The + 1
        // keeps both operands at least 1, so the divisor starts nonzero and the result is at least
        // 1.
        long bb = Math.abs((long) b) + (t & 0xff) + 1L;
        // This is the Euclidean remainder loop. With ba = 12 and bb = 8 it steps to (8, 4), then
        // (4, 0), and leaves 4 in ba.
        while (bb != 0L) {
            long tmp = ba % bb;
            ba = bb;
            bb = tmp;
        }
        // The int expression s ^ (rotl(t, 16) - y) is sign-extended to long before the XOR, so a
        // negative value also flips the upper 32 bits of the divisor.
        return ba ^ (s ^ Integer.rotateLeft(t, 16) - y);
    }

    public long digestLongs(long[] input) {
        int cur = state;
        int rev = Integer.reverse(cur);
        int h = 383274883;
        int k = rev ^ 0x16d84f83;
        // Caps work at 32 elements. A null array still returns a digest, built from the starting
        // registers.
        int n = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < n; i++) {
            long v = input[i];
            // XORs the high and low halves, so two longs that differ only by swapping halves fold
            // to the same int.
            int folded = (int) (v ^ v >>> 32);
            // cur is never reassigned in this method, so sh is the same state-derived shift for
            // every element.
            int sh = cur & 0x1f;
            // Groups as (cur ^ folded) + ((h + (k * folded - rotl(cur, sh))) << (state & 31)),
            // since + binds tighter than <<.
            int t = (cur ^ folded) + (h + (k * folded - Integer.rotateLeft(cur, sh)) << (state & 0x1f));
            int loops = 2;
            while (loops-- > 0) {
                // k ^ k is zero, so the first choice applies when t is negative and the rotation
                // otherwise.
                k ^= (k ^ k) > t ? t + folded : Integer.rotateRight(t, sh);
            }
            h = Integer.rotateLeft(t, sh) - (folded ^ t) + t;
        }
        // Packs (rotl(h, 13) - k) ^ cur into the high word and unsigned h into the low word.
        return (long) (Integer.rotateLeft(h, 13) - k ^ cur) << 32 ^ h & 0xffffffffL;
    }

    public List<Long> hashRange(int seed) {
        int x = state ^ seed;
        int rev = Integer.reverseBytes(x);
        int h = 383274874;
        int k = rev ^ 0x16d84f7a;
        List<Long> out = new ArrayList<>();
        int limit = Math.max(0, seed);
        // The length is min(64, max(0, seed)), as in the other seeded sequences.
        int n = Math.min(64, limit);

        for (int i = 0; i < n; i++) {
            h -= (state + x) * 629 ^ k * k;
            // x ^ (popcount(h) ^ x) cancels to popcount(h), so c starts each step in 0..32.
            int c = x ^ (Integer.bitCount(h) ^ x);
            // The selector is ((c + h) * 97) & 3, which lands in 0..3 and picks one of the four
            // numbered cases.
            switch ((c + h) * 97 & 3) {
                case 0:
                    k -= Integer.rotateLeft(c, state & 0x1f);
                    break;
                case 1:
                    c *= c;
                    break;
                case 2:
                    c ^= c + c;
                    break;
                case 3:
                    h ^= (k + c) * 49;
                    break;
                default:
                    k ^= ((c | h) ^ c & 0x169) - (k >> (i & 0x1f));
                    break;
            }

            int t = c + (c + h);
            // x is carried into the next step's h update and into this step's output.
            x = t - ((h | t) ^ h & 0x29a);
            // High word (rotl(h, 18) + k) ^ x, low word h as unsigned.
            out.add((long) (Integer.rotateLeft(h, 18) + k ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    public int hashStringSeeded(String txt, int seed) {
        int a = seed ^ state;
        int b = Integer.reverseBytes(a) ^ 0x16d85082;
        String s = txt == null ? "" : txt;
        // Only the first 64 characters count, and they are read from index limit - 1 down to 0.
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            Integer.lowestOneBit(c);
            for (int r = 0; r < 4; r++) {
                // Four rounds of a -= (a | b) ^ (a & 0xce) run before the character is mixed in.
                a -= (a | b) ^ a & 0xce;
            }
            // The character is used only as c & 31, a rotation amount. Strings that differ only in
            // characters 32 apart, such as "A" and "a", therefore hash the same.
            int mix = Integer.rotateLeft(a ^ Integer.rotateLeft(383275138, c & 0x1f) - (a ^ b), state & 0x1f);
            b -= (Integer.reverseBytes(mix) ^ b) + ((b | 0x16d85082) ^ b & 0x291);
            int t = mix ^ mix - 383275138 - (mix - b);
            a = t + (Integer.bitCount(383275138) ^ t);
        }
        // Groups as (rotl(383275138, 28) - b) ^ a.
        return Integer.rotateLeft(383275138, 28) - b ^ a;
    }

    public String encodeString(String txt) {
        int cur = state;
        int rev = Integer.reverse(cur);
        int h = 383275325;
        int k = rev ^ 0x16d8513d;
        String s = txt == null ? "" : txt;
        // The output has exactly min(length, 64) characters, one per input character, and null
        // gives "".
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = h + cur;
            // The low two bits of h + cur choose which register is perturbed by this character.
            switch (t & 3) {
                case 0:
                    h ^= (state + cur) * 11 - t * 171;
                    break;
                case 1:
                    cur += (k | cur) ^ cur & 0x397 ^ ((h | h) ^ h & 0xd0);
                    break;
                case 2:
                    cur ^= k * c - state * h;
                    break;
                case 3:
                    h ^= (cur << (state & 0x1f)) + (k + h) * 415;
                    break;
                default:
                    h -= k << (state & 0x1f) ^ cur * cur;
                    break;
            }

            // Arithmetic shift: a negative cur keeps its sign bits in k.
            k = cur >> (h & 0x1f);
            h += Integer.lowestOneBit(k) ^ cur;
            cur -= (Integer.bitCount(c) ^ h) - (h ^ h);
            for (int r = 0; r < 3; r++) {
                // (cur + k) * 43 wraps before the signed comparison, so either branch can run for
                // large values.
                if ((cur + k) * 43 > cur) {
                    k -= h * cur - h * h;
                } else {
                    k = Integer.bitCount(cur) ^ cur;
                }
            }
            // Masking to 6 bits and adding 32 maps each character to one of 64 codes from ' ' (32)
            // to '_' (95). For example, a masked value of 33 yields 'A'.
            sb.append((char) (((Integer.rotateLeft(h, 2) - k ^ cur) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public byte[] scrambleBytes(byte[] input, int salt2) {
        int a = salt2 ^ state;
        int v = 0x16d850e8 ^ Integer.bitCount(a);
        // At most 32 bytes are produced. A null array gives an empty result.
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // Each byte is used only through its low five bits, as a shift amount, so two arrays
            // whose bytes agree in those bits give identical output.
            int sh = input[i] & 0x1f;
            int t = (a << sh) + (a >>> (a & 0x1f));

            for (int r = 0; r < 4; r++) {
                // The product wraps before the signed comparison with t.
                if ((v + r) * 639 < t) {
                    v = state + v - (v << (v & 0x1f));
                } else {
                    v -= (Integer.reverse(a) ^ t) + (t >> (state & 0x1f));
                }
            }
            int[] parts = {(v + t) * 455, Integer.rotateLeft(a, t & 0x1f)};
            for (int r = 0; r < 2; r++) {
                // Each round overwrites t, so the final t is v - parts[1], computed from the t
                // that existed before this loop.
                t = v - parts[r];
            }
            // Resetting v to a + a means every byte after the first starts its rounds from the
            // same v. From the second position on, each output depends only on its own byte, salt2
            // and state.
            v = a + a;
            int res = t - Integer.rotateLeft(v, sh);
            // Only the low 8 bits of (rotl(res - v * res, 15) - v) ^ a are kept.
            out[i] = (byte) (Integer.rotateLeft(res - v * res, 15) - v ^ a);
        }
        return out;
    }

    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int cur = state;
        int bits = Integer.bitCount(cur);
        int h = 383274676;
        int k = bits ^ 0x16d84eb4;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map. A null prefix acts as "".
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", and a null value becomes
            // "null" the same way below.
            String name = String.valueOf(e.getKey());
            // Precedence makes this (k - hash) & 3, so the key's hash picks the branch.
            int mode = k - name.hashCode() & 3;
            switch (mode) {
                case 0:
                    k ^= (cur ^ cur) + (state + cur) * 119;
                    break;
                case 1:
                    cur ^= cur ^ h ^ (Integer.bitCount(state) ^ k);
                    break;
                case 2:
                    cur += k + k - (Integer.reverseBytes(k) ^ k);
                    break;
                default:
                    cur ^= (k ^ h) - (k + h);
                    break;
            }

            cur += Integer.reverseBytes(h) ^ cur;
            for (int r = 0; r < 2; r++) {
                k += (k | cur) ^ k & 0x82;
            }
            k = k - Integer.rotateRight(k, h & 0x1f) - cur * h;
            h = Integer.rotateRight(h, state & 0x1f) - (cur - h);

            // Each key is prefix + name + hex digits of a register mix, with no separator. The
            // registers roll across entries, so results depend on the input map's iteration order.
            // If two entries produce the same key, the later value replaces the earlier one at the
            // earlier position.
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(h, 31) ^ cur ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    public Map<String, String> prefixMapKeys(Map<String, String> m, String p) {
        int rev = Integer.reverseBytes(state);
        int h = 383274784;
        int k = rev ^ 0x16d84f20;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix acts as "".
        if (m == null) return out;
        String prefix = p == null ? "" : p;

        for (Map.Entry<String, String> e : m.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            // Two rotations of k are summed: one by the key's hash bits and one by state's.
            int t = Integer.rotateLeft(k, hash & 0x1f) + Integer.rotateLeft(k, state & 0x1f);
            int loops = 2;
            int cur;
            do {
                cur = state;
                t += (t ^ cur) - (h >>> (h & 0x1f));
                // k -= k - h sets k to h, so after both passes k equals h.
                k -= k - h;
            } while (--loops > 0);
            int u = t ^ t * t;
            k += k;
            // The first branch runs only when k - hash equals h exactly. Otherwise k is remixed
            // from h, cur and u.
            if (k - hash == h) {
                h = (h ^ (Integer.lowestOneBit(hash) ^ k)) + (u + u);
            } else {
                k ^= h ^ cur ^ (u ^ h);
            }

            // Keys follow the same prefix + name + hex pattern, so colliding keys keep the later
            // value at the first position.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(h, 4) ^ u ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    public Map<String, Integer> countTrimmed(String[] words) {
        int cur = state;
        int h = Integer.reverseBytes(cur) ^ 0x16d84ec8;
        // At most 32 words are counted. A null array gives an empty map.
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = words[i];
            int hash;
            // Null words hash as 0 and are later counted under an empty base string.
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int t = h + hash;
            cur = cur - (t + t * 665) ^ (0x16d84ec8 ^ h) - Integer.rotateRight(h, state & 0x1f);
            int u = h + ((h + h) * 563 + ((cur | 0x16d84ec8) ^ cur & 0xcd));
            for (int r = 0; r < 3; r++) {
                // cur is unchanged in this loop, so u gains 3 * (state + cur).
                u += state + cur;
            }
            for (int r = 0; r < 3; r++) {
                // Each round replaces cur with u rotated by the word's hash bits, then changes u,
                // so only the last round's cur survives.
                cur = Integer.rotateLeft(u, hash & 0x1f);
                u -= (state | u) ^ u & 0x34f;
            }
            h = u + ((383274696 >>> (cur & 0x1f)) + (Integer.bitCount(state) ^ 0x16d84ec8));

            String word = words[i];
            // The key is the trimmed word plus the hex of a 5-bit value (0 to 1f, one or two
            // digits). Equal trimmed words can land under different keys because the suffix
            // follows the rolling registers. Keys are plain concatenations, so "a" with suffix
            // "11" and "a1" with suffix "1" share the key "a11".
            String key = (word == null ? "" : word.trim())
                    + Integer.toHexString((Integer.rotateLeft(383274696, 26) - h ^ cur) & 0x1f);
            // Counts start at 1 and grow by 1 for each repeat of the same key, and keys keep
            // first-seen order.
            Integer count = out.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count;
            }
            out.put(key, total);
        }
        return out;
    }

    public double[] scaleDoubleArray(double[] in) {
        int cur = state;
        int bits = Integer.bitCount(cur);
        int h = 383274948;
        int k = bits ^ 0x16d84fc4;
        // Caps work at 32 elements. A null array gives an empty result.
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            for (int r = 3; r > 0; r--) {
                // Signed comparison of highestOneBit(cur) ^ k against the round number 3, 2, then
                // 1. When it holds, k becomes k - k * k.
                if ((Integer.highestOneBit(cur) ^ k) <= r) {
                    k -= k * k;
                } else {
                    cur ^= h + h - (Integer.reverseBytes(cur) ^ cur);
                }
            }
            // Groups as (h ^ ((h + cur) - ((k | k) ^ (k & 0x2b3)))) + cur.
            int t = (h ^ h + cur - ((k | k) ^ k & 0x2b3)) + cur;
            int base = state;
            k = (k + t) * 511 + (cur ^ base);
            h = t ^ Integer.rotateLeft(t, base & 0x1f) - Integer.rotateLeft(k, state & 0x1f);

            int mode = 3 & h - h;
            switch (mode) {
                case 0:
                    k = Integer.highestOneBit(k) ^ h;
                    break;
                case 1:
                    h -= k * h;
                    break;
                case 2:
                    cur -= h * h;
                    break;
                default:
                    cur -= cur + h;
                    break;
            }
            // The multiplier (m + 1) / (|k| + 1), with m in 0..127, is always positive. As in
            // scaleDoubles, signs, zeros, NaN and infinities of the input carry through.
            out[i] = in[i] * (((Integer.rotateLeft(h, 15) ^ cur ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    public String[] splitRuns(String txt) {
        int cur = state;
        int bits = Integer.bitCount(cur);
        int h = 383274427;
        int k = bits ^ 0x16d84dbb;
        String s = txt == null ? "" : txt;
        // Only the first 64 characters are chunked, read forward, and null acts as "".
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int loops = 4;
            while (loops-- > 0) {
                // The test ((h | cur) ^ (h & 0x7a)) != 22 picks the increment afresh on each of
                // the four passes, since h changes every pass.
                h += ((h | cur) ^ h & 0x7a) != 22 ? k - c : Integer.lowestOneBit(cur) ^ k;
            }
            int t = cur - ((cur | c) ^ cur & 0x2dc);
            int base = state;
            // k + base wraps before the signed comparison with 13.
            if (k + base > 13) {
                h += k >> (c & 0x1f);
            } else {
                k -= (h + t) * 695 - h;
            }
            int u = t ^ h + t + (base + k) * 375;
            k ^= ((k | k) ^ k & 0x12e) + Integer.rotateRight(k, u & 0x1f);
            // cur is rebuilt from h's top bit, k and u shifted by h's low bits, and carried to the
            // next character.
            cur = (Integer.highestOneBit(h) ^ k) - (u >> (h & 0x1f));

            sb.append(c);
            int metric = Integer.rotateLeft(h, 7) - k ^ cur;
            // A chunk closes whenever bit 2 of metric is zero.
            if ((metric & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Split a string, read from its start, into short chunks derived from a rolling value. */
    public String[] splitSegments(String input) {
        int cur = state;
        int bits = Integer.bitCount(cur);
        int h = 383274470;
        int k = bits ^ 0x16d84de6;
        String s = input == null ? "" : input;
        // Only the first 64 characters are chunked, read forward, and null acts as "".
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            h = (h & 0x345 ^ (h | c) ^ Integer.rotateLeft(k, state & 0x1f)) + k * cur;
            // Doubling cur shifts it left by one bit, dropping the top bit.
            cur += cur;
            k -= cur ^ h;
            int sel = (Integer.lowestOneBit(cur) ^ k) & 3;
            if (sel != 0) {
                // sel 1 adds k - k - (k >> s), which is -(k >> s). sel 2 or 3 adds (k + c) * 47.
                // sel 0 adjusts h in the else branch instead.
                cur += sel != 1 ? (k + c) * 47 : k - k - (k >> (state & 0x1f));
            } else {
                h -= k + c - h * k;
            }

            sb.append(c);
            // A chunk closes whenever bit 1 of rotl(h, 3) ^ cur ^ k is zero.
            if (((Integer.rotateLeft(h, 3) ^ cur ^ k) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Hash a string, read from its end, with a seed. */
    public int hashStringReversed(String text, int seed) {
        int x = seed ^ state;
        int rev = Integer.reverseBytes(x);
        int h = 383274377;
        int k = rev ^ 0x16d84d89;
        String s = text == null ? "" : text;
        // Only the first 64 characters are hashed, read from index limit - 1 down to 0.
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int cur = state;
            // Groups as k ^ ((k * k) ^ (h * cur)).
            int t = k ^ (k * k ^ h * cur);
            // t - cur wraps before it is compared with the character code.
            if (t - cur > c) {
                // t ^ (reverseBytes(h) ^ t) cancels to reverseBytes(h).
                t ^= Integer.reverseBytes(h) ^ t;
                h -= Integer.reverse(state) ^ x;
            } else {
                h += x * t;
            }
            int u = t - (Integer.rotateRight(h, h & 0x1f) + (x + x) * 841);
            int w = (u + c) * 25 ^ (u ^ c);
            // Precedence makes this (x * h) ^ (w >> (w & 31)).
            x = x * h ^ w >> (w & 0x1f);
            k = w * c + (x + w);
        }
        // Returns (rotl(h, 7) + k) ^ x.
        return Integer.rotateLeft(h, 7) + k ^ x;
    }

    /** Mix a value after passing it through an external scrambler. */
    public int mixScrambled(int input) {
        // A new IntScrambler is created on every call. Every later step works from its output,
        // never from input directly.
        int scrambled = new app.hash114.IntScrambler().scramble(input);
        int x = state ^ scrambled;
        int rev = Integer.reverse(x);
        int h = 383274906;
        int k = rev ^ 0x16d84f9a;
        int t = x + ((k + 383274906) * 141 ^ x + k);
        int sh = scrambled & 0x1f;
        int u = k + (Integer.rotateLeft(383274906, sh) + 383274906 * t);
        Integer.reverse(u);
        for (int r = 0; r < 3; r++) {
            h -= u ^ u;
        }
        int w = u + (t ^ scrambled ^ u << (h & 0x1f)) + Integer.rotateLeft(h, sh);
        // Compares (state | w) ^ (w & 0x1c3) with the scrambled value as signed ints to choose
        // whether w or h is rewritten.
        if (((state | w) ^ w & 0x1c3) < scrambled) {
            w = (scrambled + h) * 517;
        } else {
            h ^= (h << sh) + (Integer.bitCount(t) ^ t);
        }
        // Returns rotl(h, 3) ^ t ^ w.
        return Integer.rotateLeft(h, 3) ^ t ^ w;
    }

    /** Hash a string, read from its start, with a seed. */
    public int hashStringForward(String text, int seed) {
        int x = seed ^ state;
        int rev = Integer.reverseBytes(x);
        int h = 383274623;
        int k = rev ^ 0x16d84e7f;
        String s = text == null ? "" : text;
        // Only the first 64 characters are hashed, read forward, and null acts as "".
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // x ^ x is zero, so t starts at 0 for each character and changes only when sel is 1.
            int t = x ^ x;
            int u = k ^ (x * c ^ t);
            int w = h + h * x;
            int cur = state;
            // Precedence makes this (x + cur) & 3.
            int sel = x + cur & 3;
            if (sel != 0) {
                if (sel == 1) {
                    t = w * c + (w >> (cur & 0x1f));
                }
                w ^= t;
            } else {
                x -= w >>> (u & 0x1f);
            }
            x -= x + u ^ u * w;
            h = w + u ^ (Integer.highestOneBit(w) ^ w);
            // shifts[0] is u - u, so the first round rotates u by zero.
            int[] shifts = {u - u, Integer.highestOneBit(state) ^ u};
            for (int r = 0; r < 2; r++) {
                int rot = Integer.rotateRight(u, shifts[r] & 0x1f);
                u = u ^ Integer.reverseBytes(h) ^ rot;
            }
            // The next character sees only the highest set bit of this one, XORed with x.
            k = Integer.highestOneBit(c) ^ x;
        }
        return Integer.rotateLeft(h, 25) ^ x ^ k;
    }

    /** Transform an int array element by element. */
    public int[] mixInts(int[] values) {
        int cur = state;
        int rev = Integer.reverse(cur);
        int h = 383274913;
        int k = rev ^ 0x16d84fa1;
        // Caps work at 32 elements. A null array gives an empty result.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h + (cur ^ k ^ k * v);
            // cur + cur wraps before the signed test, so any negative doubled cur takes the first
            // branch.
            if (cur + cur <= 31) {
                int u = cur - (k + cur);
                cur = u + (k >>> (u & 0x1f));
            } else {
                t -= (v ^ t) + (Integer.bitCount(state) ^ cur);
            }
            int u = cur + cur ^ Integer.rotateRight(k, state & 0x1f);
            // k - k is zero, so h becomes t.
            h = t - (k - k);
            cur = u ^ (k ^ h);
            // Groups as (rotl(h, 17) + k) ^ cur.
            out[i] = Integer.rotateLeft(h, 17) + k ^ cur;
        }
        return out;
    }

    /** Transform an int array element by element. */
    public int[] blendInts(int[] values) {
        int cur = state;
        int rev = Integer.reverse(cur);
        int h = 383274448;
        int k = rev ^ 0x16d84dd0;
        // Caps work at 32 elements. A null array gives an empty result.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = state;
            // Groups as k + ((k * cur) ^ (k * base)) - (cur << (v & 31)).
            int t = k + (k * cur ^ k * base) - (cur << (v & 0x1f));
            int u = t + (t + base);
            k = u ^ u >> (base & 0x1f);
            // The first branch runs only when base + cur equals exactly 18.
            if (base + cur == 18) {
                h += cur << (h & 0x1f);
                cur = cur + k - h * h;
            } else {
                h += cur * h + (Integer.lowestOneBit(v) ^ h);
            }
            // Groups as (rotl(h, 25) + k) ^ cur.
            out[i] = Integer.rotateLeft(h, 25) + k ^ cur;
        }
        return out;
    }

    /** Mix two ints with the instance state. */
    public int combineInts(int first, int second) {
        int x = second ^ first ^ state;
        int t = Integer.bitCount(x) ^ 0x16d84e87;
        int u;
        // highestOneBit(x) ^ x differs from x for every nonzero x. The else branch therefore runs
        // only when x is 0, that is, when first ^ second equals state.
        if ((Integer.highestOneBit(x) ^ x) != x) {
            u = x ^ (Integer.reverse(x) ^ x) - Integer.rotateRight(t, t & 0x1f);
            t += t + t ^ (u ^ 0x16d84e87);
        } else {
            // With x equal to 0, this sets u to highestOneBit(state).
            u = x ^ (Integer.highestOneBit(state) ^ x);
        }
        for (int r = 0; r < 1; r++) {
            u ^= u * first;
            // 383274631 << (u & 31) drops the bits shifted past bit 31.
            t += (state ^ 0x16d84e87) + (383274631 << (u & 0x1f));
        }
        int cur = state;
        int w = t + (((t | cur) ^ t & 0x3c1) - (t - u));
        int z = (0x16d84e87 ^ cur) - Integer.rotateRight(383274631, cur & 0x1f);
        // Groups as rotl(383274631 + (((w | C) ^ (w & 0xa6)) + state * w), 27) - w, then XOR with
        // z.
        return Integer.rotateLeft(383274631 + (((w | 0x16d84e87) ^ w & 0xa6) + state * w), 27) - w ^ z;
    }

    /** Derive a byte array from the input bytes and a seed. */
    public byte[] maskBytes(byte[] input, int seed) {
        int x = seed ^ state;
        int k = 0x16d84db2 ^ Integer.reverse(x);
        // At most 32 bytes are produced. A null array gives an empty result.
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte c = input[i];
            int rot = Integer.rotateRight(k, state & 0x1f);
            int cur = state;
            k ^= rot + rot ^ (rot + cur) * 97;
            switch ((x ^ x) & 3) {
                case 0:
                    rot += k ^ cur ^ Integer.rotateLeft(x, c & 0x1f);
                    break;
                case 1:
                    k ^= (Integer.reverse(k) ^ rot) + ((k | k) ^ k & 0x323);
                    break;
                case 2:
                    rot += (rot ^ rot) + (k + c);
                    break;
                case 3:
                    k ^= c;
                    break;
                default:
                    x ^= x * x;
                    break;
            }
            // The signed byte plus x is XORed into x, so each byte affects all later outputs.
            x ^= c + x;
            // Only the low 8 bits of rotl(rot, 5) ^ x ^ k are kept.
            out[i] = (byte) (Integer.rotateLeft(rot, 5) ^ x ^ k);
        }
        return out;
    }

    /** Hash a single int value. */
    public int hashInt(int value) {
        int x = value ^ state;
        int rev = Integer.reverseBytes(x);
        int h = 383274731;
        int k = rev ^ 0x16d84eeb;
        // Groups as k ^ (k - state).
        int t = k ^ k - state;
        int u = x ^ (t ^ 0x16d84eeb);
        int w = t ^ u + u;
        for (int r = 0; r < 4; r++) {
            // w * w wraps, so the square can be negative and the test can fail even for r = 0.
            if (w * w >= r) {
                h = (state + w) * 399;
            } else {
                h = h + w ^ h - u;
            }
        }
        int z = w - (Integer.rotateLeft(h, state & 0x1f) - (w ^ h));
        // Groups as u ^ (rotl(h, 2) + z).
        return u ^ Integer.rotateLeft(h, 2) + z;
    }

    /** Split a string, read from its end, into short chunks derived from a rolling value. */
    public String[] splitReverse(String input) {
        int cur = state;
        int rev = Integer.reverseBytes(cur);
        int h = 383274388;
        int k = rev ^ 0x16d84d94;
        String s = input == null ? "" : input;
        // Only the first 64 characters are chunked, and null acts as "".
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Walks the kept prefix backwards, from its last character to its first.
            char c = s.charAt(limit - 1 - i);
            for (int r = 0; r < 4; r++) {
                // Signed comparison of reverse(k) ^ cur with h, repeated four times as the
                // registers change.
                if ((Integer.reverse(k) ^ cur) <= h) {
                    cur = k * h ^ (h + k) * 155;
                } else {
                    k = Integer.highestOneBit(state) ^ h;
                }
            }
            h -= k - state;
            int t = (cur + h) * 421 + (Integer.highestOneBit(k) ^ k);
            cur = t ^ (t ^ h) ^ Integer.rotateLeft(k, c & 0x1f) - (k - k);

            sb.append(c);
            // A chunk closes whenever bit 2 of (rotl(h, 7) - k) ^ cur is zero.
            if (((Integer.rotateLeft(h, 7) - k ^ cur) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Digest up to 16x16 ints of a grid, each row read from its end. */
    public long digestGrid(int[][] grid) {
        int cur = state;
        int rev = Integer.reverseBytes(cur);
        int h = 383274493;
        int k = rev ^ 0x16d84dfd;
        // At most 16 rows are read. A null grid returns a digest built from the starting
        // registers.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            // Null rows are skipped without touching the registers, and rows may differ in length.
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Reads the first min(length, 16) entries of the row from last to first.
                    int v = grid[row][cols - 1 - col];
                    // The first branch runs only on exact equality with cur. Otherwise cur is
                    // rebuilt from two rotations of k.
                    if (((h | v) ^ h & 0xc5) == cur) {
                        int t = state * h;
                        k = Integer.rotateLeft(h, k & 0x1f) ^ t;
                        cur ^= Integer.reverseBytes(v) ^ h;
                    } else {
                        cur = Integer.rotateLeft(k, v & 0x1f) + Integer.rotateLeft(k, h & 0x1f);
                    }
                    int t = h ^ ((h | cur) ^ h & 0x20a);
                    Integer.rotateRight(cur, state & 0x1f);
                    for (int r = 0; r < 2; r++) {
                        t -= (state | k) ^ k & 0x2c3;
                    }
                    k += Integer.rotateRight(cur, cur & 0x1f) ^ (state ^ cur);
                    h = t + ((cur ^ t) - (v + t) * 369);
                }
            }
        }
        // High word rotl(h, 12) ^ cur ^ k, low word h as unsigned.
        return (long) (Integer.rotateLeft(h, 12) ^ cur ^ k) << 32 ^ h & 0xffffffffL;
    }

    /** Fold up to 16x16 ints of a grid, each row read from its end. */
    public long foldGrid(int[][] grid) {
        int cur = state;
        int h = Integer.reverse(cur) ^ 0x16d84f88;
        // At most 16 rows are read, and null rows are skipped below.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Within each row, up to 16 entries are read from last to first.
                    int v = grid[row][cols - 1 - col];
                    h += h >> (cur & 0x1f);
                    cur = (cur + (h - state - (h + 383274888))) * 383274888;
                    // r runs 3, 2, 1, 0, so h << r shifts by those amounts in turn.
                    for (int r = 3; r >= 0; r--) {
                        cur -= (h + v) * 693 ^ cur - 383274888;
                        h -= (h << (r & 0x1f)) - (state + cur) * 961;
                    }
                }
            }
        }
        // High word (rotl(383274888, 10) + h) ^ cur, low word h as unsigned.
        return (long) (Integer.rotateLeft(383274888, 10) + h ^ cur) << 32 ^ h & 0xffffffffL;
    }

    /** Bucket integers, read from the end, into three sorted buckets. */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int cur = state;
        int h = Integer.reverseBytes(cur) ^ 0x16d84f04;
        // At most 32 entries are bucketed. A null array gives an empty map.
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap iterates keys in ascending order, so the present buckets come out as 0, 1, 2.
        // The lists themselves keep insertion order and are not sorted.
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // values[n - 1 - i] walks the first min(length, 32) entries backwards. For 40 values,
            // indices 31 down to 0 are used.
            int v = values[n - 1 - i];
            int t = h - (h ^ v);
            int u = cur ^ Integer.rotateLeft(cur, t & 0x1f);
            h = t + u;
            for (int r = 0; r < 4; r++) {
                h += (u << (u & 0x1f)) + h * 383274756;
                u ^= h;
            }
            int[] shifts = new int[3];
            int w = u + (383274756 + v) * 779;
            shifts[0] = 0x16d84f04 | v;
            shifts[1] = state ^ 0x16d84f04;
            shifts[2] = (w + v) * 805;
            for (int r = 0; r < 3; r++) {
                h = h + w ^ Integer.rotateRight(w, shifts[r] & 0x1f);
            }
            cur = w + (Integer.highestOneBit(state) ^ 0x16d84f04);
            // Masking the sign bit before % 3 keeps the key in 0..2.
            int bucket = ((Integer.rotateLeft(383274756, 1) + h ^ cur) & 0x7fffffff) % 3;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            // Stores v ^ h, using this element's final h, rather than v itself.
            bucketList.add(v ^ h);
        }
        return map;
    }

    /** Derive a byte array from the input bytes and a seed. */
    public byte[] shuffleBytes(byte[] input, int seed) {
        int rev = Integer.reverse(seed ^ state);
        int h = 383274480;
        int k = rev ^ 0x16d84df0;
        // At most 32 bytes are produced. A null array gives an empty result.
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte c = input[i];
            int cur = state;
            // c is a signed byte, so negative bytes enter h * c with their sign.
            int t = h - (h * c + ((c | h) ^ h & 0x2a3));
            int u = k * cur;
            // (cur + t) * 609 wraps before the signed comparison with t.
            if ((cur + t) * 609 < t) {
                h = (Integer.lowestOneBit(u) ^ k) + ((k | k) ^ k & 0xab) + (k - k);
            } else {
                h = (k ^ u) + (Integer.highestOneBit(t) ^ k);
            }
            Integer.rotateRight(h, u & 0x1f);
            for (int r = 0; r < 2; r++) {
                k -= state * h - (h >> (k & 0x1f));
            }
            // Groups as u ^ (rotl(h, 8) - k), and only the low 8 bits are kept.
            out[i] = (byte) (u ^ Integer.rotateLeft(h, 8) - k);
        }
        return out;
    }

    /** Split a string, read from its start, into short chunks derived from a rolling value. */
    public String[] splitParts(String input) {
        int cur = state;
        int rev = Integer.reverse(cur);
        int h = 383274807;
        int k = rev ^ 0x16d84f37;
        String s = input == null ? "" : input;
        // Only the first 64 characters are chunked, read forward, and null acts as "".
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = k - (h ^ k);
            h += (h + cur) * 183;
            for (int r = 0; r < 1; r++) {
                // With r = 0 the rotation is by zero, so this tests whether t equals 11.
                if (Integer.rotateRight(t, r & 0x1f) == 11) {
                    t += cur - state ^ (cur + t) * 809;
                } else {
                    h ^= (cur | cur) ^ cur & 0xeb;
                }
            }
            k = t ^ h;

            sb.append(c);
            // A chunk closes whenever bit 0 of rotl(h, 16) ^ cur ^ k is zero.
            if (((Integer.rotateLeft(h, 16) ^ cur ^ k) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Produce a sequence of 64-bit longs deterministic to the input seed. */
    public List<Long> hashSeries(int seed) {
        int x = state ^ seed;
        int rev = Integer.reverseBytes(x);
        int h = 383274668;
        int k = rev ^ 0x16d84eac;
        List<Long> out = new ArrayList<>();
        int limit = Math.max(0, seed);
        // The length is min(64, max(0, seed)), so seeds of 0 or less give an empty list.
        int n = Math.min(64, limit);

        for (int i = 0; i < n; i++) {
            // back counts down from n - 1 to 0 and feeds only the first branch.
            int back = n - 1 - i;
            // k ^ k is zero, so t equals x.
            int t = x + (k ^ k);
            int cur = state;
            // The first branch needs t >> (state & 31) to equal exactly 2.
            if (t >> (cur & 0x1f) == 2) {
                int u = k + (h + h ^ k * k);
                k = u - (t + cur - (u - back));
            } else {
                h = Integer.rotateRight(h, h & 0x1f) ^ h;
            }
            // x for the next step is the wrapping product of k and h.
            x = k * h;
            k ^= (k + k) * 355;
            Integer.lowestOneBit(k);
            for (int r = 0; r < 4; r++) {
                k = Integer.bitCount(k) ^ h ^ h + k;
            }
            // High word (rotl(h, 10) + k) ^ x, low word h as unsigned.
            out.add((long) (Integer.rotateLeft(h, 10) + k ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /** Mix two ints with the instance state. */
    public int mergeInts(int first, int second) {
        int x = second ^ first ^ state;
        int rev = Integer.reverse(x);
        int h = 383274886;
        int rot = Integer.rotateLeft(rev ^ 0x16d84f86, 6);
        // The loop body runs exactly once.
        for (int r = 0; r < 1; r++) {
            // Precedence makes this h += (x + x) ^ (rot >> (h & 31)).
            h += x + x ^ rot >> (h & 0x1f);
            x = rot + h;
        }
        int t = rot ^ Integer.rotateRight(x, first & 0x1f);
        int cur = state;
        // x ^ x is zero, so the middle term is just x >> (state & 31). first is used outside x, so
        // swapping the arguments can change the result.
        return (h - first + t * cur ^ t) + ((x >> (cur & 0x1f)) - (x ^ x)) ^ (x ^ Integer.rotateLeft(h, 8));
    }
}
