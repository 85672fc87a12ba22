/*
 * Deterministic mixers that turn ints, longs, byte arrays, strings, string maps and int matrices
 * into hashes, scrambled copies, bucket maps, chunk lists and counter arrays, all keyed by the
 * public seed field. Each method builds its own local state from seed, its arguments and fixed
 * constants. It walks a capped prefix of its input (32 elements, 64 characters, 16 by 16 cells or
 * 64 generated values) and folds that state into its return value. No method writes a field, so
 * calls can come in any order and repeated calls with the same seed and arguments agree, while a
 * change to seed changes every result. Only mixHash reaches outside the class, calling
 * HashMixer11.mixInt on a new instance.
 */
package app.hash45;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash148.HashMixer11;

public final class HashMixer5 {
    /**
     * Every method reads this field and none writes it, so assigning a new value between calls
     * changes all later results. Its low five bits, seed & 0x1f, serve as a shift or rotation
     * count in many places, and a count of 0 leaves the operand as it is.
     */
    public int seed = 548922;
    public final long baseKey = 349498506L;

    /**
     * Walks at most the first 32 values, evolving state, acc and mixer per element, and records i
     * whenever the derived check value equals target. Later matches overwrite match, so the result
     * is the last matching index, or -1 when nothing matches or values is null or empty. Example:
     * a 40-element array whose check matches at 3 and at 35 returns 3, because index 35 lies past
     * the cap.
     */
    public int findIndexOfMix(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 349499003;
        int mixer = bitCount ^ 0x14d4ee7b;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];

            // Java precedence makes this state ^ (acc + mixer). Additive operators bind tighter
            // than XOR throughout this class, so a - b ^ c always means (a - b) ^ c.
            int t = state ^ acc + mixer;
            int u = t - (Integer.rotateLeft(mixer, t & 0x1f) ^ (Integer.bitCount(v) ^ acc));
            acc ^= (acc | acc) ^ acc & 0x260 ^ (seed + mixer) * 753;
            state = Integer.rotateRight(u, u & 0x1f) + (seed + acc);
            mixer = state - mixer;

            int loop = 2;
            // Post-decrement in the condition runs the body twice, with loop at 1 and then 0. The
            // branch test reads acc, which the first pass may already have changed.
            while (loop-- > 0) {
                if ((Integer.reverseBytes(acc) ^ acc) == 21) {
                    acc = (acc ^ v) + (state << (acc & 0x1f));
                } else {
                    acc ^= acc >>> (mixer & 0x1f);
                }
            }

            // The check reads acc after both inner passes, so reordering the updates above changes
            // which index, if any, matches.
            if ((Integer.rotateLeft(acc, 31) - mixer ^ state) == target) {
                match = i;
            }
        }

        return match;
    }

    /**
     * Derives one int from value and seed in a fixed number of steps, so the same value and seed
     * always give the same result.
     */
    public int mixWithSeed(int value) {
        int mixed = value ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x14d4ef46;
        // The arithmetic shift keeps the sign of a negative reversed value, and a shift count of 0
        // leaves reversed unchanged.
        int k = reversed >> (seed & 0x1f);
        // Parses as mixed ^ ((seed ^ k) - 462669604).
        int m = mixed ^ (seed ^ k) - 462669604;
        int shift = m & 0x1f;
        Integer.rotateRight(m, shift);
        Integer.rotateRight(349499206, shift);

        // Neither the bit count of the constant nor m changes inside this loop, so k loses the
        // same amount four times over, with int wraparound.
        for (int i = 0; i < 4; i++) {
            k -= Integer.bitCount(349499206) ^ m;
        }

        int result = m - (((m | k) ^ m & 0x337) - (Integer.highestOneBit(349499206) ^ m));
        int loop = 3;
        // The do-while with --loop > 0 runs the body three times, and each pass feeds result into
        // k and k back into result.
        do {
            result += (k | 0x14d4ef46) ^ 0x346;
            k = 349499206 * result ^ (seed ^ result);
        } while (--loop > 0);

        // Parses as result ^ (rotateLeft(349499206, 17) + k).
        return result ^ Integer.rotateLeft(349499206, 17) + k;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, walking from last to first, so each
     * piece holds its characters in reverse order. A piece closes whenever the mixed flag has bits
     * 0 and 2 clear, and any tail is added at the end. Concatenating the list gives the reversed
     * prefix: "abc" might give ["cb", "a"], and a null or empty input gives an empty list.
     */
    public List<String> splitIntoChunks(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 349498609;
        int k = reverse ^ 0x14d4ecf1;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // len - 1 - i visits indices len - 1 down to 0. For a 100-character input only indices
            // 63 to 0 are read, so characters past the 64th never appear in any piece.
            char ch = input.charAt(len - 1 - i);
            int rotated = Integer.rotateLeft(k, ch & 0x1f);
            int t = state + (rotated + acc * seed);
            k += Integer.rotateRight(k, seed & 0x1f);
            int z = t + (acc + t) * 201;
            int loop = 3;
            do {
                // The test is made three times, with acc or z updated between passes, so one
                // character can take both branches.
                if ((z ^ acc) <= z) {
                    acc ^= k - ch;
                } else {
                    z -= z - seed + (seed + k) * 359;
                }
            } while (--loop > 0);
            // z ^ z is 0, so state is reset to 0 here, and the next character's t starts from
            // rotated + acc * seed.
            state = z ^ z;

            current.append(ch);
            // The mask 5 keeps bits 0 and 2, and the piece closes only when both are zero. The
            // test runs after append, so every piece has at least one character.
            if (((Integer.rotateLeft(acc, 26) ^ state ^ k) & 5) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Without this, the characters after the last boundary would be dropped.
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Returns the last index among the first 32 whose check value equals target, or -1, and null
     * or empty input gives -1. accA starts from seed ^ target, so the same values can match at
     * different places for different targets.
     */
    public int findLastIndexOfMix(int[] values, int target) {
        int accA = seed ^ target;
        int reverse = Integer.reverse(accA);
        int seedMix = 349498679;
        int accB = reverse ^ 0x14d4ed37;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;

        for (int i = 0; i < len; i++) {
            // A fresh two-slot array for each element holds the two candidate values for seedMix.
            int[] steps = new int[2];
            int v = values[i];
            seedMix ^= (Integer.reverse(v) ^ accA) + (Integer.lowestOneBit(v) ^ accA);
            accB ^= accB + v;
            accA ^= Integer.highestOneBit(v) ^ accB ^ seedMix - accA;
            steps[0] = Integer.rotateLeft(accA, accB & 0x1f);
            steps[1] = accB * seedMix;
            // Each pass overwrites seedMix from accA, so after the loop seedMix equals accA -
            // steps[1], and steps[0] leaves no trace.
            for (int j = 0; j < 2; j++) {
                seedMix = accA - steps[j];
            }
            if ((Integer.rotateLeft(seedMix, 22) - accB ^ accA) == target) {
                best = i;
            }
        }

        return best;
    }

    /**
     * Returns one 64-bit word per element for the first 32 at most, and result[i] is the running
     * XOR of the per-element words up to i. XOR undoes itself, so result[i] ^ result[i - 1]
     * recovers element i's own word, and result[0] is the first word unchanged. A null or empty
     * input gives an empty array.
     */
    public long[] hashPrefixes(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 349498602;
        int mixer = bitCount ^ 0x14d4ecea;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[len];
        long prefix = 0L;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = acc - (mixer * v - (state + seed));
            int u = (mixer ^ seed) - (state ^ Integer.bitCount(v));
            // Parses as (t - t) ^ (u - u) ^ u, so w equals u.
            int w = t - t ^ u - u ^ u;
            int z = t - (Integer.rotateLeft(mixer, t & 0x1f) + (t << (v & 0x1f)));

            int loop = 2;
            while (loop-- > 0) {
                // Two passes, and the ternary chooses what to subtract from the current z, so the
                // second pass may pick the other arm.
                z -= (Integer.bitCount(w) ^ w) <= z
                        ? (mixer | v) ^ mixer & 0x13f
                        : z - seed;
            }

            // The product wraps on overflow, so the comparison is not a plain sign test on z. Both
            // branches write state, which the next element reads.
            if ((z + z) * 679 > z) {
                state = w ^ Integer.rotateRight(w, z & 0x1f);
                z -= seed + state ^ ((z | state) ^ z & 0x3e);
            } else {
                state = w - (seed + z) * 143;
            }
            acc = z + (state - v ^ (seed ^ z));

            // The first int fills the high 32 bits, and acc & 0xffffffffL zero-extends acc into
            // the low half. Without the mask a negative acc such as -1 would widen to -1L and also
            // flip every high bit.
            prefix ^= (long) (Integer.rotateLeft(acc, 2) + mixer ^ state) << 32 ^ acc & 0xffffffffL;
            result[i] = prefix;
        }

        return result;
    }

    /**
     * Copies each entry, in input iteration order, into a new LinkedHashMap under the key prefix +
     * original key + a hex suffix, and values pass through String.valueOf. The suffix comes from
     * state carried over from earlier entries, so the same key gets a different suffix at a
     * different map position. A null map gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 349498855;
        int seedMix = reverseBytes ^ 0x14d4ede7;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null,
            // and a null value likewise becomes "null" at the put.
            String rawKey = String.valueOf(entry.getKey());
            int keyHash = rawKey.hashCode();
            state -= (acc + state) * 667;
            int t = acc ^ (keyHash + acc) * 111;
            int u = t + (Integer.rotateRight(t, seed & 0x1f) + (state + seedMix) * 507);
            acc = u - (state + state - (seed + u));

            for (int i = 0; i < 4; i++) {
                state -= (acc | state) ^ acc & 0x31f ^ acc >>> (seed & 0x1f);
            }

            // toHexString writes the int as unsigned hex without leading zeros, 1 to 8 digits, so
            // prefix "p_", key "id" and a suffix value of 31 give "p_id1f". When two composed keys
            // coincide, the later put replaces the earlier entry, so the result can hold fewer
            // entries than the input.
            String out = prefix + rawKey + Integer.toHexString(Integer.rotateLeft(acc, 7) - seedMix ^ state);
            result.put(out, String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Produces one byte per input byte, at most 32, from state that starts at offset ^ seed, and
     * offset enters only through that start. acc, marker and counter persist across bytes, so each
     * output byte depends on every earlier input byte. A null input yields an empty array.
     */
    public byte[] scrambleBytes(byte[] input, int offset) {
        int acc = offset ^ seed;
        int reverse = Integer.reverse(acc);
        int marker = 349499486;
        int counter = reverse ^ 0x14d4f05e;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // b is a signed byte, and in the int expressions below it sign-extends, so 0xFF takes
            // part as -1.
            byte b = input[i];
            // acc + acc is 0 both when acc is 0 and when acc is Integer.MIN_VALUE, whose doubling
            // wraps to 0.
            if (acc + acc == 0) {
                marker -= counter - marker ^ (acc ^ b);
            } else {
                acc = acc * marker ^ counter * 107;
            }

            int t = counter + (((counter | counter) ^ counter & 0x43) - acc * counter);
            counter = t - ((t >>> (t & 0x1f)) - ((b | t) ^ t & 0x28d));
            acc -= seed + acc + ((marker | counter) ^ marker & 0x164);
            // The cast keeps only the low 8 bits: an int of 0x1234 becomes the byte 0x34.
            out[i] = (byte) (Integer.rotateLeft(marker, 11) - counter ^ acc);
        }

        return out;
    }

    /**
     * Sorts up to 32 values into keys 0 to 3 of a TreeMap, reading the array from last to first,
     * so each list holds values in reverse input order and keys iterate in ascending order. Each
     * stored entry is v ^ mixer, not v. Only keys that receive a value appear, and null or empty
     * input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModFour(int[] input) {
        int state = seed;
        int mixer = Integer.reverse(state) ^ 0x14d4ecb8;

        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int v = input[len - 1 - i];
            // acc restarts from mixer for each element, so only mixer and state carry over from
            // one element to the next.
            int acc = mixer + (seed + 349498552);

            int loop = 4;
            do {
                // acc ^ acc is 0, so every pass XORs acc with the same (0x14d4ecb8 | v) ^ 0x30.
                // After four passes acc is back at its starting value, while state has taken in
                // each value acc held along the way.
                acc ^= (acc ^ acc) + ((0x14d4ecb8 | v) ^ 0x30);
                state ^= acc - seed;
            } while (--loop > 0);

            // The constant is positive, so the shifted left side is never negative, and a negative
            // acc always takes the else branch.
            if (349498552 >>> (seed & 0x1f) < acc) {
                int t = state + (state - v);
                state = t ^ seed + acc - (t - 349498552);
            } else {
                acc -= (Integer.highestOneBit(acc) ^ 0x14d4ecb8) + (state - v);
            }

            int mixed = state ^ 349498552 - acc - (state << (seed & 0x1f));
            mixer = acc - Integer.rotateLeft(349498552, v & 0x1f);
            state = mixed - ((mixer >>> (seed & 0x1f)) + (mixed + 349498552) * 977);

            // & 0x7fffffff clears the sign bit, so % 4 is never negative. For example, a mix of -7
            // becomes 2147483641, and 2147483641 % 4 is 1.
            int key = ((Integer.rotateLeft(349498552, 6) + mixer ^ state) & 0x7fffffff) % 4;
            // The list is created on the first use of a key, and every later value with that key
            // is added to the same list.
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }

            // v is XORed with the mixer just updated for this element, so getting v back takes
            // that same mixer.
            list.add(v ^ mixer);
        }

        return buckets;
    }

    /**
     * Groups up to 32 values into keys 0 to 13 of a TreeMap, in ascending key order, reading the
     * array from the end, and stores v ^ mixed rather than v. Only state carries over from one
     * element to the next, since acc restarts from seed each time.
     */
    public Map<Integer, List<Integer>> bucketByModFourteen(int[] input) {
        int state = seed;
        Integer.reverse(state);
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int v = input[len - 1 - i];
            int acc = (seed | 0x14d4ee5d) ^ 0x15;
            int loop = 4;
            // loop-- in the condition gives the body loop values of 3, 2, 1 and 0, so the
            // comparison threshold drops with each pass.
            while (loop-- > 0) {
                if (Integer.rotateLeft(acc, 29) >= loop) {
                    acc -= 349498973 * state + (349498973 >>> (v & 0x1f));
                } else {
                    acc += Integer.bitCount(349498973) ^ 0x14d4ee5d;
                }
            }

            // state is rebuilt from v and acc, which drops its previous value, although the acc
            // loop above has already used it.
            state = Integer.lowestOneBit(v) ^ acc;
            for (int j = 0; j < 2; j++) {
                state ^= acc + state;
            }

            int mixed = acc + ((Integer.highestOneBit(acc) ^ 0x14d4ee5d) + Integer.rotateRight(state, v & 0x1f));
            // The sign bit is cleared before % 14, so keys stay in 0 to 13.
            int bucket = ((Integer.rotateLeft(349498973, 18) + mixed ^ state) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }

            list.add(v ^ mixed);
        }

        return buckets;
    }

    /**
     * Fills 10 counters from the first 64 characters, read from last to first. Each character
     * lands in slot (h & 0x7fffffff) % 10 and adds a weight of 1 to 4 taken from mixer's low two
     * bits, so for n characters the counters sum to between n and 4n. A null or empty string gives
     * all zeros.
     */
    public int[] charHistogram(String input) {
        int acc = seed;
        int mixer = Integer.reverse(acc) ^ 0x14d4ee78;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] counts = new int[10];

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            // seed and -seed cancel in this sum, so acc is XORed with twice the constant on every
            // character.
            acc ^= 349499000 + seed + (349499000 - seed);
            int t = mixer + acc;

            // The selector is 0 to 3. Case 1 replaces t and leaves acc alone, and values 2 and 3
            // share the default branch.
            switch ((acc + seed) & 3) {
                case 0:
                    acc ^= acc - ch;
                    break;
                case 1:
                    t = 349499000 * seed;
                    break;
                default:
                    acc -= ch * acc - acc * seed;
                    break;
            }

            mixer = t ^ (Integer.rotateRight(349499000, seed & 0x1f) ^ (0x14d4ee78 ^ t));

            int h = Integer.rotateLeft(349499000, 25) ^ acc ^ mixer;
            int idx = (h & 0x7fffffff) % 10;
            // The weight runs from 1 to 4: a mixer & 3 of 0 gives 1, and of 3 gives 4.
            int weight = (mixer & 3) + 1;
            counts[idx] += weight;
        }

        return counts;
    }

    /**
     * Maps each of the first 32 values to the int at the same position of a new array. state,
     * constant and mixer carry over, so result[i] depends on every earlier input as well as
     * input[i].
     */
    public int[] mixIntArray(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int constant = 349499037;
        int mixer = reverseBytes ^ 0x14d4ee9d;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[len];

        for (int i = 0; i < len; i++) {
            int v = input[i];
            int t = Integer.rotateRight(constant, mixer & 0x1f) - (state >> (state & 0x1f));
            int u = t + (seed + constant - (t + constant) * 785);
            // This loop body runs exactly once.
            for (int j = 0; j < 1; j++) {
                state -= Integer.bitCount(v) ^ state ^ state + v;
                constant ^= Integer.lowestOneBit(seed);
            }
            int w = u - (v + state ^ constant >>> (v & 0x1f));
            mixer = w - (Integer.rotateLeft(state, w & 0x1f) ^ (w + state) * 583);

            int loop = 3;
            do {
                // state - state is 0 while loop is 3, 2 and then 1, so the comparison is false and
                // the else branch runs on every pass.
                if (state - state > loop) {
                    constant += mixer + mixer + (constant + state);
                } else {
                    constant ^= ((state | mixer) ^ state & 0x1da) - seed * mixer;
                }
            } while (--loop > 0);

            // Parses as (rotateLeft(constant, 4) - mixer) ^ state.
            result[i] = Integer.rotateLeft(constant, 4) - mixer ^ state;
        }

        return result;
    }

    /**
     * Returns min(64, max(0, seedIn)) longs, so a zero or negative seedIn gives an empty list and
     * 100 gives 64. seedIn also enters the state through a = seed ^ seedIn, and idx counts down
     * from count - 1 to 0, feeding the case 0 update.
     */
    public List<Long> generateLongs(int seedIn) {
        int a = seed ^ seedIn;
        int reverse = Integer.reverse(a);
        int c = 349499421;
        int b = reverse ^ 0x14d4f01d;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedIn));

        for (int i = 0; i < count; i++) {
            int idx = count - 1 - i;
            b += (b + seed) * 781;
            // (c ^ a) & 3 picks one of four updates: cases 0 and 1 change b, and cases 2 and 3
            // change c.
            switch ((c ^ a) & 3) {
                case 0:
                    b = (b + idx) * 897 ^ c + c;
                    break;
                case 1:
                    b += seed + c;
                    break;
                case 2:
                    c = (seed + c) * 451 - (c & 0x218 ^ (c | b));
                    break;
                default:
                    c += b * b;
                    break;
            }

            c = c - (b + b) - (b * a + (b - b));
            // The high half comes from the rotate-and-mix int, and the low half is c,
            // zero-extended by the mask.
            out.add((long) (Integer.rotateLeft(c, 18) + b ^ a) << 32 ^ c & 0xffffffffL);
        }

        return out;
    }

    public int mixValue(int value) {
        int acc = value ^ seed;
        Integer.bitCount(acc);
        // acc - acc is 0, so marker adds nothing to the final XOR.
        int marker = acc - acc;
        // The two outer 0x14d4ef2b terms cancel under XOR, which leaves seed ^ ((0x14d4ef2b | acc)
        // ^ 0x22a), and it is taken from acc before the squaring loop.
        int mixer = seed ^ 0x14d4ef2b ^ ((0x14d4ef2b | acc) ^ 0x22a) ^ 0x14d4ef2b;

        for (int i = 0; i < 4; i++) {
            // acc * acc wraps. An acc of 0 stays 0, and an acc of 1 becomes 1 ^ 1 = 0 on the first
            // pass.
            acc ^= acc * acc;
        }

        int rotated = Integer.rotateLeft(mixer, 19);
        return acc ^ rotated ^ marker;
    }

    /**
     * Rebuilds the map in input iteration order, replacing each key with prefix + key + a hex
     * suffix, and values are copied through String.valueOf. A null map gives an empty map, and a
     * null prefix counts as empty. When composed keys collide, the later entry wins.
     */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int lcg = 349498638;
        int mixer = bitCount ^ 0x14d4ed0e;

        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();

            // acc is the value left by the previous entry, or seed for the first, so the branch
            // taken depends on entry order.
            if (acc >= 27) {
                lcg ^= (seed | acc) ^ acc & 0x36d;
            } else {
                mixer = Integer.rotateLeft(lcg, mixer & 0x1f);
            }

            int t = acc ^ mixer + mixer + lcg * acc;
            lcg = Integer.rotateLeft(mixer, mixer & 0x1f) - (t + mixer) * 537;
            int flip = t - lcg;

            // lcg, t and flip do not change inside this loop, so mixer gains the same term three
            // times.
            for (int step = 0; step < 3; step++) {
                mixer += (lcg + t) * 435 - flip;
            }

            acc = t ^ keyHash * mixer + (lcg - mixer);

            int hash = Integer.rotateLeft(lcg, 13) - mixer ^ acc;
            String newKey = prefix + key + Integer.toHexString(hash);
            result.put(newKey, String.valueOf(e.getValue()));
        }

        return result;
    }

    /**
     * Places up to 32 values, in forward order, into keys 0 to 11 of a LinkedHashMap, so keys come
     * back in order of first use rather than sorted. Each list stores v ^ mixer.
     */
    public Map<Integer, List<Integer>> bucketByModTwelve(int[] input) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int lcg = 349499391;
        int mixer = reverseBytes ^ 0x14d4efff;

        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = input[i];
            for (int loop = 0; loop < 2; loop++) {
                // The test depends only on mixer, which neither branch changes, so both passes
                // take the same branch.
                if ((mixer + mixer) * 827 != mixer) {
                    lcg -= acc - mixer - (seed + lcg) * 563;
                } else {
                    acc = Integer.rotateRight(acc, lcg & 0x1f) - (acc >> (acc & 0x1f));
                }
            }

            int t = acc + (seed + lcg) * 607;
            int u = mixer - (mixer + mixer);
            mixer = u + (t * u ^ (Integer.lowestOneBit(t) ^ u));
            // acc is overwritten from seed and mixer, so the acc produced by the loop above
            // reaches later elements only through t.
            acc = seed + mixer;

            int key = ((Integer.rotateLeft(lcg, 30) ^ acc ^ mixer) & 0x7fffffff) % 12;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(v ^ mixer);
        }

        return buckets;
    }

    /**
     * Sorts up to 32 values into keys 0 to 13 of a LinkedHashMap, in order of first use, and each
     * list stores t = mixer ^ v for its element.
     */
    public Map<Integer, List<Integer>> bucketMixedValues(int[] input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int lcg = 349499280;
        int mixer = bitCount ^ 0x14d4ef90;

        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = input[i];

            for (int j = 0; j < 2; j++) {
                // seed + lcg can wrap. The first branch subtracts mixer - mixer, which is 0, so it
                // changes nothing, and the second pass then repeats the same test.
                if (seed + lcg < acc) {
                    lcg -= mixer - mixer;
                } else {
                    acc -= Integer.rotateLeft(mixer, mixer & 0x1f) + (lcg >> (lcg & 0x1f));
                }
            }

            mixer = Integer.rotateRight(acc, v & 0x1f) ^ ((lcg | acc) ^ lcg & 0x202);
            int t = mixer ^ v;

            // When t equals acc, acc keeps its value going into the update below.
            if (t != acc) {
                Integer.bitCount(mixer);
                acc = (lcg | v) ^ lcg & 0x196;
            }

            lcg = mixer - v;
            acc += (Integer.bitCount(seed) ^ mixer) - (Integer.bitCount(lcg) ^ mixer);

            int key = ((Integer.rotateLeft(lcg, 9) + mixer ^ acc) & 0x7fffffff) % 14;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(t);
        }

        return buckets;
    }

    /**
     * Turns up to 32 input bytes into as many output bytes, with offset ^ seed as the starting
     * acc. acc, lcg and mixer persist across bytes, so each output byte depends on all earlier
     * input.
     */
    public byte[] scrambleBytesKeyed(byte[] input, int offset) {
        int acc = offset ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int lcg = 349498924;
        int mixer = reverseBytes ^ 0x14d4ee2c;

        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // Assigning the byte to an int sign-extends it, so an input of -1 becomes the int -1,
            // whose lowestOneBit is 1, while an input of 0 gives 0.
            int b = input[i];

            acc -= (mixer >> (acc & 0x1f)) + (Integer.lowestOneBit(b) ^ mixer);
            int m = lcg - ((lcg | mixer) ^ lcg & 0x3cf);
            lcg = m - (acc << (m & 0x1f));
            // The comparison is signed, and highestOneBit of a negative acc is Integer.MIN_VALUE.
            if ((Integer.highestOneBit(acc) ^ lcg) >= acc) {
                int t = mixer + (b ^ acc);
                mixer = t ^ t - lcg + (lcg + acc);
            } else {
                lcg ^= lcg - acc;
            }

            out[i] = (byte) (Integer.rotateLeft(lcg, 25) + mixer ^ acc);
        }

        return out;
    }

    /**
     * Chunks like splitIntoChunks: the first 64 characters are read from the end, each piece is in
     * reverse order, and any tail is appended. Here a piece closes when bits 1 and 2 of the flag,
     * mask 6, are both zero, and the state chain differs, so the same input can split at other
     * points.
     */
    public List<String> splitOnMarks(String input) {
        int reverseBytes = Integer.reverseBytes(seed);
        int mixer = 349498553;
        int acc = reverseBytes ^ 0x14d4ecb9;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);

            int t = seed | mixer;
            t ^= mixer & 0x1d3;

            acc ^= mixer | ch;
            acc ^= mixer & 0xb7;

            int z = mixer - ((t + ch) * 299 ^ (mixer + ch) * 105);
            int loop = 2;
            while (loop-- > 0) {
                // The shifted t is compared with the loop counter, 1 and then 0, and z doubles
                // only when they are equal.
                z += (t << (acc & 0x1f) != loop)
                        ? ((seed ^ acc) - (acc + z) * 505)
                        : z + z;
            }

            mixer = z | t;
            mixer ^= t & 0x1ed;

            current.append(ch);
            // Parses as ((rotateLeft(mixer, 3) + acc) ^ t) & 6.
            if (((Integer.rotateLeft(mixer, 3) + acc ^ t) & 6) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Maps up to 32 bytes to as many new bytes, with key ^ seed as the starting acc, and lcg,
     * mixer and acc carry over between bytes.
     */
    public byte[] transformBytes(byte[] input, int key) {
        int acc = key ^ seed;
        int bitCount = Integer.bitCount(acc);
        int lcg = 349499136;
        int mixer = bitCount ^ 0x14d4ef00;

        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            int b = input[i];

            for (int j = 0; j < 1; j++) {
                if ((acc + acc) * 165 != lcg) {
                    lcg ^= (mixer | mixer) ^ mixer & 0x2a9;
                } else {
                    lcg += acc ^ mixer;
                }
            }

            int loop = 4;
            do {
                // Each of the four passes shifts mixer right by seed & 0x1f with sign fill, unless
                // mixer + seed is 23. A seed whose low five bits are zero leaves mixer unchanged
                // here.
                if (mixer + seed != 23) {
                    mixer >>= seed & 0x1f;
                }
            } while (--loop > 0);

            int t = Integer.rotateLeft(lcg, seed & 0x1f);
            mixer -= ((b | t) ^ t & 0x196) + ((t | lcg) ^ t & 0x227);
            lcg = (lcg ^ mixer) + (mixer ^ seed);
            acc = t - (Integer.rotateLeft(lcg, seed & 0x1f) ^ (t + t) * 51);

            out[i] = (byte) (Integer.rotateLeft(lcg, 2) ^ acc ^ mixer);
        }

        return out;
    }

    /**
     * First passes seedInput through mixInt of a fresh HashMixer11 and from then on uses only that
     * result, combined with seed. A branch picks base, and then a four-way switch adjusts lcg,
     * spread or folded before the final fold.
     */
    public int mixHash(int seedInput) {
        int seedHash = new HashMixer11().mixInt(seedInput);
        int acc = seed ^ seedHash;
        int reverseBytes = Integer.reverseBytes(acc);
        int lcg = 349498526;
        int mixer = reverseBytes ^ 0x14d4ec9e;
        int base;
        // mixer << 30 moves mixer's low two bits to the top. 01 gives 0x40000000, which is above
        // 28, while 00 gives 0, and 10 or 11 give negative values, so this branch runs exactly
        // when (mixer & 3) is 1.
        if (mixer << 30 > 28) {
            int t = acc ^ seedHash;
            base = t ^ t >>> (t & 0x1f);
        } else {
            base = mixer + (seed ^ mixer);
        }

        int spread = acc + (acc + acc);
        int shift = seedHash & 0x1f;
        int folded = base ^ (base + 349498526) * 379 - (349498526 >>> shift);

        // Parses as ((349498526 + seedHash) * 991) & 3, a selector from 0 to 3, and lcg keeps its
        // initial value unless case 0 or 1 runs.
        switch ((349498526 + seedHash) * 991 & 3) {
            case 0:
                lcg = 349498526 * spread + spread * spread;
                break;
            case 1:
                lcg = 349498526 + ((0x14d4ec9e | folded) ^ 4);
                break;
            case 2:
                spread ^= folded - seed;
                break;
            case 3:
                // folded ^ (folded ^ 0x14d4ec9e) sets folded to exactly 0x14d4ec9e.
                folded ^= folded ^ 0x14d4ec9e;
                break;
            default:
                spread *= seedHash;
                spread ^= Integer.rotateLeft(349498526, shift);
                break;
        }

        int mixed = Integer.rotateRight(lcg, folded & 0x1f) ^ lcg;
        // folded - folded is 0, so the middle term is spread - (folded ^ mixed).
        return Integer.rotateLeft(mixed, 28) ^ spread - ((folded ^ mixed) - (folded - folded)) ^ folded;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one long whose high half mixes lcg,
     * mixer and acc and whose low half is lcg zero-extended. A null or empty array skips the loop,
     * and the result then depends on seed alone.
     */
    public long hashLongs(long[] input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int lcg = 349498821;
        int mixer = bitCount ^ 0x14d4edc5;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long v = input[len - 1 - i];
            // Folds 64 bits into 32 by XORing the halves, so 0x0000000100000002L gives 1 ^ 2 = 3.
            int lo = (int) (v ^ (v >>> 32));

            int[] steps = new int[2];
            int t = mixer + Integer.rotateRight(lcg, seed & 0x1f);
            steps[0] = (t | t) ^ t & 0x2f3;
            steps[1] = seed + lcg;
            for (int j = 0; j < 2; j++) {
                // steps were filled before this loop, so the second pass adds seed plus the lcg
                // from before the loop, not the updated lcg.
                lcg = (lcg ^ steps[j]) + ((lcg | acc) ^ lcg & 0x34c);
            }
            mixer = t - (acc - acc);

            int z = 3;
            // z-- in the condition gives the body z values of 2, 1 and 0.
            while (z-- > 0) {
                mixer += Integer.rotateRight(lcg, lo & 0x1f);
                // Parses as (acc + z) ^ (acc >> z).
                acc = acc + z ^ acc >> (z & 0x1f);
            }

            lcg -= (acc ^ acc) - (lcg + mixer);
            acc ^= Integer.reverseBytes(seed) ^ lcg ^ ((acc | seed) ^ acc & 0x245);
        }
        return (long) (Integer.rotateLeft(lcg, 3) + mixer ^ acc) << 32 ^ lcg & 0xffffffffL;
    }

    /**
     * Emits one printable character per input character, for the first 64 read from last to first,
     * so the output length is min(length, 64). Each output char is (x & 0x3f) + 32 and always
     * falls in 32 to 95: 0 maps to a space and 63 to an underscore.
     */
    public String encodeString(String input) {
        int a = seed;
        Integer.bitCount(a);
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        int c = 349498755;
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int acc = a >> (a & 0x1f) ^ seed + a;
            int shift = c & 0x1f;
            // This is an arithmetic shift by c & 0x1f, and a shift of 0 turns a - a into 0.
            a -= a >> shift;
            for (int z = 0; z < 4; z++) {
                acc = (acc & 0x37d ^ (seed | acc)) - (a + z);
            }
            int loop = 4;
            // Four passes. The branch test reads only c and a, neither of which changes inside the
            // loop, so every pass takes the same branch.
            while (loop-- > 0) {
                if (((c | a) ^ c & 0x9e) > c) {
                    acc -= (Integer.bitCount(ch) ^ acc) - (a + acc);
                } else {
                    acc = c - a ^ Integer.rotateLeft(a, shift);
                }
            }
            c -= c ^ acc;
            out.append((char) (((Integer.rotateLeft(c, 30) ^ a ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes up to 64 characters, read from the end, into one int, starting from keyMix ^ seed.
     */
    public int hashString(String input, int keyMix) {
        int mix = keyMix ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 349498918;
        int acc = bitCount ^ 0x14d4ee26;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int t = (acc ^ ch) - (state & 0x96 ^ (state | state));
            mix = acc * ch;
            // With wraparound this differs from mix >= 0: t = Integer.MAX_VALUE and mix = 1 sum to
            // Integer.MIN_VALUE, which is below t, so the else branch runs.
            if (mix + t >= t) {
                state = t - (Integer.bitCount(acc) ^ mix);
            } else {
                state = mix * acc ^ t;
            }
            // mix is reassigned at the start of every character, so a switch change to mix reaches
            // the return only for the last character processed, which is the input's first.
            switch ((state ^ acc) & 3) {
                case 0:
                    acc += seed + state ^ (acc ^ mix);
                    break;
                case 1:
                    mix = ch + state;
                    break;
                case 2:
                    mix ^= acc * seed - ((seed | acc) ^ acc & 0x29c);
                    break;
                default:
                    mix = (mix | state) ^ mix & 0xc2 ^ mix;
                    break;
            }
        }
        return Integer.rotateLeft(state, 29) - acc ^ mix;
    }

    /**
     * Spreads the first 64 characters, read in forward order, over 8 counters, each character
     * adding 1 to 4, so the counters sum to between n and 4n. A null or empty string gives all
     * zeros.
     */
    public int[] charBuckets(String input) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 349498560;
        int acc2 = reverseBytes ^ 0x14d4ecc0;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int shift = key & 0x1f;
            // acc changes only here, by unsigned right shifts, so after the first nonzero shift it
            // is never negative and never grows, and once it reaches 0 it stays 0.
            acc >>>= shift;
            key -= acc2 << shift;
            int lcg = acc2 - (Integer.rotateRight(acc, ch & 0x1f) ^ Integer.rotateRight(key, acc2 & 0x1f));
            int loop = 2;
            do {
                if (acc + seed <= key) {
                    key += (key >> (acc & 0x1f)) + Integer.rotateRight(key, key & 0x1f);
                } else {
                    lcg ^= (seed | lcg) ^ lcg & 0x20e;
                }
            } while (--loop > 0);
            acc2 = lcg ^ ((seed | acc) ^ acc & 0x2f0) + (ch + lcg) * 783;
            // The slot index clears the sign bit before % 8, and the weight is (acc2 & 3) + 1.
            counts[((Integer.rotateLeft(key, 31) + acc2 ^ acc) & 0x7fffffff) % 8] += (acc2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes at most 16 rows by 16 columns, in row-major order, into one long. Null rows are
     * skipped and rows may differ in length. Values beyond the caps do not affect the result, and
     * an empty or null matrix gives a value from seed alone.
     */
    public long hashMatrix(int[][] input) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 349499125;
        int acc2 = reverseBytes ^ 0x14d4eef5;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = input[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = input[r][c];
                int t = acc + Integer.rotateLeft(key, acc2 & 0x1f);
                // (key ^ t) == t holds exactly when key is 0, so this branch runs only for a zero
                // key.
                if ((key ^ t) == t) {
                    acc2 -= acc2 * v ^ seed + key;
                    key += acc2 * acc2 - Integer.rotateRight(key, v & 0x1f);
                } else {
                    t -= acc2 ^ t;
                }
                int u = t - ((key | v) ^ key & 0x315);
                int w = (key + seed) * 691 + (u + acc2);
                key ^= Integer.rotateRight(w, seed & 0x1f) + (seed + key);
                acc = key - w + (v + w) * 675;
            }
        }
        // The high half mixes key, acc2 and acc, and the low half is key zero-extended.
        return (long) (Integer.rotateLeft(key, 24) - acc2 ^ acc) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Derives pivot, center, right and jitter from a, b and seed. It then runs Euclid's algorithm
     * on |a| and |b|, each raised by 1 plus a byte from center or right, and XORs the gcd with a
     * mix of the derived values.
     */
    public long mixGcd(int a, int b) {
        int pivot = Integer.reverse(a ^ b ^ seed) ^ 0x14d4edba;
        int left = pivot + 349498810 * pivot;
        int center = Integer.rotateRight(left, 26);
        int shift = a & 0x1f;
        int right = center << shift ^ Integer.rotateRight(center, left & 0x1f);
        int jitter = (Integer.reverseBytes(left - left) ^ right) + (right << (right & 0x1f));
        int loop = 1;
        // Runs once with loop already at 0 in the body, so the test is center == 26.
        while (loop-- > 0) {
            if (center + loop == 26) {
                right += (right + center) * 459 ^ center >> shift;
            } else {
                right = right & 0x107 ^ (right | center);
            }
        }
        // Widening to long before Math.abs stops Integer.MIN_VALUE from staying negative, since
        // its long absolute value is 2147483648. Adding 1 plus a value from 0 to 255 makes both
        // operands at least 1, so tb starts nonzero and no division by zero occurs.
        long ta = Math.abs((long) a) + (center & 0xff) + 1L;
        long tb = Math.abs((long) b) + (right & 0xff) + 1L;
        // Euclid's algorithm
        while (tb != 0L) {
            // For example, ta 12 and tb 18 step to (18, 12), then (12, 6), then (6, 0), leaving ta
            // = 6.
            long t = ta % tb;
            ta = tb;
            tb = t;
        }
        // The int expression widens to long with sign extension, so a negative mix also flips the
        // gcd's upper 32 bits.
        return ta ^ (center ^ Integer.rotateLeft(right, 27) + jitter);
    }

    /**
     * Returns the last of the first 32 indices whose check value equals query, or -1 if none
     * matches or arr is null or empty.
     */
    public int lookupIndex(int[] arr, int query) {
        int acc = seed ^ query;
        int state = Integer.bitCount(acc) ^ 0x14d4ecb0;
        int best = -1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = Integer.bitCount(v) ^ state;
            int u = t - (state - seed);
            // The product wraps, and the value the ternary selects is then XORed with acc << 16.
            state = (349498544 * acc == 349498544
                    ? (349498544 + v) * 709 ^ u
                    : u - ((0x14d4ecb0 ^ seed) + u)) ^ acc << 16;
            // When v equals acc, acc ^ 0 leaves acc unchanged.
            acc ^= acc - v;
            if ((Integer.rotateLeft(349498544, 25) + state ^ acc) == query) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Replaces each of the first 32 inputs with a mixed value and returns those mixed values
     * sorted, not the original numbers. The mixing runs in input order with a and b carried
     * forward, so reordering the input changes the values before the sort.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int a = seed;
        int b = 0x14d4ee90 ^ Integer.reverseBytes(a);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] copy = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            a ^= b - v;
            int t = b + a;
            b -= (t >>> (seed & 0x1f)) - (a - b);
            int acc = (v | t) ^ t & 0x3c2;
            Integer.rotateRight(acc, b & 0x1f);
            for (int z = 0; z < 4; z++) {
                acc ^= (acc >>> (a & 0x1f)) + (acc ^ b);
            }
            copy[i] = Integer.rotateLeft(acc, 20) + b ^ a;
        }
        // insertion sort, descending when the flag is set
        for (int i = 1; i < n; i++) {
            // Insertion sort, stable and quadratic over at most 32 elements. Ascending [3, 1, 2]:
            // key 1 shifts 3 right to give [1, 3, 2], then key 2 shifts 3 to give [1, 2, 3].
            int key = copy[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, so equal elements keep their relative order
            // in both directions.
            while (j >= 0 && (descending ? (copy[j] < key) : (copy[j] > key))) {
                copy[j + 1] = copy[j];
                j--;
            }
            copy[j + 1] = key;
        }
        return copy;
    }

    /**
     * Counts up to 32 strings under composed keys: the trimmed string, or empty for null, followed
     * by a hex tag from 0 to 1f. Keys keep first-seen order. Equal strings can get different tags,
     * and different strings can share a key: "a" with tag 1a and "a1" with tag a both give "a1a".
     */
    public Map<String, Integer> countStrings(String[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int marker = 349498869;
        int mixer = bitCount ^ 0x14d4edf5;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            // null gets hash 0, the same as the hashCode of "", and both become "" in the key, so
            // null and the empty string take identical paths.
            int h = s == null ? 0 : s.hashCode();
            int acc = mixer - ((state | h) ^ state & 5);
            // acc * acc wraps and can be negative, so this is not a plain magnitude check.
            if (acc * acc < h) {
                marker = (acc | acc) ^ acc & 0x3e4;
            } else {
                state += (state >>> (state & 0x1f)) - Integer.rotateRight(acc, acc & 0x1f);
            }
            marker ^= marker >> (seed & 0x1f);
            for (int z = 0; z < 4; z++) {
                if (state >>> (seed & 0x1f) != marker) {
                    marker = (marker + marker) * 921 - (Integer.reverseBytes(seed) ^ acc);
                } else {
                    state += seed + state ^ (marker + acc) * 27;
                }
            }
            mixer = acc - (state * state ^ seed + state);
            state -= Integer.bitCount(mixer) ^ mixer;
            String keyStr = (input[i] == null ? "" : input[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(marker, 29) + mixer ^ state) & 0x1f);
            Integer prev = counts.get(keyStr);
            // The first sighting stores 1, and each later one adds 1.
            counts.put(keyStr, prev == null ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Produces one byte per input byte, at most 32, from mixer and lcg stepped once per position,
     * with offset ^ seed as the starting acc.
     */
    public byte[] mixBytes(byte[] input, int offset) {
        int acc = offset ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int lcg = 349498716;
        int mixer = reverseBytes ^ 0x14d4ed5c;

        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = input[i];
            mixer += acc + acc;
            lcg = lcg - mixer + (lcg << (acc & 0x1f));
            Integer.reverseBytes(lcg);
            int t = mixer ^ lcg;
            for (int j = 0; j < 2; j++) {}
            // t - t is 0, so acc is 0 after the first byte. From then on mixer += acc + acc adds
            // nothing and the shift in lcg's update is 0, so lcg steps to 2 * lcg - mixer.
            acc = t - t;

            out[i] = (byte) (Integer.rotateLeft(lcg, 1) - mixer ^ acc);
        }

        return out;
    }

    /**
     * Hashes up to 64 characters, read from the end, into one int, starting from keyMix ^ seed.
     */
    public int hashStringKeyed(String input, int keyMix) {
        int mix = keyMix ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 349498694;
        int acc = bitCount ^ 0x14d4ed46;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int tweak = Integer.rotateLeft(acc, ch & 0x1f) + (state + state);
            mix ^= (seed + mix) * 353 - (mix >>> (mix & 0x1f));
            int t;
            // lowestOneBit yields 0 or a power of two, and the else branch needs its XOR with mix
            // to be exactly 23.
            if ((Integer.lowestOneBit(tweak) ^ mix) != 23) {
                t = state ^ Integer.rotateRight(state, tweak & 0x1f);
                tweak ^= tweak - ch;
            } else {
                t = state ^ (mix + ch) * 991;
            }
            state = t - (Integer.rotateLeft(mix, t & 0x1f) ^ (t + t) * 859);
            int u = tweak + (Integer.reverseBytes(state) ^ mix ^ state - ch);
            // u - (u - ch) is exactly ch even with wraparound, so acc holds the current
            // character's code going into the next character.
            acc = u - (u - ch);
        }
        return Integer.rotateLeft(state, 13) - acc ^ mix;
    }

    /**
     * Mixes one int with seed in fixed steps, so the same value and seed give the same result.
     */
    public int mixInt(int value) {
        int acc = seed ^ value;
        int bitCount = Integer.bitCount(acc);
        int lcg = 349499488;
        int mixer = bitCount ^ 0x14d4f060;
        int step;
        // The product wraps, and this branch runs only when it equals 11. Both branches set step
        // before it is used below.
        if ((mixer + 349499488) * 55 == 11) {
            lcg = 349499488 + (349499488 - acc - (seed + 349499488) * 709);
            step = mixer - ((lcg >>> (value & 0x1f)) - ((lcg | lcg) ^ lcg & 0x292));
        } else {
            step = mixer ^ 349499488 - seed - (Integer.reverse(349499488) ^ 0x14d4f060);
        }
        int folded = acc ^ (step + acc) * 423;
        int loop = 4;
        // Four passes, each updating folded or step, and each pass's test reads what the previous
        // pass wrote.
        do {
            if ((step + folded) * 741 <= lcg) {
                folded = Integer.lowestOneBit(lcg) ^ lcg ^ (seed + step) * 567;
            } else {
                step = (folded | lcg) ^ folded & 0x10a;
            }
        } while (--loop > 0);
        // Inside the rotate this groups as lowestOneBit(folded) ^ lcg ^ (folded * lcg) ^ lcg. The
        // rotation plus the bracketed difference is then XORed with folded.
        return Integer.rotateLeft(Integer.lowestOneBit(folded) ^ lcg ^ folded * lcg ^ lcg, 22)
                + (step - (value * lcg + step * folded)) ^ folded;
    }

    /**
     * Groups up to 32 values, read from last to first, into keys 0 to 3 of a LinkedHashMap in
     * order of first use, and each list stores v ^ mixer.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 349499156;
        int mixer = reverse ^ 0x14d4ef14;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i];
            // Parses as (state >> (acc & 0x1f)) & 3, and values 2 and 3 share the default branch.
            switch (state >> (acc & 0x1f) & 3) {
                case 0:
                    state += seed + acc - (state ^ v);
                    break;
                case 1:
                    acc += state * state;
                    break;
                default:
                    mixer -= (state << (seed & 0x1f)) + (state + v) * 189;
                    break;
            }
            acc = acc - mixer - (acc + state) * 539;
            int w;
            int loop = 4;
            // Four passes. w is assigned on every pass and only the last value is kept, so w is
            // always set before it is used.
            do {
                acc += (state + state) * 975;
                w = (seed ^ state) - (acc + state);
            } while (--loop > 0);
            state += (acc + acc) * 177;
            mixer = (acc + state) * 19 + w * acc;
            int key = ((Integer.rotateLeft(acc, 3) + mixer ^ state) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(v ^ mixer);
        }
        return buckets;
    }

    /**
     * Mixes one int with seed in fixed steps, with value & 0x1f also serving as a rotation count.
     */
    public int finalizeMix(int value) {
        int acc = seed ^ value;
        int mixer = Integer.reverseBytes(acc) ^ 0x14d4f049;
        int shift = value & 0x1f;
        int q = (mixer >>> 9) + Integer.rotateLeft(acc, shift);
        int r = q << (seed & 0x1f) ^ 0x14d4f049 ^ mixer + q;
        for (int i = 0; i < 2; i++) {
            // Two passes, and the ternary picks a rotation of r or an arithmetic shift of q from
            // the current mixer.
            mixer += ((r | mixer) ^ r & 0x17e) >= mixer
                    ? Integer.rotateRight(r, shift)
                    : q >> (mixer & 0x1f);
        }
        int acc2 = r + (((q | mixer) ^ q & 0x21a) + (seed + r));
        int acc3 = q + (Integer.bitCount(value) ^ mixer);
        int loop = 1;
        while (loop-- > 0) {
            // The body runs once with loop at 0, so this compares acc2 itself with 26.
            if ((acc2 ^ loop) >= 26) {
                mixer += (seed + acc3) * 889 - (acc2 >>> shift);
            } else {
                mixer ^= acc2 - mixer + (mixer + loop) * 807;
            }
        }
        return Integer.rotateLeft(acc2, 9) - mixer ^ acc3;
    }

    /**
     * Turns the first 64 characters, in forward order, into as many characters from 32 to 95. a, b
     * and c carry forward, so each output character depends on the whole prefix before it.
     */
    public String scrambleString(String input) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 349499356;
        int b = bitCount ^ 0x14d4efdc;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int t = b + (Integer.lowestOneBit(b) ^ b ^ c + ch);
            // a ^ a is 0, so acc is just c ^ (Integer.reverse(a) ^ t).
            int acc = (c ^ (Integer.reverse(a) ^ t)) - (a ^ a);
            b = t + (Integer.rotateRight(a, seed & 0x1f) + (t + t) * 75);
            a += (seed + b) * 269 - (acc << (acc & 0x1f));
            // c keeps the XOR of acc and the character, which chains the character into the next
            // position.
            c = acc ^ ch;
            out.append((char) (((Integer.rotateLeft(c, 31) + b ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Maps each of the first 32 ints to a new int at the same position, with a, b and c carried
     * over between elements.
     */
    public int[] mixArray(int[] input) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 349498853;
        int b = reverseBytes ^ 0x14d4ede5;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int acc = a - (c + a + (c >>> (v & 0x1f)));
            int temp = c - (c + acc) * 121;
            int b2;
            if (b - seed == temp) {
                b2 = acc ^ (acc >>> (b & 0x1f)) + (acc << (acc & 0x1f));
                b -= b2 + temp;
            } else {
                b2 = acc - ((temp | acc) ^ temp & 0x31d);
            }
            c = temp ^ ((b | temp) ^ b & 0x2e3);
            int j = 2;
            // Two passes, with j at 2 and then 1, and j scales b2 in the else branch.
            do {
                if (b >>> (seed & 0x1f) <= c) {
                    b2 -= b ^ v ^ Integer.rotateLeft(b2, c & 0x1f);
                } else {
                    c += b - seed ^ b2 * j;
                }
            } while (--j > 0);
            // b2 ^ b2 is 0, so a is 0 after every element. From the second element on, acc
            // therefore starts from -(c + (c >>> shift)), and res takes no part from a.
            a = b2 ^ b2;
            b = b >> (seed & 0x1f) ^ a - v;
            res[i] = Integer.rotateLeft(c, 1) ^ a ^ b;
        }
        return res;
    }

    /**
     * Builds an insertion-ordered map whose keys are prefix + key + a hex suffix and whose values
     * are copied through String.valueOf. A null map gives an empty map, and a null prefix counts
     * as empty.
     */
    public Map<String, String> prefixMapHashes(Map<String, String> entries, String prefix) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 349498824;
        int b = bitCount ^ 0x14d4edc8;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int acc = (a - ((b >>> (kh & 0x1f)) + (c << (seed & 0x1f))) + b) * 763;
            for (int i = 0; i < 3; i++) {
                int t;
                // Three passes. The first branch overwrites b from c before t is XORed in, so b's
                // earlier value is lost on that branch.
                if ((acc + b) * 7 != c) {
                    b = c + c;
                    t = (acc | acc) ^ acc & 0x38f;
                } else {
                    t = seed * c;
                }
                b ^= t;
            }
            int loop = 4;
            do {
                // Parses as c ^= rotateRight(acc, b & 0x1f) ^ (c + b), and the four passes
                // alternate between updating c and b.
                c ^= Integer.rotateRight(acc, b & 0x1f) ^ c + b;
                b -= Integer.reverse(c) ^ b;
            } while (--loop > 0);
            a = acc ^ ((seed | acc) ^ acc & 0x226) + ((kh | b) ^ b & 0x12e);
            b -= b << (c & 0x1f);
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(c, 25) + b ^ a);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int, with a and c carried across elements. v's
     * low five bits set the rotation that chooses the case.
     */
    public int[] mixIntsStep(int[] input) {
        int a = seed;
        Integer.reverse(a);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] res = new int[n];
        int c = 349498738;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = c * a;
            int shift = v & 0x1f;
            switch (Integer.rotateLeft(a, shift) & 3) {
                case 0:
                    c ^= Integer.highestOneBit(v) ^ a;
                    break;
                case 1:
                    a += c - t;
                    break;
                case 2:
                    a -= Integer.rotateRight(t, t & 0x1f);
                    break;
                case 3:
                    a ^= a >>> shift;
                    break;
                default:
                    c ^= a + t;
                    break;
            }
            int u = (t + a) * 875;
            // v is added after u is computed, so u reflects a from before this element's value.
            a += v;
            res[i] = Integer.rotateLeft(c, 30) + u ^ a;
        }
        return res;
    }

    /**
     * Returns min(64, max(0, seedIn)) longs. seedIn is also mixed into a, and idx counts down to
     * 0, so a negative seedIn gives an empty list.
     */
    public List<Long> generateSequence(int seedIn) {
        int a = seed ^ seedIn;
        int bitCount = Integer.bitCount(a);
        int c = 349498777;
        int b = bitCount ^ 0x14d4ed99;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int t;
            int next;
            // Parses as (c >>> (c & 0x1f)) & 3. t is read only in the cases that set it, so case 2
            // can leave it unset.
            switch (c >>> (c & 0x1f) & 3) {
                case 0:
                    t = b * c + Integer.rotateRight(b, b & 0x1f);
                    next = c - t;
                    break;
                case 1: {
                    int shift = a & 0x1f;
                    int rotated = Integer.rotateLeft(a, shift);
                    t = Integer.rotateRight(b, shift) ^ rotated;
                    next = c - t;
                    break;
                }
                case 2:
                    next = c ^ (Integer.lowestOneBit(b) ^ a ^ c * idx);
                    break;
                default:
                    // c ^ c is 0, so next equals c.
                    t = c ^ c;
                    next = c - t;
                    break;
            }
            int u = next + (a - b);
            // b * idx wraps, and on the last element idx is 0, so the test becomes 0 > a.
            if (b * idx > a) {
                Integer.bitCount(u);
                c = b << (seed & 0x1f);
            } else {
                c = u - (b + u);
            }
            b ^= idx * a;
            a += (c + a) * 879 ^ (b ^ a);
            out.add((long) (Integer.rotateLeft(c, 5) + b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by 1 plus a byte from folded or mixer,
     * then XORs the gcd with a mix of folded, mixer and tweak derived from a, b and seed.
     */
    public long gcdHash(int a, int b) {
        int acc = a ^ b ^ seed;
        int lcg = Integer.reverseBytes(acc) ^ 0x14d4ecb8;
        int mixer = 349498552 + ((Integer.reverse(seed) ^ 0x14d4ecb8) - Integer.rotateRight(lcg, a & 0x1f));

        for (int i = 4; i > 0; i--) {
            // lcg * i wraps, so the test can fail even for a positive lcg, and i counts down 4, 3,
            // 2, 1.
            if (lcg * i >= lcg) {
                acc = acc & 0x38c ^ (acc | lcg) ^ Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                lcg -= Integer.lowestOneBit(i) ^ lcg;
            }
        }

        int tweak = lcg ^ (Integer.reverseBytes(lcg) ^ mixer) - (seed ^ acc);
        int folded = acc + ((Integer.reverse(a) ^ tweak) + (seed + tweak));

        // Long arithmetic and the + 1 keep both operands positive, so candidate starts nonzero and
        // the modulo loop ends.
        long pivot = Math.abs((long) a) + (folded & 0xff) + 1L;
        long candidate = Math.abs((long) b) + (mixer & 0xff) + 1L;
        // Euclid's algorithm
        while (candidate != 0) {
            long t = pivot % candidate;
            pivot = candidate;
            candidate = t;
        }

        // Parses as pivot ^ (folded ^ (rotateLeft(mixer, 9) - tweak)), with the int part
        // sign-extended to long.
        return pivot ^ (folded ^ Integer.rotateLeft(mixer, 9) - tweak);
    }

    /**
     * Maps up to 32 bytes to as many bytes, with acc starting from key ^ seed, and acc, lcg and
     * mixer persist across bytes.
     */
    public byte[] mixBytesWithState(byte[] input, int key) {
        int acc = key ^ seed;
        int bitCount = Integer.bitCount(acc);
        int lcg = 349499272;
        int mixer = bitCount ^ 0x14d4ef88;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] steps = new int[3];
            byte b = input[i];
            lcg ^= (mixer | lcg) ^ mixer & 0x47 ^ Integer.rotateRight(mixer, lcg & 0x1f);
            acc += acc << (acc & 0x1f);
            steps[0] = acc + mixer;
            steps[1] = seed + lcg;
            steps[2] = acc + b;
            // steps were filled before this loop, so steps[1] uses the lcg from before these three
            // subtractions.
            for (int j = 0; j < 3; j++) {
                lcg -= acc - steps[j] - (Integer.lowestOneBit(seed) ^ acc);
            }
            mixer = (mixer + lcg) * 657 ^ Integer.rotateRight(lcg, seed & 0x1f);
            int loop = 2;
            while (loop-- > 0) {
                int t = mixer ^ acc;
                // t == mixer holds exactly when acc is 0.
                if (t == mixer) {
                    acc = (mixer << (b & 0x1f)) - (acc ^ seed);
                } else {
                    mixer += t - (Integer.reverse(lcg) ^ mixer);
                }
            }
            out[i] = (byte) (Integer.rotateLeft(lcg, 4) + mixer ^ acc);
        }
        return out;
    }

    /**
     * Replaces the first 32 inputs with mixed values, then insertion-sorts them ascending, or
     * descending when the flag is set. The sorted output holds the mixed values, not the inputs.
     */
    public int[] sortIntsOrdered(int[] input, boolean descending) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 349499305;
        int b = reverseBytes ^ 0x14d4efa9;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] copy = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = a ^ c - v;
            c = b >>> (c & 0x1f);
            int u = c + t;
            a = t + (((t | v) ^ t & 0x2ce) + (u >> (u & 0x1f)));
            for (int j = 0; j < 3; j++) {
                // u * u wraps, so a large u can give a small or negative product and take the
                // first branch.
                if (u * u < 8) {
                    c ^= (seed | c) ^ c & 0x28f;
                } else {
                    a ^= seed ^ u;
                }
            }
            int w;
            if (Integer.rotateLeft(u, c & 0x1f) != v) {
                c += (seed | u) ^ u & 0x101;
                w = u - (u ^ a);
            } else {
                w = u + (c + u + (a - c));
            }
            b = w * w - (w >>> (seed & 0x1f));
            copy[i] = Integer.rotateLeft(c, 8) ^ a ^ b;
        }

        // insertion sort, descending when the flag is set
        for (int i = 1; i < copy.length; i++) {
            int key = copy[i];
            int j = i - 1;
            // Strict comparisons keep equal values in input order.
            while (j >= 0 && (descending ? (copy[j] < key) : (copy[j] > key))) {
                copy[j + 1] = copy[j];
                j--;
            }
            copy[j + 1] = key;
        }

        return copy;
    }

    /**
     * Produces min(64, max(0, seedIn)) longs, with val counting down from n - 1 to 0. Each long
     * has the mixed int in its high half and mixer, zero-extended, in its low half.
     */
    public List<Long> generateLongList(int seedIn) {
        int acc = seed ^ seedIn;
        int reverse = Integer.reverse(acc);
        int mixer = 349498652;
        int lcg = reverse ^ 0x14d4ed1c;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < n; i++) {
            int val = n - 1 - i;
            int t = (acc ^ Integer.reverseBytes(seed)) - Integer.rotateRight(lcg, mixer & 0x1f);
            int u = lcg - mixer * val;
            lcg = u ^ (Integer.lowestOneBit(seed) ^ u) - (seed + mixer) * 181;
            int loop = 3;
            do {
                // (lcg ^ t) != lcg holds whenever t is nonzero, so only t == 0 takes the mixer
                // branch.
                if ((lcg ^ t) != lcg) {
                    lcg -= ((lcg | lcg) ^ lcg & 0x387) + (Integer.reverseBytes(mixer) ^ lcg);
                } else {
                    mixer += t - lcg - (t >> (seed & 0x1f));
                }
            } while (--loop > 0);
            acc = mixer - val;
            out.add((long) (Integer.rotateLeft(mixer, 2) ^ acc ^ lcg) << 32 ^ mixer & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from last to first, into acc, which together with lcg forms the
     * high half of the returned long.
     */
    public long hashLongArray(long[] input) {
        int acc = seed;
        int lcg = Integer.bitCount(acc) ^ 0x14d4efde;
        int n = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < n; i++) {
            long v = input[n - 1 - i];
            // XORs the two 32-bit halves into one int.
            int lo = (int) (v ^ (v >>> 32));

            int r = acc + ((0x14d4efde | acc) ^ 0x2c4);
            int loop = 4;
            do {
                r -= (r | lo) ^ r & 0x1a1;
            } while (--loop > 0);

            // Parses as (r + (lo + lcg) * 615) ^ rotateLeft(349499358, seed & 0x1f). lcg never
            // changes after its start, so only acc carries state between elements.
            acc = r + (lo + lcg) * 615 ^ Integer.rotateLeft(349499358, seed & 0x1f);
        }

        // Precedence groups this as (high << 32) ^ (349499358 & 0xffffffffL).
        return (long) (Integer.rotateLeft(349499358, 18) + lcg ^ acc) << 32 ^ 349499358 & 0xffffffffL;
    }

    /**
     * a and b enter only through acc = a ^ b ^ seed, so swapping them gives the same result. Any
     * pair with a == b gives acc == seed, so combineHash(5, 5) equals combineHash(9, 9).
     */
    public int combineHash(int a, int b) {
        int acc = a ^ b ^ seed;
        int hash = Integer.reverseBytes(acc) ^ 0x14d4ef8d;
        int mixer = 349499277 - ((hash + hash) * 163 - acc * 349499277) - ((acc | seed) ^ acc & 0x109);
        int q = hash + (seed + acc) * 513;

        int i = 1;
        while (i-- > 0) {
            // The body runs once with i at 0, so the test asks whether the wrapped product q *
            // mixer is negative.
            if (q * mixer < i) {
                mixer = seed ^ acc ^ q >>> (q & 0x1f);
            } else {
                q = seed ^ mixer;
            }
        }

        int rotated = Integer.rotateLeft(mixer - ((acc | mixer) ^ acc & 0xb4), 6);
        return acc ^ rotated ^ q;
    }
}
