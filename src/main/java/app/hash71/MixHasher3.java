/*
 * Turns ints, longs, doubles, strings, string arrays, int grids and string maps into hashes,
 * packed long sequences, string pieces, keyed tallies and buckets. Each method builds its own
 * local state from the public seed field, and often from the argument too, walks its input once in
 * order, and returns a new result. No method writes seed or salt, so calls can come in any order.
 * Inputs are bounded: null arrays and strings count as empty, arrays are read up to 32 elements,
 * strings up to 64 characters, grids up to 16 by 16, and sequence lengths are clamped to 0..64.
 * Only scramble uses another class of the program, creating a new Mixer2 on each call.
 */
package app.hash71;

import app.hash41.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stream mixer for strings, ints, longs, maps, chunks, tallies, and folds.
 */
public final class MixHasher3 {
    /**
     * Read at the start of each call and never assigned by the class, so whatever value it holds
     * when a method runs decides that method's result.
     */
    public int seed = 458022;
    /**
     * Final, so it is assigned once by the constructor and cannot change afterwards.
     */
    public final long salt;

    /**
     * Leaves seed at its initializer value; the final salt must be assigned exactly once here.
     */
    public MixHasher3() {
        salt = 787468638L;
    }

    /**
     * Returns an array of length min(values.length, 32), or an empty one for null. Step i produces
     * one packed long and XORs it into acc, so out[i] holds the XOR of the words from steps 0..i
     * and depends on how many steps came before.
     */
    public long[] runningLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 787469102;
        int carry = reversed ^ 0x2eefd32e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int value = values[i];
            // Evaluated as state ^ (rotateLeft(carry, seed & 31) ^ (2 * state) * 195) ^
            // bitCount(mix). Every rotation and shift distance in this class is masked with & 0x1f
            // to the range 0..31, the same range Java uses for int shifts.
            int step = state ^ (Integer.rotateLeft(carry, seed & 0x1f) ^ (state + state) * 195) ^ Integer.bitCount(mix);
            // Two rounds feed step and carry into each other, so carry takes in step twice before
            // mix and state update.
            for (int round = 0; round < 2; round++) {
                step ^= (carry + mix) * 43;
                carry -= seed + step - (Integer.reverseBytes(mix) ^ carry);
            }
            mix ^= carry * step;
            state = step - (Integer.rotateRight(carry, seed & 0x1f) - (seed + step) * 913);
            // Puts (rotateLeft(mix, 16) - carry) ^ state into bits 32..63 and mix into bits 0..31.
            // The 0xffffffffL mask stops a negative mix from sign-extending over the high half:
            // high word 1 with mix -1 gives 0x00000001FFFFFFFF before the XOR into acc.
            acc ^= (long) (Integer.rotateLeft(mix, 16) - carry ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Starts from the int that a fresh Mixer2's scrambleInt returns for number, XORs seed into it
     * and takes base from the byte-reversed value. One of two formulas is then chosen by an exact
     * equality test. The final shift comes from the low five bits of mixed.
     */
    public int scramble(int number) {
        int scrambled = new Mixer2().scrambleInt(number);
        int value = seed ^ scrambled;
        int base = Integer.reverseBytes(value) ^ 0x2eefd365;
        value = value + (base + base ^ base * value);
        int salted = base + 787469157;
        int mixed;
        // Exact equality between salted and the scrambled input decides the branch, so inputs that
        // differ by one bit can take different formulas.
        if (salted == scrambled) {
            value ^= 787469157 - base;
            mixed = 0x2eefd365 ^ salted + (Integer.lowestOneBit(value) ^ base);
        } else {
            mixed = (value >>> 5) + 787469157 * value ^ 0x2eefd365;
        }
        mixed = mixed ^ value + base;
        int shift = mixed & 0x1f;
        // >> keeps the sign, so a negative mixed fills with ones from the left; the popcount of
        // seed is then XORed with base and added in.
        int tail = (mixed >> shift) + (Integer.bitCount(seed) ^ base);
        // Since + and - bind tighter than ^, this is (rotateLeft(mixed, 19) + (base - (mixed <<
        // shift))) ^ (tail + mixed * tail).
        return Integer.rotateLeft(mixed, 19) + (base - (mixed << shift)) ^ tail + mixed * tail;
    }

    /**
     * Counts derived keys. Each of the first 32 strings becomes its trimmed text plus one or two
     * hex digits taken from the changing state. The LinkedHashMap keeps keys in first-seen order.
     * The suffix depends on position, so the same string at two indexes can land under different
     * keys, while equal keys add up. With a suffix value of 26, "  ab" becomes "ab1a". A null
     * entry hashes as 0 and adds the empty string before its suffix.
     */
    public Map<String, Integer> countHashes(String[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int b0 = 787469077;
        int a0 = reversed ^ 0x2eefd315;
        int len2 = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int k = 0; k < len2; k++) {
            String s = values[k];
            int h = s == null ? 0 : s.hashCode();
            int mixed;
            // & binds tighter than ^, and acc | acc is acc, so the test is acc ^ (acc & 0x280) !=
            // 10.
            if (((acc | acc) ^ acc & 0x280) != 10) {
                int t = acc * b0;
                mixed = (b0 ^ h) - (t & 0x2b2 ^ (seed | t));
            } else {
                mixed = a0 - ((seed + b0) * 351 - (acc + b0));
            }

            // The low two bits of acc squared pick the case; only case 1 rewrites b0 from mixed.
            int route = acc * acc & 3;
            switch (route) {
                case 0:
                    mixed ^= acc - b0;
                    break;
                case 1:
                    // mixed ^ mixed is 0, so b0 becomes rotateRight(mixed, b0 & 31) ^ b0.
                    b0 = Integer.rotateRight(mixed, b0 & 0x1f) - (mixed ^ mixed) ^ b0;
                    break;
                case 2:
                    b0 = acc ^ acc;
                    break;
                case 3:
                    mixed += b0;
                    break;
                default:
                    mixed += mixed ^ b0 ^ (Integer.highestOneBit(mixed) ^ acc);
                    break;
            }

            // The arithmetic shift distance comes from mixed and the string's hash code; a0 then
            // becomes 2 * signed + acc with wrapping.
            int signed = acc >> (mixed - (h + mixed) & 0x1f);
            a0 = signed + (acc + signed);
            // acc shifts by its own low five bits, so 0 stays 0, and 3 becomes 3 ^ (3 << 3) = 27.
            acc ^= acc << (acc & 0x1f);

            // The suffix is the hex of a value in 0..31, so it adds one or two lowercase
            // characters after trimming. Because trimming comes first, " x" and "x" can share a
            // key.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(b0, 30) - a0 ^ acc) & 0x1f);
            Integer cur = out.get(key);
            // A key that is not yet in the map counts as 0, so its first occurrence stores 1.
            out.put(key, (cur == null ? 0 : cur) + 1);
        }
        return out;
    }

    /**
     * Hashes one int with seed. x = seed ^ value, and the else branch runs only when rotateLeft(x,
     * seed & 31) equals 14, which is exactly one x for a given seed. Every other value shrinks
     * halfWidth by a shifted copy and raises base by a rotation.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int halfWidth = Integer.bitCount(x) ^ 0x2eefd18d;
        int base = 787468685;

        if (Integer.rotateLeft(x, seed & 0x1f) != 14) {
            halfWidth -= halfWidth << (seed & 0x1f);
            base = 787468685 + Integer.rotateRight(787468685, seed & 0x1f);
        } else {
            x = (x + halfWidth) * 155 ^ x - x;
        }

        // + binds tighter than >>>, so this is ((x + ((base | x) ^ (base & 0xba))) >>> (halfWidth
        // & 31)) + (reverse(value) ^ halfWidth), with base XORed in last.
        int mixed = (x + ((base | x) ^ base & 0xba) >>> (halfWidth & 0x1f)) + (Integer.reverse(value) ^ halfWidth) ^ base;
        for (int tweak = 0; tweak < 4; tweak++) {
            mixed ^= Integer.lowestOneBit(seed);
        }

        int outer = (halfWidth << (value & 0x1f) ^ halfWidth) - mixed ^ Integer.rotateRight(mixed, seed & 0x1f);
        // Parsed as outer ^ rotateLeft(mixed, 1) ^ (mixed + outer).
        return outer ^ Integer.rotateLeft(mixed, 1) ^ mixed + outer;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces that are never empty. Joining the
     * pieces in order gives back that prefix, and null or "" gives an empty list. Each character
     * is appended before the cut test, so a piece ends with the character whose state update
     * caused the cut.
     */
    public List<String> splitChunks(String input) {
        int hash = seed;
        int reversed = Integer.reverseBytes(hash);
        int mod = 787469407;
        int bits = reversed ^ 0x2eefd45f;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char symbol = text.charAt(i);
            int y = bits + seed * mod;
            int n = y + ((y + hash) * 199 + Integer.rotateLeft(mod, y & 0x1f));
            mod = mod + (((mod | seed) ^ mod & 0x2f1) - ((mod | n) ^ mod & 0x1a5)) ^ n - n - seed * n;

            // hash changes only inside this branch, and the branch needs hash - n to be exactly
            // 23.
            if (hash - n == 23) {
                hash ^= Integer.rotateRight(hash, symbol & 0x1f);
                bits = n - ((hash + n) * 305 - ((hash | symbol) ^ hash & 0x271));
            } else {
                bits = n + ((n + mod) * 61 + (n ^ hash));
            }

            buf = buf.append(symbol);
            // A cut happens when bit 2 of (rotateLeft(mod, 17) - bits) ^ hash is clear.
            if (((Integer.rotateLeft(mod, 17) - bits ^ hash) & 4) == 0) {
                pieces.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut. The length check stops an empty piece from
        // being added when the last character already caused a cut.
        if (buf.length() > 0) {
            pieces.add(buf.toString());
        }
        return pieces;
    }

    /**
     * Maps each of the first 32 ints to one int. x, y and z carry over from element to element,
     * and n enters x, so out[i] depends on values[i] and on every earlier element.
     */
    public int[] mixInts(int[] values) {
        int y = seed;
        int reversed = Integer.reverse(y);
        int x = 787468814;
        int z = reversed ^ 0x2eefd20e;
        int slots = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[slots];

        for (int i = 0; i < slots; i++) {
            int n = values[i];
            int a = x - (x * x ^ z + y) - (Integer.rotateLeft(z, seed & 0x1f) + (y ^ z));
            // >>> by a's own low five bits: a = 40 has low bits 8, giving y = 0.
            y = a >>> (a & 0x1f);
            z = a >> (seed & 0x1f);
            x = a - (n ^ a ^ y * z);

            for (int step = 0; step < 4; step++) {
                // When the shift is 0 a negative y stays negative and passes this test; any shift
                // of 1 or more makes the left side non-negative.
                if (y >>> (z & 0x1f) <= 11) {
                    z = x + x;
                } else {
                    y -= Integer.reverse(x) ^ x ^ ((z | x) ^ z & 0x370);
                }
            }

            out[i] = Integer.rotateLeft(x, 17) - z ^ y;
        }
        return out;
    }

    /**
     * Tallies keys built as the trimmed string plus a hex suffix in 0..31, as the other counters
     * do. Here the string's hash code enters ledger and space, so the suffix depends on the string
     * and on everything before it. Null entries become "" plus the suffix.
     */
    public Map<String, Integer> tallyStrings(String[] list) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int space = 787468821;
        int ledger = bits ^ 0x2eefd215;
        int len = list == null ? 0 : Math.min(list.length, 32);
        Map<String, Integer> tab = new LinkedHashMap<String, Integer>();

        for (int k = 0; k < len; k++) {
            String word = list[k];
            int code = word == null ? 0 : word.hashCode();

            // Parsed as (ledger + (lowestOneBit(ledger) ^ ledger ^ (seed + ledger))) ^ (space *
            // acc ^ ((acc | code) ^ (acc & 0xa0))).
            ledger = ledger + (Integer.lowestOneBit(ledger) ^ ledger ^ seed + ledger) ^ (space * acc ^ ((acc | code) ^ acc & 0xa0));
            for (int j = 0; j < 4; j++) {
                // acc ^ acc is 0, so each round computes acc = (acc ^ ledger * ledger) - ledger +
                // ((ledger | j) ^ (ledger & 0x167)), with j from 0 to 3.
                acc = (acc ^ (acc ^ acc) + ledger * ledger) - ledger + ((ledger | j) ^ ledger & 0x167);
            }
            int step = space + (space << (space & 0x1f) ^ space - code) + acc;
            space = step - (ledger * step - code * acc);

            String key = (word == null ? "" : word.trim()) +
                Integer.toHexString((Integer.rotateLeft(space, 28) - ledger ^ acc) & 0x1f);
            Integer prev = tab.get(key);
            tab.put(key, (prev == null ? 0 : prev) + 1);
        }
        return tab;
    }

    /**
     * Scans the first 32 elements, moving a state keyed by seed ^ target forward with each one,
     * and records i whenever a word derived from that state equals target. The last matching index
     * wins and -1 means no match. The test is against the derived word, not against list[i], so a
     * list that contains target does not by that fact report its position.
     */
    public int indexOfMatch(int[] list, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverseBytes(x);
        int mix = 787468934;
        int q = reversed ^ 0x2eefd286;
        int span = list == null ? 0 : Math.min(list.length, 32);
        int found = -1;

        for (int i = 0; i < span; i++) {
            int c = list[i];
            int rotated = mix ^ Integer.rotateRight(q, x & 0x1f);
            int next = q + ((x ^ x) - (Integer.lowestOneBit(c) ^ x));
            int t = rotated - c;
            q = next ^ t >> (c & 0x1f);
            // << binds tighter than &, so the low two bits of t shifted by seed & 31 pick the
            // case; any shift of 2 or more makes them 0.
            int route = t << (seed & 0x1f) & 3;
            switch (route) {
                case 0:
                    t += q - q;
                    break;
                case 1:
                    q ^= t * q;
                    break;
                case 2:
                    q = (q + x) * 531;
                    break;
                default:
                    q += (t | t) ^ t & 0x38b;
                    break;
            }

            mix = t ^ (c + x) * 769;
            // Compares (rotateLeft(mix, 31) + q) ^ x with target.
            if ((Integer.rotateLeft(mix, 31) + q ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns min(64, max(0, seedValue)) packed longs, so seedValue 0 or below gives an empty list
     * and 100 gives 64. seedValue also keys the state through seed ^ seedValue.
     */
    public List<Long> longSequence(int seedValue) {
        int state = seed ^ seedValue;
        int idx = Integer.reverseBytes(state) ^ 0x2eefd2d1;
        List<Long> out = new ArrayList<Long>();
        int span = Math.min(64, Math.max(0, seedValue));

        for (int i = 0; i < span; i++) {
            for (int round = 0; round < 1; round++) {
                state += Integer.rotateLeft(state, idx & 0x1f) - (Integer.bitCount(787469009) ^ idx);
            }
            int step = state ^ (idx + state) * 49 - (idx ^ 0x2eefd2d1);
            // idx doubles and adds i with wrapping: 5 at i = 2 becomes 12.
            idx += idx + i;
            // Under wrapping arithmetic step + (idx - step) equals idx, so state takes idx's value
            // here.
            state = step + (idx - step);

            // The low 32 bits are the masked constant, the same in every element; only the high
            // word, rotateLeft(constant, 3) ^ state ^ idx, varies.
            long mixed = (long) (Integer.rotateLeft(787469009, 3) ^ state ^ idx) << 32 ^ 787469009 & 0xffffffffL;
            out.add(mixed);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters together with token and seed. For each character the low two bits
     * of reverseBytes(p) ^ z pick a case that changes p or base, and then base, p and z all
     * update. Null or empty input skips the loop and returns a value from the starting state
     * alone.
     */
    public int hashString(String input, int token) {
        int base = token ^ seed;
        int reversed = Integer.reverse(base);
        int p = 787468897;
        int z = reversed ^ 0x2eefd261;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            char sym = s.charAt(i);
            int delta;
            switch ((Integer.reverseBytes(p) ^ z) & 3) {
                case 0:
                    delta = sym ^ p;
                    p -= delta;
                    break;
                case 1:
                    p = (sym ^ z) - Integer.rotateRight(z, p & 0x1f);
                    break;
                case 2:
                    // Doubles base with wrapping; this case ignores the character.
                    base += base;
                    break;
                default:
                    delta = base - sym;
                    p -= delta;
                    break;
            }
            // Adds an unsigned-shifted copy of base; a distance of 0 doubles base.
            base += base >>> (z & 0x1f);
            int shifted = base << (p & 0x1f);
            // Parsed as shifted ^ ((shifted + z) * 41 + base * z).
            p = shifted ^ (shifted + z) * 41 + base * z;
            z += Integer.rotateLeft(p, seed & 0x1f) ^ Integer.rotateRight(z, seed & 0x1f);
        }
        return Integer.rotateLeft(p, 9) - z ^ base;
    }

    /**
     * Hashes one int. It derives a0, acc and t from seed ^ seedValue, runs three rounds that mix
     * into acc, then rotates and XORs. The round test (acc ^ constant) > 12 is signed, so a
     * negative result takes the t-shift branch.
     */
    public int mixValue(int seedValue) {
        int base = seed ^ seedValue;
        int shift = Integer.bitCount(base) ^ 0x2eefd40a;
        // lowestOneBit keeps only the lowest set bit, so 0b1100 gives 0b100 and 0 gives 0.
        int a0 = base - (Integer.lowestOneBit(shift) ^ base);
        int acc = shift ^ (787469322 * a0 ^ (shift + a0) * 329);
        int t = a0 ^ a0 - seedValue ^ (Integer.lowestOneBit(seed) ^ 0x2eefd40a ^ (Integer.reverseBytes(seed) ^ acc));

        for (int round = 0; round < 3; round++) {
            acc ^= (acc ^ 0x2eefd40a) > 12 ? acc * acc : t >> (seed & 0x1f);
        }

        return Integer.rotateLeft((seedValue + acc) * 739 ^ (seed * acc ^ Integer.rotateRight(acc, t & 0x1f)), 5) ^ t ^ acc;
    }

    /**
     * Returns min(64, max(0, seedValue)) packed longs. Each element's high word is rotateLeft(y,
     * 23) ^ base ^ x and its low word is y.
     */
    public List<Long> longSeries(int seedValue) {
        int base = seed ^ seedValue;
        int reversed = Integer.reverse(base);
        int y = 787469021;
        int x = reversed ^ 0x2eefd2dd;
        List<Long> out = new ArrayList<Long>();
        int span = Math.min(64, Math.max(0, seedValue));

        for (int i = 0; i < span; i++) {
            int third = y ^ (base >> (i & 0x1f) ^ y << (base & 0x1f));
            // step counts down 2, 1, 0. In the last round third * 0 is 0, so that round tests 0 >
            // x, that is, whether x is negative.
            for (int step = 2; step >= 0; step--) {
                if (third * step > x) {
                    x -= base + x + (third + third) * 85;
                } else {
                    x = Integer.rotateRight(third, seed & 0x1f);
                }
            }

            // 3 & (base ^ x) gives 0, 1, or 2 and 3, which both go to the default.
            switch (3 & (base ^ x)) {
                case 0:
                    base += third - seed ^ (x ^ x);
                    break;
                case 1:
                    third -= base ^ i;
                    break;
                default:
                    // lowestOneBit(i) is 0 for i = 0 and the lowest power of two otherwise, so 6
                    // gives 2.
                    x = Integer.lowestOneBit(i) ^ third;
                    break;
            }

            y = third ^ x * third - (third + x);
            int rotated = x ^ Integer.rotateLeft(base, seed & 0x1f);
            x = rotated ^ y - seed + (Integer.highestOneBit(rotated) ^ rotated);
            long payload = (long) (Integer.rotateLeft(y, 23) ^ base ^ x) << 32 ^ y & 0xffffffffL;
            out.add(payload);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long, reading them from the end of that range back to
     * the start. Each long is first cut down to an int by XORing its halves, so
     * 0x0000000100000002L becomes 3. Null or empty input returns a value built from the starting
     * state.
     */
    public long foldLongs(long[] values) {
        int folded = seed;
        int bits = Integer.bitCount(folded);
        int a = 787469323;
        int mask = bits ^ 0x2eefd40b;
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            // With 40 values len is 32, so indexes 31 down to 0 are read and 32..39 are not.
            long v = values[len - 1 - i];
            int word = (int) (v ^ v >>> 32);
            int x = a - (((seed | a) ^ a & 0x366) - ((mask | word) ^ mask & 0x398));
            a = x + ((x + folded) * 33 - (x >> (x & 0x1f)));
            folded = folded + ((folded ^ mask) + (mask ^ word)) + ((a | a) ^ a & 0x3b8);
            mask = mask ^ (Integer.highestOneBit(word) ^ mask) ^ Integer.rotateLeft(a, a & 0x1f);
        }
        // High word (rotateLeft(a, 8) - mask) ^ folded, low word a, masked so it does not
        // sign-extend.
        return (long) (Integer.rotateLeft(a, 8) - mask ^ folded) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Returns min(values.length, 32) running values. Each step subtracts one packed long from sum
     * with wrapping, so out[i] is minus the sum of the packs from steps 0..i.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = seed;
        int state = 0x2eefd326 ^ Integer.reverse(acc);
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long sum = 0L;

        for (int i = 0; i < len; i++) {
            int v = values[i] ^ acc;
            int step = acc ^ seed ^ state;
            int doubled = step + step;
            int choice = seed * doubled & 3;
            switch (choice) {
                case 0:
                    break;
                case 1:
                    v -= step - step;
                    break;
                default:
                    doubled = step * v;
                    break;
            }
            // doubled ^ doubled is 0, so state is 0 after each step, and the next line reduces to
            // acc = doubled + rotateLeft(doubled, v & 31).
            state = doubled ^ doubled;
            acc = doubled - (state * v - Integer.rotateLeft(doubled, v & 0x1f));
            // High word rotateLeft(v, 6) ^ acc ^ state, low word v masked to 32 bits.
            sum -= (long) (Integer.rotateLeft(v, 6) ^ acc ^ state) << 32 ^ v & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Returns min(values.length, 32) longs, each the XOR of all packed words so far. Each packed
     * word uses mix and carry, which change on every step, and state, which holds the current
     * element.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 787469234;
        int carry = bits ^ 0x2eefd3b2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int value = values[i];
            // Parsed as state ^ ((state ^ value) - ((carry | mix) ^ (carry & 0x3c4))).
            int step = state ^ (state ^ value) - ((carry | mix) ^ carry & 0x3c4);
            mix += step - seed;
            for (int round = 0; round < 3; round++) {
                // carry - (carry + mix) is -mix with wrapping, so each round sets carry to the
                // negation of the current mix.
                carry -= carry + mix;
                mix += mix << (seed & 0x1f);
            }
            for (int round = 0; round < 3; round++) {
                mix -= (mix << (carry & 0x1f)) - ((seed | mix) ^ mix & 0x137);
            }
            // step - (step - value) equals value with wrapping, so state holds the current element
            // when the packed word is built.
            state = step - (step - value);
            acc ^= (long) (Integer.rotateLeft(mix, 6) + carry ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Sorts up to 32 ints into at most three lists keyed 0, 1 and 2. A list is created the first
     * time its key comes up, so the map's order is first-use order. Each stored value is v ^ aux;
     * aux does not change during the call, so XOR with aux recovers the input.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int lane = 787469291;
        int aux = bits ^ 0x2eefd3eb;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> bins = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < len; i++) {
            // Three rotation distances; offsets 1 and 2 use acc from before the rotations, so the
            // rotations below do not change them.
            int[] offsets = new int[3];
            int v = values[i];
            acc = (acc + v) * 385;
            int step = lane ^ (lane + v) * 5 + lane * acc;
            offsets[0] = aux + v;
            offsets[1] = aux + acc;
            offsets[2] = aux - acc;
            for (int j = 0; j < 3; j++) {
                acc += Integer.rotateRight(acc, offsets[j] & 0x1f);
            }

            lane = step ^ step * acc;
            // Clearing the sign bit keeps % 3 in 0..2; without it a negative left side could give
            // a negative key, since -4 % 3 is -1 in Java.
            int bucket = ((Integer.rotateLeft(lane, 28) ^ acc ^ aux) & 0x7fffffff) % 3;

            List<Integer> zone = bins.get(bucket);
            if (zone == null) {
                zone = new ArrayList<Integer>();
                bins.put(bucket, zone);
            }
            zone.add(v ^ aux);
        }
        return bins;
    }

    /**
     * Scales the first 32 doubles: out[i] = values[i] * (k + 1) / (|shift| + 1), where k is a
     * 7-bit value in 0..127. With shift 0 the factor is 1 to 128, and a larger |shift| shrinks it.
     * NaN and infinities pass through, and 0.0 stays zero.
     */
    public double[] scaleDoubles(double[] values) {
        int base = seed;
        int reversed = Integer.reverse(base);
        int energy = 787468843;
        int shift = reversed ^ 0x2eefd22b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            int drift = base - (base + energy) * 27;
            int pulse = energy - (((shift | drift) ^ shift & 0x1e0) - (energy << (energy & 0x1f)));

            int t = 3;
            // Runs three times, with t at 3, 2 and 1.
            do {
                // pulse * seed is compared with 23 after wrapping, so the first branch needs an
                // exact product.
                if (pulse * seed == 23) {
                    shift ^= Integer.bitCount(pulse) ^ drift ^ (seed + shift) * 617;
                } else {
                    shift += pulse >> (seed & 0x1f);
                }
            } while (--t > 0);

            base = drift ^ (shift ^ shift ^ Integer.rotateLeft(shift, seed & 0x1f));
            shift -= base - base;
            energy = (pulse + base) * 403;

            // Casting shift to double before abs keeps Integer.MIN_VALUE from staying negative,
            // and the denominator is at least 1, so it can never be zero.
            out[i] = values[i] * (((Integer.rotateLeft(energy, 7) - shift ^ base) & 0x7f) + 1.0) / (Math.abs((double) shift) + 1.0);
        }
        return out;
    }

    /**
     * right reaches the result only through bitCount(right ^ left ^ seed), so for a fixed left,
     * two right values with the same popcount after that XOR give the same result. left also sets
     * the starting shift and comes back in the final expression.
     */
    public int mixPair(int left, int right) {
        int net = Integer.bitCount(right ^ left ^ seed) ^ 0x2eefd41f;

        int width = net << (left & 0x1f);
        for (int i = 0; i < 4; i++) {
            // width >>> 31 is the sign bit, 0 or 1, so each round subtracts (sign ^ seed * net).
            width -= width >>> 31 ^ seed * net;
        }

        // Parsed as (width << (width & 31)) ^ (net + (left ^ net)) ^ (rotated term ^ width).
        return width << (width & 0x1f) ^ net + (left ^ net)
                ^ (Integer.rotateLeft(787469343 - ((width >> (net & 0x1f)) - (Integer.lowestOneBit(width) ^ width)), 17) ^ width);
    }

    /**
     * Walks the first 64 characters backwards, from index span - 1 down to 0, so for "abc" the
     * pieces join to "cba"; for a 70-character input indexes 63..0 are read. A cut happens when
     * the low three bits of the test value are all clear.
     */
    public List<String> splitReversed(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int pulse = 787468827;
        int energy = reversed ^ 0x2eefd21b;
        String src = input == null ? "" : input;
        int span = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < span; i++) {
            char sym = src.charAt(span - 1 - i);
            pulse ^= pulse * energy + (state + state);
            Integer.reverse(energy);
            int rot = pulse * sym;
            int mirror = (state ^ rot) - (state ^ Integer.highestOneBit(sym));

            // pulse ^ pulse is 0, so the selector is 0 and case 0 updates mirror.
            switch ((pulse ^ pulse) & 3) {
                case 0:
                    mirror -= Integer.lowestOneBit(mirror) ^ rot ^ ((rot | mirror) ^ rot & 0x31c);
                    break;
                case 1:
                    mirror += rot + sym + (mirror + mirror) * 641;
                    break;
                case 2:
                    rot = pulse ^ mirror;
                    break;
                case 3:
                    mirror += rot ^ sym;
                    break;
                default:
                    pulse += rot - seed - (mirror + sym);
                    break;
            }

            int scaled = mirror * pulse;
            state = Integer.rotateLeft(pulse, pulse & 0x1f) + scaled;
            energy = rot + state + ((rot | pulse) ^ rot & 0x395);

            buf = buf.append(sym);
            // & 7 tests three bits, and all three must be clear for a cut.
            if (((Integer.rotateLeft(pulse, 18) - energy ^ state) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived state word equals target, or -1. x
     * starts from seed ^ target and is rebuilt from each element, so later words depend on all
     * earlier ones.
     */
    public int findIndex(int[] list, int target) {
        int x = seed ^ target;
        int state = Integer.bitCount(x) ^ 0x2eefd393;
        int span = list == null ? 0 : Math.min(list.length, 32);
        int found = -1;

        for (int i = 0; i < span; i++) {
            int cur = list[i];
            int left = (state ^ ((state | x) ^ state & 0x22c)) + (x << (x & 0x1f));
            int c = x ^ cur;
            int k = 3;

            // Runs with k = 3, 2, 1; lowestOneBit of these is 1, 2, 1, so the test compares c XOR
            // that bit with k.
            do {
                if ((Integer.lowestOneBit(k) ^ c) <= k) {
                    c -= (0x2eefd393 | c) ^ 0x213;
                } else {
                    c ^= (787469203 + left) * 373;
                }
            } while (--k > 0);

            int sum = seed + c;
            state = Integer.rotateLeft(c, left & 0x1f) + sum;
            x = c ^ (state ^ 0x2eefd393);

            // Compares (rotateLeft(constant, 25) + state) ^ x with target.
            if ((Integer.rotateLeft(787469203, 25) + state ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters read backwards into pieces that are never empty, cutting when
     * bit 2 of (rotateLeft(drift, 14) + probe) ^ active is clear. The pieces join to the reversed
     * prefix, and null gives an empty list.
     */
    public List<String> chunkReversed(String input) {
        int active = seed;
        int bits = Integer.bitCount(active);
        int drift = 787469618;
        int probe = bits ^ 0x2eefd532;
        String src = input == null ? "" : input;
        int span = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < span; i++) {
            char sym = src.charAt(span - 1 - i);
            int square = active ^ drift * drift;
            int offset = drift - (square * probe ^ square - square);
            // The character's low five bits give the shift, so 'a' (97) gives 1.
            int shift = sym & 0x1f;
            int twist = offset ^ Integer.rotateLeft(offset, shift) - seed * probe;

            for (int t = 0; t < 2; t++) {
                square ^= square * twist;
                twist -= probe + square;
            }

            drift = twist + Integer.rotateRight(square, probe & 0x1f);
            // >>> binds tighter than ^, so this is square + ((drift >>> shift) ^ rotateLeft(probe,
            // square & 31)).
            active = square + (drift >>> shift ^ Integer.rotateLeft(probe, square & 0x1f));

            buf = buf.append(sym);
            if (((Integer.rotateLeft(drift, 14) + probe ^ active) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order and returns an array. A cut happens when
     * bits 0 and 2 (mask 5) of the test value are both clear. Each character runs three rounds of
     * the mix before state updates.
     */
    public String[] splitSegments(String input) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x2eefd1a6;
        String src = input == null ? "" : input;
        int span = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < span; i++) {
            char sym = src.charAt(i);
            int rounds = 3;
            do {
                // Parsed as mix = (mix - ((mix >> (sym & 31)) - (reverseBytes(seed) ^ constant)) +
                // seed) * 953, with wrapping multiplication.
                mix = (mix - ((mix >> (sym & 0x1f)) - (Integer.reverseBytes(seed) ^ 0x2eefd1a6)) + seed) * 953;
            } while (--rounds > 0);

            int shifted = mix - 924038452;
            mix = shifted ^ (state + shifted) * 811 - (state + 787468710);
            state = (Integer.lowestOneBit(mix) ^ 0x2eefd1a6) + Integer.rotateRight(mix, mix & 0x1f);

            buf = buf.append(sym);
            if (((Integer.rotateLeft(787468710, 28) ^ state ^ mix) & 5) == 0) {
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
     * Splits the first 64 characters read backwards. Each character updates state, carry and mix,
     * and a cut happens when bits 0 and 2 of (rotateLeft(mix, 4) + carry) ^ state are both clear.
     */
    public List<String> partitionReversed(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 787468814;
        int carry = reversed ^ 0x2eefd20e;
        String src = input == null ? "" : input;
        int span = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < span; i++) {
            char sym = src.charAt(span - 1 - i);
            int step = carry - (Integer.rotateLeft(mix, seed & 0x1f) ^ (seed + carry) * 199);
            state = (state + step) * 829 - (step & 0x3b6 ^ (step | sym));
            int combined = state | sym;
            int masked = state & 0x33c ^ combined;
            int shift = mix & 0x1f;
            // A signed comparison between the rotated value and the unrotated one decides which
            // formula sets carry.
            if (Integer.rotateLeft(masked, shift) > masked) {
                carry = masked - (combined ^ state & 0x245 ^ Integer.rotateRight(masked, seed & 0x1f));
                state -= carry * sym;
            } else {
                carry = masked + (mix - state - Integer.rotateRight(state, shift));
            }

            // Single pass; the remaining count also feeds the mix.
            for (int remaining = 0; remaining >= 0; remaining--) {
                if (carry * mix > state) {
                    mix ^= mix - carry + (Integer.lowestOneBit(sym) ^ state);
                } else {
                    carry ^= ((mix | remaining) ^ mix & 0x3dd) - (seed + state);
                }
            }

            buf = buf.append(sym);
            // Mask 5 needs bits 0 and 2 both clear.
            if (((Integer.rotateLeft(mix, 4) + carry ^ state) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Folds a grid of at most 16 rows and 16 columns per row in row-major order. Null rows are
     * skipped and ragged rows use their own length, so a 20-column row adds only its first 16
     * cells. The result packs bias and acc into the high word.
     */
    public long digest2D(int[][] grid) {
        int acc = seed;
        int bias = Integer.reverseBytes(acc) ^ 0x2eefd21b;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] line = grid[r];
            if (line == null) {
                continue;
            }
            int cols = Math.min(line.length, 16);

            for (int c = 0; c < cols; c++) {
                // Same cell as line[c].
                int v = grid[r][c];

                acc = (acc ^ 787468827 * bias + (bias ^ acc))
                    - ((Integer.bitCount(v) ^ bias) + 787468818)
                    + (bias ^ Integer.reverseBytes(bias));

                int t = 2;
                // Runs twice, with t at 2 and 1; bias is rebuilt from acc and v, not from its old
                // value.
                do {
                    bias = acc * v ^ 0xaeda4ed9 ^ (0x2eefd21b ^ acc);
                } while (--t > 0);
            }
        }
        // High word (rotateLeft(constant, 10) + bias) ^ acc; the low 32 bits are the masked
        // constant for every grid.
        return (long) (Integer.rotateLeft(787468827, 10) + bias ^ acc) << 32 ^ 787468827 & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, seedValue)) packed longs. base changes on every step with i mixed in,
     * and y and x follow it. The high word is (rotateLeft(y, 18) + x) ^ base and the low word is
     * y.
     */
    public List<Long> rotatingLongs(int seedValue) {
        int base = seed ^ seedValue;
        int reversed = Integer.reverse(base);
        int y = 787469567;
        int x = reversed ^ 0x2eefd4ff;
        List<Long> out = new ArrayList<Long>();
        int span = Math.min(64, Math.max(0, seedValue));

        for (int i = 0; i < span; i++) {
            int step = base + (Integer.reverse(y) ^ base);
            base = step ^ (step + i) * 289;
            for (int j = 0; j < 4; j++) {
                y ^= base + base;
                // x - x is 0, so each round subtracts base * j; over j = 0..3, x drops by 6 * base
                // with wrapping.
                x -= base * j ^ x - x;
            }
            y -= base + x + (Integer.reverseBytes(seed) ^ base);
            long payload = (long) (Integer.rotateLeft(y, 18) + x ^ base) << 32 ^ y & 0xffffffffL;
            out.add(payload);
        }
        return out;
    }

    /**
     * Tallies trimmed strings with a hex suffix in 0..31. The suffix comes from state, mix and
     * carry, which take in each string's hash code, so it depends on the string and on all earlier
     * ones.
     */
    public Map<String, Integer> countShifted(String[] labels) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 787468723;
        int carry = reversed ^ 0x2eefd1b3;
        int len = labels == null ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < len; i++) {
            String word = labels[i];
            int code = word == null ? 0 : word.hashCode();

            for (int round = 0; round < 2; round++) {
                if (carry - seed == state) {
                    carry -= ((carry | code) ^ carry & 0xb9) + Integer.rotateLeft(mix, state & 0x1f);
                } else {
                    // carry becomes 2 * carry + seed with wrapping.
                    carry += seed + carry;
                }
            }

            int step = Integer.rotateRight(state, state & 0x1f) + (carry << (code & 0x1f));
            mix -= carry ^ carry;
            // state becomes step minus twice mix.
            state = step - (mix + mix);
            int folded = carry ^ ((state | carry) ^ state & 0x130 ^ Integer.rotateRight(carry, carry & 0x1f));
            carry = folded + (Integer.reverseBytes(folded) ^ folded);

            String key = (word == null ? "" : word.trim())
                         + Integer.toHexString((Integer.rotateLeft(mix, 10) + carry ^ state) & 0x1f);
            Integer prev = tally.get(key);
            tally.put(key, (prev == null ? 0 : prev) + 1);
        }
        return tally;
    }

    /**
     * Maps each of the first 32 ints to one int. state, mix and carry carry over, so out[i]
     * depends on values[i] and on every earlier element.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 787469429;
        int carry = reversed ^ 0x2eefd475;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int value = values[i];
            Integer.reverseBytes(carry);
            int step = (state + seed) * 421 + ((mix ^ value) + (state + mix) * 247);
            // Signed comparison of a wrapping sum; it picks between changing step and changing
            // state.
            if (state + value <= step) {
                step = step * mix - Integer.rotateLeft(mix, seed & 0x1f);
            } else {
                state -= Integer.rotateLeft(mix, value & 0x1f) + (mix ^ state);
            }
            mix += step * state;
            // carry is replaced by mix * step, not accumulated.
            carry = mix * step;
            out[i] = Integer.rotateLeft(mix, 10) ^ state ^ carry;
        }
        return out;
    }

    /**
     * Returns a new, empty, modifiable ArrayList on every call without reading seed.
     */
    public List<String> splitWordsUnused() {
        return new ArrayList<String>();
    }

    /**
     * Splits the first 64 characters forward and returns an array. Each character runs two rounds
     * on bias and stamp, then derives pulse, drift, energy and slope. A cut happens when bit 2 of
     * (rotateLeft(bias, 26) + slope) ^ stamp is clear.
     */
    public String[] splitWords(String input) {
        int stamp = seed;
        int reversed = Integer.reverse(stamp);
        int bias = 787469237;
        int slope = reversed ^ 0x2eefd3b5;
        String src = input == null ? "" : input;
        int span = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < span; i++) {
            char sym = src.charAt(i);
            // Two rounds with left = 1 then 0, so stamp is shifted right by 1 and then by 0.
            for (int left = 1; left >= 0; left--) {
                // bias - bias is 0, so bias is XORed with -((stamp | slope) ^ (stamp & 0x177)).
                bias ^= bias - bias - ((stamp | slope) ^ stamp & 0x177);
                stamp -= (slope + bias) * 321 ^ stamp >> (left & 0x1f);
            }

            int pulse = slope - (bias - stamp);
            int shift = bias & 0x1f;
            int drift = pulse + ((pulse >> shift) + ((bias | stamp) ^ bias & 0x9e));
            int energy = bias - (Integer.rotateLeft(bias, shift) ^ (drift + bias) * 881);
            slope = drift - ((energy + sym) * 931 - Integer.rotateRight(drift, seed & 0x1f));
            bias = energy + ((slope ^ slope) + (energy ^ energy));

            buf = buf.append(sym);
            if (((Integer.rotateLeft(bias, 26) + slope ^ stamp) & 4) == 0) {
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
     * Puts up to 32 values, read from the back, into at most eight lists keyed 0..7, created in
     * first-use order. Each stored value is v ^ a, where a has just been rebuilt from that same v.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] values) {
        int core = seed;
        int bits = Integer.bitCount(core);
        int b = 787469058;
        int a = bits ^ 0x2eefd302;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < len; i++) {
            // With len 5, idx runs 4, 3, 2, 1, 0.
            int idx = len - 1 - i;
            int v = values[idx];

            int step = a + a * v;
            Integer.rotateRight(step, seed & 0x1f);
            Integer.rotateRight(step, v & 0x1f);

            for (int phase = 0; phase < 4; phase++) {
                core ^= Integer.lowestOneBit(seed) ^ b;
            }

            b -= seed + step;
            a = step ^ Integer.lowestOneBit(v);
            core += a + a;

            // The masked value is non-negative, so % 8 gives 0..7, the same as its low three bits.
            int key = ((Integer.rotateLeft(b, 11) ^ core ^ a) & 0x7fffffff) % 8;
            List<Integer> bucket = map.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(key, bucket);
            }
            bucket.add(v ^ a);
        }
        return map;
    }

    /**
     * Tallies trimmed strings with a hex suffix in 0..31. The string's hash code enters lane
     * through its highest set bit only, so strings whose hash codes share that bit change the
     * state the same way.
     */
    public Map<String, Integer> countWeighted(String[] labels) {
        int lane = seed;
        int reversed = Integer.reverseBytes(lane);
        int bias = 787469477;
        int drift = reversed ^ 0x2eefd4a5;
        int span = labels == null ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < span; i++) {
            String word = labels[i];
            int code = word == null ? 0 : word.hashCode();

            int gap = lane - bias;
            lane += drift ^ Integer.highestOneBit(code) ^ gap;
            int turn = Integer.rotateLeft(lane, seed & 0x1f) - Integer.rotateRight(bias, lane & 0x1f);
            bias ^= seed * lane;
            int calm = turn - (lane - bias);
            drift = calm ^ calm * calm;

            // Four rounds with j = 3, 2, 1, 0.
            for (int j = 3; j >= 0; j--) {
                lane ^= (bias | lane) ^ bias & 0x25b ^ drift * drift;
                drift -= (bias + j) * 329 - (bias ^ j);
            }

            // The low two bits of (lane + seed) * 763 choose the case; 2 and 3 both reach the
            // default.
            int route = (lane + seed) * 763 & 3;
            switch (route) {
                case 0:
                    drift -= (seed + bias) * 571;
                    break;
                case 1:
                    drift -= (bias ^ bias) - ((drift | bias) ^ drift & 0x279);
                    break;
                default:
                    lane -= seed + drift ^ drift - lane;
                    break;
            }

            String key = (word == null ? "" : word.trim())
                         + Integer.toHexString((Integer.rotateLeft(bias, 12) ^ lane ^ drift) & 0x1f);
            Integer prev = tally.get(key);
            tally.put(key, (prev == null ? 0 : prev) + 1);
        }
        return tally;
    }

    /**
     * Mixes two ints. core is the byte-reversed XOR of both inputs and seed, shifted right with
     * sign fill by left & 31. A signed test of its rotation picks how alt and core are formed
     * before the final rotate and XOR.
     */
    public int combine(int left, int right) {
        int core = (Integer.reverseBytes(right ^ left ^ seed) ^ 0x2eefd2a3) >> (left & 0x1f);
        // Parsed as core ^ left ^ (core + left).
        int idx = core ^ left ^ core + left;
        int alt;

        // Rotating by seed & 31 and comparing signed values: a rotation of 0 makes the two sides
        // equal, which takes the else branch.
        if (Integer.rotateRight(core, seed & 0x1f) < core) {
            alt = 787468963 - ((idx >> 3) - 787468963 * seed);
            core = (core & 0x2f ^ (core | seed)) - (idx ^ left);
        } else {
            alt = (core | left) ^ core & 0x39c ^ 0xa346016a;
        }

        int mix = (idx + alt) * 587 + (left + core);
        return Integer.rotateLeft(alt, 23) ^ core ^ mix;
    }

    /**
     * Hashes one int keyed by seed. pulse and tune each get three rounds from mark = seed ^
     * seedValue. In the last line bitCount(0) is 0, so the rotated term is (2 * mark) * 119 - mark
     * = 237 * mark with wrapping.
     */
    public int mixSingle(int seedValue) {
        int mark = seed ^ seedValue;
        int pulse = (0x2eefd4e2 ^ Integer.reverseBytes(mark)) - (mark << (seedValue & 0x1f));

        for (int round = 0; round < 3; round++) {
            pulse += (Integer.lowestOneBit(pulse) ^ mark) - seed * mark;
        }

        int base = (mark + pulse) * 533 - (seedValue ^ pulse);
        int tune = Integer.rotateRight(mark, base & 0x1f) ^ base;
        for (int round = 0; round < 3; round++) {
            // Each round adds mark + mark * mark, so three rounds add 3 * (mark + mark²) with
            // wrapping.
            tune = tune + mark + mark * mark;
        }

        return tune ^ (mark ^ Integer.rotateLeft((mark + mark) * 119 - (Integer.bitCount(0) ^ mark), 13));
    }

    /**
     * Returns the last index among the first 32 whose derived word equals target, or -1. carry
     * takes in each element through step, so the words depend on every element read so far.
     */
    public int locateMatch(int[] list, int target) {
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int mix = 787469131;
        int carry = bits ^ 0x2eefd34b;
        int span = list == null ? 0 : Math.min(list.length, 32);
        int found = -1;

        for (int i = 0; i < span; i++) {
            // mix - (list[i] + mix) is -list[i] with wrapping.
            int step = mix - (list[i] + mix);
            int k = 4;
            do {
                if (((step | carry) ^ step & 0x36f) < step) {
                    step -= Integer.reverse(carry) ^ step;
                } else {
                    carry = step - x + (carry + step);
                }
            } while (--k > 0);

            // step - (step - seed) equals seed, so mix is seed at this point, and x becomes (seed
            // + carry) * 941.
            mix = step - (step - seed);
            x = (mix + carry) * 941;
            if ((Integer.rotateLeft(mix, 10) ^ x ^ carry) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Folds a grid of at most 16 by 16 in row-major order, skipping null rows. Each cell runs
     * three state rounds, then updates mix and carry, and the result packs mix, carry and state.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 787469050;
        int carry = reversed ^ 0x2eefd2fa;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] line = grid[r];
            if (line == null) {
                continue;
            }
            int cols = Math.min(line.length, 16);

            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int step = mix - ((carry | carry) ^ carry & 0x30e);
                for (int round = 0; round < 3; round++) {
                    // Signed test: with a positive seed it holds only when state - seed wraps,
                    // that is, when state is below Integer.MIN_VALUE + seed; with seed 0 it always
                    // holds.
                    if (state - seed >= state) {
                        step -= (seed + carry) * 897 ^ ((carry | step) ^ carry & 0x8a);
                    } else {
                        state = Integer.rotateLeft(step, state & 0x1f);
                    }
                }
                mix = step - (state + v);
                carry = carry + (v + carry ^ carry - mix) - state * mix;
                for (int round = 0; round < 2; round++) {
                    mix -= ((mix | mix) ^ mix & 0x56) + (carry + carry) * 323;
                }
            }
        }
        // High word (rotateLeft(mix, 14) + carry) ^ state, low word mix.
        return (long) (Integer.rotateLeft(mix, 14) + carry ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, seedValue)) packed longs whose low word is that step's step value. A
     * signed comparison of rotated y with base picks how next is formed, and base and y carry over
     * between steps.
     */
    public List<Long> branchingLongs(int seedValue) {
        int base = seed ^ seedValue;
        int y = 0x2eefd478 ^ Integer.reverseBytes(base);
        List<Long> out = new ArrayList<Long>();
        int span = Math.min(64, Math.max(0, seedValue));

        for (int i = 0; i < span; i++) {
            int step = (base + y) * 151;
            int next;
            if (Integer.rotateRight(y, step & 0x1f) >= base) {
                base ^= y * base;
                next = y + (y + i + (seed ^ y));
            } else {
                next = y - (seed + y ^ (step + i) * 513);
            }
            base -= step ^ base;
            y = next - (step ^ base);
            long payload = (long) (Integer.rotateLeft(step, 12) ^ base ^ y) << 32 ^ step & 0xffffffffL;
            out.add(payload);
        }
        return out;
    }

    public int searchIndex(int[] list, int target) {
        int bits = Integer.bitCount(seed ^ target);
        int mix = 787468955;
        int carry = bits ^ 0x2eefd29b;
        int span = list == null ? 0 : Math.min(list.length, 32);
        int found = -1;

        for (int i = 0; i < span; i++) {
            int cur = list[i];
            int step = (seed ^ mix) + Integer.rotateLeft(carry, cur & 0x1f);
            mix += (step | cur) ^ step & 0x209 ^ carry * step;
            Integer.rotateLeft(mix, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                // carry ^ (mix ^ carry) is mix, so each round sets carry to mix.
                carry ^= mix ^ carry;
            }
            carry += (seed + mix) * 191 + (step << (carry & 0x1f));
            for (int j = 0; j < 2; j++) {
                // For j = 0 this is false; for j = 1 it holds only when step is Integer.MIN_VALUE,
                // where step - 1 wraps to Integer.MAX_VALUE.
                if (step - j > step) {
                    step = carry - cur;
                } else {
                    mix += seed ^ mix;
                }
            }
            // Compares (rotateLeft(mix, 13) + carry) ^ step with target; a later match replaces an
            // earlier one.
            if ((Integer.rotateLeft(mix, 13) + carry ^ step) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Tallies trimmed strings with a hex suffix in 0..31. The state that makes the suffix is
     * updated from seed and its own values only, so the suffix sequence depends on seed and
     * position, not on the strings themselves.
     */
    public Map<String, Integer> countMixed(String[] items) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int pivot = 787468798;
        int tag = reversed ^ 0x2eefd1fe;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < len; i++) {
            String val = items[i];
            if (val != null) {
                val.hashCode();
            }
            int sum = tag + pivot;
            mix = (mix ^ ((tag | pivot) ^ tag & 0x6e)) + sum * 757;
            // pivot ^ pivot is 0, so q is 0 and case 0 recomputes tag.
            int q = (pivot ^ pivot) & 3;
            switch (q) {
                case 0:
                    tag = mix - seed ^ sum * 591;
                    break;
                case 1:
                    mix += (mix | mix) ^ mix & 0x39b;
                    break;
                case 2:
                    mix ^= pivot ^ Integer.reverse(mix);
                    break;
                default:
                    mix ^= tag - tag + (tag << (mix & 0x1f));
                    break;
            }

            int blend = (Integer.reverseBytes(tag) ^ mix) + (mix + tag) * 63;
            // Parsed as ((tag | blend) ^ (tag & 0xaa)) <= mix, a signed comparison.
            if (((tag | blend) ^ tag & 0xaa) <= mix) {
                tag += (Integer.highestOneBit(seed) ^ tag) - (tag + tag) * 891;
            } else {
                blend ^= blend << (blend & 0x1f) ^ blend - tag;
            }
            int high = Integer.highestOneBit(seed) ^ tag;
            pivot = blend ^ Integer.lowestOneBit(seed) ^ high;

            String mapKey = (val == null ? "" : val.trim())
                           + Integer.toHexString((Integer.rotateLeft(pivot, 10) - tag ^ mix) & 0x1f);
            Integer ref = cnt.get(mapKey);
            cnt.put(mapKey, (ref == null ? 0 : ref) + 1);
        }
        return cnt;
    }

    /**
     * Tallies trimmed strings with a hex suffix in 0..31 taken from mix, which takes in each
     * string's hash code and carries over from string to string.
     */
    public Map<String, Integer> countHexKeys(String[] tokens) {
        int mix = Integer.reverse(seed) ^ 0x2eefd4f1;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> dst = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < len; i++) {
            String val = tokens[i];
            int code = val == null ? 0 : val.hashCode();
            // mix ^ mix is 0, so seed2 equals the constant for every string.
            int seed2 = (mix ^ mix) + 787469473;
            // Three rounds, each rebuilding mix from z, with code entering through seed2 - code.
            for (int q = 0; q < 3; q++) {
                int z = (mix + seed2) * 691 ^ seed2 - code;
                mix = z + ((z | seed2) ^ z & 0x282);
            }
            mix = mix - (787469553 * mix - (mix - 787469553)) + (code + seed2);

            String key = (val == null ? "" : val.trim())
                         + Integer.toHexString(
                                 0x1f & (seed2 ^ Integer.rotateLeft(787469553, 31) ^ mix));
            Integer ref = dst.get(key);
            dst.put(key, (ref == null ? 0 : ref) + 1);
        }
        return dst;
    }

    /**
     * Hashes up to 64 characters keyed by seedWord ^ seed. energy is set once from the popcount of
     * that key and is not reassigned, so each character changes only mark and aux. Null or empty
     * input returns rotateLeft(aux, 18) ^ mark ^ energy from the starting values.
     */
    public int hashWithSeed(String input, int seedWord) {
        int mark = seedWord ^ seed;
        int bits = Integer.bitCount(mark);
        int aux = 787469191;
        int energy = bits ^ 0x2eefd387;
        String src = input == null ? "" : input;
        int span = Math.min(src.length(), 64);

        for (int i = 0; i < span; i++) {
            char sym = src.charAt(i);
            mark -= (Integer.bitCount(mark) ^ energy) - mark * aux;
            int soft = aux ^ energy + energy - mark * sym;
            aux = (Integer.reverse(energy) ^ mark) + (soft + soft);

            for (int iter = 0; iter < 2; iter++) {
                // Parsed as aux += ((seed | aux) ^ (aux & 0x38a)) ^ (mark ^ sym).
                aux += (seed | aux) ^ aux & 0x38a ^ (mark ^ sym);
                mark += Integer.reverse(energy) ^ aux;
            }
        }
        return Integer.rotateLeft(aux, 18) ^ mark ^ energy;
    }

    /**
     * Tallies trimmed strings with a hex suffix in 0..31 built from aux, mark and energy. aux
     * takes in each string's hash code and carries over from string to string.
     */
    public Map<String, Integer> countSalted(String[] list) {
        int mark = seed;
        int reversed = Integer.reverseBytes(mark);
        int aux = 787469543;
        int energy = reversed ^ 0x2eefd4e7;
        int len = list == null ? 0 : Math.min(list.length, 32);
        Map<String, Integer> book = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < len; i++) {
            String s = list[i];
            int code = s == null ? 0 : s.hashCode();

            // mark ^ (mark & 0x365) is mark with the mask's bits cleared, so t = mark - that,
            // which is mark & 0x365.
            int t = mark - ((mark | mark) ^ mark & 0x365);
            aux = (energy | t) ^ energy & 0x1ad ^ ((code + aux) * 831 + (t - aux) ^ energy);
            for (int pass = 0; pass < 4; pass++) {
                energy ^= energy - energy;
                t ^= Integer.rotateRight(t, t & 0x1f) + ((seed | aux) ^ aux & 0x10c);
            }
            Integer.rotateRight(t, t & 0x1f);
            for (int pass = 0; pass < 3; pass++) {
                t = Integer.lowestOneBit(energy) ^ energy;
            }

            mark = t - ((Integer.reverse(t) ^ energy) + (aux ^ aux));

            String key = (s == null ? "" : s.trim())
                        + Integer.toHexString((Integer.rotateLeft(aux, 16) ^ mark ^ energy) & 0x1f);
            Integer ref = book.get(key);
            book.put(key, (ref == null ? 0 : ref) + 1);
        }
        return book;
    }

    /**
     * Returns a new LinkedHashMap, empty for null data, whose keys are prefix + key + a hex suffix
     * in data's iteration order. The suffix comes from rot and stamp, which change with each
     * entry, so it depends on position. String.valueOf turns null keys and values into "null".
     * When two entries give the same final key, the later put replaces the earlier value.
     */
    public Map<String, String> prefixKeys(Map<String, String> data, String prefix) {
        int rot = seed;
        int stamp = 0x2eefd411 ^ Integer.reverseBytes(rot);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (data == null) {
            return out;
        }

        String gate = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());
            // stamp - stamp is 0, so limit starts at 0 for each entry.
            int limit = stamp - stamp;
            int pass = 4;
            do {
                // highestOneBit(pass) is 4, 2, 2, 1 for pass 4..1. XOR with these small values
                // keeps stamp's sign, so the test is whether stamp is non-negative.
                if ((Integer.highestOneBit(pass) ^ stamp) >= limit) {
                    stamp ^= (Integer.reverse(seed) ^ rot) + (stamp ^ stamp);
                } else {
                    rot -= limit >> (seed & 0x1f) ^ rot * limit;
                }
            } while (--pass > 0);

            int t = rot ^ stamp << (limit & 0x1f);
            rot = t ^ t + limit;
            // rot ^ rot is 0, so case 0 runs and XORs rot with twice rotateLeft(stamp, rot & 31).
            switch ((rot ^ rot) & 3) {
                case 0: {
                    int shift = rot & 0x1f;
                    rot ^= Integer.rotateLeft(stamp, shift) + Integer.rotateLeft(stamp, shift);
                    break;
                }
                case 1:
                    limit -= seed + limit;
                    break;
                case 2:
                    rot -= (rot + rot) * 51 + (limit + rot) * 241;
                    break;
                case 3:
                    limit = seed + stamp + (stamp + stamp);
                    break;
                default:
                    rot = (limit + stamp) * 21;
                    break;
            }

            // The full int is written in hex with no mask, so the suffix has 1 to 8 characters,
            // and a negative value such as -1 gives "ffffffff".
            String finalKey = gate + key + Integer.toHexString(Integer.rotateLeft(limit, 28) - stamp ^ rot);
            out.put(finalKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds two positive longs from the absolute inputs plus a low byte of derived state plus 1,
     * runs Euclid's algorithm on them, and XORs the result with a mix of delta, base and mix. When
     * the case-1 branch leaves piv unset, base is still assigned in every case, and base is all
     * that later lines read.
     */
    public long euclidMix(int left, int right) {
        int x = left ^ right ^ seed;
        int q = Integer.bitCount(x) ^ 0x2eefd4bb;
        int product = q * x;
        int e = 0x2eefd4bb ^ product - product;
        int delta = x * seed;

        int piv;
        int base;
        // The low two bits of lowestOneBit(left) ^ e pick case 0, case 1, or the default for 2 and
        // 3.
        switch ((Integer.lowestOneBit(left) ^ e) & 3) {
            case 0:
                piv = ((delta | delta) ^ delta & 0x51) - Integer.rotateLeft(q, seed & 0x1f);
                base = e - piv;
                break;
            case 1:
                base = e ^ ((delta | left) ^ delta & 0x1a4);
                break;
            default:
                piv = (q >> (q & 0x1f)) + (q ^ q);
                base = e - piv;
                break;
        }

        int mix = q - delta * q;
        // Working in long keeps Math.abs of Integer.MIN_VALUE at 2147483648. Adding (delta & 0xff)
        // + 1 makes ua at least 1, and da is built the same way.
        long ua = Math.abs((long) left) + (delta & 0xff) + 1L;
        long da = Math.abs((long) right) + (base & 0xff) + 1L;

        // Euclid's algorithm; ends with the gcd of the two offsets.
        while (true) {
            long prev = ua;
            ua = da;
            if (ua == 0L) {
                // The int on the right is sign-extended to long, so a negative value flips the
                // high 32 bits of the gcd. For starting values 12 and 18 the loop gives prev = 6.
                return prev ^ (delta ^ Integer.rotateLeft(base, 28) - mix);
            }
            // Each remainder is smaller than the divisor, so da strictly decreases and the loop
            // ends.
            da = prev % ua;
        }
    }
}
