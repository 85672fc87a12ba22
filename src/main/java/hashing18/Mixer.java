/*
 * Deterministic mixers that turn bounded input into mixed ints, longs, bytes, doubles, strings,
 * lists or maps: at most 32 array elements or items, 64 characters, or 16 rows of 16 columns. Each
 * method starts its local state (h, acc, mix and similar) from the public seed, often xored with
 * an argument such as a key, salt or target. It advances that state once per element read and
 * derives each output from the state after that step, so a result can also depend on the elements
 * read before it. No method writes a field, so calls do not affect one another and can run in any
 * order, while a new seed value changes the results of calls made after it. Null arrays, strings
 * and maps are treated as empty, and null string items become "" with hash 0.
 */
package hashing18;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import premix.IntPremixer;

/**
 * Deterministic integer mixing routines over bounded inputs
 * (arrays and strings are cut to a fixed maximum length).
 */
public final class Mixer {
    /**
     * Read at the start of every method and inside many loops (often as base); none of the methods
     * assigns it, so it can be changed freely between calls.
     */
    public int seed = 963332;
    public final long salt;

    /**
     * Only assigns salt; seed gets its value from its field initializer, so each new instance
     * starts from the same seed and salt.
     */
    public Mixer() {
        salt = 101226029L;
    }

    /**
     * Returns one mixed int per element for at most the first 32 elements: null or empty gives an
     * empty array, and a 40-element array gives 32 outputs. Like the other methods, it relies on
     * Java precedence: & binds tighter than ^, and + and - bind tighter than both. So (item | h) ^
     * h & 0xce means (item | h) ^ (h & 0xce).
     */
    public int[] mixArray(int[] values) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int acc = 101226467;
        int mix = reverse ^ 0x60897e3;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = values[i];
            // lowestOneBit isolates the lowest set bit: for acc = 12 (binary 1100) it gives 4, and
            // for 0 it gives 0.
            int step = acc - (Integer.lowestOneBit(acc) ^ h);
            acc = step - (((item | h) ^ h & 0xce) - (h + step));
            // Each pass sets acc to 2 * acc + mix, so after three passes acc becomes 8 * acc + 7 *
            // mix, wrapping on overflow.
            for (int j = 0; j < 3; j++) {
                acc += mix + acc;
            }
            Integer.rotateRight(mix, h & 0x1f);
            mix = (h + h) * 199;
            h ^= h ^ h;
            // The output reads acc, h and mix after this element's update, so it carries the
            // influence of every earlier element through acc.
            out[i] = Integer.rotateLeft(acc, 30) ^ h ^ mix;
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to a mixed int. The element is read only through
     * Integer.bitCount(item), so inputs [1] and [2] (one set bit each) give the same output.
     */
    public int[] scrambleInts(int[] values) {
        int h = seed;
        int acc = Integer.reverse(h) ^ 0x6089897;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = values[i];
            int left = h - (Integer.reverse(acc) ^ 0x6089897 ^ acc - acc);
            int right = Integer.reverseBytes(101226647) ^ acc;
            int mixed = (left ^ (Integer.bitCount(item) ^ left ^ right)) + (acc * acc ^ (Integer.lowestOneBit(acc) ^ acc));
            for (int j = 0; j < 4; j++) {
                int base = seed;
                // The condition picks the update for each pass: when the wrapped product acc *
                // base is at most acc, subtract (base + mixed) ^ (acc * mixed); otherwise subtract
                // acc ^ mixed.
                acc -= acc * base <= acc ? base + mixed ^ acc * mixed : acc ^ mixed;
            }
            h = mixed + ((0x6089897 ^ mixed) - (101226647 + mixed));
            // The output uses h and acc after the inner passes, so later outputs depend on earlier
            // elements through acc.
            out[i] = Integer.rotateLeft(101226647, 19) ^ h ^ acc;
        }
        return out;
    }

    /**
     * Mixes the first 32 values, then sorts the mixed ints, not the inputs, in place with an
     * insertion sort: ascending, or descending when the flag is true.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 101226208;
        int mix = bitCount ^ 0x60896e0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = values[i];
            for (int j = 0; j < 2; j++) {
                int base = seed;
                // Two passes; each adds (h + base) * 509 ^ ((acc | base) ^ (acc & 0x44)) to h,
                // wrapping.
                h += (h + base) * 509 ^ ((acc | base) ^ acc & 0x44);
                acc ^= base ^ acc;
            }
            int p = h + (h - acc);
            // p << (acc & 0x1f) is applied before the xors, because << binds tighter than ^.
            h = p + (seed ^ mix ^ p << (acc & 0x1f)) - ((Integer.bitCount(item) ^ mix) - ((item | mix) ^ mix & 0x98));
            out[i] = Integer.rotateLeft(acc, 31) + mix ^ h;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < n; i++) {
            // Each pass moves larger entries (smaller ones when descending) one slot right and
            // drops key into the gap. For [3, 1, 2] ascending, pass 1 gives [1, 3, 2] and pass 2
            // gives [1, 2, 3]. Strict comparisons keep equal values in their order, and an n of 0
            // or 1 skips the loop.
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The scan stops one slot left of the gap, so j is advanced before key is stored; when
            // it runs off the front, j goes from -1 to 0.
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Seeds h with target, mixes each of the first 32 values, and records i whenever the mixed
     * result equals target. Because idx is overwritten, the last matching index is returned, and
     * -1 when nothing matches or the input is null or empty.
     */
    public int indexOfHash(int[] values, int target) {
        int h = seed ^ target;
        int bitCount = Integer.bitCount(h);
        int acc = 101226324;
        int mix = bitCount ^ 0x6089754;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int item = values[i];
            // (acc ^ mix) & 3 is 0 to 3 and chooses one of four updates; 3 takes the default
            // branch.
            switch ((acc ^ mix) & 3) {
                case 0:
                    mix = Integer.rotateLeft(h, mix & 0x1f);
                    break;
                case 1:
                    acc += Integer.rotateRight(h, h & 0x1f);
                    break;
                case 2:
                    acc ^= acc - seed + acc * acc;
                    break;
                default:
                    h -= acc ^ item;
                    break;
            }
            int base = h + (acc ^ acc);
            int shift = mix & 0x1f;
            // mix >> shift is an arithmetic shift, so a negative mix stays negative; a shift of 31
            // yields -1 or 0.
            acc += base + item + (mix >> shift);
            int t = base * item + Integer.rotateLeft(base, shift);
            h = (t >> (seed & 0x1f)) - (item + t) ^ t;
            // Parsed as (rotateLeft(acc, 2) + mix) ^ h, compared exactly with target.
            if ((Integer.rotateLeft(acc, 2) + mix ^ h) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Folds two ints with seed into one. Swapping the arguments can change the result, because
     * first alone also supplies the shift count inside mix and enters p.
     */
    public int combine(int first, int second) {
        int h = second ^ first ^ seed;
        int acc = Integer.reverseBytes(h) ^ 0x60897cc;
        int mix = (0x60897cc ^ (h >>> (first & 0x1f)) + ((acc | 0x60897cc) ^ acc & 0x137)) + (acc - h + (h ^ acc));
        int p = acc + ((first | mix) ^ mix & 0x1b1 ^ h * h);
        int rounds = 3;
        // The body runs three times (rounds 3, 2, 1), and p is squared each time, so p ends as its
        // eighth power modulo 2 to the 32.
        do {
            h += h >>> (seed & 0x1f);
            p *= p;
        } while (--rounds > 0);
        for (int i = 0; i < 2; i++) {
            // lowestOneBit(h) ^ h clears the lowest set bit: h = 12 gives 8, which is at most 31
            // and takes the first branch. Any negative h also takes it, since its sign bit
            // survives, or Integer.MIN_VALUE clears to 0.
            if ((Integer.lowestOneBit(h) ^ h) <= 31) {
                p += (p | h) ^ p & 0x342 ^ (Integer.reverseBytes(p) ^ p);
            } else {
                h ^= p >> (mix & 0x1f);
            }
        }
        // + binds tighter than ^, so this is (rotateLeft(mix + p * p, 7) + p) ^ h.
        return Integer.rotateLeft(mix + p * p, 7) + p ^ h;
    }

    /**
     * Counts the first 32 items under derived keys: the trimmed item (null as "") followed by the
     * hex form of a 5-bit mixed value, 0 to 1f. Equal items can be counted under different keys
     * because the suffix depends on state left by earlier items. The LinkedHashMap keeps keys in
     * first-seen order.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int h = seed;
        int acc = 0x6089775 ^ Integer.reverse(h);
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            // String.hashCode feeds the mix; a null item uses token 0.
            int token = item == null ? 0 : item.hashCode();
            int base = (h - h) * acc ^ (Integer.reverse(h) ^ h);
            int mixed = base + (base * token + ((h | acc) ^ h & 0x2c9));
            int rounds = 2;
            // Runs twice, with rounds 2 then 1 entering acc.
            do {
                acc = (acc ^ acc - token) + (mixed - rounds);
            } while (--rounds > 0);
            acc += Integer.rotateRight(acc, seed & 0x1f) - (mixed << (seed & 0x1f));
            for (int j = 0; j < 2; j++) {
                acc += Integer.lowestOneBit(mixed) ^ acc;
            }
            h += acc + token - (token + h);
            // Example: item " ab " with masked value 26 gives key "ab1a", and value 5 gives "ab5".
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(mixed, 19) + acc ^ h) & 0x1f);
            Integer prev = out.get(key);
            // A missing key starts at 1; an existing key has its stored count raised by one.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Distributes the first 32 values, read from last to first, into buckets keyed 0 to 14. Each
     * bucket stores item ^ mix, not the item. The TreeMap returns keys in ascending order and
     * holds only keys that received at least one value.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 101227024;
        int mix = reverseBytes ^ 0x6089a10;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks backward: with n = 3, items are read at 2, 1, 0.
            int item = values[n - 1 - i];
            int p = mix - (h ^ h);
            int q = h ^ acc ^ ((p | p) ^ p & 0x1e9);
            int t = acc - (Integer.lowestOneBit(seed) ^ acc);
            acc = t & 0x1aa ^ (t | p) ^ p - p;
            mix = p + ((acc >> (q & 0x1f)) + (q + q));
            h = q ^ q * item - acc * acc;
            // Masking with 0x7fffffff clears the sign bit, so % 15 cannot be negative: a mixed
            // value of -1 becomes 2147483647, whose remainder is 7.
            int bucketKey = ((Integer.rotateLeft(acc, 13) ^ h ^ mix) & 0x7fffffff) % 15;
            List<Integer> bucket = out.get(bucketKey);
            // Creates a bucket's list on first use; later values for that key are appended in
            // processing order.
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(bucketKey, bucket);
            }
            bucket.add(item ^ mix);
        }
        return out;
    }

    /**
     * Same counting scheme as countStrings, but the state is only acc and mix, with mix started
     * from reverse(seed).
     */
    public Map<String, Integer> countHexKeys(String[] items) {
        int reverse = Integer.reverse(seed);
        int acc = 101226090;
        int mix = reverse ^ 0x608966a;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            // Shifts mix right, unsigned, by the low five bits of the item's hash (0 for null),
            // then xors (acc + acc) * 915, because >>> and * bind tighter than ^.
            int p = mix >>> ((item == null ? 0 : item.hashCode()) & 0x1f) ^ (acc + acc) * 915;
            acc += (Integer.reverseBytes(acc) ^ acc) - ((mix | mix) ^ mix & 0x312);
            for (int j = 0; j < 2; j++) {
                // Parsed as ((acc | mix) ^ (acc & 0x2b7)) < j: for j = 0 only a negative value
                // takes the first branch, and for j = 1 any value of 0 or below does.
                if (((acc | mix) ^ acc & 0x2b7) < j) {
                    mix ^= Integer.bitCount(seed) ^ p;
                } else {
                    acc ^= (p | p) ^ p & 0x2fc;
                }
            }
            int q = p ^ p - seed;
            mix = mix - ((Integer.lowestOneBit(q) ^ q) - mix * acc) + Integer.rotateRight(acc, seed & 0x1f);
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((q ^ Integer.rotateLeft(acc, 6) + mix) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks that hold characters in
     * that reversed order: "abc" could give ["cb", "a"]. Joining the chunks gives the reversed
     * prefix, and null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int h = seed;
        int acc = 0x6089a0b ^ Integer.reverse(h);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int p = h + c;
            if ((h ^ h) != acc) {
                acc -= (p << (p & 0x1f)) + acc * acc;
                h -= p - p;
            } else {
                acc ^= p * 409 ^ acc - c;
            }
            // Because 17 leaves remainder 1 modulo 4, (p + h) * 17 & 3 equals (p + h) & 3,
            // selecting by the low two bits.
            switch ((p + h) * 17 & 3) {
                case 0:
                    acc += acc + p;
                    break;
                case 1:
                    acc -= Integer.lowestOneBit(p) ^ acc ^ p + c;
                    break;
                case 2:
                    h += h - h;
                    break;
                case 3:
                    p = acc + acc;
                    break;
                default:
                    p += (acc | acc) ^ acc & 0x2df;
                    break;
            }
            int base = seed;
            int q = h ^ (p << (base & 0x1f) ^ ((p | p) ^ p & 0x297));
            h = q + ((base + q) * 55 + (p + c));
            sb = sb.append(c);
            // A chunk closes after the current character when the low three bits of the mixed
            // value are zero; c was appended first, so chunks are never empty.
            if (((Integer.rotateLeft(p, 31) + acc ^ h) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Emits the tail that did not end on a boundary; the length check keeps out an empty chunk
        // when the last character closed one.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, in forward order, into one int starting from salt2 ^
     * seed. Longer text hashes the same as its 64-character prefix, and null hashes like "",
     * returning rotateLeft(acc, 10) ^ h ^ mix from the initial state.
     */
    public int hashText(String text, int salt2) {
        int h = salt2 ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 101226050;
        int mix = reverse ^ 0x6089642;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Parsed as h ^ (acc + mix).
            int p = h ^ acc + mix;
            // Shifts mix left by its own low five bits: mix = 33 gives a count of 1 and a result
            // of 66.
            mix <<= mix & 0x1f;
            acc += mix ^ acc;
            int base = seed;
            int q = p ^ ((acc | base) ^ acc & 0x1ba);
            // acc * q wraps, so the test compares the truncated 32-bit product with mix.
            if (acc * q < mix) {
                mix ^= acc - base;
                acc += Integer.rotateLeft(mix, base & 0x1f);
            } else {
                q ^= q * c;
            }
            // The character's low five bits give the unsigned shift count: 'a' (97) gives 1.
            h = q - (mix >>> (c & 0x1f));
            for (int j = 0; j < 2; j++) {
                if (h + h < mix) {
                    mix ^= mix * mix;
                } else {
                    h += h << (h & 0x1f) ^ h * j;
                }
            }
        }
        return Integer.rotateLeft(acc, 10) ^ h ^ mix;
    }

    /**
     * Turns each of the first 64 characters into one printable ASCII character from space (32) to
     * underscore (95) via (x & 0x3f) + 32. The output length equals the number of characters read,
     * and null gives "".
     */
    public String toAsciiText(String text) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 101226528;
        int mix = reverseBytes ^ 0x6089820;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // p comes from state only; the character enters through h in the loop below.
            int p = Integer.rotateRight(h, h & 0x1f) - (mix << (seed & 0x1f));
            int rounds = 1;
            // Post-decrement runs the body once: rounds is tested as 1 and then 0.
            while (rounds-- > 0) {
                h -= (acc | c) ^ acc & 0x1e1;
                acc = h - acc;
            }
            int passes = 2;
            do {
                int diff = h - h;
                // diff is h - h, which is 0, so the first branch runs only when p is negative.
                if (diff > p) {
                    acc -= diff;
                } else {
                    acc += (p << (p & 0x1f)) + p * p;
                }
            } while (--passes > 0);
            int base = seed;
            h ^= (h + base) * 945;
            mix = p - (p >> (base & 0x1f));
            acc += Integer.rotateRight(acc, mix & 0x1f) - (acc ^ h);
            // If the masked value is 33, the appended character is 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(acc, 29) ^ h ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 doubles as value * k / d, with k from 1 to 128 and d at least 1.
     * Zero stays zero with its sign, NaN stays NaN, and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] values) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 101227000;
        int mix = reverseBytes ^ 0x60899f8;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast of the 64-bit pattern keeps only its low 32 bits: for 1.0 (pattern
            // 0x3FF0000000000000) they are 0.
            int[] parts = {(int) Double.doubleToLongBits(values[i]) ^ acc, mix - mix};
            for (int j = 0; j < 2; j++) {
                acc = (acc ^ h) + Integer.rotateLeft(h, parts[j] & 0x1f);
            }
            acc ^= Integer.rotateLeft(mix, h & 0x1f) < 29 ? mix << (acc & 0x1f) : (mix | acc) ^ mix & 0x9e;
            mix -= acc + acc;
            int shift = acc & 0x1f;
            int p = h + (((h | h) ^ h & 0x145) + (h << shift)) - (mix >> shift ^ Integer.rotateLeft(acc, shift));
            h = p * p;
            // The double cast comes before Math.abs: the abs of the int Integer.MIN_VALUE stays
            // negative, while the double 2147483648.0 keeps the divisor at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 29) + mix ^ h) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Same value * k / d shape as scaleDoubles. Here the state updates never read the element, so
     * each output is values[i] times a positive factor fixed by seed and the index i.
     */
    public double[] mixDoubles(double[] values) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 101226719;
        int mix = reverseBytes ^ 0x60898df;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            // Three passes that move acc and mix against each other using the lowest set bit of
            // mix.
            for (int j = 0; j < 3; j++) {
                acc -= Integer.lowestOneBit(mix) ^ h;
                mix -= (mix | acc) ^ mix & 0x29;
            }
            int p = h + Integer.rotateRight(mix, mix & 0x1f);
            int rounds = 1;
            while (rounds-- > 0) {
                p += (mix ^ acc) + ((mix | mix) ^ mix & 0x3e);
                mix ^= (Integer.highestOneBit(seed) ^ acc) + (mix >>> (p & 0x1f));
            }
            h = p ^ p * p - (mix << (acc & 0x1f));
            int q = acc >>> (mix & 0x1f);
            acc = (q ^ (seed ^ mix) + h * q) - ((Integer.bitCount(h) ^ mix) - (mix - mix));
            // With a masked value of 0 and mix of 0 the factor is 1.0, leaving the element
            // unchanged.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 29) ^ h ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the negated sum, with long wraparound, of the packed
     * values for elements 0 through i, so the last entry holds the whole total.
     */
    public long[] accumulateLongs(int[] values) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int acc = 101226929;
        int mix = reverse ^ 0x60899b1;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int item = values[i];
            h += (h + item) * 585 + (mix + mix) * 369;
            int p = mix - ((h ^ h) + (acc ^ item));
            // seed + p & 3 is (seed + p) & 3; values 2 and 3 share the default update.
            switch (seed + p & 3) {
                case 0:
                    h = p * p;
                    break;
                case 1:
                    acc += ((acc | acc) ^ acc & 0x345) + (p + item) * 601;
                    break;
                default:
                    h += (h ^ p) - (h ^ acc);
                    break;
            }
            Integer.lowestOneBit(acc);
            for (int j = 0; j < 3; j++) {
                p += acc >>> (p & 0x1f);
            }
            mix = (p >>> (seed & 0x1f)) - p * acc;
            acc += h >> (item & 0x1f);
            // Packs two 32-bit halves. (long) x << 32 puts x in the high word, and acc &
            // 0xffffffffL gives acc's unsigned low word, since the mask stops sign extension: acc
            // = -1 becomes 4294967295, not -1. Shifts bind tighter than &, and & tighter than ^,
            // so the halves do not overlap.
            total -= (long) (Integer.rotateLeft(acc, 19) ^ h ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Produces one character from 32 to 95 per position for up to 64 positions; null gives "".
     */
    public String encodeText(String text) {
        int h = seed;
        int acc = 0x60896c0 ^ Integer.bitCount(h);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            acc = Integer.rotateLeft(h, acc & 0x1f) - h * h;
            int rounds = 2;
            do {
                // acc ^ acc is 0, so the xor runs only while acc is positive.
                if ((acc ^ acc) < acc) {
                    acc ^= seed + acc;
                }
            } while (--rounds > 0);
            int p = (h << (seed & 0x1f)) - (Integer.reverse(h) ^ h) ^ h * acc;
            // - binds tighter than ^, so the character is ((rotateLeft(p, 9) - acc) ^ h) & 0x3f,
            // plus 32.
            sb.append((char) (((Integer.rotateLeft(p + (p ^ p ^ (acc ^ acc)), 9) - acc ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, in forward order, into pieces whose concatenation is that
     * prefix. A piece ends after a character when bit 2 (value 4) of the mixed value is clear, and
     * null or empty text gives a zero-length array.
     */
    public String[] splitWords(String text) {
        int reverse = Integer.reverse(seed);
        int acc = 101226582;
        int mix = reverse ^ 0x6089856;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // c widens to int, so for 'A' (65) p is 65 * acc, wrapping.
            int p = acc * c;
            int q = p + ((mix + p) * 585 + (acc << (acc & 0x1f)));
            if (seed * acc < q) {
                mix ^= q ^ acc;
            }
            int rounds = 4;
            int t;
            // Four passes; t keeps the value from the last pass, which is why it is declared
            // outside the loop.
            do {
                int diff = acc - mix;
                t = acc - c + diff;
                acc -= diff;
            } while (--rounds > 0);
            acc ^= (t + acc) * 45;
            sb = sb.append(c);
            if (((Integer.rotateLeft(acc, 5) + mix ^ t) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Mixes one int with seed through a fixed sequence of steps: a two-pass loop, one switch and a
     * closing combination.
     */
    public int mixInt(int value) {
        int h = value ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 101227000;
        int mix = reverse ^ 0x60899f8;
        int p = h + (mix >> (seed & 0x1f));
        for (int i = 0; i < 2; i++) {
            if ((0x60899f8 ^ i) >= 101227000) {
                mix = p + 101227000;
            } else {
                mix = p >>> (i & 0x1f);
            }
        }
        int base = seed;
        // The low two bits of p ^ seed choose the update: 0 and 1 have their own, and 2 and 3
        // reset acc in the default.
        switch ((p ^ base) & 3) {
            case 0:
                p ^= 101227000 + p - p * mix;
                break;
            case 1:
                mix += 0x60899f8 ^ p;
                break;
            default:
                acc = 101227000 - (mix - 101227000);
                break;
        }
        int q = mix - ((p ^ base) + ((acc | acc) ^ acc & 0x19a));
        int t = q + q ^ acc + q;
        // Parsed as p ^ ((p - p) - (base + q)) ^ rotateLeft(acc, 22) ^ t.
        return p ^ p - p - (base + q) ^ Integer.rotateLeft(acc, 22) ^ t;
    }

    /**
     * One mixed int per element for the first 32. The element is read only in (h - item) & 3, so
     * it affects the output through which update the switch runs.
     */
    public int[] mixIntsWide(int[] values) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 101226228;
        int mix = reverseBytes ^ 0x60896f4;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = values[i];
            int p = mix ^ (h ^ h);
            switch (h - item & 3) {
                case 0:
                    p += (Integer.bitCount(acc) ^ p) + (acc - seed);
                    break;
                case 1:
                    p += Integer.rotateRight(h, acc & 0x1f);
                    break;
                default:
                    acc -= h + p + (h >>> (acc & 0x1f));
                    break;
            }
            // (p | acc) ^ p & 0x84 is (p | acc) ^ (p & 0x84), added to h + acc.
            h = h + acc + ((p | acc) ^ p & 0x84);
            mix = p ^ (Integer.lowestOneBit(p) ^ acc);
            out[i] = Integer.rotateLeft(acc, 15) + mix ^ h;
        }
        return out;
    }

    /**
     * Mixes one int with seed in a fixed sequence of steps.
     */
    public int mixValue(int value) {
        int h = seed ^ value;
        int acc = Integer.reverse(h) ^ 0x60899a7;
        int mix = h ^ (h + h ^ Integer.rotateLeft(acc, acc & 0x1f));
        int p = acc & 0x153 ^ (acc | value);
        for (int i = 0; i < 2; i++) {
            // 0x60899a7 | mix keeps the constant's bits. When the first pass takes the add branch,
            // mix is unchanged, so the second pass takes it too and p gets the addition twice.
            if (((0x60899a7 | mix) ^ 0x182) >= 27) {
                p += mix - 101226919 - (101226919 + value) * 923;
            } else {
                mix = Integer.bitCount(p) ^ 0x60899a7;
            }
        }
        int q = 101226919 - (Integer.rotateLeft(p, p & 0x1f) - Integer.rotateRight(p, mix & 0x1f));
        // q - value wraps, so for large values the test can differ from q > 2 * value.
        if (q - value > value) {
            p = mix ^ Integer.reverse(seed);
            mix -= p * p - (p + p);
        } else {
            q ^= (p + value) * 139 - value * mix;
        }
        int t = mix + (Integer.highestOneBit(seed) ^ q ^ Integer.rotateLeft(mix, seed & 0x1f));
        // + binds tighter than ^: the result is (rotateLeft(q, 9) + p) ^ t.
        return Integer.rotateLeft(q, 9) + p ^ t;
    }

    /**
     * Same counting scheme as countStrings, with the item's hash folded into h, acc and mix
     * differently before the 5-bit suffix.
     */
    public Map<String, Integer> countKeys(String[] items) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int acc = 101226625;
        int mix = reverse ^ 0x6089881;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int token = item == null ? 0 : item.hashCode();
            // Parsed as h ^= ((h | token) ^ (h & 0x34f)) ^ (h * token).
            h ^= (h | token) ^ h & 0x34f ^ h * token;
            int p = mix - (h + mix + Integer.rotateRight(acc, token & 0x1f));
            int q = p ^ p + acc;
            int t = acc >>> (acc & 0x1f) ^ token + q;
            int w = q - t * h;
            acc = (t + t) * 17;
            mix = w - ((w | acc) ^ w & 0x39c ^ h + w);
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 12) - mix ^ h) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, so each piece is reversed. A piece
     * closes when bits 0 and 2 (mask 5) of the mixed value are both clear.
     */
    public String[] splitTokens(String text) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 101226120;
        int mix = reverseBytes ^ 0x6089688;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Four passes adjust mix; the first branch needs bitCount(seed) ^ mix to equal acc
            // exactly.
            for (int j = 0; j < 4; j++) {
                if ((Integer.bitCount(seed) ^ mix) == acc) {
                    mix ^= Integer.reverseBytes(mix) ^ h;
                } else {
                    mix -= (acc ^ acc) + (mix ^ j);
                }
            }
            mix ^= acc << (seed & 0x1f);
            int shift = mix & 0x1f;
            int p = acc + ((h + acc) * 153 + (mix >>> shift));
            int q = p ^ Integer.rotateRight(p, shift);
            // Without overflow this holds exactly when h is 0 or negative. Wraparound can change
            // that: q = Integer.MIN_VALUE with h = 1 gives Integer.MAX_VALUE, which passes.
            if (q - h >= q) {
                int t = q ^ (Integer.bitCount(mix) ^ h);
                acc = ((seed | mix) ^ mix & 0x308) - (h << (t & 0x1f));
            } else {
                acc = q + Integer.rotateRight(mix, q & 0x1f);
            }
            int t = h ^ Integer.rotateRight(mix, seed & 0x1f);
            h = t & 0x22c ^ (seed | t);
            sb = sb.append(c);
            // Parsed as (rotateLeft(acc, 3) ^ h ^ mix) & 5, tested against zero.
            if (((Integer.rotateLeft(acc, 3) ^ h ^ mix) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Mixes the first 32 values, then orders the mixed results with a selection sort, ascending or
     * descending.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int acc = 101226432;
        int mix = reverse ^ 0x60897c0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = values[i];
            int p = acc - ((acc + item) * 575 - ((mix | acc) ^ mix & 0x8d));
            h = ((p | p) ^ p & 0x103) - (mix - h);
            acc = p ^ mix * p + (Integer.lowestOneBit(h) ^ mix);
            mix += seed * h + (h >> (mix & 0x1f));
            // (acc * acc) & 3 picks the update.
            switch (acc * acc & 3) {
                case 0:
                    h = (h ^ h) + (acc - mix);
                    break;
                case 1:
                    mix += mix * mix ^ h >> (acc & 0x1f);
                    break;
                default:
                    h = Integer.rotateLeft(h, h & 0x1f) ^ (item ^ acc) ^ h;
                    break;
            }
            out[i] = Integer.rotateLeft(acc, 30) ^ h ^ mix;
        }
        // selection sort of the mixed values
        for (int i = 0; i < n; i++) {
            // Finds the extreme of out[i..n-1]; the strict comparison keeps the first of equal
            // values as best. The swap also runs when best == i, leaving out unchanged, and since
            // the values are plain ints the order among equal ones cannot be told apart.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Like indexOfHash: target seeds h, and the last index whose mixed value equals target is
     * returned, else -1.
     */
    public int findHashIndex(int[] values, int target) {
        int h = seed ^ target;
        int bitCount = Integer.bitCount(h);
        int acc = 101226823;
        int mix = bitCount ^ 0x6089947;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int item = values[i];
            int p = h ^ mix << (h & 0x1f);
            acc -= (mix + mix) * 829;
            // Compares a rotation of mix with mix as signed ints: mix = 1 rotated right by 1
            // becomes Integer.MIN_VALUE, which is smaller, so the first branch runs.
            if (Integer.rotateRight(mix, mix & 0x1f) < mix) {
                mix ^= (p + mix) * 413;
                h = p ^ Integer.rotateLeft(acc, p & 0x1f);
            } else {
                h = Integer.lowestOneBit(acc) ^ mix;
            }
            mix ^= Integer.rotateLeft(mix, item & 0x1f);
            // Parsed as (rotateLeft(acc, 29) + mix) ^ h.
            if ((Integer.rotateLeft(acc, 29) + mix ^ h) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes the first 32 values and sorts the results with the same selection sort and ordering
     * rules as selectionSortInts.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 101227010;
        int mix = reverseBytes ^ 0x6089a02;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = values[i];
            int rounds = 3;
            // Post-decrement runs this three times.
            while (rounds-- > 0) {
                if ((Integer.bitCount(mix) ^ acc) <= h) {
                    acc ^= (mix ^ mix) + (acc - acc);
                } else {
                    h = acc + acc;
                }
            }
            // acc >> (seed & 0x1f) is arithmetic, and the item's low five bits set the rotation of
            // mix.
            acc += (acc >> (seed & 0x1f)) + Integer.rotateRight(mix, item & 0x1f);
            h ^= h * h ^ (mix ^ item);
            Integer.reverse(item);
            for (int j = 0; j < 2; j++) {
                mix -= Integer.rotateRight(acc, mix & 0x1f) ^ h >>> (h & 0x1f);
            }
            int shift = mix & 0x1f;
            int rotated = Integer.rotateLeft(h, shift);
            mix += Integer.rotateRight(acc, shift) ^ rotated;
            // Parsed as (rotateLeft(acc, 25) + mix) ^ h.
            out[i] = Integer.rotateLeft(acc, 25) + mix ^ h;
        }
        // selection sort of the mixed values
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Groups the first 32 values, in forward order, into buckets keyed 0 to 7. Each bucket stores
     * item ^ mix, and unlike bucketInts the keys come back in first-use order from the
     * LinkedHashMap.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 101227024;
        int mix = bitCount ^ 0x6089a10;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int item = values[i];
            int rounds = 3;
            // Runs for rounds 3, 2, 1 with next = 2, 1, 0, and breaks when rounds reaches 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // mix ^ mix cancels, so mix becomes bitCount(h): h = 7 gives 3.
                mix ^= Integer.bitCount(h) ^ mix;
                int t = mix | next;
                acc += (mix & 0x103 ^ t) - (t ^ mix & 0x3a3);
                rounds = next;
            }
            int base = seed;
            int p = mix - ((acc + base) * 45 + (acc - item));
            int q = (p ^ h - base - (p ^ base)) + (h + item) * 17;
            mix = q + (q ^ acc);
            if (((acc | mix) ^ acc & 0x39) > acc) {
                h = Integer.rotateLeft(acc, base & 0x1f) - (mix - seed);
                acc = (acc + mix) * 675;
            } else {
                h += acc * h;
            }
            // % 8 of the non-negative masked value keeps its low three bits: 29 gives 5.
            int bucketKey = ((Integer.rotateLeft(acc, 3) - mix ^ h) & 0x7fffffff) % 8;
            List<Integer> bucket = out.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(bucketKey, bucket);
            }
            bucket.add(item ^ mix);
        }
        return out;
    }

    /**
     * One mixed int per element for the first 32, with h and acc carried from element to element.
     */
    public int[] foldInts(int[] values) {
        int h = seed;
        int acc = 0x60896aa ^ Integer.reverse(h);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = values[i];
            int p = acc + acc ^ acc - seed;
            // reverseBytes swaps byte order: 0x01020304 becomes 0x04030201.
            h += Integer.reverseBytes(item) ^ acc;
            int q = p + h - (p ^ h) ^ p;
            Integer.lowestOneBit(q);
            Integer.reverseBytes(h);
            for (int j = 0; j < 3; j++) {
                // Three passes of acc -= (h * acc) ^ (seed * acc), wrapping.
                acc -= h * acc ^ seed * acc;
            }
            // Parsed as (rotateLeft(q, 8) + acc) ^ h, read after this element's update.
            out[i] = Integer.rotateLeft(q, 8) + acc ^ h;
        }
        return out;
    }

    /**
     * Maps the first 64 characters, read last to first, to printable characters from 32 to 95, so
     * the output's first character comes from the input's last read character.
     */
    public String encodeReversed(String text) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int acc = 101226826;
        int mix = reverse ^ 0x608994a;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh four-slot array per character holds the terms added to acc below.
            int[] parts = new int[4];
            char c = s.charAt(n - 1 - i);
            int p = acc - (mix - acc ^ Integer.rotateRight(mix, h & 0x1f));
            mix -= p - mix ^ mix + p;
            acc = p - (Integer.highestOneBit(p) ^ h);
            parts[0] = Integer.lowestOneBit(h) ^ mix;
            parts[1] = (c | mix) ^ mix & 0x28b;
            parts[2] = (mix | mix) ^ mix & 0x1c4;
            parts[3] = (acc + acc) * 533;
            // Each term adds h + part + (part + h), which is 2 * (h + part), to acc.
            for (int j = 0; j < 4; j++) {
                int part = parts[j];
                acc += h + part + (part + h);
            }
            // Parsed as ((rotateLeft(acc, 24) - mix) ^ h) & 0x3f, plus 32.
            sb.append((char) (((Integer.rotateLeft(acc, 24) - mix ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same contract as indexOfHash: the last index whose mixed value equals target, else -1.
     */
    public int searchHashIndex(int[] values, int target) {
        int h = seed ^ target;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 101226103;
        int mix = reverseBytes ^ 0x6089677;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int item = values[i];
            int p = h - (mix << (h & 0x1f) ^ ((acc | acc) ^ acc & 0x338));
            int q = (mix + acc) * 607;
            int rounds = 3;
            int diff;
            int shift;
            do {
                diff = acc ^ item;
                shift = acc & 0x1f;
                // highestOneBit(rounds) is 2 for rounds 3 and 2, and 1 for rounds 1.
                p = (p ^ ((acc + q) * 255 ^ diff)) - ((q >>> shift) - (Integer.highestOneBit(rounds) ^ q));
            } while (--rounds > 0);
            // diff and shift keep their values from the last pass (rounds = 1) for use after the
            // loop.
            mix = Integer.rotateLeft(q, shift);
            h = p ^ (seed + mix) * 913;
            acc += diff;
            if ((Integer.rotateLeft(acc, 27) ^ h ^ mix) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Returns the low 8 bits of a mixed int for each of the first 32 bytes, keyed by key ^ seed;
     * the (byte) cast truncates, so 0x1ff becomes -1.
     */
    public byte[] scrambleBytes(byte[] values, int key) {
        int h = key ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 101226155;
        int mix = reverse ^ 0x60896ab;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = values[i];
            int p = h + (acc + mix - (mix ^ mix));
            int rounds = 3;
            int base;
            do {
                // value is the signed byte, -128 to 127, widened to int.
                mix -= mix * value ^ acc + mix;
                base = seed;
                p = p + base ^ (acc ^ mix);
            } while (--rounds > 0);
            int q = acc - (p - base);
            // 3 & rotateRight(q, ...) gives 0 to 3; 3 takes the default.
            switch (3 & Integer.rotateRight(q, base & 0x1f)) {
                case 0:
                    q += p - p - (p + mix) * 895;
                    break;
                case 1:
                    p += Integer.rotateRight(p, value & 0x1f);
                    break;
                case 2:
                    // Shifting mix left by 0 to 31 can drop its high bits.
                    mix <<= p & 0x1f;
                    break;
                default:
                    p ^= (mix | mix) ^ mix & 0x1a ^ Integer.rotateLeft(p, seed & 0x1f);
                    break;
            }
            int shift = value & 0x1f;
            h = p - ((q >>> shift) + (mix << shift));
            int current = seed;
            acc = q ^ (h + current) * 641 - (Integer.reverse(current) ^ h);
            mix -= seed;
            out[i] = (byte) (Integer.rotateLeft(acc, 13) - mix ^ h);
        }
        return out;
    }

    /**
     * Folds two ints with seed through fixed steps, with no loop over data.
     */
    public int blend(int first, int second) {
        int h = first ^ second ^ seed;
        int acc = Integer.reverse(h) ^ 0x60899bf;
        int mix = (0x60899bf ^ Integer.highestOneBit(seed)) - ((seed | acc) ^ acc & 0x2c1);
        int p = acc + (acc + h);
        int q = Integer.rotateLeft(h, mix & 0x1f) + (p - h);
        int rounds = 1;
        // With rounds starting at 1 the body runs once with next = 0, so t * next is 0 and mix
        // becomes t ^ -(t >>> (p & 0x1f)).
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int t = mix + p * p;
            mix = t ^ t * next - (t >>> (p & 0x1f));
            rounds = next;
        }
        // q >> (q & 0x1f) is arithmetic; parsed as p ^ ((q >> s) - (reverse(mix) ^ q)).
        int t = p ^ (q >> (q & 0x1f)) - (Integer.reverse(mix) ^ q);
        return Integer.rotateLeft(mix, 1) ^ q ^ t;
    }

    /**
     * Produces count longs, clamped to 0 through 64: -5 gives an empty list and 100 gives 64
     * entries.
     */
    public List<Long> generateSeries(int count) {
        int h = seed ^ count;
        int acc = Integer.bitCount(h) ^ 0x6089a06;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            h -= (acc + h) * 981;
            acc ^= h;
            int rounds = 4;
            do {
                // Four passes, rounds 4 down to 1, each using a different rotation amount of the
                // same constant.
                acc = acc + (h - acc) - (1581672 - Integer.rotateLeft(101227014, rounds & 0x1f));
            } while (--rounds > 0);
            // The high word holds the mixed int. Because & binds tighter than ^ and the low term
            // reads no state, the low word is the same constant in each entry.
            out.add((long) (Integer.rotateLeft(101227014, 30) - acc ^ h) << 32 ^ 101227014 & 0xffffffffL);
        }
        return out;
    }

    /**
     * One byte per input byte for the first 32, keyed by key ^ seed; out[i] keeps the low 8 bits
     * of the mixed int.
     */
    public byte[] mixBytes(byte[] values, int key) {
        int h = key ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 101226551;
        int mix = reverseBytes ^ 0x6089837;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = values[i];
            int base = seed;
            int p = h ^ h * base;
            // Compares a wrapped product: value 0 with acc 0 gives 0 == 0 and takes the first
            // branch.
            if ((acc + value) * 617 == value) {
                mix -= acc * acc ^ Integer.rotateRight(acc, p & 0x1f);
                acc += ((seed | p) ^ p & 0x2c0) - (p ^ acc);
            } else {
                acc = mix ^ mix ^ base * p;
            }
            mix ^= acc * p + (seed + mix);
            h = (p << (mix & 0x1f)) + (mix + acc);
            out[i] = (byte) (Integer.rotateLeft(acc, 11) + mix ^ h);
        }
        return out;
    }

    /**
     * Returns one mixed int per element for the first 32; the outputs are new values, not a
     * reordering of the input.
     */
    public int[] shuffleInts(int[] values) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 101226488;
        int mix = reverseBytes ^ 0x60897f8;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = values[i];
            mix -= (acc + item) * 673 - ((acc | item) ^ acc & 0x1b7);
            int p = h ^ h - mix - acc * acc;
            int q = Integer.bitCount(p) ^ p ^ p + item;
            acc = q - (mix << (q & 0x1f));
            int shift = mix & 0x1f;
            // (mix >>> shift) & 3 is 0 to 3, so one of the four numbered cases runs.
            switch (mix >>> shift & 3) {
                case 0:
                    mix += p ^ mix ^ acc + acc;
                    break;
                case 1:
                    acc ^= Integer.rotateLeft(mix, seed & 0x1f) ^ Integer.rotateLeft(p, shift);
                    break;
                case 2:
                    p ^= (p + mix) * 581;
                    break;
                case 3:
                    p = p - item + seed * mix;
                    break;
                default:
                    acc -= (acc + acc) * 235 ^ (Integer.reverse(seed) ^ mix);
                    break;
            }
            // When p's low five bits are 0, the rotation is by 0 and h becomes 0.
            h = p - Integer.rotateLeft(p, p & 0x1f);
            out[i] = Integer.rotateLeft(acc, 19) + mix ^ h;
        }
        return out;
    }

    /**
     * Passes value through a new IntPremixer's premix first, then mixes that result with seed; the
     * return depends on value only through pre.
     */
    public int transformInt(int value) {
        int pre = new IntPremixer().premix(value);
        int h = seed ^ pre;
        int acc = 0x6089857 ^ Integer.reverse(h);
        int mix = Integer.rotateLeft(h, 23) ^ h + h;
        int p;
        // Signed comparison: a negative acc ^ mix takes the else branch.
        if ((acc ^ mix) >= 10) {
            mix ^= Integer.rotateRight(h, seed & 0x1f) + (Integer.reverseBytes(seed) ^ mix);
            p = h - (acc + h ^ (acc ^ pre));
        } else {
            p = h + (acc ^ acc);
        }
        int q = ((p | acc) ^ acc & 0x1fd) - acc * pre;
        int t = q + (q >>> (q & 0x1f));
        int w = (acc ^ acc + pre) + pre;
        // Parsed as (rotateLeft(mix, 30) + w) ^ t.
        return Integer.rotateLeft(mix, 30) + w ^ t;
    }

    /**
     * Same counting scheme as countStrings, with acc and mix started from fixed values and
     * reverseBytes(seed).
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 101226947;
        int mix = reverseBytes ^ 0x60899c3;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int token = item == null ? 0 : item.hashCode();
            int p = (mix | token) ^ mix & 0x27;
            int q = acc - (mix - mix + (Integer.lowestOneBit(mix) ^ acc));
            acc = q + (Integer.rotateLeft(q, token & 0x1f) - (Integer.reverse(token) ^ p));
            int rounds = 4;
            do {
                // The first branch leaves mix and p unchanged, so once it runs it runs for the
                // remaining passes. acc -= p * acc sets acc to acc * (1 - p), wrapping.
                if ((mix + p) * 227 != mix) {
                    acc -= p * acc;
                } else {
                    mix -= Integer.rotateRight(p, seed & 0x1f) ^ seed * p;
                }
            } while (--rounds > 0);
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 17) ^ p ^ mix) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Returns 7 weighted counts for up to 64 characters read last to first. Each character adds 1
     * to 4 to one slot, so the slots sum to between n and 4n, and null text gives seven zeros.
     */
    public int[] histogram(String text) {
        int h = seed;
        Integer.reverseBytes(h);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[7];
        int acc = 101226777;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int p = seed + acc - (Integer.bitCount(c) ^ acc);
            int q = p - (Integer.rotateRight(h, c & 0x1f) + Integer.rotateLeft(p, h & 0x1f));
            acc += acc - acc + (h >>> (seed & 0x1f));
            int rounds = 4;
            // Four passes by post-decrement.
            while (rounds-- > 0) {
                if ((q ^ acc) <= acc) {
                    q += q;
                } else {
                    h += (h >> (seed & 0x1f)) + (q ^ q);
                }
            }
            int[] parts = new int[2];
            int base = seed;
            int t = h + base;
            parts[0] = acc + t;
            parts[1] = base + h;
            for (int j = 0; j < 2; j++) {
                h ^= parts[j] * t;
            }
            // The slot is the non-negative mixed value % 7, from 0 to 6, and the weight is (t & 3)
            // + 1: t = 6 adds 3.
            counts[((Integer.rotateLeft(acc, 5) ^ h ^ t) & 0x7fffffff) % 7] += (t & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes one int with seed in fixed steps.
     */
    public int mixSingle(int value) {
        int h = seed ^ value;
        int acc = Integer.reverse(h) ^ 0x608995a;
        int base = seed;
        // The right operand of the outer ^ is (h - acc) - (h - base), which equals seed - acc.
        int mix = 101226842 - ((0x608995a | acc) ^ 0x52 ^ acc - h) ^ h - acc - (h - base);
        int p = acc ^ ((h | base) ^ h & 0x2c5) + (Integer.reverse(value) ^ acc);
        int q = (Integer.lowestOneBit(h) ^ h) - h * p;
        int rounds = 2;
        while (rounds-- > 0) {
            // (mix + mix) * 849 wraps, so the test can fail even for a positive mix.
            if ((mix + mix) * 849 >= mix) {
                mix -= (q | q) ^ q & 0x190 ^ p >> (mix & 0x1f);
            } else {
                p ^= mix - mix;
            }
        }
        // Parsed as q ^ (rotateLeft(mix, 22) - p).
        return q ^ Integer.rotateLeft(mix, 22) - p;
    }

    /**
     * Hashes up to the first 64 characters, read last to first, into one int starting from key ^
     * seed. Null or empty text returns the final expression evaluated on the initial state.
     */
    public int hashReversed(String text, int key) {
        int h = key ^ seed;
        int bitCount = Integer.bitCount(h);
        int acc = 101226175;
        int mix = bitCount ^ 0x60896bf;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // (acc >>> (mix & 0x1f)) & 3 chooses the update; case 2 leaves acc as is.
            switch (acc >>> (mix & 0x1f) & 3) {
                case 0:
                    acc = Integer.rotateRight(mix, acc & 0x1f) - (acc ^ mix);
                    break;
                case 1:
                    acc -= (h | acc) ^ acc & 0x200;
                    break;
                case 2:
                    break;
                default:
                    acc += h & 0x78 ^ (seed | h);
                    break;
            }
            int p = mix - acc;
            // p ^ p is 0, so t equals acc, and the next line sets acc to acc - 1494 * acc, that is
            // -1493 * acc, wrapping.
            int q = p ^ p;
            int t = (acc ^ q) - q * mix;
            acc -= (acc ^ t) + (acc + t) * 747;
            mix ^= acc;
            // The character enters here as c + t, subtracted before the final ^ t.
            h = ((seed | mix) ^ mix & 0x20) - (c + t) ^ t;
        }
        return Integer.rotateLeft(acc, 13) - mix ^ h;
    }

    /**
     * Same value * k / d scaling as scaleDoubles; here the low 32 bits of the element's pattern
     * enter p.
     */
    public double[] weightDoubles(double[] values) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 101226741;
        int mix = bitCount ^ 0x60898f5;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // p = ((mix >> (acc & 0x1f)) ^ ((bits | h) ^ (h & 0x63))) + mix.
            int p = (mix >> (acc & 0x1f) ^ (((int) Double.doubleToLongBits(values[i]) | h) ^ h & 0x63)) + mix;
            int q = Integer.bitCount(mix) ^ h;
            int t = h + p;
            mix = (mix + (q + t * 471) + h) * 19 + t * 787;
            acc = Integer.rotateRight(p, h & 0x1f);
            out[i] = values[i] * (((Integer.rotateLeft(acc, 26) + mix ^ h) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Same counting scheme as countStrings; the branch below decides whether h advances for this
     * item.
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 101226369;
        int mix = reverseBytes ^ 0x6089781;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int token = item == null ? 0 : item.hashCode();
            int p = mix - (h * h ^ ((h | token) ^ h & 0x12));
            int q = acc ^ ((acc | h) ^ acc & 0x1d) + acc * h;
            int base = seed;
            int t = p - (((p | base) ^ p & 0x319) + (p + q));
            mix = t + (((t | token) ^ t & 0x276) - (h >> (q & 0x1f)));
            int shift = token & 0x1f;
            // q << shift can turn a positive q negative: q = 1 with shift 31 gives
            // Integer.MIN_VALUE, which is at most any h.
            if (q << shift <= h) {
                acc = q >>> shift ^ ((base | h) ^ h & 0x3c7);
                h += token ^ h ^ (acc ^ mix);
            } else {
                acc = q - (mix ^ base);
            }
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 26) ^ h ^ mix) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into reversed pieces; a piece ends when
     * bit 2 of the mixed value is clear.
     */
    public String[] splitReversed(String text) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 101226295;
        int mix = bitCount ^ 0x6089737;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int base = seed;
            // (acc * seed) & 3 picks the update; with an even seed the product is even, so only
            // cases 0 and 2 can run.
            switch (acc * base & 3) {
                case 0:
                    h -= Integer.rotateRight(mix, c & 0x1f) - ((seed | acc) ^ acc & 0x1b3);
                    break;
                case 1:
                    mix ^= h + acc - (mix + acc);
                    break;
                case 2:
                    acc -= mix * c + Integer.rotateLeft(mix, h & 0x1f);
                    break;
                case 3:
                    h += (mix ^ h) + (h + h) * 117;
                    break;
                default:
                    acc += base * h;
                    break;
            }
            acc ^= mix >> (h & 0x1f);
            int p = acc * c;
            int q = p + (p - acc - (p - p));
            h ^= h ^ h;
            mix = q ^ ((seed + q) * 373 ^ (Integer.lowestOneBit(c) ^ acc));
            sb = sb.append(c);
            // Parsed as ((rotateLeft(acc, 22) + mix) ^ h) & 4, tested against zero.
            if (((Integer.rotateLeft(acc, 22) + mix ^ h) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Masks up to 32 bytes with key ^ seed. h is fixed across the loop, so each output byte
     * depends only on that byte, key and seed, and equal input bytes give equal output bytes.
     */
    public byte[] maskBytes(byte[] values, int key) {
        int h = key ^ seed;
        Integer.bitCount(h);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = values[i];
            int passes = 3;
            int rounds = 3;
            while (rounds-- > 0) {
                Integer.rotateRight(101226073, 25);
            }
            while (--passes > 0) {}
            // value is the signed byte widened to int, so an array byte of 0xff enters as -1.
            int p = value * h + ((seed | 0x6089659) ^ 0x201);
            // Parsed as h ^ (rotateLeft(constant, 10) - p), then truncated to the low 8 bits.
            out[i] = (byte) (h ^ Integer.rotateLeft(101226073, 10) - p);
        }
        return out;
    }

    /**
     * One mixed int per element for the first 32. shift is read from h before h is replaced, so p
     * and the new h are rotated by the same amount.
     */
    public int[] rotateInts(int[] values) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int acc = 101226116;
        int mix = reverse ^ 0x6089684;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = values[i];
            int p = acc - (mix * mix ^ seed + mix);
            int shift = h & 0x1f;
            acc = p - (Integer.rotateRight(p, shift) + h * h);
            for (int j = 0; j < 4; j++) {
                // Four passes, each adding item - mix plus a term from mix and h, so the element
                // enters acc four times.
                acc = acc - (mix - item) + ((mix >>> (seed & 0x1f)) + Integer.rotateLeft(h, mix & 0x1f));
            }
            mix += mix - item ^ acc * acc;
            h = Integer.rotateRight(mix, shift);
            out[i] = Integer.rotateLeft(acc, 15) + mix ^ h;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, read last to first, into one int starting from key ^ seed.
     */
    public int digestReversed(String text, int key) {
        int h = key ^ seed;
        int bitCount = Integer.bitCount(h);
        int acc = 101226319;
        int mix = bitCount ^ 0x608974f;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rounds = 2;
            // Runs twice, with next = 1 and then 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int left;
                int right;
                // acc + mix == mix holds only when acc is 0, since adding any nonzero acc changes
                // mix even with wraparound.
                if (acc + mix == mix) {
                    left = mix - h;
                    right = acc ^ h;
                } else {
                    left = Integer.rotateLeft(mix, seed & 0x1f);
                    right = Integer.reverse(next) ^ h;
                }
                h ^= left - right;
                rounds = next;
            }
            int p = mix + ((acc ^ c) + mix * acc);
            int q = p + Integer.rotateRight(p, p & 0x1f);
            int t = h - ((Integer.lowestOneBit(q) ^ q) + Integer.rotateLeft(h, h & 0x1f));
            // q * q wraps: q = 65536 gives 0, which is not greater than q, so it takes the else
            // branch.
            if (q * q > q) {
                acc = q * t;
                mix = q - (Integer.rotateLeft(t, c & 0x1f) ^ t + t);
            } else {
                mix = Integer.highestOneBit(q) ^ t;
            }
            h = t + acc * acc;
        }
        return Integer.rotateLeft(acc, 22) - mix ^ h;
    }

    /**
     * Same counting scheme as countStrings; the item's hash only chooses between two updates, and
     * the trimmed item itself forms the key.
     */
    public Map<String, Integer> countHashed(String[] items) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 101226748;
        int mix = bitCount ^ 0x60898fc;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            // (hash + h) * 49 wraps; a null item uses 0 as its hash.
            if (((item == null ? 0 : item.hashCode()) + h) * 49 < 28) {
                mix = (mix - (acc - mix + (acc ^ mix)) | acc) ^ acc & 0x18 ^ acc >>> (acc & 0x1f);
            } else {
                acc ^= (acc + acc) * 559;
            }
            int p = h + ((h >> (seed & 0x1f)) - (mix ^ mix));
            // Rotates p by its own low five bits: p = 33 rotates left by 1.
            h = Integer.rotateLeft(p, p & 0x1f);
            mix = h << (mix & 0x1f);
            int q = acc ^ (Integer.reverseBytes(seed) ^ acc) + mix * mix;
            acc = q - (mix ^ q);
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) + mix ^ h) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Mixes one int with seed in fixed steps.
     */
    public int scatter(int value) {
        int h = seed ^ value;
        int acc = Integer.reverseBytes(h) ^ 0x60898f0;
        int rounds = 2;
        // Two passes; each changes acc by value - h minus twice the constant, wrapping.
        do {
            acc = acc - (101226736 - value) - (101226736 + h);
        } while (--rounds > 0);
        for (int i = 0; i < 4; i++) {
            h += Integer.rotateRight(acc, value & 0x1f);
            acc ^= Integer.rotateRight(h, seed & 0x1f);
        }
        int p = h + ((acc | acc) ^ acc & 0x338);
        int base = seed;
        // q depends only on seed, not on value.
        int q = 101226736 - (0x60898f0 ^ base);
        // Parsed as (p - ((p + p) * 413 - (p << s)) + base) ^ (rotateLeft(q, 30) - ((acc | q) ^
        // (acc & 0x3de) ^ acc)).
        return p - ((p + p) * 413 - (p << (base & 0x1f))) + base
                ^ Integer.rotateLeft(q, 30) - ((acc | q) ^ acc & 0x3de ^ acc);
    }

    /**
     * Hashes up to 16 rows and 16 columns per row into one long. Null rows are skipped, rows may
     * differ in length, and each row is read from its last used column back to its first.
     */
    public long digestMatrix(int[][] rows) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int acc = 101226388;
        int mix = reverse ^ 0x6089794;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // With 20 columns, cols is 16 and j = 0 reads index 15, so columns 16 to 19
                    // are not read.
                    int item = rows[i][cols - 1 - j];
                    h += ((seed | mix) ^ mix & 0x202) + (Integer.lowestOneBit(item) ^ mix);
                    int p = acc + (mix + item);
                    acc = p - (seed + p);
                    for (int k = 0; k < 3; k++) {
                        mix += (Integer.lowestOneBit(mix) ^ h) - (h + acc) * 453;
                        h = ((h | mix) ^ mix & 0x356) + ((seed | acc) ^ acc & 0x88);
                    }
                    // (h * item) & 3 is 0 to 3 and picks one of the four numbered cases.
                    switch (h * item & 3) {
                        case 0:
                            mix ^= Integer.reverseBytes(seed) ^ mix;
                            break;
                        case 1:
                            acc += mix + acc - h * h;
                            break;
                        case 2:
                            h -= item + h;
                            break;
                        case 3:
                            mix += item + acc;
                            break;
                        default:
                            mix ^= acc ^ h ^ mix >> (h & 0x1f);
                            break;
                    }
                }
            }
        }
        // Packs rotateLeft(acc, 31) ^ h ^ mix into the high word and acc's unsigned bits into the
        // low word.
        return (long) (Integer.rotateLeft(acc, 31) ^ h ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same contract as indexOfHash: the last index whose mixed value equals target, else -1.
     */
    public int locateHashIndex(int[] values, int target) {
        int h = seed ^ target;
        int bitCount = Integer.bitCount(h);
        int acc = 101226381;
        int mix = bitCount ^ 0x608978d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int item = values[i];
            int p = mix ^ acc - item - (Integer.highestOneBit(h) ^ mix);
            int q = acc ^ ((p | h) ^ p & 0x145);
            int t = q - (q * p ^ (h + q) * 169);
            mix = p - (t << (p & 0x1f));
            // Only an exact equality takes the first branch.
            if (Integer.rotateLeft(h, t & 0x1f) == mix) {
                int w = ((t | item) ^ t & 0xd8) - h * item;
                // w ^ (t ^ w) reduces to t, so mix becomes t.
                mix = w ^ (t ^ w);
            } else {
                t = t - item + (seed + h);
            }
            acc = t + (Integer.reverseBytes(item) ^ mix);
            if ((Integer.rotateLeft(acc, 19) ^ h ^ mix) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * out[i] is the running xor of packed longs for elements 0 to i, so out[i - 1] ^ out[i]
     * recovers the i-th packed value.
     */
    public long[] chainLongs(int[] values) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 101226151;
        int mix = bitCount ^ 0x60896a7;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int item = values[i];
            // mix - acc == mix holds only when acc is 0.
            if (mix - acc == mix) {
                acc -= (acc << (acc & 0x1f)) + (h - item);
                h += h ^ h;
            } else {
                acc += h << (h & 0x1f);
            }
            int p = mix ^ (Integer.lowestOneBit(mix) ^ acc) + (acc - item);
            mix = p + (p ^ acc);
            h ^= (mix ^ acc) + (seed ^ h);
            Integer.rotateRight(acc, h & 0x1f);
            Integer.reverseBytes(h);
            for (int j = 0; j < 3; j++) {
                acc += (acc + mix) * 737 + (h >> (seed & 0x1f));
            }
            // High word from rotateLeft(acc, 18) ^ h ^ mix, low word from acc's unsigned bits.
            total ^= (long) (Integer.rotateLeft(acc, 18) ^ h ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Writes one byte per input position for up to 32 positions, keyed by key ^ seed.
     */
    public byte[] shiftBytes(byte[] values, int key) {
        int h = key ^ seed;
        int acc = Integer.reverse(h) ^ 0x6089630;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = values[i];
            // Subtraction binds tighter than >>, so the whole difference acc - (h + ...) is
            // shifted right arithmetically by 16: -65536 becomes -1.
            int p = acc - (h + (Integer.rotateRight(h, acc & 0x1f) ^ (Integer.reverseBytes(seed) ^ 0x6089630)) >> 16);
            int q = p - p;
            h = q + (Integer.reverse(p) ^ q ^ q * q);
            acc = p ^ (h << (h & 0x1f) ^ p >> 16);
            // + binds tighter than ^, and the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(101226032, 29) + acc ^ h);
        }
        return out;
    }

    /**
     * Copies source into a new LinkedHashMap in source's iteration order. Each key is prefix + key
     * + the hex of a mixed int, and each value is String.valueOf(value). A null source gives an
     * empty map, and there is no 32-entry limit here.
     */
    public Map<String, String> prefixMap(Map<String, String> source, String prefix) {
        int h = seed;
        int acc = Integer.reverseBytes(h) ^ 0x60896ee;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String head = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into the text "null"; the value is converted the
            // same way.
            String k = String.valueOf(e.getKey());
            int p = acc + ((seed ^ h) + (h ^ h));
            h ^= h - h;
            acc = p + (p ^ 0x60896ee);
            int rounds = 4;
            do {
                // Four passes, rounds 4 down to 1, each folding rounds into h.
                h = h - ((acc ^ h) + (101226222 + acc) * 277) ^ (101226222 + rounds) * 97;
            } while (--rounds > 0);
            // toHexString prints the full int as unsigned hex, one to eight digits: -1 gives
            // ffffffff. If two entries produce the same key, the later put replaces the earlier
            // value.
            out.put(head + k + Integer.toHexString(Integer.rotateLeft(101226222, 19) + acc ^ h),
                    String.valueOf(e.getValue()));
        }
        return out;
    }
}
