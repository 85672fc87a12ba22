/*
 * Provides deterministic mixing routines over ints, longs, doubles, strings, string arrays and
 * maps, each driven by the public seed. Every method builds its own local state words from seed
 * and fixed constants. It feeds each input element, in forward or reverse order, through
 * arithmetic, shifts and rotations, and returns a value read off that state: a packed long, one
 * int or double per element, a string of printable characters, counted or prefixed map keys, or
 * the input text cut into pieces. Text is capped at its first 64 characters, arrays at 32 elements
 * and the matrix at 16 by 16. No method writes seed or baseKey, so calls need no order and do not
 * affect each other, but any change to seed changes later results.
 */
package app.hash25;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash32.HashMixer10;

/**
 * Seeded integer mixing, hashing and string splitting routines.
 */
public final class MixHasher {
    /**
     * Public and mutable. Every method reads it at entry and several read it again inside their
     * loops, so a write from another thread during a call can change that call's output partway
     * through.
     */
    public int seed = 172031;
    /**
     * Final, so it holds the value given by the constructor for the life of the instance.
     */
    public final long baseKey;

    /**
     * seed keeps its field initializer, so two new instances return identical results for
     * identical inputs until someone writes seed.
     */
    public MixHasher() {
        baseKey = 31296102L;
    }

    /**
     * Cuts the first 64 characters of text into pieces, reading them from the last one back to the
     * first, so each piece holds characters in reversed order. After each character a
     * state-derived bit decides whether the current piece ends. Example: for "abc" the characters
     * are read as c, b, a; a break after c only would give ["c", "ba"]. Joining the pieces always
     * gives the capped text reversed, and a null or empty text gives an empty list.
     */
    public List<String> chunkString(String text) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 31296221;
        int c = reverse ^ 0x1dd8add;
        if (text == null) {
            text = "";
        }
        // For a 100-character text only indices 0..63 are read, starting at index 63.
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            Integer.rotateLeft(a, b & 0x1f);
            for (int round = 0; round < 2; round++) {
                // & binds tighter than ^, so this is a ^= (a | b) ^ (a & 0xa6), applied twice.
                a ^= (a | b) ^ a & 0xa6;
            }
            c ^= Integer.reverseBytes(c);
            // + binds tighter than >>>, so the whole sum b + (...) is shifted right without sign
            // by the low five bits of ch, and the character feeds the state here.
            int t = b + (a * b + Integer.rotateLeft(a, seed & 0x1f)) >>> (ch & 0x1f);
            int seedValue = seed;
            a ^= t + (c ^ seedValue);
            int u = c - seedValue ^ (Integer.bitCount(a) ^ c);
            b = u + (u * a ^ ((u | u) ^ u & 0x227));
            builder.append(ch);
            // Evaluated as ((rotateLeft(b, 30) + c) ^ a) & 2, so a piece closes whenever bit 1 of
            // that value is zero.
            if (((Integer.rotateLeft(b, 30) + c ^ a) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing characters so that every character read ends up in exactly one
        // piece.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Counts up to 32 strings under derived keys: the trimmed string followed by a hex suffix from
     * 0 to 1f, taken from state that each earlier string has also advanced. Equal trimmed strings
     * share a count only when their suffixes match. For example, two entries both keyed "x3" give
     * x3=2. The LinkedHashMap keeps keys in the order they were first seen.
     */
    public Map<String, Integer> countHashedKeys(String[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 31296550;
        int c = reverseBytes ^ 0x1dd8c26;
        // A null array gives zero iterations and an empty map, and entries past index 31 are never
        // read.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String value = values[idx];
            int hash;
            // A null entry hashes as 0 but still advances the state, and its key starts with an
            // empty string.
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            for (int round = 0; round < 2; round++) {
                // Shift and rotate distances use only the low five bits of hash and c, and the
                // multiplications wrap silently on overflow.
                a += (c << (hash & 0x1f)) - Integer.rotateLeft(b, c & 0x1f);
                c *= c;
            }
            // When the rotated c equals a, both b and c are updated; otherwise a alone is replaced
            // by b ^ hash.
            if (Integer.rotateRight(c, b & 0x1f) == a) {
                b -= hash ^ a;
                c += (b + a) * 71;
            } else {
                a = b ^ hash;
            }
            int seedValue = seed;
            int t = b ^ ((a | seedValue) ^ a & 0x39);
            // >> is an arithmetic shift, so a negative t brings in one bits from the top.
            b = t - (t >> (a & 0x1f)) - (a - seedValue - (Integer.bitCount(a) ^ c));
            String original = values[idx];
            // The hash uses the untrimmed string while the key uses the trimmed one, so " x" and
            // "x" advance the state differently. Masking with 0x1f gives one or two hex digits,
            // "0" to "1f".
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(b, 9) - c ^ a) & 0x1f);
            // Reads the current count and writes back one more, so the first occurrence stores 1.
            Integer current = map.get(key);
            int total = 1;
            if (current != null) {
                total = 1 + current.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Folds up to the first 32 longs into one long, visiting them from the highest index down to
     * index 0. Each long is first reduced to an int by XOR-ing its two halves. A null or empty
     * array returns a value computed from the initial state alone.
     */
    public long foldLongsReverse(long[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 31296440;
        int c = reverseBytes ^ 0x1dd8bb8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            // With 5 elements the order is 4, 3, 2, 1, 0; with 40 the count is 32, so indices 31
            // down to 0 are read and 32..39 are ignored.
            long value = values[count - 1 - idx];
            // XORs the high half into the low half, then keeps the low 32 bits. Example:
            // 0x0000000100000002L gives 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            Integer.rotateLeft(b, seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                a -= a * a - (b << (a & 0x1f));
            }
            int t = c - ((c ^ c) - ((a | folded) ^ a & 3));
            c = t + ((a + b) * 489 - (Integer.lowestOneBit(folded) ^ t));
            a += (Integer.highestOneBit(a) ^ b) - (folded ^ b);
            for (int round = 0; round < 3; round++) {
                int seedValue = seed;
                // Evaluated as ((b | seed) ^ (b & 0xdf)) != 23, and re-checked in each of the
                // three rounds, so one element can take both branches.
                if (((b | seedValue) ^ b & 0xdf) != 23) {
                    b += seedValue ^ a ^ ((c | a) ^ c & 0x6d);
                } else {
                    a -= ((c | b) ^ c & 0x3a3) + (b ^ b);
                }
            }
        }
        // The int is sign-extended to long and shifted into the high half, whose low 32 bits are
        // then zero. b & 0xffffffffL zero-extends b into the low half so its sign cannot spill
        // upward. Example: high -1 and b = 5 give 0xFFFFFFFF00000005L.
        return (long) (Integer.rotateLeft(b, 12) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through straight-line steps, one conditional step and four rounds
     * that update only p, then combines p, q and w into the result.
     */
    public int mixInt(int input) {
        int x = seed ^ input;
        int y = (Integer.reverseBytes(x) ^ 0x1dd8cb2) * input;
        int a = seed;
        // Subtraction binds tighter than ^, so this is y ^ (31296690 - a).
        int z = y ^ 31296690 - a;
        int p = x - ((Integer.reverse(a) ^ z) - Integer.rotateLeft(31296690, input & 0x1f));
        int q = 31296690 + p;
        int r = z - (((z | 0x1dd8cb2) ^ z & 0x2d3) + q);
        int seedValue = seed;
        // The product wraps on overflow. With seed unchanged it is a fixed number, so for a given
        // seed the branch depends only on whether input is at most that number.
        if ((31296690 + seedValue) * 307 >= input) {
            p += seedValue ^ p ^ Integer.rotateLeft(31296690, 18);
            q = r;
        }
        int w = 31296690 + (seed * q ^ (0x1dd8cb2 ^ q));
        int rounds = 4;
        // The body runs with rounds 4, 3, 2, 1 and next 3, 2, 1, 0, so next also serves as the
        // shift in the final round. The return happens once rounds reaches 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft((seed ^ w) - (q ^ w), 2) + q ^ p;
            }
            int t = p + ((q + input) * 447 + (q >>> (p & 0x1f)));
            p = t + ((t << (next & 0x1f)) - (Integer.highestOneBit(t) ^ q));
            rounds = next;
        }
    }

    /**
     * Mixes one int with seed using a multiply, a rotation by the input's low five bits and two
     * conditional rounds.
     */
    public int scrambleInt(int input) {
        int x = seed ^ input;
        Integer.bitCount(x);
        int y = x * 31297017;
        int z = 31297017 + Integer.rotateRight(y, input & 0x1f);
        int round = 2;
        // The do-while runs with round 2, then round 1, and stops when --round reaches 0.
        do {
            if ((x + round) * 71 != y) {
                // x - x cancels under wrapping arithmetic, so this branch sets x to (z + y) * 267
                // whatever x held before.
                x = x - x + (z + y) * 267;
            } else {
                y += (z << (round & 0x1f)) + (z + z);
            }
        } while (--round > 0);
        int w = y + (Integer.reverse(y) ^ y);
        // Evaluated as rotateLeft(z, 23) ^ x ^ w; XOR has no ordering issue here.
        return Integer.rotateLeft(z, 23) ^ x ^ w;
    }

    /**
     * Same cutting scheme as chunkString: the first 64 characters are read from last to first,
     * with a different state update. The result is returned as an array, and a piece ends only
     * when the two lowest bits of the test value are both zero.
     */
    public String[] splitChunks(String text) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 31296498;
        int c = reverseBytes ^ 0x1dd8bf2;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            // (b | b) is b, so the added term is b ^ (b & 0x13f), which is b with the 0x13f bits
            // cleared.
            b += a ^ a ^ ((b | b) ^ b & 0x13f);
            // c ^ c is 0, so t starts equal to c.
            int t = c + (c ^ c);
            // + binds tighter than &, so the branch is (b + t) & 3, one of 0..3.
            int branch = b + t & 3;
            int rounds = 2;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        b = Integer.rotateLeft(t, ch & 0x1f) - ((seed | a) ^ a & 0x2e3);
                    } else {
                        a ^= b - b;
                    }
                } else {
                    a ^= t - a;
                }
            } else {
                t += (b << (b & 0x1f)) + (t + a);
            }
            do {
                // seed ^ b XORed into b sets b to seed, while t grows by a * a in each of the two
                // rounds.
                b ^= seed ^ b;
                t += a * a;
            } while (--rounds > 0);
            int square = t * t;
            c = square ^ (Integer.reverse(a) ^ square);
            builder.append(ch);
            // Requires both bit 0 and bit 1 to be zero, not just one of them.
            if (((Integer.rotateLeft(b, 31) + c ^ a) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        // Passing a presized array lets toArray fill it in place, keeping the list order.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Cuts the first 64 characters into tokens in their original order, so joining the tokens
     * gives back the capped text. A null or empty text gives an empty list.
     */
    public List<String> splitTokens(String text) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 31296280;
        int c = reverse ^ 0x1dd8b18;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            // Unlike most of the splitters here, this one reads forward from index 0.
            char ch = text.charAt(pos);
            int rounds = 3;
            do {
                b ^= Integer.rotateLeft(a, c & 0x1f);
                a ^= c + a;
            } while (--rounds > 0);
            b ^= c + a ^ c - a;
            a += ((c | b) ^ c & 0x235) - ((b | a) ^ b & 0xbc);
            int shift = b & 0x1f;
            int t = c - (a >>> shift ^ a - c);
            c = t ^ (t + a) * 147 - (a ^ ch);
            int branch = (b ^ b) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        b -= seed + c;
                    } else {
                        b += a + c;
                    }
                } else {
                    b += (c << shift) - Integer.rotateRight(a, a & 0x1f);
                }
            } else {
                c = (b + a) * 731 ^ ((b | a) ^ b & 0xca);
            }
            builder.append(ch);
            // Masking with 5 checks bits 0 and 2, and the token closes when both are zero.
            if (((Integer.rotateLeft(b, 3) - c ^ a) & 5) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

    /**
     * Produces exactly one output character per input character, for the first 64 characters in
     * forward order. Each output character comes from the state after that input character is
     * mixed in. A null or empty text gives "".
     */
    public String hashString(String text) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 31296486;
        int c = reverse ^ 0x1dd8be6;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            int seedValue = seed;
            // The product wraps, and & 3 keeps 0..3 to pick which state word changes before the
            // character is mixed in.
            int branch = (b + seedValue) * 895 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            a = (a + b) * 551;
                        } else {
                            b += (c | a) ^ c & 0x13d;
                        }
                    } else {
                        c = Integer.rotateLeft(a, seedValue & 0x1f);
                    }
                } else {
                    c = c * b ^ ((seedValue | b) ^ b & 0x1b6);
                }
            } else {
                b = (b + a) * 359 - (c << (a & 0x1f));
            }
            // ch is widened to int. Example: for 'A' (65), highestOneBit gives 64.
            int t = b + (c * ch - (Integer.highestOneBit(ch) ^ b));
            c = (c - (seedValue * a ^ (a + seedValue) * 539) + a) * 471;
            b = t ^ (a + c ^ c * a);
            a += a - a;
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(b, 29) ^ a ^ c) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns a new array of min(length, 32) elements, each input value scaled by a factor drawn
     * from state. The state evolves from seed and position alone, so the factor for index i does
     * not depend on the values.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 31296901;
        int c = bitCount ^ 0x1dd8d85;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            Double.doubleToLongBits(values[idx]);
            int t = b ^ c + a;
            b = t + t * t;
            for (int round = 0; round < 2; round++) {
                a ^= seed ^ b;
            }
            a += c * b;
            // The numerator factor is 1..128 and the divisor is |c| + 1, which is at least 1.
            // Casting c to double before abs makes Integer.MIN_VALUE give 2147483648.0, not a
            // negative number. Example: mask 3 and c = -9 give 4 / 10, so 2.5 becomes 1.0. NaN and
            // infinities pass through the double arithmetic.
            result[idx] = values[idx] * (((Integer.rotateLeft(b, 5) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return result;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into one packed long, row by row and left to
     * right. Null rows are skipped, and rows may have different lengths.
     */
    public long foldMatrix(int[][] rows) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 31296249;
        int c = reverseBytes ^ 0x1dd8af9;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            // A null row leaves the state untouched, so it has the same effect as an empty row.
            if (cells != null) {
                // Uses each row's own length, so a short row reads only its cells and a long row
                // stops at column 15.
                int columnCount = Math.min(cells.length, 16);
                for (int column = 0; column < columnCount; column++) {
                    int value = rows[row][column];
                    b -= (Integer.bitCount(value) ^ a | a) ^ a & 0x26a;
                    int t = b - value;
                    if (t - seed >= value) {
                        c = Integer.rotateLeft(t, b & 0x1f);
                        b += a * c;
                    } else {
                        c = (t ^ Integer.lowestOneBit(value)) + (b - b);
                    }
                    int product = value * a;
                    // Wrapping product & 3 gives 0..3 and selects how b or c is updated.
                    int branch = product & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                b = branch != 3 ? product ^ b : b - c - (c >> (b & 0x1f));
                            } else {
                                c = (a << (seed & 0x1f)) - (c + a) * 287 ^ c;
                            }
                        } else {
                            c -= a ^ a;
                        }
                    } else {
                        c += a >> (seed & 0x1f) ^ ((b | b) ^ b & 0x29d);
                    }
                }
            }
        }
        // Same packing as the other folds: the mixed int goes in the high 32 bits and b,
        // zero-extended, in the low 32 bits.
        return (long) (Integer.rotateLeft(b, 2) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Computes one mixed int for each of up to 32 inputs, then sorts those derived values rather
     * than the inputs. Output position therefore says nothing about input position. The sort makes
     * at most 32 * 31 / 2 = 496 comparisons.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 31296283;
        int c = bitCount ^ 0x1dd8b1b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int rounds = 2;
            // Runs the body twice, with next equal to 1 and then 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                c ^= b - seed ^ ((c | c) ^ c & 0x1b0);
                b ^= b + next;
                rounds = next;
            }
            int shift = value & 0x1f;
            int t = c - ((a >>> shift) - (b >>> shift));
            // A fresh two-element array per element, filled from the updated a and read only by
            // the loop below.
            int[] pair = new int[2];
            a += seed * a;
            b -= (Integer.reverseBytes(a) ^ t) + (b - value);
            pair[0] = (a + a) * 647;
            pair[1] = Integer.lowestOneBit(a) ^ a;
            for (int k = 0; k < 2; k++) {
                a ^= b - pair[k] - (Integer.bitCount(t) ^ b);
            }
            c = t + (value + t ^ b - t);
            // Evaluated as ((rotateLeft(b, 13) + c) ^ a).
            result[idx] = Integer.rotateLeft(b, 13) + c ^ a;
        }
        // selection sort
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int j = pos + 1; j < count; j++) {
                // Strict comparison keeps the earlier index among equal values; for plain ints
                // this makes no visible difference.
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            // Swaps even when best equals pos, which leaves the array unchanged in that case.
            int tmp = result[pos];
            result[pos] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Runs input through HashMixer10.scrambleInt first, then mixes that result with seed in four
     * rounds. The outcome depends on that class's behaviour as well as this one's.
     */
    public int hashInt(int input) {
        // A new HashMixer10 is created on every call, and this class's own scrambleInt is not
        // used.
        int mixed = new HashMixer10().scrambleInt(input);
        int x = seed ^ mixed;
        int y = 0x1dd8ca1 ^ Integer.bitCount(x);
        int p = x - y;
        int a = seed;
        int q = y - (p * y ^ y + a);
        int r = x - (p + x + (Integer.lowestOneBit(a) ^ p));
        int w = q - (mixed + q);
        // Four rounds, with next running 3, 2, 1, 0 and subtracted inside each.
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(p, 18) ^ r ^ w;
            }
            int seedValue = seed;
            p = w * seedValue;
            w ^= seedValue + r ^ p - next;
            rounds = next;
        }
    }

    /**
     * Returns one long per input (up to 32), each a running XOR of all packed values so far.
     * result[i] equals result[i - 1] ^ packed(i). Example: packed values 5 and 3 give [5, 6].
     */
    public long[] hashToLongs(int[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 31296601;
        int c = reverseBytes ^ 0x1dd8c59;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        // Starts at zero, so the first output is the first packed value itself.
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = a ^ ((c + a) * 597 ^ (c + b) * 229);
            // The low two bits of bitCount(b) ^ b pick one of four updates to t or b.
            int branch = (Integer.bitCount(b) ^ b) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    t ^= (Integer.lowestOneBit(c) ^ c) - (seed + t) * 693;
                } else if (branch != 2) {
                    b ^= (t << (c & 0x1f)) - (seed + b) * 531;
                } else {
                    t += (b + t) * 389;
                }
            } else {
                t += Integer.bitCount(c) ^ t;
            }
            a = t ^ seed * t + (Integer.lowestOneBit(t) ^ c);
            b += (seed ^ b) + (c - c);
            c += (Integer.lowestOneBit(b) ^ b) + ((b | b) ^ b & 0x2bc);
            for (int round = 0; round < 2; round++) {
                a = a * c + a * b;
            }
            // The high half is rotl(b, 15) ^ a ^ c and the low half is b zero-extended, XOR-ed
            // into the accumulator.
            acc ^= (long) (Integer.rotateLeft(b, 15) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            result[idx] = acc;
        }
        return result;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input map's iteration order. Each key
     * becomes prefix + key + a hex suffix, and each value becomes its String.valueOf form. A null
     * map gives an empty result and a null prefix acts as "". When two entries end with the same
     * new key, the later entry overwrites the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 31296709;
        int c = reverse ^ 0x1dd8cc5;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and prefixed like
            // any other key.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int round = 0;
            // c does not change inside this loop, so after four passes b = seed ^ c and a = c +
            // seed, exactly as after one pass.
            while (round < 4) {
                int seedValue = seed;
                round++;
                b = seedValue ^ c;
                a = c + seedValue;
            }
            int d = (a ^ (c - a ^ (c + a) * 529) ^ ((c + hashCode) * 271 ^ (c ^ hashCode)))
                    + ((b | hashCode) ^ b & 0x19b);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The doubled and multiplied d wraps on overflow before it is compared with the
                // round counter.
                if ((d + d) * 29 >= next) {
                    c -= (seed ^ d) + ((b | b) ^ b & 0x2ea);
                } else {
                    c ^= (c + c) * 31 ^ (b ^ b);
                }
                rounds = next;
            }
            int shift = b & 0x1f;
            c += (c >>> shift) - hashCode * c;
            a = d + ((b | c) ^ b & 0x186 ^ Integer.rotateRight(b, shift));
            // toHexString treats the int as unsigned, giving 1 to 8 digits with no leading zeros.
            // Example: prefix "p_", key "k" and suffix 0x1a give "p_k1a"; a suffix of -1 gives
            // "ffffffff".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(b, 28) + c ^ a), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Cuts the first 64 characters into segments while reading from last to first, closing a
     * segment when bit 1 of the test value is zero. Null or empty text gives an empty list.
     */
    public List<String> splitSegments(String text) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 31296109;
        int c = bitCount ^ 0x1dd8a6d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            int t = c - (a - seed + (a + ch) * 651);
            b += a - a ^ Integer.rotateLeft(a, b & 0x1f);
            int rounds = 4;
            // Four rounds with rounds equal to 4, 3, 2, 1, each value feeding the arithmetic.
            do {
                b ^= b >>> (t & 0x1f);
                t ^= t - rounds ^ (b + rounds) * 69;
            } while (--rounds > 0);
            int u = t - (Integer.bitCount(t) ^ t);
            c = u ^ u * ch + ((a | b) ^ a & 0x280);
            builder.append(ch);
            // Evaluated as ((rotateLeft(b, 4) - c) ^ a) & 2.
            if (((Integer.rotateLeft(b, 4) - c ^ a) & 2) == 0) {
                segments.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            segments.add(builder.toString());
        }
        return segments;
    }

    /**
     * Same shape as sortInts: up to 32 derived ints are computed from the inputs and then sorted.
     * Only the mixing steps differ.
     */
    public int[] sortIntsOrdered(int[] values, boolean descending) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 31296943;
        int c = bitCount ^ 0x1dd8daf;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // XOR-ing b into itself cancels, so b becomes reverseBytes(c).
            b ^= Integer.reverseBytes(c) ^ b;
            int t = a + (a ^ value);
            int branch = Integer.rotateLeft(t, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        c *= value;
                    } else {
                        c += b - t - (t + c);
                    }
                } else {
                    b = b ^ t ^ t << (b & 0x1f);
                }
            } else {
                t -= c * t;
            }
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // b * next wraps; next runs 3, 2, 1, 0, so in the last round the product is 0 and
                // the test is true.
                if (b * next <= 12) {
                    b -= t ^ t;
                } else {
                    t += b - seed;
                }
                rounds = next;
            }
            // The input value enters c here through value * t, and c carries that effect into
            // every later element.
            c += value * t + (b + b) * 79;
            int rotateRight = Integer.rotateRight(b, seed & 0x1f);
            int seedValue = seed;
            a = t - (rotateRight - (t ^ seedValue)) - ((b | seedValue) ^ b & 0x1c2);
            result[idx] = Integer.rotateLeft(b, 6) ^ a ^ c;
        }
        // selection sort
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int j = pos + 1; j < count; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int tmp = result[pos];
            result[pos] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Maps each of up to 32 ints to one output, with state carried in a and b from element to
     * element. a starts as seed and is never reassigned, so only b and t change.
     */
    public int[] transformInts(int[] values) {
        int a = seed;
        Integer.bitCount(a);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int b = 31297091;
        for (int idx = 0; idx < count; idx++) {
            int t = b - values[idx];
            // The loop body runs exactly once.
            for (int round = 0; round < 1; round++) {
                // Evaluated as ((b | t) ^ (b & 0x2c0)) < a, a signed comparison.
                if (((b | t) ^ b & 0x2c0) < a) {
                    t += seed + b ^ a * b;
                } else {
                    b += t + a;
                }
            }
            b ^= Integer.rotateLeft(b, a & 0x1f) + (a + a) * 131;
            // Evaluated as a ^ (rotateLeft(b, 2) - (t ^ (b - a))).
            result[idx] = a ^ Integer.rotateLeft(b, 2) - (t ^ b - a);
        }
        return result;
    }

    /**
     * Cuts the first 64 characters into words while reading from last to first, closing a word
     * when bits 0 and 2 of the test value are both zero. Null or empty text gives an empty list.
     */
    public List<String> splitWords(String text) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 31296936;
        int c = bitCount ^ 0x1dd8da8;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            if ((Integer.reverseBytes(b) ^ b) != 11) {
                Integer.bitCount(a);
            } else {
                b += a + seed;
            }
            a = c * c;
            int rounds = 3;
            do {
                c += Integer.rotateLeft(c, a & 0x1f);
                a ^= b ^ b;
            } while (--rounds > 0);
            int t = c - Integer.rotateLeft(b, a & 0x1f);
            // >>> shifts a without sign by the low five bits of t, while ch sets the rotation of
            // b.
            b = Integer.rotateLeft(b, ch & 0x1f) ^ a >>> (t & 0x1f);
            c = t ^ (a + a) * 285;
            builder.append(ch);
            if (((Integer.rotateLeft(b, 21) ^ a ^ c) & 5) == 0) {
                words.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            words.add(builder.toString());
        }
        return words;
    }

    /**
     * Returns the index, among the first 32 elements, of the last element whose derived value
     * equals target, or -1 if none does. target is part of the starting state through x = seed ^
     * target.
     */
    public int mapInts(int[] values, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int b = 31297091;
        int c = bitCount ^ 0x1dd8e43;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // Overwritten on every match, so a later match replaces an earlier one. A null or empty
        // array returns -1.
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = x + (x << (b & 0x1f)) ^ value;
            b = t << (c & 0x1f);
            Integer.reverseBytes(t);
            Integer.rotateRight(c, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                b ^= c;
            }
            c -= Integer.bitCount(b) ^ t ^ b - b;
            x = t + (t ^ t ^ t + t);
            // Comparison uses the wrapped int value; target both starts the state and is the value
            // being searched for.
            if ((Integer.rotateLeft(b, 2) + c ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Mixes one int through two data-dependent branch choices. p depends only on bitCount(seed ^
     * input), which is 0..32, so p can take at most 33 values.
     */
    public int finalizeInt(int input) {
        int x = seed ^ input;
        int bitCount = Integer.bitCount(x);
        int y = 31296270;
        int z = bitCount ^ 0x1dd8b0e;
        // Wraps on overflow like the other int products.
        int p = z - z * 31296270;
        if (2108961988 > p) {
            y = (31296270 + x) * 557 ^ x - x;
        } else {
            x = 31295496;
        }
        // Subtraction binds tighter than &, so the branch is (p - y) & 3.
        int branch = p - y & 3;
        int t;
        if (branch != 0) {
            // Branch 1 changes only y and never assigns t, so x skips the XOR with t below.
            if (branch == 1) {
                y = p >>> (x & 0x1f);
            } else {
                if (branch != 2) {
                    x |= p;
                    t = p & 0x357;
                } else {
                    t = y - input;
                }
                x ^= t;
            }
        } else {
            x |= y;
            t = y & 0xcf;
            x ^= t;
        }
        int q = p ^ (Integer.reverseBytes(input) ^ x);
        int r = (y + x) * 449;
        int w = x + (input * r ^ Integer.rotateLeft(x, x & 0x1f));
        // Combines r, w and q, which together depend on input through x, q and the input * r
        // product.
        return Integer.rotateLeft(r, 23) ^ w ^ q;
    }

    /**
     * Cuts the first 64 characters into runs while reading from last to first, closing a run when
     * bit 1 of the test value is zero. Null or empty text gives an empty list.
     */
    public List<String> splitRuns(String text) {
        int reverse = Integer.reverse(seed);
        int b = 31296127;
        int c = reverse ^ 0x1dd8a7f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            int t = ((c | c) ^ c & 0x38d) + (b - c) ^ (Integer.reverse(seed) ^ c);
            int u = t << (b & 0x1f);
            for (int round = 0; round < 3; round++) {
                // In wrapping int arithmetic c * c == c holds only for c = 0 or c = 1, since c and
                // c - 1 share no factor of 2^32. Otherwise u is updated.
                if (c * c == c) {
                    t -= Integer.reverse(c) ^ t;
                } else {
                    u ^= u * c;
                }
            }
            int v = t ^ c + c;
            b = u ^ Integer.reverseBytes(v);
            builder.append(ch);
            // Evaluated as ((rotateLeft(b, 1) - c) ^ v) & 2.
            if (((Integer.rotateLeft(b, 1) - c ^ v) & 2) == 0) {
                runs.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            runs.add(builder.toString());
        }
        return runs;
    }

    /**
     * Folds up to 32 longs in forward order into one packed long. A null or empty array returns
     * the packed initial state.
     */
    public long combineLongs(long[] values) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 31296408;
        int c = reverse ^ 0x1dd8b98;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            // Folds the high half into the low half. Example: 0x0000000100000002L gives 3.
            int folded = (int) (value ^ value >>> 32);
            c -= ((b | c) ^ b & 0x2d0) + b * b;
            for (int round = 0; round < 4; round++) {
                // Checked in each of the four rounds, so a and b may both change for one element.
                if ((c ^ round) != a) {
                    a -= Integer.rotateRight(a, b & 0x1f);
                } else {
                    b = (a ^ b) - (b + b);
                }
            }
            int seedValue = seed;
            b += (c | seedValue) ^ c & 0x3ca;
            int t = a ^ seedValue + c;
            a = t + (Integer.highestOneBit(folded) ^ t);
        }
        // The high half is (rotateLeft(b, 7) - c) ^ a, sign-extended and shifted; the low half is
        // b zero-extended.
        return (long) (Integer.rotateLeft(b, 7) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles, like scaleDoubles, but the low 32 bits of each value's bit
     * pattern also enter the state, so earlier values affect later factors.
     */
    public double[] weightDoubles(double[] values) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 31296832;
        int c = reverse ^ 0x1dd8d40;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The cast keeps only the low 32 bits. Example: 1.0 is 0x3FF0000000000000 and 2.0 is
            // 0x4000000000000000, so both give 0 here.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = c ^ c * a;
            Integer.rotateLeft(t, t & 0x1f);
            for (int round = 0; round < 2; round++) {
                b += (t | t) ^ t & 0xd0 ^ (t + b) * 641;
            }
            int seedValue = seed;
            int u = t << (seedValue & 0x1f) ^ (a ^ t);
            c = u + (b * u + bits * b);
            b ^= Integer.highestOneBit(seedValue) ^ b;
            // The factor is (1..128) / (|c| + 1). The double cast before abs keeps the divisor
            // positive and at least 1.
            result[idx] = values[idx] * (((Integer.rotateLeft(b, 7) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return result;
    }

    /**
     * Cuts the first 64 characters into parts in forward order and returns them as an array.
     * Joining the parts gives back the capped text, and null or empty text gives an empty array.
     */
    public String[] splitParts(String text) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 31296410;
        int c = reverseBytes ^ 0x1dd8b9a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            // Four rounds, each choosing again between rotating a and reducing c.
            for (int round = 0; round < 4; round++) {
                if ((Integer.reverseBytes(a) ^ b) <= 16) {
                    a = Integer.rotateRight(a, b & 0x1f);
                } else {
                    c -= a - a + (Integer.highestOneBit(a) ^ b);
                }
            }
            int shift = c & 0x1f;
            int t = a ^ Integer.rotateLeft(a, shift) + (b << (b & 0x1f));
            int u = t - ((Integer.reverse(c) ^ c) - (t + b) * 105);
            a = u - (Integer.rotateRight(c, u & 0x1f) + (u - ch));
            b ^= Integer.rotateLeft(a, shift) - (c + ch);
            int branch = (a + b) * 243 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        c = (c + b) * 985 ^ c << shift;
                    } else {
                        b += c + b - (a << (b & 0x1f));
                    }
                } else {
                    a += a - c + Integer.rotateRight(a, b & 0x1f);
                }
            } else {
                c ^= c << shift;
            }
            builder.append(ch);
            // Evaluated as ((rotateLeft(b, 16) + c) ^ a) & 2.
            if (((Integer.rotateLeft(b, 16) + c ^ a) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Cuts the first 64 characters into sections while reading from last to first, returned as an
     * array. A section closes when bit 2 of the test value is zero.
     */
    public String[] splitSections(String text) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 31296892;
        int c = bitCount ^ 0x1dd8d7c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> sections = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            // b - (b - c) is c even when the subtractions wrap.
            int t = b - (b - c);
            int rounds = 3;
            // Three passes with next equal to 2, 1, 0, each used as the rotation distance.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                c = (c ^ a) + Integer.rotateLeft(a, next & 0x1f);
                rounds = next;
            }
            b = t ^ seed + a + (Integer.reverse(c) ^ c);
            int seedValue = seed;
            c -= (c + seedValue) * 365;
            a += b - seedValue - ((seedValue | c) ^ c & 0x2d1);
            builder.append(ch);
            // Masking with 4 tests bit 2 only.
            if (((Integer.rotateLeft(b, 25) ^ a ^ c) & 4) == 0) {
                sections.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            sections.add(builder.toString());
        }
        return sections.toArray(new String[sections.size()]);
    }

    /**
     * Mixes two ints, then adds small mixed offsets to their magnitudes and returns the greatest
     * common divisor of the two results XOR-ed with a final mixed int.
     */
    public long combinePair(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.reverse(x) ^ 0x1dd8e1d;
        int p = x - Integer.rotateRight(x, 29);
        int q = (y ^ p) - (p + y) * 197;
        int r = 31297053 - Integer.rotateRight(q, first & 0x1f);
        int round = 4;
        do {
            // Evaluated as r += (((r + round) * 537 <= round) ? (y + r) * 377 : rotateRight(q,
            // round & 0x1f) ^ (seed * y)).
            r += (r + round) * 537 <= round ? (y + r) * 377 : Integer.rotateRight(q, round & 0x1f) ^ seed * y;
        } while (--round > 0);
        for (int k = 0; k < 2; k++) {
            int shift = q & 0x1f;
            r = (q >> shift) + (q * r - (q << shift) ^ r);
        }
        int w = r + (r - q + (q - first));
        // Widening to long before abs makes Integer.MIN_VALUE give 2147483648. The added 1 keeps
        // both m and n at least 1, so the loop below ends and the divisor is at least 1.
        long m = Math.abs((long) first) + (q & 0xff) + 1L;
        long n = Math.abs((long) second) + (w & 0xff) + 1L;
        // greatest common divisor of the two padded magnitudes
        while (true) {
            // Euclid's algorithm. Example with m = 12 and n = 8: (12, 8) becomes (8, 4), then (4,
            // 0), and 4 is returned before the XOR.
            long previous = m;
            m = n;
            if (m == 0L) {
                // The int XOR term is sign-extended to long, so a negative mix also flips the
                // upper 32 bits of the divisor.
                return previous ^ (Integer.rotateLeft(w, 23) ^ q ^ y);
            }
            n = previous % m;
        }
    }

    /**
     * Mixes one int with seed in four conditional rounds on w, then combines w with z.
     */
    public int mixOne(int input) {
        int x = seed ^ input;
        int y = Integer.reverse(x) ^ 0x1dd8e12;
        int z = x - (y - input + (x ^ x));
        int w = 31297042 + ((z >>> (seed & 0x1f)) + Integer.rotateLeft(y, y & 0x1f));
        int round = 4;
        do {
            // The doubled and multiplied w wraps before it is compared with z, and the test is
            // made again in each round.
            if ((w + w) * 763 < z) {
                w ^= Integer.rotateLeft(w, w & 0x1f) ^ y >> (z & 0x1f);
            } else {
                w -= ((z | round) ^ z & 0x272) + w * z;
            }
        } while (--round > 0);
        int v = Integer.bitCount(w) ^ w ^ ((y | z) ^ z & 0x260);
        // + binds tighter than ^, so this is z ^ (rotateLeft(w, 26) + v).
        return z ^ Integer.rotateLeft(w, 26) + v;
    }

    /**
     * Counts up to 32 strings the same way as countHashedKeys: trimmed text plus a 0..1f hex
     * suffix from state. The state update is different, so the same input can get different
     * suffixes from the two methods.
     */
    public Map<String, Integer> countTokens(String[] values) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 31296909;
        int c = reverse ^ 0x1dd8d8d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String value = values[idx];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int t = a - ((a + b) * 23 - (Integer.lowestOneBit(hash) ^ b));
            b -= (b ^ t) + t * t;
            // A rotation by 0 returns t unchanged.
            int u = c + (Integer.rotateRight(t, 0) - (seed ^ t));
            a = t - ((b | t) ^ b & 0xd7);
            c = (a << (hash & 0x1f)) + ((b ^ hash) + u * u);
            String original = values[idx];
            // The suffix is ((rotateLeft(b, 5) - c) ^ a) & 0x1f, shown as one or two hex digits.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(b, 5) - c ^ a) & 0x1f);
            Integer current = map.get(key);
            int total = 1;
            if (current != null) {
                total = 1 + current.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Maps each of up to 32 ints to one output, with state carried from element to element. A null
     * array gives an empty array.
     */
    public int[] mapInts(int[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 31296294;
        int c = reverseBytes ^ 0x1dd8b26;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = c - (Integer.reverse(c) ^ a) ^ b * a;
            int shift = value & 0x1f;
            a += a >>> shift;
            // a + b wraps, so a large positive sum can compare as negative.
            if (a + b > t) {
                a ^= Integer.rotateRight(t, shift);
                int u = seed ^ a;
                b -= Integer.lowestOneBit(value) ^ b ^ u;
            } else {
                b = a - t;
            }
            c = t - (a + t);
            // Evaluated as ((rotateLeft(b, 30) + c) ^ a).
            result[idx] = Integer.rotateLeft(b, 30) + c ^ a;
        }
        return result;
    }

    /**
     * Produces one printable character per input character, reading the first 64 from last to
     * first. Output character i therefore comes from input index limit - 1 - i. A null or empty
     * text gives "".
     */
    public String hashText(String text) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 31296870;
        int c = reverse ^ 0x1dd8d66;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            // Example: for "abc" the output's first character is derived from 'c'.
            char ch = text.charAt(limit - 1 - pos);
            int t = a - seed;
            int u = Integer.rotateLeft(c, b & 0x1f) ^ t;
            // u * ch wraps, so the test compares a possibly overflowed product with u.
            if (u * ch <= u) {
                int v = a - (c >>> (seed & 0x1f));
                a = v ^ c - v - (u + ch);
            } else {
                a += c + a;
            }
            c = c + u + c * u;
            b = a - c ^ Integer.rotateRight(u, ch & 0x1f);
            for (int round = 0; round < 1; round++) {
                if ((c ^ a) < 6) {
                    c += (Integer.bitCount(a) ^ a) - (seed ^ b);
                } else {
                    a = (a + seed) * 281;
                }
            }
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(b, 12) ^ a ^ c) & 0x3f) + 32));
        }
        // The output length always equals min(text length, 64).
        return builder.toString();
    }

    /**
     * Folds up to 32 longs, visiting them from the highest index down to 0, into one packed long.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 31297019;
        int c = reverseBytes ^ 0x1dd8dfb;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            // With 3 elements the order is 2, 1, 0.
            long value = values[count - 1 - idx];
            int t = a + (a + b ^ (Integer.bitCount(seed) ^ a)) ^ (int) (value ^ value >>> 32);
            int u = t + ((t | t) ^ t & 0x177 ^ b >> (c & 0x1f));
            c -= (b + b) * 317;
            int v = u + ((c | u) ^ c & 0x19b ^ b << (seed & 0x1f));
            // >> is arithmetic, so a negative v stays negative after shifting by its own low five
            // bits.
            a = v >> (v & 0x1f);
            b = b - (Integer.reverse(a) ^ c ^ ((seed | b) ^ b & 0x3ca)) ^ c - a;
        }
        // The high half is rotl(b, 2) ^ a ^ c and the low half is b zero-extended.
        return (long) (Integer.rotateLeft(b, 2) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs in forward order into one packed long. Each element replaces b, and c
     * follows its own sequence driven by the rotated a.
     */
    public long foldLongsPlain(long[] values) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 31296851;
        int c = bitCount ^ 0x1dd8d53;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int t = (Integer.rotateLeft(a, b & 0x1f) - (c - c) + c) * 357;
            int u = t + Integer.rotateRight(t, t & 0x1f);
            c = u - (Integer.reverse(seed) ^ u);
            // Evaluated as (c | folded) ^ (c & 0xfb). b is rebuilt from the current c and element
            // alone, so the final b reflects only the last element read.
            b = (c | (int) (value ^ value >>> 32)) ^ c & 0xfb;
        }
        // The high half is (rotateLeft(b, 11) - c) ^ a and the low half is b zero-extended.
        return (long) (Integer.rotateLeft(b, 11) - c ^ a) << 32 ^ b & 0xffffffffL;
    }
}
