/*
 * Derives seed-dependent digests, scaled or reordered arrays, string chunks, hashed map keys,
 * buckets and match indexes from small inputs by pushing a few int registers through XOR, shift,
 * rotate and multiply steps. Every method starts its registers from the public seed field, and
 * some also fold in a key, target or extra argument. Methods that take an array, string, map or
 * grid walk it forward or backward up to a fixed cap, then turn the final register values into the
 * result. No method writes seed, so seed is the only state the calls share and they can run in any
 * order; assigning seed between calls changes every later result. remixInt first hands its input
 * to MixHasher.mix and only then mixes it with the seed.
 */
package app.hash126;

import app.hash110.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded integer-mixing routines over numbers, arrays, strings and maps.
 *
 * <p>Inputs are cut to fixed sizes: at most 32 array elements,
 * 64 characters, or a 16 x 16 grid.
 * </p>
 */
public final class BitMixer {

    /**
     * Every method reads this at the start of each call, and many read it again inside their
     * loops. It is public and non-final, so assigning it changes all later outputs.
     */
    public int seed = 713897;
    public final long salt;

    /**
     * Only salt is set here; seed already holds its field initializer, so every new instance
     * starts from the same seed.
     */
    public BitMixer() {
        salt = 45224897L;
    }

    /**
     * Scrambles one int under the seed. The first loop runs four rounds that either overwrite
     * state with seed * acc or fold a rotated acc into itself, chosen by a signed comparison of
     * acc ^ bias with the round number. The second part spreads state against offset and mixes
     * arithmetic and logical shifts of the result. All arithmetic wraps on overflow, so 0 and
     * Integer.MIN_VALUE also give defined results.
     */
    public int mixInt(int input) {
        int mixed = seed ^ input;
        int bias = Integer.bitCount(mixed) ^ 0x2b2174b;
        int state = 45225803;
        // Additive operators bind tighter than ^, so this groups as mixed ^ ((mixed - input) +
        // (lowestOneBit(seed) ^ constant)); the same rule shapes most expressions in this class.
        int acc = mixed ^ mixed - input + (Integer.lowestOneBit(seed) ^ 0x2b2174b);
        for (int i = 0; i < 4; i++) {
            if ((acc ^ bias) < i) {
                state = seed * acc;
            } else {
                acc += Integer.rotateLeft(acc, seed & 0x1f) - (Integer.reverse(bias) ^ state);
            }
        }
        int offset = input + bias;
        int spread = state - offset;
        // Only the low five bits of an int shift or rotate distance matter, so & 0x1f matches
        // Java's own masking; for example, a distance of 37 acts as 5.
        int tail = spread >> (bias & 0x1f);
        for (int i = 0; i < 2; i++) {
            tail += (spread >> (seed & 0x1f)) - (spread >>> (offset & 0x1f));
        }
        // The subtraction runs before the XOR: offset ^ (rotateLeft(spread, 26) - tail).
        return offset ^ (Integer.rotateLeft(spread, 26) - tail);
    }

    /**
     * Folds up to 32 longs into one 64-bit digest. Each element is reduced to 32 bits, x is
     * advanced, and then one of four update rules, picked from (y - low) & 3, mutates the
     * registers, so both the values and their order matter. A null or empty array skips the loop
     * and gives the packed starting registers.
     */
    public long mixLongs(long[] entries) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int x = 45225549;
        int y = bits ^ 0x2b2164d;
        // Only the first 32 elements count; a 40-element array contributes indexes 0 through 31.
        int n = (entries == null) ? 0 : Math.min(entries.length, 32);
        for (int i = 0; i < n; i++) {
            long v = entries[i];
            // For v = 0x0000000100000002 the upper half 1 is XORed into the lower half and the
            // cast keeps 3; longs with equal folds feed identical values.
            int low = (int) (v ^ (v >>> 32)); // fold 64->32
            x += ((x | mix) ^ x & 0x335) + Integer.rotateLeft(mix, seed & 0x1f);
            // Subtraction binds tighter than &, so sel is (y - low) & 3 and always lies in 0..3,
            // matching the four numbered branches.
            int sel = y - low & 3;
            int t;
            if (sel == 0) {
                mix ^= (x | mix) ^ x & 0x26;
            } else if (sel == 1) {
                x = y * y;
                t = mix ^ y;
                x -= t;
            } else if (sel == 2) {
                mix -= y - x ^ seed + y;
            } else if (sel == 3) {
                t = x >>> (y & 0x1f) ^ (seed ^ mix);
                x -= t;
            } else {
                x = mix >> (y & 0x1f);
            }
            y ^= (low | mix) ^ mix & 0x2c8;
            mix ^= (mix >> (seed & 0x1f)) - (mix + y);
        }
        // Packs two ints into a long. The high half holds (rotateLeft(x, 25) + y) ^ mix. x &
        // 0xffffffffL zero-extends x into the low half, so a negative x cannot flip the high bits;
        // for example, high 1 and x = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(x, 25) + y ^ mix) << 32 ^ x & 0xffffffffL;
    }

    /**
     * left and right enter symmetrically through left ^ right ^ seed, but the shift distance comes
     * from left alone, so swapping the arguments can change the result.
     */
    public int combineInts(int left, int right) {
        int seedInt = seed;
        int mixed = left ^ right ^ seedInt;
        int e0 = Integer.reverse(mixed) ^ 0x2b2173c;
        Integer.reverseBytes(left);
        int shift = left & 0x1f;
        for (int p = 0; p < 2; p++) {
        }
        // When left is a multiple of 32 the shift is 0, so step = mixed ^ mixed = 0 and the
        // lowestOneBit below adds nothing.
        int step = mixed << shift ^ mixed;
        int low = Integer.lowestOneBit(step) ^ 0x2b2173c;
        int q = 45225788 - (low ^ e0 - seedInt);
        return step ^ Integer.rotateLeft(q, 27) - (e0 - (step + q ^ step - seedInt));
    }

    /**
     * Produces one byte per input byte, at most 32, from seed and extra. e0 absorbs each input
     * byte and carries forward, so an output byte depends on its own input and on every earlier
     * one. e1 advances without touching the data. Null input gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int extra) {
        int e0 = extra ^ seed;
        int bits = Integer.bitCount(e0);
        int e1 = 45225565;
        int bias = bits ^ 0x2b2165d;
        int e2 = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[e2];
        for (int i = 0; i < e2; i++) {
            // Java bytes are signed, so inputs 0x80 through 0xFF enter the arithmetic as -128
            // through -1.
            byte b = data[i];
            int t = e1 + ((bias | e1) ^ bias & 0x341);
            e1 = t ^ (bias + t) * 451;
            int u = e0 ^ (Integer.reverse(e1) ^ e1);
            int base = seed;
            e0 = u - (bias - b + ((bias | base) ^ bias & 0x1db));
            Integer.reverse(base);
            // Each pass sets bias to bias ^ (highestOneBit(bias) ^ bias), which is just its
            // highest set bit: 0b1011 becomes 0b1000 and a negative bias becomes 0x80000000. Later
            // passes and later elements keep that value.
            for (int j = 0; j < 3; j++) {
                bias ^= Integer.highestOneBit(bias) ^ bias;
            }
            // The cast keeps the low 8 bits of (rotateLeft(e1, 31) - bias) ^ e0.
            result[i] = (byte) (Integer.rotateLeft(e1, 31) - bias ^ e0);
        }
        return result;
    }

    /**
     * Returns up to 32 doubles, each multiplied by a factor from 1 to 128 and divided by |mask| +
     * 1, with mask and localSeed re-mixed once per position. Zero, infinite and NaN elements come
     * back unchanged, and very large finite elements can overflow to infinity at the multiply.
     */
    public double[] mixDoubles(double[] input) {
        int localSeed = seed;
        int mask = Integer.bitCount(localSeed) ^ 0x2b2165e;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        double[] output = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(input[i]);
            int u = mask * localSeed - (Integer.highestOneBit(45225566) ^ 0x2b2165e);
            int v = u - (u - seed);
            int vIter = 3;
            do {
                int shift = localSeed & 0x1f;
                int w = v + (localSeed - v + Integer.rotateLeft(45225566, shift));
                v = w + (w - w - (w >> shift));
            } while (--vIter > 0);
            int t = (v + seed) * 411;
            int doubled = localSeed + localSeed;
            mask = t + doubled * 139;
            // The comparison is signed, so any negative left-hand value takes the else branch.
            if ((Integer.bitCount(mask) ^ mask) > 45225566) {
                int t2 = localSeed ^ doubled;
                localSeed = t2 + t2 + (mask + mask) * 359;
            } else {
                mask = mask & 0xe6 ^ (seed | mask) ^ (mask ^ localSeed);
            }
            // The factor is the low seven bits plus one, 1.0 to 128.0. mask is widened to double
            // before Math.abs, so Integer.MIN_VALUE yields 2147483648.0 rather than a negative
            // value, and the divisor is never below 1.
            output[i] = input[i] * (((Integer.rotateLeft(45225566, 2) - mask ^ localSeed) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return output;
    }

    /**
     * Maps up to 32 ints to as many mixed ints. x, y and mix carry across positions, so each
     * output depends on its own value and on all earlier values.
     */
    public int[] mixIntArray(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int x = 45225220;
        int y = reversed ^ 0x2b21504;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int val = values[i];
            if (x - y == 2) {
                mix -= y - y;
                y += (x + x) * 143 + (y ^ y);
            } else {
                x = x * y ^ (Integer.reverse(seed) ^ mix);
            }
            // y - (highestOneBit(y) ^ y) equals the highest set bit of y; y = 0b0110 gives 6 - 2 =
            // 4, and y = 0 gives 0.
            int t = y - (Integer.highestOneBit(y) ^ y);
            int u = mix - (val ^ t);
            int w = u - Integer.rotateRight(t, u & 0x1f);
            mix = w ^ x + w;
            y = t - (t + mix ^ x + x);
            int r = 3;
            do {
                mix = (mix ^ mix - y) - (y + y);
            } while (--r > 0);
            result[i] = Integer.rotateLeft(x, 30) ^ mix ^ y;
        }
        return result;
    }

    /**
     * Cuts the first 64 chars into consecutive non-empty pieces whose concatenation is exactly
     * that prefix. The cut points come from registers updated with each char, so the same text can
     * split differently under another seed. Null or empty input returns an empty array.
     */
    public String[] splitHashedChunks(String input) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int x = 45225588;
        int y = reversed ^ 0x2b21674;
        if (input == null) {
            input = "";
        }
        // The length counts UTF-16 chars, so a cut can fall between the halves of a surrogate
        // pair, and text past 64 chars is dropped rather than added to a final chunk.
        int limiter = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < limiter; i++) {
            char ch = input.charAt(i);
            mix = (mix ^ Integer.reverseBytes(y)) + (x + y);
            // Groups as y ^ (y + y + x), because + binds tighter than ^.
            int idxMix = y ^ y + y + x;
            x = x - ((idxMix + ch) * 555 - Integer.rotateRight(x, idxMix & 0x1f)) - ((idxMix | idxMix) ^ idxMix & 0x31d);
            for (int m = 0; m < 2; m++) {
                x += Integer.lowestOneBit(mix) ^ x;
            }
            y = idxMix ^ (Integer.reverse(x) ^ mix) + ((seed | idxMix) ^ idxMix & 0x10f);
            chunk = chunk.append(ch);
            // a chunk ends wherever the running state has its low bit clear
            if (((Integer.rotateLeft(x, 5) ^ mix ^ y) & 1) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Flushes the chars after the last cut; the length check keeps empty strings out of the
        // result.
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes the first 64 chars of api with key and seed into one int. seedBits, fold and
     * dispatcher all change per char, so the order of the chars matters. Null counts as empty,
     * which skips the loop and leaves a result set by key and seed alone.
     */
    public int hashString(String api, int key) {
        int seedBits = key ^ seed;
        int reversed = Integer.reverse(seedBits);
        int fold = 45225270;
        int dispatcher = reversed ^ 0x2b21536;
        if (api == null) {
            api = "";
        }
        int len = Math.min(api.length(), 64);
        for (int k = 0; k < len; k++) {
            char ch = api.charAt(k);
            int shift = dispatcher & 0x1f;
            int t = seedBits ^ Integer.rotateLeft(dispatcher, shift);
            // Taken only when the char code equals dispatcher - fold exactly; any other char XORs
            // its lowest set bit and a shifted dispatcher into t.
            if (dispatcher - fold == ch) {
                int u = dispatcher + (fold + t);
                dispatcher = u + (fold * u - (seed ^ fold));
            } else {
                t ^= (Integer.lowestOneBit(ch) ^ fold) + (dispatcher >>> shift);
            }
            int w = t + ((dispatcher | dispatcher) ^ dispatcher & 0x21e);
            int base = seed;
            seedBits = w + (w * base - ((dispatcher | base) ^ dispatcher & 0x25d));
            fold -= (fold >>> (base & 0x1f)) - (dispatcher + base) * 33;
            dispatcher -= (base + seedBits) * 541;
        }
        return (Integer.rotateLeft(fold, 16) - dispatcher) ^ seedBits;
    }

    /**
     * Derives an int from the evolving registers and each of the first 32 elements, and records
     * positions where it equals marker. The loop does not stop at a hit, so the last matching
     * position wins. No match, a null array or an empty array gives -1.
     */
    public int indexOfMatch(int[] sequence, int marker) {
        int mask = seed ^ marker;
        Integer.bitCount(mask);
        int count = (sequence == null) ? 0 : Math.min(sequence.length, 32);
        int acc = 45225264;
        int index = -1;
        for (int j = 0; j < count; j++) {
            int val = sequence[j];
            int t = acc * mask - (seed ^ mask);
            int r = t - (Integer.highestOneBit(acc) ^ t);
            if (acc - mask < r) {
                // Groups as acc -= (acc << (acc & 0x1f)) ^ (acc + acc).
                acc -= acc << (acc & 0x1f) ^ acc + acc;
                Integer.reverseBytes(acc);
            } else {
                acc -= Integer.rotateLeft(mask, r & 0x1f);
            }
            mask = Integer.rotateLeft(acc, mask & 0x1f);
            int w = Integer.rotateLeft(mask, acc & 0x1f) - (val * mask ^ mask >> (seed & 0x1f));
            // Groups as ((rotateLeft(acc, 11) + w) ^ mask) == marker.
            if ((Integer.rotateLeft(acc, 11) + w ^ mask) == marker) {
                index = j;
            }
        }
        return index;
    }

    /**
     * Returns the last index among the first 32 whose digest equals target, or -1. target also
     * sets the starting mask, so the same array can match at different positions for different
     * targets.
     */
    public int lastMatchIndex(int[] seq, int target) {
        int mask = seed ^ target;
        int bits = Integer.bitCount(mask);
        int acc1 = 45225561;
        int bias = bits ^ 0x2b21659;
        int count = (seq == null) ? 0 : Math.min(seq.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int val = seq[i];
            int e0 = acc1 - (seed + acc1) * 985;
            int mask2 = mask - ((e0 ^ bias) - (Integer.lowestOneBit(mask) ^ e0));
            acc1 = e0 - ((seed | bias) ^ bias & 0x3a9);
            int p = 2;
            do {
                // Runs two rounds, p = 2 then 1, branching on whether mask2 ^ acc1 equals bias.
                if ((mask2 ^ acc1) != bias) {
                    mask2 ^= Integer.lowestOneBit(bias) ^ acc1 ^ (acc1 + acc1) * 457;
                } else {
                    mask2 += acc1 - p ^ Integer.rotateRight(acc1, seed & 0x1f);
                }
            } while (--p > 0);
            mask = bias - seed;
            int digest = Integer.rotateLeft(acc1, 27) ^ mask ^ bias;
            if (digest == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Generates a list whose length is root clamped to 0..64; root is also mixed into the starting
     * r. Each step picks one of four updates from the low two bits of r ^ j and packs two 32-bit
     * words into the next element.
     */
    public List<Long> expandToLongs(int root) {
        int r = seed ^ root;
        int reversed = Integer.reverseBytes(r);
        int acc = 45225256;
        int e2 = reversed ^ 0x2b21528;
        List<Long> out = new ArrayList<>();
        // A negative root gives an empty list and anything above 64 gives 64 elements; root = 5
        // gives five elements, with j running 4, 3, 2, 1, 0.
        int limit = Math.min(64, Math.max(0, root));
        for (int i = 0; i < limit; i++) {
            int j = (limit - 1) - i;
            for (int k = 3; k > 0; k--) {
                int next = k - 1;
                // acc * acc wraps and the comparison is signed, so a large acc can produce a
                // negative square and take this branch.
                if (acc * acc <= next) {
                    acc = (acc + acc) * 891 - (acc + seed) * 445;
                } else {
                    e2 = acc + next;
                }
            }
            int lo = (r ^ j) & 3;
            if (lo == 0) {
                acc ^= Integer.lowestOneBit(e2);
            } else if (lo == 1) {
                e2 -= r + acc + (r + r);
            } else if (lo == 2) {
                r -= Integer.rotateLeft(acc, r & 0x1f);
            } else {
                // Only lo == 3 reaches here, so the conditional evaluates acc - acc ^ r + e2. That
                // groups as 0 ^ (r + e2), which adds r + e2 to acc.
                acc += lo != 3 ? acc - acc : acc - acc ^ r + e2;
            }
            int t = acc - (e2 + j) - ((e2 >> (j & 0x1f)) + j * r);
            acc = t - (t + e2 ^ ((t | r) ^ t & 0x1d7));
            e2 = (e2 | acc) ^ acc & 0x3c8;
            // High half (rotateLeft(acc, 23) ^ r ^ e2), low half acc zero-extended.
            out.add((long) (Integer.rotateLeft(acc, 23) ^ r ^ e2) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 chars into consecutive non-empty chunks with its own register updates,
     * cutting wherever bit 1 of the mixed value is clear. Null or empty input returns an empty
     * array.
     */
    public String[] splitMarkedChunks(String data) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int x = 45225256;
        int y = reversed ^ 0x2b21528;
        if (data == null) {
            data = "";
        }
        int limit = Math.min(data.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(i);
            int t = y + ((mix ^ mix) + mix * y);
            int u = t ^ (mix ^ t) + Integer.rotateLeft(x, seed & 0x1f);
            int shift = x & 0x1f;
            y = u + (x + u + Integer.rotateRight(u, shift));
            int w;
            // Groups as ((seed | x) ^ (x & 0x24e)) < 4, a signed test, so any negative value takes
            // this branch.
            if (((seed | x) ^ x & 0x24e) < 4) {
                w = x - ((mix + ch) * 107 - (Integer.reverse(y) ^ y));
                int base = seed;
                y ^= y - base - (base ^ y);
            } else {
                w = x - ((mix + y) * 303 + Integer.rotateRight(y, shift));
            }
            x = y * w - Integer.rotateLeft(y, w & 0x1f);
            Integer.lowestOneBit(mix);
            for (int m = 0; m < 2; m++) {
                y += (y + y) * 807;
            }
            token = token.append(ch);
            if (((Integer.rotateLeft(x, 11) + y ^ mix) & 2) == 0) {
                tokens.add(token.toString());
                token = new StringBuilder();
            }
        }
        if (token.length() > 0) {
            tokens.add(token.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Distributes up to 32 ints into keys 0..13, visiting from the last kept element back to the
     * first. Each value is stored XORed with the current y. The LinkedHashMap lists buckets in
     * order of first use, and only non-empty buckets appear.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] nums) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int x = 45225546;
        int y = reversed ^ 0x2b2164a;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // With 40 elements n is 32, so this reads indexes 31 down to 0 and never touches
            // 32..39.
            int v = nums[(n - 1) - i];
            y ^= y - y;
            int shift = x & 0x1f;
            mix = mix - (x + v) + (Integer.rotateLeft(y, shift) + (x << shift));
            for (int e4 = 4; e4 > 0; e4--) {
                if ((mix ^ x) <= x) {
                    x += y << (v & 0x1f);
                } else {
                    y ^= (mix | y) ^ mix & 0x1e6;
                }
            }
            // Clearing the sign bit before % keeps the key non-negative; a raw -1 becomes
            // 2147483647, and 2147483647 % 14 = 1.
            int idx = ((Integer.rotateLeft(x, 22) ^ mix ^ y) & 0x7fffffff) % 14;
            List<Integer> bucket = groups.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(idx, bucket);
            }
            bucket.add(v ^ y);
        }
        return groups;
    }

    /**
     * Adjusts |left| and |right| by seed-derived amounts, takes the gcd of the adjusted pair with
     * Euclid's method, and XORs a seed-derived int into it.
     */
    public long gcdLong(int left, int right) {
        int mixed = left ^ right ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x2b21448;
        int acc = 45225032 + ((seed ^ reversed) + (mixed + 45225032) * 207);
        int shifted = acc >>> (left & 0x1f);
        int spread = reversed ^ (acc + left) * 935;
        for (int j = 0; j < 3; j++) {
            int base = seed;
            if ((shifted + base) * 545 > 31) {
                shifted -= spread - base;
            } else {
                acc += shifted - base - (spread - acc);
            }
        }
        for (int j = 0; j < 3; j++) {
            shifted ^= Integer.lowestOneBit(spread) ^ spread;
        }
        int mask = shifted ^ spread - seed - ((spread | shifted) ^ spread & 0x37a);
        // Widening before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a negative.
        // Adding the masked byte and 1 makes both operands at least 1, so the loop always reaches
        // zero.
        long x = Math.abs((long) left) + (mask & 0xff) + 1L;
        long y = Math.abs((long) right) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            // Trace with x = 12 and y = 18: the pairs become (18, 12), then (12, 6), then (6, 0).
            // Then x is 0 and prev = 6 is returned after the XOR.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended when combined with the long, so a negative
                // value also flips all 32 high bits of the gcd.
                return prev ^ (mask ^ Integer.rotateLeft(acc, 11) + spread);
            }
            y = prev % x;
        }
    }

    /**
     * Mixes up to 32 ints into derived values, carrying the registers across positions. Those
     * values are then sorted ascending, or descending when desc is true; the input array is only
     * read.
     */
    public int[] mixSortInts(int[] nodes, boolean desc) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int x = 45225876;
        int y = reversed ^ 0x2b21794;
        int len = (nodes == null) ? 0 : Math.min(nodes.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int t = nodes[i];
            int u = y ^ (y * t ^ Integer.rotateRight(x, x & 0x1f));
            y = u ^ (Integer.reverseBytes(x) ^ u ^ mix << (mix & 0x1f));
            x += (Integer.reverseBytes(y) ^ mix) + (mix - t);
            mix ^= Integer.rotateRight(x, y & 0x1f);
            for (int p = 0; p < 2; p++) {
                x = x * mix + mix * y;
                mix ^= y + x;
            }
            out[i] = Integer.rotateLeft(x, 28) - y ^ mix;
        }
        // Simple selection sort
        for (int i = 0; i < len; i++) {
            // Each pass finds the extreme remaining value and swaps it into position i; 32
            // elements need 496 comparisons.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (desc) {
                    if (out[j] > out[best]) {
                        best = j;
                    }
                } else if (out[j] < out[best]) {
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
     * Scales up to 32 weights by a factor from 1 to 128 and divides by |y| + 1. The low 32 bits of
     * each weight's bit pattern enter x, so each factor depends on that weight and on earlier
     * state.
     */
    public double[] weightDoubles(double[] weights) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int x = 45225384;
        int y = reversed ^ 0x2b215a8;
        int med = (weights == null) ? 0 : Math.min(weights.length, 32);
        double[] o = new double[med];
        for (int i = 0; i < med; i++) {
            // The cast keeps only the low 32 bits: 1.0 (0x3FF0000000000000) and 2.0
            // (0x4000000000000000) both give 0.
            int swap = (int) Double.doubleToLongBits(weights[i]);
            int small = y + (seed * mix - ((x | mix) ^ x & 0x32));
            for (int check = 2; check > 0; check--) {
                int next = check - 1;
                if (Integer.rotateLeft(x, small & 0x1f) < next) {
                    x ^= (x >>> (x & 0x1f)) + (x - seed);
                } else {
                    x += (Integer.lowestOneBit(seed) ^ x) + (mix ^ small);
                }
            }
            y = small + Integer.rotateRight(x, x & 0x1f);
            x = y + swap;
            // y is widened before Math.abs, so the divisor stays at least 1 even for
            // Integer.MIN_VALUE.
            o[i] = weights[i] * (((Integer.rotateLeft(x, 15) - y ^ mix) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return o;
    }

    /**
     * Mixes up to 32 ints, sorts them ascending with Arrays.sort, and reverses the array in place
     * when reverse is true, giving descending order.
     */
    public int[] mixAndSortInts(int[] arr, boolean reverse) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int x = 45225136;
        int y = bits ^ 0x2b214b0;
        int cnt = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] outArr = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            int curVal = arr[i];
            int t = y ^ (x + mix) * 953;
            x = Integer.rotateLeft(x, curVal & 0x1f);
            int u = t ^ seed + t;
            int p = 4;
            do {
                // x - u wraps, so this is not the same as u >= 0; x = Integer.MIN_VALUE and u = 1
                // give Integer.MAX_VALUE, which is greater than x.
                if (x - u <= x) {
                    u ^= u + mix;
                } else {
                    mix ^= mix - p - (seed + u);
                }
            } while (--p > 0);
            mix ^= curVal + mix;
            y = u ^ (u + u ^ mix + x);
            outArr[i] = Integer.rotateLeft(x, 2) + y ^ mix;
        }
        java.util.Arrays.sort(outArr);
        if (reverse) {
            // The indexes meet in the middle; for odd lengths the centre element stays put.
            for (int i = 0, j = outArr.length - 1; i < j; i++, j--) {
                int tmp = outArr[i];
                outArr[i] = outArr[j];
                outArr[j] = tmp;
            }
        }
        return outArr;
    }

    /**
     * Folds up to 32 longs, each reduced by XOR of its halves, into a 64-bit value. The three
     * registers feed each other, so order matters. Null or empty input returns the packed starting
     * registers.
     */
    public long foldLongs(long[] cells) {
        int val = seed;
        int reversed = Integer.reverseBytes(val);
        int idx = 45225761;
        int e1 = reversed ^ 0x2b21721;
        int lim = (cells == null) ? 0 : Math.min(cells.length, 32);
        for (int i = 0; i < lim; i++) {
            long v = cells[i];
            int hi = (int) (v ^ (v >>> 32));
            e1 = (e1 ^ hi) - (idx >>> (seed & 0x1f)) - (idx - hi ^ val + idx);
            idx = (idx ^ (Integer.lowestOneBit(val) ^ idx) - seed * val) * val;
            int p = 2;
            do {
                // e1 * p wraps and is compared signed, so the branch can differ between p = 2 and
                // p = 1 within one element.
                if (e1 * p >= 16) {
                    e1 += e1 ^ val ^ (Integer.reverseBytes(idx) ^ idx);
                } else {
                    val += (seed ^ idx) - (val >> (e1 & 0x1f));
                }
            } while (--p > 0);
        }
        return (long) (Integer.rotateLeft(idx, 14) + e1 ^ val) << 32 ^ idx & 0xffffffffL;
    }

    /**
     * Copies entries into a new insertion-ordered map keyed by prefix + original key + a hex
     * suffix built from the key's hashCode and running registers. x changes per entry, so a key's
     * suffix depends on the entries before it in the source map's iteration order. A null map
     * returns an empty map.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int reversed = Integer.reverseBytes(seed);
        int x = 45224956;
        int y = reversed ^ 0x2b213fc;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key or value into the text null.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int base = y + hash;
            int acc = (x + hash) * 669 ^ base;
            for (int pass = 0; pass < 4; pass++) {
                acc -= Integer.bitCount(hash) ^ acc;
                // Groups as ((x | y) ^ (x & 0x300)) ^ ((y + y) * 723), since & and * bind tighter
                // than ^.
                x ^= (x | y) ^ x & 0x300 ^ (y + y) * 723;
            }
            int shift = hash & 0x1f;
            int diff = (y >>> shift) - (x >>> shift);
            int folded = y + diff ^ diff;
            int digest = acc - (Integer.reverse(seed) ^ folded);
            int rot = folded & 0x1f;
            Integer.rotateRight(y, rot);
            for (int pass = 0; pass < 2; pass++) {
                digest ^= Integer.rotateLeft(folded, rot);
            }
            x = folded + (base - (y ^ folded));
            // toHexString prints the value as unsigned lowercase hex without leading zeros, 1 to 8
            // chars. If two entries build the same key, the later put replaces the value but keeps
            // the earlier position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 4) - y ^ digest), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces one long per input, at most 32, each a running XOR of packed register words. An
     * element's value reaches the registers only through Integer.bitCount.
     */
    public long[] chainLongs(int[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x = 45225469;
        int y = reversed ^ 0x2b215fd;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] chain = new long[count];
        long acc = 0L;
        for (int k = 0; k < count; k++) {
            int value = values[k];
            int shift = x & 0x1f;
            int t = mix - ((y << (mix & 0x1f)) + (mix >> shift));
            int u = y ^ t << shift;
            for (int round = 1; round > 0; round--) {
                int next = round - 1;
                x -= ((u | x) ^ u & 0x118) + (x - t);
                u ^= u + x ^ Integer.rotateRight(x, next & 0x1f);
            }
            y = u - (Integer.lowestOneBit(x) ^ t ^ (Integer.reverseBytes(t) ^ u));
            // Because only the bit count enters, 1 and 2, or any values with equally many set
            // bits, update mix identically from the same state.
            mix = t ^ (Integer.bitCount(value) ^ y);
            // each entry accumulates all earlier ones
            acc ^= (long) (Integer.rotateLeft(x, 26) ^ mix ^ y) << 32 ^ x & 0xffffffffL;
            // chain[k] ^ chain[k - 1] recovers the word added at step k, and chain[0] is the first
            // word itself.
            chain[k] = acc;
        }
        return chain;
    }

    /**
     * Scales up to 32 values by a factor from 1 to 128 and divides by |y| + 1. The low bits of
     * each value's IEEE pattern steer the rotations of y.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int x = 45225451;
        int y = bits ^ 0x2b215eb;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[count];
        for (int k = 0; k < count; k++) {
            int low = (int) Double.doubleToLongBits(values[k]);
            for (int round = 0; round < 2; round++) {
                // low & 0x1f is the rotation distance, so only the low five bits of the double's
                // pattern act here.
                int t = y ^ Integer.rotateLeft(y, low & 0x1f);
                y = t + (mix - t - (mix + mix));
            }
            int u = y ^ (y >>> (y & 0x1f)) + (x & 0x3b1 ^ (x | mix));
            // x is recomputed from seed + mix for each element rather than accumulated.
            x = seed + mix;
            mix ^= u - u;
            Integer.rotateRight(mix, x & 0x1f);
            for (int round = 0; round < 2; round++) {
                u ^= u >> (mix & 0x1f);
            }
            y = u ^ (u ^ x) - (u + mix);
            scaled[k] = values[k] * (((Integer.rotateLeft(x, 30) ^ mix ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return scaled;
    }

    /**
     * Returns seven counters for the first 64 chars. Each char adds 1 to 4 to one slot chosen from
     * the mixed registers, so the total lies between the processed length and four times it; 10
     * chars sum to 10..40. Null or empty text gives seven zeros.
     */
    public int[] countSlots(String text) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x = 45225474;
        int y = reversed ^ 0x2b21602;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] slots = new int[7];
        for (int k = 0; k < length; k++) {
            text.charAt(k);
            y += seed ^ y;
            int t = x - Integer.rotateLeft(mix, x & 0x1f);
            mix = (mix ^ t) + (mix ^ mix);
            x = t - (Integer.rotateLeft(mix, t & 0x1f) - (Integer.bitCount(t) ^ t));
            for (int round = 1; round > 0; round--) {
                y ^= seed ^ y;
                int shift = mix & 0x1f;
                x = Integer.rotateRight(x, shift) ^ Integer.rotateLeft(mix, shift);
            }
            // Clearing the sign bit keeps the slot in 0..6; the increment is (y & 3) + 1.
            slots[((Integer.rotateLeft(x, 22) - y ^ mix) & 0x7fffffff) % 7] += (y & 3) + 1;
        }
        return slots;
    }

    /**
     * Splits the first 64 chars into consecutive non-empty chunks. Each char first gets four
     * stirring rounds, then one of four updates picked from (base * u) & 3. A cut follows when
     * bits 0 and 2 of the mixed value are both clear.
     */
    public String[] splitScrambledChunks(String input) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int x = 45225713;
        int y = bits ^ 0x2b216f1;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int k = 0; k < length; k++) {
            char ch = input.charAt(k);
            int round = 4;
            // round runs 4, 3, 2, 1, so x is XORed with its rotations by each of those distances
            // in turn.
            do {
                y ^= (mix + x) * 961;
                x ^= Integer.rotateRight(x, round & 0x1f);
            } while (--round > 0);
            int shift = ch & 0x1f;
            int t = x ^ Integer.rotateLeft(mix, shift);
            y -= (y ^ t) - (y ^ y);
            int zero = mix ^ mix;
            int base = seed;
            int u = t ^ mix * base + zero;
            // Multiplication binds tighter than &, so sel is (base * u) & 3, always 0..3.
            int sel = base * u & 3;
            if (sel == 0) {
                mix += mix * y + zero;
            } else if (sel == 1) {
                mix = (mix | u) ^ u & 0x14c ^ (u + y) * 425;
            } else if (sel == 2) {
                mix = (u ^ mix) - (mix - u);
            } else if (sel == 3) {
                u -= y ^ mix ^ (Integer.highestOneBit(u) ^ mix);
            } else {
                y += (mix << shift) - (u ^ mix);
            }
            x = u ^ ((mix + ch) * 445 ^ u + mix);
            chunk = chunk.append(ch);
            // & 5 tests bits 0 and 2; a low nibble 0b1010 has both clear and cuts, while 0b0100
            // does not.
            if (((Integer.rotateLeft(x, 13) - y ^ mix) & 5) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Derives up to 32 ints with carried registers, then selection-sorts them ascending, or
     * descending with desc. The input is only read.
     */
    public int[] shuffleSortInts(int[] values, boolean desc) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int x = 45225726;
        int y = reversed ^ 0x2b216fe;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int k = 0; k < len; k++) {
            int value = values[k];
            for (int round = 0; round < 2; round++) {
                if (mix + mix == x) {
                    y ^= Integer.reverse(seed);
                } else {
                    x += seed * y - (y - mix);
                }
            }
            // Groups as x - ((y | value) ^ (y & 0x1f)).
            int t = x - ((y | value) ^ y & 0x1f);
            y = t - y;
            int u = t ^ y ^ seed + y;
            for (int round = 3; round > 0; round--) {
                int next = round - 1;
                if ((Integer.highestOneBit(next) ^ mix) == u) {
                    y += value;
                } else {
                    mix -= Integer.rotateLeft(u, u & 0x1f) - ((y | u) ^ y & 0x101);
                }
            }
            x = (u + y) * 853;
            mix ^= (y + value) * 187 - (x >> (value & 0x1f));
            out[k] = Integer.rotateLeft(x, 13) ^ mix ^ y;
        }
        // Simple selection sort
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (desc) {
                    if (out[j] > out[best]) {
                        best = j;
                    }
                } else if (out[j] < out[best]) {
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
     * Folds up to 32 longs into a 64-bit value. Each long, reduced by XOR of its halves, steers a
     * rotation and the update of mix, and x then follows from mix; the high half of the result
     * comes from x and mix.
     */
    public long digestLongs(long[] cells) {
        int mix = seed;
        int x = Integer.reverse(mix) ^ 0x2b216d1;
        int count = (cells == null) ? 0 : Math.min(cells.length, 32);
        for (int k = 0; k < count; k++) {
            int[] shifts = new int[2];
            long cell = cells[k];
            int folded = (int) (cell ^ cell >>> 32);
            shifts[0] = mix ^ folded;
            // mix << 17 has its low 17 bits clear, so shifts[1] & 0x1f is 0 and the second round
            // rotates by nothing.
            shifts[1] = mix << 17;
            for (int round = 0; round < 2; round++) {
                mix -= Integer.rotateRight(mix, shifts[round] & 0x1f) - (x >>> (x & 0x1f));
            }
            int t = x + (45225681 >> (seed & 0x1f));
            int u = t + mix * t;
            int w = mix ^ Integer.rotateRight(mix, mix & 0x1f);
            int rotated = Integer.rotateLeft(45225681, u & 0x1f);
            mix = w ^ (Integer.rotateRight(45225681, folded & 0x1f) ^ rotated);
            x = u + (u >>> (mix & 0x1f) ^ ((0x2b216d1 | u) ^ 1));
        }
        return (long) (Integer.rotateLeft(45225681, 6) - x ^ mix) << 32 ^ 45225681 & 0xffffffffL;
    }

    /**
     * Folds at most 16 rows by 16 columns of a possibly jagged grid into a 64-bit value. Each row
     * is read from its last kept column back to its first, and null rows are skipped. A null grid
     * gives the packed starting registers.
     */
    public long foldGrid(int[][] grid) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x = 45225440;
        int y = reversed ^ 0x2b215e0;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // For a 20-column row cols is 16, so this reads columns 15 down to 0 and
                    // ignores 16..19.
                    int value = grid[r][cols - 1 - c];
                    // Bits shifted past bit 31 are lost, and a value whose low five bits are zero
                    // leaves mix unchanged.
                    mix <<= value & 0x1f;
                    int t = y + Integer.rotateLeft(mix, x & 0x1f);
                    for (int round = 2; round > 0; round--) {
                        if (Integer.rotateRight(x, t & 0x1f) >= t) {
                            x ^= (mix | mix) ^ mix & 0x21e;
                        } else {
                            t = (seed + x) * 31 - (t - mix);
                        }
                    }
                    int base = seed;
                    int u = x ^ ((mix | base) ^ mix & 0x24a) + (mix + base) * 637;
                    x = u << (base & 0x1f) ^ (u ^ base);
                    y = t - (Integer.reverse(value) ^ x);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 7) + y ^ mix) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars, read from the last back to the first, into non-empty chunks that
     * hold their chars in that reversed order; for abc the chunks concatenate to cba. A cut
     * follows when bits 1 and 2 of the mixed value are both clear. Returns the list itself; null
     * or empty text gives an empty list.
     */
    public List<String> splitReversed(String text) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x = 45225355;
        int y = reversed ^ 0x2b2158b;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int k = 0; k < length; k++) {
            // For text longer than 64 chars length is 64, so reading starts at index 63, not at
            // the end of the text.
            char ch = text.charAt(length - 1 - k);
            int diff = y - x;
            // diff & 3 is 0..3, so the final else handles exactly sel == 3.
            int sel = diff & 3;
            if (sel == 0) {
                x += (mix | x) ^ mix & 0x20f ^ ((x | ch) ^ x & 0x2a1);
            } else if (sel == 1) {
                y ^= mix - x - (mix >> (ch & 0x1f));
            } else if (sel == 2) {
                x += y >>> (seed & 0x1f);
            } else {
                mix ^= diff + Integer.rotateLeft(y, ch & 0x1f);
            }
            int t = x ^ mix + x + ((y | x) ^ y & 0x136);
            x = (t ^ mix * mix - (y - t)) - ((y ^ mix) + (seed + y));
            int round = 3;
            do {
                y -= Integer.reverse(y) ^ mix;
                x -= (mix | y) ^ mix & 0x2c4;
            } while (--round > 0);
            chunk = chunk.append(ch);
            if (((Integer.rotateLeft(x, 13) - y ^ mix) & 6) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    /**
     * Maps up to 32 bytes to as many output bytes under seed and extra. x carries from byte to
     * byte, so each output depends on its input and on every earlier byte. Input bytes are signed,
     * -128..127.
     */
    public byte[] scrambleBytes(byte[] data, int extra) {
        int x = extra ^ seed;
        int bits = Integer.bitCount(x);
        int y = 45225322;
        int bias = bits ^ 0x2b2156a;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int k = 0; k < count; k++) {
            byte b = data[k];
            int t = y ^ (x ^ b) - ((x | b) ^ x & 0x35f);
            for (int round = 0; round < 4; round++) {
                t -= x << (t & 0x1f);
            }
            int sum = x + bias;
            int u = t - (x - bias + sum);
            int w;
            // Neither seed nor bias changes inside the loop, so every byte of one call takes the
            // same branch.
            if ((Integer.reverse(seed) ^ bias) >= bias) {
                w = u + ((bias + bias) * 315 - sum * 787);
                x ^= seed + w + (b + bias) * 185;
            } else {
                w = u + ((x | u) ^ x & 0x30b);
            }
            y = w - (x >>> (bias & 0x1f) ^ seed + bias) * w;
            x = Integer.rotateLeft(y, y & 0x1f);
            // Keeps the low 8 bits of (rotateLeft(y, 27) + bias) ^ x.
            result[k] = (byte) (Integer.rotateLeft(y, 27) + bias ^ x);
        }
        return result;
    }

    /**
     * Buckets up to 32 ints into keys 0..13, reading from the last kept element back to the first
     * and storing value ^ y. Buckets appear in order of first use.
     */
    public Map<Integer, List<Integer>> groupInts(int[] nums) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int x = 45225178;
        int y = bits ^ 0x2b214da;
        int count = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int k = 0; k < count; k++) {
            int value = nums[count - 1 - k];
            y ^= y << (mix & 0x1f);
            mix ^= x * mix + (y - y);
            int t = x + (mix - y ^ x >> (mix & 0x1f));
            for (int round = 0; round < 3; round++) {
                if (Integer.rotateLeft(t, seed & 0x1f) == mix) {
                    y ^= (y >> (y & 0x1f)) + (t - seed);
                } else {
                    t -= Integer.reverseBytes(round) ^ t ^ (mix + mix) * 583;
                }
            }
            int pass = 4;
            do {
                int shift = y & 0x1f;
                // True exactly when y's low five bits are zero (for example 0 or 32) or y is -1,
                // since those shift back to themselves.
                if (y >> shift == y) {
                    t += (t << shift) + (Integer.lowestOneBit(seed) ^ mix);
                } else {
                    mix += seed ^ t;
                }
            } while (--pass > 0);
            x = t + (Integer.bitCount(seed) ^ mix);
            // The sign bit is cleared before % 14, so the key stays in 0..13.
            int bucket = ((Integer.rotateLeft(x, 22) + y ^ mix) & 0x7fffffff) % 14;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ y);
        }
        return groups;
    }

    /**
     * Hashes at most 16 rows by 16 columns of a jagged grid into a 64-bit value. Each row is read
     * from its last kept column back to its first, and null rows are skipped. mix accumulates
     * across all cells.
     */
    public long hashGrid(int[][] grid) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x = 45225401;
        int y = reversed ^ 0x2b215b9;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][cols - 1 - c];
                    int t = x ^ Integer.rotateRight(mix, y & 0x1f) + Integer.rotateLeft(y, seed & 0x1f);
                    mix += (t + t) * 991 + (Integer.reverse(y) ^ t);
                    x = t ^ (value + y ^ (mix ^ mix));
                    for (int round = 0; round < 4; round++) {
                        x ^= y ^ x;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 31) ^ mix ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Hashes the first 64 chars of text, taken from the last back to the first, with key and seed
     * into one int. Null text counts as empty, giving a value from key and seed alone.
     */
    public int hashReversed(String text, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverse(x);
        int y = 45225086;
        int z = reversed ^ 0x2b2147e;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int k = 0; k < length; k++) {
            char ch = text.charAt(length - 1 - k);
            y += z + ch + ((x | x) ^ x & 0x169);
            // y * x wraps and is compared signed; when x = 0 the product is 0, not greater than 0,
            // so the else branch runs.
            if (y * x > x) {
                y = x >>> (x & 0x1f);
            } else {
                z ^= y * z - (x - ch);
            }
            for (int round = 0; round < 4; round++) {
                z -= Integer.rotateRight(y, seed & 0x1f) ^ (x + x) * 903;
            }
            int t = Integer.lowestOneBit(x) ^ z;
            int base = seed;
            x = t - (y + base);
            z -= (base + y) * 799 - (x >>> (z & 0x1f));
        }
        // Groups as (rotateLeft(y, 9) + z) ^ x.
        return Integer.rotateLeft(y, 9) + z ^ x;
    }

    /**
     * Chunks the first 64 chars in reverse order, cutting when bits 1 and 2 of (rotateLeft(x, 17)
     * - y) ^ mix are both clear. Returns the list itself, which is empty for null or empty text.
     */
    public List<String> chunkReversed(String text) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x = 45225382;
        int y = reversed ^ 0x2b215a6;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int k = 0; k < length; k++) {
            char ch = text.charAt(length - 1 - k);
            if (Integer.rotateLeft(x, seed & 0x1f) != y) {
                y += y * mix;
                x = mix + x - (x ^ Integer.lowestOneBit(ch));
            } else {
                y = mix << (seed & 0x1f);
            }
            // Both factors are fixed from the current y before the loop, so the second round uses
            // the old y + x even though y changes in the first round.
            int[] factors = {y >> (ch & 0x1f), y + x};
            for (int round = 0; round < 2; round++) {
                y = factors[round] * y - (y << (seed & 0x1f));
            }
            int shift = mix & 0x1f;
            // Groups as x ^ ((x - mix) ^ rotateLeft(y, shift)) ^ (mix + ch) ^ (rotateLeft(mix,
            // shift) - seed * y), XORed left to right.
            x = x ^ (x - mix ^ Integer.rotateLeft(y, shift)) ^ mix + ch ^ Integer.rotateLeft(mix, shift) - seed * y;
            chunk = chunk.append(ch);
            if (((Integer.rotateLeft(x, 17) - y ^ mix) & 6) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 for no
     * match or null or empty input. target also sets the starting x.
     */
    public int findMarker(int[] seq, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverseBytes(x);
        int y = 45225397;
        int z = reversed ^ 0x2b215b5;
        int count = (seq == null) ? 0 : Math.min(seq.length, 32);
        int found = -1;
        for (int k = 0; k < count; k++) {
            int value = seq[k];
            int t = z ^ z - value - (Integer.reverse(value) ^ x);
            x ^= y + x ^ Integer.rotateLeft(x, t & 0x1f);
            int round = 3;
            // sel is (y - x) & 3; values 2 and 3 share the last branch, which changes t and leaves
            // y alone.
            int sel = y - x & 3;
            int u;
            if (sel == 0) {
                u = x + t;
                y -= u;
            } else if (sel == 1) {
                u = y ^ t;
                y -= u;
            } else {
                t += (t ^ y) - (x << (y & 0x1f));
            }
            z = t - (Integer.rotateRight(y, seed & 0x1f) ^ (y ^ value));
            do {
                int gap = z - x;
                // A signed test: a gap below 17, including any wrapped negative gap, updates x;
                // otherwise the gap is added to z.
                if (gap < 17) {
                    x += x - value;
                } else {
                    z += gap;
                }
            } while (--round > 0);
            if ((Integer.rotateLeft(y, 11) + z ^ x) == target) {
                found = k;
            }
        }
        return found;
    }

    /**
     * Passes the input through the mix method of a new MixHasher, then mixes that result with this
     * instance's seed over two rounds, so the outcome depends on both.
     */
    public int remixInt(int input) {
        int v = new MixHasher().mix(input);
        int y = Integer.bitCount(seed ^ v) ^ 0x2b21676;
        int x = (Integer.lowestOneBit(seed) ^ 0x2b21676) + (45225590 >>> (y & 0x1f));
        int z = y + v ^ ((x | y) ^ x & 0x1f5);
        int round = 2;
        do {
            // When y's low five bits are zero the distance is 0 and y becomes y - y = 0.
            y -= y >>> (y & 0x1f);
            z = (Integer.highestOneBit(z) ^ y) - x * x;
        } while (--round > 0);
        int t = z - (y - v ^ Integer.rotateLeft(z, y & 0x1f));
        return Integer.rotateLeft(x, 20) - y ^ t;
    }

    /**
     * Copies entries into a new insertion-ordered map keyed by prefix + key + a hex digest of the
     * key's hashCode and registers carried across entries, so a key's suffix depends on the
     * entries before it. A null map returns an empty map, and values become their String.valueOf
     * text.
     */
    public Map<String, String> stampKeys(Map<String, String> map, String prefix) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int x = 45225323;
        int y = reversed ^ 0x2b2156b;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = mix ^ mix - y - (x ^ hash);
            int round = 2;
            do {
                if (y - seed <= round) {
                    y ^= (t + x) * 197;
                } else {
                    y -= y >> (round & 0x1f);
                }
            } while (--round > 0);
            x += y - t + (x + hash);
            y += t - t + (y >> (y & 0x1f));
            mix = (t + hash) * 497;
            // A repeated output key replaces the earlier value and keeps its position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 7) ^ mix ^ y), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1. target
     * enters through the starting y.
     */
    public int locateMatch(int[] seq, int target) {
        int y = seed ^ target;
        int bits = Integer.bitCount(y);
        int x = 45225568;
        int z = bits ^ 0x2b21660;
        int count = (seq == null) ? 0 : Math.min(seq.length, 32);
        int found = -1;
        for (int k = 0; k < count; k++) {
            int value = seq[k];
            int base = seed;
            z += x ^ base;
            // z + z wraps and is compared signed against x.
            if (z + z > x) {
                x -= (y + z) * 209 + (y >> (base & 0x1f));
            } else {
                y += x + z;
            }
            x = x - ((value ^ z) + (y ^ x)) + (Integer.highestOneBit(y) ^ z);
            if ((Integer.rotateLeft(x, 19) ^ y ^ z) == target) {
                found = k;
            }
        }
        return found;
    }

    /**
     * Returns the last index among the first 32 whose value derived from w, x and y equals target,
     * or -1 when none does.
     */
    public int searchMatch(int[] seq, int target) {
        int x = seed ^ target;
        int y = 0x2b2164a ^ Integer.bitCount(x);
        int count = (seq == null) ? 0 : Math.min(seq.length, 32);
        int found = -1;
        for (int k = 0; k < count; k++) {
            int value = seq[k];
            int t = x - y * x;
            x = t ^ (Integer.bitCount(value) ^ t ^ seed ^ y + y);
            int round = 3;
            int w;
            do {
                // x * x wraps, and each round recomputes w from the latest x, so only the final w
                // leaves the loop.
                x -= x * x;
                w = (x | y) ^ x & 0x2b3;
            } while (--round > 0);
            for (int pass = 1; pass > 0; pass--) {
                int next = pass - 1;
                if (Integer.rotateRight(y, x & 0x1f) == next) {
                    w ^= Integer.rotateRight(w, y & 0x1f);
                } else {
                    x = y >>> (w & 0x1f);
                }
            }
            if ((Integer.rotateLeft(w, 25) ^ x ^ y) == target) {
                found = k;
            }
        }
        return found;
    }

    /**
     * Buckets up to 32 ints into keys 0..6 in original order, storing value ^ y. Buckets appear in
     * order of first use, and missing keys mean empty buckets.
     */
    public Map<Integer, List<Integer>> sortIntoBuckets(int[] nums) {
        int reversed = Integer.reverseBytes(seed);
        int x = 45225066;
        int y = reversed ^ 0x2b2146a;
        int count = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int k = 0; k < count; k++) {
            int value = nums[k];
            int zero = y ^ y;
            for (int round = 0; round < 2; round++) {
                int base = seed;
                // Groups as ((y | base) ^ (y & 0x4b)) == round.
                if (((y | base) ^ y & 0x4b) == round) {
                    x = (x + zero) * 521 ^ (base + zero) * 789;
                } else {
                    y ^= Integer.bitCount(base);
                }
            }
            // Clearing the sign bit before % 7 keeps the key in 0..6.
            int bucket = ((zero ^ Integer.rotateLeft(x, 5) ^ y) & 0x7fffffff) % 7;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ y);
        }
        return groups;
    }
}
