/*
 * Deterministic mixing routines that turn ints, pairs of ints, longs, doubles, bytes, strings, int
 * arrays, 2D grids and string maps into hashes, bucketed maps, sorted hash arrays, printable
 * scrambled strings, split pieces or histograms. Each method starts a few int registers from seed
 * (and sometimes from its arguments), folds the inputs in one at a time while the registers carry
 * state from element to element, and then reads out a result by rotating and combining the
 * registers. Methods share no state except seed, which none of them assigns, and no call depends
 * on an earlier one. Array and string inputs are capped at 32 elements, 64 chars or 16 by 16
 * cells, and null is treated as empty; the map methods take every entry.
 */
package app.hash144;

import app.hash9.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer, string and array mixing routines driven by {@link #seed}.
 */
public final class MixHasher7 {

    /**
     * Read by every method as starting state or as a mixing operand. The field is public and not
     * final, so a caller who changes it between calls changes the results of later calls.
     */
    public int seed = 517711;
    public final long salt = 56673475L;

    /**
     * Puts the first 32 values into lists keyed by a residue in 0..6, walking the capped range
     * from its last element back to its first. Each stored entry is v ^ w for that step's w, not
     * the raw value. Null or empty input gives an empty map, and the LinkedHashMap keeps buckets
     * in the order they were first used.
     */
    public Map<Integer, List<Integer>> bucketInts7(int[] values) {
        int h = seed;
        int s = 56673638;
        int w = Integer.bitCount(h) ^ 0x360C566;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            // Reads backward: with 5 values, i = 0 takes values[4] and i = 4 takes values[0]; with
            // 40 values the cap makes it read indexes 31 down to 0.
            int v = values[len - 1 - i];
            w -= s * w;
            int sel = w + w & 3;
            if (sel == 0) {
                // Every shift distance here and below is masked with 0x1F, so it stays in 0..31; v
                // = 37 gives a shift of 5.
                w -= (w >>> (v & 0x1F)) + ((w | h) ^ w & 0x220);
            } else if (sel == 1) {
                s ^= w >> (w & 0x1F);
            } else {
                w -= Integer.reverseBytes(seed) ^ h;
            }
            int y = h - ((h >> (v & 0x1F)) + ((h | s) ^ h & 0x3A));
            h = (y ^ y) + ((w | s) ^ w & 0x31B);
            // Masking with 0x7FFFFFFF clears the sign bit, so idx % 7 is never negative; a raw
            // value of -1 becomes 2147483647, which lands in bucket 1.
            int idx = (Integer.rotateLeft(s, 26) + w ^ h) & 0x7FFFFFFF;
            // The bucket list is created on first use, so the map only holds keys for residues
            // that actually occurred.
            List<Integer> bucket = map.get(idx % 7);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(idx % 7, bucket);
            }
            // The value is XORed with w after this step's updates, so the same input value stored
            // at two positions usually differs in the bucket.
            bucket.add(v ^ w);
        }
        return map;
    }

    /**
     * Passes value through HashMixer2.scramble on a fresh instance, XORs that result with seed,
     * then takes one of two update paths, picked by a comparison of derived words, before folding
     * x, y, z, m and n into one int. The low five bits of the scrambled value also set the shift
     * distance used for m.
     */
    public int mixInt(int value) {
        int mixed = new HashMixer2().scramble(value);
        int x = seed ^ mixed;
        int y = Integer.reverse(x) ^ 0x360C640;
        int z = 56673856;
        // The product is int arithmetic and can wrap, so the sign of (y + y) * 475 after overflow,
        // not only its size, decides the branch.
        if ((y + y) * 475 > x) {
            x = Integer.bitCount(y) ^ y;
            z = 56673856 + ((seed | x) ^ x & 0x2C9);
        } else {
            y *= x;
        }
        // Java gives shift and subtraction higher precedence than ^, so this is ((x << k) - (z >>>
        // j)) ^ z.
        int m = (x << (mixed & 0x1F)) - (z >>> (z & 0x1F)) ^ z;
        int n = x + (x + x + (m - x)) - Integer.rotateRight(y, m & 0x1F);
        return Integer.rotateLeft(m, 5) ^ n ^ y;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix from the
     * running state. The suffix depends on position, so equal strings at different positions can
     * get different keys, and a repeat that gets the same key raises its count. Distinct strings
     * can also share a key: "a" with suffix "1a" and "a1" with suffix "a" both give "a1a".
     */
    public Map<String,Integer> countStrings(String[] values) {
        int h = seed;
        int s = 56674376;
        int w = Integer.bitCount(h) ^ 0x360C848;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String,Integer> map = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < len; i++) {
            String str = values[i];
            // A null entry hashes as 0 rather than throwing, and below it adds an empty base, so
            // its key is the suffix alone.
            int hash = (str == null) ? 0 : str.hashCode();
            h -= w >> (hash & 0x1F);
            // Each pass assigns s from w alone, so after the loop s equals w + w.
            for (int j = 0; j < 3; j++) s = w + w;
            w ^= (s + h) * 75 - (w - h);
            s -= (hash | s) ^ s & 0x320 ^ w + w;
            // The suffix value is masked to 0..31, so toHexString gives one or two hex digits, for
            // example 10 gives "a" and 26 gives "1a".
            String key = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(s, 18) ^ h ^ w) & 0x1F);
            Integer cur = map.get(key);
            // A new key starts at 1 and an existing key goes up by one; the LinkedHashMap keeps
            // keys in first-seen order.
            map.put(key, cur == null ? 1 : (cur + 1));
        }
        return map;
    }

    /**
     * Builds a new map whose keys are prefix + key text + a hex mix and whose values are the
     * string form of the original values; in itself is left unchanged and has no entry cap. A null
     * map gives an empty map and a null prefix acts as empty.
     */
    public Map<String,String> hashMapKeys(Map<String,String> in, String prefix) {
        int h = seed;
        int s = Integer.reverseBytes(h) ^ 0x360C68F;
        int w = 56673935;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        // Entries are visited in in's iteration order and the registers carry over from entry to
        // entry, so a key's suffix depends on its position and on the input map's ordering.
        for (Map.Entry<String,String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so k.hashCode() below never throws.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int x = h - Integer.rotateRight(w, seed & 0x1F);
            Integer.highestOneBit(w);
            for (int i = 0; i < 3; i++) {
                // Each of the three passes multiplies by 185 and XORs, so w moves on again for
                // every entry even when keys repeat.
                w ^= (seed + w) * 185 ^ x - x;
            }
            int y = Integer.highestOneBit(w) ^ x;
            int z = Integer.rotateRight(s, seed & 0x1F) ^ y;
            // The key hash enters w here, four times, each time together with a rotation of x by
            // its own low five bits.
            for (int i = 0; i < 4; i++) w = w + kh + Integer.rotateLeft(x, x & 0x1F);
            int m = z - (x >> (seed & 0x1F));
            s = m - (w ^ seed ^ m * m);
            h = (x ^ w) - (x + seed);
            // If two entries give the same outKey, the later value overwrites the earlier one in
            // place, so the result can have fewer entries than in.
            String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(w, 12) + s ^ h);
            // A null value becomes the string "null".
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1 to 128 over (|s| + 1), where the factor
     * and s come from the running state. The output has the capped length and keeps input order.
     * NaN and infinities go through the multiply and divide as IEEE 754 rules give.
     */
    public double[] hashDoubles(double[] values) {
        int h = seed;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        int s = 0x360C6B2 ^ Integer.bitCount(h);
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the double's bit pattern, so the sign and
            // exponent bits do not reach the state here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shifted = s << (s & 0x1F);
            int x = shifted - (seed + shifted ^ s + shifted);
            // Two passes, j = 1 then j = 0: h + 1 never equals h in int arithmetic, even at the
            // wraparound, so the first pass always updates h and the second always adds to s.
            for (int j = 1; j >= 0; j--) {
                if (h + j != h) h = Integer.rotateRight(x, h & 0x1F) - ((x | x) ^ x & 0x338);
                else s += s >>> (j & 0x1F);
            }
            h = (h + x) * 609;
            // Masking with 3 limits sel to 0..3, so one of the first four branches runs.
            int sel = x + seed & 3;
            if (sel == 0) {
                x += Integer.rotateLeft(s, bits & 0x1F) - (h ^ h);
            } else if (sel == 1) {
                h = (bits + x) * 701;
            } else if (sel == 2) {
                x ^= (x >> (h & 0x1F)) + (h >> (x & 0x1F));
            } else if (sel == 3) {
                x = (h | seed) ^ h & 0x15E ^ (s ^ s);
            } else {
                x += (x << (s & 0x1F)) - (s - x);
            }
            // Worked example: value 2.0, masked term 3 gives a factor of 4.0, s = -1 gives a
            // divisor of 2.0, so the output is 4.0. Casting s to double before Math.abs avoids the
            // int case where Math.abs(Integer.MIN_VALUE) stays negative.
            out[i] = values[i] * (((Integer.rotateLeft(x, 30) - s ^ h) & 0x7F) + 1.0) / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints and seed through a fixed chain of rotations, multiplications and XORs. a
     * and b first enter together through b ^ a, but a is used again on its own in the last line,
     * so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        // The rotate distance is masked to 0..31; the trailing (x ^ x) term is zero.
        int y = Integer.rotateRight(x, ((Integer.reverse(x) ^ 0x360C7F2) - x ^ 56674290 - a) & 0x1F) - (x ^ x);
        int z = x ^ 113348580 * y - (0x6C18FE4 ^ x);
        return Integer.rotateLeft(113348580 - ((seed | y) ^ y & 0x2BC), 28) - y ^ z + (a + y - (y + z) * 815);
    }

    /**
     * Produces one printable char per input char for the first 64 chars, reading from the end
     * backward, so output index 0 comes from the last char taken. Each output char is in 32..95,
     * space through underscore. A null input gives "".
     */
    public String scrambleString(String s) {
        int h = seed;
        int p = 56674438;
        int q = Integer.bitCount(h) ^ 0x360C886;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int x = q - Integer.rotateLeft(h, h & 0x1F);
            // The char goes in bit-reversed through Integer.reverse, so its bits end up in the
            // high bits of the word.
            h = (Integer.reverse(c) ^ p) - (x - seed);
            int y = x - (Integer.rotateRight(p, h & 0x1F) ^ (p + 1) * 107);
            for (int j = 0; j < 2; j++) {
                h -= Integer.rotateLeft(y, y & 0x1F) - (h + c) * 773;
                p = h - y;
            }
            int z = y ^ (Integer.lowestOneBit(p) ^ y) + (y + y) * 785;
            q = z & 0xEA ^ (z | p) ^ (Integer.highestOneBit(z) ^ h);
            // & 63 then + 32 maps the mix into 32..95: 0 gives ' ' and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(p, 27) ^ h ^ q) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds two positive longs from a, b and the mixed words m and z, finds their greatest common
     * divisor with Euclid's loop, and XORs that gcd with an int mix. Both operands are at least 1,
     * so the loop ends and the gcd is at least 1.
     */
    public long euclidHash(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x360C54E;
        int z = Integer.rotateRight(56673614, x & 0x1F) ^ x + x;
        int m = x + Integer.rotateLeft(z, y & 0x1F);
        // Both passes compute y from z, m and seed, none of which change inside the loop, so one
        // pass gives the same y.
        for (int i = 0; i < 2; i++) {
            y = z * m ^ m - seed;
        }
        int n = y ^ (Integer.reverseBytes(a) ^ z);
        // Widening to long before Math.abs avoids int overflow: Math.abs((long) Integer.MIN_VALUE)
        // is 2147483648, and adding (m & 0xFF) + 1 keeps d at least 1.
        long d = Math.abs((long) a) + (m & 0xFF) + 1;
        long res = Math.abs((long) b) + (z & 0xFF) + 1;
        // Euclid's algorithm on the two derived values
        while (res != 0) {
            long temp = res;
            res = d % res;
            d = temp;
        }
        // The int operand is sign-extended when XORed with the long, so a negative mix sets all of
        // the result's upper 32 bits.
        return d ^ (m ^ Integer.rotateLeft(z, 5) ^ n);
    }

    /**
     * Folds the first 32 longs into a 64-bit hash: each long is folded to 32 bits and mixed into
     * h, s and w, and the result packs a mix of all three in the high word and s in the low word.
     */
    public long hashLongs(long[] values) {
        int h = seed;
        int s = 56674323;
        int w = Integer.reverse(h) ^ 0x360C813;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // XOR of the two halves folds 64 bits into 32; 0x0000000100000002L gives 1 ^ 2 = 3.
            int x = (int) (v ^ (v >>> 32));
            int y = h - (h - h);
            // A three-word table rebuilt for each element from the current w and s, then folded
            // into y one entry per pass.
            int[] tab = {w ^ w, s << (seed & 0x1F), (w + w) * 547};
            for (int j = 0; j < 3; j++) {
                y -= (tab[j] | y) ^ y & 0x6D ^ (s ^ s);
            }
            h = y - Integer.rotateRight(w, s & 0x1F);
            int z = Integer.lowestOneBit(w) ^ s;
            w += z - (h ^ seed);
            int sel = 3 & h - h;
            if (sel == 0) {
                s = h << (w & 0x1F);
            } else if (sel == 1) {
                s ^= s * x ^ (w + s) * 121;
            } else if (sel == 2) {
                s ^= (h ^ x) + (s + w) * 649;
            } else {
                h += h * h ^ seed * w;
            }
            // This runs for every element whatever branch was taken, so x always reaches s at
            // least here.
            s -= w + x - (x ^ s);
        }
        // Precedence makes this ((long) mix << 32) ^ (s & 0xFFFFFFFFL): the high word is the mix
        // and the low word is s as unsigned bits. Mix -1 and s 5 give 0xFFFFFFFF00000005, because
        // the sign extension from the cast is shifted out.
        return (long) (Integer.rotateLeft(s, 3) + w ^ h) << 32 ^ s & 0xFFFFFFFFL;
    }

    /**
     * Walks the first 32 values, builds a candidate per position from state seeded by seed ^
     * keyHash and by the values seen so far, and returns the index of the last position whose
     * candidate equals keyHash, or -1 if none match. The scan never stops early, so a later match
     * replaces an earlier one.
     */
    public int indexOfHash(int[] values, int keyHash) {
        int x = seed ^ keyHash;
        int y = Integer.bitCount(x) ^ 0x360C6E2;
        int s = 56674018;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Shift precedence makes this y ^ (s >>> (y & 0x1F)).
            int h = y ^ s >>> (y & 0x1F);
            // The comparison is signed, so a word with the top bit set counts as smaller than any
            // non-negative h.
            if ((x ^ s) > h) {
                int t = x + (h - s + (x + v));
                x = t ^ (Integer.highestOneBit(t) ^ s) - t * s;
            } else {
                s -= x ^ h;
            }
            int n = h + (s ^ s);
            s ^= n ^ s;
            int m = n + (seed ^ n);
            int shift = m & 0x1F;
            Integer.rotateLeft(m, shift);
            Integer.reverse(m);
            for (int j = 0; j < 2; j++) {
                s -= Integer.rotateLeft(x, seed & 0x1F);
            }
            // v re-enters here, so the candidate depends on both the current value and every value
            // before it.
            y = m ^ (m - v ^ Integer.rotateRight(x, shift));
            int cand = Integer.rotateLeft(s, 14) - y ^ x;
            if (cand == keyHash) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Mixes one int through a four-entry table built from x, z, s and value. Each loop pass
     * assigns z afresh, so after the loop z is s rotated left by the low five bits of tab[3].
     */
    public int mixIntQuad(int value) {
        int[] tab = new int[4];
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x360C524;
        int s = 56673572 + (Integer.highestOneBit(seed) ^ 0x360C524);
        // x * x is int multiplication and wraps silently for large x.
        int z = y + x * x;
        tab[0] = x + z;
        tab[1] = s ^ value;
        tab[2] = Integer.rotateRight(z, value & 0x1F);
        tab[3] = x - value;
        for (int i = 0; i < 4; i++) {
            z = Integer.rotateLeft(s, tab[i] & 0x1F);
        }
        int m = seed + x ^ z;
        // Subtraction binds tighter than ^, so this is x ^ (rotateLeft(s, 1) - m).
        return x ^ Integer.rotateLeft(s, 1) - m;
    }

    /**
     * Like euclidHash, but the words that feed Euclid's loop come from one of three branches
     * picked by the low two bits of a rotated word, and from a further branch on y. Both operands
     * are at least 1, so the loop ends and the gcd is at least 1.
     */
    public long euclidObtaLix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x360C737;
        // The rotation is taken before masking, so the chosen branch depends on bits of y that the
        // rotation by x brings to the bottom.
        int sel = Integer.rotateRight(y, x & 0x1F) & 3;
        if (sel == 0) {
            x -= (x ^ y) - (0x360C737 ^ a);
        } else if (sel == 1) {
            x += 56674103 * seed;
        } else {
            Integer.reverse(y);
        }
        int s = (x + seed) * 367 + (x - seed ^ ((y | a) ^ y & 0x1DF));
        int in_x = x - a - (s >>> (a & 0x1F));
        if (y + 1 == 31) {
            s -= y * in_x;
        } else {
            // (in_x ^ in_x) is zero, so this subtracts (y + y) * 119.
            in_x -= (y + y) * 119 + (in_x ^ in_x);
        }
        int z = in_x - ((s | y) ^ s & 0x3BF);
        int m = y + (z + a);
        // As in euclidHash, widening before Math.abs keeps Integer.MIN_VALUE positive, and adding
        // (z & 0xFF) + 1 keeps d at least 1.
        long d = Math.abs((long) a) + (z & 0xFF) + 1;
        long res = Math.abs((long) b) + (s & 0xFF) + 1;
        // Euclid's algorithm on the two derived values
        while (res != 0) {
            long temp = res;
            res = d % res;
            d = temp;
        }
        // The int part is sign-extended before the XOR with the long gcd.
        return d ^ (z ^ Integer.rotateLeft(s, 11) ^ m);
    }

    /**
     * Puts the first 32 values, read front to back, into lists keyed by a residue in 0..13. Each
     * entry is stored as v ^ w using w after this step's updates, and buckets keep their first-use
     * order.
     */
    public Map<Integer,List<Integer>> bucketInts14(int[] values) {
        int h = seed;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer,List<Integer>> map = new LinkedHashMap<Integer,List<Integer>>();
        int w = Integer.reverseBytes(h);
        w = w ^ 0x360C4D1;
        int s = 56673489;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Picks which register absorbs the element from whether a rotation of s by h's low
            // bits matches w.
            if (Integer.rotateLeft(s, h & 0x1F) != w) {
                w ^= (Integer.bitCount(v) ^ h) - (h + w) * 835;
            } else {
                h ^= (h + h) * 417;
            }
            int m = s - Integer.rotateLeft(w, s & 0x1F);
            s = m - ((m ^ m) + h * m);
            // The rotation distance depends only on seed, so every element rotates by the same
            // amount.
            w = Integer.rotateLeft(w + (w + h - (w + v) * 551), seed & 0x1F) - (s - v) + ((s ^ h) + (h - v));
            if ((w + w) * 977 == w) {
                int t = w - (seed + s);
                w = t ^ ((h | t) ^ h & 0x7C) + (s - h);
            } else {
                h += Integer.highestOneBit(h) ^ h;
            }
            // Clearing the sign bit keeps idx % 14 in 0..13; a raw -1 becomes 2147483647, which
            // gives 1.
            int idx = (Integer.rotateLeft(s, 8) ^ h ^ w) & 0x7FFFFFFF;
            List<Integer> bucket = map.get(idx % 14);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(idx % 14, bucket);
            }
            bucket.add(v ^ w);
        }
        return map;
    }

    /**
     * Combines two ints and seed through a signed comparison that picks one of two updates, then
     * three rounds of the do-while, and returns a mix of n, q and x.
     */
    public int mixPairRound(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x360C88F;
        // The threshold test is signed, so any word with the top bit set takes the first branch.
        if ((Integer.reverseBytes(x) ^ x) <= 56674447) {
            y = y * 56674447 ^ (seed + 56674447) * 5;
        } else {
            x -= (x + x) * 965;
        }
        int z = y - (x ^ 0x360C88F);
        int m = 56674447 + (seed ^ 0x360C88F);
        int n = m + (z * z ^ x >>> (m & 0x1F));
        int q = Integer.rotateRight(x, n & 0x1F) - (x - a) - (n + n) * 953;
        int k = 3;
        // The do-while runs its body before testing, so with k starting at 3 the body runs for k =
        // 3, 2 and 1, three times in all.
        do {
            int t = q ^ ((q | q) ^ q & 0x179);
            q = t + (n * t - (x - k));
        } while (--k > 0);
        return Integer.rotateLeft(n, 26) - q ^ x;
    }

    /**
     * Produces one printable char per input char for the first 64 chars, reading backward from the
     * end, so output index 0 comes from the last char taken. The inner do-while runs four times
     * per char, and each output char is in 32..95.
     */
    public String scrambleText(String s) {
        int h = seed;
        int q = 56673987;
        int p = Integer.reverse(h) ^ 0x360C6C3;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            p += h ^ Integer.highestOneBit(q) ^ ((h | c) ^ h & 0x17E);
            Integer.bitCount(c);
            h = (p ^ c) + (q << (q & 0x1F));
            q = (q ^ (Integer.lowestOneBit(p) ^ h)) - c - ((c | p) ^ p & 0xCF);
            int k = 4;
            // k goes 4, 3, 2, 1 and stops when the decrement reaches 0, so four passes.
            do {
                p -= h & 0x19F ^ (h | q);
                h = p >>> (p & 0x1F);
            } while (--k > 0);
            // Masking to 63 and adding 32 keeps every char in space through underscore.
            sb.append((char) (((Integer.rotateLeft(q, 19) + p ^ h) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int hash per element of the first 32 values, then sorts those hashes; the input
     * values themselves are not returned. descending flips the comparison, and the sort compares
     * signed ints.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int h = seed;
        int p = Integer.reverseBytes(h) ^ 0x360C6DB;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int w = 56674011;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int x = h - ((h | h) ^ h & 0x27D ^ w * seed);
            int y = p + (p + x + (p - x));
            // The low two bits of bitCount(seed) ^ y pick one of four updates.
            int sel = (Integer.bitCount(seed) ^ y) & 3;
            if (sel == 0) {
                w += w + y ^ y >>> (seed & 0x1F);
            } else if (sel == 1) {
                y ^= x + y;
            } else if (sel == 2) {
                x -= (seed ^ y) + (w - x);
            } else {
                y -= ((w | x) ^ w & 0x18D) + (y + w);
            }
            p = y + ((y + x) * 797 - (x + w));
            w = (x >>> (v & 0x1F)) - w * v;
            // Two passes, k = 1 then k = 0, and each compares p - w against the current k.
            for (int k = 1; k >= 0; k--) {
                if (p - w != k) w = (w + w) * 871;
                else w -= (w + x) * 87 ^ ((p | p) ^ p & 0x3D8);
            }
            h = x ^ ((w | v) ^ w & 0x384) + Integer.rotateRight(p, p & 0x1F);
            // out[i] holds the hash before sorting, so the position of a value's hash is lost once
            // the sort below runs.
            out[i] = Integer.rotateLeft(w, 3) ^ h ^ p;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j;
            // Shifts larger entries right (smaller ones when descending); the strict comparison
            // stops at equal entries, so equal hashes keep their relative order. Trace ascending
            // [5, 2]: key 2, out[0] = 5 > 2 moves to out[1], j becomes -1, and out[0] = 2.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // j + 1 is the first slot past the last entry that did not move, which is the insert
            // point.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Combines two ints and seed: the low two bits of reverse(z) ^ x pick one of four updates,
     * then a single-pass loop adjusts x or z depending on whether rotating x by z's low bits
     * changes it.
     */
    public int mixPairRound2(int a, int b) {
        int x = b ^ a ^ seed;
        int y = 0x360C54E ^ Integer.reverseBytes(x);
        int z = ((y | y) ^ y & 0x2C9) + seed * x;
        // Masking with 3 means exactly one of the four branches runs.
        int sel = (Integer.reverse(z) ^ x) & 3;
        if (sel == 0) {
            x -= z + y;
        } else if (sel == 1) {
            y = (y >>> (seed & 0x1F)) - Integer.rotateRight(x, y & 0x1F);
        } else if (sel == 2) {
            z += x - seed - (x + x) * 309;
        } else {
            int rotateRight = Integer.rotateRight(x, x & 0x1F);
            y ^= Integer.rotateLeft(y, a & 0x1F) ^ rotateRight;
        }
        int iter = 1;
        // iter-- > 0 tests 1 and then leaves iter at 0, so the body runs once and the loop stops
        // on the next test.
        while (iter-- > 0) {
            if (Integer.rotateRight(x, z & 0x1F) != x) {
                x -= Integer.rotateLeft(y, seed & 0x1F);
            } else {
                z = z & 0x371 ^ (z | y);
            }
        }
        return y ^ x ^ y ^ (x ^ Integer.rotateLeft(z, 15));
    }

    /**
     * Cuts the first 64 chars into pieces, reading from the end backward, so joining the pieces
     * gives those chars in reverse. A piece closes when the low three bits of the mix are zero,
     * and a non-empty tail becomes the last piece. Null or empty input gives an empty array, and
     * no piece is empty because a char is appended before each cut test.
     */
    public String[] splitWordsAlt4(String s) {
        int h = seed;
        int q = 56673867;
        int p = Integer.bitCount(h) ^ 0x360C64B;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            q += Integer.reverse(seed) ^ h;
            // + binds tighter than &, so this is (q + p) & 3, one of four updates.
            int sel = q + p & 3;
            if (sel == 0) {
                p |= q;
                p ^= q & 0x340;
            } else if (sel == 1) {
                h -= Integer.bitCount(h) ^ p;
            } else if (sel == 2) {
                p ^= (Integer.bitCount(c) ^ q) - (Integer.reverseBytes(h) ^ q);
            } else {
                h = q - q;
            }
            h ^= Integer.bitCount(h);
            p ^= q * h;
            sb.append(c);
            // Only the low three bits decide the cut, so a piece ends on about one step in eight
            // when the mix looks uniform.
            if (((Integer.rotateLeft(q, 28) ^ h ^ p) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        // Passing an array of the exact size lets toArray fill and return it.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps each of the first 32 values to one output int, in order. The state carries from element
     * to element, so an output depends on all earlier inputs as well as its own value.
     */
    public int[] transformInts(int[] values) {
        int h = seed;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int p = 0x360C7D8 ^ Integer.reverseBytes(h);
        for (int i = 0; i < len; i++) {
            int v = values[i];
            h -= (Integer.lowestOneBit(p) ^ p) + h * h;
            // v only sets the shift distance here, so just its low five bits affect x.
            int x = p << (v & 0x1F);
            // Four passes, j = 3 down to 0, each folding p with p rotated by j.
            for (int j = 3; j >= 0; j--) {
                h = p - seed + (p >> (p & 0x1F));
                p ^= Integer.rotateLeft(p, j & 0x1F);
            }
            int y = (h >>> (x & 0x1F)) + (Integer.bitCount(h) ^ p);
            p ^= y * p;
            // Three passes that fold a bit-reversed h and the top bit of y into p.
            for (int j = 0; j < 3; j++) {
                p ^= (Integer.reverse(h) ^ p) + (Integer.highestOneBit(y) ^ y);
            }
            out[i] = Integer.rotateLeft(y, 7) ^ h ^ p;
        }
        return out;
    }

    /**
     * Derives two positive longs from a, b and mixed words, runs Euclid's loop on them, and XORs
     * the gcd with a mix of w, r and t. Both operands start at least 1, so the loop ends with a
     * gcd of at least 1.
     */
    public long gcdHashLong(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x360C884;
        int z = 0x360C884 ^ seed * 56674436 + Integer.rotateRight(56674436, a & 0x1F);
        int u = y + ((z | z) ^ z & 0x94);
        int w = z + ((x + x) * 375 + (z + z));
        int t = w * a - x * a;
        int r = u - (seed + u);
        long n = b;
        // Math.abs on the long avoids int overflow for Integer.MIN_VALUE, and adding (w & 0xFF) +
        // 1 keeps n at least 1.
        n = Math.abs(n) + (w & 0xFF) + 1;
        long m = a;
        m = Math.abs(m) + (t & 0xFF) + 1;
        // Euclid's algorithm on the two derived values
        while (n != 0) {
            long o = n;
            n = m % n;
            m = o;
        }
        // The int mix is sign-extended before the XOR, so a negative mix fills the upper 32 bits.
        m = m ^ (Integer.rotateLeft(w, 17) - r ^ t);
        return m;
    }

    /**
     * Hashes up to the first 64 chars front to back, starting h from seedOverride ^ seed, so
     * passing seed itself as the override starts h at 0. A null string hashes like "".
     */
    public int hashStringWithSeed(String s, int seedOverride) {
        int h = seedOverride ^ seed;
        int p = Integer.bitCount(h) ^ 0x360C7FD;
        int q = 56674301;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // The char's code unit is added to h before mixing, so the same char gives different x
            // at different positions.
            int x = s.charAt(i) + h;
            p = x ^ (h >>> (q & 0x1F) ^ x * 915);
            q ^= Integer.rotateLeft(h, p & 0x1F);
            for (int j = 0; j < 3; j++) {
                // highestOneBit(h) is zero only when h is 0, so this test is true exactly when h
                // is nonzero, and the else branch runs only while h is 0.
                if ((Integer.highestOneBit(h) ^ q) != q) q += h ^ p;
                else h += seed * p - (h + j);
            }
        }
        return Integer.rotateLeft(q, 18) ^ h ^ p;
    }

    /**
     * Folds the first 32 longs into a 64-bit hash, reading the capped range from its last element
     * back to its first. Each long is folded to 32 bits, and the result packs a mix of s, h and w
     * in the high word and s in the low word.
     */
    public long hashLongArray(long[] values) {
        int h = seed;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int s = 56674195;
        int w = Integer.bitCount(h) ^ 0x360C793;
        for (int i = 0; i < len; i++) {
            // For 3 values, i = 0 reads values[2].
            long v = values[len - 1 - i];
            int x = (int) (v ^ (v >>> 32));
            int y = h + ((seed | w) ^ w & 0x3B8 ^ (s ^ x));
            // Three passes, j = 3 down to 1, each picking one of two s updates from a signed
            // comparison with y.
            for (int j = 3; j > 0; j--) {
                if ((Integer.reverse(w) ^ w) >= y) s ^= (Integer.reverse(y) ^ s) + (s ^ s);
                else s -= w >> (w & 0x1F) ^ w >>> (y & 0x1F);
            }
            h = y + (s * w ^ s - s);
            int z = w - h - (Integer.bitCount(s) ^ h) + ((x | s) ^ s & 0x88);
            w = z ^ Integer.rotateRight(s, z & 0x1F);
        }
        // Precedence gives ((long) mix << 32) ^ (s & 0xFFFFFFFFL), as in hashLongs.
        return (long) (Integer.rotateLeft(s, 18) ^ h ^ w) << 32 ^ s & 0xFFFFFFFFL;
    }

    /**
     * Derives one hash per element of the first 32 values, then selection-sorts the hashes,
     * descending when the flag is set. Selection sort is not stable, which makes no difference for
     * equal ints. The input values are not returned.
     */
    public int[] selectSortInts(int[] values, boolean descending) {
        int h = seed;
        int s = 56673512;
        int w = Integer.bitCount(h) ^ 0x360C4E8;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int d = h + h;
            int sel = d & 3;
            if (sel == 0) {
                w -= d * 551 ^ (Integer.reverseBytes(h) ^ s);
            } else if (sel == 1) {
                h -= h ^ v;
            } else if (sel == 2) {
                w -= Integer.reverseBytes(v) ^ s;
            } else if (sel == 3) {
                w -= Integer.rotateRight(w, s & 0x1F) + ((h | w) ^ h & 0x9B);
            } else {
                h ^= Integer.highestOneBit(v) ^ h;
            }
            for (int k = 2; k >= 0; k--) {
                // w * s can wrap, so the signed test against k reads the wrapped product.
                if (w * s < k) h += s * h;
                else h ^= (s >> (seed & 0x1F)) - (w + k);
            }
            s ^= s - v - (h + w) * 555;
            int x = w >> (w & 0x1F);
            w = x - (seed + x) * 729 ^ (h >> (v & 0x1F)) + ((v | s) ^ s & 0xAB);
            h -= Integer.rotateLeft(w, h & 0x1F);
            out[i] = Integer.rotateLeft(s, 21) + w ^ h;
        }
        // selection sort
        int iFound = out.length;
        for (int i = 0; i < iFound - 1; i++) {
            int m = i;
            // Finds the index of the smallest remaining entry (largest when descending); a strict
            // comparison keeps the first of equal entries.
            for (int j = i + 1; j < iFound; j++) {
                if (descending) {
                    if (out[j] > out[m]) m = j;
                } else {
                    if (out[j] < out[m]) m = j;
                }
            }
            // The swap also runs when m == i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Derives two positive longs from a, b and the mixed words q and s, runs Euclid's loop, and
     * XORs the gcd with a mix of q, s and r. Both operands start at least 1.
     */
    public long mixLongPair(int a, int b) {
        int x = a ^ b ^ seed;
        int s = 56673587;
        int y = Integer.reverseBytes(x) ^ 0x360C533;
        int z = y ^ (y >> (seed & 0x1F)) - -1339586519;
        // Three passes, k = 2 down to 0, each rotating t by k.
        for (int k = 2; k >= 0; k--) {
            int t = x - (seed + x) * 555;
            x = t + (Integer.rotateLeft(t, k & 0x1F) + (Integer.reverse(t) ^ 0x360C533));
        }
        int m = z * a;
        int n = m ^ (x + m) * 83 + ((x | a) ^ x & 0x24B);
        int q = x ^ Integer.rotateRight(n, x & 0x1F) + (n << (n & 0x1F));
        // Three passes: q grows by n + a unless s - seed equals q, in which case s takes in a
        // rotated q.
        for (int k = 0; k < 3; k++) {
            if (s - seed != q) q += n + a;
            else s ^= Integer.rotateRight(q, k & 0x1F);
        }
        int r = n + ((s | a) ^ s & 0x1A0);
        // Widening to long before Math.abs, then adding (q & 0xFF) + 1, keeps d positive even for
        // Integer.MIN_VALUE.
        long d = Math.abs((long) a) + (q & 0xFF) + 1;
        long res = Math.abs((long) b) + (s & 0xFF) + 1;
        // Euclid's algorithm on the two derived values
        while (res != 0) {
            long temp = res;
            res = d % res;
            d = temp;
        }
        // Subtraction binds tighter than ^, so the final term is rotateLeft(s, 12) - r.
        return d ^ (q ^ Integer.rotateLeft(s, 12) - r);
    }

    /**
     * Mixes one int: three do-while rounds update s and y, then four conditional passes change s
     * or h depending on a signed comparison with h, and the result combines h, s and n.
     */
    public int mixIntRounds(int value) {
        int h = seed ^ value;
        int s = 56673930;
        int c = Integer.reverseBytes(h) ^ 0x360C68A;
        int y = (h ^ h) + (c & 0x22D ^ (seed | c));
        int k = 3;
        // With k starting at 3, the do-while body runs for k = 3, 2 and 1.
        do {
            s -= y - s - Integer.rotateRight(h, y & 0x1F);
            y = (s + h) * 949;
        } while (--k > 0);
        int m = Integer.bitCount(value) ^ s;
        for (int i = 0; i < 4; i++) {
            // The comparison is signed and h changes inside the loop, so later passes can switch
            // branches.
            if (((m | i) ^ m & 0x13A) > h) s = s & 0x11E ^ (s | value) ^ s + s;
            else h -= s + h;
        }
        int n = Integer.bitCount(m) ^ s ^ (Integer.reverseBytes(m) ^ h);
        return h ^ Integer.rotateLeft(s, 27) - n;
    }

    /**
     * Walks the first 32 values and returns the index of the last position whose mix equals
     * targetHash, or -1. State starts from seed ^ targetHash and carries across positions, so each
     * position's mix depends on all earlier values.
     */
    public int indexOfMatch(int[] values, int targetHash) {
        int x = seed ^ targetHash;
        int y = Integer.bitCount(x) ^ 0x360C4E7;
        int h = 56673511;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int z = h + (h ^ x);
            x = z + seed - (x ^ z);
            int m = y + y * x;
            int n;
            // (z ^ m) == m holds only when z is 0, so the first branch runs only on a zero z.
            if ((z ^ m) == m) {
                m += (m | m) ^ m & 0x246 ^ x - seed;
                n = z + x + ((x | m) ^ x & 0x1C1);
            } else {
                n = v * x;
            }
            y = m + n;
            h = z ^ seed * z;
            // A match does not stop the scan, so a later match overwrites foundIndex.
            if ((Integer.rotateLeft(h, 13) ^ x ^ y) == targetHash) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Produces one printable char per input char for the first 64 chars, read front to back, so
     * output index i comes from input char i. Each output char is in 32..95.
     */
    public String scrambleChars(String s) {
        int h = seed;
        int q = Integer.bitCount(h) ^ 0x360C7F9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int x = seed * h;
            // q does not change in this loop, so the four passes add the same amount four times.
            for (int j = 0; j < 4; j++) {
                x += q * q + ((q | q) ^ q & 0x3B4);
            }
            // Shift precedence makes this (q >>> (c & 0x1F)) ^ x, so only the char's low five bits
            // matter here.
            int y = q >>> (c & 0x1F) ^ x;
            for (int j = 0; j < 3; j++) {
                h = (h & 0x26D ^ (y | h)) + q * y;
                y = Integer.highestOneBit(h) ^ q ^ seed * h;
            }
            h = Integer.rotateLeft(q, y & 0x1F) ^ (Integer.lowestOneBit(seed) ^ y);
            // & 63 then + 32 maps the mix into space through underscore.
            char o = (char) (((Integer.rotateLeft(y, 24) - q ^ h) & 63) + 32);
            sb.append(o);
        }
        return sb.toString();
    }

    /**
     * Hashes a jagged grid: at most 16 rows and at most 16 columns per row, skipping null rows,
     * with each row read from its last capped column back to its first. Rows may differ in length.
     * A null or empty grid leaves h and s at their starting values.
     */
    public long hash2dInts(int[][] grid) {
        int h = seed;
        int s = Integer.reverse(h) ^ 0x360C6BF;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // A null row is skipped, not counted as zeros, so it does not change the state.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // grid[r] is the same array as row; for a row of length 20 the cap gives cols =
                // 16, so this reads indexes 15 down to 0.
                int v = grid[r][cols - 1 - c];
                for (int k = 0; k < 3; k++) {
                    s = Integer.rotateRight(56673983, seed & 0x1F) - (seed + 56673983);
                }
                // The cell value enters here, multiplied in int arithmetic with wraparound.
                h = v * 56673983 - (56673983 + s);
                s = s + (h - seed) + (Integer.rotateRight(h, h & 0x1F) + (0x360C6BF ^ h));
            }
        }
        return (long) (Integer.rotateLeft(56673983, 24) ^ h ^ s) << 32 ^ 56673983 & 0xFFFFFFFFL;
    }

    /**
     * Derives one hash per element of the first 32 values and selection-sorts them; despite the
     * method's name, descending = true sorts from largest to smallest. The input values themselves
     * are not returned.
     */
    public int[] sortIntsAscending(int[] values, boolean descending) {
        int h = seed;
        int s = 56674056;
        int w = Integer.reverse(h) ^ 0x360C708;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // The low two bits of s ^ w pick one of four updates.
            int sel = (s ^ w) & 3;
            if (sel == 0) {
                s ^= (w | w) ^ w & 0x364;
            } else if (sel == 1) {
                w -= s + v;
            } else if (sel == 2) {
                w = (h ^ h) + (s - h);
            } else if (sel == 3) {
                h += Integer.rotateLeft(w, v & 0x1F) ^ (h + v) * 283;
            } else {
                s = (s ^ h) - (s + seed);
            }
            int t = h + (s & 0x2E8 ^ (s | seed));
            s = t - seed ^ Integer.rotateLeft(w, v & 0x1F);
            w = w - v ^ s + seed;
            // The comparison is signed, so the branch depends on the sign of the masked mix as
            // well as its size.
            if (((seed | t) ^ t & 0x3DF) < w) {
                s = Integer.highestOneBit(v) ^ w ^ v * t;
            } else {
                w = w + s - (t ^ s);
            }
            h = t + (t * w + (seed ^ t));
            out[i] = Integer.rotateLeft(s, 24) - w ^ h;
        }
        // selection sort
        int iFound = out.length;
        // Same selection sort as selectSortInts; lengths 0 and 1 return without swaps.
        for (int i = 0; i < iFound - 1; i++) {
            int m = i;
            for (int j = i + 1; j < iFound; j++) {
                if (descending) {
                    if (out[j] > out[m]) m = j;
                } else {
                    if (out[j] < out[m]) m = j;
                }
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Cuts the first 64 chars, read front to back, into pieces, so joining the list gives those
     * chars in order. A piece closes when the low three bits of the mix are zero, and a non-empty
     * tail becomes the last piece. Null or empty text gives an empty list, and no piece is empty.
     */
    public List<String> splitWords(String text) {
        int h = seed;
        int s = 56674017;
        int w = Integer.bitCount(h) ^ 0x360C6E1;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t;
            // w * c can wrap, so the threshold test reads the wrapped signed product.
            if (w * c >= 18) {
                int rotateLeft = Integer.rotateLeft(w, h & 0x1F);
                int wShift = w & 0x1F;
                t = s + (rotateLeft ^ s >> wShift);
                w += h >> wShift ^ seed + t;
            } else {
                t = s + seed;
            }
            int hShift = h & 0x1F;
            int prod = h * w;
            s = (t - t * c ^ (h >> hShift ^ (h + c) * 741)) + prod;
            // The low two bits of h * w pick one of four updates to s, w or h.
            int sel = prod & 3;
            if (sel == 0) {
                s -= s - w;
            } else if (sel == 1) {
                w -= h - h + ((h | w) ^ h & 0x1B8);
            } else if (sel == 2) {
                s ^= seed * s;
            } else {
                h += Integer.rotateRight(h, hShift);
            }
            sb.append(c);
            // The cut test runs after the append, so the char that triggers a cut ends its piece.
            if (((Integer.rotateLeft(s, 29) ^ h ^ w) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Builds a new map keyed by prefix + key text + a hex mix, with values in string form, in in's
     * iteration order. Null in gives an empty map, null prefix acts as empty, and keys that
     * produce the same outKey overwrite earlier values.
     */
    public Map<String,String> hashMapKeysAlt(Map<String,String> in, String prefix) {
        int h = seed;
        int s = 56674428;
        int w = Integer.bitCount(h) ^ 0x360C87C;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int x = h - ((h | h) ^ h & 0x128);
            int y = x + (Integer.bitCount(x) ^ w);
            h = y - (y + w) * 857;
            int z = Integer.reverseBytes(w) ^ s;
            int shift = s & 0x1F;
            int m = w - (z + Integer.rotateLeft(s, shift));
            // The key hash enters only through this comparison, so it changes the suffix only by
            // choosing between the two updates of w.
            if (((kh | s) ^ s & 0xC5) != h) {
                w = m + (h ^ m);
                s ^= (s + w) * 643;
            } else {
                w = m + (h - s - Integer.rotateLeft(m, shift));
            }
            // toHexString renders the int as unsigned hex without leading zeros, so the suffix has
            // 1 to 8 chars.
            String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(s, 28) ^ h ^ w);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds a new map keyed by prefix + key text + a hex mix, with values in string form; the key
     * hash is added to h and feeds the four-entry table. Null in gives an empty map, null prefix
     * acts as empty, and colliding output keys keep the later value.
     */
    public Map<String,String> hashMapKeysAlt2(Map<String,String> in, String prefix) {
        int h = seed;
        int s = 56674433;
        int w = Integer.bitCount(h) ^ 0x360C881;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int x = s - (s - h);
            // Each pass sets w from x and h, then adds to h, so the second pass sees the h changed
            // by the first.
            for (int j = 0; j < 2; j++) {
                w = Integer.lowestOneBit(x) ^ h;
                h += (seed ^ w) - (h ^ h);
            }
            int[] tab = new int[4];
            h += kh;
            s = x + (h * x ^ h - seed);
            tab[0] = (w + seed) * 417;
            tab[1] = s * w;
            tab[2] = Integer.reverse(seed) ^ h;
            tab[3] = (kh + h) * 413;
            // Each table entry is multiplied by the current w and subtracted from s, one entry at
            // a time.
            for (int j = 0; j < 4; j++) {
                s -= tab[j] * w;
            }
            String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(s, 31) + w ^ h);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks the first 32 values and returns the index of the last position whose mix equals
     * targetHash, or -1. State starts from seed ^ targetHash and carries from position to
     * position.
     */
    public int indexOfMatchAlt(int[] values, int targetHash) {
        int x = seed ^ targetHash;
        int s = 56673890;
        int y = Integer.reverseBytes(x) ^ 0x360C662;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int z = s + (s * v + (Integer.reverseBytes(v) ^ s));
            int m = x + Integer.rotateLeft(y, seed & 0x1F);
            y ^= m << (v & 0x1F);
            s = z - y;
            x = m ^ (y + m) * 729;
            int k = 4;
            // Four passes, k = 4 down to 1, each picking one of two y updates from a signed
            // comparison of x - y with s.
            do {
                if (x - y <= s) y += s >> (s & 0x1F);
                else y -= (y + s) * 893;
            } while (--k > 0);
            // A match does not end the scan, so the last matching index wins.
            if ((Integer.rotateLeft(s, 1) ^ x ^ y) == targetHash) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Cuts the first 64 chars, read front to back, into pieces whose join gives those chars in
     * order. A piece closes when bit 2 of the mix is clear, and a non-empty tail becomes the last
     * piece. Null or empty text gives an empty list, and no piece is empty.
     */
    public List<String> splitWordsAlt(String text) {
        int h = seed;
        int s = 56674205;
        int w = Integer.reverseBytes(h) ^ 0x360C79D;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int x = (w ^ seed) + (h ^ w);
            int y;
            // s << (w & 0x1F) is a signed int, so a shift that sets the top bit makes it smaller
            // than any char.
            if (s << (w & 0x1F) > c) {
                y = Integer.rotateLeft(x, seed & 0x1F) ^ x;
                s = (seed | w) ^ w & 0x209;
            } else {
                y = x - ((x | c) ^ x & 0x2A8);
            }
            int z = y - (y << (s & 0x1F));
            h = z - (z >>> (z & 0x1F));
            sb.append(c);
            // Only bit 2 is tested, unlike the other splitters, which test the low two or three
            // bits.
            if (((Integer.rotateLeft(s, 24) + w ^ h) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Builds a new map keyed by prefix + key text + a hex mix, with values in string form; the key
     * hash feeds x and y before a signed comparison picks how s or h changes. Null in gives an
     * empty map, null prefix acts as empty, and colliding output keys keep the later value.
     */
    public Map<String,String> hashMapKeysAlt3(Map<String,String> in, String prefix) {
        int h = seed;
        int s = 0x360C5B9 ^ Integer.reverse(h);
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int x = s - kh ^ (s ^ h) + (s - s);
            int y = x + (h - s ^ x * kh);
            h += h ^ h;
            s += (Integer.lowestOneBit(h) ^ h) - (Integer.reverse(h) ^ s);
            // >> is an arithmetic shift, so a negative s stays negative and the test is signed on
            // both sides.
            if (s >> (seed & 0x1F) <= y) {
                y -= (y + y) * 183;
                s -= s >>> (seed & 0x1F) ^ h + y;
            } else {
                h += y >> (h & 0x1F);
            }
            Integer.rotateLeft(s, kh & 0x1F);
            // Three passes, each subtracting y rotated right by h's current low bits, so every
            // pass sees the h left by the one before.
            for (int j = 0; j < 3; j++) {
                h -= Integer.rotateRight(y, h & 0x1F);
            }
            String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(y, 6) ^ h ^ s);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds the first 32 longs, read front to back, into a 64-bit hash with a mix of s, h and w in
     * the high word and s in the low word.
     */
    public long hashLongsAlt(long[] values) {
        int h = seed;
        int s = 56674212;
        int w = Integer.reverseBytes(h) ^ 0x360C7A4;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // Folds each long to 32 bits by XORing its halves.
            int x = (int) (v ^ (v >>> 32));
            // t equals x on each pass, so each pass sets s from x and h without using the previous
            // s.
            for (int k = 0; k < 2; k++) {
                int t = s - (s - x);
                s = t ^ (t * t ^ h + h);
            }
            int y = (h ^ seed) - (s - (h * x + (w << (x & 0x1F))) ^ Integer.reverseBytes(seed));
            Integer.highestOneBit(seed);
            w = ((y | h) ^ y & 0x264) + (w - x);
            for (int k = 0; k < 3; k++) {
                w -= (h >> (seed & 0x1F)) + (w >> (w & 0x1F));
            }
            // s is set from y and x here, so the value left by the earlier loop survives only
            // through y and w.
            s = (y + x) * 965;
            h += Integer.reverse(w) ^ h;
        }
        // Precedence packs the mix into the high 32 bits and s's unsigned bits into the low 32.
        return (long) (Integer.rotateLeft(s, 12) ^ h ^ w) << 32 ^ s & 0xFFFFFFFFL;
    }

    /**
     * Hashes a jagged grid of at most 16 rows and 16 columns per row, read row by row and left to
     * right, skipping null rows, into a 64-bit value with a mix in the high word and s in the low
     * word.
     */
    public long hash2dIntsAlt(int[][] grid) {
        int h = seed;
        int s = 56673687;
        int w = Integer.bitCount(h) ^ 0x360C597;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int x = h ^ (h << (seed & 0x1F)) + (v ^ h);
                // x ^ (rw ^ x) cancels x, so y is reverseBytes(w).
                int y = x ^ (Integer.reverseBytes(w) ^ x);
                // Four passes, each updating w and then s, so each s update uses the w from the
                // same pass.
                for (int k = 0; k < 4; k++) {
                    w = w - y ^ (y + s) * 965;
                    s -= (Integer.reverseBytes(y) ^ s) - ((y | y) ^ y & 0xC8);
                }
                int z = w * s;
                h = z ^ z + w + ((seed | w) ^ w & 0x129);
            }
        }
        // Same packing as hashLongs: mix in the high word, s as unsigned bits in the low word.
        return (long) (Integer.rotateLeft(s, 5) + w ^ h) << 32 ^ s & 0xFFFFFFFFL;
    }

    /**
     * Hashes a jagged grid of at most 16 by 16 cells, left to right and row by row, skipping null
     * rows. Each cell enters once, through x, and three rounds then stir w and s together.
     */
    public long hash2dIntsAlt2(int[][] grid) {
        int h = seed;
        int s = 56674151;
        int w = Integer.reverseBytes(h) ^ 0x360C767;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                // + binds tighter than ^, so this is (w + h) ^ v.
                int x = w + h ^ v;
                s = s + (x * 667 + x) ^ ((w | h) ^ w & 0xE);
                // Subtracting s + w from w leaves -s, so w here becomes the negation of the new s.
                w -= s + w;
                for (int k = 0; k < 3; k++) {
                    w = w * w ^ (s + w) * 477;
                    s = (h + w) * 727 - (w >>> (h & 0x1F));
                }
            }
        }
        // Packs the mix into the high word and s into the low word.
        return (long) (Integer.rotateLeft(s, 25) + w ^ h) << 32 ^ s & 0xFFFFFFFFL;
    }

    /**
     * Returns running totals for the first 32 values: each step subtracts a 64-bit word built from
     * the mix, so out[i] is the sum after step i. The long arithmetic wraps on overflow.
     */
    public long[] prefixSumLongs(int[] values) {
        int h = seed;
        int q = 0x360C5F9 ^ Integer.bitCount(h);
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long sum = 0;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            Integer.lowestOneBit(v);
            Integer.rotateRight(q, q & 0x1F);
            int x = q + v;
            // h does not change inside this loop, so every step shifts x by the same low five bits
            // of h until the do-while below updates h.
            q += (x << (h & 0x1F)) + (h + h);
            Integer.rotateLeft(x, v & 0x1F);
            for (int j = 0; j < 3; j++) {
                q ^= (x << (seed & 0x1F)) + (q + x) * 773;
            }
            int k = 2;
            // With k starting at 2 the do-while runs for k = 2 and 1; the branch is picked by a
            // signed comparison of the wrapping product seed * x.
            do {
                if (seed * x >= k) h = Integer.rotateLeft(q, x & 0x1F) + (x - x);
                else q ^= h * q;
            } while (--k > 0);
            // Precedence makes the term (x & 0xFFFFFFFFL) ^ ((long) mix << 32): x's unsigned bits
            // fill the low word and the mix fills the high word.
            sum -= x & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(x, 13) ^ h ^ q) << 32;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Hashes a jagged grid of at most 16 by 16 cells, row by row and left to right, skipping null
     * rows. For each cell one of three updates is picked from the low two bits of w + v, followed
     * by a second branch on a signed comparison.
     */
    public long hash2dIntsAlt3(int[][] grid) {
        int h = seed;
        int s = 56674401;
        int w = Integer.reverseBytes(h) ^ 0x360C861;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int x = s ^ h;
                // + binds tighter than &, so sel is (w + v) & 3; values 2 and 3 both take the last
                // branch.
                int sel = w + v & 3;
                if (sel == 0) {
                    w -= v;
                    w -= x - h;
                } else if (sel == 1) {
                    x -= seed + w;
                } else {
                    w -= ((x | x) ^ x & 0x2BD) - ((x | w) ^ x & 0x229);
                }
                int y = h + w * h;
                int z = x ^ seed + y;
                h = y - (w ^ v ^ y - w);
                // (v + h) * 663 can wrap, so the signed comparison with w reads the wrapped
                // product.
                if ((v + h) * 663 >= w) {
                    int t = w << (w & 0x1F);
                    w = t - ((t | t) ^ t & 0x2B0);
                } else {
                    h -= w << (z & 0x1F) ^ h - z;
                }
                s = z - (w >> (h & 0x1F) ^ z * h);
            }
        }
        // Packs the mix into the high word and s into the low word.
        return (long) (Integer.rotateLeft(s, 5) ^ h ^ w) << 32 ^ s & 0xFFFFFFFFL;
    }

    /**
     * Hashes a jagged grid of at most 16 by 16 cells, row by row and left to right, skipping null
     * rows; after each cell updates w, one of four updates picked from a rotation of s changes w,
     * s or h.
     */
    public long hash2dIntsAlt4(int[][] grid) {
        int h = seed;
        int s = 56673994;
        int w = Integer.bitCount(h) ^ 0x360C6CA;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                // XOR cancels v, so w gains h ^ w, and the cell value reaches the state only in
                // the second branch below.
                w += h ^ v ^ (w ^ v);
                int shift = s & 0x1F;
                h = w >> shift;
                // Masking with 3 means exactly one of the four branches runs per cell.
                int sel = Integer.rotateLeft(s, h & 0x1F) & 3;
                if (sel == 0) {
                    w = (h >> shift) + (h - w) ^ w;
                } else if (sel == 1) {
                    s -= (v + w) * 463;
                } else if (sel == 2) {
                    s = seed * h;
                } else {
                    h = seed ^ w ^ (Integer.reverse(h) ^ s);
                }
            }
        }
        // Packs the mix into the high word and s into the low word.
        return (long) (Integer.rotateLeft(s, 10) - w ^ h) << 32 ^ s & 0xFFFFFFFFL;
    }

    /**
     * Combines two ints and seed into one int through four conditional rounds; the first word b ^
     * a ^ seed carries both arguments, and a also sets a shift distance.
     */
    public int mixPairRound3(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x360C4CE;
        int z = x - Integer.rotateLeft(56673486, 14);
        int m = y - 97260996;
        int n = 0x360C4CE ^ (Integer.rotateRight(56673486, 14) ^ ((seed | 0x360C4CE) ^ 8));
        int q = (n >>> (z & 0x1F)) - (m << (m & 0x1F));
        // Four passes, k = 3 down to 0; (m + k) * 771 can wrap, so the signed comparison with m
        // decides between changing m and changing n.
        for (int k = 3; k >= 0; k--) {
            if ((m + k) * 771 <= m) {
                int shift = a & 0x1F;
                m = Integer.rotateRight(q, shift) ^ n << shift;
            } else {
                n ^= n + seed + Integer.rotateRight(q, seed & 0x1F);
            }
        }
        // + binds tighter than ^, so the result is (rotateLeft(n, 20) + m) ^ q.
        return Integer.rotateLeft(n, 20) + m ^ q;
    }

    /**
     * Mixes one int with seed: a signed test on a wrapping product picks between reshaping y and
     * adjusting w, and the result combines z, m and y.
     */
    public int mixIntAlt(int value) {
        int x = seed ^ value;
        int w = 0x360C753 ^ Integer.bitCount(x);
        int y = x - (x >>> 19);
        int z = Integer.highestOneBit(seed) ^ y ^ 0x5A149F5;
        // (seed + z) * 971 can wrap, so the signed comparison works on the wrapped product.
        if ((seed + z) * 971 <= z) {
            int t = y - (z ^ z ^ Integer.rotateLeft(y, value & 0x1F));
            y = (t + t) * 893 ^ seed * t;
        } else {
            w -= y ^ z;
        }
        int d = w + w;
        // value sets the rotate distance, so only its low five bits matter here.
        int m = w + (Integer.rotateLeft(w, value & 0x1F) ^ d);
        return Integer.rotateLeft(z, 20) - m ^ y;
    }

    /**
     * Counts the first 64 chars, read front to back, into six buckets picked from the running
     * state. Each char adds (q & 3) + 1, which is 1 to 4, so the totals add up to between n and
     * 4n. A null or empty string gives all zeros.
     */
    public int[] charHistogram(String s) {
        int h = seed;
        int p = 56673864;
        int q = 0x360C648 ^ Integer.bitCount(h);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[6];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int x = h - ((q | c) ^ q & 0x1F2);
            h = x ^ (p ^ (q + seed) * 243) - c - (x - seed);
            q -= h >> (h & 0x1F);
            Integer.rotateRight(q, seed & 0x1F);
            p = (q | h) ^ q & 0x87;
            // Clearing the sign bit before % 6 keeps the index in 0..5; a raw -1 becomes
            // 2147483647, which gives bucket 1.
            int bucket = ((Integer.rotateLeft(p, 17) - q ^ h) & 0x7FFFFFFF) % 6;
            hist[bucket] += (q & 3) + 1;
        }
        return hist;
    }

    /**
     * Combines two ints and seed into one int: three passes subtract from z, then four passes
     * change n depending on whether a masked mix of m and n equals the pass number.
     */
    public int mixPairRound4(int a, int b) {
        int x = b ^ a ^ seed;
        int y = 0x360C733 ^ Integer.reverse(x);
        int z = x - (y * seed - Integer.rotateLeft(x, seed & 0x1F));
        int m = y - 113348198;
        int n = z - a;
        Integer.lowestOneBit(seed);
        for (int k = 0; k < 3; k++) {
            z -= (m + n) * 107 - Integer.rotateLeft(n, seed & 0x1F);
        }
        // Four passes, k = 3 down to 0; the else branch adds z * z, which wraps for large z.
        for (int k = 3; k >= 0; k--) {
            if (((m | n) ^ m & 0x1F8) == k) n -= Integer.rotateLeft(m, z & 0x1F);
            else n += z * z;
        }
        // Rotates (a + n - (n + z)) ^ n left by 11, adds m and XORs with z.
        return Integer.rotateLeft(a + n - (n + z) ^ n, 11) + m ^ z;
    }

    /**
     * Counts the first 64 chars, read from the end backward, into six buckets; each char adds (y &
     * 3) + 1, so the totals add up to between n and 4n. A null or empty string gives all zeros.
     */
    public int[] charHistogramAlt(String s) {
        int h = seed;
        int p = 56673791;
        int y = Integer.reverse(h) ^ 0x360C5FF;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[6];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // h * y can wrap, so whether h or y changes depends on the signed wrapped product
            // compared with the char.
            if (h * y > c) h = h - seed + (Integer.rotateLeft(y, y & 0x1F) ^ (y + c) * 345);
            else y -= seed + p + Integer.rotateRight(p, h & 0x1F);
            int x = (p | y) ^ p & 0x13C;
            p = p + (h + seed ^ x) - (y - c);
            h = y ^ seed;
            // Clearing the sign bit keeps the bucket in 0..5.
            hist[((Integer.rotateLeft(p, 2) + y ^ h) & 0x7FFFFFFF) % 6] += (y & 3) + 1;
        }
        return hist;
    }

    /**
     * Derives two positive longs from a, b and the mixed words m and q, runs Euclid's loop, and
     * XORs the gcd with a mix of q, m and rotateRight. Both operands start at least 1, so the loop
     * ends with a gcd of at least 1.
     */
    public long gcdHashLongAlt(int a, int b) {
        int x = Integer.bitCount(a ^ b ^ seed) ^ 0x360C678;
        int n = 3;
        int y;
        // y is only assigned inside this do-while; the body always runs at least once, which is
        // why y can be read after the loop. With n starting at 3 it runs three times.
        do {
            y = Integer.rotateLeft(x, seed & 0x1F) - (x - a);
            x ^= (x ^ y) - Integer.rotateRight(x, y & 0x1F);
        } while (--n > 0);
        int shift = a & 0x1F;
        int rotateRight = Integer.rotateRight(56673912, shift);
        int z = 56673912 + (y + y ^ (y + 56673912) * 327);
        int m = y + ((y >>> shift) - (z - a));
        int d;
        // Picks one of two ways to form m and d from a signed sum of the rotated constant and m.
        if (rotateRight + m != 11) {
            m = rotateRight + seed - (rotateRight + z) * 177;
            d = z + (seed * m ^ (Integer.lowestOneBit(a) ^ m));
        } else {
            d = z ^ Integer.rotateRight(z, z & 0x1F);
        }
        int q = ((d - seed ^ d) + a) * 629;
        // Widening before Math.abs and adding (m & 0xFF) + 1 keep fa at least 1, even for a =
        // Integer.MIN_VALUE.
        long fa = Math.abs((long) a) + (m & 0xFF) + 1;
        long fb = Math.abs((long) b) + (q & 0xFF) + 1;
        // Euclid's algorithm on the two derived values
        while (fb != 0) {
            long t = fb;
            fb = fa % fb;
            fa = t;
        }
        // The int mix is sign-extended before the XOR with the long gcd.
        return fa ^ (Integer.rotateLeft(q, 20) ^ m ^ rotateRight);
    }

    /**
     * Maps each of the first 32 values to one output int, in order. The state carries across
     * elements, so each output depends on all earlier inputs; v enters only as a shift distance,
     * so only its low five bits matter.
     */
    public int[] transformInts2(int[] values) {
        int h = seed;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int s = 56673846;
        int x = Integer.bitCount(h) ^ 0x360C636;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Two passes, j = 1 then j = 0; the product can wrap, and whether it equals s decides
            // between the two updates.
            for (int j = 1; j >= 0; j--) {
                if ((s + j) * 289 == s) s ^= s * x;
                else h += s ^ h;
            }
            x -= Integer.rotateLeft(h, seed & 0x1F) - Integer.rotateLeft(s, x & 0x1F);
            h = (h + (h + s + (seed + x) * 465) + s) * 163 - (s >> (v & 0x1F));
            int t = s - (((x | s) ^ x & 0x32A) - ((x | h) ^ x & 0x96));
            // Shift precedence makes this t ^ (t >>> (t & 0x1F)).
            s = t ^ t >>> (t & 0x1F);
            out[i] = Integer.rotateLeft(s, 19) - x ^ h;
        }
        return out;
    }

    /**
     * Cuts the first 64 chars, read front to back, into pieces whose join gives those chars in
     * order. A piece closes when the low two bits of the mix are zero, and a non-empty tail
     * becomes the last piece. Null or empty input gives an empty array, and no piece is empty.
     */
    public String[] splitWordsAlt2(String s) {
        int h = seed;
        int x = Integer.reverse(h) ^ 0x360C537;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int sel = x - x & 3;
            if (sel == 0) {
                x = x * 56673591 - (x + h) * 263;
            } else if (sel == 1) {
                h += h << (h & 0x1F);
            } else if (sel == 2) {
                h = x ^ x;
            } else if (sel == 3) {
                h = seed ^ 0x360C537;
            } else {
                x ^= x ^ h ^ (x + h) * 789;
            }
            int y = h + (Integer.rotateLeft(56673591, h & 0x1F) - 56673296);
            // The char enters here, subtracted from a constant, so a higher code unit lowers z.
            int z = (y ^ (Integer.highestOneBit(y) ^ y) - (y - y)) + (56673591 - c);
            h = z ^ (z << (z & 0x1F) ^ (x ^ x));
            x += (h + 56673591) * 703;
            sb.append(c);
            // Only the low two bits are tested, so cuts can come more often than in the splitters
            // that test three bits.
            if (((Integer.rotateLeft(56673591, 31) ^ h ^ x) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Puts the first 32 values into lists keyed by a residue in 0..13, reading the capped range
     * from its last element back to its first. Each entry is stored as v ^ w using w after this
     * step's update, and buckets keep their first-use order.
     */
    public Map<Integer,List<Integer>> bucketInts8(int[] values) {
        int h = seed;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer,List<Integer>> map = new LinkedHashMap<Integer,List<Integer>>();
        int w = Integer.reverse(h) ^ 0x360C81C;
        int s = 56674332;
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            Integer.rotateRight(s, s & 0x1F);
            // Three passes, each subtracting w shifted by its own low bits plus seed * s from s.
            for (int j = 0; j < 3; j++) {
                s -= (w << (w & 0x1F)) + seed * s;
            }
            s = (s ^ (h >>> (w & 0x1F)) + (s - w) ^ seed) - (w - v);
            // Multiplying by an odd constant keeps the parity of seed + h, and & 3 then picks one
            // of three updates.
            int sel = (seed + h) * 311 & 3;
            if (sel == 0) {
                s -= s;
            } else if (sel == 1) {
                w -= w * w;
            } else {
                h -= (h ^ s) + (Integer.lowestOneBit(s) ^ s);
            }
            w -= h - seed;
            // Clearing the sign bit keeps idx % 14 in 0..13.
            int idx = (Integer.rotateLeft(s, 5) - w ^ h) & 0x7FFFFFFF;
            List<Integer> bucket = map.get(idx % 14);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(idx % 14, bucket);
            }
            bucket.add(v ^ w);
        }
        return map;
    }

    /**
     * Puts the first 32 values, front to back, into lists keyed by a residue in 0..7, storing each
     * as v ^ w with w after this step's update; buckets keep their first-use order.
     */
    public Map<Integer,List<Integer>> bucketInts8Alt(int[] values) {
        int h = seed;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer,List<Integer>> map = new LinkedHashMap<Integer,List<Integer>>();
        int w = Integer.reverse(h) ^ 0x360C659;
        int s = 56673881;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // w * w can wrap to a negative number, so the signed test against h can go either way.
            if (w * w < h) {
                h = h - (h - s ^ (s + h) * 239) + Integer.rotateLeft(s, w & 0x1F);
            } else {
                s -= s + h;
            }
            Integer.reverseBytes(h);
            for (int j = 0; j < 2; j++) {
                w = (w | s) ^ s & 0x363;
            }
            int x = h ^ (s << (w & 0x1F)) - (s + w);
            int y = x + seed;
            // y - (y - x) is x, so s takes x's value here.
            s = y - (y - x);
            w -= x - s;
            h = x + (seed + w ^ x + s);
            // Clearing the sign bit keeps idx % 8 in 0..7.
            int idx = (Integer.rotateLeft(s, 12) + w ^ h) & 0x7FFFFFFF;
            List<Integer> bucket = map.get(idx % 8);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(idx % 8, bucket);
            }
            bucket.add(v ^ w);
        }
        return map;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, with state started from key ^ seed and
     * carried across bytes, so each output byte depends on all earlier bytes. Null data gives an
     * empty array.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int h = key ^ seed;
        int w = Integer.reverseBytes(h) ^ 0x360C800;
        int s = 56674304;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            for (int j = 0; j < 2; j++) {
                s += (s | h) ^ s & 0x248;
                w *= h;
            }
            // b is a signed byte, so values 0x80 to 0xFF enter as -128 to -1.
            int v = s + b;
            int x = (w ^ s - seed + (w + s) * 927) + v;
            w = x ^ Integer.reverseBytes(v) ^ x * v;
            // b sets the shift distance, so only its low five bits matter there.
            h = v - ((v << (b & 0x1F)) + (w >>> (w & 0x1F)));
            // The cast to byte keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(s, 4) - w ^ h);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars, read front to back, into pieces whose join gives those chars in
     * order. A piece closes when the low three bits of the mix are zero, and a non-empty tail
     * becomes the last piece. Null or empty input gives an empty list, and no piece is empty.
     */
    public List<String> splitWordsAlt3(String s) {
        int h = seed;
        int x = 56674121;
        int w = Integer.bitCount(h) ^ 0x360C749;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            Integer.rotateRight(x, h & 0x1F);
            Integer.rotateRight(h, c & 0x1F);
            // x is set from h and the char alone, so its value from the previous char is
            // overwritten.
            x = h * c;
            w -= Integer.bitCount(c) ^ h;
            Integer.rotateRight(w, x & 0x1F);
            // Four passes, each subtracting a mix of seed's lowest set bit and w from w.
            for (int j = 0; j < 4; j++) {
                w -= Integer.lowestOneBit(seed) ^ w ^ w - w;
            }
            sb.append(c);
            // The cut test runs after the append, so the char that triggers a cut ends its piece.
            if (((Integer.rotateLeft(x, 12) ^ h ^ w) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }
}
