/*
 * Scrambles ints, strings, byte, int and long arrays, and string maps through many independent
 * bit-mixing routines. Each routine builds new output: mixed arrays, single int or long digests,
 * strings cut into pieces, values grouped into numbered buckets, word counts, rekeyed maps, sorted
 * mixed values, or gcd results blended with mixed state. Every method starts its local registers
 * from the public seed field and fixed constants, then updates them element by element, so later
 * outputs depend on earlier elements and on input order. No method writes a field, so calls need
 * no particular order and only seed links them. Null inputs act as empty, and one method also
 * draws on MixHasher7.
 */
package app.hash43;

import app.hash61.MixHasher7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing helpers. Array inputs use at most 32 elements and string inputs at most 64 characters.
 */
public final class HashMixer13 {
    /**
     * Every method reads this and none writes it, so it is the only state carried between calls;
     * being public and non-final, any caller can change it and so change every later output.
     */
    public int seed = 213776;
    /**
     * Set once by the constructor to the same constant for every instance.
     */
    public final long baseKey;

    public HashMixer13() {
        baseKey = 770253986L;
    }

    /**
     * Mixes each of up to 32 ints into registers a, b and c and records a running 64-bit
     * accumulator after each one, so out[i] is a prefix digest of input[0..i] rather than of
     * input[i] alone; null input returns an empty array.
     */
    public long[] mixLongs(int[] input) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 770254312;
        int c = reversed ^ 0x2de925e8;
        // For a 40-element array only the first 32 are read, and the result also has 32 entries.
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int val = input[i];
            // Compares on wrapped int arithmetic: b - seed exceeds b when seed is negative without
            // overflow, or when seed is positive and the subtraction wraps past Integer.MIN_VALUE;
            // for seed 213776 and the starting b it is false, so the else branch runs first.
            if (b - seed > b) {
                // Masking with 0x1f keeps the rotate distance in 0..31; val 37 gives 5.
                c = b - Integer.rotateRight(b, val & 0x1f);
            } else {
                b -= ((b | val) ^ b & 0xa7) - ((b | b) ^ b & 0x37d);
            }
            // Three rounds in which c and a feed each other, with a XORed by b ^ seed each round,
            // so the round count changes every later value.
            for (int k = 0; k < 3; k++) {
                c = c ^ a ^ c + b;
                a ^= b ^ seed;
            }
            int mixed = a - (c - c) + ((b | val) ^ b & 0x21e ^ b >>> (seed & 0x1f));
            int folded = mixed ^ (mixed ^ val) + (mixed - mixed);
            int shifted = folded ^ ((folded | folded) ^ folded & 0xbb) + (b << (val & 0x1f));
            a = shifted + (seed + shifted);
            // Packs two words into a long, the mixed word in the high half and b in the low half;
            // & binds tighter than ^, and 0xffffffffL stops sign extension, so b = -1 fills only
            // the low half with ones. Subtracting into acc ties each entry to all earlier ones.
            acc -= (long) (Integer.rotateLeft(b, 18) - c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, with salt and seed both folded into the starting
     * a, so the salt changes the whole state sequence.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int a = salt ^ seed;
        int reversed = Integer.reverse(a);
        int b = 770254192;
        int c = reversed ^ 0x2de92570;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // The byte is sign-extended in int arithmetic, so 0x80 enters as -128, not 128.
            byte v = data[i];
            // Runs exactly once with k = 1, so k - 1 adds zero to b.
            for (int k = 1; k > 0; k--) {
                a ^= c * v;
                b += a + (k - 1);
            }
            for (int k = 0; k < 4; k++) {
                a += c;
                c ^= Integer.rotateRight(c, c & 0x1f) + seed * b;
            }
            int mixed = c - Integer.rotateRight(c, a & 0x1f);
            b = mixed ^ v;
            c = mixed - seed;
            // The cast keeps only the low 8 bits; an int of 0x1234 yields 0x34.
            out[i] = (byte) (Integer.rotateLeft(b, 27) + c ^ a);
        }
        return out;
    }

    /**
     * Prefix digest like mixLongs but accumulated with XOR: out[0] is the first packed word and
     * out[i] is out[i-1] XOR the packed word for element i.
     */
    public long[] xorLongs(int[] input) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 770254330;
        int c = reversed ^ 0x2de925fa;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = input[i];
            // The selector is two bits, 0..3; 0 and 1 have their own cases and both 2 and 3 fall
            // to default, which resets c from a and b.
            int mode = ((b | a) ^ b & 0xe0) & 3;
            switch (mode) {
                case 0:
                    b += (c << (seed & 0x1f)) - ((seed | c) ^ c & 5);
                    break;
                case 1:
                    a ^= (a | x) ^ a & 0x145;
                    break;
                default:
                    c = a - b;
                    break;
            }
            int mixed = b ^ (b ^ c);
            c ^= mixed - c;
            b = mixed - (x + c);
            acc ^= (long) (Integer.rotateLeft(b, 19) - c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Prefix digest over up to 32 ints that subtracts each packed word from acc; a wrapped product
     * picks between two update rules for c.
     */
    public long[] foldLongs(int[] input) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 770254714;
        int c = reversed ^ 0x2de9277a;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = input[i];
            // Integer.highestOneBit keeps only seed's top set bit: 213776 gives 131072, zero gives
            // 0, and any negative seed gives Integer.MIN_VALUE.
            int base = b + ((Integer.highestOneBit(seed) ^ c) - (seed + b) * 119);
            int spread = c + (Integer.highestOneBit(a) ^ a);
            int diff = a - (a + x);
            // The product wraps on overflow, so the test is on the 32-bit result and large sums
            // can flip sign into the else branch.
            if ((spread + base) * 423 > 24) {
                base += (base + diff) * 213;
                c = spread - ((base + x) * 631 + (diff & 0x231 ^ (diff | diff)));
            } else {
                c = (seed + base) * 935;
            }
            b = base - (seed + c);
            a = c ^ c ^ (x + b) * 263;
            acc -= (long) (Integer.rotateLeft(b, 18) - c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Turns one int into another from x and seed: three rounds grow d from b and x while b drops
     * by a shifted c plus seed * b, then a rotation folds the final state together.
     */
    public int mixInt(int x) {
        int a = seed ^ x;
        // Integer.bitCount returns 0..32, so every x whose XOR with seed has the same bit count
        // starts from the same b.
        int b = 0x2de9254e ^ Integer.bitCount(a);
        int low = Integer.lowestOneBit(b);
        int c = a - ((a + x) * 109 - b * b);
        int d = low ^ b - x;
        for (int i = 0; i < 3; i++) {
            d += (b + x) * 921;
            // >>> is unsigned, so a negative c yields a non-negative term unless the shift is 0.
            b -= (c >>> (b & 0x1f)) + seed * b;
        }
        int mixed = d - (Integer.highestOneBit(c) ^ d);
        return Integer.rotateLeft(seed * mixed ^ mixed, 26) ^ c ^ b;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after any character
     * where bits 0 and 2 of the mixed state are both clear; the pieces join back to that prefix,
     * none is empty, and null or empty input yields an empty array.
     */
    public String[] splitHashed(String raw) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 770254882;
        int c = bits ^ 0x2de92822;
        String s = raw == null ? "" : raw;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int step = b + (Integer.rotateLeft(c, ch & 0x1f) ^ c >>> (a & 0x1f));
            int either = c | a;
            // & binds tighter than ^, so only c's masked bits are XORed with c | a before the
            // signed comparison with a.
            if ((c & 0x359 ^ either) >= a) {
                step -= (step + step) * 583 - (Integer.lowestOneBit(c) ^ c);
            } else {
                a += (c >>> (seed & 0x1f)) + (either ^ c & 0xcc);
            }
            int diff = step - c;
            c = diff ^ (diff ^ diff) + seed * step;
            int m = 2;
            // Runs twice, with m = 2 then m = 1, each pass replacing a by one of two formulas
            // chosen by a signed compare of rotated a against m.
            do {
                int shift = step & 0x1f;
                if (Integer.rotateLeft(a, shift) >= m) {
                    a = c << shift;
                } else {
                    a = ((step | m) ^ step & 0x3a0) - a * seed;
                }
            } while (--m > 0);
            b = step - ((Integer.bitCount(a) ^ c) + (a - a));
            // The character is appended before the split test, so a boundary falls after it and
            // every piece holds at least one character.
            sb.append(ch);
            if (((Integer.rotateLeft(b, 13) ^ a ^ c) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing piece when the last characters set no boundary; the length check
        // keeps empty strings out.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Groups up to 32 ints into buckets keyed 0..9 by a mixed index; LinkedHashMap keeps buckets
     * in the order their first value arrived, and indexes that never occur have no entry.
     */
    public Map<Integer, List<Integer>> bucketByMod10(int[] data) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 770254301;
        int c = reversed ^ 0x2de925dd;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int shift = c & 0x1f;
            int mixed = a + ((c >> (seed & 0x1f)) - (b >>> shift));
            b = c >>> shift ^ Integer.rotateRight(c, seed & 0x1f);
            a = mixed >> shift ^ b - v;
            for (int j = 0; j < 3; j++) {
                b -= ((a | a) ^ a & 0x2a1) + b * b;
                a = a + seed - ((seed | b) ^ b & 0x4c);
            }
            // Clearing the sign bit before % keeps the index in 0..9; a mixed value of -1 becomes
            // 2147483647, and 2147483647 % 10 is 7.
            int idx = ((Integer.rotateLeft(b, 18) + c ^ a) & 0x7fffffff) % 10;
            // Buckets are created on first use, so each list holds at least one value.
            List<Integer> bucket = map.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(idx, bucket);
            }
            // c is never reassigned in this loop, so every stored value is v XOR one seed-derived
            // c, and XORing it with that c again restores v.
            bucket.add(v ^ c);
        }
        return map;
    }

    /**
     * Copies each entry into a new LinkedHashMap under prefix + key + a hex suffix from the
     * running state, in the input's iteration order. A null map gives an empty map, a null prefix
     * acts as empty, and null keys or values become "null" through String.valueOf; if two new keys
     * coincide, the later entry replaces the earlier.
     */
    public Map<String, String> rekeyPrefixed(Map<String, String> in, String prefix) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 770254345;
        int c = bits ^ 0x2de92609;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int step = b * h + (b & 0x2fc ^ (seed | b));
            c ^= (a + step) * 23;
            // Keys with equal hash codes get the same rotate distance, 0..31.
            int shift = h & 0x1f;
            int t = Integer.rotateLeft(a, shift) + (step + c);
            b = Integer.bitCount(h) ^ t;
            // >>> binds tighter than &, so the selector is the low two bits of a shifted right,
            // 0..3.
            switch (a >>> shift & 3) {
                case 0:
                    b = a << (c & 0x1f) ^ b;
                    break;
                case 1:
                    c = (c | b) ^ b & 0x21f ^ ((seed | c) ^ c & 0x3b2);
                    break;
                case 2:
                    b = Integer.rotateRight(b, seed & 0x1f);
                    break;
                case 3:
                    a -= (h + b) * 793;
                    break;
                default:
                    a ^= b << (b & 0x1f);
                    break;
            }
            a ^= a * b;
            // Integer.toHexString prints unsigned lowercase hex without leading zeros, so the
            // suffix runs from "0" to "ffffffff" for -1, one to eight characters.
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(b, 14) + c ^ a);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, so output length equals that
     * prefix's length and each output char depends on all earlier input chars through a, b and c.
     */
    public String transformText(String data) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 770254140;
        int c = reversed ^ 0x2de9253c;
        String s = data == null ? "" : data;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            c ^= s.charAt(i);
            // Two passes, j = 2 then 1; Integer.lowestOneBit(j - 1) is 1 on the first pass and 0
            // on the second, so only the first pass flips a's low bit from it.
            for (int j = 2; j > 0; j--) {
                b = ((a | c) ^ a & 0x127) + (seed + c) * 821;
                a = a ^ Integer.lowestOneBit(j - 1) ^ c >> (c & 0x1f);
            }
            c -= a * seed;
            int mixed = (a ^ (Integer.rotateLeft(c, seed & 0x1f) ^ (a ^ b))) * b;
            a = mixed ^ ((seed | mixed) ^ mixed & 0x2d4);
            b ^= a + b ^ c * c;
            // Six bits plus 32 confine output to codes 32..95, ASCII space to underscore; 0 maps
            // to ' ' and 63 to '_'.
            char out = (char) (((Integer.rotateLeft(b, 1) + c ^ a) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Same one-char-per-char shape and 32..95 output range as transformText, with its own state
     * updates over the first 64 characters.
     */
    public String transformChars(String data) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 770254008;
        int c = reversed ^ 0x2de924b8;
        String s = data == null ? "" : data;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            b += c + a;
            int step = (b + a) * 985;
            // The product wraps; when a is 1 or b is 0, a * b equals b and the else branch runs.
            if (a * b != b) {
                b += b - step + (b + b);
                a = (b << (step & 0x1f)) - (b >>> (seed & 0x1f));
            } else {
                step ^= b ^ b ^ b - step;
            }
            int t = step + (Integer.reverseBytes(b) ^ step);
            // Integer.highestOneBit keeps only the character's top set bit; 'a' (97) gives 64.
            a = (Integer.highestOneBit(ch) ^ a) - (t << (a & 0x1f));
            if ((a ^ 1) > 14) {
                c = (a ^ a) + (a >>> (t & 0x1f));
            } else {
                c = t - (((t | t) ^ t & 0x110) - (a + a) * 549);
            }
            char out = (char) (((Integer.rotateLeft(b, 6) ^ a ^ c) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Counts up to 32 words under keys made of the trimmed word plus a hex suffix of five mixed
     * bits, "0" to "1f"; the same word can land under different keys as the state moves, and a
     * null word counts under the bare suffix.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 770254289;
        int c = reversed ^ 0x2de925d1;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String w = words[i];
            // A null word hashes as 0, so mixing goes on instead of throwing.
            int h = w == null ? 0 : w.hashCode();
            int step = b - (c ^ a ^ (a + a) * 661);
            int mixed = step ^ (step ^ h);
            int t = a ^ (Integer.reverse(h) ^ a);
            // (c * h) & 3 gives 0..3, each with its own case.
            switch (c * h & 3) {
                case 0:
                    t = t & 0x2c2 ^ (t | c) ^ ((seed | mixed) ^ mixed & 0x10e);
                    break;
                case 1:
                    c ^= Integer.highestOneBit(seed) ^ c;
                    break;
                case 2:
                    t += (t + t) * 955;
                    break;
                case 3:
                    c ^= (mixed + t) * 3 + Integer.rotateLeft(mixed, h & 0x1f);
                    break;
                default:
                    c += (h ^ mixed) + (c - mixed);
                    break;
            }
            b = mixed ^ (seed ^ c);
            a = t ^ (Integer.reverseBytes(t) ^ b) - (seed ^ t);
            String word = words[i];
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(b, 1) ^ a ^ c) & 0x1f);
            Integer cur = counts.get(key);
            // A first sighting stores 1 and later ones add 1; keys stay in first-seen order.
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters, last to first, with nonce and seed into one int; for null or
     * empty input the loop is skipped and the result depends only on nonce and seed.
     */
    public int hashString(String input, int nonce) {
        int a = nonce ^ seed;
        int reversed = Integer.reverseBytes(a);
        int b = 770254730;
        int c = reversed ^ 0x2de9278a;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Reads the prefix backwards: for "abc" the order is c, b, a; for longer strings
            // characters 63 down to 0.
            char ch = s.charAt(len - 1 - i);
            int step = (a + c) * 663;
            // - binds tighter than &, so the mode is (step - c) & 3.
            int mode = step - c & 3;
            switch (mode) {
                case 0:
                    step = (step + a) * 773 ^ (a ^ c);
                    break;
                case 1:
                    c ^= (step >> (ch & 0x1f)) + step * c;
                    break;
                default:
                    // Serves modes 2 and 3: mode 3 subtracts seed + step and mode 2 subtracts step
                    // + c.
                    c -= mode != 2 ? seed + step : step + c;
                    break;
            }
            for (int j = 2; j > 0; j--) {
                int high = Integer.highestOneBit(ch) ^ step;
                c = high ^ high + (j - 1);
            }
            b = step - (c >> (seed & 0x1f) ^ a >>> (a & 0x1f));
            a ^= (seed ^ b) - ((a | ch) ^ a & 0x28e);
            c ^= a * c + (ch + c);
        }
        return Integer.rotateLeft(b, 2) - c ^ a;
    }

    /**
     * Mixes one int through a fixed sequence of steps; v enters through a at the start, then as a
     * shift amount, a bit count and in masked, so its bits reach the result by several routes.
     */
    public int mixValue(int v) {
        int a = seed ^ v;
        int b = Integer.reverseBytes(a) ^ 0x2de92660;
        Integer.rotateRight(a, b & 0x1f);
        // a stays fixed in this loop while b is rebuilt four times from its own top set bit XOR a.
        for (int i = 0; i < 4; i++) {
            b = Integer.highestOneBit(b) ^ a;
        }
        int c = b - (a << (v & 0x1f));
        for (int i = 0; i < 3; i++) {
            // Three rounds: c doubles plus seed and a bit-count term, wrapping on overflow, while
            // a drops by seed ^ 0x200 each round.
            c += seed + c + (Integer.bitCount(v) ^ a);
            a -= seed ^ 0x200;
        }
        int d = 770254432 + (c - c ^ ((a | a) ^ a & 0x2f1));
        int shift = c & 0x1f;
        int t = a ^ (Integer.rotateRight(c, shift) ^ a - seed);
        int masked = (v | t) ^ t & 0x95 ^ t;
        int rotated = Integer.rotateLeft(c, d & 0x1f) ^ Integer.rotateLeft(masked, shift) ^ c;
        return masked ^ Integer.rotateLeft(d, 29) ^ rotated;
    }

    /**
     * Splits the first 64 characters, read backwards, into pieces ending wherever bit 2 of the
     * mixed state is clear; the list joins to the reversed prefix, so pieces of "abc" join to
     * "cba", and null input gives an empty list.
     */
    public List<String> splitChunks(String raw) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2de92819;
        String s = raw == null ? "" : raw;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = 770254873 << (seed & 0x1f);
            b = (b ^ 770254873 >>> (a & 0x1f)) + (Integer.bitCount(a) ^ 0x2de92819 ^ t ^ c);
            a = 0x2de92819 | b;
            // Rotates a fixed constant by a's low five bits and keeps two bits; 0 to 2 are
            // explicit cases and 3 goes to default.
            int sel = Integer.rotateLeft(770254873, a & 0x1f) & 3;
            switch (sel) {
                case 0:
                    b += a ^ a;
                    break;
                case 1:
                    a = a & 0x1f8 ^ (seed | a);
                    break;
                case 2:
                    a -= 770254873 - a;
                    break;
                default:
                    a += sel != 3 ? 770254873 * a - (770254873 + c) * 611 : b >>> (seed & 0x1f);
                    break;
            }
            sb.append(c);
            // A clear bit 2 closes the piece after the current character.
            if (((Integer.rotateLeft(770254873, 31) - b ^ a) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Passes v through mixSeed on a fresh MixHasher7 built for each call, then mixes that result
     * with seed.
     */
    public int mixWithHelper(int v) {
        int helped = new MixHasher7().mixSeed(v);
        int a = seed ^ helped;
        int b = Integer.reverse(a) ^ 0x2de9258c;
        int c = a ^ b >> 12;
        for (int i = 0; i < 4; i++) {
            Integer.reverse(helped);
            b = Integer.rotateLeft(770254220, c & 0x1f) ^ ((c | 0x2de9258c) ^ c & 0xcf);
        }
        int d = c + (c - b - ((b | 0x2de9258c) ^ b & 0x49));
        int e = (seed + b) * 273 ^ 0x2de9258c;
        Integer.highestOneBit(e);
        // e + (e + e) * 965 equals e * 1931, so three rounds multiply e by 1931 three times with
        // wrapping: 1 becomes 1931, then 3728761, then 7200237491, which wraps to -1389697101.
        for (int i = 0; i < 3; i++) {
            e += (e + e) * 965;
        }
        int diff = d - (seed + b);
        return Integer.rotateLeft(e, 4) - b ^ diff;
    }

    /**
     * Mixes each of up to 32 ints into a new value, then selection-sorts those values ascending
     * when asc is true and descending otherwise; positions in out no longer match positions in
     * data, and null input returns an empty array.
     */
    public int[] sortInts(int[] data, boolean asc) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 770254760;
        int c = bits ^ 0x2de927a8;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            c = c - (b ^ c) + (a ^ b);
            for (int j = 2; j > 0; j--) {
                // >> is arithmetic, so a negative c stays negative after the shift.
                if (c >> (seed & 0x1f) != a) {
                    c -= b * c;
                } else {
                    b ^= Integer.rotateLeft(b, c & 0x1f) + (seed + a) * 447;
                }
            }
            b ^= c ^ b;
            // + binds tighter than ^, so this is (rotateLeft(b, 18) + c) ^ a.
            out[i] = Integer.rotateLeft(b, 18) + c ^ a;
        }

        // selection sort
        int i = 0;
        // Each pass finds the smallest or largest remaining value and swaps it into place; with
        // the 32-element cap that is at most 496 comparisons. Strict comparison keeps the earliest
        // of equal values, and when best equals i the swap changes nothing.
        while (i < len) {
            int best = i;
            int j = i + 1;
            while (j < len) {
                if (asc ? (out[j] < out[best]) : (out[j] > out[best])) best = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
            i++;
        }
        return out;
    }

    /**
     * a, b and seed meet only through the bit count of their XOR, so inputs with equal bit counts
     * there share c; d then brings in a directly.
     */
    public int mixWithCounter(int a, int b) {
        int c = Integer.bitCount(b ^ a ^ seed) ^ 0x2de924c5;
        int d = (a | c) ^ c & 0x163;
        int either = c | c;
        int e = (c & 0x37e ^ either) + Integer.rotateLeft(c, c & 0x1f);
        // The test reads only c and either, which this loop never changes, so all three rounds
        // take the same branch: d grows three times, or e is multiplied into itself three times.
        for (int i = 3; i > 0; i--) {
            if ((c & 0x3dc ^ either) < c) {
                d += e >> (e & 0x1f);
            } else {
                e ^= seed * e;
            }
        }
        return Integer.rotateLeft(d, 30) ^ e ^ c;
    }

    /**
     * Splits the first 64 characters into tokens in reading order, closing one whenever bits 1 and
     * 2 of the mixed state are both clear; the tokens join back to that prefix and none is empty.
     */
    public String[] splitTokens(String input) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2de9285c;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int sh = c & 0x1f;
            b = (b ^ Integer.rotateLeft(a, sh) - Integer.rotateRight(770254940, 28))
                    + Integer.rotateRight(770254940, sh);
            int t = a + (((a | b) ^ a & 0x2c3) + (a >> (b & 0x1f)));
            a = t ^ (t - seed ^ t + b);
            // Four rounds; the first branch rewrites a and leaves b alone, so once b is at least
            // -707469040 every remaining round takes that branch.
            for (int j = 4; j > 0; j--) {
                if (-707469040 <= b) {
                    // 0 - x negates with wraparound, so Integer.MIN_VALUE maps to itself.
                    a = 0 - (a & 0x26e ^ (a | c));
                } else {
                    b += (b + j) * 387;
                }
            }
            sb.append(c);
            if (((Integer.rotateLeft(770254940, 30) + b ^ a) & 6) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Derives one int from a, b and seed through a chain of wrapped arithmetic; a enters both
     * through v and directly in f, so swapping a and b can change the result.
     */
    public int digestPair(int a, int b) {
        int v = b ^ a ^ seed;
        int c = Integer.reverse(v) ^ 0x2de927e3;
        int d = v ^ c - v - (v + 770254819) * 515;
        int e = c + (d + seed);
        int f = a + e - (e + seed) ^ d;
        int g = e - (f - e - (seed ^ 0x2de927e3));
        int h = g - ((f + 770254819) * 155 + f * g);
        int i = 2;
        // The body runs twice, with i = 2 and then i = 1, and both passes satisfy i > 0 and
        // rebuild f from h.
        do {
            if (i > 0) {
                f = (Integer.lowestOneBit(f) ^ h) + (770254819 - h);
            } else {
                h ^= (h + 770254819) * 989 - (h + h);
            }
        } while (--i > 0);
        // + binds tighter than ^, so the return is f ^ (rotateLeft(770254819, 1) + h).
        return f ^ Integer.rotateLeft(770254819, 1) + h;
    }

    /**
     * Returns one byte per input byte, up to 32, with key and seed folded into c, a fresh a for
     * each byte and b carried across bytes; null data gives an empty array.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int reversed = Integer.reverse(key ^ seed);
        int b = 770254020;
        int c = reversed ^ 0x2de924c4;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = data[i];
            int a = c ^ v;
            // b is shifted arithmetically by seed's low five bits; for seed 213776 the shift is
            // 16.
            b = (b >> (seed & 0x1f)) + (c - a);
            for (int j = 0; j < 2; j++) {
                a = b - a;
                c -= b + b;
            }
            // & binds tighter than ^ and + tighter than both: (v | b) ^ (b & 0x3ad) ^ (a * v) ^
            // (rotateLeft(b, 4) + c), cut to its low byte.
            out[i] = (byte) ((v | b) ^ b & 0x3ad ^ a * v ^ Integer.rotateLeft(b, 4) + c);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into words in reading order wherever the low two bits of the
     * mixed state are zero; the words join back to that prefix.
     */
    public List<String> splitWords(String text) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 770254081;
        int c = bits ^ 0x2de92501;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int sum = a + c;
            // Both products are taken before the XOR and both wrap.
            a = sum * 475 ^ sum * 579;
            int t = c + (c >> (ch & 0x1f));
            c = t + (a * b - (a - t));
            for (int j = 2; j > 0; j--) {
                // Rotates b by 1 on the first pass and 0 on the second; the signed test against 29
                // picks which register moves.
                if (Integer.rotateLeft(b, (j - 1) & 0x1f) >= 29) {
                    a -= Integer.reverseBytes(a) ^ c;
                } else {
                    c -= b ^ a;
                }
            }
            Integer.reverse(seed);
            b = Integer.rotateLeft(c, seed & 0x1f);
            sb.append(ch);
            if (((Integer.rotateLeft(b, 2) ^ a ^ c) & 3) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            words.add(sb.toString());
        }
        return words;
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1 if none does or
     * arr is null or empty; only the first 32 are checked, and a starts from seed ^ target, so the
     * mixing itself depends on target.
     */
    public int findLastMatchIndex(int[] arr, int target) {
        int a = seed ^ target;
        int bits = Integer.bitCount(a);
        int b = 770254259;
        int c = bits ^ 0x2de925b3;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int d = b + (c >> (b & 0x1f));
            // & binds tighter than ^, and the final & 3 gives a selector in 0..3.
            switch (((d | seed) ^ d & 0x11f) & 3) {
                case 0:
                    d ^= a * c;
                    break;
                case 1:
                    c *= v;
                    break;
                case 2:
                    a -= (a ^ a) + (v + a);
                    break;
                case 3:
                    a += c - seed;
                    break;
                default:
                    a ^= d + d;
                    break;
            }
            int t = (d << (a & 0x1f)) - (c ^ a ^ v);
            a -= (seed + a) * 903;
            b = t + ((a + a) * 137 - ((c | c) ^ c & 0x1d0));
            for (int j = 3; j > 0; j--) {
                // Integer.bitCount(b) ^ b differs from b exactly when the bit count is nonzero,
                // that is when b is not 0; only b = 0 takes the left-shift branch.
                a ^= (Integer.bitCount(b) ^ b) != b ? (b >>> (b & 0x1f)) + (a ^ b)
                        : (b << ((j - 1) & 0x1f)) - (c ^ c);
            }
            // Every match overwrites result, so the last matching index wins while the state keeps
            // evolving.
            if ((Integer.rotateLeft(b, 8) ^ a ^ c) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Takes the gcd of two positive longs built from |x| and |y| plus an offset of 1..256 from
     * mixed state, then XORs it with more state; the return is long because |x| can reach
     * 2147483648.
     */
    public long gcd(int x, int y) {
        int a = x ^ y ^ seed;
        int bits = Integer.bitCount(a);
        int b = 770254934;
        int c = bits ^ 0x2de92856;
        int shift = x & 0x1f;
        int d = a - (1540509868 - (a << shift));
        int e = d - (Integer.highestOneBit(770254934) ^ d);
        int f;
        if ((Integer.reverseBytes(e) ^ e) <= x) {
            c = (c + 770254934) * 631 ^ Integer.reverse(x);
            f = 770254934 - e;
        } else {
            f = c + e;
        }
        int g = c ^ f;
        int h = e + (Integer.rotateRight(g, shift) ^ g << (g & 0x1f));
        int m = g + (770254934 + g);
        Integer.rotateLeft(m, seed & 0x1f);
        for (int i = 0; i < 4; i++) {
            b += m - b;
        }
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, since Math.abs((long)
        // -2147483648) is 2147483648; adding h's low byte plus 1 makes u at least 1.
        long u = Math.abs((long) x) + (h & 0xff) + 1L;
        // v is likewise at least 1, so the first % never divides by zero.
        long v = Math.abs((long) y) + (b & 0xff) + 1L;
        // Euclid's algorithm
        while (v != 0L) {
            long tmp = u;
            u = v;
            // u = 6 and v = 8 step to (8, 6), (6, 2), (2, 0), leaving gcd 2 in u.
            v = tmp % v;
        }
        // + binds tighter than ^, so the gcd is XORed with h ^ (rotateLeft(b, 28) + m).
        return u ^ (h ^ Integer.rotateLeft(b, 28) + m);
    }

    /**
     * Folds up to 32 longs, last element first, into one long with a mixed word in the high half
     * and a, unsigned, in the low half.
     */
    public long foldLongArray(long[] data) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2de926dd;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long v = data[len - 1 - i];
            b -= 770254557 - b;
            // (int) (v ^ v >>> 32) XORs v's halves into one int; v = 0x0000000100000002 gives 3.
            int c = a + (b - (int) (v ^ v >>> 32) + (770254557 - b));
            for (int j = 4; j > 0; j--) {
                // 770254557 + c wraps; the test is false only when it equals j, 1..4.
                if (770254557 + c != j) {
                    b -= (c >>> (b & 0x1f)) - c * b;
                } else {
                    c += (b ^ seed) - (770254557 >> (seed & 0x1f));
                }
            }
            a = c ^ c - c + c * b;
        }
        return (long) (Integer.rotateLeft(770254557, 7) - b ^ a) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Buckets up to 32 ints into keys 0..14 in a TreeMap, so buckets come back in ascending key
     * order whatever order they first appear in; c changes every element, so stored v ^ c values
     * use differing c.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] data) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 770254783;
        int c = reversed ^ 0x2de927bf;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t = b + (a + v ^ ((c | v) ^ c & 0x1fd));
            c -= a >>> (a & 0x1f);
            // Two rounds each add c + a, so t grows by 2 * (c + a) with wrapping.
            for (int j = 0; j < 2; j++) {
                t += c + a;
            }
            int mixed = t + (a - a);
            a ^= mixed * mixed - (mixed - seed);
            b = mixed + (mixed + a) * 35;
            // After the sign bit is cleared, 29 % 15 gives 14, the largest key.
            int idx = ((Integer.rotateLeft(b, 8) ^ a ^ c) & 0x7fffffff) % 15;
            List<Integer> bucket = map.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(idx, bucket);
            }
            bucket.add(v ^ c);
        }
        return map;
    }

    /**
     * Hashes up to 32 longs, last to first, into one long; each long first shrinks to 32 bits by
     * XORing its halves.
     */
    public long hashLongs(long[] data) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 770254588;
        int c = reversed ^ 0x2de926fc;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long v = data[len - 1 - i];
            int lo = (int) (v ^ v >>> 32);
            c ^= (b + b) * 55;
            // (c - lo) & 3 gives 0..3, so the element's fold steers which register changes.
            switch (c - lo & 3) {
                case 0:
                    a = seed + c;
                    break;
                case 1:
                    c -= a * a ^ (b ^ c);
                    break;
                case 2:
                    a = c - b;
                    break;
                case 3:
                    b ^= a + b;
                    break;
                default:
                    a ^= (Integer.lowestOneBit(b) ^ a) + (Integer.reverseBytes(seed) ^ a);
                    break;
            }
            int t = b ^ c * a;
            for (int j = 0; j < 2; j++) {
                c = c - ((a + t) * 67 ^ c - lo) - ((t | t) ^ t & 0x2ce);
            }
            b = t + (c ^ t);
        }
        // Packs the final mix into the high half and b, masked unsigned, into the low half.
        return (long) (Integer.rotateLeft(b, 2) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Mixes each of up to 32 ints into out, then selection-sorts out in place by asc; the sorted
     * values carry no link back to their inputs.
     */
    public int[] mixSortInts(int[] data, boolean asc) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 770254854;
        int c = bits ^ 0x2de92806;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t = a + seed ^ b + v;
            int d = c - (b >>> (t & 0x1f) ^ c - seed);
            c = d + (t ^ b ^ (Integer.lowestOneBit(d) ^ d));
            int e = ((t | t) ^ t & 0x2fd) + (t >> (seed & 0x1f));
            for (int j = 4; j > 0; j--) {
                // e * seed wraps and is compared with j, 4 down to 1; a zero seed makes the
                // product 0, which always takes the else branch.
                if (e * seed > j) {
                    c ^= Integer.rotateLeft(b, b & 0x1f) + (seed ^ c);
                } else {
                    c ^= b * b + ((seed | c) ^ c & 0x38f);
                }
            }
            // c * c wraps and can be negative, so this is no magnitude test.
            if (c * c > b) {
                e ^= b >> (e & 0x1f);
                b -= ((b | b) ^ b & 0x280) + (b - v);
            } else {
                b = Integer.rotateRight(b, seed & 0x1f) ^ b >>> (v & 0x1f);
            }
            a = e - (((e | e) ^ e & 0x1d4) - (b >>> (c & 0x1f)));
            out[i] = Integer.rotateLeft(b, 18) ^ a ^ c;
        }

        // selection sort
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (asc ? (out[j] < out[best]) : (out[j] > out[best])) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns the first index whose mixed value equals target, or -1; a and c both start from seed
     * ^ target, so the same array can match at different places for different targets.
     */
    public int findFirstMatchIndex(int[] arr, int target) {
        int a = seed ^ target;
        int reversed = Integer.reverse(a);
        int b = 770254204;
        int c = reversed ^ 0x2de9257c;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int d = b - (Integer.reverseBytes(a) ^ b);
            // a is overwritten from c every element, so its earlier value reaches later steps only
            // through d.
            a = c << (seed & 0x1f);
            int e = d - (((c | a) ^ c & 0x83) - (a + c));
            for (int j = 0; j < 3; j++) {
                if (e + c < c) {
                    c -= e - v + (a ^ v);
                } else {
                    a ^= Integer.rotateLeft(c, seed & 0x1f);
                }
            }
            c ^= (seed + e) * 869;
            int shift = a & 0x1f;
            b = e - ((c >> shift) + Integer.rotateLeft(a, shift));
            // The result == -1 guard keeps the first match; later matches are ignored while the
            // state keeps mixing.
            if (result == -1 && (Integer.rotateLeft(b, 23) - c ^ a) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Mixes a pair into one int; b enters only through c = b ^ a ^ seed, while a also enters
     * directly in m.
     */
    public int digestPairB(int a, int b) {
        int c = b ^ a ^ seed;
        int reversed = Integer.reverse(c);
        int d = 770254118;
        int e = reversed ^ 0x2de92526;
        // Four rounds reduce c by a multiple of c + e and grow d from seed and c, all wrapping.
        for (int i = 0; i < 4; i++) {
            c -= (c + e) * 139;
            d += (d ^ seed) + ((seed | c) ^ c & 0x1a3);
        }
        int f = c - (seed ^ e);
        int g = d ^ Integer.rotateRight(e, e & 0x1f);
        int h = g - (e ^ g);
        int m = ((seed | h) ^ h & 0x64) + (a + h) * 301;
        // Rotating left by 28 equals rotating right by 4.
        return Integer.rotateLeft(h, 28) ^ f ^ m;
    }

    /**
     * Counts up to 32 trimmed words under word-plus-five-bit hex keys; each word's hash feeds a, b
     * and c, so a word's suffix depends on the words before it.
     */
    public Map<String, Integer> countTrimmed(String[] words) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 770254352;
        int c = reversed ^ 0x2de92610;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String w = words[i];
            int h = w == null ? 0 : w.hashCode();
            int d = c - ((seed | a) ^ a & 0x29b ^ ((c | seed) ^ c & 0x3f));
            int e = d ^ (d ^ a ^ (Integer.highestOneBit(d) ^ b));
            int f = a + (Integer.rotateRight(b, e & 0x1f) ^ ((e | h) ^ e & 0x1d8));
            int g = e ^ (Integer.highestOneBit(e) ^ f);
            b ^= g * h - Integer.rotateRight(f, g & 0x1f);
            c = g ^ (f + g) * 451;
            a = f - h ^ (Integer.reverse(h) ^ b);
            String word = words[i];
            // trim strips leading and trailing characters up to U+0020, so " a " and "a" share the
            // word part though their suffixes may differ.
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(b, 25) ^ a ^ c) & 0x1f);
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Buckets up to 32 ints into keys 0..4, reading data from last to first, so map order and each
     * bucket's list order follow that reversed walk.
     */
    public Map<Integer, List<Integer>> bucketByMod5(int[] data) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 770254835;
        int c = reversed ^ 0x2de927f3;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = data[len - 1 - i];
            int d = a & 0xb7 ^ (c | a) ^ b >> (c & 0x1f);
            c = (b + b) * 677 - (d ^ d);
            // Four rounds each lower b or rewrite d, chosen by a signed compare of d with its
            // rotation by j.
            for (int j = 4; j > 0; j--) {
                if (Integer.rotateRight(d, j & 0x1f) < d) {
                    b -= (d >>> (b & 0x1f)) - (b + b) * 731;
                } else {
                    d -= (d + b) * 815;
                }
            }
            a = d ^ (b - v ^ (c ^ b));
            // A masked value of 12 lands in bucket 2.
            int idx = ((Integer.rotateLeft(b, 24) - c ^ a) & 0x7fffffff) % 5;
            List<Integer> bucket = map.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(idx, bucket);
            }
            bucket.add(v ^ c);
        }
        return map;
    }

    /**
     * Builds positive operands from |x|, |y| and mixed low bytes, runs Euclid's algorithm, and
     * XORs the gcd with mixed state.
     */
    public long gcdMixed(int x, int y) {
        int a = x ^ y ^ seed;
        int reversed = Integer.reverse(a);
        int b = 770254193;
        int c = reversed ^ 0x2de92571;
        int d = Integer.rotateRight(a, x & 0x1f) + (a & 0x323 ^ (a | x));
        // Runs once with i = 1, so the test is c < 0: a negative c changes d, otherwise b gains c.
        for (int i = 1; i > 0; i--) {
            if (c + (i - 1) < i - 1) {
                d -= ((b | c) ^ b & 0x67) - ((b | d) ^ b & 0x1dc);
            } else {
                b += c;
            }
        }
        int e = (b | c) ^ b & 0x131 ^ (b ^ d) ^ d;
        int f = c + ((seed | b) ^ b & 0x35d);
        for (int i = 0; i < 4; i++) {
            e += (Integer.highestOneBit(b) ^ e) + ((f | b) ^ f & 0x124);
        }
        // e & 0xff is 0..255, so u lies between |x| + 1 and |x| + 256.
        long u = Math.abs((long) x) + (e & 0xff) + 1L;
        long v = Math.abs((long) y) + (b & 0xff) + 1L;
        // Euclid's algorithm
        while (v != 0L) {
            long tmp = u;
            u = v;
            v = tmp % v;
        }
        return u ^ (e ^ Integer.rotateLeft(b, 3) + f);
    }

    /**
     * Emits one character in 32..95 per character of the first 64, with the state chained across
     * characters.
     */
    public String scrambleText(String data) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 770254439;
        int c = reversed ^ 0x2de92667;
        String s = data == null ? "" : data;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            c ^= Integer.rotateLeft(c, b & 0x1f);
            int t;
            // b * ch wraps, so a large character can make the product negative and take the else
            // branch.
            if (b * ch > c) {
                c += b - a ^ b - seed;
                t = b - (ch + b) * 145;
            } else {
                t = b + (b * a - (a - seed));
            }
            b = t - ((seed + t) * 161 ^ c >>> (a & 0x1f));
            a ^= c - b;
            // Two passes; the last, with j = 1, sets b to exactly the final a.
            for (int j = 2; j > 0; j--) {
                a += c - seed + (b ^ seed);
                b = a - (j - 1) - (a - a);
            }
            sb.append((char) (((Integer.rotateLeft(b, 17) - c ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same output range as scrambleText; here each character also enters c directly by XOR.
     */
    public String scrambleTextAlt(String data) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 770254577;
        int c = reversed ^ 0x2de926f1;
        String s = data == null ? "" : data;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // + binds tighter than &, so the selector is (char + c) & 3.
            int sel = s.charAt(i) + c & 3;
            switch (sel) {
                case 0:
                    break;
                case 1:
                    Integer.rotateRight(c, c & 0x1f);
                    break;
                default:
                    Integer.rotateLeft(c, b & 0x1f);
                    break;
            }
            for (int j = 0; j < 4; j++) {
                c ^= (seed + a) * 797 + ((a | a) ^ a & 0x138);
            }
            // c is rebuilt from a shifted by c's own low five bits, a masked term and the current
            // character.
            c = a >> (c & 0x1f) ^ ((seed | a) ^ a & 0xfb) ^ s.charAt(i);
            b = (a ^ a ^ (Integer.reverseBytes(c) ^ c)) - (a + a);
            // Rotating left by 28 equals rotating right by 4.
            sb.append((char) (((Integer.rotateLeft(b, 28) ^ a ^ c) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts up to 32 trimmed words under keys built from the word and five mixed bits of a and b,
     * in first-seen order.
     */
    public Map<String, Integer> countHashed(String[] words) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2de92576;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String w = words[i];
            int h = w == null ? 0 : w.hashCode();
            // A fresh two-entry array for each word holds the two addends fed to a's update loop.
            int[] tmp = new int[2];
            int t = (b >>> (h & 0x1f)) + (a + seed);
            tmp[0] = a >>> (seed & 0x1f);
            int sh = t & 0x1f;
            tmp[1] = Integer.rotateRight(770254198, sh);
            for (int j = 0; j < 2; j++) {
                // Each round adds a shifted by t's low five bits plus tmp[j] * t.
                a += (a >>> sh) + tmp[j] * t;
            }
            int mixed = a + (Integer.lowestOneBit(a) ^ 0x2de92576);
            a = mixed + (t + mixed - ((h | mixed) ^ mixed & 0x3a));
            b = t ^ t - 770254198;
            String word = words[i];
            String key = (word == null ? "" : word.trim())
                    + Integer.toHexString((Integer.rotateLeft(770254198, 28) + b ^ a) & 0x1f);
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Produces count longs, clamped to 0..64: a negative count gives an empty list and 100 gives
     * 64 entries. a starts from seed ^ count using the raw count, so 64 and 100 start from
     * different a.
     */
    public List<Long> longSequence(int count) {
        int a = seed ^ count;
        int reversed = Integer.reverse(a);
        int b = 770254053;
        int c = reversed ^ 0x2de924e5;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // Only when the masked c equals a does c change; otherwise a is rewritten.
            if (((c | seed) ^ c & 0x3af) != a) {
                Integer.bitCount(seed);
                a = (a + a) * 777 + Integer.rotateRight(a, a & 0x1f);
            } else {
                c -= Integer.rotateRight(a, b & 0x1f) + (a + a) * 507;
            }
            b = a - seed;
            a = a + (c * a - ((b | a) ^ b & 0xca)) ^ c * c;
            // Each entry packs a mixed word high and b, unsigned, low, and entries are added in
            // generation order.
            out.add((long) (Integer.rotateLeft(b, 21) + c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, last to first, with nonce and seed; when c shifted unsigned
     * by b's low bits is under 11 the character updates c, otherwise b is rewritten.
     */
    public int hashWithSeed(String input, int nonce) {
        int a = nonce ^ seed;
        int reversed = Integer.reverse(a);
        int b = 770254144;
        int c = reversed ^ 0x2de92540;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            if (c >>> (b & 0x1f) < 11) {
                c += (a + ch) * 951;
            } else {
                b -= a * c + ((b | b) ^ b & 0x247);
            }
            int shift = b & 0x1f;
            // >> keeps the sign, so a negative b with shift 31 gives t = -1.
            int t = b >> shift;
            int x = Integer.rotateRight(b, shift) - (t - seed) ^ c;
            // The character's low five bits set the shift; 'a' (97) shifts by 1.
            int y = (x << (ch & 0x1f)) + Integer.rotateRight(t, t & 0x1f);
            c = x - (y - x);
            a = y ^ ((c + b) * 113 ^ (Integer.lowestOneBit(b) ^ y));
        }
        return Integer.rotateLeft(b, 27) ^ a ^ c;
    }

    /**
     * Buckets up to 32 ints into keys 0..12 in first-arrival order, storing v ^ c with c as it
     * stands after that element's update.
     */
    public Map<Integer, List<Integer>> bucketByMod13(int[] data) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 770254880;
        int c = reversed ^ 0x2de92820;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int d = b ^ ((c | b) ^ c & 0x21b);
            int e = d + (a ^ d);
            int shift = e & 0x1f;
            a = (c >>> shift) - (e >> shift);
            // Values that differ by a multiple of 32 share these rotate and shift amounts.
            int valueShift = v & 0x1f;
            b = e - (Integer.rotateRight(a, valueShift) - (c + v));
            if (b >>> valueShift <= c) {
                a = c >> (seed & 0x1f) ^ a;
                c ^= Integer.lowestOneBit(v) ^ b;
            } else {
                b += Integer.rotateRight(a, a & 0x1f) ^ ((a | c) ^ a & 0x1d9);
            }
            // A masked value of 27 gives bucket 1.
            int idx = ((Integer.rotateLeft(b, 5) - c ^ a) & 0x7fffffff) % 13;
            List<Integer> bucket = map.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(idx, bucket);
            }
            bucket.add(v ^ c);
        }
        return map;
    }

    /**
     * Splits the first 64 characters, read backwards, into pieces ending where the low three bits
     * of the mixed state are all zero; the pieces join to the reversed prefix and none is empty.
     */
    public String[] splitByMask(String input) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 770254658;
        int c = reversed ^ 0x2de92742;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // + binds tighter than ^, so a gains (b * a) ^ (seed + a).
            a += b * a ^ seed + a;
            // a and seed stay fixed here, so b drops twice by the same highestOneBit(seed) ^ a.
            for (int j = 0; j < 2; j++) {
                b -= Integer.highestOneBit(seed) ^ a;
            }
            int t = c + (b * ch ^ b >>> (ch & 0x1f));
            c = t ^ ((t | t) ^ t & 0x1d7);
            sb.append(ch);
            if (((Integer.rotateLeft(b, 15) ^ a ^ c) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same reversed splitting as splitByMask, with its own updates and a boundary wherever bit 2
     * of the mixed state is clear.
     */
    public String[] splitByMaskB(String input) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 770254028;
        int c = reversed ^ 0x2de924cc;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = c << (b & 0x1f);
            b = t - Integer.rotateRight(a, t & 0x1f);
            // & before ^: (a | c) ^ (a & 0x14a), compared as a signed int with 12.
            if (((a | c) ^ a & 0x14a) >= 12) {
                b = (b + c) * 987 - (b << (b & 0x1f));
                a ^= (a + c) * 817 - (b ^ a);
            } else {
                a += b * b;
            }
            c ^= Integer.rotateRight(c, b & 0x1f);
            // a does not change in this loop, so each of the four rounds adds a term with b
            // shifted by the character's low five bits into c and grows b by the same masked term.
            for (int j = 0; j < 4; j++) {
                int both = a | a;
                c += a & 0x247 ^ both ^ b << (ch & 0x1f);
                b += both ^ a & 0x256;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(b, 12) + c ^ a) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Rekeys entries into prefix + key + hex suffix with its own walk: the key hash sets rotate
     * distances and (c ^ a) & 3 picks one of four updates, 3 going to default.
     */
    public Map<String, String> rekeyMixed(Map<String, String> in, String prefix) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 770254848;
        int c = bits ^ 0x2de92800;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int d = b + ((Integer.reverse(seed) ^ a) + Integer.rotateRight(a, b & 0x1f));
            switch ((c ^ a) & 3) {
                case 0:
                    c += d - h;
                    break;
                case 1:
                    a += Integer.rotateRight(d, h & 0x1f);
                    break;
                case 2:
                    a += seed + c;
                    break;
                default:
                    c ^= (seed + d) * 175 + (Integer.bitCount(c) ^ a);
                    break;
            }
            c -= (c + d) * 641;
            int t = Integer.rotateRight(d, h & 0x1f);
            b = t - (d + seed) * 129;
            a = Integer.rotateLeft(a, b & 0x1f) + seed * a;
            // The suffix is unsigned hex of one to eight digits.
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(b, 15) ^ a ^ c);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Rekeys entries into prefix + key + hex suffix, XORing each key's hash into the state; a null
     * map gives an empty map.
     */
    public Map<String, String> rekeyHashed(Map<String, String> in, String prefix) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 770254750;
        int c = bits ^ 0x2de9279e;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int d = a ^ h ^ ((b | seed) ^ b & 0xcb);
            a = d ^ c - d + (b + c) * 445;
            b ^= ((h | c) ^ c & 0x10d) - (b >> (a & 0x1f));
            int t = b * a;
            // t = b * a wraps, so this compares 32-bit results, not magnitudes.
            if (t < a) {
                int tail = c ^ (seed + b) * 367;
                c = tail ^ (Integer.highestOneBit(a) ^ tail ^ ((tail | b) ^ tail & 0x191));
            } else {
                b += t;
            }
            c ^= Integer.highestOneBit(b) ^ a;
            // - binds tighter than ^: (rotateLeft(b, 2) - c) ^ a.
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(b, 2) - c ^ a);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * One byte out per byte in, up to 32, with salt and seed in a; a two-bit selector from d picks
     * how b, d or a change before three rounds grow d.
     */
    public byte[] scrambleBytesB(byte[] data, int salt) {
        int a = salt ^ seed;
        int reversed = Integer.reverse(a);
        int b = 770254036;
        int c = reversed ^ 0x2de924d4;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = data[i];
            int d = c + (c + v) * 473;
            // (d + seed) * 753 wraps, and & 3 keeps 0..3.
            switch ((d + seed) * 753 & 3) {
                case 0:
                    b = seed * d;
                    break;
                case 1:
                    b = d * a;
                    break;
                case 2:
                    d += d * b + (b ^ v);
                    break;
                case 3:
                    b -= d - b;
                    break;
                default:
                    a -= (b ^ d) + (b - v);
                    break;
            }
            a -= d * a;
            Integer.reverseBytes(d);
            Integer.rotateLeft(b, d & 0x1f);
            for (int j = 0; j < 3; j++) {
                d += (Integer.reverseBytes(seed) ^ a) + ((seed | a) ^ a & 0x328);
            }
            c = d - (b - v - ((seed | d) ^ d & 0x35));
            out[i] = (byte) (Integer.rotateLeft(b, 12) ^ a ^ c);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read backwards, into pieces ending where the lowest bit of
     * the mixed state is zero; b is fixed for the whole call, so only a evolves.
     */
    public String[] splitWordsB(String input) {
        int a = seed;
        int b = 0x2de927f9 ^ Integer.reverse(a);
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            Integer.rotateLeft(a, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                Integer.reverse(seed);
            }
            // The character enters a only here, XORed after a masked mix of seed and a.
            int t = a ^ ((seed | a) ^ a & 0x213) ^ c;
            Integer.lowestOneBit(t);
            a = t - (Integer.rotateRight(t, b & 0x1f) ^ t + t) + seed * b;
            sb.append(c);
            if (((Integer.rotateLeft(b - a, 22) - b ^ a) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * One byte per input byte, up to 32; salt and seed start a, and each byte enters a and then b.
     */
    public byte[] scrambleBytesC(byte[] data, int salt) {
        int a = salt ^ seed;
        int reversed = Integer.reverseBytes(a);
        int b = 770254177;
        int c = reversed ^ 0x2de92561;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = data[i];
            int d = b ^ (c + c) * 355 - (c >> (c & 0x1f));
            a += a + c;
            // Runs once with j = 1.
            for (int j = 1; j > 0; j--) {
                a = a - (d * c ^ c + v) ^ (d + c) * 283 + (seed ^ c);
            }
            int sum = a + d;
            int t = sum - sum * 419;
            c = t - t * a;
            b = d ^ (v ^ d);
            // Rotating left by 24 equals rotating right by 8, so the byte cast keeps b's bits 8 to
            // 15 XORed with a and c.
            out[i] = (byte) (Integer.rotateLeft(b, 24) ^ a ^ c);
        }
        return out;
    }

    /**
     * Buckets up to 32 ints, read from last to first, into keys 0..3; c is never reassigned, so
     * each stored v ^ c uses one seed-derived c and XORing with it again restores v.
     */
    public Map<Integer, List<Integer>> bucketByMod4(int[] data) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 770254773;
        int c = reversed ^ 0x2de927b5;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = data[len - 1 - i];
            a += (a + c) * 897 + (b + ((a + b) * 573 - ((c | b) ^ c & 0x288)) ^ c);
            b = Integer.lowestOneBit(seed) ^ a;
            // Selector 0..3 from rotated a; 2 and 3 share the default, whose block scopes t.
            switch (Integer.rotateRight(a, b & 0x1f) & 3) {
                case 0:
                    b -= Integer.rotateLeft(b, seed & 0x1f);
                    break;
                case 1:
                    a += b - v;
                    break;
                default: {
                    int t = Integer.bitCount(b) ^ b;
                    b = Integer.rotateLeft(b, seed & 0x1f) ^ t;
                    break;
                }
            }
            // % 4 on the non-negative value equals its low two bits.
            int idx = ((Integer.rotateLeft(b, 19) - c ^ a) & 0x7fffffff) % 4;
            List<Integer> bucket = map.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(idx, bucket);
            }
            bucket.add(v ^ c);
        }
        return map;
    }

    /**
     * Mixes a pair into one int; four rounds lower d and add c ^ i to c, so round i = 0 doubles c.
     */
    public int mixPairB(int a, int b) {
        int c = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(c);
        int d = 770254133;
        int e = reversed ^ 0x2de92535;
        for (int i = 0; i < 4; i++) {
            d -= (seed + c) * 259 - (e >>> (e & 0x1f));
            c += c ^ i;
        }
        int f = d - (e - seed) + (((c | a) ^ c & 0x104) + (c + c) * 525);
        int g = e - ((c >>> (c & 0x1f)) + (Integer.lowestOneBit(e) ^ c));
        int h = f - g ^ f << (f & 0x1f);
        int m;
        // h * c wraps, so the branch follows the 32-bit product.
        if (h * c < g) {
            h -= (c + a) * 281 - (g << (seed & 0x1f));
            m = a * g - (c ^ seed) ^ g;
        } else {
            m = g - (Integer.lowestOneBit(h) ^ h);
        }
        // + before ^: c ^ (rotateLeft(h, 16) + m), where rotating by 16 swaps h's halves.
        return c ^ Integer.rotateLeft(h, 16) + m;
    }

    /**
     * Mixes one int; d starts at 1540508650 - seed, and the shift distance taken afterwards comes
     * from a's low five bits.
     */
    public int mixSingle(int v) {
        int a = v ^ seed;
        int b = Integer.bitCount(a) ^ 0x2de925f5;
        int c = b ^ (0x2de925f5 ^ a) + b * seed;
        int d = 1540508650 - seed;
        for (int i = 4; i > 0; i--) {
            if ((c ^ c) <= d) {
                d -= d - d;
            } else {
                a = a + c ^ ((d | c) ^ d & 0xf3);
            }
        }
        int shift = a & 0x1f;
        int e = (c << shift) + (d >>> shift);
        // e - (e + e) is -e in wrapped arithmetic, and Integer.MIN_VALUE maps to itself.
        int f = e - (e + e);
        return a ^ Integer.rotateLeft(d + (a * f ^ f >> (seed & 0x1f)), 8) - f;
    }

    /**
     * Rekeys each entry into prefix + key + hex suffix; a is reset per entry to b shifted by the
     * key hash's low five bits, while b and c carry history.
     */
    public Map<String, String> rekeyMasked(Map<String, String> in, String prefix) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 770254865;
        int c = reversed ^ 0x2de92811;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // c advances by (seed + b) * 879 per entry.
            c += (seed + b) * 879;
            Integer.rotateRight(a, c & 0x1f);
            Integer.rotateRight(c, seed & 0x1f);
            int t = h & 0x1f;
            for (int j = 0; j < 3; j++) {
            }
            // A shift of 31 keeps only b's lowest bit, moved to the top.
            a = b << t;
            b ^= (c | b) ^ c & 0x38b;
            String s = p + key + Integer.toHexString(Integer.rotateLeft(b, 18) - c ^ a);
            out.put(s, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds u from |x| + g's low byte + 1 and v from |y| + d's low byte + 1, runs Euclid's
     * algorithm, and XORs the gcd with g, d and b.
     */
    public long gcdPair(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.bitCount(a) ^ 0x2de92574;
        int c = 770254196 + (b - a);
        int d = c ^ Integer.rotateLeft(c, a & 0x1f);
        // a + a * x wraps; for x = 0 e is just a.
        int e = a + a * x;
        for (int i = 0; i < 2; i++) {
            e -= Integer.rotateRight(d, b & 0x1f) - b * e;
            b -= Integer.rotateRight(b, d & 0x1f) ^ e + b;
        }
        int f = e - (d + d) * 795;
        int g = f ^ (Integer.reverse(d) ^ d) + ((f | f) ^ f & 0x3a3);
        long u = Math.abs((long) x) + (g & 0xff) + 1L;
        long v = Math.abs((long) y) + (d & 0xff) + 1L;
        // Euclid's algorithm
        while (v != 0L) {
            long tmp = u;
            u = v;
            v = tmp % v;
        }
        return u ^ (g ^ Integer.rotateLeft(d, 28) + b);
    }

    /**
     * Counts up to 32 trimmed words under word-plus-hex keys; b stays fixed for the call, so
     * history between words flows only through a.
     */
    public Map<String, Integer> countSuffixed(String[] words) {
        int a = seed;
        int b = 0x2de926ed ^ Integer.reverseBytes(a);
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String w = words[i];
            int h = w == null ? 0 : w.hashCode();
            int t1 = Integer.rotateLeft(a, b & 0x1f) ^ (Integer.reverseBytes(b) ^ b);
            int mixed = t1 ^ a * seed;
            a ^= (a + h) * 495 - (seed + a) * 375;
            int t = mixed - ((Integer.reverseBytes(h) ^ mixed) + ((mixed | a) ^ mixed & 0x2dc));
            // Runs once with j = 1, so t becomes t * 6.
            for (int j = 1; j > 0; j--) {
                a ^= a >>> (t & 0x1f);
                t += (t + (j - 1)) * 5;
            }
            int folded = t - (Integer.reverseBytes(t) ^ b);
            String word = words[i];
            // Five bits give one of 32 hex endings, "0" to "1f".
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(folded, 23) - b ^ a) & 0x1f);
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Folds up to 32 longs, last to first, into one long; each element enters a through its 32-bit
     * fold after four state-only rounds.
     */
    public long foldLongsRev(long[] data) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 770254448;
        int c = bits ^ 0x2de92670;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long v = data[len - 1 - i];
            for (int j = 0; j < 4; j++) {
                // The rotation uses seed's low five bits; for seed 213776 that is 16, swapping c's
                // halves.
                if (Integer.rotateLeft(c, seed & 0x1f) <= a) {
                    a -= (c ^ b) + Integer.rotateRight(b, b & 0x1f);
                } else {
                    c = (a + j) * 101;
                }
            }
            int t = b ^ c ^ a - a;
            b = t + (a - t);
            c -= seed + b;
            // Multiplication first, then +, then ^: a -= ((c + b + a * b) ^ fold).
            a -= c + b + a * b ^ (int) (v ^ v >>> 32);
        }
        // Packs the mixed word high and b, unsigned, low.
        return (long) (Integer.rotateLeft(b, 8) - c ^ a) << 32 ^ b & 0xffffffffL;
    }
}
