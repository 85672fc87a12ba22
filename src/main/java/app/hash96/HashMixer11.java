/*
 * Deterministic integer scramblers, keyed by the seed field, applied to ints, pairs of ints,
 * arrays, strings and maps. Arrays are read up to 32 elements and strings up to 64 characters, and
 * null inputs are treated as empty. Each method keeps all of its working state in locals and
 * writes no field, so calls do not affect one another and can run in any order. Results depend
 * only on the arguments and seed, except scrambleWithSeed, which also calls HashMixer6. The string
 * splitters cut text into consecutive chunks, the bucketers group transformed values under small
 * integer keys, and two pair methods pass their mixed values through Euclid's algorithm.
 */
package app.hash96;

import app.hash69.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer11 {

    /**
     * Set once in the constructor and final afterwards; none of the mixing methods reads it.
     */
    public final long salt;
    /**
     * Every public method reads seed when it is called and none assigns it, so changing this value
     * changes all later outputs of the instance.
     */
    public int seed = 751932;

    public HashMixer11() {
        salt = 30600590L;
    }

    /**
     * Scales each of the first 32 inputs by an integer factor from 1 to 128 and divides by one
     * more than the absolute value of the running mask. The state, mask and acc values carry over
     * from one element to the next, so each output depends on every earlier input.
     */
    public double[] mixDoubles(double[] input) {
        int state = seed;
        int mask = Integer.reverseBytes(seed) ^ 0x01D2EE0F;
        int length = 0;
        // A null input gives an empty array; longer inputs are cut to 32 elements.
        if (input != null) length = Math.min(input.length, 32);

        double[] out = new double[length];

        int acc = 30600719;
        for (int i = 0; i < length; i++) {
            int[] steps = new int[2];
            // Casting the 64-bit encoding to int keeps only its low 32 bits, so two doubles that
            // differ only in their high bits feed the same bits value.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int modulus = acc + ((mask | state) ^ mask & 0x135 ^ (acc + bits) * 227) + (mask ^ bits ^ ((seed | mask) ^ mask & 0x27E));
            steps[0] = state * mask;
            steps[1] = modulus - bits;
            for (int j = 0; j < 2; j++) {
                mask -= steps[j];
            }

            int mixed = modulus - (mask - state);
            acc = mixed + (mixed + mixed + (state + bits));
            state = (mask + mask) * 937;
            int rounds = 2;
            while (rounds-- > 0) {
                if (state * state >= acc) {
                    mask = acc ^ bits;
                } else {
                    acc -= acc + acc;
                }
            }

            // For example, input 2.0 with low seven bits of the mixed value equal to 5 gives a
            // factor of 6, and mask -3 gives a divisor of 4, so the output is 3.0. The divisor is
            // at least 1, so it is never zero. NaN inputs stay NaN, and zero inputs stay zero.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 20) ^ state ^ mask) & 0x7F) + 1.0) /
                    (Math.abs((double) mask) + 1.0);
        }

        return out;
    }

    /**
     * Copies the map into a new insertion-ordered map whose keys are prefix, original key and a
     * hex suffix taken from a hash chain. The chain advances once per entry, so the suffix for an
     * entry depends on its position in the source map's iteration order.
     */
    public Map<String,String> prefixKeys(Map<String,String> map, String prefix) {
        int hash = seed;
        int counter = 30601412;
        int mask = Integer.reverseBytes(hash) ^ 0x01D2F0C4;

        Map<String,String> out = new LinkedHashMap<String,String>();
        // A null map gives an empty map, and a null prefix is treated as empty, so neither case
        // throws.
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String,String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the hashCode call that follows
            // therefore never sees null.
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();

            int[] mix = {Integer.reverseBytes(hash) ^ mask, mask - seed};
            for (int j = 0; j < 2; j++) {
                hash += mask * hash ^ hash << (mix[j] & 31);
            }

            int loops = 2;
            do {
                hash += mask >> (seed & 31);
                mask ^= seed + mask + (hash ^ counter);
            } while (--loops > 0);

            int amt = mask & 31;
            Integer.rotateLeft(mask, amt);
            Integer.rotateRight(hash, amt);

            // The key's hash sets only the unsigned shift amount in the middle term; the rest of
            // counter comes from the carried hash and mask.
            counter = (hash + seed) * 733 - (hash >>> (keyHash & 31)) - ((seed + hash) * 189 + hash * mask);

            // With prefix "p", key "a" and a computed suffix of 1f, the new key is "pa1f".
            // toHexString prints the int as unsigned, with no leading zeros.
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(counter, 21) - mask ^ hash);
            // If two entries produce the same new key, the later put replaces the earlier value.
            // Null values are stored as the string "null".
            out.put(outKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Mixes the two ints through a four-way switch and a short shift loop, then feeds the results
     * into Euclid's algorithm. The returned value is the gcd of the two derived values XORed with
     * further mixed terms.
     */
    public long mixLongPair(int left, int right) {
        int base = left ^ right ^ seed;
        int index = 30600996;
        int tag = Integer.bitCount(base) ^ 0x01D2EF24;
        int storeKey = tag ^ (tag ^ seed);
        int pick = base * storeKey;
        int rounds = 2;

        // The low two bits of pick choose which single variable the switch adjusts before the
        // shared loop runs.
        switch (pick & 3) {
            case 0:
                storeKey -= pick;
                break;
            case 1:
                index = 30600996 - ((seed | base) ^ base & 0x3BE ^ (30600996 + seed) * 347);
                break;
            case 2:
                base += ((storeKey | base) ^ storeKey & 0x24D) - Integer.rotateRight(storeKey, seed & 31);
                break;
            case 3:
                base -= 30600996 >>> (base & 31) ^ (Integer.lowestOneBit(storeKey) ^ 0x01D2EF24);
                break;
            default:
                index = 30600996 - (base - seed ^ ((0x01D2EF24 | left) ^ 0x120));
                break;
        }

        int prev = storeKey ^ (storeKey + left) * 87;
        int shifted;
        do {
            shifted = prev << (prev & 31);
            base -= shifted;
            index *= index;
        } while (--rounds > 0);
        int folded = base ^ Integer.rotateRight(index, left & 31);
        int count = index ^ (prev >>> (folded & 31)) + (prev + index) * 687;
        int diff = folded - shifted;

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. Adding the low byte
        // of diff plus 1 makes am at least 1, so the first remainder is never taken modulo zero.
        long am = Math.abs((long) left) + (diff & 0xFF) + 1L;
        long bm = Math.abs((long) right) + (count & 0xFF) + 1L;
        // Euclid's algorithm on the two values
        while (true) {
            // Trace with am 12 and bm 18: the pair becomes (18, 12), then (12, 6), then (6, 0). At
            // that point am is 0 and previous holds the gcd, 6.
            long previous = am;
            am = bm;
            // The loop exits only here, once the remainder reaches zero, and it returns the gcd
            // XORed with the mixed terms.
            if (am == 0L) return previous ^ (diff ^ Integer.rotateLeft(count, 5) - prev);
            bm = previous % am;
        }
    }

    /**
     * Folds up to 16 rows of up to 16 cells into a long. The state, h and m values are chained
     * across cells in row-major order, and the high and low 32-bit halves are built separately.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int h = 30601261;
        int m = Integer.bitCount(state) ^ 0x01D2F02D;

        // A null grid, or one with no rows, skips the loop, and the result then comes only from
        // the starting values derived from seed.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // Null rows are skipped without advancing the chain, so a null row and an empty row
            // give the same result.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = grid[r][c];
                h = (state << (cell & 31)) + (m >> (m & 31));
                if (m - m >= h) {
                    m ^= (h >> (h & 31)) + (state - (h - h + state * m)) * cell;
                }
                state = m - cell;
            }
        }

        // The int expression is sign-extended and shifted into the high 32 bits, and h is masked
        // to unsigned before the XOR, so the low 32 bits are exactly h.
        return (long) (Integer.rotateLeft(h, 16) + m ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Combines two ints and seed through one branch and a final rotate and XOR. The branch chooses
     * whether x and m are adjusted or limit is replaced.
     */
    public int mixIntPair(int left, int right) {
        int x = left ^ right ^ seed;
        int limit = 30600910;
        int m = Integer.reverse(x) ^ 0x01D2EECE;
        if ((Integer.lowestOneBit(30600910) ^ x) < 30600910) {
            x ^= 30600910 >> (m & 31);
            m += (x ^ x) - ((x | m) ^ x & 0xA9);
        } else {
            limit = 0x01D2EECE ^ (x + x) * 429;
        }

        int phase = x ^ x << (limit & 31);
        int temp = Integer.rotateRight(m ^ m * x, phase & 31);
        // limit, phase and temp each depend on both arguments through x.
        return phase ^ Integer.rotateLeft(limit, 31) ^ temp;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed value equals the target,
     * or -1 if none matches or the array is null or empty. Because start begins as seed ^ value,
     * the target changes both the comparison and the chain that produces comp.
     */
    public int findLastMatch(int[] arr, int value) {
        int start = seed ^ value;
        int bit = Integer.bitCount(start) ^ 0x01D2EF89;
        int mod = 30601097;
        int values = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;

        for (int i = 0; i < values; i++) {
            int[] work = new int[2];
            int item = arr[i];
            // The chain advances for every element whether or not it matches, so an element's comp
            // depends on the values before it.
            start = start - (bit >> (start & 31));
            work[0] = mod * start;
            work[1] = mod - item;

            for (int j = 0; j < 2; j++) {
                int slot = work[j];
                mod += slot + bit ^ (start ^ slot);
            }

            bit = bit - ((mod >>> (bit & 31)) - Integer.rotateLeft(bit, item & 31));
            mod = start * bit ^ ((bit | bit) ^ (bit & 300));

            int comp = Integer.rotateLeft(mod, 13) ^ start ^ bit;
            // Later matches overwrite earlier ones, which is why the result is the last matching
            // index rather than the first.
            if (comp == value) best = i;
        }

        return best;
    }

    /**
     * Same contract as prefixKeys: an insertion-ordered copy whose keys are prefix, original key
     * and hex suffix, with null map, prefix, keys and values handled the same way. The suffix
     * chain runs four counter rounds per entry, and only the entry's position, not the key text,
     * changes it.
     */
    public Map<String,String> prefixKeysHashed(Map<String,String> map, String prefix) {
        int state = seed;
        int counter = 30600887;
        int shift = Integer.bitCount(state) ^ 0x01D2EEB7;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String,String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int rounds = 4;
            do {
                counter -= (Integer.reverse(shift) ^ counter) + ((counter | counter) ^ counter & 0xF8);
                shift = state >>> (seed & 31);
            } while (--rounds > 0);

            int cross = counter + state - (shift ^ seed) ^ shift;
            // state is multiplied by seed plus one each entry, so with a seed of -1 state becomes
            // zero after the first entry.
            state += state * seed;
            shift = seed ^ cross;

            // toHexString writes the mixed int as an unsigned hex string of one to eight digits.
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(counter, 10) - shift ^ state);
            out.put(outKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks; a cut follows any
     * character whose mixed value z has low two bits zero. Joining the chunks gives those
     * characters in reverse order.
     */
    public List<String> chunkString(String text) {
        int state = seed;
        int lim = 30600780;
        int mix = Integer.bitCount(state) ^ 0x01D2EE4C;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> res = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Characters are read backwards, so the first chunk begins with the last of the
            // processed characters.
            char c = text.charAt(len - 1 - i);
            // The low two bits of the mixed state choose one of four updates to mix or lim before
            // the character is folded in.
            switch (((state | mix) ^ state & 0x5E) & 3) {
                case 0:
                    mix -= seed + state;
                    break;
                case 1:
                    lim = (lim + state) * 689 + (mix + state);
                    break;
                case 2:
                    mix ^= (lim + mix) * 933;
                    break;
                default:
                    mix = (seed + state) * 377;
                    break;
            }
            int shifted = state + (mix >> (c & 31));
            lim ^= (mix + seed) * 457 + Integer.rotateLeft(lim, seed & 31);
            Integer.rotateRight(mix, lim & 31);
            Integer.rotateRight(lim, mix & 31);
            for (int r = 0; r < 2; r++) mix = mix * shifted ^ shifted + lim;
            state = shifted ^ (shifted ^ mix) + (mix + c);
            sb.append(c);

            int z = (Integer.rotateLeft(lim, 6) + mix ^ state);
            // Each character is appended before the test, so no chunk is empty.
            if ((z & 3) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps any trailing characters that were not followed by a cut; an empty or null text
        // gives an empty list.
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Starts from HashMixer6's mixValue of v XORed with seed, then runs four fixed OR/XOR rounds
     * and a final rotate.
     */
    public int scrambleWithSeed(int v) {
        // A new HashMixer6 is created on each call, and only its return value is used.
        int r = new HashMixer6().mixValue(v) ^ seed;
        int t = Integer.reverseBytes(r) ^ 0x01D2F115;

        int n = t ^ 30601493 << (t & 31);
        Integer.rotateLeft(n, n & 31);
        Integer.lowestOneBit(n);
        for (int k = 0; k < 4; k++) {
            n ^= (n | 0x01D2F115) ^ n & 0x2FD;
        }

        // r - (r - seed) reduces to seed in two's-complement arithmetic, so r reaches the result
        // only through t and n.
        return r - (r - seed) + Integer.rotateRight(n, n & 31) ^ Integer.rotateLeft(30601493, 25) ^ n;
    }

    /**
     * Produces one byte for each of the first 32 input bytes from a chain seeded by seed ^ key. A
     * null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        int state = seed ^ key;
        int mod = Integer.bitCount(state) ^ 0x01D2EF32;
        int acc = 30601010;
        int count = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            byte b = in[i];
            // b is sign-extended, so bytes 0x80 to 0xFF enter as -128 to -1. b & 31 still gives a
            // shift of 0 to 31.
            acc -= (mod >>> (b & 31)) + (state + b) * 981;
            state ^= mod - state;

            // Combines the bit count of acc with state and uses the low two bits to choose one of
            // four updates.
            switch ((Integer.bitCount(acc) ^ state) & 3) {
                case 0:
                    acc ^= b ^ state ^ (mod ^ mod);
                    break;
                case 1:
                    state ^= ((mod | mod) ^ (mod & 0x120)) - (Integer.reverse(state) ^ state);
                    break;
                case 2:
                    state -= (Integer.reverse(acc) ^ state) + b * state;
                    break;
                default:
                    state += ((seed | mod) ^ (mod & 0x13)) + b * acc;
                    break;
            }
            acc = acc ^ (mod ^ state);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte)((Integer.rotateLeft(acc, 18) + mod) ^ state);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks, with a cut after each
     * character whose mixed value has bit 1 clear. Unlike the other splitters, the character
     * itself does not enter the mix, so the cut positions depend only on seed and the index.
     */
    public List<String> chunkStringAlt(String text) {
        int mix = seed;
        Integer.reverseBytes(mix);
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            mix = (mix + 30601414) * 471 ^ 0x01D2F0C6 ^ Integer.rotateRight(30601414, seed & 31);
            // acc is reset from seed on every character, so only mix carries information from one
            // character to the next.
            int acc = seed * 30601414;
            int ops = 3;
            do {
                acc ^= Integer.rotateLeft(acc, seed & 31) ^ (mix + mix) * 631;
                mix -= Integer.rotateRight(30601414, ops & 31);
            } while (--ops > 0);
            sb.append(c);
            int mix2 = (Integer.rotateLeft(30601414, 9) ^ mix ^ acc);
            // Tests bit 1 rather than bit 0; a cut happens when that bit is clear.
            if ((mix2 & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes hi, lo and seed into bias2 and window, then runs Euclid's algorithm on abs(hi) plus a
     * small offset and abs(lo) plus 252.
     */
    public long combineLongs(int hi, int lo) {
        int mix = hi ^ lo ^ seed;
        int lim = Integer.bitCount(mix) ^ 0x01D2EDFB;
        int state = mix + (mix * hi - (lim + mix) * 475);
        int window = lim + Integer.rotateLeft(state, 27);
        int bias = state - ((state | seed) ^ state & 0xE6);
        int bias2 = bias + (Integer.rotateLeft(bias, seed & 31) ^ seed + bias);

        int iter = 4;
        // Four rounds add the same constant to window, and each round folds the new window into
        // bias2.
        while (iter-- > 0) {
            window += Integer.reverse(30600699) ^ 0x01D2EDFB;
            bias2 ^= 0x01D2EDFB ^ window;
        }

        long outX = Math.abs((long) hi) + (bias2 & 0xFF) + 1L;
        // outY is at least 252, and outX is at least 1, so neither value starts at zero.
        long outY = Math.abs((long) lo) + 251 + 1L;
        // Euclid's algorithm on the two values
        while (true) {
            // Example: outX 8 and outY 260 step through (260, 8), (8, 4), (4, 0), so prev is 4
            // when the loop stops.
            long prev = outX;
            outX = outY;
            if (outX == 0L) return prev ^ (bias2 ^ Integer.rotateLeft(30600699, 29) ^ window);
            outY = prev % outX;
        }
    }

    /**
     * Scrambles one int through two data-dependent branches, then combines three derived values
     * with a rotate.
     */
    public int scrambleInt(int v) {
        int u = seed ^ v;
        int bits = Integer.bitCount(u) ^ 30600842;
        int k;
        // bits is positive here, so bits + u < u holds only when the sum overflows, that is, when
        // u is above Integer.MAX_VALUE minus bits. For example, u = Integer.MAX_VALUE takes this
        // branch.
        if (bits + u < u) {
            k = 30600842 + (30600842 - bits - (30600842 - u));
            bits += (k + k) * 903 ^ Integer.rotateLeft(k, v & 31);
        } else {
            k = 30600842 - Integer.rotateRight(30600842, 10);
        }

        if (Integer.rotateLeft(bits, u & 31) <= u) {
            u -= (bits ^ k) - Integer.rotateRight(k, v & 31);
        } else {
            bits = (Integer.reverse(u) ^ k) - (bits + k) * 711;
        }

        int massX = bits ^ Integer.rotateLeft(k, k & 31);
        int mass = massX - ((massX + massX) * 599 - ((v | k) ^ k & 0xA9));
        int shifted = u - (((u | u) ^ u & 0x2CD) + (seed + k) * 675);

        return Integer.rotateLeft(k - (mass - shifted), 6) - mass ^ shifted;
    }

    /**
     * Groups the first 32 values, read from the last to the first, into buckets keyed 0 to 5. The
     * key for each value comes from a mixed state, not from v % 6. Buckets appear in the map in
     * the order each key is first used.
     */
    public Map<Integer,List<Integer>> bucketByMod6(int[] arr) {
        int mask = seed;
        int seen = 30601259;
        int state = Integer.reverse(mask) ^ 0x01D2F02B;
        int chunkCount = arr == null ? 0 : Math.min(arr.length, 32);

        Map<Integer,List<Integer>> out = new LinkedHashMap<Integer,List<Integer>>();

        for (int i = 0; i < chunkCount; i++) {
            // Values are read from the end of the capped range, so the chain and the order within
            // each bucket follow reverse input order.
            int v = arr[chunkCount - 1 - i];
            seen ^= seen - v ^ seen + v;
            for (int round = 2; round >= 0; round--) {
                state = state + (seen + v ^ ((seen | seen) ^ seen & 0x236)) - (seen >> (mask & 31) ^ mask >>> (round & 31));
            }
            int shift = v & 31;
            int diff = state - (mask * mask ^ Integer.rotateRight(seen, shift));
            int total = diff + (diff - v - (seen << (seen & 31)));
            mask = (mask + seed) * 387 ^ seen * total;
            int sum = total + seen;

            if (sum > v) {
                state = total ^ (Integer.rotateLeft(total, seed & 31) ^ ((mask | mask) ^ mask & 0x18E));
                seen = seen + seed + (mask << shift);
            } else {
                state = total ^ seen * v + sum * 547;
            }

            // Masking with 0x7FFFFFFF makes the dividend non-negative before % 6, so idx is in 0
            // to 5.
            int idx = ((Integer.rotateLeft(seen, 30) + state ^ mask) & 0x7FFFFFFF) % 6;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(idx, bucket);
            }
            // The bucket stores v ^ state rather than v, so the original values are not in the
            // output.
            int q = v ^ state;
            bucket.add(q);
        }

        return out;
    }

    /**
     * Same scaling scheme as mixDoubles: each of the first 32 inputs is multiplied by a factor
     * from 1 to 128 and divided by |m| + 1, with m and acc chained across elements.
     */
    public double[] scrambleDoubles(double[] in) {
        int state = seed;
        int acc = 30601191;
        int m = Integer.bitCount(state) ^ 0x01D2EFE7;
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int value;
            // The branch is taken only when m shifted left by the low five bits of state equals 6
            // exactly; otherwise value comes from acc and state.
            if (m << (state & 31) == 6) {
                value = acc - (m ^ seed);
                state -= m - seed - m * state;
            } else {
                value = acc ^ (seed + state) * 49;
            }

            int k = 3;
            while (k-- > 0) {
                value = value + ((value | bits) ^ value & 0x3CE) ^ seed * state;
            }

            int rotated = value + Integer.rotateLeft(state, m & 31);
            m ^= rotated - state;
            acc = Integer.highestOneBit(rotated + (m - bits - Integer.rotateRight(rotated, seed & 31))) ^ state;
            state ^= (m ^ state) - Integer.rotateLeft(acc, state & 31);

            // The divisor is at least 1. For example, with low seven bits 0 and m = 0, the factor
            // is 1 and the divisor is 1, so the input is copied unchanged.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 16) - m ^ state) & 0x7F) + 1.0) /
                    (Math.abs((double) m) + 1.0);
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, with e, m and mix carried across elements. A
     * null input gives an empty array.
     */
    public int[] scrambleInts(int[] in) {
        int mix = seed;
        int e = 30600996;
        int m = Integer.reverse(mix) ^ 0x1D2EF24;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int value = in[i];
            int iter = 2;
            int shift;
            do {
                // shift is taken from the element's low five bits on each pass; after the loop,
                // the last value is reused for pivot.
                shift = value & 31;
                e = (mix >> (e & 31)) - (e >> shift);
                m -= mix - m ^ (Integer.reverseBytes(seed) ^ e);
            } while (--iter > 0);
            int pivot = mix - (mix << shift);
            int blend = e + (e + m ^ e + pivot);
            // The element is compared as a signed int against seed * pivot to choose how m is
            // updated.
            if (seed * pivot >= value) {
                m = m + (blend ^ m) + (pivot + pivot + (pivot - value));
            } else {
                m = m * pivot - (Integer.highestOneBit(pivot) ^ pivot);
            }
            e = blend ^ (m >> (m & 31)) + (Integer.highestOneBit(m) ^ blend);
            mix = pivot ^ m * pivot;

            out[i] = Integer.rotateLeft(e, 17) ^ mix ^ m;
        }

        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks, with a cut after each
     * character whose mixed value k is even. Joining the chunks gives the processed prefix back.
     */
    public String[] splitHashed(String text) {
        int state = seed;
        int edge = 30600908;
        int mix = Integer.bitCount(state) ^ 0x01D2EECC;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int next = mix - ((state + mix) * 677 ^ (edge + state) * 331);
            int acc = state - ((Integer.highestOneBit(state) ^ state) + (next << (edge & 31)));
            mix = next ^ (Integer.reverse(seed) ^ next);
            int rounds = 4;
            do {
                if (edge - mix == acc) {
                    mix += (Integer.bitCount(acc) ^ edge) + (mix >> (acc & 31));
                } else {
                    mix ^= seed * edge + (edge + edge) * 769;
                }
            } while (--rounds > 0);

            // The character's code is compared against a mixed product, so the character can
            // change edge and, through it, later cut decisions.
            if ((acc + mix) * 303 < c) edge += mix;
            state = seed ^ mix;
            sb.append(c);
            int k = Integer.rotateLeft(edge, 1) + mix ^ state;
            // Every character is appended before the test, so no chunk is empty, and the final
            // partial chunk is added after the loop.
            if ((k & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        // toArray with a zero-length array returns a String[] sized to the list.
        return out.toArray(new String[0]);
    }

    /**
     * Hashes the first 64 characters, read from last to first, with a start derived from seedVal
     * and seed. A null or empty text returns a mix of the starting values only.
     */
    public int hashStringSeeded(String text, int seedVal) {
        int y = seedVal ^ seed;
        int x = 30600933;
        int acc = Integer.reverseBytes(y) ^ 0x01D2EEE5;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            // Reading backwards makes the result depend on the order of the characters.
            char c = text.charAt(len - 1 - i);
            // x - x is zero, so base is simply x.
            int base = x + (x - x);
            int choice;
            if (base << (base & 31) < y) {
                choice = acc + ((base << (y & 31)) + ((base | acc) ^ base & 0x124));
                y = y - seed + (choice << (seed & 31));
            } else {
                choice = y * y;
            }
            int shift = choice & 31;
            y += Integer.rotateRight(choice, shift) + (choice - base);
            x = base ^ (seed + choice) * 477;
            // Only acc takes in the character, and acc feeds the next round only through the final
            // return; x and y are driven by choice.
            acc = choice + (c + x + (x >>> shift));
        }
        // Combines the last x, y and acc into one int.
        return Integer.rotateLeft(x, 15) ^ y ^ acc;
    }

    /**
     * Mixes two ints with a two-round conditional subtraction on reel and a three-round loop on
     * bits and acc.
     */
    public int mixPairAlt(int left, int right) {
        int state = right ^ left ^ seed;
        int belt = Integer.reverse(state) ^ 0x01D2EDA1;
        int reel = state ^ left;
        int iter = 2;
        do {
            // The ternary picks a doubling multiplication when the rotated belt is above the
            // constant, and otherwise an OR/XOR term minus a shifted constant.
            reel -= Integer.rotateLeft(belt, 1) > 30600609 ? (belt + belt) * 979
                    : ((belt | iter) ^ belt & 0xC9) - (30600609 << (belt & 31));
        } while (--iter > 0);
        int acc = 30600609 + (seed + 30600609 ^ reel + (reel - left) - 30600609);
        int square = belt * belt;
        int bits = square;
        int spin = 3;
        while (spin-- > 0) {
            bits -= Integer.rotateLeft(belt, seed & 31);
            acc -= seed ^ bits ^ (bits ^ bits);
        }
        return Integer.rotateLeft(acc - (square + (Integer.highestOneBit(acc) ^ belt)), 4) - belt ^ bits;
    }

    /**
     * Scrambles one int through fixed arithmetic and one branch that adjusts either core and c or
     * n.
     */
    public int scrambleValue(int v) {
        int state = seed ^ v;
        int mask = Integer.bitCount(state) ^ 0x01D2EDF5;
        int core = 0x01D2EDF5 ^ ((mask | 0x01D2EDF5) ^ mask & 0x166);
        int product = (mask + core) * 781;
        int n = product - (product ^ state);
        int c = state + ((n ^ n) - (state + seed) * 623);

        // x ^ c equals c only when x is zero, and highestOneBit(seed) is zero only when seed is 0,
        // so this branch runs only with seed 0.
        if ((Integer.highestOneBit(seed) ^ c) == c) {
            core -= (n ^ v) - (core ^ c);
            c -= ((core | core) ^ core & 0x3DF) + Integer.rotateLeft(c, v & 31);
        } else {
            n -= ((c | core) ^ c & 0x20D) + (n + n);
        }

        // Without parentheses, each operand of the XOR chain is evaluated first, so core - v and
        // core >>> (v & 31) are computed before XORing.
        return core - v ^ core >>> (v & 31) ^ c ^ Integer.rotateLeft(core, 13) ^ n;
    }

    /**
     * Maps each of the first 32 ints to a new int, with state, t and m carried from one element to
     * the next.
     */
    public int[] scrambleIntArray(int[] in) {
        int state = seed;
        int t = 30601367;
        int m = Integer.reverse(state) ^ 0x1D2F097;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int base = t - (Integer.highestOneBit(v) ^ state);
            int mixed = base ^ base + state;
            // m ^ m is zero, so this branch runs only when state is 0, which is the case for the
            // first element when seed is 0.
            if ((m ^ m) == state) {
                t = v + m;
            } else {
                t = mixed ^ m ^ Integer.rotateLeft(m, seed & 31);
            }
            // XORing m with m ^ state leaves m equal to state.
            m ^= m ^ state;
            // state grows by t squared each element, wrapping on overflow.
            state += t * t;
            out[i] = Integer.rotateLeft(t, 9) ^ state ^ m;
        }
        return out;
    }

    /**
     * Groups the first 32 values, in forward order, into buckets keyed 0 to 12 by a mixed state,
     * and stores v ^ x rather than v. Buckets appear in order of first use.
     */
    public Map<Integer,List<Integer>> bucketByMod13(int[] arr) {
        int state = seed;
        int y = 30600870;
        int x = Integer.reverse(state) ^ 0x01D2EEA6;
        int chunkCount = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> out = new LinkedHashMap<Integer,List<Integer>>();
        for (int i = 0; i < chunkCount; i++) {
            int v = arr[i];
            int t = state ^ (Integer.reverse(v) ^ y) + ((state | state) ^ state & 0x36B);
            x ^= ((y | y) ^ y & 0x1E5) - (x + seed);
            int next = y + (x >> (x & 31) ^ t + seed) - seed * x;
            int doubled = t ^ t + t;
            state = doubled + (doubled - x + ((x | doubled) ^ x & 0x2EB));
            int twice = state + state;
            if (twice * 651 == state) {
                y = (next & 0x161 ^ (next | next) ^ (next + x) * 89) - (twice ^ twice * 483);
            } else {
                y = next + (x + state);
            }
            // The sign bit is cleared before % 13, so idx lies in 0 to 12.
            int idx = ((Integer.rotateLeft(y, 7) ^ state ^ x) & 0x7FFFFFFF) % 13;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(idx, bucket);
            }
            // x here is the value after this element's update, so the stored value depends on all
            // earlier elements.
            int out1 = v ^ x;
            bucket.add(out1);
        }
        return out;
    }

    /**
     * Produces one printable character for each of the first 64 characters, read from last to
     * first, so the output has the same length as the processed prefix.
     */
    public String encodeString(String text) {
        int state = seed;
        int y = 30600666;
        int mask = Integer.bitCount(state) ^ 0x01D2EDDA;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reading in reverse means the first output character comes from the last processed
            // input character.
            char c = text.charAt(len - 1 - i);
            int s = 4;
            do {
                // Each of the four passes compares mask shifted by its own low bits with mask,
                // then updates either state or mask.
                if (mask << (mask & 31) <= mask) {
                    state += Integer.rotateLeft(state, seed & 31) - (Integer.reverse(state) ^ state);
                } else {
                    mask += mask * state + (state - seed);
                }
            } while (--s > 0);
            int ln = (state | mask) ^ mask & 0x2FF ^ mask >> (seed & 31);
            int idx = (y ^ Integer.bitCount(mask)) + (seed ^ ln);
            int acc = idx - (idx * ln + (ln << (c & 31)));
            state = ln ^ acc + ln;
            y = acc + (acc + state) * 989;

            int t = 3;
            while (t-- > 0) {
                if (y - t != 3) {
                    y += state;
                } else y -= mask + state;
            }
            // Six low bits plus 32 give codes 32 to 95. For example, a low value of 33 gives 65,
            // which is 'A'.
            sb.append((char)(((Integer.rotateLeft(y, 17) + mask ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters, in forward order, starting from seedVal ^ seed. Each
     * character is subtracted from a constant inside the update of x.
     */
    public int hashStringWithSeed(String text, int seedVal) {
        int x = seedVal ^ seed;
        int k = Integer.bitCount(x) ^ 0x01D2EE53;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int p = x ^ (x * seed ^ 30600787 + seed);
            k = k - (k << (x & 31) ^ x - 30600787) + x * seed ^ (p ^ 0x01D2EE53);
            x = p + ((k >> (seed & 31)) + (30600787 - c));
            // The low two bits of the product choose one of four ways to update k from x.
            switch ((30600787 + x) * 77 & 3) {
                case 0: k ^= Integer.reverseBytes(x) ^ x ^ k - x; break;
                case 1: k = Integer.rotateLeft(x, 19); break;
                case 2: k = Integer.rotateRight(k, seed & 31) ^ x + x; break;
                case 3: k -= (k >>> 19) - (x - k); break;
                default: x ^= Integer.reverse(c); break;
            }
        }
        // A null or empty text returns the starting k and x combined with the rotated constant.
        return Integer.rotateLeft(30600787, 26) + k ^ x;
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks, with a cut when the
     * low two bits of check are zero. Joining the chunks gives the reversed prefix.
     */
    public String[] splitHashedWords(String text) {
        int p = 30601364;
        int state = Integer.reverseBytes(seed) ^ 0x01D2F094;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);

            // The character enters through k = p ^ c, and k sets the shift and feeds p and check.
            int k = p ^ c;
            int shift = k & 31;
            Integer.rotateRight(p, shift);
            for (int r = 0; r < 2; r++) {
                p = ((state | k) ^ state & 0x355) - (k >>> shift);
            }
            state += Integer.rotateRight(state, seed & 31);
            p ^= (Integer.highestOneBit(k) ^ k) + ((k | c) ^ k & 0x3CC);

            sb.append(c);
            int check = (Integer.rotateLeft(p, 14) ^ k ^ state);
            // Each character is appended before the test, so chunks are never empty; leftover
            // characters form the last element.
            if ((check & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Mixes one int with seed. The returned value is built from k and v through a signed shift and
     * an XOR with a rotated constant.
     */
    public int mixSeed(int v) {
        int k = seed ^ v;
        int s = Integer.reverseBytes(k) ^ 0x01D2EE8C;
        int t = s - ((k << 12) - (k ^ seed));
        int acc = t ^ (t ^ v ^ seed * 30600844);
        int rounds = 2;
        while (rounds-- > 0) {
            acc -= 30600704 >= acc ? 1408801936 : 0x01D2EE8C ^ k ^ acc >> (acc & 31);
        }
        Integer.rotateLeft(30600844, acc & 31);
        // The arithmetic shift by the low five bits of v keeps the sign of k * v.
        return k * v >> (v & 31) ^ (k ^ Integer.rotateLeft(30600844, 12));
    }

    /**
     * Counts occurrences of each derived key among the first 32 strings. A key is the trimmed
     * string, with null treated as empty, followed by a one- or two-digit hex tag from 0 to 1f.
     * The map keeps keys in order of first appearance.
     */
    public Map<String,Integer> countTrimmedStrings(String[] arr) {
        int state = seed;
        Integer.reverse(state);
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String,Integer> out = new LinkedHashMap<String,Integer>();
        int m = 30600733;

        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // Null strings hash to 0 here and trim to an empty key.
            int n = s == null ? 0 : s.hashCode();

            int shifted = m - (state << (m & 31));
            int mixed = (shifted + state) * 269 - (state + state) * 363;
            int product = shifted * state;
            int acc = mixed - (product - (mixed ^ seed));
            m = shifted ^ ((state | seed) ^ state & 0x9B);
            int rounds = 2;
            do {
                // state changes only through this multiplication, so after any element with hash
                // 0, state stays 0 for all later elements.
                state *= n;
                m -= acc - acc;
            } while (--rounds > 0);

            // For example, " a " with a tag of 7 gives the key "a7". Equal trimmed strings at
            // different positions can get different tags and so be counted separately.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((state - acc ^ acc ^ (Integer.rotateLeft(m, 16) ^ state)) & 0x1F);
            Integer cur = out.get(key);
            // A key seen for the first time gets count 1, and each repeat adds 1.
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks, with a cut after each
     * character whose fold value has low three bits zero.
     */
    public String[] splitHashedBytes(String text) {
        int state = seed;
        int p = 30601562;
        int s = Integer.reverse(state) ^ 0x01D2F15A;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // The character sets the shift on state and also multiplies s in t, so each character
            // changes both k and p.
            int k = state ^ (state << (c & 31)) + (p + seed) * 293;
            int t = p - s * c ^ s + k;
            s += (k + seed) * 347;
            p = ((t | k) ^ t & 0x3DD) - t * seed;
            int z = 3;
            while (z-- > 0) {
                if ((Integer.reverseBytes(seed) ^ k) == z) k += (k + s) * 825;
                else k ^= (k | z) ^ k & 0x96 ^ (s + k) * 211;
            }
            int folded = k + (Integer.reverse(s) ^ s);
            state = folded + (folded ^ s ^ Integer.rotateRight(s, p & 31));

            sb.append(c);
            int fold = (Integer.rotateLeft(p, 16) - s ^ state);
            // Cuts are less frequent here than in the one- and two-bit splitters because three
            // bits must all be zero.
            if ((fold & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Generates min(64, max(0, n)) longs from a chain seeded by seed ^ n. A zero or negative n
     * gives an empty list.
     */
    public List<Long> longSequence(int n) {
        int state = seed ^ n;
        int m = 30601358;
        int k = Integer.bitCount(state) ^ 0x01D2F08E;
        List<Long> out = new ArrayList<Long>();
        int total = Math.min(64, Math.max(0, n));

        for (int i = 0; i < total; i++) {
            // idx counts down from total - 1 to 0 and sets the shift on each step.
            int idx = -1 + total - i;
            int t = k ^ (m ^ state) - (k ^ k);
            int shift = idx & 31;
            Integer.rotateLeft(m, shift);
            for (int j = 0; j < 3; j++) {
                m -= state - state ^ t + m;
            }
            k = t + (m & 0x1D5 ^ (m | m));
            int c = (state | k) ^ state & 0x2C;
            m = c ^ Integer.rotateRight(state, c & 31) + (Integer.highestOneBit(state) ^ k);
            state += (m >>> shift) - k * state;

            // The rotated state is compared as a signed int, so any negative rotation also takes
            // the first branch.
            if (Integer.rotateRight(state, m & 31) < 3) {
                int d = m - (state ^ k);
                m = d + (state * k + (d + state) * 75);
            } else {
                state = (idx + m) * 355;
            }

            // The high 32 bits come from the mixed int and the low 32 bits are m masked to
            // unsigned, as in hashMatrix.
            out.add((long) (Integer.rotateLeft(m, 17) + k ^ state) << 32 ^ m & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, with state, v and mask chained
     * across bytes and started from seedVal ^ seed.
     */
    public byte[] scrambleBytesSeeded(byte[] in, int seedVal) {
        int state = seedVal ^ seed;
        int v = 30600907;
        int mask = Integer.reverseBytes(state) ^ 0x01D2EECB;
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = in[i];
            int k = mask ^ state * mask;
            // b is a signed byte, so v * b can be negative; & 3 still yields 0 to 3, with 2 and 3
            // both going to the default update of v.
            switch (v * b & 3) {
                case 0: state ^= state ^ b; break;
                case 1: state = state & 0x30E ^ (state | b); break;
                default: v = Integer.rotateRight(v, v & 31) + (k ^ v); break;
            }

            int[] offsets = new int[4];
            int base = state ^ state + k + (Integer.lowestOneBit(k) ^ v);
            offsets[0] = base + b;
            offsets[1] = (seed + base) * 99;
            offsets[2] = (v | base) ^ v & 0x2D4;
            offsets[3] = v ^ v;

            // Each pass overwrites v, so only the last pass decides it. Because offsets[3] is v ^
            // v, which is zero, v ends as k ^ (seed + k).
            for (int s = 0; s < 4; s++) {
                v = offsets[s] + k ^ seed + k;
            }

            state = base + ((Integer.highestOneBit(base) ^ v) + ((k | v) ^ k & 0x1BC));
            int t = k + (Integer.lowestOneBit(b) ^ state ^ (k + b) * 381);
            mask = t - (t << (seed & 31));
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(v, 24) + mask ^ state);
        }
        return out;
    }

    /**
     * Groups the first 32 values, read from last to first, into buckets keyed 0 to 7, storing v ^
     * y. Buckets appear in order of first use.
     */
    public Map<Integer,List<Integer>> bucketByMod8(int[] arr) {
        int state = seed;
        int x = 30600858;
        int y = Integer.bitCount(state) ^ 0x01D2EE9A;
        int chunkCount = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> out = new LinkedHashMap<Integer,List<Integer>>();
        for (int i = 0; i < chunkCount; i++) {
            // Values are read from the end, so the chain and the order within each bucket follow
            // reverse input order.
            int v = arr[chunkCount - 1 - i];
            int t = y - (y - state + (Integer.bitCount(x - x * v) ^ y));
            for (int r = 0; r < 3; r++) {
                // XORing with seed three times leaves t equal to t ^ seed.
                t ^= seed;
            }
            Integer.bitCount(t);
            Integer.rotateRight(state, seed & 31);
            x = Integer.highestOneBit(seed) ^ state;
            y = ((t | x) ^ x & 0x382) + (Integer.lowestOneBit(v) ^ state);

            // Clearing the sign bit before % 8 keeps idx in 0 to 7.
            int idx = ((Integer.rotateLeft(x, 19) - y ^ state) & 0x7FFFFFFF) % 8;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(idx, bucket);
            }
            int q = v ^ y;
            bucket.add(q);
        }
        return out;
    }

    /**
     * Same scaling scheme as mixDoubles, with m, acc and state chained across the first 32
     * elements.
     */
    public double[] scrambleDoublesSeeded(double[] in) {
        int state = seed;
        int acc = 30601368;
        int m = Integer.reverse(state) ^ 0x01D2F098;
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            // acc ^ acc is zero, so n is always 0 and n > m holds exactly when m is negative.
            int n = acc ^ acc;
            m = acc - m + acc * bits + n;
            state -= m - state;

            int remaining = 4;
            do {
                if (n > m) {
                    m -= (seed | m) ^ m & 0x1D4;
                } else {
                    state -= acc - seed;
                }
            } while (--remaining > 0);

            // The rotate distance comes from m and the multiplied term from the input's low 32
            // bits, so the input enters acc here as well as through m.
            acc = Integer.rotateLeft(acc, m & 31) ^ (bits + state) * 191;
            Integer.rotateRight(state, state & 31);
            for (int r = 0; r < 3; r++) {
                acc += acc + m - (acc - acc);
            }

            // The factor is 1 to 128 and the divisor is |m| + 1, at least 1.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 20) + m ^ state) & 0x7F) + 1.0) /
                    (Math.abs((double) m) + 1.0);
        }

        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks, with a cut after each
     * character whose mixed chk bit is 0.
     */
    public String[] splitHashedBits(String text) {
        int state = seed;
        int p = 30601006;
        int k = Integer.reverse(state) ^ 0x01D2EF2E;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int[] parts = new int[3];
            int t = state - ((p - (k * state + (k - k)) >> (seed & 31)) - (k - state));
            parts[0] = Integer.lowestOneBit(k) ^ k;
            parts[1] = t - t;
            int shift = t & 31;
            parts[2] = k >> shift;
            for (int j = 0; j < 3; j++) {
                int part = parts[j];
            }
            p = Integer.rotateRight(t, shift);
            int rounds = 3;
            do {
                // The assignment does not read state, so all three rounds store the same value.
                state = k + p + ((seed | p) ^ p & 0x37A);
            } while (--rounds > 0);
            k ^= k * state + Integer.rotateRight(k, k & 31);

            sb.append(c);
            // The character itself never enters the mix, so the cut positions depend only on seed
            // and the index.
            int chk = (Integer.rotateLeft(p, 20) ^ state ^ k) & 1;
            if (chk == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Mixes one int with seed. s depends only on seed, and v enters through k, folded and the
     * final acc update.
     */
    public int mixCode(int v) {
        int k = seed ^ v;
        int s = 30600825;
        int t = Integer.reverseBytes(k) ^ 0x01D2EE79;

        // Each round ORs s with seed and XORs the result back into s, so the final s depends only
        // on seed.
        for (int i = 0; i < 4; i++) {
            s ^= (seed | s) ^ 0x11;
        }

        int folded = s & 0x20E ^ (s | v) ^ (t ^ k);
        int mask = (t | k) ^ k & 0x39B;
        int shift = folded & 31;
        int low = folded - ((folded >> shift) + (mask + folded));
        int acc = (k ^ (k ^ mask) + (k >>> shift)) - mask * v;
        int rounds = 1;
        // The loop body runs once; rounds is already 0 inside it, so lowestOneBit(rounds) is 0.
        while (rounds-- > 0) {
            acc -= acc - v - (mask + mask) * 663;
            mask ^= seed ^ acc ^ (Integer.lowestOneBit(rounds) ^ mask);
        }
        return Integer.rotateLeft(low, 23) + mask ^ acc;
    }

    /**
     * Mixes one int with seed through a branch that picks how t and offset are formed, then a
     * final multiply, rotate and XOR.
     */
    public int mixValue(int v) {
        int x = seed ^ v;
        int y = Integer.bitCount(x) ^ 0x01D2F022;
        int t = x - x * v;
        int offset;
        if (t - y > y) {
            t ^= (30601250 + t) * 963;
            // Subtracting a negative constant adds its magnitude, with wraparound on overflow.
            offset = y - -1493995868;
        } else {
            offset = y + ((30601250 + v) * 379 - ((y | t) ^ y & 0x261));
        }
        int shifted = (t >>> (seed & 31)) - (offset + offset);
        int mixed = shifted - (shifted + t) * 361;
        return Integer.rotateLeft(mixed ^ (mixed + mixed) * 963, 16) ^ t ^ offset;
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks, with a cut after each
     * character whose check value is even.
     */
    public String[] splitHashedLines(String text) {
        int state = seed;
        int seedMix = 30600628;
        int mix = Integer.bitCount(state) ^ 0x01D2EDB4;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int shift = c & 31;
            // The low five bits of the character set how far state is shifted before the XOR, so
            // characters with the same low bits shift it equally.
            state = state << shift ^ mix * seedMix;
            int k = seedMix + (state - mix ^ Integer.rotateRight(mix, state & 31));
            mix -= k >> (k & 31);
            if (((state | k) ^ state & 0x50) != mix) {
                seedMix = k + (state + c + ((seed | mix) ^ mix & 0x236));
                mix = Integer.rotateRight(seedMix, mix & 31) + (mix + seedMix) * 879;
            } else {
                seedMix = k - Integer.rotateLeft(state, shift);
            }
            sb.append(c);
            int check = (Integer.rotateLeft(seedMix, 5) - mix ^ state);
            // Each character is appended before the test, so chunks are never empty, and the
            // remainder is added after the loop.
            if ((check & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Generates min(64, max(0, n)) longs. state and last are chained across steps, and i enters
     * through the state * i term.
     */
    public List<Long> longSequenceAlt(int n) {
        int state = seed ^ n;
        Integer.reverseBytes(state);
        List<Long> out = new ArrayList<Long>();
        // A negative n clamps to zero, so the loop does not run and an empty list is returned.
        int total = Math.min(64, Math.max(0, n));
        int last = 30600748;

        for (int i = 0; i < total; i++) {
            int mix = (Integer.highestOneBit(seed) ^ state) + (state * i + last * state);
            int v = mix - ((mix + state) * 219 + (last ^ last));

            for (int skip = 0; skip < 4; skip++) {
                // state + state is compared with skip, so the branch depends on the doubled state,
                // with wraparound, being at most 0 to 3.
                if (state + state <= skip) {
                    state -= (last | i) ^ last & 0x24B;
                } else {
                    state = (last << (skip & 31)) - (state >>> (last & 31));
                }
            }
            int acc = v ^ (last + state ^ ((last | state) ^ last & 0x2E5));

            switch (last - last & 3) {
                case 0:
                    last = state * state - (acc - seed);
                    break;
                case 1:
                    state ^= i;
                    break;
                case 2:
                    last ^= Integer.highestOneBit(state);
                    break;
                default:
                    acc -= (last | acc) ^ last & 0x206;
                    break;
            }

            // The high 32 bits come from the mixed int and the low 32 bits are last masked to
            // unsigned.
            out.add((long) (state ^ Integer.rotateLeft(last, 5) + acc) << 32 ^ last & 0xFFFFFFFFL);
        }

        return out;
    }
}
