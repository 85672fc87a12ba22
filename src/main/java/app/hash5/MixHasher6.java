/*
 * Provides deterministic hashing and mixing routines over ints, longs, doubles, bytes, strings,
 * arrays, int matrices and string maps. Each routine runs its own fixed chain of xor, shift,
 * rotate and wrapping multiply steps over a few local int state variables, all started from the
 * public seed field and a per-method constant. Array and string routines walk a capped prefix of
 * the input (usually 32 elements or 64 characters) in a fixed order. The state carries from one
 * element to the next, so each output reflects every element read before it. No method writes a
 * field, so with seed unchanged the same arguments give the same result; scrambleInt also depends
 * on what scramble2's mix returns. Reassigning seed between calls changes every later result, and
 * there is no required call order beyond that.
 */
package app.hash5;

import app.hash37.scramble2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministically mixes ints with a seeded, xor-shift style hash chain. */
public final class MixHasher6 {

    /**
     * Read at the start of every method and again inside many loop steps, so reassigning it
     * changes all later outputs. Its low five bits (seed & 0x1f) serve as a rotate or shift
     * distance in many places, so only those bits matter there.
     */
    public int seed = 294634;
    /**
     * Final, and assigned exactly once, in the no-argument constructor.
     */
    public final long salt;

    /**
     * The only constructor: seed keeps its field initializer and salt gets a fixed value, so every
     * new instance starts with identical state.
     */
    public MixHasher6() {
        salt = 860050897L;
    }

    /** Spreads the first 64 characters, read back to front, over ten buckets; returns the bucket counts. */
    public int[] charBuckets(String text) {
        // State is three ints. acc starts at seed, u at a fixed constant, and v at the
        // bit-reversed seed xored with a constant. All three change for every character and
        // together choose the bucket.
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int u = 860051800;
        int v = reversed ^ 0x33435958;
        // A null text is treated as empty, so the result is ten zero counts rather than an
        // exception.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are used. For a 100-character string the loop reads indexes
        // 63 down to 0, so the reversal covers that prefix, not the whole string.
        int n = Math.min(text.length(), 64);
        int[] counts = new int[10];
        for (int k = 0; k < n; k++) {
            // k counts up while the index counts down from n - 1, so for "abc" the characters
            // arrive as 'c', 'b', 'a'.
            char c = text.charAt(n - 1 - k);
            int mixed = acc - (Integer.rotateRight(u, seed & 0x1f) ^ (Integer.highestOneBit(c) ^ u));
            u = (u ^ (Integer.bitCount(c) ^ v)) - (v + c) * 169;
            for (int round = 0; round < 2; round++) {
                // seed & 0x1f keeps the shift distance in 0..31, and the unsigned >>> stops u's
                // sign bit from filling the shifted-in high bits before the comparison with v.
                if (u >>> (seed & 0x1f) != v) {
                    v += v ^ u;
                } else {
                    mixed = (u | v) ^ u & 0x2ad;
                }
            }
            v = (seed ^ v) - v * mixed;
            // In Java << binds tighter than ^, so this is (mixed * c) ^ (v << (c & 0x1f)). The
            // shift distance comes from the character's low five bits.
            acc = mixed * c ^ v << (c & 0x1f);
            // Masking with 0x7fffffff clears the sign bit, so % 10 gives 0..9. For a combined
            // value of -7 the masked value is 2147483641 and the bucket is 1. Each character adds
            // 1 to 4 (from v & 3), so the counts sum to between n and 4n; for v = 6 the step adds
            // 3.
            counts[((Integer.rotateLeft(u, 2) ^ acc ^ v) & 0x7fffffff) % 10] += (v & 3) + 1;
        }
        return counts;
    }

    /** Folds up to 32 longs into a single 64-bit hash. */
    public long foldLongs(long[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int u = 860051062;
        int v = reversed ^ 0x33435676;
        // A null array folds nothing. Elements past the 32nd are ignored, so two arrays that share
        // their first 32 longs give the same hash.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < n; k++) {
            long value = values[k];
            // Xors the high 32 bits into the low 32 and truncates. For 0x0000000100000002L the
            // folded int is 1 ^ 2 = 3, so both halves of each long reach the state.
            int folded = (int) (value ^ value >>> 32);
            acc += acc - folded;
            Integer.lowestOneBit(acc);
            for (int round = 0; round < 4; round++) {
                acc -= Integer.reverse(v) ^ u;
            }
            // Reads as ((acc | v) ^ (acc & 0x168)) ^ (folded * v), because & binds tighter than ^.
            // The multiply wraps modulo 2^32.
            u = (acc | v) ^ acc & 0x168 ^ folded * v;
            v -= (u + u) * 685;
        }
        // Packs two ints into the long: the high word is rotateLeft(u, 2) ^ acc ^ v and the low
        // word is u. The & 0xffffffffL zero-extends u; without it a negative u would sign-extend
        // and invert the whole high word. With an empty input the result depends on seed alone.
        return (long) (Integer.rotateLeft(u, 2) ^ acc ^ v) << 32 ^ u & 0xffffffffL;
    }

    /** Splits a string at positions derived from its own hashed bits. */
    public String[] splitChunks(String text) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int u = 860051299;
        int v = bits ^ 0x33435763;
        // Null becomes the empty string, which yields a zero-length array.
        if (text == null) {
            text = "";
        }
        // Characters past the 64th are dropped and appear in no part.
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        // Each character is appended before the cut test, so every part is non-empty and the parts
        // joined in order equal the first 64 characters.
        for (int k = 0; k < n; k++) {
            char c = text.charAt(k);
            u ^= v - c ^ (v ^ c);
            Integer.reverseBytes(seed);
            for (int round = 0; round < 2; round++) {
                acc += seed + v;
            }
            int sum = v + acc;
            v = sum ^ (acc ^ c) - (sum - acc);
            int count = 3;
            // The body runs three times, with count 3, 2 and 1 and left carrying 2, 1 and 0 into
            // the update. The count <= 0 check comes before the body, so the loop ends once count
            // reaches 0.
            while (true) {
                int left = count - 1;
                if (count <= 0) {
                    break;
                }
                // acc + acc can overflow, so this compares the wrapped doubled value with left,
                // not twice the mathematical acc.
                if (acc + acc <= left) {
                    acc = u + c - Integer.rotateLeft(acc, u & 0x1f);
                } else {
                    u -= (seed | acc) ^ acc & 0x357 ^ (v + left) * 651;
                }
                count = left;
            }
            builder.append(c);
            // Subtraction binds tighter than ^, so the test is (((rotateLeft(u, 7) - v) ^ acc) &
            // 3) == 0. A cut follows the current character when both low bits are zero.
            if (((Integer.rotateLeft(u, 7) - v ^ acc) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes characters that came after the last cut; without this the tail of the text would
        // be lost.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Passing a correctly sized array lets toArray fill it directly. An empty list gives a
        // zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /** Groups the ints, read back to front, into 14 hashed buckets. */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int u = 860050964;
        int v = reversed ^ 0x33435614;
        int n;
        // A null array is treated as empty and returns an empty map.
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        // LinkedHashMap keeps buckets in the order they are first hit, not in numeric order;
        // groupSortedByBucket uses a TreeMap to get numeric order.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            // Reads the capped prefix back to front. For {10, 20, 30} the values arrive as 30, 20,
            // 10, and that is also their order within each bucket list.
            int value = values[n - 1 - k];
            v ^= u << (value & 0x1f) ^ (Integer.highestOneBit(u) ^ v);
            int shifted = acc - (u >> (u & 0x1f));
            int seedCopy = seed;
            int mixed = shifted - ((v + seedCopy) * 407 - ((shifted | shifted) ^ shifted & 0x310));
            int spread = u << (v & 0x1f) ^ ((v | seedCopy) ^ v & 0xe3);
            // mixed + value wraps, so a large positive sum can become negative and take the else
            // branch.
            if (mixed + value >= 22) {
                acc = mixed - ((spread ^ v) + (v >>> (seedCopy & 0x1f)));
                v += spread + value;
            } else {
                acc = mixed ^ (Integer.reverseBytes(spread) ^ spread) - Integer.rotateRight(v, seed & 0x1f);
            }
            u = spread - (acc + spread);
            // Clearing the sign bit before % 14 keeps the bucket in 0..13.
            int bucket = ((Integer.rotateLeft(u, 19) - v ^ acc) & 0x7fffffff) % 14;
            // Creates a bucket's list on its first hit, so every list in the map holds at least
            // one entry.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Stores value ^ v using v after this step, not the raw value. Getting the input back
            // means replaying the same state to get that v.
            list.add(Integer.valueOf(value ^ v));
        }
        return groups;
    }

    /** Hashes the ints, then selection-sorts the result (descending when asked). */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        // Only acc and u carry state from one element to the next; u starts from the byte-swapped
        // seed.
        int u = Integer.reverseBytes(acc) ^ 0x33435805;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        for (int k = 0; k < n; k++) {
            int value = values[k];
            // The multiply by a fixed odd constant wraps modulo 2^32, so each value is spread
            // across all 32 bits before mixing.
            int product = u + 860051461 * value;
            Integer.rotateRight(860051461, acc & 0x1f);
            Integer.reverseBytes(seed);
            for (int round = 0; round < 4; round++) {
                acc += (Integer.lowestOneBit(860051461) ^ 0x33435805) + (product - acc);
            }
            int mixed = product ^ (Integer.bitCount(860051461) ^ product);
            // The subtraction distance comes from seed's low bits and the rotate distance from
            // mixed's, so both distances are 0..31.
            acc -= (acc >>> (seed & 0x1f)) - Integer.rotateRight(acc, mixed & 0x1f);
            u = mixed ^ (value + acc) * 161 - (mixed - seed);
            // Each hash depends on its value and, through acc and u, on every earlier value. That
            // is why all hashes are computed in input order before the sort reorders them.
            result[k] = Integer.rotateLeft(860051461, 16) ^ acc ^ u;
        }
        // Selection sort: for each position k it finds the smallest (or largest) remaining element
        // and swaps it in. n is at most 32, so there are at most 32 * 31 / 2 = 496 comparisons.
        for (int k = 0; k < n; k++) {
            int best = k;
            for (int j = k + 1; j < n; j++) {
                // The strict comparison keeps the earlier candidate on ties. Values compare as
                // signed ints, so negative hashes come first in ascending order. For {5, -3, 9}
                // ascending, k = 0 picks -3 and the swap gives {-3, 5, 9}.
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            // When best == k the swap writes the same value back, so no guard is needed.
            int swap = result[k];
            result[k] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /** Pure integer mixer. */
    public int mixInt(int input) {
        // Pure function of input and seed: the result is computed in a fixed number of steps with
        // no data loop.
        int x = seed ^ input;
        int bits = Integer.bitCount(x) ^ 0x33435712;
        // All int arithmetic here wraps modulo 2^32, so large inputs overflow silently instead of
        // failing.
        int y = 860051218 + (x + input) * 847;
        int rotated = bits ^ Integer.rotateRight(bits, x & 0x1f);
        // Parses as rotated ^ ((y * input) + (rotated - x)), because * and + bind tighter than ^.
        int mixed = rotated ^ y * input + (rotated - x);
        int z = mixed + (mixed >>> (y & 0x1f));
        for (int round = 0; round < 2; round++) {
            x ^= Integer.highestOneBit(input) ^ z ^ (seed ^ z);
            z ^= Integer.lowestOneBit(y) ^ y;
        }
        // Combines y rotated left by 26 with the final x and z.
        return Integer.rotateLeft(y, 26) ^ x ^ z;
    }

    /** Counts occurrences of trimmed keys with a hashed hex suffix; returns a map of key->count. */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int u = 860051284;
        int v = bits ^ 0x33435754;
        // At most 32 keys are counted; later keys are ignored and a null array gives an empty map.
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        // Insertion-ordered, so each bucket key appears where it was first produced.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String key = keys[k];
            if (key != null) {
                key.hashCode();
            }
            int seedCopy = seed;
            int mixed = u ^ v * seedCopy + (seedCopy ^ v);
            int count = 1;
            int next;
            if (acc * acc != 1) {
                mixed = acc * mixed - Integer.rotateRight(mixed, mixed & 0x1f);
                next = v - (v ^ v);
            } else {
                next = v + acc * v;
            }
            int shifted = next - (mixed >> (mixed & 0x1f));
            int rotated = Integer.rotateLeft(acc, shifted & 0x1f);
            int seedAgain = seed;
            v = shifted - (rotated + acc * seedAgain);
            // Parses as ((((mixed ^ (acc * v)) + seedAgain) * 133) ^ (v >>> (seedAgain & 0x1f))).
            // Shifts bind tighter than ^, and the shift is unsigned.
            u = ((mixed ^ acc * v) + seedAgain) * 133 ^ v >>> (seedAgain & 0x1f);
            // Reads keys[k] again to build the key text. A null element becomes the empty string,
            // and surrounding whitespace is trimmed, so " a" and "a" share a count when their
            // suffixes match.
            String raw = keys[k];
            // The & 0x1f limits the suffix to 0..31, written as one or two lowercase hex digits.
            // The key "a" therefore becomes one of "a0" through "a1f".
            String bucketKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(u, 28) + v ^ acc) & 0x1f);
            // A key not seen yet starts at 1; otherwise its stored count goes up by one. The
            // suffix comes from the running state, so equal keys at different positions can get
            // different suffixes and be counted apart.
            Integer previous = counts.get(bucketKey);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(bucketKey, count);
        }
        return counts;
    }

    /** Splits the string, read back to front, at hashed positions. */
    public String[] splitHashed(String text) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int u = 860051766;
        int v = swapped ^ 0x33435936;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            // Reads the first 64 characters back to front, so the parts joined in order give that
            // prefix reversed; for "abc" they join to "cba".
            char c = text.charAt(n - 1 - k);
            // Rotating u by v's low five bits and keeping two bits gives a selector of 0..3. Only
            // selector 2 changes state here: it updates v, using the character's low five bits as
            // a rotate distance.
            int selector = Integer.rotateRight(u, v & 0x1f) & 3;
            if (selector != 0 && selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        acc ^= (u | v) ^ v & 0x3d0;
                    }
                } else {
                    v ^= acc - seed + Integer.rotateLeft(u, c & 0x1f);
                }
            }
            int rotated = v ^ Integer.rotateRight(v, acc & 0x1f);
            int withChar = rotated ^ c;
            int seedCopy = seed;
            // Unsigned shifts of acc and withChar bring high state bits down to the low end. The
            // product and subtraction bind tighter than the surrounding ^, so this is (rotated +
            // (...)) ^ ((withChar + withChar) * 551 - (withChar + c)).
            int mixed = rotated + ((acc >>> (seedCopy & 0x1f)) + (withChar >>> (rotated & 0x1f))) ^ (withChar + withChar) * 551 - (withChar + c);
            v = mixed - (withChar >>> (mixed & 0x1f));
            u = withChar + (((acc | withChar) ^ acc & 0x30c) - (seedCopy + withChar));
            builder.append(c);
            // Cuts after the current character when the two low bits of ((rotateLeft(u, 7) + v) ^
            // acc) are zero; + binds tighter than ^.
            if (((Integer.rotateLeft(u, 7) + v ^ acc) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps trailing characters that were not followed by a cut.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Rebuilds the map with keys of the form prefix + key + hashed hex suffix. */
    public Map<String, String> prefixHashedKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int u = 860051435;
        int v = reversed ^ 0x334357eb;
        // The result is created before the null check, so a null map returns an empty
        // LinkedHashMap rather than null.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        // A null prefix acts as empty, so the new keys are just key plus suffix.
        if (prefix == null) {
            prefix = "";
        }
        // Every entry is processed, with no 32-entry cap. The hash state carries from entry to
        // entry, so each suffix depends on the input map's iteration order as well as on the key.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so the hashCode call below never sees
            // null.
            String key = String.valueOf(entry.getKey());
            // Only the low five bits of the key's hash are used, as a shift and rotate distance of
            // 0..31.
            int shift = key.hashCode() & 0x1f;
            int mixed = acc - ((acc >> (u & 0x1f)) - (v >> shift));
            int count = 4;
            // Four passes: count runs 4..1 and left runs 3..0, and left is xored into u on each
            // pass.
            while (true) {
                int left = count - 1;
                if (count <= 0) {
                    break;
                }
                v += seed ^ u ^ Integer.rotateRight(v, shift);
                u += mixed + mixed + (u ^ left);
                count = left;
            }
            int seedCopy = seed;
            // Rebuilds acc from mixed and the final v, so state left by earlier entries reaches
            // the next entry through acc, u and v.
            acc = mixed + (mixed - seedCopy) - (v >>> (seedCopy & 0x1f));
            u = (seedCopy | acc) ^ acc & 0x2ac;
            // The suffix is the full int as unsigned hex, one to eight lowercase digits. If two
            // entries produce the same new key, the later put replaces the value but keeps the
            // earlier insertion position. Values pass through String.valueOf, so a null value
            // becomes "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(u, 8) - v ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Hashes the ints, then selection-sorts the result (descending when asked). */
    public int[] transformAndSort(int[] values, boolean descending) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int u = 860051147;
        int v = swapped ^ 0x334356cb;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        for (int k = 0; k < n; k++) {
            int value = values[k];
            // doubled is 2v with wraparound, and it feeds both multipliers in the next update of
            // u.
            int doubled = v + v;
            u = (u ^ doubled * 297 - (v - value)) + doubled * 199;
            int seedCopy = seed;
            int mixed = v - (u + seedCopy - (acc >>> (v & 0x1f)));
            v = mixed + (mixed ^ mixed ^ ((acc | seedCopy) ^ acc & 0x2b2));
            // Parses as (u + seedCopy) & 3, since + binds tighter than &. The cases are 0: xor
            // into u, 1: subtract from acc, 2: arithmetic shift of v, 3: replace v with a rotation
            // of acc.
            int selector = u + seedCopy & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        v = Integer.rotateLeft(acc, acc & 0x1f);
                    } else {
                        // >>= is an arithmetic shift, so a negative v stays negative and fills
                        // from the left with ones.
                        v >>= seedCopy & 0x1f;
                    }
                } else {
                    acc -= (value ^ acc) + (acc >> (seedCopy & 0x1f));
                }
            } else {
                u ^= ((u | u) ^ u & 0x18b) + v * v;
            }
            // Parses as (rotateLeft(u, 27) - v) ^ acc. The element's hash is written before any
            // sorting.
            result[k] = Integer.rotateLeft(u, 27) - v ^ acc;
        }
        // The same selection sort as in sortInts: at most 32 elements, strict comparison, signed
        // order.
        for (int k = 0; k < n; k++) {
            int best = k;
            for (int j = k + 1; j < n; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int swap = result[k];
            result[k] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /** Chunks the input at hashed positions. */
    public List<String> chunkText(String text) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int u = 860051553;
        int v = bits ^ 0x33435861;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = text.charAt(k);
            // & binds tighter than ^, so this is u ^ ((acc | acc) ^ (acc & 0x147)).
            int mixed = u ^ ((acc | acc) ^ acc & 0x147);
            acc -= Integer.rotateLeft(acc, mixed & 0x1f);
            int other = v + (acc ^ mixed ^ seed * v);
            // The body below runs twice, with count 2 and 1.
            int count = 2;
            while (true) {
                int left = count - 1;
                if (count <= 0) {
                    break;
                }
                // acc ^ acc is zero, so the first branch runs when mixed is zero or negative and
                // the second when it is positive.
                if ((acc ^ acc) >= mixed) {
                    mixed += other - other + (acc + acc);
                } else {
                    other ^= (seed + other) * 235;
                }
                count = left;
            }
            v = other ^ mixed * acc;
            u = mixed + ((v | acc) ^ v & 0x163);
            builder.append(c);
            // Masking with 2 tests only bit 1 of ((rotateLeft(u, 31) + v) ^ acc); a cut follows
            // the current character when that bit is zero.
            if (((Integer.rotateLeft(u, 31) + v ^ acc) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Returns the ArrayList directly; for null or empty text it is empty.
        return parts;
    }

    /** Generates up to 64 deterministic longs. */
    public List<Long> generateLongs(int count) {
        // count is mixed into the starting x, so generateLongs(3) need not equal the first three
        // elements of generateLongs(5).
        int x = seed ^ count;
        int swapped = Integer.reverseBytes(x);
        int u = 860051456;
        int v = swapped ^ 0x33435800;
        List<Long> result = new ArrayList<>();
        // Clamps the length to 0..64: a negative count gives an empty list and any count above 64
        // gives 64 elements.
        int n = Math.min(64, Math.max(0, count));
        for (int k = 0; k < n; k++) {
            // x is shifted left by seed's low five bits, so for a seed whose low bits are 31 only
            // x's lowest bit survives the shift.
            int mixed = (x << (seed & 0x1f)) - u * v;
            int product = mixed * v;
            int rounds = 2;
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int seedCopy = seed;
                // Both sides wrap before the comparison; the first branch runs whenever they
                // differ.
                if ((v + seedCopy) * 87 != mixed) {
                    mixed -= v * v;
                } else {
                    product = Integer.rotateRight(product, seedCopy & 0x1f);
                }
                rounds = left;
            }
            // Parses as product ^ ((seed ^ v) + rotateRight(product, v & 0x1f)).
            u = product ^ (seed ^ v) + Integer.rotateRight(product, v & 0x1f);
            Integer.highestOneBit(v);
            for (int round = 0; round < 2; round++) {
                // x ^ lowestOneBit(x) clears x's lowest set bit; for mixed = 12 (binary 1100) low
                // is 8, and for 0 it is 0.
                int low = Integer.lowestOneBit(mixed) ^ mixed;
                u = (u ^ Integer.bitCount(seed)) + low;
            }
            v ^= mixed - seed;
            x = (v | v) ^ v & 0x149;
            // High word rotateLeft(u, 29) ^ x ^ v, low word u zero-extended by the mask, so a
            // negative u does not disturb the high word.
            result.add(Long.valueOf((long) (Integer.rotateLeft(u, 29) ^ x ^ v) << 32 ^ u & 0xffffffffL));
        }
        return result;
    }

    /** Multiplies and rescales a small set of doubles deterministically. */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int u = 860051374;
        int v = swapped ^ 0x334357ae;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        // The output has the same length as the capped input; a null array gives a zero-length
        // array.
        double[] result = new double[n];
        for (int k = 0; k < n; k++) {
            // Takes the low 32 bits of the double's IEEE bit pattern. For 1.0, 2.0 and 0.5 those
            // bits are all zero, so such inputs differ here only through the running state.
            // doubleToLongBits maps every NaN to one canonical pattern.
            int bits = (int) Double.doubleToLongBits(values[k]);
            int rounds = 3;
            // Three passes update u and acc from bits and v.
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int seedCopy = seed;
                u += (u ^ bits) - ((u | seedCopy) ^ u & 0xec);
                acc -= (v | seedCopy) ^ v & 0x156 ^ (Integer.lowestOneBit(v) ^ v);
                rounds = left;
            }
            for (int round = 0; round < 2; round++) {
                acc ^= v - seed - (u + acc);
                v += v ^ u;
            }
            int same = u - (u ^ u);
            int mixed = v & 0x358 ^ (v | v) ^ (Integer.bitCount(acc) ^ acc);
            int rotated = mixed ^ Integer.rotateLeft(mixed, same & 0x1f);
            u = (same ^ bits) - (acc << (bits & 0x1f));
            v = rotated - (Integer.reverse(u) ^ rotated);
            // The multiplier ((... & 0x7f) + 1) is 1..128 and the divisor |v| + 1 is at least 1,
            // so there is never a division by zero. Converting v to double before abs avoids the
            // int overflow of Math.abs(Integer.MIN_VALUE). For 2.0, masked bits 3 and v = -5 the
            // result is 2.0 * 4 / 6 = 1.333...; 0.0 stays 0.0, NaN stays NaN and the sign is kept.
            result[k] = values[k] * (((Integer.rotateLeft(u, 11) ^ acc ^ v) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return result;
    }

    /** Maps each int to a hashed int, keeping the input order. */
    public int[] mixArrayReverse(int[] values) {
        // Only u and v carry state across elements; the array is read front to back.
        int reversed = Integer.reverse(seed);
        int u = 860051740;
        int v = reversed ^ 0x3343591c;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        for (int k = 0; k < n; k++) {
            int value = values[k];
            // value's low five bits set both rotate distances for this element.
            int shift = value & 0x1f;
            int mixed = Integer.rotateLeft(v, shift) - (seed + u);
            v += Integer.lowestOneBit(u) ^ v;
            int tail = mixed + (Integer.rotateRight(u, shift) ^ v + value);
            // The product wraps before it is compared with 29, so the first branch depends on the
            // 32-bit result, not on the mathematical product.
            if ((value + tail) * 615 == 29) {
                v = (tail ^ tail) + Integer.rotateRight(v, u & 0x1f);
                tail = Integer.rotateRight(v, seed & 0x1f);
            } else {
                u ^= u - v - (u - u);
            }
            // result[k] lines up with values[k], and the output length equals the capped input
            // length.
            result[k] = Integer.rotateLeft(u, 31) - v ^ tail;
        }
        return result;
    }

    /**
     * Creates a fresh scramble2 on each call. Its mix result, xored with seed, is the only input
     * to the rest of the steps, so two inputs whose mix results are equal give the same output.
     */
    public int scrambleInt(int input) {
        int x = new scramble2().mix(input) ^ seed;
        // bits is the set-bit count of x (0..32) xored into a constant, so it varies only with
        // that count.
        int bits = 0x3343577e ^ Integer.bitCount(x);
        int y = x + x + (bits - x);
        for (int round = 0; round < 4; round++) {
            y ^= Integer.highestOneBit(bits) ^ bits;
        }
        // y >>> (y & 0x1f) is an unsigned shift of y by its own low five bits.
        int z = bits + ((y >>> (y & 0x1f)) + (Integer.reverseBytes(x) ^ bits));
        // Parses as x ^ (rotateLeft(y, 27) - z), since - binds tighter than ^.
        return x ^ Integer.rotateLeft(y, 27) - z;
    }

    /** Produces one printable character (32..95) per input character. */
    public String encodeText(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int u = 860050908;
        int v = reversed ^ 0x334355dc;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            // Characters are read front to back; only the first 64 are encoded.
            char c = text.charAt(k);
            // The multiply by 333 wraps, mixing acc and v across all 32 bits of mixed.
            int mixed = u + (acc + v) * 333;
            for (int round = 0; round < 3; round++) {
                int step = mixed - (v - v);
                mixed = step + (acc - step);
            }
            Integer.reverse(acc);
            for (int round = 0; round < 2; round++) {
                mixed ^= seed + acc;
            }
            // Adds the character itself, so every character changes u and, through acc, every
            // output character after it.
            u = mixed + (acc - v ^ (acc + mixed) * 279) + c;
            acc ^= u - acc;
            // The low six bits plus 32 give codes 32..95, space through underscore. Masked bits of
            // 1 give '!' (33). The output length is min(text length, 64), and null or empty text
            // gives "".
            builder.append((char) (((Integer.rotateLeft(u, 11) ^ acc ^ v) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Mixes both inputs, then xors the gcd of two derived values into the result. */
    public long gcdHash(int first, int second) {
        // x mixes both inputs with seed. first is also used on its own for shift, y and the branch
        // test, so first and second play different roles.
        int x = first ^ second ^ seed;
        Integer.reverseBytes(x);
        // first's low five bits set the left-shift distance used for w and t.
        int shift = first & 0x1f;
        int y = x ^ first;
        int z = 860051678 - (x + x - y);
        int w = (x << shift) - x + (z + z) * 357;
        int r = Integer.rotateRight(w, z & 0x1f) ^ y;
        int rounds = 4;
        do {
            if (r - rounds == r) {
                w -= ((r | w) ^ r & 0x3bd) + Integer.rotateLeft(w, seed & 0x1f);
            } else {
                x -= r - seed;
            }
        } while (--rounds > 0);
        int t;
        // w + w wraps before the signed comparison with first.
        if (w + w < first) {
            x += w + x ^ (Integer.reverse(x) ^ w);
            t = x * x - w * seed;
        } else {
            t = w ^ x + w + (w << shift);
        }
        // Math.abs on the long value keeps Integer.MIN_VALUE positive (2147483648), and the added
        // 1..256 term makes both operands at least 1. The loop therefore never takes a remainder
        // by zero and always ends.
        long left = Math.abs((long) first) + (x & 0xff) + 1L;
        long right = Math.abs((long) second) + (r & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // previous holds the gcd of the two operands. The int expression is sign-extended
                // to long before the xor, so a negative mix flips all upper 32 bits. For operands
                // 13 and 24 the loop goes through 24, 13, 11, 2, 1 and returns 1 ^ mix.
                return previous ^ (x ^ Integer.rotateLeft(r, 9) ^ t);
            }
            // Each step replaces the pair (a, b) with (b, a % b); the remainders shrink strictly,
            // so the loop terminates.
            right = previous % left;
        }
    }

    /**
     * Pure int mixer. input reaches the result through v, which is the byte-swapped input ^ seed
     * xored with a constant, since the loop sets x from u and v.
     */
    public int foldInt(int input) {
        int x = input ^ seed;
        int swapped = Integer.reverseBytes(x);
        int u = 860051474;
        int v = swapped ^ 0x33435812;
        for (int round = 0; round < 2; round++) {
            u -= u + u;
            x = u ^ v;
        }
        int y = x ^ u;
        // Parses as (y - (y + y)) ^ rotateLeft(...) ^ v, since - binds tighter than ^.
        return y - (y + y) ^ Integer.rotateLeft(u - Integer.rotateRight(u, u & 0x1f), 4) ^ v;
    }

    /** Maps up to 32 bytes to hashed bytes. */
    public byte[] transformBytes(byte[] data, int key) {
        // key and seed both enter the starting state, so the same data under another key starts
        // from a different x and v.
        int x = key ^ seed;
        int reversed = Integer.reverse(x);
        int u = 860051566;
        int v = reversed ^ 0x3343586e;
        int n;
        if (data == null) {
            n = 0;
        } else {
            // Only the first 32 bytes are mapped; null data gives a zero-length array.
            n = Math.min(data.length, 32);
        }
        byte[] result = new byte[n];
        for (int k = 0; k < n; k++) {
            // b is a signed byte (-128..127) and is sign-extended whenever it meets an int. For a
            // negative b, (u | b) sets all 24 high bits, and bitCount((byte) -1) is 32.
            byte b = data[k];
            // base is computed once per byte, before the rounds change u, and is used later to
            // rebuild x.
            int base = (x + v) * 963;
            int rounds = 3;
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int seedCopy = seed;
                // u * seedCopy wraps before the comparison with v; the first branch runs whenever
                // they differ.
                if (u * seedCopy != v) {
                    u -= ((u | b) ^ u & 0x364) - u * v;
                } else {
                    u = u * v + (Integer.lowestOneBit(seedCopy) ^ v);
                }
                rounds = left;
            }
            int mixed = (Integer.bitCount(b) ^ u) - Integer.rotateLeft(v, seed & 0x1f);
            int spread = mixed - mixed - Integer.rotateLeft(u, mixed & 0x1f) ^ u;
            v = ((spread | b) ^ spread & 0xb1) + mixed;
            int seedCopy = seed;
            x = base - ((v | seedCopy) ^ v & 0x22b ^ ((spread | seedCopy) ^ spread & 0x3c9));
            // x - seedCopy wraps before the signed comparison with v.
            if (x - seedCopy > v) {
                int diff = spread - (v - spread);
                u = diff - ((diff | v) ^ diff & 0x3df);
            } else {
                u = seedCopy + v;
            }
            // The cast keeps the low eight bits of (rotateLeft(u, 1) + v) ^ x.
            result[k] = (byte) (Integer.rotateLeft(u, 1) + v ^ x);
        }
        return result;
    }

    /** Returns the last index whose hashed state equals the target, or -1. */
    public int findLastMatch(int[] values, int target) {
        // The target seeds the state as well as being the value compared against.
        int x = seed ^ target;
        int reversed = Integer.reverse(x);
        int u = 860051544;
        int v = reversed ^ 0x33435858;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 when nothing matches, including for null or empty arrays.
        int found = -1;
        for (int k = 0; k < n; k++) {
            int value = values[k];
            u -= ((seed | u) ^ u & 0x322) + v * v;
            int rounds = 4;
            do {
                // A signed comparison of the byte-swapped x, xored with v, against u chooses which
                // of v or x to update, four times per element.
                if ((Integer.reverseBytes(x) ^ v) < u) {
                    v -= u - seed - v * u;
                } else {
                    x -= (v << (x & 0x1f)) + ((u | x) ^ u & 0x1ab);
                }
            } while (--rounds > 0);
            int mixed = v - ((v | x) ^ v & 0x1d2 ^ (Integer.lowestOneBit(seed) ^ u));
            // Parses as ((u + u) * 91) & 3, which picks one of four updates to mixed or x.
            int selector = (u + u) * 91 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    int left;
                    int right;
                    if (selector != 2) {
                        left = (value + x) * 565;
                        right = mixed * x;
                    } else {
                        left = (x + x) * 23;
                        right = x >>> (seed & 0x1f);
                    }
                    x += left ^ right;
                } else {
                    x ^= mixed - mixed;
                }
            } else {
                mixed += Integer.rotateRight(mixed, x & 0x1f);
            }
            int seedCopy = seed;
            int spread = mixed ^ ((seedCopy + mixed) * 487 ^ ((u | seedCopy) ^ u & 0x3b5));
            v = spread ^ Integer.rotateLeft(x, spread & 0x1f) + (u - u);
            x = (v | u) ^ v & 0x116;
            // found is overwritten on every match, so the last matching index wins; the state
            // keeps advancing after a match.
            if ((Integer.rotateLeft(u, 30) - v ^ x) == target) {
                found = k;
            }
        }
        return found;
    }

    /** Mixes both inputs, then xors the gcd of two derived values into the result. */
    public long gcdDigest(int first, int second) {
        int x = first ^ second ^ seed;
        // v starts from the bit-reversed x and a constant, so the state depends on first, second
        // and seed together.
        int v = Integer.reverse(x) ^ 0x334357bf;
        int y = x ^ first ^ Integer.rotateLeft(860051391, 31);
        int z = y + (Integer.highestOneBit(seed) ^ y);
        int w = 0x334357bf ^ z + 860051391 - z * first;
        // w + w wraps before the signed comparison with z.
        if (w + w <= z) {
            int t = v - ((Integer.reverseBytes(z) ^ v) - (w << (z & 0x1f)));
            v = t ^ (z ^ z ^ ((t | z) ^ t & 0x219));
        } else {
            z -= (z | first) ^ z & 0x24b;
        }
        // Same operand rule as gcdHash: both operands are at least 1, so the Euclid loop below
        // never takes a remainder by zero.
        long left = Math.abs((long) first) + (z & 0xff) + 1L;
        long right = Math.abs((long) second) + (w & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Returns gcd ^ (z ^ (rotateLeft(w, 17) - v)), with the int part sign-extended to
                // long.
                return previous ^ (z ^ Integer.rotateLeft(w, 17) - v);
            }
            right = previous % left;
        }
    }

    /** Rebuilds the map with keys of the form prefix + key + hashed hex suffix. */
    public Map<String, String> tagHashedKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int u = 860051610;
        int v = reversed ^ 0x3343589a;
        // Created before the null check, so a null map returns an empty map.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The full key hash enters the multiply and the final or; prefixHashedKeys, by
            // contrast, uses only its low five bits.
            int hash = key.hashCode();
            int mixed = u + (v * hash + ((seed | acc) ^ acc & 0x23e));
            int other = acc - (((acc | acc) ^ acc & 0x1bf) + Integer.rotateRight(acc, v & 0x1f));
            v ^= (Integer.lowestOneBit(mixed) ^ v) + Integer.rotateLeft(other, mixed & 0x1f);
            int rounds = 3;
            // Three passes, with left running 2, 1, 0 into the multiply.
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mixed = mixed + Integer.rotateRight(other, mixed & 0x1f) ^ (v + left) * 365;
                rounds = left;
            }
            u = mixed & 0x162 ^ (mixed | hash);
            acc = other ^ (v >>> (seed & 0x1f)) + (u >> (hash & 0x1f));
            // The new key is prefix + key + unsigned hex suffix. A later entry that yields the
            // same new key replaces the earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(u, 26) ^ acc ^ v), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Groups the ints, read back to front, into 13 hashed buckets ordered by bucket number. */
    public Map<Integer, List<Integer>> groupSortedByBucket(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int u = 860051013;
        int v = reversed ^ 0x33435645;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        // TreeMap orders bucket numbers ascending, so iteration goes from bucket 0 up to bucket 12
        // regardless of hit order.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int k = 0; k < n; k++) {
            // Reads the capped prefix back to front, so within each bucket the last input value
            // comes first.
            int value = values[n - 1 - k];
            int mixed = v - ((seed | u) ^ u & 0x8e);
            // & binds tighter than ^, so this is (((u | acc) ^ (u & 0x2a0)) & 3), a two-bit
            // selector.
            int selector = ((u | acc) ^ u & 0x2a0) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            u -= mixed + u ^ (acc ^ mixed);
                        } else {
                            u += u - value;
                        }
                    } else {
                        mixed -= ((acc | value) ^ acc & 0x1fa) + (mixed ^ u);
                    }
                } else {
                    u = (acc + value) * 975;
                }
            } else {
                u ^= Integer.reverseBytes(acc) ^ mixed;
            }
            v = mixed + Integer.rotateRight(u, mixed & 0x1f);
            u += ((u | v) ^ u & 0x35c) - (v ^ u);
            // Clearing the sign bit before % 13 keeps the bucket in 0..12.
            int bucket = ((Integer.rotateLeft(u, 12) - v ^ acc) & 0x7fffffff) % 13;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // As in groupByBucket, stores value ^ v rather than the raw value.
            list.add(Integer.valueOf(value ^ v));
        }
        return groups;
    }

    /**
     * Maps each of the first 32 ints to a hash in input order. acc, u and v carry across elements,
     * so each output depends on all earlier inputs.
     */
    public int[] mixInts(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int u = 860051255;
        int v = reversed ^ 0x33435737;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        for (int k = 0; k < n; k++) {
            int value = values[k];
            int rounds = 2;
            do {
                // acc ^ acc is zero, so the first branch runs when acc is zero or positive.
                if ((acc ^ acc) <= acc) {
                    v += acc + v;
                } else {
                    acc = acc * u + (acc >> (seed & 0x1f));
                }
            } while (--rounds > 0);
            int mixed = v - (v + acc ^ Integer.rotateRight(v, acc & 0x1f));
            // seed ^ mixed is positive exactly when the two share a sign bit and are not equal.
            if ((seed ^ mixed) > 0) {
                int shift = mixed & 0x1f;
                acc = Integer.rotateLeft(mixed, shift) - (acc >>> shift);
            } else {
                acc ^= mixed + mixed;
            }
            // value's low five bits set the rotate distance of acc, and value is also subtracted
            // directly.
            v = mixed + (Integer.rotateLeft(acc, value & 0x1f) - (value + mixed));
            u += Integer.rotateRight(v, v & 0x1f);
            // Each output is rotateLeft(u, 19) ^ acc ^ v after this element's updates.
            result[k] = Integer.rotateLeft(u, 19) ^ acc ^ v;
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to a hash in input order, with acc, u and v carried across
     * elements.
     */
    public int[] scrambleInts(int[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int u = 860051428;
        int v = swapped ^ 0x334357e4;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        for (int k = 0; k < n; k++) {
            int value = values[k];
            int shift = value & 0x1f;
            // An arithmetic shift by value's low five bits; the two low bits of the result choose
            // how the state changes.
            int shifted = v >> shift;
            int selector = shifted & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            u += Integer.rotateLeft(v, acc & 0x1f) ^ ((v | value) ^ v & 0x221);
                        }
                    } else {
                        u ^= acc + v ^ v >>> shift;
                    }
                } else {
                    v ^= (acc + v) * 161 - shifted;
                }
            } else {
                v = (u + u) * 809 ^ (acc ^ u);
            }
            acc = ((v | value) ^ v & 0x186) + (v << (u & 0x1f));
            // Compares the rotated v with v as signed ints.
            if (Integer.rotateLeft(v, acc & 0x1f) < v) {
                acc = acc + (Integer.highestOneBit(u) ^ u) + (Integer.highestOneBit(v) ^ u);
            } else {
                v += (Integer.highestOneBit(u) ^ acc) - ((acc | acc) ^ acc & 0x278);
            }
            u ^= acc >>> (v & 0x1f);
            // Parses as (rotateLeft(u, 1) + v) ^ acc.
            result[k] = Integer.rotateLeft(u, 1) + v ^ acc;
        }
        return result;
    }

    /** Rebuilds the map with keys of the form prefix + key + hashed hex suffix. */
    public Map<String, String> renameHashedKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int u = 860050975;
        int v = bits ^ 0x3343561f;
        // Created before the null check, so a null map returns an empty map.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // The key's full hash is multiplied into acc, and acc carries into the next entry.
            acc = (acc + acc) * 857 ^ u * hash;
            u -= u << (acc & 0x1f);
            int mixed = v + (u ^ acc ^ acc + hash);
            // A signed test, so any rotated value with its top bit set counts as at most 1 and
            // takes the first branch.
            if (Integer.rotateLeft(mixed, seed & 0x1f) <= 1) {
                u += (mixed >>> (hash & 0x1f)) - (Integer.highestOneBit(hash) ^ u);
                acc ^= seed ^ acc ^ (mixed ^ u);
            } else {
                mixed += Integer.rotateRight(u, hash & 0x1f);
            }
            v = mixed - (((mixed | u) ^ mixed & 0xc6) + ((acc | acc) ^ acc & 0x14a));
            // Same key format as the other rekeying methods: prefix, key, then an unsigned hex
            // suffix of one to eight digits.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(u, 15) ^ acc ^ v), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to a hash in input order, with acc, u and v carried across
     * elements.
     */
    public int[] hashInts(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int u = 860051034;
        int v = bits ^ 0x3343565a;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        for (int k = 0; k < n; k++) {
            int value = values[k];
            // Parses as u - ((acc ^ value) - (v - value)).
            int mixed = u - ((acc ^ value) - (v - value));
            v = mixed - value;
            int other = acc + ((v >>> (v & 0x1f)) + (Integer.reverse(acc) ^ v));
            int next;
            // Rotates mixed by its own low five bits, then compares it with value as signed ints.
            if (Integer.rotateRight(mixed, mixed & 0x1f) >= value) {
                other = v + v;
                next = mixed - (((v | mixed) ^ v & 0x241) - (Integer.highestOneBit(v) ^ other));
            } else {
                next = mixed ^ (other + other) * 717;
            }
            u = next + ((v >> (other & 0x1f)) - ((value | next) ^ next & 0x278));
            acc = other ^ u + other + (seed ^ u);
            // Each output is (rotateLeft(u, 18) - v) ^ acc.
            result[k] = Integer.rotateLeft(u, 18) - v ^ acc;
        }
        return result;
    }

    /** Splits the input at hashed positions. */
    public List<String> splitText(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int u = 860051881;
        int v = reversed ^ 0x334359a9;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are split; the rest are dropped.
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = text.charAt(k);
            int seedCopy = seed;
            u = u - v * c + (acc - seedCopy);
            // & binds tighter than ^, so this compares ((u | v) ^ (u & 0x16)) with v.
            if (((u | v) ^ u & 0x16) == v) {
                v -= Integer.reverseBytes(v) ^ v;
                u -= Integer.rotateLeft(u, v & 0x1f);
            } else {
                v -= (Integer.reverseBytes(seedCopy) ^ v) - Integer.rotateRight(acc, u & 0x1f);
            }
            acc ^= Integer.rotateLeft(v, u & 0x1f) - acc * u;
            builder.append(c);
            // Tests bit 0 alone, so a cut follows the current character whenever (rotateLeft(u,
            // 21) + v) ^ acc is even.
            if (((Integer.rotateLeft(u, 21) + v ^ acc) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps trailing characters that were not followed by a cut.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /** Groups the ints into 13 hashed buckets. */
    public Map<Integer, List<Integer>> groupByResidue(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int u = 860051761;
        int v = reversed ^ 0x33435931;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in first-hit order.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            int value = values[k];
            int rounds = 4;
            do {
                v += Integer.rotateRight(acc, seed & 0x1f) ^ u - seed;
                // The rounds counter (4 down to 1) also serves as the unsigned shift distance for
                // acc.
                acc += u - u ^ acc >>> (rounds & 0x1f);
            } while (--rounds > 0);
            // Resets acc from u and the lowest set bit of value; lowestOneBit(12) is 4 and
            // lowestOneBit(0) is 0.
            acc = u ^ u ^ (Integer.lowestOneBit(value) ^ u);
            v += (v | acc) ^ v & 0x320 ^ (v + acc) * 271;
            u += Integer.rotateRight(v, seed & 0x1f) - (u - value);
            // Clearing the sign bit before % 13 keeps the bucket in 0..12.
            int bucket = ((Integer.rotateLeft(u, 1) + v ^ acc) & 0x7fffffff) % 13;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Stores value ^ v, the transformed value, not the input itself.
            list.add(Integer.valueOf(value ^ v));
        }
        return groups;
    }

    /** Counts occurrences of trimmed keys with a hashed hex suffix. */
    public Map<String, Integer> tallyHashedKeys(String[] keys) {
        // u is the only state carried from key to key.
        int u = Integer.reverse(seed) ^ 0x334358aa;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String key = keys[k];
            // A null key contributes hash 0 and so a shift of 0; otherwise the key hash's low five
            // bits set the arithmetic shift.
            int shifted = u >> ((key == null ? 0 : key.hashCode()) & 0x1f);
            u += Integer.rotateLeft(shifted, Integer.rotateLeft(u, seed & 0x1f) & 0x1f);
            Integer.reverseBytes(u);
            Integer.rotateLeft(shifted, u & 0x1f);
            int rounds = 4;
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (u - u <= shifted) {
                    shifted ^= shifted - shifted;
                } else {
                    shifted += shifted * left;
                }
                rounds = left;
            }
            int mixed = Integer.highestOneBit(seed) ^ u ^ (Integer.reverseBytes(seed) ^ u);
            String raw = keys[k];
            // The suffix is 0..1f in hex. A null key counts under the bare suffix and other keys
            // are trimmed first, so "x " and "x" can merge.
            String bucketKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((shifted ^ Integer.rotateLeft(mixed, 7) - u) & 0x1f);
            // A bucket key not seen yet starts at 1; repeats increment the stored count.
            Integer previous = counts.get(bucketKey);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(bucketKey, count);
        }
        return counts;
    }

    /**
     * Maps each of the first 32 ints to a hash in input order. The three inner rounds rewrite v
     * from the value before the comparisons.
     */
    public int[] churnInts(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int u = 860051430;
        int v = bits ^ 0x334357e6;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        for (int k = 0; k < n; k++) {
            int value = values[k];
            for (int round = 0; round < 3; round++) {
                int seedCopy = seed;
                // Parses as v + (u ^ value ^ (u * seedCopy)).
                int mixed = v + (u ^ value ^ u * seedCopy);
                v = mixed ^ ((acc | seedCopy) ^ acc & 0x10a) + (mixed + mixed) * 165;
            }
            int spread = acc ^ Integer.bitCount(u) ^ (v + v) * 493;
            // u * spread wraps before the signed comparison with value.
            if (u * spread < value) {
                u = Integer.rotateLeft(spread, seed & 0x1f);
            } else {
                v -= u - value ^ Integer.rotateRight(spread, u & 0x1f);
            }
            // Integer.reverseBytes(value) moves value's low byte to the top, so all of value's
            // bytes affect u.
            u += seed * spread - (Integer.reverseBytes(value) ^ u);
            acc = spread - (((value | u) ^ u & 0x233) - ((v | v) ^ v & 0x368));
            v ^= acc;
            // Each output is (rotateLeft(u, 7) - v) ^ acc.
            result[k] = Integer.rotateLeft(u, 7) - v ^ acc;
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to a hash in input order, with acc, u and v carried across
     * elements.
     */
    public int[] stirInts(int[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int u = 860051653;
        int v = swapped ^ 0x334358c5;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        for (int k = 0; k < n; k++) {
            int value = values[k];
            int mixed = acc + ((v | u) ^ v & 0x1c4 ^ u + acc);
            int other;
            // mixed - u wraps before the comparison with v.
            if (mixed - u == v) {
                other = v + u ^ v * mixed;
            } else {
                other = v ^ ((v | v) ^ v & 0x3d6) + ((u | mixed) ^ u & 0xcd);
            }
            int next;
            // An arithmetic shift of other by mixed's low bits, compared with value as signed
            // ints.
            if (other >> (mixed & 0x1f) >= value) {
                other = (u | u) ^ u & 0x360;
                next = mixed ^ (other ^ other);
            } else {
                next = mixed + ((other + u) * 355 - (u - value));
            }
            // Integer.reverse(value) reverses its bit order, so value's high bits reach the low
            // end.
            int folded = other + (Integer.reverse(value) ^ other);
            acc = next + (folded + u);
            v = folded - Integer.rotateRight(folded, seed & 0x1f);
            u -= seed * v - ((value | u) ^ u & 0x21e);
            // Each output is (rotateLeft(u, 25) + v) ^ acc.
            result[k] = Integer.rotateLeft(u, 25) + v ^ acc;
        }
        return result;
    }

    /** Folds up to 16x16 ints, each row read back to front, into a 64-bit hash. */
    public long foldMatrix(int[][] rows) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int u = 860051885;
        int v = reversed ^ 0x334359ad;
        // At most 16 rows and 16 columns per row. Null rows are skipped, and rows may differ in
        // length.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int n = Math.min(row.length, 16);
                for (int k = 0; k < n; k++) {
                    // Reads each row's capped prefix back to front, so for a row {1, 2, 3} the
                    // order is 3, 2, 1.
                    int value = rows[r][n - 1 - k];
                    int mixed = u ^ acc;
                    acc += mixed ^ mixed;
                    int diff = v - (v + u);
                    int seedCopy = seed;
                    // Parses as (u + seedCopy) & 3, a two-bit selector for the update below.
                    int selector = u + seedCopy & 3;
                    int rotated;
                    if (selector != 0) {
                        if (selector == 1) {
                            acc += acc + u - (Integer.bitCount(value) ^ u);
                        } else if (selector == 2) {
                            u = seedCopy * diff;
                        } else if (selector != 3) {
                            acc -= (diff ^ seedCopy) + (seedCopy + acc);
                        } else {
                            u = acc ^ acc;
                            rotated = Integer.rotateRight(acc, diff & 0x1f);
                            u ^= rotated;
                        }
                    } else {
                        rotated = (u | value) ^ u & 0x230 ^ diff - diff;
                        u ^= rotated;
                    }
                    Integer.rotateRight(diff, value & 0x1f);
                    // v is rebuilt from acc and u after every element, so only acc and u carry
                    // history forward.
                    v = acc - u - (acc - acc);
                }
            }
        }
        // Packs rotateLeft(u, 24) ^ acc ^ v into the high word and u into the low word. A null or
        // empty matrix gives a value from seed alone.
        return (long) (Integer.rotateLeft(u, 24) ^ acc ^ v) << 32 ^ u & 0xffffffffL;
    }

    /** Returns a running total of 64-bit hashes, subtracted one per input int. */
    public long[] runningHashes(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int u = 860051398;
        int v = bits ^ 0x334357c6;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] result = new long[n];
        // total starts at 0 and each element's 64-bit hash is subtracted from it, so result[k] is
        // minus the sum of hashes 0..k, wrapping modulo 2^64.
        long total = 0L;
        for (int k = 0; k < n; k++) {
            int value = values[k];
            int rotated = Integer.rotateLeft(v, v & 0x1f);
            int seedCopy = seed;
            int mixed;
            // acc - seedCopy wraps before the signed comparison with value.
            if (acc - seedCopy >= value) {
                int tripled = rotated + (rotated + rotated);
                mixed = tripled - ((Integer.lowestOneBit(seedCopy) ^ u) + (tripled >>> (u & 0x1f)));
            } else {
                mixed = rotated + (u + rotated - (rotated - u));
            }
            int next = mixed - (acc ^ u ^ (acc + mixed) * 43);
            v = next + (Integer.rotateRight(acc, next & 0x1f) - (Integer.lowestOneBit(value) ^ u));
            int rounds = 3;
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // v + acc == v holds exactly when acc is 0, including after wraparound.
                if (v + acc == v) {
                    acc ^= (Integer.highestOneBit(v) ^ acc) + ((u | v) ^ u & 0x243);
                } else {
                    acc -= Integer.rotateLeft(u, v & 0x1f);
                }
                rounds = left;
            }
            u += (seed | acc) ^ acc & 0x26e;
            // The hash has rotateLeft(u, 25) ^ acc ^ v as its high word and u as its low word. The
            // long subtraction wraps silently.
            total -= (long) (Integer.rotateLeft(u, 25) ^ acc ^ v) << 32 ^ u & 0xffffffffL;
            result[k] = total;
        }
        return result;
    }

    /** Groups the ints into 14 hashed buckets. */
    public Map<Integer, List<Integer>> bucketValues(int[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int u = 860051838;
        int v = swapped ^ 0x3343597e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in first-hit order.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            int value = values[k];
            int seedCopy = seed;
            int mixed = v - acc * seedCopy;
            // Parses as (mixed + u) & 3, a two-bit selector.
            int selector = mixed + u & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            acc -= Integer.bitCount(u) ^ mixed;
                        } else {
                            mixed ^= acc ^ acc;
                        }
                    } else {
                        u = (acc | seedCopy) ^ acc & 0x2c8;
                    }
                } else {
                    u += Integer.reverse(acc) ^ mixed;
                }
            } else {
                acc ^= mixed * mixed - (seedCopy + u) * 759;
            }
            int spread = acc ^ (u + acc) * 619;
            acc = spread ^ (Integer.highestOneBit(spread) ^ mixed) - (Integer.bitCount(mixed) ^ u);
            v = mixed ^ (acc ^ u ^ u - u);
            // Clearing the sign bit before % 14 keeps the bucket in 0..13.
            int bucket = ((Integer.rotateLeft(u, 31) - v ^ acc) & 0x7fffffff) % 14;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Stores value ^ v, not the raw value.
            list.add(Integer.valueOf(value ^ v));
        }
        return groups;
    }

    /** Returns the last index whose hashed state equals the target, or -1. */
    public int findLastHit(int[] values, int target) {
        int x = seed ^ target;
        int v = 0x33435883 ^ Integer.reverseBytes(x);
        // Only the first 32 values are scanned; null gives -1.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int k = 0; k < n; k++) {
            int value = values[k];
            Integer.lowestOneBit(v);
            // value multiplies the whole expression, so value 0 makes product 0 and mixed equal to
            // seed.
            int product = (x - (x + value) * 395) * value;
            int mixed = (seed | product) ^ product & 0x379;
            x = product - (Integer.highestOneBit(value) ^ mixed ^ ((seed | v) ^ v & 0x37));
            int y = mixed ^ (x ^ mixed);
            // & binds tighter than ^, so this is (((y | v) ^ (y & 0x165)) & 3).
            int selector = ((y | v) ^ y & 0x165) & 3;
            int delta;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            y = (value + x) * 161;
                        } else {
                            x += v - x;
                        }
                    } else {
                        y += Integer.rotateRight(x, v & 0x1f) + ((value | y) ^ y & 0x220);
                    }
                } else {
                    delta = Integer.bitCount(value) ^ x;
                    x -= delta;
                }
            } else {
                delta = x * x;
                x -= delta;
            }
            // y >>> (x & 0x1f) is an unsigned shift. The last index whose combined value equals
            // target is kept.
            if ((Integer.rotateLeft(y >>> (x & 0x1f) ^ y, 23) ^ x ^ v) == target) {
                found = k;
            }
        }
        return found;
    }

    /** Spreads the first 64 characters over five buckets; returns the bucket counts. */
    public int[] charHistogram(String text) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int u = 860051677;
        int v = swapped ^ 0x334358dd;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        // Five buckets; their counts sum to between n and 4n.
        int[] counts = new int[5];
        for (int k = 0; k < n; k++) {
            char c = text.charAt(k);
            u ^= u ^ u;
            // A two-bit selector from v and acc chooses the update for this character.
            int selector = ((v | acc) ^ v & 0x10f) & 3;
            int rounds = 2;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            u ^= ((acc | acc) ^ acc & 0x21b) + (acc >>> (c & 0x1f));
                        } else {
                            u += Integer.rotateLeft(v, c & 0x1f);
                        }
                    } else {
                        int seedCopy = seed;
                        u += v * seedCopy - (seedCopy ^ acc);
                    }
                } else {
                    v = (v >>> (acc & 0x1f)) + (u ^ acc);
                }
            } else {
                u ^= (acc + acc) * 73;
            }
            int mixed = v - (v + v);
            do {
                // u + u wraps before the signed comparison with rounds, which is 2 on the first
                // pass and 1 on the second.
                if (u + u > rounds) {
                    u += (mixed + acc) * 57 - (Integer.reverse(u) ^ mixed);
                } else {
                    acc ^= ((acc | u) ^ acc & 0x1d1) - Integer.rotateLeft(mixed, rounds & 0x1f);
                }
            } while (--rounds > 0);
            v = mixed ^ mixed * mixed;
            // The bucket is 0..4 after clearing the sign bit, and each character adds 1 to 4 from
            // v & 3.
            counts[((Integer.rotateLeft(u, 30) - v ^ acc) & 0x7fffffff) % 5] += (v & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters under key and seed into one int. Characters are read front to
     * back, and each one feeds u and v.
     */
    public int hashText(String text, int key) {
        int x = key ^ seed;
        int swapped = Integer.reverseBytes(x);
        int u = 860050957;
        int v = swapped ^ 0x3343560d;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int k = 0; k < n; k++) {
            char c = text.charAt(k);
            x = u + v;
            // (x + v) * 243 wraps before the signed comparison with v.
            if ((x + v) * 243 >= v) {
                // & binds tighter than ^, so this is (v & 0xb4) ^ (v | c).
                v = v & 0xb4 ^ (v | c);
                u += Integer.rotateLeft(v, seed & 0x1f);
            } else {
                x ^= (v >> (seed & 0x1f)) + Integer.rotateRight(u, v & 0x1f);
            }
            int diff = v - c;
            int seedCopy = seed;
            v -= diff ^ u * seedCopy;
            u = Integer.rotateRight(u, seedCopy & 0x1f) + (c + u);
        }
        // Parses as (rotateLeft(u, 17) + v) ^ x.
        return Integer.rotateLeft(u, 17) + v ^ x;
    }

    /** Counts occurrences of trimmed keys with a hashed hex suffix. */
    public Map<String, Integer> countKeys(String[] keys) {
        int acc = seed;
        // u is set once and stays fixed for the whole call; only acc carries state from key to
        // key.
        int u = 0x334356d3 ^ Integer.reverse(acc);
        // At most 32 keys are counted, and a null array gives an empty map.
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String key = keys[k];
            if (key != null) {
                key.hashCode();
            }
            Integer.rotateLeft(u, u & 0x1f);
            Integer.bitCount(acc);
            int rounds = 4;
            int seedCopy;
            do {
                // Four rounds of acc = 2 * acc + seed leave acc equal to 16 * acc + 15 * seed
                // modulo 2^32.
                seedCopy = seed;
                acc += acc + seedCopy;
            } while (--rounds > 0);
            // seedCopy still holds seed from the last round of the loop.
            acc -= seedCopy * acc + (u + acc);
            String raw = keys[k];
            // The suffix is the masked combined value, 0..31 as one or two hex digits, after the
            // trimmed key; a null key contributes only the suffix.
            String bucketKey = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft((u + acc) * 389, 12) + u ^ acc) & 0x1f);
            // A bucket key not seen yet starts at 1; repeats increment the stored count.
            Integer previous = counts.get(bucketKey);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(bucketKey, count);
        }
        return counts;
    }

    /** Maps up to 32 bytes to hashed bytes. */
    public byte[] mixBytes(byte[] data, int key) {
        int x = key ^ seed;
        int swapped = Integer.reverseBytes(x);
        int u = 860051248;
        int v = swapped ^ 0x33435730;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] result = new byte[n];
        for (int k = 0; k < n; k++) {
            byte b = data[k];
            // u's low five bits, taken before u changes, set both the rotate below and the later
            // unsigned shift of v.
            int shift = u & 0x1f;
            int rotated = x - Integer.rotateLeft(v, shift);
            // Parses as rotated ^ (v + rotated).
            int mixed = rotated ^ v + rotated;
            Integer.bitCount(u);
            for (int round = 0; round < 2; round++) {
                int seedCopy = seed;
                v -= (mixed >> (seedCopy & 0x1f)) - (seedCopy + mixed);
            }
            int spread = mixed + ((mixed | u) ^ mixed & 0xb0);
            int seedCopy = seed;
            v += v >>> shift ^ v * seedCopy;
            // True when v is non-negative and the sum does not overflow, or when v is negative and
            // the sum wraps past Integer.MIN_VALUE. For spread 5 and v -1 the sum is 4 and the
            // else branch runs.
            if (spread + v >= spread) {
                int diff = u - v;
                x = spread + ((spread ^ v) - diff);
                u -= diff;
            } else {
                x = (u >>> (seedCopy & 0x1f)) + ((b | u) ^ u & 0x36d);
            }
            // The cast keeps the low eight bits of (rotateLeft(u, 25) + v) ^ x.
            result[k] = (byte) (Integer.rotateLeft(u, 25) + v ^ x);
        }
        return result;
    }

    /** Produces one printable character (32..95) per input character, read back to front. */
    public String encodeReversed(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int u = 860051344;
        int v = reversed ^ 0x33435790;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            // Reads the first 64 characters back to front; output position k corresponds to input
            // index n - 1 - k.
            char c = text.charAt(n - 1 - k);
            int mixed;
            // An arithmetic shift of u by its own low bits, compared with acc as signed ints.
            if (u >> (u & 0x1f) >= acc) {
                int seedCopy = seed;
                mixed = v - seedCopy ^ u + seedCopy;
            } else {
                mixed = u * u + Integer.rotateLeft(acc, acc & 0x1f);
            }
            v ^= mixed;
            acc ^= (Integer.bitCount(seed) ^ v) + (v >>> (v & 0x1f));
            // The inner subtraction brings the character in, and the outer | and ^ with v fold the
            // result into v's bits.
            int folded = (u - (((acc | u) ^ acc & 0xaf) - (u - c)) | v) ^ v & 0x1a7;
            u = folded ^ folded * folded;
            // Low six bits plus 32 give a code of 32..95 for each input character, so the output
            // has the same length as the capped input.
            builder.append((char) (((Integer.rotateLeft(u, 9) - v ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Generates up to 64 deterministic longs. */
    public List<Long> sequenceLongs(int count) {
        // Only the bit count of seed ^ count sets the starting v, so seeds and counts whose xor
        // has the same number of set bits start from identical u and v.
        int bits = Integer.bitCount(seed ^ count);
        int u = 860050922;
        int v = bits ^ 0x334355ea;
        List<Long> result = new ArrayList<>();
        // Clamps the length to 0..64: a negative count gives an empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int k = 0; k < n; k++) {
            // index runs from n - 1 down to 0 and is mixed into v and u, so the elements are
            // generated against a descending index.
            int index = n - 1 - k;
            int doubled = v + v;
            int mixed = u - (v - v ^ Integer.rotateLeft(doubled, seed & 0x1f));
            // v + mixed wraps before the comparison with 28.
            if (v + mixed <= 28) {
                v = (doubled + index) * 533;
            } else {
                doubled += mixed ^ doubled;
            }
            // The two xors with mixed cancel, leaving lowestOneBit(index): 4 for index 12, and 0
            // for index 0.
            int low = mixed ^ (Integer.lowestOneBit(index) ^ mixed);
            if (v - low > 28) {
                v = doubled + doubled - ((v + low) * 221 + index) * 709;
            } else {
                v += Integer.bitCount(low) ^ low ^ low << (index & 0x1f);
            }
            u = low ^ Integer.highestOneBit(doubled) ^ Integer.rotateRight(doubled, index & 0x1f);
            // High word rotateLeft(u, 21) ^ doubled ^ v, low word u zero-extended.
            result.add(Long.valueOf((long) (Integer.rotateLeft(u, 21) ^ doubled ^ v) << 32 ^ u & 0xffffffffL));
        }
        return result;
    }

    /**
     * Pure int mixer of input and seed, with no loop over data.
     */
    public int shuffleInt(int input) {
        int x = seed ^ input;
        int reversed = Integer.reverse(x) ^ 0x334357bb;
        int y = reversed ^ input;
        // The constant is shifted left by reversed's low five bits, and then y is subtracted.
        int z = (860051387 << (reversed & 0x1f)) - y;
        int w = x ^ (y ^ z + x);
        int p = reversed + (z - reversed - (w + w));
        int q = w ^ (Integer.rotateRight(p, p & 0x1f) ^ (p + input) * 427);
        int shift = input & 0x1f;
        int r = p + (q >>> shift);
        int t;
        // q * r wraps before the comparison with z.
        if (q * r != z) {
            int sum = q + (Integer.bitCount(z) ^ z);
            t = sum + Integer.rotateLeft(sum, shift);
        } else {
            t = q ^ ((z | q) ^ z & 0x25) + (r << (r & 0x1f));
        }
        for (int round = 0; round < 3; round++) {
            // t ^ lowestOneBit(t) clears t's lowest set bit, so across the three rounds up to
            // three of t's low set bits are removed; for t = 12 one round gives 8.
            t ^= Integer.lowestOneBit(t);
            r = r & 0x9b ^ (r | r);
        }
        // Each output is rotateLeft(z, 5) ^ t ^ r.
        return Integer.rotateLeft(z, 5) ^ t ^ r;
    }

    /**
     * Hashes the first 64 characters under key and seed into one int, reading front to back.
     */
    public int digestText(String text, int key) {
        int x = key ^ seed;
        int swapped = Integer.reverseBytes(x);
        int u = 860051067;
        int v = swapped ^ 0x3343567b;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int k = 0; k < n; k++) {
            char c = text.charAt(k);
            int mixed = x & 0x350 ^ (x | v);
            // The character enters twice, through (u | c) and through the trailing ^ (c ^ u).
            x = mixed - ((u | c) ^ u & 0x1dd ^ (Integer.reverseBytes(mixed) ^ mixed)) ^ (c ^ u);
            // u - v + (v + u) is 2u modulo 2^32, so v's old value does not survive this step.
            v = u - v + (v + u);
            u += u - u ^ v - v;
            for (int round = 0; round < 2; round++) {
                v += (x | u) ^ x & 0x3b3;
                // round (0 or 1) is or-ed into v inside the subtracted term, so the two rounds
                // differ.
                x -= (Integer.reverse(v) ^ x) + ((v | round) ^ v & 0x271);
            }
        }
        // Each output is rotateLeft(u, 19) ^ x ^ v.
        return Integer.rotateLeft(u, 19) ^ x ^ v;
    }

    /** Multiplies and rescales a small set of doubles deterministically. */
    public double[] rescaleDoubles(double[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int u = 860051874;
        int v = reversed ^ 0x334359a2;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] result = new double[n];
        for (int k = 0; k < n; k++) {
            // Uses the low 32 bits of the double's bit pattern, as in scaleDoubles.
            int bits = (int) Double.doubleToLongBits(values[k]);
            Integer.rotateRight(v, seed & 0x1f);
            Integer.reverseBytes(acc);
            for (int round = 0; round < 4; round++) {
                // Four rounds of v = 2v - seed leave v equal to 16v - 15 * seed modulo 2^32.
                v += v - seed;
            }
            u -= acc + u + seed * v;
            // The loop body runs once.
            int rounds = 1;
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                u ^= v >> (u & 0x1f);
                rounds = left;
            }
            acc = (u << (v & 0x1f)) + (bits + u) * 929;
            v = acc >> (u & 0x1f);
            // Multiplier 1..128 and divisor |v| + 1 >= 1, so there is no division by zero and the
            // input's sign is kept.
            result[k] = values[k] * (((Integer.rotateLeft(u, 27) ^ acc ^ v) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return result;
    }

    /** Folds up to 16x16 ints, each row read back to front, into a 64-bit hash. */
    public long digestMatrix(int[][] rows) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int u = 860051615;
        int v = reversed ^ 0x3343589f;
        // At most 16 rows and 16 columns per row; null rows are skipped.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int n = Math.min(row.length, 16);
                for (int k = 0; k < n; k++) {
                    // The element is read from the row's end backwards, as rows[r][n - 1 - k].
                    int mixed = acc - ((u << (v & 0x1f)) + ((rows[r][n - 1 - k] | u) ^ u & 0xa6));
                    int other = mixed + (v - mixed + ((u | u) ^ u & 0x22c));
                    int rounds = 3;
                    do {
                        int shift = u & 0x1f;
                        // v << shift is compared with 15 as a signed int, so shifting bits into
                        // the sign position makes the test false.
                        if (v << shift > 15) {
                            other -= other >>> shift;
                        } else {
                            v ^= (v + other) * 663;
                        }
                    } while (--rounds > 0);
                    u += (Integer.reverse(seed) ^ other) + (v >>> (seed & 0x1f));
                    acc = other + (v - u + (u ^ other));
                }
            }
        }
        // High word rotateLeft(u, 13) ^ acc ^ v, low word u. A null or empty matrix gives a value
        // from seed alone.
        return (long) (Integer.rotateLeft(u, 13) ^ acc ^ v) << 32 ^ u & 0xffffffffL;
    }

    /** Returns a running total of 64-bit hashes, subtracted one per input int. */
    public long[] cumulativeHashes(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int u = 860051859;
        int v = bits ^ 0x33435993;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] result = new long[n];
        long total = 0L;
        for (int k = 0; k < n; k++) {
            int value = values[k];
            Integer.rotateRight(acc, value & 0x1f);
            int rotated = Integer.rotateLeft(u, u & 0x1f);
            // The products wrap; (rotated << 1) - (rotated ^ 1) is worked from rotated alone.
            u = u - (v + rotated) * 793 - ((rotated << 1) - (rotated ^ 1));
            // v is reset from seed and rotated for every element, so its earlier value carries
            // forward only through u.
            v = seed + rotated;
            acc = rotated - rotated * u;
            for (int round = 0; round < 4; round++) {
                // u + u wraps before the signed comparison with acc.
                if (u + u >= acc) {
                    acc += ((acc | value) ^ acc & 0x1a6) - Integer.rotateLeft(u, u & 0x1f);
                } else {
                    v = u * acc;
                }
            }
            // result[k] is minus the sum of element hashes 0..k, wrapping modulo 2^64.
            total -= (long) (Integer.rotateLeft(u, 3) ^ acc ^ v) << 32 ^ u & 0xffffffffL;
            result[k] = total;
        }
        return result;
    }

    /** Rebuilds the map with keys of the form prefix + key + hashed hex suffix. */
    public Map<String, String> rekeyEntries(Map<String, String> map, String prefix) {
        int acc = seed;
        Integer.reverseBytes(acc);
        // Created before the null check, so a null map returns an empty map.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        // u is set after the null checks and then carried from entry to entry.
        int u = 860051140;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int rotated = Integer.rotateLeft(acc, acc & 0x1f);
            for (int pass = 0; pass < 2; pass++) {
                // u + u == u holds only when u is 0, since wrapping doubling equals the original
                // only at zero.
                if (u + u == u) {
                    acc -= (seed | acc) ^ acc & 0x214;
                } else {
                    u = (Integer.highestOneBit(seed) ^ rotated) - (rotated + pass);
                }
            }
            int mixed = (u + u) * 239;
            Integer.lowestOneBit(hash);
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds adds the same value, (lowestOneBit(seed) ^ mixed), so
                // acc grows by three times it, modulo 2^32.
                acc += Integer.lowestOneBit(seed) ^ mixed;
            }
            // Key is prefix + key + unsigned hex suffix, and the value passes through
            // String.valueOf.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(u, 20) ^ acc ^ mixed), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Hashes the ints, then selection-sorts the result (descending when asked). */
    public int[] mixAndSort(int[] values, boolean descending) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int u = 860051019;
        int v = swapped ^ 0x3343564b;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        for (int k = 0; k < n; k++) {
            int value = values[k];
            // Both mixed and other are computed from the state before u changes.
            int mixed = acc - (Integer.reverseBytes(seed) ^ v);
            int other = v ^ u - mixed;
            // u becomes u * (1 - value) with wraparound, so value 1 zeroes u and value 0 leaves
            // it.
            u -= u * value;
            acc = mixed + (seed * u - Integer.rotateLeft(u, value & 0x1f));
            int rounds = 1;
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The loop body runs once.
                u = (u - ((other + u) * 755 - (acc + u))) * acc;
                rounds = left;
            }
            v = other + (seed ^ other);
            // Parses as (rotateLeft(u, 2) + v) ^ acc.
            result[k] = Integer.rotateLeft(u, 2) + v ^ acc;
        }
        // The same selection sort as sortInts: signed comparison, at most 496 comparisons.
        for (int k = 0; k < n; k++) {
            int best = k;
            for (int j = k + 1; j < n; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int swap = result[k];
            result[k] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /** Folds up to 32 longs into a single 64-bit hash. */
    public long digestLongs(long[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int u = 860051749;
        int v = swapped ^ 0x33435925;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < n; k++) {
            long value = values[k];
            // Xors the high 32 bits into the low 32 and truncates; 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int mixed = v ^ u * folded - v * v;
            acc -= (mixed + mixed) * 367 - (u >>> (mixed & 0x1f));
            for (int round = 0; round < 4; round++) {
                // An arithmetic shift by seed's low five bits, so a negative mixed stays negative
                // through the rounds.
                mixed = (mixed >> (seed & 0x1f)) + ((mixed | mixed) ^ mixed & 0x36b);
            }
            // Parses as (mixed * folded) & 3.
            int selector = mixed * folded & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        acc += (u | mixed) ^ u & 0x136;
                    } else {
                        acc = ((acc | u) ^ u & 0x18d) - (folded ^ mixed);
                    }
                } else {
                    u ^= (acc >>> (mixed & 0x1f)) - (mixed ^ acc);
                }
            } else {
                mixed += Integer.highestOneBit(seed) ^ mixed;
            }
            v = mixed ^ (u * u ^ acc - seed);
        }
        // High word (rotateLeft(u, 29) - v) ^ acc, low word u zero-extended.
        return (long) (Integer.rotateLeft(u, 29) - v ^ acc) << 32 ^ u & 0xffffffffL;
    }

    /** Splits the input at hashed positions. */
    public String[] segmentText(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int u = 860051163;
        int v = reversed ^ 0x334356db;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = text.charAt(k);
            // Parses as v + (acc ^ c ^ (acc + c)).
            int mixed = v + (acc ^ c ^ acc + c);
            int seedCopy = seed;
            acc -= (acc + seedCopy) * 381 + (acc + seedCopy);
            int other = u + (mixed * seedCopy + (mixed + u) * 685);
            // Parses as (other - mixed) & 3.
            int selector = other - mixed & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            mixed = other + other - mixed * mixed;
                        } else {
                            acc -= Integer.lowestOneBit(seedCopy) ^ acc ^ mixed + mixed;
                        }
                    } else {
                        mixed += Integer.rotateRight(other, mixed & 0x1f);
                    }
                } else {
                    other += (seedCopy + mixed) * 141 ^ (Integer.bitCount(other) ^ acc);
                }
            } else {
                other ^= (seedCopy + mixed) * 663 ^ (acc ^ other);
            }
            u = other + (Integer.rotateLeft(acc, acc & 0x1f) - (Integer.reverseBytes(mixed) ^ acc));
            // An arithmetic shift of u by its own low five bits; a negative u gives a negative v.
            v = u >> (u & 0x1f);
            builder.append(c);
            // & 6 tests bits 1 and 2; a cut follows the current character only when both are zero.
            if (((Integer.rotateLeft(u, 25) + v ^ acc) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps trailing characters that were not followed by a cut.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Mixes both inputs, then xors the gcd of two derived values into the result. */
    public long gcdFold(int first, int second) {
        int x = first ^ second ^ seed;
        int reversed = Integer.reverse(x) ^ 0x3343571c;
        int seedCopy = seed;
        int y = reversed ^ reversed + seedCopy - (Integer.reverse(seedCopy) ^ 0x3343571c);
        // Compares x xored with its bit reversal against x as signed ints.
        if ((Integer.reverse(x) ^ x) < x) {
            x = x ^ (y >>> 28) + ((0x3343571c | first) ^ 0x10c) ^ (y + 860051228) * 543;
        } else {
            y = (y ^ 0x3343571c) - (860051228 + first) * 751;
        }
        int shift = x & 0x1f;
        int z = Integer.rotateLeft(860051228, shift) - x * x;
        // Parses as (x + x + (z + (z >>> (first & 0x1f)))) << shift, because + binds tighter than
        // <<.
        int w = x + x + (z + (z >>> (first & 0x1f)) << shift);
        for (int round = 0; round < 3; round++) {
            int current = seed;
            // w + current wraps before the comparison with 25.
            if (w + current == 25) {
                x ^= Integer.rotateLeft(x, y & 0x1f) - (w + w) * 461;
            } else {
                w ^= x + x + (current + w) * 495;
            }
        }
        int t = Integer.rotateRight(x, w & 0x1f) + (w ^ w);
        // Both operands are at least 1 (the masked term adds 1..256), so the Euclid loop never
        // takes a remainder by zero; Math.abs on the long keeps Integer.MIN_VALUE positive.
        long left = Math.abs((long) first) + (x & 0xff) + 1L;
        long right = Math.abs((long) second) + (t & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Returns gcd ^ (x ^ (rotateLeft(t, 8) + y)), with the int part sign-extended to
                // long.
                return previous ^ (x ^ Integer.rotateLeft(t, 8) + y);
            }
            right = previous % left;
        }
    }

    /** Splits the input at hashed positions. */
    public String[] partitionText(String text) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int u = 860051109;
        int v = bits ^ 0x334356a5;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = text.charAt(k);
            // The multiply by 187 wraps, and the subtraction brings in seed's lowest set bit and
            // u.
            int mixed = (v >>> (acc & 0x1f)) + (u + c) * 187
                    - (((u | v) ^ u & 0x2e) - (Integer.lowestOneBit(seed) ^ u));
            u ^= Integer.highestOneBit(c) ^ mixed;
            int product = v + mixed * c;
            int seedCopy = seed;
            int spread = product ^ (mixed + seedCopy ^ u >>> (product & 0x1f));
            acc = mixed - (spread - c);
            v = spread ^ ((seedCopy | acc) ^ acc & 0xcf ^ ((u | acc) ^ u & 0xee));
            builder.append(c);
            // A cut follows the current character when the two low bits of ((rotateLeft(u, 8) + v)
            // ^ acc) are zero.
            if (((Integer.rotateLeft(u, 8) + v ^ acc) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps trailing characters that were not followed by a cut.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Multiplies and rescales a small set of doubles deterministically. */
    public double[] weightDoubles(double[] values) {
        int acc = seed;
        Integer.bitCount(acc);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] result = new double[n];
        // u is set after the output array is sized; both acc and u carry across elements.
        int u = 860051138;
        for (int k = 0; k < n; k++) {
            // The low 32 bits of the double's bit pattern, as in scaleDoubles.
            int bits = (int) Double.doubleToLongBits(values[k]);
            int mixed = (u * bits ^ (acc ^ bits)) + (u + u);
            int seedCopy = seed;
            acc ^= (mixed >> (seedCopy & 0x1f)) + bits * mixed;
            int spread = mixed - ((acc | seedCopy) ^ acc & 0x285 ^ acc >>> (seedCopy & 0x1f));
            u -= (u ^ u) - (spread - u);
            int rounds = 4;
            do {
                // spread + u == u holds exactly when spread is 0. Otherwise acc is xored with u
                // rotated by rounds (4 down to 1).
                acc ^= spread + u == u ? spread + acc - (u + acc) * 943 : Integer.rotateLeft(u, rounds & 0x1f);
            } while (--rounds > 0);
            // The divisor |spread| + 1 is at least 1 and the multiplier is 1..128, so the result
            // is finite for finite input and keeps its sign.
            result[k] = values[k] * (((Integer.rotateLeft(u, 14) ^ acc ^ spread) & 0x7f) + 1.0) / (Math.abs((double) spread) + 1.0);
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to a hash in input order, with acc and u carried across
     * elements.
     */
    public int[] twistInts(int[] values) {
        int acc = seed;
        int u = 0x33435976 ^ Integer.reverse(acc);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        for (int k = 0; k < n; k++) {
            int value = values[k];
            // u's low five bits set the rotate distance, taken before acc changes.
            int shift = u & 0x1f;
            int mixed = acc - u + Integer.rotateRight(u, shift);
            int selector = u + u & 3;
            int delta;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        Integer.rotateRight(acc, mixed & 0x1f);
                    }
                } else {
                    delta = (seed + acc) * 543 ^ mixed - value;
                    acc ^= delta;
                }
            } else {
                delta = Integer.rotateLeft(acc, shift) ^ (acc + acc) * 433;
                acc ^= delta;
            }
            int doubled = acc + acc;
            // Parses as (rotateLeft(doubled + seed * u + (doubled + u) * 63, 25) - u) ^ acc.
            result[k] = Integer.rotateLeft(doubled + (seed * u + (doubled + u) * 63), 25) - u ^ acc;
        }
        return result;
    }

    /** Multiplies and rescales a small set of doubles deterministically. */
    public double[] normalizeDoubles(double[] values) {
        int acc = seed;
        Integer.reverse(acc);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] result = new double[n];
        // u is set after the output array is sized and carries across elements with acc.
        int u = 860051154;
        for (int k = 0; k < n; k++) {
            int bits = (int) Double.doubleToLongBits(values[k]);
            // An unsigned shift of u by acc's low five bits, taken before the rounds change acc.
            int shifted = u >>> (acc & 0x1f);
            int rounds = 3;
            do {
                // Three rounds xor bits' highest set bit and shifted into acc, each round followed
                // by a wrapping update of u.
                acc ^= Integer.highestOneBit(bits) ^ shifted;
                u -= acc + acc + (u + acc) * 551;
            } while (--rounds > 0);
            acc -= acc >> (acc & 0x1f);
            int seedCopy = seed;
            int mixed;
            // u + seedCopy wraps before the comparison with bits.
            if (u + seedCopy != bits) {
                mixed = bits ^ acc ^ shifted;
                acc -= Integer.reverseBytes(seedCopy) ^ u;
            } else {
                mixed = ((bits + shifted) * 881 ^ (Integer.lowestOneBit(u) ^ u)) + shifted;
            }
            int shift = mixed & 0x1f;
            int spread = acc >> shift;
            u ^= Integer.rotateRight(u, shift) ^ spread;
            // The divisor |mixed| + 1 is at least 1 and the multiplier is 1..128, so there is no
            // division by zero; 0.0 stays 0.0 and NaN stays NaN.
            result[k] = values[k] * (((Integer.rotateLeft(u, 18) - mixed ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }
        return result;
    }
}
