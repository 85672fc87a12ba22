/*
 * Provides seed-keyed scrambling routines over bounded input: counting string keys under derived
 * hex tags, bucketing ints, searching arrays for an index whose derived code equals a target,
 * cutting text into chunks, mapping bytes, ints and doubles element by element, folding inputs
 * into one int or long, and sorting derived ints. Every method starts from the public seed field
 * plus its own constant and keeps all running state in locals. Each method reads only a capped
 * prefix of its input: 32 elements, 64 characters, 64 outputs or 16 by 16 cells. No method writes
 * seed or salt, so calls don't affect one another and their order doesn't matter. Null arrays and
 * strings are treated as empty. mixInt is the only method that also calls out, to HashMixer12.
 */
package app.hash38;

import app.hash137.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixDigest {

    /**
     * Public and mutable; every method reads it as its base key, so changing it changes all later
     * results.
     */
    public int seed = 222671;
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer.
     */
    public MixDigest() {
        salt = 727559168L;
    }

    /**
     * Counts keys after tagging each trimmed key with a hex suffix from 0 to 1f drawn from running
     * state; the map keeps first-seen order. Because state carries from one key to the next, equal
     * keys at different positions can get different suffixes and be counted apart. Distinct
     * strings can also meet: "a" with suffix "1f" and "a1" with suffix "f" both give "a1f".
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 727560153;
        int mix = reversed ^ 0x2b5dafd9;

        // Only the first 32 keys are read; a null array yields an empty map.
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int idx = 0; idx < n; idx++) {
            String k = keys[idx];
            int h = (k == null) ? 0 : k.hashCode();

            int phase = 3;
            // The post-decrement test runs the body three times, with phase seen as 2, 1 and 0.
            while (phase-- > 0) {
                int t = acc ^ (acc << (mix & 0x1f) ^ (acc ^ state));
                acc = (t << (t & 0x1f)) + mix * state;
            }

            int current = seed;
            int u = state - (current + mix ^ ((mix | current) ^ mix & 0x34a));
            // u - u cancels, so state becomes the negation of u shifted left by the low five bits
            // of acc.
            state = u - u - (u << (acc & 0x1f));
            int w = acc - (state ^ mix ^ mix >> (mix & 0x1f));
            // The key's hash enters the mix only here, and only as its highest set bit; for "a",
            // hash 97, that is 64.
            acc = w ^ (Integer.highestOneBit(h) ^ w) - ((w | w) ^ w & 0x13e);
            // Null keys become the empty string before the suffix is added; the mask keeps the
            // suffix value in 0 to 31, written as one or two lowercase hex digits.
            String key = ((k == null) ? "" : k.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x1f);

            // Looking up and then putting adds one per occurrence, starting at 1.
            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Scans the first 32 elements, deriving a code from running state and each value, and returns
     * the last index whose code equals target, or -1 when none does or the array is null or empty.
     * target also keys the start state through seed ^ target, so one array searched for different
     * targets follows different mixes.
     */
    public int findIndex(int[] arr, int target) {
        int keyed = seed ^ target;
        int bits = Integer.bitCount(keyed);
        int acc = 727560054;
        int mix = bits ^ 0x2b5daf76;

        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < m; i++) {
            int val = arr[i];
            int t = acc ^ val ^ (Integer.reverse(seed) ^ mix ^ (seed + acc) * 571);
            // Unsigned shift, so mix moves toward zero by up to 31 bits per element.
            mix >>>= t & 0x1f;

            // The do-while runs its body four times; each pass either pulls mix down or rekeys t,
            // depending on whether mix - t reaches keyed.
            int p = 4;
            do {
                if (mix - t >= keyed) {
                    mix -= Integer.rotateLeft(t, keyed & 0x1f) - (keyed + keyed) * 587;
                } else {
                    t ^= (seed + keyed) * 789;
                }
            } while (--p > 0);

            acc = t + ((Integer.highestOneBit(mix) ^ t) - Integer.rotateRight(t, keyed & 0x1f));
            // Minus binds tighter than XOR, so the code is (rotateLeft(acc, 28) - mix) ^ keyed; a
            // later match overwrites found, so the last matching index wins.
            if ((Integer.rotateLeft(acc, 28) - mix ^ keyed) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Produces min(n, 64) longs, none for zero or negative n. n both sets the length and keys the
     * start state through seed ^ n, so lists for different n need not share a prefix.
     */
    public List<Long> expandLongs(int n) {
        int keyed = seed ^ n;
        int bits = Integer.bitCount(keyed);
        int acc = 727560165;
        int mix = bits ^ 0x2b5dafe5;

        List<Long> out = new ArrayList<Long>();
        // Clamps n into 0 to 64: n = -5 gives no iterations and n = 100 gives 64.
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int t = 4;
            do {
                int p = keyed ^ mix;
                // p equals mix exactly when keyed is 0, so the acc branch runs only while keyed is
                // zero.
                if (p != mix) {
                    keyed += acc * keyed - (mix << (i & 0x1f));
                } else {
                    acc -= ((mix | t) ^ mix & 0x225) + p;
                }
            } while (--t > 0);

            // Parsed as (acc - i) ^ mix.
            int u = acc - i ^ mix;
            int shift = i & 0x1f;
            keyed = acc >>> shift;
            Integer.reverseBytes(keyed);

            // Three rounds, each shifting acc right by the low five bits of seed and adding a term
            // built from u.
            for (int j = 0; j < 3; j++) {
                int current = seed;
                acc = (acc >> (current & 0x1f)) + ((current | u) ^ u & 0x2bc);
            }

            acc -= u >>> shift ^ u >>> (u & 0x1f);
            mix = u - ((keyed + keyed) * 427 + (Integer.highestOneBit(seed) ^ u));
            // << binds before &, and & before ^, so the high 32 bits are (rotateLeft(acc, 27) -
            // mix) ^ keyed and the low 32 bits are acc read as unsigned; a high word of 1 with acc
            // = -1 gives 0x00000001FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 27) - mix ^ keyed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read last to first, into chunks at points chosen by running
     * state, and returns them as an array. The chunks hold the characters in reversed order, so
     * joining them gives the reverse of that 64-character prefix. Null or empty input gives an
     * empty array.
     */
    public String[] splitChunks(String message) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 727560036;
        int y = reversed ^ 0x2b5daf64;
        if (message == null) message = "";
        int len = Math.min(message.length(), 64);
        List<String> acc = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Indexes down from len - 1, so for a 70-character input characters 63 down to 0 are
            // read and the last six are ignored.
            char ch = message.charAt(len - 1 - i);
            int boundary = 1;
            while (boundary-- > 0) {
                x = seed + y;
                // state - state is 0, so this reduces to y = state ^ x.
                y = state ^ x ^ state - state;
            }
            // Parsed as x -= ((x + state) * 615) ^ (state * ch), which mixes the character code
            // into x.
            x -= (x + state) * 615 ^ state * ch;
            int move = ch & 0x1f;
            Integer.rotateRight(state, move);
            int e = 3;
            do {
                x ^= ((x | state) ^ x & 0x355) + (x ^ x);
            } while (--e > 0);
            y = x + x - (state >> move);
            cur.append(ch);
            // A chunk closes after the current character when bit 1 of the mixed value is clear.
            boolean cut = ((Integer.rotateLeft(x, 5) ^ state ^ y) & 2) == 0;
            if (cut) {
                acc.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes trailing characters that no cut closed, so every character read ends up in some
        // chunk.
        if (cur.length() > 0) {
            acc.add(cur.toString());
        }
        return acc.toArray(new String[acc.size()]);
    }

    /**
     * Maps each of the first 32 bytes to one output byte. w and seed key the start state, and p
     * and r step forward once per position; null input gives an empty array.
     */
    public byte[] mixBytes(byte[] src, int w) {
        int p = w ^ seed;
        int reversed = Integer.reverse(p);
        int r = 727559726;
        int q = reversed ^ 0x2b5dae2e;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] dst = new byte[n];

        for (int i = 0; i < n; i++) {
            int[] masks = new int[4];
            byte b = src[i];
            int current = seed;
            p = p - current ^ (r ^ current);
            int shift = q & 0x1f;
            int rotated = Integer.rotateLeft(p, shift);
            // & 0x1f on the sign-extended byte still yields 0 to 31; byte -1 gives 31.
            int byteShift = b & 0x1f;
            q ^= r - (rotated + Integer.rotateRight(r, byteShift)) >>> shift ^ (q + p) * 931;
            r = Integer.rotateRight(p, seed & 0x1f) + (p >>> (p & 0x1f));

            // highestOneBit sees the byte sign-extended, so any negative byte gives 0x80000000,
            // while 5 gives 4.
            masks[0] = Integer.highestOneBit(b) ^ r;
            // q - q is 0, so masks[1] is 0 and its pass shifts p by nothing.
            masks[1] = q - q;
            masks[2] = (q | r) ^ q & 0x228;
            masks[3] = Integer.rotateRight(p, byteShift);

            int t = 0;
            while (t < 4) {
                // (p | p) is p, so each pass sets q to p shifted left by the mask's low five bits,
                // plus p with the bits of 0x27 cleared.
                q = (p << (masks[t] & 0x1f)) + ((p | p) ^ p & 0x27);
                t++;
            }
            // The narrowing cast keeps the low eight bits of the mixed int.
            dst[i] = (byte) (Integer.rotateLeft(r, 22) ^ p ^ q);
        }
        return dst;
    }

    /**
     * Follows the same chunking scheme as splitChunks but returns a list and cuts on bit 2. The
     * first 64 characters are read last to first and each is appended to the current chunk. A
     * chunk closes when bit 2 of the mixed value is clear.
     */
    public List<String> chunkString(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 727559245;
        int y = reversed ^ 0x2b5dac4d;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> acc = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            // state minus state-with-its-top-bit-cleared equals that top bit, so state becomes
            // highestOneBit(state). 11 (1011) becomes 11 - 3 = 8; once state is a power of two, or
            // 0, it stays there.
            state -= Integer.highestOneBit(state) ^ state;
            // Parsed as x -= (x | ch) ^ (x & 0x337).
            x -= (x | ch) ^ x & 0x337;

            int t = y + (x + ch);
            int m = 2;
            // m is 1 on the first pass and 0 on the second, so t * m is t and then 0.
            while (m-- > 0) {
                // On the second pass the product is 0, so the first branch runs; the else branch
                // can run only on the first pass, when t is exactly 19, and then adds state once.
                if (t * m != 19) {
                    x -= (seed | state) ^ state & 0x2ec ^ (Integer.highestOneBit(x) ^ x);
                } else {
                    x += state * m;
                }
            }

            y = (Integer.lowestOneBit(state) ^ x) - (t & 0x57 ^ (t | t));
            cur.append(ch);
            // A chunk closes when bit 2 of the mixed value is clear.
            boolean cut = (4 & (Integer.rotateLeft(x, 4) ^ state ^ y)) == 0;
            if (cut) {
                acc.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            acc.add(cur.toString());
        }
        return acc;
    }

    /**
     * Buckets the first 32 values, read from the last of them back to the first, under keys 0 to
     * 9. The TreeMap returns the keys in ascending order. Stored entries are v ^ y, each value
     * masked by running state, not the raw value; null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByHashTen(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 727559199;
        int y = reversed ^ 0x2b5dac1f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            // Reverse order over the capped prefix: with 40 values, index 31 is read first and
            // indices 32 to 39 never.
            int v = values[n - 1 - i];

            y -= (x + y) * 729 + (y + state);
            int t = Integer.highestOneBit(seed) ^ state;

            // Three rounds; each either folds seed and state into y or mixes y into state, chosen
            // by comparing t - seed with y.
            for (int k = 0; k < 3; k++) {
                int current = seed;
                if (t - current > y) {
                    y ^= current + state ^ y - state;
                } else {
                    // Parsed as (state - k) ^ (state + y).
                    state = state - k ^ state + y;
                }
            }

            state -= (y + t) * 391;
            x = t ^ y - state;

            // Clearing the sign bit keeps % 10 non-negative; a masked value of 123 lands in bucket
            // 3.
            int key = ((Integer.rotateLeft(x, 17) - y ^ state) & 0x7fffffff) % 10;

            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(key, bucket);
            }
            bucket.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Counts trimmed keys tagged with a hex suffix from 0 to 1f, as countHashedKeys does, but with
     * a different mix. The key's full hash enters through x * h in each of two rounds, and state
     * carries forward between keys.
     */
    public Map<String, Integer> countSaltedKeys(String[] keys) {
        int state = seed;
        int x = 0x2b5daf6a ^ Integer.reverseBytes(state);
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int h = (k == null) ? 0 : k.hashCode();

            // Parsed as (state | x) ^ (state & 0x2b).
            int t = (state | x) ^ state & 0x2b;
            int u = t + (t + state) * 679;
            int round = 2;
            // The do-while runs twice.
            do {
                u = (u ^ x * h) + (Integer.rotateLeft(x, x & 0x1f) - (state << (seed & 0x1f)));
            } while (--round > 0);

            state -= (u ^ state) - ((x | u) ^ x & 0x148);

            // Null keys tag as the empty string plus the suffix; first-appearance order is kept.
            String tag = (k == null ? "" : k.trim())
                    + Integer.toHexString((Integer.rotateLeft(u, 4) - x ^ state) & 0x1f);
            Integer prev = map.get(tag);
            map.put(tag, (prev == null ? 1 : prev + 1));
        }
        return map;
    }

    /**
     * Passes x through HashMixer12.mixSingleAlt, keys the result with seed, then runs fixed rounds
     * of arithmetic on locals; a new mixer is built on each call.
     */
    public int mixInt(int x) {
        HashMixer12 mixer = new HashMixer12();
        int y = mixer.mixSingleAlt(x);
        int keyed = seed ^ y;
        int a = Integer.reverse(keyed) ^ 0x2b5dad01;
        int b = a & 0x125 ^ (seed | a);
        // Shifts keyed right by a count taken from the low five bits of an expression in keyed,
        // then XORs the result with keyed.
        int c = keyed ^ keyed >> ((0x2b5dad01 ^ (keyed - 727559425 ^ keyed + keyed)) & 0x1f);

        int cycles = 3;
        int d;
        // Each pass overwrites d, so only the last pass, with cycles = 1, counts: b ^ b is 0 and d
        // ends as c - y + (b ^ 1).
        do {
            d = c - y + ((b ^ b) + (b ^ cycles));
        } while (--cycles > 0);

        // Four rounds: c is rebuilt from b, y and d, then b drops by 2c, so b and c feed each
        // other.
        for (int k = 0; k < 4; k++) {
            c = b * y + (Integer.lowestOneBit(b) ^ d);
            b -= c + c;
        }

        // Parsed as c ^ (rotateLeft(d, 27) - ((y + c) ^ b)).
        return c ^ Integer.rotateLeft(d, 27) - (y + c ^ b);
    }

    /**
     * Maps each of the first 32 ints to one output. state, x and y carry between elements, so each
     * output also depends on the values before it.
     */
    public int[] mixIntArray(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 727559558;
        int y = reversed ^ 0x2b5dad86;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int[] t = new int[4];
            int v = arr[i];
            // (x | x) is x, so c is x with the bits of 0x2e cleared, minus (state - x).
            int c = ((x | x) ^ x & 0x2e) - (state - x);
            t[0] = y - v;
            t[1] = y << (state & 0x1f);
            t[2] = state - c;
            t[3] = state >> (c & 0x1f);

            int j = 0;
            // Four passes add state shifted right by the low five bits of each t entry.
            while (j < 4) {
                c += state >> (t[j] & 0x1f);
                j++;
            }

            int base = state - ((y ^ state) + (Integer.lowestOneBit(v) ^ y));
            int shift = v & 0x1f;
            // Unsigned shift by the value's low five bits; v = 33 shifts by 1.
            int m = base + (base >>> shift);
            state = m + (m ^ v);
            int sum = y + state;

            x = c - (sum * 401 + (state >>> shift));
            // & 3 yields 0 to 3, and the default branch takes 3.
            int n2 = sum * 207 & 3;
            switch (n2) {
                case 0:
                    state += (state + x) * 73;
                    break;
                case 1:
                    y ^= (state ^ y) - ((x | x) ^ x & 0x14b);
                    break;
                case 2:
                    x = v * y;
                    break;
                default:
                    y = Integer.rotateLeft(state, y & 0x1f);
                    break;
            }

            // Parsed as (rotateLeft(x, 4) + y) ^ state.
            out[i] = Integer.rotateLeft(x, 4) + y ^ state;
        }
        return out;
    }

    /**
     * Rescales each of the first 32 doubles by a factor from running state: a multiplier from 1 to
     * 128 divided by |b| + 1. Only the low 32 bits of each value's bit pattern feed the state.
     */
    public double[] mixDoubles(double[] values) {
        int reversed = Integer.reverse(seed);
        int a = 727559670;
        int b = reversed ^ 0x2b5dadf6;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the raw IEEE bits, which are zero for doubles such
            // as 1.0.
            int bits = (int) Double.doubleToLongBits(values[i]);

            int c = b + (b >>> (a & 0x1f));
            int d = Integer.reverseBytes(seed) ^ c;
            // d - d is 0, so this branch runs exactly when d is negative.
            if (d - d > d) {
                c -= Integer.rotateRight(a, d & 0x1f) + (Integer.reverse(c) ^ c);
            } else {
                a += seed ^ a;
            }

            // + binds before &, so the case comes from the low two bits of bits + a.
            switch (bits + a & 3) {
                case 0:
                    a = Integer.rotateLeft(a, a & 0x1f);
                    break;
                case 1:
                    a = (a >> (seed & 0x1f)) - (Integer.highestOneBit(d) ^ a) ^ a;
                    break;
                case 2:
                    a += seed + d - Integer.rotateRight(a, d & 0x1f);
                    break;
                case 3:
                    d += a - d - c * a;
                    break;
                default:
                    d ^= (c + a) * 955 ^ (c ^ a);
            }

            b = d * d + Integer.rotateRight(d, a & 0x1f);
            // The multiplier is the masked value plus 1, so 1 to 128, and the divisor is at least
            // 1; masked 127 with b = 3 gives value * 128 / 4. Zero stays zero, NaN stays NaN and
            // infinities keep their sign.
            out[i] = values[i] * (((Integer.rotateLeft(a, 25) - b ^ d) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Buckets the first 32 values in input order under keys 0 to 8, storing v ^ y. The
     * LinkedHashMap orders buckets by the first time each is used.
     */
    public Map<Integer, List<Integer>> groupByHashNine(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 727559442;
        int y = bits ^ 0x2b5dad12;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.bitCount(y);
            int k = 0;
            while (k < 3) {
                // Three rounds, parsed as y -= ((x + state) * 229) ^ (y >> (seed & 0x1f)).
                y -= (x + state) * 229 ^ y >> (seed & 0x1f);
                k++;
            }
            int r = Integer.reverseBytes(state) ^ y;

            // Clears y's lowest set bit before the low two bits pick the case: y = 6 gives flag 4
            // and case 0, and y = 3 gives flag 2 and case 2.
            int flag = Integer.lowestOneBit(y) ^ y;
            switch (flag & 3) {
                case 0:
                    y = (y ^ v) + (y + r);
                    break;
                case 1:
                    y ^= Integer.rotateRight(state, v & 0x1f) ^ state * r;
                    break;
                case 2:
                    state += r ^ state;
                    break;
                default:
                    y -= Integer.rotateLeft(state, state & 0x1f);
            }

            y ^= Integer.reverse(state) ^ state ^ (r + v) * 229;
            int t = r ^ r - seed;
            // t ^ t ^ (t + v) is t + v, so x becomes -v.
            x = t - (t ^ t ^ t + v);

            // Sign bit cleared so that % 9 stays within 0 to 8.
            int bucket = ((Integer.rotateLeft(x, 24) - y ^ state) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return map;
    }

    /**
     * Produces min(n, 64) longs, none for n <= 0, like expandLongs but with its own rounds. n keys
     * the start state through xorIn, and a, b and xorIn roll forward per index.
     */
    public List<Long> expandLongSeq(int n) {
        int xorIn = seed ^ n;
        int reversed = Integer.reverse(xorIn);
        int b = 727559412;
        int a = reversed ^ 0x2b5dacf4;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int m = a + (xorIn + b) * 527;
            // (b | b) is b, so c is b with the bits of 0x38a cleared.
            int c = (b | b) ^ b & 0x38a;
            int j = 0;
            while (j < 2) {
                // Two passes; m changes only when bitCount(seed) ^ c equals m, and otherwise b
                // grows by c rotated right by its own low five bits.
                if ((Integer.bitCount(seed) ^ c) == m) {
                    m += (seed | m) ^ m & 0x1f0;
                } else {
                    b += Integer.rotateRight(c, c & 0x1f);
                }
                j++;
            }

            a = b << (c & 0x1f);
            int q = a >> (i & 0x1f);
            int k = 0;
            // k is 0 then 1, so a * k adds nothing on the first pass.
            while (k < 2) {
                a -= Integer.reverse(b) ^ b;
                b += (Integer.reverseBytes(q) ^ a) + a * k;
                k++;
            }

            // Parsed as q ^ ((q ^ (q & 0x31)) - rotateRight(q, seed & 0x1f)).
            xorIn = q ^ ((q | q) ^ q & 0x31) - Integer.rotateRight(q, seed & 0x1f);
            // Packs as expandLongs does: the high word is (rotateLeft(b, 4) + a) ^ xorIn and the
            // low word is b read as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 4) + a ^ xorIn) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters in input order, so joining the list gives that prefix back
     * unchanged. A chunk closes when the low two bits of the mixed value are zero, and leftover
     * characters form the last chunk.
     */
    public List<String> splitOnPattern(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int b = 727559905;
        int a = reversed ^ 0x2b5daee1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> acc = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int c;
            // Compares the running sum with the character code; only the else branch mixes ch into
            // c, while the first branch uses state, a, b and seed.
            if (state + a >= ch) {
                c = a - ((state + b) * 65 + seed * b);
                b += state * c + (b + b) * 207;
            } else {
                c = a - ch;
            }

            int t = ((state | b) ^ b & 0x182) + (b >>> (seed & 0x1f));
            a = c - (Integer.bitCount(t) ^ t);
            state = t - ((Integer.bitCount(seed) ^ t) + (t ^ a));

            // A rotation equals b when the count is 0 or b is 0 or -1, and the first branch runs
            // then.
            if (Integer.rotateLeft(b, state & 0x1f) == b) {
                a += b + b + Integer.rotateLeft(state, a & 0x1f);
            } else {
                state ^= a;
            }

            cur.append(ch);
            // Low two bits of (rotateLeft(b, 19) + a) ^ state.
            int flag2 = (Integer.rotateLeft(b, 19) + a ^ state) & 0x3;
            boolean cut = flag2 == 0;
            if (cut) {
                acc.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            acc.add(cur.toString());
        }
        return acc;
    }

    /**
     * Folds the first 64 characters, read last to first, into one int keyed by m and seed; an
     * empty or null string returns a value built from the start state alone.
     */
    public int foldString(String s, int m) {
        int z = m ^ seed;
        int reversed = Integer.reverse(z);
        int c = 727559517;
        int a = reversed ^ 0x2b5dad5d;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = z + (z - seed ^ (Integer.lowestOneBit(a) ^ c));
            // Compares seed * a, which can wrap, with a; only the else branch shifts t by the
            // character's low five bits.
            if (seed * a >= a) {
                // Parsed as t ^ ((t ^ a) + (t with its lowest set bit cleared)).
                z = t ^ (t ^ a) + (Integer.lowestOneBit(t) ^ t);
                a -= (a + c) * 181;
            } else {
                z = t + ((a ^ c) + (t << (ch & 0x1f)));
            }

            // The character enters a on both paths here.
            a += ch ^ z;
            c -= a + z + (seed + a);
        }
        // Parsed as rotateLeft(c, 13) ^ z ^ a.
        return Integer.rotateLeft(c, 13) ^ z ^ a;
    }

    /**
     * Buckets the first 32 values in input order under keys 0 to 12, storing v ^ b. The
     * LinkedHashMap orders buckets by first use.
     */
    public Map<Integer, List<Integer>> groupByHashThirteen(int[] vals) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int a = 727559389;
        int b = bits ^ 0x2b5dacdd;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = vals[i];

            // Cases 2 and 3 fall to the default, which adds state to b.
            switch ((Integer.highestOneBit(seed) ^ b) & 3) {
                case 0:
                    b = ((state | v) ^ state & 0x359) - (a - b);
                    break;
                case 1:
                    a ^= state + a;
                    break;
                default:
                    b += state;
                    break;
            }

            // a ^ a is 0, so t = a - rotateRight(b, v & 0x1f).
            int t = a - ((a ^ a) + Integer.rotateRight(b, v & 0x1f));
            b -= seed ^ t;
            // t ^ (state ^ t) is state, so a becomes state, which this method leaves at seed.
            a = t ^ (state ^ t);

            // Sign bit cleared so that % 13 stays within 0 to 12.
            int bucket = ((Integer.rotateLeft(a, 29) ^ state ^ b) & 0x7fffffff) % 13;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(v ^ b);
        }
        return buckets;
    }

    /**
     * Counts trimmed keys tagged with a hex suffix from 0 to 1f. The key's hash reaches the tag
     * only through state, which carries between keys.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int b = 727559594;
        int a = reversed ^ 0x2b5dadaa;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int h = (k == null) ? 0 : k.hashCode();

            int step = 4;
            // The body runs with step 3, 2, 1 and 0; on the last pass rotateRight by 0 returns t,
            // so b leaves the loop as 0.
            while (step-- > 0) {
                int t = b ^ (a >> (seed & 0x1f)) - Integer.rotateRight(b, a & 0x1f);
                b = t - Integer.rotateRight(t, step & 0x1f);
            }
            // With b at 0, u is -a, so (u + a) on the next line is 0 and a keeps its value.
            int u = b ^ b - a;
            a ^= (u + a) * 263;
            b = u + Integer.rotateLeft(a, u & 0x1f);

            // Parsed as state - seed + ((h | b) ^ (b & 0x38)); this is where the key's hash
            // enters.
            state = state - seed + ((h | b) ^ b & 0x38);

            // Five bits of (rotateLeft(b, 17) - a) ^ state select the suffix.
            int idx = (Integer.rotateLeft(b, 17) - a ^ state) & 0x1F;
            String base = k == null ? "" : k.trim();
            String tag = base + Integer.toHexString(idx);

            Integer prev = map.get(tag);
            map.put(tag, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Returns the last index among the first 32 whose code equals target, or -1. target keys x at
     * the start and is also the value compared against.
     */
    public int indexOfMixed(int[] data, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverseBytes(x);
        int out = 727559632;
        int y = reversed ^ 0x2b5dadd0;
        int matchIdx = -1;
        int len = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < len; i++) {
            int val = data[i];
            int m1 = x ^ Integer.rotateLeft(y, x & 0x1f);
            // (y | y) is y, so the first term is y with the bits of 0x23c cleared.
            y = (y & 0x23c ^ (y | y)) + (m1 + val) * 175;
            x = m1 - ((val | out) ^ out & 0x6b ^ (y + y) * 559);

            // out ^ out is 0, so out is unchanged here.
            out += out ^ out;
            // x and seed stay fixed in this loop, so the three passes subtract 3 * seed * x in
            // total, wrapping on overflow.
            for (int step = 0; step < 3; step++) {
                out -= seed * x;
            }

            // Parsed as (rotateLeft(out, 9) + y) ^ x; later matches overwrite matchIdx.
            if ((Integer.rotateLeft(out, 9) + y ^ x) == target) {
                matchIdx = i;
            }
        }
        return matchIdx;
    }

    /**
     * Turns the first 64 characters, read last to first, into a string of the same length whose
     * characters lie from space (32) to underscore (95). Empty or null input gives an empty
     * string.
     */
    public String hashText(String input) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 727560076;
        int b = bits ^ 0x2b5daf8c;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] rot = new int[2];
            char ch = input.charAt(n - 1 - i);
            int q = c >> (ch & 0x1f);
            // q ^ q is 0, so p is c.
            int p = c - (q ^ q);
            // p * p wraps on overflow.
            int r = p * p;
            b += b ^ p ^ r;
            rot[0] = p ^ b;
            rot[1] = seed + a;
            for (int s = 0; s < 2; s++) {
                a ^= Integer.rotateRight(b, rot[s] & 0x1f) ^ r;
            }
            int d;
            // a - ch, which can wrap, picks whether a absorbs ch by multiplication or d is taken
            // as b + ch.
            if (a - ch >= p) {
                a = a * ch ^ a + ch;
                d = p - ((Integer.lowestOneBit(seed) ^ a) + (p - p));
            } else {
                d = b + ch;
            }
            c = d - b - (d ^ Integer.highestOneBit(seed));
            // Six mixed bits plus 32 give the output character: 0 gives a space and 33 gives 'A'.
            sb.append((char) (((Integer.rotateLeft(c, 24) ^ a ^ b) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes each of the first 32 ints into a derived value, then sorts those derived values, not
     * the inputs, ascending or descending. helper and mixer carry between elements, so each
     * derived value also depends on earlier inputs.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int base = seed;
        int bits = Integer.bitCount(base);
        int mixer = 727559876;
        int helper = bits ^ 0x2b5daec4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int raw = arr[i];
            // The low two bits of helper rotated by seed pick one of four ways to form picked.
            int strategy = Integer.rotateLeft(helper, base & 0x1f) & 3;
            int rounds = 3;
            int picked;

            switch (strategy) {
                case 0:
                    picked = (helper ^ mixer) - (Integer.bitCount(raw) ^ helper) + mixer;
                    break;
                case 1:
                    picked = mixer - (Integer.highestOneBit(helper) ^ base);
                    break;
                case 2:
                    picked = helper * mixer ^ mixer;
                    break;
                default:
                    picked = (base << (mixer & 0x1f)) + (mixer << (seed & 0x1f));
                    break;
            }

            // Parsed as ((seed | picked) ^ (picked & 0x31)) ^ ((helper | raw) ^ (helper & 0x14a))
            // ^ picked.
            int bubble = (seed | picked) ^ picked & 0x31 ^ ((helper | raw) ^ helper & 0x14a) ^ picked;
            // Three passes; each changes either bubble or helper, depending on whether sum * 797
            // reaches helper.
            do {
                int sum = base + bubble;
                if (sum * 797 >= helper) {
                    bubble ^= Integer.rotateRight(bubble, helper & 0x1f) ^ (Integer.reverse(seed) ^ bubble);
                } else {
                    helper ^= sum * 149 ^ seed * helper;
                }
            } while (--rounds > 0);

            mixer = bubble + ((Integer.lowestOneBit(helper) ^ helper) + Integer.rotateLeft(helper, bubble & 0x1f))
                    ^ Integer.rotateRight(base, raw & 0x1f);
            helper -= base ^ helper ^ mixer - seed;
            out[i] = Integer.rotateLeft(mixer, 6) ^ base ^ helper;
        }

        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < n; i++) {
            // best tracks the extreme of out[i..n-1]; the strict comparison keeps the first of
            // equal values.
            int best = i;
            int j = i + 1;
            while (j < n) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
                j++;
            }
            // Swap into place; when best is i the swap changes nothing.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Counts trimmed keys tagged with a hex suffix from 0 to 1f. x and y carry between keys, and
     * the key's hash enters only in switch cases 0, 2 and 3.
     */
    public Map<String, Integer> countAlternateKeys(String[] keys) {
        int bits = Integer.bitCount(seed);
        int x = 727559474;
        int y = bits ^ 0x2b5dad32;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int idx = 0; idx < n; idx++) {
            String k = keys[idx];
            int h = (k == null) ? 0 : k.hashCode();

            int s = x + y;
            int r = 4;
            // The body runs with r = 3, 2, 1 and 0; on the last pass y -= (y << 0) + s * 0 sets y
            // to 0.
            while (r-- > 0) {
                s -= seed + y + (x + s) * 705;
                y -= (y << (r & 0x1f)) + s * r;
            }

            // With y at 0 the shift count is 0, so this is (x - seed) ^ (s - x - s), that is (x -
            // seed) ^ -x.
            y = x - seed ^ s - x - (s << (y & 0x1f));
            switch ((Integer.reverseBytes(y) ^ y) & 3) {
                case 0:
                    x ^= (x ^ s) + (Integer.reverse(h) ^ s);
                    break;
                case 1:
                    x ^= x - x;
                    break;
                case 2:
                    y += (h | x) ^ x & 0x20c;
                    break;
                case 3:
                    s ^= seed + y + h * s;
                    break;
                default:
                    x = s - seed;
                    break;
            }

            // Null keys become the empty string before the suffix is appended.
            String key = (k == null ? "" : k.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 15) - y ^ s) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters in input order, closing a chunk when bits 1 and 2 of the
     * mixed value are both clear; joining the list restores the prefix.
     */
    public List<String> splitByFlag(String s) {
        int a = seed;
        int b = 0x2b5dad09 ^ Integer.bitCount(a);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int x = a & 0x1f;
            Integer.rotateLeft(b, x);
            for (int z = 0; z < 4; z++) {
            }
            int h = Integer.rotateLeft(b, x);

            // h already holds this rotation, so the test compares h with a.
            if (Integer.rotateLeft(b, x) != a) {
                // b ^ b ^ h is h, so b takes the rotated value.
                b ^= b ^ h;
                a -= Integer.rotateRight(b, x);
            } else {
                b -= seed ^ b;
            }

            // h - (h + b) is -b.
            int y = h - (h + b);
            int m = (Integer.bitCount(y) ^ a) - Integer.rotateLeft(b, a & 0x1f) ^ y;

            sb.append(ch);
            int v = Integer.rotateLeft(m, 14) + b ^ a;
            // The mask 0x6 tests bits 1 and 2 together.
            boolean cut = (v & 0x6) == 0;
            if (cut) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Folds the first 64 characters in input order into one int keyed by n and seed.
     */
    public int foldWithSeed(String s, int n) {
        int a = n ^ seed;
        int reversed = Integer.reverse(a);
        int c = 727559929;
        int b = reversed ^ 0x2b5daef9;
        if (s == null) {
            s = "";
        }
        int w = Math.min(s.length(), 64);

        for (int i = 0; i < w; i++) {
            char ch = s.charAt(i);
            int d = c - a;
            int t = d & 0x3d0 ^ (d | b) ^ ch;
            // k picks between two seed-based values, depending on whether t ^ b equals a.
            int k = (t ^ b) == a ? (b ^ (seed ^ a)) : (a - seed);
            for (int h = 0; h < 2; h++) {
                // Two passes, parsed as a - (rotateLeft(a, a & 0x1f) ^ (k << (k & 0x1f))).
                int m = a - (Integer.rotateLeft(a, a & 0x1f) ^ k << (k & 0x1f));
                // Parsed as (m + t) ^ (k ^ m).
                a = m + t ^ (k ^ m);
            }
            int current = seed;
            c = ((k | current) ^ k & 0x19f) + (k ^ a);
            b = (current + c) * 829 - (k + c);
        }

        // Parsed as (rotateLeft(c, 28) + b) ^ a.
        return Integer.rotateLeft(c, 28) + b ^ a;
    }

    /**
     * Mixes two ints and seed into one. The first XOR treats the arguments alike, but left also
     * picks the switch case and appears in shifts, so swapping the arguments can change the
     * result.
     */
    public int combineInts(int left, int right) {
        int p = right ^ left ^ seed;
        int q = Integer.reverse(p) ^ 0x2b5dade9;
        int t = p + ((Integer.bitCount(727559657) ^ q) + Integer.rotateRight(p, p & 0x1f));
        int current = seed;
        int r = 727559657 + (t + current) * 287;
        int d = t - (t - current - Integer.rotateRight(r, q & 0x1f));
        int rounds = 3;

        // Parsed as (q * left) & 3, one of four cases.
        switch (q * left & 3) {
            case 0:
                q += ((r | d) ^ r & 9) - (r + r) * 775;
                break;
            case 1:
                r -= q >> (left & 0x1f);
                break;
            case 2:
                r += q - seed + (Integer.reverseBytes(q) ^ d);
                break;
            default:
                r -= left ^ q ^ d + r;
                break;
        }

        // Three rounds, with rounds seen as 2, 1 and 0 inside the body.
        while (rounds-- > 0) {
            r ^= ((r | d) ^ r & 0x24b) + (q ^ r);
            q += (d ^ rounds) + ((q | rounds) ^ q & 0x2a3);
        }
        // Parsed as (rotateLeft(r, 18) + q) ^ d.
        return Integer.rotateLeft(r, 18) + q ^ d;
    }

    /**
     * Maps each of the first 64 characters, in order, to one output character from space to
     * underscore. a, b and m carry between positions, so each output depends on the characters
     * before it.
     */
    public String scrambleText(String input) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int m = 727559218;
        int b = reversed ^ 0x2b5dac32;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);

            int c = b ^ m * b;
            int k = 3;

            // Parsed as ((m | ch) ^ (m & 0x2d5)) & 3, giving 0 to 3.
            switch (((m | ch) ^ m & 0x2d5) & 3) {
                case 0:
                    c += seed + a ^ a - c;
                    break;
                case 1:
                    a = (c << (ch & 0x1f)) - Integer.rotateLeft(a, m & 0x1f);
                    break;
                case 2:
                    c -= seed ^ c ^ c + ch;
                    break;
                case 3:
                    a ^= seed * m ^ (Integer.lowestOneBit(m) ^ a);
                    break;
                default:
                    c -= (a >>> (a & 0x1f)) + m * m;
                    break;
            }

            while (k-- > 0) {
                // a ^ a is 0, so m becomes m + 2m * 151, that is m * 303, wrapping on overflow.
                m += (a ^ a) + (m + m) * 151;
                c ^= Integer.rotateLeft(a, c & 0x1f) - (m + m);
            }

            a += seed + c - Integer.rotateRight(a, ch & 0x1f);
            b = c + c * ch;
            m += b - ch + (a - b);

            // Six mixed bits plus 32 keep each output character between space and underscore.
            char mapped = (char) (((Integer.rotateLeft(m, 28) ^ a ^ b) & 0x3f) + 32);
            sb.append(mapped);
        }
        return sb.toString();
    }

    /**
     * Folds the first 64 characters, read last to first, into one int keyed by k and seed.
     */
    public int mixStringWithKey(String s, int k) {
        int a = k ^ seed;
        int reversed = Integer.reverseBytes(a);
        int m = 727559748;
        int q = reversed ^ 0x2b5dae44;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // Parsed as m ^ (rotateLeft(q, seed & 0x1f) + (highestOneBit(ch) ^ a)); 'a', code 97,
            // contributes 64.
            int v = m ^ Integer.rotateLeft(q, seed & 0x1f) + (Integer.highestOneBit(ch) ^ a);
            int current = seed;
            int v2 = v >> (current & 0x1f);
            // The case comes from the low two bits of v shifted right by seed's low five bits.
            switch (v2 & 3) {
                case 0:
                    v -= q;
                    break;
                case 1:
                    // reverseBytes on the widened char moves its code to the top byte: 'a' becomes
                    // 0x61000000.
                    a = v >> (a & 0x1f) ^ (Integer.reverseBytes(ch) ^ q);
                    break;
                case 2:
                    v += a - current - a * q;
                    break;
                default:
                    // Together these give v = (q - a) + a * q.
                    v = q - a;
                    v += a * q;
                    break;
            }
            m = v - (a << (q & 0x1f));
            a = (a >> (m & 0x1f)) - (q + q);
        }
        return Integer.rotateLeft(m, 8) ^ a ^ q;
    }

    /**
     * Folds the first 32 longs, last to first, into one long whose high word comes from a final
     * mix and whose low word is s.
     */
    public long foldLongs(long[] data) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int s = 727560022;
        int v = reversed ^ 0x2b5daf56;
        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long val = data[n - 1 - i];
            // XOR of the high and low halves, as Long.hashCode computes; 0x0000000100000002 folds
            // to 3.
            int r = (int) (val ^ val >>> 32);
            for (int j = 0; j < 4; j++) {
            }
            // Parsed as x - ((seed ^ v) + (r + x)); the data enters only here.
            int t = x - ((seed ^ v) + (r + x));
            s = v * v + t * v;
            x = t + ((v | s) ^ v & 0x1ae);
        }
        // High word (rotateLeft(s, 20) - v) ^ x, low word s read as unsigned.
        return (long) (Integer.rotateLeft(s, 20) - v ^ x) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, walking each row right to left and
     * skipping null rows.
     */
    public long foldMatrix(int[][] matrix) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int s = 727559558;
        int v = reversed ^ 0x2b5dad86;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // Null rows are skipped without changing state.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads from the end of the capped row: a 20-cell row starts at cell 15.
                int val = matrix[i][cols - 1 - j];
                // x is never reassigned in this method, so t is the same for every cell.
                int t = Integer.highestOneBit(seed) ^ x;
                // v carries from cell to cell; parsed as ((reverseBytes(v) ^ t) + (reverse(seed) ^
                // t)) ^ val.
                v = (Integer.reverseBytes(v) ^ t) + (Integer.reverse(seed) ^ t) ^ val;
                int u = t & 0x66 ^ (t | t);
                // u ^ u is 0, so s is -u.
                s = u - ((u ^ u) + (u + u));
                int k = 3;
                // Three multiplies give s = -u * v * v * v, wrapping; s is rebuilt at every cell,
                // so the returned s comes from the last cell's v.
                while (k-- > 0) {
                    s *= v;
                }
            }
        }
        return (long) (Integer.rotateLeft(s, 23) ^ x ^ v) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in input order, closing a chunk when the low two bits of the
     * mixed value are zero.
     */
    public List<String> splitOnBits(String text) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 727559580;
        int b = bits ^ 0x2b5dad9c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int shift = (ch & 0x1f);
            // Unsigned shift by the character's low five bits.
            c ^= a >>> shift;
            int d = b | c;
            Integer.reverse(c);
            // b, c and d stay fixed in this loop, so a grows by four times the same term.
            for (int k = 0; k < 4; k++) {
                a += (b & 0x234 ^ d) + (c >> (b & 0x1f));
            }
            // Parsed as (d ^ (c & 0x393)) & 3; only flag 1 rewrites c.
            int flag = (d ^ c & 0x393) & 3;

            if (flag != 0) {
                if (flag == 1) {
                    c = Integer.rotateLeft(a, shift) ^ ((c | c) ^ c & 0xb3) ^ c;
                }
            } else {
                Integer.highestOneBit(a);
            }

            // a is reset from seed and b for each character.
            a = Integer.reverseBytes(seed) ^ b;

            int check = Integer.rotateLeft(c, 30) ^ a ^ b;
            buf.append(ch);
            // A chunk closes when the low two bits of rotateLeft(c, 30) ^ a ^ b are zero.
            if ((check & 3) == 0) {
                parts.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Splits the first 64 characters, read last to first, into an array of chunks, closing one
     * when bit 1 of the mixed value is clear.
     */
    public String[] splitByBits(String text) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int p = 727560151;
        int b2 = bits ^ 0x2b5dafd7;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Reverse reading, so the chunks hold the prefix's characters in reversed order.
            char ch = text.charAt(len - 1 - i);
            int t = p ^ (seed ^ p) + ((b2 | ch) ^ b2 & 0x12d) ^ (a >>> (a & 0x1f)) + ((a | a) ^ a & 0x3dd);
            int k = 4;
            do {
                if ((Integer.bitCount(b2) ^ a) != t) {
                    t -= seed + a;
                } else {
                    a ^= Integer.rotateLeft(t, t & 0x1f) + (t ^ a);
                }
            } while (--k > 0);

            p = t + ((a >> (b2 & 0x1f)) - ((t | b2) ^ t & 0x395));

            int j = 2;
            while (j-- > 0) {
                // When seed * p <= j, b2 drops by b2 + ch and becomes -ch; otherwise it drops by a
                // mix of j, a and p.
                b2 -= seed * p <= j ? b2 + ch : Integer.highestOneBit(j) ^ a ^ (p + a) * 573;
            }
            sb.append(ch);
            int check = Integer.rotateLeft(p, 11) + b2 ^ a;
            // Bit 1 of (rotateLeft(p, 11) + b2) ^ a decides the cut.
            boolean cut = (check & 2) == 0;
            if (cut) {
                chunks.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes x with seed in one pass and returns (rotateLeft(m1, 19) + m2) ^ b.
     */
    public int mixSingle(int x) {
        int b = seed ^ x;
        int c = 0x2b5dacdd ^ Integer.bitCount(b);
        int j = 0;
        while (j < 2) {
            Integer.rotateRight(b, seed & 0x1f);
            j++;
        }
        Integer.rotateLeft(c, seed & 0x1f);
        int m1 = b * x + (Integer.highestOneBit(c) ^ c);
        int m2 = c + ((b >> (x & 0x1f)) + Integer.rotateLeft(b, c & 0x1f));
        return Integer.rotateLeft(m1, 19) + m2 ^ b;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, row by row, left to right, skipping
     * null rows.
     */
    public long foldMatrixAlt(int[][] grid) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int c = 727559927;
        int b = reversed ^ 0x2b5daef7;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int n = Math.min(row.length, 16);
            for (int col = 0; col < n; col++) {
                int val = grid[r][col];
                Integer.rotateLeft(a, a & 0x1f);
                int z = 4;
                // c is fixed in this loop, so a drops by four times the same amount.
                while (z-- > 0) {
                    a -= (c >>> (c & 0x1f)) - seed * c;
                }
                // Parsed as b -= (b | val) ^ (b & 0x367).
                b -= (b | val) ^ b & 0x367;
                // b ^ b is 0, so c grows by (seed + c) * 551.
                c += (seed + c) * 551 + (b ^ b);
                // Plus and minus bind before XOR, so this is (a - b + 174c) ^ (c + val +
                // rotateLeft(c, val & 0x1f)).
                a = a + b - (b + b) + (c + c) * 87 ^ c + val + Integer.rotateLeft(c, val & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(c, 14) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose code equals target, or -1; target also keys
     * a through seed ^ target.
     */
    public int indexOfHash(int[] arr, int target) {
        int a = seed ^ target;
        int reversed = Integer.reverseBytes(a);
        int c = 727559204;
        int b = reversed ^ 0x2b5dac24;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            b ^= a + c;
            a -= b - a;
            int pivot = seed ^ a;
            int t = b * a;
            int d = c ^ pivot + t;
            // The rotation equals d when the count is 0 or d is 0 or -1, among other bit patterns;
            // only in that case does the element's value enter d.
            if (Integer.rotateRight(d, b & 0x1f) != d) {
                b -= seed ^ a;
                a ^= b + a;
            } else {
                d = val + b - t;
            }

            c = d - (a + a ^ (Integer.reverseBytes(a) ^ d));

            int code = Integer.rotateLeft(c, 2) ^ a ^ b;
            // Later matches overwrite idx.
            if (code == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes x with seed through one branch and a fixed sequence of rounds into one int.
     */
    public int scrambleInt(int x) {
        int b = seed ^ x;
        int c = Integer.bitCount(b) ^ 0x2b5dae9e;
        // Parsed as (b ^ (c + x)) - (c + 727559838).
        int t1 = (b ^ c + x) - (c + 727559838);
        int a = seed;
        int t2;
        if ((t1 + a) * 121 >= 7) {
            t2 = c + (t1 + c);
            t1 += 727559838 << (a & 0x1f) ^ (0x2b5dae9e ^ a);
        } else {
            // t1 ^ t1 is 0, so t2 = c - 727559838 * x.
            t2 = c - (727559838 * x ^ (t1 ^ t1));
        }
        int j = t1 + (t1 * t2 + ((t1 | t2) ^ t1 & 0xce));
        Integer.rotateRight(j, a & 0x1f);
        for (int loop = 0; loop < 2; loop++) {
            // j is fixed here, so t2 gains the same amount twice.
            t2 += 727559838 - seed + (j + 727559838) * 101;
        }
        // t2 - t2 is 0, so y equals t2.
        int y = t2 ^ t2 - t2;
        return Integer.rotateLeft(727559838, 31) + (y + (((x | y) ^ y & 0x64) + (727559838 - j))) ^ j;
    }

    /**
     * Mixes the first 32 ints, with s, a and seedBase carried between elements, into derived
     * values, then insertion-sorts those values ascending or descending.
     */
    public int[] sortIntsMixed(int[] arr, boolean descending) {
        int seedBase = seed;
        int bits = Integer.bitCount(seedBase);
        int s = 727559690;
        int a = bits ^ 0x2b5dae0a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            int sum = s + (a + seedBase);
            int rotated = Integer.rotateLeft(a, seedBase & 0x1f);
            int current = seed;
            a -= rotated - (a << (current & 0x1f));
            int t = seedBase - current - (seedBase + a) * 107;
            s = sum - (a >> (t & 0x1f));

            for (int k = 0; k < 2; k++) {
                // Holds for any s >= 0; for negative s it holds only when the shift count is 0 or
                // s is -1, since an arithmetic right shift moves a negative value up toward -1.
                if (s >> (s & 0x1f) <= s) {
                    t ^= (t + val) * 597;
                } else {
                    a += (t + s) * 495 - (Integer.lowestOneBit(a) ^ a);
                }
            }

            // s - a > s holds for negative a unless the subtraction wraps, and for positive a only
            // when it wraps.
            if (s - a > s) {
                int tail = a ^ val + a + (t + s);
                a = tail - (((seed | t) ^ t & 0x262) - (tail >> (s & 0x1f)));
            } else {
                t = (t + a) * 783;
            }

            seedBase = t - (a * t ^ a + t);
            out[i] = Integer.rotateLeft(s, 13) + a ^ seedBase;
        }

        // out[0..i-1] is already ordered; key moves left past strictly larger values, or strictly
        // smaller ones when descending.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0; j--) {
                if (descending) {
                    // Stops at the first value that may stay ahead of key, which is also where the
                    // shifting ends.
                    if (out[j] >= key) break;
                } else {
                    if (out[j] <= key) break;
                }
                out[j + 1] = out[j];
            }
            // j + 1 is the gap left by the shifting, or i itself when nothing moved.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes the first 32 ints, with a0 and acc carried between elements, into derived values, then
     * selection-sorts them.
     */
    public int[] sortIntsWithSeed(int[] arr, boolean descending) {
        int a0 = seed;
        Integer.bitCount(a0);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int acc = 727560054;

        for (int i = 0; i < n; i++) {
            int s0 = arr[i];

            // Parsed as ((acc - a0) ^ (a0 >> (seed & 0x1f))) ^ s0.
            int m = acc - a0 ^ a0 >> (seed & 0x1f) ^ s0;
            int mm = Integer.rotateLeft(m, a0 & 0x1f);

            int k = 3;
            // Three rounds update a0 from m, mm and its own previous value.
            while (k-- > 0) {
                int t = a0 + (m + m - (a0 - mm));
                a0 = t - (t ^ mm);
            }

            int twice = m + m;
            int t = mm + twice * 763;
            acc = (t ^ t * t + (m - a0)) - ((m >>> (seed & 0x1f)) - twice);

            out[i] = a0 ^ Integer.rotateLeft(acc, 31) + m;
        }

        // Selection sort with the same ordering and tie rules as in sortInts.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Folds the first 32 longs, in order, into one long packed as in foldLongs.
     */
    public long foldLongPairs(long[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 727559372;
        int b = reversed ^ 0x2b5daccc;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // XOR-folds the 64-bit value into 32 bits.
            int h = (int) (v ^ v >>> 32);

            int j = 2;
            while (j-- > 0) {
                // a - a is 0, so the second option adds c - a, making a equal c.
                a += a * b >= c ? c + h : c - a + (a - a);
            }

            int[] rot = new int[3];
            b += Integer.rotateRight(a, b & 0x1f);
            rot[0] = seed ^ b;
            rot[1] = a * c;
            rot[2] = c - b;

            // Three rounds shift b left by the low five bits of each rot entry.
            for (int k = 0; k < 3; k++) {
                b = (b << (rot[k] & 0x1f)) - (Integer.lowestOneBit(seed) ^ c);
            }

            c = c * b ^ a << (seed & 0x1f);
            a = a ^ (Integer.reverse(h) ^ a ^ a * a) ^ (seed ^ c) + (b >> (h & 0x1f));
        }

        // High word (rotateLeft(c, 16) - b) ^ a, low word c read as unsigned.
        return (long) (Integer.rotateLeft(c, 16) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Builds derived values for the first 32 ints and insertion-sorts them. acc and m carry
     * between elements, and each input reaches the mix only through its low five bits, used as a
     * shift count.
     */
    public int[] sortIntsReverse(int[] arr, boolean desc) {
        int base = seed;
        int bits = Integer.bitCount(base);
        int acc = 727559319;
        int m = bits ^ 0x2b5dac97;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        int i = 0;
        while (i < n) {
            // arr[i] & 0x1f is the unsigned shift of base, so inputs 3 and 35 give the same shift.
            acc += ((base | m) ^ base & 0x322) + (base >>> (arr[i] & 0x1f));
            int t = m + (Integer.reverse(acc) ^ acc);

            switch (t * base & 3) {
                case 0:
                    t += t - base + acc * acc;
                    break;
                case 1:
                    int current = seed;
                    acc = (acc + current) * 259 ^ ((current | base) ^ base & 0x241);
                    break;
                case 2:
                    acc -= (base | t) ^ base & 0x4b;
                    break;
                default:
                    // acc - (acc - seed) is seed, so this case resets acc to seed.
                    acc -= acc - seed;
                    break;
            }

            m = t * seed;
            out[i] = Integer.rotateLeft(acc, 20) + m ^ base;
            i = i + 1;
        }

        // insertion sort (ascending or descending based on flag)
        int idx = 1;
        // Insertion sort: descending shifts past strictly smaller values, ascending past strictly
        // larger ones.
        while (idx < n) {
            int temp = out[idx];
            int prev = idx - 1;
            if (desc) {
                while (prev >= 0 && out[prev] < temp) {
                    out[prev + 1] = out[prev];
                    prev--;
                }
            } else {
                while (prev >= 0 && out[prev] > temp) {
                    out[prev + 1] = out[prev];
                    prev--;
                }
            }
            // Places temp in the gap left by the shifting.
            out[prev + 1] = temp;
            idx++;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose code equals target, or -1; target also keys
     * t through seed ^ target.
     */
    public int indexOfTarget(int[] arr, int target) {
        int t = seed ^ target;
        int reversed = Integer.reverseBytes(t);
        int x = 727560012;
        int u = reversed ^ 0x2b5daf4c;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        int i = 0;
        while (i < len) {
            int key = arr[i];
            int m1 = x + (u - t - Integer.rotateRight(x, t & 0x1f));
            int sum = t + key;
            int m2 = m1 + (m1 + m1 + sum);
            int tmp = m2 ^ m2 * key;
            x = tmp - (seed * u - ((tmp | u) ^ tmp & 0x78));
            // u ^ u is 0, so u ^= -sum.
            u ^= (u ^ u) - sum;

            int loops = 3;
            // Three rounds; t changes every round and u is recomputed from it.
            while (loops-- > 0) {
                int current = seed;
                // u ^ u cancels, so u becomes (seed * t) ^ seed.
                u ^= current * t ^ (u ^ current);
                t -= x << (t & 0x1f);
            }

            for (int k = 0; k < 4; k++) {
                // A wrapped x * t above 21 selects the XOR update; otherwise t is replaced by a
                // rotation of u.
                if (x * t > 21) {
                    t ^= (seed + u) * 81 - ((t | key) ^ t & 0x31);
                } else {
                    t = Integer.rotateRight(u, x & 0x1f);
                }
            }

            int check = Integer.rotateLeft(x, 5) + u ^ t;
            // Later matches overwrite found.
            if (check == target) {
                found = i;
            }

            i++;
        }
        return found;
    }

    /**
     * Splits the first 64 characters in order, closing a chunk when bits 1 and 2 of the mixed
     * value are clear.
     */
    public List<String> splitOnChecksum(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 727559642;
        int b = bits ^ 0x2b5dadda;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int d = a + (a ^ b);
            // d and b stay fixed here, so c gains d ^ b ^ (b - seed) twice.
            for (int k = 0; k < 2; k++) {
                c += d ^ b ^ b - seed;
            }

            int t = d ^ ((c | c) ^ c & 0x3c) - Integer.rotateLeft(c, seed & 0x1f);
            // A shift of 0 passes; otherwise c of zero or below passes and positive c fails.
            if (c >>> (b & 0x1f) >= c) {
                int e = t - (b << (c & 0x1f) ^ b - t);
                t = e - (b ^ e);
            } else {
                b -= (t ^ t) - ((b | c) ^ b & 0x22a);
            }

            a = t - Integer.rotateLeft(c, seed & 0x1f);
            // b becomes b * (1 + 2^k), where k is seed's low five bits, wrapping.
            b += b << (seed & 0x1f);

            buf.append(ch);
            int check = Integer.rotateLeft(c, 1) + b ^ a;
            // The mask 6 tests bits 1 and 2 together.
            boolean cut = (check & 6) == 0;
            if (cut) {
                parts.add(buf.toString());
                buf.setLength(0);
            }
        }

        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Maps each of the first 32 bytes to an output byte using key and seed, with w and h carried
     * between positions.
     */
    public byte[] mixBytesKeyed(byte[] data, int key) {
        int s2 = key ^ seed;
        int reversed = Integer.reverseBytes(s2);
        int w = 727559199;
        int h = reversed ^ 0x2b5dac1f;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte bt = data[i];

            int u2 = 0;
            // w and s2 don't change in this loop, so three XORs with the same term leave h as
            // after one.
            while (u2++ < 3) {
                h ^= w - s2 - (w << (s2 & 0x1f));
            }

            int t = w + h * seed;
            w = Integer.rotateLeft(t, s2 & 0x1f) ^ (t + t) * 589;
            // The byte is sign-extended before the XOR, so a negative byte flips the top 24 bits
            // of this term.
            h = Integer.rotateLeft(w, seed & 0x1f) ^ bt;
            // The cast keeps the low eight bits of (rotateLeft(w, 10) + h) ^ s2.
            out[i] = (byte) (Integer.rotateLeft(w, 10) + h ^ s2);
        }
        return out;
    }

    /**
     * Counts trimmed keys tagged with a hex suffix from 0 to 1f. seed0, x and h carry between
     * keys, and the key's hash steers the branch and feeds h.
     */
    public Map<String, Integer> countPrefixedKeys(String[] keys) {
        int seed0 = seed;
        int reversed = Integer.reverse(seed0);
        int x = 727559438;
        int h = reversed ^ 0x2b5dad0e;
        int k = (keys == null) ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        int i = 0;
        while (i < k) {
            String s = keys[i];
            int hash = (s == null) ? 0 : s.hashCode();

            x -= Integer.highestOneBit(h) ^ h;
            // seed0 - seed0 is 0, and h minus h with the bits of 0x324 cleared leaves h & 0x324,
            // so c is h & 0x324.
            int c = h + (seed0 - seed0 - ((h | h) ^ h & 0x324));
            int current = seed;
            seed0 ^= (x >>> (current & 0x1f)) + c * x;

            // Compares a wrapped product with the string's hash; the first branch also adds the
            // hash into c.
            if ((c + seed0) * 915 >= hash) {
                c += (c + hash) * 685;
                x = seed0 ^ current;
            } else {
                seed0 ^= (current | x) ^ x & 0x2ac;
            }

            int shifted = seed0 << (seed0 & 0x1f);
            h = c ^ (Integer.rotateRight(seed0, hash & 0x1f) ^ shifted);

            // Null keys become the empty string before the suffix is appended.
            String mapKey = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 3) ^ seed0 ^ h) & 0x1f);

            Integer prev = counts.get(mapKey);
            counts.put(mapKey, (prev == null) ? 1 : (prev + 1));

            i++;
        }

        return counts;
    }

    /**
     * Splits the first 64 characters in order, closing a chunk when bit 1 of the mixed value is
     * clear.
     */
    public List<String> splitOnParity(String text) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 727559647;
        int b = bits ^ 0x2b5daddf;

        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);

        List<String> pieces = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);

            int t = c - (b - a + Integer.rotateLeft(c, ch & 0x1f));
            int current = seed;
            a -= t - current;
            c = b + current;
            // reverseBytes places the char code in the top byte of this term.
            b = Integer.reverseBytes(ch) ^ c ^ Integer.rotateLeft(a, seed & 0x1f);

            cur.append(ch);
            // Bit 1 of rotateLeft(c, 19) ^ a ^ b.
            int test = (Integer.rotateLeft(c, 19) ^ a ^ b) & 2;
            boolean cut = test == 0;

            if (cut) {
                pieces.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            pieces.add(cur.toString());
        }

        return pieces;
    }

    /**
     * Runs Euclid's algorithm on the absolute values of l and r, each offset by 1 to 256 taken
     * from mixed state, and XORs the gcd with a mixed int.
     */
    public long gcdMix(int l, int r) {
        int a = l ^ r ^ seed;
        int reversed = Integer.reverse(a);
        int c = 727559887;
        int b = reversed ^ 0x2b5daecf;

        for (int k = 0; k < 2; k++) {
            c ^= Integer.rotateLeft(c, l & 0x1f) + (c ^ a);
            b = c * c;
        }

        int t1 = c + (b - c + (b ^ b));
        int d = t1 + (Integer.rotateLeft(b, t1 & 0x1f) - (seed ^ t1)) - a;

        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive, at 2147483648, and
        // adding at least 1 makes both operands at least 1, so the loop never takes a remainder by
        // zero.
        long x = Math.abs((long) l) + (a & 0xff) + 1L;
        long y = Math.abs((long) r) + (d & 0xff) + 1L;

        // Euclid's algorithm
        while (y != 0) {
            // For 12 and 18 the pairs go (12, 18), (18, 12), (12, 6), (6, 0), returning 6.
            long tmp = x % y;
            x = y;
            y = tmp;
        }

        // The int term is sign-extended to long before the XOR, so a negative term flips the upper
        // 32 bits of the gcd.
        return x ^ (a ^ Integer.rotateLeft(d, 14) - b);
    }

    /**
     * Maps each of the first 32 ints to an output, with a, b and c carried between elements.
     */
    public int[] mixIntsLinear(int[] src) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 727559320;
        int b = reversed ^ 0x2b5dac98;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] dst = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];
            int current = seed;

            if (b + current >= 1) {
                // a ^ a is 0, so a ^= c * seed.
                a ^= c * current - (a ^ a);
            } else {
                b += a >> (current & 0x1f) ^ b * a;
            }

            // c - c is 0, so t is a.
            int t = a - (c - c);
            int idx = v & 0x1f;
            c = t - c + (t >> idx);
            int shift = c & 0x1f;
            b ^= (t << shift) + (c + current) * 947;
            a = b << shift;

            switch ((c ^ b) & 3) {
                case 0:
                    a = Integer.rotateRight(b, shift) ^ Integer.rotateLeft(c, shift);
                    break;
                case 1:
                    c = a >>> (current & 0x1f);
                    break;
                case 2:
                    // c - c is 0, so c becomes the negated rotation of c.
                    c = c - c - Integer.rotateRight(c, idx);
                    break;
                case 3:
                    c ^= Integer.rotateLeft(a, current & 0x1f) - Integer.rotateRight(b, idx);
                    break;
                default:
                    c = (c & 0x291 ^ (c | b)) - (a ^ b);
                    break;
            }

            // Parsed as (rotateLeft(c, 30) + b) ^ a.
            dst[i] = Integer.rotateLeft(c, 30) + b ^ a;
        }

        return dst;
    }

    /**
     * Rescales each of the first 32 doubles, like mixDoubles, by a multiplier from 1 to 128
     * divided by |b| + 1. Here a, b and c evolve from seed alone, so the factor at each position
     * is the same for any input values.
     */
    public double[] mixDoublesScaled(double[] src) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 727559506;
        int b = reversed ^ 0x2b5dad52;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        double[] dst = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(src[i]);

            // Wrapping arithmetic on b and a only; no input value is read.
            int t1 = (seed + b) * 179 + (b + a) * 337;
            b = t1 - (Integer.highestOneBit(a) ^ c ^ a - t1);
            c = b - a ^ (b + c) * 127 ^ c;

            int round = 1;
            // Runs once.
            while (round-- > 0) {
                a -= (b + c) * 581 ^ (Integer.reverseBytes(c) ^ b);
                b = Integer.highestOneBit(a) ^ c ^ c >> (b & 0x1f);
            }

            int w = 2;
            // Two passes, with w = 2 and then w = 1.
            do {
                if (b << (w & 0x1f) != 20) {
                    c = (c + b) * 465;
                } else {
                    a += Integer.lowestOneBit(b) ^ b;
                }
            } while (--w > 0);

            // Masked 0 with b = 0 leaves the value unchanged; zero, NaN and infinities behave as
            // in mixDoubles.
            dst[i] = src[i] * (((Integer.rotateLeft(c, 21) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return dst;
    }
}
