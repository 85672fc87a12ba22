/*
 * Runs a set of independent integer-mixing routines, each of which derives numbers, strings,
 * buckets, splits or sorted arrays from its arguments and the seed field. Each method starts from
 * seed and fixed constants, steps an int state (acc, key, state or bk) through a bounded prefix of
 * its input, and turns that state into its result. Methods only read seed and keep everything else
 * in locals, so they can be called in any order. For the same seed and input they return the same
 * result, except mixInt, which also depends on HashMixer2. Array inputs are cut to 32 elements,
 * strings to 64 characters, grids to 16 by 16 and round counts to 0..64, and null arrays, strings
 * or maps are treated as empty.
 */
package app.hash8;

import app.hash110.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Scrambler2 {
    /**
     * Every method reads this value, and it is public and mutable. Changing it between calls
     * changes later results but not results already returned.
     */
    public int seed = 540282;
    public final long baseKey;

    public Scrambler2() {
        baseKey = 844032084L;
    }

    /**
     * Counts how many inputs fall on each derived key. A key is the trimmed string followed by a
     * hex tag from the running mix. key carries over from element to element, so equal strings at
     * different positions can get different tags and be counted separately.
     */
    public Map<String, Integer> countStrings(String[] inputs) {
        int key = this.seed;
        int acc = 0x324eebcf ^ Integer.reverseBytes(key);
        // Only the first 32 elements are read, so 40 inputs give count 32. A null array gives an
        // empty map, not null.
        int count = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> local = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String s = inputs[idx];
            int h;
            // A null element hashes as 0 and adds an empty prefix, so it is still counted under a
            // key that is just the tag.
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            Integer.reverseBytes(h);
            Integer.lowestOneBit(acc);
            for (int r = 0; r < 2; r++) {
                acc ^= this.seed;
            }
            // Clears key's lowest set bit: key 12 (0b1100) gives 8, and key 0 stays 0.
            int low = key ^ Integer.lowestOneBit(key);
            // h & 0x1f keeps the rotation distance in 0..31.
            int diff = acc - this.seed - Integer.rotateLeft(low, h & 0x1f);
            key = low ^ diff - h + diff * low;
            int ored = key | key;
            int masked = key & 0x51 ^ ored;
            int folded = masked + (masked - acc + (ored ^ key & 0x169));
            // The tag is the mixed value masked to 0..31 and written in lowercase hex without
            // padding, so it runs from "0" to "1f". For example, trimmed "ab" with tag value 26
            // becomes "ab1a". Tags have one or two digits, so "a" with tag 16 and "a1" with tag 0
            // both produce "a10" and share a count.
            String flat = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft((key | folded) ^ key & 0x182
                    ^ folded >> (folded & 0x1f), 11) ^ key ^ acc) & 0x1f);
            // The LinkedHashMap keeps keys in the order they first appear. A repeated key gets its
            // previous count plus one, and a new key starts at 1.
            Integer prev = local.get(flat);
            int n = 1;
            if (prev != null) {
                n = 1 + prev.intValue();
            }
            local.put(flat, n);
        }
        return local;
    }

    /**
     * Returns one byte per input byte for at most the first 32 bytes. limit affects only the
     * starting bk, never how many bytes are produced. A null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] input, int limit) {
        int bk = limit ^ seed;
        int bitCount = Integer.bitCount(bk);
        int acc = 844033033;
        int state = bitCount ^ 0x324eec09;
        int tried = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[tried];
        for (int idx = 0; idx < tried; idx++) {
            byte b = input[idx];
            for (int r = 0; r < 2; r++) {
                // The rotation distance bk & 0x1f is 0..31. The comparison is signed, so any
                // rotated value with the top bit set counts as below 18 and takes the first
                // branch.
                if (Integer.rotateLeft(bk, bk & 0x1f) < 18) {
                    acc = acc + state - Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    bk = Integer.rotateLeft(acc, acc & 0x1f);
                }
            }
            Integer.rotateRight(state, state & 0x1f);
            acc = state - state;
            // The byte is sign-extended when widened to int, so a byte of -1 flips all 32 bits of
            // state, not only the low 8.
            bk = state ^ b;
            // The cast keeps only the low 8 bits of the mixed int, wrapping it into -128..127.
            out[idx] = (byte) (Integer.rotateLeft(acc, 28) - state ^ bk);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, amount)) longs: amount -3 gives an empty list and amount 100 gives
     * 64. Each long depends on all earlier rounds through acc, bk and state.
     */
    public List<Long> mixLongs(int amount) {
        int bk = seed ^ amount;
        int bitCount = Integer.bitCount(bk);
        int acc = 844032226;
        int state = bitCount ^ 0x324ee8e2;
        List<Long> res = new ArrayList<>();
        int mixRounds = Math.min(64, Math.max(0, amount));
        for (int i = 0; i < mixRounds; i++) {
            state += bk * bk;
            // Precedence makes this (mixRounds - 1 - i) & 0x1f, a rotation that counts down. With
            // 40 rounds, the first pass rotates by 39 & 31 = 7 and the last by 0.
            int cut = mixRounds - 1 - i & 0x1f;
            bk ^= Integer.rotateRight(acc, cut);
            // Taken only when acc equals twice bk in wrapping arithmetic, since acc - bk == bk is
            // the same as acc == 2 * bk mod 2^32.
            if (acc - bk == bk) {
                bk = ((seed | acc) ^ acc & 0x1b7) + Integer.rotateLeft(state, cut);
            } else {
                state ^= (seed ^ state) - (state - state);
            }
            acc ^= acc + acc + Integer.rotateRight(state, bk & 0x1f);
            // Packs two 32-bit halves. The mixed value is shifted into the high word, and acc &
            // 0xffffffffL is the low word. The mask stops a negative acc from sign-extending over
            // the high word: for acc = -1 the low word is 0xffffffff and the high word is
            // untouched.
            res.add(Long.valueOf((long) (Integer.rotateLeft(acc, 18) + state ^ bk) << 32 ^ acc & 0xffffffffL));
        }
        return res;
    }

    /**
     * Passes token through HashMixer2.mixValue first, then folds that result with seed in one
     * fixed pass, so the output depends on whatever that mixer returns.
     */
    public int mixInt(int token) {
        HashMixer2 mixer = new HashMixer2();
        int start = mixer.mixValue(token);
        int bk = start ^ this.seed;
        int bitCount = Integer.bitCount(bk);
        int acc = 844032858;
        int state = bitCount ^ 0x324eeb5a;
        // The loop body runs exactly once, with i = 1, so i - 1 inside it is 0.
        for (int i = 1; i > 0; i--) {
            bk -= Integer.rotateLeft(acc, state & 0x1f);
            acc -= (Integer.bitCount(acc) ^ acc) - (acc ^ (i - 1));
        }
        int key = this.seed;
        int scaled = state - bk * key;
        int folded = bk ^ scaled;
        // Precedence reads this as acc ^ ((acc >> (key & 0x1f)) - rotateLeft(scaled, ...)). The
        // shift is arithmetic, so a negative acc fills from the left with ones.
        int shifted = acc ^ (acc >> (key & 0x1f)) - Integer.rotateLeft(scaled, acc & 0x1f);
        int sum = folded + (shifted - scaled - Integer.rotateRight(folded, this.seed & 0x1f));
        // Plus and minus bind tighter than ^, so the result is (sum - (...)) ^
        // (rotateLeft(shifted, 30) - scaled).
        return sum - (((sum | sum) ^ sum & 0x2b0) + (Integer.bitCount(sum) ^ shifted)) ^ Integer.rotateLeft(shifted, 30) - scaled;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces that join back to exactly that prefix.
     * A piece ends after a character whenever bits 0 and 1 of the mixed value are both zero. Null
     * or empty input gives an empty array.
     */
    public String[] splitSegments(String s) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 844032574;
        int state = bitCount ^ 0x324eea3e;
        if (s == null) {
            s = "";
        }
        int tried = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < tried; idx++) {
            char c = s.charAt(idx);
            int current = this.seed;
            state -= (acc >> (acc & 0x1f)) + (acc + current) * 489;
            // The shift distance is c & 0x1f, so characters 32 apart shift by the same amount: 'A'
            // (65) and 'a' (97) both shift by 1.
            int shifted = state << (c & 0x1f);
            // sel is 0..3. Values 2 and 3 both take the default branch.
            int sel = shifted & 3;
            switch (sel) {
                case 0:
                    // Subtracting 2 * state from state negates it in wrapping arithmetic, so
                    // Integer.MIN_VALUE stays Integer.MIN_VALUE.
                    state -= state + state;
                    break;
                case 1:
                    key = (key >>> (state & 0x1f)) + state * acc;
                    break;
                default:
                    key ^= shifted ^ ((current | key) ^ key & 0x318);
                    break;
            }
            int r = 3;
            // The do-while runs three times with r = 3, 2, 1, so t is shifted right (unsigned) by
            // 3, then 2, then 1 bits.
            do {
                int t = acc - (key + acc + (key >>> (acc & 0x1f)));
                acc = t ^ t >>> (r & 0x1f);
            } while (--r > 0);
            acc = ((Integer.reverse(key) ^ acc) - (acc - state)) * key;
            cur.append(c);
            // The character is appended before this test, so a piece is closed only when it
            // already holds at least one character.
            boolean boundary = ((Integer.rotateLeft(acc, 18) + state ^ key) & 3) == 0;
            if (boundary) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing piece is added only if it is non-empty, so no returned piece is ever empty.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Reads the first 64 characters back to front and, for each, adds a weight of 1 to 4 into one
     * of 16 buckets. For n characters read, the bucket totals sum to between n and 4n.
     */
    public int[] hashChars(String s) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 844032980;
        int state = bitCount ^ 0x324eebd4;
        if (s == null) {
            s = "";
        }
        int tried = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int idx = 0; idx < tried; idx++) {
            // tried - 1 - idx walks from the last character read down to index 0, so "abc" is read
            // as c, b, a. For a 100-character string the walk starts at index 63, not at the end
            // of the string.
            char c = s.charAt(tried - 1 - idx);
            int sel = state + state & 3;
            switch (sel) {
                case 0:
                    key = this.seed * state;
                    break;
                case 1:
                    acc += Integer.rotateLeft(state, c & 0x1f);
                    break;
                case 2:
                    break;
                default:
                    key -= (state | acc) ^ acc & 0x389;
                    break;
            }
            // The rotation by seed & 0x1f is the same for every character, while cut below changes
            // with each character.
            int body = Integer.rotateLeft(acc, this.seed & 0x1f);
            int cut = c & 0x1f;
            int x = body - (Integer.rotateRight(body, cut) + Integer.rotateRight(acc, body & 0x1f));
            int y = x + (x + acc - key * key);
            for (int r = 0; r < 3; r++) {
                key = y * acc + ((this.seed | acc) ^ acc & 0x38);
            }
            state = y + (Integer.rotateRight(key, cut) + (acc + acc) * 269);
            // Masking with 0x7fffffff clears the sign bit before %, so the index stays in 0..15
            // even for negative mixes. A mix of -5 becomes 2147483643, which gives bucket 11.
            int idxBucket = ((Integer.rotateLeft(acc, 14) - state ^ key) & 0x7fffffff) % buckets.length;
            // (state & 3) + 1 is between 1 and 4, so every character read adds at least 1 to some
            // bucket.
            buckets[idxBucket] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor from the running mix, so each
     * output keeps its input's sign. Zero, NaN and infinities stay zero, NaN and infinite. A very
     * large input times up to 128 can overflow to infinity before the division.
     */
    public double[] scaleDoubles(double[] input) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 844033008;
        int state = bitCount ^ 0x324eebf0;
        int tried = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[tried];
        for (int idx = 0; idx < tried; idx++) {
            // Only the low 32 bits of the IEEE 754 bit pattern enter the mix. Doubles that differ
            // only in the high word, such as 1.0 and 2.0, both give b = 0.
            int b = (int) Double.doubleToLongBits(input[idx]);
            int stepped = acc + (key + state) * 105;
            acc = stepped ^ ((key | b) ^ key & 0x3d0) + Integer.rotateRight(state, stepped & 0x1f);
            int mixed = state - (((key | key) ^ key & 0x317) + (acc ^ key));
            Integer.rotateRight(mixed, this.seed & 0x1f);
            Integer.rotateRight(mixed, acc & 0x1f);
            Integer.reverseBytes(key);
            for (int r = 0; r < 3; r++) {
                acc ^= (mixed | mixed) ^ mixed & 0x256;
            }
            state = mixed - ((key ^ mixed) + (Integer.reverseBytes(key) ^ acc));
            // Runs three times with rounds = 3, 2, 1. The comparison is signed, so a negative
            // state ^ key takes the first branch every time.
            int rounds = 3;
            do {
                if ((state ^ key) < rounds) {
                    key -= acc * b;
                } else {
                    key += state + rounds ^ state >> (state & 0x1f);
                }
            } while (--rounds > 0);
            // The factor is ((mix & 0x7f) + 1) / (|state| + 1). The numerator is 1..128 and the
            // denominator at least 1, so there is no division by zero. Mix bits 9 with state -3
            // give input * 10 / 4. state is converted to double before Math.abs, so
            // Integer.MIN_VALUE gives 2147483648.0.
            out[idx] = input[idx] * (((Integer.rotateLeft(acc, 29) ^ key ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output. state, acc and key carry over between
     * elements, so each output depends on every earlier token as well as its own.
     */
    public int[] mixInts(int[] input) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 844032907;
        int state = bitCount ^ 0x324eeb8b;
        int tried = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[tried];
        for (int idx = 0; idx < tried; idx++) {
            int tok = input[idx];
            // Signed comparison of the wrapped product state * acc with the current token.
            if (state * acc >= tok) {
                key = state ^ tok;
                state = acc + acc;
            } else {
                key += state + tok;
            }
            int u = acc ^ key + acc;
            acc = ((u ^ Integer.rotateRight(state, u & 0x1f)) + tok) * 229 + ((state | state) ^ state & 0x243);
            state ^= (this.seed + acc) * 747;
            // Single pass with r = 1, so next is 0 and the shift in the else branch is by zero
            // bits.
            for (int r = 1; r > 0; r--) {
                int next = r - 1;
                if (state * state <= acc) {
                    key ^= acc - acc;
                } else {
                    state = (state << (next & 0x1f)) + (acc + next);
                }
            }
            out[idx] = Integer.rotateLeft(acc, 28) ^ key ^ state;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces that join back to that
     * prefix, returned as a List. A piece ends when bits 1 and 2 of the mixed value are clear.
     */
    public List<String> splitChunks(String s) {
        int reversed = Integer.reverseBytes(this.seed);
        int acc = 844032850;
        int state = reversed ^ 0x324eeb52;
        if (s == null) {
            s = "";
        }
        int tried = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < tried; idx++) {
            char c = s.charAt(idx);
            acc -= (acc + state) * 975;
            // bk and key are rebuilt each character from seed and the current state rather than
            // carried over.
            int bk = Integer.reverseBytes(this.seed) ^ state;
            int key = this.seed;
            state ^= acc + key;
            int t = bk + c ^ acc - acc;
            // Precedence reads ((key | t) ^ (t & 0x15e)) & 3. Only 0 and 1 have their own cases; 2
            // and 3 take the default.
            int sel3 = ((key | t) ^ t & 0x15e) & 3;
            switch (sel3) {
                case 0:
                    // Multiplying by the character code can zero low bits of state: for c = '@'
                    // (64) the low six bits of state become 0.
                    state *= c;
                    break;
                case 1:
                    acc += t;
                    break;
                default:
                    acc ^= acc >> (t & 0x1f);
                    break;
            }
            cur.append(c);
            // Mask 6 tests bits 1 and 2 only, so bit 0 never affects whether a piece ends.
            boolean boundary = ((Integer.rotateLeft(acc, 11) ^ t ^ state) & 6) == 0;
            if (boundary) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Turns the first 64 characters into the same number of output characters, each between code
     * 32 (space) and 95 ('_'). Input longer than 64 characters therefore gives a shorter output,
     * and null gives an empty string.
     */
    public String encodeAscii(String s) {
        int key = this.seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 844032702;
        int state = reversed ^ 0x324eeabe;
        if (s == null) {
            s = "";
        }
        int tried = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < tried; idx++) {
            char c = s.charAt(idx);
            acc += state + acc ^ key + key;
            // reverseBytes widens the char to int and moves its low byte to the top, so 'A' (0x41)
            // becomes 0x41000000.
            int mixed = key + c + (Integer.reverseBytes(c) ^ key);
            if (mixed - mixed > 27) {
                key ^= Integer.reverseBytes(acc) ^ acc;
            } else {
                acc ^= acc - this.seed;
            }
            state = mixed ^ ((acc | acc) ^ acc & 0x6c);
            key -= Integer.highestOneBit(acc) ^ key ^ this.seed + state;
            // Keeping 6 bits and adding 32 gives 32..95. A masked value of 0 becomes a space, and
            // 33 becomes 'A'.
            int code = ((Integer.rotateLeft(acc, 23) + state ^ key) & 0x3f) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces that join back to that
     * prefix, returned as an array. A piece ends when bit 2 of the mixed value is clear.
     */
    public String[] splitWords(String s) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 844032184;
        int state = bitCount ^ 0x324ee8b8;
        if (s == null) {
            s = "";
        }
        int tried = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < tried; idx++) {
            char c = s.charAt(idx);
            int bk = state - ((state + key) * 407 - (Integer.reverseBytes(this.seed) ^ key));
            // Precedence gives ((key + bk) * 891) & 3, which picks one of three ways to derive t.
            // Values 2 and 3 both take the last branch.
            int sel3 = (key + bk) * 891 & 3;
            int t;
            if (sel3 == 0) {
                // Unsigned shift by c & 0x1f: a space (32) shifts by 0 and leaves bk whole.
                t = key - (bk >>> (c & 0x1f));
            } else if (sel3 == 1) {
                t = key ^ (Integer.reverseBytes(bk) ^ bk) + (bk ^ c);
            } else {
                int current = this.seed;
                t = key ^ bk - current + current * bk;
            }
            state = bk + this.seed * bk;
            int r = 2;
            // Runs twice, with r = 2 then r = 1, each pass adding a term that depends on r.
            do {
                t = t + (state + state) + (acc + r) * 295;
            } while (--r > 0);
            acc += (acc | state) ^ acc & 0x1ba;
            key = t - (acc * c + acc * t);
            cur.append(c);
            // Only bit 2 (mask 4) decides whether the piece ends here.
            boolean boundary = ((Integer.rotateLeft(acc, 23) + state ^ key) & 4) == 0;
            if (boundary) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns min(64, max(0, amount)) longs, each packing a mixed high word with acc as the low
     * word. A zero or negative amount gives an empty list.
     */
    public List<Long> expandLongs(int amount) {
        int bk = seed ^ amount;
        int reversed = Integer.reverse(bk);
        int acc = 844032654;
        int state = reversed ^ 0x324eea8e;
        List<Long> res = new ArrayList<>();
        int expandRounds = Math.min(64, Math.max(0, amount));
        for (int i = 0; i < expandRounds; i++) {
            // cut counts down from rounds - 1 to 0. It serves as a multiplier and, masked to
            // 0..31, as a rotation, so cut 40 rotates by 8.
            int cut = expandRounds - 1 - i;
            int mixed;
            // Taken only when the byte-reversed acc xor bk exactly equals state.
            if ((Integer.reverseBytes(acc) ^ bk) == state) {
                mixed = bk ^ (Integer.reverseBytes(acc) ^ bk ^ (Integer.reverseBytes(bk) ^ state));
                acc ^= Integer.rotateRight(state, state & 0x1f);
            } else {
                mixed = bk + (Integer.rotateLeft(state, seed & 0x1f) + state * cut);
            }
            int diff = acc - (mixed ^ cut);
            int rotated = Integer.rotateLeft(mixed, cut & 0x1f);
            int spread = diff - state;
            bk = mixed ^ rotated + spread;
            int folded = diff - ((state ^ bk) + spread);
            // Squaring wraps modulo 2^32. An odd state stays odd, and an even state gains trailing
            // zero bits: 6 (one trailing zero) becomes 36 (two).
            state *= state;
            acc = folded ^ folded - folded - (bk - state);
            // Same 32/32 packing as the other long producers, with rotation 24 on the high word.
            res.add(Long.valueOf((long) (Integer.rotateLeft(acc, 24) ^ bk ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return res;
    }

    /**
     * Returns the last index among the first 32 elements whose check value equals want, or -1 if
     * none does or input is null. Later matches overwrite earlier ones because the loop never
     * stops early.
     */
    public int indexOfMatch(int[] input, int want) {
        int bk = seed ^ want;
        int reversed = Integer.reverse(bk);
        int acc = 844032200;
        int state = reversed ^ 0x324ee8c8;
        int tried = (input == null) ? 0 : Math.min(input.length, 32);
        int result = -1;
        for (int idx = 0; idx < tried; idx++) {
            int tok = input[idx];
            acc += state - seed - (Integer.lowestOneBit(state) ^ bk);
            // Single pass with r = 1, so r - 1 is 0 and the else branch sets state to bk.
            for (int r = 1; r > 0; r--) {
                // Unsigned shift of state by its own low five bits, compared signed with bk.
                if (state >>> (state & 0x1f) >= bk) {
                    acc += Integer.rotateLeft(bk, tok & 0x1f) ^ acc - acc;
                } else {
                    state = bk ^ (r - 1);
                }
            }
            // highestOneBit(tok) is 0 for 0, the sign bit for negatives, and otherwise the top set
            // bit, so 12 gives 8.
            int sel = (Integer.highestOneBit(tok) ^ acc) & 3;
            switch (sel) {
                case 0:
                    state -= (Integer.highestOneBit(seed) ^ state) - (Integer.reverse(acc) ^ acc);
                    break;
                case 1:
                    break;
                case 2:
                    state = acc ^ seed;
                    break;
                case 3:
                    state = (acc << (tok & 0x1f)) - (state & 0x314 ^ (state | acc));
                    break;
                default:
                    state ^= state * acc;
                    break;
            }
            // Doubling before the multiply makes state even after this line.
            state = (state + state) * 647;
            bk = Integer.rotateLeft(state, tok & 0x1f) - (acc << (state & 0x1f));
            int check = Integer.rotateLeft(acc, 12) - state ^ bk;
            // A match records the index but does not stop the loop, so every element still updates
            // the mix.
            if (check == want) result = idx;
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to one output. acc, key and state carry forward, so changing
     * one input can change every output after it.
     */
    public int[] transformInts(int[] input) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 844032330;
        int state = bitCount ^ 0x324ee94a;
        int tried = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[tried];
        for (int idx = 0; idx < tried; idx++) {
            int token = input[idx];
            int s1 = state - (acc ^ state);
            // Precedence gives key ^ ((s1 + token) * 441).
            int scaled = key ^ (s1 + token) * 441;
            // The -token and +token cancel in wrapping arithmetic, so state becomes s1 + scaled.
            state = s1 - token + (scaled + token);
            key = scaled + (token + acc);
            acc += key;
            // Four passes with r = 0..3. (state | r) ^ (state & 0xdd) folds the pass number into
            // the low bits.
            for (int r = 0; r < 4; r++) {
                key = key - acc ^ ((state | r) ^ state & 0xdd);
            }
            out[idx] = Integer.rotateLeft(acc, 11) ^ key ^ state;
        }
        return out;
    }

    /**
     * Combines a, b and seed into token, adjusts acc or state in one of four ways, then folds. a
     * is also used on its own, so swapping a and b can change the result.
     */
    public int mixPair(int a, int b) {
        int token = b ^ a ^ this.seed;
        int mask = Integer.reverse(token);
        int acc = 844032586;
        int state = mask ^ 0x324eea4a;
        int key = this.seed;
        // Precedence is (token + key) & 3, giving 0..3. Case 0 replaces acc with a fixed value;
        // the other cases adjust state.
        int sel = token + key & 3;
        switch (sel) {
            case 0:
                acc = -1587409620;
                break;
            case 1:
                state ^= (0x324eea4a | token) ^ 0x48;
                break;
            case 2:
                state += mask;
                break;
            default:
                state += ((0x324eea4a | key) ^ 2) + (token + token) * 615;
                break;
        }
        int folded = token + ((acc | acc) ^ acc & 0x332);
        int mixed = folded ^ a ^ state;
        // a & 0x1f keeps the rotation in 0..31, so a = 37 rotates by 5.
        int cut = a & 0x1f;
        int spread = acc - Integer.rotateRight(acc, cut);
        int sum = mixed - (Integer.rotateLeft(mixed, cut) - (folded - this.seed)) + (spread + folded) * 235;
        // Evaluates as (rotateLeft(spread, 27) - sum) ^ folded.
        return Integer.rotateLeft(spread, 27) - sum ^ folded;
    }

    /**
     * Mixes a, b and seed into token and applies an extra scramble unless a equals one fixed
     * value.
     */
    public int mixTwo(int a, int b) {
        int token = b ^ a ^ seed;
        int mask = Integer.reverse(token) ^ 0x324eeb93;
        // + binds tighter than >>, so the whole sum is shifted arithmetically right by token &
        // 0x1f.
        int shifted = mask + ((Integer.reverseBytes(mask) ^ token) + Integer.rotateLeft(mask, mask & 0x1f)) >> (token & 0x1f);
        // The left side is a constant expression, so this tests a against a single value.
        if ((Integer.bitCount(844032915) ^ 0x324eeb93) != a) {
            int t = token - token + (token + shifted) * 613 ^ token;
            token = t - (((0x324eeb93 | shifted) ^ 0x290) - (shifted + t) * 221);
        }
        int tail = Integer.reverseBytes(844032915) ^ token;
        // Evaluates as token ^ (rotateLeft(constant, 2) - tail).
        return token ^ Integer.rotateLeft(844032915, 2) - tail;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces that join back to that
     * prefix. A piece ends when bit 1 of the mixed value is clear.
     */
    public List<String> splitPieces(String s) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 844032253;
        int state = bitCount ^ 0x324ee8fd;
        if (s == null) {
            s = "";
        }
        int tried = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < tried; idx++) {
            char c = s.charAt(idx);
            int stepped = state + (state + c) * 325;
            int mixed = stepped ^ ((stepped | acc) ^ stepped & 0x135) - (this.seed + key) * 799;
            for (int r = 0; r < 3; r++) {
                // mixed + r >= mixed fails only when adding r wraps past Integer.MAX_VALUE. With r
                // = 0 it holds, and mixed = Integer.MAX_VALUE with r = 1 takes the else branch.
                if (mixed + r >= mixed) {
                    mixed = key * c;
                } else {
                    mixed -= (key | key) ^ key & 0x1ce;
                }
            }
            int next;
            // Signed threshold: a sum of 28 or less, including any negative sum, takes the else
            // branch.
            if (mixed + key > 28) {
                next = acc - ((acc | mixed) ^ acc & 0x44);
                mixed = Integer.rotateLeft(mixed, key & 0x1f);
            } else {
                next = acc - mixed * acc;
            }
            acc = next + (mixed + next) * 229;
            state = mixed - ((acc ^ mixed) + (this.seed ^ acc));
            // Feeds the new state back into key for the next character.
            key ^= (key + state) * 9;
            cur.append(c);
            boolean boundary = ((Integer.rotateLeft(acc, 30) + state ^ key) & 2) == 0;
            if (boundary) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Folds a, b and seed into one int. A signed threshold on the wrapped product (seed + bk) *
     * 379 picks how state starts.
     */
    public int mixFold(int a, int b) {
        int token = b ^ a ^ seed;
        int mask = Integer.reverse(token) ^ 0x324ee8a2;
        int bk = token + (Integer.lowestOneBit(seed) ^ token ^ Integer.rotateRight(mask, token & 0x1f));
        int state;
        // The product is compared signed with 5, so any negative product takes this branch.
        if ((seed + bk) * 379 <= 5) {
            state = 844032162 - (mask * a - (mask + bk) * 171);
        } else {
            state = 0x324ee8a2 ^ bk + a;
        }
        int rotated = Integer.rotateLeft(state, state & 0x1f) + (Integer.highestOneBit(bk) ^ bk);
        // bk >> (a & 0x1f) is arithmetic. When a is a multiple of 32 the shift is 0 and bk passes
        // unchanged.
        int acc = (bk >> (a & 0x1f)) + Integer.rotateRight(rotated, rotated & 0x1f) - (rotated + state ^ state * a);
        Integer.highestOneBit(acc);
        int tail = a * acc + (Integer.bitCount(seed) ^ acc);
        // Evaluates as acc ^ (rotateLeft(state, 14) - tail).
        return acc ^ Integer.rotateLeft(state, 14) - tail;
    }

    /**
     * Builds two positive longs from |a| and |b| plus offsets of 1..256 taken from the mix. It
     * finds their greatest common divisor with Euclid's algorithm and returns it xored with a
     * mixed int.
     */
    public long gcdMix(int a, int b) {
        int token = a ^ b ^ this.seed;
        int mask = Integer.reverse(token) ^ 0x324eebd8;
        int cut = token & 0x1f;
        int rotated = Integer.rotateRight(mask, cut);
        int key = this.seed;
        int start = 844032984 - (rotated + mask * key);
        int acc;
        if ((start ^ key) <= token) {
            acc = start + (start >>> cut ^ token - start);
            token -= (mask | token) ^ mask & 0x369;
        } else {
            acc = start ^ ((token | mask) ^ token & 0x3db) - Integer.rotateLeft(mask, mask & 0x1f);
        }
        int cleared = mask ^ mask;
        int folded = (acc | a) ^ acc & 0x1b;
        int current = this.seed;
        int bk = folded + (token + current) * 519 + current * cleared;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The +1
        // and the 0..255 offset make x at least 1, so the loop starts from two positive numbers.
        long x = Math.abs((long) a) + (bk & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (true) {
            long prev = x;
            x = y;
            // When the new x is 0, prev holds the gcd. For x = 12, y = 8 the pairs go (8, 4), then
            // (4, 0), and the next step returns 4.
            if (x == 0L) {
                // The int on the right is sign-extended to long, so a negative mix also flips the
                // upper 32 bits of the gcd.
                return prev ^ (Integer.rotateLeft(acc, 5) ^ bk ^ cleared);
            }
            y = prev % x;
        }
    }

    /**
     * Folds a, b and seed into one int. mask depends on token only through its bit count, so
     * tokens with the same number of set bits share the same mask.
     */
    public int mixCombo(int a, int b) {
        int token = b ^ a ^ this.seed;
        int mask = 0x324eebbf ^ Integer.bitCount(token);
        int acc = token + (mask ^ mask) - (mask + a);
        int bk = 1688065531 - Integer.rotateLeft(mask, a & 0x1f);
        if (((acc | acc) ^ acc & 0x2f2) == 7) {
            int key = this.seed;
            acc = acc - (mask - mask - (mask + key) * 349) ^ bk >> (key & 0x1f);
        } else {
            // (mask & 0x119) ^ (mask | mask) is mask with the bits of 0x119 cleared.
            bk = mask & 0x119 ^ (mask | mask);
        }
        // Evaluates as (rotateLeft(bk, 24) + mask) ^ acc.
        return Integer.rotateLeft(bk, 24) + mask ^ acc;
    }

    /**
     * Reads the first 64 characters back to front and cuts that reversed sequence into pieces.
     * Each piece holds characters in reverse order, and the joined pieces give the prefix
     * reversed: "abc" kept as one piece returns ["cba"].
     */
    public List<String> splitBlocks(String s) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 844032407;
        int state = bitCount ^ 0x324ee997;
        if (s == null) {
            s = "";
        }
        int tried = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < tried; idx++) {
            // masks is rebuilt for every character, and both entries are folded into state in
            // order.
            int[] masks = new int[2];
            char c = s.charAt(tried - 1 - idx);
            masks[0] = this.seed ^ state;
            masks[1] = key * c;
            for (int k = 0; k < 2; k++) {
                state += (masks[k] | acc) ^ acc & 0x250;
            }
            state ^= (state + c) * 469 ^ (state ^ state);
            int diff = key - (acc + c);
            key = diff + Integer.rotateLeft(diff, this.seed & 0x1f);
            acc = (acc ^ (key - acc ^ (acc ^ key))) - this.seed - Integer.rotateLeft(key, state & 0x1f);
            cur.append(c);
            // Mask 7 tests the low three bits, so a piece ends only when all three are clear.
            boolean boundary = ((Integer.rotateLeft(acc, 23) - state ^ key) & 7) == 0;
            if (boundary) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Returns one byte per input byte for at most the first 32. key enters only through the
     * starting bk, and each output depends on all earlier bytes.
     */
    public byte[] xorBytes(byte[] input, int key) {
        int bk = key ^ seed;
        int reversed = Integer.reverseBytes(bk);
        int acc = 844032361;
        int state = reversed ^ 0x324ee969;
        int tried = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[tried];
        for (int idx = 0; idx < tried; idx++) {
            byte b = input[idx];
            // d is recomputed from acc for each byte; seed + acc wraps before the multiply.
            int d = acc ^ (seed + acc) * 847;
            // b is sign-extended, so bytes 0x80..0xff act as -128..-1 here.
            bk += state + b - (Integer.bitCount(d) ^ state);
            int base = d ^ (bk * d ^ state - b);
            // Signed comparison of the wrapped product bk * base with the byte value in -128..127.
            if (bk * base < b) {
                bk -= ((base | b) ^ base & 0x367) + state * state;
                state -= Integer.rotateLeft(base, base & 0x1f);
            } else {
                // The update simplifies to base = seed + (base ^ b).
                base -= base - seed - (base ^ b);
            }
            acc = base + (base - seed + (state - b));
            // The cast keeps the low 8 bits of the mixed value.
            out[idx] = (byte) (Integer.rotateLeft(acc, 6) - state ^ bk);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals want, or -1 when
     * none does or input is null.
     */
    public int findIndex(int[] input, int want) {
        int bk = this.seed ^ want;
        int reversed = Integer.reverseBytes(bk);
        int acc = 844032250;
        int state = reversed ^ 0x324ee8fa;
        int tried = (input == null) ? 0 : Math.min(input.length, 32);
        int result = -1;
        for (int idx = 0; idx < tried; idx++) {
            int tok = input[idx];
            int rotated = Integer.rotateRight(acc, bk & 0x1f);
            int key = this.seed;
            int y = state + (state + key);
            acc = rotated - (bk + key);
            int r = 4;
            // Precedence is (y | tok) ^ (y & 0x57) ^ (acc - r). bk is reassigned from the same y,
            // tok and acc each pass, so the final pass with r = 1 sets its value.
            do {
                bk = (y | tok) ^ y & 0x57 ^ acc - r;
            } while (--r > 0);
            // Precedence is (y + acc) & 3, giving 0..3.
            int sel = y + acc & 3;
            switch (sel) {
                case 0: {
                    int cut = bk & 0x1f;
                    // With cut 0, the rotation and the shift both return bk, so bk - (bk - bk)
                    // leaves it unchanged.
                    bk -= Integer.rotateRight(bk, cut) - (bk << cut);
                    break;
                }
                case 1:
                    bk -= (y ^ bk) - (y - acc);
                    break;
                case 2:
                    y ^= (acc >> (acc & 0x1f)) - (this.seed + acc);
                    break;
                default:
                    acc = bk * acc - ((bk | bk) ^ bk & 0x218) ^ acc;
                    break;
            }
            // y - (y - bk) equals bk in wrapping arithmetic, so state takes bk's value.
            state = y - (y - bk);
            int h = Integer.rotateLeft(acc, 2) ^ bk ^ state;
            if (h == want) result = idx;
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to one output. key carries from element to element, while
     * shifted and cleared are recomputed from key and the current token.
     */
    public int[] foldInts(int[] input) {
        int key = this.seed;
        Integer.bitCount(key);
        int tried = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[tried];
        for (int idx = 0; idx < tried; idx++) {
            int tok = input[idx];
            int r = 3;
            int shifted;
            int cleared;
            do {
                // Unsigned shift of key by the token's low five bits, plus seed + key. cleared, as
                // shifted ^ shifted, is 0.
                shifted = (key >>> (tok & 0x1f)) + (this.seed + key);
                cleared = shifted ^ shifted;
            } while (--r > 0);
            int diff = cleared - (shifted * tok - ((shifted | cleared) ^ shifted & 0x308));
            int mixed = diff + (Integer.rotateRight(shifted, diff & 0x1f) ^ diff * shifted);
            int folded = Integer.reverse(tok) ^ key ^ mixed;
            // Precedence is (tok | key) ^ (key & 0x1e0).
            key -= (tok | key) ^ key & 0x1e0;
            out[idx] = Integer.rotateLeft(shifted, 31) ^ key ^ folded;
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the source map's iteration order. The new key
     * is prefix + name + a hex tag from the running mix, and the value is turned into a string. A
     * null map gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> tagKeys(Map<String, String> entries, String prefix) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int acc = 844032451;
        int state = reversed ^ 0x324ee9c3;
        Map<String, String> tagged = new LinkedHashMap<>();
        if (entries == null) {
            return tagged;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is called on a real string.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            for (int r = 0; r < 2; r++) {
                // Runs twice, feeding the name's hash into acc through (state - seed) ^ (key +
                // hashCode).
                acc = (acc + (state - this.seed ^ key + hashCode) + state) * 761;
            }
            // (state * hashCode) & 3 picks one of the four cases.
            int sel = state * hashCode & 3;
            switch (sel) {
                case 0:
                    key = (key ^ Integer.lowestOneBit(key)) + ((state | acc) ^ state & 0x247);
                    break;
                case 1: {
                    int current = this.seed;
                    state = (acc + current) * 619 - (Integer.reverse(current) ^ key);
                    break;
                }
                case 2:
                    state -= ((key | hashCode) ^ key & 0x276) + ((key | state) ^ key & 0x270);
                    break;
                case 3:
                    state += Integer.rotateRight(acc, acc & 0x1f) - (state - hashCode);
                    break;
                default:
                    state ^= key + acc;
                    break;
            }
            int spread = (Integer.highestOneBit(acc) ^ key) - key * state;
            state += (state ^ hashCode) + (hashCode ^ acc);
            key = ((acc | acc) ^ acc & 0xe8) + (state >>> (state & 0x1f)) + spread;
            // The tag is lowercase hex without leading zeros, one to eight digits. A null value
            // becomes "null". If two entries produce the same final key, the later put replaces
            // the value but keeps the first entry's position.
            tagged.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 6) + state ^ key), String.valueOf(entry.getValue()));
        }
        return tagged;
    }

    /**
     * Computes one mixed int per input position, up to 32, then insertion-sorts them ascending
     * unless descending is true.
     */
    public int[] sortMixed(int[] input, boolean descending) {
        int key = this.seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 844033044;
        int state = reversed ^ 0x324eec14;
        int tried = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[tried];
        for (int idx = 0; idx < tried; idx++) {
            int tok = input[idx];
            int rotated = Integer.rotateRight(state, key & 0x1f) + key * state;
            int mixed = rotated - this.seed - Integer.rotateRight(state, rotated & 0x1f) ^ acc;
            key = rotated + ((mixed + rotated) * 781 - (rotated >>> (mixed & 0x1f)));
            int folded = state ^ (state - key ^ mixed - state);
            int current = this.seed;
            acc = mixed ^ mixed + current + ((folded | key) ^ folded & 0x3e);
            if (folded * folded != key) {
                key = key * folded + (folded >> (current & 0x1f));
                state = Integer.rotateLeft(key, current & 0x1f);
            } else {
                state = folded + (key + folded ^ acc + key);
            }
            out[idx] = Integer.rotateLeft(acc, 3) ^ key ^ state;
        }
        // insertion sort of the results
        for (int i = 1; i < tried; i++) {
            int v = out[i];
            int j = i - 1;
            // descending flips the comparison. The strict test stops at equal values, so ties keep
            // their order: [3, 1, 2] ascending becomes [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, amount)) longs, each packing a mixed high word with acc as the low
     * word.
     */
    public List<Long> spreadLongs(int amount) {
        int bk = this.seed ^ amount;
        int bitCount = Integer.bitCount(bk);
        int acc = 844032658;
        int state = bitCount ^ 0x324eea92;
        List<Long> res = new ArrayList<>();
        int rounds = Math.min(64, Math.max(0, amount));
        for (int i = 0; i < rounds; i++) {
            int cut = rounds - 1 - i;
            int diff = state - (bk + state);
            int spread = diff + (diff >> (diff & 0x1f));
            // Two passes, each reading seed fresh and then updating acc and bk in that order.
            for (int r = 0; r < 2; r++) {
                int key = this.seed;
                acc += ((bk | key) ^ bk & 0x295) - (key + acc);
                bk -= acc - bk - (spread >> (spread & 0x1f));
            }
            // parts holds three values that are subtracted from spread in index order.
            int[] parts = new int[3];
            int shift = bk & 0x1f;
            // Arithmetic shift by 0..31, so a negative bk stays negative.
            parts[0] = bk >> shift;
            parts[1] = Integer.rotateLeft(spread, shift);
            parts[2] = (acc | spread) ^ acc & 0x2a8;
            for (int k = 0; k < 3; k++) {
                spread -= parts[k];
            }
            state = spread * spread + (Integer.reverse(bk) ^ bk);
            bk = acc * (((cut | acc) ^ acc & 0x1a4) + (bk ^ Integer.reverse(bk)));
            res.add(Long.valueOf((long) (Integer.rotateLeft(acc, 5) ^ bk ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return res;
    }

    /**
     * Puts the first 32 tokens into buckets 0..3 by a mixed hash and stores token ^ state, not the
     * token itself. Buckets appear in the map in the order they are first used, and unused buckets
     * are absent.
     */
    public Map<Integer, List<Integer>> groupFourWays(int[] input) {
        int key = this.seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 844032632;
        int state = reversed ^ 0x324eea78;
        int tried = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> g = new LinkedHashMap<>();
        for (int idx = 0; idx < tried; idx++) {
            int token = input[idx];
            int mixed = state ^ Integer.rotateRight(acc, key & 0x1f) + ((acc | acc) ^ acc & 0x17e);
            for (int r = 0; r < 3; r++) {
                acc -= acc - acc;
                key ^= (acc | acc) ^ acc & 0x286;
            }
            state = mixed - (key ^ acc);
            acc += Integer.rotateLeft(acc, token & 0x1f) - ((this.seed | acc) ^ acc & 0xd1);
            // Clearing the sign bit before % 4 keeps the bucket in 0..3.
            int idxBucket = ((Integer.rotateLeft(acc, 12) - state ^ key) & 0x7fffffff) % 4;
            List<Integer> l = g.get(idxBucket);
            if (l == null) {
                l = new ArrayList<>();
                g.put(idxBucket, l);
            }
            // Stores the token xored with the state at this step, so equal tokens can be stored as
            // different numbers.
            l.add(Integer.valueOf(token ^ state));
        }
        return g;
    }

    /**
     * Mixes token with seed through two fixed passes into one int.
     */
    public int mixShort(int token) {
        int bk = seed ^ token;
        int state = (Integer.bitCount(bk) ^ 0x324ee933) - (bk + 844032307);
        int acc = (0x324ee933 | seed) ^ 0x31;
        for (int r = 0; r < 2; r++) {
            acc += state * bk ^ Integer.rotateRight(bk, token & 0x1f);
            // Precedence is (bk | r) ^ (bk & 0x2d8). The state set in pass 0 feeds the acc update
            // of pass 1.
            state = (bk | r) ^ bk & 0x2d8;
        }
        // Evaluates as (rotateLeft(..., 10) - state) ^ bk.
        return Integer.rotateLeft((Integer.reverse(state) ^ state) - (acc + bk), 10) - state ^ bk;
    }

    /**
     * Reads the first 64 characters back to front and adds a weight of 1..4 into one of 11 buckets
     * per character. The totals sum to between n and 4n for n characters read.
     */
    public int[] countChars(String s) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int acc = 844032297;
        int state = reversed ^ 0x324ee929;
        if (s == null) {
            s = "";
        }
        int tried = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int idx = 0; idx < tried; idx++) {
            char c = s.charAt(tried - 1 - idx);
            int cut = acc & 0x1f;
            int stepped = state + (acc + acc - Integer.rotateRight(acc, cut));
            // The wrapped product (key + c) * 753 is compared signed with key, so overflow decides
            // the branch as much as the character does.
            if ((key + c) * 753 >= key) {
                key ^= (c | key) ^ key & 0x28c ^ Integer.rotateLeft(acc, cut);
                acc -= (this.seed ^ acc) + (stepped + key) * 387;
            } else {
                acc ^= Integer.lowestOneBit(key);
            }
            int mixed = stepped ^ ((this.seed | key) ^ key & 0x3b7) + Integer.rotateRight(acc, acc & 0x1f);
            int doubled = acc + acc;
            state = mixed - (doubled + doubled * 961);
            // Clearing the sign bit and taking % 11 gives an index in 0..10.
            buckets[((Integer.rotateLeft(acc, 23) ^ key ^ state) & 0x7fffffff) % 11] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one long per input (up to 32) holding a running total. Each step subtracts a packed
     * 64-bit mix, and out[i] is the total after element i.
     */
    public long[] runningSums(int[] input) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int acc = 844032572;
        int state = reversed ^ 0x324eea3c;
        int tried = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[tried];
        long total = 0L;
        for (int idx = 0; idx < tried; idx++) {
            int tok = input[idx];
            for (int r = 3; r > 0; r--) {
                int next = r - 1;
                int scaled = (state + key) * 529 - ((acc | acc) ^ acc & 0x1cf);
                state = scaled - (scaled - next);
            }
            state ^= acc - acc - (this.seed + state);
            // The token enters here through (tok + key) * 849; earlier steps depend only on
            // carried values.
            acc = (Integer.reverseBytes(key) ^ state) - (tok + key) * 849;
            int current = this.seed;
            key = key + ((key + current) * 713 - (state - current)) + current * state;
            // The subtraction wraps modulo 2^64. The packed value has the mixed word high and
            // acc's 32 bits low.
            total -= (long) (Integer.rotateLeft(acc, 12) + state ^ key) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Computes one mixed int per input (up to 32) and selection-sorts the results, ascending
     * unless descending is true.
     */
    public int[] rankInts(int[] input, boolean descending) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 844032150;
        int state = bitCount ^ 0x324ee896;
        int tried = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[tried];
        for (int idx = 0; idx < tried; idx++) {
            int tok = input[idx];
            int current = this.seed;
            acc *= current;
            int diff = key - current * key;
            int base = state + diff;
            int r = 3;
            // Three passes with r = 3, 2, 1; base ^ r folds the pass number into acc.
            do {
                int doubled = (acc + acc) * 217;
                diff += acc * this.seed ^ doubled;
                acc = Integer.rotateRight(diff, base & 0x1f) - (base ^ r);
            } while (--r > 0);
            key = diff - acc * acc;
            // Arithmetic shift of key by tok & 0x1f, so the token only sets the shift distance
            // here.
            state = base - (key >> (tok & 0x1f));
            out[idx] = Integer.rotateLeft(acc, 20) + state ^ key;
        }
        // selection sort of the results
        for (int i = 0; i < tried; i++) {
            int pick = i;
            for (int j = i + 1; j < tried; j++) {
                // The strict comparison keeps the first of equal values as pick. For [2, 3, 1]
                // ascending, the passes give [1, 3, 2] and then [1, 2, 3].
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
     * Picks one of four adjustments from two bits of a rotated bk, then folds acc, state and bk
     * into one int.
     */
    public int mixBranch(int token) {
        int bk = seed ^ token;
        int bitCount = Integer.bitCount(bk);
        int acc = 844032331;
        int state = bitCount ^ 0x324ee94b;
        int sel = Integer.rotateLeft(bk, state & 0x1f) & 3;
        switch (sel) {
            case 0:
                // bk ^ bk is 0, so bk becomes (token | bk) ^ (bk & 0x2a5).
                bk = bk ^ bk ^ ((token | bk) ^ bk & 0x2a5);
                break;
            case 1:
                state += bk * state + (Integer.reverse(844032331) ^ state);
                break;
            case 2:
                // In wrapping arithmetic this sets acc equal to bk.
                acc = 844032331 - (844032331 - bk);
                break;
            default:
                acc = 844032331 * bk;
                break;
        }
        int folded = (acc | state) ^ acc & 0x2d4 ^ bk;
        int shifted = (state >> (state & 0x1f)) + (acc >> (folded & 0x1f)) ^ state;
        // Unsigned shift of shifted by its own low five bits.
        int spread = shifted ^ shifted >>> (shifted & 0x1f);
        // Evaluates as folded ^ (seed + folded) ^ (rotateLeft(acc, 10) + spread).
        return folded ^ seed + folded ^ Integer.rotateLeft(acc, 10) + spread;
    }

    /**
     * Folds up to a 16 by 16 corner of the grid into one long. Null rows are skipped, and shorter
     * rows add only the columns they have. Each value enters only through the shift distance v &
     * 0x1f, so values such as 1 and 33 have the same effect.
     */
    public long digest(int[][] input) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int acc = 844033030;
        int state = reversed ^ 0x324eec06;
        int tried = (input == null) ? 0 : Math.min(input.length, 16);
        for (int row = 0; row < tried; row++) {
            int[] r = input[row];
            if (r == null) continue;
            int inner = Math.min(r.length, 16);
            for (int col = 0; col < inner; col++) {
                int v = input[row][col];
                // Three passes, each updating key and acc from seed.
                for (int n = 0; n < 3; n++) {
                    int current = this.seed;
                    key ^= (key + current) * 77;
                    acc += acc - current;
                }
                // key << 1 drops key's top bit and can change its sign; the comparison with acc is
                // signed.
                if (key << 1 <= acc) {
                    state = this.seed * acc;
                } else {
                    acc *= acc;
                }
                int mixed = acc + (state - this.seed ^ (Integer.highestOneBit(state) ^ state));
                int folded = mixed - (mixed ^ state) + (state << (v & 0x1f));
                state -= this.seed + key ^ Integer.rotateLeft(folded, folded & 0x1f);
                acc = (folded | key) ^ key & 0x381 ^ (folded ^ state);
            }
        }
        // Packs the mixed word high and acc's 32 bits low, as in the other long producers.
        return (long) (Integer.rotateLeft(acc, 1) + state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scores the first 64 characters against token and seed and returns one int. A null or empty
     * string returns the starting mix of acc, bk and state.
     */
    public int scoreString(String s, int token) {
        int bk = token ^ seed;
        int reversed = Integer.reverseBytes(bk);
        int acc = 844032428;
        int state = reversed ^ 0x324ee9ac;
        if (s == null) {
            s = "";
        }
        int tried = Math.min(s.length(), 64);
        for (int idx = 0; idx < tried; idx++) {
            char c = s.charAt(idx);
            acc ^= (Integer.highestOneBit(bk) ^ state) - ((bk | state) ^ bk & 0x152);
            Integer.rotateLeft(state, bk & 0x1f);
            // state is reset to twice bk for each character, so its old value matters only through
            // the acc update above.
            state = bk + bk;
            // (state | state) ^ (state & 0x329) is state with the bits of 0x329 cleared; the
            // branch is taken when that equals the character code.
            if (((state | state) ^ state & 0x329) == c) {
                acc -= acc - seed ^ acc * acc;
                bk += (acc + state) * 833;
            } else {
                state -= bk - acc;
            }
        }
        return Integer.rotateLeft(acc, 24) ^ bk ^ state;
    }

    /**
     * Reads the first 64 characters back to front and cuts them into pieces, so each piece holds
     * characters in reverse order. A piece ends when bits 1 and 2 of the mixed value are clear.
     */
    public List<String> splitFromEnd(String s) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 844032275;
        int state = bitCount ^ 0x324ee913;
        if (s == null) {
            s = "";
        }
        int tried = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < tried; idx++) {
            char c = s.charAt(tried - 1 - idx);
            int r = 3;
            do {
                // Three passes with r = 3, 2, 1, using a signed test of the wrapped sum acc +
                // state against r.
                if (acc + state >= r) {
                    key = ((state | c) ^ state & 0x28e) - (key ^ this.seed);
                } else {
                    state += state - r;
                }
            } while (--r > 0);
            int stepped = key + (((acc | state) ^ acc & 0x257) - (state - acc));
            int mixed = stepped - state ^ stepped - this.seed;
            Integer.reverse(c);
            for (int n = 0; n < 3; n++) {
                mixed = acc - this.seed;
            }
            int current = this.seed;
            acc ^= ((state | current) ^ state & 0x240) + (Integer.lowestOneBit(current) ^ mixed);
            state += Integer.lowestOneBit(state) ^ mixed;
            // Precedence is (mixed & 0x2a7) ^ (mixed | state).
            key = mixed & 0x2a7 ^ (mixed | state);
            cur.append(c);
            boolean boundary = ((Integer.rotateLeft(acc, 24) - state ^ key) & 6) == 0;
            if (boundary) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Mixes a, b and seed into one int, using a fixed value shifted right by seed's low five bits.
     */
    public int mixShift(int a, int b) {
        int token = b ^ a ^ this.seed;
        int reversed = Integer.reverse(token);
        int acc = 844032440;
        int state = reversed ^ 0x324ee9b8;
        int key = this.seed;
        int shifted = token - (844032440 >>> (key & 0x1f));
        // Evaluates as state ^ (state - state), which is state.
        int kept = state ^ state - state;
        Integer.rotateRight(shifted, key & 0x1f);
        for (int r = 0; r < 3; r++) {
            // Adds the same arithmetic shift three times, so acc grows by 3 * (shifted >> (kept &
            // 0x1f)).
            acc += shifted >> (kept & 0x1f);
        }
        // Evaluates as a ^ (shifted - (kept - shifted)) ^ (rotateLeft(acc, 22) + kept * acc).
        return a ^ shifted - (kept - shifted) ^ Integer.rotateLeft(acc, 22) + kept * acc;
    }

    /**
     * Reads the first 64 characters back to front and cuts them into pieces in that reversed
     * order. A piece ends when bits 0 and 2 (mask 5) of the mixed value are clear.
     */
    public List<String> cutFromEnd(String s) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int acc = 844032807;
        int state = reversed ^ 0x324eeb27;
        if (s == null) {
            s = "";
        }
        int tried = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < tried; idx++) {
            char c = s.charAt(tried - 1 - idx);
            int stepped = state + (state + state) * 559;
            acc = key + stepped - (Integer.lowestOneBit(stepped) ^ acc + (acc - acc));
            int sum = this.seed + acc;
            // Four passes with next = 3, 2, 1, 0. The signed test key + next > sum chooses between
            // subtracting and adding.
            for (int r = 4; r > 0; r--) {
                int next = r - 1;
                if (key + next > sum) {
                    sum -= Integer.bitCount(key) ^ key;
                } else {
                    sum += key * key;
                }
            }
            state = sum ^ acc + acc + (sum - this.seed);
            cur.append(c);
            boolean boundary = ((Integer.rotateLeft(acc, 8) - state ^ key) & 5) == 0;
            if (boundary) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Maps each of the first 32 ints to one output using only key and acc, both carried between
     * elements.
     */
    public int[] mapInts(int[] input) {
        int key = this.seed;
        int acc = 0x324ee9b7 ^ Integer.bitCount(key);
        int tried = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[tried];
        for (int idx = 0; idx < tried; idx++) {
            int tok = input[idx];
            Integer.highestOneBit(this.seed);
            int reversed = Integer.reverse(acc) ^ key;
            int current = this.seed;
            // Precedence is (acc | key) ^ (acc & 0x2d5).
            key -= (acc | key) ^ acc & 0x2d5;
            int mixed = (reversed ^ acc - current) - (key * key + (acc ^ Integer.reverseBytes(current)));
            int sum = mixed + key;
            // Precedence gives ((key | tok) ^ (key & 0x1e2)) + sum * 249 - sum + (mixed - key), so
            // sum enters with weight 248.
            acc = ((key | tok) ^ key & 0x1e2) + sum * 249 - sum + (mixed - key);
            out[idx] = Integer.rotateLeft(mixed, 13) ^ key ^ acc;
        }
        return out;
    }

    /**
     * Walks the first 32 tokens from last to first and groups token ^ state into buckets 0..13.
     * Buckets appear in the LinkedHashMap in the order they are first used.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int key = this.seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 844032252;
        int state = reversed ^ 0x324ee8fc;
        int tried = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> g = new LinkedHashMap<>();
        for (int idx = 0; idx < tried; idx++) {
            // For input [10, 20, 30] the tokens are read as 30, 20, 10.
            int token = input[tried - 1 - idx];
            int s1 = state - key * acc;
            acc += Integer.rotateLeft(acc, acc & 0x1f) + s1 * s1;
            key = (s1 >> (s1 & 0x1f)) + s1 * token;
            state = s1 ^ (Integer.highestOneBit(s1) ^ key);
            int h = Integer.rotateRight(key, state & 0x1f);
            // h & 3 picks the branch; 2 and 3 both reset key to acc - token.
            switch (h & 3) {
                case 0:
                    acc ^= (Integer.bitCount(acc) ^ key) - (acc + state);
                    break;
                case 1:
                    state ^= Integer.rotateRight(acc, this.seed & 0x1f);
                    break;
                default:
                    key = acc - token;
                    break;
            }
            // % 14 after clearing the sign bit gives 0..13.
            int idxBucket = ((Integer.rotateLeft(acc, 20) + state ^ key) & 0x7fffffff) % 14;
            List<Integer> l = g.get(idxBucket);
            if (l == null) {
                l = new ArrayList<>();
                g.put(idxBucket, l);
            }
            l.add(Integer.valueOf(token ^ state));
        }
        return g;
    }

    /**
     * Mixes token with seed through three fixed passes and a final fold into one int.
     */
    public int mixSingle(int token) {
        int k = seed ^ token;
        int reversed = Integer.reverse(k);
        int acc = 844032830;
        int mask = reversed ^ 0x324eeb3e;
        for (int i = 0; i < 3; i++) {
            acc ^= mask ^ k ^ (k + acc) * 537;
            // Folds the pass numbers 0, 1 and 2 into mask.
            mask ^= k ^ i;
        }
        int rotated = k ^ Integer.rotateRight(acc, seed & 0x1f) - (acc - acc);
        // (rotated | rotated) ^ (rotated & 0x113) is rotated with the bits of 0x113 cleared.
        int folded = rotated + (((rotated | rotated) ^ rotated & 0x113) + (rotated ^ acc));
        int scaled = folded - token ^ (seed + folded) * 513;
        int later = acc ^ (scaled - 1 ^ ((scaled | folded) ^ scaled & 0x1bd));
        int spread = Integer.rotateLeft(folded, token & 0x1f) - (folded >> (scaled & 0x1f));
        // Evaluates as spread ^ (rotateLeft(...) + scaled), where the rotated sum includes (scaled
        // + later) * 403.
        return spread ^ Integer.rotateLeft(later + ((spread | spread) ^ spread & 0x24 ^ (scaled + later) * 403), 6) + scaled;
    }

    /**
     * Folds up to 16 rows and 16 columns into one long. Null rows are skipped, and each row's
     * columns are read from right to left.
     */
    public long checksum(int[][] input) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int acc = 844032246;
        int state = reversed ^ 0x324ee8f6;
        int tried = (input == null) ? 0 : Math.min(input.length, 16);
        for (int row = 0; row < tried; row++) {
            int[] r = input[row];
            if (r == null) continue;
            int inner = Math.min(r.length, 16);
            for (int col = 0; col < inner; col++) {
                // inner - 1 - col runs from the last column read down to 0, so a row of length 20
                // starts at column 15, not 19.
                int v = input[row][inner - 1 - col];
                key += Integer.lowestOneBit(this.seed) ^ state;
                int current = this.seed;
                // Precedence is (acc + current) & 3.
                int localHash = acc + current & 3;
                switch (localHash) {
                    case 0:
                        // Shifts acc left by the value's low five bits, so v = 0 or 32 shifts by
                        // nothing.
                        acc = acc << (v & 0x1f) ^ ((acc | acc) ^ acc & 0x18f);
                        break;
                    case 1:
                        acc ^= Integer.reverse(current) ^ acc;
                        break;
                    default:
                        key ^= acc + key;
                        break;
                }
                int diff = state - (state << (state & 0x1f) ^ (key ^ v));
                int tripled = diff + (diff + diff);
                state = (tripled ^ acc + tripled + (tripled + key)) + (Integer.lowestOneBit(v) ^ acc ^ (this.seed + acc) * 189);
                // Three passes of the same acc update, each using the state just computed.
                for (int i = 0; i < 3; i++) {
                    acc = acc + ((acc | v) ^ acc & 0x379 ^ (Integer.bitCount(acc) ^ acc))
                            ^ state - state - Integer.rotateLeft(state, state & 0x1f);
                }
            }
        }
        // Packs the mixed word high and acc's 32 bits low.
        return (long) (Integer.rotateLeft(acc, 13) + state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds x and y as |a| and |b| plus an offset of 1..256 from the mix, runs Euclid's
     * algorithm, and xors the gcd with a mixed int.
     */
    public long gcdLong(int a, int b) {
        int token = a ^ b ^ this.seed;
        int mask = Integer.reverse(token) ^ 0x324ee971;
        int bk = 0x324ee971 ^ this.seed + mask - (mask - token);
        // Two passes, i = 0 and 1, each either reshaping mask or reducing token.
        for (int i = 0; i < 2; i++) {
            if (Integer.rotateLeft(mask, i & 0x1f) <= token) {
                mask = (bk + mask) * 283 - mask * bk;
            } else {
                token -= bk * mask;
            }
        }
        int folded = bk ^ ((token | a) ^ token & 0x2fb);
        int shifted = folded ^ folded >>> (a & 0x1f);
        int n = 3;
        // Three passes with n = 3, 2, 1.
        do {
            if ((token ^ mask) < shifted) {
                mask -= token;
            } else {
                int key = this.seed;
                token -= ((token | key) ^ token & 0x163) - Integer.rotateRight(shifted, key & 0x1f);
            }
        } while (--n > 0);
        int h = shifted + ((shifted ^ shifted) - Integer.rotateRight(token, shifted & 0x1f)) ^ (token + a) * 175;
        // Long widening before Math.abs keeps Integer.MIN_VALUE positive, so x and y are both at
        // least 1 and the loop ends.
        long x = Math.abs((long) a) + (token & 0xff) + 1L;
        long y = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (true) {
            long prev = x;
            x = y;
            // For x = 9, y = 6 the pairs go (6, 3), then (3, 0), and the next step returns 3.
            if (x == 0L) {
                // The int on the right is sign-extended, so a negative mix also flips the gcd's
                // upper 32 bits.
                return prev ^ (token ^ Integer.rotateLeft(h, 17) ^ mask);
            }
            y = prev % x;
        }
    }

    /**
     * Groups k ^ state for the first 32 inputs into buckets 0..6. The TreeMap returns bucket keys
     * in ascending order, whatever order they were first used in.
     */
    public Map<Integer, List<Integer>> groupTreeByBucket(int[] input) {
        int key = this.seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 844032560;
        int state = reversed ^ 0x324eea30;
        int tried = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> g = new TreeMap<>();
        for (int idx = 0; idx < tried; idx++) {
            int k = input[idx];
            int mixed = (acc | state) ^ state & 0x3d3;
            acc = mixed - ((Integer.reverse(state) ^ key) - ((mixed | state) ^ mixed & 0x3c0));
            for (int i = 0; i < 4; i++) {
                // Four passes; the else branch runs only when the wrapped product (acc + key) *
                // 871 equals key.
                if ((acc + key) * 871 != key) {
                    state -= key - acc;
                } else {
                    acc = Integer.rotateLeft(key, acc & 0x1f) - (acc + state);
                }
            }
            key = (acc + key) * 301 + (key ^ state);
            for (int i = 1; i > 0; i--) {
                if ((state + key) * 931 != state) {
                    key += acc ^ acc;
                } else {
                    acc ^= this.seed ^ acc;
                }
            }
            // % 7 on the sign-cleared mix gives 0..6.
            int idx2 = ((Integer.rotateLeft(acc, 10) + state ^ key) & 0x7fffffff) % 7;
            List<Integer> l = g.get(idx2);
            if (l == null) {
                l = new ArrayList<>();
                g.put(idx2, l);
            }
            l.add(Integer.valueOf(k ^ state));
        }
        return g;
    }

    /**
     * Mixes a, b and seed into one int through fixed constants and two short loops.
     */
    public int mixConst(int a, int b) {
        int token = a ^ b ^ seed;
        int mask = Integer.reverseBytes(token) ^ 0x324eebb4;
        int acc = mask ^ mask - mask;
        Integer.bitCount(acc);
        Integer.rotateLeft(acc, token & 0x1f);
        for (int i = 0; i < 4; i++) {
            // After this loop, acc equals token ^ 0x324eebb4.
            acc = token ^ 0x324eebb4;
        }
        for (int i = 0; i < 3; i++) {
            // The left side is token with the bits of 0x11d cleared, compared signed with pass
            // number 0, 1 or 2, so a negative token takes the first branch.
            if (((token | token) ^ token & 0x11d) < i) {
                token = (acc | 0x324eebb4) ^ acc & 0x377;
            } else {
                token += acc << (acc & 0x1f);
            }
        }
        int z = token + 844032948;
        // Arithmetic right shift by 20 of a value fixed by acc, minus z * 671.
        int w = (((acc | 0x324eebb4) ^ 0x3a4) >> 20) - z * 671;
        return z ^ Integer.rotateLeft(844032948 + (w >> (w & 0x1f)), 17) ^ w;
    }

    /**
     * Groups token ^ acc for the first 32 inputs into buckets 0..2. The TreeMap iterates the
     * buckets present in the order 0, 1, 2.
     */
    public Map<Integer, List<Integer>> groupSortedByMod(int[] input) {
        int key = this.seed;
        int acc = 0x324eeb98 ^ Integer.bitCount(key);
        int tried = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> g = new TreeMap<>();
        for (int idx = 0; idx < tried; idx++) {
            int token = input[idx];
            int cut = token & 0x1f;
            Integer.rotateLeft(key, cut);
            // Unsigned shift of acc by the token's low five bits, plus key * token; t then feeds
            // key and acc.
            int t = (acc >>> cut) + key * token;
            key += t;
            // Four passes, each xoring acc with (acc + t) * 15.
            for (int i = 0; i < 4; i++) {
                acc ^= (acc + t) * 15;
            }
            // % 3 on the sign-cleared value gives 0..2.
            int idxBucket = ((Integer.rotateLeft(t - acc * acc ^ acc + key, 16) + acc ^ key) & 0x7fffffff) % 3;
            List<Integer> l = g.get(idxBucket);
            if (l == null) {
                l = new ArrayList<>();
                g.put(idxBucket, l);
            }
            l.add(Integer.valueOf(token ^ acc));
        }
        return g;
    }

    /**
     * Maps the first 32 ints through a running mix and insertion-sorts the results, ascending when
     * asc is true and descending otherwise.
     */
    public int[] transformSorted(int[] input, boolean asc) {
        int key = this.seed;
        int acc = 0x324ee9db ^ Integer.reverse(key);
        int tried = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[tried];
        for (int idx = 0; idx < tried; idx++) {
            int token = input[idx];
            key -= acc * token + (acc - this.seed);
            int r = 4;
            do {
                int doubled = acc + acc;
                // The rotation distance is (key + (key + acc)) & 0x1f. The do-while runs four
                // times, with r = 4, 3, 2, 1.
                key = Integer.rotateRight(acc, key + (key + acc) & 0x1f) + doubled;
            } while (--r > 0);
            acc -= this.seed;
            // Evaluates as (rotateLeft(..., 9) - acc) ^ key.
            out[idx] = Integer.rotateLeft(token * key + ((key | acc) ^ key & 0x30e), 9) - acc ^ key;
        }
        // insertion sort of the results
        for (int i = 1; i < tried; i++) {
            int v = out[i];
            int j = i - 1;
            // asc chooses the direction. The strict comparison stops at equal values, so ties keep
            // their input order.
            while (j >= 0 && (asc ? out[j] > v : out[j] < v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }
}
