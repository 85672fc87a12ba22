/*
 * Turns strings, byte, int, long and double arrays, int matrices, string maps and int pairs into
 * seed-dependent results: single hashes, per-element transforms, weighted bucket counts, counted
 * key maps, running sums and text cut into pieces. Each method copies seed into a few local int
 * accumulators and walks a capped prefix of its input, reading some strings from last to first.
 * For each element it stirs the accumulators with shifts, rotations, multiplies and a branch
 * picked from a few state bits, then builds its result from them. The only state shared between
 * calls is the public seed field, which the methods read but never assign, so equal inputs give
 * equal results only while seed stays the same. Null inputs act as empty ones, and the gcd-style
 * methods run Euclid's loop on offset magnitudes before XORing in mixing terms.
 */
package app.hash59;

import hashing12.MixHasher2;

/**
 * Deterministic mixing routines over strings, numbers, arrays and maps.
 * Every routine caps its input to a fixed number of elements before mixing.
 */
public final class ChecksumMixer {

    public final long key = 19464507L;
    /**
     * Public and mutable. Every method reads it several times per call, so assigning a new value
     * changes every later result.
     */
    public int seed = 276326;

    /**
     * Cuts the first 64 chars into consecutive non-empty pieces in their original order. Each char
     * is folded into mix before the cut test, so where the cuts fall depends on both the text and
     * seed. Joining the pieces gives back that 64-char prefix, and null or "" yields an empty
     * array.
     */
    public String[] splitSegments(String input) {
        int state = seed;
        int inv = Integer.reverseBytes(state) ^ 0x1290247;
        int mix = 19464775;
        String txt = input != null ? input : "";
        // Chars past index 63 are ignored, so a 100-char input is split as if it held only its
        // first 64 chars.
        int len = Math.min(txt.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder acc = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = txt.charAt(i);
            for (int k = 0; k < 2; k++) {
                if (state + k > inv) {
                    state = state * inv - (seed + mix) * 637;
                    continue;
                }
                state ^= (state ^ seed) ^ (inv + state) * 7;
            }
            // Rotations use only the low five bits of the distance, so seed & 31 and seed give the
            // same rotation; the mask just makes the range 0..31 explicit.
            int mixed = state ^ Integer.rotateRight(mix, seed & 31);
            for (int k = 0; k < 2; k++) {
                int adj = (k & 1) == 0 ? (mixed + mixed) * 139 : mixed * mixed;
                inv += adj * mix + (Integer.lowestOneBit(mix) ^ mix);
            }
            // This is the only place the current char enters the mixing. It goes in through mix,
            // and state and inv pick it up in the next two assignments.
            mix -= (mix - ch) ^ (mixed + seed);
            inv += (inv >> (seed & 31)) - (inv ^ mix);
            state = mixed ^ (mix ^ mixed ^ inv + inv);
            // The char is appended before the cut test, so every piece holds at least one char. A
            // cut right after the last char leaves acc empty.
            acc.append(ch);

            // close the current segment when the mixed bits say so
            int bucket = state ^ Integer.rotateLeft(mix, 22) - inv;
            // Cuts when bits 1 and 2 of bucket are both clear. A bucket of 9 (binary 1001) cuts; a
            // bucket of 10 (binary 1010) does not.
            if ((bucket & 6) == 0) {
                out.add(acc.toString());
                acc = new StringBuilder();
            }
        }

        // Adds the unfinished tail. The length check keeps a trailing empty string out when the
        // last char already closed a piece.
        if (acc.length() > 0) {
            out.add(acc.toString());
        }
        // The result length equals the number of pieces collected.
        return out.toArray(new String[0]);
    }

    /**
     * Maps one int to another without loops. state, inv, prep, mix, rot and acc are derived in
     * sequence, then two low bits pick one of four adjustments. Finally an unsigned-shift
     * comparison decides how fold and tail are formed.
     */
    public int scramble(int x) {
        int state = x ^ seed;
        int inv = Integer.reverseBytes(state) ^ 0x129037b;
        int prep = 0x129037b ^ (inv ^ inv);
        int mix = inv ^ Integer.rotateRight(inv, inv & 31) + (Integer.highestOneBit(prep) ^ state);
        int rot = Integer.rotateLeft(state, mix & 31);
        int acc = prep + (Integer.bitCount(mix) ^ rot);
        // Because & binds tighter than ^, this is ((acc | mix) ^ (acc & 0x21a)) & 3, a value 0..3
        // that selects one of the branches below.
        int choice = ((acc | mix) ^ acc & 0x21a) & 3;
        if (choice == 0) {
            rot -= mix >>> (acc & 31);
        } else if (choice == 1) {
            rot ^= Integer.reverse(seed) ^ acc;
        } else if (choice == 2) {
            mix -= mix - mix ^ mix + acc;
        } else if (choice == 3) {
            acc ^= rot * acc + (mix + acc) * 677;
        } else {
            rot -= acc - mix;
        }
        int fold = acc ^ mix + rot;
        int tail;
        // fold is shifted right, unsigned, by its own low five bits before a signed comparison
        // with rot. For example, fold 0x80000001 shifts by 1 to 0x40000000.
        if (fold >>> (fold & 31) >= rot) {
            fold ^= fold >> (rot & 31);
            tail = mix + ((seed | mix) ^ mix & 0x96);
        } else {
            tail = mix ^ (fold ^ mix);
        }
        // Joins rot, fold rotated left by 8, and tail with XOR. No field besides seed is read, so
        // equal x and seed give an equal result.
        return rot ^ Integer.rotateLeft(fold, 8) ^ tail;
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes, so a 40-byte array gives 32
     * bytes and null gives an empty array. salt is XORed with seed to form the start state, so the
     * same data under two salts diverges from the first byte on.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        int midpoint = Integer.bitCount(state) ^ 0x1290298;
        int inv = 19464856;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            // Bytes are sign-extended. For example, (byte) 0xF0 becomes -16, so base & 31 is 16
            // and base enters the sums as a negative number.
            int base = data[i];
            int room = state + ((Integer.bitCount(seed) ^ state) + (inv + inv) * 129);
            // Shifts bind tighter than ^, so this is (midpoint >> (seed & 31)) ^ (midpoint >>>
            // (base & 31)). The signed and unsigned shifts differ only when midpoint is negative.
            inv = midpoint >> (seed & 31) ^ midpoint >>> (base & 31);
            state = (room + seed) * 625 ^ (inv ^ base);
            // XORs state with its byte-reversed self and masks the result to 0..3. That value
            // picks which of midpoint or state gets the extra update.
            int branch = (Integer.reverseBytes(state) ^ state) & 3;
            if (branch == 0) {
                midpoint += ((midpoint | base) ^ midpoint & 0x1f0) - (seed + midpoint) * 507;
            } else if (branch == 1) {
                state += midpoint >> (midpoint & 31);
            } else if (branch == 2) {
                midpoint -= Integer.rotateRight(inv, midpoint & 31) - ((base | inv) ^ inv & 0x122);
            } else if (branch == 3) {
                state = Integer.rotateRight(state, midpoint & 31);
            } else {
                midpoint += midpoint * state - ((state | inv) ^ state & 0x289);
            }
            // The cast keeps only the low 8 bits, so 0x1234 becomes 0x34. Precedence makes the
            // value (rotateLeft(inv, 20) - midpoint) ^ state.
            out[i] = (byte) (Integer.rotateLeft(inv, 20) - midpoint ^ state);
        }
        return out;
    }

    /**
     * Counts the first 32 keys under derived map keys. Each key is trimmed and given a hex suffix
     * taken from the mixing state at its position, so one string can be counted under different
     * keys at different positions. The LinkedHashMap keeps the order in which each derived key
     * first appeared.
     */
    public java.util.Map<String, Integer> countOccurrences(String[] keys) {
        int state = 19465152;
        int inv = Integer.reverse(seed) ^ 0x12903c0;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        java.util.Map<String, Integer> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String k = keys[i];
            // A null key feeds hash 0 into the mixing.
            int kh = k != null ? k.hashCode() : 0;
            int low = Integer.lowestOneBit(state) ^ state;
            for (int j = 0; j < 4; j++) {
                if (low - seed <= j) {
                    inv -= inv + kh + low * inv;
                } else {
                    state += state + state;
                }
            }
            int residue = state - inv - (inv - seed);
            int edge = residue - (residue ^ inv);
            int branch = state + seed & 3;
            if (branch == 0) {
                inv = inv + state - (state << (state & 31));
            } else if (branch == 1) {
                inv ^= edge * state - (edge - inv);
            } else if (branch == 2) {
                inv ^= inv - seed - ((inv | inv) ^ inv & 0x376);
            } else if (branch == 3) {
                edge ^= edge - seed + (seed + state) * 209;
            } else {
                state ^= (state >> (inv & 31)) + Integer.rotateRight(inv, seed & 31);
            }
            // Null entries count as "", and trimming makes " a" and "a" share the same base text.
            String k2 = keys[i] != null ? keys[i].trim() : "";
            // The masked value lies in 0..31, so toHexString adds one or two hex digits; 26 gives
            // "1a", turning "a" into "a1a". Because the suffix length varies, "a1" with suffix "a"
            // and "a" with suffix "1a" land on the same map key.
            k2 = k2 + Integer.toHexString((edge ^ Integer.rotateLeft(state, 22) - inv) & 31);
            Integer existing = m.get(k2);
            // The first sighting of a derived key stores 1, and each repeat adds 1.
            int next = (existing == null) ? 1 : existing + 1;
            m.put(k2, next);
        }
        return m;
    }

    /**
     * Spreads the first 64 chars, taken from last to first, over 12 counters. Each char adds a
     * weight of 1 to 4, so the counts sum to between len and 4 * len. Null or "" returns twelve
     * zeros.
     */
    public int[] bucketCounts(String value) {
        int state = seed;
        int inv = Integer.reverse(state) ^ 0x1290185;
        int mix = 19464581;
        String txt = value != null ? value : "";
        int len = Math.min(txt.length(), 64);
        int[] arr = new int[12];
        for (int i = 0; i < len; i++) {
            // Reads the capped prefix backwards. For "abc" the chars come as c, b, a; for a
            // 70-char string, index 63 comes first.
            char ch = txt.charAt(len - 1 - i);
            for (int k = 2; k > 0; k--) {
                if ((inv + inv) * 397 < (k - 1)) {
                    state += (inv + mix) * 487 + (inv ^ ch);
                } else {
                    mix = (mix >> (seed & 31)) - (mix + inv);
                }
            }
            inv = Integer.bitCount(seed) ^ (mix ^ seed) - (inv + mix) ^ mix + state ^ Integer.reverse(state);
            state += Integer.rotateLeft(state, seed & 31);
            for (int k = 0; k < 4; k++) {
                inv ^= inv ^ state;
            }
            int rot = Integer.rotateLeft(mix, 27);
            // Clearing the sign bit keeps the % non-negative. An all-ones value becomes
            // 2147483647, and 2147483647 % 12 is 7.
            int bucket = (rot + inv ^ state) & 0x7fffffff;
            // The weight is (inv & 3) + 1, from 1 to 4. For example, an inv whose low bits are
            // binary 10 adds 3.
            arr[bucket % 12] += (inv & 3) + 1;
        }
        return arr;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each into one long, skipping null rows. prefix, inv
     * and mix carry across rows, so moving a value to another cell changes the result.
     */
    public long cumulativeSums(int[][] matrix) {
        int prefix = seed;
        int inv = Integer.reverseBytes(prefix) ^ 0x129020c;
        int mix = 19464716;
        int outer = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < outer; r++) {
            int[] row = matrix[r];
            // Null rows leave the accumulators untouched, so a null row and an empty row give the
            // same hash.
            if (row == null) {
                continue;
            }
            // Rows may differ in length; each one is cut to 16 cells on its own.
            int inner = Math.min(row.length, 16);
            for (int cc = 0; cc < inner; cc++) {
                int cell = matrix[r][cc];
                if (((prefix | prefix) ^ prefix & 0x15c) > prefix) {
                    int wave = inv + (inv * inv + (prefix - cell));
                    inv = wave ^ (Integer.bitCount(cell) ^ wave);
                } else {
                    mix -= prefix * mix;
                }
                int fold = inv ^ (mix & 0x10e ^ (mix | seed));
                mix = fold * cell;
                int skew = prefix + ((prefix >>> (seed & 31)) - ((fold | fold) ^ fold & 0xb1));
                inv = fold - ((skew ^ skew) + Integer.rotateLeft(mix, cell & 31));
                prefix = skew + Integer.rotateLeft(inv, skew & 31);
            }
        }
        // Parses as ((long) (rotateLeft(mix, 25) + inv ^ prefix) << 32) ^ (mix & 0xffffffffL). The
        // high word holds the mixed value and the low word holds mix read as unsigned. The mask
        // stops a negative mix from sign-extending into the high word, so mix = -1 adds exactly
        // 0x00000000FFFFFFFFL.
        return (long) (Integer.rotateLeft(mix, 25) + inv ^ prefix) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes the first 32 longs into one long, folding each 64-bit value to 32 bits first. Null or
     * empty input returns the packed starting accumulators.
     */
    public long checksumMatrix(long[] mat) {
        int state = seed;
        int inv = Integer.reverse(state) ^ 0x1290275;
        int mix = 19464821;
        int count = mat == null ? 0 : Math.min(mat.length, 32);
        for (int i = 0; i < count; i++) {
            long v = mat[i];
            // XORs the high and low halves together. For example, 0x0000000100000002L folds to 1 ^
            // 2 = 3, and any value with equal halves folds to 0.
            int packed = (int) (v ^ (v >>> 32));
            int accum = mix + (state + seed);
            // pattern takes values 0..3 and picks which of state or inv is stirred in this round.
            int pattern = (accum ^ inv) & 3;
            if (pattern == 0) {
                state = (state ^ seed) + Integer.rotateLeft(inv, packed & 31);
            } else if (pattern == 1) {
                inv -= ((seed | inv) ^ inv & 0x3a8) - (state - inv);
            } else if (pattern == 2) {
                inv = (Integer.lowestOneBit(inv) ^ accum) + (inv - seed);
            } else if (pattern == 3) {
                state -= (inv | state) ^ inv & 0x1de ^ Integer.rotateLeft(accum, packed & 31);
            } else {
                state ^= state + accum;
            }
            int gate = inv ^ inv * state;
            int bias;
            // Only when state - seed equals accum does bias take the shift-and-square form. In
            // that case accum -= accum - seed leaves accum equal to seed.
            if (state - seed == accum) {
                bias = (state >> (packed & 31)) - state * state;
                accum -= accum - seed;
            } else {
                bias = state + ((Integer.lowestOneBit(packed) ^ accum) + Integer.rotateRight(accum, seed & 31));
            }
            inv = gate - ((gate ^ packed) - (gate >> (seed & 31)));
            // inv, state and mix are each rebuilt with packed this round, so every element affects
            // all three accumulators for the next one.
            state = accum + packed + bias;
            mix = inv + packed - (accum ^ Integer.bitCount(packed));
        }
        // Packs the result the same way as the other long results: the high word comes from the
        // mixed triple, and the low word is mix taken as unsigned.
        return (long) (Integer.rotateLeft(mix, 5) + inv ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Sorts the first 32 values into up to four lists keyed 0..3, storing each value XORed with
     * the current inv rather than the value itself. Keys appear in the order their first value
     * arrived. A slot that no value reached is absent from the map, not mapped to an empty list.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupByModulo(int[] values) {
        int state = seed;
        int inv = Integer.reverse(state) ^ 0x129023e;
        int mix = 19464766;
        int count = values == null ? 0 : Math.min(values.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> groups = new java.util.LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int val = values[i];
            // Runs twice, and val enters inv on both passes.
            for (int j = 2; j > 0; j--) {
                inv ^= inv * seed - state * val;
                mix ^= seed + state;
            }
            inv -= (mix + val) * 481;
            mix = mix - (mix * inv - (state << (inv & 31))) - (state << (seed & 31));
            state ^= seed + state;
            for (int j = 0; j < 3; j++) {
                if (state + mix >= mix) {
                    mix ^= state ^ val;
                } else {
                    state += (mix | state) ^ mix & 0x136;
                }
            }
            // Masking and then % 4 gives 0..3; a masked value of 14 goes to slot 2.
            int slot = ((Integer.rotateLeft(mix, 16) - inv ^ state) & 0x7fffffff) % 4;
            java.util.List<Integer> list = groups.get(slot);
            // Lists are created on first use, so every key present maps to a non-empty list.
            if (list == null) {
                list = new java.util.ArrayList<>();
                groups.put(slot, list);
            }
            // The stored number uses inv as updated for this element; val 5 with inv 3 is stored
            // as 6.
            list.add(val ^ inv);
        }
        return groups;
    }

    /**
     * Offsets |a| and |b| by bytes taken from seed-dependent mixing and runs Euclid's algorithm on
     * them. It then XORs the resulting gcd with further mixing terms, so the return value is not
     * the gcd itself.
     */
    public long gcdMix(int a, int b) {
        int state = a ^ b ^ seed;
        int align = Integer.reverseBytes(state) ^ 0x1290169;
        int bias = 19464553;
        // Three rounds update bias from itself and align before its low byte becomes cb's offset.
        for (int i = 3; i > 0; i--) {
            int pivot = bias >>> (bias & 31);
            bias = pivot - (Integer.rotateRight(pivot, state & 31) + pivot * align);
        }
        Integer.lowestOneBit(bias);
        int mixed = bias ^ bias ^ (Integer.reverseBytes(a) ^ state);
        int alt = (seed ^ mixed) + ((mixed | bias) ^ bias & 0x95);
        int sig = (state ^ (state + bias) * 389 - (alt ^ a)) + bias * alt;

        // Euclid's algorithm on the adjusted magnitudes
        long ca = Math.abs((long) a) + (sig & 255) + 1L;
        // Each offset is 1..256 on top of a non-negative magnitude, so cb starts at least 1 and %
        // never divides by zero. Widening to long before Math.abs keeps Integer.MIN_VALUE positive
        // at 2147483648. Starting from ca 13 and cb 19, the pairs run (19,13), (13,6), (6,1),
        // (1,0), leaving ca = 1.
        long cb = Math.abs((long) b) + (bias & 255) + 1L;
        while (cb != 0) {
            long temp = ca % cb;
            ca = cb;
            cb = temp;
        }
        // The int term is sig ^ (rotateLeft(bias, 23) - alt). It is sign-extended to long before
        // the XOR, so a negative term also sets the high 32 bits of the result.
        return ca ^ (sig ^ Integer.rotateLeft(bias, 23) - alt);
    }

    /**
     * Combines two ints and seed into one int. left is inv * a, and comparing mix with a constant
     * picks one of two formulas for right. delta, restored and right are then folded together.
     */
    public int mixPair(int a, int b) {
        int inv = b ^ a ^ seed;
        Integer.reverse(inv);
        int left = inv * a;
        int mix = inv ^ (left + inv) * 143;
        int right;
        if (19465360 != mix) {
            // shift is 0..31, taken from left's low bits, and controls both the arithmetic right
            // shift of the constant and the unsigned shift of left.
            int shift = left & 31;
            mix ^= 19465394 >> shift;
            right = 19465394 + ((left >>> shift) - ((0x12904b2 | left) ^ 2));
        } else {
            right = (Integer.reverseBytes(19465394) ^ mix) + (mix + 19465394) * 685;
        }
        int delta = mix - (mix + left + (left - a));
        int restored = a * left + (delta - right) ^ left ^ (right + delta) * 807 - (right - right);
        // Precedence gives delta ^ (rotateLeft(right, 6) - restored).
        return delta ^ Integer.rotateLeft(right, 6) - restored;
    }

    /**
     * Computes a candidate value for each of the first 32 elements and compares it with target.
     * The scan does not stop on a hit, so the result is the last matching index, or -1 when
     * nothing matches or arr is null or empty. A match at index 40 is never seen.
     */
    public int findMatch(int[] arr, int target) {
        int inv = seed ^ target;
        int state = Integer.reverse(inv) ^ 0x1290400;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < count; i++) {
            int val = arr[i];
            // state absorbs val before the comparison, so the candidate at index i depends on
            // every value up to i.
            state = state + seed - (19465216 + val) * 515;
            int bias = inv - (state + 19465216 + (seed + 19465216) * 177);
            for (int d = 0; d < 4; d++) {
                state -= seed | 0x1290400;
            }
            inv = bias >>> (val & 31);
            // The candidate is built from inv and state, not from val directly, so target
            // appearing in arr does not by itself produce a match.
            if ((Integer.rotateLeft(19465216, 14) ^ inv ^ state) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Copies src into a new LinkedHashMap whose keys are prefix + key + a hex code from the mixing
     * state. Null src gives an empty map and null prefix counts as "". Every entry is processed,
     * with no cap on the map size.
     */
    public java.util.Map<String, String> prefixKeys(java.util.Map<String, String> src, String prefix) {
        int state = seed;
        int inv = Integer.bitCount(state) ^ 0x1290200;
        int align = 19464704;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        String p = prefix != null ? prefix : "";
        // State carries from entry to entry, so each code depends on the entries before it in
        // src's iteration order. The same key and value can get a different code in a map that
        // iterates in a different order.
        for (java.util.Map.Entry<String, String> entry : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode always has an
            // object to work on.
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            Integer.rotateLeft(inv, kh & 31);
            for (int idx = 0; idx < 4; idx++) {
                align ^= state - inv - state * inv;
            }
            int delta = state - Integer.rotateRight(align, inv & 31);
            int edge = inv + (align + align) * 801;
            align ^= seed * edge - (Integer.lowestOneBit(delta) ^ edge);
            int next;
            if (((seed | align) ^ align & 0x5f) == align) {
                next = delta - ((edge + edge) * 455 ^ edge - edge);
                align = edge * kh;
            } else {
                next = delta + (align ^ edge);
            }
            state = next ^ ((edge | align) ^ align & 0x1a4 ^ ((kh | next) ^ next & 0x143));
            inv = align - state;
            String v = entry.getValue();
            // toHexString prints the int as unsigned, so -1 gives "ffffffff". Values go through
            // String.valueOf, so a null value is stored as "null". If two entries produce the same
            // new key, the later value wins and the key keeps its first position.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(align, 16) + inv ^ state), String.valueOf(v));
        }
        return out;
    }

    /**
     * Maps the first 32 ints to 32 derived ints; each output draws on state, inv and gate carried
     * over from all earlier elements. Null gives an empty array.
     */
    public int[] transformInts(int[] data) {
        int state = seed;
        int inv = Integer.reverseBytes(state) ^ 0x1290366;
        int gate = 19465062;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int val = data[i];
            int mixed = state ^ Integer.rotateRight(state, inv & 31);
            inv ^= mixed;
            // branch takes values 0..3 and picks whether inv or mixed is adjusted; among the
            // numbered branches, only 0 and 3 read val.
            int branch = (inv ^ mixed) & 3;
            if (branch == 0) {
                inv = (seed + mixed) * 603;
                inv -= (mixed | val) ^ mixed & 0x104;
            } else if (branch == 1) {
                inv -= seed + inv ^ Integer.rotateLeft(inv, inv & 31);
            } else if (branch == 2) {
                inv -= (inv + gate) * 481;
            } else if (branch == 3) {
                mixed += (inv | val) ^ inv & 0x36c;
            } else {
                mixed -= gate << (val & 31) ^ (Integer.reverseBytes(val) ^ mixed);
            }
            gate = (mixed + gate) * 839 + Integer.rotateLeft(gate, gate & 31);
            state = Integer.rotateLeft(inv, seed & 31) - (mixed + inv) * 825;
            // Compares the unsigned-shifted state with inv as signed ints. The true branch folds
            // val into state; the other branch shifts inv by val's low five bits into gate.
            if (state >>> (seed & 31) <= inv) {
                inv += Integer.rotateLeft(gate, inv & 31);
                state = (state ^ val) + Integer.rotateLeft(state, gate & 31);
            } else {
                gate = inv << (val & 31) ^ gate;
            }
            // Precedence gives (rotateLeft(gate, 7) + inv) ^ state.
            out[i] = Integer.rotateLeft(gate, 7) + inv ^ state;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor built from the low 32 bits of its IEEE 754
     * bit pattern and the carried state. Each output is arr[i] * f / d, with f in 1..128 and d at
     * least 1.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int inv = Integer.bitCount(state) ^ 0x1290230;
        int mix = 19464752;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The int cast keeps the low 32 bits of the bit pattern. 1.0 is 0x3FF0000000000000L,
            // so its bits value is 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int stirred = inv - (inv >>> (bits & 31) ^ state - seed);
            // mix changes only through this multiplication. Once an element with zero low bits,
            // such as 1.0, appears, mix stays 0 for every later element.
            mix *= bits;
            for (int col = 0; col < 4; col++) {
                if (((mix | col) ^ mix & 0x30b) < col) {
                    state = Integer.rotateLeft(stirred, seed & 31) + Integer.rotateRight(mix, seed & 31);
                } else {
                    stirred ^= (mix + state) * 945 - mix * stirred;
                }
            }
            inv = mix + state;
            // The mask gives 0..127, so the multiplier is 1..128. Casting inv to double before
            // Math.abs keeps Integer.MIN_VALUE positive and the divisor at least 1. With mask 3
            // and inv -4, the element becomes arr[i] * 4 / 5. NaN stays NaN and 0.0 stays 0.0.
            out[i] = arr[i] * (((Integer.rotateLeft(mix, 11) + inv ^ state) & 0x7f) + 1.0) / (Math.abs((double) inv) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars under a salt. salt and seed are XORed into the start state, so the
     * same string under two salts starts from different states.
     */
    public int hashString(String s, int salt) {
        int state = salt ^ seed;
        int inv = Integer.reverseBytes(state) ^ 0x1290421;
        String sv = s != null ? s : "";
        int count = Math.min(sv.length(), 64);
        for (int i = 0; i < count; i++) {
            char ch = sv.charAt(i);
            int shift = inv & 31;
            // ch & 31 picks the unsigned shift of inv, so chars 32 apart, such as 'A' (65) and 'a'
            // (97), give the same shift here. Elsewhere ch enters only through reverseBytes in
            // rule 2.
            int ret = Integer.rotateLeft(state, shift) + (inv >>> (ch & 31));
            // Subtraction binds tighter than &, so rule is (ret - inv) & 3. Rule 3 matches no
            // branch and leaves inv unchanged.
            int rule = ret - inv & 3;
            if (rule == 0) {
                inv -= (seed + 19465249) * 763;
            } else if (rule == 1) {
                inv = 19465249 << shift;
            } else if (rule == 2) {
                inv ^= (Integer.reverseBytes(ch) ^ ret) - ((ret + inv) * 241);
            }
            // state is rebuilt from inv alone, so the previous state reaches the next char only
            // through ret.
            state = (inv - 19465249 + inv) * 241 ^ inv + 19465249;
        }
        return Integer.rotateLeft(19465249, 18) ^ state ^ inv;
    }

    /**
     * Spreads the first 64 chars over seven counters, each char adding a weight of 1 to 4. Null
     * gives seven zeros.
     */
    public int[] histogramString(String s) {
        int state = seed;
        int inv = Integer.reverseBytes(state) ^ 0x12903bc;
        int mix = 19465148;
        String sv = s != null ? s : "";
        int count = Math.min(sv.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < count; i++) {
            char ch = sv.charAt(i);
            int m = state ^ inv - ch - (state + state) * 397;
            mix += (inv | mix) ^ inv & 0xb;
            for (int k = 0; k < 3; k++) {
                if (inv + m < mix) {
                    inv += mix - seed ^ inv - mix;
                } else {
                    inv ^= (inv ^ m) - (inv ^ mix);
                }
            }
            state = m + (m - inv);
            int next = inv ^ (Integer.lowestOneBit(ch) ^ state) - (Integer.lowestOneBit(seed) ^ inv);
            for (int k = 0; k < 2; k++) {
                mix ^= mix << (state & 31) ^ (seed + mix) * 467;
            }
            inv = next - (seed + state - (mix + mix));
            // Clears the sign bit and then takes % 7. A masked value of 20 goes to counter 6 and
            // gets (inv & 3) + 1 added.
            buckets[((Integer.rotateLeft(mix, 11) - inv ^ state) & 0x7fffffff) % 7] += (inv & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds the first 64 chars, read from last to first, into one int under a salt; for "ab" the
     * order is b, then a.
     */
    public int foldString(String s, int salt) {
        int state = salt ^ seed;
        int inv = Integer.reverseBytes(state) ^ 0x12903e8;
        int mix = 19465192;
        String sv = s != null ? s : "";
        int count = Math.min(sv.length(), 64);
        for (int i = 0; i < count; i++) {
            char ch = sv.charAt(count - 1 - i);
            // A fresh four-entry array per char holds terms derived from state, mix and ch, which
            // the inner loop folds into inv in index order.
            int[] triple = new int[4];
            triple[0] = state + ch;
            triple[1] = ((state | mix) ^ state & 236);
            triple[2] = mix + state;
            triple[3] = ch + state;
            for (int k = 0; k < 4; k++) {
                inv = inv - inv ^ (triple[k] + mix) * 33;
            }
            state = inv + inv;
            mix = mix - ((seed | state) ^ state & 0x388) - state * 509;
        }
        // The result is state ^ (rotateLeft(mix, 28) - inv).
        int rot = Integer.rotateLeft(mix, 28);
        rot = rot - inv;
        return state ^ rot;
    }

    /**
     * Counts the first 32 strings under derived keys. A null counts as "", and each text is
     * trimmed and given a one- or two-hex-digit suffix from the state at its position. The
     * LinkedHashMap keeps first-appearance order.
     */
    public java.util.Map<String, Integer> countTrimmed(String[] arr) {
        int state = seed;
        int inv = Integer.bitCount(state) ^ 0x12901b4;
        int chunk = 19464628;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        java.util.Map<String, Integer> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String t = arr[i];
            // A null string mixes in hash 0.
            int th = t == null ? 0 : t.hashCode();
            for (int k = 0; k < 3; k++) {
                int step = state + ((Integer.lowestOneBit(th) ^ chunk) + chunk * inv);
                state = step + (seed + step ^ (inv ^ seed));
            }
            int rot = Integer.rotateLeft(inv, inv & 31);
            int fold = chunk ^ rot - (inv ^ seed);
            chunk = fold ^ (inv + seed ^ fold * seed);
            state += inv ^ seed;
            String cut = t != null ? t.trim() : "";
            // The suffix is a value from 0 to 1f in hex. " x " at a position whose masked value is
            // 5 is counted under "x5".
            String k2 = cut + Integer.toHexString((Integer.rotateLeft(chunk, 23) - inv ^ state) & 31);
            Integer existing = m.get(k2);
            // Each repeat of the same derived key raises its count by one.
            int next = (existing == null) ? 1 : existing + 1;
            m.put(k2, next);
        }
        return m;
    }

    /**
     * Returns running totals: out[i] holds the negated sum of the packed longs derived for
     * elements 0..i, so out[0] is minus the first packed value. Null gives an empty array.
     */
    public long[] prefixDeltas(int[] data) {
        int state = seed;
        int inv = Integer.reverseBytes(state) ^ 0x1290362;
        int mix = 19465058;
        int count = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[count];
        long total = 0;
        for (int i = 0; i < count; i++) {
            int val = data[i];
            int base = state - inv - (state << (state & 31));
            int g = base ^ ((state | base) ^ state & 0xb) - (mix - val);
            mix -= (g >>> (mix & 31)) - ((g | state) ^ g & 0x27a);
            // This is a signed comparison, so any negative g ^ mix also takes this branch.
            if ((g ^ mix) < 21) {
                g ^= state >>> (seed & 31);
                mix ^= (mix + g) * 115 - (g ^ val);
            } else {
                state = state >> (val & 31) ^ g - g;
            }
            inv = g - (val + state - (mix ^ mix));
            // Parses as total -= ((long) hi << 32) ^ (mix & 0xffffffffL). Long subtraction wraps
            // on overflow instead of failing.
            total -= (long) (Integer.rotateLeft(mix, 15) - inv ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read from last to first, into non-empty pieces. Each piece holds
     * its chars in reversed order, so for "abc" the pieces joined give "cba". Null or "" gives an
     * empty array.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int inv = Integer.reverse(state) ^ 0x1290459;
        int alt = 19465305;
        String sv = s != null ? s : "";
        int count = Math.min(sv.length(), 64);
        java.util.List<String> list = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = sv.charAt(count - 1 - i);
            for (int k = 1; k > 0; k--) {
                alt += state - state;
                inv = inv + alt ^ (Integer.highestOneBit(inv) ^ inv);
            }
            int step = state + (inv >>> (inv & 31));
            int mixed = inv ^ ((alt | alt) ^ alt & 0x35b);
            alt ^= step - seed + (mixed >>> (step & 31));
            inv = mixed - (Integer.highestOneBit(alt) ^ alt ^ alt * step);
            state = step + (step >> (alt & 31));
            // The char is appended before the cut test, so pieces are never empty.
            cur.append(ch);
            // Cuts when bits 1 and 2 are both clear. A value ending in binary 001 cuts; one ending
            // in 010 does not.
            if (((Integer.rotateLeft(alt, 4) - inv ^ state) & 6) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the last partial piece unless it is empty.
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        return list.toArray(new String[0]);
    }

    /**
     * Computes a candidate per element from the carried fold, inv and mul and compares it with
     * target. Every hit overwrites found, so the last matching index of the first 32 wins, and -1
     * means no match.
     */
    public int findLastMatch(int[] arr, int target) {
        int inv = seed ^ target;
        int fold = Integer.reverseBytes(inv) ^ 0x12902c8;
        int mul = 19464904;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            fold += Integer.highestOneBit(mul) ^ mul;
            int next = mul ^ (seed ^ mul) - (inv + mul);
            for (int k = 0; k < 4; k++) {
                if ((inv + fold) != k) {
                    inv ^= Integer.lowestOneBit(seed);
                } else {
                    fold += fold ^ fold;
                }
            }
            // mul carries the round's result into the next element, so each candidate depends on
            // how many elements came before it.
            mul = next + (inv ^ fold);
            int pack = Integer.rotateLeft(mul, 27) ^ inv ^ fold;
            if (pack == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps the first 32 ints to derived ints. gate, state and inv carry over, so each output
     * depends on all earlier inputs.
     */
    public int[] deriveInts(int[] arr) {
        int state = seed;
        int inv = Integer.reverseBytes(state) ^ 0x12903ad;
        int gate = 19465133;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int val = arr[i];
            int choice = gate + gate & 3;
            if (choice == 0) {
                gate -= Integer.bitCount(inv) ^ inv;
            } else if (choice == 1) {
                state -= (inv ^ state) + (state + val) * 445;
            } else if (choice == 2) {
                state += ((gate | seed) ^ gate & 0x31c) + (Integer.reverseBytes(seed) ^ inv);
            } else {
                gate ^= seed ^ state;
            }
            // When the product differs from 1, val is added to inv and the sum is rotated by val's
            // low five bits; val 33 rotates by 1.
            if ((seed + inv) * 439 != 1) {
                inv = Integer.rotateLeft(inv + val, val & 31) + (state ^ gate);
            } else {
                state ^= Integer.reverseBytes(gate) ^ state;
            }
            int residue = state - seed ^ gate;
            int spread = residue * seed ^ (seed + residue) * 93;
            int folded = spread + Integer.rotateLeft(inv, spread & 31);
            gate = residue + inv * inv;
            state = folded ^ folded + folded;
            // Precedence gives (rotateLeft(gate, 15) + inv) ^ state.
            out[i] = Integer.rotateLeft(gate, 15) + inv ^ state;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under trimmed-text-plus-hex-suffix keys. The suffix comes from
     * mix, inv and state after this item's hash has been mixed in.
     */
    public java.util.Map<String, Integer> countKeyHashes(String[] items) {
        int state = seed;
        int inv = Integer.reverse(state) ^ 0x12903e7;
        int mix = 19465191;
        int count = items == null ? 0 : Math.min(items.length, 32);
        java.util.Map<String, Integer> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String key = items[i];
            // A null item contributes hash 0 and later counts as "".
            int kh = key == null ? 0 : key.hashCode();
            state += ((state | kh) ^ state & 0x14d) + (inv >>> (mix & 31));
            inv -= (mix | seed) ^ mix & 0x322;
            int acc = mix + (seed ^ mix);
            Integer.bitCount(acc);
            Integer.reverseBytes(acc);
            int shift = inv & 31;
            Integer.rotateLeft(acc, shift);
            for (int j = 0; j < 3; j++) {
                acc ^= seed * inv;
            }
            for (int j = 3; j > 0; j--) {
                int term;
                // Compares state, shifted right unsigned by 2, then 1, then 0, with acc. On
                // equality, acc is reset to inv and a masked inv is folded in instead of the
                // rotation.
                if (state >>> ((j - 1) & 31) == acc) {
                    acc = inv | inv;
                    term = inv & 0x249;
                } else {
                    term = Integer.rotateLeft(acc, shift);
                }
                acc ^= term;
            }
            mix = acc + (kh + acc ^ state + state);
            String k2 = key != null ? key.trim() : "";
            // The suffix ranges over 0..1f, giving one or two hex digits.
            k2 = k2 + Integer.toHexString((Integer.rotateLeft(mix, 21) + inv ^ state) & 31);
            Integer existing = map.get(k2);
            int next = (existing == null) ? 1 : existing + 1;
            map.put(k2, next);
        }
        return map;
    }

    /**
     * Hashes the first 64 chars under a salt. Each char sets state to inv * ch + ch + inv, which
     * feeds the next char's inv and align.
     */
    public int mixString(String s, int salt) {
        int state = salt ^ seed;
        int inv = Integer.reverse(state) ^ 0x1290254;
        int align = 19464788;
        String sv = s != null ? s : "";
        int count = Math.min(sv.length(), 64);
        for (int i = 0; i < count; i++) {
            char ch = sv.charAt(i);
            inv = (inv ^ (state ^ state) + (align ^ align))
                    - ((state + seed) * 893 - Integer.rotateRight(align, seed & 31));
            align = (align ^ ((state | inv) ^ state & 0x1f3)) - state * inv;
            state = inv * ch + (ch + inv);
        }
        // Precedence gives (rotateLeft(align, 11) + inv) ^ state.
        return Integer.rotateLeft(align, 11) + inv ^ state;
    }

    /**
     * Generates min(64, max(0, count)) longs, so a negative count gives an empty list and 100
     * gives 64. count is also XORed into the start state, so the lists for count 3 and count 4
     * need not share their first elements.
     */
    public java.util.List<Long> listLongs(int count) {
        int state = seed ^ count;
        int alt = Integer.reverse(state) ^ 0x12902c8;
        int mix = 19464904;
        java.util.List<Long> out = new java.util.ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // s holds state's low five bits and serves as both a rotation and a shift distance.
            int s = state & 31;
            int step = alt - (state + state - Integer.rotateRight(alt, s));
            int[] terms = new int[2];
            terms[0] = step ^ mix;
            terms[1] = mix << s;
            for (int k = 0; k < 2; k++) {
                mix += state << (step & 31) ^ (Integer.bitCount(terms[k]) ^ state);
            }
            state = (step | step) ^ step & 0x26e;
            alt = step + (Integer.rotateLeft(mix, step & 31) - step * state);
            for (int k = 3; k > 0; k--) {
                if ((Integer.reverse(k) ^ state) == k) {
                    mix -= state + alt;
                } else {
                    alt -= seed * mix ^ mix - mix;
                }
            }
            // The high word comes from the mixed triple; the next line XORs in mix as an unsigned
            // low word.
            long piece = (long) (Integer.rotateLeft(mix, 30) + alt ^ state) << 32;
            piece ^= (mix & 4294967295L);
            out.add(piece);
        }
        return out;
    }

    /**
     * Returns running sums of packed longs derived from the first 32 ints. out[i] is the sum for
     * elements 0..i, wrapping on long overflow.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        int inv = Integer.bitCount(state) ^ 0x1290289;
        int align = 19464841;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[count];
        long acc = 0;
        for (int i = 0; i < count; i++) {
            int val = arr[i];
            int fold = Integer.bitCount(state) ^ inv;
            state = fold - ((fold >> (align & 31)) - fold * val);
            int shifted = align - ((inv >>> (seed & 31)) - (Integer.reverse(val) ^ state));
            align = shifted ^ seed ^ state >>> (seed & 31);
            // Rotates align by state's low bits and keeps two bits, which pick one of four
            // updates.
            int bx = Integer.rotateRight(align, state & 31) & 3;
            if (bx == 0) {
                state ^= state + state - align * state;
            } else if (bx == 1) {
                state -= (align + align) * 855 ^ (align + state) * 561;
            } else if (bx == 2) {
                align = align + inv + ((seed | inv) ^ inv & 0x18c);
            } else if (bx == 3) {
                state ^= val * state ^ Integer.rotateLeft(state, align & 31);
            } else {
                state ^= Integer.rotateLeft(align, inv & 31);
            }
            // Parses as acc += ((long) hi << 32) ^ (align & 0xffffffffL).
            acc += (long) (Integer.rotateLeft(align, 22) - inv ^ state) << 32 ^ align & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Builds mix, acc and tail from a, b and seed, then adds their low bytes plus one to |a| and
     * |b|. It runs Euclid's loop on those and XORs the gcd with further mixing.
     */
    public long gcdLong(int a, int b) {
        int state = a ^ b ^ seed;
        int inv = Integer.reverseBytes(state) ^ 0x12903de;
        int mix = state + (Integer.rotateLeft(19465182, seed & 31) ^ (state ^ a));
        int diff = inv - (mix + inv);
        int base = -75695040 + diff;
        int acc = diff - ((base + base) * 193 + (Integer.highestOneBit(a) ^ base));
        // Parses as (base << (mix & 31)) & 3, giving 0..3. Any shift of 2 or more makes it 0, and
        // 2 and 3 both take the last branch.
        int seg = base << (mix & 31) & 3;
        if (seg == 0) {
            acc ^= acc >> (seed & 31);
        } else if (seg == 1) {
            acc = mix - acc;
        } else {
            mix = (mix ^ Integer.reverseBytes(acc)) + ((base | mix) ^ base & 0xdc);
        }
        int[] terms = {Integer.rotateLeft(acc, a & 31), (base | mix) ^ base & 0x389};
        for (int i = 0; i < 2; i++) {
            mix ^= (terms[i] | mix) ^ mix & 0x3ae;
        }
        int tail = base ^ (Integer.reverse(mix) ^ acc);
        // Euclid's algorithm on the adjusted magnitudes
        long x = Math.abs((long) a) + (mix & 255) + 1;
        // Both operands are at least 1, so % never sees zero. Starting from x 7 and y 21, the
        // pairs run (21,7), (7,0) and end with 7.
        long y = Math.abs((long) b) + (tail & 255) + 1;
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int term mix ^ (rotateLeft(tail, 16) + acc) is sign-extended to long before the XOR.
        x ^= (mix ^ Integer.rotateLeft(tail, 16) + acc);
        return x;
    }

    /**
     * Compares a candidate computed for each element with target. There is no early exit, so the
     * last matching index among the first 32 is returned, and -1 when none match.
     */
    public int findFirstMatch(int[] vals, int target) {
        int inv = seed ^ target;
        int state = Integer.bitCount(inv) ^ 0x12901af;
        int align = 19464623;
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        int out = -1;
        for (int i = 0; i < count; i++) {
            int val = vals[i];
            state *= inv;
            align ^= Integer.rotateRight(state, inv & 31);
            int loop = 0;
            while (loop < 3) {
                inv ^= inv - state + (inv ^ inv);
                loop++;
            }
            inv += seed ^ inv ^ ((inv | align) ^ inv & 0x1f1);
            // Precedence gives (rotateLeft(align, 6) + state) ^ inv.
            int bucket = Integer.rotateLeft(align, 6) + state ^ inv;
            if (bucket == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Spreads the first 64 chars, in order, over 13 counters with weights of 1 to 4.
     */
    public int[] histogramChars(String s) {
        int state = seed;
        int inv = Integer.reverseBytes(state) ^ 0x1290315;
        int alt = 19464981;
        String sv = s != null ? s : "";
        int count = Math.min(sv.length(), 64);
        int[] arr = new int[13];
        for (int i = 0; i < count; i++) {
            char ch = sv.charAt(i);
            int lead = alt - Integer.rotateLeft(state, ch & 31);
            alt = lead ^ (lead ^ ch) - (lead >>> (inv & 31));
            // The test is true exactly when state is non-zero, so the else branch runs only while
            // state is 0.
            if ((state ^ alt) != alt) {
                int step = inv + Integer.rotateLeft(inv, state & 31);
                inv = step ^ (Integer.reverse(step) ^ state);
            } else {
                state += seed * alt - (Integer.reverse(ch) ^ inv);
            }
            inv ^= alt * seed - Integer.rotateRight(alt, seed & 31);
            // The masked value % 13 picks the counter; a masked 27 goes to counter 1.
            arr[((Integer.rotateLeft(alt, 18) ^ state ^ inv) & 0x7fffffff) % 13] += (inv & 3) + 1;
        }
        return arr;
    }

    /**
     * Compares a candidate computed for each of the first 32 values with needle and keeps the last
     * matching index, or -1 when none match. The candidate depends on every value up to that
     * index.
     */
    public int searchMatch(int[] values, int needle) {
        int state = seed ^ needle;
        int inv = Integer.bitCount(state) ^ 0x1290452;
        int align = 19465298;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int m = 3;
            while (m > 0) {
                int step = state - Integer.rotateRight(inv, align & 31);
                state = step + (align ^ align ^ (inv + step) * 747);
                m--;
            }
            inv = state + inv + (align + v) ^ inv;
            state = align * v - (inv + v) * 947 ^ v ^ (inv + inv) * 987;
            for (int j = 0; j < 4; j++) {
                // Compares the signed product with the loop index 0..3; overflowed negative
                // products take the branch that adjusts align.
                if (align * state >= j) {
                    inv -= Integer.rotateRight(state, inv & 31);
                } else {
                    align -= (seed | inv) ^ inv & 0x2f1;
                }
            }
            // Precedence gives (rotateLeft(align, 5) + inv) ^ state.
            if ((Integer.rotateLeft(align, 5) + inv ^ state) == needle) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Offsets |a| and |b| by the low bytes of sa and sb plus one and runs Euclid's loop. It
     * returns the gcd XORed with sa, rotated sb and inv.
     */
    public long gcdLongMix(int a, int b) {
        int state = a ^ b ^ seed;
        int inv = Integer.reverse(state) ^ 0x1290508;
        int r = 19465480;
        int sel = state + (19465480 + inv);
        int branch = 19465480 * sel & 3;
        if (branch == 0) {
            r = Integer.rotateLeft(19465480, inv & 31) - 688195584;
        } else if (branch == 1) {
            sel += sel >>> (seed & 31) ^ (0x1290508 | inv);
        } else if (branch == 2) {
            r = 0x1290508 ^ (sel >>> (seed & 31) ^ (sel ^ a));
        } else {
            sel ^= seed * 19465480;
        }
        int sa = sel - ((inv | inv) ^ inv & 0xe5) ^ (r ^ r);
        int sb = r + (inv ^ r ^ ((seed | sa) ^ sa & 0x371));
        // Euclid's algorithm on the adjusted magnitudes
        long q1 = Math.abs((long) a) + (sa & 255) + 1;
        // Offsets of 1..256 keep both operands at least 1 before the loop.
        long q2 = Math.abs((long) b) + (sb & 255) + 1;
        while (q2 != 0) {
            long tmp = q1 % q2;
            q1 = q2;
            q2 = tmp;
        }
        // The int term is sign-extended to long before the XOR, so a negative term sets the high
        // 32 bits.
        return q1 ^ (sa ^ Integer.rotateLeft(sb, 18) ^ inv);
    }

    /**
     * Produces one output char per input char for the first 64 chars. Input chars affect the state
     * only through the branch that adds ch * sum; otherwise each output char depends only on its
     * position and seed.
     */
    public String scrambleText(String txt) {
        int state = seed;
        int inv = Integer.reverseBytes(state) ^ 0x129034f;
        int base = 19465039;
        String s = txt != null ? txt : "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < limit; k++) {
            char ch = s.charAt(k);
            for (int t = 3; t > 0; t--) {
                base += state * base;
                inv -= state - base;
            }
            int sum = base + (inv + base);
            // A positive rotated state takes the first branch; zero or a negative value sends
            // control to the branch that mixes in ch.
            if (Integer.rotateLeft(state, inv & 31) >= 1) {
                int shifted = inv + seed;
                inv = shifted ^ (shifted + shifted) * 201 + (shifted >>> (seed & 31));
            } else {
                state += ch * sum + (sum + state);
            }
            inv ^= Integer.rotateRight(state, seed & 31);
            // base is replaced, not accumulated, so the three-round loop for the next char starts
            // from state * inv.
            base = state * inv;
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(base, 2) + inv ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one byte per input byte for the first 32 bytes, under a salt XORed with seed.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        int xor = Integer.reverseBytes(state) ^ 0x12902d3;
        int mul = 19464915;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int k = 0; k < count; k++) {
            byte b = data[k];
            for (int g = 0; g < 2; g++) {
                // b is sign-extended, so b & 31 for (byte) -1 is 31.
                int step = state ^ (Integer.rotateLeft(mul, b & 31) ^ (seed + xor) * 479);
                // step is shifted left by its own low five bits; a step ending in binary 00011 is
                // shifted by 3.
                state = step << (step & 31);
            }
            int sum = state + xor;
            mul += Integer.rotateRight(mul, xor & 31) + sum;
            int tail = state - (sum * 451 + (Integer.bitCount(state) ^ xor));
            int cond = ((mul | xor) ^ mul & 0x3d0) & 3;
            if (cond == 0) {
                Integer.lowestOneBit(b);
            } else if (cond == 1) {
                xor += Integer.rotateLeft(mul, tail & 31) + (tail ^ mul);
            } else if (cond == 2) {
                mul = tail & 0x347 ^ (tail | xor) ^ ((xor | b) ^ xor & 0x26b);
            } else {
                mul -= xor - xor;
            }
            state = xor + xor + ((seed | mul) ^ mul & 0x22c);
            // The cast keeps the low 8 bits of rotateLeft(mul, 7) ^ state ^ xor.
            out[k] = (byte) (Integer.rotateLeft(mul, 7) ^ state ^ xor);
        }
        return out;
    }

    /**
     * Spreads the first 64 chars of a string over four counters, each char adding a weight of 1 to
     * 4.
     */
    public int[] histogramInts(String s) {
        int state = seed;
        int inv = Integer.bitCount(state) ^ 0x1290403;
        int align = 19465219;
        String sv = s != null ? s : "";
        int count = Math.min(sv.length(), 64);
        int[] arr = new int[4];
        for (int i = 0; i < count; i++) {
            char ch = sv.charAt(i);
            state += Integer.rotateRight(inv, state & 31) + state * ch;
            int choice = (align + inv) * 399 & 3;
            if (choice == 0) {
                align = (align | inv) ^ inv & 0x18c;
            } else if (choice == 1) {
                align -= ((align | ch) ^ align & 0x30f) + (align << (state & 31));
            } else if (choice == 2) {
                inv = state >>> (seed & 31);
            } else {
                align += state - inv - Integer.rotateLeft(inv, inv & 31);
            }
            int lead = align + (inv + ch);
            int noise = inv ^ state * state;
            for (int k = 0; k < 2; k++) {
                state ^= lead ^ noise ^ lead - state;
                noise += (noise + k) * 27;
            }
            align = noise - lead ^ state >> (seed & 31);
            inv = noise ^ ch * align;
            // Clears the sign bit and then takes % 4; a masked value of 6 goes to counter 2.
            int buckets = ((Integer.rotateLeft(align, 13) + inv ^ state) & 0x7fffffff) % 4;
            arr[buckets] += ((inv & 3) + 1);
        }
        return arr;
    }

    /**
     * Starts from the value a fresh MixHasher2 returns from mixInt(x), creating a new instance on
     * each call, then mixes that value with seed.
     */
    public int scrambleValue(int x) {
        int state = new MixHasher2().mixInt(x);
        int dep = seed ^ state;
        Integer.reverse(dep);
        if (dep >> (state & 31) < 24) {
            int spread = (dep + dep) * 385 ^ ((dep | dep) ^ dep & 0x1b9);
            dep = spread ^ spread - 19464536;
        }
        int base = (Integer.reverse(seed) ^ 0x1290158) + (state ^ 0x1290158);
        int mixed = base + (dep + dep) * 591;
        // The two left rotations add up: rotating by n and then by 26 equals one rotation by (n +
        // 26) mod 32, so n 10 gives 4. Here n is (dep + base) & 31.
        return Integer.rotateLeft(Integer.rotateLeft(mixed, dep + base & 31), 26) ^ dep ^ mixed;
    }

    /**
     * Produces one byte per input byte for the first 32 bytes, starting from key XORed with seed.
     * noise and mul carry from byte to byte.
     */
    public byte[] mixBytesKeyed(byte[] data, int key) {
        int noise = key ^ seed;
        int code = Integer.bitCount(noise) ^ 0x1290217;
        int mul = 19464727;
        byte[] output;
        int iterations;
        if (data == null) {
            iterations = 0;
        } else {
            iterations = Math.min(data.length, 32);
        }
        output = new byte[iterations];
        int index = 0;
        while (index < iterations) {
            // Only reached when iterations is positive, which needs a non-null data.
            byte value = data[index];
            int mix = noise + (mul + code);
            mul -= (mix | code) ^ mix & 0x3e2;
            for (int i = 4; i > 0; i--) {
                if (Integer.rotateLeft(mul, i & 31) != code) {
                    mix ^= seed;
                } else {
                    mul >>>= mul & 31;
                }
            }
            int[] terms = {value + mix, (seed | mul) ^ mul & 0x25e};
            for (int j = 0; j < 2; j++) {
                mul += terms[j] * mul - ((mix | mix) ^ mix & 0x11a);
            }
            noise = mix ^ ((code | mul) ^ code & 0x3dc);
            // The cast keeps the low 8 bits of (rotateLeft(mul, 23) - code) ^ noise.
            output[index] = (byte) (Integer.rotateLeft(mul, 23) - code ^ noise);
            index++;
        }
        return output;
    }

    /**
     * Derives one int per input for the first 32 values and returns those derived ints sorted, not
     * the inputs themselves. Null gives an empty array.
     */
    public int[] sortInts(int[] vals, boolean desc) {
        int state = seed;
        int check = Integer.reverse(state) ^ 0x1290462;
        int meta = 19465314;
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        int[] arr = new int[count];
        for (int i = 0; i < count; i++) {
            int val = vals[i];
            // state -= state - seed resets state to seed for every element, so only check and meta
            // carry information between elements.
            state -= state - seed;
            for (int k = 4; k > 0; k--) {
                check += meta - seed - (meta + check) * 363;
                state += state ^ meta;
            }
            int mixed = check - (((state | meta) ^ state & 0x51) - (meta - state)) + (state - val - val * meta);
            check = mixed ^ mixed + state;
            meta ^= Integer.rotateLeft(state, seed & 31);
            arr[i] = Integer.rotateLeft(meta, 7) + check ^ state;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < count; i++) {
            int key = arr[i];
            int j = i - 1;
            // The strict comparison leaves equal values in their original order. [3, 1, 2] becomes
            // [1, 2, 3] when desc is false and [3, 2, 1] when it is true.
            while (j >= 0 && (desc ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            // key lands just after the last element it did not pass.
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Maps one int to another. val is fixed before the loop, and the three loop rounds can change
     * only base and inv.
     */
    public int rotateValue(int x) {
        int state = seed ^ x;
        int inv = (Integer.reverseBytes(state)) ^ 0x1290331;
        int base = 19465009 - ((0x1290331 | x) ^ 0x101);
        int val = inv * inv ^ ((19465009 + x) * 871 - (state - (state + x) * 137) * inv) * base;
        for (int i = 3; i > 0; i--) {
            if ((base + i) * 325 == i) {
                base += Integer.reverse(x) ^ base;
            } else {
                inv = base >>> (seed & 31);
            }
        }
        // Precedence gives (rotateLeft(base, 19) - inv) ^ (val + val * val).
        return Integer.rotateLeft(base, 19) - inv ^ val + val * val;
    }

    /**
     * Derives spread and base from a, b and seed, adds their low bytes plus one to |a| and |b|,
     * and runs Euclid's loop. It returns that gcd XORed with more mixing.
     */
    public long pairLongs(int a, int b) {
        int[] arr = new int[3];
        int state = a ^ b ^ seed;
        int inv = Integer.reverse(state) ^ 0x1290326;
        int align = 19464998;
        arr[0] = 19464998 * inv;
        arr[1] = state >>> (a & 31);
        arr[2] = Integer.rotateRight(inv, inv & 31);
        for (int i = 0; i < 3; i++) {
            align -= (arr[i] + align) * 173;
        }
        int mix = align ^ inv ^ Integer.rotateLeft(inv, seed & 31);
        for (int k = 1; k > 0; k--) {
            if ((Integer.bitCount(seed) ^ state) < mix) {
                mix += state + inv;
            } else {
                state += (state >> (state & 31));
            }
        }
        int base = mix + (inv + mix);
        int spread = inv * base;

        // Euclid's algorithm on the adjusted magnitudes
        long q1 = Math.abs((long) a) + (spread & 255) + 1;
        // Both operands start at 1 or more, so the loop's % never divides by zero.
        long q2 = Math.abs((long) b) + (base & 255) + 1;
        while (q2 != 0) {
            long tmp = q1 % q2;
            q1 = q2;
            q2 = tmp;
        }
        // The int term spread ^ (rotateLeft(base, 29) - inv) is sign-extended to long before the
        // XOR.
        return q1 ^ (spread ^ Integer.rotateLeft(base, 29) - inv);
    }

    /**
     * Splits the first 64 chars, read from last to first, into non-empty pieces that each hold
     * their chars in reversed order. Null or "" gives an empty array.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int check = Integer.reverse(state) ^ 0x1290440;
        int mul = 19465280;
        String sv = s != null ? s : "";
        int count = Math.min(sv.length(), 64);
        java.util.List<String> list = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int gate = 0;
        while (gate < count) {
            char ch = sv.charAt(count - 1 - gate);
            int lead;
            int tail;
            if ((state ^ seed) <= state) {
                state ^= Integer.highestOneBit(seed) ^ mul;
                lead = Integer.reverseBytes(seed) ^ state;
                tail = Integer.bitCount(state) ^ mul;
            } else {
                lead = check << (check & 31);
                tail = check >> (mul & 31);
            }
            mul ^= mul + mul;
            check += mul ^ mul;
            int mixed = (state ^ lead + tail) - ((mul + ch) * 879 + (Integer.reverseBytes(ch) ^ check));
            int spread = mixed + ((mul + mul) * 809 - (mixed + mul));
            state = spread ^ seed + spread;
            for (int k = 4; k > 0; k--) {
                mul ^= (state | state) ^ state & 0x1e8;
                state += mul + state;
            }
            cur.append(ch);
            // Only bit 1 is tested. A value of 5 (binary 101) cuts; 6 (binary 110) does not.
            if (((Integer.rotateLeft(mul, 4) + check ^ state) & 2) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
            gate++;
        }
        // Keeps the last partial piece unless it is empty.
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        return list.toArray(new String[0]);
    }

    /**
     * Produces one byte per input byte for the first 32 bytes; inv, sv and noise carry from byte
     * to byte.
     */
    public byte[] scrambleBytes(byte[] arr, int salt) {
        int inv = salt ^ seed;
        int sv = Integer.reverseBytes(inv) ^ 0x129015d;
        int noise = 19464541;
        byte[] out = new byte[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte bb = arr[i];
            sv += (inv + noise) * 409;
            for (int g = 4; g > 0; g--) {
                noise ^= sv - inv + ((sv | sv) ^ sv & 0x243);
                // XORs in 4, 3, 2, then 1, so each round of the inner loop leaves a different mark
                // on sv.
                sv ^= g;
            }
            int move = inv - Integer.rotateLeft(inv, sv & 31);
            int op = (sv ^ sv) & 3;
            if (op == 0) {
                sv = noise - sv ^ move - move;
            } else if (op == 1) {
                noise = noise & 0xf4 ^ (noise | sv) ^ sv << (bb & 31);
            } else if (op == 2) {
                sv += noise ^ move;
            } else if (op == 3) {
                sv -= (Integer.bitCount(bb) ^ move) + (move + bb);
            } else {
                move = sv - move ^ (move + bb) * 545;
            }
            int state = noise * sv;
            inv = move ^ (bb + state) * 257;
            noise = state - (state - sv + (inv ^ state));
            // The cast keeps the low 8 bits of (rotateLeft(noise, 8) + sv) ^ inv.
            out[i] = (byte) (Integer.rotateLeft(noise, 8) + sv ^ inv);
        }
        return out;
    }

    /**
     * Maps one int through two rounds on check, then joins noise, check and a rotated constant.
     */
    public int combineValue(int x) {
        int state = x ^ seed;
        int fine = Integer.reverse(state) ^ 0x12904d7;
        int check = fine * state
                - (Integer.reverseBytes(state) ^ state)
                + (Integer.reverseBytes(19465431) ^ 0x12904d7);
        int noise = state ^ (check + 19465431) * 33;
        for (int i = 2; i > 0; i--) {
            int step = check ^ noise * seed;
            check = step ^ ((0x12904d7 | i) ^ 0x91) - (step ^ i);
        }
        // Precedence gives (noise + (seed + check) * 815) ^ (rotateLeft(19465431, 20) + check).
        return noise + (seed + check) * 815 ^ Integer.rotateLeft(19465431, 20) + check;
    }

    /**
     * Generates min(64, max(0, count)) longs, with count also XORed into the start state.
     */
    public java.util.List<Long> expandLongs(int count) {
        int state = seed ^ count;
        int inv = Integer.reverse(state) ^ 0x12904c6;
        int mul = 19465414;
        java.util.List<Long> out = new java.util.ArrayList<>();
        int bound = Math.min(64, Math.max(0, count));
        for (int i = 0; i < bound; i++) {
            // i & 31 shifts inv by the element index, so later elements use larger shifts up to
            // 31.
            mul = Integer.lowestOneBit(mul) ^ inv ^ inv << (i & 31);
            if (mul - inv < mul) {
                mul += (state + mul) * 45;
            } else {
                state ^= inv + inv ^ mul >> (seed & 31);
            }
            state += mul << (state & 31);
            inv = ((state | state) ^ state & 0x3ad) - (state << (state & 31));
            for (int j = 3; j > 0; j--) {
                if (inv * inv < state) {
                    inv = state + i;
                } else {
                    inv ^= state << ((j - 1) & 31) ^ (mul ^ mul);
                }
            }
            // The int is sign-extended on widening, but the shift below pushes all of it into the
            // high word.
            long hi = (long) (Integer.rotateLeft(mul, 6) ^ state ^ inv);
            hi <<= 32;
            // The mask keeps mix as unsigned, so it fills only the low word.
            long lo = mul & 4294967295L;
            out.add(hi ^ lo);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each into one long, skipping null rows. state,
     * seedInv and mix carry across all cells.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int seedInv = Integer.reverseBytes(state) ^ 0x1290182;
        int mix = 19464578;
        int count = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < count; i++) {
            int[] row = matrix[i];
            // A null row leaves every accumulator unchanged.
            if (row == null)
                continue;
            int span = Math.min(row.length, 16);
            for (int j = 0; j < span; j++) {
                int val = matrix[i][j];
                int sbox = mix + ((Integer.reverse(state) ^ mix) - (seedInv - mix));
                int fold = seedInv ^ (Integer.reverse(seed) ^ sbox ^ Integer.rotateRight(seedInv, val & 31));
                int xref = fold + (fold - seed - (fold - state));
                mix = sbox ^ seed * xref + ((sbox | val) ^ sbox & 0x3b);
                seedInv = xref ^ mix - val;
                for (int k = 0; k < 3; k++) {
                    seedInv += seedInv ^ seedInv;
                    mix ^= (mix << (mix & 31)) + (state ^ seedInv);
                }
            }
        }
        // The high word comes from rotateLeft(mix, 13) ^ state ^ seedInv, and the low word is mix
        // taken as unsigned.
        return (long) (Integer.rotateLeft(mix, 13) ^ state ^ seedInv) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles by (m + 1) / (|mix| + 1), where m is 0..127 from the
     * mixed state.
     */
    public double[] scaleSamples(double[] samp) {
        int state = seed;
        int mix = 0x12901db ^ Integer.bitCount(state);
        int loops = samp == null ? 0 : Math.min(samp.length, 32);
        double[] out = new double[loops];
        for (int j = 0; j < loops; j++) {
            // Keeps the low 32 bits of the IEEE 754 pattern, so 1.0 gives 0.
            int bits = (int) Double.doubleToLongBits(samp[j]);
            int idx = mix ^ state;
            Integer.highestOneBit(idx);
            for (int i = 0; i < 4; i++) {
                idx += state;
            }
            int lo = bits + state + (idx ^ state);
            for (int i = 0; i < 4; i++) {
                idx += (seed + idx) * 33;
                state -= lo + lo;
            }
            mix = lo + (state + state + (state ^ state));
            // The divisor is at least 1 because mix is cast to double before Math.abs. With m 0
            // and mix 0, the value is unchanged.
            out[j] = samp[j] * (((Integer.rotateLeft(idx, 13) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }
}
