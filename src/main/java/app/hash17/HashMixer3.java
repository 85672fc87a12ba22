package app.hash17;

import app.hash32.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer3 — integer-mixing hash routines keyed by {@link #seed}.
 *
 * <p>Array and string inputs are capped at 32 elements or 64 characters;
 * a {@code null} input is treated as empty.
 */
public final class HashMixer3 {

    /**
     * seed is read afresh on every call and no method here writes it, so the same input gives the
     * same output until a caller reassigns seed.
     */
    public int seed;
    public final long salt;

    /** Creates an instance with the default seed and salt. */
    public HashMixer3() {
        this.seed = 742293;
        this.salt = 961238914L;
    }

    /**
     * Scales each value by a factor derived from the running hash state.
     *
     * @param values input double array; may be null (treated as empty)
     * @return scaled copy of the first 32 values
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 961239262;
        int key = reversed ^ 0x394b58de;
        // At most 32 elements are read; the rest are ignored and do not affect the output.
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE bits are kept. 1.0 and 2.0 both have zero low
            // words, so they feed the same bits here and differ only through values[i] in the
            // output.
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int round = 0; round < 4; round++) {
                acc = acc + acc - (state - this.seed);
            }
            state ^= key >> (key & 0x1f);
            acc -= Integer.bitCount(state) ^ acc ^ (key + bits) * 411;
            key += bits + acc;
            // The numerator factor is 1..128. The divisor is at least 1 because key is widened to
            // double before Math.abs, which keeps Integer.MIN_VALUE at 2147483648.0 instead of a
            // negative int. The sign of a nonzero value is kept, |out[i]| never exceeds 128 *
            // |values[i]|, and NaN or infinite inputs stay NaN or infinite.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 23) + key ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Folds the values, last to first, into a single 64-bit hash.
     *
     * @param values input long array; may be null (treated as empty)
     * @return single 64-bit result
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 961238933;
        int key = reversed ^ 0x394b5795;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Reads values[len-1] down to values[0], so this is the first 32 elements taken
            // backwards, not the last 32 of a longer array.
            long val = values[len - 1 - i];
            // Folds the high word into the low word so that all 64 bits count. For example, val =
            // 0x100000002L gives 1 ^ 2 = 3.
            int folded = (int) (val ^ val >>> 32);
            // The shift is 0..31, which is the full range of int shifts and rotates.
            int shift = folded & 0x1f;
            int mixed = key + ((key | state) ^ key & 0x276 ^ Integer.rotateRight(key, shift));
            int round = 4;
            do {
                if (Integer.rotateRight(mixed, mixed & 0x1f) < round) {
                    mixed += Integer.reverse(mixed) ^ state;
                } else {
                    int stateShift = state & 0x1f;
                    mixed += (state << stateShift) + Integer.rotateRight(state, stateShift);
                }
            } while (--round > 0);
            key = acc >>> shift;
            acc ^= acc - state;
            state = state - ((state << (key & 0x1f)) - (key + key) * 915)
                    - (key - folded ^ ((key | acc) ^ key & 0x1bb));
        }
        // The shift puts the mixed int in the high 32 bits, and the mask stops acc from
        // sign-extending over them. Because & binds tighter than ^, the low 32 bits are exactly
        // acc.
        return (long) (Integer.rotateLeft(acc, 10) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the string into chunks at hash-chosen boundaries.
     *
     * @param s input string; may be null (treated as empty)
     * @return chunks of the first 64 characters, in order
     */
    public List<String> splitChunks(String s) {
        int state = this.seed;
        Integer.bitCount(state);
        if (s == null) s = "";
        // At most 64 characters are read, starting at index 0.
        int len = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 961239213;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int diff = state - (acc - acc);
            state = diff - ((diff | diff) ^ diff & 0x164);
            int rotated = Integer.rotateRight(acc, acc & 0x1f);
            int mixed = rotated + (rotated ^ c);
            for (int round = 0; round < 4; round++) {
                if (((mixed | mixed) ^ mixed & 0x1f0) >= mixed) {
                    acc -= acc * state ^ (this.seed + state) * 323;
                } else {
                    acc = (acc | mixed) ^ mixed & 0x328 ^ (acc + state) * 511;
                }
            }
            int tail;
            if (state * state <= state) {
                tail = mixed ^ (mixed + state) * 53 - (this.seed + state) * 445;
                state ^= Integer.highestOneBit(acc);
            } else {
                tail = mixed ^ mixed << (this.seed & 0x1f);
            }
            sb = sb.append(c);
            // The character is appended before the test, so every emitted chunk is non-empty. A
            // boundary falls after this character only when bits 0 and 2 of the mixed value are
            // both 0. Joined together, the chunks equal the first len characters.
            if (((Integer.rotateLeft(acc, 26) + tail ^ state) & 5) == 0) { result.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Flushes the trailing chunk. An empty or null input yields an empty list, never a list
        // holding "".
        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    /**
     * Mixes each value into the hash state, choosing one of four updates per value.
     *
     * @param values input int array; may be null (treated as empty)
     * @return hash-derived int array
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 961239182;
        int key = reversed ^ 0x394b588e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int mixed = state ^ (key + acc) * 917;
            int folded = mixed - ((mixed ^ v) - ((mixed | mixed) ^ mixed & 0x324)) + (acc ^ acc);
            state = folded - ((folded | acc) ^ folded & 0x80 ^ (key ^ acc));
            key -= (key + state) * 825;
            int op = ((state | v) ^ state & 0x34f) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        int delta;
                        if (op != 3) {
                            delta = state - key + (this.seed + key) * 263;
                        } else {
                            acc = (acc | key) ^ key & 0x19b;
                            delta = state + state;
                        }
                        acc -= delta;
                    } else {
                        key ^= acc * acc - (v ^ acc);
                    }
                } else {
                    acc ^= this.seed * key;
                }
            } else {
                state -= v * state ^ this.seed + acc;
            }
            out[i] = Integer.rotateLeft(acc, 14) - key ^ state;
        }
        return out;
    }

    /**
     * Hashes the string, last character first, starting from the given value.
     *
     * @param s input string; may be null (treated as empty)
     * @param length starting value, combined with the seed
     * @return int hash
     */
    public int hashStringSeeded(String s, int length) {
        // length only seeds the state. How many characters are read is min(s.length(), 64), taken
        // from the last of those to the first.
        int acc = length ^ this.seed;
        int key = Integer.bitCount(acc) ^ 0x394b59d8;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            for (int round = 0; round < 3; round++) {
                int seedValue = this.seed;
                // This holds only when seed is 0; for any other seed the else branch runs.
                if (acc + seedValue == acc) {
                    acc ^= (key + key) * 565 + seedValue * 961239512;
                } else {
                    acc ^= acc - acc;
                }
            }
            int mixed = acc + key * c;
            int rotated = Integer.rotateLeft(mixed, this.seed & 0x1f) - (0x394b59d8 ^ mixed);
            acc = (mixed + this.seed) * 231 - (Integer.rotateRight(rotated, rotated & 0x1f) - 57);
            key = rotated - rotated - (Integer.bitCount(rotated) ^ 0x394b59d8);
        }
        return Integer.rotateLeft(961239512, 10) - key ^ acc;
    }

    /**
     * Hashes each value, then insertion-sorts the results.
     *
     * @param values input int array; may be null (treated as empty)
     * @param same   when true the result is sorted descending, otherwise ascending
     * @return sorted hash-derived int array
     */
    public int[] sortInts(int[] values, boolean same) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 961239062;
        int key = reversed ^ 0x394b5816;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int seedValue = this.seed;
            int phase = state >>> (seedValue & 0x1f) & 3;
            if (phase != 0) {
                if (phase != 1) {
                    if (phase != 2 && phase != 3) {
                        key ^= Integer.reverse(state) ^ key;
                    }
                } else {
                    acc = (key >>> (seedValue & 0x1f)) - Integer.rotateLeft(state, v & 0x1f);
                }
            } else {
                acc += Integer.lowestOneBit(seedValue) ^ acc;
            }
            int mixed = key * acc;
            for (int round = 0; round < 2; round++) {
                mixed = key - acc + ((acc | acc) ^ acc & 0x5c);
            }
            state = mixed ^ (Integer.reverseBytes(this.seed) ^ acc);
            int sum = v + acc;
            key += state - acc ^ sum;
            acc += (state ^ key) - sum * 507;
            out[i] = Integer.rotateLeft(acc, 20) ^ state ^ key;
        }
        for (int i = 1; i < len; i++) {
            int current = out[i];
            int j = i - 1;
            // With same true, larger values shift right of smaller ones, so the order is
            // descending. The strict comparison leaves equal values where they are, so the sort is
            // stable. It is quadratic, but len is at most 32.
            while (j >= 0 && (same ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Counts characters into three hash-chosen buckets.
     *
     * @param s input string; may be null (treated as empty)
     * @return 3-element int array of bucket weights
     */
    public int[] charBuckets(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 961239331;
        int key = reversed ^ 0x394b5923;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int mixed = state - (state + acc);
            key += mixed - key;
            for (int round = 0; round < 4; round++) {
                if (this.seed + acc != key) {
                    mixed += Integer.rotateRight(mixed, key & 0x1f) - (Integer.lowestOneBit(c) ^ key);
                } else {
                    mixed ^= (mixed + key) * 967;
                }
            }
            Integer.reverse(c);
            for (int round = 0; round < 3; round++) {
                acc ^= (acc ^ key) - (mixed ^ acc);
            }
            int scaled = (this.seed + acc) * 445;
            state = Integer.rotateLeft(mixed, key & 0x1f) ^ scaled;
            // The bucket index is 0..2 after the sign mask. Each character adds a weight of 1..4
            // from the low two bits of key, so the three totals sum to between len and 4 * len.
            buckets[((Integer.rotateLeft(acc, 20) + key ^ state) & 0x7fffffff) % 3] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each byte to a hash-derived byte.
     *
     * @param values input byte array; may be null (treated as empty)
     * @param count  starting value, combined with the seed
     * @return hash-derived byte array
     */
    public byte[] mixBytes(byte[] values, int count) {
        // count only seeds the state. The output length is min(values.length, 32).
        int key = count ^ this.seed;
        int swapped = Integer.reverseBytes(key);
        int acc = 961239198;
        int mix = swapped ^ 0x394b589e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = values[i];
            Integer.rotateLeft(acc, this.seed & 0x1f);
            Integer.rotateRight(key, mix & 0x1f);
            for (int round = 0; round < 4; round++) {
                acc ^= (key + mix) * 439;
            }
            int mixed = mix + ((mix | acc) ^ mix & 0x166);
            int seedValue = this.seed;
            int diff = acc - (acc ^ seedValue);
            int sum = diff + (((seedValue | mixed) ^ mixed & 0x3ae) - (diff - mixed));
            acc = sum + ((sum >>> (sum & 0x1f)) - Integer.rotateLeft(key, v & 0x1f));
            mix = mixed ^ ((v | mixed) ^ mixed & 0x9b) + mixed * acc;
            // The cast keeps the low 8 bits of the mixed int, so each output byte may be any value
            // from -128 to 127.
            out[i] = (byte) (Integer.rotateLeft(acc, 4) ^ key ^ mix);
        }
        return out;
    }

    /**
     * Groups hash-derived values into up to 13 bins, in insertion order.
     *
     * @param values input int array; may be null (treated as empty)
     * @return map of bin index -> list of contributed values
     */
    public Map<Integer, List<Integer>> bucketIntsMod13(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 961239185;
        int key = swapped ^ 0x394b5891;
        int len = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap lists bins in the order they first receive a value. Bins that get no value
        // are absent, so the map can have fewer than 13 entries, and a null or empty input gives
        // an empty map.
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            key = (key ^ key) + (acc ^ acc) - (state ^ v);
            int phase = key + acc & 3;
            if (phase != 0) {
                if (phase != 1) {
                    key += acc * state;
                } else {
                    state -= key ^ v ^ ((key | state) ^ key & 0x12d);
                }
            } else {
                acc += key + key ^ (Integer.bitCount(acc) ^ acc);
            }
            state ^= Integer.rotateLeft(state, v & 0x1f) - (key + key);
            // Masking the sign bit keeps the bin in 0..12; Java's % keeps the sign of the
            // dividend, so -7 % 13 is -7. With the mask, -7 becomes 2147483641, and 2147483641 %
            // 13 = 4.
            int bin = ((Integer.rotateLeft(acc, 10) - key ^ state) & 0x7fffffff) % 13;
            List<Integer> bucket = res.get(bin);
            if (bucket == null) {
                bucket = new ArrayList<>();
                res.put(bin, bucket);
            }
            // Stores v ^ key using key as updated in this iteration, not v itself.
            bucket.add(v ^ key);
        }
        return res;
    }

    /**
     * Splits the reversed string into chunks at hash-chosen boundaries.
     *
     * @param s input string; may be null (treated as empty)
     * @return chunks of the last 64 characters, read backwards
     */
    public String[] splitWords(String s) {
        int state = this.seed;
        Integer.bitCount(state);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 961239862;
        for (int i = 0; i < len; i++) {
            // Reads from index len-1 down to 0: the first 64 characters are taken backwards, and
            // each chunk holds its characters in that reversed order.
            char c = s.charAt(len - 1 - i);
            int diff = acc - state;
            int shift = acc & 0x1f;
            state += Integer.rotateLeft(acc, shift);
            int seedValue = this.seed;
            int mixed = diff - (acc ^ seedValue);
            int op = seedValue * mixed & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            acc -= acc ^ acc;
                        } else {
                            acc += acc - state + Integer.rotateRight(acc, state & 0x1f);
                        }
                    } else {
                        acc ^= mixed - c;
                    }
                } else {
                    mixed = (mixed ^ mixed) - (mixed + state);
                }
            } else {
                acc ^= (Integer.bitCount(acc) ^ acc) - Integer.rotateRight(mixed, shift);
            }
            if (state + mixed != 15) {
                acc += acc - acc;
                mixed = Integer.rotateLeft(state, acc & 0x1f);
            } else {
                state += mixed + c;
            }
            int tail = mixed - (Integer.rotateLeft(mixed, mixed & 0x1f) - (Integer.reverse(this.seed) ^ acc));
            sb = sb.append(c);
            // A boundary falls after this character when bit 0 of the mixed value is 0.
            if (((Integer.rotateLeft(acc, 24) - tail ^ state) & 1) == 0) { list.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Only a non-empty remainder is added, so null or "" returns a zero-length array.
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Hashes a single int value.
     *
     * @param value input int value to process
     * @return single int hash-derived result
     */
    public int mixSingle(int value) {
        int st = seed ^ value;
        int sh = Integer.reverse(st) ^ 0x394b5a66;
        int cm = sh + ((0x394b5a66 | sh) ^ 0x246);
        int op = ((st | value) ^ st & 0x116) & 3;
        if (op != 0) {
            if (op != 1) {
                if (op == 2) {
                    Integer.highestOneBit(seed);
                }
            } else {
                cm -= Integer.bitCount(value) ^ cm;
            }
        } else {
            st ^= Integer.lowestOneBit(seed) ^ cm;
        }
        int h = (value + st) * 639 - (Integer.rotateLeft(cm, cm & 0x1f) + cm) * 343;
        int tail = (st ^ h) - (cm - seed);
        return Integer.rotateLeft(h, 24) + cm ^ tail;
    }

    /**
     * Counts trimmed strings, each tagged with a hash-derived hex suffix.
     *
     * @param strings input string array; may be null (treated as empty)
     * @return ordered map of tagged string -> count
     */
    public Map<String, Integer> countStringHashes(String[] strings) {
        int state = this.seed;
        int acc = 0x394b57e9 ^ Integer.bitCount(state);
        int len = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = strings[i];
            // A null element gets tag 0 and the key prefix "". The tag uses the untrimmed string,
            // so " a" and "a" share a prefix but can get different suffixes.
            int tag = s == null ? 0 : s.hashCode();
            int mixed = state >> (this.seed & 0x1f);
            mixed = mixed - (((state | tag) ^ state & 0x2bb) + Integer.rotateRight(state, acc & 0x1f)) + acc
                    - Integer.rotateRight(state, this.seed & 0x1f);
            state = (state ^ (Integer.bitCount(state) ^ mixed)) + ((mixed + tag) * 41 - (mixed >>> (mixed & 0x1f)));
            if (acc - this.seed >= tag) {
                state -= (mixed + state) * 685;
                mixed += (mixed << (acc & 0x1f)) + (tag ^ acc);
            } else {
                acc = acc ^ tag ^ mixed >> (acc & 0x1f);
            }
            // The suffix is 1 or 2 hex digits (0..1f) appended directly, so different strings can
            // share a key. For example, "a1" with suffix "0" and "a" with suffix "10" both become
            // "a10", and their counts merge.
            String key = (strings[i] == null ? "" : strings[i].trim()) +
                    Integer.toHexString((Integer.rotateLeft(mixed, 25) + acc ^ state) & 0x1f);
            // A repeated key adds 1 to its existing count. LinkedHashMap keeps keys in first-seen
            // order.
            map.merge(key, 1, Integer::sum);
        }
        return map;
    }

    /**
     * Splits the reversed string into chunks at hash-chosen boundaries.
     *
     * @param s input string; may be null (treated as empty)
     * @return chunks of the last 64 characters, read backwards
     */
    public List<String> splitRuns(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 961239427;
        int key = swapped ^ 0x394b5983;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            Integer.reverse(this.seed);
            for (int round = 0; round < 4; round++) {
                state ^= key * acc;
            }
            int tripled = state + (state + state);
            key -= acc >>> (this.seed & 0x1f);
            int mixed = tripled ^ (Integer.highestOneBit(tripled) ^ key) - acc * tripled;
            acc ^= (acc + c) * 599 - acc * c;
            state = mixed + (Integer.lowestOneBit(key) ^ key);
            sb = sb.append(c);
            // Boundary when bits 0 and 1 are both 0. Joined together, the chunks are the first len
            // characters reversed.
            if (((Integer.rotateLeft(acc, 5) - key ^ state) & 3) == 0) { result.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    /**
     * Counts characters into 13 hash-chosen buckets.
     *
     * @param s input string; may be null (treated as empty)
     * @return 13-element int array of bucket weights
     */
    public int[] histogramMod13(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 961239207;
        int key = swapped ^ 0x394b58a7;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int mixed = Integer.reverse(state) ^ key;
            int seedValue = this.seed;
            int folded = acc ^ (key ^ state) - key * acc ^ mixed + (key - seedValue);
            if (key + seedValue > c) {
                acc = folded * state ^ ((state | c) ^ state & 0x15f);
                key -= c ^ acc;
            } else {
                acc = folded + (Integer.rotateLeft(folded, seedValue & 0x1f) + key * key);
            }
            state -= Integer.highestOneBit(key) ^ key;
            Integer.rotateRight(acc, key & 0x1f);
            for (int round = 0; round < 3; round++) {
                state -= this.seed + key;
            }
            // The index is 0..12 and each character adds 1..4, so for 64 characters the totals sum
            // to between 64 and 256.
            buckets[((Integer.rotateLeft(acc, 16) + key ^ state) & 0x7fffffff) % 13] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes a pair of int values.
     *
     * @param first  first int input
     * @param second second int input
     * @return single int hash-derived result
     */
    public int mixPair(int first, int second) {
        int st = second ^ first ^ seed;
        int sh = Integer.reverseBytes(st) ^ 0x394b57ac;
        int cm;
        if (sh - sh != 961238956) {
            sh += sh + 961238956;
            cm = Integer.rotateRight(st, sh & 0x1f) ^ 961238956 - st;
        } else {
            cm = (st ^ Integer.reverseBytes(961238956)) + (Integer.reverse(961238956) ^ sh);
        }
        int diff = cm - seed;
        int round = 2;
        do {
            sh ^= sh * diff;
            cm -= Integer.rotateRight(cm, sh & 0x1f) + (sh << (round & 0x1f));
        } while (--round > 0);
        int tail = sh + (Integer.lowestOneBit(first) ^ sh);
        return Integer.reverse(cm + cm + ((diff | sh) ^ sh & 0x8e)) ^ cm ^ Integer.rotateLeft(cm, 1) + tail;
    }

    /**
     * Groups hash-derived values into up to 6 bins, in insertion order.
     *
     * @param values input int array; may be null (treated as empty)
     * @return map of bin index -> list of contributed values
     */
    public Map<Integer, List<Integer>> bucketIntsMod6(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 961239065;
        int key = reversed ^ 0x394b5819;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> bins = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int op = Integer.rotateRight(key, state & 0x1f) & 3;
            if (op != 0) {
                if (op != 1) {
                    state = state * key ^ Integer.rotateLeft(state, acc & 0x1f);
                } else {
                    state += state - key - (key + acc) * 571;
                }
            } else {
                acc = (acc | state) ^ state & 0x42;
            }
            int shifted = key ^ acc << (this.seed & 0x1f);
            int sum = acc + (acc - v - (state ^ acc));
            int folded = sum - ((shifted | sum) ^ shifted & 0x2fa ^ (Integer.highestOneBit(state) ^ sum));
            key = shifted ^ (shifted ^ shifted);
            int cross = state ^ key;
            state -= cross ^ cross;
            acc = folded - ((state | key) ^ state & 0xbf);
            // The sign mask keeps the bin in 0..5 for any int.
            int bin = ((Integer.rotateLeft(acc, 11) - key ^ state) & 0x7fffffff) % 6;
            List<Integer> bucket = bins.get(bin);
            if (bucket == null) {
                bucket = new ArrayList<>();
                bins.put(bin, bucket);
            }
            // Stores v ^ key, with key as set earlier in this iteration.
            bucket.add(v ^ key);
        }
        return bins;
    }

    /**
     * Scales each value by a factor derived from the running hash state.
     *
     * @param values input double array; may be null (treated as empty)
     * @return scaled copy of the first 32 values
     */
    public double[] mixDoublesAlt(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 961238934;
        int key = reversed ^ 0x394b5796;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            for (int round = 0; round < 2; round++) {
                state += state * key;
            }
            int rounds = 3;
            int seedValue;
            do {
                int mixed = state ^ (state + key) * 87;
                seedValue = this.seed;
                state = mixed + (mixed - seedValue);
            } while (--rounds > 0);
            int masked = acc - ((acc | state) ^ acc & 0x1b4);
            int folded = masked ^ (Integer.bitCount(seedValue) ^ masked);
            acc = folded ^ (state * state ^ key + folded);
            state += Integer.rotateLeft(key, acc & 0x1f) ^ acc - acc;
            // Same range as in mixDoubles: the factor is 1..128 over a divisor of at least 1, so
            // the sign is kept and the magnitude grows at most 128 times.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 25) - key ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Hashes a value after passing it through {@link Mixer2}.
     *
     * @param value input int value to process
     * @return single int hash-derived result
     */
    public int mixViaHelper(int value) {
        // The value from Mixer2 replaces the raw input for the rest of the mix, and a new Mixer2
        // is built on each call.
        int c = new Mixer2().mixIntAlt(value);
        int st = seed ^ c;
        int sh = Integer.reverseBytes(st) ^ 0x394b5a78;
        int cm = sh - (sh * 961239672 ^ seed * sh);
        for (int next = 1; next >= 0; next--) {
            cm += cm + cm < 23 ? (st | 0x394b5a78) ^ st & 0x5d
                    : 961239672 * next + (Integer.reverse(961239672) ^ 0x394b5a78);
        }
        for (int i = 0; i < 2; i++) {
            if (Integer.rotateRight(cm, cm & 0x1f) <= st) {
                st += (st ^ c) + (cm ^ cm);
            } else {
                cm = cm - i ^ (st ^ 0x394b5a78);
            }
        }
        int head = ((seed | 0x394b5a78) ^ 0x28) - (st - cm) ^ st;
        int tail = cm + ((cm ^ 0x394b5a78) - (Integer.highestOneBit(961239672) ^ cm));
        return head ^ Integer.rotateLeft(961239672, 16) - tail;
    }

    /**
     * Maps each byte to a hash-derived byte.
     *
     * @param values input byte array; may be null (treated as empty)
     * @param count  starting value, combined with the seed
     * @return hash-derived byte array
     */
    public byte[] mixBytesAlt(byte[] values, int count) {
        int st = count ^ this.seed;
        int reversed = Integer.reverse(st);
        int acc = 961239229;
        int cm = reversed ^ 0x394b58bd;
        int len = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = values[i];
            cm += st ^ v;
            acc += cm - cm + (cm ^ acc);
            st += v + st ^ acc - cm;
            for (int round = 0; round < 2; round++) {
                int seedValue = this.seed;
                if (st - seedValue >= 9) {
                    acc ^= acc * acc ^ acc >> (acc & 0x1f);
                } else {
                    cm += st - acc + Integer.rotateRight(st, seedValue & 0x1f);
                }
            }
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 18) + cm ^ st);
        }
        return out;
    }

    /**
     * Splits the reversed string into chunks at hash-chosen boundaries.
     *
     * @param s input string; may be null (treated as empty)
     * @return chunks of the last 64 characters, read backwards
     */
    public String[] splitWordsAlt(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 961239410;
        int key = reversed ^ 0x394b5972;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int shifted = (state << (acc & 0x1f)) + (state ^ key);
            int op = shifted ^ Integer.rotateRight(shifted, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                if ((op ^ key) == key) {
                    op -= op - op ^ Integer.rotateRight(key, key & 0x1f);
                } else {
                    state = (Integer.reverseBytes(op) ^ key) - ((state | op) ^ op & 0x394);
                }
            }
            state ^= op + state - (key ^ c);
            for (int round = 0; round < 4; round++) {
                int seedValue = this.seed;
                if (op >>> (seedValue & 0x1f) != 31) {
                    state -= op >>> (seedValue & 0x1f) ^ (key ^ op);
                } else {
                    state = Integer.rotateLeft(key, seedValue & 0x1f) ^ ((this.seed | key) ^ key & 0x25e);
                }
            }
            acc = op + (state >>> (state & 0x1f) ^ (Integer.reverseBytes(state) ^ op));
            sb = sb.append(c);
            // Boundary when bit 0 is 0; characters come from index len-1 down to 0.
            if (((Integer.rotateLeft(acc, 25) ^ state ^ key) & 1) == 0) {
                list.add(sb.toString()); sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Produces a sequence of 64-bit hashes.
     *
     * @param value input value; also the sequence length, clamped to 0..64
     * @return list of long hash-derived results
     */
    public List<Long> longSequence(int value) {
        int st = seed ^ value;
        int bits = Integer.bitCount(st);
        int h = 961239508;
        int cm = bits ^ 0x394b59d4;
        List<Long> list = new ArrayList<>();
        // Negative values give 0 steps and an empty list, and anything above 64 gives 64. For
        // example, value = -5 gives [], and value = 100 gives 64 entries.
        int steps = Math.min(64, Math.max(0, value));
        for (int i = 0; i < steps; i++) {
            // pos counts down from steps-1 to 0, so the first entry mixes in the highest position.
            int pos = steps - 1 - i;
            h += (Integer.reverse(st) ^ cm) * h ^ (h ^ h);
            st = h ^ pos;
            if ((st ^ cm) != cm) {
                st ^= (h + cm) * 477;
                h -= (pos + st) * 709;
            } else {
                cm += h;
            }
            int m = cm - cm + cm * h;
            for (int o = 0; o < 4; o++) {
                h ^= ((st | m) ^ st & 0x11f) + (st - h);
                st -= h + o;
            }
            cm = Integer.rotateRight(st, seed & 0x1f) + m;
            // As in hashLongs, the mixed int forms the high word and h masked to 32 bits forms the
            // low word, without sign extension.
            list.add(Long.valueOf((long) (Integer.rotateLeft(h, 27) - cm ^ st) << 32 ^ h & 0xffffffffL));
        }
        return list;
    }

    /**
     * Groups hash-derived values into up to 14 bins, sorted by bin index.
     *
     * @param values input int array; may be null (treated as empty)
     * @return sorted map of bin index -> list of contributed values
     */
    public Map<Integer, List<Integer>> bucketIntsMod14(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 961239056;
        int key = swapped ^ 0x394b5810;
        int len = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap returns bins in ascending index order, whatever order they were filled in. Only
        // bins that received a value appear.
        Map<Integer, List<Integer>> bins = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int[] parts = new int[2];
            int v = values[i];
            parts[0] = (acc | acc) ^ acc & 0x101;
            parts[1] = (acc | v) ^ acc & 0x5c;
            for (int p = 0; p < 2; p++) {
                acc += Integer.rotateRight(state, this.seed & 0x1f) + (Integer.bitCount(parts[p]) ^ state);
            }
            int diff = state - Integer.rotateLeft(key, key & 0x1f);
            key = (acc | v) ^ acc & 0x1b0;
            int mixed = diff - (diff * v + diff * acc);
            int seedValue = this.seed;
            state = mixed - mixed - (mixed & 0x20d ^ (mixed | seedValue));
            acc ^= (seedValue + state) * 567;
            // The sign mask keeps the bin in 0..13 for any int.
            int bin = ((Integer.rotateLeft(acc, 3) - key ^ state) & 0x7fffffff) % 14;
            List<Integer> bucket = bins.get(bin);
            if (bucket == null) {
                bucket = new ArrayList<>();
                bins.put(bin, bucket);
            }
            bucket.add(v ^ key);
        }
        return bins;
    }

    /**
     * Finds the last index whose running hash equals the target.
     *
     * @param values input int array; may be null (treated as empty)
     * @param target value the running hash is compared with
     * @return last 0-based index where equality holds, or -1
     */
    public int indexOfMatch(int[] values, int target) {
        int st = seed ^ target;
        int sh = Integer.reverseBytes(st) ^ 0x394b59c9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 for a null or empty array, or when no running value equals target.
        int lastIdx = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int mixed = st + (st + sh);
            if (1877420 > sh) {
                mixed = (mixed & 0x300 ^ (mixed | mixed)) + (Integer.bitCount(v) ^ mixed);
            }
            int shift = mixed & 0x1f;
            int square = mixed * mixed - (mixed << shift) - (Integer.reverseBytes(seed) ^ 0x394b59c9);
            sh = square - (mixed * square ^ Integer.rotateRight(mixed, square & 0x1f));
            st = Integer.rotateRight(mixed, shift) - v * 961239497;
            // The scan does not stop at a match, so a later index overwrites an earlier one and
            // the last match is returned.
            if ((Integer.rotateLeft(961239497, 31) ^ st ^ sh) == target) lastIdx = i;
        }
        return lastIdx;
    }

    /**
     * Hashes a single int value.
     *
     * @param value input int value to process
     * @return single int hash-derived result
     */
    public int mixTail(int value) {
        int st = seed ^ value;
        int swapped = Integer.reverseBytes(st);
        int h = 961239550;
        int sh = swapped ^ 0x394b59fe;
        int cm = st - (Integer.rotateRight(961239550, sh & 0x1f) + (value + st) * 373);
        int dst = sh * 961239550;
        for (int fl = 0; fl < 2; fl++) {
            h = dst - (h ^ (cm ^ h));
        }
        return Integer.rotateLeft(h * h, 23) + dst ^ cm;
    }

    /**
     * Hashes a pair of int values.
     *
     * @param first  first int input
     * @param second second int input
     * @return single int hash-derived result
     */
    public int mixPairAlt(int first, int second) {
        int st = second ^ first ^ seed;
        int reversed = Integer.reverse(st);
        int acc = 961239012;
        int cm = reversed ^ 0x394b57e4;
        int mixed = cm ^ Integer.rotateLeft(cm, 4) - (seed ^ 0x394b57e4);
        int rotated = Integer.rotateLeft(mixed, st & 0x1f);
        int shifted = mixed ^ (mixed >> (mixed & 0x1f) ^ seed + 961239012);
        int state = first ^ rotated ^ rotated;
        for (int y = 0; y < 3; y++) {
            state += acc + shifted ^ (state ^ state);
            acc -= seed + shifted + Integer.rotateRight(acc, acc & 0x1f);
        }
        return (state + state) * 827 ^ Integer.rotateLeft(acc, 17) + shifted;
    }

    /**
     * Hashes a single int value.
     *
     * @param value input int value to process
     * @return single int hash-derived result
     */
    public int mixSingleAlt(int value) {
        int key = seed ^ value;
        int mix = Integer.reverse(key) ^ 0x394b5a92;
        int sum = 961239698 + (seed + key);
        int rotated = Integer.rotateRight(key, key & 0x1f) + (sum >> (sum & 0x1f));
        int acc = value * key ^ key;
        int high = Integer.highestOneBit(rotated) ^ rotated ^ rotated;
        for (int round = 0; round < 2; round++) {
            mix += mix - high ^ mix - mix;
            acc ^= mix;
        }
        return acc ^ Integer.rotateLeft(high ^ seed + acc, 10) ^ mix;
    }

    /**
     * Splits the reversed string into chunks at hash-chosen boundaries.
     *
     * @param s input string; may be null (treated as empty)
     * @return chunks of the last 64 characters, read backwards
     */
    public List<String> splitChunksReversed(String s) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x394b5991;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            for (int round = 0; round < 3; round++) {
                state ^= Integer.reverseBytes(acc);
            }
            acc = acc - (961239441 - c ^ (this.seed ^ acc)) - Integer.rotateRight(961239441, state & 0x1f);
            state ^= 0 - ((acc | acc) ^ acc & 0x42);
            sb = sb.append(c);
            // Boundary when bits 1 and 2 are both 0; bit 0 does not take part.
            if (((Integer.rotateLeft(961239441, 24) - acc ^ state) & 6) == 0) { result.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    /**
     * Hashes a pair of int values.
     *
     * @param first  first int input
     * @param second second int input
     * @return single int hash-derived result
     */
    public int mixPairRotated(int first, int second) {
        int key = second ^ first ^ seed;
        int mix = Integer.reverse(key) ^ 0x394b592e;
        int acc = 961239342 + (961239342 * first ^ ((mix | mix) ^ mix & 0x226));
        int spin = mix + ((key | acc) ^ key & 0x20c);
        int offset = key + (((acc | first) ^ acc & 0x287) - (first + acc));
        for (int round = 0; round < 3; round++) {
            acc += seed ^ offset;
            spin += Integer.rotateRight(spin, acc & 0x1f);
        }
        int rotated = Integer.rotateLeft(offset, spin & 0x1f);
        for (int round = 0; round < 3; round++) {
            acc += rotated * acc;
            rotated ^= Integer.rotateLeft(acc, acc & 0x1f);
        }
        return rotated ^ Integer.rotateLeft(acc, 2) - spin;
    }

    /**
     * Scales each value by a factor derived from the running hash state.
     *
     * @param values input double array; may be null (treated as empty)
     * @return scaled copy of the first 32 values
     */
    public double[] mixDoublesScaled(double[] values) {
        int bits = Integer.bitCount(this.seed);
        int acc = 961239163;
        int key = bits ^ 0x394b587b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int valueBits = (int) Double.doubleToLongBits(values[i]);
            int rotated = Integer.rotateLeft(acc, this.seed & 0x1f);
            key = key - (valueBits * acc + (key + acc) * 267) + (acc >> (this.seed & 0x1f));
            int rounds = 2;
            int seedValue;
            do {
                key -= key - key;
                seedValue = this.seed;
                acc ^= key ^ seedValue;
            } while (--rounds > 0);
            acc *= rotated;
            if (seedValue * key != key) {
                acc = (rotated >> (key & 0x1f)) - key * rotated;
                rotated = Integer.rotateLeft(acc, rotated & 0x1f);
            } else {
                key -= Integer.rotateRight(acc, key & 0x1f);
            }
            // Same range as in mixDoubles: the factor is 1..128 and the divisor is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 25) - key ^ rotated) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Hashes a pair of ints, folding in the greatest common divisor of two derived values.
     *
     * @param first  first int input
     * @param second second int input
     * @return 64-bit hash-derived result
     */
    public long gcdHash(int first, int second) {
        int key = first ^ second ^ this.seed;
        int swapped = Integer.reverseBytes(key);
        int acc = 961239767;
        int mix = swapped ^ 0x394b5ad7;
        if (acc << (acc & 0x1f) > key) {
            acc ^= key * first ^ ((this.seed | key) ^ key & 0xa3);
        } else {
            acc = mix - this.seed;
        }
        int folded = mix ^ (Integer.rotateRight(acc, key & 0x1f) ^ (Integer.reverseBytes(mix) ^ key));
        int spread = key ^ (acc + first) * 855;
        for (int round = 0; round < 2; round++) {
            acc = Integer.rotateRight(spread, spread & 0x1f);
            int seedValue = this.seed;
            spread ^= folded + seedValue + (seedValue + folded);
        }
        int tail = spread - (spread + folded) * 819;
        // Both operands of the gcd are at least 1: the long cast comes before Math.abs, so first
        // == Integer.MIN_VALUE gives 2147483648 rather than a negative value, and the masked term
        // adds 0..255 plus 1. For example, first = 12 with tail & 0xff = 0 gives left = 13, and
        // second = 18 with acc & 0xff = 5 gives right = 24; the loop then ends with left = 1.
        long left = Math.abs((long) first) + (tail & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            // right is strictly smaller than left after each step and never negative, so the loop
            // ends and never divides by zero; left leaves the loop as a gcd of at least 1.
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The int expression is sign-extended when it meets the long left, so a negative int sets
        // all of the upper 32 bits of the result.
        return left ^ (tail ^ Integer.rotateLeft(acc, 28) - folded);
    }

    /**
     * Splits the string into chunks at hash-chosen boundaries.
     *
     * @param s input string; may be null (treated as empty)
     * @return chunks of the first 64 characters, in order
     */
    public String[] splitWordsForward(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 961239106;
        int key = reversed ^ 0x394b5842;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int op = key - acc & 3;
            if (op != 0) {
                if (op == 1) {
                    acc -= Integer.rotateRight(key, state & 0x1f) + (acc + c) * 961;
                } else if (op == 2) {
                    acc = ((state | key) ^ state & 0x384) + ((this.seed | key) ^ key & 0x2f8);
                } else {
                    key ^= acc - this.seed ^ (Integer.bitCount(c) ^ state);
                }
            } else {
                key ^= state + acc;
            }
            Integer.rotateLeft(acc, c & 0x1f);
            acc = (Integer.lowestOneBit(state) ^ key) + (state + state) * 85;
            if (state >= key) {
                state ^= (acc + state) * 221 + (key ^ state);
            } else {
                int shift = key & 0x1f;
                key += (key << shift) + Integer.rotateRight(acc, shift);
            }
            key -= key + c + acc * key;
            sb = sb.append(c);
            // Boundary when bit 1 is 0. The characters are taken in forward order.
            if (((Integer.rotateLeft(acc, 7) ^ state ^ key) & 2) == 0) { list.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Maps each byte to a hash-derived byte.
     *
     * @param values input byte array; may be null (treated as empty)
     * @param count  starting value, combined with the seed
     * @return hash-derived byte array
     */
    public byte[] mixBytesAltNew(byte[] values, int count) {
        int st = count ^ this.seed;
        int swapped = Integer.reverseBytes(st);
        int acc = 961239493;
        int sh = swapped ^ 0x394b59c5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // A fresh array each iteration, so no part value carries over from the previous byte.
            int[] parts = new int[4];
            byte v = values[i];
            parts[0] = acc * v;
            parts[1] = acc ^ st;
            parts[2] = st * sh;
            parts[3] = v ^ st;
            for (int p = 0; p < 4; p++) {
                sh ^= parts[p] + st ^ (this.seed + sh) * 629;
            }
            int cl = st ^ (Integer.rotateLeft(sh, acc & 0x1f) ^ acc << (this.seed & 0x1f));
            int sl = acc + (cl ^ cl);
            for (int round = 0; round < 2; round++) {
                int seedValue = this.seed;
                if ((sh + seedValue) * 813 != sl) {
                    sh -= Integer.reverse(cl) ^ sl;
                } else {
                    sh += seedValue * cl;
                }
            }
            sh ^= (cl | cl) ^ cl & 0xbb ^ Integer.rotateRight(sh, this.seed & 0x1f);
            st = cl + (this.seed * sl ^ cl - sh);
            acc = sl + (st + st) * 699;
            // The cast keeps the low 8 bits, giving one output byte per input byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 17) ^ st ^ sh);
        }
        return out;
    }

    /**
     * Finds the last index whose running hash equals the target.
     *
     * @param values input int array; may be null (treated as empty)
     * @param target value the running hash is compared with
     * @return last 0-based index where equality holds, or -1
     */
    public int indexOfMatchAlt(int[] values, int target) {
        int key = seed ^ target;
        int swapped = Integer.reverseBytes(key);
        int acc = 961239873;
        int mix = swapped ^ 0x394b5b41;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int lastIdx = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int round = 4; round > 0; round--) {
                if (key >> (acc & 0x1f) >= key) {
                    key += seed + key ^ Integer.rotateRight(mix, key & 0x1f);
                } else {
                    acc -= key + round + Integer.rotateRight(acc, seed & 0x1f);
                }
            }
            acc -= (key | v) ^ key & 0x95;
            int op = key >>> (acc & 0x1f) & 3;
            if (op != 0) {
                if (op != 1) {
                    key += v ^ mix;
                } else {
                    acc += mix * mix;
                }
            } else {
                acc ^= key >> (v & 0x1f);
            }
            int prev = mix + (acc - acc);
            mix = prev ^ (prev + key ^ Integer.rotateRight(prev, acc & 0x1f));
            // A later match replaces an earlier one, so the last matching index wins.
            if ((Integer.rotateLeft(acc, 2) + mix ^ key) == target) lastIdx = i;
        }
        return lastIdx;
    }

    /**
     * Groups hash-derived values into up to 5 bins, in insertion order.
     *
     * @param values input int array; may be null (treated as empty)
     * @return map of bin index -> list of contributed values
     */
    public Map<Integer, List<Integer>> bucketIntsMod5(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 961239740;
        int key = swapped ^ 0x394b5abc;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> bins = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int seedValue = this.seed;
            int mixed = state ^ (acc << (seedValue & 0x1f) ^ (state ^ v));
            int shifted = mixed - ((mixed << (seedValue & 0x1f)) + (acc ^ acc));
            int spread = shifted + (shifted * acc + (shifted << (v & 0x1f)));
            key = (key ^ (key + state) * 205 ^ (acc ^ seedValue ^ shifted + acc)) + (acc >> (acc & 0x1f) ^ spread);
            state = spread + Integer.rotateLeft(acc, seedValue & 0x1f);
            acc ^= state;
            // The sign mask keeps the bin in 0..4 for any int.
            int bin = ((Integer.rotateLeft(acc, 13) + key ^ state) & 0x7fffffff) % 5;
            List<Integer> bucket = bins.get(bin);
            if (bucket == null) {
                bucket = new ArrayList<>();
                bins.put(bin, bucket);
            }
            // Stores v ^ key with this iteration's key. Only bins that received a value exist in
            // the map.
            bucket.add(v ^ key);
        }
        return bins;
    }

    /**
     * Folds the values, last to first, into a single 64-bit hash.
     *
     * @param values input long array; may be null (treated as empty)
     * @return single 64-bit hash-derived result
     */
    public long hashLongsAlt(long[] values) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int acc = 961239387;
        int cl = bits ^ 0x394b595b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Same order as hashLongs: the first 32 elements, from index len-1 down to 0.
            long val = values[len - 1 - i];
            int v = (int) (val ^ val >>> 32);
            int cm = acc ^ cl + v;
            int op = (Integer.bitCount(this.seed) ^ cl) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            cm ^= ((cl | cl) ^ cl & 0x331) + (cm >> (cm & 0x1f));
                        } else {
                            cm = cm - cl + (this.seed + cl);
                        }
                    } else {
                        st += st << (this.seed & 0x1f) ^ ((cl | cm) ^ cl & 0x257);
                    }
                } else {
                    cl -= st - st;
                }
            } else {
                cm -= Integer.highestOneBit(cm) ^ st ^ cm - v;
            }
            st -= (cl + cm) * 279;
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateRight(st, this.seed & 0x1f) != st) {
                    cm = st + cl;
                } else {
                    cm -= (this.seed | cl) ^ cl & 0x5a;
                }
            }
            acc = cm - (st - v + (st ^ cl));
        }
        // The mixed int goes into the high word and acc, unsigned, into the low word.
        return (long) (Integer.rotateLeft(acc, 15) ^ st ^ cl) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes a pair of int values.
     *
     * @param first  first int input
     * @param second second int input
     * @return single int hash-derived result
     */
    public int mixPairBranched(int first, int second) {
        int key = second ^ first ^ seed;
        int bits = Integer.bitCount(key);
        int acc = 961239621;
        int mix = bits ^ 0x394b5a45;
        if (-1102932327 == first) {
            acc = 961239621 + ((seed ^ 0x394b5a45) - bits) - (first + mix) * 123;
        } else {
            key += seed ^ key;
        }
        int tripled = mix + (mix + mix);
        int masked = acc - (((acc | tripled) ^ acc & 0x163) - (key + key) * 31);
        int folded = key ^ key ^ key;
        return (Integer.rotateLeft(tripled, tripled & 0x1f) >= 9 ? folded ^ (masked + tripled) * 979
                : folded + Integer.rotateLeft(folded, masked & 0x1f))
                ^ Integer.rotateLeft(masked, 29) + tripled;
    }

    /**
     * Splits the reversed string into chunks at hash-chosen boundaries.
     *
     * @param s input string; may be null (treated as empty)
     * @return chunks of the last 64 characters, read backwards
     */
    public String[] splitWordsMasked(String s) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x394b5935;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            for (int round = 0; round < 2; round++) {
                if (Integer.rotateLeft(acc, acc & 0x1f) == 961239349) {
                    acc += state ^ c;
                } else {
                    state = (Integer.lowestOneBit(acc) ^ acc) + (state ^ round);
                }
            }
            int sum = state + (961239349 + acc);
            acc ^= (sum | sum) ^ sum & 0x1f2;
            state = sum + (961239349 - c);
            sb = sb.append(c);
            // Boundary when bits 0 and 1 are both 0; characters come from index len-1 down to 0.
            if (((Integer.rotateLeft(961239349, 31) - acc ^ state) & 3) == 0) { list.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Produces a sequence of 64-bit hashes.
     *
     * @param value input value; also the sequence length, clamped to 0..64
     * @return list of long hash-derived results
     */
    public List<Long> longSequenceAlt(int value) {
        int key = seed ^ value;
        int acc = Integer.reverseBytes(key) ^ 0x394b59c8;
        List<Long> list = new ArrayList<>();
        // Same clamp as longSequence: 0..64 entries, with none for a negative value.
        int steps = Math.min(64, Math.max(0, value));
        for (int i = 0; i < steps; i++) {
            int sum = acc + (Integer.rotateRight(961239496, 8) + ((0x394b59c8 | key) ^ 0x148));
            acc = sum - (961239496 + i + Integer.rotateRight(961239496, sum & 0x1f));
            int mixed = key ^ Integer.rotateLeft(acc, i & 0x1f) + (seed ^ acc);
            for (int round = 0; round < 2; round++) {
                acc -= acc - mixed;
            }
            key = (acc | i) ^ acc & 0x138;
            list.add(Long.valueOf((long) (Integer.rotateLeft(961239496, 9) + acc ^ key) << 32 ^ 961239496 & 0xffffffffL));
        }
        return list;
    }

    /**
     * Folds the values, last to first, into a single 64-bit hash.
     *
     * @param values input long array; may be null (treated as empty)
     * @return single 64-bit hash-derived result
     */
    public long hashLongsRotated(long[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 961239412;
        int key = swapped ^ 0x394b5974;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // The first 32 elements, from index len-1 down to 0, each folded to 32 bits before
            // mixing.
            long val = values[len - 1 - i];
            int folded = (int) (val ^ val >>> 32);
            int shift = state & 0x1f;
            int op = Integer.rotateLeft(key, shift) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        key ^= acc - this.seed + ((folded | key) ^ key & 0x1b5);
                    } else {
                        acc ^= acc * state;
                    }
                } else {
                    key += this.seed * key ^ state >>> shift;
                }
            } else {
                key ^= this.seed ^ key;
            }
            int mixed = acc ^ (Integer.highestOneBit(acc) ^ key) + (acc ^ acc);
            key ^= state - state;
            acc = mixed - (key >> (mixed & 0x1f) ^ (key + mixed) * 629);
            state = acc - key;
        }
        // The mixed int goes into the high word and acc, masked to 32 bits, into the low word.
        return (long) (Integer.rotateLeft(acc, 16) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes a pair of ints, folding in the greatest common divisor of two derived values.
     *
     * @param first  first int input
     * @param second second int input
     * @return 64-bit hash-derived result
     */
    public long gcdHashAlt(int first, int second) {
        int key = first ^ second ^ seed;
        Integer.bitCount(key);
        int mix = Integer.reverseBytes(first) ^ 0x394b59b5;
        if ((mix + mix) * 453 >= mix) {
            Integer.bitCount(key);
            mix = Integer.reverseBytes(first) ^ 0x394b59b5;
        } else {
            key += (key + 961239477) * 685;
        }
        for (int round = 0; round < 4; round++) {
            mix = mix ^ 0x394b59b5 ^ (key + 961239477) * 661;
            key ^= key * 961239477 ^ seed + key;
        }
        int tail = key - 605861526;
        // mix ^ mix is 0 for every mix, so right is |second| + 1 and the rotated term in the
        // return adds 0.
        int zero = mix ^ mix;
        // Same bounds as in gcdHash: the long cast before Math.abs keeps Integer.MIN_VALUE
        // positive, and both operands are at least 1.
        long left = Math.abs((long) first) + (tail & 0xff) + 1L;
        long right = Math.abs((long) second) + (zero & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        return left ^ (tail ^ Integer.rotateLeft(zero, 15) - mix);
    }
}
