/*
 * Turns ints, longs, doubles, bytes, strings, string arrays, int matrices and string maps into
 * scrambled ints, longs, arrays, lists, maps and histograms. Each public method seeds a few local
 * int registers from the seed field and a method-specific constant, steps them once per input
 * element, and builds its result from the running or final state. No method calls another method
 * of this class or writes a field, so seed is the only shared state and calls may come in any
 * order. Inputs are bounded before looping: strings to 64 characters, arrays to 32 elements,
 * matrices to 16 by 16, and count-driven lists to value clamped into 0..64. Null arrays, strings
 * and maps count as empty, and no arithmetic here can throw, since int and long overflow wraps
 * silently.
 */
package app.hash83;

import app.hash114.MixHasher8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer2 {

    public final long key;
    /**
     * Every method reads this field and none assigns it, so equal arguments give equal results
     * until it is reassigned; mixWithExternal also depends on MixHasher8.mixValue. With the
     * initial value 138960, seed & 31, the rotation and shift distance many methods take from it,
     * is 16. It is a plain, non-volatile field, so a value assigned on one thread is not
     * guaranteed to be seen by another without outside synchronization.
     */
    public int seed = 138960;

    public HashMixer2() {
        key = 209238338L;
    }

    /**
     * Mixes the provided integer value.
     *
     * @param value The original value.
     * @return The mixed integer.
     */
    public int mixInt(int value) {
        // Seed and value meet only through XOR, so with seed 0 the argument passes through
        // unchanged; hash is fixed from here until b is formed after the loop.
        int total = seed ^ value;
        int hash = Integer.reverse(total) ^ 209238477;

        int a = total - (total + hash) * 831;
        // The loop test reads only hash and seed, and neither changes inside the loop, so all four
        // passes take the same arm; with seed 138960 the test is hash >>> 16 != 9.
        for (int i = 0; i < 4; i++) {
            int shift = seed & 31;
            if (hash >>> shift != 9) {
                // & binds tighter than ^, so a is XORed with (a | value) ^ (a & 691), which brings
                // the raw argument back into the state.
                a ^= (a | value) ^ a & 691;
            } else {
                // Shifts bind tighter than ^, so the constant is shifted right by shift and then
                // XORed with (seed + a) * 627 before subtracting; the multiply wraps silently.
                a -= (seed + a) * 627 ^ 209238477 >>> shift;
            }
        }

        int b = Integer.highestOneBit(seed) ^ a ^ hash;
        // Java int shifts already use only the low five bits of the distance, so masking keeps
        // bShift in 0..31; for example b = 37 gives bShift 5.
        int bShift = b & 31;
        int c = 209238477 - ((b << bShift) - (a + b));
        // ^ binds loosest, so this is rotateRight(b, seed & 31) ^ (c >>> bShift) ^ (rotateLeft(c,
        // 13) - b); >>> fills with zeros, so the middle term is non-negative whenever bShift is
        // nonzero.
        return Integer.rotateRight(b, seed & 31) ^ c >>> bShift ^ Integer.rotateLeft(c, 13) - b;
    }

    /**
     * Splits a string into chunks using hash-guided breakpoints.
     *
     * @param text The input text.
     * @return Array of text chunks.
     */
    public String[] splitChunks(String text) {
        // acc, b and c carry from character to character, so each boundary decision depends on
        // every character read before it as well as the current one.
        int acc = seed;
        int b = 209238653;
        int c = Integer.bitCount(acc) ^ 209238653;

        // Null or empty text gives len 0, so the loop is skipped and an empty array is returned;
        // longer text is cut to 64 characters.
        int len = Math.min(text == null ? 0 : text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Counting down from len - 1 walks the capped prefix backwards: a 100-character text
            // is read at positions 63 down to 0, and the chunks spell that prefix in reverse.
            char ch = text.charAt(len - 1 - i);
            for (int guard = 2; guard >= 0; guard--) {
                // The test looks only at b, which this inner loop leaves alone, so one arm runs
                // all three times; (b + b) * 43 wraps, so a large positive b can give a negative
                // product and take the first arm.
                if ((b + b) * 43 <= 31) {
                    acc = (acc << (c & 31)) + (seed + acc) * 497;
                } else {
                    // guard adds 2, 1 and 0 on successive passes, so the three XORs into c differ
                    // even though the arm is fixed.
                    c ^= b + guard - ((seed | acc) ^ acc & 848);
                }
            }

            b = (b + c) * 83 ^ acc - b;
            int folded = c - (c * c + (Integer.highestOneBit(b) ^ acc));
            int shifted = acc + ((acc ^ seed) + (b + b) * 889);
            c = (seed + folded) * 745 - (folded + b) * 415;
            // The character enters the state here, multiplied by b; the shift distance comes from
            // the low five bits of shifted.
            acc = shifted - (b * ch + (c << (shifted & 31)));

            buf = buf.append(ch);
            // A chunk closes after the current character when the low three bits of
            // ((rotateLeft(b, 1) - c) ^ acc) are zero; the character is appended first, so no
            // chunk is empty.
            if (((Integer.rotateLeft(b, 1) - c ^ acc) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Flushes the characters read after the last boundary, so joining the chunks rebuilds the
        // reversed prefix: "abc" always rejoins as "cba", however it is cut.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        // Copies the list into a String array of the same size; an empty list gives a zero-length
        // array, never null.
        return out.toArray(new String[0]);
    }

    /**
     * Folds a 32-bit integer into 32-bit hash state.
     *
     * @param value The original value.
     * @return The folded integer code.
     */
    public int foldInt(int value) {
        int hash = seed ^ value;
        int mix = 209238708;
        int salt = Integer.bitCount(hash) ^ 209238708;
        int a = salt - (hash * value + (209238708 | salt));

        for (int i = 0; i < 3; i++) {
            // Each pass assigns the same value, so after the loop a equals (seed ^ value) - seed;
            // with seed 0 that is just value.
            a = hash - seed;
        }

        for (int i = 0; i < 3; i++) {
            // Here the arm can change between passes: the else arm changes mix, which moves the
            // rotation distance, and the if arm changes hash, which the else arm reads.
            if (Integer.rotateLeft(a, mix & 31) > 9) {
                hash ^= seed ^ a ^ ((hash | seed) ^ hash & 323);
            } else {
                mix += a * hash - Integer.rotateRight(hash, seed & 31);
            }
        }

        int left = a - (hash + mix + Integer.rotateLeft(mix, hash & 31));
        int right = hash + (mix * mix - Integer.rotateRight(hash, value & 31));
        // >> is arithmetic, so when right is negative the shifted copy fills with ones; left & 31
        // picks a distance in 0..31.
        int folded = right + (right >> (left & 31));
        // Subtraction binds tighter than ^, so this is (rotateLeft(mix, 11) - (left - (folded ^
        // left))) ^ folded.
        return Integer.rotateLeft(mix, 11) - (left - (folded ^ left)) ^ folded;
    }

    /**
     * Hashes a map of keys into hex-keyed output entries.
     *
     * @param input Map of key values.
     * @param prefix Prefix to apply to each key.
     * @return New map with transformed keys.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int seedVal = seed;
        int a = Integer.reverse(seedVal);
        int b = 209238640;
        int c = a ^ 209238640;

        // LinkedHashMap keeps output in the order input.entrySet() yields, and the registers are
        // chained in that order too, so the same keys iterated in another order get different
        // suffixes.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before prefix is examined.
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key is hashed and
            // emitted exactly like the literal key "null".
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            int d;
            // The product (b + c) * 797 wraps silently, so its sign says nothing about the signs
            // of b and c; h decides the arm by a signed comparison.
            if ((b + c) * 797 >= h) {
                d = seedVal + (Integer.rotateLeft(seedVal, seed & 31) + (seedVal - c));
                b ^= h * b;
            } else {
                d = seedVal + (((seed | b) ^ b & 714) - (h ^ b));
            }

            int rotated = d ^ Integer.rotateRight(d, c & 31);
            int m = rotated + (c ^ rotated);
            for (int i = 0; i < 3; i++) {
                m = Integer.lowestOneBit(m) ^ c;
            }

            // m is scaled by seed here, so with seed 0 the m term drops out and c only loses c ^
            // b.
            c -= m * seed + (c ^ b);
            seedVal = c - c;
            b -= ((b | seedVal) ^ b & 547) + (seedVal >>> (b & 31));

            // The suffix is unsigned lowercase hex of 1 to 8 digits, e.g. -1 gives "ffffffff" and
            // 0 gives "0"; there is no separator, so prefix + key + suffix for two different keys
            // can coincide.
            String outKey = pre + key + Integer.toHexString(Integer.rotateLeft(b, 10) ^ seedVal ^ c);
            // Values also go through String.valueOf, so a null value is stored as "null"; when two
            // entries produce the same outKey, the later put replaces the earlier value and the
            // map holds one entry fewer than the input.
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes the provided integer value to 64-bit hash state.
     *
     * @param value The original value.
     * @return List of mixed 64-bit states.
     */
    public List<Long> mixLongs(int value) {
        // total starts as seed ^ value and is rewritten every round, so each emitted long depends
        // on all rounds before it.
        int total = seed ^ value;
        int b = Integer.reverseBytes(total) ^ 209238456;
        int c = 209238456;

        List<Long> out = new ArrayList<>();
        // value also sets the round count, clamped to 0..64: -5 or 0 gives an empty list, 10 gives
        // ten entries and 1000 gives 64.
        int loops = Math.min(64, Math.max(0, value));
        for (int i = 0; i < loops; i++) {
            if (b * seed != 26) {
                int step = total - b * seed;
                total = (seed + step) * 139 - (step + i);
            } else {
                c ^= Integer.bitCount(total) ^ b;
            }

            int next = b - ((seed + c) * 171 ^ total - c);
            // i & 31 wraps the rotation distance, so round 33 rotates by 1, the same as round 1.
            total ^= Integer.rotateRight(next, i & 31) - seed * total;
            b = next + total;
            // b is fixed inside this loop and only w changes, so each of the four passes compares
            // the same value b >>> (b & 31) against 3, 2, 1 and 0 in turn.
            for (int w = 3; w >= 0; w--) {
                if (b >>> (b & 31) != w) {
                    total ^= c;
                } else {
                    total -= (c + total) * 139;
                }
            }
            // Packs two ints into a long: (rotateLeft(c, 31) + b) ^ total goes to the upper 32
            // bits and c, masked with 0xFFFF_FFFFL, to the lower 32; the mask stops sign
            // extension, so c = -1 adds 0x00000000FFFFFFFF instead of all ones.
            out.add((long) (Integer.rotateLeft(c, 31) + b ^ total) << 32 ^ c & 0xFFFF_FFFFL);
        }
        return out;
    }

    /**
     * Finds the index where the hashed value matches a target key.
     *
     * @param values Source ints.
     * @param key Target key to locate.
     * @return Index of the last match or -1.
     */
    public int findIndex(int[] values, int key) {
        int total = seed ^ key;
        int b = Integer.reverse(total) ^ 209238679;
        int a = 209238679;
        // Only the first 32 values are examined; a null array makes count 0 and the method returns
        // -1.
        int count = values == null ? 0 : Math.min(values.length, 32);

        int match = -1;
        // The loop never exits early, and every element advances a and b, so whether index i
        // matches depends on all values before it as well as values[i].
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Both rotation amounts come from a and b as they stood before this element; only
            // their low five bits matter.
            int[] shifts = new int[] {(a + b) * 867, (a | b) ^ a & 818};
            for (int s = 0; s < 2; s++) {
                a ^= Integer.rotateRight(a, shifts[s] & 31);
            }
            for (int s = 0; s < 2; s++) {
                // s adds 0 and then 1 before the * 437 multiply, so the two passes differ even for
                // the same v; v & 31 sets the rotation distance.
                a = (a - (Integer.rotateRight(a, v & 31) ^ total * v) + s) * 437;
            }
            int folded = a ^ (b ^ total) - (Integer.bitCount(total) ^ a);
            int shift = v & 31;
            int next = b + (folded >>> shift);
            a = folded ^ ((seed | total) ^ total & 164) - Integer.rotateLeft(next, shift);
            b = next + ((Integer.reverse(next) ^ next) + next * next);
            // match is overwritten on each hit, so the last hit wins: if indices 3 and 7 both
            // match, 7 is returned.
            if ((Integer.rotateLeft(a, 22) ^ total ^ b) == key) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Hashes a byte array into mixed byte values.
     *
     * @param data Input bytes.
     * @param key Hash key.
     * @return Output bytes.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int total = key ^ seed;
        int a = Integer.reverse(total) ^ 209239267;
        int b = 209239267;

        // At most 32 bytes are processed and the output has exactly that many, so bytes past 32
        // have no counterpart; null input gives an empty array.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int[] steps = new int[2];
            // Bytes are signed and sign-extend in int arithmetic: 0xFF becomes -1, and
            // Integer.lowestOneBit(-1) below is 1.
            byte v = data[i];
            b += (a - total - (b + a) + b) * 361;
            int r = seed * a;
            total = Integer.rotateRight(a, r & 31) + (r + a);
            steps[0] = Integer.lowestOneBit(v) ^ a;
            steps[1] = (b + total) * 775;
            for (int s = 0; s < 2; s++) {
                b -= steps[s] * a;
            }
            // For a non-negative a, a negative v's sign-extended high bits set the sign bit of a ^
            // v, making it negative, so this arm is taken.
            if ((a ^ v) <= a) {
                b += (a ^ a) - (total >>> (v & 31));
                total += Integer.rotateRight(b, b & 31) - Integer.rotateRight(b, a & 31);
            } else {
                a = (Integer.reverse(v) ^ b) + ((a | a) ^ a & 20) ^ a;
            }

            // The cast keeps only the low 8 bits, e.g. an int 0x1234 becomes the byte 0x34.
            out[i] = (byte) (Integer.rotateLeft(b, 10) + a ^ total);
        }
        return out;
    }

    /**
     * Splits a string into token chunks based on hash markers.
     *
     * @param text Input text.
     * @return List of token chunks.
     */
    public List<String> chunkString(String text) {
        int seedVal = seed;
        int a = Integer.bitCount(seedVal) ^ 209238853;
        int b = 209238853;

        // Same bound as splitChunks: null gives an empty list, longer text is cut to 64
        // characters, and characters are read back to front.
        int len = Math.min(text == null ? 0 : text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            // The character enters here, scaled by 387 together with the running seedVal.
            int c = seedVal + ((seedVal + ch) * 387 - (a - b));
            seedVal = ((seed | a) ^ a & 814) + (c & 606 ^ (c | b));
            // a does not change inside this loop, so the four passes add rotateRight(a, seed & 31)
            // four times to seedVal and 4 * ((a + a) * 67) to b, all wrapping.
            for (int s = 0; s < 4; s++) {
                seedVal += Integer.rotateRight(a, seed & 31);
                b += (a + a) * 67;
            }
            b ^= ((seed | a) ^ a & 582) - (a - b);
            buf = buf.append(ch);
            // A chunk ends when the low three bits of (rotateLeft(b, 27) ^ seedVal ^ a) are zero;
            // the character is appended first, so no chunk is empty.
            if (((Integer.rotateLeft(b, 27) ^ seedVal ^ a) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes trailing characters; joining the list yields the reversed capped prefix.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Counts hashed string occurrences with keyed output strings.
     *
     * @param values Source string values.
     * @return Count map keyed by string+hash.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int a = seed;
        int b = 209239333;
        int c = Integer.bitCount(a) ^ 209239333;

        // Only the first 32 entries are counted; a null array gives an empty map.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = values[i];
            // A null element hashes as 0 and gets an empty base, so all nulls are counted under
            // keys made of the hex digits alone.
            int h = s == null ? 0 : s.hashCode();

            a = (a ^ ((c | seed) ^ c & 411)) - (seed ^ c);
            // seed and a are constant inside this loop, so one arm runs all three times: the if
            // arm mixes h into c, and the else arm clears c to zero.
            for (int round = 0; round < 3; round++) {
                if (seed * a <= 29) {
                    c = c & 319 ^ (c | h);
                } else {
                    c ^= c;
                }
            }
            b ^= b + b ^ Integer.rotateRight(b, a & 31);
            // The low two bits of (b | a) ^ (b & 653) pick the arm: 0 and 1 update b, while 2 and
            // 3 share the default, which rotates a by the string hash.
            switch (3 & ((b | a) ^ b & 653)) {
                case 0 -> b ^= b - a;
                case 1 -> b = a - c;
                default -> {
                    int swapped = Integer.reverseBytes(c) ^ a;
                    a = Integer.rotateRight(a, h & 31) ^ swapped;
                }
            }

            // Trimming gives " x" and "x" the same base, but their suffixes come from different
            // hash states, so they may still be counted under separate keys.
            String suffix = s == null ? "" : s.trim();
            int hx = Integer.rotateLeft(b, 22) - c ^ a;
            // hx & 31 is 0..31, printed as "0" to "1f"; a base "apple" with 10 becomes "applea",
            // so the suffix is not set apart from the text.
            String key = suffix + Integer.toHexString(hx & 31);
            // Equal keys accumulate: the first occurrence stores 1, each repeat adds 1, and
            // iteration follows first insertion.
            int prev = out.containsKey(key) ? out.get(key) : 0;
            out.put(key, prev + 1);
        }
        return out;
    }

    /**
     * Combines two integers into a hashed integer output.
     *
     * @param left First value.
     * @param right Second value.
     * @return Combined integer.
     */
    public int combineInts(int left, int right) {
        // left and right meet only through XOR, so swapping them leaves total unchanged; the
        // result then differs only through the d >>> (left & 31) term at the end.
        int total = right ^ left ^ seed;
        int a = Integer.reverseBytes(total) ^ 209238405;
        // The additions and the multiply by 541 wrap; the constant is positive, so >> on it simply
        // drops low bits.
        int b = total + (Integer.reverse(209238405) ^ a ^ (a + a) * 541) + 350126311
                + ((209238405 >> (a & 31)) - seed * 209238405);
        int c = 209238405 ^ a + a - Integer.rotateRight(b, 5);
        int d = a + ((b + b) * 207 ^ Integer.rotateRight(a, c & 31));
        // Groups as b ^ (rotateLeft(c, 17) - (d ^ (((c | b) ^ (c & 567)) - (d >>> (left & 31)))));
        // >>> shifts in zeros, so the left-dependent term is non-negative when left & 31 is
        // nonzero.
        return b ^ Integer.rotateLeft(c, 17) - (d ^ ((c | b) ^ c & 567) - (d >>> (left & 31)));
    }

    /**
     * Mixes the provided integer value to 64-bit hash state list.
     *
     * @param value The original value.
     * @return List of mixed 64-bit states.
     */
    public List<Long> mixLongList(int value) {
        int total = seed ^ value;
        int a = 209239157 ^ Integer.reverseBytes(total);

        List<Long> out = new ArrayList<>();
        // Same 0..64 clamp as mixLongs, so the list has exactly that many entries.
        int loops = Math.min(64, Math.max(0, value));
        for (int i = 0; i < loops; i++) {
            // b is recomputed from a and the round index at the start of every round instead of
            // carrying over.
            int b = (Integer.lowestOneBit(a) ^ a) + ((a | i) ^ a & 397);
            for (int j = 0; j < 4; j++) {
                // total -= total * b equals total * (1 - b) in wrapping arithmetic, so b = 1
                // zeroes total on that pass.
                total -= total * b;
                b += b + total - (Integer.bitCount(a) ^ total);
            }
            // The low two bits of bitCount(b) ^ a choose one of four updates; only the default arm
            // changes a, the others change total.
            switch ((Integer.bitCount(b) ^ a) & 3) {
                case 0 -> total += b << (i & 31);
                case 1 -> total = total & 809 ^ (seed | total) ^ a >> (total & 31);
                case 2 -> total ^= a + total;
                default -> a -= (b ^ a) - (a >>> (seed & 31));
            }
            int mix = total * total ^ Integer.rotateRight(a, i & 31);
            // Same packing as mixLongs: upper word rotateLeft(mix, 12) ^ total ^ a, lower word mix
            // without sign extension.
            out.add((long) (Integer.rotateLeft(mix, 12) ^ total ^ a) << 32 ^ mix & 0xFFFF_FFFFL);
        }
        return out;
    }

    /**
     * Encodes string characters into a compact printable string.
     *
     * @param text Input text.
     * @return Encoded string.
     */
    public String encodeChars(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 209238413;
        int c = 209238413;

        // Output length equals the capped input length: 0 for null or empty text, at most 64.
        int len = Math.min(text == null ? 0 : text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            c -= b * b;
            // (b | b) ^ b & 913 equals b ^ (b & 913), which is b with the bits of 913 cleared, and
            // that is added to b.
            b += (b | b) ^ b & 913;
            for (int s = 0; s < 4; s++) {
                b ^= (seed ^ b) + (a - b);
            }
            for (int s = 4; s > 0; s--) {
                // Both arms change c, so the test runs fresh each pass; the first arm is where the
                // character reaches the state, through Integer.reverse(ch).
                if ((Integer.highestOneBit(c) ^ b) < a) {
                    c += Integer.reverse(ch) ^ a;
                } else {
                    c ^= c + s - (c + a);
                }
            }
            a ^= b + a;
            int mix = Integer.rotateLeft(c, 20) ^ a ^ b;
            // mix & 63 is 0..63, so val is 32..95, the printable ASCII range from space to
            // underscore; e.g. 33 maps to 65, 'A'.
            int val = (mix & 63) + 32;
            out.append((char) val);
        }
        return out.toString();
    }

    /**
     * Mixes two integers into a single hashed integer.
     *
     * @param left First value.
     * @param right Second value.
     * @return Mixed integer.
     */
    public int mixPair(int left, int right) {
        // left and right enter total symmetrically, as in combineInts, and left also enters d by
        // itself.
        int total = right ^ left ^ seed;
        int a = Integer.bitCount(total) ^ 209238926;
        int b = a - ((Integer.highestOneBit(a) ^ 209238926) + (a + a));
        int d = total - (total + left) * 961 - (209238926 - left ^ b + seed);
        int c = 209238926 ^ seed + d;
        // shift is taken from c before the loops and stays fixed, so both passes below shift by
        // the same distance.
        int shift = c & 31;
        Integer.rotateLeft(c, shift);
        for (int i = 0; i < 2; i++) {
            // d - (d >> shift) moves d toward zero: with shift 1 and d = 100 the passes give 50
            // and then 25, and with shift 0 the first pass makes d zero.
            d -= d >> shift;
        }
        for (int lim = 3; lim >= 0; lim--) {
            // c and b are not changed inside this loop, so the wrapping test c - b > b gives the
            // same answer on all four passes; only lim varies the else arm.
            if (c - b > b) {
                d += c * b ^ ((seed | d) ^ d & 941);
            } else {
                d ^= b ^ c ^ c >>> (lim & 31);
            }
        }
        return Integer.rotateLeft(c, 15) - b ^ d;
    }

    /**
     * Splits a string based on hash-derived boundaries.
     *
     * @param text Input text.
     * @return List of string chunks.
     */
    public List<String> splitByHash(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 209238780;
        int c = 209238780;

        int len = Math.min(text == null ? 0 : text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read forward, so the chunks rejoin into the capped prefix in its
            // original order.
            char h = text.charAt(i);
            // highestOneBit keeps only the character's top set bit, e.g. 'a' (97) gives 64, so
            // characters sharing a top bit contribute the same value here.
            int step = c + (Integer.highestOneBit(h) ^ b);
            // step is shifted by its own low five bits: step = 33 shifts by 1, giving 16.
            c = step >>> (step & 31);
            int next = b + ((b | h) ^ b & 564);
            b = next ^ Integer.rotateRight(c, a & 31) + (c >>> (next & 31));
            switch ((Integer.highestOneBit(h) ^ b) & 3) {
                case 0 -> b = a >>> (c & 31);
                case 1 -> c ^= (c + c) * 835;
                case 2 -> a ^= a ^ a;
                case 3 -> a = Integer.rotateRight(b, h & 31) + (c ^ b);
                default -> b -= (c | a) ^ c & 480;
            }
            buf = buf.append(h);
            // Tests only bits 1 and 2 of ((rotateLeft(c, 13) - b) ^ a); when both are zero the
            // current chunk closes after h.
            if (((Integer.rotateLeft(c, 13) - b ^ a) & 6) == 0) {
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
     * Folds a 64-bit array into a 64-bit hashed state.
     *
     * @param values Source longs.
     * @return Folded 64-bit state.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 209238845;
        int c = 209238845;

        // Up to 32 elements are folded; for null or empty input the result depends on seed alone.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            // Reads the capped prefix back to front: with 40 values it folds indices 31 down to 0.
            long v = values[count - 1 - i];
            // Folds 64 bits into 32 by XORing the high word into the low word: v =
            // 0x0000000100000002 gives 1 ^ 2 = 3.
            int lo = (int) (v ^ v >>> 32);
            a += a - c + (a ^ b);
            int d = b - ((Integer.highestOneBit(seed) ^ c) - (b >>> (seed & 31)));
            // a is multiplied by lo four times, with c changing in between, so lo's effect
            // compounds; when lo is 0 each pass just adds seed + c.
            for (int s = 0; s < 4; s++) {
                a += a * lo ^ seed + c;
                c -= a + c;
            }
            switch ((c + c) & 3) {
                case 0 -> c -= d - c - (seed + c);
                case 1 -> a ^= (Integer.lowestOneBit(c) ^ a) - (d >>> (d & 31));
                case 2 -> d = Integer.rotateRight(a, c & 31);
                case 3 -> d ^= (d | c) ^ d & 740;
                default -> {
                    int masked = (seed | a) ^ a & 291;
                    a = a ^ Integer.bitCount(a) ^ masked;
                }
            }
            // d reaches the next element only through b, so whichever arm ran, the next element
            // starts from b = d - (bitCount(seed) ^ d).
            b = d - (Integer.bitCount(seed) ^ d);
        }
        // Packs rotateLeft(c, 23) ^ a ^ b into the upper 32 bits and c, unsigned, into the lower
        // 32.
        return (long) (Integer.rotateLeft(c, 23) ^ a ^ b) << 32 ^ c & 0xFFFF_FFFFL;
    }

    /**
     * Scrambles an integer through a branch on its high bits.
     *
     * @param value The original value.
     * @return Scrambled integer.
     */
    public int scrambleInt(int value) {
        // Straight-line code: one comparison of value against a seed-dependent quantity picks how
        // salt and folded are formed, and the rest combines them.
        int total = seed ^ value;
        int swapped = Integer.reverseBytes(total);
        int salt = swapped ^ 209238556;
        int folded;
        // Signed comparison: whenever the left side is non-negative, a negative value takes the
        // else arm.
        if ((Integer.highestOneBit(209238556) ^ total) <= value) {
            salt -= (Integer.lowestOneBit(209238556) ^ total) + swapped;
            folded = Integer.lowestOneBit(salt) ^ 209238556 ^ (salt ^ total);
        } else {
            folded = (total + 209238556) * 859;
        }
        int base = 209238556 - folded;
        int acc = base - (seed + salt - (value ^ base));
        int tail = total - (Integer.highestOneBit(total) ^ acc) + (seed + salt);
        return Integer.rotateLeft(acc, 25) ^ tail ^ salt;
    }

    /**
     * Transforms ints and sorts the results with an insertion sort.
     *
     * @param values Source ints.
     * @param descending Whether to sort in descending order.
     * @return Sorted transformed ints.
     */
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int state = seed;
        int salt = 209239279 ^ Integer.reverse(state);
        // Output length is the number of values examined, at most 32, so longer arrays come back
        // shorter.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int acc = (Integer.reverseBytes(v) ^ salt) + (salt ^ salt);
            // branch 2 matches none of the arms, leaving acc and salt as they are for this
            // element.
            int branch = (Integer.reverseBytes(salt) ^ salt) & 3;
            if (branch == 0) {
                acc += (salt + acc) * 137;
            } else if (branch == 1) {
                // state ^ salt ^ salt cancels to state, so this arm copies state into salt.
                salt = state ^ salt ^ salt;
            } else if (branch == 3) {
                salt = (salt | salt) ^ salt & 91 ^ salt;
            }
            int[] steps = new int[3];
            int sum = acc + v;
            steps[0] = Integer.bitCount(sum) ^ salt;
            steps[1] = salt - seed;
            steps[2] = Integer.rotateLeft(salt, sum & 31);
            for (int s = 0; s < 3; s++) {
                acc -= Integer.reverse(steps[s]) ^ sum;
            }
            // state carries into the next element, so out[i] depends on values 0..i, not on
            // values[i] alone.
            state = sum ^ ((acc | v) ^ acc & 133);
            out[i] = Integer.rotateLeft(acc, 31) ^ state ^ salt;
        }
        // Insertion sort over at most 32 items; elements move only on a strict comparison, so
        // equal values keep their order. Ascending [5, 2, 8]: 2 shifts 5 right and lands at 0,
        // giving [2, 5, 8], and 8 stays put.
        for (int i = 1; i < count; i++) {
            int current = out[i];
            int j;
            // descending flips the test to out[j] < current, so larger values move forward; j
            // reaches -1 when current belongs first, which is why it is declared outside the loop.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of a string in reverse order with a key.
     *
     * @param text Input text.
     * @param key Hash key.
     * @return Hashed value.
     */
    public int hashStringReversed(String text, int key) {
        // Null or empty text skips the loop, so the result then depends only on key and seed.
        int total = key ^ seed;
        int mix = 209238407;
        int salt = Integer.bitCount(total) ^ 209238407;

        int len = Math.min(text == null ? 0 : text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int step = mix ^ (mix + ch ^ (Integer.reverseBytes(mix) ^ salt));
            // (step - total) & 3 picks the update: 0 doubles step and adds ch, 1 folds a rotation
            // of step into salt, and 2 or 3 fall to the default.
            switch ((step - total) & 3) {
                case 0 -> step += step + ch;
                case 1 -> salt ^= Integer.rotateRight(step, ch & 31) - (total ^ step);
                default -> salt += (salt + ch) * 721;
            }
            // Additive operators bind tighter than ^, so next is total ^ (step + ch).
            int next = total ^ step + ch;
            total = next + Integer.rotateLeft(salt, next & 31) ^ salt;
            for (int round = 0; round < 3; round++) {
                // The two salt terms cancel under XOR, so each pass sets salt to step -
                // (bitCount(ch) ^ rotateRight(step, total & 31)), a value that does not depend on
                // the previous salt.
                salt = step - (Integer.bitCount(ch) ^ salt ^ Integer.rotateRight(step, total & 31) ^ salt);
            }
            mix = step - ((Integer.lowestOneBit(seed) ^ total) + (Integer.reverse(step) ^ step));
        }
        return Integer.rotateLeft(mix, 1) ^ total ^ salt;
    }

    /**
     * Scales each double by a hash-derived factor.
     *
     * @param values Source doubles.
     * @return Scaled doubles.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        int mix = 209238351;
        for (int i = 0; i < count; i++) {
            // Keeps the low 32 bits of the IEEE bit pattern; only bits & 31 is used, as a shift.
            // For 1.0 the pattern is 0x3FF0000000000000, so bits is 0 and the shift is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            Integer.rotateLeft(mix, seed & 31);
            int base = seed * state - (state + mix) * 169;
            mix ^= Integer.rotateRight(state, state & 31);
            int step = state + base * mix;
            int next;
            // step + step wraps, so a large positive step can double to a negative number and take
            // the else arm.
            if (step + step > 1) {
                next = step ^ mix - base;
            } else {
                next = step + base * base;
            }
            int[] shifts = new int[3];
            // This arithmetic shift is the one place the double's bits affect the factor.
            shifts[0] = next >> (bits & 31);
            int sum = base + next;
            shifts[1] = sum * 997;
            shifts[2] = sum;
            for (int s = 0; s < 3; s++) {
                mix ^= Integer.rotateLeft(next, shifts[s] & 31);
            }
            state = next + (base - seed);
            // The multiplier is 1..128 and the divisor |base| + 1 is at least 1, so each value
            // keeps its sign, zero stays zero, and NaN and infinity stay as they are; casting base
            // to double before Math.abs keeps Integer.MIN_VALUE positive, at 2147483648.0.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 4) - base ^ state) & 127) + 1.0)
                    / (Math.abs((double) base) + 1.0);
        }
        return out;
    }

    /**
     * Buckets integers, read from the end, into hash-adjusted slots by mod 10.
     *
     * @param values Source ints.
     * @return Bucket map keyed by slot index.
     */
    public Map<Integer, List<Integer>> bucketByMod10(int[] values) {
        int state = seed;
        int salt = Integer.reverseBytes(state) ^ 209238410;
        // At most 32 values; null or empty input returns an empty map.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // Reads the capped prefix from the end, so the first bucket entries come from the
            // highest examined index.
            int v = values[count - 1 - i];
            int doubled = state + state;
            // This step and the rest of the slot computation read state, salt and seed but never
            // v, so for a given seed the slot sequence depends only on position; the value affects
            // only what is stored.
            int step = salt + (doubled * 897 - ((209238410 | salt) ^ 130))
                    - (Integer.rotateLeft(209238410, seed & 31) - 1742257764);
            state = doubled + (209238410 ^ step);
            salt = step * step;
            for (int round = 3; round > 0; round--) {
                salt -= Integer.reverseBytes(salt) ^ salt;
                state += salt * round;
            }
            // Masking with Integer.MAX_VALUE clears the sign bit before %, so the slot is always
            // 0..9: a raw -7 becomes 2147483641, which lands in slot 1.
            int slot = ((Integer.rotateLeft(209238410, 23) + salt ^ state) & Integer.MAX_VALUE) % 10;
            // Buckets are created on first use, so only slots that received a value appear, in the
            // order they were first hit.
            List<Integer> bucket = buckets.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(slot, bucket);
            }
            // Stores v ^ salt rather than v, so the bucket contents are not the input ints.
            bucket.add(v ^ salt);
        }
        return buckets;
    }

    /**
     * Counts trimmed strings with hash-derived output keys.
     *
     * @param values Source string values.
     * @return Count map keyed by string+hash.
     */
    public Map<String, Integer> countStringKeys(String[] values) {
        int mix = 209238420;
        int salt = Integer.bitCount(seed) ^ 209238420;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = values[i];
            // Null elements hash as 0 and get an empty base, so they are counted under a bare hex
            // key.
            int h = s == null ? 0 : s.hashCode();
            // masked is taken from mix and salt before they are updated for this element.
            int masked = (mix | salt) ^ mix & 554;
            // h enters here, multiplied by mix; an empty string also hashes to 0, so it mixes in
            // just as a null does.
            mix += salt + mix - h * mix;
            salt = (mix >>> (seed & 31)) - (salt & 421 ^ (salt | salt));
            int spread = Integer.bitCount(seed) ^ (masked + masked) * 843;
            // The key is the trimmed string followed by the hex of a 0..31 value, "0" to "1f",
            // with no separator.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((spread ^ Integer.rotateLeft(mix, 5) + salt) & 31);
            // Repeats of the same key increment its count; iteration follows first insertion.
            int prev = out.containsKey(key) ? out.get(key) : 0;
            out.put(key, prev + 1);
        }
        return out;
    }

    /**
     * Weights each double by a hash-derived factor.
     *
     * @param values Source doubles.
     * @return Weighted doubles.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int mix = 209238629;
        int salt = Integer.bitCount(state) ^ 209238629;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(values[i]);
            // None of the registers reads the element's value, so the factor for index i depends
            // only on seed and i; values[i] is used only as the multiplicand.
            int shifted = mix ^ salt >> (seed & 31);
            int step = shifted ^ (state - shifted ^ (Integer.reverse(state) ^ shifted));
            for (int round = 0; round < 3; round++) {
                // Once the if arm runs, state and step are unchanged, so every remaining pass
                // takes it too; the else arm changes state, so the test can change after it.
                if (Integer.rotateRight(state, seed & 31) != step) {
                    salt -= salt + step;
                } else {
                    state ^= ((step | salt) ^ step & 863) - (step ^ salt);
                }
            }
            mix = step + (seed ^ step);
            int doubled = mix + mix;
            state ^= doubled * 481;
            salt ^= (Integer.lowestOneBit(mix) ^ salt) - doubled;
            // Same scaling rule as scaleDoubles: multiplier 1..128, divisor |salt| + 1, so sign,
            // zero, NaN and infinity carry through.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 11) - salt ^ state) & 127) + 1.0)
                    / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Buckets integers into hash-adjusted slots by mod 12.
     *
     * @param values Source ints.
     * @return Bucket map keyed by slot index.
     */
    public Map<Integer, List<Integer>> bucketByMod12(int[] values) {
        int state = seed;
        int mix = 209238378;
        int salt = Integer.reverse(state) ^ 209238378;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // v enters the state here, bit-reversed, so unlike bucketByMod10 the slot depends on
            // the values read so far.
            salt += salt - mix + (Integer.reverse(v) ^ state);
            int step = state - ((mix ^ salt) + Integer.rotateLeft(salt, seed & 31));
            mix += step - step + (step + mix);
            int next = step - Integer.rotateLeft(step, salt & 31);
            if (Integer.rotateRight(mix, mix & 31) <= salt) {
                state = next ^ (Integer.reverse(seed) ^ mix);
                mix ^= (mix | mix) ^ mix & 323;
            } else {
                state = next + ((salt + salt) * 141 ^ (Integer.lowestOneBit(next) ^ salt));
            }
            // The sign bit is cleared before % 12, so the slot is 0..11.
            int slot = ((Integer.rotateLeft(mix, 25) + salt ^ state) & Integer.MAX_VALUE) % 12;
            List<Integer> bucket = buckets.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(slot, bucket);
            }
            // Stores v ^ salt, using the salt updated for this element.
            bucket.add(v ^ salt);
        }
        return buckets;
    }

    /**
     * Mixes two integers and combines them with a Euclidean GCD.
     *
     * @param left First value.
     * @param right Second value.
     * @return Combined 64-bit value.
     */
    public long gcdMix(int left, int right) {
        int total = left ^ right ^ seed;
        int salt = Integer.reverseBytes(total) ^ 209238364;
        // rotateLeft(salt, 28) is compared as a signed int, so any rotation that lands with the
        // top bit set is negative and takes the else arm.
        if (Integer.rotateLeft(salt, 28) > 12) {
            total = seed ^ salt;
        } else {
            salt = 209238364 + total;
        }
        int spread = (salt ^ (salt ^ left) - (seed + salt))
                + (209238364 ^ left ^ (Integer.reverseBytes(left) ^ 209238364));
        int acc = total + (Integer.rotateRight(total, left & 31) - (total - left));
        // Casting to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE):
        // left = -2147483648 with acc & 255 = 0 gives mixed 2147483649. mixed is at least 1 and
        // mod at least 94.
        long mixed = Math.abs((long) left) + (acc & 255) + 1L;
        long mod = Math.abs((long) right) + 92 + 1L;
        long curr = mixed;
        // Euclid's algorithm: mod strictly decreases until it is 0, leaving the greatest common
        // divisor in curr. For 16 and 99: (16, 99), (99, 16), (16, 3), (3, 1), (1, 0), so curr
        // ends as 1.
        while (mod != 0L) {
            long rem = curr % mod;
            curr = mod;
            mod = rem;
        }
        // The parenthesized int is sign-extended to long before the XOR, so a negative value flips
        // all upper 32 bits of the gcd.
        return curr ^ (acc ^ Integer.rotateLeft(209238364, 2) ^ spread);
    }

    /**
     * Splits a reversed string into segments at hash-derived boundaries.
     *
     * @param text Input text.
     * @return List of string segments.
     */
    public List<String> splitSegments(String text) {
        int state = seed;
        int mix = 209238511;
        int salt = Integer.bitCount(state) ^ 209238511;

        int len = Math.min(text == null ? 0 : text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] rots = new int[2];
            char ch = text.charAt(len - 1 - i);
            // salt ^= state ^ salt leaves salt equal to state, so the previous salt is replaced at
            // the start of each character.
            salt ^= state ^ salt;
            rots[0] = Integer.rotateRight(salt, ch & 31);
            rots[1] = Integer.rotateLeft(salt, state & 31);
            for (int s = 0; s < 2; s++) {
                // state - state is zero, so each pass subtracts rots[s] + mix from salt; the
                // character enters only as the rotation distance ch & 31.
                salt -= state - state + (rots[s] + mix);
            }
            int shifted = mix ^ state >>> (mix & 31);
            mix = shifted ^ state >>> (shifted & 31);
            // Shifting left by 2 or more clears the two low bits, so arm 0 is chosen whenever mix
            // & 31 is at least 2.
            switch ((state << (mix & 31)) & 3) {
                case 0 -> mix -= seed + salt;
                case 1 -> state = state * state ^ (Integer.bitCount(seed) ^ state);
                default -> mix = Integer.highestOneBit(salt) ^ state;
            }
            // state is reset to seed here, and the next character copies it into salt, so mix is
            // the only register carrying information from one character to the next.
            state -= state - seed;
            buf = buf.append(ch);
            // Bits 1 and 2 of ((rotateLeft(mix, 15) + salt) ^ state) decide the boundary.
            if (((Integer.rotateLeft(mix, 15) + salt ^ state) & 6) == 0) {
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
     * Compresses a 64-bit array, read from the end, into a 64-bit hashed state.
     *
     * @param values Source longs.
     * @return Compressed 64-bit state.
     */
    public long compressLongs(long[] values) {
        int state = seed;
        int mix = 209238927;
        int salt = Integer.reverseBytes(state) ^ 209238927;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            // Back to front over the capped prefix, as in foldLongs.
            long v = values[count - 1 - i];
            int step = salt + (state + salt);
            mix = (mix ^ Integer.reverseBytes(mix)) + (step + state);
            // The folded element enters here as (fold | step) ^ (step & 743), plus step.
            salt = (((int) (v ^ v >>> 32) | step) ^ step & 743) + step;
            for (int round = 0; round < 3; round++) {
                // mix is multiplied by salt three times; a salt of 0 makes mix 0 for the rest of
                // this element's rounds.
                mix *= salt;
                state += state ^ mix;
            }
            for (int w = 3; w >= 0; w--) {
                // w appears only in this comparison, and both arms change state, so the arm can
                // change between passes.
                if ((state ^ w) > salt) {
                    state -= mix - state;
                } else {
                    state += (seed + mix) * 33 - ((salt | salt) ^ salt & 894);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 15) ^ state ^ salt) << 32 ^ mix & 0xFFFF_FFFFL;
    }

    /**
     * Mixes two integers and combines them with a Euclidean GCD.
     *
     * @param left First value.
     * @param right Second value.
     * @return Combined 64-bit value.
     */
    public long euclidMix(int left, int right) {
        int total = left ^ right ^ seed;
        int a = Integer.bitCount(total) ^ 209238470;
        int b = 209238470;
        int c = total + (Integer.lowestOneBit(209238470) ^ a);

        for (int s = 2; s >= 0; s--) {
            // For a positive b, shifting right by 1 or more makes it smaller, so the else arm runs
            // unless a & 31 is 0; for b of 0 or below the shift never lowers it, so the first arm
            // runs.
            if (b >> (a & 31) >= b) {
                c -= b >> (c & 31);
            } else {
                b -= c ^ s;
            }
        }

        Integer.rotateLeft(a, left & 31);
        for (int i = 0; i < 3; i++) {
            // a -= c ^ a uses the new a each pass, so the three passes are not identical.
            a -= c ^ a;
        }
        int self = a + (b * a ^ b - c);
        int d = b + (self - c ^ (seed ^ b));
        // Both operands are at least 1 and fit in a long, so the loop below ends with their gcd in
        // curr.
        long mixed = Math.abs((long) left) + (c & 255) + 1L;
        long mod = Math.abs((long) right) + (d & 255) + 1L;
        long curr = mixed;
        while (mod != 0L) {
            long rem = curr % mod;
            curr = mod;
            mod = rem;
        }
        // The int c ^ (rotateLeft(d, 19) - self) is sign-extended before the XOR with the gcd.
        return curr ^ (c ^ Integer.rotateLeft(d, 19) - self);
    }

    /**
     * Counts trimmed string keys with hash-derived output keys.
     *
     * @param values Source string values.
     * @return Count map keyed by string+hash.
     */
    public Map<String, Integer> countTrimmedKeys(String[] values) {
        // a is never reassigned, so it keeps seed's value for the whole call; the suffix varies
        // only through b.
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 209238787;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = values[i];
            int h = s == null ? 0 : s.hashCode();
            int squared = b * b;
            int c = b - (squared ^ (b + seed) * 901);
            int d = 594371081 - (c & 731 ^ (c | a));
            // h enters here, and b carries from one element to the next, so identical strings at
            // different positions can get different suffixes.
            b = d + (209238274 + (h ^ d)) - (a ^ seed);

            String key2 = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(209238787, 10) ^ a ^ b) & 31);
            // Increments an existing key's count or starts it at 1.
            out.put(key2, out.containsKey(key2) ? out.get(key2) + 1 : 1);
        }
        return out;
    }

    /**
     * Derives pairs of 64-bit hash values from a single integer input.
     *
     * @param value The original value.
     * @return List of derived pair values.
     */
    public List<Long> derivePairs(int value) {
        int total = seed ^ value;
        int a = Integer.reverseBytes(total) ^ 209239223;
        int b = 209239223;

        List<Long> out = new ArrayList<>();
        // Round count is value clamped to 0..64; idx runs from rounds - 1 down to 0, so the index
        // mixed in counts backwards.
        int rounds = Math.min(64, Math.max(0, value));
        for (int i = 0; i < rounds; i++) {
            int idx = rounds - 1 - i;
            for (int s = 0; s < 4; s++) {
                // The first arm changes total, so total << (a & 31) != 28 is tested again on each
                // pass.
                if (total << (a & 31) != 28) {
                    total -= Integer.rotateLeft(a, total & 31) - (a + a) * 609;
                } else {
                    b ^= Integer.bitCount(a) ^ a;
                }
            }
            int step = a - ((Integer.highestOneBit(b) ^ b) - (a ^ total));
            total += (total | idx) ^ total & 16;
            int next = step + (Integer.rotateLeft(total, b & 31) + (total << (step & 31)));
            b += b << (next & 31);
            a = (next ^ (seed + b) * 541) - Integer.rotateRight(b, idx & 31);

            // Upper word (rotateLeft(b, 5) + a) ^ total, lower word b unsigned.
            out.add((long) (Integer.rotateLeft(b, 5) + a ^ total) << 32 ^ b & 0xFFFF_FFFFL);
        }
        return out;
    }

    /**
     * Splits a string into chunks using a hash-based boundary strategy.
     *
     * @param text The input text.
     * @return Array of chunked substrings.
     */
    public String[] splitChunksBy(String text) {
        int total = seed;
        int a = Integer.reverse(total);
        int b = 209238533;
        int c = a ^ 209238533;

        int len = Math.min(text == null ? 0 : text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Forward reading, so the chunks rejoin into the capped prefix in order.
            char ch = text.charAt(i);
            for (int s = 0; s < 4; s++) {
                // The first arm changes c, which the test reads, so the arm can switch between
                // passes; the character enters only as the shift ch & 31.
                if (c + seed != total) {
                    c -= (c >>> (ch & 31)) - (total - seed);
                } else {
                    b += (Integer.lowestOneBit(total) ^ b) - b * b;
                }
            }

            // - binds tighter than <<, and total - (total - c) equals c in wrapping arithmetic, so
            // total becomes c << (b & 31).
            total = total - (total - c) << (b & 31);

            int step = c - (total + total);
            c = step + (seed + step) * 817;
            b -= (b | total) ^ b & 332;
            buf = buf.append(ch);
            // Only bit 1 of (rotateLeft(b, 26) ^ total ^ c) is tested, so one cleared bit closes a
            // chunk.
            if (((Integer.rotateLeft(b, 26) ^ total ^ c) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Spreads a single integer into a sequence of 64-bit hash values.
     *
     * @param value The original value.
     * @return List of mixed values.
     */
    public List<Long> spreadLongs(int value) {
        int total = seed ^ value;
        int a = Integer.reverseBytes(total) ^ 209239231;
        int b = 209239231;
        List<Long> out = new ArrayList<>();
        int rounds = Math.min(64, Math.max(0, value));
        for (int i = 0; i < rounds; i++) {
            int shift = i & 31;
            int c = a ^ (b + a) * 311 - (b << shift);
            // At i = 0 the product is 0, so the first round takes this arm whenever total is
            // non-negative.
            if (c * i <= total) {
                int swapped = c ^ (total ^ b);
                c = swapped + (swapped - seed);
            } else {
                b = total + c + seed * c;
            }
            Integer.rotateLeft(b, shift);
            // Each of the two passes sets c to 3c + (b >>> (seed & 31)), wrapping.
            for (int s = 0; s < 2; s++) c += (b >>> (seed & 31)) + (c + c);
            // Evaluates as (c + i) ^ (total * i); at i = 0 this is just c.
            b = c + i ^ total * i;
            a = c ^ ((c | i) ^ c & 284);
            // Upper word (rotateLeft(b, 17) - a) ^ total, lower word b unsigned.
            out.add((long) (Integer.rotateLeft(b, 17) - a ^ total) << 32 ^ b & 0xFFFF_FFFFL);
        }
        return out;
    }

    /**
     * Mixes an integer into a tail-heavy hash combination.
     *
     * @param value The original value.
     * @return Tail-mixed integer.
     */
    public int mixTail(int value) {
        int total = value ^ seed;
        int a = Integer.reverseBytes(total) ^ 209239237;
        int b = total - ((a | 209239237) ^ a & 479 ^ (seed ^ total));
        int c = 209239237 ^ b ^ a + a;
        int d = a ^ (b + a) * 983;
        // c is fixed inside the loop, so d drops by the same (c + c) * 873 on each of the three
        // passes, while b gains c shifted by the changing d & 31.
        for (int s = 0; s < 3; s++) {
            d -= (c + c) * 873;
            b += c >>> (d & 31);
        }
        return b ^ Integer.rotateLeft(c, 20) ^ d;
    }

    /**
     * Finds the last index where the mixed value matches a target key.
     *
     * @param values Source ints.
     * @param key Target key to match.
     * @return Last matching index or -1.
     */
    public int lastMatchIndex(int[] values, int key) {
        int total = seed ^ key;
        int a = Integer.reverseBytes(total) ^ 209238504;
        int b = 209238504;
        int count = values == null ? 0 : Math.min(values.length, 32);

        int match = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int seedVal = total - (b ^ v);
            int next = seedVal - (b << (seedVal & 31));
            b += next - a;
            int k;
            // A signed test on wrapped values, not simply b >= 0: with next = Integer.MIN_VALUE
            // and b = 1 the difference wraps to Integer.MAX_VALUE, so the else arm runs even
            // though b is positive.
            if (next - b <= next) {
                int spread = next + (b << (seed & 31) ^ a + seed);
                k = spread + ((spread | v) ^ spread & 511 ^ (a ^ b));
            } else {
                k = next - seed * b;
            }
            for (int s = 0; s < 3; s++) {
                // highestOneBit(b) ^ a equals a only when highestOneBit(b) is 0, that is when b is
                // 0; b is fixed here, so the same arm runs all three times.
                if ((Integer.highestOneBit(b) ^ a) == a) {
                    k ^= k ^ k;
                } else {
                    a = Integer.reverse(a) ^ k;
                }
            }
            total = k - ((v | b) ^ b & 150);
            // The last match wins, as in findIndex, and every element still advances the state.
            if ((Integer.rotateLeft(b, 15) - a ^ total) == key) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Computes rolling prefix sums with hash mixing on each element.
     *
     * @param values Source ints.
     * @return Array of mixed prefix sums.
     */
    public long[] prefixSums(int[] values) {
        int a = seed;
        int c = 209239320 ^ Integer.bitCount(a);
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        // sum is a running 64-bit total, and long addition wraps silently on overflow.
        long sum = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            c = (a ^ seed) - (c + seed);
            a = a & 598 ^ (a | seed);

            int scaled = (c + v) * 883;
            int b = scaled - ((scaled | v) ^ scaled & 141);
            int next = b ^ a + b;
            int delta = Integer.highestOneBit(seed) ^ next ^ c - next;
            // The low two bits of delta ^ v choose the arm; arm 1 and the default change delta
            // itself before it is added.
            switch ((delta ^ v) & 3) {
                case 0 -> a ^= delta ^ c ^ (seed + delta) * 391;
                case 1 -> delta -= (seed + a) * 937;
                case 2 -> a += c - v;
                default -> delta = c ^ Integer.lowestOneBit(a);
            }
            // Adds a packed long with delta as the unsigned low word and (rotateLeft(delta, 27) -
            // c) ^ a as the high word; out[i] is the sum after i + 1 elements, so out[0] is just
            // the first packed value.
            sum += delta & 0xFFFF_FFFFL ^ (long) (Integer.rotateLeft(delta, 27) - c ^ a) << 32;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Buckets integers into hash-adjusted slots by mod 7.
     *
     * @param values Source ints.
     * @return Bucket map keyed by slot index.
     */
    public Map<Integer, List<Integer>> bucketByMod7(int[] values) {
        int a = seed;
        int b = 209239202;
        int c = Integer.bitCount(a) ^ 209239202;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // A signed test, so any rotation with the top bit set takes the first arm, where v
            // enters c through a * v.
            if (Integer.rotateLeft(c, c & 31) <= 30) {
                int step = c & 168 ^ (seed | c) ^ (b + seed) * 743;
                c = step + (Integer.rotateRight(step, b & 31) ^ a * v);
            } else {
                c -= b << (seed & 31);
            }
            // + binds tighter than &, so h is (a + a) & 3.
            int h = a + a & 3;
            switch (h) {
                case 0 -> a ^= Integer.rotateRight(a, v & 31) - (a >>> (c & 31));
                case 1 -> b = c - c;
                default -> b -= b * a ^ a - b;
            }
            int sum = a + b;
            a -= sum + (a + seed);
            // The arithmetic shift of c by v & 31 brings the value's low bits into b.
            b = (b ^ (Integer.lowestOneBit(seed) ^ a)) + (c >> (v & 31));
            // Clearing the sign bit before % 7 keeps slots in 0..6.
            int slot = (Integer.rotateLeft(b, 3) - c ^ a) & Integer.MAX_VALUE;
            slot = slot % 7;
            List<Integer> bucket = buckets.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(slot, bucket);
            }
            // Stored as v ^ c, with c as updated for this element.
            bucket.add(v ^ c);
        }
        return buckets;
    }

    /**
     * Derives a 64-bit cascade from integer values with a chained hash state.
     *
     * @param value The original value.
     * @return List of cascaded 64-bit values.
     */
    public List<Long> cascadeLongs(int value) {
        int total = seed ^ value;
        int a = Integer.reverse(total) ^ 209238478;
        int b = 209238478;

        List<Long> out = new ArrayList<>();
        int rounds = Math.min(64, Math.max(0, value));
        for (int i = 0; i < rounds; i++) {
            // Signed test; reverse(0) is 0, so at i = 0 it asks whether total < 0.
            if ((Integer.reverse(i) ^ total) < i) {
                int step = a + ((b + a) * 9 + (a ^ i));
                a = step + Integer.rotateRight(step, total & 31);
            }
            for (int s = 0; s < 2; s++) {
                int scaled = (total + a) * 915;
                int next = scaled - (a ^ seed);
                // Two passes with total fixed; a is updated from itself each time, including the
                // wrapping square of next.
                a += next - seed - next * next;
            }
            // total ^ (a ^ total) cancels to a, so folded equals a.
            int folded = total ^ (a ^ total);
            b = (a | folded) ^ a & 523;
            // total is rebuilt from a and b rather than accumulated, while a carries across
            // rounds.
            total = folded + Integer.rotateLeft(b, folded & 31);

            // Upper word (rotateLeft(b, 12) - a) ^ total, lower word b unsigned.
            out.add((long) (Integer.rotateLeft(b, 12) - a ^ total) << 32 ^ b & 0xFFFF_FFFFL);
        }
        return out;
    }

    /**
     * Counts trimmed strings with hash-derived keys and outputs counts.
     *
     * @param values Source string values.
     * @return Count map keyed by trimmed string + hash.
     */
    public Map<String, Integer> countKeys(String[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 209238372;
        int c = 209238372;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = values[i];
            int h = s == null ? 0 : s.hashCode();

            int product = c * h;
            int d = b + (c - h ^ product);
            // Precedence gives (a * a) & 3; branch 1 matches no arm and leaves a and c unchanged.
            int branch = a * a & 3;
            if (branch == 0) {
                a -= d + a + Integer.rotateLeft(c, seed & 31);
            } else if (branch == 2) {
                c = (c + c) * 155 ^ product;
            } else if (branch == 3) {
                c -= Integer.rotateRight(c, h & 31) - (a + c);
            }
            b = Integer.reverseBytes(c) ^ a;
            // b is fixed inside this loop, so the wrapping test b * b <= b gives the same answer
            // each pass; when it holds, c is updated three times with w = 2, 1, 0.
            for (int w = 2; w >= 0; w--) {
                if (b * b <= b) {
                    c += c - seed - (Integer.reverseBytes(w) ^ b);
                }
            }
            // a becomes c shifted left by b's low five bits and sets the next element's branch.
            a = c << (b & 31);

            // The key is the trimmed text plus "0" to "1f"; null elements give an empty base.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 16) + b ^ a) & 31);
            out.put(key, out.containsKey(key) ? out.get(key) + 1 : 1);
        }
        return out;
    }

    /**
     * Digests a 64-bit array into a 64-bit folded state.
     *
     * @param values Source longs.
     * @return Folded 64-bit state.
     */
    public long digestLongs(long[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 209239207;
        int c = 209239207;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            // Unlike foldLongs, elements are read front to back.
            long v = values[i];
            int lo = (int) (v ^ v >>> 32);
            int scaled = c * seed;
            int d = scaled + (scaled - seed - Integer.rotateRight(a, scaled & 31));
            for (int s = 2; s > 0; s--) {
                // a >> s is compared with s for s = 2 and then 1; the first arm changes a, so the
                // test can switch between passes.
                if (a >> (s & 31) > s) {
                    a += c - seed - (Integer.reverse(lo) ^ d);
                } else {
                    c += (Integer.reverseBytes(c) ^ c) - (Integer.bitCount(a) ^ a);
                }
            }

            int[] shifts = new int[2];
            c -= seed * a ^ d * d;
            shifts[0] = (c + d) * 639;
            shifts[1] = a - a;
            for (int s = 0; s < 2; s++) {
                d ^= seed * c ^ d << (shifts[s] & 31);
            }
            a ^= d ^ d ^ ((a | d) ^ a & 643);
            // d - (d - lo) is lo in wrapping arithmetic, so b ends each element equal to that
            // element's fold.
            b = d - (d - lo);
        }
        // Upper word (rotateLeft(c, 7) - b) ^ a, lower word c unsigned; after at least one
        // element, b is the fold of the last one read.
        return (long) (Integer.rotateLeft(c, 7) - b ^ a) << 32 ^ c & 0xFFFF_FFFFL;
    }

    /**
     * Applies a multi-stage transform to the integer.
     *
     * @param value The original value.
     * @return Transformed integer.
     */
    public int finalizeInt(int value) {
        int total = seed ^ value;
        int salt = Integer.reverse(total) ^ 209238476;
        int spread = salt ^ salt - seed;
        int base = 209238476 ^ spread * value + (209238476 - value);
        int acc = total + (spread << (base & 31));
        for (int round = 0; round < 4; round++) {
            // spread, base and seed are fixed here, so each round adds the same offset to acc
            // before scaling; only acc changes.
            int step = acc + (spread - base + (Integer.highestOneBit(spread) ^ spread));
            acc = (step + seed) * 623 ^ spread * seed;
        }
        int tail = spread ^ base + base + (spread - seed);
        // tail - tail is 0, so result starts as base + tail.
        int result = base + tail - (tail - tail);
        int last;
        // The sum wraps, so this is not the same as acc >= 0: with tail = Integer.MAX_VALUE and
        // acc = 1 the sum becomes Integer.MIN_VALUE and the else arm runs.
        if (acc + tail >= tail) {
            last = acc ^ tail - value;
            result -= last - value;
        } else {
            last = acc + (seed * acc - (tail - result));
        }
        return Integer.rotateLeft(result, 27) ^ last ^ tail;
    }

    /**
     * Transforms each integer into a normalized hashed value.
     *
     * @param values Source ints.
     * @return Transformed ints.
     */
    public int[] transformInts(int[] values) {
        int a = seed;
        int b = 209238905;
        int c = Integer.bitCount(a) ^ 209238905;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // c absorbs the wrapping square of a before a is updated for this element.
            c ^= a * a;
            for (int round = 0; round < 2; round++) {
                // The if arm sets a to b, after which b - a is 0; the else arm changes b, so the
                // test runs again each pass.
                if (b - a == 26) {
                    a ^= a ^ b;
                } else {
                    b = b * a + (seed + c) * 261;
                }
            }
            a ^= (c ^ a) - (c + seed) * 531;
            int step = b + (seed + b) * 301;
            switch ((c ^ c) & 3) {
                case 0 -> a -= (c ^ a) + Integer.rotateRight(a, a & 31);
                case 1 -> c ^= a - v;
                case 2 -> c >>>= c & 31;
                default -> c -= c * v + (a + c);
            }
            // Evaluates as step ^ (v + step + (c >>> (c & 31))).
            int next = step ^ v + step + (c >>> (c & 31));
            b = next - ((Integer.highestOneBit(seed) ^ next) + (a ^ a));
            // Evaluates as (rotateLeft(b, 22) + c) ^ a; through a, b and c each output depends on
            // all earlier inputs.
            out[i] = Integer.rotateLeft(b, 22) + c ^ a;
        }
        return out;
    }

    /**
     * Hashes a string with a custom seed value.
     *
     * @param text Input text.
     * @param seed Custom seed integer.
     * @return Hashed seeded value.
     */
    public int hashWithSeed(String text, int seed) {
        // The parameter seed shadows the field, so this.seed is named explicitly; when the two are
        // equal, total starts at 0.
        int total = seed ^ this.seed;
        int a = Integer.bitCount(total) ^ 209238672;
        int b = 209238672;

        int len = Math.min(text == null ? 0 : text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int shift = total & 31;
            b += a >> shift ^ b * b;
            Integer.lowestOneBit(b);
            // The character enters as ch * b, so when b is 0 it has no effect on c.
            int c = ((b | total) ^ b & 784) - ch * b;
            int next = c - ((c >> (b & 31)) - total * b);
            if (next + next <= 1) {
                a = b >>> shift;
            } else {
                a = ((next | b) ^ next & 11) + (b ^ total);
            }
            int gap = total - b;
            // gap is signed, so any gap of 31 or less, negative ones included, resets a from
            // this.seed; otherwise total grows by gap, becoming 2 * total - b.
            if (gap <= 31) {
                a = this.seed + total + (a & 532 ^ (a | b));
            } else {
                total += gap;
            }
        }
        return Integer.rotateLeft(b, 8) - a ^ total;
    }

    /**
     * Hashes a key with byte-level mixing and returns a byte array.
     *
     * @param data Input bytes.
     * @param key Hash key.
     * @return Mixed byte array.
     */
    public byte[] mixBytesKey(byte[] data, int key) {
        int total = key ^ seed;
        int a = Integer.reverse(total) ^ 209238687;
        int b = 209238687;

        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = data[i];
            // The product with a makes total 0 after this step whenever a is 0.
            total = (total - (Integer.bitCount(total) ^ a) - (seed ^ b)) * a;
            int add;
            // (b + total) * 83 wraps; in the usual arm the byte enters through a * v,
            // sign-extended.
            if ((b + total) * 83 != b) {
                b ^= a * v;
                add = Integer.reverseBytes(total) ^ total;
            } else {
                add = total * total;
            }
            a += add;
            // - binds tighter than &, so t = (total - b) & 3, selecting one of four arms.
            int t = total - b & 3;
            if (t == 0) {
                a += total << (seed & 31);
            } else if (t == 1) {
                b -= total * a ^ (Integer.reverse(seed) ^ a);
            } else if (t == 2) {
                b += b - total;
            } else {
                // a - a is 0, so this adds reverseBytes(v) ^ b to a.
                a += Integer.reverseBytes(v) ^ b ^ a - a;
            }
            // Only the low 8 bits of (rotateLeft(b, 13) - a) ^ total survive the cast.
            out[i] = (byte) (Integer.rotateLeft(b, 13) - a ^ total);
        }
        return out;
    }

    /**
     * Digests a matrix of ints into a 64-bit hashed output.
     *
     * @param matrix Source int matrix.
     * @return Digested 64-bit value.
     */
    public long digestMatrix(int[][] matrix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 209239064;
        int c = 209239064;
        // Up to 16 rows and 16 columns per row; rows may differ in length, and a null row is
        // skipped without touching the state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int cIdx = 0; cIdx < cols; cIdx++) {
                // Reads each row right to left over its capped width: a 20-element row is read at
                // indices 15 down to 0.
                int value = matrix[r][cols - 1 - cIdx];
                b += (c ^ value) + (Integer.reverseBytes(a) ^ c);
                a += c >>> (b & 31);
                int d = c - (Integer.lowestOneBit(seed) ^ b);
                for (int s = 0; s < 2; s++) {
                    // The two passes make b = b * (1 + a) * (1 + a) in wrapping arithmetic.
                    b += b * a;
                }
                c = a - b - Integer.rotateRight(d, value & 31);
            }
        }
        // Upper word rotateLeft(c, 6) ^ a ^ b, lower word c unsigned; a null or empty matrix
        // returns the seed-only starting state packed this way.
        return (long) (Integer.rotateLeft(c, 6) ^ a ^ b) << 32 ^ c & 0xFFFF_FFFFL;
    }

    /**
     * Accumulates prefix longs from ints into a cumulative 64-bit array.
     *
     * @param values Source ints.
     * @return Cumulative 64-bit array.
     */
    public long[] prefixLongs(int[] values) {
        int a = seed;
        int b = 209239329;
        int c = Integer.bitCount(a) ^ 209239329;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int d = a - (b ^ v ^ ((b | b) ^ b & 938));
            // The low two bits of c ^ (c & 672) pick the arm; arm 0 changes b, and the others
            // change d.
            switch (((c | c) ^ c & 672) & 3) {
                case 0 -> {
                    int merged = c | b;
                    b += (c & 832 ^ merged) - (merged ^ b & 801);
                }
                case 1 -> d = d - b ^ (c ^ d);
                case 2 -> d ^= d ^ c;
                default -> d = d * b + (seed + b);
            }
            int shifted = c >> (d & 31);
            int scaled = (d + seed) * 795 ^ shifted;
            int next = scaled - seed * scaled;
            // Each pass updates c from next and then next from c, so the two alternate.
            for (int round = 0; round < 3; round++) {
                c ^= (Integer.bitCount(next) ^ b) + (next & 18 ^ (next | next));
                next = b - c ^ (Integer.highestOneBit(b) ^ b);
            }
            int folded = next ^ ((seed | next) ^ next & 819) - (Integer.bitCount(v) ^ c);
            a = folded * folded ^ (Integer.highestOneBit(b) ^ c);
            // acc is a running XOR, not a sum: out[i] is the XOR of all packed words up to i, so
            // if the first two words are equal, out[1] is 0.
            acc ^= (long) (Integer.rotateLeft(b, 24) - c ^ a) << 32 ^ b & 0xFFFF_FFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Builds an 11-slot histogram from the first 64 characters of a string.
     *
     * @param text Input text.
     * @return Histogram array of length 11.
     */
    public int[] histogram11(String text) {
        int b = Integer.reverse(seed) ^ 209238993;
        int c = 209238993;
        // At most 64 iterations; null or empty text leaves all 11 counts at 0.
        int len = Math.min(text == null ? 0 : text.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < len; i++) {
            text.charAt(len - 1 - i);
            int d = b + seed ^ c + c;
            b = Integer.lowestOneBit(c) ^ c;
            for (int s = 0; s < 3; s++) {
                d += Integer.reverse(b) ^ d ^ ((seed | d) ^ d & 860);
                c -= d * b + (d >> (b & 31));
            }

            // The sign bit is cleared before % 11, so the slot is 0..10.
            int slot = (d ^ Integer.rotateLeft(c, 10) + b) & Integer.MAX_VALUE;
            slot = slot % 11;
            // Each step adds 1 to 4 to one slot, so the counts total between len and 4 * len.
            hist[slot] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Splits input text into pseudo-tokens based on hash state.
     *
     * @param text Input text.
     * @return List of token strings.
     */
    public List<String> splitTokens(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 209238745;
        int c = 209238745;

        int len = Math.min(text == null ? 0 : text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int step;
            // b * a < b is a wrapping signed test; the else arm sets step to -a, since a - (a + a)
            // is -a.
            if (b * a < b) {
                int folded = a ^ (b ^ a);
                step = folded + (folded + c ^ b >>> (seed & 31));
            } else {
                step = a - (a + a);
            }
            a = step ^ (b + step) * 477;
            int next = b - (a ^ b ^ Integer.rotateRight(c, seed & 31));
            b = next ^ (next + seed) * 343 + ((a | seed) ^ a & 86);
            c += Integer.rotateRight(b, seed & 31);
            for (int s = 0; s < 2; s++) {
                b ^= (a ^ a) + (c << (a & 31));
            }
            buf = buf.append(ch);
            // Bits 1 and 2 of ((rotateLeft(c, 31) + b) ^ a) decide the boundary, on the reversed
            // prefix as in splitChunks.
            if (((Integer.rotateLeft(c, 31) + b ^ a) & 6) == 0) {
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
     * Transforms ints and sorts the results with a selection sort.
     *
     * @param values Source ints.
     * @param descending Whether to sort in descending order.
     * @return Sorted transformed ints.
     */
    public int[] sortIntsOrder(int[] values, boolean descending) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 209238813;
        int c = 209238813;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int d = b - ((b | b) ^ b & 410);
            c -= c ^ c;
            // d << (v & 31) is compared signed, so a shift that carries a 1 into the sign bit
            // makes it negative and takes the else arm.
            if (d << (v & 31) > 23) {
                a ^= ((d | v) ^ d & 604) + (Integer.lowestOneBit(a) ^ a);
                c = a + a + (d ^ d);
            } else {
                d -= (d + seed) * 943 - (seed + d) * 153;
            }
            // lowestOneBit isolates the lowest set bit, e.g. 12 gives 4 and 0 gives 0.
            b = (d ^ Integer.lowestOneBit(v)) + (v ^ c);
            for (int s = 0; s < 4; s++) {
                a -= (b + a) * 71;
                c -= Integer.rotateRight(a, seed & 31) ^ Integer.rotateRight(b, c & 31);
            }
            out[i] = Integer.rotateLeft(c, 8) ^ a ^ b;
        }
        // Selection sort: position i takes the smallest remaining value (largest when descending),
        // found with a strict comparison so the earliest of equal values wins, and the swap does
        // nothing when best stays i. [4, 1, 3] ascending becomes [1, 4, 3], then [1, 3, 4].
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Builds an 11-slot histogram over the first 64 characters.
     *
     * @param text Input text.
     * @return Histogram array of length 11.
     */
    public int[] histogramChars(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 209238559;
        int c = 209238559;

        int len = Math.min(text == null ? 0 : text.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int d = c - (b + ch);
            for (int s = 0; s < 3; s++) {
                // b is fixed here, so each pass XORs a with a >> (b & 31) and then sets d to seed
                // + a.
                a ^= a >> (b & 31);
                d = seed + a;
            }
            c = (d | b) ^ b & 293 ^ a >> (b & 31);
            // The character enters through the rotation distance ch & 31 applied to a.
            b ^= Integer.rotateRight(a, ch & 31);
            // The sign bit is cleared before % 11, giving slots 0..10; each character adds 1 to 4
            // to its slot.
            int slot = ((Integer.rotateLeft(c, 29) + b ^ a) & Integer.MAX_VALUE) % 11;
            hist[slot] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Mixes a value with the output of another hasher instance.
     *
     * @param value The original value.
     * @return Mixed integer.
     */
    public int mixWithExternal(int value) {
        // A new MixHasher8 is built on every call, and value reaches the mixing below only through
        // mixValue's return, so two values with equal mixValue results give the same output.
        MixHasher8 other = new MixHasher8();
        int otherMix = other.mixValue(value);
        int total = seed ^ otherMix;
        int a = Integer.reverse(total) ^ 209239278;
        int b = 209239278;
        for (int s = 3; s >= 0; s--) {
            // s runs from 3 to 0; the first arm changes a, so a - s > s is tested afresh each
            // pass, and the second arm changes b.
            if (a - s > s) {
                a -= seed ^ total;
            } else {
                b -= ((seed | a) ^ a & 266) + Integer.rotateLeft(b, total & 31);
            }
        }
        int c = a - Integer.rotateLeft(b, otherMix & 31) + (total + otherMix);
        int d = total ^ ((seed | total) ^ total & 462) + total * b;
        // Evaluates as rotateLeft(b, 26) ^ d ^ (c - (otherMix + c) * 977).
        return Integer.rotateLeft(b, 26) ^ d ^ c - (otherMix + c) * 977;
    }

    /**
     * Hashes a map of keys into hex-keyed output entries using LinkedHashMap.
     *
     * @param input Map of key values.
     * @param prefix Prefix to apply to each key.
     * @return New map with transformed keys.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        // a is never reassigned, so it stays equal to seed; b and c carry the per-entry state.
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 209239262;
        int c = 209239262;
        Map<String, String> out = new LinkedHashMap<>();
        // Null input returns an empty map; a null prefix becomes the empty string.
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // Null keys become "null", and values also pass through String.valueOf before the put.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int d = Integer.rotateLeft(b, a & 31);
            // d & 3 sets the starting acc: 0 gives c + a, 1 gives c + seed * b, and 2 or 3 give a
            // - b.
            int acc = switch (d & 3) {
                case 0 -> c + a;
                case 1 -> c + seed * b;
                default -> a - b;
            };
            int masked = (seed | b) ^ b & 537;
            b = b - (Integer.rotateRight(a, h & 31) ^ masked) ^ (a ^ acc);
            for (int i = 0; i < 3; i++) {
                // The else arm changes acc, which the test reads, so the outcome can switch
                // between passes.
                if (a >>> (seed & 31) < acc) {
                    b = (acc | a) ^ acc & 492 ^ a + acc;
                } else {
                    acc = b - seed + (b - b);
                }
            }
            c = acc - a * b;
            // The suffix is unsigned hex of (rotateLeft(c, 7) - b) ^ a; as in hashKeys, a
            // colliding outKey makes the later entry replace the earlier one.
            String outKey = pre + key + Integer.toHexString(Integer.rotateLeft(c, 7) - b ^ a);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds a 64-bit list by deriving and combining ints.
     *
     * @param value The original value.
     * @return List of derived 64-bit values.
     */
    public List<Long> cascadeLongList(int value) {
        int total = seed ^ value;
        int a = Integer.bitCount(total) ^ 209239162;
        int b = 209239162;
        List<Long> out = new ArrayList<>();
        int rounds = Math.min(64, Math.max(0, value));
        for (int i = 0; i < rounds; i++) {
            Integer.reverseBytes(a);
            for (int s = 0; s < 2; s++) {
                // total += total << k is total * (1 + 2^k) in wrapping arithmetic, applied twice
                // with the same b.
                total += total << (b & 31);
            }
            // a is never reassigned in this method, so b is XORed with the same rotation of a
            // every round.
            b ^= Integer.rotateLeft(a, seed & 31);
            for (int s = 1; s >= 0; s--) {
                int shift = s & 31;
                if (Integer.rotateRight(a, shift) <= a) {
                    total -= a - a;
                } else {
                    total ^= b * b + Integer.rotateRight(total, shift);
                }
            }
            // Rebuilds total from a, itself, the round index and b; the arithmetic shift by i & 31
            // also brings the index in.
            total = a + a - (total - ((total >> (i & 31)) + (b + b)) - i);
            // Upper word (rotateLeft(b, 23) - a) ^ total, lower word b unsigned.
            out.add((long) (Integer.rotateLeft(b, 23) - a ^ total) << 32 ^ b & 0xFFFF_FFFFL);
        }
        return out;
    }

    /**
     * Builds a 14-slot histogram from the first 64 characters of a string, read in reverse.
     *
     * @param text Input text.
     * @return Histogram array of length 14.
     */
    public int[] histogram14(String text) {
        int state = seed;
        int mix = 209239096;
        int salt = Integer.bitCount(state) ^ 209239096;
        int len = Math.min(text == null ? 0 : text.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            // salt + state == 19 is an exact test on the wrapped sum; the other arm only advances
            // mix.
            if (salt + state == 19) {
                salt = salt * state - (Integer.bitCount(ch) ^ state);
                state ^= Integer.rotateRight(salt, ch & 31);
            } else {
                mix = mix + salt + (seed + mix);
            }
            Integer.bitCount(mix);
            for (int s = 0; s < 2; s++) {
                // salt -= (salt + salt) * 877 multiplies salt by -1753 each pass, wrapping.
                salt -= (salt + salt) * 877;
            }
            int step = state + (Integer.bitCount(mix) ^ mix);
            int next = Integer.rotateLeft(mix, step & 31) + (Integer.lowestOneBit(seed) ^ step);
            salt ^= (step + next) * 361 + (next - ch);
            state = step + Integer.rotateLeft(salt, seed & 31);
            mix = next - ((Integer.reverseBytes(ch) ^ salt) + (state ^ salt));
            // The sign bit is cleared before % 14, so the slot is 0..13; salt's low two bits then
            // add 1 to 4.
            int slot = ((Integer.rotateLeft(mix, 30) - salt ^ state) & Integer.MAX_VALUE) % 14;
            hist[slot] += (salt & 3) + 1;
        }
        return hist;
    }

    /**
     * Transforms ints and sorts the results with a selection sort.
     *
     * @param values Source ints.
     * @param descending Whether to sort in descending order.
     * @return Sorted transformed ints.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int state = seed;
        int mix = 209239091;
        int salt = Integer.bitCount(state) ^ 209239091;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Signed test of mix ^ v against state; v enters mix only through the first arm.
            if ((mix ^ v) > state) {
                mix = (mix ^ ((mix + state) * 631 ^ mix - salt)) + (v + state ^ (state ^ state));
            } else {
                mix -= state + salt;
            }
            int step = salt + (((seed | salt) ^ salt & 408) - (Integer.reverseBytes(state) ^ state));
            int rotated = Integer.rotateRight(mix, mix & 31);
            state += rotated - (mix + seed) * 749;
            salt = step ^ seed * mix;
            out[i] = Integer.rotateLeft(mix, 13) - salt ^ state;
        }
        // The same selection sort as sortIntsOrder, run over the mixed values rather than the
        // inputs.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Finds the last index whose mixed value matches a target key.
     *
     * @param values Source ints.
     * @param key Target key to match.
     * @return Last matching index or -1.
     */
    public int locateIndex(int[] values, int key) {
        int total = seed ^ key;
        int mix = 209239198;
        int salt = Integer.bitCount(total) ^ 209239198;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int swapped = Integer.reverseBytes(v) ^ total;
            // salt ^= swapped ^ (salt ^ seed) cancels the old salt, leaving swapped ^ seed.
            salt ^= swapped ^ (salt ^ seed);
            // total ^ (total ^ X) is X, so step is mix ^ (seed + total).
            int step = total ^ (total ^ mix ^ seed + total);
            int spread = step & 20 ^ (step | salt);
            int next = mix ^ salt + mix;
            // Rotating next by v & 31 ties the arm choice to the current value.
            if (Integer.rotateRight(next, v & 31) <= salt) {
                next += (salt + salt) * 361;
                spread += ((next | spread) ^ next & 609) + (Integer.highestOneBit(seed) ^ salt);
            } else {
                salt += seed ^ salt;
            }
            mix = next - Integer.rotateRight(salt, spread & 31);
            total = spread + v * mix;
            // The last match wins; every element up to the 32nd advances the state.
            if ((Integer.rotateLeft(mix, 23) ^ total ^ salt) == key) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Mixes two integers and combines them with a Euclidean GCD.
     *
     * @param left First value.
     * @param right Second value.
     * @return Combined 64-bit value.
     */
    public long gcdCombine(int left, int right) {
        int total = left ^ right ^ seed;
        int salt = Integer.reverse(total) ^ 209238484;
        // highestOneBit keeps left's top set bit; for any negative left it is Integer.MIN_VALUE.
        int base = 209238484 - (salt - total + (Integer.highestOneBit(left) ^ salt));
        int spread = salt ^ seed * base;
        int acc = spread - (total ^ spread ^ (Integer.reverseBytes(spread) ^ spread));
        int shifted = acc - seed;
        int tail = (seed + shifted) * 449 ^ shifted;
        int shift = base & 31;
        // When shift is nonzero, base >>> shift is non-negative, so a negative left takes the else
        // arm.
        if (base >>> shift <= left) {
            int folded = base ^ base + acc;
            base = folded + Integer.rotateLeft(folded, folded & 31);
        } else {
            acc ^= (Integer.reverseBytes(acc) ^ tail) - Integer.rotateLeft(base, shift);
        }
        // Both operands are at least 1; the low bytes of tail and base add 0..255 each.
        long mixed = Math.abs((long) left) + (tail & 255) + 1L;
        long mod = Math.abs((long) right) + (base & 255) + 1L;
        long curr = mixed;
        // Euclid's loop as in gcdMix, leaving the gcd in curr.
        while (mod != 0L) {
            long rem = curr % mod;
            curr = mod;
            mod = rem;
        }
        // The int tail ^ (rotateLeft(base, 2) - acc) is sign-extended before the XOR.
        return curr ^ (tail ^ Integer.rotateLeft(base, 2) - acc);
    }

    /**
     * Scales each double by a hash-derived factor normalized by the hash state.
     *
     * @param values Source doubles.
     * @return Normalized doubles.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        int mix = 209238487;
        int salt = Integer.reverse(state) ^ 209238487;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Low 32 bits of the double's bit pattern; only bits & 31 is used, as the shift
            // applied to step.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = state + ((mix >> (seed & 31)) + ((mix | mix) ^ mix & 382))
                    - (salt << (seed & 31) ^ mix * mix);
            int shift = bits & 31;
            Integer.reverseBytes(salt);
            for (int round = 0; round < 4; round++) {
                step = (step + seed) * 133;
            }
            for (int w = 1; w >= 0; w--) {
                // Evaluates ((salt | w) ^ (salt & 713)) >= salt for w = 1 and then 0; salt is
                // fixed here, while step changes differently in each arm.
                if (((salt | w) ^ salt & 713) >= salt) {
                    step ^= step >>> (salt & 31);
                } else {
                    step -= mix + mix - (mix + salt);
                }
            }
            state = step ^ (step >> shift) - (Integer.bitCount(salt) ^ step);
            // With seed & 31 = 16 and mix = 65536, mix >> 16 is 1, so mix becomes 65535.
            mix -= mix >> (seed & 31);
            // The multiplier is 1..128 over |salt| + 1, so sign, zero, NaN and infinity carry
            // through as in scaleDoubles.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 24) + salt ^ state) & 127) + 1.0)
                    / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }
}
