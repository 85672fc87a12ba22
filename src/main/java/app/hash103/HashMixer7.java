/*
 * Deterministic integer mixing routines that turn strings, int, long, byte and double arrays,
 * string maps, matrices and single ints into hashes, slot histograms, printable codes, chunk lists
 * or scaled values. Every method starts from the public seed field plus its own fixed starting
 * state, most carry three int variables (a, b, c) across the input, and none keeps anything
 * between calls, so calls are independent and may run in any order. Inputs are capped at 32 array
 * elements, 64 characters, 16 by 16 matrix cells or 64 expanded entries, and null inputs count as
 * empty. Int arithmetic wraps on overflow throughout. Long results put a mixed int in the high 32
 * bits and the b variable in the low 32 bits.
 */
package app.hash103;

import app.hash48.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Instances differ only in seed, so two instances with equal seed return equal results for equal
 * inputs.
 */
public final class HashMixer7 {

    public final long salt = 904033357L;
    /**
     * Every method reads seed and none writes it, so each result depends on its value at the
     * moment of the call. Because the field is public and not final, changing it between calls
     * changes every later output.
     */
    public int seed = 227944;

    /**
     * Folds up to the first 32 values into one long, visiting them from the last of those back to
     * the first, so {1, 2} and {2, 1} are mixed in different orders. A null or empty array skips
     * the loop and returns the packing of the starting state alone.
     */
    public long mixLongs(long[] values) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 904033412;
        int c = reversed ^ 0x35e27484;
        // Capping at 32 means elements past index 31 never affect the result.
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[length - 1 - i];
            // XORs the high half into the low half before the int cast, the fold Long.hashCode
            // uses, so both halves of each value reach the state; for example 0x100000001L folds
            // to 0.
            int low = (int) (value ^ value >>> 32);
            if ((c ^ c) > c) {
                a ^= Integer.highestOneBit(a);
                b += (seed | b) ^ b & 0x2ac ^ (Integer.bitCount(b) ^ c);
            } else {
                c -= c << (a & 0x1f);
            }
            for (int j = 0; j < 3; j++) {
                int step = a + ((c | b) ^ c & 0x3a0);
                a = step - ((step | b) ^ step & 0x2dd);
            }
            // Only the low five bits of low choose the rotation, so the distance is 0 to 31.
            int rotated = b + Integer.rotateRight(b, low & 0x1f);
            int next = a + (Integer.rotateLeft(rotated, c & 0x1f) ^ a + rotated);
            int reversedBits = Integer.reverse(rotated) ^ rotated;
            b = ((seed | next) ^ next & 0x99) + (Integer.lowestOneBit(next) ^ c) ^ reversedBits;
            a = next - (Integer.rotateLeft(b, seed & 0x1f) - (c >> (b & 0x1f)));
        }
        // The b & 0xFFFFFFFFL mask stops b's sign bit from spreading across the high word. Without
        // it a negative b would set the high 32 bits to all ones and erase the mixed part.
        return ((long) (Integer.rotateLeft(b, 24) - c ^ a) << 32) | (b & 0xFFFFFFFFL);
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex tag, in the source's iteration
     * order through LinkedHashMap; the source map is never modified. The tag depends on the key's
     * hashCode and on state carried from earlier entries, so the same key gets different tags at
     * different positions.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int a = seed;
        Integer.reverse(a);
        Map<String, String> mapped = new LinkedHashMap<String, String>();
        // A null source returns an empty, modifiable map, not null.
        if (source == null) {
            return mapped;
        }
        // A null prefix becomes an empty string; otherwise concatenation would insert the text
        // "null".
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode never runs on
            // null; values are treated the same way when stored.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            for (int j = 0; j < 2; j++) {
                a += seed ^ 0x35e276e5;
            }
            int mixed = (Integer.reverseBytes(hash) ^ a) - (a + 904034021) * 693;
            int spread = mixed + mixed ^ mixed >> (a & 0x1f);
            int folded = spread - (spread + a + ((0x35e276e5 | spread) ^ 0xa0));
            // a -= a + a leaves -a, with wraparound, so Integer.MIN_VALUE stays itself; the sign
            // of the carried state flips for the next entry.
            a -= a + a;
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so the tag is one to eight characters, for example 255 gives "ff" and -1 gives
            // "ffffffff". If two entries produce the same new key, the later put replaces the
            // earlier one.
            mapped.put(
                    safePrefix + key + Integer.toHexString(Integer.rotateLeft(904034021, 8) ^ a ^ folded),
                    String.valueOf(entry.getValue()));
        }
        return mapped;
    }

    /**
     * Mixes one int in a single pass with no loop, so the result depends only on raw and seed.
     */
    public int mixInt(int raw) {
        int mixed = seed ^ raw;
        int bits = Integer.bitCount(mixed) ^ 0x35e275b0;
        int b = (904033712 + raw) * 357;
        int c = (bits ^ bits * raw) * raw;
        // Only the low two bits of the XOR choose the branch: 0 and 1 have their own cases, and 2
        // or 3 fall to default.
        switch ((Integer.reverseBytes(c) ^ mixed) & 3) {
            case 0:
                b -= (raw + b) * 143 ^ (mixed + c) * 247;
                break;
            case 1:
                c += raw ^ c;
                break;
            default:
                // raw & 0x1f keeps the shift within 0 to 31.
                c = (b + b) * 887 + (mixed << (raw & 0x1f));
                break;
        }
        int tail = c + (mixed + c) * 847;
        return Integer.rotateLeft(b - ((b | c) ^ b & 0x107), 19) ^ mixed ^ tail;
    }

    /**
     * Returns a 16-slot histogram: each of the first 64 characters, read from the last of them
     * back to the first, adds a weight of 1 to 4 to one slot. For "ab" the slot total is between 2
     * and 8; null or empty input returns sixteen zeros.
     */
    public int[] hashBuckets(String value) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 904034211;
        int c = bitCount ^ 0x35e277a3;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            for (int j = 0; j < 2; j++) {
                c += Integer.bitCount(a) ^ a;
                b += (Integer.bitCount(c) ^ a) + (b - a);
            }
            int step = b + (((seed | a) ^ a & 0xf1) + (b - c));
            b = step - (step * a ^ Integer.rotateLeft(a, ch & 0x1f));
            int lowMix = a ^ (Integer.lowestOneBit(a) ^ a);
            c -= ch;
            a = lowMix ^ ((seed + c) * 833 ^ ((c | b) ^ c & 0x168));
            // Masking with 0x7fffffff clears the sign bit before %, so the index is 0 to 15; a
            // negative operand would give a negative remainder and an out-of-bounds index.
            int index = ((Integer.rotateLeft(b, 20) - c ^ a) & 0x7fffffff) % 16;
            // (c & 3) + 1 makes every weight at least 1, so the slot total is at least the number
            // of characters processed and at most four times it.
            buckets[index] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one printable character per input character for the first 64 characters, read front
     * to back. State carries forward, so a change at one position alters that output character and
     * usually later ones.
     */
    public String hashToText(String value) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 904034036;
        int c = bitCount ^ 0x35e276f4;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int step = b + (b - ch);
            b = step + ((Integer.lowestOneBit(ch) ^ step) - (c - seed));
            a -= b ^ c;
            int shift = a & 0x1f;
            int mix = c ^ (b + ch) * 537 - Integer.rotateRight(c, shift);
            for (int j = 0; j < 4; j++) {
                int next = mix + ((b >> shift) - seed * mix);
                mix = next & 0x29e ^ (next | b);
            }
            c = mix + ((a | b) ^ a & 0x176);
            // & binds tighter than ^, so this is (b | ch) ^ (b & 0x326); the comparison is signed,
            // so any negative result takes the first branch.
            if (((b | ch) ^ b & 0x326) < 30) {
                a += a + c;
                c += ((a | b) ^ a & 0x129) + (Integer.highestOneBit(ch) ^ c);
            } else {
                b -= Integer.bitCount(b) ^ a ^ (seed ^ b);
            }
            // & 0x3f yields 0 to 63 and adding 32 maps it to ASCII space through underscore, so no
            // control characters appear; 0 becomes ' ' and 63 becomes '_'.
            char letter = (char) (((Integer.rotateLeft(b, 31) - c ^ a) & 0x3f) + 32);
            out.append(letter);
        }
        return out.toString();
    }

    /**
     * Cuts the first 64 characters into chunks at points chosen by the mixing state. Characters
     * are read from the last back to the first and appended in that order, so for "abc" the chunks
     * joined read "cba". Every chunk is non-empty because a cut only follows an append; null or
     * empty input returns an empty list.
     */
    public List<String> splitByHash(String value) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 904033839;
        int c = bitCount ^ 0x35e2762f;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int step = b + (Integer.rotateRight(c, seed & 0x1f) ^ (c ^ seed));
            int spread = step + step + (step + ch) * 923;
            b = spread + (spread << (seed & 0x1f) ^ (Integer.reverse(spread) ^ a));
            a -= a >> (c & 0x1f) ^ c - b;
            switch (c - ch & 3) {
                case 0:
                    b = b ^ b ^ b;
                    break;
                case 2: {
                    int shift = a & 0x1f;
                    a += Integer.rotateLeft(b, shift) + (c >>> shift);
                    break;
                }
                default:
                    a ^= a * ch;
                    break;
            }
            current = current.append(ch);
            // Testing only bit 2 means the current character closes its chunk whenever that bit of
            // the mixed value is clear.
            if (((Integer.rotateLeft(b, 11) ^ a ^ c) & 4) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing chunk that no cut closed; the length check keeps an empty string
        // out of the result.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Returns one long per input, first 32 only, where entry i is the XOR of the packed step
     * values for inputs 0 to i; hashes[0] is the first step alone and each later entry builds on
     * the one before.
     */
    public long[] hashLongs(int[] values) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 904034037;
        int c = reversed ^ 0x35e276f5;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] hashes = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int shift = b & 0x1f;
            // A left shift by 1 or more clears bit 0, so this equality can only hold when the
            // shift is 0 and c is 3.
            if (c << shift == 3) {
                int rotation = Integer.rotateLeft(c, shift);
                a = (rotation | c) ^ c & 0x20f ^ rotation + c;
            } else {
                c ^= Integer.lowestOneBit(seed) ^ c ^ a * a;
            }
            // The rotation reuses the shift taken from b before this step's updates, the same one
            // the test above used.
            int choice = Integer.rotateRight(a, shift) & 3;
            switch (choice) {
                case 0:
                    c ^= seed * b ^ c * c;
                    break;
                case 1:
                    c += a + c;
                    break;
                case 2:
                    b ^= Integer.bitCount(value) ^ c;
                    break;
                default:
                    c += (a ^ Integer.reverseBytes(b)) - (Integer.bitCount(b) ^ b);
                    break;
            }
            b += value * b;
            a = b + b;
            int sum = b + c;
            c ^= sum * 709 - sum;
            // XOR accumulation means the same packed value applied twice cancels, so total can
            // return to an earlier value.
            total ^= ((long) (Integer.rotateLeft(b, 31) + c ^ a) << 32) | (b & 0xFFFFFFFFL);
            hashes[i] = total;
        }
        return hashes;
    }

    /**
     * Maps each of the first 32 ints to an output int. a, b and c carry across elements, so out[i]
     * depends on values[0] through values[i] and on seed, and reordering the input changes later
     * outputs.
     */
    public int[] mixInts(int[] values) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 904033847;
        int c = reversed ^ 0x35e27637;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            a = a + (seed + c - (b + value) * 697) + (b - value);
            int rotation = Integer.rotateLeft(a, a & 0x1f);
            int mixed = rotation ^ (c ^ seed);
            b = mixed * c + ((mixed | a) ^ mixed & 0x1e1);
            int doubled = a + a;
            c ^= doubled * 855 + (c ^ value);
            // Arithmetic right shift by value's low five bits, then the low two bits choose the
            // branch; 2 and 3 go to default.
            switch (c >> (value & 0x1f) & 3) {
                case 0:
                    a += c ^ seed;
                    break;
                case 1:
                    a ^= doubled * 829;
                    break;
                default:
                    // Sets c to zero, so the output for this element and the next step start from
                    // c equal to 0.
                    c ^= c;
                    break;
            }
            out[i] = Integer.rotateLeft(b, 27) - c ^ a;
        }
        return out;
    }

    /**
     * Chunks the reversed first 64 characters like the list splitters but returns an array; a cut
     * happens when bits 0 and 2 of the mix are both clear, the 5 mask.
     */
    public String[] splitHashed(String value) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 904033752;
        int c = reversed ^ 0x35e275d8;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int bits = Integer.bitCount(ch) ^ c;
            int step = a - (bits + b * seed);
            int mixed = step ^ ((b | step) ^ b & 0x2a1) + (step >> (seed & 0x1f));
            int rotation = c & 0x1f;
            Integer.rotateLeft(mixed, rotation);
            for (int j = 0; j < 3; j++) {
                b ^= (mixed | b) ^ mixed & 0x2ae;
            }
            int pivot = mixed + ((b >>> rotation) - (mixed + mixed) * 253);
            b = b + c ^ (pivot ^ ch);
            // Multiplication binds tighter than &, so the low two bits of seed * pivot pick the
            // case.
            switch (seed * pivot & 3) {
                case 0:
                    a = pivot - (pivot + pivot) * 337;
                    break;
                case 1:
                    a = c >>> (ch & 0x1f);
                    break;
                case 2:
                    a = pivot ^ (Integer.reverseBytes(ch) ^ pivot) + (b - seed);
                    break;
                default:
                    a = pivot + b;
                    break;
            }
            current = current.append(ch);
            if (((Integer.rotateLeft(b, 20) + c ^ a) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        // toArray with a presized array fills and returns that array, so its length equals the
        // chunk count; empty input gives a zero-length array.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Splits the reversed first 64 characters into non-empty chunks using the same 5-mask cut test
     * as splitHashed, but with its own state updates, so cut points differ between the two.
     */
    public String[] splitTokens(String value) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 904033969;
        int c = reversed ^ 0x35e276b1;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int pivot = c - (b + ch);
            // & binds tighter than ^ and (b | b) equals b, so this compares b ^ (b & 0x159) with a
            // as signed ints.
            if (((b | b) ^ b & 0x159) < a) {
                a ^= pivot - b - ((seed | a) ^ a & 0x3a6);
                pivot -= (b | ch) ^ b & 0xaf;
            } else {
                b += a - pivot + (a + ch) * 835;
            }
            Integer.rotateLeft(pivot, ch & 0x1f);
            c = a * ch + Integer.rotateLeft(a, seed & 0x1f);
            int doubled = c + c;
            a += doubled;
            // The signed test sends every negative b to the else branch.
            if (b > 9) {
                b += doubled * 697 ^ a * b;
            } else {
                b -= Integer.rotateLeft(b, seed & 0x1f) - Integer.rotateRight(a, 0);
            }
            current = current.append(ch);
            if (((Integer.rotateLeft(b, 20) + c ^ a) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Folds the first 32 longs, front to back, into one packed long; null or empty input returns
     * the packing of the starting a, b and c.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 904034021;
        int c = reversed ^ 0x35e276e5;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[i];
            int low = (int) (value ^ value >>> 32);
            int mix = b + b;
            // b is overwritten from c each step, so its previous value reaches the state only
            // through mix, computed just above.
            b = Integer.rotateRight(c, c & 0x1f);
            for (int round = 3; round > 0; round--) {
                // mix * c can overflow and change sign, so the branch follows the wrapped product,
                // not the true one.
                if (mix * c <= 10) {
                    c = (c ^ c) - (mix >> (low & 0x1f));
                } else {
                    mix ^= ((b | round) ^ b & 0x2d2) + (Integer.lowestOneBit(mix) ^ b);
                }
            }
            a = mix + (Integer.rotateRight(mix, seed & 0x1f) + (c - low));
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(a, a & 0x1f) > c) {
                    a = c * low;
                } else {
                    a += (a + j) * 633;
                }
            }
        }
        return ((long) (Integer.rotateLeft(b, 7) - c ^ a) << 32) | (b & 0xFFFFFFFFL);
    }

    /**
     * Passes index through mixSingle on a freshly created ChecksumMixer, then mixes that checksum
     * with seed, so the result depends on index only through that checksum.
     */
    public int mixIndex(int index) {
        int checksum = new ChecksumMixer().mixSingle(index);
        int mixed = seed ^ checksum;
        int reversed = Integer.reverseBytes(mixed) ^ 0x35e2753c;
        int offset;

        if ((mixed ^ 0x35e2753c) == mixed) {
            offset = reversed + (Integer.bitCount(mixed) ^ 0x35e2753c);
            mixed -= offset * mixed ^ ((mixed | offset) ^ mixed & 0x374);
        } else {
            offset = reversed + (3 + (seed ^ 0x35e2753c));
        }

        // The checksum's low five bits set the shift of the constant, so base changes with the
        // checksum as well as with mixed.
        int base = 904033596 - (904033596 << (checksum & 0x1f)) + seed * mixed;

        return (base + mixed) * 109 ^ mixed ^ Integer.rotateLeft(base, 17) - offset;
    }

    /**
     * Produces one packed long per counter value; base both sets the count and seeds the state
     * through seed ^ base, so two bases never share a starting state.
     */
    public List<Long> expandToLongs(int base) {
        int mixed = seed ^ base;
        int reversed = Integer.reverseBytes(mixed);
        int b = 904033921;
        int c = reversed ^ 0x35e27681;
        List<Long> out = new ArrayList<Long>();
        // Clamps the count to 0 to 64: a negative or zero base gives an empty list, base 5 gives 5
        // entries and base 100 gives 64.
        int limit = Math.min(64, Math.max(0, base));

        for (int i = 0; i < limit; i++) {
            // The counter runs from limit - 1 down to 0, so for base 3 the values are 2, 1, 0.
            int value = limit - 1 - i;
            int shifted = b << (c & 0x1f);

            switch ((shifted ^ shifted) & 3) {
                case 0: {
                    int shift = value & 0x1f;
                    mixed -= (b >> shift) - (mixed << shift);
                    break;
                }
                case 1:
                    shifted -= mixed ^ mixed;
                    break;
                case 2:
                    Integer.lowestOneBit(mixed);
                    break;
                default:
                    break;
            }

            int rotation = Integer.rotateRight(mixed, shifted & 0x1f);
            c = shifted ^ (seed + rotation) * 527;
            // mixed += mixed - value doubles mixed and subtracts the counter, so each entry
            // depends on all earlier ones.
            mixed += mixed - value;
            b = rotation + Integer.rotateRight(mixed, mixed & 0x1f);

            // Packs the high expression above b's low 32 bits; each long is boxed into the list.
            long hash = ((long) (Integer.rotateLeft(b, 11) - c ^ mixed) << 32) | (b & 0xFFFFFFFFL);
            out.add(hash);
        }

        return out;
    }

    /**
     * Returns an 8-slot histogram of the first 64 characters, read from the last back to the
     * first, with weights of 1 to 4 per character; null or empty input returns eight zeros.
     */
    public int[] bucketCounts(String value) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 904033638;
        int c = reversed ^ 0x35e27566;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[8];

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);

            int mixed = Integer.rotateLeft(c, a & 0x1f) + (b + c - (c - seed));
            int shift = ch & 0x1f;
            int spread = (c << (c & 0x1f)) - Integer.rotateLeft(c, shift);

            // Both sides are signed ints, so the branch reflects sign as well as magnitude.
            if (Integer.rotateRight(mixed, shift) >= spread) {
                a = mixed - (c + mixed) * 665 + (c >>> shift ^ (Integer.highestOneBit(c) ^ spread));
            } else {
                a = (mixed | c) ^ c & 0x326 ^ mixed + mixed;
            }

            b = spread ^ ((seed + a) * 97 ^ (c + spread) * 77);

            // Clearing the sign bit before % 8 keeps the slot within 0 to 7.
            int index = ((Integer.rotateLeft(b, 5) + c ^ a) & 0x7fffffff) % 8;
            buckets[index] += (c & 3) + 1;
        }

        return buckets;
    }

    /**
     * Emits min(length, 64) characters, each in the range space through underscore, with a, b and
     * c carried from one position to the next.
     */
    public String encodeText(String value) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 904033995;
        int c = reversed ^ 0x35e276cb;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            text.charAt(i);

            for (int j = 2; j >= 0; j--) {
                int rotation;
                int left;
                int right;
                // j counts down 2, 1, 0, so b gets three signed-comparison rounds per position.
                if ((b ^ j) <= c) {
                    rotation = Integer.rotateRight(c, seed & 0x1f);
                    left = c | a;
                    right = c & 0x95;
                } else {
                    rotation = c ^ a;
                    left = b | b;
                    right = b & 0x66;
                }
                b -= rotation + (left ^ right);
            }

            int step = a - (c * a - (c + a) * 425);
            int mixed = (Integer.reverseBytes(b) ^ c) - ((step | step) ^ step & 0x235);
            c += Integer.reverse(c) ^ c;
            b = mixed + ((step & 0x20f ^ (step | mixed)) + mixed);

            // Unsigned shift by b's own low five bits, so a is non-negative whenever that shift is
            // at least 1.
            a = b >>> (b & 0x1f);
            out.append((char) (((Integer.rotateLeft(b, 11) - c ^ a) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Scans the first 32 values and returns the index of the last position whose derived candidate
     * equals expected, or -1. It does not stop at the first match, so a later match overrides an
     * earlier one.
     */
    public int indexOfMatch(int[] values, int expected) {
        // expected also seeds the state, so the same array searched for different targets produces
        // different candidate sequences.
        int mixed = seed ^ expected;
        int reversed = Integer.reverseBytes(mixed);
        int b = 904033911;
        int c = reversed ^ 0x35e27677;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;

        for (int i = 0; i < length; i++) {
            int value = values[i];
            int sum = b + (b + value);
            c += (seed | mixed) ^ mixed & 0x108;
            Integer.bitCount(sum);

            for (int j = 0; j < 2; j++) {
                sum += Integer.rotateLeft(sum, seed & 0x1f);
            }

            b = mixed - c + (sum + mixed ^ c >> (c & 0x1f) ^ Integer.highestOneBit(mixed));

            // Precedence makes this ((mixed | c) ^ (mixed & 0x3ab)) & 3.
            switch (((mixed | c) ^ mixed & 0x3ab) & 3) {
                case 0:
                    mixed -= b >> (b & 0x1f);
                    break;
                case 1:
                    c ^= c - value;
                    break;
                case 2:
                    mixed ^= b * c + (c - b);
                    break;
                case 3:
                    b -= Integer.rotateRight(mixed, b & 0x1f);
                    break;
                default:
                    c += (c | b) ^ c & 0x30f;
                    break;
            }

            // The candidate, not values[i], is compared with expected, so an element equal to
            // expected does not by itself count as a match.
            int candidate = Integer.rotateLeft(b, 13) - c ^ mixed;
            if (candidate == expected) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Builds a new ordered map with keys prefix + key + hex tag; the tag comes from the key's
     * hashCode and from a, b and c carried across entries, and values are stored through
     * String.valueOf.
     */
    public Map<String, String> hashMapKeys(Map<String, String> source, String prefix) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 904033799;
        int c = reversed ^ 0x35e27607;
        Map<String, String> mapped = new LinkedHashMap<String, String>();
        if (source == null) {
            return mapped;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            b = b ^ ((b | b) ^ b & 0x16d) ^ (Integer.lowestOneBit(hash) ^ a);
            // b + b can overflow, so the comparison uses the wrapped sum.
            if (b + b >= a) {
                a = a * b ^ (hash ^ c);
                c += seed + c;
            } else {
                b = hash + c;
            }
            c += b + b;
            // Duplicate generated keys keep the later entry's value.
            mapped.put(
                    safePrefix + key + Integer.toHexString(Integer.rotateLeft(b, 16) - c ^ a),
                    String.valueOf(entry.getValue()));
        }
        return mapped;
    }

    /**
     * Chunks the reversed first 64 characters, cutting when bits 1 and 2 of the mix are both
     * clear, the 6 mask; joined chunks equal the reversed text.
     */
    public List<String> splitAdaptive(String value) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 904033484;
        int c = bitCount ^ 0x35e274cc;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int mixed = a + (b - a + b * b);
            for (int round = 2; round > 0; round--) {
                int step = mixed + Integer.rotateLeft(mixed, mixed & 0x1f);
                mixed = step - (step - round);
            }
            int shifted = b - (b >>> (ch & 0x1f));
            c -= (shifted >> (mixed & 0x1f)) + (mixed ^ ch);
            b = shifted - (mixed - ch);
            a = mixed + ((c << (seed & 0x1f)) + ((mixed | mixed) ^ mixed & 0x124));
            current = current.append(ch);
            // Mask 6 tests two bits, so a cut needs both bits 1 and 2 to be zero.
            if (((Integer.rotateLeft(b, 16) ^ a ^ c) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Produces min(64, max(0, base)) packed longs; a negative base gives an empty list, and the
     * counter runs from limit - 1 down to 0.
     */
    public List<Long> expandSeeds(int base) {
        int mixed = seed ^ base;
        int bitCount = Integer.bitCount(mixed);
        int b = 904034119;
        int c = bitCount ^ 0x35e27747;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, base));
        for (int i = 0; i < limit; i++) {
            int value = limit - 1 - i;
            int spread = mixed + ((mixed | value) ^ mixed & 0x3af);
            int step = b ^ c ^ Integer.rotateLeft(c, spread & 0x1f);
            int next = c ^ spread + step + ((c | spread) ^ c & 0x344);
            b = step - (next + step);
            c = next + Integer.rotateLeft(spread, next & 0x1f) - (spread - 1);
            mixed = spread + Integer.rotateLeft(spread, value & 0x1f);
            // Each entry packs the high expression over b's low 32 bits, masked so a negative b
            // cannot overwrite the high half.
            long hash = ((long) (Integer.rotateLeft(b, 7) - c ^ mixed) << 32) | (b & 0xFFFFFFFFL);
            out.add(hash);
        }
        return out;
    }

    /**
     * Combines left, right and seed into a long: it derives mixing terms, runs a gcd on two
     * positive offsets built from the absolute values of left and right, and XORs the gcd with a
     * final int term.
     */
    public long combineHashes(int left, int right) {
        int mixed = left ^ right ^ seed;
        int reversed = Integer.reverseBytes(mixed) ^ 0x35e2755d;
        int acc = 904033629 - ((reversed >>> (reversed & 0x1f)) - (reversed - mixed));
        int mix = mixed ^ Integer.highestOneBit(left) ^ reversed - acc;
        int low = Integer.lowestOneBit(seed) ^ acc;
        int delta = reversed - (low + (reversed - seed));
        switch (mix * acc & 3) {
            case 0:
                acc -= seed * mix;
                break;
            case 1:
                acc -= (seed + delta) * 125;
                break;
            case 2:
                delta ^= delta ^ acc;
                break;
            default:
                delta ^= Integer.reverseBytes(mix) ^ mix;
                break;
        }
        int tail = delta ^ mix - delta + ((seed | delta) ^ delta & 0x25b);
        for (int j = 0; j < 4; j++) {
            acc -= (acc | acc) ^ acc & 0xb0 ^ mix >> (seed & 0x1f);
        }
        int fold = acc - (mix - seed ^ (Integer.bitCount(left) ^ tail));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, 2147483648, instead
        // of overflowing, and adding (mix & 0xff) + 1 makes x at least 1.
        long x = Math.abs((long) left) + (mix & 0xff) + 1L;
        // y is likewise at least 1, so the loop below ends and never divides by zero; with right
        // 17 and fold & 0xff equal to 0, y is 18.
        long y = Math.abs((long) right) + (fold & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (y != 0L) {
            // With x 12 and y 18 the pairs go (12, 18), (18, 12), (12, 6), (6, 0), leaving x at 6,
            // the gcd.
            long next = x % y;
            x = y;
            y = next;
        }
        // The int on the right is sign-extended when XORed with the long x, so a negative term
        // flips all upper 32 bits of the gcd.
        return x ^ (mix ^ Integer.rotateLeft(fold, 13) - tail);
    }

    /**
     * Returns a 14-slot histogram of the first 64 characters read front to back, each adding a
     * weight of 1 to 4; null or empty input returns fourteen zeros.
     */
    public int[] countBuckets(String value) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 904033491;
        int c = bitCount ^ 0x35e274d3;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            c = (c ^ b) + Integer.rotateLeft(a, seed & 0x1f);
            int step = b - c * b;
            int next;
            if (c - step >= a) {
                a += seed;
                next = step + (seed + c + (a + ch) * 353);
            } else {
                next = c >> (seed & 0x1f);
            }
            // A fresh terms array per character keeps values from one character out of the next
            // through the array.
            int[] terms = new int[4];
            b = next + (a - c);
            terms[0] = a * ch;
            terms[1] = (b | b) ^ b & 0x3c8;
            terms[2] = seed ^ a;
            terms[3] = b + b;
            for (int j = 0; j < 4; j++) {
                c ^= c + b ^ terms[j] + b;
            }
            a = a - (Integer.rotateLeft(a, seed & 0x1f) - (Integer.lowestOneBit(c) ^ c)) + ch;
            // Clearing the sign bit before % 14 keeps the slot within 0 to 13.
            int index = ((Integer.rotateLeft(b, 2) + c ^ a) & 0x7fffffff) % 14;
            buckets[index] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks the first 32 values and returns the index of the last step whose derived value equals
     * expected, or -1; expected also seeds mixed.
     */
    public int combineWithSeed(int[] values, int expected) {
        int mixed = seed ^ expected;
        Integer.reverse(mixed);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int b = 904034187;
        int result = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int product = (mixed + b) * 289;
            for (int j = 0; j < 1; j++) {
                if (mixed - j != mixed) {
                    mixed -= product ^ b ^ product - product;
                } else {
                    b -= Integer.highestOneBit(b) ^ mixed;
                }
            }
            int rest = mixed - b * product;
            for (int round = 2; round > 0; round--) {
                product += rest;
                rest -= (product | round) ^ product & 0x72;
            }
            mixed = rest - ((product + product) * 877 + (rest - b));
            // The derived value is compared with expected, not with values[i].
            if ((product ^ (Integer.rotateLeft(b, 23) ^ mixed)) == expected) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Returns a 7-slot histogram of the first 64 characters read from the last back to the first;
     * null or empty input returns seven zeros.
     */
    public int[] hashBuckets7(String value) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 904033852;
        int c = reversed ^ 0x35e2763c;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < limit; i++) {
            // The char widens to an int in 0 to 65535, never negative.
            int code = text.charAt(limit - 1 - i);
            b = b + ((Integer.bitCount(code) ^ c) + Integer.rotateLeft(c, seed & 0x1f)) - (a ^ c);
            // a *= c wraps on overflow, and if c is 0 here a becomes 0.
            a *= c;
            c ^= b + c;
            for (int j = 0; j < 3; j++) {
                b += c;
                c ^= a - c ^ (a ^ b);
            }
            // Clearing the sign bit before % 7 keeps the slot within 0 to 6.
            int slot = ((Integer.rotateLeft(b, 25) + c ^ a) & 0x7fffffff) % 7;
            buckets[slot] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces min(length, 32) output bytes; seedValue XOR seed starts the state, so the same
     * bytes with a different seedValue give different output.
     */
    public byte[] mixBytes(byte[] value, int seedValue) {
        int mixed = seedValue ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int b = 904033499;
        int c = reversed ^ 0x35e274db;
        int length = value == null ? 0 : Math.min(value.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            // The byte sign-extends to int, so bytes 0x80 to 0xFF arrive as -128 to -1.
            int byteValue = value[i];
            for (int j = 0; j < 3; j++) {
                mixed = b - c;
            }
            c = byteValue + mixed - (c & 0xe4 ^ (b + (mixed * c + (c - mixed)) | c));
            int scaled = (seed + mixed) * 935;
            for (int j = 0; j < 4; j++) {
                int step = c ^ scaled ^ c;
                c = step - (step * step + ((mixed | mixed) ^ mixed & 0xdf));
            }
            int spread = scaled - Integer.rotateLeft(scaled, scaled & 0x1f);
            b = mixed + spread + (spread - spread) ^ spread;
            // The cast to byte keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(b, 5) ^ mixed ^ c);
        }
        return out;
    }

    /**
     * Produces min(length, 32) bytes from value, seedValue and seed, with mixed, b and c carried
     * from one byte to the next.
     */
    public byte[] scrambleBytes(byte[] value, int seedValue) {
        int mixed = seedValue ^ seed;
        int reversed = Integer.reverse(mixed);
        int b = 904034317;
        int c = reversed ^ 0x35e2780d;
        int length = value == null ? 0 : Math.min(value.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte byteValue = value[i];
            // byteValue & 0x1f yields 0 to 31 even for negative bytes, so the rotation distance
            // stays in range.
            switch (Integer.rotateRight(mixed, byteValue & 0x1f) & 3) {
                case 0:
                    b = b ^ Integer.bitCount(seed) ^ b - mixed;
                    break;
                case 1:
                    mixed += mixed * byteValue ^ (b ^ byteValue);
                    break;
                case 2:
                    c -= seed * c;
                    break;
                case 3:
                    c ^= b + b + (mixed + c) * 73;
                    break;
                default:
                    mixed += seed + mixed ^ (Integer.highestOneBit(byteValue) ^ b);
                    break;
            }
            int step = mixed - c * mixed;
            int product = c * b;
            int next = c - (product + (b - seed));
            mixed = step - byteValue * step;
            b ^= next - seed;
            c = next ^ (Integer.lowestOneBit(mixed) ^ next);
            // Only the low 8 bits survive the cast to byte.
            out[i] = (byte) (Integer.rotateLeft(b, 21) + c ^ mixed);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to an output int, carrying a, b and c between elements.
     */
    public int[] mixIntArray(int[] values) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 904033809;
        int c = reversed ^ 0x35e27611;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            // Groups as (b & 0x26) ^ (b | a).
            b = b & 0x26 ^ (b | a);
            int zero = b ^ b;
            int step = a + (zero - (a + a));
            int next = c - (step - seed + ((step | seed) ^ step & 0x3c4));
            a = step + (value + step) * 43;
            int spread = next + ((next ^ seed) + (b >>> (seed & 0x1f))) - zero;
            // Integer.reverseBytes(1) is 0x01000000, so the XOR flips bit 24 of spread before it
            // is added.
            c = spread + (Integer.reverseBytes(1) ^ spread);
            for (int j = 0; j < 3; j++) {
                if (zero < j) {
                    a = Integer.rotateRight(a, seed & 0x1f) - (a ^ c);
                } else {
                    a += (seed ^ a) - (Integer.reverseBytes(a) ^ a);
                }
            }
            out[i] = Integer.rotateLeft(b, 9) - c ^ a;
        }
        return out;
    }

    /**
     * Mixes one int through four fixed rounds; each round's rotation distance comes from the
     * previous b, and the result depends only on raw and seed.
     */
    public int mixValue(int raw) {
        int mixed = Integer.reverse(seed ^ raw) ^ 0x35e2748e;
        int b = seed * mixed;

        for (int round = 0; round < 4; round++) {
            int step = b ^ 0xcbc8fec4;
            b = step ^ Integer.rotateRight(904033422, step & 0x1f) + ((mixed | step) ^ mixed & 0x224);
        }

        int c = 904033422 + (mixed >>> (b & 0x1f)) - ((seed | b) ^ b & 0x2db);
        int spread = Integer.rotateLeft(c, mixed & 0x1f) ^ (mixed + c) * 821;

        // Shift and rotate distances are masked or fixed, so no shift relies on Java's implicit
        // distance masking.
        return Integer.rotateLeft(mixed - raw + (seed + b) ^ spread, 20) - mixed ^ b;
    }

    /**
     * Folds the first 32 longs into a packed long, visiting them from the last of those back to
     * the first, each folded to an int by XORing its halves.
     */
    public long hashLongArray(long[] values) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 904033443;
        int c = reversed ^ 0x35e274a3;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[length - 1 - i];
            int low = (int) (value ^ value >>> 32);
            for (int j = 0; j < 3; j++) {
                if ((b + j) * 585 >= c) {
                    a = a * a ^ (b ^ low);
                } else {
                    c ^= (seed | b) ^ b & 0x321;
                }
            }
            // The low two bits pick case 0 or 1, with 2 and 3 going to default.
            switch (3 & (Integer.highestOneBit(low) ^ a)) {
                case 0:
                    c = a >>> (c & 0x1f);
                    break;
                case 1:
                    c -= (b ^ b) - (seed ^ c);
                    break;
                default:
                    b ^= (c + b) * 173;
                    break;
            }
            int step = c + ((c + seed) * 753 + Integer.rotateRight(a, seed & 0x1f));
            c = step - (Integer.bitCount(b) ^ step);
            a ^= low * a;
        }
        return ((long) (Integer.rotateLeft(b, 3) ^ a ^ c) << 32) | (b & 0xFFFFFFFFL);
    }

    /**
     * Builds a new ordered map with keys prefix + key + hex tag; only the key's hashCode and
     * carried state shape the tag, and each value is stored unchanged except that null becomes the
     * text "null".
     */
    public Map<String, String> hashMapValues(Map<String, String> source, String prefix) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 904034220;
        int c = reversed ^ 0x35e277ac;
        Map<String, String> mapped = new LinkedHashMap<String, String>();
        if (source == null) {
            return mapped;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            for (int i = 0; i < 4; i++) {
                if (b + b == c) {
                    a ^= a - b - (b + c);
                } else {
                    b -= a - b ^ a * a;
                }
            }
            int[] terms = new int[4];
            a += c + seed + (seed + a) * 927;
            terms[0] = (c | c) ^ c & 0x1a1;
            terms[1] = a - c;
            terms[2] = a + c;
            terms[3] = b >> (c & 0x1f);
            for (int i = 0; i < terms.length; i++) {
                b = Integer.highestOneBit(terms[i]) ^ a;
            }
            // The key's hash gives the left shift applied to a, so this is where the key enters
            // the state.
            c ^= a << (hash & 0x1f) ^ (Integer.highestOneBit(b) ^ a);
            b ^= c * b;
            String value = String.valueOf(entry.getValue());
            // A generated key that repeats keeps the later entry's value.
            mapped.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(b, 13) - c ^ a), value);
        }
        return mapped;
    }

    /**
     * Walks up to 16 rows and up to 16 columns per row, row by row, so at most 256 cells feed the
     * state; null rows are skipped and each row is capped on its own length.
     */
    public long hashMatrix(int[][] matrix) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 904033594;
        int c = bitCount ^ 0x35e2753a;
        int mLength = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < mLength; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int rLength = Math.min(row.length, 16);
            for (int j = 0; j < rLength; j++) {
                int value = matrix[i][j];
                int step = a - (a >> (b & 0x1f) ^ c - seed);
                int next = b ^ ((b | step) ^ b & 0x24c);
                a = step + step * value;
                b = next - (((a | value) ^ a & 0x1f5) - (a - next));
                int branch = c ^ Integer.rotateRight(b, seed & 0x1f);
                // * binds tighter than &, so the low two bits of a * b choose the case.
                switch (a * b & 3) {
                    case 0:
                        branch = Integer.reverse(branch) ^ b;
                        break;
                    case 1:
                        branch -= b << (value & 0x1f) ^ (Integer.reverse(b) ^ b);
                        break;
                    case 2:
                        a -= a * a ^ b + branch;
                        break;
                    case 3:
                        b -= a * branch;
                        break;
                    default:
                        a += (a + a) * 25;
                        break;
                }
                if ((Integer.reverseBytes(seed) ^ b) == branch) {
                    c = Integer.highestOneBit(branch + (seed ^ a)) ^ b;
                } else {
                    c = branch - branch * a;
                }
            }
        }
        return ((long) (Integer.rotateLeft(b, 8) + c ^ a) << 32) | (b & 0xFFFFFFFFL);
    }

    /**
     * Chunks the first 64 characters read front to back, so the joined chunks equal the input as
     * written, for example "abc" joins back to "abc"; a cut needs bits 1 and 2 of the mix clear.
     */
    public String[] splitWords(String value) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 904034197;
        int c = reversed ^ 0x35e27795;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            for (int j = 0; j < 2; j++) {
                a ^= Integer.rotateRight(a, seed & 0x1f);
                b += (b >>> (seed & 0x1f)) + (a ^ a);
            }
            int pivot = a - ((b | ch) ^ b & 0x273 ^ (b ^ ch));
            b += c * pivot ^ (c + pivot) * 107;
            a = (pivot ^ (Integer.reverseBytes(c) ^ b ^ b + c) | c) ^ c & 0x12c;
            current = current.append(ch);
            if (((Integer.rotateLeft(b, 18) + c ^ a) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |c| + 1, where
     * the state mixes in the low 32 bits of each value's IEEE bits.
     */
    public double[] mixDoubles(double[] values) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 904034300;
        int c = reversed ^ 0x35e277fc;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            // The int cast keeps only the low 32 bits of the IEEE representation, which are zero
            // for values like 1.0 or 2.0, so those enter the state as 0.
            int value = (int) bits;
            int scaled = seed * b;
            c = a ^ Integer.highestOneBit(c) ^ scaled ^ c;
            int shifted = c >>> (c & 0x1f);
            int masked = b - ((b | value) ^ b & 0x384);
            for (int j = 0; j < 3; j++) {
                shifted ^= (masked + seed) * 689 + masked * c;
                c = ((masked | masked) ^ masked & 0xfa) - (c + seed) * 885;
            }
            int shift = value & 0x1f;
            b = Integer.rotateRight(c, shift) ^ Integer.rotateLeft(shifted, seed & 0x1f);
            if (((b | seed) ^ b & 0x336) > value) {
                c += b << (seed & 0x1f) ^ (b + b) * 593;
                a = shifted - (b >>> (shifted & 0x1f));
            } else {
                a = shifted + ((b >>> shift) - Integer.rotateRight(b, shift));
            }
            // & 0x7f yields 0 to 127, so the multiplier is 1 to 128 and the sign of values[i] is
            // kept; 0.0 stays 0.0, NaN stays NaN and infinities stay infinite.
            double numerator = values[i] * (((Integer.rotateLeft(b, 3) - c ^ a) & 0x7f) + 1.0);
            // Casting c to double before Math.abs avoids int overflow, so Integer.MIN_VALUE gives
            // 2147483649.0 and the divisor is never below 1.
            double denominator = Math.abs((double) c) + 1.0;
            out[i] = numerator / denominator;
        }
        return out;
    }

    /**
     * Produces min(length, 32) bytes from value, key and seed, carrying mixed, b and c across
     * bytes.
     */
    public byte[] mixBytesWithKey(byte[] value, int key) {
        int mixed = key ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int b = 904033693;
        int c = reversed ^ 0x35e2759d;
        int length = value == null ? 0 : Math.min(value.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            int byteValue = value[i];
            // Recomputed from the current c at each byte, so scaled starts fresh per byte and then
            // grows through the loop below.
            int scaled = c ^ (seed + c) * 487 - (c + c) * 345;
            mixed ^= b - byteValue;
            int product = 0;
            for (int j = 0; j < 4; j++) {
                int step = mixed * scaled;
                scaled = (scaled ^ Integer.lowestOneBit(scaled)) + step;
                product = (scaled >> (seed & 0x1f)) + (mixed << (seed & 0x1f));
            }
            for (int j = 0; j < 2; j++) {
                mixed -= product * scaled - product * mixed;
            }
            c = scaled + ((mixed >>> (byteValue & 0x1f)) - (seed + mixed));
            b = (product ^ mixed) + product;
            // The cast keeps the low 8 bits of the final mix.
            out[i] = (byte) (Integer.rotateLeft(b, 1) - c ^ mixed);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles like mixDoubles: a multiplier of 1 to 128 over a divisor
     * of |c| + 1, with the state fed by the low 32 bits of each value's bits.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 904033451;
        int c = reversed ^ 0x35e274ab;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            int value = (int) bits;
            int mixed = b - ((a + seed) * 839 ^ (b + c) * 971);
            // With wraparound, mixed + value equals mixed only when value is 0, so doubles whose
            // low 32 bits are zero, such as 1.0, take the else branch.
            if (mixed + value != mixed) {
                c = c - Integer.rotateRight(a, seed & 0x1f) - (seed + mixed);
            } else {
                mixed ^= ((a | mixed) ^ a & 0x39) - seed * a;
            }
            int rotation = Integer.rotateRight(a, seed & 0x1f);
            a = rotation + (c - seed);
            int shift = mixed & 0x1f;
            c += (mixed >>> shift) - ((value | a) ^ a & 0x1b7);
            int next = mixed + ((a + seed) * 675 ^ mixed >> shift);
            b = next - (((c | seed) ^ c & 0x2ef) - ((next | next) ^ next & 0x1f8));

            // Multiplier 1 to 128 keeps the sign of values[i]; the divisor below is at least 1.
            double numerator = values[i] * (((Integer.rotateLeft(b, 2) ^ a ^ c) & 0x7f) + 1.0);
            double denominator = Math.abs((double) c) + 1.0;
            out[i] = numerator / denominator;
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the negated wrapped sum of the packed step values for
     * elements 0 to i.
     */
    public long[] accumulateLongs(int[] values) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 904034310;
        int c = bitCount ^ 0x35e27806;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int[] terms = new int[3];
            int step = b - (b + a);
            int mix = step + ((a + step) * 351 ^ a << (a & 0x1f));
            terms[0] = a * a;
            terms[1] = Integer.reverseBytes(c) ^ a;
            terms[2] = mix ^ c;
            for (int j = 0; j < 3; j++) {
                mix ^= a - terms[j];
            }
            int shift = c & 0x1f;
            b = (mix ^ (a << (value & 0x1f)) - (c >> shift)) + Integer.rotateLeft(c, shift);
            long mixed = ((long) (Integer.rotateLeft(b, 13) - c ^ a) << 32) | (b & 0xFFFFFFFFL);
            // Subtraction wraps silently, so the running total can pass Long.MIN_VALUE and come
            // back positive.
            total -= mixed;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes one int with seed through two rounds and returns a single int.
     */
    public int mixSeed(int value) {
        int mixed = seed ^ value;
        int reversed = Integer.reverse(mixed);
        int b = 904034152;
        int c = reversed ^ 0x35e27768;
        int offset = c + ((c | 0x35e27768) ^ c & 0x17b ^ (c ^ c));
        int step = mixed + (mixed ^ 1);
        int product = step ^ seed * step;
        // round runs 1 then 0, giving two passes.
        for (int round = 1; round >= 0; round--) {
            // (b + round) * 623 wraps, so the comparison is on the wrapped product.
            if ((b + round) * 623 > b) {
                b ^= (product | value) ^ product & 0xc5 ^ ((seed | product) ^ product & 0x67);
            } else {
                b += (product << (b & 0x1f)) + ((product | product) ^ product & 0x27f);
            }
        }
        int tail = offset + (Integer.rotateRight(product, product & 0x1f) - (offset - b));
        return value * product + Integer.rotateLeft(b, b & 0x1f) ^ product ^ Integer.rotateLeft(b, 13) - tail;
    }

    /**
     * Chunks the reversed first 64 characters, cutting when bit 2 of the mix is clear; chunks are
     * non-empty and joined they equal the reversed text.
     */
    public List<String> splitChunksByMask(String value) {
        int a = seed;
        Integer.reverse(a);
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // Arithmetic shift by seed's low five bits, so shift keeps the sign of a.
            int shift = a >> (seed & 0x1f);
            int alt = Integer.rotateRight(shift, shift & 0x1f) + a * ch;
            switch (shift * seed & 3) {
                case 0:
                    shift = ((a | seed) ^ a & 0x2d0) - (Integer.bitCount(a) ^ a);
                    break;
                case 1:
                    a = alt << (ch & 0x1f);
                    break;
                case 2:
                    shift ^= (seed ^ a) - (shift + ch) * 753;
                    break;
                case 3:
                    shift = shift - a + (seed ^ shift);
                    break;
                default:
                    a -= seed ^ shift ^ shift - alt;
                    break;
            }
            for (int j = 0; j < 3; j++) {
                if (((a | shift) ^ a & 0x2ce) == alt) {
                    shift ^= (shift >>> (seed & 0x1f)) + (a - shift);
                } else {
                    alt += (a << (seed & 0x1f)) - (shift << (seed & 0x1f));
                }
            }
            current = current.append(ch);
            if (((Integer.rotateLeft(shift, 8) - alt ^ a) & 4) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Emits one printable character per character of the first 64, read from the last back to the
     * first, so output position i reflects input position limit - 1 - i.
     */
    public String hashToChars(String value) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 904033858;
        int c = bitCount ^ 0x35e27642;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int base = b + (((a | a) ^ a & 0x134) - (a ^ ch));
            int diff = base - (base + c + (a + a) * 25);
            int mix = c ^ diff;
            int pivot = diff ^ Integer.rotateLeft(mix, mix & 0x1f) - ((a | diff) ^ a & 0x1c8);
            c = mix + (((pivot | pivot) ^ pivot & 0x39c) - (a + mix));
            // Signed test on pivot + 1, which wraps to Integer.MIN_VALUE when pivot is
            // Integer.MAX_VALUE; the true branch mixes in ch's lowest set bit, the false branch a
            // shift of c.
            b = pivot + (pivot + 1 <= c
                    ? (Integer.lowestOneBit(ch) ^ a) - (a - c)
                    : pivot + pivot ^ c >>> (pivot & 0x1f));
            Integer.reverse(c);
            Integer.rotateRight(c, b & 0x1f);
            // Four subtractions of seed, the same as c -= 4 * seed with wraparound.
            for (int j = 0; j < 4; j++) {
                c -= seed;
            }
            // The character lands in space through underscore, since 0 to 63 is offset by 32.
            char letter = (char) (((Integer.rotateLeft(b, 13) - c ^ a) & 0x3f) + 32);
            out.append(letter);
        }
        return out.toString();
    }

    /**
     * Returns running totals: out[i] is the negated wrapped sum of the packed step values for
     * elements 0 to i.
     */
    public long[] accumulateNegLongs(int[] values) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 904033870;
        int c = reversed ^ 0x35e2764e;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            // The wrapped difference makes this more than value <= 0: with a equal to
            // Integer.MIN_VALUE and value 1, a - value wraps to Integer.MAX_VALUE and the branch
            // is taken.
            if (a - value >= a) {
                a = a + (value + b) * 103 - (Integer.rotateRight(c, b & 0x1f) + (seed ^ c));
            } else {
                b = b - c + (c >> (seed & 0x1f));
            }
            int sum = a + c;
            b = (b ^ Integer.highestOneBit(b)) + sum;
            int mix = a - ((b ^ c) - (c - c));
            for (int j = 0; j < 3; j++) {
                int step = mix + Integer.rotateRight(mix, b & 0x1f);
                mix = step + (Integer.rotateRight(b, seed & 0x1f) + (step + j) * 597);
            }
            int folded = mix ^ b;
            a = folded - (folded << (b & 0x1f) ^ (folded ^ folded));
            // The packed value is subtracted, so each entry is the previous total minus this
            // step's long.
            total -= ((long) (Integer.rotateLeft(b, 28) ^ a ^ c) << 32) | (b & 0xFFFFFFFFL);
            out[i] = total;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under derived keys: the trimmed string, or "" for null, followed
     * by a hex tag of 0 to 0x1f from the mixing state. The map keeps first-seen order and each new
     * key starts at 1.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 904033445;
        int c = reversed ^ 0x35e274a5;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < length; i++) {
            String current = values[i];
            // A null element hashes as 0, so it still drives the state.
            int hash = current == null ? 0 : current.hashCode();
            for (int round = 1; round >= 0; round--) {
                c -= Integer.rotateRight(c, a & 0x1f);
                a ^= (b >>> (seed & 0x1f)) - (c + round) * 705;
            }
            c ^= (c + b) * 879 - Integer.rotateLeft(c, a & 0x1f);
            int step = b + (Integer.highestOneBit(a) ^ c ^ (seed + a) * 523);
            int next = step - ((step + a) * 59 ^ Integer.rotateRight(a, step & 0x1f));
            b = next + seed;
            a -= a - seed + (a + c) * 99;
            switch (a * b & 3) {
                case 0:
                    c = (c ^ hash) - (a << (a & 0x1f));
                    break;
                case 1:
                    a ^= (c + a) * 947;
                    break;
                case 2:
                    b -= hash * c;
                    break;
                default:
                    a -= (a | seed) ^ a & 0x1f0;
                    break;
            }
            // The tag is one or two hex digits with no separator, so different strings can share a
            // key: "a" with tag 0x13 and "a1" with tag 0x3 both give "a13", and their counts
            // merge.
            String key = (values[i] == null
                    ? ""
                    : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(b, 5) + c ^ a) & 0x1f);
            // get returns null for a key not seen yet, which starts that key's count at 1.
            Integer previous = counts.get(key);
            counts.put(key, previous == null
                    ? 1
                    : 1 + previous);
        }
        return counts;
    }

    /**
     * Returns running totals: out[i] is the wrapped sum of the packed step values for elements 0
     * to i.
     */
    public long[] accumulateHashes(int[] values) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 904033434;
        int c = reversed ^ 0x35e2749a;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int step = c - Integer.rotateRight(b, c & 0x1f);
            c = step ^ b * value - (a + seed);
            int mix = a - (a + c);
            // seed * b wraps, so the test is false whenever the wrapped product is zero or
            // negative.
            if (seed * b >= 1) {
                mix *= b;
                c -= c * b + ((b | mix) ^ b & 0x1d6);
            } else {
                b += mix * value ^ ((b | value) ^ b & 0x26a);
            }
            a = mix ^ Integer.rotateRight(mix, mix & 0x1f);
            switch (((seed | a) ^ a & 0x1ca) & 3) {
                case 0:
                    c += (a | a) ^ a & 0x2d0;
                    break;
                case 1:
                    a = b - c + (c << (a & 0x1f));
                    break;
                case 2:
                    c -= Integer.rotateRight(b, value & 0x1f);
                    break;
                default:
                    b += c - a;
                    break;
            }
            long mixed = ((long) (Integer.rotateLeft(b, 18) ^ a ^ c) << 32) | (b & 0xFFFFFFFFL);
            // total wraps silently on overflow, and out[i] holds the total after element i.
            total += mixed;
            out[i] = total;
        }
        return out;
    }

}
