/*
 * Turns ints, int pairs, byte arrays, strings, int and long arrays, int matrices and string maps
 * into deterministic scrambled results by running a short mixing loop over local x, y and z
 * registers that start from the public seed field plus fixed constants. Every method reads seed,
 * and none writes it or any other field, so calls share no state and may run in any order. The
 * same seed and input give the same result; mixViaMixer also depends on what MixHasher.foldInt
 * returns. Inputs are capped at 32 array elements, 64 characters, 16 rows of 16 cells or 64
 * sequence entries, and null inputs are treated as empty. The bucketing, chunking, sorting,
 * counting and key-prefixing methods then use the mixed state to group, split, order or rename the
 * input. All int arithmetic wraps silently on overflow.
 */
package app.hash20;

import hashing21.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic scrambling routines for ints, longs, bytes, strings and maps,
 * all keyed by {@link #seed}.
 */
public final class Scrambler {
    /**
     * Read at call time, either as a starting register or as a shift distance. The field is public
     * and mutable, so assigning it changes all later results. With the default value, seed & 0x1f
     * is 29, which is the shift distance many methods use.
     */
    public int seed = 714_941;
    public final long salt = 134_719_851L;

    /**
     * Emits one byte for each of the first 32 input bytes, or an empty array for null. x, y and z
     * carry over from byte to byte, so an output byte can change when any earlier input byte
     * changes, as well as with shard and seed.
     */
    public byte[] transformBytesAlt(byte[] data, int shard) {
        int x = shard ^ seed;
        int reversed = Integer.reverseBytes(x);
        int y = 134_720_656;
        int z = reversed ^ 0x807ac90;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // The byte is sign-extended to int before Integer.reverseBytes, so 0x05 becomes
            // 0x05000000 while (byte) 0x80 becomes 0x80FFFFFF.
            int temp = z + ((x >> (seed & 0x1f)) + (Integer.reverseBytes(b) ^ z));
            int shift = temp & 0x1f;
            int mixed = temp - (Integer.rotateRight(temp, shift) + (y << shift));
            // Addition binds tightest here, then &, then ^, so this is ((y & 0x3dc) ^ y) ^ (x +
            // x). XORing y with its own masked bits clears those bits, which leaves (y & ~0x3dc) ^
            // 2x.
            y = y & 0x3dc ^ (y | y) ^ x + x;
            z = (mixed + x) * 859;
            Integer.highestOneBit(x);
            // When x & 0x1f is 0, the first pass computes z - z, so z becomes 0 and stays 0
            // through the remaining passes.
            for (int spin = 0; spin < 4; spin++) {
                z -= z << (x & 0x1f);
            }
            // Runs exactly once. The test sees 1 and decrements loop to 0 before the body runs, so
            // Integer.reverseBytes(loop) in the else branch is 0 and that branch reduces to x ^=
            // y.
            for (int loop = 1; loop-- > 0; ) {
                if ((Integer.reverse(x) ^ x) <= x) {
                    z -= z ^ x;
                } else {
                    x ^= Integer.reverseBytes(loop) ^ y;
                }
            }
            x -= z + z;
            // The sum rotateLeft(y, 3) + z is formed before the XOR with x, and only the low eight
            // bits survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(y, 3) + z ^ x);
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0 to 14 and stores each one as v ^ z rather than v. The
     * TreeMap returns buckets in ascending key order and leaves out buckets that received nothing.
     * Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 134_720_598;
        int z = reversed ^ 0x807ac56;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Reads the first len elements from last to first. With 40 values, len is 32, so the
            // loop visits indices 31 down to 0 and ignores indices 32 to 39.
            int v = values[len - 1 - i];
            int mix = y + (y + v + (x & 0x3b2 ^ (x | v)));
            for (int j = 0; j < 2; j++) {
                x = mix - mix;
            }
            // Signed comparison after a wrapping multiplication, so a large z + seed can overflow
            // to a negative product and take the else branch.
            if ((z + seed) * 239 > 27) {
                // The loop above leaves x at 0, because mix - mix is 0, so this evaluates to
                // Integer.highestOneBit(mix) + mix.
                x = (Integer.highestOneBit(mix) ^ x) + (x ^ mix);
                y = mix + (Integer.lowestOneBit(seed) ^ x);
            } else {
                y = Integer.bitCount(seed) ^ mix ^ mix;
            }
            z ^= x + y;
            // The sum rotateLeft(y, 26) + z is XORed with x, and then the sign bit is cleared so
            // that % 15 yields 0 to 14. A negative operand would otherwise give a negative key
            // such as -3.
            int bucket = ((Integer.rotateLeft(y, 26) + z ^ x) & Integer.MAX_VALUE) % 15;
            // A bucket's list is created on its first value and reused afterwards, so every list
            // in the result is non-empty.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Equal input values can land in different buckets with different stored values,
            // because both z and the bucket depend on state carried from earlier elements.
            list.add(v ^ z);
        }
        return out;
    }

    /**
     * Maps one int to another using only value and seed. There is no per-element loop; a single
     * branch chooses whether z or y gets the extra mixing.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x807ab67;
        int t = seed;
        int z = x - (y >>> (t & 0x1f)) - 134_720_359;
        // + binds tighter than ^, so this is 134_720_359 + (value ^ y ^ (y + y)).
        int w = 134_720_359 + (value ^ y ^ y + y);
        int mix = w * z ^ w;
        if ((mix ^ y) <= y) {
            // z ^ z is 0, so z is rotated left by mix & 0x1f and then XORed with (mix | y) ^ (mix
            // & 0x146).
            z = Integer.rotateLeft(z - (z ^ z), mix & 0x1f) ^ ((mix | y) ^ mix & 0x146);
        } else {
            y ^= t * mix;
        }
        int u = y + mix * y;
        return Integer.rotateLeft(mix, 23) ^ z ^ u;
    }

    /**
     * Builds a new map whose keys are the prefix, then the original key, then a hex tag from the
     * running state. LinkedHashMap keeps the input's iteration order. Keys and values pass through
     * String.valueOf, so a null becomes the text "null". Null input gives an empty map, and a null
     * prefix counts as empty. If two built keys coincide, the later entry replaces the earlier
     * one.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int x = seed;
        Integer.reverseBytes(x);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Subtraction runs before ^, so this is (134_720_530 - k.hashCode()) ^
            // Integer.reverseBytes(x).
            int h = 134_720_530 - k.hashCode() ^ Integer.reverseBytes(x);
            int t = x - (134_720_530 >> (seed & 0x1f));
            // Signed comparison after wrapping. x carries from entry to entry, so the branch taken
            // for a key depends on the keys before it.
            if (h + 134_720_530 > t) {
                x = t + (h + seed) * 169;
                // Shifts bind tighter than ^, so the last term is 134_720_530 >>> (h & 0x1f).
                h ^= Integer.rotateRight(h, seed & 0x1f) ^ 134_720_530 >>> (h & 0x1f);
            } else {
                x = t ^ h >>> (seed & 0x1f);
            }
            // Integer.toHexString treats the int as unsigned and writes 1 to 8 lowercase digits
            // without leading zeros, so the tag length varies: 0 gives "0" and -1 gives
            // "ffffffff".
            String mk = p + k + Integer.toHexString(Integer.rotateLeft(134_720_530, 9) + h ^ x);
            out.put(mk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one character for each of at most the first 64 input characters, each in the
     * printable range 32 (' ') to 95 ('_'). Null gives an empty string. State carries across
     * characters, so changing one character can alter all later output.
     */
    public String scrambleText(String text) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x807ab34;
        int z = 134_720_308;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int next = y + (y * seed ^ x + z);
            int mix;
            if (z - c >= 31) {
                x <<= seed & 0x1f;
                mix = x * seed - (seed + x);
            } else {
                // Integer.reverseBytes moves the char's low byte to the top, so 'A' (0x41) becomes
                // 0x41000000.
                mix = Integer.reverseBytes(c) ^ z;
            }
            y = next - mix;
            // Each of the three passes tests the current x, so one pass can switch the branch
            // taken by the next.
            for (int spin = 0; spin < 3; spin++) {
                if (x >>> (seed & 0x1f) > z) {
                    x = (Integer.reverse(y) ^ z) + (x + z);
                } else {
                    x = Integer.rotateRight(z, z & 0x1f);
                }
            }
            // x ^ x is 0, so swap is (seed + z) * 969.
            int swap = x ^ x ^ (seed + z) * 969;
            z = z + swap ^ Integer.rotateLeft(y, y & 0x1f);
            // swap - (swap - z) equals z even when the subtraction wraps, so x takes the new z.
            x = swap - (swap - z);
            // & 0x3f keeps six bits, giving 0 to 63, and adding 32 moves them into 32 to 95.
            sb.append((char) (((Integer.rotateLeft(z, 18) - y ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Uses the same key shape, null handling and LinkedHashMap ordering as prefixKeys, but the tag
     * comes from a different mix. Each key's hashCode feeds z, so earlier keys change later tags.
     */
    public Map<String, String> prefixHashKeys(Map<String, String> input, String prefix) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x807ab6a;
        int z = 134_720_362;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int next;
            // The sum wraps, so this is not the same as x > 0. With x positive, an overflowing y +
            // x becomes negative and takes the else branch.
            if (y + x > y) {
                int shift = y & 0x1f;
                y ^= (y >> shift) + (x >>> shift);
                next = z - (Integer.highestOneBit(z) ^ z);
            } else {
                next = z + (z >> (h & 0x1f));
            }
            int mix = x - (Integer.reverseBytes(x) ^ next);
            z = next - ((y ^ next) + h * next) + (Integer.lowestOneBit(seed) ^ y);
            // Runs for spin 3, 2 and 1. Each test compares the current z ^ spin with y as signed
            // ints.
            for (int spin = 3; spin > 0; spin--) {
                if ((z ^ spin) <= y) {
                    mix += mix * y + (mix + y);
                } else {
                    z ^= seed ^ mix;
                }
            }
            // The two mix terms cancel, so x becomes Integer.reverse(y).
            x = mix ^ (Integer.reverse(y) ^ mix);
            String mk = p + k + Integer.toHexString(Integer.rotateLeft(z, 15) ^ x ^ y);
            out.put(mk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Fills an array of length min(values.length, 32), or an empty array for null, from the x and
     * state registers, which carry from one slot to the next.
     */
    public int[] mixInts(int[] values) {
        int x = seed;
        Integer.reverse(x);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int state = 134_720_437;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int y = Integer.rotateRight(state, seed & 0x1f);
            for (int spin = 0; spin < 2; spin++) {
                state -= Integer.rotateRight(y, seed & 0x1f) - (seed + state) * 405;
                y -= x - x;
            }
            // With the default seed the distance is 29, so x << 29 keeps only the low three bits
            // of x, moved to the top.
            state += x << (seed & 0x1f);
            // & binds tighter than ^, so this is (state | y) ^ (state & 0xbb); adding state -
            // state adds 0.
            x ^= ((state | y) ^ state & 0xbb) + (state - state);
            int w = y + (Integer.reverse(seed) ^ x ^ (y ^ y));
            // + binds tighter than ^, so the slot gets x ^ (rotateLeft(state, 5) + w).
            out[i] = x ^ Integer.rotateLeft(state, 5) + w;
        }
        return out;
    }

    /**
     * a and b enter only through a ^ b. So mixPair(a, b) equals mixPair(b, a), and any two pairs
     * with the same XOR, such as (1, 2) and (0, 3), give the same result.
     */
    public int mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x807abf9;
        Integer.rotateRight(y, 25);
        // Three passes of += 4 add 12 to x in total.
        for (int spin = 0; spin < 3; spin++) {
            x += 4;
        }
        // Subtraction and multiplication bind before ^, so the result is the XOR of two wrapped
        // differences.
        return x - (Integer.rotateRight(x, seed & 0x1f) - (x >> (seed & 0x1f)))
                ^ Integer.rotateLeft(134_720_505, 2) - (y - (134_720_505 + x) * 179 + 134_720_505) * 559;
    }

    /**
     * Groups up to 32 values, read last to first, into buckets 0 to 12 and stores each one as v ^
     * y. The LinkedHashMap lists buckets in the order they first receive a value, not by key.
     */
    public Map<Integer, List<Integer>> bucketIntsOrdered(int[] values) {
        int x = seed;
        int y = 0x807ab03 ^ Integer.bitCount(x);
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            // x is shifted by its own low five bits, so x = 3 gives 3 << 3 = 24.
            int shifted = x << (x & 0x1f);
            int z = shifted - ((x + y) * 615 + y * shifted);
            y ^= Integer.bitCount(v) ^ z;
            int w = z ^ (z + x) * 307;
            for (int spin = 0; spin < 3; spin++) {
                // Only the else branch changes y, and the first branch changes only w. So once y -
                // x differs from 19, all remaining passes take the first branch.
                if (y - x != 19) {
                    w ^= x << (w & 0x1f);
                } else {
                    y += Integer.rotateRight(y, y & 0x1f);
                }
            }
            x += y * x;
            // Runs four times with w and v fixed. Afterwards x is w * v and y is (x + x) * 819,
            // whatever x and y held before.
            for (int spin = 4; spin-- > 0; ) {
                x = w * v;
                y = (x + x) * 819;
            }
            // % 13 on the non-negative masked value gives keys 0 to 12.
            int bucket = ((Integer.rotateLeft(w, 3) + y ^ x) & Integer.MAX_VALUE) % 13;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return out;
    }

    /**
     * a and b first combine as b ^ a ^ seed, but a is subtracted again in the return. So for a
     * fixed a ^ b, each different a gives a different result.
     */
    public int combinePair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x807ac26;
        for (int spin = 0; spin < 3; spin++) {
            // Each pass shifts x by the current y's low five bits, and y changes on every pass, so
            // the three distances can differ.
            y ^= x << (y & 0x1f);
        }
        int z = y - (x + 134_720_550);
        // Precedence splits the return at the ^ between (z - a - (seed ^ z)) and
        // (Integer.rotateLeft(...) + z).
        return z - a - (seed ^ z) ^ Integer.rotateLeft((0x807ac26 ^ z) - (134_720_550 + z) ^ 0x807ac26, 7) + z;
    }

    /**
     * Returns n longs, with n clamped to 0 to 64, so n of zero or less gives an empty list. mod
     * carries from one entry to the next, and i feeds each entry.
     */
    public List<Long> longSequence(int n) {
        int x = seed ^ n;
        Integer.reverse(x);
        List<Long> out = new ArrayList<>();
        // Math.max removes negatives and Math.min caps the count: n = -5 gives 0 and n = 100 gives
        // 64.
        int cap = Math.min(64, Math.max(0, n));
        int mod = 134_720_441;
        for (int i = 0; i < cap; i++) {
            Integer.rotateRight(x, seed & 0x1f);
            // & binds tighter than ^, so this is (mod | i) ^ (mod & 0x248).
            x = (mod | i) ^ mod & 0x248;
            int z = (x | i) ^ x & 0x29e;
            // Parsed as ((z | mod) ^ (z & 0x105)) != mod.
            if (((z | mod) ^ z & 0x105) != mod) {
                z ^= Integer.rotateRight(z, seed & 0x1f);
                // z ^ z is 0, so mod grows by Integer.bitCount(mod) ^ x.
                mod += z ^ z ^ (Integer.bitCount(mod) ^ x);
            } else {
                x += z * x;
            }
            // The cast widens the mixed int before << 32, which puts it in the high word. mod &
            // 0xffffffffL zero-extends mod into the low word so its sign bit cannot flip the high
            // word; mod = -1 contributes 0x00000000FFFFFFFFL.
            out.add((long) (x ^ Integer.rotateLeft(mod, 30) - z) << 32 ^ mod & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, taken last to first, into chunks. Each character is
     * appended, and the current chunk closes whenever the low three bits of a state-derived value
     * are zero. Concatenating the chunks gives those characters in reverse order. No chunk is
     * empty, and null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x807aca6;
        int z = 134_720_678;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Walks from the end of the capped prefix, so for "abc" c is 'c', then 'b', then 'a'.
            char c = s.charAt(n - 1 - i);
            // Two passes. The first branch changes y, which the test reads, so the second pass may
            // take the other branch.
            for (int spin = 2; spin-- > 0; ) {
                if ((Integer.reverseBytes(x) ^ y) < y) {
                    y ^= y + c;
                } else {
                    z -= z * y;
                }
            }
            Integer.highestOneBit(y);
            x = y ^ seed ^ z - y;
            switch ((y ^ seed) & 3) {
                case 0: {
                    z += z * c;
                    break;
                }
                case 1: {
                    // x ^ x is 0, so this subtracts (seed | x) ^ (x & 0x380) from x.
                    x += (x ^ x) - ((seed | x) ^ x & 0x380);
                    break;
                }
                case 2: {
                    x += Integer.reverseBytes(seed) ^ x;
                    break;
                }
                case 3: {
                    x = x * x ^ (Integer.reverseBytes(z) ^ x) ^ x;
                    break;
                }
                default: {
                    Integer.rotateLeft(y, seed & 0x1f);
                }
            }
            y = (seed + z) * 37 ^ (x + z) * 393;
            z ^= x * c - ((z | x) ^ z & 0x1fd);
            sb.append(c);
            // The test runs after the character is appended, which keeps every closed chunk
            // non-empty.
            if (((Integer.rotateLeft(z, 20) - y ^ x) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing characters that no test closed.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Passes value through a new MixHasher's foldInt and then mixes the folded result with seed.
     * The folded value is used again in the switch, in the final product and as a rotation
     * distance.
     */
    public int mixViaMixer(int value) {
        MixHasher mh = new MixHasher();
        int mixed = mh.foldInt(value);
        int x = seed ^ mixed;
        int reversed = Integer.reverseBytes(x);
        int z = 134_720_742;
        int y = reversed ^ 0x807ace6;
        int doubled = x + x;
        if (doubled * 141 >= x) {
            x ^= doubled;
            z = 134_720_742 + (134_720_742 - seed - (x + y));
        } else {
            y -= y + 134_720_742;
        }
        int w = y - z * z;
        int v = x + (w ^ w ^ Integer.rotateRight(x, seed & 0x1f));
        // - binds before &, so the case is (z - mixed) & 3.
        switch (z - mixed & 3) {
            case 0: {
                v -= v << (w & 0x1f);
                break;
            }
            case 1: {
                w += v;
                break;
            }
            case 2: {
                // Sets z to 0, which makes both the later z << (z & 0x1f) term and
                // Integer.rotateLeft(z, 20) zero.
                z = v - v;
                break;
            }
            default: {
                w = ((seed | w) ^ w & 0x1ce) - Integer.rotateLeft(w, v & 0x1f);
            }
        }
        int sum = v + (w + v ^ ((w | w) ^ w & 0x1c6));
        int result = (sum + mixed) * 547 + (sum - sum) - (Integer.rotateRight(w, mixed & 0x1f) - (z << (z & 0x1f)));
        return Integer.rotateLeft(z, 20) ^ result ^ w;
    }

    /**
     * Computes one derived int for each of at most 32 inputs, then insertion-sorts those derived
     * values, ascending or descending by the flag. The output holds the derived values, not the
     * inputs. Null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x807aae6;
        int z = 134_720_230;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int spin = 0; spin < 4; spin++) {
                int step = x + Integer.rotateRight(z, x & 0x1f);
                // Shift and subtraction bind before ^, so x = step - ((y >>> (step & 0x1f)) ^ (z -
                // spin)).
                x = step - (y >>> (step & 0x1f) ^ z - spin);
            }
            for (int spin = 0; spin < 3; spin++) {
                z += (z >>> (x & 0x1f)) - Integer.rotateRight(z, seed & 0x1f);
            }
            x += Integer.reverse(z) ^ x;
            int mix = z - ((x + y) * 431 ^ y + y);
            y ^= (mix + seed) * 483;
            // The input value v enters here. Through z it also reaches every later slot.
            z = (mix + x ^ (Integer.highestOneBit(seed) ^ y)) - (v + y - (y - x));
            out[i] = Integer.rotateLeft(z, 16) ^ x ^ y;
        }
        // Insertion sort: each key shifts larger elements one step right, or smaller ones when
        // descending. Ascending [5, 2, 9] becomes [2, 5, 9]: 5 moves right for key 2, and 9 stays
        // in place.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The comparisons are strict, so shifting stops at an equal value and duplicates keep
            // their relative order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns at most 32 running values. acc starts at 0 and each element XORs in a 64-bit word,
     * so out[i] ^ out[i - 1] recovers element i's word and out[0] is the first word itself.
     */
    public long[] longSums(int[] values) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x807a99a;
        int z = 134_719_898;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int spin = 0; spin < 4; spin++) {
                // Signed comparison. For a negative y and a non-zero distance, the unsigned shift
                // gives a non-negative value above y, so the else branch is taken; a distance of 0
                // gives equality and the first branch.
                if (y >>> (z & 0x1f) <= y) {
                    z ^= (y | v) ^ y & 0x213 ^ Integer.rotateRight(x, seed & 0x1f);
                } else {
                    y = Integer.rotateLeft(z, spin & 0x1f);
                }
            }
            int w = z + (v * x + (y + x));
            for (int spin = 3; spin-- > 0; ) {
                // Parsed as ((x | x) ^ (x & 0x74)) == w, that is, x with bits 0x74 cleared
                // compared with w.
                if (((x | x) ^ x & 0x74) == w) {
                    x ^= ((y | x) ^ y & 0x322) - (Integer.bitCount(y) ^ y);
                } else {
                    y += (w | w) ^ w & 0x21;
                }
            }
            y = y ^ Integer.rotateRight(y, seed & 0x1f) ^ (w + w) * 595;
            z = w ^ w + x + (Integer.lowestOneBit(x) ^ w);
            x -= (seed + z) * 331 ^ y * seed;
            // The high word comes from rotateLeft(z, 15) + y ^ x and the low word is z
            // zero-extended. The combined word is XORed into acc.
            acc ^= (long) (Integer.rotateLeft(z, 15) + y ^ x) << 32 ^ z & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits text the same way as splitChunks: the first 64 characters, last to first, a chunk
     * closing when three low bits of a state value are zero, and leftovers appended. A different
     * mix decides where the breaks fall.
     */
    public String[] splitChunksAlt(String text) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x807ad10;
        int z = 134_720_784;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // highestOneBit(z) ^ z clears z's top set bit, then & 3 keeps the two lowest bits. For
            // z = 6 (binary 110), 4 ^ 6 = 2, which goes to the default arm, as does 3.
            switch ((Integer.highestOneBit(z) ^ z) & 3) {
                case 0: {
                    y += y * y - (y << (z & 0x1f));
                    break;
                }
                case 1: {
                    y += y + y;
                    break;
                }
                default: {
                    x ^= x - z;
                }
            }
            x += (Integer.reverse(x) ^ z) - (x - y);
            z -= y - z;
            int w = y ^ (y + y) * 225 - ((y | x) ^ y & 0x3db);
            for (int spin = 0; spin < 3; spin++) {
                // With the default seed the distance is 29, so x keeps only its low three bits,
                // moved to the top, before the XOR.
                x = x << (seed & 0x1f) ^ (Integer.lowestOneBit(z) ^ z);
                z -= x + w ^ seed * x;
            }
            y = w ^ (z ^ x) ^ (z ^ z);
            sb.append(c);
            // Closes a chunk when bits 0 to 2 of (rotateLeft(z, 11) + y) ^ x are all zero.
            if (((Integer.rotateLeft(z, 11) + y ^ x) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Maps at most 64 characters to the printable range 32 to 95 and returns "" for null. It reads
     * the text last to first, so output position 0 comes from the last input character.
     */
    public String scrambleTextAlt(String text) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x807acf9;
        int z = 134_720_761;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Parsed as (x | z) ^ (z & 0x33b).
            x = (x | z) ^ z & 0x33b;
            int w = z + (Integer.lowestOneBit(c) ^ z ^ Integer.rotateRight(z, y & 0x1f));
            y -= w * x;
            // Every pass sets x to y ^ seed, and y does not change inside the loop. So the last
            // pass leaves w = x - seed + 3 * x, which is 4 * x - seed.
            for (int spin = 0; spin < 4; spin++) {
                x = y ^ seed;
                w = x - seed + x * spin;
            }
            // c is added here directly. The earlier lowest-one-bit term reaches z only through y,
            // because the loop above overwrote w.
            z = w + c - ((y | x) ^ y & 0xb3);
            sb.append((char) (((Integer.rotateLeft(z, 6) + y ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps one int using value and seed. A four-way switch on y * seed picks a first adjustment,
     * then a test on z decides whether y or z is mixed further.
     */
    public int mixSteps(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x807a99e;
        // Integer.reverse undoes the reverse used to build y, so Integer.reverse(y) is x XOR the
        // reversed constant. z therefore depends on x without bit reversal.
        int z = 134_719_902 - (Integer.reverse(y) ^ 0x807a99e);
        switch (y * seed & 3) {
            case 0: {
                // XORing x with itself sets it to 0.
                x ^= x;
                break;
            }
            case 1: {
                x -= (z + y) * 597 ^ Integer.rotateLeft(z, y & 0x1f);
                break;
            }
            case 2: {
                y = (z + z) * 481 - (y >>> (z & 0x1f));
                break;
            }
            case 3: {
                x = y - x - (x << (seed & 0x1f));
                break;
            }
            default: {
                y += Integer.rotateLeft(y, seed & 0x1f) ^ z * value;
            }
        }
        // True only when x equals Integer.reverseBytes(z) ^ 4.
        if ((Integer.reverseBytes(z) ^ x) == 4) {
            y = (value + y) * 829 - (y + z) * 13;
        } else {
            z -= seed + y ^ (z ^ y);
        }
        int w = x - y * seed;
        return Integer.rotateLeft(z, z & 0x1f) ^ seed * z ^ (w ^ Integer.rotateLeft(z, 26));
    }

    /**
     * Folds up to 16 rows of up to 16 ints each, row by row and left to right, into one long. x, y
     * and z carry across row boundaries, and rows may differ in length. A null or empty matrix
     * returns the value built from the starting registers.
     */
    public long hashMatrix(int[][] matrix) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x807aac0;
        int z = 134_720_192;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Skipping leaves the registers untouched, so a null row gives the same result as an
            // empty row.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = row[c];
                // Integer.lowestOneBit isolates v's lowest set bit (12 gives 4, 0 gives 0), and
                // Integer.reverse mirrors all 32 bits of v.
                int w = (Integer.lowestOneBit(v) ^ y) + (y ^ Integer.reverse(v));
                x = Integer.rotateRight(w, seed & 0x1f) - (v ^ z);
                z = w - z ^ Integer.rotateLeft(z, w & 0x1f);
                int mix = Integer.rotateRight(z, x & 0x1f) ^ w + x;
                for (int spin = 0; spin < 2; spin++) {
                    x = (x << (mix & 0x1f)) + Integer.rotateRight(z, seed & 0x1f);
                }
                y = mix ^ (Integer.rotateLeft(mix, x & 0x1f) ^ mix - x);
            }
        }
        int hi = Integer.rotateLeft(z, 24) - y ^ x;
        // hi fills the high word, so the low 32 bits of the result are exactly the final z,
        // zero-extended.
        return (((long) hi) << 32) ^ (z & 0xffffffffL);
    }

    /**
     * Splits the first 64 characters, last to first, into a List of non-empty parts. A part closes
     * whenever bit 1 of a state-derived value is clear, and any leftover characters form the final
     * part. Null or empty text gives an empty list.
     */
    public List<String> chunkText(String text) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x807aae4;
        int z = 134_720_228;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int w = x - (z * x - (x + x));
            int next;
            if ((Integer.reverseBytes(seed) ^ w) < y) {
                int diff = y - w;
                // On this branch c enters next through diff * c. The remaining term groups as (y |
                // diff) ^ (y & 0x2be).
                next = diff * c ^ ((y | diff) ^ y & 0x2be) ^ z;
            } else {
                next = z ^ Integer.rotateRight(w, seed & 0x1f) - Integer.rotateLeft(z, w & 0x1f);
            }
            // Doubling makes the lowest bit of x 0.
            x = next + next;
            int u = next + ((seed | y) ^ y & 0x211);
            z = u + (y + x + (Integer.bitCount(u) ^ x));
            sb.append(c);
            // & 2 tests a single bit, so a break needs only bit 1 to be zero.
            if (((Integer.rotateLeft(z, 11) + y ^ x) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Splits like chunkText but returns an array, and a part closes when the two lowest bits of
     * the test value are both zero.
     */
    public String[] chunkTextArray(String text) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x807aa9c;
        int z = 134_720_156;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int w = z - (Integer.reverse(x) ^ y);
            int mix = w * w;
            // k runs 4, 3, 2, 1, so the test compares y, shifted right arithmetically by its own
            // low five bits, with 3, 2, 1 and 0 in turn.
            for (int k = 4; k > 0; k--) {
                if (y >> (y & 0x1f) == k - 1) {
                    y -= (seed + mix) * 971 ^ (mix + seed) * 953;
                } else {
                    // Subtracting w without its top set bit leaves Integer.highestOneBit(w): 12
                    // becomes 12 - 4 = 8.
                    w -= Integer.highestOneBit(w) ^ w;
                }
            }
            // w ^ (w ^ mix) cancels to mix, so z becomes mix.
            z = w ^ (w ^ mix);
            for (int spin = 0; spin < 4; spin++) {
                // (z - z) is 0 and the two y terms cancel, so the first pass sets y to
                // Integer.highestOneBit(z). Later passes XOR in 0, so y ends as z's highest set
                // bit.
                y ^= z - z ^ (Integer.highestOneBit(z) ^ y);
            }
            x = mix - (z + y + (Integer.lowestOneBit(y) ^ mix));
            sb.append(c);
            if (((Integer.rotateLeft(z, 10) - y ^ x) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces n entries, with n clamped to 0 to 64. step counts down from count - 1 to 0 and
     * feeds both the switch and the output, while y and z carry between entries.
     */
    public List<Long> longSequenceAlt(int n) {
        // Integer.bitCount gives 0 to 32, so only the low six bits of the constant can change.
        int y = Integer.bitCount(seed ^ n) ^ 0x807abd5;
        int z = 134_720_469;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int step = (count - 1) - i;
            int doubled = z + z;
            int w = y ^ Integer.reverse(seed);
            int x = w + (doubled - seed);
            // + binds before &, so the case is (x + step) & 3. Case 3 leaves z unchanged.
            switch (x + step & 3) {
                case 0: {
                    z = doubled ^ seed;
                    break;
                }
                case 1: {
                    x += doubled;
                    break;
                }
                case 2: {
                    z = doubled * 673;
                    break;
                }
                case 3: {
                    break;
                }
                default: {
                    z ^= z - x;
                }
            }
            // x | x is x, and x ^ (x & 0x293) is x with those bits cleared. Subtracting that from
            // x leaves y = x & 0x293.
            y = x - ((x | x) ^ x & 0x293);
            out.add((long) (step ^ z ^ (x ^ seed) ^ Integer.rotateLeft(z, 22) + y) << 32 ^ z & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps one int: x, y and z come from value and seed, w and u are derived from a mask, and
     * three passes update t or v before everything combines.
     */
    public int mixIntBeta(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x807ace8;
        // Parsed as x ^ ((x - x) - (x + seed) * 387), which is x ^ -((x + seed) * 387).
        int z = x ^ x - x - (x + seed) * 387;
        int mask = 0x807ace8 | y;
        int w = mask ^ 0xc8;
        int u = y - ((mask ^ 0xc9) + (w - z));
        int v = (z ^ ((u | u) ^ u & 0x231 ^ (u ^ w))) - (w ^ seed);
        // Parsed as (w ^ (w & 0x100)) ^ w, which leaves w & 0x100, so t starts as either 0 or
        // 0x100.
        int t = (w | w) ^ w & 0x100 ^ w;
        for (int spin = 0; spin < 3; spin++) {
            int sum = u + t;
            // sum differs from u exactly when t is non-zero. With t = 0, all three passes take the
            // else branch and t stays 0.
            if (sum != u) {
                // For t = 0x100 the rotation distance is 0, so the first pass gives 0x100 - (0x100
                // ^ Integer.reverse(value)).
                t = Integer.rotateLeft(t, t & 0x1f) - (t ^ Integer.reverse(value));
            } else {
                v = v - spin - sum;
            }
        }
        return Integer.rotateLeft(t, 2) + u ^ v;
    }

    /**
     * Uses the same key format and null handling as prefixKeys. y and z carry from key to key, so
     * a tag can depend on the keys before it.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> input, String prefix) {
        int y = Integer.bitCount(seed) ^ 0x807ace8;
        int z = 134_720_744;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            z -= Integer.rotateLeft(y, z & 0x1f);
            int mix = (z ^ y) + (Integer.bitCount(y) ^ y) - h;
            int w = y >> (seed & 0x1f) ^ mix;
            // An unsigned shift by a non-zero distance gives a non-negative value. A negative
            // value reaches this comparison only when w is negative and its low five bits are 0.
            if (w >>> (w & 0x1f) >= 20) {
                int u = w ^ (Integer.reverse(z) ^ w) - (z + w) * 523;
                w = u ^ (y * u ^ (z + y) * 641);
            } else {
                y ^= w >> (z & 0x1f) ^ (y ^ y);
            }
            y += z * y - (seed + z);
            String key = p + k + Integer.toHexString(Integer.rotateLeft(z, 8) + y ^ w);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as sortInts: at most 32 derived ints, insertion-sorted by the flag, and an
     * empty array for null. Only the per-element mix differs.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x807ab13;
        int z = 134_720_275;
        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mixed = (x << (z & 0x1f)) - x * v;
            switch (z * mixed & 3) {
                case 0: {
                    y -= (z + mixed) * 199 + (z - seed);
                    break;
                }
                case 1: {
                    z += (y + y) * 571;
                    break;
                }
                case 2: {
                    y = mixed ^ seed;
                    break;
                }
                case 3: {
                    z ^= z + z;
                    break;
                }
                default: {
                    y ^= (z | y) ^ z & 4;
                }
            }
            // Parsed as z ^= (y * y) ^ (z - v), which brings v into z a second time after mixed.
            z ^= y * y ^ z - v;
            x = mixed ^ z;
            y += Integer.rotateLeft(z, y & 0x1f);
            arr[i] = Integer.rotateLeft(z, 23) - y ^ x;
        }
        for (int i = 1; i < arr.length; i++) {
            int key = arr[i];
            int j = i - 1;
            while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Hashes the first 64 characters front to back into one int, with x starting from base ^ seed.
     * Four inner passes per character move bits between y and z.
     */
    public int hashText(String text, int base) {
        int x = base ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x807ad40;
        int z = 134_720_832;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // The char's 16-bit code is XORed into y.
            y ^= s.charAt(i);
            x += (y ^ x) + (y ^ seed);
            z = (((y | x) ^ y & 0x2cd) + seed) * 929 ^ y - x;
            y -= (seed + x) * 473;
            for (int spin = 4; spin-- > 0; ) {
                if ((z + x) * 679 < y) {
                    y ^= (z | x) ^ z & 0x2ee;
                } else {
                    // spin takes the values 3, 2, 1 and 0, so x is shifted right unsigned by those
                    // amounts in turn.
                    z += (x >>> (spin & 0x1f)) + ((x | y) ^ x & 0x136);
                }
            }
        }
        int hi = Integer.rotateLeft(z, 10) ^ x;
        return hi ^ y;
    }

    /**
     * Emits one byte for each of up to 32 input bytes, with state carried along, but uses a
     * different mix from transformBytesAlt. The input byte enters as the rotation distance b &
     * 0x1f.
     */
    public byte[] transformBytes(byte[] data, int shard) {
        int x = shard ^ seed;
        int y = Integer.bitCount(x) ^ 0x807a9e7;
        int z = 134_719_975;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int offset = Integer.rotateRight(y, z & 0x1f) + (z ^ x);
            for (int spin = 0; spin < 2; spin++) {
                if (((x | y) ^ x & 0x157) < offset) {
                    x = (offset >> (x & 0x1f)) + ((seed | offset) ^ offset & 0x1bc);
                } else {
                    x = Integer.reverse(x) ^ offset;
                }
            }
            for (int spin = 0; spin < 2; spin++) {
                x -= Integer.rotateRight(y, y & 0x1f) - (y + offset) * 453;
            }
            int w = (offset >> (y & 0x1f)) - (Integer.lowestOneBit(y) ^ y);
            // b is sign-extended, but & 0x1f keeps five bits, so (byte) -1 gives 31 and 0x25 gives
            // 5.
            int v = w + (w - seed - Integer.rotateRight(w, b & 0x1f));
            z = v - ((x + v) * 807 - ((seed | x) ^ x & 0x25e));
            out[i] = (byte) (Integer.rotateLeft(z, 12) ^ x ^ y);
        }
        return out;
    }

    /**
     * Produces n entries, with n clamped to 0 to 64. x, y and z carry between entries, and i is
     * subtracted into z.
     */
    public List<Long> longSequenceBeta(int n) {
        int x = seed ^ n;
        int y = Integer.reverseBytes(x) ^ 0x807abcc;
        int z = 134_720_460;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int w = z ^ y + seed;
            // Parsed as x ^ (x << (seed & 0x1f)).
            int v = x ^ x << (seed & 0x1f);
            y ^= v + seed;
            // The two lowest bits choose the case, and the values 2 and 3 both go to default.
            int mix = Integer.rotateLeft(v, seed & 0x1f) & 3;
            switch (mix) {
                case 0: {
                    // Evaluated left to right, y cancels, so w becomes w + v.
                    w = w + y + (v - y);
                    break;
                }
                case 1: {
                    v ^= seed + y;
                    break;
                }
                default: {
                    v = y >>> (y & 0x1f);
                }
            }
            x = v ^ w * w + (w >> (w & 0x1f));
            z = Integer.rotateRight(y, seed & 0x1f) ^ x - i;
            for (int spin = 0; spin < 3; spin++) {
                // Parsed as z -= (x + seed) ^ ((z + y) * 195).
                z -= x + seed ^ (z + y) * 195;
                y ^= (seed + x) * 687;
            }
            out.add((long) (Integer.rotateLeft(z, 3) ^ x ^ y) << 32 ^ z & 0xffffffffL);
        }
        return out;
    }

    /**
     * Buckets up to 32 values, read last to first, under keys 0 to 15 and stores each as v ^ y.
     * Buckets appear in first-use order.
     */
    public Map<Integer, List<Integer>> bucketIntsHashed(int[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x807aa6d;
        int z = 134_720_109;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            int w = x + ((x + v) * 701 - (x + x) * 445);
            int u = (y | w) ^ w & 0x2a6;
            x = w ^ u + z + ((z | v) ^ z & 0xdd);
            y = u - (z + x - u * z);
            for (int spin = 0; spin < 4; spin++) {
                // Parsed as y - ((y - y) - m) with m = (seed | y) ^ (y & 0x28d), which gives t = y
                // + m.
                int t = y - (y - y - ((seed | y) ^ y & 0x28d));
                y = t + (t + x ^ z >>> (t & 0x1f));
            }
            z -= (Integer.lowestOneBit(v) ^ y) - ((x | v) ^ x & 0x2c0);
            // 16 is a power of two, so % 16 on the non-negative masked value keeps just its low
            // four bits.
            int bucket = ((Integer.rotateLeft(z, 2) - y ^ x) & Integer.MAX_VALUE) % 16;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters front to back, with x starting from salt0 ^ seed. x is not
     * reassigned inside the loop, so salt0 reaches every step through it.
     */
    public int hashTextSeeded(String text, int salt0) {
        int x = salt0 ^ seed;
        int y = Integer.reverse(x) ^ 0x807acf1;
        int z = 134_720_753;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int spin = 4; spin-- > 0; ) {
                // y ^ y is 0, so each of the four passes sets z to (z + z) ^ (y ^ x).
                z = (z + z ^ (y ^ x)) + (y ^ y);
            }
            // The rotation distance is the char's low five bits, so 'a' (97) gives 1.
            int w = z - Integer.rotateRight(z, c & 0x1f);
            int v = w + ((Integer.highestOneBit(x) ^ x) - Integer.rotateRight(w, y & 0x1f)) + (x ^ c);
            y -= Integer.rotateLeft(y, seed & 0x1f);
            z = v + ((x + y) * 501 - (Integer.bitCount(y) ^ v));
        }
        return Integer.rotateLeft(z, 4) - y ^ x;
    }

    /**
     * Produces n entries, with n clamped to 0 to 64. step counts down to 0, and x, y and z carry
     * between entries.
     */
    public List<Long> longSequenceGamma(int n) {
        int x = seed ^ n;
        int y = Integer.bitCount(x) ^ 0x807abee;
        int z = 134_720_494;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int step = count - 1 - i;
            // x - x is 0, so w = -((y & 0x22c) ^ (seed | y)).
            int w = x - x - (y & 0x22c ^ (seed | y));
            int v = z + (z >> (x & 0x1f));
            int u = w | w;
            // Shift binds before &, and & before ^: x += (w & 0x286) ^ u ^ (v >>> (step & 0x1f)).
            // Here u equals w.
            x += w & 0x286 ^ u ^ v >>> (step & 0x1f);
            y = w - ((u ^ w & 0x3a9) + (w - step));
            for (int spin = 4; spin-- > 0; ) {
                if (Integer.rotateLeft(y, spin & 0x1f) > 14) {
                    v ^= (y + v) * 947 - (Integer.reverse(seed) ^ v);
                } else {
                    x = v - x + y * y;
                }
            }
            // Simplifies to z = v + (Integer.bitCount(seed) ^ x).
            z = v - (x - x - (Integer.bitCount(seed) ^ x));
            for (int spin = 0; spin < 2; spin++) {
                x += y >>> (x & 0x1f);
            }
            out.add((long) (Integer.rotateLeft(z, 26) + y ^ x) << 32 ^ z & 0xffffffffL);
        }
        return out;
    }

    public int mixIntGamma(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x807a991;
        int z = 134_719_889;
        // (y & 0x222) ^ y clears bits 1, 5 and 9. The result is below 4 for any negative y, and
        // for a non-negative y only when its set bits lie among bits 0, 1, 5 and 9; for example
        // 0x223 passes and 4 fails.
        if ((y & 0x222 ^ y) < 4) {
            z = 134_719_889 + seed * 134_719_889;
        } else {
            y -= y * 134_719_889 ^ (seed + x) * 443;
        }
        int w = x - seed;
        return Integer.rotateLeft(y - value + (Integer.lowestOneBit(z + (y ^ z)) ^ y), 30) + y ^ w;
    }

    /**
     * Returns at most 32 running totals. total starts at 0 and each slot's word is subtracted from
     * it, so out[i - 1] - out[i] recovers slot i's word and out[0] is the negated first word. Long
     * arithmetic wraps.
     */
    public long[] accumulateLongs(int[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x807acd2;
        int z = 134_720_722;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // v cancels, because z - v - (x - v) is z - x.
            y += z - v - (x - v);
            int wash = x ^ Integer.rotateRight(z, z & 0x1f);
            Integer.bitCount(z);
            Integer.lowestOneBit(wash);
            // Each pass rotates z by the previous y's low five bits, so the three distances can
            // differ.
            for (int spin = 0; spin < 3; spin++) {
                y = Integer.rotateLeft(z, y & 0x1f);
            }
            // y ^ y is 0, so x restarts at 0 for the next element.
            x = y ^ y;
            // Parsed as z ^= (z + z) ^ (y >> (y & 0x1f)).
            z ^= z + z ^ y >> (y & 0x1f);
            total -= (long) (Integer.rotateLeft(z, 13) ^ x ^ y) << 32 ^ z & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, front to back, into non-empty chunks. A chunk closes when
     * the two lowest bits of a test value are zero. Concatenating the chunks restores the capped
     * prefix in order, and null gives an empty list.
     */
    public List<String> splitWords(String text) {
        int x = seed;
        int y = 0x807abf6 ^ Integer.reverseBytes(x);
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int w = y ^ (y + y) * 747;
            int mixed = x * c;
            for (int spin = 0; spin < 2; spin++) {
                // Parsed as w -= (w ^ mixed) - ((seed | w) ^ (w & 0xbc)).
                w -= (w ^ mixed) - ((seed | w) ^ w & 0xbc);
            }
            int u = x | mixed;
            y = w - ((x & 0x9f ^ u) - (u ^ x & 0x256));
            sb.append(c);
            if (((Integer.rotateLeft(mixed, 12) - y ^ x) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Buckets up to 32 values, read last to first, under keys 0 to 11 and stores each as v ^ y.
     * Buckets appear in first-use order.
     */
    public Map<Integer, List<Integer>> bucketIntsModulo(int[] values) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x807ad36;
        int z = 134_720_822;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            int w = y + (Integer.lowestOneBit(seed) ^ z);
            for (int spin = 0; spin < 4; spin++) {
                x ^= (Integer.reverse(z) ^ w) - (z >> (seed & 0x1f));
            }
            x ^= (z | v) ^ z & 0x164;
            int u = w - Integer.rotateLeft(z, w & 0x1f);
            z -= (x + z) * 829 - (z >>> (seed & 0x1f));
            y = u ^ (Integer.reverse(u) ^ z) - (x + v);
            // % 12 on the non-negative masked value gives keys 0 to 11.
            int bucket = ((Integer.rotateLeft(z, 13) - y ^ x) & Integer.MAX_VALUE) % 12;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters last to first, with x starting from salt0 ^ seed.
     */
    public int hashTextMixed(String text, int salt0) {
        int x = salt0 ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x807ac66;
        int z = 134_720_614;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // z is rebuilt from y and c at the start of each character, so the previous z matters
            // only through x and y.
            z = (y + c) * 531;
            switch (x + y & 3) {
                case 0: {
                    x -= z * y - (y >>> (seed & 0x1f));
                    break;
                }
                case 1: {
                    z ^= seed ^ y;
                    break;
                }
                case 2: {
                    // Parsed as z ^= y ^ z ^ (y - seed). The z terms cancel, leaving z = y ^ (y -
                    // seed).
                    z ^= y ^ z ^ y - seed;
                    break;
                }
                case 3: {
                    z ^= (x + c) * 721;
                    break;
                }
                default: {
                    y ^= z ^ y;
                }
            }
            x ^= (y + c) * 505 ^ (y ^ z);
            int shift = c & 0x1f;
            if (x << shift == z) {
                z -= ((c | x) ^ x & 0x97) - ((seed | y) ^ y & 0x255);
                Integer.rotateLeft(y, shift);
            } else {
                x ^= y * c;
            }
            // Ties the next character's y to the current gap between x and z.
            y = x - z;
        }
        int hi = Integer.rotateLeft(z, 10) ^ x;
        return hi ^ y;
    }

    /**
     * Produces n entries, with n clamped to 0 to 64. Each entry loads a fresh four-slot array that
     * drives four passes over z.
     */
    public List<Long> longSequenceDelta(int n) {
        int x = seed ^ n;
        int y = Integer.reverseBytes(x) ^ 0x807ac19;
        int z = 134_720_537;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int[] seq = new int[4];
            int shift = y & 0x1f;
            // Parsed as x -= ((x | seed) ^ (x & 0xb2)) + (z >> shift).
            x -= ((x | seed) ^ x & 0xb2) + (z >> shift);
            seq[0] = seed ^ z;
            seq[1] = z ^ y;
            seq[2] = z + z;
            seq[3] = Integer.rotateLeft(x, shift);
            for (int spin = 0; spin < 4; spin++) {
                int t = Integer.reverseBytes(y) ^ z;
                // Parsed as ((z & 0x1a3) ^ (seq[spin] | z)) + t, with t recomputed from the
                // current y and z on each pass.
                z = (z & 0x1a3 ^ (seq[spin] | z)) + t;
            }
            int w = y - (x * z ^ seed + y);
            int v = z ^ (Integer.highestOneBit(z) ^ x) - (w + z);
            y = w - (x + i) * 441;
            z = v - (x - seed);
            out.add((long) (Integer.rotateLeft(z, 26) - y ^ x) << 32 ^ z & 0xffffffffL);
        }
        return out;
    }

    /**
     * Derives p and q from |a| and |b|, each plus a state-dependent low byte plus 1. It runs
     * Euclid's algorithm on them and XORs the result with a final mix.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int reversed = Integer.reverse(x);
        int z = 134_720_473;
        int w = x ^ (0x807abd9 ^ seed);
        int y = (reversed ^ 0x807abd9) - (w - seed);
        switch (z - w & 3) {
            case 0: {
                z = 0x807abd9 ^ y ^ Integer.rotateLeft(y, a & 0x1f);
                break;
            }
            case 1: {
                w -= Integer.bitCount(seed) ^ y;
                break;
            }
            case 2: {
                w ^= (y + w) * 885;
                break;
            }
            default: {
                w = Integer.reverse(seed) ^ 0x807abd9;
            }
        }
        int v = (w ^ y) - (w + a);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
        // 1 plus a byte from 0 to 255 makes p at least 1.
        long p = Math.abs((long) a) + (v & 0xff) + 1L;
        // q is at least 1, so the loop runs at least once. With offsets 3 and 1, a = 12 and b = 19
        // give p = 15 and q = 20; the loop goes 15,20 to 20,15 to 15,5 to 5,0 and leaves 5.
        long q = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm: p ends as the greatest common divisor
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix flips
        // all 32 high bits of the divisor.
        return p ^ (Integer.rotateLeft(z, 27) - y ^ v);
    }

    /**
     * a and b combine into x by XOR, but a is subtracted again when mixed is built.
     */
    public int mixPairAlt(int a, int b) {
        int x = b ^ a ^ seed;
        Integer.reverseBytes(x);
        int z = 134_720_127 * seed + (x >>> (x & 0x1f));
        int mixed = ((z - a - (x ^ x) ^ x) + seed) * 309 + (seed + 134_720_127) * 811;
        // - binds before ^, so mixed - mixed is 0 and w is 0x807aa7f whatever the inputs.
        int w = mixed - mixed ^ 0x807aa7f;
        int y = w - ((w | mixed) ^ w & 0x3a3);
        for (int spin = 0; spin < 3; spin++) {
            // The test reads the current z, which the first branch changes.
            if (y + seed != z) {
                z = Integer.rotateRight(mixed, z & 0x1f) ^ z * mixed ^ z;
            } else {
                mixed -= seed + mixed;
            }
        }
        return mixed ^ Integer.rotateLeft(y, 19) ^ z;
    }

    public long foldLongs(long[] values) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x807abdd;
        int z = 134_720_477;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // Folds a long into an int by XORing its halves, so 0x0000000100000002L gives 1 ^ 2 =
            // 3.
            int h = (int) (v ^ v >>> 32);
            int w;
            // For negative y this holds unless the sum wraps; for positive y it holds only when
            // the sum wraps.
            if (z + y < z) {
                y = (y & 0x1bf ^ (y | z)) + ((z | z) ^ z & 0x196);
                w = z ^ z + x;
            } else {
                w = z << (0x1f & seed) ^ (h + z) * 331;
            }
            int[] parts = new int[3];
            z = w ^ ((w | w) ^ w & 0x2c7);
            parts[0] = Integer.rotateLeft(y, z & 0x1f);
            parts[1] = z * x;
            parts[2] = z - z;
            for (int spin = 0; spin < 3; spin++) {
                // The y terms cancel, so each pass sets x to -x - parts[spin]. Over three passes,
                // x0 becomes -x0 - parts[0] + parts[1], because parts[2] is 0.
                x = y - x - (parts[spin] + y);
            }
            int mix = x - (y * x - (Integer.reverseBytes(z) ^ y));
            x = mix + (Integer.reverse(y) ^ mix);
        }
        int hi = Integer.rotateLeft(z, 31) ^ x ^ y;
        return (((long) hi) << 32) ^ (z & 0xffffffffL);
    }

    /**
     * Counts up to 32 strings under keys made from the trimmed string plus a state-derived hex
     * suffix. Keys keep first-seen order, and the counts add up to the number of strings read.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x807a9cd;
        int z = 134_719_949;
        int len = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = strings[i];
            // The hash uses the untrimmed string while the key below uses the trimmed one, so " a"
            // and "a" share a key base but feed different hashes into the state.
            int h = (s == null) ? 0 : s.hashCode();
            y ^= x ^ seed;
            if (y * seed > x) {
                int w = z + (y ^ x);
                z = w ^ (w + x ^ (x ^ w));
            } else {
                x += x + h;
            }
            x ^= z ^ h;
            z += y * x ^ (y + y) * 821;
            switch (y * y & 3) {
                case 0: {
                    y = y & 0x22d ^ (y | y);
                    break;
                }
                case 1: {
                    x += h * x ^ x - z;
                    break;
                }
                case 2: {
                    x ^= Integer.rotateLeft(x, z & 0x1f) ^ seed + y;
                    break;
                }
                default: {
                    z = (seed + y) * 239 - Integer.rotateRight(y, z & 0x1f);
                }
            }
            // & 0x1f limits the suffix to 0 to 31, written as "0" to "1f". A null string
            // contributes an empty base.
            String key = (strings[i] == null ? "" : strings[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(z, 8) + y ^ x) & 0x1f);
            Integer cur = counts.get(key);
            // A new key starts at 1 and each repeat adds 1.
            counts.put(key, cur == null ? 1 : (cur + 1));
        }
        return counts;
    }

    /**
     * Maps at most the first 64 characters, front to back, to characters 32 to 95, and returns ""
     * for null.
     */
    public String scrambleTextBeta(String text) {
        int x = seed;
        Integer.bitCount(x);
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int z = 134_720_435;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int w = (x + c) * 317 + (z - x);
            int v = w + (((x | c) ^ x & 0x21d) - w * x);
            Integer.bitCount(c);
            for (int spin = 0; spin < 2; spin++) {
                // The two passes add 2 * x to v.
                v += x;
            }
            int u = v - (((z | x) ^ z & 0x1d7) + (z + z) * 539);
            // x keeps its seed value throughout, so the same term is XORed into z for every
            // character and z alternates between two values.
            z ^= (seed | x) ^ x & 0x1af;
            sb.append((char) (((Integer.rotateLeft(z, 14) ^ x ^ u) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters front to back, with x starting from salt0 ^ seed.
     */
    public int hashTextFolded(String text, int salt0) {
        int x = salt0 ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x807abfb;
        int z = 134_720_507;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            x += Integer.rotateLeft(y, x & 0x1f);
            int shift = c & 0x1f;
            int w = y + (x * y + (x >>> shift)) ^ z - c;
            int v = w - ((x << shift) - (x >> (w & 0x1f)));
            for (int spin = 3; spin-- > 0; ) {
                x ^= z >> (v & 0x1f);
                // v - (v + v) is -v, so each pass negates v and the three shifts alternate between
                // the low five bits of v and of -v.
                v -= v + v;
            }
            if (v * c > x) {
                x = (x + seed) * 877;
            } else {
                int sum = z + x;
                z = sum * 601 - sum;
            }
            // y becomes z rotated by x's low five bits.
            y = Integer.rotateLeft(z, x & 0x1f);
        }
        return Integer.rotateLeft(z, 5) - y ^ x;
    }

    /**
     * Returns at most 32 running totals. Each slot's word is subtracted from total, so out[i - 1]
     * - out[i] recovers slot i's word.
     */
    public long[] cumulativeLongs(int[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x807ad27;
        int z = 134_720_807;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int spin = 0; spin < 3; spin++) {
                y = y + (x * v + y * z) + Integer.rotateRight(x, x & 0x1f);
            }
            // Runs exactly once: the test sees 1 and spin is 0 inside the body.
            for (int spin = 1; spin-- > 0; ) {
                y += Integer.rotateRight(z, x & 0x1f);
                z = (z >> (z & 0x1f)) + (y + y);
            }
            int w = y + (z - x ^ y + x);
            x = z ^ v;
            z += z << (w & 0x1f) ^ (w + w) * 933;
            y = w ^ ((x | z) ^ x & 0x29) - (w ^ z);
            // The high word comes from rotateLeft(z, 5) - y ^ x and the low word is z
            // zero-extended. The word is subtracted from the running total.
            total -= (long) (Integer.rotateLeft(z, 5) - y ^ x) << 32 ^ z & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, last to first, into a List of non-empty parts, with
     * leftovers forming the last part. Null or empty text gives an empty list.
     */
    public List<String> chunkTextAlt(String text) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x807aa86;
        int z = 134_720_134;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int w = z - x * c;
            // x + (x + x) * 577 multiplies x by 1155.
            x += (x + x) * 577;
            y ^= Integer.bitCount(y) ^ x ^ y + w;
            z = y >> (w & 0x1f) ^ y + c;
            Integer.rotateLeft(z, seed & 0x1f);
            for (int spin = 0; spin < 4; spin++) {
                x = z >>> (x & 0x1f) ^ (y ^ x);
            }
            sb.append(c);
            // & 5 tests bits 0 and 2, so a break needs both of them to be zero.
            if (((Integer.rotateLeft(z, 22) + y ^ x) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }
}
