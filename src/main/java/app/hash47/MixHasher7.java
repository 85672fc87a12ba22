/*
 * Turns strings, byte arrays, int and long arrays, int matrices and string maps into repeatable
 * scrambled results: mixed ints, packed longs, byte arrays, bucket counts, hash-suffixed map keys,
 * sorted hash arrays and text split at hash-chosen points. Every method starts its local
 * accumulators from seed, often xored with a caller key, and from fixed constants. It then walks a
 * bounded prefix of the input (32 elements, 64 characters or 16 by 16 cells), threads each step's
 * accumulators into the next, and ends with a rotate, add and xor combination. No method writes a
 * field, so seed is the only state shared between calls. Calls may come in any order, and the same
 * seed and arguments always give the same result. Null arrays, strings and maps are handled as
 * empty.
 */
package app.hash47;

import app.hash104.BitMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing, hashing and splitting routines.
 */
public final class MixHasher7 {
    /**
     * Final and assigned only in the constructor, so it keeps one value for the life of the
     * instance.
     */
    public final long salt;
    /**
     * Public and mutable: every method reads it when called and mixes it into its starting state,
     * so reassigning it changes all later results; no method here writes it after construction.
     */
    public int seed;

    /**
     * Sets a fixed seed and salt, so two freshly built instances give identical results for
     * identical arguments until seed is reassigned.
     */
    public MixHasher7() {
        this.seed = 409769;
        this.salt = 413880883L;
    }

    /**
     * Counts how many of the first 32 strings fall under each derived key: the trimmed string, or
     * "" for null, followed by a hex suffix. The LinkedHashMap keeps keys in first-seen order.
     * Because mix carries over from earlier elements, the same string at two positions can land
     * under two different keys.
     */
    public Map<String, Integer> countStringHashes(String[] values) {
        int acc = Integer.reverse(seed) ^ 0x18ab54b7;
        int mix = 413881527;
        // A 40-element array contributes only its first 32 entries, and a null array gives a limit
        // of 0 and an empty map.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < limit; i++) {
            String current = values[i];
            int code = current == null ? 0 : current.hashCode();
            int iterations = 1;
            // The body runs exactly once: the test sees 1, then the body runs with iterations
            // already decremented to 0, so the comparison is acc against mix.
            while (iterations-- > 0) {
                if ((acc ^ iterations) != mix) {
                    // Java precedence makes this ((mix | acc) ^ (acc & 0x305)) + 2 * acc, because
                    // & binds tighter than ^.
                    mix = ((mix | acc) ^ acc & 0x305) + (acc + acc);
                } else {
                    mix -= (acc ^ seed) - mix * seed;
                }
            }

            // acc is rebuilt from seed and this element's hashCode alone, while mix on the next
            // line still carries history from earlier elements.
            acc = (seed | code) ^ seed & 0x3a2 ^ (seed + seed) * 823;
            int folded = Integer.reverse(acc) ^ acc;
            mix = mix - (Integer.reverseBytes(code) ^ seed ^ folded) ^ (Integer.bitCount(acc) ^ acc);

            // The & 0x1F keeps the suffix value in 0..31, so toHexString yields "0" through "1f";
            // for example " ab " with suffix value 26 becomes the key "ab1a".
            String key = (current == null ? "" : current.trim()) +
                Integer.toHexString((Integer.rotateLeft(mix, 1) - acc ^ seed) & 0x1F);
            // A missing key reads as null and starts at 1; an existing key is overwritten with its
            // count plus one and keeps its original position in the map.
            Integer existing = counts.get(key);
            counts.put(key, existing == null ? 1 : existing + 1);
        }
        return counts;
    }

    /**
     * Hashes up to the first 64 characters under key and seed, with null hashed as the empty
     * string; then the loop is skipped and the result depends only on key and seed. acc, mix and
     * hash roll from one character to the next, so both content and order matter.
     */
    public int hashString(String value, int key) {
        int acc = key ^ seed;
        int hash = 0x18ab543C ^ Integer.reverseBytes(acc);
        int mix = 413881404;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            int ch = text.charAt(i);
            int step = mix - acc * acc;
            int merged = acc | step;
            // Each character enters twice: once added to acc and once bit-reversed before the xor,
            // while merged ties in step from mix.
            hash = hash + (acc + ch) - (acc & 0x39C ^ merged) - ((merged ^ acc & 0x180) + (Integer.reverse(ch) ^ acc));
            if ((Integer.lowestOneBit(hash) ^ hash) > hash) {
                acc = Integer.bitCount(seed) ^ hash;
                mix = step + ((hash >>> (hash & 31)) - (ch + acc));
            } else {
                mix = acc << (step & 31);
            }
            // Java uses only the low five bits of a shift count, so hash & 31 keeps the distance
            // in 0..31, as the shift would anyway.
            acc ^= (acc >>> (hash & 31)) + (mix - acc);
        }
        int out = Integer.rotateLeft(mix, 14);
        // Parsed as (out + hash) ^ acc, because + binds tighter than ^.
        return out + hash ^ acc;
    }

    /**
     * Returns a new array of min(length, 32) bytes; a 40-byte input yields 32 bytes and null
     * yields an empty array. acc, mix and state carry across positions, so each output byte
     * depends on key, seed and every earlier input byte.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int state = key ^ seed;
        int acc = 0x18ab55e2 ^ Integer.reverseBytes(state);
        int mix = 413881826;
        int size = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[size];

        for (int i = 0; i < size; i++) {
            byte b = data[i];
            for (int pass = 0; pass < 4; pass++) {
                // Four rotations by the byte's low five bits equal one rotation by four times that
                // amount modulo 32; acc meanwhile goes through four xor-multiply rounds.
                mix = Integer.rotateLeft(mix, b & 31);
                acc ^= (seed + acc) * 199;
            }
            int tail = Integer.lowestOneBit(mix) ^ mix;
            acc -= tail - (mix >> (seed & 31));
            // An unsigned shift of acc is compared as a signed int against mix; only the else path
            // folds mix + acc into state before the next statement rebuilds state from it.
            if (acc >>> (b & 31) >= mix) {
                mix += (mix | acc) ^ mix & 0x111;
                acc ^= (acc + b) * 325;
            } else {
                state ^= mix + acc;
            }
            state = mix - seed - (state + mix) * 55 - (acc * b ^ b * mix);
            // The cast keeps the low 8 bits of (rotl(mix, 25) + acc) ^ state; the addition happens
            // before the xor.
            out[i] = (byte) (Integer.rotateLeft(mix, 25) + acc ^ state);
        }
        return out;
    }

    /**
     * Spreads up to 64 characters over five buckets, adding a weight of 1 to 4 (acc & 3, plus one)
     * per character. The bucket totals therefore sum to between n and 4n for n characters, so for
     * "abc" the sum lies in 3..12. Null or empty input returns five zeros.
     */
    public int[] bucketChars(String value) {
        int key = seed;
        int acc = Integer.reverse(key) ^ 0x18ab551E;
        int mix = 413881630;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[5];

        for (int i = 0; i < limit; i++) {
            int ch = text.charAt(i);
            int current = acc * key - (Integer.highestOneBit(key) ^ key);
            // The product can wrap on overflow, so this signed test is not a plain check on key's
            // sign; the two paths feed current in different ways.
            if ((key + key) * 961 >= key) {
                int base = key - ((key | mix) ^ key & 0x365);
                key = base - (Integer.rotateLeft(base, mix & 31) ^ ((base | ch) ^ base & 0xD6));
            } else {
                current = (current + ch) * 823;
            }
            int next = current - (key - mix);
            int shifted = mix - Integer.rotateRight(key, ch & 31);
            acc = next + (Integer.reverseBytes(next) ^ key ^ Integer.rotateLeft(next, key & 31));
            mix = shifted - (key >> (shifted & 31));

            // Masking with 0x7fffffff clears the sign bit, so the remainder below lands in 0..4; a
            // negative value would give a negative index.
            int bucket = (Integer.rotateLeft(mix, 31) + acc ^ key) & 0x7fffffff;
            buckets[bucket % 5] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces the same key-and-count shape as the first counter: trimmed string plus a hex suffix
     * in 0..31, with duplicates incremented. Here key folds in each hashCode and mix is stirred
     * three times per element, both carrying forward, so a suffix depends on every element seen
     * before it.
     */
    public Map<String, Integer> countTrimmedHashes(String[] values) {
        int mix = Integer.reverse(seed) ^ 0x18ab53af;
        int key = 413881263;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < limit; i++) {
            String current = values[i];
            // A null element, or any element whose hashCode is 0, sets key to zero, because key ^
            // (key - 0) is 0.
            key ^= key - (current == null ? 0 : current.hashCode());
            for (int pass = 0; pass < 3; pass++) {
                mix = mix - (seed * seed ^ (Integer.reverseBytes(seed) ^ mix)) - (seed + key);
            }
            // seed ^ seed is zero, so this reduces to (mix ^ ((mix + key) * 491)) + seed + key,
            // with the multiply binding before the xor.
            mix = (mix ^ (mix + key) * 491 + (seed ^ seed)) + (seed + key);
            String prefix = current == null ? "" : current.trim();
            String entry = prefix + Integer.toHexString((Integer.rotateLeft(key, 22) ^ seed ^ mix) & 0x1F);
            Integer existing = counts.get(entry);
            counts.put(entry, existing == null ? 1 : existing + 1);
        }
        return counts;
    }

    /**
     * Mixes one int with seed and walks no data. The for loop subtracts 2 * state three times, so
     * mix enters the do-while as 413881841 - 6 * state (wrapping). The do-while then runs four
     * times with i = 4, 3, 2, 1, and on each pass a wrapped product picks whether mix or result
     * moves.
     */
    public int mixInt(int value) {
        int state = seed ^ value;
        int mix = 413881841;
        int result = Integer.reverse(state) ^ 0x18ab55f1 ^ ((0x18ab55f1 | value) ^ 0x101);
        for (int i = 0; i < 3; i++) {
            mix -= state + state;
        }
        int i = 4;
        do {
            if ((state + result) * 881 > i) {
                mix -= state + value - (mix - result);
            } else {
                result -= state + i - Integer.rotateLeft(result, state & 31);
            }
        } while (--i > 0);
        int acc = state - (mix + result);
        int tail = result - Integer.rotateLeft(acc, result & 31);
        // The product and its xors are rotated left by 19, then tail is added, and that sum is
        // xored with acc.
        return Integer.rotateLeft((value + acc) * 557 ^ ((mix | tail) ^ mix & 0x3e1) ^ mix, 19) + tail ^ acc;
    }

    /**
     * Returns min(length, 32) bytes. key is replaced at each position by a value built from
     * current and mix, so it acts as rolling state, and each output byte depends on all earlier
     * input bytes.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        key ^= seed;
        int acc = Integer.bitCount(key) ^ 0x18ab5428;
        int mix = 0x18ab5428;
        int size = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[size];

        for (int i = 0; i < size; i++) {
            byte b = bytes[i];
            for (int pass = 0; pass < 2; pass++) {
                acc ^= ((acc | b) ^ acc & 0x38A) - (key ^ mix);
                mix ^= seed + acc;
            }
            // Xoring mix with acc ^ mix leaves mix equal to acc, so the rotation below works on
            // acc's bits.
            mix ^= acc ^ mix;
            int rotated = Integer.rotateLeft(mix, acc & 31);
            int current = key ^ rotated + (mix + seed);
            // The low two bits of a product depend only on the low two bits of its factors, so the
            // case is chosen by the low two bits of current + mix.
            switch ((current + mix) * 491 & 3) {
                case 0 -> current ^= current ^ current;
                case 1 -> acc = acc + b + Integer.rotateLeft(current, seed & 31);
                case 2 -> acc -= (current | mix) ^ current & 0x270;
                default -> current ^= mix + acc + (acc << (current & 31));
            }
            // Parsed as current ^ ((current + mix) - (bitCount(current) ^ current)).
            key = current ^ current + mix - (Integer.bitCount(current) ^ current);
            out[i] = (byte) (Integer.rotateLeft(mix, 9) ^ key ^ acc);
        }
        return out;
    }

    /**
     * Returns an array of min(length, 32) ints, or an empty array for null, with each slot filled
     * from seed-based mixing.
     */
    public int[] transformInts(int[] values) {
        Integer.bitCount(seed);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int value = values[i];
            int sum = seed + seed;
            int rotated = Integer.rotateLeft(seed, seed & 31);
            int mix = rotated - (rotated - rotated - Integer.rotateLeft(sum, seed & 31));
            int doubled = sum - (seed - seed);
            int current = mix ^ doubled + doubled;
            int last;
            int pass = 4;
            do {
                last = current - seed + (Integer.reverse(seed) ^ seed);
            } while (--pass > 0);
            // Parsed as seed ^ (rotl(last, 5) + current).
            out[i] = seed ^ Integer.rotateLeft(last, 5) + current;
        }
        return out;
    }

    /**
     * Scans the first 32 values, derives a code at each position from the value and the running
     * hash, acc and mix, and records the index whenever the code equals key. The loop never stops
     * early and overwrites found, so it returns the last matching index, or -1 when there is no
     * match or values is null or empty.
     */
    public int indexOfMatch(int[] values, int key) {
        int hash = seed ^ key;
        int acc = Integer.reverse(hash) ^ 0x18ab5390;
        int mix = 413881232;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int current = acc ^ mix >> (mix & 31);

            int pass = 3;
            // Three rounds: hash is multiplied by 961 each round, wrapping on overflow, and
            // current is xored with mix three times, so it ends as its start value xor mix.
            while (pass-- > 0) {
                hash = (hash + seed) * 961 + (Integer.bitCount(mix) ^ current);
                current ^= mix;
            }

            int masked = mix & 0x2f1 ^ (mix | current);
            mix = masked + ((current | hash) ^ current & 0x2f4 ^ seed + masked);
            int shift = mix & 31;
            // This is where the element's value enters acc, and through acc the match test.
            acc = current - ((mix >> shift) - (value + hash)) - (hash << shift);

            int size = 4;
            do {
                int step = hash - (hash + mix);
                hash = step - (step + size);
            } while (--size > 0);

            int rotated = Integer.rotateLeft(mix, 3) + acc ^ hash;
            // Exact equality with the caller's key; when several positions match, the later index
            // wins.
            if (rotated == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes first, second and seed into several ints, takes the greatest common divisor of two
     * positive longs built from the inputs, and xors that divisor with the mixed bits. Casting to
     * long before Math.abs matters: for Integer.MIN_VALUE an int abs stays negative, while the
     * long abs is 2147483648.
     */
    public long combineLongs(int first, int second) {
        int value = first ^ second ^ seed;
        int hash = Integer.reverseBytes(value) ^ 0x18ab5346;
        // The low two bits of lowestOneBit(value) xored with the constant pick whether hash or
        // value is reworked before both feed the steps below.
        switch ((Integer.lowestOneBit(value) ^ 0x18ab5346) & 3) {
            case 0 -> hash = hash * value ^ (Integer.bitCount(value) ^ hash);
            case 1 -> value = (value & 0x35c ^ (value | hash)) + Integer.rotateLeft(413881158, first & 31);
            case 2 -> value -= (0x18ab5346 | first) ^ 0x40;
            default -> value += hash - 413881158;
        }
        int mixed = value + Integer.rotateLeft(413881158, first & 31) - ((0x18ab5346 | first) ^ 0x46);
        int folded = hash ^ (Integer.reverseBytes(hash) ^ mixed) - (mixed + first) * 851;
        int tail = folded - (folded + folded ^ 413881158 >>> (mixed & 31));
        int scaled = mixed + seed * mixed;
        // a gets 1 to 256 added and b gets 71, so both are at least 1; the loop below never
        // divides by zero and ends with a holding the gcd.
        long a = Math.abs((long) first) + (scaled & 0xff) + 1L;
        long b = Math.abs((long) second) + 70 + 1L;
        // Euclidean algorithm
        long t;
        // Example: a = 12, b = 18 becomes (18, 12), then (12, 6), then (6, 0), so a ends at 6.
        while (b != 0) {
            t = a;
            a = b;
            b = t % b;
        }
        // The int term is sign-extended to long before the xor, so a negative term flips the upper
        // 32 bits of the gcd.
        return a ^ (scaled ^ Integer.rotateLeft(413881158, 7) ^ tail);
    }

    /**
     * Returns min(length, 32) longs in which entry i is the running xor of the packed words for
     * positions 0..i. So out[0] is the first word, and each later entry differs from the one
     * before by exactly that position's word. key and mix carry from position to position.
     */
    public long[] prefixXorLongs(int[] values) {
        int key = Integer.reverseBytes(seed) ^ 0x18ab5469;
        int mix = 413881449;
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        long carry = 0L;

        for (int i = 0; i < size; i++) {
            int value = values[i];
            int next = seed - seed - (key + seed) * 253;
            mix = mix + ((key | seed) ^ key & 0x2b3 ^ mix >> (seed & 31)) - (seed ^ next);
            key = next;
            int pass = 3;
            while (pass-- > 0) {
                if ((Integer.reverseBytes(seed) ^ mix) == mix) {
                    key -= ((mix | mix) ^ mix & 0xc1) + (key << (mix & 31));
                } else {
                    key ^= Integer.lowestOneBit(key) ^ seed;
                }
            }
            // Shift binds tighter than &, and & tighter than ^, so this is ((long) x << 32) ^ (mix
            // & 0xffffffffL): the high word comes from the rotate expression and the low word is
            // mix read as unsigned. The mask stops a negative mix from sign-extending into the
            // high word.
            carry ^= (long) (Integer.rotateLeft(mix, 16) - key ^ seed) << 32 ^ mix & 0xffffffffL;
            out[i] = carry;
        }
        return out;
    }

    /**
     * Builds each position's code from a different mix of acc, mix and hash; found is overwritten
     * on every hit, so the result is the last index whose code equals key, or -1.
     */
    public int lastIndexOfMatch(int[] values, int key) {
        int acc = seed ^ key;
        int mix = Integer.reverseBytes(acc) ^ 0x18ab52c0;
        int hash = 413881024;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // The element's value sets the rotate distance here through its low five bits, and it
            // enters acc again through the product further down.
            int current = acc - (Integer.rotateLeft(hash, value & 31) ^ (mix + mix) * 165);
            mix -= (Integer.reverse(seed) ^ hash) - (mix >>> (mix & 31));

            // The rotate distance comes from current's low five bits, and & 3 keeps two bits;
            // values 2 and 3 share the default branch, which updates hash instead of current.
            switch (Integer.rotateLeft(mix, current & 31) & 3) {
                case 0 -> current = Integer.rotateRight(current, mix & 31) + (mix + mix);
                case 1 -> current ^= hash + current;
                default -> hash ^= current * hash + (mix ^ hash);
            }

            Integer.rotateRight(mix, hash & 31);
            Integer.reverseBytes(seed);
            for (int pass = 0; pass < 4; pass++) {
                hash ^= seed * mix;
            }

            // Parsed as hash = hash + ((hash - current) ^ (mix >> (hash & 31))).
            hash += hash - current ^ mix >> (hash & 31);
            // Parsed as current ^ ((value * current) - rotr(current, seed & 31)).
            acc = current ^ value * current - Integer.rotateRight(current, seed & 31);

            int rotated = Integer.rotateLeft(hash, 24) + mix ^ acc;
            if (rotated == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Builds a new map in the input's iteration order. Its keys are label + original key + a hex
     * hash, and its values are the original values as strings. String.valueOf turns a null key or
     * value into "null", and a null label counts as empty. If two generated keys coincide, the
     * later put replaces the earlier value, and because state, mix and acc carry across entries, a
     * key's suffix depends on the entries before it.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String label) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x18ab527f;
        int acc = 0x18ab527f;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (values == null) return out;

        String prefix = label == null ? "" : label;

        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();

            for (int i = 3; i > 0; i--) {
                // state starts equal to seed, so state - seed measures how far state has drifted;
                // the three passes compare that drift with i = 3, 2, 1.
                if (state - seed >= i) {
                    acc += state - seed - (state << (acc & 31));
                } else {
                    mix += acc ^ mix;
                }
            }

            int current = mix ^ (Integer.reverseBytes(code) ^ state ^ (state ^ state));
            acc += state + state;

            if ((state + acc) * 803 >= current) {
                current ^= Integer.rotateLeft(acc, current & 31);
            } else {
                state -= state ^ current;
            }
            mix = current ^ acc * state;
            state = Integer.rotateRight(state, mix & 31);

            // toHexString prints the int as unsigned with no leading zeros, so the suffix is 1 to
            // 8 lowercase hex digits.
            String hashed = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 22) ^ state ^ mix);
            out.put(hashed, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns min(length, 32) ints, with total, out and mix carried from one element to the next,
     * so each result depends on its own value and every earlier one. Products by 975 and 369 wrap
     * on overflow.
     */
    public int[] scaleInts(int[] values) {
        int total = seed;
        int out = Integer.bitCount(total) ^ 0x18ab55af;
        int mix = 413881775;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[size];

        for (int i = 0; i < size; i++) {
            int value = values[i];
            int current = out + value + (total >>> (mix & 31));
            for (int pass = 2; pass > 0; pass--) {
                // current + mix == mix holds only when current is zero; a zero current takes the
                // first path, while any other value adds reverse(current) ^ current into total.
                if (current + mix == mix) {
                    current += current - total;
                } else {
                    total += Integer.reverse(current) ^ current;
                }
            }
            mix -= current - seed;
            total -= (value + mix) * 975;
            int spread = current + ((current | seed) ^ current & 0x32f);
            out = spread - ((spread ^ seed) + (total + mix) * 369);
            result[i] = Integer.rotateLeft(mix, 18) + out ^ total;
        }
        return result;
    }

    /**
     * Runs one round per character position, up to 64, under key and seed; for null or empty input
     * the loop is skipped and the result comes from the initial mix of key and seed.
     */
    public int foldString(String value, int key) {
        int acc = key ^ seed;
        int hash = Integer.reverse(acc) ^ 0x18ab5325;
        int mix = 413881125;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);

        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            int pass = 4;
            do {
                // The do-while runs with pass = 4, 3, 2, 1, and the test rotates mix by pass each
                // time.
                if (Integer.rotateLeft(mix, pass & 31) > 3) {
                    acc -= hash + acc;
                } else {
                    hash += mix ^ mix;
                }
            } while (--pass > 0);

            int current = hash ^ (acc ^ acc);

            // highestOneBit(current) ^ current clears the top set bit, and the low two bits of
            // what remains pick the update; only cases 0 and 3 change current itself.
            switch ((Integer.highestOneBit(current) ^ current) & 3) {
                case 0 -> current += acc - mix - (acc << (mix & 31));
                case 1 -> acc ^= (mix | acc) ^ mix & 0x1a3;
                case 2 -> mix = Integer.lowestOneBit(acc) ^ acc;
                case 3 -> current ^= mix << (mix & 31);
                default -> acc = acc - mix + (seed + mix) * 773;
            }

            mix ^= (mix | mix) ^ mix & 0x25a;
            int tail = current ^ current >> (acc & 31);
            hash = tail - ((seed + mix) * 285 - (tail + tail));
        }
        // Parsed as (rotl(mix, 18) - hash) ^ acc.
        return Integer.rotateLeft(mix, 18) - hash ^ acc;
    }

    /**
     * A one-shot mixer of value and seed: value's low five bits set the left shift of acc in out,
     * then three xor-multiply rounds stir current.
     */
    public int mixSeed(int value) {
        int acc = seed ^ value;
        int mix = Integer.reverseBytes(acc) ^ 0x18ab5261;
        int out = 413880929 - (acc << (value & 31));
        int current = (out | acc) ^ out & 0x2bf ^ (mix ^ mix >>> (acc & 31));
        for (int i = 0; i < 3; i++) {
            current ^= (seed + current) * 207 ^ (current + current) * 235;
        }
        // Parsed as acc ^ (rotl(out, 1) - current).
        return acc ^ Integer.rotateLeft(out, 1) - current;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into chunks wherever bit 2 of
     * a rolling hash is clear. Each chunk therefore holds reversed text, and joining all chunks
     * gives the reversed prefix; for "abc" the characters arrive as c, b, a. Null or empty input
     * gives an empty array.
     */
    public String[] splitChunks(String value) {
        int code = seed;
        int mix = Integer.bitCount(code) ^ 0x18ab5617;
        int acc = 413881879;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // (limit - 1) - i walks from the last kept character back to index 0; for a
            // 100-character string the walk starts at index 63, not 99.
            int ch = text.charAt((limit - 1) - i);
            int current = code ^ code - seed;
            int step = acc - (acc * acc + (acc - acc));

            switch ((Integer.lowestOneBit(mix) ^ step) & 3) {
                case 0 -> current ^= Integer.rotateLeft(mix, seed & 31) - (Integer.lowestOneBit(current) ^ step);
                case 1 -> step ^= (step + current) * 335 ^ step + ch;
                default -> current -= (mix | ch) ^ mix & 0x231 ^ Integer.rotateRight(mix, seed & 31);
            }

            acc = step - (Integer.bitCount(step) ^ current);
            mix -= current * mix;
            code = Integer.rotateLeft(current, acc & 31) + (current + ch) * 19;

            // The character is appended before the cut test, so the character that triggers a cut
            // ends its chunk, and no chunk is ever empty.
            chunk = chunk.append((char) ch);
            if (((Integer.rotateLeft(acc, 8) ^ code ^ mix) & 4) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; the length check keeps an empty string out of the
        // result.
        if (chunk.length() > 0) parts.add(chunk.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 characters, in order, into pieces that end wherever bit 1 of rotl(acc,
     * 26) ^ code ^ mix is clear, so joining the pieces rebuilds the prefix exactly. code and acc
     * carry across characters, so each cut depends on everything before it.
     */
    public String[] splitByHash(String value) {
        int code = seed;
        int mix = Integer.reverseBytes(code) ^ 0x18ab5472;
        int acc = 413881458;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int ch = text.charAt(i);
            int current = code + ((mix ^ code) - (mix ^ ch));
            acc ^= Integer.bitCount(current);
            mix += current - current;
            int next = current + (Integer.highestOneBit(acc) ^ mix);
            code = next ^ ((acc | next) ^ acc & 0x2a0) - (mix ^ mix);
            chunk = chunk.append((char) ch);
            if (((Integer.rotateLeft(acc, 26) ^ code ^ mix) & 2) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) parts.add(chunk.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns min(length, 32) bytes. first is the only value carried between positions and is
     * rebuilt from each step's tail and byte, so each output depends on key, seed and all earlier
     * input bytes.
     */
    public byte[] mixBytesWithKey(byte[] bytes, int key) {
        int first = Integer.reverse(key ^ seed) ^ 0x18ab54ce;
        int size = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[size];

        for (int i = 0; i < size; i++) {
            byte b = bytes[i];
            // The byte is sign-extended here, so a byte of 0xFF multiplies first by -1, not by
            // 255.
            int acc = 413881550 - seed + first * b;
            int mix = first ^ first * first + (first + seed) * 541;
            int current = Integer.bitCount(seed) ^ acc ^ acc;
            int tail = current - (mix >> (current & 31));
            first = mix ^ ((tail | b) ^ tail & 0x3a1) + (Integer.bitCount(b) ^ tail);
            int doubled = first + first;
            // Only the low 8 bits survive the cast; subtraction binds before the xors, so the last
            // term is rotl(constant, 9) - first.
            out[i] = (byte) (doubled & 0x2cd ^ (doubled | doubled) ^ (Integer.reverse(seed) ^ doubled)
                    ^ Integer.rotateLeft(413881550, 9) - first);
        }
        return out;
    }

    /**
     * Builds acc, mix and tail from first, second and seed over three rounds, then takes the gcd
     * of |first| + (acc & 0xff) + 1 and |second| + (tail & 0xff) + 1, both at least 1. Example:
     * first = 4 and second = 6 with acc & 0xff = 3 and tail & 0xff = 1 gives gcd(8, 8) = 8.
     */
    public long combinePair(int first, int second) {
        int value = first ^ second ^ seed;
        int hash = Integer.reverse(value) ^ 0x18ab557c;
        int spread = hash ^ hash + first;
        int mix = spread ^ first ^ spread >>> (spread & 31);
        int acc = value ^ (Integer.reverse(413881724) ^ 0x18ab557c);
        int current = 0x18ab557c ^ 413881724 * first + (mix - mix);
        for (int pass = 0; pass < 3; pass++) {
            acc -= (mix + mix) * 651 ^ ((mix | seed) ^ mix & 0x3c5);
            mix += acc - current - (seed + current);
        }

        int tail = current + (mix ^ current ^ current + current);
        long a = Math.abs((long) first) + (acc & 0xff) + 1L;
        long b = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclidean algorithm
        long t;
        while (b != 0) {
            t = a;
            a = b;
            b = t % b;
        }
        // The gcd stays below 2^32, and the int term is sign-extended, so a negative term sets all
        // of the result's upper 32 bits.
        return a ^ (acc ^ Integer.rotateLeft(tail, 3) ^ mix);
    }

    /**
     * Hashes up to 64 characters under key and seed, with acc, total and hash rolling across
     * characters. Each character adds acc * ch to total, then two rounds multiply hash by 945 and
     * xor acc squared into total. Null or empty input returns a value from key and seed alone.
     */
    public int hashStringSeeded(String value, int key) {
        int acc = key ^ seed;
        int hash = Integer.reverse(acc) ^ 0x18ab5283;
        int total = 413880963;
        String text = value == null ? "" : value;
        int count = Math.min(text.length(), 64);

        for (int i = 0; i < count; i++) {
            int ch = text.charAt(i);
            int mix = hash - (hash << (seed & 31));
            // acc ^= acc - seed never involves the character, so acc's sequence depends only on
            // key, seed and position.
            acc ^= acc - seed;
            total += total * mix + acc * ch;
            hash = mix ^ (ch + total) * 795;

            for (int pass = 0; pass < 2; pass++) {
                total ^= acc * acc;
                hash = (hash + pass) * 945;
            }
        }
        return Integer.rotateLeft(total, 29) ^ acc ^ hash;
    }

    /**
     * Uses the same shape as the other key-prefixing maps: label + key + hex suffix, values
     * stringified, input order kept, and a later duplicate key overwrites an earlier one. The
     * suffix mixes the key's hashCode into mix, and state, acc and mix carry across entries.
     */
    public Map<String, String> hashMapKeys(Map<String, String> values, String label) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x18ab52a0;
        int mix = 413880992;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (values == null) return out;

        String prefix = label == null ? "" : label;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();

            for (int pass = 0; pass < 3; pass++) {
                state ^= seed + state + (mix - acc);
                acc ^= acc + acc + (state ^ acc);
            }

            int shift = mix & 31;
            // Reads as (mix >>> shift) & 3, so two bits of mix are picked at a position set by its
            // own low five bits; case 3 resets mix to zero.
            switch (mix >>> shift & 3) {
                case 0 -> state += Integer.rotateRight(acc, shift) + (mix ^ state);
                case 1 -> {
                    int sum = state + mix;
                    int bits = Integer.bitCount(code) ^ acc;
                    acc -= sum + bits;
                }
                case 2 -> mix += ((acc | state) ^ acc & 0x386) + ((seed | acc) ^ acc & 0x250);
                case 3 -> mix = state - state;
                default -> {
                    int sum = (mix + acc) * 125;
                    int scaled = (seed + mix) * 417;
                    acc -= sum + scaled;
                }
            }

            state = Integer.bitCount(state) ^ acc;
            acc ^= acc * acc;
            mix ^= (code + state) * 131 ^ (state + mix) * 51;

            // Parsed as (rotl(mix, 14) - acc) ^ state before hex formatting.
            String hashed = prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 14) - acc ^ state);
            out.put(hashed, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces up to 64 longs without reading any input data. count is clamped to 0..64 for the
     * size, so 100 gives 64 entries and -5 gives an empty list, yet the unclamped count is xored
     * into acc. Counts of 64 and 100 therefore start from different states.
     */
    public List<Long> generateLongs(int count) {
        int acc = seed ^ count;
        int mix = Integer.bitCount(acc) ^ 0x18ab536d;
        int hash = 413881197;
        List<Long> out = new ArrayList<Long>();
        int size = Math.min(64, Math.max(0, count));

        for (int i = 0; i < size; i++) {
            for (int pass = 4; pass > 0; pass--) {
                if (Integer.rotateLeft(hash, acc & 31) == 31) {
                    hash = (acc | i) ^ acc & 0x254;
                } else {
                    acc = hash >> (seed & 31);
                }
            }

            int current = mix ^ (mix ^ mix);
            int rotated = Integer.rotateLeft(current, i & 31);
            mix = current ^ (Integer.bitCount(i) ^ acc) + acc * rotated;
            hash = rotated ^ (Integer.lowestOneBit(mix) ^ acc);

            // Groups as ((long) x << 32) ^ (hash & 0xffffffffL); the mask keeps a negative hash
            // from sign-extending into the high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(hash, 2) - mix ^ acc) << 32 ^ hash & 0xffffffffL));
        }
        return out;
    }

    /**
     * Runs one round per element, up to 32, and returns a long whose low word is acc read as
     * unsigned and whose high word mixes acc, mix and key; null or empty input gives a value from
     * seed alone.
     */
    public long foldLongs(long[] values) {
        int key = seed;
        int mix = Integer.bitCount(key) ^ 0x18ab55db;
        int acc = 413881819;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            long v = values[i];
            // Equivalent to key = key * (1 - seed) with wrapping, applied once per element.
            key -= seed * key;
            Integer.rotateRight(key, (int) (v ^ v >>> 32) & 31);
            for (int pass = 0; pass < 4; pass++) {
                mix = seed * acc;
            }
            int current = Integer.rotateLeft(mix, mix & 31) ^ (seed ^ key);
            acc = (acc + current) * 51;
            for (int pass = 0; pass < 3; pass++) {
                // seed * acc can wrap, so the branch follows the wrapped product rather than the
                // sizes of seed and acc.
                if (seed * acc > acc) {
                    current -= Integer.reverse(current) ^ acc;
                } else {
                    current ^= acc * pass;
                }
            }
            mix = (current + seed) * 415;
        }
        // As in the list generator, masking the low word keeps acc's sign out of the high word.
        return (long) (Integer.rotateLeft(acc, 17) + mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns min(length, 32) ints, with out, mix and first carried between positions. Each
     * element's low five bits become shift, which drives both the arithmetic right shift of first
     * and the left shift of mix into the next first.
     */
    public int[] mixIntArray(int[] values) {
        int mix = seed;
        int first = Integer.reverseBytes(mix) ^ 0x18ab53a2;
        int out = 413881250;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[size];

        for (int i = 0; i < size; i++) {
            int[] pair = new int[2];
            int value = values[i];
            out += ((out | seed) ^ out & 0x10b) + (mix ^ first);
            int shift = value & 31;
            int current = first - (seed + first - (first >> shift));
            pair[0] = value * mix;
            pair[1] = current ^ mix;

            // current gains (value * mix) ^ mix, then (current ^ mix) ^ mix, which is current's
            // earlier value, so it ends as twice that value plus (value * mix) ^ mix.
            for (int j = 0; j < 2; j++) {
                current += pair[j] ^ mix;
            }

            mix += Integer.rotateRight(current, seed & 31);
            // Parsed as ((current + out) * 715) ^ out ^ (mix << shift).
            first = (current + out) * 715 ^ out ^ mix << shift;
            result[i] = Integer.rotateLeft(out, 4) + first ^ mix;
        }
        return result;
    }

    /**
     * Reads the first 64 characters last to first and cuts a token after any character where the
     * low two bits of (rotl(out, 3) + mix) ^ code are zero. Tokens hold reversed text, and the
     * list is new on every call and empty for null or empty input.
     */
    public List<String> splitTokens(String value) {
        int code = seed;
        int mix = Integer.reverse(code) ^ 0x18ab54fd;
        int out = 413881597;
        String text = value == null ? "" : value;
        int count = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < count; i++) {
            int ch = text.charAt((count - 1) - i);
            out = (mix - (out + code) * 465 + out) * 663 ^ out;
            int next = (out + code) * 311;

            // A signed test on twice code, which can wrap; it chooses between stirring out and
            // rebuilding code from seed, out and the character's low five bits.
            if (code + code <= 23) {
                out ^= Integer.bitCount(code) ^ code ^ out >>> (next & 31);
                next -= code * out;
            } else {
                code = (seed + out) * 173 + (code >> (ch & 31));
            }
            mix = next ^ Integer.reverse(out);

            current = current.append((char) ch);
            if ((3 & (Integer.rotateLeft(out, 3) + mix ^ code)) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) tokens.add(current.toString());
        return tokens;
    }

    /**
     * Walks at most 16 rows and 16 cells per row and skips null rows, so jagged matrices work and
     * a null matrix returns the starting state. value and acc roll across cells in row-major
     * order, so swapping two cells changes the result. The input-dependent bits sit in the high
     * word, while the low word comes from the fixed constant alone.
     */
    public long hashMatrix(int[][] matrix) {
        int value = seed;
        int acc = Integer.reverse(value) ^ 0x18ab5396;
        int count = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < count; i++) {
            if (matrix[i] == null) continue;
            int width = Math.min(matrix[i].length, 16);
            for (int j = 0; j < width; j++) {
                int cell = matrix[i][j];
                // The * 329 and * 495 products wrap on overflow, and shift counts use only seed's
                // low five bits.
                value = (value ^ ((413881238 + cell) * 329 ^ acc >> (seed & 31))) + (acc + seed) * 495;
                if (413881238 * seed == acc) {
                    acc -= 98;
                    value ^= value - 413881238;
                } else {
                    acc ^= value >> (value & 31);
                }
                acc -= cell * 413881238 - (413881238 << (seed & 31));
            }
        }
        long hi = Integer.rotateLeft(413881238, 20) - acc ^ value;
        // hi is sign-extended from an int, but shifting left by 32 pushes those extension bits
        // out, so the high word is exactly hi's 32 bits.
        return (hi << 32) ^ 413881238 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in order, cutting after any character where bit 1 of
     * (rotl(acc, 11) - mix) ^ code is clear; joining the words rebuilds the prefix, and code, mix
     * and acc carry across characters.
     */
    public List<String> splitWords(String value) {
        int code = seed;
        int mix = Integer.bitCount(code) ^ 0x18ab560d;
        int acc = 413881869;
        String text = value == null ? "" : value;
        int count = Math.min(text.length(), 64);
        List<String> words = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < count; i++) {
            int ch = text.charAt(i);
            int state = code + (acc ^ acc);

            int pass = 2;
            while (pass-- > 0) {
                // The loop runs twice; because of the post-decrement, pass is 1 and then 0 inside
                // the body.
                if (seed * state != pass) {
                    state -= mix + state ^ state * acc;
                } else {
                    mix ^= mix << (pass & 31);
                }
            }

            // Groups as (state * mix) & 3, so the branch depends only on the low two bits of each
            // factor.
            switch (state * mix & 3) {
                case 0 -> state += (state << (seed & 31)) + Integer.rotateLeft(state, acc & 31);
                case 1 -> acc -= state - state + (mix + acc) * 45;
                default -> state ^= acc + state;
            }

            int spread = state + (state >> (state & 31));
            int scaled = (mix + ch) * 527;
            acc += Integer.rotateLeft(spread, spread & 31) ^ scaled;
            mix += seed * mix ^ (mix ^ acc);
            code = (acc >> (acc & 31)) + (acc + mix);

            current = current.append((char) ch);
            if (((Integer.rotateLeft(acc, 11) - mix ^ code) & 2) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) words.add(current.toString());
        return words;
    }

    /**
     * Spreads up to 64 characters over 16 buckets, adding 1 to 4 per character from out & 3, so
     * all buckets together sum to between n and 4n for n characters.
     */
    public int[] histogram16(String value) {
        int mix = seed;
        int out = Integer.reverse(mix) ^ 0x18ab558c;
        int acc = 413881740;
        String text = value == null ? "" : value;
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[16];

        for (int i = 0; i < count; i++) {
            int ch = text.charAt(i);
            int next = out + (Integer.reverse(seed) ^ acc ^ mix + seed);
            int spread = mix ^ acc * seed - (next >> (seed & 31));
            out = next + (acc >> (next & 31));
            int hash = spread * out ^ spread + out;
            mix = hash - (((out | hash) ^ out & 0x2a0) + (ch ^ acc));
            Integer.rotateRight(acc, out & 31);
            for (int j = 0; j < 3; j++) {
                // acc -= acc - out sets acc to out, so after these passes acc equals out.
                acc -= acc - out;
            }
            // Clearing the sign bit keeps the remainder in 0..15.
            int bucket = ((Integer.rotateLeft(acc, 24) + out ^ mix) & 0x7fffffff) % 16;
            buckets[bucket] += (out & 3) + 1;
        }
        return buckets;
    }

    /**
     * Runs one round per character position, up to 64, updating mix from tail and acc from mix,
     * tail and a three-pass local value; tail is set once from key and seed and stays fixed for
     * the whole call.
     */
    public int hashWithSeed(String value, int key) {
        int mix = key ^ seed;
        int tail = Integer.reverse(mix) ^ 0x18ab5443;
        int acc = 413881411;
        String text = value == null ? "" : value;
        int count = Math.min(text.length(), 64);

        for (int i = 0; i < count; i++) {
            text.charAt(i);
            int local = acc ^ Integer.rotateRight(acc, acc & 31);
            mix += (mix | tail) ^ mix & 0x391;
            int pass = 3;
            while (pass-- > 0) {
                // (tail + pass) * 931 can wrap; inside the body pass takes the values 2, 1 and 0.
                if ((tail + pass) * 931 != pass) {
                    local ^= local - tail;
                } else {
                    local += (tail | pass) ^ tail & 0x1df ^ (Integer.bitCount(seed) ^ tail);
                }
            }
            acc = mix - tail - (local << (seed & 31));
        }
        return Integer.rotateLeft(acc, 11) ^ mix ^ tail;
    }

    /**
     * Splits the first 64 characters in order into pieces that end where the low two bits of
     * (rotl(mix, 30) - acc) ^ tail are zero. The cuts come from the rolling hash, not from any
     * separator character, and joining the pieces rebuilds the prefix.
     */
    public List<String> splitLines(String value) {
        int tail = seed;
        int acc = Integer.reverse(tail) ^ 0x18ab554b;
        int mix = 413881675;
        String text = value == null ? "" : value;
        int count = Math.min(text.length(), 64);
        List<String> lines = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < count; i++) {
            int ch = text.charAt(i);
            mix ^= seed + mix - (acc ^ tail);
            int shift = mix & 31;
            int base = acc + (mix << shift);
            acc = base + ((tail - ((mix + tail) * 525 ^ (tail + ch) * 125) + base) * 47
                ^ Integer.rotateLeft(base, base & 31));
            int turn = acc & 31;
            tail = Integer.rotateRight(mix, turn);

            // Groups as (mix * mix) & 3; case 2 replaces mix with acc rotated right by turn.
            switch (mix * mix & 3) {
                case 0 -> acc += ((acc | seed) ^ acc & 0xd3) - (seed + tail) * 673;
                case 1 -> acc -= mix - mix;
                case 2 -> mix = Integer.rotateRight(acc, turn);
                default -> acc += (tail << (tail & 31)) - (mix >> shift);
            }

            current = current.append((char) ch);
            if (((Integer.rotateLeft(mix, 30) - acc ^ tail) & 3) == 0) {
                lines.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) lines.add(current.toString());
        return lines;
    }

    /**
     * Uses the same 1-to-4 weighting as the 16-bucket version, but over nine buckets and reading
     * from the last of the first 64 characters back to the first. Order affects which bucket each
     * character hits, while the bucket sum stays between n and 4n.
     */
    public int[] histogram9(String value) {
        int mix = seed;
        int out = Integer.reverse(mix) ^ 0x18ab5481;
        int acc = 413881473;
        String text = value == null ? "" : value;
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[9];

        for (int i = 0; i < count; i++) {
            int ch = text.charAt((count - 1) - i);
            int current = out + (mix + mix);

            for (int j = 0; j < 2; j++) {
                mix += (acc | current) ^ acc & 0xbc;
            }

            out = current + ch * mix;
            acc = acc - (current - ch) ^ out + out;
            int bucket = (Integer.rotateLeft(acc, 18) ^ mix ^ out) & 0x7fffffff;
            // After the mask bucket is non-negative, so bucket % 9 is in 0..8.
            buckets[bucket % 9] += (out & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes value with seed through four multiply rounds on result and mix. shifted parses as (out
     * - (...)) >> (seed & 31): subtraction binds first, and the arithmetic shift copies the
     * difference's sign into the vacated bits. With the constructor's seed, seed & 31 is 9.
     */
    public int twistInt(int value) {
        int out = seed ^ value;
        int mix = 413881347;
        int acc = Integer.bitCount(out) ^ 0x18ab5403;
        int tail = acc + ((acc >>> (acc & 31)) - 1184115586);
        int shifted = out - (out + 413881347 ^ ((acc | 0x18ab5403) ^ acc & 0x35)) >> (seed & 31);
        // Parsed as ((value | tail) ^ (tail & 0x23e)) ^ tail.
        int result = (value | tail) ^ tail & 0x23e ^ tail;

        for (int i = 0; i < 4; i++) {
            result += (Integer.highestOneBit(seed) ^ mix) + (mix + result) * 963;
            mix -= (seed + mix) * 237;
        }
        return result ^ (shifted ^ Integer.rotateLeft(mix, 1));
    }

    /**
     * Passes value through finalizeInt on a new BitMixer2 built for each call, then mixes the
     * returned int with seed through two xor rounds and three conditional additions into total.
     */
    public int mixWithHelper(int value) {
        int code = new BitMixer2().finalizeInt(value);
        int mix = seed ^ code;
        int acc = Integer.bitCount(mix) ^ 0x18ab5525;
        int out = 0x18ab5525 ^ mix - mix;
        for (int i = 0; i < 2; i++) {
            int turn = mix & 31;
            out ^= Integer.rotateRight(mix, turn) - Integer.rotateRight(mix, turn);
            mix ^= mix - out;
        }

        int shift = mix & 31;
        int current = acc - ((mix >>> shift) - (mix + out));
        int total = out + ((Integer.reverseBytes(out) ^ current) + (out >> (seed & 31)));

        int pass = 3;
        while (pass-- > 0) {
            // With pass = 2, 1, 0, the ternary compares a rotation of mix against pass and adds
            // either a term from current and code or one from mix, seed and current.
            total += Integer.rotateRight(mix, total & 31) <= pass ? (current ^ code) - (total >>> shift)
                : Integer.lowestOneBit(mix) ^ mix ^ (Integer.reverseBytes(seed) ^ current);
        }
        int tail = total - ((current | total) ^ current & 0x350);
        // Groups as ((seed | tail) ^ (tail & 0x44)) ^ (mix ^ rotl(tail, 23)).
        return (seed | tail) ^ tail & 0x44 ^ (mix ^ Integer.rotateLeft(tail, 23));
    }

    /**
     * Reads the first 64 characters backward and ends a segment where the low two bits of
     * rotl(acc, 4) ^ mix ^ out are zero; segments hold reversed text, and joining them gives the
     * reversed prefix.
     */
    public List<String> splitSegments(String value) {
        int mix = seed;
        int out = Integer.reverse(mix) ^ 0x18ab5452;
        int acc = 413881426;
        String text = value == null ? "" : value;
        int count = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < count; i++) {
            int ch = text.charAt((count - 1) - i);
            int shifted = acc ^ (acc << (seed & 31)) - seed * out;
            // Adds out shifted right by its own low five bits; when those bits are zero it adds
            // out itself, doubling it.
            out += out >>> (out & 31);
            acc = shifted + (out + mix - (mix ^ shifted));
            int next = mix + (out - ch);
            mix = next ^ ((acc | acc) ^ acc & 0x336 ^ next + acc);

            for (int j = 0; j < 4; j++) {
                acc -= out >> (mix & 31) ^ ((seed | out) ^ out & 0x2e8);
                out -= Integer.bitCount(mix) ^ mix ^ (out ^ j);
            }

            current = current.append((char) ch);
            if (((Integer.rotateLeft(acc, 4) ^ mix ^ out) & 3) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) segments.add(current.toString());
        return segments;
    }

    /**
     * Hashes each of the first 32 values into buffer, then sorts buffer, so the result holds
     * hashed values in order rather than the inputs; descending reverses the order, and the
     * caller's array is never written.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        int out = Integer.bitCount(acc) ^ 0x18ab5339;
        int tail = 413881145;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] buffer = new int[count];

        for (int i = 0; i < count; i++) {
            int value = values[i];
            // The low two bits of lowestOneBit(out) ^ tail pick whether acc, tail or out is
            // updated for this element.
            switch ((Integer.lowestOneBit(out) ^ tail) & 3) {
                case 0 -> acc = seed ^ tail;
                case 1 -> acc ^= tail * acc;
                case 2 -> tail ^= (acc | tail) ^ acc & 0x3e1 ^ (out + value) * 323;
                default -> out += (Integer.reverseBytes(seed) ^ out) + (Integer.lowestOneBit(value) ^ acc);
            }

            int mix = (tail & 0x239 ^ (tail | value)) - (acc + out);
            acc = (acc + value) * 135 - value * mix;
            int current = mix ^ (mix + acc) * 937;
            tail = current ^ acc >>> (current & 31);
            buffer[i] = Integer.rotateLeft(tail, 16) - out ^ acc;
        }

        // insertion sort, descending when requested
        for (int i = 1; i < count; i++) {
            int key = buffer[i];
            int j = i - 1;
            // Strict comparisons stop at equal keys, so equal values keep their relative order.
            // Example, ascending on [3, 1, 2]: key 1 shifts 3 right to give [1, 3, 2], then key 2
            // shifts 3 to give [1, 2, 3].
            while (j >= 0 && (descending ? buffer[j] < key : buffer[j] > key)) {
                buffer[j + 1] = buffer[j];
                j--;
            }
            buffer[j + 1] = key;
        }
        return buffer;
    }

    /**
     * Builds label + key + hex suffix entries like the other map methods, keeping the input's
     * iteration order and turning null keys or values into "null"; mix and acc roll across
     * entries.
     */
    public Map<String, String> prefixMapHashes(Map<String, String> values, String label) {
        int mix = seed;
        int acc = 0x18ab5376 ^ Integer.reverse(mix);
        Map<String, String> hashed = new LinkedHashMap<String, String>();
        if (values == null) return hashed;

        String prefix = label == null ? "" : label;

        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int current = (acc | mix) ^ acc & 0x394;

            // When the unsigned shift differs from mix, mix absorbs the key's hashCode; otherwise
            // acc is rebuilt from mix.
            if (current >>> (mix & 31) != mix) {
                mix = (mix ^ (Integer.rotateLeft(mix, current & 31) ^ (acc + current) * 587)) + (acc - code);
            } else {
                acc = Integer.rotateRight(mix, acc & 31) - (mix + mix) * 413;
            }

            int tail = current - (mix + current + (mix << (acc & 31)));
            // The | binds looser than the ^ before it, so the inner value is (rotl(tail, mix & 31)
            // ^ tail) | mix, then xored with mix & 0x2d3 and rotated by 1, and finally (that +
            // acc) ^ mix.
            String key2 = prefix + key + Integer.toHexString(Integer.rotateLeft((Integer.rotateLeft(tail, mix & 31) ^ tail | mix)
                    ^ mix & 0x2d3, 1) + acc ^ mix);
            hashed.put(key2, String.valueOf(entry.getValue()));
        }
        return hashed;
    }

    /**
     * Another last-match search over the first 32 positions: found is overwritten on every hit,
     * giving the last index whose rolling code equals key, or -1; code, mix and acc carry across
     * positions.
     */
    public int indexOfHash(int[] values, int key) {
        int mix = seed ^ key;
        int code = 413881659;
        int acc = Integer.reverse(mix) ^ 0x18ab553b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            code -= mix;
            int shift = acc & 31;
            int current = mix + (((acc | mix) ^ acc & 0x322) + Integer.rotateRight(acc, shift));

            int pass = 4;
            while (pass-- > 0) {
                // code << (current & 31) can push bits out the top and flip the sign, so this
                // signed test is not a magnitude comparison of code and acc.
                if (code << (current & 31) < acc) {
                    code ^= current * acc;
                } else {
                    current = current - seed - (current >>> shift);
                }
            }

            mix = current - current * code;
            acc = code ^ seed;
            if (mix << (code & 31) < acc) {
                int folded = code ^ mix - mix;
                code = (seed | folded) ^ folded & 0x43 ^ folded;
            } else {
                mix += code * acc;
            }

            if ((Integer.rotateLeft(code, 9) ^ mix ^ acc) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Fills min(length, 32) slots with rolling hash values, then insertion-sorts them, in
     * descending order when desc is true. The sort starts at i = 0, where j is -1 and out[0] is
     * written back unchanged.
     */
    public int[] sortIntsCopy(int[] values, boolean desc) {
        int code = seed;
        int acc = Integer.reverseBytes(code) ^ 0x18ab54df;
        int mix = 0x18ab54df;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int value = values[i];
            code ^= code ^ seed;
            int shift = mix & 31;

            // Two bits of code, taken at a position set by mix's low five bits, pick which of mix,
            // acc or code is updated.
            switch (code >>> shift & 3) {
                case 0 -> {
                    mix = Integer.rotateLeft(mix, acc & 31);
                    mix += (code + code) * 621;
                }
                case 1 -> acc = code >>> (acc & 31) ^ code - code;
                case 2 -> mix += Integer.rotateRight(code, shift) + (acc + acc) * 57;
                default -> code += (Integer.lowestOneBit(seed) ^ acc) - (Integer.lowestOneBit(code) ^ acc);
            }

            int masked = acc & 0x136 ^ (seed | acc);
            acc = masked ^ Integer.rotateLeft(masked, mix & 31);
            for (int pass = 0; pass < 2; pass++) {
                mix -= acc - mix + Integer.rotateRight(acc, code & 31);
            }
            out[i] = Integer.rotateLeft(mix, 9) - acc ^ code;
        }

        // insertion sort, descending when requested
        for (int i = 0; i < size; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Groups the first 32 values, visited from last to first, into at most eight buckets keyed
     * 0..7. The TreeMap returns buckets in ascending key order, and only buckets that received a
     * value appear. Each list stores value ^ code rather than the raw value, in visiting order, so
     * a list begins with values from the end of the array.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int key = seed;
        int code = Integer.reverseBytes(key) ^ 0x18ab54df;
        int mix = 0x18ab54df;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < size; i++) {
            int value = values[(size - 1) - i];
            int current = key ^ (key - mix ^ Integer.rotateLeft(mix, value & 31));
            key = current + (mix + value) * 371;
            code = ((code ^ (mix >> (mix & 31) ^ current >>> (code & 31))) + seed) * 559;
            for (int pass = 0; pass < 2; pass++) {
                mix -= Integer.rotateLeft(key, key & 31);
            }
            // The mask clears the sign bit, so % 8 yields 0..7.
            int bucket = ((Integer.rotateLeft(mix, 24) ^ key ^ code) & 0x7fffffff) % 8;

            List<Integer> list = out.get(bucket);
            // Each bucket's list is created on first use, so absent keys never map to empty lists.
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ code));
        }
        return out;
    }

    /**
     * Scans up to 32 values with code, mix and acc rolling across positions and records every
     * index whose (rotl(acc, 27) + mix) ^ code equals key, so the last match wins, or -1 if none
     * matches.
     */
    public int findMatch(int[] values, int key) {
        int code = seed ^ key;
        int mix = Integer.reverseBytes(code) ^ 0x18ab54e8;
        int acc = 413881576;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < size; i++) {
            int value = values[i];
            int current = mix ^ code - seed - ((seed | mix) ^ mix & 0x2a2);
            // A rotation by 0 leaves acc unchanged, so folded is code ^ acc.
            int folded = code ^ Integer.rotateRight(acc, 0);
            int feature = current + (current >> (value & 31));
            // feature - feature is zero, so acc grows by (feature + value) * 63, wrapping on
            // overflow.
            acc += feature - feature + (feature + value) * 63;
            mix = feature + (acc + feature - (seed ^ acc));
            code = (folded ^ (folded + value) * 581 + Integer.rotateLeft(acc, folded & 31)) + (acc - value);

            if ((Integer.rotateLeft(acc, 27) + mix ^ code) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters in order into parts that end where the low two bits of
     * (rotl(acc, 18) - mix) ^ code are zero; joining the parts rebuilds the prefix, and every part
     * is non-empty.
     */
    public List<String> splitParts(String value) {
        int code = seed;
        int mix = Integer.reverseBytes(code) ^ 0x18ab5436;
        int acc = 0x18ab5436;
        String text = value == null ? "" : value;
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < count; i++) {
            int ch = text.charAt(i);
            // Parsed as mix - ((acc + ch) ^ (acc >> (ch & 31))).
            int state = mix - (acc + ch ^ acc >> (ch & 31));
            int spread = code ^ code * acc;

            switch (state * state & 3) {
                case 0 -> acc += (Integer.reverseBytes(ch) ^ acc) - (spread ^ spread);
                case 1 -> acc += spread >>> (acc & 31);
                case 2 -> state -= acc + acc ^ (acc ^ acc);
                case 3 -> state ^= acc >> (spread & 31) ^ (Integer.bitCount(acc) ^ spread);
                default -> spread += Integer.rotateLeft(acc, state & 31);
            }

            mix = state ^ (acc - spread ^ (spread + spread) * 171);
            int pass = 3;
            // Inside the body pass is 2, 1, then 0, and acc does not change in this loop, so mix
            // gains 3 * acc - 3 in total.
            while (pass-- > 0) {
                spread += mix * mix ^ (Integer.bitCount(spread) ^ acc);
                mix += acc - pass;
            }

            code = spread ^ ((seed | spread) ^ spread & 0x11a) + (mix + ch);
            current = current.append((char) ch);
            if (((Integer.rotateLeft(acc, 18) - mix ^ code) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) parts.add(current.toString());
        return parts;
    }
}
