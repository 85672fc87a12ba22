/*
 * Provides deterministic mixing routines that turn ints, longs, doubles, strings, arrays, int
 * matrices and string maps into scrambled ints and longs, printable strings, token lists, bucket
 * maps, histograms, scaled doubles or match indices. Every method reads the seed field, starts its
 * other working values from fixed constants, keeps all running state in locals and advances that
 * state once per input element or character. Inputs are capped at 32 array elements, 64
 * characters, 64 sequence entries or 16 by 16 matrix cells, and a null input is treated as empty.
 * No method writes any field, so calls can come in any order and repeat their results for the same
 * arguments while seed is unchanged. One method first passes its argument through a HashMixer12.
 */
package app.hash57;

import app.hash105.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Independent int/long/String hash mixer.
 */
public final class HashMixer6 {

    /**
     * Read by every method as a starting point of its mix; no method assigns it, so changing it
     * changes all later results, and results repeat exactly for a fixed seed.
     */
    public int seed = 969292;
    public final long salt;

    /**
     * Assigns the final salt exactly once; seed already holds its initializer value when this body
     * runs.
     */
    public HashMixer6() {
        salt = 717378708L;
    }

    /**
     * Produces one output int per element of the first 32 inputs, and a null array yields an empty
     * result. acc and s carry from element to element, so out[i] depends on every earlier element
     * as well as on input[i] and seed.
     */
    public int[] mixIntArray(int[] input) {
        int s = seed;
        Integer.reverse(s);
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];

        int acc = 717378959;
        for (int i = 0; i < length; i++) {
            int v = input[i];
            int step = acc + s;
            int z = s + (((acc | s) ^ acc & 0x29d) + (step - acc));
            int y = z + (Integer.reverseBytes(z) ^ acc);
            Integer.lowestOneBit(y);
            for (int k = 0; k < 3; k++) {
                acc += ((acc | y) ^ acc & 0x3bf) + (step - acc);
            }

            // sh is the low five bits of step, a shift in 0..31; the two low bits of y rotated by
            // sh pick one of four updates, e.g. a value of 2 adjusts y instead of acc.
            int sh = step & 0x1f;
            int branch = 3 & Integer.rotateRight(y, sh);
            switch (branch) {
                case 0 -> acc = (acc ^ Integer.lowestOneBit(step)) - (Integer.reverseBytes(v) ^ y);
                case 1 -> acc += step - acc;
                case 2 -> y += Integer.reverseBytes(seed) ^ step ^ (seed + step) * 765;
                default -> y -= y * y - (step ^ step);
            }

            // Precedence groups this as (acc >> (v & 31)) ^ (acc - y); only the low five bits of v
            // set the shift, so v = 33 shifts by 1.
            acc += acc >> (v & 0x1f) ^ acc - y;
            s = y - ((acc << sh) + (acc + y) * 67);
            // s was just recomputed from y and acc, and the next element starts from it, which is
            // what chains the outputs.
            out[i] = Integer.rotateLeft(acc, 31) ^ s ^ step;
        }
        return out;
    }

    /**
     * Scatters up to 64 characters over three buckets and returns accumulated weights rather than
     * plain counts; a null or empty string gives {0, 0, 0}.
     */
    public int[] countCharBuckets(String input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int y = 717379068;
        int t = bitCount ^ 0x2ac255fc;

        String text = (input == null) ? "" : input;
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[3];

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int p = 1;
            // With p starting at 1, the test p-- > 0 passes once, so this body runs exactly once
            // per character.
            while (p-- > 0) {
                if (Integer.rotateLeft(s, seed & 0x1f) <= t) {
                    s -= Integer.rotateRight(t, s & 0x1f) - (Integer.highestOneBit(s) ^ s);
                } else {
                    t ^= (Integer.bitCount(t) ^ s) - (s + t);
                }
            }

            if ((Integer.bitCount(ch) ^ s) < ch) {
                y ^= y ^ t ^ y * y;
                t -= (s | t) ^ s & 0x203;
            } else {
                y += s - y;
            }

            int z = s ^ ch + t - ((seed | y) ^ y & 0x145);
            int w = z + z * y;
            s = w - (w ^ t) + ((y << (t & 0x1f)) + (t << (y & 0x1f)));

            // Clearing the sign bit before % 3 keeps the index in 0..2 even for a negative mix.
            // Each character adds (t & 3) + 1, i.e. 1 to 4, so the bucket total lies between the
            // character count and four times it; t ending in binary 10 adds 3.
            buckets[((Integer.rotateLeft(y, 29) + t ^ s) & 0x7fffffff) % 3] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters, in their original order, into consecutive pieces whose
     * boundaries come from the running mix; joining the returned pieces gives back that prefix
     * unchanged.
     */
    public String[] splitByHashMask(String input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int y = 717378993;
        int t = bitCount ^ 0x2ac255b1;

        String text = (input == null) ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int z = t ^ (Integer.reverse(seed) ^ y);
            // s * z < y uses wrapped int multiplication; it chooses between folding the character
            // into z and y or only re-keying s with seed.
            if (s * z < y) {
                z ^= seed * s + ((y | ch) ^ y & 0xf);
                y += (Integer.reverse(s) ^ y) + (Integer.reverse(seed) ^ z);
            } else {
                s ^= seed;
            }
            s = ((s | s) ^ s & 0x330) - ((s | y) ^ y & 0x345);
            t = z ^ (s + y) * 687;
            y = y >>> (seed & 0x1f) ^ seed;

            current.append(ch);
            // A piece ends after the current character when bits 0 and 2 of the mix are both
            // clear, so no piece is empty; a mix ending in binary 1010 cuts, one ending in 0001
            // does not.
            if (((Integer.rotateLeft(y, 9) + t ^ s) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Adds the unfinished tail; the length check keeps an empty trailing piece out, and empty
        // input gives an empty array.
        if (current.length() > 0) parts.add(current.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Walks the first 64 characters backwards and emits one printable character per input
     * character, so the result is as long as the capped input.
     */
    public String scrambleReverseString(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int y = 717379678;
        int t = reverse ^ 0x2ac2585e;

        String text = (input == null) ? "" : input;
        int length = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < length; i++) {
            // With length 5 the loop reads indexes 4, 3, 2, 1, 0; for a string longer than 64 it
            // reverses the first 64 characters, not the last 64.
            char ch = text.charAt(length - 1 - i);
            int z = t - (y + t);
            y ^= y ^ z;
            int p = 2;
            // The do-while runs twice, with p = 2 then p = 1, so z is compared against y at two
            // multiples.
            do {
                if (z * p != y) {
                    z -= s >>> (ch & 0x1f);
                } else {
                    s -= Integer.bitCount(s) ^ y;
                }
            } while (--p > 0);

            s += Integer.rotateLeft(z, seed & 0x1f);
            if (Integer.rotateRight(y, s & 0x1f) > ch) {
                y -= y * ch - (s + y);
                z = s + y - (y - s);
            } else {
                s += s + y - (s ^ z);
            }

            t = z ^ ch * z;
            // Masking to six bits then adding 32 keeps every output in ASCII 32 to 95, space
            // through underscore; a masked value of 33 becomes 'A'.
            out.append((char) (((Integer.rotateLeft(y, 10) ^ s ^ t) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns min(64, max(0, value)) entries, so value -3 gives an empty list and value 100 gives
     * 64. value also enters the starting state through seed ^ value, not only the length.
     */
    public List<Long> buildLongSequence(int value) {
        int s = seed ^ value;
        int bitCount = Integer.bitCount(s);
        int y = 717378936;
        int t = bitCount ^ 0x2ac25578;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, value));
        for (int i = 0; i < n; i++) {
            // (y + i) * 553 < y relies on wrapped multiplication to pick between re-deriving y
            // from s and folding y into s.
            if ((y + i) * 553 < y) {
                int z = s - t ^ ((seed | s) ^ s & 0x21c);
                y = s + z - (t - z);
            } else {
                s ^= y - y + (y + s);
            }

            int z = t ^ (t ^ i);
            t = z + ((Integer.reverseBytes(i) ^ z) + (Integer.highestOneBit(i) ^ z));
            s += (Integer.reverse(t) ^ y) + (y + y);

            // Packs two ints into one long, the mix in the high 32 bits and y in the low 32;
            // masking y with 0xffffffffL stops a negative y from sign-extending over the high
            // half, so y = -1 contributes 0x00000000ffffffff.
            out.add((long) (Integer.rotateLeft(y, 31) + t ^ s) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int; y and s carry across elements, so each
     * output depends on its position and on every earlier element.
     */
    public int[] transformIntsA(int[] input) {
        int s = seed;
        int y = 0x2ac257b8 ^ Integer.reverse(s);

        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = input[i];
            int z = (y + v) * 725;
            y += z * z;
            // Each pass overwrites y from s, z and the previous y, so the four passes iterate one
            // step rather than summing.
            for (int k = 0; k < 4; k++) {
                y = (s >> (z & 0x1f)) - (y + z) * 367;
            }

            // z * y != y fails only when the product wraps back to y, for example when z is 1 or y
            // is 0; then y is reset from s and the input.
            if (z * y != y) {
                int w = Integer.lowestOneBit(s) ^ z ^ z;
                z = (y + y) * 11 + (y + w) * 685 + w;
            } else {
                y = s - v;
            }

            s += seed + y;
            out[i] = Integer.rotateLeft(z, 7) ^ s ^ y;
        }
        return out;
    }

    /**
     * Groups the first 32 ints, read last to first, into buckets keyed 0..13. The map keeps
     * buckets in first-hit order and omits empty ones, and each stored value is v ^ t, not the
     * element itself.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket14(int[] input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int y = 717379181;
        int t = bitCount ^ 0x2ac2566d;

        int length = (input == null) ? 0 : Math.min(input.length, 32);

        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            // With length 3 the elements are visited as input[2], input[1], input[0].
            int v = input[length - 1 - i];
            int z = s + (s + t) * 821;
            for (int k = 0; k < 2; k++) {
                y += Integer.bitCount(y) ^ z ^ t * t;
            }

            t = Integer.reverseBytes(t ^ y * y - (y ^ z)) ^ z;
            s = z + (Integer.reverse(z) ^ t ^ z + t);

            int mode = y + t & 3;
            switch (mode) {
                case 0 -> s += (t | s) ^ t & 0x10f;
                case 1 -> y ^= Integer.highestOneBit(v) ^ y;
                case 2 -> y ^= s ^ v;
                default -> s = s + seed - (Integer.lowestOneBit(t) ^ y);
            }

            // Clearing the sign bit before % 14 keeps the key non-negative; a masked mix of 30
            // lands in bucket 2.
            int bucket = ((Integer.rotateLeft(y, 22) + t ^ s) & 0x7fffffff) % 14;

            // Creates a bucket's list on first use so later elements with the same key append to
            // it.
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                groups.put(bucket, bucketList);
            }
            bucketList.add(v ^ t);
        }
        return groups;
    }

    /**
     * Encodes the first 64 characters, last to first, as the same number of characters in ASCII 32
     * to 95; s, y and t carry between characters, so each output char depends on all characters
     * read so far.
     */
    public String encodeStringA(String input) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int y = 717378791;
        int t = reverseBytes ^ 0x2ac254e7;

        String text = (input == null) ? "" : input;
        int length = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < length; i++) {
            // A fresh four-slot array per character holds values from ch, z, s and y that are
            // folded into y in fixed order; only y, s and t carry anything to the next character.
            int[] parts = new int[4];
            char ch = text.charAt(length - 1 - i);

            int z = t - ((Integer.highestOneBit(y) ^ y) - (y + y) * 57);
            parts[0] = ch * z;
            parts[1] = z + s;
            parts[2] = (s | y) ^ s & 0x36e;
            parts[3] = z >>> (seed & 0x1f);

            for (int k = 0; k < 4; k++) {
                y ^= (parts[k] ^ s) - y * y;
            }

            int shift = s & 0x1f;
            t = z + (Integer.rotateLeft(z, shift) - seed * z);
            // Inside the loop q takes 3, 2, 1, 0, so the four passes test s - y against a
            // different threshold each time.
            int q = 4;
            while (q-- > 0) {
                if (s - y < q) {
                    t ^= Integer.rotateRight(s, shift) + (Integer.reverseBytes(seed) ^ y);
                } else {
                    t -= s * t ^ t + q;
                }
            }

            s += t * t;
            out.append((char) (((Integer.rotateLeft(y, 26) ^ s ^ t) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces one printable character per input character from the first 64, read in reverse; the
     * branch depends on the character, so the same character can encode differently according to
     * what follows it in the text.
     */
    public String reshuffleString(String input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int y = 717379475;
        int t = bitCount ^ 0x2ac25793;

        String text = (input == null) ? "" : input;
        int length = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            int z;
            // Groups as (y | ch) ^ (y & 0x1ac); one branch folds seed into z and t, the other
            // mixes the character into z.
            if (((y | ch) ^ y & 0x1ac) >= y) {
                z = y - s * seed;
                t -= seed ^ s;
            } else {
                z = y ^ t - ch - (Integer.lowestOneBit(seed) ^ t);
            }

            int w = s - (s ^ s ^ Integer.rotateRight(z, seed & 0x1f));
            s = w - (w + z) * 667;
            int u = t + Integer.rotateRight(t, t & 0x1f);
            y = z - (z + z);
            t = u ^ (ch ^ s);

            // Six-bit mask plus 32, so each output char is between ' ' and '_'.
            out.append((char) (((Integer.rotateLeft(y, 18) - t ^ s) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters into tokens but reads them last to first, so each token holds
     * its characters reversed and the list runs from the end of the text toward the start;
     * concatenating the tokens gives the reversed prefix.
     */
    public List<String> tokenizeWords(String input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int y = 717379701;
        int t = bitCount ^ 0x2ac25875;

        String text = (input == null) ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            t ^= (t << (s & 0x1f)) - (t + t) * 967;
            y = y * seed ^ (seed + s) * 123;
            int z = s - (s - t - (y + y));
            s = z - ((Integer.reverseBytes(ch) ^ t) + (y >>> (z & 0x1f)));
            Integer.reverse(s);

            for (int k = 0; k < 4; k++) {
                y -= t ^ s;
            }
            // A new counter k, since the for-loop's k is out of scope here; the do-while runs
            // twice.
            int k = 2;
            do {
                t ^= (y >> (ch & 0x1f)) + y * ch;
                y -= Integer.rotateRight(y, seed & 0x1f) + (s + t) * 553;
            } while (--k > 0);

            word.append(ch);
            // A token closes after the current character when the mix's two low bits are zero, so
            // no token is empty.
            if (((Integer.rotateLeft(y, 8) - t ^ s) & 3) == 0) {
                words.add(word.toString());
                word = new StringBuilder();
            }
        }

        // Keeps the unfinished last token; a null or empty input gives an empty list.
        if (word.length() > 0) {
            words.add(word.toString());
        }
        return words;
    }

    /**
     * Splits the first 64 characters, in original order, into pieces returned as an array; only t,
     * y and per-character values carry between steps, and seed enters through its bit count and
     * the else branch below.
     */
    public String[] splitByMaskOne(String input) {
        int bitCount = Integer.bitCount(seed);
        int y = 717379045;
        int t = bitCount ^ 0x2ac255e5;

        String text = (input == null) ? "" : input;
        int length = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int z = t ^ ch;
            // z ^ (z ^ ch) cancels back to ch, so w is the character value; a then mixes it with y
            // and t.
            int w = z ^ (z ^ ch);
            int a = w ^ (Integer.bitCount(y) ^ y) - (t + w) * 83;

            int k = 3;
            do {
                // The do-while runs with k = 3, 2, 1, shifting t left by those amounts; when the
                // shifted t exceeds a, y keeps its value because a ^ a is 0.
                if (t << (k & 0x1f) > a) {
                    y += a ^ a;
                } else {
                    y = y * a - (seed + t) * 951;
                }
            } while (--k > 0);

            current.append(ch);
            // Cuts when the mix is even, i.e. its lowest bit is clear.
            if (((Integer.rotateLeft(y, 8) + t ^ a) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Produces one output int per position of the first 32 ints, carrying acc from one position to
     * the next; a null input yields an empty array.
     */
    public int[] mixIntArrayOffset(int[] input) {
        Integer.bitCount(seed);
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        int acc = 717379264;
        for (int i = 0; i < length; i++) {
            int v = input[i];
            // shift is acc's low five bits, 0..31, and the arithmetic shift keeps z negative when
            // acc is negative.
            int shift = acc & 0x1f;
            int z = acc >> shift;
            int t = (z << (seed & 0x1f)) + (acc + acc);
            int v0 = Integer.rotateRight(z, shift) - (t - seed) ^ z;
            acc ^= t + v0;
            int k = 2;
            while (k-- > 0) {
                // t ^ t is zero, so this branch runs only while acc is negative; otherwise acc
                // absorbs the lowest set bit of v0 xor t.
                if ((t ^ t) > acc) {
                    v0 = t - t;
                } else {
                    acc += Integer.lowestOneBit(v0) ^ t;
                }
            }
            // Precedence groups this as v0 ^ (rotateLeft(acc, 4) + t).
            out[i] = v0 ^ Integer.rotateLeft(acc, 4) + t;
        }
        return out;
    }

    /**
     * Builds two positive longs from a and b, runs Euclid's algorithm on them and XORs the
     * greatest common divisor with an int mix of the intermediate values.
     */
    public long gcdMixLong(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int r = 717379598;
        int t = bitCount ^ 0x2ac2580e;
        int s = seed;
        int u = mixed * s;
        int w = t + (Integer.reverse(s) ^ t);
        // Addition binds before &, so mode is (717379598 + u) & 3, a value 0..3; 2 and 3 both take
        // the default branch.
        int mode = 717379598 + u & 3;
        switch (mode) {
            case 0 -> r = 0x2ac2580e ^ (0x2ac2580e ^ w) - (717379598 - w);
            case 1 -> r = 717379598 + (717379598 << (seed & 0x1f) ^ (Integer.lowestOneBit(a) ^ 0x2ac2580e));
            default -> u += ((u | a) ^ u & 0xbd) + (717379598 - w);
        }

        int shifted = w >> (u & 0x1f);
        int z = u ^ Integer.bitCount(seed) ^ shifted;
        int q = z ^ (w + seed) * 95;
        int rot;
        if ((r ^ seed) <= q) {
            rot = Integer.rotateLeft(w, a & 0x1f);
            q ^= rot + a;
        } else {
            rot = w - (w >>> (seed & 0x1f));
        }

        // Widening to long before Math.abs keeps a = Integer.MIN_VALUE positive as 2147483648, and
        // adding (q & 0xff) + 1 makes x at least 1, so neither gcd operand starts at zero.
        long x = Math.abs((long) a) + (q & 0xff) + 1L;
        long y = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's loop: x = 12, y = 18 steps to (18, 12), (12, 6), (6, 0) and leaves x = 6.
        while (y != 0) {
            long temp = y;
            y = x % y;
            x = temp;
        }
        // The right operand is an int, sign-extended to long before the XOR, so a negative mix
        // also flips the gcd's upper 32 bits.
        return x ^ (q ^ Integer.rotateLeft(r, 31) ^ rot);
    }

    /**
     * Hashes up to the first 64 characters in order, starting from value ^ seed; a null or empty
     * text skips the loop and returns a combination of the starting values.
     */
    public int hashStringSeeded(String text, int value) {
        int a = value ^ seed;
        int bitCount = Integer.bitCount(a);
        int acc = 717378753;
        int t = bitCount ^ 0x2ac254c1;

        String input = (text == null) ? "" : text;
        int length = Math.min(input.length(), 64);

        for (int i = 0; i < length; i++) {
            char c = input.charAt(i);
            int[] parts = new int[3];
            // Precedence groups this as ((acc + seed) * 153) ^ (t + t).
            acc = (acc + seed) * 153 ^ t + t;
            parts[0] = a * acc;
            parts[1] = a + t;
            parts[2] = Integer.rotateLeft(acc, t & 0x1f);

            // Each step works out to a = 2a - parts[k] - acc + seed, so after three steps
            // parts[0], parts[1] and parts[2] count with weights 4, 2 and 1 and their order
            // matters.
            for (int k = 0; k < 3; k++) {
                a -= parts[k] + acc - (seed + a);
            }

            int z = t ^ Integer.rotateRight(acc, seed & 0x1f);
            a = (a + acc) * 407;
            // The character enters only here, through t, which feeds the next iteration's acc and
            // the final result.
            t = z * seed + (c + acc) * 981;
        }
        return Integer.rotateLeft(acc, 21) + t ^ a;
    }

    /**
     * Scans up to 32 values, derives a check value per position from the running state and v, and
     * returns the last index whose check value equals target, or -1 when none does or values is
     * null.
     */
    public int findLastMatchIndex(int[] values, int target) {
        int a = seed ^ target;
        int reverseBytes = Integer.reverseBytes(a);
        int acc = 717379423;
        int t = reverseBytes ^ 0x2ac2575f;

        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int z = t ^ t - seed;
            int w = z + (v + z) * 561;
            int k = 1;
            // k starts at 1, so this body runs exactly once.
            while (k-- > 0) {
                w += (Integer.reverse(w) ^ acc) + (seed + acc);
                acc += (w + w) * 197 ^ (Integer.reverseBytes(acc) ^ a);
            }

            t = w ^ (Integer.highestOneBit(seed) ^ acc);
            acc ^= a * t;
            a = a - (Integer.rotateRight(t, acc & 0x1f) + t * t) + acc - (acc + acc) * 303;

            // best is overwritten on every hit, so the highest matching index wins.
            if ((Integer.rotateLeft(acc, 5) ^ a ^ t) == target) best = i;
        }
        return best;
    }

    /**
     * Mixes x and y with seed without loops; y reaches the result only through the bit count of y
     * ^ x ^ seed.
     */
    public int mixIntPair(int x, int y) {
        int t = Integer.bitCount(y ^ x ^ seed) ^ 0x2ac256fd;
        int shift = x & 0x1f;
        int z = 717379325 >> shift;
        int s = seed;
        int w = (z + s) * 21;

        // The selector keeps two bits of (z | x) ^ (z & 0x101), so the four cases cover every
        // value and no default is needed.
        switch (((z | x) ^ z & 0x101) & 3) {
            case 0 -> t = (z >>> (w & 0x1f)) + (w - z);
            case 1 -> t ^= Integer.reverse(s);
            case 2 -> t += x ^ t;
            case 3 -> z = t - s;
        }

        int rotated = Integer.rotateRight(t, shift);
        int u = z + (Integer.lowestOneBit(t) ^ rotated);
        // Precedence groups the result as (rotated >>> (rotated & 31)) ^ (bitCount(u) ^ u) ^
        // (rotateLeft(u, 27) + t).
        return rotated >>> (rotated & 0x1f) ^ (Integer.bitCount(u) ^ u) ^ Integer.rotateLeft(u, 27) + t;
    }

    /**
     * Returns 14 weighted counters for up to 64 characters; each step adds (t & 3) + 1 to one
     * counter picked by the mix, so the counters sum to between length and four times length.
     */
    public int[] histogram14(String input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int y = 717379415;
        int t = bitCount ^ 0x2ac25757;

        String text = (input == null) ? "" : input;
        int length = Math.min(text.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < length; i++) {
            text.charAt(length - 1 - i);
            if (t + s > 0) {
                t += (seed + s) * 739 ^ (Integer.bitCount(s) ^ t);
            } else {
                s = (s + seed) * 525;
            }

            int z = t + (t - seed);
            // s - (s - seed) leaves s equal to seed, so every step builds its mix from seed again.
            s -= s - seed;
            y = y + (z + y) * 441 + ((z ^ s) - (s ^ seed));
            t = z ^ (seed * y ^ y + seed);

            // Clearing the sign bit before % 14 keeps the index in 0..13.
            hist[((Integer.rotateLeft(y, 9) - t ^ s) & 0x7fffffff) % 14] += (t & 3) + 1;
        }
        return hist;
    }

    /**
     * Mixes x and y with seed in two fixed rounds and one combining expression; the pair enters
     * through mixed and x enters again in u.
     */
    public int mixPairChain(int x, int y) {
        int mixed = y ^ x ^ seed;
        int reverse = Integer.reverse(mixed);
        int z = 717379501;
        int t = reverse ^ 0x2ac257ad;

        for (int k = 0; k < 2; k++) {
            // Each round XORs z with a term built from t, then updates t, so the second round uses
            // the new t.
            z ^= mixed + seed - (t << (t & 0x1f));
            t ^= seed * t;
        }

        int w = mixed + (((mixed | mixed) ^ mixed & 0x51) - (z ^ z));
        int u = t - (z + seed) * 871 - ((x | z) ^ z & 0x8c ^ w << (seed & 0x1f));
        int d = u + u;
        // Additive operators bind before ^, so the result XORs three sums and differences.
        return d - Integer.rotateLeft(z, z & 0x1f) ^ w - (d * 185 ^ (u + w) * 419)
                ^ Integer.rotateLeft(z, 29) + u;
    }

    /**
     * Splits the first 64 characters, read last to first, into reversed pieces returned as a list;
     * a piece ends where the mix's three low bits are all zero.
     */
    public List<String> tokenizeByMaskEight(String input) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int y = 717379249;
        int t = reverseBytes ^ 0x2ac256b1;

        String text = (input == null) ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char d = text.charAt(length - 1 - i);
            y -= t >> (t & 0x1f);
            int z = t ^ (y ^ d);
            int w = s - (y * z ^ s << (z & 0x1f));
            for (int k = 0; k < 3; k++) {
                z -= (w + y) * 581;
                y ^= Integer.rotateLeft(w, w & 0x1f) - w * y;
            }

            // k = 1 makes this loop run once; it either rebuilds z from seed and y or resets y
            // from w and z.
            int k = 1;
            while (k-- > 0) {
                if ((y + z) * 117 == z) {
                    z = seed + y + (y + y);
                } else {
                    y = (w | z) ^ w & 0x3b1;
                }
            }

            t = (y ^ d) + (w + w) * 525;
            s = w + (Integer.reverseBytes(t) ^ t ^ ((seed | y) ^ y & 0x90));

            current.append(d);
            // & 7 == 0 needs the low three bits clear; a mix ending in binary 1000 cuts, one
            // ending in 0100 does not.
            if (((Integer.rotateLeft(y, 14) + t ^ s) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Returns an index whose derived check value equals target, or -1; best is reassigned on every
     * match, so the highest matching index is the one returned.
     */
    public int findFirstMatchIndex(int[] values, int target) {
        int a = seed ^ target;
        int reverse = Integer.reverse(a);
        int y = 717379006;
        int t = reverse ^ 0x2ac255be;

        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int z = t - ((a >> (a & 0x1f)) + (Integer.reverse(seed) ^ a));
            int shift = y & 0x1f;
            // Compares a shifted right by y's low five bits with z; equality folds more of a into
            // z and a, otherwise only y is re-derived.
            if (a >>> shift == z) {
                z += Integer.rotateRight(a, shift);
                a += (z | z) ^ z & 0x24e;
            } else {
                y = (z + z) * 413 - (y + y) * 229;
            }
            int w = z * seed;
            t = w + (((y | w) ^ y & 0x101) - (y - w));

            if ((Integer.rotateLeft(y, 1) - t ^ a) == target) best = i;
        }
        return best;
    }

    /**
     * Returns min(64, max(0, value)) longs; value sets the length and the bit count that starts t,
     * and idx counts down from n - 1 to 0.
     */
    public List<Long> buildLongSequenceAlt(int value) {
        int bitCount = Integer.bitCount(seed ^ value);
        int acc = 717378873;
        int t = bitCount ^ 0x2ac25539;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, value));
        for (int i = 0; i < n; i++) {
            int idx = (n - 1) - i;
            acc -= Integer.rotateRight(acc, t & 0x1f);
            int z = acc + seed;
            int w = t - (z - acc);
            int u;
            // (z ^ idx) == z holds only when idx is 0, so the first branch runs on the final
            // iteration.
            if ((z ^ idx) == z) {
                int q = z - (Integer.rotateRight(w, idx & 0x1f) ^ Integer.rotateRight(acc, seed & 0x1f));
                u = ((seed | q) ^ q & 0x3c5) + (Integer.reverseBytes(w) ^ q);
            } else {
                u = Integer.bitCount(acc) ^ z ^ w >> (seed & 0x1f);
            }

            int d = (u + u) * 417;
            t = d + ((Integer.reverse(u) ^ d) + (Integer.bitCount(d) ^ d));

            // High half is u ^ (rotateLeft(acc, 3) - t); low half is acc read as unsigned.
            out.add((long) (u ^ Integer.rotateLeft(acc, 3) - t) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Groups the first 32 ints, in input order, into buckets keyed 0..6; empty buckets are absent,
     * keys keep first-hit order and each stored value is v ^ t.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket7(int[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int y = 717379690;
        int t = reverse ^ 0x2ac2586a;

        int length = (input == null) ? 0 : Math.min(input.length, 32);

        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int v = input[i];
            int z;
            // Compares seed's lowest set bit xor s with t; the first branch also rebuilds y from t
            // and v.
            if ((Integer.lowestOneBit(seed) ^ s) == t) {
                y = ((t | v) ^ t & 0x2bb) - (t + s);
                z = t ^ y ^ s >>> (v & 0x1f);
            } else {
                z = t - s ^ s >> (v & 0x1f);
            }

            s ^= z;
            y -= (s + v) * 201;

            int rotated = Integer.rotateRight(s, seed & 0x1f);
            int w = rotated + (Integer.lowestOneBit(v) ^ rotated);
            int u = w ^ w + y;
            t = u - (u ^ v);

            // Masking off the sign bit keeps the key in 0..6; a masked mix of 20 gives key 6.
            int bucket = ((Integer.rotateLeft(y, 10) + t ^ s) & 0x7fffffff) % 7;

            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                groups.put(bucket, bucketList);
            }
            bucketList.add(v ^ t);
        }
        return groups;
    }

    /**
     * Passes value through a new HashMixer12 on every call, then mixes that result with seed; the
     * helper is a local and is not kept between calls.
     */
    public int mixWithHelper(int value) {
        HashMixer12 helper = new HashMixer12();
        int mixed = helper.mixValue(value);

        int a = seed ^ mixed;
        int reverse = Integer.reverse(a);
        int y = 717378880;
        int t = reverse ^ 0x2ac25540;
        // A rotation by 0 leaves t unchanged, so z is a ^ t.
        int z = a ^ Integer.rotateLeft(t, 0);
        int w = (z ^ Integer.rotateRight(t, z & 0x1f)) - t * t;

        // The low two bits of w ^ 0x2ac25540 choose a branch; 2 and 3 share the default.
        switch ((w ^ 0x2ac25540) & 3) {
            case 0 -> t += t + w - t * w;
            case 1 -> y = (mixed + t) * 737 - (t + t) * 469;
            default -> w -= Integer.highestOneBit(717378880) ^ w;
        }
        int u = y + ((t >>> (y & 0x1f)) - (Integer.lowestOneBit(y) ^ w));
        return Integer.rotateLeft(u, 1) + (t + (u + t)) ^ w;
    }

    /**
     * Returns 13 weighted counters for up to 64 characters read last to first; each character adds
     * 1 to 4 to one counter.
     */
    public int[] histogram13(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int y = 717379521;
        int t = reverse ^ 0x2ac257c1;

        String text = (input == null) ? "" : input;
        int length = Math.min(text.length(), 64);
        int[] hist = new int[13];
        for (int i = 0; i < length; i++) {
            char v = text.charAt(length - 1 - i);
            t += (y | t) ^ y & 0x28c;
            int k = 3;
            // Inside the loop k takes 2, 1, 0, which sets the rotation of y whenever the else
            // branch runs.
            while (k-- > 0) {
                if (t + s <= s) {
                    t ^= seed + s;
                } else {
                    y += Integer.rotateLeft(y, k & 0x1f) ^ ((y | k) ^ y & 0x64);
                }
            }

            int z = y + (t + y - (t ^ v));
            s -= ((s | v) ^ s & 0x4e) + (z ^ s);
            // (z ^ v) & 3 is always 0..3, so the four cases cover every value.
            switch ((z ^ v) & 3) {
                case 0 -> s += Integer.rotateLeft(s, t & 0x1f);
                case 1 -> Integer.reverse(s);
                case 2 -> s -= (s | t) ^ s & 0x1ad;
                case 3 -> t += z & 0x178 ^ (v | z);
            }

            y = s * s;
            // % 13 after clearing the sign bit gives 0..12; 27 maps to 1.
            hist[((Integer.rotateLeft(y, 31) ^ s ^ t) & 0x7fffffff) % 13] += (t & 3) + 1;
        }
        return hist;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces; here t holds the character
     * while a carries mix state.
     */
    public String[] splitByMaskFour(String input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int y = 717379685;
        int a = bitCount ^ 0x2ac25865;

        String text = (input == null) ? "" : input;
        int length = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char t = text.charAt(length - 1 - i);
            int z = s + (y + y + Integer.rotateRight(y, seed & 0x1f));
            int w = z + ((z >> (y & 0x1f)) - (z - y));
            for (int k = 0; k < 2; k++) {
                y ^= (a >> (y & 0x1f)) - (y + t) * 447;
                a = w >>> (seed & 0x1f);
            }

            a -= w ^ Integer.lowestOneBit(t) ^ (a + y) * 841;
            int u = (seed ^ a) + (Integer.reverseBytes(a) ^ a);
            // (u + y) * 15 < 23 uses wrapped multiplication to pick between deriving s from u and
            // deriving s from y and the character.
            if ((u + y) * 15 < 23) {
                int q = u + (a ^ a);
                s = q - Integer.rotateLeft(q, seed & 0x1f);
            } else {
                s = (y | t) ^ y & 0x3c0;
            }

            current.append(t);
            // Cuts when bit 2 of the mix is clear; a mix ending in binary 011 cuts, one ending in
            // 100 does not.
            if (((Integer.rotateLeft(y, 3) ^ s ^ a) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Copies each entry into a new LinkedHashMap under prefix + key + a hex tag, in the order
     * input iterates; a null map gives an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int y = 717379086;
        int t = reverseBytes ^ 0x2ac2560e;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below always has a string;
            // values are converted the same way.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // s, y and t carry from entry to entry, so a key's tag depends on every entry iterated
            // before it and the same map iterated in another order yields other keys.
            int z = s + (y ^ t);
            int w = t + (Integer.rotateLeft(y, z & 0x1f) + seed * t);
            s = z + (z + w);
            int shift = h & 0x1f;
            y = Integer.rotateLeft(y, shift);
            int u = w + (w + h);
            int k = 1;
            while (k-- > 0) {
                y = (u + s) * 889;
                s ^= y + s;
            }
            t = (u >>> shift) - (h + s) * 821;

            // Integer.toHexString prints a negative number as eight two's-complement hex digits,
            // so -1 gives ffffffff; if two built keys coincide, put keeps the later value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(y, 5) - t ^ s), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into one long; a null or empty array returns the packed
     * starting state.
     */
    public long mixLongArray(long[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int y = 717378972;
        int a = reverse ^ 0x2ac2559c;

        int length = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < length; i++) {
            long v = input[length - 1 - i];
            // XORs the high half into the low half, so 0x0000000100000002L folds to 3 and both
            // halves reach the mix.
            int folded = (int) (v ^ v >>> 32);
            int shift = folded & 0x1f;
            int z = y + Integer.rotateLeft(s, shift);
            a = a * s - (s - z) - Integer.rotateLeft(s, seed & 0x1f);
            int w = s - (a + a - (a + z));
            int u;
            // (z + z) * 139 == folded decides whether a also absorbs shifted copies of w or u
            // comes from z and w alone.
            if ((z + z) * 139 == folded) {
                a += w << shift ^ w << (w & 0x1f);
                u = z * z - (a + a) * 147;
            } else {
                u = z ^ w ^ z >> (a & 0x1f);
            }
            s = w + u;
            int q = z ^ (s ^ s);
            y = (q + q) * 529;
        }
        // High 32 bits hold rotateLeft(y, 9) + a xor s; low 32 bits hold y as unsigned.
        return (long) (Integer.rotateLeft(y, 9) + a ^ s) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Returns the last position whose check value, computed from the running state, equals target;
     * -1 when none does or values is null.
     */
    public int findMatchIndexC(int[] values, int target) {
        int a = seed ^ target;
        int reverseBytes = Integer.reverseBytes(a);
        int y = 717378805;
        int s = reverseBytes ^ 0x2ac254f5;

        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            Integer.highestOneBit(y);
            for (int k = 0; k < 2; k++) {
                s -= y >> (a & 0x1f);
            }
            // k is an int state value here, not a counter; the for-loop's k is already out of
            // scope.
            int k = (y ^ seed * y) - (s ^ a);
            s -= Integer.bitCount(a) ^ a;
            int w = k - ((s + a) * 187 + (k + s));
            y = w + (a - w + Integer.rotateRight(a, seed & 0x1f));
            if ((Integer.rotateLeft(y, 3) + s ^ a) == target) best = i;
        }
        return best;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex tag of 0 to 31,
     * so equal strings at different positions can land under different keys; a null element counts
     * as the empty string.
     */
    public Map<String, Integer> countStringsA(String[] input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int y = 717378887;
        int t = bitCount ^ 0x2ac25547;

        int length = (input == null) ? 0 : Math.min(input.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String v = input[i];
            // hashCode is taken from the untrimmed string, so " a" and "a" feed different hashes
            // into the mix though both trim to "a".
            int h = (v == null) ? 0 : v.hashCode();
            for (int k = 0; k < 2; k++) {
                y = (t ^ s) + ((s | t) ^ s & 0x228);
            }
            int z = (y + seed) * 457;
            int shift = h & 0x1f;
            int w = t ^ z >>> shift;
            int u = z ^ w + w;
            t = w + ((Integer.lowestOneBit(u) ^ u) - (Integer.reverseBytes(0) ^ u));
            int q = u - (((h | u) ^ u & 0x28b) - (u >> shift));
            y = q - ((Integer.reverse(seed) ^ q) + (q + q));
            String raw = input[i];
            // The tag is one or two hex digits, e.g. 26 gives "1a".
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(y, 30) - t ^ s) & 0x1f);
            // getOrDefault supplies 0 for a new key, so its first count is 1; the LinkedHashMap
            // keeps first-seen key order.
            counts.put(key, 1 + counts.getOrDefault(key, 0));
        }
        return counts;
    }

    /**
     * Returns the last index whose check value equals target, or -1 when none does or values is
     * null.
     */
    public int findMatchIndexD(int[] values, int target) {
        int a = seed ^ target;
        int bitCount = Integer.bitCount(a);
        int y = 717378725;
        int t = bitCount ^ 0x2ac254a5;

        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            // Each pass overwrites t from y and k while y stays fixed, so only the last pass, k =
            // 2, decides t.
            for (int k = 0; k < 3; k++) {
                int rotated = Integer.rotateLeft(y, y & 0x1f);
                t = rotated - (rotated * k ^ seed * y);
            }
            int z = Integer.bitCount(t ^ y * y + (a + v)) ^ y;
            a ^= (z ^ y) + (z + seed);
            int w = z - ((z + z) * 995 + (z ^ z));
            // (w + v) * 773 > 7 uses wrapped multiplication to decide whether w and y take in more
            // of v or a is reset from y.
            if ((w + v) * 773 > 7) {
                w ^= (w | seed) ^ w & 0x2e0;
                y ^= (v ^ y) + (w >>> (y & 0x1f));
            } else {
                a = Integer.rotateRight(y, v & 0x1f) ^ w - w;
            }
            t = w - ((Integer.reverse(w) ^ y) + (w << (y & 0x1f)));
            if ((Integer.rotateLeft(y, 15) - t ^ a) == target) best = i;
        }
        return best;
    }

    /**
     * Returns min(64, max(0, value)) longs whose high half comes from y and s; the low half is
     * always 717379458, since that constant is what gets masked into it.
     */
    public List<Long> buildLongSequenceB(int value) {
        int s = seed ^ value;
        int y = Integer.reverse(s) ^ 0x2ac25782;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, value));
        for (int i = 0; i < n; i++) {
            y += (y | y) ^ y & 0xbd;
            s = s + ((Integer.bitCount(s) ^ y) - (y + y)) ^ (seed ^ 0x2ac25782);

            // The selector rotates a constant by y's low five bits, so y alone decides the branch;
            // 2 and 3 share the default.
            switch (Integer.rotateLeft(717379458, y & 0x1f) & 3) {
                case 0 -> s ^= 717379458 * i;
                case 1 -> y -= s >>> (s & 0x1f) ^ 0x2ac25780;
                default -> s = (Integer.highestOneBit(717379458) ^ s) + (s ^ 0x2ac25782);
            }
            out.add((long) (Integer.rotateLeft(717379458, 27) + y ^ s) << 32 ^ 717379458 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes one int with seed in straight-line code plus a short loop.
     */
    public int mixIntSingle(int x) {
        int s = seed ^ x;
        int y = Integer.reverse(s) ^ 0x2ac254c7;

        int z = y + (y >> (s & 0x1f));
        int w = 717378759 + (717378759 * x ^ (Integer.reverse(717378759) ^ z));
        int u = w - (((seed | s) ^ s & 0x8f) + (s & 0x31e ^ (s | w)));
        int q = Integer.rotateRight(z, x & 0x1f) + (Integer.reverseBytes(x) ^ z);
        // The do-while runs three times, each round updating q from u and then u from the new q.
        int k = 3;
        do {
            q += (u | u) ^ u & 0x14e ^ ((seed | q) ^ q & 0x3ab);
            u -= ((z | u) ^ z & 0x37e) - ((q | q) ^ q & 0xdb);
        } while (--k > 0);
        return Integer.rotateLeft(u, 16) + z ^ q;
    }

    /**
     * Produces one long per input int; acc is a running XOR, so out[i] equals the XOR of the
     * packed words of elements 0..i and out[0] is the first word alone.
     */
    public long[] accumulateLongs(int[] input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int y = 717379143;
        int t = bitCount ^ 0x2ac25647;

        int length = (input == null) ? 0 : Math.min(input.length, 32);

        long[] out = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int v = input[i];
            // Rebuilt from the current s and t for every element, then folded into y in order.
            int[] parts = {(s | t) ^ s & 0x1e3, t - seed};
            for (int k = 0; k < 2; k++) {
                y ^= s & 0x281 ^ (parts[k] | s);
            }
            y = y + (((t | t) ^ t & 0x336) - (s >> (v & 0x1f))) + ((t + seed) * 423 + (seed + t));
            t -= y >>> (s & 0x1f);
            // Each packed word has the mix in its high 32 bits and y, unsigned, in its low 32.
            acc ^= (long) (Integer.rotateLeft(y, 16) ^ s ^ t) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int, carrying s, y and t between elements.
     */
    public int[] transformIntsB(int[] input) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int y = 717379625;
        int t = reverseBytes ^ 0x2ac25829;

        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = input[i];
            t ^= y - y - (seed + y) * 487;
            int k = 2;
            do {
                // The do-while runs with k = 2 then 1, and k scales s in the else branch.
                if (seed + s == y) {
                    t += Integer.rotateLeft(y, y & 0x1f);
                } else {
                    y ^= (t ^ s) - s * k;
                }
            } while (--k > 0);

            int z = s + (Integer.reverse(v) ^ s);
            s = z + (seed + z);
            // Rotating s by t's low five bits and keeping two bits picks one of four updates, with
            // 3 going to the default.
            switch (Integer.rotateRight(s, t & 0x1f) & 3) {
                case 0 -> y -= Integer.rotateRight(t, v & 0x1f) - (t ^ y);
                case 1 -> t += Integer.rotateLeft(t, y & 0x1f);
                case 2 -> {
                    // s ^= s zeroes s, so the next line sets s to t + y.
                    s ^= s;
                    s ^= t + y;
                }
                default -> s ^= Integer.rotateLeft(y, y & 0x1f) ^ ((y | t) ^ y & 0x19);
            }

            y += (y | t) ^ y & 0xcb;
            out[i] = Integer.rotateLeft(y, 3) + t ^ s;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under trimmed text plus a 0..31 hex tag drawn from the carried
     * state; a null element hashes as 0 and keys as the empty string plus its tag.
     */
    public Map<String, Integer> countStringsB(String[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int y = 717379430;
        int t = reverse ^ 0x2ac25766;

        int length = (input == null) ? 0 : Math.min(input.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String v = input[i];
            int h = (v == null) ? 0 : v.hashCode();
            int shift = y & 0x1f;
            int z = s + y * s - Integer.rotateRight(t, shift);
            int w;
            if (z * 947 != t) {
                y = t >>> shift;
                w = (z + h) * 151;
            } else {
                w = Integer.reverse(t) ^ y ^ z >> (t & 0x1f);
            }
            y += w;
            t ^= y + t - ((h | t) ^ t & 0x5d);
            s = z ^ t;
            Integer.rotateLeft(y, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Both passes compute the same value from s, t and seed, so y ends as that value.
                y = Integer.rotateRight(s, s & 0x1f) + ((seed | t) ^ t & 0x30e);
            }
            String raw = input[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(y, 17) + t ^ s) & 0x1f);
            counts.put(key, 1 + counts.getOrDefault(key, 0));
        }
        return counts;
    }

    /**
     * Folds up to 32 longs, in input order, into one packed long; folded is the only path by which
     * an element's value enters the state.
     */
    public long mixLongArrayAlt(long[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int y = 717379575;
        int t = reverse ^ 0x2ac257f7;

        int length = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < length; i++) {
            long v = input[i];
            int folded = (int) (v ^ v >>> 32);
            int z = s + t - (Integer.reverse(seed) ^ t);
            int w = y - (y + y) * 809;
            if (t * w == z) {
                w -= t + t + (z + w);
                int u = w + z;
                t = u - u * 627;
            } else {
                z ^= t >>> (seed & 0x1f) ^ (Integer.reverseBytes(w) ^ t);
            }
            t = Integer.rotateLeft(t, t & 0x1f);
            s = z + ((t >> (z & 0x1f)) - (z - z));
            // s is reset each pass from t alone, while w absorbs folded four times.
            for (int k = 0; k < 4; k++) {
                w -= (seed + t) * 43 + (s + folded);
                s = (t | t) ^ t & 0x2e2;
            }
            y = w + (Integer.rotateRight(s, seed & 0x1f) ^ w + s);
        }
        // High 32 bits hold rotateLeft(y, 3) ^ s ^ t; low 32 bits hold y as unsigned.
        return (long) (Integer.rotateLeft(y, 3) ^ s ^ t) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters from last to first, starting from value ^ seed.
     */
    public int hashStringReverse(String text, int value) {
        int a = value ^ seed;
        int reverse = Integer.reverse(a);
        int y = 717379563;
        int t = reverse ^ 0x2ac257eb;

        String input = (text == null) ? "" : text;
        int length = Math.min(input.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            for (int k = 0; k < 3; k++) {
                // a & 0x291 ^ (a | a) is a ^ (a & 0x291), which leaves a with the bits of 0x291
                // cleared.
                a = a & 0x291 ^ (a | a);
            }
            int z = t + ((t ^ y) - (Integer.reverseBytes(a) ^ t));
            // Four rounds fold the character into y and y into z; each updated y feeds the next z
            // step.
            for (int k = 0; k < 4; k++) {
                y ^= ((a | ch) ^ a & 0x237) - ((seed | y) ^ y & 0x288);
                z -= Integer.reverseBytes(z) ^ y;
            }
            a = y * z - seed * y;
            t = z + (a - ch);
        }
        return Integer.rotateLeft(y, 11) - t ^ a;
    }

    /**
     * Produces one mixed value per position of the first 32 ints, then sorts those values in
     * place, ascending or descending; the returned order no longer follows input positions.
     */
    public int[] mixAndSortInts(int[] input, boolean descending) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int y = 717379201;
        int t = reverseBytes ^ 0x2ac25681;

        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = input[i];
            y -= (t + y) * 569 ^ (Integer.bitCount(t) ^ y);
            s += (Integer.bitCount(seed) ^ s) - (t - y);
            Integer.reverse(t);
            Integer.rotateRight(t, y & 0x1f);
            Integer.rotateLeft(y, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Each pass sets t to 3t + (t >> (s & 31)) with int wraparound.
                t += t + t + (t >> (s & 0x1f));
            }
            t -= seed + y ^ ((t | s) ^ t & 0x6f);
            out[i] = Integer.rotateLeft(y, 16) + t ^ s;
        }

        // insertion sort, descending or ascending
        for (int i = 1; i < length; i++) {
            // Elements larger than current, or smaller when descending, shift one slot right and
            // current drops into the gap; ascending [3, 1, 2] becomes [1, 3, 2] then [1, 2, 3].
            int current = out[i];
            int j;
            // The strict comparison leaves equal values in their existing order, so the sort is
            // stable; at most 32 elements keep the quadratic cost small.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Rekeys entries as prefix + key + a hex tag; s carries across entries, while sq and z restart
     * from s for each entry.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int s = seed;
        Integer.bitCount(s);

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int sq = s * s;
            Integer.reverseBytes(h);
            Integer.rotateRight(s, seed & 0x1f);
            int z = Integer.rotateLeft(s, h & 0x1f) + (s + s);
            // z - s != z holds whenever s is nonzero, so the first branch runs unless s is 0.
            if (z - s != z) {
                s ^= s * sq;
                z += ((s | sq) ^ s & 0x1b6) + (Integer.reverseBytes(sq) ^ z);
            } else {
                sq -= Integer.rotateLeft(sq, seed & 0x1f);
            }

            out.put(p + key + Integer.toHexString(Integer.rotateLeft(sq, 15) - z ^ s), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes x and y with seed; x also sets the rotation of the constant inside w.
     */
    public int mixIntPairB(int x, int y) {
        int mixed = y ^ x ^ seed;
        int t = Integer.reverseBytes(mixed) ^ 0x2ac255c4;
        int s = seed;
        int z = mixed + (t + s);
        int w = 717379012 + (s * 717379012 ^ Integer.rotateLeft(717379012, x & 0x1f));
        int k = 3;
        // Three rounds each subtract (w + w) * 575 from t, so t drops by three times that amount
        // modulo 2^32.
        do {
            t -= (w + w) * 575;
            z += z ^ z;
        } while (--k > 0);
        return Integer.rotateLeft(w, 19) ^ z ^ t - ((w ^ w) - (x ^ z));
    }

    /**
     * Folds up to 16 rows by 16 columns of a possibly jagged matrix into one long, row by row;
     * null rows are skipped and a short row contributes only its own cells.
     */
    public long mixIntMatrixLong(int[][] matrix) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int y = 717378924;
        int t = reverseBytes ^ 0x2ac2556c;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) {
                continue;
            }
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int k = 2;
                // Inside the loop k takes 1 then 0, which sets how far y is shifted right.
                while (k-- > 0) {
                    y -= (t ^ y) - (t ^ v);
                    s ^= (y >> (k & 0x1f)) + (Integer.bitCount(seed) ^ s);
                }
                int shift = v & 0x1f;
                int z = s ^ Integer.rotateLeft(s, shift);
                t -= ((seed | y) ^ y & 0x2a5) + Integer.rotateRight(z, z & 0x1f);
                // Compares t with its left shift by v's low five bits to choose which of t, z and
                // y absorbs v.
                if (t << shift <= t) {
                    t += y - v + ((z | z) ^ z & 0x206);
                    z ^= (y | v) ^ y & 0x4d;
                } else {
                    y -= t - seed;
                }
                s = z - ((Integer.lowestOneBit(t) ^ t) - (z + z)) - (y + v);
                y = Integer.reverseBytes(v) ^ t;
            }
        }
        // High 32 bits hold rotateLeft(y, 22) - t xor s; low 32 bits hold y as unsigned.
        return (long) (Integer.rotateLeft(y, 22) - t ^ s) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Produces one output int per position of the first 32 ints while carrying s, y and t.
     */
    public int[] transformIntsC(int[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int y = 717379224;
        int t = reverse ^ 0x2ac25698;

        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = input[i];
            int z = s + Integer.rotateRight(y, seed & 0x1f);
            int k = 1;
            while (k-- > 0) {
                // k is 0 in this single pass, so the test asks whether (y | t) ^ (y & 0x20c) is
                // nonzero.
                if (((y | t) ^ y & 0x20c) != k) {
                    z -= ((t | t) ^ t & 0x73) - (t - t);
                } else {
                    y += seed + y + (t + z);
                }
            }
            int w = (y << (z & 0x1f)) + (Integer.reverseBytes(y) ^ y) ^ y;
            if (w >> (seed & 0x1f) > t) {
                w += (w | w) ^ w & 0x272;
                Integer.rotateLeft(w, seed & 0x1f);
                Integer.reverseBytes(seed);
            }
            s = Integer.bitCount(t) ^ w;
            y = w + Integer.rotateRight(t, w & 0x1f);
            out[i] = Integer.rotateLeft(y, 31) + t ^ s;
        }
        return out;
    }

    /**
     * Emits one character in ASCII 32 to 95 per input character, reading the first 64 characters
     * last to first.
     */
    public String scrambleReverseStringAlt(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int y = 717379322;
        int t = reverse ^ 0x2ac256fa;

        String text = (input == null) ? "" : input;
        int length = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            s += Integer.rotateLeft(y, seed & 0x1f);
            int z = y + (s - s);
            t = (t & 0x257 ^ (t | ch)) - (s - seed);
            Integer.rotateRight(t, ch & 0x1f);
            Integer.highestOneBit(t);
            Integer.bitCount(z);
            for (int k = 0; k < 3; k++) {
                s += Integer.lowestOneBit(t) ^ t;
            }
            // s << 1 > 11 compares twice s, with wraparound, against 11 to pick between resetting
            // s from z and adjusting t.
            if (s << 1 > 11) {
                s = z - s;
            } else {
                t -= z + 1 + (s + t);
            }
            y = z - (s - t + (s ^ s));
            out.append((char) (((Integer.rotateLeft(y, 6) ^ s ^ t) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Maps each of the first 32 ints to one output int, carrying s, y and t.
     */
    public int[] transformIntsD(int[] input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int y = 717379325;
        int t = bitCount ^ 0x2ac256fd;

        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = input[i];
            int q = 2;
            int k = 2;
            do {
                if ((s ^ t) > s) {
                    s = y - t ^ t >>> (y & 0x1f);
                } else {
                    s -= (t << (s & 0x1f)) - (y + y) * 893;
                }
            } while (--k > 0);
            y -= y ^ t;
            t = (t ^ y << (seed & 0x1f)) - ((y >>> (v & 0x1f)) + (y + seed)) + seed * s;
            // q takes 1 then 0 inside the loop and y is rebuilt from t each time, so y ends as t.
            while (q-- > 0) {
                y = (y ^ y) + (t - q);
            }
            out[i] = Integer.rotateLeft(y, 15) - t ^ s;
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on two positive longs built from a and b, then XORs the gcd with an
     * int mix sign-extended to long.
     */
    public long gcdMixLongAlt(int a, int b) {
        int mixed = a ^ b ^ seed;
        int t = (Integer.reverseBytes(mixed) ^ 0x2ac256b9) + (717379257 - a);
        int z = Integer.reverse(seed) ^ t;
        // diff is mixed minus itself, which is 0, so x below is |a| + 1.
        int diff = mixed - mixed;
        int w = t ^ (z ^ t);
        int u = w ^ (diff + w) * 93;
        int q = z + diff * diff;
        int r = q + (q ^ diff);

        // Casting to long before Math.abs handles Integer.MIN_VALUE; both operands are at least 1,
        // so the loop ends with a positive gcd.
        long x = Math.abs((long) a) + (diff & 0xff) + 1L;
        long y = Math.abs((long) b) + (r & 0xff) + 1L;
        while (y != 0) {
            long temp = y;
            y = x % y;
            x = temp;
        }
        return x ^ (diff ^ Integer.rotateLeft(r, 27) + u);
    }

    /**
     * Multiplies each of the first 32 doubles by a factor from 1 to 128 and divides by |t| + 1, so
     * each result keeps its input's sign, zero stays zero, and NaN or infinity stay NaN or
     * infinity.
     */
    public double[] scaleDoubles(double[] input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int y = 717379053;
        int t = bitCount ^ 0x2ac255ed;

        int length = (input == null) ? 0 : Math.min(input.length, 32);

        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern enter the mix, so values differing
            // only in their upper bits share v.
            int v = (int) Double.doubleToLongBits(input[i]);
            int z = y ^ (Integer.reverseBytes(v) ^ s);
            s ^= (s | z) ^ s & 0x341;
            y = z + s + (s + t);
            t ^= t << (v & 0x1f);
            if ((t ^ y) >= y) {
                y += s - t;
                t = s * s;
            } else {
                s -= s << (s & 0x1f);
            }

            // t is widened to double before Math.abs, so t = Integer.MIN_VALUE gives a divisor of
            // 2147483649.
            out[i] = input[i] * (((Integer.rotateLeft(y, 20) + t ^ s) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, value)) longs; value also starts s through seed ^ value.
     */
    public List<Long> buildLongSequenceC(int value) {
        int s = seed ^ value;
        int reverse = Integer.reverse(s);
        int y = 717379290;
        int t = reverse ^ 0x2ac256da;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, value));
        for (int i = 0; i < n; i++) {
            t += t << (y & 0x1f);
            int z = y + Integer.rotateRight(s, s & 0x1f);
            // Chooses between s's lowest set bit and a rotated z minus t, depending on whether (z
            // | s) ^ (z & 0x1bb) differs from z.
            y = z ^ (((z | s) ^ z & 0x1bb) != z
                    ? Integer.lowestOneBit(s)
                    : Integer.rotateLeft(z, t & 0x1f) - t);
            s -= seed ^ y;

            out.add((long) (Integer.rotateLeft(y, 13) - t ^ s) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Starts from value ^ seed and runs one mixing round per character for up to 64 characters; a
     * null or empty text returns the combined starting state.
     */
    public int hashStringAlt(String text, int value) {
        int a = value ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int s = 717379131;
        int y = reverseBytes ^ 0x2ac2563b;

        String input = (text == null) ? "" : text;
        int length = Math.min(input.length(), 64);
        for (int i = 0; i < length; i++) {
            input.charAt(i);
            int z = s & 0x35a ^ (s | y);
            int w;
            if (a + a < y) {
                int u = z + (y - seed);
                w = u + (u >> (a & 0x1f));
            } else {
                w = z - ((Integer.bitCount(z) ^ y) - (a ^ z));
            }
            a ^= (w ^ a) - (y + a);
            y -= w ^ y;
            s = w - a ^ w;

            int k = 3;
            // The do-while runs three times; each shift uses a's low five bits, which change as a
            // is updated.
            do {
                a -= y << (a & 0x1f);
                s = (s << (a & 0x1f)) + seed * a;
            } while (--k > 0);
        }
        return Integer.rotateLeft(s, 28) - y ^ a;
    }

    /**
     * Counts the first 32 strings under trimmed text plus a 0..31 hex tag; s, y and t carry
     * between elements, so each tag depends on earlier strings.
     */
    public Map<String, Integer> countStringsC(String[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int y = 717379071;
        int t = reverse ^ 0x2ac255ff;

        int length = (input == null) ? 0 : Math.min(input.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String v = input[i];
            int h = (v == null) ? 0 : v.hashCode();
            t -= t * t + ((t | y) ^ t & 0x39d);
            int k = 2;
            // Addition binds before &, so the selector is (y + s) & 3.
            switch (y + s & 3) {
                case 0 -> y = s << (s & 0x1f) ^ (h + s) * 397;
                case 1 -> t -= (t + y) * 715;
                case 2 -> s = y ^ h;
                case 3 -> y ^= (y | y) ^ y & 0x32;
                default -> y = (y + seed) * 629 ^ (Integer.reverse(y) ^ y);
            }
            do {
                y ^= s - t;
                t -= y * k + (s + s);
            } while (--k > 0);
            int z = Integer.rotateLeft(y, seed & 0x1f) + (s + t);
            s = y >> (z & 0x1f) ^ z;
            String raw = input[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(y, 9) ^ s ^ t) & 0x1f);
            counts.put(key, 1 + counts.getOrDefault(key, 0));
        }
        return counts;
    }

    /**
     * Each string's hash is XORed with the carried s before mixing; s is the only state carried
     * between elements, while h and y restart per element.
     */
    public Map<String, Integer> countStringsD(String[] input) {
        int s = seed;
        Integer.bitCount(s);

        int length = (input == null) ? 0 : Math.min(input.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String v = input[i];
            int h = ((v == null) ? 0 : v.hashCode()) ^ s;
            s += s << (h & 0x1f);
            int y = seed * h - ((h | h) ^ h & 0xd);
            int k = 2;
            while (k-- > 0) {
                h -= Integer.rotateRight(h, s & 0x1f);
                y ^= seed * s;
            }

            // q runs 4, 3, 2, 1 through the do-while and feeds reverseBytes(q) into y each round.
            int q = 4;
            do {
                h = (Integer.lowestOneBit(h) ^ y) + (s - seed);
                y = y + y + (Integer.reverseBytes(q) ^ s);
            } while (--q > 0);

            String raw = input[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 12) - y ^ s) & 0x1f);
            counts.put(key, 1 + counts.getOrDefault(key, 0));
        }
        return counts;
    }

    /**
     * Hashes up to 64 characters in order, starting from value ^ seed; each character drives the
     * branch test, z and the inner rounds.
     */
    public int hashStringMixed(String text, int value) {
        int a = value ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int y = 717379502;
        int s = reverseBytes ^ 0x2ac257ae;

        String input = (text == null) ? "" : text;
        int length = Math.min(input.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            int z;
            if (((seed | y) ^ y & 0x88) <= ch) {
                a = a - y ^ s * s;
                z = s - Integer.rotateLeft(s, a & 0x1f);
            } else {
                z = (s ^ ch) - (s + ch) * 173;
            }
            s = z + (seed + z) * 149;

            int k = 4;
            // k runs 4, 3, 2, 1; the test on rotated s decides whether s or a absorbs each round.
            do {
                if (Integer.rotateLeft(s, seed & 0x1f) > 16) {
                    s ^= y + y ^ y + ch;
                } else {
                    a -= ((seed | s) ^ s & 0x3ab) + y * k;
                }
            } while (--k > 0);

            y ^= Integer.rotateRight(y, s & 0x1f);
            // a += a + a triples a, with int wraparound.
            a += a + a;
        }
        return Integer.rotateLeft(y, 19) + s ^ a;
    }

    /**
     * Folds up to 16 by 16 cells into one long, reading each row right to left; null rows are
     * skipped.
     */
    public long mixIntMatrixLongAlt(int[][] matrix) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int y = 717379145;
        int t = reverseBytes ^ 0x2ac25649;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) {
                continue;
            }
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // (cols - 1) - j walks each row backwards; cols = 3 reads columns 2, 1, 0.
                int v = matrix[i][(cols - 1) - j];
                t = s + s ^ (t ^ y) ^ t;
                s = (t | t) ^ t & 0x1c5;
                y -= (Integer.highestOneBit(y) ^ t) + (Integer.highestOneBit(s) ^ t);
                if (Integer.rotateLeft(s, v & 0x1f) != 17) {
                    s -= y - seed;
                    y -= t ^ v;
                } else {
                    t -= Integer.rotateRight(s, seed & 0x1f) + (t + v);
                }
                switch ((Integer.bitCount(seed) ^ t) & 3) {
                    case 0 -> y ^= y * t;
                    case 1 -> s = (t | y) ^ t & 0x1b8;
                    case 2 -> t -= v + y;
                    case 3 -> s = (seed ^ y) - ((v | y) ^ y & 0x391);
                    default -> y ^= (t + y) * 41;
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 5) ^ s ^ t) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Mixes x and y with seed in straight-line code; y enters only through mixed.
     */
    public int mixIntPairC(int x, int y) {
        int mixed = y ^ x ^ seed;
        Integer.reverseBytes(mixed);
        int z = mixed + 717379106;
        int s = seed;
        int w = mixed ^ (z << (x & 0x1f)) - ((0x2ac25622 | s) ^ 0x222);
        int u = (z >> (w & 0x1f)) + (w + s) * 761;
        int shift = z & 0x1f;
        int q = 0x2ac25622 ^ u >> shift;
        int r;
        if (q * s == u) {
            int p = q >> shift ^ u + u ^ z;
            r = p ^ (Integer.reverseBytes(u) ^ p);
        } else {
            r = z - (u - s);
        }
        // * binds before &, so the selector is (seed * r) & 3, with 3 going to the default.
        switch (seed * r & 3) {
            case 0 -> u += Integer.bitCount(x) ^ r ^ (Integer.reverse(q) ^ r);
            case 1 -> r += r + u;
            case 2 -> r ^= ((r | r) ^ r & 0xb9) + (q >> (r & 0x1f));
            default -> q -= (r | u) ^ r & 0x332;
        }
        return Integer.rotateLeft(q, 30) + r ^ u;
    }

    /**
     * Mixes one int with seed; x enters through mixed, through its reversed bytes and through the
     * rotations below.
     */
    public int mixIntSingleAlt(int x) {
        int mixed = seed ^ x;
        int y = Integer.reverse(mixed) ^ 0x2ac257b1;

        int a = mixed - seed * 717379505;
        int b = Integer.reverseBytes(x) ^ y;
        int s = seed;
        int c = y + (b ^ ((0x2ac257b1 | s) ^ 0x330));
        int d = (0x2ac257b1 ^ Integer.rotateLeft(717379505, s & 0x1f)) << (a & 0x1f);
        int e = c ^ (a << (c & 0x1f) ^ a) ^ (d ^ d);
        // Rotating a by e's low five bits and keeping two bits picks the case; 2 and 3 share the
        // default.
        int branch = Integer.rotateRight(a, e & 0x1f) & 3;
        int f;
        switch (branch) {
            case 0 -> f = d - ((a + d) * 407 - e * a);
            case 1 -> f = Integer.rotateLeft(e, x & 0x1f);
            default -> f = (d + a) * 643 + (e >>> (x & 0x1f));
        }
        return Integer.rotateLeft((e + f) * 907 - f * a, 6) - e ^ a;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 over |t| + 1, so signs, zeros,
     * NaN and infinity carry through.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int y = 717378954;
        int t = bitCount ^ 0x2ac2558a;

        int length = (input == null) ? 0 : Math.min(input.length, 32);

        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            int v = (int) Double.doubleToLongBits(input[i]);
            int z;
            if (s << (t & 0x1f) == s) {
                s -= y - s;
                z = v + s - (t ^ s);
            } else {
                z = s - v;
            }
            int w = t + z;
            // Holds four values from u, y, w and s that are folded into w in order, each step
            // scaling the running w by 535.
            int[] parts = new int[4];
            int u = w + y;
            int q = s ^ u * 297;
            s = q ^ (q + q) * 109 - (Integer.lowestOneBit(y) ^ q);
            parts[0] = u * 641;
            parts[1] = Integer.rotateRight(y, s & 0x1f);
            parts[2] = w ^ y;
            parts[3] = y * w;
            for (int k = 0; k < 4; k++) {
                w += (parts[k] + w) * 535;
            }
            y += s - y;
            t = w ^ (Integer.bitCount(seed) ^ y) + (Integer.bitCount(y) ^ y);

            out[i] = input[i] * (((Integer.rotateLeft(y, 13) + t ^ s) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Returns 16 counters for up to 64 characters in order; each character adds (a & 3) + 1 to the
     * counter picked by the mix.
     */
    public int[] histogram16(String input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int y = 717378784;
        int a = bitCount ^ 0x2ac254e0;

        String text = (input == null) ? "" : input;
        int length = Math.min(text.length(), 64);
        int[] hist = new int[16];
        for (int i = 0; i < length; i++) {
            char v = text.charAt(i);
            int z = s * a;
            if (z > 17) {
                a -= z - (a >> (seed & 0x1f));
            } else {
                y += y ^ y;
            }
            int rotated = Integer.rotateLeft(s, seed & 0x1f);
            y += a << (y & 0x1f);
            s = rotated ^ (Integer.reverseBytes(a) ^ rotated) + (v + a);
            // % 16 on the sign-cleared mix keeps its low four bits; 0x2b maps to 11.
            hist[((Integer.rotateLeft(y, 28) + a ^ s) & 0x7fffffff) % 16] += (a & 3) + 1;
        }
        return hist;
    }

}
