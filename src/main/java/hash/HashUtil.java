/*
 * Seeded integer mixing over many input shapes. Each public method combines the `seed` field with
 * its arguments and a fixed int constant to build a few local registers. It then walks a capped
 * prefix of its input (64 characters or longs, 32 array elements, 16 by 16 matrix cells) and folds
 * each element in with add, xor, rotate and multiply, all of which wrap silently on int overflow.
 * Methods keep no state between calls and only read `seed`, so a result depends on the arguments
 * and on the seed at call time. Results come back as ints, longs packed from two ints, printable
 * strings, split strings, histograms, bucket maps and re-keyed maps.
 */
package hash;

import app.hash144.IntMixer;

/**
 * Seeded mixing routines over ints, longs, strings, arrays and maps.
 * Inputs are truncated to a fixed maximum length before mixing.
 */
public final class HashUtil {
    /**
     * Fixed long constant held by each instance; being final, it cannot be reassigned after
     * construction.
     */
    public final long key = 19229833L;

    /**
     * Public and mutable: every method reads the current value on each call, so assigning a new
     * seed changes all later outputs for the same inputs.
     */
    public int seed = 310523;

    /**
     * Returns min(64, max(0, n)) longs, so n = -5 yields an empty list and n = 100 yields 64. Both
     * n and seed start the state, so different n values give unrelated sequences rather than
     * prefixes of one another.
     */
    public java.util.List<Long> mixLongs(int n) {
        int h = seed ^ n;
        int state = Integer.reverseBytes(h) ^ 19230720;
        int b = 19230720;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            // Runs four times with j = 4, 3, 2, 1, so h grows by 3 + 2 + 1 + 0 = 6 per outer step,
            // and b keeps only the value from the last pass.
            for (int j = 4; j > 0; j--) {
                b = (h | state) ^ h & 295;
                h += j - 1;
            }
            int sum = state + (((h | b) ^ h & 810) + (state ^ h));
            int mixed;
            // The product wraps on overflow, so this test depends on bit patterns rather than on
            // true magnitudes; either branch leaves a value in mixed.
            if ((b + sum) * 229 >= b) {
                int t = sum ^ b - i - seed * h;
                mixed = t ^ (h ^ t) + h * b;
            } else {
                mixed = sum + (h + sum) * 257;
            }
            int folded = mixed ^ (b ^ mixed ^ mixed - mixed);
            state = (folded & 642 ^ (folded | folded)) - (Integer.reverse(i) ^ b);
            // Packs two ints into one long: the rotated mix fills the high 32 bits, and b masked
            // with 4294967295L supplies the low 32 bits as unsigned, so the sign extension of b
            // cannot spill into the high half.
            out.add((long) (Integer.rotateLeft(b, 14) - state ^ h) << 32 ^ b & 4294967295L);
        }
        return out;
    }

    /**
     * Produces one character per input character, up to 64, so the result length equals
     * min(text.length(), 64). A null input is treated as empty and yields "".
     */
    public String hashToText(java.lang.String text) {
        int mix = seed;
        int h = Integer.reverse(mix) ^ 19230661;
        int state = 19230661;
        String s = (text == null) ? "" : text;
        int total = Math.min(s.length(), 64);
        java.lang.StringBuilder out = new java.lang.StringBuilder();
        for (int i = 0; i < total; i++) {
            int code = (int) s.charAt(i);
            int prev = state - (state >>> (mix & 31));
            int k = mix ^ (h - code ^ (h + seed) * 741);
            state = prev + (((k | seed) ^ k & 497) + ((prev | k) ^ prev & 444));
            // Algebraically h + 0 + (k - h), so h ends up equal to k under wrapping arithmetic.
            h += k - k + (k - h);
            mix = k ^ (Integer.lowestOneBit(h) ^ k);
            // A single pass with j = 1.
            for (int j = 1; j > 0; j--) {
                mix -= h;
                state += state + h;
            }
            // Masking with 63 and adding 32 keeps every output character in the range 32 to 95,
            // all printable ASCII.
            out.append((char) (((Integer.rotateLeft(state, 20) ^ mix ^ h) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Output length is min(data.length, 32), and a null array gives an empty array. The salt is
     * xored into the seed, so the same bytes with another salt start from a different h.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int h = salt ^ seed;
        int state = Integer.bitCount(h) ^ 19229855;
        int base = 19229855;
        int total = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[total];
        for (int i = 0; i < total; i++) {
            byte c = data[i];
            // Four rounds stir state and h before the current byte is used. The byte c enters only
            // through the rotate in the first branch below.
            for (int j = 4; j > 0; j--) {
                state ^= (h << (seed & 31)) + ((seed | state) ^ state & 790);
                h = (h ^ Integer.reverseBytes(state)) - (base + state);
            }
            state += h ^ state ^ (Integer.bitCount(seed) ^ state);
            int t = h + base * state;
            int u = t - (base - base - t * t);
            // Chooses how base absorbs this round; only the first branch rotates by the byte, and
            // c & 31 keeps the amount within 0..31 even for negative bytes.
            if (base - state < state) {
                base ^= (u | u) ^ u & 451;
                u += Integer.rotateLeft(base, c & 31);
            } else {
                base ^= Integer.reverseBytes(state) ^ u;
            }
            h = u - (base >> (seed & 31) ^ u >>> (base & 31));
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(base, 5) - state ^ h);
        }
        return out;
    }

    /**
     * Mixes a, b and seed into u, v and tail. It then takes the greatest common divisor of two
     * magnitudes offset by the low byte of u or v, and xors that gcd with the mix.
     */
    public long pairGcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 19230057;
        int z = 19230057 - ((y ^ x) + (x - a));
        int shift = z & 31;
        // Two passes; shift is fixed at z & 31 from before the loop, so z itself never changes
        // here.
        for (int i = 2; i > 0; i--) {
            x -= Integer.rotateRight(z, shift) - (z << (seed & 31));
            y -= x + x + (y ^ z);
        }
        int u = x - (x >> shift);
        int v = z + Integer.rotateRight(u, shift);
        for (int i = 0; i < 3; i++) {
            if (y >> (v & 31) > y) {
                // u ^ y xored into u leaves u equal to y. In the other branch, u ^ u is 0, so y
                // becomes u - v.
                u ^= u ^ y;
            } else {
                y = (u ^ u) - (v - u);
            }
        }
        int w = y - (u ^ u);
        int tail = w - ((w | u) ^ w & 468);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding (u
        // & 255) + 1 makes the operand at least 1, so the gcd below is at least 1.
        long h = Math.abs((long) a) + (u & 255) + 1L;
        long k = Math.abs((long) b) + (v & 255) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (k != 0L) {
            long t = h;
            h = k;
            k = t % k;
        }
        return h ^ (u ^ Integer.rotateLeft(v, 24) ^ tail);
    }

    /**
     * Reads the first 64 characters from last to first and groups them into pieces. Concatenating
     * the returned pieces gives that prefix reversed, so "abc" yields pieces that join to "cba".
     */
    public java.util.List<java.lang.String> splitChunks(java.lang.String text) {
        int mix = seed;
        int h = Integer.reverse(mix) ^ 19230556;
        int x = 19230556;
        String s = (text == null) ? "" : text;
        int total = Math.min(s.length(), 64);
        java.util.List<java.lang.String> out = new java.util.ArrayList<java.lang.String>();
        java.lang.StringBuilder cur = new java.lang.StringBuilder();
        for (int i = 0; i < total; i++) {
            // Index total - 1 - i walks backwards from the last kept character down to index 0.
            int code = (int) s.charAt(total - 1 - i);
            int t = x + ((mix ^ x) - (x + code) * 495);
            h = (Integer.reverseBytes(code) ^ t) + h * code;
            for (int j = 2; j > 0; j--) {
                h += h - mix ^ seed + mix;
                t = (t & 47 ^ (t | t)) - (Integer.highestOneBit(j) ^ h);
            }
            x = t - (Integer.rotateRight(h, h & 31) - (h - code));
            cur = cur.append((char) code);
            // A piece ends after the current character whenever bits 1 and 2 of the mixed value
            // are both zero. Because the cut always follows an append, no piece is empty.
            if (((Integer.rotateLeft(x, 21) - h ^ mix) & 6) == 0) {
                out.add(cur.toString());
                cur = new java.lang.StringBuilder();
            }
        }
        // Flushes the trailing partial piece so that no character is lost. Empty or null text
        // gives an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Same count rule as mixLongs, but x counts down from total - 1 to 0. On the last step x is 0,
     * so b - b * x leaves b unchanged inside the inner loop.
     */
    public java.util.List<java.lang.Long> expandLongs(int n) {
        int h = seed ^ n;
        int state = Integer.reverseBytes(h) ^ 19230068;
        int b = 19230068;
        java.util.List<java.lang.Long> out = new java.util.ArrayList<java.lang.Long>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            int x = total - 1 - i;
            for (int y = 4; y > 0; y--) {
                b -= b * x;
                // state is overwritten rather than updated, so only the fourth pass (y = 1)
                // survives. Its value is h * b xored with b masked by 59.
                state = h * b ^ ((b | (y - 1)) ^ b & 59);
            }
            int t = b - ((b << (b & 31)) - (b ^ seed));
            b = t + (((t | seed) ^ t & 286) + (h + t) * 239);
            state = state + (h << (h & 31)) ^ h * h;
            // High 32 bits come from the rotated mix, and the low 32 bits from b as unsigned.
            out.add((long) (Integer.rotateLeft(b, 18) ^ h ^ state) << 32 ^ b & 4294967295L);
        }
        return out;
    }

    /**
     * Mixes two ints and seed into one int. The branch picks whether a shifts base or y, so a
     * enters the result along two paths.
     */
    public int mixInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 19230083;
        int base = 19230083;
        // y * seed wraps, so which branch runs depends on bit patterns. In the first branch, x -
        // (x + y) leaves x equal to -y.
        if (y * seed > 19230083) {
            base = 19230083 + a;
            x -= x + y;
        } else {
            y = 19230083 + a;
        }
        int t = x ^ ((x | base) ^ x & 11);
        int u = t - (Integer.reverseBytes(seed) ^ t);
        int v = y + ((Integer.highestOneBit(u) ^ u) + (u + a) * 627) - (Integer.rotateLeft(base, a & 31) ^ base - base);
        // Precedence makes this (rotateLeft(base, 3) + v) ^ u.
        return Integer.rotateLeft(base, 3) + v ^ u;
    }

    /**
     * Places each of the first 32 values into one of 15 buckets keyed 0 to 14. The TreeMap
     * iterates keys in ascending order and holds only buckets that received a value. Each list
     * stores v ^ x, the value xored with the running mix, in input order.
     */
    public java.util.Map<java.lang.Integer, java.util.List<java.lang.Integer>> bucketByModulo(int[] vals) {
        int mix = seed;
        int x = Integer.bitCount(mix) ^ 19230392;
        int last = 19230392;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        java.util.Map<java.lang.Integer, java.util.List<java.lang.Integer>> buckets = new java.util.TreeMap<java.lang.Integer, java.util.List<java.lang.Integer>>();
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            x = Integer.rotateLeft(last, x & 31);
            // last is multiplied by the raw element here, but the loop below reassigns last from u
            // before it is used for the bucket.
            last *= v;
            int t = mix - (mix * x + x * x);
            int u;
            if (last - t < t) {
                x += (Integer.reverseBytes(last) ^ t) + seed * last;
                u = t * last - (t + t);
            } else {
                u = t >>> (last & 31);
            }
            for (int j = 0; j < 4; j++) {
                last = (seed + u) * 547 - (x - x);
                u -= (last | j) ^ last & 207 ^ x - last;
            }
            mix = u - ((x << (v & 31)) + (last + x) * 847);
            // Clearing the sign bit with 2147483647 keeps the operand non-negative, so % 15 gives
            // 0 to 14 rather than a negative key.
            int bucket = ((Integer.rotateLeft(last, 14) ^ mix ^ x) & 2147483647) % 15;
            java.util.List<java.lang.Integer> list = buckets.get(bucket);
            // A bucket list is created the first time its key is chosen and reused afterwards.
            if (list == null) {
                list = new java.util.ArrayList<java.lang.Integer>();
                buckets.put(bucket, list);
            }
            list.add(v ^ x);
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs into one packed long. A null or empty array skips the loop and returns
     * the packing of the initial registers.
     */
    public long foldLongs(long[] values) {
        int mix = seed;
        int h = Integer.reverse(mix) ^ 19230119;
        int state = 19230119;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long c = values[i];
            // Folds each long to an int by xoring its halves; 0x0000000100000002L gives 2 ^ 1 = 3.
            int x = (int) (c ^ c >>> 32);
            for (int j = 2; j > 0; j--) {
                if (mix << (h & 31) != h) {
                    mix += Integer.bitCount(state) ^ mix;
                } else {
                    mix ^= (state + state) * 579 + (h + state) * 417;
                }
            }
            int t = h ^ (state >>> (state & 31) ^ (Integer.bitCount(state) ^ mix));
            int u;
            // The second branch runs only when shifting state right by the seed's low five bits
            // equals mix exactly; the first branch also rescales mix by 625.
            if (state >>> (seed & 31) != mix) {
                u = t - (state - x ^ ((mix | mix) ^ mix & 919));
                mix = (mix + state) * 625;
            } else {
                u = t ^ ((seed | t) ^ t & 829);
            }
            int v = u - (Integer.highestOneBit(mix) ^ mix);
            int w = state + (Integer.rotateLeft(mix, mix & 31) + Integer.rotateLeft(mix, x & 31));
            h = v ^ (seed + mix) * 221 - (Integer.bitCount(mix) ^ v);
            state = w - (seed ^ mix ^ w - w);
        }
        // High half from the rotated mix, low half from state as unsigned.
        return (long) (Integer.rotateLeft(state, 10) + h ^ mix) << 32 ^ state & 4294967295L;
    }

    /**
     * Single-int mixer built from xor with seed, bit reversal and a fixed three-round loop.
     */
    public int mixValue(int value) {
        int x = seed ^ value;
        int h = Integer.reverse(x) ^ 19230295;
        int base = 19230295;
        int y = x ^ x + value;
        // Evaluates to h - (2h - 2), which is 2 - h under wrapping arithmetic.
        int z = h - (h + h - 2);
        // Runs once with i = 1. reverseBytes(0) is 0, so the test reduces to z <= y.
        for (int i = 1; i > 0; i--) {
            if ((Integer.reverseBytes(i - 1) ^ z) <= y) {
                z -= base + z - (base + value);
            } else {
                base ^= base + z + Integer.rotateLeft(y, base & 31);
            }
        }
        int t = base + (z + value) * 951;
        // Three rounds. Whenever y ^ z differs from z, which is whenever y is non-zero, the first
        // branch applies.
        for (int i = 3; i > 0; i--) {
            int d = y ^ z;
            if (d != z) {
                z ^= d + (z + value) * 23;
            } else {
                int shift = t & 31;
                z -= Integer.rotateLeft(y, shift) + (z >> shift);
            }
        }
        return Integer.rotateLeft(t - ((t | t) ^ t & 667), 27) - z ^ y;
    }

    /**
     * Mixes one int through seed-dependent products, then picks between two sums for out based on
     * a wrapped comparison.
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        Integer.bitCount(x);
        int h = x - seed - x * x;
        int h1 = seed * h;
        int h2 = (x + h1) * 331 ^ h1 * value ^ h;
        // Three passes fold h1 into itself; for j = 3, 2, 1, highestOneBit(j) is 2, 2, 1.
        for (int j = 3; j > 0; j--) {
            h1 = h1 + h1 ^ (Integer.highestOneBit(j) ^ h1);
        }
        int sum = value + h1;
        int out = h1 + ((h2 + h1) * 299 > sum ? sum + h1 + Integer.rotateRight(sum, h2 & 31) : seed * h1);
        // Precedence makes this sum ^ (rotateLeft(h2, 23) - out).
        return sum ^ Integer.rotateLeft(h2, 23) - out;
    }

    /**
     * Splits the first 64 characters, in forward order, into pieces cut where bit 1 of a mixed
     * value is zero. Leftover characters form a final piece, and the list is returned as an array.
     */
    public java.lang.String[] splitTokens(java.lang.String text) {
        int mix = seed;
        int h = Integer.reverse(mix) ^ 19230619;
        String s = (text == null) ? "" : text;
        int total = Math.min(s.length(), 64);
        java.util.List<java.lang.String> out = new java.util.ArrayList<java.lang.String>();
        java.lang.StringBuilder cur = new java.lang.StringBuilder();
        for (int i = 0; i < total; i++) {
            int code = (int) s.charAt(i);
            h -= (Integer.reverse(19230619) ^ h) - (h - h);
            // state restarts from mix for each character, so a character influences later ones
            // only through mix.
            int state = mix + (19230619 + mix) * 985;
            for (int j = 0; j < 4; j++) {
                state += seed + state - state * 19230619;
            }
            int t = state - code;
            mix = t ^ (t ^ 19230619);
            cur = cur.append((char) code);
            // Bit 1 of a value built from a fixed rotation, mix and h decides whether to close the
            // current piece after this character.
            if (((Integer.rotateLeft(19230619, 12) ^ mix ^ h) & 2) == 0) {
                out.add(cur.toString());
                cur = new java.lang.StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new java.lang.String[out.size()]);
    }

    /**
     * One output character per input character, up to 64, each in the range 32 to 95. Null is
     * treated as empty.
     */
    public java.lang.String digestText(java.lang.String text) {
        int mix = seed;
        int h = Integer.bitCount(mix) ^ 19230757;
        int state = 19230757;
        String s = (text == null) ? "" : text;
        int total = Math.min(s.length(), 64);
        java.lang.StringBuilder out = new java.lang.StringBuilder();
        for (int i = 0; i < total; i++) {
            int code = (int) s.charAt(i);
            mix ^= state << (code & 31) ^ (h + code) * 733;
            int t = state + ((h + h) * 21 - (Integer.reverse(code) ^ mix));
            int d = h - seed;
            // The alternate path runs only when d ^ mix equals the character code exactly. It also
            // folds seed's top bit into d.
            if ((d ^ mix) == code) {
                state = t ^ Integer.rotateRight(mix, t & 31);
                d = d ^ seed ^ (Integer.highestOneBit(seed) ^ state);
            } else {
                state = t + Integer.rotateRight(d, t & 31);
            }
            // Three right shifts of d subtract from state, each by an amount taken from state's
            // current low five bits.
            for (int j = 0; j < 3; j++) {
                state -= d >> (state & 31);
            }
            h = d ^ code * d + (d - d);
            out.append((char) (((Integer.rotateLeft(state, 18) - h ^ mix) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Salted string hash over the first 64 characters in forward order. The salt is xored into
     * seed to start h, so the same text under different salts starts from different registers.
     */
    public int hashWithSeed(java.lang.String text, int salt) {
        int h = salt ^ seed;
        int k = Integer.reverseBytes(h) ^ 19230444;
        int state = 19230444;
        String s = (text == null) ? "" : text;
        int total = Math.min(s.length(), 64);
        for (int i = 0; i < total; i++) {
            int code = (int) s.charAt(i);
            int d = k - h ^ h - seed;
            int t = state - (Integer.rotateLeft(d, seed & 31) - d * d);
            int shift = d & 31;
            int u = t ^ Integer.rotateLeft(t, shift) - seed * d;
            // Two passes; (j - 1) is 1 then 0, so only the first pass subtracts an extra 1.
            for (int j = 2; j > 0; j--) {
                int g = h ^ (d ^ d ^ ((h | d) ^ h & 261));
                h = g + ((u | g) ^ u & 369 ^ g - (j - 1));
            }
            state = u + (d - seed ^ Integer.rotateLeft(u, u & 31));
            // reverseBytes moves the character's low byte into the top byte before it mixes into
            // k.
            k = d - (Integer.rotateRight(state, shift) + (Integer.reverseBytes(code) ^ h));
        }
        return Integer.rotateLeft(state, 2) ^ h ^ k;
    }

    /**
     * Like splitChunks, it reads the first 64 characters backwards and returns pieces whose
     * concatenation is that prefix reversed. Here a piece closes when bits 0 and 2 of a mixed
     * value are both zero.
     */
    public java.lang.String[] splitWords(java.lang.String text) {
        int h = seed;
        int y = Integer.bitCount(h) ^ 19230513;
        int x = 19230513;
        String s = (text == null) ? "" : text;
        int total = Math.min(s.length(), 64);
        java.util.List<java.lang.String> out = new java.util.ArrayList<java.lang.String>();
        java.lang.StringBuilder cur = new java.lang.StringBuilder();
        for (int i = 0; i < total; i++) {
            int code = (int) s.charAt(total - 1 - i);
            int t = y + (y + h) * 27;
            int u = t ^ ((t | x) ^ t & 574);
            h = Integer.rotateLeft(h, seed & 31) ^ u >> (seed & 31);
            x += Integer.rotateLeft(h, seed & 31) + (h ^ u);
            // bitCount is at most 32, so the test compares a small count xored with h against 3.
            // When it fails, h is xored with seed instead of rescaling x.
            if ((Integer.bitCount(x) ^ h) != 3) {
                x = (x - seed * u + u) * 781;
            } else {
                h ^= seed;
            }
            y = u + ((h ^ u) - (x + x) * 895);
            for (int j = 2; j > 0; j--) {
                int shift = y & 31;
                // Two passes. When x shifted right by y's low five bits equals j - 1 (1, then 0),
                // x is reduced; otherwise y is recomputed.
                if (x >>> shift != j - 1) {
                    y = (x + x) * 343 ^ (Integer.highestOneBit(h) ^ x);
                } else {
                    x -= x >> shift ^ h - h;
                }
            }
            cur = cur.append((char) code);
            if (((Integer.rotateLeft(x, 12) - y ^ h) & 5) == 0) {
                out.add(cur.toString());
                cur = new java.lang.StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new java.lang.String[out.size()]);
    }

    /**
     * Distributes the first 64 characters, read last to first, into a 14-slot histogram. Each
     * character adds between 1 and 4 to one slot, so the bins sum to between total and 4 * total.
     * Empty input returns 14 zeros.
     */
    public int[] histogramBins(java.lang.String text) {
        int h = seed;
        int y = Integer.reverse(h) ^ 19230577;
        int x = 19230577;
        String s = (text == null) ? "" : text;
        int total = Math.min(s.length(), 64);
        int[] bins = new int[14];
        for (int i = 0; i < total; i++) {
            int code = (int) s.charAt(total - 1 - i);
            // Compares a value built from h and code against the raw code to choose between
            // reworking y and reworking h.
            if (((h | code) ^ h & 976) > code) {
                y = x - code ^ (y << (x & 31)) + (y & 475 ^ (seed | y));
            } else {
                h -= (Integer.reverseBytes(y) ^ h) + (Integer.reverse(y) ^ y);
            }
            int t = y ^ (h >>> (h & 31)) - seed * y;
            for (int j = 3; j > 0; j--) {
                // Three passes. The first branch runs only when x * seed wraps to exactly 20;
                // otherwise x becomes 2 * t.
                if (x * seed == 20) {
                    x += seed * t + (t >> (x & 31));
                } else {
                    x = t + t;
                }
            }
            int d = h - x;
            y = d - (d - h - (x - seed));
            h = x - seed;
            x -= x >>> (code & 31) ^ ((x | h) ^ x & 707);
            // Masking off the sign bit before % 14 keeps the slot in 0 to 13.
            int bin = ((Integer.rotateLeft(x, 18) - y ^ h) & 2147483647) % 14;
            // The weight added is (y & 3) + 1, which is 1 to 4.
            bins[bin] += (y & 3) + 1;
        }
        return bins;
    }

    /**
     * Splits the first 64 characters, in forward order, into pieces cut where bit 1 of a mixed
     * value is zero. Any remainder is appended as the last piece.
     */
    public java.util.List<java.lang.String> chunkString(java.lang.String text) {
        int h = Integer.reverseBytes(seed) ^ 19230006;
        int state = 19230006;
        String s = (text == null) ? "" : text;
        int total = Math.min(s.length(), 64);
        java.util.List<java.lang.String> out = new java.util.ArrayList<java.lang.String>();
        java.lang.StringBuilder cur = new java.lang.StringBuilder();
        for (int i = 0; i < total; i++) {
            int code = (int) s.charAt(i);
            int t = (state + code) * 621;
            Integer.lowestOneBit(code);
            int shift = h & 31;
            Integer.rotateLeft(t, shift);
            // Four rounds; shift stays fixed at h & 31 as taken before the loop.
            for (int j = 0; j < 4; j++) {
                t = (t + h) * 903 ^ Integer.rotateLeft(t, shift);
            }
            h = (state | t) ^ state & 401;
            int u = t ^ (Integer.rotateRight(t, h & 31) ^ state - h);
            // state is multiplied by 4, 3 and 2, and the last pass adds 0, so state ends scaled by
            // 24 under wrapping. The term state - state is 0 in every pass.
            for (int j = 4; j > 0; j--) {
                u ^= u - h ^ state - state;
                state += state * (j - 1);
            }
            state ^= Integer.rotateRight(state, u & 31) + h * h;
            cur = cur.append((char) code);
            if (((Integer.rotateLeft(state, 13) - h ^ u) & 2) == 0) {
                out.add(cur.toString());
                cur = new java.lang.StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (m / (|h| + 1)), where m lies in 1 to 128 and comes
     * from the value's own bits. Zero, NaN and infinite inputs therefore stay zero, NaN and
     * infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int h = Integer.reverseBytes(seed) ^ 19230111;
        int state = 19230111;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            // Only the low 32 bits of the IEEE bit pattern feed the mix; the sign and exponent,
            // which sit in the high half, are not read here.
            int b = (int) bits;
            int[] parts = new int[2];
            int mask = Integer.bitCount(state) ^ state;
            parts[0] = mask ^ state;
            parts[1] = (seed + h) * 533;
            // Two passes subtract the scaled parts plus mask from state.
            for (int j = 0; j < 2; j++) {
                state -= (parts[j] + mask) * 687;
            }
            state += state * b;
            int t = h ^ ((b | h) ^ h & 946);
            h = t ^ ((state | t) ^ state & 367);
            for (int j = 3; j > 0; j--) {
                if (h * state <= h) {
                    h ^= Integer.bitCount(state) ^ state;
                } else {
                    state = Integer.rotateLeft(state, mask & 31) ^ (h ^ mask);
                }
            }
            // Casting h to double before Math.abs handles Integer.MIN_VALUE, and the + 1.0 keeps
            // the divisor at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(state, 2) + h ^ mask) & 127) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, carrying state, h and k from one element to
     * the next. The element x enters only through the shift amount of h.
     */
    public int[] transformInts(int[] vals) {
        int h = seed;
        int k = Integer.reverseBytes(h) ^ 19230678;
        int state = 19230678;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = vals[i];
            int t = k + (state >>> (h & 31) ^ k >>> (state & 31));
            state ^= h * state;
            // x & 31 limits the left shift of h to 0..31.
            h = t >>> (t & 31) ^ (t >>> (seed & 31)) + (h << (x & 31));
            for (int j = 4; j > 0; j--) {
                t -= h + t;
                state ^= Integer.rotateRight(state, t & 31) - Integer.rotateRight(h, state & 31);
            }
            // state ^ state is 0, so k takes t's value.
            k = t + (state ^ state);
            out[i] = Integer.rotateLeft(state, 6) - k ^ h;
        }
        return out;
    }

    /**
     * Mixes two ints and seed. Which register is adjusted depends on the sign of work after
     * shifting it left by its own low five bits.
     */
    public int combineInts(int a, int b) {
        int v = b ^ a ^ seed;
        int k = Integer.reverseBytes(v) ^ 19229882;
        int base = 19229882;
        int work = k ^ k * a;
        if (work << (work & 31) > 0) {
            base = (work >> 26) + ((work | v) ^ work & 58);
        } else {
            v += ((v | work) ^ v & 710) + v;
        }
        int t = work ^ work * seed - (v + base) * 731;
        int sum = base + t;
        // A small or negative sum (at most 14) takes the path through a; larger sums square t
        // instead.
        int u = t + (sum <= 14 ? (a + base) * 513 - (t - seed) : t * t ^ sum);
        return Integer.rotateLeft(base + ((u | v) ^ u & 442), 5) - u ^ v;
    }

    /**
     * Hashes the first 64 characters from last to first, with v xored into seed as the start.
     */
    public int hashStringInt(java.lang.String text, int v) {
        int h = v ^ seed;
        int k = Integer.reverse(h) ^ 19230724;
        int state = 19230724;
        String s = (text == null) ? "" : text;
        int total = Math.min(s.length(), 64);
        for (int i = 0; i < total; i++) {
            int code = (int) s.charAt(total - 1 - i);
            // Chooses which update state takes, by comparing a masked view of state against k.
            if (((state | seed) ^ state & 106) >= k) {
                state = (state ^ h - code + (Integer.bitCount(code) ^ h)) - (k - seed - (k + code));
            } else {
                state += seed ^ k ^ (Integer.bitCount(h) ^ state);
            }
            int t = k - (h - state ^ state + code);
            int u = h - ((t | t) ^ t & 766);
            h = u - (t + u);
            // Unsigned shift by the character's low five bits, so k loses up to 31 high bits each
            // step.
            k = t >>> (code & 31);
        }
        return Integer.rotateLeft(state, 28) ^ h ^ k;
    }

    /**
     * Salted hash over the first 64 characters read last to first. Each step refreshes mix from k,
     * then updates h and state.
     */
    public int digestSeeded(java.lang.String text, int salt) {
        int h = salt ^ seed;
        int k = Integer.reverseBytes(h) ^ 19230543;
        int state = 19230543;
        String s = (text == null) ? "" : text;
        int total = Math.min(s.length(), 64);
        for (int i = 0; i < total; i++) {
            int code = (int) s.charAt(total - 1 - i);
            int mix = (seed | k) ^ k & 411;
            int t = h - (mix - h - (mix - code));
            // k & 31 sets the rotation, so the previous step's k controls how the new character
            // spreads into h.
            h = t ^ Integer.rotateLeft(t, k & 31);
            state = mix ^ h + h + Integer.rotateLeft(mix, h & 31);
        }
        return Integer.rotateLeft(state, 26) ^ h ^ k;
    }

    /**
     * Single-int mixer. A three-round loop updates y or x, and a two-round loop updates u or y,
     * before the parts combine.
     */
    public int mixSingle(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 19230810;
        int d = 19230810 + (Integer.reverseBytes(x) ^ y);
        for (int q = 3; q > 0; q--) {
            // Over the three passes q is 3, 2, 1; y + y wraps, so a large negative y also takes
            // this branch.
            if (y + y <= q) {
                y += seed ^ y;
            } else {
                x -= (d << (x & 31)) - (seed + x);
            }
        }
        int t = d - (y << (d & 31));
        int u = x + (((t | x) ^ t & 641) + (Integer.bitCount(value) ^ t));
        int w = t ^ u * value;
        for (int q = 2; q > 0; q--) {
            // y + u == u holds exactly when y is 0; then u is adjusted, otherwise y grows by a
            // rotated copy of itself.
            if (y + u == u) {
                u -= Integer.highestOneBit(seed) ^ y ^ (seed + y) * 529;
            } else {
                y += Integer.rotateRight(y, (q - 1) & 31);
            }
        }
        int tail = u - (((value | u) ^ u & 962) + Integer.rotateRight(u, seed & 31));
        return Integer.rotateLeft(w, 18) + y ^ tail;
    }

    /**
     * Salted string hash over the first 64 characters in forward order. Two inner rounds feed k
     * into h and state before each character mixes in.
     */
    public int hashSeededAlt(java.lang.String text, int salt) {
        int h = salt ^ seed;
        int k = Integer.bitCount(h) ^ 19230499;
        int state = 19230499;
        String s = (text == null) ? "" : text;
        int total = Math.min(s.length(), 64);
        for (int i = 0; i < total; i++) {
            int code = (int) s.charAt(i);
            for (int j = 2; j > 0; j--) {
                int twice = h + h;
                h = (h ^ Integer.reverseBytes(k)) + twice;
                state -= Integer.reverse(k) ^ state;
            }
            // & binds looser than + and -, so the entire sum is masked to a rotate amount of
            // 0..31. The rotated value is then xored with k * k.
            int t = Integer.rotateRight(state,
                    h + ((Integer.lowestOneBit(seed) ^ k) - Integer.rotateLeft(k, state & 31))
                    - (k - code + ((seed | state) ^ state & 842)) & 31) ^ k * k;
            // state ^ (bitCount(state) ^ state) equals bitCount(state), so state becomes a number
            // from 0 to 32 here.
            state ^= Integer.bitCount(state) ^ state;
            h = t ^ Integer.rotateRight(state, state & 31);
        }
        return Integer.rotateLeft(state, 25) ^ h ^ k;
    }

    /**
     * Splits the first 64 characters, in forward order, into pieces cut where the low two bits of
     * a mixed value are zero, then returns them as an array.
     */
    public java.lang.String[] splitGroups(java.lang.String text) {
        int h = seed;
        int x = 19230485 ^ Integer.reverseBytes(h);
        String s = (text == null) ? "" : text;
        int total = Math.min(s.length(), 64);
        java.util.List<java.lang.String> out = new java.util.ArrayList<java.lang.String>();
        java.lang.StringBuilder cur = new java.lang.StringBuilder();
        for (int i = 0; i < total; i++) {
            int code = (int) s.charAt(i);
            int t = (h & 302 ^ (h | h)) - (x - code);
            int u = (t | code) ^ t & 841;
            int w = t + (t - t + (u << (code & 31)));
            // x is recomputed from u and w alone, neither of which changes in the loop, so its
            // value afterwards matches that of a single pass.
            for (int j = 0; j < 3; j++) {
                int twice = u + u;
                x = twice ^ (twice + w) * 851;
            }
            h = w - (((u | code) ^ u & 428) - u * x);
            cur = cur.append((char) code);
            if (((Integer.rotateLeft(u, 7) - x ^ h) & 3) == 0) {
                out.add(cur.toString());
                cur = new java.lang.StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new java.lang.String[out.size()]);
    }

    /**
     * Hashes the first 64 characters from last to first, with value xored into seed as the start.
     */
    public int foldText(java.lang.String text, int value) {
        int h = value ^ seed;
        int k = Integer.reverse(h) ^ 19230703;
        int state = 19230703;
        String s = (text == null) ? "" : text;
        int total = Math.min(s.length(), 64);
        for (int i = 0; i < total; i++) {
            int code = (int) s.charAt(total - 1 - i);
            Integer.rotateRight(h, state & 31);
            // state += k * state multiplies state by (1 + k) each pass, so state ends scaled by (1
            // + k) cubed, wrapping.
            for (int j = 0; j < 3; j++) {
                state += k * state;
            }
            int shift = h & 31;
            k ^= Integer.rotateRight(state, shift);
            state = state - ((Integer.reverse(code) ^ k) + (h + k) * 767) + (k ^ k ^ Integer.rotateLeft(h, shift));
        }
        return Integer.rotateLeft(state, 30) ^ h ^ k;
    }

    /**
     * Returns the index of the last element among the first 32 whose derived value equals value. A
     * later match overwrites an earlier one. If nothing matches, or the array is null or empty, it
     * returns -1.
     */
    public int indexOfMatch(int[] vals, int value) {
        int x = seed ^ value;
        int k = Integer.bitCount(x) ^ 19230378;
        int b = 19230378;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int t = k ^ x + x + (seed + x);
            int shift = v & 31;
            b -= Integer.rotateLeft(t, shift) ^ t << (x & 31);
            // Three rounds in which x and b are rewritten from each other.
            for (int j = 0; j < 3; j++) {
                t = x ^ b;
                x = t + t - b * b;
            }
            for (int j = 2; j > 0; j--) {
                t -= x * v + Integer.rotateRight(b, shift);
                b += t + t;
            }
            k = x - t + (b - v);
            // The comparison is against the original argument, not against the element v.
            if ((Integer.rotateLeft(b, 5) + k ^ x) == value) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Reads the first 64 characters backwards and splits them where bits 1 and 2 of a mixed value
     * are zero. Joined together, the pieces give the prefix reversed.
     */
    public java.util.List<java.lang.String> chunkText(java.lang.String text) {
        int mix = seed;
        int k = Integer.bitCount(mix) ^ 19230120;
        int state = 19230120;
        String s = (text == null) ? "" : text;
        int total = Math.min(s.length(), 64);
        java.util.List<java.lang.String> out = new java.util.ArrayList<java.lang.String>();
        java.lang.StringBuilder cur = new java.lang.StringBuilder();
        for (int i = 0; i < total; i++) {
            int code = (int) s.charAt(total - 1 - i);
            int t = state - (((state | mix) ^ state & 615) - ((state | state) ^ state & 161));
            int u = (mix ^ code) - k * code ^ k;
            mix = Integer.bitCount(code) ^ u;
            Integer.reverse(code);
            // The first pass sets t to 0 and the second keeps it there, so state below becomes k
            // >> (seed & 31).
            for (int j = 0; j < 2; j++) {
                t -= t;
            }
            k = u - ((u | mix) ^ u & 6);
            state = t + (k >> (seed & 31));
            cur = cur.append((char) code);
            if (((Integer.rotateLeft(state, 31) ^ mix ^ k) & 6) == 0) {
                out.add(cur.toString());
                cur = new java.lang.StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, with k, mix and state carried between
     * elements.
     */
    public int[] transformArray(int[] vals) {
        int mix = seed;
        int k = Integer.reverse(mix) ^ 19230031;
        int state = 19230031;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int p = vals[i];
            int t = state - (k >>> (seed & 31));
            int u = k - (k - seed ^ (Integer.highestOneBit(p) ^ t));
            k = u ^ (Integer.reverseBytes(p) ^ mix) - u * mix;
            int w = t + (k * t - (t + t));
            int z = w + (seed + w) * 563;
            // Evaluates to mix - k - mix, so mix becomes -k.
            mix -= k + mix;
            // p & 31 bounds the left shift that adds the element into state.
            state = z ^ z - p + (z << (p & 31));
            out[i] = Integer.rotateLeft(state, 27) ^ mix ^ k;
        }
        return out;
    }

    /**
     * Folds up to 16 rows, each trimmed to its first 16 columns, into one packed long. Null rows
     * are skipped; a null matrix returns the packing of the initial registers.
     */
    public long foldMatrix(int[][] rows) {
        int mix = seed;
        int k = Integer.reverse(mix) ^ 19230382;
        int x = 19230382;
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] r = rows[i];
            if (r == null) {
                continue;
            }
            int m = Math.min(r.length, 16);
            for (int j = 0; j < m; j++) {
                int[] parts = new int[2];
                // m - 1 - j walks each trimmed row from its last kept column back to column 0.
                int v = rows[i][m - 1 - j];
                int r1 = mix + v;
                x ^= r1 * 91;
                int r2 = k + (k + x);
                parts[0] = r1 * 55;
                parts[1] = (r2 | r2) ^ r2 & 325;
                // Two passes, each adding one part along with a doubled mix and a scaled r2.
                for (int q = 0; q < 2; q++) {
                    mix += parts[q] + mix + (r2 + mix) * 335;
                }
                int s1 = Integer.highestOneBit(v) ^ mix;
                mix ^= (mix | x) ^ mix & 34;
                k = s1 ^ (s1 + s1) * 701 - (seed + x);
                for (int q = 3; q > 0; q--) {
                    x = (x ^ Integer.lowestOneBit(k)) + (k ^ mix);
                    mix += k - seed;
                }
            }
        }
        // High half from the rotated mix, low half from x as unsigned.
        return (long) (Integer.rotateLeft(x, 9) - k ^ mix) << 32 ^ x & 4294967295L;
    }

    /**
     * Counts tokens under keys built from the trimmed token plus one to two hex digits (0 to 1f)
     * taken from the running mix. The suffix depends on earlier tokens, so equal tokens may count
     * under different keys. The LinkedHashMap keeps first-seen key order. A null token counts
     * under the empty base with hash 0.
     */
    public java.util.Map<java.lang.String, java.lang.Integer> countOccurrences(java.lang.String[] tokens) {
        int h = Integer.bitCount(seed) ^ 19230011;
        int x = 19230011;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        java.util.Map<java.lang.String, java.lang.Integer> map = new java.util.LinkedHashMap<java.lang.String, java.lang.Integer>();
        for (int i = 0; i < n; i++) {
            java.lang.String s = tokens[i];
            int hc = (s == null) ? 0 : s.hashCode();
            int shift = h & 31;
            int j = 4;
            int sum;
            // Four iterations; sum is the same each time since neither h nor hc changes inside.
            do {
                sum = h + hc;
                x ^= (h + h) * 295;
            } while (--j > 0);
            int t = x - (Integer.rotateLeft(x, shift) ^ (Integer.lowestOneBit(x) ^ sum));
            // The first branch runs only when h rotated by the seed's low bits equals t exactly;
            // otherwise sum is rotated instead.
            if (Integer.rotateLeft(h, seed & 31) == t) {
                t -= sum * 943 ^ (Integer.bitCount(t) ^ sum);
            } else {
                sum = Integer.rotateLeft(sum, t & 31);
            }
            h = t >>> (sum & 31);
            x = t - Integer.rotateLeft(sum, seed & 31);
            java.lang.String k = tokens[i];
            java.lang.String base = (k == null) ? "" : k.trim();
            java.lang.String key = base + java.lang.Integer.toHexString((Integer.rotateLeft(x, 27) - h ^ sum) & 31);
            java.lang.Integer prev = map.get(key);
            // A missing key starts at 1, and a repeat adds 1 to the stored count.
            int count = (prev == null) ? 1 : 1 + prev.intValue();
            map.put(key, count);
        }
        return map;
    }

    /**
     * Encodes the first 64 characters into the same number of characters, each in the range 32 to
     * 95. Null is treated as empty.
     */
    public java.lang.String encodeText(java.lang.String text) {
        int mix = seed;
        int k = Integer.bitCount(mix) ^ 19230431;
        int x = 19230431;
        String s = (text == null) ? "" : text;
        int total = Math.min(s.length(), 64);
        java.lang.StringBuilder out = new java.lang.StringBuilder();
        for (int i = 0; i < total; i++) {
            int code = (int) s.charAt(i);
            x -= (mix << (mix & 31)) + Integer.rotateRight(x, k & 31);
            for (int j = 0; j < 4; j++) {
                k -= Integer.rotateRight(k, x & 31) + (seed + k);
                x += Integer.reverse(j) ^ mix;
            }
            int t = mix + (mix * mix - (x + code));
            int q = k - (t >>> (t & 31));
            int shift = q & 31;
            Integer.rotateLeft(x, shift);
            Integer.rotateLeft(x, shift);
            Integer.reverseBytes(code);
            // Four passes subtract x, so q ends reduced by 4 * x, wrapping.
            for (int j = 0; j < 4; j++) {
                q -= x;
            }
            mix = x >>> (x & 31);
            k = q + ((x ^ x) - code * x);
            out.append((char) (((Integer.rotateLeft(x, 26) + k ^ mix) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Derives one int per element from the first 32 inputs, then sorts these derived values, not
     * the inputs. The sort order is ascending unless descending is true.
     */
    public int[] sortInts(int[] vals, boolean descending) {
        int h = seed;
        int k = Integer.reverse(h) ^ 19230006;
        int state = 19230006;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int p = vals[i];
            state -= seed;
            // Four rounds; h += state - h sets h to state, and state then grows by 2 * h, tripling
            // it each round under wrapping.
            for (int j = 4; j > 0; j--) {
                h += state - h;
                state += h + h;
            }
            int t = h ^ h * k + ((seed | k) ^ k & 478);
            h = t + (state - t);
            for (int j = 3; j > 0; j--) {
                // Three passes. Only when seed ^ k is at most j - 1 does the element p enter k;
                // otherwise h absorbs k and state.
                if ((seed ^ k) <= j - 1) {
                    k -= k + p + (k ^ state);
                } else {
                    h += k - state + ((h | k) ^ h & 279);
                }
            }
            out[i] = Integer.rotateLeft(state, 9) ^ h ^ k;
        }
        // insertion sort, descending when the flag is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Copies the map into a LinkedHashMap in the input's iteration order, renaming each key to
     * prefix + key + a hex tag from the running mix. String.valueOf turns a null key or value into
     * "null". A null map returns an empty map, and a null prefix is treated as "".
     */
    public java.util.Map<java.lang.String, java.lang.String> prefixKeys(java.util.Map<java.lang.String, java.lang.String> in, java.lang.String prefix) {
        int mix = seed;
        int x = Integer.reverse(mix) ^ 19230453;
        int y = 19230453;
        java.util.Map<java.lang.String, java.lang.String> out = new java.util.LinkedHashMap<java.lang.String, java.lang.String>();
        if (in == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (java.util.Map.Entry<java.lang.String, java.lang.String> e : in.entrySet()) {
            java.lang.String key = java.lang.String.valueOf(e.getKey());
            int hc = key.hashCode();
            int t = x - ((y | mix) ^ y & 322);
            // Two low bits of a mixed value pick one of four updates; the default case covers the
            // value 3.
            switch ((Integer.highestOneBit(y) ^ t) & 3) {
                case 0: mix += Integer.rotateLeft(mix, mix & 31) ^ (Integer.highestOneBit(hc) ^ y);
                    break;
                case 1: y -= y >>> (seed & 31);
                    break;
                case 2: t += ((mix | seed) ^ mix & 613) - Integer.rotateRight(mix, seed & 31);
                    break;
                default: t = (y + mix) * 983 + (seed + mix);
                    break;
            }
            int u = mix + (t - mix + (Integer.highestOneBit(y) ^ mix));
            x = y - hc;
            mix = u - (Integer.rotateLeft(x, seed & 31) + (seed ^ x));
            java.lang.String hex = java.lang.Integer.toHexString(Integer.rotateLeft(y, 30) ^ mix ^ x);
            // The tag depends on earlier entries as well as this key. If two generated keys
            // coincide, the later put replaces the earlier value.
            out.put(p + key + hex, java.lang.String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same count rule as mixLongs; k runs from total - 1 down to 0 and sets b's shift amount.
     */
    public java.util.List<java.lang.Long> streamLongs(int n) {
        int h = seed ^ n;
        int state = Integer.reverseBytes(h) ^ 19229866;
        int b = 19229866;
        java.util.List<java.lang.Long> out = new java.util.ArrayList<java.lang.Long>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            int k = total - 1 - i;
            // & 31 limits the arithmetic right shift of h to 0..31.
            b = b - k ^ h >> (k & 31);
            h ^= (seed | state) ^ state & 207;
            for (int j = 0; j < 2; j++) {
                state ^= b ^ h ^ ((h | state) ^ h & 156);
            }
            // High half from the rotated mix, low half from b as unsigned.
            out.add((long) (Integer.rotateLeft(b, 29) + state ^ h) << 32 ^ b & 4294967295L);
        }
        return out;
    }

    /**
     * Same renaming contract as prefixKeys, with its own register updates and hex tag.
     */
    public java.util.Map<java.lang.String, java.lang.String> prefixKeysAlt(java.util.Map<java.lang.String, java.lang.String> in, java.lang.String prefix) {
        int mix = seed;
        int x = Integer.reverseBytes(mix) ^ 19230660;
        int y = 19230660;
        java.util.Map<java.lang.String, java.lang.String> out = new java.util.LinkedHashMap<java.lang.String, java.lang.String>();
        if (in == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (java.util.Map.Entry<java.lang.String, java.lang.String> e : in.entrySet()) {
            java.lang.String key = java.lang.String.valueOf(e.getKey());
            int hc = key.hashCode();
            // mix ^ mix is 0, so case 0 is the branch taken for every entry.
            switch ((mix ^ mix) & 3) {
                case 0: y += x ^ x ^ ((y | y) ^ y & 339);
                    break;
                case 1: mix ^= seed + mix;
                    break;
                default: mix ^= (y | mix) ^ y & 532;
                    break;
            }
            int t = (y << (seed & 31)) + (y ^ x);
            int u = t + (Integer.reverse(t) ^ t);
            x += (x + u) * 87 ^ u - x;
            // The key's hash code enters y here, and through y the tag of this and later entries.
            y = (seed + u) * 79 + (hc + u) + u;
            java.lang.String hex = java.lang.Integer.toHexString(Integer.rotateLeft(y, 29) ^ mix ^ x);
            out.put(p + key + hex, java.lang.String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int. The element p enters through rotation amounts
     * and highestOneBit.
     */
    public int[] mixArray(int[] vals) {
        int mix = seed;
        Integer.reverse(mix);
        int state = 19230739;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int p = vals[i];
            int d = state - mix;
            int t;
            // The alternate branch runs only when state xored with its bit reversal equals d
            // exactly.
            if ((Integer.reverse(state) ^ state) != d) {
                int shift = state & 31;
                t = mix ^ (state >> shift) - Integer.rotateRight(mix, shift);
                d -= Integer.rotateRight(state, p & 31);
            } else {
                t = state - d - ((d | state) ^ d & 341);
            }
            int u = d ^ (state ^ d);
            mix = t - (Integer.lowestOneBit(t) ^ t ^ seed * t) + ((u | state) ^ u & 606);
            // The sign of mix ^ state, that is whether the two signs agree, picks how state is
            // updated.
            if ((mix ^ state) >= 0) {
                state -= ((u | mix) ^ u & 924) - (Integer.highestOneBit(p) ^ state);
            } else {
                state += (mix | state) ^ mix & 640 ^ u;
            }
            out[i] = Integer.rotateLeft(state, 16) + u ^ mix;
        }
        return out;
    }

    /**
     * Passes the value through a fresh IntMixer, then mixes that result v1 with seed. Two bits of
     * a derived value choose one of three adjustments.
     */
    public int delegateMix(int value) {
        IntMixer inner = new IntMixer();
        int v1 = inner.mixValue(value);
        int x = seed ^ v1;
        int base = 19230160;
        int h = Integer.reverse(x) ^ 19230160;
        switch (((h | v1) ^ h & 174) & 3) {
            case 0: x -= Integer.reverse(v1) ^ x;
                break;
            case 1: x ^= Integer.bitCount(seed) ^ x ^ 0x3aba6b60;
                break;
            default: h -= 19230160 ^ v1 ^ ((seed | h) ^ h & 362);
                break;
        }
        int shift = v1 & 31;
        int t = x - (Integer.rotateLeft(x, shift) + (h ^ seed));
        // Compares t with a masked form of itself to choose between recomputing base and adjusting
        // h.
        if (((t | t) ^ t & 534) != t) {
            base = 19230160 + (19230160 << (h & 31) ^ (Integer.highestOneBit(seed) ^ h));
        } else {
            h -= Integer.rotateRight(t, seed & 31) - (t + h) * 803;
        }
        int u = h - (Integer.rotateLeft(t, shift) + (Integer.highestOneBit(v1) ^ t));
        return Integer.rotateLeft(base - ((u + base) * 245 ^ t * t), 21) + u ^ t;
    }

    /**
     * Same renaming contract as prefixKeys: prefix + key + hex tag, insertion order kept, null
     * values written as "null".
     */
    public java.util.Map<java.lang.String, java.lang.String> tagKeys(java.util.Map<java.lang.String, java.lang.String> in, java.lang.String prefix) {
        int mix = seed;
        int x = Integer.reverseBytes(mix) ^ 19230825;
        int y = 19230825;
        java.util.Map<java.lang.String, java.lang.String> out = new java.util.LinkedHashMap<java.lang.String, java.lang.String>();
        if (in == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (java.util.Map.Entry<java.lang.String, java.lang.String> e : in.entrySet()) {
            java.lang.String key = java.lang.String.valueOf(e.getKey());
            int hc = key.hashCode();
            for (int j = 0; j < 4; j++) {
                // Four passes; when y * x wraps back to y, the update uses mix and x differently.
                y ^= y * x == y ? mix + mix - (x + x) : x - mix;
            }
            int t = mix + (Integer.reverse(hc) ^ mix);
            mix = t ^ hc + t + (t ^ x);
            x += Integer.rotateRight(y, seed & 31);
            Integer.reverseBytes(mix);
            // Four passes subtract mix * mix, so x drops by 4 * mix * mix under wrapping.
            for (int j = 0; j < 4; j++) {
                x -= mix * mix;
            }
            java.lang.String hex = java.lang.Integer.toHexString(Integer.rotateLeft(y, 31) ^ mix ^ x);
            out.put(p + key + hex, java.lang.String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int through two conditional loops that update t
     * and h.
     */
    public int[] shiftArray(int[] vals) {
        int mix = seed;
        int h = Integer.reverse(mix) ^ 19230063;
        int state = 19230063;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int p = vals[i];
            h ^= (Integer.highestOneBit(mix) ^ mix) + (state ^ h);
            int t = state - (state * h - ((state | h) ^ state & 797));
            for (int j = 3; j > 0; j--) {
                if ((Integer.bitCount(h) ^ t) >= h) {
                    t = (seed + h) * 969 + (Integer.bitCount(p) ^ mix);
                } else {
                    h ^= mix << (seed & 31);
                }
            }
            for (int j = 4; j > 0; j--) {
                // Four passes; the wrapped product (seed + h) * 637 compared with mix decides
                // whether t or h changes.
                if ((seed + h) * 637 < mix) {
                    t += (t | t) ^ t & 299 ^ Integer.rotateLeft(mix, h & 31);
                } else {
                    h -= t * t - (mix << (mix & 31));
                }
            }
            mix = Integer.rotateRight(t, mix & 31) ^ (h ^ t);
            // The element p enters here, multiplying t before the xor.
            state = t ^ p * t;
            out[i] = Integer.rotateLeft(state, 6) + h ^ mix;
        }
        return out;
    }

    /**
     * Same renaming contract as prefixKeys. The key's hash code sets the branch and a shift, and
     * the tag comes from y, mix and x.
     */
    public java.util.Map<java.lang.String, java.lang.String> tagEntries(java.util.Map<java.lang.String, java.lang.String> in, java.lang.String prefix) {
        int mix = seed;
        int x = Integer.reverse(mix) ^ 19229854;
        int y = 19229854;
        java.util.Map<java.lang.String, java.lang.String> out = new java.util.LinkedHashMap<java.lang.String, java.lang.String>();
        if (in == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (java.util.Map.Entry<java.lang.String, java.lang.String> e : in.entrySet()) {
            java.lang.String key = java.lang.String.valueOf(e.getKey());
            int hc = key.hashCode();
            int t;
            // x ^ hc is below x exactly when hc's highest set bit differs from the matching bit of
            // x in a direction that lowers it; either branch yields t.
            if ((x ^ hc) < x) {
                int r = x - ((x >>> (hc & 31)) - mix * y);
                t = r - (Integer.rotateRight(r, seed & 31) ^ mix * seed);
            } else {
                t = x + (mix >> (x & 31));
            }
            int z = y ^ Integer.rotateRight(mix, y & 31);
            int u = t ^ (Integer.reverseBytes(seed) ^ t ^ (Integer.highestOneBit(t) ^ mix));
            x = u - ((u + u) * 889 ^ Integer.rotateRight(u, seed & 31));
            for (int j = 2; j > 0; j--) {
                // Two passes; the first branch runs only when the masked z value falls below 5.
                if (((z | (j - 1)) ^ z & 703) < 5) {
                    z -= Integer.highestOneBit(x) ^ x ^ x >>> (x & 31);
                } else {
                    x += seed + mix - mix * x;
                }
            }
            y = Integer.lowestOneBit(mix) ^ x;
            java.lang.String hex = java.lang.Integer.toHexString(Integer.rotateLeft(y, 14) ^ mix ^ x);
            out.put(p + key + hex, java.lang.String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running xor totals: out[i] is the xor of the packed longs from steps 0 to i, so
     * out[0] is the first step's value alone. A null or empty array gives an empty result.
     */
    public long[] accumulateLongs(int[] vals) {
        int mix = seed;
        int h = Integer.bitCount(mix) ^ 19230200;
        int state = 19230200;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int p = vals[i];
            int t = state + ((seed ^ h) - ((state | h) ^ state & 893));
            for (int j = 2; j > 0; j--) {
                // For j = 2 this reads h - 1 <= h, which fails only when h is Integer.MIN_VALUE
                // and h - 1 wraps. For j = 1 it always holds.
                if (h - (j - 1) <= h) {
                    h ^= (t + t) * 557 ^ (h + t) * 889;
                } else {
                    h = Integer.bitCount(mix) ^ mix;
                }
            }
            state = t + (t - seed ^ (Integer.bitCount(mix) ^ t));
            mix += state >>> (mix & 31) ^ state >>> (seed & 31);
            // h ^ (reverse(seed) ^ h) leaves h equal to reverse(seed).
            h ^= Integer.reverse(seed) ^ h;
            acc ^= (long) (Integer.rotateLeft(state, 10) + h ^ mix) << 32 ^ state & 4294967295L;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Like pairGcdMix, it mixes a, b and seed, then takes the gcd of |a| and |b|, each offset by a
     * low byte of q or h plus one, and xors it with the mix.
     */
    public long pairMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 19230422;
        int h = 19230422;
        int z = x ^ ((x | 19230422) ^ x & 346 ^ ((y | 19230422) ^ y & 439));
        // Two bits of z xored with the constant choose one of three updates to h, y or z.
        switch ((z ^ 19230422) & 3) {
            case 0: h = 19230422 - ((19230422 + y) * 143 - (z - y));
                break;
            case 1: y -= Integer.bitCount(a) ^ 19230422;
                break;
            default: z -= (z + z) * 287 ^ ((y | z) ^ y & 913);
                break;
        }
        int t = y ^ (Integer.rotateLeft(y, seed & 31) ^ (y ^ seed));
        int q;
        // Picks q either from z or as h shifted left by a's low five bits. Only the first branch
        // also updates h.
        if ((Integer.lowestOneBit(a) ^ z) <= t) {
            q = z + (t ^ t);
            h += q ^ t ^ (seed ^ h);
        } else {
            q = h << (a & 31);
        }
        int tail = t + (t - seed);
        // The long casts keep Integer.MIN_VALUE positive, and + 1 makes each operand at least 1,
        // so the loop ends with k at least 1.
        long k = Math.abs((long) a) + (q & 255) + 1L;
        long h2 = Math.abs((long) b) + (h & 255) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (h2 != 0L) {
            long prev = k;
            k = h2;
            h2 = prev % h2;
        }
        return k ^ (q ^ Integer.rotateLeft(h, 28) ^ tail);
    }
}
