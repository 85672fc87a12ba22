/*
 * Deterministic scrambling functions that turn ints, longs, bytes, doubles, strings, arrays and
 * string maps into digests, scrambled copies, buckets, chunks, histograms and pseudo-random lists,
 * all driven by the public seed field. Each method builds its own mixing words (state, hash, mix,
 * key and similar locals) from seed, its arguments and fixed constants, and keeps them only for
 * the length of one call. Input is walked in a fixed order, often back to front, and is capped at
 * 32 elements, 64 characters or 16x16 cells. None of the methods writes a field, so outputs follow
 * from seed, the arguments and, for maps, their iteration order; mixWithWrapper also depends on
 * the result of HashMixer.spreadBits. The 64-bit results pack a final mixed word into the high
 * half and the unsigned hash into the low half.
 */
package app.hash10;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mixing.HashMixer;

/**
 * Bundle of deterministic scrambling functions keyed by {@link #seed}.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrix cells).
 */
public final class ScrambleHasher {
    /**
     * The methods read this at each call and mix it into their starting words and rounds; because
     * it is public and not final, assigning it changes the later results of every method that
     * reads it.
     */
    public int seed = 76824;
    public final long baseKey;

    public ScrambleHasher() {
        baseKey = 448567202L;
    }

    // Running totals of a 64-bit digest per input element.
    public long[] digestIntsToLongs(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 448567506;
        int mix = bitCount ^ 0x1abc98d2;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Here state still holds the value left by the previous element, or seed on the first,
            // so each element's word depends on all earlier elements.
            hash ^= state + v;
            // The low five bits give a rotation distance in 0..31 for the parts below.
            int shift = hash & 0x1f;
            mix *= mix;

            for (int round = 2; round > 0; round--) {
                state = (mix + v) * 789 - (seed + mix) * 5;
                mix ^= mix ^ round;
            }

            int[] parts = {Integer.rotateRight(state, v & 0x1f), Integer.rotateRight(hash, shift),
                    Integer.rotateLeft(mix, shift), state - mix};
            // Folds the four views into mix one after another; the order matters because each step
            // reads the mix left by the step before it.
            for (int k = 0; k < 4; k++) {
                mix = (mix & 0x212 ^ (parts[k] | mix)) + ((mix | state) ^ mix & 0x1bc);
            }

            // & binds before ^, and the shift binds before &, so this is (hash & 0xffffffffL) ^
            // (word << 32): the unsigned hash fills the low half and the mixed word fills the high
            // half. Without the mask, a negative hash would be sign-extended and flip all 32 high
            // bits.
            acc += hash & 0xffffffffL ^ (long) (Integer.rotateLeft(hash, 31) - mix ^ state) << 32;
            out[i] = acc;
        }
        return out;
    }

    // Groups scrambled elements (read back to front) into 8 buckets, in insertion order.
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = seed;
        Integer.bitCount(state);
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int hash = 448567909;

        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            // & binds before ^, so this is ((hash | state) ^ (hash & 0x195)) plus state rotated
            // right by its own low five bits.
            int step = ((hash | state) ^ hash & 0x195) + Integer.rotateRight(state, state & 0x1f);
            hash = hash ^ hash ^ state * step;
            // seed & 0x1f keeps the left shift in 0..31, and the updated state carries over into
            // the next element.
            state ^= (hash << (seed & 0x1f)) + (hash + step);

            for (int k = 0; k < 1; k++) {
                hash = Integer.rotateRight(hash, state & 0x1f);
                step ^= (seed | hash) ^ hash & 0x133;
            }

            // Clearing the sign bit before % keeps the key in 0..7; a masked value of 13, for
            // example, lands in bucket 5. A plain % on a negative int would give a negative key.
            int key = ((Integer.rotateLeft(hash, 6) + step ^ state) & 0x7fffffff) % 8;
            // Each list is created on first use, so an empty input returns an empty map rather
            // than eight empty lists.
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(v ^ step));
        }
        return map;
    }

    // Folds the values (back to front) into a single 64-bit digest.
    public long foldLongs(long[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 448567611;
        int mix = bitCount ^ 0x1abc993b;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // + binds before ^, so step is mix ^ (mix + state).
            int step = mix ^ mix + state;
            // The unsigned shift happens first and the cast then keeps the low word, so the int is
            // the low half XOR the high half, as in Long.hashCode.
            int folded = state - ((int) (v ^ v >>> 32) + hash);
            Integer.rotateLeft(hash, step & 0x1f);

            for (int k = 0; k < 4; k++) {
                // Four self-shifts by the hash's own low five bits. When those bits are 0, the
                // shift is 0 and the XOR leaves hash at 0, and it then stays 0 for the remaining
                // rounds.
                hash ^= hash << (hash & 0x1f);
            }

            mix = step ^ ((hash | step) ^ hash & 0x29f);
            state = folded + (folded - hash);
            hash = hash + (Integer.rotateRight(mix, hash & 0x1f) ^ ((seed | hash) ^ hash & 0xeb)) + (state ^ state);
        }

        // The high word is rotateLeft(hash, 5) ^ state ^ mix and the low word is the unsigned
        // hash.
        return (long) (Integer.rotateLeft(hash, 5) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Scrambles one int without a loop over input. v enters through mixed = seed ^ v, which
     * chooses how far a fixed constant is rotated and is XORed in on each of three bit-reversal
     * rounds. The last line blends the rounds' result with a bit-count word that also derives from
     * mixed.
     */
    public int scrambleInt(int v) {
        int mixed = seed ^ v;
        int count = Integer.bitCount(mixed) ^ 0x1abc9894;
        int shift = mixed & 0x1f;
        int rotated = Integer.rotateLeft(448567444, shift);
        Integer.rotateLeft(rotated, shift);

        for (int k = 0; k < 3; k++) {
            // Each round XORs rotated with its own bit reversal and then with mixed, so each of
            // the three rounds builds on the previous value.
            rotated ^= Integer.reverse(rotated) ^ mixed;
        }

        int sum = count + rotated;
        // Subtraction binds before ^, so this is (rotation - count) ^ ((mixed ^ sum) + ((rotated |
        // count) ^ (rotated & 0x3aa))).
        return Integer.rotateLeft(rotated + (sum + Integer.rotateRight(count, v & 0x1f)), 28) - count
                ^ (mixed ^ sum) + ((rotated | count) ^ rotated & 0x3aa);
    }

    // Hashes up to 64 characters of the string, front to back.
    public int hashStringSeeded(String s, int salt) {
        int mix = salt ^ seed;
        int reverse = Integer.reverse(mix);
        int hash = 448567431;
        int key = reverse ^ 0x1abc9887;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The character's low five bits set the unsigned shift of mix below, so characters 32
            // apart, such as 'A' (65) and 'a' (97), give the same shift of 1.
            int shift = ch & 0x1f;
            int t = mix * key ^ mix >>> shift;
            int step = t + (seed ^ t ^ Integer.rotateRight(key, key & 0x1f));
            int carry = key - (Integer.highestOneBit(mix) ^ key);

            for (int k = 0; k < 4; k++) {
                int base = seed;
                // This is a signed comparison. base stays seed and step is fixed for all four
                // rounds, so only mix or carry changes between rounds, depending on which branch
                // runs.
                if (((step | base) ^ step & 0x179) < mix) {
                    mix ^= (carry | mix) ^ carry & 0x1ac ^ carry + step;
                } else {
                    carry -= Integer.rotateLeft(carry, base & 0x1f);
                }
            }

            for (int k = 0; k < 1; k++) {
                mix ^= Integer.rotateLeft(carry, shift);
                step ^= Integer.bitCount(mix) ^ mix;
            }

            int base = seed;
            key = carry ^ (mix ^ base) + mix * base;
            // hash is recomputed for each character, not accumulated; earlier characters reach it
            // only through key and mix, which carry over to the next character.
            hash = key - ch + step * base;
        }

        // With no characters, hash keeps its starting constant and key keeps its salt-derived
        // start.
        return Integer.rotateLeft(hash, 12) - key ^ mix;
    }

    // Maps each character (back to front) to a printable character in 0x20..0x5f.
    public String scrambleString(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 448567549;
        int mix = bitCount ^ 0x1abc98fd;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // & binds before ^, so this is (state | ch) ^ (state & 0x25c), and the character first
            // enters through state.
            state ^= (state | ch) ^ state & 0x25c;
            int t = hash + Integer.rotateLeft(state, seed & 0x1f);
            int u = t - (mix * t ^ (seed + mix) * 279);
            hash = u ^ (Integer.highestOneBit(ch) ^ u);

            for (int k = 3; k >= 0; k--) {
                hash ^= Integer.bitCount(hash) ^ state;
                mix ^= Integer.rotateLeft(mix, k & 0x1f);
            }

            // Masking to six bits and adding 32 keeps each output character in 32..95; a masked
            // value of 33, for example, gives 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(hash, 10) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Produces min(base, 64) pseudo-random longs (none for negative input).
    public List<Long> generateLongs(int base) {
        int mix = seed ^ base;
        int reverseBytes = Integer.reverseBytes(mix);
        int hash = 448567971;
        int key = reverseBytes ^ 0x1abc9aa3;
        List<Long> list = new ArrayList<>();
        final int n = Math.min(64, Math.max(0, base));

        for (int i = 0; i < n; i++) {
            // The shift binds before ^ and + binds before ^, so this is (mix << (hash & 0x1f)) ^
            // (seed + key).
            int t = hash - (mix << (hash & 0x1f) ^ seed + key);

            for (int k = 0; k < 3; k++) {
                t -= key + mix;
                mix -= t - seed;
            }

            // The index i enters here and on the next line, so steps differ even if the other
            // words repeat.
            int u = t - (key ^ i ^ Integer.rotateRight(key, i & 0x1f));
            mix += ((key | i) ^ key & 0xc) - (u + key);
            hash = (u ^ (u + u ^ (key ^ mix))) + mix * key;

            // Packs rotateLeft(hash, 24) ^ mix ^ key into the high word and the unsigned hash into
            // the low word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(hash, 24) ^ mix ^ key) << 32 ^ hash & 0xffffffffL));
        }
        return list;
    }

    // Copies the map, renaming each key to prefix + key + hex hash suffix.
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 448567884;
        int mix = bitCount ^ 0x1abc9a4c;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hashCode = key.hashCode();

            // Mixes the key's hashCode into state together with the hash left by the previous
            // entry.
            state = state - (state * hashCode ^ (state + hash) * 273) + Integer.rotateRight(hash, hash & 0x1f);
            int t = hash - (hash * state + (mix + hash) * 27);

            if ((mix ^ mix) == 16) {
                state -= Integer.rotateLeft(mix, hashCode & 0x1f);
                hash = t + (seed + state + (t ^ mix));
            } else {
                hash = t - (mix << (mix & 0x1f) ^ t * hashCode);
            }

            // The low two bits of the product state * mix choose one of four finishing branches, 0
            // through 3.
            int strategy = state * mix & 3;
            int rotated;
            if (strategy != 0) {
                if (strategy == 1) {
                    hash = seed ^ state;
                } else if (strategy == 2) {
                    hash += Integer.rotateRight(state, hashCode & 0x1f) ^ state + state;
                } else {
                    rotated = Integer.rotateRight(hash, state & 0x1f);
                    state += rotated;
                }
            } else {
                state = hash ^ hashCode;
                rotated = mix ^ hash;
                state += rotated;
            }

            // toHexString prints the value as unsigned lowercase hex without leading zeros, so the
            // suffix is 1 to 8 characters long; -1, for example, gives "ffffffff". The suffix
            // follows key directly, with no separator.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(hash, 14) ^ state ^ mix);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Returns the last index whose running hash equals target, or -1.
    public int indexOfMatch(int[] arr, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int hash = 448567845;
        int key = reverse ^ 0x1abc9a25;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        int bestIndex = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The element v first changes key further down, so element i affects the comparison
            // for index i itself and reaches hash only on the next step.
            int t = hash + ((key | hash) ^ hash & 0x1b4);
            int base = seed;
            int u = mix - ((t | base) ^ t & 0x55);
            hash = t + (((t | base) ^ t & 0x3c1) + (base ^ t));
            mix = u + (hash - u);
            key = ((hash | v) ^ hash & 0x23d) - (Integer.reverse(hash) ^ mix);

            // Subtraction binds before ^, so the compared value is (rotateLeft(hash, 26) - key) ^
            // mix.
            if ((Integer.rotateLeft(hash, 26) - key ^ mix) == target) bestIndex = i;
        }
        return bestIndex;
    }

    // Groups scrambled elements (read back to front) into 6 buckets, in insertion order.
    public Map<Integer, List<Integer>> bucketByMod6(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 448567390;
        int mix = reverseBytes ^ 0x1abc985e;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int t = mix + v - (hash + hash);
            int u = state - (mix - mix);

            // The two low bits pick one of four cases; the value 3 falls to default.
            int pick = (u ^ mix) & 3;
            switch (pick) {
                case 0:
                    u -= Integer.rotateRight(mix, u & 0x1f);
                    break;
                case 1:
                    mix ^= (t | t) ^ t & 0x1c7 ^ (u ^ u);
                    break;
                case 2:
                    u ^= t * u - (u ^ u);
                    break;
                default:
                    t -= (mix + mix) * 795 ^ u + u;
                    break;
            }

            hash = t - seed;
            mix += hash ^ mix ^ ((hash | u) ^ hash & 0x28b);
            state = u ^ hash + hash;

            // The sign bit is cleared before % 6, so keys stay in 0..5; a masked value of 14, for
            // example, lands in bucket 2.
            int key = ((Integer.rotateLeft(hash, 24) + mix ^ state) & 0x7fffffff) % 6;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return map;
    }

    // Splits the reversed string into chunks wherever the running hash is even.
    public List<String> splitByParity(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 448567358;
        int mix = bitCount ^ 0x1abc983e;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            // The character enters the mix only here, through (hash + ch) * 555; the rest of the
            // step mixes state carried over from the previous character.
            hash -= (Integer.bitCount(state) ^ mix) + (hash + ch) * 555;
            int base = seed;
            int t = mix ^ (Integer.rotateLeft(hash, base & 0x1f) ^ ((mix | base) ^ mix & 0x207));
            int doubled = hash + hash;
            state += doubled * 769 + (state - state);
            // >> is an arithmetic shift, so a negative hash keeps its sign bits as it shifts.
            mix = (hash >> (hash & 0x1f)) - (t + hash) * 851;

            for (int k = 0; k < 2; k++) {
                int u = mix - doubled;
                mix = u + u ^ (hash + k) * 859;
            }

            cur.append(ch);
            // A chunk closes after the current character whenever bit 0 of the mixed word is 0, so
            // chunk lengths vary and a chunk can hold a single character.
            if (((Integer.rotateLeft(hash, 12) ^ state ^ mix) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds a trailing chunk that never reached a boundary; an empty string adds nothing here.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // Splits the string into chunks wherever the low three hash bits are zero.
    public String[] splitStringTokens(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 448568102;
        int mix = bitCount ^ 0x1abc9b26;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = state - hash ^ ((hash | state) ^ hash & 0x235);

            for (int k = 0; k < 3; k++) {
                // >> by mix's low five bits is arithmetic, so a negative t keeps its sign.
                int u = mix + (t >> (mix & 0x1f));
                mix = u + (t * hash ^ (u + hash) * 93);
            }

            hash = mix + t;
            int sum = hash + mix;
            // By precedence this is t ^ ((mix * ch) - sum), so the character enters through a
            // product with mix.
            state = t ^ mix * ch - sum;
            mix += Integer.bitCount(seed) ^ state ^ sum;

            cur.append(ch);
            if (((Integer.rotateLeft(hash, 22) ^ state ^ mix) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        // Returns a new array; a null or empty string gives a zero-length array.
        return out.toArray(new String[0]);
    }

    // Encodes up to 32 bytes; the parameter seed is combined with the field seed.
    public byte[] encodeBytes(byte[] bytes, int seed) {
        int mix = seed ^ this.seed;
        int reverse = Integer.reverse(mix);
        int hash = 448568091;
        int key = reverse ^ 0x1abc9b1b;
        final int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            // b is a signed byte, so input bytes 0x80..0xff enter as -128..-1.
            int t = (mix + b) * 935 + (mix + this.seed) * 407;
            key = hash - key ^ key;
            mix = t + ((hash >>> (t & 0x1f)) + (key + b) * 105);
            hash -= (Integer.lowestOneBit(mix) ^ key) + Integer.rotateRight(key, key & 0x1f);

            // k runs 1 and then 0, so in the else branch mix is shifted right unsigned by 1 and
            // then by 0.
            for (int k = 1; k >= 0; k--) {
                if ((key + mix) * 631 == 25) {
                    key -= Integer.lowestOneBit(key) ^ key ^ (this.seed ^ key);
                } else {
                    mix >>>= k & 0x1f;
                }
            }

            // Subtraction binds before &, so (hash - key) & 3 picks a branch: 0, 1, or a shared
            // branch for 2 and 3.
            int sel = hash - key & 3;
            int step;
            if (sel != 0) {
                if (sel == 1) {
                    mix = key - this.seed ^ ((b | hash) ^ hash & 0x87);
                } else {
                    step = hash ^ key;
                    hash += step;
                }
            } else {
                step = mix >> (key & 0x1f);
                hash += step;
            }

            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(hash, 22) + key ^ mix);
        }
        return out;
    }

    // Folds up to 16x16 cells into a 64-bit digest; cell values themselves are not mixed in.
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 448567533;
        int mix = reverse ^ 0x1abc98ed;
        final int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rowCount; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int col = 0; col < cols; col++) {
                int v = matrix[r][col];
                state = (hash + mix) * 967 + state;

                for (int k = 0; k < 2; k++) {
                    // & binds before ^, so the subtrahend is state ^ (state & 0x239) ^
                    // rotateRight(mix, mix & 0x1f).
                    hash -= (state | state) ^ state & 0x239 ^ Integer.rotateRight(mix, mix & 0x1f);
                    mix += mix * mix + (state >> (hash & 0x1f));
                }

                for (int k = 0; k < 4; k++) {
                    mix -= (state + mix) * 653 ^ seed * mix;
                }

                int t = mix + (hash ^ state);
                mix = t - (Integer.rotateRight(hash, t & 0x1f) - (seed ^ hash));
            }
        }
        // The high word is rotateLeft(hash, 22) ^ state ^ mix and the low word is the unsigned
        // hash.
        return (long) (Integer.rotateLeft(hash, 22) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    // Scrambles up to 32 bytes; the parameter seed is combined with the field seed.
    public byte[] scrambleBytes(byte[] in, int seed) {
        int mix = seed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int hash = 448567583;
        int key = reverseBytes ^ 0x1abc991f;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int t = key * hash;

            for (int k = 0; k < 4; k++) {
                // Four rounds of hash += hash * hash, wrapping on overflow, and none of them reads
                // the current byte.
                hash += hash * hash;
                t -= mix * mix ^ this.seed + mix;
            }

            // The byte enters only as the rotation distance b & 0x1f. The sign-extended byte -1
            // gives 31, and bytes that agree in their low five bits give the same distance.
            key = t - (Integer.rotateLeft(mix, b & 0x1f) + (t ^ hash)) + (mix - hash);
            out[i] = (byte) (Integer.rotateLeft(hash, 8) + key ^ mix);
        }
        return out;
    }

    // GCD of two derived positive values, mixed with the hash state.
    public long mixGcd(int x, int y) {
        int mixed = x ^ y ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x1abc9ad8;
        int t = key ^ (key + 448568024) * 489;

        // Two bits derived from t select how u is built.
        int sel = ((0x1abc9ad8 | t) ^ 0x2c8) & 3;
        int u;
        int step;
        if (sel != 0) {
            if (sel != 1) {
                u = t - (t * mixed - (448568024 - seed));
            } else {
                step = (t | t) ^ t & 0x344;
                u = t ^ step;
            }
        } else {
            step = Integer.rotateLeft(mixed, mixed & 0x1f);
            u = t ^ step;
        }

        int w = 0x1abc9ad8 ^ (Integer.reverse(u) ^ mixed) + (448568024 >> (x & 0x1f)) ^ ((seed | mixed) ^ mixed & 0x285);

        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. Adding a byte-sized offset plus 1 makes g and h at least 1, so the
        // loop never divides by zero.
        long g = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long h = Math.abs((long) y) + (w & 0xff) + 1L;

        // Euclid's loop: for g = 12 and h = 18 the pairs go (18, 12), then (12, 6), then (6, 0),
        // leaving g = 6.
        while (h != 0) {
            long tmp = g % h;
            g = h;
            h = tmp;
        }

        // The int expression is sign-extended when it is XORed with the long, so a negative word
        // sets all 32 high bits of the result.
        return g ^ (mixed ^ Integer.rotateLeft(w, 12) + u);
    }

    // Hash driven by the string length only; the characters themselves are not mixed in.
    public int hashTail(String s, int mixSalt) {
        int mix = mixSalt ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int hash = 448567788;
        int key = reverseBytes ^ 0x1abc99ec;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            hash -= Integer.bitCount(mix) ^ key;
            key -= Integer.highestOneBit(key) ^ mix;
            // Precedence gives mix ^ ((key >> (key & 0x1f)) - rotateLeft(mix, hash & 0x1f)).
            int t = mix ^ (key >> (key & 0x1f)) - Integer.rotateLeft(mix, hash & 0x1f);

            for (int k = 0; k < 4; k++) {
                t -= hash ^ key;
                key -= (key + t) * 733 - (Integer.reverse(t) ^ hash);
            }

            int base = seed;
            // base stays seed, so this is t + ((t - seed) + (seed + hash) * 723).
            mix = t + (t - base + (base + hash) * 723);
            for (int k = 0; k < 4; k++) {
                hash ^= key + mix;
            }
        }

        // + binds before ^, so this is (rotateLeft(hash, 8) + key) ^ mix.
        return Integer.rotateLeft(hash, 8) + key ^ mix;
    }

    // Scales each value by a hash-derived factor.
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 448568173;
        int mix = reverse ^ 0x1abc9b6d;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern enter the mix; 1.0 and 2.0 both
            // have zero low bits, so both give v = 0.
            int v = (int) Double.doubleToLongBits(values[i]);
            hash ^= mix * v - (state >> (seed & 0x1f));
            int t = mix ^ state;

            // Two bits of mix ^ state choose one of four updates; the value 3 falls to default.
            int pick = t & 3;
            switch (pick) {
                case 0:
                    mix = mix ^ v ^ state + hash;
                    break;
                case 1:
                    state -= mix - hash + t;
                    break;
                case 2:
                    state = state ^ state ^ (Integer.highestOneBit(state) ^ state);
                    break;
                default:
                    hash ^= (state + hash) * 437;
                    break;
            }

            int u = mix - ((Integer.reverse(v) ^ hash) - (Integer.lowestOneBit(hash) ^ state));
            state -= Integer.reverseBytes(seed) ^ hash ^ (Integer.highestOneBit(state) ^ state);
            mix = u - (hash - seed + ((v | hash) ^ hash & 0xc8));

            // The multiplier is 1..128, and the divisor |mix| + 1 is at least 1; mix is converted
            // to double before abs, so Integer.MIN_VALUE gives 2147483648. Zero stays zero, NaN
            // stays NaN and infinities keep their sign. The product is formed before the division,
            // so a value near Double.MAX_VALUE can become infinite.
            out[i] = values[i] * (((Integer.rotateLeft(hash, 13) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // Folds the values (back to front) into a single 64-bit digest.
    public long foldLongsAlt(long[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 448567863;
        int mix = reverseBytes ^ 0x1abc9a37;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int x = (int) (v ^ v >>> 32);
            // state restarts from seed + mix on every element, so its value from the previous
            // element matters only through mix.
            state = seed + mix;
            int t = (Integer.bitCount(x) ^ state) + mix;

            for (int k = 3; k > 0; k--) {
                // Compares a wrapping product of hash with state; the else branch runs only when
                // the two are exactly equal.
                if ((hash + hash) * 745 != state) {
                    state ^= Integer.reverseBytes(x) ^ state ^ (state ^ x);
                } else {
                    state -= state * k;
                }
            }

            hash ^= (t + hash) * 111;

            // k runs 3 down to 0 and is compared with a word built from t, so the branch taken can
            // change between rounds as t changes.
            for (int k = 3; k >= 0; k--) {
                if ((Integer.reverseBytes(t) ^ t) == k) {
                    t -= seed * hash;
                } else {
                    state -= (hash | t) ^ hash & 0x111;
                }
            }

            mix = t - (((seed | hash) ^ hash & 0x2ff) - (state + hash));
        }

        // The high word is (rotateLeft(hash, 15) + mix) ^ state and the low word is the unsigned
        // hash.
        return (long) (Integer.rotateLeft(hash, 15) + mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Combines two ints and seed in a single pass. sel depends on x alone, through a wrapping
     * product whose low two bits choose how hash or mixed is adjusted before the final blend, in
     * which x is also added directly.
     */
    public int combineInts(int x, int y) {
        int mixed = y ^ x ^ seed;
        int reverse = Integer.reverse(mixed);
        int hash = 448567547;
        int key = reverse ^ 0x1abc98fb;

        int sel = (448567547 + x) * 679 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        int shift = mixed & 0x1f;
                        hash = (key >> shift) - (mixed >>> shift);
                    } else {
                        mixed = Integer.highestOneBit(448567547) ^ key;
                    }
                } else {
                    hash = 448567547 + mixed - (Integer.reverseBytes(seed) ^ key);
                }
            } else {
                hash = 0x1abc98fb ^ (Integer.bitCount(seed) ^ mixed);
            }
        } else {
            mixed ^= seed ^ 0x1abc98fb;
        }

        Integer.reverse(key);
        for (int k = 0; k < 2; k++) {
        }

        int t = hash + (mixed + mixed);
        // By precedence this is ((x + mixed) - ((mixed | t) ^ (mixed & 0x377))) ^ (mixed ^
        // rotateLeft(t, 19)).
        return x + mixed - ((mixed | t) ^ mixed & 0x377) ^ (mixed ^ Integer.rotateLeft(t, 19));
    }

    // Groups scrambled elements (read back to front) into 7 buckets, sorted by bucket.
    public Map<Integer, List<Integer>> bucketByMod7(int[] arr) {
        int state = seed;
        Integer.reverse(state);
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int hash = 448567616;

        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int t = hash - (state ^ hash);
            int product = t * state;
            int u = state ^ product + product;

            int rounds = 4;
            int base;
            int w;
            do {
                int shifted = u >>> (u & 0x1f);
                base = seed;
                w = shifted - ((u | base) ^ u & 0x396) + (t - t);
            } while (--rounds > 0);

            int shift = w & 0x1f;
            // A signed comparison of w, arithmetically shifted by its own low five bits, against
            // the element.
            if (w >> shift >= v) {
                t += w >>> (base & 0x1f);
                state = u ^ (Integer.lowestOneBit(t) ^ u);
            } else {
                state = u - ((w + w) * 175 + t * v);
            }

            int folded = w - (w - v - Integer.rotateRight(w, shift));
            hash = t ^ (seed + t ^ (t + v) * 497);

            // The sign bit is cleared before % 7, so the key stays in 0..6; a masked value of 20,
            // for example, lands in bucket 6.
            int key = ((Integer.rotateLeft(hash, 13) + folded ^ state) & 0x7fffffff) % 7;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            // Stores v ^ folded, where folded itself also derives from v.
            list.add(Integer.valueOf(v ^ folded));
        }
        return map;
    }

    // Scrambles the elements, then insertion-sorts them (descending if requested).
    public int[] sortInts(int[] in, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 448568163;
        int mix = reverseBytes ^ 0x1abc9b63;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            for (int k = 0; k < 1; k++) {
                state += state + hash - (hash + v) * 925;
                hash += (seed | state) ^ state & 0x357;
            }

            int t = mix ^ state * v;
            mix = t + ((t + v) * 311 + (t ^ hash));
            int u = hash ^ ((hash | v) ^ hash & 0x42);
            hash = u + (Integer.rotateLeft(state, u & 0x1f) - (mix + mix) * 405);
            state += (seed ^ state) - ((mix | mix) ^ mix & 0xf0);

            out[i] = Integer.rotateLeft(hash, 24) ^ state ^ mix;
        }

        // Insertion sort over at most 32 values. The strict comparison stops at equal values, so
        // ties keep their order. Ascending trace for [5, 2, 8]: 2 moves 5 right to give [2, 5, 8],
        // and then 8 stays in place.
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j = i - 1;
            // descending flips the test to out[j] < cur, which moves smaller values to the right.
            while (j >= 0 && (descending ? out[j] < cur : out[j] > cur)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = cur;
        }

        return out;
    }

    // Produces min(salt, 64) pseudo-random longs (none for negative input).
    public List<Long> generateLongsAlt(int salt) {
        int reverseBytes = Integer.reverseBytes(seed ^ salt);
        int hash = 448567826;
        int key = reverseBytes ^ 0x1abc9a12;
        List<Long> list = new ArrayList<>();
        final int max = Math.min(64, Math.max(0, salt));

        for (int i = 0; i < max; i++) {
            int rot = Integer.rotateRight(hash, hash & 0x1f);

            // hash ^ i picks the case, so the index steers the branch even when hash repeats.
            switch ((hash ^ i) & 3) {
                case 0:
                    rot ^= (seed + key) * 311;
                    break;
                case 1:
                    key += Integer.rotateRight(rot, key & 0x1f) - key * hash;
                    break;
                case 2:
                    key ^= (hash + rot) * 747 + ((seed | rot) ^ rot & 0x2b4);
                    break;
                default:
                    hash -= (Integer.lowestOneBit(key) ^ hash) + (key + rot);
                    break;
            }

            // The wrapping overflow of (key + key) * 983 decides this branch, so the choice does
            // not follow the sign of key alone.
            if ((key + key) * 983 >= key) {
                hash = (hash ^ rot << (hash & 0x1f)) + (key - seed);
            } else {
                key += Integer.reverse(rot) ^ key;
            }

            hash -= rot ^ Integer.reverse(seed);

            // For i = 0 the shift and hash * i are both 0, so the high word reduces to key ^
            // rotateLeft(hash, 17) ^ key, which is rotateLeft(hash, 17). Because the shift uses i
            // & 0x1f, i = 32 shifts by 0 again.
            list.add(Long.valueOf((long) ((key >>> (i & 0x1f)) + hash * i ^ Integer.rotateLeft(hash, 17) ^ key) << 32
                    ^ hash & 0xffffffffL));
        }
        return list;
    }

    /**
     * Scrambles one int: v enters through mixed = seed ^ v, through the key built from the byte
     * reversal of mixed, and again directly in t. The branch compares a wrapping sum of key and a
     * constant with zero.
     */
    public int mixInt(int v) {
        int mixed = seed ^ v;
        int reverseBytes = Integer.reverseBytes(mixed);
        int hash = 448568196;
        int key = reverseBytes ^ 0x1abc9b84;

        if (448568196 + key != 0) {
            mixed += (Integer.reverseBytes(seed) ^ 0x1abc9b84) - (key ^ key);
        } else {
            hash = 448568196 - ((Integer.lowestOneBit(key) ^ key) + 448567808);
        }

        // + binds before ^, so t = (v + hash) ^ hash.
        int t = v + hash ^ hash;
        int u = key + (t - key);
        // Rotates t + (t + u) left by 28, then XORs the result with mixed and u.
        return Integer.rotateLeft(t + (t + u), 28) ^ mixed ^ u;
    }

    /**
     * Combines x, y and seed. The XOR of all three is byte-reversed into key, x is also mixed in
     * directly through u, and the three-round loop keeps updating key from a bit count before the
     * final blend.
     */
    public int mixPair(int x, int y) {
        int mixed = y ^ x ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int key = reverseBytes ^ 0x1abc9b2d;
        int t = mixed - Integer.rotateRight(key, 13) + (Integer.rotateLeft(448568109, 13) - reverseBytes);
        int u = 448568109 - (key - x);
        int w = x + key + (t - seed) ^ t;

        for (int k = 0; k < 3; k++) {
            w = seed + u;
            key = (u ^ u) - (key ^ Integer.bitCount(w));
        }

        // Subtraction binds before ^, so this is w ^ (rotateLeft(u, 19) - key).
        return w ^ Integer.rotateLeft(u, 19) - key;
    }

    // Folds the values (front to back) into a single 64-bit digest.
    public long foldLongsSecond(long[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 448567794;
        int mix = reverse ^ 0x1abc99f2;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long p = arr[i];
            int x = (int) (p ^ p >>> 32);
            int base = seed;

            hash += (state | mix) ^ state & 0x260 ^ (hash ^ base);
            int t = state ^ Integer.rotateLeft(mix, base & 0x1f) - (Integer.bitCount(x) ^ hash);
            mix += (hash + t) * 859 + (t - mix);

            // t - t is 0, so the first branch runs whenever t is nonzero and the second only when
            // t is 0.
            if (t - t != t) {
                state = t + ((t ^ x) + ((x | t) ^ t & 0x32a));
            } else {
                state = t - (t - mix + seed * t);
            }
        }

        // The high word is (rotateLeft(hash, 10) - mix) ^ state and the low word is the unsigned
        // hash.
        return (long) (Integer.rotateLeft(hash, 10) - mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    // Distributes weights over 12 bins, one per character (back to front).
    public int[] countHistogram(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 448567660;
        int mix = reverseBytes ^ 0x1abc996c;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        int[] hist = new int[12];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int base = seed;
            int t = mix ^ state - base;
            int u = hash ^ hash - t + (base + t);
            hash = u ^ u + state;
            int w = t - ((t + hash) * 663 ^ (Integer.reverse(t) ^ t));

            for (int k = 0; k < 2; k++) {
                // This is a signed comparison. ch enters only through bitCount in the first
                // branch, so characters with equal set-bit counts, such as 'a' (97) and 'b' (98)
                // with three each, act alike there.
                if (Integer.rotateLeft(hash, seed & 0x1f) < w) {
                    hash += (Integer.bitCount(ch) ^ hash) + Integer.rotateLeft(hash, w & 0x1f);
                } else {
                    w += state - hash;
                }
            }

            mix = w - (w + w);
            // The sign bit is cleared before % 12, so the bin index stays in 0..11.
            hist[((Integer.rotateLeft(hash, 13) - mix ^ state) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Scrambles one int after passing it through a new HashMixer's spreadBits. The spread value,
     * not v, is combined with seed; it also sets the final rotation distance and contributes its
     * lowest set bit.
     */
    public int mixWithWrapper(int v) {
        HashMixer wrapper = new HashMixer();
        int spread = wrapper.spreadBits(v);

        int mixed = seed ^ spread;
        int reverse = Integer.reverse(mixed);
        int hash = 448567849;
        int key = reverse ^ 0x1abc9a29;
        int shift = key & 0x1f;

        // A fixed constant, rotated right by key's low five bits, supplies the two selector bits.
        int sel = Integer.rotateRight(448567849, shift) & 3;
        int step;
        if (sel != 0) {
            if (sel == 1) {
                hash = 448567849 - mixed * key;
            } else if (sel == 2) {
                hash = (Integer.reverseBytes(key) ^ mixed) + mixed * mixed;
            } else {
                step = seed ^ mixed;
                key -= step;
            }
        } else {
            step = key >> shift;
            key -= step;
        }

        int t = mixed + (hash << (seed & 0x1f));
        int u = hash ^ t;
        int w = Integer.lowestOneBit(key) ^ t;
        int tail = t ^ (Integer.lowestOneBit(seed) ^ u) + Integer.rotateLeft(w, spread & 0x1f);

        // Subtraction binds before ^, so this is (rotateLeft(lowestOneBit(spread) ^ u, 28) - w) ^
        // tail.
        return Integer.rotateLeft(Integer.lowestOneBit(spread) ^ u, 28) - w ^ tail;
    }

    // Running totals of a 64-bit digest per input element.
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 448567770;
        int mix = reverseBytes ^ 0x1abc99da;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = hash - (Integer.rotateLeft(state, seed & 0x1f) + (state + mix));
            mix -= Integer.rotateLeft(mix, seed & 0x1f) - (x ^ state);
            hash = t - (mix - t);
            int rot = Integer.rotateRight(mix, state & 0x1f);
            int base = seed;
            state = rot + (mix >>> (base & 0x1f));

            // The first branch runs only when hash ^ mix equals state exactly.
            if ((hash ^ mix) == state) {
                int u = state + hash * state;
                state = u - Integer.rotateLeft(u, u & 0x1f);
            } else {
                hash += base + state ^ mix + hash;
            }

            // Packs (rotateLeft(hash, 1) ^ state ^ mix) into the high word and the unsigned hash
            // into the low word, then adds the result to the running total.
            total += (long) (Integer.rotateLeft(hash, 1) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    // Scrambles up to 32 bytes with a salt.
    public byte[] xorBytes(byte[] in, int salt) {
        int mix = salt ^ seed;
        int key = 0x1abc9840 ^ Integer.reverseBytes(mix);
        final int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];
            key -= mix ^ b ^ ((seed | key) ^ key & 0x2fa);

            for (int k = 0; k < 3; k++) {
                mix += key - key + Integer.rotateLeft(key, b & 0x1f);
            }

            // The do-while runs exactly three rounds, and t keeps the last round's value for the
            // lines below.
            int rounds = 3;
            int t;
            do {
                int base = seed;
                t = mix + base ^ key - base;
                key += (base ^ t) - ((key | mix) ^ key & 0xa9);
            } while (--rounds > 0);

            mix = t * t - (Integer.lowestOneBit(mix) ^ key);
            // The shift distance of key is b & 0x1f, and the cast keeps only the low eight bits of
            // the result.
            out[i] = (byte) (Integer.rotateLeft(t - (mix * t + (key << (b & 0x1f))), 23) + key ^ mix);
        }
        return out;
    }

    // Maps each character (back to front) to a printable character in 0x20..0x5f.
    public String scrambleChars(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 448567878;
        int mix = bitCount ^ 0x1abc9a46;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        StringBuilder res = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = state ^ (hash + ch) * 583;
            int u = (seed + t) * 679;
            int same = hash | hash;
            state = t ^ (u ^ (hash & 0x1a4 ^ same));
            hash = hash & 0x28e ^ same;

            // When ch & 0x1f is 2 or more, the shift clears the low two bits and sel is 0. For 'A'
            // (65) the distance is 1, so sel is bit 0 of mix moved to bit 1, giving 0 or 2.
            int sel = mix << (ch & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    hash += mix;
                } else {
                    state += mix << (state & 0x1f);
                }
            } else {
                mix += ch ^ mix;
            }

            for (int k = 0; k < 2; k++) {
                // Two wrapping rounds that fold mix and state into hash.
                hash -= hash * mix + (state + hash) * 861;
            }

            // The six-bit mask plus 32 keeps each output character in 32..95.
            res.append((char) (((Integer.rotateLeft(hash, 3) + mix ^ state) & 0x3f) + 32));
        }
        return res.toString();
    }

    /**
     * Combines x, y and seed. Four rounds drive hash from seed alone and key from mixed, then four
     * words built from them set the shift distances for a second key pass; x enters again in the
     * final blend.
     */
    public int mixIntPair(int x, int y) {
        int mixed = y ^ x ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int hash = 448567391;
        int key = bitCount ^ 0x1abc985f;

        for (int k = 0; k < 4; k++) {
            hash = (hash + seed) * 491;
            key ^= ((mixed | hash) ^ mixed & 0x271) - key * key;
        }

        int[] parts = {hash ^ key, key * hash, seed * key, key - mixed};
        for (int k = 0; k < 4; k++) {
            // Each part's low five bits choose how far hash is arithmetically shifted before it is
            // added.
            key ^= (mixed + mixed) * 49 + (hash >> (parts[k] & 0x1f));
        }

        Integer.rotateRight(key, key & 0x1f);
        int t = key ^ Integer.reverse(mixed);
        // & binds before ^, so ((x | t) ^ (t & 0x332)) is rotated left by 17, then XORed with
        // mixed and t.
        return Integer.rotateLeft((x | t) ^ t & 0x332, 17) ^ mixed ^ t;
    }

    // Counts trimmed strings, each suffixed with a hex hash digit.
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 448567377;
        int mix = reverse ^ 0x1abc9851;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hashCode = s == null ? 0 : s.hashCode();
            int t = state - (hash >>> (seed & 0x1f));

            for (int k = 0; k < 3; k++) {
                hash = (mix + t) * 163;
                mix += (mix >> (t & 0x1f)) + Integer.rotateLeft(mix, hash & 0x1f);
            }

            int sum = t + hash;
            int shift = t & 0x1f;
            mix -= mix << shift ^ sum;

            // The string's content enters the mix only through this hashCode comparison; otherwise
            // it appears only as the trimmed text of the key.
            if ((hashCode ^ t) != hash) {
                mix -= Integer.rotateLeft(mix, shift) + (hash + mix) * 785;
                hash = sum;
            } else {
                hash -= mix;
            }

            state = t - ((Integer.highestOneBit(mix) ^ mix) + ((t | mix) ^ t & 0x245)) ^ (seed ^ hash);

            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 17) + mix ^ state) & 0x1f);
            Integer prev = out.get(key);

            // A first sighting stores 1, and each repeat stores one more than the previous count.
            int next = 1;
            if (prev != null) {
                next = 1 + prev.intValue();
            }

            out.put(key, next);
        }

        return out;
    }

    // Produces min(n, 64) pseudo-random longs (none for negative input).
    public List<Long> generateLongsThird(int n) {
        int mix = seed ^ n;
        int reverse = Integer.reverse(mix);
        int hash = 448567610;
        int key = reverse ^ 0x1abc993a;
        List<Long> res = new ArrayList<>();
        final int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            key += hash + i;
            // i is mixed in twice here: directly and through its byte reversal.
            int t = ((key | i) ^ key & 0x3c4) + (hash ^ Integer.reverseBytes(i));

            for (int j = 0; j < 1; j++) {
                key += (mix + i) * 907;
                mix ^= key - t - (seed + mix);
            }

            hash = (t | i) ^ t & 0x313 ^ t;

            // The else branch runs only when hash, shifted right unsigned by key's low five bits,
            // equals 19 exactly.
            if (hash >>> (key & 0x1f) != 19) {
                key ^= hash * mix;
            } else {
                hash = Integer.lowestOneBit(hash) ^ mix ^ mix + key;
            }

            // The high word is (rotateLeft(hash, 7) - key) ^ mix and the low word is the unsigned
            // hash.
            res.add(Long.valueOf((long) (Integer.rotateLeft(hash, 7) - key ^ mix) << 32 ^ hash & 0xffffffffL));
        }
        return res;
    }

    // Distributes weights over 12 bins, one per character; the characters themselves are not mixed in.
    public int[] histogramOfChars(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 448567403;
        int mix = reverse ^ 0x1abc986b;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        int[] hist = new int[12];

        for (int i = 0; i < n; i++) {
            s.charAt(i);
            hash -= state + state;
            int t = mix - ((mix >>> (mix & 0x1f)) - (Integer.highestOneBit(state) ^ mix));

            for (int k = 3; k >= 0; k--) {
                hash -= (state | hash) ^ state & 0x238;
                state ^= (t | k) ^ t & 0x143;
            }

            mix = t ^ (Integer.bitCount(hash) ^ hash) - (Integer.lowestOneBit(hash) ^ state);

            for (int k = 0; k < 2; k++) {
                // A signed comparison of a wrapping product of mix with hash picks the update in
                // each of the two rounds.
                if ((mix + mix) * 183 <= hash) {
                    mix += hash - mix ^ hash + mix;
                } else {
                    mix = (hash | hash) ^ hash & 0x1e2;
                }
            }

            // The sign bit is cleared before % 12, and mix & 3 sets a weight of 1 to 4.
            hist[((Integer.rotateLeft(hash, 23) - mix ^ state) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Scrambles one int: v enters through mixed = seed ^ v, as the threshold of the second
     * comparison, and directly in the last two lines. key starts from the bit count of mixed, so
     * there are only 33 possible starting keys.
     */
    public int mixSingle(int v) {
        int mixed = seed ^ v;
        int bitCount = Integer.bitCount(mixed);
        int hash = 448567816;
        int key = bitCount ^ 0x1abc9a08;
        int base = seed;

        // key is shifted right unsigned by seed's low five bits, and the two low bits select the
        // adjustment.
        int sel = key >>> (base & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        mixed >>= mixed & 0x1f;
                    } else {
                        mixed ^= mixed - base;
                    }
                } else {
                    key += (mixed << 8) - ((key | mixed) ^ key & 0x313);
                }
            } else {
                key -= Integer.rotateLeft(mixed, v & 0x1f) + (key - seed);
            }
        } else {
            mixed = mixed + key + (key + 448567816);
        }

        // The key, shifted unsigned by its own low five bits and then compared signed with v,
        // decides whether hash is rebuilt or key is rotated.
        if (key >>> (key & 0x1f) < v) {
            int current = seed;
            hash = 448567816 + (key << 8 ^ mixed * current);
            mixed ^= hash - key ^ current * key;
        } else {
            key = Integer.rotateLeft(key, seed & 0x1f);
        }

        int t = mixed - (Integer.rotateRight(key, key & 0x1f) + (hash + v)) ^ hash + key;
        return Integer.rotateLeft(hash, 23) + (key - (v ^ hash ^ key + v)) ^ t;
    }

    // Returns the last index whose running hash equals target, or -1.
    public int indexOfMatchAlt(int[] arr, int target) {
        int bitCount = Integer.bitCount(seed ^ target);
        int hash = 448567315;
        int key = bitCount ^ 0x1abc9813;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        int bestIndex = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = (key | hash) ^ key & 0xbe;
            int u = (hash ^ t) - (key ^ x);
            int base = seed;

            // The value 2 and the value 3 both fall to default.
            int sel = ((u | base) ^ u & 0x297) & 3;
            switch (sel) {
                case 0:
                    t -= Integer.rotateRight(u, base & 0x1f);
                    break;
                case 1:
                    u += x ^ u ^ (Integer.bitCount(t) ^ u);
                    break;
                default:
                    t = u * key;
                    break;
            }

            int w = u + Integer.rotateLeft(t, key & 0x1f);
            int z = w ^ (Integer.reverseBytes(seed) ^ w ^ key * t);
            hash = z + (z - seed);

            // Subtraction binds before ^, so the compared value is (rotateLeft(hash, 21) - key) ^
            // t.
            if ((Integer.rotateLeft(hash, 21) - key ^ t) == target) bestIndex = i;
        }
        return bestIndex;
    }

    // Copies the map, renaming each key to prefix + key + hex hash suffix.
    public Map<String, String> prefixMapValues(Map<String, String> in, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 448567468;
        int mix = reverseBytes ^ 0x1abc98ac;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hashCode = key.hashCode();
            int base = seed;

            mix += (mix ^ base) - Integer.rotateRight(state, base & 0x1f);
            state -= (mix ^ state) + (state + hashCode) * 465;
            int t = hash + (hash - hashCode);

            // Shifts t left by state's low five bits and compares the result signed with the key's
            // hashCode; when the test fails, mix keeps its value from the update above.
            if (t << (state & 0x1f) > hashCode) {
                int u = seed + state + state * t;
                mix = u + (t ^ state ^ u * t);
            }

            hash = mix ^ hashCode;
            String newVal = String.valueOf(e.getValue());
            // The output key is prefix + key + the lowercase unsigned hex of (rotateLeft(hash, 6)
            // - mix) ^ state.
            String finalKey = prefix + key + Integer.toHexString(Integer.rotateLeft(hash, 6) - mix ^ state);
            out.put(finalKey, newVal);
        }
        return out;
    }

    // Splits the string into chunks wherever bit 1 of the running hash is zero.
    public List<String> splitByBits(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 448567529;
        int mix = bitCount ^ 0x1abc98e9;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.rotateRight(hash, seed & 0x1f);

            for (int k = 0; k < 2; k++) {
                state ^= ((seed | hash) ^ hash & 0x2e7) + (state + hash) * 289;
            }

            int base = seed;
            int t = state - ((mix ^ base) + ((state | mix) ^ state & 0x3c1));
            // At this point hash depends only on mix and seed, not on its own previous value.
            hash = (mix + base) * 481 - (base + mix);

            for (int k = 0; k < 2; k++) {
                mix += ((hash | mix) ^ hash & 0x20) - (hash - mix);
                t -= Integer.rotateRight(t, k & 0x1f);
            }

            state = t - (seed + mix);

            cur.append(ch);
            // & 2 tests bit 1 alone, so a chunk closes whenever that bit of the mixed word is 0.
            if (((Integer.rotateLeft(hash, 30) ^ state ^ mix) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // Digest driven by the array length only; the values themselves are not mixed in.
    public long foldLongsThird(long[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 448567254;
        int mix = bitCount ^ 0x1abc97d6;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int t = hash ^ (Integer.lowestOneBit(seed) ^ mix);

            for (int k = 0; k < 3; k++) {
                t ^= mix + mix;
                state -= Integer.rotateLeft(mix, state & 0x1f) ^ (Integer.highestOneBit(mix) ^ mix);
            }

            hash = Integer.rotateRight(state, state & 0x1f) ^ t;
            mix -= (mix | mix) ^ mix & 0x306;

            for (int k = 4; k > 0; k--) {
                // In each of four rounds, hash shifted right unsigned by k is compared signed with
                // state to pick which of two words is subtracted.
                state -= hash >>> (k & 0x1f) >= state ? Integer.reverse(mix) ^ mix : (hash + mix) * 609;
            }
        }

        // The high word is rotateLeft(hash, 12) ^ state ^ mix and the low word is the unsigned
        // hash.
        return (long) (Integer.rotateLeft(hash, 12) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    // Groups scrambled elements (read back to front) into 5 buckets, sorted by bucket.
    public Map<Integer, List<Integer>> bucketByMod5(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 448567367;
        int mix = bitCount ^ 0x1abc9847;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int t = (state ^ hash * mix) - Integer.rotateLeft(hash, seed & 0x1f);
            // Here and in u, v contributes only its highest set bit; its full value enters at the
            // hash update below.
            state = t ^ (Integer.highestOneBit(v) ^ hash) - t * t;
            int u = hash ^ Integer.highestOneBit(v);

            for (int j = 0; j < 2; j++) {
                u = u - (seed * state ^ mix >> (u & 0x1f)) ^ state - j;
            }

            hash = u - (((u | v) ^ u & 0x1bf) - (mix - mix));

            // The sign bit is cleared before % 5, so the key stays in 0..4.
            int key = ((Integer.rotateLeft(hash, 13) - mix ^ state) & 0x7fffffff) % 5;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return map;
    }

    /**
     * Combines x, y and seed. Their XOR, byte-reversed, gives key, and x also enters through its
     * byte reversal, as a shift distance and directly. A single comparison chooses whether u and w
     * or z are adjusted.
     */
    public int mixPairTwo(int x, int y) {
        int key = Integer.reverseBytes(y ^ x ^ seed) ^ 0x1abc988b;
        int t = key + (key - key);
        int u = t - t ^ 448567435 + x;
        int w = t - ((Integer.reverseBytes(x) ^ t) - (t ^ x));
        int base = seed;
        int z = 448567435 + (w + base + (0x1abc988b ^ u));

        if (u >> (x & 0x1f) == w) {
            u -= (x | w) ^ w & 0x29f;
            w ^= base * z + (z + w);
        } else {
            z = (z & 0xd2 ^ (z | w)) + (x ^ z);
        }

        // + binds before ^, so this is (rotateLeft(z, 8) + w) ^ u.
        return Integer.rotateLeft(z, 8) + w ^ u;
    }

    // Running differences of a 64-bit digest per input element.
    public long[] cumulativeNegLongs(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 448567293;
        int mix = reverseBytes ^ 0x1abc97fd;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            state ^= (Integer.bitCount(seed) ^ state) - Integer.rotateRight(state, hash & 0x1f);

            // Two bits of mix ^ v choose the update.
            int sel = (mix ^ v) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            int diff = hash - mix;
                            hash += diff ^ diff;
                        } else {
                            state -= (mix + hash) * 501;
                        }
                    } else {
                        mix = seed * state;
                    }
                } else {
                    state ^= Integer.rotateLeft(hash, seed & 0x1f) ^ ((hash | hash) ^ hash & 0x1db);
                }
            } else {
                hash -= hash << (seed & 0x1f);
            }

            int t = hash + ((Integer.lowestOneBit(mix) ^ hash) + (v ^ hash));
            int base = seed;
            // Additive operators bind before the shift and the shift before ^, so only t + (...)
            // is shifted left by mix & 0x1f before it is XORed with base + state.
            hash = base + state ^ t + (mix + mix ^ (mix + base) * 429) << (mix & 0x1f);
            // mix becomes the same word added to itself, so it is always even afterwards: it is
            // either 0 or has its lowest set bit at 2 or higher.
            mix = (Integer.reverse(hash) ^ hash) + (Integer.reverse(hash) ^ hash);

            for (int k = 0; k < 4; k++) {
                state = state - seed + (hash ^ state);
            }

            // Packs (rotateLeft(hash, 7) + mix) ^ state into the high word and the unsigned hash
            // into the low word, then subtracts the result from the running total.
            total -= (long) (Integer.rotateLeft(hash, 7) + mix ^ state) << 32 ^ hash & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }
}
