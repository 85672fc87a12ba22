/*
 * Turns ints, longs, doubles, bytes, strings, string arrays and string maps into deterministic
 * mixed results: sorted int arrays, hex-suffixed tallies, long sequences, scrambled bytes and
 * text, bucket maps, segment lists and single hash words. Every method keeps its mixing words (x,
 * y, z, mix) in local variables seeded from fixed constants and the public state field, so nothing
 * carries over from one call to the next. Null inputs are treated as empty, and the caps on count,
 * length and array size are applied before the main loop starts. No call order is required.
 */
package hashing13;

import app.hash3.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines driven by {@link #state}. Array inputs are capped at
 * 32 elements and string inputs at 64 characters.
 */
public final class HashMixer2 {
    public final long seed;
    /**
     * Every method reads this field and none assigns it, so changing it between calls changes all
     * later results. Apart from mixWithSequence, which also depends on HashMixer5, equal arguments
     * under an equal state always give equal results.
     */
    public int state = 199547;

    public HashMixer2() {
        seed = 850431492L;
    }

    /**
     * Produces one mixed value per input element and then insertion-sorts those values inside a
     * fresh array. The caller's array is only read, and the result holds derived values, not the
     * inputs.
     */
    public int[] sortMixedInts(int[] values, boolean ascending) {
        int mix = state;
        int x = 850431724;
        int y = Integer.bitCount(mix) ^ 0x32b08eec;
        // The length is min(length, 32), or 0 for null, so a null array is never dereferenced. For
        // example, 40 elements give 32 outputs and elements 32 onward are ignored.
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int m = values[i];
            for (int j = 0; j < 2; j++) {
                // Each of the two rounds folds the element's top set bit into mix.
                // Integer.highestOneBit gives 0 for 0 and the sign bit for any negative value, so
                // all negative elements contribute alike at this step.
                mix = (mix ^ (y ^ mix) - (Integer.highestOneBit(m) ^ mix)) + x - (y + j) * 501;
            }
            // next uses x and y before y is updated below, so moving the y update above this line
            // would change every output. m & 31 turns any element, negative included, into a
            // rotation of 0 to 31.
            int next = x + (y + x + Integer.rotateRight(y, m & 31));
            mix = mix + ((y | x) ^ y & 0x377) + (state ^ y);
            y -= (y >>> (y & 31)) + (Integer.highestOneBit(m) ^ mix);
            x = next ^ (Integer.highestOneBit(mix) ^ next);
            // The output takes x, mix and y after this element's updates, and those words carry
            // over to the next element, so each output depends on all earlier elements too.
            out[i] = Integer.rotateLeft(x, 23) ^ mix ^ y;
        }
        // Each key moves left past neighbours that pass the comparison picked by ascending.
        // Because the comparison is strict, equal values keep their relative order.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // j >= 0 is tested first, so out[-1] is never read once the key reaches the front.
            while (j >= 0 && (ascending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts keys built from each trimmed token plus a hex suffix taken from the running mix. The
     * LinkedHashMap keeps keys in order of first appearance, and the counts always sum to the
     * number of tokens read (at most 32).
     */
    public Map<String, Integer> tallyStrings(String[] tokens) {
        int mix = state;
        int x = 850431609;
        int y = Integer.reverseBytes(mix) ^ 0x32b08e79;
        int current = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < current; i++) {
            String token = tokens[i];
            // A null token uses hash 0 and an empty prefix. A blank token also trims to an empty
            // prefix, but it keeps its own hash, so its suffix can differ.
            int n = token == null ? 0 : token.hashCode();
            int t = y ^ x;
            // The test mixes in the token hash, so the token decides whether x is rebuilt or mix
            // is multiplied by x.
            if (((t | n) ^ t & 0x1cf) <= x) {
                x = (x + t) * 611 + (state + x);
                mix = mix + t ^ (t ^ t);
            } else {
                mix *= x;
            }
            for (int j = 0; j < 3; j++) {
                x = x ^ x * n + (t + x) * 535 ^ (t ^ t);
            }
            int u = t - (state + mix + Integer.rotateLeft(t, mix & 31));
            x += u - state;
            y = u - (u * mix - (state + u));
            // & 31 limits the suffix to 0 to 31, written as unpadded lowercase hex. Keys from
            // different tokens can therefore coincide: token "a1" with suffix 0 and token "a" with
            // suffix 16 both give "a10".
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(x, 19) + y ^ mix) & 31);
            // merge stores 1 for a new key and otherwise adds 1 to the existing count.
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Returns min(count, 64) longs, and none for zero or negative count. count is also XORed into
     * the starting x, so lists for different counts start from different words rather than being
     * prefixes of one sequence.
     */
    public List<Long> generateLongs(int count) {
        int x = state ^ count;
        int y = 850431581;
        int z = Integer.reverse(x) ^ 0x32b08e5d;
        List<Long> values = new ArrayList<>();
        for (int i = 0; i < Math.min(64, Math.max(0, count)); i++) {
            // The left shift is fixed for the whole call at state & 31. The rotation below takes
            // its distance from z after this update.
            z += (y ^ x) + (z << (state & 31));
            int shift = z & 31;
            int rotated = Integer.rotateRight(z, shift);
            // x + x is always even, even after wrapping, so the else path can only run for j equal
            // to 2 or 0.
            for (int j = 3; j >= 0; j--) {
                if (x + x != j) {
                    rotated ^= (x + rotated) * 975 ^ rotated * rotated;
                } else {
                    x -= state + z;
                }
            }
            // >> is arithmetic, so a negative x keeps its sign bits after the shift.
            y = rotated - (x >> shift);
            x ^= (state + y) * 143;
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(y, state & 31) < 19) {
                    y -= (state + x) * 75;
                } else {
                    y ^= Integer.reverse(y) ^ x;
                }
            }
            // The int is shifted left 32, so its low word is zero, and XOR with y & 0xffff_ffffL
            // sets the low word to y's bits exactly. The mask stops sign extension: y = -1 fills
            // only the low word with ones.
            long out = ((long) (Integer.rotateLeft(y, 31) - z ^ x) << 32) ^ (y & 0xffff_ffffL);
            values.add(out);
        }
        return values;
    }

    /**
     * Maps up to 32 input bytes to as many output bytes. Salt and state together seed x, so the
     * same bytes under a different salt give a different stream, and each output byte also depends
     * on every earlier byte.
     */
    public byte[] scrambleBytes(byte[] input, int salt) {
        int x = salt ^ state;
        int y = 850431745;
        int z = Integer.reverseBytes(x) ^ 0x32b08f01;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            // The byte is widened with its sign, so n ranges from -128 to 127. For example, 0xff
            // arrives as -1, and that changes both n & 31 and the comparison below.
            int n = input[i];
            int t = z + (z + x - (Integer.reverseBytes(y) ^ z));
            int next = y - (y >> (n & 31)) - ((t + t) * 897 + (t + x));
            x += x << (t & 31);
            z = t ^ (Integer.lowestOneBit(x) ^ t) - (x + x);
            // state + x wraps in int arithmetic, so the branch is chosen on the wrapped sum.
            if (state + x >= n) {
                y = next - (x + next) * 305;
                z -= Integer.highestOneBit(x) ^ y;
            } else {
                y = next ^ (Integer.lowestOneBit(n) ^ x) + (n + next) * 387;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 19) - z ^ x);
        }
        return out;
    }

    /**
     * Derives two positive longs from a, b and state, runs Euclid's algorithm on them, and XORs
     * the greatest common divisor with the mixing words.
     */
    public long pairGcdHash(int a, int b) {
        int mixed = a ^ b ^ state;
        int acc = 0x32b091c6 ^ Integer.reverseBytes(mixed);
        Integer.rotateRight(mixed, 6);
        for (int i = 2; i > 0; i--) {
            if (mixed - i < acc) {
                acc ^= Integer.lowestOneBit(state) ^ mixed;
            }
        }
        int p = state + acc ^ (mixed ^ state);
        int q = Integer.rotateRight(mixed, acc & 31) - (p + a);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (q & 0xff) + 1 makes both g and h at least 1, so the loop never takes a remainder by
        // zero and the gcd is at least 1.
        long g = Math.abs((long) a) + (q & 0xff) + 1L;
        long h = Math.abs((long) b) + (p & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (h != 0) {
            // Trace for g 12 and h 18, shown as (g, h) after each pass: (18, 12), then (12, 6),
            // then (6, 0), leaving g = 6.
            long temp = h;
            h = g % h;
            g = temp;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mixing word
        // sets all 32 high bits of the result.
        return g ^ (q ^ Integer.rotateLeft(p, 10) ^ acc);
    }

    /**
     * Takes the first up-to-32 elements from last to first and stores val ^ y under a bucket from
     * 0 to 15. The TreeMap returns buckets in ascending key order, and only buckets that received
     * a value appear.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
        int mix = state;
        int x = 850431823;
        int y = Integer.reverse(mix) ^ 0x32b08f4f;
        int current = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < current; i++) {
            // Index current - 1 - i walks backwards; three elements are read as index 2, 1, 0.
            // Each bucket's list therefore holds values in reverse array order.
            int val = values[current - 1 - i];
            // The low two bits of the expression choose exactly one of the four updates.
            switch (((x | x) ^ x & 0x102) & 3) {
                case 0 -> mix -= y;
                case 1 -> mix += x - state;
                case 2 -> mix += (state + mix) * 601 + y * y;
                case 3 -> y -= Integer.rotateLeft(x, x & 31);
                default -> mix -= Integer.bitCount(state) ^ x ^ (x + x) * 907;
            }
            x ^= (Integer.highestOneBit(y) ^ x) + (x - mix);
            y ^= Integer.rotateRight(x, mix & 31) - (Integer.bitCount(x) ^ mix);
            mix += mix ^ x;
            // Clearing the sign bit before % 16 keeps the bucket in 0 to 15. For example, -1
            // becomes 2147483647 and lands in bucket 15.
            int bucket = ((Integer.rotateLeft(x, 27) - y ^ mix) & 0x7fff_ffff) % 16;
            // The stored number is XORed with the y of this step, so recovering the input needs
            // that same y.
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(val ^ y);
        }
        return buckets;
    }

    /**
     * Builds up to 32 mixed values, then orders them with selection sort. Each pass finds the
     * extreme of the unsorted tail, under the comparison that ascending picks, and swaps it into
     * position i.
     */
    public int[] selectionSortInts(int[] values, boolean ascending) {
        int mix = state;
        int x = 850431961;
        int y = Integer.bitCount(mix) ^ 0x32b08fd9;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int m = values[i];
            int p = y * m + (y ^ state);
            int q = mix ^ Integer.bitCount(p) ^ mix - state;
            int r = p + (Integer.rotateLeft(q, p & 31) ^ q * p);
            int s = r - (Integer.bitCount(m) ^ r ^ x + x);
            // Only the low two bits select the case, so exactly one of x and s is updated per
            // element.
            switch ((Integer.bitCount(q) ^ x) & 3) {
                case 0 -> s ^= (q + m) * 315 ^ Integer.rotateLeft(s, state & 31);
                case 1 -> s += ((x | x) ^ x & 0x236) + Integer.rotateLeft(s, state & 31);
                case 2 -> x = (x ^ s) ^ x;
                case 3 -> x = q + m + ((s | s) ^ s & 0x3a9) ^ x;
                default -> x = Integer.rotateRight(s, x & 31) - (Integer.highestOneBit(s) ^ q) ^ x;
            }
            mix = q ^ (q << (s & 31) ^ m + q);
            y = s - s;
            out[i] = Integer.rotateLeft(x, 1) + y ^ mix;
        }
        // The swap also runs when idx equals i, which leaves the array unchanged. Equal ints
        // cannot be told apart, so the unstable swap does not affect the result.
        for (int i = 0; i < out.length; i++) {
            int idx = i;
            for (int j = i + 1; j < out.length; j++) {
                // The strict comparison keeps the first of several equal extremes as idx.
                if (ascending ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            int temp = out[i];
            out[i] = out[idx];
            out[idx] = temp;
        }
        return out;
    }

    /**
     * Uses the same key scheme as tallyStrings, trimmed token plus a 0 to 1f hex suffix, but with
     * its own mixing chain. Keys appear in first-seen order with counts summing to the tokens
     * read.
     */
    public Map<String, Integer> tallyHexStrings(String[] tokens) {
        int mix = state;
        int x = Integer.reverseBytes(mix) ^ 0x32b08fb2;
        int current = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < current; i++) {
            String token = tokens[i];
            int n = token == null ? 0 : token.hashCode();
            int p = mix - ((mix | 0x32b08fb2) ^ mix & 0x28b);
            int q = (x ^ 850431922 - n + (state + 850431922)) + p;
            for (int j = 0; j < 3; j++) {
                // The three rounds either rotate q into p or add p and j into q, so which word
                // changes depends on q's top set bit.
                if ((Integer.highestOneBit(q) ^ 0x32b08fb2) <= 2) {
                    p ^= Integer.rotateRight(q, n & 31);
                } else {
                    q += (p ^ j) - Integer.rotateLeft(850431922, q & 31);
                }
            }
            mix = p + ((q + 850431922) * 895 ^ 850431922 - state);
            for (int j = 0; j < 4; j++) {
                int t = mix ^ 850431922 * mix;
                mix = t + (state * 850431922 ^ Integer.rotateLeft(q, t & 31));
            }
            x = (q + n) * 453 ^ mix + q;
            // & 31 bounds the suffix to at most two hex digits, from "0" to "1f".
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(850431922, 20) + x ^ mix) & 31);
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Returns min(count, 64) longs, none for zero or negative count, with count XORed into the
     * starting x like the other generators.
     */
    public List<Long> generateLongsAlt(int count) {
        int x = state ^ count;
        int y = 850431495;
        int z = Integer.bitCount(x) ^ 0x32b08e07;
        List<Long> values = new ArrayList<>();
        for (int i = 0; i < Math.min(64, Math.max(0, count)); i++) {
            // >>> shifts in zeros, and a shift of 0 subtracts y itself.
            z -= y >>> (x & 31);
            int t = y ^ (Integer.reverseBytes(y) ^ y) + (z << (z & 31));
            y = t ^ (t + x) * 243;
            Integer.lowestOneBit(y);
            for (int j = 0; j < 2; j++) {
                // x - (x - z) equals z under wrapping int arithmetic, so x equals z after this
                // loop.
                x -= x - z;
            }
            // Packs the same way as generateLongs but with a left rotation of 23. The low word is
            // y's bits unchanged.
            long out = ((long) (Integer.rotateLeft(y, 23) - z ^ x) << 32) ^ (y & 0xffff_ffffL);
            values.add(out);
        }
        return values;
    }

    /**
     * Builds keys from trimmed tokens plus a 0 to 1f hex suffix and counts repeats in first-seen
     * order.
     */
    public Map<String, Integer> countHexKeys(String[] tokens) {
        int mix = state;
        int x = 850432488;
        int y = Integer.reverse(mix) ^ 0x32b091e8;
        int current = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < current; i++) {
            String token = tokens[i];
            // Only the low five bits of the hash set the arithmetic shift. A null token, or any
            // hash ending in five zero bits, shifts by 0 and leaves x at 0.
            x -= x >> ((token == null ? 0 : token.hashCode()) & 31);
            int p = y - ((x | y) ^ x & 0x1b9);
            for (int j = 0; j < 4; j++) {
                mix = (state | p) ^ p & 0x13c;
            }
            int q = p + ((x | mix) ^ x & 0xb0 ^ ((p | x) ^ p & 0x17e));
            y = q - (mix - q);
            // The suffix takes the low five bits after rotating x by 30 and mixing in y and mix.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(x, 30) + y ^ mix) & 31);
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Same shape as sortMixedInts: up to 32 mixed values derived from the inputs, then sorted in
     * place with a stable insertion sort in a fresh array.
     */
    public int[] insertionSortInts(int[] values, boolean ascending) {
        int mix = state;
        int x = 850431936;
        int y = Integer.reverse(mix) ^ 0x32b08fc0;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int m = values[i];
            // y is shifted by the element's low five bits, so a shift of 0 compares y itself
            // against x.
            if (y << (m & 31) <= x) {
                x = (x ^ (y + x) * 225) + mix;
            } else {
                mix = x * y - (mix + state) * 877;
            }
            mix += x + x ^ x >>> (mix & 31);
            for (int k = 2; k > 0; k--) {
                // x + mix != x holds exactly when mix is nonzero, so the else path runs only while
                // mix is 0.
                if (x + mix != x) {
                    x += mix ^ x;
                } else {
                    mix -= Integer.rotateRight(x, y & 31) + Integer.rotateRight(y, k & 31);
                }
            }
            int p = x ^ Integer.rotateLeft(mix, x & 31);
            int q = p ^ (m + mix) * 789 - (state + p) * 47;
            x = q - Integer.rotateLeft(y, q & 31);
            out[i] = Integer.rotateLeft(x, 4) ^ mix ^ y;
        }
        // Moves each key left past neighbours that pass the comparison picked by ascending. Equal
        // values keep their input order.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns min(count, 64) longs, none for zero or negative count, with each element depending
     * on the words left by all earlier elements.
     */
    public List<Long> sequenceLongs(int count) {
        int x = state ^ count;
        int y = 850432019;
        int z = Integer.reverseBytes(x) ^ 0x32b09013;
        List<Long> values = new ArrayList<>();
        for (int i = 0; i < Math.min(64, Math.max(0, count)); i++) {
            int n;
            // The shifted z is compared with the loop index, so the branch depends on the position
            // as well as the running words.
            if (z >> (x & 31) == i) {
                n = z ^ ((y + z) * 61 ^ ((y | z) ^ y & 0xf1));
                y -= (Integer.reverse(n) ^ n) - ((y | i) ^ y & 0x54);
            } else {
                n = z + (((z | z) ^ z & 0x2c8) + (z >>> (state & 31)));
            }
            x ^= n;
            z = n + (y + y ^ state + y);
            // Adding i into y means identical words at different positions still lead to different
            // outputs.
            y = (z + x) * 549 + (x + i);
            // The low word is y's bits exactly. The high word rotates y by 28, then subtracts z
            // and XORs x.
            long out = ((long) (Integer.rotateLeft(y, 28) - z ^ x) << 32) ^ (y & 0xffff_ffffL);
            values.add(out);
        }
        return values;
    }

    /**
     * Returns min(count, 64) longs chained through x, y and z, none for zero or negative count.
     */
    public List<Long> chainLongs(int count) {
        int x = state ^ count;
        int y = 850432489;
        int z = Integer.reverseBytes(x) ^ 0x32b091e9;
        List<Long> values = new ArrayList<>();
        for (int i = 0; i < Math.min(64, Math.max(0, count)); i++) {
            y -= Integer.reverse(y) ^ x;
            int p = x + ((y | x) ^ y & 0x11e);
            int q = p + p * z - (Integer.highestOneBit(y) ^ z);
            // The low two bits of reverseBytes(z) ^ q pick one of four updates. Only case 2
            // replaces z; the others change y.
            switch ((Integer.reverseBytes(z) ^ q) & 3) {
                case 0 -> y += y >>> (i & 31) ^ z - y;
                case 1 -> y += y + q;
                case 2 -> z = (q | q) ^ q & 0x301;
                case 3 -> y -= z - q;
                default -> q ^= q - z - (y + y) * 569;
            }
            Integer.reverse(i);
            Integer.reverseBytes(state);
            for (int j = 0; j < 2; j++) {
                z ^= (y | z) ^ y & 0xa;
            }
            x = q ^ (z ^ z);
            // Unlike the other generators, the high word XORs x and z into the rotated y instead
            // of subtracting z.
            long out = ((long) (Integer.rotateLeft(y, 22) ^ x ^ z) << 32) ^ (y & 0xffff_ffffL);
            values.add(out);
        }
        return values;
    }

    /**
     * Maps up to 32 input bytes to as many output bytes, seeded from salt and state like
     * scrambleBytes but with a different chain.
     */
    public byte[] scrambleBytesAlt(byte[] input, int salt) {
        int x = salt ^ state;
        int y = 850431787;
        int z = Integer.reverseBytes(x) ^ 0x32b08f2b;
        int current = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[current];
        for (int i = 0; i < current; i++) {
            int n = input[i];
            x = (z + n) * 803 ^ y * z ^ (y ^ state) + (z - x);
            // y ^ y is 0, so this branch runs only when z is 0.
            if ((y ^ y) == z) {
                x ^= x - n;
            } else {
                y -= x >>> (state & 31);
            }
            int t;
            // The comparison is signed, so when x is negative it fails unless the left side is at
            // least as negative.
            if (((x | z) ^ x & 0x1d2) <= x) {
                x -= state * x;
                t = y + (z + z);
            } else {
                t = y - (y >>> (x & 31) ^ Integer.rotateRight(z, y & 31));
            }
            y = t + ((x | z) ^ x & 0x2f2);
            // The cast keeps only the low 8 bits of the final mixed word.
            out[i] = (byte) (Integer.rotateLeft(y, 1) + z ^ x);
        }
        return out;
    }

    /**
     * Emits one printable character per input character, so the output length is min(length, 64).
     * A null input gives an empty string.
     */
    public String scrambleString(String input) {
        String work = input == null ? "" : input;
        int mix = state;
        int x = 850431709;
        int y = Integer.reverseBytes(mix) ^ 0x32b08edd;
        int current = Math.min(work.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < current; i++) {
            char ch = work.charAt(i);
            // + binds tighter than &, so this is (y + mix) & 3, and the case depends on both
            // words.
            switch (y + mix & 3) {
                case 0 -> x += mix >>> (mix & 31);
                case 1 -> x -= Integer.lowestOneBit(mix) ^ mix;
                case 2 -> mix ^= state + mix ^ ((y | y) ^ y & 0x19c);
                case 3 -> mix ^= (y ^ ch) - (state + x);
                default -> x ^= (x | mix) ^ x & 0x323;
            }
            mix += mix + y + (y << (y & 31));
            y -= y << (state & 31) ^ (x ^ x);
            for (int k = 0; k < 4; k++) {
                y ^= x - x;
                mix ^= y >>> (x & 31);
            }
            // The character enters only here and in case 3, so it affects the following positions
            // through x and mix.
            x -= y * y - (ch ^ x);
            // (v & 63) + 32 maps to code points 32 to 95: 0 gives a space and 63 gives '_'. The
            // output is therefore printable ASCII with no lowercase letters.
            builder.append((char) (((Integer.rotateLeft(x, 26) + y ^ mix) & 63) + 32));
        }
        return builder.toString();
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + hex suffix. The
     * suffix depends on words carried from earlier entries, so it follows the source map's
     * iteration order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int mix = state;
        int x = 850432096;
        int y = Integer.reverseBytes(mix) ^ 0x32b09060;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source returns the empty map before any mixing.
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key and the key "null" share
            // text and hash.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int shift = x & 31;
            int p = (y + y) * 17 ^ Integer.rotateLeft(mix, shift);
            int q = p + (mix + p);
            mix ^= (x >>> shift) + (x - hash);
            y = q + mix * hash;
            int t;
            if (y + y < mix) {
                y ^= hash * x - (y ^ state);
                t = x + (Integer.lowestOneBit(state) ^ y);
            } else {
                t = (Integer.reverse(y) ^ x) - (x + y);
            }
            x = t ^ t - mix - (y + y);
            // The suffix is the full 32-bit word in hex, from 1 to 8 digits. If two entries
            // produce the same new key, the later put replaces the earlier, so the output can hold
            // fewer entries than the source.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(x, 2) ^ mix ^ y);
            // A null value is stored as the string "null".
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Renames keys like prefixMapKeys, prefix + key + hex suffix in source iteration order, but
     * with a different mixing chain. Later colliding keys replace earlier ones.
     */
    public Map<String, String> prefixMapKeysWithSalt(Map<String, String> source, String prefix) {
        int mix = state;
        int x = Integer.reverse(mix) ^ 0x32b08e75;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int p = mix - ((0x32b08e75 | x) ^ 0x201) - (k.hashCode() ^ 0x32b08e75);
            for (int i = 0; i < 3; i++) {
                p ^= (p | 0x32b08e75) ^ p & 0x252;
            }
            x = x + (Integer.lowestOneBit(p) ^ 0x32b08e75 ^ p - state)
                    - (Integer.rotateLeft(p, 21) ^ state + 850431605);
            mix = p - ((850431605 + p) * 383 - (p - 850431605));
            // The suffix mixes a rotated constant with mix and x after this entry's updates.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(850431605, 14) ^ mix ^ x);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, in array order, into one long. A null or empty array skips the loop
     * and returns a value fixed by state alone.
     */
    public long hashLongs(long[] values) {
        int mix = state;
        int x = 850431508;
        int y = Integer.reverse(mix) ^ 0x32b08e14;
        int current = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < current; i++) {
            long v = values[i];
            // Long.hashCode XORs the high and low halves, so 0 and -1 both give m = 0 and fold
            // identically.
            int m = Long.hashCode(v);
            int p = x - x * x;
            int q = mix + x * y - (y - p);
            // The masked-OR test compares against p itself, so y absorbs p * m only on those
            // elements where the test holds.
            if (((p | p) ^ p & 0x315) == p) {
                y -= p * m;
            }
            x = (m + y) * 577;
            mix = q - ((Integer.bitCount(y) ^ x) - (state + q) * 9);
        }
        // The low word of the result is x's bits, and the high word combines a rotated x with y
        // and mix.
        return ((long) (Integer.rotateLeft(x, 7) - y ^ mix) << 32) ^ (x & 0xffff_ffffL);
    }

    /**
     * Folds up to 32 longs from last to first into one long. A null or empty array returns a value
     * fixed by state alone.
     */
    public long hashLongsReversed(long[] values) {
        int mix = state;
        int x = 850431624;
        int y = Integer.bitCount(mix) ^ 0x32b08e88;
        int current = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < current; i++) {
            // Reading index current - 1 - i makes the result depend on the reverse of the array
            // order.
            long v = values[current - 1 - i];
            int m = Long.hashCode(v);
            int p = x + (mix + mix);
            int q = p ^ p + m - (mix + y);
            // Integer.reverse(1) is the sign bit, 0x80000000.
            y = y - (Integer.reverse(1) ^ q ^ q + 1) + (Integer.rotateLeft(q, q & 31) + (state ^ q));
            mix += y >> (m & 31);
            y -= y ^ mix;
            x = q - (q + q ^ mix << (state & 31));
        }
        // Packs with a left rotation of 13 and adds y, unlike the subtraction in hashLongs.
        return ((long) (Integer.rotateLeft(x, 13) + y ^ mix) << 32) ^ (x & 0xffff_ffffL);
    }

    /**
     * Folds up to 32 longs from last to first, with each step depending on signed comparisons of
     * the running words.
     */
    public long hashLongsMixed(long[] values) {
        int mix = state;
        int x = 850432443;
        int y = Integer.bitCount(mix) ^ 0x32b091bb;
        int current = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < current; i++) {
            long v = values[current - 1 - i];
            int m = Long.hashCode(v);
            mix = y << (mix & 31) ^ mix - state;
            for (int k = 3; k > 0; k--) {
                // The product is wrapped int arithmetic, so the equality is tested on the low 32
                // bits of (x + y) * 749.
                if ((x + y) * 749 == 15) {
                    x ^= (mix | m) ^ mix & 0x315;
                } else {
                    y ^= x * k;
                }
            }
            x -= x * x ^ y << (x & 31);
            y -= (state + mix) * 121 ^ y - mix;
            // A signed comparison picks between resetting y and x, or growing mix. Only one of
            // these paths runs per element.
            if (Integer.rotateLeft(mix, mix & 31) > x) {
                y = x - mix - (x >> (y & 31));
                x = (x | x) ^ x & 0xf2;
            } else {
                mix += (mix + mix) * 237 - x * mix;
            }
        }
        return ((long) (Integer.rotateLeft(x, 2) + y ^ mix) << 32) ^ (x & 0xffff_ffffL);
    }

    /**
     * Mixes a single int with state in a fixed number of steps, with two signed branches chosen on
     * wrapped sums.
     */
    public int mixInt(int value) {
        int x = state ^ value;
        int y = 850431987;
        int z = Integer.bitCount(x) ^ 0x32b08ff3;
        // state + 850431987 wraps in int arithmetic, so the branch is chosen on the wrapped sum.
        if (state + 850431987 >= value) {
            z += x - x + (Integer.bitCount(value) ^ z);
            y = 850431987 - state * 850431987;
        } else {
            x = z + z;
        }
        int p = y ^ y + value;
        int q = p - (p ^ z);
        if ((state + z) * 861 < x) {
            q ^= ((q | value) ^ q & 0x184) + (value ^ x);
        } else {
            z -= Integer.rotateLeft(x, z & 31);
        }
        return q ^ q ^ x - (Integer.highestOneBit(z) ^ x) ^ Integer.rotateLeft(q, 29) - z;
    }

    /**
     * Returns the last index whose derived value equals target, or -1 when none does or source is
     * null or empty. The loop never stops early, so later matches overwrite earlier ones and every
     * element feeds the chain.
     */
    public int findMatchIndex(int[] source, int target) {
        int adjusted = state ^ target;
        Integer.reverseBytes(adjusted);
        int len = source == null ? 0 : Math.min(source.length, 32);
        int acc = 850432189;
        int found = -1;
        for (int i = 0; i < len; i++) {
            int value = source[i];
            int step = acc + value + (adjusted + adjusted) * 873;
            int score = (step >> (state & 31)) - (step + acc);
            // The low two bits of adjusted after an unsigned shift by state & 31 choose the
            // update. Case 3 rebuilds adjusted from acc.
            switch (adjusted >>> (state & 31) & 3) {
                case 0 -> adjusted ^= Integer.rotateLeft(acc, value & 31);
                case 1 -> acc ^= adjusted << (adjusted & 31) ^ (state ^ acc);
                case 2 -> score += acc >> (value & 31);
                case 3 -> {
                    adjusted = acc | acc;
                    adjusted ^= acc & 0x102;
                }
                default -> acc += Integer.rotateRight(adjusted, score & 31);
            }
            int mixed = adjusted ^ ((acc | acc) ^ acc & 0x15a);
            adjusted = mixed + (mixed - value);
            // The match is tested on the words after this element's updates, so the same value at
            // another index can give a different result.
            if ((Integer.rotateLeft(acc, 27) - score ^ adjusted) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters into segments at points chosen by the mixing words.
     */
    public List<String> splitByMask(String input) {
        String text = input == null ? "" : input;
        int mix = state;
        int x = 0x32b08e5e ^ Integer.reverseBytes(mix);
        int limit = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are read from limit - 1 down to 0, so each segment holds them in reverse.
            // For "abc", the segments concatenate to "cba".
            char ch = text.charAt(limit - 1 - i);
            int p = x + (mix * x << (mix & 31));
            int q = (p | mix) ^ p & 0x3e0;
            x = p + (q + p - ((q | mix) ^ q & 0x261));
            builder.append(ch);
            // & 5 tests bits 0 and 2. A segment closes when both are clear, and since a character
            // is appended first, no segment is ever empty.
            if (((Integer.rotateLeft(q - mix * q, 31) + x ^ mix) & 5) == 0) {
                segments.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the tail that did not end on a boundary. An empty input yields an empty list.
        if (builder.length() > 0) {
            segments.add(builder.toString());
        }
        return segments;
    }

    /**
     * Returns min(count, 64) longs, none for zero or negative count, with shifts taken from a
     * countdown index.
     */
    public List<Long> generateLongsC(int count) {
        int x = state ^ count;
        int y = 850431744;
        int z = Integer.bitCount(x) ^ 0x32b08f00;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // back counts down from limit - 1 to 0; count 3 gives 2, 1, 0. Its low five bits give
            // the shift.
            int back = limit - 1 - i;
            int shift = back & 31;
            x += x >>> shift;
            for (int j = 0; j < 3; j++) {
                y ^= (x + z) * 609 + (Integer.bitCount(state) ^ z);
            }
            for (int j = 0; j < 2; j++) {
                // z - z < z means 0 < z, so the first path runs only for positive z.
                if (z - z < z) {
                    x -= z ^ back;
                } else {
                    z = Integer.rotateRight(x, z & 31) - (z & 0x10b ^ (z | z));
                }
            }
            int rotated = Integer.rotateRight(z, shift);
            y ^= z ^ Integer.reverseBytes(y) ^ rotated;
            int p = state * y;
            int q = p - (x + p) * 139;
            z = q + (y ^ q);
            // Packs with a left rotation of 4 plus z. The low word is y's bits exactly.
            long out = ((long) (Integer.rotateLeft(y, 4) + z ^ x) << 32) ^ (y & 0xffff_ffffL);
            values.add(out);
        }
        return values;
    }

    /**
     * Spreads up to 64 characters, read from last to first, over 14 bins. Each character adds a
     * weight of 1 to 4, so the totals sum to between length and 4 * length; "ab" sums to between 2
     * and 8.
     */
    public int[] charHistogram(String input) {
        String text = input == null ? "" : input;
        int mix = state;
        Integer.bitCount(mix);
        int length = Math.min(text.length(), 64);
        int[] bins = new int[14];
        int x = 850431971;
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            for (int j = 0; j < 4; j++) {
            }
            int p = (state + x) * 821;
            int q = x ^ Integer.bitCount(x) ^ p;
            // x becomes the character code times mix, so when mix is 0 the character does not
            // reach x.
            x = ch * mix;
            int r = mix - ((state | q) ^ q & 0x1ab);
            mix = r ^ (r ^ r ^ (x ^ q)) ^ (x + x) * 705;
            // Clearing the sign bit before % 14 keeps the index in 0 to 13, and (q & 3) + 1 gives
            // the weight.
            bins[((Integer.rotateLeft(x, 18) ^ mix ^ q) & 0x7fff_ffff) % 14] += (q & 3) + 1;
        }
        return bins;
    }

    /**
     * Multiplies each of up to 32 values by a positive factor of at most 128. Zero stays zero, NaN
     * stays NaN, and an infinity keeps its sign.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = state;
        int x = 850432107;
        int y = Integer.reverse(mix) ^ 0x32b0906b;
        int current = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[current];
        for (int i = 0; i < current; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. Values that differ
            // only in their high bits, such as 0.0 and -0.0, give the same m.
            int m = (int) Double.doubleToLongBits(values[i]);
            switch (Integer.rotateRight(x, y & 31) & 3) {
                case 0 -> x += ((y | y) ^ y & 0x16f) + Integer.rotateLeft(y, x & 31);
                case 1 -> mix = y * m + (state ^ y);
                case 2 -> x += Integer.rotateRight(x, x & 31) - (mix - y);
                case 3 -> x ^= mix - state + (x ^ mix);
                default -> mix -= Integer.bitCount(x) ^ mix ^ (Integer.reverseBytes(y) ^ mix);
            }
            int p = y ^ m;
            int q = mix + p;
            for (int k = 2; k > 0; k--) {
                // x + k == k holds exactly when x is 0.
                if (x + k == k) {
                    q -= (state | q) ^ q & 0xf1;
                } else {
                    q = Integer.lowestOneBit(state) ^ x;
                }
            }
            mix = q + (Integer.rotateLeft(y, q & 31) - (x - m));
            y += y ^ x ^ p;
            // The numerator ranges from 1 to 128. Casting y to double before Math.abs avoids the
            // int overflow of Math.abs(Integer.MIN_VALUE), so the divisor is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(x, 12) ^ mix ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Places up to 32 elements, in array order, into buckets 0 to 7 and stores val ^ x. The
     * LinkedHashMap keeps buckets in order of first use.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] values) {
        int mix = state;
        int x = Integer.reverseBytes(mix) ^ 0x32b08ea8;
        int current = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < current; i++) {
            int val = values[i];
            int n = mix ^ 850431656 + x;
            // x - (x - c) is c, so x equals 850431656 after this line for every element.
            x -= x - 850431656;
            for (int j = 2; j >= 0; j--) {
                // x - n != x holds exactly when n is nonzero, which picks the first arm.
                n += x - n != x ? 850431656 << (n & 31) : n - j ^ 850431656 << (n & 31);
            }
            mix = Integer.rotateRight(n - (x * x ^ state + n), val & 31);
            // Clearing the sign bit before % 8 keeps the bucket in 0 to 7.
            int bucket = ((Integer.rotateLeft(850431656, 14) - x ^ mix) & 0x7fff_ffff) % 8;
            groups.computeIfAbsent(bucket, k -> new ArrayList<>()).add(val ^ x);
        }
        return groups;
    }

    /**
     * A new HashMixer5 is created on every call, and its mixInt result combined with state seeds
     * x. After that the loops use only x, z and state, not value directly.
     */
    public int mixWithSequence(int value) {
        int x = new HashMixer5().mixInt(value) ^ state;
        int y = 850431712;
        int z = Integer.bitCount(x) ^ 0x32b08ee0;
        Integer.highestOneBit(state);
        for (int i = 0; i < 4; i++) {
            y ^= (Integer.bitCount(x) ^ z) + (Integer.lowestOneBit(state) ^ y);
        }
        for (int i = 0; i < 4; i++) {
            y += (z | z) ^ z & 0x1f ^ Integer.rotateLeft(z, state & 31);
            z += (y ^ y) + x * x;
        }
        int p = x - (y ^ x ^ (y ^ z));
        int q = z + (p + y) * 231;
        return p ^ y + q + ((state | p) ^ p & 0x17d) ^ Integer.rotateLeft(y, 28) - q;
    }

    /**
     * Splits the first 64 characters, read from last to first, into segments and returns them as
     * an array. Segments are never empty, and an empty input gives a zero-length array.
     */
    public String[] splitByMaskArray(String input) {
        String text = input == null ? "" : input;
        int x = 850432064;
        int y = Integer.reverseBytes(state) ^ 0x32b09040;
        int limit = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            Integer.reverse(x);
            Integer.reverseBytes(x);
            int p = x - y;
            x = p ^ p;
            int q = (state + x) * 33;
            x ^= state + x;
            q ^= x + y - (x - x);
            switch (q - q & 3) {
                case 0 -> q -= q * ch;
                case 1 -> x ^= Integer.rotateLeft(y, state & 31);
                case 2 -> q -= (q + y) * 615 ^ Integer.rotateLeft(q, ch & 31);
                case 3 -> q += (q | q) ^ q & 0x2f2;
                default -> y += x + x;
            }
            builder.append(ch);
            // & 6 tests bits 1 and 2. A segment closes after the current character when both are
            // clear.
            if (((Integer.rotateLeft(x, 29) - y ^ q) & 6) == 0) {
                segments.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            segments.add(builder.toString());
        }
        return segments.toArray(new String[0]);
    }

    /**
     * Entry i is the running total after subtracting the packed words of elements 0 through i. So
     * entry 0 is the negated first word, each later entry differs from the previous by that
     * element's word, and overflow wraps modulo 2^64.
     */
    public long[] cumulativeHashes(int[] values) {
        int mix = state;
        int x = 850431686;
        int y = Integer.bitCount(mix) ^ 0x32b08ec6;
        int current = values == null ? 0 : Math.min(values.length, 32);
        long[] cumulative = new long[current];
        long running = 0L;
        for (int i = 0; i < current; i++) {
            int m = values[i];
            for (int j = 0; j < 4; j++) {
                y -= x - x - (mix >>> (y & 31));
                mix ^= Integer.reverseBytes(y) ^ x;
            }
            // The element's low five bits set both the left rotation of y and the right rotation
            // that produces x.
            int shift = m & 31;
            int p = x ^ Integer.rotateLeft(y, shift);
            for (int j = 0; j < 2; j++) {
                y = (p + p) * 941 - (state + mix);
            }
            mix ^= (y << (p & 31)) + mix * y;
            x = Integer.rotateRight(y, shift);
            // Subtracting rather than adding makes each entry the negation of the prefix sum of
            // the packed words.
            running -= ((long) (Integer.rotateLeft(x, 2) - y ^ mix) << 32) ^ (x & 0xffff_ffffL);
            cumulative[i] = running;
        }
        return cumulative;
    }

    /**
     * Mixes value with state in a fixed, branch-free series of XOR, add and rotate steps, so equal
     * inputs under equal state always give equal outputs.
     */
    public int foldInt(int value) {
        int x = state ^ value;
        int y = 0x32b0909b ^ Integer.bitCount(x);
        int z = Integer.reverse(value) ^ y;
        y += (state ^ z) + Integer.rotateLeft(y, y & 31);
        x -= Integer.rotateLeft(x, y & 31);
        int rotated = Integer.rotateRight(x, x & 31);
        return Integer.rotateLeft(value * x ^ state * x ^ (z ^ (z ^ value)), 9) ^ x ^ y + (rotated + (x - state));
    }

    /**
     * Counts keys made of a trimmed token plus a 0 to 1f hex suffix, in first-seen order. The
     * counts sum to the number of tokens read, at most 32.
     */
    public Map<String, Integer> countStringsWeighted(String[] tokens) {
        int mix = state;
        int x = 850432356;
        int y = Integer.reverse(mix) ^ 0x32b09164;
        int current = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < current; i++) {
            String token = tokens[i];
            int n = token == null ? 0 : token.hashCode();
            int p = x ^ (mix ^ n) + (y + y) * 691;
            x = p ^ Integer.rotateLeft(p, state & 31);
            y ^= ((y | n) ^ y & 0x61) - (mix >> (x & 31));
            mix += y;
            // x * mix is a wrapped int product, so its sign after overflow can decide the branch.
            if (x * mix > 17) {
                x = x & 0x2ba ^ (x | n) ^ mix + n;
            } else {
                y += (y << (state & 31)) + ((state | x) ^ x & 0x208);
            }
            for (int j = 0; j < 4; j++) {
                y ^= y ^ x ^ ((mix | n) ^ mix & 0x6a);
                x += Integer.rotateRight(y, state & 31);
            }
            // & 31 bounds the suffix to "0" through "1f". A null token contributes an empty prefix
            // and hash 0.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(x, 31) ^ mix ^ y) & 31);
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }
}
