/*
 * Computes seeded digests of ints, longs, doubles, bytes, strings, string arrays and maps. Each
 * method copies state, and sometimes a salt or target, into local registers, folds each input
 * element into them with wrapping integer arithmetic, and builds its output from a final rotate,
 * add and xor of those registers. No method writes state, so calls don't depend on each other and
 * may run in any order; only reassigning the public state field changes later results. Array
 * inputs are capped at 32 elements and string inputs at 64 characters, null arrays, strings and
 * maps count as empty, and hashInt first passes its argument through HashMixer3.spreadInt.
 */
package app.hash99;

import app.hash85.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded hasher whose methods mix bounded slices of their input with the instance state.
 */
public final class MixHasher2 {

    public final long seed = 110181740L;
    /**
     * Every method reads this, either as a starting register or xored with an argument. Because it
     * is public and mutable, changing it between calls changes every result, while the methods
     * themselves never assign it.
     */
    public int state = 171032;

    // Mixes a spread of the value with the state into a single int.
    public int hashInt(int value) {
        // The spread value is combined with state only here; everything below works on x, y and
        // values derived from them, so two inputs that spread to the same int hash the same.
        int spread = new HashMixer3().spreadInt(value);
        int x = state ^ spread;
        int y = 0x6913dc9 ^ Integer.reverse(x);
        int z;
        // x - x is 0, so this branch runs exactly when x is negative, e.g. when state ^ spread has
        // its top bit set; a non-negative x keeps y as computed above.
        if (x - x > x) {
            y ^= (x << (spread & 0x1f)) - (x >>> (y & 0x1f));
            z = Integer.rotateLeft(x, x & 0x1f) + x;
        } else {
            z = x - (Integer.reverseBytes(spread) ^ y);
        }
        int w = x + (y + x);
        // Operator precedence groups this as ((w | y) ^ (w & 0x2ae)) - y * y; all int products
        // wrap on overflow rather than failing.
        int v = ((w | y) ^ w & 0x2ae) - y * y;
        return z ^ Integer.rotateLeft(w, 11) ^ v;
    }

    public long foldLongs(long[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 110181770;
        int y = reverseBytes ^ 0x6913d8a;
        // A null or empty array gives count 0 and the result then comes from the initial registers
        // alone; an array of 40 longs contributes only its first 32.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long lv = values[i];
            // Folds the high and low halves of each long into one int so both halves affect the
            // hash, e.g. 0x0000000100000002L folds to 3.
            int low = (int) (lv ^ (lv >>> 32));
            // tmp is fixed before the inner loop, so all three rounds reuse it while x and y keep
            // changing.
            int tmp = mix + Integer.rotateLeft(y, state & 0x1f);
            for (int k = 0; k < 3; k++) {
                x -= tmp << (low & 0x1f);
                y = (Integer.lowestOneBit(state) ^ y) - Integer.rotateRight(y, tmp & 0x1f);
            }
            mix = tmp - (x + low - (Integer.highestOneBit(tmp) ^ y));
            // & binds tighter than ^, so this is ((state | x) ^ (x & 0xe2)) ^ x.
            int band = (state | x) ^ x & 0xe2 ^ x;
            int acc = band - (mix - band + (mix >>> (low & 0x1f)));
            int loops = 4;
            do {
                // y ^ y is 0, so the test is the sign of y, which the loop never changes; all four
                // rounds take the same branch.
                if ((y ^ y) <= y) {
                    acc += mix + acc - ((mix | acc) ^ mix & 0x39c);
                } else {
                    acc ^= y;
                }
            } while (--loops > 0);
            x = acc + (y >> (mix & 0x1f) ^ low * mix);
        }
        // The high word is (rotateLeft(x, 24) - y) ^ mix; the low word masks x to its 32 unsigned
        // bits so a negative x doesn't sign-extend across the high word.
        return (((long) (Integer.rotateLeft(x, 24) - y ^ mix)) << 32)
                ^ (x & 0xffffffffL);
    }

    // Maps the reversed input (up to 64 chars) to printable characters.
    public String mixString(String value) {
        int mix = state;
        int x = 0x6913db3 ^ Integer.bitCount(mix);
        if (value == null) {
            value = "";
        }
        // Reads the first min(length, 64) characters back to front: for "abc" the order is 'c',
        // 'b', 'a', and a 100-character string starts at index 63.
        int length = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(length - 1 - i);
            int t = Integer.bitCount(x) ^ mix;
            // Subtraction binds tighter than xor, so this is t ^ ((t >> (state & 0x1f)) - (mix +
            // t) * 909).
            int u = t ^ (t >> (state & 0x1f)) - (mix + t) * 909;
            int w = u * x;
            // Wrapping addition keeps w + u == u exact, so it holds only when w is 0, e.g. when u
            // or x is 0; only then are u and x updated from the character.
            if (w + u == u) {
                u += (Integer.reverse(state) ^ w) - ((x | ch) ^ x & 9);
                x += (u ^ u) - (ch ^ u);
            } else {
                w += x;
            }
            mix = Integer.rotateLeft(x, state & 0x1f) + (x << (u & 0x1f)) ^ (w ^ w - state);
            // Masking to 6 bits and adding 32 keeps every output char between ' ' (32) and '_'
            // (95); the output has one char per character read, so null or empty input gives "".
            sb.append((char) (((Integer.rotateLeft(u, 8) + x ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Splits the reversed input (up to 64 chars) into chunks at hash-chosen points.
    public List<String> splitBlocks(String value) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 110181953;
        int y = reverseBytes ^ 0x6913e41;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            int t = y ^ Integer.bitCount(state) ^ y * state;
            // x - x is 0, so u is t ^ (t - ch); this is the step where the character enters the
            // registers.
            int u = t ^ t - ch - (x - x);
            y = u + ((Integer.bitCount(state) ^ u) - (x + mix) * 519);
            for (int j = 0; j < 3; j++) {
                // The test reads only x, so once a round takes the first branch, which leaves x
                // alone, every later round takes it too.
                if (Integer.rotateRight(x, x & 0x1f) <= 5) {
                    mix ^= (mix >>> (y & 0x1f)) + (Integer.highestOneBit(mix) ^ mix);
                } else {
                    x += ((y | x) ^ y & 0x1be) - mix * y;
                }
            }
            // The character is appended before the split test, so it ends the current chunk rather
            // than opening the next one.
            current.append(ch);
            // A chunk closes when the low three bits of the mixed value are zero. Chunks are never
            // empty, and joining all parts gives the reversed input, e.g. "abcd" may come back as
            // ["dc", "ba"].
            if (((Integer.rotateLeft(x, 23) - y ^ mix) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing characters that no test closed; null or empty input returns an empty
        // list.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    // Counts trimmed values tagged with a hash-derived hex suffix.
    public Map<String, Integer> countHashed(String[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int x = 110181857;
        int y = reverse ^ 0x6913de1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // A null element hashes as 0 and is keyed from the empty string below, so it is
            // counted rather than skipped.
            int hash = values[i] == null ? 0 : values[i].hashCode();
            // Grouped as (y ^ (mix << (hash & 0x1f)) ^ bitCount(mix)) - (highestOneBit(hash) ^ x).
            y = (y ^ mix << (hash & 0x1f) ^ Integer.bitCount(mix)) - (Integer.highestOneBit(hash) ^ x);
            int rounds = 3;
            do {
                // y - y is 0, so inner is the current mix; each of the three rounds feeds the
                // previous result back through the xor with x.
                int inner = mix + (y - y);
                mix = (inner | x) ^ x & 0xb1 ^ (Integer.highestOneBit(state) ^ x);
            } while (--rounds > 0);
            int t = x ^ Integer.rotateRight(x, x & 0x1f) - Integer.rotateLeft(mix, mix & 0x1f);
            int next;
            // The product can wrap, so this is not a plain size comparison: with hash 0 the branch
            // runs exactly when t * 827 wraps to a negative int.
            if ((t + hash) * 827 < hash) {
                next = mix * y - ((state ^ y) - (mix + hash) * 619);
            } else {
                // t ^ t is 0, so next is just t on this branch.
                next = t + (t ^ t);
            }
            mix = hash + mix - (mix & 0x36c ^ (mix | y));
            x = next + (Integer.highestOneBit(state) ^ next);

            // The hash came from the untrimmed string, so "a" and " a " share a key only if their
            // suffixes match. The suffix is the masked value 0..31 in lowercase hex, one or two
            // digits, e.g. 31 gives "1f".
            String key = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 6) ^ mix ^ y) & 0x1f);
            // A repeated key adds 1 to its count; the LinkedHashMap keeps keys in order of first
            // occurrence.
            Integer prev = result.get(key);
            result.put(key, prev == null ? 1 : prev + 1);
        }
        return result;
    }

    // Produces running sums of per-element 64-bit hashes.
    public long[] accumulateLongs(int[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 110182257;
        int y = reverseBytes ^ 0x6913f71;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Grouped as rotateRight(x, x & 0x1f) ^ (state * y).
            int t = Integer.rotateRight(x, x & 0x1f) ^ state * y;
            for (int j = 0; j < 4; j++) {
                mix -= state ^ y;
                // t | t is t, so each round computes (t & 0x34e) ^ t ^ rotateLeft(t, j), with the
                // rotation growing from 0 to 3.
                t = t & 0x34e ^ (t | t) ^ Integer.rotateLeft(t, j & 0x1f);
            }
            int u = mix + (y >> (y & 0x1f));
            // The element v enters through this test, so it decides whether t and u or y change
            // for this step.
            if (((y | v) ^ y & 0x3c8) >= t) {
                t -= Integer.rotateLeft(y, v & 0x1f);
                u -= (y ^ v) - (u ^ y);
            } else {
                y -= Integer.rotateRight(t, t & 0x1f);
            }
            // t ^ t is 0, so mix becomes u ^ t.
            mix = u ^ t ^ (t ^ t);
            y = (t >> (y & 0x1f)) - (y & 0x14c ^ (v | y));
            x = (mix + mix) * 975;
            // Each element's 64-bit hash has (rotateLeft(x, 30) - y) ^ mix as its high word and
            // x's unsigned bits as its low word; acc wraps on overflow.
            acc += ((long) (Integer.rotateLeft(x, 30) - y ^ mix) << 32) ^ (x & 0xffffffffL);
            // out[i] holds the sum of the hashes of elements 0 through i, e.g. out[1] = h0 + h1,
            // so the output has one entry per element read.
            out[i] = acc;
        }
        return out;
    }

    // Groups the values (read back to front) into six hash buckets.
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int x = 110181823;
        int y = reverse ^ 0x6913dbf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are read from index n - 1 down to 0, so each bucket list holds its values
            // in reverse input order.
            int v = values[n - 1 - i];
            // The two xors with x cancel, leaving t as the popcount of v, between 0 and 32.
            int t = x ^ (Integer.bitCount(v) ^ x);
            y -= y * v - (mix - y);
            for (int k = 0; k < 2; k++) {
                // The left side is fixed for both rounds, so at most one of k = 0 and k = 1 takes
                // the first branch; any other round updates mix instead.
                if (((state | t) ^ t & 0x390) == k) {
                    y += t * mix;
                } else {
                    mix += mix * k ^ (Integer.reverse(mix) ^ mix);
                }
            }
            x = (mix | mix) ^ mix & 0x3da;
            // Clearing the sign bit keeps the remainder in 0..5; e.g. a mixed value of -1 becomes
            // 2147483647, which lands in bucket 1.
            int bucket = ((Integer.rotateLeft(x, 24) + y ^ mix) & Integer.MAX_VALUE) % 6;
            List<Integer> chain = buckets.get(bucket);
            if (chain == null) {
                chain = new ArrayList<>();
                buckets.put(bucket, chain);
            }
            // Stores v ^ y, not v itself. Only buckets that received an element appear, in order
            // of first use, so null or empty input gives an empty map.
            chain.add(v ^ y);
        }
        return buckets;
    }

    // Chains up to 32 longs into one long.
    public long chainLongs(long[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 110182452;
        int y = reverseBytes ^ 0x6914034;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[i];
            int low = (int) (lv ^ (lv >>> 32));
            // The case comes from the two low bits of y after the bits set in 0xc9 are cleared;
            // cases 2 and 3 leave x and mix for the shared steps below.
            switch (((y | y) ^ y & 0xc9) & 3) {
                case 0:
                    x += mix * x;
                    break;
                case 1:
                    mix += (y ^ Integer.bitCount(low)) - ((mix | mix) ^ mix & 0x294);
                    break;
                case 2:
                case 3:
                    break;
                default:
                    Integer.rotateLeft(x, state & 0x1f);
                    break;
            }
            // These steps run for every element whatever the case; y is rebuilt from scratch here,
            // so the next case depends only on this element's t, mix and x.
            int t = x ^ mix;
            mix ^= t >>> (t & 0x1f);
            x += state ^ t;
            y = t + (mix + x) * 739;
        }
        // Packs (rotateLeft(x, 6) ^ mix ^ y) into the high word and x's unsigned bits into the low
        // word.
        return (((long) (Integer.rotateLeft(x, 6) ^ mix ^ y)) << 32)
                ^ (x & 0xffffffffL);
    }

    // Copies the map, prefixing each key and appending a hash-derived hex suffix.
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int mix = state;
        Integer.reverseBytes(mix);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map, and a null prefix acts as the empty string.
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        int x = 110182253;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null;
            // null values are turned into "null" the same way when stored.
            String base = String.valueOf(e.getKey());
            int hash = base.hashCode();
            // keyScore restarts from x for each entry while mix and x carry over, so the same key
            // gets a different suffix depending on the entries iterated before it.
            int keyScore = x << (mix & 0x1f);
            Integer.rotateRight(mix, hash & 0x1f);
            Integer.rotateLeft(x, x & 0x1f);
            for (int i = 0; i < 3; i++) {
                mix += (Integer.highestOneBit(keyScore) ^ mix) - keyScore * keyScore;
            }
            mix ^= Integer.rotateLeft(mix, keyScore & 0x1f) ^ (keyScore ^ keyScore);
            x -= (x + mix) * 225;
            for (int i = 0; i < 3; i++) {
                int tmp = x | mix;
                keyScore += (x & 0x343 ^ tmp) + (x >> (state & 0x1f));
                x -= tmp ^ mix & 0x2cc ^ Integer.rotateRight(mix, state & 0x1f);
            }

            // Concatenation runs left to right, giving prefix, original key, then the mixed int in
            // unsigned hex (1 to 8 digits); by precedence that int is (rotateLeft(x, 5) +
            // keyScore) ^ mix.
            String mappedKey = pre + base + Integer.toHexString(Integer.rotateLeft(x, 5) + keyScore ^ mix);
            // If two mapped keys coincide, put keeps the later value at the earlier key's
            // position.
            out.put(mappedKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Maps the reversed input (up to 64 chars) to printable characters.
    public String digestString(String value) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int x = 110182612;
        int y = bitCount ^ 0x69140d4;
        if (value == null) {
            value = "";
        }
        int length = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(length - 1 - i);
            int tmp = x + (state + y ^ ((mix | ch) ^ mix & 0xe2));
            // tmp ^ (tmp ^ y) equals y, so x takes the current value of y here.
            x = tmp ^ (tmp ^ y);
            for (int k = 2; k >= 0; k--) {
                // k counts down 2, 1, 0; reverseBytes moves k into the top byte, e.g. 1 becomes
                // 0x01000000, before the xor with x is compared to x.
                if ((Integer.reverseBytes(k) ^ x) >= x) {
                    mix -= (Integer.highestOneBit(y) ^ mix) + (Integer.lowestOneBit(x) ^ y);
                } else {
                    mix += y - state;
                }
            }
            // The character enters through its highest set bit, e.g. 'a' (97) contributes 64; the
            // x >>> (x & 0x1f) term shifts x by its own low five bits.
            y -= (Integer.highestOneBit(ch) ^ y) - (x >>> (x & 0x1f));
            sb.append((char) (((Integer.rotateLeft(x, 28) + y ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Counts trimmed values tagged with a hash-derived hex suffix.
    public Map<String, Integer> countMixed(String[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int x = 110182692;
        int y = reverse ^ 0x6914124;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int hash = values[i] == null ? 0 : values[i].hashCode();
            Integer.reverse(x);
            for (int k = 0; k < 2; k++) {
                // Two wrapping rounds of (mix + y) * 167, after which y is scaled by state.
                mix = (mix + y) * 167;
            }
            y *= state;
            // With wrapping arithmetic this equals hash + state * mix, the step where the
            // element's hash enters.
            int t = mix - (mix - hash - state * mix);
            for (int k = 0; k < 4; k++) {
                y -= y << (t & 0x1f);
                x -= (t | x) ^ t & 0x37;
            }
            // t - (t + x) is -x, so mix becomes the negated x.
            mix = t - (t + x);
            x ^= state;

            // Same key and tally scheme as countHashed, with the two hex digits taken from
            // (rotateLeft(x, 13) - y) ^ mix.
            String key = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 13) - y ^ mix) & 0x1f);
            Integer prev = tally.get(key);
            tally.put(key, prev == null ? 1 : prev + 1);
        }
        return tally;
    }

    // Maps the reversed input (up to 64 chars) to printable characters.
    public String hashString(String value) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 110182264;
        int y = reverseBytes ^ 0x6913f78;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            for (int j = 0; j < 4; j++) {
                // Takes the first branch only when rotateLeft(y, state & 0x1f) equals x exactly;
                // otherwise each round re-rotates y by amounts from x and mix.
                if (Integer.rotateLeft(y, state & 0x1f) == x) {
                    x -= (Integer.highestOneBit(y) ^ x) - state * x;
                } else {
                    y = Integer.rotateRight(y, x & 0x1f)
                            + Integer.rotateLeft(y, mix & 0x1f);
                }
            }
            // Depends on both registers; with mix 0 it gives (x ^ 0) - (x - 0) = 0.
            x = (x ^ mix) - (x - mix);
            // Grouped as mix -= y - ch - (reverseBytes(x) ^ x), so a larger character code raises
            // mix.
            mix -= y - ch - (Integer.reverseBytes(x) ^ x);
            y -= x - mix;
            for (int k = 2; k >= 0; k--) {
                // k runs 2, 1, 0 and is read only by the else branch as a rotation amount.
                if ((Integer.highestOneBit(state) ^ x) > y) {
                    y += (Integer.reverseBytes(mix) ^ x) - (y - y);
                } else {
                    mix = Integer.rotateRight(x, k & 0x1f);
                }
            }
            sb.append((char) (((Integer.rotateLeft(x, 12) - y ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Spreads weights for each input position (up to 64) over 13 buckets.
    public int[] tallyBuckets(String value) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 110182204;
        int y = reverseBytes ^ 0x6913f3c;
        if (value == null) {
            value = "";
        }
        // Each of the first min(length, 64) positions adds one weight of 1 to 4 to one of 13
        // buckets, so the counts sum to between limit and 4 * limit.
        int limit = Math.min(value.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < limit; i++) {
            value.charAt(i);
            // All products and the shift wrap; the shift amount is mix's own low five bits.
            y = ((y + mix) * 205 ^ mix * x) + ((mix + mix) * 355 + (x << (mix & 0x1f)));
            for (int k = 1; k >= 0; k--) {
                y += Integer.reverse(y) ^ x;
                x -= y + y ^ mix - k;
            }
            x ^= y + y;
            // The sign bit is cleared before % 13, so the bucket is 0..12; e.g. -1 becomes
            // 2147483647, which lands in bucket 10.
            int bucket = ((Integer.rotateLeft(x, 18) + y ^ mix) & Integer.MAX_VALUE) % 13;
            counts[bucket] += (y & 3) + 1;
        }
        return counts;
    }

    // Splits the reversed input (up to 64 chars) into chunks at hash-chosen points.
    public List<String> splitChunks(String value) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 110182416;
        int y = reverseBytes ^ 0x6914010;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            // Wrapping update from the character; rotateLeft by x & 0x1f rotates x by its own low
            // five bits.
            x += (x + ch) * 969 - Integer.rotateLeft(x, x & 0x1f);
            int t = y + (y - x);
            // Compares t - x with the character code as signed ints, after wrapping.
            if (t - x <= ch) {
                x = x - ((mix >> (t & 0x1f)) - (t + t)) ^ (mix + t) * 387;
            } else {
                t -= t * x + (x ^ t);
            }
            // A new four-slot array for each character; each slot is read only through hop & 0x1f
            // as a shift amount.
            int[] offsets = new int[4];
            int u = t ^ ((mix | mix) ^ mix & 0x16d);
            y = u - (u ^ mix);
            offsets[0] = x - mix;
            offsets[1] = mix >>> (ch & 0x1f);
            offsets[2] = x * y;
            offsets[3] = (y + ch) * 487;
            for (int j = 0; j < 4; j++) {
                int hop = offsets[j];
                // Grouped as y ^ x ^ (mix >>> (hop & 0x1f)), with the shift applied to the mix
                // left by the previous round.
                mix += y ^ x ^ mix >>> (hop & 0x1f);
            }
            mix ^= Integer.rotateRight(x, x & 0x1f) + (Integer.highestOneBit(state) ^ x);
            current.append(ch);
            // Tests only the low bit of the mixed value, against three bits in splitBlocks; the
            // same rules hold for empty chunks and for the trailing chunk.
            if (((Integer.rotateLeft(x, 9) ^ mix ^ y) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }

        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    // Transforms up to 32 bytes with a salt.
    public byte[] transformBytes(byte[] values, int seedByte) {
        // The salt is xored with state, so a seedByte equal to state starts x at 0.
        int x = seedByte ^ state;
        int bitCount = Integer.bitCount(x);
        int y = 110182396;
        int z = bitCount ^ 0x6913ffc;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = values[i];
            for (int j = 0; j < 2; j++) {
                // y ^ y is 0, so round j = 0 runs the else branch and round j = 1 the first, in
                // that order.
                if ((y ^ y) != j) {
                    x += y - state;
                } else {
                    y = (Integer.reverseBytes(x) ^ z) - y * x;
                }
            }
            // The two low bits of x + v pick one of four updates; v is sign-extended, so byte -1
            // takes part as int -1.
            switch ((x + v) & 3) {
                case 0:
                    z += ((y | state) ^ y & 0x1fc) + (state + y) * 123;
                    break;
                case 1:
                    y = Integer.rotateLeft(z, state & 0x1f) ^ x * state;
                    break;
                case 2:
                    z = (z ^ x) + (Integer.lowestOneBit(v) ^ y);
                    break;
                case 3:
                    x += x << (y & 0x1f);
                    break;
                default:
                    z ^= (Integer.lowestOneBit(state) ^ y) + (z ^ y);
                    break;
            }

            z += z - x;
            x ^= (y + z) * 261 - (y ^ Integer.reverse(x));

            y = x * z;
            // The cast keeps the low 8 bits of (rotateLeft(y, 2) - z) ^ x; the output has one byte
            // per input byte read, so null gives an empty array.
            out[i] = (byte) (Integer.rotateLeft(y, 2) - z ^ x);
        }
        return out;
    }

    // Spreads weights for each input position (up to 64) over 8 buckets.
    public int[] bucketString(String value) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 110182718;
        int y = reverseBytes ^ 0x691413e;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            // state * x wraps, so this compares a wrapped product with x rather than testing
            // sizes.
            if (state * x < x) {
                mix -= (x | x) ^ x & 0x17f;
                y = (x + mix) * 77 - Integer.rotateRight(x, mix & 0x1f);
            } else {
                // x ^ x is 0; this branch rotates x by the character's low five bits, e.g. 'A'
                // (65) rotates by 1.
                x = Integer.rotateLeft(x, ch & 0x1f) + (x ^ x);
            }
            int[] shifts = new int[4];
            y ^= Integer.rotateRight(mix, y & 0x1f);
            shifts[0] = y * x;
            shifts[1] = (x | y) ^ x & 0x18c;
            shifts[2] = mix * ch;
            shifts[3] = x >>> (state & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Each round adds y and subtracts one slot, so overall mix gains 4 * y minus the
                // sum of the four slots.
                mix += y - shifts[j];
            }
            int t = x ^ (state + y) * 591;
            mix ^= (y | y) ^ y & 0x2f3 ^ (t ^ y);
            int u = t - (t + ch);
            x = u ^ (ch ^ mix) - (u - y);
            // The cleared sign bit keeps the index in 0..7, and the weight taken from y's low two
            // bits is 1 to 4.
            buckets[((Integer.rotateLeft(x, 18) + y ^ mix) & Integer.MAX_VALUE) % 8] += (y & 3) + 1;
        }
        return buckets;
    }

    // Takes the gcd of two offset magnitudes and mixes it with the state.
    public long gcdLong(int a, int b) {
        // a, b and state are xored together, so swapping a and b gives the same x; a is also used
        // alone in the lines below.
        int x = a ^ b ^ state;
        int reverse = Integer.reverse(x);
        int y = 110182012;
        int z = (reverse ^ 0x6913e7c) + (x ^ a ^ x * x);
        int c = z - ((0x6913e7c ^ x) - (z - z))
                - (Integer.reverseBytes(a) ^ 0x6913e7c ^ Integer.rotateLeft(110182012, a & 0x1f));
        // The comparison is signed, so every negative reverse(c) ^ c takes this branch as well as
        // 0 through 3.
        if ((Integer.reverse(c) ^ c) <= 3) {
            c ^= (0x6913e7c ^ x) + (state + c) * 681;
        } else {
            y = 110182012 - ((state + 110182012) * 933 ^ c * c);
        }
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648); adding the
        // masked 0..255 plus 1 makes both operands at least 1, so the loop starts with a non-zero
        // divisor.
        long ra = Math.abs((long) a) + (x & 0xff) + 1L;
        long rb = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm: the pair (12, 18) becomes (18, 12), then (12, 6), then (6, 0),
        // leaving the gcd 6 in ra.
        while (rb != 0) {
            long t = ra % rb;
            ra = rb;
            rb = t;
        }
        // Grouped as x ^ (rotateLeft(y, 21) - c).
        int combined = x ^ Integer.rotateLeft(y, 21) - c;
        // The int widens with sign extension, so a negative combined also flips the upper 32 bits
        // of the gcd.
        return ra ^ combined;
    }

    // Reduces up to 32 longs into one long.
    public long reduceLongs(long[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int x = 110182575;
        int y = reverse ^ 0x69140af;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long lv = values[i];
            int low = (int) (lv ^ (lv >>> 32));
            x -= mix << (x & 0x1f);
            for (int k = 0; k < 4; k++) {
                // y | y is y, so the test compares y with the bits of 0x93 cleared against 21, as
                // signed ints.
                if (((y | y) ^ y & 0x93) <= 21) {
                    y ^= mix * low ^ ((y | mix) ^ y & 0xb);
                } else {
                    mix ^= mix * mix;
                }
            }
            y ^= (y | y) ^ y & 0x135;
            mix -= Integer.lowestOneBit(state) ^ mix ^ y * x;
            // (mix + low) * 833 wraps before the low two bits pick a case; the default branch
            // covers 3.
            switch ((mix + low) * 833 & 3) {
                case 0:
                    mix -= Integer.reverseBytes(low) ^ x;
                    break;
                case 1:
                    mix -= Integer.rotateLeft(y, y & 0x1f) + (mix >> (x & 0x1f));
                    break;
                case 2:
                    x += x >> (state & 0x1f);
                    break;
                default:
                    y = (mix >> (low & 0x1f)) - (y + low) * 713;
                    break;
            }
        }
        return (((long) (Integer.rotateLeft(x, 4) ^ mix ^ y)) << 32)
                ^ (x & 0xffffffffL);
    }

    // Hashes up to 64 chars of the input together with a salt.
    public int hashChars(String value, int salt) {
        // The salt is xored with state, so a salt equal to state starts x at 0.
        int x = salt ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 110182712;
        int z = reverseBytes ^ 0x6914138;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i++) {
            // Only a character's low five bits matter for the shift, e.g. 'a' (97) and 'A' (65)
            // both give 1.
            int shift = value.charAt(i) & 0x1f;
            int rotated = Integer.rotateLeft(z, shift);
            int diff = x - state;
            int spun;
            // Holds for instance when diff is 0 or z is 1; wrapped products can satisfy it in
            // other cases too.
            if (diff * z == diff) {
                int amount = rotated & 0x1f;
                z -= diff >> amount;
                spun = Integer.rotateLeft(z, amount);
            } else {
                diff = Integer.rotateLeft(diff, diff & 0x1f);
                spun = Integer.rotateRight(z, z & 0x1f);
            }
            int mixed = diff ^ spun;
            y = rotated - (((rotated | z) ^ rotated & 0xd8) + (state + z));
            // Grouped as mixed ^ (y >> shift), an arithmetic shift that copies y's sign bit.
            x = mixed ^ y >> shift;
        }
        // With null or empty input the loop never runs, so the result depends only on salt and
        // state; grouped as (rotateLeft(y, 6) - z) ^ x.
        return Integer.rotateLeft(y, 6) - z ^ x;
    }

    // Spreads weights for each reversed input position (up to 64) over 11 buckets.
    public int[] histogramReversed(String value) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int x = 110182336;
        int y = reverse ^ 0x6913fc0;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < limit; i++) {
            // Characters are read back to front and scaled by y; the second term doesn't depend on
            // the character.
            int[] terms = {value.charAt(limit - 1 - i) * y, x + mix};
            for (int j = 0; j < 2; j++) {
                // mix - mix is 0, so each round subtracts terms[j] * x from y.
                y -= mix - mix + terms[j] * x;
            }
            int t = y ^ Integer.lowestOneBit(x);
            int u = x + (state + t);
            int w = t ^ ((u | mix) ^ u & 0x2f6);
            for (int k = 0; k < 3; k++) {
                int v = u ^ (Integer.reverse(mix) ^ w);
                u = v - (Integer.rotateRight(v, state & 0x1f) ^ (mix + v) * 713);
            }
            x = u - (mix + mix) * 655;
            y = w + ((x + x) * 19 - ((x | mix) ^ x & 0x391));
            // The sign bit is cleared before % 11, so the index is 0..10; e.g. -1 becomes
            // 2147483647, which lands in bucket 1; the weight is 1 to 4.
            counts[((Integer.rotateLeft(x, 25) ^ mix ^ y) & Integer.MAX_VALUE) % 11] += (y & 3) + 1;
        }
        return counts;
    }

    // Counts trimmed values tagged with a hash-derived hex suffix.
    public Map<String, Integer> countTagged(String[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int x = 110182565;
        int y = bitCount ^ 0x69140a5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int hash = values[i] == null ? 0 : values[i].hashCode();
            // x - x is 0, so x becomes x ^ (mix ^ reverse(x)).
            x ^= (mix ^ Integer.reverse(x)) + (x - x);
            for (int k = 0; k < 2; k++) {
            }
            int square = x * x;
            int t = y - (x + square);
            mix = square ^ x - t;
            // t appears twice in the xor and cancels, leaving y = hash ^ bitCount(t) ^ x; this is
            // the only step that reads the element's hash.
            y = t ^ (hash ^ t ^ (Integer.bitCount(t) ^ x));

            String key = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 21) + y ^ mix) & 0x1f);
            Integer prev = result.get(key);
            result.put(key, prev == null ? 1 : prev + 1);
        }
        return result;
    }

    // Scales up to 32 doubles by hash-derived factors.
    public double[] scaleDoubles(double[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int x = 110182644;
        int y = bitCount ^ 0x69140f4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Keeps only the low 32 bits of the IEEE bits, so 1.0 and 2.0, whose low words are
            // both 0, give the same bits value.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Grouped as (y + mix) & 3, choosing one of four updates.
            switch (y + mix & 3) {
                case 0:
                    y ^= ((y | x) ^ y & 0x31f) + (y + x) * 617;
                    break;
                case 1:
                    y -= mix + bits ^ (Integer.lowestOneBit(x) ^ x);
                    break;
                case 2:
                    y -= (state | y) ^ y & 0x3df ^ y << (state & 0x1f);
                    break;
                case 3:
                    x = x + mix - (x ^ mix);
                    break;
                default:
                    mix += mix * x - (mix - state);
                    break;
            }
            int t = y - (x * x + ((bits | y) ^ y & 0x1d4));
            int u = mix ^ (Integer.lowestOneBit(t) ^ t);
            x ^= Integer.bitCount(state) ^ x ^ (Integer.lowestOneBit(t) ^ t);
            y = t ^ (t + t) * 179;
            mix = u + ((x + u) * 703 - (x << (u & 0x1f)));
            // The factor is 1 to 128 and the divisor |y| + 1 is at least 1; casting y to double
            // before abs keeps Integer.MIN_VALUE positive. NaN stays NaN and a zero input stays
            // zero.
            out[i] = values[i] * (((Integer.rotateLeft(x, 15) - y ^ mix) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    // Mixes a single int with the state.
    public int mixInt(int value) {
        // The popcount of state ^ value (0 to 32) xored with a constant.
        int x = Integer.bitCount(state ^ value) ^ 0x691405e;
        int y = Integer.reverseBytes(value) ^ 0x691405e;
        Integer.reverseBytes(110182494);
        int z = x >>> (x & 0x1f);
        Integer.rotateLeft(x, z & 0x1f);
        for (int k = 0; k < 3; k++) {
            // Three wrapping rounds of z ^= z * x.
            z ^= z * x;
        }
        // Grouped as y ^ (z - state - (x << (value & 0x1f))).
        int w = y ^ z - state - (x << (value & 0x1f));
        // Grouped as ((x | value) ^ (x & 0x50)) != value.
        if (((x | value) ^ x & 0x50) != value) {
            z = (z + value) * 441 ^ (Integer.bitCount(value) ^ z);
            w += x + x;
        } else {
            x += w >>> (w & 0x1f);
        }
        // Grouped as (rotateLeft(z, 21) + x) ^ w.
        return Integer.rotateLeft(z, 21) + x ^ w;
    }

    // Weights up to 32 doubles by hash-derived factors.
    public double[] weightDoubles(double[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int x = 110182267;
        int y = bitCount ^ 0x6913f7b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // An arithmetic shift of mix by its own low five bits: mix 64 shifts by 0 and passes,
            // while mix 33 shifts by 1 to 16 and fails.
            if (mix >> (mix & 0x1f) >= 19) {
                mix = y + x;
                x ^= (y | bits) ^ y & 0x24c;
            } else {
                x += (Integer.highestOneBit(y) ^ x) + x * mix;
            }
            int t = (mix + mix) * 679 + (mix >>> (y & 0x1f));
            Integer.rotateLeft(x, state & 0x1f);
            Integer.highestOneBit(y);
            Integer.reverse(state);
            for (int k = 0; k < 4; k++) {
                // Four rounds each subtract x * x, so y loses 4 * x * x modulo 2^32.
                y -= x * x;
            }
            int u = (y << (bits & 0x1f)) - (y + x) + (((x | bits) ^ x & 0x106) + (x ^ x));
            mix = t ^ (u + state) * 597 - (bits ^ t);
            y = state + x ^ u * x ^ u;
            // Same factor range as scaleDoubles: a multiplier of 1 to 128 and a divisor of at
            // least 1.
            out[i] = values[i] * (((Integer.rotateLeft(x, 21) ^ mix ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    // Scrambles up to 32 bytes with a salt.
    public byte[] scrambleBytes(byte[] values, int salt) {
        int x = salt ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 110182145;
        int z = reverseBytes ^ 0x6913f01;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = values[i];
            // shift is read from z before the branch may change z, and the comparison below uses
            // that same value.
            int shift = z & 0x1f;
            int t = x ^ ((x | v) ^ x & 0x239) - (y >> shift);
            // An unsigned shift of z compared with t as signed ints.
            if (z >>> shift <= t) {
                int u = z + ((y | z) ^ y & 0x117);
                z = u - (state + u ^ Integer.rotateLeft(t, u & 0x1f));
            } else {
                t += (state | z) ^ z & 0x86 ^ (t ^ state);
            }
            // Four terms folded into z in order, each through a wrapping multiply by 71.
            int[] terms = {t >> (state & 0x1f), t + v, v * y, t * t};
            for (int k = 0; k < 4; k++) {
                int term = terms[k];
                z ^= (z + term) * 71 - (term + y);
            }
            int w = t - (y + t) * 553;
            x = w - (y - w);
            y = (x | z) ^ x & 0x349;
            // The cast keeps the low 8 bits of (rotateLeft(y, 9) - z) ^ x.
            out[i] = (byte) (Integer.rotateLeft(y, 9) - z ^ x);
        }
        return out;
    }

    // Rescales up to 32 doubles by hash-derived factors.
    public double[] rescaleDoubles(double[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int x = 110182484;
        int y = bitCount ^ 0x6914054;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Grouped as y + (reverse(state) ^ x ^ (mix ^ y)).
            int t = y + (Integer.reverse(state) ^ x ^ (mix ^ y));
            int rotated;
            if ((Integer.lowestOneBit(x) ^ t) > x) {
                rotated = Integer.rotateLeft(mix, x & 0x1f);
                mix += mix >> (mix & 0x1f) ^ rotated + rotated;
            } else {
                rotated = t - state;
            }
            int shift = x & 0x1f;
            // shift was read from x before the next line updates x, so both lines rotate and shift
            // by the same amount.
            int u = rotated + (rotated - bits + Integer.rotateLeft(mix, shift));
            x += (state ^ u) - (mix << shift);
            y = u ^ u - x;
            // The factor is 1 to 128 over a divisor of at least 1, as in scaleDoubles.
            out[i] = values[i] * (((Integer.rotateLeft(x, 16) ^ mix ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    // Returns the last index whose running hash equals the target, or -1.
    public int findMatchIndex(int[] values, int target) {
        // target is xored into the starting x and is also compared with each running value below.
        int x = state ^ target;
        int bitCount = Integer.bitCount(x);
        int y = 110181939;
        int z = bitCount ^ 0x6913e33;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = y ^ (Integer.rotateRight(z, z & 0x1f) ^ Integer.rotateRight(x, state & 0x1f));
            x ^= (v | t) ^ t & 0xe1;
            int u = Integer.bitCount(z) ^ x;
            Integer.highestOneBit(state);
            for (int k = 0; k < 2; k++) {
                u = t + x - (u >> (u & 0x1f));
            }
            z = Integer.rotateRight(u, state & 0x1f);
            y = Integer.rotateRight(t, t & 0x1f) + z * x;
            // Grouped as (rotateLeft(y, 10) + z) ^ x. Later matches overwrite found, so the
            // highest matching index among the first 32 wins, and -1 means no match or no
            // elements.
            if ((Integer.rotateLeft(y, 10) + z ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    // Counts trimmed values tagged with a hash-derived hex suffix.
    public Map<String, Integer> countSalted(String[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int x = 110182279;
        int y = reverse ^ 0x6913f87;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int hash = values[i] == null ? 0 : values[i].hashCode();
            int[] terms = new int[3];
            // y - y is 0, so x becomes -(reverse(x) ^ y).
            x = y - y - (Integer.reverse(x) ^ y);
            int t = mix | x;
            int u = mix ^ (t ^ x & 0xa4 ^ (mix & 0x15f ^ t));
            // The element's hash enters here through u ^ hash ^ y * u.
            mix = u + (u ^ hash ^ y * u);
            terms[0] = y * x;
            terms[1] = (mix | y) ^ mix & 0x299;
            terms[2] = Integer.rotateRight(y, x & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Each of the three rounds rotates y by a different term's low five bits and adds
                // x squared, wrapping.
                x ^= Integer.rotateRight(y, terms[k] & 0x1f) + x * x;
            }

            String key = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 19) - y ^ mix) & 0x1f);
            Integer prev = result.get(key);
            result.put(key, prev == null ? 1 : prev + 1);
        }
        return result;
    }

    // Splits the reversed input (up to 64 chars) into chunks at hash-chosen points.
    public List<String> splitSegments(String value) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int x = 110182118;
        int y = reverse ^ 0x6913ee6;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            // reverseBytes moves the char into the top byte, e.g. 'A' (0x41) becomes 0x41000000.
            int t = mix ^ Integer.reverseBytes(ch);
            int u = t ^ y >> (state & 0x1f);
            int w = y - ((state | x) ^ x & 0xf9 ^ (Integer.reverseBytes(x) ^ y));
            switch (u + u & 3) {
                case 0:
                    x ^= Integer.rotateRight(x, u & 0x1f) + (state ^ x);
                    break;
                case 1:
                    u += Integer.reverseBytes(ch) ^ u;
                    break;
                default:
                    u -= state * u;
                    break;
            }
            int z = u ^ x - ch;
            for (int k = 0; k < 2; k++) {
                w ^= w >>> (z & 0x1f);
                z -= Integer.rotateRight(w, w & 0x1f) ^ x - state;
            }
            y = w ^ (Integer.bitCount(ch) ^ z) + Integer.rotateRight(x, ch & 0x1f);
            mix = z - ((state ^ z) + (y ^ z));
            current.append(ch);
            // The mask 6 keeps bits 1 and 2, so a chunk closes when both are 0 and bit 0 is
            // ignored.
            if ((6 & (Integer.rotateLeft(x, 6) - y ^ mix)) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    // Counts trimmed values tagged with a hash-derived hex suffix.
    public Map<String, Integer> countRotated(String[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int x = 110182267;
        int y = bitCount ^ 0x6913f7b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int hash = values[i] == null ? 0 : values[i].hashCode();
            int[] terms = new int[2];
            terms[0] = y - hash;
            int shift = hash & 0x1f;
            terms[1] = y >>> shift;
            for (int k = 0; k < 2; k++) {
                mix = Integer.rotateLeft(y, terms[k] & 0x1f);
            }
            int t = x ^ (y >> (x & 0x1f)) - (x - state);
            // Grouped as (highestOneBit(mix) ^ t) + 2 * mix, wrapping.
            mix = (Integer.highestOneBit(mix) ^ t) + (mix + mix);
            y -= mix << (mix & 0x1f) ^ Integer.rotateRight(t, shift);
            // The element's hash enters x here through (hash + t) * 731.
            x = t ^ ((state | t) ^ t & 0x1f2) - (hash + t) * 731;

            String key = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 19) ^ mix ^ y) & 0x1f);
            Integer prev = result.get(key);
            result.put(key, prev == null ? 1 : prev + 1);
        }
        return result;
    }

    // Encodes up to 32 bytes with a salt.
    public byte[] encodeBytes(byte[] values, int salt) {
        int x = salt ^ state;
        int bitCount = Integer.bitCount(x);
        int y = 110182156;
        int z = bitCount ^ 0x6913f0c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = values[i];
            // The two low bits of x ^ y pick the update, and values 2 and 3 share the default.
            switch ((x ^ y) & 3) {
                case 0:
                    z += Integer.bitCount(z) ^ y;
                    break;
                case 1:
                    z ^= y + z - Integer.rotateRight(z, state & 0x1f);
                    break;
                default:
                    // y ^= v ^ y sets y to v, sign-extended from the byte.
                    y ^= v ^ y;
                    break;
            }
            int t = x ^ (x >>> (state & 0x1f)) - (y >>> (x & 0x1f));
            int u = z + y;
            Integer.bitCount(state);
            for (int k = 0; k < 4; k++) {
                // u stays fixed across the four wrapping rounds, while t shifts z by t's own
                // changing low five bits.
                t += u * 813 - (z >> (t & 0x1f));
            }
            int w = t - (z + z) * 443;
            y -= u;
            x = w - ((state ^ z) - (y ^ w));
            // The cast keeps the low 8 bits of (rotateLeft(y, 9) + z) ^ x.
            out[i] = (byte) (Integer.rotateLeft(y, 9) + z ^ x);
        }
        return out;
    }

    // Produces running sums of per-element 64-bit hashes.
    public long[] runningLongs(int[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int x = 110181970;
        int y = bitCount ^ 0x6913e52;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // x ^ (y ^ x) is y, so t starts each element as the current y.
            int t = x ^ (y ^ x);
            int u = mix ^ ((state | mix) ^ mix & 0x62) - (Integer.bitCount(t) ^ mix);
            // highestOneBit(t) ^ t clears the top set bit, e.g. t = 6 gives 2 and t = 0 gives 0.
            mix = Integer.highestOneBit(t) ^ t;
            y = (u & 0x381 ^ (u | y)) - (y + t) * 61 + t * v;
            for (int k = 0; k < 3; k++) {
                // A signed comparison after wrapping; it holds for example when mix is 0.
                if (mix + y >= y) {
                    t ^= t + y ^ ((mix | v) ^ mix & 0x3b8);
                } else {
                    y = (mix + t) * 563;
                }
            }
            x = y ^ mix;
            // Same packing as accumulateLongs, with rotateLeft(x, 7) in the high word; out[i] is
            // the wrapping sum for elements 0 through i.
            acc += ((long) (Integer.rotateLeft(x, 7) - y ^ mix) << 32) ^ (x & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    // Produces running differences of per-element 64-bit hashes.
    public long[] decrementLongs(int[] values) {
        int mix = state;
        int x = 0x6913dc8 ^ Integer.bitCount(mix);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 2; k++) {
            }
            int t = (mix + x) * 739;
            mix = t ^ v;
            int u = t - (mix ^ mix ^ t + mix);
            // This loop runs exactly once, updating x and u from the new mix.
            for (int k = 0; k < 1; k++) {
                x += (state ^ x) - (mix - x);
                u = mix ^ x;
            }
            int w = u - (Integer.bitCount(v) ^ mix);
            // Subtracts each element's hash, so out[i] is the wrapping negated sum for elements 0
            // through i; here w is the low word and rotateLeft(w, 8) ^ mix ^ x the high word.
            acc -= (w & 0xffffffffL) ^ ((long) (Integer.rotateLeft(w, 8) ^ mix ^ x) << 32);
            out[i] = acc;
        }
        return out;
    }

    // Counts trimmed values tagged with a hash-derived hex suffix.
    public Map<String, Integer> countShuffled(String[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int x = 110182492;
        int y = reverse ^ 0x691405c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String item = values[i];
            if (item != null) {
                item.hashCode();
            }
            for (int k = 0; k < 2; k++) {
                // Grouped as mix += ((y + y) * 993) ^ (x >> (mix & 0x1f)); x and mix shift by
                // their own low five bits.
                mix += (y + y) * 993 ^ x >> (mix & 0x1f);
                x -= Integer.rotateRight(y, x & 0x1f);
            }
            int t = y + mix;
            x -= mix + mix + t;
            int u = y - t;
            y = u - (Integer.rotateLeft(x, mix & 0x1f) ^ Integer.rotateLeft(u, state & 0x1f));
            for (int k = 0; k < 3; k++) {
                x = ((state | mix) ^ mix & 0x21b) - Integer.rotateLeft(mix, x & 0x1f) - (mix + y);
            }

            // Same key and tally scheme as countHashed, with the two hex digits taken from
            // (rotateLeft(x, 22) - y) ^ mix.
            String key = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 22) - y ^ mix) & 0x1f);
            Integer prev = result.get(key);
            result.put(key, prev == null ? 1 : prev + 1);
        }
        return result;
    }

}
