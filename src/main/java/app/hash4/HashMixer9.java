/*
 * Provides a set of independent, deterministic mixing routines that turn ints, longs, strings,
 * byte arrays, string maps and small int grids into hash values, scrambled arrays, generated
 * lists, chunked strings or buckets. Within the class the routines share no state other than the
 * public seed, which each of them reads and none of them writes, so results change when a caller
 * assigns a new seed. Most array, string and grid routines read at most 32 elements, 64 characters
 * or a 16 by 16 grid and treat null as empty, and many carry each element's intermediate values
 * into the next, so outputs form a chain. The gcd routines turn their arguments into two positive
 * longs, run Euclid's algorithm on them and xor the divisor with a mixing value, and the
 * long-returning hashes pack one mixed int in the high word and another in the low word.
 */
package app.hash4;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer9 {
    /**
     * Assigned once in the constructor to the same fixed value for every instance; being public
     * and final, callers can read it but not change it.
     */
    public final long baseKey;
    /**
     * Public and writable: every routine below reads it on each call, so assigning a new seed
     * changes the results of later calls.
     */
    public int seed = 186679;

    public HashMixer9() {
        baseKey = 572950777L;
    }

    /**
     * Combines a, b and the seed into bit-mixed ints, then derives two positive longs from |a| and
     * |b| and returns their greatest common divisor xored with a mixing term built from tail,
     * dHash and denom.
     */
    public long gcdHash(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int numeratorBase = 572951300;
        int z = reversed ^ 0x2226_8B04;
        // The low two bits of reverse(mixed) ^ mixed pick one of four updates, of either z or
        // mixed, before the shared tail of the computation.
        int branch = (Integer.reverse(mixed) ^ mixed) & 3;
        switch (branch) {
            case 0 -> z -= (Integer.reverseBytes(mixed) ^ z) + (Integer.highestOneBit(mixed) ^ mixed);
            case 1 -> mixed ^= this.seed + mixed;
            case 2 -> z -= mixed * mixed;
            case 3 -> mixed ^= (this.seed | mixed) ^ mixed & 0x02D8;
            default -> numeratorBase = 572951300 - ((z + a) * 955 - (Integer.reverse(a) ^ 0x2226_8B04));
        }
        // r lies in 0..31 and is reused both as a shift count for numeratorBase and as a rotation
        // distance for z.
        int r = mixed & 31;
        int hashInt = (numeratorBase >>> r) + ((z | mixed) ^ z & 0x035C);
        int folded = (hashInt | hashInt) ^ hashInt & 0x0282;
        int denom = z - (Integer.rotateRight(z, r) ^ folded);
        int dHash = hashInt + (hashInt >> (hashInt & 31) ^ (Integer.reverse(mixed) ^ mixed));
        // Under wrapping int arithmetic this evaluates to denom, whatever mixed is.
        int tail = mixed - (mixed - denom);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648) instead
        // of overflowing, and adding 1 plus a byte in 0..255 makes both operands at least 1, so
        // the loop never starts with a zero divisor and the modulo never divides by zero.
        long left = Math.abs((long) a) + (tail & 0xFF) + 1L;
        long right = Math.abs((long) b) + (dHash & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass shifts the pair down; when the new left is zero, prev holds the gcd.
            // Example with left 12 and right 18: (12,18) becomes (18,12), then (12,6), then (6,0),
            // so prev is 6 and 6 is xored with the mixing term.
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (tail ^ Integer.rotateLeft(dHash, 9) - denom);
            }
            right = prev % left;
        }
    }

    /**
     * Returns a list whose length is seedIn clamped to 0..64: seedIn 5 gives five longs, 100 gives
     * 64, and zero or negative gives an empty list. Each element is chained from the acc, state
     * and mixed values left by the previous one, so elements are reproducible only as a sequence
     * from the start.
     */
    public List<Long> generateLongs(int seedIn) {
        int mixed = this.seed ^ seedIn;
        int bits = Integer.bitCount(mixed);
        int acc = 572950971;
        int state = bits ^ 0x2226_89BB;
        List<Long> out = new ArrayList<>();
        // seedIn also feeds mixed above, so the same argument sets both the count and the starting
        // state.
        int m = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < m; i++) {
            acc ^= Integer.reverse(state) ^ mixed;
            int rotated = state ^ Integer.rotateRight(state, this.seed & 31);
            int sum = mixed + (mixed + acc);
            // Two rounds fold sum into acc with a data-dependent left shift of 0..31 bits.
            for (int j = 0; j < 2; j++) {
                acc ^= sum - acc - (sum << (sum & 31));
            }
            int seedValue = this.seed;
            int next = sum ^ acc - rotated + (sum + seedValue);
            // The subtraction wraps, so for far-apart values this test is not the same as acc <=
            // next + 2.
            if (acc - next <= 2) {
                mixed = next + (next + next) * 117;
                // The two xors with acc cancel, so acc becomes the loop index i.
                acc = acc ^ i ^ acc;
            } else {
                mixed = next ^ Integer.rotateLeft(next, seedValue & 31);
            }
            state = (Integer.highestOneBit(acc) ^ acc) - (Integer.bitCount(mixed) ^ mixed);
            // Precedence makes this ((long) high << 32) ^ (acc & 0xFFFF_FFFFL): the high int fills
            // bits 32..63, and masking acc stops a negative acc from sign-extending into the high
            // half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 9) - state ^ mixed) << 32 ^ acc & 0xFFFF_FFFFL));
        }
        return out;
    }

    /**
     * Folds x, y and the seed into one int; x enters again through baseX and combined, while y
     * enters only through mixed.
     */
    public int combineInts(int x, int y) {
        int mixed = y ^ x ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int base = 572951065;
        int m = reversed ^ 0x2226_8A19;
        // Only when seed + m equals the literal does m get rebuilt from a shifted constant;
        // otherwise m stays as computed and base switches to a second constant.
        if (this.seed + m == 572951065) {
            m = (572951065 << (m & 31)) + (Integer.reverse(mixed) ^ 0x2226_8A19);
        } else {
            base = 1145902130;
        }
        int baseX = base ^ x;
        int seedValue = this.seed;
        int acc = m + (baseX + (mixed - seedValue));
        // Multiplication binds before ^ and so does subtraction, so this is ((2·mixed)·155) ^
        // (mixed − seed).
        int twist = (mixed + mixed) * 155 ^ mixed - seedValue;
        int combined = base + ((x | acc) ^ acc & 0x0033);
        for (int j = 0; j < 2; j++) {
            acc ^= (this.seed | twist) ^ twist & 0x000E;
        }
        // Subtraction binds tighter than xor, so the rotated combined minus acc is computed first
        // and then xored with twist.
        return Integer.rotateLeft(combined, 4) - acc ^ twist;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into a long; a null grid or null rows contribute
     * nothing, and ragged rows work because each row's own length is used. With a null or empty
     * grid the loops are skipped and the result depends only on the seed.
     */
    public long hashMatrix(int[][] grid) {
        int hash = this.seed;
        int reversed = Integer.reverse(hash);
        int state = 572950942;
        int aux = reversed ^ 0x2226_899E;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells are visited right to left within a row, so the position of each value
                // matters, not just which values the row holds.
                int v = grid[i][cols - 1 - j];
                int rotated = Integer.rotateRight(aux, this.seed & 31);
                // Four rounds feed the cell value v into hash, each scaled by 391 and combined
                // with a running rotated copy of aux.
                for (int k = 0; k < 4; k++) {
                    hash -= ((state | state) ^ state & 0x0351) + (rotated + v) * 391;
                    rotated -= state + hash;
                }
                int square = state * state;
                aux = rotated ^ hash - rotated;
                int t;
                // The low two bits of v * square choose the update: 0 and 1 get their own formulas
                // and 2 and 3 share the default.
                switch (v * square & 3) {
                    case 0 -> {
                        // r is a 0..31 shift taken from square; a rotation and an arithmetic shift
                        // of hash by that same amount are subtracted.
                        int r = square & 31;
                        t = square - (Integer.rotateLeft(hash, r) - (hash >> r));
                    }
                    case 1 -> t = square + (hash >> (hash & 31));
                    default -> t = this.seed * aux;
                }
                hash += Integer.rotateRight(t, hash & 31) + this.seed * aux;
                state = t - (Integer.highestOneBit(aux) ^ aux ^ (this.seed ^ aux));
            }
        }
        return (long) (Integer.rotateLeft(state, 8) + aux ^ hash) << 32 ^ state & 0xFFFF_FFFFL;
    }

    /**
     * Hashes at most the first 64 characters of input; null is treated as the empty string, which
     * leaves the loop unrun and returns a value from seedIn and the seed alone.
     */
    public int hashString(String input, int seedIn) {
        int mixed = seedIn ^ this.seed;
        int swapped = Integer.reverseBytes(mixed);
        int base = 572950820;
        int state = swapped ^ 0x2226_8924;
        String s = (input == null) ? "" : input;
        int count = Math.min(s.length(), 64);
        for (int i = 0; i < count; i++) {
            // Characters are consumed from the last kept one back to the first: for "abc" the
            // order is c, b, a; for a 100-character string, index 63 down to 0.
            char ch = s.charAt(count - 1 - i);
            int seedValue = this.seed;
            int ca = mixed ^ (state >>> (seedValue & 31)) - Integer.rotateLeft(mixed, seedValue & 31);
            int cd = (Integer.bitCount(this.seed) ^ ca) - ca * ca;
            for (int j = 0; j < 4; j++) {
                // base is updated only when the masked mix of cd and state exactly equals it;
                // otherwise cd is reset.
                if (((cd | state) ^ cd & 0x003A) == base) {
                    base ^= this.seed * cd + (base >>> (ch & 31));
                } else {
                    // cd - (cd - j) reduces to j, so after this branch cd equals the current round
                    // number.
                    cd -= (cd - j);
                }
            }
            if (base + cd > 27) {
                Integer.rotateRight(state, cd & 31);
            } else {
                // state changes on this branch only, taken when base + cd is at most 27 under
                // wrapping addition.
                state ^= cd - base - (this.seed + base);
            }
            // mixed is rebuilt from base for each character, so seedIn reaches later characters
            // only through base and state.
            mixed = Integer.rotateLeft(base, state & 31);
            base += mixed - this.seed - Integer.rotateRight(state, ch & 31);
        }
        return Integer.rotateLeft(base, 6) - state ^ mixed;
    }

    /**
     * Scans up to the first 32 elements and returns the index of the last one whose digest equals
     * target, or -1 when none does or source is null or empty.
     */
    public int findLastIndex(int[] source, int target) {
        int mixed = this.seed ^ target;
        int swapped = Integer.reverseBytes(mixed);
        int mult = 572950821;
        int hash = swapped ^ 0x2226_8925;
        // Elements beyond index 31 are never examined, so a qualifying element there is not found.
        int length = source == null ? 0 : Math.min(source.length, 32);
        int result = -1;
        for (int idx = 0; idx < length; idx++) {
            int element = source[idx];
            // A fresh two-slot array per element carries two values derived from hash and mult
            // into the inner loop.
            int[] stack = new int[2];
            int seedValue = this.seed;
            // hash and mult advance from their own previous values, mixed and the seed only, so
            // their values at index idx depend on idx, target and the seed but never on the
            // elements.
            hash = hash + (hash - seedValue + (seedValue + mult) * 153) ^ (mixed + mixed) * 241;
            mult -= (mixed | mult) ^ mixed & 0x0274;
            stack[0] = Integer.lowestOneBit(hash) ^ mult;
            stack[1] = Integer.highestOneBit(mult) ^ hash;
            for (int i = 0; i < 2; i++) {
                hash = (hash ^ Integer.lowestOneBit(stack[i])) + stack[i] * mult;
            }
            // Because hash and mult never read an element, this is the element xored with a
            // per-index key, and the test matches exactly when the element equals target xored
            // with that key.
            int digest = Integer.rotateLeft(mult, 31) ^ mixed ^ hash ^ element;
            if (digest == target) {
                // No break: later matches overwrite result, which is why the last match wins.
                result = idx;
            }
        }
        return result;
    }

    /**
     * Derives one int per input element (up to 32), then sorts those derived values, not the input
     * values, and returns them; a null input gives an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int swapped = Integer.reverseBytes(this.seed);
        int mixer = 572951565;
        int state = swapped ^ 0x2226_8C0D;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] tempValue = new int[length];
        for (int idx = 0; idx < length; idx++) {
            int current = input[idx];
            // Nothing in the derivation reads descending, so both orders sort the same set of
            // derived values.
            int delta = (Integer.highestOneBit(state) ^ state) * mixer - (mixer + state);
            int sum = (mixer ^ delta) + state * this.seed;
            state = (sum ^ mixer) + sum;
            for (int j = 0; j < 3; j++) {
                // delta - delta is zero, so this is a test for state being non-negative; state
                // does not change inside this loop, so all three rounds take the same branch, and
                // current enters only on the first branch.
                if (delta - delta <= state) {
                    mixer += (delta ^ current) + (Integer.lowestOneBit(delta) ^ state);
                } else {
                    mixer -= ((state | mixer) ^ state & 0x01D5) - ((state | j) ^ state & 0x0133);
                }
            }
            // mixer and state carry forward, so each derived value also depends on the elements
            // before it.
            tempValue[idx] = Integer.rotateLeft(mixer, 16) + state ^ delta;
        }
        // insertion sort of the derived values
        for (int pass = 1; pass < length; pass++) {
            // Insertion sort: key is lifted out and larger (or, when descending, smaller) earlier
            // values shift right one slot until the gap is found. Example ascending [3,1,2]: pass
            // 1 shifts 3 and places 1 giving [1,3,2]; pass 2 shifts 3, stops at 1, giving [1,2,3].
            int key = tempValue[pass];
            int scan = pass - 1;
            while (scan >= 0) {
                // The strict comparison means equal values never move past each other, so equal
                // keys keep their derived order.
                boolean swap = descending ? tempValue[scan] < key : tempValue[scan] > key;
                if (!swap) break;
                tempValue[scan + 1] = tempValue[scan];
                scan--;
            }
            // scan + 1 is the gap; when scan reached -1 the key goes to index 0.
            tempValue[scan + 1] = key;
        }
        return tempValue;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes; each output byte uses the current token
     * together with carry and hv chained from earlier tokens, so changing one input byte can
     * change that output byte and the ones after it.
     */
    public byte[] scrambleBytes(byte[] input, int seedIn) {
        int mixed = seedIn ^ this.seed;
        int swapped = Integer.reverseBytes(mixed);
        int hv = 572951409;
        int carry = swapped ^ 0x2226_8B71;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte token = input[i];
            int seedValue = this.seed;
            int sum = mixed + (carry ^ seedValue);
            hv -= carry - seedValue;
            // token is sign-extended to int, so reverseBytes moves its low byte to the top and,
            // for negative bytes, fills the lower three bytes with ones.
            int mixedCarry = carry ^ (Integer.reverseBytes(token) ^ carry) + (Integer.highestOneBit(hv) ^ hv);
            // Masking with 31 gives a rotation distance in 0..31 even for negative bytes: -1 gives
            // 31.
            int rot = token & 31;
            int reduced = mixedCarry - (sum & 0x038B ^ (sum | hv) ^ Integer.rotateRight(hv, rot));
            Integer.rotateLeft(hv, rot);
            carry = reduced - hv * hv;
            for (int t = 1; t >= 0; t--) {
                if (carry - t != carry) {
                    Integer.reverseBytes(carry);
                }
            }
            mixed = carry ^ hv ^ (Integer.lowestOneBit(this.seed) ^ carry);
            // The cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(hv, 16) ^ mixed ^ carry);
        }
        return out;
    }

    /**
     * Same count rule as generateLongs (seedIn clamped to 0..64), with pos running from m − 1 down
     * to 0, so mul1 is zero on the last element.
     */
    public List<Long> generateLongsAlt(int seedIn) {
        int h = this.seed ^ seedIn;
        int reversed = Integer.reverse(h);
        int acc = 572951657;
        int c = reversed ^ 0x2226_8C69;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < m; i++) {
            int pos = m - 1 - i;
            int mul1 = c * pos;
            int b = ((acc + pos) * 715 ^ (c + pos) * 653 ^ c) - mul1;
            // The low two bits of c * h select the update: 0 and 1 reassign c, while 2 and 3 fold
            // pos and b into h.
            switch (c * h & 3) {
                case 0 -> c += mul1;
                case 1 -> c = h * h;
                default -> h += ((h | pos) ^ h & 0x00CD) + ((b | h) ^ b & 0x02C9);
            }
            acc = b - ((h | b) ^ h & 0x0288 ^ b + h);
            h -= this.seed * acc ^ acc - c;
            // Under wrapping arithmetic this tests h != 2·c: then h is reset from acc and pos,
            // otherwise acc absorbs the lowest set bit of pos and c.
            if (h - c != c) {
                h = acc - pos;
            } else {
                acc ^= Integer.lowestOneBit(pos) ^ c;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 11) - c ^ h) << 32 ^ acc & 0xFFFF_FFFFL));
        }
        return out;
    }

    /**
     * Reverses the first 64 characters of input and cuts them into consecutive non-empty chunks,
     * so concatenating the returned list yields that reversed prefix; null or empty input gives an
     * empty list.
     */
    public List<String> chunkStringAlt(String input) {
        int acc = this.seed;
        int v2 = Integer.reverse(acc) ^ 0x2226_8AB5;
        String seq = (input == null) ? "" : input;
        int total = Math.min(seq.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char token = seq.charAt(total - 1 - i);
            // v1 is recomputed from acc for each character, so the previous character reaches this
            // one only through acc.
            int v1 = (acc + 572951221) * 53;
            if ((v2 ^ 0x2226_8AB5) > v1) {
                Integer.lowestOneBit(this.seed);
            } else {
                Integer.rotateRight(572951221, 21);
            }
            v2 = Integer.highestOneBit(v1) ^ 0x2226_8AB5;
            int step;
            // x ^ v1 equals v1 only when x is zero, so the first path needs bitCount(v2) to be
            // zero, that is, v2 itself zero; only the other path mixes the character into step.
            if ((Integer.bitCount(v2) ^ v1) == v1) {
                v1 -= (v1 ^ v2) - (572951221 - this.seed);
                step = ((v2 | v1) ^ v2 & 0x013A) - 572951221 * v2;
            } else {
                step = v1 * token + (Integer.highestOneBit(token) ^ v2);
            }
            acc = v1 - step;
            buffer.append(token);
            // A chunk closes right after the current character is appended when bits 1 and 2 of
            // the test value are both zero, so a chunk can be a single character.
            if (((Integer.rotateLeft(572951221, 27) ^ acc ^ v2) & 6) == 0) {
                chunks.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Flushes the tail so no character is lost when the last test did not close a chunk; the
        // length check keeps an empty trailing chunk out.
        if (buffer.length() > 0) {
            chunks.add(buffer.toString());
        }
        return chunks;
    }

    /**
     * Distributes up to 32 values, read from last to first, into at most 14 buckets keyed 0..13;
     * the TreeMap returns keys in ascending order, only non-empty buckets appear, and each stored
     * entry is the value xored with the running metric, not the value itself.
     */
    public Map<Integer, List<Integer>> bucketIntsWide(int[] values) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int hash = 572951564;
        int metric = bits ^ 0x2226_8C0C;
        int bound = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < bound; idx++) {
            // values[bound - 1 - idx] reads the kept prefix backwards, so with 40 values only
            // indices 31 down to 0 are used.
            int current = values[bound - 1 - idx];
            metric -= Integer.rotateLeft(hash, acc & 31);
            int shift = metric & 31;
            // shift in 0..31 drives a signed and then an unsigned shift; the unsigned shift leaves
            // the top shift bits of hash zero.
            hash = (hash - ((hash >> shift) + hash * metric)) >>> shift;
            acc += Integer.highestOneBit(metric) ^ metric;
            Integer.reverse(hash);
            for (int p = 0; p < 4; p++) {
                hash -= this.seed * hash ^ acc * metric;
            }
            for (int p = 0; p < 1; p++) {
                // Runs once; metric ^ metric is zero, so folded is just metric rotated left by
                // shift.
                int folded = Integer.rotateLeft(metric, shift) + (metric ^ metric);
                hash = folded + (folded - metric + ((this.seed | metric) ^ metric & 0x0105));
            }
            // Clearing the sign bit makes the remainder non-negative: a masked value of 30 gives
            // 30 % 14 = 2, whereas a negative dividend could give a negative key.
            int bucketKey = ((Integer.rotateLeft(hash, 18) ^ acc ^ metric) & 0x7FFF_FFFF) % 14;
            // computeIfAbsent creates a bucket list on first use, and entries within a bucket keep
            // processing order, which is reverse input order.
            buckets.computeIfAbsent(bucketKey, k -> new ArrayList<>()).add(current ^ metric);
        }
        return buckets;
    }

    /**
     * Maps up to 32 ints to an equal-length array, chaining acc, low and state from element to
     * element; null gives an empty array.
     */
    public int[] scrambleInts(int[] input) {
        int acc = this.seed;
        int swapped = Integer.reverseBytes(acc);
        int low = 572951242;
        int state = swapped ^ 0x2226_8ACA;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] res = new int[length];
        for (int i = 0; i < length; i++) {
            int ch = input[i];
            // acc is rotated by its own low five bits before absorbing the element scaled by 771.
            acc = Integer.rotateLeft(acc, acc & 31) ^ (state + ch) * 771;
            int t = low - (this.seed + acc);
            // The extra update of acc and state runs only when this masked combination equals
            // exactly 4.
            if (((acc | t) ^ acc & 0x029B) == 4) {
                acc -= state >>> (state & 31);
                state ^= t * state + (Integer.reverseBytes(acc) ^ acc);
            }
            // low is reset from the element's lowest set bit (zero for a zero element) and state,
            // dropping its previous value.
            low = Integer.lowestOneBit(ch) ^ state;
            state ^= Integer.rotateRight(state, ch & 31) ^ ((acc | state) ^ acc & 0x0367);
            res[i] = Integer.rotateLeft(low, 18) ^ acc ^ state;
        }
        return res;
    }

    /**
     * Like bucketIntsWide but reads values front to back and uses at most six buckets keyed 0..5;
     * stored entries are each value xored with the updated state.
     */
    public Map<Integer, List<Integer>> bucketIntsNarrow(int[] values) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int low = 572951372;
        int state = bits ^ 0x2226_8B4C;
        int bound = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < bound; idx++) {
            int current = values[idx];
            int mix = low ^ (Integer.bitCount(low) ^ state) + (low - acc);
            for (int k = 0; k < 3; k++) {
                // Three rounds, each adding one of two expressions to acc, chosen by comparing mix
                // − state with 13 under wrapping subtraction.
                acc += mix - state <= 13 ? Integer.rotateRight(state, state & 31) ^ acc << (mix & 31)
                        : (Integer.highestOneBit(state) ^ state) - (Integer.lowestOneBit(state) ^ mix);
            }
            for (int k = 0; k < 3; k++) {
                // Within these rounds only this branch uses current; the other pulls mix toward
                // the bit reversal of acc.
                if ((acc ^ mix) == state) {
                    acc += state + current - (acc >> (this.seed & 31));
                } else {
                    mix -= (state ^ mix) - (Integer.reverse(acc) ^ mix);
                }
            }
            state = mix - this.seed;
            int shift = acc & 31;
            // The two mix terms cancel under xor, so folded is current ^ (mix >>> shift).
            int folded = mix ^ (mix ^ current ^ mix >>> shift);
            low = (folded ^ (state << shift) - (Integer.reverseBytes(folded) ^ state) ^ Integer.bitCount(state)) + (state + current);
            // Masking the sign bit and taking % 6 keeps keys in 0..5.
            int bkt = ((Integer.rotateLeft(low, 5) ^ acc ^ state) & 0x7FFF_FFFF) % 6;
            buckets.computeIfAbsent(bkt, k -> new ArrayList<>()).add(current ^ state);
        }
        return buckets;
    }

    /**
     * Splits the reversed first 64 characters into pieces and returns them as an array; null or
     * empty input yields a zero-length array, never null.
     */
    public String[] splitToArray(String input) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int pivot = 572951375;
        int h = bits ^ 0x2226_8B4F;
        String seq = (input == null) ? "" : input;
        int limit = Math.min(seq.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char token = seq.charAt(limit - 1 - i);
            // h absorbs the seed's lowest set bit and pivot before the switch, so the chosen case
            // varies from character to character.
            h ^= Integer.lowestOneBit(this.seed) ^ pivot;
            // The low two bits of h * acc pick which of acc, pivot or h is updated; only the
            // default path mixes in the character.
            switch (h * acc & 3) {
                case 0 -> acc += h >>> (acc & 31);
                case 1 -> pivot += (pivot + h) * 329;
                case 2 -> h = pivot * acc;
                default -> h ^= Integer.rotateRight(h, h & 31) ^ pivot * token;
            }
            pivot -= Integer.rotateLeft(pivot, h & 31);
            acc += (Integer.lowestOneBit(acc) ^ h) - (acc >>> (this.seed & 31));
            sb.append(token);
            // A piece ends after the current character whenever bit 2 of the test value is zero.
            if (((Integer.rotateLeft(pivot, 7) - h ^ acc) & 4) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) pieces.add(sb.toString());
        return pieces.toArray(new String[0]);
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input map's iteration order, replacing the
     * key with prefix + key + a hex tag; the input map is left unchanged. Null input gives an
     * empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int reversed = Integer.reverse(this.seed);
        int base = 572951074;
        int tweak = reversed ^ 0x2226_8A22;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null"; values get the same treatment
            // below.
            String k = String.valueOf(e.getKey());
            int diff = base - (tweak - this.seed);
            int mix = (diff + diff) * 251 ^ (Integer.reverseBytes(tweak) ^ tweak);
            // base and tweak carry over to the next entry, and no key or value feeds them, so each
            // tag depends only on the entry's position and the seed.
            base = tweak >> (this.seed & 31);
            tweak = base ^ mix;
            for (int j = 1; j >= 0; j--) {
                mix -= (Integer.reverseBytes(mix) ^ base) - (Integer.lowestOneBit(mix) ^ base);
                tweak -= mix - j;
            }
            // toHexString prints lowercase hex without leading zeros, 1 to 8 digits; if two
            // generated keys are equal, put keeps the first key's position and stores the later
            // value.
            out.put(pre + k + Integer.toHexString(mix ^ Integer.rotateLeft(base, 25) ^ tweak), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Transforms up to 32 ints one-to-one; b, c and acc carry from element to element.
     */
    public int[] mapInts(int[] input) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int b = 572951272;
        int c = reversed ^ 0x2226_8AE8;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] mapped = new int[length];
        for (int idx = 0; idx < length; idx++) {
            int value = input[idx];
            // The element enters only here, xored into mix; everything after works on mix and the
            // carried values.
            int mix = ((acc >>> (c & 31)) - b * c) ^ value;
            for (int j = 0; j < 3; j++) {
                // Arithmetic shift by seed & 31: when those bits are zero the test is mix > mix
                // and takes the else branch every time.
                if (mix >> (this.seed & 31) > mix) {
                    b = (mix ^ c) - (b ^ Integer.reverse(b));
                } else {
                    mix ^= c ^ c;
                }
            }
            c -= (b + b) * 771 - Integer.rotateLeft(c, this.seed & 31);
            b -= (b + mix) * 873 - (this.seed ^ c);
            acc = mix - (Integer.bitCount(b) ^ mix ^ mix + b);
            int seedValue = this.seed;
            // Multiplication binds before &, so the case is the low two bits of (b + seed) * 317.
            switch (3 & (b + seedValue) * 317) {
                case 0 -> c ^= b + b - Integer.rotateRight(b, b & 31);
                case 1 -> b -= c >>> (seedValue & 31);
                default -> c -= Integer.rotateRight(acc, b & 31) + acc * c;
            }
            // Addition binds before xor: (rotl(b, 7) + c) ^ acc.
            mapped[idx] = Integer.rotateLeft(b, 7) + c ^ acc;
        }
        return mapped;
    }

    /**
     * Mixes one int with the seed through a fixed four-slot buffer and a final conditional step;
     * slots 0 and 1 do not depend on in, while slots 2 and 3 carry token and acc, which do.
     */
    public int mixSingle(int in) {
        int[] buffer = new int[4];
        buffer[0] = 0;
        int payload = this.seed ^ in;
        int bits = Integer.bitCount(payload);
        int result = 572951551;
        int token = bits ^ 0x2226_8BFF;
        // in enters through payload, its bit count and the rotation distance in & 31.
        int acc = (payload ^ bits - (payload >>> (payload & 31))) - (this.seed + token) * 621
                + (Integer.rotateRight(572951551, in & 31) ^ ((token | 0x2226_8BFF) ^ token & 0x01C8));
        buffer[1] = this.seed + 572951551;
        buffer[2] = Integer.reverseBytes(572951551) ^ token;
        buffer[3] = acc ^ token;
        for (int i = 0; i < 4; i++) {
            acc ^= (buffer[i] | token) ^ token & 0x00E4;
        }
        int mix = acc + (-1883970942 - (token << (token & 31)));
        // The long formula replaces result only when the rotated mix differs from token; otherwise
        // result keeps its starting constant and mix is remixed with the seed.
        if (Integer.rotateLeft(mix, 31) != token) {
            result = (Integer.bitCount(mix) ^ mix) - (mix - token) ^ 0x2226_8BFF ^ token - token + (token - mix);
        } else {
            mix = mix & 0x0218 ^ (this.seed | mix);
        }
        // Arithmetic shift by mix & 31, xor with the unshifted value, then a rotation by one bit.
        return Integer.rotateLeft(result >> (mix & 31) ^ result, 1) ^ mix ^ token;
    }

    /**
     * Hashes up to 32 longs, last kept element first, into one long; a null or empty array returns
     * a value from the seed alone.
     */
    public long hashLongs(long[] nums) {
        int acc = this.seed;
        int swapped = Integer.reverseBytes(acc);
        int low = 572951488;
        int state = swapped ^ 0x2226_8BC0;
        int count = (nums == null) ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < count; i++) {
            long magnitude = nums[count - 1 - i];
            // Folds 64 bits to 32 by xoring the high and low halves: 0x0000_0001_0000_0002L
            // becomes 2 ^ 1 = 3.
            int mix32 = (int) (magnitude ^ (magnitude >>> 32));
            int sum = low + (low + acc);
            state -= (Integer.reverse(this.seed) ^ state) + (state - acc);
            for (int j = 0; j < 4; j++) {
                // The comparison with 18 is signed, so negative values take the sum ^ j path.
                acc ^= (Integer.highestOneBit(state) ^ state) > 18 ? (state + sum) * 103 : sum ^ j;
            }
            acc -= state ^ acc;
            low = sum - (state * sum + (acc + mix32) * 365);
            // Shift binds before &, so the case is the low two bits of low << (mix32 & 31): any
            // shift of 2 or more makes them zero and picks case 0, a shift of 1 allows only 0 or
            // 2, and cases 1 and 3 need a shift of 0.
            switch (low << (mix32 & 31) & 3) {
                case 0 -> low ^= (low ^ state) - (Integer.reverseBytes(low) ^ acc);
                case 1 -> acc += low - this.seed;
                case 2 -> state = state << (this.seed & 31) ^ (mix32 ^ low);
                case 3 -> low = state << (low & 31) ^ (Integer.reverseBytes(state) ^ low);
                default -> state += Integer.rotateLeft(acc, low & 31);
            }
        }
        return (long) (Integer.rotateLeft(low, 11) + state ^ acc) << 32 ^ low & 0xFFFF_FFFFL;
    }

    /**
     * Byte-for-byte like scrambleBytes but keyed by salt; output length equals input length up to
     * 32.
     */
    public byte[] mixBytes(byte[] buffer, int salt) {
        int hv = salt ^ this.seed;
        int bits = Integer.bitCount(hv);
        int hr = 572951435;
        int z3 = bits ^ 0x2226_8B8B;
        int len = (buffer == null) ? 0 : Math.min(buffer.length, 32);
        byte[] res = new byte[len];
        for (int i = 0; i < len; i++) {
            byte tok = buffer[i];
            int seedValue = this.seed;
            int thr = hr ^ hv * z3 + ((hr | seedValue) ^ hr & 0x0009);
            int next;
            // Picks one of two next values: only the first uses the byte tok, so on the other path
            // tok reaches the output only through acc below.
            if (((z3 | hv) ^ z3 & 0x00CD) < thr) {
                next = hv - (z3 + z3 - (hv - z3)) - (thr - tok ^ z3 << (seedValue & 31));
            } else {
                next = hv + (seedValue + hv + Integer.rotateRight(z3, hv & 31));
            }
            // OR of a value with itself is the value, so same equals next.
            int same = next | next;
            int acc = thr + (thr + tok) ^ (next & 0x0135 ^ same ^ (next + z3) * 805);
            for (int r2 = 0; r2 < 2; r2++) {
                acc ^= ((z3 | tok) ^ z3 & 0x01C2) + (acc - z3);
                // z3 becomes acc + 2·z3 each round, wrapping on overflow.
                z3 += acc + z3;
            }
            hr = acc ^ (next & 0x00B9 ^ same ^ next * next);
            hv = next - (z3 - next - this.seed * z3);
            res[i] = (byte) (Integer.rotateLeft(hr, 20) + z3 ^ hv);
        }
        return res;
    }

    /**
     * Splits the first 64 characters, in original order, into consecutive non-empty chunks;
     * concatenating them yields that prefix. Null or empty input gives an empty list.
     */
    public List<String> chunkString(String input) {
        int acc = this.seed;
        int swapped = Integer.reverseBytes(acc);
        int low = 572951378;
        int state = swapped ^ 0x2226_8B52;
        String seqStr = (input == null) ? "" : input;
        int max = Math.min(seqStr.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int idx = 0; idx < max; idx++) {
            // Unlike chunkStringAlt and splitToArray, this reads forward, so chunk text is not
            // reversed.
            char cp = seqStr.charAt(idx);
            int mix = state + ((state | low) ^ state & 0x02FE);
            acc = acc - (Integer.rotateRight(low, acc & 31) - (Integer.reverse(mix) ^ acc)) ^ (this.seed + mix) * 793;
            for (int j = 0; j < 4; j++) {
                acc = ((acc | mix) ^ mix & 0x036E ^ (Integer.reverseBytes(this.seed) ^ low))
                        + (((this.seed | low) ^ low & 0x02E6) + mix * low);
            }
            // The character enters state here, which feeds the next character's mix.
            state = mix + (mix - cp + Integer.rotateLeft(low, this.seed & 31));
            low -= state ^ low;
            Integer.highestOneBit(this.seed);
            for (int t = 0; t < 2; t++) {
                // low becomes acc shifted left by seed & 31, discarding its previous value; when
                // those seed bits are zero it equals acc.
                low = acc << (this.seed & 31);
            }
            buffer.append(cp);
            // A chunk closes when the low two bits of the test value are zero.
            if (((Integer.rotateLeft(low, 16) ^ acc ^ state) & 3) == 0) {
                pieces.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) pieces.add(buffer.toString());
        return pieces;
    }

    /**
     * Folds up to 32 longs, in order, into one long; null or empty input returns a value from the
     * seed alone.
     */
    public long foldLongs(long[] input) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int low = 572951147;
        int state = bits ^ 0x2226_8A6B;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long magnitude = input[idx];
            int mix32 = (int) (magnitude ^ (magnitude >>> 32));
            // (low | low) is low, so this signed test reads low with the masked bits cleared: at
            // least 25 updates state with the element, otherwise low is remixed without it.
            if (((low | low) ^ low & 0x007D) >= 25) {
                int sum = state + ((acc ^ low) - (low << (state & 31)));
                state = sum + (sum + mix32);
            } else {
                int swapped = Integer.reverseBytes(low) ^ state;
                low = (low ^ Integer.reverseBytes(state)) + swapped;
            }
            int mix = (state | low) ^ state & 0x0226;
            acc ^= low ^ Integer.reverseBytes(low) ^ mix;
            // low restarts from acc minus the folded element, so each element reaches the next
            // round even when the else path skipped it.
            low = acc - mix32;
        }
        return (long) (Integer.rotateLeft(low, 5) ^ acc ^ state) << 32 ^ low & 0xFFFF_FFFFL;
    }

    /**
     * Folds up to a 16×16 grid, rows top to bottom and cells right to left, into a long; null
     * grids and null rows contribute nothing.
     */
    public long foldMatrix(int[][] grid) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int base = 572951066;
        int tweak = reversed ^ 0x2226_8A1A;
        int total = 0;
        if (grid != null) total = Math.min(grid.length, 16);
        for (int r = 0; r < total; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int inner = Math.min(row.length, 16);
            for (int c = 0; c < inner; c++) {
                // The cell enters only as Integer.bitCount(elem) below, so cells with the same
                // number of set bits, such as 3 and 5, give the same hash at the same position.
                int elem = grid[r][inner - 1 - c];
                base ^= this.seed + tweak;
                Integer.highestOneBit(base);
                for (int it = 0; it < 2; it++) {
                    // Two rounds; >>> binds before ^, so this is (acc * base) ^ (tweak >>> (acc &
                    // 31)).
                    acc = acc * base ^ tweak >>> (acc & 31);
                }
                // The low two bits of bitCount(tweak) ^ base pick which of base, acc or tweak is
                // disturbed.
                switch ((Integer.bitCount(tweak) ^ base) & 3) {
                    case 0 -> base -= Integer.reverse(tweak) ^ acc ^ base + acc;
                    case 1 -> acc ^= acc ^ base;
                    case 2 -> acc ^= acc - tweak;
                    default -> tweak += Integer.reverseBytes(base) ^ tweak;
                }
                int sum = tweak + (Integer.rotateLeft(tweak, acc & 31) - (tweak - base));
                tweak = sum + ((acc + acc) * 515 ^ (this.seed + sum) * 915) ^ base * base + (Integer.bitCount(elem) ^ base);
                acc = Integer.rotateRight(acc, this.seed & 31);
            }
        }
        return (long) (Integer.rotateLeft(base, 25) - tweak ^ acc) << 32 ^ base & 0xFFFF_FFFFL;
    }

    /**
     * Maps up to 32 ints one-to-one, with state and acc carried between elements.
     */
    public int[] transformInts(int[] input) {
        int acc = this.seed;
        Integer.reverseBytes(acc);
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        int state = 572950839;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int rounds = 2;
            int seedValue;
            int mix;
            // The do-while body runs twice, since rounds drops from 2 to 1 and stops at 0.
            do {
                seedValue = this.seed;
                mix = state * acc ^ (state + seedValue) * 225;
            } while (--rounds > 0);
            int twist = (mix + seedValue) * 475 - (mix ^ seedValue);
            for (int j = 0; j < 2; j++) {
                // The element is used only as the rotation distance value & 31, so elements
                // agreeing in their low five bits, such as 1 and 33, give the same output at the
                // same position after the same earlier elements.
                mix = Integer.rotateRight(mix, value & 31) - (twist ^ acc);
                twist = (twist & 0x02AD ^ (this.seed | twist)) + (mix + acc);
            }
            int seedNow = this.seed;
            state = twist - ((twist | seedNow) ^ twist & 0x02D6);
            acc = (acc ^ mix + seedNow - (Integer.bitCount(seedNow) ^ acc)) + mix * state;
            out[i] = Integer.rotateLeft(state, 26) ^ acc ^ mix;
        }
        return out;
    }

    /**
     * Maps up to 32 ints one-to-one; acc and state carry across elements.
     */
    public int[] blendInts(int[] input) {
        int acc = this.seed;
        int state = 0x2226_8A23 ^ Integer.reverseBytes(acc);
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            // Two rounds with rotation distances 1 and then 0.
            for (int k = 1; k >= 0; k--) {
                state -= (acc >>> (state & 31)) + Integer.rotateRight(acc, k & 31);
            }
            int mix = this.seed ^ acc;
            state -= Integer.reverse(mix) ^ state;
            int rounds = 4;
            do {
                // mix += state − mix sets mix to state, so after the loop mix equals state.
                mix += state - mix;
                acc ^= (state + state) * 705 ^ Integer.rotateRight(state, acc & 31);
            } while (--rounds > 0);
            // The element enters only here, added to acc.
            int sum = value + acc;
            int folded = mix ^ sum;
            // folded ^ folded is zero and folded is mix ^ sum, so the rotated argument reduces to
            // mix; the result then subtracts state and xors acc.
            out[i] = Integer.rotateLeft(folded ^ (folded ^ folded) + sum, 8) - state ^ acc;
        }
        return out;
    }

    /**
     * A gcd variant where four rounds remix acc or mixed before both Euclid operands are built;
     * the second operand takes a byte of sum shifted left by a & 31.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 572950818;
        int state = swapped ^ 0x2226_8922;
        for (int k = 0; k < 4; k++) {
            if (Integer.rotateLeft(mixed, mixed & 31) == state) {
                mixed -= mixed >>> (state & 31);
            } else {
                acc -= (mixed + mixed) * 111;
            }
        }
        int sum = acc + (state >> (mixed & 31));
        int tail = state ^ sum >> (this.seed & 31);
        // A left shift of 8 or more zeroes the low byte of shifted, so right is then |b| + 1.
        int shifted = sum << (a & 31);
        long left = Math.abs((long) a) + (mixed & 0xFF) + 1L;
        long right = Math.abs((long) b) + (shifted & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Same exit rule as in gcdHash, returning the gcd xored with mixed, rotated shifted
            // and tail.
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (mixed ^ Integer.rotateLeft(shifted, 28) ^ tail);
            }
            right = prev % left;
        }
    }

    /**
     * A gcd variant: three rounds either add into acc or scale state by the seed, then three
     * rounds rebuild diff and twist before the Euclid operands are formed.
     */
    public long gcdBlend(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 572951072;
        int state = swapped ^ 0x2226_8A20;
        int mix = mixed + (state * 572951072 ^ (mixed ^ state));
        for (int k = 2; k >= 0; k--) {
            // Compares the rotated state with k (2, 1, 0) as signed ints, so any negative rotated
            // value takes the else path.
            if (Integer.rotateLeft(state, mix & 31) > k) {
                acc += mix + a ^ (state ^ mix);
            } else {
                state += this.seed * state;
            }
        }
        int diff = acc - state * mix;
        int twist = state + (state + mix) * 713;
        for (int k = 0; k < 3; k++) {
            // Each round sets diff from twist and mix, and twist becomes diff − twist.
            diff = (twist | mix) ^ twist & 0x01BD;
            twist = diff - twist;
        }
        long left = Math.abs((long) a) + (mix & 0xFF) + 1L;
        long right = Math.abs((long) b) + (diff & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Same exit rule as before; the gcd is xored with mix, rotated diff and twist.
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (mix ^ Integer.rotateLeft(diff, 26) ^ twist);
            }
            right = prev % left;
        }
    }

    /**
     * Passes value through IntMixer.mix first, then mixes that result with the seed and three
     * twist rounds.
     */
    public int mixDerived(int value) {
        int derived = new IntMixer().mix(value);
        int mixed = this.seed ^ derived;
        int state = Integer.bitCount(mixed) ^ 0x2226_8C13;
        int seedValue = this.seed;
        // Arithmetic shift of state by seed & 31, subtracted from the scaled mixed-plus-seed term.
        int acc = state + ((mixed + seedValue) * 63 - (state >> (seedValue & 31)));
        int mix = mixed + (Integer.rotateLeft(acc, acc & 31) - (0x2226_8C13 ^ derived));
        int twist = acc + ((acc | 0x2226_8C13) ^ acc & 0x031E);
        Integer.rotateLeft(twist, derived & 31);
        Integer.highestOneBit(twist);
        for (int k = 0; k < 3; k++) {
            // mix stays fixed here, so each of the three rounds changes twist by a function of
            // twist and mix alone.
            twist ^= twist + 572951571 - (mix + 572951571) * 657;
        }
        return Integer.rotateLeft(572951571, 5) ^ mix ^ twist;
    }

    /**
     * A gcd variant: a branch on (mix + a)·919, four rounds updating mix or state, then Euclid on
     * |a| and |b| offset by bytes of mix and sum.
     */
    public long gcdFold(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 572951658;
        int state = swapped ^ 0x2226_8C6A;
        int mix = 572951658 - mixed;
        // The product wraps on overflow, so which branch runs cannot be read off the sign of mix +
        // a alone.
        if ((mix + a) * 919 <= mix) {
            acc = 572951658 - (swapped + (state - 572951658));
            mix -= (this.seed | acc) ^ acc & 0x00C5;
        } else {
            state ^= (state | 0x2226_8C6A) ^ state & 0x01E9;
        }
        for (int k = 3; k >= 0; k--) {
            if (Integer.rotateRight(state, state & 31) != k) {
                int seedValue = this.seed;
                mix = mix + seedValue - (state << (seedValue & 31));
            } else {
                state ^= state + state;
            }
        }
        int xored = acc ^ a;
        // Addition binds before ^, so mix + a is computed first and then xored in.
        int folded = xored ^ (Integer.rotateLeft(xored, mix & 31) ^ mix + a);
        int sum = folded + mix;
        long left = Math.abs((long) a) + (mix & 0xFF) + 1L;
        long right = Math.abs((long) b) + (sum & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // Subtraction binds before ^, so the gcd is xored with mix ^ (rotl(sum, 12) −
                // folded).
                return prev ^ (mix ^ Integer.rotateLeft(sum, 12) - folded);
            }
            right = prev % left;
        }
    }

    /**
     * Produces one character per input character for up to 64, reading them last to first; null or
     * empty input gives "".
     */
    public String digestString(String input) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int low = 572951634;
        int state = reversed ^ 0x2226_8C52;
        String text = (input == null) ? "" : input;
        int count = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(count - 1 - i);
            // Only a value of 1 in the low two bits of acc ^ state updates acc; 0, 2 and 3 leave
            // it untouched.
            switch ((acc ^ state) & 3) {
                case 0, 2, 3 -> {
                }
                case 1 -> acc += (acc + low) * 47 + ((low | ch) ^ low & 0x02A3);
                default -> low = low + this.seed ^ state * state;
            }
            int sum = low + acc + Integer.rotateRight(low, low & 31);
            int seedValue = this.seed;
            int shifted = (sum << (sum & 31)) + (low * seedValue + acc * seedValue);
            low ^= low * acc;
            // ch is widened to int, so reverseBytes moves its two bytes to the top of the word
            // before they reach state.
            state = shifted - (Integer.rotateRight(low, seedValue & 31) + (Integer.reverseBytes(ch) ^ shifted));
            // map into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(low, 3) ^ acc ^ state) & 0x3F) + 32));
        }
        // The returned string has exactly min(length, 64) characters.
        return sb.toString();
    }

    /**
     * Mixes one int with the seed; the switch case depends only on the seed, so for a fixed seed
     * every call takes the same path.
     */
    public int mixSingleAlt(int value) {
        int mixed = this.seed ^ value;
        int state = Integer.reverse(mixed) ^ 0x2226_892B;
        // Subtraction and addition bind before ^, so this is mixed ^ ((state − mixed) + (mixed +
        // value)·539).
        int acc = mixed ^ state - mixed + (mixed + value) * 539;
        int seedValue = this.seed;
        switch ((0x2226_892B ^ seedValue) & 3) {
            case 1 -> acc += seedValue * state - (state >>> (acc & 31));
            case 2 -> state += state;
            case 3 -> acc ^= value + state ^ (Integer.lowestOneBit(seedValue) ^ acc);
            default -> {
            }
        }
        int sum = state + acc;
        int twist = state - ((this.seed | state) ^ state & 0x00BF);
        int folded = sum ^ (Integer.rotateRight(acc, sum & 31) ^ ((twist | acc) ^ twist & 0x0223));
        // The rotated folded minus twist is computed first, then xored with the masked combination
        // of folded and twist.
        return Integer.rotateLeft(folded, 1) - twist ^ ((folded | twist) ^ folded & 0x00FF);
    }

    /**
     * Byte-for-byte like mixBytes, keyed by salt, with output length equal to input length up to
     * 32.
     */
    public byte[] shuffleBytes(byte[] input, int salt) {
        int mixed = salt ^ this.seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 572951017;
        int state = swapped ^ 0x2226_89E9;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte tok = input[i];
            state -= mixed * mixed;
            // >> binds before &, so the case is bits mixed & 31 and the next one of acc, with sign
            // bits filling in from the top.
            switch (acc >> (mixed & 31) & 3) {
                case 0 -> acc -= (state + tok) * 525;
                case 1 -> state ^= mixed >>> (state & 31) ^ ((state | mixed) ^ state & 0x004F);
                case 2 -> acc ^= (mixed >> (acc & 31)) + (state + acc) * 917;
                default -> mixed -= ((state | tok) ^ state & 0x0249) + (acc >> (state & 31));
            }
            int diff = mixed - (state >>> (acc & 31));
            for (int j = 0; j < 2; j++) {
                // Each round sets diff to diff·(1 − state), wrapping on overflow.
                diff -= diff * state;
            }
            mixed = diff + ((state >> (diff & 31)) - (acc << (tok & 31)));
            // The cast keeps the low byte of the combined value.
            out[i] = (byte) (Integer.rotateLeft(acc, 28) ^ mixed ^ state);
        }
        return out;
    }

    /**
     * Like digestString, emits one character per input character for up to 64, reading last to
     * first; null or empty input gives "".
     */
    public String digestStringAlt(String input) {
        int acc = this.seed;
        int swapped = Integer.reverseBytes(acc);
        int low = 572951333;
        int state = swapped ^ 0x2226_8B25;
        String text = (input == null) ? "" : input;
        int count = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(count - 1 - i);
            int mix;
            // The product wraps, so the first branch runs whenever low·state, after wrapping, is
            // at most low.
            if (low * state <= low) {
                int shift = acc & 31;
                mix = acc - ((acc >> shift) + Integer.rotateLeft(acc, shift));
            } else {
                mix = acc ^ Integer.rotateLeft(state, acc & 31) - ((low | low) ^ low & 0x0049);
            }
            for (int k = 0; k < 2; k++) {
                state += (this.seed + mix) * 907;
                low -= state - state;
            }
            // The character enters twice: as the rotation distance ch & 31 and through its bit
            // reversal, which places its 16 bits in the top half of the word.
            low ^= Integer.rotateRight(mix, ch & 31) - (Integer.reverse(ch) ^ state);
            int diff = mix - ((ch + mix) * 169 - (low >>> (this.seed & 31)));
            acc = diff + (state ^ diff);
            // map into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(low, 3) + state ^ acc) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs, last kept first, into one long; null or empty input returns a value
     * from the seed alone.
     */
    public long foldLongsReverse(long[] input) {
        int acc = this.seed;
        int swapped = Integer.reverseBytes(acc);
        int low = 572951703;
        int state = swapped ^ 0x2226_8C97;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < count; i++) {
            long magnitude = input[count - 1 - i];
            int mix32 = (int) (magnitude ^ (magnitude >>> 32));
            // pick 0 updates low with the element, pick 1 updates acc, and picks 2 and 3 change
            // neither.
            int pick = (Integer.bitCount(low) ^ state) & 3;
            if (pick == 0) {
                low -= low - mix32 - ((acc | mix32) ^ acc & 0x009E);
            } else if (pick == 1) {
                acc -= low * state + (state ^ low);
            }
            // state is recomputed for each element from acc and low, dropping its previous value.
            state = (acc + low) * 865;
            int sum = (state >> (state & 31)) + (low - mix32);
            low -= Integer.rotateLeft(state, this.seed & 31) - (Integer.lowestOneBit(mix32) ^ low);
            int mix = (Integer.bitCount(state) ^ sum) + (sum + sum);
            // Three rounds; each sets low to next ^ (next − seed).
            for (int k = 0; k < 3; k++) {
                int next = low + (state + mix + mix * mix);
                low = next ^ next - this.seed;
            }
            acc = (state * low ^ (Integer.reverseBytes(mix32) ^ low)) + mix;
        }
        // The high word mixes rotated low with acc and state; the low word is low masked to 32
        // bits.
        return (long) (Integer.rotateLeft(low, 28) ^ acc ^ state) << 32 ^ low & 0xFFFF_FFFFL;
    }
}
