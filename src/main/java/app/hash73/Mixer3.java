/*
 * Turns ints, strings, arrays and maps into mixed ints, longs, strings, bytes, chunk lists,
 * histograms or grouped maps, each with a fixed sequence of rotations, XORs, wrapping
 * multiplications and data-dependent branches seeded from the seed field. Every method starts from
 * fresh local state built from seed and its arguments, so a result depends only on those inputs
 * and calls may come in any order; no method here writes seed. Null inputs are treated as empty,
 * and inputs are capped at 16 by 16 cells, 32 elements or 64 characters before mixing. Many
 * methods pack two 32-bit words into one long, run Euclid's algorithm on derived values, or bucket
 * items with a modulus taken after clearing the sign bit.
 */
package app.hash73;

import ve.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Integer, string and array mixing routines keyed by the seed field.
public final class Mixer3 {
    /**
     * Public and mutable; each method reads it at call time, so assigning a new value changes the
     * output of all later calls. It enters the state by XOR, addition and multiplication, and
     * often as a rotate or shift amount through seed & 0x1f.
     */
    public int seed = 761162;
    public final long baseKey;

    public Mixer3() {
        baseKey = 554760166L;
    }

    /**
     * Derives two positive longs from a, b and the mixed state, finds their greatest common
     * divisor with Euclid's algorithm and returns it XORed with a word built from mixed, branch
     * and delta.
     */
    public long mixPair(int a, int b) {
        int seeded = a ^ b ^ seed;
        int rotated = Integer.reverseBytes(seeded);
        int branch = 554761153;
        int h = rotated ^ 0x2110fbc1;
        // Only the low five bits of a give the shift; with shift 0 both shifted terms equal
        // seeded, so rolled becomes twice seeded.
        int shift = a & 0x1f;
        int rolled = (seeded << shift) + (seeded >>> shift) + (h - h);
        int delta = h - Integer.rotateLeft(h, seed & 0x1f);
        int mixed = Integer.bitCount(rolled) ^ delta ^ rolled;
        // Because & binds tighter than ^, this is (mixed | seed) ^ (mixed & 0x21c); the mask has
        // its two lowest bits clear, so the selector reduces to the low two bits of mixed | seed,
        // a value from 0 to 3.
        int selector = ((mixed | seed) ^ mixed & 0x21c) & 3;
        // Selector 0 sets branch from an arithmetic shift of mixed, 1 from a rotated constant, 3
        // from seed times delta; selector 2 changes mixed instead and leaves branch at its
        // starting constant.
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    branch = 554761153 + seed * delta;
                } else {
                    mixed ^= ((0x2110fbc1 | mixed) ^ 0x381) + seed * delta;
                }
            } else {
                branch = 554761153 - Integer.rotateLeft(554761153, mixed & 0x1f);
            }
        } else {
            branch = mixed >> (delta & 0x1f);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding the low byte plus one makes both operands at least 1, so the first division below
        // never has a zero divisor.
        long first = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) b) + (branch & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = first;
            first = second;
            // With first 12 and second 8 the pairs go (8, 4), then (4, 0), then previous is 4, the
            // gcd, which is XORed with the mixed word and returned.
            if (first == 0L) {
                return previous ^ (mixed ^ Integer.rotateLeft(branch, 6) - delta);
            }
            // Both operands stay positive, so the remainder is non-negative and strictly smaller
            // than first, which guarantees the loop ends.
            second = previous % first;
        }
    }

    /**
     * Walks at most the first 16 rows and the first 16 cells of each, updating value, h and branch
     * per cell, and packs the final state into a long whose high word is (rotateLeft(branch, 3) -
     * h) ^ value and whose low word is branch read as unsigned.
     */
    public long hashMatrix(int[][] values) {
        int value = seed;
        int reversed = Integer.reverseBytes(value);
        int branch = 554760972;
        int h = reversed ^ 0x2110fb0c;
        // A null matrix gives zero rows, and the result then comes from the seed-derived starting
        // state alone.
        int rowCount = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = values[r];
            // A null row is skipped without touching the state; cells beyond the sixteenth in a
            // row are ignored.
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int c = 0; c < colCount; c++) {
                    int cell = values[r][c];
                    // Doubles value and adds seed on every cell with wrap-around: starting from
                    // value 1 and seed 1 it becomes 3, then 7, then 15.
                    value += seed + value;
                    h = (h ^ (value ^ branch) + (Integer.reverse(cell) ^ value)) - (value - cell);
                    branch = (branch ^ (h + branch) * 527 + Integer.rotateRight(h, branch & 0x1f)) + value;
                    int doubled = branch + branch;
                    int selector = doubled * 465 & 3;
                    if (selector != 0) {
                        if (selector != 1) {
                            if (selector != 2) {
                                if (selector != 3) {
                                    value = h - seed ^ doubled * 161;
                                } else {
                                    branch ^= seed * value;
                                }
                            } else {
                                value = h * branch;
                            }
                        } else {
                            branch -= cell * value;
                        }
                    } else {
                        h ^= h << (cell & 0x1f);
                    }
                }
            }
        }
        // Shift binds tighter than &, which binds tighter than ^, so the first expression fills
        // the high 32 bits and branch & 0xffffffffL fills the low 32 bits; shifting the
        // sign-extended long left by 32 leaves its low half zero before the XOR.
        return (long) (Integer.rotateLeft(branch, 3) - h ^ value) << 32 ^ branch & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result has exactly
     * min(length, 64) characters; each output character depends on all earlier ones through the
     * carried value, branch and h.
     */
    public String mixText(String text) {
        int value = seed;
        int reversed = Integer.reverse(value);
        int branch = 554760431;
        int h = reversed ^ 0x2110f8ef;
        // Null becomes the empty string, which yields an empty result.
        String safe = text == null ? "" : text;
        int count = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = safe.charAt(i);
            value -= Integer.bitCount(branch) ^ branch;
            int shift = ch & 0x1f;
            // Parsed as branch - ((h * ch) ^ (branch >> shift)); the shift comes from the low five
            // bits of the character code.
            int step = branch - (h * ch ^ branch >> shift);
            int mixed = step - ((seed | step) ^ step & 0x183);
            int rounds = 2;
            // Runs the body exactly twice: rounds starts at 2 and the pre-decrement ends the loop
            // when it reaches 0.
            do {
                mixed -= value - ch + value * h;
                value += value - mixed;
            } while (--rounds > 0);
            // A new two-element array per character; the loop below subtracts a term built from
            // each part in turn from h.
            int[] parts = new int[2];
            h = mixed + seed;
            parts[0] = Integer.reverse(seed) ^ value;
            parts[1] = mixed - ch;
            for (int k = 0; k < 2; k++) {
                h -= (value | h) ^ value & 0x24b ^ mixed - parts[k];
            }
            branch = mixed - (Integer.rotateLeft(mixed, shift) ^ (ch + value) * 733);
            // Masking to 0x3f gives 0 to 63 and adding 32 maps that to code points 32 through 95,
            // the printable ASCII run from space to underscore.
            out.append((char) (((Integer.rotateLeft(branch, 6) + h ^ value) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes one int with seed through fixed arithmetic followed by three data-dependent rounds;
     * the same input and seed always give the same result.
     */
    public int mixInt(int input) {
        int seeded = seed ^ input;
        int h = Integer.reverseBytes(seeded) ^ 0x2110fb8a;
        int left = seeded - (554761098 + input);
        int right = h - (Integer.reverseBytes(input) ^ h);
        int accum = (left + right) * 743;
        // Parsed as right ^ (((left + left) * 249) + (highestOneBit(right) ^ left)), since + binds
        // tighter than ^.
        int mix = right ^ (left + left) * 249 + (Integer.highestOneBit(right) ^ left);
        int branch = left + ((input | mix) ^ mix & 0x387);
        int rounds = 3;
        // Three rounds; each either grows accum or changes branch, depending on a signed test of
        // accum rotated right by mix's low five bits against accum itself.
        do {
            if (Integer.rotateRight(accum, mix & 0x1f) >= accum) {
                accum += (accum + mix) * 665;
            } else {
                branch ^= Integer.highestOneBit(seed) ^ mix;
            }
        } while (--rounds > 0);
        // Parsed as (rotateLeft(accum, 10) - mix) ^ branch.
        return Integer.rotateLeft(accum, 10) - mix ^ branch;
    }

    /**
     * Spreads the first 64 characters over nine counters: each character adds 1 to 4 to one bucket
     * chosen from the evolving state, so the bucket totals sum to between count and four times
     * count.
     */
    public int[] countBuckets(String text) {
        int value = seed;
        int reversed = Integer.reverse(value);
        int branch = 554760611;
        int h = reversed ^ 0x2110f9a3;
        String safe = text == null ? "" : text;
        int count = Math.min(safe.length(), 64);
        // Nine buckets, matching the % 9 below; null or empty text leaves them all at zero.
        int[] buckets = new int[9];
        for (int i = 0; i < count; i++) {
            char ch = safe.charAt(i);
            // Two inner rounds per character; the test h - value < branch is a signed comparison
            // on a wrapped difference.
            for (int n = 0; n < 2; n++) {
                int left;
                int right;
                if (h - value < branch) {
                    // Parsed as (seed | value) ^ (value & 0x2f8).
                    left = (seed | value) ^ value & 0x2f8;
                    right = value + value;
                } else {
                    left = h + h;
                    right = Integer.bitCount(n) ^ value;
                }
                value ^= left - right;
            }
            int mixed = value ^ h + ch;
            // branch - (branch - mixed) equals mixed exactly even under wrap-around, so branch is
            // replaced by mixed here.
            branch -= branch - mixed;
            int step = h ^ h + mixed - (mixed - h);
            value = (step + seed) * 813 - (mixed - ch);
            // The low two bits of step ^ branch choose one update: 0 changes value, 1 and 2 change
            // step, 3 rewrites branch.
            int selector = (step ^ branch) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        branch = Integer.reverseBytes(seed) ^ value ^ (branch + branch) * 201 ^ branch;
                    } else {
                        step *= branch;
                    }
                } else {
                    step -= value - branch;
                }
            } else {
                value ^= (ch + value) * 357;
            }
            h = step - Integer.rotateRight(branch, branch & 0x1f);
            // Clearing the sign bit keeps the dividend non-negative, so % 9 gives an index from 0
            // to 8; (h & 3) + 1 adds between 1 and 4.
            buckets[((Integer.rotateLeft(branch, 23) - h ^ value) & 0x7fffffff) % 9] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Turns up to 32 bytes into as many output bytes keyed by salt and seed; bytes past index 31
     * are dropped and null gives an empty array.
     */
    public byte[] mixBytes(byte[] source, int salt) {
        int value = salt ^ seed;
        int bits = Integer.bitCount(value);
        int branch = 554760195;
        int h = bits ^ 0x2110f803;
        byte[] input = source == null ? new byte[0] : source;
        int count = Math.min(input.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = input[i];
            // Four rounds per byte stir branch and value before the byte is read.
            for (int n = 0; n < 4; n++) {
                branch = (branch ^ Integer.reverse(branch)) - h * h;
                value += (seed | h) ^ h & 0x393;
            }
            // b is a signed byte, so input bytes 0x80 to 0xff enter here as -128 to -1.
            int step = value - b + value * h;
            int mixed = h - (Integer.highestOneBit(branch) ^ step ^ (branch ^ h));
            // b & 0x1f takes the rotation from the byte's low five bits, which sign extension
            // leaves unchanged.
            h = mixed ^ Integer.rotateLeft(mixed, b & 0x1f);
            value = Integer.highestOneBit(step) ^ branch ^ (step ^ branch) ^ step;
            // The cast keeps only the low eight bits of (rotateLeft(branch, 23) + h) ^ value.
            out[i] = (byte) (Integer.rotateLeft(branch, 23) + h ^ value);
        }
        return out;
    }

    /**
     * Produces one long per element, up to 32, each being the running total after subtracting the
     * packed word built at that step, so out[i] - out[i - 1] is minus step i's word.
     */
    public long[] cumulativeLongs(int[] source) {
        int value = seed;
        int reversed = Integer.reverseBytes(value);
        int branch = 554761149;
        int h = reversed ^ 0x2110fbbd;
        int[] input = source == null ? new int[0] : source;
        int count = Math.min(input.length, 32);
        long[] out = new long[count];
        // Starts at zero; the long subtraction wraps on overflow.
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int v = input[i];
            for (int n = 0; n < 3; n++) {
                value -= (branch | branch) ^ branch & 0x2e7 ^ value << (seed & 0x1f);
                branch += branch * h ^ value - h;
            }
            value += branch - branch;
            int step = branch - Integer.rotateLeft(value, h & 0x1f);
            branch = step - ((value >>> (step & 0x1f)) + (step + step) * 979);
            // Packs a 64-bit word, high half from rotated branch, h and value, low half branch as
            // unsigned, and subtracts it from the running total.
            total -= (long) (Integer.rotateLeft(branch, 13) + h ^ value) << 32 ^ branch & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Groups up to 32 values into at most nine lists keyed 0 to 8, visiting the input from its
     * last element backward and storing each element XORed with the current h. The TreeMap returns
     * groups in ascending key order, and a key appears only once a value lands in it.
     */
    public Map<Integer, List<Integer>> groupByMod9(int[] source) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int branch = 554760724;
        int h = bits ^ 0x2110fa14;
        int[] input = source == null ? new int[0] : source;
        int count = Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            // count - 1 - i walks the capped prefix backward: for a 40-element array count is 32,
            // so indices 31 down to 0 are read.
            int v = input[count - 1 - i];
            int step = h - ((value | value) ^ value & 0x2da);
            // Signed comparison of seed ^ branch with step chooses between rewriting value and
            // folding more into step.
            if ((seed ^ branch) < step) {
                value = (Integer.highestOneBit(step) ^ step) - Integer.rotateLeft(branch, branch & 0x1f);
            } else {
                step ^= (value + branch) * 593 ^ (Integer.lowestOneBit(value) ^ branch);
            }
            h = step + ((value + seed) * 897 + (value ^ branch));
            branch ^= (branch + value) * 407;
            value = value + (value ^ h) - (branch - seed);
            // The sign bit is cleared before % 9 so the key is never negative.
            int group = ((Integer.rotateLeft(branch, 21) ^ value ^ h) & 0x7fffffff) % 9;
            // A list is created only when its key is first seen, so the map never holds an empty
            // group.
            List<Integer> bucket = groups.get(group);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(group, bucket);
            }
            // Within a group, entries keep visiting order, which is reverse input order.
            bucket.add(v ^ h);
        }
        return groups;
    }

    /**
     * Keeps a running XOR: out[i] is the XOR of the packed words of steps 0 through i, so XORing
     * out[i - 1] with out[i] recovers step i's word.
     */
    public long[] mixLongs(int[] source) {
        int value = seed;
        int reversed = Integer.reverse(value);
        int branch = 554760331;
        int h = reversed ^ 0x2110f88b;
        int[] input = source == null ? new int[0] : source;
        int count = Math.min(input.length, 32);
        long[] out = new long[count];
        long accum = 0L;
        for (int i = 0; i < count; i++) {
            int v = input[i];
            // The element enters the state here and through the rotation amounts below, so each
            // output depends on all earlier elements.
            branch ^= value - v;
            // Three rounds rotating value by v's low five bits; when v & 0x1f is 0 the rotation
            // returns value unchanged and step becomes 0.
            for (int n = 0; n < 3; n++) {
                int step = value - Integer.rotateLeft(value, v & 0x1f);
                value = step + ((branch | step) ^ branch & 0x344);
            }
            value ^= (Integer.reverse(seed) ^ h) + (value - v);
            h = h & 0x115 ^ (h | value);
            // Same packing as elsewhere: high word (rotateLeft(branch, 17) + h) ^ value, low word
            // branch as unsigned, XORed into accum.
            accum ^= (long) (Integer.rotateLeft(branch, 17) + h ^ value) << 32 ^ branch & 0xffffffffL;
            out[i] = accum;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys, each the trimmed string followed by a hex suffix
     * from 0 to 1f taken from the mixing state; the LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int branch = 554760284;
        int h = bits ^ 0x2110f85c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String item = values[i];
            // A null element hashes as 0 here and gives an empty base below, so it is counted
            // under the suffix alone.
            int hashed = item == null ? 0 : item.hashCode();
            int mixed = branch + (h + hashed);
            Integer.rotateRight(h, h & 0x1f);
            // Four rounds rotate value right by mixed's own low five bits and XOR the result into
            // mixed.
            for (int n = 0; n < 4; n++) {
                mixed ^= Integer.rotateRight(value, mixed & 0x1f);
            }
            value ^= (mixed >> (hashed & 0x1f)) + (Integer.reverse(seed) ^ mixed);
            branch = mixed ^ ((value | h) ^ value & 0x3d1 ^ mixed - mixed);
            String base = values[i];
            // Masking with 0x1f keeps the suffix in 0 to 31, so toHexString gives one or two
            // lowercase hex digits; for example " a " with suffix 26 becomes "a1a".
            String key = (base == null ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(branch, 23) ^ value ^ h) & 0x1f);
            Integer current = counts.get(key);
            // A missing key starts at 1 and an existing one is incremented; putting an existing
            // key again keeps its original position in the LinkedHashMap.
            counts.put(key, current == null ? 1 : current + 1);
        }
        return counts;
    }

    /**
     * Scans up to 32 elements, advancing the mixing state at each, and returns the index of the
     * last position whose derived word equals target, or -1 when none does or the array is null or
     * empty.
     */
    public int findLastMatchIndex(int[] source, int target) {
        int keyed = seed ^ target;
        int reversed = Integer.reverseBytes(keyed);
        int branch = 554760886;
        int h = reversed ^ 0x2110fab6;
        int count = source == null ? 0 : Math.min(source.length, 32);
        // -1 means no match; each hit overwrites it, so after the loop it holds the last matching
        // index.
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = source[i];
            int left = keyed - (Integer.rotateLeft(h, v & 0x1f) + Integer.rotateLeft(keyed, keyed & 0x1f));
            int right;
            if ((left ^ left) <= 28) {
                left = (branch + branch) * 671;
                right = (h + h) * 703;
            } else {
                right = Integer.reverse(left) ^ left ^ (h + left) * 913;
            }
            int mixed = left ^ right;
            int shift = h & 0x1f;
            // The low two bits of branch rotated right by h's low five bits choose whether h,
            // mixed or branch is updated.
            int selector = Integer.rotateRight(branch, shift) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        h -= Integer.rotateLeft(h, branch & 0x1f) + Integer.rotateLeft(h, shift);
                    } else {
                        h ^= (h + h) * 235;
                    }
                } else {
                    mixed -= mixed + branch + mixed * branch;
                }
            } else {
                branch -= (branch | h) ^ branch & 0x266;
            }
            int folded = mixed ^ (mixed + branch) * 231;
            // keyed carries from element to element, so whether index i matches depends on every
            // element before it, not only on source[i].
            keyed = folded + (v * folded ^ Integer.rotateRight(branch, seed & 0x1f));
            // Parsed as ((rotateLeft(branch, 31) - h) ^ keyed) == target.
            if ((Integer.rotateLeft(branch, 31) - h ^ keyed) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Generates one mixed int per element, up to 32, then sorts the generated values with an
     * insertion sort, ascending or, when descending is true, descending; the input array is only
     * read.
     */
    public int[] sortMixed(int[] source, boolean descending) {
        int value = seed;
        int reversed = Integer.reverseBytes(value);
        int branch = 554760175;
        int h = reversed ^ 0x2110f7ef;
        int[] input = source == null ? new int[0] : source;
        int count = Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = input[i];
            int joined = h | branch;
            int step = value - (h & 0x3e2 ^ joined ^ (seed + branch) * 481);
            // The do-while runs its body three times.
            int rounds = 3;
            do {
                if ((Integer.reverseBytes(h) ^ branch) == step) {
                    step += branch & 0x290 ^ joined;
                } else {
                    step -= Integer.rotateRight(branch, h & 0x1f) ^ (Integer.lowestOneBit(branch) ^ step);
                }
            } while (--rounds > 0);
            // This is the element's only use, so just its low five bits affect the generated
            // values.
            value = step + Integer.rotateRight(step, v & 0x1f);
            int mixed = branch - (value >> (seed & 0x1f) ^ (value + seed) * 439);
            if ((h + value) * 759 < mixed) {
                branch = (mixed ^ value - seed) + (h + h);
            } else {
                branch = mixed - (value * mixed - (mixed + mixed));
            }
            // Parsed as (rotateLeft(branch, 25) + h) ^ value.
            out[i] = Integer.rotateLeft(branch, 25) + h ^ value;
        }
        // Each out[i] is lifted out, larger earlier entries (smaller when descending) shift one
        // slot right and it drops into the gap; ascending [5, 2, 4] becomes [2, 5, 4] at i = 1 and
        // [2, 4, 5] at i = 2.
        for (int i = 1; i < count; i = i + 1) {
            int current = out[i];
            int j = i - 1;
            // The j >= 0 test comes first so out[-1] is never read; strict comparisons keep equal
            // values in their generated order.
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Combines two ints with seed into one int through four conditional rounds and a fixed fold.
     */
    public int mixPairInt(int a, int b) {
        int h = Integer.reverse(b ^ a ^ seed) ^ 0x2110fb59;
        int rounds = 4;
        do {
            // Signed test of h unsigned-shifted right by its own low five bits against h; when h &
            // 0x1f is 0 the shift leaves h unchanged, the test is false, and seed * 554761049 is
            // XORed in.
            if (h >>> (h & 0x1f) > h) {
                Integer.rotateLeft(h, a & 0x1f);
            } else {
                h ^= seed * 554761049;
            }
        } while (--rounds > 0);
        int base = 554761049 - seed + (h ^ h);
        int mixed = h + ((base ^ base) - (Integer.bitCount(h) ^ base));
        int folded = mixed - (seed + mixed ^ (Integer.reverse(mixed) ^ base));
        // Parsed as base ^ (rotateLeft(554761049, 1) - folded).
        return base ^ Integer.rotateLeft(554761049, 1) - folded;
    }

    /**
     * Breaks the first 64 characters into chunks while reading them from last to first, so each
     * chunk holds characters in reversed order and joining the chunks gives the reversed prefix. A
     * chunk closes after a character whenever bit 0 of the test word is clear; a trailing partial
     * chunk is kept and no chunk is ever empty.
     */
    public String[] splitChunks(String text) {
        int key = seed;
        int h = Integer.reverse(key) ^ 0x2110fb32;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < limit; i = i + 1) {
            char ch = safe.charAt(limit - 1 - i);
            // Both products wrap; ch widens from char to a non-negative int.
            int step = h * ch - h * key;
            int mixed = step + (step >>> (ch & 0x1f) ^ 0x8a716cdc);
            key = ((0x2110fb32 | mixed) ^ 0x330) + (key - (step >> 18) ^ mixed);
            // h is reset to the same seed-derived value for every character, so only key carries
            // state from one character to the next.
            h = 554761010 - seed;
            Integer.rotateLeft(key, 18);
            // Four rounds XOR in seed's bit count and add a constant.
            for (int n = 0; n < 4; n++) {
                key = (key ^ Integer.bitCount(seed)) + 554760242;
            }
            chunk.append(ch);
            // Tests bit 0 of (rotateLeft(554761010, 9) + h) ^ key; with h fixed per call, key
            // alone decides where chunks break.
            if (((Integer.rotateLeft(554761010, 9) + h ^ key) & 1) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Adds the characters gathered after the last break so none of the prefix is lost.
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }
        // An empty or null text gives a zero-length array.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Keeps a running XOR of up to 32 packed words, one per element, with salt, acc and h updated
     * from the element and seed.
     */
    public long[] mixLongsAlt(int[] source) {
        int salt = seed;
        int reversed = Integer.reverse(salt);
        int acc = 554760709;
        int h = reversed ^ 0x2110fa05;
        int[] input = source == null ? new int[0] : source;
        int count = Math.min(input.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i = i + 1) {
            int v = input[i];
            // Rotating salt right by v's low five bits and keeping two bits selects one of the
            // state changes below.
            int selector = Integer.rotateRight(salt, v & 0x1f) & 3;
            if (selector != 0) {
                if (selector == 1) {
                    h += salt * v;
                } else if (selector == 2) {
                    h -= (h | acc) ^ h & 0x130;
                } else if (selector != 3) {
                    h = h ^ v ^ h - seed;
                } else {
                    int delta = salt + v;
                    salt ^= delta;
                }
            } else {
                int delta = Integer.bitCount(seed);
                salt ^= delta;
            }
            // If rotating acc by h's low five bits changes it, salt and h are reworked; otherwise
            // acc is refolded, which always happens when h & 0x1f is 0.
            if (Integer.rotateLeft(acc, h & 0x1f) != acc) {
                salt -= seed * salt;
                h = v + salt - (salt + salt);
            } else {
                acc = (acc | h) ^ h & 4 ^ (Integer.highestOneBit(seed) ^ salt);
            }
            int step = acc + seed * acc;
            salt -= Integer.rotateLeft(salt, salt & 0x1f) + (Integer.reverseBytes(h) ^ h);
            acc = step & 0xe6 ^ (step | step);
            h -= seed;
            // High word (rotateLeft(acc, 25) + h) ^ salt, low word acc as unsigned, XORed into
            // total.
            total ^= (long) (Integer.rotateLeft(acc, 25) + h ^ salt) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes one int through four derived parts that each rotate branch, then a two-bit selector
     * decides how result is formed before a final fold with tail.
     */
    public int mixIntB(int input) {
        int[] parts = new int[4];
        int v = seed ^ input;
        int bits = Integer.bitCount(v);
        int branch = 554760624;
        int h = bits ^ 0x2110f9b0;
        // v >> (v & 0x1f) is an arithmetic shift, so a negative v keeps its sign bits.
        int shifted = v - (v >> (v & 0x1f));
        int mixed = shifted + (h * input ^ Integer.rotateLeft(shifted, seed & 0x1f));
        parts[0] = (h + input) * 655;
        parts[1] = Integer.lowestOneBit(seed) ^ 0x2110f9b0;
        int shift = mixed & 0x1f;
        parts[2] = mixed >> shift;
        parts[3] = Integer.bitCount(input) ^ 0x2110f9b0;
        // Each part supplies its low five bits as a left rotation of branch; rotations add modulo
        // 32, so the net rotation is the sum of the four amounts.
        for (int n = 0; n < 4; n++) {
            branch = Integer.rotateLeft(branch, parts[n] & 0x1f);
        }
        // Selectors 2 and 3 both take the first inner path.
        int selector = (mixed + branch) * 603 & 3;
        int result;
        if (selector != 0) {
            if (selector != 1) {
                result = mixed - (((branch | seed) ^ branch & 0x42) - (seed + h));
            } else {
                int delta = mixed + mixed - (seed + mixed);
                result = mixed + delta;
            }
        } else {
            int delta = Integer.rotateLeft(mixed, shift);
            result = mixed + delta;
        }
        int tail = (h + branch) * 827 ^ (Integer.highestOneBit(h) ^ result) ^ h;
        // Parsed as (result ^ ((result >> s) + (tail << t))) ^ (rotateLeft(branch, 27) + tail),
        // with s and t the low five bits of seed and branch.
        return result ^ (result >> (seed & 0x1f)) + (tail << (branch & 0x1f)) ^ Integer.rotateLeft(branch, 27) + tail;
    }

    /**
     * Builds result and folded from a, b and seed, then returns the greatest common divisor of two
     * positive longs derived from a and b, XORed with a word from result and folded.
     */
    public long mixPairLong(int a, int b) {
        int v = a ^ b ^ seed;
        int h = Integer.reverse(v) ^ 0x2110fab4;
        int rolled = h - (554760884 + h - Integer.rotateLeft(h, h & 0x1f));
        int mixed = v + (rolled + 554760884 + v * a);
        int branch = rolled - rolled * seed;
        if (branch >>> (seed & 0x1f) != 554760884) {
            int step = branch ^ (seed ^ 0x2110fab4 ^ ((0x2110fab4 | mixed) ^ 0x210));
            branch = step - ((mixed + step) * 51 ^ 554760884 * mixed);
        } else {
            mixed = Integer.reverse(seed) ^ 0x2110fab4;
        }
        int folded = branch ^ (Integer.highestOneBit(mixed) ^ branch);
        int result = mixed ^ (0x2110fab4 ^ folded) - (seed + mixed) * 195;
        // Runs once; a signed comparison picks one of two rewrites of result.
        for (int n = 0; n < 1; n++) {
            if (result + seed < 554760884) {
                result = result & 0x380 ^ (seed | result);
            } else {
                result = (folded << (result & 0x1f)) + (result << 20);
            }
        }
        long x = Math.abs((long) a) + (result & 0xff) + 1L;
        // The second operand uses a fixed offset of 181, so y is at least 181 and the first
        // division has a non-zero divisor.
        long y = Math.abs((long) b) + 180 + 1L;
        while (true) {
            long previous = x;
            x = y;
            // With x 5 and y 181 the pairs go (181, 5), (5, 1), (1, 0), so previous is 1 and that
            // gcd is XORed with the final word.
            if (x == 0L) {
                return previous ^ (result ^ Integer.rotateLeft(554760884, 22) + folded);
            }
            y = previous % x;
        }
    }

    /**
     * Groups up to 32 elements, read last to first, into at most six lists keyed 0 to 5 in
     * ascending key order, storing each element XORed with h.
     */
    public Map<Integer, List<Integer>> groupByMod6(int[] source) {
        int value = seed;
        int reversed = Integer.reverse(value);
        int branch = 554760906;
        int h = reversed ^ 0x2110faca;
        int[] input = source == null ? new int[0] : source;
        int count = Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < count; i = i + 1) {
            int v = input[count - 1 - i];
            // step is rebuilt from h and branch for each element before the three conditional
            // rounds.
            int step = h + (h + branch);
            int rounds = 3;
            for (int n = 0; n < 3; n++) {
                // Parsed as ((seed | value) ^ (value & 0x34a)) > 30, a signed test.
                if (((seed | value) ^ value & 0x34a) > 30) {
                    step = Integer.rotateRight(value, step & 0x1f);
                } else {
                    value += (Integer.lowestOneBit(step) ^ value) - Integer.rotateRight(branch, seed & 0x1f);
                }
            }
            branch ^= branch << (step & 0x1f);
            h = step - (Integer.bitCount(seed) ^ step);
            // rounds still holds 3, so this loop runs three times, with rounds 3, 2 and 1 entering
            // the test.
            do {
                if ((value ^ rounds) < 11) {
                    branch ^= (value + h) * 381;
                } else {
                    h = h ^ h ^ Integer.rotateLeft(value, h & 0x1f);
                }
            } while (--rounds > 0);
            // Clearing the sign bit before % 6 gives keys 0 to 5.
            int group = ((Integer.rotateLeft(branch, 18) - h ^ value) & 0x7fffffff) % 6;
            List<Integer> bucket = groups.get(group);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(group, bucket);
            }
            bucket.add(v ^ h);
        }
        return groups;
    }

    /**
     * Chunks the reversed first 64 characters in the same way as splitChunks, except that a chunk
     * closes whenever bit 2 of the test word is clear.
     */
    public String[] splitChunksB(String text) {
        int value = seed;
        int reversed = Integer.reverse(value);
        int branch = 554760663;
        int h = reversed ^ 0x2110f9d7;
        String safe = text == null ? "" : text;
        int count = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < count; i = i + 1) {
            char ch = safe.charAt(count - 1 - i);
            // Parsed as (h | branch) ^ (branch & 0x3df) ^ (seed ^ branch).
            int joined = (h | branch) ^ branch & 0x3df ^ (seed ^ branch);
            int step = joined - (joined + branch) * 955;
            int mixed = step + value * step;
            int shifted = value - (mixed << (value & 0x1f));
            int rounds = 2;
            // Two rounds; a signed comparison picks between growing mixed by a copy shifted by the
            // character's low five bits and lowering branch.
            do {
                if (shifted << (seed & 0x1f) > mixed) {
                    mixed += (mixed << (ch & 0x1f)) + (mixed - mixed);
                } else {
                    branch -= shifted + mixed;
                }
            } while (--rounds > 0);
            value = Integer.reverseBytes(shifted) ^ mixed ^ branch + mixed;
            int offset;
            // Signed test of mixed plus the character code against 17; above it branch is
            // rewritten from seed and value before offset is formed.
            if (mixed + ch >= 17) {
                branch = seed + value;
                offset = (branch + value) * 401 - (branch + branch);
            } else {
                offset = seed + value;
            }
            h = mixed - offset;
            chunk.append(ch);
            // & 4 isolates bit 2.
            if (((Integer.rotateLeft(branch, 17) ^ value ^ h) & 4) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Chunks the reversed first 64 characters into a list, closing a chunk after a character when
     * bits 1 and 2 of the test word are both clear; no chunk is empty and leftovers form the last
     * one.
     */
    public List<String> splitList(String text) {
        int sum = seed;
        int bits = Integer.bitCount(sum);
        int branch = 554760998;
        int h = bits ^ 0x2110fb26;
        String safe = text == null ? "" : text;
        int count = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < count; i = i + 1) {
            char ch = safe.charAt(count - 1 - i);
            int mixed = (branch << (h & 0x1f)) + (sum ^ Integer.highestOneBit(h));
            // Two passes with remaining 1 then 0; remaining only changes the (branch + remaining)
            // * 309 term.
            for (int remaining = 1; remaining >= 0; remaining--) {
                // lowestOneBit(ch) is the character's lowest set bit, and 0 for the NUL character.
                int step = (Integer.lowestOneBit(ch) ^ mixed) + (mixed + h) * 993;
                mixed = step - (branch - step + (branch + remaining) * 309);
            }
            h *= mixed;
            branch = mixed ^ ch ^ (((branch + branch) * 997 ^ branch) + seed) * 667;
            sum = mixed - (mixed + branch ^ (seed + branch) * 915);
            chunk.append(ch);
            // & 6 keeps bits 1 and 2.
            if (((Integer.rotateLeft(branch, 25) ^ sum ^ h) & 6) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }
        return chunks;
    }

    /**
     * Runs one round of value and branch updates per element, up to 32, visiting from the last
     * element backward, and packs the final state into a long with high word (rotateLeft(branch,
     * 12) - h) ^ value and low word branch as unsigned.
     */
    public long foldLongs(long[] source) {
        int value = seed;
        int reversed = Integer.reverseBytes(value);
        int branch = 554760734;
        int h = reversed ^ 0x2110fa1e;
        long[] input = source == null ? new long[0] : source;
        int count = Math.min(input.length, 32);
        for (int i = 0; i < count; i = i + 1) {
            long v = input[count - 1 - i];
            value += (branch | value) ^ branch & 0x225;
            for (int remaining = 1; remaining >= 0; remaining--) {
                // With remaining 0 the test reads 0 == 0, so that pass updates branch; with
                // remaining 1 it holds only when branch equals 1.
                if (branch * remaining == remaining) {
                    branch -= (Integer.reverse(value) ^ value) - branch * h;
                } else {
                    value -= Integer.rotateRight(branch, remaining & 0x1f);
                }
            }
            int mixed = branch ^ Integer.rotateLeft(h, branch & 0x1f);
            branch = mixed - Integer.rotateLeft(mixed, mixed & 0x1f);
        }
        return (long) (Integer.rotateLeft(branch, 12) - h ^ value) << 32 ^ branch & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters over sixteen counters; each character adds 1 to 4, from mix
     * & 3, to the bucket picked by the state, so the totals sum to between limit and four times
     * limit.
     */
    public int[] histogram16(String text) {
        int value = seed;
        Integer.bitCount(value);
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[16];
        int acc = 554760832;
        for (int i = 0; i < limit; i = i + 1) {
            char ch = safe.charAt(i);
            // The shift amount comes from acc's low five bits.
            value ^= acc << (acc & 0x1f);
            Integer.bitCount(value);
            for (int n = 0; n < 4; n++) {
                acc = acc & 0x14b ^ (acc | acc) ^ ((value | value) ^ value & 0xed);
            }
            // Parsed as (value + ch) & 3; selector 0 reworks value and selector 2 grows acc.
            int selector = value + ch & 3;
            if (selector != 0) {
                if (selector == 2) {
                    acc += (acc | ch) ^ acc & 0x2d9;
                }
            } else {
                value -= Integer.reverseBytes(ch) ^ acc ^ (value ^ value);
            }
            int mix = ((ch | acc) ^ acc & 0x2f2) - (acc >>> (seed & 0x1f));
            // % 16 of a non-negative value gives 0 to 15, exactly the bucket range.
            buckets[((Integer.rotateLeft(acc, 19) - mix ^ value) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps up to 32 bytes to as many output bytes keyed by salt and seed, carrying value, acc and
     * v across bytes so each output depends on earlier input bytes.
     */
    public byte[] mixBytesB(byte[] source, int salt) {
        int value = salt ^ seed;
        int bits = Integer.bitCount(value);
        int acc = 554760609;
        int v = bits ^ 0x2110f9a1;
        byte[] input = source == null ? new byte[0] : source;
        int count = Math.min(input.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i = i + 1) {
            byte ch = input[i];
            v -= (value | v) ^ value & 0x218;
            int step = acc - (acc * value - (Integer.lowestOneBit(ch) ^ value));
            int limit = 2;
            // Runs twice per byte.
            do {
                v -= ((v | ch) ^ v & 0x2b5) + (step ^ step);
                value ^= value + step;
            } while (--limit > 0);
            value -= (Integer.bitCount(ch) ^ step) - (Integer.highestOneBit(step) ^ v);
            // Runs once with remaining 0; on the else path v * remaining is 0, so v becomes the
            // masked seed and value term alone.
            for (int remaining = 0; remaining >= 0; remaining--) {
                if (value + v > 18) {
                    value = (v >> (v & 0x1f)) - (v - v);
                } else {
                    v = v * remaining ^ ((seed | value) ^ value & 0x280);
                }
            }
            acc = step ^ (step >>> (step & 0x1f) ^ (value ^ step));
            // The cast keeps the low eight bits of rotateLeft(acc, 21) ^ value ^ v.
            out[i] = (byte) (Integer.rotateLeft(acc, 21) ^ value ^ v);
        }
        return out;
    }

    /**
     * Keyed mix of one int: a two-bit selector from (seed + v) * 361 picks one adjustment of acc
     * or h, then a rotation and a multiply fold give the result.
     */
    public int scrambleInt(int input) {
        int v = seed ^ input;
        int bits = Integer.bitCount(v);
        int acc = 554760576;
        int h = bits ^ 0x2110f980;
        // Selectors 2 and 3 both rewrite acc.
        int selector = (seed + v) * 361 & 3;
        if (selector != 0) {
            if (selector != 1) {
                acc = 554760576 + (h + v) * 955;
            } else {
                h += v >> (h & 0x1f);
            }
        } else {
            h ^= Integer.rotateRight(v, 0);
        }
        int mixed = h - (Integer.rotateRight(v, input & 0x1f) ^ acc);
        // Parsed as (rotateLeft(mixed, 11) + (h - (...))) ^ v, since + binds tighter than ^.
        return Integer.rotateLeft(mixed, 11) + (h - ((v >>> (h & 0x1f)) + (mixed + h) * 613)) ^ v;
    }

    /**
     * Maps each of the first 64 characters to one character from space to underscore, carrying
     * value, acc and h from character to character.
     */
    public String scrambleText(String text) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int acc = 554760660;
        int h = bits ^ 0x2110f9d4;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i = i + 1) {
            char ch = safe.charAt(i);
            // Four layer values built from the current state; each one's low five bits rotate
            // value in the loop below.
            int[] layers = {value << (h & 0x1f), (h + value) * 403, value ^ acc, (value | acc) ^ value & 0x66};
            for (int layer : layers) {
                // Each pass adds to value a copy of itself rotated right by the layer's low five
                // bits.
                value += h ^ h ^ Integer.rotateRight(value, layer & 0x1f);
            }
            int mixed = h + (acc + seed) * 367;
            // Shift by seed's low five bits; when seed & 0x1f is 0, shifted equals mixed.
            int shifted = mixed << (seed & 0x1f);
            h = mixed + ((shifted | ch) ^ shifted & 0x329);
            acc = (shifted ^ h) - ((ch | value) ^ value & 0x2ab);
            // Masked to 0 to 63 and offset by 32, so the output stays in code points 32 to 95.
            out.append((char) (((Integer.rotateLeft(acc, 19) + h ^ value) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 / (|h| + 1) to 128 / (|h| + 1) chosen
     * from the mixing state; only the first 32 values are returned.
     */
    public double[] scaleDoubles(double[] source) {
        int value = seed;
        int reversed = Integer.reverse(value);
        int branch = 554760344;
        int h = reversed ^ 0x2110f898;
        double[] input = source == null ? new double[0] : source;
        int count = Math.min(input.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i = i + 1) {
            Double.doubleToLongBits(input[i]);
            branch ^= value >> (value & 0x1f);
            int step = value + (h + value - (h + branch));
            // Signed test on the wrapping sum h + h decides whether step is replaced or folded
            // into h.
            if (h + h < branch) {
                step = (seed + h) * 857;
            } else {
                h ^= step ^ branch;
            }
            value = (branch ^ branch) + ((branch | h) ^ branch & 0x124) + ((step ^ step) + Integer.rotateLeft(step, seed & 0x1f));
            // For input 2.0 with masked word 3 and h -1 this gives 2.0 * 4 / 2 = 4.0; converting h
            // to double before Math.abs keeps Integer.MIN_VALUE positive, and NaN or infinities
            // follow IEEE arithmetic.
            out[i] = input[i] * (((Integer.rotateLeft(branch, 13) + h ^ value) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Maps the first 64 characters, read from last to first, to one printable character each, so
     * the output runs in reverse character order.
     */
    public String hashText(String text) {
        int value = seed;
        int reversed = Integer.reverse(value);
        int branch = 554760978;
        int h = reversed ^ 0x2110fb12;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i = i + 1) {
            char ch = safe.charAt(limit - 1 - i);
            int rounds = 4;
            // Four rounds: each grows value from branch and h and adds a rotated branch to branch.
            do {
                value += (branch | h) ^ branch & 0x26a;
                branch += Integer.rotateRight(branch, seed & 0x1f) + (value ^ value);
            } while (--rounds > 0);
            for (int n = 0; n < 4; n++) {
                branch -= value - seed + Integer.rotateLeft(value, h & 0x1f);
            }
            int step = h + (branch + h - (value ^ h));
            // Arithmetic shift of value by the character's low five bits.
            value += (value >> (ch & 0x1f)) - (seed + step);
            h = step - (Integer.reverse(value) ^ step);
            // Masked to 0 to 63 plus 32, giving code points 32 to 95.
            out.append((char) (((Integer.rotateLeft(branch, 16) ^ value ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Copies the map into a new LinkedHashMap whose keys are prefix, original key and a hex suffix
     * from the mixing state, and whose values are the originals passed through String.valueOf; the
     * input's iteration order sets both the output order and each entry's suffix.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int branch = 554760657;
        int h = bits ^ 0x2110f9d1;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty result before any mixing.
        if (input == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null"; a null prefix was already
            // replaced by the empty string.
            String key = String.valueOf(entry.getKey());
            branch ^= seed * h;
            for (int n = 0; n < 3; n++) {
                // Three passes; the signed test branch * h >= 7 picks which term is XORed into h.
                h ^= branch * h >= 7 ? (seed + branch) * 777 : (seed | value) ^ value & 0x360 ^ ((h | branch) ^ h & 0x3d5);
            }
            value ^= h - branch + (branch << (value & 0x1f));
            h = (h ^ seed * h) + Integer.rotateLeft(branch, branch & 0x1f);
            // toHexString prints the int as unsigned, one to eight lowercase hex digits, so 0
            // becomes "0" and -1 becomes "ffffffff".
            String derived = safePrefix + key + Integer.toHexString(Integer.rotateLeft(branch, 20) + h ^ value);
            // If two entries derive the same key, the later value replaces the earlier one and the
            // key keeps its first position.
            out.put(derived, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Generates one mixed int per element, up to 32, and orders them with a selection sort,
     * ascending or descending; the input array is only read.
     */
    public int[] selectionSortInts(int[] source, boolean descending) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int branch = 554760568;
        int h = bits ^ 0x2110f978;
        int[] input = source == null ? new int[0] : source;
        int count = Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i = i + 1) {
            int v = input[i];
            h += Integer.highestOneBit(h) ^ branch;
            int limit = 2;
            do {
                // Parsed as ((h | value) ^ (h & 0xf7)) == 21.
                if (((h | value) ^ h & 0xf7) == 21) {
                    h += (seed + h) * 221 - h * value;
                } else {
                    branch += h * value;
                }
            } while (--limit > 0);
            int step = branch ^ (v + h) * 783 + (h + branch);
            int mixed = Integer.rotateRight(step, value & 0x1f) ^ (h ^ step);
            branch = mixed ^ h + h + seed * mixed;
            out[i] = Integer.rotateLeft(branch, 9) + h ^ value;
        }
        // For each i, finds the smallest entry from i on (largest when descending) and swaps it
        // into slot i; ascending [3, 1, 2] becomes [1, 3, 2] then [1, 2, 3].
        for (int i = 0; i < count; i = i + 1) {
            int best = i;
            for (int j = i + 1; j < count; j = j + 1) {
                // Strict comparison keeps the first of equal candidates as best, so a swap with
                // itself leaves the array as is.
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
     * Maps up to 32 bytes into as many output bytes keyed by salt and seed, carrying value, acc
     * and v across bytes.
     */
    public byte[] mixBytesC(byte[] source, int salt) {
        int value = salt ^ seed;
        int reversed = Integer.reverse(value);
        int acc = 554760228;
        int v = reversed ^ 0x2110f824;
        byte[] input = source == null ? new byte[0] : source;
        int count = Math.min(input.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i = i + 1) {
            byte ch = input[i];
            int limit = 3;
            int selector = (v ^ v) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        acc += acc + acc - ((seed | value) ^ value & 0x391);
                    } else {
                        acc *= ch;
                    }
                } else {
                    v += (acc + acc) * 379;
                }
            } else {
                value = (value ^ ch) + (acc - acc);
            }
            // One shift amount from v rotates acc left into value and right out of acc.
            int shift = v & 0x1f;
            value += Integer.rotateLeft(acc, shift);
            acc -= Integer.rotateRight(acc, shift);
            // Three rounds.
            do {
                acc ^= Integer.bitCount(seed) ^ acc ^ (seed ^ value);
                v *= acc;
            } while (--limit > 0);
            v -= (ch ^ acc) - value * acc;
            // The cast keeps the low eight bits of rotateLeft(acc, 10) ^ value ^ v.
            out[i] = (byte) (Integer.rotateLeft(acc, 10) ^ value ^ v);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one character from 32 to 95, carrying h and value
     * between characters.
     */
    public String encodeText(String text) {
        int value = seed;
        int h = Integer.reverse(value) ^ 0x2110faa2;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i = i + 1) {
            char ch = safe.charAt(i);
            h += value & 0x304 ^ (value | value);
            int limit2 = 3;
            // Three rounds of h ^= (h + h) * 969.
            do {
                h ^= (h + h) * 969;
            } while (--limit2 > 0);
            Integer.lowestOneBit(seed);
            // Only the character's lowest set bit enters value, so characters sharing that bit
            // change the state alike.
            value = (seed ^ h) - (Integer.lowestOneBit(ch) ^ h);
            // Masked to 0 to 63 plus 32 to stay printable.
            out.append((char) (((Integer.rotateLeft(554760866, 20) ^ value ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Generates up to 32 mixed ints, one per element, then insertion-sorts them ascending or
     * descending, keeping equal values in generated order; the input array is only read.
     */
    public int[] insertionSortInts(int[] source, boolean descending) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int branch = 554761026;
        int h = bits ^ 0x2110fb42;
        int[] input = source == null ? new int[0] : source;
        int count = Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i = i + 1) {
            int v = input[i];
            int step = h ^ h * value - (value << (seed & 0x1f));
            h = step - (branch - v - ((step | v) ^ step & 0x124));
            // Signed comparison of h rotated by seed's low five bits with branch.
            if (Integer.rotateLeft(h, seed & 0x1f) >= branch) {
                value -= h - v ^ (value ^ v);
            } else {
                int product = value * branch;
                branch -= product - product;
            }
            branch -= (Integer.reverseBytes(value) ^ value) + (branch + branch) * 307;
            // Parsed as (rotateLeft(branch, 31) - h) ^ value.
            out[i] = Integer.rotateLeft(branch, 31) - h ^ value;
        }
        // Shifts earlier entries right past current while they are out of order, then places
        // current in the gap.
        for (int i = 1; i < count; i = i + 1) {
            int current = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Chunks the reversed first 64 characters, closing a chunk after a character when bits 1 and 2
     * of the test word are clear; no chunk is empty and leftovers form the last chunk.
     */
    public String[] splitWords(String text) {
        int value = seed;
        Integer.reverse(value);
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        int acc = 554760546;
        for (int i = 0; i < limit; i = i + 1) {
            char ch = safe.charAt(limit - 1 - i);
            int step;
            // Signed equality of twice value with the character code chooses how step is formed.
            if (value + value == ch) {
                step = acc & 0x233 ^ (acc | value);
            } else {
                int bits = Integer.bitCount(acc) ^ acc;
                step = (acc >>> (seed & 0x1f)) + bits;
            }
            acc = step ^ (step >> (value & 0x1f)) - (Integer.lowestOneBit(ch) ^ value);
            value -= (acc + value) * 349;
            int rotated = Integer.rotateLeft(value, seed & 0x1f);
            chunk.append(ch);
            // The test word is (rotateLeft(acc, 10) - (rotated - ...)) ^ value, masked with 6.
            if (((Integer.rotateLeft(acc, 10)
                    - (rotated - (((value | rotated) ^ value & 0x342) - (rotated >> (ch & 0x1f)))) ^ value) & 6) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Combines two ints with seed into one int; left also enters a signed comparison that chooses
     * how kept and tail are formed.
     */
    public int combineInts(int left, int right) {
        // Only the bit count of right ^ left ^ seed enters v, a number from 0 to 32 XORed with a
        // constant; equal left and right with seed 0 give a count of 0.
        int v = Integer.bitCount(right ^ left ^ seed) ^ 0x2110f9cc;
        int keyed = seed ^ v;
        int base = keyed - (554760652 - v ^ v + keyed);
        Integer.lowestOneBit(left);
        // Arithmetic shift of base by v's low five bits.
        int kept = base >> (v & 0x1f);
        int b = base ^ (kept - seed ^ (v + kept) * 595);
        int tail;
        if (Integer.rotateRight(kept, seed & 0x1f) > left) {
            kept ^= kept - v ^ (Integer.reverse(b) ^ kept);
            tail = v + (b + b ^ (v + v) * 461);
        } else {
            tail = v - (kept - v);
        }
        // Parsed as rotateLeft(kept, 21) ^ b ^ tail.
        return Integer.rotateLeft(kept, 21) ^ b ^ tail;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, but the low 32 bits of each input's IEEE bit
     * pattern feed the state, so the factors depend on the values.
     */
    public double[] scaleByMix(double[] source) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int acc = 554760711;
        int h = bits ^ 0x2110fa07;
        double[] input = source == null ? new double[0] : source;
        int count = Math.min(input.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i = i + 1) {
            // The cast keeps only the low 32 bits of the 64-bit pattern; for 1.0 those bits are
            // all zero, so raw is 0.
            int raw = (int) Double.doubleToLongBits(input[i]);
            int step = acc ^ h + value;
            value += (raw + h) * 777 ^ (Integer.lowestOneBit(step) ^ value);
            h -= seed * value;
            // Three passes with remaining 2, 1 and 0; each signed test compares the masked word
            // with remaining.
            for (int remaining = 2; remaining >= 0; remaining--) {
                if (((value | step) ^ value & 0xa8) < remaining) {
                    int product = h * value;
                    h = product + product;
                } else {
                    value = (value ^ Integer.reverseBytes(remaining)) - (h + remaining);
                }
            }
            acc = (step + h) * 961 ^ value + h;
            // Factor is (masked word + 1) over (|h| + 1), with the masked word from 0 to 127.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 21) - h ^ value) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Returns the index of the last position, among up to 32, whose derived word equals target, or
     * -1; target seeds h and the state carries across positions.
     */
    public int findMatchIndex(int[] source, int target) {
        int reversed = Integer.reverse(seed ^ target);
        int branch = 554760588;
        int h = reversed ^ 0x2110f98c;
        int count = source == null ? 0 : Math.min(source.length, 32);
        // Overwritten on each hit, so the last match wins.
        int found = -1;
        for (int i = 0; i < count; i = i + 1) {
            int v = source[i];
            int keyed = Integer.reverseBytes(seed) ^ h;
            h ^= (seed ^ branch) + h * keyed;
            int doubled = (keyed + keyed) * 167;
            int mixed = doubled ^ (branch + h) * 771 + (h + doubled) * 607;
            int limit = 3;
            do {
                if (mixed - h > branch) {
                    mixed += branch - seed;
                } else {
                    mixed -= Integer.rotateLeft(mixed, seed & 0x1f) - (Integer.bitCount(mixed) ^ h);
                }
            } while (--limit > 0);
            branch = (branch + seed) * 393 - ((seed | mixed) ^ mixed & 0x46);
            for (int n = 0; n < 3; n++) {
                branch = (h + mixed) * 721;
            }
            // Parsed as (mixed ^ (rotateLeft(branch, 17) + h)) == target.
            if ((mixed ^ Integer.rotateLeft(branch, 17) + h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Counts up to 32 strings under keys of trimmed text plus a 0 to 1f hex suffix, in first-seen
     * order, with the suffix state driven by each string's hashCode.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int value = seed;
        int reversed = Integer.reverse(value);
        int branch = 554760834;
        int h = reversed ^ 0x2110fa82;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i = i + 1) {
            String item = values[i];
            // A null element hashes as 0 and gives an empty base below.
            int hashed = item == null ? 0 : item.hashCode();
            int step = branch - (value + branch + (value - hashed));
            int masked = (value | step) ^ step & 0xfa;
            branch = step * seed - masked * masked;
            int mixed;
            // Signed test of masked ^ branch against the hash decides whether h also changes.
            if ((masked ^ branch) >= hashed) {
                mixed = masked - masked * seed;
                h -= mixed * seed + (h - branch);
            } else {
                mixed = masked ^ h + h;
            }
            int folded = mixed - ((seed + h) * 545 + (Integer.reverse(branch) ^ mixed));
            // Three passes of folded = (folded - seed) ^ (h * h).
            for (int n = 0; n < 3; n++) {
                folded = folded - seed ^ h * h;
            }
            value = folded + (folded - folded + (h >> (h & 0x1f)));
            String base = values[i];
            // Suffix masked to 0 to 31, printed as one or two lowercase hex digits.
            String key = (base == null ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(branch, 17) ^ value ^ h) & 0x1f);
            Integer current = counts.get(key);
            counts.put(key, current == null ? 1 : current + 1);
        }
        return counts;
    }

    /**
     * Groups up to 32 elements, in input order, into at most eight lists keyed 0 to 7; the
     * LinkedHashMap keeps keys in the order each group first got an item, not sorted.
     */
    public Map<Integer, List<Integer>> groupByMod8(int[] source) {
        int value = seed;
        int reversed = Integer.reverseBytes(value);
        int branch = 554760912;
        int h = reversed ^ 0x2110fad0;
        int count = source == null ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < count; i = i + 1) {
            int v = source[i];
            int step = h + (branch + value + (h + branch));
            value += value ^ value;
            h = step + ((value | step) ^ value & 0x120 ^ seed * value);
            Integer.rotateRight(value, h & 0x1f);
            // Two passes of h ^= seed + h.
            for (int n = 0; n < 2; n++) {
                h ^= seed + h;
            }
            int selector = (h ^ h) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector == 2) {
                        h *= branch;
                    } else if (selector != 3) {
                        h ^= (branch | h) ^ branch & 0x26;
                    } else {
                        int delta = (branch + value) * 325 + ((h | v) ^ h & 0x1e6);
                        branch -= delta;
                    }
                } else {
                    int delta = (seed ^ h) - (branch + value) * 75;
                    branch -= delta;
                }
            } else {
                h += branch - h ^ value * h;
            }
            // The element enters branch here and again in the stored v ^ h.
            branch ^= h - v;
            // Clearing the sign bit before % 8 gives keys 0 to 7.
            int group = ((Integer.rotateLeft(branch, 24) + h ^ value) & 0x7fffffff) % 8;
            List<Integer> bucket = groups.get(group);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(group, bucket);
            }
            bucket.add(v ^ h);
        }
        return groups;
    }

    /**
     * Combines two ints with seed into one int; a enters each round's update of h.
     */
    public int combinePair(int a, int b) {
        int value = b ^ a ^ seed;
        int h = Integer.bitCount(value) ^ 0x2110fa78;
        int step = value + (Integer.reverse(554760824) ^ value);
        int mixed = step - (step ^ step);
        int acc = 0x2110fa78 ^ 554760824 - h;
        int branch = mixed - (((mixed | mixed) ^ mixed & 0x1f8) - ((seed | mixed) ^ mixed & 0x2ab));
        int limit = 3;
        do {
            // Signed test on a wrapping sum: for h 5 it reads 10 > 5 and holds, for h -5 it reads
            // -10 > -5 and fails.
            if (h + h > h) {
                h += seed + h - (branch + a) * 605;
            } else {
                branch -= (branch | limit) ^ branch & 0x27a;
            }
        } while (--limit > 0);
        return Integer.rotateLeft(acc, 20) + h ^ branch;
    }

    /**
     * Folds up to 32 longs, from last to first, into one packed long; each element enters as the
     * XOR of its two 32-bit halves.
     */
    public long foldLongsB(long[] source) {
        int value = seed;
        int reversed = Integer.reverseBytes(value);
        int branch = 554760706;
        int h = reversed ^ 0x2110fa02;
        long[] input = source == null ? new long[0] : source;
        int count = Math.min(input.length, 32);
        for (int i = 0; i < count; i = i + 1) {
            long v = input[count - 1 - i];
            // For v = 0x0000000100000002, v >>> 32 is 1 and the XOR's low 32 bits give low = 3.
            int low = (int) (v ^ v >>> 32);
            h = (h + (value * low ^ Integer.rotateRight(branch, low & 0x1f)) + low) * 267 - ((branch | low) ^ branch & 0x24d);
            int step = branch - low * branch;
            value -= Integer.reverseBytes(step) ^ step;
            // Four rounds with remaining 3 down to 0.
            for (int remaining = 3; remaining >= 0; remaining--) {
                value += Integer.rotateRight(value, h & 0x1f);
                h ^= ((h | h) ^ h & 0x35f) - (value - remaining);
            }
            branch = step + ((Integer.reverse(seed) ^ value) - (step >> (value & 0x1f)));
        }
        // High word (rotateLeft(branch, 5) + h) ^ value, low word branch as unsigned.
        return (long) (Integer.rotateLeft(branch, 5) + h ^ value) << 32 ^ branch & 0xffffffffL;
    }

    /**
     * Derives result, branch and mixed from a, b and seed, then returns the gcd of |a| + (result &
     * 0xff) + 1 and |b| + (branch & 0xff) + 1 XORed with a word from result, branch and mixed.
     */
    public long mixPairLongB(int a, int b) {
        int seeded = a ^ b ^ seed;
        int h = Integer.reverse(seeded) ^ 0x2110f896;
        int step = seeded - (h + 554760342);
        int mixed = h + step * seed;
        int branch = (step ^ 0x2110f896) + ((0x2110f896 | step) ^ 0x14);
        int folded = step ^ mixed - a + (branch - mixed);
        int result = folded + ((branch ^ branch) + (seed + folded) * 499);
        // Selectors 1, 2 and 3 change mixed; selector 0 adds a folded term to branch.
        int selector = (mixed + mixed) * 415 & 3;
        if (selector != 0) {
            if (selector == 1) {
                mixed ^= ((result | result) ^ result & 0x332) + (result ^ mixed);
            } else if (selector == 2) {
                mixed -= result + branch;
            } else if (selector == 3) {
                mixed = (branch + result) * 19;
            } else {
                int delta = result + result;
                branch += delta;
            }
        } else {
            int delta = Integer.reverseBytes(mixed) ^ mixed ^ ((branch | result) ^ branch & 0x1c2);
            branch += delta;
        }
        Integer.reverseBytes(mixed);
        for (int n = 0; n < 4; n++) {
            branch ^= result;
        }
        // Long widening keeps Integer.MIN_VALUE positive, and the plus one keeps both operands at
        // least 1 before the Euclid loop.
        long x = Math.abs((long) a) + (result & 0xff) + 1L;
        long y = Math.abs((long) b) + (branch & 0xff) + 1L;
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (result ^ Integer.rotateLeft(branch, 2) + mixed);
            }
            y = previous % x;
        }
    }

    /**
     * Groups up to 32 elements, read last to first, into at most six lists keyed 0 to 5 in
     * first-seen key order, storing each element XORed with h.
     */
    public Map<Integer, List<Integer>> groupByMod6B(int[] source) {
        int value = seed;
        int reversed = Integer.reverseBytes(value);
        int branch = 554760759;
        int h = reversed ^ 0x2110fa37;
        int[] input = source == null ? new int[0] : source;
        int count = Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < count; i = i + 1) {
            int v = input[count - 1 - i];
            // branch >> (branch & 0x1f) is an arithmetic shift by branch's own low five bits.
            branch += (branch >> (branch & 0x1f)) - (h ^ branch);
            int mixed;
            // Signed comparison picks between two ways of forming mixed; only the first also
            // rotates branch by the element's low five bits into h.
            if ((Integer.reverse(value) ^ branch) > h) {
                mixed = value + (value + branch) * 977;
                h ^= Integer.rotateLeft(branch, v & 0x1f);
            } else {
                mixed = value - h * branch;
            }
            // Parsed as (mixed + h) & 3.
            int selector = mixed + h & 3;
            if (selector != 0) {
                if (selector == 1) {
                    mixed -= mixed - branch;
                } else if (selector == 2) {
                    mixed ^= (branch + v) * 431 + h * h;
                } else {
                    int delta = Integer.reverseBytes(mixed) ^ mixed;
                    h -= delta;
                }
            } else {
                h -= seed;
            }
            int step = mixed + (h - h) - (h - seed);
            value = step - Integer.rotateRight(step, branch & 0x1f);
            // Clearing the sign bit before % 6 gives keys 0 to 5.
            int group = ((Integer.rotateLeft(branch, 9) + h ^ value) & 0x7fffffff) % 6;
            List<Integer> bucket = groups.get(group);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(group, bucket);
            }
            bucket.add(v ^ h);
        }
        return groups;
    }

    /**
     * Chunks the reversed first 64 characters, closing a chunk after a character when the low two
     * bits of the test word are both clear.
     */
    public String[] splitChunksC(String text) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int branch = 554760338;
        int h = bits ^ 0x2110f892;
        String safe = text == null ? "" : text;
        int count = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < count; i = i + 1) {
            char ch = safe.charAt(count - 1 - i);
            int step = value + (branch + h);
            branch = (branch ^ (Integer.reverseBytes(step) ^ branch) + (seed + h) * 889) - (h - h);
            // Four passes with n from 0 to 3, so n & 0x1f is n itself.
            for (int n = 0; n < 4; n++) {
                if (Integer.rotateLeft(step, n & 0x1f) == branch) {
                    h = step >> (h & 0x1f);
                } else {
                    branch = Integer.bitCount(h) ^ h;
                }
            }
            // Signed test of lowestOneBit(ch) ^ step against the character code.
            if ((Integer.lowestOneBit(ch) ^ step) <= ch) {
                h += Integer.reverseBytes(step) ^ step ^ branch * branch;
                value = step + (branch - step);
            } else {
                value = step ^ (h + step) * 385;
            }
            chunk.append(ch);
            // & 3 == 0 requires bits 0 and 1 clear.
            if (((Integer.rotateLeft(branch, 15) + h ^ value) & 3) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Passes the input through hashInt of a new HashMixer5 made on every call, XORs in seed, then
     * folds the value through fixed rotations and multiplications.
     */
    public int mixHashed(int input) {
        int seeded = new HashMixer5().hashInt(input) ^ seed;
        int h = Integer.reverseBytes(seeded) ^ 0x2110fac4;
        int step = seeded - Integer.rotateLeft(seeded, h & 0x1f);
        int mixed = step + (Integer.rotateRight(step, seed & 0x1f) + Integer.rotateRight(554760900, seed & 0x1f));
        int acc = h - h * 554760900;
        for (int n = 0; n < 2; n++) {
            acc ^= mixed * mixed;
        }
        int tail = 554760900 - ((acc + acc) * 957 + (mixed - acc));
        // Parsed as (mixed - (...)) ^ (rotateLeft(tail, 20) - acc).
        return mixed - (((acc | tail) ^ acc & 0xf) - (acc >>> (acc & 0x1f))) ^ Integer.rotateLeft(tail, 20) - acc;
    }

    /**
     * Chunks the first 64 characters in reading order, so joining the returned list gives that
     * prefix back; a chunk closes after a character whenever bit 1 of the test word is clear.
     */
    public List<String> splitListB(String text) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int branch = 554760400;
        int h = bits ^ 0x2110f8d0;
        String safe = text == null ? "" : text;
        int count = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < count; i = i + 1) {
            char ch = safe.charAt(i);
            // Three passes with remaining 2, 1 and 0.
            for (int remaining = 2; remaining >= 0; remaining--) {
                if (branch * branch == h) {
                    h ^= value - value - (branch + h);
                } else {
                    h -= Integer.rotateLeft(branch, remaining & 0x1f);
                }
            }
            branch = branch * h + (seed + value) * 881;
            // branch * ch folds the character into step.
            int step = h + ((value ^ value) + branch * ch);
            h = step - ((step | value) ^ step & 0x274 ^ (value ^ step));
            value += h + branch;
            chunk.append(ch);
            // & 2 isolates bit 1.
            if (((Integer.rotateLeft(branch, 22) ^ value ^ h) & 2) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }
        return chunks;
    }

    /**
     * Chunks the reversed first 64 characters, closing a chunk after each character whose test
     * word has bit 0 clear.
     */
    public List<String> splitListC(String text) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int branch = 554760822;
        int h = bits ^ 0x2110fa76;
        String safe = text == null ? "" : text;
        int count = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < count; i = i + 1) {
            char ch = safe.charAt(count - 1 - i);
            branch = branch + (Integer.highestOneBit(h) ^ value) - (value - value);
            h += seed ^ h;
            // Two passes rebuilding value from h and branch, both moved by seed's low five bits.
            for (int n = 0; n < 2; n++) {
                // Parsed as rotateRight(h, s) ^ (branch >>> s), with s = seed & 0x1f.
                value = Integer.rotateRight(h, seed & 0x1f) ^ branch >>> (seed & 0x1f);
                branch -= value - value ^ (Integer.highestOneBit(h) ^ value);
            }
            int product = branch * value;
            // The low two bits of branch * value choose the update: 0 XORs into branch, 1 adds
            // into h, 2 changes value, 3 rewrites branch.
            int selector = product & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            branch = Integer.bitCount(ch) ^ value ^ product;
                        } else {
                            branch -= (branch + branch) * 757 ^ (branch ^ branch);
                        }
                    } else {
                        value -= (value + h) * 631 - (branch + value) * 865;
                    }
                } else {
                    h += value - value ^ ((branch | value) ^ branch & 0x194);
                }
            } else {
                branch ^= (seed + value) * 833;
            }
            chunk.append(ch);
            // & 1 tests bit 0 only.
            if (((Integer.rotateLeft(branch, 1) ^ value ^ h) & 1) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }
        return chunks;
    }

    /**
     * Folds up to 32 longs, from last to first, into one packed long; each element enters through
     * the XOR of its two halves.
     */
    public long foldLongsC(long[] source) {
        int value = seed;
        int reversed = Integer.reverse(value);
        int branch = 554760803;
        int h = reversed ^ 0x2110fa63;
        long[] input = source == null ? new long[0] : source;
        int count = Math.min(input.length, 32);
        for (int i = 0; i < count; i = i + 1) {
            long v = input[count - 1 - i];
            int low = (int) (v ^ v >>> 32);
            // Runs once with remaining 0, so the test is 0 < value: a positive value multiplies h
            // by low, otherwise a rotated branch is subtracted from h.
            for (int remaining = 0; remaining >= 0; remaining--) {
                if (h * remaining < value) {
                    h *= low;
                } else {
                    h -= Integer.rotateLeft(branch, seed & 0x1f);
                }
            }
            // Each part supplies a shift for the loop below, where only its low five bits count.
            int[] parts = new int[3];
            int rolled = Integer.rotateRight(branch, low & 0x1f) ^ branch;
            int step = value - branch + (value - h) - Integer.rotateRight(rolled, seed & 0x1f);
            value = step + (((step | seed) ^ step & 0x8b) + Integer.rotateRight(step, seed & 0x1f));
            parts[0] = (rolled + rolled) * 169;
            parts[1] = low + h;
            parts[2] = Integer.lowestOneBit(value) ^ h;
            for (int n = 0; n < 3; n++) {
                value -= (h << (parts[n] & 0x1f)) - value * value;
            }
            branch = (Integer.highestOneBit(seed) ^ value) - (value - seed) ^ rolled;
        }
        // High word (rotateLeft(branch, 7) + h) ^ value, low word branch as unsigned.
        return (long) (Integer.rotateLeft(branch, 7) + h ^ value) << 32 ^ branch & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, so a negative count yields an empty list and
     * larger counts are capped at 64; count also enters value, so changing count can change every
     * element, not only the length.
     */
    public List<Long> generateLongs(int count) {
        int value = seed ^ count;
        int bits = Integer.bitCount(value);
        int branch = 554760555;
        int h = bits ^ 0x2110f96b;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i = i + 1) {
            // reverseIndex runs from limit - 1 down to 0 and feeds h on the first path below.
            int reverseIndex = limit - 1 - i;
            for (int n = 0; n < 1; n++) {
                if (value << (seed & 0x1f) == h) {
                    h -= (h + branch) * 157 + h * branch;
                } else {
                    branch -= (Integer.reverse(h) ^ h) - (branch + h) * 555;
                }
            }
            Integer.bitCount(branch);
            int step = (value | value) ^ value & 0x19d ^ branch;
            int offset = step - seed;
            branch = step - (Integer.reverse(value) ^ value);
            int shift = branch & 0x1f;
            // Signed comparison of branch rotated right by its own low five bits with value.
            if (Integer.rotateRight(branch, shift) <= value) {
                h = offset + (reverseIndex * value + Integer.rotateRight(branch, offset & 0x1f));
                value = (value << shift) - (Integer.bitCount(seed) ^ branch);
            } else {
                h = offset - (branch + branch ^ offset - offset);
            }
            // Boxed after packing: high word rotateLeft(branch, 22) ^ value ^ h, low word branch
            // as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(branch, 22) ^ value ^ h) << 32 ^ branch & 0xffffffffL));
        }
        return out;
    }

    /**
     * Groups up to 32 elements, in input order, into at most nine lists keyed 0 to 8 in ascending
     * key order, storing each element XORed with h.
     */
    public Map<Integer, List<Integer>> groupByMod9B(int[] source) {
        int value = seed;
        int reversed = Integer.reverseBytes(value);
        int branch = 554761020;
        int h = reversed ^ 0x2110fb3c;
        int count = source == null ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < count; i = i + 1) {
            int v = source[i];
            // Runs once per element.
            for (int n = 0; n < 1; n++) {
                branch -= Integer.rotateLeft(value, seed & 0x1f);
                value = value * value ^ (Integer.highestOneBit(h) ^ value);
            }
            int masked = (seed | h) ^ h & 0x333;
            // Parsed as masked + ((masked * h) ^ (masked >> m)) + ((branch + branch) ^ (h >> b)),
            // with m and b the low five bits of masked and branch.
            value = masked + (masked * h ^ masked >> (masked & 0x1f)) + (branch + branch ^ h >> (branch & 0x1f));
            int top = Integer.highestOneBit(h) ^ value;
            h += top ^ branch << (seed & 0x1f);
            branch -= (h + branch) * 901 + (value ^ value);
            // The element enters the state only through this selector and then the stored v ^ h.
            int selector = (branch + v) * 57 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    h += seed + branch + (branch - branch);
                } else {
                    value -= (value + branch) * 411;
                }
            } else {
                branch -= branch + seed - (seed + value) * 343;
            }
            // Clearing the sign bit before % 9 gives keys 0 to 8.
            int group = ((Integer.rotateLeft(branch, 13) + h ^ value) & 0x7fffffff) % 9;
            List<Integer> bucket = groups.get(group);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(group, bucket);
            }
            bucket.add(v ^ h);
        }
        return groups;
    }
}
