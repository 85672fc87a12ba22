/*
 * Derives ints, longs, byte arrays, scaled doubles, text chunks, bucket counts and keyed maps from
 * their inputs using wrapping 32-bit integer arithmetic, shifts, rotations and bit reversals. Each
 * method starts from constants and the public seed field, keeps its running state in locals during
 * one pass over the input, and returns a newly built result. No method stores anything in the
 * instance, so calls may come in any order. No method writes seed, but assigning it changes every
 * later result. Null inputs read as empty; arrays are cut to 32 elements (matrices to 16 by 16),
 * strings to 64 characters and generated sequences to 64 entries.
 */
package app.hash51;

import app.hash70.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class only provides generic bit mixing and data-shaping helpers.
 */
public final class HashMixer {
    /**
     * Each method reads this as a starting value and in its mixing steps. Because it is public and
     * mutable, assigning it changes what every method returns for the same input; the class itself
     * never changes it.
     */
    public int seed = 697925;
    public final long baseKey;

    /**
     * Sets only baseKey. seed takes its value from its field initializer, so every new instance
     * starts with the same seed.
     */
    public HashMixer() {
        baseKey = 167464282L;
    }

    /**
     * Returns min(64, max(0, input)) longs, so zero or negative input gives an empty list and
     * input 100 gives 64 entries. hash, state and mixed carry from one element to the next.
     */
    public List<Long> mixLongs(int input) {
        int hash = seed ^ input;
        int bits = Integer.bitCount(hash);
        int state = 167464584;
        int mixed = bits ^ 0x9fb4e88;
        List<Long> out = new ArrayList<>();
        int loops = Math.min(64, Math.max(0, input));
        for (int i = 0; i < loops; i = i + 1) {
            // n counts down from loops - 1 to 0 and weights the product below, so the last element
            // is computed with n = 0.
            int n = loops - 1 - i;
            for (int k = 3; k >= 0; k = k - 1) {
                // Compares mixed ^ state, as a signed int, with k = 3, 2, 1, 0. When the test
                // holds, mixed is rebuilt from seed and hash; otherwise hash absorbs mixed. The
                // choice can change from round to round.
                if ((mixed ^ state) >= k) {
                    mixed = (seed + hash) * 19;
                } else {
                    hash = hash - seed + mixed * seed;
                }
            }
            hash = state - seed;
            int t = (mixed + hash) * 461 - n * hash;
            state = t ^ ((t | hash) ^ t & 0x1fc);
            // Packs two words into one long: the rotated mix goes into the high 32 bits and state,
            // masked with 0xFFFFFFFFL, into the low 32 bits. The mask is needed because an int
            // widened to long is sign-extended, so a negative state would otherwise set every high
            // bit. Shift binds tighter than &, and & tighter than ^, so this groups as (high <<
            // 32) ^ (state & mask).
            out.add((long) (Integer.rotateLeft(state, 26) ^ hash ^ mixed) << 32 ^ state & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Digests at most 16 rows of at most 16 ints each. Null data, or an array with no rows,
     * returns the packed starting state. Null rows are skipped without touching the state, and
     * ragged rows work because the column limit is taken per row.
     */
    public long digestMatrix(int[][] data) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int hash = 167464465;
        int mixed = reversed ^ 0x9fb4e11;
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = data[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads each row from its last kept column back to its first. With 3 columns, c =
                // 0, 1, 2 reads indices 2, 1, 0; a row of 20 is read from index 15 down to 0.
                int value = data[r][cols - 1 - c];
                int gate = (mixed & 0x385 ^ (mixed | hash)) + value;
                // >> keeps the sign of hash. Masking the shift count with 31 keeps it in 0 to 31,
                // the same range Java applies to int shifts.
                int step = acc - (hash >> (acc & 31));
                hash ^= step * gate ^ ((step | step) ^ step & 0x236);
                for (int k = 2; k >= 0; k = k - 1) {
                    // Three signed comparisons per cell choose between rotating hash and adding
                    // gate and k while subtracting hash shifted left. Because hash changes, the
                    // outcome can differ in each of the three rounds.
                    if (seed + gate <= hash) {
                        hash ^= Integer.rotateLeft(hash, gate & 31) ^ (Integer.highestOneBit(hash) ^ step);
                    } else {
                        hash += gate + k - (hash << (gate & 31));
                    }
                }
                acc = step - (seed + hash ^ step + gate);
                mixed = gate ^ acc << (hash & 31);
            }
        }
        // Uses the same high/low packing as mixLongs: the rotated mix goes into the high word and
        // the masked hash into the low word.
        return (long) (Integer.rotateLeft(hash, 2) ^ acc ^ mixed) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Returns one int per input element, up to 32. acc, hash and mixed carry over between
     * elements, so out[i] can change when any of values[0..i] changes, while later elements cannot
     * affect it.
     */
    public int[] mixInts(int[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int hash = 167464645;
        int mixed = reversed ^ 0x9fb4ec5;
        int count = 0;
        if (values != null) {
            int maxLen = Math.min(values.length, 32);
            count = maxLen;
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            // values is non-null here, because count stays 0 for a null array and the loop does
            // not run.
            int value = values[i];
            // Runs two rounds, with shift 2 and then 1. A signed test on the rotated acc decides
            // whether hash or acc is updated.
            for (int s = 2; s > 0; s = s - 1) {
                int shift = s & 31;
                if (Integer.rotateRight(acc, shift) > 1) {
                    hash ^= Integer.rotateLeft(mixed, mixed & 31);
                } else {
                    acc ^= Integer.rotateRight(hash, shift) + (hash + acc);
                }
            }
            // lowestOneBit(seed) is the lowest set bit of seed, and it is 0 only when seed is 0.
            hash = mixed + seed + (hash >>> (hash & 31)) - (Integer.lowestOneBit(seed) ^ acc);
            int t = mixed - (Integer.reverse(acc) ^ acc);
            // The element enters the state only here, added to mixed. From there it reaches hash
            // and acc in the following steps and carries into the next element.
            mixed = (t & 0x61 ^ (seed | t)) - Integer.rotateLeft(hash, acc & 31) + value;
            acc -= (hash >>> (seed & 31)) + Integer.rotateLeft(mixed, mixed & 31);
            out[i] = Integer.rotateLeft(hash, 1) ^ acc ^ mixed;
        }
        return out;
    }

    public int scrambleInt(int input) {
        int hash = seed ^ input;
        int reversed = Integer.reverseBytes(hash);
        int state = 167464694;
        int mixed = reversed ^ 0x9fb4ef6;
        // Masking with 3 keeps rem in 0 to 3, so one of the four numbered cases always applies.
        // Example with the default seed 697925 and input 0: hash is 697925, highestOneBit(0) is 0,
        // and 697925 & 3 is 1, so state becomes 167464694 + hash * 167464694 with int wrap-around.
        int rem = (Integer.highestOneBit(input) ^ hash) & 3;
        if (rem == 0) {
            state = 167464694 + (input ^ 0x9fb4ef6);
        } else if (rem == 1) {
            state = 167464694 + hash * 167464694;
        } else if (rem == 2) {
            state = 167464694 - (Integer.rotateRight(mixed, 22) ^ (0x9fb4ef6 ^ hash));
        } else if (rem == 3) {
            int t = Integer.reverse(mixed) ^ mixed;
            hash += Integer.rotateLeft(mixed, input & 31) ^ t;
        } else {
            mixed += Integer.reverseBytes(input) ^ mixed ^ ((0x9fb4ef6 | hash) ^ 0x262);
        }
        // The branch outcome arrives through state, mixed and hash. u, v and w then combine them,
        // using rotation counts taken from their own low five bits and a multiply by mixed.
        int h = state ^ mixed;
        int u = hash + h + (seed + mixed);
        int v = u ^ (Integer.rotateRight(u, u & 31) ^ u * mixed);
        int w = h + (v ^ state) ^ state;
        return Integer.rotateLeft(w, 6) ^ (v ^ (mixed + v) * 647 + ((mixed | w) ^ mixed & 0x290)) ^ mixed;
    }

    /**
     * Splits the first 64 characters, read from last to first, into consecutive snippets. Joining
     * the snippets in list order gives that prefix reversed; for example, "abc" comes back as
     * pieces of "cba". Every snippet is non-empty, and null or empty input gives an empty list.
     */
    public List<String> chunkString(String input) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int hash = 167464451;
        int mixed = reversed ^ 0x9fb4e03;
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);
        List<String> snippets = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i = i + 1) {
            // Iterates indices limit - 1 down to 0. Characters past 64 are never read, and the
            // first snippet starts with the 64th character, or with the last character of shorter
            // text.
            char value = source.charAt(limit - 1 - i);
            mixed += Integer.lowestOneBit(seed) ^ hash;
            int t = acc - (mixed << (acc & 31));
            int step = t ^ Integer.reverse(t) ^ t >> (hash & 31);
            hash = (hash - ((Integer.lowestOneBit(mixed) ^ hash) + (mixed ^ mixed))) * step ^ Integer.rotateLeft(step, 0);
            // The threshold test is signed, so any negative mix takes the else branch.
            if (((seed | mixed) ^ mixed & 0x1db) > 18) {
                hash = mixed * step - (mixed - mixed);
                acc = step ^ (hash + hash) * 605 - (Integer.highestOneBit(mixed) ^ step);
            } else {
                acc = mixed - step;
            }
            current.append(value);
            // A snippet ends after the current character when bits 0 and 2 of the mix are both
            // zero (mask 5). Otherwise the character stays in current and the next one is appended
            // to it.
            if (((Integer.rotateLeft(hash, 6) + mixed ^ acc) & 5) == 0) {
                snippets.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the trailing piece that no split closed. The length check keeps an empty snippet
        // out when the last character itself ended a snippet.
        if (current.length() > 0) {
            snippets.add(current.toString());
        }
        return snippets;
    }

    /**
     * Digests at most the first 32 longs, in order, into one long. Null or empty input returns the
     * packed starting state.
     */
    public long digestLongs(long[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int hash = 167464612;
        int mixed = reversed ^ 0x9fb4ea4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            // Folds each long to an int by XORing its high and low halves. For example,
            // 4294967297L (high half 1, low half 1) folds to 0 just as 0L does, and from here on
            // the two drive the digest identically.
            int folded = (int) (value ^ (value >>> 32));
            int t = hash + ((hash | folded) ^ hash & 0x1e7);
            hash = t ^ ((mixed | t) ^ mixed & 0x67 ^ Integer.rotateRight(acc, seed & 31));
            int step = mixed + (acc * folded + (mixed + hash) * 673);
            Integer.rotateRight(acc, folded & 31);
            for (int j = 0; j < 2; j = j + 1) {
                // Runs twice; both rounds feed hash back through the same step value.
                hash ^= (hash | step) ^ hash & 0x3c2;
            }
            mixed = step * step;
            acc = mixed - acc - (acc + mixed);
            // Runs three rounds. The rotation counts come from the low five bits of mixed and
            // seed, which stay fixed inside the loop, while hash and acc keep changing.
            for (int j = 3; j > 0; j = j - 1) {
                hash -= Integer.rotateLeft(hash, mixed & 31) + Integer.rotateLeft(mixed, seed & 31);
                acc -= ((hash | hash) ^ hash & 0x162) - (Integer.reverse(hash) ^ mixed);
            }
        }
        // Packs the mix into the high word and the masked hash into the low word.
        return (long) (Integer.rotateLeft(hash, 9) - mixed ^ acc) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Counts the first 64 characters into 5 buckets. Each character adds 1 to 4 to one bucket, so
     * for n characters read the bucket total is between n and 4n. Null or empty input gives five
     * zeros.
     */
    public int[] bucketCharsFive(String input) {
        int acc = seed;
        int hash = Integer.bitCount(acc) ^ 0x9fb4fd6;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < limit; i = i + 1) {
            char item = value.charAt(i);
            // Three rounds alternate hash = acc ^ seed and acc = hash - seed. For the first
            // character, starting from acc = seed, the first round gives hash 0 and acc = -seed.
            for (int k = 0; k < 3; k = k + 1) {
                hash = acc ^ seed;
                acc = hash - seed;
            }
            // The character is widened to int. It enters through the shift count item & 31 here
            // and through item ^ t on the next line.
            int t = hash - (acc - seed) ^ (acc ^ acc ^ 167464918 << (item & 31));
            hash = t ^ (Integer.bitCount(acc) ^ 0x9fb4fd6) - (item ^ t);
            // & Integer.MAX_VALUE clears the sign bit before %. Java's remainder keeps the sign of
            // the dividend, so a negative value could otherwise give an index below 0; with the
            // mask the index is always 0 to 4.
            int index = ((Integer.rotateLeft(167464918, 14) ^ acc ^ hash) & Integer.MAX_VALUE) % 5;
            // (hash & 3) + 1 is always between 1 and 4.
            buckets[index] = buckets[index] + ((hash & 3) + 1);
        }
        return buckets;
    }

    /**
     * Returns one int per input element, up to 32, with acc, hash and mixed carried across
     * elements.
     */
    public int[] transformInts(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int hash = 167465179;
        int mixed = reversed ^ 0x9fb50db;
        int count = 0;
        if (values != null) {
            int maxLen = Math.min(values.length, 32);
            count = maxLen;
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i = i + 1) {
            int value = values[i];
            int t = hash + (mixed ^ hash);
            int step;
            // The >> by t's own low five bits keeps the sign. When the shifted value equals acc,
            // the element also enters t through mixed * value; otherwise step is built from acc
            // and t only.
            if (t >> (t & 31) == acc) {
                step = Integer.rotateLeft(acc, seed & 31) - (acc + acc);
                t -= (mixed ^ t) + mixed * value;
            } else {
                step = acc - t * acc;
            }
            int shift = step & 31;
            // step >> shift is signed while mixed >>> shift fills with zeros; both use the same
            // count of 0 to 31 taken from step.
            acc = (step >> shift) + (mixed >>> shift);
            // Adds t * t twice, which equals adding 2 * t * t with int wrap-around.
            for (int j = 0; j < 2; j = j + 1) {
                acc += t * t;
            }
            // The element always enters here through the rotation count value & 31. At this step,
            // elements that differ only above their low five bits affect mixed in the same way.
            mixed -= Integer.rotateRight(t, value & 31) - (Integer.reverse(seed) ^ mixed);
            hash = acc ^ acc;
            out[i] = Integer.rotateLeft(hash, 18) + mixed ^ acc;
        }
        return out;
    }

    public int scrambleBits(int input) {
        int hash = seed ^ input;
        int extra = Integer.reverseBytes(hash) ^ 0x9fb4e09 ^ hash << 9;
        // After & 3, selector is 0 to 3, and values 2 and 3 both take the last branch. That branch
        // overwrites hash with a rotated constant, so input then reaches the result only through
        // extra and t.
        int selector = hash >> (input & 31) & 3;
        if (selector == 0) {
            // When selector is 0, hash absorbs a constant rotated by hash's own low bits, minus a
            // mix of extra.
            hash ^= Integer.rotateRight(167464457, hash & 31) - (0x9fb4e09 ^ extra);
        } else if (selector == 1) {
            extra ^= 0x9fb4c08;
        } else {
            hash = Integer.rotateLeft(167464457, 9);
        }
        int t = extra - (input ^ 0x9fb4e09);
        int u = hash + (t ^ hash);
        int v = u + Integer.rotateRight(u, 9);
        return Integer.rotateLeft(167464457 - (t ^ t), 22) ^ v ^ t;
    }

    public int combineInts(int a, int b) {
        // The first mix is symmetric in a and b, but a is added again in every round and in the
        // final expression, so swapping the arguments can change the result.
        int mixed = b ^ a ^ seed;
        int tmp = Integer.reverseBytes(mixed) ^ 0x9fb4dcc;
        // Runs three rounds that shift tmp left by 0, 1 and 2 before adding it back, so tmp grows
        // and wraps differently in each round.
        for (int i = 0; i < 3; i = i + 1) {
            mixed += tmp + a;
            tmp += (tmp << (i & 31)) - ((seed | 0x9fb4dcc) ^ 0xc0);
        }
        // lowestOneBit(mixed) is the lowest set bit of mixed, or 0 when mixed is 0.
        int base = 167464396 + (Integer.lowestOneBit(mixed) ^ 0x9fb4dcc);
        int result = base - tmp * base;
        return Integer.rotateLeft(result - ((a + tmp) * 419 ^ (result + tmp) * 45), 5) ^ ((tmp | tmp) ^ tmp & 0x110) ^ tmp;
    }

    /**
     * Splits the first 64 characters, in reading order, into non-empty snippets whose
     * concatenation is that prefix; for a 100-character string that is its first 64 characters.
     * Null or empty input gives an empty list.
     */
    public List<String> splitString(String input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int hash = 167464390;
        int mixed = reversed ^ 0x9fb4dc6;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        List<String> snippets = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i = i + 1) {
            char item = value.charAt(i);
            int t = hash - (acc + acc) * 973;
            // The character's low five bits set both the rotation count and the shift count for
            // this character.
            int shift = item & 31;
            // Runs four rounds with k = 4, 3, 2, 1. Integer.reverse(k) moves k's bits to the top
            // of the int; for example, 1 becomes 0x80000000.
            for (int k = 4; k > 0; k = k - 1) {
                t ^= Integer.rotateRight(mixed, shift) + (acc ^ mixed);
                acc += Integer.reverse(k) ^ acc;
            }
            mixed += seed ^ acc ^ t >> shift;
            acc ^= t;
            int u = t * mixed - (acc ^ acc);
            hash = u + (mixed + u) * 689;
            current.append(item);
            // Closes the snippet when bits 0 and 2 of the mix are both zero, the same rule as
            // chunkString but with a different rotation.
            if (((Integer.rotateLeft(hash, 17) + mixed ^ acc) & 5) == 0) {
                snippets.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            snippets.add(current.toString());
        }
        return snippets;
    }

    /**
     * Returns one int per input element, up to 32. acc and hash carry over, so each output can
     * depend on the elements before it.
     */
    public int[] mixArrayValues(int[] values) {
        int acc = seed;
        int hash = Integer.reverse(acc) ^ 0x9fb4e12;
        int max = 0;
        if (values != null) {
            int maxLen = Math.min(values.length, 32);
            max = maxLen;
        }
        int[] out = new int[max];
        for (int i = 0; i < max; i = i + 1) {
            int value = values[i];
            acc -= (0x9fb4e12 ^ hash) + (167464466 >>> (hash & 31));
            int t = hash + (167464466 << (seed & 31));
            // Because 781 leaves remainder 1 when divided by 4, ((t + value) * 781) & 3 equals (t
            // + value) & 3. For example, t + value = 6 selects case 2.
            int sel = (t + value) * 781 & 3;
            if (sel == 0) {
                // Cases 0 and 1 replace acc outright and discard its earlier value, while case 3
                // adds to it. The state carried to the next element therefore depends on which
                // case ran.
                acc = 167464466 << (t & 31);
                acc += Integer.rotateRight(167464466, 18);
            } else if (sel == 1) {
                acc = Integer.rotateLeft(t, value & 31);
            } else if (sel == 2) {
                t += t * value - Integer.rotateLeft(167464466, seed & 31);
            } else {
                acc += t >> (t & 31);
            }
            Integer.rotateLeft(t, seed & 31);
            // seed * 167464466 is the same for every element; acc and value make hash specific to
            // each element.
            int u = seed * 167464466 + (acc ^ 0x9fb4e12);
            hash = u + ((acc ^ u) + (value + u));
            out[i] = Integer.rotateLeft(167464466, 1) ^ acc ^ hash;
        }
        return out;
    }

    /**
     * Like chunkString, reads the first 64 characters from last to first. It closes a piece when
     * bits 0 and 1 of the mix are both zero, and returns an array sized exactly to the pieces.
     */
    public String[] splitToArray(String input) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int hash = 167464741;
        int mixed = reversed ^ 0x9fb4f25;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i = i + 1) {
            char item = value.charAt(limit - 1 - i);
            int t = hash * mixed ^ Integer.rotateRight(mixed, mixed & 31);
            for (int k = 0; k < 4; k = k + 1) {
                // The equality test is exact. When it fails, acc subtracts (seed + mixed) * 901
                // XORed with acc shifted right by k.
                if ((t ^ seed) == mixed) {
                    mixed -= seed ^ t;
                } else {
                    acc -= (seed + mixed) * 901 ^ acc >> (k & 31);
                }
            }
            int u = acc - (t - t - Integer.rotateRight(t, seed & 31));
            hash = t + Integer.rotateLeft(u, seed & 31);
            acc = u + (seed ^ hash);
            current.append(item);
            if (((Integer.rotateLeft(hash, 10) ^ acc ^ mixed) & 3) == 0) {
                toks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            toks.add(current.toString());
        }
        // Passing a presized array lets toArray fill that array; an empty list gives a zero-length
        // array.
        return toks.toArray(new String[toks.size()]);
    }

    /**
     * Returns one byte per input byte, up to 32; a null source gives an empty array. salt and seed
     * combine into mixed, which the loop never reassigns.
     */
    public byte[] mixBytes(byte[] source, int salt) {
        int mixed = salt ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int state = 167464494;
        int part = reversed ^ 0x9fb4e2e;
        int length = source == null ? 0 : Math.min(source.length, 32);
        byte[] result = new byte[length];
        for (int i = 0; i < length; i = i + 1) {
            byte value = source[i];
            // part - (part - mixed) equals mixed, so part restarts from salt ^ seed for every byte
            // and carries nothing over from the previous byte; only state carries over.
            part -= part - mixed;
            int shift = mixed & 31;
            int t = state + (Integer.rotateLeft(mixed, shift) + state * state);
            for (int j = 0; j < 4; j = j + 1) {
                // The left side depends only on mixed, so within one byte the test can change only
                // because part changes.
                if (((mixed | mixed) ^ mixed & 0x6b) <= part) {
                    part += (t << (seed & 31)) - (mixed << shift);
                } else {
                    t ^= Integer.reverseBytes(t);
                }
            }
            // The byte is sign-extended to int here. Byte -1 enters as 0xFFFFFFFF and flips every
            // bit of the other operand, while byte 1 flips only the lowest bit.
            state = t + (Integer.reverse(mixed) ^ part ^ (t ^ value));
            for (int j = 4; j > 0; j = j - 1) {
                // value & 31 on a negative byte still gives 0 to 31; for example, -1 gives 31.
                part ^= Integer.rotateRight(state, value & 31);
                state += part ^ mixed;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            result[i] = (byte) (Integer.rotateLeft(state, 12) - part ^ mixed);
        }
        return result;
    }

    /**
     * Folds up to the first 32 longs (high half XOR low half) and digests them in order into one
     * packed long.
     */
    public long digestLongArray(long[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int hash = 167464416;
        int mixed = reversed ^ 0x9fb4de0;
        int size = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < size; i = i + 1) {
            long value = values[i];
            int folded = (int) (value ^ (value >>> 32));
            int t = acc + (hash + hash);
            int product = t * folded;
            int shift = t & 31;
            int u = product - (Integer.rotateLeft(product, shift) - (t << shift));
            int w;
            // A signed comparison picks between folding the reversed input into t and shifting
            // mixed by seed's low bits. The chosen w becomes hash on the next line.
            if (Integer.rotateRight(t, shift) < u) {
                t ^= (Integer.reverse(folded) ^ u) + product;
                w = u - t * u;
            } else {
                w = u ^ mixed >> (seed & 31);
            }
            hash = w - (seed ^ mixed);
            acc = t + Integer.rotateLeft(hash, mixed & 31);
            Integer.rotateLeft(mixed, folded & 31);
            for (int j = 0; j < 3; j = j + 1) {
                // Runs three rounds of acc = (acc & 0x171) ^ (acc | hash); hash stays fixed across
                // these rounds.
                acc = acc & 0x171 ^ (acc | hash);
            }
        }
        // Packs the mix into the high word and the masked hash into the low word.
        return (long) (Integer.rotateLeft(hash, 23) + mixed ^ acc) << 32 ^ hash & 0xFFFFFFFFL;
    }

    public int combineWithSeed(int input, int salt) {
        // salt, input and seed first meet by XOR. input also sets a rotation count and is
        // subtracted in a round, so pairs with the same salt ^ input can still give different
        // results.
        int mixed = salt ^ input ^ seed;
        int rev = Integer.reverse(mixed) ^ 0x9fb4d6f;
        int part = (167464303 << (rev & 31)) + 167464303 * seed;
        int t = Integer.rotateRight(rev, input & 31) + (Integer.highestOneBit(part) ^ mixed) ^ part;
        int square = mixed * mixed;
        // Three rounds compare the signed rotation of mixed by 0, 1 and 2 with i. A failing round
        // overwrites t with square ^ i, dropping the t built above.
        for (int i = 0; i < 3; i = i + 1) {
            if (Integer.rotateLeft(mixed, i & 31) > i) {
                mixed ^= t - input ^ mixed >>> (t & 31);
            } else {
                t = square ^ i;
            }
        }
        int u = mixed - t * square;
        // The inner rotation count comes from u's own low five bits.
        return Integer.rotateLeft(Integer.rotateLeft(u, u & 31) ^ t, 3) ^ u ^ square;
    }

    /**
     * Spreads up to 32 ints into buckets keyed 0 to 10. The map keeps keys in first-use order and
     * holds only keys that received an element; each list keeps its elements in input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int hash = 167464859;
        int mixed = reversed ^ 0x9fb4f9b;
        int loops = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < loops; i = i + 1) {
            int value = values[i];
            int spread = acc ^ (acc >> (hash & 31)) + (mixed + seed) * 889;
            int part = hash - (Integer.reverse(seed) ^ spread);
            int sum = part + value;
            int fold = spread ^ sum;
            // Groups as (part - mixed) & 3, which selects one of four cases.
            int sel = part - mixed & 3;
            if (sel == 0) {
                fold = (seed + part) * 737;
            } else if (sel == 1) {
                fold -= fold + value;
            } else if (sel == 2) {
                part -= fold + value + (fold + fold) * 207;
            } else {
                part ^= (part << (value & 31)) - sum * 579;
            }
            acc = fold - (fold + fold);
            mixed -= mixed - seed + (mixed + part) * 387;
            hash = part + (Integer.bitCount(value) ^ acc);
            // Clearing the sign bit before % keeps the key in 0 to 10.
            int index = ((Integer.rotateLeft(hash, 4) + mixed ^ acc) & Integer.MAX_VALUE) % 11;
            List<Integer> bucket = groups.get(index);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(index, bucket);
            }
            // Stores value ^ mixed rather than the element itself. XORing with the same mixed
            // would give the element back, but mixed is not returned.
            bucket.add(value ^ mixed);
        }
        return groups;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 and divides by |mixed| + 1. The
     * divisor is at least 1, so there is no division by zero: NaN stays NaN, infinities stay
     * infinite with their sign, and 0.0 stays zero.
     */
    public double[] weightDoublesHashed(double[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int hash = 167464863;
        int mixed = reversed ^ 0x9fb4f9f;
        int size = 0;
        if (values != null) {
            int maxLen = Math.min(values.length, 32);
            size = maxLen;
        }
        double[] out = new double[size];
        for (int i = 0; i < size; i = i + 1) {
            int[] steps = new int[2];
            // Casting the long bit pattern to int keeps only its low 32 bits. Doubles such as 1.0
            // and 2.0, whose bit patterns differ only in the high word, therefore give the same
            // key.
            int key = (int) Double.doubleToLongBits(values[i]);
            int t = mixed ^ ((hash | key) ^ hash & 0x182);
            hash -= (hash + key) * 479 + (hash - hash);
            mixed = t + (hash + hash - ((seed | hash) ^ hash & 0xc8));
            acc = Integer.rotateRight(acc, key & 31) + (Integer.bitCount(key) ^ hash);
            steps[0] = acc + acc;
            steps[1] = mixed - key;
            // Runs two rounds, each rebuilding mixed from hash, acc and one of the precomputed
            // steps.
            for (int j = 0; j < steps.length; j = j + 1) {
                mixed = (hash << (steps[j] & 31)) + hash * acc;
            }
            // (mix & 0x7f) + 1.0 lies between 1.0 and 128.0. For example, a mix whose low bits are
            // 0x05 gives a factor of 6.0, and with mixed = -3 the element is multiplied by 6 and
            // divided by 4.
            out[i] = values[i] * (((Integer.rotateLeft(hash, 28) + mixed ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, input)) longs, like mixLongs. hash, state and mixed carry from one
     * element to the next, and n runs from loops - 1 down to 0.
     */
    public List<Long> mixLongSeq(int input) {
        int hash = seed ^ input;
        int reversed = Integer.reverseBytes(hash);
        int state = 167464400;
        int mixed = reversed ^ 0x9fb4dd0;
        List<Long> out = new ArrayList<>();
        int loops = Math.min(64, Math.max(0, input));
        for (int i = 0; i < loops; i = i + 1) {
            int n = loops - 1 - i;
            int t = mixed + (hash + state) * 527;
            int u = state + ((hash | t) ^ hash & 0x23c);
            // Runs three rounds that update t and hash from u, which stays fixed inside the loop.
            for (int k = 3; k > 0; k = k - 1) {
                t += ((u | hash) ^ u & 0x35e) + (t ^ t);
                hash ^= (Integer.lowestOneBit(u) ^ hash) - (Integer.reverseBytes(u) ^ t);
            }
            int w = u - (((seed | t) ^ t & 0x392) - (n ^ u));
            state = w - (Integer.rotateRight(w, w & 31) - (hash ^ t));
            mixed = t + ((t + hash) * 387 + (seed ^ state));
            // Packs the mix into the high word and the masked state into the low word.
            out.add((long) (Integer.rotateLeft(state, 17) + mixed ^ hash) << 32 ^ state & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of two positive values derived from a, b and the mix,
     * XORed with a further int mix that is sign-extended to long.
     */
    public long euclidMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int rev = Integer.reverseBytes(mixed) ^ 0x9fb4d65;
        int f = (mixed + rev) * 151 - Integer.rotateLeft(167464293, seed & 31);
        if (f << (seed & 31) < a) {
            Integer.rotateRight(f, a & 31);
        } else {
            f -= (rev ^ a) + f * a;
        }
        int t = mixed ^ a;
        int u = t ^ (Integer.lowestOneBit(t) ^ f);
        int shift = u & 31;
        int g = f + (u << shift);
        // Both rounds overwrite g from mixed and u, and mixed changes between them, so g ends with
        // the second round's value.
        for (int round = 0; round < 2; round = round + 1) {
            g = mixed ^ mixed ^ (mixed + u) * 281;
            mixed = (mixed | u) ^ u & 0x2b0;
        }
        int w = Integer.reverseBytes(a) ^ mixed;
        int tail = Integer.rotateRight(u, shift) ^ w;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: a = -2147483648
        // becomes 2147483648, which an int cannot hold. Adding (mixed & 0xff) + 1 makes each
        // operand at least 1.
        long huge = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long huge2 = Math.abs((long) b) + (g & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (huge2 != 0L) {
            // With both operands positive, the loop ends and leaves the divisor in huge. For
            // example, 12 and 18 go (12, 18) to (18, 12) to (12, 6) to (6, 0), ending with huge =
            // 6.
            long next = huge % huge2;
            huge = huge2;
            huge2 = next;
        }
        // + binds tighter than ^, so the int part is mixed ^ (rotateLeft(g, 7) + tail). That int
        // is sign-extended when XORed with the long divisor.
        return huge ^ (mixed ^ Integer.rotateLeft(g, 7) + tail);
    }

    public int mixSingle(int input) {
        int hash = seed ^ input;
        int rev = Integer.reverse(hash) ^ 0x9fb4f84;
        int t = 0x9fb4f84 ^ hash * rev;
        int u = rev - ((t + seed) * 761 + t * hash);
        int w = t - (hash ^ input);
        int result;
        // The first branch runs when (seed ^ input) + seed equals input. With seed 0 this holds
        // for every input, because hash then equals input.
        if (hash + seed == input) {
            result = w - hash + (hash + w) * 463;
            // w changes after result is computed, so this change affects the return value only
            // through the rotation in the final line.
            w ^= Integer.reverse(u) ^ w ^ u - w;
        } else {
            result = hash - ((hash >>> (seed & 31)) - (u >>> (w & 31)));
        }
        return result ^ Integer.rotateLeft(w, 6) ^ u;
    }

    /**
     * Returns the index of the last of the first 32 positions where the derived value equals
     * needle, or -1 when none matches or values is null or empty. needle also seeds mixed, so the
     * same array can match at different positions for different needles.
     */
    public int indexOfMatch(int[] values, int needle) {
        int mixed = seed ^ needle;
        int rev = Integer.reverse(mixed);
        int state = 167464955;
        int hash = rev ^ 0x9fb4ffb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i = i + 1) {
            // Each element enters only through its lowest set bit. For example, 6 and 2 (lowest
            // set bit 2) drive the state the same way, and 0 contributes 0.
            int t = state - (state + mixed + (mixed ^ Integer.lowestOneBit(values[i])));
            hash ^= (hash + hash) * 389;
            int u = t * hash ^ ((hash | hash) ^ hash & 0x2a0);
            int w = t ^ (t + hash) * 457;
            mixed = u - (Integer.lowestOneBit(seed) ^ hash ^ (u + u) * 155);
            state = w - ((mixed | w) ^ mixed & 0x44 ^ w * mixed);
            if ((Integer.rotateLeft(state, 3) - hash ^ mixed) == needle) {
                // A later match overwrites an earlier one, which is why the last matching index is
                // returned.
                found = i;
            }
        }
        return found;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex suffix from 0 to 1f
     * taken from the running state. Keys stay in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int hash = 167465251;
        int mixed = reversed ^ 0x9fb5123;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i = i + 1) {
            String raw = values[i];
            // A null string gives base 0. base is taken from the untrimmed string, so " a" and "a"
            // share the text part of a key but mix differently.
            int base = raw == null ? 0 : raw.hashCode();
            int t = acc ^ mixed - hash;
            Integer.highestOneBit(base);
            Integer.rotateLeft(hash, mixed & 31);
            for (int k = 0; k < 3; k = k + 1) {
                hash ^= seed * hash + (mixed - t);
            }
            acc = hash + base;
            hash += seed + mixed;
            String textValue = values[i];
            // The suffix is one or two hex digits from a 5-bit value; for example, 0x1a gives "1a"
            // and 7 gives "7". Because the suffix follows the state, the same text can be counted
            // under different keys, and different texts can meet, as "a" + "1f" and "a1" + "f" do.
            String key = (textValue == null ? "" : textValue.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 18) - mixed ^ acc) & 0x1f);
            // A count goes above 1 only when the whole key repeats. put replaces the stored count
            // without moving the key in the LinkedHashMap order.
            int hits = out.containsKey(key) ? out.get(key) + 1 : 1;
            out.put(key, hits);
        }
        return out;
    }

    /**
     * Mixes input and seed in a straight line of steps. rev's low five bits set the main shift,
     * and f is built from rev and constants before the final rotations.
     */
    public int mixValue(int input) {
        int mixed = input ^ seed;
        int rev = Integer.reverse(mixed) ^ 0x9fb5129;
        int hash = mixed - Integer.rotateLeft(rev, seed & 31);
        int f = 167465257 - ((0x9fb5129 | rev) ^ 0x109);
        int shift = rev & 31;
        int t = hash + (hash >>> shift ^ (Integer.highestOneBit(f) ^ rev));
        int u = f ^ (t * t ^ Integer.rotateRight(rev, f & 31));
        return t ^ (Integer.rotateRight(t, shift) ^ (rev ^ rev)) ^ Integer.rotateLeft(u, 15) ^ rev;
    }

    /**
     * Returns one int per input element, up to 32. Two rounds update hash and mixed before the
     * element is seen, and sel then picks how acc absorbs it.
     */
    public int[] transformValues(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int hash = 167464453;
        int mixed = reversed ^ 0x9fb4e05;
        int count = 0;
        if (values != null) {
            int maxLen = Math.min(values.length, 32);
            count = maxLen;
        }
        int[] out = new int[count];
        for (int i = 0; i < out.length; i = i + 1) {
            int value = values[i];
            for (int k = 2; k > 0; k = k - 1) {
                hash -= hash * mixed;
                mixed -= Integer.highestOneBit(hash) ^ mixed;
            }
            // Groups as (mixed * hash) & 3. The element enters only in cases 1 and 2; case 0
            // changes only mixed, and case 3 rebuilds acc from mixed.
            int sel = mixed * hash & 3;
            if (sel == 0) {
                mixed -= mixed << (mixed & 31);
            } else if (sel == 1) {
                acc = value * mixed - Integer.rotateRight(mixed, mixed & 31);
            } else if (sel == 2) {
                acc += (value + acc) * 593;
            } else {
                acc = mixed - acc - acc * mixed;
            }
            mixed -= Integer.rotateRight(acc, acc & 31) ^ (Integer.reverse(acc) ^ mixed);
            int t = Integer.reverseBytes(seed) ^ hash;
            int u = acc - (t - (mixed + seed));
            acc = u + ((hash ^ seed) + (u + mixed) * 769) ^ hash ^ (mixed ^ mixed);
            // hash is XORed with the same reversed seed for every element.
            hash ^= Integer.reverse(seed);
            out[i] = Integer.rotateLeft(hash, 27) + mixed ^ acc;
        }
        return out;
    }

    /**
     * Spreads up to 32 ints into buckets 0 to 8, with keys in first-use order, storing value ^
     * mixed for each element.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] values) {
        int bits = Integer.bitCount(seed);
        int hash = 167464965;
        int mixed = bits ^ 0x9fb5005;
        int maxLen = 0;
        if (values != null) {
            int actual = Math.min(values.length, 32);
            maxLen = actual;
        }
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int i = 0;
        while (i < maxLen) {
            int value = values[i];
            int t = mixed ^ value;
            // Computes hash + hash * hash with int wrap-around; for example, 3 becomes 12.
            hash += hash * hash;
            for (int k = 4; k > 0; k = k - 1) {
                hash ^= hash << (mixed & 31);
                mixed += t ^ hash;
            }
            for (int k = 0; k < 4; k = k + 1) {
                // The test is signed, so a large negative difference also counts as below 23.
                // Rounds that pass rotate mixed by the element's low five bits; rounds that fail
                // fold hash and mixed into t.
                if (mixed - t < 23) {
                    mixed ^= Integer.rotateLeft(mixed, value & 31);
                } else {
                    t += hash + mixed - (Integer.bitCount(mixed) ^ t);
                }
            }
            // Clearing the sign bit before % 9 keeps the bucket in 0 to 8.
            int bucket = ((t ^ Integer.rotateLeft(hash, 19) ^ mixed) & Integer.MAX_VALUE) % 9;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(value ^ mixed);
            i = i + 1;
        }
        return out;
    }

    /**
     * Uses the same output scheme as weightDoublesHashed: each of up to 32 doubles is multiplied
     * by a factor from 1 to 128 and divided by |mixed| + 1.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int hash = 167464713;
        int mixed = reversed ^ 0x9fb4f09;
        int size = 0;
        if (values != null) {
            int maxLen = Math.min(values.length, 32);
            size = maxLen;
        }
        double[] out = new double[size];
        for (int i = 0; i < out.length; i = i + 1) {
            // Only the low 32 bits of the double's bit pattern enter the state.
            int key = (int) Double.doubleToLongBits(values[i]);
            int t = mixed ^ Integer.rotateLeft(acc, key & 31) + (acc ^ hash);
            mixed = (t + t) * 407;
            Integer.rotateRight(mixed, seed & 31);
            int step = 0;
            // Performs four identical subtractions. The amount subtracted depends only on seed and
            // hash, neither of which changes in this loop, so mixed drops by four times that
            // amount, with wrap-around.
            while (step < 4) {
                mixed -= seed + hash ^ hash * seed;
                step = step + 1;
            }
            acc -= ((mixed | hash) ^ mixed & 0x28a) + ((acc | mixed) ^ acc & 0x255);
            hash = hash + (seed + acc) * 583 - (key ^ mixed);
            out[i] = values[i] * (((Integer.rotateLeft(hash, 3) ^ acc ^ mixed) & 0x7f) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    /**
     * Like indexOfMatch, returns the last matching index among the first 32 elements, or -1. Here
     * each element enters through hash * value and mixed + value rather than through its lowest
     * bit.
     */
    public int findMatchIndex(int[] values, int needle) {
        int mixed = seed ^ needle;
        int reversed = Integer.reverseBytes(mixed);
        int state = 167464694;
        int hash = reversed ^ 0x9fb4ef6;
        int seeded = 0;
        if (values != null) {
            int maxLen = Math.min(values.length, 32);
            seeded = maxLen;
        }
        int found = -1;
        for (int i = 0; i < seeded; i = i + 1) {
            int value = values[i];
            int t = state + ((mixed >>> (hash & 31)) - seed * hash);
            int u = t ^ hash * value - (mixed << (t & 31));
            for (int j = 0; j < 2; j = j + 1) {
                // Two rounds test whether rotating mixed by its own low bits gives a larger signed
                // int. When it does, u is updated; otherwise mixed is.
                if (Integer.rotateLeft(mixed, mixed & 31) > mixed) {
                    u -= hash + u ^ u - seed;
                } else {
                    mixed -= (Integer.lowestOneBit(seed) ^ hash) - (seed + hash);
                }
            }
            for (int k = 0; k < 3; k = k + 1) {
                mixed += Integer.rotateLeft(u, seed & 31) + (Integer.bitCount(hash) ^ hash);
                hash += hash + mixed + (u - hash);
            }
            Integer.rotateRight(u, value & 31);
            state = mixed << (hash & 31);
            // value reaches mixed here, after state has been set. It affects this element's
            // comparison through mixed and the next element through the carried state.
            mixed = (mixed + value) * 701;
            if ((Integer.rotateLeft(state, 10) - hash ^ mixed) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Counts the first 64 characters into 8 buckets. mixed is not reassigned in the loop, so every
     * character adds the same amount, between 1 and 4, which the seed fixes.
     */
    public int[] bucketCharsEight(String text) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int hash = 167464782;
        int mixed = bits ^ 0x9fb4f4e;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] stats = new int[8];
        for (int i = 0; i < limit; i = i + 1) {
            char value = safe.charAt(i);
            int t = acc ^ Integer.rotateLeft(hash, hash & 31);
            int u = t - ((t | mixed) ^ t & 0x3ab);
            Integer.rotateRight(mixed, seed & 31);
            for (int k = 0; k < 4; k = k + 1) {
                // Runs four rounds of hash ^= u - hash, with u fixed.
                hash ^= u - hash;
            }
            int w = u - ((Integer.reverseBytes(seed) ^ hash) + (hash + value));
            acc = w - (w >> (seed & 31));
            // The character enters here and in w, widened to int.
            hash += (hash + mixed) * 347 - (value + mixed) * 695;
            // Clearing the sign bit before % 8 gives an index from 0 to 7.
            int index = ((Integer.rotateLeft(hash, 14) + mixed ^ acc) & Integer.MAX_VALUE) % 8;
            stats[index] = stats[index] + ((mixed & 3) + 1);
        }
        return stats;
    }

    /**
     * Splits the text reversed, as chunkString does, but with a different rule: a snippet ends
     * when bit 2 of the mix is zero.
     */
    public List<String> chunkReversed(String text) {
        int acc = seed;
        int hash = 0x9fb4d6b ^ Integer.bitCount(acc);
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> bits = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i = i + 1) {
            char ch = safe.charAt(limit - 1 - i);
            // Each character also enters as Integer.reverse(ch), which places its bits at the top
            // of the int, and as a multiplier of acc.
            int t = (hash << (acc & 31)) - (Integer.reverse(ch) ^ hash) - (acc * ch ^ (hash + hash) * 497);
            if ((Integer.reverseBytes(seed) ^ t) == 20) {
                Integer.rotateRight(acc + (t - hash), ch & 31);
            }
            Integer.rotateLeft(hash, ch & 31);
            for (int c = 0; c < 2; c = c + 1) {
                // Runs two identical rounds, each adding t ^ (t & 0x8f) to hash.
                hash += (t | t) ^ t & 0x8f;
            }
            acc = (t + hash) * 915 ^ (Integer.reverseBytes(seed) ^ hash);
            current.append(ch);
            if (((Integer.rotateLeft(t, 23) + hash ^ acc) & 4) == 0) {
                bits.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            bits.add(current.toString());
        }
        return bits;
    }

    /**
     * Hashes the first 64 characters, in order, together with salt and seed. Null or empty text
     * returns the mix of the starting state.
     */
    public int hashString(String text, int salt) {
        int mixed = salt ^ seed;
        int bits = Integer.bitCount(mixed);
        int state = 167464690;
        int hash = bits ^ 0x9fb4ef2;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i = i + 1) {
            char value = safe.charAt(i);
            int t = state + ((state | hash) ^ state & 0x339);
            hash -= (t | mixed) ^ t & 0x112;
            state = (mixed >>> (seed & 31)) - Integer.rotateLeft(mixed, t & 31) + (hash + value) * 587;
            int rounds = 1;
            // The post-decrement makes the body run exactly once, with rounds already 0 inside it.
            while (rounds-- > 0) {
                if (hash >> (rounds & 31) != hash) {
                    state += state + mixed;
                } else {
                    state = (state ^ hash) - (hash + rounds) * 393;
                }
            }
            for (int k = 0; k < 4; k = k + 1) {
                // The comparison is signed, so any negative rotation counts as at most 26.
                if (Integer.rotateRight(state, state & 31) <= 26) {
                    hash += Integer.rotateLeft(state, value & 31);
                } else {
                    mixed ^= Integer.reverseBytes(state);
                }
            }
            // Subtracting hash - seed carries each character's effect into mixed for the next
            // character.
            mixed -= hash - seed;
        }
        return Integer.rotateLeft(state, 2) - hash ^ mixed;
    }

    public int[] scrambleInts(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int hash = 167464380;
        int mixed = bits ^ 0x9fb4dbc;
        int seeded = 0;
        if (values != null) {
            int maxLen = Math.min(values.length, 32);
            seeded = maxLen;
        }
        int[] out = new int[seeded];
        for (int i = 0; i < out.length; i = i + 1) {
            int value = values[i];
            for (int k = 0; k < 4; k = k + 1) {
                // Runs four rounds with k = 0 to 3, where bitCount(k) is 0, 1, 1, 2. The else
                // branch sets mixed to k, because mixed ^ (acc ^ k ^ mixed ^ acc) reduces to k.
                if ((Integer.bitCount(k) ^ acc) < mixed) {
                    acc ^= acc - value ^ seed * mixed;
                } else {
                    mixed ^= acc ^ k ^ (mixed ^ acc);
                }
            }
            // ary holds three values derived from hash, value and mixed; the loop below folds each
            // into mixed with acc as the multiplier.
            int[] ary = new int[3];
            hash += Integer.reverse(seed) ^ hash;
            int t = hash + acc;
            mixed = (mixed ^ ((acc | value) ^ acc & 0x297) + (hash ^ acc)) + (t - Integer.rotateRight(hash, hash & 31));
            ary[0] = hash >> (seed & 31);
            ary[1] = Integer.highestOneBit(value) ^ acc;
            ary[2] = (mixed | acc) ^ mixed & 0x127;
            for (int k = 0; k < 3; k = k + 1) {
                mixed -= acc - seed - ary[k] * acc;
            }
            acc += (hash >>> (mixed & 31)) + t;
            out[i] = Integer.rotateLeft(hash, 23) - mixed ^ acc;
        }
        return out;
    }

    /**
     * out[i] is the running total after i + 1 elements. Each element subtracts a 64-bit word from
     * total, and long overflow wraps silently.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = seed;
        int hash = 0x9fb4fbe ^ Integer.bitCount(acc);
        int count = 0;
        if (values != null) {
            int maxLen = Math.min(values.length, 32);
            count = maxLen;
        }
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i = i + 1) {
            int value = values[i];
            Integer.highestOneBit(seed);
            for (int j = 0; j < 2; j = j + 1) {
            }
            int rotated = Integer.rotateLeft(hash, seed & 31);
            // A signed comparison of hash * seed with the element chooses whether hash or acc is
            // updated.
            if (hash * seed >= value) {
                hash = hash - (hash + rotated) * 99 ^ rotated + seed;
            } else {
                acc = (acc & 0x256 ^ (acc | hash)) - rotated * rotated;
            }
            int t = hash + (seed ^ rotated ^ (Integer.lowestOneBit(rotated) ^ hash));
            int u = acc ^ (rotated ^ rotated) + seed * acc;
            acc = u - (rotated + u ^ Integer.rotateRight(t, value & 31));
            hash = t + (Integer.lowestOneBit(value) ^ acc);
            // Groups as (rotated & 0xFFFFFFFFL) ^ ((long) mix << 32): the low word is rotated read
            // as unsigned and the high word is the mix. The whole long is subtracted from the
            // total; for example, since total starts at 0, out[0] is the negation of that word.
            total -= rotated & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(rotated, 19) + hash ^ acc) << 32;
            out[i] = total;
        }
        return out;
    }

    public int mixInt(int input) {
        int hash = seed ^ input;
        int rev = Integer.reverse(hash) ^ 0x9fb4f83;
        int t = 0x9fb4f83 ^ (Integer.lowestOneBit(seed) ^ rev);
        int u = t ^ (t + rev) * 167 + Integer.rotateRight(hash, hash & 31);
        int w = rev - ((rev | u) ^ rev & 0x23a ^ (seed ^ u));
        int shift = w & 31;
        // Runs four rounds, all using the same shift taken from w's low five bits.
        for (int k = 0; k < 4; k = k + 1) {
            u -= (hash + u) * 897 - (hash << shift);
        }
        // Groups as (((input | hash) ^ (hash & 0x3aa)) - (w ^ hash)) ^ (hash ^ rotateLeft(u, 2)).
        return ((input | hash) ^ hash & 0x3aa) - (w ^ hash) ^ (hash ^ Integer.rotateLeft(u, 2));
    }

    /**
     * Counts the first 64 characters, read from last to first, into 5 buckets. Each character adds
     * 1 to 4, taken from mixed & 3, and because mixed changes per character the increments can
     * vary.
     */
    public int[] bucketCharsFiveReversed(String text) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int hash = 167464776;
        int mixed = reversed ^ 0x9fb4f48;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] out = new int[5];
        for (int i = 0; i < limit; i = i + 1) {
            char value = safe.charAt(limit - 1 - i);
            int t = mixed * hash;
            int u = hash ^ ((hash | t) ^ hash & 0x2eb);
            for (int k = 4; k > 0; k = k - 1) {
                u -= (acc ^ u) + (t >>> (u & 31));
                acc -= acc ^ u;
            }
            mixed = Integer.bitCount(t) ^ acc;
            acc -= (u + mixed) * 889 - (u + u) * 447;
            for (int k = 0; k < 3; k = k + 1) {
                // Compares, as signed ints, with mixed. A passing round replaces acc with mixed
                // shifted by seed's low bits.
                if ((u + k) * 437 > mixed) {
                    acc = mixed >> (seed & 31);
                } else {
                    u = u * acc + (u & 0x26e ^ (u | k));
                }
            }
            // The character enters only here, through its bit-reversed value.
            hash = u - (Integer.reverse(value) ^ acc);
            int index = ((Integer.rotateLeft(hash, 12) ^ acc ^ mixed) & Integer.MAX_VALUE) % 5;
            out[index] = out[index] + ((mixed & 3) + 1);
        }
        return out;
    }

    /**
     * Returns one int per input element, up to 32. The element sets hash's rotation in the first
     * step and enters hash again after the rounds.
     */
    public int[] mixIntSeq(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int hash = 167465165;
        int mixed = bits ^ 0x9fb50cd;
        int seeded = 0;
        if (values != null) {
            int maxLen = Math.min(values.length, 32);
            seeded = maxLen;
        }
        int[] out = new int[seeded];
        for (int i = 0; i < out.length; i = i + 1) {
            int value = values[i];
            int t = acc ^ Integer.rotateRight(hash, value & 31);
            // (t | t) ^ (t & 0x2b9) is t ^ (t & 0x2b9), so acc becomes t & 0x2b9, keeping only the
            // bits of t that the mask selects.
            acc = t ^ ((t | t) ^ t & 0x2b9);
            int u = hash + ((mixed >> (acc & 31)) + (Integer.reverseBytes(acc) ^ acc));
            Integer.lowestOneBit(u);
            // Runs three rounds, each rebuilding acc from seed, mixed, its previous value and the
            // bit count of u.
            for (int k = 0; k < 3; k = k + 1) {
                acc = ((seed | mixed) ^ mixed & 0x2e9) - (acc ^ Integer.bitCount(u));
            }
            hash = (u & 0x1af ^ (value | u)) + (mixed + mixed);
            out[i] = Integer.rotateLeft(hash, 6) - mixed ^ acc;
        }
        return out;
    }

    /**
     * Walks the first 32 longs from the last kept one back to index 0, folding each into an int by
     * XORing its halves. For 40 elements it reads indices 31 down to 0.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int hash = 167464606;
        int mixed = reversed ^ 0x9fb4e9e;
        int count = 0;
        if (values != null) {
            int maxLen = Math.min(values.length, 32);
            count = maxLen;
        }
        for (int i = 0; i < count; i = i + 1) {
            // n holds two products; each round multiplies mixed by one of them and adds a term
            // from t.
            int[] n = new int[2];
            long value = values[count - 1 - i];
            int masked = acc + (acc * seed ^ (acc + acc) * 381) + ((mixed | mixed) ^ mixed & 0x3d2);
            mixed += ((int) (value ^ (value >>> 32)) ^ mixed) + (mixed ^ mixed);
            int t = masked >>> (mixed & 31) ^ masked + 1;
            hash ^= Integer.reverse(seed) ^ t;
            n[0] = (hash + hash) * 829;
            n[1] = (mixed + hash) * 637;
            for (int j = 0; j < n.length; j = j + 1) {
                mixed = mixed * n[j] + (t + t) * 975;
            }
            acc = t - Integer.rotateRight(mixed, mixed & 31);
        }
        // Packs the mix into the high word and the masked hash into the low word.
        return (long) (Integer.rotateLeft(hash, 6) + mixed ^ acc) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Returns min(64, max(0, input)) longs, with mixed carried across elements and n counting down
     * to 0.
     */
    public List<Long> generateLongs(int input) {
        int hash = seed ^ input;
        int mixed = 0x9fb4dd1 ^ Integer.bitCount(hash);
        List<Long> out = new ArrayList<>();
        int loops = Math.min(64, Math.max(0, input));
        for (int i = 0; i < loops; i = i + 1) {
            int n = loops - 1 - i;
            int t = (hash + hash) * 759;
            int u = hash - (t >>> (hash & 31));
            int w = t + (Integer.reverse(n) ^ mixed);
            // Groups as (mixed * n) & 3. For the last element n is 0, so sel is 0 and the first
            // case always runs there.
            int sel = mixed * n & 3;
            if (sel == 0) {
                u = Integer.rotateRight(mixed, u & 31);
            } else if (sel == 1) {
                mixed -= (u + n) * 455;
            } else if (sel == 2) {
                mixed ^= Integer.rotateRight(mixed, seed & 31) + (mixed << (w & 31));
            } else {
                mixed += u * u;
            }
            int rounds = 4;
            // The post-decrement runs four rounds, with rounds = 3, 2, 1, 0 inside the body.
            while (rounds-- > 0) {
                if (((u | rounds) ^ u & 0x7a) >= u) {
                    w = (seed + u) * 323 - (u << (n & 31));
                } else {
                    w += seed ^ u ^ mixed * seed;
                }
            }
            // w ^ w is 0, so hash is 0 after this line; it enters both the packed high word and
            // the next element as 0.
            int zero = w ^ w;
            hash = zero + zero;
            mixed -= hash - w;
            // Packs the other way round: w masked into the low word, and the mix shifted into the
            // high word.
            out.add(w & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(w, 12) ^ hash ^ mixed) << 32);
        }
        return out;
    }

    /**
     * Uses HashMixer7.mixSingle(input), from a new HashMixer7, as its base, then mixes that base
     * with this instance's seed.
     */
    public int mixWithHelper(int input) {
        int base = new HashMixer7().mixSingle(input);
        int mixed = seed ^ base;
        int rev = 0x9fb5069 ^ Integer.reverse(mixed);
        int square = mixed * mixed;
        int hash = mixed + ((square ^ base) - (base + square));
        int rounds = 3;
        while (rounds-- > 0) {
            // The post-decrement runs rounds 2, 1, 0. highestOneBit(square) ^ square clears
            // square's highest set bit, and the signed test against rounds chooses between
            // multiplying and the add-XOR step.
            if ((Integer.highestOneBit(square) ^ square) <= rounds) {
                hash *= square;
            } else {
                hash += hash ^ rev ^ (hash + rev) * 251;
            }
        }
        return Integer.rotateLeft((hash + rev) * 975 ^ square, 20) - rev ^ hash;
    }

    public int combinePair(int a, int b) {
        // a and b are used only here, as a ^ b, so the result is symmetric and depends only on a ^
        // b and seed. For example, (1, 2) and (0, 3) give the same value because both XOR to 3.
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int hash = 167464948;
        int tail = reversed ^ 0x9fb4ff4;
        // Runs two rounds; each shift comes from mixed's low five bits before mixed is updated.
        for (int i = 2; i > 0; i = i - 1) {
            int shift = mixed & 31;
            hash = Integer.rotateLeft(mixed, shift) - (hash >>> shift);
            mixed = (mixed + hash) * 117;
        }
        int t = tail + (tail + tail);
        int doubled = mixed + mixed;
        int u = t + ((mixed >> (t & 31)) + doubled * 551) ^ (hash + mixed ^ hash >>> (seed & 31));
        return mixed ^ doubled ^ Integer.rotateLeft(hash, 29) - u;
    }

    public int[] mixIntValues(int[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int hash = 167465107;
        int mixed = reversed ^ 0x9fb5093;
        int count = 0;
        if (values != null) {
            int maxLen = Math.min(values.length, 32);
            count = maxLen;
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i = i + 1) {
            int n = values[i];
            int t = acc + (Integer.lowestOneBit(seed) ^ mixed ^ (acc + acc) * 277);
            // lowestOneBit(hash) ^ hash clears hash's lowest set bit, and that value is added back
            // to hash.
            hash += Integer.lowestOneBit(hash) ^ hash;
            int j = 1;
            // The post-decrement runs the body once with j = 0, so the test compares (mixed +
            // hash) * 927 with 0.
            while (j-- > 0) {
                if ((mixed + hash) * 927 <= j) {
                    // The element's only way into the state is its lowest set bit in this branch.
                    mixed = (mixed ^ Integer.lowestOneBit(n)) - (t - hash);
                } else {
                    t -= ((mixed | j) ^ mixed & 0x300) - (hash - mixed);
                }
            }
            mixed ^= Integer.rotateRight(t, t & 31) + (mixed + hash) * 543;
            acc = t + ((t | t) ^ t & 0x19c);
            out[i] = Integer.rotateLeft(hash, 22) ^ acc ^ mixed;
        }
        return out;
    }

    /**
     * Folds the first 32 longs, read from the last kept one back to index 0, into one packed long.
     */
    public long digestLongValues(long[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int hash = 167464587;
        int mixed = reversed ^ 0x9fb4e8b;
        int count = 0;
        if (values != null) {
            int maxLen = Math.min(values.length, 32);
            count = maxLen;
        }
        for (int i = 0; i < count; i = i + 1) {
            long value = values[count - 1 - i];
            int folded = (int) (value ^ (value >>> 32));
            int t = hash + (Integer.reverseBytes(mixed) ^ hash);
            int u = Integer.rotateLeft(acc, folded & 31) + (acc ^ seed);
            // Groups as (t - mixed) & 3: values 0 and 1 pick the first two cases, and 2 and 3 both
            // fall to the last.
            int sel = t - mixed & 3;
            if (sel == 0) {
                u ^= t * folded;
            } else if (sel == 1) {
                t -= t * u;
            } else {
                u = t ^ Integer.lowestOneBit(u);
            }
            int w;
            if ((Integer.lowestOneBit(folded) ^ t) >= 14) {
                w = u + (u - mixed + (folded + u) * 987);
                mixed += Integer.rotateLeft(mixed, seed & 31);
            } else {
                w = u ^ t * u - (u - t);
            }
            // (t + seed) ^ (t ^ seed) leaves only the carries of the addition: bit j is set when a
            // carry enters position j. For example, t = 1 and seed = 1 give 2 ^ 0 = 2.
            hash = t + seed ^ (t ^ seed);
            acc = mixed + w + ((mixed | w) ^ mixed & 0xe);
        }
        return (long) (Integer.rotateLeft(hash, 17) ^ acc ^ mixed) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Returns one byte per input byte, up to 32. state and hash carry between bytes, and mixed is
     * fixed by salt and seed.
     */
    public byte[] mixBytesSeeded(byte[] source, int salt) {
        int mixed = salt ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int state = 167465239;
        int hash = reversed ^ 0x9fb5117;
        int length = source == null ? 0 : Math.min(source.length, 32);
        byte[] result = new byte[length];
        for (int i = 0; i < length; i = i + 1) {
            byte value = source[i];
            // Runs three rounds that rotate mixed by hash's low bits; hash = t ^ (t - seed).
            for (int j = 3; j > 0; j = j - 1) {
                int t = hash + Integer.rotateLeft(mixed, hash & 31);
                hash = t ^ t - seed;
            }
            // The byte is sign-extended to int before the XOR.
            hash ^= state ^ Integer.reverseBytes(hash) ^ value;
            state = (seed ^ mixed) + (mixed + seed - (hash + mixed) * 579);
            // The cast keeps the low 8 bits.
            result[i] = (byte) (Integer.rotateLeft(state, 20) - hash ^ mixed);
        }
        return result;
    }

    public int hashStringSeeded(String text, int salt) {
        int mixed = salt ^ seed;
        int rev = Integer.reverse(mixed);
        int state = 167464720;
        int hash = rev ^ 0x9fb4f10;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i = i + 1) {
            // Reads the first 64 characters from last to first.
            char value = safe.charAt(limit - 1 - i);
            int t = hash - (mixed - state);
            int u = mixed ^ state + mixed;
            // Groups as (seed + t) & 3. Case 0 leaves state unchanged, case 1 adds a bit-count
            // mix, and cases 2 and 3 rebuild state from t and u.
            int sel = seed + t & 3;
            if (sel == 1) {
                state += Integer.bitCount(t) ^ state;
            } else if (sel != 0) {
                state = t * u - (state ^ u);
            }
            hash = Integer.rotateLeft(u, u & 31);
            // The character enters only here, widened to int.
            mixed = u - ((value + u) * 507 ^ hash << (state & 31));
        }
        return Integer.rotateLeft(state, 30) ^ mixed ^ hash;
    }

    /**
     * Uses a TreeMap, so unlike the other bucket methods the keys 0 to 13 come back in ascending
     * order, whatever order they were first used in.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int hash = 167464639;
        int mixed = rev ^ 0x9fb4ebf;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < count; i = i + 1) {
            int value = values[i];
            // mixed - (mixed - hash) equals hash, so mixed restarts from hash for every element.
            mixed -= mixed - hash;
            int t = hash * mixed ^ hash - value;
            // t ^ (t ^ value) equals value, so hash becomes the element itself before the three
            // rounds.
            hash = t ^ (t ^ value);
            for (int j = 3; j > 0; j = j - 1) {
                int step;
                // acc is not reassigned in this method, so this signed test gives the same answer
                // in every round and for every element. With seed 1, acc * seed equals acc and the
                // else branch runs.
                if (acc * seed < acc) {
                    mixed = acc - hash;
                    step = Integer.rotateRight(hash, seed & 31);
                } else {
                    step = ((hash | mixed) ^ hash & 0x151) - Integer.rotateLeft(hash, j & 31);
                }
                mixed += step;
            }
            int index = ((Integer.rotateLeft(hash, 18) - mixed ^ acc) & Integer.MAX_VALUE) % 14;
            List<Integer> bucketList = out.get(index);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(index, bucketList);
            }
            // Stores the element XOR the final mixed, not the element itself.
            bucketList.add(value ^ mixed);
        }
        return out;
    }

    /**
     * Copies the entries of source into a new LinkedHashMap in source's iteration order. Each key
     * becomes prefix + key text + a hex suffix from the running state, and each value becomes its
     * String.valueOf text. A null source gives an empty map, and a null prefix is replaced by the
     * empty string.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int hash = 167464832;
        int mixed = bits ^ 0x9fb4f80;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> row : source.entrySet()) {
            int[] steps = new int[4];
            // String.valueOf turns a null key into "null", so a null key hashes and prints like
            // the text "null".
            String k = String.valueOf(row.getKey());
            int code = k.hashCode();
            int t = mixed ^ hash - hash + (seed + hash);
            steps[0] = hash ^ hash;
            steps[1] = (t + code) * 953;
            steps[2] = hash + t;
            steps[3] = acc + t;
            // Runs four rounds that XOR each step plus acc into hash, in order.
            for (int j = 0; j < 4; j = j + 1) {
                hash ^= steps[j] + acc;
            }
            int u = (hash - t ^ t >> (hash & 31)) + ((code ^ hash) + (acc + hash) * 801);
            for (int j = 0; j < 3; j = j + 1) {
                // acc is not reassigned in this method, so every round takes the same branch of
                // this signed test.
                if (Integer.rotateRight(acc, seed & 31) >= 28) {
                    hash += Integer.rotateRight(hash, seed & 31) ^ acc * acc;
                } else {
                    hash ^= hash + acc + (u - hash);
                }
            }
            int w = u - acc * acc;
            mixed = w + Integer.rotateLeft(acc, w & 31);
            // The hex suffix is 1 to 8 lowercase digits without padding, so different keys can
            // produce the same combined string, as "a" + "1f" and "a1" + "f" do. put then replaces
            // the earlier value, and the map ends up with fewer entries than source.
            out.put(safePrefix + k + Integer.toHexString(Integer.rotateLeft(hash, 14) + mixed ^ acc), String.valueOf(row.getValue()));
        }
        return out;
    }

    /**
     * Like digestMatrix, reads at most 16 rows by 16 columns and skips null rows, but walks each
     * row from first column to last.
     */
    public long digestNested(int[][] data) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int hash = 167464592;
        int mixed = rev ^ 0x9fb4e90;
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int i = 0; i < rows; i = i + 1) {
            int[] inner = data[i];
            if (inner == null) {
                continue;
            }
            int cols = Math.min(inner.length, 16);
            for (int j = 0; j < cols; j = j + 1) {
                int gate = data[i][j];
                int t = mixed - (mixed + hash ^ (acc + acc) * 223);
                // The cell enters bit-reversed, and seed * t adds the running mix.
                hash = (hash ^ Integer.reverse(gate)) + seed * t;
                int u = t ^ (t ^ hash ^ ((acc | hash) ^ acc & 0x11c));
                Integer.rotateRight(hash, acc & 31);
                // Runs three rounds subtracting rotations of acc and u. acc is unchanged in this
                // method, so only its rotation by seed's low bits enters, the same in every round.
                for (int k = 0; k < 3; k = k + 1) {
                    hash -= Integer.rotateLeft(acc, seed & 31) ^ Integer.rotateLeft(u, hash & 31);
                }
                mixed = u - (Integer.lowestOneBit(hash) ^ u);
            }
        }
        return (long) (Integer.rotateLeft(hash, 24) ^ acc ^ mixed) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * The characters themselves are not mixed into the state, so the 7 counters depend only on
     * seed and on how many characters are read, up to 64.
     */
    public int[] bucketCharsSeven(String input) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int hash = 167465220;
        int mixed = rev ^ 0x9fb5104;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        int[] out = new int[7];
        for (int i = 0; i < limit; i = i + 1) {
            safe.charAt(i);
            int rounds = 2;
            // The post-decrement runs two rounds, with rounds = 1 and then 0.
            while (rounds-- > 0) {
                if (mixed + rounds < acc) {
                    mixed -= Integer.rotateRight(hash, seed & 31);
                } else {
                    hash = (seed + mixed) * 425;
                }
            }
            int t = mixed + Integer.rotateLeft(mixed, seed & 31);
            hash ^= hash - seed + (hash - seed);
            // (t * acc) & 3 selects one of four cases.
            int sel = t * acc & 3;
            if (sel == 0) {
                hash += (acc | seed) ^ acc & 0x74;
            } else if (sel == 1) {
                t -= seed + t;
            } else if (sel == 2) {
                acc -= hash << (seed & 31);
            } else {
                hash = hash - t ^ hash * hash;
            }
            acc -= acc * t - Integer.rotateRight(acc, t & 31);
            mixed = t - (acc - hash + (t ^ t));
            // Clearing the sign bit before % 7 keeps the key in 0 to 6; each character adds (mixed
            // & 3) + 1, which is between 1 and 4.
            int index = ((Integer.rotateLeft(hash, 20) + mixed ^ acc) & Integer.MAX_VALUE) % 7;
            out[index] = out[index] + ((mixed & 3) + 1);
        }
        return out;
    }

    /**
     * Builds keys the same way as prefixKeys. Here each key's hashCode chooses one of three
     * updates, and the state carries from entry to entry in source order.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> source, String prefix) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int hash = 167465171;
        int mixed = reversed ^ 0x9fb50d3;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> row : source.entrySet()) {
            String k = String.valueOf(row.getKey());
            // & 3 gives 0 to 3; values 2 and 3 take the last branch.
            int sel = ((k.hashCode() | hash) ^ hash & 0x231) & 3;
            if (sel == 0) {
                hash += hash + mixed;
            } else if (sel == 1) {
                acc += mixed * mixed;
            } else {
                hash ^= hash - mixed;
            }
            int t = hash - ((mixed | acc) ^ mixed & 0x3b9);
            hash = t - (Integer.bitCount(acc) ^ t);
            acc ^= (acc | acc) ^ acc & 0xa3 ^ (acc ^ hash);
            // Runs four rounds that move acc into mixed and mixed back into acc.
            for (int j = 0; j < 4; j = j + 1) {
                mixed += (acc >> (hash & 31)) + (hash ^ hash);
                acc -= (seed + mixed) * 293 + Integer.rotateLeft(hash, acc & 31);
            }
            // mixed is rebuilt as 2 * acc after the rounds, before the suffix is formed.
            mixed = acc + acc;
            // As in prefixKeys, a null key or value becomes "null", and colliding combined keys
            // replace earlier entries.
            out.put(safePrefix + k + Integer.toHexString(Integer.rotateLeft(hash, 21) ^ acc ^ mixed), String.valueOf(row.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 32 ints from the last kept one back to index 0 into buckets 0 to 5, with
     * keys in first-use order. mixed is not reassigned here, so every stored entry is the element
     * XOR the same seed-derived mask.
     */
    public Map<Integer, List<Integer>> bucketSixWays(int[] values) {
        int rev = Integer.reverse(seed);
        int hash = 167464879;
        int mixed = rev ^ 0x9fb4faf;
        int count = 0;
        if (values != null) {
            int maxLen = Math.min(values.length, 32);
            count = maxLen;
        }
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i = i + 1) {
            int value = values[count - 1 - i];
            int t = Integer.bitCount(hash) ^ mixed;
            Integer.rotateLeft(hash, hash & 31);
            for (int j = 0; j < 2; j = j + 1) {
                hash += hash * hash ^ mixed << (hash & 31);
            }
            int u = t ^ Integer.rotateLeft(t, mixed & 31) + (mixed - mixed);
            int w = (u + u) * 255 ^ (hash + hash) * 945;
            // The element enters the state only through its lowest set bit, so 6 and 2 choose
            // buckets the same way when the earlier state is the same.
            hash = hash ^ Integer.lowestOneBit(value) ^ (w & 0xbe ^ (w | w));
            // Clearing the sign bit before % 6 gives a bucket from 0 to 5.
            int bucket = ((mixed + hash - (hash ^ mixed) ^ Integer.rotateLeft(hash, 23) + mixed) & Integer.MAX_VALUE) % 6;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(value ^ mixed);
        }
        return out;
    }

    /**
     * Uses the same output scheme as weightDoublesHashed: each of up to 32 doubles is multiplied
     * by a factor from 1 to 128 and divided by |mixed| + 1.
     */
    public double[] weightDoubles(double[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int hash = 167464535;
        int mixed = bits ^ 0x9fb4e57;
        int size = 0;
        if (values != null) {
            int maxLen = Math.min(values.length, 32);
            size = maxLen;
        }
        double[] out = new double[size];
        for (int i = 0; i < size; i = i + 1) {
            // ORs the low 32 bits of the double's bit pattern with acc, then XORs the result with
            // acc & 0x49.
            int t = acc & 0x49 ^ ((int) Double.doubleToLongBits(values[i]) | acc);
            int u = t - (Integer.reverse(t) ^ t);
            int w = u - ((Integer.lowestOneBit(mixed) ^ mixed) + ((u | u) ^ u & 0xd2));
            acc = w * seed + (w + w);
            // Doubling and multiplying acc can overflow, so this signed comparison does not simply
            // follow the sign of acc.
            if ((acc + acc) * 191 > acc) {
                acc = acc - (mixed << (acc & 31) ^ ((mixed | seed) ^ mixed & 0x381)) + (mixed + hash);
            } else {
                mixed += acc - mixed;
            }
            // hash changes only through seed and its own value, never through the elements.
            hash -= (seed | hash) ^ hash & 0x3d8;
            out[i] = values[i] * (((Integer.rotateLeft(hash, 15) - mixed ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    public int combineMixed(int a, int b) {
        // The arguments meet as b ^ a ^ seed, and a enters again only through its bit count. Pairs
        // with the same a ^ b and the same bit count of a therefore give the same result, for
        // example (1, 2) and (2, 1).
        int mixed = b ^ a ^ seed;
        int rev = Integer.reverse(mixed);
        int hash = 167464587;
        int tail = rev ^ 0x9fb4e8b;
        int rounds = 4;
        // The post-decrement runs four rounds, with rounds = 3, 2, 1, 0 inside the body.
        while (rounds-- > 0) {
            if (((hash | rounds) ^ hash & 0x277) >= rounds) {
                hash += hash * hash - (mixed + hash) * 277;
            } else {
                hash ^= hash + mixed - Integer.rotateLeft(hash, rounds & 31);
            }
        }
        // Runs three rounds. tail grows by mixed shifted right (zero-filling) by tail's low bits,
        // and hash is multiplied by tail each time.
        for (int i = 3; i > 0; i = i - 1) {
            tail += mixed >>> (tail & 31);
            hash ^= hash * tail;
        }
        int t = tail ^ ((mixed | hash) ^ mixed & 0x70);
        int u = hash - (Integer.reverseBytes(mixed) ^ t ^ t >>> (t & 31));
        // Groups as ((t + t) * 955) ^ (rotateLeft(...) + t).
        return (t + t) * 955
                ^ Integer.rotateLeft(u - ((Integer.bitCount(a) ^ u) + Integer.rotateLeft(t, mixed & 31)), 21) + t;
    }

    /**
     * Returns min(64, max(0, input)) longs. The low 32 bits of every element are the same
     * constant; only the high word varies with the state.
     */
    public List<Long> generateLongSeq(int input) {
        int hash = seed ^ input;
        int mixed = Integer.reverse(hash) ^ 0x9fb4e29;
        List<Long> out = new ArrayList<>();
        int loops = Math.min(64, Math.max(0, input));
        for (int i = 0; i < loops; i = i + 1) {
            hash -= 0x9fb4e29 ^ i ^ mixed * 167464489;
            for (int k = 0; k < 3; k = k + 1) {
                int shift = hash & 31;
                // Compares hash, shifted right by its own low bits, with the constant as signed
                // ints. Each of the three rounds updates either mixed or hash.
                if (hash >> shift > 167464489) {
                    mixed ^= 167464489 >> shift;
                } else {
                    hash -= Integer.lowestOneBit(167464489) ^ mixed;
                }
            }
            int t = mixed - (mixed + hash ^ 0x4fda7) + hash;
            mixed = t - (t * i + ((hash | i) ^ hash & 0x3c));
            // Groups as (mix << 32) ^ (constant & 0xFFFFFFFFL).
            out.add((long) (Integer.rotateLeft(167464489, 27) + mixed ^ hash) << 32 ^ 167464489 & 0xFFFFFFFFL);
        }
        return out;
    }
}
