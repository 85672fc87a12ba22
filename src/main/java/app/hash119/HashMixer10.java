/*
 * Provides deterministic mixing routines: each public method starts from the mutable seed field
 * and its arguments, folds the input element by element through local int state using shifts,
 * rotations, multiplications and bit counts, and turns the final state into ints, packed longs,
 * byte, char or double arrays, string pieces, bucket counts or re-keyed maps. Inputs are capped at
 * 64 characters or counts, 32 array elements or 16 by 16 matrix cells, and null strings, arrays
 * and maps are treated as empty. No method writes a field or keeps state between calls, so calls
 * need no particular order, and results depend on the arguments and seed, plus HashMixer8 for
 * mixInt.
 */
package app.hash119;

import app.hash100.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions over ints, strings, arrays and maps, all keyed by {@link #seed}.
 */
public final class HashMixer10 {
    /**
     * Key mixed into the starting state of every method below; methods only read it, so a value
     * assigned here applies to every later call on this instance and can change all of their
     * outputs.
     */
    public int seed = 759608;

    public final long salt;

    public HashMixer10() {
        salt = 177133617L;
    }

    /**
     * Copies each entry into a new insertion-ordered map under namespace + original key + hex
     * suffix. The suffix comes from x and y, which carry over from entry to entry, so a key's
     * suffix also depends on the entries iterated before it and on the input map's iteration
     * order. A null map gives an empty map, a null namespace acts as no prefix, and null keys or
     * values become the text "null" through String.valueOf. If two new keys coincide, the later
     * entry's value replaces the earlier one.
     */
    public Map<String, String> mixEntriesByKey(Map<String, String> input, String namespace) {
        int x = seed;
        int h = 177134472;
        int y = Integer.bitCount(x) ^ 0xa8edb88;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }

        String prefix = namespace == null ? "" : namespace;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();

            if (h + h != 19) {
                x = x * y ^ x - y;
            } else {
                y -= (Integer.lowestOneBit(h) ^ y) - h * y;
            }

            // Four words derived from h, seed, x and the key hash; the loop below folds them into
            // x in array order, and each step adds the current x twice, so overflow wraps silently
            // and every earlier word influences the later steps.
            int[] arr = new int[4];
            int shifted = h - (Integer.highestOneBit(seed) ^ h);
            int mix = y ^ (y + keyHash) * 355;
            arr[0] = shifted >>> (x & 31);
            arr[1] = mix + seed;
            arr[2] = x * seed;
            arr[3] = seed ^ x;

            for (int k = 0; k < arr.length; k++) {
                x += arr[k] + x + (x + mix) * 957;
            }

            h = mix - mix;
            x ^= Integer.lowestOneBit(mix) ^ mix;
            y = mix + (keyHash + x);

            // Integer.toHexString treats the int as unsigned and drops leading zeros, so the
            // suffix is 1 to 8 lowercase hex digits; -1 gives ffffffff and 10 gives a.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 13) - y ^ x);
            out.put(newKey, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Returns min(max(count, 0), 64) longs: a negative count gives an empty list and 100 gives 64
     * entries. The state starts from seed ^ count, so count changes the values as well as their
     * number; each iteration advances w, v and y from their previous values before one long is
     * packed from them.
     */
    public List<Long> generateLongsFromInt(int count) {
        int y = seed ^ count;
        int w = 177134138;
        int v = Integer.reverseBytes(y) ^ 0xa8eda3a;

        List<Long> out = new ArrayList<Long>();
        // Clamping keeps the loop bounded; count 0 or below yields no iterations at all.
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int shift = v & 31;
            int candidate = w - (v - w ^ v >>> shift);
            int next;
            if (((v | candidate) ^ v & 0x158) < v) {
                next = candidate + (v - seed);
                v ^= y >>> shift;
            } else {
                next = candidate - ((v | y) ^ v & 0x3d5);
            }

            w = (next + v) * 895 - (next + y) * 829;
            v += Integer.bitCount(w) ^ w;
            y = ((seed | y) ^ y & 0x2ca) + (y ^ Integer.reverseBytes(v));

            // A do-while with loop counting 2 then 1 runs the body twice, and the branch test
            // compares against the current loop value, so the two passes can take different
            // branches.
            int loop = 2;
            do {
                if ((v + v) * 483 < loop) {
                    v -= y * w + Integer.rotateLeft(y, v & 31);
                } else {
                    y = Integer.highestOneBit(seed) ^ w;
                }
            } while (--loop > 0);

            // Operator precedence makes this ((long) high << 32) ^ (w & 0xFFFFFFFFL): the int is
            // sign-extended and shifted so its low 32 bits are zero, and the masked w fills them
            // without sign bits, so the XOR acts as an OR; high 1 with w equal to -1 gives
            // 0x00000001FFFFFFFF.
            long value = (long) (Integer.rotateLeft(w, 7) ^ y ^ v) << 32 ^ w & 0xFFFFFFFFL;
            out.add(value);
        }
        return out;
    }

    /**
     * Passes value through the scramble method of a HashMixer8 created on each call, XORs in seed,
     * and then folds the result through sum, i and j. The final value combines i, j and a rotation
     * of seedMix, so it depends on both the scrambled value and seed.
     */
    public int mixInt(int value) {
        HashMixer8 mixer = new HashMixer8();
        int scrambled = mixer.scramble(value);
        int z = scrambled ^ seed;

        int sum = (Integer.bitCount(z) ^ 0xa8edbbf) + (Integer.highestOneBit(z) ^ z ^ (z ^ 0xa8edbbf));
        int seedMix = 0xa8edbbf ^ (Integer.reverse(sum) ^ sum);
        int i = z ^ ((sum | seed) ^ sum & 0x9f);
        int j = sum ^ sum >>> (seed & 31);

        // With loop counting 3, 2, 1 the body runs three times; loop is XORed into i for the
        // comparison, so the branch choice can differ between passes.
        int loop = 3;
        do {
            if ((i ^ loop) >= j) {
                j ^= j << (seedMix & 31);
            } else {
                i -= j >>> (seedMix & 31);
            }
        } while (--loop > 0);

        return i ^ Integer.rotateLeft(seedMix, 3) ^ j;
    }

    /**
     * Same contract as mixEntriesByKey (new insertion-ordered map, prefix + key + hex suffix, null
     * map gives an empty map, null prefix means none) with a different state update. Per entry,
     * mixK, y and x are advanced, including three inner rounds. The key text affects the suffix
     * only through the equality branch below, which is the only place keyHash is read.
     */
    public Map<String, String> tagEntriesByKey(Map<String, String> input, String prefix) {
        int y = seed;
        int x = 177133913;
        int mixK = Integer.bitCount(y) ^ 0xa8ed959;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }

        String tag = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();

            int first = mixK ^ ((x | x) ^ x & 0x1ca);
            int second = first - (x - seed + (x ^ first));
            mixK = second ^ (second ^ seed) - (y + x);
            y ^= (seed | y) ^ y & 0x1c4;

            // Three rounds alternate between x and mixK, each reading the other's freshly updated
            // value, so their order matters.
            for (int i = 0; i < 3; i++) {
                x ^= Integer.lowestOneBit(y) ^ mixK;
                mixK ^= mixK + x - y * x;
            }

            if (((mixK | y) ^ mixK & 0xd1) == x) {
                mixK = (mixK ^ (keyHash + x ^ (y ^ mixK))) + (Integer.bitCount(y) ^ x);
            } else {
                y += mixK ^ mixK;
            }

            x = x * mixK + (mixK - mixK);

            // The suffix is the unsigned hex of x rotated by 4, minus mixK, XOR y; binary minus
            // binds tighter than ^, so the subtraction happens before the XOR.
            String tagged = tag + key + Integer.toHexString(Integer.rotateLeft(x, 4) - mixK ^ y);
            out.put(tagged, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces, reading them from last to first, so each piece
     * holds characters in reverse order and joining all pieces gives the reversed prefix; for
     * "abc" the pieces join to "cba". A piece closes after a character whenever bit 2 of the mixed
     * test value is zero, and what remains is added at the end. A null or empty input gives an
     * empty array, and no piece is empty.
     */
    public String[] splitChunks(String input) {
        int left = seed;
        int free = 177134018;
        int cap = Integer.bitCount(left) ^ 0xa8ed9c2;

        String src = input == null ? "" : input;
        // Characters past index 63 are ignored; the reversed walk starts at index limit - 1, so
        // for a 100-character input it starts at index 63, not at the true end.
        int limit = Math.min(src.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(limit - 1 - i);
            if ((free ^ cap) >= left) {
                left += left >> (seed & 31) ^ (Integer.reverseBytes(left) ^ left);
                free -= ch;
            } else {
                cap ^= (free + free) * 709;
            }
            int mix = cap ^ cap * ch + (free ^ cap);

            // Two passes; each either resets free from mix and left or remixes mix, depending on
            // how far free is above seed at that moment.
            for (int j = 0; j < 2; j++) {
                if (free - seed <= 3) {
                    free = mix + left;
                } else {
                    mix = (Integer.reverseBytes(seed) ^ left) + (mix + left) * 53;
                }
            }

            left += free - seed - (Integer.reverseBytes(seed) ^ left);
            free = Integer.rotateLeft(left, seed & 31);
            cap = mix & 0x6c ^ (mix | ch);
            chunk.append(ch);
            // Only bit 2 is tested; when it is zero the current piece, which already includes ch,
            // is emitted and a fresh builder starts.
            if (((Integer.rotateLeft(free, 10) ^ left ^ cap) & 4) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps each of the first 64 characters to exactly one output character between ' ' (32) and
     * '_' (95), so the output length equals min(length, 64) and null gives an empty string. x
     * carries across positions and its update depends on ch through the comparison, so an output
     * character can depend on earlier input characters as well as the current one.
     */
    public String scrambleString(String input) {
        int x = 177134235;
        int y = Integer.bitCount(seed) ^ 0xa8eda9b;

        String src = input == null ? "" : input;
        int limit = Math.min(src.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(i);
            int w = x ^ Integer.reverse(seed);
            // The ternary chooses between two updates of x by comparing w shifted right by its own
            // low five bits with the character code.
            x = w ^ (w >>> (w & 31) >= ch ? w + w - (w + y) * 459 : y * w);
            y ^= y ^ y;
            int mix = ch ^ y ^ Integer.rotateLeft(x, 3) ^ y;
            // mix & 63 keeps 0..63 and adding 32 lifts it to 32..95; a mix of 65 gives 1 + 32 =
            // 33, which is '!'.
            sb.append((char) ((mix & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Combines input with seed through a two-pass loop over z and w and a final rotation; input
     * also sets the rotation distance of mix through input & 31, so input 33 rotates by 1, the
     * same distance as input 1.
     */
    public int mixValue(int input) {
        int x = seed ^ input;
        int z = Integer.reverseBytes(x) ^ 0xa8ed9b2;
        int w = x + Integer.rotateLeft(177134002, x & 31);
        for (int i = 0; i < 2; i++) {
            if (((z | 0xa8ed9b2) ^ z & 0x36b) == 4) {
                z ^= (Integer.reverse(z) ^ z) + (w - 177134002);
            } else {
                w -= w + z - (z - i);
            }
        }

        int mix = 177134002 + z * 177134002;
        int y = mix ^ Integer.rotateRight(mix, input & 31);
        // y >> (seed & 31) is an arithmetic shift, so a negative y keeps its sign bits; the whole
        // difference is rotated left by 9 before z - z * z is subtracted.
        int out = Integer.rotateLeft(y - ((y >> (seed & 31)) + ((input | w) ^ w & 0x21e)), 9) - (z - z * z);
        return out ^ w;
    }

    /**
     * Derives the words u, fin and mix from both arguments and seed, uses their low bytes to
     * offset the magnitudes of first and second, runs Euclid's algorithm on the two offset values,
     * and XORs the resulting gcd with the mixing words, so the return value is not the gcd itself.
     */
    public long gcdMix(int first, int second) {
        int y = first ^ second ^ seed;
        int v = Integer.reverse(y) ^ 0xa8ed981;
        int w = 0xa8ed981 ^ (177133953 + seed ^ ((0xa8ed981 | v) ^ 0x100));
        int t = y - ((seed + w) * 465 ^ w + y);
        int u = t + t;
        int accum = v - ((w >>> (v & 31)) + (Integer.highestOneBit(u) ^ v));

        // Two rounds of multiply-and-add on accum; overflow wraps, which is expected for this
        // mixing.
        for (int i = 0; i < 2; i++) {
            accum = (accum + w) * 585 + (u + w) * 735;
        }

        int level = w - ((seed ^ w) - (accum + accum));
        int mix = accum ^ (u + accum) * 825;
        int fin = level - (Integer.lowestOneBit(level) ^ mix);

        // Euclid's algorithm on the offset magnitudes
        long la = Math.abs((long) first) + (u & 0xFF) + 1L;
        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648 instead of
        // staying negative. Adding a low byte (0..255) plus 1 makes both operands at least 1, so
        // the modulo never divides by zero, and the largest operand, 2147483904, fits easily in a
        // long.
        long lb = Math.abs((long) second) + (fin & 0xFF) + 1L;
        // Remainder loop that stops when lb reaches 0, leaving the gcd in la; starting from la 12
        // and lb 18 the pairs go (18, 12), (12, 6), (6, 0) and end with 6.
        while (lb != 0L) {
            long tmp = la % lb;
            la = lb;
            lb = tmp;
        }
        // The int on the right is sign-extended to long before the XOR, and la is below 2^32, so
        // the result's upper 32 bits are all zeros or all ones depending on that int's sign.
        return la ^ (u ^ Integer.rotateLeft(fin, 18) ^ mix);
    }

    /**
     * Scales up to 32 doubles: each output is input[i] times a factor from 1 to 128, divided by
     * |d| + 1, where d is mixed state. The divisor is at least 1, so there is no division by zero,
     * while NaN or infinite inputs carry through to the output. d, h and state carry across
     * elements, so equal inputs at different positions can be scaled differently.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int h = 177134352;
        int d = Integer.reverse(state) ^ 0xa8edb10;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            // Casting the bits to int keeps only the low 32 bits of the pattern; for 1.0 and 2.0
            // those bits are all zero, so both feed bits = 0 into the state.
            int bits = (int) Double.doubleToLongBits(input[i]);

            int loop = 1;
            // while (loop-- > 0) with loop starting at 1 runs once, and inside the body loop is
            // already 0.
            while (loop-- > 0) {
                if ((Integer.reverseBytes(loop) ^ h) == h) {
                    d = d & 0x19f ^ (d | state) ^ ((seed | h) ^ h & 0x377);
                } else {
                    d -= Integer.highestOneBit(d) ^ h;
                }
            }

            // The state update rotates a value built from state, bits and seed right by seed & 31
            // and then left by bits & 31 before subtracting it.
            state = ((d | h) ^ d & 0x6f) - Integer.rotateLeft(
                    Integer.rotateRight(state ^ (state * bits ^ ((h | seed) ^ h & 0x2f4)), seed & 31), bits & 31);
            int branch = d + d & 3;
            switch (branch) {
                case 0:
                    h = Integer.rotateRight(d, seed & 31);
                    break;
                case 1:
                    d = d * d ^ d * seed;
                    break;
                case 2:
                    state += bits + d + Integer.rotateRight(d, h & 31);
                    break;
                default:
                    h -= ((d | d) ^ d & 0x3d3) + Integer.rotateLeft(h, h & 31);
                    break;
            }

            // The factor ((...) & 0x7f) + 1.0 lies in 1..128 and the divisor |d| + 1 is at least
            // 1; with factor 5 and d = -3, an input of 2.0 becomes 2.0 * 5 / 4 = 2.5.
            out[i] = input[i] * (((Integer.rotateLeft(h, 30) + d ^ state) & 0x7f) + 1.0) / (Math.abs((double) d) + 1.0);
        }
        return out;
    }

    /**
     * Replaces each of the first 32 inputs with a mixed value that depends on the input and on
     * state carried from earlier elements, then sorts the mixed values, not the inputs, by
     * selection sort, ascending or descending as requested. A null or empty array gives an empty
     * array, and the 32-element cap bounds the sort at 496 comparisons.
     */
    public int[] selectionSortInts(int[] input, boolean descending) {
        int x = seed;
        int b = Integer.reverseBytes(x) ^ 0xa8ed85e;

        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = input[i];
            int tmp = x ^ v ^ 177133662 - seed;
            tmp *= tmp;

            int branch = b - b & 3;
            switch (branch) {
                case 0:
                    tmp -= (b | 0xa8ed85e) ^ b & 0x299;
                    break;
                case 1:
                    b ^= Integer.rotateRight(b, seed & 31);
                    break;
                default:
                    b = (177133662 << (b & 31)) + (tmp >> (tmp & 31));
                    break;
            }

            int doubled = (tmp + tmp) * 725;
            x = tmp ^ doubled - (b ^ seed);
            b ^= (0xa8ed85e ^ seed) - x * 177133662;
            out[i] = Integer.rotateLeft(177133662, 15) ^ x ^ b;
        }

        // Each pass finds the extreme of out[i..limit-1] and swaps it into position i; when best
        // is still i the swap leaves the array unchanged.
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Mixes two ints with seed. second enters only through the initial XOR, while first is also
     * used on its own, as a shift distance, a subtrahend and through highestOneBit, so the
     * arguments do not play symmetric roles.
     */
    public int mixPair(int first, int second) {
        int x = second ^ first ^ seed;
        int z = 177134445;
        int y = Integer.reverse(x) ^ 0xa8edb6d;

        // Two rounds; first & 31 is the shift distance, so first 40 shifts x left by 8.
        for (int k = 0; k < 2; k++) {
            z += x << (first & 31);
            x += Integer.bitCount(seed) ^ x;
        }

        int part1 = z - (z - first + ((seed | y) ^ y & 0x106));
        int part2 = x + Integer.rotateLeft(y, y & 31);
        int mixed = part1 ^ (y + part1) * 521;

        // Binary + binds tighter than ^, so mixed is XORed with the whole sum part2 + mixed +
        // (...).
        int merged = mixed ^ part2 + mixed + (Integer.highestOneBit(first) ^ y);
        for (int i = 0; i < 2; i++) {
            merged += (merged + part2) * 87;
        }

        return Integer.rotateLeft(merged, 8) ^ part2 ^ y;
    }

    /**
     * Same shape as gcdMix with its own mixing: tmp and fin offset the magnitudes of first and
     * second, Euclid's algorithm runs on the two offset values, and the gcd is XORed with tmp, fin
     * rotated by 8 and mix.
     */
    public long gcdLong(int first, int second) {
        int tmp = first ^ second ^ seed;
        int mask = Integer.bitCount(tmp) ^ 0xa8edbec;
        // Two passes; the test compares seed ^ tmp with 4, so which branch runs depends on the
        // current tmp.
        int loop = 2;
        do {
            if ((seed ^ tmp) == 4) {
                tmp -= Integer.rotateRight(tmp, first & 31);
            } else {
                tmp = tmp & 0x1ae ^ (tmp | tmp);
            }
        } while (--loop > 0);

        int acc = 177134572 + (mask ^ first);
        int branch = acc - acc & 3;
        switch (branch) {
            case 0:
                acc = (seed + tmp) * 281;
                break;
            case 1:
                tmp += mask + first - (Integer.reverse(tmp) ^ tmp);
                break;
            default:
                acc += tmp >>> (mask & 31) ^ acc + acc;
                break;
        }

        int doubled = (acc + acc) * 341;
        int shifted = doubled ^ (acc >> (doubled & 31)) - (tmp + first);
        int mix = shifted ^ shifted >> (tmp & 31);
        int fin = acc ^ (Integer.rotateLeft(tmp, seed & 31) ^ ((tmp | first) ^ tmp & 0x11a));

        // Euclid's algorithm on the offset magnitudes
        long lx = Math.abs((long) first) + (tmp & 0xFF) + 1L;
        // As in gcdMix, the long widening and the + 1 keep ly at least 1 and turn a MIN_VALUE
        // argument into a positive magnitude.
        long ly = Math.abs((long) second) + (fin & 0xFF) + 1L;
        while (ly != 0L) {
            // tmp2 has its own name because the int tmp declared earlier is still read after the
            // loop in the return.
            long tmp2 = lx % ly;
            lx = ly;
            ly = tmp2;
        }
        return lx ^ (tmp ^ Integer.rotateLeft(fin, 8) ^ mix);
    }

    /**
     * Mixes one int with seed. The test y * input != input is false, for example, when input is 0,
     * and then z is rebuilt from y instead of y being remixed with mix.
     */
    public int mixSingle(int input) {
        int x = seed ^ input;
        int z = 177134129;
        int y = Integer.reverse(x) ^ 0xa8eda31;
        int w = x ^ x * input;
        int mix = w ^ (Integer.reverse(w) ^ y) + (w ^ 0xa8eda31);

        if (y * input != input) {
            y = y + (0xa8eda31 ^ mix) ^ input ^ mix + input;
        } else {
            z = Integer.reverse(y) ^ y;
        }

        // Four rounds; each shifts mix right by z's low five bits, so the distance changes as z
        // grows.
        for (int i = 0; i < 4; i++) {
            z += mix >>> (z & 31) ^ (seed ^ z);
        }

        // Binary + binds tighter than ^, so the rotated term plus y is XORed with the rest as one
        // operand.
        return (input | y) ^ y & 0x1d5 ^ mix ^ Integer.rotateLeft(z + ((z >> (mix & 31)) - (mix + mix)), 18) + y;
    }

    /**
     * Mixes one int with seed through three rounds on z and a few values derived from y = seed ^
     * input. The return parses as mix ^ (rotateLeft(z, 1) + extra), because + binds tighter than
     * ^.
     */
    public int mixRotate(int input) {
        int y = seed ^ input;
        int z = 177134408;
        int w = Integer.reverseBytes(y) ^ 0xa8edb48;

        // loop counts 3, 2, 1, so z is advanced three times, each time from its previous value and
        // the same y and input.
        int loop = 3;
        do {
            int step = z - (y * z - (y + input) * 931);
            z = step + (y - seed);
        } while (--loop > 0);

        int rotated = y - Integer.rotateLeft(y, seed & 31);
        int mix = rotated - (rotated * rotated + (Integer.bitCount(rotated) ^ rotated)) + (w + w);
        int extra = mix + mix - ((seed | mix) ^ mix & 0x2b4);
        return mix ^ Integer.rotateLeft(z, 1) + extra;
    }

    /**
     * Like scaleDoubles with a different state update: the factor is again 1..128 and the divisor
     * is |w| + 1, at least 1. y, w and state carry across elements, so the same input value can be
     * scaled differently at different positions; a null array gives an empty result.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int state = seed;
        int y = 177133726;
        int w = Integer.reverse(state) ^ 0xa8ed89e;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);

            // Compares y rotated right by its own low five bits with y itself to choose which of
            // two updates w receives.
            if (Integer.rotateRight(y, y & 31) >= y) {
                w += (state + w) * 239 ^ y - seed;
                y -= w - y;
            } else {
                w += w - bits - (seed + state) * 643;
            }

            int t = state - ((w + y) * 53 ^ ((y | state) ^ y & 0x311));
            state = t ^ t - bits;
            y = w >> (y & 31) ^ (bits + w) * 427;

            out[i] = input[i] * (((Integer.rotateLeft(y, 11) + w ^ state) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int. z carries from element to element, so out[i]
     * can depend on all earlier inputs, while x is set once from seed and gives the same rotation
     * distance x & 31 for every element.
     */
    public int[] mixIntArray(int[] input) {
        int z = seed;
        int x = 0xa8ed845 ^ Integer.reverseBytes(z);
        int limit = input == null ? 0 : Math.min(input.length, 32);

        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int val = input[i];
            int rotated = Integer.rotateLeft(z ^ val, x & 31);
            int shift = x + x;
            int t = rotated + shift * 369;
            z = z * z ^ (shift ^ (t + x) * 523);

            // Two passes; the branch tests x * z == z with the product wrapping on overflow.
            for (int j = 0; j < 2; j++) {
                if (x * z == z) {
                    t ^= t - t;
                } else {
                    z = (x ^ j) + (x ^ t);
                }
            }

            out[i] = Integer.rotateLeft(t, 14) - x ^ z;
        }

        return out;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 9 buckets: each character
     * adds a weight of (h & 3) + 1, so 1 to 4, to the bucket chosen by the mixed key modulo 9. The
     * bucket total therefore lies between limit and 4 * limit, and null or empty input gives nine
     * zeros.
     */
    public int[] bucketCountsFromString(String input) {
        int t = 177134328;
        int h = Integer.reverse(seed) ^ 0xa8edaf8;

        String src = input == null ? "" : input;
        int limit = Math.min(src.length(), 64);

        int[] buckets = new int[9];
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(limit - 1 - i);
            h += t * h + Integer.rotateLeft(t, t & 31);

            int mix1 = h - t + (seed + t);

            int loop = 2;
            // Two passes; ch & 31 sets the rotation of mix1, so 'a' (97) rotates by 1.
            do {
                t += (seed ^ t) + Integer.rotateLeft(mix1, ch & 31);
                mix1 ^= (h ^ loop) - (mix1 + h) * 601;
            } while (--loop > 0);

            int tripled = t + (t + t);
            t = tripled + ((h ^ tripled) - (mix1 ^ tripled));
            // Masking with 0x7FFFFFFF clears the sign bit so key % 9 is in 0..8; without it a
            // negative key would yield a negative index. A key of 20 lands in bucket 2.
            int key = (Integer.rotateLeft(t, 10) + h ^ mix1) & 0x7FFFFFFF;
            buckets[key % 9] += (h & 3) + 1;
        }

        return buckets;
    }

    /**
     * Maps each of the first 32 ints through state z, y and w that carries across elements; the
     * branch depends on the product y * v, so the input value changes both the data and which
     * update runs.
     */
    public int[] mixIntsRotate(int[] input) {
        int z = seed;
        int y = 177133881;
        int w = Integer.reverseBytes(z) ^ 0xa8ed939;

        int limit = input == null ? 0 : Math.min(input.length, 32);

        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = input[i];
            for (int k = 0; k < 3; k++) {
                w = ((z | y) ^ z & 0xe6) - (z + y) * 373;
            }

            int t = z + ((y | v) ^ y & 0x3e4);
            // y * v wraps on overflow, so the > 5 test compares the wrapped product; y = 3 and v =
            // 2 give 6 and take the first branch.
            if (y * v > 5) {
                t += Integer.rotateLeft(y, v & 31);
                int shift = t & 31;
                y -= Integer.rotateRight(t, shift) - (w << shift);
            } else {
                w = y + y - (t >>> (t & 31));
            }

            w ^= Integer.lowestOneBit(y) ^ t ^ (t ^ w);
            z = (t & 0x2e6 ^ (t | w)) + Integer.rotateLeft(t, t & 31);
            y += z >>> (z & 31) ^ (w + w) * 525;
            // + binds tighter than ^, so the rotated y minus w is XORed with z.
            out[i] = Integer.rotateLeft(y, 25) - w ^ z;
        }

        return out;
    }

    /**
     * Produces min(max(count, 0), 64) longs, like generateLongsFromInt but with its own mixing.
     * idx counts down from limit - 1 and enters the state only when branch 0 is taken, and the
     * state starts from seed ^ count.
     */
    public List<Long> generateLongsAlt(int count) {
        int w = seed ^ count;
        int x = 177134254;
        int z = Integer.bitCount(w) ^ 0xa8edaae;

        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            int mix = x ^ (x - w ^ (w ^ seed));
            z += mix + seed - (w >>> (seed & 31));
            int next = mix ^ (Integer.reverseBytes(w) ^ mix);
            // The low two bits of next rotated by seed & 31 choose the update; values 2 and 3 both
            // take the default arm.
            int branch = Integer.rotateLeft(next, seed & 31) & 3;
            switch (branch) {
                case 0:
                    z = idx * w;
                    break;
                case 1:
                    z ^= Integer.rotateLeft(w, z & 31);
                    break;
                default:
                    next = Integer.reverseBytes(z) ^ z;
                    break;
            }
            x = next ^ (Integer.bitCount(seed) ^ next);
            w ^= w * z;
            // Packs the rotated mix as the high word and x as the unsigned low word, as the other
            // generators do.
            long word = (long) (Integer.rotateLeft(x, 18) ^ w ^ z) << 32 ^ x & 0xFFFFFFFFL;
            out.add(word);
        }
        return out;
    }

    /**
     * Returns a list rather than an array but otherwise splits like splitChunks: a reversed walk
     * over the first 64 characters, where a piece closes when bits 0 and 2 of the test value are
     * both zero (mask 5), and a non-empty remainder is appended. Pieces hold characters in reverse
     * order and none is empty.
     */
    public List<String> splitChunksAlt(String input) {
        int w = seed;
        Integer.reverseBytes(w);

        String src = input == null ? "" : input;
        int limit = Math.min(src.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(limit - 1 - i);
            // x depends only on seed, so it has the same value on every iteration; only w carries
            // state from one character to the next.
            int x = Integer.reverse(seed) ^ 0xa8edb2f;
            w = x * ch + w * x;
            int spread = x + (w + w) * 697;
            int y;
            if (Integer.rotateRight(spread, ch & 31) < 177134383) {
                w = ((0xa8edb2f | ch) ^ 0x328) - (seed + 177134383) * 83 ^ w;
                y = 327854398;
            } else {
                y = spread ^ Integer.rotateLeft(spread, seed & 31);
            }

            // Two passes; each either grows y by doubling-style addition or XORs in reversed seed
            // bytes and w, depending on whether w + w equals y.
            for (int j = 0; j < 2; j++) {
                if (w + w != y) {
                    y += y + 177134383 + (Integer.lowestOneBit(y) ^ y);
                } else {
                    y ^= Integer.reverseBytes(seed) ^ w;
                }
            }

            cur.append(ch);
            // Mask 5 tests bits 0 and 2 together; the piece closes only when both are zero.
            if (((Integer.rotateLeft(177134383, 31) - y ^ w) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from the last of them to the first, into one packed long; a null
     * or empty array returns the packing of the initial state, which depends only on seed.
     */
    public long mixLongArray(long[] input) {
        int z = seed;
        int x = 177134426;
        int w = Integer.reverseBytes(z) ^ 0xa8edb5a;

        int limit = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < limit; i++) {
            long val = input[limit - 1 - i];
            // Folds the two halves as the low 32 bits of val ^ (val >>> 32); for val
            // 0x0000000100000002 this is 2 ^ 1 = 3.
            int mixed = (int) (val ^ val >>> 32);

            x += w + w + (z + w) * 243;
            w += (z ^ mixed) - (Integer.bitCount(seed) ^ x);

            int shift = mixed & 31;
            // The low two bits of w rotated by the folded value's low five bits pick one of four
            // updates, so both w and the input decide the path.
            int branch = Integer.rotateLeft(w, shift) & 3;
            switch (branch) {
                case 0:
                    w += Integer.rotateLeft(w, shift);
                    break;
                case 1:
                    z -= z ^ w;
                    break;
                case 2:
                    w ^= seed + z;
                    break;
                default:
                    z -= w * mixed ^ (x + x) * 599;
                    break;
            }

            // Four rounds; in the z update j & 31 is just j, so z is shifted by 0, 1, 2 and 3.
            for (int j = 0; j < 4; j++) {
                w -= x << (z & 31);
                z ^= (z << (j & 31)) + (z - seed);
            }

            int doubled = z ^ x + x;
            int keyed = seed ^ x;
            z = doubled - (Integer.lowestOneBit(mixed) ^ doubled ^ keyed);
        }

        return (long) (Integer.rotateLeft(x, 9) - w ^ z) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Like bucketCountsFromString with its own mixing: h restarts from each character's reversed
     * bits on every step while y carries across characters. Each character adds 1 to 4 ((h & 3) +
     * 1) to one of nine buckets, so totals lie between limit and 4 * limit.
     */
    public int[] bucketCountsAlt(String input) {
        int y = seed;
        Integer.reverseBytes(y);

        String src = input == null ? "" : input;
        int limit = Math.min(src.length(), 64);

        int[] out = new int[9];
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(limit - 1 - i);
            int h = Integer.reverse(ch) ^ 0xa8edc06;
            y -= y - 177134598 ^ ((seed | y) ^ y & 0x2d2);
            int loop = 4;
            // loop counts 4, 3, 2, 1; the loop value also enters each step, so the four rounds
            // differ.
            do {
                int step = h + ((y + seed) * 323 ^ 177134598 - h);
                h = step + ((177134598 + loop) * 689 - (y << (step & 31)));
            } while (--loop > 0);

            // * binds tighter than &, so the product y * ch is masked, not ch alone.
            int branch = y * ch & 3;
            switch (branch) {
                case 0: {
                    int shifted = h + 177134598;
                    y = shifted ^ shifted * 129;
                    break;
                }
                case 1:
                    h = y ^ Integer.lowestOneBit(ch);
                    break;
                case 2:
                    y ^= ch + y + (h + h) * 25;
                    break;
                case 3:
                    y -= (y ^ seed) - (y ^ h);
                    break;
                default:
                    h += seed * 177134598;
                    break;
            }

            // Clearing the sign bit keeps key % 9 in 0..8.
            int key = (Integer.rotateLeft(177134598, 10) ^ y ^ h) & 0x7FFFFFFF;
            out[key % 9] += (h & 3) + 1;
        }

        return out;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles: the factor is 1..128 and the divisor |z| + 1 is
     * at least 1. The low two bits of y ^ val choose one of four state updates per element, and x
     * and y carry across elements.
     */
    public double[] scaleDoublesThird(double[] input) {
        int y = seed;
        int x = 177134126;
        int z = Integer.reverse(y) ^ 0xa8eda2e;

        int limit = input == null ? 0 : Math.min(input.length, 32);

        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int val = (int) Double.doubleToLongBits(input[i]);
            int mode = (y ^ val) & 3;
            switch (mode) {
                case 0:
                    y += Integer.rotateRight(y, seed & 31);
                    break;
                case 1:
                    z += z - z ^ Integer.rotateLeft(z, y & 31);
                    break;
                case 2:
                    y += x;
                    break;
                case 3:
                    x -= x - seed;
                    break;
                default:
                    y ^= y - z - (z + val);
                    break;
            }

            // cur, next and the new y and x chain into each other in this order, so reordering
            // these four lines changes every later output.
            int cur = y + (x + x);
            int next = x + (val + cur);
            y = cur + (next + next) * 593;
            x = next + next * y;

            // With factor 5 and z = 4, an input of 10.0 becomes 10.0 * 5 / 5 = 10.0.
            out[i] = input[i] * (((Integer.rotateLeft(x, 10) - z ^ y) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }

        return out;
    }

    /**
     * Produces one byte per input byte, up to 32. offset is XORed with seed to start x, so the
     * same bytes with a different offset can mix differently. Each byte is sign-extended when used
     * as an int, so 0xFF acts as -1, although b & 31 is still 31 for it.
     */
    public byte[] mixBytes(byte[] input, int offset) {
        int x = offset ^ seed;
        int z = 177134522;
        int y = Integer.bitCount(x) ^ 0xa8edbba;

        int limit = input == null ? 0 : Math.min(input.length, 32);

        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = input[i];
            int mix = x + Integer.rotateRight(x, seed & 31);
            int shifted = mix - (y << (mix & 31));

            if ((shifted + shifted) * 779 >= y) {
                int rotated = y + Integer.rotateRight(z, shifted & 31);
                y = rotated + rotated ^ rotated >>> (b & 31);
            } else {
                z += (b + z) * 969;
            }

            // loop counts 4, 3, 2, 1, and y is compared after rotating right by that count.
            int loop = 4;
            do {
                if (Integer.rotateRight(y, loop & 31) >= z) {
                    shifted -= z - z;
                } else {
                    y = ((y | z) ^ y & 0xd) - (y + z);
                }
            } while (--loop > 0);

            x = shifted + seed * shifted;
            y -= x + y;

            // The cast keeps only the low 8 bits of the mixed int; 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(z, 23) + y ^ x);
        }

        return out;
    }

    /**
     * Groups up to 32 inputs, taken from the last to the first, into keys 0..2 of a TreeMap, so
     * keys iterate in ascending order and only non-empty groups appear. Each group stores val ^ z,
     * not the input itself, in processing order; a null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModThree(int[] input) {
        int y = seed;
        int x = 177134495;
        int z = Integer.reverse(y) ^ 0xa8edb9f;

        int limit = input == null ? 0 : Math.min(input.length, 32);

        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int val = input[limit - 1 - i];
            y = Integer.rotateLeft(y ^ val, val & 31);

            int mix = x ^ z + y - z * y;
            z = z * mix ^ (mix + mix) * 513;
            x = mix + ((Integer.lowestOneBit(mix) ^ y) + (mix + z) * 591);

            int loop = 1;
            // Runs once; inside the body loop is already 0.
            while (loop-- > 0) {
                if (x * z != z) {
                    z = z & 0x11d ^ (z | z);
                } else {
                    x -= loop;
                }
            }

            int branch = (y ^ val) & 3;
            switch (branch) {
                case 0:
                    z -= Integer.rotateLeft(y, x & 31);
                    break;
                case 1:
                    x -= x;
                    break;
                case 2:
                    y += x ^ val;
                    break;
                case 3:
                    z = (z + y) * 301;
                    break;
                default:
                    y += (y + z) * 953 - (Integer.reverseBytes(x) ^ x);
                    break;
            }

            // Masking with 0x7FFFFFFF makes the value non-negative so % 3 gives 0, 1 or 2; a value
            // of 7 gives key 1.
            int key = ((Integer.rotateLeft(x, 19) - z ^ y) & 0x7FFFFFFF) % 3;
            // Creates each group's list on first use, so the map never holds an empty list.
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                groups.put(key, bucket);
            }

            bucket.add(val ^ z);
        }

        return groups;
    }

    /**
     * Produces min(max(count, 0), 64) longs from state starting at seed ^ count; the index i
     * enters the mixing several times, so each position's value differs in how it is derived.
     */
    public List<Long> generateLongsThird(int count) {
        int w = seed ^ count;
        int y = 177134413;
        int z = Integer.reverse(w) ^ 0xa8edb4d;

        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // Four passes; each either changes y or subtracts 2y from w, depending on whether w -
            // z equals 13.
            for (int j = 0; j < 4; j++) {
                if (w - z == 13) {
                    y -= (y + z) * 169;
                } else {
                    w -= y + y;
                }
            }

            int m = w ^ w * w + seed * y;
            int base = z - (z + i);
            z = base + m ^ base - i;

            for (int j = 0; j < 4; j++) {
                if ((y ^ z) >= 24) {
                    m ^= m * z ^ m >>> (i & 31);
                } else {
                    z = (y ^ y) + (y + j) * 735;
                }
            }

            w = m + (y >> (seed & 31)) ^ y - i + (seed + z) * 649;

            // Packs rotated y plus z, XOR w, as the high word and y as the unsigned low word.
            long l = (long) (Integer.rotateLeft(y, 3) + z ^ w) << 32 ^ y & 0xFFFFFFFFL;
            out.add(Long.valueOf(l));
        }

        return out;
    }

    /**
     * Returns a running value per input: acc starts at 0 and each element subtracts a packed long
     * whose high word comes from x and z and whose low word is the same masked constant every
     * time, so out[i] is cumulative and depends on all earlier elements.
     */
    public long[] mixToLongArray(int[] input) {
        int z = seed;
        int x = Integer.reverseBytes(z) ^ 0xa8edb9c;

        int limit = input == null ? 0 : Math.min(input.length, 32);

        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int val = input[i];
            // z is changed only here and never reads val, so its sequence depends only on seed and
            // the position.
            for (int j = 0; j < 2; j++) {
                z += (z + z) * 215;
            }

            x = ((x | 0xa8edb9c) ^ 0x30c) - (val * 177134492 + (seed ^ z)) + (z >>> 28);
            acc -= (long) (Integer.rotateLeft(177134492, 9) + x ^ z) << 32 ^ 177134492 & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Maps each of the first 64 characters to one character between ' ' (32) and '_' (95), like
     * scrambleString, with x, y and w carried across positions; null gives an empty string.
     */
    public String scrambleStringAlt(String input) {
        int y = seed;
        int x = 177134122;
        int w = Integer.reverseBytes(y) ^ 0xa8eda2a;

        String val = input == null ? "" : input;
        int limit = Math.min(val.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = val.charAt(i);
            x -= ((x | x) ^ x & 0x58) - (x ^ w);

            int loop = 3;
            // Three passes; lowestOneBit(ch) isolates the character's lowest set bit, so 'a' (97)
            // contributes 1 and 'b' (98) contributes 2.
            do {
                y ^= Integer.lowestOneBit(ch) ^ x;
                w += (Integer.reverse(x) ^ x) + (y ^ loop);
            } while (--loop > 0);

            int mix = w + ((w + w) * 831 - y * y);
            // x is rebuilt only when y shifted right by x & 31 exceeds the character code;
            // otherwise it keeps the value from the subtraction above.
            if (y >>> (x & 31) > ch) {
                x = y - mix + (y + (x + (seed + x))) * 781;
            }

            y = x * mix;
            w = mix - ch + (x ^ ch);
            out.append((char) (((Integer.rotateLeft(x, 9) - w ^ y) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Scans up to 32 elements and returns the last index whose mixed state value equals target, or
     * -1 if none does. The test compares a value derived from the state and input[i], not input[i]
     * itself, and scanning continues after a match.
     */
    public int indexOfMixed(int[] input, int target) {
        int x = seed ^ target;
        int w = 177134006;
        int v = Integer.reverse(x) ^ 0xa8ed9b6;

        int limit = input == null ? 0 : Math.min(input.length, 32);

        int foundIndex = -1;
        for (int i = 0; i < limit; i++) {
            int val = input[i];
            int r = w ^ (Integer.reverseBytes(v) ^ w ^ (seed + w) * 729) ^ Integer.bitCount(v);
            int shifted = r - (x >>> (seed & 31));
            int mixed = shifted - val ^ (v ^ shifted);
            v -= Integer.rotateRight(shifted, seed & 31) - (v - mixed);
            int high = Integer.highestOneBit(val) ^ v;
            int shift = val & 31;
            w = shifted + (high ^ Integer.rotateRight(shifted, shift));
            x = mixed - (w + w) * 805 ^ v << shift;

            // A later match overwrites foundIndex, so the last matching position is returned.
            if ((Integer.rotateLeft(w, 18) ^ x ^ v) == target) {
                foundIndex = i;
            }
        }

        return foundIndex;
    }

    /**
     * Folds up to 16 rows of up to 16 columns each, row by row and left to right, into one packed
     * long. Null rows are skipped and rows may have different lengths; a null or empty matrix
     * returns the packing of the initial state, which depends only on seed.
     */
    public long mixMatrix(int[][] matrix) {
        int y = seed;
        int h = 177133928;
        int x = Integer.bitCount(y) ^ 0xa8ed968;

        int rowLimit = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rowLimit; i++) {
            int[] row = matrix[i];
            // A null row contributes nothing and leaves the state untouched.
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = matrix[i][j];
                int step = y - Integer.rotateRight(h, h & 31);
                int shifted = x - Integer.rotateRight(step, step & 31);
                x = shifted ^ (shifted >>> (seed & 31)) - (shifted + shifted);

                // Four rounds add (x + val) * 259 plus step rotated by k, so h takes in the cell
                // value four times per cell.
                for (int k = 0; k < 4; k++) {
                    h = h + (x + val) * 259 + Integer.rotateLeft(step, k & 31);
                }

                y = step - (h ^ h);
            }
        }

        return (long) (Integer.rotateLeft(h, 9) + x ^ y) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Counts up to 32 strings under tags made of the trimmed string plus one or two hex digits
     * from a 5-bit mixed value. The map keeps first-seen order and a repeated tag increments its
     * count. Null strings become the empty name and hash as 0 into the state; state carries across
     * elements, so equal strings at different positions can get different tags.
     */
    public Map<String, Integer> countTaggedStrings(String[] input) {
        int y = seed;
        int x = 177134407;
        int w = Integer.reverseBytes(y) ^ 0xa8edb47;

        int limit = input == null ? 0 : Math.min(input.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String s = input[i];
            int hash = s == null ? 0 : s.hashCode();

            int mix = y - ((w | x) ^ w & 0x31d);
            // Compares x rotated right by the hash's low five bits with the hash to choose between
            // growing x and w or rebuilding x from mix and w.
            if (Integer.rotateRight(x, hash & 31) > hash) {
                x += x * w ^ ((mix | w) ^ mix & 0x3f);
                w += mix * x - (seed + w);
            } else {
                x = (mix | w) ^ mix & 0x89;
            }

            w = mix >> (w & 31);
            y = mix ^ seed + w;
            int count = 1;
            if (w * y != 1) {
                w = x ^ y ^ Integer.rotateLeft(y, y & 31);
            } else {
                y += y * y;
            }

            String name = input[i];
            // & 0x1f limits the suffix value to 0..31, so toHexString gives one or two digits: 9
            // becomes "9" and 26 becomes "1a".
            String tag = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(x, 12) + w ^ y) & 0x1f);
            // count starts at 1 and adds any previous count; put on an existing key keeps that
            // key's original position in the LinkedHashMap.
            Integer previous = counts.get(tag);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tag, count);
        }

        return counts;
    }

    /**
     * Hashes the first 64 characters, read from last to first, using seedOverride XOR seed as the
     * starting key. A null string hashes like the empty string and returns a value that depends
     * only on the two seeds.
     */
    public int hashStringWithSeed(String input, int seedOverride) {
        int x = seedOverride ^ seed;
        int w = 177134001;
        int z = Integer.bitCount(x) ^ 0xa8ed9b1;

        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(limit - 1 - i);

            if (x >> (w & 31) == ch) {
                z = z - w * x ^ (w ^ w);
            } else {
                w += w + z;
            }

            int t = w - (z * w + ((w | x) ^ w & 0xba));
            // ch & 31 is the rotation distance, so 'a' (97) rotates t by 1.
            int shift = ch & 31;
            int next = z - (Integer.rotateLeft(t, shift) + Integer.rotateRight(t, x & 31));
            // Shift binds tighter than &, so this is (x >>> (seed & 31)) & 3; values 0, 1 and 2
            // have cases and 3 takes the default.
            int mode = x >>> (seed & 31) & 3;
            switch (mode) {
                case 0:
                    x ^= t >>> (next & 31);
                    break;
                case 1:
                    next -= (next | next) ^ next & 0x297 ^ Integer.rotateLeft(t, shift);
                    break;
                case 2:
                    t ^= seed ^ t;
                    break;
                default:
                    t ^= seed + t;
                    break;
            }

            z = next + (((x | next) ^ x & 0x2ee) - ch * t);
            w = Integer.rotateRight(t, shift);
        }

        return Integer.rotateLeft(w, 7) ^ x ^ z;
    }

    /**
     * Both arguments enter only through y = first ^ second ^ seed, so the result depends on first
     * ^ second alone: swapping the arguments gives the same value, and (5, 3) returns the same as
     * (6, 0).
     */
    public int mixPairAlt(int first, int second) {
        int y = first ^ second ^ seed;
        int z = Integer.bitCount(y) ^ 0xa8ed917;
        int w = 177133847 - (y - seed);
        int h = 3;

        // h counts 3, 2, 1, so the body runs three times, either reducing w or XORing seed into z.
        do {
            if (z - w < y) {
                w -= seed ^ w;
            } else {
                z ^= seed;
            }
        } while (--h > 0);

        // Takes the low two bits of y shifted right by seed & 31; values 2 and 3 take the default.
        int mode = 3 & y >>> (seed & 31);
        switch (mode) {
            case 0:
                z = Integer.reverse(seed) ^ y;
                break;
            case 1:
                z -= (w | z) ^ w & 0x2bb;
                break;
            default:
                w += Integer.rotateRight(y, seed & 31);
                break;
        }

        // + binds tighter than ^, so y is XORed with the rotated term plus z.
        return y ^ Integer.rotateLeft(w - (((z | z) ^ z & 0x2f3) - (y ^ y)) + (z + y) * 571, 30) + z;
    }

    /**
     * Mixes the first 32 inputs with its own carried state, then sorts the mixed values, not the
     * inputs, by insertion sort, ascending or descending as requested. The sort keeps equal values
     * in their order and makes one comparison per element when the mixed values are already in
     * order.
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int z = seed;
        int x = 177133863;
        int w = Integer.reverse(z) ^ 0xa8ed927;

        int limit = input == null ? 0 : Math.min(input.length, 32);

        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int val = input[i];

            x ^= Integer.lowestOneBit(z) ^ w ^ (Integer.reverseBytes(seed) ^ z);
            z ^= w - val + (w ^ val);
            w -= w + val ^ ((z | x) ^ z & 0x2b5);

            // Masks the combination of z and val to its low two bits; mode 3 takes the default.
            int mode = ((z | val) ^ z & 0x3a5) & 3;
            switch (mode) {
                case 0:
                    z = w + w;
                    break;
                case 1:
                    x += Integer.rotateRight(x, x & 31);
                    break;
                case 2:
                    z += (z << (x & 31)) - (x + val) * 785;
                    break;
                default:
                    z = (w | val) ^ w & 0x36e;
                    break;
            }

            // All three rotation amounts are computed before the loop, from the w and x of this
            // element, so later rotations do not see their effect on w.
            int[] shifts = {(w + w) * 881, Integer.lowestOneBit(val) ^ x, w + x};
            for (int j = 0; j < shifts.length; j++) {
                w = Integer.rotateLeft(w, shifts[j] & 31);
            }

            out[i] = Integer.rotateLeft(x, 2) + w ^ z;
        }

        for (int i = 1; i < limit; i++) {
            int key = out[i];

            int j = i - 1;
            // Shifts larger entries (smaller when descending) one slot right until key's place is
            // found; the strict comparisons leave equal values in their original order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Same shape as gcdMix with its own mixing: w and shifted offset the magnitudes, Euclid's
     * algorithm runs on them, and the gcd is XORed with w, shifted rotated by 21 and mix.
     */
    public long gcdMixAlt(int first, int second) {
        int y = first ^ second ^ seed;
        int z = 0xa8edb37 ^ Integer.reverseBytes(y);
        int shifted = z >>> (seed & 31);
        int w = (y >>> (first & 31)) - (shifted + first) * 827;

        int both = shifted | shifted;
        int x = z + ((shifted & 0x20a ^ both) - (both ^ shifted & 0x36a));
        int loop = 4;
        do {
            // The ternary picks between two updates by comparing x + loop with w; loop counts 4,
            // 3, 2, 1.
            x ^= x + loop <= w ? ((x | x) ^ x & 0xe5) + (x + first) : seed * x ^ (w + loop) * 299;
        } while (--loop > 0);

        int mix = x - (Integer.reverseBytes(seed) ^ w);

        // Euclid's algorithm on the offset magnitudes
        long la = Math.abs((long) first) + (w & 0xFF) + 1L;
        // The long widening and the + 1 keep lb at least 1, so the remainder loop always
        // terminates with a gcd of at least 1.
        long lb = Math.abs((long) second) + (shifted & 0xFF) + 1L;
        while (lb != 0L) {
            long tmp = la % lb;
            la = lb;
            lb = tmp;
        }
        return la ^ (w ^ Integer.rotateLeft(shifted, 21) ^ mix);
    }

    /**
     * Produces one byte per input byte, up to 32, with offset XORed into the starting state. The
     * byte is sign-extended in r and in z * b, so 0x80 contributes -128.
     */
    public byte[] mixBytesAlt(byte[] input, int offset) {
        int x = offset ^ seed;
        int z = 177133739;
        int y = Integer.reverseBytes(x) ^ 0xa8ed8ab;

        int limit = input == null ? 0 : Math.min(input.length, 32);

        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = input[i];
            int r = y - ((Integer.reverseBytes(y) ^ y) - (Integer.lowestOneBit(b) ^ x));

            // bitCount(z) ^ z masked to two bits chooses the update; values 2 and 3 take the
            // default.
            int mode = (Integer.bitCount(z) ^ z) & 3;
            switch (mode) {
                case 0:
                    x = (x + seed) * 869;
                    break;
                case 1:
                    x -= x + x + (x - r);
                    break;
                default:
                    x ^= Integer.highestOneBit(r) ^ x;
                    break;
            }

            // Two passes; each rebuilds x from reversed z, r and the previous x.
            for (int j = 0; j < 2; j++) {
                x = (Integer.reverse(z) ^ r) - (x + r) * 779;
            }

            y = r - z * b;
            z += y - b - y * z;
            out[i] = (byte) (Integer.rotateLeft(z, 27) - y ^ x);
        }

        return out;
    }

    /**
     * Single-pass byte mixer: each step derives z and x from the previous x and the current byte,
     * so out[i] can depend on offset, seed and every byte up to i.
     */
    public byte[] mixBytesSecond(byte[] input, int offset) {
        int x = offset ^ seed;
        int z = 0xa8edacb ^ Integer.bitCount(x);

        int limit = input == null ? 0 : Math.min(input.length, 32);

        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            // input[i] is sign-extended when added, so byte 0xFF subtracts 1 from x.
            int shifted = x + input[i];
            z = z + seed - (shifted + seed) * 89;
            int mixed = seed ^ shifted;
            int shift = z & 31;
            x = (mixed << shift) - Integer.rotateRight(shifted, shift);
            // Rotating left by 31 equals rotating right by 1.
            out[i] = (byte) (Integer.rotateLeft(x << (mixed & 31), 31) - z ^ x);
        }

        return out;
    }

    /**
     * Splits like splitChunks: a reversed walk over the first 64 characters, where a piece closes
     * when bits 0, 1 and 2 of the test value are all zero (mask 7), and a non-empty remainder is
     * appended; null or empty input gives an empty array.
     */
    public String[] splitChunksSecond(String input) {
        int x = seed;
        int z = 177134059;
        int w = Integer.reverseBytes(x) ^ 0xa8ed9eb;

        String s = input == null ? "" : input;
        int max = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int l = 0; l < max; l++) {
            char c = s.charAt(max - 1 - l);
            x = Integer.rotateRight(x, x & 31) ^ ((w | w) ^ w & 0x73);
            int y = w ^ (x + z) * 777 - w * c;

            for (int i = 0; i < 3; i++) {
                int shifted = y ^ z << (x & 31);
                y = shifted + (shifted - i);
            }

            int loop = 4;
            // loop starts at 4, so y is rotated and folded into z four times.
            while (loop-- > 0) {
                y = Integer.rotateLeft(y, seed & 31);
                z += y ^ x;
            }

            w = y + (Integer.rotateLeft(y, y & 31) ^ (Integer.reverseBytes(x) ^ y));
            z -= x - w + (z - c);
            current.append(c);

            if (((Integer.rotateLeft(z, 4) ^ x ^ w) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scans up to 32 elements and returns the last index whose mixed value equals target, or -1;
     * the low two bits of x ^ y choose one of four updates per element, and scanning continues
     * after a match.
     */
    public int indexOfMixedAlt(int[] input, int target) {
        int x = seed ^ target;
        int y = 177134099;
        int z = Integer.reverseBytes(x) ^ 0xa8eda13;

        int limit = input == null ? 0 : Math.min(input.length, 32);

        int foundIdx = -1;
        for (int i = 0; i < limit; i++) {
            int val = input[i];

            // (x ^ y) & 3 lies in 0..3, so one of the four numbered cases runs.
            int mode = (x ^ y) & 3;
            switch (mode) {
                case 0:
                    x ^= (Integer.lowestOneBit(seed) ^ z) + Integer.rotateRight(x, x & 31);
                    break;
                case 1:
                    z += z * val;
                    break;
                case 2:
                    z -= (Integer.lowestOneBit(z) ^ x) - (z - seed);
                    break;
                case 3:
                    z += (z + val) * 333;
                    break;
                default:
                    y -= (y | z) ^ y & 0x393;
                    break;
            }

            int sum = z + (y + y);
            z = sum ^ sum - seed - y * sum;
            int doubled = z + z;
            int next = y - (doubled * 371 + (y ^ y));
            if (Integer.rotateRight(z, seed & 31) <= next) {
                y = z ^ val ^ doubled;
            } else {
                y = next - next * z;
            }

            int scaled = x - z * x;
            x = scaled ^ ((seed + y) * 479 ^ Integer.rotateRight(y, scaled & 31));
            if ((Integer.rotateLeft(y, 14) ^ x ^ z) == target) foundIdx = i;
        }

        return foundIdx;
    }

    /**
     * Mixes one int with seed; the low two bits of (seed + mixed) * 571 choose how rotated is
     * formed, with values 2 and 3 sharing the default arm.
     */
    public int mixSingleAlt(int input) {
        int x = seed ^ input;
        int bits = Integer.bitCount(x) ^ 0xa8ed864;
        int base = bits - (Integer.rotateLeft(177133668, seed & 31) + ((x | bits) ^ x & 0x60));
        int mixed = base ^ (Integer.rotateLeft(177133668, x & 31) ^ 177133668 * base);

        int rotated;
        int flag = (seed + mixed) * 571 & 3;
        switch (flag) {
            case 0:
                rotated = Integer.rotateRight(x, mixed & 31);
                break;
            case 1:
                rotated = x - (mixed >> (input & 31));
                break;
            default: {
                int sum = input + x;
                rotated = x + (sum * 569 + sum);
                break;
            }
        }

        // Adds a fixed offset to the doubled-and-scaled rotated value XORed with its rotation by
        // 4, then subtracts mixed shifted by spread's low five bits.
        int spread = 177133668 + ((rotated + rotated) * 887 ^ Integer.rotateLeft(rotated, 4));
        int shifted = spread - (mixed >> (spread & 31));
        int tail = mixed - seed * shifted;
        return Integer.rotateLeft(shifted, 15) ^ rotated ^ tail;
    }

    /**
     * Folds up to 32 longs, read in order, into one packed long; a null or empty array returns the
     * packing of the seed-derived initial state.
     */
    public long mixLongArrayAlt(long[] input) {
        int z = seed;
        int x = 177134595;
        int w = Integer.reverse(z) ^ 0xa8edc03;

        int limit = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < limit; i++) {
            long val = input[i];
            // Folds each long to 32 bits as val ^ (val >>> 32), as mixLongArray does.
            int mix = (int) (val ^ val >>> 32);
            Integer.rotateRight(x, mix & 31);
            int t = (z + z) * 911;
            int s = z - (Integer.bitCount(seed) ^ z);
            Integer.lowestOneBit(t);

            for (int j = 0; j < 3; j++) {
                s = t * t;
            }

            // loop counts 3, 2, 1; the else branch rotates s by that count.
            int loop = 3;
            do {
                if (Integer.rotateLeft(s, seed & 31) >= s) {
                    t -= s ^ s;
                } else {
                    t = Integer.rotateRight(s, loop & 31) ^ s - seed ^ t;
                }
            } while (--loop > 0);

            z = w - mix + s;
            x = t + (w ^ w);
        }

        return (long) (Integer.rotateLeft(x, 9) - w ^ z) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Maps each of the first 32 ints; x and z carry across elements, and val affects the output
     * only through the shift distance val & 31 and the rotation of z.
     */
    public int[] mixIntArrayAlt(int[] input) {
        int z = seed;
        int x = 0xa8ed86b ^ Integer.bitCount(z);

        int limit = input == null ? 0 : Math.min(input.length, 32);

        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int val = input[i];
            Integer.rotateRight(z, x & 31);
            Integer.bitCount(x);
            int rotated = Integer.rotateRight(x, z & 31);
            int spread = rotated ^ Integer.rotateRight(rotated, rotated & 31);
            int shift = val & 31;
            x -= Integer.rotateRight(x, shift);

            int loop = 3;
            do {
                // x ^ x is 0, so this tests whether x is non-negative.
                if ((x ^ x) <= x) {
                    x ^= (Integer.highestOneBit(x) ^ spread) + Integer.rotateLeft(z, shift);
                } else {
                    z = spread * x - (z ^ z);
                }
            } while (--loop > 0);

            out[i] = Integer.rotateLeft(spread, 11) - x ^ z;
        }

        return out;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles: the factor is 1..128 and the divisor |x| + 1 is
     * at least 1; null gives an empty array.
     */
    public double[] scaleDoublesFourth(double[] input) {
        int z = seed;
        int x = Integer.bitCount(z) ^ 0xa8ed908;

        int limit = input == null ? 0 : Math.min(input.length, 32);

        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int base = x - ((seed | x) ^ x & 0x247);

            int loop = 3;
            // Three passes with loop at 2, 1, 0 inside the body; shift is that value.
            while (loop-- > 0) {
                int shift = loop & 31;
                if (Integer.rotateLeft(177133832, shift) != 26) {
                    z += (base >> (z & 31)) + Integer.rotateLeft(z, 8);
                } else {
                    z = 177133832 >> shift;
                }
            }

            x = base ^ seed + 177133832;
            z = z + ((x >> 8) - (177133832 + bits)) - (-1535661520 - (bits ^ 0xa8ed908));
            out[i] = input[i] * (((Integer.rotateLeft(177133832, 2) - x ^ z) & 0x7f) + 1.0)
                    / (Math.abs((double) x) + 1.0);
        }

        return out;
    }

    /**
     * Folds up to 32 longs, read in order, into one packed long; each element's folded value
     * enters w through lowestOneBit(mix).
     */
    public long mixLongArrayThird(long[] input) {
        int z = seed;
        int x = 177133675;
        int w = Integer.reverseBytes(z) ^ 0xa8ed86b;

        int limit = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < limit; i++) {
            long val = input[i];
            int mix = (int) (val ^ val >>> 32);
            x ^= z * x;
            // Three rounds alternate z and x, each using the other's fresh value, so the order of
            // the two lines matters.
            for (int j = 0; j < 3; j++) {
                z ^= z << (x & 31);
                x ^= x + z;
            }
            int sum = w + (z + x);
            w = sum ^ (sum << (z & 31)) - (Integer.lowestOneBit(mix) ^ x);
        }

        return (long) (Integer.rotateLeft(x, 13) - w ^ z) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Same shape as gcdMix with its own mixing: fin and mix offset the magnitudes of first and
     * second, Euclid's algorithm runs on them, and the gcd is XORed with the mixing words.
     */
    public long gcdMixThird(int first, int second) {
        int y = first ^ second ^ seed;
        int z = 177133655;
        int w = Integer.reverse(y) ^ 0xa8ed857;

        // The low two bits of a fixed value XOR y pick one of four updates, so the path depends on
        // both arguments and seed.
        int mode = (0xa8ed857 ^ y) & 3;
        switch (mode) {
            case 0:
                y += (y << (first & 31)) + (w << (w & 31));
                break;
            case 1:
                w ^= ((seed | 0xa8ed857) ^ 0x52) + (w << (w & 31));
                break;
            case 2:
                z = 177133655 - (Integer.lowestOneBit(seed) ^ y);
                break;
            default:
                y += Integer.reverseBytes(177133655) ^ w ^ 0x8356ed91;
                break;
        }

        int x = y ^ y * seed;
        int v = z + (w - seed - (Integer.bitCount(seed) ^ x));
        int mix;
        if (Integer.rotateLeft(x, x & 31) != v) {
            mix = v + (w + seed - seed * x);
            int spread = Integer.reverseBytes(x) ^ mix;
            x = Integer.rotateRight(x, w & 31) ^ spread;
        } else {
            mix = seed + w ^ w * x;
        }

        int fin = (x + (Integer.highestOneBit(seed) ^ x) | w) ^ w & 0xd1;

        // Euclid's algorithm on the offset magnitudes
        long la = Math.abs((long) first) + (fin & 0xFF) + 1L;
        long lb = Math.abs((long) second) + (mix & 0xFF) + 1L;
        while (lb != 0L) {
            long tmp = la % lb;
            la = lb;
            lb = tmp;
        }
        // - binds tighter than ^, so mix rotated by 26 minus w is XORed with fin, and then with
        // la.
        return la ^ (fin ^ Integer.rotateLeft(mix, 26) - w);
    }

    /**
     * Maps each of the first 64 characters to one character between ' ' (32) and '_' (95), like
     * scrambleString, with x, y and w carried across positions; null gives an empty string.
     */
    public String scrambleStringThird(String input) {
        int y = seed;
        int x = 177134594;
        int w = Integer.bitCount(y) ^ 0xa8edc02;

        String src = input == null ? "" : input;
        int limit = Math.min(src.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(i);
            int t = x + ((w + w) * 665 + (Integer.highestOneBit(w) ^ w));
            y ^= y * t ^ y + t;
            w += (Integer.reverseBytes(t) ^ y) + w * w;

            int loop = 2;
            do {
                if ((y ^ t) < y) {
                    t ^= w ^ ch ^ Integer.rotateRight(t, t & 31);
                } else {
                    t += (t | y) ^ t & 0x335;
                }
            } while (--loop > 0);

            x = t - (seed + y);
            // Four passes; each compares a value built from seed and w with x to choose which of y
            // and w to update.
            for (int j = 0; j < 4; j++) {
                if (((seed | w) ^ w & 0x2a7) >= x) {
                    y -= (y | x) ^ y & 0xdd ^ y * y;
                } else {
                    w = y - w ^ (w ^ y);
                }
            }

            sb.append((char) (((Integer.rotateLeft(x, 17) ^ y ^ w) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Groups up to 32 inputs, taken from the last to the first, into keys 0..3 of a TreeMap; only
     * non-empty groups appear, keys iterate in ascending order, and each group stores val ^ z in
     * processing order.
     */
    public Map<Integer, List<Integer>> groupByModFour(int[] input) {
        int y = seed;
        int x = 177134461;
        int z = Integer.reverse(y) ^ 0xa8edb7d;

        int limit = input == null ? 0 : Math.min(input.length, 32);

        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int val = input[limit - 1 - i];
            z = z * z ^ seed + y;
            int shift = z & 31;
            int t = Integer.rotateRight(x, shift) - (y - z);
            y -= (z ^ z) - y * y;

            for (int j = 0; j < 3; j++) {
                if ((y + j) * 727 < z) {
                    t -= z * z ^ z - z;
                } else {
                    y ^= Integer.rotateLeft(t, shift);
                }
            }

            x = t - t * val;
            // Masking before % 4 keeps the key in 0..3.
            int key = ((Integer.rotateLeft(x, 29) + z ^ y) & 0x7FFFFFFF) % 4;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                groups.put(key, bucket);
            }
            bucket.add(val ^ z);
        }

        return groups;
    }

    /**
     * Same contract as mixEntriesByKey: a new insertion-ordered map keyed by prefix + key + hex
     * suffix, with state carried across entries. The key hash enters through the shift distance
     * keyHash & 31 and the product keyHash * z.
     */
    public Map<String, String> mixEntriesByKeyAlt(Map<String, String> input, String namespace) {
        int y = seed;
        int x = 177133834;
        int z = Integer.reverseBytes(y) ^ 0xa8ed90a;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }

        String prefix = namespace == null ? "" : namespace;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();

            // Three passes; each either grows y by its rotation or grows x, depending on whether
            // the wrapped product y * x is at most z.
            for (int j = 0; j < 3; j++) {
                if (y * x <= z) {
                    y += Integer.rotateLeft(y, seed & 31);
                } else {
                    x += (x + z) * 437 + seed * y;
                }
            }

            int t = (seed ^ y) - Integer.rotateLeft((x >>> (keyHash & 31)) + (x - x), z & 31);
            for (int j = 0; j < 4; j++) {
                t -= y * y;
            }
            x = t - (keyHash * z + (t - z));

            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(x, 9) + z ^ y);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Same contract as mixEntriesByKey with its own mixing; the key hash is added into y directly,
     * so every entry's key affects its own suffix and all later suffixes.
     */
    public Map<String, String> mixEntriesByKeyThird(Map<String, String> input, String namespace) {
        int y = seed;
        int x = 177133741;
        int z = Integer.reverse(y) ^ 0xa8ed8ad;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }

        String prefix = namespace == null ? "" : namespace;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();

            z += x * z ^ y * x;
            y += (keyHash ^ z) + (z - seed);
            Integer.rotateRight(x, z & 31);
            // Four rounds XOR x with its own rotation by its low five bits, so the rotation
            // distance changes each round.
            for (int j = 0; j < 4; j++) {
                x ^= Integer.rotateLeft(x, x & 31) ^ ((y | z) ^ y & 0x159);
            }

            int t = x - ((z + x) * 3 + (y + z));
            x = t + (t + z);

            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(x, 7) + z ^ y);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles: the factor is 1..128 and the divisor |z| + 1 is
     * at least 1; null gives an empty array.
     */
    public double[] scaleDoublesFifth(double[] input) {
        int y = seed;
        int x = 177134015;
        int z = Integer.reverse(y) ^ 0xa8ed9bf;

        int limit = input == null ? 0 : Math.min(input.length, 32);

        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int base = z - (y + seed + (x ^ x));
            int spread = base - ((base + base) * 77 - (x - x));
            int t = spread - (((y | seed) ^ y & 0x2b1) + seed * spread);

            int loop = 2;
            // Two passes; on each, y is rebuilt from x ^ bits and x grows by a masked combination
            // with seed.
            while (loop-- > 0) {
                y = t - t ^ (x ^ bits);
                x += (seed | x) ^ x & 0xe1;
            }

            int mix;
            // Compares t shifted left by bits & 31 with the raw low bits; only on equality is t
            // remixed and mix taken from the reversed seed bytes.
            if (t << (bits & 31) == bits) {
                int both = y | y;
                t ^= (y & 0x15f ^ both) - (both ^ y & 0x3e);
                mix = Integer.reverseBytes(seed) ^ x;
            } else {
                mix = (y | t) ^ y & 0x293;
            }

            z = t + mix;
            y -= bits + y ^ (y ^ z);
            out[i] = input[i] * (((Integer.rotateLeft(x, 28) ^ y ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }

        return out;
    }

    /**
     * Straight-line mixer with no loops or branches, built from x = input ^ seed. The return
     * parses as v ^ (rotateLeft(w, 24) + (t - (...))), because + and - bind tighter than ^.
     */
    public int mixIntAlt(int input) {
        int x = input ^ seed;
        int y = Integer.bitCount(x) ^ 0xa8edb73;
        int z = x - (Integer.rotateRight(y, x & 31) ^ Integer.rotateRight(y, seed & 31));
        int w = 0xa8edb73 ^ 177134451 * y + (y ^ z) ^ (z >>> 1) - Integer.rotateLeft(z, y & 31);
        int v = z ^ z * seed;
        int t = y + ((seed | w) ^ w & 0x20a ^ w * y);
        return v ^ Integer.rotateLeft(w, 24) + (t - ((v + w) * 867 - ((w | t) ^ w & 0x25)));
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 11 buckets; each character
     * adds a weight of 1 to 4 ((w & 3) + 1), so totals lie between limit and 4 * limit, and null
     * or empty input gives eleven zeros.
     */
    public int[] bucketCountsEleven(String input) {
        int y = seed;
        int x = 177133652;
        int w = Integer.bitCount(y) ^ 0xa8ed854;

        String s = input == null ? "" : input;
        int maxLen = Math.min(s.length(), 64);

        int[] buckets = new int[11];
        for (int p = 0; p < maxLen; p++) {
            char c = s.charAt(maxLen - 1 - p);
            if ((w + w) * 615 == x) {
                y += x * y + (x >> (seed & 31));
            } else {
                w ^= (y + 1) * 787 + (Integer.bitCount(y) ^ x);
            }

            int sum = w + c;
            int t = w - (Integer.reverse(c) ^ w ^ sum);

            int loop = 1;
            while (loop-- > 0) {
                t -= (seed + x) * 315 - (Integer.reverse(t) ^ x);
                y ^= Integer.bitCount(seed);
            }

            x -= (y + x) * 903;
            int mix = t * x ^ (t + y) * 849;
            y ^= x ^ mix ^ (Integer.reverseBytes(mix) ^ y);
            w = mix ^ y * y;
            // Clearing the sign bit keeps the index in 0..10; a masked value of 25 lands in bucket
            // 3.
            buckets[((Integer.rotateLeft(x, 29) + w ^ y) & 0x7FFFFFFF) % 11] += (w & 3) + 1;
        }

        return buckets;
    }

    /**
     * Folds up to 16 rows of up to 16 columns into one packed long, reading each row right to
     * left; null rows are skipped and a null or empty matrix returns the packing of the
     * seed-derived initial state.
     */
    public long mixMatrixAlt(int[][] matrix) {
        int y = seed;
        int x = 177134102;
        int w = Integer.reverse(y) ^ 0xa8eda16;

        int rowLimit = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rowLimit; i++) {
            int[] row = matrix[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks from column cols - 1 down to 0, so for a 20-column row column
                // 15 is read first and columns 16 to 19 are ignored.
                int val = matrix[i][cols - 1 - j];
                int u = w ^ Integer.rotateRight(y, val & 31) + w * val;
                y += Integer.bitCount(y) ^ y;

                // The low two bits of the masked y and u combination pick one of four updates;
                // value 3 takes the default.
                int cond = ((y | u) ^ y & 0x5c) & 3;
                switch (cond) {
                    case 0:
                        x += x - val ^ (seed ^ x);
                        break;
                    case 1:
                        u ^= (Integer.lowestOneBit(y) ^ u) - (u ^ x);
                        break;
                    case 2:
                        y = x >>> (y & 31);
                        break;
                    default:
                        y -= seed + y - (y ^ y);
                        break;
                }

                w = u ^ u - x;
            }
        }

        return (long) (Integer.rotateLeft(x, 26) - w ^ y) << 32 ^ x & 0xFFFFFFFFL;
    }
}
