/*
 * Scrambles ints, byte arrays, strings, int, long and double arrays, int matrices and string maps
 * into derived values. The only external input is the public seed field, which every method reads
 * at call time. No method writes a field, so calls do not affect one another. Apart from
 * mixViaHelper, which first passes x through HashMixer12.mixSingle, each result depends only on
 * the arguments and seed. Most sequence methods treat null as empty and then run a per-element
 * state machine whose state carries from one element to the next, so each output also depends on
 * every earlier element. Three pair methods adjust both operands by state-derived offsets, run
 * Euclid's remainder loop on them and fold the gcd with the final state.
 */
package app.hash88;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.hash94.HashMixer12;

/**
 * Deterministic mixing routines keyed by {@link #seed}. Inputs are capped
 * (32 array elements, 64 characters, 16x16 matrix cells) before mixing.
 */
public final class HashMixer2 {

    /**
     * Public and not final, so any caller can reassign it between calls. Every method reads it
     * afresh, so the same input gives a different result after a change.
     */
    public int seed = 336630;

    public final long baseKey;

    /**
     * Sets only baseKey; seed keeps its field initializer.
     */
    public HashMixer2() {
        baseKey = 473187920L;
    }

    /**
     * Returns one byte per input byte, for at most 32 bytes; null or empty input gives an empty
     * array. s0 carries from byte to byte, so out[i] depends on input[0..i], salt and seed.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int mix = salt ^ seed;
        Integer.reverse(mix);

        // The 32-byte cap means a 40-byte input yields a 32-byte result and the last 8 bytes are
        // never read.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        int s0 = 473187997;

        for (int i = 0; i < n; i++) {
            byte b = input[i];

            // s1 restarts for every byte from s0, using an arithmetic shift by s0's low five bits.
            // Java shift counts already use only those bits, so the mask just makes the range
            // 0..31 explicit.
            int s1 = s0 >> (s0 & 0x1f);
            for (int k = 0; k < 4; k++) {
                // By precedence this is s0 ^= ((s1 | mix) ^ (s1 & 0xb4)) ^ (s1 >> (s1 & 0x1f)),
                // because & binds tighter than ^.
                s0 ^= (s1 | mix) ^ s1 & 0xb4 ^ s1 >> (s1 & 0x1f);
                s1 = s1 ^ Integer.reverse(seed) ^ s0 * mix;
            }

            // This reads as s1 ^ (s1 * s0 + (s1 + b) * 267), because * and + bind tighter than ^.
            // b is sign-extended, so byte 0x80 adds -128 before the multiply.
            int t = s1 ^ s1 * s0 + (s1 + b) * 267;
            int u = s0 - (Integer.reverse(s0) ^ mix);
            // t - mix ^ rot groups as (t - mix) ^ rot. The rotation count is u's low five bits.
            s0 = u - (t - mix ^ Integer.rotateLeft(mix, u & 0x1f));
            // x ^ (b ^ x) equals b, so mix becomes the current byte sign-extended, e.g. byte -1
            // makes mix 0xFFFFFFFF. The next byte is then mixed with that value rather than salt ^
            // seed.
            mix ^= b ^ mix;

            // The cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(s0, 11) ^ mix ^ t);
        }
        return out;
    }

    /**
     * Maps one int to another in a fixed number of steps. The result depends only on x and seed,
     * and all arithmetic wraps on overflow.
     */
    public int mixInt(int x) {
        int s0 = seed ^ x;
        int s1 = Integer.bitCount(s0) ^ 0x1c344790;
        int s2 = 473188240 + s0 * s1;
        int s3 = s0 - (s2 + s2 - (s1 - seed));
        // The grouping is s3 ^ (rotateLeft(s3, x & 0x1f) ^ (s2 + x)), because + binds tighter than
        // ^.
        int s4 = s3 ^ (Integer.rotateLeft(s3, x & 0x1f) ^ s2 + x);
        for (int i = 0; i < 2; i++) {
            // Each pass sets s2 to 2*s2 + x + s2*x with wraparound. s1 gains s4 on the first pass
            // and s4 - 1 on the second.
            s2 += s2 + x + s2 * x;
            s1 += s4 - i;
        }

        int rounds = 3;
        do {
            // s1 shifted left by s4's low five bits can wrap to a negative value. The comparison
            // is signed, so which branch runs can change from one round to the next as s1 grows.
            if (s1 << (s4 & 0x1f) <= s2) {
                // s4 - s4 cancels, so this sets s2 to -(seed + s1) * 693, wrapping on overflow.
                s2 = s4 - s4 - (seed + s1) * 693;
            } else {
                // (s1 | s1) is s1, so this adds s1 ^ (s1 & 0x301) to s1.
                s1 += (s1 | s1) ^ s1 & 0x301;
            }
        } while (--rounds > 0);
        // Groups as (rotateLeft(s2, 3) - s1) ^ s4.
        return Integer.rotateLeft(s2, 3) - s1 ^ s4;
    }

    /**
     * Returns nine counters filled from the first 64 chars. Each char adds a weight of 1 to 4 to
     * one bucket, so the total is between n and 4n; a 10-char string totals 10 to 40. The bucket
     * comes from the evolving state, not from the char value alone.
     */
    public int[] countChars(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int s0 = 473188834;
        int s1 = reversed ^ 0x1c3449e2;

        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);

        int[] counts = new int[9]; // 0~8 bucket

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // mode selection
            int mode = s0 >>> (state & 0x1f) & 3;
            // mode is (s0 >>> (state & 0x1f)) & 3, since >>> binds tighter than &. Mode 0 updates
            // state, mode 1 folds the char into s0, and modes 2 and 3 fold it into s1.
            if (mode != 0) {
                if (mode != 1) {
                    s1 -= s1 ^ ch;
                } else {
                    s0 = (s0 | s1) ^ s1 & 0x393 ^ (state + ch) * 841;
                }
            } else {
                state += state - seed - Integer.rotateRight(s1, seed & 0x1f);
            }

            int rounds = 4;
            do {
                // Runs four rounds. The test is ((state | s0) ^ (state & 0x2b2)) < s1 and is
                // signed, so a negative left side always picks the first branch when s1 is not
                // negative.
                if (((state | s0) ^ state & 0x2b2) < s1) {
                    // s1 ^ (s0 ^ s1) equals s0, so this copies s0 into s1.
                    s1 ^= s0 ^ s1;
                } else {
                    // state - (state - s1 + X) simplifies to s1 - X, so state becomes s1 -
                    // (reverseBytes(state) ^ s0).
                    state -= state - s1 + (Integer.reverseBytes(state) ^ s0);
                }
            } while (--rounds > 0);

            int t = (seed ^ state) + (s1 - state);
            // The char enters again through its highest set bit and through ch * s1. The bucket
            // index below masks with 0x7fffffff to clear the sign bit, so % 9 gives 0..8 rather
            // than a negative index. (s1 & 3) + 1 is the weight.
            state = t - ((s0 ^ t) + (Integer.highestOneBit(ch) ^ s1)) + ch * s1;

            // bucket
            counts[((Integer.rotateLeft(s0, 3) ^ state ^ s1) & 0x7fffffff) % 9] += (s1 & 3) + 1;
        }

        return counts;
    }

    /**
     * Returns the gcd of two adjusted operands xored with a state mix. Both operands are at least
     * 1, so the remainder loop always ends.
     */
    public long gcdMix(int a, int b) {
        int s0 = a ^ b ^ seed;
        int s1 = 0x1c344793 ^ Integer.reverseBytes(s0);
        int shift = s1 & 0x1f;
        int s2 = (s0 >>> shift) - ((s0 | s1) ^ s1 & 0x1f5);
        // s1 ^ s1 is zero, so s3 is 0 here.
        int s3 = s1 ^ s1;

        int s4;
        // This compares a derived product with a. When they match, s2 becomes s3 * s4, which is 0.
        if ((s2 + s2) * 829 == a) {
            s4 = s1 >>> shift;
            s2 = s3 * s4;
        } else {
            s4 = s2 + seed;
        }

        // (s4 | s4) is s4, so s5 = s3 + (s4 ^ (s4 & 0x183)).
        int s5 = s3 + ((s4 | s4) ^ s4 & 0x183);

        // s4 ^ s4 is zero, so mode is 0 for every input and control reaches the final else branch.
        int mode = (s4 ^ s4) & 3;
        if (mode != 0) {
            if (mode != 1) {
                s2 ^= (s2 + s4) * 295 - (Integer.reverseBytes(s4) ^ s4);
            } else {
                s2 += seed ^ s4;
            }
        } else {
            s4 ^= s4 - s5 - ((seed | s5) ^ s5 & 0xb7);
        }

        // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE).
        // Adding (s2 & 0xff) + 1 keeps x between 1 and 2^31 + 256; a = -5 with a low byte of 3
        // gives x = 9.
        long x = Math.abs((long) a) + (s2 & 0xff) + 1L;
        long y = Math.abs((long) b) + (s5 & 0xff) + 1L;

        // Euclid's algorithm on the adjusted operands
        while (true) {
            // Each pass moves (x, y) to (y, x % y). For x = 12, y = 8 the pairs are (8, 4), then
            // (4, 0); then x becomes 0 and prev holds the gcd 4.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix is sign-extended to long before the xor, so a negative mix flips the
                // upper 32 bits of the gcd.
                return prev ^ (Integer.rotateLeft(s5, 14) - s4 ^ s2);
            }
            y = prev % x;
        }
    }

    /**
     * Creates a new HashMixer12 on each call, takes its mixSingle(x) and scrambles that with seed.
     * What the helper returns is decided by that class.
     */
    public int mixViaHelper(int x) {
        HashMixer12 helper = new HashMixer12();
        int base = helper.mixSingle(x);

        int a = base ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x1C3447D3;
        int c = a - 473188307;
        int d = b - a;
        int e = 0x1C3447D3 ^ c;

        // Only two bits of the rotated e pick the case. Values 2 and 3 both fall to default, which
        // replaces d instead of e.
        int rot = Integer.rotateLeft(e, (seed & 31)) & 3;
        switch (rot) {
            case 0:
                e = e ^ (e * d);
                break;
            case 1:
                e = e - ((d | e) ^ (d & 0x309));
                break;
            default:
                d = Integer.rotateRight(e, (c & 31));
                break;
        }

        int tail = Integer.reverse(e) ^ e ^ c;
        // The grouping is tail ^ ((lowestOneBit(tail) ^ d) + rotateRight(d, tail & 31)), because +
        // binds tighter than ^.
        int mixed = tail ^ (Integer.lowestOneBit(tail) ^ d) + Integer.rotateRight(d, (tail & 31));
        return Integer.rotateLeft(e, 6) ^ mixed ^ d;
    }

    public int foldInt(int x) {
        int s0 = seed ^ x;
        int s1 = Integer.bitCount(s0) ^ 0x1C3448CD;
        // Groups as (473188557 - s1 * seed) ^ (s1 << (s1 & 0x1f)): * binds before -, - before <<,
        // and << before ^.
        int s2 = 473188557 - s1 * seed ^ s1 << (s1 & 0x1f);

        // s1 + s1 & 3 is (2 * s1) & 3, whose low bit is always clear, so mode is only 0 or 2. Of
        // the branches below, only the mode-2 update of s0 and the mode-0 assignment run.
        int mode = s1 + s1 & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    // Groups as ((s1 + seed) * 165) ^ (s2 >>> (x & 0x1f)).
                    s0 -= (s1 + seed) * 165 ^ s2 >>> (x & 0x1f);
                } else {
                    s0 ^= (s0 + s2) * 29;
                }
            } else {
                s2 ^= s1;
            }
        } else {
            s0 = (s1 + s2) * 227;
        }

        int acc = s2 - s1 ^ (Integer.reverse(seed) ^ s0);
        // Runs four rounds in which s0 and s2 stay fixed. Only acc feeds back, so each round
        // applies the same function to the previous acc.
        for (int step = 0; step < 4; step++) {
            acc = s2 - (acc - (s0 ^ s2)) ^ Integer.rotateLeft(s0, s2 & 0x1f);
        }
        // Groups as (x + acc) ^ (rotateLeft(s2, 19) + acc).
        return x + acc ^ Integer.rotateLeft(s2, 19) + acc;
    }

    /**
     * Output length follows the same 32-byte cap and null rule as mixBytes. mix and shift stay
     * fixed for the whole call, while s0 and s1 carry from byte to byte.
     */
    public byte[] mixBytesChained(byte[] input, int salt) {
        int mix = salt ^ seed;
        int bitCount = Integer.bitCount(mix);
        int s0 = 473188492;
        int s1 = bitCount ^ 0x1C34488C;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int shift = mix & 0x1f;
            // shift comes from mix alone, so every byte applies the same rotation amount to s0.
            s0 ^= Integer.rotateLeft(s0, shift) + (seed ^ s0);

            // The input byte enters the state only here, through its low five bits used as a
            // rotation count.
            int scramble = s1 ^ Integer.rotateLeft(mix, b & 0x1f);
            Integer.reverseBytes(s0);
            // Neither mix nor shift changes inside this loop, so scramble drops by 4 *
            // (rotateRight(mix, shift) ^ mix * mix), wrapping on overflow.
            for (int k = 0; k < 4; k++) {
                scramble -= Integer.rotateRight(mix, shift) ^ mix * mix;
            }

            s1 = scramble + (Integer.rotateRight(s0, s0 & 0x1f) - ((s0 | scramble) ^ s0 & 0x314));
            // Groups as (rotateLeft(s0, 17) + s1) ^ mix, then keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(s0, 17) + s1 ^ mix);
        }
        return out;
    }

    /**
     * Copies every entry, with no size cap, into a new insertion-ordered map whose keys are prefix
     * + key + hex tag. A null map gives an empty map, and a null prefix counts as empty. The tag
     * depends on state carried over from earlier entries, so the iteration order of m changes the
     * tags.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int s0 = 473188567;
        int s1 = reversed ^ 0x1C3448D7;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key or value into the text "null". That key's hashCode
            // then feeds the tag like any other.
            String ks = String.valueOf(e.getKey());
            int khash = ks.hashCode();

            int rounds = 3;
            do {
                // Runs three rounds. Shifting state right by its own low five bits keeps its sign,
                // and the comparison is signed.
                if (state >> (state & 0x1f) <= state) {
                    s0 -= state << (s1 & 0x1f);
                } else {
                    state += (state + s1) * 13 ^ s0 << (s0 & 0x1f);
                }
            } while (--rounds > 0);

            int rot = Integer.rotateLeft(s1, (s0 ^ (seed + s1) * 473 - (s1 + khash)) & 0x1f);
            s1 ^= (state + state) * 109 + Integer.rotateRight(rot, khash & 0x1f);
            state = s1 ^ khash;
            s0 = rot + (khash * s1 ^ (state + state) * 509);

            // Integer.toHexString prints the unsigned value in lowercase with no leading zeros, so
            // the tag is 1 to 8 chars. If two entries produce the same text, put keeps the later
            // value and the map ends up smaller than m.
            String key = p + ks + Integer.toHexString(Integer.rotateLeft(s0, 21) ^ state ^ s1);
            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    /** Mixes the values, then selection-sorts them; {@code descending} picks the order. */
    public int[] sortInts(int[] a, boolean descending) {
        // Output length is the input length capped at 32; null gives an empty array. state stays
        // equal to seed throughout the loop.
        int state = seed;
        int reversed = Integer.reverse(state);
        int s0 = 473188594;
        int s1 = reversed ^ 0x1C3448F2;

        int[] out = new int[(a == null) ? 0 : Math.min(a.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int x = a[i];
            // Inside the shift count, + binds tighter than &, so the count is (s1 + (s0 ^ state))
            // & 0x1f.
            s1 = s0 << (s1 + (s0 ^ state) & 0x1f);
            Integer.rotateRight(s0, s0 & 0x1f);
            s0 = s1 + s1 - seed * state;
            out[i] = Integer.rotateLeft(s0, 19) - s1 ^ state;
        }

        // Selection sort: each pass finds the extreme value in positions i..end and swaps it into
        // i. Only a strictly better value replaces best, so ties keep the earlier index; ascending
        // {5, -1, 3} becomes {-1, 3, 5}.
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) {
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
     * Maps one int to another in a fixed number of steps; the result depends only on x and seed.
     */
    public int mixIntAlt(int x) {
        int s0 = seed ^ x;
        int s1 = Integer.bitCount(s0) ^ 0x1C34497C;
        // Groups as s0 ^ ((s1 >> (s0 & 31)) - (0x1C34497C ^ s0)), since - binds tighter than ^.
        int s2 = s0 ^ (s1 >> (s0 & 31)) - (0x1C34497C ^ s0);
        int s3 = s1 >>> (s2 & 31);

        // Bucket 0 changes s3, bucket 1 changes s1, and buckets 2 and 3 change s2.
        int bucket = (Integer.lowestOneBit(s1) ^ s2) & 3;
        if (bucket != 0) {
            if (bucket != 1) {
                s2 += Integer.rotateRight(s3, seed & 0x1f) ^ s1 - s2;
            } else {
                s1 ^= s1 - seed + (s3 + s3) * 903;
            }
        } else {
            // s3 - s3 is zero, so this is s3 ^= x ^ s1.
            s3 ^= s3 - s3 + (x ^ s1);
        }

        return Integer.rotateLeft(s3 - (s2 - s1), 20) ^ s2 ^ s1;
    }

    /**
     * Returns a running total: out[i] is out[i - 1] plus the 64-bit word built for element i,
     * wrapping like any long addition. Null input gives an empty array, and at most 32 elements
     * are read.
     */
    public long[] cumulativeLongs(int[] a) {
        int salt = seed;
        int reversed = Integer.reverseBytes(salt);
        int t1 = 473188542;
        int t3 = reversed ^ 0x1C3448BE;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x = a[i];

            // Groups as t1 ^ (t1 + salt - t1 * salt) ^ salt, since the arithmetic binds before ^.
            int r1 = t1 ^ t1 + salt - t1 * salt ^ salt;
            // The element x picks the branch through its low five bits, used as a rotation count
            // on r1.
            int mode = Integer.rotateRight(r1, x & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        salt -= r1 + x ^ r1 + salt;
                    } else {
                        salt ^= Integer.rotateLeft(t3, salt & 0x1f);
                    }
                } else {
                    salt += t3 + r1;
                }
            } else {
                r1 ^= (salt | salt) ^ salt & 0x27c ^ (seed + t3) * 847;
            }

            // mix & store
            int sq = t3 * t3;
            int sum = salt + sq;
            // r1 - r1 is zero, so t1 = r1 ^ ((t3 + sum) * 579).
            t1 = r1 ^ ((t3 + sum) * 579 ^ r1 - r1);
            // t1 ^ t1 is zero, so salt = sum - rotateLeft(t1, seed & 0x1f).
            salt = sum + ((t1 ^ t1) - Integer.rotateLeft(t1, seed & 0x1f));
            t3 = (salt - x ^ sq ^ Integer.reverseBytes(salt)) + Integer.rotateLeft(salt, t1 & 0x1f);
            // Builds the word as ((long) X << 32) ^ (t1 & 0xffffffffL): the mix X fills the upper
            // half and t1, read unsigned, the lower half. X = 1 and t1 = -1 give
            // 0x00000001FFFFFFFFL.
            acc += (long) (Integer.rotateLeft(t1, 5) ^ salt ^ t3) << 32 ^ t1 & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Maps one int to another in a fixed number of steps; the result depends only on x and seed.
     */
    public int digestInt(int x) {
        int h0 = seed ^ x;
        int h1 = Integer.reverseBytes(h0) ^ 0x1C34491E;
        int h2 = (h0 + h1) * 565 ^ h1 - seed;

        for (int i = 0; i < 4; i++) {
            // h1 and seed stay fixed across the four rounds, so each round xors h2 with the same
            // product and with a rotation of h2 by the same amount.
            h2 ^= (h1 + 473188638) * 269 ^ Integer.rotateRight(h2, seed & 0x1f);
        }

        // Groups as (x * h2 + ((seed | 0x1C34491E) ^ 0x10c)) ^ h1.
        int h3 = x * h2 + ((seed | 0x1C34491E) ^ 0x10c) ^ h1;
        int h4 = h3 + ((h3 + h2) * 485 ^ (Integer.lowestOneBit(473188638) ^ h3));

        for (int i = 0; i < 3; i++) {
            // Three rounds: h2 is updated from h4, and the new h2 then updates h4, so the two feed
            // each other.
            h2 ^= Integer.rotateLeft(473188638, 30) ^ 473188638 * h4;
            h4 ^= h2 - 473188638 + h4 * h4;
        }

        // Groups as h2 ^ (rotateLeft(473188638, 4) - h4).
        return h2 ^ Integer.rotateLeft(473188638, 4) - h4;
    }

    /**
     * Returns a list whose length is x clamped to 0..64: negative x gives an empty list, x = 10
     * gives 10 values and x = 100 gives 64.
     */
    public List<Long> digestLongs(int x) {
        int s0 = seed ^ x;
        int reversed = Integer.reverse(s0);
        int s1 = 473188358;
        int s3 = reversed ^ 0x1C344806;

        List<Long> o1 = new ArrayList<>();
        int n = Math.min(64, Math.max(0, x));

        for (int i = 0; i < n; i++) {
            // step-dependent term
            int dt = n - 1 - i;

            // dt, computed just above, runs from n - 1 down to 0; n = 3 gives 2, 1, 0. So the same
            // position i yields different values for different list lengths.
            int o0 = (seed | s1) ^ s1 & 0x1e7;
            int k = s0 & 31;

            int s2 = s3 - (o0 + Integer.rotateLeft(s0, k));
            s3 = s2 + (s0 ^ s2);

            int t = s0 - s1 ^ (Integer.reverse(seed) ^ s0);
            int rot = Integer.rotateRight(t, k);
            s0 = Integer.rotateRight(s0, seed & 0x1f) + rot;
            s1 = t ^ ((s0 | dt) ^ s0 & 0x38e) - Integer.rotateLeft(t, dt & 0x1f);

            // Packs (rotateLeft(s1, 3) - s3) ^ s0 into the upper 32 bits and s1, read unsigned,
            // into the lower 32.
            long v = (long) (Integer.rotateLeft(s1, 3) - s3 ^ s0) << 32 ^ s1 & 0xFFFFFFFFL;
            o1.add(Long.valueOf(v));
        }

        return o1;
    }

    /**
     * Returns a new array of at most 32 mixed values; null gives an empty array. salt, s0 and s1
     * carry from element to element.
     */
    public int[] mixIntArray(int[] a) {
        int salt = seed;
        int bitCount = Integer.bitCount(salt);
        int s0 = 473188217;
        int s1 = bitCount ^ 0x1C344779;

        int[] out = new int[(a == null) ? 0 : Math.min(a.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int x = a[i];

            // A rotation leaves s0 unchanged when salt's low five bits are 0, or when s0 is 0 or
            // -1; then s0 and salt are remixed. Otherwise the element x is added to salt.
            if (Integer.rotateRight(s0, salt & 0x1f) == s0) {
                s0 ^= (s1 ^ salt) - (seed + s0) * 989;
                salt += s1 ^ s0;
            } else {
                salt += x;
            }

            int t = s0 - (s1 ^ salt ^ (s1 ^ x));
            int mode = s1 * t & 3;
            if (mode != 0) {
                if (mode != 1) {
                    s1 ^= t & 0x20f ^ (x | t);
                } else {
                    Integer.rotateRight(salt, s1 & 0x1f);
                }
            } else {
                // (t | t) is t, so salt ^= (t & 0x32e) ^ t.
                salt ^= t & 0x32e ^ (t | t);
            }

            // s1 - s1 is zero, so s1 -= salt ^ s1.
            s1 -= (salt ^ s1) - (s1 - s1);
            s0 = salt - s1 - ((salt | s1) ^ salt & 0x118);
            out[i] = Integer.rotateLeft(s0, 23) + s1 ^ salt;
        }
        return out;
    }

    /**
     * Same gcd-and-fold scheme as gcdMix, with different state for the offsets and the final mix.
     */
    public long pairHash(int a, int b) {
        int s0 = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(s0);
        int s1 = s0 | a;
        int shift = a & 0x1f;
        // Groups as ((reversed ^ 0x1C344859) + reversed) ^ (((s0 & 0x35d) ^ s1) + rotateLeft(s0,
        // shift)).
        int s2 = (reversed ^ 0x1C344859) + reversed ^ (s0 & 0x35d ^ s1) + Integer.rotateLeft(s0, shift);
        int s3 = 0x1C344859 ^ s0 >>> (s0 & 0x1f);
        int s4 = s3 + ((s3 | a) ^ s3 & 0x245 ^ seed * s2);

        int s5;
        // The comparison is signed, so any rotated s2 with the top bit set also takes this branch.
        if (Integer.rotateLeft(s2, shift) <= 18) {
            s5 = s4 ^ s2 - s4;
            s2 ^= Integer.rotateLeft(s0, shift) + Integer.rotateRight(s2, seed & 0x1f);
        } else {
            s5 = s4 + ((s2 << (s2 & 0x1f)) - s2 * s4);
        }

        int s6 = s0 - (s1 ^ s0 & 0x24a);

        // Each operand is |value| + low byte + 1, so both are at least 1 and the remainder loop
        // ends. The result is that gcd xored with a sign-extended state mix.
        long aaL = Math.abs((long) a) + (s6 & 0xff) + 1L;
        long bbL = Math.abs((long) b) + (s5 & 0xff) + 1L;

        // Euclid's algorithm on the adjusted operands
        while (true) {
            long prev = aaL;
            aaL = bbL;
            if (aaL == 0L) {
                return prev ^ (s6 ^ Integer.rotateLeft(s5, 6) - s2);
            }
            bbL = prev % aaL;
        }
    }

    /**
     * Folds at most 32 longs into one long; null or empty input returns a value built from seed
     * alone.
     */
    public long foldLongs(long[] a) {
        int salt = seed;
        int reversed = Integer.reverseBytes(salt);
        int t = 473188085;
        int t1 = reversed ^ 0x1C3446F5;

        int n = (a == null) ? 0 : Math.min(a.length, 32);

        for (int i = 0; i < n; i++) {
            long v = a[i];
            // Folds each long to an int by xoring its halves. 0x0000000100000002L gives
            // 0x0000000100000003L, and the cast keeps the low half, 3.
            int f = (int) (v ^ v >>> 32);

            // Groups as salt - ((t | f) ^ (t & 0xcd)).
            int d = salt - ((t | f) ^ t & 0xcd);
            // t1 - t1 is zero, so e equals t.
            int e = t + (t1 - t1);
            // t1 ^ t1 is zero, so this test fails for every input and t1 += d runs.
            if ((t1 ^ t1) >= 20) {
                t1 += e + t1 ^ d << (d & 0x1f);
            } else {
                t1 += d;
            }
            salt = d ^ Integer.rotateLeft(e, e & 0x1f);

            int w = (t1 | seed) ^ t1 & 0x2c2 ^ t1 >> (seed & 0x1f);
            // The product can wrap, so this signed comparison does not follow the unwrapped
            // arithmetic.
            if ((w + seed) * 431 <= w) {
                t = f + t1 + w * t1;
                t1 -= Integer.highestOneBit(seed) ^ t;
            } else {
                t = w + seed * salt;
            }
        }

        // Packs rotateLeft(t, 2) ^ salt ^ t1 into the upper 32 bits and t, read unsigned, into the
        // lower 32.
        return (long) (Integer.rotateLeft(t, 2) ^ salt ^ t1) << 32 ^ t & 0xFFFFFFFFL;
    }

    /** Walks the string backwards (first 64 chars) and splits it at state-dependent points. */
    public List<String> splitChunks(String s) {
        // The pieces joined in order give the first 64 chars reversed, so "abc" gives pieces that
        // join to "cba". Every piece holds at least one char, and empty input gives an empty list.
        int sVal = seed;
        int reversed = Integer.reverse(sVal);
        int oVal = 473188063;
        int pVal = reversed ^ 0x1C3446DF;

        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);

            pVal ^= (sVal ^ pVal) + (Integer.bitCount(seed) ^ sVal);

            int k = 2;
            do {
                // Runs two rounds, with k = 2 and then k = 1. k enters pVal only in the else
                // branch.
                if ((Integer.bitCount(pVal) ^ pVal) == oVal) {
                    oVal += (pVal << (pVal & 0x1f)) + (Integer.lowestOneBit(oVal) ^ oVal);
                } else {
                    pVal -= sVal - k;
                }
            } while (--k > 0);

            sVal ^= (seed + pVal) * 471 ^ (oVal ^ pVal);
            oVal ^= (pVal + sVal) * 787;

            sb.append(ch);

            int v = Integer.rotateLeft(oVal, 19) ^ sVal ^ pVal;
            // A piece ends after the current char when bits 1 and 2 of v are both clear.
            if ((v & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Output length follows the same 32-byte cap and null rule as mixBytes. T6 and T2 carry from
     * byte to byte, and the byte enters only through T2.
     */
    public byte[] mixBytesSecond(byte[] input, int salt) {
        int T6 = salt ^ seed;
        int T2 = Integer.reverse(T6) ^ 0x1C3446BC;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = input[i];
            for (int k = 0; k < 4; k++) {
                // Four rounds, each adding T6 ^ 0x1C3446BC to T6, which wraps on overflow.
                T6 += T6 ^ 0x1C3446BC;
            }

            // Groups as T6 ^ (rotateRight(T2, T6 & 0x1f) - (T6 >>> 28)).
            int k3 = T6 ^ Integer.rotateRight(T2, T6 & 0x1f) - (T6 >>> 28);
            // T2 - T2 is zero, so T6 = k3 - ((seed | k3) ^ (k3 & 0x35)).
            T6 = k3 + (T2 - T2 - ((seed | k3) ^ k3 & 0x35));
            T2 ^= 473188028 - b;

            out[i] = (byte) (Integer.rotateLeft(473188028, 26) ^ T6 ^ T2);
        }
        return out;
    }

    /**
     * Same key rewriting as prefixMapKeys with a different tag: new insertion-ordered map, no size
     * cap, null map gives an empty map, null prefix counts as empty, and a null key or value
     * becomes "null".
     */
    public Map<String, String> rehashMap(Map<String, String> m, String prefix) {
        int t2 = seed;

        Integer.reverse(t2);

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }

        String p = (prefix == null) ? "" : prefix;

        int t1 = 473188793;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String ks = String.valueOf(e.getKey());
            int khash = ks.hashCode();

            // Groups as seed * t2 - (highestOneBit(khash) ^ t1). t2 starts as seed and carries
            // between entries.
            int t0 = seed * t2 - (Integer.highestOneBit(khash) ^ t1);
            t2 = t2 - (t0 + seed) * 411 + (t1 - t1);

            int or = (seed | t0) ^ t0 & 0xe1 ^ Integer.rotateLeft(t0, t0 & 0x1f);
            if (t1 * seed == or) {
                or = t2 * t2 ^ Integer.rotateLeft(t1, seed & 0x1f);
            } else {
                // t1 ^ t1 is zero, so this clears t1, and later entries start from t1 = 0 until
                // the other branch sets it.
                t1 ^= t1;
            }

            String hex = Integer.toHexString(Integer.rotateLeft(t1, 22) - or ^ t2);
            // If two entries build the same key, put keeps the later value.
            out.put(p + ks + hex, String.valueOf(e.getValue()));
        }

        return out;
    }

    /** Maps each of the first 64 chars to a printable char in the range 32..95. */
    public String scrambleString(String s) {
        // Output length equals n, the input length capped at 64, and null counts as empty.
        int t0 = seed;
        int klen = Integer.reverseBytes(t0);
        int bb = 473188778;
        int t1 = klen ^ 0x1C3449AA;

        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // Signed comparison: any negative left side takes the first branch.
            if (((t1 | bb) ^ t1 & 0x265) <= 9) {
                int v = t0 ^ ((t1 | ch) ^ t1 & 0xb1) + (bb ^ t1);
                t0 = v ^ t1 + v;
            } else {
                t1 = Integer.rotateRight(t0, bb & 0x1f) + (bb + t0) * 349;
            }

            int mix = t0 - (bb * t0 ^ t1 - ch);
            int kv = (mix | ch) ^ mix & 0x1e8;
            int shift = ch & 0x1f;
            int u1 = mix - Integer.rotateLeft(mix, shift);
            t0 = u1 - (Integer.rotateRight(t1, u1 & 0x1f) ^ kv - kv);
            bb = kv + (kv ^ seed ^ kv * ch);

            // mode is (bb - t0) & 3, so it is 0..3. Mode 0 changes t1, 1 resets t0, 2 changes t0
            // from the char, and mode 3 takes the t1 += bb ^ t0 branch.
            int mode = bb - t0 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            bb ^= ((bb | bb) ^ bb & 0x60) + Integer.rotateLeft(bb, t1 & 0x1f);
                        } else {
                            t1 += bb ^ t0;
                        }
                    } else {
                        t0 -= ((ch | bb) ^ bb & 0x147) - (t0 >> shift);
                    }
                } else {
                    t0 = t0 ^ seed ^ (bb ^ bb);
                }
            } else {
                t1 -= t1 + bb;
            }

            // & 0x3f gives 0..63 and adding 32 gives 32..95, the ASCII run from space to
            // underscore.
            int h2 = ((Integer.rotateLeft(bb, 1) + t1 ^ t0) & 0x3f) + 32;
            sb.append((char) h2);
        }

        return sb.toString();
    }

    /**
     * Output length follows the same 32-byte cap and null rule as mixBytes. mix, t1 and s1 carry
     * from byte to byte.
     */
    public byte[] mixBytesThird(byte[] input, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverse(mix);
        int t1 = 473188271;
        int s1 = reversed ^ 0x1C3447AF;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = input[i];

            for (int tmp = 0; tmp < 2; tmp++) {
                if (Integer.rotateRight(t1, mix & 0x1f) != s1) {
                    // t1 - (reverse(b) ^ t1) uses the sign-extended byte bit-reversed, so byte -1
                    // gives -1 and byte 1 gives Integer.MIN_VALUE.
                    t1 -= Integer.reverse(b) ^ t1;
                } else {
                    mix ^= s1 * s1 + (t1 + t1) * 135;
                }
            }

            int enc = mix - (b ^ t1);
            s1 += (seed + t1) * 979 - (s1 + enc) * 857;

            for (int r = 0; r < 3; r++) {
                // enc - (enc - s1) is s1, so enc equals s1 after the first round and the next two
                // leave it there.
                enc -= enc - s1;
            }

            mix = enc ^ s1 * t1;

            out[i] = (byte) (Integer.rotateLeft(t1, 26) - s1 ^ mix);
        }
        return out;
    }

    /**
     * Reads at most 16 rows and 16 cells per row, each row right to left. Null rows are skipped,
     * rows may differ in length, and null or empty input returns a value built from seed alone.
     */
    public long foldMatrix(int[][] m2) {
        int a = seed;
        int c = Integer.reverseBytes(a);
        int b = 473188430;
        c = c ^ 0x1C34484E;

        int n = (m2 == null) ? 0 : Math.min(m2.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = m2[i];
            if (row == null) {
                continue;
            }

            int rn = Math.min(row.length, 16);
            for (int j = 0; j < rn; j++) {
                // rn - 1 - j walks a row backwards; a row of length 3 is read at indices 2, 1, 0.
                int d1 = m2[i][rn - 1 - j];

                // b ^ b is zero, so d starts as a.
                int d = a + (b ^ b);
                c += Integer.rotateLeft(b, seed & 0x1f) + (d + d1) * 379;
                int e = b ^ c + b - ((seed | d) ^ d & 0x274);

                if (Integer.rotateLeft(c, d & 0x1f) <= d) {
                    e ^= e >> (d1 & 0x1f);
                    d ^= ((d | c) ^ d & 0x31) - (c - d1);
                } else {
                    c -= (d + c) * 447;
                }

                for (int k = 0; k < 3; k++) {
                    // Runs three rounds. d changes only in the first branch, and e only in the
                    // second.
                    if ((d ^ seed) <= 25) {
                        int shift = c & 0x1f;
                        d += Integer.rotateRight(c, shift) - (c >> shift);
                    } else {
                        e -= c - seed ^ c * c;
                    }
                }

                b = e - (c >> (seed & 0x1f));
                a = d + (c - seed);
            }
        }

        // Packs rotateLeft(b, 13) ^ a ^ c into the upper 32 bits and b, read unsigned, into the
        // lower 32.
        return (long) (Integer.rotateLeft(b, 13) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }

    /** Splits the first 64 chars into chunks at state-dependent points. */
    public String[] splitToArray(String s) {
        // Pieces keep input order, so joined they give the first 64 chars. Each piece is
        // non-empty, and empty input gives a zero-length array.
        int t8 = seed;
        int t9 = Integer.reverseBytes(t8) ^ 0x1C3449BA;

        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);

        List<String> arr = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // Groups as ((t8 + seed) * 801) & 3, since & binds looser than * and +.
            int mode = (t8 + seed) * 801 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        t8 ^= (473188794 + t8) * 169 + (t9 ^ ch);
                    } else {
                        t8 += Integer.reverse(t8) ^ 0x1C3449BA;
                    }
                } else {
                    t8 = 473188794 + seed;
                }
            } else {
                t9 += t9 * 473188794;
            }

            int t10 = t8 + (473188794 >> (t9 & 0x1f));
            // t10 ^ (t10 ^ t10) is t10, so mix4 = t10 * ch.
            int mix4 = (t10 ^ (t10 ^ t10)) * ch;
            int t11 = mix4 ^ ((mix4 + mix4) * 785 ^ mix4 << 26);
            t11 = t11 + (t11 + 473188794);
            t8 = t11 - (t11 + t11) * 985;
            t9 -= t8 + t8;

            cur.append(ch);

            // A piece ends after the current char when bits 1 and 2 of the mix are both clear.
            if ((6 & (Integer.rotateLeft(473188794, 6) ^ t8 ^ t9)) == 0) {
                arr.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            arr.add(cur.toString());
        }
        return arr.toArray(new String[arr.size()]);
    }

    /**
     * Writes to a fresh array of at most 32 values; a2 is only read, and null gives an empty
     * array.
     */
    public int[] mixIntsInPlace(int[] a2) {
        int t0 = seed;
        int bitCount = Integer.bitCount(t0);
        int t2 = 473188711;
        int t1 = bitCount ^ 0x1C344967;

        int n = (a2 == null) ? 0 : Math.min(a2.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = a2[i];

            int t6 = t2 ^ (Integer.rotateLeft(t1, x & 0x1f) ^ t0 - t1);
            // The difference t1 - t0 can wrap, so this signed comparison does not reduce to t0 >
            // 0.
            if (t1 - t0 < t1) {
                t6 = t6 + ((x + t1) * 339 + (t6 + t6)) ^ t1 * t0;
            } else {
                t1 -= t0 - t6 - (t6 - x);
            }

            t2 = t6 ^ (t1 * t0 ^ t6 >> (t6 & 0x1f));
            t0 -= t1 + t2;

            // store
            out[i] = Integer.rotateLeft(t2, 22) + t1 ^ t0;
        }

        return out;
    }

    /** Splits the first 64 chars into chunks at state-dependent points. */
    public List<String> splitWords(String s) {
        // Pieces keep input order, each non-empty, and joined they give the first 64 chars; empty
        // input gives an empty list.
        int a0 = seed;
        int reversed = Integer.reverse(a0);
        int p = 473188545;
        int c0 = reversed ^ 0x1C3448C1;

        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            a0 -= p & 0x2c1 ^ (p | c0);

            // c0 - c0 is zero, so t is 0 and the t terms below reduce, e.g. t >>> shift is 0.
            int t = c0 - c0;
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateRight(c0, a0 & 0x1f) == 26) {
                    c0 -= (t | a0) ^ t & 0x3a3;
                } else {
                    a0 += (c0 ^ k) + (t ^ k);
                }
            }

            // shift takes the char's low five bits, so it drives both the p update and the two
            // rounds below.
            int shift = ch & 0x1f;
            p = t + ((t >>> shift) + (a0 + c0));

            for (int step = 0; step < 2; step++) {
                c0 += a0 >> shift ^ c0 - seed;
                a0 ^= p + c0 ^ Integer.rotateRight(a0, c0 & 0x1f);
            }

            c0 ^= ((p | a0) ^ p & 0x222) - (p ^ a0);

            cur.append(ch);

            // A piece ends after the current char when bit 0 of the mix is clear.
            if (((Integer.rotateLeft(p, 28) ^ a0 ^ c0) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Maps each of the first 64 chars to a printable char in the range 32..95. */
    public String scrambleText(String s) {
        // Output length equals n, the input length capped at 64; each char becomes one char in
        // 32..95 via & 63 plus 32.
        int b = seed;
        int len = Integer.reverseBytes(b);
        int p1 = 473188562;
        int z = len ^ 0x1C3448D2;

        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char e = s.charAt(i);

            p1 = (p1 ^ Integer.rotateLeft(z, seed & 0x1f)) + ((Integer.reverse(z) ^ z) + (b + z));
            int t9 = z - Integer.rotateLeft(p1, b & 0x1f);
            // p1 + p1 can wrap. The test holds for p1 in 0..2^30 - 1 and in -2^31..-2^30 - 1: p1 =
            // 5 passes, p1 = -5 fails, and p1 = 2^30 wraps to -2^31 and fails.
            if (p1 + p1 >= p1) {
                p1 += Integer.reverseBytes(seed) ^ p1;
                z = (b + t9) * 273 - (t9 + p1) * 383;
            } else {
                z = t9 + ((p1 ^ b) + (b ^ b));
            }

            int p2 = (p1 + p1) * 421;
            // Four rounds, m = 3 down to 0, where m's low five bits set the rotation in the else
            // branch.
            for (int m = 3; m >= 0; m--) {
                if ((Integer.highestOneBit(p1) ^ z) <= p2) {
                    p2 -= z << (seed & 0x1f);
                } else {
                    p2 ^= (z + p2) * 845 ^ Integer.rotateRight(p2, m & 0x1f);
                }
            }

            // The char enters b only through its lowest set bit.
            b = p2 - ((Integer.lowestOneBit(e) ^ p2) + (p1 - seed));

            int h2 = 32 + ((Integer.rotateLeft(p1, 15) ^ b ^ z) & 63);
            sb.append((char) h2);
        }

        return sb.toString();
    }

    /** Walks the string backwards (first 64 chars) and counts into 9 buckets. */
    public int[] bucketCounts(String s) {
        // Walks the chars from last to first. Each char adds 1 to 4 to one of nine buckets, so the
        // total is between n and 4n.
        int t2 = seed;
        int t5 = Integer.reverseBytes(t2);
        int t9 = 473188207;
        int t6 = t5 ^ 0x1C34476F;

        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[9];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            t6 ^= t2 * t6 + (t9 << (seed & 0x1f));
            // reverseBytes widens the char to int first, so its bits land in the top two bytes.
            t9 ^= Integer.reverseBytes(ch) ^ t6 ^ t6 + t2;

            // This loop runs exactly once, with t4 = 1.
            for (int t4 = 1; t4 > 0; t4--) {
                t9 = Integer.rotateRight(t6, t6 & 0x1f);
                t2 ^= Integer.rotateRight(t9, t9 & 0x1f);
            }

            int t = (t2 ^ t6) + (Integer.bitCount(t6) ^ t6);
            t2 = (t + t) * 297;

            int h = Integer.rotateLeft(t9, 25) ^ t2 ^ t6;
            // Masking with 0x7FFFFFFF clears the sign bit before % 9, keeping idx in 0..8.
            int idx = (h & 0x7FFFFFFF) % 9;
            counts[idx] += (t6 & 3) + 1;
        }
        return counts;
    }

    /**
     * Same gcd-and-fold scheme as gcdMix, with its own offsets b0 and b1 and a final mix.
     */
    public long pairHashAlt(int x, int y) {
        int t5 = x ^ y ^ seed;
        int t1 = Integer.reverseBytes(t5) ^ 0x1C344864;
        int eg = 0x1C344864 ^ (Integer.lowestOneBit(t1) ^ t5);
        int w0 = t5 * seed + (t1 << (seed & 31));

        int t6;
        if (eg * seed != w0) {
            int z0 = w0 + (eg + x - ((t5 | x) ^ t5 & 0x281));
            // z0 ^ z0 is zero, so t6 is reverseBytes(z0).
            t6 = Integer.reverseBytes(z0) ^ z0 ^ z0;
        } else {
            t6 = w0 - ((Integer.highestOneBit(seed) ^ w0) + (w0 + w0) * 501);
        }

        // t6 and seed do not change in the loop, so three passes give the same t5 as one.
        for (int k = 0; k < 3; k++) {
            t5 = t6 - seed;
        }

        int b0 = t5 + (Integer.rotateLeft(eg, t5 & 0x1f) ^ eg << (seed & 0x1f));
        int b1 = (Integer.rotateLeft(eg, eg & 0x1f) | t6) ^ t6 & 0x3c;

        // Both operands are at least 1, so the remainder loop below ends.
        long aa2 = Math.abs((long) x) + (b0 & 0xff) + 1L;
        long bb2 = Math.abs((long) y) + (b1 & 0xff) + 1L;

        // Euclid's algorithm on the adjusted operands
        while (true) {
            long prev = aa2;
            aa2 = bb2;
            if (aa2 == 0L) {
                return prev ^ (b0 ^ Integer.rotateLeft(b1, 13) ^ t6);
            }
            bb2 = prev % aa2;
        }
    }

    /** Counts the trimmed strings, each tagged with a state-dependent hex digit. */
    public Map<String, Integer> countStrings(String[] a) {
        // Each key is the trimmed string plus a lowercase hex tag of value 0..31, so the tag is
        // "0".."1f". A null entry counts as "" with hash 0. The tag depends on carried state, so
        // equal strings at different positions can land under different keys.
        int v0 = seed;
        int reversed = Integer.reverse(v0);
        int bb = 473188864;
        int v1 = reversed ^ 0x1C344A00;

        int m = (a == null) ? 0 : Math.min(a.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < m; i++) {
            String s = a[i];
            int h = (s == null) ? 0 : s.hashCode();

            for (int r = 0; r < 3; r++) {
                // Runs three rounds; v1 and seed stay fixed, so only v0 changes.
                v0 = v0 ^ ((v1 | seed) ^ v1 & 0x30d) + (v1 + seed)
                        ^ (Integer.rotateRight(v1, seed & 0x1f) ^ Integer.rotateLeft(v1, v1 & 0x1f));
            }

            int t = bb - ((bb >>> (seed & 0x1f)) - Integer.rotateLeft(bb, h & 0x1f));
            int u = v0 ^ (v1 ^ v1);
            bb = t ^ u - u;
            v0 = v1 ^ h ^ h * v1 ^ bb - seed + Integer.rotateLeft(u, v1 & 0x1f);

            String str = a[i];
            String key = ((str == null) ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(bb, 9) + v1 ^ v0) & 0x1f);

            Integer prev = out.get(key);
            // The first time a key appears it counts 1, and each repeat adds one.
            int next = (prev == null) ? 1 : (prev + 1);
            out.put(key, next);
        }
        return out;
    }

    /**
     * Returns running totals of per-element 64-bit words, wrapping like long addition; at most 32
     * elements are read and null gives an empty array.
     */
    public long[] prefixSums(int[] a) {
        int v0 = seed;
        int bitCount = Integer.bitCount(v0);
        int bb = 473188115;
        int v2 = bitCount ^ 0x1C344713;

        int m = (a == null) ? 0 : Math.min(a.length, 32);
        long[] ma = new long[m];

        long sum = 0L;
        for (int i = 0; i < m; i++) {
            int x = a[i];
            int k = v2 & 0x1f;
            Integer.rotateLeft(v2, k);

            for (int r = 0; r < 2; r++) {
                // Two rounds, each subtracting (v2 + bb) * 41 from bb.
                bb -= (v2 + bb) * 41;
            }

            int kk = bb ^ v0 + seed - v0 * v0;
            // Groups as (v0 << k) & 3. When k is 2 or more the low two bits are zero and mode is
            // 0; only k = 0 or 1 lets v0 pick another mode.
            int mode = v0 << k & 3;
            if (mode != 0) {
                // v0 += kk - v0 sets v0 to kk when mode is 2; modes 1 and 3 leave v0 as it is.
                if (mode != 1 && mode == 2) {
                    v0 += kk - v0;
                }
            } else {
                v0 ^= v2 * seed ^ v2 * v0;
            }

            bb = kk - (x + v0) * 839;
            v2 = v0 << (seed & 0x1f);

            // Adds ((long) X << 32) ^ (bb & 0xFFFFFFFFL): the mix X in the upper half and bb, read
            // unsigned, in the lower half.
            sum += (long) (Integer.rotateLeft(bb, 23) ^ v0 ^ v2) << 32 ^ bb & 0xFFFFFFFFL;
            ma[i] = sum;
        }

        return ma;
    }

    /**
     * Returns a new array of at most 32 scaled values; null gives an empty array.
     */
    public double[] scaleDoubles(double[] a) {
        int reversed = Integer.reverseBytes(seed);
        int bb2 = 473187930;
        int c = reversed ^ 0x1C34465A;

        int m = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern. For 1.0 this is 0,
            // because its set bits all sit in the upper half.
            int p = (int) Double.doubleToLongBits(a[i]);

            // Groups as c ^ (c - bb2).
            int x = c ^ c - bb2;
            bb2 ^= x - bb2;
            int y = (x + x) * 369;

            for (int k = 0; k < 4; k++) {
                if (bb2 + bb2 <= y) {
                    x -= Integer.bitCount(bb2) ^ y;
                } else {
                    bb2 ^= Integer.rotateRight(y, seed & 0x1f);
                }
            }

            int v9 = (Integer.reverse(seed) ^ y) - x * y;
            for (int k = 0; k < 2; k++) {
                y += seed;
            }

            c = (v9 << (v9 & 0x1f)) + (bb2 - p) + v9;

            // The factor (low 7 bits) + 1 is 1..128 and the divisor |c| + 1 is at least 1, both
            // positive. So the sign of a[i] is kept, 0.0 stays 0.0, NaN stays NaN and infinities
            // stay infinite.
            out[i] = a[i] * (((Integer.rotateLeft(bb2, 11) - c ^ y) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }

        return out;
    }

    /**
     * Maps one int to another in a fixed number of steps; the result depends only on x and seed.
     */
    public int mixIntTwo(int x) {
        int a0 = seed ^ x;
        int a2 = Integer.reverse(a0) ^ 0x1C34475C;
        int c = 0x1C34475C ^ x;

        int a1;
        // Signed comparison: any c with the top bit set takes this branch.
        if (c <= 2) {
            a0 = Integer.rotateLeft(a0, 28) - (473188188 - a2);
            // Groups as 0x1C34475C ^ (c + rotateRight(473188188, a0 & 31)).
            a1 = 0x1C34475C ^ c + Integer.rotateRight(473188188, (a0 & 31));
        } else {
            a1 =
                    473188188
                            - ((a2 | x)
                            ^ (a2 & 771));
        }

        int t0A = a0 * a0 - (a2 ^ Integer.reverseBytes(seed));
        // a1 | a1 is a1, so v0 equals a1.
        int v0 = a1 | a1;
        // Groups as ((a1 & 108) ^ v0) <= a1, since & binds before ^.
        if ((a1 & 108 ^ v0) <= a1) {
            t0A ^= (v0 ^ a1 & 860) - (x + a1) * 753;
        } else {
            a0 = a0 + ((t0A | t0A) ^ (t0A & 460)) + (a1 >> 1);
        }

        int v3 = (t0A + t0A) * 939 ^ t0A;
        // a0 ^ a0 is zero, so c0 = -(a1 * a0), wrapping on overflow.
        int c0 = (a0 ^ a0) - a1 * a0;

        // Groups as (a0 - (reverse(v3) ^ c0)) ^ (rotateLeft(c0, 4) - v3).
        return a0 - (Integer.reverse(v3) ^ c0) ^ Integer.rotateLeft(c0, 4) - v3;
    }

    /**
     * Folds at most 32 longs; each is first folded to an int by xoring its halves, as in
     * foldLongs.
     */
    public long foldLongsAlt(long[] a) {
        int bb = seed;
        int reversed = Integer.reverse(bb);
        int bb3 = 473188646;
        int v0 = reversed ^ 0x1C344926;

        int m = (a == null) ? 0 : Math.min(a.length, 32);

        for (int i = 0; i < m; i++) {
            long v = a[i];
            int q = (int) (v ^ (v >>> 32));

            int t = bb + (v0 - seed);

            for (int iv1 = 1; iv1 > 0; iv1--) {
                // This loop runs once with iv1 = 1, so bitCount(iv1 - 1) is bitCount(0), 0, and
                // bb3 is added unchanged.
                v0 = v0 - Integer.rotateLeft(t, (t & 31)) + (Integer.bitCount(iv1 - 1) ^ bb3);
            }

            v0 -= q * t ^ Integer.rotateRight(bb3, (bb3 & 31));

            for (int k = 0; k < 2; k++) {
                // t ^ t is zero, so bb3 becomes reverseBytes(bb3) ^ t. Two rounds also add 2 *
                // seed to v0.
                bb3 = (Integer.reverseBytes(bb3) ^ t) + (t ^ t);
                v0 += seed;
            }

            bb = t - Integer.rotateRight(bb3, (seed & 31));
        }

        // Packs rotateLeft(bb3, 12) ^ bb ^ v0 into the upper 32 bits and bb3, read unsigned, into
        // the lower 32.
        return (long) (Integer.rotateLeft(bb3, 12) ^ bb ^ v0) << 32 ^ bb3 & 0xFFFFFFFFL;
    }

    /** Walks the string backwards (first 64 chars) and splits it at state-dependent points. */
    public String[] splitToArrayAlt(String s) {
        // Pieces, joined in order, give the first 64 chars reversed; each piece is non-empty, and
        // empty input gives a zero-length array.
        int d = seed;
        int v1 = 0x1C344698 ^ Integer.reverse(d);

        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int p1 = Integer.highestOneBit(seed) ^ v1;
            // Groups as ((v1 + v1) * 431) & 3; modes 1 and 2 change d, while modes 0 and 3 change
            // p1.
            int mode = (v1 + v1) * 431 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        p1 += ((d | d) ^ d & 0x376) - Integer.rotateLeft(p1, p1 & 0x1f);
                    } else {
                        d ^= seed + d;
                    }
                } else {
                    d -= seed + v1;
                }
            } else {
                p1 = (d | d) ^ d & 0xe3;
            }

            int a = (d | v1) ^ d & 0x39f;
            int vq = v1 ^ a - (p1 & 0x307 ^ (p1 | seed));
            Integer.highestOneBit(seed);
            Integer.rotateLeft(vq, seed & 0x1f);

            for (int k = 0; k < 3; k++) {
                // p1 and seed are fixed in this loop, so three passes leave d the same as one.
                d = p1 + seed - (Integer.lowestOneBit(seed) ^ p1);
            }

            // reverseBytes widens the char to int first; this is where the char enters the state
            // for the split test.
            v1 = vq + (Integer.reverseBytes(ch) ^ vq);

            // append (order preserved)
            cur.append(ch);

            // split condition
            if (((Integer.rotateLeft(p1, 24) + v1 ^ d) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // tail
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /** Mixes the values, then insertion-sorts them; {@code descending} picks the order. */
    public int[] sortIntsStable(int[] a, boolean descending) {
        // Output length is the input length capped at 32; null gives an empty array.
        int v0 = seed;
        int bitCount = Integer.bitCount(v0);
        int c3 = 473188647;
        int v1 = bitCount ^ 0x1C344927;

        int m = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[m];

        for (int i = 0; i < m; i++) {
            int x = a[i];

            int c = v1 + (v1 * c3 - (v1 ^ seed));
            int c2 = c3 ^ ((c | seed) ^ c & 0x2ca) - ((v0 | c) ^ v0 & 0x16c);
            v1 = c + ((c + seed) * 237 - (v0 >> (seed & 0x1f)));
            Integer.rotateRight(c2, v0 & 0x1f);

            for (int k = 0; k < 4; k++) {
                // Each round sets v0 to v0 * (1 - c2), so four rounds give v0 * (1 - c2)^4 with
                // wraparound; c2 = 3 multiplies v0 by 16.
                v0 -= c2 * v0;
            }

            c3 = c2 ^ c2 * seed + (v0 << (seed & 0x1f));
            out[i] = Integer.rotateLeft(c3, 19) + v1 ^ v0;
        }

        // Insertion sort. The shift test is strict, so equal values never move past each other and
        // keep their order; ascending {3, 1, 2} becomes {1, 2, 3}.
        for (int i = 1; i < m; i++) {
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
     * List length is x clamped to 0..64, as in digestLongs.
     */
    public List<Long> digestLongsAlt(int x) {
        int s0 = x ^ seed;
        int reversed = Integer.reverseBytes(s0);
        int a0 = 473188187;
        int a127 = reversed ^ 0x1C34475B;

        List<Long> out = new ArrayList<>();

        int n = Math.min(64, Math.max(0, x));

        for (int i = 0; i < n; i++) {
            int a2 = s0 + (seed + a127) * 567;
            int a3 = a127 - (a2 >>> (a0 & 0x1f));
            a127 = a3 - (a2 - a3);

            for (int j = 0; j < 2; j++) {
                // The product can wrap, so this signed comparison does not follow the unwrapped
                // arithmetic.
                if (a2 * a127 < a127) {
                    a0 = (a2 | a127) ^ a2 & 0x205;
                } else {
                    a127 -= a2 - seed;
                }
            }

            s0 = (a2 ^ (a0 + a2) * 341) - (a0 ^ a0 ^ ((a127 | a0) ^ a127 & 0x148));
            // Packs rotateLeft(a0, 7) ^ s0 ^ a127 into the upper 32 bits and a0, read unsigned,
            // into the lower 32.
            out.add(Long.valueOf((long) (Integer.rotateLeft(a0, 7) ^ s0 ^ a127) << 32 ^ a0 & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Combines two ints in a fixed number of steps; a and b enter symmetrically through t0, but a
     * also sets the rotation c and enters the loop directly.
     */
    public int combineInts(int a, int b) {
        int t0 = b ^ a ^ seed;
        int z = Integer.bitCount(t0) ^ 0x1C3447C4;
        int c = a & 31;

        int t6 = z + Integer.rotateLeft(z, c);
        int t3 = 473188292 + (t6 ^ t0);

        // t3 - t3 is zero, so l0 = t6 * t0.
        int l0 = t3 - t3 + t6 * t0;
        int d = t0 + (t0 + l0 - Integer.rotateRight(l0, c));

        int l1 = d + (l0 << (d & 31));
        // Runs two rounds, with loop_k = 2 and then 1, each feeding loop_k into t3.
        int loop_k = 2;
        do {
            int c1h = t3 - (l1 - a);
            t3 = c1h + (Integer.reverse(l0) ^ l1 ^ ((c1h | loop_k) ^ c1h & 0x38c));
        } while (--loop_k > 0);

        // Groups as (rotateLeft(t3, 4) - l0) ^ l1.
        return Integer.rotateLeft(t3, 4) - l0 ^ l1;
    }
}
