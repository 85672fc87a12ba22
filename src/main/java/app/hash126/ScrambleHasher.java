/*
 * Turns strings, ints and int arrays into deterministic derived values: bucket tallies, chunked
 * substrings, printable codes, counted keys, sorted or transformed arrays, gcd-based mixes and
 * sequences of longs. Each method seeds a few local int registers from the public seed field and
 * fixed constants. It then walks at most 64 characters, 32 array elements or 64 sequence slots,
 * updating the registers with rotations, xors and multiplications that wrap silently on overflow.
 * No method reads state another method leaves behind. Seed is the only shared input, so assigning
 * it changes later results for the same input.
 */
package app.hash126;

import app.hash24.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines that turn strings and integers into numbers, keys and chunks,
 * all keyed by {@link #seed}.
 */
public final class ScrambleHasher {
    /**
     * Public and mutable: every method reads it at call time, and some read it again inside their
     * loops, so the same input gives the same output only while seed stays unchanged.
     */
    public int seed = 713388;
    public final long baseKey = 253688172L;

    /**
     * Spreads the text over seven buckets: each processed character picks bucket h % 7 and adds a
     * weight of 1 to 4, so the bucket sum lies between the processed length and four times it.
     * Null and empty text give seven zeros.
     */
    public int[] bucketCounts(String text) {
        int s = seed;
        int m = 253688237;
        int enc = Integer.bitCount(s) ^ 0xf1ef9ad;

        if (text == null) text = "";

        // Only the first 64 characters count; a 100-character string is read as its first 64.
        int max = Math.min(text.length(), 64);

        int[] buckets = new int[7];
        for (int i = 0; i < max; i++) {
            // Reads those characters last to first: for "abc" the order is c, b, a, so reversing
            // the text changes the tallies.
            char ch = text.charAt((max - 1) - i);

            // Java evaluates m * s before & 3, so the selector is the low two bits of the product,
            // always 0 to 3.
            int shift = m * s & 3;
            switch (shift) {
                case 0:
                    enc ^= m * enc ^ seed + s;
                    break;
                case 1:
                    m ^= ((s | enc) ^ s & 0x36) - (m >>> (seed & 0x1f));
                    break;
                case 2:
                    enc = m ^ ch;
                    break;
                case 3:
                    m += Integer.rotateLeft(m, m & 0x1f);
                    break;
                default:
                    s -= (s + enc) * 973 ^ ((m | enc) ^ m & 0x386);
                    break;
            }

            Integer.rotateLeft(m, enc & 0x1f);
            for (int k = 0; k < 4; k++) {
                m -= enc ^ m;
            }

            int fieldSeed = seed;
            m += enc >> (fieldSeed & 0x1f);
            int t = enc + (m + enc) * 671;
            enc = t + (t + fieldSeed) * 195 - (s - fieldSeed - (m + m));
            // Masking with 0x7fffffff clears the sign bit so h % 7 lands in 0..6; a negative h
            // would otherwise give a negative index.
            int h = (Integer.rotateLeft(m, 25) - enc ^ s) & 0x7fffffff;

            // enc & 3 is 0..3, so each character adds 1 to 4; for example enc ending in binary 10
            // adds 3.
            buckets[h % 7] += (enc & 3) + 1;
        }

        return buckets;
    }

    /**
     * Counts items by a derived key made of the trimmed item plus a hex suffix of a five-bit mix
     * value, so equal items can land under different keys when the register state differs at their
     * positions. At most the first 32 items are read; a null array gives an empty map.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int m = 253688797;
        int enc = Integer.reverseBytes(seed) ^ 0xf1efbdd;

        int max = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < max; i++) {
            String part = items[i];
            // The hash uses the untrimmed item, so " a" and "a" trim to the same text yet feed
            // different hashes; a null item counts as hash 0.
            int h = (((part == null) ? 0 : part.hashCode()) + enc) * 971;

            Integer.rotateRight(m, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                h -= Integer.rotateRight(enc, enc & 0x1f);
            }

            m = Integer.rotateRight(m, seed & 0x1f) - enc * h;
            // A null item contributes the empty string, so its key is just the hex suffix.
            String raw = (items[i] == null) ? "" : items[i].trim();
            // The masked value is 0 to 31, so the suffix is one or two lowercase hex digits: 17
            // gives "11", turning " ab " into "ab11". Since "ab1" plus "1" also gives "ab11",
            // different items can share a key.
            String key = raw + Integer.toHexString((h ^ Integer.rotateLeft(m, 26) - enc) & 0x1f);
            Integer count = counts.get(key);
            // LinkedHashMap keeps keys in first-seen order; a repeated key increments its count
            // instead of adding an entry.
            counts.put(key, (count == null) ? 1 : (count.intValue() + 1));
        }
        return counts;
    }

    /**
     * Combines two ints with seed into one int; a and b enter symmetrically through a ^ b, except
     * that the comparison below also checks a directly.
     */
    public int mixInts(int a, int b) {
        int mixed = b ^ a ^ seed;
        int enc = Integer.reverseBytes(mixed) ^ 0xf1ef9c7;
        // m depends only on constants, so it is the same on every call.
        int m = 0xf1ef9c7 ^ Integer.highestOneBit(253688263);
        int diff = enc - m;
        // Any value xored with itself is zero, so cancel is always 0 and every term it touches
        // drops out.
        int cancel = diff ^ diff;

        int step;
        // When the popcount xor m is less than a, step takes the lowest set bit of m and the bit
        // count is folded into mixed; otherwise step stays 0.
        if ((Integer.bitCount(mixed) ^ m) < a) {
            step = Integer.lowestOneBit(m) ^ cancel;
            mixed ^= Integer.bitCount(mixed);
        } else {
            step = (cancel | cancel) ^ cancel & 0x1c1;
        }

        // Java binds * before - and - before ^, so this reads step ^ (mixed - step - seed * step);
        // with step 0 it is just mixed.
        int h = step ^ mixed - step - seed * step;
        int adj = mixed + (cancel ^ cancel);
        // Shift binds tighter than ^, so cancel << n is 0 and the sum is h + (h ^ adj), rotated
        // left 29 bits. Because - binds before ^, the rotated value is then xored with adj.
        return Integer.rotateLeft(h + (h ^ adj ^ cancel << (adj & 0x1f)), 29) - cancel ^ adj;
    }

    /**
     * Cuts the text into consecutive pieces, ending a piece after each character where bit 1 of a
     * mixed value is clear; any leftover becomes the last piece.
     */
    public List<String> splitChunks(String text) {
        int s = seed;
        int m = 253689134;
        int enc = Integer.bitCount(s) ^ 0xf1efd2e;

        if (text == null) text = "";

        int max = Math.min(text.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < max; i++) {
            // Reads characters last to first, so pieces hold reversed text: "abc" cut after every
            // character gives ["c", "b", "a"], and joining the pieces gives the reverse of the
            // first 64 characters.
            char ch = text.charAt((max - 1) - i);

            // The character sets the rotation amount through its low five bits, so characters 32
            // apart in code, such as 'A' and 'a', rotate alike.
            int rot = Integer.rotateRight(m, ch & 0x1f);
            int t = ((enc ^ s * s + (m - s)) + rot) * 725 + (m + m) * 305;
            for (int k = 3; k > 0; k--) {
                if (rot - k == m) {
                    m -= (t ^ m) - (rot + rot);
                } else {
                    t ^= ((seed | rot) ^ rot & 0x2fe) + (m ^ m);
                }
            }

            enc = t ^ m << (rot & 0x1f);
            m += rot ^ m;

            current.append(ch);

            boolean goodBit = ((Integer.rotateLeft(m, 24) - enc ^ rot) & 2) == 0;
            if (goodBit) {
                out.add(current.toString());
                current = new StringBuilder();
            }
            // Carries this step's rotation into the next character's mixing, so each cut depends
            // on every earlier character read.
            s = rot;
        }

        // Keeps the tail that no cut closed. A cut always follows an append, so no piece is empty,
        // and empty text yields an empty list.
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Maps each of the first 64 characters, in order, to one output character, so the result has
     * the same length as the processed input.
     */
    public String encodeText(String text) {
        int s = seed;
        int m = 253688204;
        int enc = Integer.reverse(s) ^ 0xf1ef98c;

        if (text == null) text = "";

        int max = Math.min(text.length(), 64);

        StringBuilder encoded = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);

            enc -= s + ch;
            // The low two bits of popcount xor enc select one of three updates; values 2 and 3
            // share the last branch and differ only in how delta is formed.
            int shift = (Integer.bitCount(enc) ^ enc) & 3;
            if (shift == 0) {
                m ^= m + enc + ((enc | m) ^ enc & 0x15d);
            } else if (shift == 1) {
                s = Integer.highestOneBit(ch) ^ enc;
            } else {
                int delta;
                if (shift != 2) {
                    s = (s + seed) * 891;
                    delta = m ^ enc;
                } else {
                    delta = Integer.rotateRight(m, enc & 0x1f) ^ (Integer.bitCount(ch) ^ enc);
                }
                s -= delta;
            }

            int t = s + (m ^ Integer.highestOneBit(m));
            m = t + ch ^ enc - ch;
            s = t ^ m - t;
            // Six low bits plus 32 give codes 32 to 95, so output is printable ASCII from space to
            // underscore.
            encoded.append((char) (((Integer.rotateLeft(m, 18) - enc ^ s) & 0x3f) + 32));
        }

        return encoded.toString();
    }

    /**
     * Takes the gcd of two positive longs built from |a| and |b| plus offsets, then xors it with a
     * mixed int, so the result depends on a and b both directly and through seed.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int m = 253688938;
        int enc = Integer.reverse(mixed) ^ 0xf1efc6a ^ mixed - 253688938;
        int h = enc + (mixed + enc) * 365;

        // & binds tighter than ^, so the selector is the low two bits of (h | const) ^ (h &
        // 0x2ab).
        int shift = ((h | 0xf1efc6a) ^ h & 0x2ab) & 3;
        if (shift == 0) {
            h ^= Integer.bitCount(h) ^ mixed;
        } else if (shift == 1) {
            m = 0xf1efc6a ^ (mixed >> (mixed & 0x1f));
        } else if (shift == 2) {
            m = 0xf1efc6a ^ (Integer.bitCount(h) ^ mixed);
        } else {
            // Adding h - mixed sets mixed to h.
            mixed += h - mixed;
        }

        // (h - h) is zero, so r is mixed ^ popcount(h) ^ h * a, with the product wrapping on
        // overflow.
        int r = (mixed ^ Integer.bitCount(h) ^ h * a) - (h - h);
        int tail = h ^ (r ^ a);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
        // a value from 1 to 256 makes both operands at least 1, so the loop never takes a
        // remainder by zero.
        long enc2 = Math.abs((long) a) + (r & 0xff) + 1L;
        long max = Math.abs((long) b) + (m & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (max != 0) {
            // Example: 16 and 24 step to (24, 16), (16, 8), (8, 0), leaving enc2 = 8.
            long tmp = enc2 % max;
            enc2 = max;
            max = tmp;
        }
        // The int on the right is r ^ (rotated m - tail). It is sign-extended to long before the
        // xor, so a negative value flips the gcd's upper 32 bits.
        return enc2 ^ (r ^ Integer.rotateLeft(m, 1) - tail);
    }

    /**
     * Splits like the other chunkers, reading the first 64 characters last to first, but ends a
     * piece only when bits 0 and 2 of the mixed value are both clear.
     */
    public List<String> splitWords(String text) {
        int s = seed;
        int m = 253689072;
        int enc = Integer.reverse(s) ^ 0xf1efcf0;

        if (text == null) text = "";

        int max = Math.min(text.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt((max - 1) - i);

            int sh = enc & 0x1f;
            enc -= enc >> sh ^ s << sh;
            int t = m + Integer.rotateLeft(s, m & 0x1f);
            int u = t ^ ((s | t) ^ s & 0x36);

            // The product wraps, so the comparison can go either way; it picks between reshaping u
            // and folding seed's top bit into s.
            if ((s + enc) * 945 <= s) {
                int v = u ^ (seed + u ^ (enc ^ s));
                u = v - (v + v) * 865;
            } else {
                s ^= Integer.highestOneBit(seed) ^ enc;
            }

            int w = (enc + enc) * 59 - Integer.rotateRight(u, seed & 0x1f);
            m = (w + ch) * 551 ^ (w ^ seed);

            current.append(ch);

            // Mask 5 tests bits 0 and 2 together; bit 1 has no say in where a piece ends.
            boolean boundary = ((Integer.rotateLeft(m, 21) - enc ^ s) & 5) == 0;
            if (boundary) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Builds up to 32 derived ints from seed-driven registers and returns them sorted; a null
     * array gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int s = seed;
        int m = Integer.bitCount(s) ^ 0xf1efd46;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int[] arr = new int[max];
        for (int i = 0; i < max; i++) {
            int value = values[i];

            int t = s + (m ^ m ^ (Integer.reverse(seed) ^ m));
            int u = t + (seed ^ t);
            int v = u ^ 253689158 * u;
            s = v + ((Integer.reverseBytes(v) ^ m) - (m + v) * 57);

            int base = 253689158 + m;
            // Each of the four options feeds its lowest set bit into m in turn, and m changes
            // between them, so their order matters.
            int[] opts = {m + m, base * 419, (m | m) ^ m & 0x29c, base};
            for (int j = 0; j < opts.length; j++) {
                m -= Integer.lowestOneBit(opts[j]) ^ m;
            }

            m ^= Integer.rotateRight(253689158, s & 0x1f);
            // Java parses this as (constant rotated - m) ^ s.
            arr[i] = Integer.rotateLeft(253689158, 15) - m ^ s;
        }

        // insertion sort, largest first when descending is set
        for (int i = 1; i < arr.length; i++) {
            int temp = arr[i];
            int j = i - 1;
            // Strict comparisons stop at equal elements, so the sort is stable. For example,
            // ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
            while (j >= 0 && (descending ? arr[j] < temp : arr[j] > temp)) {
                arr[j + 1] = arr[j];
                j--;
            }
            // j + 1 is the gap left after shifting the larger elements, or the smaller ones when
            // descending, one place right.
            arr[j + 1] = temp;
        }
        return arr;
    }

    /**
     * Derives each element from three rounds of register mixing, then sorts the array in place in
     * the order the flag picks.
     */
    public int[] mixAndSortInts(int[] values, boolean descending) {
        int s = seed;
        int m = 0xf1efceb ^ Integer.reverseBytes(s);

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int[] arr = new int[max];
        for (int i = 0; i < max; i++) {
            int value = values[i];

            for (int j = 0; j < 3; j++) {
                // s & 0x1f is read from s before this line updates it, and s changes each round,
                // so the rotation amount varies from round to round.
                s += (m + s) * 517 - Integer.rotateRight(m, s & 0x1f);
                int t = (seed | s) ^ s & 0x1c6;
                m = Integer.lowestOneBit(m) ^ s ^ t;
            }

            int sq = m * m;
            // Reads sq ^ (rotated m - rotated sq), since subtraction binds before xor.
            int h = sq ^ Integer.rotateLeft(m, sq & 0x1f) - Integer.rotateRight(sq, seed & 0x1f);
            // (h - h) is zero, so m grows by seed ^ h.
            m += (seed ^ h) - (h - h);

            arr[i] = Integer.rotateLeft(h, 2) - m ^ s;
        }

        // insertion sort, largest first when descending is set
        for (int i = 1; i < arr.length; i++) {
            int temp = arr[i];
            int j = i - 1;
            while (j >= 0 && (descending ? arr[j] < temp : arr[j] > temp)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = temp;
        }
        return arr;
    }

    /**
     * Counts trimmed items under keys with a five-bit hex suffix, like countStrings but along a
     * different mixing path; hashes use the untrimmed item.
     */
    public Map<String, Integer> countTrimmedKeys(String[] items) {
        int s = seed;
        int m = 253689150;
        int enc = Integer.reverse(s) ^ 0xf1efd3e;

        int max = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < max; i++) {
            int h = (items[i] == null) ? 0 : items[i].hashCode();

            int fieldSeed = seed;
            int t = m - (enc + fieldSeed);
            int u = s + (t - fieldSeed + (Integer.reverse(h) ^ t));
            m = t - (t + enc);
            s = u ^ (seed + enc) * 67;

            int sh = enc & 0x1f;
            // flavor is 0 to 3: 0 and 1 change m, 3 reshapes s by shifts, and 2 replaces s with a
            // rotation of m.
            int flavor = Integer.rotateRight(s, sh) & 3;
            if (flavor == 0) {
                m = enc << (s & 0x1f);
            } else if (flavor == 1) {
                m ^= seed * s ^ ((s | s) ^ s & 0x226);
            } else if (flavor != 2) {
                s ^= s >> sh ^ m >> (m & 0x1f);
            } else {
                s = Integer.rotateLeft(m, m & 0x1f);
            }

            String raw = (items[i] == null) ? "" : items[i].trim();
            // The suffix is 0 to 31 rendered in hex; for a null item the key is the suffix alone.
            String key = raw + Integer.toHexString((Integer.rotateLeft(m, 12) + enc ^ s) & 0x1f);
            Integer count = counts.get(key);
            counts.put(key, (count == null) ? 1 : (count.intValue() + 1));
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters in order together with salt and seed; null and empty text
     * skip the loop and return a value built from salt and seed alone.
     */
    public int hashString(String text, int salt) {
        int mixed = salt ^ seed;
        int m = Integer.reverse(mixed) ^ 0xf1efd3b;
        if (text == null) text = "";

        int max = Math.min(text.length(), 64);
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            int fieldSeed = seed;
            // & binds before ^, so the subtracted term is (mixed | fieldSeed) ^ (mixed & 0xa0).
            int t = m - ((m + 253689147) * 145 - ((mixed | fieldSeed) ^ mixed & 0xa0));
            int[] opts = {
                fieldSeed * t,
                t + 253689147
            };
            // Folds both options into mixed, the product first and then the offset t; since mixed
            // also sets the shift, swapping them changes the result.
            for (int j = 0; j < opts.length; j++) {
                mixed = (253689147 >>> (mixed & 0x1f)) + (opts[j] ^ mixed);
            }
            m = t ^ ((253689147 + mixed) * 143 ^ Integer.rotateLeft(t, ch & 0x1f));
            // The character enters twice, through the rotation of t by its low five bits and here
            // through its full value.
            mixed ^= (0xf1efd3b ^ ch) + (ch + mixed) * 789;
        }
        return Integer.rotateLeft(253689147, 23) ^ mixed ^ m;
    }

    /**
     * Produces min(count, 64) longs, and none for zero or negative count. Count also enters mixed
     * and enc, so a shorter list need not be a prefix of a longer one.
     */
    public List<Long> makeLongSeq(int count) {
        int mixed = seed ^ count;
        int m = 253688886;
        int enc = Integer.reverseBytes(mixed) ^ 0xf1efc36;

        List<Long> seq = new ArrayList<Long>();
        int max = Math.min(64, Math.max(0, count));
        for (int i = 0; i < max; i++) {
            // Runs once with k = 1, so k - 1 is 0 and the else branch sets mixed ^= -(mixed ^
            // enc).
            for (int k = 1; k > 0; k--) {
                if ((Integer.bitCount(mixed) ^ m) < m) {
                    enc += (enc ^ mixed) + (mixed + mixed) * 937;
                } else {
                    mixed ^= mixed * (k - 1) - (mixed ^ enc);
                }
            }

            m ^= (m | m) ^ m & 0x1f5 ^ m + m;
            int t = mixed + ((mixed ^ m) + (m ^ m));
            mixed = t - (((t | t) ^ t & 0x19b) - ((m | enc) ^ m & 0x1a));
            enc ^= m + enc;

            // Shifting the int into the top 32 bits clears its sign-extended low half, and m &
            // 0xFFFFFFFFL fills that half unsigned: an expression of -1 with m = 5 gives
            // 0xFFFFFFFF00000005.
            long id = ((long) (Integer.rotateLeft(m, 15) + enc ^ mixed) << 32) ^ (m & 0xFFFFFFFFL);
            seq.add(id);
        }
        return seq;
    }

    /**
     * Like makeLongSeq, but each slot also mixes in j, the index counted down from max - 1 to 0,
     * so the same slot sees different weights for different counts.
     */
    public List<Long> makeWeightedLongs(int count) {
        int mixed = seed ^ count;
        int m = 253688875;
        int enc = Integer.bitCount(mixed) ^ 0xf1efc2b;

        List<Long> seq = new ArrayList<Long>();
        int max = Math.min(64, Math.max(0, count));
        for (int i = 0; i < max; i++) {
            int j = (max - 1) - i;
            m += (m + m) * 591 - enc * j;
            int t = enc - mixed * enc;
            int u = mixed + (mixed ^ m ^ (m + t) * 927);
            // Parses as t - ((u >>> (j & 0x1f)) ^ (seed * u)), so the remaining count sets the
            // unsigned shift.
            enc = t - (u >>> (j & 0x1f) ^ seed * u);

            if ((Integer.highestOneBit(enc) ^ u) > m) {
                enc = Integer.rotateLeft(enc, u & 0x1f) - (j * m + ((m | u) ^ m & 0x52));
            } else {
                m = enc - seed;
            }

            for (int k = 0; k < 4; k++) {
                // u ^ u is zero, so the first branch runs only while enc is zero.
                if ((u ^ u) == enc) {
                    m += seed + enc + (u - enc);
                } else {
                    u = m + m ^ Integer.rotateLeft(enc, seed & 0x1f);
                }
            }

            mixed = u ^ (m ^ enc) + ((seed | enc) ^ enc & 0x1ac);

            // Same packing as makeLongSeq: the high word comes from the mixed expression and the
            // low word is m read unsigned.
            long id = ((long) (Integer.rotateLeft(m, 3) + enc ^ mixed) << 32) ^ (m & 0xFFFFFFFFL);
            seq.add(id);
        }
        return seq;
    }

    /**
     * Counts trimmed items under keys with a five-bit hex suffix driven by each item's hash,
     * reading at most 32 items and keeping first-seen key order.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int s = seed;
        int m = 253688202;
        int enc = Integer.reverse(s) ^ 0xf1ef98a;

        int max = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < max; i++) {
            int h = (items[i] == null) ? 0 : items[i].hashCode();

            s ^= (Integer.reverseBytes(m) ^ enc) - enc * h;
            int fieldSeed = seed;
            // The shift is unsigned, but the comparison with enc is signed.
            if (s >>> (fieldSeed & 0x1f) < enc) {
                enc += Integer.bitCount(fieldSeed) ^ m ^ (enc ^ s);
                s += seed + enc;
            } else {
                m ^= s * m;
            }

            int t = s + enc;
            int seedNow = seed;
            // Parses as ((...) * s) ^ (m >>> (h & 0x1f)), so the item's hash sets the final shift
            // of m.
            enc = (enc - (t ^ ((m | seedNow) ^ m & 0x30a))) * s ^ m >>> (h & 0x1f);
            m += (Integer.lowestOneBit(seedNow) ^ m) - (enc - seed);

            String raw = (items[i] == null) ? "" : items[i].trim();
            // Null items become the empty string, so their key is the suffix alone.
            String key = raw + Integer.toHexString((Integer.rotateLeft(m, 30) - enc ^ s) & 0x1f);
            Integer count = counts.get(key);
            counts.put(key, (count == null) ? 1 : (count.intValue() + 1));
        }
        return counts;
    }

    /**
     * Produces min(count, 64) packed longs, or none for count 0 or below; each slot's state chains
     * from the previous slot through enc and m.
     */
    public List<Long> makeLongRun(int count) {
        int m = 253688686;
        int enc = Integer.reverseBytes(seed ^ count) ^ 0xf1efb6e;

        List<Long> run = new ArrayList<Long>();
        int max = Math.min(64, Math.max(0, count));
        for (int i = 0; i < max; i++) {
            int t = Integer.reverseBytes(enc) ^ m;
            // (t | t) is t and & binds first, so m = t ^ (t & 0x39e), which clears in t exactly
            // the bits set in 0x39e.
            m = (t | t) ^ t & 0x39e;
            int sh = m & 0x1f;
            int fieldSeed = seed;
            int u = (t + fieldSeed) * 975 ^ t >> sh;
            int v = (u >> (fieldSeed & 0x1f)) + (m << (fieldSeed & 0x1f));

            // The low two bits of the product pick a branch; 2 and 3 share the last one.
            int flavor = (v + m) * 535 & 3;
            if (flavor == 0) {
                enc = Integer.rotateLeft(u, sh) - (m << (seed & 0x1f));
            } else if (flavor == 1) {
                enc = u + (u - v - (v + u));
            } else {
                enc = u ^ u + u + (m + m);
            }

            // The high word comes from the mixed expression; the low word is m as unsigned.
            long seq = ((long) (Integer.rotateLeft(m, 22) - enc ^ v) << 32) ^ (m & 0xFFFFFFFFL);
            run.add(seq);
        }
        return run;
    }

    /**
     * Returns one scrambled int per input element, up to 32, in input order; an element affects
     * state only on the branch that multiplies s by it.
     */
    public int[] scrambleArray(int[] values) {
        int s = seed;
        int m = 253688622;
        int enc = Integer.reverseBytes(s) ^ 0xf1efb2e;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int[] res = new int[max];
        for (int i = 0; i < max; i++) {
            int value = values[i];

            int t = m + (Integer.bitCount(seed) ^ s);
            int fieldSeed = seed;
            int u = (s ^ fieldSeed) + (enc + s) * 383;

            if ((u ^ t) >= t) {
                u ^= Integer.rotateRight(t, fieldSeed & 0x1f);
                // s ^ s is 0, so s becomes s * value; a zero element sets s to 0 for the next
                // step.
                s = (s ^ s) + s * value;
            } else {
                s ^= Integer.rotateLeft(u, fieldSeed & 0x1f);
            }

            // (u | u) is u and + binds before ^, so this is ((u + u) ^ (u ^ (u & 0x27a))) + u.
            enc = (u + u ^ ((u | u) ^ u & 0x27a)) + u;
            m = t ^ (Integer.lowestOneBit(s) ^ t);
            res[i] = Integer.rotateLeft(m, 19) + enc ^ s;
        }
        return res;
    }

    /**
     * Single-value mixer: four rounds choose between updating m and updating mixed, then two
     * rounds fold in v, built from the byte-reversed value.
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int m = 253688879;
        // Shift binds before ^, so this parses as popcount ^ const ^ (constant >> (mixed & 0x1f)).
        int enc = Integer.bitCount(mixed) ^ 0xf1efc2f ^ 253688879 >> (mixed & 0x1f);
        // enc + (mixed - enc) equals mixed even when the parts overflow, since int arithmetic
        // wraps.
        int t = enc + (mixed - enc);
        int u = t & 0x276 ^ (t | mixed);

        for (int i = 0; i < 4; i++) {
            if (((u | m) ^ u & 0x19f) <= mixed) {
                m ^= (m ^ value) - (u - m);
            } else {
                mixed ^= seed ^ u;
            }
        }

        int v = Integer.reverseBytes(value) ^ m ^ (mixed + u) * 229 ^ u;
        for (int i = 0; i < 2; i++) {
            mixed ^= ((v | mixed) ^ v & 0x3b) - (m + v) * 151;
            v -= Integer.lowestOneBit(m) ^ v ^ (Integer.reverseBytes(seed) ^ m);
        }

        // Reads mixed ^ (m rotated left 31 - v); rotating left 31 bits equals rotating right 1
        // bit.
        return mixed ^ Integer.rotateLeft(m, 31) - v;
    }

    /**
     * Combines a and b with seed. a also enters directly in one branch of the first step and
     * inside the loop, so swapping a and b can change the result.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ seed;
        int s = 253688936;
        int m = Integer.reverseBytes(mixed) ^ 0xf1efc68;
        int enc;
        // The wrapped sum is compared signed with m, which decides how enc is built.
        if (253688936 + mixed < m) {
            m -= (253688936 << (m & 0x1f)) - (m - 253688936);
            enc = mixed - ((0xf1efc68 ^ a) + (mixed ^ m));
        } else {
            enc = mixed ^ seed ^ (m + m) * 559;
        }

        int r = Integer.bitCount(enc + seed - (m ^ 0xf1efc68)) ^ m ^ m << (seed & 0x1f);

        for (int i = 3; i > 0; i--) {
            int t;
            // The test holds exactly when m's low five bits are nonzero, since an unsigned shift
            // by 1 to 31 always changes a nonzero value. m does not change in the loop, so all
            // three passes take the same branch.
            if (m >>> (m & 0x1f) != m) {
                t = ((s | a) ^ s & 0x1d1) - Integer.rotateRight(s, r & 0x1f);
            } else {
                s = Integer.reverse(s) ^ r;
                t = Integer.bitCount(r) ^ r;
            }
            // s carries across the three passes, so each t builds on the previous pass.
            s ^= t;
        }

        return Integer.rotateLeft(s, 29) - m ^ r;
    }

    /**
     * Returns running totals: element i is the sum of the first i + 1 packed longs, wrapping on
     * long overflow.
     */
    public long[] longsFromInts(int[] values) {
        int s = seed;
        int m = 253688196;
        int enc = Integer.reverseBytes(s) ^ 0xf1ef984;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        long[] arr = new long[max];
        long acc = 0L;
        for (int i = 0; i < max; i++) {
            int value = values[i];

            s ^= (Integer.lowestOneBit(seed) ^ m) + (m << (enc & 0x1f));
            int t = (m + m) * 931 ^ Integer.rotateRight(m, s & 0x1f);
            for (int j = 3; j > 0; j--) {
                enc -= s + enc;
                s -= Integer.reverse(t) ^ t;
            }
            m = t - (Integer.reverse(enc) ^ enc);

            int[] offsets = {s >> (enc & 0x1f), s * enc, s & 0x1b0 ^ (s | s)};
            for (int j = 0; j < offsets.length; j++) {
                enc -= Integer.rotateLeft(s, offsets[j] & 0x1f);
            }

            // Example: packed longs 5 and 7 give elements 5 and 12.
            acc += ((long) (Integer.rotateLeft(m, 2) + enc ^ s) << 32) ^ (m & 0xFFFFFFFFL);
            arr[i] = acc;
        }
        return arr;
    }

    /**
     * Maps each element, up to 32, to a new int. value steers the branch through its reversed bits
     * and sets rotation amounts, while s, m and enc carry state to the next element.
     */
    public int[] transformInts(int[] values) {
        int s = seed;
        int m = 253688750;
        int enc = Integer.reverse(s) ^ 0xf1efbae;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int[] arr = new int[max];
        for (int i = 0; i < max; i++) {
            int value = values[i];

            int t = s + s * m;
            int u = m - ((enc | t) ^ enc & 0x3be ^ enc << (m & 0x1f));
            int v = t ^ seed + enc;

            // Reversing value moves its two highest bits into the low two, so the selector is
            // those bits xored with u's low two.
            int shift = (Integer.reverse(value) ^ u) & 3;
            if (shift == 0) {
                u = (Integer.bitCount(enc) ^ enc) + Integer.rotateLeft(v, value & 0x1f);
            } else if (shift == 1) {
                u ^= v ^ enc ^ ((u | v) ^ u & 0x1d);
            } else {
                // For shift 3, v gains itself rotated right by value's low five bits; for shift 2
                // it adds u - u, which is zero.
                v += shift != 2 ? Integer.rotateRight(v, value & 0x1f) : u - u;
            }

            m = u + (enc >>> (enc & 0x1f));
            if ((Integer.reverse(v) ^ enc) <= enc) {
                enc += Integer.rotateLeft(enc, m & 0x1f) - ((m | v) ^ m & 0x300);
                m += (Integer.reverseBytes(m) ^ m) - (value ^ enc);
            } else {
                enc += v;
            }

            // enc - enc is zero, so s = v + (byte-reversed seed ^ v).
            s = v - (enc - enc - (Integer.reverseBytes(seed) ^ v));
            arr[i] = Integer.rotateLeft(m, 7) ^ s ^ enc;
        }
        return arr;
    }

    /**
     * Chunks the first 64 characters in reading order, ending a piece where bit 0 of the mixed
     * value is zero, so joining the pieces gives back those characters.
     */
    public List<String> splitHashed(String text) {
        int s = seed;
        int m = 253688857;
        int enc = Integer.reverseBytes(s) ^ 0xf1efc19;
        if (text == null) text = "";

        int max = Math.min(text.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);

            // Parses as s ^ (m >>> (ch & 0x1f)).
            int t = s ^ m >>> (ch & 0x1f);
            for (int k = 0; k < 2; k++) {
                if (enc + t >= m) {
                    t -= ((enc | m) ^ enc & 0x20e) + ((enc | enc) ^ enc & 0x137);
                } else {
                    m ^= (t | t) ^ t & 0xef;
                }
            }

            int u;
            // enc + enc wraps, so a large positive enc can compare below ch and take the rotation
            // branch.
            if (enc + enc > ch) {
                int v = (seed | m) ^ m & 0x84;
                int sh = m & 0x1f;
                t -= v - (enc << sh);
                u = m ^ (m >>> sh) + ((m | ch) ^ m & 0x177);
            } else {
                // (t - t) is zero, so u is enc rotated by t's low five bits.
                u = Integer.rotateLeft(enc, t & 0x1f) + (t - t);
            }

            int w = t + ch;
            m = u + (enc >>> (u & 0x1f) ^ w);
            s = t ^ w * 947;
            enc = (seed + m) * 935 ^ ((s | ch) ^ s & 0x270);

            current.append(ch);

            boolean boundary = ((Integer.rotateLeft(m, 16) ^ s ^ enc) & 1) == 0;
            if (boundary) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Mixes one int with seed through one conditional step and returns a rotated combination.
     */
    public int mixSingle(int a) {
        int mixed = seed ^ a;
        int m = Integer.reverseBytes(mixed) ^ 0xf1efd36;
        if (Integer.rotateRight(m, 22) < 253689142) {
            // mixed - a is (seed ^ a) - a, which wraps freely.
            m += mixed - a;
        } else {
            mixed -= m >>> (m & 0x1f);
        }

        int t = Integer.highestOneBit(a) ^ m;
        int fieldSeed = seed;
        int u = t ^ m - fieldSeed;
        int v = u + (u >> (mixed & 0x1f));
        // Subtraction and multiplication bind before ^, so the rotated term is xored with mixed
        // and with (v | mixed) ^ (v & 0xd8).
        return Integer.rotateLeft(v - (fieldSeed + mixed) * 959, 21) ^ mixed ^ ((v | mixed) ^ v & 0xd8);
    }

    /**
     * Uses the same key scheme as the other tally methods: the trimmed item plus a hex suffix from
     * 0 to 31, with counts kept in first-seen order.
     */
    public Map<String, Integer> tallyTrimmedKeys(String[] items) {
        int s = seed;
        int m = 253688535;
        int enc = Integer.reverse(s) ^ 0xf1efad7;

        int max = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < max; i++) {
            int h = (items[i] == null) ? 0 : items[i].hashCode();

            int t = m + (Integer.bitCount(enc) ^ s);
            if (s * enc > 19) {
                // s - s ^ x parses as (s - s) ^ x, which is x, so s becomes ((s - x) + t) * 995
                // minus a rotation of t.
                s = (s - (s - s ^ ((enc | t) ^ enc & 0x13f)) + t) * 995 - Integer.rotateLeft(t, t & 0x1f);
            } else {
                t += Integer.rotateRight(s, t & 0x1f);
            }

            int u = (t >>> (t & 0x1f)) + seed * s;
            m = u - (s >>> (u & 0x1f));

            for (int k = 3; k > 0; k--) {
                // lowestOneBit(k - 1) is 2, 1 and then 0, and xoring a nonzero value always
                // changes s, so the k = 3 and k = 2 passes update m and the k = 1 pass updates s.
                if ((Integer.lowestOneBit(k - 1) ^ s) != s) {
                    m ^= enc + m;
                } else {
                    s ^= (m + m) * 295;
                }
            }

            int v = (s + enc) * 127 ^ ((h | enc) ^ enc & 0x1a1);
            s = v ^ (Integer.reverseBytes(seed) ^ enc) + Integer.rotateRight(v, v & 0x1f);

            String raw = (items[i] == null) ? "" : items[i].trim();
            String key = raw + Integer.toHexString((Integer.rotateLeft(m, 17) ^ s ^ enc) & 0x1f);
            Integer count = counts.get(key);
            counts.put(key, (count == null) ? 1 : (count.intValue() + 1));
        }
        return counts;
    }

    /**
     * Cuts the first 64 characters, read last to first, wherever the low three bits of the mixed
     * value are all zero, and returns the pieces as an array.
     */
    public String[] splitToArray(String text) {
        int s = seed;
        int m = 253688211;
        int enc = Integer.reverseBytes(s) ^ 0xf1ef993;
        if (text == null) text = "";

        int max = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt((max - 1) - i);

            s += Integer.rotateRight(m, s & 0x1f);
            int t = enc + Integer.rotateLeft(enc, seed & 0x1f);
            m -= (t + s) * 311;
            enc = t ^ Integer.rotateLeft(m, m & 0x1f);
            int u = m | s;

            // & binds before ^, so shift is ((m & 0x2ac) ^ u) & 3.
            int shift = (m & 0x2ac ^ u) & 3;
            if (shift == 0) {
                enc -= Integer.reverseBytes(m) ^ m ^ (enc ^ enc);
            } else if (shift == 1) {
                m -= m + enc;
            } else {
                enc += u ^ m & 0x3df;
            }

            current.append(ch);

            boolean cut = ((Integer.rotateLeft(m, 10) ^ s ^ enc) & 7) == 0;
            if (cut) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) parts.add(current.toString());
        // toArray fills and returns this array because it is sized exactly to parts.size().
        String[] out = new String[parts.size()];
        return parts.toArray(out);
    }

    /**
     * Uses the same gcd scheme as gcdMix with a different derivation: r and tail add 1 to 256 to
     * |a| and |b|, and the gcd is xored with a sign-extended int.
     */
    public long longGcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int enc = Integer.reverse(mixed) ^ 0xf1efc23;
        // enc ^ (x ^ enc) cancels enc, so t is the byte reversal of enc.
        int t = enc ^ (Integer.reverseBytes(enc) ^ enc);
        int u = mixed >>> (mixed & 0x1f) ^ Integer.rotateLeft(t, seed & 0x1f);
        int v = 253688867 - t * 87;
        int r = u - (v - t);
        int tail = Integer.bitCount(v) ^ r ^ t >> (v & 0x1f);

        long enc2 = Math.abs((long) a) + (r & 0xff) + 1L;
        long max = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (max != 0) {
            long tmp = enc2 % max;
            enc2 = max;
            max = tmp;
        }
        // Reads r ^ (tail rotated left 28 + t), widened to long with sign extension before the
        // xor.
        return enc2 ^ (r ^ Integer.rotateLeft(tail, 28) + t);
    }

    /**
     * Hashes the first 64 characters in order with salt and seed; null text is treated as empty
     * and returns a value from the initial registers.
     */
    public int hashStringSeeded(String text, int salt) {
        int mixed = salt ^ seed;
        int m = 253688932;
        int enc = Integer.bitCount(mixed) ^ 0xf1efc64;
        if (text == null) text = "";

        int max = Math.min(text.length(), 64);
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);

            int sh = m & 0x1f;
            int t = enc + (Integer.rotateRight(enc, sh) ^ enc + ch);
            m -= (t >>> sh) - (mixed << (ch & 0x1f));
            for (int k = 0; k < 4; k++) {
                t += Integer.lowestOneBit(m) ^ t;
                mixed += t ^ m;
            }

            // mixed ^ mixed is zero, so u is t.
            int u = t + (mixed ^ mixed);
            // mixed * mixed squares with wraparound, giving mixed - (u - m - mixed squared).
            mixed -= u - m - mixed * mixed;
            enc = u * ch - Integer.rotateLeft(mixed, mixed & 0x1f);
        }

        return Integer.rotateLeft(m, 23) - enc ^ mixed;
    }

    /**
     * Groups up to 32 elements into buckets 0 to 15. Each list holds value ^ enc rather than the
     * raw element, in input order, and the TreeMap returns buckets in ascending key order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int s = seed;
        int m = 253688943;
        int enc = Integer.bitCount(s) ^ 0xf1efc6f;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < max; i++) {
            int value = values[i];

            Integer.reverse(seed);
            for (int j = 0; j < 2; j++) {
                enc ^= Integer.reverseBytes(seed);
            }

            int rot = Integer.rotateRight(enc, m & 0x1f);
            int fieldSeed = seed;
            m = rot ^ ((s | fieldSeed) ^ s & 0x24);
            // s += s + s triples s, wrapping on overflow.
            s += s + s;
            enc = enc ^ (fieldSeed ^ m) ^ s - value;

            // Clearing the sign bit keeps the key in 0..15; a masked value of 35 gives key 3.
            int key = ((Integer.rotateLeft(m, 1) + enc ^ s) & 0x7fffffff) % 16;
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(key, list);
            }

            list.add(value ^ enc);
        }

        return groups;
    }

    /**
     * Runs value through a new ChecksumMixer's mixValue first, then mixes the result with seed, so
     * the output depends on that helper as well as seed.
     */
    public int mixWithHelper(int value) {
        int checked = new ChecksumMixer().mixValue(value);
        int mixed = seed ^ checked;
        int m = Integer.reverse(mixed) ^ 0xf1efc84;
        int enc = 253688964 * m;

        // Runs exactly once.
        for (int i = 1; i > 0; i--) {
            int fieldSeed = seed;
            mixed -= enc * fieldSeed + ((mixed | checked) ^ mixed & 0x314);
            enc = Integer.rotateLeft(enc, mixed & 0x1f) ^ fieldSeed * m;
        }

        // The parenthesized conditional picks one of two terms, which is then xored with enc -
        // seed.
        int key = (Integer.rotateRight(m, enc & 0x1f) < enc ? m + (mixed ^ checked) : m - (m + enc) * 373) ^ enc - seed;
        return Integer.rotateLeft(enc ^ enc * mixed + Integer.rotateLeft(mixed, checked & 0x1f), 24) ^ mixed ^ key;
    }

    /**
     * Derives one int per element, up to 32, from value and the carried registers s, m and enc.
     */
    public int[] deriveInts(int[] values) {
        int s = seed;
        int m = 253688858;
        int enc = Integer.bitCount(s) ^ 0xf1efc1a;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int[] arr = new int[max];
        for (int i = 0; i < max; i++) {
            int[] num = new int[3];
            int value = values[i];

            int t = m + (Integer.rotateLeft(s, value & 0x1f) + (seed + m));
            num[0] = s - value;
            num[1] = enc + value;
            num[2] = (enc + enc) * 671;

            // Each of the three nums sets one rotation amount for s through its low five bits.
            for (int i2 = 0; i2 < 3; i2++) {
                s -= t * enc + Integer.rotateLeft(s, num[i2] & 0x1f);
            }

            // A signed comparison of rotated enc with value picks the branch.
            if (Integer.rotateLeft(enc, enc & 0x1f) >= value) {
                int fieldSeed = seed;
                s -= (enc | fieldSeed) ^ enc & 0x28d;
                enc += Integer.rotateRight(t, fieldSeed & 0x1f);
            } else {
                enc -= t & 0x3e4 ^ (t | s);
            }

            int u = (seed | enc) ^ enc & 0xe1;
            int w = enc + enc;
            m = u - w * 699 ^ w;
            arr[i] = Integer.rotateLeft(m, 14) + enc ^ s;
        }
        return arr;
    }

    /**
     * Returns the last index whose derived check value equals expected, or -1 when none does or
     * the array is null or empty; later matches overwrite earlier ones.
     */
    public int lastMatchIndex(int[] values, int expected) {
        int mixed = seed ^ expected;
        int m = 253688693;
        int enc = Integer.reverseBytes(mixed) ^ 0xf1efb75;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < max; i++) {
            int value = values[i];

            int t = m - (((enc | m) ^ enc & 0x2eb) - Integer.rotateRight(mixed, m & 0x1f));
            int u = t - (((enc | enc) ^ enc & 0x113) + (t << (mixed & 0x1f)));

            // The low two bits of value xored with u's select the update; 2 and 3 share the last
            // branch.
            int flavor = (value ^ u) & 3;
            if (flavor == 0) {
                mixed -= Integer.highestOneBit(enc) ^ mixed ^ mixed << (seed & 0x1f);
            } else if (flavor == 1) {
                mixed += u ^ u ^ (seed ^ enc);
            } else {
                enc -= (mixed | mixed) ^ mixed & 0x3c2;
            }

            m = u - (enc * mixed - (seed + mixed) * 527) - (enc + enc) * 785;
            // Only the first 32 elements are checked, so a match at index 40 is never reported.
            if ((Integer.rotateLeft(m, 8) ^ mixed ^ enc) == expected) idx = i;
        }
        return idx;
    }

    /**
     * Chunks the first 64 characters in reading order, cutting where the low two bits of the mixed
     * value are zero, and returns the pieces as an array.
     */
    public String[] splitChunksArray(String text) {
        int s = seed;
        int m = 253688627;
        int enc = Integer.bitCount(s) ^ 0xf1efb33;
        if (text == null) text = "";

        int max = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);

            m = (m ^ enc * enc) - (((seed | s) ^ s & 0x5c) - ((enc | enc) ^ enc & 0x1d4));
            for (int k = 3; k > 0; k--) {
                if (m << (m & 0x1f) <= s) {
                    m += ((s | enc) ^ s & 0xdf) + (enc ^ enc);
                } else {
                    enc += (Integer.reverseBytes(seed) ^ enc) - Integer.rotateRight(enc, seed & 0x1f);
                }
            }

            // Parses as (m + m) ^ ((popcount(ch) ^ enc) + (enc + ch) - seed).
            enc = m + m ^ (Integer.bitCount(ch) ^ enc) + (enc + ch) - seed;

            current.append(ch);

            boolean cut = ((Integer.rotateLeft(m, 5) + enc ^ s) & 3) == 0;
            if (cut) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) parts.add(current.toString());
        String[] out = new String[parts.size()];
        return parts.toArray(out);
    }

    /**
     * Hashes one int with seed through a single branch on a shifted value.
     */
    public int hashInt(int value) {
        int mixed = seed ^ value;
        int enc = Integer.bitCount(mixed) ^ 0xf1efc20;
        int t = mixed + (((0xf1efc20 | value) ^ 0x20) - (253688864 - value));
        int u = t - enc ^ 253688864 + (t ^ enc);
        int sh = enc & 0x1f;
        int result;
        // u << sh is compared signed, so a shift that moves a 1 into the sign bit makes it
        // negative and takes the else branch.
        if (u << sh > 19) {
            u ^= (t | t) ^ t & 0x1d7;
            result = t - (Integer.rotateLeft(u, sh) + (enc + u) * 863);
        } else {
            result = t + u;
        }

        return Integer.rotateLeft(u, 24) ^ result ^ enc;
    }

    /**
     * Like bucketCounts, but reads the first 64 characters in order and adds weights of 1 to 4
     * into seven buckets; empty text gives all zeros.
     */
    public int[] hashBuckets(String text) {
        int s = seed;
        int m = Integer.reverseBytes(s) ^ 0xf1efcd7;
        if (text == null) text = "";

        int max = Math.min(text.length(), 64);

        int[] buckets = new int[7];
        for (int i = 0; i < max; i++) {
            int[] nums = new int[4];
            int t = (s + m) * 693 ^ 253689047 << (text.charAt(i) & 0x1f);
            m = Integer.rotateRight(t, seed & 0x1f);
            nums[0] = Integer.highestOneBit(m) ^ 0xf1efcd7;
            nums[1] = (t | m) ^ t & 7;
            nums[2] = Integer.bitCount(m) ^ m;
            nums[3] = t << (seed & 0x1f);

            for (int k = 0; k < 4; k++) {
                // m appears on both sides, so each pass compounds the earlier ones.
                m ^= nums[k] + m + (seed ^ m);
            }

            int u = t - (((t | 0xf1efcd7) ^ t & 0x240) + (Integer.highestOneBit(m) ^ m));
            int v = u ^ ((m | u) ^ m & 0x3db);
            s = v ^ ((v | v) ^ v & 0x3d2 ^ v * m);

            // Clearing the sign bit before % 7 keeps the index in 0..6.
            int key = ((Integer.rotateLeft(253689047, 24) - m ^ s) & 0x7fffffff) % 7;
            buckets[key] += (m & 3) + 1;
        }

        return buckets;
    }

    /**
     * Same contract as lastMatchIndex with different mixing: returns the last matching index among
     * the first 32, or -1.
     */
    public int lastMatchIndexMixed(int[] values, int expected) {
        int mixed = seed ^ expected;
        int m = 253688776;
        int enc = Integer.reverse(mixed) ^ 0xf1efbc8;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < max; i++) {
            int value = values[i];

            int fieldSeed = seed;
            int t = m + (fieldSeed ^ m ^ enc << (fieldSeed & 0x1f));
            int doubled = t + t;
            int u = enc + (doubled - value * enc);
            enc = u ^ ((mixed | u) ^ mixed & 0x34);
            int v = t ^ mixed * t - doubled * 549;
            int h = v ^ (enc ^ v);

            for (int cycle = 0; cycle < 4; cycle++) {
                // The wrapped product is compared with 11; when it is at most 11, mixed becomes
                // enc squared.
                if ((seed + h) * 95 <= 11) {
                    mixed = enc * enc;
                } else {
                    enc += (Integer.highestOneBit(h) ^ mixed) - Integer.rotateRight(h, enc & 0x1f);
                }
            }

            mixed ^= h * mixed + (mixed ^ enc);
            // mixed ^ mixed is zero, so m becomes h.
            m = h + (mixed ^ mixed);

            if ((Integer.rotateLeft(m, 22) ^ mixed ^ enc) == expected) idx = i;
        }
        return idx;
    }

    /**
     * A descending value of true sorts largest first and false sorts smallest first.
     */
    public int[] mixAndSortIntsDesc(int[] values, boolean descending) {
        int s = seed;
        int m = 253688768;
        int enc = Integer.reverseBytes(s) ^ 0xf1efbc0;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int[] arr = new int[max];
        for (int i = 0; i < max; i++) {
            int value = values[i];

            // Runs once.
            for (int j = 1; j > 0; j--) {
                m -= m * enc;
                enc -= (seed | m) ^ m & 0x2b5;
            }

            int t = m + (m + value) * 195;
            s = s + ((m << (s & 0x1f)) + (m + enc) * 105) - (t ^ enc);
            enc ^= (enc + s) * 815;
            m = t - ((s ^ t) - (enc - value));

            arr[i] = Integer.rotateLeft(m, 13) + enc ^ s;
        }

        // insertion sort, largest first when descending is set
        for (int i = 1; i < arr.length; i++) {
            int temp = arr[i];
            int j = i - 1;
            // Same stable insertion sort as the other sorting methods.
            while (j >= 0 && (descending ? arr[j] < temp : arr[j] > temp)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = temp;
        }
        return arr;
    }

    /**
     * Mixes value with seed and returns value * enc plus rotated terms, xored together.
     */
    public int hashIntValue(int value) {
        int mixed = seed ^ value;
        int s = Integer.reverse(mixed) ^ 0xf1efd31;
        int sh = value & 0x1f;

        // Parses as s ^ (rotateLeft(mixed, sh) - (s >> 17)); the shift is arithmetic, so a
        // negative s shifts in ones from the top.
        int enc = s ^ Integer.rotateLeft(mixed, sh) - (s >> 17);
        int m = 0xf1efd31 ^ (Integer.bitCount(253689137) ^ enc);

        for (int i = 0; i < 2; i++) {
            if ((enc ^ enc) != 31) {
                enc = ((m | enc) ^ m & 0x1fa) + (enc + enc) * 601;
            } else {
                enc ^= Integer.reverse(i) ^ m;
            }
        }

        // Parses as (value * enc + rotateRight(mixed, sh)) ^ mixed ^ rotated m ^ enc.
        return value * enc + Integer.rotateRight(mixed, sh) ^ mixed ^ Integer.rotateLeft(m, 15) ^ enc;
    }

    /**
     * Encodes each of the first 64 characters, in order, as one printable character from 32 to 95,
     * so the output length equals the processed length.
     */
    public String hashToChars(String text) {
        int s = seed;
        int m = 253688851;
        int enc = Integer.reverseBytes(s) ^ 0xf1efc13;
        if (text == null) text = "";

        int max = Math.min(text.length(), 64);

        StringBuilder encoded = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);

            Integer.highestOneBit(s);
            for (int k = 0; k < 4; k++) {
                enc ^= m << (m & 0x1f);
            }

            int t = (enc & 0x31c ^ (enc | ch)) + (m ^ ch);
            // s takes the seed-driven update only when the two low bits of t, rotated by the
            // character's low five bits, are zero.
            if ((Integer.rotateRight(t, ch & 0x1f) & 3) == 0) {
                int boost = seed;
                s ^= s + boost + boost * t;
            }

            int u = t >> (s & 0x1f);
            int fieldSeed = seed;
            m = u ^ ((t | fieldSeed) ^ t & 0x300);
            s *= fieldSeed;
            enc = t ^ ((m | t) ^ m & 0xd1);

            // Low six bits plus 32 give codes 32 to 95.
            encoded.append((char) (((Integer.rotateLeft(m, 4) + enc ^ s) & 0x3f) + 32));
        }
        return encoded.toString();
    }
}
