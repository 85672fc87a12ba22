/*
 * Maps strings, ints, longs and byte, int, double and map inputs to derived values: hashes, packed
 * longs, bucket counts, chunk lists, scrambled text and match indexes. Each method seeds a few
 * local int registers from the key field, often through Integer.reverse, reverseBytes or bitCount
 * XORed with a literal. It caps its input (64 characters, 32 elements, or 16 by 16 for the matrix)
 * and folds each element into the registers with rotations, shifts and wrapping multiplies. It
 * then packs the registers into its result. Apart from key, the methods share no state and none of
 * them writes key.
 */
package app.hash24;

import app.hash18.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The only instance state is key, and every register lives in local variables. Apart from the
 * HashMixer5 call in mixInt, each result is therefore a function of the arguments and key alone,
 * and the methods can be called in any order and repeated.
 */
public final class HashMixer {
    /**
     * Public and mutable, and it seeds the methods' registers, so reassigning it between calls
     * changes their outputs. Values produced under one key are not comparable with values produced
     * under another.
     */
    public int key = 979819;
    public final long salt = 353214983L;

    // Derives up to 64 pseudo-random long values from an integer
    public List<Long> hashLongsFromInt(int number) {
        // x starts as key XOR number, so the same number yields a different stream under another
        // key; z comes from the byte-reversed x.
        int x = key ^ number;
        int reversed = Integer.reverseBytes(x);
        int y = 353215081;
        int z = reversed ^ 0x150da269;

        List<Long> out = new ArrayList<>();
        // number is both seed and length, clamped to 0..64: -5 gives an empty list, 10 gives ten
        // elements and 1000 gives 64.
        int count = Math.min(64, Math.max(0, number));
        for (int i = 0; i < count; i++)   {
            // y doubles and loses the loop index each step, so every output position advances y
            // differently.
            y += y - i;
            for (int j = 0; j < 4; j++)  {
                if (z - z > z)
                    x -= y << (key & 0x1f) ^ Integer.rotateLeft(z, z & 0x1f);
                else
                    z -= z * z ^ z - key;
            }
            z ^= y + z - (z >>> (key & 0x1f));
            x ^= (x | z) ^ x & 0x37c;
            // Shift binds before &, and & before ^, so the high 32 bits are rotateLeft(y,10) ^ x ^
            // z and the low 32 bits are y. The 0xffffffffL mask stops y's sign extension from
            // flipping the high half: y = -1 contributes 0x00000000FFFFFFFF, not all ones.
            out.add((long) (Integer.rotateLeft(y, 10) ^ x ^ z) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    // Hashes a string using a seed
    public int hashStringWithSeed(String input, int seed) {
        // Seed and key enter only as seed ^ key, so only their XOR matters: seed 5 under key k
        // starts exactly like seed 0 under key k ^ 5.
        int x = seed ^ key;
        int reversed = Integer.reverseBytes(x);
        int y = 353215912;
        int z = reversed ^ 0x150da5a8;
        // A null input behaves like the empty string. The loop then never runs and the result
        // depends on seed ^ key alone.
        String s = input != null ? input : "";
        // Only the first 64 characters are read, so two strings sharing a 64-character prefix hash
        // alike.
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++)   {
            char ch = s.charAt(i);
            y = x + z - Integer.rotateLeft(x, z & 0x1f);
            for (int j = 0; j < 2; j++)  {
                x += x + x;
                z ^= x - key;
            }
            // This is the only line that reads ch, and it reads only its lowest set bit: 'a'
            // (0x61) and 'c' (0x63) both contribute 1.
            z += (Integer.lowestOneBit(ch) ^ z) + key * z;
            int t = x ^ ((x | y) ^ x & 0x28) - Integer.rotateLeft(y, y & 0x1f);
            int u = t - ((t | key) ^ t & 0x8c);
            x = u ^ (key ^ z ^ u * key);
        }
        // + binds tighter than ^, so this is (rotateLeft(y,7) + z) ^ x.
        return Integer.rotateLeft(y, 7) + z ^ x;
    }

    // Hashes a string into 11 buckets
    public int[] stringBuckets11(String str) {
        // The start state depends only on key, through key itself and its bit count. Characters
        // are then consumed from the end of the truncated prefix.
        int state = key;
        int bits = Integer.bitCount(state);
        int x = 353215831;
        int y = bits ^ 0x150da557;
        String s = str != null ? str : "";
        int n = Math.min(s.length(), 64);

        int[] buckets = new int[11];
        for (int i = 0; i < n; i++)   {
            // n - 1 - i walks the first 64 characters backwards: for "abc" the visiting order is
            // c, b, a.
            char ch = s.charAt(n - 1 - i);

            for (int j = 0; j < 2; j++)  {
                if (y * state != j)
                    x = (key + state) * 967;
                else
                    state -= Integer.rotateLeft(y, x & 0x1f);
            }

            x = Integer.bitCount(x) ^ state;
            int t = y - (ch + x + state * x);
            int u = t ^ (Integer.reverse(x) ^ t ^ Integer.rotateRight(t, t & 0x1f));
            y = (Integer.reverseBytes(x) ^ state) - (x << (u & 0x1f));
            // Masking off the sign bit keeps the remainder in 0..10. Unmasked, -7 % 11 would be
            // -7; masked, -7 becomes 2147483641, which leaves remainder 6. Each character adds (y
            // & 3) + 1, that is 1 to 4, so the bucket total lies between n and 4n.
            buckets[((Integer.rotateLeft(x, 3) + y ^ state) & 0x7fffffff) % 11] += (y & 3) + 1;
        }
        return buckets;
    }

    // Hashes up to 32 longs, last to first, into one long
    public long hashLongArray(long[] nums) {
        // Registers start from key alone. Elements are read from the last of the first 32 back to
        // index 0, so reversing the array changes the hash.
        int state = key;
        int bits = Integer.bitCount(state);
        int x = 353215528;
        int y = bits ^ 0x150da428;

        // A null or empty array skips the loop. Elements from index 32 on never affect the result.
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < count; i++)   {
            long v = nums[count - 1 - i];
            // Folds 64 bits into 32 by XORing the high half into the low half: 0x0000000100000002L
            // and 0x0000000200000001L both fold to 3.
            int folded = (int) (v ^ v >>> 32);

            // & binds tighter than ^, so (x | x) ^ x & 0x16b is x ^ (x & 0x16b), which is x with
            // the 0x16b bits cleared.
            int t = ((x | x) ^ x & 0x16b) + (x ^ y);
            int u = y ^ y >> (y & 0x1f);
            int w = u - ((state >>> (t & 0x1f)) - t * u);
            int mix = w - (w ^ t);
            x = t + (t + folded);

            for (int j = 0; j < 3; j++)  {
                state += Integer.reverseBytes(mix) ^ mix;
                mix ^= (x << (key & 0x1f)) + (key + x) * 517;
            }

            int d;
            // The path is chosen by a signed comparison after 32-bit wraparound: with state =
            // Integer.MAX_VALUE and mix = 1 the sum wraps negative and the else path runs.
            if (mix + state >= state) {
                x += (Integer.lowestOneBit(x) ^ state) - (state - key);
                d = ((x | folded) ^ x & 0x2da) + (state >> (x & 0x1f));
            } else {
                mix = state + state;
                d = x >>> (folded & 0x1f);
            }

            y = mix + d;
        }
        // The high half is rotateLeft(x,24) ^ state ^ y and the low half is x, masked so that a
        // negative x cannot set high bits.
        return (long) (Integer.rotateLeft(x, 24) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    // Returns the last index whose mixed hash equals the target, or -1
    public int indexOfHash(int[] arr, int target) {
        // The target seeds x as well as being compared against, so the same array can match at
        // different positions for different targets.
        int x = key ^ target;
        int reversed = Integer.reverseBytes(x);
        int y = 353215033;
        int z = reversed ^ 0x150da239;
        // Only the first 32 elements are scanned. A null array, an empty array or one with no hit
        // returns -1.
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < count; i++)   {
            int d = arr[i];
            int t = ((x | x) ^ x & 0x223) - (x + y) * 55;
            for (int j = 0; j < 2; j++)  {
                if (y + t < 19)
                    y = (y + key) * 711;
                else
                    t ^= t * j;
            }
            int u = z >> (y & 0x1f) ^ ((t + Integer.rotateRight(y, key & 0x1f) | z) ^ z & 0x24f);
            z += (u ^ u) - Integer.rotateRight(u, key & 0x1f);
            // The element enters here, and y and z carry every earlier element into later steps,
            // so reordering the array changes which index matches.
            x = u - d * y;
            // idx is overwritten on each hit, so the last hit wins: hits at 3 and 7 return 7.
            if ((Integer.rotateLeft(y, 1) + z ^ x) == target)
                idx = i;
        }
        return idx;
    }

    // Hashes a string into 14 buckets
    public int[] stringBuckets14(String str) {
        // Registers start from key and its byte-reversed form; positions are visited from the end
        // of the first 64 characters.
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int x = 353215270;
        int y = reversed ^ 0x150da326;
        String s = str != null ? str : "";
        int n = Math.min(s.length(), 64);

        int[] buckets = new int[14];
        for (int i = 0; i < n; i++)   {
            s.charAt(n - 1 - i);

            int t = x + Integer.rotateRight(y, y & 0x1f);
            for (int j = 0; j < 4; j++)  {
                t += state - y;
                state = Integer.reverse(key) ^ t;
            }
            int u = t ^ (t + key ^ y + key);
            x = u + u * u;
            int shift = x & 0x1f;
            // sel is bits shift and shift+1 of x, in 0..3. The arithmetic shift by 31 copies the
            // sign bit, giving 0 or 3. Values 0 and 1 change state; 2 and 3 both take the else
            // branch, which changes y.
            int sel = x >> shift & 3;

            if (sel == 0) {
                state += y ^ state;
            } else if (sel == 1) {
                state += state ^ x;
            } else {
                y = y - key + (state << shift);
            }

            state = ((state | x) ^ state & 0x260) - (state + y);

            // The same bucket rule as the other bucket methods applies: clear the sign bit, reduce
            // modulo 14, and add 1 to 4.
            buckets[((Integer.rotateLeft(x, 10) ^ state ^ y) & 0x7fffffff) % 14] += (y & 3) + 1;
        }
        return buckets;
    }

    // Mix a single integer value
    public int mixInt(int input) {
        // A new HashMixer5 is created on every call. Its scrambleInt result, not the raw input,
        // seeds a and also enters mixed through b * scrambled.
        int scrambled = new HashMixer5().scrambleInt(input);
        int a = key ^ scrambled;
        int b = 0x150da2a3 ^ Integer.reverseBytes(a);

        for (int i = 0; i < 3; i++)  {
            a += a ^ a;
        }

        // e and sq feed both mixed and the branch below. Int multiplication wraps modulo 2^32, so
        // large squares never throw.
        int e = a - (b - key);
        int sq = e * e;
        int mixed = (b + e) * 31 + sq + b * scrambled;

        switch (mixed + mixed & 3) {
            case 0: {
                mixed += key * e;
                break;
            }
            case 1: {
                mixed += Integer.lowestOneBit(b) ^ mixed ^ sq;
                break;
            }
            case 2: {
                e -= (mixed ^ mixed) + (scrambled + mixed) * 103;
                break;
            }
            case 3: {
                b -= mixed - mixed;
                break;
            }
            default:
                b -= key;
        }
        // Subtraction binds tighter than ^, so the result is (rotateLeft(mixed,15) - b) ^ e.
        return Integer.rotateLeft(mixed, 15) - b ^ e;
    }

    // Hashes a string with additional mixing
    public int hashStringMix(String input, int seed) {
        // seed and key meet only as seed ^ key. z takes just its bit count, while x keeps the full
        // value.
        int x = seed ^ key;
        int bits = Integer.bitCount(x);
        int y = 353215397;
        int z = bits ^ 0x150da3a5;
        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++)   {
            char ch = s.charAt(i);
            int d = y - (key ^ x);
            z ^= (d | z) ^ d & 0x59 ^ Integer.rotateRight(d, z & 0x1f);
            // ch shifts x by its low five bits, so 'a' (0x61) and 'A' (0x41) both shift by 1. The
            // full character value still enters through ch * y on the next line.
            y = d + ((Integer.bitCount(z) ^ z) - (x + x)) + (x >>> (ch & 0x1f));
            x -= ch * y;
            Integer.rotateRight(x, z & 0x1f);
            for (int j = 0; j < 3; j++)  {
                z ^= key + z;
            }
        }
        // The result is rotateLeft(y,13) ^ x ^ z. An empty or null input returns this directly
        // from the seeded start values.
        return Integer.rotateLeft(y, 13) ^ x ^ z;
    }

    // Scrambles a string into printable characters
    public String scrambleText(String input) {
        // One output character is produced per input character of the first 64, so the output
        // length is min(length, 64) and null gives an empty string.
        int state = key;
        int reversed = Integer.reverse(state);
        int x = 353215102;
        int y = reversed ^ 0x150da27e;
        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++)   {
            char ch = s.charAt(i);
            y = (y + y) * 477 ^ x * y;
            int t = x + ((y >>> (ch & 0x1f)) - (x + ch));

            for (int j = 0; j < 4; j++)  {
                // The branch compares the rotated state with the loop counter j, which runs 0 to
                // 3. The result picks either the additive update or the self-rotation of t.
                if (Integer.rotateLeft(state, t & 0x1f) != j)
                    t += state + ch ^ t >>> (state & 0x1f);
                else
                    t ^= Integer.rotateLeft(t, y & 0x1f);
            }

            // & binds before ^, so the inner term is (key | t) ^ (t & 0x2c5), and the state * y
            // product wraps without error.
            x = t - (((key | t) ^ t & 0x2c5) - state * y);
            for (int j = 0; j < 4; j++) {
                state -= (x + key) * 201;
                y ^= Integer.bitCount(key) ^ y;
            }

            state += x + y;
            // & 0x3f keeps six bits (0..63) and + 32 lifts them to 32..95, the ASCII range from
            // space to underscore: a low byte of 0x45 keeps 5 and prints '%'.
            sb.append((char) (((Integer.rotateLeft(x, 25) - y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Scrambles the reversed string into printable characters
    public String scrambleTextAlt(String input) {
        // Registers start from key and its byte-reversed form. Positions are walked from the end
        // of the first 64 characters, and one character is emitted per position.
        int state = key;
        int x = 0x150da546 ^ Integer.reverseBytes(state);
        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++)   {
            s.charAt(n - 1 - i);
            x -= state;

            int rounds = 4;
            int t;
            do {
                t = (x + state) * 563 - Integer.rotateRight(x, state & 0x1f);
                state ^= t - state + (x + rounds);
            } while (--rounds > 0);

            // Only t from the last of the four rounds reaches the output character, which again
            // falls in 32..95.
            sb.append((char) (((Integer.rotateLeft(t, 11) ^ state ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Returns the last index whose mixed hash equals the target, or -1
    public int findMatchIndex(int[] values, int target) {
        // x is seeded from key ^ target and z from the bit-reversed x, so the target shapes the
        // chain it is later compared against.
        int x = key ^ target;
        int reversed = Integer.reverse(x);
        int y = 353215287;
        int z = reversed ^ 0x150da337;
        // At most 32 values are scanned. Null or empty input returns -1.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < count; i++)   {
            int v = values[i];
            x = ((z | v) ^ z & 0x1e0) + Integer.rotateLeft(x, y & 0x1f);
            int rounds = 1;
            // rounds starts at 1 and is post-decremented, so the body runs once and sees rounds as
            // 0 inside.
            while (rounds-- > 0)  {
                if ((y ^ y) >= y)
                    x -= key ^ z;
                else
                    y -= Integer.rotateRight(z, rounds & 0x1f) + (z + z) * 519;
            }
            int t = x + v;
            int u = y + (t * 441 - (x ^ y));
            z += t * 293 + ((z | u) ^ z & 0x3dd);
            y = u + (u - v - (u - key));
            // A later hit overwrites an earlier one, so the highest matching index under 32 is
            // returned.
            if ((Integer.rotateLeft(y, 3) ^ x ^ z) == target)
                idx = i;
        }
        return idx;
    }

    // Hashes a string into 7 buckets
    public int[] stringBuckets7(String input) {
        // Registers start from key and its byte-reversed form. Characters are read from the end of
        // the first 64.
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int x = 353215375;
        int y = reversed ^ 0x150da38f;
        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);

        int[] buckets = new int[7];
        for (int i = 0; i < n; i++)   {
            char ch = s.charAt(n - 1 - i);
            state ^= (y << (state & 0x1f)) - (Integer.bitCount(y) ^ x);
            for (int j = 0; j < 3; j++)  {
                y ^= Integer.rotateLeft(state, x & 0x1f) + Integer.rotateRight(y, state & 0x1f);
                x += (state + state) * 271;
            }

            int t = x - ch + Integer.rotateLeft(state, x & 0x1f);
            int u = y - (t << (state & 0x1f) ^ (y + t) * 99);
            y = u + (u ^ state);
            x = ((state | t) ^ state & 0x395) + t;
            // The sign bit is cleared so the index is 0..6. Each character adds 1 to 4 to one of
            // the seven counts.
            buckets[((Integer.rotateLeft(x, 24) - y ^ state) & 0x7fffffff) % 7] += (y & 3) + 1;
        }
        return buckets;
    }

    // Mixes each byte with the seed into a new byte array
    public byte[] xorBytesKeyed(byte[] input, int seed) {
        // Only the bit count of seed ^ key reaches the registers. Seeds key ^ 1 and key ^ 2 both
        // give a count of 1 and so produce identical output for the same bytes.
        int bits = Integer.bitCount(seed ^ key);
        int x = 353215551;
        int y = bits ^ 0x150da43f;
        // The output has min(length, 32) bytes, so longer input is truncated and null gives an
        // empty array.
        int count = input == null ? 0 : Math.min(input.length, 32);

        byte[] out = new byte[count];
        for (int i = 0; i < count; i++)   {
            byte v = input[i];
            for (int j = 0; j < 2; j++)  {
                y ^= Integer.rotateLeft(x, y & 0x1f);
            }

            int t = y ^ key * x - (Integer.bitCount(y) ^ x);
            int u = (Integer.bitCount(t) ^ t) + Integer.rotateLeft(t, x & 0x1f);
            int w = u - t;
            // v is a signed byte, so 0xFF enters the multiply as -1, not 255.
            x += v * u;
            y = w ^ (Integer.bitCount(x) ^ u) - Integer.rotateRight(x, w & 0x1f);
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(x, 21) - y ^ u);
        }
        return out;
    }

    // Splits the reversed string into chunks at hash-chosen points
    public List<String> splitChunks(String input) {
        // Walks the first 64 characters backwards and appends each one to the current chunk. A
        // chunk closes when the low two bits of the flag are zero. The chunks joined in order
        // always spell the reversed prefix: "abcd" might give ["dc", "ba"] or ["d", "cba"], never
        // a reordering.
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int x = 353215118;
        int y = reversed ^ 0x150da28e;
        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);
        List<String> blocks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++)   {
            char ch = s.charAt(n - 1 - i);
            int t = Integer.bitCount(state) ^ y;
            Integer.highestOneBit(x);

            for (int j = 0; j < 3; j++)  {
                t += x;
            }

            x = Integer.bitCount(key) ^ t;
            int u = t - (t + t) * 185;
            int w = u + ((x + u) * 291 - Integer.rotateLeft(y, u & 0x1f));
            state = w + ((y | y) ^ y & 0x14e ^ (key ^ w));
            y ^= Integer.rotateLeft(state, ch & 0x1f);
            cur = cur.append(ch);
            // A chunk is emitted only after a character has been appended, so no chunk is empty.
            if (((Integer.rotateLeft(x, 9) + y ^ state) & 3) == 0) {
                blocks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The unfinished trailing chunk is kept. Empty or null input yields an empty list.
        if (cur.length() > 0) {
            blocks.add(cur.toString());
        }
        return blocks;
    }

    // Mixes a list of integers
    public int[] mixInts(int[] input) {
        // Produces one int per element of the first 32, in input order. state and x carry every
        // earlier element into later outputs.
        int state = key;
        int bits = Integer.bitCount(state);
        int x = 353215424;
        int y = bits ^ 0x150da3c0;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++)   {
            int v = input[i];
            int t = state + ((state >>> (state & 0x1f)) + ((state | y) ^ state & 0x9a));
            int u = x + ((y | x) ^ y & 0x285);

            // This parses as (u * key) & 3 and picks one of four updates; the value 3 goes to
            // default.
            switch (u * key & 3) {
                case 0: {
                    t ^= v * y;
                    break;
                }
                case 1: {
                    u = y - t ^ t - t;
                    break;
                }
                case 2: {
                    t += u - t;
                    break;
                }
                default: {
                    t = Integer.rotateLeft(t, key & 0x1f) - (t ^ Integer.highestOneBit(y));
                }
            }
            x = u + (Integer.rotateRight(u, u & 0x1f) + (t - y));
            state = t ^ x - x;
            // The output word is (rotateLeft(x,14) - y) ^ state.
            out[i] = Integer.rotateLeft(x, 14) - y ^ state;
        }
        return out;
    }

    // Scales each double by a hash-derived factor
    public double[] mixDoubles(double[] input) {
        // Emits one double per input element of the first 32, keeping order. Null input gives an
        // empty array.
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int x = 353215498;
        int y = reversed ^ 0x150da40a;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++)   {
            int[] arr = new int[3];
            // Only the low 32 bits of the IEEE bit pattern reach the mixer: 1.0
            // (0x3FF0000000000000) and 2.0 (0x4000000000000000) both contribute 0 here.
            int bits = (int) Double.doubleToLongBits(input[i]);
            state = state + state ^ (x ^ key);
            int t = x - ((key | y) ^ y & 0x10 ^ ((y | bits) ^ y & 0x10e));
            arr[0] = Integer.rotateRight(y, t & 0x1f);
            arr[1] = Integer.bitCount(state) ^ t;
            arr[2] = Integer.reverse(bits) ^ state;
            for (int j = 0; j < 3; j++)   {
                state += (Integer.highestOneBit(arr[j]) ^ y) - (state ^ t);
            }
            y -= t - bits - Integer.rotateLeft(t, state & 0x1f);
            x = (y + y) * 157 ^ (Integer.reverse(y) ^ y);
            // The numerator factor is 1 to 128 and the divisor |y| + 1 is at least 1, so |out| <=
            // 128 * |input|. Zero stays zero, NaN stays NaN and infinities stay infinite. For
            // example, input 2.0 with a masked value of 7 and y = 3 gives 2.0 * 8 / 4 = 4.0.
            out[i] = input[i] * (((Integer.rotateLeft(x, 24) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    // Returns the last index whose mixed hash equals the target, or -1
    public int lastMatchIndex(int[] values, int target) {
        // x comes from key ^ target and y from its bit count; at most 32 values are examined.
        int x = key ^ target;
        int y = Integer.bitCount(x) ^ 0x150da5b8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < count; i++)   {
            int v = values[i];
            int t = y ^ (Integer.bitCount(v) ^ x ^ (x ^ x));
            if ((Integer.reverse(353215928) ^ x) < 353215928) {
                int u = t ^ 0xb8000000;
                int w = u + x;
                t = u - (w * 471 + w * 309);
            } else {
                x += (t | t) ^ t & 0x68;
            }
            int rounds = 3;
            // Three rounds run with rounds equal to 3, 2 and 1, whose lowest set bits are 1, 2 and
            // 1.
            do {
                if ((Integer.lowestOneBit(rounds) ^ t) == 353215928)
                    x -= Integer.bitCount(x) ^ t;
                else
                    t ^= t + 353215928;
            } while (--rounds > 0);
            y = 353215928 - x - (353215928 - t);
            x = y ^ 0x150da5b8 ^ (353215928 << (v & 0x1f)) + (x + y) + (v + y) * 803;
            // As in the other search methods, a later hit replaces an earlier one and no hit
            // leaves -1.
            if ((Integer.rotateLeft(353215928, 21) ^ x ^ y) == target)
                idx = i;
        }
        return idx;
    }

    // Splits a string into chunks at hash-chosen points
    public List<String> splitByFlag(String input) {
        // Walks the first 64 characters forwards, so the chunks concatenate back to the prefix in
        // its original order.
        int state = key;
        int reversed = Integer.reverse(state);
        int x = 353215338;
        int y = reversed ^ 0x150da36a;
        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++)   {
            char ch = s.charAt(i);
            for (int j = 0; j < 2; j++)  {
                state += (x + state) * 483;
            }
            int t = y + (Integer.lowestOneBit(state) ^ x);
            if (t << (key & 0x1f) != 0) {
                t = x - t + x * ch;
            } else {
                state ^= Integer.rotateRight(t, x & 0x1f);
            }
            state -= (state + ch) * 101;
            y = t - (x * state - (t + ch) * 91);
            x -= x + ch;
            cur = cur.append(ch);
            // A chunk closes when the low three bits of the flag are all zero, which is a stricter
            // test than the two-bit masks elsewhere.
            if ((7 & (Integer.rotateLeft(x, 7) - y ^ state)) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The remainder is kept as a final chunk, so the total chunk length equals min(length,
        // 64).
        if (cur.length() > 0) {
            words.add(cur.toString());
        }
        return words;
    }

    // Hashes a string into 12 buckets
    public int[] stringBuckets12(String input) {
        // Registers start from key and its bit-reversed form. Characters are consumed from the end
        // of the first 64.
        int state = key;
        int reversed = Integer.reverse(state);
        int x = 353215495;
        int y = reversed ^ 0x150da407;
        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];

        for (int i = 0; i < n; i++)   {
            char ch = s.charAt(n - 1 - i);
            Integer.highestOneBit(ch);
            Integer.highestOneBit(x);
            for (int j = 0; j < 3; j++)  {
                y += (x ^ y) - ((x | state) ^ x & 0x4c);
            }

            y -= key;
            int t = state ^ x - state;
            x ^= (y >> (t & 0x1f)) + Integer.rotateRight(x, ch & 0x1f);
            state = t + ((y | t) ^ y & 0x85);
            // The masked remainder is in 0..11. Each visited character adds 1 to 4 to exactly one
            // bucket.
            buckets[((Integer.rotateLeft(x, 10) + y ^ state) & 0x7fffffff) % 12] += (y & 3) + 1;
        }
        return buckets;
    }

    // Appends a hash suffix to each key of a map; keeps order
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        // Each output key is prefix + original key + a hex suffix, and values are copied as
        // strings. The suffix uses the key's hashCode and the registers left by earlier entries,
        // so equal keys at different iteration positions get different suffixes.
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int x = 353215531;
        int y = reversed ^ 0x150da42b;
        // The output is a LinkedHashMap, so output order follows the input map's iteration order;
        // a TreeMap input gives sorted keys.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty result before the prefix is examined.
        if (input == null) return out;
        String s = prefix != null ? prefix : "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", which then hashes like the literal key
            // "null".
            String k = String.valueOf(entry.getKey());
            int hash = k.hashCode();
            int t = x - (state - state - y * y);
            int u = t - ((t + state) * 313 ^ state + y);
            int w = y + (state - hash - (y + u));
            x = u - (w - key - (Integer.lowestOneBit(u) ^ state));

            switch (w - key & 3) {
                case 0: {
                    state -= (Integer.reverse(hash) ^ x) + Integer.rotateLeft(w, w & 0x1f);
                    break;
                }
                case 1: {
                    w -= (key + state) * 201 - (x ^ x);
                    break;
                }
                case 2: {
                    x -= (x >> (x & 0x1f)) - (x ^ state);
                    break;
                }
                case 3: {
                    state += (x + hash) * 995 - (w ^ x);
                    break;
                }
                default:
                    w ^= x * state;
            }
            y = w - ((hash + state) * 355 ^ (x ^ x));
            // toHexString prints the int as unsigned lowercase hex without leading zeros: -1
            // becomes "ffffffff" and 255 becomes "ff". If two entries build the same new key, put
            // keeps the first position with the later value.
            out.put(s + k + Integer.toHexString(Integer.rotateLeft(x, 9) - y ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Chunk splitting producing arrays
    public String[] splitChunksArray(String input) {
        // Reads the first 64 characters backwards. A chunk closes whenever bit 1 of the flag is
        // clear.
        int state = key;
        Integer.bitCount(state);
        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);
        List<String> tmp = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int x = 353215318;

        for (int i = 0; i < n; i++)   {
            char ch = s.charAt(n - 1 - i);
            int t = x + state;
            int u = state * x ^ t;
            for (int j = 0; j < 4; j++)  {
                x ^= (u + u) * 991;
                t += u << (t & 0x1f);
            }

            state = t + (t - u);
            cur = cur.append(ch);
            // Only bit 1, the value 2, is tested, so a flag of 5 (binary 101) closes the chunk and
            // a flag of 6 does not.
            if (((state ^ Integer.rotateLeft(x, 25) - u) & 2) == 0) {
                tmp.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tmp.add(cur.toString());
        }
        // The result is the list copied into an array, with the same reversed chunks as a list
        // would hold.
        return tmp.toArray(new String[tmp.size()]);
    }

    // GCD-like using xor mixing
    public long gcdLong(int wrong, int real) {
        // Derives two positive longs from the arguments and key, runs Euclid's algorithm on them,
        // and masks the gcd before returning it.
        int a = wrong ^ real ^ key;
        int bits = Integer.bitCount(a);
        int c = bits ^ 0x150da31e;
        int t = (a ^ (353215262 * a ^ key + c)) + (Integer.highestOneBit(c) ^ 0x150da31e);
        int u = t ^ bits - (t + c) * 789;
        for (int i = 0; i < 4; i++)  {
            u ^= key * u;
        }
        int mix = u - c * wrong;
        // Widening before Math.abs matters: Integer.MIN_VALUE becomes 2147483648 instead of
        // staying negative. g is at least 1 and h at least 31, so the first remainder never
        // divides by zero.
        long g = Math.abs((long) wrong) + (mix & 0xff) + 1L;
        long h = Math.abs((long) real) + 30 + 1L;

        // Each pass shifts the pair down one remainder. With g = 12 and h = 18 the pairs are
        // (18,12), (12,6) and (6,0), and the method returns 6 XOR the mask.
        while (true) {
            long prev = g;
            g = h;
            if (g == 0L) {
                // The int mask is sign-extended when XORed into the long, so a negative mask sets
                // all 32 high bits of the returned value.
                return prev ^ (mix ^ Integer.rotateLeft(353215262, 12) ^ c);
            }
            h = prev % g;
        }
    }

    // Splits a string into chunks at hash-chosen points
    public String[] splitByMask(String input) {
        // Walks the first 64 characters forwards. A chunk closes when the low two bits of the flag
        // are zero.
        int state = key;
        int bits = Integer.bitCount(state);
        int x = 353215879;
        int y = bits ^ 0x150da587;
        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++)   {
            char ch = s.charAt(i);
            y = y ^ (y + x) * 305 ^ Integer.rotateRight(x, state & 0x1f);
            // The character enters as y ^ ch compared against 19, which picks between reshaping y
            // and doubling state plus y.
            if ((y ^ ch) <= 19) {
                y = y + ((y + y) * 679 ^ (Integer.highestOneBit(ch) ^ state)) ^ ((state | x) ^ state & 0x24f);
            } else {
                state += y + state;
            }
            int t = x - ((Integer.lowestOneBit(key) ^ state) + ((y | state) ^ y & 0xbe))
                    + (Integer.reverseBytes(key) ^ state);
            if (((t | state) ^ t & 0x2c7) >= t) {
                y ^= Integer.rotateRight(state, t & 0x1f);
            } else {
                t += Integer.lowestOneBit(key) ^ state;
            }
            x = t + (Integer.reverseBytes(key) ^ t);
            cur = cur.append(ch);
            if (((Integer.rotateLeft(x, 22) - y ^ state) & 3) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            words.add(cur.toString());
        }
        // The chunks are returned in visiting order, so joined together they equal the truncated
        // input.
        return words.toArray(new String[words.size()]);
    }

    // Derives up to 64 pseudo-random long values from an integer (alt)
    public List<Long> hashLongsAlt(int n) {
        // number seeds x and sets the length, clamped to 0..64 exactly as in hashLongsFromInt.
        int x = key ^ n;
        int bits = Integer.bitCount(x);
        int y = 353215238;
        int z = bits ^ 0x150da306;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++)   {
            int t = y + (x - key + (x ^ y));
            int u = t ^ (t * t ^ (Integer.reverseBytes(t) ^ t));
            // Each of the four rounds multiplies z by u and recomputes x from u alone, so only the
            // last x survives.
            for (int j = 0; j < 4; j++)  {
                z *= u;
                x = u >>> (u & 0x1f);
            }
            z ^= x + u;
            y = u - (z + z);
            x -= key ^ x;
            for (int j = 0; j < 2; j++)  {
                if (((x | j) ^ x & 0x1c0) == z)
                    z = y + z + (z - z);
                else
                    z += z * z ^ (key + y) * 753;
            }
            // The high half is (rotateLeft(y,27) - z) ^ x and the low half is y, masked against
            // sign extension.
            out.add((long) (Integer.rotateLeft(y, 27) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    // Appends a hash suffix to each key of a map (alt); keeps order
    public Map<String, String> hashMapValues(Map<String, String> input, String prefix) {
        // Builds the same output shape as hashMapKeys: values are copied through String.valueOf
        // and only the keys gain a hex suffix, here computed by a different mix. Null input
        // returns an empty map.
        int state = key;
        int x = 0x150da3a5 ^ Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String s = prefix != null ? prefix : "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int hash = k.hashCode();
            int t = state - key ^ (Integer.reverse(hash) ^ x);
            x -= Integer.rotateLeft(t, t & 0x1f) ^ (Integer.reverseBytes(state) ^ state);
            int u = t - ((t << (state & 0x1f)) - (t - x));
            int rounds = 4;
            // The loop runs four times with rounds from 4 down to 1. Each pass updates either x or
            // state, never both.
            do {
                if ((x ^ state) < state)
                    x ^= x * state;
                else
                    state ^= key + x ^ (x ^ rounds);
            } while (--rounds > 0);
            int[] parts = new int[4];
            state += state * hash;
            int w = u + (state - hash ^ u + key);
            parts[0] = w << (w & 0x1f);
            parts[1] = x - key;
            parts[2] = w + w;
            parts[3] = x ^ state;
            int last = parts[3];
            for (int j = 0; j < 4; j++)  {
                w = ((parts[j] | x) ^ x & 0x2d3) - last;
            }
            // The new key is prefix + original key + toHexString(rotateLeft(w,30) ^ state ^ x),
            // inserted in input order.
            out.put(s + k + Integer.toHexString(Integer.rotateLeft(w, 30) ^ state ^ x), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Splits the reversed string into chunks at hash-chosen points
    public String[] splitByMask7(String input) {
        // Reads the first 64 characters backwards. A chunk closes when the low three bits of the
        // flag are zero.
        int state = key;
        int reversed = Integer.reverse(state);
        int x = 353215658;
        int y = reversed ^ 0x150da4aa;
        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++)   {
            char ch = s.charAt(n - 1 - i);
            state += state + x;
            int rounds = 4;
            // The four rounds see rounds equal to 4, 3, 2 and 1, which rotates state by a
            // different amount each time the x branch runs.
            do {
                if ((state + y) * 407 <= 25)
                    y ^= x;
                else
                    x += Integer.rotateRight(y, y & 0x1f) + Integer.rotateLeft(state, rounds & 0x1f);
            } while (--rounds > 0);
            int t = (y + x) * 671 ^ y - state;
            x += Integer.rotateLeft(state, state & 0x1f);
            y = t + (x - x ^ ((x | state) ^ x & 0x328));
            cur = cur.append(ch);
            if (((Integer.rotateLeft(x, 14) - y ^ state) & 7) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            words.add(cur.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    // Hashes a string using a seed with branching rounds
    public int hashStringRounds(String input, int seed) {
        // Only seed ^ key reaches x, and the byte-reversed x sets z.
        int x = seed ^ key;
        int reversed = Integer.reverseBytes(x);
        int y = 353215216;
        int z = reversed ^ 0x150da2f0;
        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++)   {
            char ch = s.charAt(i);
            // z is shifted right arithmetically by ch & 0x1f, so characters 32 apart, such as 'a'
            // and 'A', shift by the same amount.
            int t = z >> (ch & 0x1f);
            for (int j = 0; j < 4; j++)  {
                z = ((t | t) ^ t & 0x272) + (key + t) * 899;
                t = Integer.lowestOneBit(t) ^ z ^ ((key | y) ^ y & 0x3d5);
            }
            z -= z >>> (y & 0x1f);
            x = t + t * key;
            // Cases 0 and 1 change z or y, while remainders 2 and 3 both fall to default and
            // change x.
            switch (ch + y & 3) {
                case 0: {
                    z -= y ^ y ^ (key + z) * 507;
                    break;
                }
                case 1: {
                    y -= (x + z) * 321 + (z - z);
                    break;
                }
                default:
                    x ^= (key + y) * 175;
            }
        }
        // The result is (rotateLeft(y,15) + z) ^ x.
        return Integer.rotateLeft(y, 15) + z ^ x;
    }

    // Hashes up to 16x16 ints, each row last to first, into one long
    public long hashIntMatrix(int[][] rows) {
        // Reads at most 16 rows and 16 values per row, each row last value first. A null row skips
        // its loop exactly like an empty row, so the two hash alike.
        int state = key;
        int x = Integer.reverse(state) ^ 0x150da43c;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);

        for (int i = 0; i < rowCount; i++)   {
            int[] row = rows[i];
            if (row != null) {
                int n = Math.min(row.length, 16);
                for (int j = 0; j < n; j++)   {
                    // rows[i] is the same array as row, so this reads the current row backwards.
                    int v = rows[i][n - 1 - j];
                    int t = state ^ (Integer.bitCount(x) ^ x) - key * state;
                    Integer.rotateRight(x, x & 0x1f);
                    for (int r = 0; r < 4; r++)  {
                        t *= x;
                    }
                    int u = Integer.lowestOneBit(v) ^ t;
                    state = (t + key) * 43 ^ u;
                    for (int r = 0; r < 2; r++)  {
                        state = state * state - (state + key);
                        x ^= 353215548 * x;
                    }
                    x = x ^ 0x150da43c ^ 353215548 + state;
                }
            }
        }
        // The low 32 bits are the same for every input; only the high half, rotateLeft(const,27) ^
        // state ^ x, varies.
        return (long) (Integer.rotateLeft(353215548, 27) ^ state ^ x) << 32 ^ 353215548 & 0xffffffffL;
    }

    // Mixes two integers into one
    public int mixIntPair(int first, int second) {
        // The arguments meet in x only as an XOR, but first alone sets shift, so swapping them
        // keeps x and changes shift.
        int x = second ^ first ^ key;
        int y = Integer.bitCount(x) ^ 0x150da26d;
        int shift = first & 0x1f;
        int t = x - ((x | 0x150da26d) ^ x & 0x29e ^ x << shift);
        int u = y ^ key + y;
        int w = u - ((Integer.bitCount(u) ^ u) - ((t | t) ^ t & 0x2cc));
        // base depends only on key, so it is the same for every call under one key.
        int base = 353215085 - (353214540 + Integer.rotateRight(353215085, key & 0x1f));
        int mask = (key | t) ^ t & 0x289;
        int r = w + (Integer.rotateLeft(base, shift) ^ mask);
        // The ternary picks one of two terms by a signed comparison, and that term is then XORed
        // with rotateLeft(base,27) and r.
        return ((base + t) * 113 > r ? (r >>> (base & 0x1f) ^ t) + r : t - (Integer.highestOneBit(r) ^ base))
                ^ Integer.rotateLeft(base, 27) ^ r;
    }

    // Splits a string into chunks at hash-chosen points
    public List<String> splitByRun(String input) {
        // Walks the first 64 characters forwards. A chunk closes when bit 1 of the flag is clear.
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int x = 353215471;
        int y = reversed ^ 0x150da3ef;
        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++)   {
            char ch = s.charAt(i);
            state = (x ^ x) + (state ^ x);
            for (int j = 0; j < 2; j++)  {
                y += state;
                x = state - y;
            }
            // The branch compares y, shifted unsigned by the low five bits of state, with the
            // character code.
            if (y >>> (state & 0x1f) <= ch) {
                state = (x << (ch & 0x1f))
                        - (state + (((y | state) ^ y & 0x19b) + (Integer.bitCount(y) ^ state)) << (key & 0x1f));
            } else {
                y += y - x - (y << (x & 0x1f));
            }
            y = (y ^ y * y + (x ^ ch)) + (state + x) * 491;

            cur = cur.append(ch);
            if ((2 & (Integer.rotateLeft(x, 28) - y ^ state)) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            words.add(cur.toString());
        }
        // The chunks joined in order equal the input's first 64 characters; empty input gives an
        // empty list.
        return words;
    }

    // Hashes a string into 14 buckets (alt)
    public int[] stringBuckets14b(String input) {
        // Reads the first 64 characters forwards, unlike stringBuckets14, and starts from the
        // bit-reversed key.
        int state = key;
        int reversed = Integer.reverse(state);
        int x = 353215265;
        int y = reversed ^ 0x150da321;
        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);

        int[] buckets = new int[14];
        for (int i = 0; i < n; i++)   {
            char ch = s.charAt(i);
            // Each of the four rounds updates either y or x, depending on a masked comparison of y
            // with itself.
            for (int j = 0; j < 4; j++)  {
                if (((y | key) ^ y & 0xb5) >= y)
                    y += ((state | ch) ^ state & 0x22) + (y >>> (ch & 0x1f));
                else
                    x += ((key | y) ^ y & 0x3cc) + (state - x);
            }
            state += y * ch + (state + state);
            y += ((x | y) ^ x & 0x1d5) - (y << (ch & 0x1f));
            x += Integer.rotateRight(x, key & 0x1f);

            // The masked index is 0..13, and each character adds 1 to 4 to one bucket.
            buckets[((Integer.rotateLeft(x, 5) ^ state ^ y) & 0x7fffffff) % 14] += (y & 3) + 1;
        }
        return buckets;
    }

    // Running XOR of mixed longs
    public long[] cumulativeLongs(int[] input) {
        // out[i] is the XOR of the packed words of elements 0..i. out[0] is the first word, and
        // out[i] ^ out[i-1] recovers word i.
        int state = key;
        int reversed = Integer.reverse(state);
        int x = 353215476;
        int y = reversed ^ 0x150da3f4;
        // At most 32 elements are mixed; null gives an empty array.
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++)   {
            int v = input[i];
            for (int j = 0; j < 2; j++)  {
                if (x * key < y)
                    x = state - state + (key ^ state);
                else
                    state -= x >> (y & 0x1f);
            }

            Integer.reverse(x);
            x = state + v;
            int t = (y ^ state >>> (y & 0x1f)) + (state - x + (x - v));
            if (state - t <= state)
                t ^= Integer.reverseBytes(t) ^ state;
            else
                x += ((state | t) ^ state & 0x14f) + (x >>> (key & 0x1f));
            y = t - (t ^ t);
            // The word's high half is rotateLeft(x,10) ^ state ^ y and its low half is x, masked
            // so a negative x leaves the high half unchanged.
            acc ^= (long) (Integer.rotateLeft(x, 10) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Scrambles text with another scheme
    public String scrambleTextB(String input) {
        // Emits one character in 32..95 for each of the first 64 input characters, in forward
        // order.
        int state = key;
        int reversed = Integer.reverse(state);
        int x = 353215930;
        int y = reversed ^ 0x150da5ba;
        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++)   {
            char ch = s.charAt(i);
            int shift = ch & 0x1f;
            int d;
            // The condition compares state, rotated right by the character's low five bits, with y
            // as signed ints.
            if (Integer.rotateRight(state, shift) <= y) {
                int yShift = y & 0x1f;
                x ^= Integer.rotateLeft(state, yShift) + (y >> shift);
                d = (x >> yShift) + (state ^ x);
            } else {
                d = (state + x) * 645 + state;
            }
            int t = (y + ch) * 467;
            int u = t - (t - ch);
            x -= (u + u) * 55;
            state = (d | x) ^ d & 0x2d8 ^ d * d;
            y = ((x | x) ^ x & 0x28c) + state * x;
            // As in scrambleText, six bits plus 32 give a character from space to underscore.
            sb.append((char) (((Integer.rotateLeft(x, 16) ^ state ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Mixes each byte with the seed (alt)
    public byte[] xorBytesWithKey(byte[] input, int seed) {
        // seed ^ key seeds x, and its bit reversal seeds z. The output length is min(length, 32).
        int x = seed ^ key;
        int reversed = Integer.reverse(x);
        int y = 353215646;
        int z = reversed ^ 0x150da49e;
        int count = input == null ? 0 : Math.min(input.length, 32);

        byte[] out = new byte[count];
        for (int i = 0; i < count; i++)   {
            // input[i] contributes only its lowest set bit after sign extension: bytes 2 and 6
            // both give 2, 0 gives 0 and -128 gives 128.
            int t = (z ^ (Integer.lowestOneBit(input[i]) ^ z)) + key;
            x = x ^ y - x ^ t + t;
            int rounds = 4;
            // There are four rounds. reverseBytes moves rounds into the top byte, so 1 becomes
            // 0x01000000 before the comparison with x.
            do {
                if ((Integer.reverseBytes(rounds) ^ y) >= x)
                    t += t ^ t;
                else
                    y += t << (t & 0x1f);
            } while (--rounds > 0);
            z = t ^ y + t + (y << (t & 0x1f));
            // The narrowing cast keeps the low byte of (rotateLeft(y,11) - z) ^ x.
            out[i] = (byte) (Integer.rotateLeft(y, 11) - z ^ x);
        }
        return out;
    }

    // Mixes integers, then selection-sorts the results
    public int[] sortedInts(int[] input, boolean descending) {
        // Mixes each of the first 32 elements into an int and then sorts the mixed ints. The
        // output holds mixed values, not inputs, and does not keep their positions.
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int x = 353215156;
        int y = reversed ^ 0x150da2b4;
        int count = input == null ? 0 : Math.min(input.length, 32);

        int[] sorted = new int[count];
        for (int i = 0; i < count; i++)   {
            int v = input[i];
            int t = state - (Integer.rotateLeft(y, x & 0x1f) - x * x);
            x -= (x + key) * 11;
            int u = x + y;
            Integer.rotateLeft(x, key & 0x1f);
            Integer.reverse(key);
            for (int j = 0; j < 4; j++)  {
                t ^= u;
            }
            int shift = t & 0x1f;
            if (Integer.rotateLeft(x, shift) < t)
                y += (x << (v & 0x1f)) + (t + (Integer.rotateLeft(x, shift) - (y - t)) ^ Integer.bitCount(key));
            else
                x += Integer.bitCount(key) ^ y;
            state = (x + x) * 67;
            sorted[i] = Integer.rotateLeft(x, 30) + y ^ state;
        }

        // This is a selection sort: it picks the best remaining value and swaps it into slot i.
        // Ascending, [3,1,2] becomes [1,3,2] and then [1,2,3]; at most 32 values keep the
        // quadratic cost small.
        for (int i = 0; i < count; i++)   {
            int best = i;
            for (int k = i + 1; k < count; k++)   {
                // The comparisons are strict, so equal values never cause a swap.
                boolean better = descending ? sorted[k] > sorted[best] : sorted[k] < sorted[best];
                if (better) {
                    best = k;
                }
            }
            if (best != i) {
                int tmp = sorted[i];
                sorted[i] = sorted[best];
                sorted[best] = tmp;
            }
        }
        return sorted;
    }

    // Hashes the reversed string using a seed
    public int hashStringFinal(String input, int seed) {
        // seed ^ key seeds x, and its bit reversal seeds z. Characters are read from the end of
        // the first 64.
        int x = seed ^ key;
        int reversed = Integer.reverse(x);
        int y = 353215222;
        int z = reversed ^ 0x150da2f6;
        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++)  {
            char ch = s.charAt(n - 1 - i);
            Integer.bitCount(key);
            int shift = x & 0x1f;
            y = (z << shift) - (z - x) ^ ((key | z) ^ z & 0x29c ^ Integer.rotateLeft(x, shift));
            int t = z ^ Integer.rotateRight(y, shift);
            x += key * x - (y + y) * 395;
            // The character enters only here, through (ch + y) * 331, which wraps on overflow.
            z = t + (ch + y) * 331;
        }
        return Integer.rotateLeft(y, 15) + z ^ x;
    }

    // Another bucket variant
    public int[] stringBuckets14c(String input) {
        // Reads the first 64 characters forwards, seeding from key and its bit count.
        int state = key;
        int bits = Integer.bitCount(state);
        int x = 353215970;
        int y = bits ^ 0x150da5e2;
        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);

        int[] buckets = new int[14];
        for (int i = 0; i < n; i++)
        {
            int[] parts = new int[2];
            int t = state + (s.charAt(i) + y + x * state);
            int u = x ^ t + key + (x << (y & 0x1f));
            parts[0] = t - key;
            parts[1] = Integer.rotateRight(y, key & 0x1f);
            for (int j = 0; j < 2; j++)  {
                y ^= parts[j] * t;
            }
            x = u * y;
            // The loop runs exactly once.
            for (int j = 0; j < 1; j++)  {
                y = y + y * x ^ (key + t ^ (x + key) * 33);
            }
            state = t ^ (y << (key & 0x1f) ^ y - key);
            // The masked index is 0..13, and each character adds 1 to 4 to one of the 14 counts.
            buckets[((Integer.rotateLeft(x, 22) + y ^ state) & 0x7fffffff) % 14] += (y & 3) + 1;
        }
        return buckets;
    }

    // Running difference of mixed longs
    public long[] cumulativeLongsAlt(int[] input) {
        // acc subtracts each packed word, so out[i] = -(w0 + ... + wi) with 64-bit wraparound, and
        // out[i-1] - out[i] recovers word i.
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int x = 353215048;
        int y = reversed ^ 0x150da248;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++)   {
            int v = input[i];
            state = Integer.rotateLeft(x, key & 0x1f) - (state + y);
            y = state - y - (y + x) ^ y;
            for (int j = 0; j < 2; j++)  {
                if (state + y < y)
                    state += Integer.rotateLeft(x, x & 0x1f);
                else
                    y ^= ((x | x) ^ x & 0x1c3) - (x - key);
            }
            x ^= (Integer.reverseBytes(x) ^ y) - (x ^ y);
            switch (y - y & 3) {
                case 0: {
                    x -= y >> (x & 0x1f);
                    break;
                }
                case 1: {
                    x = y * x ^ x * state ^ x;
                    break;
                }
                case 2: {
                    x += (v + state) * 841;
                    break;
                }
                default:
                    state += Integer.rotateRight(state, y & 0x1f);
            }
            // Shift binds before &, and & before ^, so the subtracted word is (x & 0xffffffffL) ^
            // ((long) (rotateLeft(x,18) ^ state ^ y) << 32).
            acc -= x & 0xffffffffL ^ (long) (Integer.rotateLeft(x, 18) ^ state ^ y) << 32;
            out[i] = acc;
        }
        return out;
    }

    // Split by another bitmask
    public String[] splitByMask5(String input) {
        // Reads the first 64 characters backwards. The chunk test below checks two separate flag
        // bits.
        int state = key;
        int reversed = Integer.reverse(state);
        int x = 353215071;
        int y = reversed ^ 0x150da25f;
        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++)   {
            char ch = s.charAt(n - 1 - i);
            for (int j = 0; j < 4; j++)  {
                state = (state ^ state + ch + ((state | y) ^ state & 0x7f)) - (y - x);
            }

            x += (key ^ y) + Integer.rotateLeft(y, y & 0x1f);
            int t = Integer.rotateRight(y, key & 0x1f) + ((state | x) ^ state & 0xef);
            int u = state ^ x + ch;
            int w;
            if ((u ^ ch) <= 16) {
                x = (x + key) * 419 - (u - key);
                w = u * x;
            } else {
                w = u * t;
            }
            y = t + w;
            state = Integer.rotateLeft(y, ch & 0x1f) ^ ((y | ch) ^ y & 0x2e5);

            cur = cur.append(ch);
            // & 5 tests bits 0 and 2 together, and a chunk closes only when both are clear: a flag
            // of 10 (binary 1010) closes it, while 4 does not.
            if (((Integer.rotateLeft(x, 31) + y ^ state) & 5) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            words.add(cur.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    // Groups ints, last to first, into 12 hash buckets
    public Map<Integer, List<Integer>> bucketIntsBy12(int[] input) {
        // Groups the first 32 values, visited last to first. The TreeMap iterates bucket keys in
        // ascending order and holds only buckets that received a value.
        int state = key;
        int reversed = Integer.reverse(state);
        int x = 353215959;
        int y = reversed ^ 0x150da5d7;
        int n = input == null ? 0 : Math.min(input.length, 32);

        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++)  {
            int v = input[n - 1 - i];
            int t = (y + v) * 417;
            state += t - x;
            for (int j = 0; j < 4; j++)  {
                t ^= x >> (x & 0x1f);
                x = (key + state) * 631;
            }
            y = t + (x + v) * 979;
            // Clearing the sign bit keeps the bucket in 0..11.
            int bucket = ((Integer.rotateLeft(x, 4) ^ state ^ y) & 0x7fffffff) % 12;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Lists store v ^ y rather than the original value, in visiting order.
            list.add(v ^ y);
        }
        return groups;
    }

    // Hashes an array of longs (alt)
    public long hashLongArrayAlt(long[] input) {
        // Unlike hashLongArray, this reads elements first to last. Each 64-bit value is folded to
        // 32 bits the same way.
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int x = 353215192;
        int y = reversed ^ 0x150da2d8;
        int count = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < count; i++)  {
            long v = input[i];
            int low = (int) (v ^ v >>> 32);
            int t = state - x + ((state | low) ^ state & 0x226);
            int u = t + t ^ (x + low) * 643;
            int rounds = 4;
            // Four rounds run with rounds from 4 down to 1. Whenever u + x >= rounds holds, x is
            // rebuilt from x and low.
            do {
                if (u + x >= rounds)
                    x = (x + low) * 381;
                else
                    u ^= (state | x) ^ state & 8;
            } while (--rounds > 0);
            y = u + (low + state) * 689;
            x = key * y;
        }
        // The high half is rotateLeft(x,29) ^ state ^ y and the low half is x; an empty array
        // returns the packed seed values.
        return (long) (Integer.rotateLeft(x, 29) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    // Mixes each byte with the seed (third variant)
    public byte[] xorBytesAlt(byte[] input, int seed) {
        // seed ^ key seeds x, and its bit count seeds y. The output holds min(length, 32) bytes.
        int x = seed ^ key;
        int y = Integer.bitCount(x) ^ 0x150da491;
        int count = input == null ? 0 : Math.min(input.length, 32);

        byte[] out = new byte[count];
        for (int i = 0; i < count; i++)  {
            int[] parts = new int[3];
            byte v = input[i];
            // v is a signed byte, so bytes above 0x7F enter as negative numbers.
            int t = y - ((y >>> 17) + (y - v));
            int u = x ^ x >>> (t & 0x1f);
            x = u ^ (u + key) * 899;
            parts[0] = (key | t) ^ t & 0x33c;
            parts[1] = t + t;
            parts[2] = t ^ t;
            for (int j = 0; j < 3; j++)  {
                t -= parts[j] * x ^ 0xa86;
            }
            y = t - (v * x - 706431266);
            // Only the low 8 bits of the XOR survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(353215633, 24) ^ x ^ y);
        }
        return out;
    }

    // Mixes an integer using a two-bit branch
    public int mixIntAlt(int input) {
        // x = key ^ input, and y is its bit reversal XORed with a literal, so t and the branch
        // depend on input only through x.
        int x = key ^ input;
        int y = Integer.reverse(x) ^ 0x150da365;
        int t = x + ((Integer.reverse(x) ^ y) - (x + x));
        int result;
        // This is (y + literal) & 3: cases 0 and 1 use their own u, while 2 and 3 both take
        // default.
        switch (y + 353215333 & 3) {
            case 0: {
                int u = t << (input & 0x1f) ^ (y + y) * 317;
                result = 0x150da365 ^ u;
                break;
            }
            case 1: {
                int u = t - y;
                result = 0x150da365 ^ u;
                break;
            }
            default:
                result = 353215333 - (0x150da365 ^ t);
        }
        int w = y * y + (key + t) * 323;
        // w adds y squared and a wrapped product, so int overflow here is silent.
        return Integer.rotateLeft(result, 6) ^ t ^ w;
    }

    // Derives up to 64 pseudo-random long values with rotating state
    public List<Long> hashLongsRotating(int number) {
        // number seeds x and fixes the length, clamped to 0..64.
        int x = key ^ number;
        int y = Integer.reverse(x) ^ 0x150da3c6;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, number));

        for (int i = 0; i < count; i++)   {
            y = y - (353215430 << (y & 0x1f)) + 706430860;
            // The rotation amount counts down: with count 3 the element positions rotate x right
            // by 2, 1 and 0.
            x = Integer.rotateRight(x, count - 1 - i & 0x1f);
            int t = 353215430 + x;
            for (int j = 0; j < 2; j++)  {
                y = t * 145 - (y ^ x);
            }
            // Only the high half, (rotateLeft(literal,6) + y) ^ x, varies; the low 32 bits are the
            // same literal for each element.
            out.add((long) (Integer.rotateLeft(353215430, 6) + y ^ x) << 32 ^ 353215430 & 0xffffffffL);
        }
        return out;
    }

    // Derives up to 64 long values whose low half is a fixed constant
    public List<Long> hashLongsFixed(int number) {
        // number seeds x and fixes the length, clamped to 0..64.
        int x = key ^ number;
        int y = Integer.reverseBytes(x) ^ 0x150da50d;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, number));

        for (int i = 0; i < count; i++)   {
            Integer.bitCount(353215757);
            for (int j = 0; j < 3; j++) {}
            // sel is the low two bits of x times a literal. Only the value 2 rewrites y here.
            int sel = x * 353215757 & 3;
            if (sel != 0) {
                if (sel != 1 && sel == 2) {
                    y = (0x150da50d | y) ^ 0x100;
                }
            } else {
                Integer.reverseBytes(y);
            }
            int t = y ^ 0x150da50d;
            // y is reset to key plus a literal on each iteration, so later elements differ mainly
            // through the rotation by i.
            y = key + 353215757;
            x = t ^ Integer.rotateLeft(y, i & 0x1f);
            out.add((long) (Integer.rotateLeft(353215757, 4) + y ^ x) << 32 ^ 353215757 & 0xffffffffL);
        }
        return out;
    }

    // Bucket ints by mod 6
    public Map<Integer, List<Integer>> bucketIntsBy6(int[] input) {
        // Groups the first 32 values, visited last to first. The LinkedHashMap keeps buckets in
        // the order they first receive a value.
        int state = key;
        int x = 0x150da2c6 ^ Integer.reverseBytes(state);
        int n = input == null ? 0 : Math.min(input.length, 32);

        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++)  {
            int v = input[n - 1 - i];
            int[] parts = new int[3];
            int zero = state - state;
            int t = zero ^ Integer.rotateLeft(state, key & 0x1f) + (state + zero);
            parts[0] = Integer.rotateRight(x, t & 0x1f);
            parts[1] = state ^ x;
            parts[2] = (state + t) * 377;
            for (int j = 0; j < 3; j++)  {
                t -= parts[j] * t - (state - t);
            }
            // Clearing the sign bit keeps the bucket in 0..5.
            int bk = ((Integer.rotateLeft(t - Integer.rotateLeft(t, t & 0x1f), 13) ^ state ^ x) & 0x7fffffff) % 6;

            List<Integer> list = groups.get(bk);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bk, list);
            }
            // Lists store v ^ x, not the original values.
            list.add(v ^ x);
        }
        return groups;
    }

    // Hashes a string using a seed (alt)
    public int hashStringY(String input, int seed) {
        // seed ^ key seeds x, and its bit reversal seeds z; the first 64 characters are read
        // forwards.
        int x = seed ^ key;
        int reversed = Integer.reverse(x);
        int y = 353215070;
        int z = reversed ^ 0x150da25e;
        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++)  {
            if (y - s.charAt(i) == 8) {
                x = y + y;
            } else {
                y += (z + z) * 311 + (Integer.highestOneBit(key) ^ x);
            }
            for (int j = 0; j < 4; j++)  {
                // >>= is an arithmetic shift, so a negative z stays negative and tends toward -1
                // as shifts repeat.
                z >>= y & 0x1f;
                x ^= ((y | y) ^ y & 0x2ef) + (x + x);
            }
            y = (y + x) * 433;
            x += (y + y) * 465 ^ (z + x) * 643;
            int t = z << (y & 0x1f);
            z = t ^ t * t;
        }
        // The result is (rotateLeft(y,21) + z) ^ x.
        return Integer.rotateLeft(y, 21) + z ^ x;
    }

    // GCD-like with composite masks
    public long gcdLongPair(int wrong, int real) {
        // Mixes wrong ^ real ^ key into masks and then takes Euclid's gcd of two derived positive
        // longs.
        int x = wrong ^ real ^ key;
        int reversed = Integer.reverseBytes(x);
        int y = 353215873;
        int z = reversed ^ 0x150da581;

        int rounds = 3;
        // Three rounds run with rounds equal to 3, 2 and 1; each updates x or y.
        do {
            if ((Integer.bitCount(x) ^ x) < x)
                x -= key * z ^ ((y | x) ^ y & 0x209);
            else
                y = Integer.rotateRight(y, x & 0x1f) - (Integer.bitCount(rounds) ^ z);
        } while (--rounds > 0);
        for (int j = 0; j < 1; j++) {
            z -= z - x;
        }
        int t = z << (wrong & 0x1f) ^ z + wrong;
        int u = z ^ t + wrong - ((z | t) ^ z & 0x25b);
        int w = x - (t - wrong);
        Integer.lowestOneBit(t);
        int m = (Integer.reverse(wrong) ^ u) + (u - wrong);
        // Both operands are at least 1 after + 1L, and the long widening keeps Integer.MIN_VALUE
        // positive under Math.abs.
        long g = Math.abs((long) wrong) + (w & 0xff) + 1L;
        long h = Math.abs((long) real) + (m & 0xff) + 1L;

        // This is the same remainder loop as gcdLong: (12, 18) steps through (18,12), (12,6) and
        // (6,0) to give 6.
        while (true) {
            long prev = g;
            g = h;
            if (g == 0L) {
                // The int mask is sign-extended into the long before the XOR.
                return prev ^ (w ^ Integer.rotateLeft(m, 1) ^ u);
            }
            h = prev % g;
        }
    }
}
