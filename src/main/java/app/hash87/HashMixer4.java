/*
 * Deterministic, seed-driven bit mixing over strings, int, long, double and byte arrays, int pairs
 * and string maps, producing hashes, chunk splits, printable codes, histograms, buckets, sorted
 * mixed values and suffixed keys. Each method builds a few local int registers (usually acc, x and
 * y) from the public seed field, sometimes combined with a caller key or argument. It steps them
 * once per input element and derives each output from a rotate, xor or add of those registers.
 * Inputs are bounded: arrays are cut to their first 32 elements, strings to their first 64
 * characters, matrices to 16 by 16 and sequence counts to 0..64, and null arrays, strings and maps
 * behave as empty. No method writes a field, so results depend only on the arguments and the seed
 * value current at call time.
 */
package app.hash87;

import hash.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines over strings, arrays and maps.
 */
public final class HashMixer4 {

    /**
     * Read at the start of every method and often inside its loops, so assigning a new value
     * changes every later result; the same seed and input always give the same output.
     */
    public int seed = 462953;

    /**
     * Final and assigned once in the constructor, so every instance carries the same salt value.
     */
    public final long salt;

    public HashMixer4() {
        salt = 243049464L;
    }

    /**
     * Hashes up to the first 32 longs into one long: each element is folded to 32 bits, stirred
     * into x and y, and the final registers are packed into high and low words.
     */
    public long hashLongs(long[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int x = 243050077;
        int y = bitCount ^ 0xe7ca65d;

        // A null array gives n = 0, so the loop is skipped and the result comes from the initial
        // registers alone; arrays that differ only after index 31 hash equal.
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];

            // fold the high word into the low word
            int folded = (int) (v ^ v >>> 32);
            // Since y | y is y and & binds tighter than ^, the bracket equals y with the bits of
            // 0x1ab cleared, so t is y * x plus that masked y.
            int t = y * x + ((y | y) ^ y & 0x1ab);

            for (int round = 0; round < 3; round++) {
                // The branch is picked per round by a signed comparison with the round counter, so
                // a negative left side always takes the else branch and grows t instead of x.
                if (((y | round) ^ y & 0xa9) > round) {
                    x += (x | t) ^ x & 0x3c6;
                } else {
                    t += seed + x - (t ^ round);
                }
            }

            acc = y * y;
            int m = x ^ y * x + seed * x;
            x = m + (m - acc - (Integer.reverseBytes(y) ^ acc));

            // Only the two low bits of the rotated y select a case: 0 and 1 update y, while 2 and
            // 3 both fall to default and fold the element into x.
            switch (Integer.rotateRight(y, y & 0x1f) & 3) {
                case 0:
                    y -= acc - folded;
                    break;
                case 1:
                    y += acc;
                    break;
                default:
                    x = folded * acc ^ (Integer.reverseBytes(acc) ^ y) ^ x;
            }
        }

        // Precedence reads this as ((long) hi << 32) ^ (x & 0xffffffffL), where hi =
        // (rotateLeft(x, 9) - y) ^ acc; masking x stops its sign from filling the high word.
        return (long) (Integer.rotateLeft(x, 9) - y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty chunks whose boundaries come from
     * the mixed state, so joining the chunks gives back exactly those characters.
     */
    public String[] splitHashed(String input) {
        // acc keeps the seed value for the whole call; only x and y evolve per character.
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int x = 243050273;
        int y = reversed ^ 0xe7ca721;

        if (input == null) {
            input = "";
        }

        final int n = Math.min(input.length(), 64);

        List<String> list = new ArrayList<String>();

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);

            // The post-decrement test runs the body four times; round is not read inside, so the
            // four passes only iterate the x and y update.
            for (int round = 4; round-- > 0; ) {
                y ^= ((x | seed) ^ x & 0x15f) + (acc + x);
                x ^= x + y + (seed + y) * 933;
            }

            int t = y - (Integer.reverse(seed) ^ acc);
            // Precedence groups this as t ^ ((lowestOneBit(acc) ^ t) - (x ^ t)).
            int u = t ^ (Integer.lowestOneBit(acc) ^ t) - (x ^ t);
            y = u + ((x >>> (x & 0x1f)) - (u + x) * 725);

            // The character is appended before the boundary test, so it ends the chunk being
            // closed rather than starting the next one.
            sb.append(c);

            // close the current chunk when the mixed state says so
            if (((Integer.rotateLeft(x, 6) + y ^ acc) & 7) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Keeps the trailing partial chunk; for an empty or null input nothing was appended and an
        // empty array is returned.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * Splits the first 64 characters into non-empty chunks like the other splitters, but carries
     * state only in acc: x and rotated are rebuilt from acc for every character.
     */
    public String[] splitTokens(String input) {
        int acc = Integer.bitCount(seed) ^ 0xe7ca7b6;

        if (input == null) {
            input = "";
        }
        final int n = Math.min(input.length(), 64);

        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);

            Integer.rotateLeft(243050422, acc & 0x1f);
            int x = acc * 243050422;
            int rotated = Integer.rotateLeft(x, seed & 0x1f);
            // Addition binds tighter than &, so sel is the two low bits of the sum and always lies
            // in 0..3.
            int sel = 243050422 + rotated & 3;

            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            x -= -310378496;
                        } else {
                            x += rotated - x;
                        }
                    } else {
                        // This case alters only rotated, which still reaches the next character
                        // through acc below.
                        rotated += Integer.rotateRight(rotated, seed & 0x1f) - (243050422 - rotated);
                    }
                } else {
                    x = Integer.bitCount(243050422) ^ rotated;
                }
            } else {
                x ^= Integer.rotateLeft(x, c & 0x1f) - (243050422 + c);
            }

            // acc is the only value carried into the next iteration, so every character's effect
            // on later boundaries passes through this assignment.
            acc = rotated + ((x + c) * 277 - (x + x));

            sb.append(c);

            // The mask 6 tests bits 1 and 2 of the mixed value; a chunk closes when both are zero.
            if (((x ^ Integer.rotateLeft(243050422, 25) + acc) & 6) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            list.add(sb.toString());
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * Produces one output byte per input byte for at most 32 bytes, keyed by key ^ seed; a null
     * array gives an empty result.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int swapped = Integer.reverseBytes(acc);
        int x = 243049788;
        int y = swapped ^ 0xe7ca53c;

        int n = data == null ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // data[i] is a signed byte, so values from -128 to 127 are sign-extended to int before
            // the addition.
            int t = (x + data[i]) * 97 ^ Integer.rotateRight(acc, acc & 0x1f);

            int q = acc - ((Integer.reverseBytes(y) ^ acc) + (y - seed));

            for (int round = 4; round-- > 0; ) {
                if (((y | t) ^ y & 0x108) >= t) {
                    y -= q + y - Integer.rotateRight(t, y & 0x1f);
                } else {
                    t -= q - round;
                }
            }

            for (int k = 0; k < 2; k++) {
                // q - q is zero and - binds tighter than ^, so each of the two passes subtracts t
                // >>> (q & 31) from y.
                y = (y ^ q - q) - (t >>> (q & 0x1f));
            }

            int m = t * t + (seed + y) * 695;
            acc = m ^ (y ^ m ^ (m + y) * 321);
            x = t ^ (acc >> (y & 0x1f)) - (y + y) * 769;

            // Only the low eight bits of the mixed value survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(x, 4) ^ acc ^ y);
        }

        return out;
    }

    /**
     * Maps each of the first 64 characters to one character from 32 to 95, so output length equals
     * min(length, 64); each output character depends only on the input up to that position.
     */
    public String encodeText(String input) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int x = 243049618;
        int y = swapped ^ 0xe7ca492;

        if (input == null) {
            input = "";
        }

        final int n = Math.min(input.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);

            for (int round = 3; round-- > 0; ) {
                // y * y may overflow to a negative int, and the signed comparison then decides the
                // branch.
                if (y * y >= acc) {
                    y = x << (x & 0x1f);
                } else {
                    acc = (x | x) ^ x & 0x231;
                }
            }

            // This is the only step where the character itself enters the state.
            x = x + (x ^ c) - ((acc | c) ^ acc & 0x385);

            for (int round = 0; round < 3; round++) {}

            // Shift binds tighter than ^, so y becomes (acc >>> (seed & 31)) ^ (acc + seed).
            y = acc >>> (seed & 0x1f) ^ acc + seed;

            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(x, 3) + y ^ acc) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Counts the first 32 items under keys made of the trimmed item plus one hex suffix from the
     * mixed state, so equal items may land under different keys.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int x = 243050256;
        int y = bitCount ^ 0xe7ca710;

        int n = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            // A null item contributes hash 0 and, below, the empty string as its key text.
            int h = s == null ? 0 : s.hashCode();

            acc = acc + (acc ^ y) - (y << (x & 0x1f));
            x -= (acc | x) ^ acc & 0xc7;

            // sel is the two low bits of the mixed value, so it lies in 0..3 and picks one
            // register update.
            int sel = ((acc | h) ^ acc & 0x3a5) & 3;
            // round starts at 2 and the do-while decrements before testing, so the mixing body
            // runs twice.
            int round = 2;
            int count = 1;

            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            x = acc - h;
                        } else {
                            acc = x - acc;
                        }
                    } else {
                        x = y ^ acc;
                    }
                } else {
                    x += (acc >>> (acc & 0x1f)) - Integer.rotateLeft(x, y & 0x1f);
                }
            } else {
                y ^= (Integer.reverse(x) ^ x) + (acc >> (seed & 0x1f));
            }

            do {
                int m = x ^ x * h + (acc ^ h);
                x = m - (Integer.reverseBytes(m) ^ m ^ acc >> (round & 0x1f));
            } while (--round > 0);

            y = (y ^ Integer.reverseBytes(x)) + h * x;

            // The hash h uses the untrimmed item while the key uses the trimmed one, so " a" and
            // "a" share key text but can get different suffixes.
            String raw = items[i];
            // The suffix is masked to 0..31 and printed as lowercase hex, one or two digits: 26
            // becomes "1a", so "a" could map to "a1a".
            String key = (raw == null ? "" : raw.trim()) + Integer
                    .toHexString((Integer.rotateLeft(x, 26) + y ^ acc) & 0x1f);

            // LinkedHashMap keeps the position where a key first appeared, and a repeat raises its
            // count by one.
            Integer previous = map.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(key, count);
        }

        return map;
    }

    /**
     * Scans the first 32 values and reports the index whose mixed state equals targetHash, or -1
     * for none, null or empty input.
     */
    public int indexOfHash(int[] values, int targetHash) {
        // targetHash seeds acc, so it shapes both the evolving state and the value it is compared
        // against.
        int acc = seed ^ targetHash;
        int reversed = Integer.reverse(acc);
        int x = 243050190;
        int y = reversed ^ 0xe7ca6ce;

        int n = values == null ? 0 : Math.min(values.length, 32);

        int foundIndex = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            acc = acc - (acc ^ v) ^ x * y;

            // y - y is zero, so q is simply y.
            int q = y + (y - y);

            x += acc * acc;

            for (int round = 0; round < 3; round++) {
                // acc ^ acc is zero, so this branch runs only when x is negative.
                if ((acc ^ acc) > x) {
                    x = acc - v ^ (q + v) * 659;
                } else {
                    x += (x | q) ^ x & 0x16c;
                }
            }

            // This evaluates to -seed with wraparound, so from the second element on y starts each
            // step at -seed.
            y = q - (seed + q);

            // the last matching index wins
            if ((Integer.rotateLeft(x, 14) ^ acc ^ y) == targetHash) {
                foundIndex = i;
            }
        }

        return foundIndex;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, so a negative count yields an empty list and
     * counts above 64 yield 64.
     */
    public List<Long> generateSequence(int count) {
        int acc = seed ^ count;
        int bitCount = Integer.bitCount(acc);
        int x = 243050175;
        int y = bitCount ^ 0xe7ca6bf;

        List<Long> out = new ArrayList<Long>();

        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // At i = 0 the product is zero and acc ^ acc is zero, so x becomes 0; acc then equals
            // y because highestOneBit(0) is 0.
            x = (x ^ Integer.rotateLeft(x, i & 0x1f)) * i - (acc ^ acc);
            acc = Integer.highestOneBit(x) ^ y;
            y = Integer.rotateRight(acc, seed & 0x1f);

            // Subtraction binds tighter than &, so the case is (acc - x) & 3; values 2 and 3 both
            // take default.
            switch (acc - x & 3) {
                case 0:
                    y -= Integer.rotateRight(x, x & 0x1f);
                    break;
                case 1:
                    y -= Integer.lowestOneBit(seed) ^ y;
                    break;
                default:
                    x -= acc - acc - seed * y;
            }

            // Packs ((rotateLeft(x, 3) + y) ^ acc) into the high word and the unsigned x into the
            // low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 3) + y ^ acc) << 32 ^ x & 0xffffffffL));
        }

        return out;
    }

    /**
     * Splits like splitHashed but returns a List; a chunk closes when the low bit of the mixed
     * value is zero.
     */
    public List<String> splitString(String input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int x = 243049637;
        int y = bitCount ^ 0xe7ca4a5;

        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);

            // Integer.reverse on the char moves its 16 bits into the upper half, so the character
            // mostly disturbs the high bits of x.
            x = Integer.rotateLeft(x, x & 0x1f) ^ (Integer.reverse(c) ^ acc);

            // Equality is tested after XOR, so this branch runs only when lowestOneBit(x) and y
            // differ exactly in bit 2.
            if ((Integer.lowestOneBit(x) ^ y) == 4) {
                acc -= x - y + (acc >> (y & 0x1f));
            } else {
                x -= Integer.rotateLeft(y, y & 0x1f) + (y ^ x);
            }

            y -= acc ^ y ^ (Integer.lowestOneBit(acc) ^ acc);

            int t = acc - (y >> (x & 0x1f) ^ (acc ^ acc));
            acc = t + seed ^ t - x;

            sb.append(c);

            if (((Integer.rotateLeft(x, 20) - y ^ acc) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Mixes two ints with the seed in one pass; first also enters on its own, so swapping the
     * arguments can change the result.
     */
    public int mixPair(int first, int second) {
        int s = second ^ first ^ seed;
        int y = Integer.bitCount(s) ^ 0xe7ca6e6;
        int t = y - (Integer.reverseBytes(243050214) ^ y);
        int acc = seed;
        int u = s * acc + (s << (acc & 0x1f));
        int v = 243050214 - ((Integer.highestOneBit(first) ^ u) - (t ^ first));
        int w = v * u - (v ^ v);
        // sel is the two low bits of t ^ w and picks one of four register updates.
        int sel = (t ^ w) & 3;

        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        t = Integer.rotateLeft(u, seed & 0x1f);
                    } else {
                        u += first + w + (u - seed);
                    }
                } else {
                    w ^= w - seed;
                }
            } else {
                u ^= u ^ u;
            }
        } else {
            t += u << (u & 0x1f) ^ (Integer.bitCount(seed) ^ u);
        }

        // Four fixed rounds; the branch compares a value derived from u against the round index.
        for (int i = 0; i < 4; i++) {
            if (((u | i) ^ u & 0x3cb) != i) {
                t += t << (seed & 0x1f);
            } else {
                t ^= (t >> (w & 0x1f)) + (w << (seed & 0x1f));
            }
        }

        // Precedence gives ((rotateLeft(w, 10) + t) ^ u).
        return Integer.rotateLeft(w, 10) + t ^ u;
    }

    /**
     * Maps each of the first 64 characters to one character from 32 to 95, with the character read
     * several times per step through acc and the case shifts.
     */
    public String scrambleText(String input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int x = 243049483;
        int y = bitCount ^ 0xe7ca40b;

        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);

            x += x ^ y;

            acc ^= y - c - (x + c);

            // Compares a value built from acc with the character code; the usual path folds a mask
            // and rotation of y into acc.
            if ((Integer.bitCount(acc) ^ acc) != c) {
                acc ^= ((y | acc) ^ y & 0x3ca) - Integer.rotateRight(y, c & 0x1f);
            } else {
                Integer.reverse(acc);
            }

            y = Integer.bitCount(acc) ^ x;

            // All four low-bit values of x ^ y have their own case; default handles 3.
            switch ((x ^ y) & 3) {
                case 0:
                    acc -= (x - c) - (y >> (c & 0x1f));
                    break;
                case 1:
                    acc -= acc << (c & 0x1f) ^ acc * c;
                    break;
                case 2:
                    x += acc >>> (c & 0x1f);
                    break;
                default:
                    acc -= (Integer.reverseBytes(y) ^ x) - (y << (c & 0x1f));
                    break;
            }

            sb.append((char) (((Integer.rotateLeft(x, 6) ^ acc ^ y) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Returns the sorted mixed values, not the inputs: each of the first 32 elements is mixed to
     * an int, then the mixed array is ordered by descending.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int x = 243050300;
        int y = reversed ^ 0xe7ca73c;

        int n = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = acc * y + ((x | y) ^ x & 0x9e);
            int q = t + ((y ^ x) - (seed + t));

            for (int round = 0; round < 2; round++) {
                if (q - x != y) {
                    y ^= (x | v) ^ x & 0x302;
                } else {
                    q -= (q | round) ^ q & 0x10e;
                }
            }

            // The element's low five bits set both the rotation that picks the case and the shift
            // used in one case.
            int shift = v & 0x1f;
            int sel = Integer.rotateRight(y, shift) & 3;

            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel == 3) {
                            x = (x >>> shift) + ((q | y) ^ q & 0x210);
                        } else {
                            y ^= y + y ^ (Integer.lowestOneBit(x) ^ y);
                        }
                    } else {
                        y ^= (Integer.reverseBytes(y) ^ y) - y * y;
                    }
                } else {
                    y *= x;
                }
            } else {
                x = q ^ y;
            }

            y += y - q;
            x ^= y + q;
            acc = q ^ y;

            // This mixed value is what gets sorted; the input v reaches it through y and x.
            out[i] = Integer.rotateLeft(x, 17) ^ acc ^ y;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;

            for (int j = i + 1; j < n; j++) {
                // descending picks the comparison: ascending selects the smallest remaining value,
                // descending the largest, each swapped into slot i; at most 32 elements keep the
                // quadratic cost small.
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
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
     * Mixes one int with the seed; parts only holds two intermediates for the loop below.
     */
    public int mixInt(int v) {
        int[] parts = new int[2];

        int y = Integer.reverse(seed ^ v) ^ 0xe7ca47c;

        int shift = v & 0x1f;

        Integer.rotateLeft(y, shift);

        // x depends only on the low five bits of v, which set the rotation of the fixed constant.
        int x = Integer.rotateRight(243049596, shift) ^ 0xe7ca47c;

        int p = (x | y) ^ x & 0x80;

        int q = y ^ x * x;

        parts[0] = q >> (seed & 0x1f);
        parts[1] = p * x;

        for (int i = 0; i < 2; i++) {
            // Two passes subtract parts[0] * q and parts[1] * q from x, each adding p.
            x = x + p - parts[i] * q;
        }

        int r;
        // Shifting q left by the seed's low five bits and comparing signed picks between the two
        // final formulas.
        if (q << (seed & 0x1f) <= q) {
            r = q - ((p + p) * 939 + (x + x) * 491);

            p -= (x | r) ^ x & 0x175;
        } else {
            int rotated = Integer.rotateLeft(q, p & 0x1f);

            r = q ^ Integer.reverse(x) ^ rotated;
        }

        return Integer.rotateLeft(x, 20) + r ^ p;
    }

    /**
     * The arguments enter only through first ^ second, so the result is symmetric and any pair
     * with the same XOR agrees: (1, 2) and (0, 3) both give s = 3 ^ seed.
     */
    public int combineInts(int first, int second) {
        int s = first ^ second ^ seed;

        int y = (Integer.reverseBytes(s) ^ 0xe7ca438) - 486099056;

        int acc = seed;

        int t = y - ((s ^ acc) + (s + s) * 445);

        int u = Integer.reverse(acc) ^ t;

        int v = 0xe7ca438 ^ (u + 243049528) * 79 + (t >>> (u & 0x1f));

        int round = 3;
        do {
            t += Integer.rotateLeft(t, seed & 0x1f);
            // u does not change inside this loop, so XORing the same value three times leaves v as
            // one XOR with reverse(u) ^ u.
            v ^= Integer.reverse(u) ^ u;
        } while (--round > 0);

        // Precedence groups this as u ^ ((v >> (v & 31)) - (t + u) * 967) ^ rotateLeft(v, 6) ^ t.
        return u ^ (v >> (v & 0x1f)) - (t + u) * 967 ^ Integer.rotateLeft(v, 6) ^ t;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 8 bins, adding a weight from
     * 1 to 4 per character, so the bins sum to between n and 4n.
     */
    public int[] histogram8(String input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int x = 243049507;
        int y = reversed ^ 0xe7ca423;

        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);

        int[] hist = new int[8];

        for (int i = 0; i < n; i++) {
            // Only the first n characters are taken and then read backwards, so a 100-character
            // string contributes indices 63 down to 0.
            char c = input.charAt(n - 1 - i);

            acc += x ^ y ^ y + y;
            x += (y | x) ^ y & 0x10e ^ (acc ^ acc);
            y ^= y * y;

            for (int k = 0; k < 4; k++) {
                int t = Integer.rotateLeft(acc, x & 0x1f) + Integer.rotateRight(x, y & 0x1f);
                y = (t | acc) ^ t & 0x155 ^ Integer.rotateLeft(acc, t & 0x1f) ^ t;
            }

            for (int k = 4; k-- > 0; ) {
                int shift = y & 0x1f;
                if (Integer.rotateLeft(y, shift) > y) {
                    x += (Integer.reverse(c) ^ x) + (y + c) * 569;
                } else {
                    x ^= (x >> shift) - (acc ^ x);
                }
            }

            // Masking with 0x7fffffff makes the value non-negative before %, so the index is 0..7;
            // for -5 the mask gives 2147483643, and 2147483643 % 8 is 3.
            hist[((Integer.rotateLeft(x, 26) ^ acc ^ y) & 0x7fffffff) % 8] += (y & 3) + 1;
        }

        return hist;
    }

    /**
     * Mixes one int with the seed; both branches of the first test leave u and usually x rewritten
     * before the four rounds.
     */
    public int scrambleInt(int value) {
        int y = seed ^ value;
        int reversed = Integer.reverse(y);
        int x = 243049776;
        int t = reversed ^ 0xe7ca530;
        int u = Integer.rotateRight(t, t & 0x1f) + (y + value) + (243049776 + value) * 849;

        if ((Integer.lowestOneBit(seed) ^ y) < u) {
            x = 0xe7ca530 ^ Integer.rotateLeft(u, u & 0x1f);
            y = x - y + (Integer.bitCount(seed) ^ x);
        } else {
            // u - (u - C) equals C, so this branch sets u to the constant 243049776.
            u -= u - 243049776;
        }

        for (int round = 4; round-- > 0; ) {
            if (((x | u) ^ x & 0x14c) == 3) {
                x += u * value ^ y << (x & 0x1f);
            } else {
                x ^= (x ^ seed) - seed * u;
            }
        }

        int v = u + (Integer.reverse(x) ^ x ^ Integer.rotateRight(y, y & 0x1f));

        return Integer.rotateLeft(x, 18) + (v + (((y | v) ^ y & 0x3df) + ((x | v) ^ x & 0x36b))) ^ y;
    }

    /**
     * Groups up to 32 transformed values into buckets 0..10, keyed in ascending order by the
     * TreeMap; only buckets that receive a value appear.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int x = 243050405;
        int y = swapped ^ 0xe7ca7a5;

        int n = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[i];

            y -= x - seed;

            int round = 2;
            do {
                // The do-while runs twice; the signed right shift of y by the seed's low five bits
                // is compared with 12.
                if (y >> (seed & 0x1f) <= 12) {
                    int z = acc ^ acc;
                    y ^= z + z;
                } else {
                    acc += acc * y;
                }
            } while (--round > 0);

            x = x - (x ^ v) + (y >> (v & 0x1f));
            acc = acc + seed * y - (x + x ^ (y + x) * 279);

            // The non-negative mask keeps the index in 0..10 after % 11.
            int bucket = ((Integer.rotateLeft(x, 22) + y ^ acc) & 0x7fffffff) % 11;

            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            // The list stores v ^ y rather than v, in input order within each bucket.
            list.add(Integer.valueOf(v ^ y));
        }

        return map;
    }

    /**
     * Copies the map, appending a state-derived hex suffix to each prefixed key; a null map
     * returns an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int x = 243049611;
        int y = swapped ^ 0xe7ca48b;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the value below is converted the
            // same way.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            // The post-decrement loop runs exactly once.
            for (int round = 1; round-- > 0; ) {
                acc = ((x | y) ^ x & 0x229) + (seed + y);
            }

            // Three rounds; each either XORs y into x or rebuilds x from y, acc and k.
            for (int k = 0; k < 3; k++) {
                if (((seed | y) ^ y & 0x38c) <= x) {
                    x ^= y;
                } else {
                    x = (y | acc) ^ y & 0xb7 ^ acc - k;
                }
            }

            int t = (acc - (x + seed) * 653 + x) * 35;
            y = (y + h) * 509 ^ y - seed;
            acc = t + ((x ^ t) - (x + y) * 239);

            // toHexString prints negatives as eight hex digits, so -1 adds "ffffffff"; if two
            // entries compose the same key, the later value replaces the earlier one at the
            // earlier position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 30) ^ acc ^ y), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Buckets up to 32 values into 0..8 like bucketInts, storing v ^ m.
     */
    public Map<Integer, List<Integer>> bucketIntsAlt(int[] values) {
        int acc = seed;
        Integer.reverseBytes(acc);

        int n = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        int x = 243049894;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int doubled = acc + acc;

            int round = 4;
            do {
                // The four rounds rotate x by acc's low five bits and add the round index to the
                // XOR.
                int t = x ^ Integer.rotateLeft(x, acc & 0x1f);
                x = t ^ t + round;
            } while (--round > 0);

            // Precedence gives doubled ^ ((seed * doubled) + ((doubled | v) ^ (doubled & 0x1cd))).
            int m = doubled ^ seed * doubled + ((doubled | v) ^ doubled & 0x1cd);
            acc ^= ((acc | v) ^ acc & 0x263) - (Integer.reverse(acc) ^ m);

            int bucket = ((Integer.rotateLeft(x, 20) - m ^ acc) & 0x7fffffff) % 9;

            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ m));
        }

        return map;
    }

    /**
     * Encodes the first 64 characters back to front, so output character i comes from input n - 1
     * - i; each output character lies in 32..95.
     */
    public String encodeReversed(String input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int x = 243050042;
        int y = bitCount ^ 0xe7ca63a;

        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);

            // y ^ y is zero, so t = x ^ -((acc + y) * 5).
            int t = x ^ (y ^ y) - (acc + y) * 5;

            for (int k = 0; k < 4; k++) {
                // acc - (acc + t) equals -t, so every pass sets acc to -t and adds (-t) ^ t to y;
                // after four passes y has grown by four times that amount.
                acc -= acc + t;
                y += acc ^ t;
            }

            // Shift binds tighter than &, so sel is (y >> (seed & 31)) & 3; value 1 leaves acc
            // unchanged.
            int sel = y >> (seed & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 2) {
                    if (sel == 3) {
                        acc += t - acc;
                    }
                } else {
                    acc -= Integer.rotateLeft(acc, c & 0x1f) + Integer.rotateLeft(t, seed & 0x1f);
                }
            } else {
                acc ^= seed * acc;
            }

            int m = c * acc;
            y ^= Integer.rotateLeft(y, acc & 0x1f) ^ m;

            int rotated = Integer.rotateLeft(y, seed & 0x1f);
            int u = rotated + (acc + seed) * 49;
            acc = ((acc | y) ^ y & 0x161) - (u + y);
            x = u ^ (seed + u) * 549;

            sb.append((char) (((Integer.rotateLeft(x, 29) + y ^ acc) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Spreads the first 64 characters, read forward, over 11 bins with weights 1..4 per character.
     */
    public int[] histogram11(String input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int x = 243049719;
        int y = reversed ^ 0xe7ca4f7;

        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);

        int[] hist = new int[11];

        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            char c = input.charAt(i);

            int t = x - (y * y ^ ((acc | y) ^ acc & 0x3b8));

            parts[0] = seed * t;
            parts[1] = t + acc;
            parts[2] = t + y;
            parts[3] = acc + c;

            for (int k = 0; k < 4; k++) {
                // Each of the four parts, byte-reversed and XORed with y, is subtracted from t
                // together with a masked copy of y.
                t -= (Integer.reverseBytes(parts[k]) ^ y) + ((seed | y) ^ y & 0x1c2);
            }

            acc = (t + y) * 63 + (t + c);
            x = t ^ (y ^ y) + (acc + t);

            for (int k = 0; k < 3; k++) {
                if (y >>> (seed & 0x1f) < acc) {
                    x ^= y - c;
                } else {
                    x += Integer.rotateRight(acc, k & 0x1f);
                }
            }

            y ^= x ^ acc;

            // The mask keeps the index non-negative so % 11 yields 0..10.
            hist[((Integer.rotateLeft(x, 29) + y ^ acc) & 0x7fffffff) % 11] += (y & 3) + 1;
        }

        return hist;
    }

    /**
     * Spreads the first 64 characters, read backwards, over 15 bins with weights 1..4.
     */
    public int[] histogram15(String input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int x = 243050266;
        int y = bitCount ^ 0xe7ca71a;

        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);

        int[] hist = new int[15];

        for (int i = 0; i < n; i++) {
            // The character is multiplied by acc here, which is where the input enters the state.
            int t = x - (y + y - input.charAt(n - 1 - i) * acc);

            if (acc * t != acc) {
                acc = Integer.bitCount(acc - seed ^ t) ^ y;
            } else {
                acc = acc * acc + (acc & 0x71 ^ (t | acc));
            }

            int u = (seed + acc) * 287 ^ (acc ^ y);
            y += (u + acc) * 53;
            x = u - (Integer.rotateLeft(u, y & 0x1f) + (Integer.highestOneBit(y) ^ y));

            // The non-negative mask keeps the index in 0..14 after % 15.
            hist[((Integer.rotateLeft(x, 2) - y ^ acc) & 0x7fffffff) % 15] += (y & 3) + 1;
        }

        return hist;
    }

    /**
     * Computes the gcd of two derived positive longs and XORs it with a mixed int.
     */
    public long gcdLong(int first, int second) {
        int s = first ^ second ^ seed;
        int reversed = Integer.reverse(s);
        int x = 243050018;
        int y = reversed ^ 0xe7ca622;

        int t = s - (y >>> (y & 0x1f));

        for (int i = 0; i < 3; i++) {
            if (t + x < i) {
                x = (x & 0x186 ^ (x | t)) - (t + first) * 131;
            } else {
                t = (x >> (i & 0x1f)) + (x + i);
            }
        }

        int u = y ^ t - seed - (t - x);

        if (((x | t) ^ x & 0x2e) < u) {
            t = (t ^ (t + x) * 743 - (x + u) * 717) + u * first;
        } else {
            u += t << (first & 0x1f);
        }

        int m = t - Integer.rotateLeft(t, x & 0x1f);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648, and adding at
        // least 1 keeps both p and q positive, so the loop below terminates.
        long p = Math.abs((long) first) + (m & 0xff) + 1L;
        long q = Math.abs((long) second) + (x & 0xff) + 1L;

        // Euclid's algorithm
        while (true) {
            // With p = 12 and q = 28 the steps are (28, 12), (12, 4), (4, 0), and 4 is returned
            // XORed with the mix.
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int mix is sign-extended when XORed with the long, so a negative mix sets
                // all high 32 bits of the result.
                return prev ^ (m ^ Integer.rotateLeft(x, 8) - u);
            }
            q = prev % p;
        }
    }

    /**
     * Hashes up to 16 rows and 16 columns of a possibly jagged matrix into one long packed like
     * hashLongs.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int x = 243050370;
        int y = bitCount ^ 0xe7ca782;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Null rows are skipped without changing state, so they hash like absent rows.
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Each row is read right to left over its first min(length, 16) columns.
                int v = matrix[r][cols - 1 - c];
                int t = acc + ((x << (acc & 0x1f)) - x * v);
                int q;
                if ((x + t) * 847 == y) {
                    q = Integer.rotateLeft(t, seed & 0x1f) - (t >>> (seed & 0x1f));
                } else {
                    q = y ^ seed * t;
                }
                x = (q | t) ^ q & 0x1ed;
                acc = t - ((seed | x) ^ x & 0x15b);
                y = q - (Integer.bitCount(v) ^ x) + (seed + acc) * 979;
                // Four rounds add a rotated y to itself and subtract reverse(x) ^ x minus a
                // rotated x from x.
                for (int i = 0; i < 4; i++) {
                    y += Integer.rotateRight(y, acc & 0x1f);
                    x -= (Integer.reverse(x) ^ x) - Integer.rotateLeft(x, seed & 0x1f);
                }
            }
        }

        return (long) (Integer.rotateLeft(x, 9) - y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters, back to front, with seed2 ^ seed as the starting state.
     */
    public int hashSeeded(String data, int seed2) {
        int acc = seed2 ^ seed;

        int y = Integer.bitCount(acc) ^ 0xe7ca5dc;

        if (data == null) {
            data = "";
        }

        int n = Math.min(data.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = data.charAt(n - 1 - i);

            // Since y | y is y, the bracket is y with the bits of 0x223 cleared, minus (243049948
            // + y) * 547.
            int t = y ^ ((y | y) ^ y & 0x223) - (243049948 + y) * 547;

            for (int k = 2; k-- > 0; ) {
                if (acc - seed <= t) {
                    t -= Integer.rotateRight(243049948, seed & 0x1f);
                } else {
                    t += acc - k ^ (Integer.lowestOneBit(acc) ^ t);
                }
            }

            // u and the update to acc fold t back into acc; y is then rebuilt from acc and the
            // character.
            int u = acc - (t + acc * 243049948);
            acc ^= (u + (u >> (u & 0x1f)) + acc) * 281;
            y = acc * acc + c * acc;
        }

        // The constant rotation contributes the same bits to every result; the input acts through
        // acc and y.
        return Integer.rotateLeft(243049948, 26) ^ acc ^ y;
    }

    /**
     * Scales each of the first 32 doubles by a mixed factor; the divisor is at least 1, so it
     * never divides by zero, and NaN and infinity propagate.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int x = 243049554;
        int y = reversed ^ 0xe7ca452;

        int n = values == null ? 0 : Math.min(values.length, 32);

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);

            int t = x ^ x * acc - (seed + y) * 959;

            // Rotating acc by its own low five bits and comparing with 5 picks the acc update.
            if (Integer.rotateRight(acc, acc & 0x1f) != 5) {
                acc -= (t + acc) * 813;
            } else {
                acc = (Integer.reverseBytes(acc) ^ t) - t * acc;
            }

            x = seed ^ y;

            // scale by a factor in 1..128 and divide by |y| + 1
            out[i] = values[i] * (((Integer.rotateLeft(x, 12) + y ^ acc) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Scales like scaleDoubles, but here the low 32 bits of each value's IEEE bit pattern feed the
     * mix.
     */
    public double[] scaleDoubles2(double[] values) {
        int acc = seed;

        int y = 0xe7ca535 ^ Integer.reverse(acc);

        int n = values == null ? 0 : Math.min(values.length, 32);

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t;
            if (y - acc != 20) {
                int base = y - seed - (acc + y) * 527;
                t = base - (((seed | acc) ^ acc & 0x231) + (base - acc));
            } else {
                t = (acc ^ acc) - Integer.rotateRight(acc, seed & 0x1f);
            }

            // t ^ t is zero, so u starts equal to acc.
            int u = acc - (t ^ t);
            int w = t + bits;
            // sel is the low two bits of w * 161; only 0 and 2 change u, while 1 and 3 leave it.
            int sel = w * 161 & 3;

            if (sel != 0) {
                if (sel == 2) {
                    int z = seed ^ u;
                    u = Integer.rotateLeft(u, u & 0x1f) ^ z;
                }
            } else {
                u -= (y ^ Integer.bitCount(bits)) - (u + t) * 389;
            }

            acc = u ^ w * 855;
            // y is rebuilt from t each step, so the next divisor |y| + 1 follows the mix.
            y = seed * t;

            out[i] = values[i] * (((Integer.rotateLeft(t, 22) ^ acc ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Scales like scaleDoubles with a two-round update of x and acc per element.
     */
    public double[] scaleDoubles3(double[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int x = 243050449;
        int y = swapped ^ 0xe7ca7d1;

        int n = values == null ? 0 : Math.min(values.length, 32);

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);

            // & binds tighter than ^, so the bracket is (acc | seed) ^ (acc & 0x39c).
            int t = acc - (((acc | seed) ^ acc & 0x39c) - (x + y));
            int u = x ^ ((t | y) ^ t & 0x3c0);
            x = u - (Integer.rotateRight(t, seed & 0x1f) - ((u | t) ^ u & 0x3d5));
            acc = t - (seed ^ x);

            int round = 2;
            do {
                x ^= seed + acc + Integer.rotateLeft(acc, y & 0x1f);
                acc ^= (acc + round) * 77 ^ ((x | acc) ^ x & 0x3e1);
            } while (--round > 0);

            // y is set once before the loop and never reassigned, so every element is divided by
            // the same |y| + 1.
            out[i] = values[i] * (((Integer.rotateLeft(x, 19) ^ acc ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Writes one character from 32 to 95 for each of the first 64 positions.
     */
    public String encodeTextAlt(String input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int x = 243049851;
        int y = reversed ^ 0xe7ca57b;

        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            input.charAt(i);

            // Addition binds tighter than &, so sel is (y + x) & 3, which picks one of four
            // updates.
            int sel = y + x & 3;
            if (sel != 0) {
                if (sel == 1) {
                    x ^= ((x | y) ^ x & 0x240) - Integer.rotateRight(x, acc & 0x1f);
                } else if (sel != 2) {
                    if (sel != 3) {
                        acc = (acc << (seed & 0x1f)) + (acc + y);
                    } else {
                        x = (x ^ acc) + Integer.rotateRight(x, y & 0x1f);
                    }
                } else {
                    x += (acc | x) ^ acc & 0x215;
                }
            } else {
                x += acc >>> (x & 0x1f);
            }

            // y - (y + x) equals -x, so t is the negated x.
            int t = y - (y + x);
            int u = t + t * acc;
            x ^= (seed + u) * 15;

            for (int round = 2; round-- > 0; ) {
                // The test holds when x ^ round differs from round, that is whenever x is
                // non-zero.
                if ((x ^ round) != round) {
                    u ^= acc >> (acc & 0x1f);
                } else {
                    acc >>>= round & 0x1f;
                }
            }

            y = u - ((Integer.lowestOneBit(acc) ^ acc) + ((acc | x) ^ acc & 0x95));

            sb.append((char) (((Integer.rotateLeft(x, 11) ^ acc ^ y) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Hashes the first 32 longs from last to first, so for longer arrays index 31 is read first
     * and index 0 last.
     */
    public long hashLongsReversed(long[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int x = 243049821;
        int y = bitCount ^ 0xe7ca55d;

        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);

            y = acc ^ folded;
            // x - (x + x) equals -x, so x is negated each step before it mixes into acc.
            x -= x + x;
            acc ^= x - folded - (seed ^ x);

            int round = 4;
            do {
                acc -= y - y;
                y = (y + seed) * 371;
            } while (--round > 0);

            // The loop body runs once, choosing between two ways to rebuild y.
            for (int k = 1; k-- > 0; ) {
                if ((Integer.reverseBytes(x) ^ x) > y) {
                    y += acc + x + (acc + y);
                } else {
                    y = acc + x;
                }
            }
        }

        // Packed like hashLongs but with the high word (rotateLeft(x, 16) + y) ^ acc.
        return (long) (Integer.rotateLeft(x, 16) + y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to one mixed int, in order; acc, x and y carry over, so each
     * output depends on all earlier inputs.
     */
    public int[] transformInts(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int x = 243050048;
        int y = bitCount ^ 0xe7ca640;

        int n = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            acc -= (acc + acc) * 907;

            int round = 4;
            do {
                y ^= Integer.bitCount(x) ^ x;
                x -= Integer.rotateRight(acc, y & 0x1f);
            } while (--round > 0);

            // y - (y - seed) equals seed, so t starts as the seed each step.
            int t = y - (y - seed);

            for (int k = 0; k < 2; k++) {
                // Signed test on x + t; once the else branch runs, t becomes a rotation
                // difference.
                if (x + t <= 2) {
                    x += ((acc | acc) ^ acc & 0x25a) + (x + x);
                } else {
                    t = Integer.rotateRight(x, x & 0x1f) - Integer.rotateLeft(acc, seed & 0x1f);
                }
            }

            y = acc - x ^ (v + x) * 251;

            out[i] = Integer.rotateLeft(x, 25) - y ^ acc;
        }

        return out;
    }

    /**
     * Reads the first 64 characters backwards and chunks them, so each chunk holds reversed text
     * and the chunks joined give those characters reversed.
     */
    public String[] splitReversed(String input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int x = 243049790;
        int y = reversed ^ 0xe7ca53e;

        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);

        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);

            int t = x + y;
            acc += acc + t ^ (Integer.reverse(acc) ^ acc);

            int u = t + (((y | seed) ^ y & 0x140) + (y + t));
            // Unsigned shift then mask: sel is bits (seed & 31) and up of y, taken two at a time,
            // in 0..3.
            int sel = y >>> (seed & 0x1f) & 3;

            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc += c;
                        } else {
                            acc ^= acc << (u & 0x1f);
                        }
                    } else {
                        y ^= (u + acc) * 761;
                    }
                } else {
                    y = (y + y) * 511;
                }
            } else {
                acc += u & 0x21c ^ (u | u);
            }

            Integer.rotateRight(acc, acc & 0x1f);
            int shift = c & 0x1f;
            for (int k = 0; k < 4; k++) {}

            x = y >>> (seed & 0x1f);
            y += Integer.rotateLeft(y, shift);

            sb.append(c);

            // A chunk closes when bit 1 of the mixed value is zero.
            if (((Integer.rotateLeft(x, 12) + y ^ acc) & 2) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            list.add(sb.toString());
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * Like sortInts, returns the sorted mixed values of the first 32 inputs rather than the inputs
     * themselves.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        Integer.bitCount(seed);

        int n = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[n];

        int x = 243050133;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int round = 4;
            int t;
            int u;
            do {
                // x and v do not change inside the do-while, so every round computes the same t,
                // and u is t - t, zero.
                t = x * v - (x + v) * 141;
                u = t - t;
            } while (--round > 0);

            // With u zero, m is the negation of (x & 0x2f6) ^ (x | t) ^ (t * v).
            int m = u - (x & 0x2f6 ^ (x | t) ^ t * v);
            int w = m - (t ^ m);

            for (int k = 0; k < 3; k++) {
                w += t * t;
            }

            // x for the next element depends on this element's t, so outputs chain through the
            // array.
            x = Integer.reverseBytes(seed) ^ t;

            out[i] = Integer.rotateRight(t, v & 0x1f) ^ t ^ Integer.rotateLeft(x, 6) + w;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;

            for (int j = i + 1; j < n; j++) {
                // Same selection pass as sortInts: the best remaining value per descending is
                // swapped into slot i.
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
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
     * Chunks the first 64 characters forward; a chunk closes when bit 2 of the mixed value is
     * zero.
     */
    public String[] splitChunks(String input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int x = 243049833;
        int y = bitCount ^ 0xe7ca569;

        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);

        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);

            // The character enters y here, scaled by 465 after adding the old y.
            y = (Integer.reverse(acc) ^ acc) + (y + c) * 465;
            acc += Integer.bitCount(x) ^ x ^ (acc ^ acc);
            x ^= (y | y) ^ y & 0x16c;

            for (int k = 0; k < 2; k++) {
                // The first branch runs unless acc ^ x is exactly 20.
                if ((acc ^ x) != 20) {
                    acc ^= y << (seed & 0x1f) ^ ((acc | c) ^ acc & 0x223);
                } else {
                    y += (y + x) * 5 - acc * acc;
                }
            }

            sb.append(c);

            if (((Integer.rotateLeft(x, 21) ^ acc ^ y) & 4) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            list.add(sb.toString());
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * Like gcdLong, returns gcd(p, q) XORed with a mixed int, but derives the offsets from u and
     * w.
     */
    public long gcdLongAlt(int first, int second) {
        int[] parts = new int[4];
        int s = first ^ second ^ seed;
        int x = Integer.reverse(s) ^ 0xe7ca4d6;
        int t = 0xe7ca4d6 ^ s + s - (0xe7ca4d6 ^ s);
        int u = s - (seed + s) * 161;

        parts[0] = x * x;
        parts[1] = (u + first) * 883;
        parts[2] = x * first;
        parts[3] = Integer.rotateLeft(t, t & 0x1f);

        for (int k = 0; k < 4; k++) {
            int part = parts[k];
        }

        int w = x * u;

        for (int k = 0; k < 3; k++) {
            if (u + w < x) {
                x -= u * w;
            } else {
                x += (u >> (k & 0x1f)) - (u + u) * 955;
            }
        }

        // As in gcdLong, both operands are at least 1, so Euclid's loop ends with p = 0.
        long p = Math.abs((long) first) + (u & 0xff) + 1L;
        long q = Math.abs((long) second) + (w & 0xff) + 1L;

        // Euclid's algorithm
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // Precedence gives prev ^ (u ^ (rotateLeft(w, 13) - x)), sign-extended to long.
                return prev ^ (u ^ Integer.rotateLeft(w, 13) - x);
            }
            q = prev % p;
        }
    }

    /**
     * Maps each of the first 32 ints to a mixed int while x and y carry between elements.
     */
    public int[] transformIntsAlt(int[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int x = 243049814;
        int y = swapped ^ 0xe7ca556;

        int n = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];

            // acc - (acc - values[i]) is values[i], so acc is reset to the current element each
            // step.
            acc -= acc - values[i];

            y = (y ^ acc << (seed & 0x1f)) + (x + seed) * 849;

            int t = x * y;
            // acc - acc is zero, so x = t + ((t | seed) ^ (t & 0x16b)).
            x = t + (acc - acc ^ ((t | seed) ^ t & 0x16b));

            parts[0] = (x | y) ^ x & 0x2d8;
            parts[1] = Integer.rotateRight(acc, seed & 0x1f);
            parts[2] = acc - x;
            parts[3] = x + acc;

            // Four passes fold each part's low five bits into y as a shift amount.
            for (int k = 0; k < 4; k++) {
                y ^= acc * y + (y >>> (parts[k] & 0x1f));
            }

            out[i] = Integer.rotateLeft(x, 28) + y ^ acc;
        }

        return out;
    }

    /**
     * Copies the map with a prefix and hex suffix like prefixKeys; the suffix state never reads
     * the key, so the k-th entry's suffix depends only on seed and k.
     */
    public Map<String, String> prefixKeysSecond(Map<String, String> map, String prefix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int x = 243049795;
        int y = reversed ^ 0xe7ca543;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());

            x += x - x ^ (y + x) * 601;

            // Runs for round 1 then round 0, so the second pass sets y from the mask term alone,
            // since acc * 0 is zero.
            for (int round = 2; round-- > 0; ) {
                acc ^= (y + x) * 23;
                y = acc * round ^ ((acc | round) ^ acc & 0x1a8);
            }

            int t = acc ^ y - y;
            acc = (t >>> (t & 0x1f)) + (t - y);

            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 30) - y ^ acc), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Spreads the first 64 characters over 8 bins; only each character's bit count enters the
     * state.
     */
    public int[] histogram8Alt(String input) {
        int acc = seed;
        int y = Integer.reverseBytes(acc) ^ 0xe7ca62b;

        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);

        int[] hist = new int[8];

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);

            // y ^ (reverseBytes(acc) ^ y) cancels y, so t is the byte-reversed acc.
            int t = y ^ (Integer.reverseBytes(acc) ^ y);
            int u = (acc | t) ^ t & 0x176;
            y = t - (Integer.bitCount(c) ^ t);
            int v = u ^ u - y;
            acc = v - (y + v + (y ^ v));

            // The rotated constant is the same for every character; the bin changes through acc
            // and y.
            hist[((Integer.rotateLeft(243050027, 28) ^ acc ^ y) & 0x7fffffff) % 8] += (y & 3) + 1;
        }

        return hist;
    }

    /**
     * Hashes the first 64 characters back to front, with key ^ seed as the starting state.
     */
    public int hashSeededAlt(String data, int key) {
        int acc = key ^ seed;
        int reversed = Integer.reverse(acc);
        int x = 243050335;
        int y = reversed ^ 0xe7ca75f;

        if (data == null) {
            data = "";
        }

        int n = Math.min(data.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = data.charAt(n - 1 - i);

            int t = ((y | x) ^ y & 0x310) - acc * y;
            int u;
            // Usually t takes the character and u is built from x; the else path uses only the
            // character's lowest set bit.
            if (Integer.rotateLeft(y, y & 0x1f) != t) {
                t += y * c - (y + t) * 479;
                u = t * x + (x + x) * 875;
            } else {
                u = Integer.lowestOneBit(c) ^ t;
            }

            int w = t - u - y;

            for (int round = 2; round-- > 0; ) {
                if (x >> (x & 0x1f) >= y) {
                    x += (w + y) * 629;
                } else {
                    x -= (y + round) * 461 - seed * y;
                }
            }

            // acc is rebuilt from w, seed and c * y, so earlier acc reaches here only through t
            // and y.
            acc = ((seed | w) ^ w & 0x3d4 ^ c * y) + w;
        }

        return Integer.rotateLeft(x, 13) ^ acc ^ y;
    }

    /**
     * Mixes value with a new HashMixer instance's hashInt, then mixes that result with the seed.
     */
    public int mixIntChained(int value) {
        int mixed = new HashMixer().hashInt(value);
        int y = seed ^ mixed;
        int t = Integer.reverseBytes(y) ^ 0xe7ca6d8;
        int u = 0xe7ca6d8 ^ (Integer.reverse(243050200) ^ y);
        int v = t - ((u ^ mixed) - (Integer.bitCount(y) ^ t));
        int w = u + v * v;
        int z = v + (Integer.rotateRight(y, y & 0x1f) - Integer.rotateLeft(v, seed & 0x1f));

        for (int round = 4; round-- > 0; ) {
            if (((z | seed) ^ z & 0x2a0) == w) {
                y ^= Integer.rotateLeft(y, seed & 0x1f);
            } else {
                z -= z >> (z & 0x1f) ^ z + y;
            }
        }

        int sel = z + w & 3;
        if (sel != 0) {
            if (sel != 1) {
                // For sel 3, y ^ y is zero and y is kept; for sel 2, the subtraction sets y to
                // seed.
                y -= sel != 2 ? y ^ y : y - z + (z - seed);
            } else {
                z += mixed + z;
            }
        } else {
            z -= y - seed ^ (w + seed) * 255;
        }

        return Integer.rotateLeft(w, 20) ^ y ^ z;
    }

    /**
     * Produces up to 32 output bytes keyed by key ^ seed, each taken from the low eight bits of
     * the mix.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        int acc = key ^ seed;
        int bitCount = Integer.bitCount(acc);
        int x = 243049774;
        int y = bitCount ^ 0xe7ca52e;

        int n = data == null ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            int t = y + (y + acc ^ x * x);

            // Runs once with round 0, so the test is t * 355 < x.
            for (int round = 1; round-- > 0; ) {
                if ((t + round) * 355 < x) {
                    x -= x ^ b;
                } else {
                    acc ^= Integer.rotateLeft(acc, seed & 0x1f);
                }
            }

            if ((t ^ x) <= 20) {
                y = x * b + Integer.rotateLeft(t, acc & 0x1f);
                x += (seed + x) * 441 ^ acc - b;
            } else {
                y = t + ((Integer.highestOneBit(b) ^ t) - (t + acc) * 909);
            }

            x = x - ((Integer.highestOneBit(x) ^ acc) - Integer.rotateRight(x, x & 0x1f))
                    - (Integer.lowestOneBit(seed) ^ acc ^ (Integer.bitCount(y) ^ y));

            out[i] = (byte) (Integer.rotateLeft(x, 27) ^ acc ^ y);
        }

        return out;
    }

    /**
     * Emits min(64, max(0, count)) packed longs with k counting down from n - 1 to 0.
     */
    public List<Long> generateSequenceAlt(int count) {
        int s = seed ^ count;
        int h = Integer.bitCount(s) ^ 0xe7ca592;

        List<Long> out = new ArrayList<Long>();

        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int k = (n - 1 - i);
            int t = s * k ^ Integer.rotateLeft(h, 18);

            int sel = t >> (seed & 0x1f) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    h = h ^ Integer.lowestOneBit(seed) ^ Integer.rotateRight(243049874, seed & 0x1f);
                } else if (sel == 2) {
                    t = ((seed | h) ^ h & 0x335) - t * k;
                } else {
                    t += h ^ h;
                }
            } else {
                t += (k | h) ^ h & 0x3a0;
            }

            int u = (243049874 + t) * 195;
            int v = h ^ u + 243049874 * seed;
            h = v ^ ((v | seed) ^ v & 0x22c);
            s = t - (Integer.rotateLeft(h, 18) ^ Integer.rotateRight(h, 18));

            // The low word is the constant masked to 32 bits, the same for every element, while
            // the high word carries s and h.
            out.add(Long.valueOf((long) (Integer.rotateLeft(243049874, 30) ^ s ^ h) << 32 ^ 243049874 & 0xffffffffL));
        }

        return out;
    }

    /**
     * Mixes one int with the seed; s depends on v only through bitCount(seed ^ v), which lies in
     * 0..32, so it takes at most 33 values.
     */
    public int mixIntAlt(int v) {
        int s = Integer.bitCount(seed ^ v) ^ 0xe7ca7c9;

        int p = 0xe7ca7c9 ^ 243050441 >> (s & 0x1f);

        int round = 2;
        int t;
        // Nothing read in the body changes inside the loop, so both passes give the same t.
        do {
            int m = (s | s) ^ s & 0xa1;
            t = Integer.rotateRight(s * v, seed & 0x1f) ^ m;
        } while (--round > 0);

        int n = (s >> (p & 0x1f)) + (Integer.highestOneBit(seed) ^ t) ^ p;
        int w = (v | t) ^ t & 0x30b;
        int z = t + (Integer.rotateLeft(t, seed & 0x1f) - n * t);

        // Three rounds in which n and w feed each other.
        for (int i = 0; i < 3; i++) {
            n -= w >>> (seed & 0x1f);
            w -= (z + n) * 717;
        }

        return z ^ Integer.rotateLeft(n, 4) + w;
    }

    /**
     * Mixes two ints with the seed; first enters again on its own, so swapping arguments can
     * change the result.
     */
    public int combineIntsAlt(int first, int second) {
        int s = second ^ first ^ seed;

        int h = (Integer.reverseBytes(s) ^ 0xe7ca6ad) + Integer.rotateLeft(243050157, s & 0x1f);

        int u = (first ^ s) + s * h;
        // u ^ u is zero, so v = -(u * u) ^ 0xe7ca6ad.
        int v = (u ^ u) - u * u ^ 0xe7ca6ad;

        Integer.bitCount(seed);
        Integer.lowestOneBit(h);

        // Four rounds of u = (u + h) * 469 with h fixed.
        for (int i = 0; i < 4; i++) {
            u = (u + h) * 469;
        }

        return u ^ Integer.rotateLeft(v, 28) - (h - (u << (h & 0x1f)));
    }

    /**
     * Returns running totals over the first 32 ints, each step subtracting a packed 64-bit mixed
     * value.
     */
    public long[] cumulativeLongs(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int x = 243049890;
        int y = reversed ^ 0xe7ca5a2;

        int n = values == null ? 0 : Math.min(values.length, 32);

        long[] out = new long[n];

        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Three rounds that multiply x by the element and mix in the byte-reversed seed and y.
            for (int k = 3; k-- > 0; ) {
                int t = x ^ x * v;
                x = t + (Integer.reverseBytes(seed) ^ y ^ (t ^ t));
            }

            int u = acc - (seed + y);
            int w = x ^ (Integer.reverseBytes(v) ^ x);
            int shift = u & 0x1f;
            x = w ^ (w >> shift) - Integer.rotateRight(y, shift);
            acc = u + (y - u + (v + u)) - y * x;

            // running difference of the per-element 64-bit values
            sum -= (long) (Integer.rotateLeft(x, 21) - y ^ acc) << 32 ^ x & 0xffffffffL;
            // sum starts at 0, so out[0] is the negated first packed value; long overflow wraps
            // without error.
            out[i] = sum;
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, using a two-bit case to vary the update.
     */
    public int[] transformIntsThird(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int x = 243049578;
        int y = bitCount ^ 0xe7ca46a;

        int n = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = acc + (x - x - ((y | x) ^ y & 0xf4));
            int u = t & 0x10f ^ (t | y);
            int w = y + (Integer.reverse(v) ^ u);
            // - binds tighter than ^, so u ^ (u - u) is u and acc takes u.
            acc = u ^ u - u;
            int m = x - ((x >> (v & 0x1f)) - (w - v));
            y = w + m;

            // sel is the low two bits of y * v; cases 2 and 3 both rebuild y from p and q.
            int sel = y * v & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int p;
                    int q;
                    if (sel != 2) {
                        p = (y + m) * 651;
                        q = acc - m;
                    } else {
                        p = Integer.bitCount(seed) ^ acc;
                        q = Integer.rotateRight(acc, m & 0x1f);
                    }
                    y = p + q;
                } else {
                    acc += (seed + m) * 263 - (v + y);
                }
            } else {
                m -= acc >> (m & 0x1f) ^ acc << (acc & 0x1f);
            }

            x = m ^ ((m | acc) ^ m & 0x95 ^ (acc + acc) * 545);

            out[i] = Integer.rotateLeft(x, 28) - y ^ acc;
        }

        return out;
    }

    /**
     * Maps each of the first 64 characters to one character from 32 to 95, with the character
     * setting a shift and entering x.
     */
    public String encodeTextThird(String input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int x = 243050086;
        int y = reversed ^ 0xe7ca666;

        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);

            int accShift = acc & 0x1f;
            int t = x + Integer.rotateRight(acc, accShift);
            int charShift = c & 0x1f;
            int u = t - (y + y ^ t << charShift);
            int w = y + acc * acc;
            x = u + (u ^ seed) + (w - c);

            int sel = x - c & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            x = w + w;
                        } else {
                            x ^= seed ^ w;
                        }
                    } else {
                        w ^= x << (w & 0x1f) ^ (w ^ w);
                    }
                } else {
                    w -= (x >>> (w & 0x1f)) + (w << charShift);
                }
            } else {
                w = Integer.rotateRight(x, w & 0x1f);
            }

            int r;
            // Equal after rotation when accShift is 0, or when x is 0 or -1 for any shift.
            if (Integer.rotateLeft(x, accShift) == x) {
                w -= (acc ^ acc) - (c ^ x);
                r = Integer.reverse(w);
            } else {
                r = acc - c + (w - seed);
            }

            y = w ^ r;

            // Precedence gives ((rotateLeft(x, 9) - y) ^ acc) before masking to six bits and
            // adding 32.
            sb.append((char) (((Integer.rotateLeft(x, 9) - y ^ acc) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Copies the map with a prefix and hex suffix like prefixKeys; here the key's hashCode enters
     * acc for each entry.
     */
    public Map<String, String> prefixKeysThird(Map<java.lang.String, java.lang.String> map, java.lang.String prefix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int x = 243050155;
        int y = bitCount ^ 0xe7ca6ab;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<java.lang.String, java.lang.String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            acc = acc - (x ^ x ^ acc * seed) - (h * x - (Integer.lowestOneBit(seed) ^ y));

            x ^= Integer.rotateLeft(y, x & 0x1f) ^ x + y;

            for (int k = 2; k-- > 0; ) {
                // The branch compares (x | k) ^ (x & 0x23a) with x itself over two passes, k = 1
                // then 0.
                if (((x | k) ^ x & 0x23a) == x) {
                    x += acc - acc ^ (y + acc) * 451;
                } else {
                    acc = x * x;
                }
            }

            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 29) + y ^ acc), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Same contract as prefixKeys; the key's hashCode times acc rebuilds x for each entry.
     */
    public Map<String, String> prefixKeysFourth(Map<java.lang.String, java.lang.String> map, java.lang.String prefix) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int x = 243050270;
        int y = swapped ^ 0xe7ca71e;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<java.lang.String, java.lang.String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            x = h * acc - (x ^ Integer.bitCount(seed));

            int t;
            // Signed test on x + acc; the first branch reduces t to x, since y ^ (x ^ y) is x.
            if (x + acc < 31) {
                t = y ^ (x ^ y);
                x = Integer.reverseBytes(t) ^ acc ^ (Integer.lowestOneBit(x) ^ acc) ^ x;
            } else {
                t = y - ((seed | y) ^ y & 0x3cf);
            }

            acc += t ^ x ^ acc * x;
            y = t ^ (Integer.highestOneBit(seed) ^ x) - (Integer.highestOneBit(seed) ^ t);

            // The suffix is ((rotateLeft(x, 9) - y) ^ acc) in lowercase hex without leading zeros,
            // so it has one to eight digits.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 9) - y ^ acc), String.valueOf(e.getValue()));
        }

        return out;
    }

}
