/*
 * Turns ints, strings, doubles, byte arrays, int matrices and string maps into scrambled ints and
 * longs, running totals, bucket counts, text pieces, sorted arrays and renamed map entries. Each
 * method runs its own mix of wrapping multiplies, xors, rotations and shifts over a few local int
 * registers started from the public seed field and the arguments. Methods read seed but never
 * assign it, and keep their working values in locals, so they can be called in any order; changing
 * seed between calls changes later results. Array inputs are read only up to 32 elements, text up
 * to 64 characters and matrices up to 16 rows of 16, and null arrays, strings and maps count as
 * empty.
 */
package app.hash43;

import hashing20.MixHasher5;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministinen sekoituskerros: sama siemen antaa aina saman tuloksen.
 */
public final class HashMixer7 {
    /**
     * Serves as the starting key in most methods and as a term inside their loops, often through
     * seed & 0x1f as a shift or rotate amount, so only its low five bits set those amounts while
     * all 32 bits enter the arithmetic.
     */
    public int seed = 673526;
    public final long marker;

    public HashMixer7() {
        marker = 276532038L;
    }

    /**
     * Returns one mixed int per element. key stays equal to seed and x advances by the same step
     * after every element, so out[pos] depends only on values[pos], pos and seed, never on earlier
     * elements; equal inputs at different positions still map differently.
     */
    public int[] scrambleInts(int[] values) {
        int key = seed;
        int x = 0x107b8d92 ^ Integer.reverse(key);
        // Null gives zero elements and longer arrays are cut at 32, so out is never longer than 32
        // and elements past index 31 have no effect.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int mixed = x * value;
            int rounds = 1;
            // The loop runs exactly rounds times: next is taken before the check and becomes the
            // new rounds, so rounds = 1 runs the body once and rounds = 4 runs it four times.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (key - mixed == mixed) {
                    mixed = mixed ^ value ^ key + value;
                } else {
                    mixed -= Integer.reverseBytes(mixed) ^ x;
                }
                rounds = next;
            }
            // seed & 0x1f keeps the shift in 0..31; the arithmetic shift sign-extends, so for a
            // negative mixed the subtracted term is negative as well.
            int shifted = mixed - (mixed >> (seed & 0x1f));
            x += (key + key) * 823;
            // Addition binds tighter than xor, so this is (rotateLeft(shifted, 21) + x) ^ key. x
            // is read after its update, so each output already uses the step meant for the next
            // position.
            out[pos] = Integer.rotateLeft(shifted, 21) + x ^ key;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after any character at
     * which bit 1 of the mixed word is clear; joining the pieces in order gives back exactly those
     * characters. Null or empty text gives an empty array.
     */
    public String[] splitOnBit1(String text) {
        int key = seed;
        int folded = Integer.reverseBytes(key);
        int x = 276532623;
        int y = folded ^ 0x107b8d8f;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        // x, y and key carry from one character to the next, so whether a piece ends at a
        // character depends on every earlier character too, not only on the current one.
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            if (x * ch > key) {
                x -= Integer.bitCount(key) ^ key;
                y ^= key * y;
            } else {
                key ^= key ^ key;
            }
            int t = y + (x + y) * 93;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                x ^= Integer.reverse(key) ^ x;
                t -= x + next;
                rounds = next;
            }
            y = t ^ t ^ Integer.rotateRight(x, key & 0x1f);
            current.append(ch);
            // & 2 tests bit 1 alone. When it is zero, the piece built so far, ending with ch, is
            // emitted and a fresh builder is started, so no emitted piece is empty; for "abc" with
            // a cut only after 'b' the result is ["ab", "c"].
            if (((Integer.rotateLeft(x, 29) ^ key ^ y) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the tail that ended without a cut. It is skipped when the last character itself
        // caused a cut, which keeps empty strings out of the result.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns running totals: out[pos] is zero minus the sum of the packed longs made for elements
     * 0..pos, so out[0] = -p0 and out[1] = -p0 - p1. Long arithmetic wraps on overflow without
     * error.
     */
    public long[] cumulativeSubtract(int[] values) {
        int key = seed;
        int x = Integer.bitCount(key) ^ 0x107b8c1a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int t = key ^ (x + key) * 817;
            // Three rounds with t fixed; the branch compares t's bits above bit 25, taken as a
            // signed value, with the round number 0, 1, 2, so the chosen update can change between
            // rounds.
            for (int round = 0; round < 3; round++) {
                if (t >> 26 < round) {
                    x = t * seed + (276532250 >> (seed & 0x1f));
                } else {
                    x += Integer.reverseBytes(seed) ^ t ^ 0x20f71834;
                }
            }
            int u = t + (x - x);
            x = Integer.rotateLeft(u, x & 0x1f);
            // key carries across elements and takes in value here, so every later packed long, and
            // every later total, depends on all earlier elements.
            key = u + (value * 276532250 - (seed + u) * 291);
            // Grouping is ((long) A << 32) ^ (constant & 0xffffffffL): the mixed int A forms the
            // high 32 bits and a fixed constant the low 32 bits, and that long is subtracted from
            // the total.
            total -= (long) (Integer.rotateLeft(276532250, 4) ^ key ^ x) << 32 ^ 276532250 & 0xffffffffL;
            out[pos] = total;
        }
        return out;
    }

    /**
     * Counts the first 64 characters into 14 buckets. Each character adds 1 to 4 rather than 1, so
     * the bucket sum lies between len and 4 × len; null or empty text returns fourteen zeros.
     */
    public int[] histogram14(String text) {
        int key = seed;
        int folded = Integer.reverse(key);
        int x = 276532088;
        int y = folded ^ 0x107b8b78;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            x = ((x | y) ^ y & 0x19f) - (y >> (y & 0x1f));
            int shift = ch & 0x1f;
            int t = y - (x - y ^ Integer.rotateLeft(x, shift));
            // Grouping is (key - seed) & 3, a value 0..3; 2 and 3 share the first inner branch. On
            // the first character key still equals seed, so the branch is 0 there.
            int branch = key - seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key += (Integer.reverse(t) ^ key) - seed * key;
                } else {
                    x = (key >>> shift) + (Integer.highestOneBit(t) ^ key);
                }
            } else {
                x = key - key;
            }
            y = t + (Integer.reverseBytes(x) ^ x);
            if ((Integer.reverse(seed) ^ x) == y) {
                y ^= Integer.bitCount(x) ^ y;
            } else {
                x = y - key + (x + y);
            }
            key = Integer.rotateRight(key, y & 0x1f);
            // Clearing the sign bit keeps the index in 0..13, because Java's % keeps the
            // dividend's sign: a mixed value of -7 becomes 2147483641, and 2147483641 % 14 = 9,
            // whereas -7 % 14 is -7 and would be out of range.
            buckets[((Integer.rotateLeft(x, 3) ^ key ^ y) & 0x7fffffff) % 14] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces min(64, max(0, n)) longs, so n ≤ 0 gives an empty list and n above 64 gives 64. n
     * also enters the starting state through seed ^ n, so it changes the values as well as the
     * length.
     */
    public List<Long> longSequence(int n) {
        int x = seed ^ n;
        int folded = Integer.reverseBytes(x);
        int y = 276532668;
        int z = folded ^ 0x107b8dbc;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int pos = 0; pos < count; pos++) {
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((y ^ z) >= y) {
                    x += z - z + ((seed | x) ^ x & 0x1a8);
                } else {
                    z -= x;
                }
                rounds = next;
            }
            int t = y + (x * x ^ y * z) + seed * x;
            int shift = z & 0x1f;
            // pos enters through reverseBytes(pos), so each element depends on its own index as
            // well as on the x and z carried from earlier elements.
            x = x - ((x >>> shift) - (Integer.reverseBytes(pos) ^ z))
                    ^ ((t | z) ^ t & 0x2d7) - Integer.rotateRight(t, shift);
            y = x << (t & 0x1f);
            // Packs two ints: (rotateLeft(y, 2) - z) ^ x forms the high 32 bits and y, masked with
            // 0xffffffffL, the low 32. The mask stops a negative y from sign-extending: a high
            // word of 1 and a low word of -1 give 0x1_FFFFFFFF, not 0xFFFFFFFE_FFFFFFFF.
            list.add(Long.valueOf((long) (Integer.rotateLeft(y, 2) - z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return list;
    }

    /**
     * Maps one int to one int from n and seed alone. Every loop has a fixed round count, so the
     * cost does not depend on n.
     */
    public int mixInt(int n) {
        int x = seed ^ n;
        int folded = Integer.reverseBytes(x);
        int y = 276532179;
        int z = folded ^ 0x107b8bd3;
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            Integer.rotateLeft(y, n & 0x1f);
            y = z ^ z;
            rounds = next;
        }
        int t = x + (z + y) * 471 - ((Integer.bitCount(seed) ^ y) + (seed ^ z));
        int step = 4;
        int key;
        // The do-while runs four times, for step 4, 3, 2 and 1. Grouping makes w = (u & 0x35a) ^
        // (u | step), so each round folds in a different step.
        do {
            int u = t + (z >> (y & 0x1f));
            int w = u & 0x35a ^ (u | step);
            // key is set back to seed on each pass, so after the loop key equals seed for the
            // final two lines.
            key = seed;
            t = w - ((y | key) ^ y & 0x237);
        } while (--step > 0);
        int v = y + ((z | key) ^ z & 0x3e2);
        return Integer.rotateLeft(v, 21) - (z - (((v | z) ^ v & 0x3b0) + (z >>> (t & 0x1f)))) ^ t;
    }

    /**
     * Builds up to 32 mixed values from the input and returns them sorted, ascending unless
     * descending is true. Positions are lost in the sort, so the input order matters only through
     * the mixed values it produces.
     */
    public int[] selectionSortMixed(int[] values, boolean descending) {
        int key = seed;
        int folded = Integer.reverseBytes(key);
        int x = 276532839;
        int y = folded ^ 0x107b8e67;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        // key and y carry across elements, so each mixed value depends on all earlier inputs as
        // well as its own.
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            key = key + y + (y + value);
            y ^= y + y;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // highestOneBit(next) is 2, 2, 1, 0 as next goes 3, 2, 1, 0, so the four rounds
                // test slightly different masks against y.
                if ((Integer.highestOneBit(next) ^ y) < y) {
                    key ^= value;
                } else {
                    y ^= (y << (next & 0x1f)) - (key >>> (x & 0x1f));
                }
                rounds = next;
            }
            x += Integer.reverseBytes(seed) ^ y;
            out[pos] = Integer.rotateLeft(x, 12) ^ key ^ y;
        }
        // Each pass finds the smallest remaining value (largest when descending) from start on and
        // swaps it into start. With 32 elements this costs 32 × 31 / 2 = 496 comparisons.
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int j = start + 1; j < count; j++) {
                // The strict comparison keeps the first of several equal extremes as best; when
                // best stays at start, the swap exchanges the slot with itself.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Same sort and output contract as selectionSortMixed but a different per-element mix: key and
     * x carry across elements, while u has the same value on every iteration.
     */
    public int[] selectionSortRotated(int[] values, boolean descending) {
        int key = seed;
        int x = Integer.bitCount(key) ^ 0x107b8ec6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            // Only value's low five bits pick the rotation of key, so inputs that differ only
            // above bit 4 rotate by the same amount; the other bits enter through bitCount(value).
            int shift = value & 0x1f;
            int t = x - Integer.rotateRight(key, shift);
            int u = Integer.reverseBytes(276532934) ^ 0x107b8ec6;
            int w = t + (u + t);
            int v = u - (Integer.bitCount(value) ^ 0x107b8ec6 ^ Integer.rotateRight(u, shift));
            key = v ^ (0x107b8ec6 ^ w ^ v * v);
            x = w + 276532934 ^ ((key | key) ^ key & 0x2ff);
            out[pos] = Integer.rotateLeft(276532934, 12) - x ^ key;
        }
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int j = start + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Counts the first 64 characters into 13 buckets, reading them from the last one backwards;
     * each character adds 1 to 4 to one bucket, and null text returns thirteen zeros.
     */
    public int[] histogram13(String text) {
        int key = seed;
        int folded = Integer.reverse(key);
        int x = 276532682;
        int y = folded ^ 0x107b8dca;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int pos = 0; pos < len; pos++) {
            // len - 1 - pos walks from index len - 1 down to 0, so for "abc" the characters arrive
            // as c, b, a.
            char ch = text.charAt(len - 1 - pos);
            int t = (y ^ key - seed - (x ^ key)) + ch;
            y = (t + (key - seed ^ (t + key) * 725) + key) * 647 ^ Integer.rotateLeft(x, key & 0x1f);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                x = seed * y ^ y + seed;
                rounds = next;
            }
            // The sign mask keeps the index in 0..12 before % 13, and (y & 3) + 1 gives the weight
            // 1..4.
            buckets[((Integer.rotateLeft(x, 25) + y ^ key) & 0x7fffffff) % 13] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one byte per input byte, at most 32, and an empty array for null. salt is xored into
     * the starting x, so the same data scrambles from a different state for each salt.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int x = salt ^ seed;
        int folded = Integer.bitCount(x);
        int y = 276532160;
        int z = folded ^ 0x107b8bc0;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            byte b = data[pos];
            int step = 2;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shift = x & 0x1f;
                if (Integer.rotateRight(z, shift) != 30) {
                    x ^= Integer.rotateRight(y, shift) ^ x * z;
                } else {
                    x += (seed ^ y) + (z + next) * 475;
                }
                rounds = next;
            }
            x += Integer.rotateRight(x, b & 0x1f);
            z -= (x >> (seed & 0x1f)) + (Integer.bitCount(y) ^ y);
            // Runs for step 2 and then step 1, so the branch test compares against 2 on the first
            // pass and against 1 on the second.
            do {
                if (((y | y) ^ y & 0x1ae) != step) {
                    z ^= x * y;
                } else {
                    x -= z << (x & 0x1f) ^ x + y;
                }
            } while (--step > 0);
            int t = y - (((x | x) ^ x & 0x18e) - (x >>> (z & 0x1f)));
            y = t - ((Integer.reverseBytes(t) ^ z) - x * t);
            // The cast keeps only the low 8 bits of the mixed int, as a signed byte in -128..127.
            out[pos] = (byte) (Integer.rotateLeft(y, 14) ^ x ^ z);
        }
        return out;
    }

    /**
     * Combines two ints into one. Both arguments enter through second ^ first ^ seed, and first is
     * also used on its own in w, so the two arguments do not play symmetric roles.
     */
    public int mixTwo(int first, int second) {
        int x = second ^ first ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x107b8cc3;
        int key = seed;
        int t = x + (276532419 - key - (276532419 >> (key & 0x1f)));
        int u = t - ((276532419 + t) * 799 - Integer.rotateRight(276532419, y & 0x1f));
        int v = u ^ (u + y) * 645;
        int w = (276532419 >>> (v & 0x1f)) + (v + first) * 997;
        Integer.rotateLeft(y, first & 0x1f);
        // Four rounds subtract from v while w stays fixed; v's own value feeds back each round
        // through Integer.reverse(seed) ^ v.
        for (int round = 0; round < 4; round++) {
            v -= (w ^ seed) + (Integer.reverse(seed) ^ v);
        }
        // Shift and additive operators bind tighter than xor, so this groups as rotateLeft(w, 17)
        // ^ v ^ (y - ((y + y) ^ (w >>> (w & 0x1f)))).
        return Integer.rotateLeft(w, 17) ^ v ^ y - (y + y ^ w >>> (w & 0x1f));
    }

    /**
     * Hashes the first 64 characters, visited from last to first, with salt and seed xored into
     * the starting x. Null text counts as empty, and then the result comes from the starting state
     * alone.
     */
    public int hashStringReversed(String text, int salt) {
        int x = salt ^ seed;
        int folded = Integer.reverse(x);
        int y = 276532293;
        int z = folded ^ 0x107b8c45;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            x -= y + y - (y - y);
            int shift = x & 0x1f;
            z -= (y ^ ch) - Integer.rotateRight(z, shift);
            int step = 3;
            // Three passes for step 3, 2 and 1; step & 0x1f is the rotation applied to x, so each
            // pass rotates x by a different amount.
            do {
                y = y - (y + z) - (Integer.rotateLeft(x, step & 0x1f) + (x - x));
            } while (--step > 0);
            Integer.rotateLeft(x, shift);
            for (int round = 0; round < 4; round++) {
                z = y + x;
            }
            // y for the next character is rebuilt from z plus seed, so each character's effect
            // reaches the next one through both z and y.
            y = z + seed;
        }
        return Integer.rotateLeft(y, 25) + z ^ x;
    }

    /**
     * Counts up to 32 items under a name made of the trimmed item plus a hex suffix 0..1f from the
     * running mix. The same item can land under different names when its suffixes differ, and the
     * counts always add up to the number of items read. LinkedHashMap keeps names in first-seen
     * order.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int key = seed;
        int folded = Integer.reverse(key);
        int x = 276532435;
        int y = folded ^ 0x107b8cd3;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            String item = items[pos];
            int hash;
            // A null item adds hash 0 to the mix and an empty base name, so it is counted under
            // its hex suffix alone.
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            key -= (x | key) ^ x & 0x245;
            for (int round = 0; round < 2; round++) {
                if (((key | round) ^ key & 0x189) > y) {
                    x += hash;
                } else {
                    x = (x ^ key) - ((seed | key) ^ key & 0x16b);
                }
            }
            int t = y - (key + x) * 613;
            y = t ^ t - hash - (Integer.reverse(key) ^ t);
            String raw = items[pos];
            // toHexString of 0..31 gives one or two lowercase digits: 5 gives "5" and 26 gives
            // "1a", so "apple" can become "apple1a". Only the name is trimmed; the hash above
            // comes from the untrimmed item.
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 18) ^ key ^ y) & 0x1f);
            // A first sighting stores 1 and a repeat stores the previous count plus 1; put on an
            // existing name replaces the count without moving the entry in iteration order.
            Integer previous = counts.get(name);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(name, total);
        }
        return counts;
    }

    /**
     * Splits like splitOnBit1 but cuts where the two low bits of the mixed word are both zero. The
     * pieces join back to the first 64 characters, none is empty, and null text gives an empty
     * array.
     */
    public String[] splitOnLowBits(String text) {
        int key = seed;
        int folded = Integer.reverseBytes(key);
        int x = 276532837;
        int y = folded ^ 0x107b8e65;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            int t = x ^ Integer.lowestOneBit(x) ^ x + ch;
            int shift = key & 0x1f;
            int u = y + (t * key + Integer.rotateLeft(key, shift));
            int v;
            // The first branch runs unless (t + key) × 939 happens to equal u under wrapping
            // multiplication, and only that branch takes seed into key.
            if ((t + key) * 939 != u) {
                v = t - ((u ^ t) - (t + ch) * 589);
                key ^= (u >> shift) + ((seed | v) ^ v & 0x278);
            } else {
                v = t - ((t ^ key) + (key >>> (t & 0x1f)));
            }
            key -= (u + u) * 991;
            // Grouping is ((v | ch) ^ (v & 0x29d)) & 3, a value 0..3; branches 2 and 3 share the
            // rotate of v.
            int branch = ((v | ch) ^ v & 0x29d) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    v = Integer.rotateRight(v, v & 0x1f) ^ (v ^ u);
                } else {
                    u = Integer.rotateLeft(key, seed & 0x1f);
                }
            } else {
                key += u << (ch & 0x1f);
            }
            y = u + ((key | ch) ^ key & 0x300 ^ u - key);
            x = v + (y + y) * 421;
            current.append(ch);
            if (((Integer.rotateLeft(x, 30) + y ^ key) & 3) == 0) {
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
     * Folds up to 16 rows of up to 16 ints each into one long, reading each row from its last
     * column to its first. Null rows are skipped, and rows of different lengths are each read to
     * their own length.
     */
    public long foldMatrixReversed(int[][] rows) {
        int key = seed;
        int x = Integer.bitCount(key) ^ 0x107b8c16;
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < count; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int c = 0; c < len; c++) {
                    // rows[r] is the same array as row, so this reads row[len - 1 - c], the last
                    // column first.
                    int value = rows[r][len - 1 - c];
                    int t = key - (Integer.rotateLeft(key, key & 0x1f) + (276532246 - key));
                    // key and u are updated from key, x and seed alone, and the cell enters only
                    // through bitCount(value) in x, so values with the same number of set bits at
                    // the same cell give the same result.
                    key = t + ((Integer.lowestOneBit(t) ^ 0x107b8c16) + (seed ^ 0x107b8c16));
                    int u = x - ((Integer.highestOneBit(x) ^ key) - x * 276532246);
                    int rounds = 4;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if (u >>> (seed & 0x1f) == 276532246) {
                            u ^= 276532242 + ((key | key) ^ key & 0x1ef);
                        } else {
                            u += u + 276532246;
                        }
                        rounds = next;
                    }
                    x = u ^ Integer.bitCount(value);
                }
            }
        }
        // Grouping is ((long) A << 32) ^ (constant & 0xffffffffL): only the high 32 bits depend on
        // x and key, and the low 32 bits are the same for every input.
        return (long) (Integer.rotateLeft(276532246, 26) - x ^ key) << 32 ^ 276532246 & 0xffffffffL;
    }

    /**
     * Combines two ints using second ^ first ^ seed for the mix; first alone then sets the shift
     * amount in the return line.
     */
    public int mixTwoRotated(int first, int second) {
        int x = second ^ first ^ seed;
        int y = Integer.bitCount(x) ^ 0x107b8c66;
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int t = x ^ x * 276532326;
            x = Integer.rotateRight(t, 6) ^ ((y | t) ^ y & 0x2ba);
            rounds = next;
        }
        int u = y ^ x >> (y & 0x1f);
        int v = x ^ Integer.rotateRight(u, seed & 0x1f);
        Integer.rotateRight(u, 6);
        for (int round = 0; round < 2; round++) {
            v ^= 0x107b8c42;
        }
        int shift = first & 0x1f;
        // shift comes from first's low five bits and drives both the unsigned shift of the
        // constant and the arithmetic shift of u; grouping is v ^ (rotateLeft(...) - ((c >>>
        // shift) ^ (u >> shift))).
        return v ^ Integer.rotateLeft(276532326, 1) - (276532326 >>> shift ^ u >> shift);
    }

    /**
     * Starts from MixHasher5's mixInt result for n xored with seed, then runs its own two-round
     * mix. A new MixHasher5 is created on every call.
     */
    public int mixIntDelegated(int n) {
        int x = new MixHasher5().mixInt(n) ^ seed;
        int y = Integer.reverse(x) ^ 0x107b8ebe;
        int z = y + (Integer.lowestOneBit(y) ^ y) + (0 - (x + x));
        for (int round = 0; round < 2; round++) {
            // z is fixed across both rounds, so the tests product < 0 and product < 1 can pick
            // different branches only when the wrapping product is exactly 0.
            if (z * 276532926 < round) {
                x ^= (276532926 << (x & 0x1f)) + (276532926 + x) * 585;
            } else {
                x = (x + seed) * 61 ^ z + z;
            }
        }
        int t = (x + z) * 615 ^ (z ^ 0x107b8ebe);
        return Integer.rotateLeft(276532926, 22) ^ (z + t) * 499 + (t >>> (t & 0x1f)) ^ z;
    }

    /**
     * Returns one mixed int per element. key and y carry across elements, while x is replaced by
     * (value + y) × 33 each time, so each element reaches the next output through x, y and key.
     */
    public int[] scrambleIntsReversed(int[] values) {
        int key = seed;
        int folded = Integer.reverse(key);
        int x = 276532356;
        int y = folded ^ 0x107b8c84;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int t = (x + x) * 865 ^ (Integer.reverse(seed) ^ x);
            key -= t - seed;
            // Two rounds of y ^= t + y with t fixed, so y's new value feeds the second round.
            for (int round = 0; round < 2; round++) {
                y ^= t + y;
            }
            x = (value + y) * 33;
            out[pos] = Integer.rotateLeft(x, 8) + y ^ key;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints in row-major order, left to right, into one long. Null
     * rows are skipped and each row is read to its own length, capped at 16.
     */
    public long foldMatrix(int[][] rows) {
        int key = seed;
        int folded = Integer.reverse(key);
        int x = 276532637;
        int y = folded ^ 0x107b8d9d;
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < count; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int c = 0; c < len; c++) {
                    int value = rows[r][c];
                    int t = x ^ (x + key) * 915;
                    for (int round = 0; round < 3; round++) {
                        if (y - y > y) {
                            key ^= y + y;
                        } else {
                            y -= (key | key) ^ key & 0x1d6;
                        }
                    }
                    for (int round = 0; round < 2; round++) {
                        key -= t * t + Integer.rotateRight(y, seed & 0x1f);
                    }
                    // The cell value enters the state only here, added into key, and x and y pick
                    // it up through key.
                    key ^= (key ^ seed) + (value + key);
                    x = t - (t - key);
                    y = y - seed - ((key | key) ^ key & 0x274);
                }
            }
        }
        // The high 32 bits are (rotateLeft(x, 31) - y) ^ key and the low 32 bits are x unsigned.
        // With no cells read, the result comes from the starting state alone.
        return (long) (Integer.rotateLeft(x, 31) - y ^ key) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Puts up to 32 values, visited from last to first, into buckets keyed 0..12 and stores value
     * ^ y rather than the value itself. TreeMap returns the buckets in ascending key order, and
     * only buckets that received an entry appear.
     */
    public Map<Integer, List<Integer>> groupInto13(int[] values) {
        int key = seed;
        int folded = Integer.bitCount(key);
        int x = 276532921;
        int y = folded ^ 0x107b8eb9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int pos = 0; pos < count; pos++) {
            // count - 1 - pos reads from the end, so within each bucket list the entries follow
            // reverse input order.
            int value = values[count - 1 - pos];
            int t = y + (key - seed ^ (y + seed) * 195);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (t + t > 10) {
                    x ^= (seed + t) * 485 ^ Integer.rotateLeft(x, key & 0x1f);
                } else {
                    x -= key >> (next & 0x1f);
                }
                rounds = next;
            }
            y = (Integer.highestOneBit(x) ^ x) - (x ^ x);
            x = (x ^ key + y) - (seed + y) * 651;
            int bucket = ((Integer.rotateLeft(x, 30) + y ^ key) & 0x7fffffff) % 13;
            // A bucket's list is created on first use and stored in the map; later entries for
            // that bucket append to the same list.
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ y));
        }
        return groups;
    }

    /**
     * Splits the first 64 characters taken last to first, cutting where bit 0 of the mix is zero,
     * and returns a mutable ArrayList. Joined in order the pieces give that text reversed, so
     * "abc" read as c, b, a can yield ["cb", "a"].
     */
    public List<String> splitReversedOnBit0(String text) {
        int key = seed;
        int folded = Integer.bitCount(key);
        int x = 276532388;
        int y = folded ^ 0x107b8ca4;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            int t = x - ((Integer.lowestOneBit(x) ^ key) + (x + key) * 957);
            int u = t - key - (key + key);
            int v = t + (Integer.rotateLeft(u, ch & 0x1f) + (t << (t & 0x1f)));
            int w = v + (Integer.reverseBytes(u) ^ y ^ seed * v);
            key = Integer.reverseBytes(u) ^ y ^ Integer.rotateRight(w, u & 0x1f) ^ u;
            int check = w ^ w - seed;
            // This branch runs only when reverseBytes(y) ^ y equals check, that is w ^ (w - seed);
            // it rebuilds x and key from y, while the usual path derives x from check and key.
            if ((Integer.reverseBytes(y) ^ y) == check) {
                x = (y | y) ^ y & 0x15b ^ (Integer.highestOneBit(key) ^ key);
                key = (y << (key & 0x1f)) - ((x | x) ^ x & 0x21c);
            } else {
                x = check - (Integer.rotateRight(key, seed & 0x1f) ^ ((key | check) ^ key & 0x11));
            }
            current.append(ch);
            if (((Integer.rotateLeft(x, 10) - y ^ key) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Counts up to 32 items like countStrings: the trimmed item plus a 0..1f hex suffix forms the
     * name, and LinkedHashMap keeps first-seen order. Before the item's hash is used, three rounds
     * rebuild y and x from bitCount(x) and key.
     */
    public Map<String, Integer> countStringsKeyed(String[] items) {
        int key = seed;
        int folded = Integer.reverseBytes(key);
        int x = 276532106;
        int y = folded ^ 0x107b8b8a;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            String item = items[pos];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                y = Integer.bitCount(x) ^ key;
                x -= Integer.reverseBytes(y) ^ key;
                rounds = next;
            }
            Integer.rotateRight(x, hash & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Two rounds subtract the same y - key from x, so x drops by twice that amount
                // modulo 2³².
                x -= y - key;
            }
            x = (x + (key - hash - ((x | y) ^ x & 0x35b)) | key) ^ key & 0xdc ^ (y ^ y);
            int t = y & 0x14d ^ (hash | y);
            y = t + (Integer.rotateLeft(t, seed & 0x1f) - (t + t));
            String raw = items[pos];
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 12) - y ^ key) & 0x1f);
            Integer previous = counts.get(name);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(name, total);
        }
        return counts;
    }

    /**
     * Puts up to 32 values, read from last to first, into buckets 0..5 of a TreeMap, so keys come
     * back in ascending order; each list holds value ^ y.
     */
    public Map<Integer, List<Integer>> groupInto6(int[] values) {
        int key = seed;
        int folded = Integer.bitCount(key);
        int x = 276532338;
        int y = folded ^ 0x107b8c72;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int pos = 0; pos < count; pos++) {
            int value = values[count - 1 - pos];
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two rounds set x to y shifted left by (x + (key ^ y)) & 0x1f, a shift of 0..31
                // that uses the x from before the round.
                x = y << (x + (key ^ y) & 0x1f);
                rounds = next;
            }
            int t = key * x;
            key += Integer.rotateLeft(t, seed & 0x1f) - (Integer.bitCount(value) ^ key);
            Integer.highestOneBit(seed);
            // Four rounds of key += key × t with t fixed; each multiplication wraps modulo 2³².
            for (int round = 0; round < 4; round++) {
                key += key * t;
            }
            y = t + ((t ^ t) + (t + key) * 361);
            x += y * value + (y >>> (x & 0x1f));
            // The sign mask keeps the index in 0..5 before % 6.
            int bucket = ((Integer.rotateLeft(x, 24) + y ^ key) & 0x7fffffff) % 6;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ y));
        }
        return groups;
    }

    /**
     * Groups into buckets 0..11 but uses a LinkedHashMap, so bucket keys come back in the order
     * each bucket was first hit, not sorted.
     */
    public Map<Integer, List<Integer>> groupInto12(int[] values) {
        int key = seed;
        int folded = Integer.bitCount(key);
        int x = 276532617;
        int y = folded ^ 0x107b8d89;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            int value = values[count - 1 - pos];
            key -= (y ^ x) - (y + y);
            int t = y - Integer.rotateRight(x, key & 0x1f);
            for (int round = 0; round < 2; round++) {
                t = (t & 0x270 ^ (t | t)) + ((key | t) ^ key & 0x24d);
                x += key >>> (t & 0x1f);
            }
            // A value 0..3 from reverse(value) ^ t picks one of three updates; 2 and 3 share the
            // first inner branch.
            int branch = (Integer.reverse(value) ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t ^= (t + key) * 179 ^ (Integer.bitCount(seed) ^ key);
                } else {
                    key ^= ((x | value) ^ x & 0x174) - (x - seed);
                }
            } else {
                key += seed * key ^ (Integer.bitCount(value) ^ key);
            }
            y = t + ((key + t) * 803 ^ (Integer.bitCount(key) ^ x));
            int bucket = ((Integer.rotateLeft(x, 14) - y ^ key) & 0x7fffffff) % 12;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ y));
        }
        return groups;
    }

    /**
     * Running totals as in cumulativeSubtract, but both halves of each packed long vary:
     * (rotateLeft(x, 5) + y) ^ key forms the high 32 bits and x unsigned the low 32.
     */
    public long[] cumulativeSubtractMixed(int[] values) {
        int key = seed;
        int folded = Integer.bitCount(key);
        int x = 276532169;
        int y = folded ^ 0x107b8bc9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int t = key >>> (value & 0x1f);
            int u = t + ((y | t) ^ y & 0x1a7);
            x -= (Integer.reverseBytes(x) ^ x) + y * x;
            int v;
            // The comparison is signed, so any negative reverse(x) ^ u takes the first branch.
            if ((Integer.reverse(x) ^ u) <= 18) {
                v = y - ((x + x) * 607 ^ u - y);
                u ^= v - u + (u - value);
            } else {
                v = y - u * u;
            }
            key = u ^ (seed + u) * 749 + ((v | v) ^ v & 0x7a);
            y = v + (key + key);
            total -= (long) (Integer.rotateLeft(x, 5) + y ^ key) << 32 ^ x & 0xffffffffL;
            out[pos] = total;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs. shift is (count - 1 - pos) & 0x1f because subtraction
     * binds tighter than &, so for count 64 the first shift is 63 & 31 = 31 and the amounts then
     * fall with pos.
     */
    public List<Long> longSequenceReversed(int n) {
        int x = seed ^ n;
        int folded = Integer.reverseBytes(x);
        int y = 276533007;
        int z = folded ^ 0x107b8f0f;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int pos = 0; pos < count; pos++) {
            int shift = count - 1 - pos & 0x1f;
            x = (x & 0x7c ^ (x | x)) + Integer.rotateLeft(z, shift);
            int branch = (y ^ y) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        x = y - y + (seed + z) * 339;
                    } else {
                        x -= (x ^ x) - (z - x);
                    }
                } else {
                    y ^= y + z;
                }
            } else {
                x = Integer.rotateLeft(z, x & 0x1f);
            }
            y = Integer.rotateLeft(y, x & 0x1f) - (y & 0x16a ^ (seed | y));
            z ^= Integer.rotateLeft(z, shift) ^ z + y;
            // (rotateLeft(y, 15) - z) ^ x forms the high 32 bits and y, masked unsigned, the low
            // 32, so a negative y cannot sign-extend into the high half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(y, 15) - z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return list;
    }

    /**
     * Copies each entry into a new LinkedHashMap under prefix + key + a hex suffix, in source's
     * iteration order. A null source returns an empty map, a null prefix acts as empty, and
     * String.valueOf turns a null key or value into "null".
     */
    public Map<String, String> suffixKeys(Map<String, String> source, String prefix) {
        int key = seed;
        int folded = Integer.reverse(key);
        int x = 276532479;
        int y = folded ^ 0x107b8cff;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = source.entrySet().iterator();
        while (iterator.hasNext()) {
            // parts holds four words built from x, y and the key's hash; each is bit-reversed and
            // folded into x in turn.
            int[] parts = new int[4];
            Map.Entry<String, String> entry = iterator.next();
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            parts[0] = seed * x;
            parts[1] = x * x;
            parts[2] = y + hash;
            parts[3] = (y | hash) ^ y & 0xc0;
            for (int k = 0; k < 4; k++) {
                x ^= Integer.rotateRight(y, key & 0x1f) ^ (Integer.reverse(parts[k]) ^ x);
            }
            x -= (hash | key) ^ key & 0x143;
            y ^= seed;
            int branch = (Integer.reverse(key) ^ key) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int t;
                    if (branch != 2) {
                        if (branch != 3) {
                            x -= Integer.reverse(y) ^ x;
                        } else {
                            t = (seed | y) ^ y & 0x65;
                            y += t;
                        }
                    } else {
                        t = y - y;
                        y += t;
                    }
                } else {
                    y ^= Integer.reverse(y) ^ key;
                }
            } else {
                x += x ^ key;
            }
            // key is shifted left by its own low five bits; together with x and y carried across
            // entries, each suffix depends on every entry before it.
            key <<= key & 0x1f;
            // The suffix is toHexString of a full int, 1 to 8 lowercase digits. If two entries
            // produce the same new key, the later put replaces the earlier value and keeps the
            // first position.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(x, 23) + y ^ key), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns one mixed int per element, carrying key, x and y across elements; value enters y
     * before the branch and x at the end through v - value.
     */
    public int[] scrambleIntsBitCount(int[] values) {
        int key = seed;
        int folded = Integer.bitCount(key);
        int x = 276532114;
        int y = folded ^ 0x107b8b92;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            y ^= (x + value) * 437;
            // The first branch runs unless (key + seed) × 943 equals key under wrapping
            // multiplication.
            if ((key + seed) * 943 != key) {
                int t = key - (key + x ^ ((y | value) ^ y & 0x2a8));
                y = (t & 0x3df ^ (seed | t)) - ((y | x) ^ x & 0x346);
            } else {
                x ^= key + key ^ x * y;
            }
            int u = x + x;
            key = u ^ (x ^ y ^ (Integer.bitCount(y) ^ u));
            int v = x ^ (seed ^ key);
            x = v ^ v - value;
            out[pos] = Integer.rotateLeft(x, 8) ^ key ^ y;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor from the mix: a multiplier of 1..128 over a
     * divisor |y| + 1 of at least 1. Every output therefore has at most 128 times its input's
     * magnitude, zero stays a signed zero, NaN stays NaN and an infinity stays infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int key = seed;
        int folded = Integer.reverseBytes(key);
        int x = 276532679;
        int y = folded ^ 0x107b8dc7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int pos = 0; pos < count; pos++) {
            // The cast keeps the low 32 bits of the double's IEEE 754 bit pattern, which reach y
            // through bits * u.
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int t = y - y - (y + y) * 449;
            // key is squared on every element, wrapping modulo 2³².
            key *= key;
            int u = t - (Integer.reverseBytes(key) ^ t);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((u ^ next) < key) {
                    u = ((key | u) ^ key & 0xfc) - (x - x);
                } else {
                    u -= (key + x) * 771;
                }
                rounds = next;
            }
            y = Integer.lowestOneBit(u + (((seed | u) ^ u & 0x210) + bits * u)) ^ x;
            if (key * seed == 24) {
                x = x + (Integer.rotateRight(y, seed & 0x1f) + (key << (key & 0x1f))) + key * key;
            } else {
                x -= seed ^ key ^ key << (y & 0x1f);
            }
            // Example: with a masked term of 127 and y = 3, the value 2.0 becomes 2.0 × 128.0 /
            // 4.0 = 64.0. y is widened to double before Math.abs, so Integer.MIN_VALUE gives
            // 2147483648.0 rather than staying negative.
            out[pos] = values[pos] * (((Integer.rotateLeft(x, 28) - y ^ key) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Same bounds as scaleDoubles, 1..128 over |y| + 1, with a different mix in which bits feeds
     * both the starting t and the rotation of x in the two rounds.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int key = seed;
        int folded = Integer.reverseBytes(key);
        int x = 276532994;
        int y = folded ^ 0x107b8f02;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int pos = 0; pos < count; pos++) {
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int t = (Integer.reverseBytes(key) ^ key) + (x ^ bits);
            int rounds = 2;
            x = t - (y >> (key & 0x1f)) * t;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int u = (Integer.highestOneBit(key) ^ key) + Integer.rotateLeft(x, bits & 0x1f);
                x -= ((seed | key) ^ key & 0x39c) - (Integer.bitCount(u) ^ key);
                rounds = next;
            }
            y = seed * x ^ (x + key) * 765;
            out[pos] = values[pos] * (((Integer.rotateLeft(x, 4) ^ key ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 positions whose mixed value equals target, or
     * -1 when none matches or values is null or empty. The scan never stops early, since a later
     * match overwrites found.
     */
    public int findLastMatch(int[] values, int target) {
        int x = seed ^ target;
        int folded = Integer.bitCount(x);
        int y = 276532779;
        int z = folded ^ 0x107b8e2b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int t = z - (y ^ y);
            int u = y + (y - seed) + (Integer.reverse(x) ^ x);
            // The test compares the wrapping difference u - value with 22; when it differs, u is
            // replaced by x rotated right by value's low five bits.
            if (u - value != 22) {
                u = Integer.rotateRight(x, value & 0x1f);
                z = t ^ (Integer.bitCount(value) ^ t) - (Integer.highestOneBit(u) ^ x);
            } else {
                z = t - ((x | t) ^ x & 0x39c);
            }
            y = u ^ (value + x ^ ((u | z) ^ u & 0x13f));
            if ((Integer.rotateLeft(y, 16) ^ x ^ z) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Maps n to one int through a single branch on ((t + key) × 663) & 3; values 2 and 3 both add
     * to x.
     */
    public int mixIntBranching(int n) {
        int x = seed ^ n;
        int folded = Integer.reverseBytes(x);
        int y = 276532863;
        int z = folded ^ 0x107b8e7f;
        int key = seed;
        int t = z + ((z >>> (n & 0x1f)) - (276532863 >> (key & 0x1f)));
        int branch = (t + key) * 663 & 3;
        if (branch != 0) {
            if (branch != 1) {
                x += (276532863 + x) * 991;
            } else {
                y = 276532863 - 276532863 * x;
            }
        } else {
            y = 0x107b8e7f ^ ((t | x) ^ t & 0x3c2) - n * 276532863;
        }
        int u = y + (Integer.highestOneBit(key) ^ x ^ (seed + y) * 55);
        int v = t - (Integer.rotateLeft(x, t & 0x1f) ^ (Integer.reverse(seed) ^ u));
        return Integer.rotateLeft(u, 11) ^ x ^ v;
    }

    /**
     * Maps n to one int; (z × n) & 3 picks among four updates, and with n = 0 the product is 0, so
     * branch 0 runs.
     */
    public int mixIntFourWay(int n) {
        int x = seed ^ n;
        int y = Integer.reverseBytes(x) ^ 0x107b8b75;
        int z = y + (276532085 - y ^ (x ^ n));
        int w = 276532085 - Integer.rotateRight(x, x & 0x1f);
        int branch = z * n & 3;
        int t;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        x -= Integer.reverseBytes(seed) ^ z;
                    } else {
                        x ^= Integer.rotateLeft(w, w & 0x1f);
                    }
                } else {
                    x += w + w ^ (seed ^ z);
                }
            } else {
                t = (w + z) * 951;
                w ^= t;
            }
        } else {
            t = w - seed;
            w ^= t;
        }
        // n's low five bits set the left shift of x, so they shape v directly.
        int v = z - (x << (n & 0x1f));
        return Integer.rotateLeft(w - (Integer.reverse(x) ^ w), 26) ^ x ^ v;
    }

    /**
     * Returns one mixed int per element, carrying key, x and y across elements; key is rebuilt
     * each time by rotating t right by t's own low five bits before two more rounds.
     */
    public int[] scrambleIntsFolded(int[] values) {
        int key = seed;
        int folded = Integer.bitCount(key);
        int x = 276532843;
        int y = folded ^ 0x107b8e6b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int t = key + ((y + key) * 951 ^ key + key);
            // The comparison is signed and y × y wraps, so the square can come out negative and
            // take the else branch.
            if (y * y >= t) {
                y -= (value + x) * 551 ^ x * t;
                x -= ((x | x) ^ x & 0x296) - (Integer.reverse(t) ^ x);
            } else {
                t -= Integer.reverse(x) ^ y;
            }
            y += t * y;
            key = Integer.rotateRight(t, t & 0x1f);
            int step = 2;
            do {
                key -= ((y | key) ^ y & 0xcc) + ((x | y) ^ x & 0x169);
                y ^= Integer.rotateRight(y, x & 0x1f);
            } while (--step > 0);
            x += key - key + (key ^ x);
            out[pos] = Integer.rotateLeft(x, 19) + y ^ key;
        }
        return out;
    }

    /**
     * Builds up to 32 mixed values and sorts them by insertion, ascending unless descending; as in
     * the selection sorts, the result holds the sorted mixed values, not the inputs.
     */
    public int[] insertionSortMixed(int[] values, boolean descending) {
        int key = seed;
        int x = 0x107b8cbb ^ Integer.bitCount(key);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int shift = value & 0x1f;
            int rotated = Integer.rotateRight(x, shift);
            int t = key ^ (Integer.highestOneBit(0) ^ key);
            int u = rotated << shift;
            int v = u ^ t + u - (value ^ u);
            key = t ^ x * x;
            out[pos] = Integer.rotateLeft(v - (v - key), 20) + x ^ key;
        }
        // Each pass takes out[pos] and moves earlier values that are strictly greater (strictly
        // smaller when descending) one slot right; strictness keeps equal values in their built
        // order, and j >= 0 stops the scan at the front.
        for (int pos = 1; pos < count; pos++) {
            int current = out[pos];
            int j;
            for (j = pos - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // j ends one below the insertion slot, or at -1 when current belongs at index 0.
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, taken last to first, cutting where the two low bits of the
     * mix are zero; returns a mutable list of non-empty pieces, and an empty list for null.
     */
    public List<String> splitReversedOnLowBits(String text) {
        int key = seed;
        int folded = Integer.bitCount(key);
        int x = 276532440;
        int y = folded ^ 0x107b8cd8;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            for (int round = 0; round < 2; round++) {
                if (x - round <= y) {
                    // highestOneBit(ch) keeps only the top set bit of the character code, so in
                    // this branch characters sharing that bit affect x alike.
                    x -= x + key - (Integer.highestOneBit(ch) ^ key);
                } else {
                    x = x * round + x * key;
                }
            }
            int t = x >> (ch & 0x1f);
            key = t - (t + x - (Integer.bitCount(y) ^ y));
            y ^= key;
            current.append(ch);
            if (((Integer.rotateLeft(x, 25) ^ key ^ y) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Running sums: out[pos] is p0 + ... + p_pos over the packed longs p, wrapping on long
     * overflow; null gives an empty array.
     */
    public long[] cumulativeAdd(int[] values) {
        int key = seed;
        int folded = Integer.bitCount(key);
        int x = 276532554;
        int y = folded ^ 0x107b8d4a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int t = (key + y) * 81 - (y ^ y);
            int shift = t & 0x1f;
            // Compares key with t shifted right, unsigned, by t's own low five bits; the else
            // branch subtracts a multiple of x from key.
            if (t >>> shift == key) {
                key += (seed ^ t) + (key + x);
            } else {
                key -= (x + x) * 11;
            }
            y = Integer.rotateRight(key, shift) ^ t;
            x ^= x >> (seed & 0x1f);
            // (rotateLeft(x, 9) + y) ^ key forms the high 32 bits and x, masked unsigned, the low
            // 32 before the sum.
            total += (long) (Integer.rotateLeft(x, 9) + y ^ key) << 32 ^ x & 0xffffffffL;
            out[pos] = total;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each value is first reduced to an int by xoring its
     * halves, so 0x00000001_00000003 gives 3 ^ 1 = 2, and values with the same half-xor affect the
     * result alike.
     */
    public long foldLongs(long[] values) {
        int key = seed;
        int folded = Integer.reverse(key);
        int x = 276532902;
        int y = folded ^ 0x107b8ea6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < count; pos++) {
            long value = values[pos];
            int half = (int) (value ^ value >>> 32);
            key = key & 0x28c ^ (key | half) ^ ((y | x) ^ y & 0x33c);
            int t = y + (seed + y);
            int u = Integer.lowestOneBit(x) ^ key;
            int step = 3;
            int branch = u & 3;
            int v;
            if (branch != 0) {
                if (branch == 1) {
                    key ^= Integer.reverseBytes(x) ^ key;
                } else {
                    v = Integer.lowestOneBit(seed) ^ key;
                    x ^= v;
                }
            } else {
                v = t - half;
                x ^= v;
            }
            // Three passes for step 3, 2 and 1; a signed comparison of key - t with t decides
            // whether key or t changes on each pass.
            do {
                if (key - t < t) {
                    key += (seed + key) * 391;
                } else {
                    t -= seed + t ^ (t ^ x);
                }
            } while (--step > 0);
            y = t ^ (key + x) * 143 - Integer.rotateRight(t, t & 0x1f);
            x = y - x;
        }
        // (rotateLeft(x, 23) - y) ^ key forms the high 32 bits and x, masked unsigned, the low 32.
        return (long) (Integer.rotateLeft(x, 23) - y ^ key) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters front to back with salt and seed xored into the starting x;
     * null text counts as empty.
     */
    public int hashString(String text, int salt) {
        int x = salt ^ seed;
        int folded = Integer.reverse(x);
        int y = 276532574;
        int z = folded ^ 0x107b8d5e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            // x is rebuilt only when x, arithmetically shifted by z's low five bits, is at least
            // the character code; a negative x stays negative after the shift and so never passes,
            // since ch is 0..65535.
            if (x >> (z & 0x1f) >= ch) {
                x = (z + (x & 0x20b ^ (x | y)) + y) * 677;
            }
            Integer.bitCount(x);
            x ^= x - ch;
            int t = y * y - (y ^ y);
            // Four rounds with a fixed t; in each, a signed comparison of x - seed with round
            // decides whether x or y changes.
            for (int round = 0; round < 4; round++) {
                if (x - seed < round) {
                    x ^= t >> (y & 0x1f);
                } else {
                    y -= (y + round) * 353 - (t + round);
                }
            }
            z = t + (y - y);
        }
        return Integer.rotateLeft(y, 12) ^ x ^ z;
    }

    /**
     * Same contract as suffixKeys: a new LinkedHashMap in source order, prefix + key + a hex
     * suffix, "null" for null keys or values, a later duplicate key replacing the earlier value,
     * and an empty map for a null source.
     */
    public Map<String, String> suffixKeysMixed(Map<String, String> source, String prefix) {
        int key = seed;
        int folded = Integer.reverseBytes(key);
        int x = 276532594;
        int y = folded ^ 0x107b8d72;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int t = key ^ (x << (seed & 0x1f)) - Integer.rotateLeft(key, seed & 0x1f);
            int u;
            // This branch runs only when t equals reverseBytes(1) ^ y; it then takes the key's
            // hash straight into x.
            if ((Integer.reverseBytes(1) ^ y) == t) {
                x = t ^ hash;
                u = Integer.reverseBytes(y) ^ y;
            } else {
                u = t * y;
            }
            int v = x + u;
            y = y - (y + y) * 785 ^ (v - hash ^ (v ^ v));
            key = t + ((v << (y & 0x1f)) - ((t | v) ^ t & 0x360));
            x = v ^ ((seed | y) ^ y & 0x197) - Integer.rotateLeft(key, key & 0x1f);
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(x, 7) ^ key ^ y), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Running xor: out[pos] is the xor of the packed longs for elements 0..pos, so out[pos - 1] ^
     * out[pos] recovers the packed long of element pos.
     */
    public long[] cumulativeXor(int[] values) {
        int key = seed;
        int folded = Integer.reverse(key);
        int x = 276532880;
        int y = folded ^ 0x107b8e90;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            if ((x ^ key) > key) {
                y = x >> (key & 0x1f);
                key += (key | value) ^ key & 0x3a6 ^ ((seed | key) ^ key & 0x2a3);
            } else {
                x += x + value;
            }
            int t = (key + key) * 349;
            x += t ^ x + seed;
            // (y + value) & 3 picks among four updates; the innermost else handles branch 3.
            int branch = y + value & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key = x << (key & 0x1f);
                    } else {
                        x += (key | value) ^ key & 0x3d4;
                    }
                } else {
                    y += Integer.reverse(value) ^ y ^ y >> (key & 0x1f);
                }
            } else {
                key -= seed + x + (x ^ key);
            }
            y = y + (value + key) * 821 - (x ^ key);
            total ^= (long) (Integer.rotateLeft(x, 12) - y ^ key) << 32 ^ x & 0xffffffffL;
            out[pos] = total;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, last to first, as one character each, so the output has
     * min(length, 64) characters, each in the printable ASCII range 32 (' ') to 95 ('_').
     */
    public String encodeReversed(String text) {
        int key = seed;
        int folded = Integer.reverseBytes(key);
        int x = 276532400;
        int y = folded ^ 0x107b8cb0;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three rounds; the signed test of the wrapping product x × key against y decides
                // whether x grows or key is rebuilt.
                if (x * key < y) {
                    x += x * y;
                } else {
                    key -= key - seed + (Integer.bitCount(key) ^ x);
                }
                rounds = next;
            }
            y = (y ^ y) - ((key ^ x) + (x + x) * 829);
            x -= ch ^ y ^ (seed ^ key);
            // & 0x3f keeps 0..63 and + 32 moves it to 32..95, so a masked value of 33 gives 'A'
            // (65).
            builder.append((char) (((Integer.rotateLeft(x, 16) ^ key ^ y) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts the first 64 characters, read last to first, into 8 buckets with a weight of 1 to 4
     * each; null text returns eight zeros.
     */
    public int[] histogram8(String text) {
        int key = seed;
        int folded = Integer.reverseBytes(key);
        int x = 276532042;
        int y = folded ^ 0x107b8b4a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            key = Integer.rotateLeft(x, key & 0x1f) - Integer.rotateLeft(x, ch & 0x1f);
            int t = y ^ (y ^ key);
            x -= x - ch - (t - seed);
            // Grouping is (t << (seed & 0x1f)) & 3; when that shift is 2 or more, the low two bits
            // are zero and branch 0 runs for every character.
            int branch = t << (seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key ^= t << (key & 0x1f);
                } else {
                    x -= (key + t) * 67 - t * x;
                }
            } else {
                key = seed * x;
            }
            int u = t - Integer.rotateLeft(x, key & 0x1f);
            y = u + (x + u);
            buckets[((Integer.rotateLeft(x, 17) ^ key ^ y) & 0x7fffffff) % 8] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same contract as findLastMatch: the last matching index among the first 32 positions, or -1
     * when none matches.
     */
    public int findLastMatchMixed(int[] values, int target) {
        int x = seed ^ target;
        int folded = Integer.reverseBytes(x);
        int y = 276532419;
        int z = folded ^ 0x107b8cc3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int t = z - (z + x);
            if (Integer.rotateRight(t, t & 0x1f) <= 10) {
                y = y & 0x1e5 ^ (seed | y);
                t >>>= y & 0x1f;
            } else {
                y = (t ^ seed) + (seed ^ t);
            }
            x = (x - (y + y) * 231 ^ y >>> (t & 0x1f)) + (y - value - ((t | y) ^ t & 0x3a7));
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three rounds; the signed test of the wrapping sum x + x against next decides
                // whether x or t changes.
                if (x + x > next) {
                    x -= seed + x ^ (t + y) * 559;
                } else {
                    t = ((x | y) ^ x & 0x18b) - (t >>> (t & 0x1f));
                }
                rounds = next;
            }
            z = t + ((t << (y & 0x1f)) - x * y);
            if ((Integer.rotateLeft(y, 20) - z ^ x) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Maps n to one int; z runs two rounds, then four rounds add rotations of x into y while x
     * stays fixed.
     */
    public int mixIntLooped(int n) {
        int x = seed ^ n;
        int folded = Integer.reverseBytes(x);
        int y = 276532640;
        int z = folded ^ 0x107b8da0;
        for (int round = 0; round < 2; round++) {
            z += (z + z) * 827 - (z - z);
        }
        int t = 276532640 * n + Integer.rotateLeft(z, z & 0x1f);
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            y += Integer.rotateLeft(x, x & 0x1f);
            t ^= seed ^ t;
            rounds = next;
        }
        int key = seed;
        int u = t - ((t | key) ^ t & 0x32a);
        int w = (x - (((x | x) ^ x & 0x3c) + (u + x) * 299) + y) * 667 - (n + y) * 329;
        return (w | key) ^ w & 0xa6 ^ u ^ (w ^ Integer.rotateLeft(y, 23));
    }

    /**
     * Counts the first 64 characters, read last to first, into 5 buckets with weight (x & 3) + 1,
     * so 1 to 4 per character.
     */
    public int[] bucketHistogram5(String text) {
        int key = seed;
        int x = Integer.reverseBytes(key) ^ 0x107b8e8e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            int t = x - ((x | x) ^ x & 0xc5);
            int branch = (t + 276532878) * 575 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t = t * seed + (t - key);
                } else {
                    t ^= (t << (seed & 0x1f)) - (Integer.bitCount(t) ^ t);
                }
            } else {
                key ^= t - ch;
            }
            key += seed + key + (Integer.highestOneBit(t) ^ key);
            int u = t + (((key | t) ^ key & 0x380) + (key ^ 0x107b8e8e));
            x = u ^ Integer.reverse(u) ^ ((seed + 276532878) * 741 ^ 0xe3a38000);
            // The sign mask keeps the index in 0..4 before % 5.
            buckets[((Integer.rotateLeft(276532878, 22) - x ^ key) & 0x7fffffff) % 5] += (x & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales up to 32 doubles with the same bounds as the other scalers: a multiplier of 1..128
     * over |x| + 1.
     */
    public double[] scaleDoublesRotated(double[] values) {
        int x = Integer.reverseBytes(seed) ^ 0x107b8bc3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int pos = 0; pos < count; pos++) {
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int shift = bits & 0x1f;
            int t = Integer.rotateLeft(x, shift) + (x + x);
            int u = 276532163 + t + (0x107b8bc3 ^ bits) + Integer.rotateLeft(t, 3);
            int step = 2;
            do {
                // The test depends only on seed and step, so every element takes the same branch
                // in each of the two passes.
                if ((seed + 276532163) * 243 <= step) {
                    u += (276532163 + u) * 261;
                } else {
                    u -= t * step;
                }
            } while (--step > 0);
            x = u + (Integer.reverseBytes(t) ^ u);
            if (t * x >= t) {
                int v = t >>> shift ^ Integer.rotateLeft(t, 3);
                x = v - (seed * v ^ 276532163 + v);
            } else {
                t ^= bits * x;
            }
            out[pos] = values[pos] * (((t ^ Integer.rotateLeft(276532163, 15) - x) & 0x7f) + 1.0)
                    / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Builds up to 32 mixed values, with key, x and y carried across elements, then
     * insertion-sorts them ascending unless descending.
     */
    public int[] insertionSortFolded(int[] values, boolean descending) {
        int key = seed;
        int folded = Integer.reverse(key);
        int x = 276532314;
        int y = folded ^ 0x107b8c5a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int t = x * values[pos];
            x = (seed + key) * 571 - (key - (t - ((key ^ seed) - key * y)));
            // Four rounds in which y and key update each other, so each round uses the other's
            // newest value.
            for (int round = 0; round < 4; round++) {
                y -= y - key - (Integer.bitCount(seed) ^ key);
                key = (key | y) ^ y & 0x219;
            }
            key += Integer.bitCount(key) ^ y;
            out[pos] = Integer.rotateLeft(x, 13) ^ key ^ y;
        }
        for (int pos = 1; pos < count; pos++) {
            int current = out[pos];
            int j;
            for (j = pos - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Derives two positive longs from the arguments and the mix, finds their greatest common
     * divisor and returns it xored with a mixed int.
     */
    public long gcdMix(int first, int second) {
        int x = first ^ second ^ seed;
        int folded = Integer.reverse(x);
        int y = 276532849;
        int z = folded ^ 0x107b8e71;
        int t;
        if ((Integer.bitCount(seed) ^ x) > z) {
            t = z - (x - x + (276532849 + first) * 337);
            int masked = x | 0x107b8e71;
            y = 276532849 - ((x & 0x245 ^ masked) + (masked ^ 0x200));
        } else {
            t = z + (x << (seed & 0x1f) ^ (x ^ z));
        }
        int key = seed;
        int u = x ^ (t + key) * 839 - (t ^ y);
        int v = (u ^ first) + (y + first);
        int w = u - ((Integer.reverse(key) ^ v) + (seed + u));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
        // 0..255 and then 1 makes left at least 1, and right likewise, so the first remainder
        // never divides by zero.
        long left = Math.abs((long) first) + (w & 0xff) + 1L;
        long right = Math.abs((long) second) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace for left 12, right 18: the pairs go (18, 12), then (12, 6), then (6, 0), and
            // the next pass returns previous = 6 mixed with the int term.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int on the right is sign-extended to long before the xor, so a negative
                // mixed value flips all upper 32 bits of the result.
                return previous ^ (w ^ Integer.rotateLeft(y, 12) ^ v);
            }
            right = previous % left;
        }
    }
}
