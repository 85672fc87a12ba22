/*
 * Derives values from strings, ints, longs, bytes, doubles, arrays, maps and grids: text digests,
 * weighted bucket tallies, chunk splits, index searches, sorted mixed arrays, packed 64-bit hashes
 * and mixes built around a GCD. Every method starts from the public seed field and works only on
 * its own locals, so the methods share no state but seed and may be called in any order. Methods
 * that take a string, array or map treat null as empty, and most cap how much input they read.
 * Apart from mixWithHelper, which first passes its argument through HashMixer6.scrambleOne, each
 * result depends only on the arguments and seed.
 */
package app.hash84;

import app.hash30.HashMixer6;

public final class HashMixer4 {
    /**
     * Read at call time by every method and written by none of them, so assigning a new value
     * changes the output of every later call. With the initial value, seed & 31 is 25, which is
     * the fixed rotate or shift distance wherever a method uses seed & 31.
     */
    public int seed = 327961;
    /**
     * Final, so it is fixed once the constructor assigns it.
     */
    public final long salt;

    public HashMixer4() {
        salt = 797453084L;
    }

    /**
     * Builds a digest string with one output char per input char, using only the first 64 chars
     * and reading them from last to first. For "abc" the loop sees c, then b, then a, and returns
     * three chars. Null and empty input both give the empty string.
     */
    public String hashToText(String text) {
        int state = seed;
        int lane = Integer.reverse(state) ^ 0x2F882EBE;
        int acc = 797454014;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            // Subtraction binds tighter than XOR, so x is acc XOR ((lane << (acc & 31)) - lane *
            // state).
            int x = acc ^ (lane << (acc & 31)) - lane * state;
            lane = lane - (state + x);
            x ^= seed;
            // The char enters here through (x | ch), and again below through ch * acc.
            acc = x ^ (x - seed) - ((x | ch) ^ (x & 280));
            for (int j = 0; j < 3; j++) {
                // state and seed stay fixed inside this inner loop, so all three rounds take the
                // same branch. With a positive seed the test is true only when state + seed wraps
                // past Integer.MAX_VALUE.
                if (state + seed <= state) {
                    acc = acc - (acc ^ seed);
                } else {
                    lane = lane + (lane * lane ^ Integer.rotateRight(lane, j & 31));
                }
            }
            state = (acc ^ Integer.lowestOneBit(state)) - (ch * acc);
            // Masking to six bits gives 0..63, and adding 32 moves that to 32..95, so every output
            // char lies between space and underscore in ASCII. For example, a masked value of 1
            // yields '!'.
            int code = ((Integer.rotateLeft(acc, 5) ^ state ^ lane) & 63) + 32;
            out.append((char) code);
        }
        return out.toString();
    }

    /**
     * Scrambles one int with seed through a fixed number of rounds that have no loop over input
     * data, so its cost is constant.
     */
    public int mixInt(int value) {
        int state = value ^ seed;
        int flavor = Integer.reverse(state) ^ 0x2F882BD6;
        // i takes the values 2, 1, 0. On the last round state * 0 is 0, which is <= 23, so that
        // round always takes the XOR branch.
        for (int i = 3; i-- > 0;) {
            if (state * i <= 23) {
                state = state ^ ((flavor + flavor) * 665);
            } else {
                state = state + ((flavor | state) ^ (flavor & 139));
            }
        }
        flavor = flavor + (state - state);
        // spin is 0..31. When it is 0, the constant minus itself shifted right by 0 makes alpha 0.
        int spin = flavor & 31;
        int alpha = 797453270 - (797453270 >>> spin);
        // Shifts bind tighter than XOR, and + binds tighter than both, so this adds (alpha <<
        // spin) XOR (seed + alpha) to state.
        state = state + (alpha << spin ^ seed + alpha);
        flavor = flavor - (state - alpha);
        alpha = alpha + (state + alpha);
        for (int i = 0; i < 3; i++) {
            flavor = flavor + ((alpha - seed) + (state - state));
        }
        // Rotate-minus-flavor is computed first and then XORed into state.
        return state ^ (Integer.rotateLeft(alpha, 10) - flavor);
    }

    /**
     * Tallies the first 64 chars into 15 buckets, reading them last to first. Each char adds a
     * weight of 1 to 4 to one bucket, so the counts always sum to between limit and 4 * limit. For
     * example, three chars give a total of 3 to 12.
     */
    public int[] countBuckets15(String text) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x2F882E11;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        int[] out = new int[15];
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            for (int j = 2; j-- > 0;) {
                // lowestOneBit(acc) is 0 or a single set bit, including Integer.MIN_VALUE when
                // only the sign bit is set. The comparison against the constant is signed.
                if ((Integer.lowestOneBit(acc) ^ state) <= 797453841) {
                    state = state ^ Integer.highestOneBit(state) ^ 0x2F882E11;
                } else {
                    acc = acc ^ ((state + 797453841) * 577);
                }
            }
            state = state - ((acc + ch) * 335 ^ (state ^ acc));
            state = state - (((Integer.bitCount(seed) ^ acc) - (797453841 + state) * 559));
            // Clearing the sign bit with Integer.MAX_VALUE keeps hash non-negative, so hash % 15
            // lands in 0..14. Without the mask a negative remainder would index out of bounds and
            // throw.
            int hash = (Integer.rotateLeft(797453841, 16) - acc ^ state) & Integer.MAX_VALUE;
            // The weight is the low two bits of acc plus one. For example, acc ending in binary 10
            // adds 3.
            out[hash % 15] += ((acc & 3) + 1);
        }
        return out;
    }

    /**
     * Scans at most the first 32 values, evolving state from seed ^ target and each value. Returns
     * the position whose check equals target, or -1 when nothing matches or the array is null or
     * empty. Target feeds both the starting state and the comparison.
     */
    public int indexOfFirstMatch(int[] values, int target) {
        int state = seed ^ target;
        int badgeA = Integer.reverse(state) ^ 0x2F882C0C;
        int cursor = 797453324;
        int[] data = values == null ? new int[0] : values;
        int limit = Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = data[i];
            int sum = badgeA + v;
            state = state + (sum * 641 - (cursor - badgeA));
            state = state ^ ((state | cursor) ^ (state & 461));
            for (int j = 0; j < 3; j++) {
                // The rotate distance uses only the low five bits of seed. All three rounds read
                // the same sum, but state changes between them.
                int spun = Integer.rotateRight(state, seed & 31) ^ sum;
                state = spun - (spun - spun + seed * spun);
            }
            int span = cursor - (state + cursor - (seed ^ cursor));
            for (int j = 4; j > 0; j--) {
                // The rotate result is compared as a signed int, so any rotation that sets the
                // sign bit counts as <= 6.
                if (Integer.rotateLeft(span, span & 31) <= 6) {
                    state = state - (span + span - badgeA * state);
                } else {
                    state = state ^ (Integer.reverse(badgeA) ^ span);
                }
            }
            // + binds tighter than ^, so cursor is (badgeA + state) XOR the rotation of state by
            // the low five bits of v.
            cursor = badgeA + state ^ Integer.rotateLeft(state, v & 31);
            // the last matching position wins
            if ((Integer.rotateLeft(cursor, 25) ^ state ^ badgeA) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Walks at most 32 values forward from index 0. Returns the position whose check equals
     * target, keeping the later one when several match, or -1 when none does.
     */
    public int indexOfReversedMatch(int[] values, int target) {
        int state = seed ^ target;
        int lens = Integer.reverseBytes(state) ^ 0x2F882BE2;
        int idx = 797453282;
        int[] data = values == null ? new int[0] : values;
        int limit = Math.min(data.length, 32);
        int hit = -1;
        for (int i = 0; i < limit; i++) {
            // A fresh three-slot array is built for each value. Its slots feed lens one after
            // another in the loop below.
            int[] temp = new int[3];
            int v = data[i];
            idx = idx ^ (Integer.rotateRight(state, seed & 31) ^ (state ^ lens));
            int spread = (Integer.reverse(lens) ^ idx) + (Integer.highestOneBit(state) ^ idx);
            state = Integer.rotateLeft(spread, spread & 31) ^ spread;
            temp[0] = state - seed;
            temp[1] = v ^ lens;
            temp[2] = lens ^ idx;
            for (int j = 0; j < 3; j++) {
                // + binds tighter than ^, so each step subtracts (temp[j] + idx) XOR (state
                // shifted left by the low five bits of seed).
                lens = lens - (temp[j] + idx ^ (state << (seed & 31)));
            }
            // The product can wrap, and the comparison uses the wrapped signed value.
            if ((lens + state) * 459 <= idx) {
                state = state - (lens + idx) * 867;
                lens = Integer.bitCount(state) ^ idx;
            } else {
                lens = (idx << (state & 31)) - (state + state) * 91;
            }
            if (((Integer.rotateLeft(idx, 31) - lens) ^ state) == target) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Mixes x, y and seed into low and high values, then runs Euclid's algorithm on |x| and |y|
     * each raised by a mixed offset, and XORs the resulting GCD with a final blend. Working in
     * long keeps |Integer.MIN_VALUE| representable.
     */
    public long mixGcd(int x, int y) {
        int node = x ^ y ^ seed;
        int tag = 0x2F882C4C ^ Integer.reverseBytes(node);
        int blend = tag ^ node;
        int left = node ^ (Integer.reverseBytes(node) ^ tag) + (blend << (blend & 31));
        int right = blend + ((Integer.bitCount(seed) ^ blend) - (tag - blend));
        // The arithmetic shift followed by & 3 yields 0..3, which picks one of the four branches.
        int flag = (left >> (tag & 31)) & 3;
        switch (flag) {
            case 0:
                left = left ^ (right >> (x & 31) ^ right - tag);
                break;
            case 1:
                right = right ^ ((right + tag) * 143 - right * right);
                break;
            case 2:
                left = left - ((right >>> (right & 31)) ^ Integer.rotateRight(left, left & 31));
                break;
            default:
                tag = tag ^ (right - left + (tag >>> (seed & 31)));
                break;
        }
        // In int arithmetic left - (left - right) equals right even when the subtraction wraps.
        int low = left - (left - right);
        int high = right + (right - tag) - (low >> (low & 31));
        // Each operand is at least 1 and at most 2147483648 + 256, so both fit in a long and gy is
        // never 0 on entry. For example, x = 12 with low & 255 = 3 gives gx = 16, and y = 18 with
        // high & 255 = 5 gives gy = 24. The loop then passes through (24, 16), (16, 8), (8, 0) and
        // leaves gx = 8.
        long gx = Math.abs((long) x) + (low & 255) + 1;
        long gy = Math.abs((long) y) + (high & 255) + 1;
        long mixed;
        // Euclid's algorithm on the two adjusted magnitudes
        while (gy != 0) {
            mixed = gx % gy;
            gx = gy;
            gy = mixed;
        }
        // The int expression is widened to long with sign extension, so a negative blend flips all
        // 32 upper bits of the GCD. + binds tighter than ^, so tag is added to the rotated high
        // before the XOR.
        mixed = gx ^ (low ^ Integer.rotateLeft(high, 18) + tag);
        return mixed;
    }

    /**
     * Cuts the first 64 chars into consecutive non-empty chunks in reading order. A chunk closes
     * whenever a three-bit probe is 0. Joining the list gives back the first 64 chars, and empty
     * or null input yields an empty list.
     */
    public java.util.List<String> splitByMask(String text) {
        int state = seed;
        int key = 0x2F882B55 ^ Integer.reverseBytes(state);
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            int lane = key - ((state >>> (state & 31)) + (state + ch));
            int product;
            int rounds = 4;
            // The body runs four times, and product keeps the value from the last round.
            do {
                product = lane * state;
                int sum = lane + state;
                lane = lane - (sum - sum);
            } while (--rounds > 0);
            int[] parts = new int[]{product ^ product, (state + seed) * 715, Integer.highestOneBit(seed) ^ product};
            for (int j = 0; j < 3; j++) {
                state = state - (parts[j] ^ product ^ state - parts[j]);
            }
            state = state - ((product | lane) ^ (product & 315));
            key = lane ^ (lane ^ product) - (lane + lane) * 951;
            current = current.append(ch);
            // probe is 0..7, so about one probe value in eight ends a chunk. The char just
            // appended stays in the chunk that closes.
            int probe = ((Integer.rotateLeft(product, 14) ^ state ^ key) & 7);
            if (probe == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Chars after the last cut form a final chunk, so none of the kept input is dropped.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Tallies the first 64 chars into 10 buckets, reading them last to first. Each char adds 1 to
     * 4, taken from the low two bits of lane.
     */
    public int[] countBuckets10(String input) {
        int state = seed;
        int lane = Integer.bitCount(state);
        lane = lane ^ 0x2F882B4F;
        int x = 797453135;
        String source = input == null ? "" : input;
        int max = Math.min(source.length(), 64);
        int[] out = new int[10];
        for (int i = 0; i < max; i++) {
            char ch = source.charAt(max - 1 - i);
            for (int j = 0; j < 4; j++) {
                // Compares the rotated x against lane. With the initial seed both rotations here
                // use distance 25.
                if (Integer.rotateRight(x, seed & 31) != lane) {
                    x = x + Integer.rotateRight(x, seed & 31);
                } else {
                    x = x + ((state + seed) * 563 - ((seed | x) ^ (x & 643)));
                }
            }
            lane = lane ^ (Integer.rotateRight(lane, ch & 31) ^ (x - seed));
            for (int j = 4; j > 0; j--) {
                // >>> shifts in zeros, and the result is compared to exactly 16. Any other value
                // sets state from lane.
                if (x >>> (state & 31) != 16) {
                    state = lane - seed;
                } else {
                    x = x - (x - j - (x + lane) * 825);
                }
            }
            state = ((seed + lane) * 891) - (x + lane);
            // x is reset to 0 here, so the rotate term in the hash below adds 0 and the next
            // char's x rounds start from 0.
            x = state - state;
            int hash = (Integer.rotateLeft(x, 25) ^ state ^ lane) & Integer.MAX_VALUE;
            // The masked hash is non-negative, so % 10 gives a valid index 0..9.
            out[hash % 10] += ((lane & 3) + 1);
        }
        return out;
    }

    /**
     * Tallies the first 64 chars into 7 buckets in forward order. Each char adds 1 to 4 to the
     * bucket picked by a non-negative hash % 7.
     */
    public int[] countBuckets7(String input) {
        int state = seed;
        int lane = Integer.reverseBytes(state);
        lane = lane ^ 0x2F882E47;
        int x = 797453895;
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);
        int[] out = new int[7];
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            for (int j = 0; j < 3; j++) {
                if (((x | lane) ^ (x & 829)) != state) {
                    lane = lane - ((lane | lane) ^ (lane & 48));
                } else {
                    x = x + (Integer.reverseBytes(state) ^ lane);
                }
            }
            int lens = x ^ state;
            // Only the low two bits of x ^ state matter. Values 2 and 3 both fall to the default
            // branch.
            switch (3 & lens) {
                case 0:
                    lane = Integer.rotateLeft(lane, seed & 31);
                    break;
                case 1:
                    state = state + ((lane | ch) ^ (lane & 874));
                    break;
                default:
                    lane = lane ^ ((x >> (state & 31)) + lane * ch);
                    break;
            }
            lane = lane + (lane ^ x);
            x = x + (Integer.reverseBytes(lane) ^ x);
            state = state + ((ch | state) ^ (state & 669) ^ (seed * lane));
            int hash = (Integer.rotateLeft(x, 24) - lane ^ state) & Integer.MAX_VALUE;
            // For example, a masked hash of 20 goes to bucket 20 % 7 = 6, and lane ending in
            // binary 01 adds 2.
            out[hash % 7] += ((lane & 3) + 1);
        }
        return out;
    }

    /**
     * Sorts at most the first 32 values into buckets 0..12, reading them last to first. Each
     * bucket's list stores v XOR the current hash rather than v itself. Keys appear in the map in
     * the order their first value arrived, and null or empty input gives an empty map.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupByBucket13(int[] values) {
        int cursor = Integer.reverseBytes(seed);
        int hash = cursor ^ 0x2F882D31;
        int clip = 797453617;
        int[] data = values == null ? new int[0] : values;
        int limit = Math.min(data.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> out = new java.util.LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int v = data[limit - 1 - idx];
            // cursor restarts at 0 for every value, and the inner rounds rebuild it from hash and
            // v.
            cursor = hash ^ hash;
            for (int i = 3; i-- > 0;) {
                if (Integer.rotateRight(cursor, cursor & 31) == i) {
                    cursor = (seed ^ hash) + Integer.rotateRight(hash, v & 31);
                } else {
                    hash = hash ^ Integer.reverse(seed) ^ clip;
                }
            }
            clip = clip ^ ((clip >> (seed & 31)) ^ ((hash | seed) ^ (hash & 90)));
            // The mask clears the sign bit before % 13, keeping the key in 0..12.
            int bucket = (((cursor - (cursor ^ v) - Integer.rotateLeft(hash, clip & 31)) ^ (Integer.rotateLeft(clip, 31) + hash)) & Integer.MAX_VALUE) % 13;
            java.util.List<Integer> hits = out.get(bucket);
            if (hits == null) {
                hits = new java.util.ArrayList<>();
                out.put(bucket, hits);
            }
            // Storing v ^ hash means a caller can recover v only with the same hash state.
            hits.add(v ^ hash);
        }
        return out;
    }

    /**
     * Groups at most the first 32 values into buckets 0..5 in forward order. Each list stores v
     * XOR accum, and map keys follow first-arrival order.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupByBucket6(int[] values) {
        int state = seed;
        int accum = Integer.reverseBytes(state);
        accum = accum ^ 0x2F882E3A;
        int cursor = 797453882;
        int[] data = values == null ? new int[0] : values;
        int limit = Math.min(data.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> out = new java.util.LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int v = data[idx];
            // The unsigned shift uses seed's low five bits. accum grows by its own shifted copy
            // before the branch below.
            accum = accum + (accum >>> (seed & 31));
            switch (((state + state) * 519) & 3) {
                case 0:
                    accum = accum ^ ((cursor + v) * 151 - ((state | accum) ^ (state & 598)));
                    break;
                case 1:
                    accum = accum + ((seed | accum) ^ (accum & 383));
                    break;
                case 2:
                    cursor = cursor + (state - cursor);
                    break;
                case 3:
                    state = state - ((cursor + cursor) * 783 + ((cursor | accum) ^ (cursor & 113)));
                    break;
                default:
                    accum = accum ^ (accum + v ^ ((accum | v) ^ (accum & 518)));
                    break;
            }
            state = state + (cursor ^ Integer.reverse(v));
            // >> fills with the sign bit, so a negative state gives a negative cursor.
            cursor = state >> (seed & 31);
            int hash = (Integer.rotateLeft(cursor, 6) ^ state ^ accum) & Integer.MAX_VALUE;
            // The masked hash is non-negative, so the bucket is 0..5.
            int bucket = hash % 6;
            java.util.List<Integer> hits = out.get(bucket);
            if (hits == null) {
                hits = new java.util.ArrayList<>();
                out.put(bucket, hits);
            }
            hits.add(v ^ accum);
        }
        return out;
    }

    /**
     * Folds at most the first 32 longs, in order, into one 64-bit hash. The high half comes from a
     * final blend of acc, t and state, and the low half is acc itself.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int t = Integer.reverse(state) ^ 0x2F882B82;
        int acc = 797453186;
        long[] data = values == null ? new long[0] : values;
        int limit = Math.min(data.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = data[i];
            // XOR-folding the top 32 bits onto the bottom 32 lets both halves of v affect lo. For
            // example, v = 1L << 32 gives lo = 1.
            int lo = (int) (v ^ (v >>> 32));
            int sum = acc + ((t >>> (lo & 31)) + (state >>> (t & 31)));
            acc = sum ^ (state - sum);
            int blend = ((state | t) ^ (state & 662)) - (t - state);
            int spin = acc & 31;
            // The rotate distance is the low five bits of the freshly updated acc.
            if (Integer.rotateLeft(blend, spin) < acc) {
                t = state << spin;
            } else {
                t = blend + acc;
            }
            for (int j = 0; j < 3; j++) {
                state = Integer.rotateLeft(state, t & 31);
                t = t + (acc + acc);
            }
        }
        long high = (long) (Integer.rotateLeft(acc, 3) + t ^ state);
        // Shifting left by 32 drops the sign-extended upper half of high. Masking acc with
        // 0xFFFFFFFFL keeps a negative acc from setting all upper bits. For example, acc = -1
        // contributes 0xFFFFFFFF, not -1L.
        return (high << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Counts at most the first 32 strings under keys made of the trimmed string plus a hex suffix
     * 0..1f derived from the running state. The suffix depends on acc and t, which advance every
     * iteration, so equal strings at different positions are not guaranteed to share a key. Null
     * entries are keyed as the empty string plus a suffix.
     */
    public java.util.Map<String, Integer> countStrings(String[] values) {
        int t = Integer.bitCount(seed) ^ 0x2F882D71;
        int acc = 797453681;
        String[] data = values == null ? new String[0] : values;
        int limit = Math.min(data.length, 32);
        java.util.Map<String, Integer> out = new java.util.LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String key = data[idx];
            // A null entry hashes as 0 so the mixing can continue.
            int hc = key == null ? 0 : key.hashCode();
            int shift = hc & 31;
            int noise = acc >>> shift;
            Integer.highestOneBit(hc);
            for (int j = 0; j < 3; j++) {
                t = t + (acc << (t & 31));
            }
            acc = acc + (acc - t);
            t = t - (noise ^ t);
            int state = (acc ^ t) < 16
                ? noise - Integer.rotateRight(t, shift) - ((acc | t) ^ (acc & 136))
                : noise ^ (t - hc);
            String raw = data[idx];
            String trimmed = raw == null ? "" : raw.trim();
            // Masking with 31 keeps the suffix 0..31, printed as 1 or 2 hex digits. For example,
            // trimmed "ab" with 26 becomes the key "ab1a".
            int final_t = 31 & (state ^ Integer.rotateLeft(acc, 31) ^ t);
            String bucket = trimmed + Integer.toHexString(final_t);
            // merge stores 1 for a new key and adds 1 to an existing count. The LinkedHashMap
            // keeps keys in first-seen order.
            out.merge(bucket, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Folds at most the first 32 longs, read last to first, into a 64-bit hash laid out like
     * hashLongs: mixed high half, acc as the low half.
     */
    public long hashLongArray(long[] values) {
        int state = seed;
        int lane = Integer.reverseBytes(state);
        int t = lane ^ 0x2F882BC9;
        int acc = 797453257;
        long[] data = values == null ? new long[0] : values;
        int limit = Math.min(data.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long v = data[limit - 1 - idx];
            int lo = (int) (v ^ (v >>> 32));
            // t is rebuilt from acc at the start of every element, so only acc and state carry
            // over between elements.
            t = Integer.rotateLeft(acc, seed & 31);
            int shift = acc & 31;
            state = (t >> shift) + (state + t) * 489;
            for (int j = 0; j < 4; j++) {
                // + binds tighter than ^, so the sum (t + shifted difference) is XORed with acc
                // >>> (seed & 31).
                t = t + ((acc >>> (t & 31)) - (acc << shift)) ^ (acc >>> (seed & 31));
            }
            for (int j = 0; j < 2; j++) {
                if (t + j < acc) {
                    state = state ^ (t - lo - (t ^ acc));
                } else {
                    acc = acc + t ^ (t ^ t);
                }
            }
        }
        long high = (long) (Integer.rotateLeft(acc, 29) + t ^ state);
        // The mask keeps a negative acc from overwriting the high 32 bits.
        return (high << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Derives one mixed int from each of the first 32 values, then sorts those derived ints rather
     * than the inputs. The output length is min(length, 32).
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int lane = Integer.reverseBytes(state) ^ 0x2F882C7B;
        int acc = 797453435;
        int[] src = values == null ? new int[0] : values;
        int limit = Math.min(src.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = src[i];
            if (((lane | acc) ^ (lane & 417)) > lane) {
                state = state ^ (lane ^ Integer.highestOneBit(v));
            } else {
                state = state - (lane ^ Integer.highestOneBit(0) ^ acc - acc);
            }
            int mask = (seed | state) ^ (state & 664);
            acc = acc + state * acc;
            int span = mask - (state + state - (mask - mask));
            // Starting j at 1 with j-- > 0 runs the body once, with j = 0.
            for (int j = 1; j-- > 0;) {
                if (span - seed >= j) {
                    acc = acc - (seed ^ acc ^ ((span | acc) ^ (span & 176)));
                } else {
                    span = span ^ (((acc | span) ^ (acc & 414)) - Integer.rotateLeft(span, seed & 31));
                }
            }
            lane = span + (state * span + (v + acc));
            // + binds tighter than ^: (rotated acc + lane) XOR state.
            out[i] = Integer.rotateLeft(acc, 20) + lane ^ state;
        }
        // insertion sort
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so ties keep their order. For example,
            // ascending [3, 1, 2] becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i = 2.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes x, y and seed, then runs Euclid's algorithm on |x| and |y| each raised by a small
     * offset, and XORs the GCD with a blend of mix, spread and offset.
     */
    public long mixGcdPair(int x, int y) {
        int mix = x ^ y ^ seed;
        int t = 0x2F882C19 ^ Integer.bitCount(mix);
        int d = 797453337;
        int[] trace = new int[4];
        trace[0] = t - seed;
        trace[1] = mix * mix;
        trace[2] = t ^ x;
        trace[3] = t - t;
        // Each of the four trace slots is XORed into d together with t.
        for (int i = 0; i < 4; i++) {
            d = d ^ (trace[i] + t);
        }
        int folded = d ^ ((t | t) ^ (t & 231));
        int offset = t - Integer.rotateLeft(folded, t & 31);
        int spread = folded ^ (mix ^ folded);
        for (int i = 0; i < 3; i++) {
            int step = spread ^ (spread + spread) * 145;
            // step ^ step is 0, so spread leaves this loop as 0 and gy below is |y| + 1. For
            // example, y = -5 gives gy = 6.
            spread = step ^ step;
        }
        long gx = Math.abs((long) x) + (mix & 255) + 1;
        long gy = Math.abs((long) y) + (spread & 255) + 1;
        long tmp;
        // Euclid's algorithm on the two adjusted magnitudes
        while (gy != 0) {
            tmp = gx % gy;
            gx = gy;
            gy = tmp;
        }
        // Subtraction binds tighter than ^: mix XOR (rotated spread - offset), which is then
        // sign-extended and XORed into the GCD.
        tmp = gx ^ (mix ^ Integer.rotateLeft(spread, 17) - offset);
        return tmp;
    }

    /**
     * Generates a list of 64-bit values whose length is count clamped to 0..64. The same count and
     * seed always give the same list.
     */
    public java.util.List<Long> generateLongsA(int count) {
        int n = seed ^ count;
        int t = Integer.reverse(n);
        int flip = t ^ 0x2F882DF5;
        int pulse = 797453813;
        java.util.List<Long> out = new java.util.ArrayList<>();
        // Negative counts give an empty list. For example, count = -3 yields 0 items and count =
        // 100 yields 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int twice = n + n;
            // << binds looser than + and -, so the whole sum is shifted left by the low five bits
            // of seed.
            int spin = ((flip ^ n * n + (pulse + n)) + pulse) * 137 - twice + pulse * i << (seed & 31);
            for (int j = 0; j < 4; j++) {
                // n and twice never change in this method, so every round of every item takes the
                // same branch.
                if (twice > n) {
                    pulse = pulse * spin + (n + i) * 487;
                } else {
                    pulse = pulse ^ (n >>> (j & 31));
                }
            }
            flip = spin ^ ((seed + spin) * 401 ^ (pulse + i) * 759);
            long high = (long) (Integer.rotateLeft(pulse, 18) + flip ^ n);
            // The high half comes from the blend and the low half is pulse, masked so its sign
            // doesn't spill into the upper bits.
            long built = (high << 32) ^ (pulse & 0xFFFFFFFFL);
            out.add(built);
        }
        return out;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, mixed with key and seed. State
     * carries from byte to byte, so each output byte depends on all earlier ones.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        int state = key ^ seed;
        int t = Integer.bitCount(state) ^ 0x2F882E75;
        int noise = 797453941;
        byte[] src = data == null ? new byte[0] : data;
        int limit = Math.min(src.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte v = src[i];
            // v is signed, but & 31 still gives 0..31. For example, byte -1 gives 31.
            int shift = v & 31;
            t = t ^ ((t << shift) + (Integer.highestOneBit(t) ^ noise));
            int blend = (noise ^ (noise ^ v) - (Integer.bitCount(noise) ^ state)) - (Integer.reverse(state) ^ state);
            noise = blend - ((state + blend) * 337 - (seed + state));
            int diff = noise - v;
            int pick = diff & 3;
            switch (pick) {
                case 0:
                    noise = diff - (noise + state);
                    break;
                case 1:
                    t = t + (Integer.rotateLeft(t, shift) ^ seed * state);
                    break;
                case 2:
                    state = state - (noise + v - ((v | t) ^ (t & 613)));
                    break;
                default:
                    state = state + (pick != 3
                        ? t * state + (noise + t)
                        : Integer.rotateLeft(state, t & 31) ^ (seed ^ state));
                    break;
            }
            for (int j = 0; j < 4; j++) {
                // True when noise is negative, or when adding j wraps past Integer.MAX_VALUE.
                if (noise + j < j) {
                    state = state ^ ((noise ^ noise) + noise * t);
                } else {
                    noise = noise ^ (noise - noise);
                }
            }
            // The cast keeps only the low eight bits of the blend.
            out[i] = (byte) ((Integer.rotateLeft(noise, 4) + t) ^ state);
        }
        return out;
    }

    /**
     * Scrambles one int with seed through a branch picked by the popcount of seed ^ value and a
     * short fixed tail.
     */
    public int mixIntAlt(int value) {
        int state = seed ^ value;
        int t = Integer.bitCount(state) ^ 0x2F882C00;
        int acc = 797453312;
        // The constant's low two bits are zero and bitCount is 0..32, so the case equals
        // bitCount(seed ^ value) & 3. For example, five set bits select case 1.
        switch ((0x2F882C00 | t) & 3) {
            case 0:
                acc = Integer.reverse(seed) ^ state;
                break;
            case 1:
                state = state ^ (seed ^ t ^ t * t);
                break;
            case 2:
                acc = (t | state) ^ (t & 809);
                break;
            case 3:
                state = state + (t - t);
                break;
            default:
                acc = (t | value) ^ (t & 919);
                break;
        }
        int offset = acc - (value ^ t);
        int spread = state + ((offset >> (offset & 31)) + Integer.rotateRight(state, seed & 31));
        int fold = ((spread | seed) ^ (spread & 932)) + seed * t;
        // The pieces are (fold + t + (t - spread)), spread and (rotated fold - t), combined by
        // XOR.
        return fold + t + (t - spread) ^ spread ^ Integer.rotateLeft(fold, 12) - t;
    }

    /**
     * Derives one mixed int per input, for at most 32 values, and returns them sorted by selection
     * sort.
     */
    public int[] selectSortInts(int[] values, boolean descending) {
        int base = seed;
        int state = Integer.bitCount(base) ^ 0x2F882D44;
        int acc = 797453636;
        int[] src = values == null ? new int[0] : values;
        int limit = Math.min(src.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = src[i];
            int twist = base - ((base + base) * 973 + ((base | acc) ^ (base & 786)));
            for (int j = 0; j < 4; j++) {
                acc = acc + twist;
            }
            int turn = twist - Integer.rotateRight(state, twist & 31);
            acc = acc ^ (Integer.lowestOneBit(state) ^ acc);
            base = turn + ((turn | state) ^ (turn & 922));
            // The low two bits of acc + v pick the branch, so v steers which state word changes.
            switch ((acc + v) & 3) {
                case 0:
                    state = acc ^ base;
                    break;
                case 1:
                    acc = acc + (v + state);
                    break;
                case 2:
                    base = base ^ Integer.rotateRight(acc, acc & 31);
                    break;
                case 3:
                    acc = acc ^ (state ^ state ^ ((base | base) ^ (base & 4)));
                    break;
                default:
                    acc = acc + ((base ^ acc) + (Integer.reverseBytes(acc) ^ base));
                    break;
            }
            int out_val = Integer.rotateLeft(acc, 2) + state ^ base;
            out[i] = out_val;
        }
        // selection sort
        for (int i = 0; i < limit; i++) {
            int pick = i;
            for (int j = i + 1; j < limit; j++) {
                // The strict comparison keeps the earliest of equal values as the pick. Later
                // swaps can still reorder ties, so this sort is not stable.
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            // The swap also runs when pick == i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Generates count, clamped to 0..64, packed 64-bit values. pulse and flip carry from each item
     * to the next.
     */
    public java.util.List<Long> generateLongsB(int count) {
        int n = seed ^ count;
        int t = Integer.reverseBytes(n);
        int flip = t ^ 0x2F882DF7;
        int pulse = 797453815;
        java.util.List<Long> out = new java.util.ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            pulse = pulse + (pulse - flip ^ ((pulse | n) ^ (pulse & 515))) ^ (n ^ seed);
            // limit - 1 - i counts down from limit - 1 to 0, so the item's position from the end
            // feeds flip.
            flip = flip - (flip - (limit - 1 - i) - Integer.rotateRight(n, seed & 31));
            for (int j = 0; j < 4; j++) {
                int product = flip * n;
                // Each of the four rounds multiplies by n, which stays fixed for the whole call.
                flip = product + (product ^ pulse);
            }
            long high = (long) (Integer.rotateLeft(pulse, 16) + flip ^ n);
            long low = (pulse & 0xFFFFFFFFL);
            long built = (high << 32) ^ low;
            out.add(built);
        }
        return out;
    }

    /**
     * Mixes x, y and seed through three rounds and a seed-dependent branch, then runs Euclid's
     * algorithm on offset magnitudes and blends the GCD with low, high and bend.
     */
    public long mixGcdTriple(int x, int y) {
        int node = x ^ y ^ seed;
        int token = Integer.bitCount(node) ^ 0x2F882E17;
        int tune = token - token * node;
        for (int j = 3; j > 0; j--) {
            // The subtraction is done first, then its result is XORed with (constant-derived term
            // + seed * constant).
            node = node - (node >> (tune & 31) ^ Integer.rotateRight(797453847, node & 31))
                ^ (Integer.highestOneBit(797453847) ^ 0x2F882E17) + seed * 797453847;
        }
        int shift = node & 31;
        int drift = (797453847 >> shift) - (tune ^ Integer.bitCount(x));
        // Parsed as (constant - node) XOR (drift >>> (seed & 31)), because >>> binds tighter than
        // ^.
        int gate = 797453847 - node ^ drift >>> (seed & 31);
        int bend;
        // seed + gate can wrap, and the comparison uses the signed result.
        if (seed + gate >= 26) {
            bend = drift - (drift >>> (gate & 31) ^ (gate ^ drift));
            gate = gate + (gate * node ^ node << shift);
        } else {
            bend = (Integer.lowestOneBit(gate) ^ node) - Integer.rotateRight(node, gate & 31);
        }
        int low = node ^ (bend >>> shift ^ ((seed | gate) ^ (gate & 860)));
        int high = gate - (Integer.reverse(gate) ^ low);
        long gx = Math.abs((long) x) + (low & 255) + 1;
        long gy = Math.abs((long) y) + (high & 255) + 1;
        long mixed;
        // Euclid's algorithm on the two adjusted magnitudes
        while (gy != 0) {
            mixed = gx % gy;
            gx = gy;
            gy = mixed;
        }
        // Parsed as low XOR (rotated high + bend). The int result is sign-extended before it meets
        // gx.
        mixed = gx ^ (low ^ Integer.rotateLeft(high, 7) + bend);
        return mixed;
    }

    /**
     * Generates count, clamped to 0..64, packed 64-bit values. n is rewritten from flip and pulse
     * after each item, so every item depends on all earlier ones.
     */
    public java.util.List<Long> generateLongsC(int count) {
        int n = seed ^ count;
        int t = Integer.bitCount(n);
        int flip = t ^ 0x2F882CA5;
        int pulse = 797453477;
        java.util.List<Long> out = new java.util.ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // Rotating n by i & 31 before the XOR gives each position a different lane, even when
            // n repeats.
            int lane = n ^ Integer.rotateRight(n, i & 31);
            switch ((pulse - lane) & 3) {
                case 0:
                    lane = lane - (pulse - pulse);
                    break;
                case 1:
                    flip = pulse - seed;
                    break;
                case 2:
                    flip = flip - (lane - lane);
                    break;
                case 3:
                    pulse = (pulse & 826) ^ (pulse | flip);
                    break;
                default:
                    pulse = pulse ^ ((lane + lane) * 439);
                    break;
            }
            Integer.rotateLeft(lane, seed & 31);
            for (int j = 0; j < 4; j++) {
                flip = flip ^ ((pulse << (seed & 31)) + (Integer.bitCount(flip) ^ lane));
            }
            int mix = (seed | flip) ^ (flip & 30) ^ pulse;
            pulse = (mix + flip) * 733 ^ mix;
            // n is overwritten here, so the next item's lane starts from this item's flip and
            // pulse.
            n = flip * i - (pulse + pulse);
            long high = (long) (Integer.rotateLeft(pulse, 14) ^ n ^ flip);
            long built = (high << 32) ^ (pulse & 0xFFFFFFFFL);
            out.add(built);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars, in order, into non-empty chunks, closing a chunk whenever one mixed
     * bit is 0. Joining the chunks reproduces the kept prefix.
     */
    public java.util.List<String> splitChunks(String input) {
        int state = seed;
        int t = Integer.bitCount(state) ^ 0x2F882EF6;
        int acc = 797454070;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder built = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int sum = state + ((state + acc) * 829 + (t - state));
            int mask = (t | sum) ^ (sum & 303);
            int zero = acc ^ acc;
            state = sum ^ zero;
            int turn = acc + (Integer.rotateRight(acc, mask & 31) + zero);
            int spread = turn - ((mask ^ mask) - ((turn | state) ^ (turn & 813)));
            for (int j = 0; j < 4; j++) {
                mask = mask - (state ^ mask);
                state = state + (spread >>> (j & 31));
            }
            t = mask + (state - state);
            // The arithmetic shift by acc's own low bits keeps acc's sign, so a negative spread
            // stays negative.
            acc = spread >> (spread & 31);
            built = built.append(ch);
            // Only bit 0 is tested, so each char ends its chunk when that bit is clear.
            int flush = ((Integer.rotateLeft(acc, 25) - t ^ state) & 1);
            if (flush == 0) {
                out.add(built.toString());
                built = new StringBuilder();
            }
        }
        if (built.length() > 0) {
            out.add(built.toString());
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into chunks while reading them from last to first, so each chunk
     * holds its chars reversed. For example, "abc" is read as c, b, a, and the chunks joined give
     * "cba". Null or empty input gives an empty array.
     */
    public String[] splitToArray(String input) {
        int acc = Integer.bitCount(seed) ^ 0x2F882CE4;
        int token = 797453540;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder built = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            // << binds tighter than ^, so token is shifted by the char's low five bits before both
            // XORs.
            int lead = Integer.lowestOneBit(seed) ^ acc ^ token << (ch & 31);
            int sum = seed + token;
            int shift = acc & 31;
            int state = token + (sum + (acc >>> shift));
            int spread = Integer.rotateLeft(state, shift) + lead * ch;
            for (int j = 0; j < 4; j++) {
                if ((state >>> (acc & 31)) == 26) {
                    acc = acc ^ (state - acc);
                } else {
                    spread = spread + ((spread | acc) ^ (spread & 726));
                }
            }
            token = state ^ acc + spread;
            // The body runs once, with k = 0, so rotateRight(token, 0) is token itself.
            for (int k = 1; k-- > 0;) {
                if (Integer.rotateRight(token, k & 31) >= spread) {
                    spread = spread + (seed + acc ^ (acc + acc) * 71);
                } else {
                    token = token ^ (token - token + (spread - token));
                }
            }
            built.append(ch);
            // Masking with 2 leaves 0 or 2, and a chunk closes on 0.
            int cut = ((Integer.rotateLeft(token, 13) - acc ^ spread) & 2);
            if (cut == 0) {
                out.add(built.toString());
                built = new StringBuilder();
            }
        }
        if (built.length() > 0) {
            out.add(built.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns one running 64-bit value per input, for at most 32 values. Each step's packed word
     * is XORed into a running total, so out[i] is the XOR of all words up to i and out[i] ^ out[i
     * - 1] recovers the word added at step i.
     */
    public long[] prefixHashes(int[] values) {
        int acc = seed;
        int shift = Integer.bitCount(acc) ^ 0x2F882EDA;
        int hash = 797454042;
        int[] data = values == null ? new int[0] : values;
        int limit = Math.min(data.length, 32);
        long[] out = new long[limit];
        long running = 0;
        for (int i = 0; i < limit; i++) {
            int v = data[i];
            // >> binds tighter than &, so the low two bits of the shifted acc pick the branch, and
            // both 2 and 3 go to default.
            int sel = (acc >> (seed & 31) & 3);
            switch (sel) {
                case 0:
                    shift = hash - shift ^ acc + v;
                    break;
                case 1:
                    hash = hash >> (acc & 31);
                    break;
                default:
                    hash = hash - (((hash | shift) ^ (hash & 154)) - (hash - seed));
                    break;
            }
            // Runs once per value.
            for (int j = 1; j-- > 0;) {
                acc = acc - ((hash & 635) ^ (hash | acc) ^ (shift + hash) * 889);
                hash = hash - (acc << (acc & 31));
            }
            int sum = hash + v;
            acc = sum + sum * shift;
            int mix = shift + (((acc | acc) ^ (acc & 876)) - (acc - seed));
            shift = mix + (hash + hash ^ v * mix);
            // The cast to long, shift by 32 and mask on hash put the blend in the high half and
            // hash in the low half before the XOR into running.
            running = running ^ (((long) (Integer.rotateLeft(hash, 3) - shift ^ acc) << 32) ^ (hash & 0xFFFFFFFFL));
            out[i] = running;
        }
        return out;
    }

    /**
     * Mixes x, y and seed into one int through a single branch chosen by low bits of the state.
     */
    public int mixPair(int x, int y) {
        int state = y ^ x ^ seed;
        int t = Integer.reverseBytes(state) ^ 0x2F882E85;
        int wheel = (797453957 << (state & 31)) - 797453957 * seed;
        int peak = Integer.highestOneBit(wheel) ^ t;
        int gear = wheel - (peak ^ (state + seed) * 151) - (state - x - (t + seed));
        // The low two bits of (state | seed) ^ (state & 24) select the branch.
        switch (((state | seed) ^ (state & 24)) & 3) {
            case 0:
                gear = (state ^ state) - (state + x);
                break;
            case 1:
                t = (Integer.reverseBytes(seed) ^ gear) + (Integer.lowestOneBit(gear) ^ gear);
                break;
            case 2:
                state = (state - t) ^ ((gear | gear) ^ (gear & 285));
                break;
            case 3:
                gear = gear - (Integer.highestOneBit(x) ^ t ^ (seed ^ state));
                break;
            default:
                state = state - (t * state ^ (Integer.reverse(state) ^ state));
                break;
        }
        int grind = gear + (x ^ state ^ (t + gear) * 383);
        int tail = state ^ grind;
        // Parsed as state XOR (rotated grind - tail).
        return state ^ (Integer.rotateLeft(grind, 16) - tail);
    }

    /**
     * Derives one int per input, for at most the first 32 values, and returns them in
     * insertion-sorted order. The input value v enters only through the else branch when noise is
     * computed.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int base = seed;
        int t = Integer.reverse(base) ^ 0x2F882D12;
        int[] src = values == null ? new int[0] : values;
        int limit = Math.min(src.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = src[i];
            int sink = base * 797453586 ^ t;
            int scaled = (seed + sink) * 517;
            int noise;
            if (Integer.rotateLeft(797453586, scaled & 31) >= sink) {
                noise = sink - (scaled ^ 0x2F882D12) - ((scaled | scaled) ^ (scaled & 327));
            } else {
                noise = sink - (scaled * sink - (v ^ 0x2F882D12));
            }
            base = scaled + ((0x2F882D12 | scaled) + Integer.rotateLeft(797453586, noise & 31));
            t = noise - (seed + noise ^ 0x2F882D12);
            int out_val = Integer.rotateLeft(797453586, 23) + t ^ base;
            out[i] = out_val;
        }
        // Insertion sort with strict comparisons, so equal values keep their generated order.
        // descending switches to shifting smaller values right.
        for (int i = 1; i < limit; i++) {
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
     * Generates count, clamped to 0..64, packed 64-bit values. The low half of each is pulse, and
     * n carries from item to item.
     */
    public java.util.List<Long> generateLongsD(int count) {
        int n = seed ^ count;
        int t = 0x2F882E90 ^ Integer.reverse(n);
        java.util.List<Long> out = new java.util.ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // The unsigned shift by n's own low five bits means a small n can shift off most of
            // its bits.
            int drift = n >>> (n & 31);
            int pulse = ((t | seed) ^ (t & 531)) - (drift << (t & 31));
            // The ^ inside the parentheses applies to (limit - 1 - i) and drift, and the result is
            // added to drift.
            int step = drift + (limit - 1 - i ^ drift);
            // t * pulse can wrap, and the signed comparison picks which term is XORed with step.
            n = step ^ (t * pulse > t
                ? (Integer.bitCount(seed) ^ t) + Integer.rotateRight(pulse, seed & 31)
                : t ^ t ^ pulse << (step & 31));
            long out_high = (long) (Integer.rotateLeft(pulse, 30) - t ^ n);
            long out_low = (pulse & 0xFFFFFFFFL);
            long combined = (out_high << 32) ^ (out_low);
            out.add(combined);
        }
        return out;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, with key and seed setting the
     * starting state. state, t and code carry across bytes.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int state = key ^ seed;
        int t = Integer.reverseBytes(state) ^ 0x2F882CEB;
        int code = 797453547;
        byte[] src = data == null ? new byte[0] : data;
        int limit = Math.min(src.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte v = src[i];
            for (int j = 0; j < 2; j++) {
                // state - code can wrap, so the test is on the signed difference, not on whether
                // code is positive.
                t = t + (state - code < state
                    ? t * code - (t + state) * 931
                    : Integer.rotateLeft(code, state & 31) + (Integer.reverse(seed) ^ t));
            }
            int inner = (state + t) * 623;
            t = t + (state * inner + v * inner);
            code = inner ^ t + state;
            // Runs once. noise is always seed here.
            for (int j = 1; j-- > 0;) {
                int noise = seed;
                state = state + (state + noise) * 635;
                code = code ^ noise;
            }
            int result = Integer.rotateLeft(code, 18) ^ state ^ t;
            // The cast keeps the low eight bits of the result.
            out[i] = (byte) result;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int in the same position. The running state makes
     * each output depend on earlier inputs.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int t = Integer.bitCount(state) ^ 0x2F882DCE;
        int roam = 797453774;
        int[] src = values == null ? new int[0] : values;
        int limit = Math.min(src.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = src[i];
            // The shift distance is (roam + (t >> (t & 31))) & 31, so roam and t both steer it.
            int outst = t << (roam + (t >> (t & 31)) & 31);
            for (int j = 3; j-- > 0;) {
                int joined = outst | state;
                // Only an exact result of 1 takes the first branch. Any other value rewrites t.
                if (((outst & 670) ^ joined) == 1) {
                    outst = outst ^ ((outst << (outst & 31)) + ((t | t) ^ (t & 27)));
                } else {
                    t = outst * outst - (joined ^ (outst & 85));
                }
            }
            state = state + ((Integer.reverse(seed) ^ t) + (t ^ outst));
            roam = outst ^ seed ^ (Integer.reverse(v) ^ state);
            t = (Integer.lowestOneBit(state) ^ roam) - (t ^ roam);
            int val = Integer.rotateLeft(roam, 31) ^ state ^ t;
            out[i] = val;
        }
        return out;
    }

    /**
     * Scrambles one int with seed and several value-dependent rotations, then finishes with one of
     * two updates chosen by a signed comparison.
     */
    public int mixIntBeta(int value) {
        int state = seed ^ value;
        int pick = 548382720 - ((Integer.reverse(state) ^ 0x2F882BEA) - value);
        int t = 797453290 - pick ^ 0x2F882BEA;
        // Parsed as state XOR ((t ^ t) + the rotated state), because + binds tighter than ^.
        int twist = state ^ (t ^ t) + Integer.rotateLeft(state, pick & 31);
        int fold = twist ^ Integer.rotateLeft(twist, seed & 31);
        int core = fold - (fold - t ^ t * fold);
        int lag = pick - ((t + value) * 319 ^ (core ^ t));
        int out = Integer.rotateLeft(core, value & 31) + t * lag;
        if (((lag | value) ^ (lag & 124)) < out) {
            out = ((out | out) ^ (out & 698) ^ (lag ^ core) ^ out) + ((Integer.highestOneBit(seed) ^ core) + (seed + lag));
        } else {
            lag = lag + (out - value);
        }
        // Parsed as (rotated out - lag) XOR core.
        return Integer.rotateLeft(out, 6) - lag ^ core;
    }

    /**
     * Mixes x, y and seed, runs Euclid's algorithm on |x| and |y| each raised by 1 to 256, and
     * XORs the GCD with low, rotated high and tail.
     */
    public long mixGcdQuad(int x, int y) {
        int node = x ^ y ^ seed;
        int t = Integer.bitCount(node) ^ 0x2F882DC8;
        int aux = 797453768;
        // The product can wrap, and the signed comparison against node picks which of aux or t is
        // rewritten.
        if ((t + 797453768) * 403 > node) {
            aux = 0x2F882DC8 ^ -948485200 - (797453768 + node);
            node = node + ((t | t) ^ (t & 958));
        } else {
            t = t - (seed * node + (t - x));
        }
        int spread = node + (t + t) * 385;
        for (int k = 1; k-- > 0;) {
            Integer.bitCount(t);
            t = (seed + spread) * 387 + Integer.rotateRight(aux, k & 31);
        }
        int low = (spread + spread) * 363 - (seed ^ aux);
        int high = aux + ((t << (low & 31)) + ((t | x) ^ (t & 746))) ^ low + t;
        // Parsed as t XOR (t * t + (high >>> (t & 31))).
        int tail = t ^ t * t + (high >>> (t & 31));
        long gx = Math.abs((long) x) + (low & 255) + 1;
        long gy = Math.abs((long) y) + (high & 255) + 1;
        long mixed;
        // Euclid's algorithm on the two adjusted magnitudes
        while (gy != 0) {
            mixed = gx % gy;
            gx = gy;
            gy = mixed;
        }
        mixed = gx ^ (low ^ Integer.rotateLeft(high, 30) ^ tail);
        return mixed;
    }

    /**
     * Produces one byte for each of the first 32 input bytes. state, t and roam carry forward,
     * with key and seed setting their start.
     */
    public byte[] mixBytesShifted(byte[] data, int key) {
        int state = key ^ seed;
        int t = Integer.reverse(state) ^ 0x2F882BB0;
        int roam = 797453232;
        byte[] src = data == null ? new byte[0] : data;
        int limit = Math.min(src.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte v = src[i];
            int shift = state & 31;
            // >> binds tighter than &, so the branch comes from bits shift..shift+1 of roam, and
            // both 2 and 3 go to default.
            switch ((roam >> shift & 3)) {
                case 0:
                    t = t ^ Integer.rotateRight(t, seed & 31);
                    break;
                case 1:
                    t = t - ((roam ^ roam) - (t << shift));
                    break;
                default:
                    roam = ((seed | t) ^ (t & 628)) - (roam - roam);
                    break;
            }
            t = t + ((roam >>> (v & 31)) ^ (state * t));
            roam = roam - (state * v);
            for (int j = 4; j > 0; j--) {
                // roam * j can wrap, and each of the four rounds compares the signed product
                // against j.
                if (roam * j >= j) {
                    roam = roam ^ ((t + roam) * 23);
                } else {
                    t = t + (Integer.lowestOneBit(j) ^ t ^ state * t);
                }
            }
            state = state + (t - v - (v + roam) * 255);
            int value = Integer.rotateLeft(roam, 17) ^ state ^ t;
            out[i] = (byte) value;
        }
        return out;
    }

    /**
     * Passes value through a new HashMixer6's scrambleOne, then mixes that result with seed. A
     * fresh helper is created on every call.
     */
    public int mixWithHelper(int value) {
        HashMixer6 helper = new HashMixer6();
        int mixed = helper.scrambleOne(value);
        int state = seed ^ mixed;
        int t = Integer.bitCount(state) ^ 0x2F882EEC;
        int base = 0x2F882EEC ^ Integer.rotateLeft(797454060, mixed & 31) - ((seed | state) ^ (state & 648));
        int roller = base ^ (Integer.highestOneBit(state) ^ base);
        int shift = t & 31;
        // The rotation by t's low five bits is compared signed, so a rotation that sets the top
        // bit takes the else branch.
        if (Integer.rotateLeft(roller, shift) > 7) {
            roller = roller ^ (seed + t) * 929 + (t >> shift) ^ state;
        } else {
            state = state - ((Integer.lowestOneBit(seed) ^ roller) - (state + roller));
        }
        for (int k = 1; k-- > 0;) {
            state = state + ((t | t) ^ (t & 544) ^ (state - state));
            t = t + (state + state);
        }
        int res = state + (Integer.reverseBytes(roller) ^ state ^ Integer.rotateLeft(t, roller & 31));
        int accent = seed ^ roller;
        // + binds tighter than ^, so t is added to the rotated roller before the XOR chain.
        return Integer.reverse(mixed) ^ t ^ accent ^ res ^ Integer.rotateLeft(roller, 19) + t;
    }

    /**
     * Scans at most 32 values forward and returns the later index whose check equals target, or -1
     * when none matches.
     */
    public int indexOfThirdMatch(int[] values, int target) {
        int state = seed ^ target;
        int t = Integer.reverseBytes(state) ^ 0x2F882BBA;
        int pulse = 797453242;
        int[] data = values == null ? new int[0] : values;
        int limit = Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = data[i];
            int gap = t - (pulse + t);
            // The low two bits of (state | pulse) ^ (state & 903) pick the branch, and 3 goes to
            // default.
            switch ((((state | pulse) ^ (state & 903)) & 3)) {
                case 0:
                    gap = Integer.rotateRight(gap, pulse & 31);
                    break;
                case 1:
                    pulse = pulse - (seed + state);
                    break;
                case 2:
                    pulse = pulse ^ (gap + gap - (pulse - state));
                    break;
                default:
                    pulse = pulse + (pulse + pulse + (state + gap));
                    break;
            }
            int spread = gap + (gap * gap + (gap + v) * 131);
            pulse = ((state | state) ^ (state & 794)) - Integer.rotateRight(pulse, seed & 31);
            t = spread + (state >>> (v & 31));
            for (int j = 0; j < 2; j++) {
                // The j = 0 round tests whether t is positive. The j = 1 round tests t rotated
                // right by 1.
                if (Integer.rotateRight(t, j & 31) > j) {
                    pulse = pulse - (t >> (state & 31) ^ seed + state);
                } else {
                    t = t + (Integer.bitCount(state) ^ t ^ (state ^ pulse));
                }
            }
            int check = (Integer.rotateLeft(pulse, 14) ^ state ^ t);
            if (check == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Derives one int from each of the first 32 values and returns them sorted by selection sort,
     * ascending or descending.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int state = seed;
        int t = Integer.bitCount(state) ^ 0x2F882D0D;
        int pulse = 797453581;
        int[] src = values == null ? new int[0] : values;
        int limit = Math.min(src.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = src[i];
            state = state + (((t | state) ^ (t & 904)) + (t >> (seed & 31)));
            t = t + (Integer.lowestOneBit(v) ^ t);
            int gate = pulse - ((pulse | seed) ^ (pulse & 358) ^ t * state);
            // gate - t can wrap, and the signed comparison decides whether state or t changes.
            if (gate - t <= t) {
                state = state + (state + gate);
                gate = gate - ((gate >> (t & 31)) - (state - state));
            } else {
                t = t - ((t ^ gate) - (state + state));
            }
            pulse = gate ^ (Integer.reverseBytes(seed) ^ t ^ (Integer.bitCount(state) ^ state));
            int out_val = Integer.rotateLeft(pulse, 6) ^ state ^ t;
            out[i] = out_val;
        }
        // selection sort
        for (int i = 0; i < limit; i++) {
            int pick = i;
            for (int j = i + 1; j < limit; j++) {
                // The strict comparison keeps the first of equal values as the pick. The swap can
                // still move ties, so the order among equal values is not preserved.
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the source map's iteration order, under a key
     * of prefix + key + a hex suffix drawn from the running state. Null map gives an empty result,
     * and a null prefix counts as empty. No cap applies.
     */
    public java.util.Map<String, String> prefixMapKeys(java.util.Map<String, String> map, String prefix) {
        int key_seed = seed;
        int code = Integer.bitCount(key_seed) ^ 0x2F882D63;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String lead = prefix == null ? "" : prefix;
        for (java.util.Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key and the key "null"
            // produce the same base text.
            String key = String.valueOf(entry.getKey());
            int hc = key.hashCode();
            int hole = code - (797453667 + seed - Integer.rotateRight(key_seed, seed & 31));
            if (hole - 797453667 == hc) {
                key_seed = (key_seed ^ Integer.bitCount(hole)) - (seed ^ hole);
            } else {
                hole = hole - (key_seed - key_seed);
            }
            code = hole - (key_seed + 797453667 + (key_seed >> (hc & 31)));
            key_seed = key_seed ^ Integer.rotateLeft(code, seed & 31);
            int noise = Integer.rotateLeft(797453667, 13);
            int final_t = noise + code ^ key_seed;
            // The value is also passed through String.valueOf, so a null value becomes "null". A
            // later entry with the same built key replaces the earlier one.
            out.put(lead + key + Integer.toHexString(final_t), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and 16 columns of a grid into a 64-bit value, reading each row from
     * right to left. A null grid or an all-null grid returns the packing of the starting state.
     */
    public long hashMatrix(int[][] grid) {
        int accum = seed;
        int mask = Integer.reverseBytes(accum);
        int t = mask ^ 0x2F882ED2;
        int pulse = 797454034;
        int[][] data = grid == null ? new int[0][0] : grid;
        int rows = Math.min(data.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = data[r];
            // A null row is skipped without touching the state, so it hashes the same as an empty
            // row.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = row[cols - 1 - c];
                pulse = pulse ^ (pulse + t);
                for (int i = 0; i < 4; i++) {
                    // The rotated pulse equals pulse when the distance is 0, or when pulse is 0 or
                    // -1 and so looks the same at any rotation. Only then does accum change.
                    if (Integer.rotateLeft(pulse, t & 31) != pulse) {
                        pulse = pulse + (accum >> (accum & 31));
                    } else {
                        accum = (seed ^ accum) + (pulse + pulse);
                    }
                }
                t = t - ((v ^ t) - ((t | seed) ^ (t & 803)));
                accum = accum - (pulse + pulse ^ pulse - t);
            }
        }
        long high = (long) (Integer.rotateLeft(pulse, 20) - t ^ accum);
        long low = (pulse & 0xFFFFFFFFL);
        // The high half is the sign-extended blend shifted up, and the low half is pulse masked to
        // 32 bits.
        return (high << 32) ^ (low);
    }

    /**
     * Tallies the first 64 chars into 10 buckets, read last to first. Each char adds 1 to 4 from
     * the low two bits of state.
     */
    public int[] countBuckets10Alt(String input) {
        int t = seed;
        int state = Integer.bitCount(t) ^ 0x2F882C7E;
        int token = 797453438;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        int[] out = new int[10];
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            token = token + (t - seed ^ (token + t) * 613);
            t = t - (token + t + (t ^ ch));
            int lane = state + ch * t;
            for (int j = 4; j-- > 0;) {
                // j counts 3, 2, 1, 0. Only an exact match with j takes the else branch.
                if (((t | token) ^ (t & 471)) != j) {
                    token = (Integer.highestOneBit(lane) ^ lane) + (seed + t) * 567;
                } else {
                    t = t ^ (token * token);
                }
            }
            for (int j = 0; j < 2; j++) {
                lane = lane + Integer.rotateLeft(lane, lane & 31);
                token = token - (((lane | t) ^ (lane & 677)) + t * t);
            }
            state = lane - (t << (t & 31)) - (token >> (token & 31));
            int hash = (Integer.rotateLeft(token, 11) - state ^ t) & Integer.MAX_VALUE;
            // For example, a masked hash of 37 goes to bucket 7, and state ending in binary 11
            // adds 4.
            out[hash % 10] += ((state & 3) + 1);
        }
        return out;
    }

    /**
     * Mixes x, y and seed through two tape cells and a gate, runs Euclid's algorithm on offset
     * magnitudes, and XORs the GCD with node, rotated pulse and tail.
     */
    public long mixGcdFive(int x, int y) {
        int[] tape = new int[2];
        int node = x ^ y ^ seed;
        int t = Integer.reverse(node) ^ 0x2F882D00;
        int pulse = 797453568;
        int spread = t ^ ((797453568 + node) * 305 ^ (node + t) * 625);
        tape[0] = (node + spread) * 733;
        tape[1] = seed + node;
        for (int i = 0; i < 2; i++) {
            int cell = tape[i];
            spread = spread + (Integer.reverse(cell) ^ node ^ node - cell);
        }
        int gate = (spread + node) * 711;
        // x ^ seed == x holds exactly when seed is 0, so with any nonzero seed the else branch
        // runs.
        if ((gate ^ seed) == gate) {
            gate = gate + (797453568 * node ^ (Integer.reverseBytes(797453568) ^ 0x2F882D00));
            pulse = Integer.rotateLeft(node, x & 31);
        } else {
            node = node + (gate - seed);
        }
        int tail = gate + (gate >> (pulse & 31) ^ node + node);
        // pulse keeps its starting value unless the seed-0 branch ran. gy takes the low byte of
        // that pulse.
        long gx = Math.abs((long) x) + (node & 255) + 1;
        long gy = Math.abs((long) y) + (pulse & 255) + 1;
        long mixed;
        // Euclid's algorithm on the two adjusted magnitudes
        while (gy != 0) {
            mixed = gx % gy;
            gx = gy;
            gy = mixed;
        }
        mixed = gx ^ (node ^ Integer.rotateLeft(pulse, 7) ^ tail);
        return mixed;
    }

    /**
     * Mixes x, y and seed, picks aux through one of four cases on the low two bits of node - t,
     * then runs Euclid's algorithm on offset magnitudes and blends the GCD with node, rotated aux
     * and tail.
     */
    public long mixGcdSix(int x, int y) {
        int node = x ^ y ^ seed;
        Integer.reverseBytes(node);
        int t = Integer.reverseBytes(node);
        int aux;
        switch ((node - t) & 3) {
            case 0:
                aux = Integer.bitCount(node);
                break;
            case 1:
                aux = 797453908 + (Integer.reverseBytes(seed) ^ t);
                break;
            case 2:
                aux = 797453908;
                node = 797453908 - node + seed * node;
                break;
            case 3:
                aux = 797453908;
                node = node ^ Integer.bitCount(x);
                break;
            default:
                aux = 797453908;
                t = t + ((t + 797453908) * 385 ^ (Integer.reverse(node) ^ t));
                break;
        }
        if ((Integer.highestOneBit(1) ^ node) == node) {
            aux = node - t ^ t - t;
        } else {
            t = (seed + aux) * 459;
        }
        int cover = ((aux | x) ^ (aux & 828)) - (t >>> (x & 31));
        // Parsed as ((node >> (aux & 31)) - aux * cover) XOR cover.
        int tail = (node >> (aux & 31)) - aux * cover ^ cover;
        long gx = Math.abs((long) x) + (node & 255) + 1;
        long gy = Math.abs((long) y) + (aux & 255) + 1;
        long mixed;
        // Euclid's algorithm on the two adjusted magnitudes
        while (gy != 0) {
            mixed = gx % gy;
            gx = gy;
            gy = mixed;
        }
        // Parsed as node XOR (rotated aux + tail), sign-extended before it meets gx.
        mixed = gx ^ (node ^ Integer.rotateLeft(aux, 9) + tail);
        return mixed;
    }

    /**
     * Tallies the first 64 chars, read last to first, into 3 buckets. Each char adds 1 to 4 from
     * the low two bits of t.
     */
    public int[] countBuckets3(String input) {
        int state = seed;
        int t = Integer.reverse(state) ^ 0x2F882E0F;
        int pulse = 797453839;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // The rotated state's low two bits pick the branch, and 3 goes to default.
            switch ((Integer.rotateLeft(state, seed & 31) & 3)) {
                case 0:
                    state = (state + pulse) * 769 + (pulse + pulse) * 873;
                    break;
                case 1:
                    pulse = state << (state & 31);
                    break;
                case 2:
                    pulse = pulse ^ (t - t);
                    break;
                default:
                    pulse = pulse - (t - ch);
                    break;
            }
            pulse = pulse ^ (state * ch);
            state = state - (state * pulse - ((pulse | state) ^ (pulse & 707)));
            t = pulse >> (t & 31) ^ ch * state;
            int hash = (Integer.rotateLeft(pulse, 31) - t ^ state) & Integer.MAX_VALUE;
            // For example, a masked hash of 8 lands in bucket 2.
            out[hash % 3] += ((t & 3) + 1);
        }
        return out;
    }

    /**
     * Tallies the first 64 chars, read last to first, into 11 buckets. Each char adds 1 to 4 from
     * the low two bits of t.
     */
    public int[] countBuckets11(String input) {
        int state = seed;
        int t = Integer.bitCount(state) ^ 0x2F882CB1;
        int quake = 797453489;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        int[] out = new int[11];
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            int blend = (quake + state) * 373 ^ t * quake;
            int hidden = Integer.rotateLeft(state, blend & 31) - state * state;
            // hidden is rotated by its own low five bits before its low two bits pick the branch,
            // and 2 and 3 go to default.
            switch ((Integer.rotateLeft(hidden, hidden & 31) & 3)) {
                case 0:
                    t = t ^ (t + hidden);
                    break;
                case 1:
                    hidden = hidden + (hidden - t);
                    break;
                default:
                    hidden = hidden ^ (blend + ch ^ (Integer.lowestOneBit(t) ^ blend));
                    break;
            }
            t = t ^ (Integer.rotateLeft(blend, ch & 31) ^ (t + hidden) * 547);
            quake = blend ^ (blend >>> (t & 31)) - (t - hidden);
            state = (quake + quake) * 751;
            int hash = (Integer.rotateLeft(quake, 1) ^ state ^ t) & Integer.MAX_VALUE;
            out[hash % 11] += ((t & 3) + 1);
        }
        return out;
    }

    /**
     * Scans at most 32 values forward and returns the later index whose check equals target, or -1
     * when none matches.
     */
    public int indexOfFourthMatch(int[] values, int target) {
        int state = seed ^ target;
        int t = Integer.bitCount(state) ^ 0x2F882E57;
        int drift = 797453911;
        int[] data = values == null ? new int[0] : values;
        int limit = Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = data[i];
            int gap = state - (t - drift);
            // The left shift by gap's low five bits can push all set bits of drift out. For
            // example, drift = 1 with gap & 31 = 31 gives Integer.MIN_VALUE.
            drift = drift << (gap & 31);
            int fold = gap ^ ((gap | drift) ^ (gap & 78));
            int base = fold - (fold - seed);
            int rounds = 3;
            int current;
            // The body runs for rounds 3, 2 and 1, so drift is XORed with each of them. current is
            // always seed.
            do {
                current = seed;
                t = drift + current;
                drift = drift ^ rounds;
            } while (--rounds > 0);
            state = base + ((Integer.lowestOneBit(current) ^ drift) + (seed + t));
            if ((Integer.rotateLeft(drift, 3) + t ^ state) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1 to 128 and divides by |lane| + 1. Every
     * result therefore has magnitude at most 128 times its input, keeps its sign, and maps 0 to 0
     * and NaN to NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int lane = Integer.bitCount(state) ^ 0x2F882DEC;
        int acc = 797453804;
        double[] src = values == null ? new double[0] : values;
        int limit = Math.min(src.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Narrowing the long to int keeps only the low 32 bits of the double's bit pattern.
            int bits = (int) Double.doubleToLongBits(src[i]);
            int mix = state + ((acc + bits) * 397 ^ acc >>> (bits & 31));
            int spread = (lane + lane) * 919 ^ lane + seed;
            acc = (spread & 771) ^ (spread | spread);
            switch (((lane | mix) ^ (lane & 114)) & 3) {
                case 0:
                    lane = lane - (mix + acc);
                    break;
                case 1:
                    acc = acc + (Integer.rotateRight(mix, lane & 31) + (seed ^ mix));
                    break;
                default:
                    lane = acc - seed + (lane ^ acc);
                    break;
            }
            int fold = mix + ((mix | acc) ^ (mix & 169));
            state = fold + (Integer.bitCount(fold) ^ fold);
            // Casting lane to double before Math.abs keeps Integer.MIN_VALUE positive, at
            // 2147483648.0. For example, 2.0 with a masked value of 9 and lane = -3 gives 2.0 * 10
            // / 4 = 5.0.
            out[i] = src[i] * (((Integer.rotateLeft(acc, 29) ^ state ^ lane) & 127) + 1.0) / (Math.abs((double) lane) + 1.0);
        }
        return out;
    }

    /**
     * Scans at most 32 values forward and returns the later index whose check equals target, or -1
     * when none matches.
     */
    public int indexOfFifthMatch(int[] values, int target) {
        int state = seed ^ target;
        int t = Integer.bitCount(state) ^ 0x2F882CD3;
        int anchor = 797453523;
        int[] data = values == null ? new int[0] : values;
        int limit = Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = data[i];
            Integer.highestOneBit(t);
            int drift = (state | state) ^ (state & 493);
            for (int j = 0; j < 4; j++) {
                // The rotation distance is state's low five bits. state changes inside the loop,
                // so the test can flip between rounds.
                if (Integer.rotateRight(drift, state & 31) != state) {
                    state = state ^ (state + v ^ drift * state);
                } else {
                    drift = anchor - seed;
                }
            }
            t = drift - (Integer.rotateRight(state, v & 31) + (state >> (drift & 31)));
            int check = Integer.rotateLeft(anchor, 12) ^ state ^ t;
            if (check == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Groups at most the first 32 values into buckets 0..5 in forward order. Each list stores v
     * XOR t, and keys keep first-arrival order.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupByBucket6Alt(int[] values) {
        int state = seed;
        int t = Integer.reverse(state);
        t = t ^ 0x2F882BD3;
        int drift = 797453267;
        int[] data = values == null ? new int[0] : values;
        int limit = Math.min(data.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> out = new java.util.LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int v = data[idx];
            int meter = 0;
            // Runs the body exactly twice for every value.
            while (meter < 2) {
                if ((t + drift) * 589 >= state) {
                    drift = Integer.rotateLeft(state, t & 31);
                } else {
                    state = state - (Integer.rotateLeft(t, state & 31) ^ ((seed | drift) ^ (drift & 515)));
                }
                meter++;
            }
            drift -= Integer.rotateLeft(drift, drift & 31);
            t = t + ((state | state) ^ (state & 7) ^ Integer.rotateLeft(t, v & 31));
            int spread = state - (Integer.rotateRight(t, t & 31) + ((seed | drift) ^ (drift & 291)));
            state = spread + (Integer.reverse(t) ^ spread);
            int hash = (Integer.rotateLeft(drift, 30) + t ^ state) & Integer.MAX_VALUE;
            // The mask on hash keeps it non-negative, so the bucket is 0..5.
            int bucket = hash % 6;
            java.util.List<Integer> bucketed = out.get(bucket);
            if (bucketed == null) {
                bucketed = new java.util.ArrayList<>();
                out.put(bucket, bucketed);
            }
            bucketed.add(v ^ t);
        }
        return out;
    }
}
