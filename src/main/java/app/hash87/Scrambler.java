/*
 * Deterministic scramblers that turn ints, strings, int and long arrays, a 2D int array and string
 * maps into mixed ints, packed longs, sorted arrays, bucket counts, counted or renamed maps and
 * printable strings. Each method starts from the public seed, often xored with an argument, and
 * folds its input one element at a time through local int state. The folding uses wrapping add,
 * multiply, xor, shifts and rotations, and the result is built in a new object. No method assigns
 * seed or key, so calls need no order and the same seed and input give the same output; changing
 * seed between calls changes later results. Inputs are capped at 64 string chars, 32 array
 * elements, 64 for counts and 16 by 16 for the matrix, and null is read as empty. mixInt alone
 * calls another project class, MixHasher4.
 */
package app.hash87;

import app.hash99.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer-mixing transformations over ints, strings, arrays and maps.
 */
public final class Scrambler {

    /**
     * Public and mutable, and read by the methods on each call, so assigning it changes every
     * later result. At the default 125949 the low five bits, seed & 0x1f, are 29, so shifts and
     * rotations by that amount move 29 places.
     */
    public int seed = 125949;
    /**
     * Fixed to 92163311 by the constructor and not changed afterwards.
     */
    public final long key;

    public Scrambler() {
        key = 92163311L;
    }

    /**
     * Returns min(64, max(0, n)) longs, so n <= 0 gives an empty list and n = 100 gives 64
     * entries. state starts as seed ^ n and acc from a constant; each pass mixes both with the
     * index i and appends one packed long, so each entry depends on every earlier pass.
     */
    public List<Long> sequenceLongs(int n) {
        int state = seed ^ n;
        Integer.bitCount(state);
        List<Long> out = new ArrayList<>();
        int upper = Math.min(64, Math.max(0, n));
        int acc = 92163734;
        for (int i = 0; i < upper; i++) {
            // Shift binds tighter than xor, so this is (acc << (acc & 0x1f)) ^ ((acc + state) *
            // 373); all int arithmetic wraps on overflow without error.
            int rolled = state + (acc << (acc & 0x1f) ^ (acc + state) * 373);
            int mixed = rolled + (Integer.rotateLeft(rolled, i & 0x1f) ^ (Integer.bitCount(acc) ^ acc));
            int j = 3;
            int shifted;
            // Runs three times with j = 3, 2, 1. Each pass reduces to mixed = lowestOneBit(acc) ^
            // (mixed * acc) because the two plain mixed terms cancel, and the shifted value kept
            // after the loop is mixed >>> 1 from the last pass.
            do {
                mixed ^= Integer.lowestOneBit(acc) ^ mixed ^ mixed * acc;
                shifted = mixed >>> (j & 0x1f);
            } while (--j > 0);
            // Equals shifted * (3 - seed) in wrapping arithmetic.
            int folded = shifted + (shifted + shifted - seed * shifted);
            state = mixed - (acc >>> (mixed & 0x1f)) ^ (acc ^ i) - (folded + folded);
            for (int k = 0; k < 4; k++) {
                acc ^= (folded << (state & 0x1f)) + (state + i) * 981;
                folded ^= folded ^ folded;
            }
            // Packs two words: the cast value shifted left 32 fills the high half, and acc &
            // 0xffffffffL zero-extends acc into the low half, since << binds before & and & before
            // ^. For example acc = -1 gives low word 0xffffffff, with the high word as computed.
            long mix = (long) (Integer.rotateLeft(acc, 13) ^ state ^ folded) << 32 ^ acc & 0xffffffffL;
            out.add(mix);
        }
        return out;
    }

    /**
     * Counts the first 64 chars of s into nine buckets; null or empty s gives nine zeros. Each
     * char moves state, acc, mask and interim, and the bucket and increment come from the updated
     * values, so one char may land in different buckets at different positions. Each char adds 1
     * to 4, so a 10-char string gives bucket totals between 10 and 40.
     */
    public int[] charBuckets(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 92163938;
        int mask = reversed ^ 0x57e4f62;
        String in = s == null ? "" : s;
        int lim = Math.min(in.length(), 64);
        int[] b = new int[9];
        for (int idx = 0; idx < lim; idx++) {
            char c = in.charAt(idx);
            // Four passes of acc = (acc + acc) * 599 multiply acc by 1198 to the fourth power,
            // modulo 2^32.
            for (int j = 0; j < 4; j++) {
                acc = (acc + acc) * 599;
            }
            // Parses as (state * mask) ^ (seed + mask), since + binds tighter than ^.
            state = state * mask ^ seed + mask;
            int interim = mask - ((acc | acc) ^ acc & 0x135 ^ state + mask);
            // Signed comparison of the char's lowest set bit xored with state against the char
            // code itself.
            if ((Integer.lowestOneBit(c) ^ state) < c) {
                acc += ((interim | seed) ^ interim & 0x172) + ((acc | interim) ^ acc & 0xcd);
                interim -= Integer.reverseBytes(seed) ^ interim ^ (state + interim) * 233;
            } else {
                // Reduces to state = -c.
                state -= c + state;
            }
            int scaled = seed * acc;
            acc = acc ^ Integer.reverse(acc) ^ scaled;
            mask = (acc >>> (seed & 0x1f)) - interim * state;
            // Clearing the sign bit keeps the dividend non-negative, so % b.length yields 0 to 8;
            // a negative dividend would give a negative index and throw.
            int bucket = ((Integer.rotateLeft(acc, 6) - mask ^ state) & 0x7fffffff) % b.length;
            // mask & 3 is 0 to 3, so each char adds 1 to 4.
            b[bucket] += (mask & 3) + 1;
        }
        return b;
    }

    /**
     * Derives one mixed value per input element, at most 32, and returns them sorted ascending, or
     * descending when reversed is true; the output holds the mixed values, not the inputs. Null
     * input gives an empty array, and the input array is only read.
     */
    public int[] sortInts(int[] input, boolean reversed) {
        int state = seed;
        int flipped = Integer.reverse(state);
        int guard = 92164148;
        int acc = flipped ^ 0x57e5034;
        int idx = 0;
        int[] r = new int[input == null ? 0 : Math.min(input.length, 32)];
        while (idx < r.length) {
            int v = input[idx];
            acc += (acc | acc) ^ acc & 0x33d;
            // masked reduces to Integer.highestOneBit(seed), and the next line to state = seed, so
            // each element's mixing restarts from seed while acc and guard carry over between
            // elements.
            int masked = state ^ (Integer.highestOneBit(seed) ^ state);
            state = masked - (masked - seed);
            int twisted = Integer.reverse(seed) ^ state;
            guard ^= twisted + (state - seed);
            // The shift binds before <=, so this compares state >>> (seed & 0x1f) with guard as
            // signed ints; with the default seed the shift is 29, leaving only 0 to 7 on the left.
            if (state >>> (seed & 0x1f) <= guard) {
                // Only the low five bits of v pick the shift, so values differing by a multiple of
                // 32 shift alike here.
                int shift = v & 0x1f;
                guard ^= acc << shift;
                acc -= guard >> shift;
            } else {
                state += (acc | state) ^ acc & 0x241 ^ (Integer.reverse(v) ^ guard);
            }
            // Two passes, k = 1 then k = 0; in the second the acc * k term drops to 0 and only
            // seed + guard is xored in.
            for (int k = 1; k >= 0; k--) {
                state = state + (acc ^ v) + (acc * k ^ seed + guard);
            }
            // Parses as (Integer.rotateLeft(guard, 9) - acc) ^ state.
            r[idx] = Integer.rotateLeft(guard, 9) - acc ^ state;
            idx++;
        }
        // Insertion sort over at most 32 values keeps the quadratic cost small, and equal values
        // keep their order. Example ascending: [5, 2] takes v = 2 at pos 1, shifts 5 right and
        // stores 2 at index 0, giving [2, 5].
        for (int pos = 1; pos < r.length; pos++) {
            final int v = r[pos];
            int h = pos - 1;
            // With reversed true, smaller elements move right, giving descending order; otherwise
            // larger ones move, giving ascending order.
            while (h >= 0 && (reversed ? r[h] < v : r[h] > v)) {
                r[h + 1] = r[h];
                h--;
            }
            r[h + 1] = v;
        }
        return r;
    }

    /**
     * Returns min(64, max(0, n)) longs, built with idx counting down from upper - 1 to 0. w starts
     * as seed ^ n and is rewritten each pass, so each entry's high word depends on n and on all
     * earlier passes.
     */
    public List<Long> mixLongs(int n) {
        int w = seed ^ n;
        int state = Integer.bitCount(w) ^ 0x57e5056;
        List<Long> longs = new ArrayList<>();
        int upper = Math.min(64, Math.max(0, n));
        for (int i = 0; i < upper; i++) {
            int idx = upper - 1 - i;
            int shift = idx & 0x1f;
            int acc = state ^ idx ^ w >> shift;
            for (int j = 3; j >= 0; j--) {
                // Signed comparison; once acc is overwritten with w ^ idx, the next pass tests the
                // new acc, so the four passes can mix both branches.
                if (((0x57e5056 | acc) ^ 2) < w) {
                    acc = w ^ idx;
                } else {
                    acc -= 0x57e5056 ^ j ^ seed + 92164182;
                }
            }
            // Reduces to acc - w + seed with wrapping.
            acc = acc - (w - seed);
            int rotated = Integer.rotateLeft(92164182, shift);
            w = rotated + (acc + seed) * 329;
            state = acc - (idx * 92164182 + (seed ^ acc));
            // The low word is the constant 92164182, since & binds before ^, so only the high 32
            // bits of the entries vary; the high word is (rotateLeft(92164182, 23) + state) ^ w.
            longs.add((long) (Integer.rotateLeft(92164182, 23) + state ^ w) << 32 ^ 92164182 & 0xffffffffL);
        }
        return longs;
    }

    /**
     * Counts keys built from the first 32 strings: each key is the trimmed string, with null as
     * empty, followed by one or two lowercase hex digits from a 5-bit value. The suffix comes from
     * mix, state and marker, which advance once per element from seed, so equal strings at
     * different positions may get different keys. Counts are merged with Integer::sum, and the
     * LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countTrimmedHex(String[] in) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int state = 92164271;
        int marker = swapped ^ 0x57e50af;
        int lim = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int idx = 0; idx < lim; idx++) {
            String k = in[idx];
            if (k != null) {
                k.hashCode();
            }
            // Parses as mix + 2 * state.
            int doubled = mix + (state + state);
            // Parses as marker - ((state + marker) * 137).
            int scaled = marker - (state + marker) * 137;
            mix = Integer.rotateRight(doubled, seed & 0x1f) - doubled * state;
            state -= mix << (state & 0x1f) ^ Integer.rotateLeft(scaled, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                mix = state - scaled;
            }
            marker = scaled ^ Integer.rotateLeft(state, scaled & 0x1f);
            String prefix = (in[idx] == null ? "" : in[idx].trim());
            // Masking with 0x1f bounds the value to 0 to 31, so toHexString yields "0" to "f" or
            // "10" to "1f". Different inputs can produce one key, such as "a" with suffix "1f" and
            // "a1" with suffix "f", and their counts then add.
            String hex = Integer.toHexString((Integer.rotateLeft(state, 16) - marker ^ mix) & 0x1f);
            String id = prefix + hex;
            res.merge(id, 1, Integer::sum);
        }
        return res;
    }

    /**
     * Returns one long per input element, at most 32, where r[idx] is the running total after idx
     * + 1 elements; null gives an empty array. Each packed long is subtracted from total, which
     * wraps on long overflow.
     */
    public long[] cumulativeLongs(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int carry = 92163800;
        int mod = bits ^ 0x57e4ed8;
        int lim = input == null ? 0 : Math.min(input.length, 32);
        long[] r = new long[lim];
        long total = 0L;
        for (int idx = 0; idx < lim; idx++) {
            int raw = input[idx];
            Integer.rotateRight(mod, seed & 0x1f);
            Integer.reverse(seed);
            for (int j = 0; j < 4; j++) {
                // Four passes; state appears on both sides, so each pass subtracts a different
                // amount.
                state -= (carry + carry) * 561 + (Integer.reverse(seed) ^ state);
            }
            // raw is used only here, as a rotation distance, so inputs agreeing in their low five
            // bits, such as 1 and 33, contribute alike.
            mod -= Integer.rotateRight(state, raw & 0x1f) ^ (carry + mod) * 291;
            state += carry + mod;
            // Since mod - mod is 0, this reduces to carry += (carry | state) ^ (carry & 0x35).
            carry -= mod - mod - ((carry | state) ^ carry & 0x35);
            // Subtracts a packed long whose high word is (rotateLeft(carry, 25) - mod) ^ state and
            // whose low word is carry zero-extended.
            total -= (long) (Integer.rotateLeft(carry, 25) - mod ^ state) << 32 ^ carry & 0xffffffffL;
            r[idx] = total;
        }
        return r;
    }

    /**
     * Mixes n in two stages: MixHasher4.mixIntSingle gives base, which is xored with seed and run
     * through one if-branch and one four-way switch before a final rotate, subtract and xor. A new
     * MixHasher4 is created on every call.
     */
    public int mixInt(int n) {
        MixHasher4 hasher = new MixHasher4();
        int base = hasher.mixIntSingle(n);
        int pf = seed ^ base;
        int reversed = Integer.reverse(pf);
        int acc = 92163892;
        int m = reversed ^ 0x57e4f34;
        // Parses as (pf - 418886680) ^ (...); (m | m) ^ m & 0xf5 equals m with the 0xf5 bits
        // cleared.
        int mix = pf - 418886680 ^ ((m | m) ^ m & 0xf5 ^ (Integer.reverse(m) ^ 0x57e4f34));
        int nf = m - ((mix ^ m) - (92163892 + mix));
        // Signed comparison; the other branch adds the wrapping square of nf to mix.
        if ((Integer.bitCount(seed) ^ nf) <= nf) {
            acc = 92163892 - (Integer.rotateRight(92163892, nf & 0x1f) + (92163892 + base));
        } else {
            mix += nf * nf;
        }
        // & 3 leaves 0 to 3 even for negative operands, so default handles the value 3.
        switch ((Integer.bitCount(nf) ^ nf) & 3) {
            case 0 -> acc -= (nf | mix) ^ nf & 0x170;
            case 1 -> mix = acc & 0x3ce ^ (base | acc);
            case 2 -> {
                int swapped = Integer.reverseBytes(base) ^ acc;
                acc = seed * mix + swapped;
            }
            default -> mix += seed * mix;
        }
        // Parses as (rotateLeft(acc, 11) - nf) ^ mix.
        return Integer.rotateLeft(acc, 11) - nf ^ mix;
    }

    /**
     * Scans at most 32 elements and returns the index of the last one whose derived value equals
     * q, or -1 when none does or in is null. The derived value comes from state, marker and
     * lowMark, which start from seed ^ q and carry across elements; the element itself enters only
     * as a rotation distance, v & 0x1f.
     */
    public int findIndex(int[] in, int q) {
        int state = seed ^ q;
        int bits = Integer.bitCount(state);
        int marker = 92163936;
        int lowMark = bits ^ 0x57e4f60;
        int lim = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int idx = 0; idx < lim; idx++) {
            int v = in[idx];
            marker += lowMark;
            state = (state + (state + state + (lowMark ^ state)) + lowMark) * 259 ^ (seed ^ marker);
            int inner = 3;
            // Runs three times; each pass either rewrites lowMark or sets marker to seed ^ state,
            // since state - state is 0.
            do {
                if (((lowMark | lowMark) ^ lowMark & 0xd9) <= marker) {
                    lowMark ^= state + marker ^ marker >>> (lowMark & 0x1f);
                } else {
                    marker = state - state + (seed ^ state);
                }
            } while (--inner > 0);
            // Compares the wrapped product with state as signed ints.
            if (marker * state < state) {
                int delta = state - Integer.rotateLeft(marker, seed & 0x1f);
                state = delta ^ (Integer.rotateLeft(delta, v & 0x1f) ^ Integer.rotateLeft(marker, marker & 0x1f));
            } else {
                marker = marker << (state & 0x1f) ^ Integer.rotateLeft(state, lowMark & 0x1f);
            }
            // Reduces to lowMark = state, since the two lowMark terms cancel.
            lowMark ^= lowMark ^ state;
            // found is overwritten on each match, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(marker, 31) + lowMark ^ state) == q) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Mixes a, b and seed into mix and primer, takes the Euclidean gcd of two positive longs
     * derived from a and b, and xors it with the mix. Working in long lets Math.abs handle
     * Integer.MIN_VALUE, giving 2147483648 rather than a negative value.
     */
    public long gcdMix(int a, int b) {
        int c = a ^ b ^ seed;
        int primer = Integer.reverse(c) ^ 0x57e4f46;
        int rotated;
        // Parses as ((primer | c) ^ (primer & 0x98)) == 3.
        if (((primer | c) ^ primer & 0x98) == 3) {
            rotated = Integer.rotateRight(primer, a & 0x1f);
            primer = Integer.rotateLeft(primer, 6) ^ (primer ^ a);
        } else {
            rotated = c - Integer.rotateLeft(c, primer & 0x1f);
        }
        int first = rotated ^ (Integer.bitCount(seed) ^ rotated) + (Integer.highestOneBit(primer) ^ rotated);
        int second = first ^ ((seed | primer) ^ primer & 0x25) - first * a;
        int mix = second + (primer + second);
        // x is at least 1 and y at least 71, so the loop ends with a positive gcd. Example: a = b
        // = 0 gives y = 71 and x from 1 to 256, so the gcd is 71 when x is 71, 142 or 213, and 1
        // otherwise, as 71 is prime.
        long x = Math.abs((long) a) + (mix & 0xff) + 1L;
        long y = Math.abs((long) b) + 70 + 1L;
        // Euclid's step replaces (x, y) by (y, x % y) until y is 0, leaving the gcd in x.
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // + binds before ^, and the int on the right is sign-extended when xored with the long, so
        // a negative value sets the upper 32 bits of the result.
        return x ^ (mix ^ Integer.rotateLeft(92163910, 21) + primer);
    }

    /**
     * Runs min(length, 64) iterations from init ^ seed and returns rotateLeft(marker, 7) ^ state ^
     * mask. Empty or null s skips the loop, so the result then depends only on init and seed.
     */
    public int foldString(String s, int init) {
        int state = init ^ seed;
        int swapped = Integer.reverseBytes(state);
        int marker = 92163537;
        int mask = swapped ^ 0x57e4dd1;
        String in = s == null ? "" : s;
        int lim = Math.min(in.length(), 64);
        for (int idx = 0; idx < lim; idx++) {
            in.charAt(lim - 1 - idx);
            // (state | state) ^ state & 0x3c6 equals state with the 0x3c6 bits cleared, and salt
            // xors that with mask.
            int salt = mask ^ ((state | state) ^ state & 0x3c6);
            state += seed + marker;
            int product = salt * marker;
            marker -= product ^ product;
            // Parses as salt - ((reverse(salt) ^ salt) + (marker with the 0x3d2 bits cleared)).
            int mixed = salt - ((Integer.reverse(salt) ^ salt) + ((marker | marker) ^ marker & 0x3d2));
            switch ((state ^ state) & 3) {
                case 0 -> state = Integer.lowestOneBit(mixed) ^ marker;
                case 1 -> mixed ^= Integer.rotateRight(state, mixed & 0x1f);
                default -> marker ^= state + mixed;
            }
            // Parses as mixed ^ ((((state | mixed) ^ (state & 0x27d)) + rotateLeft(mixed, state &
            // 0x1f))), since + binds tighter than ^.
            mask = mixed ^ ((state | mixed) ^ state & 0x27d) + Integer.rotateLeft(mixed, state & 0x1f);
        }
        return Integer.rotateLeft(marker, 7) ^ state ^ mask;
    }

    /**
     * Folds up to the first 32 longs, from index lim - 1 down to 0, into three ints, then packs
     * rotateLeft(marker, 29) ^ mix ^ state into the high word and marker into the low word. Null
     * or empty input skips the loop and returns the packed initial values.
     */
    public long foldLongs(long[] in) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int marker = 92163525;
        int state = swapped ^ 0x57e4dc5;
        int lim = in == null ? 0 : Math.min(in.length, 32);
        for (int idx = 0; idx < lim; idx++) {
            long raw = in[lim - 1 - idx];
            int step = marker - (seed + state) * 561;
            // (int) (raw ^ raw >>> 32) xors the high half into the low half and keeps 32 bits, so
            // raw = 0x0000000100000002L folds to 3; & binds before ^, so mix gains (folded | step)
            // ^ (step & 0x41).
            mix += ((int) (raw ^ raw >>> 32) | step) ^ step & 0x41;
            // Parses as step ^ (mix - step).
            marker = step ^ mix - step;
            // Three passes; state feeds each pass, so the updates differ.
            for (int w = 0; w < 3; w++) {
                int t = state + (Integer.rotateRight(state, seed & 0x1f) - (mix - seed));
                state = t - (marker - t + (Integer.bitCount(mix) ^ t));
            }
        }
        return (long) (Integer.rotateLeft(marker, 29) ^ mix ^ state) << 32 ^ marker & 0xffffffffL;
    }

    /**
     * Combines a, b and seed in one pass: picker and m feed mixed, and a single equality test
     * chooses how result and k are formed. Only a's low five bits choose the shift of picker and
     * the rotation of state.
     */
    public int mixPair(int a, int b) {
        int state = b ^ a ^ seed;
        int picker = Integer.reverseBytes(state) ^ 0x57e501c;
        int m = (92164124 + a) * 529 + ((state | seed) ^ state & 0x92);
        int shift = a & 0x1f;
        // Parses as a ^ m ^ (picker >>> shift) ^ m; the two m terms cancel, so mixed equals a ^
        // (picker >>> shift).
        int mixed = a ^ m ^ picker >>> shift ^ m;
        int k = picker + (picker + state) * 29;
        int result;
        // mixed with the 0x3d4 bits cleared must equal exactly 25 for the first branch.
        if (((mixed | mixed) ^ mixed & 0x3d4) == 25) {
            result = mixed + (Integer.reverse(mixed) ^ mixed ^ (seed ^ mixed));
            k -= state * state ^ Integer.rotateLeft(state, shift);
        } else {
            result = mixed - (state - seed);
        }
        // Parses as (rotateLeft(result, 8) - k) ^ state.
        return Integer.rotateLeft(result, 8) - k ^ state;
    }

    /**
     * Scrambles v with seed into mask, acc and vortex, applies one of four updates picked by the
     * low two bits of acc ^ vortex, and returns rotateLeft(vortex, 22) ^ out ^ acc.
     */
    public int scrambleInt(int v) {
        int y = seed ^ v;
        int sig = Integer.reverse(y) ^ 0x57e4da8;
        int mask = y - 92163496 * v;
        int vortex = 92163496 + (Integer.highestOneBit(sig) ^ 0x57e4da8);
        int swell = v & 0x1f;
        Integer.lowestOneBit(mask);
        // Three passes; each takes the lowest set bit of the current mask, so that bit can change
        // between passes.
        for (int cycles = 0; cycles < 3; cycles++) {
            mask = Integer.lowestOneBit(mask) ^ sig;
        }
        // Arithmetic >> keeps the sign of sig; the distances are the low five bits of v and of
        // vortex.
        int drop = sig - (sig >> swell ^ sig >> (vortex & 0x1f));
        int acc = drop + ((drop | drop) ^ drop & 0x3a8);
        int out = mask ^ (Integer.lowestOneBit(v) ^ acc);
        switch ((acc ^ vortex) & 3) {
            // Reduces to vortex = seed.
            case 0 -> vortex ^= seed ^ vortex;
            case 1 -> acc -= seed ^ vortex ^ out - seed;
            // Only this case changes out after it was formed; the other cases change acc or
            // vortex.
            case 2 -> out = (out + v) * 31 + (Integer.highestOneBit(seed) ^ acc);
            default -> acc += (Integer.bitCount(vortex) ^ vortex) - (vortex + acc) * 563;
        }
        return Integer.rotateLeft(vortex, 22) ^ out ^ acc;
    }

    /**
     * Returns running sums: r[idx] is the wrapped long sum of the first idx + 1 packed values, and
     * null input gives an empty array. Each element enters only through in[idx] & 0x1f, a shift
     * distance, so inputs such as 3 and 35 have the same effect.
     */
    public long[] prefixLongs(int[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int flip = 92163897;
        int marker = bits ^ 0x57e4f39;
        int lim = in == null ? 0 : Math.min(in.length, 32);
        long[] r = new long[lim];
        long carry = 0L;
        for (int idx = 0; idx < lim; idx++) {
            // Parses as marker - ((flip >> (in[idx] & 0x1f)) ^ ((state + marker) * 519)).
            marker -= flip >> (in[idx] & 0x1f) ^ (state + marker) * 519;
            flip -= Integer.highestOneBit(marker) ^ marker;
            state -= Integer.rotateLeft(state, flip & 0x1f);
            for (int k = 0; k < 3; k++) {
                flip = Integer.rotateLeft(flip, marker & 0x1f);
                // (flip | flip) ^ flip & 0x323 is flip with the 0x323 bits cleared.
                state ^= marker + flip + ((flip | flip) ^ flip & 0x323);
            }
            // High word rotateLeft(flip, 23) ^ state ^ marker, low word flip zero-extended; carry
            // wraps on long overflow.
            carry += (long) (Integer.rotateLeft(flip, 23) ^ state ^ marker) << 32 ^ flip & 0xffffffffL;
            r[idx] = carry;
        }
        return r;
    }

    /**
     * Scans at most 32 elements and returns the index of the last one whose derived value equals
     * q, or -1 when none matches or in is null. target starts as seed ^ q and evolves with pivot
     * and verdict; each element enters only through v & 0x1f in the rotation of pivot.
     */
    public int findLastIndex(int[] in, int q) {
        int target = seed ^ q;
        Integer.reverse(target);
        int lim = in == null ? 0 : Math.min(in.length, 32);
        int pivot = 92163922;
        int found = -1;
        for (int seen = 0; seen < lim; seen++) {
            int v = in[seen];
            int spread = (pivot | target) ^ pivot & 0x282;
            int verdict = spread << (spread & 0x1f);
            // The low two bits of pivot - seed pick the case; & 3 keeps 0 to 3 for negative
            // values, so default handles 3.
            switch ((pivot - seed) & 3) {
                case 0 -> pivot -= target * verdict;
                case 1 -> verdict ^= Integer.rotateRight(pivot, seed & 0x1f) - Integer.rotateRight(verdict, verdict & 0x1f);
                case 2 -> target ^= target << (pivot & 0x1f);
                default -> verdict = (seed ^ target) - (verdict ^ Integer.bitCount(target));
            }
            target += (seed + verdict) * 323;
            for (int k = 0; k < 3; k++) {
                if ((pivot ^ pivot) <= k) {
                    verdict = (verdict ^ Integer.reverse(pivot)) + (Integer.reverse(target) ^ pivot);
                } else {
                    pivot ^= target + verdict - ((verdict | verdict) ^ verdict & 0x47);
                }
            }
            // Parses as pivot - (rotateLeft(pivot, v & 0x1f) ^ ((target + verdict) * 963)).
            pivot -= Integer.rotateLeft(pivot, v & 0x1f) ^ (target + verdict) * 963;
            // Overwriting found on every hit keeps the last matching index.
            if ((Integer.rotateLeft(pivot, 1) ^ target ^ verdict) == q) {
                found = seen;
            }
        }
        return found;
    }

    /**
     * Maps each of the first 64 chars of s to one char from ' ' (32) to '_' (95), so the output
     * length is min(length, 64) and null gives an empty string. slice, pivot and guard carry
     * across chars, so one char can map to different output at different positions.
     */
    public String scrambleText(String s) {
        int slice = seed;
        int reversed = Integer.reverse(slice);
        int pivot = 92163624;
        int guard = reversed ^ 0x57e4e28;
        String in = s == null ? "" : s;
        int lim = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < lim; idx++) {
            char c = in.charAt(idx);
            int delta;
            // The first branch runs only when slice ^ pivot equals the char code exactly.
            if ((slice ^ pivot) == c) {
                int step = pivot - (c * pivot ^ slice - guard);
                delta = slice + ((step + step) * 851 - (step + guard));
            } else {
                // Here the char enters only through its low five bits, as the shift of guard.
                delta = Integer.rotateLeft(pivot, seed & 0x1f) - (guard >> (c & 0x1f));
            }
            int scaled = delta - (delta + seed) * 699;
            slice = scaled ^ ((seed | scaled) ^ scaled & 0x37a) + Integer.rotateLeft(guard, guard & 0x1f);
            pivot = Integer.rotateLeft(Integer.reverseBytes(slice) ^ slice, seed & 0x1f);
            // & 0x3f keeps 0 to 63; adding 32 maps 0 to ' ' and 63 to '_'.
            int mod = (Integer.rotateLeft(pivot, 11) - guard ^ slice) & 0x3f;
            char ch = (char) (mod + 32);
            out.append(ch);
        }
        return out.toString();
    }

    /**
     * Builds one mixed value per element, at most 32, from depth, signal and mix, which carry
     * across elements, then insertion-sorts them ascending, or descending when desc is true. The
     * result holds the mixed values, not the inputs; null gives an empty array.
     */
    public int[] sortIntsMixed(int[] in, boolean desc) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int depth = 92163558;
        int signal = bits ^ 0x57e4de6;
        int[] r = new int[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < r.length; i++) {
            final int v = in[i];
            int step = signal + (depth + v) * 389;
            // Parses as ((depth + seed) * 855) & 3, giving 0 to 3, so default handles 3.
            switch ((depth + seed) * 855 & 3) {
                case 0 -> depth += (seed + depth) * 253 + (Integer.highestOneBit(mix) ^ step);
                case 1 -> depth = (Integer.highestOneBit(depth) ^ step) - (mix - v);
                case 2 -> depth += mix;
                default -> mix ^= (depth ^ mix) - ((step | mix) ^ step & 0xd0);
            }
            // Three passes with left = 2, 1, 0; Integer.highestOneBit(left) is 2, 1 and 0 in turn.
            for (int left = 2; left >= 0; left--) {
                if (depth * step == mix) {
                    step -= mix ^ v ^ (seed ^ depth);
                } else {
                    depth = depth ^ Integer.highestOneBit(left) ^ (Integer.reverse(left) ^ mix);
                }
            }
            int folded = step + ((Integer.highestOneBit(mix) ^ depth) + Integer.rotateRight(mix, mix & 0x1f));
            signal = folded + (folded - v);
            // Yields depth | mix with the bits of mix & 0x45 cleared, since & binds before ^.
            depth = (depth | mix) ^ mix & 0x45;
            r[i] = Integer.rotateLeft(depth, 8) - signal ^ mix;
        }

        for (int i = 1; i < r.length; i++) {
            final int keyV = r[i];
            int j = i - 1;
            // desc moves smaller values right for descending order; otherwise larger values move
            // for ascending.
            while (j >= 0 && (desc ? r[j] < keyV : r[j] > keyV)) {
                r[j + 1] = r[j];
                j--;
            }
            r[j + 1] = keyV;
        }
        return r;
    }

    /**
     * Folds up to the first 64 chars, from index lim - 1 down to 0, into state, marker and mask,
     * each char supplying a shift of c & 0x1f, and returns (rotateLeft(marker, 18) + mask) ^
     * state.
     */
    public int foldStringShifted(String s, int init) {
        int state = init ^ seed;
        int swapped = Integer.reverseBytes(state);
        int marker = 92163981;
        int mask = swapped ^ 0x57e4f8d;
        String in = s == null ? "" : s;
        int lim = Math.min(in.length(), 64);
        for (int idx = 0; idx < lim; idx++) {
            char c = in.charAt(lim - 1 - idx);
            int shift = c & 0x1f;
            // When c & 0x1f is 0, as for ' ' (32) or '@' (64), marker ^= marker clears marker to
            // 0.
            marker ^= marker << shift;
            int next;
            // Signed comparison of the rotated mask with mask itself.
            if (Integer.rotateLeft(mask, shift) >= mask) {
                next = mask ^ (marker >> (mask & 0x1f) ^ (Integer.reverseBytes(marker) ^ marker));
                // Reduces to state = c.
                state -= state - c;
            } else {
                next = mask + ((mask + mask) * 161 + (marker << (mask & 0x1f)));
            }
            // Unsigned shift, so for shift > 0 the added term is never negative.
            state += marker >>> shift;
            mask = next + ((marker | state) ^ marker & 0x141);
        }
        return Integer.rotateLeft(marker, 18) + mask ^ state;
    }

    /**
     * Derives mask, pivot and mixed from m, n and seed, takes the gcd of two positive longs built
     * from |m| and |n|, and returns it xored with the mixed ints. Casting to long before Math.abs
     * keeps Integer.MIN_VALUE positive.
     */
    public long pairMix(int m, int n) {
        int mask = m ^ n ^ seed;
        int swapped = Integer.reverseBytes(mask);
        int pivot = 92164177;
        int ent = swapped ^ 0x57e5051;
        // Parses as ((ent ^ ((mask | ent) ^ (mask & 0x315))) - 703) ^ mask.
        int value = (ent ^ ((mask | ent) ^ mask & 0x315)) - 703 ^ mask;
        int temp = 1;
        // temp-- > 0 tests 1 then 0, so the body runs once.
        while (temp-- > 0) {
            if (value + mask != pivot) {
                mask = value >> (value & 0x1f);
            } else {
                pivot -= (value | mask) ^ value & 0x49;
            }
        }
        int mixed = value ^ ((value + pivot) * 443 ^ pivot * value);
        // Uses mask as possibly changed above; both operands are at least 1, so the gcd loop ends
        // with a positive result.
        long a = Math.abs((long) m) + (mask & 0xff) + 1L;
        long b = Math.abs((long) n) + (pivot & 0xff) + 1L;
        while (b != 0) {
            long old = b;
            b = a % b;
            a = old;
        }
        // The int operand is sign-extended when xored with the long a.
        return a ^ (mask ^ Integer.rotateLeft(pivot, 25) ^ mixed);
    }

    /**
     * Spreads min(length, 64) steps over 14 buckets, adding 1 to 4 per step; null or empty s gives
     * fourteen zeros.
     */
    public int[] wordBuckets(String s) {
        int weight = seed;
        int swapped = Integer.reverseBytes(weight);
        int acc = 92163404;
        int hash = swapped ^ 0x57e4d4c;
        String in = s == null ? "" : s;
        int lim = Math.min(in.length(), 64);
        int[] buckets = new int[14];
        for (int idx = 0; idx < lim; idx++) {
            in.charAt(idx);
            // Two passes: hash drops by a term from weight, then weight is remixed with acc using
            // wrapping multiplies.
            for (int step = 0; step < 2; step++) {
                hash -= (Integer.bitCount(weight) ^ weight) + Integer.rotateLeft(weight, weight & 0x1f);
                weight ^= (weight + acc) * 297 ^ weight * acc;
            }
            int lifted = hash + ((weight >> (hash & 0x1f)) - (Integer.reverse(seed) ^ weight));
            int shift = weight & 0x1f;
            int shifted = acc ^ weight >> shift;
            int stepped = lifted + Integer.rotateLeft(weight, shifted & 0x1f);
            acc = shifted + ((stepped ^ stepped) + shifted * weight);
            hash = stepped + (Integer.rotateLeft(weight, shift) ^ weight - weight);
            // Clearing the sign bit keeps the index in 0 to 13.
            int bi = ((Integer.rotateLeft(acc, 30) - hash ^ weight) & 0x7fffffff) % buckets.length;
            // hash & 3 gives 0 to 3, so the increment is 1 to 4.
            buckets[bi] += (hash & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 chars of s into chunks, walking from the last of them to the first, so
     * the joined chunks give those chars reversed: "abc" joins back to "cba". A chunk closes after
     * a char when bit 2 of a derived value is 0, and a leftover chunk is added at the end. No
     * chunk is empty; null or empty s gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int z = seed;
        int reversed = Integer.reverse(z);
        int g = 92164279;
        int acc = reversed ^ 0x57e50b7;
        String in = s == null ? "" : s;
        int lim = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < lim; pos++) {
            char c = in.charAt(lim - 1 - pos);
            int step = g ^ ((seed + acc) * 879 ^ (g ^ c));
            int shift = c & 0x1f;
            Integer.rotateRight(step, step & 0x1f);
            for (int i = 0; i < 4; i++) {
                // Four passes rotating z by acc's low five bits and subtracting z ^
                // bitCount(seed).
                z = Integer.rotateLeft(z, acc & 0x1f) - (z ^ Integer.bitCount(seed));
            }
            int zero = step ^ step;
            switch (zero & 3) {
                case 0 -> z += ((acc | c) ^ acc & 0x195) + (step + z) * 39;
                case 1 -> acc ^= z - z ^ (acc + acc) * 845;
                case 2 -> acc += zero;
                default -> step = (step + seed) * 637;
            }
            // Parses as z - ((z >>> shift) - (step + z)), where shift is the char's low five bits.
            int p = z - ((z >>> shift) - (step + z));
            g = step ^ (step * acc ^ seed + step) ^ (p + p ^ (Integer.bitCount(acc) ^ p));
            z = p ^ acc * c + Integer.rotateRight(p, p & 0x1f);
            cur.append(c);
            // Tests bit 2 of (rotateLeft(g, 11) + acc) ^ z.
            if (((Integer.rotateLeft(g, 11) + acc ^ z) & 4) == 0) {
                out.add(cur.toString());
                // A fresh builder starts the next chunk; the closed text was already copied out by
                // toString.
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 values into wave, base and beat, reading each row from its
     * last used column to its first. Null rows are skipped and rows may differ in length. Returns
     * a long with (rotateLeft(base, 30) + beat) ^ wave in the high word and base in the low word.
     */
    public long mixMatrix(int[][] g) {
        int wave = seed;
        int bits = Integer.bitCount(wave);
        int base = 92164278;
        int beat = bits ^ 0x57e50b6;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        int i = 0;
        while (i < rows) {
            int[] row = g[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                int j = 0;
                while (j < cols) {
                    // cols - 1 - j reverses column order within the first 16 entries of the row.
                    int v = g[i][cols - 1 - j];
                    int blend = beat ^ (Integer.bitCount(wave) ^ beat);
                    int core = blend + v + (blend + wave) * 103;
                    switch (core * core & 3) {
                        case 0 -> core += wave >> (core & 0x1f);
                        case 1 -> base -= base + base + ((core | wave) ^ core & 0x32d);
                        case 2 -> wave = (wave + base) * 133;
                        case 3 -> wave += Integer.reverseBytes(seed) ^ wave;
                        default -> base = wave + wave ^ (base + seed) * 659;
                    }
                    beat = core - ((wave | wave) ^ wave & 0x2e1);
                    // << binds before ^, so this is wave ^ ((base << (wave & 0x1f)) ^ ((v | base)
                    // ^ (base & 0x35))).
                    int shifter = wave ^ (base << (wave & 0x1f) ^ ((v | base) ^ base & 0x35));
                    // Signed comparison. With the default seed, which is odd, its lowest set bit
                    // is 1, so the first branch runs exactly when shifter is even.
                    if ((Integer.lowestOneBit(seed) ^ shifter) > shifter) {
                        beat = shifter - shifter ^ beat;
                        wave = shifter ^ beat * shifter;
                    } else {
                        wave = shifter - (shifter * base ^ (shifter + base) * 975);
                    }
                    j++;
                }
            }
            i++;
        }
        return (long) (Integer.rotateLeft(base, 30) + beat ^ wave) << 32 ^ base & 0xffffffffL;
    }

    /**
     * Produces one printable char from ' ' to '_' for each of the first 64 chars of s; h and z
     * carry across chars, so each output char is influenced by earlier input. Null gives an empty
     * string.
     */
    public String hashText(String s) {
        int z = seed;
        Integer.reverse(z);
        String in = s == null ? "" : s;
        int lim = Math.min(in.length(), 64);
        StringBuilder builder = new StringBuilder();
        int h = 92163533;
        for (int idx = 0; idx < lim; idx++) {
            char c = in.charAt(idx);
            int p = z - (h + c) * 349;
            int m = 3;
            int mask;
            // Three passes of h ^= p with an unchanged p leave h xored with p once; mask from the
            // last pass is h with the 0x2e2 bits cleared.
            do {
                h ^= p;
                mask = (h | h) ^ h & 0x2e2;
            } while (--m > 0);
            int sum = p + mask;
            int next = h + sum * 405;
            int shift = next & 0x1f;
            // Signed comparison of p rotated right by next's low five bits against mask.
            if (Integer.rotateRight(p, shift) < mask) {
                p += sum * 421 - (next - p);
                h = next + Integer.rotateLeft(p, shift);
            } else {
                h = next - (Integer.rotateLeft(mask, c & 0x1f) ^ seed * next);
            }
            z = p ^ (Integer.highestOneBit(h) ^ h);
            // & 0x3f then + 32 keeps the char in 32 to 95.
            char result = (char) (((Integer.rotateLeft(h, 7) - mask ^ z) & 0x3f) + 32);
            builder.append(result);
        }
        return builder.toString();
    }

    /**
     * Splits the first 64 chars of s, in order, into chunks that join back to those chars; a chunk
     * closes after a char when bits 0 and 2 of a derived value are both 0, and a leftover chunk is
     * added at the end. Null or empty s gives an empty list, and no chunk is empty.
     */
    public List<String> splitOnMask(String s) {
        int mix = seed;
        Integer.bitCount(mix);
        String in = s == null ? "" : s;
        int lim = Math.min(in.length(), 64);
        List<String> bundles = new ArrayList<>();
        StringBuilder shard = new StringBuilder();
        int wobble = 92164244;
        for (int i = 0; i < lim; i++) {
            char c = in.charAt(i);
            // mix ^= (mix with the 0x3c3 bits cleared) leaves mix & 0x3c3; with the default seed
            // 125949 (0x1ebfd) that is 0x3c1, and repeating it keeps 0x3c1.
            mix ^= (mix | mix) ^ mix & 0x3c3;
            // The char enters only through its low five bits, as an unsigned shift of wobble.
            int slosh = (wobble >>> (c & 0x1f)) - ((mix | mix) ^ mix & 0x328);
            int splash = (slosh + slosh) * 945 ^ wobble - mix;
            int poke = wobble ^ seed ^ (splash ^ mix);
            wobble = poke - ((poke + mix) * 905 + (seed + poke));
            shard = shard.append(c);
            // & 5 tests bits 0 and 2 together.
            if (((Integer.rotateLeft(wobble, 22) - splash ^ mix) & 5) == 0) {
                bundles.add(shard.toString());
                shard = new StringBuilder();
            }
        }
        if (shard.length() > 0) {
            bundles.add(shard.toString());
        }
        return bundles;
    }

    /**
     * Returns the index of the last of up to 32 elements whose derived value equals target, or -1.
     * Each element v enters only through Integer.bitCount(v), so values with equal bit counts,
     * such as 3 and 5, update the state alike.
     */
    public int findIndexMixed(int[] in, int target) {
        int z = seed ^ target;
        int swapped = Integer.reverseBytes(z);
        int base = 92164047;
        int acc = swapped ^ 0x57e4fcf;
        int lim = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int idx = 0; idx < lim; idx++) {
            int v = in[idx];
            Integer.rotateRight(acc, z & 0x1f);
            // Two passes; base and z stay fixed here while acc is rewritten.
            for (int i = 0; i < 2; i++) {
                acc = (acc + seed) * 67 - (base + z);
            }
            int w = z + (Integer.bitCount(v) ^ z);
            // Three passes; base - base is 0, so each w update is w ^= rotateRight(w, acc & 0x1f).
            for (int i = 0; i < 3; i++) {
                base -= (seed + w) * 305;
                w ^= Integer.rotateRight(w, acc & 0x1f) - (base - base);
            }
            base ^= (acc >>> (w & 0x1f)) + (w ^ acc);
            z = w + w * base;
            // Parses as (rotateLeft(base, 10) - acc) ^ z; a later match overwrites found.
            if ((Integer.rotateLeft(base, 10) - acc ^ z) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Counts up to the first 64 chars into 15 buckets, adding 1 to 4 per char; null or empty s
     * gives fifteen zeros. fi, level and w carry across chars, and the char enters through fi,
     * which feeds the bucket index and the next char's case choice.
     */
    public int[] charBuckets15(String s) {
        int fi = seed;
        int bits = Integer.bitCount(fi);
        int level = 92164125;
        int w = bits ^ 0x57e501d;
        String in = s == null ? "" : s;
        int lim = Math.min(in.length(), 64);
        int[] buckets = new int[15];
        for (int idx = 0; idx < lim; idx++) {
            char c = in.charAt(idx);
            // (fi ^ level) & 3 is 0 to 3; default handles 2 and 3.
            switch ((fi ^ level) & 3) {
                case 0 -> {
                    Integer.rotateLeft(level, seed & 0x1f);
                    Integer.rotateRight(w, level & 0x1f);
                }
                case 1 -> w += fi + w;
                default -> level -= (Integer.reverseBytes(fi) ^ w) + (fi ^ Integer.lowestOneBit(w));
            }
            int doubled = level + level;
            // shift holds 838 * level with wrapping, since doubled is 2 * level.
            int shift = doubled * 419;
            int token = w + (shift + w) * 789;
            for (int d = 3; d >= 0; d--) {
                if (shift - shift <= d) {
                    token = shift + shift + (level + shift) * 743;
                } else {
                    shift -= token - level + (token + d);
                }
            }
            int blend = shift + (doubled + ((seed | token) ^ token & 0x342));
            w = token + (((token | blend) ^ token & 0xb5) + ((token | level) ^ token & 0xe1));
            fi = blend - (c * blend + (w + blend));
            // Clearing the sign bit keeps the index in 0 to 14.
            buckets[((Integer.rotateLeft(level, 7) + w ^ fi) & 0x7fffffff) % buckets.length] += (w & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns min(64, max(0, n)) packed longs from x1, x2 and x3, which start from seed ^ n and
     * carry across entries. The high word is (rotateLeft(x2, 16) + x3) ^ x1 and the low word is
     * x2.
     */
    public List<Long> streamLongs(int n) {
        int x1 = seed ^ n;
        int swapped = Integer.reverseBytes(x1);
        int x2 = 92163505;
        int x3 = swapped ^ 0x57e4db1;
        List<Long> longs = new ArrayList<>();
        int upper = Math.min(64, Math.max(0, n));
        for (int i = 0; i < upper; i++) {
            for (int j = 0; j < 3; j++) {
                // Three passes; x2 is rebuilt only when x2 - j equals x1, otherwise x1 drops by
                // seed * x2.
                if (x2 - j == x1) {
                    x2 = (x3 >>> (x2 & 0x1f)) + (x1 - x1);
                } else {
                    x1 -= seed * x2;
                }
            }
            int mixed = x1 ^ (x3 + x2 ^ ((x1 | x3) ^ x1 & 0x234));
            int shift = x3 & 0x1f;
            // Parses as (x3 >>> shift) & 3.
            switch (x3 >>> shift & 3) {
                case 0 -> x3 -= Integer.rotateRight(mixed, shift);
                case 1 -> x3 -= (seed ^ x2) + ((x2 | x3) ^ x2 & 0x241);
                case 2 -> x3 *= mixed;
                case 3 -> x3 += (x2 + i) * 105 ^ x3 - x2;
                default -> mixed += (x2 ^ mixed) - (x3 >>> (seed & 0x1f));
            }
            int square = x2 * x2;
            // - binds before &, so the distance is (mixed - (x2 with the 0xad bits cleared)) &
            // 0x1f.
            x1 = Integer.rotateRight(x3, mixed - ((x2 | x2) ^ x2 & 0xad) & 0x1f) ^ square;
            // x2 advances as (x2 + seed) * 665 for each entry.
            x2 = (x2 + seed) * 665;
            longs.add((long) (Integer.rotateLeft(x2, 16) + x3 ^ x1) << 32 ^ x2 & 0xffffffffL);
        }
        return longs;
    }

    /**
     * Copies in into a new LinkedHashMap in entry-set order, renaming each key to pre + key + a
     * lowercase hex suffix and turning each value into String.valueOf(value). Null in gives an
     * empty map, and null pre is read as empty. The suffix mixes the key's hashCode with state
     * carried from earlier entries, so a key can get a different suffix at another position; if
     * two renamed keys coincide, put keeps the later value.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String pre) {
        int weight = seed;
        int reversed = Integer.reverse(weight);
        int split = 92163814;
        int guard = reversed ^ 0x57e4ee6;
        Map<String, String> renamed = new LinkedHashMap<>();
        if (in == null) {
            return renamed;
        }
        String pfx = pre == null ? "" : pre;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so the hashCode call below has a string
            // to work on.
            String k = String.valueOf(e.getKey());
            int km = k.hashCode();
            int edge = guard - (seed + weight);
            // Three passes; the edge update reduces to weight + (reverseBytes(old edge) ^ split),
            // since edge cancels out.
            for (int j = 0; j < 3; j++) {
                edge += weight - edge + (Integer.reverseBytes(edge) ^ split);
                weight ^= Integer.highestOneBit(split);
            }
            weight -= (seed + split) * 587;
            split += ((edge | km) ^ edge & 0x2c8) - (Integer.reverseBytes(km) ^ edge);
            int j = 1;
            // Runs once, with j already 0 inside the body.
            while (j-- > 0) {
                weight += edge << (weight & 0x1f);
                edge ^= split - seed + (weight + j);
            }
            guard = edge ^ split - weight - ((split | weight) ^ split & 0x29e);

            // Integer.toHexString gives 1 to 8 digits with no leading zeros, and a negative int
            // prints as its 8-digit two's-complement form.
            renamed.put(
                    pfx + k + Integer.toHexString(Integer.rotateLeft(split, 12) - guard ^ weight),
                    String.valueOf(e.getValue())
            );
        }
        return renamed;
    }

    /**
     * Renames entries into a new LinkedHashMap in entry-set order, turning keys and values into
     * strings with String.valueOf and using pre + key + hex suffix as the new key. The suffix is
     * computed from seed and from split, edge and weight carried between entries; the entry's own
     * text does not enter it, so it depends only on the entry's position in iteration.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> in, String pre) {
        int weight = seed;
        int swapped = Integer.reverseBytes(weight);
        int split = 92164299;
        int edge = swapped ^ 0x57e50cb;
        Map<String, String> renamed = new LinkedHashMap<>();
        if (in == null) {
            return renamed;
        }
        String pfx = pre == null ? "" : pre;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int rotated = Integer.rotateLeft(split, seed & 0x1f);
            // weight is never reassigned in this method, so every use of it here equals seed.
            for (int w = 0; w < 3; w++) {
                if (edge + w >= rotated) {
                    rotated -= (weight << (seed & 0x1f)) - ((weight | rotated) ^ weight & 0x311);
                } else {
                    edge += weight - weight;
                }
            }
            int mixed = rotated ^ (edge ^ seed);
            split = mixed & 0x116 ^ (seed | mixed) ^ ((weight | edge) ^ weight & 0x91);
            for (int w = 0; w < 3; w++) {
                edge = (split + split) * 127;
                split += seed + edge;
            }
            // Xors the wrapping square of edge into edge.
            edge ^= edge * edge;

            renamed.put(
                    pfx + k + Integer.toHexString(Integer.rotateLeft(split, 3) ^ weight ^ edge),
                    String.valueOf(e.getValue())
            );
        }
        return renamed;
    }

    /**
     * Maps the first 64 chars of s, read from last to first, to printable chars from ' ' to '_';
     * output follows processing order, so its first char comes from the last char considered. Null
     * gives an empty string.
     */
    public String scrambleWord(String s) {
        int drift = seed;
        Integer.reverse(drift);
        String in = (s == null ? "" : s);
        int lim = Math.min(in.length(), 64);
        StringBuilder word = new StringBuilder();
        int spin = 92164249;
        for (int pos = 0; pos < lim; pos++) {
            int magnet = in.charAt(lim - 1 - pos);
            // spin - (spin + X) reduces to spin = -(drift + ((seed | spin) ^ (spin & 0x38e))),
            // with drift equal to seed throughout.
            spin -= spin + drift + ((seed | spin) ^ spin & 0x38e);
            int energy = (spin + drift) * 909;
            int d = 4;
            // Runs four times with d = 3, 2, 1, 0 inside the body.
            while (d-- > 0) {
                if ((Integer.highestOneBit(energy) ^ energy) != d) {
                    energy -= spin + magnet;
                } else {
                    energy ^= (energy << (drift & 0x1f)) + (seed + energy);
                }
            }
            int mixed = Integer.rotateLeft(spin, energy & 0x1f) ^ energy;
            // The low six bits plus 32 give a char from 32 to 95.
            char r = (char) (((mixed - (spin - mixed - (mixed - mixed)) ^ (Integer.rotateLeft(spin, 15) ^ drift)) & 0x3f) + 32);
            word.append(r);
        }
        return word.toString();
    }

    /**
     * Mixes p, q and seed straight through with no loop and one branch, returning
     * rotateLeft(drift, 6) ^ pulse ^ flux.
     */
    public int mixTriple(int p, int q) {
        int pq = q ^ p ^ seed;
        int sig = Integer.bitCount(pq) ^ 0x57e4cfe;
        int spant = 92163326 + ((0x57e4cfe ^ p) + (sig << (p & 0x1f)));
        int beat = pq - Integer.rotateLeft(spant, spant & 0x1f);
        int drift = spant + (Integer.bitCount(spant) ^ sig);
        int pulse = beat + p * drift;
        int flux;
        // The second branch runs only when rotating pulse leaves it unchanged, for example when
        // drift & 0x1f is 0 or pulse is 0 or -1.
        if (Integer.rotateLeft(pulse, drift & 0x1f) != pulse) {
            int spread = sig - Integer.rotateLeft(sig, sig & 0x1f);
            flux = spread - (drift * pulse - (spread ^ spread));
        } else {
            // Parses as (drift & 0x18a) ^ (seed | drift).
            flux = drift & 0x18a ^ (seed | drift);
        }
        return Integer.rotateLeft(drift, 6) ^ pulse ^ flux;
    }

    /**
     * Walks the first 64 chars of s from last to first and returns (rotateLeft(92163604, 6) -
     * spiral) ^ state. Each pass sets state from the char's low five bits alone and spiral from
     * state, so after the loop both come from the char at index 0, which is read last. Empty or
     * null s returns the value built from seedIn ^ seed directly.
     */
    public int foldChars(String s, int seedIn) {
        int state = seedIn ^ seed;
        int spiral = Integer.reverseBytes(state) ^ 0x57e4e14;
        String in = s == null ? "" : s;
        int lim = Math.min(in.length(), 64);
        for (int idx = 0; idx < lim; idx++) {
            char c = in.charAt(lim - 1 - idx);
            int twist = state ^ state * state + (0x57e4e14 | spiral);
            Integer.rotateRight(Integer.rotateRight(twist, seed & 0x1f) >= spiral
                    ? spiral - ((twist << (spiral & 0x1f)) - (twist & 0x39 ^ (twist | c))) : twist ^ 1, seed & 0x1f);
            // For c = 'a' (97), c & 0x1f is 1, so state = 92163604 >>> 1 = 46081802.
            state = 92163604 >>> (c & 0x1f);
            for (int k = 0; k < 3; k++) {
            }
            // Arithmetic shift of a positive constant, so spiral is never negative here.
            spiral = 92163604 >> (state & 0x1f);
        }
        return Integer.rotateLeft(92163604, 6) - spiral ^ state;
    }

    /**
     * Counts keys made from each of up to 32 trimmed strings, null as empty, plus a 1- or 2-digit
     * hex suffix from a 5-bit value, keeping first-seen order. The suffix comes from drift, barrel
     * and check, which advance once per element from seed.
     */
    public Map<String, Integer> countHashes(String[] in) {
        int drift = seed;
        int swapped = Integer.reverseBytes(drift);
        int barrel = 92164071;
        int check = swapped ^ 0x57e4fe7;
        int lim = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> hashed = new LinkedHashMap<>();
        for (int idx = 0; idx < lim; idx++) {
            String k = in[idx];
            if (k != null) {
                k.hashCode();
            }
            // barrel is recomputed from drift, shifted unsigned by barrel's own low five bits.
            barrel = drift >>> (barrel & 0x1f);
            int lowered = drift - (barrel + barrel);
            drift = lowered + ((barrel | check) ^ barrel & 0x2c2 ^ Integer.rotateRight(lowered, seed & 0x1f));
            Integer.rotateRight(drift, seed & 0x1f);
            // Four passes, each adding barrel rotated by its own low five bits.
            for (int j = 0; j < 4; j++) {
                barrel += Integer.rotateLeft(barrel, barrel & 0x1f);
            }
            String prefix = (in[idx] == null ? "" : in[idx].trim());
            // Parses as ((rotateLeft(barrel, 25) + check) ^ drift) & 0x1f.
            String id = prefix + Integer.toHexString((Integer.rotateLeft(barrel, 25) + check ^ drift) & 0x1f);
            hashed.merge(id, 1, Integer::sum);
        }
        return hashed;
    }

    /**
     * Counts keys made from each of up to 32 trimmed strings, null as empty, plus a 1- or 2-digit
     * hex suffix, in first-seen order. The suffix state takes in each string's hashCode, 0 for
     * null, along with state carried from earlier strings.
     */
    public Map<String, Integer> countTrimmed(String[] in) {
        int ent = seed;
        int swapped = Integer.reverseBytes(ent);
        int state = 92163393;
        int d = swapped ^ 0x57e4d41;
        int total = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int idx = 0; idx < total; idx++) {
            String s = in[idx];
            int base = s == null ? 0 : s.hashCode();
            int next = state - (Integer.highestOneBit(base) ^ d);
            // Signed comparison of ent, rotated by its own low five bits, against the string's
            // hash.
            if (Integer.rotateRight(ent, ent & 0x1f) > base) {
                next += Integer.bitCount(ent) ^ d;
                ent ^= d >> (next & 0x1f);
            } else {
                // Reduces to d = base.
                d -= d - base;
            }
            d += ent - ent;
            state = next ^ d >> (ent & 0x1f);
            ent += (d << (seed & 0x1f)) - (base + state) * 481;
            String prefix = (in[idx] == null ? "" : in[idx].trim());
            // & 0x1f bounds the suffix value to 0 to 31.
            String suffix = Integer.toHexString((Integer.rotateLeft(state, 7) - d ^ ent) & 0x1f);
            String id = prefix + suffix;
            result.merge(id, 1, Integer::sum);
        }
        return result;
    }

    /**
     * Returns min(64, max(0, n)) packed longs with idx running from upper - 1 down to 0; mod stays
     * seed ^ n throughout while m and z carry across entries. The high word is (rotateLeft(m, 3) +
     * z) ^ mod and the low word is m.
     */
    public List<Long> longSeries(int n) {
        int mod = seed ^ n;
        int reversed = Integer.reverse(mod);
        int m = 92164083;
        int z = reversed ^ 0x57e4ff3;
        List<Long> longs = new ArrayList<>();
        int upper = Math.min(64, Math.max(0, n));
        for (int i = 0; i < upper; i++) {
            int idx = upper - 1 - i;
            // Three passes; when m * seed differs from mod, m is xored with mod - idx, otherwise m
            // is rebuilt from mod and z and then xored with seed * z.
            for (int t = 0; t < 3; t++) {
                int step;
                if (m * seed != mod) {
                    step = mod - idx;
                } else {
                    m = (mod + z) * 509;
                    step = seed * z;
                }
                m ^= step;
            }
            // diff = m * (1 - seed) with wrapping.
            int diff = m - m * seed;
            m = (diff - (idx ^ diff)) * seed;
            // Four passes; m and mod stay fixed, so each subtracts the same seed * m but a
            // different rotation of z.
            for (int t = 0; t < 4; t++) {
                z = z - Integer.rotateRight(z, mod & 0x1f) - seed * m;
            }
            longs.add((long) (Integer.rotateLeft(m, 3) + z ^ mod) << 32 ^ m & 0xffffffffL);
        }
        return longs;
    }

    /**
     * Mixes x, y and seed in a fixed chain of steps with no branches or loops.
     */
    public int mixPairTwo(int x, int y) {
        int mixed = x ^ y ^ seed;
        int scram = Integer.bitCount(mixed) ^ 0x57e509b;
        int one = scram + ((scram + mixed) * 255 + (92164251 + scram) * 547);
        // one - one is 0, so two is the wrapping square of mixed.
        int two = one - one + mixed * mixed;
        int rotated = Integer.rotateLeft(one, two & 0x1f);
        int three = two + Integer.rotateLeft(two, rotated & 0x1f);
        int four = rotated + ((Integer.reverseBytes(one) ^ three) - (three >> (one & 0x1f)));
        // Parses as (rotateLeft(((one | four) ^ (one & 0x35d)) + (four << (four & 0x1f)), 7) +
        // one) ^ three.
        return Integer.rotateLeft(((one | four) ^ one & 0x35d) + (four << (four & 0x1f)), 7) + one ^ three;
    }

    /**
     * Counts up to the first 64 chars, read from last to first, into 11 buckets with increments of
     * 1 to 4; null or empty s gives eleven zeros.
     */
    public int[] charBuckets11(String s) {
        int z = seed;
        int swapped = Integer.reverseBytes(z);
        int seal = 92163763;
        int k = swapped ^ 0x57e4eb3;
        String in = s == null ? "" : s;
        int lim = Math.min(in.length(), 64);
        int[] buckets = new int[11];
        for (int idx = 0; idx < lim; idx++) {
            char c = in.charAt(lim - 1 - idx);
            // (z | z) ^ z & 0x251 is z with the 0x251 bits cleared; the unsigned shift of k uses
            // z's low five bits.
            int lifted = k + (((z | z) ^ z & 0x251) + (k >>> (z & 0x1f)));
            seal -= z ^ c;
            // Three passes; z += seed ^ z changes z each time, so each seal update differs.
            for (int r = 0; r < 3; r++) {
                z += seed ^ z;
                seal -= z - lifted ^ ((lifted | seal) ^ lifted & 0x23a);
            }
            k = lifted + (c ^ seal);
            // Clearing the sign bit keeps the index in 0 to 10.
            int bi = ((Integer.rotateLeft(seal, 2) ^ z ^ k) & 0x7fffffff) % buckets.length;
            buckets[bi] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to the first 32 longs, from index lim - 1 down to 0, each reduced to an int by
     * xoring its halves, into walker, token and carry. Packs (rotateLeft(token, 19) - carry) ^
     * walker into the high word and token into the low word.
     */
    public long foldLongsMix(long[] in) {
        int walker = seed;
        int swapped = Integer.reverseBytes(walker);
        int token = 92163354;
        int carry = swapped ^ 0x57e4d1a;
        int lim = in == null ? 0 : Math.min(in.length, 32);
        for (int idx = 0; idx < lim; idx++) {
            long raw = in[lim - 1 - idx];
            int hash = (int) (raw ^ raw >>> 32);
            int i = 4;
            // Runs four times with i = 3, 2, 1, 0; token * seed is compared with i as signed ints.
            while (i-- > 0) {
                if (token * seed <= i) {
                    // Reduces to carry = walker.
                    carry -= carry - walker;
                } else {
                    token = (walker ^ carry) - (carry >> (seed & 0x1f));
                }
            }
            int shifted = token + ((walker ^ seed) - (token + carry));
            int blend = walker ^ walker + carry + (walker ^ hash);
            int folded = blend ^ blend + hash - (carry - seed);
            // Only the folded hash's low five bits choose the shifts of carry.
            int shift = hash & 0x1f;
            walker = folded + (carry >>> shift ^ (folded ^ shifted));
            token = shifted - (carry >> shift ^ Integer.rotateRight(walker, shifted & 0x1f));
        }
        return (long) (Integer.rotateLeft(token, 19) - carry ^ walker) << 32 ^ token & 0xffffffffL;
    }

    /**
     * Returns the index of the last of up to 32 elements whose derived value equals target, or -1.
     * gauge and z start from seed ^ target and carry across elements; the element v enters only in
     * the switch, whose case is picked by mask and gauge.
     */
    public int findIndexAlt(int[] in, int target) {
        int swapped = Integer.reverseBytes(seed ^ target);
        int gauge = 92163654;
        int z = swapped ^ 0x57e4e46;
        int lim = in == null ? 0 : Math.min(in.length, 32);
        int state = -1;
        for (int idx = 0; idx < lim; idx++) {
            int v = in[idx];
            int mask = gauge & 0x1a1 ^ (gauge | z);
            int shift = mask & 0x1f;
            int folded = mask >>> shift ^ (mask ^ z);
            int diff = z - Integer.rotateLeft(mask, shift);
            z = diff ^ (folded + diff) * 687 - Integer.rotateLeft(diff, seed & 0x1f);
            gauge = folded - ((Integer.highestOneBit(seed) ^ folded) - mask * folded);
            // Three passes, each folding z with itself shifted unsigned by mask's low five bits.
            for (int spin = 0; spin < 3; spin++) {
                int twist = z >>> shift ^ (seed ^ z);
                z = twist ^ ((twist | mask) ^ twist & 0x149);
            }
            switch (((mask | gauge) ^ mask & 0x3a0) & 3) {
                case 0 -> z ^= Integer.rotateRight(gauge, v & 0x1f) - ((v | gauge) ^ gauge & 0xa4);
                case 1 -> gauge -= Integer.bitCount(v) ^ z;
                default -> gauge = mask + gauge ^ gauge;
            }
            // + binds before ^, so this is mask ^ (rotateLeft(gauge, 15) + z).
            if ((mask ^ Integer.rotateLeft(gauge, 15) + z) == target) {
                state = idx;
            }
        }
        return state;
    }

    /**
     * Puts a transformed value, v ^ z, for each of up to 32 elements into one of six lists keyed 0
     * to 5; a list is created when its slot is first used, and map order is first use. The slot
     * and z come from token, m and z, which carry across elements, so equal inputs can land in
     * different slots. Null gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] in) {
        int token = seed;
        int z = Integer.reverseBytes(token) ^ 0x57e4d72;
        int lim = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < lim; idx++) {
            int v = in[idx];
            int m = token - (Integer.rotateRight(token, z & 0x1f) + (token ^ v));
            int i = 3;
            // Runs three times with i = 3, 2, 1.
            do {
                if (Integer.rotateLeft(m, z & 0x1f) < 92163442) {
                    z += Integer.rotateLeft(z, 18);
                } else {
                    m -= Integer.rotateLeft(z, i & 0x1f);
                }
            } while (--i > 0);
            int lifted = z + ((Integer.lowestOneBit(v) ^ z) - z * v);
            int dropped = lifted - ((92163442 >> (v & 0x1f)) + ((0x57e4d72 | lifted) ^ 0x110));
            // Branch taken only when m rotated left by 18 equals the element exactly.
            if (Integer.rotateLeft(m, 18) == v) {
                int rotated = Integer.rotateLeft(dropped, m & 0x1f);
                z = Integer.lowestOneBit(dropped) ^ 0x57e4d72 ^ rotated;
                m += (Integer.lowestOneBit(v) ^ m) - 902299648;
            } else {
                z = dropped + m * m;
            }
            token = m ^ m - v;
            // Clearing the sign bit keeps the slot in 0 to 5.
            int slot = ((Integer.rotateLeft(92163442, 15) ^ token ^ z) & 0x7fffffff) % 6;
            List<Integer> bucket = out.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(slot, bucket);
            }
            // Stores v ^ z with the z just computed, so recovering v needs that same z.
            bucket.add(v ^ z);
        }
        return out;
    }

    /**
     * Computes the Euclidean gcd of two positive longs built from |x| and |y| plus low bytes of
     * mixed ints, and returns it xored with flip, mix and twisted.
     */
    public long gcdMix2(int x, int y) {
        int z = x ^ y ^ seed;
        int p = Integer.bitCount(z) ^ 0x57e5070;
        // The z terms cancel, leaving flip = Integer.reverseBytes(x), so flip & 0xff below is x's
        // top byte, e.g. 0x12 for x = 0x12000000.
        int flip = z ^ (Integer.reverseBytes(x) ^ z);
        int base = 92164208 - ((Integer.highestOneBit(92164208) ^ p) + (92164208 + x) * 907);
        int drift = p - (seed ^ flip);
        Integer.rotateRight(base, drift & 0x1f);
        Integer.rotateRight(base, seed & 0x1f);
        // Four passes; drift feeds its own rotation while base stays fixed.
        for (int i = 0; i < 4; i++) {
            drift = Integer.rotateRight(drift, drift & 0x1f) + Integer.rotateRight(base, base & 0x1f);
        }
        int mix = base + (drift ^ flip ^ (base + seed) * 31);
        int twisted = Integer.reverseBytes(seed) ^ flip;
        // Both operands are at least 1, so the loop ends with a positive gcd in a.
        long a = Math.abs((long) x) + (flip & 0xff) + 1L;
        long b = Math.abs((long) y) + (mix & 0xff) + 1L;
        while (b != 0) {
            long old = b;
            b = a % b;
            a = old;
        }
        long g = a;
        // - binds before ^, so this is g ^ (flip ^ (rotateLeft(mix, 1) - twisted)), with the int
        // sign-extended to long.
        return g ^ (flip ^ Integer.rotateLeft(mix, 1) - twisted);
    }

    /**
     * Counts up to the first 64 chars, read from last to first, into 15 buckets with increments of
     * 1 to 4; null or empty s gives fifteen zeros.
     */
    public int[] charBuckets12(String s) {
        int z = seed;
        int bits = Integer.bitCount(z);
        int p = 92163972;
        int k = bits ^ 0x57e4f84;
        String in = s == null ? "" : s;
        int lim = Math.min(in.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < lim; i++) {
            char c = in.charAt(lim - 1 - i);
            int step = k - ((Integer.bitCount(c) ^ p) + (z + z) * 307);
            // step - p != step holds exactly when p is not 0.
            if (step - p != step) {
                z += (Integer.bitCount(p) ^ p) - (step + step);
            } else {
                // Reached only when p is 0; step ^ (step ^ p) leaves step = p, so step becomes 0.
                step ^= step ^ p;
            }
            int g = p ^ (Integer.rotateLeft(step, z & 0x1f) ^ (Integer.reverseBytes(p) ^ step));
            k = step + ((c ^ g) - (g + step));
            p = (k + k) * 343 ^ (Integer.highestOneBit(z) ^ k);
            // Clearing the sign bit keeps the index in 0 to 14.
            buckets[((Integer.rotateLeft(p, 15) - k ^ z) & 0x7fffffff) % buckets.length] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts keys made from each of up to 32 trimmed strings, null as empty, plus a 1- or 2-digit
     * hex suffix, in first-seen order. The suffix takes in the string's hashCode, 0 for null,
     * through the shift and mask applied to x.
     */
    public Map<String, Integer> countHashedPairs(String[] in) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int scor = 92163660;
        int acc = swapped ^ 0x57e4e4c;
        int total = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int idx = 0; idx < total; idx++) {
            String s = in[idx];
            int base = s == null ? 0 : s.hashCode();
            acc = (acc >>> (scor & 0x1f)) + (acc + scor) * 345;
            int blend = scor ^ acc + x;
            int shift = x & 0x1f;
            // Adds twice blend rotated by x's low five bits.
            scor = blend + (Integer.rotateLeft(blend, shift) + Integer.rotateLeft(blend, shift));
            // x ^= seed ^ x sets x to seed, so after the four passes x equals seed before the next
            // line.
            for (int re = 0; re < 4; re++) {
                x ^= seed ^ x;
            }
            // base's low five bits choose the shift of acc, and the full hash also enters through
            // base | scor.
            x -= (acc >>> (base & 0x1f)) - ((base | scor) ^ scor & 0x212);
            // Parses as ((rotateLeft(scor, 17) + acc) ^ x) & 0x1f.
            String suffix = Integer.toHexString((Integer.rotateLeft(scor, 17) + acc ^ x) & 0x1f);
            String prefix = (in[idx] == null ? "" : in[idx].trim());
            String tag = prefix + suffix;
            result.merge(tag, 1, Integer::sum);
        }
        return result;
    }

    /**
     * Mixes x, y and seed through p, q and r, picks tail by one signed test, and returns z ^
     * (rotateLeft(q, 31) - tail).
     */
    public int mixSingle(int x, int y) {
        int z = y ^ x ^ seed;
        int l = Integer.reverseBytes(z) ^ 0x57e4f15;
        int p = z + 92163861 - (l & 0x109 ^ (l | l));
        for (int c = 0; c < 4; c++) {
            p ^= (z + z) * 757 ^ (seed + 92163861) * 433;
        }
        int q = (seed + z) * 159 ^ 0x57e4f15;
        // Parses as p + ((p >>> (q & 0x1f)) ^ (p - x)).
        int r = p + (p >>> (q & 0x1f) ^ p - x);
        int doubled = r + r;
        int tail;
        // doubled * 301 wraps, so the test sees the wrapped int, not the exact product.
        if (doubled * 301 >= 14) {
            int spread = r - Integer.rotateLeft(r, x & 0x1f);
            // z ^ z is 0, so tail is (z | spread) ^ (z & 0x250) ^ spread.
            tail = (z | spread) ^ z & 0x250 ^ (z ^ z) ^ spread;
        } else {
            tail = r ^ doubled - (q + r) * 803;
        }
        return z ^ Integer.rotateLeft(q, 31) - tail;
    }

}
