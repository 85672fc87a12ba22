/*
 * Derives repeatable scrambled results from the input and the public state field. The outputs
 * include ints and packed longs, mixed arrays, bytes, printable strings, character histograms,
 * tagged count maps, re-keyed maps, bucketed lists, split strings and sorted mixed values. Each
 * method starts from state plus its own fixed salt and threads local words such as local, salt,
 * mix and key through the input one element at a time. It then packs or reduces those words into
 * the result. No method writes state or any other field, so calls can run in any order and repeat
 * with the same answer until state is reassigned. Arrays are capped at 32 elements, strings at 64
 * characters, matrices at 16 by 16 and generated lists at 64; null input is treated as empty.
 */
package app.hash146;

import app.hash150.HashMixer15;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bit-mixing routines keyed by {@link #state}.
 */
public final class Scrambler {
    /**
     * Seed read by every method. Nothing in the class assigns it after initialisation. Because it
     * is public and not final, a caller can change it between calls, and the same input then
     * yields different results.
     */
    public int state = 356654;
    /**
     * Assigned once by the constructor; being final, it cannot change afterwards.
     */
    public final long offset;

    public Scrambler() {
        offset = 173344079L;
    }

    /**
     * Produces one long per input element, up to 32. Each entry is a running XOR of all packed
     * words so far, so out[i] depends on elements 0..i and on state. Null or empty input returns
     * an empty array.
     */
    public long[] mixIntsToLongs(int[] xs) {
        int local = this.state;
        int reverse = Integer.reverse(local);
        int salt = 173344920;
        int mix = reverse ^ 0xa550898;
        // Caps the work at 32 elements. A 40-element array yields 32 longs, and elements 32 to 39
        // never influence any output.
        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        long[] out = new long[n];
        long acc = 0L;

        for (int idx = 0; idx < n; idx++) {
            int value = xs[idx];
            int shift = value & 0x1f;
            // & binds tighter than ^, and >>> binds tighter than both, so this reads (salt &
            // 0x2e4) ^ (salt | value) ^ (local >>> shift). The shift uses only the low five bits
            // of value.
            int key = salt & 0x2e4 ^ (salt | value) ^ local >>> shift;
            int rounds = 3;
            // The do-while always runs exactly three times. Each pass either folds mix and its bit
            // reversal into local, or rotates local by the low five bits of key.
            do {
                if (mix - this.state == key) {
                    local ^= Integer.reverse(mix) ^ mix;
                } else {
                    local = Integer.rotateLeft(local, key & 0x1f);
                }
            } while (--rounds > 0);

            int current = this.state;
            int next = mix - (mix + current) * 227;
            Integer.rotateLeft(local, current & 0x1f);
            Integer.highestOneBit(local);

            // Every pass recomputes key from the same local and next values. Only the value left
            // after the final pass reaches salt below.
            for (int round = 0; round < 4; round++) {
                key = local + local - (next >>> (local & 0x1f));
            }

            mix = next - (Integer.bitCount(next) ^ next);
            salt = key + (mix - mix - (key >> shift));
            // Packs a high word into bits 32..63: rotated salt minus mix, then XOR local, because
            // minus binds before ^. The low half is salt masked to its unsigned 32 bits, so a
            // negative salt cannot sign-extend over the high word. For example, salt = -1
            // contributes only 0x00000000FFFFFFFF. The packed word is then XORed into the running
            // acc.
            acc ^= (long) (Integer.rotateLeft(salt, 3) - mix ^ local) << 32 ^ salt & 0xffffffffL;
            out[idx] = acc;
        }

        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte. mask and state seed key, and salt, mix
     * and key carry from byte to byte, so each output byte depends on every earlier input byte.
     */
    public byte[] mixBytes(byte[] b, int mask) {
        int key = mask ^ this.state;
        int reverse = Integer.reverse(key);
        int salt = 173344806;
        int mix = reverse ^ 0xa550826;
        int n = (b == null ? 0 : Math.min(b.length, 32));
        byte[] out = new byte[n];

        for (int idx = 0; idx < n; idx++) {
            // b[idx] is sign-extended to int before the OR, so a byte 0x80 enters as 0xFFFFFF80
            // and sets all high bits of the intermediate.
            int step = salt + ((b[idx] | salt) ^ salt & 0x10f ^ (key ^ salt));
            int next = mix + (Integer.reverse(mix) ^ key);
            int current = this.state;
            mix = next - (step - current) ^ current ^ step >> (step & 0x1f);
            salt = step - (mix + step) * 313;
            // & binds after *, so select is the low two bits of the wrapped square of salt.
            int select = salt * salt & 3;

            if (select == 0) {
                key ^= (current + salt) * 953;
            } else if (select == 1) {
                salt = mix << (salt & 0x1f);
            } else if (select == 2) {
                salt = Integer.reverse(key) ^ mix;
            } else {
                mix = salt >> (mix & 0x1f);
            }

            // The cast keeps only the low eight bits of (rotated salt + mix) ^ key.
            out[idx] = (byte) (Integer.rotateLeft(salt, 21) + mix ^ key);
        }

        return out;
    }

    /**
     * Combines p, q and state into one int through a single four-way branch. p and q enter key
     * symmetrically through XOR, and mix and select are derived from key. Swapping p and q can
     * therefore change the result only in branches 0 and 1, which read p directly.
     */
    public int mixPair(int p, int q) {
        int key = q ^ p ^ this.state;
        int reverse = Integer.reverse(key);
        int salt = 173344155;
        int mix = (reverse ^ 0xa55059b) - key * 173344155;
        int select = (mix ^ key) & 3;

        if (select == 0) {
            key ^= key + p - (key >> (p & 0x1f));
        } else if (select == 1) {
            mix -= Integer.lowestOneBit(p) ^ 0xa55059b ^ this.state + key;
        } else if (select == 2) {
            salt = 173344155 - Integer.rotateLeft(key, mix & 0x1f);
        } else if (select == 3) {
            key += key + mix ^ (key + key) * 763;
        } else {
            mix ^= 0 - (Integer.highestOneBit(mix) ^ 0xa55059b);
        }

        int product = mix * key;
        int current = this.state;
        // Subtraction binds before ^, so the return value is key ^ (rotated sum - (current +
        // key)).
        return key ^ Integer.rotateLeft(salt + (product ^ key ^ product - current), 7) - (current + key);
    }

    /**
     * Derives three mixed words from m, n and state. It offsets |m| and |n| by the low bytes of
     * the first two words, runs Euclid's algorithm on the offsets, and XORs the gcd with a blend
     * of the words.
     */
    public long euclidMix(int m, int n) {
        int key = m ^ n ^ this.state;
        int bitCount = Integer.bitCount(key);
        int salt = 173345054;
        int mix = bitCount ^ 0xa55091e;

        for (int round = 0; round < 4; round++) {
            salt ^= key * key;
            mix -= (mix ^ salt) - (salt ^ key);
        }

        int first = key - (mix - key ^ (key ^ mix));
        int second = salt - (first + m);
        int third = mix - (second - m - (mix - m));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (first & 0xff) + 1 makes p at least 1, and q gets the same treatment, so the loop always
        // starts from two positive values.
        long p = Math.abs((long) m) + (first & 0xff) + 1L;
        long q = Math.abs((long) n) + (second & 0xff) + 1L;

        // Euclid's algorithm: p holds the gcd at loop end
        while (q != 0L) {
            // Example: p = 12, q = 18 steps to (18, 12), then (12, 6), then (6, 0), leaving p = 6.
            // When p < q, the first pass only swaps the two values.
            long r = p % q;
            p = q;
            q = r;
        }

        // Minus binds before ^, so the right side is first ^ (rotated second - third). That int is
        // sign-extended to long before the XOR with p, so a negative blend sets all upper 32 bits
        // of the result.
        return p ^ (first ^ Integer.rotateLeft(second, 11) - third);
    }

    /**
     * Folds up to 32 longs, last element first, into one packed long. Each value contributes
     * through folded, which sets the rotation of mix and feeds salt. Null or empty input returns
     * the packed starting salt, mix and local.
     */
    public long foldLongs(long[] values) {
        int local = this.state;
        int reverse = Integer.reverse(local);
        int salt = 173344461;
        int mix = reverse ^ 0xa5506cd;
        int n = (values == null ? 0 : Math.min(values.length, 32));

        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            // >>> binds before ^, so the high half is XORed into the low half, and the cast keeps
            // the low 32 bits. For example, 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            local ^= Integer.rotateLeft(mix, folded & 0x1f) + salt * mix;
            int next = mix + (Integer.reverse(this.state) ^ mix);
            int sum = local + next;
            int acc = salt - (sum * 281 - (Integer.lowestOneBit(next) ^ local));
            int rounds = 1;

            // rounds-- > 0 tests 1 and then decrements, so the body runs exactly once, with rounds
            // equal to 0 inside it.
            while (rounds-- > 0) {
                if (local - rounds != next) {
                    acc = (acc + next) * 257;
                } else {
                    acc ^= sum * 259 + ((this.state | local) ^ local & 0x2e4);
                }
            }

            salt = acc ^ (folded + next) * 273;
            mix = next + ((salt | salt) ^ salt & 0xa3);
        }

        // Same packing as the array variant: high word from salt, mix and local, low word the
        // unsigned 32 bits of salt.
        return (long) (Integer.rotateLeft(salt, 16) - mix ^ local) << 32 ^ salt & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 ints to one int. local, salt and mix carry forward, so each output
     * depends on every earlier input as well as state.
     */
    public int[] mixInts(int[] values) {
        int local = this.state;
        int reverse = Integer.reverse(local);
        int salt = 173344630;
        int mix = reverse ^ 0xa550776;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int acc = local ^ ((salt | value) ^ salt & 0x97 ^ Integer.rotateLeft(salt, mix & 0x1f));
            int key = (salt | mix) ^ mix & 0x138;

            // acc is multiplied by each of the three updated mix values. If mix is zero after any
            // round, acc stays zero for the rest of this element.
            for (int round = 0; round < 3; round++) {
                mix += this.state * key - ((mix | mix) ^ mix & 0x262);
                acc *= mix;
            }

            mix ^= acc + key + acc * key;
            local = ((acc | key) ^ key & 0x248) - (value + key);
            salt = (key ^ key) + (local + local);
            // Minus binds before ^: rotated salt minus mix, XORed with local.
            out[idx] = Integer.rotateLeft(salt, 20) - mix ^ local;
        }

        return out;
    }

    /**
     * Two rounds fold x and state into salt and key, and two more add a masked salt term to acc.
     * The return blends acc, key, salt and x again.
     */
    public int mixInt(int x) {
        int key = this.state ^ x;
        int bitCount = Integer.bitCount(key);
        int salt = 173344147;
        int mix = bitCount ^ 0xa550593;

        for (int round = 0; round < 2; round++) {
            salt -= mix ^ x;
            int current = this.state;
            key ^= (mix ^ current) + (Integer.bitCount(current) ^ salt);
        }

        int acc = mix - (key + salt ^ (Integer.highestOneBit(this.state) ^ salt));
        Integer.reverse(acc);

        for (int round = 0; round < 2; round++) {
            // & binds before ^, so each pass adds salt with bits 0, 4 and 8 cleared. salt does not
            // change inside this loop.
            acc += (salt | salt) ^ salt & 0x111;
        }

        // << binds before ^, so result = acc ^ (key << (salt & 31)). Java also uses only the low
        // five bits of an int shift count.
        int result = acc ^ key << (salt & 0x1f);
        // The rotated term uses x a second time, so x affects the result both through key and
        // directly here.
        return Integer.rotateLeft(salt - (x + salt + (Integer.highestOneBit(result) ^ salt)), 7) + result ^ key;
    }

    /**
     * Hashes the first 64 characters of s, walking from the last to the first, with seed and state
     * forming the starting key. A null string hashes like the empty string, which returns the
     * starting salt, key and mix combined.
     */
    public int hashStringWithSeed(String s, int seed) {
        int key = seed ^ this.state;
        int reverseBytes = Integer.reverseBytes(key);
        int salt = 173344322;
        int mix = reverseBytes ^ 0xa550642;

        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);

        for (int idx = 0; idx < n; idx++) {
            // Index n - 1 - idx walks backwards over the capped prefix. For "abc", the characters
            // are visited in the order c, b, a.
            char c = str.charAt(n - 1 - idx);
            Integer.bitCount(this.state);

            for (int round = 0; round < 3; round++) {
                salt -= (key | salt) ^ key & 0x3a6 ^ salt + salt;
            }

            // >> binds before &, so select is the two bits of mix that land at the bottom after an
            // arithmetic shift by state's low five bits. Values 2 and 3 share the last branch.
            int select = mix >> (this.state & 0x1f) & 3;

            if (select == 0) {
                salt -= Integer.rotateLeft(mix, salt & 0x1f);
            } else if (select == 1) {
                key = (mix >> (mix & 0x1f)) - (key - salt);
            } else {
                // c enters the hash only through this branch; the other two branches do not read
                // the character.
                key ^= (salt + salt) * 99 + (c + salt) * 699;
            }

            // The shift by salt's low five bits can push all of key's bits out only when the shift
            // count is 31 and key is even. Otherwise key still contributes.
            int acc = (Integer.bitCount(this.state) ^ salt) - (key << (salt & 0x1f));
            key = acc + acc;
            int rotateRight = Integer.rotateRight(salt, key & 0x1f);
            int current = this.state;
            mix = rotateRight ^ key - current;
            salt -= key >> (current & 0x1f);
        }

        return Integer.rotateLeft(salt, 16) ^ key ^ mix;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex tag drawn from the
     * running state. The same string at two positions can therefore land under two different keys,
     * each with its own count.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int local = this.state;
        int reverseBytes = Integer.reverseBytes(local);
        int salt = 173344378;
        int mix = reverseBytes ^ 0xa55067a;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String item = arr[idx];
            // A null entry hashes as 0 here and is keyed below as the empty string plus its tag.
            int hash = (item == null ? 0 : item.hashCode());

            int step = salt - (this.state * mix + (local + mix));
            salt = step ^ step + local - (mix >> (step & 0x1f));

            for (int round = 0; round < 3; round++) {
                int acc = local ^ (local >> (local & 0x1f) ^ mix >> (hash & 0x1f));
                local = acc + (acc ^ round ^ acc >>> (salt & 0x1f));
            }

            mix += mix - hash;
            local = local - (salt + local) * 565 ^ ((salt | salt) ^ salt & 0x216);

            String raw = arr[idx];
            // & 0x1f limits the tag to 0..31, so toHexString yields "0" through "1f". For example,
            // " ab " with a tag of 26 becomes the key "ab1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(salt, 23) - mix ^ local) & 0x1f);

            // A key seen for the first time stores 1, and each repeat stores the previous count
            // plus 1. LinkedHashMap keeps keys in first-seen order.
            Integer count = counts.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(key, next);
        }

        return counts;
    }

    /**
     * Spreads the characters of the 64-character prefix, last to first, over six bins. Each
     * character adds a weight of 1 to 4, so the bin total lies between n and 4n.
     */
    public int[] histogramChars(String s) {
        int local = this.state;
        int salt = 0xa550794 ^ Integer.reverseBytes(local);
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);

        int[] hist = new int[6];
        for (int idx = 0; idx < n; idx++) {
            char c = str.charAt(n - 1 - idx);
            int low = Integer.lowestOneBit(c) ^ salt;
            // + binds before &, so select is (low + c) & 3, and values 2 and 3 share the last
            // branch.
            int select = low + c & 3;

            if (select == 0) {
                local = (low + salt) * 285;
            } else if (select == 1) {
                local = low * low;
            } else {
                salt = Integer.rotateRight(salt, local & 0x1f) + (local ^ c);
            }

            int acc = salt ^ low >>> (c & 0x1f);
            int rounds = 4;
            // Runs four times, with rounds equal to 4, 3, 2 and 1. Each value passes through
            // reverseBytes before it affects acc.
            do {
                int sum = acc + (local + c);
                acc = sum ^ sum - sum - (Integer.reverseBytes(rounds) ^ low);
            } while (--rounds > 0);

            salt = acc - (local + local) * 903;
            // Clearing the sign bit makes the % 6 operand non-negative, so the index is always
            // 0..5. For example, a raw value of -7 becomes 2147483641, which lands in bin 1.
            hist[((Integer.rotateLeft(low, 19) + salt ^ local) & 0x7fffffff) % 6] += (salt & 3) + 1;
        }

        return hist;
    }

    /**
     * Copies each entry of m into a new LinkedHashMap under prefix + key + a hex tag from the
     * running state. The tag depends on how many entries came before, so the same contents
     * iterated in another order produce different keys.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int local = this.state;
        int reverse = Integer.reverse(local);
        int salt = 173344302;
        int mix = reverse ^ 0xa55062e;
        Map<String, String> out = new LinkedHashMap<>();

        // A null map returns an empty map, and prefix is not examined.
        if (m == null) {
            return out;
        }

        String px = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key, or a null value below, into the text "null".
            String k = String.valueOf(e.getKey());
            int square = salt + salt * salt;

            // & binds before ^, so the left side is (state | mix) ^ (mix & 0x148), compared with
            // the wrapped square as signed ints.
            if (((this.state | mix) ^ mix & 0x148) > square) {
                salt = square - ((mix | square) ^ mix & 0x322);
            } else {
                salt = (local + mix) * 751 + mix;
            }

            int low = local ^ Integer.lowestOneBit(local);
            mix += low - low;
            local = low - ((mix + mix) * 433 - (this.state + salt) * 839);
            int rounds = 2;
            do {
                local = local + (Integer.rotateLeft(local, local & 0x1f) - (local - local)) + salt ^ Integer.rotateLeft(mix, salt & 0x1f);
            } while (--rounds > 0);

            // The full 32-bit value is rendered, so the tag is 1 to 8 hex digits, and negative
            // values give 8. If two built keys coincide, put replaces the earlier value and keeps
            // its position.
            String key = px + k + Integer.toHexString(Integer.rotateLeft(salt, 8) + mix ^ local);
            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Mixes x with state through four conditional rounds and returns a blend of salt, mix and key.
     */
    public int mixValue(int x) {
        int key = this.state ^ x;
        // ^ binds last, so the shifted literal minus the constant is computed first and then XORed
        // with the reversed key and the mask. The shift uses only x's low five bits.
        int mix = Integer.reverseBytes(key) ^ 0xa5505d5 ^ (173344213 >> (x & 0x1f)) - -1163919360;
        int salt = 0xa5505d5 ^ (mix ^ key);

        for (int i = 0; i < 4; i++) {
            // x is folded into key only when the rotated mix equals exactly 3. Otherwise mix
            // becomes (mix | key) ^ (key & 0xf4).
            if (Integer.rotateLeft(mix, key & 0x1f) == 3) {
                key ^= (mix + x) * 799;
            } else {
                mix = (mix | key) ^ key & 0xf4;
            }
        }

        // + binds before ^, so this is (rotated salt - mix) ^ (key + (key ^ (key & 0x85))).
        return Integer.rotateLeft(salt, 9) - mix ^ key + ((key | key) ^ key & 0x85);
    }

    /**
     * Groups up to 32 ints, last first, into buckets keyed 0..13. Each stored value is the input
     * XORed with the current mix, not the raw input. Buckets appear in the order they were first
     * used.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] xs) {
        int local = this.state;
        int reverse = Integer.reverse(local);
        int salt = 173344568;
        int mix = reverse ^ 0xa550738;

        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = xs[n - 1 - i];
            int product = local + local * salt;
            int shifted = mix << (mix & 0x1f) ^ product >> (salt & 0x1f);

            // ^ binds after the parentheses, so (product ^ salt) is compared with salt as a signed
            // int.
            if ((product ^ salt) <= salt) {
                mix = shifted - (product >> (shifted & 0x1f));
                salt = (mix | mix) ^ mix & 0x2b9;
            } else {
                mix = Integer.rotateLeft(shifted, product & 0x1f);
            }

            local = (Integer.reverse(salt) ^ mix) + (mix + salt);

            // The sign bit is cleared before % 14, so bucket keys are always 0..13.
            int bucket = ((Integer.rotateLeft(salt, 29) + mix ^ local) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);

            // A list is created only when its bucket is first hit, so no key ever maps to an empty
            // list.
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }

            list.add(v ^ mix);
        }

        return map;
    }

    /**
     * Returns min(64, max(0, k)) packed longs, and k also seeds key. For example, k = -5 gives an
     * empty list and k = 100 gives 64 entries.
     */
    public List<Long> generateLongs(int k) {
        int key = this.state ^ k;
        int reverseBytes = Integer.reverseBytes(key);
        int salt = 173344653;
        int mix = reverseBytes ^ 0xa55078d;

        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, k));

        for (int i = 0; i < n; i++) {
            int acc;
            // acc takes one of two formulas depending on whether key ^ salt equals the loop index.
            if ((key ^ salt) != i) {
                int current = this.state;
                acc = ((mix | current) ^ mix & 0x17b) + (key & 0x9d ^ (current | key));
                mix ^= (salt | acc) ^ salt & 0x96;
            } else {
                acc = key ^ (key + mix) * 863 - (Integer.reverseBytes(mix) ^ key);
            }

            int current = this.state;
            int step = (current + acc) * 321 ^ (acc ^ current) ^ salt;

            for (int j = 0; j < 4; j++) {
                // The lowest set bit of mix, XORed with step, is compared with step as a signed
                // int.
                if ((Integer.lowestOneBit(mix) ^ step) > step) {
                    mix += (mix + step) * 797 + (mix << (this.state & 0x1f));
                } else {
                    acc = Integer.rotateRight(acc, mix & 0x1f) ^ this.state * acc ^ acc;
                }
            }

            key = (acc ^ mix) + acc;
            salt = step ^ (step + step) * 875;
            mix ^= ((this.state | mix) ^ mix & 0xdb) + Integer.rotateRight(salt, key & 0x1f);
            // Each element packs a high word from salt, mix and key above the unsigned 32 bits of
            // salt, boxed as a Long.
            list.add(Long.valueOf((long) (Integer.rotateLeft(salt, 25) - mix ^ key) << 32 ^ salt & 0xffffffffL));
        }

        return list;
    }

    /**
     * Folds up to 16 rows of up to 16 columns each, row by row, into one packed long. Rows may
     * differ in length.
     */
    public long foldMatrix(int[][] m) {
        int local = this.state;
        int bitCount = Integer.bitCount(local);
        int salt = 173344569;
        int mix = bitCount ^ 0xa550739;
        int n = (m == null ? 0 : Math.min(m.length, 16));

        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            // A null row is skipped without touching any state, so it acts exactly like an empty
            // row.
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // keys is rebuilt for every cell, and the salt loop below reads all three entries
                // in order.
                int[] keys = new int[3];
                int step = mix - (salt * salt + (salt << (salt & 0x1f)));
                keys[0] = Integer.rotateRight(salt, this.state & 0x1f);
                keys[1] = Integer.rotateRight(step, this.state & 0x1f);
                keys[2] = (local ^ (salt + local) * 979 + ((salt | salt) ^ salt & 0x2b)) - step;

                // Each pass rotates step by the low five bits of one keys entry and folds it into
                // salt.
                for (int t = 0; t < 3; t++) {
                    salt ^= ((this.state | step) ^ step & 0x19a) + Integer.rotateLeft(step, keys[t] & 0x1f);
                }

                local = (step >> (step & 0x1f)) + (salt + v) * 307;

                for (int round = 0; round < 2; round++) {
                    int shifted = salt - (step << (salt & 0x1f));
                    int current = this.state;
                    salt = shifted + ((current | local) ^ local & 0x323 ^ shifted + current);
                }

                // The cell value v reaches mix through a shift by its low five bits. Above, it
                // also reaches local through (salt + v) * 307.
                mix = step - (this.state * local + (step << (v & 0x1f)));
            }
        }

        return (long) (Integer.rotateLeft(salt, 24) + mix ^ local) << 32 ^ salt & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a 0..1f hex tag, like the other counters,
     * but with its own rule for advancing the state. Null entries count under the empty string
     * plus a tag.
     */
    public Map<String, Integer> countStringsSalted(String[] arr) {
        int local = this.state;
        int bitCount = Integer.bitCount(local);
        int salt = 173344832;
        int mix = bitCount ^ 0xa550840;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        Map<String, Integer> table = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = arr[i];
            int hc = (w == null ? 0 : w.hashCode());
            int[] keys = new int[4];

            int current = this.state;
            int step = local - (salt + current) * 823;
            local = step - (step - mix - (salt + mix));
            salt = (salt ^ local - mix ^ local) - (mix + mix);
            keys[0] = Integer.lowestOneBit(current) ^ mix;
            // & binds before ^, so keys[1] is (hc | mix) ^ (mix & 0x62); only this entry carries
            // the string's hash.
            keys[1] = (hc | mix) ^ mix & 0x62;
            int shift = mix & 0x1f;
            keys[2] = salt >> shift;
            keys[3] = salt + mix;

            // local is reassigned on each pass without reading its old value, so only keys[3]
            // shapes the local that leaves this loop.
            for (int j = 0; j < 4; j++) {
                local = (Integer.highestOneBit(keys[j]) ^ mix) + ((keys[j] | mix) ^ mix & 0x37b);
            }

            for (int j = 0; j < 2; j++) {
                if (salt - salt <= local) {
                    salt += salt >>> shift;
                } else {
                    local = (Integer.lowestOneBit(mix) ^ mix) - Integer.rotateRight(mix, salt & 0x1f);
                }
            }

            String raw = arr[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(salt, 28) - mix ^ local) & 0x1f);
            Integer cur = table.get(key);
            // A missing key starts at 1, and each repeat stores the previous count plus 1.
            table.put(key, cur == null ? 1 : cur + 1);
        }

        return table;
    }

    /**
     * Weights the characters of the 64-character prefix, last to first, into 16 bins, adding 1 to
     * 4 per character.
     */
    public int[] bucketChars16(String s) {
        int local = this.state;
        int reverse = Integer.reverse(local);
        int salt = 173344086;
        int mix = reverse ^ 0xa550556;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        int[] bins = new int[16];

        for (int idx = 0; idx < n; idx++) {
            char c = str.charAt(n - 1 - idx);
            mix += local * salt ^ ((salt | local) ^ salt & 0x138);

            for (int j = 0; j < 1; j++) {
                mix ^= local + salt ^ (salt ^ c);
                salt += Integer.lowestOneBit(salt) ^ local;
            }

            int acc = local ^ (salt >> (salt & 0x1f)) - ((this.state | local) ^ local & 0x292);
            local = acc ^ Integer.bitCount(acc);
            int rounds = 2;
            do {
                // Runs twice. When mix ^ (mix & 0x9b) equals local, the character and salt are
                // folded into local; otherwise mix is multiplied by state + 1.
                if (((mix | mix) ^ mix & 0x9b) == local) {
                    local ^= mix * c ^ mix * salt;
                } else {
                    mix += this.state * mix;
                }
            } while (--rounds > 0);

            // Clearing the sign bit keeps the index in 0..15. The weight (mix & 3) + 1 is between
            // 1 and 4.
            bins[((Integer.rotateLeft(salt, 31) - mix ^ local) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }

        return bins;
    }

    /**
     * Replaces each of the first 64 characters, front to back, with a printable ASCII character,
     * so the output length always equals min(length, 64).
     */
    public String scrambleChars(String s) {
        int local = this.state;
        int salt = Integer.bitCount(local) ^ 0xa5506c0;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char c = str.charAt(idx);
            int step = salt + ((Integer.bitCount(this.state) ^ 0xa5506c0) + local);
            int acc = step + ((local + 173344448 ^ ((local | step) ^ local & 0xe6)) - step);
            // local is rebuilt from state and the current character alone. Its previous value
            // reaches this step only through acc on the line above.
            local = (this.state | 0xa5506c0) ^ 0x240 ^ Integer.rotateLeft(173344448, c & 0x1f);
            salt = (acc - (local ^ 0xa5506c0) + local) * 531 ^ (c + 173344448) * 367;
            // & 0x3f gives 0..63, and + 32 moves it to code points 32..95, from space to
            // underscore. For example, 33 maps to 'A'.
            sb.append((char) (((Integer.rotateLeft(173344448, 1) + salt ^ local) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Multiplies each of up to 32 doubles by a factor chosen from its own bit pattern and the
     * running state. The divisor is at least 1, so there is no division by zero.
     */
    public double[] scaleDoubles(double[] xs) {
        int local = this.state;
        int salt = 0xa550674 ^ Integer.reverseBytes(local);
        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE-754 pattern are kept. For example, 1.0
            // (0x3FF0000000000000) gives bits = 0.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int key = salt ^ local;
            local -= Integer.rotateLeft(salt, local & 0x1f) ^ key * salt;
            int mix = key ^ ((key | local) ^ key & 0x1c4);
            int next;

            // The rotated salt and the low bits are compared as signed ints. The first branch also
            // subtracts twice local from local.
            if (Integer.rotateLeft(salt, mix & 0x1f) < bits) {
                next = salt - (salt + mix) * 143;
                local -= local + local;
            } else {
                next = salt - ((local + local) * 243 ^ (Integer.highestOneBit(this.state) ^ mix));
            }

            salt = next - (mix ^ bits);
            int acc = mix + (((bits | local) ^ local & 0x3af) - (mix >> (salt & 0x1f)));
            // The numerator factor is 1 to 128, and the divisor is |salt| + 1; computing abs in
            // double keeps Integer.MIN_VALUE positive. Zero stays zero with its sign, NaN stays
            // NaN, and infinities stay infinite.
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 1) - salt ^ local) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }

        return out;
    }

    /**
     * Emits one printable character in 32..95 per position of the 64-character prefix, so the
     * output length equals min(length, 64).
     */
    public String scrambleCharsAlt(String s) {
        int bitCount = Integer.bitCount(this.state);
        int salt = 173344667;
        int mix = bitCount ^ 0xa55079b;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            str.charAt(idx);
            int current = this.state;
            int acc = mix + current;
            int step = (mix << (mix & 0x1f)) - (salt - current);
            int rounds = 2;

            // rounds-- > 0 runs the body twice, with rounds equal to 1 and then 0 inside it.
            while (rounds-- > 0) {
                if (((acc | rounds) ^ acc & 0x135) < step) {
                    int inner = this.state;
                    acc ^= (acc >>> (inner & 0x1f)) + (inner + acc);
                } else {
                    step += (step ^ rounds) + step * step;
                }
            }

            salt = Integer.reverseBytes(mix) ^ step + (step + mix);
            // Minus binds before ^: (rotated salt - mix) ^ acc, reduced to 0..63 and shifted into
            // printable range.
            sb.append((char) (((Integer.rotateLeft(salt, 4) - mix ^ acc) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Maps up to 32 bytes to output bytes. seed and state form the starting key, and every step
     * carries salt, mix and key forward.
     */
    public byte[] mixBytesWithKey(byte[] b, int seed) {
        int key = seed ^ this.state;
        int reverse = Integer.reverse(key);
        int salt = 173344794;
        int mix = reverse ^ 0xa55081a;
        int n = (b == null ? 0 : Math.min(b.length, 32));
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b0 = b[i];

            for (int round = 0; round < 1; round++) {
                // salt * mix wraps, so its comparison with mix can go either way for any signs.
                if (salt * mix > mix) {
                    salt = (salt + key) * 749;
                } else {
                    salt += salt - salt - (mix ^ key);
                }
            }

            int acc = key + (salt * mix + ((salt | mix) ^ salt & 0x251));
            salt ^= (acc | acc) ^ acc & 0x105;
            key = acc + (Integer.lowestOneBit(salt) ^ salt);
            mix ^= Integer.reverse(mix);
            // Minus binds before &, so select = (salt - mix) & 3, always 0..3.
            int select = salt - mix & 3;

            if (select == 0) {
                mix = (mix >> (salt & 0x1f)) - (b0 + salt) * 177;
            } else if (select == 1) {
                salt -= Integer.reverseBytes(this.state) ^ salt;
            } else if (select == 2) {
                // Integer.reverse sees the sign-extended byte, so a negative b0 sets all low bits;
                // for example, -1 reverses to -1.
                salt += (Integer.reverse(b0) ^ mix) + (key + key) * 33;
            } else if (select == 3) {
                key = mix - salt + (salt ^ salt);
            } else {
                salt += Integer.reverseBytes(key) ^ mix;
            }

            // The cast keeps only the low eight bits of the final blend.
            out[i] = (byte) (Integer.rotateLeft(salt, 16) - mix ^ key);
        }

        return out;
    }

    /**
     * Weights characters front to back into 13 bins, adding 1 to 4 per character.
     */
    public int[] bucketChars13(String s) {
        int local = this.state;
        int reverseBytes = Integer.reverseBytes(local);
        int salt = 173344326;
        int mix = reverseBytes ^ 0xa550646;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        int[] bins = new int[13];

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int sum = local + (salt + mix);
            int step = salt - sum + (mix - c);
            mix = (step ^ sum) - (step & 0x39a ^ (step | c));

            // The rotated sum is compared with 23 as a signed int, so any rotation that sets the
            // top bit takes the first branch.
            if (Integer.rotateLeft(sum, this.state & 0x1f) <= 23) {
                salt = salt ^ mix * salt ^ mix - sum;
            } else {
                mix -= (mix | salt) ^ mix & 0x335;
            }

            salt += Integer.reverseBytes(mix) ^ mix;
            // Unsigned shift by the low five bits of c. For example, 'A' (65) shifts by 1.
            local = sum >>> (c & 0x1f);
            // Clearing the sign bit keeps the index in 0..12.
            bins[((Integer.rotateLeft(salt, 18) ^ local ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }

        return bins;
    }

    /**
     * Returns min(64, max(0, k)) packed longs. key starts from k and state, and every element
     * folds in the loop index.
     */
    public List<Long> generateLongList(int k) {
        int key = this.state ^ k;
        int reverse = Integer.reverse(key);
        int salt = 173344500;
        int mix = reverse ^ 0xa5506f4;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, k));

        for (int i = 0; i < n; i++) {
            int step = mix + ((mix ^ i) - mix * salt);
            salt += salt * step ^ (key ^ i);
            int acc = step - (salt - step);
            int rounds = 4;

            // Four passes: key either absorbs its own byte reversal, when the wrapped square of
            // salt equals acc, or adds acc ^ salt.
            do {
                if (salt * salt == acc) {
                    key ^= Integer.reverseBytes(key);
                } else {
                    key += acc ^ salt;
                }
            } while (--rounds > 0);

            // Minus binds before &, so select = (salt - i) & 3, and values 2 and 3 share the last
            // branch.
            int select = salt - i & 3;
            if (select == 0) {
                salt += salt + acc + (salt - acc);
            } else if (select == 1) {
                // The shift count is key's low five bits, so up to 31 high bits of salt can be
                // discarded here.
                salt <<= key & 0x1f;
            } else {
                key += Integer.bitCount(i) ^ acc;
            }

            mix = acc - key * acc;
            list.add(Long.valueOf((long) (Integer.rotateLeft(salt, 18) ^ key ^ mix) << 32 ^ salt & 0xffffffffL));
        }

        return list;
    }

    /**
     * Prefix XOR of packed words over up to 32 ints: out[i] covers elements 0..i, so the last
     * entry reflects the whole input.
     */
    public long[] mixIntsToLongsPrefix(int[] xa) {
        int local = this.state;
        int reverse = Integer.reverse(local);
        int salt = 173344801;
        int mix = reverse ^ 0xa550821;
        int n = (xa == null ? 0 : Math.min(xa.length, 32));
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x0 = xa[i];
            int current = this.state;
            mix ^= salt + current - (Integer.reverse(current) ^ mix);
            // x0 enters step only through its lowest set bit. Below, it also sets the rotation of
            // local.
            int step = local ^ ((local | local) ^ local & 0x35d) + (Integer.lowestOneBit(x0) ^ local);
            int inner = this.state;
            int key = salt ^ (Integer.rotateLeft(step, inner & 0x1f) ^ (salt + inner) * 753);
            int next = (step & 0x208 ^ (step | step)) + (Integer.highestOneBit(key) ^ key) ^ key;
            local = Integer.rotateLeft(next, x0 & 0x1f);

            // next - mix <= next is evaluated with wrapping, so it is not simply equivalent to mix
            // >= 0.
            if (next - mix <= next) {
                salt = next ^ (this.state ^ mix);
                mix += salt ^ mix ^ (Integer.lowestOneBit(mix) ^ salt);
            } else {
                salt = next - ((mix | next) ^ mix & 0x2c3);
            }

            // Packs a high word from salt, mix and local above the unsigned 32 bits of salt, then
            // XORs it into the running acc.
            acc ^= (long) (Integer.rotateLeft(salt, 14) + mix ^ local) << 32 ^ salt & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Weights characters front to back into 15 bins, adding 1 to 4 per character.
     */
    public int[] bucketChars15(String s) {
        int local = this.state;
        int bitCount = Integer.bitCount(local);
        int salt = 173344749;
        int mix = bitCount ^ 0xa5507ed;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        int[] out = new int[15];

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int current = this.state;

            salt ^= (salt | current) ^ salt & 0x258;
            local ^= local >> (current & 0x1f);
            mix += local << (current & 0x1f);

            // (mix ^ current) & 3 is 0..3, and each value picks one update.
            int sw = (mix ^ current) & 3;
            if (sw == 0) {
                mix = salt - current;
            } else if (sw == 1) {
                local ^= salt - ch + (Integer.bitCount(ch) ^ local);
            } else if (sw == 2) {
                salt = salt + current - ((ch | mix) ^ mix & 0x158);
            } else {
                local ^= ch + salt - (local >>> (local & 0x1f));
            }

            for (int j = 0; j < 2; j++) {
                salt += (local + local) * 739 - (local + salt);
            }

            // Clearing the sign bit keeps the index in 0..14.
            out[((Integer.rotateLeft(salt, 6) ^ local ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }

        return out;
    }

    /**
     * Starts from new HashMixer15().mixScalar(x) XORed with state, then runs four multiply rounds.
     * A new HashMixer15 is created on every call.
     */
    public int mixViaHelper(int x) {
        int a = new HashMixer15().mixScalar(x) ^ state;
        int mix = Integer.reverseBytes(a) ^ 0xa550695;
        int step = a - ((0xa550695 | a) ^ 0x90);
        int e = step ^ state * step + (mix + step) * 779;

        for (int i = 0; i < 4; i++) {
            // Each round is e - state * e, which is e * (1 - state) in wrapping arithmetic. With
            // state = 1, e becomes 0 on the first round; with state = 0, e is unchanged.
            e -= state * e;
        }

        int r = e + (state + 173344405);
        return r ^ Integer.rotateLeft(173344405, 22) ^ (mix ^ mix + r + (r ^ 0xa550695));
    }

    /**
     * Derives one mixed int per input, up to 32, then sorts those derived values rather than the
     * inputs. descending reverses the order.
     */
    public int[] sortMixedInts(int[] xs, boolean descending) {
        int local = this.state;
        int bitCount = Integer.bitCount(local);
        int salt = 173344708;
        int mix = bitCount ^ 0xa5507c4;
        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        int[] sorted = new int[n];

        for (int i = 0; i < n; i++) {
            int val = xs[i];

            for (int round = 0; round < 4; round++) {
                // + binds before >=, so mix + local is compared with round as a signed int.
                if (mix + local >= round) {
                    mix = salt >>> (local & 0x1f);
                } else {
                    local -= local ^ local;
                }
            }

            int current = this.state;
            salt -= salt + current - Integer.rotateLeft(local, current & 0x1f);
            local -= mix + val + (salt >>> (this.state & 0x1f));

            for (int round = 0; round < 2; round++) {
                mix = local + salt;
            }

            mix = mix + local ^ (val ^ salt);
            // Minus binds later than +, and ^ binds last, so the entry is (rotated salt + mix) ^
            // local.
            sorted[i] = Integer.rotateLeft(salt, 26) + mix ^ local;
        }

        // selection sort; descending picks the largest remaining value first
        for (int j = 0; j < n; j++) {
            int bestIdx = j;
            for (int k = j + 1; k < n; k++) {
                if (descending ? sorted[k] > sorted[bestIdx] : sorted[k] < sorted[bestIdx]) {
                    bestIdx = k;
                }
            }
            // With strict comparisons, the earliest of several equal values is chosen. When
            // bestIdx == j, the swap writes the value back in place.
            int tmp = sorted[j];
            sorted[j] = sorted[bestIdx];
            sorted[bestIdx] = tmp;
        }

        return sorted;
    }

    /**
     * Splits the reversed 64-character prefix into pieces, cutting after a character whenever the
     * low three bits of a blended word are zero. Joining the pieces in order gives back the
     * reversed prefix.
     */
    public String[] splitScrambled(String s) {
        int local = this.state;
        int bitCount = Integer.bitCount(local);
        int salt = 173344718;
        int mix = bitCount ^ 0xa5507ce;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);

        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char k = str.charAt(n - 1 - idx);
            int step = mix + (Integer.rotateLeft(local, salt & 0x1f) - (salt ^ local));
            salt += step + k - (Integer.reverse(salt) ^ local);
            int shift = step & 0x1f;
            int acc = local - ((local >>> shift) + (local ^ salt));
            local = acc + (acc >>> shift ^ (salt ^ step));
            int w = step ^ local ^ (Integer.highestOneBit(this.state) ^ salt);
            int combined = w | salt;

            // & binds before ^, so the left side is (w & 0x1f8) ^ combined, compared with salt as
            // a signed int.
            if ((w & 0x1f8 ^ combined) <= salt) {
                salt ^= (salt + k) * 159 - (combined ^ salt & 0x3bd);
                mix = w + (salt >>> (this.state & 0x1f));
            } else {
                mix = w - (salt >>> (local & 0x1f) ^ w + local);
            }

            cur.append(k);
            // The character is appended before the test, so a cut never produces an empty piece.
            if (((Integer.rotateLeft(salt, 25) ^ local ^ mix) & 7) == 0) {
                pieces.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the tail so that no characters are dropped. An empty or null string yields a
        // zero-length array.
        if (cur.length() > 0) {
            pieces.add(cur.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Folds up to 32 longs, front to back, into one packed long. Each value's folded halves set
     * the shift of mix into local.
     */
    public long foldLongsAlt(long[] values) {
        int local = this.state;
        int reverse = Integer.reverse(local);
        int salt = 173344113;
        int mix = reverse ^ 0xa550571;
        int n = (values == null ? 0 : Math.min(values.length, 32));

        for (int i = 0; i < n; i++) {
            long v = values[i];
            int lo = (int) (v ^ v >>> 32);
            local -= mix << (lo & 0x1f);
            // & binds before ^, so step = mix + ((local | salt) ^ (local & 0x3db)).
            int step = mix + ((local | salt) ^ local & 0x3db);
            mix = step ^ salt - this.state - (step >> (salt & 0x1f));
            salt += salt + mix;
            Integer.bitCount(lo);
            Integer.reverse(this.state);

            for (int j = 0; j < 4; j++) {
                mix ^= (local | local) ^ local & 0x195;
            }
        }

        return (long) (Integer.rotateLeft(salt, 4) - mix ^ local) << 32 ^ salt & 0xffffffffL;
    }

    /**
     * Derives a mixed int per input and selection-sorts the results. local and salt carry between
     * elements, while mix is recomputed for each element from the carried square and the input.
     */
    public int[] sortMixedAlt(int[] vals, boolean descending) {
        int local = this.state;
        int salt = Integer.reverse(local) ^ 0xa55061f;
        int n = (vals == null ? 0 : Math.min(vals.length, 32));
        int[] sorted = new int[n];

        for (int i = 0; i < n; i++) {
            int m = vals[i];
            int square = local + (local * local ^ (this.state ^ 0xa55061f));
            int step = salt - Integer.rotateRight(salt, salt & 0x1f);
            int base = square - 173344281;
            int mix = base - ((base + m) * 497 - 346688574);

            for (int j = 0; j < 2; j++) {
                step += Integer.rotateLeft(step, mix & 0x1f);
            }

            int acc = mix ^ ((m | step) ^ step & 0x3d0 ^ (step + 173344287) * 395);
            // >> binds before ^, and step >> 31 is 0 for a non-negative step and -1 for a negative
            // one. All bits are flipped only when step is negative.
            salt = step - ((acc + step) * 531 ^ step >> 31);
            local = acc + ((acc >>> (this.state & 0x1f)) - (0xa55061f | salt));
            // Minus binds before ^: (rotated literal - salt) ^ local.
            sorted[i] = Integer.rotateLeft(173344287, 23) - salt ^ local;
        }

        // selection sort; descending picks the largest remaining value first
        for (int j = 0; j < n; j++) {
            int bestIdx = j;
            for (int k = j + 1; k < n; k++) {
                if (descending ? sorted[k] > sorted[bestIdx] : sorted[k] < sorted[bestIdx]) {
                    bestIdx = k;
                }
            }
            int tmp = sorted[j];
            sorted[j] = sorted[bestIdx];
            sorted[bestIdx] = tmp;
        }
        return sorted;
    }

    /**
     * Derives a mixed int per input, up to 32, then orders them with an insertion sort. descending
     * reverses the order.
     */
    public int[] sortMixedInsertion(int[] xs, boolean descending) {
        int local = this.state;
        int reverseBytes = Integer.reverseBytes(local);
        int salt = 173344278;
        int mix = reverseBytes ^ 0xa550616;
        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        int[] sorted = new int[n];

        for (int i = 0; i < n; i++) {
            int val = xs[i];
            int step = salt + (mix * mix ^ ((local | local) ^ local & 0x3cc));
            int acc;

            // The first branch also folds val into local through an OR before the masked
            // subtraction.
            if (mix - step != local) {
                local -= ((local | val) ^ local & 0x288) - ((step | mix) ^ step & 0x92);
                acc = mix - (step - val);
            } else {
                acc = mix ^ (mix << (step & 0x1f) ^ (mix + mix) * 921);
            }

            local -= Integer.rotateLeft(acc, acc & 0x1f) ^ (acc ^ step);
            salt = step ^ (val ^ local ^ local * acc);
            int current = this.state;
            mix = acc + (current ^ acc ^ local << (current & 0x1f));
            sorted[i] = Integer.rotateLeft(salt, 22) ^ local ^ mix;
        }

        // insertion sort; descending keeps larger values first
        for (int pos = 1; pos < n; pos++) {
            int item = sorted[pos];
            int prev;
            // Shifts larger entries one slot right, or smaller entries when descending. An equal
            // entry stops the scan, so equal values keep their relative order.
            for (prev = pos - 1; prev >= 0 && (descending ? sorted[prev] < item : sorted[prev] > item); prev--) {
                sorted[prev + 1] = sorted[prev];
            }
            // prev stops one slot before the insertion point, including -1 when item goes to the
            // front.
            sorted[prev + 1] = item;
        }

        return sorted;
    }

    /**
     * Prefix XOR of packed longs over up to 32 ints, so out[n - 1] covers every element.
     */
    public long[] mixIntsToLongsAlt(int[] xs) {
        int local = this.state;
        int reverse = Integer.reverse(local);
        int salt = 173344759;
        int mix = reverse ^ 0xa5507f7;
        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = xs[i];
            // (salt ^ v) & 3 is 0..3 and picks one update for this element.
            int select = (salt ^ v) & 3;

            if (select == 0) {
                salt ^= this.state ^ mix;
            } else if (select == 1) {
                salt ^= (v + mix) * 543;
            } else if (select == 2) {
                mix = Integer.bitCount(v) ^ salt;
            } else if (select == 3) {
                salt = local * mix;
            } else {
                salt -= mix - salt - (salt - salt);
            }

            int step = salt - local + mix;
            // * binds before ^, so local = step ^ (step * 325).
            local = step ^ step * 325;
            mix -= Integer.bitCount(salt) ^ local;
            acc ^= (long) (Integer.rotateLeft(salt, 24) + mix ^ local) << 32 ^ salt & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Emits one printable character per position of the 64-character prefix, front to back. salt,
     * mix, local and key all carry from character to character.
     */
    public String scrambleCharsTwo(String s) {
        int local = this.state;
        int reverse = Integer.reverse(local);
        int salt = 173344711;
        int mix = reverse ^ 0xa5507c7;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char c = str.charAt(idx);

            for (int round = 0; round < 2; round++) {
                // The product wraps, so (mix + round) * 601 <= mix can hold or fail for either
                // sign of mix.
                if ((mix + round) * 601 <= mix) {
                    salt ^= ((salt | mix) ^ salt & 0xc) - (this.state ^ mix);
                } else {
                    mix -= Integer.reverse(salt) ^ salt;
                }
            }

            int current = this.state;
            int step = mix - (((mix | c) ^ mix & 0x23f) + local * current);
            int acc = step - (((local | step) ^ local & 0xe6) - step * current);
            mix = acc + (acc * current ^ local * c);
            int key = local ^ salt;
            // * binds before &, so select is the low two bits of the wrapped square of key.
            int select = key * key & 3;

            if (select == 0) {
                mix += key - key - (current + mix) * 379;
            } else if (select == 1) {
                key ^= key ^ key;
            } else if (select == 2) {
                key -= ((salt | current) ^ salt & 0x8b) + ((key | c) ^ key & 0x397);
            } else {
                salt *= mix;
            }

            int shift = c & 0x1f;
            // The low five bits of c set both the left shift of mix and the right rotation of key.
            local = key - ((mix << shift) + Integer.rotateRight(key, shift));
            sb.append((char) (((Integer.rotateLeft(salt, 29) ^ local ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Builds a six-bin histogram over the 64-character prefix. Each character adds (salt & 3) + 1
     * to one bin.
     */
    public int[] histogramCharsAlt(String s) {
        int local = this.state;
        int salt = Integer.bitCount(local) ^ 0xa55068d;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        int[] hist = new int[6];

        for (int idx = 0; idx < n; idx++) {
            str.charAt(idx);
            Integer.reverseBytes(local);
            local = salt ^ salt;
            salt ^= Integer.reverseBytes(local) ^ salt;

            for (int round = 0; round < 2; round++) {
                int key = local ^ salt;
                if (key <= round) {
                    salt -= key;
                } else {
                    local += local * round;
                }
            }

            // Clearing the sign bit keeps the index in 0..5.
            hist[((Integer.rotateLeft(173344397, 19) + salt ^ local) & 0x7fffffff) % 6] += (salt & 3) + 1;
        }

        return hist;
    }

    /**
     * Splits the 64-character prefix front to back, cutting after a character whenever bit 1 of
     * the blended word is clear. Joining the parts gives back the prefix.
     */
    public String[] splitScrambledAlt(String s) {
        int local = this.state;
        int reverse = Integer.reverse(local);
        int salt = 173344810;
        int mix = reverse ^ 0xa55082a;
        String str = (s == null ? "" : s);
        int sLen = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < sLen; i++) {
            char ch = str.charAt(i);

            for (int k = 0; k < 4; k++) {
                int current = this.state;
                // mix * current wraps, so its comparison with 29 follows the wrapped signed
                // product.
                if (mix * current > 29) {
                    salt -= current + local;
                } else {
                    local ^= Integer.reverseBytes(current);
                }
            }

            int sum = local + mix;
            int current = this.state;
            int step = salt ^ current ^ sum;
            salt = step ^ mix * local + (step ^ step) ^ (sum ^ mix * mix);

            // When reversed state XOR mix differs from salt, salt is folded into local; otherwise
            // salt absorbs state, local and a rotation of mix.
            if ((Integer.reverse(current) ^ mix) != salt) {
                local ^= salt;
            } else {
                salt ^= this.state + local - Integer.rotateRight(mix, local & 0x1f);
            }

            mix += Integer.bitCount(salt) ^ mix ^ Integer.rotateLeft(local, mix & 0x1f);
            cur.append(ch);

            // The character is appended before the test, so parts are never empty; the tail is
            // flushed after the loop.
            if (((Integer.rotateLeft(salt, 14) ^ local ^ mix) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts up to 32 strings under trimmed text plus a 0..1f hex tag from the running state. Null
     * entries hash as 0 and count under the empty string plus a tag.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int local = this.state;
        int bitCount = Integer.bitCount(local);
        int salt = 173344442;
        int mix = bitCount ^ 0xa5506ba;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        Map<String, Integer> result = new LinkedHashMap<>();

        for (int idx = 0; idx < n; idx++) {
            String smth = arr[idx];
            int code = (smth == null ? 0 : smth.hashCode());
            int step = local ^ local + local - salt * local;
            mix -= step - step;
            int rounds = 2;

            // Two passes, with rounds equal to 1 and then 0 inside the body. The test compares
            // (mix | step) ^ (mix & 0x399) with rounds.
            while (rounds-- > 0) {
                if (((mix | step) ^ mix & 0x399) < rounds) {
                    salt = (step >>> (step & 0x1f)) - (Integer.reverseBytes(this.state) ^ mix);
                } else {
                    mix += mix ^ mix;
                }
            }

            // The only place the string's hash code enters the state.
            int acc = step + ((step + salt) * 433 - (code ^ salt));
            local = acc - ((salt ^ acc) - (salt >> (salt & 0x1f)));

            smth = arr[idx];
            String key = (smth == null ? "" : smth.trim()) + Integer.toHexString((Integer.rotateLeft(salt, 15) - mix ^ local) & 0x1f);

            Integer prev = result.get(key);
            // A missing key starts at 1, and each repeat stores the previous count plus 1.
            int cnt = (prev == null ? 1 : prev + 1);
            result.put(key, cnt);
        }

        return result;
    }

    /**
     * Scans up to 32 elements and returns the last index whose derived value equals target, or -1
     * if none does. Each element only feeds that derivation, so an element equal to target is not
     * a match by itself.
     */
    public int indexOfMatch(int[] set, int target) {
        int key = this.state ^ target;
        int bitCount = Integer.bitCount(key);
        int salt = 173344194;
        int mix = bitCount ^ 0xa5505c2;
        int n = (set == null ? 0 : Math.min(set.length, 32));
        int found = -1;

        for (int i = 0; i < n; i++) {
            int ev = set[i];

            // The reversed mix XOR key is compared with mix as a signed int.
            if ((Integer.reverse(mix) ^ key) <= mix) {
                mix = salt - ev - (mix & 0x2b9 ^ (mix | ev));
            } else {
                salt -= Integer.reverse(salt) ^ salt;
            }

            for (int z = 0; z < 2; z++) {
                key = mix << (ev & 0x1f);
                mix += salt ^ salt;
            }

            salt ^= (this.state + key) * 153;
            int step = key - (mix ^ key);
            key = (step ^ Integer.highestOneBit(ev)) + (step >>> (ev & 0x1f));
            mix = salt - this.state;

            // found is overwritten on every match, so the last matching index wins.
            if ((Integer.rotateLeft(salt, 26) - mix ^ key) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Splits the 64-character prefix front to back, cutting after a character whenever the low bit
     * of the blended word is zero. Joining the parts gives back the prefix.
     */
    public String[] splitScrambledTwo(String s) {
        int local = this.state;
        int bitCount = Integer.bitCount(local);
        int salt = 173344194;
        int mix = bitCount ^ 0xa5505c2;
        String str = (s == null ? "" : s);
        int len = Math.min(str.length(), 64);

        List<String> outs = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char chX = str.charAt(idx);
            local += mix - mix;

            for (int round = 0; round < 4; round++) {
                mix += local + mix;
                local = Integer.rotateRight(salt, mix & 0x1f) + (this.state + mix);
            }

            int rounds = 4;
            do {
                // Salt absorbs local and mix only when state ^ mix is exactly 21. The else branch
                // sets salt to salt & 0x20d, keeping only bits 0, 2, 3 and 9.
                if ((this.state ^ mix) == 21) {
                    salt += (mix + local) * 63 ^ ((local | mix) ^ local & 0x38d);
                } else {
                    salt ^= (salt | salt) ^ salt & 0x20d;
                }
            } while (--rounds > 0);

            mix += (mix ^ local) - Integer.rotateLeft(local, salt & 0x1f);
            salt += (mix | mix) ^ mix & 0x346;
            buf.append(chX);

            // The character is appended before the test, so no part is empty; any remainder is
            // flushed after the loop.
            if (((Integer.rotateLeft(salt, 23) - mix ^ local) & 1) == 0) {
                outs.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            outs.add(buf.toString());
        }

        return outs.toArray(new String[outs.size()]);
    }

    /**
     * Returns the last index, among up to 32 elements, whose derived value equals target, or -1.
     * Each element enters through key = 2 * step - e.
     */
    public int lastIndexOfMatch(int[] haystack, int target) {
        int key = this.state ^ target;
        int reverseBytes = Integer.reverseBytes(key);
        int salt = 173345031;
        int mix = reverseBytes ^ 0xa550907;
        int n = (haystack == null ? 0 : Math.min(haystack.length, 32));
        int found = -1;

        for (int i = 0; i < n; i++) {
            int e = haystack[i];
            int step = key + ((salt + mix) * 377 - mix * mix);
            key = step + (step - e);
            mix ^= ((salt | salt) ^ salt & 0x63) + Integer.rotateLeft(mix, mix & 0x1f);

            for (int round = 0; round < 3; round++) {
                salt += (mix >>> (key & 0x1f)) + (key >> (mix & 0x1f));
                mix += mix ^ key;
            }

            salt -= key >>> (this.state & 0x1f);

            // found is overwritten on each match, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(salt, 5) ^ key ^ mix) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Copies each entry of m into a new LinkedHashMap under prefix + key + a hex tag, with null
     * keys and values becoming "null". The tag depends on the entries before it, so iteration
     * order matters.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> m, String prefix) {
        int local = this.state;
        int salt = Integer.reverse(local) ^ 0xa550801;
        Map<String, String> out = new LinkedHashMap<>();

        if (m == null) {
            return out;
        }

        String pref = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> en : m.entrySet()) {
            String key = String.valueOf(en.getKey());
            int step = local - (173344769 - salt);

            // The second pass reads the salt written by the first; step stays fixed throughout.
            for (int round = 0; round < 2; round++) {
                salt = ((step | 0xa550801) ^ step & 0xbb) - (salt + 173344768 ^ Integer.reverse(this.state));
            }

            int acc = step ^ salt * step;
            local = acc ^ (173344769 + acc) * 75 + 1693061121;

            // Minus binds before ^. The full 32-bit value is rendered as 1 to 8 hex digits, and a
            // repeated built key overwrites the earlier value.
            String kk = pref + key + Integer.toHexString(Integer.rotateLeft(173344769, 8) - salt ^ local);
            out.put(kk, String.valueOf(en.getValue()));
        }

        return out;
    }

    /**
     * Returns the last index, among up to 32 elements, whose derived value equals mm, or -1. The
     * element ai only feeds that derivation.
     */
    public int indexOfMatchAlt(int[] arr, int mm) {
        int key = this.state ^ mm;
        int bitCount = Integer.bitCount(key);
        int salt = 173344839;
        int mix = bitCount ^ 0xa550847;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int found = -1;

        for (int i = 0; i < n; i++) {
            int ai = arr[i];
            key ^= Integer.reverseBytes(salt) ^ mix;
            int shift = salt & 0x1f;

            // The rotation is compared with 18 as a signed int, so any result with the top bit set
            // takes the first branch.
            if (Integer.rotateLeft(salt, shift) <= 18) {
                int acc = mix + Integer.rotateLeft(salt, this.state & 0x1f);
                mix = acc + (this.state ^ salt ^ key * acc);
            } else {
                salt = key >>> shift;
            }

            mix ^= Integer.lowestOneBit(mix) ^ salt ^ key >>> (mix & 0x1f);
            salt -= Integer.reverseBytes(this.state) ^ key;

            // found is overwritten on every match, so the last match wins.
            if ((Integer.rotateLeft(salt, 20) - mix ^ key) == mm) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Walks up to 32 entries from last to first, applies a three-round salt update to each, and
     * packs salt, mix and local into one long.
     */
    public long foldLongsTwo(long[] seq) {
        int local = this.state;
        int bitCount = Integer.bitCount(local);
        int salt = 173344789;
        int mix = bitCount ^ 0xa550815;
        int n = (seq == null ? 0 : Math.min(seq.length, 32));

        for (int i = 0; i < n; i++) {
            long v0 = seq[n - 1 - i];
            int step = mix - (mix + local) * 525;

            for (int h0 = 0; h0 < 3; h0++) {
                int bits;
                // Salt takes step and its masked bits only when step - state equals salt;
                // otherwise bits is local ^ local.
                if (step - this.state == salt) {
                    salt = step | step;
                    bits = step & 0x27e;
                } else {
                    bits = local ^ local;
                }
                salt ^= bits;
            }

            mix = step ^ (salt + salt) * 897;
            int current = this.state;
            int acc = salt - (local + current) - (current ^ mix ^ mix + current);
            salt = acc ^ Integer.rotateLeft(acc, mix & 0x1f) + (Integer.reverse(mix) ^ local);
        }

        // Same packing as the other folds, with a 31-bit rotation of salt in the high word.
        return (long) (Integer.rotateLeft(salt, 31) - mix ^ local) << 32 ^ salt & 0xffffffffL;
    }

    /**
     * Emits one printable character in 32..95 per character of the 64-character prefix, taking
     * input characters last to first.
     */
    public String scrambleStringThird(String s) {
        int local = this.state;
        Integer.bitCount(local);
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        int salt = 173345075;

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int step = (this.state + salt) * 919 - (salt + salt);

            for (int round = 0; round < 1; round++) {
                // Compares step rotated by salt's low five bits with step itself, as signed ints.
                if (Integer.rotateLeft(step, salt & 0x1f) >= step) {
                    salt ^= step >>> (local & 0x1f);
                } else {
                    step += step >> (this.state & 0x1f);
                }
            }

            // & binds before ^ inside the parentheses, so the middle term is (local ^ c) + ((local
            // | c) ^ (local & 0x2b7)).
            int acc = step + ((local ^ c) + ((local | c) ^ local & 0x2b7)) + (c + local) * 231;
            salt += (this.state + acc) * 159;
            sb.append((char) (((Integer.rotateLeft(salt, 31) - acc ^ local) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Mixes x, y and state through one four-way branch, offsets |x| and |y| by the low bytes of
     * two derived words, and XORs their gcd with a blend of the words.
     */
    public long prefixKeysThirdLong(int x, int y) {
        int key = x ^ y ^ this.state;
        int mix = Integer.reverseBytes(key) ^ 0xa55055c;
        // >>> binds before &, so select depends only on state's low five bits and not on x or y.
        int select = 173344092 >>> (this.state & 0x1f) & 3;

        if (select == 0) {
            key ^= (173344092 + mix) * 751;
        } else if (select == 1) {
            mix -= Integer.rotateLeft(mix, x & 0x1f);
        } else if (select == 2) {
            mix = mix - x ^ (173344092 + key) * 675;
        } else {
            key = mix - x;
            key ^= Integer.rotateLeft(173344092, x & 0x1f);
        }

        int first = (key | mix) ^ mix & 4 ^ Integer.rotateRight(173344092, x & 0x1f) ^ this.state + 173344092;
        int second = ((0xa55055c | x) ^ 0x10c) - ((first | 0xa55055c) ^ first & 0x24c);
        int third = 173344092 + (Integer.lowestOneBit(x) ^ first ^ (Integer.highestOneBit(173344092) ^ second));
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 keeps both p and
        // q at least 1.
        long p = Math.abs((long) x) + (first & 0xff) + 1L;
        long q = Math.abs((long) y) + (third & 0xff) + 1L;

        // Euclid's algorithm: p holds the gcd at loop end
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }

        // + binds before ^, so the tail is first ^ (rotated third + second). That int is
        // sign-extended before the XOR with p.
        return p ^ (first ^ Integer.rotateLeft(third, 22) + second);
    }

    /**
     * Copies each entry of m under prefix + key + a hex tag derived from the running state and the
     * key's hash code. Null keys and values become "null", and a repeated built key overwrites the
     * earlier value.
     */
    public Map<String, String> prefixKeysThird(Map<String, String> m, String prefix) {
        int local = this.state;
        int reverse = Integer.reverse(local);
        int salt = 173344946;
        int mix = reverse ^ 0xa5508b2;
        Map<String, String> out = new LinkedHashMap<>();

        if (m == null) {
            return out;
        }

        String px = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            int j = k.hashCode();
            // & binds before ^ and the outer & 3 comes last, so select is always 0..3.
            int select = ((mix | local) ^ mix & 0x7c) & 3;

            if (select == 0) {
                local += j * local ^ (salt ^ mix);
            } else if (select == 1) {
                salt -= Integer.rotateRight(mix, j & 0x1f) + (mix >> (this.state & 0x1f));
            } else if (select == 2) {
                mix = mix * local ^ ((local | salt) ^ local & 0x78);
            } else if (select == 3) {
                mix -= local ^ salt ^ (salt ^ mix);
            } else {
                local += mix - salt;
            }

            salt += local << (local & 0x1f);
            local ^= (Integer.lowestOneBit(mix) ^ mix) - ((local | salt) ^ local & 0x203);
            Integer.rotateLeft(mix, mix & 0x1f);
            int acc = Integer.bitCount(salt) ^ local;
            mix = acc ^ ((local + local) * 855 ^ acc - this.state);

            // + binds before ^: (rotated salt + mix) ^ local, rendered as 1 to 8 hex digits.
            String comp = px + k + Integer.toHexString(Integer.rotateLeft(salt, 9) + mix ^ local);
            out.put(comp, String.valueOf(en.getValue()));
        }

        return out;
    }

    /**
     * Splits the reversed 64-character prefix, cutting after a character whenever bit 2 of the
     * blended word is clear. Joining the pieces gives back the reversed prefix.
     */
    public String[] splitScrambledThird(String s) {
        int local = this.state;
        Integer.reverseBytes(local);
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int salt = 173344832;

        for (int k = 0; k < n; k++) {
            char ch = str.charAt(n - 1 - k);
            int key = (local | salt) ^ local & 0x135;

            // & binds before ^, so the left side is (key | salt) ^ (key & 0x3c2), compared with
            // salt as a signed int.
            if (((key | salt) ^ key & 0x3c2) > salt) {
                salt = salt - (Integer.reverse(salt) ^ salt) - (local >> (local & 0x1f));
            } else {
                salt += local - ch + (key - ch);
            }

            int mix = (salt | key) ^ salt & 0x2d7;
            for (int round = 0; round < 2; round++) {
                if ((Integer.highestOneBit(round) ^ key) < mix) {
                    key ^= Integer.bitCount(this.state) ^ mix ^ mix - key;
                } else {
                    mix ^= Integer.rotateRight(salt, this.state & 0x1f);
                }
            }

            int acc = key - (mix >> (this.state & 0x1f));
            local = mix ^ salt + salt;
            buf.append(ch);

            // The inner + and * bind before ^. Bit 2 of the combined word decides the cut, and the
            // tail is flushed after the loop.
            if (((Integer.rotateLeft(salt, 10) ^ local ^ acc + ((local + acc) * 507 ^ salt * local)) & 4) == 0) {
                res.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            res.add(buf.toString());
        }

        return res.toArray(new String[res.size()]);
    }

    /**
     * Splits the reversed 64-character prefix, cutting after a character whenever bits 0 and 2 of
     * the blended word are both clear.
     */
    public String[] splitScrambledFourth(String s) {
        int local = this.state;
        int bitCount = Integer.bitCount(local);
        int salt = 173344154;
        int mix = bitCount ^ 0xa55059a;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int u = salt + (local - ch);
            mix = mix + (u + mix) * 877 - ((local | u) ^ local & 0x153);
            // The highest set bit of mix is XORed back onto mix, and the low two bits select one
            // of four updates.
            int select = (Integer.highestOneBit(mix) ^ mix) & 3;

            if (select == 0) {
                u -= Integer.rotateLeft(local, u & 0x1f);
            } else if (select == 1) {
                mix ^= (u << (local & 0x1f)) + local * local;
            } else if (select == 2) {
                local = (local ^ this.state) - (Integer.highestOneBit(mix) ^ mix);
            } else if (select == 3) {
                mix = mix - ch ^ Integer.rotateRight(u, mix & 0x1f);
            } else {
                mix = local - local + (Integer.reverseBytes(this.state) ^ u);
            }

            salt = u + (((local | u) ^ local & 0x3d4) + (Integer.bitCount(this.state) ^ u));
            local -= (salt + mix) * 655;
            buf.append(ch);

            // & 5 tests bits 0 and 2 together; a cut needs both to be zero.
            if (((Integer.rotateLeft(salt, 22) + mix ^ local) & 5) == 0) {
                res.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            res.add(buf.toString());
        }

        return res.toArray(new String[res.size()]);
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, but the divisor comes from mix, not salt.
     */
    public double[] scaleDoublesAlt(double[] xs) {
        int local = this.state;
        int bitCount = Integer.bitCount(local);
        int salt = 173344732;
        int mix = bitCount ^ 0xa5507dc;
        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int step = salt + (Integer.rotateLeft(salt, this.state & 0x1f) ^ salt - local);
            int acc = local + (mix + mix) * 67;

            if (mix - step != 0) {
                mix = (step | acc) ^ step & 0x276;
            } else {
                step = mix - acc;
            }

            local = acc ^ acc + acc - (mix ^ acc);
            int doubled = local + local;
            int current = this.state;
            salt = step + (step * current ^ doubled);
            mix -= mix - current + (Integer.reverseBytes(mix) ^ mix);

            // local + bits <= bits is evaluated with wrapping, so it does not simply mean local <=
            // 0.
            if (local + bits <= bits) {
                Integer.rotateRight(local, mix & 0x1f);
                mix = doubled * 231;
            } else {
                salt ^= Integer.lowestOneBit(mix);
            }

            // The numerator factor is 1 to 128, and the divisor |mix| + 1 is at least 1. Zero, NaN
            // and infinite inputs keep their kind.
            out[i] = xs[i] * (((Integer.rotateLeft(salt, 29) ^ local ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Weights the characters of the 64-character prefix, last to first, into 16 bins, adding (salt
     * & 3) + 1 per character.
     */
    public int[] bucketChars16Alt(String s) {
        int local = this.state;
        int salt = Integer.reverseBytes(local) ^ 0xa550768;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        int[] bins = new int[0x10];

        for (int idx = 0; idx < n; idx++) {
            char c = str.charAt(n - 1 - idx);
            int key = Integer.rotateRight(local, salt & 0x1f) ^ ((local | salt) ^ local & 0x158);

            for (int z = 0; z < 2; z++) {
                // The lowest set bit of key, XORed with local, is compared with 18 as a signed
                // int.
                if ((Integer.lowestOneBit(key) ^ local) > 18) {
                    local ^= local * 173344616;
                } else {
                    key = (this.state | 0xa550768) ^ 0x20;
                }
            }

            int acc = local ^ key * c - (Integer.lowestOneBit(c) ^ 0xa550768);
            local = acc & 0x1c1 ^ (acc | 0xa550768);
            int step = (key + local) * 181 - 189192768;
            Integer.rotateRight(local, c & 0x1f);

            // Three passes, each adding (state + step) * 517 to step.
            for (int i = 0; i < 3; i++) {
                step += (this.state + step) * 517;
            }

            salt = step - (((local | c) ^ local & 0x65) - (Integer.lowestOneBit(c) ^ step));
            // Clearing the sign bit keeps the index in 0..15.
            bins[((Integer.rotateLeft(173344616, 31) ^ local ^ salt) & 0x7fffffff) % 16] += (salt & 3) + 1;
        }

        return bins;
    }

    /**
     * Copies each entry of m under prefix + key + a hex tag derived from the running state and the
     * key's hash code. Iteration order matters, and a repeated built key overwrites the earlier
     * value.
     */
    public Map<String, String> prefixKeysFourth(Map<String, String> m, String prefix) {
        int local = this.state;
        int reverse = Integer.reverse(local);
        int salt = 173344399;
        int mix = reverse ^ 0xa55068f;
        Map<String, String> out = new LinkedHashMap<>();

        if (m == null) {
            return out;
        }

        String pfx = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            int hash = k.hashCode();
            int step = mix + ((mix + local) * 335 ^ ((salt | salt) ^ salt & 0x2de));
            int shift = local & 0x1f;
            int acc = salt - (step * local + (local << shift));
            int current = this.state;
            mix = step + (local - current - current * local);
            int rounds = 4;

            // rounds-- > 0 runs the body four times, with rounds equal to 3, 2, 1 and 0 inside it.
            while (rounds-- > 0) {
                if ((Integer.reverseBytes(rounds) ^ acc) >= rounds) {
                    acc += acc * hash + (local - mix);
                } else {
                    acc = local >> shift;
                }
            }

            int latest = this.state;
            // Compares mix shifted by state's low five bits with local exactly.
            if (mix << (latest & 0x1f) == local) {
                mix += mix << (hash & 0x1f);
                local += ((local | local) ^ local & 0x49) - Integer.rotateLeft(local, acc & 0x1f);
            } else {
                acc -= acc - latest;
            }

            salt = acc ^ local - local;
            local = Integer.rotateRight(mix, hash & 0x1f) - this.state * mix;

            // Minus binds before ^, and the full 32-bit value is rendered as 1 to 8 hex digits.
            String lastKey = pfx + k + Integer.toHexString(Integer.rotateLeft(salt, 17) - mix ^ local);
            out.put(lastKey, String.valueOf(en.getValue()));
        }

        return out;
    }

    /**
     * Derives one mixed int per input, up to 32, then selection-sorts those values, with
     * descending reversing the order.
     */
    public int[] sortMixedThird(int[] buf, boolean descending) {
        int local = this.state;
        int reverse = Integer.reverse(local);
        int salt = 173344463;
        int mix = reverse ^ 0xa5506cf;
        int lim = (buf == null ? 0 : Math.min(buf.length, 32));
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int x = buf[i];
            int rounds = 4;

            // Runs with rounds equal to 4, 3, 2 and 1. Each else pass rebuilds salt from local and
            // rounds, so the last else pass decides salt.
            do {
                if (mix * mix == rounds) {
                    local ^= this.state + local;
                } else {
                    salt = local + rounds + local * local;
                }
            } while (--rounds > 0);

            int current = this.state;
            int step = mix - ((mix | current) ^ mix & 0x167);
            local -= (Integer.bitCount(current) ^ local) + (step << (step & 0x1f));
            salt = Integer.reverse(salt) ^ step;
            mix = step ^ Integer.rotateRight(step, this.state & 0x1f) - (x ^ salt);
            out[i] = Integer.rotateLeft(salt, 31) + mix ^ local;
        }

        // selection sort; descending picks the largest remaining value first
        for (int outer = 0; outer < lim; outer++) {
            int best = outer;
            for (int since = outer + 1; since < lim; since++) {
                // Strict comparisons keep the earliest of several equal values as best.
                if (descending ? out[since] > out[best] : out[since] < out[best]) {
                    best = since;
                }
            }
            int swap = out[outer];
            out[outer] = out[best];
            out[best] = swap;
        }

        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, so a negative count gives an empty list.
     */
    public List<Long> generateLongsAlt(int count) {
        int key = this.state ^ count;
        int reverse = Integer.reverse(key);
        int salt = 173344230;
        int mix = reverse ^ 0xa5505e6;
        List<Long> list = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, count));

        for (int i = 0; i < lim; i++) {
            Integer.reverse(salt);
            Integer.rotateLeft(salt, this.state & 0x1f);
            Integer.rotateRight(mix, salt & 0x1f);

            // Four passes, each adding key rotated right by state's low bits, minus mix shifted
            // right by its own low five bits.
            for (int j = 0; j < 4; j++) {
                salt += Integer.rotateRight(key, this.state & 0x1f) - (mix >>> (mix & 0x1f));
            }

            int step = mix - ((key + salt) * 445 ^ (mix ^ salt));
            mix = step - (Integer.rotateLeft(salt, salt & 0x1f) + (step + salt) * 901);
            key = Integer.rotateLeft(mix, mix & 0x1f) ^ ((mix | salt) ^ mix & 0x3ab);
            // Each element packs a high word from salt, mix and key above the unsigned 32 bits of
            // salt.
            list.add(Long.valueOf((long) (Integer.rotateLeft(salt, 9) - mix ^ key) << 32 ^ salt & 0xffffffffL));
        }

        return list;
    }

    /**
     * Folds up to 32 longs, last first, into one packed long. Each value's folded halves set the
     * shift of salt into mix.
     */
    public long foldLongsThird(long[] buf) {
        int local = this.state;
        int reverse = Integer.reverse(local);
        int salt = 173344304;
        int mix = reverse ^ 0xa550630;
        int n = (buf == null ? 0 : Math.min(buf.length, 32));

        for (int j = 0; j < n; j++) {
            long value = buf[n - 1 - j];
            int folded = (int) (value ^ value >>> 32);
            int rotated = Integer.rotateLeft(salt, this.state & 0x1f);
            local ^= Integer.rotateLeft(local, this.state & 0x1f) - (salt >>> (rotated & 0x1f));
            int current = this.state;
            int acc = (rotated + current) * 629;

            // The usual branch runs while the lowest set bit of state, XORed with local, differs
            // from acc.
            if ((Integer.lowestOneBit(current) ^ local) != acc) {
                acc ^= (acc ^ local) - (this.state + acc) * 943;
                salt = salt + local ^ acc - local;
            } else {
                salt -= Integer.rotateLeft(acc, local & 0x1f) + (salt ^ acc);
            }

            // A signed shift by folded's low bits minus an unsigned shift by acc's low bits, plus
            // acc.
            mix = (salt >> (folded & 0x1f)) - (salt >>> (acc & 0x1f)) + acc;
        }

        return (long) (Integer.rotateLeft(salt, 25) - mix ^ local) << 32 ^ salt & 0xffffffffL;
    }

    /**
     * Emits one printable character in 32..95 per character of the 64-character prefix, front to
     * back.
     */
    public String scrambleCharsFourth(String s) {
        int local = this.state;
        int reverse = Integer.reverse(local);
        int salt = 173344951;
        int mix = reverse ^ 0xa5508b7;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char c = str.charAt(idx);
            int acc = local + Integer.rotateLeft(local, mix & 0x1f);
            // * binds before &, so select is the low two bits of salt * c, and values 2 and 3
            // share the last branch.
            int select = salt * c & 3;

            if (select == 0) {
                mix ^= this.state * mix - (Integer.bitCount(acc) ^ acc);
            } else if (select == 1) {
                mix ^= Integer.lowestOneBit(c) ^ acc ^ mix - salt;
            } else {
                salt = (salt + acc) * 719;
            }

            for (int round = 0; round < 2; round++) {
                int shift = acc & 0x1f;
                salt += (mix >>> (salt & 0x1f)) + (acc << shift);
                acc += Integer.rotateRight(salt, shift);
            }

            Integer.rotateLeft(mix, c & 0x1f);
            local = mix ^ c ^ ((salt | salt) ^ salt & 0x1b0);
            // & 0x3f then + 32 keeps every output character in the range from space to underscore.
            sb.append((char) (((Integer.rotateLeft(salt, 26) ^ local ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }
}
