/*
 * Scrambles ints, int pairs, arrays, strings, string maps and int matrices into ints, longs,
 * bytes, printable strings, bucket counts, chunk lists, tagged counts or match positions. Each
 * method starts from the shared `state` field and a method-specific constant. It then runs
 * rotations, bit reversals, multiplications and branch choices over local variables, so calls
 * never change each other's results and can run in any order. Inputs are capped: arrays at 32
 * elements, strings at 64 chars, requested counts at 64 and matrices at 16 by 16. Null inputs
 * count as empty. Many long results put a final mix in the high 32 bits and an unsigned 32-bit
 * value in the low half.
 */
package app.hash138;

import hashing12.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mixer {

    public final long seed;
    /**
     * Public and mutable, and the methods read it as a starting salt without assigning it. A
     * caller who changes it therefore changes every later result, while the same input with the
     * same state reproduces the same output, except for whatever HashMixer contributes in
     * mixIntValue.
     */
    public int state;

    /**
     * Both fields get fixed literals, so each fresh instance starts from identical values and,
     * apart from mixIntValue's HashMixer step, gives the same outputs as any other fresh instance.
     */
    public Mixer() {
        this.seed = 834576080L;
        this.state = 531638;
    }

    /**
     * Folds v into state, derives a rotation of that value, runs three accumulate rounds, then
     * picks one of two finishing formulas depending on how v compares with the rotation.
     */
    public int mixIntA(int v) {
        int h = state ^ v;
        int reversed = Integer.reverse(h);
        int acc = 834577062;
        int key = reversed ^ 0x31bea2a6;
        // The rotation distance is masked to 0..31. It depends on v, the bit-reversed key and
        // fixed constants, so changing any input bit can change how far h is rotated.
        int rot = Integer.rotateLeft(h,
                (key - (Integer.rotateRight(834577062, key & 0x1f) ^ 0xc6fa8a) ^ (h ^ h) - (834577062 + v) * 89) & 0x1f);

        int rounds = 3;
        // The post-decrement test runs the body exactly three times, with rounds equal to 2, 1 and
        // 0 inside.
        while (rounds-- > 0) {
            h = (h + rot) * 349 ^ (acc ^ acc);
            // Java gives & higher precedence than ^ and ^ higher than |, so the inner term is ((h
            // | acc) ^ (h & 0x241)), and that whole value is XORed with rot and acc before being
            // added.
            acc += rot ^ acc ^ ((h | acc) ^ h & 0x241);
        }

        int result;
        // A signed comparison, so any negative (v ^ rot) takes the else branch. For example, v =
        // 20 and rot = 0 gives 20 > 14 and the first branch.
        if ((v ^ rot) > 14) {
            acc -= (h | rot) ^ h & 0x2b7;
            result = h - (h + acc);
        } else {
            result = h + ((acc ^ acc) - (Integer.highestOneBit(acc) ^ rot));
        }

        int mix = Integer.bitCount(state) ^ rot ^ rot;
        // Addition binds tighter than XOR, so this is result ^ (rotateLeft(acc, 9) + mix), not
        // (result ^ rotated) + mix.
        return result ^ Integer.rotateLeft(acc, 9) + mix;
    }

    /**
     * Mixes a, b and state into a key, runs two conditional rounds and two state-driven passes,
     * then XORs the gcd of two positive offsets of |a| and |b| into the packed result.
     */
    public long mixIntPairLong(int a, int b) {
        int h = a ^ b ^ state;
        int swapped = Integer.reverseBytes(h);
        int acc = 834576440;
        int key = swapped ^ 0x31bea038;

        int rounds = 2;
        // Runs twice with rounds equal to 1 and then 0 inside the body, so the (h + rounds) term
        // uses h + 1 first and h second.
        while (rounds-- > 0) {
            // key ^ key is 0, so this branch is taken only when h, the XOR of a, b and state, is
            // zero.
            if ((key ^ key) == h) {
                acc -= h ^ a;
            } else {
                acc += (h + rounds) * 361 ^ (Integer.reverse(key) ^ h);
            }
        }

        int mixed = h ^ (acc + a) * 459;
        int tail = acc - (Integer.bitCount(key) ^ key);

        // Two passes that reread state each time. Each pass adjusts either mixed or tail depending
        // on a signed comparison of mixed - state with key.
        for (int i = 0; i < 2; i++) {
            int current = state;
            if (mixed - current < key) {
                mixed -= (Integer.reverse(current) ^ mixed) + (key ^ tail);
            } else {
                // Shift binds tighter than XOR, so the term is reverse(current) ^ key ^ (key >>
                // (state & 0x1f)).
                tail -= Integer.reverse(current) ^ key ^ key >> (state & 0x1f);
            }
        }

        int seedA = tail << (mixed & 0x1f);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of
        // overflowing. Adding at least 1 makes both operands positive, so the Euclid loop below
        // ends with a gcd of at least 1.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (seedA & 0xff) + 1L;

        // Euclid's algorithm: x ends up as the gcd
        while (y != 0L) {
            // Worked case: x = 12, y = 8 gives t = 4, then x = 8, y = 4, then t = 0, x = 4, y = 0,
            // so the loop returns 4.
            long t = x % y;
            x = y;
            y = t;
        }

        // The int mix on the right is widened with sign extension, so a negative mix flips all 32
        // high bits of the gcd as well as the low ones.
        return x ^ (mixed ^ Integer.rotateLeft(seedA, 3) ^ key);
    }

    /**
     * Salts in with state, builds h and acc from byte-swapped and rotated copies, lets the low two
     * bits of v + current pick one update, then folds everything into a rotated int.
     */
    public int scrambleInt(int in) {
        int v = state ^ in;
        int h = (Integer.reverseBytes(v) ^ 0x31bea1f3) - (Integer.bitCount(834576883) ^ v);
        int acc = 834576883 + Integer.rotateLeft(v, v & 0x1f);
        int current = state;

        // Addition binds tighter than &, so the selector is (v + current) & 3, a value from 0 to 3
        // that picks one of the four listed cases.
        switch (v + current & 3) {
            case 0 -> h ^= acc + h ^ acc + v;
            case 1 -> v ^= h ^ in ^ Integer.rotateLeft(acc, h & 0x1f);
            case 2 -> acc = h * current;
            case 3 -> v ^= v >> (in & 0x1f);
            default -> h -= h + in + current * v;
        }

        int tail = (acc >>> (h & 0x1f)) - (v - acc);

        int rc = 1;
        // The body runs once with rc already decremented to 0, so the test reduces to v == 0, and
        // otherwise rotateRight by 0 adds acc to itself, doubling it.
        while (rc-- > 0) {
            if (acc * rc == v) {
                acc ^= state * v;
            } else {
                acc += Integer.rotateRight(acc, rc & 0x1f);
            }
        }

        int result = tail - (tail + v) * 389;

        // acc * acc and the other products wrap on int overflow. The sum is rotated left by 25
        // before XORing in v and result.
        return Integer.rotateLeft(acc * acc - (in + result), 25) ^ v ^ result;
    }

    /**
     * Produces min(64, max(0, n)) packed longs from a running h, key and base that carry from one
     * element to the next, so each value depends on all earlier iterations.
     */
    public List<Long> buildLongList(int n) {
        int base = state ^ n;
        int reversed = Integer.reverse(base);
        int h = 834576102;
        int key = reversed ^ 0x31be9ee6;

        List<Long> out = new ArrayList<>();

        // Clamps the requested length: n = -5 gives an empty list, n = 100 gives 64 elements and n
        // = 10 gives 10.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // Counts down from count - 1 to 0 and feeds the next key, so the same position yields
            // different values for different requested lengths.
            int tmp = count - 1 - i;

            int[] shifts = new int[3];
            int mixed = key + ((h >>> (key & 0x1f)) - (base - state));
            // Sets base to its highest set bit: base - (base ^ highestOneBit(base)) removes every
            // lower bit. For example, 11 gives 11 - (11 ^ 8) = 11 - 3 = 8, 0 stays 0, and a
            // negative base becomes Integer.MIN_VALUE.
            base -= Integer.highestOneBit(base) ^ base;
            shifts[0] = Integer.bitCount(h) ^ mixed;
            shifts[1] = Integer.rotateRight(base, mixed & 0x1f);
            shifts[2] = Integer.bitCount(state) ^ mixed;

            for (int s : shifts) {
                h += s;
            }

            key = mixed - (tmp ^ mixed);

            for (int j = 0; j < 2; j++) {
                // Compares the byte-swapped h XOR key with key as signed ints, so which branch
                // runs depends on sign as well as magnitude.
                if ((Integer.reverseBytes(h) ^ key) < key) {
                    base ^= (key + key) * 945;
                } else {
                    key -= state;
                }
            }

            // Masking h with 0xFFFFFFFFL stops sign extension. For h = -1 the low half is
            // 0x00000000FFFFFFFF, so the high 32 bits come only from the shifted mix.
            long value = ((long) (Integer.rotateLeft(h, 12) ^ base ^ key) << 32) ^ (h & 0xFFFFFFFFL);

            out.add(value);
        }

        return out;
    }

    /**
     * Evolves h, key and current from state for each of up to 32 positions and stores a running
     * XOR of the packed per-step longs, so result[i] combines steps 0 through i.
     */
    public long[] hashIntsToLongs(int[] values) {
        int current = state;
        int bits = Integer.bitCount(current);
        int h = 834576639;
        int key = bits ^ 0x31bea0ff;

        // A null array and an empty array both give an empty result, and arrays longer than 32
        // contribute only their first 32 positions.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];

        long carry = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int rounds = 2;
            int live;
            do {
                int step = (h | h) ^ h & 0x326;
                live = state;
                h ^= step - (h + live);
                key ^= current * live;
            } while (--rounds > 0);

            int mixed = (current + live) * 725 + key * live - ((current ^ h) + Integer.rotateRight(h, h & 0x1f));

            switch (h * mixed & 3) {
                case 0 -> mixed ^= (Integer.reverse(state) ^ mixed) + ((state | current) ^ current & 0x293);
                case 1 -> current = h + h;
                default -> current ^= state ^ current ^ mixed >> (current & 0x1f);
            }

            key = (h + h) * 669 ^ mixed ^ current;

            // XOR accumulation: if step 0 packs to A and step 1 to B, result[0] is A and result[1]
            // is A ^ B.
            carry ^= ((long) (Integer.rotateLeft(h, 1) + key ^ current) << 32) ^ (h & 0xFFFFFFFFL);

            result[i] = carry;
        }

        return result;
    }

    /**
     * Emits up to 64 packed longs whose low halves are the successive values of base and whose
     * high halves mix base, h and key as they evolve.
     */
    public List<Long> generateShiftedLongs(int n) {
        int h = state ^ n;
        int reversed = Integer.reverse(h);
        int base = 834576433;
        int key = reversed ^ 0x31bea031;
        List<Long> out = new ArrayList<>();
        int k = Math.min(64, Math.max(0, n));

        for (int i = 0; i < k; i++) {
            // Subtraction binds tighter than &, so the shift is (k - 1 - i) & 0x1f. With k = 64
            // and i = 0 that is 63 & 31 = 31.
            key -= key >>> (k - 1 - i & 0x1f);
            int x = h - (state * key + (base - h));

            int rounds = 1;
            // Runs once with rounds already 0 inside, so x << (rounds & 0x1f) in the else branch
            // is just x.
            while (rounds-- > 0) {
                if (key << (x & 0x1f) <= key) {
                    base = ((state | key) ^ key & 0x292) - Integer.rotateLeft(key, base & 0x1f);
                } else {
                    key = x >> (state & 0x1f) ^ x << (rounds & 0x1f);
                }
            }

            h = x * x + (Integer.reverse(x) ^ key);

            if (key >>> (h & 0x1f) == base) {
                h = Integer.rotateRight(key, key & 0x1f) + (h & 0x151 ^ (state | h)) ^ (base + key) * 669;
            } else {
                key -= (base + key) * 129 - (key - key);
            }

            // The high half is rotl(base, 17) ^ h ^ key, and the low half is base read as an
            // unsigned 32-bit value.
            long v = ((long) (Integer.rotateLeft(base, 17) ^ h ^ key) << 32) ^ (base & 0xFFFFFFFFL);
            out.add(v);
        }

        return out;
    }

    /**
     * Evolves base, key and h once per position and records the position whenever the mix equals
     * target. A later hit overwrites an earlier one, so the last matching index among the first 32
     * wins, and -1 means none matched.
     */
    public int lastIndexOfHash(int[] values, int target) {
        int h = state ^ target;
        int reversed = Integer.reverse(h);
        int base = 834576744;
        int key = reversed ^ 0x31bea168;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Shifts base right by its own low five bits and subtracts that, so base shrinks
            // toward zero for positive values and moves differently for negative ones because >>
            // keeps the sign.
            base -= base >> (base & 0x1f);

            int mixed = (key + Integer.rotateRight(h, key & 0x1f) ^ (h >> (base & 0x1f) ^ (state + base) * 719)) - base * h;
            key = mixed ^ ((base | mixed) ^ base & 0x3ac);

            for (int j = 0; j < 3; j++) {
                // XORs h with (h + base) three times, carrying the result forward each pass.
                h ^= h + base;
            }

            if ((Integer.rotateLeft(base, 18) ^ h ^ key) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Walks up to 32 values, evolving h and base from each value and from state, and stops at the
     * first position where the derived mix equals target.
     */
    public int indexOfHash(int[] values, int target) {
        int h = state ^ target;
        Integer.bitCount(h);

        int n = values == null ? 0 : Math.min(values.length, 32);
        int base = 834576111;
        // The loop stops at the first match, so this returns the first matching i, or -1 when
        // none match.
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int mixed = h ^ Integer.rotateRight(h, h & 0x1f);

            int q = v & 0x1f;

            for (int s = 0; s < 3; s++) {
                int current = state;
                // Parsed as ((mixed | current) ^ (mixed & 0x29a)) < s. Since s is 0, 1 or 2, the
                // branch depends mostly on whether that value is negative.
                if (((mixed | current) ^ mixed & 0x29a) < s) {
                    // This sets mixed equal to current. For example, mixed = 10 and current = 3
                    // gives 10 - 7 = 3.
                    mixed -= mixed - current;
                } else {
                    base ^= Integer.rotateRight(base, mixed & 0x1f);
                }
            }

            h = mixed ^ base >> q;

            int diff = h - v;
            base ^= h - diff ^ (state ^ diff);

            // Addition binds tighter than XOR, so the compared value is h ^ (rotateLeft(base, 28)
            // + diff).
            if ((h ^ Integer.rotateLeft(base, 28) + diff) == target) {
                idx = i;
                break;
            }
        }

        return idx;
    }

    /**
     * Spreads up to 64 characters over four buckets, adding a weight from 1 to 4 per character to
     * the bucket chosen from the evolving mix. The bucket totals therefore sum to between n and
     * 4n.
     */
    public int[] hashStringToBuckets(String s) {
        int current = state;
        int bits = Integer.bitCount(current);
        int base = 834576797;
        int h = bits ^ 0x31bea19d;

        // Null becomes the empty string, so a null input returns four zero buckets.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] buckets = new int[4];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int live = state;
            int mixed = current - ((current + live) * 887 + (Integer.bitCount(live) ^ h));
            Integer.rotateRight(mixed, mixed & 0x1f);

            for (int j = 0; j < 2; j++) {
                // Each pass overwrites mixed with (state + base) * 341, so after the loop mixed
                // depends only on state and the current base.
                mixed = (state + base) * 341;
            }

            int step = mixed - (ch + mixed) * 743;

            if (((base | base) ^ base & 0x2c5) != h) {
                current = step + (state + h + (step + base));
                // base += current - base leaves base equal to current. For example, base 7 and
                // current 20 gives 7 + 13 = 20.
                base += current - base;
            } else {
                current = step - (Integer.rotateRight(base, state & 0x1f) ^ h - base);
            }

            h -= Integer.rotateLeft(current, state & 0x1f);

            base += base ^ base;

            // Clearing the sign bit before % 4 keeps the index in 0..3. A mix of -1 becomes
            // 2147483647, and 2147483647 % 4 = 3.
            int idx = ((Integer.rotateLeft(base, 20) + h ^ current) & 0x7fffffff) % 4;

            buckets[idx] += (h & 3) + 1;
        }

        return buckets;
    }

    /**
     * Assigns each of up to 32 values to one of 15 groups keyed 0..14. The stored entry is the
     * value XORed with the current h, not the value itself, and groups appear in first-seen order
     * because of the LinkedHashMap.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int current = state;
        int h = Integer.reverse(current) ^ 0x31bea1df;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // The low two bits of h ^ current pick one of three updates. Both 2 and 3 take the
            // default, so case 0 and case 1 each cover one quarter of the selector values.
            switch ((h ^ current) & 3) {
                case 0 -> current += (current + 834576863) * 721;
                case 1 -> h -= (state + current) * 443;
                default -> current ^= Integer.lowestOneBit(834576863) ^ 0x31bea1df;
            }

            int mixed = current ^ (Integer.reverse(current) ^ current);
            int shift = h & 0x1f;
            current = mixed - Integer.rotateRight(834576863, shift);
            int rotated = Integer.rotateRight(834576863, current & 0x1f);
            h = (Integer.rotateRight(current, shift) ^ rotated) - ((state ^ current) - (834576863 - current));

            // Masking the sign bit and taking % 15 bounds the key to 0..14, so the map never holds
            // more than 15 keys.
            int idx = ((Integer.rotateLeft(834576863, 31) - h ^ current) & 0x7fffffff) % 15;

            List<Integer> list = map.get(idx);
            // Creates a group list the first time a key is seen. Later values with the same key
            // append to it in input order.
            if (list == null) {
                list = new ArrayList<>();
                map.put(idx, list);
            }

            list.add(v ^ h);
        }

        return map;
    }

    /**
     * Builds min(64, max(0, seed)) packed longs, so a negative or zero seed returns an empty list.
     * The argument also salts state for the first mix.
     */
    public List<Long> expandToLongs(int seed) {
        int o = state ^ seed;
        int h = Integer.bitCount(o) ^ 0x31be9fb6;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < n; i++) {
            int r = n - 1 - i;

            for (int k = 0; k < 4; k++) {
                // Shift binds tighter than ^=, so each of the four passes XORs o with the constant
                // shifted right by h's low five bits. h is then updated from o and the pass number
                // k.
                o ^= 834576310 >> (h & 0x1f);
                h -= (o + k) * 711;
            }

            int t = h ^ h + h;
            int base = o - ((state ^ t) + (o ^ 0x31be9fb6));

            int rounds = 4;
            while (rounds-- > 0) {
                int current = state;
                if ((t ^ current) >= t) {
                    t += base - t ^ (0x31be9fb6 ^ base);
                } else {
                    t ^= 834576310 - rounds - (current + 834576310);
                }
            }

            // r runs from n - 1 down to 0, so the multiplication by the constant and the rotation
            // distance both change with the position counted from the end.
            int mix = base + (834576310 * r - Integer.rotateLeft(834576310, r & 0x1f));
            h = t + (Integer.bitCount(mix) ^ t);
            o = mix + (r * h ^ Integer.rotateRight(834576310, mix & 0x1f));

            // The low half is a fixed constant masked to 32 bits, so every element in the list
            // shares the same low 32 bits and only the high half varies.
            long val = ((long) (Integer.rotateLeft(834576310, 15) - h ^ o) << 32) ^ (834576310 & 0xFFFFFFFFL);
            out.add(val);
        }

        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into h, base and current in row-major order, then
     * packs a final mix above base's unsigned bits.
     */
    public long hashMatrix(int[][] grid) {
        int current = state;
        int swapped = Integer.reverseBytes(current);
        int base = 834576287;
        int h = swapped ^ 0x31be9f9f;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];

                h -= h ^ h;

                int mixed = base + (base * h + (current + h) * 461);

                int rounds = 2;
                // The body runs twice, adding current + v to mixed and then mixed to h, so each
                // cell's value enters h twice.
                do {
                    mixed += current + v;
                    h += mixed;
                } while (--rounds > 0);

                int shift = v & 0x1f;
                // Shift binds tighter than &, so the selector is (current << shift) & 3. When
                // shift is 2 or more the two low bits are zero and case 0 is chosen.
                switch (current << shift & 3) {
                    case 0 -> h = current * current + h * h ^ h;
                    case 1 -> mixed ^= (current + h) * 5 + (Integer.bitCount(v) ^ mixed);
                    default -> mixed += Integer.rotateRight(current, shift) ^ (v + h) * 483;
                }

                int rotated = Integer.rotateLeft(h, state & 0x1f);
                int mixShift = mixed & 0x1f;
                int folded = rotated ^ Integer.rotateRight(mixed, mixShift);
                base = mixed + (Integer.rotateLeft(h, mixShift) ^ ((mixed | h) ^ mixed & 0x2a1));
                current = folded - ((base + folded) * 409 + (Integer.reverse(h) ^ h));
            }
        }

        int hash = Integer.rotateLeft(base, 2) + h ^ current;
        // The high half is rotl(base, 2) + h XORed with current, and the low half is base as an
        // unsigned 32-bit value.
        return ((long) hash << 32) ^ (base & 0xFFFFFFFFL);
    }

    /**
     * Runs two rounds that feed v and state into base and key, then combines a rotated mix with a
     * tail term into one int.
     */
    public int mixValue(int v) {
        int h = state ^ v;
        int bits = Integer.bitCount(h);
        int base = 834576211;
        int key = bits ^ 0x31be9f53;

        for (int i = 0; i < 2; i++) {
            base += key + v;
            key ^= (state + base) * 835;
        }

        int mixed = base + (Integer.rotateRight(h, base & 0x1f) - (v ^ base));
        int tail = state + h + Integer.rotateRight(mixed, mixed & 0x1f) ^ key - (key - key ^ (h + h) * 671);

        // Parsed as h ^ (rotateLeft(mixed, 19) + tail), because addition binds before XOR.
        return h ^ Integer.rotateLeft(mixed, 19) + tail;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after any character
     * where the low two bits of the evolving mix are zero. Joining the pieces in order gives back
     * those characters, and an empty input gives an empty list.
     */
    public List<String> splitIntoChunks(String s) {
        int current = state;
        int reversed = Integer.reverse(current);
        int base = 834576543;
        int h = reversed ^ 0x31bea09f;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // Parsed as base += ((current | ch) ^ (current & 7)), so each character's code enters
            // base through the OR with current.
            base += (current | ch) ^ current & 7;

            switch ((base ^ base) & 3) {
                case 0 -> Integer.reverseBytes(base);
                case 1 -> {
                    int live = state;
                    h ^= ((base | live) ^ base & 0xd) + ((live | base) ^ base & 0x31e);
                }
                default -> base += Integer.rotateRight(current, ch & 0x1f) ^ (base + base) * 743;
            }

            // current is rebuilt from state and base on every character, which links each cut
            // decision to all characters read so far.
            current = state + base;

            cur.append(ch);

            if (((Integer.rotateLeft(base, 10) - h ^ current) & 3) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Keeps the trailing characters that followed the last cut, so no input character is
        // dropped.
        if (cur.length() > 0) {
            res.add(cur.toString());
        }

        return res;
    }

    /**
     * Reads the first 64 characters from last to first and writes one printable output character
     * per input character, so the output length equals min(length, 64).
     */
    public String reverseEncode(String s) {
        int current = state;
        int reversed = Integer.reverse(current);
        int base = 834576920;
        int h = reversed ^ 0x31bea218;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the capped prefix backward. For "abc", i = 0 reads 'c'.
            char ch = s.charAt(n - 1 - i);

            int live = state;
            // The low two bits of current ^ state pick a formula. Values 2 and 3 both use the last
            // one.
            int branch = (current ^ live) & 3;
            int mixed;
            if (branch == 0) {
                mixed = current ^ ((live | h) ^ h & 0x3dd ^ (current ^ base));
            } else if (branch == 1) {
                mixed = h + current - (base - current);
            } else {
                mixed = current ^ current * live + (live ^ current);
            }

            h += h - (base + (Integer.rotateRight(mixed, mixed & 0x1f) - (mixed + mixed))) ^ h * h;
            base = (mixed | ch) ^ mixed & 0x232;
            current = Integer.rotateLeft(mixed, h & 0x1f);

            // Masking to six bits and adding 32 gives codes 32..95, from space to underscore. A
            // masked value of 0x3f yields 95.
            char out = (char) (((Integer.rotateLeft(base, 15) ^ current ^ h) & 0x3f) + 32);
            sb.append(out);
        }

        return sb.toString();
    }

    /**
     * Distributes up to 64 characters over 15 buckets, adding a weight from 1 to 4 per character
     * to the bucket picked by the evolving mix.
     */
    public int[] countBuckets(String s) {
        int current = state;
        int bits = Integer.bitCount(current);
        int base = 834576894;
        int h = bits ^ 0x31bea1fe;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[15];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            current += ((current | base) ^ current & 0x30f) - Integer.rotateRight(current, base & 0x1f);

            // The multiply-and-subtract step runs only when base ^ h is exactly 4, and only that
            // step brings the character code into current.
            if ((base ^ h) == 4) {
                current -= current * ch - (Integer.bitCount(base) ^ h);
            }

            Integer.lowestOneBit(ch);
            Integer.lowestOneBit(h);

            base = state + h;

            // Clearing the sign bit before % 15 bounds the index to 0..14, matching the array
            // size.
            int idx = ((Integer.rotateLeft(base, 31) ^ current ^ h) & 0x7fffffff) % 15;
            buckets[idx] += (h & 3) + 1;
        }

        return buckets;
    }

    /**
     * Walks up to the first 32 positions from last to first, evolving h, base and current, and
     * packs the final mix above base's unsigned bits. An empty or null array returns the packed
     * starting values.
     */
    public long foldLongs(long[] values) {
        int current = state;
        int reversed = Integer.reverse(current);
        int base = 834576395;
        int h = reversed ^ 0x31bea00b;

        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            // With n = 3 the positions read are 2, 1 and 0, in that order.
            long v = values[n - 1 - i];

            int mixed = current ^ (h + base) * 157;
            int step = mixed - (Integer.rotateRight(h, mixed & 0x1f) + (Integer.reverseBytes(mixed) ^ base));

            int rounds = 1;
            // Runs once, and the signed test h - step > base decides whether step or base is
            // updated.
            while (rounds-- > 0) {
                if (h - step > base) {
                    step -= Integer.rotateRight(base, state & 0x1f) + (state + base) * 917;
                } else {
                    base = (Integer.bitCount(base) ^ step) + (h + h);
                }
            }

            current = step & 0x285 ^ (step | h);
        }

        int res = Integer.rotateLeft(base, 8) + h ^ current;
        return ((long) res << 32) ^ (base & 0xFFFFFFFFL);
    }

    /**
     * Folds up to 16 by 16 cells in row-major order into h, base and current, with each cell's
     * value entering through the first assignment and the default branch.
     */
    public long hashNestedMatrix(int[][] m) {
        int current = state;
        int reversed = Integer.reverse(current);
        int h = 834576879;
        int base = reversed ^ 0x31bea1ef;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];

                // Precedence gives (((current | base) ^ (current & 0x269)) - current * v) ^
                // (current - v), so the cell value enters twice.
                h = ((current | base) ^ current & 0x269) - current * v ^ current - v;
                base -= (base + base) * 853;

                // The low two bits of current rotated by h's low five bits pick the update. Values
                // 2 and 3 both take the default.
                switch (Integer.rotateRight(current, h & 0x1f) & 3) {
                    case 0 -> h = (Integer.reverse(state) ^ current) + ((state | current) ^ current & 0x1a);
                    case 1 -> current = current ^ Integer.lowestOneBit(h) ^ (base + h) * 137;
                    default -> current += (v | h) ^ h & 0x22;
                }

                current = current ^ ((base | h) ^ base & 0x34a) ^ base >>> (state & 0x1f);
            }
        }

        int key = Integer.rotateLeft(h, 12) - base ^ current;
        // The high half is (rotl(h, 12) - base) ^ current, and the low half is h as an unsigned
        // 32-bit value.
        return ((long) key << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Produces one output byte per input byte for up to 32 bytes. p, q and s carry over between
     * bytes, so each output byte depends on all bytes before it.
     */
    public byte[] transformBytes(byte[] arr, int n) {
        int p = n ^ state;
        int bits = Integer.bitCount(p);
        int s = 834576644;
        int q = bits ^ 0x31bea104;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = arr[i];

            int rounds = 3;
            // Three passes that each rebuild q from q and p shifted left by p's low five bits.
            do {
                int step = q + (p << (p & 0x1f));
                q = step ^ step + step;
            } while (--rounds > 0);

            int inner = 2;
            // Two passes with inner equal to 1 and then 0 inside, so the second pass XORs s with
            // only (q ^ s).
            while (inner-- > 0) {
                p -= Integer.reverseBytes(b) ^ p ^ (Integer.lowestOneBit(state) ^ q);
                s ^= p * inner + (q ^ s);
            }

            int r = (q + q) * 451 + (p - state);
            int folded = q - b ^ q;
            q = folded - (Integer.reverse(folded) ^ s);
            p = q >>> (r & 0x1f) ^ r << (b & 0x1f) ^ r;

            // The cast keeps the low eight bits of rotl(s, 9) ^ p ^ q.
            out[i] = (byte) (Integer.rotateLeft(s, 9) ^ p ^ q);
        }

        return out;
    }

    /**
     * Maps up to 64 characters to printable characters in the range 32..95, one for one. p and q
     * carry over so each output character depends on the ones before it.
     */
    public String mixString(String s) {
        int current = state;
        int bits = Integer.bitCount(current);
        int q = 834576413;
        int p = bits ^ 0x31bea01d;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int live = state;
            p -= (p + live) * 149;
            int seeded = q ^ live * q;
            // The character code sets how far p is shifted right unsigned, using its low five
            // bits.
            int mixed = seeded ^ p * seeded + (p >>> (ch & 0x1f));
            current ^= current - current;

            int j = 3;
            // Three passes with j equal to 2, 1 and 0 inside. The else branch uses j in its
            // subtraction.
            while (j-- > 0) {
                if ((Integer.lowestOneBit(current) ^ mixed) <= current) {
                    p = (p + current) * 151;
                } else {
                    mixed += (mixed + current) * 707 - (current + j) * 579;
                }
            }

            q = mixed + (p - current - state * current);

            sb.append((char) (((Integer.rotateLeft(q, 14) + p ^ current) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Emits up to 64 packed longs from h, key and base evolving together. The position i enters
     * through its highest set bit.
     */
    public List<Long> generateHashes(int n) {
        int h = state ^ n;
        int swapped = Integer.reverseBytes(h);
        int base = 834576568;
        int key = swapped ^ 0x31bea0b8;

        List<Long> out = new ArrayList<>();
        int cnt = Math.min(64, Math.max(0, n));

        for (int i = 0; i < cnt; i++) {
            key = h ^ base ^ key;
            // highestOneBit(i) is 0 for i = 0 and 4 for i = 5, so nearby positions can share this
            // term.
            h = (state + base) * 69 - ((Integer.reverse(key) ^ base) + (Integer.highestOneBit(i) ^ key));

            // Rotates h by base's low five bits and uses the two low bits to pick an update.
            // Values 2 and 3 both take the default.
            switch (Integer.rotateRight(h, base & 0x1f) & 3) {
                case 0 -> key = key ^ Integer.lowestOneBit(base) ^ ((key | key) ^ key & 0x17a);
                case 1 -> base -= key + i - (Integer.highestOneBit(base) ^ base);
                default -> h -= base + base;
            }

            base -= h >>> (key & 0x1f);

            long ll = ((long) (Integer.rotateLeft(base, 14) ^ h ^ key) << 32) ^ (base & 0xFFFFFFFFL);
            out.add(ll);
        }

        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map whose key is prefix + original key + a
     * hex suffix. The suffix comes from a running mix of state and each key's hashCode, so it
     * depends on the source map's iteration order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int current = state;
        int salt = 0x31bea0e1 ^ Integer.bitCount(current);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;

        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            // A null key is rendered as the four-character string "null", and its hashCode is used
            // as the key mix.
            String key = e.getKey() == null ? "null" : e.getKey();

            int km = key.hashCode();
            int h = current ^ (current * salt ^ (current ^ salt));
            int acc = h ^ salt;

            int rounds = 4;
            // Four rounds, each rotating acc by the key hash's low five bits and folding in h
            // rotated by salt's low five bits.
            do {
                acc += Integer.rotateRight(acc, km & 0x1f) + Integer.rotateLeft(h, salt & 0x1f);
                h += (salt | h) ^ salt & 0x19;
            } while (--rounds > 0);

            // current and salt persist into the next entry, so moving an entry earlier or later
            // changes the suffixes that follow it.
            current = h + ((h | acc) ^ h & 0x71);

            for (int i = 0; i < 3; i++) {
                salt = salt - ((salt | km) ^ salt & 0x86 ^ (current + km) * 897) ^ acc;
            }

            // String.valueOf turns a null value into "null". If two entries end up with the same
            // final key, put keeps the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 11) - salt ^ current),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Reads the first 64 characters backward and cuts them into pieces whenever bit 2 of the
     * evolving mix is clear. Joining the pieces gives that prefix reversed.
     */
    public String[] splitByHash(String s) {
        int current = state;
        int h = Integer.reverse(current) ^ 0x31bea1a4;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int mixed = h ^ (current << (ch & 0x1f)) + (Integer.lowestOneBit(h) ^ 0x31bea1a4);

            int rounds = 2;
            do {
                // The else branch runs only when mixed - current equals exactly 4.
                if (mixed - current != 4) {
                    mixed ^= current ^ ch;
                } else {
                    mixed -= 0x31bea1a4 ^ current;
                }
            } while (--rounds > 0);

            current += mixed + mixed + (mixed - current);
            h = current - ch;

            cur.append(ch);

            // Only bit 2 is tested, so a piece ends after a character when (mix & 4) == 0, and a
            // mix of 5 does not cut.
            int cut = (Integer.rotateLeft(834576804, 13) ^ current ^ h) & 4;
            if (cut == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Maps up to 64 characters, read from last to first, to printable characters in 32..95, one
     * for one.
     */
    public String encodeString(String s) {
        int current = state;
        int swapped = Integer.reverseBytes(current);
        int base = 834576090;
        int h = swapped ^ 0x31be9eda;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            for (int j = 0; j < 3; j++) {
                // Each pass sets base to -current, because base - (0 + current + base) is
                // -current. For example, current 5 makes base -5 whatever base was.
                base -= base - base + (current + base);
            }

            base ^= base - h;

            int mixed = current + ((h + current) * 39 + (Integer.reverse(h) ^ base));
            int live = state;
            // Multiplication binds tighter than XOR, so the character enters as ch * mixed before
            // the XOR with base ^ state.
            h ^= ch * mixed ^ (base ^ live);
            current = mixed - ((h ^ live) - (h + h));

            int out = (Integer.rotateLeft(base, 6) ^ current ^ h) & 0x3f;
            sb.append((char) (out + 32));
        }

        return sb.toString();
    }

    /**
     * Scales each of up to 32 doubles by a positive factor derived from its bits and the evolving
     * mix. Sign is preserved, zero stays zero, NaN stays NaN, and an infinity stays infinite.
     */
    public double[] scaleDoubles(double[] d) {
        int current = state;
        int reversed = Integer.reverse(current);
        int base = 834576677;
        int h = reversed ^ 0x31bea125;

        int n = d == null ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are kept, so doubles that differ
            // only in sign, exponent or high mantissa bits feed the same bits into the mix.
            int bits = (int) Double.doubleToLongBits(d[i]);

            int mixed = h ^ (state ^ base);
            h = mixed ^ base + mixed + Integer.rotateRight(base, mixed & 0x1f);
            current += h - h + (bits + base) * 829;

            int j = 3;
            while (j-- > 0) {
                base ^= current * state ^ ((h | h) ^ h & 0x2d5);
                current = (base + j) * 463;
            }

            base -= Integer.rotateLeft(base, h & 0x1f);

            int t = (Integer.rotateLeft(base, 4) + h ^ current) & 0x7f;
            // t is 0..127, so the multiplier is 1..128, and the divisor is |h| + 1, which is at
            // least 1. Converting h to double first keeps Integer.MIN_VALUE at 2147483648.0.
            out[i] = d[i] * (t + 1.0) / (Math.abs((double) h) + 1.0);
        }

        return out;
    }

    /**
     * Emits up to 64 packed longs. The count of positions still to go enters key, h and base each
     * step, and the high half mixes base, h and key over base's unsigned bits.
     */
    public List<Long> generateLongSeq(int n) {
        int h = state ^ n;
        int bits = Integer.bitCount(h);
        int base = 834576877;
        int key = bits ^ 0x31bea1ed;

        List<Long> out = new ArrayList<>();
        int cnt = Math.min(64, Math.max(0, n));

        for (int i = 0; i < cnt; i++) {
            int remaining = cnt - 1 - i;

            key += base ^ h;
            h ^= Integer.rotateRight(h, h & 0x1f) - (Integer.reverse(remaining) ^ base);
            int sum = key + h;
            base += sum * 189 - (Integer.bitCount(h) ^ base);

            // Parsed as ((key | remaining) ^ (key & 0x5c)) & 3, giving 0..3. Each value picks a
            // different update of key, h or base.
            switch (((key | remaining) ^ key & 0x5c) & 3) {
                case 0 -> key += Integer.reverseBytes(h) ^ base;
                case 1 -> h -= key * base + (state + key) * 127;
                case 2 -> base ^= remaining ^ base;
                default -> base += sum;
            }

            long ll = ((long) (Integer.rotateLeft(base, 4) ^ h ^ key) << 32) ^ (base & 0xFFFFFFFFL);
            out.add(ll);
        }

        return out;
    }

    /**
     * Mixes a, b and state into base and mixed, then XORs that mix into the gcd of two positive
     * values built from |a| and |b|.
     */
    public long mixLongs(int a, int b) {
        int h = a ^ b ^ state;

        Integer.bitCount(h);
        int base = Integer.lowestOneBit(h) ^ h ^ 0x31BEA029;
        int rotated = Integer.rotateRight(h, a & 0x1f);

        int rounds = 1;
        while (rounds-- > 0) {
            base += (rotated + base) * 17;
            rotated += h - state;
        }

        int doubled = base + base;
        int mixed = state + base + Integer.rotateRight(h + rotated ^ rotated, base & 0x1f);

        // Widening to long before Math.abs and adding 1 keeps both operands positive, so the gcd
        // loop ends with a value of at least 1.
        long aa = Math.abs((long) a) + (doubled & 0xff) + 1L;
        long bb = Math.abs((long) b) + (base & 0xff) + 1L;

        // Euclid's algorithm: aa ends up as the gcd
        while (bb != 0L) {
            long t = aa % bb;
            aa = bb;
            bb = t;
        }

        // The int mix is sign-extended before the XOR, so a negative mix also flips the high 32
        // bits of the gcd.
        return aa ^ (Integer.rotateLeft(base, 22) - mixed ^ doubled);
    }

    /**
     * Combines a, b and state into one int through a byte-swapped key and two rotations of h whose
     * distances come from that key and from h itself.
     */
    public int mixIntPair(int a, int b) {
        int h = b ^ a ^ state;

        int key = 0x31BEA20A ^ Integer.reverseBytes(h);
        int base = key ^ Integer.rotateRight(key, key & 0x1f);
        int shift = base & 0x1f;
        int mixed = Integer.rotateRight(h, shift) ^ Integer.rotateLeft(h, h & 0x1f);

        Integer.rotateLeft(base, shift);
        Integer.bitCount(a);

        for (int i = 0; i < 4; i++) {
            mixed ^= state;
        }

        // Parsed as (rotateLeft(mixed, 4) + base) ^ h.
        return Integer.rotateLeft(mixed, 4) + base ^ h;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, driven by key XOR state. base and h
     * carry across bytes, so each output depends on the bytes before it.
     */
    public byte[] xorBytes(byte[] arr, int key) {
        int h = key ^ state;
        int base = Integer.bitCount(h) ^ 0x31bea01f;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = arr[i];

            int step = base - (Integer.rotateLeft(base, b & 0x1f) + Integer.rotateRight(834576415, base & 0x1f));
            base = step + (step ^ step ^ (0x31bea01f ^ b));

            for (int j = 0; j < 3; j++) {
                base ^= h << (h & 0x1f) ^ h * base;
            }

            int rounds = 3;
            do {
                // The test depends only on state, so all three rounds for every byte take the same
                // branch for a given state.
                if (Integer.rotateLeft(834576415, state & 0x1f) < 834576415) {
                    base -= state ^ 0x31bea01f;
                } else {
                    h += 834576415 >> (base & 0x1f);
                }
            } while (--rounds > 0);

            h ^= (h + 834576415) * 843 + (b ^ h);

            // The cast keeps the low eight bits of (rotl(constant, 31) - base) ^ h.
            out[i] = (byte) (Integer.rotateLeft(834576415, 31) - base ^ h);
        }

        return out;
    }

    /**
     * Evolves base, key and h per position and records every position whose mix equals target. The
     * last match among the first 32 is returned, or -1 if none matched.
     */
    public int lastIndexOfMatch(int[] arr, int target) {
        int h = state ^ target;
        int bits = Integer.bitCount(h);
        int base = 834576348;
        int key = bits ^ 0x31be9fdc;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            base += base >> (h & 0x1f);

            int k = 2;
            while (k-- > 0) {
                // key >>> (key & 0x1f) is compared with exactly 23, and the two passes see k equal
                // to 1 and then 0.
                if (key >>> (key & 0x1f) != 23) {
                    key += Integer.highestOneBit(state) ^ h;
                } else {
                    base ^= Integer.highestOneBit(key) ^ base ^ h + k;
                }
            }

            int mixed = h + ((base | h) ^ base & 0x397);
            key -= (mixed + key) * 293 ^ state + base;
            h = mixed + (key << (key & 0x1f) ^ (mixed ^ base));

            int mix = Integer.rotateLeft(base, 8) ^ h ^ key;
            if (mix == target) idx = i;
        }

        return idx;
    }

    /**
     * Emits up to 64 packed longs from key, h and base, with the position i driving the rotation
     * distances and one update choice.
     */
    public List<Long> generateLongChain(int n) {
        int h = state ^ n;
        int swapped = Integer.reverseBytes(h);
        int base = 834576164;
        int key = swapped ^ 0x31be9f24;

        List<Long> out = new ArrayList<>();
        int cnt = Math.min(64, Math.max(0, n));

        for (int i = 0; i < cnt; i++) {
            key -= (h + base) * 187;
            int mixed = h - (h ^ h);
            int step = base - i;

            // Addition binds tighter than &, so the selector is (key + step) & 3. Values 2 and 3
            // both take the default.
            switch (key + step & 3) {
                case 0 -> mixed ^= (key | i) ^ key & 0x242;
                case 1 -> step -= key - key;
                default -> step += Integer.rotateRight(mixed, i & 0x1f) - (key >>> (mixed & 0x1f));
            }

            base = step ^ (Integer.bitCount(step) ^ step) - Integer.rotateLeft(key, i & 0x1f);
            h = mixed ^ (mixed - key ^ mixed - mixed);

            int j = 3;
            // Three passes, each either rebuilding base from h squared or XORing key with state *
            // base, depending on a signed comparison.
            while (j-- > 0) {
                if (key - h <= base) {
                    base = h * h - (base ^ state);
                } else {
                    key ^= state * base;
                }
            }

            long ll = ((long) (Integer.rotateLeft(base, 13) ^ h ^ key) << 32) ^ (base & 0xFFFFFFFFL);
            out.add(ll);
        }

        return out;
    }

    /**
     * Copies entries into an insertion-ordered map keyed prefix + key + hex suffix. Null map, null
     * prefix, null keys and null values are handled as in prefixMapKeys, and h, base and current
     * carry from entry to entry.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> m, String prefix) {
        int current = state;
        int bits = Integer.bitCount(current);
        int base = 834576465;
        int h = bits ^ 0x31bea051;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = e.getKey() == null ? "null" : e.getKey();
            int km = k.hashCode();

            int t = h + state * base;
            int shifted = current + (base >>> (current & 0x1f));
            Integer.highestOneBit(shifted);

            for (int i = 0; i < 2; i++) {
                t ^= Integer.rotateRight(base, shifted & 0x1f);
            }

            h = t * base + base * base;
            base = (shifted ^ h) - base * shifted;

            // The key's hashCode chooses the formula for current through a signed comparison, and
            // otherwise affects only the formula chosen.
            if (base + shifted <= km) {
                current = km * base + (base + h);
            } else {
                current = shifted + (base - h);
            }

            int pf = Integer.rotateLeft(base, 9) - h ^ current;
            // The suffix is the hex form of (rotl(base, 9) - h) ^ current, one to eight lowercase
            // digits. Colliding final keys keep the later value.
            out.put(prefix + k + Integer.toHexString(pf), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Passes the argument through a freshly created HashMixer's mixSingle and builds the result
     * from that value and state only, so the raw argument is not used again.
     */
    public int mixIntValue(int inValue) {
        int mixedIn = new HashMixer().mixSingle(inValue);
        int h = state ^ mixedIn;
        int key = Integer.reverse(h) ^ 0x31bea196;

        int base = 834576790 - (key ^ key ^ h - 834576790);
        int mixed = key ^ (base ^ h);
        int step = h - (mixed ^ mixedIn);
        int shift = mixed & 0x1f;
        int result = base + (Integer.rotateLeft(mixed, shift) ^ base + base);

        // The highest set bit of the pre-mixed input, XORed with step, picks which of result, step
        // or mixed is adjusted before the final combination.
        switch ((Integer.highestOneBit(mixedIn) ^ step) & 3) {
            case 0 -> result ^= (mixed | mixed) ^ mixed & 0xd3;
            case 1 -> step ^= step << shift;
            case 2 -> step ^= mixed * mixed;
            case 3 -> step ^= step * state - Integer.rotateRight(step, state & 0x1f);
            default -> mixed += step + step ^ step << shift;
        }

        return Integer.rotateLeft(result, 28) - mixed ^ step;
    }

    /**
     * Maps up to 32 ints to ints one for one. base, h and current carry between positions, so
     * out[i] depends on all earlier values.
     */
    public int[] scrambleInts(int[] values) {
        int current = state;
        int swapped = Integer.reverseBytes(current);
        int base = 834576891;
        int h = swapped ^ 0x31bea1fb;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            for (int j = 0; j < 4; j++) {
                // Each of the four passes recomputes base with one of two formulas. The signed
                // test (current + current) * 509 >= j uses the pass number 0..3.
                base = (current + current) * 509 >= j
                        ? (current + v) * 335 + (base & 0x78 ^ (state | base))
                        : current - state - (base + base) * 29;
            }

            h ^= Integer.bitCount(h) ^ current ^ (state ^ current);
            current += Integer.highestOneBit(h) ^ current ^ base + base;
            base -= v + h - (base + current) * 225;

            out[i] = Integer.rotateLeft(base, 30) ^ current ^ h;
        }

        return out;
    }

    /**
     * Stores a running total from which each position's packed long is subtracted, so result[0] is
     * -A and result[1] is -A - B. Overflow wraps silently.
     */
    public long[] subtractHashesToLongs(int[] values) {
        int current = state;
        int reversed = Integer.reverse(current);
        int base = 834576924;
        int h = reversed ^ 0x31bea21c;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];

        long total = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // The element's low five bits set how far h is shifted right unsigned, which is how
            // the input value enters the mix.
            base = (h >>> (v & 0x1f)) - (base - current);
            h ^= current << (base & 0x1f);

            switch ((Integer.highestOneBit(v) ^ h) & 3) {
                case 0 -> base = Integer.rotateLeft(h, current & 0x1f);
                case 1 -> current -= current ^ h;
                default -> h -= ((base | h) ^ base & 0x80) + ((base | current) ^ base & 0x238);
            }

            current ^= Integer.lowestOneBit(current) ^ base;

            total -= ((long) (Integer.rotateLeft(base, 13) + h ^ current) << 32) ^ (base & 0xFFFFFFFFL);

            result[i] = total;
        }

        return result;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece when bits 1 and 2 of
     * the evolving mix are both clear. Joining the pieces restores those characters in order.
     */
    public String[] splitIntoChunkArray(String s) {
        int current = state;
        int bits = Integer.bitCount(current);
        int base = 834576116;
        int h = bits ^ 0x31be9ef4;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int mixed = base ^ ((h | h) ^ h & 0x1ee);

            int rounds = 2;
            while (rounds-- > 0) {
                if (current >>> (current & 0x1f) <= mixed) {
                    h ^= (mixed | h) ^ mixed & 0x335;
                } else {
                    current -= (mixed | current) ^ mixed & 0x1bc ^ mixed - h;
                }
            }

            base = current >> (h & 0x1f);
            current -= Integer.rotateLeft(h, base & 0x1f) - ((h | h) ^ h & 0x3bb);

            int step = h ^ (Integer.rotateLeft(current, state & 0x1f) ^ (state ^ h));
            h = step - (step - step - (current + step) * 237);

            int inner = 4;
            // The do-while runs four times with inner equal to 4, 3, 2 and 1, and the else branch
            // subtracts current + inner from h.
            do {
                if ((Integer.highestOneBit(state) ^ base) != current) {
                    current ^= h ^ h ^ h - current;
                } else {
                    h -= current + inner;
                }
            } while (--inner > 0);

            cur.append(ch);

            // Masking with 6 tests bits 1 and 2 together. A mix of 1 cuts, while 2 or 4 does not.
            if (((Integer.rotateLeft(base, 2) - h ^ current) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Counts up to 32 strings under tags made of the trimmed string plus a hex suffix from 0 to
     * 1f. The suffix comes from a running mix that folds in each string's hashCode.
     */
    public Map<String, Integer> countTaggedStrings(String[] values) {
        int current = state;
        int reversed = Integer.reverse(current);
        int base = 834576929;
        int h = reversed ^ 0x31bea221;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String value = values[i];
            int hash = value == null ? 0 : value.hashCode();

            int squared = base * base;
            Integer.reverse(base);

            // Four passes, each adding (current + current) * 417 to current, with overflow
            // wrapping.
            for (int j = 0; j < 4; j++) {
                current += (current + current) * 417;
            }

            h += current * hash;
            current = (current ^ base * h - (Integer.lowestOneBit(hash) ^ base)) + h * hash;

            int count = 1;
            switch (((base | h) ^ base & 0x5e) & 3) {
                case 0 -> current ^= (Integer.highestOneBit(state) ^ base) - Integer.rotateLeft(base, current & 0x1f);
                case 1 -> base ^= squared;
                case 2 -> base += base >>> (h & 0x1f);
                default -> h += hash ^ h;
            }

            // The suffix is (rotl(base, 10) - h) ^ current masked to five bits, so it has one or
            // two hex digits. For example, 26 becomes "1a".
            String tag = (value == null ? "" : value.trim())
                    + Integer.toHexString((Integer.rotateLeft(base, 10) - h ^ current) & 0x1f);
            // A tag already present increments its count. This also happens when different inputs
            // produce the same tag, for example "a" + "1f" and "a1" + "f".
            Integer previous = counts.get(tag);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tag, count);
        }

        return counts;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes. The output depends on seed, state and
     * the position in the running p, q and s chain, and is computed without reading b.
     */
    public byte[] scrambleBytes(byte[] arr, int seed) {
        int p = seed ^ state;
        int swapped = Integer.reverseBytes(p);
        int s = 834576237;
        int q = swapped ^ 0x31be9f6d;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = arr[i];

            int mixed = s + (s + q) * 273;

            int rounds = 2;
            // Two passes updating p from the mix and q, then q from mixed, p and itself.
            while (rounds-- > 0) {
                p -= Integer.bitCount(mixed) ^ q ^ (state ^ mixed);
                q ^= (mixed | p) ^ mixed & 0x2a3 ^ (q ^ p);
            }

            s = mixed + (Integer.bitCount(mixed) ^ q);
            p = Integer.rotateRight(s, state & 0x1f) + (state + q) * 369;

            out[i] = (byte) (Integer.rotateLeft(s, 31) ^ p ^ q);
        }

        return out;
    }

    /**
     * Copies entries into an insertion-ordered map keyed prefix + key + hex suffix. current, base
     * and h carry from one entry to the next, so the suffix depends on every earlier key.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> m, String prefix) {
        int current = state;
        int swapped = Integer.reverseBytes(current);
        int base = 834576358;
        int h = swapped ^ 0x31be9fe6;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = e.getKey() == null ? "null" : e.getKey();
            int km = k.hashCode();

            current = current - (state + base) - (base >>> (h & 0x1f));

            for (int i = 0; i < 3; i++) {
                current = (current ^ Integer.highestOneBit(current)) - ((state ^ h) + (h ^ base));
            }

            int rounds = 3;
            // The body sees rounds equal to 2, 1 and 0, and compares h - rounds with base on each
            // pass.
            while (rounds-- > 0) {
                if (h - rounds <= base) {
                    base ^= current + base;
                } else {
                    base = ((h | h) ^ h & 0x1ae) - Integer.rotateLeft(base, current & 0x1f);
                }
            }

            int mixed = (state + current) * 769 ^ current + km;
            h = mixed - km - mixed * base;

            // Null keys and values become "null", as in the other map methods. If two final keys
            // match, the later entry's value replaces the earlier one.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(base, 3) - h ^ current),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Mixes a, b and state through bit counts and rotations into one int. Only the low four bits
     * of h reach the shifted term.
     */
    public int mixIntPairShifted(int a, int b) {
        int h = a ^ b ^ state;

        int key = Integer.bitCount(h) ^ 0x31be9f7c;
        // Shift binds tighter than XOR, so this is constant ^ (h << 28). For example, h = 0x13
        // contributes 0x30000000.
        int shifted = 0x31be9f7c ^ h << 28;
        int folded = key - Integer.rotateRight(key, h & 0x1f);
        int rotated = Integer.rotateRight(h, state & 0x1f);
        int current = state;
        int mixed = rotated - (h ^ current);

        // Parsed as ((folded | shifted) ^ (folded & 0x1ba)) < 11. A negative value also takes the
        // first formula.
        int result = ((folded | shifted) ^ folded & 0x1ba) < 11
                ? mixed + ((mixed ^ current) - (Integer.lowestOneBit(shifted) ^ shifted))
                : mixed;
        int tail = state + shifted;

        // Parsed as result ^ (rotateLeft(shifted, 11) + tail).
        return result ^ Integer.rotateLeft(shifted, 11) + tail;
    }

    /**
     * Counts up to 32 trimmed strings under tags with a five-bit hex suffix. The suffix depends
     * only on state and the position, because the string's hashCode is computed but not kept.
     */
    public Map<String, Integer> countTaggedStringsMixed(String[] values) {
        int current = state;
        int bits = Integer.bitCount(current);
        int base = 834576576;
        int h = bits ^ 0x31bea0c0;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String value = values[i];
            if (value != null) {
                value.hashCode();
            }

            int mixed = base ^ (state + current) * 785;
            int step = h ^ (h << (h & 0x1f)) + (Integer.reverseBytes(mixed) ^ h);

            for (int j = 0; j < 3; j++) {
                if ((step + current) * 911 <= step) {
                    current = current ^ Integer.highestOneBit(state) ^ Integer.rotateLeft(mixed, step & 0x1f);
                } else {
                    mixed ^= step - current;
                }
            }

            base = (mixed + current) * 269;
            current = base ^ step;
            h = current * current - (step + state);

            // Null elements get an empty prefix, so a null and a blank string can share the same
            // tag.
            String tag = (value == null ? "" : value.trim())
                    + Integer.toHexString((Integer.rotateLeft(base, 30) + h ^ current) & 0x1f);
            Integer previous = counts.get(tag);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tag, count);
        }

        return counts;
    }

    /**
     * Stores a running sum of packed per-position longs, so result[1] is A + B for step values A
     * and B. Long overflow wraps silently.
     */
    public long[] accumulateLongs(int[] values) {
        int current = state;
        int swapped = Integer.reverseBytes(current);
        int base = 834576775;
        int h = swapped ^ 0x31bea187;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];

        long total = 0L;

        for (int i = 0; i < n; i++) {
            // The element's low five bits set the rotation distance of current. This is where the
            // input enters.
            int mixed = base - (Integer.rotateRight(current, values[i] & 0x1f) ^ h - h);
            base = mixed ^ ((state | h) ^ h & 0x175) - (Integer.bitCount(mixed) ^ h);

            int rounds = 4;
            // Four passes doubling current and adding base, then subtracting a masked form of
            // current from base.
            do {
                current += current + base;
                base -= (current | current) ^ current & 0x173;
            } while (--rounds > 0);

            current -= Integer.rotateLeft(h, base & 0x1f);

            total += ((long) (Integer.rotateLeft(base, 29) + h ^ current) << 32) ^ (base & 0xFFFFFFFFL);

            result[i] = total;
        }

        return result;
    }

    /**
     * Counts up to 32 trimmed strings under tags with a five-bit hex suffix. The suffix is built
     * from state and the running mix and does not depend on the string's hashCode.
     */
    public Map<String, Integer> countTaggedStringsRotated(String[] values) {
        int current = state;
        int swapped = Integer.reverseBytes(current);
        int base = 834576762;
        int h = swapped ^ 0x31bea17a;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String value = values[i];
            if (value != null) {
                value.hashCode();
            }

            int baseShift = base & 0x1f;
            int mixed = current - Integer.rotateRight(current, baseShift);
            int hShift = h & 0x1f;

            // Compares h shifted right unsigned by its own low five bits with mixed, as signed
            // ints, to choose how base changes.
            if (h >>> hShift <= mixed) {
                base -= Integer.rotateRight(base, baseShift) ^ (mixed + mixed) * 395;
                h -= Integer.rotateLeft(base, hShift) ^ ((h | mixed) ^ h & 0xb4);
            } else {
                base -= state ^ mixed;
            }

            h += base;
            current = mixed + (base - h) + (base - state);

            String trimmed = value == null ? "" : value.trim();
            int count = 1;
            // The suffix is (rotl(base, 1) - h) ^ current masked to 0..31 and written in lowercase
            // hex.
            String tag = trimmed + Integer.toHexString((Integer.rotateLeft(base, 1) - h ^ current) & 0x1f);
            Integer previous = counts.get(tag);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tag, count);
        }

        return counts;
    }

    /**
     * Folds up to 32 longs, walking from last to first, into current, base and h, then packs the
     * final mix above base's unsigned bits.
     */
    public long foldLongHalves(long[] values) {
        int current = state;
        int reversed = Integer.reverse(current);
        int base = 834576198;
        int h = reversed ^ 0x31be9f46;

        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // XORs the high and low halves and keeps 32 bits. For example, 0x0000000100000002
            // becomes 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);

            int mixed = current + (base + folded);
            int step = base + (Integer.rotateLeft(h, h & 0x1f) ^ ((mixed | h) ^ mixed & 0x2d2));
            current = mixed + ((step ^ mixed) - ((state | mixed) ^ mixed & 0x18b));
            base = step + ((step >> (step & 0x1f)) - (h + step));

            for (int j = 0; j < 3; j++) {
                base += Integer.rotateLeft(current, current & 0x1f);
            }

            // The folded value's low five bits set the unsigned shift, so each long also steers
            // how current is mixed into h.
            h = state ^ current ^ current >>> (folded & 0x1f);
        }

        int res = Integer.rotateLeft(base, 9) - h ^ current;
        return ((long) res << 32) ^ (base & 0xFFFFFFFFL);
    }

    /**
     * Folds up to 16 by 16 cells in row-major order, skipping null rows, and packs the final mix
     * above base's unsigned bits.
     */
    public long hashMatrixRotated(int[][] grid) {
        int current = state;
        int bits = Integer.bitCount(current);
        int base = 834576638;
        int h = bits ^ 0x31bea0fe;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];

                int live = state;
                h ^= base + live;

                // The multiply wraps, so the signed test below 9 holds for negative products as
                // well as small ones.
                if ((live + h) * 181 < 9) {
                    current = Integer.rotateLeft(base, base & 0x1f);
                    h -= h - h - (h << (h & 0x1f));
                } else {
                    base += current ^ v;
                }

                int mixed = base - (current - h);
                for (int i = 0; i < 2; i++) {
                    current -= state;
                    mixed += (current + h) * 861 - ((h | h) ^ h & 0x3a6);
                }

                // The cell's low five bits set an unsigned shift of mixed, and base keeps mixed
                // minus that shifted copy.
                base = mixed - (mixed >>> (v & 0x1f));
                current = base - state;
            }
        }

        int res = Integer.rotateLeft(base, 24) - h ^ current;
        // The high half is (rotl(base, 24) - h) ^ current, and the low half is base read as
        // unsigned.
        return ((long) res << 32) ^ (base & 0xFFFFFFFFL);
    }
}
