/*
 * Provides a set of independent seeded mixing routines. They turn ints, longs, doubles, bytes,
 * strings, two-dimensional grids and string maps into scrambled values, 64-bit digests, bucket
 * maps, weighted histograms, string pieces and sorted derived arrays. Each routine copies the
 * public seed into a few local ints, walks a bounded prefix of its input (32 array elements, 64
 * chars, or 16 by 16 grid cells), updates those locals element by element and builds its output
 * from them. No routine writes an instance field, so calls can come in any order, and a call
 * repeats its result for the same seed and arguments, with mixInt also relying on HashUtils. Null
 * inputs behave like empty ones, and the long digests other than splitByFlag's pack one derived
 * int into the high word and a masked int into the low word.
 */
package app.hash86;

import app.hash15.HashUtils;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded hashing and mixing routines over ints, strings, arrays and maps.
 */
public final class HashMixer9 {
    /**
     * Final, so it is fixed for the life of the instance; inside splitByHash a local variable of
     * the same name shadows it, so that method's salt arithmetic works on the local, not on this
     * field.
     */
    public final long salt = 279102846L;
    /**
     * Starting value read by the routines; none of them assigns it, so changing it between calls
     * changes every later result while leaving earlier results reproducible by restoring it. With
     * the default value, seed & 31, used as a shift count in many places, is 9.
     */
    public int seed = 642953;

    /**
     * Maps each of the first 32 ints to one output int, carrying state, acc and mix from element
     * to element so each output also reflects the earlier inputs; a null array gives an empty
     * result and a 40-element array gives 32 outputs.
     */
    public int[] scrambleInts(final int[] in) {
        int state = seed;
        int mix = Integer.reverseBytes(state);
        int acc = 279103430;
        mix ^= 0x10a2c7c6;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // The low two bits of acc ^ state pick one of the updates; the value 3 has no case, so
            // for it the switch leaves acc, state and mix as they were.
            int sw = (acc ^ state) & 3;
            switch (sw) {
                case 0: {
                    mix ^= acc * state - (state + acc);
                    break;
                }
                case 1: {
                    acc += state - x;
                    break;
                }
                case 2: {
                    acc += acc - x + (acc + mix) * 547;
                    break;
                }
            }
            // & binds tighter than ^, so state becomes (acc | x) xored with the low byte of acc
            // with bit 0 cleared.
            state = (acc | x) ^ acc & 0xfe;
            // Four rounds of the same test; because acc and mix are rewritten inside, a later
            // round can take the other branch from the first.
            for (int k = 0; k < 4; k++) {
                if (acc * acc <= state) {
                    acc = seed * mix;
                } else {
                    mix += state >>> (mix & 31) ^ (seed + acc);
                }
            }
            mix = (mix & 0x314 ^ (mix | mix)) + ((state | seed) ^ state & 0x92);
            // The shift count is masked to 0..31, which Java also does implicitly for int shifts;
            // with the default seed this shifts state left by 9.
            acc -= state << (seed & 31);
            // The output is written after all updates for this element, so out[0] already includes
            // the first input.
            out[i] = Integer.rotateLeft(acc, 2) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Scans up to 32 elements and returns the last index whose rolling value equals target, or -1
     * when none does or arr is null or empty; a match does not stop the loop, so later matches
     * overwrite idx.
     */
    public int indexOfHash(final int[] arr, final int target) {
        int key = seed ^ target;
        int sum = Integer.reverseBytes(key);
        int driftLoop = 279103320;
        int mix = sum ^ 0x10a2c758;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each element pick the arithmetic shift of driftLoop, so
            // this step keeps driftLoop's sign.
            int val = key * key - (driftLoop >> (arr[i] & 31));
            driftLoop = val - (Integer.reverse(val) ^ key);
            int step = mix ^ Integer.rotateLeft(key, mix & 31) - ((seed | key) ^ key & 0x3b2);
            int span = 2;
            // The do-while runs exactly twice (span 2, then 1), and the second pass reads the
            // driftLoop written by the first.
            do {
                val = driftLoop + (key - driftLoop + (step << (step & 31)));
                driftLoop = val ^ (step << (span & 31) ^ ((key | val) ^ key & 0x36e));
            } while (--span > 0);
            mix = step - ((key | step) ^ key & 0x66);
            // The test runs on every element, which is why the result is the last matching index
            // rather than the first.
            if ((Integer.rotateLeft(driftLoop, 6) ^ key ^ mix) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes one int: the argument is first replaced by the result of HashUtils.mixSingle, and
     * everything after that depends on that helper's output combined with seed.
     */
    public int mixInt(int num) {
        num = new HashUtils().mixSingle(num);
        int key = seed ^ num;
        int temp = Integer.reverseBytes(key);
        int patternMix = (temp ^ 0x10a2c664) - (temp ^ (key + key) * 733);
        int accum = patternMix + (patternMix >>> 4);
        int shift;
        // The branch only chooses how shift is formed; in the else case lowestOneBit(1) is 1, so
        // shift is key with bit 0 flipped, e.g. key & 31 of 6 gives a rotation of 7.
        if (((key | 1) ^ key & 0x260) >= 279103076) {
            shift = accum - ((num | accum) ^ accum & 0x205);
        } else {
            shift = key ^ Integer.lowestOneBit(1);
        }
        // Only shift & 31 matters here, so both branches reduce to a rotation of 0 to 31 places.
        accum = Integer.rotateLeft(key, shift & 31) ^ 0x10a2c664;
        accum = accum + (accum >> (accum & 31));
        int combined = Integer.rotateLeft(accum, accum & 31) ^ seed + key;
        // Rotation by 19 and two xors fold the three running values into the result.
        return Integer.rotateLeft(accum, 19) ^ key ^ combined;
    }

    /**
     * Mixes one int with seed, starting from the population count of their xor, and uses a
     * three-way selector to choose how the middle term is built.
     */
    public int mixBits(int n) {
        int base = seed ^ n;
        int bc = Integer.bitCount(base) ^ 0x10a2c58d;
        int state = base * seed ^ bc + seed;
        Integer.rotateRight(bc, bc & 31);
        // Xoring the same constant twice cancels, so after this loop bc again holds the value
        // computed from the bit count.
        for (int i = 0; i < 2; i++) {
            bc ^= 0x10a2c480;
        }
        // * binds tighter than &, so the product is formed first and its low two bits pick the
        // branch; 2 and 3 share the last branch.
        int sw = (bc + n) * 315 & 3;
        int mixedSw;
        if (sw == 0) {
            mixedSw = bc + (Integer.bitCount(state) ^ bc);
        } else if (sw == 1) {
            mixedSw = bc ^ (state - n ^ (279102861 + n) * 447);
        } else {
            mixedSw = bc - (n ^ bc);
        }
        // The rotation count comes from mixedSw, so the chosen branch also decides how far state
        // is rotated.
        int mixed = state - Integer.rotateLeft(state, mixedSw & 31) + Integer.rotateLeft(279102861, seed & 31);
        return Integer.rotateLeft(279102861, 2) ^ mixed ^ mixedSw;
    }

    /**
     * Hashes up to the first 64 chars of s together with a caller-chosen magic and seed; for null
     * and for the empty string the loop does not run, so the result depends only on magic and
     * seed.
     */
    public int hashString(String s, int magic) {
        int base = magic ^ seed;
        int mix = Integer.reverseBytes(base);
        int pattern = 279103457;
        mix ^= 0x10a2c7e1;
        if (s == null) {
            s = "";
        }
        // Characters past index 63 are never read, so two strings that share their first 64 chars
        // hash alike.
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            mix ^= pattern - seed;
            int next = pattern ^ ((seed | base) ^ base & 0x3e3);
            base -= ((mix | base) ^ mix & 0xe1) - next * ch;
            int step = next - ch - (mix >>> (ch & 31));
            // Two passes, k = 1 then 0; step is fixed during them, so the two rotation amounts in
            // the else branch differ only through k.
            for (int k = 1; k >= 0; k--) {
                int sh = step & 31;
                // base << sh equals base only when sh is 0 or base is 0, because base times 2^sh
                // minus base is zero mod 2^32 only for base 0; then mix is updated instead of
                // base.
                if (base << sh == base) {
                    mix = (mix | base) ^ base & 0x142;
                } else {
                    base += (base >> sh) + Integer.rotateLeft(step, k & 31);
                }
            }
            // The product can wrap, and the comparison is made on the wrapped signed value.
            if ((base + ch) * 493 > ch) {
                pattern = step - (base ^ mix ^ mix >> (seed & 31));
                base ^= Integer.bitCount(mix) ^ pattern ^ mix << (mix & 31);
            } else {
                pattern = step + ((ch ^ base) + ((step | base) ^ step & 0x1eb));
            }
        }
        // The final pattern, base and mix are combined after the last character, so each character
        // affects the result through the carried state.
        return Integer.rotateLeft(pattern, 22) ^ base ^ mix;
    }

    /**
     * Cuts the first 64 chars of text into consecutive pieces whose concatenation equals that
     * prefix; a piece closes after a char when a derived bit is clear, any tail becomes the last
     * piece, so no piece is empty, and null or empty text gives an empty array.
     */
    public String[] splitByHash(final String text) {
        int base = seed;
        int mix = Integer.reverseBytes(base);
        // This local shadows the salt field for the whole method.
        int salt = 279103162;
        mix ^= 0x10a2c6ba;
        String s = text == null ? "" : text;
        final int len = Math.min(s.length(), 64);
        final List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // shift is read from base before base is rewritten below, so the rotation and the left
            // shift use the same count.
            int shift = base & 31;
            salt = Integer.rotateRight(salt, shift) - salt * mix;
            mix ^= Integer.rotateLeft(salt, seed & 31);
            base = salt << shift;
            // The low two bits of a self-rotated mix pick the branch; 2 and 3 both reach the
            // default branch.
            switch (Integer.rotateLeft(mix, mix & 31) & 3) {
                case 0: {
                    mix = (salt + base) * 157;
                    break;
                }
                case 1: {
                    salt ^= Integer.rotateRight(base, salt & 31);
                    break;
                }
                default: {
                    base = base * ch + mix * salt;
                }
            }
            // Signed comparison; & binds tighter than ^, so the left side is (base | salt) xored
            // with base's masked bits.
            if (((base | salt) ^ base & 0x1b8) > base) {
                int t = base ^ salt - mix + (Integer.bitCount(mix) ^ base);
                base = t ^ (Integer.highestOneBit(t) ^ t) + (salt + mix) * 639;
            } else {
                salt -= mix;
            }
            // The char is appended before the cut test, so it always belongs to the piece that
            // ends with it.
            sb.append(ch);
            // Tests the bit with value 4; when it is clear, the current piece is closed and a new
            // builder is started.
            if (((Integer.rotateLeft(salt, 11) - mix ^ base) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps any trailing chars that never met a cut, so no input char is lost.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes a grid row by row over at most 16 rows and 16 columns per row, skipping null rows, so
     * jagged arrays work and cells beyond the caps are ignored; the result packs two derived ints
     * into one long.
     */
    public long hashMatrix(final int[][] grid) {
        int state = seed;
        int limb = Integer.reverse(state);
        int sum = 279102977;
        limb ^= 0x10a2c601;
        final int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            final int[] row = grid[i];
            if (row == null) continue;
            final int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int next = sum + (limb - seed);
                // limb * state & 3 is always 0 to 3, and each of those values has its own case.
                switch (limb * state & 3) {
                    case 0: {
                        state = limb >> (limb & 31);
                        break;
                    }
                    case 1: {
                        limb ^= next;
                        break;
                    }
                    case 2: {
                        state += next >> (v & 31);
                        break;
                    }
                    case 3: {
                        next += ((limb | next) ^ limb & 0x2aa) - (state << (seed & 31));
                        break;
                    }
                    default: {
                        next = limb + seed;
                    }
                }
                int t = state + (limb - seed);
                // sum is rebuilt from next, which the case above may have adjusted, so the chosen
                // case feeds the digest's low word.
                sum = next - (Integer.reverse(t) ^ t ^ (Integer.reverse(seed) ^ t));
                Integer.bitCount(t);
                // sum does not change inside this loop, so t grows by four times the same term,
                // with int wraparound.
                for (int k = 0; k < 4; k++) {
                    t += Integer.lowestOneBit(sum) ^ sum ^ sum * sum;
                }
                state = t + (limb - seed) ^ limb * seed - (seed + limb) * 865;
            }
        }
        // Shift and & bind tighter than ^, so the high word is (rotateLeft(sum, 8) + limb) ^ state
        // and the low word is sum masked to 32 bits; without the mask a negative sum such as -1
        // would sign-extend and flip the whole high word.
        return (long) (Integer.rotateLeft(sum, 8) + limb ^ state) << 32 ^ sum & 0xffffffffL;
    }

    /**
     * Returns the last index, among up to 32 elements, whose rolling value equals target, or -1
     * when none matches or arr is null or empty.
     */
    public int indexOfMatch(final int[] arr, final int target) {
        int at = seed ^ target;
        int acc = Integer.reverse(at);
        int pivot = 279103329;
        acc ^= 0x10a2c761;
        final int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int shift = acc & 31;
            // The rotation count is taken from acc before acc changes at the end of the pass.
            int t = at - (Integer.rotateRight(at, shift) - (at - v));
            at = t ^ (t << shift ^ acc * t);
            Integer.lowestOneBit(v);
            pivot = (at + seed) * 651 - ((pivot ^ at - pivot - ((pivot | seed) ^ pivot & 0x1fc)) - seed);
            // Two rounds; acc and seed stay fixed inside, so the same term is added and xored
            // twice in a row.
            for (int k = 0; k < 2; k++) {
                pivot = pivot + seed ^ (acc + seed) * 941;
            }
            acc += seed + pivot;
            // Each element is tested, so a later match replaces an earlier one in found.
            if ((Integer.rotateLeft(pivot, 26) - acc ^ at) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Sorts up to 32 values into buckets keyed 0 to 8; the TreeMap returns keys in ascending
     * order, only buckets that received a value appear, and each stored entry is the value xored
     * with the current stir rather than the value itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(final int[] arr) {
        int base = seed;
        int stir = Integer.bitCount(base);
        int inner = 279102871;
        stir ^= 0x10a2c597;
        final int len = arr == null ? 0 : Math.min(arr.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int probe = inner - ((seed | stir) ^ stir & 0x38b);
            int spread = (probe ^ stir) - Integer.rotateRight(stir, base & 31);
            base += spread * base + Integer.rotateRight(probe, seed & 31);
            // Four passes with s from 3 down to 0, so r equals s; the comparison is signed, so any
            // negative rotation takes the first branch.
            for (int s = 3; s >= 0; s--) {
                int r = s & 31;
                if (Integer.rotateLeft(probe, r) < s) {
                    probe -= (probe >>> (spread & 31)) + (base - probe);
                } else {
                    base ^= Integer.rotateRight(spread, r) + (Integer.reverse(spread) ^ probe);
                }
            }
            stir = spread + base ^ spread;
            inner = probe ^ (seed ^ stir ^ stir << (stir & 31));
            // & Integer.MAX_VALUE clears the sign bit so the remainder is never negative; e.g. a
            // mixed value of -1 becomes 2147483647, which is 1 mod 9.
            int idx = ((Integer.rotateLeft(inner, 12) - stir ^ base) & Integer.MAX_VALUE) % 9;
            List<Integer> bucket = buckets.get(idx);
            // Creates a bucket on first use, so the map only holds indices that received at least
            // one value.
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(idx, bucket);
            }
            bucket.add(v ^ stir);
        }
        return buckets;
    }

    /**
     * Renders a hash of the input as text of the same length, up to 64, reading the chars from
     * last to first; each output char is a six-bit value plus 32, so it lies between space (32)
     * and underscore (95).
     */
    public String hashToText(String input) {
        int acc = seed;
        int slice = Integer.reverse(acc);
        int weave = 279103092;
        slice ^= 0x10a2c674;
        String s = input == null ? "" : input;
        final int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int lead = slice + ((seed | slice) ^ slice & 0x81);
            // Two rounds on weave with seed fixed; & binds tighter than ^, so each round xors
            // (seed | weave) with weave's masked bits.
            for (int k = 0; k < 2; k++) {
                weave ^= (seed | weave) ^ weave & 0x185;
            }
            int t = lead ^ ((weave ^ (lead + lead) * 327 - (acc - seed)) * seed ^ lead + seed);
            weave = Integer.rotateLeft(t, seed & 31);
            // The char's low five bits pick the arithmetic shift, so they decide how much of t
            // survives into slice for the next char.
            slice = t >> (c & 31);
            sb.append((char) (((Integer.rotateLeft(weave, 19) ^ acc ^ slice) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index, among up to 32 elements, whose rolling value equals target, or -1
     * when there is none.
     */
    public int findSlot(final int[] arr, final int target) {
        int key = seed ^ target;
        int sum = Integer.reverseBytes(key);
        int idx = 279103386;
        sum ^= 0x10a2c79a;
        final int len = arr == null ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // span, the element's low five bits, is both the shift for idx here and the rotation
            // applied to key below.
            int span = v & 31;
            if (idx >>> span != sum) {
                idx -= v;
                key ^= key - v;
            } else {
                idx ^= (Integer.reverseBytes(sum) ^ key) + (key << (sum & 31));
            }
            int[] probes = {key << span, idx - v, (key + idx) * 233};
            for (int k = 0; k < 3; k++) {
                int probe = probes[k];
            }
            // Because (sum | sum) is sum and x ^ (x & m) equals x & ~m, key becomes sum with the
            // bits of 0x9c cleared, replacing the previous key.
            key = (sum | sum) ^ sum & 0x9c;
            sum ^= (v + idx) * 387 ^ Integer.rotateLeft(key, span);
            // Checked on every element, so pos ends at the last match.
            if ((Integer.rotateLeft(idx, 1) - sum ^ key) == target) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Returns 14 weighted counts over the first 64 chars; shade is set before the loop and never
     * changes in it, so every char adds the same weight (shade & 3) + 1, between 1 and 4, and 10
     * chars with weight 3 give counts summing to 30.
     */
    public int[] countBuckets(final String text) {
        int base = seed;
        int shade = Integer.bitCount(base);
        int tone = 279103600;
        shade ^= 0x10a2c870;
        String s = text == null ? "" : text;
        final int len = Math.min(s.length(), 64);
        final int[] counts = new int[14];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // seed and shade are fixed, so tone gains 4 * (seed + shade) * 577 per char, with
            // wraparound.
            for (int j = 0; j < 4; j++) {
                tone += (seed + shade) * 577;
            }
            // base - base is zero, so r is tone plus base rotated right by the char's low five
            // bits.
            int r = tone + (base - base + Integer.rotateRight(base, c & 31));
            base += c + r;
            tone = r - (shade ^ base);
            // The sign bit is cleared before % 14, so the slot is always 0 to 13.
            int idx = ((Integer.rotateLeft(tone, 15) - shade ^ base) & Integer.MAX_VALUE) % 14;
            counts[idx] += (shade & 3) + 1;
        }
        return counts;
    }

    /**
     * Buckets up to 32 values, read from last to first, into keys 0 to 11; the LinkedHashMap keeps
     * keys in the order each bucket was first used during that reversed scan, and each entry
     * stores the value xored with the new rev.
     */
    public Map<Integer, List<Integer>> bucketReversed(final int[] arr) {
        int fold = seed;
        int rev = Integer.reverse(fold);
        int drift = 279102959;
        rev ^= 0x10a2c5ef;
        final int len = arr == null ? 0 : Math.min(arr.length, 32);
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];
            // drift ^ drift is zero, so mix starts at 0 for each element, which makes the selector
            // below 0 and runs its first case.
            int mix = drift ^ drift;
            switch (mix * fold & 3) {
                case 0: {
                    mix ^= Integer.reverseBytes(seed);
                    break;
                }
                case 1: {
                    mix -= mix * rev ^ ((fold | rev) ^ fold & 0x260);
                    break;
                }
                case 2: {
                    rev -= rev + rev ^ (seed ^ fold);
                    break;
                }
                case 3: {
                    mix ^= (seed + rev) * 881 - ((fold | v) ^ fold & 0x290);
                    break;
                }
                default: {
                    fold += (rev ^ mix) - (mix + v);
                }
            }
            int t = rev + (rev * mix ^ fold * rev);
            drift = (mix + (seed ^ fold)) * fold;
            int step;
            // Signed comparison of the rotated fold against the element decides whether fold is
            // rewritten or the element's bit count feeds step.
            if (Integer.rotateRight(fold, drift & 31) >= v) {
                fold -= Integer.lowestOneBit(drift) ^ fold;
                step = Integer.bitCount(fold) ^ drift;
            } else {
                step = (Integer.bitCount(v) ^ drift) + (t + fold) * 407;
            }
            rev = t + step;
            // The sign bit is cleared before % 12, so keys stay in 0 to 11.
            int idx = ((Integer.rotateLeft(drift, 2) ^ fold ^ rev) & Integer.MAX_VALUE) % 12;
            List<Integer> lst = buckets.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(idx, lst);
            }
            lst.add(v ^ rev);
        }
        return buckets;
    }

    /**
     * Produces one output byte per input byte for up to 32 bytes, seeded by both seedWord and
     * seed; a null array gives an empty result.
     */
    public byte[] mixBytes(final byte[] in, final int seedWord) {
        int state = seedWord ^ seed;
        int loop = Integer.bitCount(state);
        int accum = 279103216;
        loop ^= 0x10a2c6f0;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        final byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            loop ^= ((state | loop) ^ state & 0x1b7) - (accum - loop);
            // state ^ state is zero, so the selector is 0 and the first case runs for every byte.
            int zero = state ^ state;
            switch (zero & 3) {
                case 0: {
                    // b is a signed byte, so inputs 0x80 to 0xff enter the sum as -128 to -1 after
                    // widening.
                    accum = ((loop | loop) ^ loop & 0x3c6) + (b + state);
                    break;
                }
                case 1: {
                    accum = accum + b + loop * loop;
                    break;
                }
                default: {
                    loop ^= (state | state) ^ state & 0x15a ^ zero;
                }
            }
            // The loop body runs once, with iter equal to 1.
            for (int iter = 1; iter > 0; iter--) {
                if (Integer.rotateLeft(state, state & 31) < accum) {
                    loop = (state + accum) * 917;
                } else {
                    loop -= Integer.rotateRight(state, loop & 31) ^ ((loop | loop) ^ loop & 0x3b2);
                }
            }
            state = (state ^ (state >> (state & 31)) + (state - seed)) - (Integer.reverse(seed) ^ accum);
            accum += Integer.rotateLeft(state, accum & 31) ^ loop << (loop & 31);
            // The cast keeps only the low eight bits of the mixed int, e.g. 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(accum, 1) ^ state ^ loop);
        }
        return out;
    }

    /**
     * Buckets up to 32 values into keys 0 to 8, returned in ascending key order by the TreeMap;
     * each entry stores the value xored with the flip computed for it.
     */
    public Map<Integer, List<Integer>> bucketByMod(final int[] arr) {
        int base = seed;
        int flip = Integer.reverse(base);
        flip ^= 0x10a2c95d;
        final int len = arr == null ? 0 : Math.min(arr.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int acc = base - (base + v + (seed + 279103837) * 301);
            int spread = flip + (Integer.reverseBytes(flip) ^ acc);
            int t = acc - (279103837 - v);
            base = t - (Integer.highestOneBit(t) ^ 0x10a2c95d);
            flip = spread + ((t | 0x10a2c95d) ^ t & 0x2ee) + base ^ base + base;
            // The sign bit is cleared before % 9, so every key is between 0 and 8.
            int idx = ((Integer.rotateLeft(279103837, 15) ^ base ^ flip) & Integer.MAX_VALUE) % 9;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(idx, bucket);
            }
            bucket.add(v ^ flip);
        }
        return buckets;
    }

    /**
     * Multiplies each of up to 32 doubles by an integer factor from 1 to 128 taken from seeded
     * state and divides by |tilt| + 1, so the divisor is at least 1; a zero input stays zero and
     * NaN stays NaN under IEEE arithmetic.
     */
    public double[] scaleDoubles(final double[] in) {
        int state = seed;
        int tilt = Integer.reverse(state);
        int run = 279103058;
        tilt ^= 0x10a2c652;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            int t = tilt & 0xbc ^ (tilt | seed) ^ ((run | seed) ^ run & 0x22c);
            tilt = t - (seed * state ^ t + seed);
            run -= tilt << (state & 31);
            state = state ^ ((state | state) ^ state & 0x32) ^ tilt + run;
            // tilt is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // rather than the negative value Math.abs(int) returns for it.
            out[i] = in[i] * (((Integer.rotateLeft(run, 27) ^ state ^ tilt) & 0x7f) + 1.0)
                    / (Math.abs((double) tilt) + 1.0);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, but the low bits of each value's IEEE bit pattern
     * pick one of the shifts, so the input's bits also steer the state.
     */
    public double[] scaleDoublesBits(final double[] in) {
        int state = seed;
        int flow = Integer.reverseBytes(state);
        int lift = 279103730;
        flow ^= 0x10a2c8f2;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of the 64-bit pattern; for 1.0 those bits are all
            // zero, so bb & 31 is 0.
            int bb = (int) Double.doubleToLongBits(in[i]);
            int l = 3;
            // Three passes, with l = 3, 2 and 1; state * state can wrap, and the comparison uses
            // the wrapped value.
            do {
                if (state * state > l) {
                    state += (seed | lift) ^ lift & 0x37c;
                } else {
                    flow += (flow + lift) * 463;
                }
            } while (--l > 0);
            int[] amp = new int[4];
            int t = state - (state ^ flow);
            flow -= (flow | seed) ^ flow & 0x3af ^ lift * lift;
            // t - t is zero, so mix equals t; the next line sets lift to mix because lift ^ mix ^
            // lift is mix, and state then equals seed because mix ^ mix ^ seed is seed.
            int mix = t + (t - t);
            lift ^= mix ^ lift;
            state = mix ^ (mix ^ seed);
            amp[0] = state >> (bb & 31);
            amp[1] = lift + state;
            amp[2] = state >> (flow & 31);
            amp[3] = seed + state;
            // Each amp value picks the unsigned shift of flux for one of four rounds, and lift
            // carries from round to round.
            for (int k = 0; k < 4; k++) {
                lift += lift * state ^ flow >>> (amp[k] & 31);
            }
            out[i] = in[i] * (((Integer.rotateLeft(lift, 5) + flow ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) flow) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars of text into consecutive non-empty pieces whose concatenation equals
     * that prefix, closing a piece when a derived bit is clear; null or empty text gives an empty
     * array.
     */
    public String[] splitByRotation(final String text) {
        int base = seed;
        Integer.bitCount(base);
        String s = text == null ? "" : text;
        final int len = Math.min(s.length(), 64);
        final List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int swap = 279103332;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // swap - swap is zero, so step is (2 * swap) * 755 with wraparound.
            int step = (swap + swap) * 755 - (swap - swap);
            int shift = ch & 31;
            swap = (swap >> (step & 31)) - Integer.rotateRight(base, shift);
            // Three rounds with counter 2, 1 and 0, each adding the counter into the new base.
            for (int counter = 2; counter >= 0; counter--) {
                swap -= step ^ swap;
                base = swap + counter - (base ^ swap);
            }
            // The rotated value & 3 is 0 to 3, and each of those values has its own case.
            switch (Integer.rotateRight(swap, shift) & 3) {
                case 0: {
                    swap += base;
                    break;
                }
                case 1: {
                    swap -= (Integer.reverse(base) ^ swap) + (swap ^ ch);
                    break;
                }
                case 2: {
                    swap += swap ^ ch;
                    break;
                }
                case 3: {
                    step += Integer.reverse(step) ^ base;
                    break;
                }
                default: {
                    step += (Integer.lowestOneBit(ch) ^ swap) - (swap - swap);
                }
            }
            int check = step - ch ^ swap >>> shift;
            sb.append(ch);
            // Tests the bit with value 2; when it is clear, the piece ending with this char is
            // closed.
            if (((Integer.rotateLeft(swap, 9) ^ base ^ check) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * out[i] is the wrapping 64-bit sum of the packed values for elements 0 to i, so out[i] -
     * out[i - 1] recovers the i-th packed value; a null array gives an empty result.
     */
    public long[] prefixSums(final int[] arr) {
        int base = seed;
        int shard = Integer.reverse(base);
        int drift = 279103493;
        shard ^= 0x10a2c805;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // drift ^ drift is zero, so base becomes the negation of highestOneBit(base) ^ shard.
            base = (drift ^ drift) - (Integer.highestOneBit(base) ^ shard);
            // lowestOneBit(v) is 0 for v == 0 and otherwise the lowest set bit, e.g. 12 gives 4.
            shard += Integer.lowestOneBit(v) ^ shard;
            int t = drift ^ (Integer.highestOneBit(seed) ^ base ^ shard - shard);
            int mix = t + (Integer.reverseBytes(shard) ^ t);
            Integer.reverse(v);
            Integer.rotateLeft(shard, base & 31);
            for (int k = 0; k < 3; k++) {
                shard += (base ^ mix) + (base + shard);
            }
            drift = Integer.rotateLeft(mix, mix & 31) ^ v + base;
            // The high word is the rotated drift xored with base and shard, the low word is drift
            // masked to 32 bits so its sign cannot reach the high word; adding into acc wraps on
            // overflow.
            acc += (long) (Integer.rotateLeft(drift, 27) ^ base ^ shard) << 32 ^ drift & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to an output int from seeded state carried across elements; a
     * null array gives an empty result.
     */
    public int[] mixInts(final int[] in) {
        int base = seed;
        int flux = Integer.reverse(base);
        int pace = 279103545;
        flux ^= 0x10a2c839;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Subtraction binds tighter than &, so the low two bits of base - v pick the case; 0
            // and 3 change nothing.
            switch (base - v & 3) {
                case 0: {
                    break;
                }
                case 1: {
                    base = flux * flux;
                    break;
                }
                case 2: {
                    pace += ((flux | base) ^ flux & 0x30c) - (flux - v);
                    break;
                }
                case 3: {
                    break;
                }
                default: {
                    base -= v * pace - seed * base;
                }
            }
            // base ^ base is zero, so this subtracts pace - seed from base.
            base -= pace - seed - (base ^ base);
            pace += base + pace ^ (Integer.highestOneBit(pace) ^ pace);
            for (int t = 0; t < 4; t++) {
                // With t from 0 to 3 this holds when pace is positive and the sum does not wrap,
                // so pace's sign mostly decides the branch.
                if (pace + t > t) {
                    base += seed ^ base;
                } else {
                    base -= Integer.reverse(base) ^ pace;
                }
            }
            int mix = (pace + base) * 647 ^ base - pace;
            flux = mix - (((mix | seed) ^ mix & 0x22) - (Integer.reverse(seed) ^ base));
            out[i] = Integer.rotateLeft(pace, 24) ^ base ^ flux;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles with a factor from 1 to 128 divided by |fold| + 1; the low 32 bits
     * of each value's bit pattern feed the state.
     */
    public double[] scaleDoublesAlt(final double[] in) {
        int state = seed;
        int fold = Integer.reverse(state);
        int drift = 279103523;
        fold ^= 0x10a2c823;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int dd = (int) Double.doubleToLongBits(in[i]);
            // dd is the low 32 bits of the double's pattern; for 0.0 and 1.0 it is 0, so shifted
            // equals fold.
            int shifted = fold + fold * dd;
            // shifted - 2 * shifted * 989 equals shifted * -1977 in wrapping int arithmetic.
            int mix = shifted - (shifted + shifted) * 989;
            drift = (drift ^ (state ^ seed) + drift * drift) + ((mix & 0xcc ^ mix) - (state << (seed & 31)));
            for (int k = 0; k < 4; k++) {
                mix += (drift ^ dd) + mix * state;
                drift ^= Integer.highestOneBit(mix) ^ state;
            }
            // state is not reassigned in the loop, and state - state is zero, so fold is 258 *
            // seed for every element and the divisor is the same for each.
            fold = (state + state) * 129 - (state - state);
            out[i] = in[i] * (((Integer.rotateLeft(drift, 23) + fold ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) fold) + 1.0);
        }
        return out;
    }

    /**
     * Same contract as the array splitters, returning a List: non-empty pieces of the first 64
     * chars, in order, whose concatenation equals that prefix.
     */
    public List<String> splitToList(final String text) {
        int loop = Integer.reverse(seed);
        int mix = 279103507;
        loop ^= 0x10a2c813;
        String s = text == null ? "" : text;
        final int len = Math.min(s.length(), 64);
        final List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int inner = (loop | ch) ^ loop & 0x35d;
            int k = 2;
            int lead;
            // Runs twice (k = 2, then 1); only the lead from the second pass reaches parts.
            do {
                lead = loop ^ ch;
                mix ^= lead - (inner + loop) * 107;
                inner *= loop;
            } while (--k > 0);
            int[] parts = {lead, loop ^ inner};
            // Each round overwrites mix without reading it, so after the loop mix depends only on
            // parts[1].
            for (int j = 0; j < 2; j++) {
                mix = (parts[j] | loop) ^ loop & 0x344;
            }
            int t = loop + (Integer.highestOneBit(mix) ^ mix);
            loop = t - ((t | inner) ^ t & 0x2f6);
            sb.append(ch);
            // & 5 tests bits 0 and 2; a piece closes only when both are clear.
            if (((Integer.rotateLeft(mix, 2) - loop ^ inner) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * seedWord sets both the number of longs, clamped to 0..64, and part of the start state; -5
     * gives an empty list and 100 gives 64 values.
     */
    public List<Long> generateLongs(final int seedWord) {
        int base = seed ^ seedWord;
        int mix = Integer.reverseBytes(base);
        int acc = 279102871;
        mix ^= 0x10a2c597;
        final List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedWord));
        for (int i = 0; i < count; i++) {
            mix -= ((acc | base) ^ acc & 0x6c) - (acc + base) * 725;
            Integer.rotateRight(mix, mix & 31);
            // mix ^ mix is zero and base never changes in the loop, so acc restarts at seed + base
            // on every round.
            acc = seed + base + (mix ^ mix);
            for (int j = 1; j >= 0; j--) {
                // Each pass xors the same 2 * base into mix, so the two passes cancel and mix
                // leaves the loop as it entered.
                mix ^= base + base;
                acc = acc & 0x335 ^ (acc | mix) ^ ((base | j) ^ base & 0x13d);
            }
            // The high word is the rotated acc minus mix, xored with base; the low word is acc
            // masked so its sign does not spread upward.
            out.add((long) (Integer.rotateLeft(acc, 7) - mix ^ base) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Builds a new map whose keys are equalInit, the original key and a hex tag from rolling
     * state, with values passed through String.valueOf; the state follows src's iteration order,
     * so the same entries in another order get different tags.
     */
    public Map<String, String> prefixKeys(final Map<String, String> src, final String equalInit) {
        int base = seed;
        int dist = Integer.bitCount(base);
        int val = 279103528;
        dist ^= 0x10a2c828;
        final Map<String, String> out = new LinkedHashMap<>();
        // A null source yields an empty map, and a null prefix is treated as empty.
        if (src == null) return out;
        String equal = equalInit == null ? "" : equalInit;
        for (Map.Entry<String, String> entry : src.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below never sees null.
            String k = String.valueOf(entry.getKey());
            int kh = k.hashCode();
            int j = 2;
            do {
                // Two passes; the equality test compares the reversed base xored with dist against
                // val.
                if ((Integer.reverse(base) ^ dist) != val) {
                    dist -= (base | kh) ^ base & 0x164;
                } else {
                    val -= val + base - (dist - dist);
                }
            } while (--j > 0);
            // c runs from 3 to 0; Integer.reverse(1) is Integer.MIN_VALUE, so the signed test
            // depends on high bits moved in from c.
            for (int c = 3; c >= 0; c--) {
                if ((Integer.reverse(c) ^ dist) < 3) {
                    dist = (dist ^ dist) + (base - seed);
                } else {
                    val -= dist * dist - (val ^ c);
                }
            }
            val += base + val;
            int t = seed + val;
            dist = (Integer.lowestOneBit(dist) ^ base ^ t)
                    + ((Integer.bitCount(seed) ^ base) - (Integer.bitCount(kh) ^ base));
            base ^= Integer.highestOneBit(base);
            // toHexString treats the int as unsigned, so a negative tag prints as eight hex
            // digits, e.g. -1 gives ffffffff.
            String newKey = equal + k + Integer.toHexString(Integer.rotateLeft(val, 9) - dist ^ base);
            // If two new keys coincide, the later put replaces the value and the key keeps the
            // position of its first insertion.
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes a grid of at most 16 by 16 cells, skipping null rows, and packs beta and a mix of
     * beta, zeta and base into a long.
     */
    public long hashMatrixAlt(final int[][] grid) {
        int base = seed;
        int zeta = Integer.reverse(base);
        int beta = 279103805;
        zeta ^= 0x10a2c93d;
        final int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            final int[] row = grid[i];
            if (row == null) continue;
            final int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int t = zeta - (beta - v);
                beta += beta * seed - (seed ^ beta);
                for (int s = 1; s >= 0; s--) {
                    // beta - seed != beta holds exactly when seed is nonzero, so for any nonzero
                    // seed t becomes beta ^ v and base keeps its start value.
                    if (beta - seed != beta) {
                        t = beta ^ v;
                    } else {
                        base += (t + s) * 757 ^ t * t;
                    }
                }
                zeta = t ^ (seed + base) * 781;
            }
        }
        // The low word is beta masked to 32 bits, so it does not sign-extend into the high word.
        return (long) (Integer.rotateLeft(beta, 17) + zeta ^ base) << 32 ^ beta & 0xffffffffL;
    }

    /**
     * Returns 10 weighted counts over the first 64 chars, read from last to first; each char adds
     * (flux & 3) + 1, between 1 and 4, and flux changes per char, so weights vary.
     */
    public int[] countChars(final String text) {
        int base = seed;
        int flux = Integer.reverse(base);
        int drift = 279103552;
        flux ^= 0x10a2c840;
        String s = text == null ? "" : text;
        final int len = Math.min(s.length(), 64);
        final int[] counts = new int[10];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // Subtracting base plus more from base leaves -(seed + (reverse(seed) ^ base)), with
            // wraparound.
            base -= base + seed + (Integer.reverse(seed) ^ base);
            int t = drift + flux - (drift << (seed & 31));
            flux = (flux ^ base) - (t + t) * 193;
            int shift = t & 31;
            // >> binds tighter than &, so the two bits of flux starting at position shift pick the
            // case; 2 and 3 share the default branch.
            switch (flux >> shift & 3) {
                case 0: {
                    base -= base + ch - ((seed | base) ^ base & 0x2b2);
                    break;
                }
                case 1: {
                    base = Integer.rotateLeft(base, ch & 31);
                    break;
                }
                default: {
                    flux += (base >> shift) - (base - t);
                }
            }
            drift = ((flux | ch) ^ flux & 0x2ca) + (t ^ t) + t;
            // The sign bit is cleared before % 10, so the slot is 0 to 9.
            counts[((Integer.rotateLeft(drift, 14) + flux ^ base) & Integer.MAX_VALUE) % 10] += (flux & 3) + 1;
        }
        return counts;
    }

    /**
     * Derives up to 32 values from seeded state and returns them sorted in place in the output
     * array; a null input gives an empty array.
     */
    public int[] sortInts(final int[] in, final boolean desc) {
        int base = seed;
        int drift = Integer.bitCount(base);
        int val = 279103122;
        drift ^= 0x10a2c692;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int iter = 3;
            // Three passes (iter = 3, 2, 1) that read and rewrite base.
            do {
                int t = base ^ drift * drift;
                base = t ^ (t ^ drift) - (val << (val & 31));
            } while (--iter > 0);
            val -= ((drift | base) ^ drift & 0x1af) + val * val;
            drift = drift * base ^ val * val;
            base ^= (val | base) ^ val & 4;
            // (drift | drift) ^ (drift & 0x326) is drift with the bits of 0x326 cleared, since x ^
            // (x & m) equals x & ~m.
            if (((drift | drift) ^ drift & 0x326) == base) {
                drift = drift * base - (base - val) ^ (val + base) * 747;
            } else {
                val = Integer.reverseBytes(drift) ^ base;
            }
            out[i] = Integer.rotateLeft(val, 8) ^ base ^ drift;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The comparisons are strict, so an equal value stops the shift and equal entries keep
            // their order; ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Derives up to 32 values from the inputs and seeded state, then sorts them with the same
     * stable insertion sort.
     */
    public int[] sortIntsAlt(final int[] in, final boolean desc) {
        int base = seed;
        int drift = Integer.reverseBytes(base);
        int val = 279102960;
        drift ^= 0x10a2c5f0;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int k = 0; k < 3; k++) {
                // val - val is zero, so these xors leave drift unchanged.
                drift ^= val - val;
            }
            // drift ^ (drift ^ val) is val, so t starts as val.
            int t = drift ^ (drift ^ val);
            int mix = t - ((t ^ v) - (t + v));
            drift = mix - ((Integer.reverse(v) ^ mix) - Integer.rotateLeft(mix, seed & 31));
            val += base >> (drift & 31) ^ ((val | drift) ^ val & 0x23d);
            base -= (base >>> (val & 31)) + (base ^ val);
            out[i] = Integer.rotateLeft(val, 7) - drift ^ base;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons keep equal values in their derived order; with desc set, larger
            // values move to the front.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Buckets up to 32 values into keys 0 to 5, kept by the LinkedHashMap in first-use order; each
     * entry stores the value xored with the final flux for it.
     */
    public Map<Integer, List<Integer>> bucketIntoSix(final int[] arr) {
        int base = seed;
        int flux = Integer.reverse(base);
        int drift = 279103454;
        flux ^= 0x10a2c7de;
        final int len = arr == null ? 0 : Math.min(arr.length, 32);
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int shift = v & 31;
            int t = drift - (Integer.rotateRight(base, shift) - (flux ^ v));
            // Four passes with k from 3 to 0; the signed comparison against flux picks whether t
            // or base changes.
            for (int k = 3; k >= 0; k--) {
                if ((t ^ k) > flux) {
                    t ^= (seed ^ flux) + Integer.rotateRight(flux, flux & 31);
                } else {
                    base = t * t;
                }
            }
            drift = t - ((base + v) * 915 + Integer.rotateLeft(base, shift));
            // drift * seed & 3 picks the update; 3 falls to the default branch, which replaces
            // flux.
            switch (drift * seed & 3) {
                case 0: {
                    drift += Integer.reverseBytes(v) ^ flux;
                    break;
                }
                case 1: {
                    drift = (seed + base) * 773 - (flux >> (base & 31));
                    break;
                }
                case 2: {
                    base ^= drift >> (base & 31);
                    break;
                }
                default: {
                    flux = base ^ drift;
                }
            }
            flux += (drift | drift) ^ drift & 0x1a9;
            // The sign bit is cleared before % 6, so keys stay in 0 to 5.
            int idx = ((Integer.rotateLeft(drift, 7) - flux ^ base) & Integer.MAX_VALUE) % 6;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(idx, bucket);
            }
            bucket.add(v ^ flux);
        }
        return buckets;
    }

    /**
     * Derives up to 32 values from inputs and seeded state, then returns them sorted, ascending
     * unless desc is set.
     */
    public int[] sortIntsMixed(final int[] in, final boolean desc) {
        int base = seed;
        Integer.reverseBytes(base);
        final int n = in == null ? 0 : Math.min(in.length, 32);
        final int[] out = new int[n];
        int drift = 279103258;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int lead = base ^ drift;
            // drift ^ drift is zero, so mix is (lead + drift) * 599.
            int mix = (drift ^ drift) + (lead + drift) * 599;
            int t = lead + ((drift >> (mix & 31)) - (mix >>> (drift & 31)));
            base = (t ^ (t + drift) * 273 - (mix + mix) * 419) - (drift - mix);
            for (int k = 2; k >= 0; k--) {
                // When the test fails, drift shrinks by mix >> k for k = 2, 1 and 0 in turn.
                if ((Integer.reverseBytes(mix) ^ base) == 31) {
                    mix ^= (mix + drift) * 415;
                } else {
                    drift -= mix >> (k & 31);
                }
            }
            // The shift binds before & 3, so the element's low five bits choose which two bits of
            // mix pick the case.
            switch (mix >> (v & 31) & 3) {
                case 0: {
                    drift ^= drift * drift ^ ((v | mix) ^ mix & 0x206);
                    break;
                }
                case 1: {
                    base = mix >>> (mix & 31);
                    break;
                }
                case 2: {
                    base += base - drift;
                    break;
                }
                case 3: {
                    mix = mix + drift ^ seed + drift;
                    break;
                }
                default: {
                    base += ((base | drift) ^ base & 0x332) - (drift - v);
                }
            }
            out[i] = Integer.rotateLeft(drift, 26) - mix ^ base;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons keep equal entries in their derived order.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts up to 32 items by a key made of the trimmed item plus a hex tag from rolling state; a
     * null item hashes as 0 and is keyed by the empty string plus its tag, and the LinkedHashMap
     * keeps keys in first-seen order.
     */
    public Map<String, Integer> countTaggedStrings(final String[] items) {
        int base = seed;
        int flux = Integer.reverse(base);
        int drift = 279103710;
        flux ^= 0x10a2c8de;
        final int n = items == null ? 0 : Math.min(items.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int hash = item == null ? 0 : item.hashCode();
            int t = (base | hash) ^ base & 0x159;
            int mix = (base + (t + ((flux | seed) ^ flux & 0x2e4)) + flux) * 787;
            int next;
            // >> is arithmetic, so a negative mix stays negative after the shift and always takes
            // the else branch.
            if (mix >> (seed & 31) >= 24) {
                drift -= (drift + flux) * 231 - (mix + drift);
                next = mix ^ ((mix | drift) ^ mix & 0x33e) + (drift >>> (hash & 31));
            } else {
                next = mix + Integer.rotateRight(flux, mix & 31);
            }
            base = next ^ next >>> (drift & 31);
            String trimmed = item == null ? "" : item.trim();
            // & 0x1f keeps the tag in 0 to 31, so toHexString gives "0" to "1f"; e.g. " ab " with
            // tag 26 gives the key "ab1a".
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(drift, 1) ^ base ^ flux) & 0x1f);
            Integer count = counts.get(key);
            // A key seen before has its count raised by one, otherwise it starts at 1.
            counts.put(key, count == null ? 1 : count + 1);
        }
        return counts;
    }

    /**
     * Mixes one int with seed through byte reversal, rotations and two multiply rounds, with no
     * loop over data.
     */
    public int rotateMix(final int in) {
        int key = seed ^ in;
        int flux = Integer.reverseBytes(key) ^ 0x10a2c63e;
        int mix = key ^ (279103038 - in ^ Integer.rotateLeft(flux, key & 31));
        int acc = 0x10a2c63e ^ flux - in - (flux + 279103038) * 491;
        Integer.rotateLeft(mix, in & 31);
        for (int i = 0; i < 2; i++) {
            // Two rounds of (acc + seed) * 415; e.g. acc 0 and seed 1 would give 415, then 416 *
            // 415 = 172640.
            acc = (acc + seed) * 415;
        }
        // acc - acc is zero, so t is flux + (reverseBytes(mix) ^ flux).
        int t = flux + (acc - acc ^ (Integer.reverseBytes(mix) ^ flux));
        // >> binds tighter than ^, so the rotated value is t * t ^ (acc >> (seed & 31)); then t is
        // added and mix is xored in.
        return Integer.rotateLeft(t * t ^ acc >> (seed & 31), 31) + t ^ mix;
    }

    /**
     * Mixes one int with seed starting from the bit count of their xor, then runs four conditional
     * rounds before the final fold.
     */
    public int scalarMix(final int in) {
        int key = in ^ seed;
        int acc = Integer.bitCount(key) ^ 0x10a2c74d;
        int base = key ^ (acc + 279103309) * 241;
        int mix = acc - (seed ^ base ^ base >>> (acc & 31));
        for (int i = 0; i < 4; i++) {
            // From the second pass on, the test sees a base that no longer changes, so passes two
            // to four all take the same branch.
            if ((base ^ 0x10a2c74d) >= base) {
                base = 34070;
            } else {
                mix ^= seed + mix - (mix - 279103309);
            }
        }
        // - binds tighter than ^, so the last term is the rotated constant minus mix.
        return base ^ (mix * mix ^ (seed ^ base)) ^ Integer.rotateLeft(279103309, 5) - mix;
    }

    /**
     * Returns 6 weighted counts over the first 64 chars; each char adds (flux & 3) + 1 to one slot
     * chosen from drift, base and flux.
     */
    public int[] histogramHash(final String text) {
        int base = seed;
        int flux = Integer.reverseBytes(base);
        int drift = 279103576;
        flux ^= 0x10a2c858;
        String s = text == null ? "" : text;
        final int len = Math.min(s.length(), 64);
        final int[] buckets = new int[6];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = base + drift * flux;
            drift -= t + c ^ t * flux;
            int u = t + (Integer.reverseBytes(c) ^ t);
            // twice is computed once per char and reused by mix and by the first branch of the
            // loop.
            int twice = flux + flux;
            int mix = twice - (u + flux) * 131;
            base = mix ^ mix - drift + (flux ^ flux);
            for (int iter = 0; iter < 4; iter++) {
                // Four passes with flux fixed; either branch rewrites base, and the test depends
                // on drift and flux only.
                if (flux * drift <= drift) {
                    base += twice * 75;
                } else {
                    base *= seed;
                }
            }
            int idx = (Integer.rotateLeft(drift, 13) ^ base ^ flux) & Integer.MAX_VALUE;
            // The sign bit was already cleared, so idx % 6 is 0 to 5.
            buckets[idx % 6] += (flux & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes a grid of at most 16 rows by 16 columns, skipping null rows and reading each row from
     * right to left, into a packed long.
     */
    public long hashMatrixRows(final int[][] grid) {
        int base = seed;
        int flux = Integer.reverseBytes(base);
        int beta = 279102876;
        flux ^= 0x10a2c59c;
        final int rows;
        if (grid == null) {
            rows = 0;
        } else {
            rows = Math.min(grid.length, 16);
        }
        for (int r = 0; r < rows; r++) {
            final int[] row = grid[r];
            if (row == null) {
                continue;
            }
            final int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c walks the capped row backwards, starting at index 15 for long rows,
                // so elements past index 15 are never read.
                int v = grid[r][cols - 1 - c];
                beta = base >>> (v & 31);
                int mul = flux - ((beta | v) ^ beta & 0x1e7);
                flux = mul + (beta - base - (mul + base) * 449);
                int z = base - (base * base - base * v);
                for (int k = 0; k < 4; k++) {
                    // Four passes; the arithmetic shift of beta by flux's low five bits is
                    // compared with 6 to pick the branch.
                    if (beta >> (flux & 31) == 6) {
                        z -= (beta + v) * 401;
                    } else {
                        beta ^= (Integer.reverse(flux) ^ z) + (z >>> (seed & 31));
                    }
                }
                base = z + (z - seed ^ flux + beta);
                // Each pass sets flux to base, then flips base by reverse(seed); after two passes
                // base is back to its value before the loop and flux holds base ^ reverse(seed).
                for (int k = 0; k < 2; k++) {
                    flux += base - flux;
                    base ^= Integer.reverse(seed);
                }
            }
        }
        return (long) (Integer.rotateLeft(beta, 30) - flux ^ base) << 32 ^ beta & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs, from last to first, into a packed long whose low word is the final
     * acc.
     */
    public long hashLongs(final long[] longs) {
        int base = seed;
        int spread = Integer.reverseBytes(base);
        int acc = 279103523;
        spread ^= 0x10a2c823;
        final int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = longs[n - 1 - i];
            // Each long is folded by xoring its halves and then reduced to its lowest set bit;
            // e.g. 1L << 32 folds to 1 and contributes 1.
            int mixVal = base ^ (Integer.lowestOneBit((int) (lv ^ lv >>> 32)) ^ base) + (acc + spread);
            int tmpmv = acc - (acc >> (acc & 31));
            for (int k = 0; k < 4; k++) {
                // The equality test uses the wrapping difference; otherwise tmpmv is mixed with
                // spread for that pass.
                if (tmpmv - mixVal == 1) {
                    spread ^= Integer.reverseBytes(mixVal) ^ tmpmv ^ seed + mixVal;
                } else {
                    tmpmv ^= spread >> (spread & 31) ^ mixVal - spread;
                }
            }
            // parts supplies the rotation counts for the two rounds below, one from spread and one
            // from the new base.
            int[] parts = new int[2];
            base = mixVal - (((spread | spread) ^ spread & 0x2c4) - tmpmv * tmpmv);
            parts[0] = Integer.bitCount(spread) ^ spread;
            parts[1] = Integer.rotateRight(base, base & 31);
            for (int k = 0; k < 2; k++) {
                tmpmv += (seed + spread) * 679 ^ Integer.rotateRight(tmpmv, parts[k] & 31);
            }
            acc = tmpmv - ((spread ^ base) - Integer.rotateRight(spread, tmpmv & 31));
        }
        return (long) (Integer.rotateLeft(acc, 12) - spread ^ base) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Buckets up to 32 values into keys 0 to 9 in first-use order; each entry stores the value
     * xored with mix.
     */
    public Map<Integer, List<Integer>> bucketIntoTen(final int[] arr) {
        int base = seed;
        Integer.bitCount(base);
        final int len = arr == null ? 0 : Math.min(arr.length, 32);
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int drift = 279102965;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int twice = (base + base) * 959;
            base -= (base + v) * 499 - (drift - seed);
            int mix = Integer.rotateRight(drift, seed & 31) + ((twice | drift) ^ drift & 0x205);
            // mix + 1 != 1 is false only for mix == 0, which skips the extra multiply.
            if (mix + 1 != 1) {
                base = (base + mix) * 677 ^ drift + base;
            }
            drift = (mix + base) * 873;
            // The sign bit is cleared before % 10, so keys stay in 0 to 9.
            int idx = ((Integer.rotateLeft(drift, 4) - mix ^ base) & Integer.MAX_VALUE) % 10;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(idx, bucket);
            }
            bucket.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Buckets up to 32 values into keys 0 to 11, returned in ascending key order by the TreeMap,
     * with each entry xored with flux.
     */
    public Map<Integer, List<Integer>> bucketIntoTwelve(final int[] arr) {
        int base = seed;
        int flux = Integer.reverse(base);
        int drift = 279102913;
        flux ^= 0x10a2c5c1;
        final int len = arr == null ? 0 : Math.min(arr.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int mix = drift ^ (flux - drift ^ (seed + base) * 463);
            int t = base ^ (Integer.highestOneBit(base) ^ mix);
            flux ^= seed + mix;
            for (int k = 0; k < 2; k++) {
                // Signed, wrapping comparison; the else branch changes flux instead of t.
                if (seed + t < mix) {
                    t += (Integer.bitCount(mix) ^ flux) - (mix >>> (v & 31));
                } else {
                    flux ^= mix >>> (t & 31);
                }
            }
            drift = mix ^ mix - t - (t + mix) * 633;
            Integer.rotateLeft(t, v & 31);
            // Four rounds, each reading the drift and flux left by the one before.
            for (int k = 0; k < 4; k++) {
                drift += (Integer.reverseBytes(drift) ^ drift) + (drift + flux) * 695;
            }
            base = t - (flux << (seed & 31) ^ Integer.rotateLeft(drift, drift & 31));
            int idx = ((Integer.rotateLeft(drift, 7) ^ base ^ flux) & Integer.MAX_VALUE) % 12;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(idx, bucket);
            }
            bucket.add(v ^ flux);
        }
        return buckets;
    }

    /**
     * Returns 8 weighted counts over the first 64 chars, read from last to first; each char adds
     * (flux & 3) + 1 to one slot.
     */
    public int[] histogramReversed(final String text) {
        int base = seed;
        int flux = Integer.bitCount(base);
        int drift = 279102880;
        flux ^= 0x10a2c5a0;
        String s = text == null ? "" : text;
        final int len = Math.min(s.length(), 64);
        final int[] buckets = new int[8];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = base ^ Integer.rotateLeft(base, seed & 31);
            int lead = drift + (Integer.rotateRight(flux, t & 31) ^ t + c);
            int mix;
            if ((flux ^ t) <= lead) {
                // lead ^ lead is zero, so this subtraction leaves lead unchanged.
                lead -= lead ^ lead;
                mix = t & 0x3d4 ^ (seed | t);
            } else {
                mix = t ^ (flux ^ lead);
            }
            int u = (mix & 0x26e ^ (mix | lead)) - ((lead | lead) ^ lead & 0x155);
            base = u ^ u - c;
            drift = lead - (base + lead) * 727;
            // flux - seed & 3 picks among three updates; 2 and 3 share the default branch.
            switch (flux - seed & 3) {
                case 0: {
                    flux = flux - base + (drift ^ seed);
                    break;
                }
                case 1: {
                    flux ^= (seed + drift) * 433;
                    break;
                }
                default: {
                    flux = Integer.rotateLeft(flux, seed & 31) + (flux + c) * 979;
                }
            }
            // The sign bit is cleared before % 8, so the slot is 0 to 7.
            buckets[((Integer.rotateLeft(drift, 26) - flux ^ base) & Integer.MAX_VALUE) % 8] += (flux & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives up to 32 values from inputs and seeded state, then sorts them with a stable
     * insertion sort.
     */
    public int[] sortIntsRotated(final int[] in, final boolean desc) {
        int base = seed;
        int flux = Integer.reverse(base);
        int drift = 279102973;
        flux ^= 0x10a2c5fd;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = flux + (base + flux) * 251;
            base += (v + base) * 921 ^ ((drift | base) ^ drift & 0x193);
            int mix = (t + (Integer.reverse(base) ^ base ^ seed + t) | base) ^ base & 0x1b2;
            // The reversed drift xored with drift is compared as a signed int, so any negative
            // result takes the first branch.
            if ((Integer.reverse(drift) ^ drift) < 11) {
                drift ^= mix + mix - (base >>> (drift & 31));
                flux = mix ^ drift + mix + (mix - base);
            } else {
                flux = mix - ((mix | mix) ^ mix & 0x357);
            }
            out[i] = Integer.rotateLeft(drift, 30) + flux ^ base;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons keep equal values in their derived order.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to an output int; the low five bits of each input set the shift
     * used for acc and the rotation of mix.
     */
    public int[] scrambleIntsAlt(final int[] in) {
        int state = seed;
        int mix = Integer.reverseBytes(state);
        int acc = 279103233;
        mix ^= 0x10a2c701;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = state + (seed + acc ^ ((mix | state) ^ mix & 0x61));
            mix = (mix ^ t) + (acc + t) * 599 + (acc + acc) * 47;
            int shift = x & 31;
            Integer.rotateLeft(acc, shift);
            Integer.highestOneBit(acc);
            // Each round adds t ^ acc into t with acc fixed, so t roughly doubles per round, with
            // wraparound.
            for (int k = 0; k < 4; k++) {
                t += t ^ acc;
            }
            // When the input is a multiple of 32, shift is 0 and acc - (acc >>> 0) makes acc 0;
            // e.g. x = 64 resets acc.
            acc -= acc >>> shift;
            int u = seed ^ t;
            state = t ^ (Integer.rotateRight(mix, shift) ^ u);
            out[i] = Integer.rotateLeft(acc, 15) + mix ^ state;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to an output int from state, mix and acc carried across elements.
     */
    public int[] scrambleIntsSwitch(final int[] in) {
        int state = seed;
        int mix = Integer.bitCount(state);
        int acc = 279103074;
        mix ^= 0x10a2c662;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // acc & 31 picks how far state is shifted left, and the comparison with mix is signed.
            if (state << (acc & 31) >= mix) {
                acc ^= mix - x + (mix ^ acc);
            } else {
                mix = Integer.rotateRight(acc, 1);
            }
            acc ^= ((state | state) ^ state & 0x399) - ((acc | x) ^ acc & 0x384);
            Integer.rotateRight(mix, seed & 31);
            // mix is rebuilt from the new acc and the input, so the switch below reads a value
            // that depends on this element.
            mix = acc - x;
            switch (((mix | mix) ^ mix & 0xea) & 3) {
                case 0: {
                    mix ^= mix - seed;
                    break;
                }
                case 1: {
                    acc -= Integer.lowestOneBit(acc) ^ mix ^ (Integer.reverse(mix) ^ state);
                    break;
                }
                case 2: {
                    acc = acc + acc + (x + state) * 219;
                    break;
                }
                case 3: {
                    acc ^= Integer.rotateRight(state, seed & 31);
                    break;
                }
                default: {
                    state ^= mix - mix - (state ^ acc);
                }
            }
            out[i] = Integer.rotateLeft(acc, 30) + mix ^ state;
        }
        return out;
    }

    /**
     * Hashes a grid of at most 16 by 16 cells, skipping null rows and reading each row from right
     * to left.
     */
    public long hashGrid(final int[][] grid) {
        int base = seed;
        int flux = Integer.reverseBytes(base);
        int beta = 279103729;
        flux ^= 0x10a2c8f1;
        final int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            final int[] row = grid[r];
            if (row == null) continue;
            final int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                beta -= flux * flux ^ (beta + flux) * 91;
                int mix = (flux ^ v) - ((beta | base) ^ beta & 0x1d1);
                // Three passes each add v to base, so base grows by 3 * v per cell, with
                // wraparound.
                for (int k = 0; k < 3; k++) {
                    base += v;
                    beta += seed * base + mix * beta;
                }
                // beta ^ beta is zero, so flux becomes (2 * mix) * 639.
                flux = (mix + mix) * 639 ^ (beta ^ beta);
            }
        }
        return (long) (Integer.rotateLeft(beta, 16) + flux ^ base) << 32 ^ beta & 0xffffffffL;
    }

    /**
     * out[i] is the xor of the packed values for elements 0 to i, so out[i] ^ out[i - 1] recovers
     * the i-th packed value; xor cannot overflow.
     */
    public long[] xorPrefixes(final int[] arr) {
        int base = seed;
        int shard = Integer.reverse(base);
        int drift = 279103314;
        shard ^= 0x10a2c752;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 2; k++) {
                // Two passes; the rotation count comes from shard itself, and the signed
                // comparison with drift picks the branch.
                if (Integer.rotateLeft(shard, shard & 31) > drift) {
                    drift -= base * shard - Integer.rotateLeft(base, v & 31);
                } else {
                    shard += base - seed ^ shard - base;
                }
            }
            shard += (Integer.reverse(shard) ^ base) + (v ^ shard);
            int t = drift - Integer.rotateRight(base, seed & 31);
            drift = t ^ Integer.rotateRight(t, shard & 31);
            // The high word mixes the rotated drift with base and shard; the low word is drift
            // masked so its sign does not reach the high word.
            acc ^= (long) (Integer.rotateLeft(drift, 16) ^ base ^ shard) << 32 ^ drift & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces seedWord longs, clamped to 0..64, from state seeded by seed ^ seedWord.
     */
    public List<Long> generateLongsAlt(final int seedWord) {
        int base = seed ^ seedWord;
        Integer.bitCount(base);
        final List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedWord));
        int acc = 279103581;
        for (int i = 0; i < count; i++) {
            int mix = acc >> (base & 31);
            if ((Integer.rotateRight(base, seed & 31) & 3) == 1) {
                // mix -= mix + acc leaves mix equal to -acc.
                mix -= mix + acc;
            }
            base = seed * mix - (mix + mix) * 515;
            acc = (Integer.highestOneBit(base) ^ acc) - (base - acc);
            Integer.rotateRight(mix, mix & 31);
            // Four rounds of (mix + base) * 789 with base fixed.
            for (int k = 0; k < 4; k++) {
                mix = (mix + base) * 789;
            }
            out.add((long) (base ^ Integer.rotateLeft(acc, 19) + (mix - (base - base))) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts up to 32 items by trimmed text plus a 5-bit hex tag, like countTaggedStrings but with
     * a different state update.
     */
    public Map<String, Integer> countTaggedStringsAlt(final String[] items) {
        int base = seed;
        int flux = Integer.reverse(base);
        int drift = 279102977;
        flux ^= 0x10a2c601;
        final int n = items == null ? 0 : Math.min(items.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int hash = item == null ? 0 : item.hashCode();
            // Selector 0 moves base; 1 adds flux + base to flux; 2 and 3 add flux shifted right
            // unsigned by its own low five bits.
            int sw = ((seed | flux) ^ flux & 0x11a) & 3;
            if (sw != 0) {
                flux += sw != 1 ? flux >>> (flux & 31) : flux + base;
            } else {
                base += Integer.rotateRight(drift, drift & 31);
            }
            int shift = base & 31;
            // base - base is zero, so the last term adds nothing.
            drift = drift + Integer.rotateLeft(flux ^ drift >>> shift, shift) + (Integer.reverse(base) ^ base) - (base - base);
            int k = 2;
            int mix;
            do {
                mix = ((base | drift) ^ base & 0x1ef) + Integer.rotateLeft(drift, hash & 31);
                base -= (base + base) * 777 ^ (base ^ drift);
            } while (--k > 0);
            flux = (drift | mix) ^ drift & 0x23c;
            // A null item becomes the empty string before the tag is appended.
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(drift, 20) + flux ^ base) & 0x1f);
            Integer count = counts.get(key);
            counts.put(key, count == null ? 1 : count + 1);
        }
        return counts;
    }

    /**
     * Returns 3 weighted counts over the first 64 chars, read from last to first, each char adding
     * (flux & 3) + 1.
     */
    public int[] histogramThree(final String text) {
        int base = seed;
        int flux = Integer.reverseBytes(base) ^ 0x10a2c6c4;
        String s = text == null ? "" : text;
        final int len = Math.min(s.length(), 64);
        final int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // The body runs once, with k equal to 1.
            for (int k = 1; k > 0; k--) {
                int t = base + (seed ^ base);
                base = t ^ (Integer.rotateRight(t, t & 31) ^ flux >>> 4);
            }
            int mix = base - seed * base;
            // mix ^ mix is zero, so flux is xored with the negated rotation of mix by the char's
            // low five bits.
            flux ^= (mix ^ mix) - Integer.rotateRight(mix, c & 31);
            base = mix ^ (mix ^ 0x10a2c6c4) + (mix + mix) ^ ((c | 0x10a2c6c4) ^ 0x84) + ((0x10a2c6c4 | flux) ^ 0x80);
            // The sign bit is cleared before % 3, so the slot is 0 to 2.
            buckets[((Integer.rotateLeft(279103172, 3) ^ base ^ flux) & Integer.MAX_VALUE) % 3] += (flux & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |fold| + 1, with each value's
     * low 32 bit-pattern bits feeding the state.
     */
    public double[] scaleDoublesMixed(final double[] in) {
        int state = seed;
        int fold = Integer.reverseBytes(state);
        int drift = 279103070;
        fold ^= 0x10a2c65e;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            // drift ^ drift is zero, so t equals drift.
            int t = drift - (drift ^ drift);
            fold += fold * seed;
            drift = t - (seed + fold ^ t * bits);
            int k = 2;
            // Runs twice; the lowest set bit of the pattern is 0 for 0.0 and 1.0, since their low
            // 32 bits are zero.
            do {
                state ^= (Integer.lowestOneBit(bits) ^ fold) - (fold >> (fold & 31));
                fold += (state + state) * 835;
            } while (--k > 0);
            out[i] = in[i] * (((Integer.rotateLeft(drift, 26) - fold ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) fold) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs in index order, folding each by xoring its two halves.
     */
    public long hashLongsForward(final long[] longs) {
        int base = seed;
        int flux = Integer.bitCount(base);
        int drift = 279103102;
        flux ^= 0x10a2c67e;
        final int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = longs[i];
            int mixVal = (int) (lv ^ lv >>> 32);
            switch (base * drift & 3) {
                case 0: {
                    // Case 0 shifts flux right, unsigned, by the low five bits of the folded long.
                    flux >>>= mixVal & 31;
                    break;
                }
                case 1: {
                    flux += seed;
                    break;
                }
                default: {
                    drift ^= (drift | mixVal) ^ drift & 0x36c;
                }
            }
            // drift ^ drift is zero, so drift becomes drift * base.
            drift = (drift ^ drift) + drift * base;
            int t = flux - (Integer.lowestOneBit(mixVal) ^ flux);
            flux = t + (t << (drift & 31));
        }
        return (long) (Integer.rotateLeft(drift, 14) + flux ^ base) << 32 ^ drift & 0xffffffffL;
    }

    /**
     * Returns 9 weighted counts over the first 64 chars, read from last to first, each char adding
     * (flux & 3) + 1 to one slot.
     */
    public int[] histogramNine(final String text) {
        int base = seed;
        int flux = Integer.reverse(base);
        int drift = 279103031;
        flux ^= 0x10a2c637;
        String s = text == null ? "" : text;
        final int len = Math.min(s.length(), 64);
        final int[] buckets = new int[9];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = flux + (flux + seed) + (base + seed);
            // (drift | drift) ^ (drift & 0x3d0) is drift with the bits of 0x3d0 cleared.
            base = (drift | drift) ^ drift & 0x3d0;
            // base with the bits of 0xaf cleared is tested for zero or a negative value.
            if ((base & 0xaf ^ base) <= 0) {
                t = (drift + base) * 657;
            } else {
                base ^= base + t;
            }
            flux = t - ((t | base) ^ t & 0x11b);
            int k = 3;
            // Three passes (k = 3, 2, 1) fold the char into base and base into drift.
            do {
                base += (base | c) ^ base & 0x10a;
                drift ^= (drift + base) * 567 - (drift + flux) * 571;
            } while (--k > 0);
            buckets[((Integer.rotateLeft(drift, 26) - flux ^ base) & Integer.MAX_VALUE) % 9] += (flux & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads the first 64 chars from last to first and cuts them into non-empty pieces, so the
     * joined pieces spell that prefix reversed; e.g. "abc" yields pieces that join to "cba".
     */
    public String[] splitOnBits(final String text) {
        int base = seed;
        int flux = Integer.bitCount(base);
        int beta = 279103841;
        flux ^= 0x10a2c961;
        String s = text == null ? "" : text;
        final int len = Math.min(s.length(), 64);
        final List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // beta | beta is beta.
            int both = beta | beta;
            int t = base + (beta & 0xda ^ both);
            flux += (flux ^ t) + (both ^ beta & 0x3b0);
            beta += (Integer.highestOneBit(flux) ^ flux) - ((seed | beta) ^ beta & 0x337);
            base = t ^ (flux + beta) * 763;
            // The body runs once, with j equal to 0.
            for (int j = 0; j >= 0; j--) {
                base >>>= beta & 31;
                flux += ((beta | flux) ^ beta & 0x2d9) + (beta + j);
            }
            sb.append(c);
            // & 6 tests bits 1 and 2; the piece closes only when both are clear.
            if (((Integer.rotateLeft(beta, 30) + flux ^ base) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 32 longs from last to first, folding each by xoring its halves.
     */
    public long hashLongsAlt(final long[] longs) {
        int base = seed;
        int flux = Integer.bitCount(base) ^ 0x10a2c5e4;
        final int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = longs[n - 1 - i];
            int mixVal = (int) (lv ^ lv >>> 32);
            // << binds tighter than ^, so t is flux xored with the constant shifted by flux's low
            // five bits.
            int t = flux ^ 279102948 << (flux & 31);
            int shift = mixVal & 31;
            int drift = base + ((base ^ mixVal) - Integer.rotateLeft(279102948, shift));
            // t ^ (t ^ drift) is drift, so flux takes drift's value.
            flux = t ^ (t ^ drift);
            int j = 2;
            do {
                // The test holds exactly when flux is nonzero, since adding zero is the only way
                // to keep the constant.
                if (279102948 + flux != 279102948) {
                    flux += Integer.rotateRight(flux, shift);
                } else {
                    drift ^= (0x10a2c5e4 ^ drift) - (seed ^ drift);
                }
            } while (--j > 0);
            base = drift + (mixVal + 279102948 + Integer.rotateRight(drift, seed & 31));
        }
        return (long) (Integer.rotateLeft(279102948, 22) + flux ^ base) << 32 ^ 279102948 & 0xffffffffL;
    }

    /**
     * Mixes one int with seed; the branch depends on whether flux with its lowest set bit cleared
     * equals base.
     */
    public int finalizeMix(final int in) {
        int base = seed ^ in;
        int flux = Integer.reverseBytes(base) ^ 0x10a2c59a;
        int beta;
        // lowestOneBit(flux) ^ flux clears flux's lowest set bit; e.g. 12 becomes 8.
        if ((Integer.lowestOneBit(flux) ^ flux) == base) {
            beta = 279102874 - (((flux | flux) ^ flux & 0x295) + (base - in));
            flux -= beta >>> (beta & 31);
        } else {
            beta = 0x10a2c59a ^ (base ^ in);
        }
        // Unsigned shift, so shifted is never negative unless the count is 0.
        int shifted = beta >>> (seed & 31);
        int acc = beta + (Integer.rotateRight(base, in & 31) ^ shifted);
        int spread = base + (flux ^ acc);
        int t = flux + (Integer.rotateRight(acc, acc & 31) + (spread + flux));
        int res = spread + (t + spread) * 457;
        return Integer.rotateLeft(res - seed ^ acc, 13) + t ^ res;
    }

    /**
     * Builds a new map keyed by equalInit, the original key and a hex tag from rolling state;
     * values go through String.valueOf, and a null source gives an empty map.
     */
    public Map<String, String> prefixMapKeys(final Map<String, String> src, final String equalInit) {
        int base = seed;
        int zip = Integer.reverse(base);
        int drift = 279103302;
        zip ^= 0x10a2c746;
        final Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String equal = equalInit == null ? "" : equalInit;
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int kh = k.hashCode();
            int t = base - (base >>> (seed & 31));
            int mix = t + ((drift + t) * 881 + (Integer.reverse(seed) ^ zip));
            // Wrapping test: true when mix is zero or negative without overflow, or when the sum
            // overflows.
            if (drift + mix <= drift) {
                drift += (drift | drift) ^ drift & 0x1d;
                mix = mix - zip - (mix ^ drift);
            } else {
                drift = (drift ^ seed) + (zip + zip) * 265;
            }
            // drift - drift is zero, so it changes nothing.
            zip = mix - zip - (seed + drift) - (drift - drift);
            base = (Integer.bitCount(mix) ^ zip) + (kh + zip) * 617;
            // Colliding new keys keep the later value and the first insertion position.
            out.put(equal + k + Integer.toHexString(Integer.rotateLeft(drift, 4) - zip ^ base),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 chars into non-empty pieces, in order, returned as a List whose joined
     * pieces equal that prefix.
     */
    public List<String> splitToListAlt(final String text) {
        int base = seed;
        int flux = Integer.reverseBytes(base);
        int drift = 279103412;
        flux ^= 0x10a2c7b4;
        String s = text == null ? "" : text;
        final int len = Math.min(s.length(), 64);
        final List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            flux += flux + seed;
            int t = (base ^ flux) - (base ^ seed);
            for (int k = 0; k < 4; k++) {
                // highestOneBit(seed) is fixed, so each of the four rounds adds it xored with the
                // current flux.
                flux += Integer.highestOneBit(seed) ^ flux;
            }
            int mix;
            // False only when flux is positive and t & 31 is nonzero; a zero shift, a zero flux or
            // a negative flux, which the unsigned shift makes non-negative, all pass.
            if (flux >>> (t & 31) >= flux) {
                drift ^= drift << (drift & 31);
                mix = ((flux | flux) ^ flux & 0x1a2) - Integer.rotateRight(drift, drift & 31);
            } else {
                mix = (t + t) * 825 + t;
            }
            drift ^= (flux << (drift & 31)) - Integer.rotateRight(drift, seed & 31);
            base = mix + (flux >>> (seed & 31)) + ((drift + flux) * 299 - (seed + flux));
            sb.append(ch);
            // 5 & x tests bits 0 and 2; both must be clear to close the piece.
            if ((5 & (Integer.rotateLeft(drift, 5) + flux ^ base)) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes both flags with seed into tail, y and mix, then computes the greatest common divisor
     * of two positive longs built from the flags' magnitudes and the low bytes of tail and y, and
     * xors it with a final int mix.
     */
    public long splitByFlag(final int flagA, final int flagB) {
        int key = flagA ^ flagB ^ seed;
        int mix = Integer.reverseBytes(key);
        int drift = 279103786;
        mix ^= 0x10a2c92a;
        int x = (key >>> (key & 31)) + ((mix | flagA) ^ mix & 0x22e);
        // Two rounds; the rotation count comes from x, which stays fixed.
        for (int k = 0; k < 2; k++) {
            mix += Integer.rotateLeft(mix, x & 31);
            int t = drift + x;
            drift += t * 921 - t;
        }
        int folded = drift ^ (Integer.highestOneBit(mix) ^ mix) + ((seed | x) ^ x & 0x38f);
        int y = folded ^ Integer.highestOneBit(folded) ^ mix >>> (flagA & 31);
        // Signed comparison of the rotated y against x picks which of mix and y changes.
        if (Integer.rotateLeft(y, seed & 31) > x) {
            mix ^= x - flagA + y * mix;
        } else {
            y -= mix + mix ^ Integer.rotateRight(x, 0);
        }
        int tail = x - (x + mix) * 283;
        // greatest common divisor of the two seeded magnitudes
        long a = Math.abs((long) flagA) + (tail & 0xff) + 1L;
        // The cast to long before Math.abs avoids the overflow of abs(Integer.MIN_VALUE), and the
        // + 1 keeps both operands at least 1, so the loop starts with a nonzero divisor.
        long b = Math.abs((long) flagB) + (y & 0xff) + 1L;
        // Euclid's loop: e.g. a = 6, b = 9 gives (9, 6), then (6, 3), then (3, 0), so a ends as 3.
        while (b != 0) {
            long t = b;
            b = a % b;
            a = t;
        }
        // The int on the right is sign-extended to long before the xor, so a negative value flips
        // the upper 32 bits of the gcd.
        return a ^ (tail ^ Integer.rotateLeft(y, 6) + mix);
    }
}
