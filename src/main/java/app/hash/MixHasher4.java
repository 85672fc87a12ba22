/*
 * Turns strings, int, long, double and byte arrays, int matrices and string maps into seeded int
 * or long digests, rescaled or re-encoded copies, and chunk lists whose cut points come from a
 * mixing state. Each method starts a few local ints from the public seed field, and some also from
 * a caller key, then carries them from one element to the next instead of resetting them, so
 * results depend on order as well as content. No method writes seed, and the class holds no other
 * mutable field, so one method's call does not change another's result.
 */
package app.hash;

import app.hash23.MixHasher7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded integer mixing routines over strings, arrays and maps. Every input is
 * capped (64 characters, 32 elements, 16x16 matrix cells) before it is mixed.
 */
public final class MixHasher4 {

    /**
     * Every method reads this as its starting state, and many also read it inside the loop. It is
     * public and not final, so assigning a new value changes all later results.
     */
    public int seed = 171308;
    public final long baseKey = 447855058L;

    /**
     * Cuts the first 64 characters into consecutive chunks that rejoin, in original order, to
     * exactly that prefix; null or empty input gives an empty list. A chunk closes after the
     * character whose round leaves the low three bits of the boundary expression zero, so chunk
     * lengths depend on seed and on every earlier character.
     */
    public List<String> splitHashed(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int acc = 447855752;
        int t = reverse ^ 0x1ab1bc88;

        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder part = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = value.charAt(i);

            int mix = t ^ (acc * c ^ (s + acc) * 617);
            s ^= s - mix ^ (Integer.bitCount(c) ^ mix);

            // This signed comparison decides which of acc and s absorbs the character: only the
            // first branch changes acc, and only the second changes s.
            if ((mix ^ c) > acc) {
                int step = mix + (s >>> (seed & 0x1f));
                acc += Integer.rotateRight(s, c & 0x1f) + (step + s) * 93;
            } else {
                s += (s ^ s) + (mix - c);
            }

            t = (s | s) ^ s & 0x179;

            // The character is appended before the boundary test, so no chunk is ever empty, and
            // the character that triggers a cut ends its chunk rather than starting the next one.
            part.append(c);

            // the mixed state decides where a chunk ends
            if (((Integer.rotateLeft(acc, 25) - t ^ s) & 7) == 0) {
                out.add(part.toString());
                part.setLength(0);
            }
        }

        // Characters after the last cut form the final chunk; the length check keeps out an empty
        // trailing chunk when the last character itself closed one.
        if (part.length() > 0) out.add(part.toString());
        return out;
    }

    /**
     * Digests up to the first 64 characters into one int, with extra XORed into seed so the same
     * text hashes differently for each extra. Characters are taken from the end of that prefix
     * back to its start: for "abc" the rounds see 'c', then 'b', then 'a'.
     */
    public int hashStringWithSeed(String input, int extra) {
        int s = seed ^ extra;
        int reverse = Integer.reverse(s);
        int acc = 447855969;
        int x = reverse ^ 0x1ab1bd61;

        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = value.charAt(limit - 1 - i);

            // sh is the low five bits of acc, the 0..31 range that shifts and rotations use; the
            // same value sets the shift here and the rotation of acc further down.
            int sh = acc & 0x1f;
            int mixed = (acc << sh) + (x + x);

            // The test mixed + s > s holds when mixed is positive and the sum does not overflow,
            // or when mixed is negative and it does, so wraparound can flip the branch between
            // passes.
            for (int j = 0; j < 4; j++) {
                if (mixed + s > s) {
                    s -= acc - acc;
                } else {
                    mixed += ((mixed | acc) ^ mixed & 0x2f9) + (mixed - acc);
                }
            }

            int folded = mixed + (s * mixed ^ ((acc | s) ^ acc & 0x2b2));
            Integer.reverseBytes(folded);
            acc += Integer.rotateLeft(acc, sh);
            // The character enters the state here through a wrapping multiplication with folded.
            s = (folded ^ acc) - folded * c;

            int rot;
            if (acc >>> (acc & 0x1f) < folded) {
                acc -= (folded | c) ^ folded & 0x128 ^ (acc + acc) * 657;
                rot = Integer.rotateLeft(folded, seed & 0x1f);
            } else {
                rot = (acc >>> (s & 0x1f)) + (acc - c);
            }
            x = folded - rot;
        }

        // The three state words are combined once at the end; for empty input the loop never runs,
        // so the result depends only on seed and extra.
        return Integer.rotateLeft(acc, 3) ^ s ^ x;
    }

    /**
     * Produces one mixed int for each of the first 32 elements; null gives an empty array. The
     * element enters through wobble, and acc, s and t carry forward, so each output depends on its
     * position and on the elements before it.
     */
    public int[] scrambleInts(int[] arr) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int acc = 447855995;
        int t = bitCount ^ 0x1ab1bd7b;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            int base = acc + (s ^ Integer.reverseBytes(s));
            int wobble = base + (seed ^ t ^ base - v);
            Integer.rotateLeft(wobble, t & 0x1f);
            acc = wobble + (seed + t) * 187;
            s = t + acc;

            // (acc ^ acc) is zero, so the test compares s with zero; s is not changed inside this
            // loop, so all three rounds take the same branch.
            for (int j = 0; j < 3; j++) {
                if ((acc ^ acc) != s) {
                    acc -= t - seed ^ (t + acc) * 419;
                } else {
                    t = (t | acc) ^ acc & 0x62 ^ Integer.rotateLeft(t, acc & 0x1f);
                }
            }

            out[i] = Integer.rotateLeft(acc, 14) - t ^ s;
        }

        return out;
    }

    /**
     * Digests up to the first 32 longs into one long; for null or empty input the loop is skipped
     * and the result depends only on seed.
     */
    public long digestLongs(long[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int knob = 447855414;
        int acc = bitCount ^ 0x1ab1bb36;

        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];

            // Folds each long to 32 bits by XORing its high half onto its low half:
            // 0x0000000100000002L packs to 3, so the high half still reaches the digest.
            int packed = (int) (v ^ v >>> 32);

            int[] p = {s ^ Integer.lowestOneBit(acc), (seed | acc) ^ acc & 0x146};

            for (int j = 0; j < 2; j++) {
                int item = p[j];
            }

            // knob - knob is zero, so s becomes a rotation of acc alone, by the low five bits of
            // seed.
            s = Integer.rotateRight(acc, seed & 0x1f) ^ knob - knob;
            acc ^= packed * acc;
            // XORing knob with itself zeroes it on every round, so pick below comes from the
            // lowest set bit of seed alone and is the same for the whole call.
            knob ^= knob;

            int pick = (Integer.lowestOneBit(seed) ^ knob) & 3;
            if (pick == 0) {
                s ^= Integer.rotateLeft(knob, knob & 0x1f);
            } else if (pick == 1) {
                s += knob + knob ^ knob >> (seed & 0x1f);
            } else {
                knob ^= acc - knob;
            }
        }

        int result = Integer.rotateLeft(knob, 22) + acc ^ s;
        // The mixed result fills the high 32 bits and knob the low 32; masking knob with
        // 0xFFFFFFFFL stops a negative knob from sign-extending over the high half.
        return ((long) result << 32) ^ (knob & 0xFFFFFFFFL);
    }

    /**
     * Copies each entry into a LinkedHashMap under prefix, then the key text, then a lowercase hex
     * suffix of one to eight digits, in the input map's iteration order. Null input gives an empty
     * map, a null prefix counts as empty, and String.valueOf turns null keys and values into the
     * text "null".
     */
    public Map<String, String> hashedKeyMap(Map<String, String> input, String prefix) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int key = 447855363;
        int acc = reverseBytes ^ 0x1ab1bb03;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;

        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            // Four rounds chain s through key, each rotating by the low five bits of its operand;
            // only the key from the last round is used after the loop.
            for (int probe = 0; probe < 4; probe++) {
                key = Integer.rotateLeft(s, s & 0x1f);
                s = acc * key ^ Integer.rotateRight(key, probe & 0x1f);
            }

            int slip = s - Integer.rotateLeft(s, s & 0x1f);
            acc = (key + slip) * 501 + (Integer.bitCount(slip) ^ acc - ((h | slip) ^ slip & 0x87 ^ key - key));
            int twice = key + key;
            s = twice * 295;

            // pick is one of 0..3, and the values 2 and 3 both take the last branch.
            int pick = (Integer.lowestOneBit(seed) ^ key) & 3;
            if (pick == 0) {
                key = (key | key) ^ key & 0x37d;
            } else if (pick == 1) {
                acc += (key >>> (acc & 0x1f)) + twice;
            } else {
                acc = ((seed | key) ^ key & 0x5c) - (s ^ s) ^ acc;
            }

            // s, acc and key carry over between entries, so the suffix for a key depends on the
            // entries before it. If two entries build the same final key, put stores the later
            // value at the earlier entry's position.
            String finalKey = pre + k + Integer.toHexString(Integer.rotateLeft(key, 29) + acc ^ s);
            out.put(finalKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Mixes one int with seed in a fixed number of steps, with no loop that depends on the input.
     */
    public int mixInt(int v) {
        int y = seed ^ v;

        int y2 = Integer.reverse(y) ^ 0x1ab1bcb4;
        // t is fixed before the loop, and each round subtracts it twice from y, so y moves by 4t
        // over the two rounds, up to wraparound.
        int t = (Integer.highestOneBit(v) ^ y2) - (447855796 - y2) ^ 0x1ab1bcb4;

        int i = 2;
        while (i-- > 0) {
            y2 ^= (y2 | y) ^ y2 & 0x148;
            y -= t + t + (y - y);
        }

        int x2 = y2 ^ t;
        // Subtraction binds before XOR, and x2 - (x2 - t) equals t under wrapping arithmetic, so
        // the return is the rotated t XOR y XOR t.
        return Integer.rotateLeft(t, 4) ^ y ^ x2 - (x2 - t);
    }

    /**
     * Same chunking contract as splitHashed, returned as an array: the characters stay in order,
     * no piece is empty, and the pieces rejoin to the first 64 characters. Here a cut falls where
     * bits 0 and 2 of the boundary expression are both clear.
     */
    public String[] splitChunks(String input) {
        int anchorSeed = seed;
        int fold2 = 447855306;
        int fold1 = Integer.reverseBytes(anchorSeed) ^ 0x1ab1baca;

        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char span = value.charAt(i);

            int[] pair = {seed + fold1, anchorSeed - fold1};
            for (int j = 0; j < 2; j++) {
                fold1 ^= pair[j] * anchorSeed - (fold2 + fold2) * 677;
            }

            fold2 = (fold2 >>> (seed & 0x1f)) + (fold1 & 0x21e ^ (fold1 | fold1));
            fold1 = (fold2 | anchorSeed) ^ fold2 & 0x19e ^ anchorSeed + anchorSeed;
            // XOR with its own masked bits clears those bits from anchorSeed, and subtracting that
            // result from anchorSeed leaves only them, so drift is anchorSeed & 0x104. After the
            // first character anchorSeed therefore keeps only bits 2 and 8.
            int drift = anchorSeed - ((anchorSeed | anchorSeed) ^ anchorSeed & 0x104);
            anchorSeed = drift - (drift - drift);

            buf.append(span);

            if (((Integer.rotateLeft(fold2, 11) - fold1 ^ anchorSeed) & 5) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }

        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Multiplies each of the first 32 values by a factor from 1 to 128 and divides by |accum| + 1,
     * which is at least 1. Each output's magnitude is therefore at most 128 times its input; zeros
     * stay zero, NaN stays NaN and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] arr) {
        int factor = seed;
        int reverse = Integer.reverse(factor);
        int rot = 447855081;
        int accum = reverse ^ 0x1ab1b9e9;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast from long to int drops the high half of the IEEE bit pattern, which holds
            // the sign, the exponent and the upper mantissa bits, so only the low 32 bits reach
            // the state.
            int bits = (int) Double.doubleToLongBits(arr[i]);

            for (int j = 0; j < 4; j++) {
                rot ^= accum;
                accum -= (factor | accum) ^ factor & 0x2b2;
            }

            accum += bits * rot + (seed + rot);
            // rot - rot is zero, so factor is zero from here on and adds nothing to the output
            // mask or to the loop's mixing terms.
            factor = rot - rot;

            out[i] = arr[i] * (((Integer.rotateLeft(rot, 22) ^ factor ^ accum) & 0x7f) + 1.0) / (Math.abs((double) accum) + 1.0);
        }

        return out;
    }

    /**
     * Folds up to the first 64 characters, from last to first, into one int started from key XOR
     * seed. Each character goes through a four-round adjustment and then a do-while whose round
     * counter runs 3, 2, 1.
     */
    public int foldString(String input, int key) {
        int v = key ^ seed;
        int bitCount = Integer.bitCount(v);
        int tmp = 447855085;
        int x = bitCount ^ 0x1ab1b9ed;

        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            int r = v ^ tmp ^ (s.charAt(len - 1 - i) + x) * 709;
            int g = x + ((x + x) * 849 - (x >>> (x & 0x1f)));

            int loop = 4;
            while (loop-- > 0) {
                g -= r - seed;
                r += Integer.rotateRight(tmp, tmp & 0x1f);
            }

            int round = 3;
            // sh is declared outside the do-while because the rotation that sets x after the loop
            // reuses the shift from the last round.
            int sh;
            do {
                r ^= r - tmp + (r - g);
                sh = g & 0x1f;
                tmp = r - round ^ r << sh;
            } while (--round > 0);

            v = r ^ (tmp ^ seed);
            x = seed + v - Integer.rotateRight(v, sh) ^ g;
        }

        return Integer.rotateLeft(tmp, 25) - x ^ v;
    }

    /**
     * Scans the first 32 elements and returns the index of the last one at which the mixed state
     * equals needle, or -1. The loop never breaks, so a later hit overwrites an earlier one.
     * Elements enter the state only through their lowest set bit.
     */
    public int indexOfMatch(int[] haystack, int needle) {
        int target = seed ^ needle;
        int reverseBytes = Integer.reverseBytes(target);
        int y = 447855352;
        int x = reverseBytes ^ 0x1ab1baf8;

        int n = haystack == null ? 0 : Math.min(haystack.length, 32);

        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = haystack[i];

            for (int j = 0; j < 3; j++) {
                y += Integer.rotateLeft(y, y & 0x1f);
            }

            x = x & 0x2a ^ (x | seed);
            target += seed + y - (x >> (x & 0x1f));
            y = (y ^ Integer.lowestOneBit(v) ^ (x + x) * 489) + x;

            if ((Integer.rotateLeft(y, 30) + x ^ target) == needle) idx = i;
        }

        return idx;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, starting from key XOR seed; the cast
     * keeps the low eight bits of the mixed int. The byte is sign-extended when XORed into h, so
     * 0x80 enters as -128.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int v = key ^ seed;
        int bitCount = Integer.bitCount(v);
        int m = 447855344;
        int h = bitCount ^ 0x1ab1baf0;

        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = input[i];

            int t = Integer.bitCount(seed) ^ h;
            int u = h ^ b;
            v ^= t - u;
            h = v - m - u;

            int y = v * v;
            int q = m ^ y;

            for (int j = 0; j < 3; j++) {
                h += Integer.rotateRight(q, h & 0x1f) - ((seed | q) ^ q & 0x15b);
            }

            m = q ^ y - Integer.rotateRight(h, seed & 0x1f);

            out[i] = (byte) (Integer.rotateLeft(m, 11) - h ^ v);
        }

        return out;
    }

    /**
     * Raises |a| and |b| by seed-derived offsets of 1 to 256 each, takes the gcd of the two
     * results, and returns that gcd XORed with a mixing term.
     */
    public long gcdLong(int a, int b) {
        int x = a ^ b ^ seed;
        int x2 = 0x1ab1bc5f ^ Integer.reverse(x);
        int y2 = 895711422 - (x2 << (a & 0x1f));

        if (Integer.rotateLeft(x, seed & 0x1f) != y2) {
            x2 += (x | y2) ^ x & 0x9a;
            y2 = x ^ x;
        } else {
            x ^= (x ^ y2) - (y2 + a) * 871;
        }

        int mix = x2 + (Integer.rotateLeft(y2, x & 0x1f) + (x2 + x) * 733);
        int base = y2 - (y2 - y2);
        int top = base + (Integer.highestOneBit(a) ^ base);

        // Widening to long before Math.abs lets Integer.MIN_VALUE become positive, and the added
        // offsets make both operands at least 1, so ay is never zero when the loop starts.
        long ax = Math.abs((long) a) + (x & 0xFF) + 1L;
        long ay = Math.abs((long) b) + (top & 0xFF) + 1L;

        // Euclid's algorithm on the two offset magnitudes
        long out;
        // Worked case: with ax 12 and ay 18, out takes the values 12, 18, 12 and 6 while ay runs
        // 12, 6, 0. The loop then stops with out holding 6, the gcd.
        while (true) {
            out = ax;
            ax = ay;
            if (ax == 0L) break;
            ay = out % ax;
        }

        // The int term is sign-extended to long before the XOR, so a negative term flips every
        // high bit of the gcd.
        out = out ^ (x ^ Integer.rotateLeft(top, 18) - mix);
        return out;
    }

    /**
     * Digests up to the first 64 characters in order, starting from seed XOR key; the if below
     * caps the length the same way Math.min does elsewhere.
     */
    public int mixStringInt(String input, int key) {
        int s = seed;
        s = s ^ key;
        int v = Integer.bitCount(s) ^ 0x1ab1baf9;
        int u = 447855353;

        String s0 = input == null ? "" : input;
        int len = 64;
        if (s0.length() < len) {
            len = s0.length();
        }

        for (int i = 0; i < len; i++) {
            char c = s0.charAt(i);

            int mix = (Integer.reverseBytes(u) ^ v ^ Integer.rotateRight(u, c & 0x1f))
                    + ((u ^ c) + (Integer.highestOneBit(c) ^ u));
            int w = v ^ (v * mix ^ mix - mix);

            int k = 4;
            while (k-- > 0) {
                w ^= mix * c ^ u >> (u & 0x1f);
                u ^= (u | w) ^ u & 0x258 ^ ((u | mix) ^ u & 0x32b);
            }

            v = w + (((u | mix) ^ u & 0x288) - (Integer.lowestOneBit(u) ^ u));
            s = mix + (v - seed - (mix ^ u));

            // pick is the low two bits of u * c, so it is one of 0..3 and exactly one of the four
            // branches runs for each character.
            int pick = u * c & 3;
            if (pick == 0) {
                u += ((v | v) ^ v & 0xc) - s * u;
            } else if (pick == 1) {
                s += s << (v & 0x1f);
            } else if (pick == 2) {
                u = c ^ u;
            } else {
                v += Integer.rotateRight(v, v & 0x1f);
            }
        }

        return Integer.rotateLeft(u, 31) + v ^ s;
    }

    /**
     * Turns each of the first 32 values into a mixed int and returns those mixed ints sorted; the
     * result is not a sorted copy of the input. Null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int seedLike = seed;
        int reverse = Integer.reverse(seedLike);
        int t = 447855755;
        int k = reverse ^ 0x1ab1bc8b;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] a = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int mix = seed + k - (Integer.bitCount(k) ^ seedLike);
            int x = Integer.reverse(seedLike) ^ t ^ mix;

            if (t + t >= seedLike) {
                Integer.lowestOneBit(x);
                t = (x | v) ^ x & 0x2bc ^ (seedLike ^ seedLike);
            } else {
                x ^= x << (t & 0x1f);
            }

            int pick = (x ^ seedLike) & 3;
            if (pick == 0) {
                x ^= (t + seedLike) * 211;
            } else if (pick == 1) {
                t -= (Integer.reverse(v) ^ x) + (t >>> (t & 0x1f));
            } else {
                x += (seedLike | t) ^ seedLike & 0x210;
            }

            k = x - (t ^ seedLike);

            a[i] = Integer.rotateLeft(t, 12) + k ^ seedLike;
        }

        // insertion sort of the mixed values
        for (int i = 1; i < n; i++) {
            int key = a[i];
            int j = i - 1;

            while (j >= 0) {
                // Ascending order shifts while the earlier value is larger, descending while it is
                // smaller, and equal values stop the shift, so equal ints keep their relative
                // order. Ascending on 3, 1, 2: 1 moves ahead of 3, giving 1, 3, 2, then 2 moves
                // past 3 only, giving 1, 2, 3.
                boolean swap = descending ? a[j] < key : a[j] > key;
                if (!swap) break;
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = key;
        }

        return a;
    }

    /**
     * Returns a running total for the first 32 elements: each step subtracts a 64-bit term from
     * acc and records it, so out[i] is the negated wrapping sum of the first i + 1 terms.
     */
    public long[] cumulativeLongs(int[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int x = 447855420;
        int y = reverse ^ 0x1ab1bb3c;

        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];

        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = input[i];

            s ^= (y | seed) ^ y & 0x103 ^ y << (y & 0x1f);
            x = (x | y) ^ y & 0x2c1 ^ (y ^ seed);

            int step = y + ((y >>> (v & 0x1f)) + (x + y) * 113);
            y = step + (x ^ seed ^ step >> (seed & 0x1f));

            int finalizer = 3;
            do {
                // With shifts of 3, 2 and 1, x >>> d >= x holds exactly when x is zero or
                // negative: the unsigned shift turns a negative x into a positive value and makes
                // a positive x smaller.
                if (x >>> (finalizer & 0x1f) >= x) {
                    x -= Integer.highestOneBit(seed) ^ y;
                } else {
                    y ^= s * x;
                }
            } while (--finalizer > 0);

            for (int j = 0; j < 3; j++) {
                x -= x - seed ^ y << (seed & 0x1f);
            }

            // The term puts a mixed int in the high half and x in the low half, masked to stay
            // unsigned; the int is widened before the shift, so no bits are lost.
            acc -= ((long) (Integer.rotateLeft(x, 30) ^ s ^ y) << 32) ^ (x & 0xFFFFFFFFL);
            out[i] = acc;
        }

        return out;
    }

    /**
     * Same output shape as hashedKeyMap: prefix, key text and a hex suffix, in input order, with
     * null keys and values written as "null". s and h carry across entries, so a key's suffix
     * depends on the entries before it.
     */
    public Map<String, String> saltedKeyMap(Map<String, String> input, String prefix) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 447855656;
        int t = bitCount ^ 0x1ab1bc28;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;

        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> it : input.entrySet()) {
            String k = String.valueOf(it.getKey());
            int kh = k.hashCode();

            int loop = 1;
            // The body runs exactly once, because loop counts from 1 down to 0.
            while (loop-- > 0) {
                int step = s + ((t ^ kh) + (seed + h) * 863);
                s = step + (t + t + (t ^ step));
            }

            int mask = h ^ (Integer.bitCount(kh) ^ s) - (s + t);
            int shift = kh & 0x1f;
            Integer.rotateLeft(mask, shift);
            Integer.rotateRight(s, t & 0x1f);
            h = Integer.rotateRight(t, shift);

            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 7) - t ^ s), String.valueOf(it.getValue()));
        }

        return out;
    }

    /**
     * Returns min(max(count, 0), 64) longs, so a count of zero or less gives an empty list; count
     * also enters the starting state through seed ^ count.
     */
    public List<Long> generateLongs(int count) {
        int bias = seed ^ count;
        int mix = Integer.bitCount(bias) ^ 0x1ab1bacd;

        List<Long> out = new ArrayList<>();

        int n = Math.max(0, count);
        if (n > 64) n = 64;

        for (int i = 0; i < n; i++) {
            if ((bias ^ 0x1ab1bacd) != 20) {
                int stepped = mix + (Integer.reverseBytes(i) ^ bias);
                mix = stepped - stepped * 447855309;
            } else {
                bias += Integer.reverse(447855309) ^ 0x1ab1bacd;
            }

            int step = bias + (Integer.reverseBytes(i) ^ bias);
            mix -= Integer.rotateLeft(step, i & 0x1f);
            int fold = (step & 0x16a ^ (step | 0x1ab1bacd)) - (447855309 - mix);
            bias = fold + (seed * fold + (fold - fold));

            // The high half is shifted in with zeros below it, so the low 32 bits of every element
            // equal the same constant and only the high half varies.
            long v = ((long) (Integer.rotateLeft(447855309, 7) ^ bias ^ mix) << 32) ^ (447855309 & 0xFFFFFFFFL);
            out.add(v);
        }

        return out;
    }

    /**
     * Digests up to the first 64 characters in order, starting from key XOR seed; c is never
     * reassigned in the loop, while a and b change with each character.
     */
    public int digestString(String input, int key) {
        int c = key ^ seed;
        int reverseBytes = Integer.reverseBytes(c);
        int a = 447855439;
        int b = reverseBytes ^ 0x1ab1bb4f;

        String v = input == null ? "" : input;
        int limit = Math.min(v.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = v.charAt(i);

            int r = 4;
            while (r-- > 0) {
                if (a * c > c) {
                    a -= c - c - Integer.rotateLeft(c, a & 0x1f);
                } else {
                    b -= a + b ^ Integer.rotateLeft(a, a & 0x1f);
                }
            }

            int t = a - ((b >> (c & 0x1f)) - (a - b));
            // This leaves b equal to b * (1 - ch) under wrapping arithmetic, which is how the
            // character value enters the state.
            b -= ch * b;
            a = t + ((seed + c) * 171 - (b + c));
        }

        int out = Integer.rotateLeft(a, 12);
        out += b;
        out ^= c;
        return out;
    }

    /**
     * Counts the first 32 items under derived keys: the trimmed item text followed by one or two
     * hex digits, 0 to 1f, taken from the running state. A null item counts under the empty string
     * plus that suffix. The suffix changes with the state, so equal items can land under different
     * keys, but the counts always add up to the number of items read.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int r1 = 447855840;
        int t = reverse ^ 0x1ab1bce0;

        int n = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String key = items[i];
            // The hash uses the untrimmed text, so " a" and "a" mix differently even though both
            // are stored under the text "a".
            int h = key == null ? 0 : key.hashCode();

            int loop = 2;
            while (loop-- > 0) {
                s -= (r1 + r1) * 595;
                t -= Integer.rotateRight(s, seed & 0x1f) ^ (t + seed) * 385;
            }

            int z = s + (t - h ^ (Integer.highestOneBit(t) ^ r1));

            for (int j = 0; j < 2; j++) {
                if (((t | z) ^ t & 0x384) != z) {
                    r1 -= Integer.rotateLeft(t, h & 0x1f);
                } else {
                    t = r1 >> (t & 0x1f);
                }
            }

            int r2 = r1 ^ (t ^ t) - ((r1 | h) ^ r1 & 0x226);
            s = z ^ ((r2 | h) ^ r2 & 0x334) - (Integer.bitCount(h) ^ t);
            r1 = (r2 - t - (h ^ s) + t) * 115;

            String k = key == null ? "" : key.trim();
            String mixKey = k + Integer.toHexString((Integer.rotateLeft(r1, 24) ^ s ^ t) & 0x1f);

            Integer prev = out.get(mixKey);
            // A missing key starts at zero, so the first occurrence stores 1.
            out.put(mixKey, (prev == null ? 0 : prev) + 1);
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int, with p, q and s carried forward so each
     * output depends on the elements before it.
     */
    public int[] transformInts(int[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int q = 447856045;
        int p = bitCount ^ 0x1ab1bdad;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];

            int start = 2;
            // The post-decrement sits in the test, so the body sees start as 1 and then 0, and the
            // first branch compares p + q with that value.
            while (start-- > 0) {
                int add;
                if (p + q < start) {
                    add = seed ^ p;
                } else {
                    p = Integer.bitCount(s) ^ s;
                    add = s ^ q;
                }
                p += add;
            }

            int k = 2;
            do {
                int step = s + (q >>> (q & 0x1f) ^ (p ^ v));
                s = step - ((p | step) ^ p & 0x24d);
            } while (--k > 0);

            int mix = q + (p + seed);
            s ^= (mix ^ p) - ((seed | mix) ^ mix & 0x217);
            q = p << (mix & 0x1f);

            out[i] = Integer.rotateLeft(q, 8) + p ^ s;
        }

        return out;
    }

    /**
     * Chunks the first 64 characters read from last to first, so each piece holds reversed text
     * and the pieces rejoin to the reversed prefix: for "abc" they rejoin to "cba". A cut falls
     * where bits 0 and 2 of the boundary expression are clear.
     */
    public List<String> splitWords(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int acc = 447855980;
        int ref = reverse ^ 0x1ab1bd6c;

        String v = input == null ? "" : input;
        int limit = Math.min(v.length(), 64);

        List<String> ret = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = v.charAt(limit - 1 - i);

            int mix = acc + (acc * c ^ Integer.rotateLeft(s, acc & 0x1f));
            s += (mix + ref) * 247;

            int loops = 4;
            // The do-while runs with loops at 4, 3, 2 and 1, and each of these values also sets
            // the unsigned shift applied to s.
            do {
                mix ^= mix * s ^ (s + mix) * 393;
                s += (s >>> (loops & 0x1f)) + (s - seed);
            } while (--loops > 0);

            acc = mix ^ (Integer.lowestOneBit(mix) ^ mix);

            loops = 3;
            while (loops-- > 0) {
                // Because of the post-decrement, the body sees loops as 2, 1 and 0, so the last
                // pass subtracts nothing from acc.
                s = (s ^ s * s - (Integer.reverse(seed) ^ s)) - acc * loops;
            }

            buf.append(c);

            if (((Integer.rotateLeft(acc, 1) ^ s ^ ref) & 5) == 0) {
                ret.add(buf.toString());
                buf.setLength(0);
            }
        }

        if (buf.length() > 0) ret.add(buf.toString());
        return ret;
    }

    /**
     * Same reversed chunking as splitWords, with a cut where bits 1 and 2 of the boundary
     * expression are clear.
     */
    public List<String> splitSegments(String input) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int t = 447855690;
        int q = reverse ^ 0x1ab1bc4a;

        String v = input == null ? "" : input;
        int limit = Math.min(v.length(), 64);

        List<String> ret = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = v.charAt(limit - 1 - i);

            for (int j = 0; j < 4; j++) {
                q += seed * q ^ (q ^ q);
                t ^= (q + q) * 55 - (Integer.reverse(t) ^ q);
            }

            int twice = a + a;
            // The first branch runs only when 285 times twice a equals the character code in int
            // arithmetic; otherwise a absorbs terms from seed and t.
            if (twice * 285 == c) {
                t = (t + (a + t + Integer.rotateRight(q, t & 0x1f))) * a ^ (a ^ q);
            } else {
                a ^= twice * 829 ^ seed * t;
            }

            int mixA = a - Integer.rotateRight(a, c & 0x1f);
            int mixA2 = mixA - (seed * t + (mixA + q));
            int mixA5 = q - ((q ^ t) + Integer.rotateLeft(t, t & 0x1f));
            a = mixA2 + (t ^ c);
            q = mixA5 ^ Integer.reverse(mixA5);

            sb.append(c);

            if (((Integer.rotateLeft(t, 14) ^ a ^ q) & 6) == 0) {
                ret.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) ret.add(sb.toString());
        return ret;
    }

    /**
     * Like scaleDoubles, multiplies each of the first 32 values by 1 to 128 and divides by |y| +
     * 1. Zero, NaN and infinity therefore keep their kind and sign, and finite magnitudes grow at
     * most 128 times.
     */
    public double[] transformDoubles(double[] values) {
        int b = seed;
        int reverse = Integer.reverse(b);
        int x = 447855197;
        int y = reverse ^ 0x1ab1ba5d;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);

            // Compares a rotation of b with the low 32 bits of the value's bit pattern as a signed
            // int, so the branch follows the low mantissa bits rather than the double's magnitude.
            if (Integer.rotateLeft(b, seed & 0x1f) <= bits) {
                x -= (y ^ y) - (b ^ y);
                y += (x ^ seed) - (Integer.reverse(seed) ^ y);
            } else {
                b ^= (seed + x) * 465;
            }

            int loopGuard = 3;
            do {
                x = x - Integer.rotateRight(b, seed & 0x1f) + ((y | b) ^ y & 0x1c1);
            } while (--loopGuard > 0);

            y -= b - seed;
            x += y * b + Integer.rotateLeft(b, seed & 0x1f);
            b ^= (bits | x) ^ x & 0x72;

            out[i] = values[i] * (((Integer.rotateLeft(x, 17) - y ^ b) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Reversed chunking returned as an array; a cut falls where the low two bits of the boundary
     * expression are zero.
     */
    public String[] splitTokens(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int w = 447855410;
        int z = reverse ^ 0x1ab1bb32;

        String v = input == null ? "" : input;
        int limit = Math.min(v.length(), 64);

        List<String> ret = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = v.charAt(limit - 1 - i);

            if (Integer.rotateRight(s, w & 0x1f) != c) {
                z -= (s ^ c) + (w - ((w ^ w) + (z - seed)) - seed);
            } else {
                Integer.rotateRight(s, s & 0x1f);
            }

            Integer.lowestOneBit(c);
            int d = s + s;
            s ^= s + z - Integer.rotateLeft(s, z & 0x1f);
            w = d + ((seed ^ d) - (Integer.reverse(c) ^ z));
            z -= s - z;

            buf.append(c);
            if (((Integer.rotateLeft(w, 4) - z ^ s) & 3) == 0) {
                ret.add(buf.toString());
                buf.setLength(0);
            }
        }

        if (buf.length() > 0) ret.add(buf.toString());
        return ret.toArray(new String[0]);
    }

    /**
     * Same contract as indexOfMatch with a different state walk: the index of the last of the
     * first 32 elements whose mixed state equals needle, or -1. needle also enters the starting
     * state through seed ^ needle.
     */
    public int findIndexOf(int[] haystack, int needle) {
        int x = seed ^ needle;
        int bitCount = Integer.bitCount(x);
        int a = 447855809;
        int b = bitCount ^ 0x1ab1bcc1;

        int n = haystack == null ? 0 : Math.min(haystack.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = haystack[i];

            // pick is the low two bits of (b + a) * 251, one of 0..3.
            int pick = (b + a) * 251 & 3;
            if (pick == 0) {
                a += Integer.reverseBytes(v) ^ b;
            } else if (pick == 1) {
                a += (Integer.bitCount(v) ^ x) + (Integer.bitCount(b) ^ x);
            } else if (pick == 2) {
                b ^= a + a;
            } else {
                x += (seed + a) * 615;
            }

            // Integer.lowestOneBit(1) is 1, so the test is whether a with its lowest bit flipped
            // is greater than x.
            if ((Integer.lowestOneBit(1) ^ a) > x) {
                x += b ^ x ^ (a ^ a);
            } else {
                b -= b - 1 - (b + a) * 559;
            }

            x ^= Integer.rotateLeft(b, seed & 0x1f) - (x ^ x);
            b = ((b | a) ^ a & 0xc6) + (a ^ b);
            int step = ((b | seed) ^ b & 0xf2) + (x - seed);
            a = step - (x - v - (step ^ x));

            if ((Integer.rotateLeft(a, 22) - b ^ x) == needle) idx = i;
        }

        return idx;
    }

    /**
     * Chunks the first 64 characters in order. m holds seed XORed with every character read so
     * far, and a cut falls where bits 1 and 2 of the boundary expression are clear.
     */
    public String[] splitOnChars(String input) {
        int m = seed;
        int bitCount = Integer.bitCount(m);
        int w = 447855483;
        int t = bitCount ^ 0x1ab1bb7b;

        String v = input == null ? "" : input;
        int n = Math.min(v.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = v.charAt(i);

            m ^= c;
            t = (t ^ t >> (w & 0x1f)) + (seed + w);

            for (int k = 0; k < 2; k++) {
                // Two rounds of w += w - seed turn w into 4w - 3 * seed for each character, up to
                // wraparound.
                w += w - seed;
            }

            cur.append(c);

            if (((Integer.rotateLeft(w, 24) - t ^ m) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Spreads the first 64 characters over ten bins, each character adding 1 to 4 to one bin. For
     * n characters read the bins therefore total between n and 4n, and null gives ten zeros.
     */
    public int[] histogram(String input) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int z = 447855563;
        int y = bitCount ^ 0x1ab1bbcb;

        String v = input == null ? "" : input;
        int n = Math.min(v.length(), 64);

        int[] bins = new int[10];

        for (int i = 0; i < n; i++) {
            char c = v.charAt(i);

            int sh = z & 0x1f;
            int[] motions = new int[]{
                z >>> sh,
                Integer.rotateRight(x, y & 0x1f),
                Integer.rotateLeft(x, seed & 0x1f),
                y & 0x220 ^ (y | x)
            };

            for (int m : motions) {
                y ^= (Integer.reverse(y) ^ z) + (m + z) * 905;
            }

            int rr = Integer.rotateRight(x, sh);
            int step = x + (z + (rr ^ (y ^ seed)) >> (seed & 0x1f));
            z = Integer.bitCount(c) ^ step ^ Integer.rotateLeft(y, seed & 0x1f);
            y += z * step;
            x = step ^ step >>> (step & 0x1f);

            // Masking with 0x7fffffff clears the sign bit before the modulo, so the index is 0..9,
            // and y & 3 plus one gives the weight 1..4.
            bins[((Integer.rotateLeft(z, 1) - y ^ x) & 0x7fffffff) % 10] += (y & 3) + 1;
        }

        return bins;
    }

    /**
     * Maps each of the first 32 bytes to one byte, starting from key XOR seed, with v and s
     * carried forward; the cast keeps the low eight bits.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int s = key ^ seed;
        Integer.reverseBytes(s);

        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];

        int v = 447855999;

        for (int i = 0; i < n; i++) {
            byte z = bytes[i];

            int t = s - ((v + v) * 115 ^ v * z) - (Integer.reverseBytes(s) ^ v);
            // s -= s + v leaves s equal to -v, so the value s held before this line reaches the
            // output only through t.
            s -= s + v;
            int w = t + (Integer.rotateLeft(v, v & 0x1f) - (Integer.bitCount(v) ^ t));
            v += v - v + ((seed | v) ^ v & 0x13a);

            int k = 2;
            do {
                // v + w != v is true exactly when w is non-zero, because adding a non-zero int
                // always changes the sum, even with wraparound.
                if (v + w != v) {
                    s = ((w | z) ^ w & 0x2aa) - (s ^ s);
                } else {
                    s -= Integer.rotateLeft(w, w & 0x1f);
                }
            } while (--k > 0);

            for (int j = 0; j < 3; j++) {
                w -= w * v;
            }

            out[i] = (byte) (Integer.rotateLeft(v, 11) - w ^ s);
        }

        return out;
    }

    /**
     * Encodes each of the first 32 bytes starting from seedOverride XOR seed; output length
     * matches the capped input, and the cast keeps the low eight bits.
     */
    public byte[] encodeBytes(byte[] bytes, int seedOverride) {
        int s = seedOverride ^ seed;
        int a = Integer.bitCount(s) ^ 0x1ab1bce5;
        int x = 447855845;

        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b4 = bytes[i];

            // Under Java precedence this is a ^ s ^ (x + s) ^ b4. b4 is sign-extended, so a byte
            // from 0x80 up sets all 24 high bits of that operand.
            a = a ^ s ^ x + s ^ b4;
            x = (a ^ a) + (a - seed);

            int loop4 = 4;
            do {
                if (a - x <= s) {
                    s *= x;
                } else {
                    x ^= s - seed ^ (Integer.lowestOneBit(loop4) ^ a);
                }
            } while (--loop4 > 0);

            int pick = (b4 + x) * 763 & 3;
            if (pick == 0) {
                int sum = s + x;
                // sum ^ sum is zero, so this branch leaves s unchanged.
                s ^= sum ^ sum;
            } else if (pick == 1) {
                s ^= (seed + x) * 819 ^ (a ^ x);
            } else {
                a = (seed | x) ^ x & 0x125;
            }

            out[i] = (byte) (Integer.rotateLeft(x, 3) + a ^ s);
        }

        return out;
    }

    public int mixWithHelper(int v) {
        // A new MixHasher7 is built on each call, and its mixValue result is XORed with seed to
        // start the state.
        MixHasher7 helper = new MixHasher7();
        int hv = helper.mixValue(v);

        int k = seed ^ hv;
        int y = Integer.reverse(k) ^ 0x1ab1bc15;

        int q = Integer.rotateRight(k + (y * k - ((0x1ab1bc15 | y) ^ 0x11)), 21)
                - (Integer.highestOneBit(y) ^ 0x1ab1bc15);
        int c = q + ((y << (y & 0x1f)) - (q << 21));

        // An arithmetic right shift leaves y unchanged exactly when the shift is 0 or y is 0 or
        // -1, so those cases take the second branch.
        if (y >> (hv & 0x1f) != y) {
            y = y + ((Integer.reverse(447855637) ^ c) + 1929912302) + (0x1ab1bc15 ^ c);
        } else {
            c += c - y ^ (c + c) * 335;
        }

        return Integer.rotateLeft(447855637, 7) ^ c ^ y;
    }

    /**
     * Re-encodes the first 64 characters in order, one output character for each, so output length
     * equals the capped input length and null gives an empty string.
     */
    public String encodeToPrintable(String input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int w = 447855820;
        int x = bitCount ^ 0x1ab1bccc;

        String v = input == null ? "" : input;
        int n = Math.min(v.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = v.charAt(i);

            w = (s >> (w & 0x1f)) + ((x | w) ^ w & 0x2f8);
            int rot = w >> (c & 0x1f);

            int taps = 1;
            // taps starts at 1, so this loop body runs once per character.
            while (taps-- > 0) {
                if (Integer.rotateLeft(rot, w & 0x1f) < w) {
                    w = (s + c) * 555;
                } else {
                    int sum = rot + w;
                    rot = sum + sum * 649;
                }
            }

            s -= rot + s;

            taps = 2;
            do {
                if (rot - w < s) {
                    w = (w + s) * 645;
                } else {
                    s ^= (w | rot) ^ w & 0x11;
                }
            } while (--taps > 0);

            x = rot + (rot >>> (seed & 0x1f));

            // maps the state onto the 64 printable characters starting at space
            out.append((char) (((Integer.rotateLeft(w, 2) + x ^ s) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Digests an int matrix of at most 16 rows of 16 cells. Rows may differ in length, null rows
     * are skipped, and a null matrix leaves the starting state.
     */
    public long digestMatrix(int[][] m) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int r = 447855665;
        int b = bitCount ^ 0x1ab1bc31;

        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int ri = 0; ri < rows; ri++) {
            int[] row = m[ri];
            if (row == null) continue;

            int len = Math.min(row.length, 16);

            for (int ci = 0; ci < len; ci++) {
                int v = m[ri][ci];

                int k = 3;
                while (k-- > 0) {
                    if ((s ^ r) < 23) {
                        s = (s + b) * 607 ^ r - r;
                    } else {
                        b = (b & 0x366 ^ (seed | b)) + (b ^ b);
                    }
                }

                s ^= (b + r) * 227;
                int t = (r ^ Integer.bitCount(s)) - (b + b) * 81;

                for (int j = 0; j < 4; j++) {
                    int w = Integer.reverseBytes(s) ^ s;
                    b = Integer.rotateLeft(b, t & 0x1f) + w;
                }

                r = b - b ^ s * b;
                b = b ^ ((b | b) ^ b & 0x36b) - (b - s) ^ (Integer.highestOneBit(r) ^ r);
            }
        }

        // The combined state fills the high 32 bits and r fills the low 32, masked so its sign
        // does not spread upward.
        return ((long) (Integer.rotateLeft(r, 12) - b ^ s) << 32) ^ (r & 0xFFFFFFFFL);
    }

    /**
     * Maps each of the first 32 bytes to one byte, starting from key XOR seed, with a and b
     * carried forward.
     */
    public byte[] transformBytes(byte[] bytes, int key) {
        int s = key ^ seed;
        int reverseBytes = Integer.reverseBytes(s);
        int b = 447855117;
        int a = reverseBytes ^ 0x1ab1ba0d;

        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte src = bytes[i];

            int v;
            // The first branch runs only when s * a equals the sign-extended byte, a value from
            // -128 to 127.
            if (s * a == src) {
                v = b + ((s << (b & 0x1f)) + (Integer.highestOneBit(seed) ^ s));
                a = a * v + (a + s) * 981;
            } else {
                v = b + (s * b + (a + b) * 53);
            }

            int w = v + (v ^ s);
            b = (w ^ (Integer.reverse(w) ^ w)) + Integer.rotateLeft(a, src & 0x1f);

            out[i] = (byte) (Integer.rotateLeft(b, 13) + a ^ s);
        }

        return out;
    }

    /**
     * Chunks the first 64 characters read from last to first, so the pieces hold reversed text; a
     * cut falls where bit 2 of the boundary expression is clear.
     */
    public List<String> splitByBits(String input) {
        int v = seed;
        Integer.reverseBytes(v);

        String s = input == null ? "" : input;
        int n = s.length();
        if (n > 64) n = 64;

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        int x = 447855321;

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int y = v >> (c & 0x1f);
            int z;
            // When v + v is at least the character code, v is replaced by its own arithmetic shift
            // by the low five bits of that code.
            if (v + v >= c) {
                z = v ^ Integer.reverseBytes(x) ^ x;
                v = y;
            } else {
                z = x + (seed ^ v);
            }

            int sum = v + y;
            x = z + (sum * 945 + sum * 301);
            int w = y ^ v - c - (x ^ x);
            v = v + Integer.rotateLeft(w, v & 0x1f) - (x + w ^ w - w);

            cur.append(c);

            if (((Integer.rotateLeft(x, 13) + w ^ v) & 4) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public int combineInts(int a, int b) {
        int v = b ^ a ^ seed;

        int q = 447855965;
        int r = Integer.bitCount(v) ^ 0x1ab1bd5d;
        int sh = a & 0x1f;

        // The case comes from rotating a constant by the low five bits of a and keeping two bits;
        // 2 and 3 both take the default.
        switch (Integer.rotateLeft(447855965, sh) & 3) {
            case 0:
                v += seed + 447855965;
                break;
            case 1:
                q = 895711930 - r;
                break;
            default:
                v = 447855965 >> (seed & 0x1f);
        }

        for (int t = 0; t < 4; t++) {
            if (seed * q != r) {
                // Each round subtracts q's arithmetic shift by sh; when sh is 0 this sets q to
                // zero.
                q -= q >> sh;
            } else {
                v += r;
            }
        }

        int s = q - ((q + q) * 133 + (q + a));
        int w = r ^ (Integer.highestOneBit(a) ^ r);
        int mix = v + (Integer.rotateRight(s, seed & 0x1f) - a * w);

        return Integer.rotateLeft(s, 31) - w ^ mix;
    }

    /**
     * Digests up to the first 64 characters in order, starting from key XOR seed. Each character
     * takes one of four updates, chosen from bits of b.
     */
    public int hashWithSeed(String input, int key) {
        int k = key ^ seed;
        int a = Integer.bitCount(k) ^ 0x1ab1baea;
        int b = 447855338;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int mix = k ^ (b + seed) * 651;
            int d = a - (mix + a + (mix ^ c));

            // The shift binds before the mask, so mode is the low two bits of b shifted right by
            // the low five bits of seed, in 0..3.
            int mode = b >>> (seed & 0x1f) & 3;
            if (mode == 0) {
                b = mix + d - b * b;
            } else if (mode == 1) {
                d += (Integer.lowestOneBit(b) ^ mix) - (seed + b) * 589;
            } else if (mode == 2) {
                d ^= c * d ^ (d - d);
            } else if (mode == 3) {
                b ^= b * mix;
            } else {
                d = Integer.reverse(seed) ^ mix;
                d ^= (mix | mix) ^ mix & 0x51;
            }

            b += (b + b) * 565 + (mix + mix) * 543;
            k = mix + ((mix | d) ^ mix & 0x255);
            a = d ^ k * b + (d - b);
        }

        int finalOut = Integer.rotateLeft(b, 10);
        finalOut += a;
        finalOut ^= k;
        return finalOut;
    }

    /**
     * Re-encodes the first 64 characters from last to first into the printable range that
     * encodeToPrintable uses, one output character per input character.
     */
    public String mixText(String input) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int b = 447855381;
        int a = reverseBytes ^ 0x1ab1bb15;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int t = (a >>> (a & 0x1f))
                    - (Integer.lowestOneBit(b ^ (k + a) * 653 - Integer.rotateLeft(k, seed & 0x1f)) ^ k);
            a ^= c + a - ((k | t) ^ k & 0x13b);
            int step = k + ((Integer.highestOneBit(a) ^ k) + k * t);
            int shift = t & 0x1f;
            k = step + (t << shift);

            // t ^ t is zero, so the first branch runs when k is zero or positive.
            if ((t ^ t) <= k) {
                int rot = Integer.rotateLeft(a, shift);
                int w = t - (rot - (k + seed) * 273);
                b = (w | seed) ^ w & 0x186 ^ w;
            } else {
                b = t + (k >>> (k & 0x1f));
            }

            char out = (char) (((Integer.rotateLeft(b, 23) ^ k ^ a) & 0x3f) + 32);
            sb.append(out);
        }

        return sb.toString();
    }

    /**
     * Reversed chunking returned as an array; a cut falls where bits 0 and 2 of the boundary
     * expression are clear.
     */
    public String[] splitLines(String input) {
        int v = seed;
        int bitCount = Integer.bitCount(v);
        int z = 447855644;
        int t = bitCount ^ 0x1ab1bc1c;

        String s = input == null ? "" : input;
        int n = s.length();
        if (n > 64) n = 64;

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int mix = z ^ z * v - (z + c) * 229;
            z = mix + Integer.rotateLeft(mix, mix & 0x1f);
            v += z + seed;

            int pick = (Integer.lowestOneBit(seed) ^ t) & 3;
            if (pick == 0) {
                v += t + c;
            } else if (pick == 1) {
                z = ((seed | z) ^ z & 0x1cb) - (z ^ Integer.bitCount(c));
            } else {
                t += Integer.rotateLeft(t, c & 0x1f) ^ (Integer.lowestOneBit(v) ^ t);
            }

            int iter = 2;
            do {
                // z + iter == iter holds exactly when z is zero, and only then is v multiplied by
                // the character.
                if (z + iter == iter) {
                    v *= c;
                } else {
                    z ^= (z ^ z) - (Integer.bitCount(seed) ^ t);
                }
            } while (--iter > 0);

            cur.append(c);

            if (((Integer.rotateLeft(z, 28) - t ^ v) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Re-encodes the first 64 characters in order into the range from space to underscore, one
     * output character per input character.
     */
    public String shuffleText(String input) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int key = 447855284;
        int z = reverseBytes ^ 0x1ab1bab4;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t = k ^ (key ^ key) - Integer.rotateLeft(key, seed & 0x1f);
            int step;
            if (t + t < key) {
                step = z - (key ^ Integer.lowestOneBit(c));
                key = t - step;
            } else {
                step = t - seed;
            }
            key += step * key;

            int doom = 4;
            // The body sees doom as 3, 2, 1 and 0, and each pass overwrites t, so t ends equal to
            // key ^ 0, which is key.
            while (doom-- > 0) {
                t = key ^ doom;
            }

            z = key * t;
            k = t + seed * t;

            char out2 = (char) (((Integer.rotateLeft(key, 26) + z ^ k) & 0x3f) + 32);
            out.append(out2);
        }

        return out.toString();
    }
}
