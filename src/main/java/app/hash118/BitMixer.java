/*
 * Scrambles ints, long arrays, double arrays, strings, string maps and matrices into derived
 * values, using the public state word as the seed. Each method copies state into locals, often
 * folding it through Integer.reverse, reverseBytes or bitCount and an XOR constant. It then runs
 * fixed rounds of wrapping add, XOR, rotate and multiply steps. No method assigns state, so the
 * methods never affect one another through it, but a caller that changes state changes every later
 * output. Work is bounded before any mixing: arrays are read up to 32 elements, strings up to 64
 * chars, matrices up to 16 by 16 and generated lists up to 64 entries, with null treated as empty.
 * Long results pack one 32-bit word into the high half and mask another into the low half.
 */
package app.hash118;

import app.hash79.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of bit-level mixers: words -> scrambled word,
 * arrays -> summarized long, strings -> scrambled strings, etc.
 */
public final class BitMixer {

    /**
     * Seed that every method reads and none writes; because it is public and mutable, an outside
     * assignment changes the result of every later call.
     */
    public int state = 622236;
    /**
     * Set once in the constructor. Inside transformBytes a parameter also named salt shadows this
     * field.
     */
    public final long salt;

    /**
     * Fixes salt; state keeps its field initializer value.
     */
    public BitMixer() {
        salt = 934617278L;
    }

    /**
     * Combines two ints into one. a and b first meet as a ^ b ^ state, so swapping them leaves x
     * unchanged, but a is added again on its own further down. Arithmetic wraps modulo 2^32
     * throughout.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ state;
        int m = Integer.reverse(x) ^ 0x37b522a2;
        int t = m - ((x | m) ^ x & 0x1b4);
        int r = t + (t >> 2);
        // Four rounds, each rotating r left by its own low five bits, so the rotation distance
        // depends on the data; the shifted XOR term moves w right by the round index, 0 to 3.
        for (int i = 0; i < 4; i++) {
            int rot = Integer.rotateLeft(r, r & 0x1f);
            int w = rot ^ (934617762 + state) * 37;
            r = w ^ ((state | w) ^ w & 0x345 ^ w >>> (i & 0x1f));
        }
        int rotated = Integer.rotateLeft(r, x & 0x1f);
        int k = 934617762 + (rotated - (r + state) * 905);
        int y = x + (a + k) * 177;
        // Java precedence reads this as ((y | state) ^ (y & 0x51)) + (y + k), then XORed with
        // rotateLeft(k, 2) and with r, because & binds tighter than ^ and + binds tighter than
        // both.
        return ((y | state) ^ y & 0x51) + (y + k) ^ Integer.rotateLeft(k, 2) ^ r;
    }

    /**
     * Returns the index of the last element, among at most the first 32, whose mixed value equals
     * needle, or -1 when none does or haystack is null or empty. key, m and r carry from one
     * element to the next, so the value tested at index i also depends on every earlier element.
     */
    public int findIndex(int[] haystack, int needle) {
        int key = state ^ needle;
        int bitCount = Integer.bitCount(key);
        int m = 934618014;
        int r = bitCount ^ 0x37b5239e;
        int limit = (haystack == null) ? 0 : Math.min(haystack.length, 32);
        int best = -1;
        for (int i = 0; i < limit; i++) {
            int v = haystack[i];
            int d = (Integer.bitCount(key) ^ m) - (key + v);
            r = m ^ r;
            // Masking with 3 leaves 0 to 3, so one of the four numbered cases runs for each
            // element.
            int kind = (Integer.lowestOneBit(v) ^ m) & 3;
            switch (kind) {
                case 0:
                    d -= Integer.rotateRight(r, d & 0x1f);
                    break;
                case 1:
                    m ^= Integer.reverseBytes(v) ^ r ^ (Integer.reverse(v) ^ m);
                    break;
                case 2:
                    d += Integer.bitCount(d) ^ r;
                    break;
                case 3:
                    m -= Integer.lowestOneBit(state) ^ r;
                    break;
                default:
                    r -= Integer.rotateLeft(r, r & 0x1f) + ((m | d) ^ m & 0x1a1);
            }
            key = m ^ m ^ (d + v) * 843;
            for (int t = 0; t < 2; t++) {
                // The comparison is signed, so any negative left side takes the first branch.
                if ((Integer.reverse(m) ^ key) < 14) {
                    m -= key * m;
                } else {
                    m = key + r;
                }
            }
            // Parsed as (rotateLeft(m, 6) - r) ^ key. best is overwritten on each hit instead of
            // being returned, which is why a later match wins over an earlier one.
            if ((Integer.rotateLeft(m, 6) - r ^ key) == needle) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Hashes up to 32 longs into one long, visiting the capped prefix from its last element back
     * to index 0, so reordering the input changes the result. A null or empty array skips the loop
     * and returns a value derived from state alone.
     */
    public long hashLongs(long[] input) {
        int key = state;
        int reverseBytes = Integer.reverseBytes(key);
        int z = 934617301;
        int m = reverseBytes ^ 0x37b520d5;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long raw = input[limit - 1 - idx];
            // Folds the long into an int by XORing its halves: for raw = 0x0000000500000003, raw
            // >>> 32 is 5, and the low word becomes 3 ^ 5 = 6.
            int part = (int) (raw ^ raw >>> 32);
            // Signed comparison; the branch taken decides whether z or key advances in this step.
            if ((m ^ key) <= z) {
                z = z - (((z | m) ^ z & 0x287) - (Integer.reverse(m) ^ m)) - (state + key);
            } else {
                key = Integer.rotateLeft(key, part & 0x1f);
            }
            for (int loop = 0; loop < 2; loop++) {
                m += (z + m) * 275 - (key ^ z);
                key -= (Integer.reverse(m) ^ z) + ((state | z) ^ z & 0x395);
            }
            key = key - (z + m - (m ^ key)) + (state + z - ((z | m) ^ z & 0x2af));
            m -= (Integer.highestOneBit(m) ^ z) + (z - m);
        }
        // The high 32 bits are rotateLeft(z, 30) ^ key ^ m and the low 32 bits are z. Because &
        // binds tighter than ^, the mask applies to z alone, and the two halves never overlap.
        return (long) (Integer.rotateLeft(z, 30) ^ key ^ m) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Same shape as hashLongs, but it walks the capped prefix forward from index 0 and ends with
     * (rotateLeft(z, 22) + y) ^ x as the high word over z as the low word.
     */
    public long digestLongs(long[] values) {
        int x = state;
        int reverse = Integer.reverse(x);
        int z = 934617951;
        int y = reverse ^ 0x37b5235f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long raw = values[idx];
            int part = (int) (raw ^ raw >>> 32);
            int dbl = x + x;
            // Counts iter down from 3 to 0. On each pass the signed test either grows x by its bit
            // count XOR dbl or advances dbl.
            for (int iter = 3; iter >= 0; iter--) {
                if ((x ^ iter) >= iter) {
                    x += Integer.bitCount(x) ^ dbl;
                } else {
                    dbl += Integer.rotateLeft(dbl, x & 0x1f) + (y + dbl) * 651;
                }
            }
            int mix = x + ((y << (x & 0x1f)) - (dbl - x));
            y = y + y - ((y | dbl) ^ dbl & 0x103);
            // Parsed as dbl - ((dbl - part) ^ (lowestOneBit(mix) ^ dbl)); this is the step where
            // the folded input word enters z.
            z = dbl - (dbl - part ^ (Integer.lowestOneBit(mix) ^ dbl));
            x = ((mix | y) ^ y & 0x160) + (state + mix) * 707;
        }
        return (long) (Integer.rotateLeft(z, 22) + y ^ x) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Maps one int to another, seeded by input ^ state; the wrap-around in products and sums is
     * part of the mixing.
     */
    public int scramble(int input) {
        int token = input ^ state;
        int a = Integer.reverseBytes(token) ^ 0x37b521c7;
        Integer.highestOneBit(934617543);
        for (int turns = 0; turns < 2; turns++) {
            a ^= Integer.bitCount(token) ^ token ^ (a + 934617543) * 617;
        }
        // a + a * a wraps silently. With a = 3 it is 12; for large a only the low 32 bits survive.
        int sq = a + a * a;
        int x = sq - (934617543 + sq) * 471;
        for (int left = 4; left > 0; left--) {
            if ((Integer.reverse(x) ^ 0x37b521c7) <= token) {
                token -= state + token;
            } else {
                token += token >>> (token & 0x1f);
            }
        }
        // Parsed as rotateLeft(literal, 7) ^ (rotateLeft(literal, 14) + x), so the input reaches
        // the result through x.
        return Integer.rotateLeft(934617543, 7) ^ Integer.rotateLeft(934617543, 14) + x;
    }

    /**
     * Returns a new array of min(length, 32) doubles. Each sample is multiplied by a factor from 1
     * to 128 and divided by abs(y) + 1. Only the low 32 bits of each sample's IEEE bit pattern
     * feed the mixing, and null yields an empty array.
     */
    public double[] scaleDoubles(double[] samples) {
        int x = state;
        int reverse = Integer.reverse(x);
        int h = 934617927;
        int y = reverse ^ 0x37b52347;
        int limit = samples == null ? 0 : Math.min(samples.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int part = (int) Double.doubleToLongBits(samples[i]);
            int m = x ^ ((y | y) ^ y & 0x27);
            // Three rounds with left = 2, 1, 0; in the last round the h * left term is zero.
            for (int left = 2; left >= 0; left--) {
                int n = y ^ (Integer.highestOneBit(h) ^ m) + (Integer.highestOneBit(y) ^ h);
                y = n - (state + n - h * left);
            }
            x = m - (state ^ h);
            y = x + x - ((m << (y & 0x1f) ^ h * m | x) ^ x & 0x3e4);
            h ^= y - part - Integer.rotateLeft(y, y & 0x1f);
            // The low seven bits give 0 to 127, and adding 1 gives 1 to 128. The divisor is at
            // least 1, so it is never zero. If the masked bits are 5 and y is -3, the result is
            // sample * 6 / 4. NaN and infinite samples pass through by IEEE rules.
            out[i] = samples[i] * (((Integer.rotateLeft(h, 1) ^ x ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Produces a list whose length is n clamped to 0..64, so a negative n yields an empty list and
     * n = 100 yields 64 entries. n also seeds key through state ^ n, so the entries depend on n
     * and not only on their position.
     */
    public List<Long> generateSequence(int n) {
        int key = state ^ n;
        Integer.reverse(key);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        int acc = 934617407;
        for (int i = 0; i < limit; i++) {
            Integer.lowestOneBit(state);
            int rot = Integer.rotateRight(acc, key & 0x1f);
            int j = 4;
            // Runs four times, with j = 4, 3, 2, 1. The signed test acc - rot <= 30 chooses
            // between multiplying acc and reducing key.
            do {
                if (acc - rot <= 30) {
                    acc *= key;
                } else {
                    key -= acc + key;
                }
            } while (--j > 0);
            // rot * i is masked to 0..3, and values 2 and 3 both fall to the default branch. With
            // i = 0 the product is 0, so the first entry always takes case 0.
            int path = rot * i & 3;
            switch (path) {
                case 0:
                    acc += rot + rot;
                    break;
                case 1:
                    acc += acc - key + (Integer.highestOneBit(i) ^ acc);
                    break;
                default:
                    rot ^= rot >> (key & 0x1f);
                    break;
            }
            key ^= ((acc | rot) ^ acc & 0x151) + (state ^ rot);
            // Packs (key ^ (rotateLeft(acc, 17) - rot)) as the high word over acc as the low word,
            // boxed into the list.
            out.add(Long.valueOf((long) (key ^ Integer.rotateLeft(acc, 17) - rot) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes up to 32 longs from the last element back. Inside the loop, seed and s are computed
     * from state and literals only, so the data reaches the result only through o.
     */
    public long hashLongsAlt(long[] data) {
        int s = state;
        int o = Integer.reverseBytes(s) ^ 0x37b521ae;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = data[limit - 1 - i];
            // Folds the long by XORing its upper and lower halves, as hashLongs does.
            int low = (int) (v ^ v >>> 32);
            int rounds = 1;
            while (rounds > 0) {
                rounds = rounds - 1;
            }
            int seed = Integer.bitCount(934617518) ^ 0x37b521ae;
            // Each step subtracts low ^ o from a fixed term, so o chains every folded element in
            // order.
            o = ((seed | 0x37b521ae) ^ seed & 0x158) - (low ^ o);
            s = (934617518 >>> (state & 0x1f)) - (seed + seed) + seed;
        }
        // The high word mixes the literal, s and o; the low word is the literal itself.
        return (long) (Integer.rotateLeft(934617518, 21) ^ s ^ o) << 32 ^ 934617518 & 0xffffffffL;
    }

    /**
     * Mixes a, b and state, then runs Euclid's algorithm on abs(a) and abs(b), each raised by a
     * mixed amount, and XORs the resulting gcd with further mixing.
     */
    public long gcdMix(int a, int b) {
        int t = a ^ b ^ state;
        int o = 0x37b521c6 ^ Integer.reverseBytes(t);
        int s = o * state;
        int sum = t + o;
        // sum * 515 masked to 0..3 selects which of s, t or o is disturbed before the shared
        // steps.
        int lop = sum * 515 & 3;
        switch (lop) {
            case 0:
                s -= sum ^ s - t;
                break;
            case 1:
                s -= (s + state) * 529;
                break;
            case 2:
                t += o - s;
                break;
            case 3:
                s ^= (t + s) * 943;
                break;
            default:
                o += sum * 793 ^ s + a;
        }
        int mix = o ^ (state + t) * 839;
        int guard = s | a;
        for (int loop = 0; loop < 4; loop++) {
            // (t | t) ^ t & 0x2de equals t with bits 0x2de cleared; that value is added to mix
            // four times.
            mix += (t | t) ^ t & 0x2de;
        }
        int step = mix + (((t | s) ^ t & 0x317) + (mix << (t & 0x1f)));
        int spread = t - ((step ^ s) + (Integer.highestOneBit(step) ^ t));
        int peak = s - spread - (guard ^ s & 0x2f6);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, at 2^31. Adding 0 to
        // 255 plus 1 makes both operands at least 1, so the loop below never starts from a zero
        // operand and always ends.
        long absA = Math.abs((long) a) + (spread & 0xff) + 1L;
        long absB = Math.abs((long) b) + (s & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long prev = absA;
            absA = absB;
            // Trace for operands 12 and 18: the pairs go (12,18), (18,12), (12,6), (6,0), so prev
            // holds 6, the gcd, when absA reaches 0.
            if (absA == 0L) {
                // The int term is sign-extended to long before the XOR, so a negative value also
                // flips all 32 high bits of the gcd; inside it, + binds first, giving spread ^
                // (rotateLeft(s, 23) + peak).
                return prev ^ (spread ^ Integer.rotateLeft(s, 23) + peak);
            }
            absB = prev % absA;
        }
    }

    /**
     * Feeds raw through twistInt of a fresh HashMixer10, then mixes the twisted value with state
     * over three rounds.
     */
    public int mixViaHelper(int raw) {
        HashMixer10 mixer = new HashMixer10();
        int twisted = mixer.twistInt(raw);
        int t = state ^ twisted;
        int bitCount = Integer.bitCount(t);
        int m2 = 934617774;
        int m = bitCount ^ 0x37b522ae;
        int step = 3;
        do {
            // m * step wraps and the test is signed; the loop runs with step = 3, 2, 1.
            if (m * step >= m2) {
                m = m & 0x310 ^ (state | m) ^ m2 + twisted;
            } else {
                m2 = m2 + t - (m2 - m2);
            }
        } while (--step > 0);
        int sum = m2 + (m * twisted + (m + m) * 785);
        int diff = sum - ((twisted ^ sum) + (m - m));
        // Parsed as t ^ ((m + state) * 187 + rotateRight(diff, state & 0x1f)) ^ (rotateLeft(diff,
        // 18) - m).
        return t ^ (m + state) * 187 + Integer.rotateRight(diff, state & 0x1f) ^ Integer.rotateLeft(diff, 18) - m;
    }

    /**
     * Has the same output contract as scaleDoubles: min(length, 32) entries, each input times 1 to
     * 128 divided by abs(a) + 1, and an empty array for null. s, a and b chain across elements, so
     * each factor depends on the element's position.
     */
    public double[] transformDoubles(double[] input) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int b = 934617491;
        int a = bitCount ^ 0x37b52193;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(input[i]);
            s = (s + b) * 909;
            int seed = a - (Integer.bitCount(state) ^ b);
            int budget = 4;
            // Four rounds, with budget = 4 down to 1. s * state wraps, and the signed test decides
            // which update b gets.
            do {
                if (s * state > budget) {
                    b -= seed - state - ((s | seed) ^ s & 0x30d);
                } else {
                    b ^= ((s | budget) ^ s & 0x3d8) + Integer.rotateRight(s, s & 0x1f);
                }
            } while (--budget > 0);
            a = seed + (Integer.rotateRight(seed, s & 0x1f) + (b + s));
            // The scale factor uses the low seven bits of rotateLeft(b, 8) ^ s ^ a; the divisor
            // abs(a) + 1 is at least 1.
            out[i] = input[i] * (((Integer.rotateLeft(b, 8) ^ s ^ a) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index, among at most the first 32 elements, whose mixed value equals query,
     * or -1. key, tag and other carry across elements, so the test at each index builds on earlier
     * steps.
     */
    public int findIndexAlt(int[] data, int query) {
        int key = state ^ query;
        int reverse = Integer.reverse(key);
        int other = 934617547;
        int tag = reverse ^ 0x37b521cb;
        int max = data == null ? 0 : Math.min(data.length, 32);
        int result = -1;
        for (int i = 0; i < max; i++) {
            int v = data[i];
            int base = key - (key ^ key);
            tag = (tag | base) ^ base & 0xfd;
            for (int iter = 1; iter > 0; iter--) {
                if ((base + other) * 903 != 7) {
                    other -= base - tag;
                } else {
                    other = tag ^ tag;
                }
            }
            int budget = 4;
            // Four rounds. v affects this element only through the rotation distance in the first
            // branch.
            do {
                if (base * state > budget) {
                    tag += (other >> (state & 0x1f)) + Integer.rotateLeft(other, v & 0x1f);
                } else {
                    other = Integer.reverse(other) ^ base;
                }
            } while (--budget > 0);
            key = base ^ other >>> (base & 0x1f);
            // Parsed as rotateLeft(other, 25) ^ key ^ tag; a later hit replaces an earlier one.
            if ((Integer.rotateLeft(other, 25) ^ key ^ tag) == query) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Turns up to the first 64 chars of s into a string of the same capped length, treating null
     * as empty. Each char enters only through ch & 0x1f, used as a shift distance, while key, tail
     * and r chain from char to char.
     */
    public String scrambleString(String s) {
        int key = state;
        int reverseBytes = Integer.reverseBytes(key);
        int tail = 934617972;
        int r = reverseBytes ^ 0x37b52374;
        if (s == null) {
            s = "";
        }
        int max = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = s.charAt(i);
            r = (r ^ (key + tail) * 233) - (key >> (state & 0x1f));
            int tmp = tail - (key >>> (ch & 0x1f) ^ Integer.rotateRight(key, key & 0x1f));
            tail = tmp ^ Integer.rotateRight(key, tmp & 0x1f);
            int round = 2;
            do {
                int step = key - tail * key;
                key = step + (tail ^ step);
            } while (--round > 0);
            // The low six bits plus 32 give codes 32 to 95, so every output char is printable
            // ASCII from space to underscore; masked bits of 0x21 give 65, which is A.
            sb.append((char) (((Integer.rotateLeft(tail, 20) - r ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 32 longs from the last element back, packing (rotateLeft(t, 9) - a) ^ k over t.
     */
    public long hashLongsB(long[] values) {
        int k = state;
        int reverseBytes = Integer.reverseBytes(k);
        int t = 934617572;
        int a = reverseBytes ^ 0x37b521e4;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long larger = values[limit - 1 - i];
            int part = (int) (larger ^ larger >>> 32);
            // t ^ t cancels, so pre is t + (t + a) * 85 with wrap-around.
            int pre = t + (t ^ t ^ (t + a) * 85);
            int mask = k & 0x1f;
            // mask is the low five bits of k and is shared by this rotation and the rotateRight
            // below; the comparison is signed.
            if (Integer.rotateLeft(a, mask) <= pre) {
                a ^= a - state - (a + k);
                k ^= (k | a) ^ k & 0x28;
            } else {
                a ^= Integer.rotateRight(pre, mask);
            }
            int sweep = ((a | a) ^ a & 0x7a) + ((k | a) ^ a & 0x121);
            // The folded element part enters here, through a ^ part.
            int match = sweep + ((a ^ part) + (sweep ^ a));
            int swirl = a - match;
            int folded = match - match + (swirl ^ swirl);
            t = folded ^ Integer.rotateRight(folded, state & 0x1f);
            k = match * state;
        }
        return (long) (Integer.rotateLeft(t, 9) - a ^ k) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Returns the last index, among at most the first 32 keys, whose mixed value equals wanted, or
     * -1. x starts as state ^ wanted, so wanted shapes the mixing as well as the final comparison.
     */
    public int indexOfKey(int[] keys, int wanted) {
        int x = state ^ wanted;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 934617732;
        int y = reverseBytes ^ 0x37b52284;
        int total = keys == null ? 0 : Math.min(keys.length, 32);
        int info = -1;
        for (int i = 0; i < total; i++) {
            int k = keys[i];
            int p = y ^ Integer.rotateLeft(z, state & 0x1f);
            // x * p masked to 0..3 chooses one of four updates to x.
            switch (x * p & 3) {
                case 0:
                    // Parsed as x += (k + p) ^ (p ^ k); this case is the only place where the
                    // element k enters the mixing.
                    x += k + p ^ (p ^ k);
                    break;
                case 1:
                    x += p >> (z & 0x1f);
                    break;
                case 2:
                    x = Integer.rotateRight(x, z & 0x1f);
                    break;
                case 3:
                    x ^= state * p + ((x | p) ^ x & 0x17d);
                    break;
                default:
                    p += Integer.reverse(x) ^ x;
                    break;
            }
            int w = z ^ (z + p) * 345 - (z + x);
            z = w ^ p * w;
            y = p - (p >> (p & 0x1f) ^ (Integer.bitCount(p) ^ z));
            int sh = z & 0x1f;
            // Subtracts z shifted left and z shifted right, both by the same five-bit amount sh.
            x = x - (z << sh) - (z >>> sh);
            // Parsed as (rotateLeft(z, 19) - y) ^ x.
            if ((Integer.rotateLeft(z, 19) - y ^ x) == wanted) {
                info = i;
            }
        }
        return info;
    }

    /**
     * Hashes at most a 16 by 16 corner of the matrix in row-major order. Null rows are skipped and
     * each row is read up to its own length, so ragged rows work; a null matrix gives a result
     * derived from state alone.
     */
    public long hashMatrix(int[][] matrix) {
        int k = state;
        int bitCount = Integer.bitCount(k);
        int scale = 934618226;
        int sign = bitCount ^ 0x37b52472;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = matrix[r][c];
                int t = scale - (scale * k - (sign + k));
                int dbl = t + t;
                switch (dbl & 3) {
                    case 0:
                        t += Integer.rotateRight(k, t & 0x1f) ^ ((state | t) ^ t & 0x173);
                        break;
                    case 1:
                        t += sign * t ^ dbl;
                        break;
                    case 2:
                        break;
                    case 3:
                        sign ^= (t + value) * 317 + (sign >>> (value & 0x1f));
                        break;
                    default:
                        Integer.lowestOneBit(k);
                }
                k = sign ^ state;
                // scale is rebuilt for each cell from t, sign and state, then multiplied by 51
                // with wrap-around.
                scale = (t + ((t << (state & 0x1f)) + (sign + state) * 711) + state) * 51;
                sign -= Integer.lowestOneBit(sign) ^ k;
            }
        }
        // Packs rotateLeft(scale, 25) ^ k ^ sign as the high word over scale as the low word.
        return (long) (Integer.rotateLeft(scale, 25) ^ k ^ sign) << 32 ^ scale & 0xffffffffL;
    }

    /**
     * Returns the last index, among at most the first 32 items, whose mixed value equals query, or
     * -1. y and v evolve from state and query alone, one step per element, so the element value
     * cur enters only the comparison below.
     */
    public int lastIndexOfMatch(int[] items, int query) {
        int y = Integer.reverse(state ^ query) ^ 0x37b5242c;
        int count = items == null ? 0 : Math.min(items.length, 32);
        int best = -1;
        for (int i = 0; i < count; i++) {
            int cur = items[i];
            int base = 934618156 + y;
            int v = (base * 61 ^ base * 413) + base * 739;
            // Runs once, with idx = 1.
            for (int idx = 1; idx > 0; idx--) {
                y -= y - 934618156 + (Integer.reverseBytes(y) ^ y);
                v += Integer.reverseBytes(state) ^ y;
            }
            // Parsed as ((cur + y) * 533 + (v + y) * 639) ^ v ^ (rotateLeft(literal, 5) + y).
            if (((cur + y) * 533 + (v + y) * 639 ^ v ^ Integer.rotateLeft(934618156, 5) + y) == query) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Like gcdMix: mixes a, b and state, takes the gcd of abs(a) and abs(b), each raised by 1 to
     * 256, and XORs the gcd with the mixing words.
     */
    public long gcdLong(int a, int b) {
        int key = a ^ b ^ state;
        int reverseBytes = Integer.reverseBytes(key);
        int r = 934617523;
        int s = (reverseBytes ^ 0x37b521b3) - ((key + key) * 727 - (Integer.bitCount(state) ^ 0x37b521b3));
        int base = key - (key - 934617523);
        // Two passes, with ball = 1 then 0, so lowestOneBit(ball) is 1 then 0.
        for (int ball = 1; ball >= 0; ball--) {
            if ((Integer.lowestOneBit(ball) ^ base) < s) {
                r = s << (s & 0x1f);
            } else {
                r ^= s;
            }
        }
        int sum = s + (r + a + (state + base) * 343);
        int mix0 = base ^ (r << (r & 0x1f)) - r * base;
        int mix;
        // r * r wraps and the comparison is signed, so this branch choice is not a plain magnitude
        // test on r.
        if (r * r < sum) {
            sum ^= (sum | r) ^ sum & 0x177;
            mix = mix0 ^ sum * r;
        } else {
            mix = (sum + a) * 719;
        }
        // mix & 0xff and r & 0xff add 0 to 255, plus 1, so g0 and h0 are at least 1 and the loop
        // ends; long widening keeps abs(Integer.MIN_VALUE) positive.
        long g0 = Math.abs((long) a) + (mix & 0xff) + 1L;
        long h0 = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long prev = g0;
            g0 = h0;
            // When g0 becomes 0, prev holds the gcd. For 4 and 6 the pairs go (4,6), (6,4), (4,2),
            // (2,0), and prev is 2.
            if (g0 == 0L) {
                // The int term is sign-extended before the XOR, so a negative value flips the high
                // bits of the gcd as well.
                return prev ^ (mix ^ Integer.rotateLeft(r, 1) ^ sum);
            }
            h0 = prev % g0;
        }
    }

    /**
     * Returns min(length, 32) longs in which out[i] is the XOR of the packed words of elements 0
     * through i, so each entry extends the previous one; null gives an empty array.
     */
    public long[] expandToLongs(int[] src) {
        int s = state;
        int b = 0x37b5219c ^ Integer.reverse(s);
        int limit = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = src[i];
            // The shift distance comes from state, not from b; the signed test decides whether b
            // is re-derived from s before use.
            if (b << (state & 0x1f) > s) {
                b = Integer.rotateRight(s - b, b & 0x1f);
            }
            int p = b * b ^ v;
            int m = (b | state) ^ b & 0x3ce;
            s = (state ^ m ^ Integer.rotateLeft(b, p & 0x1f)) + m;
            // Packs rotateLeft(p, 3) ^ s ^ b over p and XORs the result into the running acc.
            acc ^= (long) (Integer.rotateLeft(p, 3) ^ s ^ b) << 32 ^ p & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same contract as scaleDoubles: min(length, 32) outputs, each input times 1 to 128 divided by
     * abs(base) + 1, and an empty array for null. Only the low 32 bits of each input's bit
     * pattern, held in low, feed the mixing.
     */
    public double[] mixDoubles(double[] source) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int val = 934618166;
        int base = bitCount ^ 0x37b52436;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int low = (int) Double.doubleToLongBits(source[i]);
            Integer.reverse(s);
            // s and base stay fixed inside this loop, so with wrap-around it amounts to val += 3 *
            // s * base.
            for (int op = 0; op < 3; op++) {
                val += s * base;
            }
            int diff = base + (val - base);
            for (int op = 0; op < 3; op++) {
                // diff ^= highestOneBit(s) ^ diff sets diff to highestOneBit(s), because the two
                // diff terms cancel; s then changes before the next round.
                diff ^= Integer.highestOneBit(s) ^ diff;
                s -= val ^ s;
            }
            s -= diff * diff;
            int t = diff ^ diff - state;
            base = t - ((t ^ low) + (s ^ s)) - Integer.rotateLeft(val, low & 0x1f);
            // The scale factor comes from the low seven bits of (rotateLeft(val, 25) + base) ^ s;
            // the divisor is at least 1.
            out[i] = source[i] * (((Integer.rotateLeft(val, 25) + base ^ s) & 0x7f) + 1.0) / (Math.abs((double) base) + 1.0);
        }
        return out;
    }

    /**
     * Maps one int through state-seeded mixing; n enters through key = state ^ n and again in
     * merged.
     */
    public int mixInt(int n) {
        int key = state ^ n;
        int reverse = Integer.reverse(key);
        int alt = 934617455;
        int seed = reverse ^ 0x37b5216f;
        for (int idx = 0; idx < 3; idx++) {
            if (alt - alt > idx) {
                seed ^= seed - seed ^ (Integer.bitCount(seed) ^ key);
            } else {
                alt += key ^ alt;
            }
        }
        // With wrap-around, merged = 2 * alt - state - key + n.
        int merged = alt + (alt - state - (key - n));
        // Parsed as (((seed + merged) ^ (seed >>> sh)) + merged) ^ rotateLeft(merged - (merged >>>
        // sh), 11) ^ seed, where sh = state & 0x1f.
        return (seed + merged ^ seed >>> (state & 0x1f)) + merged
                ^ Integer.rotateLeft(merged - (merged >>> (state & 0x1f)), 11) ^ seed;
    }

    /**
     * Splits up to the first 64 chars of s into consecutive pieces, with split points chosen by
     * the mixing words. Each char goes into exactly one piece, no piece is empty, and joining the
     * pieces gives back the capped prefix; null or empty input gives an empty array.
     */
    public String[] splitString(String s) {
        int mixed = state;
        int bitCount = Integer.bitCount(mixed);
        int up = 934617962;
        int m = bitCount ^ 0x37b5236a;
        if (s == null) {
            s = "";
        }
        int cap = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = s.charAt(i);
            int shifted = up - (m - state);
            int next;
            if ((m + m) * 585 < mixed) {
                mixed ^= Integer.rotateRight(m, ch & 0x1f);
                next = m + (state + m) * 227;
            } else {
                next = (m >>> (state & 0x1f)) - (shifted ^ shifted);
            }
            up = shifted - (next - ch);
            m = next ^ mixed - ch + next * next;
            mixed = ((up | up) ^ up & 0x8c) - (up - m);
            cur.append(ch);
            // A piece closes after the current char when the low two bits of the mix are 0; the
            // char is already appended, so the piece is never empty.
            if (((Integer.rotateLeft(up, 7) ^ mixed ^ m) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last piece when the capped text did not end on a split point.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes two ints. x is seeded with a ^ b ^ state, and a is also subtracted on its own in the
     * first branch.
     */
    public int mixPairAlt(int a, int b) {
        int x = b ^ a ^ state;
        int t = Integer.reverse(x) ^ 0x37b52113;
        int u = 0x37b52113 ^ x + t;
        // Two rounds, with h = 2, 1; the signed test decides whether x or u is adjusted.
        for (int h = 2; h > 0; h--) {
            if ((Integer.reverse(u) ^ u) < t) {
                x -= a;
            } else {
                u -= x + state - (t - state);
            }
        }
        // t ^ t is 0, so v is x - (t << (state & 0x1f)).
        int v = x + (t ^ t) - (t << (state & 0x1f));
        // Parsed as (rotateLeft(u, 21) + t) ^ v.
        return Integer.rotateLeft(u, 21) + t ^ v;
    }

    /**
     * Hashes up to 32 longs from the last element back, packing (rotateLeft(t, 10) + a) ^ k over
     * t.
     */
    public long hashLongsC(long[] data) {
        int k = state;
        int reverseBytes = Integer.reverseBytes(k);
        int t = 934617979;
        int a = reverseBytes ^ 0x37b5237b;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long v = data[limit - 1 - idx];
            int chunk = (int) (v ^ v >>> 32);
            // Four rounds before the folded chunk is used; the rotation distance comes from t and
            // the comparison is signed.
            for (int pass = 0; pass < 4; pass++) {
                if (Integer.rotateLeft(a, t & 0x1f) > t) {
                    k ^= (a + a) * 919;
                } else {
                    a = k + k + a * t;
                }
            }
            t += Integer.rotateRight(k, t & 0x1f) + (k + t) * 773;
            a = (a ^ (t ^ k)) + (t ^ state);
            // The folded chunk enters here, XORed with a and with a state-dependent mask term.
            k -= chunk ^ a ^ ((state | t) ^ t & 0x319);
        }
        return (long) (Integer.rotateLeft(t, 10) + a ^ k) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Counts the first 32 values under derived keys. Each key is the trimmed string, or the empty
     * string for null, followed by a hex suffix from 0 to 1f. The suffix comes from mixing words
     * that advance with every element, so equal strings at different positions can land under
     * different keys. LinkedHashMap keeps the keys in first-insertion order.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int key = state;
        int p = 0x37b52461 ^ Integer.bitCount(key);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> amount = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String t = values[i];
            if (t != null) {
                t.hashCode();
            }
            // (p | p) ^ p & 0x361 equals p with bits 0x361 cleared.
            int h = key + p + ((p | p) ^ p & 0x361);
            int idx = key + key & 3;
            switch (idx) {
                case 0:
                    p = Integer.reverseBytes(state) ^ h;
                    break;
                case 1:
                    key -= h - key;
                    break;
                default:
                    h += Integer.highestOneBit(h) ^ h;
            }
            for (int loop = 0; loop < 2; loop++) {
                if (Integer.rotateLeft(p, p & 0x1f) >= key) {
                    p ^= h >>> (state & 0x1f);
                } else {
                    p -= Integer.rotateRight(p, key & 0x1f);
                }
            }
            int j = h + (h + p) * 419;
            p += Integer.bitCount(key) ^ j;
            String name = values[i] == null ? "" : values[i].trim();
            // Masking with 0x1f keeps the suffix in 0..31, so toHexString adds one or two digits:
            // 5 appends 5 and 26 appends 1a.
            String key2 = name + Integer.toHexString((Integer.rotateLeft(j, 2) + p ^ key) & 0x1f);
            Integer prev = amount.get(key2);
            // A missing key starts at 1; an existing count goes up by one.
            int neu = prev == null ? 1 : prev + 1;
            amount.put(key2, neu);
        }
        return amount;
    }

    /**
     * Hashes up to 32 longs in forward order, packing (rotateLeft(z, 26) - seed) ^ h over z.
     */
    public long hashLongsD(long[] values) {
        int h = state;
        int x = Integer.bitCount(h);
        int z = 934618085;
        int seed = x ^ 0x37b523e5;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < lim; i++) {
            long w = values[i];
            // Folds the long by XORing its two halves.
            int r = (int) (w ^ w >>> 32);
            int scaled = seed - (h * r ^ Integer.rotateLeft(z, r & 0x1f));
            int acc = z + (h - r ^ (Integer.reverse(h) ^ scaled));
            seed = scaled + (state + acc);
            z = acc + (r * seed + ((h | seed) ^ h & 0x14e));
            // highestOneBit(z) ^ z clears the top set bit of z; the signed comparison with z
            // decides how h and seed are updated.
            if ((Integer.highestOneBit(z) ^ z) <= z) {
                h -= seed * state + (z << (state & 0x1f));
                seed = (z | state) ^ z & 0x1ea;
            } else {
                h ^= h ^ seed ^ (state ^ seed);
            }
        }
        return (long) (Integer.rotateLeft(z, 26) - seed ^ h) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Copies input into a new insertion-ordered map. Each key becomes prefix, then the key's
     * String.valueOf text, then a mixed hex suffix, and each value becomes its string form. Null
     * input gives an empty map and a null prefix becomes empty, while null keys and values become
     * the text null. If two entries produce the same new key, the later one overwrites the
     * earlier.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int rot = Integer.reverseBytes(state);
        int h = 934617740;
        int tag = rot ^ 0x37b5228c;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Order follows input.entrySet(), and tag and h carry from entry to entry, so the suffix
        // depends on each entry's position as well as on its key.
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Only the key's String.hashCode enters the mixing.
            int hc = k.hashCode();
            int lift = Integer.rotateLeft(h, state & 0x1f);
            for (int loop = 0; loop < 2; loop++) {
                if ((Integer.lowestOneBit(h) ^ h) == 29) {
                    lift -= lift - lift ^ lift >> (hc & 0x1f);
                } else {
                    tag -= (h + loop) * 565;
                }
            }
            tag -= hc ^ tag;
            int mm = lift + state * tag;
            h = Integer.bitCount(h) ^ tag;
            // The suffix is (rotateLeft(h, 5) - tag) ^ mm, written in hex.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 5) - tag ^ mm), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(length, 32) longs in which each out[idx] is the previous entry minus this
     * element's packed word, so the entries form a running difference from 0; long arithmetic
     * wraps.
     */
    public long[] mixToLongs(int[] input) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int k = 934617470;
        int t = bitCount ^ 0x37b5217e;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[limit];
        long acc2 = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int v = input[idx];
            acc = acc - (k << (t & 0x1f)) ^ (t ^ t);
            Integer.lowestOneBit(state);
            int cursor = 0;
            while (cursor < 2) {
                cursor++;
            }
            // Parsed as (k | v) ^ (k & 0x67); here and in bias the element v first enters.
            int mark = (k | v) ^ k & 0x67;
            int bias = mark + ((state + k) * 181 ^ mark * mark);
            for (int tail = 2; tail > 0; tail--) {
                k ^= (acc + bias) * 785 - (acc & 0x2f9 ^ (acc | bias));
                acc = acc - bias ^ state + bias;
            }
            t = bias - (Integer.rotateLeft(k, k & 0x1f) - Integer.rotateRight(bias, v & 0x1f));
            // The high word is (rotateLeft(k, 23) - t) ^ acc and the low word is k; the packed
            // value is subtracted from the running total.
            acc2 -= (long) (Integer.rotateLeft(k, 23) - t ^ acc) << 32 ^ k & 0xffffffffL;
            out[idx] = acc2;
        }
        return out;
    }

    /**
     * Same contract as rekeyMap: prefix plus key text plus a mixed hex suffix, string values, an
     * empty map for null input, and later entries overwriting equal new keys. acc, aux and key
     * carry across entries in entrySet order.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> input, String prefix) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int aux = 934617725;
        int key = reversed ^ 0x37b5227d;
        Map<String, String> store = new LinkedHashMap<String, String>();
        if (input == null) {
            return store;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String tag = String.valueOf(entry.getKey());
            int marker = tag.hashCode();
            // Three rounds. Each round sets acc to key + key, so after the loop acc is 2 * key.
            for (int cycle = 0; cycle < 3; cycle++) {
                aux ^= (acc | aux) ^ 0x60;
                acc = key + key;
            }
            // The key's hash enters here; key is then rebuilt from state and acc, for the suffix
            // and for the next entry.
            acc ^= key + marker;
            key = (state | acc) ^ acc & 0x1bd;
            String rewritten = prefix + tag + Integer.toHexString(Integer.rotateLeft(aux, 5) - key ^ acc);
            store.put(rewritten, String.valueOf(entry.getValue()));
        }
        return store;
    }

    /**
     * Maps one int through three rounds seeded by state ^ value.
     */
    public int mixSingle(int value) {
        int v = state ^ value;
        int reverseBytes = Integer.reverseBytes(v);
        int ref = 934617583;
        int rev = reverseBytes ^ 0x37b521ef;
        int limit = 3;
        int shift;
        do {
            shift = v & 0x1f;
            // shift, rev and v stay the same inside the loop, so all three rounds take the same
            // branch and only ref moves.
            ref -= rev >>> shift <= rev ? ((v | value) ^ v & 0x26d) + (ref - rev) : ref - rev;
        } while (--limit > 0);
        // Parsed as ((state + rev) * 489) ^ (ref + ref + v).
        int mix = (state + rev) * 489 ^ ref + (ref + v);
        int swirl = rev - (v + rev ^ Integer.rotateRight(mix, shift));
        // Parsed as (rotateLeft(mix ^ state * mix, 18) - swirl) ^ v.
        return Integer.rotateLeft(mix ^ state * mix, 18) - swirl ^ v;
    }

    /**
     * Splits up to the first 64 chars of s into consecutive non-empty pieces whose concatenation
     * is the capped prefix; null or empty input gives an empty array. Unlike splitString, a piece
     * closes when bits 0 and 2 of the mix are both 0.
     */
    public String[] splitChunks(String s) {
        int token = state;
        int reverse = Integer.reverse(token);
        int acc = 934617425;
        int h = reverse ^ 0x37b52151;
        if (s == null) {
            s = "";
        }
        int cap = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = s.charAt(i);
            // Runs once. The signed rotation test decides whether token absorbs ch and h or acc is
            // adjusted.
            for (int iter = 0; iter < 1; iter++) {
                if (Integer.rotateRight(acc, state & 0x1f) != iter) {
                    token = (token + token) * 611 ^ ((h | ch) ^ h & 0x1c2);
                } else {
                    acc -= ((h | iter) ^ h & 0x31e) - (state ^ acc);
                }
            }
            int spun = Integer.rotateLeft(token, ch & 0x1f);
            int next = acc - (spun ^ token + state);
            token += Integer.lowestOneBit(state) ^ token;
            acc = next + (state + h);
            buf.append(ch);
            // & 5 tests bits 0 and 2 together, so a split happens only when both are clear.
            if (((Integer.rotateLeft(acc, 23) + h ^ token) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Sorts up to the first 32 ids into buckets 0 to 7 of a TreeMap, so the keys iterate in
     * ascending order and only non-empty buckets appear. Each list keeps the input order but
     * stores cur ^ h, where h is that step's mixing word, instead of the id itself.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] ids) {
        int val = state;
        int reverseBytes = Integer.reverseBytes(val);
        int acc = 934617569;
        int h = reverseBytes ^ 0x37b521e1;
        int count = ids == null ? 0 : Math.min(ids.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int cur = ids[i];
            int swirl = val ^ (state + h) * 55 - val * acc;
            for (int pass = 0; pass < 1; pass++) {
                swirl ^= swirl * h;
                acc = (Integer.bitCount(acc) ^ swirl) + (h + h);
            }
            h = swirl * state;
            val = (acc + cur) * 341;
            switch ((acc ^ h) & 3) {
                case 0:
                    acc -= (val ^ val) + ((acc | val) ^ acc & 0x272);
                    break;
                case 1:
                    val -= (h ^ val) + acc * h;
                    break;
                default:
                    acc ^= ((acc | state) ^ acc & 0x180) + (h >> (state & 0x1f));
            }
            // Clearing the sign bit before % 8 keeps idx in 0..7; a negative operand would give a
            // negative remainder.
            int idx = ((Integer.rotateLeft(acc, 21) + h ^ val) & 0x7fffffff) % 8;
            // A bucket's list is created with its first id and reused for later ones.
            List<Integer> row = buckets.get(idx);
            if (row == null) {
                row = new ArrayList<>();
                buckets.put(idx, row);
            }
            row.add(Integer.valueOf(cur ^ h));
        }
        return buckets;
    }

    /**
     * Hashes up to 32 longs from the last element back, packing (rotateLeft(tag, 7) + h) ^ key
     * over tag.
     */
    public long hashLongsE(long[] items) {
        int key = state;
        int bitCount = Integer.bitCount(key);
        int tag = 934617505;
        int h = bitCount ^ 0x37b521a1;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        for (int i = 0; i < limit; i++) {
            long big = items[limit - 1 - i];
            int chunk = (int) (big ^ big >>> 32);
            int base = (tag * chunk ^ (state + h) * 899) + key;
            int q = h + (Integer.reverse(tag) ^ tag ^ base >>> (chunk & 0x1f));
            int loop = 2;
            // Two rounds, with loop = 2, 1; the rotation distance comes from tag and the test is
            // signed.
            do {
                if (Integer.rotateLeft(q, tag & 0x1f) > loop) {
                    q -= (Integer.lowestOneBit(state) ^ base) + (Integer.reverse(q) ^ tag);
                } else {
                    q ^= (base + loop) * 45;
                }
            } while (--loop > 0);
            if (tag + base <= base) {
                tag -= q ^ chunk;
                q -= tag >> (state & 0x1f);
            } else {
                tag = Integer.reverseBytes(tag) ^ base;
            }
            // chunk enters again here, so each folded element affects tag, q, key and h.
            int rev = base + ((Integer.highestOneBit(tag) ^ tag) - (chunk + q) * 757);
            key = (rev ^ q) + rev;
            h = q ^ ((key + key) * 929 ^ (Integer.highestOneBit(tag) ^ key));
        }
        return (long) (Integer.rotateLeft(tag, 7) + h ^ key) << 32 ^ tag & 0xffffffffL;
    }

    /**
     * Same contract as rekeyMap: new keys are prefix, key text and a hex suffix; values become
     * strings; null input gives an empty map and a null prefix becomes empty. seed and key carry
     * across entries in entrySet order.
     */
    public Map<String, String> rekeyMapB(Map<String, String> input, String prefix) {
        int seed = state;
        int key = Integer.reverse(seed) ^ 0x37b52101;
        Map<String, String> table = new LinkedHashMap<String, String>();
        if (input == null) {
            return table;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String label = String.valueOf(e.getKey());
            // Only the key's String.hashCode feeds the suffix mixing.
            int h = label.hashCode();
            int delta = seed ^ key ^ key >>> (seed & 0x1f);
            int r = delta + (934617345 + h - (Integer.reverse(state) ^ delta));
            int x = r ^ r;
            int adjust = (r - (934617344 - (Integer.lowestOneBit(934617345) ^ r)) ^ x + 934617345)
                    - (x >>> (h & 0x1f));
            key = x ^ ((state | adjust) ^ adjust & 0x3d2);
            int gap = adjust - adjust;
            seed = gap - (gap ^ key);
            // The suffix is (rotateLeft(literal, 29) - key) ^ seed, written in hex.
            String result = prefix + label + Integer.toHexString(Integer.rotateLeft(934617345, 29) - key ^ seed);
            table.put(result, String.valueOf(e.getValue()));
        }
        return table;
    }

    /**
     * Maps one int through four rounds seeded by value ^ state.
     */
    public int mixAgain(int value) {
        int v = value ^ state;
        int aux = (Integer.reverse(v) ^ 0x37b520fb) + (Integer.bitCount(state) ^ v);
        int k = aux ^ Integer.rotateRight(v, aux & 0x1f) - (Integer.reverse(aux) ^ aux);
        int avg = 934617339 - (k - v);
        // limit runs 3, 2, 1, 0, and v is set to avg * limit in each round, so v is 0 after the
        // last round.
        for (int limit = 3; limit >= 0; limit--) {
            k += v ^ Integer.lowestOneBit(k) ^ (k + avg) * 805;
            v = avg * limit;
        }
        // Because v ends at 0, the result equals rotateLeft(avg, 28) - k.
        return v ^ Integer.rotateLeft(avg, 28) - k;
    }

    /**
     * Produces n clamped to 0..64 longs, so a negative n gives an empty list; n also seeds token
     * through state ^ n.
     */
    public List<Long> generateLongs(int n) {
        int token = state ^ n;
        int bitCount = Integer.bitCount(token);
        int acc = 934617577;
        int tag = bitCount ^ 0x37b521e9;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            switch (tag + tag & 3) {
                case 0:
                    token = Integer.rotateLeft(acc, i & 0x1f) - (acc ^ Integer.lowestOneBit(state));
                    break;
                case 1:
                    tag ^= tag * token;
                    break;
                default:
                    Integer.rotateRight(acc, acc & 0x1f);
                    break;
            }
            // pick depends on token, so each entry builds on the token, tag and acc left by the
            // previous one.
            int pick = (state + token) * 513;
            int guard = i & 0x1f;
            int trim = tag - (Integer.rotateRight(pick, guard) - (token >> guard));
            token -= pick >>> (pick & 0x1f);
            int delta = pick - (pick + pick - (trim ^ i)) ^ (trim ^ trim);
            acc = delta - (delta >> (token & 0x1f));
            int shift = trim & 0x1f;
            tag = trim - (token >> shift ^ Integer.rotateLeft(acc, shift));
            // The high word is (rotateLeft(acc, 24) + tag) ^ token and the low word is acc.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 24) + tag ^ token) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes, each derived from the input byte and the chained token and
     * tag words; null gives an empty array. The salt parameter shadows the field of the same name,
     * so the argument is what gets mixed.
     */
    public byte[] transformBytes(byte[] src, int salt) {
        int token = salt ^ state;
        int tag = 0x37b52327 ^ Integer.reverseBytes(token);
        int max = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[max];
        for (int i = 0; i < max; i++) {
            byte val = src[i];
            int m = token ^ state * token;
            int cursor = 0;
            while (cursor < 3) {
                cursor = cursor + 1;
            }
            // val is a signed byte widened to int, so bytes 0x80 to 0xFF enter as -128 to -1.
            int t = tag - val ^ (Integer.reverse(tag) ^ tag);
            token = m + (t + m);
            // Three rounds, each updating tag from token and t, then token from t.
            for (int round = 3; round > 0; round--) {
                tag -= token * t;
                token += Integer.highestOneBit(t) ^ t;
            }
            // The cast keeps the low eight bits of rotateLeft(t, 8) ^ token ^ tag.
            out[i] = (byte) (Integer.rotateLeft(t, 8) ^ token ^ tag);
        }
        return out;
    }

    /**
     * Builds a string from s read backwards: it takes the first min(length, 64) chars and visits
     * them from the last to the first, so abc is read as c, b, a. Null counts as empty, and the
     * output has one char per visited char.
     */
    public String reverseMixString(String s) {
        int token = state;
        Integer.reverse(token);
        String text = (s == null) ? "" : s;
        int total = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        int acc = 934617735;
        for (int idx = 0; idx < total; idx++) {
            // Index total - 1 - idx walks the capped prefix in reverse.
            char ch = text.charAt(total - 1 - idx);
            // lowestOneBit(acc) ^ acc clears the lowest set bit of acc.
            int pow = Integer.lowestOneBit(acc) ^ acc;
            int sum = token + (token + pow);
            token = sum ^ sum + acc;
            acc += (ch | token) ^ token & 0x47 ^ pow >> (acc & 0x1f);
            for (int round = 0; round < 4; round++) {
                acc += (acc | acc) ^ acc & 0x33c;
                pow += ((pow | token) ^ pow & 0x38c) + (state + token) * 833;
            }
            for (int round = 4; round > 0; round--) {
                acc += Integer.rotateLeft(pow, acc & 0x1f);
                token += (Integer.reverseBytes(token) ^ token) - (acc - token);
            }
            // The low six bits plus 32 give codes 32 to 95, all printable ASCII.
            out.append((char) ((((token | token) ^ token & 0xb7 ^ (Integer.rotateLeft(acc, 4) ^ token)) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes up to 32 longs from the last element back, packing (rotateLeft(acc, 30) + tag) ^
     * token over acc.
     */
    public long hashLongsF(long[] items) {
        int token = state;
        int bitCount = Integer.bitCount(token);
        int acc = 934617666;
        int tag = bitCount ^ 0x37b52242;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        for (int i = 0; i < limit; i++) {
            long big = items[limit - 1 - i];
            // Adds the folded element to token, multiplies by 575, reverses the bit order and XORs
            // tag, all with wrap-around.
            token = Integer.reverse((token + (int) (big ^ big >>> 32)) * 575) ^ tag;
            // Two rounds, with loop = 1 then 0; the wrapping difference acc - token is compared as
            // a signed value.
            for (int loop = 1; loop >= 0; loop--) {
                if (acc - token <= loop) {
                    acc = tag - acc;
                } else {
                    acc = (token >>> (token & 0x1f)) - (token << (loop & 0x1f));
                }
            }
            acc ^= token * acc - state * tag;
            tag += tag - acc;
        }
        return (long) (Integer.rotateLeft(acc, 30) + tag ^ token) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns min(length, 32) longs in which out[idx] is the running sum of the packed words for
     * elements 0 through idx, wrapping on long overflow; null gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int token = state;
        int bitCount = Integer.bitCount(token);
        int tag = 934618049;
        int acc = bitCount ^ 0x37b523c1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long run = 0L;
        for (int idx = 0; idx < limit; idx++) {
            // A fresh three-slot array per element holds the terms fed into tag, which uses them
            // in slot order 0, 1, 2.
            int[] tmp = new int[3];
            int sample = values[idx];
            tmp[0] = acc - state;
            // The element's low five bits set this rotation; the element's full value enters again
            // when acc is reduced further down.
            tmp[1] = Integer.rotateLeft(acc, sample & 0x1f);
            tmp[2] = Integer.highestOneBit(tag) ^ acc;
            for (int mid = 0; mid < 3; mid++) {
                tag = (tag + acc) * 209 - (tmp[mid] ^ token);
            }
            int trim = token - (Integer.highestOneBit(token) ^ token);
            for (int loop = 0; loop < 2; loop++) {
                int base = acc + (acc + tag) * 61;
                acc = base - (base - state - (base - state));
            }
            acc -= (sample + acc) * 625 ^ (trim ^ state);
            token = trim + (tag * acc + state * acc);
            // The high word is (rotateLeft(tag, 4) - acc) ^ token and the low word is tag; the
            // packed value is added to the running sum.
            run += (long) (Integer.rotateLeft(tag, 4) - acc ^ token) << 32 ^ tag & 0xffffffffL;
            out[idx] = run;
        }
        return out;
    }
}
