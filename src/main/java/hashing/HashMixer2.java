/*
 * Deterministic mixing routines for integers, strings and collections, each a self-contained
 * method that starts from the public seed field plus fixed constants and folds a bounded slice of
 * its input through wrapping int arithmetic, shifts and rotations. Inputs are clamped before use:
 * strings and counts to 64 items, arrays to 32 elements, grids to 16 rows by 16 columns, and a
 * null array, string or grid counts as empty. Results come back as packed longs, ints, printable
 * strings, split pieces, counting maps or bucket maps. No method writes to a field, so calls are
 * independent and may run in any order; only a change to seed between calls changes later output.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import transform.IntTransform;

/**
 * Integer and string mixing utilities.
 */
public final class HashMixer2 {
    /**
     * Every method reads this value to start its state and often reads it again inside its loops,
     * but none assigns it. Because it is public and mutable, changing it changes every later
     * result, while equal seeds with equal inputs always reproduce equal outputs.
     */
    public int seed = 363027;
    public final long baseKey;

    public HashMixer2() {
        baseKey = 857967857L;
    }

    /**
     * Computes a sequence of up to 64 longs from count.
     */
    public List<Long> longSequence(int count) {
        // The raw count, not the clamped one, seeds the state, so counts 64 and 100 both give 64
        // values but start from different states.
        int acc = seed ^ count;
        int swapped = Integer.reverseBytes(acc);
        int y = 857968647;
        int a = swapped ^ 0x33239007;
        List<Long> out = new ArrayList<>();
        // Clamps the length to 0..64: count -5 gives an empty list, count 100 gives 64 entries.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Masking keeps the shift in 0..31, the range Java int shifts honour; the same five
            // bits would be used even without the mask.
            int shift = acc & 0x1f;
            int next = (a << shift) - (acc >> shift);
            acc = acc & 0x217 ^ (acc | y);
            a = next + ((y | i) ^ y & 0x4d ^ ((seed | next) ^ next & 0x3b4));
            int j = 4;
            // The body runs exactly four times, for j = 4, 3, 2, 1, and j enters the update of a
            // on each pass.
            do {
                y -= (y + acc) * 401;
                a ^= acc - j + ((acc | j) ^ acc & 0xf3);
            } while (--j > 0);
            // This parses as ((long) high << 32) ^ (y & 0xffffffffL). The cast sign-extends the
            // mixed int and the shift moves it into the top 32 bits, while the mask zero-extends
            // y, so a negative y cannot spill sign bits into the high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 11) + a ^ acc) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Weighted checksum for a grid.
     */
    public long checksumGrid(int[][] grid) {
        // The state is carried across every cell in reading order, so the result depends on cell
        // positions as well as values.
        int state = seed;
        int temp = Integer.reverseBytes(state) ^ 0x33239034;
        // A null grid, null rows and empty rows add nothing. At most 16 rows and at most 16 cells
        // per row are read, so no more than 256 cells feed the state.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Each row is read right to left over its first cols entries: a row of length
                    // 3 is visited at indexes 2, 1, 0. A row of length 20 contributes only indexes
                    // 15 down to 0.
                    int v = grid[i][cols - 1 - j];
                    // x is rebuilt from state and temp for every cell, so earlier cells reach this
                    // one only through those two variables.
                    int x = (Integer.highestOneBit(857968692) ^ 0x33239034) + (state + temp);
                    int k = 3;
                    // Three rounds, k = 3, 2, 1. The test multiplies with int overflow, so which
                    // branch runs depends on the wrapped product rather than on the plain size of
                    // x.
                    do {
                        if (857968692 * x >= x) {
                            temp += x - 857968692 - (x + 857968692);
                        } else {
                            x ^= x - k - ((temp | k) ^ temp & 0x11f);
                        }
                    } while (--k > 0);
                    int mixed = x + (Integer.rotateLeft(x, temp & 0x1f) - (Integer.reverse(x) ^ temp));
                    state = mixed ^ v ^ mixed;
                    // temp takes in the new state after each cell, which chains the cells so that
                    // swapping two values usually changes the result.
                    temp = (temp + state) * 429 - (Integer.lowestOneBit(temp) ^ state);
                }
            }
        }
        // Packs two ints into a long: the high 32 bits come from the final temp and state, and the
        // low 32 bits are the masked, zero-extended right operand.
        return (long) (Integer.rotateLeft(857968692, 15) - temp ^ state) << 32 ^ 857968692 & 0xffffffffL;
    }

    /**
     * Digest for a grid with alternative mixing pattern.
     */
    public long digestGrid(int[][] values) {
        // Also chains every cell through a, c and d. Unlike checksumGrid, it reads seed again
        // inside the loop for each cell.
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 857968848;
        int d = reversed ^ 0x332390d0;
        // Same clamp as the other grid methods: null gives 0 rows, and at most 16 rows of at most
        // 16 values each are read.
        int r = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = values[i];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                // Rows are read right to left over their first m entries, the same order as
                // checksumGrid.
                int t = values[i][(m - 1) - j];
                int x = c >>> (a & 31);
                c += (Integer.reverse(seed) ^ a) + (c - a);
                int u = 1;
                // The loop body runs once: u starts at 1, so next is 0 on the first pass, and the
                // second check sees u = 0 and leaves.
                while (true) {
                    int next = u - 1;
                    if (u <= 0) {
                        break;
                    }
                    a ^= c * next != 31 ? seed + a + (x ^ a) : c ^ x;
                    u = next;
                }
                // The branch chooses whether the cell value t enters x directly, or whether a is
                // refolded from seed and c.
                if (((x | seed) ^ x & 0x1f5) > x) {
                    int mixed = a ^ seed + a;
                    a = mixed + (x - c + (mixed - mixed));
                } else {
                    x -= (Integer.reverse(a) ^ x) + (a ^ t);
                }
                Integer.rotateLeft(a, x & 31);
                // d is overwritten for every cell rather than accumulated, so only the last cell
                // read feeds d into the result.
                d = t + a;
            }
        }
        // The low 32 bits are c, zero-extended by the mask; the high 32 bits combine c rotated
        // left by 11, d and a.
        return ((long) (Integer.rotateLeft(c, 11) - d ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Scrambles text, read back to front, into printable characters.
     */
    public String scramble(String text) {
        // Produces one output character for each input character read, so the output length is the
        // input length capped at 64.
        int x = seed;
        int y = 0x33238da7 ^ Integer.bitCount(x);
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are read, and in reverse: "abc" is processed as c, b, a.
        int maxLen = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char c = text.charAt((maxLen - 1) - i);
            int sum = y + x;
            // The character enters through its low five bits, used as a rotation distance, and
            // through the branch test below.
            int t = sum + (Integer.rotateRight(y, c & 31) + Integer.rotateLeft(y, sum & 31));
            y ^= Integer.rotateLeft(y, seed & 31);
            // The comparison is signed, so a negative x ^ c always satisfies it and takes the
            // first branch.
            if ((x ^ c) <= c) {
                int diff = t - (y ^ c);
                t = diff - (((x | diff) ^ x & 0x190) + (x + x));
            } else {
                x = seed + y;
            }
            Integer.highestOneBit(c);
            Integer.rotateRight(t, t & 31);
            for (int k = 0; k < 4; k++) {
                x ^= x ^ y;
            }
            // Keeping six bits and adding 32 limits every output character to code points 32..95,
            // from space through underscore.
            sb.append((char) (((Integer.rotateLeft(t, 13) ^ x ^ y) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes a string together with a seed value.
     */
    public int hashWithSeed(String text, int seedValue) {
        // The argument and the field are combined by XOR, so exchanging their values gives the
        // same starting a and the same hash.
        int a = seedValue ^ seed;
        int reversed = Integer.reverse(a);
        int b = 857968615;
        int c = reversed ^ 0x33238FE7;
        if (text == null) {
            text = "";
        }
        // A null text is treated as empty, and only the first 64 characters count, read from the
        // last of those toward the first.
        int maxLen = Math.min(text.length(), 64);
        for (int e = 0; e < maxLen; e++) {
            // A new four-slot array is made for each character. Its slots are folded into b in
            // index order, so each slot adds exactly once per character.
            int[] parts = new int[4];
            char ch = text.charAt((maxLen - 1) - e);
            int base = a + (a ^ a ^ (b + a) * 807);
            c ^= Integer.bitCount(base);
            int row = base - (b - c);
            parts[0] = (seed | row) ^ row & 0x309;
            parts[1] = Integer.reverseBytes(row) ^ b;
            // The character enters only through its highest set bit. 'a' (0x61) and 'b' (0x62)
            // both give 0x40, so they contribute the same value here.
            parts[2] = Integer.highestOneBit(ch) ^ c;
            parts[3] = row >>> (0x1f & seed);
            for (int k = 0; k < 4; k++) {
                b = b + row + (c - parts[k]);
            }
            // A signed comparison of row with its rotation selects the update for a. Both branches
            // rebuild a from row, so the previous a survives only through base.
            if (Integer.rotateRight(row, c & 31) < row) {
                a = row + (c + row);
            } else {
                a = row - (row << (row & 31));
            }
            b += Integer.bitCount(b) ^ b;
        }
        // Parses as (rotateLeft(b, 31) - c) ^ a, because subtraction binds tighter than XOR.
        return Integer.rotateLeft(b, 31) - c ^ a;
    }

    /**
     * Splits a string into chunks at positions chosen by the mixing state.
     */
    public List<String> chunkString(String input) {
        // Characters are read front to back, and each one moves the state before the split test.
        int base = seed;
        int bitCount = Integer.bitCount(base);
        int bOmm = 857968292;
        int cOmm = bitCount ^ 0x33238EA4;
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters are split; anything after them is dropped from the result.
        int max = Math.min(input.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = input.charAt(i);
            int a = base - (Integer.reverseBytes(base) ^ bOmm);
            // This parses as (a - cOmm) & 3, which selects one of four cases. The default covers
            // value 3.
            switch (a - cOmm & 0x3) {
            case 0:
                bOmm += Integer.rotateLeft(a, a & 31);
                break;
            case 1:
                cOmm += (seed + cOmm) * 735 ^ cOmm - seed;
                break;
            case 2:
                bOmm -= (Integer.reverseBytes(c) ^ a) + (a - c);
                break;
            default:
                a ^= bOmm - seed;
                break;
            }
            bOmm += bOmm + seed - (a ^ seed);
            base = a - (cOmm + a);
            cOmm += ((seed | base) ^ base & 0x38f) - (bOmm + base);
            // Runs once, with j = 1.
            for (int j = 1; j > 0; j--) {
                if (bOmm - bOmm != base) {
                    base += (cOmm | base) ^ cOmm & 0x16d;
                } else {
                    cOmm ^= base >>> (seed & 31) ^ (bOmm ^ seed);
                }
            }
            // The character is appended before the split test, so no piece is empty, and joining
            // the pieces in order gives back the first 64 characters.
            cur.append(c);
            // When bit 2 of the mixed value is clear, the current piece ends after this character
            // and a new builder starts.
            if (((Integer.rotateLeft(bOmm, 2) - cOmm ^ base) & 4) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds a final piece that the bit test left open. A null or empty input returns an empty
        // list.
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        return res;
    }

    /**
     * Derives one value per input element and returns them sorted.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        // Builds one derived number per input position and sorts those numbers; the input elements
        // themselves are not copied into the output.
        int p = seed;
        int reversed = Integer.reverse(p);
        int r = 857968353;
        int q = reversed ^ 0x33238EE1;
        // A null array gives an empty result, and only the first 32 elements are used.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] tmp = new int[len];
        for (int i = 0; i < len; i++) {
            // The element enters only as a rotation distance through its low five bits, so
            // elements that agree mod 32, such as 3 and 35, have the same effect.
            r -= Integer.rotateRight(p, arr[i] & 31);
            int u = p ^ (q + p ^ p - seed);
            q += ((q | seed) ^ q & 0x1f6) + ((q | u) ^ q & 0x12);
            int x = u - (u + r) * 801;
            p = x + ((q + x) * 89 + (x - r));
            if (seed + q != r) {
                p += (Integer.reverse(p) ^ q) + (q + p);
                r -= q * q;
            } else {
                q -= Integer.lowestOneBit(q) ^ r;
            }
            // The stored number comes from r, q and p after the element has been mixed in, so its
            // order after sorting has no fixed link to the input order.
            tmp[i] = Integer.rotateLeft(r, 25) - q ^ p;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < len; i++) {
            int v = tmp[i];
            int j;
            // The flag chooses the direction. Ascending shifts larger entries right; descending
            // shifts smaller ones. The strict comparison stops at equal entries, so the sort is
            // stable. Example, ascending [5, 2, 9]: at i = 1, 5 moves to slot 1 and 2 goes to slot
            // 0, giving [2, 5, 9]; at i = 2 the loop stops at once.
            for (j = i - 1; j >= 0 && (descending ? tmp[j] < v : tmp[j] > v); j--) {
                tmp[j + 1] = tmp[j];
            }
            // The loop stops one slot left of the insert position, so j is moved back up before v
            // is written.
            j++;
            tmp[j] = v;
        }
        return tmp;
    }

    /**
     * Returns the greatest common divisor of two adjusted inputs, XORed with mixing terms built
     * from both arguments and seed.
     */
    public long gcdMix(int first, int second) {
        int mix = first ^ second ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 857968241;
        // The low five bits of first are used as the shift for several steps below, so first
        // affects how far values are shifted as well as what they hold.
        int shift = first & 0x1f;
        int state = mix ^ mix ^ mix >> shift ^ (reversed ^ 0x33238e71);
        Integer.rotateRight(state, shift);
        int bits = Integer.rotateRight(857968241, state & 0x1f) + Integer.rotateLeft(857968241, 17);
        int k = 2;
        // Two rounds, k = 2 and 1. The wrapping product acc * state is compared with next to
        // choose the update.
        while (true) {
            int next = k - 1;
            if (k <= 0) {
                break;
            }
            if (acc * state == next) {
                bits = (bits & 0x1de ^ (bits | bits)) + Integer.rotateRight(bits, bits & 0x1f);
            } else {
                acc ^= seed + acc + (bits + state);
            }
            k = next;
        }
        int folded = bits ^ ((acc | first) ^ acc & 0x2bd);
        int tail = state >> shift ^ ((seed | acc) ^ acc & 0xdb);
        // Two rounds. j & 0x1f is j itself here, so the shifts are by 0 and then by 1.
        for (int j = 0; j < 2; j++) {
            acc -= (tail << shift) - ((tail | acc) ^ tail & 0x2c9);
            folded ^= acc >> (j & 0x1f);
        }
        // Euclid's algorithm on the adjusted inputs
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        // Each operand becomes at least 1 by adding 1 plus a byte, 0..255, taken from the mixing
        // state. Casting to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648
        // instead of overflowing, so Euclid always starts on positive values.
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's loop. For left 12 and right 8: (8, 4), then (4, 0), then it returns 4 XOR the
        // mixing term. It ends because the remainder strictly shrinks.
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int term is sign-extended to long before the XOR, so a negative term sets
                // all of the top 32 bits of the returned value.
                return previous ^ (tail ^ (folded ^ Integer.rotateLeft(acc, 30)));
            }
            right = previous % left;
        }
    }

    /**
     * A pure function of value and seed: it holds no state between calls.
     */
    public int mixInt(int value) {
        int mix = seed ^ value;
        int rev = Integer.reverse(mix) ^ 0x33238fb0;
        int product = mix * seed;
        // The branch is two bits of a fixed constant picked by the low five bits of seed, so for
        // one seed every value goes through the same branch.
        int branch = 857968560 >>> (seed & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    rev = 857968560 << (rev & 0x1f);
                } else {
                    product -= Integer.bitCount(rev) ^ 0x33238fb0;
                }
            } else {
                product += Integer.highestOneBit(value) ^ 0x33238fb0;
            }
        } else {
            product = Integer.rotateLeft(product, rev & 0x1f) + (rev >>> 16);
        }
        // Parses as rev ^ (product * rev), because multiplication binds tighter than XOR.
        int folded = rev ^ product * rev;
        int adjusted = folded - ((value | product) ^ product & 0xed);
        // The rotated difference is XORed with product and with adjusted; the subtraction of
        // 1161422592 happens inside the wrapping int arithmetic.
        return Integer.rotateLeft(857968560 - ((product >> (folded & 0x1f)) - 1161422592) - (folded ^ product), 6)
                ^ product ^ adjusted;
    }

    public int mixExternal(int value) {
        // A new IntTransform is made for each call, and only its output is mixed afterwards, so
        // two values it maps to the same int give the same result here.
        int transformed = new IntTransform().apply(value);
        int mix = seed ^ transformed;
        int rev = Integer.reverse(mix) ^ 0x3323908d;
        int low = mix ^ (Integer.lowestOneBit(mix) ^ 0x3323908d) - (mix ^ 0x3323908d);
        int acc = 0x3323908d ^ (rev >>> (transformed & 0x1f)) + Integer.rotateLeft(rev, rev & 0x1f);
        int state = rev + (acc << (acc & 0x1f));
        int k = 3;
        // Three rounds, k = 3, 2, 1. Each round feeds low and seed into state and then into acc.
        while (true) {
            int next = k - 1;
            if (k <= 0) {
                break;
            }
            state ^= (seed | low) ^ low & 0x2b4;
            acc ^= (state ^ state) + ((low | acc) ^ low & 0x38e);
            k = next;
        }
        // Three terms derived from low, state and the transformed value are folded into acc in
        // array order.
        int[] parts = {low - transformed, (low | state) ^ low & 0x2ec, state + low};
        for (int j = 0; j < 3; j++) {
            acc += low - parts[j] - ((low | acc) ^ low & 0xa8);
        }
        // Parses as (rotateLeft(acc, 11) - state) ^ low.
        return Integer.rotateLeft(acc, 11) - state ^ low;
    }

    public String encodeText(String text) {
        // Chains characters through state, rot and acc, so every character affects all later
        // output characters.
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int rot = 857968598;
        int acc = swapped ^ 0x33238fd6;
        if (text == null) {
            text = "";
        }
        int maxLen = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            // Characters are taken from the last of the first 64 back to the first. Each char
            // widens to int and is added to state before the multiply by 581.
            acc ^= Integer.rotateRight(rot + (text.charAt(maxLen - 1 - i) + state) * 581, acc & 0x1f);
            int shift = acc & 0x1f;
            rot = Integer.rotateRight(acc, shift);
            // Parses as ((rot | acc) ^ (rot & 0x1f8)) != state, because & binds tighter than ^,
            // and ^ tighter than |.
            if (((rot | acc) ^ rot & 0x1f8) != state) {
                state = state + ((state << shift) - (state << (state & 0x1f))) ^ (acc ^ acc);
            } else {
                state -= rot * acc - state * state;
            }
            int k = 1;
            // Runs a single round, because k starts at 1.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                int product = (acc + state) * 271;
                acc = product ^ (product >> (product & 0x1f) ^ state - seed);
                k = next;
            }
            // Six bits plus 32 keep each output character within code points 32..95.
            sb.append((char) (((Integer.rotateLeft(rot, 26) + acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public Map<String, Integer> tagCounts(String[] tags) {
        // Counts tags under keys made of the trimmed tag plus a state-derived hex suffix, so the
        // same tag can land under different keys at different positions.
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 857967883;
        int mix = swapped ^ 0x33238d0b;
        // A null array gives an empty map, and only the first 32 tags are counted.
        int count = tags == null ? 0 : Math.min(tags.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String tag = tags[i];
            int hash;
            // A null tag mixes in as hash 0 and uses an empty string as its key prefix.
            if (tag == null) {
                hash = 0;
            } else {
                hash = tag.hashCode();
            }
            state ^= ((state | state) ^ state & 0x35b) - Integer.rotateLeft(state, mix & 0x1f);
            int base = acc ^ seed + acc - (state - hash);
            mix += state - mix;
            int value = base + (Integer.rotateRight(state, hash & 0x1f) - (base + mix) * 549);
            // The low two bits of seed ^ state pick one of four updates: branch 0 changes value, 1
            // rebuilds state from mix and hash, 2 folds hash into value, and 3 folds value into
            // state.
            int branch = (seed ^ state) & 3;
            int occurrences = 1;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        value ^= hash ^ state;
                    } else {
                        delta = hash + value ^ Integer.rotateRight(state, value & 0x1f);
                        state ^= delta;
                    }
                } else {
                    state = mix | hash;
                    delta = mix & 0x26d;
                    state ^= delta;
                }
            } else {
                value += state + state + (value ^ value);
            }
            // A signed comparison of mix with its rotation chooses how acc is rebuilt; only the
            // first branch also changes mix.
            if (Integer.rotateRight(mix, state & 0x1f) >= mix) {
                acc = value - (mix + value) * 117;
                mix = (state + state) * 123;
            } else {
                acc = value + (value ^ state ^ value + value);
            }
            String original = tags[i];
            // The suffix is a 5-bit value printed in hex, "0" to "1f". So " a " and "a" share the
            // prefix "a" but still differ in key if their suffixes differ, for example "a3" versus
            // "a1c".
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x1f);
            // A key already seen has its count raised by one. LinkedHashMap keeps keys in the
            // order they first appeared.
            Integer existing = counts.get(key);
            if (existing != null) {
                occurrences = 1 + existing.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int reversed = Integer.reverse(seed);
        int acc = 857968522;
        // mix is set here and only read in the loop, so each stored number is the input XOR one
        // constant fixed by seed. XORing with that constant again gives back the input.
        int mix = reversed ^ 0x33238f8a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap returns buckets in ascending number, and a bucket appears only if at least one
        // value was placed in it.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            // Reads the first 32 elements from the last toward the first, so each bucket's list
            // holds its values in reverse input order.
            int value = values[count - 1 - i];
            int shifted = acc << (seed & 0x1f);
            // The low two bits of acc ^ value pick the update. Branches 2 and 3 share the same
            // code, which changes shifted.
            int branch = (acc ^ value) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    shifted = (shifted ^ acc) + ((mix | mix) ^ mix & 0x3b7);
                } else {
                    acc += acc << (acc & 0x1f) ^ shifted * acc;
                }
            } else {
                acc ^= Integer.lowestOneBit(seed);
            }
            for (int k = 0; k < 4; k++) {
                acc -= seed * shifted;
                shifted ^= shifted >> (shifted & 0x1f);
            }
            int folded = shifted - mix ^ shifted;
            acc -= (folded | acc) ^ folded & 0xdb;
            // Masking with 0x7fffffff clears the sign bit before % 11, so bucket is always 0..10.
            // Without the mask a negative int would give a negative remainder.
            int bucket = ((folded ^ ((acc | mix) ^ acc & 0x13f) + (Integer.reverseBytes(mix) ^ folded)
                    ^ Integer.rotateLeft(acc, 1) ^ mix) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    public List<String> chunkReversed(String text) {
        // Splits the reversed text into pieces at points chosen by the state.
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 857968458;
        int mix = swapped ^ 0x33238f4a;
        if (text == null) {
            text = "";
        }
        int maxLen = Math.min(text.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            // Characters are taken from the last of the first 64 toward the first, so the pieces
            // hold reversed text. "abc" is split from "cba".
            char c = text.charAt(maxLen - 1 - i);
            int k = 4;
            // Four rounds, k = 4 down to 1, each squaring mix with wraparound and folding it into
            // acc.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                mix -= mix * mix;
                acc ^= (mix | next) ^ mix & 0x327;
                k = next;
            }
            int base = acc + mix * mix;
            state += seed * state;
            mix = (Integer.lowestOneBit(mix) ^ base) + Integer.rotateLeft(state, base & 0x1f);
            acc = base ^ (base << (mix & 0x1f) ^ ((base | mix) ^ base & 0x111));
            cur.append(c);
            // Bits 1 and 2 of the mixed value must both be clear to close a piece after this
            // character. Joining the pieces gives the reversed first 64 characters.
            if (((Integer.rotateLeft(acc, 12) + mix ^ state) & 6) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the last open piece. An empty input gives an empty list.
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        return res;
    }

    public String obscureText(String text) {
        // Emits one character for each of the first 64 input positions, each within code points
        // 32..95.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 857968017;
        int mix = bitCount ^ 0x33238d91;
        if (text == null) {
            text = "";
        }
        int maxLen = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            text.charAt(i);
            // Three rounds. The branch compares mix shifted by seed's low five bits with state.
            for (int k = 0; k < 3; k++) {
                if (mix << (seed & 0x1f) == state) {
                    mix += (state | mix) ^ state & 0x2c6;
                } else {
                    state = (state + mix) * 969;
                }
            }
            int base = state + acc * state;
            mix += acc * mix - (Integer.bitCount(base) ^ mix);
            state = base ^ mix + base;
            // acc takes in state, mix and mix shifted by its own low five bits, so each step
            // depends on all three running values.
            acc = acc + (state ^ acc ^ state + acc) + ((Integer.lowestOneBit(state) ^ mix) + (mix << (mix & 0x1f)));
            sb.append((char) (((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int combine(int first, int second) {
        // XOR is symmetric, so first and second start mix the same way, but first is also used on
        // its own later, so combine(a, b) and combine(b, a) usually differ.
        int mix = second ^ first ^ seed;
        int rev = Integer.reverse(mix) ^ 0x33238fde;
        int acc = rev - (((mix | rev) ^ mix & 0xf8) - (seed ^ mix));
        // Four rounds, with k = 4, 3, 2, 1 added into acc on each pass.
        int k = 4;
        do {
            mix ^= 857968606 - seed;
            acc ^= acc + k ^ mix >>> (seed & 0x1f);
        } while (--k > 0);
        int scaled = acc + seed * acc;
        // The low two bits choose how first enters offset: 0 multiplies it by mix, 1 uses its
        // lowest set bit, and 2 and 3 use its bit count.
        int branch = ((mix | 0x33238fde) ^ mix & 0x1eb) & 3;
        int offset = 857968606 - (branch != 0
                ? (branch != 1 ? Integer.bitCount(first) : Integer.lowestOneBit(first)) ^ mix
                : mix * first);
        // The left part is shifted by seed's low five bits, so for some seeds the low bits of that
        // part are cleared before the OR term is added.
        int blended = ((scaled ^ (offset ^ first)) << (seed & 0x1f)) + ((mix | offset) ^ mix & 0x22);
        int result = mix + (Integer.rotateLeft(blended, first & 0x1f) - seed * mix);
        return Integer.rotateLeft(offset, 29) + blended ^ result;
    }

    public String[] splitToArray(String text) {
        // Splits the text front to back into pieces and returns them as an array sized to the
        // piece count.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 857968292;
        int mix = bitCount ^ 0x33238ea4;
        if (text == null) {
            text = "";
        }
        int maxLen = Math.min(text.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char c = text.charAt(i);
            int base = state - (state - acc);
            // The character enters twice, once subtracted from mix and once multiplied by mix,
            // before being folded into state.
            int value = base * base - (mix - c) + (mix * c + mix * acc);
            mix -= (value | seed) ^ value & 0x37b;
            state = value ^ ((acc | value) ^ acc & 0x398);
            int branch = acc - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix = Integer.bitCount(mix) ^ state;
                        } else {
                            acc = mix + mix;
                        }
                    } else {
                        acc -= ((mix | mix) ^ mix & 0xe9) - (seed ^ mix);
                    }
                } else {
                    acc -= Integer.rotateRight(state, seed & 0x1f) ^ state + acc;
                }
            } else {
                acc ^= state ^ mix;
            }
            cur.append(c);
            // When the lowest bit of the mixed value is clear, the piece closes after this
            // character, so pieces are never empty.
            if (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 1) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        // A null or empty text gives a zero-length array.
        return res.toArray(new String[res.size()]);
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 if none
     * does or the array is null or empty.
     */
    public int lastMatchIndex(int[] values, int target) {
        int mix = seed ^ target;
        int swapped = Integer.reverseBytes(mix);
        int acc = 857968437;
        int state = swapped ^ 0x33238f35;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        // There is no early exit: the whole prefix is scanned, and a later match replaces an
        // earlier one in found.
        for (int i = 0; i < count; i++) {
            int value = values[i];
            mix = (mix + acc) * 763 ^ (state + mix) * 525;
            int branch = acc + seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = acc >>> (state & 0x1f);
                } else {
                    // Only branch 1 reads the element itself. In the other branches it does not
                    // affect the state at this position.
                    acc ^= value + acc + acc * mix;
                }
            } else {
                state ^= state - acc;
            }
            state = state + seed ^ (Integer.bitCount(seed) ^ mix);
            for (int k = 0; k < 3; k++) {
                acc ^= (mix ^ seed) - (mix >> (mix & 0x1f));
                mix += mix - seed + mix * k;
            }
            acc ^= (state << (state & 0x1f)) + ((mix | acc) ^ mix & 0x139);
            // Parses as (rotateLeft(acc, 18) - state) ^ mix. This is compared with the same target
            // that seeded mix.
            if ((Integer.rotateLeft(acc, 18) - state ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * The state runs across every cell, and the row-end order matters as in checksumGrid.
     */
    public long foldGrid(int[][] grid) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 857968782;
        int mix = swapped ^ 0x3323908e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Each row is read right to left over its first 16 or fewer entries.
                    int value = grid[i][cols - 1 - j];
                    int temp = acc ^ (mix + value) * 809;
                    int k = 3;
                    // Three rounds, k = 3, 2, 1. Each one either lowers temp using the cell value
                    // or adds seed to state.
                    while (true) {
                        int next = k - 1;
                        if (k <= 0) {
                            break;
                        }
                        if ((Integer.highestOneBit(mix) ^ temp) <= state) {
                            temp -= (state + value) * 179;
                        } else {
                            state += seed;
                        }
                        k = next;
                    }
                    Integer.rotateRight(mix, seed & 0x1f);
                    int diff = mix - seed;
                    acc = diff ^ (state ^ mix) + Integer.rotateRight(diff, seed & 0x1f);
                    Integer.rotateLeft(mix, mix & 0x1f);
                    for (int n = 0; n < 2; n++) {
                        // Two rounds of state -= state * mix, wrapping on overflow.
                        state -= state * mix;
                    }
                }
            }
        }
        // The high 32 bits mix acc, state and mix; the low 32 bits are acc, zero-extended.
        return (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one running digest per element of the first 32. A null array gives an empty array.
     */
    public long[] runningDigests(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 857968099;
        int mix = swapped ^ 0x33238de3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] digests = new long[count];
        long running = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int base = state ^ (Integer.reverseBytes(acc) ^ mix) + (acc - state);
            int temp = mix + (Integer.reverseBytes(acc) ^ acc ^ (Integer.bitCount(value) ^ base));
            state = base - Integer.rotateLeft(acc, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                temp ^= Integer.lowestOneBit(value) ^ acc;
                acc += Integer.rotateLeft(state, temp & 0x1f) - (seed + acc) * 73;
            }
            acc ^= acc - seed;
            int sum = state + value;
            // True when state is zero or negative and the sum does not wrap, or when the sum
            // overflows. For state -1 and value 10, sum is 9, which is at most 10, so the first
            // branch runs.
            if (sum <= value) {
                int mixed = state ^ sum * 955 - (state - acc);
                state = mixed ^ mixed * acc - (mixed ^ mixed);
            } else {
                acc += (Integer.reverseBytes(state) ^ acc) + (seed ^ state);
            }
            mix = temp + (acc - seed + (temp - temp));
            // running is XOR-accumulated. digests[0] is the first word alone, and digests[i] ^
            // digests[i - 1] recovers the word for element i.
            running ^= (long) (Integer.rotateLeft(acc, 15) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            digests[i] = running;
        }
        return digests;
    }

    public List<Long> longSeries(int count) {
        // As in longSequence, the raw count seeds acc, while the output length is clamped to
        // 0..64.
        int acc = seed ^ count;
        int reversed = Integer.reverse(acc);
        int y = 857968058;
        int mix = reversed ^ 0x33238dba;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int base = acc ^ acc - y + (Integer.reverseBytes(y) ^ y);
            int temp = y + (y + base) + (mix - i);
            y = temp + (temp * base + (base - mix));
            int k = 1;
            // A single round, since k starts at 1.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                if (y * mix <= y) {
                    base ^= Integer.rotateLeft(mix, seed & 0x1f);
                } else {
                    y = y + mix + (mix ^ y);
                }
                k = next;
            }
            // The low two bits of lowestOneBit(base) ^ y pick the update. Branches 2 and 3 share
            // the code that changes mix.
            int branch = (Integer.lowestOneBit(base) ^ y) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix -= seed + mix ^ base * seed;
                } else {
                    base += (seed | mix) ^ mix & 0x100;
                }
            } else {
                y -= Integer.highestOneBit(seed) ^ y;
            }
            acc = base + base ^ mix >>> (base & 0x1f);
            // The high half combines y rotated left by 17 with acc and mix; the low half is y,
            // zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 17) ^ acc ^ mix) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 characters, read front to back.
     */
    public String maskText(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 857968154;
        int mix = swapped ^ 0x33238e1a;
        if (text == null) {
            text = "";
        }
        int maxLen = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char c = text.charAt(i);
            int base = acc ^ (Integer.reverseBytes(mix) ^ mix);
            Integer.lowestOneBit(seed);
            for (int k = 0; k < 3; k++) {
                state ^= base ^ mix;
            }
            // The character enters only as a shift distance through its low five bits. 'A' (65)
            // and 'a' (97) both give 1, so they have the same effect at the same position.
            acc = base - (mix >> (c & 0x1f));
            state = state - (state - mix + (acc - seed))
                    + (Integer.rotateLeft(acc, seed & 0x1f) - (mix + acc) * 233);
            mix ^= seed ^ acc;
            sb.append((char) (((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 characters in reverse and emits one character in 32..95 for each.
     */
    public String garbleText(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 857968710;
        int mix = swapped ^ 0x33239046;
        if (text == null) {
            text = "";
        }
        int maxLen = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char c = text.charAt(maxLen - 1 - i);
            acc += (mix + state) * 403 ^ state * seed;
            mix = (mix ^ (mix ^ seed)) * acc + state * acc;
            int k = 1;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                // The single round compares with next, which is 0 here, so the branch depends on
                // the sign of reverseBytes(state) ^ state.
                if ((Integer.reverseBytes(state) ^ state) <= next) {
                    // This branch is the only place the character is mixed in, scaled by 281
                    // together with acc.
                    state += (acc + c) * 281 - (Integer.bitCount(acc) ^ mix);
                } else {
                    mix -= state - state - Integer.rotateRight(acc, acc & 0x1f);
                }
                k = next;
            }
            sb.append((char) (((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * A pure function of its two arguments and seed.
     */
    public int blend(int first, int second) {
        int mix = second ^ first ^ seed;
        Integer.bitCount(mix);
        int sum = mix + first;
        int acc = 857968622 - (857968622 - mix);
        // Four rounds, each subtracting seed ^ acc from acc.
        for (int k = 0; k < 4; k++) {
            acc -= seed ^ acc;
            sum ^= mix - mix;
        }
        Integer.bitCount(mix);
        for (int k = 0; k < 4; k++) {
            mix ^= acc - mix + (mix + acc);
        }
        // Parses as (first * acc) ^ mix ^ (rotateLeft(acc, 4) - sum).
        return first * acc ^ mix ^ Integer.rotateLeft(acc, 4) - sum;
    }

    /**
     * Same contract as lastMatchIndex, but with different mixing: it returns the last matching
     * index among the first 32, or -1.
     */
    public int lastMarkerIndex(int[] values, int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int acc = 857968010;
        int state = bitCount ^ 0x33238d8a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int shift = acc & 0x1f;
            // The shift amount comes from acc's low five bits and is used twice, once as an
            // unsigned shift of state and once as a rotation of mix.
            int base = state ^ mix * acc + (state >>> shift) ^ acc + acc - Integer.rotateLeft(mix, shift);
            state = base + (mix + base + (seed ^ acc));
            acc += acc >>> (state & 0x1f);
            int k = 4;
            // Four rounds, k = 4 down to 1, each rebuilding state from acc and mix.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                state = acc ^ mix ^ mix >>> (seed & 0x1f);
                acc ^= (mix + seed) * 531 + (mix - seed);
                k = next;
            }
            mix ^= state * mix ^ (seed ^ mix);
            Integer.reverse(value);
            for (int n = 0; n < 4; n++) {
                mix = Integer.rotateRight(state, state & 0x1f);
            }
            // Parses as (rotateLeft(acc, 17) - state) ^ mix, which is compared with target.
            if ((Integer.rotateLeft(acc, 17) - state ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns the greatest common divisor of two adjusted inputs, XORed with mixing terms.
     */
    public long gcdDigest(int first, int second) {
        int mix = first ^ second ^ seed;
        int swapped = Integer.reverseBytes(mix) ^ 0x33239027;
        int acc = 857968679 - (857968679 + first) * 67;
        // The signed test uses the wrapped product, so overflow can send large sums to either
        // branch.
        if ((mix + swapped) * 67 > 16) {
            acc += acc ^ swapped ^ mix - seed;
            mix = mix - acc + (acc >> (first & 0x1f));
        } else {
            swapped -= swapped ^ swapped;
        }
        int state = acc + (((swapped | seed) ^ swapped & 0x333) + (seed + mix) * 553);
        int k = 1;
        // A single round, since k starts at 1. next is 0, so mix >> 0 adds mix unchanged.
        while (true) {
            int next = k - 1;
            if (k <= 0) {
                break;
            }
            int shift = first & 0x1f;
            state ^= (mix << shift) - (swapped >>> shift);
            swapped += mix >> (next & 0x1f);
            k = next;
        }
        int adjusted = swapped + (Integer.bitCount(swapped) ^ mix);
        int folded = adjusted - (adjusted - adjusted + ((adjusted | adjusted) ^ adjusted & 0x234));
        // Euclid's algorithm on the adjusted inputs
        long left = Math.abs((long) first) + (mix & 0xff) + 1L;
        // Each operand becomes at least 1 by adding 1 plus a byte from the state, and the long
        // cast keeps Math.abs of Integer.MIN_VALUE positive.
        long right = Math.abs((long) second) + (state & 0xff) + 1L;
        // Euclid's loop, as in gcdMix. For 9 and 6 it steps to (6, 3), then (3, 0), and returns 3
        // XOR the mixing term.
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Parses as previous ^ (mix ^ (rotateLeft(state, 6) - folded)), and the int term
                // is sign-extended to long first.
                return previous ^ (mix ^ Integer.rotateLeft(state, 6) - folded);
            }
            right = previous % left;
        }
    }

    /**
     * The output has the same length as the input up to 32 bytes. A null input gives an empty
     * array.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 857968429;
        int state = bitCount ^ 0x33238f2d;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = data[i];
            int base = acc ^ acc + state + (acc ^ seed);
            int shifted = state ^ state << (base & 0x1f);
            acc = (base + shifted) * 965;
            // The byte enters only as a rotation distance through its low five bits. & 0x1f gives
            // 0..31 even for negative bytes.
            mix = Integer.rotateRight(mix, value & 0x1f) ^ (acc ^ seed);
            state = shifted + ((shifted | mix) ^ shifted & 0x1f6 ^ shifted - mix);
            // The cast to byte keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 19) + state ^ mix);
        }
        return out;
    }

    /**
     * Returns up to 64 packed longs. The raw count seeds acc, and n also appears inside the loop.
     */
    public List<Long> longTrail(int count) {
        int acc = seed ^ count;
        int bitCount = Integer.bitCount(acc);
        int y = 857968591;
        int mix = bitCount ^ 0x33238fcf;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // base subtracts a countdown: with n = 3, the steps subtract 2, then 1, then 0, so
            // each entry depends on n as well as on the index.
            int base = acc - (n - 1 - i);
            mix = mix - (mix + acc) - (base << (y & 0x1f) ^ (base ^ base));
            y ^= Integer.highestOneBit(y) ^ base;
            int temp = base + (mix + base) * 443;
            acc = temp + ((Integer.lowestOneBit(temp) ^ mix) + seed * mix);
            // The high half mixes y rotated left by 8 with acc and mix; the low half is y,
            // zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 8) ^ acc ^ mix) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Puts the first 32 values into buckets 0..9. LinkedHashMap keeps the buckets in the order
     * they were first used.
     */
    public Map<Integer, List<Integer>> bucketLinked(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 857968157;
        // mix is set here and only read in the loop, so each stored number is the input XOR one
        // constant fixed by seed.
        int mix = bitCount ^ 0x33238e1d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int base = acc + ((state | acc) ^ state & 0x3d);
            acc = (state + base) * 945 ^ base;
            int diff = acc - seed;
            int shift = mix & 0x1f;
            int rotated = diff ^ Integer.rotateLeft(mix, shift);
            // Three rounds. Each multiplies acc by the element, so the element shapes acc before
            // the bucket is chosen.
            for (int k = 0; k < 3; k++) {
                acc = acc - ((acc >> (seed & 0x1f)) - acc * value)
                        - (rotated - mix - Integer.rotateLeft(mix, seed & 0x1f));
            }
            state = rotated ^ Integer.rotateRight(mix, shift);
            // Clearing the sign bit before % 10 keeps bucket in 0..9.
            int bucket = ((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Copies every entry of source under a new key: prefix, the key text, then a hex suffix.
     */
    public Map<String, String> rekey(Map<String, String> source, String prefix) {
        int reversed = Integer.reverse(seed);
        int acc = 857968603;
        int mix = reversed ^ 0x33238fdb;
        Map<String, String> result = new LinkedHashMap<>();
        // A null source gives an empty map, not null; a null prefix is treated as "".
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into "null".
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int product = seed * acc;
            int k = 3;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                // Three rounds that advance mix and acc without using the entry. Since acc and mix
                // carry over, the suffix for an entry depends on its position.
                mix -= (seed | acc) ^ acc & 0xbe;
                acc -= (product | product) ^ product & 0x177;
                k = next;
            }
            mix -= seed * acc;
            // Integer.toHexString prints the int as unsigned, so a negative suffix is eight hex
            // digits. If a built key repeats, the later value replaces the earlier one and keeps
            // the earlier position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 9) + mix ^ product - (hashCode ^ acc)),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns one derived int per element of the first 32, in input order.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 857968485;
        int mix = bitCount ^ 0x33238f65;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            acc ^= acc * acc - (seed + mix);
            for (int k = 0; k < 4; k++) {
                // The wrapping product acc * k is compared with mix. With k = 0, this holds only
                // when mix is 0.
                if (acc * k == mix) {
                    acc += (mix << (acc & 0x1f)) - (seed + mix);
                } else {
                    mix ^= acc + state ^ (Integer.highestOneBit(state) ^ acc);
                }
            }
            int base = state + acc * acc;
            // The element enters only through its lowest set bit: 6 and 10 both give 2, so they
            // have the same effect at the same position.
            state = base - (Integer.reverse(base) ^ mix) ^ (Integer.lowestOneBit(value) ^ acc)
                    + ((acc | acc) ^ acc & 0x241);
            mix -= Integer.rotateRight(state, seed & 0x1f) - (mix + acc);
            out[i] = Integer.rotateLeft(acc, 25) + mix ^ state;
        }
        return out;
    }

    /**
     * Splits the text front to back. A piece closes when both low bits of the mixed value are
     * clear.
     */
    public List<String> segment(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 857968354;
        int mix = bitCount ^ 0x33238ee2;
        if (text == null) {
            text = "";
        }
        int maxLen = Math.min(text.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char c = text.charAt(i);
            acc ^= ((state | c) ^ state & 0x2b) - Integer.rotateLeft(state, seed & 0x1f);
            int base = state - ((mix >> (seed & 0x1f)) + (acc + mix));
            int k = 4;
            do {
                // The square wraps, so a large base can produce a negative product that passes
                // this test.
                if (base * base < k) {
                    base ^= (base + acc) * 225;
                } else {
                    acc ^= mix + acc;
                }
            } while (--k > 0);
            // state becomes a bit count, 0..32, XORed with mix. Only mix carries wider bits into
            // the next character.
            state = Integer.bitCount(base ^ ((base + base) * 929 ^ Integer.rotateRight(acc, base & 0x1f))) ^ mix;
            cur.append(c);
            if (((Integer.rotateLeft(acc, 8) + mix ^ state) & 3) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        return res;
    }

    /**
     * Like tagCounts, keys are the trimmed tag plus a hex suffix "0".."1f". Here acc restarts from
     * the same constant for every tag, and only state carries over.
     */
    public Map<String, Integer> suffixCounts(String[] tags) {
        int state = seed;
        Integer.reverseBytes(state);
        // A null array gives an empty map, and at most 32 tags are read.
        int count = tags == null ? 0 : Math.min(tags.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String tag = tags[i];
            int hash;
            if (tag == null) {
                hash = 0;
            } else {
                hash = tag.hashCode();
            }
            int acc = Integer.bitCount(857968093) ^ 0x33238ddd;
            int base = state - ((state | hash) ^ state & 0x384);
            int branch = base + acc & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch != 1) {
                    Integer.rotateLeft(base, base & 0x1f);
                } else {
                    acc ^= acc + hash;
                }
            } else {
                acc ^= ((base | acc) ^ base & 0x33f) - base * base;
            }
            int folded = ((acc | 0x33238ddd) ^ acc & 0x1d1) - (Integer.lowestOneBit(hash) ^ 0x33238ddd);
            int mixed = folded - (seed * acc + folded * 857968093);
            state = mixed ^ ((acc | mixed) ^ acc & 0x34a);
            String original = tags[i];
            // The suffix is (rotateLeft(constant, 10) - acc) ^ state, masked to five bits.
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(857968093, 10) - acc ^ state) & 0x1f);
            Integer existing = counts.get(key);
            if (existing != null) {
                occurrences = 1 + existing.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Puts the first 32 values into buckets 0..3. TreeMap keeps the bucket numbers ascending.
     */
    public Map<Integer, List<Integer>> bucketQuarter(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 857968041;
        int mix = swapped ^ 0x33238da9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            // Reads elements from the last toward the first, so each list holds its values in
            // reverse input order.
            int value = values[count - 1 - i];
            acc -= state * value;
            int sum = state + acc;
            int branch = sum & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= (mix + state) * 43 - (mix - acc);
                } else {
                    acc ^= (state << (state & 0x1f)) + sum * 845;
                }
            } else {
                state ^= acc - state + ((mix | state) ^ mix & 0x2b9);
            }
            state += acc ^ value ^ (acc ^ acc);
            int base = mix ^ state + acc + (acc - acc);
            // mix changes for every element, so, unlike bucketSorted, stored numbers are not XORed
            // with one fixed constant.
            mix = base + ((seed + acc) * 261 - Integer.rotateLeft(acc, base & 0x1f));
            // Clearing the sign bit before % 4 keeps bucket in 0..3.
            int bucket = ((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Unlike the other grid methods, each row is read left to right over its first 16 or fewer
     * entries.
     */
    public long sealGrid(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 857968335;
        int mix = bitCount ^ 0x33238ecf;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = grid[i][j];
                    mix = (state + mix) * 911 + mix;
                    int temp = acc - state ^ acc;
                    // Two rounds, k = 2 and 1, each shifting mix into state and rotating temp.
                    int k = 2;
                    do {
                        state -= mix >> (seed & 0x1f);
                        temp = Integer.rotateRight(temp, mix & 0x1f);
                    } while (--k > 0);
                    int n = 1;
                    // A single round, since n starts at 1 and next is 0.
                    while (true) {
                        int next = n - 1;
                        if (n <= 0) {
                            break;
                        }
                        if (mix + next == temp) {
                            mix += mix ^ state;
                        } else {
                            mix = (mix >> (state & 0x1f)) - (mix - state);
                        }
                        n = next;
                    }
                    int folded = state ^ ((temp | value) ^ temp & 0x1e6) - (mix ^ state);
                    acc = temp - ((folded >> (folded & 0x1f)) - (folded >>> (temp & 0x1f)));
                    // The cell value enters again as a rotation distance through its low five
                    // bits.
                    state = (acc ^ acc) - Integer.rotateRight(acc, value & 0x1f);
                }
            }
        }
        // The high half is (rotateLeft(acc, 16) - mix) ^ state; the low half is acc,
        // zero-extended.
        return (long) (Integer.rotateLeft(acc, 16) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
}
