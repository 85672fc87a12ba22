/*
 * Turns ints, int pairs, grids, strings, string arrays, byte arrays and long arrays into hashes,
 * scrambled arrays, text chunks, counts and buckets. Each method folds its input, element by
 * element, into a few local int registers that start from the seed field and fixed constants.
 * Methods that take arrays, grids, text or a count clamp the input first (16 by 16 grid cells, 32
 * array elements, 64 characters, a count of 0 to 64) and treat null as empty. No method writes
 * instance state, so calls are independent and may run in any order, but any change to seed
 * changes every result. The pair hashes finish by mixing in a gcd found with Euclid's algorithm.
 */
package hashing18;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import hashing12.HashMixer;

/**
 * Hashes and scrambles ints, strings and arrays; inputs are capped to a fixed number of elements.
 */
public final class ChecksumMixer {
    /**
     * Public and mutable. Each method copies it into locals on entry and many read it again inside
     * loops, so results are only repeatable if it is not changed while a call runs.
     */
    public int seed = 645910;
    public final long baseKey;

    public ChecksumMixer() {
        baseKey = 970871851L;
    }

    /**
     * Visits at most the first 16 rows and the first 16 entries of each row, in row order, and
     * skips null rows. A null or empty grid returns the packing of the starting registers. Three
     * registers carry from cell to cell: acc, the shift-driven s, and h.
     */
    public long hashGridSum(int[][] grid) {
        int s = seed;
        int h = Integer.bitCount(s); h = h ^ 0x39DE576E;
        int acc = 970872686;
        int outer = (grid != null) ? Math.min(grid.length, 16) : 0;
        for (int i = 0; i < outer; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int inner = Math.min(row.length, 16);
            for (int j = 0; j < inner; j++) {
                int v = grid[i][j];
                // Because + binds tighter than ^, this adds (acc + s) ^ (acc + acc) to acc. All
                // int arithmetic here wraps at 32 bits without raising an error.
                acc += acc + s ^ acc + acc;
                for (int k = 0; k < 3; k++) {
                    acc += ((h | acc) ^ h & 0x367) + (Integer.lowestOneBit(s) ^ s);
                }
                int step = Integer.bitCount(seed) ^ acc;
                int current = seed;
                // Masking shift counts with 0x1F keeps them in 0..31. A count of 37 shifts by 5,
                // which matches Java's own rule for int shifts.
                s += step + (s >>> (current & 0x1F));
                h += (acc >> (h & 0x1F)) - (acc >>> (current & 0x1F));
            }
        }
        // Packs two ints into one long. The high half is (rotateLeft(acc, 28) + h) ^ s, shifted
        // left 32. The low half is acc masked to 32 unsigned bits. The mask matters: for acc = -1,
        // the unmasked value would sign-extend to all 64 bits and flip the whole high half in the
        // XOR.
        return (long) (Integer.rotateLeft(acc, 28) + h ^ s) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Produces one int per element for up to 32 elements. s and mask carry over from one element
     * to the next, so out[i] depends on earlier inputs as well as on source[i]. A null source
     * gives an empty array.
     */
    public int[] transformInts(int[] source) {
        int s = seed;
        int mask = 0x39DE5762 ^ Integer.reverseBytes(s);
        int n = (source == null) ? 0 : Math.min(source.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = source[i];
            int key = ((s | s) ^ s & 0x116) - ((s | mask) ^ s & 0x128);
            int spiced = mask + (Integer.lowestOneBit(key) ^ s);
            // The two low bits of the rotated key choose the case. Values 2 and 3 both fall to
            // default, so default handles two of the four outcomes.
            int branch = Integer.rotateLeft(key, seed & 0x1F) & 3;
            switch (branch) {
                case 0:
                    spiced ^= spiced >>> (s & 0x1F) ^ ((key | v) ^ key & 0x126);
                    break;
                case 1:
                    key += spiced - v;
                    break;
                default:
                    key = (s << (key & 0x1F)) - (key & 0x37 ^ (seed | key));
                    break;
            }
            mask = spiced ^ Integer.highestOneBit(s);
            // The input value sets how far mask is rotated. v = 3 and v = 35 rotate by the same 3
            // places, because only the low five bits count.
            s = Integer.rotateLeft(mask, v & 0x1F);
            out[i] = Integer.rotateLeft(key, 8) ^ s ^ mask;
        }
        return out;
    }

    /**
     * Mixes a, b and seed into h and folded. It then takes the gcd of two positive longs built
     * from |a| and |b|, and returns that gcd XORed with a value made from folded and h.
     */
    public long combineHash(int a, int b) {
        int x = a ^ b ^ seed;
        int h = (Integer.bitCount(x) ^ 0x39DE5760) - (Integer.rotateLeft(x, seed & 0x1F) - 970872384)
                + ((x ^ x) + (0x39DE5760 ^ x));
        // Precedence makes this ((h | x) ^ (h & 0x372)) < h, a signed comparison. One branch
        // changes h and the other replaces x; the steps after it read both.
        if (((h | x) ^ h & 0x372) < h) {
            h = h - (((h | a) ^ h & 0x22B) + (x + h) * 193) - (x + x);
        } else {
            x = Integer.rotateLeft(h, h & 0x1F);
        }
        int residual = x ^ (0x39DE5760 ^ a) - (seed + x);
        for (int i = 0; i < 3; i++) {
            int combined = h | residual;
            residual -= (h & 0x23 ^ combined) + (combined ^ h & 0x253);
        }
        int folded = residual - ((residual << (residual & 0x1F)) + (Integer.reverse(a) ^ 0x39DE5760));
        // Widening to long before Math.abs makes a = Integer.MIN_VALUE give 2147483648 instead of
        // staying negative. The +1 keeps both operands at least 1, so the loop never starts with a
        // zero divisor. Here folded & 0xFF adds 0 to 255 on the left, and the right side always
        // adds 97.
        long left = Math.abs((long) a) + (folded & 0xFF) + 1L;
        long right = Math.abs((long) b) + 96 + 1L;
        // Euclid's algorithm; the resulting gcd is mixed into the hash
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int on the right is sign-extended to long before the XOR. When it is
                // negative, all upper 32 bits of the gcd are flipped.
                return previous ^ (folded ^ Integer.rotateLeft(970872672, 26) ^ h);
            }
            right = previous % left;
        }
    }

    /**
     * Ends with the same gcd step as combineHash but reaches it differently. h starts from the
     * bit-reversed x, and g is computed once and then sets the shift inside both passes that
     * update h.
     */
    public long mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int h = Integer.reverse(x);
        h = h ^ 0x39DE56E3;
        int g = 970872547 - Integer.rotateRight(h, h & 0x1F) ^ (h - a ^ Integer.rotateLeft(x, x & 0x1F));
        final int fRounds = 2;
        for (int f = 0; f < fRounds; f++) {
            h ^= (Integer.lowestOneBit(seed) ^ x) - (x >>> (g & 0x1F));
        }
        int folded = g - (h * g - (h + h));
        // Both addends come from the mix: x & 0xFF on the a side and folded & 0xFF on the b side,
        // each 0..255. Adding 1 keeps both operands at least 1.
        long left = Math.abs((long) a) + (x & 0xFF) + 1L;
        long right = Math.abs((long) b) + (folded & 0xFF) + 1L;
        // Euclid's algorithm; the resulting gcd is mixed into the hash
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // rotateLeft(folded, 5) + h is summed first and then XORed with x, before being
                // sign-extended into the long XOR.
                return previous ^ (x ^ Integer.rotateLeft(folded, 5) + h);
            }
            right = previous % left;
        }
    }

    /**
     * Emits one output character per input character, for at most the first 64 characters, read
     * last to first. A 100-character string yields 64 characters driven by indices 63 down to 0.
     * Null or empty text returns "".
     */
    public String encodeText(String source) {
        int s = seed;
        int h = 970872267;
        int acc = Integer.reverseBytes(s) ^ 0x39DE55CB;
        String text = (source == null) ? "" : source;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            acc ^= acc * s;
            int f = 4;
            // Runs exactly four times, with f = 4, 3, 2, 1. In the else branch, f is the
            // multiplier for h.
            while (f > 0) {
                int current = seed;
                // Parses as ((h | current) ^ (h & 0x2D)) < h, a signed comparison.
                if (((h | current) ^ h & 0x2D) < h) {
                    acc ^= (current | s) ^ s & 0x184;
                } else {
                    h ^= h * f;
                }
                f = f - 1;
            }
            int mixed = s ^ (ch ^ acc ^ acc >> (s & 0x1F));
            // The new s mixes the character with acc and the lowest set bit of h, so each
            // character affects every later output character.
            s = mixed ^ (mixed - mixed ^ (Integer.lowestOneBit(h) ^ mixed));
            for (int k = 0; k < 2; k++) {
                s -= h ^ h;
                h ^= acc - k;
            }
            h *= s;
            // Masking with 0x3F gives 0..63, and adding 32 maps that onto code points 32 (space)
            // through 95 (underscore). Every output character is therefore printable ASCII.
            out.append((char) (((Integer.rotateLeft(h, 5) + acc ^ s) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Counts labels built from each of the first 32 items, trimmed, plus a hex suffix from the
     * running state. The LinkedHashMap keeps labels in order of first appearance. The suffix
     * depends on state carried from earlier items, so the same string at two positions can land
     * under different labels. Items that differ only in surrounding whitespace can share a label.
     */
    public Map<String, Integer> countOccurrences(String[] source) {
        int s = seed;
        int key = 970872650;
        int acc = Integer.reverseBytes(s) ^ 0x39DE574A;
        int n = (source == null) ? 0 : Math.min(source.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String item = source[i];
            // A null item hashes as 0 and is labelled from an empty string, so it is still
            // counted.
            int hash = (item == null) ? 0 : item.hashCode();
            int step = acc - (Integer.reverseBytes(seed) ^ key);
            int current = seed;
            acc = step + (step >> (hash & 0x1F) ^ ((step | current) ^ step & 0x219));
            key += (key + key) * 997 - (current ^ s);
            int f = 2;
            // Runs exactly twice; each pass updates s by one of two formulas chosen by a signed
            // comparison.
            while (f > 0) {
                if ((acc ^ key) <= s) {
                    s ^= (seed | key) ^ key & 0x2AC;
                } else {
                    s -= Integer.rotateRight(acc, acc & 0x1F);
                }
                f = f - 1;
            }
            s = (s + acc) * 203;
            // & 0x1F limits the suffix source to 0..31. toHexString writes that as "0" to "f" or
            // "10" to "1f", one or two lowercase characters.
            String suffix = Integer.toHexString((Integer.rotateLeft(key, 18) + acc ^ s) & 0x1F);
            String base = (source[i] == null) ? "" : source[i];
            String label = base.trim() + suffix;
            Integer count = out.get(label);
            // The first sighting of a label stores 1; each later sighting adds 1 to the stored
            // count.
            int next = (count == null) ? 1 : (count.intValue() + 1);
            out.put(label, Integer.valueOf(next));
        }
        return out;
    }

    /**
     * Uses the same labelling and counting scheme as countOccurrences with a different state
     * update. The item's hash enters through terms[0] and terms[2], and s is stepped once per item
     * before the terms are built.
     */
    public Map<String, Integer> countTokens(String[] source) {
        int s = seed;
        int key = 970872269;
        int acc = Integer.reverseBytes(s) ^ 0x39DE55CD;
        int n = (source == null) ? 0 : Math.min(source.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String item = source[i];
            int hash = (item == null) ? 0 : item.hashCode();
            int[] terms = new int[3];
            s -= (seed ^ key) - (key ^ key);
            terms[0] = Integer.highestOneBit(hash) ^ acc;
            terms[1] = s ^ acc;
            terms[2] = (hash + acc) * 573;
            for (int t = 0; t < 3; t++) {
                key = (Integer.reverseBytes(terms[t]) ^ acc) + (Integer.reverseBytes(acc) ^ acc);
            }
            acc -= Integer.lowestOneBit(acc) ^ s;
            int current = seed;
            key = key - (Integer.rotateRight(acc, current & 0x1F) ^ (acc ^ current)) + acc + (seed + s) - (s + 1) * 321;
            String text = (source[i] == null) ? "" : source[i];
            // The label is the trimmed text plus a 0..31 suffix in hex. A null item becomes just
            // the suffix.
            String suffix = text.trim() + Integer.toHexString((Integer.rotateLeft(key, 21) ^ s ^ acc) & 0x1F);
            Integer count = out.get(suffix);
            int next = (count == null) ? 1 : (count.intValue() + 1);
            out.put(suffix, Integer.valueOf(next));
        }
        return out;
    }

    /**
     * Spreads up to the first 64 characters, read last to first, over 12 buckets. Each character
     * adds 1 to 4 to one bucket, so the bucket totals sum to between n and 4n. Null text returns
     * twelve zeros.
     */
    public int[] histogramBuckets(String source) {
        int s = seed;
        int h = 970872792;
        int acc = Integer.reverse(s) ^ 0x39DE57D8;
        String text = (source == null) ? "" : source;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            acc += Integer.rotateLeft(acc, s & 0x1F) ^ s * ch;
            int key = (h + acc) * 411 ^ (seed ^ s);
            int shift = ch & 0x1F;
            // The character's low five bits set the rotation; for example 'a' (97) rotates by 1.
            int branch = Integer.rotateLeft(key, shift) & 3;
            switch (branch) {
                case 0:
                    key = (seed | acc) ^ acc & 0x185;
                    break;
                case 1:
                    // Squares s, wrapping at 32 bits.
                    s *= s;
                    break;
                case 2:
                    acc -= (key + s) * 653;
                    break;
                default:
                    acc = Integer.bitCount(ch) ^ s;
                    break;
            }
            int mixed = key + ((ch | acc) ^ acc & 0x4F);
            s ^= (mixed + acc) * 621 + (s ^ mixed);
            h = mixed - Integer.rotateLeft(s, shift);
            Integer.reverseBytes(h);
            for (int f = 0; f < 3; f++) {
                s ^= (acc + acc) * 219 - Integer.rotateRight(acc, acc & 0x1F);
            }
            // Clearing the sign bit with Integer.MAX_VALUE keeps the remainder in 0..11 even for
            // negative hashes. For example, -1 becomes 2147483647, whose remainder mod 12 is 7.
            int bucket = ((Integer.rotateLeft(h, 26) + acc ^ s) & Integer.MAX_VALUE) % 12;
            // (acc & 3) + 1 is in 1..4, so buckets count weighted hits rather than characters.
            buckets[bucket] = buckets[bucket] + ((acc & 3) + 1);
        }
        return buckets;
    }

    /**
     * Returns n longs, where n is count clamped to 0..64. A negative count gives an empty list and
     * 100 gives 64. Both x and h start from count XORed with seed, so count affects the values as
     * well as the length.
     */
    public List<Long> generateSequence(int count) {
        int x = seed ^ count;
        int h = Integer.reverse(x) ^ 0x39DE552B;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // c runs from n - 1 down to 0 and sets the rotation of x in the h update below.
            int c = n - 1 - i;
            for (int s = 0; s < 2; s++) {
                h -= Integer.lowestOneBit(h) ^ h;
            }
            x = x + ((0x39DE552B | h) ^ 0x101) - ((h + c) * 607 ^ h >>> (h & 0x1F));
            int current = seed;
            h = (h ^ (h ^ current) - (h >> (current & 0x1F))) - Integer.rotateLeft(x, c & 0x1F);
            out.add(Long.valueOf((long) (Integer.rotateLeft(970872107, 20) + h ^ x) << 32 ^ 970872107 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Runs one round per element for up to 32 elements, indexing from the end, while updating s, h
     * and key. It then packs h, key and s into one long. Null or empty input returns the packing
     * of the starting registers.
     */
    public long foldLongs(long[] source) {
        int s = seed;
        int h = 970872227;
        int key = Integer.reverseBytes(s) ^ 0x39DE55A3;
        int n = (source == null) ? 0 : Math.min(source.length, 32);
        for (int i = 0; i < n; i++) {
            long v = source[n - 1 - i];
            int mixed = key ^ h + h;
            int step = mixed + ((seed ^ mixed) + ((s | mixed) ^ s & 0x379));
            s ^= (Integer.bitCount(s) ^ step) - (Integer.highestOneBit(seed) ^ h);
            int current = seed;
            // A signed comparison. It holds for any negative XOR result as well as for 0, 1 and 2.
            if ((step ^ current) <= 2) {
                h ^= current;
                s = h ^ h ^ step - h;
            } else {
                h += h ^ h;
            }
            key = step - (s - step - step * step) + (h + h) * 989;
            // The low two bits of h, rotated by seed, choose among four updates. Each update
            // changes a single register.
            int branch = Integer.rotateRight(h, current & 0x1F) & 3;
            switch (branch) {
                case 0:
                    key -= h >> (s & 0x1F);
                    break;
                case 1:
                    h ^= h >> (h & 0x1F) ^ key - h;
                    break;
                case 2:
                    s += Integer.reverseBytes(seed) ^ s;
                    break;
                default:
                    h -= h ^ h;
                    break;
            }
        }
        // High half is (rotateLeft(h, 2) - key) ^ s; low half is h as unsigned 32 bits.
        return (long) (Integer.rotateLeft(h, 2) - key ^ s) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Reverses the first 64 characters and cuts the reversed text into chunks after any character
     * where the low bit of the mixed state is 0. Joining the returned chunks gives back the
     * reversed prefix. Each chunk holds at least one character, and null or empty text gives an
     * empty array.
     */
    public String[] splitChunks(String source) {
        int s = seed;
        int h = 970872570;
        int acc = Integer.reverseBytes(s) ^ 0x39DE56FA;
        String text = (source == null) ? "" : source;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int f = 3;
            while (f > 0) {
                // f is decremented before the update, so reverseBytes sees 2, 1 and 0 across the
                // three passes.
                f = f - 1;
                h = h + (Integer.rotateRight(h, s & 0x1F) ^ acc + s) + (Integer.reverseBytes(f) ^ s);
            }
            int rotated = Integer.rotateLeft(acc, s & 0x1F);
            int shift = acc & 0x1F;
            h -= rotated + Integer.rotateLeft(acc, shift);
            int branch = 3 & Integer.rotateLeft(h, ch & 0x1F);
            switch (branch) {
                case 0:
                    h += Integer.lowestOneBit(seed) ^ s ^ (s + acc) * 831;
                    break;
                case 1:
                    s ^= (seed + s) * 903 - (Integer.highestOneBit(s) ^ h);
                    break;
                case 2:
                    s = Integer.rotateRight(h, shift) - ((seed | acc) ^ acc & 0x165);
                    break;
                default:
                    s ^= Integer.reverseBytes(seed) ^ h;
                    break;
            }
            s -= (s + ch) * 871 - Integer.rotateLeft(h, seed & 0x1F);
            acc ^= Integer.reverse(acc) ^ acc;
            current.append(ch);
            // The cut comes after the character is appended. For example, "abc" read as "cba"
            // might yield ["c", "ba"], but never an empty string.
            if (((Integer.rotateLeft(h, 31) + acc ^ s) & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing piece that had no cut after it, so no characters are dropped.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the highest index i, among the first 32, whose derived value (rotateLeft(h, 17) -
     * key) ^ x equals target. It returns -1 if there is no match or source is null. The comparison
     * uses this derived value, not source[i], and scanning continues after a match, so a later
     * match overwrites result.
     */
    public int lastMatchIndex(int[] source, int target) {
        int x = seed ^ target;
        int h = 970872688;
        int key = Integer.reverse(x) ^ 0x39DE5770;
        int n = (source == null) ? 0 : Math.min(source.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = source[i];
            for (int f = 0; f < 3; f++) {
                // Checked on each of three passes. One branch mixes key with h and a multiplier;
                // the other rebuilds key from x, the pass number f (0, 1, 2) and the old key.
                if ((Integer.highestOneBit(x) ^ h) == x) {
                    key ^= h - key ^ (x + h) * 563;
                } else {
                    key = x - f + (key + x);
                }
            }
            x += key - h;
            h = h - v ^ ((x | x) ^ x & 0x26) ^ v + x + Integer.rotateLeft(key, seed & 0x1F);
            int folded = key ^ key - x;
            key = folded - (h + folded) * 161;
            if ((Integer.rotateLeft(h, 17) - key ^ x) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Depends only on x and seed, so the same pair always gives the same result. The value goes
     * through key, h, acc, mixed and total before the final rotation.
     */
    public int scrambleInt(int x) {
        int s = seed ^ x;
        int h = Integer.reverse(s) ^ 0x39DE55C9;
        int key = 970872265 + (Integer.rotateLeft(970872265, seed & 0x1F) + ((0x39DE55C9 | s) ^ 0xC9));
        // Three passes fold key and seed into h.
        for (int i = 0; i < 3; i++) {
            h = (h ^ (key ^ h)) + ((seed | key) ^ key & 0x13D);
        }
        int acc = s - (key * key ^ (s + x) * 793);
        int mixed = key ^ h * acc;
        int total = acc + mixed * acc;
        int f = 2;
        while (f > 0) {
            mixed = mixed & 0x3A5 ^ (mixed | mixed);
            h ^= Integer.rotateRight(h, h & 0x1F);
            f = f - 1;
        }
        // Rotates the combined value left by 11, then XORs in total and h.
        return Integer.rotateLeft(mixed ^ (total << (mixed & 0x1F)) - (x + mixed) * 707, 11) ^ total ^ h;
    }

    /**
     * Groups up to 32 values into at most 11 lists keyed 0..10, in order of first appearance. Each
     * stored entry is v ^ key using the current key, not v itself. Keys that receive no value are
     * absent, and a null source gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] source) {
        int s = seed;
        int h = 970872590;
        int key = Integer.reverseBytes(s) ^ 0x39DE570E;
        int n = (source == null) ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = source[i];
            int current = seed;
            int step = (s + current) * 967;
            // A signed comparison; the sum key + h can wrap before it is compared.
            if (key + h < v) {
                int sum = key + (key + v);
                key = sum + ((step + step) * 505 ^ Integer.rotateLeft(sum, current & 0x1F));
            } else {
                Integer.reverse(h);
            }
            h ^= (key | h) ^ key & 0x197;
            int doubled = h + h;
            key ^= (h | h) ^ h & 0x35C;
            s = doubled ^ ((doubled + key) * 997 ^ seed * key);
            // Clearing the sign bit keeps the remainder mod 11 in 0..10.
            int bucket = ((Integer.rotateLeft(h, 9) + key ^ s) & Integer.MAX_VALUE) % 11;
            List<Integer> slot = out.get(Integer.valueOf(bucket));
            // Creates a bucket's list the first time that bucket is chosen.
            if (slot == null) {
                slot = new ArrayList<Integer>();
                out.put(Integer.valueOf(bucket), slot);
            }
            slot.add(Integer.valueOf(v ^ key));
        }
        return out;
    }

    /**
     * Builds x, h, g and key from a, b and seed, and picks one of four adjustments. It then mixes
     * the gcd of two positive longs, derived from |a| and |b|, with x, key and g.
     */
    public long pairHash(int a, int b) {
        int[] work = new int[2];
        int x = a ^ b ^ seed;
        int h = (Integer.bitCount(x) ^ 0x39DE57A0) * seed ^ 0x39DE57A0;
        int g = x * a - h * x;
        int swirl = a & 0x1F;
        int key = (h << (g & 0x1F)) - Integer.rotateRight(x, swirl);
        work[0] = Integer.rotateLeft(x, swirl);
        work[1] = Integer.highestOneBit(x) ^ key;
        // Subtracts two rotations of key from x. The rotation amounts are the low five bits of
        // work[0] and work[1].
        for (int i = 0; i < 2; i++) {
            x -= Integer.rotateRight(key, 0x1F & work[i]);
        }
        int s = seed;
        // Multiplies before masking, so the case is the low two bits of (g + s) * 61.
        int branch = (g + s) * 61 & 3;
        switch (branch) {
            case 0:
                x -= Integer.highestOneBit(g) ^ key;
                break;
            case 1:
                x ^= g + g + (s + g) * 693;
                break;
            case 2:
                key += Integer.rotateRight(x, key & 0x1F);
                break;
            default:
                key -= branch != 3 ? x * key : s * x;
                break;
        }
        // Each side adds 1..256 to the absolute value, so both Euclid operands are at least 1.
        long left = Math.abs((long) a) + (x & 0xFF) + 1L;
        long right = Math.abs((long) b) + (key & 0xFF) + 1L;
        // Euclid's algorithm; the resulting gcd is mixed into the hash
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (x ^ Integer.rotateLeft(key, 31) - g);
            }
            right = previous % left;
        }
    }

    /**
     * Builds up to 32 derived ints, one per input, and returns them sorted. The result holds the
     * derived values, not the inputs. descending reverses the order.
     */
    public int[] sortInts(int[] source, boolean descending) {
        int s = seed;
        Integer.reverseBytes(s);
        int n = (source == null) ? 0 : Math.min(source.length, 32);
        int[] out = new int[n];
        int h = 970872296;
        for (int i = 0; i < n; i++) {
            int v = source[i];
            int key = h >>> (s & 0x1F);
            int mixed = s - ((seed + h) * 921 ^ ((s | h) ^ s & 0x17C))
                    + ((h + h) * 287 + Integer.rotateLeft(h, key & 0x1F));
            int f = 4;
            // Four passes. The condition parses as ((mixed | f) ^ (mixed & 0x294)) > 24.
            while (f > 0) {
                if (((mixed | f) ^ mixed & 0x294) > 24) {
                    key += mixed >> (mixed & 0x1F);
                } else {
                    mixed ^= Integer.highestOneBit(mixed);
                }
                f = f - 1;
            }
            // Multiplies h by 1 - v, wrapping at 32 bits. So v = 1 sets h to 0 and v = 0 leaves it
            // unchanged.
            h -= v * h;
            s = mixed + (Integer.rotateRight(h, seed & 0x1F) ^ (Integer.bitCount(key) ^ key));
            out[i] = Integer.rotateLeft(h, 9) - key ^ s;
        }
        // Insertion sort that shifts larger entries (smaller ones when descending) to the right.
        // The strict comparison keeps equal values in their order. For [3, 1, 2] ascending: i = 1
        // moves 3 right, giving [1, 3, 2]; i = 2 moves 3 right and stops at 1, giving [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int temp = out[i];
            int k = i - 1;
            while (k >= 0 && (descending ? (out[k] < temp) : (out[k] > temp))) {
                out[k + 1] = out[k];
                k--;
            }
            out[k + 1] = temp;
        }
        return out;
    }

    /**
     * Spreads up to the first 64 characters, read in order, over 5 buckets. Each character adds 1
     * to 4, and null text returns five zeros.
     */
    public int[] letterHistogram(String source) {
        int s = seed;
        int h = 970872382;
        int acc = Integer.reverseBytes(s) ^ 0x39DE563E;
        String text = (source == null) ? "" : source;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int current = seed;
            int key = h + ((s ^ current) - (h + current)) ^ (s + current) * 153;
            Integer.reverse(current);
            for (int z = 0; z < 3; z++) {
                int latest = seed;
                key -= (key ^ latest) + (latest + s) * 789;
            }
            h = key + (acc * s - (s - ch));
            // Clearing the sign bit keeps the remainder mod 5 in 0..4.
            int slot = ((Integer.rotateLeft(h, 2) + acc ^ s) & Integer.MAX_VALUE) % 5;
            buckets[slot] = buckets[slot] + ((3 & acc) + 1);
        }
        return buckets;
    }

    /**
     * out[i] is the sum of the first i + 1 packed 64-bit values, wrapping modulo 2^64 on overflow.
     * A null source gives an empty array.
     */
    public long[] prefixSums(int[] source) {
        int s = seed;
        int key = 970872540;
        int acc = Integer.reverse(s) ^ 0x39DE56DC;
        int n = (source == null) ? 0 : Math.min(source.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = source[i];
            int g = key - (Integer.highestOneBit(key) ^ acc);
            int step = (seed + acc) * 145;
            int shift = g & 0x1F;
            s = Integer.rotateRight(s, shift) ^ step;
            int f = 2;
            while (f > 0) {
                s = s - (Integer.rotateLeft(s, shift) + (g - s)) ^ acc - acc;
                f = f - 1;
            }
            int current = seed;
            acc += s + g + ((g | current) ^ g & 0x19F);
            key = g ^ (acc ^ current);
            // Each packed value has (rotateLeft(key, 2) - acc) ^ s in the high half and key as
            // unsigned 32 bits in the low half.
            running += (long) (Integer.rotateLeft(key, 2) - acc ^ s) << 32 ^ key & 0xFFFFFFFFL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Derives up to 32 ints with state carried between elements, then insertion-sorts them the
     * same way sortInts does.
     */
    public int[] sortTransformed(int[] source, boolean descending) {
        int s = seed;
        int key = Integer.reverse(s) ^ 0x39DE562C;
        int n = (source == null) ? 0 : Math.min(source.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = source[i];
            int acc = s - (s - s);
            for (int f = 0; f < 2; f++) {
                key ^= (acc + key) * 477;
            }
            int current = seed;
            // v only sets how far key is shifted right, through its low five bits.
            int mixed = acc + (key >>> (v & 0x1F) ^ key * current);
            key ^= key - current ^ (mixed ^ mixed);
            s = mixed + (mixed << (mixed & 0x1F));
            // Parses as (constant rotated left 6 - key) ^ s.
            out[i] = Integer.rotateLeft(970872364, 6) - key ^ s;
        }
        for (int i = 1; i < n; i++) {
            int temp = out[i];
            int k = i - 1;
            while (k >= 0 && (descending ? (out[k] < temp) : (out[k] > temp))) {
                out[k + 1] = out[k];
                k--;
            }
            out[k + 1] = temp;
        }
        return out;
    }

    /**
     * Derives up to 32 ints, then orders them with selection sort instead of insertion sort.
     */
    public int[] selectionSort(int[] source, boolean descending) {
        int s = seed;
        Integer.bitCount(s);
        int n = (source == null) ? 0 : Math.min(source.length, 32);
        int[] out = new int[n];
        int h = 970872448;
        for (int i = 0; i < n; i++) {
            int v = source[i];
            int sum = seed + s;
            int shift = h & 0x1F;
            int diff = sum - Integer.rotateLeft(s, shift);
            int acc = diff + (Integer.bitCount(diff) ^ diff);
            int f = 4;
            while (f > 0) {
                acc ^= s ^ h;
                s = s & 0x2D7 ^ (s | h);
                f = f - 1;
            }
            int key = acc ^ (h >>> shift ^ (Integer.reverseBytes(s) ^ h));
            int branch = key - key & 3;
            switch (branch) {
                case 0:
                    key += (seed ^ h) - (h ^ key);
                    break;
                case 1:
                    key ^= s - h;
                    break;
                case 2:
                    h -= h - v;
                    break;
                default:
                    h = (seed ^ h) + (h & 0x1E ^ (h | h));
                    break;
            }
            out[i] = Integer.rotateLeft(h, 20) + key ^ s;
        }
        // For each position, finds the smallest remaining value (largest when descending) and
        // swaps it in. The strict comparison keeps the first of equal values, but swaps can move
        // other entries past each other. For [3, 1, 2] ascending: i = 0 swaps in 1, giving [1, 3,
        // 2]; i = 1 swaps in 2, giving [1, 2, 3].
        for (int i = 0; i < n - 1; i++) {
            int next = i;
            for (int ii = i + 1; ii < n; ii++) {
                if (descending) {
                    if (out[ii] > out[next]) {
                        next = ii;
                    }
                    continue;
                }
                if (out[ii] < out[next]) {
                    next = ii;
                }
            }
            // When next equals i, the swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[next];
            out[next] = tmp;
        }
        return out;
    }

    /**
     * Visits rows in order, reads each row right to left over its first 16 entries, and skips null
     * rows. Four inner passes per cell update h.
     */
    public long hashGridReverse(int[][] grid) {
        int s = seed;
        int h = Integer.bitCount(s);
        h = h ^ 0x39DE57A5;
        int acc = 970872741;
        int outer = (grid != null) ? Math.min(grid.length, 16) : 0;
        for (int i = 0; i < outer; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int inner = Math.min(row.length, 16);
            for (int j = 0; j < inner; j++) {
                int v = grid[i][inner - 1 - j];
                acc += (h + h) * 881;
                int product = (s - h) * h;
                s = product ^ product;
                for (int k = 0; k < 4; k++) {
                    // Each pass either grows h from its own shift or rebuilds it from seed and
                    // acc, depending on whether s ^ h differs from h.
                    if ((s ^ h) != h) {
                        h += (h << (h & 0x1F)) + (h - s);
                    } else {
                        h = (seed | acc) ^ acc & 0x122;
                    }
                }
            }
        }
        // High half is rotateLeft(acc, 18) ^ s ^ h; low half is acc as unsigned 32 bits.
        return (long) (Integer.rotateLeft(acc, 18) ^ s ^ h) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * out[i] is the running sum of the packed values up to i, wrapping modulo 2^64. A null source
     * gives an empty array.
     */
    public long[] runningHash(int[] source) {
        int s = seed;
        int h = 970872441;
        int acc = Integer.reverse(s) ^ 0x39DE5679;
        int n = (source == null) ? 0 : Math.min(source.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = source[i];
            // A signed comparison chooses whether acc or s is adjusted first.
            if ((s ^ acc) >= h) {
                acc -= Integer.rotateRight(s, seed & 0x1F) + ((acc | acc) ^ acc & 0x2A8);
            } else {
                s -= (Integer.reverse(s) ^ acc) - (Integer.reverseBytes(s) ^ acc);
            }
            int mixed = h + ((v | s) ^ s & 0x209);
            h = mixed ^ Integer.rotateRight(mixed, s & 0x1F);
            acc ^= ((seed | acc) ^ acc & 0x35E) + (acc + acc);
            // Two passes. Each pass adds seed ^ s to acc and then sets s to -acc, because s - (s +
            // acc) cancels s.
            for (int j = 0; j < 2; j++) {
                acc += seed ^ s;
                s -= s + acc;
            }
            running += (long) (Integer.rotateLeft(h, 6) - acc ^ s) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Returns one byte per input byte, up to 32. mask affects the output only through the starting
     * value of x, so the result is not a plain XOR of source with mask.
     */
    public byte[] xorBytes(byte[] source, int mask) {
        int x = mask ^ seed;
        int h = 970871990;
        int key = Integer.reverse(x) ^ 0x39DE54B6;
        int n = (source == null) ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte sign-extends in int arithmetic, so 0x80 enters as -128, and
            // reverseBytes(-128) is 0x80FFFFFF.
            byte v = source[i];
            int acc = x - ((Integer.reverseBytes(seed) ^ h) - (Integer.reverseBytes(v) ^ x));
            key ^= (acc | v) ^ acc & 0xFC;
            int current = seed;
            // Parses as (acc - current) & 3.
            int branch = acc - current & 3;
            switch (branch) {
                case 0:
                    h ^= acc + acc - acc * key;
                    break;
                case 1:
                    key = (acc >> (current & 0x1F)) + (key ^ Integer.lowestOneBit(current));
                    break;
                case 2:
                    acc += v + key;
                    break;
                case 3:
                    acc -= (v + h) * 783;
                    break;
                default:
                    key = (key + v) * 591;
                    break;
            }
            x = acc + key + Integer.rotateLeft(h, h & 0x1F);
            // The cast keeps only the low 8 bits; for example 0x1FF becomes (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(h, 2) - key ^ x);
        }
        return out;
    }

    /**
     * One output per input for up to 32 elements. s, h and key carry forward, and v enters through
     * the product with acc.
     */
    public int[] mixArray(int[] source) {
        int s = seed;
        int h = 970872392;
        int key = Integer.bitCount(s) ^ 0x39DE5648;
        int n = (source == null) ? 0 : Math.min(source.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = source[i];
            int shift = key & 0x1F;
            h = Integer.rotateLeft(h, shift) - Integer.rotateLeft(key, seed & 0x1F);
            int rotated = Integer.rotateRight(key, shift);
            int current = seed;
            int step = key + (rotated - (key + current) * 839);
            int acc = step + ((s | current) ^ s & 0x3C9 ^ step + h);
            int product = s + v * acc;
            key = acc + (h ^ h);
            s = product + (current + product);
            out[i] = Integer.rotateLeft(h, 4) + key ^ s;
        }
        return out;
    }

    /**
     * One output per input for up to 32 elements. key, h and s carry forward, and a two-bit branch
     * on h ^ acc picks one update per element.
     */
    public int[] mixWords(int[] source) {
        int s = seed;
        int h = 970872244;
        int key = Integer.reverseBytes(s) ^ 0x39DE55B4;
        int n = (source == null) ? 0 : Math.min(source.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = source[i];
            int mixed = key ^ (h + key) * 53;
            int acc = s + (s + h);
            key = mixed ^ (Integer.rotateRight(acc, mixed & 0x1F) ^ mixed + h);
            int branch = (h ^ acc) & 3;
            switch (branch) {
                case 0:
                    h = (h + v) * 813 ^ key - h;
                    break;
                case 1:
                    h ^= acc + h;
                    break;
                case 2:
                    key += (seed | h) ^ h & 0x293;
                    break;
                // The braces scope shift to this case alone.
                default: {
                    int shift = key & 0x1F;
                    acc -= Integer.rotateRight(acc, shift) + (key << shift);
                    break;
                }
            }
            s = acc - ((h | acc) ^ h & 0x276);
            out[i] = Integer.rotateLeft(h, 7) ^ s ^ key;
        }
        return out;
    }

    /**
     * Groups up to 32 values, taken from last to first, into at most 7 lists keyed 0..6, in order
     * of first appearance. Each stored entry is v ^ key.
     */
    public Map<Integer, List<Integer>> bucketByModulo7(int[] source) {
        int s = seed;
        int h = 970872061;
        int key = Integer.reverseBytes(s) ^ 0x39DE54FD;
        int n = (source == null) ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = source[n - 1 - i];
            int f = 1;
            // Runs exactly once. f is already 0 during the update because it is decremented first.
            while (f > 0) {
                f = f - 1;
                int mixed = seed ^ s ^ (Integer.highestOneBit(v) ^ key);
                h = mixed - f + (Integer.highestOneBit(mixed) ^ s);
            }
            key -= s - s;
            // The shift happens before the signed comparison.
            if (key << (h & 0x1F) > h) {
                s -= (h >> (v & 0x1F)) + (Integer.lowestOneBit(seed) ^ h);
            }
            h = (h ^ (h >>> (s & 0x1F)) + (key ^ s)) + (((seed | s) ^ s & 0x1CC) - (s + key));
            // Clearing the sign bit keeps the remainder mod 7 in 0..6.
            int hash = (Integer.rotateLeft(h, 7) ^ s ^ key) & Integer.MAX_VALUE;
            int bucket = hash % 7;
            List<Integer> slot = out.get(Integer.valueOf(bucket));
            if (slot == null) {
                slot = new ArrayList<Integer>();
                out.put(Integer.valueOf(bucket), slot);
            }
            slot.add(Integer.valueOf(v ^ key));
        }
        return out;
    }

    /**
     * Derives up to 32 ints with state carried between elements, then applies the same insertion
     * sort as sortInts.
     */
    public int[] insertionSort(int[] source, boolean descending) {
        int s = seed;
        int h = 970872349;
        int key = Integer.reverseBytes(s) ^ 0x39DE561D;
        int n = (source == null) ? 0 : Math.min(source.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = source[i];
            // Multiplies before masking, so the case is the low two bits of s * key.
            int branch = s * key & 3;
            switch (branch) {
                case 0:
                    key ^= Integer.reverse(key) ^ h;
                    break;
                case 1:
                    key -= ((key | v) ^ key & 0xB1) - Integer.rotateLeft(h, key & 0x1F);
                    break;
                case 2:
                    s -= (key | key) ^ key & 0x39E;
                    break;
                default:
                    s ^= (Integer.lowestOneBit(s) ^ h) - (h + key) * 591;
                    break;
            }
            int diff = s - (seed + key + (s - h));
            int rest = h - (key ^ key);
            s = diff + (Integer.rotateLeft(diff, diff & 0x1F) ^ diff * diff);
            // Parses as rest + ((s - rest) ^ (v + s)).
            h = rest + (s - rest ^ v + s);
            Integer.bitCount(seed);
            key = (s + h) * 95;
            out[i] = Integer.rotateLeft(h, 1) - key ^ s;
        }
        for (int i = 1; i < n; i++) {
            int temp = out[i];
            int k = i - 1;
            while (k >= 0 && (descending ? (out[k] < temp) : (out[k] > temp))) {
                out[k + 1] = out[k];
                k--;
            }
            out[k + 1] = temp;
        }
        return out;
    }

    /**
     * Subtracts each packed value instead of adding it. out[i] is therefore the negated running
     * sum modulo 2^64, and a null source gives an empty array.
     */
    public long[] cumulativeHash(int[] source) {
        int s = seed;
        int h = 970872278;
        int key = Integer.reverse(s) ^ 0x39DE55D6;
        int n = (source == null) ? 0 : Math.min(source.length, 32);
        long[] out = new long[n];
        long sumResult = 0L;
        for (int i = 0; i < n; i++) {
            int v = source[i];
            // Usually true; the else branch only runs when h - key is exactly s.
            if (h - key != s) {
                int current = seed;
                h = (h ^ (s >> (s & 0x1F)) + (h + current) * 977) - (current + s) * 271;
            } else {
                s = ((h | key) ^ h & 0x3B3) - (h + key) * 99;
            }
            key = key + ((key + s) * 809 - (h << (s & 0x1F))) ^ (Integer.bitCount(s) ^ h);
            h = h + ((key + h) * 901 - h * s) - ((s | s) ^ s & 0x303);
            sumResult -= (long) (Integer.rotateLeft(h, 13) + key ^ s) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = sumResult;
        }
        return out;
    }

    /**
     * Creates a new HashMixer on every call and runs mixSingle on x. Everything after that depends
     * only on that result and seed, never on x directly.
     */
    public int mixWithHelper(int x) {
        int mixed = new HashMixer().mixSingle(x);
        int h = seed ^ mixed;
        Integer.reverse(h);
        int key = 970872537 - (h + h) + ((h ^ h) + (Integer.reverse(seed) ^ h) * mixed);
        int acc = seed * key - (Integer.reverseBytes(h) ^ key);
        int f = 3;
        // Three passes. Each pass either reduces key or XORs a rotation of h into acc, depending
        // on a signed comparison.
        while (f > 0) {
            if (acc + acc > key) {
                key -= acc * mixed;
            } else {
                acc ^= Integer.rotateRight(h, key & 0x1F);
            }
            f = f - 1;
        }
        int sum = h + key;
        // Multiplies before masking, so the case is the low two bits of sum * 291.
        int branch = 3 & sum * 291;
        switch (branch) {
            case 0:
                key -= key - seed;
                break;
            case 1:
                h -= (key + acc) * 957;
                break;
            default:
                h ^= sum * 311 - ((acc | key) ^ acc & 0x1AD);
                break;
        }
        return Integer.rotateLeft(key, 23) - acc ^ h;
    }

    /**
     * Returns count clamped to 0..64 longs. x starts from seed ^ count, and key starts from a
     * fixed constant and carries forward.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        Integer.reverse(x);
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        int key = 970871896;
        for (int i = 0; i < n; i++) {
            int base = key - x;
            int current = seed;
            key = base - x - base * current;
            x ^= ((current | base) ^ base & 0x19A) - (key ^ base);
            int shifted = base + (key << (x & 0x1F));
            Integer.reverseBytes(shifted);
            // Two passes, each subtracting seed * shifted from x.
            for (int j = 0; j < 2; j++) {
                x -= seed * shifted;
            }
            // High half is (x ^ (rotateLeft(key, 19) - shifted)); low half is key as unsigned 32
            // bits.
            out.add(Long.valueOf((long) (x ^ Integer.rotateLeft(key, 19) - shifted) << 32 ^ key & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Depends only on a, b and seed. a also sets the rotation of s in the final loop.
     */
    public int combineInts(int a, int b) {
        int h = b ^ a ^ seed;
        int g = Integer.reverse(h) ^ 0x39DE5652;
        int key = g + (g >>> 18) ^ (0x39DE5652 ^ Integer.lowestOneBit(970872402));
        int diff = h - (key ^ key);
        int s = seed + diff + (diff + key);
        for (int i = 0; i < 2; i++) {
            key += (key ^ s) - Integer.rotateRight(key, seed & 0x1F);
        }
        int k = 3;
        int rotated;
        // The body runs exactly three times: --k makes k 2, then 1, then 0, and the loop stops at
        // 0. rotated keeps the value from the last pass.
        do {
            rotated = Integer.rotateRight(s, a & 0x1F);
            s -= rotated - s;
        } while (--k > 0);
        return Integer.rotateLeft(s, 11) ^ rotated ^ key;
    }

    /**
     * Reads up to the first 64 characters in order and cuts a chunk after any character where the
     * low three bits of the mix are 0. Joining the chunks gives back that prefix, no chunk is
     * empty, and null text gives an empty list.
     */
    public List<String> chunkStrings(String source) {
        int s = seed;
        int h = 970872401;
        int key = Integer.bitCount(s) ^ 0x39DE5651;
        String text = (source == null) ? "" : source;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int acc = h - (key - key - (h + s) * 295);
            int f = 4;
            // Four passes that alternately rebuild key from acc and acc from key.
            while (f > 0) {
                key = Integer.rotateLeft(acc, s & 0x1F);
                acc = s << (acc & 0x1F) ^ seed + key;
                f = f - 1;
            }
            s = (s ^ acc * key) - (key - ch);
            int latest = seed;
            key ^= s * key - (key << (latest & 0x1F));
            h = acc - (acc - s + (latest + key));
            // Chooses by the low two bits of s + key.
            switch (s + key & 3) {
                case 0:
                    s -= s - s;
                    break;
                case 1:
                    s += Integer.highestOneBit(key) ^ h;
                    break;
                case 2:
                    h += h ^ key;
                    break;
                default:
                    key += s + ch - ((s | ch) ^ s & 0x32A);
                    break;
            }
            current.append(ch);
            if (((Integer.rotateLeft(h, 9) + key ^ s) & 7) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Counts trimmed items with a two-round hex suffix, like countOccurrences. The item's hash
     * also feeds s, so different strings move the state differently.
     */
    public Map<String, Integer> countHexKeys(String[] source) {
        int s = seed;
        int h = 970872492;
        int key = Integer.bitCount(s) ^ 0x39DE56AC;
        int n = (source == null) ? 0 : Math.min(source.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String item = source[i];
            int hash = (item == null) ? 0 : item.hashCode();
            key += (h + s) * 129;
            int shift = key & 0x1F;
            h ^= Integer.rotateLeft(s, shift);
            int shifted = s << shift;
            // Parses as (shifted - ((h ^ key) - (seed + shifted))) ^ hash.
            s = shifted - ((h ^ key) - (seed + shifted)) ^ hash;
            int d = 2;
            while (d > 0) {
                h -= (Integer.highestOneBit(hash) ^ s) - (h ^ s);
                key -= seed * h + ((key | key) ^ key & 0x38D);
                d = d - 1;
            }
            String text = (source[i] == null) ? "" : source[i];
            // & 0x1F limits the suffix to "0" through "1f".
            String hex = Integer.toHexString((Integer.rotateLeft(h, 24) - key ^ s) & 0x1F);
            String mapKey = text.trim() + hex;
            Integer prev = out.get(mapKey);
            int count = (prev == null) ? 1 : (prev.intValue() + 1);
            out.put(mapKey, Integer.valueOf(count));
        }
        return out;
    }

    /**
     * Depends only on x and seed. It derives sample and probe and picks a branch based on whether
     * squaring sample overflows.
     */
    public int scrambleSign(int x) {
        int mixed = seed ^ x;
        int term1 = Integer.bitCount(mixed) ^ 0x39DE575E;
        int sample = 970872670 - (term1 - ((term1 | 0x39DE575E) ^ term1 & 0xF1 ^ Integer.rotateLeft(970872670, 30))
                ^ Integer.reverseBytes(mixed) ^ 0x39DE5456);
        int probe = sample >> (sample & 0x1F);
        // Runs exactly once.
        for (int i = 0; i < 1; i++) {
            mixed = sample - x;
            sample = probe >> (sample & 0x1F);
        }
        int result;
        // n * n is at least n for every integer, so this holds only when the 32-bit product wraps.
        // For example, 65536 squares to 2^32, which wraps to 0, and 0 < 65536 takes this branch. A
        // small value such as 3 (9 < 3 is false) takes the else branch.
        if (sample * sample < sample) {
            probe ^= mixed + x;
            result = sample + ((probe + mixed) * 431 - (mixed - x));
        } else {
            result = sample - (seed ^ probe);
        }
        // Rotates result left by 12, subtracts probe, then XORs with mixed.
        return Integer.rotateLeft(result, 12) - probe ^ mixed;
    }
}
