/*
 * Mixes integers, strings, arrays and map entries with a seeded 32-bit scrambler. Each method
 * copies seed and fixed constants into local state, then folds its input in one element or
 * character at a time through shifts, rotations, multiplications and xors. The final state becomes
 * a hash, packed long, index, bucket number, key suffix, chunk boundary or scale factor. No method
 * writes seed, so apart from delegateMix, which also goes through HashHelper, a result depends
 * only on the arguments and the seed at call time. Arrays are cut to 32 elements and strings to 64
 * characters, while map methods visit every entry.
 */
package app.hash107;

import app.hash99.HashHelper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer4 {
    /**
     * Every method reads this public, mutable field afresh, so assigning it between calls changes
     * all later outputs; many steps use its low five bits as a shift or rotate distance, which for
     * the default is 975056 & 31 = 16.
     */
    public int seed = 975056;
    public final long magic;

    public HashMixer4() {
        magic = 353812532L;
    }

    /**
     * Counts tokens under a key made of the trimmed token plus a suffix from the running mix, so
     * equal tokens at different positions can land under different keys. The suffix is toHexString
     * of a value masked to 0..31, giving one or two characters, so different token and suffix
     * pairs can form the same key and share a count. Keys keep first-seen order.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 353812896;
        int salt = bitCount ^ 0x1516c1a0;
        // A null array gives zero passes and an empty map; null elements are handled inside the
        // loop and keyed on the empty string.
        int maxWords = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < maxWords; i++) {
            String token = tokens[i];
            int bits = token == null ? 0 : token.hashCode();
            // mix ^ mix is zero, so body equals mix here.
            int body = mix - (mix ^ mix);
            // Multiplication binds before addition and addition before xor, so turn is salt ^
            // ((body * seed) + rotateRight(body, seed & 31)).
            int turn = salt ^ body * seed + Integer.rotateRight(body, seed & 31);
            int shift = turn & 31;
            // shift is 0 when the low five bits of turn are clear, and then state simply doubles.
            state += state >>> shift;
            mix = body ^ bits * state;
            salt = turn + (mix >>> shift);
            Integer.rotateRight(mix, salt & 31);
            Integer.rotateRight(mix, state & 31);
            Integer.highestOneBit(salt);
            for (int x = 0; x < 4; x++) {
                // & binds before ^, so the xored term is (state | seed) ^ (state & 0x301); salt
                // goes through four such rounds per token.
                salt = salt * seed ^ ((state | seed) ^ state & 0x301);
            }
            // Each key gets a hex digit derived from the running mix.
            String key = (token == null ? "" : token.trim()) +
                    Integer.toHexString((Integer.rotateLeft(mix, 2) + salt ^ state) & 0x1F);
            // A missing key starts at 1 and an existing one is incremented, so duplicate keys
            // merge into one entry.
            Integer old = counts.get(key);
            counts.put(key, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Same keying scheme as countHashedTokens, but state evolves from seed alone. A token reaches
     * the suffix only through Integer.highestOneBit of its hash code, folded into salt for the
     * next position and for the suffix of this one.
     */
    public Map<String, Integer> countSaltedTokens(String[] tokens) {
        int state = seed;
        int salt = Integer.reverseBytes(state) ^ 0x1516c2cc;
        int maxWords = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < maxWords; i++) {
            String token = tokens[i];
            int value = token == null ? 0 : token.hashCode();
            int[] steps = new int[3];
            int body = (state + state) * 589;
            steps[0] = salt - body;
            steps[1] = Integer.highestOneBit(353813196) ^ body;
            steps[2] = 353813196 * salt;
            for (int x = 0; x < 3; x++) {
                salt ^= (Integer.highestOneBit(steps[x]) ^ 0x1516c2cc) - steps[x] * 353813196;
            }
            // & binds before ^, so the added amount is (salt & 0x232) ^ (seed | salt) ^ (body ^
            // 0x1516c2cc).
            if ((body + 353813196) * 875 == salt) {
                body += salt & 0x232 ^ (seed | salt) ^ (body ^ 0x1516c2cc);
            }
            state = body - (seed ^ body);
            // highestOneBit keeps only the top set bit of the hash, so any negative hash
            // contributes 0x80000000 and a zero or null token contributes 0.
            salt = state - 353813196 - (Integer.highestOneBit(value) ^ state);
            String key = (tokens[i] == null ? "" : tokens[i].trim()) +
                    Integer.toHexString((Integer.rotateLeft(353813196, 1) ^ state ^ salt) & 0x1F);
            Integer old = counts.get(key);
            counts.put(key, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Returns the index, within the first 32 numbers, of the last element whose mixed value equals
     * target, or -1 if none match or numbers is null. target both seeds bits and is the value
     * compared against.
     */
    public int findMixedIndex(int[] numbers, int target) {
        int bits = seed ^ target;
        int bitCount = Integer.bitCount(bits);
        int part = 353813235;
        int key = bitCount ^ 0x1516c2f3;
        int limit = numbers == null ? 0 : Math.min(numbers.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int x = numbers[i];
            // turn uses key from the previous element; key is only replaced after the three steps
            // below.
            int turn = key - Integer.rotateRight(bits, key & 31);
            int[] steps = new int[3];
            int doubled = part + part;
            steps[0] = doubled * 349;
            // steps[1] and steps[2] hold the same value because both are taken before the loop
            // changes bits, so bits gains (bits - seed) ^ turn twice plus steps[0] ^ turn once.
            steps[1] = bits - seed;
            steps[2] = bits - seed;
            for (int q = 0; q < 3; q++) {
                bits += steps[q] ^ turn;
            }
            key = turn + doubled;
            part += bits + x;
            for (int q = 0; q < 4; q++) {
                // The shift binds before the comparison, and in the second arm & binds before ^,
                // giving (part | key) ^ (part & 0x265); the comparison is signed.
                part += bits >> (seed & 31) < part
                        ? Integer.bitCount(x) ^ part
                        : ((part | key) ^ part & 0x265) - (Integer.lowestOneBit(part) ^ part);
            }
            // The last matching position wins.
            if ((Integer.rotateLeft(part, 7) - key ^ bits) == target)
                found = i;
        }
        // found keeps being overwritten, so -1 survives only when no position matched.
        return found;
    }

    /**
     * Pure function of source and seed with a fixed three-round loop.
     */
    public int mixInt(int source) {
        int bits = Integer.reverse(seed ^ source) ^ 0x1516c256;
        int body = bits & 0x132 ^ (bits | source) ^ 0x164e74e4;
        // body - body is zero, so key starts at 0.
        int key = body - body;
        int round = 3;
        do {
            // Each round adds the same amount, (0x1516c256 | source) ^ 4, to body, while key
            // collects body - round for round 3, 2 and 1.
            body += (0x1516c256 | source) ^ 4;
            key += body - round;
        } while (--round > 0);
        int rotated = Integer.rotateLeft(key, seed & 31);
        // body - body is zero, so value equals key.
        int value = key + (body - body);
        // Addition binds before xor, so the final ^ value applies to the whole sum; inside it, &
        // binds before ^, giving (source | body) ^ (body & 0x3b0).
        return Integer.rotateLeft(rotated, 23) + (body + ((rotated + value) * 273 + ((source | body) ^ body & 0x3b0))) ^ value;
    }

    /**
     * Copies every entry into a new map whose key is prefix + String.valueOf(key) + a hex suffix,
     * with values passed through String.valueOf, so null keys and values become "null". Each
     * suffix depends on all earlier entries, so a different iteration order changes the keys.
     * Equal new keys overwrite, leaving fewer entries.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int total = 353812772;
        int salt = reverse ^ 0x1516c124;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map and a null prefix is treated as empty.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int base = name.hashCode();
            // total is rotated by seed & 31 for every entry, 16 with the default seed, before the
            // three salt rounds.
            total = Integer.rotateLeft(total, seed & 31);
            for (int i = 0; i < 3; i++) {
                if ((state ^ salt) > salt) {
                    salt -= (salt + salt) * 31 + (total >> (state & 31));
                } else {
                    salt = (salt + total) * 957;
                }
            }
            if ((total ^ base) > salt) {
                Integer.rotateRight(total, total & 31);
                total -= (base + salt) * 891;
            } else {
                // state ^ state is zero, so salt is cleared when the name's hash does not exceed
                // salt.
                salt = state ^ state;
            }
            // Shifts bind before & and & before ^, so state is (seed | total) ^ (total & 0x1bb) ^
            // (salt >>> (salt & 31)).
            state = (seed | total) ^ total & 0x1bb ^ salt >>> (salt & 31);
            String key = prefix + name +
                    Integer.toHexString(Integer.rotateLeft(total, 23) - salt ^ state);
            out.put(key, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Groups the first 32 numbers, visited from last to first, into buckets 0..7 and stores each
     * as x ^ total rather than the original value. The TreeMap returns buckets in ascending order
     * and holds only buckets that received a value.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] numbers) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 353813085;
        int total = reverseBytes ^ 0x1516c25d;
        int limit = numbers == null ? 0 : Math.min(numbers.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < limit; i++) {
            // With limit 3 the elements are read at indices 2, 1, 0.
            int x = numbers[limit - 1 - i];
            state += (mix + total) * 287;
            // The shift binds before &, so selector is two bits, 0..3.
            int selector = total >>> (state & 31) & 3;
            if (selector == 0) {
                total += mix * x;
            } else if (selector == 1) {
                mix += (mix >> (total & 31)) - (mix - seed);
            } else if (selector == 2) {
                state ^= mix * x + (seed + state);
            } else if (selector == 3) {
                total -= mix * total - (Integer.highestOneBit(seed) ^ state);
            } else {
                mix = (mix | state) ^ state & 0x1d4;
            }
            int product = mix * total + mix * seed;
            int shifted = product >>> (state & 31) ^ product;
            int bits = shifted - ((shifted | total) ^ shifted & 0x25a);
            for (int x2 = 0; x2 < 2; x2++) {
                if (Integer.rotateRight(bits, total & 31) > x2) {
                    total -= Integer.highestOneBit(total) ^ bits ^ (state ^ x);
                } else {
                    bits = total * total + (bits - x2);
                }
            }
            mix = bits ^ (seed * state ^ total * seed);
            // Masking with 0x7FFFFFFF clears the sign bit so % 8 gives 0..7; for example -13
            // becomes 2147483635, and 2147483635 % 8 is 3.
            int h = ((Integer.rotateLeft(mix, 18) + total ^ state) & 0x7FFFFFFF) % 8;
            List<Integer> bucket = buckets.get(h);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(h, bucket);
            }
            // total here is the value after this element's two adjustment rounds.
            bucket.add(x ^ total);
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters, reading them from position limit - 1 back to 0. null or
     * empty text returns a value from the starting state and param alone.
     */
    public int hashString(String text, int param) {
        int mix = param ^ seed;
        int bitCount = Integer.bitCount(mix);
        int value = 353813473;
        int key = bitCount ^ 0x1516c3e1;
        // Taking the length as 0 for null text skips the loop, so charAt is never called on null.
        int limit = Math.min(text == null ? 0 : text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            value ^= ((mix | mix) ^ mix & 0x34a) + ((value | mix) ^ value & 0x5d);
            for (int round = 2; round >= 0; round--) {
                // round takes 2, 1, 0; for round 1 the test key <= key always holds, so mix is
                // updated at least once per character.
                if (key * round <= key) {
                    mix -= value * mix;
                } else {
                    value ^= (key | key) ^ key & 0x163;
                }
            }
            // c is promoted to int; it is the only place the character enters the hash.
            key = (key ^ mix) - ((c + mix) * 479 ^ value * mix);
            if (mix * 107 < value) {
                value += (value >>> (mix & 31)) + (mix + value) * 403;
            } else {
                key -= mix - value;
            }
        }
        // Addition binds before xor, so the result is (rotateLeft(value, 24) + key) ^ mix.
        return Integer.rotateLeft(value, 24) + key ^ mix;
    }

    /**
     * Produces one long per step, with the count being source clamped to 0..64. Each long's high
     * 32 bits come from the mixed bits; its low 32 bits are the constant 353813259, because &
     * binds before ^ in the packing expression.
     */
    public List<Long> mixToLongs(int source) {
        int bits = seed ^ source;
        int part = Integer.reverse(bits) ^ 0x1516c30b;
        List<Long> out = new ArrayList<Long>();
        // For example source 100 gives 64 elements and source -5 gives an empty list.
        int count = Math.min(64, Math.max(0, source));
        for (int i = 0; i < count; i++) {
            int idx = count - 1 - i;
            int[] shifts = new int[3];
            // bits - (bits + part) wraps to -part.
            int body = bits - (bits + part);
            shifts[0] = 353813259 >>> (body & 31);
            shifts[1] = seed + part;
            shifts[2] = -394411399;
            // Each pass overwrites part, so it ends as body rotated by shifts[2] & 31, which is
            // 25.
            for (int q = 0; q < 3; q++) {
                part = Integer.rotateLeft(body, shifts[q] & 31);
            }
            bits = body ^ ((body | 0x1516c30b) ^ body & 0xf2) + part * seed;
            if ((part ^ seed) < 10) {
                Integer.lowestOneBit(idx);
                bits += Integer.reverse(seed) ^ 0x1516c30b;
            }
            // part is reset to a seed-derived constant each step, so only bits carries state to
            // the next element.
            part = 353813259 - seed;
            out.add(Long.valueOf((long) (Integer.rotateLeft(353813259, 19) ^ bits ^ part) << 32 ^ 353813259 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Copies every entry under prefix + String.valueOf(key) + a hex suffix. The suffix comes from
     * hash, total and state, which never read the key text, so it depends only on seed and the
     * entry's position. Values become String.valueOf(value) and equal new keys overwrite.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 353812938;
        int total = reverseBytes ^ 0x1516c1ca;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int mix = state ^ (Integer.rotateLeft(hash, state & 31) ^ (Integer.highestOneBit(hash) ^ total));
            // total ^ total is zero, so hash is xored with -(reverseBytes(hash) ^ mix).
            hash ^= (total ^ total) - (Integer.reverseBytes(hash) ^ mix);
            // total does not change in this loop, so three xors with the same value leave mix as
            // after a single one.
            for (int x = 0; x < 3; x++) {
                mix ^= total << (total & 31);
            }
            int step = total - (mix + hash) * 671;
            for (int q = 0; q < 4; q++) {
                if (Integer.rotateLeft(hash, step & 31) >= mix) {
                    hash -= step + step;
                } else {
                    mix -= Integer.bitCount(q) ^ hash ^ (seed + step) * 879;
                }
            }
            // total is replaced by step rotated by its own low five bits, carrying this entry's
            // mix into the next.
            total = Integer.rotateRight(step, step & 31);
            state = hash - mix - (seed + total);
            // The suffix is hex of (rotateLeft(hash, 10) + total) ^ state, unsigned, one to eight
            // digits.
            String newKey = prefix + key +
                    Integer.toHexString(Integer.rotateLeft(hash, 10) + total ^ state);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Groups the first 32 numbers, in forward order, into buckets 0..4, storing x ^ total. The
     * LinkedHashMap keeps buckets in first-use order, not ascending order as bucketByHash does.
     */
    public Map<Integer, List<Integer>> bucketByHashMod5(int[] numbers) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int bucket = 353813239;
        int total = reverseBytes ^ 0x1516c2f7;
        int n = numbers == null ? 0 : numbers.length;
        n = Math.min(n, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = numbers[i];
            int base = total ^ state;
            int delta = base - (Integer.rotateRight(state, bucket & 31) - (state + base));
            // & binds before ^ and + before ^, so part is (state & 0xa2) ^ (state | delta) ^
            // (state + x).
            int part = state & 0xa2 ^ (state | delta) ^ state + x;
            total = delta - ((part >>> (x & 31)) - (delta + part) * 887);
            int selector = part * part & 3;
            if (selector == 0) {
                bucket += seed * total - ((part | part) ^ part & 0x347);
            } else if (selector == 1) {
                total = part >>> (total & 31) ^ ((bucket | bucket) ^ bucket & 0x143);
            } else if (selector == 2) {
                total += bucket - part;
            } else {
                total ^= total - seed;
            }
            state = part + bucket * x;
            for (int round = 3; round >= 0; round--) {
                // state - state is zero, so each of the four rounds subtracts state >>> (seed &
                // 31) or nothing, based on a signed comparison of (state | round) ^ (state & 0xbf)
                // with total.
                total -= ((state | round) ^ state & 0xbf) < total ? state >>> (seed & 31) : state - state;
            }
            // The sign mask keeps the remainder in 0..4.
            int h = ((Integer.rotateLeft(bucket, 12) - total ^ state) & 0x7FFFFFFF) % 5;
            List<Integer> b = buckets.get(h);
            if (b == null) {
                b = new ArrayList<Integer>();
                buckets.put(h, b);
            }
            b.add(x ^ total);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive chunks whose concatenation is
     * that prefix; no chunk is empty. A chunk closes after a character when the tested mix has
     * bits 0 and 2 clear. null gives an empty list.
     */
    public List<String> splitChunks(String sample) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int part = 353813396;
        int variants = bitCount ^ 0x1516c394;
        int length = Math.min(sample == null ? 0 : sample.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = sample.charAt(i);
            int diff = variants - state;
            int base = part - diff;
            // Each character's value chooses, through c & 31, how far variants is rotated.
            variants -= diff - Integer.rotateLeft(variants, c & 31);
            part = base ^ (base + c) * 13 + (Integer.highestOneBit(seed) ^ base);
            int round = 3;
            do {
                int mixed = variants - (state - part - variants * state);
                variants = mixed - (state + mixed) * 139;
            } while (--round > 0);
            int kind = (Integer.highestOneBit(part) ^ variants) & 3;
            if (kind == 0) {
                variants += (variants + variants) * 447 + Integer.rotateRight(part, variants & 31);
            } else if (kind == 1) {
                int shift = state & 31;
                state += Integer.rotateLeft(variants, shift) + (part >>> shift);
            } else if (kind == 2) {
                variants -= Integer.rotateLeft(variants, seed & 31);
            } else {
                variants += kind != 3 ? (state + state) * 921 : variants >> (variants & 31) ^ variants << (part & 31);
            }
            token.append(c);
            // A chunk ends wherever the mixed state has the tested bits clear.
            if (((Integer.rotateLeft(part, 25) - variants ^ state) & 5) == 0) {
                chunks.add(token.toString());
                token = new StringBuilder();
            }
        }
        // The trailing characters after the last boundary form a final chunk.
        if (token.length() > 0) chunks.add(token.toString());
        return chunks;
    }


    /**
     * A fresh HashHelper is created on every call, and its mixValue result replaces source before
     * any mixing.
     */
    public int delegateMix(int source) {
        HashHelper helper = new HashHelper();
        source = helper.mixValue(source);
        int bits = seed ^ source;
        int reverseBytes = Integer.reverseBytes(bits);
        int hash = 353812924;
        int temp = reverseBytes ^ 0x1516c1bc;
        // mark is bits - (bits ^ source), taken after source has been replaced.
        int mark = bits - (bits ^ source);
        // Addition binds before xor, so key is temp ^ (rotateLeft(mark, mark & 31) + (temp +
        // mark)).
        int key = temp ^ Integer.rotateLeft(mark, mark & 31) + (temp + mark);
        for (int round = 0; round < 2; round++) {
            hash += hash >>> (source & 31);
            mark = mark * key + (mark - key);
        }
        int sum = key + source;
        int selector = sum & 3;
        if (selector == 0) {
            hash -= key ^ hash;
        } else if (selector == 1) {
            hash = hash & 0x28 ^ (seed | hash);
        } else if (selector == 2) {
            key += key * hash - (seed + key);
        } else if (selector == 3) {
            key = mark >> (seed & 31) ^ ((source | key) ^ key & 0x268);
        } else {
            key -= hash + key - sum;
        }
        // Subtraction binds before xor, so the result is rotateLeft(hash, 18) ^ (mark - (...)) ^
        // key.
        return Integer.rotateLeft(hash, 18) ^ mark - (((mark | seed) ^ mark & 0xca) - (seed + mark) * 383) ^ key;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 divided by |key| + 1. The
     * output length is min(length, 32), so extra values are dropped and null gives an empty array.
     * NaN and infinities follow normal double arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int total = 353812859;
        int key = reverse ^ 0x1516c17b;
        int n = Math.min(values == null ? 0 : values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            state ^= key - seed;
            int salt = total ^ (total + key ^ state - total);
            key += (salt | salt) ^ salt & 0x305;
            for (int q = 0; q < 2; q++) {
                int shift = state & 31;
                if (Integer.rotateLeft(state, shift) > q) {
                    salt -= Integer.rotateRight(salt, shift);
                } else {
                    key = (key ^ seed) + (salt << (q & 31));
                }
            }
            // salt - (salt - key) equals key under wrapping int arithmetic, so total becomes key.
            total = salt - (salt - key);
            for (int q = 0; q < 3; q++) {
                int shift = key & 31;
                total ^= (key >>> shift) + (total >> shift);
            }
            // Masking with 0x7F keeps 0..127, and adding 1.0 gives a factor from 1 to 128.
            double factor = ((Integer.rotateLeft(total, 5) + key ^ state) & 0x7F) + 1.0;
            // key is converted to double before Math.abs, so Integer.MIN_VALUE gives a positive
            // magnitude, and the +1.0 keeps the divisor at least 1.
            double denom = Math.abs((double) key) + 1.0;
            out[i] = values[i] * factor / denom;
        }
        return out;
    }

    /**
     * Closed-form mix of source and seed with no loop.
     */
    public int mixSeed(int source) {
        int mix = seed ^ source;
        int low = Integer.reverseBytes(mix) ^ 0x1516c0e4;
        // Multiplication binds first, so signature is 0x1516c0e4 ^ seed ^ (mix * 353812708).
        int signature = 0x1516c0e4 ^ seed ^ mix * 353812708;
        int x = mix ^ (mix + signature) * 143;
        // low * signature is computed before the xors.
        return source ^
                signature ^
                low * signature ^
                (x ^ Integer.rotateLeft(Integer.reverse(x) ^ signature, 20));
    }

    /**
     * Splits the first 64 characters into tokens while reading them from the end, so each token
     * holds its characters reversed and tokens run from the end of the text to the start. A
     * boundary falls where the tested mix has its low three bits clear.
     */
    public String[] splitTokensAlt(String sample) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int part = 353812832;
        int key = bitCount ^ 0x1516c160;
        int length = Math.min(sample == null ? 0 : sample.length(), 64);
        List<String> words = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = sample.charAt(length - 1 - i);
            key ^= (state | key) ^ state & 0x221 ^ (Integer.highestOneBit(seed) ^ key);
            int round = 4;
            do {
                state = (part + c) * 947 - (state - part);
                key -= (state ^ key) - (state << (round & 31));
            } while (--round > 0);
            int mix = part ^ (state >>> (part & 31)) + (part ^ part);
            // state ^ state is zero, so the boundary test below and the next character's first key
            // update see state as 0.
            state ^= state;
            part = mix - (Integer.reverse(c) ^ mix);
            current.append(c);
            if (((Integer.rotateLeft(part, 18) ^ state ^ key) & 7) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) words.add(current.toString());
        return words.toArray(new String[words.size()]);
    }

    /**
     * Character values are never mixed in, so the result depends only on param, seed and the text
     * length capped at 64; null and empty text give the same result.
     */
    public int hashStringSeeded(String text, int param) {
        int part = param ^ seed;
        int reverse = Integer.reverse(part);
        int key = 353812714;
        int total = reverse ^ 0x1516c0ea;
        int limit = Math.min(text == null ? 0 : text.length(), 64);
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            part += key ^ Integer.bitCount(total);
            total += Integer.reverseBytes(seed) ^ total;
            key = (part ^ seed) + seed * part;
            int round = 4;
            do {
                // Addition binds before xor, so part loses rotateLeft(total, total & 31) ^ (total
                // + part).
                part -= Integer.rotateLeft(total, total & 31) ^ total + part;
                key ^= key - part + Integer.rotateRight(part, key & 31);
            } while (--round > 0);
        }
        return Integer.rotateLeft(key, 11) + total ^ part;
    }

    /**
     * Reads the first 64 characters backward. part and total are never reassigned in the loop, and
     * key is replaced on every character, so the result comes from the last character read,
     * text.charAt(0), together with param and seed.
     */
    public int hashStringRounds(String text, int param) {
        int part = param ^ seed;
        int reverse = Integer.reverse(part);
        int key = 353813030;
        int total = reverse ^ 0x1516c226;
        int limit = Math.min(text == null ? 0 : text.length(), 64);
        for (int i = 0; i < limit; i++) {
            int code = text.charAt(limit - 1 - i);
            for (int round = 1; round >= 0; round--) {
                key = (key ^ (part + total ^ (Integer.lowestOneBit(part) ^ total))) +
                        ((Integer.highestOneBit(round) ^ part) - (part ^ part));
            }
            int mixed = key + (key >>> (seed & 31) ^ total >> (part & 31));
            Integer.rotateLeft(mixed, mixed & 31);
            // This replaces key outright, discarding the value built by the rounds above.
            key = total ^ part ^ (code + total) * 675;
        }
        return Integer.rotateLeft(key, 2) - total ^ part;
    }

    /**
     * Splits the first 64 characters in order, closing a chunk after any character where the
     * tested mix has bit 0 clear.
     */
    public List<String> splitChunksAlt(String sample) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int total = 353812816;
        int key = reverse ^ 0x1516c150;
        int length = Math.min(sample == null ? 0 : sample.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = sample.charAt(i);
            // << and >> evaluate left to right, so key is state + seed - ((key << (c & 31)) >>
            // (total & 31)).
            key = state + seed - (key << (c & 31) >> (total & 31));
            // state grows by 2 * seed + total for every character.
            state = state + seed + (total + seed);
            total -= Integer.rotateRight(total, seed & 31);
            for (int x = 0; x < 3; x++) {
                // & binds before ^, so the test is ((total | key) ^ (total & 6)) >= 3, a signed
                // comparison.
                if (((total | key) ^ total & 6) >= 3) {
                    key = (key + key) * 497;
                } else {
                    key ^= (total + state) * 873 ^ (total + key) * 367;
                }
            }
            token.append(c);
            if (((Integer.rotateLeft(total, 2) ^ state ^ key) & 1) == 0) {
                chunks.add(token.toString());
                token = new StringBuilder();
            }
        }
        if (token.length() > 0) chunks.add(token.toString());
        return chunks;
    }

    /**
     * Splits the first 64 characters in order, closing a chunk after any character where the
     * tested mix has bit 1 clear.
     */
    public List<String> splitChunksRaw(String sample) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int total = 353813304;
        int key = reverse ^ 0x1516c338;
        int length = Math.min(sample == null ? 0 : sample.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = sample.charAt(i);
            state -= key << (c & 31);
            int shift = key & 31;
            // key - key is zero, so total grows by key rotated by its own low five bits.
            total += Integer.rotateLeft(key, shift) - (key - key);
            for (int x = 0; x < 3; x++) {
                int mixed = total + (state ^ total);
                int rotated = Integer.rotateLeft(mixed, mixed & 31);
                total = Integer.lowestOneBit(mixed) ^ state ^ rotated;
            }
            key ^= (key >> (total & 31)) + Integer.rotateLeft(total, shift);
            // The branch depends on seed and the current state, not directly on the character.
            int selector = (Integer.reverseBytes(seed) ^ state) & 3;
            if (selector == 0) {
                state = seed ^ key;
            } else if (selector == 1) {
                key += total >> (state & 31);
            } else if (selector == 2) {
                total ^= seed ^ state;
            } else {
                state = total - key;
            }
            token.append(c);
            if (((Integer.rotateLeft(total, 15) + key ^ state) & 2) == 0) {
                chunks.add(token.toString());
                token = new StringBuilder();
            }
        }
        if (token.length() > 0) chunks.add(token.toString());
        return chunks;
    }

    /**
     * Computes the greatest common divisor of |first| + (bit & 0xff) + 1 and |second| + 26 and
     * xors it with bits derived from the inputs. Working in long keeps Math.abs of
     * Integer.MIN_VALUE positive, and both operands are at least 1, so the loop ends.
     */
    public long combineLongs(int first, int second) {
        int key = first ^ second ^ seed;
        int pos = Integer.reverseBytes(key) ^ 0x1516c119;
        int data = pos - ((0x1516c119 | pos) ^ 0x11 ^ pos + first);
        int bank = (data >>> (key & 31)) - (data ^ data);
        int bit = bank - (Integer.rotateLeft(data, 1) ^ (Integer.reverseBytes(data) ^ bank));
        int extra = (bit << 25) + (data ^ data << (first & 31) ^ first) - ((bit | bit) ^ bit & 0x286);
        long x = Math.abs((long) first) + (bit & 0xff) + 1L;
        long y = Math.abs((long) second) + 25 + 1L;
        // Euclid's algorithm; the divisor left over is folded into the result.
        while (true) {
            long t = x;
            x = y;
            if (x == 0L) {
                // On return t holds the divisor. For x 8 and y 32, the remainders go 8, then 0,
                // and t is 8. The int expression is sign-extended to long before the xor.
                return t ^ (bit ^ Integer.rotateLeft(353812761, 10) + extra);
            }
            y = t % x;
        }
    }

    /**
     * Counts tokens under the trimmed token plus a suffix. key and salt never read the token, so
     * the suffix sequence depends only on seed and position; null tokens key on the empty string.
     */
    public Map<String, Integer> countTokensSeeded(String[] tokens) {
        int salt = seed;
        int key = 0x1516c07a ^ Integer.reverse(salt);
        int maxWords = Math.min(tokens == null ? 0 : tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < maxWords; i++) {
            String token = tokens[i];
            if (token != null) {
                token.hashCode();
            }
            Integer.reverseBytes(key);
            // & binds before ^, so code is (key | salt) ^ (key & 0x1f0).
            int code = (key | salt) ^ key & 0x1f0;
            for (int q = 0; q < 4; q++) {
                key += Integer.rotateRight(code, key & 31) - (salt + code) * 781;
                // Four xors with the same code leave salt unchanged once the loop ends, though
                // each key update sees the alternating value.
                salt ^= code;
            }

            String base = token == null ? "" : token.trim();
            String finalKey = base + Integer.toHexString((Integer.rotateLeft(code, 10) ^ salt ^ key) & 0x1F);

            Integer old = counts.get(finalKey);
            counts.put(finalKey, old == null ? 1 : old + 1);
        }

        return counts;
    }

    /**
     * Folds each of the first 32 longs to an int as x ^ (x >>> 32) and mixes it into state, then
     * packs the result into a long.
     */
    public long foldLongs(long[] numbers) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int value = 353813373;
        int key = bitCount ^ 0x1516c37d;
        int length = Math.min(numbers == null ? 0 : numbers.length, 32);
        for (int i = 0; i < length; i++) {
            long x = numbers[i];
            value = ((value | key) ^ key & 0x15b) + (key >> (state & 31));
            key -= Integer.reverseBytes(value) ^ value;
            // Precedence gives ((folded | value) ^ (value & 0x380)) - key * key.
            state += (((int) (x ^ x >>> 32) | value) ^ value & 0x380) - key * key;
            for (int q = 0; q < 2; q++)
                value += key ^ key;
        }
        // Masking value with 0xffffffffL stops its sign from spreading into the high half set by
        // the shifted mix.
        return (long) (Integer.rotateLeft(value, 9) + key ^ state) << 32 ^ value & 0xffffffffL;
    }

    /**
     * Pure mix of source and seed.
     */
    public int mixIntAlt(int source) {
        int bits = source ^ seed;
        Integer.reverse(bits);
        int round = 3;
        int mixed;
        do {
            // The constants cancel, so shift is seed - bits, and each pass computes the same
            // mixed, leaving the value of a single pass.
            int shift = seed + 353812855 - (353812855 + bits);
            mixed = (Integer.reverse(353812855) ^ bits) - Integer.rotateLeft(bits, shift & 31);
        } while (--round > 0);
        int value = mixed + (mixed - bits - (Integer.reverseBytes(bits) ^ bits));
        // value ^ value is zero, so the result is bits ^ (rotateLeft(...) - value).
        return bits ^ Integer.rotateLeft((seed + 353812855) * 711 ^ 0x1516c177, 5) - (value + (value ^ value));
    }

    /**
     * Returns running totals: out[i] is the wrapping long sum of the packed values for elements
     * 0..i, with length min(length, 32).
     */
    public long[] cumulativeLongs(int[] numbers) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int value = 353812828;
        int key = bitCount ^ 0x1516c15c;
        int n = Math.min(numbers == null ? 0 : numbers.length, 32);
        long[] out = new long[n];
        long prefix = 0L;
        for (int i = 0; i < n; i++) {
            int x = numbers[i];
            int round = 3;
            do {
                key = (key + value) * 217 ^ Integer.rotateLeft(state, value & 31);
                // value is squared on each of the three rounds.
                value *= value;
            } while (--round > 0);
            int shifted = state >> (seed & 31);
            value = key << (x & 31) ^ (value ^ state + state);
            key = (shifted + shifted) * 827;
            for (int q = 0; q < 3; q++) {
                if (state - value >= state) {
                    key += state - seed;
                } else {
                    // value - (value - state) is state, so this branch sets value to state.
                    value -= value - state;
                }
            }
            // The packed value has the mixed int in its high half and value's bits in its low
            // half; it is added to prefix with long overflow wrapping.
            prefix += (long) (Integer.rotateLeft(value, 3) + key ^ state) << 32 ^ value & 0xffffffffL;
            out[i] = prefix;
        }
        return out;
    }

    /**
     * Character values are never read, so the result depends only on param, seed and the text
     * length capped at 64.
     */
    public int hashStringAlt(String text, int param) {
        int code = param ^ seed;
        int value = Integer.reverseBytes(code) ^ 0x1516c21d;
        int length = Math.min(text == null ? 0 : text.length(), 64);
        for (int i = 0; i < length; i++) {
            text.charAt(i);
            int[] steps = new int[4];
            // value - (code + value) wraps to -code.
            value -= code + value;
            code = (value >> (value & 31)) - (seed + 353813021) * 225;
            steps[0] = 0x1516c21d ^ code;
            steps[1] = 0;
            steps[2] = Integer.highestOneBit(code) ^ 0x1516c21d;
            steps[3] = value - seed;
            // Each pass sets value to steps[q], so value leaves the loop equal to steps[3], the
            // post-subtraction value minus seed.
            for (int q = 0; q < 4; q++) {
                value ^= steps[q] ^ value;
            }
        }
        return Integer.rotateLeft(353813021, 1) - value ^ code;
    }

    /**
     * Pure mix of source and seed with one branch chosen by two bits.
     */
    public int mixOnce(int source) {
        int mix = seed ^ source;
        int key = Integer.reverseBytes(mix) ^ 0x1516c35c;
        // Addition binds before xor, so start is 0x1516c35c ^ ((353813340 << (mix & 31)) + (key +
        // source) * 699).
        int start = 0x1516c35c ^ (353813340 << (mix & 31)) + (key + source) * 699;
        int bits = start + start * source;
        // Subtraction binds before &, so selector is (bits - source) & 3; values 2 and 3 both take
        // the default rotation.
        int selector = bits - source & 3;
        switch (selector) {
            case 0:
                int sum = mix + source;
                mix ^= sum + sum;
                break;
            case 1:
                bits -= Integer.rotateRight(bits, source & 31) ^ (mix ^ key);
                break;
            default:
                bits = Integer.rotateRight(bits, bits & 31);
                break;
        }

        return Integer.rotateLeft(bits - (Integer.rotateRight(bits, key & 31) - (source + mix) * 29), 1) - key ^ mix;
    }

    /**
     * Folds each of the first 32 longs to an int as v ^ (v >>> 32), mixes it in, and packs value
     * and the final mix into one long.
     */
    public long mixLongArray(long[] numbers) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int value = 353813262;
        int key = bitCount ^ 0x1516c30e;
        int idx = numbers == null ? 0 : Math.min(numbers.length, 32);

        for (int i = 0; i < idx; i++) {
            long v = numbers[i];
            int sum = (int) (v ^ v >>> 32);
            int mix = key - (((value | key) ^ value & 0x385) - (state - seed));
            int bit = state + (mix ^ sum);
            // & binds before ^, giving (value | bit) ^ (value & 0x10f).
            value = (value | bit) ^ value & 0x10f;
            int round = 4;
            do {
                int shifted = value >>> (seed & 31);
                bit = (Integer.reverse(bit) ^ value) + shifted;
                mix ^= (Integer.bitCount(value) ^ mix) + (value ^ mix);
            } while (--round > 0);
            if ((value + value) * 591 >= bit) {
                state = bit - (Integer.bitCount(bit) ^ value);
                mix += state * value - ((sum | value) ^ value & 0x359);
            } else {
                state = bit ^ mix + mix;
            }
            // mix + (state - mix) is state, so key becomes state - seed * state.
            key = mix + (state - mix) - seed * state;
        }
        return (long) (Integer.rotateLeft(value, 22) ^ state ^ key) << 32 ^ value & 0xffffffffL;
    }

    /**
     * Like cumulativeLongs but subtracts each packed value, so out[i] is the negated wrapping sum
     * for elements 0..i.
     */
    public long[] cumulativeLongsAlt(int[] numbers) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int part = 353813400;
        int key = reverse ^ 0x1516c398;
        int n = Math.min(numbers == null ? 0 : numbers.length, 32);
        long[] out = new long[n];
        long prefix = 0L;
        for (int i = 0; i < n; i++) {
            int x = numbers[i];
            // key ^ key is zero, so base is (part ^ rotateRight(key, state & 31)) + (key - state).
            int base = (part ^ Integer.rotateRight(key, state & 31) + (key ^ key)) + (key - state);
            key -= base * base - (key - x);
            int scaled = (base + key) * 19;
            int turn = base + (Integer.highestOneBit(scaled) ^ scaled);
            int shift = key & 31;
            state = scaled + (Integer.rotateRight(turn, shift) ^ (key + scaled) * 407);
            int selector = (seed + state) * 807 & 3;
            if (selector == 0) {
                key |= state;
                key ^= state & 0x17a;
            } else if (selector == 1) {
                key ^= key >> (state & 31);
            } else if (selector == 2) {
                key += (state << shift) + Integer.rotateRight(key, turn & 31);
            } else if (selector == 3) {
                turn += (turn | turn) ^ turn & 0x257;
            } else {
                state ^= Integer.rotateRight(key, turn & 31) + (Integer.reverse(key) ^ key);
            }
            // key - key is zero, so part is turn - (state + state) * 87.
            part = turn + (key - key - (state + state) * 87);
            prefix -= (long) (Integer.rotateLeft(part, 22) - key ^ state) << 32 ^ part & 0xffffffffL;
            out[i] = prefix;
        }
        return out;
    }

    /**
     * Splits the first 64 characters while reading from the end, so tokens hold reversed text in
     * end-to-start order. A boundary falls where the tested mix has bit 2 clear.
     */
    public String[] splitTokens(String sample) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int part = 353812620;
        int key = reverseBytes ^ 0x1516c08c;
        int limit = Math.min(sample == null ? 0 : sample.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder term = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char code = sample.charAt(limit - 1 - i);
            // The terms cancel, so base equals key.
            int base = state + (key - part - (state - part));
            int value = base ^ (base ^ code) - (base + seed);
            key ^= value;
            int sel = part * key & 3;
            if (sel == 0) {
                part -= ((key | value) ^ key & 0x3bb) + (value ^ part);
            } else if (sel == 1) {
                // part + part + part triples part.
                part += part + part;
            } else if (sel == 2) {
                key -= Integer.highestOneBit(seed) ^ key ^ key * key;
            } else if (sel == 3) {
                key -= (part + part) * 221;
            } else {
                part = (key + key) * 765;
            }
            state = value + (Integer.rotateLeft(part, seed & 31) ^ key + value) ^ part << (seed & 31);

            term.append(code);
            if (((Integer.rotateLeft(part, 3) ^ state ^ key) & 4) == 0) {
                tokens.add(term.toString());
                term = new StringBuilder();
            }
        }
        if (term.length() > 0) tokens.add(term.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Copies every entry under prefix + String.valueOf(key) + a hex suffix that depends on the
     * name's hash code and earlier entries. Values become String.valueOf(value) and equal new keys
     * overwrite.
     */
    public Map<String, String> suffixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 353813478;
        int total = bitCount ^ 0x1516c3e6;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int base = name.hashCode();
            int product = hash * state;
            int selector = product & 3;
            if (selector == 0) {
                state ^= product;
            } else if (selector == 1) {
                state -= (hash | hash) ^ hash & 0x207;
            } else if (selector == 2) {
                state -= hash + total + (hash >>> (base & 31));
            } else {
                total = (hash >> (hash & 31)) - Integer.rotateLeft(state, total & 31);
            }
            state -= hash << (state & 31);
            int step = hash + (total - base);
            // step ^ step is zero, so hash becomes -total.
            hash = step - (total + step + (step ^ step));
            total = total * total + (state + hash);
            for (int round = 2; round >= 0; round--) {
                Integer.reverse(seed);
                // The last round has round 0 and highestOneBit(0) is 0, so state ends equal to
                // total.
                state = Integer.highestOneBit(round) ^ total;
            }
            // Because state equals total, they cancel in the xor and the suffix is hex of
            // rotateLeft(hash, 11).
            String key = prefix + name +
                    Integer.toHexString(Integer.rotateLeft(hash, 11) ^ state ^ total);
            out.put(key, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts tokens under the trimmed token plus a suffix; the token's hash feeds mix and salt, so
     * equal tokens at different positions can get different keys.
     */
    public Map<String, Integer> countMixedTokens(String[] tokens) {
        int bitCount = Integer.bitCount(seed);
        int mix = 353812995;
        int salt = bitCount ^ 0x1516c203;
        int maxWords = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < maxWords; i++) {
            String token = tokens[i];
            int bits = token == null ? 0 : token.hashCode();
            mix -= salt + bits ^ (Integer.highestOneBit(salt) ^ salt);
            // & binds before ^, so body is (mix | seed) ^ (mix & 0x2c0).
            int body = (mix | seed) ^ mix & 0x2c0;
            salt = salt + ((mix >>> (bits & 31)) - mix * seed) - body * bits;
            // The shift binds before &, so selector is 0..3; 2 and 3 share the last branch.
            int selector = body >>> (seed & 31) & 3;
            if (selector == 0) {
                mix -= Integer.lowestOneBit(bits) ^ salt;
            } else if (selector == 1) {
                body += (salt + mix) * 595 + seed * mix;
            } else {
                salt ^= salt - mix + body * salt;
            }
            String key = (token == null ? "" : token.trim()) +
                    Integer.toHexString((Integer.rotateLeft(mix, 11) ^ body ^ salt) & 0x1F);
            Integer old = counts.get(key);
            counts.put(key, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Folds the first 32 longs from last to first, each reduced to x ^ (x >>> 32), and packs the
     * final state into a long.
     */
    public long foldLongsReversed(long[] numbers) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int value = 353812856;
        int key = reverseBytes ^ 0x1516c178;
        int length = numbers == null ? 0 : Math.min(numbers.length, 32);
        for (int i = 0; i < length; i++) {
            long x = numbers[length - 1 - i];
            int folded = (int) (x ^ x >>> 32);
            // Precedence gives key ^ (state * folded - ((seed | key) ^ (key & 0x3ca))).
            int mix = key ^ state * folded - ((seed | key) ^ key & 0x3ca);
            state -= Integer.rotateLeft(state, value & 31);
            int turn = value ^ (state ^ mix ^ mix - folded);
            Integer.lowestOneBit(seed);
            for (int q = 0; q < 4; q++) {
                state ^= turn >>> (state & 31);
            }
            value = turn ^ ((seed | turn) ^ turn & 0x29c) - (Integer.bitCount(folded) ^ turn);
            key = mix - state * mix;
        }
        // The mask keeps value's sign out of the high half.
        return (long) (Integer.rotateLeft(value, 2) - key ^ state) << 32 ^ value & 0xffffffffL;
    }
}
