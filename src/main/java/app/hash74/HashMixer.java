/*
 * Deterministic bit-mixing routines that turn ints, strings, byte, int, long and double arrays,
 * int matrices and string maps into hashes, scrambled copies, bucket groupings, histograms and
 * chunk lists. Every method starts from the public seed field and local constants, keeps its
 * working state in locals and writes no field. Inputs are capped: arrays at 32 elements, matrices
 * at 16 by 16, strings at 64 characters and counts at 0..64, and null inputs act as empty. Five
 * pair hashes finish with Euclid's algorithm on two derived positive longs.
 */
package app.hash74;

import app.hash147.MixHasher7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and array mixing routines driven by a fixed seed.
 */
public final class HashMixer {

    /**
     * Mixed into every method's starting state and often re-read inside loops; it is public and
     * not final, so changing it changes the output of every method for the same input.
     */
    public int seed = 382613;
    /**
     * Final, so its value is fixed once the constructor has run.
     */
    public final long salt;

    public HashMixer() {
        salt = 679659695L;
    }

    /**
     * Visits the first min(length, 32) positions of values, from the last toward the first. Each
     * round runs three acc updates, derives next from mix and state, feeds next into acc and
     * state, and sets the new mix. The final long puts ((rotateLeft(acc, 22) - mix) ^ state) in
     * the upper 32 bits and acc in the lower 32. A null array gives zero rounds, so the result
     * then depends only on seed.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 679659777;
        int mix = reverse ^ 0x2882c901;

        int rounds = 0;
        if (values != null) rounds = Math.min(values.length, 32);

        for (int i = 0; i < rounds; i++) {
            // Indexing from rounds - 1 down to 0 visits the capped prefix in reverse, so elements
            // past index 31 are never read.
            long v = values[rounds - 1 - i];

            for (int j = 0; j < 3; j++) {
                int t = acc ^ (acc - seed ^ Integer.rotateRight(state, mix & 0x1f));
                acc = t - (((seed | state) ^ state & 0x156) + (t ^ state));
            }

            int current = seed;
            int next = mix - ((state + current) * 727 ^ mix - state);
            acc ^= (current + next) * 923 + (Integer.reverse(state) ^ next);
            int latest = seed;
            state = state + next - (acc + latest);
            Integer.rotateLeft(acc, latest & 0x1f);

            for (int j = 0; j < 4; j++) {
                // Uses the signed shift, so a negative state shifts in ones; when next & 31 is 0
                // the first pass computes state ^ state and sets state to 0.
                state ^= state >> (next & 0x1f);
            }

            mix = next + Integer.rotateRight(acc, state & 0x1f);
        }

        // The mask on acc stops sign extension: without & 0xffffffffL a negative acc would widen
        // to a long with all upper bits set and overwrite the high word through the xor.
        return (long) (Integer.rotateLeft(acc, 22) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to the first 64 characters in order, starting from salt ^ seed, so strings that
     * agree on those 64 characters hash alike. Each character updates state, then u and w, then
     * acc, and aux is rebuilt from u, seed and acc. The return is ((rotateLeft(acc, 4) - aux) ^
     * state). A null string is hashed as empty, giving a value derived from salt and seed only.
     */
    public int hashString(String s, int salt) {
        int state = salt ^ seed;
        int aux = Integer.bitCount(state) ^ 0x2882ca1c;
        int acc = 679660060;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // aux - (aux - c) equals c under wrap-around arithmetic, so t is the character code.
            int t = aux - (aux - c);
            // t ^ t is 0, so this subtracts seed ^ state from state.
            state -= seed ^ state ^ (t ^ t);
            int u = t - (((acc | c) ^ acc & 0x105) + (Integer.lowestOneBit(state) ^ t));
            int w = acc - (acc - c ^ ((acc | u) ^ acc & 0x399)) ^ u + state - (c + u);
            acc = w + (seed ^ w ^ Integer.rotateRight(state, w & 0x1f));
            aux = u * seed + u * acc;
        }
        return Integer.rotateLeft(acc, 4) - aux ^ state;
    }

    /**
     * Takes the MixHasher7 result for v, xored with seed, as h, derives a base that does not
     * depend on v, and returns h xored with a rotation of x plus (x - (h << (h & 31))).
     */
    public int scrambleInt(int v) {
        int h = new MixHasher7().mixIntSingle(v) ^ seed;
        Integer.bitCount(h);
        int base = 0;
        // On the first pass base is 0, so the test 0 <= 0 holds and base becomes -1576324860; on
        // the second pass clearing bits 0x257 keeps it negative, so it is subtracted again and
        // wraps to 1142317576.
        for (int i = 0; i < 2; i++) {
            if (((base | base) ^ base & 0x257) <= i) {
                base -= 1576324860;
            } else {
                base ^= Integer.reverseBytes(seed);
            }
        }
        int current = seed;
        int x = (base ^ h) + (base - current);
        // The three 679660609 terms reduce to 679660609 + x - current before the rotation; because
        // + binds tighter than ^, the rotation and the difference are summed first and only then
        // xored with h.
        return h ^ Integer.rotateLeft(679660609 + (x + 679660609 - (current + 679660609)), 11) + (x - (h << (h & 0x1f)));
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes, in the same order. Each byte
     * is the low 8 bits of rotateLeft(acc, 10) ^ state ^ aux after that byte is folded into acc. A
     * null array yields an empty array; salt and seed set the starting state.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        int aux = Integer.reverse(state) ^ 0x2882cb81;
        int acc = 679660417;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int current = seed;
            aux += ((acc | current) ^ acc & 0x3cf) - (aux << (state & 0x1f));
            state += state - acc;
            int next;
            // Compares aux with acc + seed; in the unequal case aux is rotated and next becomes
            // acc ^ (seed + acc), otherwise next is state ^ seed.
            if (acc + current != aux) {
                aux ^= Integer.rotateRight(state, state & 0x1f);
                next = acc ^ seed + acc;
            } else {
                next = state ^ current;
            }
            // b is a signed byte, so values 0x80..0xff widen to negative ints and set all upper
            // bits in (b | next), not just the low eight.
            acc = next ^ ((b | next) ^ next & 0x30b ^ ((state | next) ^ state & 0x1f8));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 10) ^ state ^ aux);
        }
        return out;
    }

    /**
     * Combines a and b through x = b ^ a ^ seed. When (a ^ 0x2882cb71) is greater than 17 as a
     * signed int, acc is reseeded from seed and x is stirred with u; otherwise both keep their
     * starting values. On that second path the result depends on a and b only through a ^ b.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2882cb71;
        int acc = 679660401;
        int current = seed;
        int t = y + ((x | y) ^ x & 0x11a ^ 679660401 - current);
        int u = t + (x + current ^ t + x);
        // Example: a = 0x2882cb71 gives 0 here, which is not above 17, so acc stays 679660401; any
        // a whose xor with the constant is negative also falls to the else path.
        if ((a ^ 0x2882cb71) > 17) {
            acc = 679660401 + current * 679660401;
            x ^= (u + x) * 833;
        } else {
            Integer.bitCount(current);
        }
        return (acc + acc) * 91 ^ (x ^ Integer.rotateLeft(acc, 31));
    }

    /**
     * Hashes up to the first 64 characters, visiting them from the last to the first. carry is set
     * once from salt ^ seed and not updated in the loop, so every character takes the same inner
     * branch. h and acc carry the running state, and the result is (rotateLeft(acc, 26) + carry) ^
     * h.
     */
    public int hashStringReversed(String text, int salt) {
        int h = salt ^ seed;
        int carry = Integer.reverseBytes(h) ^ 0x2882cbcd;
        int acc = 679660493;
        String t = text == null ? "" : text;
        int limit = Math.min(t.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = t.charAt(limit - 1 - i);
            for (int j = 0; j < 3; j++) {
                // carry + h == h holds only when carry is 0 under wrap-around arithmetic; then acc
                // is replaced on each pass, otherwise it accumulates over the three passes.
                if (carry + h == h) {
                    acc = (carry >>> (c & 0x1f)) - (h >>> (h & 0x1f));
                } else {
                    acc += (h >> (j & 0x1f)) - ((h | carry) ^ h & 0x2c9);
                }
            }
            // Parses as (acc & 0x114) ^ (acc | c) ^ (carry - seed); this and the next line are
            // where the character enters the state.
            acc = acc & 0x114 ^ (acc | c) ^ carry - seed;
            h = h + (h ^ c) - c + (acc + carry) * 691;
        }
        return Integer.rotateLeft(acc, 26) + carry ^ h;
    }

    /**
     * Hashes up to the first 64 characters in order from salt ^ seed. Each character is multiplied
     * by h and subtracted inside t, then h is rotated and advanced twice by u and x is stirred
     * from h and seed. The return is (rotateLeft(x, 6) + aux) ^ h, and a null text hashes as
     * empty.
     */
    public int hashStringForward(String text, int salt) {
        int h = salt ^ seed;
        int aux = Integer.bitCount(h) ^ 0x2882cba2;
        int x = 679660450;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            // Evaluates as ((aux & 0x383) ^ (aux | x) ^ (h - x)) - c * h, so a zero h removes the
            // character from t.
            int t = (aux & 0x383 ^ (aux | x) ^ h - x) - s.charAt(i) * h;
            int u = t ^ x;
            for (int j = 0; j < 2; j++) {
                // With the default seed 382613, seed & 0x1f is 21, so each pass rotates h left by
                // 21 before adding u.
                h = Integer.rotateLeft(h, seed & 0x1f) + u;
            }
            int w = t ^ ((t | x) ^ t & 0x3bf);
            int current = seed;
            x ^= (h + current) * 107 + ((current | h) ^ h & 0x356);
            aux = w + (w - h);
        }
        return Integer.rotateLeft(x, 6) + aux ^ h;
    }

    /**
     * Assigns each of the first 32 values to a bucket 0..8 and stores v ^ x in that bucket's list,
     * where x is the running state at that step. The bucket is chosen from y and x, which advance
     * once per element. The LinkedHashMap keeps keys in the order their first element arrived and
     * each list keeps input order. Null or empty input returns an empty map, and buckets that
     * receive nothing are absent.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int y = seed;
        int x = Integer.reverseBytes(y) ^ 0x2882cb6b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int v = values[i];

            int t = y + ((Integer.reverseBytes(679660395) ^ y) + Integer.rotateLeft(679660395, 11));
            for (int j = 0; j < 2; j++) {
                x = 679660395 + t;
            }

            int u = t - (((seed | 0x2882cb6b) ^ 0x162) - 679660395 * t);
            y = u ^ (u + x) * 315;

            for (int j = 0; j < 2; j++) {
                x = (x ^ y) - (679660395 >>> (x & 0x1f));
            }

            // Masking with 0x7fffffff clears the sign bit before %, since Java's % keeps the sign
            // of a negative dividend: -5 % 9 is -5, but after masking the remainder lies in 0..8.
            int bucket = ((Integer.rotateLeft(679660395, 16) - x ^ y) & 0x7fffffff) % 9;

            // Creates the list on first use of a bucket so later values append to the same list.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(v ^ x);
        }
        return buckets;
    }

    /**
     * Mixes a and b through h = b ^ a ^ seed plus derived y, z and w, returning rotateLeft(z, 26)
     * ^ (h - (a ^ z)) ^ w; a also enters on its own through a ^ z and lowestOneBit(a), not only
     * through h.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int x = Integer.bitCount(h) ^ 0x2882c95c;
        int y = x + (x + 679659868) * 161;
        // (y - y) is 0 and + binds before ^, so this is 679659868 + 2 * h with wrap-around.
        int z = 679659868 + (y - y ^ h + h);
        Integer.rotateLeft(z, a & 0x1f);
        for (int i = 0; i < 2; i++) {
            // (y | y) ^ (y & 0x188) is y with bits 0x188 cleared; the same amount is added twice
            // because y does not change in the loop.
            z += (y | y) ^ y & 0x188;
        }
        int w = y + ((y >>> (seed & 0x1f)) + (Integer.lowestOneBit(a) ^ h));
        return Integer.rotateLeft(z, 26) ^ h - (a ^ z) ^ w;
    }

    /**
     * Returns a new array of the first 32 values, each multiplied by a factor in 1..128 and
     * divided by |seedMix| + 1. Both come from a running state that also reads each value's bits.
     * A null array gives an empty array; NaN and infinities pass through the double arithmetic as
     * usual.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int seedMix = 0x2882c8dc ^ Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            // only the low 32 bits of the double's bit pattern are used
            int part = (int) Double.doubleToLongBits(values[i]);
            int x = Integer.rotateLeft(state, seedMix & 0x1f);

            // Only two bits survive, so selector is 0..3 and one of the four numbered cases runs.
            int selector = Integer.rotateLeft(state, x & 0x1f) & 3;
            switch (selector) {
                case 0:
                    seedMix += seedMix << (part & 0x1f);
                    break;
                case 1:
                    seedMix += seed ^ x;
                    break;
                case 2:
                    x = (seedMix + seedMix) * 927;
                    break;
                case 3:
                    seedMix -= x + x;
                    break;
                default:
                    seedMix ^= (seed | state) ^ state & 0x64;
                    break;
            }

            int y = x - (Integer.rotateRight(seedMix, state & 0x1f) ^ (x + x) * 575);

            // Signed comparison of ((part | y) ^ (y & 0x293)) against seedMix; the taken branch
            // changes seedMix and state, which carry into the next element.
            if (((part | y) ^ y & 0x293) > seedMix) {
                seedMix ^= (seedMix | state) ^ seedMix & 0x381;
                state -= (state >> (seedMix & 0x1f)) - (state ^ seedMix);
            } else {
                y ^= seedMix ^ state;
            }

            // & 0x7f yields 0..127, so factor is 1..128 and never 0.
            double factor = ((Integer.rotateLeft(y, 27) + seedMix ^ state) & 0x7f) + 1.0;
            // Widening seedMix to double before Math.abs keeps Integer.MIN_VALUE positive
            // (2147483648.0), and the + 1.0 keeps the divisor at least 1.
            double norm = Math.abs((double) seedMix) + 1.0;
            out[i] = values[i] * factor / norm;
        }
        return out;
    }

    /**
     * Scans the first 32 values, advancing a state seeded by seed ^ target, and records index i
     * whenever the derived value equals target. The loop does not stop on a hit, so when several
     * positions match the last one is returned; -1 means none did, including for null or empty
     * input.
     */
    public int indexOfHash(int[] values, int target) {
        int state = seed ^ target;
        int acc = 679660203;
        int basis = Integer.reverse(state) ^ 0x2882caab;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;

        for (int i = 0; i < count; i++) {
            int v = values[i];

            int temp = state - Integer.rotateLeft(basis, seed & 0x1f);
            int mask = acc ^ ((acc | basis) ^ acc & 0x1ad);

            for (int j = 0; j < 3; j++) {
                temp ^= (mask ^ temp) - ((temp | mask) ^ temp & 0x21c);
                basis -= (temp + mask) * 863 + (basis + basis) * 869;
            }

            int mixed = temp ^ mask + basis - Integer.rotateLeft(mask, seed & 0x1f);
            int current = seed;
            acc = mask ^ ((basis | current) ^ basis & 0x2e5);
            // mixed ^ (X ^ mixed) cancels to X, so state becomes Integer.highestOneBit(seed) each
            // time, 262144 for the default seed 382613.
            state = mixed ^ (Integer.highestOneBit(current) ^ mixed);

            Integer.rotateLeft(acc, v & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Runs twice with unchanged state and basis, so acc drops by state - basis - state
                // * basis two times.
                acc -= state - basis - state * basis;
            }

            if ((Integer.rotateLeft(acc, 17) + basis ^ state) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Returns 14 counters filled by stepping a state machine once per character of the first 64
     * characters. Each step adds 1..4, taken from the low two bits of basis, to one counter. The
     * total added is therefore between the length and four times the length, and an empty or null
     * string returns all zeros.
     */
    public int[] bucketCounts(String s) {
        int x = seed;
        int acc = 679659813;
        int basis = Integer.reverseBytes(x) ^ 0x2882c925;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        int bucketCount = 14;
        int[] counts = new int[bucketCount];

        for (int i = 0; i < limit; i++) {
            text.charAt(limit - 1 - i);

            for (int j = 0; j < 2; j++) {
                basis += acc + basis;
                x += (seed + acc) * 707;
            }
            int t = basis - (x - acc - (x ^ basis));
            acc ^= x - t;
            x ^= Integer.rotateLeft(x, seed & 0x1f);
            basis = Integer.rotateRight(acc, acc & 0x1f) - (t >> (seed & 0x1f));

            int bucket = Integer.rotateLeft(acc, 5) + basis ^ x;
            // The bucket is masked non-negative before % 14, giving an index 0..13.
            counts[(bucket & 0x7fffffff) % bucketCount] += (basis & 3) + 1;
        }
        return counts;
    }

    /**
     * Derives h, y and z from a, b and seed, then runs Euclid's algorithm on |a| + (h & 0xff) + 1
     * and |b| + (z & 0xff) + 1 and xors the gcd with h ^ rotateLeft(z, 7) ^ y. The int side is
     * sign-extended to long, so a negative value flips all upper 32 bits of the gcd.
     */
    public long gcdHash(int a, int b) {
        int h = a ^ b ^ seed;
        int x = Integer.reverseBytes(h) ^ 0x2882ca38;
        int gen = 679660088;
        for (int i = 0; i < 3; i++) {
            // x - x is 0, so h is just (gen | a) ^ (gen & 0x14f) for the current gen.
            h = ((gen | a) ^ gen & 0x14f) - (x - x);
            gen += seed + x;
        }
        int y = x - (gen - x - (h + x) * 813) + (h - gen);
        int z = gen + ((y | y) ^ y & 0x12b);
        // Math.abs on a long avoids the int overflow of Math.abs(Integer.MIN_VALUE); with the + 1,
        // both operands are at least 1, so the loop below ends with their gcd in lx.
        long lx = Math.abs((long) a) + (h & 0xff) + 1L;
        long ly = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (ly != 0) {
            // Example: lx 6 and ly 8 step through (8, 6), (6, 2), (2, 0), ending with gcd 2 in lx.
            long t = lx;
            lx = ly;
            ly = t % ly;
        }
        return lx ^ (h ^ Integer.rotateLeft(z, 7) ^ y);
    }

    /**
     * Reverses the first 64 characters and cuts them into pieces: each character is appended to
     * the current piece, and the piece is closed when bits 0 and 2 of (rotateLeft(acc, 24) -
     * selector) ^ state are both clear. Joining the pieces gives back the reversed prefix, every
     * piece is non-empty, and a null or empty string returns an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int selector = Integer.bitCount(state) ^ 0x2882c8f0;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int acc = 679659760;

        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            for (int j = 0; j < 3; j++) {
                selector += seed ^ acc;
                // Parses as selector ^ (selector & 0x329) ^ (acc + j), so only selector, acc and j
                // set state here.
                state = (selector | selector) ^ selector & 0x329 ^ acc + j;
            }
            Integer.rotateRight(selector, acc & 0x1f);
            acc = (selector + selector) * 161 ^ ((state | c) ^ state & 0x1a5);

            sb.append(c);
            if (((Integer.rotateLeft(acc, 24) - selector ^ state) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the trailing piece that no split test closed.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Mixes a and b from h = b ^ a ^ seed through a squared intermediate and a rotation rot of h
     * by its own low five bits. A signed comparison of (h + rot) * 785 with a picks whether h and
     * rot are rebuilt from y or y absorbs rot * h. Returns (rotateLeft(rot, 17) + y) ^ h.
     */
    public int mixTwo(int a, int b) {
        int h = b ^ a ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x2882cc83;
        // Parses as (k * seed) ^ (679660675 >> (k & 0x1f)); the product and the square below wrap
        // on overflow.
        int x = k * seed ^ 679660675 >> (k & 0x1f);
        int square = x * x;
        int y = square + (0x2882cc83 ^ Integer.highestOneBit(square));
        int rot = Integer.rotateLeft(h, h & 0x1f);
        if ((h + rot) * 785 < a) {
            h = (y | rot) ^ y & 0x391 ^ (Integer.highestOneBit(y) ^ rot);
            rot = y - rot;
        } else {
            y += rot * h;
        }
        return Integer.rotateLeft(rot, 17) + y ^ h;
    }

    /**
     * Builds a 12-slot histogram over the first 64 characters in order. Each character's low five
     * bits set a rotation of t, and the resulting slot receives 1..4 from the low bits of acc.
     * Null or empty input returns twelve zeros.
     */
    public int[] histogramString(String s) {
        int x = seed;
        int acc = 0x2882c9ab ^ Integer.reverse(x);
        String str = s == null ? "" : s;
        int count = Math.min(str.length(), 64);

        int buckets = 12;
        int[] hist = new int[buckets];

        for (int i = 0; i < count; i++) {
            char ch = str.charAt(i);
            int t = acc << (x & 0x1f);

            for (int j = 0; j < 4; j++) {
                int current = seed;
                x ^= t >> (current & 0x1f) ^ acc * current;
                t = (t + current) * 823 ^ (Integer.bitCount(x) ^ acc);
            }

            // chips holds two values taken before x changes, so both passes of the next loop
            // subtract from the same snapshot while x itself keeps moving.
            int[] chips = new int[2];
            int u = acc + x;
            int w = u * 673 + u;
            chips[0] = t << (seed & 0x1f);
            chips[1] = x ^ w;
            for (int j = 0; j < 2; j++) {
                x += w - chips[j] + seed * x;
            }

            int z = Integer.rotateLeft(t, ch & 0x1f) ^ t;
            acc = w - (z + w);

            int idx = (Integer.rotateLeft(z, 4) - acc ^ x) & 0x7fffffff;
            // The index is masked non-negative before % 12, giving a slot 0..11.
            hist[idx % buckets] += (acc & 3) + 1;
        }
        return hist;
    }

    /**
     * Like gcdHash but with a setup chosen from h * h & 3: x is rebuilt in the first and third
     * branch and h in the second. The gcd of |a| + (h & 0xff) + 1 and |b| + (z & 0xff) + 1 is
     * xored with h ^ (rotateLeft(z, 25) + y), sign-extended.
     */
    public long euclidMix(int a, int b) {
        int h = a ^ b ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x2882c9ef;

        int x = 679660015;
        // A square modulo 4 is 0 for even h and 1 for odd h, and wrap-around keeps that, so even h
        // takes the first branch and odd h the second.
        int branch = h * h & 3;
        if (branch == 0) {
            x = 0x2882c9ef ^ (Integer.reverse(679660015) ^ 0x2882c9ef ^ ((k | k) ^ k & 0x173));
        } else if (branch == 1) {
            h -= k ^ h ^ ((k | h) ^ k & 0x203);
        } else {
            x = 679660015 + (Integer.highestOneBit(seed) ^ 0x2882c9ef);
        }

        int y = k ^ ((x | x) ^ x & 0x21) - (x + k) * 261;
        int z = (x >> (seed & 0x1f)) + (Integer.lowestOneBit(h) ^ y);

        long lx = Math.abs((long) a) + (h & 0xff) + 1L;
        long ly = Math.abs((long) b) + (z & 0xff) + 1L;
        while (ly != 0) {
            long t = lx;
            lx = ly;
            ly = t % ly;
        }
        return lx ^ (h ^ Integer.rotateLeft(z, 25) + y);
    }

    /**
     * Builds branch and branchSeed from a, b and seed, lets a two-bit selector adjust x or branch,
     * then runs Euclid's algorithm on |a| + (branch & 0xff) + 1 and |b| + (y & 0xff) + 1. The gcd
     * is xored with ((rotateLeft(y, 27) - x) ^ branch), widened with sign extension.
     */
    public long hashPairLong(int a, int b) {
        int h = a ^ b ^ seed;
        int x = Integer.reverse(h) ^ 0x2882c8b2;
        int t = h ^ Integer.rotateRight(679659698, h & 0x1f);
        int u = Integer.reverseBytes(a) ^ t;
        int current = seed;
        int branch = u + (t + current);
        int sum = x + branch;
        int branchSeed = 679659698 - (((x | branch) ^ x & 0x3af) + sum) - (branch * branch + (current + branch) * 765);

        int rs = branch & 0x1f;

        // rotateRight then & 3 leaves two bits, so one of cases 0 to 3 runs.
        switch (Integer.rotateRight(branchSeed, rs) & 3) {
            case 0:
                x ^= Integer.bitCount(a) ^ branchSeed;
                break;
            case 1:
                branch -= Integer.bitCount(branch) ^ branchSeed;
                break;
            case 2:
                branch = sum - (Integer.lowestOneBit(x) ^ x);
                break;
            case 3:
                branch ^= branch - branchSeed;
                break;
            default:
                branch ^= Integer.rotateLeft(branchSeed, rs);
                break;
        }

        Integer.rotateRight(x, branchSeed & 0x1f);

        for (int i = 0; i < 4; i++) {}

        int y = x - seed ^ ((branch | x) ^ branch & 0xdb);

        long lx = Math.abs((long) a) + (branch & 0xff) + 1L;
        long ly = Math.abs((long) b) + (y & 0xff) + 1L;
        while (ly != 0) {
            long tmp = lx;
            lx = ly;
            ly = tmp % ly;
        }
        return lx ^ (Integer.rotateLeft(y, 27) - x ^ branch);
    }

    /**
     * Mixes one int: n starts as (h | v) ^ (h & 3) with h = seed ^ v, two rounds alternate n = acc
     * - n with an acc update, and m folds v, h, seed and acc. The result is rotateLeft((n >>> (m &
     * 31)) ^ acc, 2) ^ m ^ n.
     */
    public int mixSingle(int v) {
        int h = seed ^ v;
        Integer.reverse(h);

        int n = (h | v) ^ h & 3;
        int acc = 679660140;

        for (int i = 0; i < 2; i++) {
            n = acc - n;
            acc = (acc + seed) * 727 + ((n | n) ^ n & 0x290);
        }

        // n - (n - n) is n, so d is a copy of n.
        int d = n - (n - n);
        int m = h - ((v + h) * 93 ^ (seed + acc) * 499);
        return Integer.rotateLeft(d >>> (m & 0x1f) ^ acc, 2) ^ m ^ d;
    }

    /**
     * Returns one character per input position for the first 64 characters, each built from the
     * running state, k and h. The output length equals min(length, 64), and null gives an empty
     * string.
     */
    public String scrambleString(String s) {
        int state = seed;
        int k = Integer.bitCount(state) ^ 0x2882c9ee;
        int h = 679660014;

        String str = s == null ? "" : s;
        int count = Math.min(str.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < count; i++) {
            str.charAt(count - 1 - i);

            int t = h - (Integer.lowestOneBit(state) ^ h);
            int rs = t & 0x1f;
            state += Integer.rotateLeft(k, rs) ^ (seed + k) * 529;

            for (int j = 0; j < 3; j++) {
                k -= Integer.rotateLeft(k, rs);
            }

            int current = seed;
            h = t ^ current ^ (current ^ k);

            for (int j = 0; j < 4; j++) {
                // (h | h) ^ (h & 0x31f) is h with bits 0x31f cleared, compared as signed with
                // state; each of the four passes either pulls state down or stirs k.
                if (((h | h) ^ h & 0x31f) < state) {
                    state -= (seed + state) * 23;
                } else {
                    k ^= (k << (state & 0x1f)) - (state - seed);
                }
            }

            // maps into the printable range 32..95
            out.append((char) (((Integer.rotateLeft(h, 11) - k ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns max(0, min(a, 64)) longs, so a negative a yields an empty list. Each element comes
     * from three rounds of rotate-and-shift on acc keyed by h, then packs shifted in the low 32
     * bits and (rotateLeft(shifted, 20) + acc) ^ h in the high 32 bits. h, already updated for
     * this element, carries into the next one.
     */
    public List<Long> longList(int a) {
        int h = seed ^ a;
        int acc = 0x2882cbc5 ^ Integer.bitCount(h);

        List<Long> list = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, a));

        for (int i = 0; i < count; i++) {
            for (int j = 0; j < 3; j++) {
                int rs = h & 0x1f;
                int t = acc - Integer.rotateRight(acc, rs);
                acc = t ^ (t << rs) + (h >> (t & 0x1f));
            }

            // Xoring acc with its lowest set bit clears that bit: 12 (binary 1100) becomes 8, and
            // 0 stays 0.
            acc ^= Integer.lowestOneBit(acc);

            int n = 4;
            int current;
            int shifted;
            // The body runs four times, as n goes 4, 3, 2, 1, each time recomputing the same shift
            // of acc by seed & 31.
            do {
                current = seed;
                shifted = acc >> (current & 0x1f);
            } while (--n > 0);

            Integer.rotateLeft(shifted, current & 0x1f);
            int latest = seed;
            // shifted + latest - latest is shifted, so h becomes highestOneBit(shifted) ^ acc ^
            // shifted.
            h = Integer.highestOneBit(shifted) ^ acc ^ shifted + latest - latest;

            // The mask keeps a negative shifted from sign-extending into the high word.
            long v = shifted & 0xffffffffL ^ (long) (Integer.rotateLeft(shifted, 20) + acc ^ h) << 32;

            list.add(v);
        }
        return list;
    }

    /**
     * Steps a state machine once per cell over at most 16 rows and 16 columns of each row,
     * skipping null rows, so jagged arrays are accepted. The result packs ((rotateLeft(h, 9) - x)
     * ^ state) in the upper 32 bits and h in the lower 32, and a null matrix gives the value for
     * zero cells.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x2882ca0e;
        int h = 679660046;

        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;

            int cols = Math.min(m[i].length, 16);

            for (int j = 0; j < cols; j++) {
                int v = m[i][j];

                for (int k = 0; k < 1; k++) {
                    h -= state ^ h;
                    state = seed + x;
                }

                int[] chips = new int[3];
                // h ^ h is 0, so t is 0 and state below becomes (x + h) * 289 - h.
                int t = h ^ h;
                int u = x + h;
                state = t ^ u * 289 - (h + t);
                chips[0] = Integer.rotateRight(state, state & 0x1f);
                chips[1] = (seed | state) ^ state & 0x180;
                chips[2] = u;

                for (int k = 0; k < 3; k++) {
                    x ^= chips[k] + x;
                }

                x -= ((state | x) ^ state & 0x2c8) + (state - x);
            }
        }
        return (long) (Integer.rotateLeft(h, 9) - x ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns max(0, min(a, 64)) longs. Each step advances acc, sig and h, and the element packs
     * ((rotateLeft(acc, 1) + sig) ^ h) in the high 32 bits and acc in the low 32. The term n - 1 -
     * i counts down the remaining elements, so the list length feeds into every value.
     */
    public List<Long> longSequence(int a) {
        int h = seed ^ a;
        int sig = Integer.reverseBytes(h) ^ 0x2882cae9;
        int acc = 679660265;

        List<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, a));

        for (int i = 0; i < n; i++) {
            int current = seed;
            int t = h ^ (sig << (acc & 0x1f) ^ (acc + current) * 299);
            acc ^= t - sig ^ current * sig;
            // Parses as sig -= (n - 1 - i + acc) ^ (t + sig).
            sig -= n - 1 - i + acc ^ t + sig;
            h = t + (Integer.reverseBytes(acc) ^ sig) - (acc + acc) * 619;

            long v = (long) (Integer.rotateLeft(acc, 1) + sig ^ h) << 32 ^ acc & 0xffffffffL;

            list.add(v);
        }
        return list;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, in order. Each input byte sets a
     * shift amount and a multiplier term, and the output byte is the low 8 bits of (rotateLeft(t,
     * 2) - x) ^ h. Null data gives an empty array, and the loop bound comes from out.length, so
     * data is never indexed past 31.
     */
    public byte[] mixBytesAlt(byte[] data, int salt) {
        int h = salt ^ seed;
        int x = 0x2882c947 ^ Integer.bitCount(h);

        byte[] out = data == null ? new byte[0] : new byte[Math.min(data.length, 32)];
        int i = 0;

        while (i < out.length) {
            byte b = data[i];

            // b & 0x1f is 0..31 even for negative bytes, because the mask removes the
            // sign-extended bits.
            int rs = b & 0x1f;
            int t = x >>> rs;
            // Shifting right then left by rs gives x with its low rs bits cleared, so the xor
            // keeps only those low bits: x ends as x mod 2^rs, and rs = 0 sets x to 0.
            x ^= t << rs;
            int u = h - ((b + h) * 121 ^ Integer.rotateLeft(t, t & 0x1f));

            for (int k = 0; k < 2; k++) {
                x += Integer.rotateRight(t, x & 0x1f);
                t += u - u;
            }

            int current = seed;
            h = u - (((u | current) ^ u & 0x38f) - (u + x) * 41) + (current ^ x);
            out[i] = (byte) (Integer.rotateLeft(t, 2) - x ^ h);
            i += 1;
        }
        return out;
    }

    /**
     * Returns one int per element of the first 32, in order. x is decreased by each input, so
     * every output depends on all earlier inputs as well as the current one. t and h are folded
     * three times per element, and the output is rotateLeft(t, 11) ^ h ^ x. Null gives an empty
     * array.
     */
    public int[] mixInts(int[] a) {
        int h = seed;
        int x = Integer.reverseBytes(h) ^ 0x2882c95b;
        int t = 0x2882c95b;

        int[] out = a == null ? new int[0] : new int[Math.min(a.length, 32)];
        int i = 0;

        while (i < out.length) {
            int v = a[i];

            x = x - v;
            t = t - (((x | t) ^ (x & 0x13e)) + (h + x));

            for (int j = 0; j < 3; j++) {
                // t ^ ((t | t) ^ (t & 0x333)) reduces to t & 0x333, so the first pass masks t and
                // the second and third leave it unchanged.
                t = t ^ ((t | t) ^ (t & 0x333));
                // Parses as h ^ ((h >> (t & 31)) - ((h | x) ^ (h & 0x343))); >> is signed, so a
                // negative h shifts in ones.
                h = h ^ (h >> (t & 31)) - ((h | x) ^ (h & 0x343));
            }

            h = h - (t * h);
            out[i] = Integer.rotateLeft(t, 11) ^ h ^ x;
            i += 1;
        }
        return out;
    }

    /**
     * Mixes a and b from h = b ^ a ^ seed: x and z are built from h and m, y is stirred three
     * times against x and z, and two bits of y - x choose whether z or x is adjusted. Returns z ^
     * (rotateLeft(y, 27) + (y ^ z ^ x)).
     */
    public int mixPairAlt(int a, int b) {
        int h = b ^ a ^ seed;
        int m = Integer.bitCount(h) ^ 0x2882ca18;

        int s = h & 0x1f;
        int x = m ^ (m + h) * 123 + (679660056 >>> s);

        int y = Integer.rotateRight(h, seed & 0x1f) + (h - a ^ (Integer.reverse(x) ^ x));
        int z = (x >> (seed & 0x1f)) + Integer.rotateRight(h, s) ^ h;

        int j = 3;
        while (j > 0) {
            int t = y ^ (x + z) * 623;
            y = Integer.rotateLeft(t, x & 0x1f) - (t + x) * 141;
            j -= 1;
        }

        // & binds looser than -, so this is (y - x) & 3; values 0 and 1 have their own branch and
        // 2 or 3 share the last.
        int sel = 3 & y - x;
        if (sel == 0) {
            z += y ^ y;
        } else if (sel == 1) {
            z += seed + y + Integer.rotateLeft(x, y & 0x1f);
        } else {
            x ^= Integer.highestOneBit(y) ^ y;
        }

        int w = y ^ z ^ x;
        return z ^ Integer.rotateLeft(y, 27) + w;
    }

    /**
     * Splits the first 64 characters, kept in their original order, into non-empty pieces: each
     * character is appended, then the piece is closed when the low two bits of (rotateLeft(y, 18)
     * - x) ^ h are both 0. Joining the result gives back the prefix, and null or empty input
     * returns an empty list.
     */
    public List<String> splitChunksAlt(String s) {
        int h = seed;
        int x = Integer.reverse(h) ^ 0x2882c968;
        int y = 679659880;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = str.charAt(i);

            int t = (h >>> (c & 0x1f)) - (y - x) ^ y;
            // z is 0, so w below reduces to t ^ (t ^ t), that is t.
            int z = t - t;
            int w = t ^ (t ^ z ^ Integer.rotateRight(t, z & 0x1f));
            int current = seed;
            h = z - (x - c - (x >> (current & 0x1f)));

            int sel = (Integer.reverseBytes(current) ^ w) & 3;
            if (sel == 0) {
                h ^= ((seed | x) ^ x & 0x2a0) + (w ^ c);
            } else if (sel == 1) {
                w ^= h + x - seed * w;
            } else if (sel == 2) {
                w += w + c;
            } else if (sel == 3) {
                w -= h + x;
            } else {
                x ^= (seed + x) * 523 - (h << (x & 0x1f));
            }

            // Signed test: any negative rotation result is below 4 and takes the first branch.
            if (Integer.rotateLeft(w, h & 0x1f) < 4) {
                h ^= h * h;
                y = w - (w - x ^ h << (seed & 0x1f));
            } else {
                y = (w + x) * 525 ^ (x ^ w);
            }

            sb.append(c);
            if (((Integer.rotateLeft(y, 18) - x ^ h) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
            i += 1;
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits the reversed first 64 characters into non-empty pieces, closing a piece when bit 2 of
     * (rotateLeft(h, 4) + x) ^ state is clear, and returns them as an array. A null or empty
     * string gives a zero-length array.
     */
    public String[] toArraySplit(String s) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x2882c8db;
        int h = 679659739;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> tmp = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = str.charAt(n - 1 - i);

            // state ^ (state ^ c) cancels to c, so k starts as the character code.
            int k = state ^ (state ^ c);
            if (x + x != k) {
                k ^= k + h + (h ^ Integer.lowestOneBit(c));
                h = Integer.rotateRight(k, x & 0x1f) ^ (Integer.lowestOneBit(c) ^ x);
            } else {
                x += (h + x) * 647 + ((k | k) ^ k & 0x286);
            }

            // h * h & 3 is 0 for even h and 1 for odd h, so even h takes the first branch and odd
            // h the second.
            int sel = h * h & 3;
            if (sel == 0) {
                h -= h - c;
            } else if (sel == 1) {
                x -= Integer.reverseBytes(k) ^ x ^ Integer.rotateRight(x, c & 0x1f);
            } else if (sel == 2) {
                h -= ((k | x) ^ k & 0x34b) - ((k | k) ^ k & 0x31);
            } else {
                x = h ^ k;
            }

            int current = seed;
            state = k & 0x232 ^ (k | current) ^ (current + h) * 465 + (h >>> (c & 0x1f));

            sb.append(c);
            if ((4 & (Integer.rotateLeft(h, 4) + x ^ state)) == 0) {
                tmp.add(sb.toString());
                sb = new StringBuilder();
            }
            i += 1;
        }

        if (sb.length() > 0) tmp.add(sb.toString());
        // Passing an array of exactly the list's size lets toArray fill and return it.
        return tmp.toArray(new String[tmp.size()]);
    }

    /**
     * Builds t and x from a over four steps, derives y and z, then stirs z and h three times
     * before Euclid's algorithm on |a| + (h & 0xff) + 1 and |b| + (z & 0xff) + 1. The gcd is xored
     * with h ^ (rotateLeft(z, 8) + t), sign-extended.
     */
    public long gcdHashAlt(int a, int b) {
        int h = a ^ b ^ seed;
        Integer.bitCount(h);

        int x = 679660162;
        int t = 679659648;
        int i = 0;

        while (i < 4) {
            // lowestOneBit(a) is 0 for a = 0 and otherwise the lowest set bit, e.g. 8 for a = 24;
            // that is the only way a enters t and x in this loop.
            t += Integer.lowestOneBit(a) ^ x;
            x += t + t;
            i += 1;
        }

        int y = x + Integer.rotateLeft(t, a & 0x1f);
        int z = y ^ (t - y ^ t - a);

        i = 0;
        while (i < 3) {
            // Parses as z += (z - t) ^ (z - z); with z - z being 0 this sets z to 2 * z - t.
            z += z - t ^ z - z;
            h ^= (z + t) * 629;
            i += 1;
        }

        long lx = Math.abs((long) a) + (h & 0xff) + 1L;
        long ly = Math.abs((long) b) + (z & 0xff) + 1L;
        while (ly != 0) {
            long t2 = lx;
            lx = ly;
            ly = t2 % ly;
        }
        return lx ^ (h ^ Integer.rotateLeft(z, 8) + t);
    }

    /**
     * Maps the first 64 characters, taken from last to first, to one output character each; k and
     * h carry the state, and a character enters through Integer.highestOneBit(c) in the first
     * inner branch. Null gives an empty string.
     */
    public String scrambleChars(String s) {
        int h = seed;
        int k = Integer.reverseBytes(h) ^ 0x2882c9a7;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        StringBuilder out = new StringBuilder();
        int i = 0;

        while (i < n) {
            char c = str.charAt(n - 1 - i);

            int t = h + 679659943;
            int u = t - ((679659943 + k) * 241 - (k << (t & 0x1f)));

            for (int j = 0; j < 4; j++) {
                // Signed comparison, so any negative rotation of k takes the first branch.
                if (Integer.rotateLeft(k, seed & 0x1f) <= 679659943) {
                    u += seed * k ^ (Integer.highestOneBit(c) ^ u);
                } else {
                    k = 679659943 + k + (k - j);
                }
            }

            k -= (u + k) * 779;
            int w = u - (Integer.lowestOneBit(seed) ^ k);
            // w ^ (w ^ w) is w, so h takes w's value.
            h = w ^ (w ^ w);

            // & 0x3f gives 0..63, and + 32 moves it to 32..95.
            char mapped = (char) (((Integer.rotateLeft(679659943, 30) + k ^ h) & 0x3f) + 32);
            out.append(mapped);

            i += 1;
        }
        return out.toString();
    }

    /**
     * Copies each entry into a new LinkedHashMap in the source map's iteration order, with key
     * prefix + String.valueOf(key) + a hex suffix from the running state, and value
     * String.valueOf(value). Null keys and values therefore become the text "null", a null prefix
     * acts as empty, and a null map returns an empty map. If two derived keys coincide, the later
     * entry replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int h = seed;
        int x = Integer.reverseBytes(h) ^ 0x2882c9ea;
        int y = 679660010;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;

        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String kk = String.valueOf(e.getKey());
            int base = kk.hashCode();

            for (int n = 3; n >= 0; n--) {
                // highestOneBit gives 2, 2, 1 for n = 3, 2, 1, and xoring a nonzero value changes
                // x, so those passes take the else branch; only n = 0 gives 0 and updates h.
                if ((Integer.highestOneBit(n) ^ x) == x) {
                    h ^= y - seed + ((x | h) ^ x & 0x57);
                } else {
                    y ^= (x | h) ^ x & 0x38e ^ (Integer.bitCount(n) ^ h);
                }
            }

            int t = (Integer.reverseBytes(base) ^ y) + Integer.rotateRight(y, seed & 0x1f);
            int current = seed;
            y = (x << (current & 0x1f)) + (t + current) * 771 ^ t;
            h = h - ((t | t) ^ t & 0xd1 ^ h * current) + ((x | current) ^ x & 0x23a);

            // Integer.toHexString prints the unsigned value without leading zeros, so the suffix
            // is 1 to 8 hex digits.
            String key = p + kk + Integer.toHexString(Integer.rotateLeft(y, 4) - x ^ h);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns 15 counters stepped once per character for the first 64; each step adds 1..4, from
     * the low two bits of x, to a bucket picked from k, x and h. Null or empty input gives fifteen
     * zeros.
     */
    public int[] bucketCountsAlt(String s) {
        int h = seed;
        int x = Integer.reverseBytes(h) ^ 0x2882ca99;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int buckets = 15;
        int[] hist = new int[buckets];

        int k = 679660185;

        int i = 0;
        while (i < n) {
            str.charAt(i);

            int t = h ^ k * h - (x >>> (h & 0x1f));
            x += t * k ^ k - x;

            int j = 0;
            while (j < 2) {
                int current = seed;
                // t * current == t holds exactly when t * (seed - 1) wraps to 0, for example when
                // t is 0 or seed is 1; otherwise k takes the multiplicative update.
                if (t * current == t) {
                    k -= (Integer.reverseBytes(current) ^ k) + (Integer.bitCount(t) ^ x);
                } else {
                    k = (current + k) * 579 + Integer.rotateRight(k, k & 0x1f);
                }
                j += 1;
            }

            int u = t - t * k;
            j = 0;
            while (j < 4) {
                int w = u ^ (u << (k & 0x1f)) + (k + k);
                u = w + ((Integer.highestOneBit(seed) ^ k) + (w + j));
                j += 1;
            }

            k ^= u * k - (Integer.highestOneBit(x) ^ x);
            h = Integer.rotateRight(u, u & 0x1f) + Integer.rotateLeft(k, k & 0x1f);

            int bucket = (Integer.rotateLeft(k, 5) - x ^ h) & 0x7fffffff;
            // The masked bucket % 15 gives an index 0..14.
            hist[bucket % buckets] += (x & 3) + 1;

            i += 1;
        }
        return hist;
    }

    /**
     * Returns a running total: each of the first 32 elements produces a packed long (high word
     * (rotateLeft(y, 14) + x) ^ h, low word y), which is subtracted from acc, and out[i] holds acc
     * after element i. Sums wrap in long arithmetic, and a null array gives an empty one.
     */
    public long[] cumulativeLongs(int[] a) {
        int h = seed;
        int x = Integer.bitCount(h) ^ 0x2882cbb5;

        int y = 679660469;

        long[] out = a == null ? new long[0] : new long[Math.min(a.length, 32)];
        long acc = 0L;

        int i = 0;
        while (i < out.length) {
            // x - x is 0 and ^ binds looser than -, so t is y - rotateLeft(y, a[i] & 31); a
            // rotation by 0 makes t zero.
            int t = y - Integer.rotateLeft(y, a[i] & 0x1f) ^ x - x;
            int u = x ^ Integer.rotateRight(t, t & 0x1f);
            y = Integer.rotateLeft(t, h & 0x1f) - (t >> (u & 0x1f));
            x = u - ((u + h) * 633 - (h - seed));

            // Parses as acc -= ((long) (...) << 32) ^ (y & 0xffffffffL); the mask keeps a negative
            // y from setting the upper half.
            acc -= (long) (Integer.rotateLeft(y, 14) + x ^ h) << 32 ^ y & 0xffffffffL;

            out[i] = acc;
            i += 1;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under derived keys: each key is the trimmed string, or "" for
     * null, plus a hex suffix 0..1f from the running state, which folds in each string's hashCode.
     * Equal strings at different positions can count under different keys, and different strings
     * can meet: "a" with suffix 11 and "a1" with suffix 1 both give "a11". The LinkedHashMap keeps
     * keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h = seed;
        int x = Integer.bitCount(h) ^ 0x2882c947;
        int y = 679659847;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();

        int i = 0;
        while (i < n) {
            String v = arr[i];
            int base = v == null ? 0 : v.hashCode();

            int t = h + ((y + x) * 779 - Integer.rotateLeft(x, base & 0x1f));

            int j = 4;
            int current;
            // The body runs four times, for j = 4, 3, 2 and 1.
            do {
                y -= t * t;
                int w = t ^ j;
                current = seed;
                t += w ^ y - current;
            } while (--j > 0);

            y -= (x ^ ((y | base) ^ y & 0x156) + (Integer.lowestOneBit(current) ^ y)) + base;
            h = t + (t >> (t & 0x1f));
            x = (seed ^ y) - (h - base);

            String key = (v == null ? "" : v.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(y, 31) + x ^ h));
            Integer c = freq.get(key);
            if (c == null) c = 0;
            freq.put(key, c + 1);

            i += 1;
        }
        return freq;
    }

    /**
     * Mixes h and x from a, b and seed, derives w, then returns the gcd of |a| + (w & 0xff) + 1
     * and |b| + 127, xored with w ^ (rotateLeft(679660670, 10) + z). The second operand has a
     * fixed offset, so b = 0 makes it 127.
     */
    public long gcdHashSecond(int a, int b) {
        int h = a ^ b ^ seed;
        int x = Integer.reverse(h) ^ 0x2882cc7e;

        int i = 2;
        while (i >= 0) {
            // Signed test on a wrapped product; when it fails, x is set to 0 for the later passes.
            if (h * 679660670 <= i) {
                int current = seed;
                h ^= ((x | current) ^ x & 0x334) - (Integer.lowestOneBit(current) ^ x);
            } else {
                x = 0;
            }
            i -= 1;
        }

        // h ^ h is 0, so y equals h; z below is y with bits 0x258 cleared.
        int y = h - (h ^ h);
        int z = (y | y) ^ y & 0x258;
        int w = y - (z + a);

        long lx = Math.abs((long) a) + (w & 0xff) + 1L;
        long ly = Math.abs((long) b) + 126 + 1L;
        while (ly != 0) {
            long t = lx;
            lx = ly;
            ly = t % ly;
        }
        return lx ^ (w ^ Integer.rotateLeft(679660670, 10) + z);
    }

    /**
     * Like scaleDoubles with a different state update: each of the first 32 values is multiplied
     * by f in 1..128 and divided by |x| + 1. The branch taken depends on a signed comparison of h
     * * y with v. A null array gives an empty one.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int h = seed;
        int x = Integer.bitCount(h) ^ 0x2882c9f9;
        int y = 679660025;

        double[] out = arr == null ? new double[0] : new double[Math.min(arr.length, 32)];
        int i = 0;

        while (i < out.length) {
            // only the low 32 bits of the double's bit pattern are used
            int v = (int) Double.doubleToLongBits(arr[i]);

            int product = h * y;
            int next;
            if (product >= v) {
                int inner = x - (x * h ^ seed + h);
                next = inner - (y * inner - (Integer.bitCount(inner) ^ h));
            } else {
                next = x + (product - Integer.rotateRight(x, h & 0x1f));
            }

            int mixed = y ^ h;
            y = (mixed >> (h & 0x1f)) + (mixed >> (next & 0x1f));
            x = next - (y + y - Integer.rotateRight(h, y & 0x1f));

            double f = ((Integer.rotateLeft(y, 16) + x ^ h) & 0x7f) + 1.0;
            // Converting x to double before Math.abs avoids the int overflow for
            // Integer.MIN_VALUE, and the + 1.0 keeps the divisor at least 1.
            double d2 = Math.abs((double) x) + 1.0;
            out[i] = arr[i] * f / d2;

            i += 1;
        }
        return out;
    }

    /**
     * Copies the map like prefixKeys, into a LinkedHashMap in source order with String.valueOf on
     * keys and values and a hex suffix appended to prefix + key, but the suffix comes from a
     * different state update. A null map returns an empty map, a null prefix acts as empty, and
     * colliding derived keys keep the later value.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> m, String p) {
        int h = seed;
        int x = Integer.bitCount(h) ^ 0x2882ca41;
        int y = 679660097;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;

        String pre = p == null ? "" : p;

        for (Map.Entry<String, String> e : m.entrySet()) {
            String kk = String.valueOf(e.getKey());
            int base = kk.hashCode();

            // * binds before &, so the low two bits of (seed + h) * 129 choose the step.
            int sel = (seed + h) * 129 & 3;
            if (sel == 0) {
                Integer.rotateRight(h, h & 0x1f);
            } else if (sel == 1) {
                Integer.rotateRight(y, base & 0x1f);
            } else {
                h += y + y;
            }

            // h - h is 0, so y restarts at 0 for every entry; g is then x * 0 = 0 and g * g equals
            // y, so the else step runs and leaves g at 0.
            y = h - h;
            int g = x * y;
            if (g * g != y) {
                h -= h - base + (seed + g) * 425;
                y += Integer.rotateRight(y, h & 0x1f);
            } else {
                g ^= Integer.rotateRight(g, seed & 0x1f);
            }

            // With y and g both 0, both rotations are 0, so x becomes 0 and the suffix below
            // reduces to Integer.toHexString(h).
            x = Integer.rotateRight(y, g & 0x1f) ^ Integer.rotateLeft(y, y & 0x1f);

            String key = pre + kk + Integer.toHexString(Integer.rotateLeft(y, 11) ^ h ^ x);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups the first 32 ints into buckets 0..7 of a LinkedHashMap, keyed in first-seen order,
     * appending key ^ x where x is the state after that element. The bucket comes from y, x and h,
     * which the element's value reaches through rs, the first branch and the product test.
     */
    public Map<Integer, List<Integer>> groupByBucketAlt(int[] arr) {
        int h = seed;
        int x = Integer.bitCount(h) ^ 0x2882ca03;
        int y = 679660035;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        int i = 0;
        while (i < n) {
            int key = arr[i];

            int t = x - (h << (y & 0x1f));
            int rs = key & 0x1f;
            int u = y ^ Integer.rotateLeft(h, rs);

            // Parses as (u - h) & 3; values 0 and 1 have their own branches and 2 or 3 share the
            // last.
            int sel = u - h & 3;
            if (sel == 0) {
                h -= (h + key) * 395;
            } else if (sel == 1) {
                h ^= Integer.rotateRight(u, rs);
            } else {
                u = Integer.reverse(h) ^ t;
            }

            // Equality on a wrapped product; only an exact match takes the first path.
            if ((t + u) * 155 == key) {
                int hs = h & 0x1f;
                t -= Integer.rotateRight(h, hs) - (h << hs);
                u ^= seed ^ h;
            } else {
                h -= (Integer.lowestOneBit(h) ^ t) - Integer.rotateRight(t, seed & 0x1f);
            }

            y = u >>> (seed & 0x1f);
            x = t + (Integer.rotateLeft(h, h & 0x1f) + (t ^ h)) ^ ((seed | y) ^ y & 0x3bc);

            int bucket = (Integer.rotateLeft(y, 28) + x ^ h) & 0x7fffffff;
            // The masked value % 8 gives a bucket 0..7.
            bucket %= 8;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(key ^ x);

            i += 1;
        }
        return buckets;
    }

    /**
     * Maps the first 64 characters, from last to first, to one output character each in 32..95,
     * with each character entering u, w and h. Null gives an empty string.
     */
    public String scrambleCharsAlt(String s) {
        int h = seed;
        int x = Integer.reverseBytes(h) ^ 0x2882cc75;
        int y = 679660661;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        StringBuilder out = new StringBuilder();
        int i = 0;

        while (i < n) {
            char c = str.charAt(n - 1 - i);

            // (lowestOneBit(seed) ^ x) & 3; 0 and 1 have their own branches and 2 or 3 share the
            // last.
            int sel = (Integer.lowestOneBit(seed) ^ x) & 3;
            if (sel == 0) {
                h = x >>> (h & 0x1f);
            } else if (sel == 1) {
                x ^= seed + h + Integer.rotateRight(x, y & 0x1f);
            } else {
                y += x >>> (y & 0x1f);
            }

            int t = h - ((Integer.lowestOneBit(h) ^ x) + (h << (h & 0x1f)));
            int u = y - (y ^ c);
            int w = t ^ u * c + (u - u);
            y = u - (seed + u) * 257;
            int rot = Integer.rotateLeft(w, w & 0x1f);
            // Cancels to Integer.reverseBytes(c) ^ rot; reverseBytes moves the character's two
            // bytes into the top half of the int.
            h = w ^ (Integer.reverseBytes(c) ^ w ^ rot);

            char mapped = (char) (((Integer.rotateLeft(y, 7) + x ^ h) & 0x3f) + 32);
            out.append(mapped);

            i += 1;
        }
        return out.toString();
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string, or "" for null, plus a
     * hex suffix 0..1f from the running state x, y and h. The LinkedHashMap keeps first-seen
     * order, and the same string can land under different keys at different positions.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int h = seed;
        int x = Integer.reverseBytes(h) ^ 0x2882ca9f;
        int y = 679660191;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();

        int i = 0;
        while (i < n) {
            String v = arr[i];
            if (v != null) {
                v.hashCode();
            }

            int t = y ^ h * y + h * x ^ x + h;
            int u = h ^ x >> (seed & 0x1f);
            y = t + (t << (t & 0x1f));

            int j = 3;
            while (j > 0) {
                if (u - u != 27) {
                    x += y >> (u & 0x1f);
                } else {
                    u += x ^ y;
                }
                j -= 1;
            }

            // u - u ^ u + x parses as 0 ^ (u + x), so h becomes u - (u + x), that is -x.
            h = u - (u - u ^ u + x);

            String v2 = arr[i] == null ? "" : arr[i].trim();
            String k = v2 + Integer.toHexString((Integer.rotateLeft(y, 19) ^ h ^ x) & 0x1f);

            Integer c = freq.get(k);
            if (c == null) c = 0;
            freq.put(k, c + 1);

            i += 1;
        }
        return freq;
    }

    /**
     * Mixes one int: the popcount of seed ^ v sets x, whose parity picks how h starts, then x
     * gains seed ^ h four times and u and w feed the return.
     */
    public int mixSingleAlt(int v) {
        int b = Integer.bitCount(seed ^ v);
        int h = 679659788;
        int x = b ^ 0x2882c90c;

        // x + x is even, and an even number times 965 is 0 or 2 modulo 4, so sel is 0 when x is
        // even and 2 when x is odd; x has the parity of the popcount because the xored constant is
        // even.
        int sel = (x + x) * 965 & 3;
        if (sel == 0) {
            h = 0x2882c90c ^ v * 33;
        } else if (sel == 1) {
            Integer.rotateRight(x, x & 0x1f);
        } else {
            // rotateLeft by 0 returns its argument, so h becomes 2 * 679659788 - seed - x with
            // wrap-around.
            h = 679659788 - (seed + x - Integer.rotateLeft(679659788, 0));
        }

        int t = (x + v) * 173;

        int i = 0;
        while (i < 4) {
            x += seed ^ h;
            i += 1;
        }

        int u = t - (h >>> (x & 0x1f));
        int w = x + (u * u ^ seed + u);

        // The two ^ u terms cancel, leaving reverse(v) ^ ((u + w) * 921) ^ (rotateLeft(h, 7) - w).
        return Integer.reverse(v) ^ u ^ (u + w) * 921 ^ u ^ Integer.rotateLeft(h, 7) - w;
    }

    /**
     * Counts the first 32 strings under keys of the trimmed string, or "" for null, plus a hex
     * suffix 0..1f. The state folds in each string's hashCode: its low five bits set the rotation
     * that chooses one of four updates, and the whole value enters the equality test on x + base.
     */
    public Map<String, Integer> countStringsSecond(String[] arr) {
        int h = seed;
        int x = Integer.reverseBytes(h) ^ 0x2882c987;
        int y = 679659911;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();

        int i = 0;
        while (i < n) {
            String v = arr[i];
            int base = v == null ? 0 : v.hashCode();

            int t = y ^ x >> (x & 0x1f);
            int rs = base & 0x1f;

            int sel = Integer.rotateRight(h, rs) & 3;
            if (sel == 0) {
                h += t * h;
            } else if (sel == 1) {
                t = (t + seed) * 635 + ((x | h) ^ x & 0x39);
            } else if (sel == 2) {
                t = x * x;
            } else {
                h = Integer.rotateRight(t, rs) - (h ^ Integer.lowestOneBit(t));
            }

            x ^= (seed + h) * 493;
            // Equality on wrapped ints; only an exact match xors base into x.
            if (x + base == h) {
                x ^= base;
                h ^= x >> (h & 0x1f);
            } else {
                t = h * x - ((h | x) ^ h & 0x177);
            }
            y = t - (h + t);

            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString(31 & (Integer.rotateLeft(y, 13) + x ^ h));
            Integer c = freq.get(key);
            if (c == null) c = 0;
            freq.put(key, c + 1);

            i += 1;
        }
        return freq;
    }

    /**
     * Groups the first 32 ints, visited from last to first, into buckets 0..9 and appends key ^ x
     * to each bucket's list. The TreeMap makes returned keys iterate in ascending bucket order
     * rather than arrival order; each list follows visiting order, so later array positions come
     * first.
     */
    public Map<Integer, List<Integer>> groupTreeMap(int[] arr) {
        int h = seed;
        int x = Integer.reverseBytes(h);
        x = x ^ 0x2882cc6e;

        int y = 679660654;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        int i = 0;
        while (i < n) {
            int key = arr[n - 1 - i];

            int t = y - (seed + x ^ x * x) + ((x | key) ^ x & 0x75);
            y = t - t ^ Integer.rotateLeft(x, x & 0x1f);

            int j = 3;
            while (j > 0) {
                // Signed test, so any negative x takes the first branch, which multiplies x by (1
                // + key).
                if ((x ^ j) <= j) {
                    x += x * key;
                } else {
                    h -= seed + x;
                }
                j -= 1;
            }

            int bucket = (Integer.rotateLeft(y, 8) + x ^ h) & 0x7fffffff;
            bucket %= 10;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(key ^ x);

            i += 1;
        }

        return buckets;
    }

    /**
     * Scans the first 32 values with a state seeded by seed ^ t, recording idx whenever
     * (rotateLeft(acc, 23) + y) ^ h equals t. Later matches overwrite earlier ones, and -1 means
     * no match or a null or empty array.
     */
    public int indexOfHashAlt(int[] arr, int t) {
        int h = seed ^ t;
        int y = Integer.reverseBytes(h) ^ 0x2882ca45;
        int acc = 679660101;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idxFound = -1;

        int idx = 0;
        while (idx < n) {
            int v = arr[idx];

            int p = y ^ (acc + y) * 871;
            int q = acc + (seed + p);
            int rs = h & 0x1f;

            // << binds tighter than &, so this is (p << rs) & 3; any rs of 2 or more clears both
            // low bits and picks case 0, e.g. rs = 5 always gives sel 0.
            int sel = p << rs & 3;
            if (sel == 0) {
                q -= (h + q) * 113;
            } else if (sel == 1) {
                q += q * h - (h >>> (q & 0x1f));
            } else if (sel == 2) {
                h -= (q >>> (v & 0x1f)) + Integer.rotateLeft(q, rs);
            } else {
                h += Integer.bitCount(v) ^ h;
            }

            acc = q - q * h;
            int sum = v + acc;
            int current = seed;
            y = p + (sum + (p ^ current));
            h ^= acc * y - (y - current);

            // On k = 0 acc becomes w; later passes set acc = w - h * k with h = w * 567, so the
            // last pass leaves acc = w - 3 * h.
            for (int k = 0; k < 4; k++) {
                int w = acc + y;
                h = w * 567;
                acc = w - h * k;
            }

            if ((Integer.rotateLeft(acc, 23) + y ^ h) == t) idxFound = idx;

            idx += 1;
        }

        return idxFound;
    }

    /**
     * Mixes one int: p = seed ^ v and r start the state, three rounds update r from a shifted
     * constant minus p * seed and fold r back into p, and s, out and d then feed the return out ^
     * rotateLeft(d ^ (d * d ^ out * d), 21) ^ s.
     */
    public int finalMix(int v) {
        int p = seed ^ v;
        int r = (Integer.reverse(p) ^ 0x2882cac3) + ((0x2882cac3 | v) ^ 3);

        int i = 0;
        while (i < 3) {
            int current = seed;
            // A logical shift of a positive constant by r & 31 stays between 0 and 679660227; the
            // product p * current wraps on overflow.
            r = (679660227 >>> (r & 0x1f)) - p * current;
            p += (current | r) ^ r & 0x327;
            i += 1;
        }

        int s = r + (v ^ 0x2882cac3);
        int out = 84957528 + (s ^ 0x2882cac3);
        int d = s - 679660227;
        // Inside the rotation this parses as d ^ ((d * d) ^ (out * d)), all with wrap-around.
        return out ^ Integer.rotateLeft(d ^ (d * d ^ out * d), 21) ^ s;
    }
}
