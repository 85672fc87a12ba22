/*
 * Turns strings, maps, int, long and double arrays, and single ints into deterministic derived
 * values: maps whose keys gain hex suffixes, per-bucket counts, chunk lists, grouped values,
 * rescaled doubles, sorted mixed ints, single hashes and gcd-based longs. Each method copies seed
 * into local int state and walks its input once, updating that state with wrapping 32-bit
 * arithmetic, shifts and rotations. Each output comes from the state reached at its element, so it
 * depends on every element processed before it. No method writes seed or any other field, and no
 * method calls another, so calls may come in any order. scrambleInt also relies on
 * MixHasher4.mixOne.
 */
package app.hash145;

import app.hash85.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing and hashing helpers. Every result depends on {@link #seed}.
 * Inputs are capped at 32 array elements or 64 characters.
 */
public final class HashMixer {
    /**
     * Public and mutable, so any caller can change the results of later calls; no method here
     * assigns it. Many methods copy it into a local s that evolves, yet still read the field
     * directly inside their loops, so both the starting state and each round depend on it.
     */
    public int seed = 271346;
    public final long salt = 259967733L;

    /**
     * Copies every entry into a new insertion-ordered map under the key prefix + key + hex suffix,
     * with each value passed through String.valueOf. A null map yields an empty map, and a null
     * prefix counts as empty; null keys and values become the text "null". The suffix comes from
     * state carried across entries, so reordering the input changes the suffixes. If two entries
     * produce the same new key, the later put replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int s = seed;
        Integer.bitCount(s);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        int h = 259967764;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // Shift counts are masked to 0..31; >> is arithmetic, so a negative h keeps its sign
            // bit while shifting.
            int t = (h >> (h & 0x1f)) * s;
            int u = s + (s * kh ^ (t ^ kh));
            s = u - ((h >> (kh & 0x1f)) - (h + u));
            if ((Integer.bitCount(h) ^ t) >= h) {
                h -= h ^ s;
                s += kh + s + (t - s);
            } else {
                h -= (seed | t) ^ t & 0x35a;
            }
            // Binary minus binds tighter than ^, so the suffix is (rotateLeft(h, 22) - t) ^ s;
            // Integer.toHexString prints it unsigned with no leading zeros, giving one to eight
            // hex digits.
            String key2 = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 22) - t ^ s);
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 64 characters into 13 buckets, visiting them from the last of those down to
     * index 0. Each character adds (x & 3) + 1, so 1 to 4, to one bucket, and for n characters
     * read the bucket sum lies between n and 4n. Null or empty text gives all zeros.
     */
    public int[] bucketizeChars(String text) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 259968327;
        int x = reverse ^ 0xf7ecd47;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // Parsed as (x * s - (s >>> shift)) ^ (s - c), since + and - bind tighter than ^.
            int m = x * s - (s >>> (seed & 0x1f)) ^ s - c;
            for (int r = 0; r < 3; r++) {
                h += (seed | h) ^ h & 0x2aa ^ Integer.rotateLeft(s, m & 0x1f);
            }
            int shift = h & 0x1f;
            int y = m - s + Integer.rotateRight(s, shift);
            int z = y - Integer.rotateRight(y, c & 0x1f);
            // & binds tighter than ^, so the selector is 3 & ((z | h) ^ (z & 0x2a)), always 0..3,
            // and the default branch handles 3.
            switch (3 & ((z | h) ^ z & 0x2a)) {
                case 0:
                    h = h * seed ^ Integer.rotateLeft(z, shift);
                    break;
                case 1:
                    h += s - seed ^ s >>> shift;
                    break;
                case 2:
                    z -= c ^ s;
                    break;
                default:
                    h ^= s * s - (c + s) * 623;
                    break;
            }
            x = z + ((z >> (h & 0x1f)) + ((s | z) ^ s & 9));
            // Clearing the sign bit before % 13 keeps the row in 0..12. A raw -1 would give -1 and
            // an out-of-range index, while -1 & 0x7fffffff = 2147483647 gives 2147483647 % 13 =
            // 10.
            int row = ((Integer.rotateLeft(h, 16) + x ^ s) & 0x7fffffff) % 13;
            buckets[row] += (x & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to 32 longs into one long. Each long is first folded to an int by xoring its high
     * and low halves, so 0x0000000100000001L folds to 0. A null or empty array skips the loop, and
     * the result then comes from the starting state alone.
     */
    public long hashLongs(long[] values) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 259967882;
        int x = reverse ^ 0xf7ecb8a;
        int n = 0;
        if (values != null) n = Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            for (int r = 0; r < 2; r++) {
                h += x - folded - (s + s);
                x -= h + s;
            }
            int shift = h & 0x1f;
            int t = s >>> shift;
            x ^= Integer.highestOneBit(h);
            h += t >>> shift ^ x * t;
            Integer.highestOneBit(h);
            for (int r = 0; r < 2; r++) {
                t ^= (x + x) * 239;
            }
            s = t + (t >> (h & 0x1f));
        }
        // The int is widened to long and shifted left 32, so its sign-extension bits are pushed
        // out and only its own 32 bits remain in the upper half.
        long out = (long) (Integer.rotateLeft(h, 6) - x ^ s) << 32;
        // Masking h to an unsigned long stops a negative h from sign-extending over the upper
        // half, which would otherwise flip all 32 upper bits.
        return out ^ (h & 0xffffffffL);
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1 when none does
     * or values is null or empty. target is folded into the starting x as well as used for the
     * comparison, so the mixed sequence for the same array changes with target. Each step's mixing
     * depends on the earlier elements, so a value matches only in its position.
     */
    public int findMatchIndex(int[] values, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int h = 259968131;
        int acc = reverse ^ 0xf7ecc83;
        int n = 0;
        if (values != null) n = Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int s = seed;
            int t = acc ^ (x + s) * 293;
            int y = x ^ s + x;
            acc = t - (t + t) * 5;
            int r = 3;
            // The body runs three times, with r = 3, 2, 1; the branch taken each time depends on h
            // + r, which wraps for large h.
            do {
                if (h + r > 1) {
                    y ^= y - h ^ acc * h;
                } else {
                    h ^= acc >>> (h & 0x1f);
                }
            } while (--r > 0);
            int[] mod = new int[3];
            h += seed + acc + (y + v);
            mod[0] = y ^ h;
            mod[1] = (acc + v) * 513;
            mod[2] = h * y;
            for (int j = 0; j < 3; j++) {
                h ^= ((acc | y) ^ acc & 0xe8) - Integer.rotateRight(acc, mod[j] & 0x1f);
            }
            x = (v + h) * 733 - y * acc;
            // best is overwritten on every hit, so later matches win over earlier ones.
            if ((Integer.rotateLeft(h, 29) - acc ^ x) == target) best = i;
        }
        return best;
    }

    /**
     * Same contract as findMatchIndex: it returns the last matching index or -1. It seeds acc from
     * the bit count of seed ^ target and mixes each element by its own rules, so the two methods
     * are not interchangeable for the same target.
     */
    public int indexOfMatch(int[] values, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int h = 259967973;
        int acc = bitCount ^ 0xf7ecbe5;
        int n = 0;
        if (values != null) n = Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int[] mod = new int[3];
            int v = values[i];
            h = (h + v) * 151;
            x -= Integer.rotateRight(h, seed & 0x1f) - (x + h);
            int t = acc - (v + acc) * 775;
            mod[0] = (h + h) * 529;
            mod[1] = h ^ t;
            mod[2] = (x + t) * 855;
            for (int j = 0; j < 3; j++) {
                h += (t >>> (mod[j] & 0x1f)) + Integer.rotateRight(t, h & 0x1f);
            }
            acc = t ^ ((x | h) ^ x & 0x2e5 ^ ((t | t) ^ t & 0x1b));
            if ((Integer.rotateLeft(h, 10) - acc ^ x) == target) best = i;
        }
        return best;
    }

    /**
     * Combines two ints into one. h treats a and b symmetrically, but t uses only a, so a and b
     * are not interchangeable.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        Integer.reverse(h);
        int k = 259967851 - (seed + 259967851) * 873;
        int r = 3;
        int last;
        // The loop runs with r = 3, 2, 1 and keeps only the last pass, so last ends as h ^ 1.
        do {
            last = h ^ r;
        } while (--r > 0);
        int sum = h + k;
        int t = (k + a) * 91 ^ k - a;
        int u = sum + sum + (last << (last & 0x1f)) ^ t ^ t - seed;
        return Integer.rotateLeft(t, 15) - last ^ u;
    }

    /**
     * Splits the first 64 characters, read from the last down to index 0, into consecutive
     * non-empty chunks. Each chunk and the chunk order are therefore reversed relative to the
     * input, and concatenating the chunks gives that prefix reversed. A chunk closes when bits 0
     * and 2 of the mixed value are both clear. Null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 259968185;
        int x = bitCount ^ 0xf7eccb9;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = x ^ x * x + (h + s);
            for (int r = 0; r < 2; r++) {
                if ((Integer.highestOneBit(t) ^ h) < t) {
                    h ^= Integer.rotateLeft(s, c & 0x1f);
                } else {
                    t ^= h + s - (Integer.bitCount(s) ^ h);
                }
            }
            s += h >>> (seed & 0x1f);
            int shift = s & 0x1f;
            x = (t ^ (h + c) * 717 - (s ^ s)) - ((h >> shift) - Integer.rotateLeft(s, h & 0x1f)) + c;
            if (Integer.rotateLeft(x, shift) != c) {
                int y = (x ^ c) + (x - x);
                // (x - x) is 0, and y - (y - seed) equals seed under wrapping arithmetic, so this
                // branch resets x to seed.
                x = y - (y - seed);
            } else {
                h -= (x ^ x) - (seed + x) * 207;
            }
            sb.append(c);
            // Masking with 5 tests bits 0 and 2 only. A mixed value ending in binary 010 closes a
            // chunk; one ending in 001 does not.
            if (((Integer.rotateLeft(h, 26) - x ^ s) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing chunk; the length check avoids adding an empty string when the last
        // character already closed a chunk.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Cuts the first 64 characters, in their original order, into non-empty tokens and keeps the
     * characters verbatim, so concatenating the tokens gives back that prefix. Token boundaries
     * depend on seed and position only, not on which characters appear. Null text gives an empty
     * array.
     */
    public String[] tokenize(String text) {
        int s = seed;
        int acc = 0xf7ecbc9 ^ Integer.reverse(s);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int r = 2;
            do {
                Integer.rotateLeft(acc, s & 0x1f);
                Integer.reverseBytes(s);
            } while (--r > 0);
            // acc and s evolve together at each step: acc drops by s * seed, then s is xored with
            // 2t.
            acc -= s * seed;
            int t = (acc ^ seed) - (seed ^ acc);
            s ^= t + t;
            sb.append(c);
            // The & 7 test closes a token when bits 0 to 2 are all zero, as for a value ending in
            // binary 1000.
            if ((7 & (Integer.rotateLeft(t, 7) ^ s ^ acc)) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Distributes the first 64 characters over 6 buckets, adding 1 to 4 per character, so for n
     * characters the counts sum to between n and 4n. Null text gives six zeros.
     */
    public int[] countCharBuckets(String text) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 259968277;
        int x = bitCount ^ 0xf7ecd15;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            // h - (h - x) equals x under wrapping arithmetic, so t starts each step as x.
            int t = h - (h - x);
            s -= t >> (seed & 0x1f);
            h = t + (t + t);
            // Clearing the lowest set bit leaves a positive value only when h is positive with at
            // least two set bits. For example, h = 12 (1100) leaves 8 and takes the first branch,
            // while h = 8, 0 or any negative h takes the second.
            if ((Integer.lowestOneBit(h) ^ h) > 0) {
                s ^= h >> (s & 0x1f);
            } else {
                h = s + s - (Integer.bitCount(x) ^ x);
            }
            int row = Integer.rotateLeft(h, 28) - x ^ s;
            // Masking off the sign bit before % 6 keeps the index in 0..5.
            buckets[(row & 0x7fffffff) % 6] += (x & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts up to 32 strings by a key made of the trimmed string plus a hex suffix in 0..1f.
     * Equal strings at different positions can land under different keys, and keys keep first-seen
     * order. A null element is counted under the suffix alone, using 0 as its hash.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int bitCount = Integer.bitCount(seed);
        int h = 259968379;
        int x = bitCount ^ 0xf7ecd7b;
        int n = 0;
        if (values != null) n = Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String key = values[i];
            int kh = key == null ? 0 : key.hashCode();
            Integer.bitCount(x);
            int shift = h & 0x1f;
            x -= Integer.rotateRight(x, shift) - ((h | h) ^ h & 0xec);
            int t = (x << shift) + ((x | kh) ^ x & 0x231);
            int u = t | t;
            switch ((t & 0x176 ^ u) & 3) {
                case 0:
                    x += h + t ^ ((seed | x) ^ x & 0x12b);
                    break;
                case 1:
                    h ^= (seed + t) * 331 + ((x | t) ^ x & 0x2d4);
                    break;
                case 2:
                    t -= kh ^ x;
                    break;
                case 3:
                    x -= (t & 0x145 ^ u) - (h ^ x);
                    break;
                default:
                    t += kh;
                    break;
            }
            for (int r = 0; r < 4; r++) {
                x += (x | h) ^ x & 0x45;
            }
            String baseKey = (key == null) ? "" : key.trim();
            // The & 0x1f caps the suffix at 0..31, which prints as one or two hex digits; 26, for
            // example, gives "1a". The suffix has no separator, so "a1" with suffix f and "a" with
            // suffix 1f both give the key "a1f" and share a count.
            String fullKey = baseKey + Integer.toHexString((Integer.rotateLeft(h, 5) - x ^ t) & 0x1f);
            Integer prev = out.get(fullKey);
            // Starts at 1 for a new key and increments an existing count.
            int next = prev == null ? 1 : prev + 1;
            out.put(fullKey, next);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to a same-length array of mixed ints, or an empty array for null input.
     * Each output depends on its own value and, through s, x and h, on every earlier value.
     */
    public int[] mixInts(int[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 259968169;
        int x = reverseBytes ^ 0xf7ecca9;
        int n = 0;
        if (values != null) n = Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // These four rounds per element stir h using only s, seed and x; the element itself
            // enters afterwards, through s.
            for (int r = 0; r < 4; r++) {
                int t = Integer.reverseBytes(s) ^ s;
                int base = seed;
                int u = h + (t + (h + base) * 753);
                h = u - (u + u - base * x);
            }
            h -= ((x | x) ^ x & 0x314) - ((s | x) ^ s & 0x1e5);
            s += v ^ x ^ h + x;
            x += Integer.rotateLeft(h, seed & 0x1f);
            // Precedence makes this (rotateLeft(h, 27) - x) ^ s.
            out[i] = Integer.rotateLeft(h, 27) - x ^ s;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under the same key scheme as countOccurrences: trimmed text plus a
     * 0..1f hex suffix, with null elements counted under the suffix alone. Here the key state goes
     * through four rounds per element and a four-step fold before the suffix is taken.
     */
    public Map<String, Integer> countTokens(String[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 259968167;
        int x = reverseBytes ^ 0xf7ecca7;
        int n = 0;
        if (values != null) n = Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String key = values[i];
            int kh = key == null ? 0 : key.hashCode();
            h -= Integer.rotateLeft(h, s & 0x1f);
            // Each of the four rounds replaces h using s + kh and x, and s moves by seed ^ x, so
            // the string hash kh reaches h through s.
            for (int r = 4; r > 0; r--) {
                h = (s + kh) * 447 - (x >> (h & 0x1f));
                s -= seed ^ x;
            }
            int[] mod = new int[4];
            int t = x - (x + h) * 355;
            int bits = Integer.bitCount(h) ^ t;
            int shift = t & 0x1f;
            s ^= bits ^ Integer.rotateLeft(t, shift);
            int base = seed;
            x = t + (t >>> shift ^ (t + base) * 265);
            mod[0] = Integer.lowestOneBit(base) ^ s;
            mod[1] = Integer.rotateRight(h, s & 0x1f);
            mod[2] = seed ^ x;
            mod[3] = x + x;
            // Each step multiplies s by x and subtracts the next mod entry xored with h, in index
            // order 0..3.
            for (int j = 0; j < 4; j++) {
                s = s * x - (mod[j] ^ h);
            }
            String baseKey = (key == null) ? "" : key.trim();
            String fullKey = baseKey + Integer.toHexString((Integer.rotateLeft(h, 14) ^ s ^ x) & 0x1f);
            Integer prev = out.get(fullKey);
            int next = prev == null ? 1 : prev + 1;
            out.put(fullKey, next);
        }
        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0..6, keyed in first-seen order; buckets that receive
     * nothing are absent from the map. Each bucket list stores v ^ x, the value xored with the
     * state at that step, not the original value, and keeps input order within the bucket.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 259968485;
        int x = bitCount ^ 0xf7ecde5;
        int n = 0;
        if (values != null) n = Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            s -= s ^ h;
            // Runs exactly once, with j = 1.
            for (int j = 1; j > 0; --j) {
                h += seed * h ^ (h + s) * 371;
                s += Integer.lowestOneBit(s) ^ s;
            }
            h -= ((s | x) ^ s & 0x119) + (x + v);
            x -= (h | x) ^ h & 0x377;
            // Clearing the sign bit keeps the % 7 result in 0..6.
            int bucket = ((Integer.rotateLeft(h, 24) - x ^ s) & 0x7fffffff) % 7;
            List<Integer> bucketList = out.get(bucket);
            // Creates a bucket's list on first use, so later values append to the same list.
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                out.put(bucket, bucketList);
            }
            bucketList.add(v ^ x);
        }
        return out;
    }

    /**
     * Same output shape as groupByModulo: buckets 0..6 in first-seen order, holding v ^ x rather
     * than v. Here the shift comes from each value's low five bits, and the state passes through
     * four xor rounds and four conditional rounds per element.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 259968700;
        int x = reverseBytes ^ 0xf7ecebc;
        int n = 0;
        if (values != null) n = Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = v & 0x1f;
            int t = s - ((h << shift) - (s + s));
            int r = 4;
            // Runs four times, with r = 4 down to 1.
            do {
                x ^= Integer.rotateRight(h, shift) ^ x * v;
                t ^= h - t;
            } while (--r > 0);
            s = t + Integer.rotateLeft(h, x & 0x1f);
            for (int j = 0; j < 4; j++) {
                // j is 0..3, so j & 0x1f is just j. The test compares the rotated x against j as
                // signed ints, so any negative rotation takes the second branch.
                if (Integer.rotateRight(x, j & 0x1f) >= j) {
                    x ^= h * x ^ (h + s) * 321;
                } else {
                    // s - s cancels, so this sets x to seed * s.
                    x = s - s + seed * s;
                }
            }
            h -= s ^ s;
            x += ((seed | h) ^ h & 0x2ef) + (h + x);
            // Masked to non-negative before % 7, giving 0..6.
            int row = ((Integer.rotateLeft(h, 25) + x ^ s) & 0x7fffffff) % 7;
            List<Integer> bucketList = out.get(row);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                out.put(row, bucketList);
            }
            bucketList.add(v ^ x);
        }
        return out;
    }

    /**
     * Returns a new array in which each of up to 32 values is multiplied by a factor m in 1..128
     * and divided by |x| + 1 from the mixing state; null input gives an empty array. The divisor
     * is at least 1, so no output exceeds 128 times its input in magnitude. NaN stays NaN, and
     * infinities and zeros keep their sign.
     */
    public double[] scaleDoubles(double[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 259968331;
        int x = reverseBytes ^ 0xf7ecd4b;
        int n = 0;
        if (values != null) n = Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            x += s * x;
            int base = seed;
            int t = h - (h * base ^ x * h);
            s = s * s ^ t + t;
            // s * base wraps, so this compares the wrapped product with s; the two are equal when,
            // for instance, base is 1 or s is 0.
            if (s * base != s) {
                t -= x >>> (base & 0x1f);
            } else {
                s++;
                s += (t + x) * 131;
            }
            h = t ^ x;
            // Worked example: with (rotated state & 0x7f) = 127 and x = -3, the factor is 128 / 4,
            // so 2.0 becomes 64.0. x is cast to double before Math.abs, so x = Integer.MIN_VALUE
            // gives 2147483648.0 rather than a negative int.
            out[i] = values[i] * (((Integer.rotateLeft(h, 12) - x ^ s) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same scaling rule as scaleDoubles, a factor of 1..128 over |x| + 1, but its state
     * starts from the bit count of seed and evolves by different rules.
     */
    public double[] scaleDoublesDown(double[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 259967817;
        int x = bitCount ^ 0xf7ecb49;
        int n = 0;
        if (values != null) n = Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int t = x - (h + x);
            // s ^ s is 0, so s becomes (s + h) * 355 with wrapping.
            s = (s + h) * 355 - (s ^ s);
            x = t - (t - h - (h & 0x104 ^ h));
            int u = h * x;
            h = u + (u - s + (u + s) * 637);
            out[i] = values[i] * (((Integer.rotateLeft(h, 25) - x ^ s) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Scales values by the same rule, 1..128 over |x| + 1. Here the state also takes in the low 32
     * bits of each value's IEEE bit pattern, so the factor depends on the values themselves, not
     * only on their positions.
     */
    public double[] weightDoubles(double[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 259967791;
        int x = bitCount ^ 0xf7ecb2f;
        int n = 0;
        if (values != null) n = Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast to int keeps only the low 32 bits of the 64-bit pattern, which lie entirely
            // in the mantissa; for 1.0 (0x3FF0000000000000) it yields 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = s + ((Integer.reverseBytes(bits) ^ h) - (x + x));
            int f;
            // x - seed < x uses wrapping subtraction, so the outcome depends on overflow as well
            // as on the sign of seed; the first branch makes f zero.
            if (x - seed < x) {
                f = x - x;
            } else {
                f = (t + x) * 843 ^ Integer.rotateLeft(h, h & 0x1f);
            }
            int u = h ^ ((h | x) ^ h & 0x24) + (Integer.bitCount(bits) ^ h);
            int base = seed;
            x ^= x * base;
            s = f ^ (Integer.rotateRight(f, base & 0x1f) ^ f + u);
            h = u - (seed * x + bits * u);
            out[i] = values[i] * (((Integer.rotateLeft(h, 30) + x ^ s) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Folds the first 64 characters, read from the last down to index 0, into one int, starting
     * from start ^ seed, so the same text gives different results for different start values. Null
     * text counts as empty, and then only the initial state reaches the result.
     */
    public int foldString(String text, int start) {
        int x = start ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 259968409;
        int acc = reverseBytes ^ 0xf7ecd99;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = ((acc | h) ^ acc & 0x350) + (h - c);
            // + binds tighter than &, so the case is (acc + x) & 3, one of 0..3.
            switch (acc + x & 3) {
                case 0:
                    acc += acc ^ t;
                    break;
                case 1:
                    x = Integer.rotateLeft(t, t & 0x1f);
                    break;
                case 2:
                    x ^= acc + t ^ ((seed | x) ^ x & 0x3a1);
                    break;
                case 3:
                    x ^= acc ^ acc ^ (seed ^ x);
                    break;
                default:
                    acc += (Integer.lowestOneBit(c) ^ x) + ((t | t) ^ t & 0x1c7);
                    break;
            }
            int s = seed;
            int y = t ^ acc * s - (acc << (c & 0x1f));
            int z = x + ((x | s) ^ x & 0x7e ^ ((y | x) ^ y & 0x22e));
            x = z - (acc + z - (s + y));
            h = acc + x - (y ^ 1) + y;
        }
        // Parsed as (rotateLeft(h, 10) + acc) ^ x.
        return Integer.rotateLeft(h, 10) + acc ^ x;
    }

    /**
     * Derives one mixed int per input, up to 32, then sorts those derived values, so the returned
     * array holds mixed values rather than the inputs. When descending is true the largest come
     * first; otherwise the smallest do. Null input yields an empty array.
     */
    public int[] sortIntsByOrder(int[] values, boolean descending) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 259968342;
        int x = bitCount ^ 0xf7ecd56;
        int n = 0;
        if (values != null) n = Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            s = (seed + s) * 189 + (Integer.lowestOneBit(s) ^ h);
            switch (h + s & 3) {
                case 0:
                    s -= (s | v) ^ s & 0x22b;
                    break;
                case 1:
                    s -= (seed + h) * 333 ^ (x ^ h);
                    break;
                case 2:
                    h += (s | v) ^ s & 0x2b4;
                    break;
                default:
                    h += Integer.bitCount(h) ^ x ^ h * h;
                    break;
            }
            int base = seed;
            x ^= s + base;
            h += Integer.rotateLeft(s, base & 0x1f);
            out[i] = Integer.rotateLeft(h, 24) ^ s ^ x;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the extreme of out[i..n-1] and moves it into slot i; with n at most
            // 32 this is at most 496 comparisons.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of several equal values as best.
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            // When best is still i, this swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes a and b into state values z, u and v. It then offsets |a| and |b| by the low bytes of
     * z and u plus one, takes the gcd of the two offsets, and xors it with a final mix. Working in
     * long keeps Math.abs exact for Integer.MIN_VALUE, giving 2147483648.
     */
    public long gcdMixAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0xf7ece5a;
        int t = x ^ (259968602 >> (x & 0x1f)) + ((y | y) ^ y & 0x3b1);
        int u = 0xf7ece5a ^ t * t + (seed ^ t);
        int v = y - (y - y) + (u + a) * 831;
        int z = t - (v * v + (u >> (a & 0x1f)));
        int shift = v & 0x1f;
        // The case comes from the low two bits of u rotated by the low five bits of v.
        switch (Integer.rotateLeft(u, shift) & 3) {
            case 0:
                z = u * v;
                break;
            case 1:
                u = u - seed ^ (Integer.reverse(a) ^ v);
                break;
            case 2:
                u -= Integer.rotateRight(v, shift);
                break;
            default:
                v -= v + v;
                break;
        }
        // Four rounds, r = 4 down to 1, each subtracting v squared (with wrapping) from v before
        // folding it into z.
        for (int r = 4; r > 0; r--) {
            v -= v * v;
            z -= seed ^ v;
        }
        // Both operands are at least 1, so q starts non-zero and the loop ends with p equal to
        // their gcd, which is also at least 1.
        long p = Math.abs((long) a) + (z & 0xff) + 1L;
        long q = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (q != 0L) {
            // Example: p = 12, q = 18 steps through (18, 12), (12, 6) and (6, 0), leaving p = 6.
            long rem = p % q;
            p = q;
            q = rem;
        }
        // The int mix z ^ (rotateLeft(u, 18) - v) is sign-extended to long before the xor with p,
        // so a negative mix flips all upper 32 bits of the gcd.
        return p ^ (z ^ Integer.rotateLeft(u, 18) - v);
    }

    /**
     * Returns max(0, min(count, 64)) longs, or an empty list for zero or negative count. The
     * starting state uses the unclamped count, so count 100 and count 64 both give 64 elements but
     * different values. k counts down from n - 1 to 0. Each long's low half is lo, and its high
     * half is a mix of lo, x and u.
     */
    public List<Long> expandLongs(int count) {
        int x = seed ^ count;
        Integer.reverseBytes(x);
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int k = n - 1 - i;
            int lo = Integer.rotateLeft(x, x & 0x1f) - (x ^ k);
            int h = x ^ lo * lo;
            int r = 4;
            int s;
            // s is assigned inside the do-while, so it is definitely assigned for its later uses;
            // the body runs three times, with r = 3, 2, 1.
            do {
                s = seed;
                h += (lo | s) ^ lo & 0x314;
            } while (--r > 0);
            int t = h + ((h + k) * 725 + ((h | s) ^ h & 0x2b9));
            int u = (lo + k) * 651 + (k + t) * 861;
            x = (t & 0x1e9 ^ (t | t)) + (Integer.reverseBytes(s) ^ u);
            Integer.highestOneBit(seed);
            // Each of the four steps shifts x right, unsigned, by the low five bits of the
            // previous u.
            for (int j = 0; j < 4; j++) {
                u = x >>> (u & 0x1f);
            }
            // Parsed as (lo & 0xffffffffL) ^ ((long) mix << 32). The mask keeps lo's sign
            // extension out of the high half, and the shifted part has zero low bits, so the
            // halves do not overlap.
            out.add(Long.valueOf(lo & 0xffffffffL ^ (long) (Integer.rotateLeft(lo, 5) ^ x ^ u) << 32));
        }
        return out;
    }

    /**
     * Returns one mixed int with no loop. The branch on t either replaces h with the mixed value
     * or adjusts t, and both feed the final 22-bit rotation.
     */
    public int scrambleInt(int value) {
        // A new MixHasher4 is created on each call, and the result depends on its mixOne of value as
        // well as on seed.
        int mixed = new MixHasher4().mixOne(value);
        int x = seed ^ mixed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 259968603;
        int acc = reverseBytes ^ 0xf7ece5b;
        int t = acc - (Integer.reverseBytes(x) ^ acc);
        if (1 < t) {
            // 259968603 - (259968603 - mixed) equals mixed under wrapping arithmetic, so h becomes
            // the MixHasher4 output.
            h = 259968603 - (259968603 - mixed);
        } else {
            t += 0 - (Integer.bitCount(t) ^ t);
        }
        // Precedence makes the result rotateLeft(sum, 22) ^ 0x1efd9cb6 ^ t, so t enters both
        // inside the rotation and after it.
        return Integer.rotateLeft(h + (831924548 - (t + t) * 313)
                + ((t + mixed) * 265 + (Integer.highestOneBit(mixed) ^ t)), 22) ^ 0x1efd9cb6 ^ t;
    }

    /**
     * Same contract as prefixKeys: a new insertion-ordered map with keys prefix + key + hex
     * suffix, values passed through String.valueOf, an empty map for a null map and an empty
     * prefix for a null one, and later entries replacing earlier ones on a key clash. Only the
     * suffix mixing differs.
     */
    public Map<String, String> relabelKeys(Map<String, String> map, String prefix) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 259967909;
        int x = bitCount ^ 0xf7ecba5;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // h == x decides which state is disturbed first; the else branch puts x, rotated by
            // the low five bits of h, into h.
            if (h == x) {
                s ^= (x ^ Integer.reverseBytes(kh)) + (s - kh);
            } else {
                h = Integer.rotateLeft(x, h & 0x1f);
            }
            int t = (Integer.reverseBytes(kh) ^ h) + s * h;
            int base = seed;
            h = h + (s ^ base) + (t * base - (s + base));
            x = t + ((Integer.reverse(base) ^ t) - (seed + h) * 545);
            s ^= x + h ^ (s ^ x);
            String key2 = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 28) - x ^ s);
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int through a single three-way branch, with no loops.
     */
    public int mixInt(int value) {
        int x = Integer.reverseBytes(seed ^ value) ^ 0xf7ecb83;
        int h = 259967875 - ((0xf7ecb83 | x) ^ 0x303);
        int k = 32495984;
        // The rotated value is a constant, so the case depends only on the low five bits of x.
        // Each of the 32 possible rotations lands in case 0, case 1 or the default, which covers
        // both 2 and 3.
        switch (Integer.rotateRight(32495984, x & 0x1f) & 3) {
            case 0:
                k = 32495984 - (((0x1efd970 | value) ^ 0x30) - (Integer.reverseBytes(seed) ^ x));
                break;
            case 1:
                x -= (seed | 0x1efd970) ^ 0x140;
                break;
            default:
                x += (x | x) ^ x & 0x1e9;
                break;
        }
        // & binds tighter than ^, so the last term is (value | k) ^ (k & 0x30c); k is either the
        // constant or the value set in case 0.
        int y = x - ((k >>> (h & 0x1f)) - ((value | k) ^ k & 0x30c));
        return Integer.rotateLeft(h, 11) ^ k ^ y;
    }

    /**
     * Uses the same scaling as scaleDoubles, 1..128 over |x| + 1. Its state takes in the low 32
     * bits of each value's bit pattern, both as data and as a shift count.
     */
    public double[] adjustDoubles(double[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 259968469;
        int x = bitCount ^ 0xf7ecdd5;
        int n = 0;
        if (values != null) n = Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] mod = new int[4];
            int bits = (int) Double.doubleToLongBits(values[i]);
            // bits & 0x1f uses the lowest five bits of the pattern as the shift; the expression is
            // (x >>> shift) ^ (h - s).
            s -= x >>> (bits & 0x1f) ^ h - s;
            h ^= Integer.lowestOneBit(x) ^ x ^ x + x;
            mod[0] = h + x;
            mod[1] = (s | x) ^ s & 0x350;
            mod[2] = h >>> (h & 0x1f);
            mod[3] = x >>> (x & 0x1f);
            // Folds the four mod entries into x in index order, doubling x at each step with
            // wrapping.
            for (int j = 0; j < 4; j++) {
                x = x + x - (mod[j] + s);
            }
            x = (Integer.lowestOneBit(x) ^ s) + (bits + s);
            out[i] = values[i] * (((Integer.rotateLeft(h, 1) + x ^ s) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read from the last down to index 0, starting from start ^
     * seed. Null counts as empty text, in which case the result comes from the starting state
     * alone.
     */
    public int hashString(String text, int start) {
        int x = start ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 259968039;
        int acc = reverseBytes ^ 0xf7ecc27;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] mod = new int[4];
            char c = text.charAt(n - 1 - i);
            mod[0] = h ^ c;
            mod[1] = Integer.rotateRight(acc, acc & 0x1f);
            int s = seed;
            mod[2] = x - s;
            mod[3] = s + x;
            for (int j = 0; j < 4; j++) {
                acc = (x ^ x) - (mod[j] ^ x);
            }
            h -= acc - h ^ acc * h;
            int t = seed * acc + x;
            int r = 2;
            int shift;
            // Runs twice, with r = 2 then 1; shift is set inside the loop, so it is definitely
            // assigned for its use after the loop.
            do {
                shift = c & 0x1f;
                h ^= Integer.rotateLeft(h, shift) + ((acc | h) ^ acc & 0x33f);
                // acc ^ acc ^ h equals h, so each pass leaves acc equal to the new h.
                acc ^= acc ^ h;
            } while (--r > 0);
            x = t - ((acc + h) * 161 ^ Integer.rotateRight(t, shift));
        }
        // Parsed as (rotateLeft(h, 7) - acc) ^ x.
        return Integer.rotateLeft(h, 7) - acc ^ x;
    }

    /**
     * Mixes one int through three conditional rounds.
     */
    public int foldInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0xf7ecde7;
        int s = seed;
        int t = y * s - (x - value);
        int h = 259968487 + s * 259968487;
        int r = 3;
        // Runs with r = 3, 2, 1. h * t wraps, so the <= 24 test can pick either branch for large
        // operands; the else branch computes t ^ x ^ (t + r).
        do {
            if (h * t <= 24) {
                x ^= (Integer.lowestOneBit(h) ^ h) - x * t;
            } else {
                t = t ^ x ^ t + r;
            }
        } while (--r > 0);
        return Integer.rotateLeft(h, 7) + (t + (h * t + (t + x))) ^ x;
    }

    /**
     * Like sortIntsByOrder, returns up to 32 derived ints sorted ascending, or descending when
     * descending is true. The array holds mixed values, not the inputs, and is empty for null
     * input.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 259967871;
        int x = reverse ^ 0xf7ecb7f;
        int n = 0;
        if (values != null) n = Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            x += Integer.reverseBytes(h) ^ h;
            Integer.rotateRight(x, v & 0x1f);
            Integer.rotateLeft(h, s & 0x1f);
            for (int r = 0; r < 4; r++) {
                // Each of the four rounds subtracts x shifted left by the low five bits of h.
                x -= x << (h & 0x1f);
            }
            int t = h + (s ^ v);
            s = (v + t) * 333;
            h = t + (t >>> (seed & 0x1f));
            out[i] = Integer.rotateLeft(h, 29) - x ^ s;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // The same selection sort as in sortIntsByOrder: the strict comparison keeps the first
            // of equal values, and a swap with best == i changes nothing.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes one int with a single comparison involving t squared; the loop body runs once, with
     * pass = 1.
     */
    public int twistInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0xf7ecd7b;
        int t = 259968379 + (((seed | x) ^ x & 0x2a1) - Integer.rotateLeft(259968379, x & 0x1f));
        int sq = t * t;
        for (int pass = 1; pass > 0; pass--) {
            // x - sq wraps, so the comparison with y reflects the wrapped difference.
            if (x - sq > y) {
                x += sq - sq - ((y | value) ^ y & 0x14b);
            } else {
                x ^= (Integer.highestOneBit(y) ^ x) + (y + sq) * 215;
            }
        }
        // x - x adds 0, so the result is rotateLeft(sq + seed + x, 25) ^ x ^ y.
        return Integer.rotateLeft(sq + (seed + x + (x - x)), 25) ^ x ^ y;
    }

    /**
     * Follows the same pattern as gcdMixAlt with a shorter mix. It offsets |a| and |b| by the low
     * bytes of y and z plus one, takes their gcd in long, and xors in a sign-extended int mix.
     */
    public long gcdMix(int a, int b) {
        int x = Integer.reverse(a ^ b ^ seed) ^ 0xf7ecd4e;
        int y = 15867 - (Integer.reverse(259968334) ^ x);
        // + binds tighter than &, so sel is (y + a) & 3, in 0..3. 0 resets y from seed, 1 adds
        // seed * 259968334 to x, and 2 or 3 take the xor-and-shift form.
        int sel = y + a & 3;
        if (sel != 0) {
            x += sel != 1 ? (x | x) ^ x & 0x313 ^ x >> (y & 0x1f) : seed * 259968334;
        } else {
            y = Integer.reverse(seed) ^ 0xf7ecd4e;
        }
        int z = 0xf7ecd4e ^ (Integer.reverse(seed) ^ 0xf7ecd4e ^ (x + x) * 397);
        // Both operands are at least 1, so the loop always ends with a gcd of at least 1.
        long p = Math.abs((long) a) + (y & 0xff) + 1L;
        long q = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (q != 0L) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        // Parsed as p ^ (y ^ (rotateLeft(z, 21) - x)), with the int widened by sign extension.
        return p ^ (y ^ Integer.rotateLeft(z, 21) - x);
    }

    /**
     * Same chunking contract as splitChunks: it reads the first 64 characters in reverse and
     * closes a chunk when bits 0 and 2 of the mixed value are clear. It returns a List instead of
     * an array and mixes with its own four-way switch.
     */
    public List<String> splitChunkList(String text) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 259967920;
        int x = reverse ^ 0xf7ecbb0;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int shift = c & 0x1f;
            Integer.rotateRight(s, shift);
            s = h - x;
            h -= (seed ^ h) + Integer.rotateRight(s, shift);
            // & binds tighter than ^, and the final & 3 keeps the selector in 0..3.
            switch (((x | s) ^ x & 0x82) & 3) {
                case 0:
                    x -= (s >>> (seed & 0x1f)) + s * c;
                    break;
                case 1:
                    x += (h + c) * 745 ^ (h + h) * 399;
                    break;
                case 2:
                    x += x * x;
                    break;
                default:
                    x += x * h ^ ((x | h) ^ x & 0x3ad);
                    break;
            }
            sb.append(c);
            if (((Integer.rotateLeft(h, 28) ^ s ^ x) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /** Produces one printable character (code 32..95) per input character, reading the input backwards. */
    public String digestString(String text) {
        // The output length equals the number of characters read, min(length, 64); null gives an
        // empty string.
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 259968377;
        int x = bitCount ^ 0xf7ecd79;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // Runs once, with r = 1 and rest = 0.
            for (int r = 1; r > 0; r--) {
                int rest = r - 1;
                if (s - seed <= s) {
                    x = (h + c) * 883;
                } else {
                    h += Integer.bitCount(rest) ^ s ^ s - s;
                }
            }
            int t = x ^ Integer.rotateRight(h, x & 0x1f) + (Integer.reverseBytes(c) ^ x);
            int u = h ^ h << (h & 0x1f);
            x = t >> (c & 0x1f) ^ s + u;
            h = u ^ (c + x ^ ((u | u) ^ u & 0x184));
            s -= (s | h) ^ s & 0xdc ^ x + x;
            // & 0x3f yields 0..63 before the + 32; 1, for example, maps to '!' and 33 to 'A'.
            sb.append((char) (((Integer.rotateLeft(h, 9) ^ s ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * A third gcd-based mix: it offsets |a| by the low byte of x and |b| by that of z, each plus
     * one, takes their gcd in long, and xors in x ^ (rotateLeft(z, 29) + w), sign-extended.
     */
    public long gcdMixShifted(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0xf7ecd39;
        int k = 259968313 - Integer.rotateRight(259968313, 25);
        int t = k ^ x - k - (Integer.highestOneBit(k) ^ y);
        int u = y + Integer.rotateLeft(x, y & 0x1f);
        int v = t - (Integer.rotateRight(x, seed & 0x1f) - Integer.rotateLeft(t, seed & 0x1f));
        int s = seed;
        int w;
        // The product wraps, so even a large positive v + s can give a value of 3 or less and take
        // the second branch.
        if ((v + s) * 49 > 3) {
            w = (u + x ^ x * s) * x + (v + v) * 765;
        } else {
            w = u - (x + x) * 739;
        }
        // (x ^ x) is 0, so the tail adds x ^ a.
        int z = v - ((s ^ w) + (v + a) * 673) + ((x ^ x) + (x ^ a));
        long p = Math.abs((long) a) + (x & 0xff) + 1L;
        long q = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (q != 0L) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        return p ^ (x ^ Integer.rotateLeft(z, 29) + w);
    }
}
