/*
 * Turns ints, strings, byte/int/long/double arrays, int matrices and string maps into seeded hash
 * values, scrambled copies, bucket counts, groupings, token lists and match indexes. Each routine
 * starts from the public seed field (combined with a salt, target, count or the inputs where
 * given) and fixed constants, and keeps all of its working state in locals, so a result depends
 * only on the arguments and on seed at the moment of the call. No method writes seed or key.
 * Inputs are capped: strings to their first 64 chars, most arrays to 32 elements, matrices to 16
 * rows by 16 columns, sequence counts to 0..64. Null inputs behave like empty ones.
 */
package app.hash27;

import app.hash81.ScrambleHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer, string and array mixing functions.
 */
public final class HashMixer6 {

    /**
     * Fixed at construction and never reassigned, because the field is final.
     */
    public final long key;

    /**
     * Mutable and public; the routines read it on each call, so changing it changes their later
     * results. With the default value, seed & 0x1F is 8, bitCount(seed) is 12 and
     * lowestOneBit(seed) is 8, which are the shift and mixing amounts the routines below take from
     * it.
     */
    public int seed = 778120;

    public HashMixer6() {
        this.key = 533659595L;
    }

    /**
     * Mixes two ints into one. Both inputs and seed are folded by XOR first, so swapping lhs and
     * rhs gives the same starting h, but lhs is then used on its own several times, so the result
     * is not symmetric.
     */
    public int mixIntPair(int lhs, int rhs) {
        int h = rhs ^ lhs ^ seed;
        // bitCount lies in 0..32, so the XOR can only change the low six bits of the constant.
        int b = Integer.bitCount(h) ^ 0x1FCF00BD;
        // Keeps the two low bits as a selector in 0..3; only selector 2 changes b here.
        int sel = (533659837 + b) * 17 & 3;
        if (sel != 0 && sel != 1) {
            if (sel != 2) {
                Integer.rotateLeft(b, seed & 0x1F);
            }
            else {
                b ^= h - seed - b * lhs;
            }
        }
        int acc = b - lhs;
        // The constant cancels under wrapping arithmetic, leaving base equal to -(seed + lhs); for
        // lhs 0 and the default seed that is -778120.
        int base = 533659837 - seed - (533659837 + lhs);
        int mask = base - Integer.rotateRight(base, base & 0x1F);
        int rounds = 4;
        do {
            // Java precedence makes this ((acc | mask) ^ (acc & 0x1D2)) < acc, a signed
            // comparison, so the branch taken can differ in each of the four rounds.
            if (((acc | mask) ^ acc & 0x1D2) < acc) {
                acc ^= acc >>> (lhs & 0x1F);
            }
            else {
                // Subtracting -0x60000000 adds 0x60000000 with wraparound.
                acc -= -1610612736;
            }
        } while (--rounds > 0);
        // The final XOR uses a fixed rotation of the constant, so mask and acc carry all of the
        // input dependence.
        return Integer.rotateLeft(533659837, 30) ^ mask ^ acc;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into a 64-bit digest, walking each row from its last
     * counted element back to its first. Null rows are skipped without touching the state, so a
     * null row and a missing row give the same result.
     */
    public long digestMatrix(int[][] m) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 533660124;
        int b = bitCount ^ 0x1FCF01DC;
        // A null matrix gives zero rows, and the method then returns the packing of the starting
        // values only.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // The index uses cols rather than row.length, so a row of 20 ints is read from
                // index 15 down to 0 and its last four elements are ignored.
                int value = m[r][cols - 1 - c];
                int step = state + (h + h) * 425;
                int spread = step + (step - value);
                int mix = spread + (spread + b - Integer.rotateRight(h, h & 0x1F));
                h ^= value;
                // Addition binds tighter than XOR, so this is mix ^ (seed + h).
                state = mix ^ seed + h;
                // Parsed as (state | h) ^ (state & 0x3A).
                b -= (state | h) ^ state & 0x3A;
            }
        }
        // The int expression becomes the high 32 bits; h masked to an unsigned long fills the low
        // 32 bits, so the low half of the result is exactly the final h.
        return (long) (Integer.rotateLeft(h, 3) - b ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Spreads the first 64 chars of text, read from the 64th back to the first, over nine buckets.
     * Each char adds 1 to 4 to one bucket, so the bucket total lies between n and 4n for n counted
     * chars; a null or empty text gives nine zeros.
     */
    public int[] bucketCounts(String text) {
        int bitCount = Integer.bitCount(seed);
        int h = 533659755;
        int b = bitCount ^ 0x1FCF006B;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // Both terms use the (x | y) ^ x & m pattern, which precedence reads as (x | y) ^ (x &
            // m).
            int mix = ((b | b) ^ b & 0x25C) + ((h | ch) ^ h & 0x3B6);
            Integer.reverseBytes(seed);
            Integer.reverse(seed);
            // The char's low five bits set the left shift applied to mix below.
            int shift = ch & 0x1F;
            for (int k = 0; k < 4; k++) {
                mix ^= seed ^ mix;
            }
            // Parsed as h ^ ((mix << shift) + ((mix | h) ^ (mix & 0x3B6))).
            int next = h ^ (mix << shift) + ((mix | h) ^ mix & 0x3B6);
            b = (mix ^ b) - Integer.rotateLeft(b, seed & 0x1F);
            int spread = mix ^ (next - ch ^ (next + next) * 807);
            // Only two bits select the update: values 0 and 1 have their own formulas, while 2 and
            // 3 both take the default, which subtracts spread.
            switch ((Integer.highestOneBit(spread) ^ b) & 0x3) {
                case 0:
                    h = next - (Integer.rotateLeft(spread, shift) - ch * spread);
                    break;
                case 1:
                    h = next - (seed + spread ^ (b + seed) * 805);
                    break;
                default:
                    h = next - spread;
            }
            // Masking off the sign bit keeps focus non-negative, so focus % 9 is always a valid
            // index 0..8.
            int focus = (Integer.rotateLeft(h, 14) ^ spread ^ b) & 0x7FFFFFFF;
            // b & 0x3 is 0..3, so each char adds a weight of 1..4 rather than a plain count of 1.
            buckets[focus % 9] += (b & 0x3) + 1;
        }
        return buckets;
    }

    /**
     * Produces a byte array as long as the first 32 bytes of data, with each output byte taken
     * from the low eight bits of a running state that is keyed by salt and seed. Null data gives
     * an empty array.
     */
    public byte[] xorCipherBytes(byte[] data, int salt) {
        int h = salt ^ seed;
        // Bit reversal moves the high bits of salt ^ seed into the low bits before the XOR with
        // the constant.
        int b = 0x1FCF01A3 ^ Integer.reverse(h);
        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = data[i];
            int sq = b * b;
            int zero = b - b;
            switch (zero & 0x3) {
                case 0:
                    sq -= x + sq;
                    break;
                case 1:
                    b += (b << (sq & 0x1F)) - (Integer.reverseBytes(h) ^ sq);
                    break;
                case 2:
                    b >>= sq & 0x1F;
                    break;
                case 3:
                    sq = zero - (x + h);
                    break;
                default:
                    sq -= sq * sq;
                    break;
            }
            // XORing b with itself cancels, so b becomes reverseBytes(sq).
            b ^= Integer.reverseBytes(sq) ^ b;
            h ^= sq + seed;
            // sq - seed equals sq exactly when seed is zero, so with the default seed the else
            // branch runs.
            if (sq - seed == sq) {
                b = Integer.reverse(b + ((sq ^ sq) - (h + b) * 921)) ^ h;
            }
            else {
                h ^= Integer.lowestOneBit(b);
            }
            // The cast keeps only the low eight bits of (rotateLeft(sq, 30) + b) ^ h.
            out[i] = (byte) (Integer.rotateLeft(sq, 30) + b ^ h);
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 ints into a long, reading each row from its last counted element back
     * to its first and skipping null rows. Unlike digestMatrix, each value also drives four inner
     * rounds that update b or h.
     */
    public long foldMatrix(int[][] m) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 533659964;
        int b = reverseBytes ^ 0x1FCF013C;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = m[r][cols - 1 - c];
                for (int i = 4; i > 0; --i) {
                    // Compares the wrapped product with i - 1, which counts 3, 2, 1, 0 over the
                    // four rounds.
                    if ((b + state) * 625 != i - 1) {
                        b += h ^ b;
                    }
                    else {
                        h = b * state;
                    }
                }
                b -= (state | b) ^ state & 0x71;
                // Parsed as h -= ((state + value) * 43) ^ (state + h).
                h -= (state + value) * 43 ^ state + h;
                Integer.reverseBytes(h);
                int mixed = Integer.highestOneBit(value) ^ h;
                int next;
                // Arithmetic shift makes this true for every b of 1 or less, negatives included,
                // and false from 2 upward.
                if (b >> 1 < 1) {
                    next = mixed + Integer.rotateLeft(b, h & 0x1F);
                }
                else {
                    next = mixed ^ mixed - seed - Integer.rotateLeft(mixed, 1);
                }
                // Shift binds tighter than XOR, so this is next ^ (b << (next & 0x1F)).
                state = next ^ b << (next & 0x1F);
            }
        }
        // Same packing as digestMatrix: the mixed int forms the high half and h the low half.
        return (long) (Integer.rotateLeft(h, 17) + b ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Returns a byte array as long as the first 32 bytes of data, built from a running state keyed
     * by salt and seed. Null data gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int h = salt ^ seed;
        int acc = 533659846;
        // bitCount of the keyed value is 0..32, so only the low six bits of the constant move.
        int b = Integer.bitCount(h) ^ 0x1FCF00C6;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            Integer.rotateRight(acc, data[i] & 0x1F);
            for (int k = 0; k < 2; k++) {
                // Runs twice, so acc drops by 2 * (seed + h) * 409 with wraparound.
                acc -= (seed + h) * 409;
            }
            int mix = (b ^ (acc - seed ^ h - acc) ^ h) - (acc ^ acc);
            // acc is reset from h and seed at the end of each step, while b carries from one byte
            // to the next.
            acc = (h + seed) * 87;
            b = mix - ((mix + mix) * 605 + (h >> (seed & 0x1F)));
            // The cast keeps only the low eight bits of the rotated acc XOR h XOR b.
            out[i] = (byte) (Integer.rotateLeft(acc, 12) ^ h ^ b);
        }
        return out;
    }

    /**
     * Mixes two ints through one of four update branches picked by the low two bits of
     * (reverseBytes(mix) ^ h), then shifts h and combines everything.
     */
    public int combineInts(int a, int b) {
        int h = b ^ a ^ seed;
        int mix = Integer.reverseBytes(h) ^ 0x1FCF0212;
        // c depends on a alone, so a contributes both through h and directly.
        int c = 533660178 - a;
        switch ((Integer.reverseBytes(mix) ^ h) & 0x3) {
            case 0:
                c -= (mix >>> (c & 0x1F)) - (h - c);
                break;
            case 1:
                h ^= (mix | h) ^ mix & 0x30E ^ (h + c) * 291;
                break;
            case 2:
                h ^= h * c + (Integer.reverse(mix) ^ mix);
                break;
            case 3:
                h += mix >> (c & 0x1F) ^ mix * c;
                break;
            default:
                mix ^= Integer.reverseBytes(c) ^ h;
        }
        Integer.reverseBytes(seed);
        for (int k = 0; k < 2; k++) {
            // With the default seed this is an arithmetic right shift by 8, applied twice, so h
            // loses its 16 low bits and copies its sign bit into the top.
            h = (h >> (seed & 0x1F)) + (c - c);
        }
        // Precedence gives rotateLeft(c, 28) ^ (h + (h + mix) * 645) ^ (mix + (mix - a)).
        return Integer.rotateLeft(c, 28) ^ h + (h + mix) * 645 ^ mix + (mix - a);
    }

    /**
     * Hashes the first 64 chars of s in forward order with a salt; null s hashes like the empty
     * string, which returns the packing of the starting values.
     */
    public int hashString(String s, int salt) {
        int h = salt ^ seed;
        int b = 533660074;
        int c = Integer.reverse(h) ^ 0x1FCF01AA;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Both products wrap, so mix is a fixed function of b, c and seed before the char is
            // mixed in.
            int mix = b - ((b + c) * 933 - (seed + b) * 225);
            for (int g = 0; g < 3; g++) {
                c ^= Integer.rotateRight(h, ch & 0x1F);
                // With the default shift of 8, mix - (mix << 8) equals mix * -255, so the three
                // rounds multiply mix by -255 cubed with wraparound.
                mix -= mix << (seed & 0x1F);
            }
            b = mix ^ (Integer.rotateLeft(c, h & 0x1F) ^ (c ^ ch));
            // The char's low five bits choose the left shift of h.
            int next = h - ((b ^ ch) + (h << (ch & 0x1F)));
            h = next ^ next - c;
            Integer.highestOneBit(b);
            for (int g = 0; g < 3; g++) {
                // Three rounds feed b back through c and the lowest set bit of b.
                b = c - b - (Integer.lowestOneBit(b) ^ h);
            }
            c ^= h + h;
        }
        return Integer.rotateLeft(b, 6) + c ^ h;
    }

    /**
     * Counts tokens under keys built from the trimmed token plus a hex suffix 0..1f taken from a
     * running state. Only the first 32 tokens are read, and keys keep first-seen order.
     */
    public Map<String, Integer> countTrimmedTokens(String[] tokens) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x1FCEFFFA;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = tokens[i];
            if (s != null) {
                s.hashCode();
            }
            for (int k = 0; k < 2; k++) {
                // Parsed as ((h | h) ^ (h & 0x173)) < k, which equals (h & ~0x173) < k.
                if (((h | h) ^ h & 0x173) < k) {
                    h += h >> (h & 0x1F);
                }
                else {
                    state += h + h;
                }
            }
            int product = state * 533659642;
            h = product - product;
            // A null token counts under the empty string plus its suffix, so null and "" tokens
            // can share a key.
            String clean = s == null ? "" : s.trim();
            // Masking to five bits gives a suffix 0..31, written as one or two hex digits.
            int suf = (Integer.rotateLeft(533659642, 7) - h ^ state) & 0x1F;
            // Because the suffix length varies, different tokens can meet: "a" with suffix 0x11
            // and "a1" with suffix 0x1 both give "a11" and add to the same count.
            String key = clean + Integer.toHexString(suf);
            Integer cur = map.get(key);
            // A repeated key increments its count in place, keeping its original position in the
            // map.
            map.put(key, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    /**
     * Splits the first 64 chars of text into consecutive pieces, cutting after a char whenever bit
     * 1 of a running value is clear. The pieces joined in order equal the first n chars, and none
     * is empty; empty or null text gives an empty array.
     */
    public String[] splitOnMarkers(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 533659910;
        int b = bitCount ^ 0x1FCF0106;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> outputList = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int step = b - Integer.rotateLeft(b, h & 0x1F);
            state += step * ch;
            int shift = state & 0x1F;
            b = step - (((step | state) ^ step & 0x312) - (step >>> shift));
            // With wrapping addition this compares state + h against h, so its outcome depends on
            // the sign of state and on overflow.
            if (state + h < h) {
                h = h + Integer.rotateLeft(h, seed & 0x1F) + ((b + state) * 637 ^ b >>> shift);
            }
            else {
                h ^= Integer.highestOneBit(ch) ^ state;
            }
            cur.append(ch);
            // Keeps only bit 1, so the value is 0 or 2 and a cut happens on 0.
            int shouldSplit = (Integer.rotateLeft(h, 7) - b ^ state) & 0x2;
            if (shouldSplit == 0) {
                outputList.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the tail left after the last cut so no chars are dropped.
        if (cur.length() > 0) {
            outputList.add(cur.toString());
        }
        return outputList.toArray(new String[outputList.size()]);
    }

    /**
     * Spreads the first 64 chars of text over six buckets, driving the state from each char's
     * set-bit count (0..16) rather than its code. Each char adds 1 to 4 to one bucket.
     */
    public int[] bucketCharHash(String text) {
        int state = seed;
        Integer.bitCount(state);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        int h = 533660026;
        for (int i = 0; i < n; i++) {
            int bits = Integer.bitCount(text.charAt(i)) ^ state;
            // The multiply by bits wraps, and bits already includes state, so equal chars at
            // different positions give different steps.
            h = h * bits + Integer.rotateRight(state, seed & 0x1F);
            for (int g = 3; g > 0; --g) {
                // (h | h) ^ (h & 0x3A6) is h & ~0x3A6, and XORing h with that leaves mix equal to
                // h & 0x3A6.
                int mix = h ^ ((h | h) ^ h & 0x3A6);
                h = mix ^ (bits ^ state ^ bits + mix);
            }
            state = Integer.rotateLeft(h, state & 0x1F);
            // Clearing the sign bit keeps suf % 6 in 0..5.
            int suf = (Integer.rotateLeft(h, 31) + bits ^ state) & 0x7FFFFFFF;
            // The weight is 1..4 from the low two bits of bits.
            buckets[suf % 6] += (bits & 0x3) + 1;
        }
        return buckets;
    }

    /**
     * Produces a byte array as long as the first 32 bytes of data from a state keyed by salt and
     * seed, with each input byte shaping the rotations used for its output byte. Null data gives
     * an empty array.
     */
    public byte[] obfuscateBytes(byte[] data, int salt) {
        int h = salt ^ seed;
        int acc = 533660421;
        int b = Integer.reverse(h) ^ 0x1FCF0305;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = data[i];
            // Parsed as h ^ ((acc >>> (acc & 0x1F)) + rotateRight(b, x & 0x1F)); the byte's low
            // five bits pick the rotation.
            int mix = h ^ (acc >>> (acc & 0x1F)) + Integer.rotateRight(b, x & 0x1F);
            if ((Integer.lowestOneBit(seed) ^ b) == mix) {
                b = seed + acc + (b + mix) * 735;
            }
            else {
                // b -= b sets b to zero whenever the equality above fails.
                b -= b;
            }
            h = mix - (b - seed);
            acc ^= Integer.rotateRight(h, seed & 0x1F) + (acc << (h & 0x1F));
            // Four values derived from the new acc, h, b and the byte each feed one rotation of
            // acc in the loop below.
            int[] arr = new int[] {acc ^ h, h - x, b + h, b ^ acc};
            for (int k = 0; k < 4; k++) {
                h += Integer.rotateLeft(acc, arr[k] & 0x1F) - ((h | h) ^ h & 0x4A);
            }
            // The cast keeps the low eight bits of (rotateLeft(acc, 29) - b) ^ h.
            out[i] = (byte) (Integer.rotateLeft(acc, 29) - b ^ h);
        }
        return out;
    }

    /**
     * Builds a string as long as the first 64 chars of text, each output char being 32 plus a
     * six-bit value, so every char lies between space (32) and underscore (95).
     */
    public String scrambleReversed(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 533660469;
        int b = reverseBytes ^ 0x1FCF0335;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);
            Integer.rotateLeft(h, h & 0x1F);
            for (int k = 0; k < 3; k++) {
                // The assignment does not depend on h, so three rounds give the same value as one.
                h = Integer.rotateLeft(state, seed & 0x1F);
            }
            // The XOR cancels, leaving state equal to h.
            state ^= state ^ h;
            int mix = b + ((Integer.reverse(b) ^ h) + (state + state) * 79);
            // With the default seed, mix << 8 is added to mix, which is mix * 257 with wraparound.
            b = mix + (mix << (seed & 0x1F));
            int suf = (Integer.rotateLeft(h, 15) + b ^ state) & 0x3F;
            char c = (char) (32 + suf);
            out.append(c);
        }
        return out.toString();
    }

    /**
     * Mixes one int using a value from a new ScrambleHasher2 created on each call, then folds that
     * value with seed through a four-entry array and several rotations.
     */
    public int mixViaHelper(int a) {
        int[] arr = new int[4];
        int helper = new ScrambleHasher2().digestInt(a);
        int h = seed ^ helper;
        int b = Integer.reverse(h) ^ 0x1FCF0162;
        arr[0] = h + helper;
        arr[1] = helper * h;
        int shift = b & 0x1F;
        // The shift comes from b's low five bits, so this is the constant shifted left by 0..31
        // with high bits dropped.
        arr[2] = 533660002 << shift;
        arr[3] = h >> shift;
        for (int k = 0; k < 4; k++) {
            // Each round subtracts a fixed amount plus one array entry XOR the constant, so all
            // four entries reach h.
            h -= 1434729228 + (arr[k] ^ 0x1FCF0162);
        }
        int c = (h >>> (seed & 0x1F)) - (h << 2) ^ b;
        // A rotation by zero returns h unchanged, so this is a signed test of h against 10.
        if (Integer.rotateLeft(h, 0) < 10) {
            h = Integer.rotateLeft(h, 2);
        }
        else {
            c = h - c;
        }
        // Precedence gives rotateLeft(c, seed & 0x1F) ^ (c + c) ^ (h << (c & 0x1F)).
        int d = Integer.rotateLeft(c, seed & 0x1F) ^ c + c ^ h << (c & 0x1F);
        int e = h + (seed ^ c ^ d * d);
        // The final value XORs c with a term built from e and d and with e ^ rotateLeft(d, 17).
        return c ^ (Integer.reverseBytes(e) ^ e) - ((e | d) ^ e & 0x19C) ^ (e ^ Integer.rotateLeft(d, 17));
    }

    /**
     * Hashes the first 64 chars of s read from the last counted char back to the first, keyed by
     * salt and seed; null s hashes like the empty string.
     */
    public int hashStringWithSeed(String s, int salt) {
        int h = salt ^ seed;
        int b = 533660539;
        int c = Integer.reverse(h) ^ 0x1FCF037B;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Parsed as h - (((c + c) * 637) ^ (c + b)).
            int mix = h - ((c + c) * 637 ^ c + b);
            int spread = mix + ((mix | ch) ^ mix & 0x235);
            int step = c ^ ((ch | spread) ^ spread & 0x5B);
            int shift = spread - (spread ^ step);
            for (int k = 2; k > 0; --k) {
                // step - step * step wraps, and two rounds feed it into b through a right shift
                // chosen from shift.
                step -= step * step;
                b -= step >> (shift & 0x1F);
            }
            c = b >>> (seed & 0x1F) ^ b * b;
            // h simply takes the new c, so the next char starts from the same value in both
            // registers.
            h = c;
        }
        return Integer.rotateLeft(b, 20) - c ^ h;
    }

    /**
     * Maps each of the first 32 ints to a new int while carrying state, b and h from one element
     * to the next, so an output depends on its input and on every earlier input. Null input gives
     * an empty array.
     */
    public int[] transformInts(int[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 533660386;
        int b = bitCount ^ 0x1FCF02E2;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            Integer.reverse(state);
            int shift = state & 0x1F;
            Integer.rotateLeft(state, shift);
            for (int k = 0; k < 4; k++) {
                // Runs four times, each subtracting h shifted left by its own low five bits.
                b -= h << (h & 0x1F);
            }
            // Values 0 and 1 adjust b; 2 and 3 both take the default and rewrite state.
            switch ((state - seed) & 0x3) {
                case 0:
                    b += Integer.highestOneBit(b) ^ h;
                    break;
                case 1:
                    b -= Integer.rotateLeft(h, shift);
                    break;
                default:
                    state -= ((b | state) ^ b & 0x24F) + state * h;
            }
            int sum = h + state;
            state ^= sum + (state - seed);
            // The input x enters here through state - x.
            b ^= (b ^ seed) - (state - x);
            h -= state * b;
            // Parsed as (rotateLeft(h, 16) - b) ^ state.
            out[i] = Integer.rotateLeft(h, 16) - b ^ state;
        }
        return out;
    }

    /**
     * Builds a string as long as the first 64 chars of text, reading from the end; each output
     * char is 32 plus a six-bit value, so it lies between space and underscore.
     */
    public String scrambleChars(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 533659877;
        int b = bitCount ^ 0x1FCF00E5;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // h ^ h is zero, so state gains state - b + seed + b, which is 2 * state + seed with
            // wraparound.
            state = state + (state - b + (seed + b)) + (h ^ h);
            int mix = h + ((state | state) ^ state & 0x1A7);
            b = b & 0x3D5 ^ (b | state);
            for (int k = 3; k > 0; --k) {
                // reverseBytes moves the char into the top two bytes, so each of the three rounds
                // flips bits in b's high half.
                b ^= Integer.reverseBytes(ch);
                state ^= (state | (k - 1)) ^ state & 0x12D;
            }
            h = mix - (state - ch);
            // Precedence gives (seed | h) ^ (h & 0x74) before the final two-bit mask; values 2 and
            // 3 share the default.
            switch (((seed | h) ^ h & 0x74) & 0x3) {
                case 0:
                    b -= Integer.highestOneBit(ch) ^ h ^ ((b | b) ^ b & 0xF3);
                    break;
                case 1:
                    state += (state + h) * 823;
                    break;
                default:
                    state = Integer.rotateLeft(h, b & 0x1F);
            }
            int suf = (Integer.rotateLeft(h, 3) + b ^ state) & 0x3F;
            char c = (char) (32 + suf);
            out.append(c);
        }
        return out.toString();
    }

    /**
     * Groups the first 32 values, read from last to first, into buckets keyed 0..12 by a running
     * hash. The TreeMap returns keys in ascending order, each list keeps processing order, and the
     * stored value is v ^ h.
     */
    public Map<Integer, List<Integer>> groupByModulo13(int[] values) {
        int state = seed;
        // h is set once here and not changed in the loop, so every stored value can be recovered
        // by XORing it with the same h.
        int h = 0x1FCF0226 ^ Integer.reverseBytes(state);
        int n = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[(n - 1) - i];
            int b = Integer.bitCount(v) ^ h;
            int mix = state - (seed * h ^ ((h | seed) ^ h & 0x3AB));
            for (int k = 0; k < 4; k++) {
                // lowestOneBit(k) is 0, 1, 2, 1 for k from 0 to 3.
                if ((Integer.lowestOneBit(k) ^ h) != 31) {
                    b += b * v;
                }
                else {
                    b -= b - h;
                }
            }
            state = mix ^ (h * seed ^ (h ^ b));
            // The mask clears the sign bit before % 13, so the key is always 0..12.
            int suf = ((Integer.rotateLeft(b + (Integer.rotateLeft(b, seed & 0x1F) + (b >>> (seed & 0x1F))), 19) ^ state
                    ^ h) & 0x7FFFFFFF) % 13;
            List<Integer> bucket = map.get(suf);
            // Creates each bucket on first use, so only keys that received a value appear.
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(suf, bucket);
            }
            bucket.add(v ^ h);
        }
        return map;
    }

    /**
     * Groups the first 32 values, read from last to first, into buckets keyed 0..2. The
     * LinkedHashMap keeps keys in first-seen order rather than sorted order.
     */
    public Map<Integer, List<Integer>> groupByModulo3(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        int h = 533659673;
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            Integer.bitCount(state);
            // diff changes with h on each element and is also the XOR mask for the stored value,
            // so values in this map are masked differently from one another.
            int diff = h - seed;
            int shift = v & 0x1F;
            // The value's low five bits set the arithmetic right shift of state.
            int mix = state + (state >> shift ^ ((state | diff) ^ state & 0x135));
            int rotated = Integer.rotateRight(h, seed & 0x1F);
            h = Integer.reverse(h) ^ mix ^ rotated;
            state = mix + (h << shift);
            // Masking the sign bit keeps the key in 0..2.
            int suf = ((Integer.rotateLeft(h, 25) ^ state ^ diff) & 0x7FFFFFFF) % 3;
            List<Integer> bucket = map.get(suf);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(suf, bucket);
            }
            bucket.add(v ^ diff);
        }
        return map;
    }

    /**
     * Mixes two ints in a fixed chain of steps with no branches or loops, so every input pair
     * follows the same path.
     */
    public int mixSingle(int a, int b) {
        // Bit reversal moves the high bits of a ^ b ^ seed to the low end before the XOR with the
        // constant.
        int h = Integer.reverse(b ^ a ^ seed) ^ 0x1FCF0054;
        int c = 533659732 - ((Integer.reverse(533659732) ^ 0x1FCF0054) + (a ^ h));
        int d = h - (Integer.rotateLeft(h, seed & 0x1F) ^ (h + c) * 291);
        int e = d ^ c;
        int f = e - ((e + e) * 357 - (c + (seed + e) * 409 + e));
        // Parsed as f ^ rotateLeft(f * d, 8) ^ d.
        return f ^ Integer.rotateLeft(f * d, 8) ^ d;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a hex suffix 0..1f from
     * a running state fed by each token's String.hashCode. Keys keep first-seen order, and
     * repeated keys add to one count.
     */
    public Map<String, Integer> countTrimmedHashed(String[] tokens) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 533659971;
        int b = bitCount ^ 0x1FCF0143;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = tokens[i];
            // A null token contributes 0 to the state here and is counted under the empty string
            // plus its suffix.
            int r = (s == null ? 0 : s.hashCode());
            b = ((h | r) ^ h & 0x3AF) + (b - seed);
            int mix = state - (state >> (b & 0x1F));
            int next = h - (mix * b + h * h);
            h = (next | r) ^ next & 0x2FA ^ next;
            // Takes the first branch only when (mix + b) * 645 wraps to zero.
            if ((mix + b) * 645 == 0) {
                b -= (mix + h) * 909 - (Integer.reverseBytes(h) ^ h);
            }
            else {
                h = (mix | mix) ^ mix & 0xB;
            }
            state = mix ^ r * mix + (h << (mix & 0x1F));
            String clean = s == null ? "" : s.trim();
            // Five bits give a suffix 0..31 written as one or two hex digits, so different token
            // and suffix pairs can produce the same key.
            int suf = (Integer.rotateLeft(h, 22) - b ^ state) & 0x1F;
            String key = clean + Integer.toHexString(suf);
            Integer cur = map.get(key);
            map.put(key, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    /**
     * Folds up to 16 by 16 ints into a long, reading each row left to right and skipping null
     * rows. Each value passes through a two-round state update and a four-way branch.
     */
    public long foldLongMatrix(int[][] m) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 533660014;
        int b = reverseBytes ^ 0x1FCF016E;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int x = m[r][c];
                int twice = b + b;
                for (int i = 2; i > 0; --i) {
                    // Precedence gives (state * twice + seed * twice) ^ (twice - i).
                    state = state * twice + seed * twice ^ twice - i;
                }
                // The value x enters through twice * x.
                h = twice ^ (Integer.rotateLeft(state, state & 0x1F) ^ twice * x);
                b = state - h;
                state -= Integer.highestOneBit(b) ^ state ^ b + state;
                // Two bits pick one of four updates.
                switch ((b - state) & 0x3) {
                    case 0:
                        state = x + b - (b + h) * 63;
                        break;
                    case 1:
                        state -= h - x;
                        break;
                    case 2:
                        b += Integer.rotateRight(h, h & 0x1F);
                        break;
                    case 3:
                        state = Integer.rotateLeft(state, h & 0x1F) ^ (b ^ b);
                        break;
                    default:
                        b ^= Integer.rotateRight(b, seed & 0x1F) ^ ((b | b) ^ b & 0xE6);
                }
            }
        }
        // High half from (rotateLeft(h, 18) - b) ^ state; low half is the final h.
        return (long) (Integer.rotateLeft(h, 18) - b ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Mixes two ints, taking one of two formulas for d depending on a.
     */
    public int mixWide(int a, int b) {
        int h = b ^ a ^ seed;
        int c = Integer.bitCount(h) ^ 0x1FCF01BC;
        int d;
        // c is the constant with only its low six bits changed by bitCount, so c >>> 28 is always
        // 1 and the first branch runs exactly when a is 2 or more.
        if (c >>> 28 < a) {
            // Subtraction binds tighter than XOR, so this is the first constant XOR (533660092 -
            // seed).
            d = 0x1FCF01BC ^ 533660092 - seed;
            h -= h * h - (c + h);
        }
        else {
            // c & 0x1F sets the left shift of the constant.
            d = 533660092 - (533660092 << (c & 0x1F) ^ (c ^ a));
        }
        int e = c + Integer.rotateLeft(d, h & 0x1F);
        int f = h ^ e + e + h * a;
        int g = f + (a ^ f);
        // The result combines rotateLeft(highestOneBit(seed) ^ g ^ d, 10), (f + seed) ^ (d + d)
        // and g.
        return Integer.rotateLeft(Integer.highestOneBit(seed) ^ g ^ d, 10) - (f + seed ^ d + d) ^ g;
    }

    /**
     * Produces a byte array as long as the first 32 bytes of data from a state keyed by salt and
     * seed. Each input byte can rotate mix and also sets b through its lowest set bit.
     */
    public byte[] mutateBytes(byte[] data, int salt) {
        int h = salt ^ seed;
        int acc = 533659925;
        int b = Integer.reverse(h) ^ 0x1FCF0115;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = data[i];
            // Parsed as (b | h) ^ (h & 0x22E).
            int mix = (b | h) ^ h & 0x22E;
            // The product wraps, so this signed test can go either way for any acc.
            if ((mix + acc) * 953 > acc) {
                int rotated = Integer.rotateLeft(mix, x & 0x1F);
                // Parsed as (rotated & 0x2D1) ^ rotated, which clears the bits of rotated inside
                // 0x2D1.
                mix = rotated & 0x2D1 ^ (rotated | rotated);
            }
            else {
                // h - h * h wraps, taken when the test above fails.
                h -= h * h;
            }
            h *= acc;
            for (int k = 2; k > 0; --k) {
                acc += h - seed;
                mix ^= Integer.rotateLeft(mix, mix & 0x1F) ^ Integer.rotateLeft(h, (k - 1) & 0x1F);
            }
            // lowestOneBit of the sign-extended byte is 0 for a zero byte and otherwise the byte's
            // lowest set bit.
            b = mix ^ Integer.lowestOneBit(x);
            out[i] = (byte) (Integer.rotateLeft(acc, 3) ^ h ^ b);
        }
        return out;
    }

    /**
     * Produces count longs (clamped to 0..64) from a state keyed by seed and count. Each long
     * packs (rotateLeft(acc, 4) - b) ^ h into the high half and acc into the low half.
     */
    public List<Long> generateLongSequence(int count) {
        // h is formed from the raw count before clamping, so count 100 and count 64 both give 64
        // values but from different starting states.
        int h = seed ^ count;
        int acc = 533660305;
        int b = Integer.bitCount(h) ^ 0x1FCF0291;
        List<Long> list = new ArrayList<Long>();
        // Negative counts give an empty list.
        if (count < 0) count = 0;
        if (count > 64) { count = 64; }
        for (int i = 0; i < count; i++) {
            // y counts down from count - 1 to 0 and is mixed into acc.
            int y = (count - 1) - i;
            int mix = acc >>> (acc & 0x1F) ^ b * b ^ h >>> (seed & 0x1F);
            int step = mix - mix * b;
            // The loop body runs once, with k - 1 equal to zero.
            for (int k = 1; k > 0; --k) {
                if ((h ^ (k - 1)) > b) {
                    h ^= h >> (step & 0x1F);
                }
                else {
                    step ^= Integer.reverseBytes(h) ^ step;
                }
            }
            h += step + step;
            acc = step ^ (y ^ h);
            long c = (long) (Integer.rotateLeft(acc, 4) - b ^ h) << 32;
            // The mask keeps acc unsigned so it fills only the low 32 bits.
            c ^= acc & 0xFFFFFFFFL;
            list.add(c);
        }
        return list;
    }

    /**
     * Scans the first 32 values and returns the last index whose computed hash equals target, or
     * -1 when none match or values is null or empty. The state carries across elements, so an
     * element's hash depends on everything before it.
     */
    public int indexOfMatch(int[] values, int target) {
        int h = seed ^ target;
        int b = 0x1FCEFFD5 ^ Integer.reverseBytes(h);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.reverse(h);
            int mix = (b + h) * 79;
            // XORing b with itself cancels, so b becomes the bit reversal of v.
            b ^= Integer.reverse(v) ^ b;
            for (int k = 4; k > 0; --k) {
                // Each of the four rounds compares a rotated b with h as signed ints.
                if (Integer.rotateLeft(b, seed & 0x1F) < h) {
                    h += (seed | b) ^ b & 0x23A ^ ((h | seed) ^ h & 0x3A2);
                }
                else {
                    mix = Integer.rotateLeft(h, h & 0x1F) + b * b;
                }
            }
            int computed = Integer.rotateLeft(mix, 11) - b ^ h;
            // A later match overwrites an earlier one, so the scan never stops early.
            if (computed == target) { found = i; }
        }
        return found;
    }

    /**
     * Maps each of the first 32 ints to a new int while carrying state, b and h across elements.
     * Null input gives an empty array.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 533660468;
        int b = reverseBytes ^ 0x1FCF0334;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Precedence gives (state - v) ^ b.
            b = state - v ^ b;
            int zero = b ^ b;
            // zero is always 0, so mix is -(b + b) * 223 with wraparound.
            int mix = zero - (b + b) * 223;
            h ^= (b >> (h & 0x1F)) + ((seed | mix) ^ mix & 0x2FE);
            // Two bits choose among four updates.
            switch ((mix ^ h) & 0x3) {
                case 0:
                    h -= h >> (v & 0x1F);
                    break;
                case 1:
                    b -= zero - Integer.rotateRight(h, b & 0x1F);
                    break;
                case 2:
                    b ^= (h ^ h) - v * h;
                    break;
                case 3:
                    h -= h >> (mix & 0x1F) ^ (v + h) * 249;
                    break;
                default:
                    h -= (Integer.highestOneBit(h) ^ mix) + (h + h) * 409;
            }
            state = mix - b ^ mix;
            // Parsed as (rotateLeft(h, 30) + b) ^ state.
            out[i] = Integer.rotateLeft(h, 30) + b ^ state;
        }
        return out;
    }

    /**
     * Groups the first 32 values in input order into buckets keyed 0..4, returned in ascending key
     * order by the TreeMap. Each stored value is v ^ b, with b changing on each element.
     */
    public Map<Integer, List<Integer>> groupByModulo5(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 533659618;
        int b = reverse ^ 0x1FCEFFE2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 2; k > 0; --k) {
                // Each of the two rounds compares reverse(state) ^ h with k - 1, that is 1 and
                // then 0.
                if ((Integer.reverse(state) ^ h) == k - 1) {
                    b ^= state - h + (seed + b) * 637;
                }
                else {
                    h -= state * h;
                }
            }
            b -= ((b | seed) ^ b & 0x2B4) + (Integer.bitCount(seed) ^ state);
            // The value v enters the state only through mix.
            int mix = state + v + (Integer.lowestOneBit(seed) ^ state);
            state += Integer.rotateLeft(b, mix & 0x1F);
            h = (Integer.lowestOneBit(mix) ^ state) - (state + state) * 593;
            // Clearing the sign bit keeps the key in 0..4.
            int suf = ((Integer.rotateLeft(h, 24) + b ^ state) & 0x7FFFFFFF) % 5;
            List<Integer> bucket = map.get(suf);
            if (bucket == null) { bucket = new ArrayList<Integer>(); map.put(suf, bucket); }
            bucket.add(v ^ b);
        }
        return map;
    }

    /**
     * Splits the first 64 chars of text into consecutive tokens, ending a token after a char
     * whenever bits 0 and 2 of a running value are both clear. The tokens joined in order equal
     * the first n chars; null or empty text gives an empty list.
     */
    public List<String> tokenizeText(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 533659844;
        int b = bitCount ^ 0x1FCF00C4;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            Integer.reverseBytes(seed);
            for (int k = 0; k < 3; k++) {
                // Three rounds add 3 * (state - seed) to b.
                b += state - seed;
            }
            int c = (b << (state & 0x1F)) - (h >>> (b & 0x1F));
            b = (c | c) ^ c & 0x7B;
            h = c + (Integer.reverseBytes(seed) ^ state);
            // b - seed equals b only when seed is zero, so the default seed takes the else branch.
            if (b - seed == b) {
                h = state + ch ^ h * state ^ h;
                state = (b + b) * 99 - (h ^ b);
            }
            else {
                state ^= (Integer.reverse(state) ^ h) + (Integer.bitCount(state) ^ state);
            }
            cur.append(ch);
            // Masking with 0x5 checks bits 0 and 2 together.
            boolean end = ((Integer.rotateLeft(h, 4) + b ^ state) & 0x5) == 0;
            if (end) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing chars after the last boundary.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps each of the first 32 ints to a new int, carrying state, b and h from element to
     * element. Null input gives an empty array.
     */
    public int[] mixArrayTwo(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 533660529;
        int b = bitCount ^ 0x1FCF0371;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parsed as b - (state + b - (seed + state)), which with wraparound equals seed.
            int mix = b - (state + b - (seed + state));
            b = mix + (Integer.lowestOneBit(v) ^ mix ^ (Integer.lowestOneBit(h) ^ h));
            int step = h - (state * h ^ (state ^ v));
            for (int k = 0; k < 4; k++) {
                // Each of the four rounds compares step - k with b as signed ints.
                if (step - k > b) {
                    b -= (b | b) ^ b & 0x259;
                }
                else {
                    step -= (step ^ state) + (Integer.bitCount(b) ^ state);
                }
            }
            // The value's low five bits set the rotation of b.
            h = step ^ state - b - Integer.rotateRight(b, v & 0x1F);
            // Parsed as (rotateLeft(h, 11) + b) ^ state.
            out[i] = Integer.rotateLeft(h, 11) + b ^ state;
        }
        return out;
    }

    /**
     * Hashes s with a salt; the loop runs once for each of the first 64 chars, and a null s
     * behaves like an empty one, returning the packing of the starting values.
     */
    public int hashCharsMod(String s, int salt) {
        int h = salt ^ seed;
        int b = 533660423;
        int c = Integer.reverse(h) ^ 0x1FCF0307;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int rounds = 2;
            int same;
            do {
                same = c | c;
                // Parsed as (b + ((c & 0xAF) ^ same)) ^ (h - c).
                b = b + (c & 0xAF ^ same) ^ h - c;
            } while (--rounds > 0);
            int mix = h + (c >>> (b & 0x1F) ^ (h + seed) * 669);
            h = mix - (((mix | seed) ^ mix & 0x355) + (Integer.bitCount(b) ^ c));
            // same is c from the last round of the loop above, so (same ^ c & 0x12D) is c ^ (c &
            // 0x12D).
            int step = b - ((seed + b) * 175 ^ (same ^ c & 0x12D));
            int next = step + ((step >> (c & 0x1F)) - Integer.rotateRight(h, step & 0x1F));
            b = (next + c) * 883 - (c - next);
        }
        return Integer.rotateLeft(b, 24) ^ h ^ c;
    }

    /**
     * Hashes the first 64 chars of s in forward order with a salt; null s behaves like an empty
     * string.
     */
    public int hashCharsAlt(String s, int salt) {
        int h = salt ^ seed;
        int b = 533660167;
        int c = Integer.reverse(h) ^ 0x1FCF0207;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The rotated h compared with b picks one of two bases, and a seed-dependent term is
            // added to either.
            int mix = (Integer.rotateLeft(h, h & 0x1F) <= b ? b - (h + h) : b ^ (Integer.reverseBytes(seed) ^ c))
                    + (Integer.bitCount(seed) ^ c);
            int step = mix - (((mix | mix) ^ mix & 0x170) + ((h | ch) ^ h & 0x117));
            b = step + ((Integer.reverseBytes(seed) ^ c) + ((step | h) ^ step & 0xC))
                    ^ ((ch | c) ^ c & 0x388) + (c - seed);
            // Both products wrap, so c depends on the running h and b for each char.
            c = (c + h) * 343 + (b + h) * 435;
        }
        return Integer.rotateLeft(b, 1) + c ^ h;
    }

    /**
     * Derives one int from each of the first 32 inputs through a carried state, then sorts those
     * derived values, ascending or descending, with selection sort. The result holds the derived
     * values, not the inputs.
     */
    public int[] sortedCopy(int[] in, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 533659866;
        int b = bitCount ^ 0x1FCF00DA;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int k = 0; k < 3; k++) {
                // Parsed as b -= ((state | b) ^ (state & 0x39C)) ^ (b >> (h & 0x1F)).
                b -= (state | b) ^ state & 0x39C ^ b >> (h & 0x1F);
            }
            // Two bits choose among four updates; value 3 takes the default, which changes h
            // instead of state.
            switch ((state + seed) & 0x3) {
                case 0:
                    state = (state | b) ^ (b & 0xFF);
                    break;
                case 1:
                    state = (b + v) * 655 ^ (b ^ h);
                    break;
                case 2:
                    state = (b ^ seed) ^ (b - seed);
                    break;
                default:
                    h += (Integer.lowestOneBit(v) ^ b) - Integer.rotateLeft(state, v & 0x1F);
                    break;
            }
            h += (seed + b) * 785;
            b ^= (state + b) * 407 ^ b << (h & 0x1F);
            state = state + ((Integer.highestOneBit(v) ^ state) + (seed + h)) + (b >>> (b & 0x1F));
            out[i] = Integer.rotateLeft(h, 8) ^ state ^ b;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int min = i;
            for (int p = i + 1; p < n; p++) {
                int cmp = p;
                // The strict comparison keeps the first of equal values as the pick.
                if (descending ? out[cmp] > out[min] : out[cmp] < out[min]) min = cmp;
            }
            int t = out[i];
            out[i] = out[min];
            // Swapping in place keeps the sort within out; with n at most 32 the quadratic cost
            // stays small.
            out[min] = t;
        }
        return out;
    }

    /**
     * Copies each entry of data in its iteration order, renaming the key to prefix + key + a hex
     * suffix from a running state and converting both key and value with String.valueOf. Null data
     * gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> data, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 533660349;
        int b = reverseBytes ^ 0x1FCF02BD;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (data == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : data.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below is not
            // called on null.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // A rotation keeps bits but moves them, so the low two bits chosen here depend on
            // state's own low five bits.
            switch (Integer.rotateLeft(state, state & 0x1F) & 0x3) {
                case 0:
                    b -= Integer.bitCount(seed) ^ h ^ (h + kh) * 643;
                    break;
                case 1:
                    state -= state - h - (b - kh);
                    break;
                case 2:
                    h -= (Integer.lowestOneBit(h) ^ h) + (seed ^ state);
                    break;
                case 3:
                    state += b - state;
                    break;
                default:
                    h = state + state - (h + kh);
            }
            int mix = h + (h + kh);
            state -= Integer.rotateRight(state, kh & 0x1F) ^ (mix + b) * 675;
            h = mix - (Integer.rotateRight(mix, b & 0x1F) - (kh ^ mix));
            // The suffix is a full int, so toHexString gives 1 to 8 digits and a negative suffix
            // always gives 8.
            int suf = Integer.rotateLeft(h, 5) + b ^ state;
            // If two entries produce the same new key, the later value replaces the earlier one,
            // keeping the earlier position.
            out.put(prefix + k + Integer.toHexString(suf), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns a long array as long as the first 32 ints, each entry being a running total that a
     * state-derived long is subtracted from on every step. Null input gives an empty array.
     */
    public long[] longsFromInts(int[] ints) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x1FCF0075;
        int n = (ints == null ? 0 : Math.min(ints.length, 32));
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            Integer.reverseBytes(533659765);
            for (int k = 0; k < 3; k++) {
                // The two constants cancel, so each round XORs state with h, and three rounds
                // leave state ^ h.
                state = state ^ 0x1FCF0075 ^ (h ^ 0x1FCF0075);
            }
            h = h - ((Integer.reverseBytes(state) ^ h) - (h + 533659765) * 389) - (state + state) * 841;
            state = state + (h + 533659765) * 307 + 322319737;
            // Precedence gives acc -= ((long) (X) << 32) ^ (533659765 & 0xFFFFFFFFL), with X the
            // int in parentheses.
            acc -= (long) (Integer.rotateLeft(533659765, 13) ^ state ^ h) << 32 ^ 533659765 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Copies each entry of data in iteration order under the key prefix + key + hex suffix, with
     * state and h carried across entries so a suffix depends on all earlier keys. Null data gives
     * an empty map.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> data, String prefix) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x1FCF01E2;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (data == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : data.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int mix = h - (state + seed);
            int step = state ^ (0x1FCF01E2 ^ mix) - (mix + seed) * 533;
            // Parsed as step - step * step with wraparound.
            state = step + (0 - step * step);
            h = mix - ((seed + state) * 499 + (Integer.lowestOneBit(533660130) ^ 0x1FCF01E2));
            for (int r = 3; r > 0; --r) {
                // reverseBytes(r) moves r into the top byte, so the test compares r << 24 ^ state
                // with 13 as signed ints.
                h += (Integer.reverseBytes(r) ^ state) <= 13 ? state - kh : h << 2;
            }
            // The suffix can be negative, in which case toHexString writes eight digits.
            int suf = Integer.rotateLeft(533660130, 27) + h ^ state;
            // Later entries that build the same new key replace earlier ones.
            out.put(prefix + k + Integer.toHexString(suf), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles one int through a seed-keyed chain with one branch.
     */
    public int scrambleInt(int v) {
        int h = seed ^ v;
        int b = Integer.reverseBytes(h) ^ 0x1FCF004C;
        int c = b - seed + Integer.rotateRight(533659724, v & 0x1F);
        int d;
        // The product wraps, so this signed test can go either way.
        if (b * c < 13) {
            int shift = b & 0x1F;
            c += Integer.rotateLeft(b, shift);
            // b's low five bits set both the rotation of c and the shift giving d.
            d = b << shift;
        }
        else {
            d = (b >>> (b & 0x1F)) + (h + b) * 141;
        }
        int e = c - d;
        int f = e - (Integer.rotateLeft(h, seed & 0x1F) ^ b >> (e & 0x1F));
        int g = seed ^ b;
        int w = g - ((h + g) * 863 ^ Integer.rotateLeft(g, h & 0x1F));
        // Parsed as h ^ (rotateLeft(f, 1) - w).
        return h ^ Integer.rotateLeft(f, 1) - w;
    }

    /**
     * Mixes two ints through a two-round loop and a closing combination of d, e and h.
     */
    public int combineMixed(int a, int b) {
        int h = b ^ a ^ seed;
        int c = 0x1FCF0312 ^ Integer.bitCount(h);
        int d = c * h;
        int e = c + (a + c) * 471;
        for (int k = 2; k > 0; --k) {
            // Each round adds e * d - (d + seed) to h, so two rounds add twice that amount with
            // wraparound.
            h = h + e * d - (d + seed);
        }
        // Precedence gives (rotateLeft(d, 29) - (e + ((seed + e) * 511 + (d + e) * 513))) ^ h.
        return Integer.rotateLeft(d, 29) - (e + ((seed + e) * 511 + (d + e) * 513)) ^ h;
    }

    /**
     * Scans the first 32 values and returns the last index whose computed hash equals target, or
     * -1 when none match or the array is null or empty.
     */
    public int indexOfMixed(int[] values, int target) {
        int h = seed ^ target;
        int acc = 533659923;
        int b = Integer.reverseBytes(h) ^ 0x1FCF0113;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mix = b - seed * h;
            acc += (h ^ h) - (h ^ acc);
            // Parsed as mix - (mix ^ v), which brings the value into b.
            b = mix - (mix ^ v);
            int rounds = 4;
            int step;
            do {
                step = b + seed - (b + seed) * 395;
            } while (--rounds > 0);
            // The right shift and the rotation both use seed's low five bits, 8 by default.
            h = (step >>> (seed & 0x1F)) - Integer.rotateLeft(step, seed & 0x1F)
                    + ((b + b) * 149 + (Integer.lowestOneBit(seed) ^ b));
            for (int k = 0; k < 3; k++) {
                // Arithmetic shift of b by the seed shift compared against k, which is 0, 1 and 2
                // over the rounds.
                if (b >> (seed & 0x1F) <= k) {
                    h = b >> (v & 0x1F);
                }
                else {
                    h += seed + b ^ h * b;
                }
            }
            int computed = Integer.rotateLeft(acc, 12) + b ^ h;
            // Later matches overwrite earlier ones.
            if (computed == target) index = i;
        }
        return index;
    }

    /**
     * Mixes two ints through three rounds that set c from d and h, three rounds that fold c + d
     * into h, and a final combination.
     */
    public int mixPairBits(int a, int b) {
        int h = b ^ a ^ seed;
        int c = Integer.reverseBytes(h) ^ 0x1FCF00DF;
        // Parsed as the constant minus (((a | h) ^ (h & 0x1F8)) + rotateRight(constant, c &
        // 0x1F)).
        int d = 533659871 - (((a | h) ^ h & 0x1F8) + Integer.rotateRight(533659871, c & 0x1F));
        for (int k = 3; k > 0; --k) {
            int shift = d & 0x1F;
            // Precedence gives (d >>> shift) ^ (h >> shift), one logical and one arithmetic shift
            // by the same amount.
            int mix = d >>> shift ^ h >> shift;
            c = mix - (d ^ mix);
        }
        for (int k = 0; k < 3; k++) {
            h ^= (h | h) ^ h & 0x2F5 ^ c + d;
        }
        int e = h + (h - c);
        int f = d - ((e ^ d) - (e + c));
        int g = Integer.reverseBytes(f) ^ e ^ c;
        // Parsed as e ^ (rotateLeft((f | g) ^ (f & 0x28D), 30) + g).
        return e ^ Integer.rotateLeft((f | g) ^ f & 0x28D, 30) + g;
    }

    /**
     * Scales each of the first 32 doubles by a state-derived factor. Each output is in[i] times a
     * whole number 1..128, divided by |b| + 1, so NaN stays NaN, zero stays zero and an infinity
     * keeps its sign. Null input gives an empty array.
     */
    public double[] scaleDoubles(double[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 533660495;
        int b = bitCount ^ 0x1FCF034F;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Takes only the low 32 bits of the IEEE 754 bit pattern, so doubles that differ only
            // in their high bits give the same bits.
            int bits = (int) Double.doubleToLongBits(in[i]);
            for (int k = 0; k < 3; k++) {
                // Compares seed + b with state in each of the three rounds.
                if (seed + b == state) {
                    h -= (h << (bits & 0x1F)) - (h - bits);
                }
                else {
                    // XOR precedence gives b ^ b ^ b ^ (h - k), which is b ^ (h - k).
                    b ^= b ^ b ^ h - k;
                }
            }
            b ^= ((seed | b) ^ b & 0x1F8) - Integer.rotateLeft(h, b & 0x1F);
            int shift = b & 0x1F;
            int mix = h ^ (h + seed) * 271 + (b << shift);
            int step = state - ((b | state) ^ b & 0x265);
            int next = step - ((b << (mix & 0x1F)) - (step + mix) * 531);
            h = Integer.rotateRight(mix, seed & 0x1F) - ((seed | next) ^ next & 0x16);
            state = next - Integer.rotateLeft(h, shift);
            // The multiplier is 1..128 and the divisor is at least 1, because b is widened to
            // double before Math.abs, so even Integer.MIN_VALUE gives a positive divisor.
            out[i] = in[i] * (((Integer.rotateLeft(h, 16) ^ state ^ b) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints through a single conditional step, a four-way branch on the low bits of h *
     * h, and a final combination with a.
     */
    public int mixTriple(int a, int b) {
        int h = b ^ a ^ seed;
        int c = 533660161;
        int d = Integer.reverse(h) ^ 0x1FCF0201;
        // The loop body runs once.
        for (int k = 1; k > 0; --k) {
            int twice = c + c;
            // twice * 19 wraps, so the signed comparison with h can go either way.
            if (twice * 19 <= h) { d ^= Integer.lowestOneBit(seed) ^ d ^ Integer.rotateRight(h, h & 0x1F); }
            else { c += twice * 115 - ((seed | c) ^ c & 0xC4); }
        }
        // Squares are 0 or 1 mod 4, so only the first two labelled updates receive control.
        switch ((h * h) & 0x3) {
            case 0:
                d = d * a ^ d * d;
                break;
            case 1:
                h += h - a;
                break;
            case 2:
                d *= h;
                break;
            case 3:
                c ^= c - seed;
                break;
            default:
                d ^= (c + c) * 761;
        }
        int e = h + (d + d - Integer.rotateLeft(h, h & 0x1F));
        int zero = c - c;
        // zero is always 0, so this is (a * 479) ^ (e ^ rotateLeft(c, 17)).
        return (a + zero) * 479 + (zero + zero) ^ (e ^ Integer.rotateLeft(c, 17));
    }

    /**
     * Produces count longs (clamped to 0..64) from a state keyed by seed and count; each long
     * packs (rotateLeft(acc, 15) - b) ^ h in the high half and acc in the low half.
     */
    public List<Long> longSequenceAlt(int count) {
        // h is formed before clamping, so out-of-range counts give different values from the
        // clamped count used.
        int h = seed ^ count;
        int acc = 533659857;
        int b = Integer.reverse(h) ^ 0x1FCF00D1;
        List<Long> list = new ArrayList<Long>();
        if (count < 0) count = 0;
        if (count > 64) { count = 64; }
        for (int i = 0; i < count; i++) {
            acc ^= (b + acc) * 219;
            // Multiplying by seed each step; with seed zero h would become zero after the first
            // step.
            h *= seed;
            // Two derived values set the left shifts of h in the loop below.
            int[] arr = new int[] {Integer.highestOneBit(acc) ^ h, b + acc};
            for (int k = 0; k < 2; k++) {
                b += (h << (arr[k] & 0x1F)) + Integer.rotateRight(b, b & 0x1F);
            }
            b ^= Integer.rotateRight(acc, acc & 0x1F) - (b - acc);
            long neg = (long) (Integer.rotateLeft(acc, 15) - b ^ h) << 32;
            // The mask places acc unsigned into the low 32 bits.
            neg ^= acc & 0xFFFFFFFFL;
            list.add(neg);
        }
        return list;
    }

    /**
     * Scans the first 32 values and returns the last index whose computed hash equals target, or
     * -1 when none match or the array is null or empty.
     */
    public int lastMatchIndex(int[] values, int target) {
        int h = seed ^ target;
        int acc = 533660437;
        int b = Integer.reverse(h) ^ 0x1FCF0315;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // acc doubles and gains b on each element, with wraparound.
            acc += b + acc;
            // Parsed as ((h | acc) ^ (h & 0x3F)) == b.
            if (((h | acc) ^ h & 0x3F) == b) {
                h ^= (b + v) * 487 + (b << (seed & 0x1F));
                acc -= h ^ seed;
            }
            else {
                b ^= acc ^ v ^ ((b | b) ^ b & 0x24D);
            }
            int mix = b + ((acc | h) ^ acc & 0x220);
            int step = mix + (Integer.bitCount(h) ^ mix);
            for (int k = 4; k > 0; --k) {
                // The branch depends on whether (step + acc) * 611 wraps to exactly 28.
                if ((step + acc) * 611 != 28) {
                    h ^= (step | acc) ^ step & 0x229;
                }
                else {
                    step -= Integer.reverseBytes(h) ^ step ^ (Integer.reverse(k) ^ h);
                }
            }
            h = h * v ^ h * step;
            // step - step * step with wraparound.
            b = step - step * step;
            int computed = Integer.rotateLeft(acc, 13) + b ^ h;
            // A later match replaces an earlier one.
            if (computed == target) index = i;
        }
        return index;
    }

    /**
     * Splits the first 64 chars of text into pieces while reading them from last to first, so each
     * piece holds its chars in reverse order and the pieces joined give the reversed text. For
     * "abc" the chars are taken as c, b, a.
     */
    public List<String> splitBySeparator(String text) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x1FCF006D;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt((n - 1) - i);
            int mix;
            // Both branches set mix; which runs depends on h ^ state matching the constant.
            if ((h ^ state) != 533659757) {
                int step = state - ((Integer.highestOneBit(533659757) ^ h) + (Integer.bitCount(h) ^ 0x1FCF006D));
                mix = seed + step - (step ^ 0x1FCF006D);
            }
            else {
                mix = h ^ (state ^ Integer.highestOneBit(state));
            }
            // Logical right shift by seed's low five bits, 8 by default.
            int shifted = mix >>> (seed & 0x1F);
            state = shifted - ((shifted | shifted) ^ shifted & 0x1DD ^ 533659757 + ch);
            h = mix + (533659757 - seed);
            for (int k = 1; k > 0; --k) {
                if (Integer.rotateLeft(533659757, 13) >= k - 1) {
                    state ^= (h + ch) * 307;
                }
                else {
                    h += Integer.rotateRight(h, (k - 1) & 0x1F) ^ state * (k - 1);
                }
            }
            cur.append(ch);
            // Checks bit 1 only; a piece ends when it is clear.
            boolean end = ((Integer.rotateLeft(533659757, 11) - h ^ state) & 0x2) == 0;
            if (end) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the chars left after the last boundary.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Copies each entry of data in iteration order under prefix + key + a hex suffix from state
     * carried across entries. Null data gives an empty map, a null prefix counts as empty, and
     * null keys or values become "null".
     */
    public Map<String, String> prefixMapKeysTwo(Map<String, String> data, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 533659835;
        int b = reverseBytes ^ 0x1FCF00BB;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (data == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : data.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // The key's hashCode is multiplied into b through state on each entry.
            b += state * kh - (h + seed);
            // (h & 0x26E) ^ h clears the bits of 0x26E in h, and the two low bits of the result
            // choose the case.
            switch ((h & 0x26E ^ (h | h)) & 0x3) {
                case 0:
                    state ^= state >>> (seed & 0x1F) ^ (Integer.reverse(state) ^ state);
                    break;
                case 1:
                    b -= seed * b;
                    break;
                case 2:
                    b ^= state >> (seed & 0x1F) ^ b + state;
                    break;
                case 3:
                    state = kh * b;
                    break;
                default:
                    b += kh + state;
                    break;
            }
            // Both the rotation and the shift use seed's low five bits.
            h = Integer.rotateRight(state, seed & 0x1F) + ((b ^ seed) << (seed & 0x1F));
            int suf = Integer.rotateLeft(h, 23) - b ^ state;
            // Entries that build the same new key replace earlier ones in place.
            out.put(prefix + k + Integer.toHexString(suf), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives two positive longs from a, b and internal mixing, takes their greatest common
     * divisor, and XORs it with a mixed int widened to long.
     */
    public long mixLongPair(int a, int b) {
        int[] arr = new int[4];
        int h = a ^ b ^ seed;
        int acc = 533660122;
        int c = Integer.bitCount(h) ^ 0x1FCF01DA;
        int d = h - ((Integer.reverseBytes(a) ^ c) - (Integer.reverseBytes(seed) ^ 0x1FCF01DA));
        // Four derived values feed acc in the loop below, each scaled by 199.
        arr[0] = c << (seed & 0x1F);
        arr[1] = d * 533660122;
        arr[2] = Integer.reverse(seed) ^ c;
        arr[3] = 533660122 >>> (a & 0x1F);
        for (int k = 0; k < 4; k++) {
            int value = arr[k];
            acc += (acc + value) * 199 - (c - value);
        }
        int e = acc + (c + acc) * 209 ^ (d << (seed & 0x1F) ^ (Integer.reverse(d) ^ d));
        // Math.abs on a long of an int is never negative, so x and y are both at least 1 and the
        // loop below always ends.
        long x = Math.abs((long) a) + (d & 0xFF) + 1L, y = Math.abs((long) b) + (e & 0xFF) + 1L, t;
        // greatest common divisor
        while (y != 0) { t = x; x = y; y = t % y; }
        // The int on the right is sign-extended to long before the XOR.
        return x ^ (d ^ Integer.rotateLeft(e, 14) ^ c);
    }

    /**
     * Groups the first 32 values, read from last to first, into buckets keyed 0..2 in ascending
     * order by the TreeMap. Each stored value is v ^ b with b changing on each element.
     */
    public Map<Integer, List<Integer>> groupByModulo3Sorted(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 533660040;
        int b = reverseBytes ^ 0x1FCF0188;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[(n - 1) - i];
            int mix = state + ((h + state) * 647 - state * b);
            int sum = b + mix;
            h = sum * 941;
            b ^= sum * 655 + (Integer.reverse(mix) ^ mix);
            // The value's low five bits set the rotation that updates state.
            state = mix + Integer.rotateLeft(mix, v & 0x1F);
            int shift = state & 0x1F;
            for (int k = 0; k < 2; k++) {
                // Two rounds each add h shifted right by shift plus h with its lowest set bit
                // cleared.
                b += (h >> shift) + (Integer.lowestOneBit(h) ^ h);
            }
            // Clearing the sign bit keeps the key in 0..2.
            int suf = ((Integer.rotateLeft(h, 9) ^ state ^ b) & 0x7FFFFFFF) % 3;
            List<Integer> bucket = map.get(suf);
            if (bucket == null) { bucket = new ArrayList<Integer>(); map.put(suf, bucket); }
            bucket.add(v ^ b);
        }
        return map;
    }

    /**
     * Scales each of the first 32 doubles by a multiplier 1..128 divided by |b| + 1, so NaN stays
     * NaN and zero stays zero. Null input gives an empty array.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 533660349;
        int b = reverse ^ 0x1FCF02BD;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 pattern reach the state.
            int bits = (int) Double.doubleToLongBits(in[i]);
            state ^= (state + b) * 511 - (state ^ h);
            int mix = h - (b - bits);
            // XORing mix twice cancels, so step equals b.
            int step = mix ^ (b ^ mix);
            for (int k = 0; k < 4; k++) {
                // b - b is zero, so this tests whether state is zero.
                if (b - b == state) {
                    state -= step * state ^ ((b | state) ^ b & 0x55);
                }
                else {
                    step ^= state ^ k ^ state * b;
                }
            }
            h = step + ((state | b) ^ state & 0xA4);
            // The divisor is at least 1 because b is widened to double before the absolute value.
            out[i] = in[i] * (((Integer.rotateLeft(h, 5) + b ^ state) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 chars of s over fifteen buckets, each char adding 1 to 4 to one bucket.
     * A null or empty s gives fifteen zeros.
     */
    public int[] hashCharsToBuckets15(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 533659702;
        int b = bitCount ^ 0x1FCF0036;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int mix = h ^ b * b;
            b += Integer.bitCount(state) ^ b;
            // Shift binds tighter than &, so this is (b << (b & 0x1F)) & 0x3; selector 0 and 3
            // change state, while 1 and 2 leave it as it is.
            int sel = b << (b & 0x1F) & 0x3;
            if (sel != 0) {
                if (sel != 1 && sel != 2) {
                    state = (state ^ Integer.reverseBytes(ch)) + (mix - ch);
                }
            }
            else {
                state -= Integer.reverse(ch) ^ state;
            }
            // Parsed as ((seed | b) ^ (b & 0x3C9)) + ch * b.
            h = ((seed | b) ^ b & 0x3C9) + ch * b;
            state ^= b * h + (h + state) * 453;
            // Clearing the sign bit keeps suf % 15 in 0..14.
            int suf = (Integer.rotateLeft(h, 22) + b ^ state) & 0x7FFFFFFF;
            buckets[suf % 15] += (b & 0x3) + 1;
        }
        return buckets;
    }

    /**
     * Scrambles one int through four rounds that fold c into h, a derived d, and a final
     * combination.
     */
    public int mixInt(int v) {
        int h = seed ^ v;
        int b = 0x1FCF0172 ^ Integer.reverseBytes(h);
        int c = seed ^ b;
        for (int k = 0; k < 4; k++) {
            // The input's low five bits set the rotation of c in all four rounds.
            int mix = h - (Integer.rotateRight(c, v & 0x1F) - c * c);
            h = mix ^ ((b | mix) ^ b & 0x389);
        }
        int d = b - (b * h + (Integer.bitCount(c) ^ c));
        for (int k = 0; k < 3; k++) {
            // XORing h with itself cancels, so each round sets h to d.
            h ^= h ^ d;
        }
        int e = d + d * h;
        // Parsed as (rotateLeft(c - seed ^ (h ^ e) ^ c, 10) - e) ^ h.
        return Integer.rotateLeft(c - seed ^ (h ^ e) ^ c, 10) - e ^ h;
    }

    /**
     * Folds up to 32 longs into one long, reducing each long to an int first and carrying state
     * and h across elements. Null input leaves the starting state to be packed.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x1FCF0273;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < n; i++) {
            long value = arr[i];
            // XORs the two halves of the long, so 0x0000000100000002 becomes 3.
            int mixed = (int) (value ^ (value >>> 32));
            for (int k = 4; k > 0; --k) {
                // Four rounds alter state by adding a constant and XORing with the constant
                // changed by bitCount(k).
                state = state + 1067320550 ^ (Integer.bitCount(k) ^ 0x1FCF0273);
            }
            int step = state ^ ((state | 0x1FCF0273) ^ state & 0x3D8) + (state >> (seed & 0x1F));
            // Subtracting the constant wraps, so this signed test can go either way.
            if (step - 533660275 >= 26) {
                h ^= h - step ^ (h + step) * 115;
            }
            else {
                step = Integer.rotateLeft(step, h & 0x1F);
            }
            int next = step - ((533660275 + h) * 529 - (Integer.lowestOneBit(step) ^ h));
            // The folded value enters h through h - mixed.
            h = h - (h - mixed + next * h) + ((seed + 533660275) * 215 ^ ((next | 0x1FCF0273) ^ next & 0x191));
            state = next - (Integer.reverse(mixed) ^ h);
        }
        return (long) (Integer.rotateLeft(533660275, 29) + h ^ state) << 32 ^ 533660275 & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 chars of s in forward order with a salt; null s behaves like an empty
     * string.
     */
    public int hashStringAlt(String s, int salt) {
        int h = salt ^ seed;
        int b = 533659984;
        int c = Integer.reverseBytes(h) ^ 0x1FCF0150;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Multiplying by 31 and adding h wraps in int arithmetic.
            int mix = (b + h) * 31 + h;
            int step = (c ^ h) - (b + mix ^ b * seed);
            for (int k = 3; k > 0; --k) {
                // (mix | mix) ^ (mix & 0x130) equals mix with the bits of 0x130 cleared, the same
                // in all three rounds.
                b = (mix | mix) ^ mix & 0x130;
                // Each round subtracts b shifted right by k, that is by 3, 2 and 1.
                step -= b >>> (k & 0x1F);
            }
            // The char's low five bits set the rotation of b.
            c = step - (Integer.rotateLeft(b, ch & 0x1F) - (ch ^ step));
            h = (b + c) * 765;
        }
        return Integer.rotateLeft(b, 10) ^ h ^ c;
    }

    /**
     * Copies each entry of data in iteration order under prefix + key + hex suffix, carrying
     * state, h and b across entries. Null data gives an empty map, and null keys or values become
     * "null".
     */
    public Map<String, String> prefixMapKeysThree(Map<String, String> data, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 533660280;
        int b = reverse ^ 0x1FCF0278;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (data == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : data.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            h ^= b - seed;
            // The three values are computed before the loop, so each assignment in it starts from
            // the same h.
            int[] ops = new int[] {state - b, (h | kh) ^ h & 0x3E1, b - h};
            for (int i = 0; i < ops.length; i++) {
                // Only the last assignment survives, leaving b equal to h - (b - h) with the
                // earlier b.
                b = h - ops[i];
            }
            // Two bits choose the case; values 2 and 3 share the default.
            switch (((b | kh) ^ b & 0x3C) & 0x3) {
                case 0:
                    h += (seed + h) * 279 - (kh + state);
                    break;
                case 1:
                    state = (state + h) * 833 + (state - b);
                    break;
                default:
                    state = (state ^ state) + Integer.rotateLeft(state, h & 0x1F);
                    break;
            }
            int mix = b + (state << (state & 0x1F) ^ (Integer.lowestOneBit(b) ^ b));
            b = mix + (state + seed);
            state ^= b - seed - (h + state);
            // A negative suffix gives eight hex digits.
            int suf = Integer.rotateLeft(h, 27) - b ^ state;
            out.put(prefix + k + Integer.toHexString(suf), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds a string as long as the first 64 chars of text in forward order; each output char is
     * 32 plus a six-bit value, so it lies between space and underscore.
     */
    public String scrambleTextAlt(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 533659956;
        int b = reverseBytes ^ 0x1FCF0134;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // Precedence gives h ^ ((h - h) + (lowestOneBit(ch) ^ h)), so only the char's lowest
            // set bit enters here.
            int mix = h ^ h - h + (Integer.lowestOneBit(ch) ^ h);
            int step = state - (mix >>> (state & 0x1F));
            b += b ^ ch;
            h = mix + (Integer.rotateRight(b, step & 0x1F) + (mix - b));
            // step + step equals step only when step is zero, so the first branch runs for every
            // nonzero step.
            if (step + step != step) {
                h ^= (b + h) * 953;
                state = step + b * b;
            }
            else {
                state = step - (ch + step);
            }
            for (int k = 4; k > 0; --k) {
                // Each of four rounds rotates state by the seed shift, 8 by default, and XORs in h
                // with the bits of 0x3C5 cleared.
                state = Integer.rotateLeft(state, seed & 0x1F) ^ ((seed | h) ^ h & 0x3C5);
                h -= state - b - Integer.rotateLeft(h, b & 0x1F);
            }
            // Masking to six bits keeps the char offset in 0..63.
            int suf = (Integer.rotateLeft(h, 17) - b ^ state) & 0x3F;
            char c = (char) (32 + suf);
            out.append(c);
        }
        return out.toString();
    }
}
