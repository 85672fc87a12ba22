/*
 * Deterministic, seed-driven routines that turn primitives, strings, arrays and maps into hashes,
 * derived arrays, token lists, counts and scrambled text. The methods do not call each other: each
 * starts a few local int words from this.seed, XORed with a caller seed or the arguments where
 * given, and runs fixed rounds of wrapping add, multiply, shift, rotate and XOR over each input
 * element or argument before folding the words into its result. The only shared state is the
 * mutable seed field, which every method reads, so no call order is required but a new seed
 * affects all later results. Inputs are bounded: one-dimensional arrays stop at 32 elements,
 * matrices at 16 rows of 16 values and strings at 64 characters, while null arrays, strings and
 * maps act as empty. The array hashes that return a long pack two 32-bit words into its halves,
 * and the methods taking two ints finish with Euclid's gcd.
 */
package app.mixing;

import hashing.HashMixer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing and hashing routines over primitives, strings, arrays and maps.
 */
public final class SeededMixer {
    public final long salt = 169347472L;
    /**
     * Every method mixes this value into its starting state, so the same input can hash
     * differently under another seed, and assigning a new value affects every later call on this
     * instance.
     */
    public int seed = 778413;

    /**
     * Hashes at most the first 32 longs, visiting them from last to first; a null or empty array
     * skips the loop, so the result then depends on the seed alone. Each long is folded to an int
     * and stirred through three inner passes that update c and a, and the final words are combined
     * into a high word while b becomes the low word.
     */
    public long hashLongsReversed(long[] values) {
        int a = this.seed;
        int b = 169348368;
        int c = Integer.reverse(a) ^ 0xa180d10;
        // With 40 elements the cap gives 32 and the loop reads indexes 31 down to 0, so elements
        // 32 to 39 never affect the hash.
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < length; index++) {
            long value = values[(length - 1) - index];
            // XORs the two halves of the long, e.g. 0x0000000100000002L folds to 1 ^ 2 = 3; longs
            // whose halves are equal, such as 0 and 0x0000000100000001L, both fold to 0.
            int folded = (int) (value ^ (value >>> 32));
            int shift = a & 31;
            // Overwrites b from the current a and c, so b carries nothing from the previous
            // element except what it already mixed into c.
            int step = Integer.rotateRight(a, shift) + Integer.rotateLeft(c, shift);
            b = step;
            // Three passes feed the folded value into c and then let the new c shift bits out of
            // a; each pass reads the c written by the previous one, so reordering the two
            // statements changes every result.
            for (int pass = 3; pass > 0; pass--) {
                c ^= (c + folded) * 335;
                a -= c >>> (a & 31);
            }
            int shift2 = folded & 31;
            step = c - (b << shift2) + (b + b);
            // Subtraction binds tighter than XOR, so this is step ^ ((step >>> shift2) -
            // rotateLeft(step, a & 31)).
            c = step ^ (step >>> shift2) - Integer.rotateLeft(step, a & 31);
        }
        int result = Integer.rotateLeft(b, 8) - c;
        result ^= a;
        int q = result;
        long r = (long) q;
        long folded = r << 32;
        // The mask keeps b's 32 bits without sign extension: b = -1 contributes
        // 0x00000000FFFFFFFFL, leaving the high word set only by the shifted result.
        return folded ^ (((long) b) & 4294967295L);
    }

    /**
     * Hashes at most 32 longs in array order, carrying a, b and step from element to element;
     * after each element three rounds rotate and add into step without reading the input, and the
     * return packs a combination of step, b and a into the high word with step as the low word.
     */
    public long hashLongs(long[] values) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0xa180b13;
        int step = 169347859;
        int work = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < work; index++) {
            long value = values[index];
            // Despite its name this is an arithmetic right shift, so a negative b fills with ones,
            // e.g. -8 >> 2 = -2.
            int rotated = b >> (a & 31);
            int sum = step + rotated;
            b = rotated ^ ((sum | rotated) ^ (sum & 389));
            // The element enters the state only here, folded to an int, offset by a and scaled by
            // 565 with ordinary int wraparound.
            step = sum - ((int) (value ^ (value >>> 32)) + a) * 565;
            a ^= this.seed * b;
            Integer.lowestOneBit(a);
            for (int i = 0; i < 3; i++) {
                step += Integer.rotateLeft(step, b & 31) + Integer.rotateLeft(a, this.seed & 31);
            }
        }
        int result = Integer.rotateLeft(step, 18) - b;
        result ^= a;
        int q = result;
        long r = (long) q;
        long folded = r << 32;
        return folded ^ (((long) step) & 4294967295L);
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each, reading every row from its last kept value back
     * to its first; a null row is skipped without touching a, b or c, and rows of different
     * lengths are each clamped separately.
     */
    public long hashIntMatrixBits(int[][] matrix) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0xa180a4f;
        int c = 169347663;
        int work = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < work; row++) {
            int[] inner = matrix[row];
            if (inner != null) {
                // A row of 20 values is clamped to 16, so the column loop reads indexes 15 down to
                // 0 of that row.
                int length = Math.min(inner.length, 16);
                for (int col = 0; col < length; col++) {
                    int v = matrix[row][(length - 1) - col];
                    b ^= b - v;
                    // The passes subtract 2, 1 and then 0 from c, so c drops by 3 per element on
                    // top of its other updates, and a is rebuilt from c each pass so only its last
                    // value carries on.
                    for (int pass = 3; pass > 0; pass--) {
                        int rotated = b - b;
                        a = Integer.rotateRight(c, a & 31) + rotated;
                        c -= pass - 1;
                    }
                    // Addition binds tighter than XOR, so t is a ^ (seed + c + ((c & 752) ^ (c |
                    // c))).
                    int t = a ^ this.seed + c + ((c & 752) ^ (c | c));
                    c = (b + v) * 513;
                    a = t + (t - v);
                }
            }
        }
        int result = Integer.rotateLeft(c, 30) + b;
        result ^= a;
        int q = result;
        long r = (long) q;
        long folded = r << 32;
        return folded ^ (((long) c) & 4294967295L);
    }

    /**
     * Hashes up to 16 rows of up to 16 ints in natural row and column order, skipping null rows;
     * each value reaches the state only through the rotation distance applied to a when updating
     * b, and the result packs the final words with c as the low half.
     */
    public long mixIntMatrix(int[][] matrix) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0xa180aa6;
        int c = 169347750;
        int work = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < work; row++) {
            int[] inner = matrix[row];
            if (inner != null) {
                int length = Math.min(inner.length, 16);
                for (int col = 0; col < length; col++) {
                    int value = matrix[row][col];
                    // Addition binds tighter than XOR, so this is c ^ (((b | c) ^ (b & 410)) +
                    // rotateRight(a, a & 31)).
                    int mix = c ^ ((b | c) ^ (b & 410)) + Integer.rotateRight(a, a & 31);
                    c = Integer.rotateRight(a, mix & 31) ^ mix;
                    b += (b | c) ^ (b & 18) ^ Integer.rotateRight(a, value & 31);
                    for (int pass = 3; pass > 0; pass--) {
                        int delta = c - b;
                        // Each pass picks a branch from the current words; the second branch
                        // leaves b equal to this.seed, because b ^ (seed ^ b) cancels b.
                        if (delta < b) {
                            a -= delta ^ (a + b) * 203;
                        } else {
                            b ^= this.seed ^ b;
                        }
                    }
                    a += ((b | c) ^ (b & 770)) - Integer.rotateLeft(b, b & 31);
                }
            }
        }
        int result = Integer.rotateLeft(c, 14) - b;
        result ^= a;
        int q = result;
        long r = (long) q;
        long folded = r << 32;
        return folded ^ (((long) c) & 4294967295L);
    }

    /**
     * Returns one scrambled byte per input byte for at most 32 bytes, with state seeded by the
     * caller's seedValue XORed with this.seed; a null array yields a zero-length result, and each
     * output byte depends on every earlier byte through a, b and c.
     */
    public byte[] scrambleBytes(byte[] data, int seedValue) {
        int a = seedValue ^ this.seed;
        int b = Integer.reverseBytes(a) ^ 0xa1809ff;
        int c = 169347583;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[length];
        for (int index = 0; index < length; index++) {
            // The byte is sign-extended, so 0xFF arrives as -1.
            int value = data[index];
            int mixed = a + (Integer.rotateLeft(b, a & 31) ^ (b + c) * 597);
            for (int pass = 3; pass > 0; pass--) {
                // The same value is added in all three passes, each followed by multiplication by
                // 451, so b depends on the byte and on c through every pass.
                b = (b + (c ^ value) + this.seed) * 451;
            }
            int t = c - (b * mixed ^ b * b);
            a = mixed - (t * t - Integer.rotateLeft(t, mixed & 31));
            c = t + ((this.seed | b) ^ (b & 439)) - (a >>> (value & 31));
            // Evaluates as (rotateLeft(c, 14) + b) ^ a; the byte cast below keeps only the low 8
            // bits, e.g. 0x1234 becomes 0x34.
            int total = Integer.rotateLeft(c, 14) + b ^ a;
            result[index] = (byte) total;
        }
        return result;
    }

    /**
     * Turns the pair into a long by mixing first ^ second with the seed into words a, c and d,
     * running Euclid's algorithm on two positive longs built from those words and the argument
     * magnitudes, and XORing the gcd with a sign-extended mix of the words.
     */
    public long gcdHash(int first, int second) {
        int b = (first ^ second) ^ this.seed;
        int c = Integer.reverseBytes(b) ^ 0xa180b4e;
        for (int index = 0; index < 2; index++) {
            c = (Integer.lowestOneBit(this.seed) ^ 0xa180b4e) - ((b + this.seed) ^ 0);
        }
        int d = Integer.rotateRight(c, c & 31);
        int a = (b & 21) ^ (d | b);
        a += d - c;
        // Each operand is 1 plus a low byte (0 to 255) plus a magnitude, so it is at least 1;
        // widening to long first keeps Math.abs exact even for Integer.MIN_VALUE, giving
        // 2147483648. For example first = -6 with a & 255 = 3 gives r = 10.
        long r = 1 + ((long) (255 & a)) + Math.abs((long) first);
        long s = 1 + ((long) (255 & d)) + Math.abs((long) second);
        // Euclid's loop ends with s holding the gcd: r = 4, s = 6 becomes r = 2, s = 4, then r =
        // 0, s = 2. When r starts larger, the first step just swaps them, since s % r = s.
        while (r != 0) {
            long temp = r;
            r = s % r;
            s = temp;
        }
        // The XOR is computed in int and then widened, so a negative result sets all 32 high bits
        // of t before it is combined with the gcd.
        long t = a ^ Integer.rotateLeft(d, 28) ^ c;
        return s ^ t;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints, each row read from its last kept value back to its
     * first, with null rows skipped; every value is added to the rotating word mix before being
     * scaled into b, and the result packs a, b and mix into the high half with b as the low half.
     */
    public long hashIntRows(int[][] rows) {
        int a = this.seed;
        int b = 169347989;
        int mix = Integer.reverse(a) ^ 0xa180b95;
        int work = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < work; row++) {
            int[] inner = rows[row];
            if (inner != null) {
                int length = Math.min(inner.length, 16);
                for (int col = 0; col < length; col++) {
                    int value = rows[row][(length - 1) - col];
                    int rotated = Integer.rotateRight(mix, b & 31);
                    // (a | a) is just a, so this is a with the bits of 314 cleared; for a = 1023
                    // it gives 1023 ^ 314 = 709.
                    int mask = (a | a) ^ (a & 314);
                    mix = (rotated ^ this.seed) - rotated * b - mask;
                    int product = (mix + value) * 705;
                    b += product ^ (b ^ a);
                    int choice = (mix ^ mix) & 3;
                    if (choice == 0) {
                        a = a + mix + mix - Integer.rotateLeft(b, b & 31);
                    } else if (choice == 1) {
                        a = Integer.rotateRight(b, value & 31);
                    } else if (choice == 2) {
                        b ^= this.seed * mix - (a + a);
                    } else {
                        b -= a ^ this.seed;
                    }
                }
            }
        }
        int low = Integer.rotateLeft(b, 7) ^ a;
        int high = low ^ mix;
        int p = high;
        long q = (long) p;
        long folded = q << 32;
        return folded ^ (((long) b) & 4294967295L);
    }

    /**
     * Produces one long per position for at most 32 ints, each entry being the running accumulator
     * after that position's round, so later entries contain the contribution of every earlier
     * round; a null array gives a zero-length result.
     */
    public long[] hashIntsToLongs(int[] values) {
        int a = this.seed;
        int b = 169347531;
        int c = Integer.reverse(a) ^ 0xa1809cb;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] longs = new long[length];
        long acc = 0;
        for (int index = 0; index < length; index++) {
            int v = values[index];
            int merge = (b & 647) ^ (b | c);
            int shifted = merge - ((c << (merge & 31)) + (merge >> (a & 31)));
            int spread = shifted ^ (shifted >>> (this.seed & 31)) - (Integer.reverse(shifted) ^ c);
            a -= Integer.lowestOneBit(a) ^ c;
            b = spread - (spread - spread - (spread + this.seed)) ^ (Integer.reverseBytes(this.seed) ^ a);
            int t = c - a * this.seed;
            c = t - ((t ^ this.seed) - (b - this.seed));
            // Shift binds tighter than AND and AND tighter than XOR, so the subtracted amount is
            // ((long)((rotateLeft(b, 24) + c) ^ a) << 32) ^ (b & 0xFFFFFFFFL), and the long
            // subtraction wraps on overflow.
            acc -= (long) (Integer.rotateLeft(b, 24) + c ^ a) << 32 ^ b & 4294967295L;
            longs[index] = acc;
        }
        return longs;
    }

    /**
     * Mixes first ^ second with the seed through fixed rounds into words d, e and f, runs Euclid's
     * algorithm on two positive longs derived from f, e and the magnitudes of the arguments, and
     * XORs the gcd with a word formed from e, d and f.
     */
    public long gcdHashInts(int first, int second) {
        int a = (first ^ second) ^ this.seed;
        int b = Integer.bitCount(a) ^ 0xa180c1d;
        int c = 169348125;
        for (int index = 0; index < 3; index++) {
            // Both shifts are arithmetic, so a negative b contributes negative terms; first's low
            // five bits pick one distance and a's the other.
            b += ((b >> (first & 31))) + (b >> (a & 31));
            c ^= (a - a);
        }
        int d = (b - (Integer.bitCount(this.seed) ^ a)) - (Integer.reverse(this.seed) ^ c);
        int e = c + (c + d);
        for (int pass = 0; pass < 2; pass++) {
            int ri = Integer.rotateRight(d, d & 31);
            e += (e + d) + ri;
        }
        int f = a - (e - this.seed);
        // As in the other pair methods, each operand is at least 1, so the gcd loop below runs at
        // least once and ends with a positive s.
        long r = 1 + ((long) (255 & f)) + Math.abs((long) first);
        long s = 1 + ((long) (255 & e)) + Math.abs((long) second);
        while (r != 0) {
            long temp = r;
            r = s % r;
            s = temp;
        }
        // rotateLeft(e, 29) - d is an int expression widened to long, and f is also sign-extended
        // when XORed, so negative words fill the high half with ones.
        long shifted = Integer.rotateLeft(e, 29) - d;
        long t = f ^ shifted;
        return s ^ t;
    }

    /**
     * Cuts at most the first 64 characters into consecutive chunks in their original order,
     * closing a chunk after a character whenever the mixed stamp is zero; concatenating the chunks
     * gives back that prefix, no chunk is empty, and a null or empty input yields a zero-length
     * array.
     */
    public String[] splitChunks(String input) {
        int a = this.seed;
        int b = 169347481;
        int c = Integer.reverseBytes(a) ^ 0xa180999;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // The two copies of a cancel, so mixed is just ch ^ ((b + a) * 77).
            int mixed = a ^ (a ^ ch ^ (b + a) * 77);
            a = mixed + ((b + mixed) * 847 ^ c + c);
            // b - (b - c) equals c even with wraparound, so b takes c's current value.
            b -= (b - c);
            c += (a + c + (c >> (this.seed & 31)));
            int choice = (b + b) * 111 & 3;
            if (choice == 0) {
                c = c - Integer.rotateRight(c, c & 31);
            } else if (choice == 1) {
                c += c;
            } else if (choice == 2) {
                b = b ^ Integer.rotateLeft(b, this.seed & 31);
            } else if (choice == 3) {
                b = c * c - (c - a);
            } else {
                b = b ^ (Integer.lowestOneBit(ch) ^ b) + (c ^ a);
            }
            builder.append(ch);
            // Evaluates as ((rotateLeft(b, 25) + c) ^ a) & 7, so a chunk closes when the low three
            // bits are zero: a value of 24 (binary 11000) closes one, 25 does not.
            int stamp = (Integer.rotateLeft(b, 25) + c ^ a) & 7;
            if (stamp == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut so none of the prefix is lost.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Counts at most 32 strings, keyed by the trimmed token plus a hex tag from 0 to 1f computed
     * from the running state, so equal tokens at different positions can land under different
     * keys; the LinkedHashMap keeps keys in first-seen order, and a null entry counts as an empty
     * token with hash 0.
     */
    public Map<String, Integer> countOccurrences(String[] input) {
        int a = this.seed;
        int b = 169347589;
        int c = Integer.reverse(a) ^ 0xa180a05;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            String s = input[index];
            int hash = s == null ? 0 : s.hashCode();
            int mixed = (this.seed + c);
            mixed *= 113;
            mixed ^= a;
            for (int pass = 0; pass < 3; pass++) {
                b = b ^ (b << (c & 31));
                mixed ^= (mixed + pass) * 513;
            }
            // The selector takes values 0 to 3; 2 and 3 both fall to the last branch.
            int selector = (c ^ Integer.bitCount(mixed)) & 3;
            if (selector == 0) {
                c = b * mixed ^ b - hash;
            } else if (selector == 1) {
                c += b * c;
            } else {
                // The mixed - mixed terms cancel, so this subtracts the arithmetic shift of mixed
                // from mixed.
                mixed += mixed - mixed - (mixed >> (c & 31));
            }
            int swirl = b - Integer.rotateLeft(mixed, mixed & 31);
            a = mixed ^ (Integer.bitCount(this.seed) ^ swirl) ^ (((swirl | swirl) ^ (swirl & 267)) + (c * c));
            b = swirl + (hash ^ c ^ (swirl + swirl));
            String token = input[index];
            String safeToken = token == null ? "" : token.trim();
            int shifted = Integer.rotateLeft(b, 27);
            int check = (shifted + c ^ a) & 31;
            // toHexString writes lower case without padding, so check 5 gives "5" and 26 gives
            // "1a"; token "ab" with tag 26 and token "ab1" with tag 10 both produce the key "ab1a"
            // and share one count.
            String key = safeToken + Integer.toHexString(check);
            Integer current = counts.get(key);
            // A key seen for the first time starts at 1; later hits add 1 to the stored count.
            int next = current == null ? 1 : current + 1;
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Hashes at most 32 longs in array order; per element c and b are stirred from a, three terms
     * including the folded value times a are added into b in a fixed order, and a absorbs c and b,
     * with c as the low half of the packed result.
     */
    public long hashLongPairs(long[] input) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0xa180bca;
        int c = 169348042;
        int length = input == null ? 0 : Math.min(input.length, 32);
        for (int index = 0; index < length; index++) {
            int[] trio = new int[3];
            long value = input[index];
            c ^= (a + a) * 987;
            b = (b + a) * 641;
            trio[0] = c + b;
            // (a | a) ^ (a & 355) is a with the bits of 355 cleared.
            trio[1] = (a | a) ^ (a & 355);
            // The element's value enters only through this product, so when a is 0 the value has
            // no effect in this round.
            trio[2] = ((int) (value ^ (value >>> 32))) * a;
            for (int pass = 0; pass < 3; pass++) {
                // Terms are consumed in index order and each pass reads the b written by the
                // previous one, so reordering trio changes the hash.
                b += (trio[pass] | b) ^ (b & 717) ^ (a >>> (this.seed & 31));
            }
            // >>> is a logical shift, so a negative c shifts in zeros.
            a ^= (c >>> (this.seed & 31)) + (b * b);
        }
        int low = Integer.rotateLeft(c, 13) - b;
        low ^= a;
        int p = low;
        long q = (long) p;
        long folded = q << 32;
        return folded ^ (((long) c) & 4294967295L);
    }

    /**
     * Groups at most 32 ints into buckets 0 to 15 chosen from the mixed state; the TreeMap returns
     * buckets in ascending key order, each list keeps input order, and each stored entry is value
     * ^ c using c as updated for that element, not the raw value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int a = this.seed;
        int b = 169348355;
        int c = Integer.bitCount(a) ^ 0xa180d03;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < length; index++) {
            int value = input[index];
            int rotated = a * c + Integer.rotateLeft(b, a & 31);
            int variant;
            // Signed comparison, so the branch depends on the sign as well as the magnitude of the
            // XOR.
            if ((rotated ^ value) >= c) {
                a -= c * c;
                variant = c ^ rotated ^ (c ^ value);
            } else {
                variant = (this.seed + rotated) * 143 + (c + rotated);
            }
            int adj = a ^ variant;
            c += (adj + value) * 433;
            b = rotated + (Integer.rotateLeft(adj, this.seed & 31) + (rotated + rotated));
            int spread = adj + (adj + b - (c + adj) * 157);
            for (int pass = 0; pass < 2; pass++) {
                int choice = c ^ spread;
                if (choice > b) {
                    b += (spread - this.seed) + (b * b);
                } else {
                    b = Integer.rotateLeft(spread, spread & 31) + ((c + spread) * 473);
                }
            }
            a = spread + ((c * value) ^ ((c + c) * 39));
            int mixed = Integer.rotateLeft(b, 13) - c;
            mixed ^= a;
            // Clearing the sign bit keeps the remainder in 0 to 15; for mixed = -5 the mask gives
            // 2147483643 and 2147483643 % 16 = 11.
            mixed = mixed & Integer.MAX_VALUE;
            int bucket = mixed % 16;
            // The first value in a bucket creates its list; later values append to it.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ c);
        }
        return groups;
    }

    /**
     * Scales at most 32 doubles, multiplying each by an integer from 1 to 128 and dividing by 1
     * plus the magnitude of a mixed word; a null array gives a zero-length result, and NaN or
     * infinite inputs follow normal IEEE arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int a = this.seed;
        Integer.bitCount(a);
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] outputs = new double[length];
        int c = 169347562;
        for (int index = 0; index < length; index++) {
            long raw = Double.doubleToLongBits(values[index]);
            // Keeps only the low 32 bits of the IEEE pattern, so 1.0 (0x3FF0000000000000) gives 0
            // and its exponent does not reach this int.
            int bits = (int) raw;
            Integer.highestOneBit(c);
            Integer.reverseBytes(a);
            int combo = (c | a) ^ (c & 479);
            // The selector depends on c and the seed's lowest set bit, not on the input value.
            int selector = (Integer.lowestOneBit(this.seed) ^ c) & 3;
            if (selector == 0) {
                a -= Integer.rotateRight(combo, combo & 31) ^ combo - a;
            } else if (selector == 1) {
                combo += this.seed + combo + (combo - c);
            } else if (selector == 2) {
                a += (combo ^ a) - (this.seed ^ a);
            } else if (selector == 3) {
                c += (combo >>> (bits & 31)) - (a + c);
            } else {
                a += (combo >> (c & 31)) - (c >> (bits & 31));
            }
            // Masking with 127 gives 0 to 127, so the multiplier scaled + 1.0 is between 1 and
            // 128.
            int scaled = (Integer.rotateLeft(c, 31) + combo ^ a) & 127;
            double numerator = values[index] * (scaled + 1.0);
            // Widening before Math.abs keeps the result non-negative even for Integer.MIN_VALUE,
            // and adding 1.0 keeps the divisor at least 1, so there is no division by zero.
            long magnitude = Math.abs((long) combo);
            double factor = magnitude + 1.0;
            outputs[index] = numerator / factor;
        }
        return outputs;
    }

    /**
     * Hashes at most the first 64 characters, read back to front, with the caller's seedValue
     * XORed into the start state; null acts as empty, and the int result combines the final c,
     * mixed and a.
     */
    public int hashStringReversed(String input, int seedValue) {
        int a = seedValue ^ this.seed;
        int c = 169348044;
        int mixed = Integer.reverse(a) ^ 0xa180bcc;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            // The cap applies before reversing, so a 100-character string is read from index 63
            // down to 0 and characters 64 onward are never seen.
            char ch = text.charAt((length - 1) - index);
            int shift = mixed & 31;
            c -= (mixed >>> shift) + (mixed << shift);
            int blended = mixed | a;
            blended = blended ^ (mixed & 633);
            int selector = blended & 3;
            if (selector == 0) {
                a ^= c >>> (ch & 31);
            } else if (selector == 1) {
                a ^= mixed * mixed;
            } else {
                c = mixed * ch ^ (c ^ ch);
            }
            // AND binds tighter than XOR, so this is (a & 896) ^ (a | c).
            a = a & 896 ^ (a | c);
            int other = this.seed ^ a;
            // The two copies of other cancel, so mixed simply takes the new a.
            mixed = other ^ (a ^ other);
        }
        int top = Integer.rotateLeft(c, 25);
        top += mixed;
        return top ^ a;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints in natural order, skipping null rows; the packed
     * result has b as its low half.
     */
    public long hashIntGrid(int[][] grid) {
        int a = this.seed;
        int b = 169348159;
        int c = Integer.reverse(a) ^ 0xa180c3f;
        int work = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < work; row++) {
            int[] inner = grid[row];
            if (inner != null) {
                int length = Math.min(inner.length, 16);
                for (int col = 0; col < length; col++) {
                    int value = grid[row][col];
                    // XOR binds loosest, so c becomes c ^ ((c + a) ^ (a * a)) ^ ((seed + b) *
                    // 637).
                    c = c ^ (c + a ^ a * a) ^ (this.seed + b) * 637;
                    for (int pass = 0; pass < 2; pass++) {
                        a -= (a + c) * 611 ^ c * a;
                        c ^= this.seed + b;
                    }
                    int embed = a ^ (this.seed ^ c);
                    int decide = c + c;
                    int selector;
                    // c + c can wrap, so this holds for c from 0 up to 2^30 - 1 and for c below
                    // -2^30; c = 5 gives 10 >= 5, while c = 2^30 wraps to Integer.MIN_VALUE and
                    // fails.
                    if (decide >= c) {
                        b += b - b;
                        selector = Integer.reverse(b) ^ c ^ (Integer.highestOneBit(b) ^ embed);
                    } else {
                        selector = c ^ b;
                    }
                    int spread = embed - selector;
                    b ^= Integer.highestOneBit(this.seed) ^ c;
                    // (spread | spread) ^ (spread & 962) is spread with the bits of 962 cleared;
                    // the subtraction binds before the outer XOR.
                    a = spread ^ ((spread | spread) ^ (spread & 962)) - ((spread | c) ^ (spread & 780));
                }
            }
        }
        int low = Integer.rotateLeft(b, 24) - c;
        low ^= a;
        int p = low;
        long q = (long) p;
        long folded = q << 32;
        return folded ^ (((long) b) & 4294967295L);
    }

    /**
     * Maps at most 32 ints to one int each, with a, b and c carried from element to element, so
     * each output can depend on earlier elements as well as its own value; a null array gives a
     * zero-length result.
     */
    public int[] transformInts(int[] input) {
        int a = this.seed;
        int b = 169348187;
        int c = Integer.bitCount(a) ^ 0xa180c5b;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] outputs = new int[length];
        for (int index = 0; index < length; index++) {
            int value = input[index];
            if ((Integer.bitCount(b) ^ a) <= c) {
                int gap = Integer.bitCount(value);
                c = c + (b * b + (gap ^ b)) - ((Integer.highestOneBit(value) ^ a) - (a ^ this.seed));
            }
            // a is computed from c before c is replaced by b * b, so swapping these two lines
            // would change every output.
            a = (c >> (this.seed & 31)) - (c ^ Integer.reverseBytes(c));
            int shift = b & 31;
            c = b * b;
            int branch = Integer.rotateLeft(b, this.seed & 31) & 3;
            if (branch == 0) {
                c += (a + b) * 473;
            } else if (branch == 1) {
                c -= Integer.rotateLeft(c, shift) ^ (value ^ c);
            } else if (branch == 2) {
                // Evaluates as b += (a - seed) ^ (a >> (c & 31)).
                b += a - this.seed ^ a >> (c & 31);
            } else {
                a ^= (b | value) ^ (b & 876);
            }
            int avalanche = Integer.rotateLeft(b, 12) ^ a;
            int finish = avalanche;
            finish ^= c;
            outputs[index] = finish;
        }
        return outputs;
    }

    /**
     * Spreads at most 64 characters over seven buckets; each character adds 1 to 4 to one bucket,
     * so the total across the array lies between the number of characters read and four times that
     * number, and an empty or null input returns all zeros.
     */
    public int[] charHistogram(String input) {
        int a = this.seed;
        int b = Integer.reverse(a);
        int c = 169347994;
        b ^= 0xa180b9a;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // Subtraction binds before XOR, so a ^= (a * seed) ^ (((seed + b) * 837) - ((c + c) *
            // 735)).
            a ^= (a * this.seed) ^ ((this.seed + b) * 837) - ((c + c) * 735);
            for (int pass = 2; pass > 0; pass--) {
                if ((b - this.seed) != c) {
                    a = a ^ ((a * b) - (c - c));
                } else {
                    c ^= this.seed + a;
                }
            }
            int folded = a ^ ch;
            c -= folded;
            int inverse = Integer.reverseBytes(b) ^ a;
            int product = ch * c;
            int[] deltas = new int[3];
            deltas[0] = inverse;
            deltas[1] = product;
            deltas[2] = c + a;
            // The three deltas are applied in order, each subtracted from c and added to a.
            for (int pass = 0; pass < 3; pass++) {
                a = (a + (c - deltas[pass]));
            }
            b += (a + b) ^ (this.seed ^ b);
            int mixed = Integer.rotateLeft(c, 2) - b;
            mixed ^= a;
            // Clearing the sign bit keeps the remainder in 0 to 6; for mixed = -1 the mask gives
            // 2147483647 and 2147483647 % 7 = 1.
            mixed &= Integer.MAX_VALUE;
            int bucket = mixed % 7;
            // b & 3 is 0 to 3, so each character adds between 1 and 4.
            buckets[bucket] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes first ^ second with the seed into words low, r1 and r2, runs Euclid's algorithm on two
     * positive longs built from their low bytes and the argument magnitudes, and XORs the gcd with
     * a word from r2, r1 and low.
     */
    public long gcdMixPair(int first, int second) {
        int mixed = (first ^ second) ^ this.seed;
        int r1 = Integer.reverseBytes(mixed) ^ 0xa180cc2;
        int r2 = 169348290 + (Integer.reverseBytes(this.seed) ^ 0xa180cc2);
        int low = mixed - (r1 >>> (mixed & 31));
        r2 = (r2 - ((r2 * r1) + (this.seed + low)));
        for (int pass = 0; pass < 2; pass++) {
            int shift = r1 & 31;
            // True exactly when r1 is negative and shift is not 0: a logical shift by 1 to 31
            // gives a non-negative number, which exceeds r1 only if r1 < 0, and a shift of 0
            // returns r1 itself.
            if ((r1 >>> shift) > r1) {
                low += r2;
            } else {
                r1 ^= ((r1 | low) ^ (r1 & 830)) + (r1 << shift);
            }
        }
        int tail = r1 - r1 * r2;
        // Low bytes plus 1 plus long magnitudes keep both operands at least 1, so the loop below
        // ends with g2 as their gcd.
        long g1 = 1 + ((long) (255 & low)) + Math.abs((long) first);
        long g2 = 1 + ((long) (255 & r2)) + Math.abs((long) second);
        while (g1 != 0) {
            long temp = g1;
            g1 = g2 % g1;
            g2 = temp;
        }
        int t = Integer.rotateLeft(r2, 11);
        t += tail;
        // low ^ t is an int widened with sign extension before the XOR with the long gcd.
        return g2 ^ (low ^ t);
    }

    /**
     * Mixes one int with the seed through fixed arithmetic and four rounds in which g and d feed
     * each other; value is reused inside every round and in the final expression, not only at the
     * start.
     */
    public int mixInt(int value) {
        int a = this.seed ^ value;
        int b = Integer.reverseBytes(a) ^ 0xa1809c7;
        int d = a - b * value;
        int c = 169347527;
        int e = 169347527 - b;
        int f = (b + d) * 101 - e;
        int g = f - (338695054 - (f ^ value));
        int pass = 4;
        int mask = 0xa1809c7;
        while (pass > 0) {
            g -= (g ^ value) + Integer.rotateRight(d, g & 31);
            // Each round rotates g by 4, 3, 2, then 1, as pass counts down.
            d += (g | mask) ^ (g & 864) ^ Integer.rotateLeft(g, pass & 31);
            pass--;
        }
        // Subtraction binds before XOR, so the return is (rotateLeft(..., 9) - g) ^ (d - ((g << 7)
        // - c * d)).
        return Integer.rotateLeft(c - ((Integer.highestOneBit(value) ^ mask) - Integer.rotateLeft(c, this.seed & 31)), 9) - g
                ^ d - ((g << 7) - c * d);
    }

    /**
     * Combines the caller's seedValue with this.seed, runs one round for each of at most 64
     * character positions, and returns rotateLeft(c, 11) + b XORed with a; null acts as empty.
     */
    public int hashStringSeeded(String input, int seedValue) {
        int a = seedValue ^ this.seed;
        int b = Integer.bitCount(a);
        int c = 169347511;
        b ^= 0xa1809b7;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            text.charAt((length - 1) - index);
            for (int pass = 0; pass < 3; pass++) {
                // (b | b) ^ (b & 30) is b with bits 1 to 4 cleared, and lowestOneBit(pass) is 0, 1
                // and 2 for passes 0, 1 and 2.
                c = (c ^ ((b | b) ^ (b & 30))) + (Integer.lowestOneBit(pass) ^ b);
            }
            b ^= ((b | a) ^ (b & 644));
            c -= Integer.rotateLeft(b, this.seed & 31);
            // The shift distance comes from b's own low five bits, so any distance of 2 or more
            // clears the low two bits and makes select 0.
            int scary = b << (b & 31);
            int select = scary & 3;
            if (select == 0) {
                c -= (this.seed ^ b);
            } else if (select == 1) {
                c = Integer.rotateLeft(a, this.seed & 31);
            } else if (select != 2 && select != 3) {
                b = (a + b) * 643 - (b - b) ^ b;
            }
            // Each round rebuilds a from c alone, so the earlier a only survives through c and b.
            a = Integer.rotateRight(c, this.seed & 31) ^ ((c + this.seed) * 637);
        }
        int mix = Integer.rotateLeft(c, 11) + b;
        mix ^= a;
        return mix;
    }

    /**
     * Produces one printable character per character of the first 64, in reverse order, each
     * between ' ' (32) and '_' (95); null or empty input gives an empty string.
     */
    public String scrambleText(String input) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0xa180a92;
        int c = 169347730;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt((length - 1) - index);
            int mixed = c ^ Integer.rotateLeft(c, a & 31);
            b += mixed * mixed ^ Integer.rotateRight(b, this.seed & 31);
            a = a + ((Integer.lowestOneBit(this.seed) ^ mixed) - (mixed ^ a)) - ((mixed + ch) * 921 - (b + b));
            c = mixed + (a + b) * 309;
            int switcher = (a + a) * 119;
            // Signed comparison after wrapping multiplication, so a positive a can still fail it
            // when (a + a) * 119 overflows.
            if (switcher >= a) {
                a = Integer.rotateRight(b, ch & 31);
            } else {
                c = (Integer.lowestOneBit(a) ^ b) - (Integer.highestOneBit(b) ^ a);
            }
            int swirl = Integer.rotateLeft(c, 26);
            swirl ^= a;
            swirl ^= b;
            // Masking with 63 gives 0 to 63; adding 32 maps 0 to ' ' and 63 to '_'.
            swirl &= 63;
            builder.append((char) (32 + swirl));
        }
        return builder.toString();
    }

    /**
     * Copies each entry into a new LinkedHashMap under the key prefix + original key + a hex tag
     * from the running state, keeping the input's iteration order; a null map returns an empty map
     * and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefixValue) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0xa180d43;
        int c = 169348419;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String prefix = prefixValue == null ? "" : prefixValue;
        Iterator<Map.Entry<String, String>> it = input.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            // String.valueOf turns a null key into "null", so it gets a tag like any other key;
            // null values likewise become "null".
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // a is never reassigned in this loop, so the selector is fixed by the seed and every
            // entry takes the same branch.
            int selector = (a ^ Integer.bitCount(a)) & 3;
            if (selector == 0) {
                c += Integer.rotateRight(b, this.seed & 31);
            } else if (selector == 1) {
                c = Integer.rotateLeft(c, this.seed & 31);
            } else if (selector == 2) {
                c += a - c + (b + a);
            } else if (selector == 3) {
                b += Integer.rotateLeft(c, a & 31) ^ (c * b);
            } else {
                c ^= hash + a;
            }
            c += (a >>> (this.seed & 31)) ^ Integer.rotateRight(c, a & 31);
            b += a >> (this.seed & 31) ^ (Integer.highestOneBit(c) ^ a);
            b += (c + this.seed) + (a - this.seed);
            b = b - (Integer.reverseBytes(b) ^ a);
            // Addition binds before XOR, so the tag is the hex form of (rotateLeft(c, 23) + b) ^
            // a, lower case and unpadded.
            String folded = Integer.toHexString(Integer.rotateLeft(c, 23) + b ^ a);
            String mapped = prefix + key + folded;
            String value = String.valueOf(entry.getValue());
            // Output keys can coincide, e.g. prefix "p" with key "a" and tag "1f" and key "a1"
            // with tag "f" both give "pa1f"; put then keeps the later value in the earlier key's
            // position.
            out.put(mapped, value);
        }
        return out;
    }

    /**
     * Mixes first ^ second with the seed into words c, r1, d and gem, runs Euclid's algorithm on
     * two positive longs built from gem, c and the argument magnitudes, and XORs the gcd with a
     * word from c, r1 and gem.
     */
    public long modMixPair(int first, int second) {
        int a = (first ^ second) ^ this.seed;
        int b = Integer.bitCount(a) ^ 0xa180d1a;
        int c = 169348378;
        int r1 = b + b;
        r1 = r1 * 851;
        r1 = b ^ r1;
        int d = a - r1 * 169348378;
        int mix = Integer.rotateLeft(r1, d & 31);
        // The low two bits pick one of three updates; values 2 and 3 both rotate r1.
        mix &= 3;
        if (mix == 0) {
            c *= d;
        } else if (mix == 1) {
            c -= (d ^ r1);
        } else {
            r1 = Integer.rotateLeft(r1, this.seed & 31);
        }
        for (int pass = 0; pass < 3; pass++) {
            c -= (d ^ c) - (c << (this.seed & 31));
            // (d | pass) ^ (d & 860) brings the pass number 0, 1 or 2 into r1's update.
            r1 ^= Integer.rotateRight(d, c & 31) ^ ((d | pass) ^ (d & 860));
        }
        int gem = d ^ (r1 * r1);
        // Both operands are at least 1, so g2 ends as their gcd; 12 and 18 go to 6 and 12, then 0
        // and 6.
        long g1 = 1 + ((long) (255 & gem)) + Math.abs((long) first);
        long g2 = 1 + ((long) (255 & c)) + Math.abs((long) second);
        while (g1 != 0) {
            long temp = g1;
            g1 = g2 % g1;
            g2 = temp;
        }
        int s = Integer.rotateLeft(c, 18) ^ r1;
        s ^= gem;
        // s is an int and is sign-extended before the XOR with the gcd.
        return g2 ^ s;
    }

    /**
     * Splits at most the first 64 characters, taken back to front, into tokens, so each token
     * holds reversed text; for "abc" the tokens concatenate to "cba". A token closes after a
     * character when the stamp is zero, trailing characters form a final token, and null or empty
     * input gives an empty list.
     */
    public List<String> splitTokens(String input) {
        int a = this.seed;
        int b = Integer.reverse(a);
        int c = 169347946;
        b ^= 0xa180b6a;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt((length - 1) - index);
            // Doubles a and adds the arithmetic shift of c.
            a += a + (c >> (c & 31));
            if ((c ^ b) <= b) {
                c = c + (c * c - (c - b));
                a = (Integer.reverseBytes(b) ^ c) + (c * b);
            } else {
                b = a + ch + (a >> (this.seed & 31));
            }
            int tag = (this.seed + c) & 3;
            if (tag == 0) {
                b ^= (Integer.rotateRight(a, b & 31) + (c - c));
            } else if (tag == 1) {
                a = (a & 964) ^ (a | a);
            } else if (tag == 2) {
                a ^= b - b;
            } else {
                a ^= a;
            }
            int swirlMix = b + a ^ c - a;
            c -= swirlMix;
            b ^= (c | ch) ^ (c & 229) ^ (a ^ ch);
            builder.append(ch);
            // Evaluates as ((rotateLeft(c, 10) - b) ^ a) & 5, which keeps bits 0 and 2, so a value
            // of 2 or 8 closes a token while 1, 4 or 5 do not.
            int tokenStamp = (Integer.rotateLeft(c, 10) - b ^ a) & 5;
            if (tokenStamp == 0) {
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
     * Counts at most 32 strings under keys made of the trimmed string plus a hex tag from 0 to 1f,
     * as countOccurrences does but with different mixing; each string's hashCode only steers a
     * rotation distance, and a null entry counts as an empty token.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0xa180a49;
        int c = 169347657;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            int hash = (values[index] == null) ? 0 : values[index].hashCode();
            int swirl = (c + c) * 633;
            swirl = b - (swirl + (this.seed ^ c));
            int inv = c - (a + c) * 933;
            Integer.bitCount(this.seed);
            for (int pass = 0; pass < 4; pass++) {
                inv = Integer.rotateRight(swirl, this.seed & 31);
            }
            int combo = swirl ^ ((swirl + a) * 499);
            c = inv + ((combo | inv) ^ (combo & 686));
            b = combo - (a - combo - Integer.rotateLeft(c, hash & 31));
            String safeToken = values[index] == null ? "" : values[index].trim();
            int stamp = Integer.rotateLeft(c, 16);
            stamp -= b;
            stamp ^= a;
            // stamp & 31 gives 0 to 31, so the tag has one or two hex digits.
            int trimmed = stamp & 31;
            String token = safeToken + Integer.toHexString(trimmed);
            Integer current = counts.get(token);
            int next = current == null ? 1 : current + 1;
            counts.put(token, next);
        }
        return counts;
    }

    /**
     * Spreads at most 64 characters, read back to front, over 16 buckets, adding 1 to 4 per
     * character; null or empty input returns all zeros.
     */
    public int[] bucketCharHashes(String input) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0xa180d4d;
        int c = 169348429;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[16];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt((length - 1) - index);
            // Evaluates as (b - c) + b * ch, so the character enters scaled by b.
            c = b - c + b * ch;
            b -= b ^ c;
            int tone = a + ch;
            Integer.rotateRight(a, b & 31);
            for (int pass = 0; pass < 4; pass++) {
                // Adds the seed four times, i.e. 4 * seed with wraparound; for seed 778413 that is
                // 3113652.
                b += this.seed;
            }
            a -= b >> (ch & 31) ^ tone;
            int pull = Integer.rotateLeft(c, 7) + b ^ a;
            // Clearing the sign bit keeps radial in 0 to 15.
            pull &= Integer.MAX_VALUE;
            int radial = pull % 16;
            buckets[radial] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces min(64, max(0, size)) longs, so a negative size gives an empty list and 100 gives
     * 64; size is also XORed into the start state, so changing it alters the starting words, not
     * just the length.
     */
    public List<Long> generateLongSeq(int size) {
        int a = this.seed ^ size;
        int b = Integer.bitCount(a);
        int c = 169348344;
        b ^= 0xa180cf8;
        List<Long> sequence = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, size));
        for (int index = 0; index < limit; index++) {
            // a ^ a is 0, so midFlip is 0 and the first branch below is taken for every index
            // except 0.
            a = a ^ a;
            int midFlip = Integer.rotateLeft(a, b & 31);
            int branch;
            if (midFlip < index) {
                a -= (a ^ a) + ((b | index) ^ (b & 70));
                branch = c + (b + index) * 35;
            } else {
                branch = c - a + (this.seed * a);
            }
            for (int pass = 0; pass < 4; pass++) {
                // Arithmetic shift by the branch value's own low five bits, compared signed
                // against b; each pass reads the b written by the previous one.
                if ((branch >> (branch & 31)) >= b) {
                    b += (this.seed * branch) - (Integer.reverse(index) ^ a);
                } else {
                    b = this.seed ^ a;
                }
            }
            a = a ^ (a + this.seed + (b >>> (this.seed & 31)));
            c = branch - (b << (index & 31));
            int crafted = Integer.rotateLeft(c, 6) ^ a;
            crafted ^= b;
            // crafted forms the high half and c the low half, masked so a negative c does not
            // spill ones into the high word.
            sequence.add((((long) crafted) << 32) ^ (((long) c) & 4294967295L));
        }
        return sequence;
    }

    /**
     * Spreads at most 64 characters, read in order, over 16 buckets, adding 1 to 4 per character;
     * null or empty input returns all zeros.
     */
    public int[] bucketCharsMod16(String input) {
        int a = this.seed;
        int b = Integer.reverseBytes(a);
        int c = 169347546;
        b ^= 0xa1809da;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[16];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            c -= (a + a) * 249 - ((b | b) ^ (b & 217));
            a += b << (c & 31);
            // Reversing the widened char moves its bits to the top, e.g. 'A' (0x41) becomes
            // 0x82000000; a ^ a cancels, so b is that value XOR a.
            b = Integer.reverse(ch) ^ a ^ (a ^ a);
            for (int pass = 0; pass < 4; pass++) {
                b = (b + (c ^ a)) * c ^ ((c | a) ^ (c & 793));
            }
            int branch = (a + a) * 135 & 3;
            if (branch == 0) {
                a += Integer.reverseBytes(b) ^ b;
            } else if (branch == 1) {
                b -= (ch ^ a) + Integer.rotateLeft(a, a & 31);
            } else {
                a ^= ch + a;
            }
            int avalanche = Integer.rotateLeft(c, 13) ^ a;
            avalanche ^= b;
            // Clearing the sign bit keeps slot in 0 to 15.
            avalanche &= Integer.MAX_VALUE;
            int slot = avalanche % 16;
            buckets[slot] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one character from ' ' (32) to '_' (95) for each of the first 64 characters, in
     * reverse order; null or empty input gives an empty string.
     */
    public String encodeText(String input) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0xa180a3a;
        int c = 169347642;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt((length - 1) - index);
            // Subtraction and addition bind before XOR, so this is (rotateRight(b, a & 31) - (a +
            // c)) ^ (ch + b + (c << (c & 31))).
            a = Integer.rotateRight(b, a & 31) - (a + c) ^ ch + b + (c << (c & 31));
            // Logical shift by a's own low five bits, then the low two bits pick the update; a
            // gate of 2 leaves a and b unchanged.
            int gate = (a >>> (a & 31)) & 3;
            if (gate == 0) {
                b ^= c - c + (c ^ this.seed);
            } else if (gate == 1) {
                a -= (b | a) ^ (b & 694);
            } else if (gate == 3) {
                b = (b ^ b) + (c + a);
            }
            // c is replaced outright, so its earlier value only survives through a and b.
            c = b * a;
            int potion = Integer.rotateLeft(c, 15);
            potion += b;
            potion ^= a;
            // Keeps 0 to 63, which the next line maps into 32 to 95.
            int value = potion & 63;
            value += 32;
            builder.append((char) value);
        }
        return builder.toString();
    }

    /**
     * Hashes at most the first 64 characters in order with seedValue XORed into the start; each
     * character enters through the subtraction that rebuilds a, and the result is a fixed constant
     * rotated by 15 XORed with a and b.
     */
    public int hashChars(String input, int seedValue) {
        int a = seedValue ^ this.seed;
        int b = Integer.reverseBytes(a) ^ 0xa180b09;
        String content = input == null ? "" : input;
        int length = Math.min(content.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = content.charAt(index);
            for (int pass = 3; pass > 0; pass--) {
                // Each pass compares the bit-reversed b XOR a with the pass number 3, 2, then 1;
                // the first branch rebuilds b from a and b, the second grows a.
                if ((Integer.reverse(b) ^ a) <= pass) {
                    b = 169347849 + b - b * a;
                } else {
                    // Addition binds before XOR, so a += lowestOneBit(pass) ^ a ^ (b + pass),
                    // where lowestOneBit gives 1, 2 and 1 for passes 3, 2 and 1.
                    a += Integer.lowestOneBit(pass) ^ a ^ b + pass;
                }
            }
            int[] taps = {Integer.rotateRight(169347849, a & 31), 169347849 + a, this.seed * 169347849,
                    Integer.highestOneBit(a) ^ b};
            for (int tap = 0; tap < 4; tap++) {
                Integer.rotateLeft(b, taps[tap] & 31);
            }
            int drift = (Integer.highestOneBit(this.seed) ^ 0xa180b09) - (169347849 + b);
            // a is rebuilt from drift and the character, so the previous a only reaches later
            // rounds through b.
            a = drift - (Integer.rotateRight(drift, drift & 31) + (169347849 - ch));
        }
        int finale = Integer.rotateLeft(169347849, 15) ^ a;
        finale ^= b;
        return finale;
    }

    /**
     * Hashes at most the first 32 longs, last to first; each folded value is byte-swapped into a
     * and stirred through three passes with c, b is reset from the step word, and the packed
     * result carries a mix of c, b and a in its high half.
     */
    public long hashLongsAlt(long[] input) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0xa180c1a;
        int c = 169348122;
        int length = input == null ? 0 : Math.min(input.length, 32);
        for (int index = 0; index < length; index++) {
            // The cap applies first, so with 50 longs the loop reads indexes 31 down to 0.
            long value = input[(length - 1) - index];
            int folded = (int) (value ^ (value >>> 32));
            int swapped = Integer.reverseBytes(folded);
            a = (swapped ^ 0xa180c1a) - ((b + b) * 771 - (b + folded));
            Integer.rotateRight(b, this.seed & 31);
            int step = (a ^ a) + (c >> (folded & 31));
            for (int pass = 0; pass < 3; pass++) {
                // XOR binds loosest: a ^ (((c + folded) * 987) - (a << 26)).
                int swirl = a ^ (c + folded) * 987 - (a << 26);
                a = swirl + (c + pass - (Integer.reverseBytes(swirl) ^ 0xa180c1a));
            }
            // b is overwritten from step, discarding the b used above in a's update.
            b = step - (this.seed | 0xa180c1a);
        }
        int low = Integer.rotateLeft(c, 22) - b;
        low ^= a;
        long folded = (long) low;
        long high = folded << 32;
        long residue = 4294967295L & ((long) c);
        return high ^ residue;
    }

    /**
     * Hashes at most 32 ints into one word each, then sorts those words with a selection sort; the
     * outputs are not the inputs and lose their positions, and asc = true yields descending order.
     */
    public int[] sortIntsByOrder(int[] input, boolean asc) {
        int a = this.seed;
        int b = Integer.reverse(a);
        int c = 169348151;
        b ^= 0xa180c37;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] outputs = new int[length];
        for (int index = 0; index < length; index++) {
            int value = input[index];
            int shift = Integer.rotateLeft(a, a & 31);
            int local = (a - shift);
            b ^= local >>> (local & 31);
            a = local - (local + c + (b * value));
            // value ^ b ^ (seed ^ b) cancels b, so next is c + (value ^ seed), and the next line
            // leaves c equal to next.
            int next = c + (value ^ b ^ (this.seed ^ b));
            c = next - (next - next);
            int product = b * a;
            int mode = product & 3;
            if (mode == 0) {
                b += c * b;
            } else if (mode == 1) {
                a = a - ((a ^ a) - (c >>> (a & 31)));
            } else {
                a ^= (Integer.reverseBytes(c) ^ c) - Integer.rotateRight(a, b & 31);
            }
            int inv = Integer.rotateLeft(c, 7);
            inv ^= a;
            inv ^= b;
            outputs[index] = inv;
        }
        // selection sort: picks the largest remaining value first when asc is true, the smallest otherwise
        for (int index = 0; index < length; index++) {
            // For outputs {2, 5, 1} with asc = true the first pass swaps 5 to the front, giving
            // {5, 2, 1}; ties keep the earlier index because the comparison is strict.
            int best = index;
            for (int j = index + 1; j < length; j++) {
                int cmp = asc ? (outputs[j] > outputs[best] ? 1 : 0) : (outputs[j] < outputs[best] ? 1 : 0);
                if (cmp != 0) {
                    best = j;
                }
            }
            int tmp = outputs[index];
            outputs[index] = outputs[best];
            outputs[best] = tmp;
        }
        return outputs;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints in natural order, skipping null rows; each value only
     * sets a rotation distance for c inside tone, and the result has c as its low half.
     */
    public long hashIntMatrixMix(int[][] matrix) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0xa180a5c;
        int c = 169347676;
        int work = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < work; row++) {
            int[] inner = matrix[row];
            if (inner != null) {
                int length = Math.min(inner.length, 16);
                for (int col = 0; col < length; col++) {
                    int value = matrix[row][col];
                    int tone = c + (Integer.rotateLeft(c, value & 31) + (a + b));
                    int diff = b ^ (Integer.reverseBytes(a) ^ b) + ((tone | tone) ^ (tone & 955));
                    // The low two bits of the rotated tone pick one of four updates to diff.
                    int choice = Integer.rotateLeft(tone, a & 31) & 3;
                    if (choice == 0) {
                        diff -= Integer.reverse(tone) ^ diff;
                    } else if (choice == 1) {
                        diff += Integer.reverse(diff) ^ a;
                    } else if (choice == 2) {
                        diff ^= Integer.rotateLeft(a, diff & 31);
                    } else if (choice == 3) {
                        diff += (Integer.highestOneBit(diff) ^ a) - ((tone | diff) ^ (tone & 465));
                    } else {
                        a = diff - this.seed + (tone + diff);
                    }
                    // tone - tone cancels, so b takes diff.
                    b = diff - (tone - tone);
                    // XOR binds loosest: tone ^ (((seed + a) * 343) ^ (tone + b)).
                    c = tone ^ ((this.seed + a) * 343 ^ tone + b);
                }
            }
        }
        int summary = (Integer.rotateLeft(c, 3) + b) ^ a;
        int q = summary;
        long r = (long) q;
        long folded = r << 32;
        return folded ^ (((long) c) & 4294967295L);
    }

    /**
     * Hashes at most 32 longs in order; each folded value enters a only through its lowest set
     * bit, and the packed result has c as its low half.
     */
    public long hashLongsMix(long[] input) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0xa180a98;
        int c = 169347736;
        int length = input == null ? 0 : Math.min(input.length, 32);
        for (int index = 0; index < length; index++) {
            long value = input[index];
            int folded = (int) (value ^ (value >>> 32));
            int drift = c - (Integer.rotateRight(c, this.seed & 31) ^ (c + this.seed) * 89);
            int lead = a - ((Integer.reverseBytes(b) ^ b) - b * b);
            // The arithmetic shift binds before the XOR: b ^ (b >> (b & 31)).
            int shifted = b ^ b >> (b & 31);
            int mixed = lead + (((this.seed | shifted) ^ (shifted & 612)) - (Integer.lowestOneBit(shifted) ^ lead));
            b = shifted ^ (shifted + mixed) * 241 + (shifted - this.seed);
            // lowestOneBit keeps one bit of the folded value, e.g. 12 gives 4 and 0 gives 0.
            a = mixed - (Integer.rotateLeft(b, b & 31) - (Integer.lowestOneBit(folded) ^ mixed));
            c = drift ^ ((a | b) ^ (a & 993));
        }
        int tail = Integer.rotateLeft(c, 2);
        tail ^= a;
        tail ^= b;
        int q = tail;
        long r = (long) q;
        long folded = r << 32;
        return folded ^ (((long) c) & 4294967295L);
    }

    /**
     * Feeds the value through a new HashMixer instance on each call, XORs the result with the
     * seed, then applies one of two branches and closing arithmetic to produce the returned int.
     */
    public int mixWithHelper(int value) {
        int a = new HashMixer().mixInt(value) ^ this.seed;
        int b = 169348380;
        int c = Integer.reverse(a) ^ 0xa180d1c;
        int d;
        // Signed comparison of a byte-swapped constant against a; the branch taken decides both d
        // and whether c is changed.
        if ((Integer.reverseBytes(b) ^ 0xa180d1c) >= a) {
            // Addition binds before XOR: a ^ (b + c).
            d = a ^ b + c;
            c += ((0xa180d1c | d) ^ 0x108) - (d << (d & 31));
        } else {
            d = a + ((0xa180d1c ^ a) - ((this.seed | c) ^ (c & 0x1dd)));
        }
        int e = c - ((Integer.lowestOneBit(b) ^ d) + (c - b));
        int mixed = e ^ (b >>> (e & 31)) - ((e | e) ^ (e & 0x3ba));
        // Subtraction binds before XOR: d ^ (rotateLeft(b, 25) - (mixed - (d - b + ((0xa180d1c |
        // mixed) ^ 0x11c)))).
        return d ^ Integer.rotateLeft(b, 25) - (mixed - (d - b + ((0xa180d1c | mixed) ^ 0x11c)));
    }

    /**
     * Walks at most 32 values with state seeded from target and returns the last index whose mixed
     * word equals target, or -1 if none does; there is no early exit, so a later match replaces an
     * earlier one, and each index's word depends on every earlier value.
     */
    public int indexOfHash(int[] values, int target) {
        int a = this.seed ^ target;
        int b = Integer.reverse(a);
        int c = 169348204;
        b ^= 0xa180c6c;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            // Addition binds before XOR: a + ((value + a) ^ (reverseBytes(b) ^ c)).
            int hash = a + (value + a ^ (Integer.reverseBytes(b) ^ c));
            c += (hash | hash) ^ (hash & 602) ^ (Integer.bitCount(hash) ^ hash);
            int gate = (c | b) ^ (c & 967);
            int alt;
            // Exact match on the mixed gate; any other value takes the second branch.
            if (gate == 23) {
                hash ^= b - hash;
                alt = b - ((hash >>> (c & 31)) + (Integer.highestOneBit(hash) ^ b));
            } else {
                alt = (c * c) - (b + c);
            }
            for (int pass = 0; pass < 3; pass++) {
                int gap = c - (hash + c);
                c = gap - ((alt + hash) * 367 - Integer.rotateLeft(gap, alt & 31));
            }
            a = Integer.bitCount(this.seed) ^ c;
            b = alt ^ Integer.reverseBytes(c) ^ (alt + c) * 795;
            int mix = Integer.rotateLeft(c, 6) + b ^ a;
            int verdict = mix == target ? 1 : 0;
            if (verdict != 0) {
                result = index;
            }
        }
        return result;
    }

    /**
     * Scrambles one int with the seed through two conditional passes and a fixed closing
     * expression.
     */
    public int scrambleInt(int value) {
        int a = this.seed ^ value;
        int b = Integer.bitCount(a) ^ 0xa180c3e;
        int c = 0xa180c3e ^ b + value;
        for (int pass = 0; pass < 2; pass++) {
            // Shift binds before the signed comparison, so c shifted by the seed's low five bits
            // is compared with b; bits shifted past the top are lost.
            if (c << (this.seed & 31) > b) {
                b += Integer.reverse(a) ^ c ^ ((c | value) ^ (c & 63));
            } else {
                c -= Integer.bitCount(b) ^ b;
            }
        }
        int d = c ^ Integer.rotateRight(a, b & 31) + (value ^ a);
        int e = b - Integer.rotateLeft(d, a & 31);
        int f = a ^ this.seed + e - ((e | a) ^ (e & 457));
        // Evaluates as (rotateLeft(d ^ ((a + e) * 141), 3) - e) ^ f.
        return Integer.rotateLeft(d ^ (a + e) * 141, 3) - e ^ f;
    }

    /**
     * Maps at most 32 ints to one int each, carrying a, b and c between elements; a null array
     * gives a zero-length result.
     */
    public int[] mixInts(int[] input) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0xa180d14;
        int c = 169348372;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] outputs = new int[length];
        for (int index = 0; index < length; index++) {
            int value = input[index];
            int lead = a - (b - a);
            int spread = lead + (this.seed ^ lead);
            int mixed = c ^ (c * value ^ Integer.rotateRight(b, c & 31));
            c = mixed - ((b | mixed) ^ (b & 991) ^ spread - this.seed);
            a = spread - (Integer.rotateLeft(c, b & 31) - (c ^ spread));
            // Subtraction binds before AND, so this is (c - b) & 3.
            int branch = c - b & 3;
            if (branch == 0) {
                a = Integer.rotateLeft(c, a & 31) + (Integer.lowestOneBit(a) ^ c);
            } else if (branch == 1) {
                a += a >>> (value & 31);
            } else if (branch == 2) {
                c += this.seed + a;
            } else if (branch == 3) {
                b = c >>> (c & 31);
            } else {
                c ^= a ^ c;
            }
            outputs[index] = Integer.rotateLeft(c, 18) ^ a ^ b;
        }
        return outputs;
    }

    /**
     * Scales at most 32 doubles by an integer from 1 to 128 divided by 1 plus |b|; only the low 32
     * bits of each double's bit pattern enter the state.
     */
    public double[] scaleDoublesHashed(double[] values) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0xa180ba8;
        int c = 169348008;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] outputs = new double[length];
        for (int index = 0; index < length; index++) {
            long bits = Double.doubleToLongBits(values[index]);
            int modifier = (int) bits;
            for (int pass = 0; pass < 4; pass++) {
                c = Integer.rotateRight(c, c & 31) + ((a | b) ^ (a & 986));
                b ^= Integer.highestOneBit(this.seed) ^ c ^ ((b | this.seed) ^ (b & 189));
            }
            // shared is 0 to 3; 2 and 3 share the last branch.
            int shared = (b ^ Integer.highestOneBit(this.seed)) & 3;
            if (shared == 0) {
                b = b - ((c << (this.seed & 31)) + (c ^ c));
            } else if (shared == 1) {
                c -= (this.seed + b) * 871 - ((a | modifier) ^ (a & 263));
            } else {
                a = a ^ ((this.seed | a) ^ (a & 199));
            }
            int carry = a >>> (this.seed & 31);
            // XOR binds loosest: b ^ (c - seed + c * modifier).
            int spread = b ^ c - this.seed + c * modifier;
            c += (carry >>> (this.seed & 31)) - Integer.rotateRight(c, modifier & 31);
            b = Integer.highestOneBit(spread) ^ carry;
            a = carry + (c >> (c & 31) ^ c - this.seed);
            int moss = (Integer.rotateLeft(c, 23) + b ^ a) & 127;
            // Evaluated left to right, the product is divided by a long of at least 1 promoted to
            // double, so the divisor is never zero, since Math.abs of a widened int cannot be
            // negative.
            outputs[index] = values[index] * (moss + 1.0) / (1 + Math.abs((long) b));
        }
        return outputs;
    }

    /**
     * Hashes at most 32 ints into one word each and selection-sorts the words as sortIntsByOrder
     * does, so asc = true gives descending order and outputs lose their link to input positions.
     */
    public int[] sortIntsWithSeed(int[] input, boolean asc) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0xa180a15;
        int c = 169347605;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] outputs = new int[length];
        for (int index = 0; index < length; index++) {
            int value = input[index];
            int gap = c + b;
            a = a + ((b ^ a) - gap) ^ ((c | c) ^ (c & 150) ^ (b ^ c));
            int diff = b + (b - a ^ gap);
            int rotated;
            int scaled;
            // diff - diff is 0, so this holds only when diff is 0.
            if (diff - diff == diff) {
                rotated = Integer.rotateRight(c, c & 31);
                scaled = (a + value) * 929;
            } else {
                rotated = a | diff;
                scaled = a & 994;
            }
            int combo = diff - (rotated ^ scaled);
            c = c - combo - (c ^ a);
            // Addition binds before XOR: combo ^ (combo + value).
            b = combo ^ combo + value;
            int mixed = b * value;
            mixed &= 3;
            if (mixed == 0) {
                int shift = b & 31;
                b ^= Integer.rotateRight(b, shift) - (a << shift);
            } else if (mixed == 1) {
                b -= (Integer.highestOneBit(value) ^ a) - (c - value);
            } else {
                a ^= (c >>> (value & 31)) + Integer.rotateLeft(c, a & 31);
            }
            // Evaluates as (rotateLeft(c, 31) + b) ^ a.
            outputs[index] = Integer.rotateLeft(c, 31) + b ^ a;
        }
        // selection sort: picks the largest remaining value first when asc is true, the smallest otherwise
        for (int index = 0; index < length; index++) {
            int best = index;
            for (int j = index + 1; j < length; j++) {
                int cmp = asc ? (outputs[j] > outputs[best] ? 1 : 0) : (outputs[j] < outputs[best] ? 1 : 0);
                if (cmp != 0) {
                    best = j;
                }
            }
            int tmp = outputs[index];
            outputs[index] = outputs[best];
            outputs[best] = tmp;
        }
        return outputs;
    }

    /**
     * Mixes first ^ second with the seed into words d, e, metric1, metric2 and residue, runs
     * Euclid's algorithm on two positive longs built from residue, e and the argument magnitudes,
     * and XORs the gcd with the updated residue.
     */
    public long modGcdMix(int first, int second) {
        int a = (first ^ second) ^ this.seed;
        int b = Integer.bitCount(a) ^ 0xa180bfb;
        int c = 169348091;
        for (int pass = 0; pass < 3; pass++) {
            b ^= (this.seed + a) * 25;
        }
        int d = a - c * a;
        // (b & 286) ^ (b | b) is b with the bits of 286 cleared, then XORed with a constant.
        int e = (b & 286) ^ (b | b) ^ 0xa180bfb;
        int metric1 = (e ^ first) - (e - d);
        // Subtraction binds before XOR: ((d ^ first) - metric1 * metric1) ^ metric1.
        int metric2 = (d ^ first) - (metric1 * metric1) ^ metric1;
        int residue = (e | metric2) ^ (e & 176);
        // Both operands are at least 1, so the loop ends with g2 as their gcd.
        long g1 = 1 + ((long) (255 & residue)) + Math.abs((long) first);
        long g2 = 1 + ((long) (255 & e)) + Math.abs((long) second);
        while (g1 != 0) {
            long temp = g1;
            g1 = g2 % g1;
            g2 = temp;
        }
        int spin = Integer.rotateLeft(e, 7);
        spin += metric2;
        residue ^= spin;
        // residue is sign-extended to long before the XOR, so a negative residue sets the high
        // half.
        return g2 ^ residue;
    }

    /**
     * Hashes at most the first 32 longs, last to first; c is rebuilt each round from linger and a,
     * and the packed result has c as its low half.
     */
    public long hashLongsFold(long[] input) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0xa180cb7;
        int c = 169348279;
        int length = input == null ? 0 : Math.min(input.length, 32);
        for (int index = 0; index < length; index++) {
            long value = input[(length - 1) - index];
            int folded = (int) (value ^ (value >>> 32));
            int linger;
            if ((c ^ b) > 13) {
                linger = c + ((a | c) ^ (a & 711) ^ c >>> (folded & 31));
                b ^= this.seed + linger - (Integer.reverse(folded) ^ b);
            } else {
                linger = c - (c << (c & 31));
            }
            // Signed test after wrapping multiplication, so it holds for any non-positive product
            // as well as small ones, e.g. b = -1 gives 0 < 7.
            if ((b + 1) * 631 < 7) {
                a += Integer.rotateRight(b, this.seed & 31);
            }
            c = linger + linger * a;
            b = (a + c) * 333;
            int fold2 = Integer.reverseBytes(folded) ^ c ^ this.seed * c;
            // fold2 ^ fold2 is 0, so a becomes c ^ fold2.
            a = (c ^ fold2) - (fold2 ^ fold2);
        }
        int past = Integer.rotateLeft(c, 29);
        past -= b;
        past ^= a;
        int result = past;
        long h = (long) result;
        long folded = h << 32;
        return folded ^ (((long) c) & 4294967295L);
    }
}
