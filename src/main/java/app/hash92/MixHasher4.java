/*
 * Turns strings, int, long, byte and double arrays, a jagged int matrix and string maps into
 * 32-bit or 64-bit hashes, printable strings, chunk lists, bucket maps and count maps. Every
 * method reads the public seed and never writes it. Each call starts its own local state from seed
 * and fixed constants, so calls do not affect one another and can run in any order; changing seed
 * changes every later result. Null input counts as empty, strings are cut to 64 characters, arrays
 * to 32 elements and the matrix to 16 by 16. All mixing is 32-bit int arithmetic that wraps on
 * overflow, and 64-bit results join two ints into one long.
 */
package app.hash92;

import app.hash100.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher4 {

    /**
     * Plain mutable field read at the start of every method and again inside most loops. Rotation
     * and shift amounts taken from it use only seed & 0x1f, so seeds that agree in their low five
     * bits give the same amount there.
     */
    public int seed = 810382;
    public final long baseKey;

    public MixHasher4() {
        baseKey = 375713559L;
    }

    // Maps up to 64 characters to printable characters in the range 32..95.
    public String scrambleText(String in) {
        // The key starts from the byte-reversed seed xored with a constant, so seeds that differ
        // only in byte order still give different keys.
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 375713595;
        int key = swapped ^ 0x1664ef3b;
        // Null becomes the empty string, so the loop is skipped and the result is "".
        if (in == null) {
            in = "";
        }
        // Only the first 64 characters count, so two inputs that share a 64-character prefix give
        // the same output; the output has exactly max characters.
        int max = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = in.charAt(i);
            // The character c reaches the hash only through the else branch, as a rotation amount
            // (c & 0x1f). When the rotated acc equals key, state is rebuilt instead and this
            // character has no effect on that step.
            if (Integer.rotateRight(acc, key & 0x1f) == key) {
                state = ((acc | key) ^ acc & 0x35) + key * key;
            } else {
                key -= Integer.rotateLeft(acc, c & 0x1f) ^ (acc + state) * 559;
            }
            int doubled = key + key;
            int t = state + doubled * 93;
            int u = t + Integer.rotateLeft(t, acc & 0x1f);
            state = u + (doubled ^ (key ^ u));
            // Three fixed rounds. In the else branch (state ^ state) is zero, so the update is
            // state ^= -(key << r).
            for (int r = 0; r < 3; r++) {
                if ((Integer.reverseBytes(acc) ^ state) != acc) {
                    acc -= (Integer.highestOneBit(key) ^ acc) + (seed ^ acc);
                } else {
                    state ^= (state ^ state) - (key << (r & 0x1f));
                }
            }
            // The low six bits give 0..63, and adding 32 moves them into the printable range. For
            // example, low bits 0x21 (33) give 65, which is 'A'.
            out.append((char) (((Integer.rotateLeft(acc, 29) + key ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    // Reads the input backwards and cuts it into chunks at hash-chosen positions.
    public List<String> splitChunks(String in) {
        // Working state for this call only: state and key come from seed, acc from a constant, and
        // none of them is written back to the object.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 375714241;
        int key = reversed ^ 0x1664f1c1;
        if (in == null) {
            in = "";
        }
        // At most 64 characters are read. Index max - 1 - i runs from the last kept character down
        // to the first, so each chunk holds characters in reverse order; for "abc" the characters
        // are appended as c, b, a.
        int max = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = in.charAt(max - 1 - i);
            int t = Integer.rotateRight(state, (key + key) * 555 & 0x1f) ^ state * c;
            // (t - t) is zero, so this is acc ^= t + c, which feeds the current character into
            // acc.
            acc ^= t - t + (t + c);
            state ^= acc * c;
            for (int j = 0; j < 3; j++) {
                // Subtraction binds tighter than xor, so u = state ^ (rotateRight(t, c & 0x1f) - 2
                // * acc).
                int u = state ^ Integer.rotateRight(t, c & 0x1f) - (acc + acc);
                state = u - u * acc;
            }
            // Signed comparison after wraparound; the xor is done first because of the
            // parentheses.
            if ((Integer.reverse(seed) ^ state) >= acc) {
                acc = (acc ^ (t + state) * 583) + ((seed | t) ^ t & 0x237);
            } else {
                t ^= (acc + state) * 985 - acc * state;
            }
            key = t + (acc + t) * 899;
            sb.append(c);
            // The chunk ends after the current character when bit 0 of the mix is clear. A chunk
            // always holds at least one character, and joining all chunks gives the reversed first
            // 64 characters.
            if (((Integer.rotateLeft(acc, 23) - key ^ state) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last partial chunk. Empty or null input leaves sb empty and returns an empty
        // list.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    public int mixPair(int key, int value) {
        // key, value and seed are xored here, but key is used again later on its own, so swapping
        // the two arguments usually changes the result.
        int mixed = value ^ key ^ seed;
        int bits = Integer.bitCount(mixed);
        int x = bits ^ 0x1664efe7;
        int y = 375713767 + (bits - (x - key));
        // The post-decrement test passes once (1 > 0) and then fails (0 > 0), so the body runs
        // exactly once.
        int rounds = 1;
        while (rounds-- > 0) {
            // Reads as mixed ^= (mixed - x) - (x << (y & 0x1f)); the shift amount is y's low five
            // bits.
            mixed ^= mixed - x - (x << (y & 0x1f));
            // y ^ y is zero, so x keeps its value.
            x += y ^ y;
        }
        int z = y + Integer.rotateRight(y, key & 0x1f);
        int rotated = Integer.rotateRight(mixed, mixed & 0x1f);
        int combined = x | z;
        // & binds tighter than ^, so this adds (x & 0x2d6) ^ combined to rotated.
        int w = rotated + (x & 0x2d6 ^ combined);
        // Parsed as (combined ^ (x & 0x381)) & 3, a value in 0..3 that picks one of the four
        // cases.
        int mode = (combined ^ x & 0x381) & 3;
        switch (mode) {
            case 0:
                w -= key * z;
                break;
            case 1:
                x ^= z - seed;
                break;
            case 2:
                // (w ^ w) is zero, so w += w >> (seed & 0x1f), an arithmetic shift that keeps w's
                // sign.
                w -= (w ^ w) - (w >> (seed & 0x1f));
                break;
            case 3:
                // The two x terms cancel, so x becomes lowestOneBit(key) ^ z ^ key.
                x ^= Integer.lowestOneBit(key) ^ x ^ (z ^ key);
                break;
            default:
                w -= x * x ^ x >> (w & 0x1f);
        }
        // Evaluated as (rotateLeft(z, 1) + x) ^ w, because + binds tighter than ^.
        return Integer.rotateLeft(z, 1) + x ^ w;
    }

    // Reads the input backwards and cuts it into chunks at hash-chosen positions.
    public List<String> chunkDigest(String in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 375713860;
        int key = bits ^ 0x1664f044;
        if (in == null) {
            in = "";
        }
        // At most 64 characters are read, from the last kept one back to the first, so chunks hold
        // reversed text.
        int max = Math.min(in.length(), 64);
        List<String> digests = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = in.charAt(max - 1 - i);
            int t = state - Integer.rotateRight(key, seed & 0x1f);
            int u = key + c;
            // The mode is the low two bits of u * 689 after wraparound, with u = key + c, so the
            // character chooses which branch runs.
            int mode = u * 689 & 3;
            switch (mode) {
                case 0:
                    acc ^= Integer.rotateLeft(key, t & 0x1f) ^ t - key;
                    break;
                case 1:
                    key -= (Integer.reverseBytes(key) ^ acc) ^ (acc + c);
                    break;
                case 2:
                    // Integer.reverse on the widened char puts its 16 bits in the top half of the
                    // int; for example 'A' (0x41) becomes 0x82000000.
                    key -= key * t ^ (Integer.reverse(c) ^ key);
                    break;
                case 3:
                    acc -= (acc << (seed & 0x1f)) - u * 577;
                    break;
                default:
                    acc ^= t - key;
            }
            int v = acc ^ (key ^ t) - (t >>> (key & 0x1f));
            // v ^ (t ^ v) reduces to t, so acc leaves this line equal to t; the value of v cancels
            // out.
            acc = v ^ (t ^ v);
            // Signed test on the wrapped product; any product that wraps to a negative number also
            // counts as <= 2.
            if ((seed + acc) * 639 <= 2) {
                // reverseBytes moves the char's low byte into bits 24..31 of the int.
                t = Integer.reverseBytes(c) ^ key ^ (seed ^ key);
            } else {
                key ^= acc + key;
            }
            state = t ^ key + c;
            key -= acc + c;
            sb.append(c);
            // A cut happens when the low three bits of the mix are all zero, so chunks tend to be
            // longer than in the single-bit splitters.
            if (((Integer.rotateLeft(acc, 26) ^ state ^ key) & 7) == 0) {
                digests.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            digests.add(sb.toString());
        }
        return digests;
    }

    // Returns the last index whose hash equals the target, or -1.
    public int findHashIndex(int[] arr, int target) {
        // The target is folded into the starting x, so the hash compared for an element depends on
        // the target as well as on the element.
        int x = seed ^ target;
        int swapped = Integer.reverseBytes(x);
        int y = 375713814;
        int z = swapped ^ 0x1664f016;
        // Null gives 0 iterations and -1; only the first 32 elements are checked.
        int max = (arr == null) ? 0 : Math.min(arr.length, 32);
        int result = -1;
        // No early exit: a later match overwrites result, which is why the last matching index is
        // returned.
        for (int i = 0; i < max; i++) {
            int v = arr[i];
            int t = x + ((z ^ x) + (z + v));
            x = t - (t + z) * 929;
            int u = z - (x ^ z);
            int shift = x & 0x1f;
            z = u - ((u >>> shift) - (x >> shift));
            y = Integer.rotateRight(y, shift);
            int rounds = 1;
            while (rounds-- > 0) {
                z = (Integer.reverseBytes(v) ^ y) - (z ^ Integer.lowestOneBit(x));
                x ^= (y | rounds) ^ y & 0x71;
            }
            // x, y and z carry over from element to element, so whether index i matches also
            // depends on every element before it.
            if ((Integer.rotateLeft(y, 18) ^ x ^ z) == target) {
                result = i;
            }
        }
        return result;
    }

    // Returns the last index whose hash equals the target, or -1.
    public int locateHashIndex(int[] arr, int target) {
        int x = seed ^ target;
        int swapped = Integer.reverseBytes(x);
        int y = 375713648;
        int z = swapped ^ 0x1664ef70;
        int max = (arr == null) ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < max; i++) {
            int v = arr[i];
            // Subtraction binds tighter than xor and (y - y) is zero, so t = y ^ -((z + z) * 129).
            int t = y ^ y - y - (z + z) * 129;
            int shift = v & 0x1f;
            // Expands to t + ((t | x) ^ (t & 0x110) ^ rotateLeft(t, shift)), where shift is the
            // value's low five bits.
            y = t + ((t | x) ^ t & 0x110 ^ Integer.rotateLeft(t, shift));
            // The do-while runs four times, with rounds 4, 3, 2, 1 when the body runs.
            int rounds = 4;
            do {
                // The product wraps, so many y values besides 2 and -2 can make y * y equal 4.
                if (y * y != 4) {
                    y ^= y * x;
                } else {
                    x += x ^ rounds;
                }
            } while (--rounds > 0);
            int w;
            if ((z + y) * 517 != y) {
                w = z ^ (v + z) * 331;
                // Same as x = 2x - (x >> shift) - w, with an arithmetic shift.
                x -= (x >> shift) - (x - w);
            } else {
                w = z + ((v | z) ^ z & 0x42);
            }
            z = w + ((x + x) * 551 + Integer.rotateRight(w, shift));
            // Evaluated as ((rotateLeft(y, 8) - z) ^ x) == target; a later match replaces an
            // earlier one.
            if ((Integer.rotateLeft(y, 8) - z ^ x) == target) {
                result = i;
            }
        }
        return result;
    }

    public int[] mixArray(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 375713899;
        int key = bits ^ 0x1664f06b;
        int i = 0;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        // The output has one int per input element, up to 32; null input gives an empty array.
        int[] out = new int[len];
        for (; i < len; i++) {
            int v = arr[i];
            int shift = key & 0x1f;
            // Both shifts are unsigned, so the sign bits of state and key arrive as plain high
            // bits.
            state = (state >>> shift) + (key >>> (seed & 0x1f));
            // acc - acc cancels, so acc becomes -(acc ^ Integer.reverse(acc)).
            acc = acc - acc - (acc ^ Integer.reverse(acc));
            // Parsed as ((acc | state) ^ (acc & 0x43)) & 3, a value in 0..3.
            int mode = ((acc | state) ^ acc & 0x43) & 3;
            switch (mode) {
                case 0:
                    state = seed ^ acc;
                    break;
                case 1:
                    // key ^ key is zero, so this is key ^= state.
                    key = key ^ state ^ (key ^ key);
                    break;
                case 2:
                    state ^= (seed | state) ^ state & 0x3a2;
                    break;
                case 3:
                    // A left shift by acc's low five bits; the bits shifted out are lost.
                    state <<= acc & 0x1f;
                    break;
                default:
                    state += Integer.rotateRight(acc, shift) ^ key >>> (acc & 0x1f);
            }
            // (rotateLeft(acc, 30) - key) ^ state, because - binds tighter than ^.
            out[i] = Integer.rotateLeft(acc, 30) - key ^ state;
        }
        return out;
    }

    public List<Long> generateLongSeq(int n) {
        int x = seed ^ n;
        int swapped = Integer.reverseBytes(x);
        int y = 375713624;
        int z = swapped ^ 0x1664ef58;
        List<Long> result = new ArrayList<>();
        // n is held to 0..64, so a negative n gives an empty list. n also seeds x, so two calls
        // with different n differ in every element, not only in length.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int step = count - 1 - i;
            int t = y - z ^ y << (y & 0x1f);
            int u = x - Integer.rotateRight(z, z & 0x1f);
            x = (u & 0x103 ^ (u | t)) + z * z;
            // Equality on a wrapped product; the if branch runs only when (t + z) * 891 wraps
            // around to exactly t.
            if ((t + z) * 891 == t) {
                z ^= (t << (z & 0x1f)) + ((x | z) ^ x & 0x298);
            } else {
                x ^= (t >>> (t & 0x1f)) + (seed + x) * 767;
            }
            for (int r = 0; r < 3; r++) {
                // (t | t) is t, so each round does t -= x * z - (t ^ (t & 0x29f)).
                t -= x * z - ((t | t) ^ t & 0x29f);
            }
            y = (t + z) * 13 ^ step * z;
            // The high half is (rotateLeft(y, 17) - z) ^ x, shifted up 32 bits, and the low half
            // is y. The mask zero-extends y: for y = -1 it gives 0x00000000ffffffff, while plain
            // sign extension would flip all 32 high bits.
            result.add((long) (Integer.rotateLeft(y, 17) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return result;
    }

    public int foldPair(int a, int b) {
        int key = b ^ a ^ seed;
        // acc depends on key only through its set-bit count (0..32) xored with a constant.
        int acc = 0x1664f117 ^ Integer.bitCount(key);
        int rounds = 4;
        while (rounds-- > 0) {
            if (((key | rounds) ^ key & 0x1ea) == 1) {
                Integer.lowestOneBit(seed);
            } else {
                Integer.rotateRight(acc, rounds & 0x1f);
            }
        }
        int x = (acc + a) * 573 ^ (key + a) * 153;
        // Parsed as (key >>> (x & 0x1f)) ^ rotateLeft(x, key & 0x1f).
        int k2 = key >>> (x & 0x1f) ^ Integer.rotateLeft(x, key & 0x1f);
        int folded = acc - (Integer.rotateLeft(key, a & 0x1f) ^ (k2 + key) * 421);
        // Evaluated as (rotateLeft(k2, 27) - folded) ^ key.
        return Integer.rotateLeft(k2, 27) - folded ^ key;
    }

    public byte[] mixBytes(byte[] input, int k) {
        int x = k ^ seed;
        int reversed = Integer.reverse(x);
        int y = 375714245;
        int z = reversed ^ 0x1664f1c5;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        // One output byte per input byte, up to 32; null gives an empty array.
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte inByte = input[i];
            // Parsed as (z + x) & 3, a value in 0..3.
            int mode = z + x & 3;
            switch (mode) {
                case 0:
                    // inByte is a signed byte widened to int before masking; (byte) -1 gives a
                    // shift of 31.
                    x -= x << (inByte & 0x1f);
                    break;
                case 1:
                    // reverseBytes of the widened byte: 0x12 becomes 0x12000000, and -1 stays -1
                    // because sign extension fills every byte.
                    x += (Integer.reverseBytes(inByte) ^ x) - (Integer.reverse(z) ^ z);
                    break;
                case 2:
                    // y - y is zero, so y is replaced by x << (inByte & 0x1f).
                    y = (x << (inByte & 0x1f)) + (y - y);
                    break;
                case 3:
                    z += ((y | y) ^ y & 0x2db) - ((z | y) ^ z & 0xfe);
                    break;
                default:
                    x += (z | inByte) ^ z & 0x18a;
            }
            for (int r = 0; r < 2; r++) {
                // Two passes. The test compares the wrapped product z * y with the pass number 0
                // or 1.
                if (z * y != r) {
                    z ^= ((z | x) ^ z & 0x1e6) - Integer.rotateLeft(x, seed & 0x1f);
                } else {
                    x += x ^ x ^ y >>> (r & 0x1f);
                }
            }
            int t = z - z * z;
            x = x * y - Integer.rotateRight(y, t & 0x1f) - (t ^ inByte);
            // Expands to t ^ ((inByte + y) - (t + y)), which equals t ^ (inByte - t).
            z = t ^ inByte + y - (t + y);
            // The byte cast keeps only the low eight bits of ((rotateLeft(y, 5) - z) ^ x).
            out[i] = (byte) (Integer.rotateLeft(y, 5) - z ^ x);
        }
        return out;
    }

    // Groups the values, xored with the running key, into 13 sorted buckets.
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 375713797;
        int key = swapped ^ 0x1664f005;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // A TreeMap holds the buckets in ascending order. Only buckets that receive a value exist,
        // and each list keeps input order.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // terms are taken from acc and state as they stand at the start of the element, before
            // the loop below changes acc.
            int[] terms = new int[4];
            int v = values[i];
            terms[0] = seed + acc;
            terms[1] = (state + acc) * 157;
            terms[2] = state + v;
            // acc ^ acc is zero, so the fourth round reduces to acc -= rotateLeft(acc, state &
            // 0x1f).
            terms[3] = acc ^ acc;
            for (int j = 0; j < 4; j++) {
                acc -= Integer.rotateLeft(acc, state & 0x1f) ^ terms[j] * acc;
            }
            int rounds = 4;
            int shift = key & 0x1f;
            int t = state + Integer.rotateRight(acc, shift);
            // Four passes; in the else branch the rotation uses rounds 4, 3, 2, 1.
            do {
                if (((t | key) ^ t & 0x68) < acc) {
                    t ^= seed * key ^ t + seed;
                } else {
                    t -= Integer.rotateLeft(acc, rounds & 0x1f);
                }
            } while (--rounds > 0);
            state = t - (Integer.rotateLeft(t, shift) - ((key | key) ^ key & 0x3df));
            int u = seed * state;
            acc = u + ((key + v) * 429 + (key + u) * 119) + (Integer.bitCount(v) ^ state);
            // Clearing the sign bit keeps the remainder in 0..12; without it a negative mix such
            // as -5 would give bucket -5.
            int bucket = ((Integer.rotateLeft(acc, 31) ^ state ^ key) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // key is set once from seed and never changes in this method, so every stored value is
            // v ^ key with the same key, and xoring with that key again gives back the input.
            list.add(v ^ key);
        }
        return map;
    }

    public int hashStringWithSeed(String s, int k) {
        int x = k ^ seed;
        int swapped = Integer.reverseBytes(x);
        int y = 375714243;
        int z = swapped ^ 0x1664f1c3;
        if (s == null) {
            s = "";
        }
        // At most 64 characters, read from the last kept one back to the first.
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = x - z + (seed + z) * 367;
            int shift = ch & 0x1f;
            // Parsed as (t ^ (rotateRight(z, shift) - rotateRight(t, z & 0x1f))) + (y - seed).
            x = (t ^ Integer.rotateRight(z, shift) - Integer.rotateRight(t, z & 0x1f)) + (y - seed);
            // highestOneBit of the char keeps only its top set bit; 'a' (97) gives 64. (z | z) is
            // z, so the last term is z ^ (z & 0x35).
            int u = Integer.highestOneBit(ch) ^ x ^ ((z | z) ^ z & 0x35);
            int mode = (seed + u) * 793 & 3;
            switch (mode) {
                case 0:
                    x ^= x + z;
                    break;
                case 1:
                    u = z + z;
                    u += Integer.rotateLeft(z, shift);
                    break;
                case 2:
                    // u ^ u is zero, so u -= highestOneBit(ch) ^ x.
                    u += (u ^ u) - (Integer.highestOneBit(ch) ^ x);
                    break;
                default:
                    x = Integer.highestOneBit(z) ^ z;
            }
            y = u + (ch * x + (z ^ x));
        }
        // Empty or null input skips the loop, so the result comes from the starting x, y and z,
        // which depend only on k and seed.
        return Integer.rotateLeft(y, 21) - z ^ x;
    }

    public int mixSingle(int indexValue) {
        int x = seed ^ indexValue;
        int swapped = Integer.reverseBytes(x);
        int y = 375714295;
        int z = swapped ^ 0x1664f1f7;
        // The constant multiplied by z wraps in 32 bits.
        int t = (x ^ (z + z) * 349) + 375714295 * z;
        int u = 375714295 + t;
        int w = t ^ u + u;
        // << binds tighter than &, so this is (constant << (seed & 0x1f)) & 3. For shift amounts
        // of 2 or more the low two bits are zero and case 0 runs; only shifts of 0 or 1 can pick
        // another case.
        int mode = 375714295 << (seed & 0x1f) & 3;
        switch (mode) {
            case 0:
                w ^= (z + indexValue) * 229;
                break;
            case 1:
                // z ^ z is zero, so z becomes z ^ w.
                z = (z ^ w) + (z ^ z);
                break;
            case 2:
                w = 375714295 - indexValue;
                w ^= Integer.rotateRight(z, z & 0x1f);
                break;
            default:
                // w ^ w is zero, so y is set to the same constant it started with.
                y = 375714295 - (w ^ w);
        }
        // Evaluated as (rotateLeft(y + indexValue, 18) + z) ^ w.
        return Integer.rotateLeft(y + indexValue, 18) + z ^ w;
    }

    // Groups the values, xored with the running key, into 11 buckets in insertion order.
    public Map<Integer, List<Integer>> bucketLinked(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 375714474;
        int key = bits ^ 0x1664f2aa;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // A LinkedHashMap lists buckets in the order each one is first used.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc + ((state | v) ^ state & 0x2bd);
            int u = state - (key + v + (state + key) * 765);
            // Unsigned shift, so u's sign bit moves down as a plain bit.
            state = u ^ u >>> (key & 0x1f);
            for (int r = 0; r < 3; r++) {
                // (t | t) is t, so this adds state * v + (t ^ (t & 0x249)).
                t += state * v + ((t | t) ^ t & 0x249);
                state ^= (Integer.reverse(state) ^ t) + ((t | t) ^ t & 0x3d);
            }
            // Parsed as (t + state) ^ (key - state).
            acc = t + state ^ key - state;
            int rounds = 4;
            // Four passes, each multiplying state by key + 1 and refolding key from the top and
            // bottom set bits of state.
            while (rounds-- > 0) {
                state += state * key;
                key ^= (Integer.lowestOneBit(state) ^ acc) + (Integer.highestOneBit(state) ^ key);
            }
            key ^= acc - seed;
            // The sign bit is cleared before % 11, so the bucket is in 0..10.
            int bucket = ((Integer.rotateLeft(acc, 29) ^ state ^ key) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // key changes for every element, so to undo the xor for a stored value you need the
            // key from that element's step.
            list.add(v ^ key);
        }
        return map;
    }

    // Groups the values, xored with the running key, into 11 buckets in insertion order.
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 375714038;
        int key = reversed ^ 0x1664f0f6;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parsed as acc - (((state | acc) ^ (state & 0x1ed)) + (acc + seed) * 703).
            int t = acc - (((state | acc) ^ state & 0x1ed) + (acc + seed) * 703);
            acc = t - ((t | v) ^ t & 0x155);
            state += key * seed;
            // Signed comparison of the mix against the raw value v.
            if (((key | acc) ^ key & 0x158) >= v) {
                key = (key ^ ((key | seed) ^ key & 0x238 ^ key >>> (v & 0x1f))) + (acc + acc) * 271;
            } else {
                acc -= (key ^ v) + (state >> (acc & 0x1f));
            }
            for (int r = 0; r < 4; r++) {
                key -= (state + state) * 253;
                state ^= seed ^ state;
            }
            // ((rotateLeft(acc, 6) - key) ^ state) with the sign bit cleared, then % 11, gives
            // 0..10.
            int bucket = ((Integer.rotateLeft(acc, 6) - key ^ state) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ key);
        }
        return map;
    }

    // Running sums of one 64-bit hash per element.
    public long[] prefixSums(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 375714225;
        int key = swapped ^ 0x1664f1b1;
        int i = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        // out[i] holds the sum of the first i + 1 element hashes.
        long[] out = new long[len];
        // The running sum wraps modulo 2^64 when it overflows.
        long prefix = 0L;
        for (; i < len; i++) {
            int v = values[i];
            key += key << (state & 0x1f);
            int rounds = 2;
            do {
                // acc ^= bitCount(acc) ^ acc sets acc to its own bit count. Over two passes an acc
                // with 13 set bits becomes 13 and then bitCount(13) = 3, so after the loop acc is
                // in 0..5.
                acc ^= Integer.bitCount(acc) ^ acc;
                state -= Integer.rotateRight(acc, rounds & 0x1f);
            } while (--rounds > 0);
            // Parsed as acc -= reverseBytes(key) ^ acc ^ (state - acc).
            acc -= Integer.reverseBytes(key) ^ acc ^ state - acc;
            state += acc ^ key;
            // Each element hash has (rotateLeft(acc, 14) + key) ^ state in the high half and acc
            // zero-extended in the low half.
            prefix += (long) (Integer.rotateLeft(acc, 14) + key ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = prefix;
        }
        return out;
    }

    // Returns the last index whose hash equals the target, or -1.
    public int findFirstMatch(int[] values, int target) {
        int x = seed ^ target;
        Integer.reverseBytes(x);
        // Null gives 0 iterations and -1; at most 32 elements are checked.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int y = 375713570;
        int result = -1;
        for (int i = 0; i < len; i++) {
            int[] terms = new int[2];
            int v = values[i];
            // The value reaches x only through this shift amount and the later cases, so only v's
            // low five bits count here.
            terms[0] = y << (v & 0x1f);
            terms[1] = Integer.rotateLeft(y, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                // y ^ (seed ^ y) cancels y, so each pass subtracts terms[k] ^ seed from x.
                x -= terms[k] ^ y ^ (seed ^ y);
            }
            int shift = y & 0x1f;
            int rotated = Integer.rotateRight(y, shift);
            // rotated minus itself rotated right again by the same amount; the result is zero when
            // shift is 0.
            int t = rotated - Integer.rotateRight(rotated, shift);
            int mode = ((y | x) ^ y & 0x137) & 3;
            switch (mode) {
                case 0:
                    x ^= (Integer.bitCount(x) ^ y) + (Integer.highestOneBit(x) ^ x);
                    break;
                case 1:
                    x ^= y + x;
                    break;
                case 2:
                    y += Integer.rotateRight(t, x & 0x1f) - ((v | x) ^ x & 0x1bc);
                    break;
                case 3:
                    // y - y cancels, so y becomes y ^ v.
                    y = y - y + (y ^ v);
                    break;
                default:
                    // y -= t + y leaves y equal to -t.
                    y -= t + y;
            }
            // Parsed as x = (x | y) ^ (y & 0x3f) ^ (y * t).
            x = (x | y) ^ y & 0x3f ^ y * t;
            if ((Integer.rotateLeft(y, 20) ^ x ^ t) == target) {
                result = i;
            }
        }
        return result;
    }

    public List<Long> expandLongs(int k) {
        int x = seed ^ k;
        int reversed = Integer.reverse(x);
        int y = 375714056;
        int z = reversed ^ 0x1664f108;
        List<Long> out = new ArrayList<>();
        // k is held to 0..64 for the count, and k also seeds x, so different k values change every
        // element.
        int count = Math.min(64, Math.max(0, k));
        for (int i = 0; i < count; i++) {
            for (int r = 0; r < 3; r++) {
                // (y - y) is zero and the xor binds last, so this is x += (z >>> (y & 0x1f)) + 2y
                // * 499.
                x = x + ((z >>> (y & 0x1f)) + (y + y) * 499) ^ y - y;
            }
            // (z ^ z) is zero, so the first term is y - x * x, which is then xored with
            // bitCount(z) ^ z.
            int t = y - (x * x ^ (z ^ z)) ^ (Integer.bitCount(z) ^ z);
            int u = (z + seed) * 911 ^ (t + z) * 511;
            Integer.rotateLeft(u, u & 0x1f);
            for (int r = 0; r < 3; r++) {}
            z = Integer.rotateRight(x, x & 0x1f);
            y = t - (z + z) * 417;
            // Same packing as the other sequence generators: (rotateLeft(y, 12) ^ x ^ z) in the
            // high half and y zero-extended in the low half.
            out.add((long) (Integer.rotateLeft(y, 12) ^ x ^ z) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    // Maps up to 64 characters to printable characters in the range 32..95.
    public String hashToText(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 375714221;
        // key stays fixed for the whole call, so the characters reach the hash only through shift.
        int key = bits ^ 0x1664f1ad;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Only the low five bits of each character count, so 'A' (65) and 'a' (97), which both
            // give 1, are treated the same.
            int shift = input.charAt(i) & 0x1f;
            Integer.rotateLeft(key, shift);
            for (int r = 0; r < 2; r++) {
                acc ^= key + key;
            }
            int t = acc - seed;
            int u = t - (seed * t ^ (state + state) * 761);
            // Parsed as u ^ ((key >>> shift) ^ (state + u)).
            acc = u ^ (key >>> shift ^ state + u);
            sb.append((char) (((Integer.rotateLeft(acc, 26) ^ state ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Returns the last index whose hash equals the target, or -1.
    public int findMatchingIndex(int[] values, int target) {
        int x = seed ^ target;
        int swapped = Integer.reverseBytes(x);
        int y = 375714543;
        int z = swapped ^ 0x1664f2ef;
        // Null gives 0 iterations and -1; at most 32 elements.
        int min = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < min; i++) {
            int v = values[i];
            // z - z cancels, so z -= y * x.
            z -= z - z + y * x;
            x ^= seed + y;
            // Subtraction and addition bind before xor, and the trailing (z - z) is zero, so t = y
            // ^ (rotateLeft(x, x & 0x1f) + (x + v) * 559).
            int t = y ^ Integer.rotateLeft(x, x & 0x1f) + (x + v) * 559 ^ z - z;
            int rounds = 3;
            // Three passes with rounds 3, 2, 1, each comparing the wrapped product x * t with
            // rounds.
            do {
                if (x * t > rounds) {
                    t += (z | v) ^ z & 0xa6 ^ (Integer.highestOneBit(seed) ^ x);
                } else {
                    // Parsed as t -= ((x + t) * 255) ^ (t + rounds).
                    t -= (x + t) * 255 ^ t + rounds;
                }
            } while (--rounds > 0);
            y = t * z;
            // ((rotateLeft(y, 20) + z) ^ x) == target; the last match wins.
            if ((Integer.rotateLeft(y, 20) + z ^ x) == target) {
                result = i;
            }
        }
        return result;
    }

    public int mixValue(int x) {
        int mixed = seed ^ x;
        Integer.bitCount(mixed);
        int y = 375714516;
        // The arithmetic shift by 20 keeps mixed's sign in the top bits.
        int t = (mixed >> 20) + (seed + 375714516);
        int u = t - (Integer.rotateLeft(mixed, x & 0x1f) ^ Integer.rotateLeft(375714516, t & 0x1f));
        int w = seed * mixed ^ mixed;
        // w does not change inside the loop, so u ends as (seed + w) * 77; only y changes from
        // pass to pass over the four passes.
        for (int r = 0; r < 4; r++) {
            u = (seed + w) * 77;
            y = (w + u) * 49 - (y ^ Integer.highestOneBit(y));
        }
        return w ^ Integer.rotateLeft(y, 5) ^ u;
    }

    public int combinePair(int left, int right) {
        int mixed = right ^ left ^ seed;
        // reverseBytes spreads the low byte of the mixed inputs into the top byte before the xor.
        int x = Integer.reverseBytes(mixed) ^ 0x1664efe7;
        // Simplifies to -x - mixed + constant.
        int y = x - (x + x + (mixed - 375713767));
        for (int r = 0; r < 4; r++) {
            // Signed comparison, so any rotated y that is negative takes the first branch.
            if (Integer.rotateRight(y, y & 0x1f) < 13) {
                mixed ^= y + y;
            } else {
                y += mixed ^ r;
            }
        }
        int t = 375713767 + (mixed ^ y);
        int u = t ^ mixed * t;
        // Simplifies to (y ^ u) - left.
        int w = mixed - (mixed + left - (y ^ u));
        // (y << (left & 0x1f)) & 3; when left's low five bits are 2 or more this is 0.
        int mode = y << (left & 0x1f) & 3;
        switch (mode) {
            case 0:
                y = w ^ u;
                break;
            case 1:
                w = u + y;
                break;
            case 2:
                u *= seed;
                break;
            default:
                w -= Integer.reverseBytes(u) ^ y;
        }
        // Simplifies to 2y + left - (left ^ y).
        int z = y + (y + left - (left ^ y));
        // Evaluated as (rotateLeft(u, 7) + z) ^ w.
        return Integer.rotateLeft(u, 7) + z ^ w;
    }

    public int foldSingle(int value) {
        int mixed = value ^ seed;
        // x depends on the mixed input only through its set-bit count.
        int x = Integer.bitCount(mixed) ^ 0x1664f0c6;
        int y = 375713990 + Integer.rotateRight(x, x & 0x1f);
        int z = x + mixed * seed;
        // Parsed as ((mixed | z) ^ (mixed & 0x38a)) >= 27, a signed test.
        if (((mixed | z) ^ mixed & 0x38a) >= 27) {
            z += (mixed + mixed) * 699 ^ y * mixed;
        } else {
            mixed -= z + y;
        }
        int w = y + ((mixed + mixed) * 973 - (mixed ^ seed));
        // Signed comparison; the else branch changes mixed instead of w and z.
        if ((seed ^ mixed) > z) {
            w -= (mixed + w) * 773;
            z = ((z | w) ^ w & 0x344) + (w - mixed);
        } else {
            mixed -= z;
        }
        int t = mixed - w - (z ^ w);
        // (w | w) is w, and w - (w ^ (w & 0x69)) equals w & 0x69, so only bits 0x69 of w are
        // rotated into the result.
        return mixed ^ Integer.rotateLeft(w - ((w | w) ^ w & 0x69), 23) ^ t;
    }

    public int[] mixIntArray(int[] input) {
        int reversed = Integer.reverse(seed);
        int acc = 375713723;
        int key = reversed ^ 0x1664efbb;
        int i = 0;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        // One output per input element, up to 32; null input gives an empty array.
        int[] out = new int[len];
        for (; i < len; i++) {
            int v = input[i];
            int t = acc - seed;
            // u equals t, because t | t is t.
            int u = t | t;
            // Subtraction binds before xor, so key becomes key ^ ((t & 0x3a8 ^ u) - key * acc) ^
            // (acc & 0x1cc ^ acc ^ ((seed | t) ^ t & 0x106)), plus (t & 0x137 ^ u).
            key = (key ^ (t & 0x3a8 ^ u) - key * acc ^ (acc & 0x1cc ^ (acc | acc) ^ ((seed | t) ^ t & 0x106)))
                    + (t & 0x137 ^ u);
            // The input value enters only as this shift amount, so values that share their low
            // five bits, such as 1 and 33, act the same.
            acc = key >>> (v & 0x1f);
            // (rotateLeft(acc, 21) + key) ^ t.
            out[i] = Integer.rotateLeft(acc, 21) + key ^ t;
        }
        return out;
    }

    public List<Long> expandSeedTwo(int seedN) {
        int x = seed ^ seedN;
        int swapped = Integer.reverseBytes(x);
        int y = 375713897;
        int z = swapped ^ 0x1664f069;
        List<Long> out = new ArrayList<>();
        // seedN is held to 0..64 for the count and is also xored into x.
        int count = Math.min(64, Math.max(0, seedN));
        for (int i = 0; i < count; i++) {
            // (x | x) is x, and masking out bits 0x1c0 leaves bits 0 and 1 alone, so mode is
            // simply x & 3.
            int mode = ((x | x) ^ x & 0x1c0) & 3;
            switch (mode) {
                case 0:
                    z -= (seed ^ z) + z * z;
                    break;
                case 1:
                    y = Integer.lowestOneBit(y) ^ x;
                    break;
                case 2:
                    y += (z | z) ^ z & 0x8d;
                    break;
                case 3:
                    z ^= (y | x) ^ y & 0x308;
                    break;
                default:
                    // Parsed as z -= (z - seed) ^ (y >>> (z & 0x1f)).
                    z -= z - seed ^ y >>> (z & 0x1f);
            }
            y += x;
            // z ^= bitCount(i) ^ z sets z to the bit count of the loop index, for example 2 when i
            // is 6.
            z ^= Integer.bitCount(i) ^ z;
            for (int r = 0; r < 4; r++) {
                x += y - i;
                // Four passes; r is 0..3, so z is shifted by at most 3.
                z ^= (z >>> (r & 0x1f)) + (x + x) * 811;
            }
            // x ^ x is zero, so this is x ^= seed + z.
            x ^= seed + z ^ (x ^ x);
            // (rotateLeft(y, 11) + z) ^ x in the high half, y zero-extended in the low half.
            out.add((long) (Integer.rotateLeft(y, 11) + z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    // Counts trimmed strings, each suffixed with a hex digit derived from the hash state.
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 375714229;
        int key = swapped ^ 0x1664f1b5;
        int max = (arr == null) ? 0 : Math.min(arr.length, 32);
        // A LinkedHashMap keeps keys in first-seen order; a value counts how often its exact key
        // was built.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            String s = arr[i];
            int h;
            // A null string hashes as 0 and uses "" as its name part.
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            // h (the string's hashCode) enters only as a rotation amount here and again in case 0
            // below.
            state = Integer.rotateRight(((state | state) ^ state & 0xf9) - (key - state), h & 0x1f) ^ acc * key;
            int shift = state & 0x1f;
            acc = Integer.rotateRight(key, shift) + Integer.rotateRight(key, shift);
            // >>> binds before &, so pick is (acc >>> (key & 0x1f)) & 3; picks 2 and 3 both take
            // the final branch.
            int pick = acc >>> (key & 0x1f) & 3;
            int count = 1;
            if (pick == 0) {
                acc = key * key + (h ^ state) ^ acc;
            } else if (pick == 1) {
                key += seed ^ acc ^ ((key | seed) ^ key & 0x285);
            } else {
                // Simplifies to state = (highestOneBit(acc) ^ key) - acc.
                state -= state + acc - (Integer.highestOneBit(acc) ^ key);
            }
            String name = arr[i];
            // The suffix is a 5-bit value in lower-case hex, so one or two digits, "0" to "1f"; 26
            // gives "1a". Strings that trim to the same text can still get different suffixes
            // because the state moves on each step.
            String mapKey = (name == null ? "" : name.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 13) + key ^ state) & 0x1f);
            Integer prev = map.get(mapKey);
            if (prev != null) {
                // A key built again adds one to its count; the first time it is 1.
                count = 1 + prev.intValue();
            }
            map.put(mapKey, count);
        }
        return map;
    }

    // Reads the input backwards and cuts it into tokens at hash-chosen positions.
    public String[] splitTokens(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 375713993;
        int key = swapped ^ 0x1664f0c9;
        if (s == null) {
            s = "";
        }
        // At most 64 characters, read from the last kept one back to the first.
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char c = s.charAt(min - 1 - i);
            int rounds = 4;
            while (rounds-- > 0) {
                // The test runs after 32-bit wraparound, so it is not just key >= 0: state =
                // Integer.MAX_VALUE with key = 1 wraps negative and takes the else branch.
                if (state + key >= state) {
                    state -= key * key ^ (Integer.reverseBytes(c) ^ state);
                } else {
                    int shift = acc & 0x1f;
                    state ^= Integer.rotateRight(state, shift) + (key >>> shift);
                }
            }
            int mode = key * c & 3;
            if (mode != 0 && mode != 1 && mode != 2) {
                if (mode != 3) {
                    key += acc * key;
                } else {
                    key ^= acc + key ^ (state ^ acc);
                }
            }
            // acc depends on the current character through key * c.
            acc = key * c + state * state;
            int t = state + ((key + c) * 593 ^ (seed ^ state));
            state = t + ((t + t) * 543 - ((key | key) ^ key & 0x15d));
            sb.append(c);
            // A token ends when the low two bits of the mix are both zero.
            if (((Integer.rotateLeft(acc, 19) ^ state ^ key) & 3) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        // Returns an array in the order the tokens were cut; empty input gives a zero-length
        // array.
        return list.toArray(new String[list.size()]);
    }

    // Folds up to 32 longs, last to first, into one 64-bit hash.
    public long foldLongs(long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 375713854;
        int key = swapped ^ 0x1664f03e;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (int i = 0; i < len; i++) {
            // Elements are folded from index len - 1 down to 0.
            long v = values[len - 1 - i];
            // Xors the high and low 32 bits; 0x0000000100000002 gives 3.
            int folded = (int) (v ^ v >>> 32);
            int t = acc - (Integer.rotateLeft(key, folded & 0x1f) - (state + folded) * 665);
            int u = key + ((t ^ folded) + key * seed);
            int w = u + (t - seed - (t + u));
            Integer.rotateRight(w, w & 0x1f);
            for (int r = 0; r < 4; r++) {
                // Four passes of state ^= (t | state) ^ (t & 0x3b6), with t fixed during the loop.
                state ^= (t | state) ^ t & 0x3b6;
            }
            key = state - folded;
            int sum = folded + key;
            acc = ((key | t) ^ key & 0x24d) + sum ^ t;
            int rounds = 3;
            do {
                // Signed comparison of the wrapped product seed * state with key.
                if (seed * state <= key) {
                    acc ^= (acc | state) ^ acc & 3 ^ sum;
                } else {
                    acc = key * state;
                }
            } while (--rounds > 0);
        }
        // For empty or null input the loop is skipped and the result depends only on seed.
        return (long) (Integer.rotateLeft(acc, 14) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    // Maps up to 64 characters, last to first, to printable characters in the range 32..95.
    public String hashText(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 375713768;
        int key = reversed ^ 0x1664efe8;
        if (input == null) {
            input = "";
        }
        // At most 64 characters, from the last kept one back to the first; the output has one
        // character per input character.
        int min = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char c = input.charAt(min - 1 - i);
            // Parsed as state ^ (key + key).
            int t = state ^ key + key;
            // Parsed as key ^ ((acc << (acc & 0x1f)) - (t + t) * 455).
            int u = key ^ (acc << (acc & 0x1f)) - (t + t) * 455;
            int w = acc + (acc + acc);
            state = t + (t + w) * 153;
            acc = (w ^ (Integer.reverseBytes(seed) ^ state)) - Integer.rotateRight(u, c & 0x1f);
            // Parsed as u ^ (c + state).
            key = u ^ c + state;
            // ((rotateLeft(acc, 28) - key) ^ state) masked to 0..63 and moved up by 32.
            out.append((char) (((Integer.rotateLeft(acc, 28) - key ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    public long mixLongPair(int aIn, int bIn) {
        int mixed = aIn ^ bIn ^ seed;
        Integer.bitCount(mixed);
        int x = 375714492;
        // Arithmetic right shift of the constant by mixed's low five bits, plus the wrapped
        // product seed * mixed.
        int y = (375714492 >> (mixed & 0x1f)) + seed * mixed;
        // Two passes, each adding a step chosen by the signed test y - mixed >= 11.
        int rounds = 2;
        do {
            int step;
            if (y - mixed >= 11) {
                step = y >> (seed & 0x1f) ^ y * seed;
            } else {
                step = mixed + mixed;
            }
            y += step;
        } while (--rounds > 0);
        // mixed ^ mixed is zero, so mode is 0 and case 0 is taken.
        int mode = (mixed ^ mixed) & 3;
        switch (mode) {
            case 0:
                x = (mixed | aIn) ^ mixed & 0x1de;
                x ^= mixed - seed;
                break;
            case 1:
                mixed ^= y + aIn + Integer.rotateRight(mixed, y & 0x1f);
                break;
            case 2:
                x ^= mixed ^ y;
                break;
            case 3:
                mixed += (seed ^ mixed) + (y ^ mixed);
                break;
            default:
                y = 375714492 - y;
        }
        int t = x - (((x | seed) ^ x & 0x360) + (mixed + aIn));
        // t ^ (t ^ mixed) reduces to mixed, so u equals mixed.
        int u = t ^ (t ^ mixed);
        int w = (mixed & 0xdc ^ (mixed | seed) ^ u * seed) + Integer.rotateLeft(u, seed & 0x1f);
        // Math.abs is applied to the long, so Integer.MIN_VALUE becomes 2147483648 and not a
        // negative number. Adding (w & 0xff) + 1 makes m and n at least 1.
        long m = Math.abs((long) aIn) + (w & 0xff) + 1L;
        long n = Math.abs((long) bIn) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes.
        while (true) {
            // Example: m = 12, n = 18 gives the pairs (18, 12), (12, 6), (6, 0), and then returns
            // 6 xored with the mix. The loop ends because each remainder is smaller than the
            // divisor.
            long prev = m;
            m = n;
            if (m == 0L) {
                // The int mix is sign-extended to long before the xor, so a negative mix flips all
                // 32 high bits of prev.
                return prev ^ (w ^ Integer.rotateLeft(u, 10) ^ y);
            }
            n = prev % m;
        }
    }

    // Counts trimmed strings, each suffixed with a hex digit derived from the hash state.
    public Map<String, Integer> countTrimmedHashes(String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 375714407;
        int key = bits ^ 0x1664f267;
        int max = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Insertion-ordered counts, keyed by trimmed text plus a hash suffix.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            String s = arr[i];
            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            // Parsed as acc ^ ((acc + acc) * 463).
            int t = acc ^ (acc + acc) * 463;
            int u = (Integer.reverseBytes(t) ^ t) + (t >>> (state & 0x1f));
            int w = key * state;
            int z = (key << (key & 0x1f)) - w ^ u;
            acc = z - ((state + h) * 207 - ((state | z) ^ state & 0x172));
            // Equality on a wrapped product, so the if branch runs only on an exact match after
            // overflow.
            if ((key + state) * 981 == acc) {
                acc += key >> (acc & 0x1f);
                key = (Integer.lowestOneBit(key) ^ state) + (Integer.reverseBytes(seed) ^ acc);
            } else {
                state -= w;
            }
            for (int r = 0; r < 3; r++) {
                key = (state | acc) ^ state & 0x2b;
            }
            // The string's hashCode h enters key here, on top of its use in acc.
            key ^= (acc + state) * 965 + ((h | key) ^ key & 0x150);
            String name = arr[i];
            String extra = (name == null ? "" : name.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 16) + key ^ state) & 0x1f);
            Integer cur = map.get(extra);
            int count = 1;
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            map.put(extra, count);
        }
        return map;
    }

    // Returns the last index whose hash equals the target, or -1.
    public int searchHashIndex(int[] arr, int target) {
        int x = seed ^ target;
        int swapped = Integer.reverseBytes(x);
        int y = 375713617;
        int z = swapped ^ 0x1664ef51;
        // Null gives 0 iterations and -1; at most 32 elements.
        int min = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int idx = 0; idx < min; idx++) {
            int v = arr[idx];
            int t = z ^ Integer.rotateRight(z, z & 0x1f);
            // Parsed as x - (y + v) - ((y | v) ^ (y & 0x219)).
            int u = x - (y + v) - ((y | v) ^ y & 0x219);
            int w = t + y;
            z = t - (w ^ w * 515);
            // u >>> (u & 0x1f) is an unsigned shift, so a negative u gives a large positive term.
            x = u + ((Integer.lowestOneBit(v) ^ z) + (u >>> (u & 0x1f)));
            int rounds = 2;
            // Two passes updating y and then x in turn.
            while (rounds-- > 0) {
                y -= (x ^ y) - (Integer.highestOneBit(y) ^ y);
                x -= y - x - (seed ^ y);
            }
            // (rotateLeft(y, 9) ^ x ^ z) is compared with the target; the last match wins.
            if ((Integer.rotateLeft(y, 9) ^ x ^ z) == target) {
                res = idx;
            }
        }
        return res;
    }

    public byte[] mixByteArray(byte[] input, int k) {
        int x = k ^ seed;
        int bits = Integer.bitCount(x);
        int y = 375714148;
        int z = bits ^ 0x1664f164;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        // One output byte per input byte, up to 32; null input gives an empty array.
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte by = input[idx];
            int rounds = 3;
            // Three passes; inside the body rounds is 2, 1, 0.
            while (rounds-- > 0) {
                if ((y ^ x) == rounds) {
                    // A negative byte is sign-extended, so highestOneBit((byte) 0x80) is
                    // 0x80000000.
                    y = y * x ^ (Integer.highestOneBit(by) ^ x);
                } else {
                    y += z - rounds - (Integer.highestOneBit(x) ^ z);
                }
            }
            int t = z - ((Integer.highestOneBit(seed) ^ x) + (x + z)) + ((x | x) ^ x & 0x3c1 ^ x * x);
            y += t * y ^ Integer.rotateRight(t, x & 0x1f);
            for (int r = 0; r < 2; r++) {
                y = seed * x;
            }
            z = x ^ y;
            // The byte cast keeps the low eight bits of rotateLeft(y, 18) ^ x ^ z.
            out[idx] = (byte) (Integer.rotateLeft(y, 18) ^ x ^ z);
        }
        return out;
    }

    public int mixKeyPair(int left, int right) {
        int x = Integer.reverseBytes(left ^ right ^ seed) ^ 0x1664f12d;
        // y starts from seed alone, xored with a constant.
        int y = seed ^ 0x8841512d;
        int rounds = 1;
        // Runs once; inside the body rounds is 0.
        while (rounds-- > 0) {
            // Parsed as ((y | constant) ^ (y & 0x127)) == 5.
            if (((y | 0x1664f12d) ^ y & 0x127) == 5) {
                y ^= 375714093 - y + ((seed | y) ^ y & 0x31e);
            } else {
                y += (0x1664f12d | rounds) ^ 0x121 ^ (Integer.lowestOneBit(seed) ^ x);
            }
        }
        // y ^ y is zero, so z is the constant.
        int z = 375714093 + (y ^ y);
        int w = y + (((y | z) ^ y & 0x12f) - x * x);
        // Parsed as w ^ (rotateLeft(z, 17) - (x - ((w + x) * 585 - w * w))).
        return w ^ Integer.rotateLeft(z, 17) - (x - ((w + x) * 585 - w * w));
    }

    // Cuts the input into segments at hash-chosen positions.
    public String[] splitSegments(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 375713954;
        int key = swapped ^ 0x1664f0a2;
        if (s == null) {
            s = "";
        }
        // At most 64 characters, read from first to last, so segments keep the text in its
        // original order.
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char c = s.charAt(i);
            int t = acc ^ Integer.rotateLeft(acc, key & 0x1f);
            // Arithmetic shift, so a negative key keeps its sign in shifted.
            int shifted = key >> (state & 0x1f);
            for (int r = 0; r < 2; r++) {
                t ^= seed * state;
            }
            for (int r = 0; r < 2; r++) {
                // Signed test; any state ^ t that is negative or at most 3 takes the first branch.
                if ((state ^ t) <= 3) {
                    t += Integer.bitCount(seed) ^ state;
                } else {
                    state += (Integer.highestOneBit(t) ^ shifted) - (seed + state) * 245;
                }
            }
            // The character enters only as the rotation amount c & 0x1f.
            key = shifted + Integer.rotateRight(shifted, c & 0x1f);
            state = key + key;
            acc = t + Integer.rotateRight(key, t & 0x1f);
            sb.append(c);
            // & 5 tests bits 0 and 2; the segment ends when both are clear.
            if (((Integer.rotateLeft(acc, 15) ^ state ^ key) & 5) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    public int scrambleValue(int value) {
        // The value first goes through Scrambler.scramble, so the result depends on that mapping
        // as well as on seed.
        int scrambled = new Scrambler().scramble(value);
        int mixed = seed ^ scrambled;
        int x = (Integer.bitCount(mixed) ^ 0x1664f284) - ((seed | mixed) ^ mixed & 0x341);
        for (int r = 0; r < 3; r++) {
            // Signed test on the wrapped product, repeated three times.
            if ((x + 375714436) * 779 >= x) {
                x = (mixed >>> (mixed & 0x1f)) - (375714436 + mixed) * 87;
            } else {
                x += (seed | 0x1664f284) ^ 0x80 ^ x + x;
            }
        }
        int y = 375714436 + (375714436 - mixed - ((seed | mixed) ^ mixed & 0x393));
        int z = x + (Integer.reverseBytes(x) ^ y);
        int w = y - (mixed ^ scrambled ^ (y + scrambled) * 381);
        int result;
        // The if branch runs only when the rotated mixed equals exactly 2.
        if (Integer.rotateLeft(mixed, w & 0x1f) == 2) {
            int shift = scrambled & 0x1f;
            result = (w << shift) + ((z | seed) ^ z & 0x216);
            // z is changed after result has been computed, so this affects only the final
            // combination.
            z -= mixed >>> shift ^ seed * z;
        } else {
            result = w ^ Integer.rotateRight(z, z & 0x1f) - z * mixed;
        }
        // Evaluated as (rotateLeft(result, 23) + z) ^ mixed.
        return Integer.rotateLeft(result, 23) + z ^ mixed;
    }

    public int mixSeedPair(int aIn, int bIn) {
        int mixed = bIn ^ aIn ^ seed;
        int x = Integer.reverseBytes(mixed) ^ 0x1664f072;
        // x + 2x * 271 after wraparound.
        int y = x + (x + x) * 271;
        int shift = mixed & 0x1f;
        Integer.rotateRight(375713906, shift);
        // The counter is declared here and drives the second loop below, which starts at 0.
        int round = 0;
        for (int r = 0; r < 3; r++) {
            // Three passes, each xoring y with its own byte-reversed form and a constant.
            y ^= Integer.reverseBytes(y) ^ 0x1664f072;
        }
        int z = 0x1664f072 ^ ((mixed + mixed) * 221 ^ (seed ^ y));
        // Simplifies to (mixed >>> shift) - aIn.
        int w = y - (aIn + y - (mixed >>> shift));
        // Four passes; z stays fixed while mixed and w change.
        for (; round < 4; round++) {
            mixed ^= (w + mixed) * 297 - z * z;
            w += seed ^ z;
        }
        return Integer.rotateLeft(z, 11) ^ mixed ^ w;
    }

    // Maps up to 64 characters to printable characters in the range 32..95.
    public String encodeText(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 375714504;
        int key = swapped ^ 0x1664f2c8;
        if (s == null) {
            s = "";
        }
        // At most 64 characters, read first to last; the output has one character per input
        // character.
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // (key | key) is key and masking with 0x1d9 clears bit 0, so mode keeps only bit 1 of
            // key and is 0 or 2.
            int mode = ((key | key) ^ key & 0x1d9) & 3;
            int rounds = 2;
            switch (mode) {
                case 0:
                    // Simplifies to key += seed - acc.
                    key += seed + key - (key + acc);
                    break;
                case 1:
                    key = (acc | state) ^ acc & 0x200;
                    break;
                case 2:
                    state += ((key | acc) ^ key & 0x2a7) - (acc - key);
                    break;
                case 3:
                    key = (key ^ key) ^ (Integer.lowestOneBit(seed) ^ state);
                    break;
                default:
                    state += acc - state + ((acc | c) ^ acc & 0x3c9);
            }
            int t = acc + state ^ Integer.rotateLeft(state, seed & 0x1f);
            // Two passes; t - t is zero, so state does not change here and key gains the same
            // amount twice.
            while (rounds-- > 0) {
                key += t * t ^ (seed + state) * 271;
                state += t - t;
            }
            int u = t ^ (state + key) * 429 - (seed + t);
            int shift = state & 0x1f;
            // Parsed as u ^ (state * c + rotateRight(u, shift)).
            acc = u ^ state * c + Integer.rotateRight(u, shift);
            state += (key >>> shift) - Integer.rotateLeft(key, seed & 0x1f);
            // The character is mixed in again through (c + state) * 835.
            key = (c + state) * 835 - key * state;
            // ((rotateLeft(acc, 30) + key) ^ state) masked to 0..63 and moved up by 32.
            sb.append((char) (((Integer.rotateLeft(acc, 30) + key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Folds up to 16x16 values of a jagged array into one 64-bit hash; null rows are skipped.
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 375713605;
        int key = reversed ^ 0x1664ef45;
        // At most 16 rows and 16 columns per row are read; empty rows, like null ones, leave the
        // state unchanged.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = rows[r][col];
                    // key ^ key is zero, so t = ((acc | v) ^ (acc & 0x16)) + key.
                    int t = ((acc | v) ^ acc & 0x16 ^ (key ^ key)) + key;
                    acc ^= Integer.bitCount(seed) ^ t;
                    // Parsed as state = (state ^ (state - seed - t * v)) - seed * t.
                    state = (state ^ state - seed - t * v) - seed * t;
                    int rounds = 3;
                    do {
                        int u = state - ((state << (v & 0x1f)) - (state + v));
                        // t + seed - (seed + t) is zero, so state becomes u.
                        state = u ^ t + seed - (seed + t);
                    } while (--rounds > 0);
                    key = t - (t * t - (t + t) * 223);
                }
            }
        }
        // (rotateLeft(acc, 7) + key) ^ state in the high half, acc zero-extended in the low half;
        // for an empty matrix it depends only on seed.
        return (long) (Integer.rotateLeft(acc, 7) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Returns the last index whose hash equals the target, or -1.
    public int scanHashIndex(int[] arr, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverse(x);
        int y = 375713633;
        int z = reversed ^ 0x1664ef61;
        // Null gives 0 iterations and -1; at most 32 elements.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            y ^= z * v;
            int t = x - (seed ^ x) ^ (y ^ v);
            int rounds = 2;
            while (rounds-- > 0) {
                // Signed comparison of y rotated by seed's low five bits with y itself.
                if (Integer.rotateLeft(y, seed & 0x1f) < y) {
                    y = seed + t ^ t >>> (seed & 0x1f);
                } else {
                    t = (t + z) * 589 ^ seed * y;
                }
            }
            // Parsed as t ^ ((z - t) ^ ((z | t) ^ (z & 0x1d5))).
            x = t ^ (z - t ^ ((z | t) ^ z & 0x1d5));
            z -= x - v - ((z | z) ^ z & 0x2a0);
            // The two low bits of x rotated by its own low five bits, so a value in 0..3.
            int mode = Integer.rotateLeft(x, x & 0x1f) & 3;
            switch (mode) {
                case 0:
                    z = Integer.rotateRight(y, v & 0x1f) + ((x | x) ^ x & 0x198);
                    break;
                case 1:
                    y = z - y;
                    break;
                case 2:
                    x ^= Integer.bitCount(y) ^ y;
                    break;
                case 3:
                    y = Integer.rotateRight(x, y & 0x1f) ^ (y + x) * 441;
                    break;
                default:
                    z -= v + x;
            }
            // ((rotateLeft(y, 24) + z) ^ x) == target; the last match wins.
            if ((Integer.rotateLeft(y, 24) + z ^ x) == target) {
                result = i;
            }
        }
        return result;
    }

    // Spreads up to 64 characters, last to first, over 8 counters.
    public int[] histogramBuckets(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 375714377;
        int key = reversed ^ 0x1664f249;
        if (input == null) {
            input = "";
        }
        int min = Math.min(input.length(), 64);
        // Eight counters, all zero at first; null or empty input returns them all zero.
        int[] cnt = new int[8];
        for (int i = 0; i < min; i++) {
            // At most 64 characters, read last to first.
            char c = input.charAt(min - 1 - i);
            int t = state - (seed + acc ^ key * key);
            // The character enters u through lowestOneBit(c); the signed shift by t's low five
            // bits comes after the xor.
            int u = (key + t) * 621
                    + ((acc ^ ((key | key) ^ key & 0x2cf) - (Integer.lowestOneBit(c) ^ acc)) >> (t & 0x1f));
            state = t - (u >> (key & 0x1f));
            for (int r = 0; r < 2; r++) {
                int w = key * c + u * seed;
                // Parsed as (key | seed) ^ (key & 0xc0) ^ (w ^ highestOneBit(w)); w ^
                // highestOneBit(w) clears w's top set bit.
                u = (key | seed) ^ key & 0xc0 ^ (w ^ Integer.highestOneBit(w));
            }
            int rounds = 1;
            while (rounds-- > 0) {
                // Signed comparison after xoring state with its bit-reversed form.
                if ((Integer.reverse(state) ^ state) >= state) {
                    key ^= (state << (c & 0x1f)) + (seed + state);
                } else {
                    state = key + u;
                }
            }
            acc = (state | key) ^ state & 0xce ^ (u ^ Integer.bitCount(u));
            // The sign bit is cleared before % 8, so the index is in 0..7. Each character adds
            // (key & 3) + 1, which is 1 to 4, so the counters add up to between n and 4n for n
            // characters.
            cnt[((Integer.rotateLeft(acc, 28) + key ^ state) & 0x7fffffff) % 8] += (key & 3) + 1;
        }
        return cnt;
    }

    // Produces one printable character (32..95) per input character; the characters' values are not used.
    public String mixStringChars(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 375714159;
        int key = swapped ^ 0x1664f16f;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            s.charAt(idx);
            // terms is rebuilt each step from the values left by the previous step.
            int[] terms = new int[4];
            acc ^= state * acc;
            int t = key ^ ((acc | seed) ^ acc & 0x351) + (acc << (state & 0x1f));
            terms[0] = Integer.highestOneBit(seed) ^ state;
            terms[1] = t >>> (seed & 0x1f);
            terms[2] = (t | seed) ^ t & 0x23a;
            terms[3] = Integer.lowestOneBit(seed) ^ acc;
            for (int j = 0; j < 4; j++) {
                // Four passes; each keeps only the lowest set bit of one term.
                acc = (acc >>> (acc & 0x1f)) + (Integer.lowestOneBit(terms[j]) ^ t);
            }
            int rounds = 2;
            while (rounds-- > 0) {
                // state += t - state sets state to t.
                state += t - state;
                // Unsigned shift of acc plus the bit-reversed seed, xored into t.
                t ^= (acc >>> (t & 0x1f)) + (Integer.reverse(seed) ^ t);
            }
            key = t ^ ((acc | t) ^ acc & 0x25f) - (Integer.reverseBytes(acc) ^ acc);
            // ((rotateLeft(acc, 23) - key) ^ state) masked to 0..63 and moved up by 32.
            sb.append((char) (((Integer.rotateLeft(acc, 23) - key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public byte[] mixBytesAlt(byte[] input, int k) {
        int x = k ^ seed;
        int reversed = Integer.reverse(x);
        int y = 375714082;
        int z = reversed ^ 0x1664f122;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        // One output byte per input byte, up to 32; null input gives an empty array.
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte by = input[idx];
            int rounds = 4;
            // Four passes; the branch compares the mix signed against x.
            while (rounds-- > 0) {
                if (((seed | x) ^ x & 0x2c7) <= x) {
                    z ^= Integer.rotateLeft(y, z & 0x1f) - Integer.rotateRight(x, seed & 0x1f);
                } else {
                    z += x + z + (z - y);
                }
            }
            int t = x + x;
            z = t + (y * t + (seed + y));
            // The byte is sign-extended; parsed as y -= by + x - (x + y) * 93.
            y -= by + x - (x + y) * 93;
            for (int r = 0; r < 2; r++) {
                if (Integer.rotateRight(x, x & 0x1f) != y) {
                    // Arithmetic shift, so a negative x stays negative.
                    x >>= y & 0x1f;
                } else {
                    y -= x * x;
                }
            }
            // The byte cast keeps the low eight bits of (rotateLeft(y, 17) - z) ^ x.
            out[idx] = (byte) (Integer.rotateLeft(y, 17) - z ^ x);
        }
        return out;
    }

    public int hashWithSeed(String s, int k) {
        int x = k ^ seed;
        int swapped = Integer.reverseBytes(x);
        int y = 375714358;
        int z = swapped ^ 0x1664f236;
        if (s == null) {
            s = "";
        }
        // At most 64 characters, read last to first.
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            // z ^ (n ^ z) reduces to n, so t is the set-bit count of the character; 'a' (97) and
            // 'b' (98) both have 3 set bits and act the same here.
            int t = z ^ (Integer.bitCount(s.charAt(len - 1 - idx)) ^ z);
            int u = t - t * y;
            int w = (seed | x) ^ x & 0x260;
            int shift = x & 0x1f;
            z = u + (w + Integer.rotateRight(u, shift));
            int rounds = 4;
            while (rounds-- > 0) {
                // Parsed as y += (y + z == rounds) ? x << shift : x ^ y, with rounds running 3 to
                // 0.
                y += y + z == rounds ? x << shift : x ^ y;
            }
            int passes = 2;
            // Two passes; passes is 2 and then 1 in the else branch.
            do {
                if ((seed + y) * 939 >= z) {
                    y -= z + z;
                } else {
                    z += Integer.reverse(z) ^ x ^ ((z | passes) ^ z & 0x2b4);
                }
            } while (--passes > 0);
        }
        // Evaluated as (rotateLeft(y, 1) - z) ^ x; empty input returns a value from k and seed
        // alone.
        return Integer.rotateLeft(y, 1) - z ^ x;
    }

    // Maps up to 64 characters, last to first, to printable characters in the range 32..95.
    public String hashTextAlt(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 375714324;
        int key = reversed ^ 0x1664f214;
        if (input == null) {
            input = "";
        }
        // At most 64 characters, read last to first; one output character per input character.
        int min = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = input.charAt(min - 1 - idx);
            // Clears the top set bit of acc.
            int t = acc ^ Integer.highestOneBit(acc);
            int rounds = 3;
            while (rounds-- > 0) {
                int u = t + state;
                // u - u is zero, so w equals state.
                int w = state + (u - u);
                // highestOneBit(rounds) is 2, 1, then 0 across the three passes.
                state = w - (Integer.rotateRight(w, w & 0x1f) - (Integer.highestOneBit(rounds) ^ t));
            }
            int v = ((key | seed) ^ key & 0x37a) - Integer.rotateRight(state, seed & 0x1f);
            // Simplifies to -ch, after wraparound.
            int d = key - (key + ch);
            acc = v - (Integer.rotateLeft(v, d & 0x1f) + (v >> (state & 0x1f)));
            // The if branch runs only when the wrapped product (2 * acc) * 99 equals the character
            // code.
            if ((acc + acc) * 99 == ch) {
                int e = d + acc;
                state = state - (state - ch ^ e * 831) ^ e;
            } else {
                acc += acc >> (acc & 0x1f);
            }
            // key = 2d + acc, with d = -ch.
            key = d + (d + acc);
            out.append((char) (((Integer.rotateLeft(acc, 29) + key ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    // Groups the values, read last to first and xored with the running key, into 11 sorted buckets.
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 375714152;
        int key = swapped ^ 0x1664f168;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        // A TreeMap keeps bucket numbers ascending; because elements are read backwards, each list
        // holds values from the highest index down.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reads index n - 1 first and index 0 last.
            int v = values[n - 1 - i];
            int shift = key & 0x1f;
            acc += Integer.rotateLeft(state, shift) + (acc + state);
            Integer.rotateLeft(key, seed & 0x1f);
            Integer.rotateLeft(acc, v & 0x1f);
            // Three xors with the same value, since key and shift do not change in the loop, have
            // the effect of one xor.
            for (int j = 0; j < 3; j++) {
                state ^= Integer.rotateLeft(key, shift);
            }
            int rounds = 3;
            int t = state - (acc >>> (state & 0x1f));
            do {
                // Signed test on the wrapped product seed * t; the else branch replaces t with key
                // + key.
                if (seed * t >= key) {
                    key += key * acc;
                } else {
                    t = key + key;
                }
            } while (--rounds > 0);
            state = t ^ Integer.rotateRight(acc, acc & 0x1f);
            // ((rotateLeft(acc, 11) + key) ^ state) with the sign bit cleared, then % 11, gives
            // 0..10.
            int bucket = ((Integer.rotateLeft(acc, 11) + key ^ state) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ key);
        }
        return map;
    }

    // Scales each value by a hash-derived factor.
    public double[] mixDoubles(double[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 375714196;
        int key = reversed ^ 0x1664f194;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        // One output per input element, up to 32; null input gives an empty array.
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // Keeps the low 32 bits of the IEEE 754 bit pattern; 1.0 is 0x3FF0000000000000, so x
            // is 0. doubleToLongBits maps every NaN to one pattern.
            int x = (int) Double.doubleToLongBits(input[idx]);
            int mode = ((state | acc) ^ state & 0x6a) & 3;
            if (mode != 0) {
                int t;
                if (mode != 1) {
                    acc += key;
                    t = state + x;
                } else {
                    t = acc - state - ((key | acc) ^ key & 0xe2);
                }
                acc ^= t;
            } else {
                key ^= (seed | key) ^ key & 0x137;
            }
            int w = key * acc + key * seed;
            for (int r = 0; r < 2; r++) {
                // w ^ r compared with r after xor; r is 0 or 1.
                if ((w ^ r) >= r) {
                    w -= Integer.rotateRight(w, x & 0x1f) ^ acc * state;
                } else {
                    acc -= Integer.reverseBytes(acc) ^ acc;
                }
            }
            // Xors acc with its own bit-reversed form.
            acc ^= Integer.reverse(acc);
            key = (acc ^ x) + (Integer.lowestOneBit(seed) ^ w);
            // (state | state) is state, so this clears bits 0x113 of state.
            state = state & 0x113 ^ (state | state);
            // The factor is a multiplier in 1..128 divided by |key| + 1, which is at least 1. Zero
            // stays zero with its sign, and NaN or infinite inputs stay NaN or infinite. The key
            // is converted to double before abs, so Integer.MIN_VALUE gives 2147483648.0.
            out[idx] = input[idx] * (((Integer.rotateLeft(acc, 30) ^ state ^ key) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    // Groups the values, xored with the running key, into 14 sorted buckets.
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 375714142;
        int key = swapped ^ 0x1664f15e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap keeps buckets in ascending order; each list keeps input order.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // state ^ state is zero, so the first branch is taken.
            if ((state ^ state) < 24) {
                int t = acc + ((acc >>> (state & 0x1f)) - (acc << (acc & 0x1f)));
                acc = t - ((key + v) * 121 - ((t | state) ^ t & 0x147));
            } else {
                acc ^= (key + acc) * 803 - (acc - acc);
            }
            // Parsed as (state - (state + v + rotateLeft(acc, seed & 0x1f))) ^ (seed * key).
            int u = state - (state + v + Integer.rotateLeft(acc, seed & 0x1f)) ^ seed * key;
            Integer.reverse(u);
            // Four passes, each xoring u with itself shifted left by u's low five bits.
            for (int r = 0; r < 4; r++) {
                u ^= u << (u & 0x1f);
            }
            state = u + acc * key;
            key += (Integer.lowestOneBit(key) ^ state) - ((seed | acc) ^ acc & 0x2c);
            // The sign bit is cleared before % 14, so the bucket is in 0..13.
            int bucket = ((Integer.rotateLeft(acc, 16) ^ state ^ key) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ key);
        }
        return map;
    }

    // Copies the map, prefixing each key and appending a hex hash of it.
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x1664f215;
        // A LinkedHashMap keeps the iteration order of the given map.
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result; a null prefix is treated as "".
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int t = state ^ (acc ^ 0x1664f215) - (375714325 - hash);
            // Parsed as ((acc | t) ^ (acc & 0xd2)) == acc.
            if (((acc | t) ^ acc & 0xd2) == acc) {
                int shifted = t - 1212635187;
                t = shifted + (acc ^ shifted);
            } else {
                acc += Integer.reverse(seed) ^ t;
            }
            int u = acc + (375714325 + t - Integer.rotateLeft(t, hash & 0x1f));
            int w = u ^ (Integer.reverse(t) ^ u) - (Integer.bitCount(t) ^ u);
            state = t ^ t * t;
            acc = w * hash;
            int rounds = 4;
            // Four passes; state stays fixed while acc is rebuilt each time.
            while (rounds-- > 0) {
                int z = (acc + state) * 427 ^ (Integer.highestOneBit(seed) ^ acc);
                acc = z + (z ^ state);
            }
            // toHexString writes the int as unsigned hex with no leading zeros, so -1 becomes
            // "ffffffff". If two entries build the same new key, the later put replaces the
            // earlier value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(375714325, 12) ^ state ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    // Scales each value by a hash-derived factor.
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 375713709;
        int key = swapped ^ 0x1664efad;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // Low 32 bits of the IEEE 754 bit pattern; whole numbers such as 2.0 give 0.
            int x = (int) Double.doubleToLongBits(input[idx]);
            // Parsed as state ^ (rotateRight(state, seed & 0x1f) - ((key | state) ^ (state &
            // 0x3a8))).
            int t = state ^ Integer.rotateRight(state, seed & 0x1f) - ((key | state) ^ state & 0x3a8);
            int u = (acc + acc) * 697 ^ Integer.rotateRight(acc, acc & 0x1f);
            // Signed test on the wrapped product (u + x) * 217.
            if ((u + x) * 217 < x) {
                acc = acc * t - Integer.rotateRight(u, x & 0x1f);
                // t ^ t is zero, so key becomes u.
                key = u ^ (t ^ t);
            } else {
                key = u ^ u + seed + (seed + acc);
            }
            Integer.reverse(t);
            for (int r = 0; r < 2; r++) {
                // Two passes growing acc by key * acc plus a rotation of acc.
                acc += key * acc + Integer.rotateRight(acc, key & 0x1f);
            }
            acc += (key | acc) ^ key & 0x123;
            // state is rebuilt from seed and acc only, so it does not carry over from earlier
            // elements.
            state = seed * acc;
            // Multiplier 1..128 over |key| + 1, as in the other scalers; zero input stays zero.
            out[idx] = input[idx] * (((Integer.rotateLeft(acc, 8) ^ state ^ key) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    // Reads the input backwards and cuts it into chunks at hash-chosen positions.
    public List<String> splitStringChunks(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 375714114;
        int key = bits ^ 0x1664f142;
        if (input == null) {
            input = "";
        }
        // At most 64 characters, read last to first.
        int min = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char c = input.charAt(min - 1 - i);
            int t = state - ((acc ^ key) + key * acc);
            acc ^= (t + t) * 423;
            for (int j = 0; j < 3; j++) {
                // Compares key rotated by j (0, 1, 2) with acc, as signed ints.
                if (Integer.rotateLeft(key, j & 0x1f) >= acc) {
                    key += (seed + t) * 109;
                } else {
                    // lowestOneBit(j) is 0, 1, 2 for j = 0, 1, 2, so acc -= that bit ^ acc.
                    acc -= Integer.lowestOneBit(j) ^ acc;
                }
            }
            Integer.reverseBytes(t);
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 4; j++) {
                // Four passes; the shift uses seed's low five bits and is arithmetic.
                t -= (key >> (seed & 0x1f)) + (t + key);
            }
            state = t - ((Integer.bitCount(key) ^ t) + key * key);
            sb.append(c);
            // & 6 tests bits 1 and 2; the chunk ends when both are clear.
            if (((Integer.rotateLeft(acc, 13) - key ^ state) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    // Scales each value by a hash-derived factor that does not depend on the values.
    public double[] weightDoubles(double[] input) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x1664f248;
        int idx = 0;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        double[] out = new double[len];
        for (; idx < len; idx++) {
            Double.doubleToLongBits(input[idx]);
            int t = acc ^ (state - state ^ ((seed | acc) ^ acc & 0xc2));
            int rounds = 3;
            while (rounds-- > 0) {
                t = Integer.rotateRight(t, 8);
                // state += constant - state sets state to the constant, so after the loop state
                // has the same value for every element.
                state += 375714376 - state;
            }
            // mode is computed from a constant only, so the same branch runs for every element.
            int mode = Integer.rotateRight(375714376, 8) & 3;
            if (mode != 0) {
                if (mode != 1 && mode != 2) {
                    if (mode != 3) {
                        state -= state + state;
                    } else {
                        state = (state >>> (seed & 0x1f)) - state * 375714376;
                    }
                }
            } else {
                Integer.reverseBytes(t);
                Integer.lowestOneBit(state);
            }
            int shifted = state >>> (seed & 0x1f);
            // shifted is an unsigned shift of state; the rotation and subtraction wrap in 32 bits.
            acc = Integer.rotateRight(shifted, seed & 0x1f) - state * state + shifted;
            state += Integer.rotateLeft(state, 8) ^ ((state | 0x1664f248) ^ state & 0x324);
            // Multiplier 1..128 over |acc| + 1; acc is converted to double before abs, so its
            // magnitude is never negative.
            out[idx] = input[idx] * (((Integer.rotateLeft(375714376, 26) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }
}
